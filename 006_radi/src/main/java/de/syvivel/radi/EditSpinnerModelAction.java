/*
 * Swing action with a caller-given name; on each firing it reads the GUI's selectedComponent anew
 * and passes it to editSpinnerModel.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditSpinnerModelAction extends AbstractAction {
	final GUI gui;

	EditSpinnerModelAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editSpinnerModel(gui.selectedComponent);
	}
}
