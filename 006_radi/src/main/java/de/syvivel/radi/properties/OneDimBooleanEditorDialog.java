/*
 * Lets the user edit a boolean[] or Boolean[] value as a grid of check cells in a modal dialog,
 * and hands back the edited elements as strings ("t", "f", and for Boolean[] also null). The
 * static entry point builds the dialog, and setupUI ends in setVisible(true), so the call blocks
 * until OK or Cancel disposes the dialog; only then is result read, and it stays null unless OK
 * ran. The elements live in the data array, laid out eight per row. The table model reads and
 * replaces that array, the cell editor turns clicks into new values, and the renderer draws a
 * check icon for "t".
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * The modal, one-dimensional Boolean[] (or boolean[]) Editor dialog.
 */
public class OneDimBooleanEditorDialog extends JDialog {
	
	/**
	 * Borderless toggle button used as the in-place cell editor; the click flips its selected
	 * flag, and the editor reads that flag together with state to pick the next value.
	 */
	class Editor extends JToggleButton {
		/**
		 * 0 for a null or unset cell, 1 for "t", 2 for "f" in a Boolean[]; set when editing
		 * starts, never by the click itself.
		 */
		private int state;
		
		Editor() {
			state = 0;	// null
			setBorderPainted(false);
			setContentAreaFilled(false);
			setFocusPainted(false);
		}
		
		/**
		 * Overloads rather than overrides the boolean setter and takes the cell's string; only "t"
		 * selects, and any other non-null string counts as false.
		 */
		public void setSelected(Object value) {
			if(value == null) {
				super.setSelected(false);
				state = 0; // null
			}
			else if("t".equals(value)) {
				super.setSelected(true);
				state = 1;
			}
			else {
				super.setSelected(false);
				state = isPrimitiveArrayType() ? 0 : 2; // Boolean arrays cycle back to null after false
			}
			// Only a selected button shows the check, so a cell looks the same while it is edited
			// as when it is rendered.
			setIcon(isSelected() ? checkIcon : null);
		}
		
		public int getState() {
			return state;
		}
	}
	
	/**
	 * Commits on the first click, since the button's action stops editing at once. Worked cycle
	 * for Boolean[]: null (state 0, unselected) becomes selected on the click and yields "t"; "t"
	 * (state 1) becomes unselected and yields "f"; "f" (state 2) yields null. For boolean[], "f"
	 * and "" get state 0, so those cells alternate between "t" and "f".
	 */
	class DefaultEditor extends AbstractCellEditor implements TableCellEditor,
	ActionListener {
		private Object value;
		private Editor editorComponent;

		/** the row being edited */
		public int selectedRow;
		
		/** the column being edited */
		public int selectedColumn;
		
		/**
		 * The cell position is kept so that setValueAt can restore the selection; the button is
		 * created once and reused for every cell.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			this.value = value;
			selectedRow = row;
			selectedColumn = column;

			if(editorComponent == null) {
				editorComponent = new Editor();
				editorComponent.addActionListener(this);
			}
			editorComponent.setSelected(value);
			
			return editorComponent;
		}
		
		/**
		 * State 2 overrides the toggle flag, which is how a Boolean[] "f" returns to null.
		 */
		public Object getCellEditorValue() {
			if(editorComponent.getState() == 2) return null;
			
			if(editorComponent.isSelected()) return "t";
			return "f";
		}
		
		public void actionPerformed(ActionEvent e) {
			stopCellEditing();
		}
	}
	
	/**
	 * Draws column 0 labels and null cells (padding past the end, or null Boolean elements) as
	 * plain text on the "control" background, and draws element cells as a centred check for "t"
	 * and blank otherwise.
	 */
	class DefaultRenderer extends DefaultTableCellRenderer {
		Color bg;

