/*
 * Shows a JTree's cell renderer as its short class name and edits it through the GUI's tree
 * editor. The renderer is read back from the tree only when editTree returns true. UNDEFINED sets
 * the "<not editable>" marker, which getAsText shows and isEditable and getCustomEditor honor
 * until the next setValue clears it.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;

import javax.swing.JTree;

// used for javax.swing.JTree.cellRenderer
class TreeCellRendererEditor extends PropertyTableEditor {
    /**
     * Null unless the last value set was UNDEFINED.
     */
    private String lastSetValue;
	
    TreeCellRendererEditor(GUI gui, ComponentData lc) {
		super(gui);
		
		setLayoutComponent(lc);
    }

    public Component getCustomEditor() {
        if(lastSetValue != null) return null;

        if(gui.editTree(layoutComponent)) {
      	    setValue(((JTree)layoutComponent.getComponent()).getCellRenderer());
        }
        
        return null;
    }

    public String getJavaInitializationString() {
		return "";
	}

    public boolean isEditable() {
        if(lastSetValue == null) return true;
        
        return false;
    }

    public String getAsText() {
        if(lastSetValue != null) return lastSetValue;
        
        // A null renderer shows as "<null>" instead of failing on getClass.
        if(newValue == null) return "<null>";
        
        return Utilities.getShortClassName(newValue.getClass());
    }

    public Object parse(String s) {
		return s;
	}

	public void setValue(Object value) {
	    if (firstTime) {
			firstTime = false;
			oldValue = value;
	    }
	    
	    if (Introspect.UNDEFINED.equals(value)) {
			lastSetValue = "<not editable>";
			return;
	    }

        lastSetValue = null;

		newValue = value;
	}
}
