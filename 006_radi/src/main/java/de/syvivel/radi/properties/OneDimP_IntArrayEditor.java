/*
 * Edits an int[] property held in newValue and compares it with oldValue. getData renders each
 * element as a row of text, and setData parses the rows back with Integer.parseInt while silently
 * skipping null, empty or unparsable rows. setData fires a property change only when the result
 * differs from oldValue. valueChanged reports a change when exactly one side is null or when any
 * element differs.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor for one dimensional array properties of type<br>
 * int[]
 */
class OneDimP_IntArrayEditor extends OneDimArrayEditor {
	static Class cachedClass;
	
	OneDimP_IntArrayEditor(GUI gui) {
		super(gui);	
	}
	
	public String getAsText() {
		if(!editable)
			return "";
		
		if(newValue == null)
			return "<null>";
		
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < ((int[]) newValue).length; i++) {
			buff.append(comma + ((int[]) newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	private boolean intArraysEqual(int[] a, int[] b) {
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
		
		return !intArraysEqual((int[]) newValue, (int[]) oldValue);
	}

	Class getEditedType() {
        // The array class is looked up once and cached in the static field.
        Class result = cachedClass;
        
        if(result == null) {
            try {
                result = Class.forName("[I");
            }
            catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = result;
        }
        return result;
    }
	
	String getEditorTitle() {
		return "int[] Editor";
	}
	
	String[] getData() {
		if(newValue == null)
			return new String[0];
		
		int[] array = (int[]) newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++)
			data[i] = "" + array[i];
		
		return data;
	}

	/**
	 * Skips strings in data that are not convertible to int.<br>
	 * Ignores null or empty strings in data array.
	 */
	protected void setData(String[] data) {
		// count valid strings
		int n = 0;
		// The counting pass and the fill pass apply the same filter, so the array is sized
		// exactly; {"3", "1.0", null, "7"} gives {3, 7}, because "1.0" is not a valid int.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				Integer.parseInt(data[i]);
				n++;
			}
			catch(NumberFormatException ex) {}
		}
		
		int[] array = new int[n];
		int value;
		int index = 0;
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				value = Integer.parseInt(data[i]);
				array[index++] = value;
			}
			catch(NumberFormatException ex) {}
		}

		// An empty result becomes null only when the dialog's setting says so.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;

		// An unchanged array returns early without firing.
		if(intArraysEqual((int[]) oldValue, array))
			return;
		
		newValue = array;
		firePropertyChange();
	}
}
