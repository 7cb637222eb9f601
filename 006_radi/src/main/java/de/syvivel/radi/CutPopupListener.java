/*
 * Action handler that calls cutPopup with two arguments: the layout component of the
 * popupComponent's popup container, and the popupComponent itself.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CutPopupListener implements ActionListener {
    final GUI.DrawPanel dp;

    CutPopupListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.cutPopup(this.dp.gui.popupComponent.getPopupContainer().getLayoutComponent(), this.dp.gui.popupComponent);
    }
}
