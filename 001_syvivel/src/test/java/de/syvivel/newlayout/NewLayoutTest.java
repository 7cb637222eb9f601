package de.syvivel.newlayout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/**
 * Lays out a 2 x 3 grid with NewLayout and checks the bounds it gives: a stretched cell, a
 * centred cell, a component spanning both columns and one anchored right and bottom, with the
 * spare width going to the weighted column.
 */
public class NewLayoutTest {
	private JPanel container;
	private NewLayout layout;
	private JPanel stretched;
	private JPanel centred;
	private JPanel spanning;
	private JPanel anchored;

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
	 * Column widths {0, 0}; row heights {0, 0, 12}, so the last row is at least 12 high. Column 1
	 * takes all spare width.
	 */
	@Before
	public void setUp() {
		layout = new NewLayout(new int[] {0, 0}, new int[] {0, 0, 12});
		layout.setColumnWeight(1, 1);

		container = new JPanel(layout);
		stretched = box(40, 20);
		centred = box(30, 10);
		spanning = box(100, 30);
		anchored = box(10, 6);

		container.add(stretched, NLConstraint.rc(0, 0));
		container.add(centred, NLConstraint.rc(0, 1, ""));
		container.add(spanning, NLConstraint.rcwh(1, 0, 2, 1));
		container.add(anchored, NLConstraint.rc(2, 1, "rb"));
	}

	/**
	 * The spanning component needs 100 but its columns give 40 + 30, so the rightmost column
	 * grows to 60. Rows are 20, 30 and the defined 12.
	 */
	@Test
	public void preferredSizeCoversSpansAndDefinedRows() {
		assertEquals(new Dimension(100, 62), layout.preferredLayoutSize(container));
	}

	/**
	 * At 150 x 62 the weighted column 1 is 110 wide (60 + the spare 50).
	 */
	@Test
	public void placesComponentsByCellSpanAndAnchor() {
		container.setSize(150, 62);
		layout.layoutContainer(container);

		assertEquals(new Rectangle(0, 0, 40, 20), stretched.getBounds());
		// centred in the 110 x 20 cell at x 40
		assertEquals(new Rectangle(80, 5, 30, 10), centred.getBounds());
		// both columns, stretched
		assertEquals(new Rectangle(0, 20, 150, 30), spanning.getBounds());
		// right and bottom edge of the 110 x 12 cell at (40, 50)
		assertEquals(new Rectangle(140, 56, 10, 6), anchored.getBounds());
		assertEquals(new Dimension(150, 62), layout.getCurrentGridSize());
	}

	/**
	 * Three columns of cells at least 10 and preferably 30 wide. The first span (30 over columns
	 * 0 and 1) is covered by lifting column 0 to 20; the second span (60 over columns 1 and 2)
	 * must then still lift both its columns to 30, so the minimum width is 80.
	 */
	@Test
	public void minimumSizeFitsEverySpanningComponent() {
		NewLayout grid = new NewLayout(new int[3], new int[3]);
		JPanel panel = new JPanel(grid);

		for(int c = 0; c < 3; c++) {
			JPanel cell = box(10, 10);

			cell.setPreferredSize(new Dimension(30, 10));
			panel.add(cell, NLConstraint.rc(0, c));
		}

		panel.add(box(30, 10), NLConstraint.rcwh(1, 0, 2, 1));
		panel.add(box(60, 10), NLConstraint.rcwh(2, 1, 2, 1));

		assertEquals(80, grid.minimumLayoutSize(panel).width);
	}
}
