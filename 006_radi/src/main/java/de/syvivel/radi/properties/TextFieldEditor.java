/*
 * Base for properties typed into one text field, where subclasses override parse to turn text into
 * a value. Enter parses the text and cancels editing when it equals oldValue, otherwise stores it
 * and fires a change. Losing focus stores and fires without that check.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.RevertableTextField;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

abstract class TextFieldEditor
	extends PropertyTableEditor
	implements ActionListener, FocusListener
{
	protected JTextField editor = new RevertableTextField();
	
	TextFieldEditor(GUI gui) {
		super(gui);
		
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		editor.addFocusListener(this);
	}
	
    public Component getCustomEditor() {
        // Added on first request only, so repeated calls don't make one Enter fire several
        // changes.
        if (editor.getActionListeners().length == 0) {
            editor.addActionListener(this);
        }
        return editor;
    }

	public Object parse(String s) {
		return s;
	}

    public String getAsText() {
        return editor.getText();
    }

	public void setAsText(String text) throws IllegalArgumentException {
		editor.setText(text);
	}
    
    public void actionPerformed(ActionEvent e) {
    	// Compared with oldValue, the first value ever set, so typing the original value back
    	// cancels even after earlier edits.
    	Object edit = parse(editor.getText());
    	
    	// Just cancel if nothing changed
    	if(edit == null && oldValue == null) {
    		propertyCellEditor.cancelCellEditing();
    		
    		return;
    	}
    	
    	if(edit != null && edit.equals(oldValue)) {
    		propertyCellEditor.cancelCellEditing();
    		
    		return;
    	}
    	
    	// New value has been entered
    	setValue(edit);
    	firePropertyChange();
    }
    
	public void focusGained(FocusEvent e) {}

	public void focusLost(FocusEvent e) {
		// Unlike Enter, no equality check, so leaving the field fires a change even when the text
		// is unchanged.
		setValue(parse(editor.getText()));
    	firePropertyChange();
	}
}
