package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditComboAction extends AbstractAction {
	final GUI gui;

	EditComboAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Same call as EditListAction; both actions open the list editor for the selection.
		gui.editList(gui.selectedComponent);
	}
}
