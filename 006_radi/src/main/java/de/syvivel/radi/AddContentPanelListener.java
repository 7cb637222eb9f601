/*
 * Action handler that asks the LayeredPaneContainer passed in at construction to add a content
 * panel. It ignores the event and does not use the GUI.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddContentPanelListener implements ActionListener {
    final GUI.DrawPanel dp;
    private final LayeredPaneContainer container;

    AddContentPanelListener(GUI.DrawPanel dp, LayeredPaneContainer container) {
        this.dp = dp;
        this.container = container;
    }

    public void actionPerformed(ActionEvent e) {
        container.addContentPanel();
    }
}
