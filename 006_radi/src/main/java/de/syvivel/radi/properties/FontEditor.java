package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * PropertyEditor to edit java.awt.Font Objects
 */
class FontEditor extends ComboBoxButtonEditor implements ActionListener {
	private JPanel theEditor;
	
	/**
	 * Constructor, creates an empty FontEditor
	 * @param gui This GUI
	 */
	FontEditor(GUI gui) {
		super(gui);
		
		// Each editor gets its own FontSelector model, but every model reads the same static font
		// list, so a font added through one editor appears in all font combo boxes.
		editor = new JComboBox(new FontSelector());
		
		// The combo box text keeps its family but is drawn plain at 11 points.
		editor.setFont(editor.getFont().deriveFont(
			Font.PLAIN, 11.0f)
		);
		editor.addFocusListener(this);
	}
	
	/**
	 * Constructor, creates a FontEditor initialized with the selected ComponentData
	 * @param gui This GUI
	 * @param lc The selected ComponentData
	 */
	FontEditor(GUI gui, ComponentData lc) {
		super(gui);
		
		editor = new JComboBox(new FontSelector());
		
		editor.setFont(editor.getFont().deriveFont(
			Font.PLAIN, 11.0f)
		);
		editor.addFocusListener(this);
		setLayoutComponent(lc);
	}
	
	/**
	 * @see ComboBoxButtonEditor#getCustomEditor()
	 */
	public Component getCustomEditor() {
		// The panel is built once; listeners are attached only on this first call, so repeated
		// calls never register this editor twice.
		if (theEditor == null) {
			theEditor = new JPanel(new BorderLayout(1, 0));
			editor.addActionListener(this);
			theEditor.add(editor, BorderLayout.CENTER);
			
			theButton = new JButton("...");
			theButton.setMargin(new Insets(1, 4, 1, 4));
			theButton.addActionListener(this);
			theEditor.add(theButton, BorderLayout.EAST);
		}
		
		return theEditor;
	}
	
	/**
	 * @see PropertyEditor#setValue(Object)
	 */
	public void setValue(Object value) {
		// oldValue keeps only the very first value passed to this editor.
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}

		// UNDEFINED clears the selection but leaves newValue unchanged, while null also resets
		// newValue.
		if(Introspect.UNDEFINED.equals(value)) {
			editor.setSelectedIndex(-1);
			return;
		}

		newValue = value;

		if(value == null) {
			editor.setSelectedIndex(-1);
			return;
		}
		
		Font f = (Font)value;
		FontItem fi = new FontItem(f);
		// The font is added to the shared list first so the combo box can find an equal entry to
		// select.
		FontSelector.addFont(f);
		editor.setSelectedItem(fi);
	}
	
	/**
	 * Parses the specified String and returns a java.awt.Font Object.
	 * If the String cannot be parsed, the old value is returned.
	 * 
	 * @param s A String of the form "Family, Style, Size"
	 * @return A java.awt.Font Object
	 * 
	 * @see PropertyEditor#parse(String)
	 */
	public Object parse(String s) {
		System.out.println("FontEditor.parse: " + s);
		Font f = null;
		
		// Example: "Dialog, Bold, 12" yields three tokens; a family name containing a comma yields
		// more and is rejected.
		StringTokenizer tokenizer = new StringTokenizer(s, ",");
		
		if(tokenizer.countTokens() != 3) {
			gui.setPropertyInfo("The String '" + s + "' cannot be "
				+ "parsed as java.awt.Font");
				
			// On failure the previous value is shown again and returned unchanged.
			setValue(newValue);
				
			return newValue;
		}
		
		try {
			String family = tokenizer.nextToken().trim();
			int style = Utilities.getFontStyleFromString(tokenizer.nextToken().trim());
			int size = Integer.parseInt(tokenizer.nextToken().trim());
			
			f = new Font(family, style, size);
		} catch(NumberFormatException e) {
			gui.setPropertyInfo("The String '" + s + "' cannot be "
				+ "parsed as java.awt.Font");
				
			setValue(newValue);
				
			return newValue;
		}
		
		return f;
	}
	
	/**
	 * Returns the Java initialization String of the current Font value
	 * @return The Java initialization String
	 */
	public String getJavaInitializationString() {
		if(newValue == null) return "null";
		
		Font f = (Font)newValue;
		
		// Uses the same comma-separated "Family, Style, Size" order that parse reads.
		return f.getFamily() + ", "
			+ Utilities.getFontStyleString(f.getStyle()) + ", "
			+ f.getSize();
	}
	
	/**
	 * @see PropertyEditor#getAsText()
	 */
	public String getAsText() {
		if(editor.getSelectedIndex() == -1) return "";
		
		return editor.getSelectedItem().toString();
	}
	
	/**
	 * @see PropertyEditor#setAsText(String)
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		setValue(parse(text));
	}
	
	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if(doAction == false) return;
		
		// Only the "..." button is an AbstractButton here; any other source is a combo box
		// selection.
		if(e.getSource() instanceof AbstractButton) {
			Font f = null;
			
			// With no component selected, the font of a new JLabel is the chooser's default font.
			if(layoutComponent == null) {
				f = (new JLabel()).getFont();
			} else {
				f = (Font)Introspect.getDefaultValue("font", layoutComponent);
			}
			
			Font font = FontChooser.showFontChooser(GUI.theGUI,
				(Font)getValue(),
				f
			);
			
			// A null result from the chooser is treated as a cancel.
			if(font == null) {
				propertyCellEditor.cancelCellEditing();
				return;
			}
			
			FontSelector.addFont(font);
			setValue(font);
			firePropertyChange();
		} else {
			FontItem fi = (FontItem)editor.getSelectedItem();
			setValue(fi.getFont());
			firePropertyChange();
		}
	}
}
