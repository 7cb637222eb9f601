package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the components of a split pane.
 */
final class SwitchComponentsListener implements ActionListener {

	private final GUI gui;

	SwitchComponentsListener(GUI gui) {
		this.gui = gui;
	}

	/**
	 * Assumes the popup component's layout container is a SplitPaneContainer; otherwise the cast
	 * throws ClassCastException.
	 */
	public void actionPerformed(ActionEvent e) {
		((SplitPaneContainer)gui.popupComponent.getLayoutContainer()).switchComponents();

		gui.undoManager.switched();

		gui.gridChanged(true);
	}

}
