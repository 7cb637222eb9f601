/*
 * Starts editing of an item listener through the GUI that owns the draw panel, on each action
 * event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditItemListenerAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditItemListenerAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent pEvent) {
		drawPanel.gui.editItemListener();
	}
}
