/*
 * Passes gui.popupComponent, read when the action fires, to GUI.loadPage. The event argument is
 * not used.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadPageListener implements ActionListener {

	private final GUI gui;

	LoadPageListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.loadPage(gui.popupComponent);
	}

}
