/*
 * Edits a double[] property held in newValue and compares it with oldValue. getData renders each
 * element as a row of text, and setData parses the rows back while skipping any that are null,
 * empty or not parsable. setData fires a property change only when the parsed array differs from
 * oldValue. valueChanged treats a null on exactly one side as a change and otherwise compares the
 * arrays element by element.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor for one dimensional array properties of type<br>
 * double[]
 */
class OneDimP_DoubleArrayEditor extends OneDimArrayEditor {
	static Class cachedClass;
	
	OneDimP_DoubleArrayEditor(GUI gui) {
		super(gui);	
	}
	
	public String getAsText() {
		if(!editable)
			return "";
		
		if(newValue == null)
			return "<null>";
		
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < ((double[]) newValue).length; i++) {
			buff.append(comma + ((double[]) newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	private boolean doubleArraysEqual(double[] a, double[] b) {
		// Null on either side counts as unequal, so a null result in setData always replaces
		// newValue and fires.
		if(a == null || b == null)
			return false;
		
		if(a.length != b.length)
			return false;
		
		for(int i = 0; i < a.length; i++) {
			// The primitive != comparison makes NaN elements unequal to each other and makes 0.0
			// equal to -0.0.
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
		
		return !doubleArraysEqual((double[]) newValue, (double[]) oldValue);
	}

	Class getEditedType() {
        // The array class is looked up once and cached in the static field.
        Class result = cachedClass;
        
        if(result == null) {
            try {
                result = Class.forName("[D");
            }
            catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = result;
        }
        return result;
    }
	
	String getEditorTitle() {
		return "double[] Editor";
	}
	
	String[] getData() {
		if(newValue == null)
			return new String[0];
		
		double[] array = (double[]) newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++)
			data[i] = "" + array[i];
		
		return data;
	}

	/**
	 * Skips strings in data that are not convertible to double.<br>
	 * Ignores null or empty strings in data array.
	 */
	protected void setData(String[] data) {
		// count valid strings
		int n = 0;
		// The first pass counts the parsable rows so the array can be sized exactly, and the
		// second pass parses the same rows again to fill it in order; {"1.5", "x", "", "2"} gives
		// n = 2 and the array {1.5, 2.0}.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				Double.parseDouble(data[i]);
				n++;
			}
			catch(NumberFormatException ex) {}
		}
		
		double[] array = new double[n];
		double value;
		int index = 0;
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			
			try {
				value = Double.parseDouble(data[i]);
				array[index++] = value;
			}
			catch(NumberFormatException ex) {}
		}

		// An empty result becomes null only when the dialog's setting says so.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;

		// An unchanged array returns early so that no event is fired.
		if(doubleArraysEqual((double[]) oldValue, array))
			return;
		
		newValue = array;
		firePropertyChange();
	}
}
