package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveToBackListener implements ActionListener {
    final GUI.DrawPanel panel;
	private final LayeredPaneContainer lpc;

    MoveToBackListener(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	public void actionPerformed(ActionEvent e) {
		// Order matters: move the popup component back, redraw the grid, then call
		// undoManager.moveToBack.
		lpc.moveToBack(panel.gui.popupComponent);
		panel.gui.gridChanged(true);
		panel.gui.undoManager.moveToBack();
    }
}
