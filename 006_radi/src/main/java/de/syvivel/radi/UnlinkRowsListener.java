/*
 * Passes gui.selectedContainer, not popupComponent, to GUI.unlinkRows. It acts on whichever
 * container is selected when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hebelt den Link der ausgewählten Zeilen auf.
 */
final class UnlinkRowsListener implements ActionListener {
	
	private final GUI gui;
	
	UnlinkRowsListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.unlinkRows(gui.selectedContainer);
	}

}
