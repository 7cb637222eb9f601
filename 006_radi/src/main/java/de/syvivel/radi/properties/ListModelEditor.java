package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;

/**
* A custom property editor for ListModel properties.
*/
class ListModelEditor extends PropertyTableEditor {
	// Attributes
	private String lastSetValue;
	
	// ***************************************************************************
	// ***                  C O N S T R U C T O R                              ***
	// ***************************************************************************
	
	ListModelEditor(GUI gui, ComponentData lc) {
		super(gui);
		
		setLayoutComponent(lc);
	}
	
	// ***************************************************************************
	// ***                I N T E R F A C E   M E T H O D S                    ***
	// ***************************************************************************
	
	/**
	* Returns <code>null</code>.
	*/
	public Component getCustomEditor() {
		// A non-null lastSetValue means the last value was UNDEFINED, so no list editing is
		// offered and null is returned at once.
		if(lastSetValue != null) {
			return null;
		}
		
		// After editList the model is read back from the component, so newValue tracks whatever
		// model the component then holds.
		gui.editList(layoutComponent);
		
		// Only JList and JComboBox components are expected here; any other component fails the
		// JComboBox cast.
		if(layoutComponent.isList()) {
			setValue(((JList)layoutComponent.getComponent()).getModel());
		}
		else {
			setValue(((JComboBox)layoutComponent.getComponent()).getModel());
		}
		
		return null;
	}
	
	/**
	* Returns <code>""</code>.
	*/
	public String getJavaInitializationString() {
		return "";
	}
	
	/**
	* Returns <code>false</code> if the last value set was UNDEFINED.
	*
	* @return boolean
	*/
	public boolean isEditable() {
		if(lastSetValue == null) {
			return true;
		}
		
		return false;
	}
	
	/**
	* Returns lastSetValue if it is not null, <code>"&lt;null&gt;"</code> if
	* newValue==null, <code>Utilities.getShortClassName(newValue.getClass())</code> otherwise.
	*
	* @return String
	*/
	public String getAsText() {
		if(lastSetValue != null) {
			return lastSetValue;
		}
		
		if(newValue == null) {
			return "<null>";
		}
		
		return Utilities.getShortClassName(newValue.getClass());
	}
	
	/**
	* Returns <code>s</code>.
	*/
	public Object parse(String s) {
		return s;
	}
	
	/**
	* If firstTime=true - sets oldValue
	*/
	public void setValue(Object value) {
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}
		
		// UNDEFINED leaves newValue untouched; only the shown text switches and editing is
		// disabled.
		if(Introspect.UNDEFINED.equals(value)) {
			lastSetValue = "<not editable>";
			return;
		}
		
		// Clearing the marker re-enables editing and lets getAsText report the model's class name
		// again.
		lastSetValue = null;
		
		newValue = value;
	}
}
