/*
 * A JList whose painting follows the antialiasing and fractional-metrics flags, set as Graphics2D
 * hints before Swing paints. The flags are also copied to an optional RadiListCellRenderer, which
 * draws the cells. Unlike AComboBox, the list installs no renderer of its own when none is given.
 * Passing -1 to setSelectedIndex clears the selection instead of handing -1 to JList.
 */
package de.syvivel.radi.textcomponents;

import de.syvivel.radi.RadiListCellRenderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class AList
	extends JList
	implements AntialiasedIF {

	/**
	 * The cell renderer that receives the flags; when it is null, flag changes affect only the
	 * list's own Graphics.
	 */
	private RadiListCellRenderer renderer;
	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;

	public AList() {
		super();
	}

	public AList(Object[] content) {
		super(content);
	}

	public AList(Vector content) {
		super(content);
	}

	public AList(ListModel dataModel) {
		super(dataModel);
	}

	/**
	 * For example, setSelectedIndex(-1) ends in clearSelection(), while setSelectedIndex(2) goes
	 * to JList unchanged.
	 */
	public void setSelectedIndex(int newIndex) {
		if(newIndex == -1) {
			clearSelection();
		} else {
			super.setSelectedIndex(newIndex);
		}
	}

	public void paintComponent(Graphics g) {
		// Cells are drawn by the renderer, so these hints reach cell text only through the
		// renderer's own flags.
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
		if(textAntialiased == b) return;

		boolean oldValue = textAntialiased;

		textAntialiased = b;

		// Forwarded before the event and the repaint, so the repaint already draws the cells with
		// the new setting.
		if(renderer != null) {
			renderer.setTextAntialiased(textAntialiased);
		}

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
		if(fractionalMetrics == b) return;

		fractionalMetrics = b;

		// The renderer gets this flag as well, but no property change is fired for it.
		if(renderer != null) {
			renderer.setFractionalMetrics(fractionalMetrics);
		}

		repaint();
	}

	public void setListCellRenderer(RadiListCellRenderer r) {
		renderer = r;
		// Both flags are pushed before setCellRenderer so the first paint matches them. A null
		// argument clears the field but keeps whichever renderer is installed.
		if(renderer != null) {
			renderer.setTextAntialiased(textAntialiased);
			renderer.setFractionalMetrics(fractionalMetrics);
			setCellRenderer(renderer);
		}
	}
}
