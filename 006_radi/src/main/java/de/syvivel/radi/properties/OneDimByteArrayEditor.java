/*
 * Edits a Byte[] property as a list of strings. getData turns the current value into strings, and
 * setData parses the edited strings back into a Byte[], firing a property change when the result
 * differs from oldValue. null elements stay null in both directions.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

class OneDimByteArrayEditor extends OneDimArrayEditor {
	
	OneDimByteArrayEditor(GUI par) {
		super(par);
	}

	public String getAsText() {
		if(editable == false) return "";
		if(newValue == null) return "<null>";
		
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < ((Byte[])newValue).length; i++) {
			buff.append(comma + ((Byte[])newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}

	/**
	 * Compares element by element, where a null element matches only null; a null array equals
	 * nothing here, so valueChanged checks the null cases itself.
	 */
	private boolean byteArraysEqual(Byte[] a1, Byte[] a2) {
		if(a1 == null || a2 == null) return false;
		if(a1.length != a2.length) return false;
		
		for(int i = 0; i < a1.length; i++) {
			if((a1[i] == null) != (a2[i] == null)) return false;
			if(a1[i] != null && !a1[i].equals(a2[i])) return false;
		}
		
		return true;
	}
	
	public boolean valueChanged() {
		if(newValue == null && oldValue == null) return false;
		if((newValue != null && oldValue == null) || (newValue == null && oldValue != null))
			return true;

		return !byteArraysEqual((Byte[])newValue, (Byte[])oldValue);
	}

	static Class byteArrayClass;
	
	Class getEditedType() {
		// Looks up the Byte[] class by name once and caches it in the static field.
		if(byteArrayClass == null) {
			try {
				byteArrayClass = Class.forName("[Ljava.lang.Byte;");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

		return byteArrayClass;
	}

	String getEditorTitle() {
		return "Byte[] Editor";
	}
	
	String[] getData() {
		if(newValue == null) return new String[0];
		
		Byte[] array = (Byte[])newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			if(array[i] != null)
				data[i] = array[i].toString();
		}
		
		return data;
	}

	protected void setData(String[] data) {
		// The first pass finds n, one past the last entry that parses as a byte, so trailing blank
		// or invalid entries are dropped and inner ones become null. Worked: {"1", "x", "5", ""}
		// gives n = 3 and {1, null, 5}.
		int n = 0;
		
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i])) continue;
			
			try {
				Byte.parseByte(data[i]);
				n = i + 1;
			}
			catch(NumberFormatException e) {
				continue;
			}
		}
		
		Byte[] array = new Byte[n];
		
		for(int i = 0; i < array.length; i++) {
			if(data[i] == null || "".equals(data[i])) continue;

			try {
				array[i] = new Byte(data[i]);
			}
			catch(NumberFormatException e) {
				continue;
			}
		}
		
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;
	
		// The comparison is with oldValue, not with the current newValue; a match leaves newValue
		// unchanged and fires nothing.
		if(byteArraysEqual((Byte[])oldValue, array)) return;
		
		newValue = array;
		
		firePropertyChange();
	}
}
