/*
 * Checked exception that carries a message together with its underlying cause.
 */
package de.syvivel.radi.beansupport;

public class RadiInvocationException extends Exception {
	public RadiInvocationException(String message, Throwable cause) {
		super(message, cause);
	}
}
