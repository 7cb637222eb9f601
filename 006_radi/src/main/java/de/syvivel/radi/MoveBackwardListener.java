package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveBackwardListener implements ActionListener {
    final GUI.DrawPanel panel;
    private final LayeredPaneContainer lpc;

    MoveBackwardListener(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	public void actionPerformed(ActionEvent e) {
        // The opposite step of MoveForwardListener: +1 shifts the popup component the other way.
        lpc.changePosition(panel.gui.popupComponent, 1);
    }
}
