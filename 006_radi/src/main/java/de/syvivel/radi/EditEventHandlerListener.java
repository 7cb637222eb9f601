package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edits the event handler of the popup component.
 */
final class EditEventHandlerListener implements ActionListener {
	
	private final GUI gui;
	
	EditEventHandlerListener(GUI gui) {
		this.gui = gui;
	}

	/**
	 * Acts on gui.popupComponent as it is set when the action fires.
	 */
	public void actionPerformed(ActionEvent e) {
		gui.editEventHandler(gui.popupComponent);
	}

}
