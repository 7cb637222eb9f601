/*
 * Action handler that opens the static component editor of GUI on the GUI's currentInternalPanel,
 * read each time the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditCurrentInternalPanelListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditCurrentInternalPanelListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        GUI.openComponentEditor(this.dp.gui, this.dp.gui.currentInternalPanel);
    }
}
