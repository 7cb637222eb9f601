/*
 * Combo-box editor that maps JSplitPane's two orientation constants to the names VERTICAL_SPLIT
 * and HORIZONTAL_SPLIT and back.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import javax.swing.JComboBox;
import javax.swing.JSplitPane;

class SplitPaneOrientationEditor extends ConstraintComboBoxEditor
{
	private Object items[] = {"VERTICAL_SPLIT", "HORIZONTAL_SPLIT"};
	
	SplitPaneOrientationEditor(GUI gui)
	{
		super(gui);
		
		editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(
			java.awt.Font.PLAIN, 11f));
		editor.addFocusListener(this);
	}
	
	public Object parse(String s)
	{
		if(s.equals("VERTICAL_SPLIT")) return new Integer(JSplitPane.VERTICAL_SPLIT);
		if(s.equals("HORIZONTAL_SPLIT")) return new Integer(JSplitPane.HORIZONTAL_SPLIT);
		
		// Unknown text gives -1, which matches neither orientation.
		return new Integer(-1);
	}
	
	protected String valueToString(Object value)
	{
		// The value must be an Integer; any code other than the two orientations is shown as ???.
		switch(((Integer)value).intValue())
		{
			case JSplitPane.VERTICAL_SPLIT:
				return "VERTICAL_SPLIT";
				
			case JSplitPane.HORIZONTAL_SPLIT:
				return "HORIZONTAL_SPLIT";
			
			default :
				return "???";
		}
	}
}
