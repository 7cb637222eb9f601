package de.syvivel.radi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Insert filter for the float and double property editors: digits, a decimal point, minus and
 * plus signs and the exponent letter (as in "-1.5E-4", the form Float.toString and
 * Double.toString use). The texts "null", "NaN", "Infinity" and "-Infinity", which the editors
 * show for a null wrapper value or the special values, are accepted when they are inserted as a
 * whole into an empty field.
 */
public class FloatDoubleDocument extends PlainDocument {
	/**
	 * A string is inserted whole or not at all; a rejected one leaves the text unchanged and only
	 * beeps.
	 */
	public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException {
		
		if(str == null)
			return;
		
		if(checkInsertString(str))
			super.insertString(offs, str, a);
		else
			GUI.toolkit.beep();
	}
	
	private boolean checkInsertString(String s) {
		if(getLength() == 0 && (s.equals("null") || s.equals("NaN")
				|| s.equals("Infinity") || s.equals("-Infinity")))
			return true;
		
		char c;
		
		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			if(Character.isDigit(c))
				continue;
			
			if(c == '.' || c == '-' || c == '+' || c == 'e' || c == 'E')
				continue;
			
			return false;
		}
		
		return true;
	}
}
