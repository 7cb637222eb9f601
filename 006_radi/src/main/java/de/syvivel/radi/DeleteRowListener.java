/*
 * Action handler that deletes a row of the GUI's popupContainer at the index dp holds in popupRow
 * when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteRowListener implements ActionListener {
    final GUI.DrawPanel dp;

    DeleteRowListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.deleteClickedRow(this.dp.gui.popupContainer, this.dp.popupRow);
    }
}
