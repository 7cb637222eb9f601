package de.syvivel.radi.i18n;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** WindowListener attached to the parent dialog
 */
final class WindowCloseListener extends WindowAdapter {
	final DefinePFsDialog dialog;
	
	WindowCloseListener(DefinePFsDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * The result is cleared before dispose, so closing the window counts as a cancel.
	 */
	public void windowClosing(WindowEvent we) {
		// Closing discards the result
		dialog.result = null;
		dialog.dispose();
	}
}
