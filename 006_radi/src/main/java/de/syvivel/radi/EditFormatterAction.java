/*
 * Swing action with a caller-given name; each firing reads the GUI's current selectedComponent and
 * passes it to editFormatter, ignoring the event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditFormatterAction extends AbstractAction {
	final GUI gui;

	EditFormatterAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editFormatter(gui.selectedComponent);
	}
}
