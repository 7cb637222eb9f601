/*
 * A check box with antialiased bold text in the dark blue of BoldLabel.
 */
package de.syvivel.radi;

import de.syvivel.radi.textcomponents.ACheckBox;

import java.awt.Font;

public class BoldCheckBox extends ACheckBox {
	
	/**
	 * Derived once from the first instance's font and then shared by every later BoldCheckBox.
	 */
	private static Font font = null;
	
	public BoldCheckBox(String text) {
		super(text);
		
		init();
	}
	
	public BoldCheckBox(String text, boolean select) {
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
