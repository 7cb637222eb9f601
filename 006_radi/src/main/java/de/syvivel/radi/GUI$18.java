package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GUI$18 implements ActionListener {
    final GUI.DrawPanel panel;
    private final LayeredPaneContainer lpc;

    GUI$18(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	public void actionPerformed(ActionEvent e) {
        // The opposite step of GUI$17: +1 shifts the popup component the other way.
        lpc.changePosition(panel.gui.popupComponent, 1);
    }
}
