/*
 * Passes gui.popupComponent, read when the action fires, to GUI.editTree. The event argument is
 * not used.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditTreeListener implements ActionListener {

	private final GUI gui;

	EditTreeListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editTree(gui.popupComponent);
	}

}
