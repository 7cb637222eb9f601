package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveForwardListener implements ActionListener {
    final GUI.DrawPanel panel;
    private final LayeredPaneContainer lpc;

    MoveForwardListener(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	public void actionPerformed(ActionEvent e) {
        // Shifts the popup component one step with -1; MoveBackwardListener passes +1 for the
        // opposite direction.
        lpc.changePosition(panel.gui.popupComponent, -1);
    }
}
