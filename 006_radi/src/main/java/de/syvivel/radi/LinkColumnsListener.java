/*
 * Passes gui.selectedContainer, not popupComponent, to GUI.linkColumns. The columns are linked in
 * whichever container is selected when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Linkt die ausgewählten Spalten.
 */
final class LinkColumnsListener implements ActionListener {
	
	private final GUI gui;
	
	LinkColumnsListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.linkColumns(gui.selectedContainer);
	}

}
