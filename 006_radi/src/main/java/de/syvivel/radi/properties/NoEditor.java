package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;

/**
 * Read-only display for a property without an editor; the declared type is shown in parentheses
 * before the value.
 */
class NoEditor extends LabelEditor {
	// Attributes
	private Class type;
	
	// ***************************************************************************
	// ***                  C O N S T R U C T O R                              ***
	// ***************************************************************************
	
	NoEditor(GUI gui, Class type) {
		super(gui);
		
		this.type = type;
	}
	
	// ***************************************************************************
	// ***                 E V E N T   H A N D L I N G                         ***
	// ***************************************************************************
	
	public void setValue(Object value) {
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}
		
		// UNDEFINED blanks the label and leaves newValue as it was.
		if(Introspect.UNDEFINED.equals(value)) {
			editor.setText("");
			return;
		}
		
		newValue = value;
		
		String s = null;
		
		// Null shows as "(Type) null" with the short name of the declared type.
		if(value == null) {
			s = new StringBuffer()
				.append("(")
				.append(getShortClassName(type))
				.append(") null")
				.toString();
		}
		else if(value instanceof java.awt.Component) {
			// For components only the class name is shown
			s = value.getClass().getName();
		}
		else {
			// Other values show as "(Type) " plus toString, so the declared type appears even when
			// the runtime class differs.
			s = new StringBuffer()
				.append("(")
				.append(getShortClassName(type))
				.append(") ")
				.append(value.toString())
				.toString();
		}
			
		editor.setText(s);
	}
	
	public Object parse(String s) {
		return s;
	}
	
	public boolean supportsCustomEditor() {
		return false;
	}
	
	public Component getCustomEditor() {
		return null;
	}
	
	public boolean isEditable() {
		return false;
	}
}
