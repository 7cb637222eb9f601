/*
 * Combo-box editor that maps the three ListSelectionModel modes to the names SINGLE,
 * SINGLE_INTERVAL and MULTIPLE_INTERVAL and back.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;

class SelectionModeEditor extends ConstraintComboBoxEditor
{
	private Object items[] = {"SINGLE", "SINGLE_INTERVAL", "MULTIPLE_INTERVAL"};
	
	SelectionModeEditor(GUI gui)
	{
		super(gui);
		
		editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(
			java.awt.Font.PLAIN, 11f));
		editor.addFocusListener(this);
	}
	
	public Object parse(String s)
	{
		if(s.equals("SINGLE_INTERVAL")) return new Integer(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		if(s.equals("MULTIPLE_INTERVAL")) return new Integer(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// Any other text, including SINGLE, maps to SINGLE_SELECTION.
		return new Integer(ListSelectionModel.SINGLE_SELECTION);
	}
	
	protected String valueToString(Object value)
	{
		// The value must be an Integer; any code other than the two interval modes is shown as
		// SINGLE.
		switch(((Integer)value).intValue())
		{
			case ListSelectionModel.SINGLE_INTERVAL_SELECTION:
				return "SINGLE_INTERVAL";
				
			case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION:
				return "MULTIPLE_INTERVAL";
		}
		
		return "SINGLE";
	}
}
