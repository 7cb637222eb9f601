/*
 * Swing action that passes each paste to the given GUI and ignores the event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PasteAction extends AbstractAction {
	final GUI gui;

	PasteAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.paste();
	}
}
