/*
 * Swing action that calls deleteSelectedComponents() on the GUI it was built with for every event,
 * ignoring the event itself; the name argument becomes its Action.NAME text.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteSelectedComponentsAction extends AbstractAction {
	final GUI gui;

	DeleteSelectedComponentsAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.deleteSelectedComponents();
	}
}
