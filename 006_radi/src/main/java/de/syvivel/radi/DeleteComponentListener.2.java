package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the popup component.
 */
final class DeleteComponentListener implements ActionListener {
	
	private final GUI gui;
	
	DeleteComponentListener(GUI gui) {
		this.gui = gui;
	}

	/**
	 * Deletes gui.popupComponent as it is when fired, not when built.
	 */
	public void actionPerformed(ActionEvent e) {
		gui.deleteComponent(gui.popupComponent);
	}

}
