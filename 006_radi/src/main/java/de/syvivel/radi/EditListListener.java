/*
 * Calls GUI.editList with gui.popupComponent, read when the action fires. EditListAltListener
 * makes the same call.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditListListener implements ActionListener {

	private final GUI gui;

	EditListListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editList(gui.popupComponent);
	}

}
