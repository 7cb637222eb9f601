package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;

/**
* Used for <code>Boolean[]</code> arrays (which cannot contain primitives).
*/
class OneDimBooleanArrayEditor extends OneDimArrayEditor {
	// Attributes
	static Class cachedEditedType;

	// ***************************************************************************
	// ***                  C O N S T R U C T O R                              ***
	// ***************************************************************************
	
	OneDimBooleanArrayEditor(GUI gui) {
		super(gui);
	}
	
	// ***************************************************************************
	// ***                 E V E N T   H A N D L I N G                         ***
	// ***************************************************************************

	public Component getCustomEditor() {
		// Custom editor requested
		if(!editable) return null;

		// Show editor; return if canceled
		String[] result =
			OneDimBooleanEditorDialog.showOneDimBooleanEditorDialog(
				gui,
				getEditorTitle(),
				getData(),
				getEditedType());
		
		// A canceled dialog leaves the value untouched.
		if(result == null) return null;
		
		// Set return data to the editor
		setData(result);
		
		// The property table's editor is no
		// longer needed; all its job is done!
		return null;
	}

	/**
	* Returns <code>"&lt;null&gt;"</code> if newValue == null. Otherwise returns
	* a String like <code>"t,f"</code>.
	*
	* @return String
	*/
	public String getJavaInitializationString() {
		if(newValue == null) {
			return "<null>";
		}
		
		Boolean[] array = (Boolean[])newValue;
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		// Entries become "t", "f" or "<NULL>" joined by commas, e.g. {TRUE, null, FALSE} gives
		// "t,<NULL>,f"; an empty array gives "".
		for(int i = 0; i < ((Boolean[])newValue).length; i++) {
			if(array[i] == null) {
				buff.append(comma).append("<NULL>");
			}
			else {
				buff.append(comma).append(array[i].booleanValue() ? "t" : "f");
			}
			
			comma = ",";
		}
		
		return buff.toString();
	}
	
	public String getAsText() {
		if(!editable) {
			return "";
		}
		
		if(newValue == null) {
			return "<null>";
		}
		
		Boolean[] array = (Boolean[])newValue;
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < ((Boolean[])newValue).length; i++) {
			// Display uses Boolean's own text with ", ", e.g. "true, null, false".
			buff.append(comma).append(array[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	private boolean booleanArraysEqual(Boolean[] a1, Boolean[] a2) {
		// Null on either side counts as unequal, so valueChanged deals with the both-null case
		// before calling this.
		if(a1 == null || a2 == null) {
			return false;
		}
		
		if(a1.length != a2.length) {
			return false;
		}
		
		for(int i = 0; i < a1.length; i++) {
			// A null entry matches only another null entry.
			if((a1[i] == null) != (a2[i] == null)) {
				return false;
			}
			
			if(a1[i] != null && !a1[i].equals(a2[i])) {
				return false;
			}
		}
		
		return true;
	}
	
	public boolean valueChanged() {
		if(newValue == null && oldValue == null) {
			return false;
		}
		
		if(newValue == null || oldValue == null) {
			return true;
		}

		return !booleanArraysEqual((Boolean[])newValue, (Boolean[])oldValue);
	}

	// ***************************************************************************
	// ***               D E L E G A T E   M E T H O D S                       ***
	// ***************************************************************************
	
	Class getEditedType() {
		Class c = cachedEditedType;
		
		if(c == null) {
			try {
				// "[Ljava.lang.Boolean;" is the JVM name of Boolean[]; it is looked up once and
				// cached in a static field shared by all instances.
				c = Class.forName("[Ljava.lang.Boolean;");
			}
			catch(ClassNotFoundException e) {
				// Rethrown as an unchecked error, so the method needs no throws clause.
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			cachedEditedType = c;
		}
		
		return c;
	}
	
	/**
	* Returns the <code>String</code> "Boolean[] Editor".
	*
	* @return String
	*/
	String getEditorTitle() {
		return "Boolean[] Editor";
	}
	
	String[] getData() {
		if(newValue == null) {
			return new String[0];
		}
		
		Boolean[] array = (Boolean[])newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			// Null entries reach the dialog as null, and setData turns null back into a null
			// entry.
			if(array[i] == null) {
				data[i] = null;
			}
			else {
				data[i] = array[i].booleanValue() ? "t" : "f";
			}
		}
		
		return data;
	}
	
	protected void setData(String[] data) {
		// length up to the last non-empty entry
		int n = 0;
		
		// n ends one past the last non-empty entry, so trailing empty rows are dropped: {"t", "",
		// null} gives length 1, while {"", "t"} keeps both.
		for(int i = 0; i < data.length; i++) {
			if( data[i] != null && !"".equals(data[i]) ) {
				n = i + 1;
			}
		}
		
		// create the Boolean array
		Boolean[] array = new Boolean[n];
		
		for(int i = 0; i < array.length; i++) {
			// Executed only if n > 0, i.e. at least one String was "not empty"
			if(data[i] == null) {
				array[i] = null;
			}
			else if("t".equalsIgnoreCase(data[i].trim())) {
				array[i] = Boolean.TRUE;
			}
			else {
				array[i] = Boolean.FALSE;
			}
		}
		
		// An empty result becomes null when the dialog's setting asks for it.
		if(array.length == 0 && OneDimBooleanEditorDialog.emptyArrayDefaultsToNull()) {
			array = null;
		}
		
		if(this.booleanArraysEqual((Boolean[])oldValue, array)) {
			// If nothing changed don't set newValue
			return;
		}
		
		// oldValue remains unchanged
		newValue = array;
		// oldValue stays the first value set, so a change is always measured against the original.
		firePropertyChange();
	}
}
