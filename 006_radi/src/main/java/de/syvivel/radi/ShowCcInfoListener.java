/*
 * Action handler that calls showCCInfo on the GUI for its popupComponent, read when the action
 * fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowCcInfoListener implements ActionListener {
    final GUI.DrawPanel dp;

    ShowCcInfoListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.showCCInfo(this.dp.gui.popupComponent);
    }
}
