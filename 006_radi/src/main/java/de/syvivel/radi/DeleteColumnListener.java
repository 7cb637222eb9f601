/*
 * Action handler that deletes a column of the GUI's popupContainer at the index dp holds in
 * popupColumn when the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteColumnListener implements ActionListener {
    final GUI.DrawPanel dp;

    DeleteColumnListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.deleteClickedColumn(this.dp.gui.popupContainer, this.dp.popupColumn);
    }
}
