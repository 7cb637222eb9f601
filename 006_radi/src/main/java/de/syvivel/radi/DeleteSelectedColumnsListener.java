/*
 * Each action calls GUI.deleteSelectedColumns. The event's source and contents are never read, so
 * any button or menu item can trigger it.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Löscht die ausgewählten Spalten.
 */
final class DeleteSelectedColumnsListener implements ActionListener {

	private final GUI gui;

	DeleteSelectedColumnsListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(
		ActionEvent e
	) {
		gui.deleteSelectedColumns();
	}

}
