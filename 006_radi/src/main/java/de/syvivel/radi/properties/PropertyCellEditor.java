package de.syvivel.radi.properties;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The cell editor used for property cells displayed in a JTable. It
 * delegates to a <code>PropertyTableEditor</code> for the editor
 * component and the edited value.
 * 
 */
public class PropertyCellEditor extends AbstractCellEditor implements TableCellEditor {
  // The <code>PropertyTableEditor</code> this cell editor delegates to.
  private PropertyTableEditor editor;

  // Set when the property table editor is requested, cleared when
  // editing stops or is cancelled.
  private boolean isEditing;

  /**
   * The same PropertyTableEditor serves every cell this editor edits.
   */
  public PropertyCellEditor(PropertyTableEditor ed) {
    editor = ed;
  }

  /**
   * Tells the editor to cancel editing and not accept any partially edited
   * value.
   */
  public void cancelCellEditing() {
    super.cancelCellEditing();
    // The flag is cleared after super, so listeners notified of the cancel still see isEditing as
    // true.
    isEditing = false;
  }

  /**
   * Tells the editor to stop editing and accept any partially edited value
   * as the value of the editor.
   *
   * @return <code>true/false</code> indicating success/failure.
   */
  public boolean stopCellEditing() {
    // The flag is cleared before super, so listeners notified of the stop already see isEditing as
    // false.
    isEditing = false;
    return super.stopCellEditing();
  }

  /**
   * Implemented to return this editor's property editor's custom editor
   * component which is then used as the custom editor for the cell at the
   * specified row and column.
   * 
   * @param table the JTable that is asking the editor to edit;
   *        can be null.
   * @param value the (property) value of the cell to be edited.
   * @param column the column of the cell to be edited.
   * @param row the row of the cell to be edited.
   * @return the custom editor component from this editor's property editor.
   */
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // The value, row and column are ignored. The same component is returned for every cell,
    // showing whatever the property editor currently holds.
    return editor.getCustomEditor();
  }

  /**
   * Implemented to return the value being edited from this editor's
   * property editor.
   * 
   * @return the value being edited.
   */
  public Object getCellEditorValue() {
    return editor.getValue();
  }

  /**
   * Allows other classes to access this editor's PropertyTableEditor.
   * Marks this cell editor as editing.
   */
  public PropertyTableEditor getPropertyTableEditor() {
    // Requesting the editor is what marks editing as started. Only stop or cancel clear the flag.
    isEditing = true;
    return editor;
  }

  /**
   * Returns whether the value of this editor's PropertyTableEditor changed.
   * 
   * @see PropertyTableEditor#valueChanged
   */
  public boolean valueChanged() {
    return editor.valueChanged();
  }

  public boolean isEditing() {
    return isEditing;
  }
}
