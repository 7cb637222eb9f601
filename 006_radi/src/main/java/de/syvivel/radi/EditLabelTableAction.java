/*
 * Swing action with a caller-given name that passes whatever component the GUI has selected at
 * firing time to editLabelTable.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditLabelTableAction extends AbstractAction {
	final GUI gui;

	EditLabelTableAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editLabelTable(gui.selectedComponent);
	}
}
