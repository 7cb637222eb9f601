/*
 * Gives a horizontal tool bar a gray centered label and the fixed ComponentFactory toolbar size
 * while it has no children; minimum size is not overridden and stays JToolBar's own.
 */
package de.syvivel.radi.componentFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JToolBar;

/**
 * A tool bar that displays the word 'JToolBar' while empty.
 */
public class EmptyToolBar extends JToolBar {
	private String kind = "JToolBar";
	
	public EmptyToolBar() {
		super(JToolBar.HORIZONTAL);
	}
	
	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// Any button or separator added as a child suppresses the label.
		if(getComponentCount() > 0) return;
		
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
		if(getComponentCount() > 0) {
			return super.getPreferredSize();
		}
		
		// Returned only while the bar is empty; a single child switches to JToolBar's computed
		// size.
		return ComponentFactory.TOOLBAR_SIZE;
	}
}
