/*
 * Edits a primitive boolean[] property through OneDimBooleanEditorDialog rather than the generic
 * array dialog. getCustomEditor opens that dialog with getData's "t"/"f" strings and passes the
 * returned strings to setData. setData assigns newValue and fires a change only when the result
 * differs from oldValue. getAsText and getJavaInitializationString both render newValue, in long
 * and short form respectively.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;

/**
 * Editor f√ºr <code>boolean[]</code> Eigenschaften.
 */
class OneDimP_BooleanArrayEditor extends OneDimArrayEditor {
	/**
	 * Holds the boolean[] Class once getEditedType has looked it up.
	 */
	static Class cachedClass;

	OneDimP_BooleanArrayEditor(GUI gui) {
		super(gui);
	}
	
	public Component getCustomEditor() {
		// Non-editable editors open no dialog.
		if(!editable) {
			return null;
		}
		
		// The dialog's result is applied right here and null is returned, so no component is
		// handed back to the caller.
		String[] result =
			OneDimBooleanEditorDialog.showOneDimBooleanEditorDialog(
				gui,
				getEditorTitle(),
				getData(),
				getEditedType());
		
		// A null result from the dialog leaves the value unchanged.
		if(result == null) {
			return null;
		}
		
		setData(result);
		
		return null;
	}
	
	// Kurzform: "t"/"f" durch Kommas getrennt
	public String getJavaInitializationString() {
		// Short form without spaces, e.g. {true, false} gives "t,f", whereas getAsText gives
		// "true, false".
		if(newValue == null) {
			return "<null>";
		}
		
		StringBuffer buff = new StringBuffer();
		
		String comma = "";
		
		for(int i = 0; i < ((boolean[])newValue).length; i++) {
			buff.append(
				comma + (((boolean[])newValue)[i] ? "t" : "f"));
			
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
		
		StringBuffer buff = new StringBuffer();
		
		String comma = "";
		
		for(int i = 0; i < ((boolean[])newValue).length; i++) {
			buff.append(comma + ((boolean[])newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	// Achtung: b1 und b2 k√∂nnen null sein!
	private boolean booleanArraysEqual(boolean[] b1, boolean[] b2) {
		// Returns false if either array is null, including when both are.
		if(b1 == null || b2 == null) {
			return false;
		}
		
		if(b1.length != b2.length) {
			return false;
		}
		
		for(int i = 0; i < b1.length; i++) {
			if(b1[i] != b2[i]) {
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
			return !booleanArraysEqual(
					(boolean[])newValue,
					(boolean[])oldValue);
		}
		
		return true;
	}

	/**
	 * Binary class name of boolean[] is "[Z".
	 */
	Class getEditedType() {
		Class type = cachedClass;
		
		if(type == null) {
			try {
				type = Class.forName("[Z");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
	
			cachedClass = type;	
		}
		
		return type;
	}

	String getEditorTitle() {
		return "boolean[] Editor";
	}

	String[] getData() {
		// newValue muss vom Typ "[Z" sein
		if(newValue == null) {
			return new String[0];
		}
		
		boolean[] array = (boolean[])newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			// Writes "t"/"f", the same tokens setData reads back.
			data[i] = array[i] ? "t" : "f";
		}
		
		return data;
	}

	protected void setData(String[] data) {
		// Unlike the numeric editors, nothing is dropped: the array always has data.length
		// elements.
		boolean[] array = new boolean[data.length];
		
		int i = 0;
		
		for(int j = 0; j < data.length; j++) {
			// Only "t" in any case, after trimming, counts as true, so {"t", " T ", "f", "true"}
			// gives [true, true, false, false].
			if("t".equalsIgnoreCase(data[j].trim())) {
				array[i++] = true;
			}
			else {
				array[i++] = false;
			}
		}
		
		// Uses the boolean dialog's own setting to turn an empty array into null.
		if(array.length == 0 && OneDimBooleanEditorDialog.emptyArrayDefaultsToNull()) {
			array = (boolean[])null;
		}
		
		// Werte vergleichen
		if(booleanArraysEqual((boolean[])oldValue, array)) {
			return;
		}
		
		newValue = array;
		firePropertyChange();
	}
}
