/*
 * Asks, for one named component, whether to restore its properties, listeners and handlers, and
 * returns a code for the choice. The four buttons each set the result and dispose the modal
 * dialog.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class KeepChangedPropertiesDialog extends JDialog {
	/**
	 * The result of the dialog. Legal values are
	 * 
	 * 0 = Yes
	 * 1 = Yes for All
	 * 2 = No
	 * 3 = No for All
	 */
	private int result;
	
	private KeepChangedPropertiesDialog(GUI gui, String name) {
		super(gui, "Please confirm", true);
		setupUI(name);
	}
	
	/**
	 * Construction blocks until the dialog closes, because setupUI shows it modally. Closing the
	 * window without a button leaves result at 0, which reads as Yes.
	 */
	public static int showDialog(GUI gui, String name) {
		return new KeepChangedPropertiesDialog(gui, name).result;
	}
	
	private void setupUI(String name) {
		int[] x = {8, 0, 8, 0, 8};
		int[] y = {8, 0, 16, 0, 8};
		
		NewLayout nl = new NewLayout(x, y);
		
		nl.setColumnWeight(2, 1);
		getContentPane().setLayout(nl);
		
		JLabel l = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
		
		getContentPane().add(l, NLConstraint.rc(1, 1, ""));
		
		l = new JLabel(new StringBuffer("<html>Component = '")
			.append(name).append("'<br>")
			.append("Restore properties, listeners, property and event handlers?")
			.toString()
		);
		
		getContentPane().add(l, NLConstraint.rc(1, 3, ""));
		
		int[] x2 = {8, 0, 5, 0, 12, 0, 5, 0, 8};
		int[] y2 = new int[1];
		
		NewLayout nl2 = new NewLayout(x2, y2);
		
		// Pairs columns 1 and 5 (Yes, No) and columns 3 and 7 (the two "for All" buttons).
		nl2.addSameWidthClass(new int[] {1, 5});
		nl2.addSameWidthClass(new int[] {3, 7});

		JPanel p = new JPanel(nl2);
		
		JButton b = new JButton("Yes");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 0;
				dispose();
			}
		});
		
		p.add(b, NLConstraint.rc(0, 1));
		
		b = new JButton("Yes for All");
		// Enter selects Yes for All.
		getRootPane().setDefaultButton(b);
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 1;
				dispose();
			}
		});
		
		p.add(b, NLConstraint.rc(0, 3));
		
		b = new JButton("No");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 2;
				dispose();
			}
		});
		
		p.add(b, NLConstraint.rc(0, 5));
		
		b = new JButton("No for All");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 3;
				dispose();
			}
		});
		
		p.add(b, NLConstraint.rc(0, 7));
		
		getContentPane().add(p, NLConstraint.rcwh(3, 1, 3, 1, ""));

		pack();
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		// Only the position is taken from the helper; the packed size is kept and the dialog is
		// not resizable.
		setLocation(bounds.x, bounds.y);
		
		setResizable(false);
		setVisible(true);
	}
}
