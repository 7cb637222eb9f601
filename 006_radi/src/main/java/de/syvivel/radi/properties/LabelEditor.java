/*
 * Base for property editors shown as a TableCellLabel, whose text form is read from and written
 * straight to that label.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

abstract class LabelEditor extends PropertyTableEditor {
	protected TableCellLabel editor = new TableCellLabel();
	
	LabelEditor(GUI gui) {
		super(gui);
	}
	
	public String getAsText() {
		return editor.getText();
	}

	public void setAsText(String text)
						throws IllegalArgumentException {
		editor.setText(text);
	}
}
