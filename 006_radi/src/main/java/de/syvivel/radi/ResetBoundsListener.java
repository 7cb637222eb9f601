/*
 * Action handler tied to one LayeredPaneContainer. Any action event resets the bounds of that
 * container's components, ignoring the GUI and the event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetBoundsListener implements ActionListener {
    final GUI.DrawPanel dp;
    private final LayeredPaneContainer container;

    ResetBoundsListener(GUI.DrawPanel dp, LayeredPaneContainer container) {
        this.dp = dp;
        this.container = container;
    }

    public void actionPerformed(ActionEvent e) {
        container.resetComponentBounds();
    }
}
