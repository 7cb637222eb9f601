/*
 * Edits a String[] property whose elements may be null or empty, holding the value in newValue and
 * comparing it with oldValue. getData shows an empty element as two quote marks and leaves null
 * elements as null rows. setData reverses this: empty rows become null, a trimmed row of two quote
 * marks becomes "", and other rows are trimmed. Rows after the last non-empty one are dropped.
 * getAsText and getJavaInitializationString mark null, empty and comma-containing elements in
 * different ways.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

/**
 * Editor for one dimensional array properties of type<br>
 * java.lang.String[]
 */
class OneDimStringArrayEditor extends OneDimArrayEditor {
	static Class cachedClass;
	
	OneDimStringArrayEditor(GUI gui) {
		super(gui);
	}
	
	/**
	 * Returns a String array delimited by comma.<br>
	 * Commas in the strings are replaced by TAB.<br>
	 * Instead of null, &lt;NULL&gt; is displayed.<br>
	 * Instead of "", \"\" is displayed.
	 */
	public String getJavaInitializationString() {
		if(newValue == null)
			return "<null>";
		
		String[] array = (String[]) newValue;
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < array.length; i++) {
			// The markers keep null and "" elements visible in the comma list, for example {null,
			// "", "a,b"} gives "<NULL>,\"\",a\tb".
			if(array[i] == null) {
				buff.append(comma + "<NULL>");
			}
			else if("".equals(array[i])) {
				buff.append(comma + "\"\"");
			}
			else {
				// Commas inside an element become TABs so that only the separators remain commas.
				buff.append(comma + array[i].replace(',', '\t'));
			}
			comma = ",";
		}
		return buff.toString();
	}
	
	public String getAsText() {
		if(!editable)
			return "";
		
		if(newValue == null)
			return "<null>";
		
		String[] array = (String[]) newValue;
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < array.length; i++) {
			// In the display text, a null element is shown as the word null, and an element
			// containing a comma is wrapped in single quotes; for example {"x", "a,b", null} gives
			// "x, 'a,b', null".
			if(array[i] == null) {
				buff.append(comma + "null");
			}
			else if(array[i].indexOf(",") != -1) {
				buff.append(comma + "'" + array[i] + "'");
			}
			else {
				buff.append(comma + array[i]);
			}
			comma = ", ";
		}
		return buff.toString();
	}

	private boolean stringArraysEqual(String[] a, String[] b) {
		if(a == null || b == null)
			return false;
		
		if(a.length != b.length)
			return false;
		
		for(int i = 0; i < a.length; i++) {
			// XOR returns false when exactly one element is null, and the next check skips pairs
			// where both are null before equals is called.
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
		
		return !stringArraysEqual((String[]) newValue, (String[]) oldValue);
	}

	Class getEditedType() {
        // The array class is looked up once and cached in the static field.
        Class result = cachedClass;
        
        if(result == null) {
            try {
                result = Class.forName("[Ljava.lang.String;");
            }
            catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = result;
        }
        return result;
    }

	String getEditorTitle() {
		return "String[] Editor";
	}
	
	String[] getData() {
		if(newValue == null)
			return new String[0];
		
		String[] array = (String[]) newValue;
		String[] data = new String[array.length];
		
		for(int i = 0; i < array.length; i++) {
			// An empty element is shown as the two-character text "\"\"" so that setData can tell
			// it apart from a blank row, which means null.
			if("".equals(array[i]))
				data[i] = "\"\"";
			else if(array[i] != null)
				data[i] = array[i];
		}
		
		return data;
	}

	/**
	 * Empty String ("") is translated to null.<br>
	 * The String "\"\"" is translated to an empty String ("").
	 */
	protected void setData(String[] data) {
		// n is the position after the last non-empty row, so trailing blank rows are dropped;
		// {"a", "", null} gives n = 1.
		int n = 0;
		for(int i = 0; i < data.length; i++) {
			if(data[i] == null || "".equals(data[i]))
				continue;
			n = i+1;
		}
		String[] array = new String[n];

		for(int i = 0; i < array.length; i++) {
			// A blank row before the last non-empty one stays in place as a null element.
			if(data[i] == null || "".equals(data[i]))
				array[i] = null;
			else {
				// Trimming comes first, so " \"\" " also becomes ""; for example {" a ", "",
				// "\"\""} gives {"a", null, ""}.
				if("\"\"".equals(data[i].trim()))
					array[i] = "";
				else
					array[i] = data[i].trim();
			}
		}

		// An empty result becomes null only when the dialog's setting says so.
		if(array.length == 0 && OneDimArrayEditorDialog.emptyArrayDefaultsToNull())
			array = null;

		// An unchanged array returns early without firing, while a null on either side always
		// counts as a change.
		if(stringArraysEqual((String[]) oldValue, array))
			return;
		
		newValue = array;
		firePropertyChange();
	}
}
