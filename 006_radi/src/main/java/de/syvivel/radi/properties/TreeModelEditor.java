/*
 * Shows a JTree's model as its short class name and edits it through the GUI's tree editor,
 * reading the model back from the tree afterwards. Editing is allowed unless the last value was
 * UNDEFINED or a TreeModel whose root is not a DefaultMutableTreeNode; either case turns editable
 * off.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

class TreeModelEditor extends PropertyTableEditor {
    private String lastSetValue;
    /**
     * Kept apart from lastSetValue because a custom root disables editing while the class name is
     * still shown.
     */
    private boolean editable = true;
	
    TreeModelEditor(GUI gui, ComponentData lc) {
		super(gui);
		
		setLayoutComponent(lc);
	}

    public Component getCustomEditor() {
        if(!editable) return null;

        gui.editTree(layoutComponent);
  	    setValue(((JTree)layoutComponent.getComponent()).getModel());
  	    
        return null;
    }
    
    public String getJavaInitializationString() {
		return "";
	}

    public boolean isEditable() {
        return editable;
    }

    public String getAsText() {
        if(lastSetValue != null) return lastSetValue;
        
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
	    	editable = false;
			lastSetValue = "<not editable>";
			return;
	    }

	    
	    editable = true;
	    
	    // A null or non-TreeModel value stays editable; a TreeModel with a null root does not,
	    // since null fails the instanceof test.
	    if(value != null && value instanceof TreeModel) {
	    	Object root = ((TreeModel)value).getRoot();
	    	
	    	if(!(root instanceof DefaultMutableTreeNode)) {
	    		// custom root node
	    		editable = false;
	    	}
	    }
	    
        lastSetValue = null;

		newValue = value;
	}
}
