package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Read-only dialog with information about a project: its name, directory and folders, its
 * layouts, and a tree of the resources (images, pages, jars of custom components) that its
 * layouts need. The resource tree classes are also used by LayoutInfoDialog for the resources
 * of a single layout.
 */
public class ProjectInfoDialog extends JDialog {
	/**
	 * Shared by all instances, so the next dialog opens where the last one was moved to.
	 */
	private static Point location;
	
	/**
	 * The tree model built by buildTreeModel for the next dialog. showDialog uses it once and
	 * then drops it.
	 */
	private static ResourcesTreeModel treeModel;
	
	private GUI gui;
	private ProjectData project;
	private ResourcesTreeModel resourcesModel;
	
	private ProjectInfoDialog(GUI gui, ProjectData project, ResourcesTreeModel resourcesModel) {
		super(gui, project.getName(), true);
		
		this.gui = gui;
		this.project = project;
		this.resourcesModel = resourcesModel;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "projectinfo", GUI.hs);
		
		setupUI();
	}
	
	/**
	 * Builds the resource tree for the next <code>showDialog</code> call. ProjectData calls it
	 * with the project's required resources before it resets the wait cursor, so the slow part
	 * is done while the wait cursor is still shown.
	 * 
	 * @param resources the required resources, absolute file names (Strings)
	 * @param projectLocation the project directory
	 * @return the tree model
	 */
	public static ResourcesTreeModel buildTreeModel(Vector resources, String projectLocation) {
		treeModel = new ResourcesTreeModel(resources, projectLocation);
		
		return treeModel;
	}
	
	/**
	 * Shows the dialog modally. Uses the tree model of the last buildTreeModel call, or builds
	 * one from the project when there is none.
	 */
	public static void showDialog(GUI gui, ProjectData project) {
		ResourcesTreeModel model = treeModel;
		treeModel = null;
		
		if(model == null) {
			model = new ResourcesTreeModel(project.getRequiredResources(), project.getLocation());
		}
		
		new ProjectInfoDialog(gui, project, model);
	}
	
	private void setupUI() {
		NewLayout nl = new NewLayout(new int[] {2, 0, 2}, new int[] {2, 0, 8, 0, 8});
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		JTabbedPane tabbed = new JTabbedPane();
		tabbed.addTab("General Information", createGeneralPanel());
		tabbed.addTab("Resources", createResourcesPanel());
		getContentPane().add(tabbed, NLConstraint.rc(1, 1));
		
		NewLayout bl = new NewLayout(new int[] {0, 16, 0}, new int[1]);
		bl.addSameWidthClass(new int[] {0, 2});
		JPanel buttonPanel = new JPanel(bl);
		
		JButton b = new JButton("Close");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getRootPane().setDefaultButton(b);
		buttonPanel.add(b, NLConstraint.rc(0, 0));
		buttonPanel.add(new HelpButton("projectinfo"), NLConstraint.rc(0, 2));
		getContentPane().add(buttonPanel, NLConstraint.rc(3, 1, ""));
		
		pack();
		
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		gui.setCursor(Cursor.getDefaultCursor());
		setVisible(true);
	}
	
	/**
	 * Key/value pairs in display order. Keys shorter than two characters are shown as blank
	 * separator lines, as in the layout information.
	 */
	private Map getGeneralInfo() {
		// The running display time of the current layout is added first, so the total includes
		// the session in progress.
		if(gui.currentLayout != null && project.containsLayout(gui.currentLayout)) {
			gui.setWorkTime(System.currentTimeMillis());
		}
		
		Map map = new LinkedHashMap();
		
		map.put("Name:", project.getName());
		map.put("Directory:", project.getLocation());
		map.put("Source folder:", project.getSrcDir().length() == 0 ? "(project directory)" : project.getSrcDir());
		map.put("Class folder:", project.getBinDir().length() == 0 ? "(project directory)" : project.getBinDir());
		map.put(";", "");
		
		Vector layouts = project.getLayouts();
		long workTime = 0;
		Iterator ii = layouts.iterator();
		
		while(ii.hasNext()) {
			workTime += ((LayoutData)ii.next()).getWorkTime();
		}
		
		map.put("Layouts:", layouts.isEmpty() ? "None" : String.valueOf(layouts.size()));
		
		int c = project.getRBeans().size();
		map.put("R-Beans:", c == 0 ? "None" : String.valueOf(c));
		
		c = project.getExportedLayoutCount();
		map.put("Exported layouts:", c == 0 ? "None" : String.valueOf(c));
		
		map.put("Display time:", Utilities.timeToString(workTime));
		map.put(".", "");
		map.put("Localized:", project.isLocalized() ? "Yes" : "No");
		
		c = resourcesModel.getResourceCount();
		map.put("Resources:", c == 0 ? "None" : String.valueOf(c));
		
		return map;
	}
	
	private JPanel createGeneralPanel() {
		JPanel panel = new JPanel(new NewLayout(new int[1], new int[1]));
		
		Map info = getGeneralInfo();
		JPanel p = new JPanel(new GridLayout(info.size(), 2, 12, 2));
		Iterator ii = info.keySet().iterator();
		
		while(ii.hasNext()) {
			Object key = ii.next();
			String s = key.toString();
			
			if(s.length() < 2) s = "";
			
			p.add(new JLabel(s));
			p.add(new JLabel(info.get(key).toString()));
		}
		
		panel.add(p, NLConstraint.rcInsets(0, 0, 32, 32, 32, 32, "l"));
		
		return panel;
	}
	
	private JPanel createResourcesPanel() {
		NewLayout nl = new NewLayout(new int[1], new int[1]);
		nl.setColumnWeight(0, 1);
		nl.setRowWeight(0, 1);
		JPanel panel = new JPanel(nl);
		
		JTree tree = new JTree(resourcesModel);
		tree.setCellRenderer(new ResourcesTreeCellRenderer());
		tree.setVisibleRowCount(12);
		tree.setShowsRootHandles(true);
		ToolTipManager.sharedInstance().registerComponent(tree);
		
		// hide the root element if its name is ""
		if("".equals(((Directory)resourcesModel.getRoot()).getName())) {
			tree.setRootVisible(false);
		}
		
		// Shows every directory open, so all resources are visible at once.
		for(int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		
		JScrollPane sp = new JScrollPane(tree);
		sp.setViewportBorder(BorderFactory.createLineBorder(tree.getBackground(), 2));
		
		panel.add(sp, NLConstraint.rc(0, 0));
		
		return panel;
	}
	
	// *** Resource tree ***************************************************************************
	
	/**
	 * A directory node of the resource tree. Its children are Directory nodes and the resource
	 * files (java.io.File), directories first, each group sorted by name ignoring case.
	 */
	public static class Directory {
		private final String name;
		private final Vector children = new Vector();
		
		/**
		 * Subdirectories by name, so each is created once.
		 */
		private final Map subdirectories = new TreeMap();
		
		Directory(String name) {
			this.name = name;
		}
		
		/**
		 * The name shown in the tree: a path relative to the parent node, or the full path of a
		 * directory at the top.
		 */
		public String getName() {
			return name;
		}
		
		public String toString() {
			return name;
		}
		
		Directory getSubdirectory(String subName) {
			Directory d = (Directory)subdirectories.get(subName);
			
			if(d == null) {
				d = new Directory(subName);
				subdirectories.put(subName, d);
				children.add(d);
			}
			
			return d;
		}
		
		void addFile(File f) {
			if(!children.contains(f)) {
				children.add(f);
			}
		}
		
		boolean isEmpty() {
			return children.isEmpty();
		}
		
		Vector getChildren() {
			return children;
		}
		
		/**
		 * Sorts this node and all directories below it.
		 */
		void sort() {
			Collections.sort(children, NODE_ORDER);
			
			Iterator ii = children.iterator();
			
			while(ii.hasNext()) {
				Object o = ii.next();
				
				if(o instanceof Directory) {
					((Directory)o).sort();
				}
			}
		}
	}
	
	/**
	 * Directories before files, then by displayed name ignoring case.
	 */
	static final Comparator NODE_ORDER = new Comparator() {
		public int compare(Object o1, Object o2) {
			boolean d1 = o1 instanceof Directory;
			boolean d2 = o2 instanceof Directory;
			
			if(d1 && !d2) return -1;
			if(d2 && !d1) return 1;
			
			return nodeName(o1).compareToIgnoreCase(nodeName(o2));
		}
	};
	
	static String nodeName(Object node) {
		if(node instanceof File) {
			return ((File)node).getName();
		}
		
		return node.toString();
	}
	
	/**
	 * Read-only tree of resources. Resources inside the project directory are shown below a
	 * node named after the project directory, by their path relative to it. Resources outside
	 * the project are grouped by their directory. When every resource is inside the project,
	 * the project directory node is the root; otherwise the root is an unnamed Directory ("")
	 * that callers hide.
	 */
	public static class ResourcesTreeModel implements TreeModel {
		private final Directory root;
		private final Vector listeners = new Vector();
		private int resourceCount;
		
		/**
		 * @param resources the resources, file names (Strings); relative names are taken as
		 * 		relative to the project directory
		 * @param projectLocation the project directory
		 */
		public ResourcesTreeModel(Vector resources, String projectLocation) {
			Directory projectDir = new Directory(projectLocation);
			Directory outside = new Directory("");
			String prefix = projectLocation.endsWith(File.separator)
				? projectLocation : projectLocation + File.separator;
			
			Iterator ii = resources.iterator();
			
			while(ii.hasNext()) {
				Object o = ii.next();
				
				if(o == null) continue;
				
				String resource = o.toString();
				File f = new File(resource);
				String relative = null;
				
				if(!f.isAbsolute()) {
					relative = resource;
					f = new File(projectLocation, resource);
				}
				else if(resource.startsWith(prefix)) {
					relative = resource.substring(prefix.length());
				}
				
				resourceCount++;
				
				if(relative != null) {
					// One directory node per path element below the project directory.
					Directory d = projectDir;
					String[] parts = relative.replace('/', File.separatorChar).split(
							File.separatorChar == '\\' ? "\\\\" : File.separator);
					
					for(int i = 0; i < parts.length - 1; i++) {
						if(parts[i].length() == 0) continue;
						
						d = d.getSubdirectory(parts[i]);
					}
					
					d.addFile(f);
				}
				else {
					String parent = f.getParent();
					
					outside.getSubdirectory(parent == null ? "" : parent).addFile(f);
				}
			}
			
			if(outside.isEmpty()) {
				root = projectDir;
			}
			else {
				root = new Directory("");
				
				if(!projectDir.isEmpty()) {
					root.getChildren().add(projectDir);
				}
				
				// The outside directories follow the project, sorted by path.
				Vector v = new Vector(outside.getChildren());
				Collections.sort(v, NODE_ORDER);
				root.getChildren().addAll(v);
			}
			
			projectDir.sort();
			
			if(root != projectDir) {
				Iterator jj = root.getChildren().iterator();
				
				while(jj.hasNext()) {
					((Directory)jj.next()).sort();
				}
			}
		}
		
		/**
		 * @return the number of resource files in the tree
		 */
		public int getResourceCount() {
			return resourceCount;
		}
		
		public Object getRoot() {
			return root;
		}
		
		public Object getChild(Object parent, int index) {
			return ((Directory)parent).getChildren().get(index);
		}
		
		public int getChildCount(Object parent) {
			if(!(parent instanceof Directory)) return 0;
			
			return ((Directory)parent).getChildren().size();
		}
		
		public boolean isLeaf(Object node) {
			return !(node instanceof Directory);
		}
		
		/**
		 * The tree is read-only, so edits are ignored.
		 */
		public void valueForPathChanged(TreePath path, Object newValue) {
		}
		
		public int getIndexOfChild(Object parent, Object child) {
			if(!(parent instanceof Directory)) return -1;
			
			return ((Directory)parent).getChildren().indexOf(child);
		}
		
		/**
		 * The model never changes after construction, so its listeners are only kept, never
		 * notified.
		 */
		public void addTreeModelListener(TreeModelListener l) {
			listeners.add(l);
		}
		
		public void removeTreeModelListener(TreeModelListener l) {
			listeners.remove(l);
		}
	}
	
	/**
	 * Shows directories with folder icons and files by their name, with the full path as tool
	 * tip. A file that does not exist is shown in red.
	 */
	public static class ResourcesTreeCellRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			
			if(value instanceof File) {
				File f = (File)value;
				
				setText(f.getName());
				
				if(f.exists()) {
					setToolTipText(f.getAbsolutePath());
				}
				else {
					setToolTipText(f.getAbsolutePath() + " (not found)");
					
					if(!selected) {
						setForeground(Color.RED);
					}
				}
			}
			else if(value instanceof Directory) {
				setText(((Directory)value).getName());
				setToolTipText(null);
				
				// A directory without resources is still drawn as a folder.
				setIcon(expanded ? getOpenIcon() : getClosedIcon());
			}
			
			return this;
		}
	}
}
