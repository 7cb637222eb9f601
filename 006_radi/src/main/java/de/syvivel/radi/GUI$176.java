package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$176 extends AbstractAction {
	final GUI gui;

	GUI$176(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Paste runs through gui.paste; this action keeps no state of its own.
		gui.paste();
	}
}
