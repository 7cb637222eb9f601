/*
 * Edits a JTextArea's text through a dialog opened on the bound component's text area; with no
 * bound component nothing happens. The returned string becomes the new value, and a change fires
 * only when it differs from newValue. A null result leaves everything as is.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.EditTextAreaDialog;
import de.syvivel.radi.GUI;

import java.awt.Component;

import javax.swing.JTextArea;

class TextAreaEditor extends LabelEditor {
	TextAreaEditor(GUI gui) {
		super(gui);
	}
	
    public Component getCustomEditor() {
        if(layoutComponent == null) return null;        
        
        String result = EditTextAreaDialog.showDialog(gui,
        		(JTextArea)layoutComponent.getComponent());
        
        if(result == null) return null;
        
        // Don't fire property change, if nothing changed
        if(result.equals(newValue)) return null;
        
        setValue(result);
        firePropertyChange();
        
        return null;
    }
	
    public void setValue(Object value) {
		if (firstTime) {
			firstTime = false;
			oldValue = value;
		}
	    
		if (Introspect.UNDEFINED.equals(value)) {
			editor.setText("");
			return;
		}
	    
		newValue = value;
		if (value == null) {
		    editor.setText("");
		} else {
		    // The cast assumes a String; any other type throws ClassCastException.
		    editor.setText((String) value);
		}
    }
    
	public Object parse(String s) {
		return s;
	}
}
