/*
 * Swing action with a caller-given name that forwards the component selected in the GUI at firing
 * time to editSpreadSheet.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditSpreadSheetAction extends AbstractAction {
	final GUI gui;

	EditSpreadSheetAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editSpreadSheet(gui.selectedComponent);
	}
}
