/*
 * The order matters: resetAllProperties runs on the handler while it is still attached, then the
 * handler is removed. After that, the top and bean containers refresh their properties, the grid
 * is flagged as changed, the undo manager is notified and the static counter is cleared.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemovePropertyHandlerListener implements ActionListener {

	private final GUI gui;

	RemovePropertyHandlerListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.popupComponent.getPropertyHandler().resetAllProperties();
		gui.popupComponent.removePropertyHandler();
		gui.getTopContainer().updateProperties();
		gui.getBeanContainer().updateProperties();
		gui.gridChanged(true);

		gui.undoManager.propertyHandlerRemoved();
		ComponentData.deletedPropertyHandlerCount = 0;
	}

}
