package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The property editor for java.lang.Character properties.
 * 
 */
class P_CharacterEditor extends TextFieldEditor {
  // An instance of java.lang.Character which represents
  // character 0.
  private static final Character OFF = new Character( (char) 0);

  /**
   * Instantiates a new <code>P_CharacterEditor</code>.
   *
   * @param isPrimitiveType <code>true</code> if the property type is the
   *        corresponding primitive datatype.
   */
  P_CharacterEditor(GUI gui, boolean isPrimitiveType) {
    super(gui);
    this.isPrimitiveType = isPrimitiveType;

    // Set document to allow only one character as 'valid input'
    // to this property editor's text field:
    editor.setDocument(new OneCharacterDocument(this));
  }

  /**
   * Overridden to display only one character in this editor's text field.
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

    // Primitive chars fall back to character 0. A null Character shows as an empty field.
    if (newValue == null && isPrimitiveType) newValue = OFF;
    this.newValue = newValue;
    editor.setText( (newValue == null) ? "" : newValue.toString());
  }

  /**
   * Overridden to return the parsed Character value of the actual text.
   * 
   * @param text the text to parse to a Character value.
   * @return the parsed Character value.
   */
  public Object parse(String text) {
    // An empty field or "null" means no value: null for Character and character 0 for char.
    // Otherwise only the first character counts.
    if ("null".equals(text) || "".equals(text)) {
      if ( !isPrimitiveType) return null;
      return OFF;
    }
    return new Character(text.charAt(0));
  }

  /**
   * A special <code>PlainDocument</code> which allows only one visible character
   * as valid input.
   */
  protected static class OneCharacterDocument extends PlainDocument {

    final P_CharacterEditor characterEditor;

    /**
     * Instantiates a new <code>OneCharacterDocument</code>.
     *
     */
    OneCharacterDocument(P_CharacterEditor characterEditor) {
      this.characterEditor = characterEditor;
    }

    /**
     * Inserts one character at the beginning. If contents of this document are
     * currently not empty, then those contents are removed.
     */
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
      // Null or empty insertions are ignored, so the current character stays.
      if (str == null || str.length() == 0) {
        return;
      }
      String input = str;
      // Pasting "abc" keeps only "a". The offset is ignored and any existing character is removed
      // first, so the document never holds more than one.
      if (str.length() > 1) {
        input = str.substring(0, 1);
      }
      remove(0, getLength());
      super.insertString(0, input, a);
    }
  }
}
