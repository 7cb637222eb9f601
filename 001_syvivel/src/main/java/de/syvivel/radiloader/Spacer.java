/*
 * An invisible gap component for toolbars. Its minimum, preferred and maximum sizes are all
 * spacerSize along the parent toolbar's orientation and zero across it. The orientation is looked
 * up on every size query, so moving the spacer or reorienting the toolbar takes effect at the next
 * layout.
 */
package de.syvivel.radiloader;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * This class provides a spacer component that may be used
 * in toolbars.
 * 
 */
public class Spacer extends JComponent {
	private int spacerSize = 8;
	
	public Spacer() {
	}
	
	/*
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	public Dimension getMaximumSize() {
		return getOrientationalSize();
	}

	/*
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		return getOrientationalSize();
	}

	/*
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		return getOrientationalSize();
	}
	
	public int getSpacerSize() {
		return spacerSize;
	}
	
	/**
	 * Painting is empty, so nothing is drawn.
	 */
	public void paint(Graphics g) {
		// Do nothing
	}

	private Dimension getOrientationalSize() {
		// With the default size 8, a horizontal toolbar or no toolbar gives 8x0 and a vertical
		// toolbar gives 0x8.
		if(getParentOrientation() == SwingConstants.HORIZONTAL) {
			return new Dimension(spacerSize, 0);
		}
		
		return new Dimension(0, spacerSize);
	}

	public void setSpacerSize(int size) {
		// Negative sizes are clamped to 0.
		spacerSize = Math.max(0, size);
	}
	
	private int getParentOrientation() {
		Container parent = getParent();
		
		if(parent == null) {
			// Defaulting to horizontal
			return SwingConstants.HORIZONTAL;
		}
		
		if(parent instanceof JToolBar) {
			return ((JToolBar)parent).getOrientation();
		}
		
		// Defaulting to horizontal
		return SwingConstants.HORIZONTAL;
	}
}
