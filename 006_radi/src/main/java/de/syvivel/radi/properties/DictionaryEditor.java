/*
 * Shows a Dictionary property as a label reading "Edit..." or "<null>" and hands the actual
 * editing to the GUI's label table editor for the component given at construction. The value only
 * changes through setValue. parse returns null while the label shows "<null>" and the current
 * value otherwise.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;

import java.awt.Component;
import java.util.Dictionary;

/**
 * A basic editor for <code>Dictionary</code>.
 * Used by JLabel.labelTable and
 * JSlider.labelTable.<br> 
 */
class DictionaryEditor extends LabelEditor {
	DictionaryEditor(GUI gui, ComponentData lc) {
		super(gui);
		
		setLayoutComponent(lc);
	}
	
	/* (non-Javadoc)
	 * @see de.syvivel.radi.properties.PropertyTableEditor#getCustomEditor()
	 */
	public Component getCustomEditor() {
		// Without a target component there is nothing to edit.
		if(layoutComponent == null)
			return null;
		
		gui.editLabelTable(layoutComponent);
		
		return null;
	}
    
    public Object parse(String asText) {
    	// The field's current text decides the result; the asText argument is not consulted.
    	if(editor.getText().equals("<null>"))
    		return null;
        
        return newValue;
    }
    
    public String getJavaInitializationString() {
    	if(newValue == null)
    		return "null";
    	
    	// Initialization code is produced only for Dictionary values; anything else yields "???".
    	if(newValue instanceof Dictionary)
    		return LabelTableEditor
    				.getJavaInitializationString((Dictionary)newValue);
    	else
    		return "???";
    }
    
    public void setValue(Object value) {
    	if(firstTime) {
    		firstTime = false;
    		oldValue = value;
    	}
    	
    	if(Introspect.UNDEFINED.equals(value)) {
    		editor.setText("");
    		
    		return;
    	}
    	
    	newValue = value;
    	
    	if(value == null)
    		editor.setText("<null>");
    	else
    		editor.setText("Edit...");
    }
}
