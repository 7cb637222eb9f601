/*
 * Stores the edit-border dialog's screen position in the shared static EditBorderDialog.location
 * every time the dialog is moved.
 */
package de.syvivel.radi.borders;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class EditBorderDialogLocationListener extends ComponentAdapter {
	
	final EditBorderDialog dialog;
	
	EditBorderDialogLocationListener(EditBorderDialog dialog) {
		this.dialog = dialog;
	}
	
	public void componentMoved(ComponentEvent e) {
		EditBorderDialog.location = dialog.getLocationOnScreen();
	}
}
