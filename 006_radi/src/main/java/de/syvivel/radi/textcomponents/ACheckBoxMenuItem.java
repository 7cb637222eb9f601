/*
 * A JCheckBoxMenuItem that paints its text with optional antialiasing and fractional metrics,
 * applied as hints before Swing paints it. The no-argument and text constructors remove the item's
 * key bindings under all three input conditions. The boolean constructor keeps the default
 * bindings. As in the sibling components, only the antialiasing setter fires a property change,
 * and each setter repaints only when the value actually changes.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JCheckBoxMenuItem;

public class ACheckBoxMenuItem
	extends JCheckBoxMenuItem
	implements AntialiasedIF, TextComponentIF {

	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;

	public ACheckBoxMenuItem() {
		// After super has installed its bindings, the three null input maps below leave the item
		// with no keystroke bindings of its own.
		super();
		// drop the key bindings of all input maps
		setInputMap(WHEN_IN_FOCUSED_WINDOW, null);
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		setInputMap(WHEN_FOCUSED, null);
	}

	/**
	 * Keeps the default key bindings.
	 */
	public ACheckBoxMenuItem(boolean isExportComponent) {
		// The argument is never read, so true and false give the same item; the only difference
		// from the other constructors is that the input maps are left in place.
		super();
	}

	public ACheckBoxMenuItem(String text) {
		// Same stripping as the no-argument constructor, done after super has set the text.
		super(text);
		// drop the key bindings of all input maps
		setInputMap(WHEN_IN_FOCUSED_WINDOW, null);
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		setInputMap(WHEN_FOCUSED, null);
	}

	public void paintComponent(Graphics g) {
		// The hints are applied only for a Graphics2D and only while antialiasing is on;
		// fractional metrics need both.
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
		// The guard keeps repeated calls from firing events or scheduling repaints.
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
		// This flag fires no property change; listeners only learn of antialiasing changes.
		if(fractionalMetrics == b) return;

		fractionalMetrics = b;

		repaint();
	}
}
