/*
 * Displays the layout component of the GUI's popupContainer through the GUI's displayComponent
 * method on every action event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowContainerAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	ShowContainerAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent pEvent) {
		drawPanel.gui.displayComponent(drawPanel.gui.popupContainer.getLayoutComponent());
	}
}
