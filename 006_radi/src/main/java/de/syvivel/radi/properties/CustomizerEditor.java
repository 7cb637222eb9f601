/*
 * Creates a Customizer of the configured class when the table asks for an editor component, then
 * opens it for the edited component in a modal dialog. Property changes from the customizer are
 * relayed as new events whose source is this editor. The table cell itself only shows a label
 * text, and no component is ever returned for in-place editing.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Logger;

import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Opens a <code>Customizer</code> of the given
 * class for the edited component.
 */
class CustomizerEditor extends PropertyTableEditor
implements PropertyChangeListener {
	private Class customizerClass;
	private boolean editingAllowed = true;
	
	CustomizerEditor(GUI gui, Class customizerClass) {
		super(gui);
		
		this.customizerClass = customizerClass;
	}
	
    public Object parse(String asText) {
       return asText;
    }
    
    public String getAsText() {
    	if(editingAllowed)
    		return "Customize...";
    	else
    		return "Not editable";
    }
	
	public Component getCustomEditor() {
		if(!editingAllowed)
			return null;
		
		try {
			// A new instance comes from the no-argument constructor on each request; failures here
			// or in setObject are logged and reported to the user.
			Customizer customizer = (Customizer)customizerClass.newInstance();
			Component target = layoutComponent.getComponent();
			
			// The listener is attached before setObject, so any change fired while the customizer
			// takes its target is also relayed.
			customizer.addPropertyChangeListener(this);
			customizer.setObject(target);
			
			new CustomizerDialog(gui, customizer);
		}
		catch(Exception e) {
			Logger.log("Error instantiating Customizer "
					+ customizerClass.getName(), e);
			String msg = "Error instantiating Customizer "
					+ customizerClass.getName() + ".\n"
					+ e.toString() + "\n"
					+ "(See error log for details)";
			gui.showCancel(msg);
		}
		
		// Null is returned on every path because editing happens in the modal dialog, which has
		// closed by the time this line runs.
		return null;
	}
    
    public boolean isEditable() {
    	return editingAllowed;
    }
    
    public void setValue(Object value) {
    	if(Introspect.UNDEFINED.equals(value))
    		editingAllowed = false;
    	else
    		editingAllowed = true;
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
    	oldValue = evt.getOldValue();
    	newValue = evt.getNewValue();
    	
    	// The event is rebuilt with this editor as its source, keeping the customizer's property
    	// name and values.
    	firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(),
    			oldValue, newValue));
    }
}
