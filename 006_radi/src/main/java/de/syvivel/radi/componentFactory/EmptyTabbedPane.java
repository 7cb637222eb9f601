/*
 * Builds a top-tab tabbed pane that paints a gray centered label and reports ComponentFactory's
 * fixed size while it has no child components; with any child, painting and sizing are
 * JTabbedPane's own.
 */
package de.syvivel.radi.componentFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JTabbedPane;

/**
 * A Tabbed pane that displays the word 'JTabbedPane' while empty.
 */
public class EmptyTabbedPane extends JTabbedPane {
	private String kind = "JTabbedPane";
	
	public EmptyTabbedPane() {
		super(JTabbedPane.TOP);
	}
	
	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// Checked after super.paint, so tabs and their content are painted normally first.
		if(getComponentCount() > 0) return;
		
		g.setColor(Color.GRAY);
		g.setFont(ComponentFactory.DEFAULT_FONT);
		
		FontMetrics fm = g.getFontMetrics();
		
		// E.g. width 300 and text width 80 give x = 150 - 40 = 110; height 60 puts the baseline at
		// 34.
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
