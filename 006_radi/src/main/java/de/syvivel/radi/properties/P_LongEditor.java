package de.syvivel.radi.properties;

import de.syvivel.radi.DigitMinusDocument;
import de.syvivel.radi.GUI;

/**
 * The property editor for java.lang.Long properties.
 * 
 */
class P_LongEditor extends TextFieldEditor {
  /**
   * Instantiates a new <code>P_LongEditor</code>.
   *
   * @param isPrimitiveType <code>true</code> if the property type is the
   *        corresponding primitive datatype.
   */
  P_LongEditor(GUI gui, boolean isPrimitiveType) {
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

    // Primitive longs show null as 0. Long objects show "null", which parse maps back to null.
    if (newValue == null && isPrimitiveType) newValue = new Long(0);

    this.newValue = newValue;

    // The document is installed once, before setText, so the displayed text goes through it.
    if ( !(editor.getDocument() instanceof DigitMinusDocument)) editor.setDocument(new DigitMinusDocument());

    editor.setText("" + newValue);
  }

  /**
   * Overridden to return the parsed long value of the actual text.
   * 
   * @param text the text to parse to a long value.
   * @return the parsed long value.
   */
  public Object parse(String text) {
    if (("null".equals(text) || "".equals(text)) && !isPrimitiveType) return null;
    try {
      return new Long(text);
    }
    catch (NumberFormatException nfe) {
      // If text isn't an empty String,
      // print status info:
      if ( !"".equals(text))
        gui.setPropertyInfo("The String '" + text + "' cannot be " + "parsed as long value");
      // Text beyond the long range, such as "9223372036854775808", also fails. The previous value
      // is restored, and an empty field gives no message.
      this.setValue(newValue);
      return newValue;
    }
  }
}
