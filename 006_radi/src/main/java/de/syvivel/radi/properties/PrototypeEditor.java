/*
 * Text-field editor that stores the empty string for null and returns null for an empty value, so
 * a cleared field means no prototype.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

class PrototypeEditor extends TextFieldEditor
{
	PrototypeEditor(GUI gui)
	{
		super(gui);
	}
		
	public Object getValue()
	{
		if(newValue.equals("")) return null;
		
		return newValue;
	}
	
	public void setValue(Object value)
	{
		if(firstTime)
		{
			firstTime = false;
			oldValue = value;
		}
		
		// UNDEFINED only clears the field and leaves newValue as it was.
		if(Introspect.UNDEFINED.equals(value))
		{
			editor.setText("");
			return;
		}
		
		if(value == null) value = "";
		
		this.newValue = value;
		editor.setText(value.toString());
	}
}
