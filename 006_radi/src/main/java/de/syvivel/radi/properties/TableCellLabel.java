/*
 * Label for property table cells with a one-pixel empty border and a plain 11-point font, set the
 * same way by both constructors.
 */
package de.syvivel.radi.properties;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public
class TableCellLabel extends JLabel {
	
	TableCellLabel() {
		super();
		
		setBorder(new EmptyBorder(1, 1, 1, 1));
		setFont(getFont().deriveFont(Font.PLAIN, 11f));
    }
	
	TableCellLabel(String s) {
		super(s);
		
		setBorder(new EmptyBorder(1, 1, 1, 1));
		setFont(getFont().deriveFont(Font.PLAIN, 11f));
    }
}
