/*
 * Shows a modal notice that the R-Bean must be saved and compiled, with a checkbox to suppress it.
 * showDialog builds the dialog, and the constructor blocks in setVisible(true) until OK hides it
 * or the window is closed. showDialog then returns result. Both OK and closing the window set
 * result to the negation of the checkbox, so it is true only when the box is left clear.
 */
package de.syvivel.radi.rbean;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class SaveAndCompileDialog extends JDialog {
	boolean result;
	JCheckBox dontShow;
	
	private SaveAndCompileDialog(GUI gui) {
		super(gui, "Save and compile R-Bean", true);
		
		// Closing the window through its frame records the checkbox state the same way OK does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				result = !dontShow.isSelected();
			}
		});
		
		setupUI(gui);
	}
	
	public static boolean showDialog(GUI gui) {
		SaveAndCompileDialog d = new SaveAndCompileDialog(gui);
		
		return d.result;
	}
	
	private void setupUI(GUI gui) {
		int[] columns = {10, 0, 10, 0, 10};
		int[] rows = {10, 0, 8, 0, 12, 0, 12};
		NewLayout gridBag = new NewLayout(columns, rows);
		gridBag.setRowWeight(1, 1);
		gridBag.setColumnWeight(1, 1);
		getContentPane().setLayout(gridBag);
		
		getContentPane().add(
			new JLabel(Utilities.getRadiGIFIcon("savecompile")),
			NLConstraint.rc(1, 1));
		getContentPane().add(
			new JLabel("The R-Bean must be saved and compiled."),
			NLConstraint.rc(1, 3, ""));
		
		dontShow = new JCheckBox("Don't show this message again");
		getContentPane().add(dontShow, NLConstraint.rc(3, 3, "l"));
		
		JButton okButton = new JButton("OK");
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = !dontShow.isSelected();
				
				setVisible(false);
			}
		});
		getContentPane().add(okButton, NLConstraint.rcwh(5, 1, 3, 1, ""));
		
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		// Only the location comes from the computed bounds; the packed size is kept and resizing
		// is turned off.
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		setVisible(true);
	}	
}
