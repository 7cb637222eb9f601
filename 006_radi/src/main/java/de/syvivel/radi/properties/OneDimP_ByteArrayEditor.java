/*
 * Edits a primitive byte[] property through the array dialog. getData turns every byte into a
 * string. setData keeps only the entries that parse as bytes and packs them together with no gaps.
 * setData stores the result and fires a change only when it differs from oldValue. valueChanged
 * and getAsText work on newValue, and getEditedType caches the byte[] class.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor f√ºr <code>byte[]</code> Eigenschaften.
 */
class OneDimP_ByteArrayEditor extends OneDimArrayEditor {
	/**
	 * Lazily cached byte[] Class, shared by all instances.
	 */
	static Class cachedClass;

	OneDimP_ByteArrayEditor(GUI gui) {
		super(gui);
	}
	
	public String getAsText() {
		// Non-editable yields ""; a null value yields "<null>".
		if(!editable) {
			return "";
		}
		
		if(newValue == null) {
			return "<null>";
		}
		
		StringBuffer buff = new StringBuffer();
		
		String comma = "";
		
		for(int i = 0; i < ((byte[])newValue).length; i++) {
			buff.append(comma + ((byte[])newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	// Achtung: b1 und b2 k√∂nnen null sein!
	private boolean byteArraysEqual(byte[] b1, byte[] b2) {
		// Either array null gives false, both null included.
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
			return !byteArraysEqual(
					(byte[])newValue,
					(byte[])oldValue);
		}
		
		return true;
	}

	Class getEditedType() {
		Class type = cachedClass;
		
		if(type == null) {
			try {
				// Binary class name of byte[] is "[B".
				type = Class.forName("[B");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
	
			cachedClass = type;	
		}
		
		return type;
	}

	String getEditorTitle() {
		return "byte[] Editor";
	}

	String[] getData() {
		// newValue muss vom Typ "[B" sein
		if(newValue == null) {
			return new String[0];
		}
		
		byte[] array = (byte[])newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			// Primitive elements cannot be null, so every slot gets a string.
			data[i] = "" + array[i];
		}
		
		return data;
	}

	protected void setData(String[] data) {
		/*
		 Die Anzahl der Elemente im Array entspricht
		 der Anzahl der gültigen Einträge (ohne "", null) */
		
		int n = 0;
		
		// Counts parsable entries: {"1", "", "300", "-2"} gives n = 2, since 300 is outside the
		// byte range and throws.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i])) {
				continue;
			}
			
			try {
				Byte.parseByte(data[i]);
				
				n++;
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		byte[] array = new byte[n];
		int i = 0;
		byte j;
		
		// Each string is parsed again and valid values are written one after another, so gaps
		// close up and the example becomes [1, -2].
		for(int k = 0; k < data.length; k++) {
			if(data[k] == null || "".equals(data[k])) {
				continue;
			}
			
			try {
				j = Byte.parseByte(data[k]);
				
				array[i++] = j;
			}
			catch(NumberFormatException nfe) {
				continue;
			}
		}
		
		// An empty result becomes null when the dialog setting requests it.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull()) {
			array = (byte[])null;
		}
		
		// Werte vergleichen
		if(byteArraysEqual((byte[])oldValue, array)) {
			return;
		}
		
		newValue = array;
		firePropertyChange();
	}
}
