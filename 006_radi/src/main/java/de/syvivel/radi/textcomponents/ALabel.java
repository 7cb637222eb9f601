/*
 * A JLabel that can draw its text antialiased, with fractional metrics only when antialiasing is
 * on. It applies both as Graphics2D hints before Swing paints. AComboBox builds its nested cell
 * renderer on this class. The setters return early on no change and otherwise repaint, and only
 * antialiasing fires a property change. The label reports no accelerator, mnemonic 0 and no action
 * command.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

public class ALabel
	extends JLabel
	implements AntialiasedIF, TextComponentIF {

	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;

	public ALabel() {
		super();
	}

	public ALabel(String text) {
		super(text);
	}

	/**
	 * The label is built with text, icon and horizontal alignment all given by the caller.
	 */
	public ALabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	public void paintComponent(Graphics g) {
		if(textAntialiased) {
			// The hints are placed on the Graphics that super.paintComponent then draws with, so
			// their order matters.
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
		// A repeated value returns here, with no event and no repaint.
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
		// No property change is fired for this flag.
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

	/**
	 * Always 0, whatever mnemonic JLabel may hold through its displayed-mnemonic property.
	 */
	public int getMnemonic() {
		return 0;
	}

	public String getActionCommand() {
		return null;
	}
}
