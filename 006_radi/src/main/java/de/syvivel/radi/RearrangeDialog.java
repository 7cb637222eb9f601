/*
 * Shows a modal dialog that lets the user reorder the tabs of a tabbed pane, or the components of
 * a layout container, by dragging table rows. The constructor copies titles or quoted constraints
 * into names, component names into cNames, and original indices into result, all kept in step.
 * Mousey records the pressed row, moves a one-pixel RowMarker while dragging, and calls switchRows
 * on release. DragRenderer highlights the dragged row. The caller gets back result, where
 * result[newPos] is the original index at that position, or null after Cancel.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.SizedTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class RearrangeDialog extends JDialog {
	/**
	 * Static, so the last position the user moved any instance to is reused when the next dialog
	 * opens.
	 */
	static Point location;
	
	/**
	 * Shared by the dragged-row highlight in DragRenderer and the RowMarker line.
	 */
	private static Color color = new Color(81, 140, 255);
	
	private JTable theTable;
	private RowMarker rowMarker;
	private String[] colNames = {"", "Component"};
	private String[] names;
	private String[] cNames;
	private int clickedRow;
	/**
	 * Row under the pointer during a drag; it may be negative or past the last row.
	 */
	private int currentRow;
	private int releasedRow; // target row
	/**
	 * Row the marker was last placed for, so moveRowMarker runs only when the pointer crosses into
	 * another row.
	 */
	private int markedRow;
	private boolean inDrag;
	/**
	 * Starts as the identity permutation. Closing the window without a button keeps whatever order
	 * has been built so far.
	 */
	private int[] result;
	
	/**
	 * names, cNames and result are filled before setupUI, because the table model reads them as
	 * soon as the table is built.
	 */
	private RearrangeDialog(Frame owner, ComponentData lc, String what) {
		super(owner, "Rearrange " + what, true);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		this.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = RearrangeDialog.this.getLocationOnScreen();
			}
		});
		
		// In tab mode, row i is tab i with its title. Otherwise each child ComponentData gives its
		// constraint and name.
		if(lc.isTabbedPane()) {
			colNames[0] = "Tab Title";
			JTabbedPane tb = (JTabbedPane)lc.getComponent();
			
			names = new String[tb.getTabCount()];
			cNames = new String[tb.getTabCount()];
			result = new int[tb.getTabCount()];
			
			for(int i = 0; i < tb.getTabCount(); i++) {
				names[i] = tb.getTitleAt(i);
				cNames[i] = tb.getComponentAt(i).getName();
				result[i] = i;
			}
		} else {
			colNames[0] = "Constraint";
			int size = lc.getLayoutContainer().getComponentCount();
			
			names = new String[size];
			cNames = new String[size];
			result = new int[size];
			
			int index = 0;
			ComponentData cd;
			
			Iterator ii = lc.getLayoutContainer().getComponents().iterator();
			
			while(ii.hasNext()) {
				cd = (ComponentData)ii.next();
				
				// The constraint is wrapped in double quotes, so an empty constraint shows as "".
				names[index] = "\"" + cd.getConstraint() + "\""; 
				cNames[index] = cd.getName();
				result[index] = index;
				
				index++;
			}
		}
		
		setupUI(what);
	}
	
	/**
	 * The constructor does not return until the modal dialog is disposed, so result already holds
	 * the user's answer here.
	 */
	public static int[] showDialog(Frame owner, ComponentData lc, String what) {
		return new RearrangeDialog(owner, lc, what).result;
	}
	
	private void setupUI(String what) {
		NewLayout nl = new NewLayout(
				new int[] { 2, 0, 2 },
				new int[] { 2, 0, 3, 0, 12, 0, 8 }
		);
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(3, 1);
		
		getContentPane().setLayout(nl);
		
		String info = "Drag " + what.toLowerCase() + " up and down.";
		getContentPane().add(new InfoPanel(info),
				NLConstraint.rc(1, 1));
		
		theTable = new SizedTable(new Model());
		theTable.setDefaultRenderer(String.class, new DragRenderer());
		theTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		theTable.setRowHeight(20);
		theTable.setIntercellSpacing(new Dimension(0, 0));
		theTable.setRowSelectionAllowed(true);
		theTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		theTable.setShowVerticalLines(false);
		
		MouseInputListener mousey = new Mousey();
		theTable.addMouseListener(mousey);
		theTable.addMouseMotionListener(mousey);
		
		JScrollPane sp = new JScrollPane(theTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(sp, NLConstraint.rc(3, 1));
		
		// add OK, Cancel buttons
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		
		JButton b = new JButton("OK");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(b);
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		p.add(b);
		
		getContentPane().add(p, NLConstraint.rc(5, 1, ""));
		
		pack();
		
		Dimension size = getPreferredSize();
		// Keeps the dialog at least 320 pixels wide, even when the table is narrow.
		size.width = Math.max(size.width, 320);
		
		setSize(size);
		
		if(location != null) {
			setLocation(location);
		} else {
			Rectangle r = GUI.getOptimalDialogBounds(getSize());
			setLocation(r.x, r.y);
		}
		
		// Because the dialog is modal, this call blocks until OK, Cancel or closing the window
		// disposes it.
		setVisible(true);
	}
	
	/**
	 * The marker goes on the drag layer, so it paints above the table without affecting its
	 * layout.
	 */
	private void installRowMarker() {
		rowMarker = new RowMarker();
		getLayeredPane().add(rowMarker, JLayeredPane.DRAG_LAYER);
		rowMarker.setVisible(true);
		
		theTable.setCursor(GUI.theGUI.handCursor);
		
		repaint();
	}
	
	/**
	 * Hides the marker when the pointer is outside the rows or back on the pressed row. In those
	 * cases a release would not move anything.
	 */
	private void moveRowMarker() {
		if(currentRow < 0 || currentRow >= theTable.getRowCount()) {
			rowMarker.setVisible(false);
			return;
		}
		
		if(currentRow == clickedRow) {
			rowMarker.setVisible(false);
			return;
		}
		
		rowMarker.setVisible(true);
		
		// Converts the table's screen position into layered-pane coordinates, because the marker
		// is a child of the layered pane.
		Point p = theTable.getLocationOnScreen();
		Point p2 = getLayeredPane().getLocationOnScreen();
		
		p.x -= p2.x;
		p.y -= p2.y;
		
		p.y += currentRow * theTable.getRowHeight();
		
		// Moving down draws the line under the target row; moving up draws it on top. With row
		// height 20, clickedRow 1 and currentRow 3, the line sits 80 pixels below the table top.
		if(currentRow > clickedRow) {
			p.y += theTable.getRowHeight();
		}
		
		rowMarker.setBounds(p.x, p.y, theTable.getWidth(), 1);
		
		repaint();
	}
	
	private void uninstallRowMarker() {
		getLayeredPane().remove(rowMarker);
		rowMarker = null;
		theTable.setCursor(Cursor.getDefaultCursor());
		repaint();
	}
	
	/**
	 * Removes the clicked row and reinserts it at releasedRow, shifting the rows in between by
	 * one. For example, with clickedRow 0, releasedRow 2 and result [0,1,2,3], the result becomes
	 * [1,2,0,3].
	 */
	private void switchRows() {
		if(releasedRow < 0) return;
		
		if(releasedRow >= theTable.getRowCount()) return;
		
		if(clickedRow == releasedRow) return;
		
		// The moving row is saved first, because the shift loop overwrites its slot.
		String name = names[clickedRow];
		String cName = cNames[clickedRow];
		int r = result[clickedRow];
		
		if(clickedRow > releasedRow) {
			for(int i = clickedRow; i > releasedRow; i--) {
				names[i] = names[i - 1];
				cNames[i] = cNames[i - 1];
				result[i] = result[i - 1];
			}
		} else {
			for(int i = clickedRow; i < releasedRow; i++) {
				names[i] = names[i + 1];
				cNames[i] = cNames[i + 1];
				result[i] = result[i + 1];
			}
		}
		
		names[releasedRow] = name;
		cNames[releasedRow] = cName;
		result[releasedRow] = r;
	}
	
	class Mousey extends MouseInputAdapter {
		// MouseListener
		public void mouseDragged(MouseEvent e) {
			// Integer division by the fixed 20-pixel row height turns the y coordinate into a row
			// index, for example y=45 gives row 2.
			currentRow = e.getY() / theTable.getRowHeight();
			
			if(currentRow != markedRow) {
				markedRow = currentRow;
				moveRowMarker();
			}
		}
		
		public void mousePressed(MouseEvent e) {
			// getTableCellRendererComponent() in DragRenderer is called
			// immediately after this code
			// If we set the row selected, it will be marked blue in
			// getTableCellRendererComponent()
			theTable.setRowSelectionAllowed(false);
			clickedRow = e.getY() / theTable.getRowHeight();
			markedRow = clickedRow;
			currentRow = clickedRow;
			inDrag = true;
			installRowMarker();
		}
		
		public void mouseReleased(MouseEvent e) {
			theTable.setRowSelectionAllowed(true);
			// The release row becomes the insertion target. switchRows runs last, after inDrag is
			// cleared and the marker is removed.
			releasedRow = e.getY() / theTable.getRowHeight();
			inDrag = false;
			uninstallRowMarker();
			switchRows();
		}
	}
	
	/**
	 * While a drag is in progress, paints the pressed row white on blue. Otherwise it uses the
	 * normal selection colors or the stored unselected colors.
	 */
	class DragRenderer extends DefaultTableCellRenderer {
		private Color unselectedForeground;
		private Color unselectedBackground;

		/**
		 * Outside calls to setForeground and setBackground are recorded as the unselected colors.
		 * The renderer's own per-cell changes go through super, so they never overwrite these
		 * values.
		 */
		public void setForeground(Color c) {
			super.setForeground(c);
			unselectedForeground = c;
		}
		
		public void setBackground(Color c) {
			super.setBackground(c);
			unselectedBackground = c;
		}
		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if(inDrag && row == clickedRow) {
				super.setBackground(color);
				super.setForeground(Color.WHITE);
			} else if (isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				super.setForeground((unselectedForeground != null) ? 
						unselectedForeground : table.getForeground());
				super.setBackground((unselectedBackground != null) ?
						unselectedBackground : table.getBackground());
			}
        
			setFont(table.getFont());
			
			super.setIcon(null);
			super.setText(value.toString());
			
			return this;
		}
	}
	
	/**
	 * Reads the arrays directly, so a reorder from switchRows shows on the next repaint without
	 * any table event being fired.
	 */
	class Model extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}
		
		public String getColumnName(int column) {
			return colNames[column];
		}
		
		public Class getColumnClass(int column) {
			return String.class;
		}
		
		public int getRowCount() {
			return names.length;
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			if(columnIndex == 0) return names[rowIndex];
			
			return cNames[rowIndex];
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
	
	/**
	 * setBounds in moveRowMarker gives it the table's width and one pixel of height, so it shows
	 * as a line.
	 */
	class RowMarker extends JPanel {
		RowMarker() {
			setBackground(color);
		}
	}
}
