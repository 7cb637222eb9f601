/*
 * Removes the action from the GUI's current popup component by passing it to removeAction on each
 * event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveActionAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	RemoveActionAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.removeAction(drawPanel.gui.popupComponent);
	}
}
