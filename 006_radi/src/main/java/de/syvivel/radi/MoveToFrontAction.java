/*
 * Moves the GUI's popup component to the front of the given container. It then marks the grid as
 * changed and records the move with the undo manager.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveToFrontAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	private final LayeredPaneContainer container;
	
	MoveToFrontAction(GUI.DrawPanel panel, LayeredPaneContainer pContainer) {
		drawPanel = panel;
		container = pContainer;
	}
	
	public void actionPerformed(ActionEvent e) {
		container.moveToFront(drawPanel.gui.popupComponent);
		
		// The grid change and the undo record come after the container has been reordered.
		drawPanel.gui.gridChanged(true);
		
		drawPanel.gui.undoManager.moveToFront();
	}
}
