package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Font;

import javax.swing.JComboBox;

/**
 * Edits a mnemonic key code held as an Integer; the combo box lists the names in
 * Utilities.mnemonicStrings.
 */
class MnemonicEditor extends ConstraintComboBoxEditor {
    // ***************************************************************************
    // ***                  C O N S T R U C T O R                              ***
    // ***************************************************************************
    
    MnemonicEditor(GUI gui) {
        super(gui);
        
        editor = new JComboBox<>(Utilities.mnemonicStrings);
        editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
        editor.addFocusListener(this);
    }
    
    // ***************************************************************************
    // ***                 E V E N T   H A N D L I N G                         ***
    // ***************************************************************************
    
    public Object parse(String s) {
        // Key names become key codes through Utilities.stringToKeyCode, boxed as an Integer.
        return new Integer(Utilities.stringToKeyCode(s));
    }
    
    protected String valueToString(Object value) {
        // value must be an Integer; any other type fails the cast.
        return Utilities.mnemonicToString((Integer)value);
    }
    
    public void setValue(Object value) {
        if(firstTime) {
            firstTime = false;
            oldValue = value;
        }
        
        // UNDEFINED clears the selection and keeps newValue.
        if(Introspect.UNDEFINED.equals(value)) {
            editor.setSelectedIndex(-1);
            return;
        }
        
        if(value instanceof String) {
            // Convert a key name to its key code
            value = parse((String)value);
        }
        else if(value instanceof Integer && ((Integer)value).intValue() == -1) {
            // Treat -1 as "no mnemonic"
            value = new Integer(0);
        }
        
        newValue = value;
        
        // Zero selects the first entry directly instead of looking up a name through
        // valueToString.
        if(((Integer)value).intValue() == 0) {
            editor.setSelectedIndex(0);
        }
        else {
            editor.setSelectedItem(valueToString(value));
        }
    }
}
