package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Font;

import javax.swing.JComboBox;

/**
 * A property editor for orientation constraint properties.
 * 
 */
class OrientationEditor extends ConstraintComboBoxEditor {
  // The array of items to choose from in this
  // property combo box.
  private Object[] items =
    new Object [] {
      "VERTICAL",

      "HORIZONTAL",
    };

  /**
   * Instantiates a new <code>OrientationEditor</code>.
   *
   */
  OrientationEditor(GUI gui) {
    super(gui);
    // Index 0 of the combo box is "VERTICAL", although parse maps that name to 1.
    editor = new JComboBox < Object >(items);
    editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11f));
    editor.addFocusListener(this);
  }

  /**
   * Overridden to return the parsed int value of the actual text.
   * 
   * @param text the text to parse to an int value
   * @return the parsed int value.
   */
  public Object parse(String text) {
    // VERTICAL maps to 1 and HORIZONTAL to 0. Any other text, including an empty one, yields -1.
    if (text.equals("VERTICAL")) return new Integer(1);
    if (text.equals("HORIZONTAL")) return new Integer(0);
    return new Integer(-1);
  }

  /**
   * Overridden to return one of the human-readable String values for the
   * JComboBox.
   * 
   * @param value the Integer orientation value to convert.
   * @return the text to display in the property combo box.
   */
  protected String valueToString(Object value) {
    // This is the inverse of parse. The value must be an Integer, and -1 or any other int shows
    // "???".
    switch (((Integer) value).intValue()) {
    case 0:
      return "HORIZONTAL";
    case 1:
      return "VERTICAL";
    default:
      return "???";
    }
  }
}
