package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;

/**
* Common superclass of one-dimensional array editors.
*/
public abstract class OneDimArrayEditor extends PropertyTableEditor {
	// A flag that is set to false if setValue
	// is called with UNDEFINED as its parameter
	protected boolean editable = true;
	
	// ***************************************************************************
	// ***                  C O N S T R U C T O R                              ***
	// ***************************************************************************
	
	OneDimArrayEditor(GUI gui) {
		super(gui);
	}

	// ***************************************************************************
	// ***            P R O P E R T Y E D I T O R   M E T H O D S              ***
	// ***************************************************************************
	
	public boolean isEditable() {
		// False blocks the array dialog in getCustomEditor and in the subclasses that follow the
		// same check.
		return editable;
	}
	
	/**
	* <p>Calls OneDimArrayEditorDialog#showOneDimArrayEditorDialog. The returned data is then
	* set with setData. This method returns null so that the property table cell
	* editor is stopped immediately after the custom editor is started.</p>
	*
	* @return null
	*/
	public Component getCustomEditor() {
		// Custom editor requested
		if(!editable) return null;

		// Show editor; return if canceled
		String[] result =
			OneDimArrayEditorDialog.showOneDimArrayEditorDialog(
				gui,
				getEditorTitle(),
				getData(),
				getEditedType());
		
		// A canceled dialog leaves the value untouched.
		if(result==null) return null;
		
		// Set return data to the editor
		setData(result);
		
		// The property table's editor is no
		// longer needed; all its job is done!
		return null;
	}
	
	public void setValue(Object value) {
		// UNDEFINED records oldValue only on the first call and disables editing; newValue keeps
		// its earlier content.
		if(value != null && value.equals(Introspect.UNDEFINED)) {
			if(firstTime) {
				// Set initial value
				firstTime = false;
				oldValue = value;
			}
			
			editable = false;
			return;
		}
		
		// oldValue keeps the first value ever set; later calls change only newValue.
		if(firstTime) {
			// Set initial value
			firstTime = false;
			oldValue = value;
		}
		
		newValue = value;
		// A defined value re-enables editing after an earlier UNDEFINED.
		editable = true;
	}

	public Object parse(String s) {
		// not used
		return null;
	}
	
	// ***************************************************************************
	// ***               D E L E G A T E   M E T H O D S                       ***
	// ***************************************************************************
	
	/**
	* Returns the title for the array editor dialog.
	*/
	abstract String getEditorTitle();
	
	/**
	* Called always before showing the editor dialog to initialize
	* the dialog with current data.
	*/
	abstract String[] getData();
	
	/**
	* Called always upon return of the array editor dialog to set
	* the result array.
	*/
	abstract void setData(String[] data);
	
	/**
	* Returns the array type edited by the array editor dialog.
	*/
	abstract Class getEditedType();
}
