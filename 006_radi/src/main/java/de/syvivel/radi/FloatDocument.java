package de.syvivel.radi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Insert filter for non-negative decimal numbers such as a percentage ("10.0"): digits and at
 * most one decimal point.
 */
public class FloatDocument extends PlainDocument {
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
	
	/**
	 * The decimal point counts together with any point already in the document, so "1.5" cannot
	 * become "1.5.".
	 */
	private boolean checkInsertString(String s) throws BadLocationException {
		boolean point = getText(0, getLength()).indexOf('.') != -1;
		char c;
		
		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			if(Character.isDigit(c))
				continue;
			
			if(c == '.' && !point) {
				point = true;
				continue;
			}
			
			return false;
		}
		
		return true;
	}
}
