package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$175 extends AbstractAction {
	final GUI gui;

	GUI$175(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Copy runs through gui.copy; this action keeps no state of its own.
		gui.copy();
	}
}
