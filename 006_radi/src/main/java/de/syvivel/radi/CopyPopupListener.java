/*
 * Action handler that calls copyPopup with the layout component of the popup container of the
 * GUI's popupComponent, read when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyPopupListener implements ActionListener {
    final GUI.DrawPanel dp;

    CopyPopupListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.copyPopup(this.dp.gui.popupComponent.getPopupContainer().getLayoutComponent());
    }
}
