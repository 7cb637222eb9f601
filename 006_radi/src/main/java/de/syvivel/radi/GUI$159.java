package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$159 extends AbstractAction {

	final GUI gui;

	GUI$159(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Saves the layout with the flags (false, true); GUI$161 passes the reverse pair.
		gui.saveLayout(false, true);
		gui.drawPanel.requestFocusInWindow();
	}
}
