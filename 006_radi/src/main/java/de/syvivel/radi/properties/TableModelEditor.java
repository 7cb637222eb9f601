/*
 * Shows a JTable's model as its short class name and edits it through the GUI's table model editor
 * rather than typed text. An UNDEFINED value sets a marker that replaces the class name and makes
 * the property non-editable. Any other setValue clears it.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;

import javax.swing.JTable;

// Used for javax.swing.JTable.model
class TableModelEditor extends PropertyTableEditor {
    /**
     * Non-null only while the last value set was UNDEFINED; then getAsText returns it and
     * getCustomEditor does nothing.
     */
    private String lastSetValue;
	
    TableModelEditor(GUI gui, ComponentData lc) {
		super(gui);
		
		setLayoutComponent(lc);
	}

    public Component getCustomEditor() {
        if(lastSetValue != null) return null;

        gui.editTableModel(layoutComponent);
  	    // Picks up whichever model the table holds once editing is done.
  	    setValue(((JTable)layoutComponent.getComponent()).getModel());
  	    
        return null;
    }
    
    /**
     * No initialization code is produced for this property.
     */
    public String getJavaInitializationString() {
		return "";
	}

    public boolean isEditable() {
        if(lastSetValue == null) return true;
        
        return false;
    }

    public String getAsText() {
        if(lastSetValue != null) return lastSetValue;
        
        if(newValue == null) return "<null>";
        
        return Utilities.getShortClassName(newValue.getClass());
    }

    public Object parse(String s) {
		return s;
	}

	public void setValue(Object value) {
	    if (firstTime) {
			firstTime = false;
			oldValue = value;
	    }
	    
	    if (Introspect.UNDEFINED.equals(value)) {
			lastSetValue = "<not editable>";
			return;
	    }

        lastSetValue = null;

		newValue = value;
	}
}
