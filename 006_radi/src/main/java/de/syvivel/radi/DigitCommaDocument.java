package de.syvivel.radi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Insert filter for comma separated lists of non-negative whole numbers, as the Dimension, Point
 * and int array editors show them ("20, 10"): digits, commas and spaces. The text "&lt;null&gt;",
 * which those editors show for a null value, is accepted when it is inserted as a whole into an
 * empty field.
 */
public class DigitCommaDocument extends PlainDocument {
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
		if(s.equals("<null>") && getLength() == 0)
			return true;
		
		char c;
		
		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			if(Character.isDigit(c) || c == ',' || c == ' ')
				continue;
			
			return false;
		}
		
		return true;
	}
}
