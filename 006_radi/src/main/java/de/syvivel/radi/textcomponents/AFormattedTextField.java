/*
 * A JFormattedTextField that can paint its text with antialiasing and fractional metrics, set as
 * hints on the Graphics before Swing paints. The flag setters work like those of the sibling
 * components: they return early on no change, repaint otherwise, and fire a property change only
 * for antialiasing. It also reports no icon, mnemonic, accelerator or action command.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;

public class AFormattedTextField
	extends JFormattedTextField
	implements AntialiasedIF, TextComponentIF {

	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;

	public AFormattedTextField() {
		super();
	}

	public AFormattedTextField(String text) {
		super(text);
	}

	/**
	 * Both arguments go straight to JFormattedTextField, which uses the factory to format and
	 * parse currentValue.
	 */
	public AFormattedTextField(AbstractFormatterFactory newFactory, Object currentValue) {
		super(newFactory, currentValue);
	}

	public void paintComponent(Graphics g) {
		if(textAntialiased) {
			// A non-Graphics2D context skips both hints and paints as usual.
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
		// Calling this with the current value has no effect at all.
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
		// Only the repaint signals this change; no property change is fired.
		if(fractionalMetrics == b) return;

		fractionalMetrics = b;

		repaint();
	}

	/**
	 * The field offers no icon, mnemonic 0, no accelerator and a null action command; each of
	 * these four getters returns a constant.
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
