/*
 * A JComboBox whose painting and item rendering follow the antialiasing and fractional-metrics
 * flags. The flags are applied as hints on the combo's own Graphics. They are also passed on to an
 * external RadiListCellRenderer when one is given through setListCellRenderer. Without one, each
 * antialiasing change installs a new nested AntialiasedRenderer, a single ALabel that every cell
 * reuses. The combo reports empty text, no icon, no mnemonic and no accelerator.
 */
package de.syvivel.radi.textcomponents;

import de.syvivel.radi.RadiListCellRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class AComboBox
	extends JComboBox
	implements AntialiasedIF, TextComponentIF {

	/**
	 * When this is non-null, both flags are forwarded to it. When it is null, antialiasing changes
	 * fall back to a new AntialiasedRenderer.
	 */
	private RadiListCellRenderer renderer;
	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;

	public AComboBox() {
		super();
	}

	public AComboBox(Object[] content) {
		super(content);
	}

	public AComboBox(Vector content) {
		super(content);
	}

	/**
	 * Replaces the whole model; a DefaultComboBoxModel built from a non-empty array starts with
	 * its first item selected.
	 */
	public void setItems(Object[] items) {
		setModel(new DefaultComboBoxModel<Object>(items));
	}

	/**
	 * Same as the array form, with the items taken from a Vector.
	 */
	public void setItems(Vector items) {
		setModel(new DefaultComboBoxModel<Object>(items));
	}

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
		if(textAntialiased == b) return;

		boolean oldValue = textAntialiased;

		textAntialiased = b;

		// With no external renderer, every change installs a new AntialiasedRenderer carrying b;
		// turning antialiasing off still leaves such a renderer, now with the flag false.
		if(renderer != null) {
			renderer.setTextAntialiased(textAntialiased);
		} else {
			setRenderer(new AntialiasedRenderer(this, b));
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

		// Only an external renderer receives this flag; an AntialiasedRenderer keeps its
		// fractional metrics at the default false.
		if(renderer != null) {
			renderer.setFractionalMetrics(fractionalMetrics);
		}

		repaint();
	}

	public void setListCellRenderer(RadiListCellRenderer r) {
		renderer = r;
		// The flags are pushed before the renderer is installed so that its first paint already
		// matches. A null argument clears the field but leaves the current renderer installed.
		if(renderer != null) {
			renderer.setTextAntialiased(textAntialiased);
			renderer.setFractionalMetrics(fractionalMetrics);
			setRenderer(renderer);
		}
	}

	/**
	 * The combo itself reports empty text, no icon and mnemonic 0; the items are drawn by the
	 * renderer instead.
	 */
	public String getText() {
		return "";
	}

	public Icon getIcon() {
		return null;
	}

	public int getMnemonic() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see de.syvivel.radi.textcomponents.TextComponentIF#getAccelerator()
	 */
	public KeyStroke getAccelerator() {
		return null;
	}

	/**
	 * One label instance serves every cell: each call restyles it and returns it, so nothing from
	 * a previous cell may be relied on.
	 */
	static class AntialiasedRenderer extends ALabel implements ListCellRenderer {

		final AComboBox comboBox;

		AntialiasedRenderer(AComboBox box, boolean antialiased) {
			comboBox = box;
			// Opaque so that the selection or list background set per cell is actually filled.
			setOpaque(true);
			super.setTextAntialiased(antialiased);
		}

		/* (non-Javadoc)
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {

			if(isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// The font comes from the combo box, not from the list, so the popup cells use the
			// combo's font.
			setFont(comboBox.getFont());

			// A null item shows as empty text instead of failing on toString.
			setText(value == null ? "" : value.toString());

			return this;
		}
	}
}
