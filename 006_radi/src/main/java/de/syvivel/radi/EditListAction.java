/*
 * Swing action with a caller-given name that passes the GUI's current selectedComponent to
 * editList, the same call EditComboAction makes.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditListAction extends AbstractAction {
	final GUI gui;

	EditListAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editList(gui.selectedComponent);
	}
}
