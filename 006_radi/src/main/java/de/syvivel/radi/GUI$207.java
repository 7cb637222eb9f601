package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GUI$207 extends MouseAdapter {
	final GUI gui;

	GUI$207(GUI gui) {
		this.gui = gui;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Clearing the cursor with null restores the parent's cursor on mouse entry.
		gui.drawPanel.setCursor(null);
	}
}
