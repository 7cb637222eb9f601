/*
 * Pastes into the GUI's current popup component through pastePopup whenever the action event
 * fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PastePopupAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	PastePopupAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.pastePopup(drawPanel.gui.popupComponent);
	}
}
