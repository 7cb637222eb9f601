/*
 * Each action removes the popup component's event handler, flags the grid as changed and records
 * the step with the undo manager, in that order.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes an existing event handler from a component.
 */
final class RemoveEventHandlerListener implements ActionListener {

	private final GUI gui;

	RemoveEventHandlerListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.popupComponent.removeEventHandler();
		gui.gridChanged(true);
		gui.undoManager.eventHandlerRemoved();
		// This is a static field on ComponentData, so resetting it here affects every instance.
		ComponentData.deletedEventHandlerCount = 0;
	}

}
