/*
 * Keeps a document to single-character input: inserts past offset 0, or longer than one character,
 * are dropped silently, and the rest go in at offset 0.
 */
package de.syvivel.radi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class OneCharDocument extends PlainDocument {
	public void insertString(int offs, String text,
		AttributeSet attrs) throws BadLocationException
	{
		if(offs > 0) {
			return;
		}
		
		if(text != null && text.length() > 1) {
			return;
		}

		super.insertString(0, text, attrs);
	}
}
