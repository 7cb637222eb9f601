/*
 * Offers three ways to combine a source component with a destination component (apply, switch or
 * replace) in a modal dialog, and returns the choice. showDialog creates the dialog, and its
 * constructor builds three icon rows with labels plus four buttons, then blocks in
 * setVisible(true) until something disposes it. Kinds for the icons come from getKind and label
 * text from getHumanName on the two ComponentData objects. The buttons and IconPanel.performAction
 * share the result field and write the same codes: 0 apply, 1 switch, 2 replace. Cancel and the
 * window close control leave -1.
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

public class ApplySwitchReplaceDialog extends JDialog {
	/**
	 * Direction codes select an IconPanel's icons. The returned codes are each one lower: APPLY 1
	 * maps to result 0 and REPLACE 3 maps to result 2.
	 */
	private static final int
		APPLY = 1,
		SWITCH = 2,
		REPLACE = 3;
	
	/**
	 * Only the Apply, Switch and Replace paths overwrite this, so a cancelled or closed dialog
	 * returns -1.
	 */
	private int result = -1;
	
	private ApplySwitchReplaceDialog(Frame owner, ComponentData src, ComponentData dest, int defaultOption) {
		super(owner, "Select an option", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setupUI(src, dest, defaultOption);
	}
	
	public static int showDialog(
        Frame owner,
		ComponentData src,
        ComponentData dest,
        int defaultOption)
    {
		// The constructor returns only after the modal dialog closes, so result already holds the
		// user's choice here.
		ApplySwitchReplaceDialog dialog = new ApplySwitchReplaceDialog(owner, src, dest, defaultOption);
		
		return dialog.result;
	}
	
	private void setupUI(ComponentData src, ComponentData dest, int defaultOption) {
		// row 1: apply icon panel + label
		// rows 2 and 4: "or" labels
		// row 3: switch icon panel + label
		// row 5: replace icon panel + label
		// row 7: button panel
		int[] colSizes = { 8, 0, 8, 0, 12 };
		// Content rows are the odd indices 1, 3, 5 and 7; the even indices hold gaps and the "or"
		// labels.
		int[] rowSizes = { 8, 0, 0, 0, 0, 0, 14, 0, 8 };
		
		NewLayout nl = new NewLayout(colSizes, rowSizes);
		
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 2);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(
            new IconPanel(
                this,
                src.getKind(),
                dest.getKind(),
                ApplySwitchReplaceDialog.APPLY),
            NLConstraint.rc(1, 1));
		
		// Uses the ComponentData names rather than ComponentFactory.getHumanName on the kind, so
		// the text can differ from the kind's generic name.
		JLabel l = new JLabel(
            new StringBuffer()
            .append("Apply ")
            .append(src.getHumanName())
            .append(" to this ")
            .append(dest.getHumanName())
            .append("?")
            .toString());
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));
		
		getContentPane().add(
            new IconPanel(
                this,
                src.getKind(),
                dest.getKind(),
                ApplySwitchReplaceDialog.SWITCH),
            NLConstraint.rc(3, 1));
		
		l = new JLabel(
            new StringBuffer()
            .append("Switch ")
            .append(src.getHumanName())
            .append(" and ")
            .append(dest.getHumanName())
            .append("?")
            .toString());
		getContentPane().add(l, NLConstraint.rc(3, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(4, 1, 3, 1, ""));
		
		getContentPane().add(
            new IconPanel(
                this,
                src.getKind(),
                dest.getKind(),
                ApplySwitchReplaceDialog.REPLACE),
            NLConstraint.rc(5, 1));
		
		l = new JLabel(
            new StringBuffer()
            .append("Replace ")
            .append(dest.getHumanName())
            .append(" with this ")
            .append(src.getHumanName())
            .append("?")
            .toString());
		getContentPane().add(l, NLConstraint.rc(5, 3, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 4, 5, 0));
		JButton b = new JButton("Apply");
		// Apply is the default button unless defaultOption selects switch (1) or replace (2).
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
		b = new JButton("Switch");
		// Example: defaultOption 2 skips this branch, and the later setDefaultButton call moves
		// the default from Apply to Replace. Values 0, 3 or -1 leave Apply as the default.
		if(defaultOption == 1) {
			getRootPane().setDefaultButton(b);
		}
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = 1;
					dispose();
				}
			}
		);
		p.add(b);
		b = new JButton("Replace");
		if(defaultOption == 2) {
			getRootPane().setDefaultButton(b);
		}
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// 2 means replace, even though REPLACE is 3; callers see only 0, 1 and 2.
					result = 2;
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
            NLConstraint.rcwhInsets(7, 0, 5, 1, 0, 8, 0, 8, ""));
		
		// Packing first gives getSize the preferred size that the bounds calculation is based on.
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		// Modal, so this call holds up the constructor and thus showDialog until dispose.
		setVisible(true);
	}

	/**
	 * Shows one row of three icons: the bordered source icon, an operation icon, and the
	 * destination icon. Clicking sets the parent's result to the matching button's code.
	 */
	static class IconPanel extends AbstractIconPanel {
		private int direction;
		
		final ApplySwitchReplaceDialog parentDialog;
		
		IconPanel(ApplySwitchReplaceDialog dialog, int srcKind, int destKind, int direction) {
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
			
			if(direction == ApplySwitchReplaceDialog.APPLY) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("applyicon");
			}
			else if(direction == ApplySwitchReplaceDialog.SWITCH) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("switchicon");
			}
			else if(direction == ApplySwitchReplaceDialog.REPLACE) {
				destIcon = new ReplaceIcon(ComponentFactory.getDisabledIcon(destKind));
				addIcon = Utilities.getRadiPNGIcon("replaceicon");
			}
			
			add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
			add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
			add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
		}

		/**
		 * Each branch writes the same result as the matching button. An unknown direction leaves
		 * the dialog open with result -1.
		 */
		public void performAction() {
			if(direction == ApplySwitchReplaceDialog.APPLY) {
				parentDialog.result = 0;
				parentDialog.dispose();
			}
			else if(direction == ApplySwitchReplaceDialog.SWITCH) {
				parentDialog.result = 1;
				parentDialog.dispose();
			}
			else if(direction == ApplySwitchReplaceDialog.REPLACE) {
				parentDialog.result = 2;
				parentDialog.dispose();
			}
		}
	}
}
