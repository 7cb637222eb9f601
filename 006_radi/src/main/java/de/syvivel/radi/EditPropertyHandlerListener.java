/*
 * Opens GUI.editPropertyHandler for the current popupComponent and passes null as the second
 * argument. How that null is treated is decided inside GUI.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditPropertyHandlerListener implements ActionListener {

	private final GUI gui;

	EditPropertyHandlerListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editPropertyHandler(gui.popupComponent, null);	
	}

}
