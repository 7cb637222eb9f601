package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Propagates the property handler of the specified component.
 */
final class PropagatePropertyListener implements ActionListener {

	private final GUI gui;

	PropagatePropertyListener(GUI gui) {
		this.gui = gui;
	}

	/**
	 * Passes the popup component current at event time to the GUI's propagation.
	 */
	public void actionPerformed(ActionEvent e) {
		gui.propagateProperty(gui.popupComponent);
	}

}
