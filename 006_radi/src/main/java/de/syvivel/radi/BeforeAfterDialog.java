/*
 * Asks in a modal dialog whether a source component kind should be inserted before or after a
 * destination kind, and returns 0 for before, 1 for after, or -1 for Cancel or a closed window.
 * showDialog creates the dialog, and its constructor lays out two clickable icon rows with labels
 * and three buttons, then blocks in setVisible(true) until the dialog is disposed. The buttons and
 * IconPanel.performAction share the result field. The icon rows show the order visually by placing
 * the bordered source icon to the left or right of the destination.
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

public class BeforeAfterDialog extends JDialog {
	/**
	 * These direction codes choose the icon arrangement. The returned codes are 0 for before and 1
	 * for after.
	 */
	private static final int
		BEFORE = 1,
		AFTER = 2;
	
	/**
	 * Only the two insert paths overwrite this, so Cancel and the window close control give -1.
	 */
	private int result = -1;
	
	private BeforeAfterDialog(Frame owner, int srcKind, int destKind) {
		super(owner, "Select an option", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setupUI(srcKind, destKind);
	}
	
	public static int showDialog(
        Frame owner,
		int srcKind,
        int destKind)
    {
		// Safe to read immediately, because the modal dialog has already been closed by the time
		// the constructor returns.
		BeforeAfterDialog dialog = new BeforeAfterDialog(owner, srcKind, destKind);
		
		return dialog.result;
	}
	
	private void setupUI(int srcKind, int destKind) {
		// row 1: insert-before icon panel + label
		// row 2: "or" label
		// row 3: insert-after icon panel + label
		// row 5: button panel
		int[] colSizes = { 8, 0, 8, 0, 12 };
		int[] rowSizes = { 8, 0, 0, 0, 14, 0, 8 };
		
		NewLayout nl = new NewLayout(colSizes, rowSizes);
		
		nl.setColumnWeight(0, 1);
		// The right gap column gets weight 2 and the left gap column weight 1; the content columns
		// get none.
		nl.setColumnWeight(4, 2);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(
            new IconPanel(this, srcKind, destKind, BeforeAfterDialog.BEFORE),
            NLConstraint.rc(1, 1));
		
		JLabel l = new JLabel(
            new StringBuffer()
                .append("Insert ")
                .append(ComponentFactory.getHumanName(srcKind))
                .append(" before this ")
                .append(ComponentFactory.getHumanName(destKind))
                .append("?")
                .toString());
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));
		
		getContentPane().add(
            new IconPanel(this, srcKind, destKind, BeforeAfterDialog.AFTER),
            NLConstraint.rc(3, 1));
		
		l = new JLabel(
            new StringBuffer()
                .append("Insert ")
                .append(ComponentFactory.getHumanName(srcKind))
                .append(" after this ")
                .append(ComponentFactory.getHumanName(destKind))
                .append("?")
                .toString());
		getContentPane().add(l, NLConstraint.rc(3, 3, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		JButton b = new JButton("Insert before");
		// There is no defaultOption parameter here, so Insert before is always the Enter-key
		// button.
		getRootPane().setDefaultButton(b);
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = 0;
					dispose();
				}
			}
		);
		p.add(b);
		b = new JButton("Insert after");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = 1;
					dispose();
				}
			}
		);
		p.add(b);
		b = new JButton("Cancel");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Leaves result at -1.
					dispose();
				}
			}
		);
		p.add(b);
		getContentPane().add(
            p,
            NLConstraint.rcwhInsets(5, 0, 5, 1, 0, 8, 0, 8, ""));
		
		// Must precede getSize, so that the bounds are computed from the packed size.
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		// Blocks until dispose, because the dialog is modal.
		setVisible(true);
	}

	/**
	 * Shows three icons in one row, whose left-to-right order mirrors the insertion: the source,
	 * in a BlueBorderLabel, sits left of the destination for BEFORE and right of it for AFTER.
	 * Clicking writes the matching button's result into the parent.
	 */
	static class IconPanel extends AbstractIconPanel {
		private int direction;
		
		final BeforeAfterDialog parentDialog;
		
		IconPanel(BeforeAfterDialog dialog, int srcKind, int destKind, int direction) {
			parentDialog = dialog;
			
			this.direction = direction;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			
			Icon destIcon = null,
					addIcon = null;
			
			// columns: 1st icon, spacer, 2nd icon, spacer, 3rd icon
			int[] colSizes = { 0, 2, 0, 2, 0 };
			int[] rowSizes = { 0 };
			
			NewLayout nl = new NewLayout(colSizes, rowSizes);
			
			setLayout(nl);
			
			if(direction == BeforeAfterDialog.BEFORE) {
				destIcon = ComponentFactory.getIcon(destKind);
				// BEFORE uses the same applyicon as the apply dialogs, while AFTER uses addicon.
				// An unknown direction adds no icons at all.
				addIcon = Utilities.getRadiPNGIcon("applyicon");
				
				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
			}
			else if(direction == BeforeAfterDialog.AFTER) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("addicon");
				
				add(new JLabel(destIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 4, ""));
			}
		}

		/**
		 * An unknown direction does nothing, so the dialog stays open.
		 */
		public void performAction() {
			if(direction == BeforeAfterDialog.BEFORE) {
				parentDialog.result = 0;
				parentDialog.dispose();
			}
			else if(direction == BeforeAfterDialog.AFTER) {
				parentDialog.result = 1;
				parentDialog.dispose();
			}
		}
	}
}
