/*
 * Edits an Integer[] property. getData hands the dialog one string per element, and setData turns
 * the dialog's strings back into an array whose length ends at the last valid entry. setData
 * assigns newValue and fires a property change only when the parsed array differs from oldValue.
 * valueChanged applies the same element comparison to newValue and oldValue, and getEditedType
 * returns the lazily cached Integer[] class.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor f√ºr <code>Integer[]</code> Eigenschaften.
 */
class OneDimIntArrayEditor extends OneDimArrayEditor {
	/**
	 * Shared cache for the Integer[] Class object, set on first use.
	 */
	static Class cachedClass;

	OneDimIntArrayEditor(GUI gui) {
		super(gui);
	}
	
	public String getAsText() {
		// An empty string for non-editable editors, "<null>" for a null value.
		if(!editable) {
			return "";
		}
		
		if(newValue == null) {
			return "<null>";
		}
		
		StringBuffer buff = new StringBuffer();
		
		String comma = "";
		
		for(int i = 0; i < ((Integer[])newValue).length; i++) {
			buff.append(comma + ((Integer[])newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	// Achtung: i1 und i2 k√∂nnen null sein!
	private boolean intArraysEqual(Integer[] i1, Integer[] i2) {
		// Returns false when either array is null, so null against null is not reported as equal
		// here.
		if(i1 == null || i2 == null) {
			return false;
		}
		
		if(i1.length != i2.length) {
			return false;
		}
		
		for(int i = 0; i < i1.length; i++) {
			// A null in one array must meet a null in the other at the same index.
			if((i1[i] == null) != (i2[i] == null)) {
				return false;
			}
			
			if(i1[i] != null && !i1[i].equals(i2[i])) {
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
			return !intArraysEqual(
					(Integer[])newValue,
					(Integer[])oldValue);
		}
		
		// Only one side is null here, which counts as changed.
		return true;
	}

	Class getEditedType() {
		Class type = cachedClass;
		
		if(type == null) {
			try {
				// Binary class name of Integer[]; a missing class becomes an Error.
				type = Class.forName("[Ljava.lang.Integer;");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
	
			cachedClass = type;	
		}
		
		return type;
	}

	String getEditorTitle() {
		return "Integer[] Editor";
	}

	String[] getData() {
		// newValue muss vom Typ "[Ljava.lang.Integer;" sein
		if(newValue == null) {
			return new String[0];
		}
		
		Integer[] array = (Integer[])newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			// Null elements leave the matching string slot null.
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
		
		// Entries are not trimmed, so " 7" fails parseInt and is treated like a bad entry; {"7",
		// "x", "", "12", "y"} gives n = 4.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i])) {
				continue;
			}
			
			try {
				Integer.parseInt(data[i]);
				
				n = i + 1;
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		Integer[] array = new Integer[n];
		
		// Within the first n slots, bad or empty entries stay null, so the example becomes [7,
		// null, null, 12].
		for(int i = 0; i < array.length; i++) {
			if(data[i] == null || "".equals(data[i])) {
				continue;
			}
			
			try {
				array[i] = new Integer(data[i]);
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		// An empty array turns into null if the dialog's setting says so.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull()) {
			array = (Integer[])null;
		}
		
		// Werte vergleichen
		if(intArraysEqual((Integer[])oldValue, array)) {
			return;
		}
		
		newValue = array;
		firePropertyChange();
	}
}
