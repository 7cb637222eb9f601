/*
 * Calls GUI.editList with the current popupComponent, exactly as EditListListener does. The two
 * classes behave identically.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditListAltListener implements ActionListener {

	private final GUI gui;

	EditListAltListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editList(gui.popupComponent);
	}

}
