/*
 * A JTable that sizes each column to the widest of its header and cell renderer components. It
 * then switches auto-resize mode depending on whether the columns fit the width of a watched
 * container. Given a parent, it listens for resize and show events on that parent. Otherwise it
 * listens on itself and, on its first event, moves the listener to its Swing parent. Each such
 * event and each model change reruns the sizing, whose summed width getPreferredWidth reports.
 */
package de.syvivel.radi.componentFactory;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SelfResizingTable extends JTable implements ComponentListener {
	/**
	 * Caps both a column's maximum width and a measured cell width, and ends the row scan early.
	 */
	private static final int MAX_WIDTH = 1024;
	
	private Component parent;
	/**
	 * -1 matches no column, since column indices start at 0.
	 */
	private int nonResizableColumn = -1;
	private int [] nonResizableColumns;
	/**
	 * Holds the summed preferred column widths from the last sizing, or -1 until a sizing has run
	 * with a parent and at least one column.
	 */
	private int preferredWidth = -1;

	public SelfResizingTable(Component parent, TableModel model, int nonResizableColumn) {
		super(model);

		addParentComponentListener(parent);

		this.nonResizableColumn = nonResizableColumn;
	}

	public SelfResizingTable(TableModel model, int nonResizableColumn) {
		super(model);

		addComponentListener(this);

		this.nonResizableColumn = nonResizableColumn;
	}

	public SelfResizingTable(TableModel model, int[] nonResizableColumns) {
		super(model);

		addComponentListener(this);

		this.nonResizableColumns = nonResizableColumns;
	}

	public SelfResizingTable(TableModel model) {
		super(model);

		nonResizableColumn = -1;

		addComponentListener(this);
	}

	public SelfResizingTable(int rows, int columns) {
		super(rows, columns);

		nonResizableColumn = -1;

		addComponentListener(this);
	}

	private void addParentComponentListener(Component c) {
		if(c != null) {
			parent = c;
			parent.addComponentListener(this);
		}
	}

	/**
	 * Returns early without a parent or columns, leaving preferredWidth unchanged. Example: a
	 * header of 60 px with cells of 40 and 85 px gives 85 + 4 = 89. Columns of 89 and 120 sum to
	 * 209, so a 300-px parent gets AUTO_RESIZE_SUBSEQUENT_COLUMNS and a 200-px parent gets
	 * AUTO_RESIZE_OFF.
	 */
	private void initColumnSizes() {
		if(parent == null) return;

		TableColumn column = null;
		Component comp = null;
		int resultingWidth = 0,
			cellWidth = 0;

		TableColumnModel columnModel = getColumnModel();

		if(columnModel.getColumnCount() == 0) return;

		JTableHeader header = getTableHeader();

		TableCellRenderer headerRenderer = null;

		if(header != null) {
			headerRenderer = header.getDefaultRenderer();
		}

		int colCount = getColumnCount();
		int rowCount = getRowCount();

		for(int col = 0; col < colCount; col++) {
			column = columnModel.getColumn(col);

			column.setMinWidth(15);
			column.setMaxWidth(MAX_WIDTH);

			// init cell width - start with header size
			cellWidth = 0;
			comp = null;

			if(header != null) {
				TableCellRenderer hr = column.getHeaderRenderer();

				if(hr != null) {
					comp = hr.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, 0, col);
				} else if(headerRenderer != null) {
					comp = headerRenderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, 0, col);
				}

				if(comp != null) {
					cellWidth = comp.getPreferredSize().width;
				}
			}

			// loop through the data cells and get the column's max width
			for(int row = 0; row < rowCount; row++) {
				if(getCellRenderer(row, col) != null) {
					comp = getCellRenderer(row, col).getTableCellRendererComponent(this, getValueAt(row, col),
							false, false, row, col);

					if(comp.getPreferredSize().width > cellWidth) {
						cellWidth = comp.getPreferredSize().width;

						// Once a cell reaches the cap, the rest of the column is not measured.
						if(cellWidth > MAX_WIDTH) {
							cellWidth = MAX_WIDTH;
							break;
						}
					}
				}
			}

			// A fixed column gets min and max equal to its content width plus 4, so the user
			// cannot drag it.
			if(!isColumnResizable(col)) {
				column.setMaxWidth(cellWidth + 4);
				column.setMinWidth(cellWidth + 4);
			}

			// store calculated max column size as its preferred width
			column.setPreferredWidth(cellWidth + 4);

			resultingWidth += column.getPreferredWidth();
		}

		preferredWidth = resultingWidth;

		if(resultingWidth < parent.getWidth()) {
			setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		} else {
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
	}	
	
	/**
	 * A column is fixed if it matches the single index, appears in the array, or a RadiTableModel
	 * reports it as not resizable.
	 */
	private boolean isColumnResizable(int col) {
		if(col == nonResizableColumn) return false;

		if(nonResizableColumns != null) {
			for(int i = 0; i < nonResizableColumns.length; i++) {
				if(nonResizableColumns[i] == col)
					return false;
			}
		}

		if(getModel() instanceof RadiTableModel
				&& !((RadiTableModel)getModel()).isColumnResizable(col))
			return false;

		return true;
	}

	// Implementation - ComponentListener
	public void componentResized(ComponentEvent e) {
		// On the first event without a parent, the table adopts getParent() and stops listening on
		// itself, so later events come from the container.
		if(parent == null) {
			addParentComponentListener(getParent());

			removeComponentListener(this);
		}

		initColumnSizes();
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
		if(parent == null) {
			addParentComponentListener(getParent());

			removeComponentListener(this);
		}

		initColumnSizes();
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void tableChanged(TableModelEvent e) {
		// super runs first so that the columns reflect the change before they are measured.
		super.tableChanged(e);

		initColumnSizes();
	}

	/**
	 * Lets a RadiTableModel supply a per-cell renderer, and falls back to JTable's choice when the
	 * model is another type or returns null. initColumnSizes measures through this method.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		if(!(getModel() instanceof RadiTableModel)) {
			return super.getCellRenderer(row, column);
		}
						
		TableCellRenderer r = ((RadiTableModel)getModel()).getCellRenderer(row, column);
		
		if(r == null) {
			return super.getCellRenderer(row, column);
		}
		
		return r;
	}

	public int getPreferredWidth() {
		// Sizes lazily on the first call. If sizing cannot run, the result stays -1.
		if(preferredWidth == -1) {
			initColumnSizes();
		}
		
		return preferredWidth;
	}
}
