/*
 * Edits a Double[] property. getData turns the current value into strings for an editing dialog.
 * setData parses the strings back into an array and fires a change only when the result differs
 * from oldValue. getAsText shows newValue as one comma-separated line, and valueChanged compares
 * newValue with oldValue element by element. getEditedType reports the array class and caches it
 * in a static field that every instance shares.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor für <code>Double[]</code> Eigenschaften.
 */
class OneDimDoubleArrayEditor extends OneDimArrayEditor {
	/**
	 * Shared across all instances; set on the first getEditedType call and reused after that.
	 */
	static Class cachedClass;

	OneDimDoubleArrayEditor(GUI gui) {
		super(gui);
	}
	
	public String getAsText() {
		// A non-editable editor shows no text at all, which differs from the "<null>" marker used
		// for a null value.
		if(!editable) {
			return "";
		}
		
		if(newValue == null) {
			return "<null>";
		}
		
		StringBuffer buff = new StringBuffer();
		
		String comma = "";
		
		for(int i = 0; i < ((Double[])newValue).length; i++) {
			buff.append(comma + ((Double[])newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	// Achtung: d1 und d2 können null sein!
	private boolean doubleArraysEqual(Double[] d1, Double[] d2) {
		// A null on either side yields false, so two null arrays also compare as unequal;
		// valueChanged checks the both-null case itself before calling here.
		if(d1 == null || d2 == null) {
			return false;
		}
		
		if(d1.length != d2.length) {
			return false;
		}
		
		for(int i = 0; i < d1.length; i++) {
			// Null slots must sit at the same positions; only then are non-null elements compared
			// with equals, which treats NaN as equal to NaN.
			if((d1[i] == null) != (d2[i] == null)) {
				return false;
			}
			
			if(d1[i] != null && !d1[i].equals(d2[i])) {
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
			return !doubleArraysEqual(
					(Double[])newValue,
					(Double[])oldValue);
		}
		
		// Exactly one side being null counts as a change.
		return true;
	}

	Class getEditedType() {
		Class type = cachedClass;
		
		if(type == null) {
			try {
				// Binary class name of Double[]; a failed lookup is rethrown as an Error rather
				// than a checked exception.
				type = Class.forName("[Ljava.lang.Double;");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
	
			cachedClass = type;	
		}
		
		return type;
	}

	String getEditorTitle() {
		return "Double[] Editor";
	}

	String[] getData() {
		// newValue muss vom Typ "[Ljava.lang.Double;" sein
		if(newValue == null) {
			return new String[0];
		}
		
		Double[] array = (Double[])newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			// Null elements leave their slot null in the returned String[].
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
		
		// The first pass only finds the length: n ends one past the last parsable entry, e.g.
		// {"1.5", "", "x", "2", ""} gives n = 4.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i])) {
				continue;
			}
			
			try {
				Double.parseDouble(data[i]);
				
				n = i + 1;
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		Double[] array = new Double[n];
		
		// The second pass fills slots up to n, and empty or unparsable entries before that point
		// stay null, so the example yields [1.5, null, null, 2.0].
		for(int i = 0; i < array.length; i++) {
			if(data[i] == null || "".equals(data[i])) {
				continue;
			}
			
			try {
				array[i] = new Double(data[i]);
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		// An empty result becomes null when the dialog setting asks for it.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull()) {
			array = (Double[])null;
		}
		
		// Werte vergleichen
		if(doubleArraysEqual((Double[])oldValue, array)) {
			return;
		}
		
		newValue = array;
		firePropertyChange();
	}
}
