package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$203 extends AbstractAction {
	final GUI gui;

	GUI$203(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The spinner model editor receives whatever component is selected when this action fires.
		gui.editSpinnerModel(gui.selectedComponent);
	}
}
