/*
 * Chooses a JTree selection model from three names in a combo box and turns the chosen name into a
 * new model instance. setValue selects the name matching the value's type, and getValue converts a
 * String value through parse, so callers get a model object either way.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.tree.DefaultTreeSelectionModel;

class TreeSelectionModelEditor extends ComboBoxEditor {
	private Object[] items = {
		"DefaultTreeSelectionModel",
		"TreeContiguousSelectionModel",
		"TreeSingleSelectionModel"};
	
	TreeSelectionModelEditor(GUI gui) {
		super(gui);
		
		editor = new JComboBox<Object>(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		editor.addFocusListener(this);
	}

	public Object getValue() {
		if(newValue instanceof String) {
			return parse((String)newValue);
		}
		
		return newValue;
	}
	
    public void setValue(Object value) {
	    if (firstTime) {
			firstTime = false;
			oldValue = value;
	    }
	    
	    if (Introspect.UNDEFINED.equals(value)) {
			editor.setSelectedIndex(-1);
			return;
	    }
	    
		newValue = value;
		String s = null;
		// Subclasses are tested before DefaultTreeSelectionModel because both extend it; in the
		// other order each would show as the default.
		if(value instanceof TreeContiguousSelectionModel) {
			s = "TreeContiguousSelectionModel";
		} else if(value instanceof TreeSingleSelectionModel) {
			s = "TreeSingleSelectionModel";
		} else if(value instanceof DefaultTreeSelectionModel) {
			s = "DefaultTreeSelectionModel";
		} else {
			// Any other type selects "???", which is not among the items.
			s = "???";
		}
		
		editor.setSelectedItem(s);
	}

	public Object parse(String s) {
		// Each call builds a new model, so two getValue calls on the same String return different
		// objects; unknown names give DefaultTreeSelectionModel.
		if(s.equals("TreeContiguousSelectionModel")) {
			return new TreeContiguousSelectionModel();
		} else if(s.equals("TreeSingleSelectionModel")) {
			return new TreeSingleSelectionModel();
		}
		
		return new DefaultTreeSelectionModel();
	}

}
