/*
 * Holds the scroll-step settings for each axis and turns them into unit and block increments. The
 * settings come either from the no-argument defaults or from a DataInputStream, read in a fixed
 * order. Both increment methods return a fixed pixel count when the axis's absolute flag is set.
 * Otherwise they return a percentage of the visible rectangle's width or height. The fill, size,
 * viewport and preferred-size fields are filled in but not read by any method here.
 */
package de.syvivel.radiloader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Represents the definition of a <code>Scrollable</code> object.
 *
 */
class ScrollableDefinition implements Scrollable {
	boolean fillHorz = true;
	boolean fillVert = true;

	boolean preferredSize;
	boolean dimensionSize;

	/**
	 * Whether RadiPanel takes its scrollable viewport width or height from its preferred size
	 * rather than from preferredScrollableSize.
	 */
	boolean preferredWidth = true;
	boolean preferredHeight = true;

	boolean absoluteUnitHorz;
	boolean relativeUnitHorz;
	boolean sizeUnitHorz;
	boolean viewportUnitHorz;

	boolean absoluteUnitVert;
	boolean relativeUnitVert;
	boolean sizeUnitVert;
	boolean viewportUnitVert;

	float unitHorzPercent;
	float unitVertPercent;

	int unitHorzPixels;
	int unitVertPixels;

	/**
	 * With the relative flags and 100 percent set by default, a block step is one full visible
	 * extent: a 300-pixel-wide view scrolls 300 pixels per block.
	 */
	boolean absoluteBlockHorz;
	boolean relativeBlockHorz = true;
	boolean sizeBlockHorz;
	boolean viewportBlockHorz = true;

	boolean absoluteBlockVert;
	boolean relativeBlockVert = true;
	boolean sizeBlockVert;
	boolean viewportBlockVert = true;

	float blockHorzPercent = 100;
	float blockVertPercent = 100;

	int blockHorzPixels = 16;
	int blockVertPixels = 16;

	Dimension preferredScrollableSize;

	/**
	 * By default, unit steps are absolute at 1 pixel and block steps are relative at 100 percent.
	 */
	ScrollableDefinition() {
		absoluteUnitHorz = true;
		viewportUnitHorz = true;

		unitHorzPercent = 10;
		unitHorzPixels = 1;

		absoluteUnitVert = true;
		viewportUnitVert = true;

		unitVertPercent = 10;
		unitVertPixels = 1;

		preferredSize = true;
		preferredScrollableSize = new Dimension(16, 16);
	}

	/**
	 * The stream must hold two booleans first. Then, for horizontal block, vertical block,
	 * horizontal unit and vertical unit in turn, it holds an int mode, an int size/viewport code,
	 * a float percent and an int pixel count. It ends with the preferred-size code and two ints.
	 */
	ScrollableDefinition(DataInputStream dis) throws IOException {
		this();

		fillHorz = dis.readBoolean();
		fillVert = dis.readBoolean();

		// Mode code 1 selects relative and 2 selects absolute. Any other value clears both flags,
		// and the increment methods then take the percentage branch because they check only the
		// absolute flag.
		int temp = dis.readInt();
		relativeBlockHorz = (temp == 1);
		absoluteBlockHorz = (temp == 2);

		temp = dis.readInt();
		sizeBlockHorz = (temp == 1);
		viewportBlockHorz = (temp == 2);

		blockHorzPercent = dis.readFloat();
		blockHorzPixels = dis.readInt();

		temp = dis.readInt();
		relativeBlockVert = (temp == 1);
		absoluteBlockVert = (temp == 2);

		temp = dis.readInt();
		sizeBlockVert = (temp == 1);
		viewportBlockVert = (temp == 2);

		blockVertPercent = dis.readFloat();
		blockVertPixels = dis.readInt();

		temp = dis.readInt();
		relativeUnitHorz = (temp == 1);
		absoluteUnitHorz = (temp == 2);

		temp = dis.readInt();
		sizeUnitHorz = (temp == 1);
		viewportUnitHorz = (temp == 2);

		unitHorzPercent = dis.readFloat();
		unitHorzPixels = dis.readInt();

		temp = dis.readInt();
		relativeUnitVert = (temp == 1);
		absoluteUnitVert = (temp == 2);

		temp = dis.readInt();
		sizeUnitVert = (temp == 1);
		viewportUnitVert = (temp == 2);

		unitVertPercent = dis.readFloat();
		unitVertPixels = dis.readInt();

		temp = dis.readInt();
		preferredSize = (temp == 1);
		dimensionSize = (temp == 2);
		// The designer writes 1 for both, 2 for width only, 3 for height only, 0 for neither.
		preferredWidth = (temp == 1 || temp == 2);
		preferredHeight = (temp == 1 || temp == 3);

		// Java evaluates arguments left to right, so the first int becomes the width and the
		// second the height.
		preferredScrollableSize = new Dimension(dis.readInt(), dis
				.readInt());
	}

	/*
	 * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 */
	public boolean getScrollableTracksViewportHeight() {
		// Returning false means the viewport never forces this component's height or width to
		// match its own, so scrollbars can appear.
		return false;
	}

	/*
	 * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	/*
	 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return null;
	}

	/*
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle,
	 *      int, int)
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// Any orientation other than HORIZONTAL or VERTICAL yields a step of 1.
		switch (orientation) {
		case SwingConstants.HORIZONTAL:
			if (absoluteBlockHorz) {
				return blockHorzPixels;
			}

			// The int cast truncates. At 100 percent a 250-pixel view gives 250, while a
			// percentage that works out to 2.9 gives 2, and small views can give 0.
			return (int) (visibleRect.width * blockHorzPercent / 100);
		case SwingConstants.VERTICAL:
			if (absoluteBlockVert) {
				return blockVertPixels;
			}

			return (int) (visibleRect.height * blockVertPercent / 100);
		}

		return 1;
	}

	/*
	 * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle,
	 *      int, int)
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		switch (orientation) {
		case SwingConstants.HORIZONTAL:
			if (absoluteUnitHorz) {
				return unitHorzPixels;
			}

			// Example: a 95-pixel-wide view at 10 percent gives 9.5, which truncates to 9.
			return (int) (visibleRect.width * unitHorzPercent / 100);
		case SwingConstants.VERTICAL:
			if (absoluteUnitVert) {
				return unitVertPixels;
			}

			return (int) (visibleRect.height * unitVertPercent / 100);
		}

		return 1;
	}
}
