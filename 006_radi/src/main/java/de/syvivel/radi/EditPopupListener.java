/*
 * Action handler that opens the popup editor for the popup container of the GUI's popupComponent.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditPopupListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditPopupListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.editPopup(this.dp.gui.popupComponent.getPopupContainer());
    }
}
