/*
 * Wraps an external PropertyEditor for use in the property table. Text, painting, value and
 * initialization string are delegated to it, and editing opens its custom component in a
 * CustomEditorDialog. Changes that the wrapped editor reports are re-fired with this proxy as
 * their source. An UNDEFINED value switches editing off until a defined value arrives.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

class CustomEditorProxy extends PropertyTableEditor 
                 implements PropertyChangeListener {
	private PropertyEditor editor;
	private boolean editingAllowed = true;
	
	CustomEditorProxy(GUI gui, PropertyEditor pe) {
		super(gui);
		
		editor = pe;
		
		editor.addPropertyChangeListener(this);
	}
	
	public PropertyEditor getEditor() {
		return editor;
	}
	
	@Override
	public Component getCustomEditor() {
		if(!editingAllowed) {
			return null;
		}
		
		// The dialog is modal and shows itself, so this returns only after it closes. Both
		// branches return null, so no inline component is supplied.
		new CustomEditorDialog(gui, editor);
		
		return null;
	}
	
	@Override
	public boolean isEditable() {
		return editingAllowed;
	}
  
	@Override
  public Object parse(String s) {
  	editor.setAsText(s);

  	return editor.getValue();
  }

	@Override
	public String getAsText() {
		return editor.getAsText();
	}
	
	@Override
	public boolean isPaintable() {
		return editor.isPaintable();
	}
	
	@Override
	public void paintValue(Graphics g, Rectangle box) {
		editor.paintValue(g, box);
	}
	
	@Override
	public String getJavaInitializationString() {
    return PropertyEditorFactory.getJavaInitializationString(editor.getValue());
	}
	
  @Override
  public Object getValue() {
		 return editor.getValue();
	}
  
  @Override
  public void setValue(Object value) {
  	// UNDEFINED is recorded in newValue but never passed on to the wrapped editor.
  	if(Introspect.UNDEFINED.equals(value)) {
  		// common cell editor is used instead
  		// if !editingAllowed
  		editingAllowed = false;
  	}
  	else {
  		// common cell editor is not used
  		editingAllowed = true;
  	}

  	if(firstTime) {
  		firstTime = false;
  		oldValue = value;
  	}
  	
  	newValue = value;
  	
  	if(editingAllowed) {
  		editor.setValue(value);
  	}
  }
  
	/**
	 * newValue is refreshed from the wrapped editor before re-firing, so it matches what getValue
	 * returns to listeners.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		newValue = editor.getValue();
		
		this.firePropertyChange(new PropertyChangeEvent(
				this,
				evt.getPropertyName(),
				evt.getOldValue(),
				evt.getNewValue()));
	}
	
}
