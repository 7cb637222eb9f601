/*
 * Action handler that inserts a column at popupColumn + 1, after the column at popupColumn. For
 * example, popupColumn 2 inserts at index 3.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertColumnRightListener implements ActionListener {
    final GUI.DrawPanel dp;

    InsertColumnRightListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.insertColumn(this.dp.gui.popupContainer, this.dp.popupColumn + 1);
    }
}
