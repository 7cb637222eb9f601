package de.syvivel.radi.i18n;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** ComponentListener attached to the parent dialog, remembers its location
 */
final class DialogMoveTracker extends ComponentAdapter {
	final DefinePFsDialog dialog;
	
	DialogMoveTracker(DefinePFsDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * The position is stored in a static field, so all DefinePFsDialog instances share it.
	 */
	public void componentMoved(ComponentEvent e) {
		DefinePFsDialog.location = dialog.getLocationOnScreen();
	}
}
