/*
 * Each action calls GUI.deleteSelectedRows. The event is ignored, so the rows affected are
 * whatever the GUI holds as selected at that moment.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Löscht die ausgewählten Zeilen.
 */
final class DeleteSelectedRowsListener implements ActionListener {

	private final GUI gui;

	DeleteSelectedRowsListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(
		ActionEvent e
	) {
		gui.deleteSelectedRows();
	}

}
