package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GUI$161 extends AbstractAction {

	final GUI gui;

	GUI$161(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Same as GUI$159, but with the flag pair reversed: (true, false).
		gui.saveLayout(true, false);
		gui.drawPanel.requestFocusInWindow();
	}
}
