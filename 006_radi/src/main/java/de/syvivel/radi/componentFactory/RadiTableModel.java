/*
 * Holds the cells, column settings and per-cell renderers of a table being designed, and keeps
 * them apart from DefaultTableModel's own storage by overriding the count, value, name, class and
 * editability lookups with its own arrays. Cell values live in a column-major array indexed
 * data[col][row], while per-cell renderers sit in a lazily created map keyed by Point(row,
 * column). The stream constructor and save form a matched pair that must read and write fields in
 * the same order, and loadRenderers reads the column-renderer section that save appends after the
 * model data. Structural edits in insertColumnAt, removeColumnAt and resize rebuild every parallel
 * array and move or drop renderer keys so indices stay aligned.
 */
package de.syvivel.radi.componentFactory;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.RADi;
import de.syvivel.radi.RadiTableCellRenderers.RadiTableRenderer;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.properties.Introspect;

import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * myRowCount and myColumnCount, not the superclass's vectors, set the table's size: each parallel
 * column array must hold myColumnCount entries and data must be sized [myColumnCount][myRowCount].
 */
public class RadiTableModel extends DefaultTableModel {
	// A map of CellRenderers (RadiTableRenderers)
	private Map renderers;
	
	// Cell values
	private Object[][] data;
	
	// Column names
	private String[] columnNames;
	
	// Column types
	private Class[] columnTypes;
	
	// Controls whether a column is editable
	private boolean[] columnEditable;
	
	// Controls if a column column is resizable
	private boolean[] columnResizable;
	
	// Indicates whether this model belongs to a JTable
	private boolean isJTable = true;
	
	// Indicates Whether JTable header is visible
	private boolean showTableHeader = true;
	
	// Stores current row count
	public int myRowCount;
	
	// Stores current column count
	public int myColumnCount;
	
	/**
	 * The default size of 6 rows by 3 columns matches the lower bounds the TableModel constructor
	 * clamps to.
	 */
	public RadiTableModel() {
		this(6, 3);
	}
	
	/**
	 * A source model with 2 rows and 20 columns yields a 6 by 16 model; setDataFromModel then
	 * copies only the overlapping 2 rows and 16 columns, and the remaining cells stay null.
	 */
	public RadiTableModel(TableModel model, boolean isJTable) {
		// Row count is clamped to 6..99, column count to 3..16
		this(Math.max(Math.min(model.getRowCount(), 99), 6),
			 Math.max(Math.min(model.getColumnCount(), 16), 3));
		
		// isJTable is assigned after this(...) because the delegated constructor has already left
		// it at its default of true.
		this.isJTable = isJTable;
		
		setDataFromModel(model);
	}
	
	public RadiTableModel(int rowCount, int columnCount) {
		super(rowCount, columnCount);
		
		myRowCount = rowCount;
		myColumnCount = columnCount;
		
		// Column-major layout: the first index is the column, so data[col] holds one whole column
		// of rowCount cells.
		this.data = new Object[columnCount][rowCount];
		this.columnNames = new String[columnCount];
		this.columnTypes = new Class[columnCount];
		this.columnEditable = new boolean[columnCount];
		this.columnResizable = new boolean[columnCount];
		
		for(int i = 0; i < columnCount; i++) {
			// Default names are single letters counted from 'A', so columns 0, 1 and 2 are named
			// A, B and C.
			this.columnNames[i] = new String(new char[] {(char)('A' + i)});
			this.columnTypes[i] = Object.class; // Default type is Object
			// New columns start editable and resizable.
			this.columnEditable[i] = true;
			this.columnResizable[i] = true;
		}
	}
	
