/*
 * Resets the component bounds of the layered pane container supplied at construction, on every
 * action event, ignoring the event's details.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetComponentBoundsAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	private final LayeredPaneContainer container;
	
	ResetComponentBoundsAction(GUI.DrawPanel panel, LayeredPaneContainer pContainer) {
		drawPanel = panel;
		container = pContainer;
	}
	
	public void actionPerformed(ActionEvent e) {
		container.resetComponentBounds();
	}
}
