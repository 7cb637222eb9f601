/*
 * Edits a vertical scroll bar policy through a combo box of three names. parse maps a name to the
 * matching JScrollPane constant as an Integer, and valueToString maps the constant back.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;

class VerticalScrollBarPolicyEditor extends ConstraintComboBoxEditor {
	private Object[] items = {
		"AS_NEEDED",
		"NEVER",
		"ALWAYS"
	};

	VerticalScrollBarPolicyEditor(GUI gui) {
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
		if(s.equals("AS_NEEDED")) {
			return new Integer(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		}

		if(s.equals("NEVER")) {
			return new Integer(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}

		if(s.equals("ALWAYS")) {
			return new Integer(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}

		// Unrecognised text yields -1, which matches no policy constant.
		return new Integer(-1);
	}

	/**
	 * @see de.syvivel.radi.properties.ConstraintComboBoxEditor#valueToString(java.lang.Object)
	 */
	protected String valueToString(Object value) {
		switch(((Integer) value).intValue()) {
			case JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED:
				return "AS_NEEDED";

			case JScrollPane.VERTICAL_SCROLLBAR_NEVER:
				return "NEVER";

			case JScrollPane.VERTICAL_SCROLLBAR_ALWAYS:
				return "ALWAYS";
				
			default:
				// Any Integer outside the three policies, such as the -1 from parse, is shown as
				// "???".
				return "???";
		}
	}
}
