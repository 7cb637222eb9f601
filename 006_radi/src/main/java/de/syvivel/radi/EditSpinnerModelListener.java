/*
 * Passes gui.popupComponent, read when the action fires, to GUI.editSpinnerModel. The event
 * argument is not used.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditSpinnerModelListener implements ActionListener {

	private final GUI gui;

	EditSpinnerModelListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editSpinnerModel(gui.popupComponent);
	}

}
