/*
 * Shows a modal notice listing the sorted entries of urls, copied from srcLocation to
 * destLocation, with a single OK button. showDialog only constructs the dialog. setupUI makes it
 * visible at the end, and because the dialog is modal, showDialog returns only after the user
 * closes it.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

public class CopyResourcesDialog extends JDialog {
	private HashSet urls;
	
	private CopyResourcesDialog(Frame owner, HashSet urls, String srcLocation,
				String destLocation) {
		
		super(owner, "Resources copied", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.urls = urls;
		
		setupUI(srcLocation, destLocation);
	}
	
	public static void showDialog(Frame owner, HashSet urls, String srcLocation,
			String destLocation) {
		
		new CopyResourcesDialog(owner, urls, srcLocation, destLocation);
	}
	
	private void setupUI(String srcLocation, String destLocation) {
		// Zero-size tracks hold content. Row 1 holds the message, row 3 the list and row 5 the
		// button; rows 2 and 4 carry separators. Column 1 takes all extra width.
		int[] columns = new int[] {8, 0, 4};
		int[] rows = new int[] {8, 0, 20, 0, 18, 0, 8};
		
		NewLayout nl = new NewLayout(columns, rows);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		// Copying into a Vector makes the set's entries sortable. Collections.sort needs the
		// entries to be mutually comparable, so mixed types would throw here.
		Vector v = new Vector(urls);
		Collections.sort(v);
		
		JTextArea ta = null;
		
		// Only the singular or plural wording differs; both branches append the same locations,
		// each padded with two trailing spaces.
		if(v.size() == 1) {
			ta = new JTextArea("The following resource has been copied from\n"
				+ srcLocation + "  \nto\n" + destLocation + "  ");
			
		} else {
			ta = new JTextArea("The following resources have been copied from\n"
				+ srcLocation + "  \nto\n" + destLocation + "  ");
		}
		
		ta.setEditable(false);
		ta.setOpaque(false);
		ta.setFont(new Font("sansserif", Font.PLAIN, 11));
		getContentPane().add(ta, NLConstraint.rcInsets(1, 1, 0, 0, 0, 8));
		
		getContentPane().add(new JSeparator(JSeparator.HORIZONTAL),
				NLConstraint.rcwh(2, 0, 3, 1, "lr"));
		
		JList list = new JList(v);
		// Shows one spare row, capped at 16. For example, three entries show four rows, while
		// forty entries show sixteen and scroll.
		list.setVisibleRowCount(Math.min(16, v.size() + 1));
		JScrollPane sp = new JScrollPane(list);
		getContentPane().add(sp, NLConstraint.rc(3, 1));
		
		getContentPane().add(new JSeparator(JSeparator.HORIZONTAL),
				NLConstraint.rcwh(4, 0, 3, 1, "lr"));
		
		JButton b = new JButton("OK");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		getRootPane().setDefaultButton(b);
		getContentPane().add(b, NLConstraint.rc(5, 1, ""));
		
		pack();
		
		// Keeps at least 240 pixels of width, so a short message still yields a usable dialog;
		// height stays as packed.
		setSize(Math.max(240, getWidth()), getHeight());
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		
		// This call blocks until dispose, because the dialog is modal.
		setVisible(true);
	}
}
