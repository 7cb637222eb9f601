/*
 * Edits a KeyStroke property through a dialog and shows it as text, parsing typed text with
 * Utilities.getKeyStroke().
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;

import javax.swing.KeyStroke;

class KeyStrokeEditor extends LabelEditor {
	KeyStrokeEditor(GUI gui) {
		super(gui);
	}
	
	public Component getCustomEditor() {
		KeyStroke keyStroke = null;
		// The dialog opens only when the cell shows text. After an UNDEFINED value the cell is
		// empty, and the property is set to null without a dialog.
		if(editor.getText().length() > 0) {
			// Returns null if dialog is canceled
			keyStroke = EditKeyStrokeDialog.showDialog(gui, (KeyStroke)newValue);
			// Cancel or an unchanged stroke ends editing without firing.
			if((keyStroke == null) || keyStroke.equals(newValue)) {
				propertyCellEditor.cancelCellEditing();
				return null;
			}
			
			// A returned stroke with key code 65481 is stored as null.
			if (keyStroke.getKeyCode() == 65481) keyStroke = null;
		}
		
		setValue(keyStroke);
		firePropertyChange();
		
		return null;
	}

	// We need to parse text
	public Object parse(String s) {
		return Utilities.getKeyStroke(s);
	}
	
	// Shows "<none>" for null and clears the editor if value is
	// Introspect.UNDEFINED
	public void setValue(Object newValue) {
		if(firstTime) {
			firstTime = false;
			oldValue = newValue;
		}
		
		if(Introspect.UNDEFINED.equals(newValue)) {
			editor.setText("");
			return;
		}
		
		this.newValue = newValue;
		
		if(newValue == null) editor.setText("<none>");
		else {
			KeyStroke keyStroke = (KeyStroke)newValue;
			editor.setText(Utilities.keyStrokeToString(keyStroke));
		}
	}
}
