/*
 * Clears the draw panel's cursor to null each time the mouse enters the listened component, so the
 * parent's cursor shows.
 */
package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class WorkspaceCursorResetListener extends MouseAdapter {
	final GUI gui;

	WorkspaceCursorResetListener(GUI gui) {
		this.gui = gui;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		gui.drawPanel.setCursor(null);
	}
}
