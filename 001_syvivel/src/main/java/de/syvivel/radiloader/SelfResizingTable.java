package de.syvivel.radiloader;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class extends JTable to make its RadiTableCellRenderers work
 * and gives it the ability to resize its columns according to their
 * preferred widths, with limited maximum. Columns that contain data
 * that is wider than the maximum width will be resized to maximum width. <br>
 * Specialized renderers must be added to the subclassing model.
 * In addition, subclassing models must prevent the user from changing
 * column widths if appropriate.
 *
 */
public class SelfResizingTable extends JTable {

	Component parent;
	private ComponentListener cl;
	private int[] nonResizableColumns;

	private int maximumColumnWidth = 1024;

	/**
	 * Construct an empty table.
	 */
	public SelfResizingTable() {
		this(null, null, 1024);
	}

	public SelfResizingTable(TableModel model) {
		this(model, null, 1024);
	}

	public SelfResizingTable(TableModel model, int[] nonResizableCols) {
		this(model, nonResizableCols, 1024);
	}

	public SelfResizingTable(TableModel model, int[] nonResizableCols, int maximumWidth) {
		super(model);
		nonResizableColumns = nonResizableCols;
		// Never below 16, so a requested maximum of 10 becomes 16.
		maximumColumnWidth = Math.max(16, maximumWidth);

		// The listener starts on the table itself. On the first resize or show it moves to the
		// table's parent, so later parent resizes refit the columns.
		cl = new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				if(parent == null) {
					addParentComponentListener(getParent());
					removeComponentListener(this);
				}

				initColumnSizes();
			}

			public void componentShown(ComponentEvent e) {
				if(parent == null) {
					addParentComponentListener(getParent());
					removeComponentListener(this);
				}

				initColumnSizes();
			}
		};

		addComponentListener(cl);
	}

	final void addParentComponentListener(Component parentComponent) {
		if(parentComponent != null) {
			parent = parentComponent;

			parent.addComponentListener(cl);
		}
	}

	/**
	 * This does nothing until a parent is recorded. Each column starts at its header's preferred
	 * width and grows to its widest cell, capped at the maximum. Then 4 px of padding is added.
	 */
	final void initColumnSizes() {
		if(parent == null) {
			return;
		}

		Component comp = null;
		TableCellRenderer headerRenderer = null;
		TableCellRenderer defaultRenderer = null;

		JTableHeader header = getTableHeader();

		if(header != null) {
			defaultRenderer = header.getDefaultRenderer();
		}

		if(getColumnModel().getColumnCount() == 0) {
			return;
		}

		int totalWidth = 0;
		int vColIndex;
		int columnCount = getColumnCount();
		int rowCount = getRowCount();
		TableColumn tableColumn = null;
		int colWidth;

		for(vColIndex = 0; vColIndex < columnCount; vColIndex++) {
			tableColumn = getColumnModel().getColumn(vColIndex);
			// Set a low minimum width
			tableColumn.setMinWidth(15);
			// Limit the column width to the maximum column width
			tableColumn.setMaxWidth(maximumColumnWidth);

			colWidth = 0;
			comp = null;

			if(header != null) {
				headerRenderer = tableColumn.getHeaderRenderer();

				if(headerRenderer != null) {
					comp = headerRenderer.getTableCellRendererComponent(
							this, tableColumn.getHeaderValue(), false,
							false, 0, vColIndex);
				} else if(defaultRenderer != null) {
					// use default header renderer
					comp = defaultRenderer.getTableCellRendererComponent(
							this, tableColumn.getHeaderValue(), false,
							false, 0, vColIndex);
				}

				colWidth = comp.getPreferredSize().width;
			}

			// Now we have to consider all of the column's cells
			for(int r = 0; r < rowCount; r++) {

				if(getCellRenderer(r, vColIndex) != null) {
					comp =
						getCellRenderer(r, vColIndex).
							getTableCellRendererComponent(
								this, getValueAt(r, vColIndex),
								false, false, r, vColIndex);

					if(comp.getPreferredSize().width > colWidth) {
						colWidth = comp.getPreferredSize().width;

						// Once the cap is reached, no further row can widen the column, so the
						// remaining rows are skipped.
						if(colWidth > maximumColumnWidth) {
							colWidth = maximumColumnWidth;

							break;
						}
					}
				}
			}

			// Columns marked fixed by the model or the constructor array get equal minimum and
			// maximum widths. Content 96 px wide pins the column at 100.
			if((getModel() instanceof RadiTableModel &&
					!((RadiTableModel)getModel()).isColumnResizable(vColIndex)) ||
					isNonResizable(vColIndex)) {
				tableColumn.setMaxWidth(	colWidth + 4);
				tableColumn.setMinWidth(	colWidth + 4);
			}

			tableColumn.setPreferredWidth(colWidth + 4);
			totalWidth += tableColumn.getPreferredWidth();
		}

		// If all preferred widths fit in the parent, the later columns fill the space. Otherwise
		// auto-resize is off, so the columns keep their widths and the table can scroll.
		if(totalWidth < parent.getWidth())
			setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		else
			setAutoResizeMode(AUTO_RESIZE_OFF);
	}

	/**
	 * A null array means every column is resizable.
	 */
	private boolean isNonResizable(int index) {
		if(nonResizableColumns == null)
			return false;

		for(int i = 0; i < nonResizableColumns.length; i++) {
			if(index == nonResizableColumns[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Sizes are recomputed after the superclass has processed each model change.
	 */
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		initColumnSizes();
	}

	/**
	 * A RadiTableModel may supply a renderer per cell. A null from it falls back to JTable's
	 * default.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {

		if(!(getModel() instanceof RadiTableModel)) {
			return super.getCellRenderer(row, column);
		}

		RadiTableModel rm = (RadiTableModel)getModel();

		TableCellRenderer trc = rm.getCellRenderer(row, column);

		if(trc == null) {
			return super.getCellRenderer(row, column);
		}

		return trc;
	}
}
