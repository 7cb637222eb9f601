package de.syvivel.radi.properties;

import java.awt.Color;

/**
 * This interface specifies the methods a class must implement which uses
 * property editors for java.awt.Color properties to preview a color.
 * 
 */
public interface PreviewIF {
  /**
   * Implement to set up the passed (preview) color in order to make it 
   * visible in the object which implements this interface.
   * 
   * @param c the color to display.
   * @see #resetColor
   * @see #clearColors
   */
  public void previewColor(Color c);

  /**
   * Implement to reset the passed color for later use.
   * 
   * @param c the color which should be reset for later use.
   * @see #previewColor
   * @see #clearColors
   */
  public void resetColor(Color c);

  /**
   * Implement to clear all preview colors available.
   * 
   * @see #previewColor
   * @see #resetColor
   */
  public void clearColors();
}
