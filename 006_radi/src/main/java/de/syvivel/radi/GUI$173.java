package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$173 extends AbstractAction {
	final GUI gui;

	GUI$173(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Redo runs through gui.redo; this action keeps no state of its own.
		gui.redo();
	}
}
