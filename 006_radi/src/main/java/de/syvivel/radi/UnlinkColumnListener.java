/*
 * Action handler that unlinks the column at index popupColumn of the GUI's popupContainer, both
 * read when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnlinkColumnListener implements ActionListener {
    final GUI.DrawPanel dp;

    UnlinkColumnListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.unlinkColumn(this.dp.gui.popupContainer, this.dp.popupColumn);
    }
}
