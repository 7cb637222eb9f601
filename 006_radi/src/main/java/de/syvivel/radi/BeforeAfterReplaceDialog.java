/*
 * Shows a modal dialog that asks whether a source component kind should be inserted before or
 * after a destination kind, or should replace it, and returns the choice as a number. showDialog
 * only constructs the dialog. The constructor runs setupUI, and its final setVisible(true) blocks
 * until the dialog is disposed, so result is already settled when showDialog reads it. The four
 * buttons and the three clickable IconPanel rows all write the same codes into the shared result
 * field and then dispose the dialog.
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

/** Lets the user choose how a source component relates to a destination component:<br>
 * Insert source component before destination component<br>
 * or<br>
 * insert source component after destination component<br>
 * or<br>
 * replace destination component with source component<br>
 * or<br>
 * cancel
 */
public class BeforeAfterReplaceDialog extends JDialog {
	
	/**
	 * Direction codes that tell IconPanel which icon layout to build; they are not the values
	 * returned by showDialog, which uses 0, 1, 2 and -1.
	 */
	private static final int BEFORE = 1;
	private static final int AFTER = 2;
	private static final int REPLACE = 3;
	
	/**
	 * Stays -1 unless a button or icon row sets it before disposing, so both Cancel and closing
	 * the window yield -1.
	 */
	private int result = -1;
	
	private BeforeAfterReplaceDialog(Frame owner, int srcKind, int destKind) {
		super(owner, "Select an option", true);
		
		// Closing the window disposes the dialog, which ends the blocking setVisible call just as
		// the buttons do.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Must be the last step: setupUI ends with a blocking setVisible(true), so the constructor
		// returns only after the user has chosen.
		setupUI(srcKind, destKind);
	}
	
	/** Shows the modal dialog and returns the chosen option.
	 * 
	 * Possible results are:
	 * <ul><li>0 - Insert before</li>
	 * <li>1 - Insert after</li>
	 * <li>2 - Replace</li>
	 * <li>-1 - Cancel</li></ul>
	 */
	public static int showDialog(Frame owner, int srcKind, int destKind) {
		// The constructor does not return until the modal dialog has been closed.
		BeforeAfterReplaceDialog dialog = new BeforeAfterReplaceDialog(owner, srcKind, destKind);
		
		return dialog.result;
	}
	
	private void setupUI(int srcKind, int destKind) {
		// Rows 1, 3 and 5 hold the three options, rows 2 and 4 the "or" separators and row 7 the
		// button panel; icon panels sit in column 1 and question labels in column 3.
		int[] columns = {8, 0, 8, 0, 12};
		int[] rows = {8, 0, 0, 0, 0, 0, 14, 0, 8};
		NewLayout nl = new NewLayout(columns, rows);
		// Only the outer columns 0 and 4 get weights, 1 and 2 respectively.
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 2);
		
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

		getContentPane().add(new IconPanel(this, srcKind, destKind, REPLACE), NLConstraint.rc(5, 1));
		// The replace question names the destination first, unlike the two insert questions above
		// it.
		label = new JLabel("Replace " + ComponentFactory.getHumanName(destKind) + " with this "
				+ ComponentFactory.getHumanName(srcKind) + "?");
		getContentPane().add(label, NLConstraint.rc(5, 3, "l"));
		
		// Set up buttons panel
		JPanel buttonPanel = new JPanel(new GridLayout(1, 4, 5, 0));
		// As the root pane's default button, Insert before is what Enter triggers, so pressing
		// Enter returns 0.
		JButton button = new JButton("Insert before");
		getRootPane().setDefaultButton(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same codes that IconPanel.performAction writes: 0 for before, 1 for after, 2 for
				// replace.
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
		
		button = new JButton("Replace");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 2;
				
				dispose();
			}
		});
		buttonPanel.add(button);
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			// Cancel only disposes, so result keeps its initial -1.
			public void actionPerformed(ActionEvent e) {
					
				dispose();
			}
		});
		buttonPanel.add(button);
		
		getContentPane().add(buttonPanel, NLConstraint.rcwhInsets(7, 0, 5, 1, 0, 8, 0, 8, ""));
		
		pack();
		
		// Only the position of the suggested bounds is used; the size stays what pack() computed.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		// Modal, so this call blocks until a button, an icon row or the window close disposes the
		// dialog.
		setVisible(true);
	}
	
	
	/**
	 * One clickable row of three icons for one option. The source icon is always drawn with a blue
	 * border, and its place left or right of the destination icon shows where it will go.
	 */
	static class IconPanel extends AbstractIconPanel {
		
		private int direction;
		
		final BeforeAfterReplaceDialog dialog;
		
		IconPanel(BeforeAfterReplaceDialog dialog, int srcKind, int destKind, int direction) {
			this.dialog = dialog;
			this.direction = direction;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			Icon destIcon = null;
			Icon addIcon = null;
			
			// Icons go in columns 0, 2 and 4, and columns 1 and 3 stay empty between them.
			int[] columns = { 0, 2, 0, 2, 0 };
			int[] rows = { 0 };
			NewLayout nl = new NewLayout(columns, rows);
			
			setLayout(nl);
			
			// A direction other than the three constants leaves the panel empty.
			if (direction == BEFORE) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("applyicon");
				
				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
			}
			else if (direction == AFTER) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("addicon");
				
				add(new JLabel(destIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 4, ""));
			}
			else if (direction == REPLACE) {
				// For replace, the destination is shown through its disabled icon wrapped in
				// ReplaceIcon, unlike the plain icon used for the insert options.
				destIcon = new ReplaceIcon(ComponentFactory.getDisabledIcon(destKind));
				addIcon = Utilities.getRadiPNGIcon("replaceicon");

				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
			}
		}
		
		/**
		 * Gives a click on the icon row the same effect as the matching button: store its code and
		 * close the dialog. An unknown direction does nothing and leaves the dialog open.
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
			else if (direction == REPLACE) {
				dialog.result = 2;
				dialog.dispose();
			}
		}
	}
}
