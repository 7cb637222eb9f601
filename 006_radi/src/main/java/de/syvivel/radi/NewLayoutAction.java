/*
 * Swing action that starts a new layout in the given GUI, then focuses its drawing panel.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NewLayoutAction extends AbstractAction {
	final GUI gui;

	NewLayoutAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cleared before newLayout runs, so that call sees it false.
		gui.ctrlShiftPressed = false;
		gui.newLayout();
		gui.drawPanel.requestFocusInWindow();
	}
}
