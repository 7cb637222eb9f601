package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A single-column list of check boxes, one per row, for a scroll pane whose viewport shows at most
 * 12 rows.
 */
public class CheckBoxPanel extends JPanel implements Scrollable {
	private int rowCount;
	
	// The height of 6 components
	private int blockIncrement = -1;
	// A single component's height
	private int unitIncrement = -1;
	
	// The height of the components contained by this panel
	private int componentHeight = -1;
	
	/**
	 * Reserves checkBoxSize rows in a column that takes all extra width.
	 */
	CheckBoxPanel(int checkBoxSize) {
		rowCount = 0;
		
		int[] x = new int[1];
		int[] y = new int[checkBoxSize];
		
		NewLayout nl = new NewLayout(x, y);
		nl.setColumnWeight(0, 1);
		setLayout(nl);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLineBorder(Color.WHITE, 2));
	}
	
	/**
	 * c must be a JComponent. It is made transparent so the white background shows, and placed
	 * left-aligned on the next free row. Only the first component's preferred height is recorded,
	 * so all rows are taken to be that tall.
	 */
	public Component add(Component c) {
		((JComponent)c).setOpaque(false);
		add(c, NLConstraint.rc(rowCount++, 0, "l"));
		
		if(componentHeight == -1) {
			componentHeight = c.getPreferredSize().height;
		}
		
		return c;
	}
	
	/** @see javax.swing.Scrollable#getScrollableTracksViewportHeight() */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	/** @see javax.swing.Scrollable#getScrollableTracksViewportWidth() */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}
	
	/** @see javax.swing.Scrollable#getPreferredScrollableViewportSize() */
	public Dimension getPreferredScrollableViewportSize() {
		// Return a viewport size big enough to hold up to 12 check boxes
		int h = getComponentCount() == 0 ? 0
				: Math.min(componentHeight * 12, getComponentCount() * componentHeight);

		// Example: rows 20 high, 5 boxes gives 100 + 4, and 30 boxes gives 240 + 4. The 4 covers
		// the 2-pixel border on top and bottom.
		return new Dimension(getPreferredSize().width, h + 4);
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(
	 *	java.awt.Rectangle, int, int)
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		switch(orientation) {
			case SwingConstants.HORIZONTAL :
				return 60;
			
			case SwingConstants.VERTICAL :
				// With no components, componentHeight is still -1, so a fixed 1 is returned
				// instead.
				if(getComponentCount() == 0)
					return 1;
					
				// Scroll by 6 out of 12 components
				if(blockIncrement == -1) {
					// Computed once from componentHeight, independent
					// of the current component count
					blockIncrement = componentHeight * 6;
				}
				
				return blockIncrement;
		}
		
		return 60;
	}

	/**
	 * @see javax.swing.Scrollable#getScrollableUnitIncrement(
	 *	java.awt.Rectangle, int, int)
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		switch(orientation) {
			case SwingConstants.HORIZONTAL :
				return 12;

			case SwingConstants.VERTICAL :
				if(getComponentCount() == 0)
					return 1;
				
				// Cached on first use, so later changes in row height are not picked up.
				if(unitIncrement == -1) {
					unitIncrement = componentHeight;
				}
				
				return unitIncrement;
		}
		
		return 12;
	}
}
