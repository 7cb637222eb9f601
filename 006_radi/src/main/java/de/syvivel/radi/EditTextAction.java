/*
 * Picks a text editor for the GUI's popup component, depending on whether the GUI allows direct
 * text editing of it.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditTextAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditTextAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// When direct text editing is not allowed, editPFData receives the component with true.
		// Otherwise the edit-text-field window opens with false.
		if(!drawPanel.gui.isTextEditingAllowed(drawPanel.gui.popupComponent)) {
			drawPanel.gui.editPFData(drawPanel.gui.popupComponent, true);
		}
		else {
			drawPanel.gui.showEditTextFieldWindow(drawPanel.gui.popupComponent, false);			
		}
	}
}