		public DefaultRenderer() {
			super();
			setHorizontalAlignment(CENTER);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, 
		boolean isSelected, boolean hasFocus, int row, int column) {
			
			// Reset on each call because this one component is reused to paint every cell.
			setIcon(null);
			
			if(column == 0 || value == null) {
				setForeground(table.getForeground());
				if(bg == null)
					bg = UIManager.getColor("control");
				
				setBackground(bg);
				setText(value == null ? "" : value.toString());	
			}
			else {
				if(isSelected) {
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
				}
				else {
					setForeground(table.getForeground());
					setBackground(table.getBackground());
				}
				
				if("t".equals(value))
					setIcon(checkIcon);
				
				setText("");
			}
			
			if(hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				// Focus colours apply only to editable cells that hold a value, so label and null
				// cells keep the grey background when focused.
				if(table.isCellEditable(row, column)  && value != null) {
					setForeground(UIManager.getColor("Table.focusCellForeground"));
					setBackground(UIManager.getColor("Table.focusCellBackground"));
				}
			}
			else {
				setBorder(noFocusBorder);
			}
			
			setFont(table.getFont());
			
			return this;
		}
	}
	
	/**
	 * Maps the flat data array onto a grid: column 0 holds a range label, and cell (row, col)
	 * holds element row * 8 + col - 1, so cell (1, 3) is element 10.
	 */
	class OneDimTableModel extends AbstractTableModel {
		public Class getColumnClass(int columnIndex) {
			return String.class;
		}

		public int getColumnCount() {
			// One label column plus COLUMN_COUNT element columns.
			return 9;
		}
		
		public int getRowCount() {
			// An empty array still shows one row, so the label and a cell stay visible.
			if(data.length == 0) return 1;
			
			// Ceiling division: 9 elements give 1 + 1 = 2 rows, and 8 elements give exactly 1.
			return (data.length / COLUMN_COUNT) +
					(data.length % COLUMN_COUNT == 0 ? 0 : 1);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			int index = rowIndex * COLUMN_COUNT + columnIndex - 1;
			
			if(columnIndex > 0 && index < data.length) {
				return true;
			}
			
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if(columnIndex == 0) {
				int start = rowIndex * COLUMN_COUNT;
				
				// For example, row 2 shows "[16 ... 23]" even when fewer elements remain in that
				// row.
				return "[" + start + " ... " + (start + COLUMN_COUNT - 1) + "]";
			}
			
			int index = rowIndex * COLUMN_COUNT + columnIndex - 1;
			
			if(data.length > index) {
				return data[index];
			}
			
			return null;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			int index = rowIndex * COLUMN_COUNT + columnIndex - 1;
			
			// Grows data up to index; any new slots in between stay null.
			if(data.length <= index) {
				String[] array = new String[index + 1];
				System.arraycopy(data, 0, array, 0, data.length);
				
				data = array;
			}
			
			data[index] = aValue == null ? null : aValue.toString();
			
			// fireTableDataChanged drops the cell selection, so the position the editor recorded
			// is selected again afterwards.
			fireTableDataChanged();

			int row = editor.selectedRow;
			int col = editor.selectedColumn;
			table.getSelectionModel().setSelectionInterval(row, row);
			table.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
		}
		
		void addValue() {
			// A running edit is committed first, so its value lands in the old array before that
			// array is replaced.
			if(table.isEditing())
				table.getCellEditor().stopCellEditing();
			
			String[] array = new String[data.length + 1];
			System.arraycopy(data, 0, array, 0, data.length);
			
			data = array;
			
			// New elements start as "" for boolean[] (unchecked, so the first click gives "t") and
			// as null for Boolean[].
			if(isPrimitiveArrayType())
				data[data.length - 1] = "";
			else
				data[data.length - 1] = null;
				
			fireTableDataChanged();
			
			// Select the new value
			int index = data.length - 1;
			
			int row = index / COLUMN_COUNT; // e.g. 3/8 = 0
			int col = index % COLUMN_COUNT + 1; // e.g. 3 % 8 = 3, + 1 = 4
			
			// Worked: with 9 elements the new one has index 8, which is row 1, column 1.
			table.getSelectionModel().setSelectionInterval(row, row);
			table.getColumnModel().getSelectionModel().setSelectionInterval(col, col);

			// Moves focus from the pressed button back to the table, so keys act on the new cell.
			table.requestFocusInWindow();
		}
		
