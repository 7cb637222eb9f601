package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FixedSizeAction extends AbstractAction {
	final GUI gui;

	FixedSizeAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Forwards the event itself to fixedSize, matching MinimumSizeAction and PreferredSizeAction.
		gui.fixedSize(e);
	}
}
