/*
 * Shows a modal message saying how many components were removed from the focus traversal policy,
 * with a "Don't show this message" check box. showDialog returns true only when OK is pressed with
 * the box unchecked.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class RemovedFromFTPDialog extends JDialog {
	/**
	 * Stays false if the window is closed without OK.
	 */
	private boolean result;
	private JCheckBox dontShow;
	
	private RemovedFromFTPDialog(Frame owner, int count) {
		super(owner, "Removed from FocusTraversalPolicy", true);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		setupUI(count);
	}
	
	public static boolean showDialog(Frame owner, int count) {
		return new RemovedFromFTPDialog(owner, count).result;
	}
	
	private void setupUI(int count) {
		NewLayout nl = new NewLayout(
				new int[] { 12, 0, 12, 0, 10 },
				new int[] { 8, 0, 14, 0, 14, 0, 10 }
		);
		nl.setColumnWeight(3, 1);
		getContentPane().setLayout(nl);
		
		JLabel label = new JLabel(
				UIManager.getIcon("OptionPane.informationIcon"));
		getContentPane().add(label,
				NLConstraint.rc(1, 1));
		
		// A count of 1 gets singular wording; every other count, including 0, is written as "N
		// components".
		if(count == 1) {
			label = new JLabel(
					"One component removed from FocusTraversalPolicy."
			);
		} else {
			label = new JLabel(
					count + " components removed from FocusTraversalPolicy."
			);
		}
		getContentPane().add(label,
				NLConstraint.rc(1, 3, "l"));
		
		dontShow = new JCheckBox("Don't show this message");
		getContentPane().add(dontShow,
				NLConstraint.rcwhInsets(3, 1, 3, 1, 0, 24, 0, 0, "l"));
		
		// add OK button
		JButton b = new JButton("OK");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The return value means "show again", so it is the inverse of the check box.
				result = !dontShow.isSelected();
				dispose();
			}
		});
		
		getContentPane().add(b, NLConstraint.rcwh(5, 1, 3, 1, ""));
		
		pack();
		
		// now center this dialog
		setLocation(GUI.getOptimalDialogBounds(getSize()).getLocation());
		
		// The size is fixed after pack, so the layout computed there stays as it is.
		setResizable(false);
		setVisible(true);
	}
}
