/*
 * Action handler that ignores the event and has the GUI reached through dp apply a plain panel to
 * the current selection.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyPanelListener implements ActionListener {
    final GUI.DrawPanel dp;

    ApplyPanelListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.applyPanelToSelection();
    }
}
