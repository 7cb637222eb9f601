/*
 * Asks whether selected rows or columns should be linked to the clicked one, and returns true for
 * OK and false for Cancel or a closed window. The dialog is modal and becomes visible inside
 * setupUI, so showDialog reads result only after the dialog has closed. Either button also stores
 * the check box state in GUI.askBeforeLinking. Closing the window leaves that setting unchanged.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class AskForLinkedDialog extends JDialog {
	/**
	 * Starts false, so closing the window without a button counts as a refusal.
	 */
	private boolean result;
	
	private JCheckBox dontShow;
	
	private AskForLinkedDialog(Frame owner, boolean linkRows) {
		super(owner, linkRows ? "Link rows?" : "Link columns?", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setupUI(linkRows);
	}
	
	public static boolean showDialog(Frame owner, boolean linkRows) {
		AskForLinkedDialog dialog = new AskForLinkedDialog(owner, linkRows);
		
		return dialog.result;
	}
	
	private void setupUI(boolean linkRows) {
		// row 1: question mark icon + label
		// row 3: "always link without asking" check box
		// row 5: button panel
		int[] colSizes = { 12, 0, 12, 0, 16 };
		int[] rowSizes = { 8, 0, 14, 0, 14, 0, 10 };
		
		NewLayout nl = new NewLayout(colSizes, rowSizes);
		
		// Only column 3, which holds the question text and the check box, carries a weight.
		nl.setColumnWeight(3, 1);
		
		getContentPane().setLayout(nl);
		
		JLabel l = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
		getContentPane().add(l, NLConstraint.rc(1, 1));
		
		if(linkRows)
			l = new JLabel("Link selected row(s) to clicked row?");
		else
			l = new JLabel("Link selected column(s) to clicked column?");
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		dontShow = new JCheckBox("Always link without asking");
		getContentPane().add(
            dontShow,
            NLConstraint.rcwhInsets(3, 1, 3, 1, 0, 24, 0, 0, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		JButton b = new JButton("OK");
		getRootPane().setDefaultButton(b);
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// This runs for OK and Cancel alike. Ticking the box and pressing Cancel
					// refuses this link but still turns off the question for later links.
					GUI.askBeforeLinking = !dontShow.isSelected();
					
					result = true;
					dispose();
				}
			}
		);
		p.add(b);
		b = new JButton("Cancel");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GUI.askBeforeLinking = !dontShow.isSelected();
					
					result = false;
					dispose();
				}
			}
		);
		p.add(b);
		getContentPane().add(p, NLConstraint.rcwh(5, 1, 3, 1, ""));
		
		pack();
		
		// The size passed to getOptimalDialogBounds is only meaningful after the pack call above.
		setLocation(GUI.getOptimalDialogBounds(getSize()).getLocation());
		setResizable(false);
		setVisible(true);
	}
}
