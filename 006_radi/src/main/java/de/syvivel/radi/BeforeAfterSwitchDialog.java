/*
 * Shows a modal dialog that asks whether a source component kind should be inserted before or
 * after a destination kind, or should swap places with it, and returns the choice as a number. The
 * constructor calls setupUI, which ends with a blocking setVisible(true), so showDialog reads
 * result only after the dialog is gone. The buttons and the three clickable IconPanel rows share
 * the result field: each writes 0, 1 or 2 and disposes the dialog, while Cancel and the window
 * close leave -1.
 */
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

public class BeforeAfterSwitchDialog extends JDialog {
	
	/**
	 * Direction codes used only to lay out IconPanel; the values returned by showDialog are 0, 1,
	 * 2 and -1.
	 */
	private static final int BEFORE = 1;
	private static final int AFTER = 2;
	private static final int SWITCH = 3;
	
	/**
	 * Remains -1 unless a choice is made before the dialog is disposed.
	 */
	private int result = -1;
	
	private BeforeAfterSwitchDialog(Frame owner, int srcKind, int destKind) {
		super(owner, "Select an option", true);
		
		// Disposing on close ends the modal wait and returns the cancel value.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Has to come last: the blocking setVisible(true) at the end of setupUI means the
		// constructor returns only once the user has chosen.
		setupUI(srcKind, destKind);
	}
	
	/** Shows the modal dialog and returns the chosen option.
	 * 
	 * Possible results are:
	 * <ul><li>0 - Insert before</li>
	 * <li>1 - Insert after</li>
	 * <li>2 - Switch</li>
	 * <li>-1 - Cancel</li></ul>
	 */
	public static int showDialog(Frame owner, int srcKind, int destKind) {
		// Returns only after the modal dialog has closed.
		BeforeAfterSwitchDialog dialog = new BeforeAfterSwitchDialog(owner, srcKind, destKind);
		
		return dialog.result;
	}
	
	private void setupUI(int srcKind, int destKind) {
		// Same grid as the replace dialog, but no column weights are set here: options in rows 1,
		// 3 and 5, separators in rows 2 and 4, buttons in row 7.
		int[] columns = {8, 0, 8, 0, 12};
		int[] rows = {8, 0, 0, 0, 0, 0, 14, 0, 8};
		NewLayout nl = new NewLayout(columns, rows);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(new IconPanel(this, srcKind, destKind, BEFORE), NLConstraint.rc(1, 1));
		JLabel label = new JLabel("Insert " + ComponentFactory.getHumanName(srcKind) + " before this "
				+ ComponentFactory.getHumanName(destKind) + "?");
		getContentPane().add(label, NLConstraint.rc(1, 3, "l"));
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));

		getContentPane().add(new IconPanel(this, srcKind, destKind, AFTER), NLConstraint.rc(3, 1));
		label = new JLabel("Insert " + ComponentFactory.getHumanName(srcKind) + " after this "
				+ ComponentFactory.getHumanName(destKind) + "?");
		getContentPane().add(label, NLConstraint.rc(3, 3, "l"));
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(4, 1, 3, 1, ""));

		getContentPane().add(new IconPanel(this, srcKind, destKind, SWITCH), NLConstraint.rc(5, 1));
		// Unlike the insert questions, the switch question names the source and destination
		// without a preposition, since both keep their roles.
		label = new JLabel("Switch " + ComponentFactory.getHumanName(srcKind) + " and "
				+ ComponentFactory.getHumanName(destKind) + "?");
		getContentPane().add(label, NLConstraint.rc(5, 3, "l"));
		
		// Set up buttons panel
		JPanel buttonPanel = new JPanel(new GridLayout(1, 4, 5, 0));
		JButton button = new JButton("Insert before");
		// Enter triggers Insert before, which returns 0.
		getRootPane().setDefaultButton(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 0;
				
				dispose();
			}
		});
		buttonPanel.add(button);
		
		button = new JButton("Insert after");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 1;
				
				dispose();
			}
		});
		buttonPanel.add(button);
		
		button = new JButton("Switch");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Code 2 is also what IconPanel.performAction writes for the switch row.
				result = 2;
				
				dispose();
			}
		});
		buttonPanel.add(button);
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					
				// Result is left at -1.
				dispose();
			}
		});
		buttonPanel.add(button);
		
		getContentPane().add(buttonPanel, NLConstraint.rcwhInsets(7, 0, 5, 1, 0, 8, 0, 8, ""));
		
		pack();
		
		// Only the x and y of the suggested bounds are applied; the packed size is kept.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		// Blocks until something disposes the modal dialog.
		setVisible(true);
	}
	
	
	/**
	 * Clickable icon row for one option, with the source in a blue-bordered label and the choice's
	 * icon between the source and destination icons.
	 */
	static class IconPanel extends AbstractIconPanel {
		
		private int direction;
		
		final BeforeAfterSwitchDialog dialog;
		
		IconPanel(BeforeAfterSwitchDialog dialog, int srcKind, int destKind, int direction) {
			this.dialog = dialog;
			this.direction = direction;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			// The destination icon is loaded once here because every direction shows it unchanged.
			Icon destIcon = ComponentFactory.getIcon(destKind);
			
			Icon addIcon = null;
			
			int[] columns = { 0, 2, 0, 2, 0 };
			int[] rows = { 0 };
			NewLayout nl = new NewLayout(columns, rows);
			
			setLayout(nl);
			
			// Any other direction leaves the row empty.
			if (direction == BEFORE) {
				addIcon = Utilities.getRadiPNGIcon("applyicon");
				
				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
			}
			else if (direction == AFTER) {
				addIcon = Utilities.getRadiPNGIcon("addicon");
				
				add(new JLabel(destIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 4, ""));
			}
			else if (direction == SWITCH) {
				addIcon = Utilities.getRadiPNGIcon("switchicon");

				// Switch keeps the source on the left, as the before option does, and only the
				// middle icon tells the two apart.
				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
			}
		}
		
		/**
		 * Clicking the row stores the same code as the matching button and closes the dialog; an
		 * unknown direction does nothing.
		 */
		public void performAction() {
			if (direction == BEFORE) {
				dialog.result = 0;
				dialog.dispose();
			}
			else if (direction == AFTER) {
				dialog.result = 1;
				dialog.dispose();
			}
			else if (direction == SWITCH) {
				dialog.result = 2;
				dialog.dispose();
			}
		}
	}
}
