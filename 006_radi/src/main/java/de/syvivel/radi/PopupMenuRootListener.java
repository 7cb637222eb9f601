/*
 * Reads the menu root from the current popupComponent and installs it on the GUI through
 * setMenuRoot. popupComponent must be non-null, or the call throws NullPointerException.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupMenuRootListener implements ActionListener {

	private final GUI gui;

	PopupMenuRootListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.setMenuRoot(gui.popupComponent.getMenuRoot());
	}

}
