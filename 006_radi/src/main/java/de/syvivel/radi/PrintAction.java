/*
 * Swing action that passes the GUI's thePanel to PrintLayoutDialog.printLayout; the event itself
 * is not used.
 */
package de.syvivel.radi;

import de.syvivel.radi.print.PrintLayoutDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrintAction extends AbstractAction {

	final GUI gui;

	PrintAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		PrintLayoutDialog.printLayout(gui.thePanel);
	}
}
