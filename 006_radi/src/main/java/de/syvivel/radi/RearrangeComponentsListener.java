/*
 * Action handler that asks the GUI to rearrange the components of its popupComponent, read when
 * the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RearrangeComponentsListener implements ActionListener {
    final GUI.DrawPanel dp;

    RearrangeComponentsListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.rearrangeComponents(this.dp.gui.popupComponent);
    }
}
