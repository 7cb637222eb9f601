/*
 * Combo-box editor that selects one tab of a JTabbedPane by the name of its component.
 * setLayoutComponent lists the tab names, parse turns a name back into a component through the
 * layout container, and setValue shows a component or name as the selected entry.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

class SelectedComponentEditor extends ComboBoxEditor
{
	SelectedComponentEditor(GUI gui, ComponentData lc)
	{
		super(gui);
		setLayoutComponent(lc);
	}
	
	public void setLayoutComponent(ComponentData lc)
	{
		super.setLayoutComponent(lc);
		
		// The wrapped component must be a JTabbedPane, or this cast fails.
		JTabbedPane tb = (JTabbedPane)lc.getComponent();
		Vector v = new Vector();

		for(int i = 0; i < tb.getTabCount(); i++)
		{
			v.add(tb.getComponentAt(i).getName());
		}
		
		// The first call builds the combo box from the names, and later calls refill the existing
		// box so its focus listener is kept.
		if(editor == null)
		{
			editor = new JComboBox(v);
			editor.setFont(editor.getFont().deriveFont(
				java.awt.Font.PLAIN, 11f));
			editor.addFocusListener(this);
			
			return;
		}

		editor.removeAllItems();
		
		Iterator ii = v.iterator();
		
		while(ii.hasNext())
		{
			editor.addItem(ii.next());
		}
	}

	public Object parse(String s)
	{
		// A null name keeps the value from the start of the edit.
		if(s == null)
		{
			return oldValue;
		}
		
		return layoutComponent.getLayoutContainer().getComponent(s);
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
		
		newValue = value;
		
		String s = null;
		
		if(value == null)
		{
			s = "";
		}
		else
		{
			if(value instanceof Component)
			{
				s = ((Component)value).getName();
				if(s == null)
				{
					s = "";
				}
			}
			else if(value instanceof String)
			{
				s = (String)value;
				// A string value is turned into the matching component, so newValue holds a
				// component and not its name.
				newValue = parse(s);
			}
			
			// Removing before adding leaves exactly one entry for the name, even if it was missing
			// from the tab list, so the selection below can find it.
			editor.removeItem(s);
			editor.addItem(s);
		}
		
		editor.setSelectedItem(s);
	}
}
