/*
 * Action handler that opens the tab editor for the GUI's popupComponent, read when the action
 * fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditTabsListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditTabsListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.editTabs(this.dp.gui.popupComponent);
    }
}
