/*
 * Maps JTabbedPane's tab layout policy between its int constants and the two names in a combo box.
 * parse and valueToString invert each other for the two known values, and any other name or number
 * falls back to WRAP_TAB_LAYOUT.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

class TabLayoutPolicyEditor extends ConstraintComboBoxEditor {
	private Object[] items = {"WRAP_TAB_LAYOUT", "SCROLL_TAB_LAYOUT"};
	
	TabLayoutPolicyEditor(GUI gui) {
		super(gui);
		
		editor = new JComboBox<Object>(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		editor.addFocusListener(this);
	}

	public Object parse(String s) {
		if(s.equals("SCROLL_TAB_LAYOUT")) return new Integer(JTabbedPane.SCROLL_TAB_LAYOUT);

		return new Integer(JTabbedPane.WRAP_TAB_LAYOUT);
	}
	
	protected String valueToString(Object value) {
		// A null value throws NullPointerException on unboxing.
		switch((Integer)value) {
		case JTabbedPane.SCROLL_TAB_LAYOUT: return "SCROLL_TAB_LAYOUT";
		default: return "WRAP_TAB_LAYOUT";
		}
	}

}
