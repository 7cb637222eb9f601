/*
 * Shows a modal choice between switching two components and replacing one with the other, and
 * returns the choice as an int. showDialog constructs the dialog; because it is modal,
 * setVisible(true) at the end of setupUI blocks inside the constructor until a button or icon
 * panel disposes it, and only then is result read. The Switch button and the SWITCH panel give 0,
 * Replace and the REPLACE panel give 1, and Cancel or closing the window leaves -1.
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

/**
 * An almost static class to show a Switch/Replace dialog.
 */
public class SwitchReplaceDialog extends JDialog {
	/**
	 * These values only tell an IconPanel which pair of icons to show and which result to set;
	 * they are not the values showDialog returns.
	 */
	private static final int SWITCH = 1;
	private static final int REPLACE = 2;
	private int result = -1;
	
	private SwitchReplaceDialog(Frame owner, ComponentData src, ComponentData dest,
		int defaultOption)
	{
		super(owner,
			"Select an option",
			true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setupUI(src, dest, defaultOption);
	}
	
	public static int showDialog(Frame owner, ComponentData src, ComponentData dest,
		int defaultOption)
	{
		return new SwitchReplaceDialog(owner, src, dest, defaultOption).result;
	}
	
	/**
	 * Rows 1 and 3 hold the switch and replace choices, each as an icon panel in column 1 and a
	 * label in column 3. Row 2 holds "or" across columns 1 to 3, and row 5 holds the buttons
	 * across all five columns. Only the outer columns 0 and 4 get a weight.
	 */
	private void setupUI(ComponentData src, ComponentData dest, int defaultOption) {
		int[] columnSizes = new int[5];
		columnSizes[0] = 8;
		columnSizes[2] = 8;
		columnSizes[4] = 12;
		int[] columns = columnSizes;

		int[] rowSizes = new int[7];
		rowSizes[0] = 8;
		rowSizes[4] = 14;
		rowSizes[6] = 8;
		int[] rows = rowSizes;

		NewLayout nl = new NewLayout(columns, rows);
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 1);

		getContentPane().setLayout(nl);
		getContentPane().add(
			new IconPanel(this, src.getKind(), dest.getKind(), SWITCH)
			,NLConstraint.rc(1, 1)
		);
		
		JLabel l = new JLabel(
			new StringBuffer("Switch ")
				.append(src.getHumanName())
				.append(" and ")
				.append(dest.getHumanName())
				.append("?").toString()
		);
		
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));
		getContentPane().add(
			new IconPanel(this, src.getKind(), dest.getKind(), REPLACE)
			,NLConstraint.rc(3, 1)
		);
		l = new JLabel(
			new StringBuffer("Replace ")
				.append(dest.getHumanName())
				.append(" with this ")
				.append(src.getHumanName())
				.append("?").toString()
		);
		
		getContentPane().add(l, NLConstraint.rc(3, 3, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		JButton b = new JButton("Switch");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 0;
				dispose();
			}
		});
		
		p.add(b);
		b = new JButton("Replace");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 1;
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
		pack();
		// Only the location of the computed bounds is used; the size stays as pack set it.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		// Because the dialog is modal, this call returns only after dispose.
		setVisible(true);
	}
	
	//************** Inner classes ***********************************
	
	static class IconPanel extends AbstractIconPanel {
		private int direction;
		final SwitchReplaceDialog dialog;
		
		IconPanel(SwitchReplaceDialog dialog, int srcKind, int destKind, int direction) {
			this.dialog = dialog;
			this.direction = direction;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			Icon destIcon = null;
			Icon addIcon = null;
			
			int[] columnSizes = new int[5];
			columnSizes[1] = 2;
			columnSizes[3] = 2;
			int[] columns = columnSizes;

			int[] rows = new int[1];
			NewLayout nl = new NewLayout(columns, rows);
			
			setLayout(nl);
			
			// SWITCH shows the destination's normal icon with the switch arrow; REPLACE shows its
			// disabled icon, wrapped in ReplaceIcon, with the replace arrow.
			if(direction == SWITCH) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("switchicon");
			}
			else if(direction == REPLACE) {
				destIcon = new ReplaceIcon(ComponentFactory.getDisabledIcon(destKind));
				addIcon = Utilities.getRadiPNGIcon("replaceicon");
			}
			
			add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
			add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
			add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
		}
		
		/**
		 * Sets the same result codes as the Switch and Replace buttons and closes the dialog.
		 */
		public void performAction() {
			if(direction == SWITCH) {
				dialog.result = 0;
				dialog.dispose();
			}
			else if(direction == REPLACE) {
				dialog.result = 1;
				dialog.dispose();
			}
		}
		
	} // End inner class
} // End class
