/*
 * Passes gui.popupComponent, read when the action fires, to GUI.setOperation. The event argument
 * is not used.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupOperationListener implements ActionListener {

	private final GUI gui;

	PopupOperationListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.setOperation(gui.popupComponent);
	}

}
