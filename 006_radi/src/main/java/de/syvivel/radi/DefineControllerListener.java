/*
 * Action handler bound to one CardPanelContainer. Any action event asks that card panel to define
 * its controller, without reading the event or the GUI.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefineControllerListener implements ActionListener {
    final GUI.DrawPanel dp;
    private final CardPanelContainer cardPanel;

    DefineControllerListener(GUI.DrawPanel dp, CardPanelContainer cardPanel) {
        this.dp = dp;
        this.cardPanel = cardPanel;
    }

    public void actionPerformed(ActionEvent e) {
        cardPanel.defineController();
    }
}
