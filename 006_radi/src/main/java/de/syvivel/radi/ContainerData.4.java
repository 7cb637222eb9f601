package de.syvivel.radi;

import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.componentFactory.FolderPanel;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.newlayout.NewLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Holds the ordered child components of one container, its grid with column and row weights, and
 * its linked columns and rows.
 */
public class ContainerData implements Comparable {
	protected GUI gui;

	protected Vector theComponents; // ordered list of ComponentData's

	protected NewLayout theLayout;
	protected ComponentData layoutComponent;

	// store columns/rows of same width/height; accessible
	// by any column/row of that class
	protected HashMap linkedRows;
	protected HashMap linkedColumns;

	// grid of this container with column/row weights and their usage
	public int[] xgrid;
	public int[] ygrid;
	/**
	 * Weights and usages are indexed by column or row. Only weights above 0 reach the layout.
	 */
	public int[] xweight;
	public int[] yweight;
	public int[] xusage;
	public int[] yusage;
	
	/**
	 * Sort given vector by kind of component data.
	 * 
	 * @param sorted A vector of components.
	 * @return A new vector with the components grouped by
	 * kind, layout containers first.
	 */
	private Vector sortByKind(Vector sorted) {
		// This sorts the caller's vector in place; the grouped result is a separate vector.
		Collections.sort(sorted);
		
		TreeMap map = new TreeMap();
		Iterator ii = sorted.iterator();
		ComponentData lc;
		Integer key;
		ArrayList list;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			key = new Integer(lc.getKind());
			
			if(map.containsKey(key)) {
				list = (ArrayList)map.get(key);
				list.add(lc);
			}
			else {
				list = new ArrayList();
				list.add(lc);
				map.put(key, list);
			}
		}
		
		Vector v = new Vector();
		Iterator jj;
		
		// Two passes over the kinds: all layout-container kinds first, then the rest. Within each
		// pass kinds run in ascending order, and within a kind the order from the sort above is
		// kept.
		ii = map.values().iterator();
		
		while(ii.hasNext()) {
			list = (ArrayList)ii.next();
			lc = (ComponentData)list.get(0);
			
			// Only the first entry of each kind decides whether the whole kind is treated as a
			// layout container, so all components of one kind must agree on isLayoutContainer().
			if(lc.isLayoutContainer()) {
				jj = list.iterator();
				
				while(jj.hasNext()) {
					v.add(jj.next());
				}
			}
		}
		
		ii = map.values().iterator();
		
		while(ii.hasNext()) {
			list = (ArrayList)ii.next();
			lc = (ComponentData)list.get(0);
			
			if(!lc.isLayoutContainer()) {
				jj = list.iterator();
				
				while(jj.hasNext()) {
					v.add(jj.next());
				}
			}
		}
		
