package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectButtonOnAltListener implements ActionListener {

	private final GUI gui;

	SelectButtonOnAltListener(GUI gui) {
		this.gui = gui;
	}

	/**
	 * Behaves exactly like SelectButtonOnListener: selectButton with true.
	 */
	public void actionPerformed(ActionEvent e) {
		gui.selectButton(gui.popupComponent, true);
	}

}
