/*
 * Swing list that paints with optional text antialiasing and fractional metrics, both off by
 * default, and keeps an attached RadiListCellRenderer in step with them. Each setter ignores an
 * unchanged value, stores the new one, forwards it to the renderer if one is set and repaints, and
 * paintComponent sets the rendering hints before the list paints.
 */
package de.syvivel.radiloader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JList;

public class AList extends JList
{
    /**
     * Set only by setListCellRenderer; the flag setters forward to it so that the cells follow
     * later changes.
     */
    private RadiListCellRenderer renderer;

    private boolean textAntialiased = false;
    private boolean fractionalMetrics = false;

    public AList()
    {
        super();
    }

    public AList(Object[] items)
    {
        super(items);
    }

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

        super.paintComponent(g);
    }

    public void setFractionalMetrics(boolean fractionalMetrics)
    {
        if(this.fractionalMetrics == fractionalMetrics)
            return;

        this.fractionalMetrics = fractionalMetrics;

        if(renderer != null)
            renderer.setFractionalMetrics(fractionalMetrics);

        repaint();
    }

    public void setListCellRenderer(RadiListCellRenderer renderer)
    {
        this.renderer = renderer;

        // A null argument only clears the stored reference and leaves the installed cell renderer
        // as it was. Otherwise both flags are copied in before setCellRenderer, so the renderer
        // already matches the list when it is installed.
        if(this.renderer != null) {
            this.renderer.setTextAntialiased(textAntialiased);
            this.renderer.setFractionalMetrics(fractionalMetrics);

            setCellRenderer(this.renderer);
        }
    }

    public void setTextAntialiased(boolean textAntialiased)
    {
        if(this.textAntialiased == textAntialiased)
            return;

        boolean old = this.textAntialiased;

        this.textAntialiased = textAntialiased;

        if(renderer != null)
            renderer.setTextAntialiased(textAntialiased);

        firePropertyChange("textAntialiased", old, textAntialiased);

        repaint();
    }
}
