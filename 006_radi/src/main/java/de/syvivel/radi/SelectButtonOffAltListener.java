package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectButtonOffAltListener implements ActionListener {

	private final GUI gui;

	SelectButtonOffAltListener(GUI gui) {
		this.gui = gui;
	}

	/**
	 * Behaves exactly like SelectButtonOffListener: selectButton with false.
	 */
	public void actionPerformed(ActionEvent e) {
		gui.selectButton(gui.popupComponent, false);
	}

}
