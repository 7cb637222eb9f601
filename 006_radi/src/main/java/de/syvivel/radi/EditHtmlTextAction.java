/*
 * Opens HTML text editing for the GUI's current popup component, passing that component to
 * editHTMLText on each event.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditHtmlTextAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditHtmlTextAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.editHTMLText(drawPanel.gui.popupComponent);
	}
}
