/*
 * Action handler that ignores the event and asks the GUI to switch its currently selected rows.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwitchRowsListener implements ActionListener {
    final GUI.DrawPanel dp;

    SwitchRowsListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.switchSelectedRows();
    }
}
