/*
 * Passes gui.selectedContainer, not popupComponent, to GUI.linkRows. The rows are linked in
 * whichever container is selected when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Linkt die ausgewählten Zeilen.
 */
final class LinkRowsListener implements ActionListener {
	
	private final GUI gui;
	
	LinkRowsListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.linkRows(gui.selectedContainer);
	}

}
