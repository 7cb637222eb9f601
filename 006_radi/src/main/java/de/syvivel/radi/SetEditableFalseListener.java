/*
 * Sets the popup component's editable property through changeProperty, passing Boolean.TYPE and
 * the string "false". It then records an undo step and flags the grid as changed.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetEditableFalseListener implements ActionListener {

	private final GUI gui;

	SetEditableFalseListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.popupComponent.changeProperty(
			"editable",
			Boolean.TYPE,
			"false"
		);

		gui.undoManager.valueChanged();

		gui.gridChanged(true);
	}

}
