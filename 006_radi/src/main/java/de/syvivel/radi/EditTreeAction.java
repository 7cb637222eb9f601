/*
 * Swing action with a caller-given name; each firing reads the GUI's selectedComponent and passes
 * it to editTree, ignoring the event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditTreeAction extends AbstractAction {
	final GUI gui;

	EditTreeAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editTree(gui.selectedComponent);
	}
}
