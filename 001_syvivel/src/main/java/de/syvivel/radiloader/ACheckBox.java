/*
 * Gives a JCheckBox optional antialiased text and fractional metrics by setting rendering hints on
 * the Graphics2D before the standard painting. Both flags start off. Each setter returns early
 * when the value is unchanged and repaints otherwise, but only antialiasing changes fire a
 * "textAntialiased" property change.
 */
package de.syvivel.radiloader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JCheckBox;

/**
 * This class adds antialiased text support to a JCheckBox.
 */

public class ACheckBox extends JCheckBox {

	private boolean textAntialiased = false;
  private boolean fractionalMetrics = false;
  
	public boolean isFractionalMetrics() {
	  return fractionalMetrics;
	}

	public boolean isTextAntialiased() {
  	return textAntialiased;
  }

	public void paintComponent(Graphics g) {
  	// The fractional-metrics hint is nested here, so it has no effect unless antialiasing is also
  	// enabled.
  	if (textAntialiased && g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      
      if (fractionalMetrics) {
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      }
  	}
  	
  	// Called last so the check box label is drawn with the hints set above.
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
