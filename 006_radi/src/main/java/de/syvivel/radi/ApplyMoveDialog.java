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
 * An info dialog that presents two choices:
 * <ul>
 * <li>Apply a component to another one</li>
 * <li>Move a component</li>
 * </ul>
 */
public class ApplyMoveDialog extends JDialog {
	
	/**
	 * Unlike the other dialogs, showDialog returns these constants themselves: 1 for apply and 2
	 * for move.
	 */
	private static final int APPLY = 1;
	private static final int MOVE = 2;
	/**
	 * Stays -1 when the dialog is closed by Cancel or by the window's close control.
	 */
	private int result = -1;

	/**
	 * Modal. The final setVisible(true) in setupUI blocks until dispose, so the whole interaction
	 * ends before the constructor returns.
	 */
	private ApplyMoveDialog(Frame owner, ComponentData src, ComponentData dest, int defaultOption) {
		super(owner, "Select an option", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setupUI(src, dest, defaultOption);
	}
	
	/**
	 * Opens a new Apply Move Dialog and returns the result, which
	 * is APPLY, MOVE or -1 if the dialog was cancelled.
	 * 
	 * @param owner	the frame this dialog is a child of
	 * @param src	<code>ComponentData</code> of the component to be applied or moved
	 * @param dest	<code>ComponentData</code> of the component to be applied to
	 * @param defaultOption	not used, the Apply button is always the default button
	 * @return an integer indicating the user selection
	 */
	public static int showDialog(Frame owner, ComponentData src, ComponentData dest, int defaultOption) {
		ApplyMoveDialog dlg = new ApplyMoveDialog(owner, src, dest, defaultOption);
		// Read only after the modal dialog has been disposed, so it holds the final choice.
		return dlg.result;
	}
	
	private void setupUI(ComponentData src, ComponentData dest, int defaultOption) {
		NewLayout nl = new NewLayout(
			new int[] {8, 0, 8, 0, 12},
			new int[] {8, 0, 0, 0, 14, 0, 8});
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 2);
		
		getContentPane().setLayout(nl);
		
		// Row 1 holds the apply choice, row 3 the move choice and row 5 the buttons.
		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), APPLY), NLConstraint.rc(1, 1));
		
		JLabel l = new JLabel("Apply " + src.getHumanName()
			+ " to this " + dest.getHumanName() + "?");
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));
		
		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), MOVE), NLConstraint.rc(3, 1));
		
		l = new JLabel("Move " + src.getHumanName() + "?");
		getContentPane().add(l, NLConstraint.rc(3, 3, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		
		JButton b = new JButton("Apply");
		// Apply is always the default button. defaultOption is never read.
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 1;
				dispose();
			}
		});
		p.add(b);
		
		b = new JButton("Move");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 2;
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
		
		getContentPane().add(p, NLConstraint.rcwhInsets(5, 0, 5, 1, 0, 8, 0, 8, ""));
		
		// Must run before getSize, so the placement below uses the packed preferred size.
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(this.getSize());
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		// Must stay last, because this call blocks until a button, an icon panel or the close
		// control disposes the dialog.
		setVisible(true);
	}
	
	/**
	 * @see AbstractIconPanel
	 */
	static class IconPanel extends AbstractIconPanel {
		
		private int direction;
		
		@SuppressWarnings("hiding")
		final ApplyMoveDialog dialog;
		
		IconPanel(ApplyMoveDialog dialog, int srcKind, int destKind, int direction) {
			this.dialog = dialog;
			this.direction = direction;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			Icon destIcon = null;
			Icon addIcon = null;
			
			NewLayout nl = new NewLayout(
				new int[] {0, 2, 0, 2, 0},
				new int[] {0});
			
			setLayout(nl);
			
			if(direction == APPLY) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("applyicon");
				
				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
			}
			else if(direction == MOVE) {
				// Move involves no destination, so destKind is ignored and no destination label is
				// added.
				addIcon = Utilities.getRadiPNGIcon("moveicon");
				
				// the move icon spans the columns of the action and destination icons
				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rcwh(0, 2, 3, 1, ""));
			}
		}
		
		/**
		 * Must match the buttons, which also set result to the direction constant itself.
		 */
		public void performAction() {
			if(direction == APPLY) {
				dialog.result = 1;
				dialog.dispose();
			}
			else if(direction == MOVE) {
				dialog.result = 2;
				dialog.dispose();
			}
		}
	}
}
