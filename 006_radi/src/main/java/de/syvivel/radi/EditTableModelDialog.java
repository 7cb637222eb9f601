/*
 * Modal dialog that edits a working copy of a JTable's model and returns a preview table built on
 * it, or null when the user cancels or closes the window. The constructor reads fonts and colors
 * from the original table and wraps or copies its model into a RadiTableModel, then setupUI builds
 * the content and shows the dialog; because the dialog is modal, construction returns only after
 * dispose. A column definition table shows one row per column property and one column per data
 * column, plus a label column at index 0, so its column n stands for data column n-1. Per-column
 * settings live in 16-slot arrays in ColumnDefinitionModel and are mirrored into the
 * RadiTableModel on every change. After each change the data table's columns are rebuilt and
 * resetRenderers puts the stored renderers back on them. The doAction flag mutes the spinner and
 * radio listeners while code sets their values itself.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Each call to showDialog builds a new instance; the static fields below are shared by all
 * instances.
 */
public class EditTableModelDialog extends JDialog {

	/**
	 * Last screen position of any instance of this dialog, updated on every move, so the next
	 * dialog opens where the previous one was left.
	 */
	static Point location = null;
	
	/**
	 * Appearance of the edited table, overwritten by each constructor call; when the table has no
	 * header, the header values repeat the body values.
	 */
	public static Font tableFont = null;
	public static Font headerFont = null;
	public static Color fontColor = null;
	public static Color headerFontColor = null;
	public static Color gridColor = null;
	public static Color backColor = null;
	public static Color headerBackColor = null;
	
	/**
	 * One editor shared by the data table's String and Object columns.
	 */
	private final StringEditor stringEditor = new StringEditor(this);
	
	GUI gui = null;
	
	/**
	 * Source table, read for its appearance, renderers and editability; edits go to theModel
	 * instead.
	 */
	private JTable origTable = null;
	/**
	 * Working model behind the data table; setDefaultTable replaces it with a fresh 6 x 3 model.
	 */
	RadiTableModel theModel = null;
	private ColumnDefinitionModel columnDefinitionModel = null;

	private JTable titleTable = null;
	JTable dataTable = null;
	private JScrollPane dataSp = null;
	
	/**
	 * Placeholder icon that serves as the default value of Icon columns and that IconEditor
	 * compares against when it picks a start directory.
	 */
	private Object defaultIcon = Utilities.getRadiGIFIcon("missing");
	
	private JSpinner numCols = null;
	private JSpinner numRows = null;
	
	private JRadioButton radioJTable = null;
	JRadioButton radioSelfTable = null;
	
	private JCheckBox nullHeader = null;
	
	/**
	 * Cleared around setValue and setSelected calls made by the code, so the listeners below do
	 * not resize or retype the model a second time.
	 */
	private boolean doAction = true;
	
