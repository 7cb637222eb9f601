/*
 * Edits a Locale property with a combo box filled from PropertyTableEditor.getLocales(). setValue
 * stores the locale in newValue and selects its entry through getIndexForLocale. A choice the user
 * makes comes back through actionPerformed, which stores the chosen locale and fires a property
 * change. The action listener is attached only when getCustomEditor hands out the combo box.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;

class LocaleEditor extends ComboBoxEditor {
    // Attributes
    private Vector items;
    
    // ***************************************************************************
    // ***                  C O N S T R U C T O R                              ***
    // ***************************************************************************
    
    LocaleEditor(GUI gui) {
        super(gui);
        
        items = PropertyTableEditor.getLocales();
        editor = new JComboBox<>(items);
        editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
        editor.addFocusListener(this);
    }
    
    // ***************************************************************************
    // ***                 E V E N T   H A N D L I N G                         ***
    // ***************************************************************************
    
    public void actionPerformed(ActionEvent ae) {
        if(!doAction) {
            return;
        }
        
        // With nothing selected and no stored value, there is nothing to apply.
        if(editor.getSelectedItem() == null && newValue == null) {
            return;
        }
        
        // Entries are cast to LocaleWrapper, so the list from getLocales must hold LocaleWrapper
        // objects. Picking the locale already stored ends editing without a change event.
        if(editor.getSelectedItem() != null
        && ((LocaleWrapper)editor.getSelectedItem()).getLocale().equals(newValue)
        ) {
            propertyCellEditor.cancelCellEditing();
            return;
        }
        
        setValue(((LocaleWrapper)editor.getSelectedItem()).getLocale());
        
        firePropertyChange();
    }
    
    public Object parse(String s) {
        return "";
    }
    
    public Component getCustomEditor() {
        // Checking for listeners first keeps repeated calls from registering this editor twice,
        // which would run actionPerformed twice for each selection.
        if(editor.getActionListeners().length == 0) {
            editor.addActionListener(this);
        }
        
        return editor;
    }
    
    public String getJavaInitializationString() {
        Locale l = (Locale)newValue;
        
        // Joins language, country and variant with commas, so language "de", country "DE" and no
        // variant give "de,DE,".
        return new StringBuffer(l.getLanguage())
                .append(",")
                .append(l.getCountry())
                .append(",")
                .append(l.getVariant()).toString();
    }
    
    public String getAsText() {
        if(newValue == null) {
            return "";
        }
        
        return LocaleWrapper.getAsText((Locale)newValue);
    }
    
    public void setValue(Object value) {
        if(firstTime) {
            firstTime = false;
            oldValue = value;
        }
        
        if(Introspect.UNDEFINED.equals(value)) {
            editor.setSelectedIndex(-1);
            return;
        }
        
        if(value == null) {
            // Null is replaced by the default locale, so once this runs newValue is never null and
            // the index lookup always gets a locale.
            value = Locale.getDefault();
        }
        
        newValue = value;
        
        editor.setSelectedIndex(PropertyTableEditor.getIndexForLocale((Locale)value));
    }
}
