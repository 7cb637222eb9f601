/*
 * Action handler that opens the property editor for the popup container of the GUI's
 * popupComponent, read when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditPopupPropertiesListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditPopupPropertiesListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.editPopupProperties(this.dp.gui.popupComponent.getPopupContainer());
    }
}