		/**
		 * Needs a selected element cell, which the selection listener guarantees by enabling the
		 * button only in that case.
		 */
		void insertValue() {
			int col = table.getSelectedColumn();
			int row = table.getSelectedRow();

			int index = row * COLUMN_COUNT + col - 1;

			if(data.length <= index) return;

			if(table.isEditing())
				table.getCellEditor().stopCellEditing();

			String[] array = new String[data.length + 1];
			// The two copies leave a gap at index: earlier elements stay in place, and those from
			// index onward move one slot right.
			System.arraycopy(data, 0, array, 0, index);
			System.arraycopy(data, index, array, index + 1, data.length - index);
			
			data = array;
			
			// The new element starts as an empty string for boolean[] and as null for Boolean[]; the
			// old element moves one place right. The selection stays on the new element.
			data[index] = isPrimitiveArrayType() ? "" : null;
			
			fireTableDataChanged();

			table.getSelectionModel().setSelectionInterval(row, row);
			table.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
		}
		
		void removeValue() {
			int col = table.getSelectedColumn();
			int row = table.getSelectedRow();
			int index = row * COLUMN_COUNT + col - 1;
			
			if(data.length <= index) return;
			
			if(table.isEditing())
				table.getCellEditor().stopCellEditing();

			String[] array = new String[data.length - 1];
			System.arraycopy(data, 0, array, 0, index);
			System.arraycopy(data, index + 1, array, index, data.length - index - 1);
			
			data = array;
			
			fireTableDataChanged();
			
			// With no elements left there is no element cell to select.
			if(data.length == 0) return;
			
			// Removing the last element would leave the selection on padding, so it steps back one
			// element. Worked: with 9 elements, index 8 (row 1, column 1) is removed; column 1
			// cannot step back, so the selection moves to row 0, column 8, which is element 7.
			if(index == data.length) {
				if(col > 1)
					--col;
				else if(row > 0) {
					--row;
					col = COLUMN_COUNT;
				}
			}
			
			table.getSelectionModel().setSelectionInterval(row, row);
			table.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
		}
		
		String[] getResult() {
			return data;
		}
	}

	private static final Icon checkIcon = Utilities.getRadiGIFIcon("check");
	/**
	 * Static, so the radio buttons and their choice carry over between dialogs and are built only
	 * by the first one; emptyArrayDefaultsToNull needs a dialog to have been built before it is
	 * called.
	 */
	private static JRadioButton defaultsToNull;
	private static JRadioButton defaultsToEmpty;

	/**
	 * Stays null unless OK is pressed, which is how the caller tells Cancel or a closed window
	 * apart from OK.
	 */
	private String[] result;
	/**
	 * Holds the elements being edited; add, insert and remove replace this array, and setValueAt
	 * writes into it.
	 */
	private String[] data;
	private Class type;
	private OneDimTableModel model;
	private DefaultEditor editor;
	private JTable table;
	private JButton insertValueButton;
	private JButton removeValueButton;
	
	/**
	 * Elements per row; the model and the selection listener index with it, and getColumnCount's 9
	 * matches 8 plus the label column.
	 */
	private final int COLUMN_COUNT = 8;
	
	private OneDimBooleanEditorDialog(Frame owner, String title, String[] data,
	Class type) {
		super(owner, title, true);

		this.type = type;
		this.data = data;
		
		// setupUI ends by showing the modal dialog, so the constructor returns only after the
		// dialog is disposed.
		setupUI();
	}
	
	public static String[] showOneDimBooleanEditorDialog(Frame owner, String title,
	String[] data, Class type) {
		
		return (new OneDimBooleanEditorDialog(owner, title, data, type)).result;
	}
	
	public static boolean emptyArrayDefaultsToNull() {
		return defaultsToNull.isSelected();
	}
	
