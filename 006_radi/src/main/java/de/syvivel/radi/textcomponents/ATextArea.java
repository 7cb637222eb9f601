/*
 * Multi-line text area whose text can be painted antialiased, with fractional font metrics as an
 * extra option. The setters store the flags and repaint, and paintComponent turns them into
 * Graphics2D rendering hints before delegating to JTextArea.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextArea;

public class ATextArea extends JTextArea implements AntialiasedIF {
	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;
	
	public ATextArea() {
		super();
	}
	
	public ATextArea(String text) {
		super(text);
	}
	
	public void paintComponent(Graphics g) {
		// The hints must be set before super.paintComponent so that the text drawn during this
		// call uses them; a Graphics that is not a Graphics2D is painted unchanged.
		if(textAntialiased) {
			if(g instanceof Graphics2D) {
				Graphics2D g2d = (Graphics2D)g;
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				
				if(fractionalMetrics)
					g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			}
		}
		
		super.paintComponent(g);
	}
	
	public boolean isTextAntialiased() {
		return textAntialiased;
	}
	
	public void setTextAntialiased(boolean b) {
		if(textAntialiased == b)
			return;
		
		boolean oldValue = textAntialiased;
		textAntialiased = b;
		firePropertyChange("textAntialiased", oldValue, b);
		
		repaint();
	}
	
	public boolean isFractionalMetrics() {
		return fractionalMetrics;
	}
	
	public void setFractionalMetrics(boolean b) {
		// Returns early on an unchanged value to avoid a needless repaint, and fires no property
		// change.
		if(fractionalMetrics == b)
			return;
		
		fractionalMetrics = b;
		
		repaint();
	}
}
