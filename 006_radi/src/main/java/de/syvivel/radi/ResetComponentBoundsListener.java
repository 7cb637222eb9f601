/*
 * Hands the GUI's popup component to the layered pane container for a bounds reset when fired; the
 * draw panel only serves to reach that GUI.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetComponentBoundsListener implements ActionListener {
    final GUI.DrawPanel panel;
    private final LayeredPaneContainer lpc;

    ResetComponentBoundsListener(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	/**
	 * The popup component is read when the action fires, not when the listener is built.
	 */
	public void actionPerformed(ActionEvent e) {
        // Restores the popup component's bounds through its layered pane container.
        lpc.resetComponentBounds(panel.gui.popupComponent);
    }
}
