/*
 * Copies the dialog's on-screen position into the static EditBorderDialog.location after each
 * move, so the field holds the latest position.
 */
package de.syvivel.radi.borders;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class EditBorderDialogMoveListener extends ComponentAdapter {
	 
	final EditBorderDialog dialog;
	 
	EditBorderDialogMoveListener(EditBorderDialog dialog) {
		this.dialog = dialog;
	}
	 
	public void componentMoved(ComponentEvent e) {
		EditBorderDialog.location = dialog.getLocationOnScreen();
	}
}
