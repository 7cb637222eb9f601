package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$172 extends AbstractAction {
	final GUI gui;

	GUI$172(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Undo runs through gui.undo; this action keeps no state of its own.
		gui.undo();
	}
}
