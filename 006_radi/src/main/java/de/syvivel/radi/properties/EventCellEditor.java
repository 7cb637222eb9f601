/*
 * Table cell editor that forwards every request to a single EventTableEditor. The editing
 * component comes from its getCustomEditor and the cell value from its getValue, ignoring the
 * table, row and column arguments. valueChanged likewise reports that editor's state.
 */
package de.syvivel.radi.properties;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class EventCellEditor extends AbstractCellEditor
implements TableCellEditor {
	private EventTableEditor editor;
	
	public EventCellEditor(EventTableEditor editor) {
		this.editor = editor;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		return editor.getCustomEditor();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return editor.getValue();
	}

	public boolean valueChanged() {
		return editor.valueChanged();
	}
	
	public EventTableEditor getEventTableEditor() {
		return editor;
	}
}