	/**
	 * Reads what save writes after its row count: the caller supplies rowCount, and this
	 * constructor reads the column count itself, then the column settings, the cells with their
	 * renderers, and the table flags. The reads must follow save's write order exactly, or every
	 * later field is misread.
	 */
	public RadiTableModel(DataInputStream in, int rowCount, ComponentData lc) throws IOException {
		this(rowCount, in.readInt());
		
		for(int i = 0; i < this.getColumnCount(); i++) {
			this.columnNames[i] = in.readUTF();
			this.columnTypes[i] = representationToType(in.readUTF());
			this.columnEditable[i] = in.readBoolean();
			
			// Files with an ID below 1.046 store no resizable flag, so their columns default to
			// resizable.
			if(GUI.currentFileID >= 1.046) {
				this.columnResizable[i] = in.readBoolean();
			} else {
				this.columnResizable[i] = true;
			}
		}
		
		String type;
		String s;
		
		for(int row = 0; row < this.getRowCount(); row++) {
			for(int col = 0; col < this.getColumnCount(); col++) {
				// Each cell starts with a type tag. Boolean and Icon values are rebuilt from their
				// text, and anything else comes back as the stored string, so an Integer written
				// by save reloads as a String.
				type = in.readUTF();
				
				if(type.equals(Introspect.UNDEFINED)) {
					data[col][row] = null;
				} else if(type.equals("Boolean")) {
					data[col][row] = new Boolean(in.readUTF());
				} else if(type.equals("Icon")) {
					s = in.readUTF();
					
					// The literal text "null" restores an empty cell instead of looking up an
					// icon.
					if(!"null".equals(s)) {
						data[col][row] = Utilities.getIconFromString(s);
					} else {
						data[col][row] = null;
					}
				} else {
					data[col][row] = in.readUTF();
				}
				
				// A flag after each cell says whether a RadiTableRenderer follows in the stream;
				// if so it is attached at Point(row, col).
				if(in.readBoolean()) {
					this.addCellRenderer(RadiTableRenderer.loadRenderer(in, lc), row, col);
				}
			}
		}
		
		// save always writes showTableHeader, but it is read only for files at 1.046 or later;
		// older files keep the default of true.
		isJTable = in.readBoolean();
		
		if(GUI.currentFileID >= 1.046) {
			showTableHeader = in.readBoolean();
		}
	}
	
	/**
	 * Reads the section save writes last: a count, then for each entry a column index and a
	 * renderer. The renderers go onto the given table's columns rather than into this model, and
	 * each is set as header or cell renderer according to its isHeaderRenderer answer.
	 */
	public void loadRenderers(DataInputStream in, JTable table, ComponentData data) throws IOException {
		int rendererCount = in.readInt();
		int col;
		RadiTableRenderer r;
		
		for(int i = 0; i < rendererCount; i++) {
			col = in.readInt();
			r = RadiTableRenderer.loadRenderer(in, data);
			
			if(r.isHeaderRenderer()) {
				table.getColumnModel().getColumn(col).setHeaderRenderer(r);
			} else {
				table.getColumnModel().getColumn(col).setCellRenderer(r);
			}
		}
	}
	
