package de.syvivel.radi.componentFactory;

import javax.swing.table.AbstractTableModel;

/**
 * Contract for SortableTable models: which columns may be sorted, how to sort them, and the
 * initial sorted column (-1 for none). The table reads getSortedColumn only while it is being
 * constructed. After that it tracks the column itself and calls sortColumn with it.
 */
public abstract class SortableTableModel extends AbstractTableModel {

	/**
	 * This method is called from SortableTable.<br>
	 * If this method returns <code>false</code>,
	 * clicking on the header of the column specified
	 * by <code>columnIndex</code> will have no effect.
	 * 
	 * @param columnIndex	the index of the clicked column
	 * @return				<code>false</code> if column is
	 * 						un-sortable
	 */
	public abstract boolean isColumnSortable(int columnIndex);
	
	/**
	 * This method is called from SortableTable.<br>
	 * Implementations must sort the model by the column
	 * specified by <code>columnIndex</code>.<br>
	 * If the resulting model is sorted by a column
	 * this model must mark that column as sorted so this
	 * method can be called any time to resort the model.
	 * 
	 * @param columnIndex		the index of the column to sort by
	 * @param sortAscending		the sort order
	 */
	public abstract void sortColumn(int columnIndex, boolean sortAscending);
	
	/**
	 * Returns the sorted column for this model.
	 * Returns -1 if the model is not sorted
	 * by any column.
	 * 
	 * @return		the sorted column or -1 if model
	 *				is not sorted by any column
	 */
	public abstract int getSortedColumn();
}
