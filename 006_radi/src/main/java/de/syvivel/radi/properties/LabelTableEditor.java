/*
 * A modal dialog that edits a map from integer values to labels, each with text and a foreground
 * color, and returns the result through showDialog. The constructor copies the input labels into a
 * LabelTableModel. That model keeps keys and labels in two parallel vectors sorted by key, plus
 * one trailing blank row for entering a new label. setupUI then builds the layout and shows the
 * dialog, blocking until a button disposes it. Cell edits flow from LabelTable's per-column
 * editors into setValueAt, and a click in the remove column deletes a row.
 * getJavaInitializationString flattens such a map into comma-separated triples.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.ColorSelector;
import de.syvivel.radi.DigitDocument;
import de.syvivel.radi.GUI;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class LabelTableEditor extends JDialog {
	/**
	 * Last screen position of any instance. It is static and updated on every move, so the next
	 * dialog opens where the previous one was left.
	 */
	static Point location;
	private static final Color[] colors = {Color.BLACK,
		Color.BLUE,
		Color.CYAN,
		Color.DARK_GRAY,
		Color.GRAY,
		Color.GREEN,
		Color.LIGHT_GRAY,
		Color.MAGENTA,
		Color.ORANGE,
		Color.PINK,
		Color.RED,
		Color.WHITE,
		Color.YELLOW};
	
	// the result of this dialog: null, if cancelled, or the edited labels,
	// if OK button was pressed
	private Dictionary result;
	LabelTableModel labelTableModel;
	// contains labelTableModel to display its content
	private JTable labelTable;
	private GUI gui;
	private Color defaultLabelForeground;
	// the number input to create standard labels
	private JTextField increment;
	
	/**
	 * Private, so callers go through showDialog; because the dialog is modal and setupUI makes it
	 * visible, this constructor returns only after the dialog is disposed.
	 */
	private LabelTableEditor(GUI gui, Dictionary data) {
		super(gui, "Label Table Editor", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});

		this.gui = gui;
		
		// The look-and-feel default foreground of a plain label; the model shows it for rows that
		// have a value but no label yet.
		defaultLabelForeground = new JLabel().getForeground();
		
		// Each value is cast to JLabel and copied into a new JLabel with the same text and
		// foreground, so table edits never touch the caller's labels and Cancel leaves them
		// unchanged; keys are reused as they are.
		Dictionary copy = new Hashtable();
		Enumeration e = data.keys();
		
		while(e.hasMoreElements()) {
			Object key = e.nextElement();
			
			JLabel v1 = (JLabel)data.get(key);
			JLabel v2 = new JLabel(v1.getText());
			v2.setForeground(v1.getForeground());
			
			copy.put(key, v2);
		}
		
		labelTableModel = new LabelTableModel(this, copy);
		
		setupUI();
	}
	
	/**
	 * The result is null after Cancel or closing the window, a one-entry Hashtable mapping the
	 * Integer increment to "standard" for standard labels, or after OK a Hashtable from Integer to
	 * new JLabel copies.
	 */
	public static Dictionary showDialog(GUI gui, Dictionary data) {
		LabelTableEditor dialog = new LabelTableEditor(gui, data);
		
		return dialog.result;
	}
	
	private void setupUI() {
		int[] x = {4, 0, 4, 0, 4};
		int[] y = {2, 0, 6, 0, 8, 0, 20, 0, 8, 0, 8, 0, 18, 0, 8};
		NewLayout nl = new NewLayout(x, y);
		
		nl.setColumnWeight(3, 1);
		
		getContentPane().setLayout(nl);
		
		String info = "<html>You can create standard labels where <b><font color=\"#596E80\">Increment</font></b> means:"
			+ "<br>Create a label every <b><font color=\"#596E80\">increment</font></b> units.";
		
		getContentPane().add(new InfoPanel(info), NLConstraint.rcwh(1, 1, 3, 1));
		getContentPane().add(new BoldLabel("Increment:"), NLConstraint.rc(3, 1, "l"));
		
		// incremental
		increment = new RevertableTextField("10", 3);
		// Replacing the document drops the text given to the constructor, so "10" is set again
		// afterwards and passes through DigitDocument.
		increment.setDocument(new DigitDocument());
		increment.setText("10");
		
		getContentPane().add(increment, NLConstraint.rc(3, 3, "l"));
		
		JButton b = new JButton("Create standard labels");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sign for Standard
				result = new Hashtable();
				
				try {
					// An empty field or a number beyond the int range makes parseInt throw; result
					// is then reset to null and the dialog stays open. With "25" the result is {25
					// -> "standard"}.
					int val = Integer.parseInt(increment.getText());
					result.put(new Integer(val), "standard");
					dispose();
				} catch (NumberFormatException e1) {
					result = null;
				}
			}
		});
		
		getContentPane().add(b, NLConstraint.rc(5, 3, "l"));
		
		getContentPane().add(new JSeparator(JSeparator.HORIZONTAL), NLConstraint.rcwh(6, 1, 3, 1, "lr"));
		
		info = "<html>To create custom labels, provide an integer value in the"
			+ "<br><b><font color=\"#596E80\">Value</font></b> column and enter a string in the <b><font color=\"#596E80\">Text</font></b> column."
			+ "<br>Optionally you can set the label's foreground color.";
		
		getContentPane().add(new InfoPanel(info), NLConstraint.rcwh(7, 1, 3, 1));
		
		// Column selection together with single selection lets the user select exactly one cell.
		labelTable = new LabelTable(this, labelTableModel);
		labelTable.setColumnSelectionAllowed(true);
		labelTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		labelTable.setRowHeight(18);
		labelTable.setPreferredScrollableViewportSize(new Dimension(290, 200));
		
		JScrollPane sp = new JScrollPane(labelTable);
		sp.setPreferredSize(new Dimension(300, 220));
		getContentPane().add(sp, NLConstraint.rcwh(9, 1, 3, 1));
		
		b = new JButton("Clear Table");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				labelTableModel.clearTable();
			}
		});

		getContentPane().add(b, NLConstraint.rcwh(11, 1, 3, 1, "l"));
		
		// Separator
		getContentPane().add(
				new JSeparator(JSeparator.HORIZONTAL),
				NLConstraint.rcwh(12, 0, 5, 1, "lr"));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		
		b = new JButton("OK");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Commits an open cell edit first, otherwise a value still being typed would be
				// missing from the result.
				if(labelTable.isEditing())
					labelTable.getCellEditor().stopCellEditing();
				
				result = labelTableModel.getResult();
				dispose();
			}
		});
		
		getRootPane().setDefaultButton(b);
		
		p.add(b);
		
		b = new JButton("Cancel");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		
		p.add(b);
		
		getContentPane().add(p, NLConstraint.rcwh(13, 1, 3, 1, ""));
		
		pack();
		
		// Reuses the remembered position; only a first dialog is placed by
		// GUI.getOptimalDialogBounds for its packed size.
		if(location != null)
			setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());

			setLocation(bounds.x, bounds.y);
		}
		
		setResizable(false);
		// Blocks here until dispose, since the dialog is modal.
		setVisible(true);
	}
	
	/**
	 * Writes each entry as value,text,rgb, with commas between entries and none after the last.
	 * getRGB packs alpha into the top byte, so value 5 with text "a" in opaque black gives
	 * "5,a,-16777216". Order follows the Dictionary enumeration, not key order, and keys must be
	 * Integer and values JLabel.
	 */
	public static String getJavaInitializationString(Dictionary data) {
		StringBuffer buff = new StringBuffer();
		int index = 0;
		Enumeration e = data.keys();
		
		while (e.hasMoreElements()) {
			Integer key = (Integer)e.nextElement();
			JLabel label = (JLabel)data.get(key);
			Color c = label.getForeground();
			buff.append(key.intValue() + ",");
			buff.append(label.getText() + ",");
			// Alpha channel should be included!
			buff.append(c.getRGB());
			
			index++;
			
			// index counts the entries written so far, so the separator is left out only after the
			// final one.
			if(index < data.size())
				buff.append(",");
		}
		
		return buff.toString();
	}
	
	/**
	 * Table over LabelTableModel that returns one shared editor or renderer per column and turns
	 * column 3 into a clickable remove link.
	 */
	static class LabelTable extends SelfResizingTable {
		private JPopupMenu popup;
		private final IntegerEditor integerEditor;
		private final StringEditor stringEditor;
		private final ColorRenderer colorRenderer;
		private final ColorEditor colorEditor;
		private final HTMLLabelRenderer htmlLabelRenderer;
		final LabelTableEditor dialog;
		
		public LabelTable(LabelTableEditor dialog, TableModel model) {
			super(model, 3);
			
			this.dialog = dialog;
			integerEditor = new IntegerEditor(dialog);
			stringEditor = new StringEditor(dialog);
			colorRenderer = new ColorRenderer(dialog);
			colorEditor = new ColorEditor(dialog);
			htmlLabelRenderer = new HTMLLabelRenderer(dialog);
	
			addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// Any click released in column 3 removes that row; below the last row
					// rowAtPoint gives -1, which removeRow ignores.
					int col = columnAtPoint(e.getPoint());
					
					if(col == 3) {
						// "delete"
						dialog.labelTableModel.removeRow(rowAtPoint(e.getPoint()));
					}
				}
			});
	
			addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					// A hand cursor over the remove column marks it as a link.
					if(columnAtPoint(e.getPoint()) == 3)
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					else
						setCursor(Cursor.getDefaultCursor());
				}
			});
		}
		
		// Overridden
		public TableCellEditor getCellEditor(int row, int column) {
			// Column 3 gets no editor; the model also reports it as not editable, so the table
			// does not ask for one there.
			switch(column) {
			case 0:
				return integerEditor;
			case 1:
				return stringEditor;
			case 2:
				return colorEditor;
			default:
				return null;
			}
		}
		
		// Overridden
		public TableCellRenderer getCellRenderer(int row, int column) {
			// Column 3 shows the HTML link without selection colors and column 2 a color swatch;
			// the rest use the defaults for their column class.
			if(column == 3)
				// "removable"
				return htmlLabelRenderer;
			else if(column == 2)
				return colorRenderer;
			else
				return super.getCellRenderer(row, column);
		}
	}
	
	/**
	 * Stores values and labels in two vectors indexed by row instead of in DefaultTableModel's own
	 * data. Rows past the end of a vector count as empty, and one row beyond both serves for
	 * entering a new label.
	 */
	static class LabelTableModel extends DefaultTableModel {
		private Vector keys;
		private Vector labels;
		private String[] names = {"Value", "Text", "Foreground", ""};
		
		/** The link text shown in the "remove" column */
		private final String removeString = "<html><u><font color=\"#0000ff\">remove</u>";
		final LabelTableEditor dialog;
		
		// Created only by LabelTableEditor
		LabelTableModel(LabelTableEditor dialog, Dictionary data) {
			super();
			
			this.dialog = dialog;
			keys = new Vector();
			labels = new Vector();
			
			if(data != null) {
				Enumeration e = data.keys();
						
				while (e.hasMoreElements()) {
					Object key = e.nextElement();
					keys.add(key);
				}
				
				// Sorting needs mutually comparable keys such as Integer; labels are added
				// afterwards in the same order, so index i pairs key i with its label.
				Collections.sort(keys);
				
				Iterator ii = keys.iterator();
				
				while(ii.hasNext()) {
					Object key = ii.next();
					labels.add(data.get(key));
				}
			}
		}
		
		public int getRowCount() {
			// keys is still null while the DefaultTableModel constructor runs, before this
			// constructor's body assigns it, so any call made then sees zero rows.
			if(keys == null)
				return 0;
			
			// for "add row" 		
			return keys.size() + 1;
		}
		
		public int getColumnCount() {
			return names.length;
		}
		
		public String getColumnName(int column) {
			return names[column];
		}
		
		// Overridden
		public Class getColumnClass(int column) {
			switch(column) {
			case 0:
				return Integer.class;
			case 1:
				return String.class;
			case 2:
				return Color.class;
			case 3:
				return String.class;
			default:
				return Object.class;
			}
		}
	
		// Overridden
		public boolean isCellEditable(int row, int column) {
			// No editor for "delete" column
			if(column < 3)
				return true;
			else
				return false;
		}
		
		// Overridden
		public Object getValueAt(int row, int column) {
			// A row beyond both vectors yields null, "", null and null, so the entry row shows no
			// swatch and no remove link.
			switch(column) {
			case 0:
				if(row >= keys.size())
					return null;
				
				return keys.get(row);
			case 1:
				if(row >= labels.size())
					return "";
				
				JLabel label = (JLabel)labels.get(row);
				return label.getText();
			case 2:
				// A row that has a value but no label yet shows the default label foreground.
				if(row >= labels.size() && row >= keys.size())
					return null;
				
				if(row < labels.size()) {
					label = (JLabel)labels.get(row);
					
					return label.getForeground();
				} else {
					return dialog.defaultLabelForeground;
				}
			case 3:
				if(row >= labels.size() && row >= keys.size())
					return null;
				
				return removeString;
			default:
				return null;
			}
		}
		
		// Overridden
		public void setValueAt(Object aValue, int row, int column) {
			// Each column writes only its own vector, and a row becomes complete once both a key
			// and a label exist at its index; rows are not re-sorted after an edit.
			switch(column) {
			case 0:
				// IntegerEditor returns null for unparsable input; the old value is kept and no
				// event fires.
				if(aValue == null)
					return;
				
				// On the entry row, row equals keys.size(), so the key is appended and a new blank
				// row appears; otherwise the key at row is replaced.
				if(row >= keys.size()) {
					keys.add(row, aValue);
				} else {
					keys.remove(row);
					keys.add(row, aValue);
				}
				
				break;
			case 1:
				// Empty text is ignored, so a label's text cannot be set to "".
				if("".equals(aValue))
					return;
				
				JLabel label = null;
				
				// A new label is appended, so it lands at index row when labels holds exactly row
				// entries.
				if(row >= labels.size()) {
					label = new JLabel();
					label.setText((String)aValue);
					labels.add(label);
				} else {
					label = (JLabel)labels.get(row);
					label.setText((String)aValue);
				}
				
				break;
			case 2:
				if(row >= labels.size()) {
					// Choosing a color before any text creates a label with the text "?".
					label = new JLabel("?");
					label.setForeground((Color)aValue);
					labels.add(label);
				} else {
					label = (JLabel)labels.get(row);
					label.setForeground((Color)aValue);
				}
				
				break;
			default:
				break;
			}
			
			// Refreshes the whole table, since the row count may have grown by one.
			fireTableDataChanged();
		}
		
		/** 
		 * Removes a row from the internal vectors. 
		 * 
		 * @param row The row to remove
		 */
		public void removeRow(int row) {
			if(row < 0)
				return;
			
			// Removing from both vectors shifts later keys and labels up together, so their
			// pairing is kept.
			if(keys.size() > row)
				keys.remove(row);
			
			if(labels.size() > row)
				labels.remove(row);
			
			fireTableRowsDeleted(row, row);
		}
		
		/** Clears the table. */
		void clearTable() {
			// Afterwards only the blank entry row is left.
			keys.removeAllElements();
			labels.removeAllElements();
			fireTableDataChanged();
		}
		
		/**
		 * @return The properties in a new table
		 */
		public Dictionary getResult() {
			// Only indices with both a non-null key and a label are copied, each into a new
			// JLabel, and keys without a label are dropped. If the same value was entered in two
			// rows, the later row's label replaces the earlier one in the Hashtable.
			Dictionary table = new Hashtable();
			
			for(int i = 0; i < keys.size(); i++) {
				if(i < labels.size() && keys.get(i) != null) {
					JLabel label = (JLabel)labels.get(i);

					JLabel newLabel = new JLabel(label.getText());
					newLabel.setForeground(label.getForeground());

					table.put(keys.get(i), newLabel);
				}
			}
			
			return table;
		}
	}

	/**
	 * Text editor for column 1; its text field is created on first use and reused for every later
	 * cell.
	 */
	static class StringEditor extends AbstractCellEditor  
		implements TableCellEditor, ActionListener {
		
		private RevertableTextField editor;
		final LabelTableEditor dialog;
		
		StringEditor(LabelTableEditor dialog) {
			super();
			
			this.dialog = dialog;
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			
			if(editor == null) {
				editor = new RevertableTextField((String)value);
				editor.addActionListener(this);
			} else
				editor.setText((String)value);
			
			return editor;
		}	
		
		public Object getCellEditorValue() {
			return editor.getText();
		}
		
		// Implementation of ActionListener

		/** Invoked when user presses Enter key. */
		public void actionPerformed(ActionEvent e) {
			// Ending the edit makes the table read getCellEditorValue and store it through
			// setValueAt.
			fireEditingStopped();
		}
	}
	
	static class IntegerEditor extends AbstractCellEditor  
		implements TableCellEditor, ActionListener {
		
		private RevertableTextField editor;
		final LabelTableEditor dialog;
		
		IntegerEditor(LabelTableEditor dialog) {
			super();
			
			this.dialog = dialog;
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			
			// The entry row has a null key, which is shown as empty text.
			String text = (value == null) ? "" : value.toString();
			
			if(editor == null) {
				editor = new RevertableTextField(text);
				editor.setHorizontalAlignment(JTextField.TRAILING);
				editor.addActionListener(this);
			} else
				editor.setText(text);
			
			return editor;
		}	
		
		/**
		 * "12" gives Integer 12. For unparsable text such as "" or "x", the field is reverted and
		 * parsed again, and null is returned if that also fails.
		 */
		public Object getCellEditorValue() {
			String s = editor.getText();
			
			try {
				return new Integer(Integer.parseInt(s));
			} catch(NumberFormatException e) {
				// no error message
				// try to revert
				editor.revert();
				
				try {
					return new Integer(Integer.parseInt(editor.getText()));
				} catch(NumberFormatException e1) {
					
				}
			}
			
			return null;
		}
		
		// Implementation of ActionListener

		/** Invoked when user presses Enter key. */
		public void actionPerformed(ActionEvent e) {
			fireEditingStopped();
		}
	}
	
	
	static class ColorEditor extends AbstractCellEditor  
		implements TableCellEditor, ActionListener {
		
		// guarantied to be not null and contain at least 1 color
		private JComboBox editor;
		final LabelTableEditor dialog;
		
		ColorEditor(LabelTableEditor dialog) {
			super();
			
			this.dialog = dialog;
			
			// A clone, so inserting at index 0 leaves ColorSelector's list unchanged. The entry at
			// index 0 is a placeholder that the renderer shows as "Edit..." and that opens a color
			// chooser.
			Vector v = (Vector)ColorSelector.getAllColors().clone();
			
			// Insert special case at index = 0
			v.add(0, Color.lightGray);
			
			editor = new JComboBox(v);
			
			editor.addActionListener(this);
			editor.setRenderer(new ColorComboRenderer(dialog));
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			
			// value is Color object
			editor.setSelectedItem(value);
			
			return editor;
		}	
		
		/**
		 * Picking entry 0 opens the chooser with the selected row's current color. The chosen
		 * color replaces the entry at index 0 while this listener is detached, so the model change
		 * does not reach actionPerformed and stop editing a second time; that color becomes the
		 * cell value.
		 */
		public Object getCellEditorValue() {
			if(editor.getSelectedIndex() == 0) {
				// Open color chooser
				Color c = (Color)dialog.labelTableModel.getValueAt(dialog.labelTable.getSelectedRow(), 2);
				
				Color result = ColorChooser.showColorChooser(GUI.theGUI, c);

				editor.removeActionListener(this);
				((MutableComboBoxModel)editor.getModel()).removeElementAt(0);
				((MutableComboBoxModel)editor.getModel()).insertElementAt(result, 0);
				editor.addActionListener(this);
				
				return result;
			}
			
			return editor.getSelectedItem();
		}

		// Implementation of ActionListener
		
		/** Invoked when user selects a color in the combo box. */
		public void actionPerformed(ActionEvent e) {
			// Any selection, entry 0 included, ends editing at once, which then calls
			// getCellEditorValue.
			fireEditingStopped();
		}
	}
	
	/**
	 * Shows only a swatch: setValue recolors its single shared ColorIcon instead of setting text.
	 */
	static class ColorRenderer extends DefaultTableCellRenderer {
		final LabelTableEditor dialog;
		
		ColorRenderer(LabelTableEditor dialog) {
			super();
			
			this.dialog = dialog;
			
			setHorizontalAlignment(CENTER);
			setVerticalAlignment(CENTER);
			setIcon(dialog.new ColorIcon(Color.BLACK));
		}
		
		public void setValue(Object value) {
			((ColorIcon)getIcon()).setColor((Color)value);
		}
	}
	
	/**
	 * An inner class, so it needs a dialog instance (dialog.new ColorIcon); a null color paints
	 * nothing.
	 */
	class ColorIcon implements Icon {
		private int width = 36;
		private int height = 13;
		private Color color;
		
		ColorIcon(Color c) {
			this.color = c;
		}
		
		ColorIcon(Color c, int w, int h) {
			this.color = c;
			this.width = w;
			this.height = h;
		}

		public int getIconHeight() {
			return height;
		}

		public int getIconWidth() {
			return width;
		}
		
		public void setColor(Color color) {
			this.color = color;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			if(color == null)
				return;
			
			g.setColor(color);
			g.fillRect(x, y, width, height);
			
			g.setColor(Color.BLACK);
			// drawRect covers one pixel more than its width and height, so a 36 by 13 icon is
			// outlined with drawRect(x, y, 35, 12) to stay inside the filled area.
			g.drawRect(x, y, width - 1, height - 1);
		}
	}
	
	/**
	 * One component renders every entry, so icon and text are set again on each call. Index 0 in
	 * the popup shows "Edit..." with no icon, while the closed combo is rendered with index -1 and
	 * shows the selected color's swatch.
	 */
	static class ColorComboRenderer extends DefaultListCellRenderer {
		private Icon icon;
		final LabelTableEditor dialog;
		
		ColorComboRenderer(LabelTableEditor dialog) {
			super();
			
			this.dialog = dialog;
			
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
			icon = dialog.new ColorIcon(Color.BLACK);
			
			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}
		
		public Component getListCellRendererComponent(JList list, 
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			setComponentOrientation(list.getComponentOrientation());
			
			if(isSelected) {
			    setBackground(list.getSelectionBackground());
			    setForeground(list.getSelectionForeground());
			} else {
			    setBackground(list.getBackground());
			    setForeground(list.getForeground());
			}

			if(index == 0) {
				// null icon
				setIcon(null);
				setText("Edit...");
			} else {
				// Restores the swatch after an "Edit..." entry removed it.
				if(getIcon() == null) {
					setText("");
					setIcon(icon);
				}
				
				((ColorIcon)getIcon()).setColor((Color)value);
			}

			return this;
		}
	}
	
	/**
	 * Renderer for the remove column: it resets the colors to the table's, so the link never shows
	 * the selection highlight, and drops the focus border.
	 */
	static class HTMLLabelRenderer extends DefaultTableCellRenderer {
		private final Color bg;
		final LabelTableEditor dialog;
		
		HTMLLabelRenderer(LabelTableEditor dialog) {
			super();
			
			this.dialog = dialog;
			bg = dialog.getContentPane().getBackground();
		}
		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			Component renderer = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
			
			renderer.setBackground(table.getBackground());
			renderer.setForeground(table.getForeground());
			
			if(renderer instanceof JComponent)
				((JComponent)renderer).setBorder(null);
			
			return renderer;
		}
	}
}
