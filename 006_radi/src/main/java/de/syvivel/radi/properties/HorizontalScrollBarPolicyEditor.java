/*
 * Edits a horizontal scroll bar policy with a combo box of three names, translating between them
 * and the ScrollPaneConstants values.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.ScrollPaneConstants;

class HorizontalScrollBarPolicyEditor extends ConstraintComboBoxEditor {
	private Object[] items = new Object[] {
			"AS_NEEDED", "NEVER", "ALWAYS"};
	
	HorizontalScrollBarPolicyEditor(GUI gui) {
		super(gui);
		editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		
		editor.addFocusListener(this);
	}
	
	// We need to parse text
	public Object parse(String text) {
		// Unknown text yields -1, which valueToString() then shows as "???".
		if(text.equals("AS_NEEDED")) {
			return new Integer(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
		if(text.equals("NEVER")) {
			return new Integer(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		}
		if(text.equals("ALWAYS")) {
			return new Integer(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		}
		return new Integer(-1);
	}

	/**
	 * Integers outside the three policies display as "???" instead of a name. The cast assumes an
	 * Integer value.
	 */
	protected String valueToString(Object object) {
		switch(((Integer)object).intValue()) {
		case ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED:
			return "AS_NEEDED";
		case ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER:
			return "NEVER";
		case ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS:
			return "ALWAYS";
		default:
			return "???";
		}
	}
}
