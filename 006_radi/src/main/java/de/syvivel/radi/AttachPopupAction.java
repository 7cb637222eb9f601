/*
 * Hands the GUI's current popup component to attachPopup on each action event. The GUI is reached
 * through the draw panel passed in.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttachPopupAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	AttachPopupAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.attachPopup(drawPanel.gui.popupComponent);
	}
}
