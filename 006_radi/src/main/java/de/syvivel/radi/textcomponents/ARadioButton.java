/*
 * A JRadioButton that can draw its text antialiased, and with fractional metrics when antialiasing
 * is on, through Graphics2D hints set before Swing paints. Both flags default to false. Each
 * setter returns early on no change and otherwise repaints. Only antialiasing fires a property
 * change. The button reports no accelerator.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public class ARadioButton
	extends JRadioButton
	implements AntialiasedIF, TextComponentIF {

	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;

	public ARadioButton() {
		super();
	}

	public ARadioButton(String text) {
		super(text);
	}

	/**
	 * The button starts selected when select is true; any ButtonGroup is attached separately.
	 */
	public ARadioButton(String text, boolean select) {
		super(text, select);
	}

	public void paintComponent(Graphics g) {
		// Both hints are skipped when antialiasing is off, whatever fractionalMetrics holds.
		if(textAntialiased) {
			if(g instanceof Graphics2D) {
				Graphics2D g2d = (Graphics2D)g;

				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

				if(fractionalMetrics) {
					g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				}
			}
		}

		super.paintComponent(g);
	}

	/* (non-Javadoc)
	 * @see de.syvivel.radi.textcomponents.AntialiasedIF#isTextAntialiased()
	 */
	public boolean isTextAntialiased() {
		return textAntialiased;
	}

	/* (non-Javadoc)
	 * @see de.syvivel.radi.textcomponents.AntialiasedIF#setTextAntialiased(boolean)
	 */
	public void setTextAntialiased(boolean b) {
		// A repeated value returns here without an event or a repaint.
		if(textAntialiased == b) return;

		boolean oldValue = textAntialiased;

		textAntialiased = b;

		firePropertyChange("textAntialiased", oldValue, b);

		repaint();
	}

	/* (non-Javadoc)
	 * @see de.syvivel.radi.textcomponents.AntialiasedIF#isFractionalMetrics()
	 */
	public boolean isFractionalMetrics() {
		return fractionalMetrics;
	}

	/* (non-Javadoc)
	 * @see de.syvivel.radi.textcomponents.AntialiasedIF#setFractionalMetrics(boolean)
	 */
	public void setFractionalMetrics(boolean b) {
		// Unlike the antialiasing setter, this one fires no property change.
		if(fractionalMetrics == b) return;

		fractionalMetrics = b;

		repaint();
	}

	/* (non-Javadoc)
	 * @see de.syvivel.radi.textcomponents.TextComponentIF#getAccelerator()
	 */
	public KeyStroke getAccelerator() {
		return null;
	}
}
