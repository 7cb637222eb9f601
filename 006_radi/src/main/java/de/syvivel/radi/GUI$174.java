package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$174 extends AbstractAction {
	final GUI gui;

	GUI$174(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cut runs through gui.cut; this action keeps no state of its own.
		gui.cut();
	}
}
