/*
 * Edits a Character[] property as a list of strings, like the Byte[] editor. getData shows each
 * char together with its code, and setData keeps the first char of each edited string, firing a
 * property change when the result differs from oldValue. The two text forms each deal with a comma
 * element so that it cannot be taken for the separator.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

class OneDimCharArrayEditor extends OneDimArrayEditor {
	
	OneDimCharArrayEditor(GUI par) {
		super(par);
	}

	/**
	 * Elements are joined with "," and a comma element is written as a tab, so the separator stays
	 * unambiguous; null elements appear as "null".
	 */
	public String getJavaInitializationString() {
		if(newValue == null) return "<null>";
		
		Character[] array = (Character[])newValue;
		
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < array.length; i++) {
			if(array[i] == null)
				buff.append(comma + array[i]);
			else
				buff.append(comma + (array[i].charValue() == ',' ? '\t' : array[i].charValue()));
			
			comma = ",";
		}
		
		return buff.toString();
	}
	
	public String getAsText() {
		if(editable == false) return "";
		if(newValue == null) return "<null>";
		
		Character[] array = (Character[])newValue;
		
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < array.length; i++) {
			if(array[i] == null)
				buff.append(comma + array[i]);
			else if(array[i].charValue() == ',')
				buff.append(comma + "'" + array[i] + "'");
			else
				buff.append(comma + array[i]);
			
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	private boolean charArraysEqual(Character[] a1, Character[] a2) {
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

		return !charArraysEqual((Character[])newValue, (Character[])oldValue);
	}

	static Class charArrayClass;
	
	Class getEditedType() {
		if(charArrayClass == null) {
			try {
				charArrayClass = Class.forName("[Ljava.lang.Character;");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

		return charArrayClass;
	}

	String getEditorTitle() {
		return "Character[] Editor";
	}
	
	String[] getData() {
		if(newValue == null) return new String[0];
		
		Character[] array = (Character[])newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			if(array[i] != null)
				data[i] = array[i] + " (" + (int)array[i].charValue() + ")";
		}
		
		return data;
	}

	protected void setData(String[] data) {
		// n is one past the last non-empty entry, so trailing empties are dropped and inner ones
		// become null. Worked: {"A (65)", "", "b", ""} gives {'A', null, 'b'}.
		int n = 0;
		
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i])) continue;
			
			n = i + 1;
		}
		
		Character[] array = new Character[n];
		
		for(int i = 0; i < array.length; i++) {
			if(data[i] == null || "".equals(data[i])) continue;

			char j = data[i].charAt(0);
			
			array[i] = new Character(j);
		}
		
		// An empty result becomes null when the dialog's empty-array setting asks for null.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;
	
		// The comparison is with oldValue; a match leaves newValue unchanged and fires nothing.
		if(charArraysEqual((Character[])oldValue, array)) return;
		
		newValue = array;
		
		firePropertyChange();
	}
}
