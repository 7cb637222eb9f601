/*
 * Forwards each action to the shared GUI, which builds a button group from its current selection;
 * the event object itself is never read.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateButtonGroupListener implements ActionListener {

	private final GUI gui;

	CreateButtonGroupListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(
		ActionEvent e
	) {
		gui.createButtonGroupFromSelection();
	}

}
