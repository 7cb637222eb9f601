/*
 * Action handler that inserts a column into the GUI's popupContainer at index popupColumn, so the
 * new column takes that index.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertColumnListener implements ActionListener {
    final GUI.DrawPanel dp;

    InsertColumnListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.insertColumn(this.dp.gui.popupContainer, this.dp.popupColumn);
    }
}
