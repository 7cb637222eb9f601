package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectButtonOffListener implements ActionListener {

	private final GUI gui;

	SelectButtonOffListener(GUI gui) {
		this.gui = gui;
	}

	/**
	 * Passes false to selectButton for the current popup component.
	 */
	public void actionPerformed(ActionEvent e) {
		gui.selectButton(gui.popupComponent, false);
	}

}
