/*
 * Edits a Float[] property with the same flow as the other boxed-array editors. getData renders
 * newValue as strings for the dialog. setData parses the edited strings, trims trailing empty or
 * bad entries, and stores and announces the result only if it differs from oldValue. getAsText
 * gives a one-line view, and getEditedType caches the Float[] class in a static field.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor f√ºr <code>Float[]</code> Eigenschaften.
 */
class OneDimFloatArrayEditor extends OneDimArrayEditor {
	/**
	 * One cached Class for all instances, filled lazily by getEditedType.
	 */
	static Class cachedClass;

	OneDimFloatArrayEditor(GUI gui) {
		super(gui);
	}
	
	public String getAsText() {
		// Non-editable editors display an empty string; a null value displays "<null>".
		if(!editable) {
			return "";
		}
		
		if(newValue == null) {
			return "<null>";
		}
		
		StringBuffer buff = new StringBuffer();
		
		String comma = "";
		
		for(int i = 0; i < ((Float[])newValue).length; i++) {
			buff.append(comma + ((Float[])newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	// Achtung: f1 und f2 k√∂nnen null sein!
	private boolean floatArraysEqual(Float[] f1, Float[] f2) {
		// Either argument null means "not equal", including both null.
		if(f1 == null || f2 == null) {
			return false;
		}
		
		if(f1.length != f2.length) {
			return false;
		}
		
		for(int i = 0; i < f1.length; i++) {
			// Positions of nulls must match before values are compared; Float.equals also tells
			// 0.0f apart from -0.0f.
			if((f1[i] == null) != (f2[i] == null)) {
				return false;
			}
			
			if(f1[i] != null && !f1[i].equals(f2[i])) {
				return false;
			}
		}
		
		return true;
	}
	
	public boolean valueChanged() {
		if(newValue == null && oldValue == null) {
			return false;
		}
		
		if(newValue != null && oldValue != null) {
			return !floatArraysEqual(
					(Float[])newValue,
					(Float[])oldValue);
		}
		
		// Reached only when exactly one of newValue and oldValue is null.
		return true;
	}

	Class getEditedType() {
		Class type = cachedClass;
		
		if(type == null) {
			try {
				// Binary class name of Float[]; a lookup failure surfaces as NoClassDefFoundError.
				type = Class.forName("[Ljava.lang.Float;");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
	
			cachedClass = type;	
		}
		
		return type;
	}

	String getEditorTitle() {
		return "Float[] Editor";
	}

	String[] getData() {
		// newValue muss vom Typ "[Ljava.lang.Float;" sein
		if(newValue == null) {
			return new String[0];
		}
		
		Float[] array = (Float[])newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			// A null element leaves a null string in its slot.
			if(array[i] == null) {
				continue;
			}
			
			data[i] = "" + array[i];
		}
		
		return data;
	}

	protected void setData(String[] data) {
		/*
		 Das Array reicht bis zum letzten gültigen Eintrag.
		 Leere oder ungültige Einträge am Ende werden
		 nicht ins Array aufgenommen, dazwischen stehen sie als null. */
		
		int n = 0;
		
		// The length is set by the last parsable entry: {"", "2.5", "", "abc"} gives n = 2,
		// because "abc" fails to parse and trailing entries are dropped.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i])) {
				continue;
			}
			
			try {
				Float.parseFloat(data[i]);
				
				n = i + 1;
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		Float[] array = new Float[n];
		
		// Only the first n inputs are converted; in the example slot 0 stays null, giving [null,
		// 2.5].
		for(int i = 0; i < array.length; i++) {
			if(data[i] == null || "".equals(data[i])) {
				continue;
			}
			
			try {
				array[i] = new Float(data[i]);
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		// An empty array may be replaced by null, depending on the dialog's global setting.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull()) {
			array = (Float[])null;
		}
		
		// Werte vergleichen
		if(floatArraysEqual((Float[])oldValue, array)) {
			return;
		}
		
		newValue = array;
		firePropertyChange();
	}
}
