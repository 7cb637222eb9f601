/*
 * Edits a primitive int[] property through a single text field. setValue shows the array as
 * comma-separated text, and actionPerformed parses the typed text. When that text differs from
 * oldValue, actionPerformed stores it through setValue and fires a change. The first setValue call
 * records oldValue, which actionPerformed and valueChanged then compare against. parse rejects the
 * whole line at the first bad token, reports it through the GUI and restores the last accepted
 * value.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.DigitCommaDocument;
import de.syvivel.radi.GUI;

import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

class OneDimIntArrayEditorX extends TextFieldEditor {
	/**
	 * Caches the int[] Class for all instances, set by intArrayToString.
	 */
	static Class cachedClass;
	
	OneDimIntArrayEditorX(GUI gui) {
		super(gui);
	}
	
	public void setValue(Object value) {		
		// Only the first value handed in becomes oldValue; later calls update newValue alone.
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}

		// The UNDEFINED marker clears the field and leaves newValue unchanged.
		if(Introspect.UNDEFINED.equals(value)) {
			editor.setText("");

			return;
		}

		newValue = value;

		// The DigitCommaDocument is installed once and kept on later calls.
		if(!(editor.getDocument() instanceof DigitCommaDocument)) {
			editor.setDocument(new DigitCommaDocument());
		}

		if(value instanceof String) {
			editor.setText(value.toString());
		}
		else {
			editor.setText(intArrayToString(value));
		}
	}

	public Object parse(String text) {
		if("".equals(text)) {
			// Empty text yields Introspect.MINUS_ONE_ARRAY rather than an empty array.
			return Introspect.MINUS_ONE_ARRAY;
		}
		
		StringTokenizer tok = new StringTokenizer(text, ",");

		// StringTokenizer skips empty tokens, so "1,,2" counts two tokens and gives [1, 2]; each
		// token is trimmed before parsing.
		int[] result = new int[tok.countTokens()];

		int i = 0;

		while(tok.hasMoreTokens()) {
			String s = tok.nextToken().trim();

			try {
				int val = Integer.parseInt(s);

				result[i++] = val;
			}
			catch(NumberFormatException nfe) {
				gui.setPropertyInfo("The String '" + text + "' cannot be" +
					" parsed as int array");

				// On a bad token the field is reset to the last newValue, and that value is
				// returned, so actionPerformed compares the previous value.
				setValue(newValue);

				return newValue;
			}
		}

		return result;
	}

	private String intArrayToString(Object val) {
		if(val == null) {
			return "";
		}

		Class valueType = val.getClass();

		Class type = cachedClass;

		if(type == null) {
			try {
				type = Class.forName("[I");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

			cachedClass = type;
		}

		// Any value that is not an int[] is displayed as "???".
		if(!valueType.equals(type)) {
			return "???";
		}

		int[] array = (int[])val;

		if(array.length == 0) {
			return "";
		}

		StringBuffer buff = new StringBuffer("" + array[0]);

		for(int i = 1; i < array.length; i++) {
			buff.append(", " + array[i]);
		}

		return buff.toString();
	}

	public void actionPerformed(ActionEvent e) {
		Object edit = parse(editor.getText());

		// A null parse result with no original value ends the edit without a change.
		if(edit == null && oldValue == null) {
			propertyCellEditor.cancelCellEditing();
			
			return;
		}
		
		// Wert auf Änderungen prüfen
		if(intArraysEqual((int[])edit, (int[])oldValue)) {
			// Eventuelle Änderungen abbrechen
			propertyCellEditor.cancelCellEditing();
			
			return;
		}

		// setValue stores the array as newValue and reformats the field before listeners are
		// notified.
		setValue(edit);

		firePropertyChange();
	}
	
	private boolean intArraysEqual(int[] i1, int[] i2) {
		// Null on either side means unequal, so a null oldValue always lets the edit through.
		if(i1 == null || i2 == null) {
			return false;
		}
		
		if(i1.length != i2.length) {
			return false;
		}
		
		for(int i = 0; i < i1.length; i++) {
			if(i1[i] != i2[i]) {
				return false;
			}
		}
		
		return true;
	}

	public boolean valueChanged() {
		if(newValue == null && oldValue == null) {
			return false;
		}
		
		if(newValue != null && oldValue != null) {
			return !intArraysEqual((int[])newValue, (int[])oldValue);
		}
		
		// Exactly one of the two is null, which counts as a change.
		return true;
	}
}
