/*
 * Accepts only single-character inserts at offset 0 and upper-cases them; longer text or later
 * offsets are dropped.
 */
package de.syvivel.radi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class OneUpperCharDocument extends PlainDocument {
	public void insertString(int offs, String text,
		AttributeSet attrs) throws BadLocationException
	{
		if(offs > 0) {
			return;
		}
		
		if(text != null && text.length() > 1) {
			return;
		}

		// Null is passed through unchanged, because calling toUpperCase on it would throw.
		super.insertString(0, text == null ? null : text.toUpperCase(), attrs);
	}
}
