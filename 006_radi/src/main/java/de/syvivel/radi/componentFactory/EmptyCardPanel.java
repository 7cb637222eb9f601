/*
 * Gives a card-layout panel a gray centered label and a fixed ComponentFactory size while it has
 * no children; once it has any child, painting and sizing revert to JPanel's own.
 */
package de.syvivel.radi.componentFactory;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A panel with a CardLayout that displays the word 'CardPanel' while empty.
 */
public class EmptyCardPanel extends JPanel {
	private String kind = "CardPanel";
	
	public EmptyCardPanel() {
		super(new CardLayout());
	}
	
	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// Checked after super.paint, so children are still drawn normally, and the label only
		// appears over an empty panel.
		if(getComponentCount() > 0) return;
		
		g.setColor(Color.GRAY);
		g.setFont(ComponentFactory.DEFAULT_FONT);
		
		FontMetrics fm = g.getFontMetrics();
		
		// E.g. width 200 and text width 60 give x = 100 - 30 = 70; height 100 puts the baseline at
		// 54.
		int x = (getWidth() / 2) - (fm.stringWidth(kind) / 2);
		int y = (getHeight() / 2) + 4;
		
		g.drawString(kind, x, y);
	}
	
	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		if(getComponentCount() > 0) {
			return super.getPreferredSize();
		}
		
		return ComponentFactory.MINIMUM_SIZE;
	}
	
	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		if(getComponentCount() > 0) {
			return super.getMinimumSize();
		}
		
		return ComponentFactory.MINIMUM_SIZE;
	}
}
