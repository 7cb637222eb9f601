/*
 * Property editor for the value of a formatted text field. Editing opens the formatter dialog. Its
 * result replaces the component's format data, drops the "text" property and re-sets
 * "formatterFactory". The dialog's value then becomes the new value and a property change is
 * fired. A value equal to Introspect.UNDEFINED switches the editor to a read-only "<not editable>"
 * state. Other values are shown as "(Type) value".
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JFormattedTextField;

class FTFValueEditor extends PropertyTableEditor {
    /**
     * Non-null only while the value is undefined; it then holds the text to show, and its presence
     * also makes the editor read-only.
     */
    private String lastSetValue;

    FTFValueEditor(GUI gui, ComponentData lc) {
        super(gui);

        setLayoutComponent(lc);
    }

    @Override
    public Component getCustomEditor() {
        // Always returns null, so no inline component is used; all editing happens in the modal
        // dialog.
        if("<not editable>".equals(lastSetValue)) {
            return null;
        }

        FormatData result = EditFormatterDialog.showDialog(gui, layoutComponent);

        if(result == null)
            return null;

        // change property
        layoutComponent.removeProperty("text");
        layoutComponent.setFormatData(result);
        layoutComponent.changeProperty("formatterFactory",
                JFormattedTextField.AbstractFormatterFactory.class,
                "");

        setValue(result.getValue());
        firePropertyChange();

        return null;
    }

    /**
     * Returns the value as formatted by the component's formatter
     */
    @Override
    public String getJavaInitializationString() {
        // The string comes from the component's current formatter, so it follows whatever format
        // was chosen last. A ParseException from the formatter yields "null".
        if(newValue == null)
            return "null";

        try {
            return ((JFormattedTextField)layoutComponent.getComponent()).
                    getFormatter().valueToString(newValue);
        }
        catch(ParseException ex) {
            return "null";
        }
    }

    @Override
    public boolean isEditable() {
        // not editable if value is 'not defined'
        if(lastSetValue == null)
            return true;
        else
            return false;
    }

    @Override
    public String getAsText() {
        // value is not editable
        if(lastSetValue != null)
            return lastSetValue;

        if(newValue == null)
            return "<null>";

        // Dates are shown through the dialog's shared date-time format, e.g. "(Date) " followed by
        // the formatted date.
        if(newValue instanceof Date) {
            return new StringBuffer("(Date) ").append(
                    EditFormatterDialog.dateTimeFormat.format(newValue)).toString();
        }

        // For example, an Integer 42 is shown as "(Integer) 42".
        return new StringBuffer("(").append(
                Utilities.getShortClassName(newValue.getClass())).append(
                        ") ").append(newValue.toString()).toString();
    }

    @Override
    public Object parse(String s) {
        return s;
    }

    @Override
    public void setValue(Object value) {
        // Only the first call records oldValue, so later calls change newValue alone.
        if(firstTime) {
            firstTime = false;
            oldValue = value;
        }

        // An undefined value leaves newValue untouched and only marks the editor as not editable.
        if(Introspect.UNDEFINED.equals(value)) {
            lastSetValue = "<not editable>";

            return;
        }

        lastSetValue = null;

        newValue = value;
    }
}
