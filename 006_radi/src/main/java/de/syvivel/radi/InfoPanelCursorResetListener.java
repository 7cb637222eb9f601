/*
 * Whenever the mouse enters the listened component, sets the draw panel's cursor to null so that
 * it takes its parent's cursor.
 */
package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class InfoPanelCursorResetListener extends MouseAdapter {
	final GUI gui;

	InfoPanelCursorResetListener(GUI gui) {
		this.gui = gui;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		gui.drawPanel.setCursor(null);
	}
}
