/*
 * Swing action with a given label that passes each triggering event to the GUI's minimumSize
 * method.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MinimumSizeAction extends AbstractAction {
	final GUI gui;

	MinimumSizeAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.minimumSize(e);
	}
}
