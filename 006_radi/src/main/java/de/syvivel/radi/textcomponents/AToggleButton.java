/*
 * Toggle button that can paint its label antialiased and with fractional metrics, and that also
 * serves as a TextComponentIF. The flags are stored by the setters, which repaint, and
 * paintComponent applies them as rendering hints before the normal button painting.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public class AToggleButton extends JToggleButton implements AntialiasedIF, TextComponentIF {
	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;
	
	public AToggleButton() {
		super();
	}
	
	public AToggleButton(String text) {
		super(text);
	}
	
	public void paintComponent(Graphics g) {
		// The hints are set on the Graphics passed in and are never reset here, so text drawn with
		// that Graphics later in the same paint call also uses them.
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
		// Unlike the antialiasing setter, this one fires no property change.
		if(fractionalMetrics == b)
			return;
		
		fractionalMetrics = b;
		
		repaint();
	}
	
	/**
	 * JToggleButton has no accelerator getter, so this supplies the one TextComponentIF requires
	 * and always reports none.
	 */
	public KeyStroke getAccelerator() {
		return null;
	}
}
