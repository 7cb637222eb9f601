package de.syvivel.radi;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of a column as if they were never selected and never had the focus. The
 * dialogs use it for their "select" link column, so the link keeps its colors when the row is
 * selected.
 */
public class NonSelectableColumnRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		return super.getTableCellRendererComponent(table, value, false, false, row, column);
	}
}
