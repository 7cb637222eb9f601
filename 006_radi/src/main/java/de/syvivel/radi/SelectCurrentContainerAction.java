/*
 * Swing action that clears the GUI's ctrl-shift flag, applies the current container's properties
 * with false, refreshes two buttons and refocuses the drawing panel.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectCurrentContainerAction extends AbstractAction {
	final GUI gui;

	SelectCurrentContainerAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.ctrlShiftPressed = false;
		gui.setContainerProperties(false);
		
		// Refreshed only after setContainerProperties has run.
		gui.ccButton.update();
		gui.rbeanButton.update();
		
		gui.drawPanel.requestFocusInWindow();
	}
}
