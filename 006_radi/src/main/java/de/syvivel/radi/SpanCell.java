/*
 * Marks one grid cell covered by a component that may span several rows and columns, and tells
 * which sides of that cell lie on the edge of the component's span.
 */
package de.syvivel.radi;

public class SpanCell {
	private int row, col;
	
	private ComponentData lc;

	public SpanCell(int row, int col, ComponentData lc) {
		this.row = row;
		this.col = col;
		this.lc = lc;
	}

	/**
	 * Returns a new CellData for this row and column on each call.
	 */
	public CellData getCellData() {
		return new CellData(row, col, GUI.theGUI);
	}

	/**
	 * True when this cell is in the span's last row; a component at row 2 with span height 3 ends
	 * at row 2 + 3 - 1 = 4.
	 */
	public boolean paintBottomInset() {
		if(row == lc.getRow() + lc.getSpanHeight() - 1)
			return true;

		return false;
	}

	public boolean paintRightInset() {
		if(col == lc.getColumn() + lc.getSpanWidth() - 1)
			return true;

		return false;
	}

	public boolean paintTopInset() {
		if(row == lc.getRow())
			return true;

		return false;
	}

	public boolean paintLeftInset() {
		if(col == lc.getColumn())
			return true;

		return false;
	}

	public int getColumn() {
		return col;
	}

	public void setColumn(int col) {
		this.col = col;
	}

	public ComponentData getLayoutComponent() {
		return lc;
	}

	public void setLayoutComponent(ComponentData lc) {
		this.lc = lc;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
}
