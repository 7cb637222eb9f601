/*
 * Holds a grid as parallel per-column and per-row arrays of cell sizes, weights and usages, plus
 * the linked row and column maps that NewLayout needs. Factory methods build default 3x3 grids or
 * copy a row and column range out of a ContainerData. transferNewLayout writes the arrays back
 * into a container and builds a NewLayout over them. Arrays are passed by reference, never copied,
 * so GridData and the container it came from or went to share the same arrays.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NewLayout;

import java.util.HashMap;

public class GridData {
	/**
	 * Column widths, one entry per column; its length is the column count. ygrid holds row heights
	 * in the same way.
	 */
	private int[] xgrid;
	private int[] ygrid;
	private int[] xweight;
	private int[] yweight;
	private int[] xusage;
	private int[] yusage;
	// Required for NewLayout
	private HashMap linkedRows;
	private HashMap linkedColumns;

	
	/**
	 * Stores the given arrays as they are; the linked row and column maps stay null.
	 */
	public GridData(int[] xgrid, int[] ygrid, int[] xweight,
			int[] yweight, int[] xusage, int[] yusage) {
		this.xgrid = xgrid;
		this.ygrid = ygrid;
		this.xweight = xweight;
		this.yweight = yweight;
		this.xusage = xusage;
		this.yusage = yusage;
	}

	/**
	 * Copies the grid of the passed container, including
	 * the linkedRows and linkedColumns HashMaps.
	 * 
	 * @param container
	 */
	public GridData(ContainerData container) {
		// Shares the container's arrays and maps rather than copying them, so element changes made
		// through either side are seen by both.
		this.xgrid = container.xgrid;
		this.ygrid = container.ygrid;
		this.xweight = container.xweight;
		this.yweight = container.yweight;
		this.xusage = container.xusage;
		this.yusage = container.yusage;
		this.linkedRows = container.linkedRows;
		this.linkedColumns = container.linkedColumns;
	}

	/**
	 * Default: 3x3, 160x120, no weights
	 */	
	public static GridData getDefaultGrid() {
		return getDefaultGrid(160, 120);
	}

	/**
	 * Default: 3x3, 90x120, no weights
	 */
	public static GridData getDefaultPaletteGrid() {
		return getDefaultGrid(90, 120);
	}

	/**
	 * Default: 3x3, no weights
	 */
	public static GridData getDefaultGrid(int width, int height) {
		int mcols = 3;
		int mrows = 3;
		int[] xgrid = new int[mcols];
		int[] ygrid = new int[mrows];
		int[] xweight = new int[mcols];
		int[] yweight = new int[mrows];
		int[] xusage = new int[mcols];
		int[] yusage = new int[mrows];
		// Integer division drops the remainder, which the next steps add to the first column and
		// row. Example: width 160 gives 53 per column, and 160 % 3 = 1 makes the columns 54, 53,
		// 53.
		int w = width / mcols;
		int h = height / mrows;

		for (int i = 0; i < mcols; i++) {
			xgrid[i] = w;
		}
		
		xgrid[0] += width % mcols;

		for (int i = 0; i < mrows; i++) {
			ygrid[i] = h;
		}

		ygrid[0] += height % mrows;

		return new GridData(xgrid, ygrid, xweight, yweight, xusage, yusage);
	}
	
	/**
	 * Every row and column gets size 32 and weight 1; usages stay 0.
	 */
	public static GridData getDefaultStretchGrid() {
		int mcols = 3;
		int mrows = 3;
		int[] xgrid = new int[mcols];
		int[] ygrid = new int[mrows];
		int[] xweight = new int[mcols];
		int[] yweight = new int[mrows];
		int[] xusage = new int[mcols];
		int[] yusage = new int[mrows];

		for (int i = 0; i < mcols; i++) {
			xgrid[i] = 32;
			xweight[i] = 1;
		}

		for (int i = 0; i < mrows; i++) {
			ygrid[i] = 32;
			yweight[i] = 1;
		}

		return new GridData(xgrid, ygrid, xweight, yweight, xusage, yusage);
	}
	
	/**
	 * Creates a GridData from the passed info of a ContainerData.
	 */
	public static GridData createGridData(ContainerData cont,
			int minRow, int maxRow, int minCol, int maxCol) {
		
		// Both bounds are inclusive, so minRow 2 and maxRow 4 give 3 rows. The linked maps are not
		// copied and stay null.
		int mcols = maxCol - minCol + 1;
		int mrows = maxRow - minRow + 1;
		int[] xgrid = new int[mcols];
		int[] ygrid = new int[mrows];
		int[] xweight = new int[mcols];
		int[] yweight = new int[mrows];
		int[] xusage = new int[mcols];
		int[] yusage = new int[mrows];
		int ri = 0;
		int ci = 0;
		
		for (int r = minRow; r <= maxRow; r++) {
			// Heights come from getCellHeight, while weights and usages are read straight from the
			// container's arrays at the same index.
			ygrid[ri] = cont.getCellHeight(r);
			yweight[ri] = cont.yweight[r];
			yusage[ri] = cont.yusage[r];
			ri++;
		}
		
		for (int c = minCol; c <= maxCol; c++) {
			xgrid[ci] = cont.getCellWidth(c);
			xweight[ci] = cont.xweight[c];
			xusage[ci] = cont.xusage[c];
			ci++;
		}
		
		return new GridData(xgrid, ygrid, xweight, yweight, xusage, yusage);
	}

	/**
	 * Considered valid iff (xgrid != null && ygrid != null)
	 * 
	 */
	public boolean isValid() {
		// Only the two size arrays are checked; weights, usages and maps may still be null.
		if (xgrid == null || ygrid == null) {
			return false;
		}
		
		return true;
	}
	
	public int getRowCount() {
		// Dereferences ygrid, so call this only when isValid is true.
		return ygrid.length;
	}

	public int getColumnCount() {
		return xgrid.length;
	}
	
	/**
	 * Replaces every grid field of the container, including the linked maps, which are null when
	 * this object came from the array constructor or createGridData.
	 */
	public NewLayout transferNewLayout(ContainerData container) {
		container.xgrid = this.xgrid;
		container.ygrid = this.ygrid;
		container.xweight = this.xweight;
		container.yweight= this.yweight;
		container.xusage = this.xusage;
		container.yusage = this.yusage;
		container.linkedRows = this.linkedRows;
		container.linkedColumns = this.linkedColumns;

		return new NewLayout(this.xgrid, this.ygrid, container);
	}
	
	/**
	 * Writes the column widths and then the row heights to standard output, each list on its own
	 * line.
	 */
	private void printLayout() {
		System.out.print("xgrid: ");
		
		for (int i = 0; i < xgrid.length; i++) {
			System.out.print(xgrid[i] + " ");
		}

		System.out.println();
		System.out.print("ygrid: ");

		for (int i = 0; i < ygrid.length; i++) {
			System.out.print(ygrid[i] + " ");
		}
		
		System.out.println();
	}
	
	/**
	 * Assigns new default grid to the container and
	 * sets weights and usages to 0.
	 * 
	 * @param container
	 * @return a default NewLayout
	 */
	public static NewLayout getDefaultNewLayout(ContainerData container) {
		// Builds a fixed 240x180 grid of 80x60 cells with fresh zero weights and usages; the
		// container's linked maps are left unchanged.
		int[] x = {80, 80, 80};
		int[] y = {60, 60, 60};
		
		container.xgrid = x;
		container.ygrid = y;
		container.xweight = new int[x.length];
		container.yweight = new int[y.length];
		container.xusage = new int[x.length];
		container.yusage = new int[y.length];

		return new NewLayout(x, y, container);
	}
}
