/*
 * Swing action that starts a new project in the given GUI, then focuses its drawing panel.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NewProjectAction extends AbstractAction {

	final GUI gui;

	NewProjectAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any selected cell is cleared before newProject runs.
		gui.deselectCell();
		gui.newProject();
		gui.drawPanel.requestFocusInWindow();
	}
}
