/*
 * Action handler that ignores the event and asks the GUI reached through dp to select its top
 * container.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectTopContainerListener implements ActionListener {
    final GUI.DrawPanel dp;

    SelectTopContainerListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.selectTopContainer();
    }
}
