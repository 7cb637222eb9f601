/*
 * Sets the draw panel's cursor to null on each mouse entry, so the panel takes its parent's
 * cursor.
 */
package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MenuBarCursorResetListener extends MouseAdapter {
	final GUI gui;

	MenuBarCursorResetListener(GUI gui) {
		this.gui = gui;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		gui.drawPanel.setCursor(null);
	}
}
