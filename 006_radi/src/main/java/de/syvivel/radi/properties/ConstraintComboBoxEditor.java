/*
 * Combo box editor for integer constraint values. Subclasses supply parse from item text to an
 * Integer and valueToString for the reverse direction.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

abstract class ConstraintComboBoxEditor extends ComboBoxEditor {

	ConstraintComboBoxEditor(GUI gui) {
		super(gui);
	}
	
	@Override
	public String getJavaInitializationString() {
		Integer value = (Integer)parse((String)(editor.getSelectedItem()));
		
		return String.valueOf(value.intValue());
	}
	
	@Override
	public void setValue(Object value) {
		// We'll keep argument's type open
		// as it may be Integer or String
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}
		
		if(Introspect.UNDEFINED.equals(value)) {
			editor.setSelectedIndex(-1);
			return;
		}
		
		// String input is parsed first, so newValue holds the Integer form and the combo shows the
		// subclass's text for it.
		if(value instanceof String) {
			value = parse((String)value);
		}

		newValue = value;
		
		editor.setSelectedItem(valueToString(value));
	}
	
	protected abstract String valueToString(Object value);

}
