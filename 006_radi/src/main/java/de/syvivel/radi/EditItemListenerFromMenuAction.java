/*
 * Makes the same editItemListener call on the owning GUI when triggered from a menu item's action
 * event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditItemListenerFromMenuAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditItemListenerFromMenuAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent pEvent) {
		drawPanel.gui.editItemListener();
	}
}
