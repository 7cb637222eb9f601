/*
 * Extends RadiPanel with a gray centered label that is painted only while the panel has neither
 * children nor a background image; its size depends on the layout manager, not on its children.
 */
package de.syvivel.radi.componentFactory;

import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A panel that displays the word 'Panel' while empty.
 */
public class EmptyPanel extends RadiPanel {
	private String kind = "Panel";
	
	public EmptyPanel() {
		super();
	}

	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// A background image counts as content and hides the label.
		if(getComponentCount() > 0 || getBgImage() != null) return;
		
		g.setColor(Color.GRAY);
		g.setFont(ComponentFactory.DEFAULT_FONT);
		
		FontMetrics fm = g.getFontMetrics();
		
		int x = (getWidth() / 2) - (fm.stringWidth(kind) / 2);
		int y = (getHeight() / 2) + 4;
		
		g.drawString(kind, x, y);
	}
	
	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// Real sizes are computed only under NewLayout; with any other layout, even a filled panel
		// reports the fixed ComponentFactory size.
		if(getLayout() instanceof NewLayout) {
			return super.getPreferredSize();
		}
		
		return ComponentFactory.MINIMUM_SIZE;
	}
	
	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		if(getLayout() instanceof NewLayout) {
			return super.getMinimumSize();
		}
		
		return ComponentFactory.MINIMUM_SIZE;
	}
}
