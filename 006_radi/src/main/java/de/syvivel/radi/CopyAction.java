/*
 * Swing action that calls copy() on the GUI it was built with for every event; the name argument
 * becomes its Action.NAME text.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CopyAction extends AbstractAction {
	final GUI gui;

	CopyAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.copy();
	}
}
