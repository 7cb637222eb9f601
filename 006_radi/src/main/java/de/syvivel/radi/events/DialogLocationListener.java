/*
 * Stores the dialog's on-screen position after every move in the static
 * DefinePropertyChangeListenerDialog.location, so the next dialog opens where the last one was
 * left.
 */
package de.syvivel.radi.events;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogLocationListener extends ComponentAdapter {
    final DefinePropertyChangeListenerDialog dialog;

    DialogLocationListener(DefinePropertyChangeListenerDialog dialog) {
        super();
        
        this.dialog = dialog;
    }

    public void componentMoved(ComponentEvent e) {
        DefinePropertyChangeListenerDialog.location = dialog.getLocationOnScreen();
    }
}