	private void setupUI() {
		// Enables Insert and Remove only when the selected cell holds an element. It is registered
		// on both the row and the column selection models, because moving within a row changes
		// only the column.
		ListSelectionListener selectAction = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if(e.getValueIsAdjusting()) return;
				
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();
				
				int index = row * COLUMN_COUNT + col - 1;
				
				boolean enabled = col > 0 && row != -1 && index < data.length;
				
				removeValueButton.setEnabled(enabled);
				insertValueButton.setEnabled(enabled);
			}
		};
		
		int[] columns = {2, 0, 2};
		int[] rows = {2, 0, 8, 0, 8, 0, 4, 0, 12, 0, 8};
		NewLayout layout = new NewLayout(columns, rows);
		layout.setColumnWeight(1, 1);
		layout.setRowWeight(3, 1);
		
		getContentPane().setLayout(layout);
		
		String infoText = "Enter values left to right and top to bottom.";
		
		getContentPane().add(new InfoPanel(infoText), NLConstraint.rc(1, 1));

		int[] columns2 = {0};
		int[] rows2 = {0, 4, 0, 4, 0};
		NewLayout layout2 = new NewLayout(columns2, rows2);
		
		JPanel panel = new JPanel(layout2);
		
		JButton button = new JButton("Add value");
		button.setToolTipText("Add new value at the end of the array");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.addValue();
			}
		});
		
		panel.add(button, NLConstraint.rc(0, 0));

		insertValueButton = new JButton("Insert value");
		insertValueButton.setToolTipText("Insert new value before the selected one");
		insertValueButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.insertValue();
			}
		});
		insertValueButton.setEnabled(false);
		
		panel.add(insertValueButton, NLConstraint.rc(2, 0));

		removeValueButton = new JButton("Remove value");
		removeValueButton.setToolTipText("Remove selected value");
		removeValueButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.removeValue();
			}
		});
		removeValueButton.setEnabled(false);

		panel.add(removeValueButton, NLConstraint.rc(4, 0));
		
		getContentPane().add(panel, NLConstraint.rcInsets(3, 1, 0, 32, 0, 0, "l"));
		
		model = new OneDimTableModel();
		table = new SelfResizingTable(model, 0);
		// With no header, the column 0 labels identify each row.
		table.setTableHeader(null);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(true);
		
		table.setDefaultRenderer(String.class, new DefaultRenderer());

		editor = new DefaultEditor();
		table.setDefaultEditor(String.class, editor);
		table.setRowHeight(18);
		
		// The viewport is sized to show eight rows at the fixed row height.
		table.setPreferredScrollableViewportSize(new Dimension(480, 8 * table.getRowHeight()));
		table.getSelectionModel().addListSelectionListener(selectAction);
		table.getColumnModel().getSelectionModel().addListSelectionListener(selectAction);
		
		JScrollPane scrollPane = new JScrollPane(table);
		
		getContentPane().add(scrollPane, NLConstraint.rc(5, 1));

		panel = new JPanel(new BorderLayout(5, 0));
		
		// The ButtonGroup makes the two choices exclusive; later dialogs only update the second
		// button's text to the current array type.
		if(defaultsToNull == null) {
			ButtonGroup bg = new ButtonGroup();
			defaultsToNull = new JRadioButton("Empty array defaults to null", true);
			defaultsToEmpty = new JRadioButton("Empty array defaults to " + getEmptyArrayType());
			
			bg.add(defaultsToNull);
			bg.add(defaultsToEmpty);
		}
		else {
			defaultsToEmpty.setText("Empty array defaults to " + getEmptyArrayType());
		}
		
		panel.add(defaultsToNull, BorderLayout.WEST);
		panel.add(defaultsToEmpty, BorderLayout.CENTER);
		
		getContentPane().add(panel, NLConstraint.rcInsets(7, 1, 0, 4, 0, 0, "l"));

		panel = new JPanel(new GridLayout(1, 2, 5, 0));

		button = new JButton("OK");
		getRootPane().setDefaultButton(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Commits a running edit so that the last click is included in result.
				if(table.isEditing())
					table.getCellEditor().stopCellEditing();
				
				result = getResult();
				dispose();
			}
		});

		panel.add(button);

		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		panel.add(button);

		getContentPane().add(panel, NLConstraint.rc(9, 1, ""));
		
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		setVisible(true);
	}
	
	private String getEmptyArrayType() {
		// Builds the label for the empty-array choice; any other type gives "???".
		if(type.equals(boolean[].class)) return "boolean[0]";
		if(type.equals(Boolean[].class)) return "Boolean[0]";
		
		return "???";
	}
	
	/**
	 * Decides whether cells have two values, or also the null state of Boolean[].
	 */
	private boolean isPrimitiveArrayType() {
		return type.equals(boolean[].class);
	}
	
	private String[] getResult() {
		return model.getResult();
	}
}
