/*
 * Swing action that opens the component search dialog for its GUI each time it fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SearchComponentsAction extends AbstractAction {
	final GUI gui;

	SearchComponentsAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read; the dialog is built from the GUI alone.
		SearchComponentsDialog.showDialog(gui);
	}
}
