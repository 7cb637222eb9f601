package de.syvivel.radi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Insert filter for comma separated lists of whole numbers that may be negative, as the Insets
 * and Rectangle editors show them ("-2, 4, 0, 4"): digits, commas, spaces, and a minus sign at
 * the start of a number. The text "&lt;null&gt;" is accepted when it is inserted as a whole into
 * an empty field.
 */
public class DigitCommaMinusDocument extends PlainDocument {
	/**
	 * A string is inserted whole or not at all; a rejected one leaves the text unchanged and only
	 * beeps.
	 */
	public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException {
		
		if(str == null)
			return;
		
		if(checkInsertString(str, offs))
			super.insertString(offs, str, a);
		else
			GUI.toolkit.beep();
	}
	
	/**
	 * A minus sign starts a number: it is accepted at position 0 or after a comma or a space,
	 * whether that character is already in the document or comes earlier in s.
	 */
	private boolean checkInsertString(String s, int offs) throws BadLocationException {
		if(s.equals("<null>") && getLength() == 0)
			return true;
		
		char c;
		char previous;
		
		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			if(Character.isDigit(c) || c == ',' || c == ' ')
				continue;
			
			if(c == '-') {
				if(i + offs == 0)
					continue;
				
				if(i > 0)
					previous = s.charAt(i - 1);
				else
					previous = getText(offs - 1, 1).charAt(0);
				
				if(previous == ',' || previous == ' ')
					continue;
			}
			
			return false;
		}
		
		return true;
	}
}
