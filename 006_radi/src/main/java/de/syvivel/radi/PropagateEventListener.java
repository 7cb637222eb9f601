/*
 * Passes the current popupComponent to GUI.propagateEvent. The field is read each time the action
 * fires, not captured when the listener is constructed.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Propagates the event of the specified component.
 */
final class PropagateEventListener implements ActionListener {
	
	private final GUI gui;
	
	PropagateEventListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.propagateEvent(gui.popupComponent);
	}

}
