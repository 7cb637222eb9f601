/*
 * Translates the WindowConstants close operations to combo box names and back. Both directions
 * fall back to DISPOSE_ON_CLOSE, so unknown text or numbers appear as that option.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.WindowConstants;

/**
 * An Editor for default_close_operation of
 * JInternalFrame and JDialog.
 */
class DefaultCloseOperationEditor extends ConstraintComboBoxEditor {
	private Object[] items = {"DO_NOTHING_ON_CLOSE",
			"HIDE_ON_CLOSE", "DISPOSE_ON_CLOSE"};
	
	DefaultCloseOperationEditor(GUI gui) {
		super(gui);
		
		editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11.0f));
		
		editor.addFocusListener(this);
	}
	
	public Object parse(String asText) {
		if(asText.equals("DO_NOTHING_ON_CLOSE"))
			return new Integer(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		if(asText.equals("HIDE_ON_CLOSE"))
			return new Integer(WindowConstants.HIDE_ON_CLOSE);
		
		// Any text not matched above, including a misspelled name, becomes DISPOSE_ON_CLOSE.
		return new Integer(WindowConstants.DISPOSE_ON_CLOSE);
	}
	
	protected String valueToString(Object value) {
		switch(((Integer)value).intValue()) {
		case WindowConstants.DO_NOTHING_ON_CLOSE:
			return "DO_NOTHING_ON_CLOSE";
		case WindowConstants.HIDE_ON_CLOSE:
			return "HIDE_ON_CLOSE";
		// Any other number is also displayed as DISPOSE_ON_CLOSE.
		default:
			return "DISPOSE_ON_CLOSE";
		}
	}
}
