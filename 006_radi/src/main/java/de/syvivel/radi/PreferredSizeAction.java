package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreferredSizeAction extends AbstractAction {
	final GUI gui;

	PreferredSizeAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the event itself to preferredSize, as MinimumSizeAction does for minimumSize.
		gui.preferredSize(e);
	}
}
