/*
 * Single-line text field with the same optional antialiasing and fractional-metrics painting as
 * the other components here. It also implements TextComponentIF, so code that reads labels through
 * that interface can treat it like a button or menu item. The painting flags work through the
 * setters and paintComponent, and fixed empty answers are supplied for the interface members that
 * a text field has no notion of.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ATextField extends JTextField implements AntialiasedIF, TextComponentIF {
	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;
	
	public ATextField() {
		super();
	}
	
	public ATextField(String text) {
		super(text);
	}
	
	public void paintComponent(Graphics g) {
		// Example: antialiasing true and fractional metrics false sets only the text-antialias
		// hint; both false leaves the Graphics untouched.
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
		// The equality check means listeners receive an event only on a real change, for example
		// false to true.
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
		if(fractionalMetrics == b)
			return;
		
		fractionalMetrics = b;
		
		repaint();
	}
	
	/**
	 * This and the next three methods always return null or 0, so callers see no icon, mnemonic,
	 * accelerator or action command for a text field.
	 */
	public Icon getIcon() {
		return null;
	}
	
	public int getMnemonic() {
		return 0;
	}
	
	public KeyStroke getAccelerator() {
		return null;
	}
	
	public String getActionCommand() {
		return null;
	}
}
