/*
 * Edits a mnemonic index, a character position in the text of a JLabel or AbstractButton, through
 * a combo box. createItems builds one entry per character after a leading "-1" entry, so an
 * index's combo position is always index + 1. setValue relies on that offset, and
 * setLayoutComponent rebuilds the entries when the edited component changes. The value itself is
 * the Integer kept in newValue, which parse simply returns.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class MnemonicIndexEditor extends ConstraintComboBoxEditor {
    // Attributes
    private Object[] items;
    
    // ***************************************************************************
    // ***                  C O N S T R U C T O R                              ***
    // ***************************************************************************
    
    MnemonicIndexEditor(GUI gui, String text) {
        super(gui);
        
        // createItems also stores the array in the items field, which setLayoutComponent reuses
        // later.
        editor = new JComboBox<>(createItems(text));
        editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
        editor.addFocusListener(this);
    }
    
    // ***************************************************************************
    // ***            I N T E R F A C E   M E T H O D S                        ***
    // ***************************************************************************
    
    public void setLayoutComponent(ComponentData lc) {
        super.setLayoutComponent(lc);

        // Get the new text
        if(lc != null) {
            // Components that are neither labels nor buttons leave items unchanged, so the combo
            // box is refilled with the previous entries.
            if(lc.isLabel()) {
                String text = ((JLabel)lc.getComponent()).getText();
                this.createItems(text);
            }
            else if(lc.isAbstractButton()) {
                String text = ((AbstractButton)lc.getComponent()).getText();
                this.createItems(text);
            }
        }
        
        // When no combo box exists yet, one is built from the new items and the refill below is
        // skipped.
        if(editor == null) {
            editor = new JComboBox<>(items);
            editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
            editor.addFocusListener(this);
            return;
        }
        
        // update editor items for the new component
        editor.removeAllItems();
        
        // Adding the entries in array order keeps the rule that entry i + 1 belongs to text index
        // i.
        for(int i = 0; i < items.length; i++) {
            editor.addItem(items[i]);
        }
    }
    
    private Object[] createItems(String text) {
        if(text == null) {
            items = new Object[] {"-1"};
            return items;
        }
        
        // Example: text "OK" gives {"-1", "0    'O'", "1    'K'"}, and a null text gives only the
        // "-1" entry.
        items = new Object[text.length() + 1];
        items[0] = "-1";
        
        for(int i = 0; i < text.length(); i++) {
            items[i + 1] = new StringBuffer(String.valueOf(i)).append("    '").append(text.charAt(i)).append("'").toString();
        }
        
        return items;
    }

    // ***************************************************************************
    // ***                 E V E N T   H A N D L I N G                         ***
    // ***************************************************************************
    
    public void setValue(Object value) {
        if(firstTime) {
            firstTime = false;
            oldValue = value;
        }
        
        if(Introspect.UNDEFINED.equals(value)) {
            editor.setSelectedIndex(-1);
            return;
        }
        
        int index = -1;
        
        // A String such as "1    'K'" is cut at its first space by valueToString and parsed to 1,
        // while "-1" has no space and is parsed whole. Any other type fails the String cast in
        // valueToString.
        if(value instanceof Integer) {
            index = ((Integer)value).intValue();
        }
        else {
            index = Integer.parseInt(valueToString(value));
        }
        
        newValue = new Integer(index);
        // The +1 skips the "-1" entry: index 1 selects "1    'K'" and index -1 selects "-1". An
        // index past the last character makes JComboBox throw IllegalArgumentException.
        editor.setSelectedIndex(index + 1);
    }
    
    public Object parse(String s) {
        // The argument is ignored; the result is the Integer that setValue stored.
        return newValue;
    }
    
    protected String valueToString(Object value) {
        String s = (String)value;
        
        if(s.indexOf(" ") == -1) return s;
        
        return s.substring(0, s.indexOf(" "));
    }
}
