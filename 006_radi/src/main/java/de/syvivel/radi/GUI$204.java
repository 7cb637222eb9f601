package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$204 extends AbstractAction {
	final GUI gui;

	GUI$204(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The document editor receives whatever component is selected when this action fires.
		gui.editDocument(gui.selectedComponent);
	}
}
