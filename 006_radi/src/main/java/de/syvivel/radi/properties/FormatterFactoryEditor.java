/*
 * Edits the formatter factory of a JFormattedTextField through a dialog rather than typed text.
 * getCustomEditor() applies the chosen format data to the component data, setValue() tracks the
 * value, and getAsText() names the factory from that data. An Introspect.UNDEFINED value locks the
 * editor until a real value arrives.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;

import javax.swing.JFormattedTextField;

class FormatterFactoryEditor extends LabelEditor {
	/**
	 * Holds "<not editable>" after an UNDEFINED value and null otherwise; isEditable() and
	 * getAsText() both read it.
	 */
	private String lastSetValue;
	
	FormatterFactoryEditor(GUI gui, ComponentData data) {
		super(gui);
		
		setLayoutComponent(data);
	}
	
	public Component getCustomEditor() {
		if ("<not editable>".equals(lastSetValue)) return null;
		if (layoutComponent == null) return null;

		// Returns null if dialog is canceled
		FormatData data = EditFormatterDialog.showDialog(gui, layoutComponent);
		if (data == null) return null;
		
		layoutComponent.removeProperty("text");
		layoutComponent.setFormatData(data);
		// Clear the current value so it fits the new formatter
		((JFormattedTextField)layoutComponent.getComponent()).setValue(null);

		setValue(data.getFormatterFactory());
		firePropertyChange();

		// Records "value" as changed to an empty Object-typed value after the new factory fires,
		// in step with the null set on the field above.
		layoutComponent.changeProperty("value", Object.class, "");
		
		// Always null; the edit happens as a side effect and no component is handed back.
		return null;
	}

	// No value parsing required
	public Object parse(String s) {
		return null;
	}
	
	public String getJavaInitializationString() {
		return "";
	}
	
	public boolean isEditable() {
		return lastSetValue == null;
	}
	
	// Shows the factory's name derived from the component's format data
	public String getAsText() {
		// Precedence is the lock marker, then "<null>", then a name from the format data, then the
		// value's short class name in parentheses. For example, a number format of kind
		// NUMBER_PERCENT gives "PercentFormatterFactory".
		if (lastSetValue != null) return lastSetValue;
		if (newValue == null) return "<null>";
		
		if (layoutComponent != null) {
			FormatData data = layoutComponent.getFormatData();
			
			if (data != null) {
				if (data.isNumberFormat()) {
					if (data.getNumberKind() == FormatData.NUMBER_INTEGER) return "IntegerFormatterFactory";
					if (data.getNumberKind() == FormatData.NUMBER_CURRENCY) return "CurrencyFormatterFactory";
					if (data.getNumberKind() == FormatData.NUMBER_PERCENT) return "PercentFormatterFactory";
					return "NumberFormatterFactory";
				}
				
				if (data.isDateFormat()) return "DateFormatterFactory";
				if (data.isMaskFormat()) return "MaskFormatterFactory";
			}
		}
		
		return new StringBuffer("(").
						append(Utilities.getShortClassName(newValue.getClass())).
						append(")").toString();
	}
	
	// Marks the editor as "<not editable>" and keeps the current value
	// if value is Introspect.UNDEFINED
	public void setValue(Object newValue) {
		if (firstTime) {
			firstTime = false;
			oldValue = newValue;
		}
		
		if (Introspect.UNDEFINED.equals(newValue)) {
			lastSetValue = "<not editable>";
			return;
		}

		lastSetValue = null;
		this.newValue = newValue;
	}
}
