package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveLayoutAction extends AbstractAction {

	final GUI gui;

	SaveLayoutAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Saves the layout with the flags (false, true); SaveAndExportLayoutAction passes the reverse pair.
		gui.saveLayout(false, true);
		gui.drawPanel.requestFocusInWindow();
	}
}
