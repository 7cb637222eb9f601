/*
 * Passes gui.popupComponent, read when the action fires, to GUI.editTextArea. The event argument
 * is not used.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditTextAreaListener implements ActionListener {

	private final GUI gui;

	EditTextAreaListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editTextArea(gui.popupComponent);
	}

}
