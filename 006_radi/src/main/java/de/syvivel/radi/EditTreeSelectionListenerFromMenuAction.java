/*
 * Makes the same editTreeSelectionListener call on the owning GUI when the action event comes from
 * a menu item.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditTreeSelectionListenerFromMenuAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditTreeSelectionListenerFromMenuAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.editTreeSelectionListener();
	}
}
