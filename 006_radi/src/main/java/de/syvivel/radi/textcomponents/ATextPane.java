/*
 * Styled text pane with optional antialiased text and fractional metrics, and also usable through
 * TextComponentIF. The setters store the flags and trigger a repaint, and paintComponent converts
 * the flags into rendering hints before JTextPane paints. The interface members for icon,
 * mnemonic, accelerator and action command are answered with fixed empty values.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.StyledDocument;

public class ATextPane extends JTextPane implements AntialiasedIF, TextComponentIF {
	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;
	
	public ATextPane() {
		super();
	}
	
	/**
	 * Uses the given StyledDocument instead of the default one.
	 */
	public ATextPane(StyledDocument doc) {
		super(doc);
	}
	
	public void paintComponent(Graphics g) {
		// Fractional metrics depend on antialiasing being on; setting only fractionalMetrics to
		// true changes nothing when painting.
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
		// Skips the event and the repaint when the value is unchanged.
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
	 * This method and the three after it always report no icon, no mnemonic, no accelerator and no
	 * action command, regardless of how the pane is configured.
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
