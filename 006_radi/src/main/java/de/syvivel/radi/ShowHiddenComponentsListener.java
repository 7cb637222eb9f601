/*
 * Bound at construction to a single LayeredPaneContainer instead of the GUI. Each action calls
 * showHiddenComponents(true) on that container.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHiddenComponentsListener implements ActionListener {
	
	private final LayeredPaneContainer container;
	
	ShowHiddenComponentsListener(LayeredPaneContainer container) {
		this.container = container;
	}

	public void actionPerformed(ActionEvent e) {
		container.showHiddenComponents(true);
	}

}
