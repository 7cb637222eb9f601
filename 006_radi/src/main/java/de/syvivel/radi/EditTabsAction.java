/*
 * Swing action with a caller-given name that passes the component selected in the GUI when it
 * fires to editTabs.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditTabsAction extends AbstractAction {
	final GUI gui;

	EditTabsAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editTabs(gui.selectedComponent);
	}
}
