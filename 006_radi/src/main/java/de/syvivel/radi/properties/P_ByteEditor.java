package de.syvivel.radi.properties;

import de.syvivel.radi.DigitMinusDocument;
import de.syvivel.radi.GUI;

/**
 * The property editor for java.lang.Byte properties.
 * 
 */
class P_ByteEditor extends TextFieldEditor {
  /**
   * Instantiates a new <code>P_ByteEditor</code>.
   *
   * @param isPrimitiveType <code>true</code> if the property type is the
   *        corresponding primitive datatype.
   */
  P_ByteEditor(GUI gui, boolean isPrimitiveType) {
    super(gui);
    this.isPrimitiveType = isPrimitiveType;
  }

  /**
   * Overridden to filter non-digit characters out of the editor text.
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

    // Primitive properties show null as 0. For Byte objects, "" + null displays "null", which
    // parse maps back to null.
    if (newValue == null && isPrimitiveType) newValue = new Byte((byte) 0);

    this.newValue = newValue;

    // The document is installed only once, before setText, so the displayed text always passes
    // through it.
    if ( !(editor.getDocument() instanceof DigitMinusDocument)) editor.setDocument(new DigitMinusDocument());

    editor.setText("" + newValue);
  }

  /**
   * Overridden to return the parsed byte value of the actual text.
   * 
   * @param text the text to parse to a byte value.
   * @return the parsed byte value.
   */
  public Object parse(String text) {
    if (("null".equals(text) || "".equals(text)) && !isPrimitiveType) return null;
    try {
      return new Byte(text);
    }
    catch (NumberFormatException nfe) {
      // If text isn't an empty String,
      // print status info:
      if ( !"".equals(text))
        gui.setPropertyInfo("The String '" + text + "' cannot be " + "parsed as byte value");
      // Out-of-range text such as "200" also ends here. The previous value is redisplayed and
      // returned, and an empty field gives no message.
      setValue(newValue);
      return newValue;
    }
  }
}
