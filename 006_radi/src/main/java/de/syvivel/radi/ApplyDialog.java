package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An info dialog that presents the choice of applying
 * one component to another.
 */
public class ApplyDialog extends JDialog {
	
	private static final int ADD = 1;
	private static final int APPLY = 2;
	
	/**
	 * Stays -1 when the dialog is closed by Cancel or by the window's close control. Apply is the
	 * only path that sets 0.
	 */
	private int result = -1;

	/**
	 * Modal. The final setVisible(true) in setupUI blocks until dispose, so the whole interaction
	 * ends before the constructor returns.
	 */
	private ApplyDialog(Frame owner, int srcKind, int destKind, int defaultOption) {
		super(owner, "Select an option", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setupUI(srcKind, destKind, defaultOption);
	}
	
	/**
	 * Opens a new Apply Dialog and returns the result, which
	 * is 0 for apply or -1 if the dialog was cancelled.
	 * 
	 * @param owner	the frame this dialog is a child of
	 * @param srcKind	kind of the component to be applied
	 * @param destKind	kind of the component to be applied to
	 * @param defaultOption	not used, the Apply button is always the default button
	 * @return an integer indicating the user selection
	 */
	public static int showDialog(Frame owner, int srcKind, int destKind, int defaultOption) {
		ApplyDialog dlg = new ApplyDialog(owner, srcKind, destKind, defaultOption);
		// Read only after the modal dialog has been disposed, so it holds the final choice.
		return dlg.result;
	}
	
	/**
	 * defaultOption is passed through but never read here.
	 */
	private void setupUI(int srcKind, int destKind, int defaultOption) {
		NewLayout nl = new NewLayout(
			new int[] {8, 0, 8, 0, 12},
			new int[] {8, 0, 14, 0, 8});
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 1);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(new IconPanel(this, srcKind, destKind), NLConstraint.rc(1, 1));
		
		JLabel l = new JLabel("Apply "
				+ ComponentFactory.getHumanName(srcKind)
				+ " to this "
				+ ComponentFactory.getHumanName(destKind) + "?");
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		
		JButton b = new JButton("Apply");
		// Apply is always the default button, so ENTER applies regardless of defaultOption.
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 0;
				dispose();
			}
		});
		p.add(b);
		
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(b);
		
		getContentPane().add(p, NLConstraint.rcwhInsets(3, 0, 5, 1, 0, 8, 0, 8, ""));
		
		// Must run before getSize, so the placement below uses the packed preferred size.
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(this.getSize());
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		// Must stay last, because this call blocks until a button, the icon panel or the close
		// control disposes the dialog.
		setVisible(true);
	}
	
	/**
	 * @see AbstractIconPanel
	 */
	static class IconPanel extends AbstractIconPanel {
		
		@SuppressWarnings("hiding")
		final ApplyDialog dialog;
		
		IconPanel(ApplyDialog dialog, int srcKind, int destKind) {
			this.dialog = dialog;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			Icon destIcon = ComponentFactory.getIcon(destKind);
			Icon addIcon = Utilities.getRadiPNGIcon("applyicon");
			
			NewLayout nl = new NewLayout(
				new int[] {0, 2, 0, 2, 0},
				new int[] {0});
			
			setLayout(nl);

			add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
			add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
			add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
		}
		
		/**
		 * There is only one choice here, so any click on the panel applies, just like the Apply
		 * button.
		 */
		public void performAction() {
			dialog.result = 0;
			dialog.dispose();
		}
	}
}
