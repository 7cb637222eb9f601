/*
 * Shows a modal dialog where the user picks how often updates are checked automatically, or starts
 * a check right away. The combo box's selected index is the stored preference: it is read from
 * Preferences when the dialog opens and written back only when Close is pressed and the value has
 * changed. Because the dialog is modal, setVisible at the end of setupUI blocks until Close
 * disposes it.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.preferences.Preferences;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class CheckForUpdatesDialog extends JDialog {
	private JComboBox checkCombo;
	
	private CheckForUpdatesDialog(GUI gui) {
		super(gui, "Check for Updates", true);
		
		setupUI();
	}
	
	/**
	 * The new instance is not kept, because the constructor builds, shows and waits on the dialog
	 * itself.
	 */
	public static void showDialog(GUI gui) {
		new CheckForUpdatesDialog(gui);
	}

	//=====================================================================
	//                            PRIVATE METHODS
	//=====================================================================
	private void setupUI() {
		int[] cols = {4, 0, 0, 8, 0, 4};
		int[] rows = {2, 0, 16, 0, 16, 0, 16, 18, 0, 8};
		NewLayout nl = new NewLayout(cols, rows);
		nl.setColumnWeight(4, 1);

		getContentPane().setLayout(nl);

		String info = "<html>When checking for updates, RADi will connect to <b><font color=\"#596E80\">updates.example</font></b><br>via HTTP, no personal data will be transmitted.";
		getContentPane().add(new InfoPanel(info), NLConstraint.rcwh(1, 1, 4, 1));
		
		getContentPane().add(new JLabel("Automatically check for updates:"), 
				NLConstraint.rc(3, 2, "l"));
		
		checkCombo = new JComboBox(new Object[] {
				"Never", "Every day", "Every 2 days", "Every 3 days", "Every 7 days",
				"Every 14 days", "Every 30 days"});
		// The combo index is used directly as the preference value, so the order of the seven
		// entries must match the values Preferences stores; index 0 is "Never".
		checkCombo.setSelectedIndex(Preferences.getAutoCheck());
		getContentPane().add(checkCombo, NLConstraint.rc(3, 4, "l"));
		
		JButton b = new JButton("Check for updates now");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs the check immediately; the interval chosen in the combo box is not saved
				// until Close is pressed.
				Preferences.checkForUpdates(true);
			}
		});
		getContentPane().add(b, NLConstraint.rcwh(5, 1, 4, 1, ""));
		
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(sep, NLConstraint.rcwh(7, 0, 6, 1, "lr"));
		
		b = new JButton("Close");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// store settings
				if(Preferences.getAutoCheck() != checkCombo.getSelectedIndex()) {
					Preferences.setAutoCheck(checkCombo.getSelectedIndex());
				}
				
				dispose();
			}
		});
		getContentPane().add(b, NLConstraint.rcwh(8, 1, 4, 1, ""));

		// Packing first gives the dialog its real size, which getOptimalDialogBounds needs to
		// place it.
		pack();

		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		
		// Blocks here until the dialog is disposed, since it was created modal.
		setVisible(true);
	}
}
