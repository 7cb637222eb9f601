package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$190 extends AbstractAction {
	final GUI gui;

	GUI$190(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the event itself to preferredSize, as GUI$189 does for minimumSize.
		gui.preferredSize(e);
	}
}
