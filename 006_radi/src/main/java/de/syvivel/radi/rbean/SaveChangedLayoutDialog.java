package de.syvivel.radi.rbean;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SaveChangedLayoutDialog extends JDialog {
	boolean result;
	/**
	 * Static, so it holds the checkbox of the most recently shown dialog; rememberDecision() is
	 * only meaningful after showDialog.
	 */
	private static JCheckBox rememberDecision;
	
	private SaveChangedLayoutDialog(GUI gui, boolean mustCompile) {
		super(gui, mustCompile ? "Save and compile R-Bean" : "Save Changed R-Bean Layout", true);
		
		// Closing the window counts as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				result = false;
			}
		});
		
		// Registered before setupUI, because setupUI shows the modal dialog and blocks until it is
		// dismissed.
		setupUI(gui, mustCompile);
	}
	
	/**
	 * Shows an instance of this class. The method returns as soon as the user
	 * has chosen whether to save or not.
	 * 
	 * @param gui		the parent frame
	 * @param mustCompile	a flag indicating whether the R-Bean must be compiled
	 * 
	 * @return true if the user chose to save the R-Bean layout data,
	 * 			false otherwise
	 */
	public static boolean showDialog(GUI gui, boolean mustCompile) {
		SaveChangedLayoutDialog d = new SaveChangedLayoutDialog(gui, mustCompile);
		
		// false means Cancel or window close; whether to remember it is read separately through
		// rememberDecision().
		return d.result;
	}
	
	/**
	 * Checks the state of the "Remember my decision"
	 * checkbox.
	 * 
	 * @return true if the "Remember..." checkbox is selected,
	 * 			false otherwise
	 */
	public static boolean rememberDecision() {
		return rememberDecision.isSelected();
	}
	
	private void setupUI(GUI gui, boolean mustCompile) {
		int[] columns = {10, 0, 10, 0, 10};
		int[] rows = {10, 0, 8, 0, 12, 0, 12};
		NewLayout gridBag = new NewLayout(columns, rows);
		gridBag.setRowWeight(1, 1);
		gridBag.setColumnWeight(1, 1);
		getContentPane().setLayout(gridBag);
		
		if(mustCompile) {
			getContentPane().add(
				new JLabel(Utilities.getRadiGIFIcon("savecompile")),
				NLConstraint.rc(1, 1));
			getContentPane().add(
				new JLabel("This R-Bean layout should be saved and compiled."),
				NLConstraint.rc(1, 3, ""));
		}
		else {
			getContentPane().add(
				new JLabel(Utilities.getRadiGIFIcon("savechanged")),
				NLConstraint.rc(1, 1));
			getContentPane().add(
				new JLabel("<html>Without saving the changed layout, changes will<br>not be reflected in R-Bean instances."),
				NLConstraint.rc(1, 3, ""));
		}
		
		// Replaces the static checkbox each time, so earlier dialogs' choices are no longer
		// reachable.
		rememberDecision = new JCheckBox("Remember my decision and don't ask again");
		getContentPane().add(rememberDecision,
			NLConstraint.rcInsets(3, 3, 0, -18, 0, 0, "l"));
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		
		JButton button = new JButton("Save");
		getRootPane().setDefaultButton(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = true;
				
				setVisible(false);
			}
		});
		buttonPanel.add(button);
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = false;
				
				setVisible(false);
			}
		});
		buttonPanel.add(button);
		
		// Spans columns 1 to 3 so the buttons are centred under both the icon and the message.
		getContentPane().add(buttonPanel, NLConstraint.rcwh(5, 1, 3, 1, ""));
		
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setLocation(bounds.x, bounds.y);
		// Keeps the packed size; only the location comes from the optimal bounds.
		setResizable(false);
		setVisible(true);
	}	
}
