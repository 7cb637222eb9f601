/*
 * Action handler that opens inner class settings for the GUI's popupComponent. It also passes the
 * GUI's current top container as the second argument.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditInnerClassSettingsListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditInnerClassSettingsListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.editInnerClassSettings(
            this.dp.gui.popupComponent,
            this.dp.gui.getTopContainer()
        );
    }
}
