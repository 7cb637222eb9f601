/*
 * Bevel border fixed to the lowered style, created with a no-argument constructor.
 */
package de.syvivel.radi.borders;

import javax.swing.border.BevelBorder;

public class LoweredBevelBorder extends BevelBorder {
	
	public LoweredBevelBorder() {
		super(BevelBorder.LOWERED);
	}
	
}
