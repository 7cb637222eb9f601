/*
 * Edits a background-image scale mode through a combo box of nine names, each stored as an Integer
 * code from 1 to 9. parse maps a name to its code and valueToString maps a code back to its name.
 * The codes do not follow the list order: the three REPEAT entries are listed as horizontal,
 * vertical, both but coded 8, 9 and 7. Unknown text or codes fall back to SCALE_NONE, code 1.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;

class BgImageScaleModeEditor extends ConstraintComboBoxEditor {
    private Object[] items = new Object[] {
            "SCALE_NONE",
            "SCALE_HORIZONTAL",
            "SCALE_VERTICAL",
            "SCALE_BOTH",
            "SCALE_TO_FIT",
            "SCALE_TO_FILL",
            "REPEAT_HORIZONTAL",
            "REPEAT_VERTICAL",
            "REPEAT_BOTH"
    };
    
    BgImageScaleModeEditor(GUI gui) {
        super(gui);
        
        editor = new JComboBox(items);
        
        editor.setFont(
                editor.getFont().deriveFont(Font.PLAIN, 11f)
            );
        
        // Nine visible rows let the popup show every entry without scrolling.
        editor.setMaximumRowCount(9);
        
        editor.addFocusListener(this);
    }
    
    /**
     * Parses the given text and returns an object of type
     * supported by this editor.
     * Returns always a valid scale value
     * 
     * @param text	whatever text to parse
     * @return 		the constructed object or null
     */
    public Object parse(String text) {
        // text must be non-null. Each name is compared exactly, so case or spelling differences
        // fall through to 1.
        if(text.equals("SCALE_HORIZONTAL")) {
            return new Integer(2);
        }
        else if(text.equals("SCALE_VERTICAL")) {
            return new Integer(3);
        }
        else if(text.equals("SCALE_BOTH")) {
            return new Integer(4);
        }
        else if(text.equals("SCALE_TO_FIT")) {
            return new Integer(5);
        }
        else if(text.equals("SCALE_TO_FILL")) {
            return new Integer(6);
        }
        else if(text.equals("REPEAT_HORIZONTAL")) {
            return new Integer(8);
        }
        else if(text.equals("REPEAT_VERTICAL")) {
            return new Integer(9);
        }
        else if(text.equals("REPEAT_BOTH")) {
            // REPEAT_BOTH is coded 7 although it is listed after REPEAT_VERTICAL (9); keep this in
            // step with case 7 of valueToString.
            return new Integer(7);
        }
        
        // Covers "SCALE_NONE" and any text that matches no name.
        return new Integer(1);
    }
    
    protected String valueToString(Object value) {
        // The value must be an Integer or the cast fails. Codes outside 2 to 9, such as 0 or 10,
        // show as "SCALE_NONE", which parse then turns into 1, so an unknown code becomes 1 after
        // one round trip.
        switch(((Integer)value).intValue()) {
        case 2:
            return "SCALE_HORIZONTAL";
        case 3:
            return "SCALE_VERTICAL";
        case 4:
            return "SCALE_BOTH";
        case 5:
            return "SCALE_TO_FIT";
        case 6:
            return "SCALE_TO_FILL";
        case 7:
            return "REPEAT_BOTH";
        case 8:
            return "REPEAT_HORIZONTAL";
        case 9:
            return "REPEAT_VERTICAL";
        default:
            return "SCALE_NONE";
        }
    }
}
