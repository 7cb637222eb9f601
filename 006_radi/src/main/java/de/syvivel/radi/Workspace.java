/*
 * Keeps the list of open projects and mirrors it as a Swing tree of projects, layouts and nested
 * components, and stores that list in a binary file in the working directory. The constructor
 * builds the empty tree UI and then load() reads the file, while save() writes it back through a
 * temporary file. buildTree, updateTree, buildLayout and sortLayout turn the project model into
 * tree nodes, and SelectAction turns tree selections into current-project, current-layout and GUI
 * selection changes. The executeSelectAction and updateSelection flags are shared by all of these.
 * Code that changes the tree's selection or structure clears executeSelectAction first, so
 * SelectAction does not pass those changes back to the GUI. doPopup and KeyHandler act on
 * whichever node is under the mouse or selected.
 */
package de.syvivel.radi;

import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.export.ExportDialog;
import de.syvivel.radi.properties.ChangeComponentPropertiesDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class Workspace {
	
	public static final boolean TRACE = false;
	
	/**
	 * Sort orders stored on each layout through setSortBy. With SORT_BY_NONE, nodes follow the
	 * container's own order from getComponents(); any other value is passed to
	 * getComponents(sortBy).
	 */
	public static final int SORT_BY_NONE = 0;
	public static final int SORT_BY_KIND = 1;
	public static final int SORT_BY_NAME = 2;
	public static final int SORT_BY_POSITION = 3;
	
	/**
	 * Marks the active order in the Sort submenu of a layout's context menu.
	 */
	public static final Icon checkIcon;
	
	/**
	 * Format number taken from the workspace file header. load() reads custom component libraries
	 * only when it is above 1.044, and save() always writes 1.21.
	 */
	public static double currentFileID;
	
	/**
	 * Maps an unresolved URL to the list of image names that referred to it, kept in insertion
	 * order; filled by addMissingResource.
	 */
	public static Map missingResources;
	
	private GUI gui;
	
	private Vector projects = new Vector();
	
	/**
	 * Every build and sort routine sets lastAddedNode whenever it adds a node. updateTree sets it
	 * to null first and then reads a non-null value as the sign that some subtree was rebuilt.
	 */
	private DefaultMutableTreeNode root, lastAddedNode;

	/**
	 * Targets of the most recent context menu. The menu's listeners run later and read these
	 * fields, so they act on whatever node doPopup saw last.
	 */
	private DefaultMutableTreeNode popupNode;
	private ProjectData popupProject;
	private LayoutData popupLayout;
	private ComponentData popupComponent;
	
	public JTree theTree;
	private DefaultTreeModel theModel;
	
	/**
	 * Static, so every Workspace instance sees the same current project; it is null when no
	 * project is open or after the last project is removed.
	 */
	public static ProjectData currentProject;

	/**
	 * Window bounds read by loadBounds; stays null if the file is missing, empty or has a rejected
	 * header.
	 */
	private static Rectangle guiBounds;
	/**
	 * Header count read by loadBounds. save() writes the sum of saved layouts and custom
	 * components into this slot.
	 */
	public static int layoutCount;
	
	public static int startupError;
	
	/**
	 * True from class initialization until the constructor has returned from load().
	 */
	public static boolean loading;
	
	/**
	 * When false, SelectAction ignores selection events. It is cleared around programmatic
	 * selection and structure changes so the GUI is not told about changes it caused itself.
	 */
	private boolean executeSelectAction = true;
	/**
	 * When true, an empty selection seen by SelectAction does not clear the GUI's selection. It is
	 * set while the tree selection is cleared or rebuilt on purpose.
	 */
	private boolean updateSelection;
	
	/**
	 * Relative name. load and loadBounds resolve it against the process's working directory, and
	 * save resolves it against the user.dir property.
	 */
	public static final String FILE_NAME = "workspace";
	
	static {
		// Runs once when the class is loaded, before loadBounds or any constructor can read these
		// fields.
		checkIcon = Utilities.getRadiGIFIcon("check");
		// Default format number, used until a file header replaces it.
		currentFileID = 1.21;
		missingResources = new LinkedHashMap();
		
		layoutCount = 0;
		startupError = 0;
		loading = true;
	}
	
	/**
	 * setupUI creates the tree and model before load() fills the project list. load does not
	 * create tree nodes, so the tree shows no projects until buildTree runs. loading is cleared
	 * only after load returns, even when the file was absent or unreadable.
	 */
	public Workspace(GUI gui, SplashScreen splashScreen) {
		this.gui = gui;
		setupUI();
		load(splashScreen);
		loading = false;
	}
	
	/**
	 * True only when the map exists and holds at least one URL.
	 */
	public static boolean hasMissingResources() {
		if(missingResources != null && !missingResources.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	public ProjectData getCurrentProject() {
		return currentProject;
	}
	
	public void setCurrentProject(ProjectData p) {
		currentProject = p;
	}
	
	/**
	 * Makes the layout's owning project current, then makes the layout current both in that
	 * project and in the GUI. l must not be null.
	 */
	public void setCurrentLayout(LayoutData l) {
		currentProject = l.getProject(); 
		currentProject.setCurrentLayout(l);
		gui.changeLayout(l, true);
	}
	
	/**
	 * Returns null when there is no current project, and also when the current project has no
	 * current layout.
	 */
	public LayoutData getCurrentLayout() {
		if(currentProject == null) return null;
		return currentProject.getCurrentLayout();
	}
	
	/**
	 * Returns the LayoutData that belongs to the specified project and layout
	 * name, or null if the layout could not be found. Note that the project's
	 * currently active layout is not necessarily the same as the GUI's current
	 * layout.
	 */
	public LayoutData getLayoutData(String projectName, String layoutName) {
		ProjectData p;
		LayoutData l;
		
		Iterator ii = projects.iterator();
		while(ii.hasNext()) {
			p = (ProjectData) ii.next();
			// Names are compared case-sensitively here, unlike in projectNameExists. If a project
			// has a matching name but not the layout, the search goes on to later projects with
			// the same name.
			if(p.getName().equals(projectName)) {
				Iterator jj = p.getLayouts().iterator();
				while(jj.hasNext()) {
					l = (LayoutData) jj.next();
					if(l.getName().equals(layoutName)) {
						return l;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Assumes currentProject is set. Returns false when that project has no current layout.
	 */
	public boolean getDocumentChanged() {
		if(currentProject.getCurrentLayout() == null) return false;
		return currentProject.getCurrentLayout().isDocumentChanged();
	}
	
	/**
	 * Same precondition as getDocumentChanged; reports whether the current layout has been saved
	 * at least once.
	 */
	public boolean getDocumentSaved() {
		if(currentProject.getCurrentLayout() == null) return false;
		return currentProject.getCurrentLayout().isSaved();
	}
	
	public Vector getChangedLayouts() {
		ProjectData p;
		LayoutData l;
		Vector v = new Vector();
		
		Iterator ii = projects.iterator();
		while(ii.hasNext()) {
			p = (ProjectData) ii.next();
			Iterator jj = p.getLayouts().iterator();
			while(jj.hasNext()) {
				l = (LayoutData) jj.next();
				// A layout is listed when it has unsaved changes or has never been saved. Only
				// layouts that are both unchanged and saved are skipped.
				if(!l.isDocumentChanged() && l.isSaved()) continue;
				v.add(l);
			}
		}
	
		return v;
	}
	
	/**
	 * Flattens every project's layouts in list order: first all of the first project's layouts,
	 * then all of the second project's, and so on.
	 */
	public Vector getAllLayouts() {
		ProjectData p;
		LayoutData l;
		Vector v = new Vector();
		
		Iterator ii = projects.iterator();
		while(ii.hasNext()) {
			p = (ProjectData) ii.next();
			Iterator jj = p.getLayouts().iterator();
			while(jj.hasNext()) {
				l = (LayoutData) jj.next();
				v.add(l);
			}
		}
	
		return v;
	}	
	
	/**
	 * Returns the field itself, so callers that add to or remove from it change the workspace's
	 * project list directly.
	 */
	public Vector getAllProjects() {
		return projects;
	}
	
	/**
	 * Every path must end at a node whose user object is a ComponentData, because project or
	 * layout nodes would not pass the cast. The result keeps the order of the paths array.
	 */
	public Vector getSelectedComponents(TreePath[] tpa) {
		ComponentData lc;
		DefaultMutableTreeNode node;
		
		Vector v = new Vector();
		
		for(int i = 0; i < tpa.length; i++) {
			node = (DefaultMutableTreeNode) tpa[i].getLastPathComponent();
			lc = (ComponentData) node.getUserObject();
			v.add(lc);
		}
		
		return v;
	}
	
	/**
	 * Redraws the current layout's row after a rename. The node is found from the root by equals
	 * on the user object.
	 */
	public void layoutNameChanged() {
		DefaultMutableTreeNode node = findLayoutNode
				(root, getCurrentLayout());
		
		theModel.nodeChanged(node);
	}
	
	/**
	 * Works for any layout. It rebinds the node to l, redraws it and refreshes the frame title,
	 * and does nothing when l has no node.
	 */
	public void layoutNameChanged(LayoutData l) {
		DefaultMutableTreeNode node = findLayoutNode(root, l);
		if(node == null) return;
		node.setUserObject(l);
		theModel.nodeChanged(node);
		gui.setFrameTitle();
	}
	
	/**
	 * Searches only the current layout's subtree, so a component of another layout is not found
	 * and the call changes nothing.
	 */
	public void componentNameChanged(ComponentData lc) {
		DefaultMutableTreeNode parent = findLayoutNode
				(root, currentProject.getCurrentLayout());
	
		DefaultMutableTreeNode node = findNode(parent, lc);
		if(node == null) return;
		theModel.nodeChanged(node);
	}
	
	public void projectNameChanged(ProjectData p) {
		DefaultMutableTreeNode node = findProjectNode(p);
		theModel.nodeChanged(node);
	}
	
	/**
	 * Rejects a location that another project already uses, comparing case-insensitively;
	 * "/Work/P" and "/work/p" count as the same place.
	 */
	public boolean projectLocationOK(String projectLocation) {
		ProjectData p;
		Iterator ii = projects.iterator();
		while(ii.hasNext()) {
			p = (ProjectData) ii.next();
			if(p.getLocation().equalsIgnoreCase(projectLocation)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Case-insensitive as well, so "Demo" clashes with an existing "demo".
	 */
	public boolean projectNameExists(String projectName) {
		ProjectData p;
		Iterator ii = projects.iterator();
		while(ii.hasNext()) {
			p = (ProjectData) ii.next();
			if(p.getName().equalsIgnoreCase(projectName)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks only the root's direct children, which are the project nodes. Returns null when p has
	 * no node.
	 */
	public DefaultMutableTreeNode findProjectNode(ProjectData p) {
		DefaultMutableTreeNode node;
		Enumeration e = root.children();
		
		while(e.hasMoreElements()) {
			node = (DefaultMutableTreeNode) e.nextElement();
			if(node.getUserObject().equals(p)) {
				return node;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the bottom-most descendant of the layout's node, found through its project node.
	 */
	public DefaultMutableTreeNode findLastComponent(LayoutData l) {
		DefaultMutableTreeNode parent, result;
		parent = findProjectNode(l.getProject());
		parent = findLayoutNode(parent, l);
		result = findLastComponent(parent);
		return result;
	}
	
	/**
	 * Follows the last child at every level, and a node with no children is its own result.
	 * Example: for a layout whose children are A and B, where B holds C and D, the result is D, or
	 * D's last descendant if D has children.
	 */
	public DefaultMutableTreeNode findLastComponent
			(DefaultMutableTreeNode parent) {
		
		DefaultMutableTreeNode node, result;
		
		if(parent.getChildCount() == 0) {
			return parent;
		}
		
		node = (DefaultMutableTreeNode) parent.getLastChild();
		result = findLastComponent(node);
		return result;
	}
	
	/**
	 * Depth-first search of the whole subtree below parent, comparing user objects with equals.
	 * Returns the first match, or null if there is none or parent is null.
	 */
	private DefaultMutableTreeNode findLayoutNode
			(DefaultMutableTreeNode parent, LayoutData l) {
		
		if(parent == null) return null;
		DefaultMutableTreeNode node, result;
		Enumeration e = parent.children();
		
		while(e.hasMoreElements()) {
			node = (DefaultMutableTreeNode) e.nextElement();
			
			if(node.getUserObject().equals(l)) {
				return node;
			} else {
				result = findLayoutNode(node, l);
				if(result != null) return result;
			}
		}
		
		return null;
	}
	
	/**
	 * Walks upward starting from the node's parent, so the node itself is never tested. The node
	 * must lie below a layout node, because the loop does not stop at the root.
	 */
	public LayoutData findLayout(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode parent;
		
		parent = (DefaultMutableTreeNode) node.getParent();
		
		while(!(parent.getUserObject() instanceof LayoutData)) {
			parent = (DefaultMutableTreeNode) parent.getParent();
		}
		
		return (LayoutData) parent.getUserObject();
	}
	
	/**
	 * Scans the path from the root downward and returns the first LayoutData, which is the layout
	 * owning the path's end. Returns null for a path through project nodes only.
	 */
	private LayoutData getLayout(TreePath tp) {
		DefaultMutableTreeNode node;

		Object[] oa = tp.getPath();
		
		for(int i = 0; i < oa.length; i++) {
			node = (DefaultMutableTreeNode) oa[i];
			Object o = node.getUserObject();
			if(o != null && o instanceof LayoutData) {
				return (LayoutData) o;
			}
		}
		
		return null;
	}	
	
	/**
	 * Builds a new context menu every time, with items chosen by whether the clicked node holds a
	 * project, a layout or a component. A null path, from a click on empty tree space, shows
	 * nothing.
	 */
	private void doPopup(TreePath tp, Point pt) {
		if(tp == null) return;
		
		JPopupMenu popup = new JPopupMenu();
		Object o;
		
		// Kept in fields because the action listeners read their target only when clicked.
		popupNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
		o = popupNode.getUserObject();
		
		if(o instanceof ProjectData) {
			popupProject = (ProjectData) o;
			
			JMenuItem item = new JMenuItem("New Layout...", Utilities.getRadiGIFIcon("mennew"));
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.newLayout(popupProject);
						}
					}
			);
			
			popup.add(item);
			
			item = new JMenuItem("Open Layout...", Utilities.getRadiGIFIcon("menopen"));
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.loadLayout(popupProject);
						}
					}
			);
			
			popup.add(item);
			popup.addSeparator();
			
			item = new JMenuItem("Change Component Properties...", Utilities.getRadiGIFIcon("globalIcon"));
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							ChangeComponentPropertiesDialog.showDialog(gui, popupProject);
						}
					}
			);
			
			popup.add(item);

			// Change Component Properties is offered only in the default locale, and there only
			// for a non-empty project that is also the current project.
			if(!GUI.isDefaultLocale) {
			    item.setDisabledIcon(Utilities.getRadiGIFIcon("globalIcondis"));
			    item.setEnabled(false);
			} else if(popupProject.isEmpty() || !popupProject.equals(currentProject)) {
			    item.setDisabledIcon(Utilities.getRadiGIFIcon("globalIcondis"));
			    item.setEnabled(false);
			}
			
			item = new JMenuItem("Check Resources", Utilities.getRadiGIFIcon("gear"));
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							popupProject.checkResources();
						}
					}
			);
			
			// Check Resources likewise needs the current project, and that project must not be
			// empty.
			if(!popupProject.equals(currentProject) || popupProject.isEmpty()) {
			    item.setDisabledIcon(Utilities.getRadiGIFIcon("geardis"));
			    item.setEnabled(false);
			}
			
			popup.addSeparator();
			
			item = new JMenuItem("Export Layout Classes...", gui.getExportIcon());
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							exportProject(popupProject);
						}
					}
			);
			
			// Exporting an empty project is disabled; for other projects the action saves first,
			// through exportProject.
			if(popupProject.isEmpty()) {
			    item.setDisabledIcon(gui.getDisabledExportIcon());
			    item.setEnabled(false);
			}
			
			popup.addSeparator();
			
			item = new JMenuItem("Project Info...", Utilities.getRadiGIFIcon("projectinfoicon"));
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.showProjectInfo();
						}
					}
			);
			
			popup.add(item);
			
			// Project Info is disabled for any project that is not the current one.
			if(!popupProject.equals(currentProject)) {
				item.setDisabledIcon(Utilities.getRadiGIFIcon("projectinfoicondis"));
				item.setEnabled(false);
			}
			
			item = new JMenuItem("Notepad...", Utilities.getRadiGIFIcon("notepadIcon"));
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.showNotepad(popupProject);
						}
					}
			);

			popup.addSeparator();
			
			item = new JMenuItem("Remove Project", Utilities.getRadiGIFIcon("removeicon"));
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							removeProject(popupProject);
						}
					}
			);			
			
			popup.add(item);
			
			popup.addSeparator();
			
			item = new JMenuItem("Properties...");
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							popupProject.editProperties();
						}
					}
			);
		} else if(o instanceof LayoutData) {
			// Most layout actions below first call selectLayout when the clicked layout is not the
			// GUI's current layout. The action then works on the layout the user clicked, with the
			// editor already showing it.
			popupLayout = (LayoutData) o;
			
			JMenuItem item = new JMenuItem("Select Top Container");
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							gui.selectTopContainer();
						}
					}
			);
			
			popup.addSeparator();
			
			// A layout that is already an R-Bean is offered editing; any other layout is offered
			// conversion.
			if(popupLayout.isRBean()) {
			    item = new JMenuItem("Edit R-Bean...", Utilities.getRadiGIFIcon("editrbean"));
		        popup.add(item);
		        item.addActionListener(
		                new ActionListener() {
		                    public void actionPerformed(ActionEvent e) {
		                        if(!popupLayout.equals(gui.currentLayout)) {
		                            selectLayout(popupLayout);
		                        }
		                        popupLayout.editRBean();
		                    }		            
		                }
		        );
			} else {
		        item = new JMenuItem("Convert to R-Bean...", Utilities.getRadiGIFIcon("convertrbean"));
		        popup.add(item);
		        item.addActionListener(
		                new ActionListener() {
		                    public void actionPerformed(ActionEvent e) {
		                        if(!popupLayout.equals(gui.currentLayout)) {
		                            selectLayout(popupLayout);
		                        }
		                        popupLayout.convertToRBean();
		                    }		            
		                }
		        );
		    }
			
			popup.addSeparator();
			
			item = new JMenuItem("Rename Layout...");
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							popupLayout.rename();
						}
					}
			);
			
			item = new JMenuItem("Copy Layout...", Utilities.getRadiGIFIcon("copyIcon"));			
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							copyLayout(popupLayout);
						}
					}
			);
			
			popup.add(item);
			
			JMenu sort = new JMenu("Sort");
			
			item = new JMenuItem("by Name");
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							sortLayout(popupLayout, Workspace.SORT_BY_NAME);
						}
					}
			);
			
			// The check icon marks the order currently stored on the layout. SORT_BY_NONE leaves
			// all three items unmarked.
			if(popupLayout.getSortBy() == SORT_BY_NAME) {
				item.setIcon(checkIcon);
			}
			
			sort.add(item);
			
			item = new JMenuItem("by Kind");
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							sortLayout(popupLayout, Workspace.SORT_BY_KIND);
						}
					}
			);
			
			if(popupLayout.getSortBy() == SORT_BY_KIND) {
				item.setIcon(checkIcon);
			}
			
			sort.add(item);		
			
			item = new JMenuItem("by Position");
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							sortLayout(popupLayout, Workspace.SORT_BY_POSITION);
						}
					}
			);
			
			if(popupLayout.getSortBy() == SORT_BY_POSITION) {
				item.setIcon(checkIcon);
			}
			
			sort.add(item);
			
			popup.add(sort);
			
			popup.addSeparator();
			
			// The icon colour reflects the layout's export state as worked out by getExportIcon.
			item = new JMenuItem("Export Layout Class...", this.getExportIcon(popupLayout));
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							popupLayout.setExportProperties();
						}
					}
			);
			
			item = new JMenuItem("Inner Class Settings...", Utilities.getRadiGIFIcon("innerclassIcon"));
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							gui.editInnerClassSettings(popupLayout.getContainer());
						}
					}
			);
			
			item.setDisabledIcon(Utilities.getRadiGIFIcon("innerclassIcondis"));
			// Inner class settings are enabled only when the layout's container reports a first
			// container, that is, at least one nested container.
			item.setEnabled(popupLayout.getContainer().getFirstContainer() != null);
			
			popup.add(item);
			
			popup.addSeparator();
			
			item = new JMenuItem("Layout Info...", Utilities.getRadiGIFIcon("layoutinfoicon"));
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							gui.showLayoutInfo(popupLayout);
						}
					}
			);
			
			item = new JMenuItem("Bean Context Info...");
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.showBeanContext();
						}
					}
			);
			
			// This item does not switch layouts first, so it is enabled only for the layout the
			// GUI already shows.
			item.setEnabled(popupLayout.equals(gui.currentLayout));
			popup.add(item);			
			
			item = new JMenuItem("Notepad...", Utilities.getRadiGIFIcon("notepadIcon"));
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.showNotepad(popupLayout);
						}
					}
			);
			
			popup.addSeparator();
			
			item = new JMenuItem("Store Template...");
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							popupLayout.storeTemplate();
						}
					}
			);
			
			item = new JMenuItem("Browse Templates...");
			popup.add(item);
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.browseTemplates();
						}
					}
			);
			
			// Disabled while GUI.templates holds nothing.
			item.setEnabled(!GUI.templates.isEmpty());
			
			popup.addSeparator();
			
			item = new JMenuItem("Remove Layout", Utilities.getRadiGIFIcon("removeicon"));
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							removeLayout(popupLayout);
						}
					}
			);			
			
			popup.add(item);
			popup.addSeparator();
				
			// The item names the opposite of the current setting. After toggling, the layout's
			// nodes are rebuilt and the GUI's own menu item text is flipped so both menus agree.
			if(popupLayout.isHideAnonymous()) {
				item = new JMenuItem("Show Anonymous");
				item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							popupLayout.setHideAnonymous(false);
							updateLayout(popupLayout);
							gui.hideAnonymousItem.setText("Hide Anonymous");
						}
					}
				);
				
				popup.add(item);
			} else {
				item = new JMenuItem("Hide Anonymous");
				item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if(!popupLayout.equals(gui.currentLayout)) {
						        selectLayout(popupLayout);
						    }
							popupLayout.setHideAnonymous(true);
							updateLayout(popupLayout);
							gui.hideAnonymousItem.setText("Show Anonymous");
						}
					}
				);
				
				popup.add(item);
				// Hiding is enabled only when canHideAnonymous() allows it; showing is always
				// allowed.
				item.setEnabled(popupLayout.canHideAnonymous());
			}
		} else {
			// Any user object other than a project or layout is taken to be a ComponentData. Its
			// owning layout is read from the path so Inner Class Settings can pass that layout's
			// container.
			popupComponent = (ComponentData) o;
			LayoutData layout = getLayout(tp);
			boolean itemAdded = false;
			
			// Event and property target items appear only while the GUI is in the matching
			// target-picking mode. itemAdded decides whether a separator follows them.
			if(gui.specifyEventTarget) {
				JMenuItem item = new JMenuItem("Event Target...", Utilities.getRadiGIFIcon("targetevent"));
				item.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								gui.specifyEventTarget(popupComponent);
							}
						}
				);
				
				popup.add(item);
				itemAdded = true;
			}
			
			if(gui.specifyPropertyTarget) {
				JMenuItem item = new JMenuItem("Property Target...", Utilities.getRadiGIFIcon("targetproperty"));
				item.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								gui.specifyPropertyTarget(popupComponent);
							}
						}
				);
				
				popup.add(item);
				itemAdded = true;
			}
			
			if(itemAdded) {
				popup.addSeparator();
			}
			
			// Popup menu nodes get editing, properties, copy and cut items, each handed to the GUI
			// with the popup's layout container or component.
			if(popupComponent.isPopup()) {
				JMenuItem item = new JMenuItem("Edit Popup Menu Items...", Utilities.getRadiGIFIcon("popupIcon"));
				item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.editPopup(popupComponent.getLayoutContainer());
						}
					}
				);
				popup.add(item);
				
				item = new JMenuItem("Edit Popup Menu Properties...", Utilities.getRadiGIFIcon("globalIcon"));
				item.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								gui.editPopupProperties(popupComponent.getLayoutContainer());
							}
						}
				);
				popup.add(item);			
				
				item = new JMenuItem("Copy Popup Menu", Utilities.getRadiGIFIcon("mencopy"));
		        item.addActionListener(
		                new ActionListener() {
		                    public void actionPerformed(ActionEvent e) {
		                    	gui.copyPopup(popupComponent);
		                    }		            
		                }
		        );
		        popup.add(item);
		        
				item = new JMenuItem("Cut Popup Menu", Utilities.getRadiGIFIcon("mencut"));
		        item.addActionListener(
		                new ActionListener() {
		                    public void actionPerformed(ActionEvent e) {
		                    	gui.cutPopup(popupComponent);
		                    }		            
		                }
		        );
		        popup.add(item);		        
				popup.addSeparator();
			}
			
			JMenuItem item = new JMenuItem("Rename...");
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							popupComponent.rename();
						}
					}
			);
			
			popup.add(item);

			// After a click, the checkbox's selected state becomes the component's anonymous flag.
			// The grid is marked changed and the undo manager told. The tree is rebuilt only when
			// anonymous components are hidden, since only then does the flag decide which nodes
			// exist.
			item = new JCheckBoxMenuItem("Anonymous", popupComponent.isAnonymous());
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							popupComponent.setAnonymous(((AbstractButton) e.getSource()).isSelected());
							gui.gridChanged(true);
							gui.undoManager.valueChanged();
							
							if(gui.currentLayout.isHideAnonymous()) {
								updateLayout(gui.currentLayout);
							}
						}
					}
			);
			
			popup.add(item);
			popup.addSeparator();
			
			if(popupComponent.isLayoutContainer()) {		
				item = new JMenuItem("Inner Class Settings...", Utilities.getRadiGIFIcon("innerclassIcon"));
				item.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								gui.editInnerClassSettings(popupComponent, layout.getContainer());
							}
						}
				);
				
				// Enabled only when the component's layout is the one the GUI shows.
				item.setEnabled(layout.equals(gui.currentLayout));
				popup.add(item);
				popup.addSeparator();
			}
			
			item = new JMenuItem("Propagate Event...", Utilities.getRadiGIFIcon("sourceevent"));
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.propagateEvent(popupComponent);
						}
					}
			);
			
			popup.add(item);
			
			if(popupComponent.hasEventHandler()) {		
				item = new JMenuItem("Edit Event Handler...", Utilities.getRadiGIFIcon("eventsmall"));
				item.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								gui.editEventHandler(popupComponent);
							}
						}
				);
				
				popup.add(item);
				
				item = new JMenuItem("Remove Event Handler", Utilities.getRadiGIFIcon("removeicon"));
				item.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								popupComponent.removeEventHandler();
								gui.gridChanged(true);
								gui.undoManager.eventHandlerRemoved();
							}
						}
				);
				
				popup.add(item);
				itemAdded = true;
			}
			
			popup.addSeparator();
			
			item = new JMenuItem("Propagate Property...", Utilities.getRadiGIFIcon("sourceproperty"));
			item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							gui.propagateProperty(popupComponent);
						}
					}
			);
			
			popup.add(item);
			
			// Edit and remove items appear only when the component already has a property handler.
			if(popupComponent.hasPropertyHandler()) {
				item = new JMenuItem("Edit Property Handler...", Utilities.getRadiGIFIcon("propertysmall"));
				item.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								gui.editPropertyHandler(popupComponent, null);
							}
						}
				);
				
				popup.add(item);
				
				item = new JMenuItem("Remove Property Handler", Utilities.getRadiGIFIcon("removeicon"));
				item.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Properties are reset before the handler is removed. Then both
								// the top container and the bean container refresh their shown
								// properties, and the change is recorded for undo.
								popupComponent.getPropertyHandler().resetAllProperties();
								popupComponent.removePropertyHandler();
								gui.getTopContainer().updateProperties();
								gui.getBeanContainer().updateProperties();
								gui.gridChanged(true);
								gui.undoManager.propertyHandlerRemoved();
							}
						}
				);
				
				popup.add(item);	
			}
			
			
			popup.addSeparator();
			
			// A popup menu is removed by clearing it on the component that invokes it, found
			// through the top container. If no invoker is found, nothing changes and nothing is
			// recorded for undo.
			if(popupComponent.isPopup()) {
				item = new JMenuItem("Remove Popup Menu", Utilities.getRadiGIFIcon("removeicon"));
				item.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							ComponentData invoker = gui.getTopContainer().findPopupInvoker(popupComponent.getLayoutContainer());
							if(invoker != null) {
								invoker.addPopup(null);
								gui.gridChanged(true);
								gui.undoManager.popupRemoved();
							}
						}
					}
				);
				popup.add(item);
			} else {
				item = new JMenuItem("Remove Component", Utilities.getRadiGIFIcon("removeicon"));
				item.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								gui.deleteComponent(popupComponent);
							}
						}
				);
				
				popup.add(item);
			}
		}
		
		// The point is in the tree's own coordinates, as delivered by the mouse event.
		popup.show(theTree, pt.x, pt.y);
	}
	
	/**
	 * Grey when the export data is invalid. Red when getUndoManager(false) returns a manager whose
	 * getShouldExport() is true. Green otherwise.
	 */
	public Icon getExportIcon(LayoutData l) {
		if(!l.getExportData().isValid()) {
			return Utilities.getRadiPNGIcon("menexportgrey");
		}
		
		if(l.getUndoManager(false) != null && l.getUndoManager(false).getShouldExport()) {
			return Utilities.getRadiPNGIcon("menexportred");
		}
		
		return Utilities.getRadiPNGIcon("menexportgreen");
	}
	
	/**
	 * The dialog opens only if saveProject returns true; otherwise the export is abandoned.
	 */
	public void exportProject(ProjectData p) {
        if(!gui.saveProject(p, true)) return;
        ExportDialog.showDialog(gui, p);
	}
	
	/**
	 * Average row height, found by dividing the tree height by the row count. Example: 200 pixels
	 * and 10 rows give 20. The tree must have at least one row.
	 */
	public int getUnitIncrement() {
		return theTree.getHeight() / theTree.getRowCount();
	}
	
	/**
	 * The root is hidden and holds one child per project; root handles let each project be
	 * collapsed. Discontiguous selection allows several components to be picked, and
	 * checkSelection narrows that later. The visible row count starts at 2 and is reset to the
	 * real row count after each change, so the surrounding panel is sized to fit the whole tree.
	 */
	private void setupUI() {
		JPanel p = new XPanel(this, new BorderLayout(0, 0));
		p.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		
		root = new DefaultMutableTreeNode();
		theModel = new DefaultTreeModel(root);
		theTree = new JTree(theModel);
		theTree.setRootVisible(false);
		theTree.setShowsRootHandles(true);
		theTree.setExpandsSelectedPaths(true);
		theTree.setCellRenderer(new TreeNodeRenderer(this));
		theTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));	
		theTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		theTree.addTreeExpansionListener(new ExpandAction());
		theTree.addTreeSelectionListener(new SelectAction());
		theTree.addMouseListener(new PopupListener(this));
		// Registration is needed before the tool tips set by TreeNodeRenderer are shown.
		ToolTipManager.sharedInstance().registerComponent(theTree);
        theTree.setVisibleRowCount(2);
        
		p.add(theTree, BorderLayout.CENTER);
		
		gui.workspacePanel.setContentPanel(p);
		
		theTree.addKeyListener(new KeyHandler(this));
	}
	
	/**
	 * Static so it can run before any Workspace or GUI exists. It reads only the header: marker
	 * int, format number, layout count, four bounds ints and the internal-grid flag. A wrong
	 * marker or an invalid format number ends the read early and leaves guiBounds null. An
	 * IOException opens an error dialog.
	 */
	public static void loadBounds() {
		File inFile = new File(FILE_NAME);		
		
		if(!inFile.exists()) return;
		if(inFile.length() == 0) return;
		
		DataInputStream in = null;
		
		try {

			in = new DataInputStream(new BufferedInputStream(new FileInputStream(inFile)));
			int radiID = in.readInt();
			
			// The marker must equal the first int that save() writes; any other value makes the
			// file be ignored.
			if(radiID != 19154) {
				in.close();
				return;
			}
			
			// Stored before validation, so a rejected value still stays in currentFileID.
			currentFileID = in.readDouble();
			
			if(!Utilities.isValidFileID(currentFileID)) {
				in.close();
				return;
			}
			
			layoutCount = in.readInt();
			guiBounds = new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
			GUI.showInternalGrids = in.readBoolean();
			
			in.close();
		} catch(IOException ex) {
		    new UnexpectedExceptionDialog(ex);
		} finally {
			if(in != null) {
				try { in.close(); } catch(IOException ex) {}
			}
		}
	}
	
	/**
	 * Reads the same header as loadBounds but throws its values away. Then it reads the libraries
	 * section, the current project's name, a count and that many project records. A project whose
	 * location/name.radj file is gone is logged and skipped. A project whose read throws an
	 * IOException is logged, and the loop goes on to the next record.
	 */
	private void load(SplashScreen splashScreen) {
		File inFile = new File(FILE_NAME);		
		
		if(!inFile.exists()) return;
		if(inFile.length() == 0) return;
		
		boolean currentProjectSet = false;
		boolean anythingLoaded = false;
		DataInputStream in = null;
		
		try {
			ProjectData project;
			
			in = new DataInputStream(new FileInputStream(inFile));
			int radiID = in.readInt();
			
			if(radiID != 19154) {
				in.close();
				return;
			}
			
			currentFileID = in.readDouble();
			
			if(!Utilities.isValidFileID(currentFileID)) {
				in.close();
				return;
			}

			/* layoutCount = */ in.readInt();
			/* bounds.x = */ in.readInt();
			/* bounds.y = */ in.readInt();
			/* bounds.width = */ in.readInt();
			/* bounds.height = */ in.readInt();
			/* showInternalGrids = */ in.readBoolean();
			
			// Files with format numbers of 1.044 or lower carry no library section.
			if(currentFileID > 1.044) {
				CustomComponent.loadLibraries(in);
			}
			
			String currentProjectName = in.readUTF();
			
			int size = in.readInt();
			int numLayouts = 0;
			
			for(int i = 0; i < size; i++) {
				try {
					project = new ProjectData(this.gui, in, splashScreen);
					
					// Records that come back with a null name are dropped without a log entry.
					if(project.getName() != null) {
						File pf = new File(project.getLocation() + File.separator + project.getName() + ".radj");
						
						if(!pf.exists()) {
						    if(RADi.isAuthoringMode()) {
						        System.err.println("Missing Project: " + pf.getAbsolutePath());
						    }
							
						    Logger.log("Missing Project: " + pf.getAbsolutePath());
						    
							continue;
						}
						
						numLayouts += project.getLayouts().size();
						anythingLoaded = true;
						
						projects.add(project);
						
						// Compared case-sensitively against the name that save() stored, which is
						// an empty string when there was no current project.
						if(project.getName().equals(currentProjectName)) {
							currentProject = project;
							currentProjectSet = true;	
						}
					}
				} catch(IOException ex) {
				    if(RADi.isAuthoringMode()) {
				        System.out.println("Error loading project #" + i + "\n" + ex.toString());
				    }
					
					Logger.log("Error loading project #" + i , ex);
				}
			}
			
			in.close();
		} catch(IOException ex) {
		    if(RADi.isAuthoringMode()) {
		        System.out.println("Exception in Workspace.load()\n" + ex.toString());
		    }
		    
		    if(in != null) {
		        try { in.close(); } catch(IOException e) {}
		    }
		    
			Logger.log("Exception in Workspace.load()", ex);			
		}
		
		// Runs even after a failed read, in ProjectData's natural order, so later code sees the
		// same project order as the tree.
		Collections.sort(projects);
		
		// If the saved name matched nothing, the first project in sorted order becomes current. If
		// the chosen project has no current layout, the first project in sorted order that has one
		// replaces it; if none has one, the choice stays.
		if(anythingLoaded) {
			if(!currentProjectSet && !projects.isEmpty()) {
				currentProject = (ProjectData) projects.get(0);
			}
			
			if(getCurrentLayout() == null) {
				Iterator ii = projects.iterator();
				while(ii.hasNext()) {
					ProjectData p = (ProjectData) ii.next();
					if(p.getCurrentLayout() != null) {
						currentProject = p;
						break;
					}
				}
			}
		}
	}
	
	public void save() {		
		File outFile = new File(System.getProperty("user.dir"), FILE_NAME);
		DataOutputStream out = null;
		
		try {
//			Create a temporary file. This is a safety feature because
//			an IOException might occur while writing the new file. 
//			This would destroy the old file in any case. With a
//			temporary file we can be sure that the old file is still
//			intact.
			File tempFile = File.createTempFile("work", null, outFile.getParentFile());
			tempFile.deleteOnExit();
			
//			Ok, now write to the temporary file
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
			// Writes the layout load() expects: marker, format 1.21, count, bounds, grid flag,
			// libraries, current project name, project count and one record per project.
			out.writeInt(19154);
			out.writeDouble(1.21);			
			// Saved layouts of all projects plus the number of custom components; loadBounds reads
			// this into layoutCount.
			out.writeInt(getLayoutCount() + gui.getCustomComponents().size());
			Rectangle bounds = gui.getBounds();
			out.writeInt(bounds.x);
			out.writeInt(bounds.y);
			// Clamped so the window reopens at no less than 600 by 300. Example: a 400x250 window
			// is written as 600x300, and its x and y are kept unchanged.
			out.writeInt(Math.max(600, bounds.width));
			out.writeInt(Math.max(300, bounds.height));
			out.writeBoolean(GUI.showInternalGrids);
			CustomComponent.saveLibraries(out);
			
			if(currentProject == null) {
				// An empty name stands for no current project and matches no project on load.
				out.writeUTF("");
			} else {
				out.writeUTF(currentProject.getName());
			}
			
			out.writeInt(projects.size());			
			ProjectData p;	
			
			Iterator ii = projects.iterator();
			while(ii.hasNext()) {
				p = (ProjectData) ii.next();
				// Each project writes its record into this stream and is then told to save itself
				// as well.
				p.save(out);
				p.save();
			}
			
			out.close();
			
			// The old file is deleted only once the temporary file is complete. A failed delete or
			// rename becomes an IOException and is reported below. deleteOnExit removes a
			// temporary file that was never renamed.
			if(outFile.exists()) {
				if(!outFile.delete()) {
					throw new IOException("Deleting '" + outFile.getAbsolutePath() + "' failed");
				}
			}
			
			if(!tempFile.renameTo(outFile)) {
				throw new IOException("Renaming '" + tempFile.getAbsolutePath() + "' failed");
			}
			
		} catch(IOException ex) {
			// Any failure, including the delete or rename, is shown to the user. The old file
			// survives unless its delete had already succeeded.
			if(out != null) {
				try { out.close(); } catch(IOException e) {}
			}
			
			String msg = "Error writing " + outFile.getName() + ".\n"
					   + "(" + ex.getMessage() + ")";
			
			gui.showErrorMessage(msg, "Error writing " + outFile.getName());
		}
	}
	
	/**
	 * Sums getSavedLayoutCount() over all projects; save() adds the custom component count to
	 * this.
	 */
	private int getLayoutCount() {
		int count = 0;
		
		Iterator ii = projects.iterator();
		while(ii.hasNext()) {
			ProjectData p = (ProjectData) ii.next();
			count += p.getSavedLayoutCount();
		}
		
		return count;
	}
	
	/**
	 * Appends the project and makes it current, but does not sort the list or touch the tree.
	 */
	public void addProject(ProjectData project) {
		projects.add(project);
		currentProject = project;
	}	
	
	/**
	 * Removes any equal entry first, so the project is never listed twice. Then it appends it,
	 * re-sorts, makes it current through changeCurrentProject and rebuilds the whole tree.
	 */
	public void addProject(ProjectData project, boolean newP) {
		if(projects.contains(project)) {
			projects.remove(project);
		}
		
		projects.add(project);
		Collections.sort(projects);
		changeCurrentProject(project);
		buildTree();
	}
		
	/**
	 * Adds l to the current project, then discards and rebuilds all of that project's layout
	 * nodes. If the project has no node yet, the whole tree is updated instead.
	 */
	public void addLayout(LayoutData l) {
		currentProject.addLayout(l);
		DefaultMutableTreeNode node = findProjectNode(currentProject);
		if(node == null) {
			updateTree();
			return;
		}
		
		node.removeAllChildren();
		buildProject(node, currentProject.getLayouts());	
		updateProject(currentProject);
	}
	
	/**
	 * Asks once for all counted components, then deletes whatever the GUI has selected; count only
	 * shapes the message.
	 */
	private void removeComponents(int count) {
		String msg = null;
		
		if(count == 1) {
			msg = "Delete one compnent?";
		} else {
			msg = "Delete " + count + " components?";	
		}
		
		Object[] options = { "Delete", "Cancel" };
		int answer = JOptionPane.showOptionDialog(gui,
				msg,
				"Remove Components?",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[1]);
		
		// Closing the dialog returns -1, which cancels just like the second button.
		if(answer != JOptionPane.YES_OPTION) return;
	
		gui.deleteSelectedComponents();
	}
	
	/**
	 * After confirmation, removes p from the list and the tree. If p was current and no project is
	 * left, the GUI is cleared and the method returns early. Otherwise the first remaining project
	 * becomes current, and the tree is refreshed and scrolled to its current layout.
	 */
	public void removeProject(ProjectData p) {
		String msg = "Are you sure you want to remove project '" + p.getName() + "'?";
		Object[] options = { "Remove", "Cancel" };
		int answer = JOptionPane.showOptionDialog(gui,
				msg,
				"Remove Project?",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[1]);
		
		if(answer != JOptionPane.YES_OPTION) return;
		
		projects.remove(p);
		DefaultMutableTreeNode node = findProjectNode(p);
		theModel.removeNodeFromParent(node);
		
		if(p.equals(currentProject)) {
			if(projects.isEmpty()) {
				gui.changeLayout(null, true);
				currentProject = null;
				theTree.setVisibleRowCount(theTree.getRowCount());
				gui.workspacePanel.revalidate();
				return;
			}
			
			changeCurrentProject((ProjectData) projects.get(0));
		}		

		updateTree();
		
		// The current layout must have a node here; its path is expanded and scrolled into view.
		if(getCurrentLayout() != null) {
			DefaultMutableTreeNode layoutNode = findLayoutNode(root, getCurrentLayout());			
		
			theTree.expandPath(new TreePath(layoutNode.getPath()));
			theTree.scrollPathToVisible(new TreePath(layoutNode.getPath()));
		}
		
		theTree.setVisibleRowCount(theTree.getRowCount());
		gui.workspacePanel.revalidate();	
	}
	
	public boolean isEmpty() {
		return projects.isEmpty();
	}
	
	/**
	 * answer first holds the R-Bean reference count and is then reused for the dialog choice. 0 is
	 * Remove, 1 is Remove and delete, which also deletes the layout's file at the end, and 2 or -1
	 * (dialog closed) cancels.
	 */
	public void removeLayout(LayoutData l) {
		int answer = 0;
		
		// First check if the layout is a referenced R-bean
		if(l.isRBean() && (answer = l.getReferenceCount()) > 0) {			
			// First inform the user that the layout is referenced
			String msg = "<html>This R-Bean is referenced from "
                       + (answer == 1 ? "one layout." : answer + " layouts.")
                       + "<br>If you choose to remove the layout, all references will"
                       + "<br>be removed and all referencing layouts will be saved."
                       + "<br><br>Are you sure you want to remove R-Bean '" + l.getName() + "'?";
            Object[] options = { "Remove", "Remove and delete", "Cancel" };
	        answer = JOptionPane.showOptionDialog(gui,
	                msg,
	                "Remove R-Bean?",
	                JOptionPane.YES_NO_CANCEL_OPTION,
	                JOptionPane.WARNING_MESSAGE,
	                null,
	                options,
	                options[2]);
	        
	        if(answer == 2 || answer == -1) return;
		} else {
			String msg = "Are you sure you want to remove layout '" + l.getName() + "'?";
			Object[] options = { "Remove", "Remove and delete", "Cancel" };
			answer = JOptionPane.showOptionDialog(gui,
					msg,
					"Remove Layout?",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[2]);
			
			if(answer == 2 || answer == -1) return;
		}

		Vector names = null;
		
		// When the project has getPfData(), the keys of this layout's components are found through
		// checkPFKeys, which works only for the current project. For any other project the user is
		// warned and may go on without that step. A null result from checkPFKeys cancels the whole
		// removal.
		if(l.getProject().getPfData() != null) {
			if(!gui.isCurrentProject(l.getProject())) {
				String msg = "Because this layout's project is not the current project, RADi\n"
						   + "cannot check properties files. If you choose to continue,\n"
						   + "properties files might contain unreferenced keys.\n ";
				Object[] options = { "Continue", "Cancel" };
				int answer2 = JOptionPane.showOptionDialog(gui,
	                    msg,
	                    "Cannot check properties files",
	                    JOptionPane.YES_NO_OPTION,
	                    JOptionPane.WARNING_MESSAGE,
	                    null,
	                    options,
	                    options[1]);
	            
				if(answer2 != JOptionPane.YES_OPTION) return;
			} else {
	            names = gui.checkPFKeys(l.getAllComponents(), l);
	            if(names == null) return;
			}
		}
		
		File toDelete = null;
		// The file is only remembered here. It is deleted after the layout has been removed and
		// the GUI has moved on, so a cancel above leaves it untouched.
		if(answer == 1) {
			toDelete = new File(l.getRadiPath());
		}

		if(names != null && !names.isEmpty()) {
			gui.deletePFKeys(names);
		}
		
		l.getProject().removeLayout(l);
		gui.setFrameTitle();			
		
		updateTree();
		// After removal, the tree and the GUI switch to whatever the current project now reports
		// as its current layout.
		scrollToLayout(currentProject.getCurrentLayout());	
		gui.changeLayout(currentProject.getCurrentLayout(), true);
		
		if(toDelete != null) {
			toDelete.delete();
		}
	}
	
	/**
	 * The dialog returns the new LayoutData, possibly for another project, or null when the user
	 * cancels.
	 */
	public void copyLayout(LayoutData l) {
	    LayoutData result = CopyLayoutDialog.showDialog(gui, l);
	    if(result == null) return;
	    
	    /* Check if this is a cross-project copy */
	    if(!l.getProject().equals(result.getProject())) {
	        /* Check unreferenced R-Beans */
	        int count = l.getRBeanCount();
	        // A copy into another project loses its R-Bean references. The user must agree before
	        // they are removed from the copy.
	        if(count > 0) {
	            String msg = null;
	            if(count == 1) {
	            	msg = "The layout contains one R-Bean reference which will be\n"
	            		+ "removed if the layout is copied to a different project.";	
	            } else {
	            	msg = "The layout contains " + count + " R-Bean references which will be\n"
	            		+ "removed if the layout is copied to a different project.";
	            }
	            
	            Object[] options = { "Continue", "Cancel" };
                int answer = JOptionPane.showOptionDialog(this.gui,
                        msg,
                        "Unreferenced R-Beans",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        Utilities.getRadiGIFIcon("removerbeansicon"),
                        options,
                        options[1]);
                
                if(answer != JOptionPane.YES_OPTION) return;
                
                result.removeAllRBeans();
	        }
	        
	        /* Check relative URLs */
	        LayoutData memLayout = gui.currentLayout;
	        gui.currentLayout = result;
	        result.checkRelativeURLs(l);	        
	        gui.currentLayout = memLayout;
	    }
	    
	    result.getProject().addLayout(result);
	    DefaultMutableTreeNode projectNode = this.findProjectNode(result.getProject());
	    DefaultMutableTreeNode layoutNode = new DefaultMutableTreeNode(result);

	    // The node goes in at the index the project gave the copy, so the tree order matches the
	    // project's layout list.
	    int position = result.getProject().getLayouts().indexOf(result);
	    theModel.insertNodeInto(layoutNode, projectNode, position);
	    
	    // The copy takes over the source's hide-anonymous and sort settings before its component
	    // nodes are built, so the new subtree looks like the original.
	    result.setHideAnonymous(l.isHideAnonymous());
	    if(l.getSortBy() != SORT_BY_NONE) {
	    	result.setSortBy(l.getSortBy());
	    	sortContainer(layoutNode, result.getContainer(), result.getSortBy(), l.isHideAnonymous());
	    } else {
	    	buildContainer(layoutNode, result.getContainer(), l.isHideAnonymous());
	    }
	    
	    theModel.nodeStructureChanged(projectNode);
	    theTree.setVisibleRowCount(theTree.getRowCount());
	    TreePath treePath = new TreePath(layoutNode.getPath());
	    theTree.scrollPathToVisible(treePath);
	    theTree.expandPath(treePath);
	    
	    setCurrentProject(result.getProject());
	    this.selectLayout(result);
	    gui.changeLayout(result, true);

        /* If copied layout is an R-Bean, put in project */
        if(result.isRBean()) {
            // If exporting the R-Bean fails, the copy loses its R-Bean and the tree is repainted
            // so its icon changes back to a plain layout.
            if(result.exportRBean()) {
                result.getProject().getRBeans().put(result.getRBean().getBeanName(), result.getRBean());
                gui.updateRBeanButton();
            } else {
                result.setRBean(null);
                theTree.repaint();
            }
        }
	}
	
	/**
	 * Stores the order on the layout, rebuilds its component nodes in that order and applies the
	 * GUI's selection again. executeSelectAction is off during nodeStructureChanged, so the
	 * selection loss it causes is not passed to the GUI.
	 */
	public void sortLayout(LayoutData l, int sortBy) {
		l.setSortBy(sortBy);		
		DefaultMutableTreeNode parent = findLayoutNode(findProjectNode(l.getProject()), l);				
		parent.removeAllChildren();
		sortContainer(parent, l.getContainer(), sortBy, l.isHideAnonymous());
		executeSelectAction = false;
		theModel.nodeStructureChanged(parent);
		executeSelectAction = true;		
		updateSelection(gui.getSelectedComponents());		
	}
	
	/**
	 * When hidden, anonymous components get no node, but their children are lifted into parent so
	 * nothing beneath them disappears. A popup becomes a sibling node right after its invoker and
	 * holds the popup container's layout component, with the popup's items below it.
	 */
	private void sortContainer(DefaultMutableTreeNode parent, ContainerData c, int sortBy, boolean hideAnonymous) {
		ComponentData lc;			
		DefaultMutableTreeNode node;
		
		Iterator ii = c.getComponents(sortBy).iterator();
		while(ii.hasNext()) {
			lc = (ComponentData) ii.next();
			if(hideAnonymous && lc.isAnonymous()) {
				if(lc.isLayoutContainer()) {
					sortContainer(parent, lc.getLayoutContainer(), sortBy, hideAnonymous);
				}
				continue;
			}
			node = new DefaultMutableTreeNode(lc);
			parent.add(node);
			lastAddedNode = node;
			
			if(lc.isLayoutContainer()) {
				sortContainer(node, lc.getLayoutContainer(), sortBy, hideAnonymous);
			}		
			
			if(lc.hasPopup()) {
				node = new DefaultMutableTreeNode(lc.getPopupContainer().getLayoutComponent());
				lastAddedNode = node;
				parent.add(node);
				sortContainer(node, lc.getPopupContainer(), sortBy, hideAnonymous);
			}
		}		
	}
	
	/**
	 * Keeps a multi-selection consistent. The first component path is kept, and later paths only
	 * if their component shares its parent container; project and layout paths are dropped.
	 * Example: A and B in panel P and C in panel Q give A and B. One path or none passes through
	 * unchanged.
	 */
	private TreePath[] checkSelection(TreePath[] tpa) {
		if(tpa.length < 2) return tpa;
		
		Vector v = new Vector();
		ComponentData firstComponent = null;
		DefaultMutableTreeNode node;
		ComponentData lc;
		
		for(int i = 0; i < tpa.length; i++) {
			node = (DefaultMutableTreeNode) tpa[i].getLastPathComponent();
			
			if(!(node.getUserObject() instanceof ComponentData)) continue;
			
			if(firstComponent == null) {
				firstComponent = (ComponentData) node.getUserObject();
				v.add(tpa[i]);
			} else {
				lc = (ComponentData) node.getUserObject();
				if(lc.getParentContainer() == null) continue;
				if(!lc.getParentContainer().equals(firstComponent.getParentContainer()))
					continue;

				v.add(tpa[i]);
			}
		}
		
		return (TreePath[]) v.toArray(new TreePath[v.size()]);
	}	
	
