/*
 * Maps JTabbedPane's tab placement constants to the four names in a combo box and back. Both
 * directions fall back to TOP for anything unrecognized. Matching is case-sensitive, so
 * parse("left") also yields TOP.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

class TabPlacementEditor extends ConstraintComboBoxEditor {
	private Object[] items = {"TOP", "LEFT", "BOTTOM", "RIGHT"};
	
	TabPlacementEditor(GUI gui) {
		super(gui);
		
		editor = new JComboBox<Object>(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		editor.addFocusListener(this);
	}

	public Object parse(String s) {
		if(s.equals("LEFT")) return new Integer(JTabbedPane.LEFT);
		if(s.equals("BOTTOM")) return new Integer(JTabbedPane.BOTTOM);
		if(s.equals("RIGHT")) return new Integer(JTabbedPane.RIGHT);
		
		return new Integer(JTabbedPane.TOP);
	}
	
	protected String valueToString(Object value) {
		// A null value fails on unboxing before any case is tried.
		switch((Integer)value) {
		case JTabbedPane.LEFT: return "LEFT";
		case JTabbedPane.BOTTOM: return "BOTTOM";
		case JTabbedPane.RIGHT: return "RIGHT";
		default: return "TOP";
		}
	}

}
