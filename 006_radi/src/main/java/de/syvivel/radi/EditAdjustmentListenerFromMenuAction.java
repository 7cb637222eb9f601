/*
 * Makes the same editAdjustmentListener call on the owning GUI when the action event comes from a
 * menu item.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditAdjustmentListenerFromMenuAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditAdjustmentListenerFromMenuAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent pEvent) {
		drawPanel.gui.editAdjustmentListener();
	}
}
