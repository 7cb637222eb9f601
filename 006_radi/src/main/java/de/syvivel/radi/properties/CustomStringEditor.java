/*
 * Wraps an existing PropertyEditor so that a text field edits its value. Text goes to the wrapped
 * editor for parsing, and the value, text, painting and initialization string are read back from
 * it. setValue tracks whether the property is defined and keeps the inherited oldValue and
 * newValue pair. propertyChange copies the wrapped editor's value into newValue before firing.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

/**
 * A <code>CustomStringEditor</code> delegates
 * parsing, text and painting to an already
 * available <code>PropertyEditor</code>.
 */
class CustomStringEditor extends TextFieldEditor
implements PropertyChangeListener {
	private PropertyEditor customEditor;
	/**
	 * Becomes false when setValue receives Introspect.UNDEFINED; no editor component is then
	 * offered and the text reads empty.
	 */
	private boolean editingAllowed = true;
	
	CustomStringEditor(GUI gui, PropertyEditor customEditor) {
		super(gui);
		
		this.customEditor = customEditor;
	}
	
	public Component getCustomEditor() {
		if(!editingAllowed)
			return null;
		
		return super.getCustomEditor();
	}
    
    public boolean isEditable() {
    	return editingAllowed;
    }
    
    /**
     * Parsing goes through the wrapped editor's setAsText, so the result is whatever value that
     * editor holds afterwards.
     */
    public Object parse(String asText) {
        customEditor.setAsText(asText);
        
        return customEditor.getValue();
    }
    
    public String getAsText() {
    	if(!editingAllowed)
    		return "";
    	
        return customEditor.getAsText();
    }

    public boolean isPaintable() {
        return customEditor.isPaintable();
    }

    public void paintValue(Graphics g, Rectangle box) {
        customEditor.paintValue(g, box);
    }

    public String getJavaInitializationString() {
    	return PropertyEditorFactory.getJavaInitializationString(
    			customEditor.getValue());
    }
	
	public Object getValue() {
		return customEditor.getValue();
	}
    
    public void setValue(Object value) {
    	if(Introspect.UNDEFINED.equals(value))
    		editingAllowed = false;
    	else
    		editingAllowed = true;
    	
    	// Only the first call records oldValue, so later calls keep the value the edit started
    	// from.
    	if(firstTime) {
    		firstTime = false;
    		oldValue = value;
    	}
    	
    	newValue = value;
    	
    	editor.setText("" + value);
    	
    	// The undefined marker is shown in the text field but never passed on to the wrapped
    	// editor.
    	if(editingAllowed)
    		customEditor.setValue(value);
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
    	newValue = customEditor.getValue();
    	
    	firePropertyChange();
    }
}
