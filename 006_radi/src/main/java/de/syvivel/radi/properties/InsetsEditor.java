/*
 * Edits java.awt.Insets as comma-separated text in top, left, bottom, right order. For example,
 * Insets(1, 2, 3, 4) shows as "1, 2, 3, 4" and parses back the same way.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.DigitCommaMinusDocument;
import de.syvivel.radi.GUI;

import java.awt.Insets;
import java.util.StringTokenizer;

class InsetsEditor extends TextFieldEditor {
	InsetsEditor(GUI gui) {
		super(gui);
	}
	
	public void setValue(Object newValue) {
		if(firstTime) {
			firstTime = false;
			oldValue = newValue;
		}
		
		if(Introspect.UNDEFINED.equals(newValue)) {
			editor.setText("");
			return;
		}
		
		// A null value is replaced by zero insets, so the cell always holds four numbers.
		if (newValue == null) newValue = new Insets(0, 0, 0, 0);
		this.newValue = newValue;
		Insets insets = (Insets)this.newValue;
		
		// Swaps in a DigitCommaMinusDocument only when a different document is installed, so the
		// same document is kept across calls.
		if(!(editor.getDocument() instanceof DigitCommaMinusDocument)) {
			editor.setDocument(new DigitCommaMinusDocument());
		}

		editor.setText(new StringBuffer().
								append(insets.top).append(", ").
								append(insets.left).append(", ").
								append(insets.bottom).append(", ").
								append(insets.right).toString());
	}
	
	public Object parse(String text) {
		Insets insets = null;
		StringTokenizer tokenizer = new StringTokenizer(text, ",");

		// Anything but exactly four tokens, for example "1, 2, 3", reports an error, redisplays
		// the current value and returns it unchanged.
		if(tokenizer.countTokens() != 4) {
			gui.setPropertyInfo(new StringBuffer("The String '").
				append(text).append("' cannot be ").
				append("parsed as java.awt.Insets").toString());
			setValue(newValue);
			return newValue;
		}

		// If NumberFormatException is thrown, restore editor and keep newValue
		try {
			// Tokens are trimmed, so spaces around the commas are allowed.
			int top = Integer.parseInt(tokenizer.nextToken().trim());
			int left = Integer.parseInt(tokenizer.nextToken().trim());
			int bottom = Integer.parseInt(tokenizer.nextToken().trim());
			int right = Integer.parseInt(tokenizer.nextToken().trim());
			
			insets = new Insets(top, left, bottom, right);
		}
		catch(NumberFormatException nfe) {
			gui.setPropertyInfo( new StringBuffer("The String '").
					append(text).append("' cannot be ").
					append("parsed as java.awt.Insets").toString());
			setValue(newValue);
			return newValue;
		}
				
		return insets;
	}
}
