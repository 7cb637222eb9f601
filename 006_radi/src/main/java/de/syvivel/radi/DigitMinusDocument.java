package de.syvivel.radi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Insert filter for the whole-number property editors (byte, short, int, long): digits, and a
 * minus sign at the very start only. The text "null", which the editors show for a null
 * Integer, Long, Short or Byte value, is accepted when it is inserted as a whole into an empty
 * field.
 */
public class DigitMinusDocument extends PlainDocument {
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
	 * i + offs is the document position each character would land on; the minus sign may only
	 * land on position 0.
	 */
	private boolean checkInsertString(String s, int offs) {
		if(s.equals("null") && getLength() == 0)
			return true;
		
		char c;
		
		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			if(Character.isDigit(c))
				continue;
			
			// a minus sign is only allowed at the very start
			if(c == '-' && i + offs == 0)
				continue;
			
			return false;
		}
		
		return true;
	}
}