	/**
	 * Writes the row count, the column count, and each column's name, type name and two flags,
	 * then each cell row by row with its type tag, value and optional per-cell renderer, then the
	 * two table flags and the table's column renderers. A null name or type is written as an empty
	 * string.
	 */
	public void save(DataOutputStream out, JTable table) throws IOException {
		// Save table data to file
		out.writeInt(this.getRowCount());
		out.writeInt(this.getColumnCount());
		
		for(int i = 0; i < this.getColumnCount(); i++) {
			if(this.columnNames[i] == null) {
				out.writeUTF("");
			} else {
				out.writeUTF(this.columnNames[i]);
			}
			
			if(this.columnTypes[i] == null) {
				out.writeUTF("");
			} else {
				out.writeUTF(this.getTypeRepresentation(this.columnTypes[i]));
			}
			
			out.writeBoolean(this.columnEditable[i]);
			out.writeBoolean(this.columnResizable[i]);
		}
		
		boolean isRenderer;
		TableCellRenderer r;
		
		for(int row = 0; row < this.getRowCount(); row++) {
			for(int col = 0; col < this.getColumnCount(); col++) {
				// The tag lets the reader tell null, Boolean and Icon cells apart; every other
				// value is tagged Object and only its text is kept.
				if(data[col][row] == null) {
					out.writeUTF((String)Introspect.UNDEFINED);
				} else if(data[col][row] instanceof Boolean) {
					out.writeUTF("Boolean");
					out.writeUTF(data[col][row].toString());
				} else if(data[col][row] instanceof Icon) {
					out.writeUTF("Icon");
					out.writeUTF(Utilities.getIconLocation(data[col][row]));
				} else {
					out.writeUTF("Object");
					
					// May be of type Integer, String or Object but we write
					// its toString() representation
					out.writeUTF(data[col][row].toString());
				}
				
				r = this.getCellRenderer(row, col);
				// Only RadiTableRenderer instances can be written, so any other renderer type in
				// the map is recorded as absent.
				isRenderer = r != null && r instanceof RadiTableRenderer;
				
				out.writeBoolean(isRenderer);
				
				if(isRenderer) {
					((RadiTableRenderer)r).save(out);
				}
			}
		}
		
		out.writeBoolean(this.isJTable);
		out.writeBoolean(this.showTableHeader);
		
		// Column renderers are counted in a first pass because the reader needs the entry count
		// before the entries; both passes must test the same conditions or the count will not
		// match what follows.
		int count = 0;
		
		for(int i = 0; i < table.getColumnCount(); i++) {
			// Count HeaderRenderers ...
			r = table.getColumnModel().getColumn(i).getHeaderRenderer();
			
			if(r != null && r instanceof RadiTableRenderer) {
				count++;
			}
			
			// ... and TableCellRenderers
			r = table.getColumnModel().getColumn(i).getCellRenderer();
			
			if(r != null && r instanceof RadiTableRenderer) {
				count++;
			}
		}
		
		out.writeInt(count);
		
		for(int i = 0; i < table.getColumnCount(); i++) {
			// Save HeaderRenderers
			r = table.getColumnModel().getColumn(i).getHeaderRenderer();
			
			if(r != null && r instanceof RadiTableRenderer) {
				// A column's header renderer and cell renderer each write their own entry with the
				// same index, so one column can appear twice.
				out.writeInt(i); // column index
				((RadiTableRenderer)r).save(out);
			}
			
			// Save TableCellRenderers
			r = table.getColumnModel().getColumn(i).getCellRenderer();
			
			if(r != null && r instanceof RadiTableRenderer) {
				out.writeInt(i); // column index
				((RadiTableRenderer)r).save(out);
			}
		}
	}
	
	// Maps a column class to the name written to file
	private String getTypeRepresentation(Class cl) {
		// Boolean, Icon and Object get short names; any other class is written by its full name,
		// such as java.lang.Integer, which representationToType resolves back through
		// Class.forName.
		Class c = Boolean.class;
		
		if(cl.equals(c))
			return "Boolean";
		
		c = Icon.class;
		
		if(cl.equals(c))
			return "Icon";
		
		c = Object.class;
		
		if(cl.equals(c))
			return "Object";
		
		return cl.getName();
	}
	
	// Maps a name read from file back to a column class, Object if unknown
	private Class representationToType(String s) {
		if(s.equals("Boolean")) {
			return Boolean.class;
		} else if(s.equals("Icon")) {
			return Icon.class;
		} else if(s.equals("Object")) {
			return Object.class;
		} else {
			// When neither Class.forName nor CustomComponent can resolve the name, the column
			// falls back to Object, with a console message only in authoring mode.
			try {
				return Class.forName(s);
			} catch(ClassNotFoundException e) {
				try {
					// Fall back to CustomComponent's class lookup
					return CustomComponent.getClassForName(s);
				} catch(ClassNotFoundException ex) {
					if(RADi.isAuthoringMode()) {
						System.out.println("RadiTableModel.columnClass " + s + " not found ???");
					}
				}
			}
		}
		
		return Object.class;
	}

	/**
	 * Builds a new model of the same size and copies every column setting and cell. Cell values
	 * are shared references, while each renderer in the map is replaced in the new model by the
	 * result of its copy method.
	 */
	public RadiTableModel copy() {
		RadiTableModel ret = new RadiTableModel(myRowCount, myColumnCount);
		RadiTableRenderer renderer;
		
		for(int col = 0; col < myColumnCount; col++) {
			ret.columnNames[col] = this.columnNames[col];
			ret.columnTypes[col] = this.columnTypes[col];
			ret.columnEditable[col] = this.columnEditable[col];
			ret.columnResizable[col] = this.columnResizable[col];
			
			for(int row = 0; row < myRowCount; row++) {
				ret.data[col][row] = this.data[col][row];
			}
		}
		
		if(this.renderers != null) {
			ret.renderers = new HashMap();
			
			for(Iterator ii = this.renderers.keySet().iterator(); ii.hasNext(); ) {
				Object key = ii.next();
				renderer = (RadiTableRenderer)this.renderers.get(key);
				ret.renderers.put(key, renderer.copy());
			}
		}
		
		ret.isJTable = this.isJTable;
		ret.showTableHeader = this.showTableHeader;
		
		return ret;
	}
	
