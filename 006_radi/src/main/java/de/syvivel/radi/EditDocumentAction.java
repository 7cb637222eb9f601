/*
 * Swing action with a caller-given name that hands the GUI's selectedComponent, read when the
 * event fires rather than at construction, to editDocument.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditDocumentAction extends AbstractAction {
	final GUI gui;

	EditDocumentAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gui.editDocument(gui.selectedComponent);
	}
}
