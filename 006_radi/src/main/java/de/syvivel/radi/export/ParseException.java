/*
 * Checked exception with an optional message, signalling a parse failure.
 */
package de.syvivel.radi.export;

/** A minimalist Exception
 */
public class ParseException extends Exception {
	public ParseException() {
		super();
	}
	
	public ParseException(String message) {
		super(message);
	}
}