//	Called by addProject(ProjectData, boolean), removeProject and SelectAction
	private void changeCurrentProject(ProjectData p) {
		// Sets the static current project and asks it to activate its remembered current layout
		// again.
		currentProject = p;
		currentProject.changeCurrentLayout(currentProject.getCurrentLayout());
	}

	/**
	 * Depth-first search. A layout node matches when its container's layout component equals lc,
	 * and otherwise its subtree is searched. A component node matches by equals and is searched
	 * only if it is a layout container. Any other node is always searched.
	 */
	private DefaultMutableTreeNode findNode(DefaultMutableTreeNode parent, ComponentData lc) {
		DefaultMutableTreeNode node, result;
		Object o;
		Enumeration e = parent.children();
		
		while(e.hasMoreElements()) {
			node = (DefaultMutableTreeNode) e.nextElement();
			
			o = node.getUserObject();
			
			if(o instanceof LayoutData) {
				if(((LayoutData) o).getContainer().getLayoutComponent().equals(lc)) {
					return node;
				} else {
					result = findNode(node, lc);
					if(result != null) return result;
				}
			} else if(o instanceof ComponentData) {
				if(o.equals(lc)) {
					return node;
				} else if(((ComponentData) o).isLayoutContainer()) {
					result = findNode(node, lc);
					if(result != null) return result;
				}
			} else {
				result = findNode(node, lc);
				if(result != null) return result;
			}
		}
		
		return null;
	}
	
	/**
	 * Adds one project node to a separate model, with a flat child per layout and no component
	 * nodes, then reports the whole model as changed.
	 */
	public void buildExportTree(DefaultTreeModel model, DefaultMutableTreeNode root, ProjectData p) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(p);
		model.insertNodeInto(node, root, root.getChildCount());
		buildExportProject(node, p.getLayouts());
		model.nodeStructureChanged((TreeNode) model.getRoot());
	}
	
	/**
	 * Builds a new root holding one node per project, each with full layout and component
	 * subtrees, then installs it. The old nodes and their expansion state are discarded. Only the
	 * current layout's node is expanded and scrolled to afterwards.
	 */
	public void buildTree() {
		root = new DefaultMutableTreeNode();
		ProjectData project;
		DefaultMutableTreeNode node;
		
		Iterator ii = projects.iterator();
		while(ii.hasNext()) {
			project = (ProjectData) ii.next();
			node = new DefaultMutableTreeNode(project);
			theModel.insertNodeInto(node, root, root.getChildCount());
			buildProject(node, project.getLayouts());
		}
		
		theModel.setRoot(root);
		
		if(getCurrentLayout() != null) {
			DefaultMutableTreeNode layoutNode = findLayoutNode(root, getCurrentLayout());			
		
			theTree.expandPath(new TreePath(layoutNode.getPath()));
			theTree.scrollPathToVisible(new TreePath(layoutNode.getPath()));
		}
		
		theTree.setVisibleRowCount(theTree.getRowCount());
		gui.workspacePanel.revalidate();
	}
	
	/**
	 * Does nothing while a programmatic selection update is in progress.
	 */
	public void clearSelection() {
		if(!executeSelectAction) return;
		theTree.clearSelection();
	}
	
	/**
	 * lc must have a node inside the GUI's current layout. Selecting it fires SelectAction
	 * normally, so the GUI reacts as if the user had clicked.
	 */
	public void selectComponent(ComponentData lc) {
		DefaultMutableTreeNode projectNode = findProjectNode(gui.currentLayout.getProject());
		DefaultMutableTreeNode layoutNode = findLayoutNode(projectNode, gui.currentLayout);
		DefaultMutableTreeNode node = findNode(layoutNode, lc);
		TreePath path = new TreePath(node.getPath());
		theTree.scrollPathToVisible(path);
		theTree.setSelectionPath(path);
	}
	
	/**
	 * Only scrolls and leaves the selection as it is. Does nothing when lc has no node, for
	 * example when it is hidden as anonymous.
	 */
	public void displayComponent(ComponentData lc) {
		DefaultMutableTreeNode projectNode = findProjectNode(gui.currentLayout.getProject());
		DefaultMutableTreeNode layoutNode = findLayoutNode(projectNode, gui.currentLayout);
		DefaultMutableTreeNode node = findNode(layoutNode, lc);
		
		if(node == null) return;
		
		theTree.scrollPathToVisible(new TreePath(node.getPath()));
	}
	
	/**
	 * Mirrors the GUI's selection into the tree, skipping components that have no node. If none
	 * are left, the tree is cleared with updateSelection set, so SelectAction keeps the GUI
	 * selection. Otherwise the paths are set with executeSelectAction off. Returns the last
	 * component in the list, or null when nothing was found.
	 */
	public ComponentData updateSelection(Vector components) {
		ComponentData selectedComponent = null;
		DefaultMutableTreeNode projectNode = findProjectNode(gui.currentLayout.getProject());
		DefaultMutableTreeNode layoutNode = findLayoutNode(projectNode, gui.currentLayout);
		Vector v = new Vector(components.size());
		Iterator ii = components.iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			selectedComponent = lc;	//  TODO Multiple selection
			DefaultMutableTreeNode node = findNode(layoutNode, lc);
			if(node != null) {
				v.add(new TreePath(node.getPath()));
			}			
		}
		
		if(v.isEmpty()) {
			updateSelection = true;			
			theTree.clearSelection();		
			updateSelection = false;			
			return null;
		}
		
		TreePath[] path = new TreePath[v.size()];
		int index = 0;
		ii = v.iterator();
		
		while(ii.hasNext()) {
			path[index++] = (TreePath) ii.next();
		}
		
		executeSelectAction = false;
		theTree.setSelectionPaths(path);
		executeSelectAction = true;
		
		return selectedComponent;
	}
	
	public void updateLayout(LayoutData l) {
		DefaultMutableTreeNode node = findLayoutNode(root, l);
		// The last element of the node's path is the layout node itself.
		TreeNode[] paths = node.getPath();		
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) paths[paths.length - 1];			
		parent.removeAllChildren();
		// buildLayout rebuilds the nodes and keeps the expansion; the GUI's selection is then
		// applied again with the listener muted.
		buildLayout(l);		
		executeSelectAction = false;		
		theModel.nodeStructureChanged(parent);
		updateSelection(GUI.selection.getSelectedComponents());	
		executeSelectAction = true;
	}
	
	/**
	 * Checks every project node against its model. Only subtrees whose child counts differ are
	 * rebuilt, and any rebuild makes lastAddedNode non-null, which triggers a full structure
	 * refresh. When nothing was rebuilt and the current layout is empty, the current project's
	 * node is expanded again. The middle branch reads currentProject, so it must be set.
	 */
	public void updateTree() {
		DefaultMutableTreeNode node;
		ProjectData project;
		lastAddedNode = null;
		
		Enumeration e = root.children();
		while(e.hasMoreElements()) {
			node = (DefaultMutableTreeNode) e.nextElement();
			project = (ProjectData) node.getUserObject();
			updateProject(node, project);
		}
		
		if(lastAddedNode != null) {
			theModel.nodeStructureChanged(root);
			theTree.clearSelection();
			theTree.setVisibleRowCount(theTree.getRowCount());
			gui.workspacePanel.revalidate();
		} else if(!currentProject.isEmpty() && !projects.isEmpty()) {
			if(getCurrentLayout().isEmpty()) {
				theModel.nodeStructureChanged(root);
				gui.workspacePanel.revalidate();
				lastAddedNode = findProjectNode(getCurrentProject());
				if(lastAddedNode != null) {
					theTree.expandPath(new TreePath(lastAddedNode.getPath()));
					theTree.setVisibleRowCount(theTree.getRowCount());
				}
			}
		} else {
			theModel.nodeStructureChanged(root);
			gui.workspacePanel.revalidate();
		}
	}
	
	/**
	 * Forces executeSelectAction on, so the selection passes through SelectAction and makes the
	 * layout current in the GUI.
	 */
	public void selectLayout(LayoutData l) {
		if(l == null) return;
		ProjectData p = l.getProject();
		DefaultMutableTreeNode node = findLayoutNode(findProjectNode(p), l);
		if(node == null) return;
		executeSelectAction = true;
		TreePath path = new TreePath(node.getPath());
		theTree.scrollPathToVisible(path);
		theTree.setSelectionPath(path);
	}
	
	/**
	 * Expands and shows the layout, then scrolls to the node after it. That node is the next
	 * layout, or else the next project, or for the last project's last layout its own deepest
	 * descendant, which brings the layout's expanded rows on screen too.
	 */
	public void scrollToLayout(LayoutData l) {
		if(l == null) return;
		DefaultMutableTreeNode node;
		ProjectData p = l.getProject();
		node = findLayoutNode(findProjectNode(p), l);
		if(node == null) return;
		TreePath path = new TreePath(node.getPath());
		theTree.expandPath(path);
		theTree.scrollPathToVisible(path);			
		LayoutData nextLayout = p.getNextLayout(l);			
		node = null;
		if(nextLayout == null) {
			int index = projects.indexOf(p);
			if(index == (projects.size() - 1)) {
				node = findLastComponent(l);
			} else {
				p = (ProjectData) projects.get(index + 1);
				node = findProjectNode(p);
			}
		} else {
			node = findLayoutNode(findProjectNode(p), nextLayout);
		}
		
		if(node == null) return;
		
		theTree.scrollPathToVisible(new TreePath(node.getPath()));
	}
	
	/**
	 * Rebuilds the project's layout nodes when their count differs from the project's layout list;
	 * otherwise each layout's component nodes are checked one level at a time.
	 */
	private void updateProject(DefaultMutableTreeNode parent, ProjectData p) {
		if(parent.getChildCount() != p.getLayouts().size()) {
			parent.removeAllChildren();
			buildProject(parent, p.getLayouts());
			return;
		}	
		
		DefaultMutableTreeNode node;
		Enumeration e = parent.children();
		while(e.hasMoreElements()) {
			node = (DefaultMutableTreeNode) e.nextElement();
			LayoutData l = (LayoutData) node.getUserObject();
			
			updateContainer(node, l.getContainer(), l.isHideAnonymous());
		}
	}
	
	/**
	 * Comparing child counts is the only change test, so a rename or a reorder that keeps the
	 * count leaves the nodes as they are. Matching counts lead to a recursive check of each nested
	 * layout container.
	 */
	private void updateContainer(DefaultMutableTreeNode parent, ContainerData c, boolean hideAnonymous) {
		if(parent.getChildCount() != c.getComponents().size()) {
			parent.removeAllChildren();
			LayoutData l = parent.getUserObject() instanceof LayoutData
					? (LayoutData) parent.getUserObject() : findLayout(parent);
			if(l.getSortBy() != SORT_BY_NONE) {
				sortContainer(parent, c, l.getSortBy(), hideAnonymous);
			} else {
				buildContainer(parent, c, hideAnonymous);
			}
			return;
		}	
		
		DefaultMutableTreeNode node;
		Enumeration e = parent.children();
		while(e.hasMoreElements()) {
			node = (DefaultMutableTreeNode) e.nextElement();
			ComponentData lc = (ComponentData) node.getUserObject();
			
			if(lc.isLayoutContainer()) {
				updateContainer(node, lc.getLayoutContainer(), hideAnonymous);
			}
		}
	}
	
	/**
	 * Remembers which descendants were expanded, rebuilds the children, then expands each new path
	 * whose last node has the same toString text. The old paths refer to discarded nodes, so text
	 * is the only link; the first new node with that text is expanded.
	 */
	public void buildLayout(LayoutData l) {
		DefaultMutableTreeNode node = findLayoutNode(root, l);
	
		Enumeration e = theTree.getExpandedDescendants(new TreePath(node.getPath()));
		
		if(l.getSortBy() != SORT_BY_NONE) {
			sortLayout(l, l.getSortBy());
		} else {
			// updateSelection stays set so the selection loss from the rebuild does not clear the
			// GUI's selection.
			updateSelection = true;
			node.removeAllChildren();
			buildContainer(node, l.getContainer(), l.isHideAnonymous());
			theModel.nodeStructureChanged(node);
			updateSelection = false;
		}
		
		if(e != null) {
			Vector children = new Vector();
			getAllChildren(node, children);
			TreePath path, toExpand;

			while(e.hasMoreElements()) {
				path = (TreePath) e.nextElement();
				toExpand = getNode(children, path.getLastPathComponent().toString());
				if(toExpand != null) {
					theTree.expandPath(toExpand);
				}
			}
		}
		
		theTree.setVisibleRowCount(theTree.getRowCount());
		gui.workspacePanel.revalidate();
	}
	
	/**
	 * Adds the path of every descendant, parent before children, depth-first.
	 */
	private void getAllChildren(DefaultMutableTreeNode parent, Vector children) {
		DefaultMutableTreeNode node; 
		TreePath path;		

		Enumeration e = parent.children();
		while(e.hasMoreElements()) {
			node = (DefaultMutableTreeNode) e.nextElement();
			path = new TreePath(node.getPath());
			children.add(path);
			if(node.getChildCount() > 0) {
				getAllChildren(node, children);
			}
		}
	}
	/**
	 * Returns the first path whose last node's text equals pc, or null.
	 */
	private TreePath getNode(Vector v, String pc) {
		TreePath path;
		String s;
				
		Iterator ii = v.iterator();
		
		while(ii.hasNext()) {
			path = (TreePath) ii.next();
			s = path.getLastPathComponent().toString();
			if(s != null && s.equals(pc)) {
				return path;
			}
		}		
		
		return null;
	}
		
	/**
	 * Each layout's component nodes are built with that layout's own sort and hide-anonymous
	 * settings.
	 */
	private void buildProject(DefaultMutableTreeNode parent, Vector v) {		
		LayoutData l;
		DefaultMutableTreeNode node;
		Iterator ii = v.iterator();
		while(ii.hasNext()) {
			l = (LayoutData) ii.next();
			node = new DefaultMutableTreeNode(l);
			parent.add(node);
			lastAddedNode = node;
			buildContainer(node, l);
		}
	}
	
	/**
	 * Reports the project's whole subtree as changed, so the tree re-reads it.
	 */
	public void updateProject(ProjectData project) {
		theModel.nodeStructureChanged(findProjectNode(project));
	}
	
	private void buildExportProject(DefaultMutableTreeNode parent, Vector v) {
		LayoutData l;
		DefaultMutableTreeNode node;
		Iterator ii = v.iterator();
		while(ii.hasNext()) {
			l = (LayoutData) ii.next();
			node = new DefaultMutableTreeNode(l);
			parent.add(node);
		}
	}	

	/**
	 * Unsorted walk; anonymous and popup handling is the same as in sortContainer.
	 */
	private void buildContainer(DefaultMutableTreeNode parent, ContainerData c, boolean hideAnonymous) {		
		ComponentData lc;			
		DefaultMutableTreeNode node;
		
		Iterator ii = c.getComponents().iterator();
		while(ii.hasNext()) {
			lc = (ComponentData) ii.next();
			if(hideAnonymous && lc.isAnonymous()) {
				if(lc.isLayoutContainer()) {
					buildContainer(parent, lc.getLayoutContainer(), hideAnonymous);
				}
				continue;
			}
			
			node = new DefaultMutableTreeNode(lc);
			lastAddedNode = node;
			parent.add(node);
			
			if(lc.isLayoutContainer()) {
				buildContainer(node, lc.getLayoutContainer(), hideAnonymous);
			}

			if(lc.hasPopup()) {
				node = new DefaultMutableTreeNode(lc.getPopupContainer().getLayoutComponent());
				lastAddedNode = node;
				parent.add(node);
				buildContainer(node, lc.getPopupContainer(), hideAnonymous);
			}
		}
	}
	
	/**
	 * Same walk as the three-argument version, except the children come from getComponents(sortBy)
	 * at every level.
	 */
	private void buildContainer(DefaultMutableTreeNode parent, ContainerData c, boolean hideAnonymous, int sortBy) {		
		ComponentData lc;			
		DefaultMutableTreeNode node;
		
		Iterator ii = c.getComponents(sortBy).iterator();
		while(ii.hasNext()) {
			lc = (ComponentData) ii.next();
			if(hideAnonymous && lc.isAnonymous()) {
				if(lc.isLayoutContainer()) {
					buildContainer(parent, lc.getLayoutContainer(), hideAnonymous, sortBy);
				}
				continue;
			}
			
			node = new DefaultMutableTreeNode(lc);
			lastAddedNode = node;
			parent.add(node);
			
			if(lc.isLayoutContainer()) {
				buildContainer(node, lc.getLayoutContainer(), hideAnonymous, sortBy);
			}

			if(lc.hasPopup()) {
				node = new DefaultMutableTreeNode(lc.getPopupContainer().getLayoutComponent());
				lastAddedNode = node;
				parent.add(node);
				buildContainer(node, lc.getPopupContainer(), hideAnonymous, sortBy);
			}
		}
	}
	
	/**
	 * Picks the unsorted or sorted walk from the layout's sort order. Top-level anonymous and
	 * popup nodes are handled inline, and nested levels go to the matching overload.
	 */
	private void buildContainer(DefaultMutableTreeNode parent, LayoutData l) {		
		ContainerData c = l.getContainer();
		boolean hideAnonymous = l.isHideAnonymous();
		int sortBy = l.getSortBy();
		Iterator ii = null;
		
		if(sortBy == SORT_BY_NONE) {
			ii = c.getComponents().iterator();
		}  else {
			ii = c.getComponents(sortBy).iterator();
		}
		ComponentData lc;			
		DefaultMutableTreeNode node;
		
		while(ii.hasNext()) {
			lc = (ComponentData) ii.next();
			if(hideAnonymous && lc.isAnonymous()) {
				if(lc.isLayoutContainer()) {
					if(sortBy == SORT_BY_NONE) {
					    buildContainer(parent, lc.getLayoutContainer(), hideAnonymous);
					} else {
						buildContainer(parent, lc.getLayoutContainer(), hideAnonymous, sortBy);
					}
				}
				continue;
			}
			
			node = new DefaultMutableTreeNode(lc);
			lastAddedNode = node;
			parent.add(node);
			
			if(lc.isLayoutContainer()) {
				if(sortBy == SORT_BY_NONE) {			
					buildContainer(node, lc.getLayoutContainer(), hideAnonymous);
				} else {
					buildContainer(node, lc.getLayoutContainer(), hideAnonymous, sortBy);
				}
			}

			if(lc.hasPopup()) {
				node = new DefaultMutableTreeNode(lc.getPopupContainer().getLayoutComponent());
				lastAddedNode = node;
				parent.add(node);
				if(sortBy == SORT_BY_NONE) {			
					buildContainer(node, lc.getPopupContainer(), hideAnonymous);
				} else {
					buildContainer(node, lc.getPopupContainer(), hideAnonymous, sortBy);
				}
			}
		}
	}
	
	/**
	 * Records imageName under the URL once; a second report of the same pair adds nothing.
	 * Example: ("u", "a"), ("u", "b") and ("u", "a") give u mapped to [a, b]. Nothing is recorded
	 * once the map is null.
	 */
	public static void addMissingResource(String unresolvedURL, String imageName) {
		if(missingResources == null) return;
		
		if(missingResources.containsKey(unresolvedURL)) {
			ArrayList value = (ArrayList) missingResources.get(unresolvedURL);
			if(!value.contains(imageName)) value.add(imageName);
		} else {
			ArrayList value = new ArrayList();
			value.add(imageName);
			missingResources.put(unresolvedURL, value);
		}
	}
	
	/**
	 * Null unless loadBounds read a valid header.
	 */
	public static Rectangle getGuiBounds() {
		return guiBounds;
	}
	
