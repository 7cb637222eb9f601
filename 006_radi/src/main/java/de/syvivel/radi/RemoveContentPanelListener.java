/*
 * When the action fires, asks the layered pane container to remove its content panel.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveContentPanelListener implements ActionListener {
    final GUI.DrawPanel panel;
    private final LayeredPaneContainer lpc;

    RemoveContentPanelListener(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	public void actionPerformed(ActionEvent e) {
        // The event carries nothing used here, so each firing makes the same call.
        lpc.removeContentPanel();
    }
}
