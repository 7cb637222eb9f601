/*
 * Resets the draw panel's cursor to null, so it takes its parent's cursor, whenever the mouse
 * enters the listened component.
 */
package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class BeanPanelCursorResetListener extends MouseAdapter {
	final GUI gui;

	BeanPanelCursorResetListener(GUI gui) {
		this.gui = gui;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		gui.drawPanel.setCursor(null);
	}
}
