/*
 * Unchecked exception that can carry an optional message.
 */
package de.syvivel.radi;

public class InternalRadiError extends RuntimeException {
	public InternalRadiError() {
	}
	
	public InternalRadiError(String msg) {
		super(msg);
	}
}
