/*
 * Edits a list selection model property through a combo box of three model names. setValue maps
 * the current model object to its name for display, and getValue turns a name held in newValue
 * back into a model through parse. oldValue is taken from the first setValue call only, while
 * newValue follows the latest call.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;

class ListSelectionModelEditor extends ComboBoxEditor {
	// Attributes
	private Object[] items = {
		"DefaultListSelectionModel",
		"ContiguousSelectionModel",
		"SingleSelectionModel"
	};
	
	// ***************************************************************************
	// ***                  C O N S T R U C T O R                              ***
	// ***************************************************************************
	
	ListSelectionModelEditor(GUI gui) {
		super(gui);
		
		editor = new JComboBox<>(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		editor.addFocusListener(this);
	}
	
	// ***************************************************************************
	// ***                 E V E N T   H A N D L I N G                         ***
	// ***************************************************************************
	
	public Object getValue() {
		// A String here is a name from the combo list, and each call builds a fresh model, so two
		// calls never return the same instance.
		if(newValue instanceof String) {
			return parse((String)newValue);
		}
		
		return newValue;
	}
	
	public void setValue(Object value) {
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}

		// An UNDEFINED value only clears the selection; newValue keeps what it held before.
		if(Introspect.UNDEFINED.equals(value)) {
			editor.setSelectedIndex(-1);
			return;
		}
		
		newValue = value;
		
		String s = null;
		
		// These two types are tested before DefaultListSelectionModel, so if either one extends
		// it, its instances still get their own name.
		if(value instanceof ContiguousSelectionModel) {
			s = "ContiguousSelectionModel";
		}
		else if(value instanceof SingleSelectionModel) {
			s = "SingleSelectionModel";
		}
		else if(value instanceof DefaultListSelectionModel) {
			s = "DefaultListSelectionModel";
		}
		else {
			s = "???";
		}
		
		editor.setSelectedItem(s);
	}
	
	public Object parse(String s) {
		if(s.equals("ContiguousSelectionModel")) {
			return new ContiguousSelectionModel();
		}
		
		if(s.equals("SingleSelectionModel")) {
			return new SingleSelectionModel();
		}
		
		// Any other name, "DefaultListSelectionModel" included, falls through to the default
		// model.
		return new DefaultListSelectionModel();
	}
}
