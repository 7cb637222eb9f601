/*
 * Edits an ImageIcon property by opening a file chooser when the cell is activated, and shows the
 * chosen icon's location as the cell text. getCustomEditor() picks a file, resolves it against the
 * project location, loads it and stores it through setValue() and firePropertyChange().
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.IconChooser;
import de.syvivel.radi.IconSelector;
import de.syvivel.radi.Utilities;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

class ImageIconEditor extends LabelEditor {
	ImageIconEditor(GUI gui) {
		super(gui);
	}
	
	public Component getCustomEditor() {
		// The chooser starts in the remembered icon directory unless the current value is a loaded
		// icon with a known directory; iconDir records which case applied.
		String path = gui.getIconDirectory();
		boolean iconDir = false;
		
		if(getValue() != null) {
			if(getValue() instanceof Icon) {
				if(!IconSelector.isMissingIcon(getValue())) {
					String s = Utilities.getIconDirectory(getValue());
					
					if(s != null) {
						path = s;
						iconDir = true;
					}
				}
			}
		}
		
		JFileChooser chooser;
		chooser = new IconChooser(path);

		if(iconDir) {
			try {
				// Preselects the current icon's file when its string form parses as a URL naming
				// an existing file; a malformed string just leaves nothing selected.
				URL url = new URL(getValue().toString());
				
				if(url != null) {
					File f = new File(url.getFile());
					
					if(f.exists()) chooser.setSelectedFile(f);
				}
			}
			catch(MalformedURLException mue) {
			}
		}
		
		int answer = chooser.showOpenDialog(GUI.theGUI);
		if(answer == JFileChooser.CANCEL_OPTION) {
			propertyCellEditor.cancelCellEditing();
			return null;
		}

		File file = chooser.getSelectedFile();
		
		if((file == null) || !file.exists()) {
			propertyCellEditor.cancelCellEditing();
			return null;
		}

		// Now we have a file. We must check whether it is below projectLocation
		// (Portability issue)
		
		File f = Utilities.isPortabilityIssue(
							gui.getProjectLocation(), file);
		
		if(f == null) {
			// So file is not below projectLocation and the user has to decide
			file = gui.portabilityIssue(file);
			if(file == null) {
				// User canceled
				propertyCellEditor.cancelCellEditing();
				return null;
			}
		}
		else {
			file = f;
		}
		URL url = null;
		
		try {
			url = file.toURL();
			// The directory is remembered only when the chooser did not start from the current
			// icon's own directory.
			if(!iconDir) gui.setIconDirectory(file.getParent());
		}
		catch(MalformedURLException murlex) {
			// Should never occur, so quit gracefully
			propertyCellEditor.cancelCellEditing();
			return null;
		}
		
		if(url == null) {
			// Cancel edit
			setValue(newValue);
		}
		else {
			ImageIcon icon = new ImageIcon(url);
			// No icon if the image cannot be loaded
			if(icon.getIconWidth() == -1) icon = null;
			setValue(icon);
		}
		
		firePropertyChange();
		
		// Always returns null; the result is delivered through the property change, not through a
		// component.
		return null;
	}

	// Java inialization string differs from text property
	public String getJavaInitializationString() {
		if (newValue == null) return "null";
		if (newValue instanceof ImageIcon)
			return Utilities.getRelativeImageIconURL((ImageIcon)newValue, gui.getProjectLocation());
		else return newValue.toString();
	}
	
	// Reverse of getJavaInitializationString(): Extracts image icon from given String.
	public Object getValueFromInitializationString(String initString) {
		return Utilities.getIconFromString(initString);
	}

	public void setValue(Object newValue) {
		if(firstTime) {
			firstTime = false;
			oldValue = newValue;
		}
		
		if(Introspect.UNDEFINED.equals(newValue)) {
			editor.setText("");
			return;
		}
		
		this.newValue = newValue;
		
		String s = null;
		
		if(newValue == null) {
			s = "<none>";
		}
		else {
			s = newValue.toString();
			// A non-null value must be an ImageIcon; one whose width is -1 shows as "???" instead
			// of its location.
			if(((ImageIcon)newValue).getIconWidth() == -1) {
				s = "???";
			}
			else {
				s = Utilities.getImageIconLocation(newValue);
			}
		}
		editor.setText(s);
	}

	public Object parse(String text) {
		return text;
	}
	
	/**
	 * Compares string forms, so two icons with equal strings count as unchanged, while a null on
	 * exactly one side counts as changed.
	 */
	public boolean valueChanged() {
		if(newValue == null && oldValue == null) return false;
		if(newValue != null && oldValue != null) return !oldValue.toString().equals(newValue.toString());
		return true;
	}
}
