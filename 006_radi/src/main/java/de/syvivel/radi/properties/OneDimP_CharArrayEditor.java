/*
 * Edits a char[] property value held in the inherited newValue field and compares it with oldValue
 * to detect changes. getData turns each char into a display row, and setData rebuilds the array
 * from the first char of each non-empty row. setData fires a property change only when the rebuilt
 * array differs from oldValue. getAsText and getJavaInitializationString both render the array as
 * comma-separated text, but each escapes a literal comma element in its own way.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor for one dimensional array properties of type<br>
 * char[]
 */
class OneDimP_CharArrayEditor extends OneDimArrayEditor {
	static Class cachedClass;
	
	OneDimP_CharArrayEditor(GUI gui) {
		super(gui);
	}
	
	/**
	 * Returns the chars delimited by comma.<br>
	 * A comma char is replaced by a TAB.
	 */
	public String getJavaInitializationString() {
		if(newValue == null)
			return "<null>";
		
		char[] array = (char[]) newValue;
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < array.length; i++) {
			// A comma element becomes a TAB so that the comma stays a pure delimiter; for example
			// {'a', ',', 'b'} yields "a,\t,b".
			buff.append(comma + (array[i] == ',' ? '\t' : array[i]));
			comma = ",";
		}
		
		return buff.toString();
	}
	
	public String getAsText() {
		if(!editable)
			return "";
		
		if(newValue == null)
			return "<null>";
		
		char[] array = (char[]) newValue;
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < array.length; i++) {
			// A comma element is wrapped in single quotes so it can be told apart from the ", "
			// separators; for example {'a', ','} shows as "a, ','".
			if(array[i] == ',')
				buff.append(comma + "'" + array[i] + "'");
			else
				buff.append(comma + array[i]);
			
			comma = ", ";
		}
		return buff.toString();
	}

	private boolean charArraysEqual(char[] a, char[] b) {
		// Null on either side counts as unequal, so setData goes on to fire whenever oldValue or
		// the rebuilt array is null.
		if(a == null || b == null)
			return false;
		
		if(a.length != b.length)
			return false;
		
		for(int i = 0; i < a.length; i++) {
			if(a[i] != b[i])
				return false;
		}
		return true;
	}
	
	public boolean valueChanged() {
		if(newValue == null && oldValue == null)
			return false;

		if(newValue == null || oldValue == null)
			return true;

		return !charArraysEqual((char[]) newValue, (char[]) oldValue);
	}

	Class getEditedType() {
		// The class lookup runs once and is cached in the static field; a failed lookup is
		// rethrown as NoClassDefFoundError.
		Class result = cachedClass;
		
		if(result == null) {
			try {
				result = Class.forName("[C");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = result;
		}
		return result;
	}

	String getEditorTitle() {
		return "char[] Editor";
	}

	String[] getData() {
		if(newValue == null)
			return new String[0];
		
		char[] array = (char[]) newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++)
			data[i] = array[i] + " (" + (int)array[i] + ")";
		
		return data;
	}

	protected void setData(String[] data) {
		// count valid strings
		int n = 0;
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			n++;
		}
		
		char[] array = new char[n];
		int index = 0;
		char value;
		
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			// Only the first char of a row is kept, so the row "A (65)" produced by getData reads
			// back as 'A' and the rest of the row is ignored.
			value = data[i].charAt(0);
			array[index++] = value;
		}

		// An empty result becomes null only when the dialog's setting says so.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;

		if(charArraysEqual((char[]) oldValue, array))
			return;
		
		newValue = array;
		firePropertyChange();
	}
}
