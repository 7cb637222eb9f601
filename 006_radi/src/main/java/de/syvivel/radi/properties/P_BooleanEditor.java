package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComboBox;

/**
 * The default property editor for java.lang.Boolean properties.
 * 
 */
class P_BooleanEditor extends ComboBoxEditor {
  // The array of items to choose from in this
  // property combo box.
  private Object[] items = new Object [] {
    "true", "false"
  };

  // used only for reference (filled) types
  private Object[] items2 =
    new Object [] {
      "<null>", "true", "false"
    };

  /**
   * Instantiates a new <code>P_BooleanEditor</code>.
   *
   * @param isPrimitiveType <code>true</code> if the property type is the
   *        corresponding primitive datatype.
   */
  P_BooleanEditor(GUI gui, boolean isPrimitiveType) {
    super(gui);
    this.isPrimitiveType = isPrimitiveType;

    // Add the actual editor to this cell editor
    if (isPrimitiveType)
      editor = new JComboBox < Object >(items);
    else
      editor = new JComboBox < Object >(items2);
    editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
    editor.addFocusListener(this);
  }

  /**
   * Overridden to add an ActionListener to the editor in order to handle
   * selection events in this property combo box.
   */
  public Component getCustomEditor() {
    // The listener is attached only on the first request. Later calls find it already attached and
    // return the same combo box.
    if (editor.getActionListeners().length == 0) // first time
      editor.addActionListener(this);
    return editor;
  }

  /**
   * Overridden to select the passed value in this property combo box.
   * 
   * @param newValue the value to display in this editor's property combo box.
   */
  public void setValue(Object newValue) {
    // Only the first value ever passed is kept as oldValue.
    if (firstTime) {
      firstTime = false;
      oldValue = newValue;
    }

    // UNDEFINED clears the selection and leaves this.newValue unchanged.
    if (Introspect.UNDEFINED.equals(newValue)) {
      editor.setSelectedIndex(-1);
      return;
    }
    // Display strings from the combo box are turned back into values here. "<null>" becomes null,
    // and for primitive types a null becomes false.
    if (newValue == null) {
      if (isPrimitiveType) newValue = Boolean.FALSE;
    }
    else if (newValue.equals("<null>"))
      newValue = null;
    else if (newValue.equals("true"))
      newValue = Boolean.TRUE;
    else if (newValue.equals("false")) newValue = Boolean.FALSE;

    this.newValue = newValue;
    // A null reaches this point only for reference types, and index 0 of items2 is "<null>".
    if (newValue != null)
      editor.setSelectedItem("" + newValue);
    else
      editor.setSelectedIndex(0);
  }

  /**
   * Overridden to return the parsed boolean value of the actual selected text.
   * 
   * @param text the text to parse to a boolean value.
   * @return the parsed boolean value.
   */
  public Object parse(String text) {
    if ("null".equals(text) && !isPrimitiveType) return null;
    if ("true".equals(text)) return Boolean.TRUE;
    return Boolean.FALSE;
  }
}
