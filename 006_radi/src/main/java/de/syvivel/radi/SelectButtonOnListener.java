package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectButtonOnListener implements ActionListener {

	private final GUI gui;

	SelectButtonOnListener(GUI gui) {
		this.gui = gui;
	}

	/**
	 * Passes true to selectButton; otherwise identical to the Off listener.
	 */
	public void actionPerformed(ActionEvent e) {
		gui.selectButton(gui.popupComponent, true);
	}

}
