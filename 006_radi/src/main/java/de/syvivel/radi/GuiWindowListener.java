/*
 * Handles the GUI's window events. Closing the window calls the GUI's quit method, and activating
 * it repaints the static splash screen.
 */
package de.syvivel.radi;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class GuiWindowListener extends WindowAdapter {
	final GUI gui;
	
	GuiWindowListener(GUI owner) {
		gui = owner;
	}
	
	public void windowClosing(WindowEvent we) {
		gui.quit();
	}
	
	public void windowActivated(WindowEvent we) {
		// The splash screen is repainted only if it exists and is showing, so a null or hidden
		// splash screen is skipped.
		if(GUI.splashScreen != null && GUI.splashScreen.isShowing()) {
			GUI.splashScreen.repaint();
		}
	}
}
