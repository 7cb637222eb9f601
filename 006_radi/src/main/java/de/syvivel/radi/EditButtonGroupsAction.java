/*
 * Swing action with a caller-given name; when fired, it ignores the event and calls
 * editButtonGroups on the GUI passed at construction.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditButtonGroupsAction extends AbstractAction {
	final GUI gui;

	EditButtonGroupsAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editButtonGroups();
	}
}
