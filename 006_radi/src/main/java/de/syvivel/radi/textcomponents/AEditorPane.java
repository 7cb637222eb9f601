/*
 * A JEditorPane that can draw its content with antialiased text and fractional metrics, set as
 * Graphics2D hints before Swing paints. Both flags default to false. Both setters return early
 * when nothing changes and otherwise repaint. Only the antialiasing setter fires a property
 * change.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

public class AEditorPane
	extends JEditorPane
	implements AntialiasedIF {

	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;

	public AEditorPane() {
		super();
	}

	/**
	 * Loads the page through JEditorPane and passes on any IOException from the load.
	 */
	public AEditorPane(URL page) throws IOException {
		super(page);
	}

	public AEditorPane(String type, String text) {
		super(type, text);
	}

	public void paintComponent(Graphics g) {
		// Fractional metrics are applied only inside this branch, so they need antialiasing
		// switched on as well.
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
		// Same value, same state: it returns without an event or a repaint.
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
		// No property change is fired here, unlike setTextAntialiased.
		if(fractionalMetrics == b) return;

		fractionalMetrics = b;

		repaint();
	}
}
