package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;

import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

class ComponentEditor extends ComboBoxEditor {
	
	ComponentEditor(GUI gui, ComponentData lc) {
		super(gui);
		
		// The following sets layoutComponent
		// and gui if gui is null
		this.setLayoutComponent(lc);
	}
	
	@Override
	public void setLayoutComponent(ComponentData lc) {
		super.setLayoutComponent(lc);
		
		if(gui == null) {
			// Fall back to the shared GUI instance
			gui = GUI.theGUI;
		}

		Vector v = gui.getFocusableComponents(lc);
		
		v.add(0, "<none>");

		if(editor == null) {
			// First call, the combo box does not exist yet
			editor = new JComboBox<String>(v);
			editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11));
			editor.addFocusListener(this);
		}
		else {
			editor.removeAllItems();
			
			Iterator ii = v.iterator();
			
			while(ii.hasNext()) {
				editor.addItem(ii.next());
			}
		}
	}
	
	@Override
	public Object parse(String s) {
		// Resolves a name to a component in the parent container of layoutComponent.
		return layoutComponent.getParentContainer().getComponent(s);
	}
	
	public void setValue(Object value) {
		// We'll keep argument's type open
		// as it may be a Component or a String
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}
		
		if(Introspect.UNDEFINED.equals(value)) {
			editor.setSelectedIndex(-1);
			return;
		}
		
		newValue = value;
		
		String s = null;
		
		if(value == null) {
			s = "<none>";
		}
		else {
			if(value instanceof Component) {
				s = ((Component)value).getName();
				
				if(s == null) {
					// Component has no name
					s = "???";
				}
			}
			else if(value instanceof String) {
				s = (String)value;
				// For a String, the combo box shows the name while newValue holds the resolved
				// component.
				newValue = this.parse(s);
			}
			
			// Move the item to the end of the list
			editor.removeItem(s);
			editor.addItem(s);
		}
		
		editor.setSelectedItem(s);
	}
}
