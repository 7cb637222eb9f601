/*
 * Action handler that opens the static component editor on the GUI's currentInternalPanel, doing
 * the same call as EditCurrentInternalPanelListener.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditInternalPanelListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditInternalPanelListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        GUI.openComponentEditor(this.dp.gui, this.dp.gui.currentInternalPanel);
    }
}
