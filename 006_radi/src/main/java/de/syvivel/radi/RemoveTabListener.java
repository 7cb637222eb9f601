/*
 * Action handler that sets the GUI's updateFolderPanels flag. It then removes the tab named by the
 * event's action command from the TabbedPaneContainer behind the popupComponent.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveTabListener implements ActionListener {
    final GUI.DrawPanel dp;

    RemoveTabListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        dp.gui.updateFolderPanels = true;

        ((TabbedPaneContainer) dp.gui.popupComponent.getLayoutContainer()).removeTab(
                e.getActionCommand()
        );
    }
}
