/*
 * Swing action that passes quitting to the given GUI and ignores the event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class QuitAction extends AbstractAction {
	final GUI gui;

	QuitAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.quit();
	}
}
