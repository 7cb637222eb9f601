package de.syvivel.radi.properties;

import de.syvivel.radi.DigitMinusDocument;
import de.syvivel.radi.GUI;

/**
 * The property editor for java.lang.Integer properties.
 * 
 */
class P_IntEditor extends TextFieldEditor {
  /**
   * Instantiates a new <code>P_IntEditor</code>.
   *
   * @param isPrimitiveType <code>true</code> if the property type is the
   *        corresponding primitive datatype.
   */
  P_IntEditor(GUI gui, boolean isPrimitiveType) {
    super(gui);
    this.isPrimitiveType = isPrimitiveType;
  }

  /**
   * Overridden to filter non-digit characters out of the displayed text.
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

    // Primitive ints show null as 0. Integer objects show "null", which parse maps back to null.
    if (newValue == null && isPrimitiveType) newValue = new Integer(0);

    this.newValue = newValue;

    // The document is installed once, before setText, so the displayed text goes through it.
    if ( !(editor.getDocument() instanceof DigitMinusDocument)) editor.setDocument(new DigitMinusDocument());

    editor.setText("" + newValue);
  }

  /**
   * Overridden to return the parsed int value of the actual text.
   * 
   * @param text the text to parse to an int value.
   * @return the parsed int value.
   */
  public Object parse(String text) {
    if (("null".equals(text) || "".equals(text)) && !isPrimitiveType) return null;
    try {
      return new Integer(text);
    }
    catch (NumberFormatException nfe) {
      // If text isn't an empty String,
      // print status info:
      if ( !"".equals(text))
        gui.setPropertyInfo("The String '" + text + "' cannot be " + "parsed as int value");
      // Out-of-range text such as "3000000000" also fails. The previous value is restored and
      // returned, and an empty field gives no message.
      this.setValue(newValue);
      return newValue;
    }
  }
}
