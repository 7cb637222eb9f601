package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveAndExportLayoutAction extends AbstractAction {

	final GUI gui;

	SaveAndExportLayoutAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Same as SaveLayoutAction, but with the flag pair reversed: (true, false).
		gui.saveLayout(true, false);
		gui.drawPanel.requestFocusInWindow();
	}
}
