/*
 * Asks the GUI to edit the action of its current popup component whenever the listener fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditActionAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditActionAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.editAction(drawPanel.gui.popupComponent);
	}
}
