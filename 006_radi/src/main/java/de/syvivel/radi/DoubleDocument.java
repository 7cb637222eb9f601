/*
 * Restricts a text document to number characters of the default locale: digits, decimal and
 * grouping separators, and a leading minus sign. Inserts that fail the check are dropped with a
 * beep.
 */
package de.syvivel.radi;

import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DoubleDocument extends PlainDocument {
	private static DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	
	public static final char decimalSeparator = dfs.getDecimalSeparator();
	public static final char groupingSeparator = dfs.getGroupingSeparator();
	private static final char minusSign = dfs.getMinusSign();
	
	public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException {
		
		if(checkInsertString(str, offs))
			super.insertString(offs, str, a);
		else
			GUI.toolkit.beep();
	}
	
	/**
	 * Checks every character of the inserted text and returns false at the first one not allowed,
	 * so one bad character rejects the whole insert.
	 */
	private boolean checkInsertString(String s, int offs) {
		char c;
		
		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			if(Character.isDigit(c))
				continue;
			
			// i + offs is the document position the character would land on, so both separators
			// are refused only at position 0.
			if(c == decimalSeparator) {
				if(i + offs > 0)
					continue;
			}
			
			if(c == groupingSeparator) {
				if(i + offs > 0)
					continue;
			}
			
			// a minus sign is only allowed at the very start
			if(c == minusSign) {
				if(i + offs == 0)
					continue;
			}
			
			return false;
		}
		
		return true;
	}
}
