/*
 * Reads one border description from a stream and builds the Swing Border from it at once. The
 * constructor reads every field whatever the kind, so the stream layout is the same for each kind.
 * Before the border is built, the title may be replaced from RadiLoader.titleBundle. createBorder
 * chooses a base border by kind, then wraps it in a title, padding made from the insets, and an
 * inner border that is looked up by name.
 */
package de.syvivel.radiloader;

import java.awt.Color;
import java.awt.Insets;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

class BorderDefinition {

  private Insets insets;
  private String title, name;
  private Color lineColor; // used by line
  private int lineWidth; // used by line
  private boolean rounded; // used by line
  private boolean applyColors;

  // Fields used by beveled
  private Color bevelHilightInnerColor;
  private Color bevelHilightOuterColor;
  private Color bevelShadowInnerColor;
  private Color bevelShadowOuterColor;

  // Fields used by etched:
  private Color etchedHilightColor;
  private Color etchedShadowColor;

  private Color matteColor;

  private int style; // used by beveled and etched

  private int kind;
  private Icon icon;
  private Border theBorder;
  private BorderDefinition innerBorder;

  BorderDefinition(DataInputStream in) throws IOException {
    kind = in.readInt();
    insets = new Insets(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    title = in.readUTF();
    name = in.readUTF();
    // The true flag makes each int be read as ARGB, so its alpha byte is kept.
    lineColor = new Color(in.readInt(), true);
    lineWidth = in.readInt();
    rounded = in.readBoolean();
    bevelHilightInnerColor = new Color(in.readInt(), true);
    bevelHilightOuterColor = new Color(in.readInt(), true);
    bevelShadowInnerColor = new Color(in.readInt(), true);
    bevelShadowOuterColor = new Color(in.readInt(), true);
    etchedHilightColor = new Color(in.readInt(), true);
    etchedShadowColor = new Color(in.readInt(), true);
    matteColor = new Color(in.readInt(), true);
    String iconName = in.readUTF();

    // An empty icon name leaves icon null, and a matte-icon kind then gets no base border.
    if (!iconName.equals(""))
      icon = RadiLoader.getIconFromString(iconName);

    applyColors = in.readBoolean();
    style = in.readInt();
    String s = in.readUTF();

    // "none" means no inner border. Any other name is resolved while this border is still being
    // read, and a null result leaves it without one.
    if (!s.equals("none"))
      innerBorder = RadiLoader.getBorderDefinition(s);

    // Translate title:
    if ((RadiLoader.titleBundle != null) && !"".equals(title)) {

      try {
        String newTitle = RadiLoader.titleBundle.getString(name);

        if (newTitle != null)
          title = newTitle;
      }
      catch(MissingResourceException e) {}
    }

    // Create actual border object
    createBorder();
  }

  /**
   * Builds the border layer by layer. For example, a line kind with insets 2,2,2,2 and title "X"
   * becomes a LineBorder, then a TitledBorder around it, then a CompoundBorder with the titled
   * border outside and 2-pixel empty padding inside. An inner border, if any, is compounded inside
   * that result.
   */
  void createBorder() {
    Border outerBorder = null, b = null;

    // Non-zero insets become padding. The empty, matte-color and matte-icon kinds clear it again,
    // because they use the insets themselves.
    if (!insetsIsEmpty(insets))
      outerBorder = BorderFactory.createEmptyBorder(
        insets.top, insets.left, insets.bottom, insets.right);

    if (isEmptyBorder()) {
      b = BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
      outerBorder = null;
    }
    else if(isLineBorder())
      b = new LineBorder(lineColor, lineWidth, rounded);
    else if (isEtchedBorder()) {

      if (applyColors)
        b = BorderFactory.createEtchedBorder(style, etchedHilightColor, etchedShadowColor);
      else
        b = BorderFactory.createEtchedBorder(style);
    }
    else if (isBevelBorder()) {

      if (applyColors)
        b = BorderFactory.createBevelBorder(style, bevelHilightOuterColor,
          bevelHilightInnerColor, bevelShadowOuterColor, bevelShadowInnerColor);
      else
        b = BorderFactory.createBevelBorder(style);
    }
    else if (isMatteColorBorder()) {
      b = BorderFactory.createMatteBorder(insets.top, insets.left,
        insets.bottom, insets.right, matteColor);
      outerBorder = null;
    }
    else if (isMatteIconBorder() && (icon != null)) {

      if (insetsIsEmpty(insets))
        b = new MatteBorder(icon);
      else
        b = new MatteBorder(insets.top, insets.left, insets.bottom, insets.right, icon);

      outerBorder = null;
    }

    if (hasTitle())
      b = BorderFactory.createTitledBorder(b, title);

    if (outerBorder != null)
      b = BorderFactory.createCompoundBorder(b, outerBorder);

    if (innerBorder != null)
      b = BorderFactory.createCompoundBorder(b, innerBorder.getBorder());

    theBorder = b;
  }

  private boolean insetsIsEmpty(Insets insets) {

    // Insets count as empty when the four values sum to zero, as with 0,0,0,0.
    if(insets.top + insets.left + insets.bottom + insets.right == 0)
      return true;

    return false;
  }

  boolean isBevelBorder() {

    if ((kind == BorderData.LOWERED_BEVEL_BORDER) ||
        (kind == BorderData.RAISED_BEVEL_BORDER))

      return true;

    return false;
  }

  boolean isEmptyBorder() {

    if (kind == BorderData.EMPTY_BORDER)
      return true;

    return false;
  }

  boolean isLineBorder() {

    if (kind == BorderData.LINE_BORDER)
      return true;

    return false;
  }

  boolean isEtchedBorder() {

    if (kind == BorderData.ETCHED_BORDER)
      return true;

    return false;
  }

  boolean isMatteColorBorder() {

    if (kind == BorderData.MATTE_COLOR_BORDER)
      return true;

    return false;
  }

  boolean isMatteIconBorder() {

    if (kind == BorderData.MATTE_ICON_BORDER)
      return true;

    return false;
  }

  boolean hasTitle() {

    // The title comes from readUTF and is never null, so an empty string means no title.
    if (title.length() > 0)
      return true;

    return false;
  }

  boolean hasInnerBorder() {

    if (innerBorder != null)
      return true;

    return false;
  }

  BorderDefinition getInnerBorder() {
    return innerBorder;
  }

  Border getBorder() {
    return theBorder;
  }

  String getName() {
    return name;
  }

}
