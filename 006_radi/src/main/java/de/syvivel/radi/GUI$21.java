package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GUI$21 implements ActionListener {
    final GUI.DrawPanel panel;
    private final LayeredPaneContainer lpc;

    GUI$21(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	public void actionPerformed(ActionEvent e) {
        // Reveals every hidden component at once; the argument is always true here.
        lpc.showHiddenComponents(true);
    }
}
