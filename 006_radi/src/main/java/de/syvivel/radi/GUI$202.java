package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$202 extends AbstractAction {
	final GUI gui;

	GUI$202(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The formatter editor receives whatever component is selected when this action fires.
		gui.editFormatter(gui.selectedComponent);
	}
}
