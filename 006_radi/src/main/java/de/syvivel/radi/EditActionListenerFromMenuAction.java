/*
 * Makes the same editActionListener call on the owning GUI when triggered from a menu item's
 * action event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditActionListenerFromMenuAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditActionListenerFromMenuAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent pEvent) {
		drawPanel.gui.editActionListener();
	}
}
