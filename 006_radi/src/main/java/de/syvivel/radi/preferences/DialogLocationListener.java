/*
 * Records the preferences dialog's on-screen position in the static PreferencesDialog.location
 * every time the dialog is moved.
 */
package de.syvivel.radi.preferences;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogLocationListener extends ComponentAdapter {
	final PreferencesDialog dialog;

	DialogLocationListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	public void componentMoved(ComponentEvent e) {
		PreferencesDialog.location = dialog.getLocationOnScreen();
	}
}
