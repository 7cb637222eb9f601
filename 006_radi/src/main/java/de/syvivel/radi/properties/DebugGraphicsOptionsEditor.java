/*
 * Maps DebugGraphics option constants to the names shown in a combo box, and back. parse and
 * valueToString mirror each other for the four named options. Any other text parses to 0, and any
 * other number is shown as "<default>".
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.DebugGraphics;
import javax.swing.JComboBox;

/**
 * An Editor for DebugGraphicsOptions.
 */
class DebugGraphicsOptionsEditor extends ConstraintComboBoxEditor {
	/**
	 * The first entry stands for 0 or for any number without a named constant.
	 */
	private Object[] items = {"<default>", "LOG", "FLASH",
			"BUFFERED", "NONE"};
	
	DebugGraphicsOptionsEditor(GUI gui) {
		super(gui);
		
		editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11.0f));
		
		editor.addFocusListener(this);
	}
	
	public Object parse(String asText) {
		if(asText.equals("LOG"))
			return new Integer(DebugGraphics.LOG_OPTION);
		
		if(asText.equals("FLASH"))
			return new Integer(DebugGraphics.FLASH_OPTION);
		
		if(asText.equals("BUFFERED"))
			return new Integer(DebugGraphics.BUFFERED_OPTION);
		
		if(asText.equals("NONE"))
			return new Integer(DebugGraphics.NONE_OPTION);
		
		// "<default>" and any unrecognised text end up here.
		return new Integer(0);
	}
	
	protected String valueToString(Object value) {
		// The value must be an Integer; anything else throws ClassCastException.
		switch(((Integer)value).intValue()) {
		case DebugGraphics.LOG_OPTION:
			return "LOG";
		case DebugGraphics.FLASH_OPTION:
			return "FLASH";
		case DebugGraphics.BUFFERED_OPTION:
			return "BUFFERED";
		case DebugGraphics.NONE_OPTION:
			return "NONE";
		default:
			return "<default>";
		}
	}
}
