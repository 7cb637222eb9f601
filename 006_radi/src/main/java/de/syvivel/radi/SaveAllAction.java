/*
 * Swing action that calls saveAll on its GUI with false and then returns focus to the drawing
 * panel.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveAllAction extends AbstractAction {

	final GUI gui;

	SaveAllAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}
	
	public void actionPerformed(ActionEvent e) {
		gui.saveAll(false);
		gui.drawPanel.requestFocusInWindow();
	}
}
