/*
 * A modal Swing dialog that edits a one-dimensional array as strings, laid out as a grid of eight
 * value columns plus a leading row-label column. The static entry point builds the dialog, and the
 * constructor blocks while it is visible. Afterwards, result holds the edited strings if OK was
 * pressed, or null otherwise. The nested table model owns every change to the dialog's shared data
 * array: add, insert and remove replace the array, and setValueAt checks input by element type.
 * The renderer reads the same array to grey out cells past the end. The two radio buttons are
 * static, so the null-versus-empty choice carries over between dialogs and can be read after one
 * closes.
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * One dimensional array editor.
 */
public class OneDimArrayEditorDialog extends JDialog {
	/**
	 * Created by the first dialog only; each later dialog adds these same buttons to its own panel
	 * and only relabels defaultsToEmpty, so the selection persists across dialogs.
	 */
	private static JRadioButton defaultsToNull;
	private static JRadioButton defaultsToEmpty;
	
	/**
	 * Stays null unless the OK handler runs, so cancelling or closing the window makes
	 * showOneDimArrayEditorDialog return null.
	 */
	private String[] result; // cell values of the edited array

	/**
	 * Compared against the static array-class constants below to pick the hint text, the input
	 * checks, the empty-array label and the cell alignment.
	 */
	private Class type; // type of elements
	
	/**
	 * Element i sits at table row i / 8, column i % 8 + 1, and column 0 holds the row labels;
	 * every index formula below inverts this with row * COLUMN_COUNT + col - 1.
	 */
	private final int COLUMN_COUNT = 8; // number of columns in table
		
	/** Contains values as strings. */
	private String[] data; // temp array
	
	private JButton insertValueButton;
	private JButton removeValueButton;
	
	private OneDimTableModel model;
	private JTable table;
	
	/**
	 * Because the dialog is modal and setupUI ends with setVisible(true), this constructor returns
	 * only after the dialog is disposed.
	 */
	private OneDimArrayEditorDialog(
			Frame owner,
			String title,
			String[] data,
			Class type) {
		
		super(owner, title, true);
		
		this.type = type;
		this.data = data;
		
		setupUI();
	}
	
	/**
	 * Shows a modal one-dimensional array editor and returns the edited
	 * values as strings, or null if the dialog was cancelled.
	 * The array type should be one of:
	 * 
	 * <ul>
	 * <li>char[]</li>
	 * <li>Character[]</li>
	 * <li>String[]</li>
	 * <li>byte[]</li>
	 * <li>Byte[]</li>
	 * <li>short[]</li>
	 * <li>Short[]</li>
	 * <li>int[]</li>
	 * <li>Integer[]</li>
	 * <li>long[]</li>
	 * <li>Long[]</li>
	 * <li>float[]</li>
	 * <li>Float[]</li>
	 * <li>double[]</li>
	 * <li>Double[]</li>
	 * </ul>
	 */
	public static String[] showOneDimArrayEditorDialog(
			Frame owner,
			String title,
			String[] data,
			Class type) {

		OneDimArrayEditorDialog dialog;
		
		dialog = new OneDimArrayEditorDialog(owner, title, data, type);
		
		// Read only after the constructor has returned, which happens once the modal dialog is
		// closed, so it reflects the button that closed it.
		return dialog.result;
	}
	
	/**
	 * @return true if "empty array defaults to null" button is selected,
	 *         otherwise false
	 */
	public static boolean emptyArrayDefaultsToNull() {
		// The button is created in setupUI, so calling this before any dialog has been built
		// throws NullPointerException.
		return defaultsToNull.isSelected();
	}
	
