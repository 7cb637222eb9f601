/*
 * Opens the border editor for the component held in gui.popupComponent, which is read when the
 * action fires rather than at construction.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditBorderListener implements ActionListener {

	private final GUI gui;

	EditBorderListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editBorder(gui.popupComponent);
	}

}
