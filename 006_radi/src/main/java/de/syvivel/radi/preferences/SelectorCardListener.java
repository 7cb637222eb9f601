/*
 * Switches the preferences dialog's card panel to the card named by the action command. For seven
 * known command names, it first points the dialog's help button at the matching help topic.
 */
package de.syvivel.radi.preferences;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectorCardListener implements ActionListener {
	final PreferencesDialog.Selector selector;

	SelectorCardListener(PreferencesDialog.Selector selector) {
		this.selector = selector;
	}

	public void actionPerformed(ActionEvent e) {
		final String constraint = e.getActionCommand();
		
		// An unknown command keeps the previous help ID, but the card with that name is still
		// shown, so card names and command strings must match.
		if (constraint.equals("Registration"))
			selector.dialog.helpButton.setHelpID("registration");
		else if (constraint.equals("Look and Feel"))
			selector.dialog.helpButton.setHelpID("lf");
		else if (constraint.equals("Code Generation"))
			selector.dialog.helpButton.setHelpID("code");
		else if (constraint.equals("Compiler"))
			selector.dialog.helpButton.setHelpID("compiler");
		else if (constraint.equals("Colors"))
			selector.dialog.helpButton.setHelpID("colors");
		else if (constraint.equals("Undo Steps"))
			selector.dialog.helpButton.setHelpID("undo");
		else if (constraint.equals("Project Directory"))
			selector.dialog.helpButton.setHelpID("basedir");
		
		((CardLayout)selector.dialog.cardPanel.getLayout()).show(
				selector.dialog.cardPanel, constraint);
	}
}
