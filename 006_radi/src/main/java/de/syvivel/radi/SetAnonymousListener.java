/*
 * Copies the selected state of the clicked toggle into the popup component's anonymous flag, then
 * flags the grid as changed and records an undo step.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Command for the anonymous menu item
 */
final class SetAnonymousListener implements ActionListener {

	private final GUI gui;

	SetAnonymousListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		// The event source must be an AbstractButton, or this cast throws ClassCastException.
		gui.popupComponent.setAnonymous(((AbstractButton)e.getSource()).isSelected());

		gui.gridChanged(true);

		gui.undoManager.valueChanged();

		// The workspace layout is refreshed only when the current layout reports isHideAnonymous
		// as true.
		if(gui.currentLayout.isHideAnonymous())
			gui.workspace.updateLayout(gui.currentLayout);
	}

}
