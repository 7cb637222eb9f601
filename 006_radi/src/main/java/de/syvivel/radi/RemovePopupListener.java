/*
 * Action handler that removes the popup of the GUI's popupComponent by passing null to addPopup.
 * It then marks the grid changed and reports popupRemoved to the undo manager.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemovePopupListener implements ActionListener {
    final GUI.DrawPanel dp;

    RemovePopupListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.popupComponent.addPopup(null);
        this.dp.gui.gridChanged(true);
        this.dp.gui.undoManager.popupRemoved();
    }
}
