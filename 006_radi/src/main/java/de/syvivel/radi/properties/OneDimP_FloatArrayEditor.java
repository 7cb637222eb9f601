/*
 * Edits a float[] property held in newValue and compares it with oldValue. getData turns each
 * element into a row of text, and setData parses the rows back as floats while dropping any that
 * are null, empty or not parsable. setData fires a property change only when the result differs
 * from oldValue. getAsText shows the elements separated by ", ", or "<null>" when there is no
 * value.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor for one dimensional array properties of type<br>
 * float[]
 */
class OneDimP_FloatArrayEditor extends OneDimArrayEditor {
	static Class cachedClass;
	
	OneDimP_FloatArrayEditor(GUI gui) {
		super(gui);	
	}
	
	public String getAsText() {
		if(!editable)
			return "";
		
		if(newValue == null)
			return "<null>";
		
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < ((float[]) newValue).length; i++) {
			buff.append(comma + ((float[]) newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	private boolean floatArraysEqual(float[] a, float[] b) {
		// Null on either side counts as unequal, so a null result in setData always replaces
		// newValue and fires.
		if(a == null || b == null)
			return false;
		
		if(a.length != b.length)
			return false;
		
		for(int i = 0; i < a.length; i++) {
			// The primitive != comparison makes NaN elements unequal to each other.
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
		
		return !floatArraysEqual((float[]) newValue, (float[]) oldValue);
	}

	Class getEditedType() {
        // The array class is looked up once and cached in the static field.
        Class result = cachedClass;
        
        if(result == null) {
            try {
                result = Class.forName("[F");
            }
            catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = result;
        }
        return result;
    }
	
	String getEditorTitle() {
		return "float[] Editor";
	}
	
	String[] getData() {
		if(newValue == null)
			return new String[0];
		
		float[] array = (float[]) newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++)
			data[i] = "" + array[i];
		
		return data;
	}

	/**
	 * Skips strings in data that are not convertible to float.<br>
	 * Ignores null or empty strings in data array.
	 */
	protected void setData(String[] data) {
		// count valid strings
		int n = 0;
		// The counting pass sizes the array to the number of parsable rows, and the fill pass
		// repeats the same filter so index never runs past n; {"2.5", "", "abc", "1"} gives {2.5f,
		// 1.0f}.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				Float.parseFloat(data[i]);
				n++;
			}
			catch(NumberFormatException ex) {}
		}
		
		float[] array = new float[n];
		float value;
		int index = 0;
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				value = Float.parseFloat(data[i]);
				array[index++] = value;
			}
			catch(NumberFormatException ex) {}
		}

		// An empty result becomes null only when the dialog's setting says so.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;

		// An unchanged array returns early without firing.
		if(floatArraysEqual((float[]) oldValue, array))
			return;
		
		newValue = array;
		firePropertyChange();
	}
}