	/**
	 * These overrides make a JTable see myRowCount and myColumnCount instead of the superclass's
	 * own counts.
	 */
	public int getRowCount() {
		return myRowCount;
	}
	
	public int getColumnCount() {
		return myColumnCount;
	}
	
	public Class getColumnClass(int column) {
		return columnTypes[column];
	}
	
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	/**
	 * The name is stored as its toString text, so a null name throws a NullPointerException.
	 */
	public void setColumnName(Object name, int column) {
		this.columnNames[column] = name.toString();
	}
	
	/**
	 * Sets a column's type and overwrites all of its rows with the same value, for example
	 * Boolean.class with Boolean.FALSE, then fires one data-changed event.
	 */
	public void setColumnValues(Class cl, Object value, int column) {
		this.columnTypes[column] = cl;
		int row;
		
		for(row = 0; row < myRowCount; row++) {
			this.data[column][row] = value;
		}
		
		this.fireTableDataChanged();
	}
	
	/**
	 * In the Point(row, column) key, x holds the row and y the column. Adding at an occupied cell
	 * replaces the old renderer, and the map is created on the first call.
	 */
	public void addCellRenderer(TableCellRenderer r, int row, int column) {
		if(this.renderers == null) {
			this.renderers = new HashMap();
		}
		
		this.renderers.put(new Point(row, column), r);
	}
	
	/**
	 * Does nothing when no renderer was ever added.
	 */
	public void removeCellRenderer(int row, int column) {
		if(this.renderers == null) {
			return;
		}
		
		this.renderers.remove(new Point(row, column));
	}
	
	/**
	 * Gathers the colors of every per-cell renderer into the caller's set; nothing is added when
	 * the map was never created.
	 */
	public void getColors(Set colors) {
		if(this.renderers == null) {
			return;
		}
		
		RadiTableRenderer renderer;
		
		for(Iterator ii = this.renderers.values().iterator(); ii.hasNext(); ) {
			renderer = (RadiTableRenderer)ii.next();
			renderer.getColors(colors);
		}
	}
	
	/**
	 * Same walk as getColors, gathering fonts.
	 */
	public void getFonts(Set fonts) {
		if(this.renderers == null) {
			return;
		}
		
		RadiTableRenderer renderer;
		
		for(Iterator ii = this.renderers.values().iterator(); ii.hasNext(); ) {
			renderer = (RadiTableRenderer)ii.next();
			renderer.getFonts(fonts);
		}
	}
	
	/**
	 * The data-changed event fires whenever the map exists, even if it was already empty.
	 */
	public void clearCellRenderers() {
		if(this.renderers == null)
			return;
		
		this.renderers.clear();
		this.fireTableDataChanged();
	}
	
	/**
	 * A new Point works as lookup key because Point equality compares coordinates.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		if(this.renderers == null) {
			return null;
		}
		
		return (TableCellRenderer)this.renderers.get(new Point(row, column));
	}
	
	public boolean hasCellRenderers() {
		if(this.renderers == null ||
		   this.renderers.isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns null rather than an empty iterator when no renderer was ever added, so callers must
	 * check for null.
	 */
	public Iterator getRenderersIterator() {
		if(this.renderers == null) {
			return null;
		}
		
		return this.renderers.values().iterator();
	}
	
