/*
 * Whenever the mouse enters the listened component, resets the draw panel's cursor to null so that
 * it takes its parent's.
 */
package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToolBarCursorResetListener extends MouseAdapter {
	final GUI gui;

	ToolBarCursorResetListener(GUI gui) {
		this.gui = gui;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		gui.drawPanel.setCursor(null);
	}
}
