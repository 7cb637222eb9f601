/*
 * Clears the property information shown in the info panel. It reaches the panel through the GUI
 * that owns the info panel it was built with.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearPropertyInfoAction implements ActionListener {
	final GUI.InfoPanel infoPanel;
	
	ClearPropertyInfoAction(GUI.InfoPanel panel) {
		infoPanel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		infoPanel.gui.infoPanel.clearPropertyInfo();
	}
}
