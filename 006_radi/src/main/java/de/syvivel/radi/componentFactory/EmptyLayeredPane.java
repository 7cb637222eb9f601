/*
 * Makes a layered pane paint a gray centered label while it has no components on any layer, keeps
 * JLayeredPane's sizing, and reports its component count in toString.
 */
package de.syvivel.radi.componentFactory;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JLayeredPane;

/**
 * A layered pane that displays the word 'LayeredPane' while empty.
 */
public class EmptyLayeredPane extends JLayeredPane {
	private String kind = "LayeredPane";
	
	public EmptyLayeredPane() {
		super();
	}
	
	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// The label is drawn only over an empty pane, after the normal painting above.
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
		// Yields e.g. "EmptyLayeredPane: 0" while the label is shown.
		return "EmptyLayeredPane: " + getComponentCount();
	}
}
