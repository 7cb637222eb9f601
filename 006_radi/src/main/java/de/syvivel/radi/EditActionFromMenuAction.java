/*
 * Makes the same editAction call on the GUI's popup component, from a menu event instead of the
 * popup path.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditActionFromMenuAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditActionFromMenuAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.editAction(drawPanel.gui.popupComponent);
	}
}
