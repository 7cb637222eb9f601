package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$191 extends AbstractAction {
	final GUI gui;

	GUI$191(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the event itself to fixedSize, matching GUI$189 and GUI$190.
		gui.fixedSize(e);
	}
}
