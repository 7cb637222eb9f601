/*
 * Soft bevel border fixed to the lowered style, created with a no-argument constructor.
 */
package de.syvivel.radi.borders;

import javax.swing.border.SoftBevelBorder;

public class LoweredSoftBevelBorder extends SoftBevelBorder {

	public LoweredSoftBevelBorder() {
		super(SoftBevelBorder.LOWERED);
	}
	
}
