package de.syvivel.radiloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.syvivel.newlayout.NLConstraint;
import de.syvivel.newlayout.NewLayout;

/**
 * Runtime components placed directly in a RadiPanel with a NewLayout and NLConstraints, the
 * way code written by hand uses them.
 */
public class RuntimeComponentsTest {
	/**
	 * Returns a component whose minimum and preferred size are both w x h.
	 */
	private static JPanel box(int w, int h) {
		JPanel p = new JPanel();

		p.setMinimumSize(new Dimension(w, h));
		p.setPreferredSize(new Dimension(w, h));

		return p;
	}

	/**
	 * Row 0 holds a Mover and a Spacer anchored top left, row 1 a FolderPanel across both columns,
	 * row 2 an ALabel with insets. Closing the folder panel by its title (height not retained) shrinks row 1 to
	 * the title, so the label moves up by the content height. A NonCachingViewport reports the
	 * panel's preferred size as view size.
	 */
	@Test
	public void layoutOfRuntimeComponents() throws Exception {
		NewLayout layout = new NewLayout(new int[] {0, 0}, new int[] {0, 0, 0});
		RadiPanel panel = new RadiPanel();
		Mover mover = new Mover();
		Spacer spacer = new Spacer();
		final FolderPanel folder = new FolderPanel();
		ALabel label = new ALabel();

		layout.setColumnWeight(1, 1);
		panel.setLayout(layout);
		spacer.setSpacerSize(15);
		// the layout and the component go to the folder's content panel
		folder.setLayout(new NewLayout(new int[] {0}, new int[] {0}));
		folder.add(box(50, 40), NLConstraint.rc(0, 0));
		folder.setRetainHeight(false);
		label.setText("Status");
		label.setMinimumSize(new Dimension(20, 10));
		label.setPreferredSize(new Dimension(20, 10));

		panel.add(mover, NLConstraint.rc(0, 0, "lt"));
		panel.add(spacer, NLConstraint.rc(0, 1, "lt"));
		panel.add(folder, NLConstraint.rcwh(1, 0, 2, 1));
		panel.add(label, NLConstraint.rcwhInsets(2, 0, 2, 1, 2, 3, 4, 5));

		int titleHeight = folder.getPreferredSize().height - 40;
		// rows: mover 22 (20 + margin 1 + 1), folder, label 10 + insets 2 + 4
		int height = 22 + titleHeight + 40 + 16;

		assertEquals(height, layout.preferredLayoutSize(panel).height);

		panel.setSize(200, height);
		panel.doLayout();

		assertEquals(new Rectangle(0, 0, 12, 22), mover.getBounds());
		assertEquals(new Rectangle(12, 0, 15, 0), spacer.getBounds());
		assertEquals(new Rectangle(0, 22, 200, titleHeight + 40), folder.getBounds());
		assertEquals(new Rectangle(3, 22 + titleHeight + 40 + 2, 192, 10), label.getBounds());

		// a click on the title closes the folder panel; its revalidate needs the event thread
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton)folder.getComponent(0)).doClick();
			}
		});
		// without a window the panel is never valid, so revalidate stops at the folder panel
		panel.invalidate();
		panel.doLayout();

		assertTrue(folder.isClosed());

		assertEquals(titleHeight, folder.getHeight());
		assertEquals(22 + titleHeight + 2, label.getY());

		JScrollPane scrollPane = new JScrollPane();

		scrollPane.setViewport(new NonCachingViewport());
		scrollPane.setViewportView(panel);
		panel.setSize(300, 300);

		assertEquals(panel.getPreferredSize(), scrollPane.getViewport().getViewSize());
	}
}
