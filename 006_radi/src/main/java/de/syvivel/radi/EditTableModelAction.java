/*
 * Swing action with a caller-given name; firing it passes the GUI's current selectedComponent to
 * editTableModel and ignores the event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditTableModelAction extends AbstractAction {
	final GUI gui;

	EditTableModelAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editTableModel(gui.selectedComponent);
	}
}
