/*
 * Swing action that passes project loading to the given GUI; that reference is its only state.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenProjectAction extends AbstractAction {
	final GUI gui;

	OpenProjectAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.loadProject();
	}
}
