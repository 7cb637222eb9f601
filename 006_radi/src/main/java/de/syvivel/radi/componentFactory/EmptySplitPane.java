package de.syvivel.radi.componentFactory;

import de.syvivel.radi.ComponentData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JSplitPane;

/**
 * A split pane that displays the word 'JSplitPane' while empty.
 */
public class EmptySplitPane extends JSplitPane {
	private String kind = "JSplitPane";
	/**
	 * This may be null, and then doLayout always resets the divider.
	 */
	private ComponentData lc;
	
	public EmptySplitPane() {
		super(JSplitPane.HORIZONTAL_SPLIT, true);
	}
	
	/**
	 * Keeps the divider location if it was set explicitly, otherwise
	 * resets it to the preferred location.
	 * @see javax.swing.JSplitPane#doLayout()
	 */
	public void doLayout() {
		// -1 means there is no divider location to restore.
		int dl = -1;
		
		if(lc != null && lc.isPropertySet("dividerLocation")) {
			dl = getDividerLocation();
		} else {
			// -1 makes JSplitPane place the divider from the children's preferred sizes on this
			// layout.
			setDividerLocation(-1);
		}
		
		super.doLayout();
		
		// The explicitly set location is restored, because super.doLayout may have moved it.
		if(dl > -1) {
			setDividerLocation(dl);
		}
	}
	
	public void setComponentData(ComponentData lc) {
		this.lc = lc;
	}
	
	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// The threshold is 1, not 0, because the divider is itself a child. The label shows until
		// at least one side holds a component.
		if(getComponentCount() > 1) return;
		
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
		// The same threshold as painting, so the fixed size applies while no side component
		// exists.
		if(getComponentCount() > 1) {
			return super.getPreferredSize();
		}
		
		return ComponentFactory.MINIMUM_SIZE;
	}
	
	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		if(getComponentCount() > 1) {
			return super.getMinimumSize();
		}
		
		return ComponentFactory.MINIMUM_SIZE;
	}
}
