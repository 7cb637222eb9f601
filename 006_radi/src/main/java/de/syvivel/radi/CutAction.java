/*
 * Swing action that calls cut() on the GUI it was built with for every event; the name argument
 * becomes its Action.NAME text.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CutAction extends AbstractAction {
	final GUI gui;

	CutAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.cut();
	}
}