// classes ========================================================================================
	
	class ExpandAction implements TreeExpansionListener {

		/** Callback when the tree has been collapsed. */
		public void treeCollapsed(TreeExpansionEvent event) {
			theTree.setVisibleRowCount(theTree.getRowCount());
			gui.workspacePanel.revalidate();
		}
	  
		/** Callback when the tree has been expanded. */
		public void treeExpanded(TreeExpansionEvent event) {
		    theTree.setVisibleRowCount(theTree.getRowCount());
		    gui.workspacePanel.revalidate();
		}
		
	}
	
	class SelectAction implements TreeSelectionListener {
		
		/**
		 * executeSelectAction also guards against re-entry. It is cleared on entry, so selection
		 * changes made while handling, such as by expandPath or GUI calls, are ignored, and it is
		 * set back on every exit path.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			if(!executeSelectAction) return;
			executeSelectAction = false;			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) theTree.
					getLastSelectedPathComponent();

			// An empty selection clears the GUI's selection too, unless updateSelection says the
			// clearing was done on purpose.
			if(node == null) {
				executeSelectAction = true;
				if(!updateSelection) {
					gui.clearSelection();
				}
				return;
			}
			
			TreePath[] orig = theTree.getSelectionPaths();
			TreePath[] checked = checkSelection(orig);
			
			// If checkSelection dropped paths, the narrowed selection is applied with the guard
			// back on. This listener then runs again on the reduced set and does the real work in
			// that call.
			if(checked.length != orig.length) {
				executeSelectAction = true;
				theTree.setSelectionPaths(checked);
				return;
			}
			
			theTree.expandPath(new TreePath(node.getPath()));
			Object obj = node.getUserObject();
			
			// A project node only changes the current project; the GUI's selection stays as it is.
			if(obj instanceof ProjectData) {
			    if(!currentProject.equals(node.getUserObject())) {
					changeCurrentProject((ProjectData) node.getUserObject());
			    }
			    
			} else if(obj instanceof LayoutData) {
				LayoutData layout = (LayoutData) node.getUserObject();
				if(!layout.getProject().equals(currentProject)) {
					changeCurrentProject(layout.getProject());
				}
				
				// A layout node makes its project and the layout current when they are not, then
				// scrolls so the layout's rows are visible.
				if(currentProject.getCurrentLayout() == null
						|| !currentProject.getCurrentLayout().equals(layout)) {
					currentProject.changeCurrentLayout(layout);
				}			
	
				scrollToLayout(layout);
			} else {
				ComponentData lc = (ComponentData) node.getUserObject();
				LayoutData layout = findLayout(node);			
				
				if(!layout.getProject().equals(currentProject)) {
					changeCurrentProject(layout.getProject());
				}
				
				if(!currentProject.getCurrentLayout().equals(layout)) {
					currentProject.changeCurrentLayout(layout);
				}
				
				// A popup node switches the editor to the popup's container instead of selecting
				// it, unless the popup has no items.
				if(lc.isPopup()) {
					if(!lc.getLayoutContainer().isEmpty()) {
						lc.getLayoutContainer().updateProperties();
						gui.changeContainer(lc.getLayoutContainer());
					}
				} else {
					gui.selectComponents(getSelectedComponents(checked));
					
					// A component that is not showing is brought into view. Selectable ones inside
					// a card panel or tabbed pane are brought to the front; others move the editor
					// to their top container and are selected again. Unselectable ones move the
					// editor to their parent container first. A showing but unselectable component
					// also moves the editor to its parent.
					if(!lc.isShowing()) {
						if(lc.isSelectable()) {
							if(lc.getParentContainer().isCardPanel()) {
								((CardPanelContainer) lc.getParentContainer()).displayCard(lc);
							} else if(lc.getParentContainer().isTabbedPane()) {
							    ((TabbedPaneContainer) lc.getParentContainer()).displayComponent(lc);
							} else {
								gui.changeContainer(lc.getTopContainer());
								gui.selectComponents(getSelectedComponents(checked));
							}
						} else {
							gui.changeContainer(lc.getParentContainer());
							gui.selectComponents(getSelectedComponents(checked));
							
							if(lc.getParentContainer().isCardPanel()) {
								((CardPanelContainer) lc.getParentContainer()).displayCard(lc);
							} else if(lc.getParentContainer().isTabbedPane()) {
							    ((TabbedPaneContainer) lc.getParentContainer()).displayComponent(lc);
							}							
						}
					} else if(!lc.isSelectable()) {
						gui.changeContainer(lc.getParentContainer());
						gui.selectComponents(getSelectedComponents(checked));
					}
				}
			}
			
			executeSelectAction = true;
		}
	}
	
	/**
	 * Picks an icon for each node type. The same label is reused for every row, so each call
	 * resets its tool tip first.
	 */
	static class TreeNodeRenderer extends DefaultTreeCellRenderer {
		
		private Icon projectIcon;
		private Icon projectSelectedIcon;
		
		private Icon projectLocalizedIcon;
		private Icon projectLocalizedSelectedIcon;
		
		private Icon layoutIcon;
		private Icon layoutSelectedIcon;
		
		private Icon containerIcon;
		private Icon componentIcon;
		private Icon popupIcon;
		private Icon innerContainerIcon;
		private Icon innerPopupIcon;
		
		private Icon eventComponentIcon;
		private Icon eventContainerIcon;
		private Icon eventPropComponentIcon;
		private Icon eventPropContainerIcon;
		
		private Icon propComponentIcon;
		private Icon propContainerIcon;
		
		private Icon rbeanIcon;
		private Icon rbeanSelectedIcon;
		
		final Workspace workspace;
		
		TreeNodeRenderer(Workspace workspace) {
			this.workspace = workspace;
			
			projectIcon = Utilities.getRadiGIFIcon("projectIcon");
			projectSelectedIcon = Utilities.getRadiGIFIcon("projectSelectedIcon");
			
			projectLocalizedIcon = Utilities.getRadiGIFIcon("projectLocalizedIcon");
			projectLocalizedSelectedIcon = Utilities.getRadiGIFIcon("projectLocalizedSelectedIcon");
			
			layoutIcon = Utilities.getRadiGIFIcon("layoutIcon");
			layoutSelectedIcon = Utilities.getRadiGIFIcon("layoutSelectedIcon");
			
			containerIcon = Utilities.getRadiGIFIcon("containerIcon");
			componentIcon = Utilities.getRadiGIFIcon("componentIcon");
			popupIcon = Utilities.getRadiGIFIcon("popupIcon");
			
			innerContainerIcon = Utilities.getRadiGIFIcon("innercontainerIcon");
			innerPopupIcon = Utilities.getRadiGIFIcon("innerpopupIcon");
			
			eventContainerIcon = Utilities.getRadiGIFIcon("eventconticon");
			eventComponentIcon = Utilities.getRadiGIFIcon("eventcompicon");
			eventPropContainerIcon = Utilities.getRadiGIFIcon("eventpropconticon");
			eventPropComponentIcon = Utilities.getRadiGIFIcon("eventpropcompicon");
			
			propContainerIcon = Utilities.getRadiGIFIcon("propconticon");
			propComponentIcon = Utilities.getRadiGIFIcon("propcompicon");
			
			rbeanIcon = Utilities.getRadiGIFIcon("rbeanIcon");
			rbeanSelectedIcon = Utilities.getRadiGIFIcon("rbeanSelectedIcon");
		}
		
		public void setBackground(Color c) {
			super.setBackground(c);
		}
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
				int row, boolean hasFocus) {
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			
			// Reset tool tip
			label.setToolTipText(null);
			
			if(value instanceof DefaultMutableTreeNode) {	
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				
				if(o instanceof ProjectData) {
					// The current project gets the selected variant, and localized projects have
					// their own icon pair. The location tool tip is set only while gui.isActive()
					// is true.
					if(workspace.getCurrentProject().equals(o)) {
					    if(((ProjectData) o).isLocalized()) {
					        label.setIcon(projectLocalizedSelectedIcon);
					    } else {
					        label.setIcon(projectSelectedIcon);
					    }
					} else {
					    if(((ProjectData) o).isLocalized()) {
					        label.setIcon(projectLocalizedIcon);
					    } else {
					        label.setIcon(projectIcon);
					    }
					}
					
					if(workspace.gui.isActive()) {
					    label.setToolTipText(((ProjectData) o).getLocation());
					}
				} else if(o instanceof LayoutData) {
					// The layout the GUI shows gets the selected variant, and R-Bean layouts have
					// their own pair.
					if(o.equals(workspace.gui.currentLayout)) {
					    if(((LayoutData) o).isRBean()) {
					        label.setIcon(rbeanSelectedIcon);
					    } else {
					        label.setIcon(layoutSelectedIcon);
					    }
						
					} else {
					    if(((LayoutData) o).isRBean()) {
					        label.setIcon(rbeanIcon);
					    } else {
					        label.setIcon(layoutIcon);
					    }
					}
					
					if(workspace.gui.isActive()) {
					    label.setToolTipText(((LayoutData) o).getToolTip());
					}
				} else if(o instanceof ComponentData) {
					ComponentData lc = (ComponentData) o;
					// Named, non-anonymous components are drawn underlined: the text gets an html
					// underline prefix, which a Swing label renders as HTML.
					if(!lc.isAnonymous()) {
						String s = new StringBuffer("<html><u>").append(label.getText()).toString();
						label.setText(s);									
					}
					// Icon choice order: popup, then inner class, then event plus property
					// handler, then event handler only, then property handler only, then plain.
					// Inner popups and inner containers get their own icons.
					if(lc.isLayoutContainer()) {
						if(lc.isPopup()) {
							if(lc.isInnerClass()) {
								label.setIcon(innerPopupIcon);
							} else {
								label.setIcon(popupIcon);
							}
						} else if(lc.isInnerClass()) {
							label.setIcon(innerContainerIcon);
						} else if(lc.hasEventHandler()) {
							if(lc.hasPropertyHandler()) {
								label.setIcon(eventPropContainerIcon);
							} else {
								label.setIcon(eventContainerIcon);
							}
						} else if(lc.hasPropertyHandler()) {
						    label.setIcon(propContainerIcon);
						} else {
							label.setIcon(containerIcon);
					}
					} else if(lc.hasEventHandler()) {
						if(lc.hasPropertyHandler()) {
							label.setIcon(eventPropComponentIcon);
						} else {
							label.setIcon(eventComponentIcon);
						}
					} else if(lc.hasPropertyHandler()) {
					    label.setIcon(propComponentIcon);
					} else {
						label.setIcon(componentIcon);
					}
				}
			}
			
			return label;
		}
	}
	
	/**
	 * Depending on the platform the popup trigger arrives on press or on release, so both are
	 * checked. Any other press removes the GUI's return-layout button.
	 */
	static class PopupListener extends MouseAdapter {
		
		final Workspace workspace;
		
		PopupListener(Workspace workspace) {
			this.workspace = workspace;
		}
		
		public void mousePressed(MouseEvent e) {
			if(e.isPopupTrigger()) {
				workspace.doPopup(workspace.theTree.getPathForLocation(e.getX(), e.getY()), e.getPoint());
			} else {
				workspace.gui.uninstallReturnLayoutButton();
			}
		}
		
		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger()) {
				workspace.doPopup(workspace.theTree.getPathForLocation(e.getX(), e.getY()), e.getPoint());
			}
		}
	}
	
	static class XPanel extends JPanel {
		
		final Workspace workspace;
		
		XPanel(Workspace workspace, LayoutManager lm) {
			super(lm);
			
			this.workspace = workspace;
		}
		
		/**
		 * Adds 4 pixels to the preferred height.
		 */
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			d.height += 4;
			return d;
		}
	}	
	
	static class KeyHandler extends KeyAdapter {
		
		final Workspace workspace;
		
		KeyHandler(Workspace workspace) {
			this.workspace = workspace;
		}
		
		/**
		 * Delete or Backspace removes selected projects and layouts one at a time, each with its
		 * own confirmation. Component paths are only counted and then deleted together after a
		 * single prompt. F2 renames a single selected layout or component and ignores projects and
		 * multiple selections.
		 */
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_DELETE
					|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				
				TreePath[] tpa = workspace.theTree.getSelectionPaths();
				
				if(tpa == null) return;
				
				DefaultMutableTreeNode node;
				Object o;
				int deleteCount = 0;
				
				for(int i = 0; i < tpa.length; i++) {
					node = (DefaultMutableTreeNode) tpa[i].getLastPathComponent();
					o = node.getUserObject();
					if(o instanceof ProjectData) {
						workspace.removeProject((ProjectData) o);				
					} else if(o instanceof LayoutData) {
						workspace.removeLayout((LayoutData) o);
					} else {
						deleteCount++;
					}
				}
				
				if(deleteCount > 0) {
					workspace.removeComponents(deleteCount);
				}
				
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_F2) {
				TreePath[] tp = workspace.theTree.getSelectionPaths();
				
				if(tp == null || tp.length != 1) return;
				
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp[0].getLastPathComponent();
				Object o = node.getUserObject();
				
				if(o instanceof ProjectData) {
				} else if(o instanceof LayoutData) {
					((LayoutData) o).rename();
				} else {
					((ComponentData) o).rename();
				}
			}
		}
	}
}
