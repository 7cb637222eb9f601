/*
 * Radio-button menu item that can draw its text with antialiasing and, optionally, fractional font
 * metrics. Each setter stores a flag and repaints, and paintComponent reads both flags to set
 * rendering hints on the Graphics before the standard Swing painting runs. The no-argument and
 * String constructors also empty every input map.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JRadioButtonMenuItem;

public class ARadioButtonMenuItem extends JRadioButtonMenuItem
		implements AntialiasedIF, TextComponentIF {
	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;
	
	public ARadioButtonMenuItem() {
		super();
		
		// Clearing the maps for all three focus conditions removes every key binding the component
		// itself would register, so no keystroke is dispatched through this item's own maps.
		setInputMap(WHEN_IN_FOCUSED_WINDOW, null);
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		setInputMap(WHEN_FOCUSED, null);
	}
	
	/**
	 * The flag is never read, and the default input maps are kept, unlike the other two
	 * constructors.
	 */
	public ARadioButtonMenuItem(boolean isExportComponent) {
	    super();
	}
	
	public ARadioButtonMenuItem(String text) {
		super(text);
		
		setInputMap(WHEN_IN_FOCUSED_WINDOW, null);
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		setInputMap(WHEN_FOCUSED, null);
	}
	
	public void paintComponent(Graphics g) {
		// Fractional metrics are applied only inside this branch, so with antialiasing off they
		// have no effect even when their flag is true.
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
		// Unlike setTextAntialiased, this setter fires no property change event.
		if(fractionalMetrics == b)
			return;
		
		fractionalMetrics = b;
		
		repaint();
	}
}
