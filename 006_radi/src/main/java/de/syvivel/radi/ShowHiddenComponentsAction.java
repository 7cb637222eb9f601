/*
 * Asks the layered pane container given at construction to show its hidden components, always
 * passing true, whenever the action fires.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHiddenComponentsAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	private final LayeredPaneContainer container;
	
	ShowHiddenComponentsAction(GUI.DrawPanel panel, LayeredPaneContainer pContainer) {
		drawPanel = panel;
		container = pContainer;
	}
	
	public void actionPerformed(ActionEvent e) {
		container.showHiddenComponents(true);
	}
}
