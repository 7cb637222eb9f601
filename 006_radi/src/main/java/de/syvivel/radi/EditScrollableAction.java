/*
 * Opens the scrollable definition editor for the GUI's current popup component whenever the action
 * event fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditScrollableAction implements ActionListener {
	
	final GUI.DrawPanel drawPanel;
	
	EditScrollableAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.editScrollableDefinition(drawPanel.gui.popupComponent);
	}
}
