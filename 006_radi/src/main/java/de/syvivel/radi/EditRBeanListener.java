/*
 * Action handler that calls editRBean on the GUI's currentLayout, ignoring both the event and the
 * popup selection.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditRBeanListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditRBeanListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.currentLayout.editRBean();
    }
}
