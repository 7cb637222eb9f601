package de.syvivel.radi.componentFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * A menu bar that displays the text 'JMenuBar' while empty.
 */
public class EmptyMenuBar extends JMenuBar {
	private String kind = "JMenuBar";
	
	public EmptyMenuBar() {
		super();
	}
	
	/**
	 * Removes the action map of the added menus.
	 * @see javax.swing.JMenuBar#add(javax.swing.JMenu)
	 */
	public JMenu add(JMenu m) {
		// The menu is added first and only then loses its action map. It is returned as
		// JMenuBar.add returns it.
		super.add(m);
		m.setActionMap(null);
		
		return m;
	}
	
	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// The label shows only while no menu or other child has been added.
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
		// While empty, the fixed menu bar size keeps the bar from collapsing, since it has no
		// menus to measure.
		if(getComponentCount() > 0) {
			return super.getPreferredSize();
		}
		
		return ComponentFactory.MENUBAR_SIZE;
	}
	
	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		if(getComponentCount() > 0) {
			return super.getMinimumSize();
		}
		
		return ComponentFactory.MENUBAR_SIZE;
	}
}
