/*
 * Action handler that switches the components of the SplitPaneContainer behind the GUI's
 * popupComponent. It then records the switch with the undo manager and marks the grid changed.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the components of a split pane.
 */
final class SwitchComponentsListener implements ActionListener {
	final GUI.DrawPanel dp;

	private final GUI gui;

	SwitchComponentsListener(final GUI.DrawPanel dp) {
		this.dp = dp;
		this.gui = dp.gui;
	}

	/**
	 * Leaves dp null, which is enough because actionPerformed reads only gui.
	 */
	SwitchComponentsListener(GUI gui) {
		this.gui = gui;
		this.dp = null;
	}

	public void actionPerformed(ActionEvent e) {
		((SplitPaneContainer)gui.popupComponent.getLayoutContainer()).switchComponents();

		gui.undoManager.switched();

		gui.gridChanged(true);
	}

}
