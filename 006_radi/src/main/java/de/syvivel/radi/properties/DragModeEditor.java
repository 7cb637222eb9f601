/*
 * Converts JDesktopPane drag mode constants to the two combo box names and back.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;

/**
 * An Editor for drag_mode of a JDesktopPane.
 */
class DragModeEditor extends ConstraintComboBoxEditor {
	private Object[] items = {"LIVE_DRAG_MODE",	"OUTLINE_DRAG_MODE"};
	
	DragModeEditor(GUI gui) {
		super(gui);
		
		editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11.0f));
		
		editor.addFocusListener(this);
	}
	
	public Object parse(String asText) {
		// Any text other than LIVE_DRAG_MODE yields OUTLINE_DRAG_MODE.
		if(asText.equals("LIVE_DRAG_MODE"))
			return new Integer(JDesktopPane.LIVE_DRAG_MODE);
		else
			return new Integer(JDesktopPane.OUTLINE_DRAG_MODE);
	}
	
	protected String valueToString(Object value) {
		switch(((Integer)value).intValue()) {
		case JDesktopPane.LIVE_DRAG_MODE:
			return "LIVE_DRAG_MODE";
		case JDesktopPane.OUTLINE_DRAG_MODE:
			return "OUTLINE_DRAG_MODE";
		default:
			// Unknown numbers are shown as "???", which is not one of the combo items.
			return "???";
		}
	}
}
