/*
 * Swing action that has its GUI build a test frame, passing false, then returns keyboard focus to
 * the drawing panel.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TestLayoutAction extends AbstractAction {
	final GUI gui;

	TestLayoutAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.createTestFrame(false);
		gui.drawPanel.requestFocusInWindow();
	}
}
