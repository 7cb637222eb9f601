package de.syvivel.radi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Insert filter for fields that take a non-negative whole number, such as a width, a height or a
 * pixel count: only the digits 0 to 9 are accepted.
 */
public class DigitDocument extends PlainDocument {
	/**
	 * A string is inserted whole or not at all; a string holding any other character leaves the
	 * text unchanged and only beeps.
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
	
	/**
	 * True if every character of s is a digit.
	 */
	private boolean checkInsertString(String s) {
		for(int i = 0; i < s.length(); i++) {
			if(!Character.isDigit(s.charAt(i)))
				return false;
		}
		
		return true;
	}
}