		return v;
	}
	
	/**
	 * Sort given vector by positions.
	 * 
	 * @param sorted A vector of components.
	 * @return The given vector sorted by location if the
	 * container has a null layout, a vector sorted by row, column
	 * if a grid is present, or else the given vector. If a
	 * component of a null layout has no bounds, the given
	 * vector is returned unsorted.
	 */
	private Vector sortByPosition(Vector sorted) {
		Map map;
		Iterator ii;
		ComponentData lc;
		
		if(hasNullLayout()) {
			map = new TreeMap();
			ii = sorted.iterator();
			
			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();
				Rectangle bounds = lc.getBounds();
				
				// Returns before the vector is cleared, so on this path the caller's vector is
				// left untouched.
				if(bounds == null) {
					// This (theoretically) shouldn't happen
					return sorted;
				}
				else {
					map.put(new SortableLocation(bounds), lc);
				}
			}
			
			// The null-layout path refills the caller's vector itself, whereas the grid path below
			// returns a new vector.
			sorted.clear();
			ii = map.keySet().iterator();
			
			while(ii.hasNext()) {
				Object key = ii.next();
				sorted.add(map.get(key));
			}
			
			return sorted;
		}
		
		if(!hasGrid()) {
			// This (theoretically) shouldn't happen either
			return sorted;
		}
		
		ComponentData[] cds = new ComponentData[xgrid.length * ygrid.length];
		
		ii = sorted.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Grid components are placed in row-major order: row 2, column 1 in a grid with
			// xgrid.length 4 lands in slot 2 * 4 + 1 = 9. Row and column must lie inside the grid,
			// and a later component in the same cell replaces an earlier one.
			int index = lc.getRow() * xgrid.length + lc.getColumn();
			cds[index] = lc;
		}
		
		Vector v = new Vector();
		
		for(int i = 0; i < cds.length; i++) {
			if(cds[i] != null) v.add(cds[i]);
		}
		
		return v;
	}

	public Vector getCustomComponents() {
		Vector v = new Vector();
		
		getCustomComponents(v);
		
		return v;
	}
	
	public void getCustomComponents(Vector v) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Custom components are collected by bean ID, and their contents are never searched,
			// even when they are layout containers.
			if(lc.isCustomComponent()) {
				CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(lc.getBeanID());
				v.add(cc);
				continue;
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getCustomComponents(v);
			}
		}
	}
	
	// fills map: method signature => Vector of ComponentData
	public void getDefinedMethods(Map map) {
		if(isPopup()) {
			PopupContainer pc = (PopupContainer)this;
			
			if(pc.hasPopupMethod()) {
				Object key = pc.getRawPopupMethodSignature();
				
				if(map.containsKey(key)) {
					Vector v = (Vector)map.get(key);
					
					// Each signature lists a layout component at most once, however often it is
					// reached.
					if(!v.contains(layoutComponent)) {
						v.add(layoutComponent);
					}
				}
				else {
					Vector v = new Vector();
					v.add(layoutComponent);
					map.put(key, v);
				}
			}
		}
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			lc.getDefinedMethods(map);
			
			// A component with a popup descends into its popup only, never into its layout
			// container. getComponentsForAction visits both.
			if(lc.hasPopup()) {
				lc.getPopupContainer().getDefinedMethods(map);
			}
			else if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getDefinedMethods(map);
			}
		}
	}
	
	public void getComponentsForAction(Vector components, String variableName) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			Action action = lc.getAction();
			
			if(action != null) {
				if(variableName.equals(action.getValue("variableName"))) {
					components.add(lc);
				}
			}
			
			if (lc.isLayoutContainer()) {
				lc.getLayoutContainer().getComponentsForAction(components, variableName);
			}
			
			if(lc.hasPopup()) {
				lc.getPopupContainer().getComponentsForAction(components, variableName);
			}
		}
	}
	
	public void getComponentsForListener(Vector components, ListenerData data) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			Collection listeners = lc.getListeners();
			
			if(listeners != null) {
				if(listeners.contains(data)) {
					components.add(lc);
				}
			}
			
			// Layout containers take precedence, so a popup is searched only for components that
			// are not layout containers.
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getComponentsForListener(components, data);
			}
			else if(lc.hasPopup()) {
				lc.getPopupContainer().getComponentsForListener(components, data);
			}
		}
	}
	
	/**
	 * Returns the layout containers (menus excluded) held
	 * directly in this container, sorted by the row/column
	 * of their layout cells.
	 * 
	 * @return A vector of ContainerData sorted
	 * by row/col in top-to-bottom order.
	 */
	public Vector getContainers() {
		Vector v = new Vector();
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if((lc.isLayoutContainer()) && (!lc.isMenu())) {
				v.add(lc);
			}
		}
		
		Vector ret = new Vector();
		
		// until all LayoutContainer's are processed
		while(ret.size() < v.size()) {
			// Selection by smallest row, then smallest column, repeated until every container is
			// taken. This costs n passes over n entries. With equal row and column, the first one
			// in list order wins.
			int col = Integer.MAX_VALUE;
			int row = Integer.MAX_VALUE;
			ContainerData addMe = null;
			
			// find container with smallest row, col
			ii = v.iterator();
			
			while (ii.hasNext()) {
				lc = (ComponentData)ii.next();
				
				// Membership is tested on the ContainerData, so it relies on its equals().
				if(!ret.contains(lc.getLayoutContainer())) {
					if(lc.getLayoutCell().getRow() < row) {
						row = lc.getLayoutCell().getRow();
						col = lc.getLayoutCell().getColumn();
						addMe = lc.getLayoutContainer();
					}
					else if(lc.getLayoutCell().getRow() == row) {
						if(lc.getLayoutCell().getColumn() < col) {
							col = lc.getLayoutCell().getColumn();
							addMe = lc.getLayoutContainer();
						}
					}
				}
			}
			
			ret.add(addMe);
		}
		
		return ret;
	}
	
	public Container getContainer() {
		return (Container)layoutComponent.getComponent();
	}
	
	public ContainerData findContainer(String ftpKey) {
		// This container itself is checked first, then its children depth-first, including popups.
		if(getFTPKey().equals(ftpKey)) return this;
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		ContainerData cd;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isLayoutContainer()) {
				if(lc.getFTPKey().equals(ftpKey)) {
					return lc.getLayoutContainer();
				}
				else {
					cd = lc.getLayoutContainer().findContainer(ftpKey);
					
					if(cd != null) return cd;
				}
			}
			else if(lc.hasPopup()) {
				ContainerData popup = lc.getPopupContainer();
				
				if(popup.getFTPKey().equals(ftpKey)) {
					return popup;
				}
				else {
					cd = popup.findContainer(ftpKey);
					
					if(cd != null) return cd;
				}
			}
		}
		
		return null;
	}
	
	public Component getComponent(String name) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;

		while (ii.hasNext()) {
			lc = (ComponentData) ii.next();

			// Direct children only; nested containers are not searched.
			if (lc.getName().equals(name))
				return lc.getComponent();
		}

		return null;
	}
	
	public ComponentData getComponentData(String name) {
		// A name matching this container returns its own layout component.
		if(getName().equals(name)) return getLayoutComponent();
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;

		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(lc.getName().equals(name)) return lc;
		}
		
		return null;
	}
	
	public String getFTPKey() {
		return layoutComponent.getFTPKey();
	}
	
	public String getToolTipText() {
		return layoutComponent.getToolTipText();
	}
	
	public ComponentData getComponentData(int index) {
		// Only an index at or past the end yields null.
		if(index >= theComponents.size()) return null;
		
		return (ComponentData)theComponents.get(index);
	}
	
	public FTPComponent getFTPComponent(String name) {
		ComponentData lc = getDeepComponentData(name);
		
		if(lc != null) return new FTPComponent(lc);
		
		return null;
	}
	
	private ComponentData getDeepComponentData(String ftpKey) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Searches nested layout containers depth-first but never popups, and returns the
			// first match.
			if(lc.getFTPKey().equals(ftpKey)) {
				return lc;
			}
			else if(lc.isLayoutContainer()) {
				lc = lc.getLayoutContainer().getDeepComponentData(ftpKey);
				
				if(lc != null) return lc;
			}
		}
		
		return null;
	}
	
	public FTPComponent getFTPComponent(FTPComponent ftpc) {
		ComponentData lc = getDeepComponentData(ftpc.getComponentData().getFTPKey());
		
		if(lc != null) return new FTPComponent(lc);
		
		return null;
	}
	
	/**
	 * Returns the ComponentData with the given FTP key
	 * if <i>layout</i> is named <i>layoutName</i>.
	 * Searches recursively in all sub-containers as well.
	 * 
	 * @param ftpKey The FTP key of the component to return.
	 * @param layoutName The name the layout must have.
	 * @param layout The layout to check.
	 * @return The ComponentData found or
	 * <i>null</i> if no component was found.
	 */
	private ComponentData getDeepComponentData(String ftpKey, String layoutName, LayoutData layout) {
		boolean trace = false;
		
		if(trace) System.out.println(this + ".searching: " + ftpKey);
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// The layout name test does not depend on the component: if layout is not named
			// layoutName, nothing matches at any depth.
			if(lc.getFTPKey().equals(ftpKey) && layout.getName().equals(layoutName)) {
				if(trace) System.out.println(this + ".returning: " + lc);
				return lc;
			}
			else if(lc.isLayoutContainer()) {
				lc = lc.getLayoutContainer().getDeepComponentData(ftpKey, layoutName, layout);
				
				if(lc != null) {
					if(trace) System.out.println(this + ".returning: " + lc);
					return lc;
				}
			}
		}
		
		if(trace) System.out.println(this + ".not found: " + ftpKey);
		
		return null;
	}
	
	public ComponentData getComponentDataAt(CellData cell) {
		return getComponentDataAt(cell.getRow(), cell.getColumn());
	}
	
	public ComponentData getComponentDataAt(int row, int column) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// A component covers columns column .. column+spanWidth-1 and rows row ..
			// row+spanHeight-1. Column 1 with span width 2 covers columns 1 and 2. The first match
			// in list order is returned.
			for(int x = lc.getColumn(); x < lc.getColumn() + lc.getSpanWidth(); x++) {
				for(int y = lc.getRow(); y < lc.getRow() + lc.getSpanHeight(); y++) {
					if(y != row) continue;
					if(x != column) continue;
					
					return lc;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Return the ComponentData found at the given row/column.
	 * Ignores spans and returns only the component stored
	 * at the given row/column <i>exactly</i>
	 * 
	 * @param row The row of the component to return.
	 * @param column The column of the component to return.
	 * @return The ComponentData stored at the given
	 * row/column or <i>null</i> if no such component is present.
	 */
	public ComponentData findComponentDataAt(int row, int column) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.getRow() != row) continue;
			if(lc.getColumn() != column) continue;
			
			return lc;
		}
		
		return null;
	}
	
	/** 
	 * Gets the first empty location in this container.
	 * Iterates over the grid of this container
	 * left to right and top to bottom. The first cell
	 * where getComponentDataAt() returns <i>null</i>
	 * will be returned.
	 * 
	 * @return The CellData of the first empty location in this container
	 * or <i>null</i> if no empty location can be found.
	 */
	public CellData getFirstEmptyCell() {
		// Scans row by row, left to right, so (0,1) is found before (1,0). xgrid and ygrid must be
		// non-null.
		for(int row = 0; row < ygrid.length; row++) {
			for(int col = 0; col < xgrid.length; col++) {
				if(getComponentDataAt(row, col) == null) {
					return new CellData(row, col, gui);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Collects getName() from this container and all
	 * nested layout containers. Does not descend
	 * into inner classes but stops depth-first search
	 * there.
	 * 
	 * @return The <i>names</i> of all components
	 * in this container.
	 */
	public HashSet getComponentNames() {
		HashSet names = new HashSet();
		names.add(getName());
		
		getComponentNames(this, names);
		
		return names;
	}
	
	private void getComponentNames(ContainerData cont, HashSet names) {
		// The starting container's own inner-class flag never stops the search. Nested inner
		// classes contribute their name but none of their content.
		if(!cont.equals(this)) {
			names.add(cont.getName());
			
			if(cont.isInnerClass()) {
				// stop descending
				return;
			}
		}
		
		Iterator ii = cont.getLayoutComponents().iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Popups are visited before the layout-container test, so a component may contribute
			// both its popup's names and its own.
			if(lc.hasPopup()) {
				getComponentNames(lc.getPopupContainer(), names);
			}
			
			if(lc.isLayoutContainer()) {
				getComponentNames(lc.getLayoutContainer(), names);
			}
			else {
				names.add(lc.getName());
			}
		}
	}
	
	public HashSet getPopupMethodNames(ContainerData exclude) {
		HashSet names = new HashSet();

		getPopupMethodNames(this, names, exclude);
		
		return names;
	}
	
	public void getPopupMethodNames(ContainerData cont, HashSet names, ContainerData exclude) {
		// The starting container is always searched. Nested inner classes are skipped entirely,
		// popups included. exclude must be non-null.
		if(!cont.isInnerClass() || cont.equals(this)) {
			Iterator ii = cont.getLayoutComponents().iterator();
			ComponentData lc;
			
			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();
				
				if(lc.hasPopup() && (!exclude.equals(lc.getPopupContainer()))) {
					String methodName = ((PopupContainer)lc.getPopupContainer()).getMethodName();
					
					// Empty method names are not collected.
					if(!"".equals(methodName)) names.add(methodName);
				}
				
				if(lc.isLayoutContainer()) {
					getPopupMethodNames(lc.getLayoutContainer(), names, exclude);
				}
			}
		}
	}
	
	public Vector getLayoutComponents() {
		// Returns the live internal vector, so changes by the caller change this container.
		return theComponents;
	}

	public Vector getDisplayedComponents() {
		return theComponents;
	}
	
	public ComponentData getLayoutComponent() {
		return layoutComponent;
	}
	
	/**
	 * Sets the layout, applies linked rows/columns and
	 * weights and fills the container.
	 * @param layout
	 */
	protected void defineNewLayout(NewLayout layout) {
		theLayout = layout;

		setLinksAndWeight();
		fillContainer();
	}
	
	public void refreshLayout() {
		if(isFolderPanel()) {
			// a FolderPanel lays out its content panel
			theLayout = new NewLayout(xgrid, ygrid, this);

			setLinksAndWeight();
			fillContainer();
			theLayout.layoutContainer(((FolderPanel)layoutComponent.getComponent()).getContentPanel());
			getContainer().validate();
		}
		else if((xgrid != null && ygrid != null) && isPanel()) {
			theLayout = new NewLayout(xgrid, ygrid, this);

			setLinksAndWeight();
			fillContainer();
			theLayout.layoutContainer((Container)layoutComponent.getComponent());
			getContainer().validate();
		}
		else {
			// Without a grid, the layout is not rebuilt; the container is only refilled.
			fillContainer();
		}
	}
	
	/**
	 * Updates the absolute x and y grid positions.
	 */
	public void refreshGrid() {
		updateXAbs();
		updateYAbs();
	}

	public void revalidate() {
		JComponent c = (JComponent)getLayoutComponent().getComponent();
		c.revalidate();
	}
	
	/**
	 * Replaces the layout and reapplies links and weights without filling or activating the
	 * container.
	 */
	public void changeNewLayout(NewLayout layout) {
		theLayout = layout;
		
		setLinksAndWeight();
	}
	
	public void setNewLayout() {
		if(hasGrid()) {
			setNewLayout(new NewLayout(xgrid, ygrid, this));
		}
		else {
			setNewLayout(null);
		}
	}
	
	/*
	 * Sets the layout, applies links and weights, activates
	 * the container and adds each component via addToNLPanel().
	 */
	public void setNewLayout(NewLayout layout) {
		// Must be assigned before setLinksAndWeight(), which reads it.
		theLayout = layout;

		setLinksAndWeight();
		activate();
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			lc.addToNLPanel();
		}
	}

	protected void setLinksAndWeight() {
		if(linkedColumns != null) {
			Iterator ii = linkedColumns.keySet().iterator();
			Integer key, value;
			
			while(ii.hasNext()) {
				key = (Integer)ii.next();
				
				value = (Integer)linkedColumns.get(key);
				
				// Each link entry becomes a two-element class {column, linked column}. Keys and
				// values must be Integers.
				theLayout.addSameWidthClass(new int[] { key, value });
			}
		}
		
		if(linkedRows != null) {
			Iterator ii = linkedRows.keySet().iterator();
			Integer key, value;
			
			while(ii.hasNext()) {
				key = (Integer)ii.next();
				
				value = (Integer)linkedRows.get(key);
				
				theLayout.addSameHeightClass(new int[] { key, value });
			}
		}
		
		if(xweight != null) {
			for(int i = 0; i < xweight.length; i++) {
				// Only positive weights are passed on. xusage must be at least as long as xweight,
				// and likewise yusage for yweight.
				if(xweight[i] > 0) theLayout.setColumnWeight(i, xweight[i], xusage[i]);
			}
		}
		
		if(yweight != null) {
			for(int i = 0; i < yweight.length; i++) {
				if(yweight[i] > 0) theLayout.setRowWeight(i, yweight[i], yusage[i]);
			}
		}
	}
	
	public int getLinkedColumn(int col) {
		// -1 means the column is not linked.
		if(linkedColumns == null) return -1;
		
		Integer linked = (Integer)linkedColumns.get(new Integer(col));

		if(linked == null) {
			return -1;
		}
		else {
			return linked.intValue();
		}
	}
	
	public void setLinkedColumns(int col, int linked) {
		if(linkedColumns == null) {
			linkedColumns = new HashMap();
		}
		
		// A negative linked column removes the link for col.
		if(linked > -1) {
			linkedColumns.put(new Integer(col), new Integer(linked));
		}
		else {
			linkedColumns.remove(new Integer(col));
		}
	}
	
	/**
	 * A column counts as linked whether it appears as key or as value.
	 */
	public boolean isColumnLinked(int col) {
		if(linkedColumns == null) return false;
		
		Iterator ii = linkedColumns.keySet().iterator();
		Integer key;
		
		while(ii.hasNext()) {
			key = (Integer)ii.next();
			
			if(key.intValue() == col) return true;
		}

		ii = linkedColumns.values().iterator();
		Integer value;
		
		while(ii.hasNext()) {
			value = (Integer)ii.next();
			
			if(value.intValue() == col) return true;
		}
		
		return false;
	}
	
	/**
	 * Does <i>not</i> fire a component hierarchy
	 * change event.
	 */
	public void linkRows(Object key, Object value) {
		if(linkedRows == null) {
			linkedRows = new HashMap();
		}
		
		// Keys and values must be Integers, because setLinksAndWeight() casts them.
		linkedRows.put(key, value);
	}
	
	/**
	 * Does <i>not</i> fire a component hierarchy
	 * change event.
	 */
	public void linkColumns(Object key, Object value) {
		if(linkedColumns == null) {
			linkedColumns = new HashMap();
		}
		
		linkedColumns.put(key, value);
	}
	
	/**
	 * Passes the changed relative URLs to all components of this
	 * container, its sub-containers and popups (and to the layout
	 * component of a top container).
	 * 
	 * @param changedURLs The set of changed relative URLs.
	 * @param srcLayout The source layout of the copy action.
	 * @param destLayout The destination layout, the target of
	 * the copy (or paste) action.
	 */	
	public void updateRelativeURLs(HashSet changedURLs, LayoutData srcLayout, LayoutData destLayout) {
		// A top container's own layout component is updated too, since it is not among
		// theComponents.
		if(isTopContainer()) {
			layoutComponent.pasted(changedURLs, srcLayout, destLayout, false, false);
		}
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			lc.pasted(changedURLs, srcLayout, destLayout, false, false);
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateRelativeURLs(changedURLs, srcLayout, destLayout);
			}
			
			if(lc.hasPopup()) {
				// Popups only have their own URLs updated here.
				lc.getPopupContainer().pasted(changedURLs, srcLayout, destLayout, false);
			}
		}
	}

	public boolean containsDesktopPane() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isDesktopPane()) return true;
			
			// Descends only into layout containers the GUI reports as internal panels, never into
			// popups.
			if(lc.isLayoutContainer() && gui.isInternalPanel(lc)) {
				if(lc.getLayoutContainer().containsDesktopPane()) return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns TRUE if this container contains an RBean using
	 * <i>layout</i>.
	 * 
	 * @param layout The LayoutData to compare to.
	 * @return <i>true</i> if this container contains an RBean
	 * using <i>layout</i>. <i>false</i> otherwise.
	 */
	public boolean containsRBean(LayoutData layout) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.isRBean()
					&& lc.getRBean().getLayout().equals(layout)) {
				return true;
			}
			
			// Layout containers take precedence, so a popup is searched only for components that
			// are not layout containers. The same holds in containsRBean() and updateRBeans().
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().containsRBean(layout)) {
					return true;
				}
			}
			else if(lc.hasPopup()) {
				if(lc.getPopupContainer().containsRBean(layout)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean containsRBean() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.isRBean()) {
				return true;
			}
			
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().containsRBean()) {
					return true;
				}
			}
			else if(lc.hasPopup()) {
				if(lc.getPopupContainer().containsRBean()) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Updates wrapped components of all RBean's belonging to
	 * <i>layout</i> found in this container.
	 * 
	 * @param layout The LayoutData of the RBeans to reload.
	 */
	public void updateRBeans(LayoutData layout) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.isRBean()
					&& lc.getRBean().getLayout().equals(layout)) {
				lc.reloadRBeanComponent();
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateRBeans(layout);
			}
			else if(lc.hasPopup()) {
				lc.getPopupContainer().updateRBeans(layout);
			}
		}
	}
	
}
