/*
 * Soft bevel border fixed to the raised style, created with a no-argument constructor.
 */
package de.syvivel.radi.borders;

import javax.swing.border.SoftBevelBorder;

public class RaisedSoftBevelBorder extends SoftBevelBorder {

	public RaisedSoftBevelBorder() {
		super(SoftBevelBorder.RAISED);
	}
	
}
