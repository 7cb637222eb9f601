/*
 * Passes gui.popupComponent, read when the action fires, to GUI.editDocument. The event argument
 * is not used.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditDocumentListener implements ActionListener {

	private final GUI gui;

	EditDocumentListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editDocument(gui.popupComponent);
	}

}
