package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$223 extends AbstractAction {
	final GUI gui;

	GUI$223(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Builds the test frame with false, then returns focus to the draw panel.
		gui.createTestFrame(false);
		gui.drawPanel.requestFocusInWindow();
	}
}
