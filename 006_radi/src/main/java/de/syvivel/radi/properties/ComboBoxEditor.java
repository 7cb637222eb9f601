/*
 * Base for property editors backed by a combo box. Subclasses create the editor combo, while this
 * class turns selection changes into setValue plus a property change event and cancels the cell
 * edit when focus is lost.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;

abstract class ComboBoxEditor extends PropertyTableEditor 
             implements ActionListener, FocusListener {
	protected JComboBox editor;

	
	ComboBoxEditor(GUI gui) {
		super(gui);
	}
	
	@Override
	public Component getCustomEditor() {
		// Checked so that repeated calls attach this listener only once. A combo already holding
		// any other listener gets none.
		if(editor.getActionListeners().length == 0) {
			editor.addActionListener(this);
		}
		
		return editor;
	}
	
	@Override
	public String getAsText() {
		if(editor.getSelectedIndex() == -1) {
			return "";
		}
		
		return editor.getSelectedItem().toString();
	}
	
	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		editor.setSelectedItem(text);
	}
	
	public void actionPerformed(ActionEvent e) {
		if(!doAction) {
			return;
		}

		// A null selection with a null value does nothing. Reselecting the current value cancels
		// editing without firing.
		if(editor.getSelectedItem() == null && newValue == null) {
			// not changed
			return;
		}
		
		if(editor.getSelectedItem() != null 
		   && editor.getSelectedItem().equals(newValue)) {
			// not changed
			propertyCellEditor.cancelCellEditing();
			return;
		}
		
		setValue(editor.getSelectedItem());
		this.firePropertyChange();
	}
	
	public void focusGained(FocusEvent e) {
	}
	
	public void focusLost(FocusEvent e) {
		propertyCellEditor.cancelCellEditing();
	}
}
