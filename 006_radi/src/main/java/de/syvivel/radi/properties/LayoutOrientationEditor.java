/*
 * Combo-box editor that maps three orientation names to integers: VERTICAL to 0, HORIZONTAL_WRAP
 * to 2 and VERTICAL_WRAP to 1. parse and valueToString are inverses for these three, and any other
 * string becomes 1 and any other integer "VERTICAL_WRAP".
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;

class LayoutOrientationEditor extends ConstraintComboBoxEditor {
	private Object[] items = {"VERTICAL", 
			"HORIZONTAL_WRAP", 
			"VERTICAL_WRAP"};
	
	LayoutOrientationEditor(GUI gui) {
		super(gui);
		
		// Create a JComboBox with array items
		editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		
		editor.addFocusListener(this);
	}
	
	public Object parse(String s) {
		if(s.equals("VERTICAL"))
			return new Integer(0);
		
		if(s.equals("HORIZONTAL_WRAP"))
			return new Integer(2);
		
		return new Integer(1);
	}
	
	protected String valueToString(Object value) {
		switch(((Integer)value).intValue()) { 
		case 0:
			return "VERTICAL";
		case 2:
			return "HORIZONTAL_WRAP";
		default:
			return "VERTICAL_WRAP";
		}
	}
}
