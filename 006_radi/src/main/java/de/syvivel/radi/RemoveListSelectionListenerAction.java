/*
 * Removes a list selection listener through the GUI that owns the draw panel, on every action
 * event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveListSelectionListenerAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	RemoveListSelectionListenerAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.removeListSelectionListener();
	}
}
