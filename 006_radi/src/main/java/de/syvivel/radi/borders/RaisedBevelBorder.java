/*
 * Bevel border fixed to the raised style, created with a no-argument constructor.
 */
package de.syvivel.radi.borders;

import javax.swing.border.BevelBorder;

public class RaisedBevelBorder extends BevelBorder {
	
	public RaisedBevelBorder() {
		super(BevelBorder.RAISED);
	}
	
}
