/*
 * Combo-box editor for the selected index of a JList or JComboBox, offering -1 for no selection
 * followed by each valid index of the target's model.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;

class SelectedIndexEditor extends ComboBoxEditor
{
	SelectedIndexEditor(GUI gui, ComponentData lc)
	{
		super(gui);
		setLayoutComponent(lc);
	}
	
	public void setLayoutComponent(ComponentData lc)
	{
		super.setLayoutComponent(lc);
		
		int count = 0;
		
		// Components other than a list or combo box keep count at 0, so only -1 is offered.
		if(lc.isList())
		{
			count = ((JList)lc.getComponent()).getModel().getSize();
		}
		else if(lc.isComboBox())
		{
			count = ((JComboBox)lc.getComponent()).getModel().getSize();
		}
		
		Vector v = new Vector();
		
		// For a model of 3 items the choices become -1, 0, 1, 2.
		v.add(new Integer(-1));
		
		for(int i = 1; i <= count; i++)
		{
			v.add(new Integer(i - 1));
		}
		
		if(editor == null)
		{
			editor = new JComboBox(v);
			editor.setFont(editor.getFont().deriveFont(
				java.awt.Font.PLAIN, 11f));
			editor.addFocusListener(this);
			
			return;
		}
		
		// Later calls swap in a new model so the existing box and its focus listener are kept.
		editor.setModel(new DefaultComboBoxModel(v));
	}
	
	public Object parse(String s)
	{
		if(s == null)
		{
			return oldValue;
		}
		
		// Text that is not an integer throws NumberFormatException.
		return new Integer(s);
	}
	
	public void setValue(Object value)
	{
		if(firstTime)
		{
			firstTime = false;
			oldValue = value;
		}
		
		if(Introspect.UNDEFINED.equals(value))
		{
			editor.setSelectedIndex(-1);
			return;
		}
		
		this.newValue = value;
		
		// A value that is not among the choices, such as an index past the end, shows no selection
		// but is still stored in newValue.
		if(!Utilities.comboBoxContains(editor, value))
		{
			editor.setSelectedIndex(-1);
		}
		else
		{
			editor.setSelectedItem(value);
		}
	}
}
