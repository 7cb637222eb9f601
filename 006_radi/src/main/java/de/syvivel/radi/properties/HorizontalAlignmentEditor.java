/*
 * Edits a horizontal alignment property with a combo box, mapping the five names to SwingConstants
 * values and back.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.SwingConstants;

class HorizontalAlignmentEditor extends ConstraintComboBoxEditor {
	// RIGHT, LEFT, CENTER, LEADING, TRAILING
	private Object[] items = new Object[] {
			"RIGHT", "LEFT", "CENTER", "LEADING", "TRAILING"};
	
	HorizontalAlignmentEditor(GUI gui) {
		super(gui);
		editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		
		editor.addFocusListener(this);
	}
	
	/**
	 * Any text other than the four names checked maps to CENTER, so an unknown entry falls back
	 * without an error.
	 */
	public Object parse(String text) {
		if(text.equals("RIGHT")) {
			return new Integer(SwingConstants.RIGHT);
		}
		if(text.equals("LEFT")) {
			return new Integer(SwingConstants.LEFT);
		}
		if(text.equals("LEADING")) {
			return new Integer(SwingConstants.LEADING);
		}
		if(text.equals("TRAILING")) {
			return new Integer(SwingConstants.TRAILING);
		}
		return new Integer(SwingConstants.CENTER);
	}

	/**
	 * Mirror of parse(): any integer other than the four cases shows as "CENTER". The cast assumes
	 * the value is an Integer.
	 */
	protected String valueToString(Object object) {
		switch(((Integer)object).intValue()) {
		case SwingConstants.RIGHT:
			return "RIGHT";
		case SwingConstants.LEFT:
			return "LEFT";
		case SwingConstants.LEADING:
			return "LEADING";
		case SwingConstants.TRAILING:
			return "TRAILING";
		default:
			return "CENTER";
		}
	}
}
