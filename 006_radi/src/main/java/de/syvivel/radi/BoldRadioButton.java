/*
 * A radio button with antialiased bold text in the dark blue of BoldLabel.
 */
package de.syvivel.radi;

import de.syvivel.radi.textcomponents.ARadioButton;

import java.awt.Font;

public class BoldRadioButton extends ARadioButton {
	
	/**
	 * Derived from the first instance's font and then reused by every BoldRadioButton, whatever
	 * its own default font.
	 */
	private static Font font = null;
	
	public BoldRadioButton(String text) {
		super(text);
		
		init();
	}
	
	public BoldRadioButton(String text, boolean select) {
		super(text, select);
		
		init();
	}
	
	private void init() {
		setTextAntialiased(true);
		
		if (font == null) {
			// Create one font only
			font = getFont().deriveFont(Font.BOLD);
		}
		setFont(font);
		setForeground(BoldLabel.DARK_BLUE);
	}
}
