/*
 * Opens the GUI's edit-text-field window for the current popupComponent and always passes true as
 * the second argument.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowEditTextFieldWindowListener implements ActionListener {

	private final GUI gui;

	ShowEditTextFieldWindowListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.showEditTextFieldWindow(gui.popupComponent, true);
	}

}
