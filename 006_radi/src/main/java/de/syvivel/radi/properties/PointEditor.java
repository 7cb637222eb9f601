package de.syvivel.radi.properties;

import de.syvivel.radi.DigitCommaDocument;
import de.syvivel.radi.GUI;

import java.awt.Point;
import java.util.StringTokenizer;

/**
 * The property editor for java.awt.Point properties.
 * 
 */
class PointEditor extends TextFieldEditor {
  /**
   * Instantiates a new <code>PointEditor</code>.
   *
   */
  PointEditor(GUI gui) {
    super(gui);
  }

  /**
   * Implemented to return the same string as getAsText().
   */
  public String getJavaInitializationString() {
    // Returns "<null>" for a null point, otherwise the raw field text such as "3, 4".
    return getAsText();
  }

  /**
   * Overridden to display the x and y values of the passed point in this
   * editor's text field.
   * 
   * @param newValue the Point to display in this editor's text field.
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

    // Set document to allow only digit and comma characters
    // as 'valid input' to this property editor's
    // text field:
    if ( !(editor.getDocument() instanceof DigitCommaDocument)) editor.setDocument(new DigitCommaDocument());

    // The text has the form "x, y", so Point(3, -4) shows as "3, -4". this.newValue is assigned
    // only after the text is set.
    if (newValue == null)
      editor.setText("<null>");
    else {
      Point p = (Point) newValue;
      editor.setText(new StringBuffer(String.valueOf(p.x)).append(", ").append(p.y).toString());
    }
    this.newValue = newValue;
  }

  /**
   * Overridden to return the text of this editor's text field.
   */
  public String getAsText() {
    // This checks the stored value, not the text, so a null point reports "<null>" whatever the
    // field shows.
    if (newValue == null) return "<null>";
    return editor.getText();
  }

  /**
   * Overridden to return the parsed <code>java.awt.Point</code> value of the
   * actual text.
   * 
   * @param text the text to parse to a <code>java.awt.Point</code> value.
   * @return the parsed <code>java.awt.Point</code> value.
   */
  public Object parse(String text) {
    // Both "<null>" and an empty field mean a null point.
    if ("<null>".equals(text) || "".equals(text)) return null;
    StringTokenizer strTok = new StringTokenizer(text, ",");

    // Exactly two comma-separated parts are required, so "1,2,3" fails. StringTokenizer skips
    // empty parts, so "1,,2" passes as two.
    if (strTok.countTokens() != 2) {
      // print status info
      gui.setPropertyInfo("The String '" + text + "' cannot be " + "parsed as java.awt.Point");
      this.setValue(newValue);
      return newValue;
    }

    try {
      // Parts are trimmed, so "3, 4" parses as Point(3, 4). A non-integer part falls to the catch,
      // which redisplays the previous value.
      String str1 = strTok.nextToken().trim();
      String str2 = strTok.nextToken().trim();
      int x = Integer.parseInt(str1);
      int y = Integer.parseInt(str2);
      return new Point(x, y);
    }
    catch (NumberFormatException nfe) {
      // print status info
      gui.setPropertyInfo("The String '" + text + "' cannot be " + "parsed as java.awt.Point");
      this.setValue(newValue);
      return newValue;
    }
  }
}
