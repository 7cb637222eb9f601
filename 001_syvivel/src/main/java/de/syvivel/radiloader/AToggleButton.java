/*
 * Toggle button whose label text can be painted with antialiasing and optional fractional metrics,
 * both off by default. The setters hold the flags and repaint on a change, and paintComponent
 * converts them into rendering hints on a Graphics2D before the button paints.
 */
package de.syvivel.radiloader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JToggleButton;

public class AToggleButton extends JToggleButton
{
    private boolean textAntialiased = false;
    private boolean fractionalMetrics = false;

    public boolean isFractionalMetrics()
    {
        return fractionalMetrics;
    }

    public boolean isTextAntialiased()
    {
        return textAntialiased;
    }

    public void paintComponent(Graphics g)
    {
        if(textAntialiased && (g instanceof Graphics2D)) {
            Graphics2D g2 = (Graphics2D)g;

            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            if(fractionalMetrics) {
                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            }
        }

        // The hints are set first so that the inherited painting of the label uses them; with
        // antialiasing off, the Graphics is passed on untouched.
        super.paintComponent(g);
    }

    public void setFractionalMetrics(boolean fractionalMetrics)
    {
        if(this.fractionalMetrics == fractionalMetrics)
            return;

        this.fractionalMetrics = fractionalMetrics;

        repaint();
    }

    public void setTextAntialiased(boolean textAntialiased)
    {
        // A repeated call with the same value returns without an event or a repaint.
        if(this.textAntialiased == textAntialiased)
            return;

        boolean old = this.textAntialiased;

        this.textAntialiased = textAntialiased;

        firePropertyChange("textAntialiased", old, textAntialiased);

        repaint();
    }
}
