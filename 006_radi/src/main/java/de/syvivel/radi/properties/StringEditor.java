/*
 * Plain text-field editor for String properties, where null is stored and shown as the empty
 * string.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

class StringEditor extends TextFieldEditor
{
	StringEditor(GUI gui)
	{
		super(gui);
	}

	public void setValue(Object value)
	{
		if(firstTime)
		{
			firstTime = false;
			oldValue = value;
		}
		
		// UNDEFINED clears the field without changing newValue.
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
