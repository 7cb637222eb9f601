/*
 * Combo box editor with a side button. Editing stays open when focus moves from the combo to that
 * button, and any other focus loss cancels the cell edit.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.event.FocusEvent;

import javax.swing.JButton;

abstract class ComboBoxButtonEditor extends ComboBoxEditor {
	protected JButton theButton;

	ComboBoxButtonEditor(GUI gui) {
		super(gui);
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		if(theButton != null 
		   && theButton.equals(e.getOppositeComponent())) {
			// do not cancel editing on a click on theButton
			return;
		}
		
		propertyCellEditor.cancelCellEditing();
	}

}
