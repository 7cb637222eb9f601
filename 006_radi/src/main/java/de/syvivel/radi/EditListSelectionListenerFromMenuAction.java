/*
 * Makes the same editListSelectionListener call on the owning GUI when the action event comes from
 * a menu item.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditListSelectionListenerFromMenuAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditListSelectionListenerFromMenuAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.editListSelectionListener();
	}
}
