/*
 * When the action fires, asks the layered pane container to show its hidden components.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowAllHiddenComponentsListener implements ActionListener {
    final GUI.DrawPanel panel;
    private final LayeredPaneContainer lpc;

    ShowAllHiddenComponentsListener(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	public void actionPerformed(ActionEvent e) {
        // The flag true is passed unchanged on every firing, and the event itself is ignored.
        lpc.showHiddenComponents(true);
    }
}