	private void setupUI() {
		// Registered on both the row and the column selection model, because moving between cells
		// in the same row changes only the column selection.
		ListSelectionListener selectAction = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if(e.getValueIsAdjusting())
					return;
				
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();
				// Example: row 1, column 3 gives 1 * 8 + 3 - 1 = 10; the label column gives an
				// index one below the row's first element.
				int index = row * COLUMN_COUNT + col -1;
				
				// Insert and Remove are enabled only for a real value cell, not the label column,
				// not when nothing is selected (row -1), and not for the empty cells past the end
				// of the array.
				boolean b = col > 0 && row != -1 && index < data.length;
				removeValueButton.setEnabled(b);
				insertValueButton.setEnabled(b);
			}
		};
		
		NewLayout l = new NewLayout(
				new int[]{2, 0, 2},
				new int[]{2, 0, 8, 0, 8, 0, 4,
						0, 12, 0, 8});
		l.setColumnWeight(1, 1);
		l.setRowWeight(3, 1);
		
		getContentPane().setLayout(l);
		
		String info = "<HTML>Enter values left to right and top to bottom - ";
		
		// Primitive arrays cannot hold null, so their hint differs; setValueAt stores null for an
		// empty field only when the type is not primitive.
		if(Utilities.isPrimitiveArrayType(type))
			info += "empty fields will be ignored.";
		else
			info += "empty fields default to null.";
		
		// These hints match the parsing in OneDimTableModel.setValueAt: a '#' prefix for char
		// types, and range checks by Byte, Short and Integer parsing.
		if(charArrayClass.equals(type) || characterArrayClass.equals(type))
			info += "<br>Enter chars as numbers (0 to 65535) by preceeding the number with '#'.";
		else if(stringArrayClass.equals(type))
			info += "<br>Enter empty strings using two double-quotes (\"\").";
		else if(byteArrayClass.equals(type) || byteObjArrayClass.equals(type))
			info += "<br>Valid range is  -128 up to 127";
		else if(shortArrayClass.equals(type) || shortObjArrayClass.equals(type))
			info += "<br>Valid range is  -32768 up to 32767";
		else if(intArrayClass.equals(type) || integerArrayClass.equals(type))
			info += "<br>Valid range is  -2147483648 up to 2147483647";
		
		getContentPane().add(new InfoPanel(info), NLConstraint.rc(1, 1));
		
		JButton button;
		JPanel buttonPanel = new JPanel(new NewLayout(new int[] {0}, new int[]{0, 4, 0, 4, 0}));
		
		button = new JButton("Add value");
		button.setToolTipText("Add new value at the end of the array");
		
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				model.addValue();
			}
		});
		
		buttonPanel.add(button, NLConstraint.rc(0, 0));
		
		insertValueButton = new JButton("Insert value");
		insertValueButton.setToolTipText("Insert new value before the selected one");
		
		insertValueButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				model.insertValue();
			}
		});
		
		insertValueButton.setEnabled(false);
		buttonPanel.add(insertValueButton, NLConstraint.rc(2, 0));
		
		removeValueButton = new JButton("Remove value");
		removeValueButton.setToolTipText("Remove selected value");

		removeValueButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				model.removeValue();
			}
		});
		
		removeValueButton.setEnabled(false);
		buttonPanel.add(removeValueButton, NLConstraint.rc(4, 0));
		
		getContentPane().add(buttonPanel, NLConstraint.rcInsets(3, 1, 0, 32, 0, 0, "l"));
		
		// The button listeners above reach model only when clicked, so creating it after them is
		// fine; the table must be built from it before the selection listeners run.
		model = new OneDimTableModel(this);
		table = new SelfResizingTable(model, 0);
		table.setTableHeader(null);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(true);
		// getColumnClass returns String.class for every column, so this renderer draws all cells,
		// label column included.
		table.setDefaultRenderer(String.class, new DefaultRenderer(this));
		table.setRowHeight(18);
		// Sizes the viewport to eight rows: 8 * 18 = 144 pixels high.
		table.setPreferredScrollableViewportSize(new Dimension(480, COLUMN_COUNT * table.getRowHeight()));
		
		table.getSelectionModel().addListSelectionListener(selectAction);
		table.getColumnModel().getSelectionModel().addListSelectionListener(selectAction);
		
		JScrollPane scrollPane = new JScrollPane(table);
		getContentPane().add(scrollPane, NLConstraint.rc(5, 1));
		
		buttonPanel = new JPanel(new BorderLayout(5, 0));
		
		// The static buttons are built and grouped once; later dialogs keep the user's last choice
		// and only change the label for the current element type.
		if(defaultsToNull == null) {
			ButtonGroup bg = new ButtonGroup();
			defaultsToNull = new JRadioButton("Empty array defaults to null");
			defaultsToEmpty = new JRadioButton("Empty array defaults to " + getEmptyArrayType(), true);
			
			bg.add(defaultsToNull);
			bg.add(defaultsToEmpty);
		}
		else {
			defaultsToEmpty.setText("Empty array defaults to " + getEmptyArrayType());
		}
		
		buttonPanel.add(defaultsToNull, BorderLayout.WEST);
		buttonPanel.add(defaultsToEmpty, BorderLayout.CENTER);
		
		getContentPane().add(buttonPanel, NLConstraint.rcInsets(7, 1, 0, 4, 0, 0, "l"));
		
		buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		
		button = new JButton("OK");
		getRootPane().setDefaultButton(button);
		
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Commits a pending cell edit through setValueAt first, so the value being typed
				// is included in the result.
				if(table.isEditing())
					table.getCellEditor().stopCellEditing();
				
				// Stores the model's live data array, not a copy.
				result = getResult();
				dispose();
			}
		});
		
		buttonPanel.add(button);
		button = new JButton("Cancel");

		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		buttonPanel.add(button);
		
		getContentPane().add(buttonPanel, NLConstraint.rc(9, 1, ""));
		
		pack();
		
		// Only the location is taken from the computed bounds; the packed size is kept.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setLocation(bounds.x, bounds.y);
		// Modal, so this call blocks until one of the handlers calls dispose.
		setVisible(true);
	}
	
	/**
	 * Builds the label of the empty array for the radio button; any type outside the fifteen
	 * constants gets "???".
	 */
	private String getEmptyArrayType() {
		if(intArrayClass.equals(type)) {
			return "int[0]";
		}
		else if(charArrayClass.equals(type)) {
			return "char[0]";
		}
		else if(byteArrayClass.equals(type)) {
			return "byte[0]";
		}
		else if(shortArrayClass.equals(type)) {
			return "short[0]";
		}
		else if(longArrayClass.equals(type)) {
			return "long[0]";
		}
		else if(floatArrayClass.equals(type)) {
			return "float[0]";
		}
		else if(doubleArrayClass.equals(type)) {
			return "double[0]";
		}
		else if(stringArrayClass.equals(type)) {
			return "String[0]";
		}
		else if(integerArrayClass.equals(type)) {
			return "Integer[0]";
		}
		else if(characterArrayClass.equals(type)) {
			return "Character[0]";
		}
		else if(byteObjArrayClass.equals(type)) {
			return "Byte[0]";
		}
		else if(shortObjArrayClass.equals(type)) {
			return "Short[0]";
		}
		else if(longObjArrayClass.equals(type)) {
			return "Long[0]";
		}
		else if(floatObjArrayClass.equals(type)) {
			return "Float[0]";
		}
		else if(doubleObjArrayClass.equals(type)) {
			return "Double[0]";
		}
		
		// should never happen
		return "???";
	}
	
	/** Uses the temp array to retrieve result */
	private String[] getResult() {
		return model.getResult();
	}
	
	/**
	 * Maps grid cells to indices in dialog.data and replaces that array whenever its length
	 * changes, firing a full data-changed event each time.
	 */
	static class OneDimTableModel extends AbstractTableModel {
		final OneDimArrayEditorDialog dialog;
		
		OneDimTableModel(OneDimArrayEditorDialog dialog) {
			this.dialog = dialog;
		}
		
		void addValue() {
			// Ends any edit first so that the typed value lands in the old array before it is
			// copied.
			if(dialog.table.isEditing())
				dialog.table.getCellEditor().stopCellEditing();
			
			String[] temp = new String[dialog.data.length + 1];
			
			System.arraycopy(dialog.data, 0, temp, 0, dialog.data.length);
			
			dialog.data = temp;
			
			// A new primitive element starts as "", an object element as null, matching how
			// setValueAt treats empty input.
			if(Utilities.isPrimitiveArrayType(dialog.type))
				dialog.data[dialog.data.length -1] = "";
			else
				dialog.data[dialog.data.length -1] = null;
			
			this.fireTableDataChanged();
			
			int index = dialog.data.length - 1;
			
			// Selects the new element; for example, growing to 9 elements gives index 8, so row 1,
			// column 1.
			int r = index / dialog.COLUMN_COUNT;
			int c = index % dialog.COLUMN_COUNT + 1;
			
			dialog.table.getSelectionModel().setSelectionInterval(r, r);
			dialog.table.getColumnModel().getSelectionModel().setSelectionInterval(c, c);
			dialog.table.requestFocusInWindow();
		}
		
		void insertValue() {
			int c = dialog.table.getSelectedColumn();
			int r = dialog.table.getSelectedRow();
			int index = r * dialog.COLUMN_COUNT + c - 1;
			
			// Guards against a selection past the end of the array, where there is no element to
			// insert before.
			if(dialog.data.length <= index) {
				return;
			}
			
			if(dialog.table.isEditing())
				dialog.table.getCellEditor().stopCellEditing();
			
			String[] temp = new String[dialog.data.length + 1];
			
			System.arraycopy(dialog.data, 0, temp, 0, index);
			// Shifts elements from index onward one place right; the new slot gets "" for every
			// type, and the selection stays on the same cell, which now shows it.
			System.arraycopy(dialog.data, index, temp, index + 1, dialog.data.length - index);
			
			dialog.data = temp;
			dialog.data[index] = "";
			
			this.fireTableDataChanged();
			
			dialog.table.getSelectionModel().setSelectionInterval(r, r);
			dialog.table.getColumnModel().getSelectionModel().setSelectionInterval(c, c);
		}
		
		void removeValue() {
			int c = dialog.table.getSelectedColumn();
			int r = dialog.table.getSelectedRow();
			int index = r * dialog.COLUMN_COUNT + c - 1;
			
			if(dialog.data.length <= index) {
				return;
			}
			
			if(dialog.table.isEditing())
				dialog.table.getCellEditor().stopCellEditing();
			
			String[] temp = new String[dialog.data.length - 1];
			
			System.arraycopy(dialog.data, 0, temp, 0, index);
			// Shifts everything after index one place left, dropping the selected element.
			System.arraycopy(dialog.data, index + 1, temp, index, dialog.data.length - index -1);
			
			dialog.data = temp;
			
			this.fireTableDataChanged();
			
			// Nothing is left to select once the array is empty.
			if(dialog.data.length == 0)
				return;
			
			// Set new valid selection
			if(index == dialog.data.length) {
				// If the removed element was the last one, the selection moves back one cell.
				// Example: 10 elements, remove index 9 at row 1, column 2, and column 1 is
				// selected. With 9 elements and index 8 at row 1, column 1, it moves to row 0,
				// column 8.
				if(c > 1) {
					c--;
				}
				else if(r > 0) {
					r--;
					c = dialog.COLUMN_COUNT;
				}
			}
			
			dialog.table.getSelectionModel().setSelectionInterval(r, r);
			dialog.table.getColumnModel().getSelectionModel().setSelectionInterval(c, c);
		}
		
		public Class getColumnClass(int columnIndex) {
			return java.lang.String.class;
		}
		
		public int getColumnCount() {
			// Eight value columns plus the label column, so 9 in total.
			return dialog.COLUMN_COUNT + 1;
		}
		
		public int getRowCount() {
			
			// Keeps one label row when the array is empty; none of its cells is editable.
			if(dialog.data.length == 0)
				return 1;
			
			// Rounds up: 17 elements give 2 + 1 = 3 rows, 16 give exactly 2.
			return dialog.data.length / dialog.COLUMN_COUNT + (dialog.data.length % dialog.COLUMN_COUNT != 0 ?
					1 : 0);
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			int index = rowIndex * dialog.COLUMN_COUNT + columnIndex -1;
			
			if(columnIndex > 0 && index < dialog.data.length)
				return true;
			
			return false;
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			if(columnIndex == 0) {
				// Row 2 gives "[16 ... 23]"; the label shows a full row's range even when the last
				// row is only partly filled.
				int col = rowIndex * dialog.COLUMN_COUNT;
				StringBuffer buf = new StringBuffer("[");
				buf.append(col);
				buf.append(" ... ");
				buf.append(col + dialog.COLUMN_COUNT -1);
				buf.append("]");
				return buf.toString();
			}
			
			int index = rowIndex * dialog.COLUMN_COUNT + columnIndex - 1;
			
			if(dialog.data.length > index) {
				return dialog.data[index];
			}
			
			return null;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			int index = rowIndex * dialog.COLUMN_COUNT + columnIndex - 1;
			char c;
			
			// Grows the array to index + 1; any slots skipped in between stay null.
			if(dialog.data.length <= index) {
				// Resize array
				String[] temp = new String[index + 1];
				
				System.arraycopy(dialog.data, 0, temp, 0, dialog.data.length);
				dialog.data = temp;
			}
			
			// For object arrays, an empty field becomes null. For primitive numeric types, ""
			// falls through and fails its parse below, so it is stored as "0" or "0.0".
			if("".equals(aValue) && !Utilities.isPrimitiveArrayType(dialog.type)) {
				dialog.data[index] = null;
				this.fireTableDataChanged();
				return;
			}
			
			if(charArrayClass.equals(dialog.type) || characterArrayClass.equals(dialog.type)) {
				String s = ((String) aValue).trim();
				
				// "#65" is stored as "A (65)". The cast keeps the low 16 bits, so "#65601" also
				// gives code 65. A non-numeric suffix returns without storing, so the cell keeps
				// its old value.
				if(s.startsWith("#") && s.length() > 1) {
					try {
						int i = Integer.parseInt(s.substring(1));
						c = (char) i;
						aValue = new StringBuffer().append(c).append(" (").append((int) c).append(")").toString();
					}
					catch(NumberFormatException e) {
						return;
					}
				}
				else if(s.length() > 0) {
					// Without '#', only the first character is kept, so "xyz" becomes "x (120)".
					c = s.charAt(0);
					aValue = new StringBuffer().append(c).append(" (").append((int) c).append(")").toString();
				}
			}
			else if(intArrayClass.equals(dialog.type) || integerArrayClass.equals(dialog.type)) {
				// Parsing here only validates: valid text is stored as typed, and anything
				// unparsable, including out-of-range values such as "300" for byte, becomes "0".
				try {
					Integer.parseInt((String) aValue);
				}
				catch(NumberFormatException e) {
					aValue = "0";
				}
			}
			else if(byteArrayClass.equals(dialog.type) || byteObjArrayClass.equals(dialog.type)) {
				try {
					Byte.parseByte((String) aValue);
				}
				catch(NumberFormatException e) {
					aValue = "0";
				}
			}
			else if(shortArrayClass.equals(dialog.type) || shortObjArrayClass.equals(dialog.type)) {
				try {
					Short.parseShort((String) aValue);
				}
				catch(NumberFormatException e) {
					aValue = "0";
				}
			}
			else if(longArrayClass.equals(dialog.type) || longObjArrayClass.equals(dialog.type)) {
				try {
					Long.parseLong((String) aValue);
				}
				catch(NumberFormatException e) {
					aValue = "0";
				}
			}
			else if(floatArrayClass.equals(dialog.type) || floatObjArrayClass.equals(dialog.type)) {
				try {
					// Float and Double parsing accept forms such as "1e3" and surrounding blanks,
					// and the original text is kept as typed.
					Float.parseFloat((String) aValue);
				}
				catch(NumberFormatException e) {
					aValue = "0.0";
				}
			}
			else if(doubleArrayClass.equals(dialog.type) || doubleObjArrayClass.equals(dialog.type)) {
				try {
					Double.parseDouble((String) aValue);
				}
				catch(NumberFormatException e) {
					aValue = "0.0";
				}
			}
			
			// A null value is stored as the empty string.
			dialog.data[index] = aValue == null ? "" : aValue.toString();
			
			this.fireTableDataChanged();
		}
		
		String[] getResult() {
			// Returns the live array, so later edits through the model would also show up in it.
			return dialog.data;
		}
	}
	
	/**
	 * Shades the label column and the cells past the end of the array with the "control" colour,
	 * and draws value cells with the usual selection and focus colours.
	 */
	static class DefaultRenderer extends DefaultTableCellRenderer {
		Color bg;
		final OneDimArrayEditorDialog dialog;
		
		/**
		 * @see DefaultTableCellRenderer#DefaultTableCellRenderer()
		 */
		public DefaultRenderer(OneDimArrayEditorDialog dialog) {
			this.dialog = dialog;
			
			// Only String[] and char[] keep the default alignment; every other type, Character[]
			// included, is right-aligned.
			boolean leftAlign = stringArrayClass.equals(dialog.type);
			
			if(!leftAlign)
				leftAlign = charArrayClass.equals(dialog.type);
			
			if(!leftAlign)
				this.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			
			// Uses the same index formula as the model, so the label column (column 0) and cells
			// past the end get the control colour.
			int index = row * dialog.COLUMN_COUNT + (column - 1);
			
			if(column == 0 || index >= dialog.data.length) {
				// Row headers and empty cells
				setForeground(table.getForeground());
				
				// The "control" colour is looked up once and cached for this renderer's lifetime.
				if(bg == null)
					bg = UIManager.getColor("control");
				
				setBackground(bg);
			}
			else if(isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			
			if(hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				
				// Only focused editable cells get the focus colours; a focused label or empty cell
				// keeps the control background.
				if(table.isCellEditable(row, column)) {
					setForeground(UIManager.getColor("Table.focusCellForeground"));
					setBackground(UIManager.getColor("Table.focusCellBackground"));
				}
			}
			else {
				setBorder(noFocusBorder);
			}
			
			setFont(table.getFont());
			
			setText((value == null) ? "" : value.toString());
			
			return this;
		}
	}
	
	/**
	 * Array classes looked up by their binary names in the static block; equals against these
	 * decides every type-specific branch.
	 */
	static Class charArrayClass;
	static Class characterArrayClass;
	static Class stringArrayClass;
	static Class byteArrayClass;
	static Class byteObjArrayClass;
	static Class shortArrayClass;
	static Class shortObjArrayClass;
	static Class intArrayClass;
	static Class integerArrayClass;
	static Class longArrayClass;
	static Class floatArrayClass;
	static Class doubleArrayClass;
	static Class longObjArrayClass;
	static Class floatObjArrayClass;
	static Class doubleObjArrayClass;
	
	static {
		try {
			charArrayClass = Class.forName("[C");
			characterArrayClass = Class.forName("[Ljava.lang.Character;");
			stringArrayClass = Class.forName("[Ljava.lang.String;");
			byteArrayClass = Class.forName("[B");
			byteObjArrayClass = Class.forName("[Ljava.lang.Byte;");
			shortArrayClass = Class.forName("[S");
			shortObjArrayClass = Class.forName("[Ljava.lang.Short;");
			intArrayClass = Class.forName("[I");
			integerArrayClass = Class.forName("[Ljava.lang.Integer;");
			longArrayClass = Class.forName("[J");
			floatArrayClass = Class.forName("[F");
			doubleArrayClass = Class.forName("[D");
			longObjArrayClass = Class.forName("[Ljava.lang.Long;");
			floatObjArrayClass = Class.forName("[Ljava.lang.Float;");
			doubleObjArrayClass = Class.forName("[Ljava.lang.Double;");
		}
		catch(ClassNotFoundException e) {
			// Rethrown as an Error so that a failed lookup stops the class from initialising.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
