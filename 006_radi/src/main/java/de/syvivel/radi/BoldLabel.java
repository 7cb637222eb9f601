/*
 * A label with antialiased bold text, coloured dark blue unless another colour is given.
 */
package de.syvivel.radi;

import de.syvivel.radi.textcomponents.ALabel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class BoldLabel extends ALabel {
	
	/**
	 * Default text colour, also reused by BoldCheckBox and BoldRadioButton.
	 */
	public static final Color DARK_BLUE = new Color(89, 110, 128);
	
	/**
	 * Derived once, on first use, from that label's font, and then shared by every later
	 * BoldLabel.
	 */
	private static Font font = null;
	
	public BoldLabel(String text) {
		super(text);
		init(DARK_BLUE);
	}
	
	public BoldLabel(String text, Color c) {
		super(text);
		init(c);
	}
	
	public BoldLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		init(DARK_BLUE);
	}
	
	public BoldLabel(String text, Icon icon) {
		// Without an explicit alignment the text and icon are left-aligned.
		super(text, icon, SwingConstants.LEFT);
		init(DARK_BLUE);
	}

	private void init(Color c) {
		setTextAntialiased(true);
		
		if (font == null) {
			font = getFont().deriveFont(Font.BOLD);
		}
		setFont(font);
		setForeground(c);
	}
}
