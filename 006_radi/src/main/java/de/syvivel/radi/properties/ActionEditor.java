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
import java.util.HashSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Combo box of action names, plus a "..." button that opens the action editing.
 */
class ActionEditor extends ComboBoxButtonEditor implements ActionListener {
    private JPanel theEditor;
    private String lastSetValue;
    private boolean isCustomAction;
    
    ActionEditor(GUI gui) {
        super(gui);
        
        Vector items = gui.getLayoutActions();
        
        if(items == null) {
            items = new Vector();
            items.add("<none>");
        }
        else {
            items.add(0, "<none>");
        }
        
        editor = new JComboBox(items);
        
        editor.setFont(
                editor.getFont().deriveFont(Font.PLAIN, 11f)
        );
        
        editor.addFocusListener(this);
    }
    
    ActionEditor(GUI gui, boolean getAllActions) {
        super(gui);
        
        // This ComboBox should contain all Actions
        HashSet existingActions = gui.getProjectActions();
    
        Vector items = new Vector();
        
        if(existingActions.isEmpty()) {
            items.add("<none>");
        }
        else {
            items.addAll(existingActions);
            items.add(0, "<none>");
        }

        editor = new JComboBox(items);
        
        editor.setFont(
                editor.getFont().deriveFont(Font.PLAIN, 11f)
        );
        
        editor.addFocusListener(this);
    }
    
    public void setLayoutComponent(ComponentData lc) {
        super.setLayoutComponent(lc);

        // Falls back to the global GUI when none was set.
        if(gui == null) {
            gui = GUI.theGUI;
        }
        
        Vector items = gui.getLayoutActions();
        
        if(items == null) {
            items = new Vector();
            items.add("<none>");
        }
        else {
            items.add(0, "<none>");
        }
        
        // An existing combo box is refilled in place, so its listeners stay attached.
        if(editor == null) {
            editor = new JComboBox(items);
            
            editor.setFont(
                    editor.getFont().deriveFont(Font.PLAIN, 11f)
            );
            
            editor.addFocusListener(this);
        }
        else {
            editor.removeAllItems();
            
            for(int i = 0; i < items.size(); i++) {
                editor.addItem(items.get(i));
            }
        }
    }
    
    /**
     * Returns a custom editor component if required, otherwise
     * returns null
     */
    public Component getCustomEditor() {
        // A non-null lastSetValue means the last value was UNDEFINED, so no editor is offered.
        if(lastSetValue != null) {
            return null;
        }
        
        // An action without a variableName gets no "..." button in the panel.
        if(isCustomAction) {
            theEditor = new JPanel(new BorderLayout(1, 0));

            editor.removeActionListener(this);
            editor.addActionListener(this);
            
            theEditor.add(editor, BorderLayout.CENTER);
            theButton = new JButton("...");
        }
        else {
            theEditor = new JPanel(new BorderLayout(1, 0));

            editor.removeActionListener(this);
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
     * Parses the given text and returns an object of type
     * supported by this editor.
     * Returns null for "<none>"
     * 
     * @param text	whatever text to parse
     * @return 		the constructed object or null
     */
    public Object parse(String text) {
        if("<none>".equals(text)) {
            return null;
        }
        
        return GUI.theGUI.getAction(text);
    }
    
    /**
     * Returns the current value as text
     */
    public String getAsText() {
        if(lastSetValue != null) {
            return lastSetValue;
        }
        
        return super.getAsText();
    }
    
    /**
     * Indicates whether this editor is editable, i.e.
     * whether it has use the getCustomEditor() method.
     * 
     * @return	true if getCustomEditor() returns a value
     * 			!= null, false otherwise
     */
    public boolean isEditable() {
        if(lastSetValue == null) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Sets the value to show in this editor.
     * A value of null means no Action
     * 
     * @param value The value, an Action, or undefined
     */
    public void setValue(Object value) {
        // The first value set is kept as oldValue.
        if(firstTime) {
            firstTime = false;
            oldValue = value;
        }
        
        // newValue is left unchanged for UNDEFINED.
        if(Introspect.UNDEFINED.equals(value)) {
            // Property is not editable for the selected component
            editor.setSelectedIndex(-1);
            lastSetValue = "<not editable>";
            
            return;
        }
        
        newValue = value;
        
        isCustomAction = false;
        
        String aString = null;
        
        if(value == null) {
            aString = "<none>";
        }
        else {
            // An action without a "variableName" value is listed as the placeholder "custom
            // action".
            aString = (String)((Action)value).getValue("variableName");
    
            if(aString == null) {
                aString = "custom action";
                isCustomAction = true;
            }
        }

        int index = Utilities.comboBoxContainsString(editor, aString);
        
        if(index > -1) {
            editor.setSelectedIndex(index);
        }
        else if(!aString.equals("<none>")) {
            editor.addItem(aString);
            editor.setSelectedItem(aString);
        }
        else {
            editor.setSelectedIndex(0);
        }
        
        // Clearing this makes the editor editable again after an UNDEFINED value.
        lastSetValue = null;
    }
    
    /**
     * The ComboBox has a new selection or the "..." button
     * has been pressed
     */
    public void actionPerformed(ActionEvent e) {
        if(!doAction) {
            return;
        }
        
        // Editing is cancelled before the action editor opens.
        if(e.getSource() instanceof AbstractButton) {
            // "..." button pressed: edit the action
            propertyCellEditor.cancelCellEditing();
            gui.editAction(layoutComponent, Introspect.currentPName);
        }
        else {
            // Regular Action selected
            String selectedActionString = editor.getSelectedItem().toString();
            
            // The placeholder has no action behind it, so selecting it changes nothing.
            if("custom action".equals(selectedActionString)) {
                return;
            }
            
            // Set value
            setValue(
                    parse(selectedActionString)
            );

            // Notify
            firePropertyChange();
        }
    }
}
