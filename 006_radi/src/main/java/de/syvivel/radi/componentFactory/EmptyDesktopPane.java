/*
 * Makes a desktop pane paint a gray centered label while it holds no components, leaves sizing to
 * JDesktopPane, and reports its component count in toString.
 */
package de.syvivel.radi.componentFactory;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JDesktopPane;

/**
 * A desktop pane that displays the word 'DesktopPane' while empty.
 */
public class EmptyDesktopPane extends JDesktopPane {
	private String kind = "DesktopPane";
	
	public EmptyDesktopPane() {
		super();
	}
	
	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// Any child suppresses the label; the normal painting above has already run.
		if(getComponentCount() > 0) return;
		
		g.setColor(Color.GRAY);
		g.setFont(ComponentFactory.DEFAULT_FONT);
		
		FontMetrics fm = g.getFontMetrics();
		
		int x = (getWidth() / 2) - (fm.stringWidth(kind) / 2);
		int y = (getHeight() / 2) + 4;
		
		g.drawString(kind, x, y);
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Yields e.g. "EmptyDesktopPane: 2" for two children.
		return "EmptyDesktopPane: " + getComponentCount();
	}
}
