/*
 * Edits a java.util.Date property through a JSpinner and keeps the current date in its own field
 * as well as in PropertyEditorSupport. Spinner changes flow back through setValue, which stores
 * the date and lets the superclass notify listeners.
 */
package de.syvivel.datebean;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Uses JSpinner as property editor.
 */
public class DateBeanDateEditor extends java.beans.PropertyEditorSupport {

	private Object value;
	
	private static final java.text.DateFormat formatter =
		java.text.DateFormat.getDateTimeInstance();

	public DateBeanDateEditor() {
		value = new java.util.Date();
	}
	
	private java.awt.Component createCustomEditor() {
		
		// Null bounds leave the range open, and each arrow click moves the date by one day.
		JSpinner spinner = new JSpinner(
			new SpinnerDateModel((java.util.Date)value, null, null,
				java.util.Calendar.DAY_OF_MONTH));
		JSpinner.DateEditor ed =
			(JSpinner.DateEditor)spinner.getEditor();
		JFormattedTextField tf = ed.getTextField();
		DateFormatter df = new DateFormatter(formatter);
		DefaultFormatterFactory factory = new DefaultFormatterFactory(df);
		tf.setFormatterFactory(factory);
		spinner.addChangeListener(
			new ChangeListener() {
		  		public void stateChanged(ChangeEvent e) {
		    			// Sends each spinner change through setValue so that both the field and
		    			// the listeners see it.
		    			setValue(((JSpinner)e.getSource()).getValue());
		  		}
			});
		
		return spinner;
	}
	

	public java.awt.Component getCustomEditor() {
		return createCustomEditor();
	}

	public boolean supportsCustomEditor() {
		return true;
	}

	public String getAsText() {
		// Requires value to be a Date, or the cast fails.
		return formatter.format((java.util.Date)value);
	}

	public void setValue(Object v) {
		this.value = v;
		super.setValue(v);
	}
}
