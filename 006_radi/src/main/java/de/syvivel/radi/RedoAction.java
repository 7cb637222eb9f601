/*
 * Swing action whose every trigger calls redo on the GUI it was built with; the event itself is
 * ignored.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RedoAction extends AbstractAction {
	final GUI gui;

	RedoAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.redo();
	}
}
