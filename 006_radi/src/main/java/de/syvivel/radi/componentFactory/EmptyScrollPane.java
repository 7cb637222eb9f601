package de.syvivel.radi.componentFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JScrollPane;

/**
 * A scroll pane that displays the word 'JScrollPane' while there's no
 * viewport view.<br>
 * Uses a NonCachingViewport instead of regular viewport.
 */
public class EmptyScrollPane extends JScrollPane {
	private String kind = "JScrollPane";
	
	public EmptyScrollPane() {
		super();
		
		// The default viewport is replaced right after construction, before any view is set.
		setViewport(new NonCachingViewport());
	}
	
	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// Emptiness here means no viewport view. The viewport and scroll bars are children of the
		// scroll pane, so the component count is never zero.
		if(getViewport().getView() != null) return;
		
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
		// The same rule as painting: the computed size applies only once a view exists.
		if(getViewport().getView() != null) {
			return super.getPreferredSize();
		}
		
		return ComponentFactory.MINIMUM_SIZE;
	}
	
	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		if(getViewport().getView() != null) {
			return super.getMinimumSize();
		}
		
		return ComponentFactory.MINIMUM_SIZE;
	}
}
