/*
 * On a close request, saves the dialog's screen position into EditBorderDialog.location while it
 * is still showing, then disposes the dialog.
 */
package de.syvivel.radi.borders;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditBorderDialogWindowListener extends WindowAdapter {
	 
	final EditBorderDialog dialog;
	 
	EditBorderDialogWindowListener(EditBorderDialog dialog) {
		this.dialog = dialog;
	}
	 
	public void windowClosing(WindowEvent we) {
		EditBorderDialog.location = dialog.getLocationOnScreen();
		dialog.dispose();
	}
}
