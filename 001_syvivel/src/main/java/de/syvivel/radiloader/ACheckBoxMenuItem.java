/*
 * Lets a JCheckBoxMenuItem paint its text antialiased, with optional fractional metrics, by adding
 * Graphics2D hints before the inherited painting. Both flags default to off. Setters skip
 * unchanged values and repaint, and only antialiasing fires the "textAntialiased" property change,
 * so listeners never hear about metrics changes.
 */
package de.syvivel.radiloader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JCheckBoxMenuItem;

/**
 * This class allows painting a JCheckBoxMenuItem with antialiased text.
 */

public class ACheckBoxMenuItem extends JCheckBoxMenuItem {

	private boolean textAntialiased = false;
  private boolean fractionalMetrics = false;
  
	public boolean isFractionalMetrics() {
	  return fractionalMetrics;
	}

	public boolean isTextAntialiased() {
  	return textAntialiased;
  }

	public void paintComponent(Graphics g) {
  	// Non-Graphics2D contexts are painted normally, and fractional metrics are ignored while
  	// antialiasing is off.
  	if (textAntialiased && g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      
      if (fractionalMetrics) {
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      }
  	}
  	
  	// Painting is delegated after the hints so the menu text uses them.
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
