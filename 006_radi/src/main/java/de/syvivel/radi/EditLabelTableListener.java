/*
 * Passes gui.popupComponent, read when the action fires, to GUI.editLabelTable. The event argument
 * is not used.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditLabelTableListener implements ActionListener {

	private final GUI gui;

	EditLabelTableListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editLabelTable(gui.popupComponent);
	}

}
