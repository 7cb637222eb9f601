/*
 * Action handler for menu items that pick a card of its CardPanelContainer. It selects the card
 * for the firing item, marks the document changed, records the card display for undo and refreshes
 * the navigator.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class SelectCardListener implements ActionListener {
    final GUI.DrawPanel dp;
    private final CardPanelContainer cardPanel;

    SelectCardListener(GUI.DrawPanel dp, CardPanelContainer cardPanel) {
        this.dp = dp;
        this.cardPanel = cardPanel;
    }

    public void actionPerformed(ActionEvent e) {
        // Assumes the source is a JMenuItem; any other source throws ClassCastException.
        JMenuItem mi = (JMenuItem) e.getSource();

        if (mi.getIcon() != null) {
            // Items that carry an icon are ignored
            return;
        }

        cardPanel.selectCard(e.getSource());

        dp.gui.documentChanged(true);
        dp.gui.undoManager.displayCard();

        // The navigator may be null. When present it is reset with the current top container in
        // both container arguments.
        if (dp.gui.navigator != null) {
            dp.gui.navigator.setTopContainer(
                dp.gui,
                dp.gui.getTopContainer(),
                dp.gui.getTopContainer()
            );
        }
    }
}
