/*
 * Turns off the static showTTT flag and repaints the draw panel so that the change appears at
 * once.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideTttAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	HideTttAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent pEvent) {
		// The field is static, so the flag is shared by the GUI class rather than held by one
		// instance.
		GUI.showTTT = false;

		drawPanel.gui.drawPanel.repaint();
	}
}
