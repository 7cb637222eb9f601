/*
 * Shows a modal "Compiling" dialog with an indeterminate progress bar while an R-Bean layout is
 * saved and compiled. Each constructor passes the dialog itself to layout.saveAndCompile as the
 * ActionListener and then builds and shows the UI. Because the dialog is modal, the constructor
 * returns only after actionPerformed hides it.
 */
package de.syvivel.radi.rbean;

import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.export.ExportData;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class WaitCompileDialog extends JDialog
	implements ActionListener {
	
	public WaitCompileDialog(GUI gui,
			LayoutData layout) {
		
		super(gui, "Please wait", true);
		
		// The user cannot close the dialog, so only actionPerformed ends the wait.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		layout.saveAndCompile(this);
		
		setupUI(layout.getExportData().getClassName());
	}
	
	public WaitCompileDialog(GUI gui,
			LayoutData layout,
			ExportData oldData) {
		
		super(gui, "Please wait", true);
		
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		layout.saveAndCompile(this, oldData);
		
		setupUI(layout.getExportData().getClassName());
	}
	
	/**
	 * Runs through the listener handed to saveAndCompile. Hiding the dialog releases the blocked
	 * setVisible(true) in setupUI.
	 */
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}
	
	private void setupUI(String className) {
		int[] columns = {16, 0, 16};
		int[] rows = {16, 0, 4, 0, 16};
		NewLayout gridBag = new NewLayout(columns, rows);
		getContentPane().setLayout(gridBag);
		
		getContentPane().add(
			new JLabel("Compiling " + className + ".java..."),
			NLConstraint.rc(1, 1, ""));
		
		JProgressBar pb = new JProgressBar();
		pb.setIndeterminate(true);
		getContentPane().add(pb, NLConstraint.rc(3, 1, "lr"));
		
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		setVisible(true);
	}	
}
