/*
 * Shows a modal dialog describing one LayoutData in five tabs: general key/value info, components,
 * defined methods, inner classes and required resources. While the tabs are built, a background
 * thread parses the layout's class file with a ClassExporter and then sets codeLoaded. The per-row
 * wrapper objects ask that exporter lazily for tooltips and implemented or exported flags, and
 * give placeholder answers until parsing ends. Clicking a header calls a model's sortColumn, which
 * stores the column index and direction in this dialog's fields for the wrappers' compareTo
 * methods, then sorts the shared vector. The last, link-styled column closes the dialog and
 * selects that component in the main GUI.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.SortableTable;
import de.syvivel.radi.componentFactory.SortableTableModel;
import de.syvivel.radi.export.ClassExporter;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;

public class LayoutInfoDialog extends JDialog {
	
	/**
	 * Sort modes for the Components tab. Each value equals its column index, because sortColumn
	 * stores the clicked column index directly as the mode. SortableComponent.compareTo and
	 * compareNames read the mode and direction.
	 */
	private static final int COMPONENTS_COMPARE_NAME = 0;
	private static final int COMPONENTS_COMPARE_TYPE = 1;
	private static final int COMPONENTS_COMPARE_ANONYMOUS = 2;
	private static final int COMPONENTS_COMPARE_EXPORTED = 3;
	private static final int COMPONENTS_COMPARE_ACTION = 4;
	private static final int COMPONENTS_COMPARE_LISTENERS = 5;
	private int componentsCompareMode = COMPONENTS_COMPARE_NAME;
	private boolean componentsSortAscending = true;
	
	/**
	 * Inner Classes tab modes, which likewise equal column indices 0 to 3.
	 */
	private static final int INNER_COMPARE_NAME = 0;
	private static final int INNER_COMPARE_TYPE = 1;
	private static final int INNER_COMPARE_IMPLEMENTED = 2;
	private static final int INNER_COMPARE_COMPONENT = 3;
	private int innerCompareMode = INNER_COMPARE_NAME;
	private boolean innerSortAscending = true;
	
	/**
	 * Methods tab modes, equal to column indices 0 to 2.
	 */
	private static final int METHODS_COMPARE_SIGNATUER = 0;
	private static final int METHODS_COMPARE_IMPLEMENTED = 1;
	private static final int METHODS_COMPARE_SOURCE = 2;
	private int methodsCompareMode = METHODS_COMPARE_SIGNATUER;
	private boolean methodsSortAscending = true;
	
	/**
	 * Static, so the position where the last dialog was closed is reused for the next one opened
	 * in this run. It stays null until the first dialog closes, and until then optimal bounds are
	 * computed instead.
	 */
	private static Point location;
	
	private LayoutData layout;

	// The tabbed pane
	private JTabbedPane tabbed;
	
	// Components Tab
	private Vector components;
	
	// Methods Tab
	private Vector methods;
	
	// Inner Class Tab
	private Vector innerClasses;
	
	// Methods Tab
	private JTable methodsTable;
	
	// Components Tab
	private JTable componentsTable;
	
	// Inner Classes Tab
	private JTable innerTable;
	
	// for the code
	private ClassExporter exporter;
	/**
	 * The parse thread sets this after it assigns exporter. Because the field is volatile, a
	 * reader that sees true also sees that exporter value, which is null when parsing failed.
	 */
	private volatile boolean codeLoaded;
	
	/**
	 * Parsing starts before the UI is built, so the class file is read while the tabs are laid
	 * out. setupUI then shows the modal dialog and does not return until the dialog is closed.
	 */
	private LayoutInfoDialog(GUI gui, LayoutData layout) {
		super(gui, layout.getName(), true);
		this.layout = layout;
		
		new Thread(new Runnable() {
			public void run() {
				long t = System.currentTimeMillis();
				
				exporter = new ClassExporter();

				// parseClassFile reports failure with false. In authoring mode the outcome and the
				// parse time are printed to standard output.
				if(!exporter.parseClassFile(layout)) {
					if(RADi.isAuthoringMode()) System.out.println("exporter.parseClassFile() failed");
					
					// A failed parse leaves exporter null, which the wrappers read as nothing
					// implemented or exported.
					exporter = null;
				}
				else if(RADi.isAuthoringMode()) {
					System.out.println("Parse time: " + (System.currentTimeMillis() - t));
				}
				
				// Set on success and on failure alike, so the wrappers stop returning placeholders
				// either way.
				codeLoaded = true;
			}
		}).start();
		
		setupUI(gui);
	}
	
	/**
	 * Construction alone shows the dialog, because setupUI makes it visible. This call returns
	 * only after the user closes it.
	 */
	public static void showDialog(GUI gui, LayoutData layout) {
		new LayoutInfoDialog(gui, layout);
	}
	
	private void setupUI(GUI gui) {
		// layout
		NewLayout nl = new NewLayout(new int[] {2, 0, 2}, new int[] {2, 0, 8, 0, 8});
		// Weight goes to row 1 and column 1, the cell that holds the tabbed pane.
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(1, 1);		
		getContentPane().setLayout(nl);
		
		tabbed = new JTabbedPane();
		// Each panel builds its content in its constructor. The table panels also fill the
		// dialog's vectors and table fields, which the models, renderers and Mousey read later.
		tabbed.addTab("General Information", new GeneralInformationPanel(this));
		tabbed.addTab("Components", new ComponentsPanel(this));
		tabbed.addTab("Methods", new MethodsPanel(this));
		tabbed.addTab("Inner Classes", new InnerClassesPanel(this));
		tabbed.addTab("Resources", new ResourcesPanel(this));
			
		// add to dialog
		getContentPane().add(tabbed, NLConstraint.rc(1, 1));

		// Close button
		JButton b = new JButton("Close");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Enter triggers Close through the root pane's default button.
		getRootPane().setDefaultButton(b);
		getContentPane().add(b, NLConstraint.rc(3, 1, ""));	
		
		// Packing first gives the size that getOptimalDialogBounds needs.
		pack();

		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(this.getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		// The main window's cursor is reset now, because the next call blocks until the dialog
		// closes.
		gui.setCursor(Cursor.getDefaultCursor());
		// The dialog is modal, so this blocks until dispose is called from Close or from a select
		// link.
		setVisible(true);
		// Runs after the dialog has closed and records where the user left it.
		location = getLocation();
	}
	
	static class GeneralInformationPanel extends JPanel {
		final LayoutInfoDialog dialog;
		
		GeneralInformationPanel(LayoutInfoDialog dialog) {
			this.dialog = dialog;
			
			setupUI();
		}
		
		private void setupUI() {
			NewLayout nl = new NewLayout(new int[1], new int[1]);
			setLayout(nl);
			
			// Each key is laid out beside its value in a two-column grid with one row per entry.
			Map info = dialog.layout.getGeneralInfo();
			JPanel p = new JPanel(new GridLayout(info.size(), 2, 12, 2));
			Iterator ii = info.keySet().iterator();
			
			while(ii.hasNext()) {
				Object key = ii.next();
				String s = key.toString();
				
				// A key shorter than two characters is shown as a blank label, while its value
				// still appears.
				if(s.length() < 2) s = "";
				
				p.add(new JLabel(s));
				p.add(new JLabel(info.get(key).toString()));
			}
			
			add(p, NLConstraint.rcInsets(0, 0, 32, 32, 32, 0, "l"));
		}
	}
	
	static class ResourcesPanel extends JPanel {
		final LayoutInfoDialog dialog;
		
		ResourcesPanel(LayoutInfoDialog dialog) {
			this.dialog = dialog;
			
			setupUI();
		}
		
		private void setupUI() {
			// layout
			NewLayout nl = new NewLayout(new int[1], new int[1]);
			nl.setColumnWeight(0, 1);
			nl.setRowWeight(0, 1);
			setLayout(nl);
			
			// data
			Vector resources = new Vector();
			// Fills the vector passed in rather than returning a list.
			dialog.layout.getRequiredResources(resources);
			ProjectInfoDialog.ResourcesTreeModel treeModel = new ProjectInfoDialog.ResourcesTreeModel(resources, dialog.layout.getProjectLocation());
			JTree tree = new JTree(treeModel);
			tree.setCellRenderer(new ProjectInfoDialog.ResourcesTreeCellRenderer());
			tree.setVisibleRowCount(8);
			tree.setShowsRootHandles(true);
			
			// hide the root element if its name is ""
			if("".equals(((ProjectInfoDialog.Directory)treeModel.getRoot()).getName())) {
				tree.setRootVisible(false);
			}
			
			JScrollPane sp = new JScrollPane(tree);
			// A line border in the tree's own background colour pads the tree inside the viewport
			// by two pixels.
			sp.setViewportBorder(BorderFactory.createLineBorder(tree.getBackground(), 2));
			
			add(sp, NLConstraint.rc(0, 0));
		}		
	}
	
	static class ComponentsPanel extends JPanel {
		final LayoutInfoDialog dialog;
		
		ComponentsPanel(LayoutInfoDialog dialog) {
			this.dialog = dialog;
			
			setupUI();
		}
		
		private void setupUI() {
			NewLayout nl = new NewLayout(new int[1], new int[1]);
			nl.setRowWeight(0, 1);
			nl.setColumnWeight(0, 1);
			setLayout(nl);			
			
			// Building the model fills dialog.components, so the row count used below is already
			// known.
			ComponentsModel model = new ComponentsModel(dialog);
			// Stored on the dialog so Mousey can tell which table an event came from. Column 6
			// holds the select link.
			dialog.componentsTable = new SortableTable(model, 6);
			dialog.componentsTable.setRowHeight(20);
			dialog.componentsTable.getColumnModel().getColumn(6).setCellRenderer(new NonSelectableColumnRenderer());

			// The viewport height fits every row at 20 pixels, capped at 400. For example, 12 rows
			// give 240, while 25 rows give 500, which is cut to 400. The width stays 600.
			int prefHeight = model.getRowCount() * dialog.componentsTable.getRowHeight();
			
			if(prefHeight > 400) prefHeight = 400;
			
			dialog.componentsTable.setPreferredScrollableViewportSize(new Dimension(600, prefHeight));
			
			Mousey mousey = new Mousey(dialog);
			dialog.componentsTable.addMouseListener(mousey);
			dialog.componentsTable.addMouseMotionListener(mousey);
			
			JScrollPane sp = new JScrollPane(dialog.componentsTable);
			add(sp, NLConstraint.rc(0, 0));
		}
	}
	
	static class MethodsPanel extends JPanel {
		final LayoutInfoDialog dialog;
		
		MethodsPanel(LayoutInfoDialog dialog) {
			this.dialog = dialog;
			
			setupUI();
		}
		
		private void setupUI() {
			NewLayout nl = new NewLayout(new int[1], new int[1]);
			nl.setRowWeight(0, 1);
			nl.setColumnWeight(0, 1);
			setLayout(nl);
			
			MethodsModel model = new MethodsModel(dialog);
			// Column 3 holds the select link in this table.
			dialog.methodsTable = new SortableTable(model, 3);
			dialog.methodsTable.setRowHeight(20);
			dialog.methodsTable.getColumnModel().getColumn(3).setCellRenderer(new NonSelectableColumnRenderer());
			
			int prefHeight = model.getRowCount() * dialog.methodsTable.getRowHeight();
			
			if(prefHeight > 400) prefHeight = 400;
			
			dialog.methodsTable.setPreferredScrollableViewportSize(new Dimension(600, prefHeight));
			// Signature cells carry the method code as a tooltip. The Implemented column shows Yes
			// or a red No through ImplementedRenderer.
			dialog.methodsTable.getColumnModel().getColumn(0).setCellRenderer(new MethodsCellRenderer(dialog));
			dialog.methodsTable.getColumnModel().getColumn(1).setCellRenderer(new ImplementedRenderer(dialog));
			
			Mousey mousey = new Mousey(dialog);
			dialog.methodsTable.addMouseListener(mousey);
			dialog.methodsTable.addMouseMotionListener(mousey);
			
			JScrollPane sp = new JScrollPane(dialog.methodsTable);
			add(sp, NLConstraint.rc(0, 0));
		}
	}
	
	static class InnerClassesPanel extends JPanel {
		final LayoutInfoDialog dialog;
		
		InnerClassesPanel(LayoutInfoDialog dialog) {
			this.dialog = dialog;
			
			setupUI();
		}
		
		private void setupUI() {
			NewLayout nl = new NewLayout(new int[1], new int[1]);
			nl.setRowWeight(0, 1);
			nl.setColumnWeight(0, 1);
			setLayout(nl);
			
			InnerClassesModel model = new InnerClassesModel(dialog);
			// Column 4 holds the select link in this table.
			dialog.innerTable = new SortableTable(model, 4);
			dialog.innerTable.setRowHeight(20);
			dialog.innerTable.getColumnModel().getColumn(4).setCellRenderer(new NonSelectableColumnRenderer());
			
			int prefHeight = model.getRowCount() * dialog.innerTable.getRowHeight();
			
			if(prefHeight > 400) prefHeight = 400;
			
			dialog.innerTable.setPreferredScrollableViewportSize(new Dimension(600, prefHeight));
			// Name cells carry the inner class code as a tooltip. The Implemented column, index 2,
			// uses the Yes/No renderer.
			dialog.innerTable.getColumnModel().getColumn(0).setCellRenderer(new InnerCellRenderer(dialog));
			dialog.innerTable.getColumnModel().getColumn(2).setCellRenderer(new ImplementedRenderer(dialog));
			
			Mousey mousey = new Mousey(dialog);
			dialog.innerTable.addMouseListener(mousey);
			dialog.innerTable.addMouseMotionListener(mousey);
			
			JScrollPane sp = new JScrollPane(dialog.innerTable);		
			add(sp, NLConstraint.rc(0, 0));
		}
	}
	
	// *** Models ************************************************************************************
	
	static class MethodsModel extends SortableTableModel {
		private String[] titles;
		/**
		 * HTML text that makes the last column look like an underlined blue link. See
		 * isCellEditable for the click.
		 */
		private final String selectString;
		final LayoutInfoDialog dialog;
		
		MethodsModel(LayoutInfoDialog dialog) {
			this.dialog = dialog;
			this.titles = new String[] {"Signature", "Implemented", "Source", ""};
			this.selectString = "<html><font color=\"#0000FF\"><u>select</u>";
			
			// create data
			dialog.methods = new Vector();
			// Keys are method signatures and each value is a collection of ComponentData, so a
			// signature defined for two components yields two rows. Unlike the other models, no
			// sort runs here, so rows keep the map's iteration order until a header is clicked.
			Map data = dialog.layout.getDefinedMethods();
			Iterator ii = data.keySet().iterator();
			
			while(ii.hasNext()) {
				Object key = ii.next();
				Collection value = (Collection)data.get(key);
				Iterator jj = value.iterator();
				
				while(jj.hasNext()) {
					dialog.methods.add(dialog.new SortableMethod((ComponentData)jj.next(), key.toString()));
				}
			}
		}
		
		public int getSortedColumn() {
			return dialog.methodsCompareMode;
		}
		
   		/**
   		 * JTable asks this when an edit of a cell is attempted, such as by a click, so it doubles
   		 * as the click handler for the select column. It closes the dialog and selects the row's
   		 * component in the main GUI. It returns false on every path, so no editor opens.
   		 */
   		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(columnIndex == 3) { // Select
				ComponentData lc = ((SortableMethod)dialog.methods.get(rowIndex)).getComponentData();

				// dispose the dialog
				dialog.dispose();
				
				GUI.theGUI.selectArbitraryComponent(lc);
			}
			
			return false;
		}
   		
   		public String getColumnName(int column) {
			return titles[column];
		}
		
		/**
		 * Class objects looked up once by name and cached in static fields, shared by every
		 * instance of this model.
		 */
		static Class booleanClass;
		static Class objectClass;
		
   		public Class getColumnClass(int column) {
			// Column 1 reports Boolean. All other columns, including the String columns, report
			// Object.
			if(column == 1) {
				Class c = booleanClass;

                if(c == null) {
                    try {
						c = Class.forName("java.lang.Boolean");
                    }
                    catch(ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
					booleanClass = c;
                }

				 return c;
			}
			else {
				Class c = objectClass;

				if(c == null) {
					try {
						c = Class.forName("java.lang.Object");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					objectClass = c;
				}

				return c;
			}
		}
		
   		public int getColumnCount() {
			return titles.length;
		}
		
   		public int getRowCount() {
			return dialog.methods.size();
		}
		
		public Object getValueAt (int rowIndex, int columnIndex) {
			SortableMethod sm = (SortableMethod)dialog.methods.get(rowIndex);

			if(columnIndex == 0) { // Signature
				return sm.getSignature();
			}
			else if(columnIndex == 1) { // Implemented
				// Reading this may trigger the lazy exporter lookup, and it reports false before
				// parsing ends.
				return new Boolean(sm.isImplemented());
			}
			else if(columnIndex == 2) { // Source
				return sm.getComponentName();
			}
			else if(columnIndex == 3) { // Select
				return selectString;
			}

			return null;
		}
		
		/**
		 * Only "Signature", "Implemented" and "Source" are sortable.
		 */
		public boolean isColumnSortable(int columnIndex) {
			// The select column at index 3 answers false, so clicking its header never sorts.
			if(columnIndex < 3) {
				return true;
			}
			
			return false;
		}

		/**
		 * The mode and direction are stored before sorting because SortableMethod.compareTo reads
		 * them from the dialog. The vector itself is reordered, so row indices keep matching
		 * positions in dialog.methods.
		 */
		public void sortColumn(int columnIndex, boolean ascending) {
			dialog.methodsCompareMode = columnIndex;
			dialog.methodsSortAscending = ascending;
			Collections.sort(dialog.methods);
			
			fireTableDataChanged();
		}
	}
	
	static class ComponentsModel extends SortableTableModel {
		private String[] titles;
		private final String selectString;
		final LayoutInfoDialog dialog;
		
		ComponentsModel(LayoutInfoDialog dialog) {
			this.dialog = dialog;
			
			this.titles = new String[] {
					"Name",
					"Type",
					"Anonymous",
					"Exported",
					"Action",
					"Listeners",
					""};
			
			this.selectString = "<html><font color=\"#0000FF\"><u>select</u>";
			
			// create data
			dialog.components = new Vector();
			Collection data = dialog.layout.getAllComponents();
			Iterator ii = data.iterator();
			
			while(ii.hasNext()) {
				dialog.components.add(dialog.new SortableComponent((ComponentData)ii.next()));
			}
			
			// Sorted once by name ascending, which are the initial mode and direction.
			Collections.sort(dialog.components);
		}
		
		public int getSortedColumn() {
			return dialog.componentsCompareMode;
		}
		
   		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Same click hook as in MethodsModel, here for the select column at index 6.
			if(columnIndex == 6) { // Select
				ComponentData lc = ((SortableComponent)dialog.components.get(rowIndex)).getComponentData();

				// dispose the dialog
				dialog.dispose();
				
				GUI.theGUI.selectArbitraryComponent(lc);
			}
			
			return false;
		}
   		
   		public String getColumnName(int column) {
			return titles[column];
		}
		
		static Class booleanClass;
		static Class objectClass;
		
   		public Class getColumnClass(int column) {
			// Columns 2 to 4 report Boolean. The rest, including the String listener count, report
			// Object.
			if(column == 2 || column == 3 || column == 4) { // 'Anonymous', 'Exported' and 'Action' are Boolean
				Class c = booleanClass;

                if(c == null) {
                    try {
						c = Class.forName("java.lang.Boolean");
                    }
                    catch(ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
					booleanClass = c;
                }

				 return c;
			}
			else {
				Class c = objectClass;

				if(c == null) {
					try {
						c = Class.forName("java.lang.Object");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					objectClass = c;
				}

				return c;
			}
		}
		
   		public int getColumnCount() {
			return titles.length;
		}
		
   		public int getRowCount() {
			return dialog.components.size();
		}
		
		public Object getValueAt (int rowIndex, int columnIndex) {
			SortableComponent sc = (SortableComponent)dialog.components.get(rowIndex);
			ComponentData lc = sc.getComponentData();

			if(columnIndex == 0) { // Name
				// getFTPKey supplies the same name that sorting in NAME mode compares.
				return lc.getFTPKey();
			}
			else if(columnIndex == 1) { // Type
				return sc.getType();
			}
			else if(columnIndex == 2) { // Anonymous
				return new Boolean(lc.isAnonymous());
			}
			else if(columnIndex == 3) { // Exported
				return new Boolean(sc.isExported());
			}
			else if(columnIndex == 4) { // Action
				return new Boolean(lc.hasAction());
			}
			else if(columnIndex == 5) { // Listener Count
				// Returned as a String, so the cell shows text. LISTENERS mode still sorts by the
				// int count, which puts 9 before 10.
				return lc.getListenerCount() + "";
			}
			else if(columnIndex == 6) { // Select
				return selectString;
			}

			return null;
		}
		
		/**
		 * Only "Name", "Type", "Anonymous", "Exported", "Action" and "Listeners" are sortable.
		 */
		public boolean isColumnSortable(int columnIndex) {
			// Every column except the select link at index 6.
			if(columnIndex < 6) {
				return true;
			}
			
			return false;
		}

		/**
		 * The mode and direction are stored first because SortableComponent.compareTo and
		 * compareNames read them during the sort.
		 */
		public void sortColumn(int columnIndex, boolean ascending) {
			dialog.componentsCompareMode = columnIndex;
			dialog.componentsSortAscending = ascending;
			Collections.sort(dialog.components);
			
			fireTableDataChanged();
		}
	}
	
	static class InnerClassesModel extends SortableTableModel {
		private String[] titles;
		private final String selectString;
		final LayoutInfoDialog dialog;
		
		InnerClassesModel(LayoutInfoDialog dialog) {
			this.dialog = dialog;
			this.titles = new String[] {"Name", "Type", "Implemented", "Component", ""};
			this.selectString = "<html><font color=\"#0000FF\"><u>select</u>";
			
			// create data
			dialog.innerClasses = new Vector();
			Collection data = dialog.layout.getAllInnerClasses();
			Iterator ii = data.iterator();
			
			while(ii.hasNext()) {
				dialog.innerClasses.add(dialog.new SortableInner((InnerClassData)ii.next()));
			}
			
			// The initial order is by class name ascending.
			Collections.sort(dialog.innerClasses);
		}
		
		public int getSortedColumn() {
			return dialog.innerCompareMode;
		}
		
   		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Click hook for the select column at index 4. It selects the component the inner
			// class belongs to.
			if(columnIndex == 4) { // Select
				ComponentData lc = ((SortableInner)dialog.innerClasses.get(rowIndex)).getComponentData();

				// dispose the dialog
				dialog.dispose();
				
				GUI.theGUI.selectArbitraryComponent(lc);
			}
			
			return false;
		}
   		
   		public String getColumnName(int column) {
			return titles[column];
		}

		static Class booleanClass;
		static Class objectClass;

   		public Class getColumnClass(int column) {
			if(column == 2) { // 'Implemented' is Boolean
				Class c = booleanClass;

                if(c == null) {
                    try {
						c = Class.forName("java.lang.Boolean");
                    }
                    catch(ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
					booleanClass = c;
                }

				 return c;
			}
			else {
				Class c = objectClass;

				if(c == null) {
					try {
						c = Class.forName("java.lang.Object");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					objectClass = c;
				}

				return c;
			}
		}
		
   		public int getColumnCount() {
			return titles.length;
		}
		
   		public int getRowCount() {
			return dialog.innerClasses.size();
		}
		
		public Object getValueAt (int rowIndex, int columnIndex) {
			SortableInner icw = (SortableInner)dialog.innerClasses.get(rowIndex);
			InnerClassData ic = icw.getInnerClassData();

			if(columnIndex == 0) { // Name
				return ic.getClassName();
			}
			else if(columnIndex == 1) { // Type
				// The Type column shows the name that the inner class extends.
				return ic.getExtendsName();
			}
			else if(columnIndex == 2) { // Implemented
				return new Boolean(icw.isImplemented());
			}
			else if(columnIndex == 3) { // Component
				return icw.getComponentData().getFTPKey();
			}
			else if(columnIndex == 4) { // Select
				return selectString;
			}

			return null;
		}
		
		/**
		 * Only "Name", "Type", "Implemented" and "Component" are sortable.
		 */
		public boolean isColumnSortable(int columnIndex) {
			// The select column at index 4 is excluded.
			if(columnIndex < 4) {
				return true;
			}
			
			return false;
		}

		/**
		 * Stores the state that SortableInner.compareTo reads, then reorders dialog.innerClasses
		 * in place.
		 */
		public void sortColumn(int columnIndex, boolean ascending) {
			dialog.innerCompareMode = columnIndex;
			dialog.innerSortAscending = ascending;
			Collections.sort(dialog.innerClasses);
			
			fireTableDataChanged();
		}
	}

	// *** Sortables *********************************************************************************
	
	class SortableMethod implements Comparable {
		/**
		 * One row of the Methods tab: a signature paired with the component it is defined for. It
		 * is an inner class so compareTo can read the dialog's sort fields and the shared
		 * exporter.
		 */
		private ComponentData lc;
		private String signature;
		/**
		 * Tooltip text from the exporter. tttSet marks the value as final, so after parsing the
		 * exporter is asked at most once.
		 */
		private String ttt;
		private boolean tttSet = false;
		private boolean implemented = false;
		
		SortableMethod(ComponentData lc, String signature) {
			this.lc = lc;
			this.signature = signature;
		}
		
		public ComponentData getComponentData() {
			return lc;
		}
		
		public String getComponentName() {
			return lc.getFTPKey();
		}
		
		public String getSignature() {
			return signature;
		}
		
		/**
		 * Before parsing ends this returns "na" without caching, so a later call retries. After
		 * parsing, the exporter's tooltip for the signature is cached, and a non-null tooltip
		 * marks the method implemented. A null exporter caches null and not implemented.
		 */
		public String getTTT() {
			if(tttSet) return ttt;

			if(!codeLoaded) {
				return "na";
			}

			if(exporter == null) {
				ttt = null;
			}
			else {
				ttt = exporter.getMethodCodeAsToolTip(signature);
								
				if(ttt != null) {
					implemented = true;
				}
			}
			
			tttSet = true;
			
			return ttt;
		}
		
		public boolean isImplemented() {
			// Makes sure the lookup ran. Before parsing ends this yields false, and the answer may
			// change on a later call.
			if(!tttSet) getTTT();
			
			return implemented;
		}
		
		public String toString() {
			return lc.getFTPKey();
		}
		
		/**
		 * Ignoring case here
		 */
		public int compareTo(Object o) {
			if(o == null) {
				return -1;
			}
			
			if(!(o instanceof SortableMethod)) {
				return -1;
			}
			
			SortableMethod other = (SortableMethod)o;
			
			// Dispatches on methodsCompareMode. A null or foreign argument returns -1, placing
			// this object first.
			if(methodsCompareMode == METHODS_COMPARE_SIGNATUER) {
				if(methodsSortAscending) {
					return signature.compareToIgnoreCase(other.signature);
				}

				return other.signature.compareToIgnoreCase(signature);
			}
			else if(methodsCompareMode == METHODS_COMPARE_IMPLEMENTED) {
				// Ascending puts implemented methods first. Equal flags fall through to the
				// ascending signature compare at the end, whatever the direction.
				boolean b1 = isImplemented();
				boolean b2 = other.isImplemented();

				if(methodsSortAscending) {
					if(b1 && !b2) return -1;
				
					if(b2 && !b1) return 1;
				}
				else {
					if(b1 && !b2) return 1;
				
					if(b2 && !b1) return -1;
				}
			}
			else if(methodsCompareMode == METHODS_COMPARE_SOURCE) {
				if(methodsSortAscending) {
					return getComponentName().compareToIgnoreCase(other.getComponentName());
				}
				
				return other.getComponentName().compareToIgnoreCase(getComponentName());
			}
			
			// Tie-break for IMPLEMENTED mode and the fallback for any other mode.
			return signature.compareToIgnoreCase(other.signature);
		}
	}
	
	class SortableInner implements Comparable {
		/**
		 * One Inner Classes row wrapping its InnerClassData. The tooltip and implemented flag are
		 * cached as in SortableMethod, keyed by class name.
		 */
		private InnerClassData ic;
		private String ttt;
		private boolean tttSet = false;
		private boolean implemented = false;
		
		SortableInner(InnerClassData ic) {
			this.ic = ic;
		}
		
		public ComponentData getComponentData() {
			return ic.getComponentData();
		}
		
		public InnerClassData getInnerClassData() {
			return ic;
		}
		
		/**
		 * Same caching scheme as SortableMethod.getTTT, but the exporter is asked for the inner
		 * class's code by class name.
		 */
		public String getTTT() {
			if(tttSet) return ttt;

			if(!codeLoaded) {
				return "na";
			}

			if(exporter == null) {
				ttt = null;
			}
			else {
				ttt = exporter.getInnerCodeAsToolTip(ic.getClassName());
				
				if(ttt != null) {
					implemented = true;
				}
			}
			
			tttSet = true;
			
			return ttt;
		}
		
		public boolean isImplemented() {
			if(!tttSet) getTTT();
			
			return implemented;
		}
		
		public String toString() {
			return ic.getClassName();
		}
		
		/**
		 * Ignoring case here
		 */
		public int compareTo(Object o) {
			if(o == null) {
				return -1;
			}
			
			if(!(o instanceof SortableInner)) {
				return -1;
			}
			
			SortableInner other = (SortableInner)o;
			
			if(innerCompareMode == INNER_COMPARE_NAME) {
				if(innerSortAscending) {
					return toString().compareToIgnoreCase(other.toString());
				}
				
				return other.toString().compareToIgnoreCase(toString());
			}
			else if(innerCompareMode == INNER_COMPARE_TYPE) {
				if(innerSortAscending) {
					return ic.getExtendsName().compareToIgnoreCase(other.ic.getExtendsName());
				}
				
				return other.ic.getExtendsName().compareToIgnoreCase(ic.getExtendsName());
			}
			else if(innerCompareMode == INNER_COMPARE_IMPLEMENTED) {
				// Implemented classes come first when ascending. Ties are ordered by name
				// ascending in both directions.
				boolean b1 = isImplemented();
				boolean b2 = other.isImplemented();

				if(innerSortAscending) {
					if(b1 && !b2) return -1;
				
					if(b2 && !b1) return 1;
				}
				else {
					if(b1 && !b2) return 1;
				
					if(b2 && !b1) return -1;
				}

				return toString().compareToIgnoreCase(other.toString());
			}
			else if(innerCompareMode == INNER_COMPARE_COMPONENT) {
				if(innerSortAscending) {
					// Delegates to ComponentData's own ordering.
					return ic.getComponentData().compareTo(other.ic.getComponentData());
				}
				
				return other.ic.getComponentData().compareTo(ic.getComponentData());
			}
			
			// The fallback for unknown modes compares names ascending.
			return toString().compareToIgnoreCase(o.toString());
		}
	}
	
	class SortableComponent implements Comparable {
		/**
		 * One Components row. It caches the exported flag and the export class name.
		 */
		private ComponentData lc;
		private boolean exported = false;
		private boolean exportedSet = false;
		private String type;
		private boolean typeSet = false;
		
		SortableComponent(ComponentData lc) {
			this.lc = lc;
		}
		
		/**
		 * Returns false without caching until parsing ends. After that it caches whether the
		 * exporter defines this component, and a null exporter caches false.
		 */
		public boolean isExported() {
			if(exportedSet) return exported;

			if(!codeLoaded) {
				return false;
			}

			if(exporter == null) {
				exported = false;
			}
			else {
				exported = exporter.isComponentDefined(lc);
			}
			
			exportedSet = true;
			
			return exported;
		}
		
		/**
		 * The result is cached even when null, because typeSet, not the value, marks the lookup as
		 * done.
		 */
		public String getType() {
			if(typeSet) return type;
			
			type = lc.getExportClassName();
		
			typeSet = true;
			
			return type;
		}
		
		ComponentData getComponentData() {
			return lc;
		}
		
		public String toString() {
			return lc.getFTPKey();
		}
		
		/**
		 * Ignoring case here
		 */
		public int compareTo(Object o) {
			if(o == null) {
				return -1;
			}
			
			if(!(o instanceof SortableComponent)) {
				return -1;
			}
			
			SortableComponent other = (SortableComponent)o;
			
			// Name order uses compareNames, which handles trailing numbers and reads the direction
			// itself.
			if(componentsCompareMode == COMPONENTS_COMPARE_NAME) {
				return compareNames(toString(), other.toString());
			}
			else if(componentsCompareMode == COMPONENTS_COMPARE_TYPE) {
				// A null type counts as empty, so untyped components come first when ascending.
				String type1 = getType() == null ? "" : getType();
				String type2 = other.getType() == null ? "" : other.getType();
				if(componentsSortAscending) {
					return type1.compareToIgnoreCase(type2);
				}
				
				return type2.compareToIgnoreCase(type1);
			}
			else if(componentsCompareMode == COMPONENTS_COMPARE_ANONYMOUS) {
				// Anonymous components come first when ascending. Ties go by name, ascending in
				// both directions.
				boolean b1 = lc.isAnonymous();
				boolean b2 = other.lc.isAnonymous();

				if(componentsSortAscending) {
					if(b1 && !b2) return -1;
				
					if(b2 && !b1) return 1;
				}
				else {
					if(b1 && !b2) return 1;
				
					if(b2 && !b1) return -1;
				}
			
				return toString().compareToIgnoreCase(other.toString());
			}
			else if(componentsCompareMode == COMPONENTS_COMPARE_EXPORTED) {
				boolean b1 = isExported();
				boolean b2 = other.isExported();
				
				if(componentsSortAscending) {
					if(b1 && !b2) return -1;
				
					if(b2 && !b1) return 1;
				}
				else {
					if(b1 && !b2) return 1;
				
					if(b2 && !b1) return -1;
				}
			
				return toString().compareToIgnoreCase(other.toString());
			}
			else if(componentsCompareMode == COMPONENTS_COMPARE_ACTION) {
				boolean b1 = lc.hasAction();
				boolean b2 = other.lc.hasAction();

				if(componentsSortAscending) {
					if(b1 && !b2) return -1;
				
					if(b2 && !b1) return 1;
				}
				else {
					if(b1 && !b2) return 1;
				
					if(b2 && !b1) return -1;
				}
			
				return toString().compareToIgnoreCase(other.toString());
			}
			else if(componentsCompareMode == COMPONENTS_COMPARE_LISTENERS) {
				// Numeric compare with no tie-break. Collections.sort is stable, so equal counts
				// keep their previous order.
				Integer i1 = new Integer(lc.getListenerCount());
				Integer i2 = new Integer(other.lc.getListenerCount());
				
				if(componentsSortAscending) {
					return i1.compareTo(i2);
				}

				return i2.compareTo(i1);
			}
			
			return compareNames(toString(), other.toString());
		}
	}
	
	/**
	 * Compares component names so that a shared prefix with trailing numbers sorts numerically.
	 * For example, "button2" and "button10" share "button" and 2 < 10, so button2 comes first
	 * ascending, while plain text order would put button10 first. Any other pair is compared as
	 * whole strings, ignoring case. Both names must be non-empty, because the last character is
	 * read.
	 */
	private int compareNames(String n1, String n2) {
		if(Character.isDigit(n1.charAt(n1.length() - 1))
				&& Character.isDigit(n2.charAt(n2.length() - 1))) {
			/*
			 * Find the start of the trailing digits
			 */
			int e1 = 0;
			
			// Scans back to the first non-digit. e1 marks where the digit run starts and stays 0
			// when the whole name is digits.
			for(int i = n1.length() - 1; i >= 0; i--) {
				if(!Character.isDigit(n1.charAt(i))) {
					e1 = i + 1;
					
					break;
				}
			}
			
			int e2 = 0;
			
			for(int i = n2.length() - 1; i >= 0; i--) {
				if(!Character.isDigit(n2.charAt(i))) {
					e2 = i + 1;
					
					break;
				}
			}
			
			String dp1 = n1.substring(0, e1);
			String ndp1 = n1.substring(e1);
			String dp2 = n2.substring(0, e2);
			String ndp2 = n2.substring(e2);
			
			// The prefix check is case-sensitive. Different prefixes fall back to a whole-name
			// compare.
			if(!dp1.equals(dp2)) {
				if(componentsSortAscending) {
					return n1.compareToIgnoreCase(n2);
				}
				
				return n2.compareToIgnoreCase(n1);
			}
			
			// Parses the digit runs as int. A run too large for int throws NumberFormatException.
			Integer i1 = new Integer(ndp1);
			Integer i2 = new Integer(ndp2);
			
			if(componentsSortAscending) {
				return i1.compareTo(i2);
			}
				
			return i2.compareTo(i1);
		}
		
		// Reached when either name lacks a trailing digit.
		if(componentsSortAscending) {
			return n1.compareToIgnoreCase(n2);
		}
				
		return n2.compareToIgnoreCase(n1);
	}

	// *** Mouse Listener ****************************************************************************
	
	static class Mousey extends MouseInputAdapter {
		/**
		 * Shows a hand cursor over a table's select link column and the default cursor elsewhere.
		 * Each instance checks the event source against all three tables.
		 */
		final LayoutInfoDialog dialog;
		
		Mousey(LayoutInfoDialog dialog) {
			this.dialog = dialog;
		}
		
		public void mouseMoved(MouseEvent e) {
			// The tables are told apart by comparing the event source with the dialog's table
			// fields, which are all set before any table is shown.
			if(dialog.methodsTable.equals(e.getSource())) {
				int column = dialog.methodsTable.columnAtPoint(e.getPoint());
				dialog.methodsTable.rowAtPoint(e.getPoint());

				// columnAtPoint gives -1 outside any column, which leads to the default cursor.
				if(column == 3) { // "Select"
					dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else {
					dialog.setCursor(Cursor.getDefaultCursor());
				}
			}
			else if(dialog.innerTable.equals(e.getSource())) {
				int column = dialog.innerTable.columnAtPoint(e.getPoint());
				dialog.innerTable.rowAtPoint(e.getPoint());

				if(column == 4) { // "Select"
					dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else {
					dialog.setCursor(Cursor.getDefaultCursor());
				}
			}
			else if(dialog.componentsTable.equals(e.getSource())) {
				int column = dialog.componentsTable.columnAtPoint(e.getPoint());
				dialog.componentsTable.rowAtPoint(e.getPoint());

				if(column == 6) { // "Select"
					dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else {
					dialog.setCursor(Cursor.getDefaultCursor());
				}
			}
		}
		
		/**
		 * Restores the cursor when the pointer leaves a table, so the hand cursor does not stay on
		 * the dialog.
		 */
		public void mouseExited(MouseEvent e) {
			dialog.setCursor(Cursor.getDefaultCursor());
		}
	}

	// *** Cell Renderers ****************************************************************************
	
	static class MethodsCellRenderer extends DefaultTableCellRenderer {
		/**
		 * Colours set from outside are kept here as the unselected colours. Rendering calls
		 * super.setForeground and super.setBackground, so selection colours never overwrite them.
		 */
		private Color unselectedForeground;
		private Color unselectedBackground;
		final LayoutInfoDialog dialog;
		
		MethodsCellRenderer(LayoutInfoDialog dialog) {
			this.dialog = dialog;
		}
		
		public void setForeground(Color c) {
			super.setForeground(c);
			unselectedForeground = c;
		}
		
		public void setBackground(Color c) {
			super.setBackground(c);
			unselectedBackground = c;
		}
		
		/**
		 * Selected rows take the table's selection colours, and other rows take the stored colours
		 * or the table's own. The tooltip is the method code of the SortableMethod at the same
		 * index in dialog.methods, which the model keeps in display order.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                           boolean hasFocus, int row, int column) {
			if(isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else {
				super.setForeground((unselectedForeground != null) ? unselectedForeground
                                                                     : table.getForeground());
				super.setBackground((unselectedBackground != null) ? unselectedBackground
                                                                     : table.getBackground());
			}
			
			setFont(table.getFont());
			setValue(value);
			
			// An empty value gets no tooltip and triggers no code lookup.
			if("".equals(value)) {
				setToolTipText(null);
			}
			else {
				SortableMethod tw = (SortableMethod)dialog.methods.get(row);
				setToolTipText(tw.getTTT());
			}
		
			return this;
		}
	}
	
	static class InnerCellRenderer extends DefaultTableCellRenderer {
		private Color unselectedForeground;
		private Color unselectedBackground;
		final LayoutInfoDialog dialog;
		
		InnerCellRenderer(LayoutInfoDialog dialog) {
			this.dialog = dialog;
		}
		
		public void setForeground(Color c) {
			super.setForeground(c);
			unselectedForeground = c;
		}
		
		public void setBackground(Color c) {
			super.setBackground(c);
			unselectedBackground = c;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                           boolean hasFocus, int row, int column) {
			if(isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else {
				super.setForeground((unselectedForeground != null) ? unselectedForeground
                                                                     : table.getForeground());
				super.setBackground((unselectedBackground != null) ? unselectedBackground
                                                                     : table.getBackground());
			}
			
			setFont(table.getFont());
			setValue(value);
			// Every inner class row gets a tooltip: "na" while parsing runs, and none when no code
			// was found.
			SortableInner iw = (SortableInner)dialog.innerClasses.get(row);
			setToolTipText(iw.getTTT());
		
			return this;
		}
	}
	
	static class ImplementedRenderer extends DefaultTableCellRenderer {
		/**
		 * Shows a Boolean cell as Yes or No, with the same colour bookkeeping as the other
		 * renderers.
		 */
		private Color unselectedForeground;
		private Color unselectedBackground;
		final LayoutInfoDialog dialog;
		
		ImplementedRenderer(LayoutInfoDialog dialog) {
			this.dialog = dialog;
		}
		
		public void setForeground(Color c) {
			super.setForeground(c);
			unselectedForeground = c;
		}
		
		public void setBackground(Color c) {
			super.setBackground(c);
			unselectedBackground = c;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                           boolean hasFocus, int row, int column) {
			if(isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else {
				super.setForeground((unselectedForeground != null) ? unselectedForeground
                                                                     : table.getForeground());
				super.setBackground((unselectedBackground != null) ? unselectedBackground
                                                                     : table.getBackground());
			}
			
			setFont(table.getFont());
			
			// Expects a Boolean value. The column classes declare Boolean for both columns this
			// renderer is set on.
			if(((Boolean)value).booleanValue()) {
				setText("Yes");
			}
			else {
				setText("No");
				// Red is set through super, so it is not stored as the unselected colour, and the
				// next Yes row gets the normal colour back.
				super.setForeground(Color.RED);
			}
		
			return this;
		}
	}
}
