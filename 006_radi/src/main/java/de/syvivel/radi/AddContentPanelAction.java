/*
 * Creates a new content panel in the layered pane container given at construction. It does this on
 * every action event and ignores the event's details.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddContentPanelAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	private final LayeredPaneContainer container;
	
	AddContentPanelAction(GUI.DrawPanel panel, LayeredPaneContainer pContainer) {
		drawPanel = panel;
		container = pContainer;
	}

	public void actionPerformed(ActionEvent pEvent) {
		container.addContentPanel();
	}
}
