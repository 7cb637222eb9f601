/*
 * Action handler that inserts a row into the GUI's popupContainer at index popupRow, so the new
 * row takes that index.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertRowListener implements ActionListener {
    final GUI.DrawPanel dp;

    InsertRowListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.insertRow(this.dp.gui.popupContainer, this.dp.popupRow);
    }
}
