package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.SwingConstants;

/**
 * Shows a background image horizontal alignment by name and stores the SwingConstants value.
 */
class BgImageHorizontalAlignmentEditor extends ConstraintComboBoxEditor {
    private Object[] items = new Object[] {
            "LEFT",
            "CENTER",
            "RIGHT"
    };
    
    BgImageHorizontalAlignmentEditor(GUI gui) {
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
     * Returns always a valid alignment value
     * 
     * @param text	whatever text to parse
     * @return 		the constructed object or null
     */
    public Object parse(String text) {
        // Any text other than "RIGHT" or "LEFT" yields CENTER.
        if(text.equals("RIGHT")) {
            return new Integer(SwingConstants.RIGHT);
        }
        else if(text.equals("LEFT")) {
            return new Integer(SwingConstants.LEFT);
        }
        
        return new Integer(SwingConstants.CENTER);
    }

    /**
     * Any int other than LEFT or RIGHT is shown as "CENTER", so it becomes CENTER after a round
     * trip.
     */
    protected String valueToString(Object value) {
        switch(((Integer)value).intValue()) {
        case SwingConstants.LEFT:
            return "LEFT";
        case SwingConstants.RIGHT:
            return "RIGHT";
        default:
            return "CENTER";
        }
    }
}
