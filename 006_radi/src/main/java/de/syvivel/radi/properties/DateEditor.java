/*
 * Edits a java.util.Date with a spinner whose text field shows dates in MEDIUM_DATE_FORMAT and
 * steps by day. setValue records the first value as oldValue and keeps the current one in
 * newValue. Pressing Enter or leaving the field reads the spinner back and either cancels editing
 * when nothing changed, or stores the value and fires a property change.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * An Editor for java.util.Date.
 */
class DateEditor extends PropertyTableEditor implements ActionListener,
FocusListener {
	private JSpinner editor;
	private boolean editingAllowed = true;
	
	public DateEditor(GUI gui) {
		super(gui);

		// Null bounds leave the spinner unlimited; the current date is only a starting value until
		// setValue runs.
		editor = new JSpinner(new SpinnerDateModel(
				new java.util.Date(), null, null, Calendar.DAY_OF_MONTH));
		JFormattedTextField tf = ((JSpinner.DefaultEditor)editor.getEditor())
				.getTextField();
		tf.setFormatterFactory(new DefaultFormatterFactory(new DateFormatter(
				MEDIUM_DATE_FORMAT)));

		tf.addActionListener(this);
		tf.addFocusListener(this);
	}
    
    public Component getCustomEditor() {
    	if(!editingAllowed)
    		return null;
    	
    	return editor;
    }
    
    /**
     * Text parsing yields nothing here; edits arrive through the spinner's action and focus
     * listeners instead.
     */
    public Object parse(String asText) {
    	return null;
    }
    
    public String getJavaInitializationString() {
    	// With no value the result is "-1"; otherwise it is the date's milliseconds since the
    	// epoch, for example "0" for new Date(0).
    	if(newValue == null)
    		return "-1";
    	
    	return String.valueOf(((java.util.Date)newValue).getTime());
    }
    
    public String getAsText() {
    	if(null == newValue)
    		return "<null>";
    	
    	return MEDIUM_DATE_FORMAT.format((java.util.Date)newValue);
    }
    
    public void setValue(Object value) {
    	if(firstTime) {
    		firstTime = false;
    		oldValue = value;
    	}
    	
    	// An undefined value only disables editing; newValue and the spinner keep their previous
    	// contents.
    	if(Introspect.UNDEFINED.equals(value)) {
    		editingAllowed = false;
    		
    		return;
    	}
    	
    	editingAllowed = true;
    	
    	// A null date is replaced by the epoch, so getAsText shows "<null>" only until a defined
    	// value has been set.
    	if(null == value)
    		value = new java.util.Date(0);
    	
    	newValue = value;
    	
    	editor.setValue(value);
    }
    
	public void actionPerformed(ActionEvent e) {
		Object value = editor.getValue();

		// A null spinner value skips the comparison and goes to setValue, which turns it into the
		// epoch date.
		if(value != null) {
			if(value.equals(newValue)) {
				// newValue was not changed -> cancel editing
				propertyCellEditor.cancelCellEditing();

				return;
			}
		}

		setValue(value);
		firePropertyChange();
	}

	public void focusGained(FocusEvent e) {
		// nothing to do here
	}

	/**
	 * Leaving the field commits or cancels exactly as pressing Enter does.
	 */
	public void focusLost(FocusEvent e) {
		Object value = editor.getValue();

		if(value != null) {
			if(value.equals(newValue)) {
				// newValue was not changed -> cancel editing
				propertyCellEditor.cancelCellEditing();

				return;
			}
		}

		setValue(value);
		firePropertyChange();
	}
}
