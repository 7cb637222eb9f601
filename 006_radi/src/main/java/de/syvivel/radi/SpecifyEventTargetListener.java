/*
 * Reads gui.popupComponent when the action fires and passes it to GUI.specifyEventTarget. No
 * component is cached between actions.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Legt das Event-Ziel der Popup-Komponente fest.
 */
final class SpecifyEventTargetListener implements ActionListener {
	
	private final GUI gui;
	
	SpecifyEventTargetListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.specifyEventTarget(gui.popupComponent);
	}

}
