package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GUI$214 extends MouseAdapter {
	final GUI gui;

	GUI$214(GUI gui) {
		this.gui = gui;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Resetting to null lets drawPanel take its parent's cursor on entry.
		gui.drawPanel.setCursor(null);
	}
}
