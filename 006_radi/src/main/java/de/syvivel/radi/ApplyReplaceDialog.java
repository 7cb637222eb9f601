/*
 * Shows a modal choice between applying a source component kind to a destination kind or replacing
 * the destination with it, and returns the choice as an int. showDialog creates the dialog. Its
 * constructor lays out two clickable icon rows, two labels and a button row, then calls
 * setVisible(true), which blocks until a button, an icon panel or the window's close control
 * disposes the dialog. The buttons and IconPanel.performAction both write the shared result field
 * before disposing. showDialog therefore returns 0 for apply, 1 for replace, and the initial -1
 * for Cancel or a closed window.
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

public class ApplyReplaceDialog extends JDialog {
	/**
	 * These direction codes only pick which icons an IconPanel shows and which result it writes.
	 * They are not the returned values, which are 0 for apply and 1 for replace.
	 */
	private static final int
		APPLY = 1,
		REPLACE = 2;
	
	/**
	 * Stays -1 unless Apply or Replace is chosen, so Cancel and the window close control both give
	 * -1.
	 */
	private int result = -1;
	
	private ApplyReplaceDialog(Frame owner, int srcKind, int destKind, int defaultOption) {
		super(owner, "Select an option", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setupUI(srcKind, destKind, defaultOption);
	}
	
	public static int showDialog(
        Frame owner,
		int srcKind,
        int destKind,
        int defaultOption)
    {
		// Reading result right after construction works because the modal setVisible(true) at the
		// end of setupUI does not return until the dialog is disposed.
		ApplyReplaceDialog dialog = new ApplyReplaceDialog(owner, srcKind, destKind, defaultOption);
		
		return dialog.result;
	}
	
	private void setupUI(int srcKind, int destKind, int defaultOption) {
		// row 1: apply icon panel + label
		// row 2: "or" label
		// row 3: replace icon panel + label
		// row 5: button panel
		int[] colSizes = { 8, 0, 8, 0, 12 };
		int[] rowSizes = { 8, 0, 0, 0, 14, 0, 8 };
		
		NewLayout nl = new NewLayout(colSizes, rowSizes);
		
		// Only the two outer gap columns get a weight; the icon and label columns get none.
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 1);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(
            new IconPanel(this, srcKind, destKind, ApplyReplaceDialog.APPLY),
            NLConstraint.rc(1, 1));
		
		JLabel l = new JLabel(
            new StringBuffer()
                .append("Apply ")
                .append(ComponentFactory.getHumanName(srcKind))
                .append(" to this ")
                .append(ComponentFactory.getHumanName(destKind))
                .append("?")
                .toString());
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));
		
		getContentPane().add(
            new IconPanel(this, srcKind, destKind, ApplyReplaceDialog.REPLACE),
            NLConstraint.rc(3, 1));
		
		l = new JLabel(
            new StringBuffer()
                .append("Replace this ")
                .append(ComponentFactory.getHumanName(destKind))
                .append(" with ")
                .append(ComponentFactory.getHumanName(srcKind))
                .append("?")
                .toString());
		getContentPane().add(l, NLConstraint.rc(3, 3, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		JButton b = new JButton("Apply");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = 0;
					dispose();
				}
			}
		);
		
		// defaultOption 0 makes Apply the Enter-key button and 1 makes Replace it. Any other value
		// leaves no default button.
		if(defaultOption == 0) getRootPane().setDefaultButton(b);
		
		p.add(b);
		b = new JButton("Replace");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = 1;
					dispose();
				}
			}
		);
		
		if(defaultOption == 1) getRootPane().setDefaultButton(b);

		p.add(b);
		b = new JButton("Cancel");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Leaves result at -1, the same outcome as closing the window.
					dispose();
				}
			}
		);
		p.add(b);
		getContentPane().add(
            p,
            NLConstraint.rcwhInsets(5, 0, 5, 1, 0, 8, 0, 8, ""));
		
		// pack must run before getSize, so that GUI.getOptimalDialogBounds receives the packed
		// preferred size rather than an empty one.
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		// Blocks here until dispose is called, because the dialog was created modal.
		setVisible(true);
	}

	/**
	 * Shows one row of three icons: the source kind's icon in a BlueBorderLabel, an operation
	 * icon, and the destination icon. performAction writes the same code as the matching button
	 * into the parent's result and closes the parent.
	 */
	static class IconPanel extends AbstractIconPanel {
		private int direction;
		
		final ApplyReplaceDialog parentDialog;
		
		IconPanel(ApplyReplaceDialog dialog, int srcKind, int destKind, int direction) {
			parentDialog = dialog;
			
			this.direction = direction;
			
			// columns: src icon, spacer, 2nd icon, spacer, 3rd icon
			int[] colSizes = { 0, 2, 0, 2, 0 };
			int[] rowSizes = { 0 };
			
			NewLayout nl = new NewLayout(colSizes, rowSizes);
			
			setLayout(nl);
			
			Icon destIcon = null,
				addIcon = null;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			
			if(direction == ApplyReplaceDialog.APPLY) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("applyicon");
			}
			else if(direction == ApplyReplaceDialog.REPLACE) {
				// For replace, the destination is drawn from its disabled icon wrapped in a
				// ReplaceIcon. For any direction other than APPLY or REPLACE, both icons stay
				// null.
				destIcon = new ReplaceIcon(ComponentFactory.getDisabledIcon(destKind));
				addIcon = Utilities.getRadiPNGIcon("replaceicon");
			}
			
			add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
			add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
			add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
		}

		/**
		 * For a direction other than APPLY or REPLACE this does nothing and leaves the dialog
		 * open.
		 */
		public void performAction() {
			if(direction == ApplyReplaceDialog.APPLY) {
				parentDialog.result = 0;
				parentDialog.dispose();
			}
			else if(direction == ApplyReplaceDialog.REPLACE) {
				parentDialog.result = 1;
				parentDialog.dispose();
			}
		}
	}
}
