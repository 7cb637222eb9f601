/*
 * Action handler that deletes whatever component the GUI holds as popupComponent at the moment the
 * action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the popup component.
 */
final class DeleteComponentListener implements ActionListener {
	final GUI.DrawPanel dp;
	
	private final GUI gui;
	
	DeleteComponentListener(final GUI.DrawPanel dp) {
		this.dp = dp;
		this.gui = dp.gui;
	}
	
	/**
	 * Leaves dp null, which is enough because actionPerformed reads only gui.
	 */
	DeleteComponentListener(GUI gui) {
		this.gui = gui;
		this.dp = null;
	}

	public void actionPerformed(ActionEvent e) {
		gui.deleteComponent(gui.popupComponent);
	}

}