	/**
	 * Two models match when both lack a map, or when both maps have the same size and the same
	 * keys and each renderer equals some renderer in the other map, not necessarily the one at the
	 * same key. Two empty maps match, but an empty map and no map do not.
	 */
	public boolean renderersAreEqual(RadiTableModel otherModel) {
		Map otherRenderers = otherModel.renderers;
		
		if((this.renderers == null) ^ (otherRenderers == null)) {
			return false;
		}
		
		if(this.renderers == null) {
			return true;
		}
		
		if(this.renderers.size() != otherRenderers.size()) {
			return false;
		}
		
		// Each key must be present in the other map and each renderer
		// must be among the other map's renderers
		for(Iterator ii = this.renderers.keySet().iterator(); ii.hasNext(); ) {
			Object key = ii.next();
			
			if(!otherRenderers.containsKey(key)) {
				return false;
			}
			
			Object value = this.renderers.get(key);
			
			if(!otherRenderers.containsValue(value)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Opens an empty Object-typed, editable, resizable column at index and shifts later columns
	 * right; index may equal myColumnCount to append. The new name is the letter for its index, so
	 * inserting at 1 into A, B, C gives A, B, B, C. myColumnCount is raised last because the
	 * copies and the renderer loop use the old count.
	 */
	public void insertColumnAt(int index) {
		// Resize columNames array ...
		String[] ct = new String[myColumnCount + 1];
		// The first copy keeps the entries before index, and the second moves the rest one slot
		// right, leaving ct[index] free.
		System.arraycopy(columnNames, 0, ct, 0, index);
		System.arraycopy(columnNames, index, ct, index + 1, myColumnCount - index);
		ct[index] = new String(new char[] {(char)('A' + index)});
		columnNames = ct;
		
		// .. columnTypes ...
		Class[] cl = new Class[myColumnCount + 1];
		System.arraycopy(columnTypes, 0, cl, 0, index);
		System.arraycopy(columnTypes, index, cl, index + 1, myColumnCount - index);
		cl[index] = Object.class;
		columnTypes = cl;
		
		// .. columnEditable ...
		boolean[] ce = new boolean[myColumnCount + 1];
		System.arraycopy(columnEditable, 0, ce, 0, index);
		System.arraycopy(columnEditable, index, ce, index + 1, myColumnCount - index);
		ce[index] = true;
		columnEditable = ce;
		
		// .. columnResizable ...
		ce = new boolean[myColumnCount + 1];
		System.arraycopy(columnResizable, 0, ce, 0, index);
		System.arraycopy(columnResizable, index, ce, index + 1, myColumnCount - index);
		ce[index] = true;
		columnResizable = ce;
		
		// .. and cell values
		Object[][] dt = new Object[myColumnCount + 1][myRowCount];
		
		for(int row = 0; row < myRowCount; row++) {
			for(int col = 0; col < index; col++) {
				dt[col][row] = data[col][row];
			}
			
			for(int col = index; col < myColumnCount; col++) {
				dt[col + 1][row] = data[col][row];
			}
			
			dt[index][row] = null;
		}
		
		data = dt;
		
		// Change renderers positions
		if(this.hasCellRenderers()) {
			TableCellRenderer r;
			
			// Columns are visited from the last down to index so each renderer moves into a slot
			// already emptied; an upward walk would overwrite the renderer at col + 1 before
			// moving it.
			for(int row = 0; row < myRowCount; row++) {
				for(int col = myColumnCount - 1; col >= index; col--) {
					r = this.getCellRenderer(row, col);
					
					if(r != null) {
						this.removeCellRenderer(row, col);
						this.addCellRenderer(r, row, col + 1);
					}
				}
			}
		}
		
		myColumnCount = myColumnCount + 1;
	}
	
	/**
	 * Drops the column at index and shifts later columns left, discarding its settings, cells and
	 * renderers. For 4 columns and index 1, the second arraycopy moves 2 entries from index 2 to
	 * index 1. myColumnCount is lowered only at the end because every copy length uses the old
	 * count.
	 */
	public void removeColumnAt(int index) {
		// Resize columNames array ...
		String[] ct = new String[myColumnCount - 1];
		System.arraycopy(columnNames, 0, ct, 0, index);
		System.arraycopy(columnNames, index + 1, ct, index, myColumnCount - index - 1);
		columnNames = ct;
		
		// .. columnTypes ...
		Class[] cl = new Class[myColumnCount - 1];
		System.arraycopy(columnTypes, 0, cl, 0, index);
		System.arraycopy(columnTypes, index + 1, cl, index, myColumnCount - index - 1);
		columnTypes = cl;
		
		// .. columnEditable ...
		boolean[] ce = new boolean[myColumnCount - 1];
		System.arraycopy(columnEditable, 0, ce, 0, index);
		System.arraycopy(columnEditable, index + 1, ce, index, myColumnCount - index - 1);
		columnEditable = ce;
		
		// .. columnResizable ...
		ce = new boolean[myColumnCount - 1];
		System.arraycopy(columnResizable, 0, ce, 0, index);
		System.arraycopy(columnResizable, index + 1, ce, index, myColumnCount - index - 1);
		columnResizable = ce;
		
		// .. and cell values
		Object[][] dt = new Object[myColumnCount - 1][myRowCount];
		
		for(int row = 0; row < myRowCount; row++) {
			for(int col = 0; col < index; col++) {
				dt[col][row] = data[col][row];
			}
			
			for(int col = index; col < myColumnCount - 1; col++) {
				dt[col][row] = data[col + 1][row];
			}
		}
		
		data = dt;
		
		// Change renderers positions
		if(this.hasCellRenderers()) {
			TableCellRenderer r;
			
			for(int row = 0; row < myRowCount; row++) {
				// The removed column's renderer goes first, so the ascending walk can move each
				// later renderer into a slot already cleared.
				this.removeCellRenderer(row, index);
				
				for(int col = index + 1; col < myColumnCount; col++) {
					r = this.getCellRenderer(row, col);
					
					if(r != null) {
						this.removeCellRenderer(row, col);
						this.addCellRenderer(r, row, col - 1);
					}
				}
			}
		}
		
		myColumnCount = myColumnCount - 1;
	}
	
	/**
	 * Keeps the cells that lie inside both the old and new bounds. Only the first matching branch
	 * runs: a row change is handled before any column change, and the column name, type and flag
	 * arrays are rebuilt only in the column branches, which run only when the row count is
	 * unchanged.
	 */
	public void resize(int rowCount, int columnCount) {
		if(rowCount > myRowCount) {
			Object[][] dt = new Object[columnCount][rowCount];
			
			// Rows past the old count stay null.
			for(int row = 0; row < rowCount; row++) {
				if(row < myRowCount) { // Can copy
					for(int col = 0; col < myColumnCount; col++) { // Copy down to myColumnCount
						dt[col][row] = data[col][row];
					}
				}
			}
			
			data = dt;
		} else if(rowCount < myRowCount) {
			Object[][] dt = new Object[columnCount][rowCount];
			
			for(int row = 0; row < rowCount; row++) {
				for(int col = 0; col < myColumnCount; col++) { // Copy down to myColumnCount
					dt[col][row] = data[col][row];
				}
			}
			
			data = dt;
			
			// Remove renderers at positions out of bounds
			if(this.renderers != null) {
				for(Iterator ii = this.renderers.keySet().iterator(); ii.hasNext(); ) {
					Point key = (Point)ii.next();
					
					if(key.x >= rowCount) {
						ii.remove();
					}
				}
			}
		} else if(columnCount > myColumnCount) {
			// ... columnNames ...
			String[] ct = new String[columnCount];
			System.arraycopy(columnNames, 0, ct, 0, myColumnCount);
			
			// New columns continue the letter names, so growing from 3 to 5 columns adds D and E.
			for(int i = myColumnCount; i < columnCount; i++) {
				ct[i] = new String(new char[] {(char)('A' + i)});
			}
			
			columnNames = ct;
			
			// .. columnTypes ...
			Class[] cl = new Class[columnCount];
			System.arraycopy(columnTypes, 0, cl, 0, myColumnCount);
			
			for(int i = myColumnCount; i < columnCount; i++) {
				cl[i] = Object.class;
			}
			
			columnTypes = cl;
			
			// .. columnEditable ...
			boolean[] ce = new boolean[columnCount];
			System.arraycopy(columnEditable, 0, ce, 0, myColumnCount);
			for(int i = myColumnCount; i < columnCount; i++) {
				ce[i] = true;
			}
			columnEditable = ce;
			
			// .. columnResizable ...
			ce = new boolean[columnCount];
			System.arraycopy(columnResizable, 0, ce, 0, myColumnCount);
			for(int i = myColumnCount; i < columnCount; i++) {
				ce[i] = true;
			}
			columnResizable = ce;
			
			// .. and cell values
			Object[][] dt = new Object[columnCount][rowCount];
			
			for(int row = 0; row < rowCount; row++) {
				for(int col = 0; col < myColumnCount; col++) {
					dt[col][row] = data[col][row];
				}
			}
			
			data = dt;
		} else if(columnCount < myColumnCount) {
			// ... columnNames ...
			String[] ct = new String[columnCount];
			// Shrinking keeps the first columnCount entries of each array.
			System.arraycopy(columnNames, 0, ct, 0, columnCount);
			columnNames = ct;
			
			// .. columnTypes ...
			Class[] cl = new Class[columnCount];
			System.arraycopy(columnTypes, 0, cl, 0, columnCount);
			columnTypes = cl;
			
			// .. columnEditable ...
			boolean[] ce = new boolean[columnCount];
			System.arraycopy(columnEditable, 0, ce, 0, columnCount);
			columnEditable = ce;
			
			// .. columnResizable ...
			ce = new boolean[columnCount];
			System.arraycopy(columnResizable, 0, ce, 0, columnCount);
			columnResizable = ce;
			
			// .. and cell values
			Object[][] dt = new Object[columnCount][rowCount];
			
			for(int row = 0; row < rowCount; row++) {
				for(int col = 0; col < columnCount; col++) {
					dt[col][row] = data[col][row];
				}
			}
			
			data = dt;
			
			// Remove renderers at positions out of bounds
			if(this.renderers != null) {
				for(Iterator ii = this.renderers.keySet().iterator(); ii.hasNext(); ) {
					Point key = (Point)ii.next();
					
					// Here y holds the column, so renderers at or past the new column count are
					// dropped.
					if(key.y >= columnCount) {
						ii.remove();
					}
				}
			}
		}
		
		myRowCount = rowCount;
		myColumnCount = columnCount;
		
		// Both events fire so listeners see the new shape as well as the new cell values.
		this.fireTableStructureChanged();
		this.fireTableDataChanged();
	}
	
	/**
	 * Editability is per column; the row is ignored.
	 */
	public boolean isCellEditable(int row, int column) {
		return this.columnEditable[column];
	}
	
	public void setColumnEditable(int column, boolean b) {
		this.columnEditable[column] = b;
	}
	
	public boolean isColumnEditable(int column) {
		return this.columnEditable[column];
	}
	
	public boolean isColumnResizable(int column) {
		return this.columnResizable[column];
	}
	
	public void setColumnResizable(int column, boolean b) {
		this.columnResizable[column] = b;
	}

	public Object getValueAt(int row, int column) {
		return data[column][row];
	}
	
	/**
	 * Each single write fires a full data-changed event, so setDataFromModel, which calls this per
	 * cell, fires once per copied value.
	 */
	public void setValueAt(Object aValue, int row, int column) {
		data[column][row] = aValue;
		this.fireTableDataChanged();
	}
	
	/**
	 * Copies the names and types of the overlapping columns and forces them resizable, while
	 * editability keeps the constructor's default of true. A value is kept as is only when its
	 * class equals the column type exactly; in an Object column it is stored as its text, and in
	 * any other column a mismatched value, such as an Integer in a Number column, is dropped and
	 * the cell stays null.
	 */
	private void setDataFromModel(TableModel other) {
		int end = Math.min(this.getColumnCount(), other.getColumnCount());
		
		for(int col = 0; col < end; col++) {
			this.columnNames[col] = other.getColumnName(col);
			this.columnTypes[col] = other.getColumnClass(col);
			this.columnResizable[col] = true;
		}
		
		end = Math.min(this.getRowCount(), other.getRowCount());
		
		for(int row = 0; row < end; row++) {
			for(int col = 0; col < Math.min(this.getColumnCount(), other.getColumnCount()); col++) {
				Object value = other.getValueAt(row, col);
				
				if(value != null) {
					if(value.getClass().equals(columnTypes[col])) {
						this.setValueAt(value, row, col);
					} else {
						if(Object.class.equals(columnTypes[col])) {
							// Replace value by its string representation
							this.setValueAt(value.toString(), row, col);
						}
						// otherwise ignore
					}
				}
			}
		}
	}
	
	/**
	 * Compares against any TableModel, checking size, then the table flags, column names, column
	 * classes, editability and finally every cell. A plain TableModel has neither flag, so it can
	 * only equal a model that is a JTable with a visible header. The other model's editability is
	 * sampled at row 0 only.
	 */
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		
		if(!(o instanceof TableModel)) {
			return false;
		}
		
		TableModel other = (TableModel)o;
		
		if(other.getColumnCount() != this.myColumnCount) {
			return false;
		}
		
		if(other.getRowCount() != this.myRowCount) {
			return false;
		}
		
		// Table type must match
		if(o instanceof RadiTableModel) {
			if(this.isJTable != ((RadiTableModel)o).isJTable) {
				return false;
			}
		} else { // o is a simple TableModel
			if(!this.isJTable) {
				return false;
			}
		}
		
		if(o instanceof RadiTableModel) {
			if(this.showTableHeader != ((RadiTableModel)o).isShowTableHeader()) {
				return false;
			}
			
			for(int col = 0; col < this.myColumnCount; col++) {
				// Resizable and editable flags are compared directly only when both models are
				// RadiTableModels.
				if(((RadiTableModel)o).columnResizable[col] != this.columnResizable[col]) {
					return false;
				}
				
				if(((RadiTableModel)o).columnEditable[col] != columnEditable[col]) {
					return false;
				}
			}
		} else { // o is a simple TableModel
			if(!this.showTableHeader) {
				return false;
			}
		}
		
		for(int col = 0; col < myColumnCount; col++) {
			if(!other.getColumnName(col).equals(columnNames[col])) {
				return false;
			}
		}
		
		for(int col = 0; col < myColumnCount; col++) {
			if(!other.getColumnClass(col).equals(columnTypes[col])) {
				return false;
			}
		}
		
		for(int col = 0; col < myColumnCount; col++) {
			if(other.isCellEditable(0, col) != columnEditable[col]) {
				return false;
			}
		}
		
		Object v1;
		Object v2;
		
		for(int row = 0; row < this.getRowCount(); row++) {
			for(int col = 0; col < this.getColumnCount(); col++) {
				v1 = this.data[col][row];
				v2 = other.getValueAt(row, col);
				
				// A null cell must be null on both sides; otherwise v1.equals(v2) decides, checked
				// from this side only.
				if((v1 == null) ^ (v2 == null)) {
					return false;
				}
				
				if(v1 != null) {
					if(!(v1.equals(v2))) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns true if the column count, column names or
	 * cell values differ from those of the given model.
	 */
	public boolean dataChanged(TableModel model) {
		// Only the column count is compared directly; a differing row count counts as a change
		// only when a cell that exists on one side holds a non-null value.
		if(this.getColumnCount() != model.getColumnCount()) {
			return true;
		}
		
		String s1, s2;
		
		for(int i = 0; i < this.getColumnCount(); i++) {
			s1 = this.getColumnName(i);
			s2 = model.getColumnName(i);
			
			if((s1 == null) ^ (s2 == null)) {
				return true;
			}
			
			if(s1 != null) {
				if(!s1.equals(s2)) {
					return true;
				}
			}
		}
		
		Object v1;
		Object v2;
		
		// Both bounds take the larger model so every cell of either is visited; 6 rows here
		// against 7 there differ only if the other model's row 6 holds a value.
		int rowEnd = Math.max(this.getRowCount(), model.getRowCount());
		int colEnd = Math.max(this.getColumnCount(), model.getColumnCount());
		
		for(int row = 0; row < rowEnd; row++) {
			for(int col = 0; col < colEnd; col++) {
				// Cells outside a model's bounds count as null
				if(row < this.getRowCount() && col < this.getColumnCount()) {
					v1 = this.data[col][row];
				} else {
					v1 = null;
				}
				
				if(row < model.getRowCount() && col < model.getColumnCount()) {
					v2 = model.getValueAt(row, col);
				} else {
					v2 = null;
				}
				
				if((v1 == null) ^ (v2 == null)) {
					return true;
				}
				
				if(v1 != null) {
					if(!(v1.equals(v2))) {
						return true;
					}
				}
				
				// equals is tested in both directions, so a value whose equals is not symmetric
				// still reports a change.
				if(v2 != null) {
					if(!v2.equals(v1)) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public boolean isJTable() {
		return this.isJTable;
	}
	
	public void setJTable(boolean b) {
		this.isJTable = b;
	}
	
	public boolean isShowTableHeader() {
		return this.showTableHeader;
	}
	
	public void setShowTableHeader(boolean b) {
		this.showTableHeader = b;
	}
	
	public String toString() {
		return new StringBuffer("RadiTableModel[rowCount=")
			.append(this.getRowCount())
			.append(",columnCount=")
			.append(this.getColumnCount())
			.append("]")
			.toString();
	}
}
