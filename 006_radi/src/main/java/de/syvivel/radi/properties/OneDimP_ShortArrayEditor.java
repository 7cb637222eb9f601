/*
 * Edits a short[] property held in newValue and compares it with oldValue. getData renders each
 * element as a row of text, and setData parses the rows back with Short.parseShort, skipping any
 * row that is null, empty or not parsable. setData fires a property change only when the result
 * differs from oldValue. valueChanged reports a change when exactly one side is null or when any
 * element differs.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor for one dimensional array properties of type<br>
 * short[]
 */
class OneDimP_ShortArrayEditor extends OneDimArrayEditor {
	static Class cachedClass;
	
	OneDimP_ShortArrayEditor(GUI gui) {
		super(gui);	
	}
	
	public String getAsText() {
		if(!editable)
			return "";
		
		if(newValue == null)
			return "<null>";
		
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < ((short[]) newValue).length; i++) {
			buff.append(comma + ((short[]) newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	private boolean shortArraysEqual(short[] a, short[] b) {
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
		
		return !shortArraysEqual((short[]) newValue, (short[]) oldValue);
	}

	Class getEditedType() {
        // The array class is looked up once and cached in the static field.
        Class result = cachedClass;
        
        if(result == null) {
            try {
                result = Class.forName("[S");
            }
            catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = result;
        }
        return result;
    }
	
	String getEditorTitle() {
		return "short[] Editor";
	}
	
	String[] getData() {
		if(newValue == null)
			return new String[0];
		
		short[] array = (short[]) newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++)
			data[i] = "" + array[i];
		
		return data;
	}

	/**
	 * Skips strings in data that are not convertible to short.<br>
	 * Ignores null or empty strings in data array.
	 */
	protected void setData(String[] data) {
		// count valid strings
		int n = 0;
		// Rows outside the short range from -32768 to 32767 fail to parse and are skipped as well;
		// {"5", "40000", "-2"} gives n = 2 and the array {5, -2}.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				Short.parseShort(data[i]);
				n++;
			}
			catch(NumberFormatException ex) {}
		}
		
		short[] array = new short[n];
		short value;
		int index = 0;
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				value = Short.parseShort(data[i]);
				array[index++] = value;
			}
			catch(NumberFormatException ex) {}
		}

		// An empty result becomes null only when the dialog's setting says so.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;

		// An unchanged array returns early without firing.
		if(shortArraysEqual((short[]) oldValue, array))
			return;
		
		newValue = array;
		firePropertyChange();
	}
}
