/*
 * Paints a JButton's text with antialiasing and, optionally, fractional metrics, by setting
 * Graphics2D rendering hints before the normal Swing painting runs. Both flags are off by default.
 * Each setter ignores an unchanged value and repaints, but only the antialiasing setter fires a
 * "textAntialiased" property change.
 */
package de.syvivel.radiloader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * This class allows painting a JButton with antialiased text.
 */

public class AButton extends JButton {
	
	private boolean textAntialiased = false;
  private boolean fractionalMetrics = false;
  
	public boolean isFractionalMetrics() {
	  return fractionalMetrics;
	}

	public boolean isTextAntialiased() {
  	return textAntialiased;
  }

	public void paintComponent(Graphics g) {
  	// Fractional metrics apply only while antialiasing is on and only for a Graphics2D; otherwise
  	// painting is unchanged.
  	if (textAntialiased && g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      
      if (fractionalMetrics) {
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      }
  	}
  	
  	// Runs after the hints are set, so the UI delegate draws the text with them.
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
