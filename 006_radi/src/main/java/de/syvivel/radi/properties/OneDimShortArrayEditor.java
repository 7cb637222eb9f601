/*
 * Edits a Short[] property whose elements may themselves be null, holding the value in newValue
 * and comparing it with oldValue. getData leaves a null row for each null element. setData keeps
 * the row positions: a row that is empty or not parsable becomes a null element, and only rows
 * after the last parsable one are dropped. A property change fires only when the rebuilt array
 * differs from oldValue.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor for one dimensional array properties of type<br>
 * {@link java.lang.Short Short}[]
 */
class OneDimShortArrayEditor extends OneDimArrayEditor {
	static Class cachedClass;
	
	/**
	 * Constructor for class OneDimShortArrayEditor.
	 */
	OneDimShortArrayEditor(GUI gui) {
		super(gui);
	}
	
	public String getAsText() {
		if(!editable)
			return "";
		
		if(newValue == null)
			return "<null>";
		
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < ((Short[]) newValue).length; i++) {
			buff.append(comma + ((Short[]) newValue)[i]);
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	private boolean shortArraysEqual(Short[] a, Short[] b) {
		if(a == null || b == null)
			return false;
		
		if(a.length != b.length)
			return false;
		
		for(int i = 0; i < a.length; i++) {
			// XOR returns false when exactly one element is null, and the next check skips pairs
			// where both are null, so equals is only called on two non-null elements.
			if(a[i] == null ^ b[i] == null)
				return false;
			
			if(a[i] == null || b[i] == null)
				continue;
			
			if(!a[i].equals(b[i]))
				return false;
		}
		return true;
	}
	
	public boolean valueChanged() {
		if(newValue == null && oldValue == null)
			return false;
		
		if(newValue == null || oldValue == null)
			return true;
		
		return !shortArraysEqual((Short[]) newValue, (Short[]) oldValue);
	}

	Class getEditedType() {
        // The array class is looked up once and cached in the static field.
        Class result = cachedClass;
        
        if(result == null) {
            try {
                result = Class.forName("[Ljava.lang.Short;");
            }
            catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = result;
        }
        return result;
    }
	
	String getEditorTitle() {
		return "Short[] Editor";
	}
	
	String[] getData() {
		if(newValue == null)
			return new String[0];
		
		Short[] array = (Short[]) newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			// A null element leaves its row null instead of producing the text "null".
			if(array[i] == null)
				continue;
			
			data[i] = "" + array[i];
		}
		
		return data;
	}

	/**
	 * Strings in data that are not convertible to Short become null elements.<br>
	 * Trailing null, empty or unconvertible strings are dropped.
	 */
	protected void setData(String[] data) {
		// length up to the last convertible string in data array
		int n = 0;
		// n is the position after the last parsable row, so {"1", "x", "2", "y"} gives n = 3.
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;

			try {
				Short.parseShort(data[i]);
				n = i + 1;
			}
			catch(NumberFormatException e) {}
		}
		
		Short[] array = new Short[n];
		// Positions are kept, so the same input yields {1, null, 2}: "x" becomes a null element
		// and the trailing "y" is dropped.
		for(int i = 0; i < array.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;

			try {
				array[i] = new Short(data[i]);
			}
			catch(NumberFormatException e) {}
		}

		// An empty result becomes null only when the dialog's setting says so.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;
		
		// An unchanged array returns early without firing.
		if(shortArraysEqual((Short[]) oldValue, array))
			return;
		
		newValue = array;
		firePropertyChange();
	}
}
