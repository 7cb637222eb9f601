/*
 * Action handler that ignores the event and asks the GUI to switch its currently selected columns.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwitchColumnsListener implements ActionListener {
    final GUI.DrawPanel dp;

    SwitchColumnsListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.switchSelectedColumns();
    }
}
