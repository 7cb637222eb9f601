/*
 * Calls GUI.hideFolderPanelContent on the current popupComponent with true.
 * HideFolderPanelContentListener is identical except that it passes false.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideFolderPanelContentAltListener implements ActionListener {
	
	private final GUI gui;
	
	HideFolderPanelContentAltListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.hideFolderPanelContent(gui.popupComponent, true);
	}

}
