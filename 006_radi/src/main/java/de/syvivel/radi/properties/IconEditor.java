package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.IconChooser;
import de.syvivel.radi.IconSelector;
import de.syvivel.radi.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

// In this class we show combo box selected icon's locations
// while ImageIconEditor shows locations for ImageIcons only.
class IconEditor extends ComboBoxButtonEditor implements ActionListener {
	/**
	 * The editor panel holds the icon combo box plus a "..." browse button. It is built on the
	 * first call to getCustomEditor().
	 */
	private JPanel theEditor;
	/**
	 * While this is false, action events from refilling the combo box are ignored.
	 */
	private boolean doAction = true;
	
	IconEditor(GUI gui) {
		super(gui);
		
		editor = new JComboBox<>(IconSelector.items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
		
		editor.addFocusListener(this);
	}
		
	public Component getCustomEditor() {
		// Listeners are added only when the panel is first built, so repeated calls never register
		// them twice.
		if(theEditor == null) {
			theEditor = new JPanel(new BorderLayout(1, 0));

			// An actionPerformed() in this class will be called
			editor.addActionListener(this);
			theEditor.add(editor, BorderLayout.CENTER);

			theButton = new JButton("...");
			theButton.setMargin(new Insets(1, 4, 1, 4));
			// An actionPerformed() in this class will be called
			theButton.addActionListener(this);
			theEditor.add(theButton, BorderLayout.EAST);
		}

		return theEditor;
	}

	// Java inialization string differs from text property
	public String getJavaInitializationString() {
		// Icons are written as a URL relative to the project location.
		if (newValue == null) return "null";
		if (newValue instanceof Icon)
			return Utilities.getRelativeIconURL((Icon)newValue, gui.getProjectLocation());
		else return newValue.toString();
	}
	
	// Reverse of getJavaInitializationString(): Extracts icon from given String.
	// Used to get icon from new editor value (combo box item; see actionPerformed())
	public Object getValueFromInitializationString(String initString) {
		return Utilities.getIconFromString(initString);
	}
	
	public void setValue(Object newValue) {
		if(firstTime) {
			firstTime = false;
			oldValue = newValue;
		}

		if(Introspect.UNDEFINED.equals(newValue)) {
			editor.setSelectedIndex(-1);
			return;
		}
		
		this.newValue = newValue;
		
		String s = null;
		
		// Any non-null value must be an Icon or the cast throws. An icon of width -1 (image not
		// loaded) shows as " ???".
		if (newValue == null) s = "<none>";
		else {
			s = newValue.toString();
			if(((Icon)newValue).getIconWidth() == -1) {
				s = " ???";
			}
			else {
				s = Utilities.getIconLocation(newValue);
			}
		}

		int index = Utilities.comboBoxContainsString(editor, s);
		if(index > -1) {
			editor.setSelectedIndex(index);
		}
		else if(!s.equals("<none>")) {
			editor.addItem(s);
			editor.setSelectedItem(s);
		}
		else {
			editor.setSelectedIndex(0);
		}
	}
	
	public Object parse(String text) {
		return text;
	}
	
	// Refills the combo box with the current icon items
	public void setLayoutComponent(ComponentData data) {
		doAction = false;
		
		super.setLayoutComponent(data);
		if(editor == null) {
			// If editor is null here there is something wrong
			editor = new JComboBox(IconSelector.items);
			editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
			
			editor.addFocusListener(this);
			return;
		}
		else {
			// Removing and adding items can fire action events, which doAction suppresses.
			editor.removeAllItems();
			for (int i = 0; i < IconSelector.items.length; i++)
				editor.addItem(IconSelector.items[i]);
		}
		
		doAction = true;
	}
	
	public void actionPerformed(ActionEvent evt) {
		// Suppressed while setLayoutComponent() refills the combo box
		if(!doAction) return;
		
		// A button source means browse; anything else is a combo box selection.
		if(evt.getSource() instanceof AbstractButton) {
			// Browse button clicked ...
			String path = gui.getIconDirectory();
			boolean iconDir = false;
			
			// The chooser starts in the current icon's directory if it can be found. Otherwise it
			// starts in the GUI's icon directory.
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
			
			// Preselects the current icon file. A malformed URL just skips preselection.
			if(iconDir) {
				try {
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
			// Any answer other than cancel goes on to the file checks, which cancel if no existing
			// file was chosen.
			if(answer == JFileChooser.CANCEL_OPTION) {
				propertyCellEditor.cancelCellEditing();
				return;
			}

			File file = chooser.getSelectedFile();
			
			if((file == null) || !file.exists()) {
				propertyCellEditor.cancelCellEditing();
				return;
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
					return;
				}
			}
			else {
				file = f;
			}
			URL url = null;
			
			try {
				url = file.toURL();
				// The GUI's icon directory is updated only when browsing did not start from the
				// icon's own directory.
				if(!iconDir) gui.setIconDirectory(file.getParent());
			}
			catch(MalformedURLException murlex) {
				// Should never occur, so quit gracefully
				propertyCellEditor.cancelCellEditing();
				return;
			}
			
			if(url == null) {
				// Cancel edit
				setValue(newValue);
			}
			else {
				// An unloadable image is stored as null, which clears the property.
				ImageIcon icon = new ImageIcon(url);
				// No icon if the image cannot be loaded
				if(icon.getIconWidth() == -1) icon = null;
				setValue(icon);
			}
			
			firePropertyChange();
		}
		else {// Combo box selection
			// A null selection, such as during a refill, is ignored.
			if (editor.getSelectedItem() == null) return;
			
			// The item text is turned back into an icon via getValueFromInitializationString().
			Object value = getValueFromInitializationString(editor.getSelectedItem().toString());
		
			setValue(value);
			firePropertyChange();
		}
	}
	
	public boolean valueChanged() {
		// Compares the values' string forms
		if(newValue == null && oldValue == null) return false;
		if(newValue != null && oldValue != null) return !oldValue.toString().equals(newValue.toString());
		return true;
	}
}
