/*
 * Lets the user pick one of the tag strings a java.beans.PropertyEditor reports, keeping the
 * chosen text as the value without conversion. setValue selects the entry equal to the value's
 * toString, and UNDEFINED clears the selection.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;
import java.beans.PropertyEditor;

import javax.swing.JComboBox;

/**
 * Combo box editor offering the tags of a property editor.
 */
class TagsEditor extends ComboBoxEditor {
	
	TagsEditor(GUI gui, PropertyEditor pe) {
		super(gui);
		
		editor = new JComboBox<Object>(pe.getTags());
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		editor.addFocusListener(this);
	}
	
	public Object parse(String s) {
		return s;
	}
	
    public String getAsText() {
    	// A null value reads as "<null>" here, while setValue offers "" to the combo box for it.
    	if(newValue == null) return "<null>";
    	
        return newValue.toString();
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
		if(value == null) {
			// "" is only selected if the tags contain an empty string.
			s = "";
		} else {
			s = value.toString();
		}
		
		editor.setSelectedItem(s);
	}

}
