/*
 * Edits an HTML text property either by typing into the cell or through a dialog opened by the
 * button, and commits only when the text really differs.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.EditHTMLTextDialog;
import de.syvivel.radi.GUI;
import de.syvivel.radi.textcomponents.CCWrapper;
import de.syvivel.radi.textcomponents.TextComponentIF;

import java.awt.event.ActionEvent;

class HTMLTextEditor extends ToolTipEditor {
	HTMLTextEditor(GUI gui) {
		super(gui);
	}
	
	HTMLTextEditor(GUI gui, ComponentData data) {
		super(gui);
		
		setLayoutComponent(data);
	}
	
	/**
	 * Both the text cell and the button route here, and the event source decides whether the text
	 * comes from the cell or from the dialog.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object text = null;
		
		if (evt.getSource().equals(editor)) {
			text = editor.getText();
		}
		else {
			// Button clicked
			if (layoutComponent.getComponent() instanceof TextComponentIF) {
				text = EditHTMLTextDialog.showDialog(gui, (TextComponentIF)layoutComponent.getComponent());
			}
			else {
				// Components that do not implement TextComponentIF are wrapped together with the
				// current value, which is cast to String.
				text = EditHTMLTextDialog.showDialog(gui, new CCWrapper(
													layoutComponent.getComponent(), (String)newValue));
			}
			if (text == null) {
				propertyCellEditor.cancelCellEditing();
				return;
			}
		}

		// All right, now text can be either null or String
		if ((text == null) && (newValue == null)) {
			propertyCellEditor.cancelCellEditing();
			return;
		}

		if ((text != null) && text.equals(newValue)) {
			propertyCellEditor.cancelCellEditing();
			return;
		}

		setValue(text);
		firePropertyChange();
	}
	
	public Object getValue() {
		return newValue;
	}
	
	public void setValue(Object newValue) {
		if(firstTime) {
			firstTime = false;
			oldValue = newValue;
		}
		// UNDEFINED blanks the cell but leaves the previous newValue in place.
		if(Introspect.UNDEFINED.equals(newValue)) {
			editor.setText("");
			return;
		}
		this.newValue = newValue;
		if(newValue == null) {
			editor.setText("");
		}
		else {
			editor.setText(newValue.toString());
		}
	}
}
