/*
 * Shows compile error text in a modal dialog with a read-only, scrollable text area and an OK
 * button. The constructor builds the whole UI, and setupUI ends with setVisible(true). Because the
 * dialog is modal, showDialog blocks until the user presses OK or closes the window, and either
 * one disposes the dialog.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.GUI;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class CompileErrorDialog extends JDialog {
	private CompileErrorDialog(Frame owner, String errorString, String title) {
		super(owner, title, true);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		setupUI(errorString);
	}
	
	/**
	 * Shows a modal dialog displaying the given compile error text.
	 * 
	 * @param owner
	 * @param errorString
	 * @param title
	 */
	public static void showDialog(Frame owner, String errorString, String title) {
		new CompileErrorDialog(owner, errorString, title);
	}
	
	private void setupUI(String errorString) {
		// Only columns and row 1 get weight, so the scroll pane takes all extra space when the
		// dialog is resized; the button sits below it in row 3.
		NewLayout nl = new NewLayout(new int[] {8, 0, 4}, new int[] {8, 0, 12, 0, 4});
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(1, 1);
		getContentPane().setLayout(nl);

		JTextArea ta = new JTextArea(errorString);
		ta.setEditable(false);
		ta.setMargin(new Insets(2, 4, 2, 4));
		
		JScrollPane sp = new JScrollPane(ta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(sp, NLConstraint.rc(1, 1));
		
		JButton b = new JButton("OK");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().add(b, NLConstraint.rc(3, 1, ""));
		
		// pack must run first, so getSize gives the preferred size that GUI.getOptimalDialogBounds
		// then adjusts into the final bounds.
		pack();
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setSize(bounds.width, bounds.height);
		
		setLocation(bounds.x, bounds.y);
		
		// This is the last step because the modal dialog blocks here until it is disposed.
		setVisible(true);
	}
}
