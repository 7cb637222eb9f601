/*
 * Whenever the mouse enters the listened component, clears the draw panel's cursor to null so that
 * it takes its parent's.
 */
package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PaletteCursorResetListener extends MouseAdapter {
	final GUI gui;

	PaletteCursorResetListener(GUI gui) {
		this.gui = gui;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		gui.drawPanel.setCursor(null);
	}
}
