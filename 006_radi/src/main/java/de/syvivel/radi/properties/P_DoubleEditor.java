package de.syvivel.radi.properties;

import de.syvivel.radi.FloatDoubleDocument;
import de.syvivel.radi.GUI;

/**
 * The property editor for java.lang.Double properties.
 * 
 */
class P_DoubleEditor extends TextFieldEditor {
  /**
   * Instantiates a new <code>P_DoubleEditor</code>.
   *
   * @param isPrimitiveType <code>true</code> if the property type is the
   *        corresponding primitive datatype.
   */
  P_DoubleEditor(GUI gui, boolean isPrimitiveType) {
    super(gui);
    this.isPrimitiveType = isPrimitiveType;
  }

  /**
   * Overridden to filter out non-digit characters from the string to display.
   * 
   * @param newValue the value to display in this editor's text field.
   */
  public void setValue(Object newValue) {
    if (firstTime) {
      firstTime = false;
      oldValue = newValue;
    }

    if (Introspect.UNDEFINED.equals(newValue)) {
      editor.setText("");
      return;
    }

    // Primitive doubles show null as 0.0. Double objects show "null", which parse maps back to
    // null.
    if (newValue == null && isPrimitiveType) newValue = new Double(0);

    this.newValue = newValue;

    // The document is installed once, before setText, so the displayed text goes through it.
    if ( !(editor.getDocument() instanceof FloatDoubleDocument)) editor.setDocument(new FloatDoubleDocument());

    editor.setText("" + newValue);
  }

  /**
   * Overridden to return the parsed double value of the actual text.
   * 
   * @param text the text to parse to a double value.
   * @return the parsed double value.
   */
  public Object parse(String text) {
    if (("null".equals(text) || "".equals(text)) && !isPrimitiveType) return null;
    try {
      return new Double(text);
    }
    catch (NumberFormatException nfe) {
      // If text isn't an empty String,
      // print status info:
      if ( !"".equals(text))
        gui.setPropertyInfo("The String '" + text + "' cannot be " + "parsed as double value");
      // Unparsable text such as "1.2.3" restores and returns the previous value. An empty field
      // for a primitive double ends here too, with no message.
      this.setValue(newValue);
      return newValue;
    }
  }
}
