package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$201 extends AbstractAction {
	final GUI gui;

	GUI$201(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Same call as GUI$200; both actions open the list editor for the selection.
		gui.editList(gui.selectedComponent);
	}
}
