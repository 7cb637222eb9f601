/*
 * Edits a JTable auto-resize mode through a combo box of five mode names. parse turns a chosen
 * name into the matching JTable constant as an Integer, and valueToString turns an Integer back
 * into the name the combo box lists. Text or values that match nothing both fall back to OFF.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JTable;

class AutoResizeModeEditor extends ConstraintComboBoxEditor {
    private Object[] items = new Object[] {
            "OFF",
            "NEXT_COLUMN",
            "SUBSEQUENT_COLUMNS",
            "LAST_COLUMN",
            "ALL_COLUMNS"
    };
    
    AutoResizeModeEditor(GUI gui) {
        super(gui);
        
        editor = new JComboBox(items);
        
        editor.setFont(
                editor.getFont().deriveFont(Font.PLAIN, 11f)
            );
        
        editor.addFocusListener(this);
    }
    
    /**
     * Parses the given text and returns an object of type
     * supported by this editor.
     * Returns always an Integer
     * 
     * @param text	whatever text to parse
     * @return 		the constructed object or null
     */
    public Object parse(String text) {
        // text must be non-null, since equals is called on it.
        if(text.equals("NEXT_COLUMN")) {
            return new Integer(JTable.AUTO_RESIZE_NEXT_COLUMN);
        }
        else if(text.equals("SUBSEQUENT_COLUMNS")) {
            return new Integer(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        }
        else if(text.equals("LAST_COLUMN")) {
            return new Integer(JTable.AUTO_RESIZE_LAST_COLUMN);
        }
        else if(text.equals("ALL_COLUMNS")) {
            return new Integer(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }
        
        // Reached for "OFF" and for any unrecognised text alike.
        return new Integer(JTable.AUTO_RESIZE_OFF);
    }
    
    protected String valueToString(Object value) {
        // The value must be an Integer or the cast fails. For example,
        // Integer(JTable.AUTO_RESIZE_LAST_COLUMN) gives "LAST_COLUMN", which parse maps back to
        // the same constant.
        switch(((Integer)value).intValue()) {
        case JTable.AUTO_RESIZE_NEXT_COLUMN:
            return "NEXT_COLUMN";
        case JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS:
            return "SUBSEQUENT_COLUMNS";
        case JTable.AUTO_RESIZE_LAST_COLUMN:
            return "LAST_COLUMN";
        case JTable.AUTO_RESIZE_ALL_COLUMNS:
            return "ALL_COLUMNS";
        default:
            return "OFF";
        }
    }
}
