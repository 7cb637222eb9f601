/*
 * Edits a vertical alignment through a combo box of three names. parse turns a selected name into
 * the matching SwingConstants Integer, and valueToString maps an Integer back to its name.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.SwingConstants;

/**
 * This editor edits a vertical alignment property.
 *
 */
class VerticalAlignmentEditor extends ConstraintComboBoxEditor {
	private Object[] items = {
		"TOP",
		"CENTER",
		"BOTTOM"
	};

	VerticalAlignmentEditor(GUI gui) {
		super(gui);

		editor = new JComboBox<Object>(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		editor.addFocusListener(this);
	}

	/**
	 * Returns an Integer for the String s.
	 *
	 * @see de.syvivel.radi.properties.PropertyEditor#parse(java.lang.String)
	 */
	public Object parse(String s) {
		if(s.equals("BOTTOM")) {
			return new Integer(SwingConstants.BOTTOM);
		}

		if(s.equals("TOP")) {
			return new Integer(SwingConstants.TOP);
		}

		// Any string other than "BOTTOM" or "TOP", including unknown text, yields CENTER.
		return new Integer(SwingConstants.CENTER);
	}

	/**
	 * @see de.syvivel.radi.properties.ConstraintComboBoxEditor#valueToString(java.lang.Object)
	 */
	protected String valueToString(Object value) {
		switch(((Integer) value).intValue()) {
			case SwingConstants.TOP:
				return "TOP";
				
			case SwingConstants.BOTTOM:
				return "BOTTOM";
				
			default:
				// Every value other than TOP or BOTTOM displays as CENTER, so an out-of-range
				// Integer is silently shown as centred.
				return "CENTER";
		}
	}
}
