/*
 * Passes gui.popupComponent, read when the action fires, to GUI.editFormatter. The event argument
 * is not used.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditFormatterListener implements ActionListener {

	private final GUI gui;

	EditFormatterListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editFormatter(gui.popupComponent);
	}

}
