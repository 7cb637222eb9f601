/*
 * Edits a Long[] property for the array dialog. getData converts newValue to strings, one per
 * element. setData parses the edited strings and cuts the array after the last valid entry. It
 * updates newValue and fires a change only when the result differs from oldValue. getAsText,
 * valueChanged and getEditedType handle display, change detection and the cached Long[] class.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor f√ºr <code>Long[]</code> Eigenschaften.
 */
class OneDimLongArrayEditor extends OneDimArrayEditor {
	/**
	 * Static cache for the Long[] Class, shared by every instance.
	 */
	static Class cachedClass;

	OneDimLongArrayEditor(GUI gui) {
		super(gui);
	}
	
	public String getAsText() {
		// Non-editable shows nothing; a null value shows "<null>".
		if(!editable) {
			return "";
		}
		
		if(newValue == null) {
			return "<null>";
		}
		
		StringBuffer buff = new StringBuffer();
		
		String comma = "";
		
		for(int i = 0; i < ((Long[])newValue).length; i++) {
			buff.append(comma + ((Long[])newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	// Achtung: l1 und l2 k√∂nnen null sein!
	private boolean longArraysEqual(Long[] l1, Long[] l2) {
		// Null on either side gives false, even when both are null.
		if(l1 == null || l2 == null) {
			return false;
		}
		
		if(l1.length != l2.length) {
			return false;
		}
		
		for(int i = 0; i < l1.length; i++) {
			// Mismatched null positions make the arrays unequal before any value is compared.
			if((l1[i] == null) != (l2[i] == null)) {
				return false;
			}
			
			if(l1[i] != null && !l1[i].equals(l2[i])) {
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
			return !longArraysEqual(
					(Long[])newValue,
					(Long[])oldValue);
		}
		
		// One side null and the other not counts as changed.
		return true;
	}

	Class getEditedType() {
		Class type = cachedClass;
		
		if(type == null) {
			try {
				// Binary class name of Long[]; a lookup failure becomes NoClassDefFoundError.
				type = Class.forName("[Ljava.lang.Long;");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
	
			cachedClass = type;	
		}
		
		return type;
	}

	String getEditorTitle() {
		return "Long[] Editor";
	}

	String[] getData() {
		// newValue muss vom Typ "[Ljava.lang.Long;" sein
		if(newValue == null) {
			return new String[0];
		}
		
		Long[] array = (Long[])newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			// Null elements leave their string slot null.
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
		
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i])) {
				continue;
			}
			
			try {
				// parseLong accepts no surrounding spaces, so {"5", " 6", "7", ""} gives n = 3,
				// because " 6" is invalid but lies before the valid "7".
				Long.parseLong(data[i]);
				
				n = i + 1;
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		Long[] array = new Long[n];
		
		// The example fills [5, null, 7], with the invalid middle entry kept as null.
		for(int i = 0; i < array.length; i++) {
			if(data[i] == null || "".equals(data[i])) {
				continue;
			}
			
			try {
				array[i] = new Long(data[i]);
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		// Depending on the dialog setting, an empty array is stored as null.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull()) {
			array = (Long[])null;
		}
		
		// Werte vergleichen
		if(longArraysEqual((Long[])oldValue, array)) {
			return;
		}
		
		newValue = array;
		firePropertyChange();
	}
}
