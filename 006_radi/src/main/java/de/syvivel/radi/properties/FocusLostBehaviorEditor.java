/*
 * Combo-box editor for a formatted text field's focus-lost behaviour. It converts between the four
 * constant names and the matching JFormattedTextField int constants. Any name or number not
 * matched falls back to COMMIT_OR_REVERT.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;

class FocusLostBehaviorEditor extends ConstraintComboBoxEditor {
    /**
     * Display strings, in the order the combo box lists them; each must match a name tested in
     * parse.
     */
    private Object[] items = {
        "COMMIT_OR_REVERT",
        "COMMIT",
        "REVERT",
        "PERSIST"
    };

    FocusLostBehaviorEditor(GUI gui) {
        super(gui);

        editor = new JComboBox(items);
        editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
        // The editor registers itself as focus listener on the combo box it replaces, which the
        // superclass uses to react to focus changes.
        editor.addFocusListener(this);
    }

    @Override
    public Object parse(String s) {
        if(s.equals("REVERT"))
            return new Integer(JFormattedTextField.REVERT);

        if(s.equals("COMMIT"))
            return new Integer(JFormattedTextField.COMMIT);

        if(s.equals("PERSIST"))
            return new Integer(JFormattedTextField.PERSIST);

        // "COMMIT_OR_REVERT"
        return new Integer(JFormattedTextField.COMMIT_OR_REVERT);
    }

    @Override
    protected String valueToString(Object value) {
        // Inverse of parse; the value must be an Integer, or the cast throws.
        switch(((Integer)value).intValue()) {
            case JFormattedTextField.REVERT:
                return "REVERT";
            case JFormattedTextField.COMMIT:
                return "COMMIT";
            case JFormattedTextField.PERSIST:
                return "PERSIST";
            default:
                return "COMMIT_OR_REVERT";
        }
    }
}
