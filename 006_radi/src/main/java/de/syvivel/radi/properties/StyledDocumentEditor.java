package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.EditStyledDocumentDialog;
import de.syvivel.radi.GUI;

import java.awt.Component;

import javax.swing.JTextPane;
import javax.swing.text.Document;

class StyledDocumentEditor extends LabelEditor {
	StyledDocumentEditor(GUI gui) {
		super(gui);
	}
	
	StyledDocumentEditor(GUI gui, ComponentData lc) {
		super(gui);

		setLayoutComponent(lc);
	}
    
    public Component getCustomEditor() {
        // Without a bound component there is no pane to edit, so no dialog opens.
        if(layoutComponent == null) return null;        
        
        JTextPane pane = (JTextPane)layoutComponent.getComponent();
        
        Document doc = EditStyledDocumentDialog.showDialog(gui, pane);
        
        if(doc == null) {
        	// Dialog canceled
        	propertyCellEditor.cancelCellEditing();
        	
        	return null;
        }
        
        setValue(doc);
        
        firePropertyChange();
        
        return null;
    }
	
    public Object parse(String s) {
		if(editor.getText().equals("<none>")) return null; // do not parse <none> 
		
		return newValue;
	}
	
	public void setValue(Object value) {
		if (firstTime) {
			firstTime = false;
			// Only the first call records oldValue; later calls leave it unchanged.
			oldValue = value;
		}
	    
		// An UNDEFINED value blanks the label and leaves newValue as it was.
		if (Introspect.UNDEFINED.equals(value)) {
			editor.setText("");
			return;
		}
	    
		newValue = value;
		if (value == null) {
		    editor.setText("<none>");
		    return;
		}
		editor.setText(getShortClassName(value));
	}

}
