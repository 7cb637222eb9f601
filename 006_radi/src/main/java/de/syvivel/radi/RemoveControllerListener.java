/*
 * Action handler that clears the controller definition of its CardPanelContainer by setting it to
 * null. It then marks the GUI's grid changed and reports the removal to the undo manager, in that
 * order.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveControllerListener implements ActionListener {
    final GUI.DrawPanel dp;
    private final CardPanelContainer cardPanel;

    RemoveControllerListener(GUI.DrawPanel dp, CardPanelContainer cardPanel) {
        this.dp = dp;
        this.cardPanel = cardPanel;
    }

    public void actionPerformed(ActionEvent e) {
        cardPanel.setControllerDefinition(null);

        dp.gui.gridChanged(true);
        dp.gui.undoManager.controllerRemoved();
    }
}
