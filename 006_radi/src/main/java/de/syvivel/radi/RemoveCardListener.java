/*
 * Action handler bound to one CardPanelContainer. It passes the event source itself to removeCard,
 * so the card removed depends on which item fired the event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveCardListener implements ActionListener {
    final GUI.DrawPanel dp;
    private final CardPanelContainer cardPanel;

    RemoveCardListener(GUI.DrawPanel dp, CardPanelContainer cardPanel) {
        this.dp = dp;
        this.cardPanel = cardPanel;
    }

    public void actionPerformed(ActionEvent e) {
        cardPanel.removeCard(e.getSource());
    }
}
