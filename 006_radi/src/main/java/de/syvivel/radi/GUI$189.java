package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$189 extends AbstractAction {
	final GUI gui;

	GUI$189(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the event itself to minimumSize, unlike most sibling actions, which ignore it.
		gui.minimumSize(e);
	}
}
