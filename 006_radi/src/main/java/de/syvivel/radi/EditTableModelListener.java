/*
 * Passes gui.popupComponent, read when the action fires, to GUI.editTableModel. The event argument
 * is not used.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditTableModelListener implements ActionListener {

	private final GUI gui;

	EditTableModelListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editTableModel(gui.popupComponent);
	}

}
