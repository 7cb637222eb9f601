/*
 * Action handler that inserts a row at popupRow + 1, below the row at popupRow. For example,
 * popupRow 0 inserts at index 1.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertRowBelowListener implements ActionListener {
    final GUI.DrawPanel dp;

    InsertRowBelowListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.insertRow(this.dp.gui.popupContainer, this.dp.popupRow + 1);
    }
}
