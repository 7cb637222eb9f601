/*
 * A JButton that can draw its text antialiased. When antialiasing is on, and only then, it can
 * also draw with fractional font metrics. Both flags are applied as rendering hints on the
 * Graphics just before the normal Swing painting runs. Both flags start false, and each setter
 * repaints only on a real change. Only the antialiasing setter fires a property change. The button
 * decides whether it is the default button from its component name alone, and it offers no
 * accelerator.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.KeyStroke;

public class AButton
	extends JButton
	implements AntialiasedIF, TextComponentIF {

	/**
	 * Read in paintComponent on every paint; false leaves the look-and-feel's own text hints
	 * untouched.
	 */
	private boolean textAntialiased = false;
	/**
	 * Takes effect only while textAntialiased is true, because paintComponent checks it inside
	 * that branch.
	 */
	private boolean fractionalMetrics = false;

	public AButton() {
		super();
	}

	public AButton(String text) {
		super(text);
	}

	/**
	 * The hints must be set before super.paintComponent, because super draws the text with this
	 * same Graphics; a context that is not a Graphics2D paints with its own hints.
	 */
	public void paintComponent(Graphics g) {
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
		// Setting the current value again returns here, so no event is fired and no repaint
		// happens.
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

	/**
	 * @see javax.swing.JButton#isDefaultButton()
	 */
	public boolean isDefaultButton() {
		// Being the default button depends only on the name: after setName("defaultButton") this
		// is true, and a null or any other name gives false, since equals is called on the
		// literal.
		return "defaultButton".equals(getName());
	}

	/* (non-Javadoc)
	 * @see de.syvivel.radi.textcomponents.AntialiasedIF#setFractionalMetrics(boolean)
	 */
	public void setFractionalMetrics(boolean b) {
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
