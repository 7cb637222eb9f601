/*
 * Paints a JEditorPane's text with antialiasing, plus optional fractional metrics, by setting
 * Graphics2D rendering hints before the standard Swing painting. Both flags start off. Setters do
 * nothing for an unchanged value and repaint otherwise; only the antialiasing setter fires a
 * "textAntialiased" property change.
 */
package de.syvivel.radiloader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JEditorPane;

/**
 * This class allows painting a JEditorPane with antialiased text.
 */

public class AEditorPane extends JEditorPane {
	
	private boolean textAntialiased = false;
  private boolean fractionalMetrics = false;
  
	public boolean isFractionalMetrics() {
	  return fractionalMetrics;
	}

	public boolean isTextAntialiased() {
  	return textAntialiased;
  }

	public void paintComponent(Graphics g) {
  	// Fractional metrics take effect only together with antialiasing, and only when the context is
  	// a Graphics2D.
  	if (textAntialiased && g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      
      if (fractionalMetrics) {
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      }
  	}
  	
  	// Called after the hints so the document text is drawn with them.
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
