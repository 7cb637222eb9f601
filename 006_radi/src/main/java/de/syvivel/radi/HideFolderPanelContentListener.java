/*
 * Calls GUI.hideFolderPanelContent on the current popupComponent with false.
 * HideFolderPanelContentAltListener differs only in passing true.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideFolderPanelContentListener implements ActionListener {
	
	private final GUI gui;
	
	HideFolderPanelContentListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.hideFolderPanelContent(gui.popupComponent, false);
	}

}
