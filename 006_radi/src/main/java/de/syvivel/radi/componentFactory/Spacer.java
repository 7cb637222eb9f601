/*
 * Fixed-size gap component for toolbars. Its length along the toolbar axis is spacerSize, and its
 * reported minimum, preferred and maximum sizes are equal, so layouts cannot stretch it. The
 * orientation is read from the parent at each size query, so the same instance adapts when it is
 * moved between horizontal and vertical bars. When built with paint set, it draws small corner
 * marks to make the gap visible.
 */
package de.syvivel.radi.componentFactory;

import de.syvivel.radi.GUI;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JToolBar;

public class Spacer extends JComponent {
	protected int spacerSize = 8;
	/**
	 * When false, paint draws nothing, not even the component's own content.
	 */
	protected boolean doPaint = false;
	
	public Spacer() {}
	
	public Spacer(boolean paint) {
		doPaint = paint;
	}

	public Dimension getMinimumSize() {
		return getOrientationalSize();
	}
	
	public Dimension getMaximumSize() {
		return getOrientationalSize();
	}
	
	public Dimension getPreferredSize() {
		return getOrientationalSize();
	}
	
	public void setSpacerSize(int spacerSize) {
		// Negative sizes are clamped to 0.
		this.spacerSize = Math.max(0, spacerSize);
	}

	public int getSpacerSize() {
		return spacerSize;
	}
	
	/**
	 * Width and height feed only the corner marks in paint: spacerSize along the axis and a fixed
	 * 12 across it.
	 */
	public int getWidth() {
		int orientation = getParentOrientation();
		
		if(orientation == JToolBar.HORIZONTAL) {
			return spacerSize;
		}
		
		return 12;
	}
	
	public int getHeight() {
		int orientation = getParentOrientation();
		
		if(orientation == JToolBar.HORIZONTAL) {
			return 12;
		}
		
		return spacerSize;
	}
	
	/**
	 * The cross-axis size is 0, so the spacer adds only length along the toolbar.
	 */
	protected Dimension getOrientationalSize() {
		int orientation = getParentOrientation();
		
		if(orientation == JToolBar.HORIZONTAL) {
			return new Dimension(spacerSize, 0);
		}
		
		return new Dimension(0, spacerSize);
	}
	
	protected int getParentOrientation() {
		Container c = getParent();
		
		// With no parent yet, or an unrecognised parent, the spacer behaves as horizontal.
		if(c == null) return JToolBar.HORIZONTAL;
		
		if(c instanceof JToolBar) {
			return ((JToolBar) c).getOrientation();
		}
		
		// Besides real toolbars, only GUI.theGUI.thePanel is asked for an orientation.
		if(c.equals(GUI.theGUI.thePanel)) {
			return GUI.theGUI.thePanel.getOrientation();
		}
		
		// Spacer is not in a toolbar
		return JToolBar.HORIZONTAL;
	}
	
	public void paint(Graphics g) {
		if(!doPaint) return;
		
		super.paint(g);
		
		g.setColor(Color.BLACK);
		
		int w = getWidth();
		int h = getHeight();

		// Corner marks
		g.drawLine(0, 0, 2, 0);
		g.drawLine(0, 0, 0, 2);
		g.drawLine(0, h - 1, 2, h - 1);
		g.drawLine(0, h - 1, 0, h - 3);
		g.drawLine(w - 1, 0, w -3, 0);
		g.drawLine(w - 1, 0, w - 1, 2);
		g.drawLine(w - 1, h - 1, w - 3, h - 1);
		g.drawLine(w - 1, h - 1, w - 1, h - 3);
	}
}
