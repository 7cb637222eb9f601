/*
 * Combo box whose painted text and list cells can be antialiased. The flags are pushed to a
 * RadiListCellRenderer when one has been given through setListCellRenderer. Otherwise, switching
 * antialiasing on or off installs a fresh AntialiasedRenderer. Fractional metrics reach only a
 * RadiListCellRenderer and never the fallback renderer.
 */
package de.syvivel.radiloader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This class allows painting a JComboBox with antialiased text.
 */

public class AComboBox extends JComboBox {
	/**
	 * Null until setListCellRenderer supplies one; it decides whether the setters forward flags or
	 * install the fallback renderer.
	 */
	private RadiListCellRenderer renderer;
	private boolean textAntialiased = false;
  private boolean fractionalMetrics = false;
  
  public AComboBox() {
  	super();
	}

	public AComboBox(Object[] items) {
		super(items);
	}

	public boolean isFractionalMetrics() {
	  return fractionalMetrics;
	}

	public boolean isTextAntialiased() {
  	return textAntialiased;
  }

	public void paintComponent(Graphics g) {
  	if (textAntialiased && g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      
      if (fractionalMetrics) {
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      }
  	}
  	
  	super.paintComponent(g);
	}

  public void setFractionalMetrics(boolean b) {
  	if (fractionalMetrics == b) {
  		return;
  	}
  	
  	fractionalMetrics = b;
  	
  	if (renderer != null) {
  		renderer.setFractionalMetrics(fractionalMetrics);
		}

  	repaint();
	}
  
  /**
   * Copies the current flags into the renderer before installing it, so it matches the box at
   * once. Passing null clears the field but leaves the installed renderer in place.
   */
  public void setListCellRenderer(RadiListCellRenderer r) {
  	renderer = r;

  	if (renderer != null) {
  		renderer.setTextAntialiased(textAntialiased);
  		renderer.setFractionalMetrics(fractionalMetrics);
			setRenderer(renderer);
		}
  }

  public void setTextAntialiased(boolean b) {
  	if (textAntialiased == b) {
  		return;
  	}
  	
  	boolean old = textAntialiased;
  	textAntialiased = b;
  	
  	if (renderer != null) {
  		renderer.setTextAntialiased(textAntialiased);
  	}
  	else {
  		// Built with the new flag, so switching antialiasing off also replaces the renderer with a
  		// non-antialiased one.
  		setRenderer(new AntialiasedRenderer(this, b));
  	}
  	
  	firePropertyChange("textAntialiased", old, b);
  	repaint();
	}

  /**
   * A single label reused for every list cell; each call resets the colors, font and text before
   * returning itself.
   */
  static class AntialiasedRenderer extends ALabel implements ListCellRenderer {
  	
  	final AComboBox comboBox;
  	
  	AntialiasedRenderer(AComboBox cb, boolean antialiased) {
  		comboBox = cb;
  		// Opaque so that the selection background set below is actually filled.
  		setOpaque(true);
			super.setTextAntialiased(antialiased);
		}
  	
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			// Cells use the combo box font rather than the list's font.
			setFont(comboBox.getFont());
			// an empty combo box renders a null value
			setText(value == null ? "" : value.toString());
			
			return this;
		}  	
  }	
}
