/*
 * Holds a grid position as a row and column and answers size questions about it from a container's
 * grid arrays. Row and column are written and read as two ints, row first. Width and height
 * setters and getters go through the GUI's current container. getCellSize instead takes an
 * explicit container and works from its cumulative absolute positions. Equality and ordering use
 * row and column only, ordered by row and then by column.
 */
package de.syvivel.radi;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CellData implements Comparable {
	private GUI gui;
	private int row;
	private int col;

	public CellData(int row, int col, GUI gui) {
		this.row = row;
		this.col = col;
		this.gui = gui;
	}

	/**
	 * Reads row then col, the same order that save writes them.
	 */
	public CellData(DataInputStream in, GUI gui) throws IOException {
		this.gui = gui;
		row = in.readInt();
		col = in.readInt();
	}

	public CellData copy() {
		return new CellData(row, col, gui);
	}

	public void save(DataOutputStream out) throws IOException {
		out.writeInt(row);
		out.writeInt(col);
	}

	public boolean isNullCell() {
		// A row and column of -1 mark the null cell, which the size methods cannot handle.
		if(row == -1 && col == -1) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public int getRow() {
		return row;
	}

	public void setRow(int newRow) {
		row = newRow;
	}

	public int getColumn() {
		return col;
	}

	public void setColumn(int newCol) {
		col = newCol;
	}
	
	public int getCellWidth() {
		// Indexes the current container's per-column size array, not a passed container's, so col
		// must be within that container's column range.
		ContainerData container = gui.getCurrentContainer();
		return container.xgrid[col];
	}
	
	public void setCellWidth(int newWidth) {
		ContainerData container = gui.getCurrentContainer();
		container.xgrid[col] = newWidth;
	}
	
	public int getCellHeight() {
		ContainerData container = gui.getCurrentContainer();
		return container.ygrid[row];
	}
	
	public void setCellHeight(int newHeight) {
		ContainerData container = gui.getCurrentContainer();
		container.ygrid[row] = newHeight;
	}
	
	/** Returns a Dimension object containing the current
	 * width and height of this cell. Must not be
	 * called on a null cell !! Works on absolute values. */
	public Dimension getCellSize(ContainerData cont) {
		int w = 0;
		int h = 0;
		
		// xabs and yabs hold cumulative end positions, so a cell's size is the difference from the
		// previous entry. For xabs={50,120} and col=1, the width is 120-50=70.
		if(col == 0) {
			w = cont.xabs[0];
		}
		else {
			w = cont.xabs[col] - cont.xabs[col - 1];
		}
		
		if(row == 0) {
			h = cont.yabs[0];
		}
		else {
			h = cont.yabs[row] - cont.yabs[row - 1];
		}
		
		return new Dimension(w, h);
	}
	
	public boolean equals(Object o) {
		if(o == null)
			return false;
			
		if(! (o instanceof CellData)) {
			return false;
		}
		
		CellData other = (CellData)o;
		
		// Only row and col are compared. The GUI reference is ignored.
		if((row == other.row) && (col == other.col)) {
			return true;
		}
		
		return false;
	}

	public int compareTo(Object o) {
		// null and non-CellData arguments return -1. Otherwise cells order by row first, so (1,5)
		// comes before (2,0).
		if(o == null)
			return -1;
			
		if(! (o instanceof CellData)) {
			return -1;
		}
		
		CellData other = (CellData)o;
		
		if(row > other.row)
			return 1;
		
		if(row < other.row)
			return -1;
		
		if(col > other.col)
			return 1;
		
		if(col < other.col)
			return -1;
		
		return 0;
	}
	
	public String toString() {
		return "Celldata[row="+row+",col="+col+"]";
	}
}
