/*
 * Adds click-to-sort column headers to a SelfResizingTable whose model is a SortableTableModel.
 * During construction, sortable columns get a header renderer, and the header gets this table as
 * its mouse listener. A press on a sortable header either flips the direction of the current
 * column or switches to a new column in ascending order. The sort itself is delegated to the
 * model, and the header is repainted so each renderer shows the arrow for the current state.
 */
package de.syvivel.radi.componentFactory;

import de.syvivel.radi.Utilities;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Each TableModel must extend de.syvivel.radi.componentFactory.SortableTableModel
 */
public class SortableTable extends SelfResizingTable implements MouseListener {
	private static Icon ascIcon;
	private static Icon descIcon;
	/**
	 * Shared by every header renderer as the icon of unsorted columns; it is loaded together with
	 * the arrow icons on the first render of the sorted column.
	 */
	private static Icon dummyIcon;
	/**
	 * -1 means no column is sorted, and sortColumn then does nothing.
	 */
	private int sortedColumn = -1;
	/**
	 * The direction is reset to ascending whenever a different column becomes the sorted one.
	 */
	private boolean sortAscending = true;
	
	public SortableTable(SortableTableModel model,
							int nonResizableColumn) {
		
		super(model, nonResizableColumn);
		
		init(model);
	}
	
	public SortableTable(SortableTableModel model,
							int[] nonResizableColumns) {
		
		super(model, nonResizableColumns);
		
		init(model);
	}
	
	/**
	 * Installs a header renderer only on columns the model reports as sortable. The initial sorted
	 * column is taken from the model only if that column is sortable; otherwise it stays -1.
	 */
	private void init(SortableTableModel model) {
		boolean isSortable = false;
		
		for(int col = 0; col < model.getColumnCount(); col++) {
			if(model.isColumnSortable(col)) {
				getColumnModel().getColumn(col).setHeaderRenderer(new SortableHeaderRenderer(this, col));
				isSortable = true;
				
				if(col == model.getSortedColumn()) {
					sortedColumn = col;
				}
			}
		}
		
		if(isSortable) {
			// The listener and the reordering lock are only installed when at least one column is
			// sortable, so tables without sortable columns keep the default header behaviour.
			getTableHeader().addMouseListener(this);
			// columnAtPoint in mousePressed returns a view index, which is passed straight to the
			// model; blocking reordering keeps view and model column indices equal.
			getTableHeader().setReorderingAllowed(false);
		}	
	}
	
	/**
	 * Returns the index of the sorted column of
	 * this SortableTable.
	 * 
	 * @return		the index of the sorted column
	 * 				of this SortableTable
	 */
	public int getSortedColumn() {
		return sortedColumn;
	}
	
	/**
	 * Sets the index of the sorted column.
	 * Sorts the view immediately.
	 * 
	 * @param column	the index of the sorted column
	 */
	public void setSortedColumn(int column) {
		// Re-selecting the current column is ignored here, so this call neither resets nor flips
		// the direction.
		if(sortedColumn == column) return;
		
		sortedColumn = column;
		sortAscending = true;
		sortColumn();
	}
	
	public boolean isSortAscending() {
		return sortAscending;
	}
	
	public void sortColumn() {
		// The model does the actual reordering of rows.
		if(sortedColumn == -1) return;
		
		((SortableTableModel) dataModel).sortColumn(sortedColumn, sortAscending);
		
		// Repainting the header makes each renderer pick up the new sorted column and direction.
		getTableHeader().repaint();
	}

	/**
	 * Reacts on press rather than click. For example, with column 2 sorted ascending, a press on
	 * column 2 sorts it descending, and a press on column 3 sorts column 3 ascending.
	 */
	public void mousePressed(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		int columnIndex = header.columnAtPoint(e.getPoint());
		
		// Presses on non-sortable columns leave the sort state untouched.
		if(!((SortableTableModel) dataModel).isColumnSortable(columnIndex)) {
			return;
		}
		
		boolean isSorted = sortedColumn == columnIndex;
		
		if(isSorted) {
			sortAscending = !sortAscending;
			sortColumn();
		}
		else {
			setSortedColumn(columnIndex);
		}
	}
	
	public void mouseClicked(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	/**
	 * Renders one header cell as a label with a sort icon. Each instance is bound to one column
	 * index and asks the owning table for the current sort state on every paint.
	 */
	static class SortableHeaderRenderer extends DefaultTableCellRenderer {
		private static Icon ascIcon;
		private static Icon descIcon;
		
		private int columnIndex;
		private SortableTable myTable;
		
		SortableHeaderRenderer(SortableTable table, int columnIndex) {
			super();
			
			this.myTable = table;
			this.columnIndex = columnIndex;
			
			// Look like a regular table header cell
			setHorizontalTextPosition(JLabel.LEADING);
			setHorizontalAlignment(JLabel.CENTER);
			// Copies the header's colours and the look-and-feel header border so the cell matches
			// the non-sortable header cells.
			setBackground(myTable.getTableHeader().getBackground());
			setForeground(myTable.getTableHeader().getForeground());
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
											boolean isSelected, boolean hasFocus, int row, int column) {
			
			setText(value == null ? "" : value.toString());
			
			if(columnIndex == myTable.getSortedColumn()) {
				// Icons are loaded lazily, once per class, the first time any sorted column is
				// drawn.
				if(ascIcon == null) {
					ascIcon = Utilities.getRadiGIFIcon("ascicon");
					descIcon = Utilities.getRadiGIFIcon("descicon");
					dummyIcon = Utilities.getRadiGIFIcon("sortdummy");
				}
				
				if(myTable.isSortAscending()) {
					setIcon(ascIcon);
				}
				else {
					setIcon(descIcon);
				}
			}
			else {
				// Unsorted columns get a placeholder icon rather than none.
				setIcon(dummyIcon);
			}
			
			return this;
		}
		
		public int getColumnIndex() {
			return columnIndex;
		}
	}
}
