/*
 * Reads widget contents for tabbed panes, lists, combo boxes and trees from a DataInputStream,
 * each in a fixed field order. It also overrides list items, combo items, table cells and headers,
 * tab properties and tree node names from a ResourceBundle, using keys that begin with a given
 * prefix. Every stream loader must read exactly the fields of its record, because the next loader
 * continues from wherever the shared stream was left. Parallel name/code tables turn key names
 * into key codes for stringToKeyCode, stringToKeyStroke and getKeyStroke. RadiLoader's codebase,
 * silent flag and currentFileID steer file lookup, warnings and whether tree records end with a
 * root-visibility flag.
 */
package de.syvivel.radiloader;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class Utilities {
	
	/**
	 * Shared formatter built once, with a medium date style and a short time style in the default
	 * locale.
	 */
	static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT); 
	
	// constants

	// id for Radi files
	static final int RADI_ID = 19154;
	
	/**
	 * Highest file version isValidFileID accepts; any id above it is rejected.
	 */
	static final double FILE_ID = 1.21;
	
	static final int LAYOUT_CELL = 3;
	
	// strings used in tree save/load methods
	private static final String NEW_NODE_STRING = "!??aqx??!-";
	/**
	 * When the first token of a tree record equals this, every node in the record carries a
	 * renderer-validity token after its name.
	 */
	private static final String SAVE_RENDERER_STRING = "do";
	/**
	 * A renderer-validity token equal to this means a RendererSetting record follows immediately
	 * in the stream.
	 */
	private static final String RENDERER_VALID_STRING = "rv";
	/**
	 * A node whose expansion token equals this is collected and expanded once the model is
	 * installed.
	 */
	private static final String NODE_EXPANDED_STRING = "ex";
	/**
	 * As the second token of an ATree record, this means the tree has no nodes and nothing more is
	 * read.
	 */
	private static final String NO_STRING = "no";
	
	// mnemonic key names and their key codes
	static String[] mnemonicStrings = {
		"", "0", "1", "2", "3", "4", "5", "6", "7",
		"8", "9", "-", "A", "B", "C", "D", "Delete",
		"E", "F", "F1", "F2", "F3", "F4", "F5", "F6",
		"F7", "F8", "F9", "F10", "F11", "F12", "G", "H",
		"I", "J", "K", "L", "M", "N", "O", "P",
		"Q", "R", "S", "Space", "T", "U", "V", "W",
		"X", "Y", "Z"
	};
	
	/**
	 * Parallel to mnemonicStrings: the code at index i belongs to the name at index i, so both
	 * arrays must keep the same length and order for stringToKeyCode.
	 */
	static int[] mnemonicValues = {
		-1, 48, 49, 50, 51, 52, 53, 54, 55,
		56, 57, 45, 65, 66, 67, 68, 127,
		69, 70, 112, 113, 114, 115, 116, 117,
		118, 119, 120, 121, 122, 123, 71, 72,
		73, 74, 75, 76, 77, 78, 79, 80,
		81, 82, 83, 32, 84, 85, 86, 87,
		88, 89, 90
	};
	
	// key stroke names and their key codes
	public static String[] keyStrokeStrings = {
			"<none>",
			"0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "A", "B", "Backspace",
			"C", "Comma", "Colon", "D", "Delete",
			"Down", "E", "F", "F1", "F2", "F3",
			"F4", "F5", "F6", "F7", "F8", "F9",
			"F10", "F11", "F12", "F13", "F14", "F15",
			"F16", "F17", "F18", "F19", "F20", "F21",
			"F22", "F23", "F24", "G", "Greater", "H",
			"I", "J", "K", "L", "Left", "Less",
			"M", "Minus", "N", "O", "P", "Period",
			"Plus", "Q", "R", "Right", "S", "Space",
			"T", "U", "Up", "V", "W", "X", "Y",
			"Z"};
	
	/**
	 * Parallel to keyStrokeStrings in the same way; stringToKeyStroke returns the entry at the
	 * index where the name matches.
	 */
	public static int[] keyStrokeValues = {
		0,
		48, 49, 50, 51, 52, 53, 54,
		55, 56, 57, 65, 66, 8,
		67, 44, 513, 68, 127,
		40, 69, 70, 112, 113, 114,
		115, 116, 117, 118, 119, 120,
		121, 122, 123, 61440, 61441, 61442,
		61443, 61444, 61445, 61446, 61447, 61448,
		61449, 61450, 61451, 71, 160, 72,
		73, 74, 75, 76, 37, 153,
		77, 45, 78, 79, 80, 46,
		521, 81, 82, 39, 83, 32,
		84, 85, 38, 86, 87, 88, 89,
		90};
	
	// renders first char of str uppercase
	static String capitalize(String str) 
	{
		// For example, "file" gives "File". An empty string throws StringIndexOutOfBoundsException
		// from substring(0, 1).
		return new StringBuffer(str.substring(0, 1).toUpperCase()).append(str.substring(1)).toString();
	}
	
	// looks the file up in the directory of the codebase,
	// falls back to a File for the plain filename
	public static File getFileFromString(String filename)
	{
		// Without a codebase, the plain File below is resolved against the working directory.
		if (RadiLoader.codebase != null) {
			File radiFile = new File(RadiLoader.codebase.getPath(), filename);
			
			if (radiFile.exists()) {
				return radiFile;
			}
			else {
				// A missing file only causes a warning; control falls through, so the caller still
				// gets a File, which may not exist.
				if (!RadiLoader.silent)
					System.err.println(new StringBuffer("RADi runtime: Missing File: ").append(filename).toString());
			}
		}
		
		return new File(filename);
	}
	
	// returns the url to the resource found in rDir, or null if not found
	static URL getResource(String rDir)
	{
		// Resolves through the calling thread's context class loader and returns null when nothing
		// is found.
		return Thread.currentThread().getContextClassLoader().getResource(rDir);
	}
	
	// loading

	// loads JTabbedPane data from the data stream
	static void loadTabData(DataInputStream is, ComponentData cd) throws IOException
	{
		// Casts the component, so it must be a JTabbedPane; its tabs must already exist, because
		// the setXxxAt calls throw IndexOutOfBoundsException for indices past the tab count.
		JTabbedPane jtp = (JTabbedPane)cd.getComponent();
		
		int i;
		// Per tab the record holds title, tip, icon name, disabled icon name, background int,
		// foreground int, mnemonic index and mnemonic, always read in that order.
		int c = is.readInt();
		String tmp;
		int tmpInt;
		Icon icon;
		
		for (i = 0; i < c; i++) {
			// tab title text
			jtp.setTitleAt(i, is.readUTF());
			// tip text
			tmp = is.readUTF();
			// The text "<null>" stands for no tool tip; this check and the two icon checks below
			// clear the property instead of setting that text.
			if (tmp.equals("<null>")) jtp.setToolTipTextAt(i, null);
			else jtp.setToolTipTextAt(i, tmp);
			// icon
			tmp = is.readUTF();
			if (tmp.equals("<null>")) jtp.setIconAt(i, null);
			else {
				// A name that RadiLoader cannot resolve is replaced by the "missing" icon, so the
				// tab still shows an icon.
				icon = RadiLoader.getIconFromString(tmp);
				// fall back to the "missing" icon
				if (icon == null) icon = RadiLoader.getIconFromString("missing"); 
				jtp.setIconAt(i, icon);
			}
			// disabled icon
			tmp = is.readUTF();
			if (tmp.equals("<null>")) jtp.setDisabledIconAt(i, null);
			else {
				icon = RadiLoader.getIconFromString(tmp);
				if (icon == null) icon = RadiLoader.getIconFromString("missing");
				jtp.setDisabledIconAt(i, icon);
			}
			// background, -1 for the pane's own color; opaque white is stored as 0xFEFFFFFF
			if ((tmpInt = is.readInt()) != -1) jtp.setBackgroundAt(i, new Color(tmpInt == 0xFEFFFFFF ? -1 : tmpInt, true));
			// foreground, stored the same way
			if ((tmpInt = is.readInt()) != -1) jtp.setForegroundAt(i, new Color(tmpInt == 0xFEFFFFFF ? -1 : tmpInt, true));
			// mnemonic index, then mnemonic
			tmpInt = is.readInt();
			// Both ints are read even when the index is -1, which keeps the stream aligned.
			// Setting the displayed index after setMnemonicAt keeps it from being replaced by the
			// position JTabbedPane derives when the mnemonic changes.
			jtp.setMnemonicAt(i, is.readInt());
			// mnemonicIndex
			if (tmpInt != -1) jtp.setDisplayedMnemonicIndexAt(i, tmpInt);
		}
	}
	
	// loads JList data from the data stream
	static void loadListData(DataInputStream is, JList jl) throws IOException
	{
		// Record layout: element count, that many UTF strings, a renderer count, then, when the
		// count is positive, the renderer data that RadiListCellRenderer reads itself.
		int i;
		// get element count
		int c = is.readInt();
		// create array of that size
		Object[] strings = new Object[c];
		
		for (i = 0; i < c; i++) {
			strings[i] = is.readUTF();
		}
		
		// an empty list gets a single blank entry
		if (c == 0) {
			// The renderer count is still read after this, so an empty list consumes the same
			// fields as a filled one.
			strings = new Object[1];
			strings[0] = " ";
		}
		
		// set list data
		jl.setListData(strings);
		
		// renderer count
		c = is.readInt();
		// create renderer
		if (c > 0) jl.setCellRenderer(new RadiListCellRenderer(is, c));
	}
	
	// loads JList data from the data stream, returns AList
	static AList loadListData(DataInputStream is) throws IOException
	{
		int i;
		// get element count
		int c = is.readInt();
		
		// A zero count ends the record here, with no renderer count read, unlike the JList
		// overload above.
		if (c == 0) {
			return new AList();
		}
		
		// create array of that size
		Object[] strings = new Object[c];
		
		for (i = 0; i < c; i++) {
			strings[i] = is.readUTF();
		}
		
		AList list = new AList(strings);
		
		c = is.readInt();
		
		if (c > 0) list.setListCellRenderer(new RadiListCellRenderer(is, c));
		
		return list;
	}
	
	// loads JComboBox data from the data stream
	static void loadComboBoxData(DataInputStream is, JComboBox c) throws IOException
	{
		int i;
		int s = is.readInt();
		
		// A zero count returns at once: the combo keeps its current model and no renderer count is
		// read.
		if (s == 0) return;
		
		Object[] strings = new Object[s];
		
		for (i = 0; i < s; i++) {
			strings[i] = is.readUTF();
		}
		
		if (s == 0) {
			strings = new Object[1];
			strings[0] = " ";
		}
		
		c.setModel(new DefaultComboBoxModel(strings));
		
		s = is.readInt();
		
		if (s > 0) {
			// An AComboBox receives the renderer through its own setter; any other JComboBox gets
			// it through setRenderer.
			if (c instanceof AComboBox) ((AComboBox)c).setListCellRenderer(new RadiListCellRenderer(is, s));
			else c.setRenderer(new RadiListCellRenderer(is, s));
		}
	}
	
	// loads AComboBox data from the data stream
	static AComboBox loadComboBoxData(DataInputStream is) throws IOException
	{
		int i;
		int s = is.readInt();
		
		// As in the overload above, a zero count ends the record without a renderer count.
		if (s == 0) {
			return new AComboBox();
		}
		
		Object[] strings = new Object[s];
		
		for (i = 0; i < s; i++) {
			strings[i] = is.readUTF();
		}
		
		AComboBox acb = new AComboBox(strings);
		
		s = is.readInt();
		
		if (s > 0) {
			acb.setListCellRenderer(new RadiListCellRenderer(is, s));
		}
		
		return acb;
	}
	
	// pref file methods
	
	// sets JList elements specified in prefs bundle matching prefs prefix
	static void setListItemsFromPF(ComponentData cd, ResourceBundle importPrefs, String prefix)
	{
		// The component is cast, so it must be a JList.
		JList list = (JList)cd.getComponent();
		
		int i;
		// Only as many items as the list already has are looked up; keys numbered beyond that are
		// ignored.
		int size = list.getModel().getSize();
		Vector listItems = new Vector();
		
		for (i = 0; i < size; i++) {
			// Original items are copied first, so a missing key can fall back to the entry at the
			// same position.
			listItems.add(list.getModel().getElementAt(i));
		}
		
		DefaultListModel model = new DefaultListModel();
		String key;
		String item;
		
		for (i = 0; i < size; i++) {
			// Keys are 1-based: with prefix "main.list." the entry at index 0 is looked up as
			// "main.list.item1".
			key = new StringBuffer(String.valueOf(prefix)).append("item").append((i + 1)).toString();
			
			try {
				item = importPrefs.getString(key);
				model.addElement(item);
			}
			catch (MissingResourceException e) {
				// use original model
				model.addElement(listItems.get(i));
			}
		}
		
		// A fresh DefaultListModel replaces the old one even when no key was found; the items are
		// then equal but the model object is new.
		list.setModel(model);
	}
	
	// sets JComboBox elements specified in prefs bundle matching prefs prefix
	static void setComboItemsFromPF(ComponentData cd, ResourceBundle importPrefs, String prefix)
	{
		// Works like setListItemsFromPF, with the same 1-based "item" keys and the same fallback
		// to the original entry.
		JComboBox combo = (JComboBox)cd.getComponent();
		
		int i;
		int size = combo.getModel().getSize();
		Vector comboItems = new Vector();
		
		for (i = 0; i < size; i++) {
			comboItems.add(combo.getModel().getElementAt(i));
		}
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		String key;
		String item;
		
		for (i = 0; i < size; i++) {
			key = new StringBuffer(String.valueOf(prefix)).append("item").append((i + 1)).toString();
			
			try {
				item = importPrefs.getString(key);
				model.addElement(item);
			}
			catch (MissingResourceException e) {
				// use original model
				model.addElement(comboItems.get(i));
			}
		}
		
		// DefaultComboBoxModel selects the first element added, so after this the first item is
		// selected whatever was selected before.
		combo.setModel(model);
	}
	
	// sets JTable contents specified in prefs bundle matching prefs prefix
	static void setTableDataFromPF(ComponentData cd, ResourceBundle importPrefs, String prefix)
	{
		JTable table = (JTable)cd.getComponent();
		TableModel model = table.getModel();

		// Only a RadiTableModel is updated, because column names are set through its
		// setColumnName.
		if (model == null || !(model instanceof RadiTableModel))
			return;

		int i;
		int c = model.getColumnCount();
		int r = model.getRowCount();

		TableCellRenderer [] headerRenderers = new TableCellRenderer[c];
		TableCellRenderer [] dataRenderers = new TableCellRenderer[c];

		// remember renderers, they are lost when the table structure changes
		for (i = 0; i < c; i++) {
			// Renderers are saved before any change, since the columns may be rebuilt below.
			headerRenderers[i] = 
				table.getColumnModel().getColumn(i).getHeaderRenderer();
			dataRenderers[i] =
				table.getColumnModel().getColumn(i).getCellRenderer();
		}

		String key;
		String tmp;
		String value;
		
		boolean columns = false;
		boolean data = false;

		int idx = 0;

		// getKeys also lists keys from parent bundles, so inherited entries with the prefix apply
		// too.
		Enumeration keys = importPrefs.getKeys();

		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();

			if (key.startsWith(prefix)) {
				// Only the text after the last dot is used, lowercased: "main.table.Column2" gives
				// "column2", and "main.table.R3C1" gives "r3c1".
				tmp = key.substring(key.lastIndexOf(".") + 1).toLowerCase();
				value = importPrefs.getString(key);

				if (tmp.startsWith("column")) {
					try {
						// "column2" parses to 2. Column indices here are zero-based, unlike the
						// 1-based list item keys.
						idx = Integer.parseInt(tmp.substring(6));
					}
					catch (NumberFormatException e) {
						continue;
					}

					// ignore if idx >= c
					if (idx < c) {
						((RadiTableModel)model).setColumnName(value, idx);
						columns = true;
					}
				}
				else if (isDataKey(tmp)) {
					// The row is the text between the leading 'r' and the first 'c', and the
					// column is everything after it: "r3c1" gives row 3, column 1.
					String row = tmp.substring(1, tmp.indexOf("c"));
					String col = tmp.substring(tmp.indexOf("c") + 1);

					try {
						int rowIdx = Integer.parseInt(row);
						int colIdx = Integer.parseInt(col);

						// ignore if indices out of bounds
						if (colIdx < c && rowIdx < r) {
							// The cell receives the bundle's String, whatever type the column held
							// before.
							model.setValueAt(value, rowIdx, colIdx);
							data = true;
						}
					}
					catch (NumberFormatException e) {
						// Keys that pass isDataKey but do not parse are skipped: "rc1" gives an
						// empty row, and "r1c2c3" gives the column "2c3".
						continue;
					}
				}
			}
		}

		// update view
		if (columns) {
			// restore the remembered renderers
			((RadiTableModel)model).fireTableStructureChanged();
			// A structure change rebuilds the table's columns when the table creates them from the
			// model, which drops custom renderers, so the saved ones are put back. Any cell edits
			// are shown by this refresh as well.
			for (i = 0; i < model.getColumnCount(); i++) {
				if ( headerRenderers[i] != null ) {
					table.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderers[i]);
				}
				if ( dataRenderers[i] != null ) {
					table.getColumnModel().getColumn(i).setCellRenderer(dataRenderers[i]);
				}
			}
		}
		else if (data) {
			((RadiTableModel)model).fireTableDataChanged();
		}
	}
	
	// true for keys like "r<row>c<column>"
	private static boolean isDataKey(String key)
	{
		// For example, "r3c1" passes, while "row1" fails at 'o'. Only 'r', 'c' and digits are
		// allowed anywhere in the key.
		if (!key.startsWith("r") || key.indexOf("c") == -1) return false;
		
		int i;
		char chr;
		
		for (i = 0; i < key.length(); i++) {
			chr = key.charAt(i);
			
			if (chr != 'c' && chr != 'r' && !Character.isDigit(chr)) {
				return false;
			}
		}
		
		return true;
	}
	
	// sets JTabbedPane tabs/tab data from pref file
	static void setTabsFromPF(ComponentData cd, ResourceBundle importPrefs, String prefix)
	{
		// Keys end with the zero-based tab index: with prefix "main.tabs." the first tab's title
		// comes from "main.tabs.text0". A missing key leaves that property unchanged.
		JTabbedPane tp = (JTabbedPane)cd.getComponent();
		
		String tmp;
		int i;
		
		for (i = 0; i < tp.getTabCount(); i++) {
			// tab title
			tmp = new StringBuffer(String.valueOf(prefix)).append("text").append(i).toString();
			
			try {
				tp.setTitleAt(i, importPrefs.getString(tmp));
			}
			catch (MissingResourceException e) {
				
			}
			
			// tab tool tip
			tmp = new StringBuffer(String.valueOf(prefix)).append("toolTipText").append(i).toString();
			
			try {
				tp.setToolTipTextAt(i, importPrefs.getString(tmp));
			}
			catch (MissingResourceException e) {
				
			}
			
			// tab mnemonic
			tmp = new StringBuffer(String.valueOf(prefix)).append("mnemonic").append(i).toString();
			
			try {
				// The mnemonic value is a key name looked up exactly in mnemonicStrings; an
				// unknown name passes -1 to setMnemonicAt.
				tp.setMnemonicAt(i, stringToKeyCode(importPrefs.getString(tmp)));
			}
			catch (MissingResourceException e) {
				
			}
			
			// tab icon
			tmp = new StringBuffer(String.valueOf(prefix)).append("icon").append(i).toString();
			
			try {
				// Unlike loadTabData, there is no fallback to the "missing" icon here; the result
				// of getIconFromString is applied as it is.
				tp.setIconAt(i, RadiLoader.getIconFromString(importPrefs.getString(tmp)));
			}
			catch (MissingResourceException e) {
				
			}
			
			// tab disabled icon
			tmp = new StringBuffer(String.valueOf(prefix)).append("disabledIcon").append(i).toString();
			
			try {
				tp.setDisabledIconAt(i, RadiLoader.getIconFromString(importPrefs.getString(tmp)));
			}
			catch (MissingResourceException e) {
				
			}
		}
	}
	
	// sets node names from prefs file contents
	static void setTreeNodesFromPF(ComponentData cd, ResourceBundle importPrefs, String prefix)
	{
		JTree tree = (JTree)cd.getComponent();
		
		// Selected rows are captured before renaming and restored afterwards, so the same rows are
		// selected again.
		int[] selectedRows = tree.getSelectionRows();
		Object root = tree.getModel().getRoot();
		
		if (root == null || !(root instanceof DefaultMutableTreeNode)) return; 
		
		// Numbering starts at 1 for the root and runs depth-first, with parents before their
		// children.
		setTreeNodesFromPF((DefaultMutableTreeNode)root, importPrefs, prefix, tree, 1);
		if (selectedRows != null) tree.setSelectionRows(selectedRows);
	}
	
	// numbers nodes depth-first, returns the next free node index
	private static int setTreeNodesFromPF(DefaultMutableTreeNode root, ResourceBundle importPrefs, String prefix, JTree tree, int idx)
	{
		try {
			// idx++ runs while the key is built, before getString can throw, so a missing key
			// still uses up its number. Example: the root is node1, its first child with children
			// is node2, that child's two leaves are node3 and node4, and the next child is node5.
			String nName = importPrefs.getString(new StringBuffer(String.valueOf(prefix)).append("node").append(idx++).toString());
			root.setUserObject(nName);
			tree.getModel().valueForPathChanged(new TreePath(root.getPath()), nName);
		}
		catch (MissingResourceException mre) {
			
		}
		
		DefaultMutableTreeNode child;
		
		for (int i = 0; i < root.getChildCount(); i++) {
			child = (DefaultMutableTreeNode)root.getChildAt(i);
			
			// A child with children recurses and receives the advanced index back; a leaf is
			// renamed inline and takes the next number.
			if (child.getChildCount() > 0) {
				idx = setTreeNodesFromPF(child, importPrefs, prefix, tree, idx);
			}
			else {
				// leaf
				try {
					String cName = importPrefs.getString(new StringBuffer(String.valueOf(prefix)).append("node").append(idx++).toString());
					child.setUserObject(cName);
					tree.getModel().valueForPathChanged(new TreePath(child.getPath()), cName);
				}
				catch (MissingResourceException mre) {
					
				}
			}
		}
		
		return idx;
	}
	
	// sets JTree contents from the data stream
	static void loadTreeData(DataInputStream is, JTree jt) throws IOException
	{
		// Record layout: renderer flag, start token, root name, root expansion token, the root's
		// renderer data when the flag is set, nested children, and, for newer files, a
		// root-visible boolean.
		String tmp;
		boolean renderer = false;
		
		tmp = is.readUTF();
		
		// Any first token other than SAVE_RENDERER_STRING means the record has no renderer data.
		if (tmp.equals(SAVE_RENDERER_STRING)) renderer = true;
		
		tmp = is.readUTF();
		
		// Without the start token the method returns, and the tree keeps its current model.
		if (!tmp.equals(NEW_NODE_STRING)) {
			return;
		}
		
		Vector<DefaultMutableTreeNode> expandedNodes = new Vector<DefaultMutableTreeNode>();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(is.readUTF());
		
		tmp = is.readUTF();
		
		if (tmp.equals(NODE_EXPANDED_STRING)) {
			expandedNodes.add(root);
		}
			
		DefaultTreeModel model = new DefaultTreeModel(root);
		RadiTreeCellRenderer tcr = null;
		
		if (renderer) {
			tcr = new RadiTreeCellRenderer();
			// Before the children, the root carries its own renderer-validity token.
			tmp = is.readUTF();
			
			if (tmp.equals(RENDERER_VALID_STRING)) {
				RadiTreeCellRenderer.RendererSetting rs = new RadiTreeCellRenderer.RendererSetting(is);
				if (rs != null) tcr.addRendererSetting(root, rs);
			}
			
			loadTreeData(root, model, is, tcr, expandedNodes);
		}
		else {
			loadTreeData(root, model, is, expandedNodes);
		}
		
		jt.setModel(model);
		
		// Only files whose version is above 1.043 store the root-visible flag after the node data.
		if (RadiLoader.currentFileID > 1.043) {
			jt.setRootVisible(is.readBoolean());
		}
		
		if (tcr != null) jt.setCellRenderer(tcr);
		
		// Expansion happens after setModel, so the nodes have rows. Nodes are collected parent
		// before child, so an expanded ancestor opens up rows for the descendants after it. A node
		// under a collapsed ancestor has no row; getRowForPath then returns -1 and expandRow does
		// nothing.
		if (!expandedNodes.isEmpty()) {
			TreeNode[] treeNode;
			
			for (DefaultMutableTreeNode tmpNode: expandedNodes) {
				treeNode = tmpNode.getPath();
				jt.expandRow(jt.getRowForPath(new TreePath(treeNode)));
			}
		}
		else if (jt.isRootVisible()) {
			// With nothing marked expanded and the root shown, row 0, which is the root, is
			// collapsed.
			jt.collapseRow(0);
		}
	}
	
	// loads and returns ATree data from the data stream
	static ATree loadTreeData(DataInputStream is) throws IOException 
	{
		String tmp;
		boolean renderer = false;
		
		tmp = is.readUTF();
		
		if (tmp.equals(SAVE_RENDERER_STRING)) renderer = true;
		
		tmp = is.readUTF();
		
		// Any second token other than NO_STRING is taken as the start of nodes; the start token
		// itself is not checked here.
		if (NO_STRING.equals(tmp)) return new ATree();
		
		Vector<DefaultMutableTreeNode> expandedNodes = new Vector<DefaultMutableTreeNode>();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(is.readUTF());
		
		tmp = is.readUTF();
		
		if (tmp.equals(NODE_EXPANDED_STRING)) {
			expandedNodes.add(root);
		}
		
		DefaultTreeModel model = new DefaultTreeModel(root);
		RadiTreeCellRenderer tcr = null;
		
		if (renderer) {
			tcr = new RadiTreeCellRenderer();
			tmp = is.readUTF();
		
			if (tmp.equals(RENDERER_VALID_STRING)) {
				RadiTreeCellRenderer.RendererSetting rs = new RadiTreeCellRenderer.RendererSetting(is);
				if (rs != null) tcr.addRendererSetting(root, rs);
			}
		
			loadTreeData(root, model, is, tcr, expandedNodes);
		}
		else {
			loadTreeData(root, model, is, expandedNodes);
		}
		
		// Same reading order as the JTree overload; the difference is that the model goes into a
		// new ATree instead of an existing tree.
		ATree jt = new ATree(model);
		
		if (RadiLoader.currentFileID > 1.043) {
			jt.setRootVisible(is.readBoolean());
		}
		
		if (tcr != null) jt.setCellRenderer(tcr);
		
		if (!expandedNodes.isEmpty()) {
			TreeNode[] treeNode;
			
			for (DefaultMutableTreeNode tmpNode: expandedNodes) {
				treeNode = tmpNode.getPath();
				jt.expandRow(jt.getRowForPath(new TreePath(treeNode)));
			}
		}
		else if (jt.isRootVisible()) {
			jt.collapseRow(0);
		}
		
		return jt;
	}
	
	// helper method for loadTreeData
	private static void loadTreeData(DefaultMutableTreeNode parent, DefaultTreeModel model, DataInputStream is, Vector c) throws IOException
	{
		String tmp;
		DefaultMutableTreeNode child;
		// Each level is a child count followed by one entry per child. NEW_NODE_STRING introduces
		// a child with a name, an expansion token and its own nested level; any other token is
		// itself the name of a leaf. Example: 2, marker, "A", "ex", 1, "B", "C" builds expanded A
		// holding leaf B, followed by leaf C.
		int nodeCount = is.readInt();
		
		for (int i = 0; i < nodeCount; i++) {
			tmp = is.readUTF();
			
			if (tmp.equals(NEW_NODE_STRING)) {
				child = new DefaultMutableTreeNode(is.readUTF());
				tmp = is.readUTF();
				
				if (tmp.equals(NODE_EXPANDED_STRING)) {
					c.add(child);
				}
				
				// Inserting at getChildCount appends, so siblings keep the order they have in the
				// stream.
				model.insertNodeInto(child, parent, parent.getChildCount());
				loadTreeData(child, model, is, c);
			}
			else {
				child = new DefaultMutableTreeNode(tmp);
				model.insertNodeInto(child, parent, parent.getChildCount());
			}
		}
	}
	
	// helper method for loadTreeData
	private static void loadTreeData(DefaultMutableTreeNode parent, DefaultTreeModel model, DataInputStream is, RadiTreeCellRenderer tcr, Vector c) throws IOException
	{
		// Same layout as the helper above, except that each node, branch or leaf, also carries a
		// renderer-validity token. A branch's token comes after its expansion token and before its
		// nested level.
		DefaultMutableTreeNode child = null;
		String tmp;
		int nodeCount = is.readInt();
		RadiTreeCellRenderer.RendererSetting rs;
		
		for (int i = 0; i < nodeCount; i++) {
			tmp = is.readUTF();
			
			if (tmp.equals(NEW_NODE_STRING)) {
				child = new DefaultMutableTreeNode(is.readUTF());
				tmp = is.readUTF();
				
				if (tmp.equals(NODE_EXPANDED_STRING)) {
					c.add(child);
				}
				
				model.insertNodeInto(child, parent, parent.getChildCount());
				// The renderer token is read before recursing, because the child's data precedes
				// its own children in the stream.
				tmp = is.readUTF();
				
				if (tmp.equals(RENDERER_VALID_STRING)) {
					rs = new RadiTreeCellRenderer.RendererSetting(is);
					if (rs != null) tcr.addRendererSetting(child, rs);
				}
				
				loadTreeData(child, model, is, tcr, c);
			}
			else {
				child = new DefaultMutableTreeNode(tmp);
				model.insertNodeInto(child, parent, parent.getChildCount());
				tmp = is.readUTF();
				
				if (tmp.equals(RENDERER_VALID_STRING)) {
					rs = new RadiTreeCellRenderer.RendererSetting(is);
					if (rs != null) tcr.addRendererSetting(child, rs);
				}
			}
		}
	}
	
	// constant lookup methods
	
	// returns the int value for the mnemonic char
	static int stringToKeyCode(Object keyStr)
	{
		// Exact, case-sensitive match: "F5" returns the code stored at F5's index, while "f5" or
		// an unknown name returns -1.
		for (int i = 0; i < mnemonicStrings.length; i++) {
			if (keyStr.equals(mnemonicStrings[i])) return mnemonicValues[i];
		}
		
		return -1;
	}
	
	// returns the property Class object matching the passed in class name
	// (primitive types: use e.g. int.class)
	static Class getPropertyType(String ft) throws ClassNotFoundException
	{
		// Primitive names map to their class objects; any other name goes to Class.forName and
		// must be fully qualified, such as "java.lang.String", or ClassNotFoundException is
		// thrown.
		if (ft.equals("int")) return int.class;
		if (ft.equals("byte")) return byte.class;
		if (ft.equals("short")) return short.class;
		if (ft.equals("long")) return long.class;
		if (ft.equals("float")) return float.class;
		if (ft.equals("double")) return double.class;
		if (ft.equals("char")) return char.class;
	    if (ft.equals("boolean")) return boolean.class;
		
		return Class.forName(ft);
	}
	
	
	// returns int in java.awt.Font corresponding to style string
	static int getFontStyleFromString(String font)
	{
		// Matching is exact and uppercase; "BOLD ITALIC" combines both style bits, and any other
		// text, including "bold", gives PLAIN.
		if (font.equals("BOLD")) return Font.BOLD;
		if (font.equals("ITALIC")) return Font.ITALIC;
		
		if (font.equals("BOLD ITALIC")) return Font.BOLD + Font.ITALIC;
		
		return Font.PLAIN;
	}
	
	// returns true if file id is not newer than the current version
	static boolean isValidFileID(double id)
	{
		// For example, 1.2 is accepted and 1.3 is rejected.
		if (id <= FILE_ID) return true;
		else return false;
	}
	
	/**
	 * Unlike stringToKeyCode, the match ignores case, so "delete" finds "Delete". An unknown name
	 * returns -1.
	 */
	static int stringToKeyStroke(String sKey)
	{
		int i;
		
		for (i = 0; i < keyStrokeStrings.length; i++) {
			if (sKey.toLowerCase().equals(keyStrokeStrings[i].toLowerCase())) {
				return keyStrokeValues[i];
			}
		}
		
		return -1;
	}
	
	/**
	 * The text holds space-separated tokens: modifier words add their InputEvent masks, "released"
	 * selects a release stroke, and any other token is the key. For example, "control shift F5"
	 * gives F5 with CTRL_MASK plus SHIFT_MASK.
	 */
	static KeyStroke getKeyStroke(String keyString)
	{
		if (keyString.equals("<none>")) return null;
		
		StringTokenizer st = new StringTokenizer(keyString, " ");
		String tmpStr;
		int mod = 0;
		int key = 0;
		boolean onRelease = false;
		
		while (st.hasMoreTokens()) {
			tmpStr = st.nextToken();
			
			if ("control".equals(tmpStr.toLowerCase())) mod += InputEvent.CTRL_MASK;
			else if ("alt".equals(tmpStr.toLowerCase())) mod += InputEvent.ALT_MASK;
			else if ("shift".equals(tmpStr.toLowerCase())) mod += InputEvent.SHIFT_MASK;
			else if ("meta".equals(tmpStr.toLowerCase())) mod += InputEvent.META_MASK;
			else if ("released".equals(tmpStr.toLowerCase())) onRelease = true;
			else {
				// When several key tokens appear, the last one wins; without any key token, the
				// key code stays 0.
				key = stringToKeyStroke(tmpStr);
				if (key == -1) return null;
			}
		}
		
		return KeyStroke.getKeyStroke(key, mod, onRelease);
	}
	
	/**
	 * "java.lang.String" gives "String". A nested class keeps its '$' part, such as "Outer$Inner",
	 * because only dots are split; a name without a package is returned unchanged.
	 */
	static String getShortClassName(Class cls)
	{
		String fullClassName = cls.getName();
		
		if (fullClassName.indexOf(".") == -1) return fullClassName;
		
		return fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
	}
}
