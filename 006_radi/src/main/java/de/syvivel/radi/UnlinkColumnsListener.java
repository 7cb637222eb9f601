/*
 * Passes gui.selectedContainer, not popupComponent, to GUI.unlinkColumns. It acts on whichever
 * container is selected when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hebelt den Link der ausgewählten Spalten auf.
 */
final class UnlinkColumnsListener implements ActionListener {
	
	private final GUI gui;
	
	UnlinkColumnsListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.unlinkColumns(gui.selectedContainer);
	}

}
