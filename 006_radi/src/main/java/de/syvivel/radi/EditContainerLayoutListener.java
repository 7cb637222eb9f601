/*
 * Action handler that opens the static component editor of GUI on the layout component of the
 * GUI's currentContainer, looked up each time the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditContainerLayoutListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditContainerLayoutListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        GUI.openComponentEditor(
            this.dp.gui,
            this.dp.gui.currentContainer.getLayoutComponent()
        );
    }
}
