package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$205 extends AbstractAction {
	final GUI gui;

	GUI$205(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The label table editor receives whatever component is selected when this action fires.
		gui.editLabelTable(gui.selectedComponent);
	}
}
