/*
 * When the action fires, hands the layered pane container's layout component to the GUI as the
 * event target.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LayeredPaneEventTargetListener implements ActionListener {
    final GUI.DrawPanel panel;
    private final LayeredPaneContainer lpc;

    LayeredPaneEventTargetListener(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	public void actionPerformed(ActionEvent e) {
        // The event itself is ignored; only the container's current layout component is used.
        panel.gui.specifyEventTarget(lpc.getLayoutComponent());
	}
}
