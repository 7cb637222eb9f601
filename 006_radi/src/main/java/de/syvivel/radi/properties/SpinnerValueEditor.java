/*
 * Edits a JSpinner's current value inside the property table using a separate JSpinner built with
 * the same kind of model. setLayoutComponent copies the target's date, number or list model and
 * attaches listeners to the new text field. setValue records the value, remembers its kind for
 * parse and caches the formatted text for getAsText. Pressing Enter or leaving the field commits
 * the spinner value through setValue and firePropertyChange, and an unchanged value cancels cell
 * editing instead. Spinners with any other model type turn editing off entirely.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

class SpinnerValueEditor extends PropertyTableEditor implements ActionListener, FocusListener
{
	protected JSpinner editor;

	/**
	 * Text shown for the property, cached by setValue so that getAsText does not depend on the
	 * spinner's current state.
	 */
	private String lastSetValue;
	/**
	 * Decides which type parse produces; it is set from the runtime type of the last value passed
	 * to setValue.
	 */
	private int valueKind = VALUE_IS_INTEGER;
	
	private boolean editable = true;
	
	SpinnerValueEditor(GUI gui, ComponentData lc)
	{
		super(gui);
		editor = new JSpinner();
		((JSpinner.DefaultEditor)editor.getEditor())
			.getTextField();
		
		setLayoutComponent(lc);
	}
	
	public Component getCustomEditor()
	{
		if(!isEditable()) return null;
		
		return editor;
	}
	
	public void setLayoutComponent(ComponentData lc)
	{
		super.setLayoutComponent(lc);
		
		// Editing is switched back on here and switched off only below, for an unknown model type.
		editable = true;
		
		JSpinner spinner = (JSpinner)lc.getComponent();
		SpinnerModel model = spinner.getModel();
		SpinnerModel newModel = null;
		
		if(model instanceof SpinnerDateModel)
		{
			// A new model is built from the target's current settings, so stepping this spinner
			// does not move the target spinner.
			newModel = new SpinnerDateModel(
				((SpinnerDateModel)model).getDate(),
				((SpinnerDateModel)model).getStart(),
				((SpinnerDateModel)model).getEnd(),
				((SpinnerDateModel)model).getCalendarField());
			editor.setModel(newModel);
			editor.setEditor(new JSpinner.DateEditor(editor));
			JFormattedTextField tf = ((JSpinner.DefaultEditor)editor.getEditor())
				.getTextField();
			// Dates are shown with the shared medium-length date format.
			tf.setFormatterFactory(
				new DefaultFormatterFactory(new DateFormatter(MEDIUM_DATE_FORMAT)));
		}
		else if(model instanceof SpinnerNumberModel)
		{
			newModel = new SpinnerNumberModel(
				((SpinnerNumberModel)model).getNumber(),
				((SpinnerNumberModel)model).getMinimum(),
				((SpinnerNumberModel)model).getMaximum(),
				((SpinnerNumberModel)model).getStepSize());
			editor.setModel(newModel);
			editor.setEditor(new JSpinner.NumberEditor(editor));
		}
		else if(model instanceof SpinnerListModel)
		{
			newModel = new SpinnerListModel(((SpinnerListModel)model).getList());
			editor.setModel(newModel);
			editor.setEditor(new JSpinner.ListEditor(editor));
		}
		else
		{
			// Returning here skips the listeners, so nothing can commit an edit for this spinner.
			editable = false;
			
			return;
		}
		
		// Listeners go on the text field of the editor just installed, because setEditor replaces
		// the previous editor and its field.
		JFormattedTextField tf = ((JSpinner.DefaultEditor)editor.getEditor())
			.getTextField();
		tf.addFocusListener(this);
		tf.addActionListener(this);
	}
	
	public String getAsText()
	{
		if(lastSetValue != null) return lastSetValue;
		
		JSpinner.DefaultEditor se = (JSpinner.DefaultEditor)editor.getEditor();
		
		return se.getTextField().getText();
	}
	
	public Object parse(String s)
	{
		// Integer and Float parsing throw NumberFormatException on text that does not match.
		if(valueKind == VALUE_IS_INTEGER) return new Integer(s);
		if(valueKind == VALUE_IS_FLOAT) return new Float(s);
		
		if(valueKind == VALUE_IS_DATE)
		{
			try
			{
				// This uses the dialog's date format, not MEDIUM_DATE_FORMAT; text that cannot be
				// parsed becomes the current date.
				return EditSpinnerModelDialog.dateFormat.parse(s);
			}
			catch(ParseException e)
			{
				return new Date();
			}
		}
		
		// For any other kind, the text itself is the value.
		return s;
	}
	
	public boolean isEditable()
	{
		return editable;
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
			editable = false;
			lastSetValue = "<not editable>";
			return;
		}
		
		newValue = value;
		
		// When the model type was not supported, the value is stored but the spinner is left
		// untouched.
		if(!editable)
		{
			lastSetValue = "<not editable>";
			return;
		}
		
		if(value instanceof Integer)
		{
			valueKind = VALUE_IS_INTEGER;
		}
		else if(value instanceof Float)
		{
			valueKind = VALUE_IS_FLOAT;
		}
		else if(value instanceof Date)
		{
			valueKind = VALUE_IS_DATE;
		}
		else
		{
			// Anything other than Integer, Float or Date falls to VALUE_IS_STRING, so parse then
			// returns the raw text.
			valueKind = VALUE_IS_STRING;
		}
		
		editor.setValue(value);
		JSpinner.DefaultEditor se = (JSpinner.DefaultEditor)editor.getEditor();
		// The text is read after setValue so the cache holds the formatter's output, for example a
		// formatted date instead of Date.toString.
		lastSetValue = se.getTextField().getText();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Enter without a real change ends editing without notifying listeners.
		if(editor.getValue().equals(newValue))
		{
			propertyCellEditor.cancelCellEditing();
			return;
		}
		
		setValue(editor.getValue());

		firePropertyChange();
	}
	
	// IMPLEMENTATIONS OF FocusListener
	
	public void focusGained(FocusEvent e)
	{
	}
	
	public void focusLost(FocusEvent e)
	{
		// Losing focus commits in the same way as Enter, so clicking elsewhere does not lose an
		// edit.
		if(editor.getValue().equals(newValue))
		{
			propertyCellEditor.cancelCellEditing();
			return;
		}

		setValue(editor.getValue());
		firePropertyChange();
	}
}
