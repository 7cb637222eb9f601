/*
 * A JLabel with a plain font and the fixed dark-grey foreground fg, for informational text.
 */
package de.syvivel.radi;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class InfoLabel extends JLabel {
	public static final Color fg = new Color(32, 32, 32);

	public InfoLabel() {
		super();
		setFont(getFont().deriveFont(Font.PLAIN));
		setForeground(fg);
	}

	public InfoLabel(String text) {
		super(text);
		setFont(getFont().deriveFont(Font.PLAIN));
		setForeground(fg);
	}

}
