/*
 * Edits a component's tool tip either inline in a text field or through an HTML dialog opened by a
 * button beside it. getCustomEditor builds the panel once and wires field and button to the same
 * actionPerformed, which tells them apart by event source. Entries are compared with newValue, so
 * re-entering the current text cancels editing. getValue turns an empty string into null.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.EditHTMLTextDialog;
import de.syvivel.radi.GUI;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.textcomponents.ToolTipProxy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Text field combined with HTML Text dialog button.
 */
class ToolTipEditor extends PropertyTableEditor
	implements ActionListener, FocusListener
{
	protected JTextField editor;
	/**
	 * Built lazily by getCustomEditor; null until its first call.
	 */
	protected JPanel theEditor;
	/**
	 * Created in getCustomEditor, which is also where the focus listener is registered, so
	 * focusLost never sees it null.
	 */
	protected JButton editButton;
	
	ToolTipEditor(GUI gui) {
		super(gui);
		
		editor = new RevertableTextField();
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
	}
	
	ToolTipEditor(GUI gui, ComponentData lc) {
		super(gui);

		setLayoutComponent(lc);
		
		editor = new RevertableTextField();
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
	}
    
    public Component getCustomEditor() {

    	if (theEditor == null) {
            // One-pixel horizontal gap between field and button.
            theEditor = new JPanel(new BorderLayout(1, 0));
            
            editor.addActionListener(this);
            editor.addFocusListener(this);
            
            theEditor.add(editor, BorderLayout.CENTER);

            editButton = new JButton("HTML");
            editButton.setMargin(new Insets(1, 4, 1, 4));
            editButton.addActionListener(this);
            
            theEditor.add(editButton, BorderLayout.EAST);
        }
        
        return theEditor;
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
    	Object edit = null;
    	
    	// Enter in the field and a click on the button both arrive here; any source other than the
    	// field counts as the button.
    	if(e.getSource().equals(editor)) {
        	edit = editor.getText();
    	} else {
    		// Edit button pressed
    		ToolTipProxy ttp = new ToolTipProxy(
    				((JComponent)layoutComponent.getComponent()).getToolTipText());
    		
    		// The dialog starts from the live component's current tool tip, not from the field
    		// text.
    		edit = EditHTMLTextDialog.showDialog(gui, ttp);
    		
    		if(edit == null) {
    			// Dialog was canceled
    			propertyCellEditor.cancelCellEditing();
    			
    			return;
    		}
    	}
    	
    	// Just cancel if nothing changed
    	if(edit == null && newValue == null) {
    		propertyCellEditor.cancelCellEditing();
    		
    		return;
    	}
    	
    	// Compared with newValue rather than oldValue, so only a change from the current value
    	// fires.
    	if(edit != null && edit.equals(newValue)) {
    		propertyCellEditor.cancelCellEditing();
    		
    		return;
    	}
    	
    	// New value has been entered
    	setValue(edit);
    	firePropertyChange();
    }
    
	public void focusGained(FocusEvent e) {}

	public void focusLost(FocusEvent e) {
    	// Clicking the HTML button moves focus there first; returning keeps that move from
    	// committing the field text and firing a change.
    	if(editButton.equals(e.getOppositeComponent())) {
    		// Focus went to edit button
    		return;
    	}
		
		setValue(parse(editor.getText()));
    	firePropertyChange();
	}

	public Object getValue() {
		// Return null instead of an empty String
		if(newValue != null && newValue.equals("")) {
			// Normalizes newValue itself, so a cleared field that gave "" is returned and kept as
			// null, while getAsText still shows the empty field text.
			newValue = null;
		}
		
		return newValue;
	}
	
    public void setValue(Object value) {
		if (firstTime) {
			firstTime = false;
			oldValue = value;
		}
	    
		if (Introspect.UNDEFINED.equals(value)) {
			editor.setText("");
			return;
		}
	    
		newValue = value;
		if (value == null) {
		    editor.setText("");
		} else {
		    editor.setText(value.toString());
		}
    }
}
