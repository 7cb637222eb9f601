/*
 * Adds antialiased text and optional fractional metrics to a JFormattedTextField by setting
 * rendering hints on the Graphics2D before the inherited painting runs. Both flags default to off.
 * Each setter ignores a repeated value and repaints on change, and only antialiasing changes are
 * announced through the "textAntialiased" property.
 */
package de.syvivel.radiloader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JFormattedTextField;

/**
 * This class allows painting a JFormattedTextField with antialiased text.
 */

public class AFormattedTextField extends JFormattedTextField {
	
	private boolean textAntialiased = false;
  private boolean fractionalMetrics = false;

	public boolean isFractionalMetrics() {
  	return fractionalMetrics;
  }


	public boolean isTextAntialiased() {
  	return textAntialiased;
  }

	public void paintComponent(Graphics g) {
  	// When antialiasing is off, the fractional-metrics flag is ignored and painting is left as
  	// Swing does it.
  	if (textAntialiased && g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      
      if (fractionalMetrics) {
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      }
  	}
  	
  	// The field's text and caret painting follow the hints set just above.
  	super.paintComponent(g);
	}

  public void setFractionalMetrics(boolean b) {
  	if (fractionalMetrics == b) {
  		return;
  	}
  	
  	fractionalMetrics = b;
  	repaint();
	}

  public void setTextAntialiased(boolean b) {
  	if (textAntialiased == b) {
  		return;
  	}
  	
  	boolean old = textAntialiased;
  	textAntialiased = b;
  	firePropertyChange("textAntialiased", old, b);
  	repaint();
	}
}
