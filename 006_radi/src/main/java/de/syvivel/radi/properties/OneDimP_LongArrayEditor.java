/*
 * Edits a long[] property held in newValue and compares it with oldValue. getData renders each
 * element as a row of text, and setData parses the rows back with Long.parseLong while skipping
 * null, empty or unparsable rows. setData fires a property change only when the result differs
 * from oldValue. valueChanged reports a change when exactly one side is null or when the arrays
 * differ element by element.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor for one dimensional array properties of type<br>
 * long[]
 */
class OneDimP_LongArrayEditor extends OneDimArrayEditor {
	static Class cachedClass;
	
	OneDimP_LongArrayEditor(GUI gui) {
		super(gui);	
	}
	
	public String getAsText() {
		if(!editable)
			return "";
		
		if(newValue == null)
			return "<null>";
		
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < ((long[]) newValue).length; i++) {
			buff.append(comma + ((long[]) newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	private boolean longArraysEqual(long[] a, long[] b) {
		// Null on either side counts as unequal, so a null result in setData always replaces
		// newValue and fires.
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
		
		return !longArraysEqual((long[]) newValue, (long[]) oldValue);
	}

	Class getEditedType() {
        // The array class is looked up once and cached in the static field.
        Class result = cachedClass;
        
        if(result == null) {
            try {
                result = Class.forName("[J");
            }
            catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = result;
        }
        return result;
    }
	
	String getEditorTitle() {
		return "long[] Editor";
	}
	
	String[] getData() {
		if(newValue == null)
			return new String[0];
		
		long[] array = (long[]) newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++)
			data[i] = "" + array[i];
		
		return data;
	}

	/**
	 * Skips strings in data that are not convertible to long.<br>
	 * Ignores null or empty strings in data array.
	 */
	protected void setData(String[] data) {
		// count valid strings
		int n = 0;
		// The first pass counts parsable rows to size the array, and the second pass fills it in
		// the same order; {"10", "", "x", "-4"} gives {10L, -4L}.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				Long.parseLong(data[i]);
				n++;
			}
			catch(NumberFormatException ex) {}
		}
		
		long[] array = new long[n];
		long value;
		int index = 0;
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				value = Long.parseLong(data[i]);
				array[index++] = value;
			}
			catch(NumberFormatException ex) {}
		}

		// An empty result becomes null only when the dialog's setting says so.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;

		// An unchanged array returns early without firing.
		if(longArraysEqual((long[]) oldValue, array))
			return;
		
		newValue = array;
		firePropertyChange();
	}
}
