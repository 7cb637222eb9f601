package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GuiMouseEnterListener extends MouseAdapter {
	final GUI gui;
	
	GuiMouseEnterListener(GUI owner) {
		gui = owner;
	}
	
	public void mouseEntered(MouseEvent e) {
		// A null cursor makes the panel use its parent's cursor
		gui.drawPanel.setCursor(null);
	}
}
