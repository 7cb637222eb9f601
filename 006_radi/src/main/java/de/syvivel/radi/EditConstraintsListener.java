/*
 * Action handler that opens constraint editing for the GUI's popupComponent, read when the action
 * fires rather than at construction.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditConstraintsListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditConstraintsListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.editConstraints(this.dp.gui.popupComponent);
    }
}
