/*
 * Recomputes the draw panel bounds whenever the GUI is resized, but only while the GUI is showing
 * on screen.
 */
package de.syvivel.radi;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class GuiResizeListener extends ComponentAdapter {
	final GUI gui;
	
	GuiResizeListener(GUI owner) {
		gui = owner;
	}
	
	public void componentResized(ComponentEvent e) {
		if(gui.isShowing()) {
			gui.setDrawPanelBounds();
		}
	}
}