	// constructor
	private EditTableModelDialog(GUI gui, ComponentData componentData) {
		// The third argument makes the dialog modal, so setVisible(true) at the end of setupUI
		// blocks until dispose.
		super(gui, "TableModel Editor", true);
		
		// Closing the window nulls dataTable, so showDialog returns null just as it does after
		// Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				dataTable = null;
				dispose();
			}
		});
		
		// Only moves are recorded, not resizes; the size always comes from getOptimalDialogBounds.
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "edittablemodel", GUI.hs);
		
		this.gui = gui;
		// The component must be a JTable; any other component makes this cast throw
		// ClassCastException.
		origTable = (JTable)componentData.getComponent();
		tableFont = origTable.getFont();
		gridColor = origTable.getGridColor();
		fontColor = origTable.getForeground();
		backColor = origTable.getBackground();
		JTableHeader header = origTable.getTableHeader();
		
		// A table without a header borrows its body font and colors for the header fields.
		if(header != null) {
			headerFont = header.getFont();
			headerFontColor = header.getForeground();
			headerBackColor = header.getBackground();
		}
		else {
			headerFont = tableFont;
			headerFontColor = fontColor;
			headerBackColor = backColor;
		}
		
		// A RadiTableModel is taken through its copy(); any other model is wrapped in a new
		// RadiTableModel, with a second argument that is true unless the source is a
		// SelfResizingTable.
		if(origTable.getModel() instanceof RadiTableModel)
			theModel = ((RadiTableModel)origTable.getModel()).copy();
		else
			theModel = new RadiTableModel(origTable.getModel(), !(origTable instanceof SelfResizingTable));
		
		// Builds the content and also shows the dialog, so this call returns only after the dialog
		// is disposed.
		setupUI();
	}
	
	/**
	 * Returns the preview table, whose model holds the edits, or null after Cancel or a window
	 * close.
	 */
	public static JTable showDialog(GUI gui, ComponentData componentData) {
		EditTableModelDialog dlg = new EditTableModelDialog(gui, componentData);
		
		return dlg.dataTable;
	}
	
	/**
	 * Components sit in rows 3, 5, 7, 9, 11, 13 and 15 of column 1, with row 14 holding a
	 * separator across all three columns; the other rows and columns act as spacing.
	 */
	private void setupUI() {
		NewLayout layout = new NewLayout(
				new int[] {							// cols
						8,
						0,
						4,
					},
				new int[] {							// rows
						8,
						0,
						0,
						0,
		                16,
		                0,
						3,
		                0,
		                16,
		                0,
		                3,
		                0,
		                8,
		                0,
		                18,
		                0,
		                8
					}
			);
		
		// Only the data table's row and the content column get weight, so extra dialog space goes
		// to the data table.
		layout.setRowWeight(11, 1);
		layout.setColumnWeight(1, 1);
		
		getContentPane().setLayout(layout);
		
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		p.add(new BoldLabel("Number of rows:"));
		// Rows can range from 1 to 99 and start at the model's current count.
		numRows = new JSpinner(
				new SpinnerNumberModel(theModel.getRowCount(), 1, 99, 1)
			);
		
		// Changing rows keeps the column count; resetRenderers puts the stored column renderers
		// back onto the data table's columns.
		numRows.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if(!doAction)
					return;
				
				JSpinner sp = (JSpinner)e.getSource();
				int rows = ((Integer)sp.getValue()).intValue();
				theModel.resize(rows, theModel.getColumnCount());
				columnDefinitionModel.resetRenderers();
			}
		});
		
		p.add(numRows);
		
		p.add(new BoldLabel("  Number of columns:"));
		numCols = new JSpinner(
				new SpinnerNumberModel(theModel.getColumnCount(), 1, 16, 1)
			);
		
		// Column count can range from 1 to 16, matching the 16 slots of ColumnDefinitionModel.
		numCols.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if(!doAction)
					return;
				
				JSpinner sp = (JSpinner)e.getSource();
				int cols = ((Integer)sp.getValue()).intValue();
				// Automatic column creation is on only while the model resizes, so the data table
				// rebuilds its TableColumns for the new count; it is switched off again so that
				// the renderers set by resetRenderers stay on those columns.
				dataTable.setAutoCreateColumnsFromModel(true);
				theModel.resize(theModel.getRowCount(), cols);
				columnDefinitionModel.fireTableStructureChanged();
				columnDefinitionModel.resetRenderers();
				dataTable.setAutoCreateColumnsFromModel(false);
				theModel.fireTableDataChanged();
			}
		});
		
		p.add(numCols);
		getContentPane().add(p, NLConstraint.rc(3, 1));
		
		getContentPane().add(
				new BoldLabel("Column definitions"),
				NLConstraint.rc(5, 1)
			);
		
		JScrollPane sp = new JScrollPane();
		columnDefinitionModel = new ColumnDefinitionModel(this, theModel);
		// Column 0 of this table holds the row labels and is passed as the non-resizable column.
		titleTable = new ColumnDefinitionTable(this, sp, columnDefinitionModel, 0);
		titleTable.setCellSelectionEnabled(true);
		// The definition table has no header; its labels come from column 0 instead.
		titleTable.setTableHeader(null);
		// Width 300, with the height taken from the table itself so that all seven definition rows
		// stay visible.
		titleTable.setPreferredScrollableViewportSize(new Dimension(300, titleTable.getPreferredSize().height));
		sp.setViewportView(titleTable);
		
		getContentPane().add(sp, NLConstraint.rc(7, 1));
		
		p = new JPanel(new BorderLayout(32, 0));
		p.add(new BoldLabel("Table data"), BorderLayout.WEST);
		// The checkbox starts from the model's header flag and writes its new state back into the
		// model.
		nullHeader = new JCheckBox("Show table header", theModel.isShowTableHeader());
		nullHeader.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A header must be removed from both the table and the scroll pane's column header
				// view, or the scroll pane keeps showing it.
				if(!((AbstractButton)e.getSource()).isSelected()) {
					dataTable.setTableHeader(null);
					dataSp.setColumnHeaderView(null);
					theModel.setShowTableHeader(false);
					theModel.fireTableDataChanged();
				}
				else {
					// A new header is built on the data table's current column model, so it shows
					// the columns as they stand now.
					JTableHeader header = new JTableHeader(dataTable.getColumnModel());
					dataTable.setTableHeader(header);
					dataSp.setColumnHeaderView(header);
					theModel.setShowTableHeader(true);
					theModel.fireTableDataChanged();
				}
			}
		});
		
		p.add(nullHeader, BorderLayout.CENTER);
		
		getContentPane().add(p, NLConstraint.rc(9, 1, "l"));
		
		dataSp = new JScrollPane();
		// The preview table is a SelfResizingTable on the working model, passed -1 as its
		// non-resizable column.
		dataTable = new SelfResizingTable(dataSp, theModel, -1);
		dataTable.setName("dataTable");
		dataTable.setCellSelectionEnabled(true);
		// The preview copies the source table's look so that renderers appear as they will on the
		// real table.
		dataTable.setBackground(origTable.getBackground());
		dataTable.setForeground(origTable.getForeground());
		dataTable.setFont(origTable.getFont());
		dataTable.setGridColor(origTable.getGridColor());
		dataTable.setIntercellSpacing(origTable.getIntercellSpacing());
		dataTable.setSelectionBackground(origTable.getSelectionBackground());
		dataTable.setSelectionForeground(origTable.getSelectionForeground());
		dataTable.setShowHorizontalLines(origTable.getShowHorizontalLines());
		dataTable.setShowVerticalLines(origTable.getShowVerticalLines());
		dataTable.setRowHeight(origTable.getRowHeight());
		dataTable.setRowMargin(origTable.getRowMargin());
		// This must run before the header can be removed below, since getTableHeader returns null
		// after that. With reordering off, view column indexes match model indexes, which the
		// popup handlers and resetRenderers treat as the same.
		dataTable.getTableHeader().setReorderingAllowed(false);
		dataTable.setPreferredScrollableViewportSize(new Dimension(300, 128));
		dataTable.addMouseListener(new DataTableHandler(this));
		
		if(!theModel.isShowTableHeader())
			dataTable.setTableHeader(null);
		
		// Renderers come from the source table; Icon cells get a file-choosing editor and String
		// and Object cells the shared text editor.
		ComponentFactory.copyTableRenderers(origTable, dataTable);
		dataTable.setDefaultEditor(Icon.class, new IconEditor(this));
		dataTable.setDefaultEditor(String.class, stringEditor);
		dataTable.setDefaultEditor(Object.class, stringEditor);
		// From here on, model structure changes keep the existing TableColumns unless a caller
		// turns auto-creation on around them.
		dataTable.setAutoCreateColumnsFromModel(false);
		dataSp.setViewportView(dataTable);
		
		getContentPane().add(dataSp, NLConstraint.rc(11, 1));
		
		p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new BoldLabel("Table type:   "));
		
		ButtonGroup group = new ButtonGroup();
		// The JTable button starts selected when the model reports isJTable.
		radioJTable = new JRadioButton("JTable", theModel.isJTable());
		radioJTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!doAction)
					return;
				
				// With per-cell renderers present the user must confirm; answer 1 is "Cancel", and
				// CLOSED_OPTION covers a closed message box.
				if(theModel.hasCellRenderers()) {
					String msg = "You have defined one ore more renderers for individual cells.\n"
						+ "These renderers will be lost if you switch to 'JTable', (even if\n"
						+ "you cancel this dialog!).";
					
					Object[] options = { "Remove Renderers", "Cancel" };
					int answer = JOptionPane.showOptionDialog(
							gui,
							msg,
							"",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							options,
							options[1]
						);
					
					// Both cases select the SelfResizingTable button and leave the renderers and
					// the model's flag as they were.
					if(answer == 1 || answer == JOptionPane.CLOSED_OPTION) {
						radioSelfTable.setSelected(true);
						return;
					}
					else
						theModel.clearCellRenderers();
				}
				
				// The definition table is repainted because the Resizable row's renderer and
				// editability depend on which radio button is selected.
				theModel.setJTable(((AbstractButton)e.getSource()).isSelected());
				titleTable.repaint();
			}
		});
		
		group.add(radioJTable);
		p.add(radioJTable);
		
		radioSelfTable = new JRadioButton("SelfResizingTable", !theModel.isJTable());
		radioSelfTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!doAction)
					return;
				
				// Selecting SelfResizingTable sets the model's JTable flag to false.
				theModel.setJTable(!((AbstractButton)e.getSource()).isSelected());
				titleTable.repaint();
			}
		});
		
		group.add(radioSelfTable);
		p.add(radioSelfTable);
		getContentPane().add(p, NLConstraint.rc(13, 1));
		
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		// The separator spans all three outer columns in row 14.
		getContentPane().add(sep, NLConstraint.rcwh(14, 0, 3, 1, "lr"));
		
		// Buttons sit in columns 1, 3, 5 and 7; the weighted columns 2 and 8 absorb extra width,
		// and columns 3 and 5 (OK and Cancel) share one width.
		layout = new NewLayout(
				new int[] {							// cols
						64,
						0,
						16,
						0,
						4,
						0,
						16,
						0,
						48,
					},
				new int[] {							// rows
						0
					}
			);
		
		layout.setColumnWeight(2, 1);
		layout.setColumnWeight(8, 1);
		
		layout.addSameWidthClass(new int[] { 3, 5 });
		
		p = new JPanel(layout);
		
		JButton button = new JButton("Default Model");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDefaultTable();
			}
		});
		
		p.add(button, NLConstraint.rc(0, 1));
		
		button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A cell still being edited is committed first, so the typed text is not lost when
				// the dialog closes.
				if(dataTable.isEditing())
					dataTable.getCellEditor().stopCellEditing();
				
				// Copies each data column's editable flag from the definition model into the
				// working model.
				for(int col = 0; col < dataTable.getColumnCount(); col++) {
					theModel.setColumnEditable(col, ((Boolean)columnDefinitionModel.editableState[col]).booleanValue());
				}
				
				dispose();
			}
		});
		
		// OK is the default button, so Enter confirms the dialog.
		getRootPane().setDefaultButton(button);
		p.add(button, NLConstraint.rc(0, 3));
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null dataTable makes showDialog report that the dialog was cancelled.
				dataTable = null;
				dispose();
			}
		});
		
		p.add(button, NLConstraint.rc(0, 5));
		
		p.add(new HelpButton("edittablemodel"), NLConstraint.rc(0, 7));
		
		getContentPane().add(p, NLConstraint.rc(15, 1, "lr"));
		
		// The layout is packed first so that getWidth and getHeight below hold the packed size.
		pack();
		
		// Both tables are SelfResizingTables, since ColumnDefinitionTable extends it.
		int w1 = ((SelfResizingTable)dataTable).getPreferredWidth(); 
		int w2 = ((SelfResizingTable)titleTable).getPreferredWidth();
		int w3 = Math.max(w1, w2) + 32;
		
		// Width is the largest of the wider table plus 32, the packed width and 480; height is at
		// least 360. Example: tables 400 and 250 wide and a packed width of 450 give 432, then
		// 450, then 480.
		int w = Math.max(w3, getWidth());
		int h = Math.max(360, getHeight());
		
		w = Math.max(w, 480);
		
		// The remembered location wins over the suggested position; the suggested size is always
		// used.
		Rectangle bounds = GUI.getOptimalDialogBounds(new Dimension(w, h));
		
		if (location != null)
			setLocation(location);
		else
			setLocation(bounds.x, bounds.y);
		
		setSize(bounds.width, bounds.height);
		
		// Blocks here until OK, Cancel or a window close disposes the dialog.
		setVisible(true);
	}

	/**
	 * Replaces the working model with a fresh 6 x 3 RadiTableModel and resets all per-column
	 * settings.
	 */
	private void setDefaultTable() {
		theModel = new RadiTableModel(6, 3);
		
		// With doAction false the spinner listeners ignore these values, which describe the new
		// model and must not resize it; setSelected fires no ActionEvent anyway.
		doAction = false;
		numCols.setValue(new Integer(3));
		numRows.setValue(new Integer(6));
		radioJTable.setSelected(true);
		doAction = true;
		
		// setReferenceModel swaps dialog.theModel and resets the 16 slots before the definition
		// table redraws.
		columnDefinitionModel.setReferenceModel(theModel);
		columnDefinitionModel.fireTableStructureChanged();
		columnDefinitionModel.fireTableDataChanged();
		// Auto-creation is on around setModel, so the data table builds columns for the new model.
		dataTable.setAutoCreateColumnsFromModel(true);
		dataTable.setModel(theModel);
		dataTable.setAutoCreateColumnsFromModel(false);
	}
	
	/**
	 * Inserts a data column at index, before the column that was clicked.
	 */
	final void insertColumnAt(int index) {
		// The working model changes first; the definition arrays then shift on their own, and the
		// data table is rebuilt last. Example: with 3 columns, inserting at 1 gives 4 columns, the
		// spinner shows 4, and slot 1 starts at the defaults.
		theModel.insertColumnAt(index);
		columnDefinitionModel.insertColumnAt(index);
		dataTable.setAutoCreateColumnsFromModel(true);
		columnDefinitionModel.fireTableStructureChanged();
		columnDefinitionModel.resetRenderers();
		dataTable.setAutoCreateColumnsFromModel(false);
		theModel.fireTableDataChanged();
		// The spinner only shows the new count; its listener must not resize the model again.
		doAction = false;
		numCols.setValue(new Integer(theModel.getColumnCount()));
		doAction = true;
	}
	
	/**
	 * Mirror of insertColumnAt: the model drops the column, the definition arrays shift down, and
	 * the data table and spinner are refreshed.
	 */
	final void removeColumnAt(int index) {
		theModel.removeColumnAt(index);
		columnDefinitionModel.removeColumnAt(index);
		dataTable.setAutoCreateColumnsFromModel(true);
		columnDefinitionModel.fireTableStructureChanged();
		columnDefinitionModel.resetRenderers();
		dataTable.setAutoCreateColumnsFromModel(false);
		theModel.fireTableDataChanged();
		doAction = false;
		numCols.setValue(new Integer(theModel.getColumnCount()));
		doAction = true;
	}
	
	/**
	 * Plain 6 x 3 model, the same size as the one built by the "Default Model" button.
	 */
	public static TableModel getDefaultTableModel() {
		return new DefaultTableModel(6, 3);
	}
	
	/**
	 * Rows have fixed meanings taken from the model's row names: 0 title, 1 type, 2 default value,
	 * 3 editable, 4 resizable, 5 column renderer, 6 header renderer. Renderers and editors are
	 * chosen per row, and rows 1, 5 and 6 are changed only through popups.
	 */
	static class ColumnDefinitionTable extends SelfResizingTable {
		
		/**
		 * The popup that is open and the cell corner it was placed at, used to toggle it shut on a
		 * second click.
		 */
		JPopupMenu popup;
		private Point popupPoint;
		
		private final BoldLabelRenderer boldLabelRenderer;
		private final BooleanRenderer booleanRenderer;
		private final BooleanEditor booleanEditor;
		private final StringEditor stringEditor;
		private final TypeRenderer typeRenderer;
		private final IconEditor iconEditor;
		private final IconRenderer iconRenderer;
		private final DisabledLabelRenderer disabledLabelRenderer;
		private final CellRendererRenderer cellRendererRenderer;
		
		/**
		 * Class objects looked up on first use and cached for all instances.
		 */
		private static Class objectClass = null;
		private static Class booleanClass = null;
		private static Class iconClass = null;
		
		final EditTableModelDialog dialog;
		
		ColumnDefinitionTable(
				EditTableModelDialog dialog,
				Component parent,
				TableModel model,
				int nonResizableColumn
			)
		{
			super(parent, model, nonResizableColumn);
			this.dialog = dialog;
			
			boldLabelRenderer = new BoldLabelRenderer(dialog);
			booleanRenderer = new BooleanRenderer(dialog);
			booleanEditor = new BooleanEditor(dialog);
			stringEditor = new StringEditor(dialog);
			typeRenderer = new TypeRenderer(dialog);
			// dialog.columnDefinitionModel must already be set when this table is built, which
			// setupUI ensures by creating the model first.
			iconEditor = new IconEditor(dialog, dialog.columnDefinitionModel.getDefaultIcon());
			iconRenderer = new IconRenderer(dialog);
			disabledLabelRenderer = new DisabledLabelRenderer(dialog);
			cellRendererRenderer = new CellRendererRenderer(dialog);
			
			// Rows are made as tall as a combo box so the embedded editors fit.
			JComboBox combo = new JComboBox(new Object[] { "M" });
			setRowHeight(combo.getPreferredSize().height);
			
			// Popup triggers are checked on both press and release because platforms fire them on
			// different events.
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if(e.isPopupTrigger()) {
						showPopup(e.getPoint());
					}
					else if(e.getButton() == MouseEvent.BUTTON1 && columnAtPoint(e.getPoint()) > 0) {
						int row = rowAtPoint(e.getPoint());
						
						if(row == 1) { // col def table: show type popup
							int col = columnAtPoint(e.getPoint());
							showTypePopup(row, col);
						}
						else if(row == 5) { // col def table: show column cell renderer popup
							int col = columnAtPoint(e.getPoint());
							showColumnRendererPopup(row, col);
						}
						else if(row == 6) { // col def table: show header renderer popup
							int col = columnAtPoint(e.getPoint());
							showHeaderRendererPopup(row, col);
						}
					}
				}
				
				public void mouseReleased(MouseEvent e) {
					if(e.isPopupTrigger()) {
						showPopup(e.getPoint());
					}
				}
			});
		}
		
		/**
		 * Offers Insert and Remove for the data column under the point.
		 */
		final void showPopup(Point p) {
			// Subtracting 1 turns the table column into a data column index; the label column
			// gives -1 and a point outside any column gives -2, and both return.
			final int col = columnAtPoint(p) - 1;
			
			if(col < 0)
				return;
			JPopupMenu menu = new JPopupMenu();
			
			// Insert is offered only below 16 columns, the capacity of the definition arrays.
			if(dialog.theModel.getColumnCount() < 16) {
				JMenuItem item = new JMenuItem("Insert Column");
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.insertColumnAt(col);
					}
				});
				
				menu.add(item);
			}

			JMenuItem item = new JMenuItem("Remove Column");
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.removeColumnAt(col);
				}
			});
			
			menu.add(item);
			menu.show(this, p.x, p.y);
		}
		
		/**
		 * Opens a three-item type chooser just below the cell; a second click on the same cell
		 * while it is open closes it.
		 */
		final void showTypePopup(int row, int col) {
			Rectangle r = getCellRect(row, col, true);
			
			// Placed one pixel below the cell's bottom edge.
			final Point p = new Point(r.x, r.y + r.height + 1);
			
			if(popup != null && popup.isShowing() && p.equals(popupPoint)) {
				popup.setVisible(false);
				return;
			}
			
			popupPoint = p;
			Object value = getValueAt(row, col);
						
			popup = new JPopupMenu();
			JCheckBoxMenuItem check = null;
			// Each item is checked when the column's current type equals its class.
			Class cls = objectClass;
			
			if(cls == null) {
				try {
					cls = Class.forName("java.lang.Object");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				objectClass = cls;
			}
			
			check = new JCheckBoxMenuItem("Object", value.equals(cls));
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Class cls = objectClass;
					
					if(cls == null) {
						try {
							cls = Class.forName("java.lang.Object");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						objectClass = cls;
					}

					// Goes through ColumnDefinitionModel.setValueAt row 1, which retypes the
					// column and clears its column renderer.
					setValueAt(cls, row, col);
					
					popup.setVisible(false);
				}
			});
			
			popup.add(check);
			
			cls = booleanClass;
			
			if(cls == null) {
				try {
					cls = Class.forName("java.lang.Boolean");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				booleanClass = cls;
			}
			
			check = new JCheckBoxMenuItem("Boolean", value.equals(cls));
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Class cls = booleanClass;
					
					if(cls == null) {
						try {
							cls = Class.forName("java.lang.Boolean");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						booleanClass = cls;
					}
					
					setValueAt(cls, row, col);
					popup.setVisible(false);
				}
			});
			
			popup.add(check);
			
			cls = iconClass;
			
			if(cls == null) {
				try {
					cls = Class.forName("javax.swing.Icon");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				iconClass = cls;
			}
			
			check = new JCheckBoxMenuItem("Icon", value.equals(cls));
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Class cls = iconClass;
					
					if(cls == null) {
						try {
							cls = Class.forName("javax.swing.Icon");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						iconClass = cls;
					}
					
					setValueAt(cls, row, col);
					popup.setVisible(false);
				}
			});
			
			popup.add(check);
			
			popup.show(this, p.x, p.y);
		}
		
		/**
		 * Offers Default or Custom for the column's renderer; Icon columns get no popup, and any
		 * open popup closes instead.
		 */
		final void showColumnRendererPopup(int row, int col) {
			Object type = getValueAt(1, col);
			Rectangle r = getCellRect(row, col, true);
			
			final Point p = new Point(r.x, r.y + r.height + 1);
			
			// An open popup closes when the same cell is clicked again, or when the clicked column
			// is of type Icon.
			if(popup != null && popup.isShowing()) {
				if(p.equals(popupPoint)) {
					popup.setVisible(false);
					return;
				}
				
				Class iconCls = iconClass;
				
				if(iconCls == null) {
					try {
						iconCls = Class.forName("javax.swing.Icon");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					
					iconClass = iconCls;
				}
				
				if(iconCls.equals(type)) {
					popup.setVisible(false);
					return;
				}
			}
			
			Class iconCls = iconClass;
			
			if(iconCls == null) {
				try {
					iconCls = Class.forName("javax.swing.Icon");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				iconClass = iconCls;
			}
			
			// Icon columns have no column renderer to choose.
			if(iconCls.equals(type))
				return;
			
			popupPoint = p;
			Object value = getValueAt(row, col);
			popup = new JPopupMenu();
			JCheckBoxMenuItem check = null;
			
			// "Default" stores null, which resetRenderers turns back into the table's own
			// renderer.
			check = new JCheckBoxMenuItem("Default", (value == null));
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setValueAt(null, row, col);
					popup.setVisible(false);
				}
			});
			
			popup.add(check);
			
			check = new JCheckBoxMenuItem("Custom", (value != null));
			check.setFont(check.getFont().deriveFont(Font.BOLD));
			
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popup.setVisible(false);
					Object type = getValueAt(1, col);
					// The third argument is false here and true in the header version; the row
					// height of the preview table is passed too.
					Object answer = EditTableCellRendererDialog.showDialog(
							dialog.gui,
							(Class)type,
							false,
							getValueAt(row, col),
							dialog.dataTable.getRowHeight()
						);
					
					// A null answer leaves the stored renderer unchanged.
					if(answer == null)
						return;
					
					setValueAt(answer, row, col);
				}
			});
			
			popup.add(check);
			
			popup.show(this, p.x, p.y);
		}
				
		/**
		 * Same as showColumnRendererPopup, but for any column type and with true as the dialog's
		 * third argument.
		 */
		final void showHeaderRendererPopup(int row, int col) {
			Rectangle r = getCellRect(row, col, true);
			
			final Point p = new Point(r.x, r.y + r.height + 1);
			
			if(popup != null && popup.isShowing() && p.equals(popupPoint)) {
				popup.setVisible(false);
				return;
			}
			
			popupPoint = p;
			Object value = getValueAt(row, col);
						
			popup = new JPopupMenu();
			JCheckBoxMenuItem check = null;
			
			check = new JCheckBoxMenuItem("Default", (value == null));
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setValueAt(null, row, col);
					popup.setVisible(false);
				}
			});
			
			popup.add(check);
			
			check = new JCheckBoxMenuItem("Custom", (value != null));
			check.setFont(check.getFont().deriveFont(Font.BOLD));
			
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popup.setVisible(false);
					Object type = getValueAt(1, col);
					Object answer = EditTableCellRendererDialog.showDialog(
							dialog.gui,
							(Class)type,
							true,
							getValueAt(row, col),
							dialog.dataTable.getRowHeight()
						);
					
					if(answer == null)
						return;
					
					setValueAt(answer, row, col);
				}
			});
			
			popup.add(check);
			
			popup.show(this, p.x, p.y);
		}
		
		/**
		 * Column 0 always renders bold labels and row 1 always shows type names; other cells that
		 * cannot be edited render grey, except row 4, which keeps its checkbox look.
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			if(column == 0)
				return boldLabelRenderer;
			
			if(row == 1) {
				return typeRenderer;
			}
			
			if(!isCellEditable(row, column)) {
				if(row == 4)
					return booleanRenderer;
				
				return disabledLabelRenderer;
			}
			
			// Default values render by column type: Icon shows the column's default icon, Boolean
			// a checkbox, anything else the inherited renderer.
			if(row == 2) {
				Object valueAt = getValueAt(row - 1, column);
				Class iconCls = iconClass;
				
				if(iconCls == null) {
					try {
						iconCls = Class.forName("javax.swing.Icon");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					
					iconClass = iconCls;
				}
				
				// The value in row 1 is the column's Class.
				if(valueAt.equals(iconCls)) {
					iconRenderer.setIcon(dialog.columnDefinitionModel.getDefaultIcon(column));
					return iconRenderer;
				}
				
				valueAt = getValueAt(row - 1, column);
				Class boolCls = booleanClass;
				
				if(boolCls == null) {
					try {
						boolCls = Class.forName("java.lang.Boolean");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					
					booleanClass = boolCls;
				}
				
				if(valueAt.equals(boolCls)) {
					return booleanRenderer;
				}
			}
			else if(row == 3 || row == 4)
				return booleanRenderer;
			else if(row == 5)
				return cellRendererRenderer;
			else if(row == 6)
				return cellRendererRenderer;
			
			// default
			return super.getCellRenderer(row, column);
		}
		
		/**
		 * Returning null for rows 1, 5 and 6 stops JTable from starting an in-place edit there;
		 * those rows change through the popups.
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			if(row == 0)
				return stringEditor;
			
			// Default values are edited by type: Icon picks a file, Boolean toggles, and anything
			// else is typed as text.
			if(row == 2) {
				Object valueAt = getValueAt(row - 1, column);
				Class iconCls = iconClass;
				
				if(iconCls == null) {
					try {
						iconCls = Class.forName("javax.swing.Icon");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					
					iconClass = iconCls;
				}
				
				if(valueAt.equals(iconCls)) {
					return iconEditor;
				}
				
				valueAt = getValueAt(row - 1, column);
				Class boolCls = booleanClass;
				
				if(boolCls == null) {
					try {
						boolCls = Class.forName("java.lang.Boolean");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					
					booleanClass = boolCls;
				}
				
				if(valueAt.equals(boolCls))
					return booleanEditor;
				
				return stringEditor;
			}
			
			if(row == 3 || row == 4)
				return booleanEditor;
			
			// Column 0 never reaches an editor, since the model reports it as not editable.
			return null;
		}
	}

	/**
	 * One checkbox is reused for every Boolean cell of the definition table.
	 */
	static class BooleanRenderer extends JCheckBox implements TableCellRenderer {
		
		final EditTableModelDialog dialog;
		
		public BooleanRenderer(EditTableModelDialog dialog) {
			this.dialog = dialog;
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Resizability applies only to SelfResizingTable, so the Resizable row is shown
			// disabled while JTable is chosen; that branch keeps the colors from the previous
			// call.
			if(row == 4 && !dialog.radioSelfTable.isSelected()) {
				setEnabled(false);
			}
			else if(isSelected) {
				setEnabled(true);
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else {
				setEnabled(true);
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			
			// A null value renders unchecked.
			setSelected(value != null && ((Boolean)value).booleanValue());
			
			return this;
		}
	}
	
	/**
	 * Checkbox editor centered to match BooleanRenderer.
	 */
	static class BooleanEditor extends DefaultCellEditor {
		
		final EditTableModelDialog dialog;
		
		public BooleanEditor(EditTableModelDialog dialog) {
			super(new JCheckBox());
			
			this.dialog = dialog;
			
			JCheckBox checkBox = (JCheckBox)getComponent();
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		}
	}
	
	/**
	 * Default table renderer that only holds the dialog reference.
	 */
	static class ObjectRenderer extends DefaultTableCellRenderer {
		
		final EditTableModelDialog dialog;
		
		ObjectRenderer(EditTableModelDialog dialog) {
			this.dialog = dialog;
		}
	}
	
	/**
	 * Used for cells that cannot be edited, such as the column renderer of an Icon column.
	 */
	static class DisabledLabelRenderer extends DefaultTableCellRenderer {
		
		final EditTableModelDialog dialog;
		
		DisabledLabelRenderer(EditTableModelDialog dialog) {
			this.dialog = dialog;
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component renderer = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column
				);
			
			// Only the foreground changes; selection colors still come from the superclass.
			renderer.setForeground(Color.GRAY);
			
			return renderer;
		}
	}
	
	/**
	 * Renders the row labels in bold dark blue on the dialog's background, without the focus
	 * border.
	 */
	static class BoldLabelRenderer extends DefaultTableCellRenderer {
		
		private final Color bg;
	
		final EditTableModelDialog dialog;
		
		BoldLabelRenderer(EditTableModelDialog dialog) {
			this.dialog = dialog;
			// Background is taken once, at construction, from the dialog's content pane.
			bg = dialog.getContentPane().getBackground();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component renderer = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column
				);
			
			renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
			renderer.setForeground(BoldLabel.DARK_BLUE);
			renderer.setBackground(bg);
			
			// Removing the border drops the focus border the superclass adds to a focused cell.
			if(renderer instanceof JComponent)
				((JComponent)renderer).setBorder(null);
			
			return renderer;
		}
	}
	
	/**
	 * Centered icon-only renderer.
	 */
	static class IconRenderer extends DefaultTableCellRenderer {
		
		final EditTableModelDialog dialog;
				
		IconRenderer(EditTableModelDialog dialog) {
			this.dialog = dialog;
			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);
		}

		/**
		 * Non-Icon values give an empty cell; no text is ever set.
		 */
		public void setValue(Object value) {
			setIcon((value instanceof Icon) ? (Icon)value : null);
		}
	}
	
	/**
	 * The editor component is a flat button showing the icon; clicking it opens a file chooser,
	 * and the chosen image becomes the cell value. Every exit without a usable file fires
	 * editingCanceled.
	 */
	static class IconEditor extends AbstractCellEditor
		implements TableCellEditor, ActionListener
	{
		private JButton button = null;
		private Icon theIcon = null;

		final EditTableModelDialog dialog;
		
		/**
		 * Without an icon argument the button starts empty until getTableCellEditorComponent sets
		 * one.
		 */
		IconEditor(EditTableModelDialog dialog) {
			this.dialog = dialog;
			button = new JButton(theIcon);
			button.setContentAreaFilled(false);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addActionListener(this);
		}
		
		IconEditor(EditTableModelDialog dialog, Icon icon) {
			this.dialog = dialog;
			theIcon = icon;
			button = new JButton(theIcon);
			button.setContentAreaFilled(false);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addActionListener(this);
		}
		
		/**
		 * Holds the icon set by getTableCellEditorComponent or by the last file choice.
		 */
		public Object getCellEditorValue() {
			return theIcon;
		}
		
		/**
		 * The chooser starts in the GUI's icon directory, or in the current icon's own directory
		 * when the icon is not the placeholder and Utilities finds one for it.
		 */
		public void actionPerformed(ActionEvent e) {
			String dir = dialog.gui.getIconDirectory();
			boolean isIconDir = false;
			
			if(theIcon != null && !theIcon.equals(dialog.defaultIcon)) {
				String idir = Utilities.getIconDirectory(theIcon);
				
				if(idir != null) {
					dir = idir;
					isIconDir = true;
				}
			}
			
			JFileChooser ch = new IconChooser(dir);
			
			if(isIconDir) {
				URL url = null;
				
				try {
					// The icon's toString text is read as a URL to preselect its file; a malformed
					// text only skips the preselection.
					url = new URL(theIcon.toString());
					
					if(url != null) {
						File f = new File(url.getFile());
						
						if(f.exists())
							ch.setSelectedFile(f);
					}
				}
				catch(MalformedURLException ex) {}
			}
			
			int answer = ch.showOpenDialog(GUI.theGUI);
			
			// Only CANCEL_OPTION is tested here; any other non-approving result ends at the
			// null-file check below.
			if(answer == JFileChooser.CANCEL_OPTION) {
				fireEditingCanceled();
				return;
			}
			
			File f = ch.getSelectedFile();
			
			if(f == null) {
				fireEditingCanceled();
				return;
			}
			
			// A non-null result replaces the chosen file; on null, GUI.portabilityIssue is asked
			// for a file, and a null from it cancels the edit.
			File relative = Utilities.isPortabilityIssue(
					GUI.theGUI.getProjectLocation(), f
				);
			
			if(relative == null) {
				f = GUI.theGUI.portabilityIssue(f);
				
				if(f == null) {
					fireEditingCanceled();
					return;
				}
			}
			else
				f = relative;

			URL url = null;
			
			try {
				// The chosen directory is remembered only when the chooser did not start from the
				// current icon's own directory.
				url = f.toURL();
				
				if(!isIconDir)
					dialog.gui.setIconDirectory(f.getParent());
			}
			catch(MalformedURLException ex) {}
			
			if(url == null) {
				fireEditingCanceled();
				return;
			}
			
			// The new icon is loaded from the URL; fireEditingStopped then makes the table read it
			// through getCellEditorValue.
			theIcon = new ImageIcon(url);
			
			fireEditingStopped();
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column)
		{
			// For a null value the button shows the column's default icon, and theIcon is cleared.
			// The data table has no label column, so its column is offset by 1.
			if(value == null) {
				theIcon = null;
				button.setIcon(dialog.columnDefinitionModel.getDefaultIcon(table == dialog.dataTable ? column + 1 : column));
			}
			else {
				// Any non-null value must be an Icon.
				theIcon = (Icon)value;
				button.setIcon(theIcon);
			}
			
			return button;
		}
	}
	
	/**
	 * Text editor that creates its RevertableTextField on first use and reuses it; pressing Enter
	 * stops editing.
	 */
	static class StringEditor extends AbstractCellEditor
		implements TableCellEditor, ActionListener
	{
		private RevertableTextField editor = null;

		final EditTableModelDialog dialog;
		
		StringEditor(EditTableModelDialog dialog) {
			this.dialog = dialog;
		}
		
		/**
		 * Values must be Strings or null; a null value shows as empty text.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			if(editor == null) {
				editor = new RevertableTextField((String)value);
				editor.addActionListener(this);
			}
			else
				editor.setText((String)value);
			
			return editor;
		}

		/**
		 * Returns the text as typed, so a cleared field yields an empty string, not null.
		 */
		public Object getCellEditorValue() {
			return editor.getText();
		}

		public void actionPerformed(ActionEvent e) {
			fireEditingStopped();
		}
	}
	
	/**
	 * Shows a Class by the short name from Utilities, and any other value by toString.
	 */
	static class TypeRenderer extends DefaultTableCellRenderer {
		TypeRenderer(EditTableModelDialog dialog) { this.dialog = dialog; }
		
		final EditTableModelDialog dialog;
		
		protected void setValue(Object value) {
			if(value instanceof Class)
				setText(Utilities.getShortClassName((Class)value));
			else
				setText(value.toString());
		}
	}
	
	/**
	 * Holds 7 property rows for up to 16 data columns. Title and type are read from the working
	 * model; default values, editable and resizable flags and renderers live in 16-slot arrays
	 * indexed by data column and are copied into the working model on each change.
	 */
	static class ColumnDefinitionModel extends DefaultTableModel {
		/**
		 * One label per property row; the row count comes from this array.
		 */
		String[] rowNames = null;
		Object defaultObject = null;
		Object defaultBoolean = null;
		Object[] defaultObjects = null;
		Object[] defaultBooleans = null;
		Object[] defaultIcons = null;
		/**
		 * Boolean per data column; OK copies these into the working model.
		 */
		Object[] editableState = null;
		Object[] resizableState = null;
		Object[] cellRenderers = null;
		Object[] headerRenderers = null;
		
		final EditTableModelDialog dialog;
		
		/**
		 * These caches belong to this model and are separate from those in ColumnDefinitionTable.
		 */
		private static Class iconClass = null;
		private static Class booleanClass = null;
		
		/**
		 * The model passed in is the dialog's working model, so flags read from it are written
		 * straight back into it.
		 */
		ColumnDefinitionModel(EditTableModelDialog dialog, RadiTableModel model) {
			this.dialog = dialog;
			rowNames = new String[] {
					" Title", " Type", " Default value", " Editable ", " Resizable ", " Column renderer", " Header renderer"
				};
			
			// Type defaults: null for plain objects and false for Boolean; Icon columns start with
			// the placeholder icon.
			defaultObject = null;
			defaultBoolean = new Boolean(false);
			
			defaultObjects = new Object[16];
			defaultBooleans = new Object[16];
			defaultIcons = new Object[16];
			editableState = new Object[16];
			resizableState = new Object[16];
			cellRenderers = new Object[16];
			headerRenderers = new Object[16];
			
			// Slots for columns the source table has copy its renderers and flags; the rest start
			// as editable, resizable and without renderers.
			for(int i = 0; i < 16; i++) {
				defaultObjects[i] = defaultObject;
				defaultBooleans[i] = defaultBoolean;
				defaultIcons[i] = dialog.defaultIcon;
				
				if(dialog.origTable.getColumnCount() > i) {
					headerRenderers[i] = dialog.origTable.getColumnModel().getColumn(i).getHeaderRenderer();
					cellRenderers[i] = dialog.origTable.getColumnModel().getColumn(i).getCellRenderer();
					
					// Editability is sampled from row 0 only and applied to the whole column.
					boolean b = dialog.origTable.isCellEditable(0, i);
					editableState[i] = new Boolean(b);
					dialog.theModel.setColumnEditable(i, b);
					b = model.isColumnResizable(i);
					resizableState[i] = new Boolean(b);
					dialog.theModel.setColumnResizable(i, b);
				}
				else {
					// Slots beyond the source table's columns start with no renderers and both
					// flags true.
					headerRenderers[i] = null;
					cellRenderers[i] = null;
					editableState[i] = new Boolean(true);
					resizableState[i] = new Boolean(true);
				}
			}
		}
		
		/**
		 * Swaps in a new working model and resets all 16 slots, dropping every per-column setting.
		 */
		void setReferenceModel(RadiTableModel model) {
			dialog.theModel = model;
			
			for(int i = 0; i < 16; i++) {
				defaultObjects[i] = defaultObject;
				defaultBooleans[i] = defaultBoolean;
				defaultIcons[i] = dialog.defaultIcon;
				editableState[i] = new Boolean(true);
				resizableState[i] = new Boolean(true);
				cellRenderers[i] = null;
				headerRenderers[i] = null;
			}
		}
		
		/**
		 * Answers 0 while rowNames is still null, covering any call made before the constructor
		 * body has assigned it.
		 */
		public int getRowCount() {
			if(rowNames == null)
				return 0;
			
			return rowNames.length;
		}
		
		/**
		 * One more than the data columns because of the label column; 1 while there is no working
		 * model.
		 */
		public int getColumnCount() {
			if(dialog.theModel == null)
				return 1;
			
			return dialog.theModel.getColumnCount() + 1;
		}
		
		/**
		 * No column names, since the definition table shows no header.
		 */
		public String getColumnName(int column) {
			return null;
		}

		/**
		 * Label cells never edit; Resizable edits only for SelfResizingTable; Icon columns have no
		 * editable column renderer.
		 */
		public boolean isCellEditable(int row, int column) {
			if(column == 0)
				return false;
			
			if(row == 4)
				return dialog.radioSelfTable.isSelected();
			
			if(row == 5) {
				Object valueAt = getValueAt(1, column);
				Class iconCls = iconClass;
				
				if(iconCls == null) {
					try {
						iconCls = Class.forName("javax.swing.Icon");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					
					iconClass = iconCls;
				}
				
				if(valueAt.equals(iconCls))
					return false;
			}
			
			// Rows 1, 5 and 6 count as editable here even though the table supplies no editor for
			// them.
			return true;
		}
		
		public Icon getDefaultIcon() {
			return (Icon)dialog.defaultIcon;
		}
		
		/**
		 * Takes a definition-table column, hence the -1; IconEditor adds 1 when asked from the
		 * data table.
		 */
		public Icon getDefaultIcon(int column) {
			return (Icon)defaultIcons[column - 1];
		}
		
		/**
		 * Maps a cell to a property: column 0 gives the label, other columns read data column n-1.
		 */
		public Object getValueAt(int row, int column) {
			if(column == 0)
				return rowNames[row];
			
			if(dialog.theModel == null)
				return null;
			
			// dataTable is assigned only after the definition table is built, so data cells read
			// null during that build and again after Cancel or a close.
			if(dialog.dataTable == null)
				return null;
			
			switch(row) {
				case 0: return dialog.theModel.getColumnName(column - 1);
				case 1: return dialog.theModel.getColumnClass(column - 1);
				case 2: return getDefaultValueForType(
						dialog.theModel.getColumnClass(column - 1),
						column - 1
					);
				case 3: return editableState[column - 1];
				case 4: return resizableState[column - 1];
				case 5: return cellRenderers[column - 1];
				case 6: return headerRenderers[column - 1];
			}
			
			return null;
		}
		
		/**
		 * Shows a column's default value by type: the stored Boolean, the stored icon, or
		 * otherwise the stored object's text, with "null" when none is stored, so the text editor
		 * has something to show.
		 */
		private Object getDefaultValueForType(Class cl, int column) {
			Class boolCls = booleanClass;
			
			if(boolCls == null) {
				try {
					boolCls = Class.forName("java.lang.Boolean");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				booleanClass = boolCls;
			}
			
			if(cl.equals(boolCls))
				return defaultBooleans[column];
			
			Class iconCls = iconClass;
			
			if(iconCls == null) {
				try {
					iconCls = Class.forName("javax.swing.Icon");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				iconClass = iconCls;
			}
			
			if(cl.equals(iconCls))
				return defaultIcons[column];
			
			if(defaultObjects[column] == null)
				return "null";
			
			return defaultObjects[column].toString();
		}
		
		/**
		 * Type-level default, used when a column changes type: false for Boolean, the placeholder
		 * for Icon, null otherwise; the per-column arrays are not consulted.
		 */
		private Object getDefaultForType(Class cl) {
			Class boolCls = booleanClass;
			
			if(boolCls == null) {
				try {
					boolCls = Class.forName("java.lang.Boolean");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				booleanClass = boolCls;
			}
			
			if(cl.equals(boolCls))
				return defaultBoolean;
			
			Class iconCls = iconClass;
			
			if(iconCls == null) {
				try {
					iconCls = Class.forName("javax.swing.Icon");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				iconClass = iconCls;
			}
			
			if(cl.equals(iconCls))
				return dialog.defaultIcon;
			
			return defaultObject;
		}
		
		/**
		 * Values equal to the current one, or both null, are ignored, so retyping the same text
		 * does not rebuild the tables.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			if(aValue != null && aValue.equals(getValueAt(row, column)))
				return;
			else if(aValue == null && getValueAt(row, column) == null)
				return;
			
			if(row == 0)
				dialog.theModel.setColumnName(aValue, column - 1);
			else if(row == 1) {
				// Changing the type refills the column with the new type's default and clears the
				// column renderer slot.
				dialog.theModel.setColumnValues((Class)aValue, getDefaultForType((Class)aValue), column - 1);
				cellRenderers[column - 1] = null;
			}
			else if(row == 2) {
				// The stored default is picked by the column's current type, read from row 1.
				Class cl = (Class)getValueAt(1, column);
				Class boolCls = booleanClass;
				
				if(boolCls == null) {
					try {
						boolCls = Class.forName("java.lang.Boolean");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					
					booleanClass = boolCls;
				}
				
				if(cl.equals(boolCls))
					defaultBooleans[column - 1] = aValue;
				else {
					Class iconCls = iconClass;
					
					if(iconCls == null) {
						try {
							iconCls = Class.forName("javax.swing.Icon");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						iconClass = iconCls;
					}
					
					if(cl.equals(iconCls))
						defaultIcons[column - 1] = aValue;
					else {
						// The text "null" stands for no default, matching how
						// getDefaultValueForType shows null; typing null in a String column stores
						// null and passes null to setColumnValues.
						if("null".equals(aValue))
							aValue = null;
						
						defaultObjects[column - 1] = aValue;
					}
				}

				dialog.theModel.setColumnValues(cl, aValue, column - 1);
			}
			else if(row == 3) {
				editableState[column - 1] = aValue;
				// The value must be a Boolean, as the row 3 editor supplies.
				dialog.theModel.setColumnEditable(column - 1, ((Boolean)aValue).booleanValue());
			}
			else if(row == 4) {
				resizableState[column - 1] = aValue;
				// Boolean.TRUE.equals treats null as false here, where row 3 casts directly.
				dialog.theModel.setColumnResizable(column - 1, Boolean.TRUE.equals(aValue));
			}
			else if(row == 5) {
				cellRenderers[column - 1] = aValue;
			}
			else if(row == 6) {
				headerRenderers[column - 1] = aValue;
			}
			
			// Rebuild order: auto-creation on so the structure change recreates the data table's
			// columns, stored renderers put on those new columns, data refreshed, auto-creation
			// off, then the definition table redraws.
			dialog.dataTable.setAutoCreateColumnsFromModel(true);
			dialog.theModel.fireTableStructureChanged();
			resetRenderers();
			dialog.theModel.fireTableDataChanged();
			dialog.dataTable.setAutoCreateColumnsFromModel(false);
			fireTableDataChanged();
		}
		
		// the model must _NOT_ be modified
		public void insertColumnAt(int index) {
			// Shifts the slots from index upward by one, dropping slot 15; only the editable flags
			// and renderers move. Example: inserting at 1 moves slot 1 to 2 and slot 14 to 15,
			// then resets slot 1.
			for(int i = 15; i > index; i--) {
				editableState[i] = editableState[i - 1];
				cellRenderers[i] = cellRenderers[i - 1];
				headerRenderers[i] = headerRenderers[i - 1];
			}
			
			// The new slot starts with no renderers and editable.
			headerRenderers[index] = null;
			cellRenderers[index] = null;
			editableState[index] = new Boolean(true);
		}
		
		// the model must _NOT_ be modified
		public void removeColumnAt(int index) {
			// Shifts the slots after index down by one; slot 15 keeps its old value until
			// resetRenderers clears slots past the column count.
			for(int i = index; i < 15; i++) {
				editableState[i] = editableState[i + 1];
				cellRenderers[i] = cellRenderers[i + 1];
				headerRenderers[i] = headerRenderers[i + 1];
			}
		}
		
		/**
		 * Must run after the data table's columns are rebuilt: it puts each stored renderer on its
		 * column, with null giving back the table default, and clears every slot past the current
		 * column count.
		 */
		public void resetRenderers() {
			for(int col = 0; col < 16; col++) {
				if(col < dialog.dataTable.getColumnCount()) {
					dialog.dataTable.getColumnModel().getColumn(col).setHeaderRenderer((TableCellRenderer)headerRenderers[col]);
					dialog.dataTable.getColumnModel().getColumn(col).setCellRenderer((TableCellRenderer)cellRenderers[col]);
				}
				else {
					// Clearing unused slots makes a column added later start without renderers and
					// editable.
					headerRenderers[col] = null;
					cellRenderers[col] = null;
					editableState[col] = new Boolean(true);
				}
			}
		}
	}
	
	/**
	 * Shows "Default" for a null renderer and a bold "Custom" for any other.
	 */
	static class CellRendererRenderer extends DefaultTableCellRenderer {

		CellRendererRenderer(EditTableModelDialog dialog) {
			this.dialog = dialog;
		}
		
		final EditTableModelDialog dialog;
		
		/**
		 * The font is reset on every call because the renderer instance is reused across cells.
		 */
		protected void setValue(Object value) {
			if(value == null) {
				setFont(dialog.titleTable.getFont());
				setText("Default");
			}
			else {
				setFont(dialog.titleTable.getFont().deriveFont(Font.BOLD));
				setText("Custom");
			}
		}
	}
	
	/**
	 * Popup on the data table: Icon columns offer only column insert and remove; other columns
	 * also offer setting, editing or removing a renderer for the clicked cell.
	 */
	static class DataTableHandler extends MouseAdapter {

		DataTableHandler(EditTableModelDialog dialog) {
			this.dialog = dialog;
		}
		
		final EditTableModelDialog dialog;
		
		/**
		 * Separate cache from those of the other nested classes.
		 */
		private static Class iconClass = null;
		
		/**
		 * Popup triggers are checked on both press and release because platforms fire them on
		 * different events.
		 */
		public void mousePressed(MouseEvent e) {
			if(!e.isPopupTrigger())
				return;
			
			showPopup(e.getPoint());
		}
		
		public void mouseReleased(MouseEvent e) {
			if(!e.isPopupTrigger())
				return;
			
			showPopup(e.getPoint());
		}
		
		private void showPopup(Point p) {
			final int row = dialog.dataTable.rowAtPoint(p);
			final int col = dialog.dataTable.columnAtPoint(p);
			// The data column is shifted by 1 to address the definition model, whose column 0
			// holds labels.
			Object type = dialog.columnDefinitionModel.getValueAt(1, col + 1);
			Class iconCls = iconClass;
			
			if(iconCls == null) {
				try {
					iconCls = Class.forName("javax.swing.Icon");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				iconClass = iconCls;
			}
			
			if(type.equals(iconCls)) {
				JPopupMenu menu = new JPopupMenu();
				
				if(dialog.theModel.getColumnCount() < 16) {
					JMenuItem item = new JMenuItem("Insert Column");
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							dialog.insertColumnAt(col);
						}
					});
					
					menu.add(item);
				}

				JMenuItem item = new JMenuItem("Remove Column");
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.removeColumnAt(col);
					}
				});
				
				menu.add(item);
				menu.show(dialog.dataTable, p.x, p.y);
			}
			else { // other type
				// The cell's own renderer, if any, decides between "Set" and "Edit" and whether
				// Remove is offered.
				TableCellRenderer r = dialog.theModel.getCellRenderer(row, col);
				
				JPopupMenu menu = new JPopupMenu();
				JMenuItem item = new JMenuItem((r == null ? "Set" : "Edit") + " CellRenderer...");
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// While JTable is chosen, setting a per-cell renderer requires switching
						// to SelfResizingTable; "Switch" is answer 0 and anything else aborts.
						if(dialog.theModel.isJTable()) {
							String msg = "CellRenderers for individual cells will only be preserved if you switch to 'SelfResizingTable'.";
							Object[] options = { "Switch", "Cancel" };
							int answer = JOptionPane.showOptionDialog(
									dialog.gui,
									msg,
									"",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE,
									null,
									options,
									options[0]
								);
							
							if(answer != 0)
								return;
							
							// setSelected fires no ActionEvent, so the model's flag is also set
							// here directly.
							dialog.radioSelfTable.setSelected(true);
							dialog.theModel.setJTable(false);
						}
						
						// The dialog starts from the cell's own renderer, else from the column
						// renderer when that is a RadiTableRenderer, else from nothing.
						Object value = null;
						TableCellRenderer r = dialog.theModel.getCellRenderer(row, col);
																		
						if(r != null)
							value = r;
						else {
							r = dialog.dataTable.getColumnModel().getColumn(col).getCellRenderer();
							
							if(r instanceof RadiTableCellRenderers.RadiTableRenderer)
								value = r;
						}
						
						Object answer = EditTableCellRendererDialog.showDialog(
								dialog.gui,
								(Class)type,
								false,
								value,
								dialog.dataTable.getRowHeight()
							);
						
						// A null or unchanged answer leaves the cell as it was.
						if(answer == null) {
							return;
						}
						else if(answer.equals(value))
							return;
						
						// Only the one cell is refreshed, since the renderer applies to that cell
						// alone.
						dialog.theModel.addCellRenderer((TableCellRenderer)answer, row, col);
						dialog.theModel.fireTableCellUpdated(row, col);
					}
				});
				
				menu.add(item);
								
				// Remove is offered only if the cell had a renderer when the menu was built.
				if(r != null) {	
					item = new JMenuItem("Remove CellRenderer");
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							dialog.theModel.removeCellRenderer(row, col);
							dialog.theModel.fireTableCellUpdated(row, col);
						}
					});
					
					menu.add(item);
				}
				
				menu.addSeparator();
				
				// Insert is offered only below 16 columns, the capacity of the definition arrays.
				if(dialog.theModel.getColumnCount() < 16) {
					item = new JMenuItem("Insert Column");
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							dialog.insertColumnAt(col);
						}
					});
					
					menu.add(item);
				}

				item = new JMenuItem("Remove Column");
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.removeColumnAt(col);
					}
				});
				menu.add(item);
				
				menu.show(dialog.dataTable, p.x, p.y);
			}
		}
	}
}
