/*
 * Edits a component's border property through a combo box of fixed entries followed by the GUI's
 * border definitions, with a "..." button beside it that opens a dialog for editing a named
 * definition. setValue maps an incoming Border or BorderDefinition to a combo item, and parse maps
 * a selected item string back to a border value. actionPerformed ties the two together: a combo
 * change runs parse, then setValue, then fires a property change, while a button press stores the
 * dialog's definition in the GUI and selects it. The combo box is built by the GUI-only
 * constructor or by the first setLayoutComponent call. Neither action listener is attached until
 * getCustomEditor runs.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.borders.EditBorderDialog;
import de.syvivel.radi.borders.LoweredBevelBorder;
import de.syvivel.radi.borders.LoweredSoftBevelBorder;
import de.syvivel.radi.borders.RaisedBevelBorder;
import de.syvivel.radi.borders.RaisedSoftBevelBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

class BorderEditor extends ComboBoxButtonEditor implements ActionListener {
	private Border defaultBorder = 
		BorderFactory.createLineBorder(Color.red);
	
	private JPanel theEditor;
	/**
	 * Fixed entries at the head of the combo box. setValue relies on their order, selecting index
	 * 0 for a null border and index 1 for "<default>", and parse recognises each of these strings.
	 */
	private Object[] items = {
		"<none>", "<default>", 
		"Etched Border", "Line Border", "Lowered Bevel", "Raised Bevel", 
		"Lowered SoftBevel", "Raised SoftBevel" 
	};
	
	/**
	 * gui must be non-null here, because its border definitions are read at once and there is no
	 * fallback to GUI.theGUI in this constructor.
	 */
	BorderEditor(GUI gui) {
		super(gui);
		
		editor = new JComboBox<Object>(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11));
		editor.addFocusListener(this);
		
		// Add border definitions to combobox popup
		Iterator ii = gui.getBorderDefinitions().iterator();
		
		while(ii.hasNext()) {
			editor.addItem(ii.next());
		}
	}
	
	/**
	 * The combo box is left to setLayoutComponent, which creates it on this first call.
	 */
	BorderEditor(GUI gui, ComponentData lc) {
		super(gui);
		
		// The following sets layoutComponent
		// and gui if gui is null
		this.setLayoutComponent(lc);
	}
	
	@Override
	public void setLayoutComponent(ComponentData lc) {
		super.setLayoutComponent(lc);
		
		if(gui == null) {
			// Fall back to the shared GUI instance
			gui = GUI.theGUI;
		}
		
		if(editor == null) {
			// First call, the combo box does not exist yet
			editor = new JComboBox<Object>(items);
			editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11));
			editor.addFocusListener(this);
			
			// Add border definitions to combobox popup
			Iterator ii = gui.getBorderDefinitions().iterator();
			
			while(ii.hasNext()) {
				editor.addItem(ii.next());
			}
		}
		else {
			// Remove previous items
			editor.removeAllItems();
		
			// Refilling from scratch keeps the fixed entries first, in the order setValue's
			// indices expect, and picks up definitions added to the GUI since the last call.
			for(int i = 0; i < items.length; i++) {
				editor.addItem(items[i]);
			}
		
			// Add border definitions to combobox popup
			Iterator ii = gui.getBorderDefinitions().iterator();
		
			while(ii.hasNext()) {
				editor.addItem(ii.next());
			}
		}
	}
	
	@Override
	public Component getCustomEditor() {
		// The panel is built once and reused. The combo's action listener is attached only here,
		// so selection changes made before the first call fire nothing.
		if(theEditor == null) {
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
	
	@Override
	public Object parse(String s) {
		// s may be combo's selected item toString()
		if(s == null) {
			return oldValue;
		}
		
		if(s.equals("Etched Border")) {
			return new EtchedBorder();
		}

		if(s.equals("Line Border")) {
			return new LineBorder(Color.black);
		}

		if(s.equals("Lowered Bevel")) {
			return new LoweredBevelBorder();
		}

		if(s.equals("Raised Bevel")) {
			return new RaisedBevelBorder();
		}

		if(s.equals("Lowered SoftBevel")) {
			return new LoweredSoftBevelBorder();
		}

		if(s.equals("Raised SoftBevel")) {
			return new RaisedSoftBevelBorder();
		}
		
		if(s.equals("<none>")) {
			return null;
		}
		
		if(s.equals("<default>")) {
			return Introspect.getDefaultValue("border", layoutComponent);
		}
		
		return gui.createBorder(s);
	}
	
	@Override
	public void setValue(Object value) {
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}
		
		if(Introspect.UNDEFINED.equals(value)) {
			editor.setSelectedIndex(-1);
			return;
		}
		
		newValue = value;
		String s = null;
		
		if(value == null) {
			s = "<none>";
			
			editor.setSelectedIndex(0);
			return;
		}
		
		if(value instanceof Border) {
			BorderDefinition bd = gui.getBorderDefinition((Border)value);

			if(bd != null) {
				s = bd.getName();
			}
			else {
				// Custom border or standard Java border, e.g. LineBorder,
				// EtchedBorder etc.
				s = mapToItems(value);
				
				// mapToItems returns the class name unchanged when no suffix matches, so equality
				// means an unlisted Border class. For example, javax.swing.border.TitledBorder
				// comes back as is and selects "<default>".
				if(s.equals(value.getClass().getName())) {
					// Show "<default>" as selected item
					editor.setSelectedIndex(1);
					return;
				}
			}
		}
		else {
			// value instanceof BorderDefinition
			s = ((BorderDefinition)value).getName();
		}
		
		if(Utilities.comboBoxContains(editor, s)) {
			editor.setSelectedItem(s);
		}
		else {
			editor.setSelectedIndex(-1);
		}
	}

	private String mapToItems(Object value) {
		return mapToItems(value.getClass().getName());
	}
	
	/**
	 * Matching on the end of a fully qualified name lets both the Swing classes and this package's
	 * bevel classes map to the same entries. For example, javax.swing.border.LineBorder gives
	 * "Line Border". No suffix tested here ends another, so the order of the tests does not change
	 * the result.
	 */
	private String mapToItems(String cn) {
		if(cn.endsWith("EtchedBorder")) {
			return "Etched Border";
		}
		
		if(cn.endsWith("LineBorder")) {
			return "Line Border";
		}
		
		if(cn.endsWith("RaisedBevelBorder")) {
			return "Raised Bevel";
		}
		
		if(cn.endsWith("LoweredBevelBorder")) {
			return "Lowered Bevel";
		}
		
		if(cn.endsWith("RaisedSoftBevelBorder")) {
			return "Raised SoftBevel";
		}
		
		if(cn.endsWith("LoweredSoftBevelBorder")) {
			return "Lowered SoftBevel";
		}
		
		return cn;
	}
	
	/**
	 * The "<default>" entry is shown as "Custom Border", and an empty selection as an empty
	 * string.
	 */
	public String getAsText() {
		if(editor.getSelectedIndex() == -1) {
			return "";
		}
		
		if(editor.getSelectedItem().equals("<default>")) {
			return "Custom Border";
		}
		
		return editor.getSelectedItem().toString();
	}
	
	/**
	 * The inherited doAction flag gates both the button path and the combo path.
	 */
	public void actionPerformed(ActionEvent e) {
		if(!doAction) {
			return;
		}
		
		// Any button source is taken as the "..." button. The current definition is looked up
		// before the dialog opens, so a cancelled or unchanged result can be detected and the edit
		// cancelled.
		if(e.getSource() instanceof AbstractButton) {
			// theButton was pressed
			String borderName = (String)editor.getSelectedItem();
			BorderDefinition old = gui.getBorderDefinition(borderName);

			BorderDefinition bd = 
				EditBorderDialog.showDialog(GUI.theGUI, 
					borderName, layoutComponent);
			
			if(bd == null || bd.equals(old)) {
				propertyCellEditor.cancelCellEditing();
				return;
			}
			
			// Add new or edited border definition to gui
			gui.getBorderData().addBorderDefinition(bd);
			
			// The name is added only if absent, so re-editing an existing definition does not
			// duplicate its entry.
			if(!Utilities.comboBoxContains(editor, bd.getName())) {
				editor.addItem(bd.getName());
			}

			// This path selects the definition by name but fires no property change.
			setValue(bd);
		}
		else {
			// Combo box selection changed
			setValue(parse((String)(editor.getSelectedItem())));
			this.firePropertyChange();
		}
	}

}
