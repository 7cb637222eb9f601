/*
 * Action handler that unlinks the row at index popupRow of the GUI's popupContainer, both read
 * when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnlinkRowListener implements ActionListener {
    final GUI.DrawPanel dp;

    UnlinkRowListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.unlinkRow(this.dp.gui.popupContainer, this.dp.popupRow);
    }
}
