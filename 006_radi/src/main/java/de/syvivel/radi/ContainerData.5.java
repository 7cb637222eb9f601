package de.syvivel.radi;

import de.syvivel.radi.newlayout.NewLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Wraps the children of one layout container. Tree walks recurse into a child's layout container
 * or, only if it has none, into its popup, unless a method says otherwise.
 */
public class ContainerData
		implements Comparable {
	
	protected GUI gui;
	
	protected Vector theComponents;
	protected NewLayout theLayout;
	protected ComponentData layoutComponent;
	
	// key: target row as Integer, value: copy row as Integer
	protected HashMap linkedRows;
	
	public int[] xgrid;
	public int[] ygrid;
	
	public int[] xweight;
	public int[] yweight;
	
	public int[] xusage;
	public int[] yusage;
	
	public int[] xabs;
	public int[] yabs;
	
	/**
	 * Counts rBeans at any depth, including those inside popups of children that are not layout
	 * containers.
	 */
	public int getRBeanCount() {
		int c = 0;
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean()) c++;
			
			if(lc.isLayoutContainer()) {
				c += lc.getLayoutContainer().getRBeanCount();
			} else if(lc.hasPopup()) c += lc.getPopupContainer().getRBeanCount();
		}
		
		return c;
	}
	
	/**
	 * Counts rBeans at any depth whose rBean layout equals the given layout. It matches the list
	 * from getReferences(LayoutData).
	 */
	public int getReferenceCount(LayoutData layout) {
		int c = 0;
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean() && lc.getRBean().getLayout().equals(layout)) c++;
			
			if(lc.isLayoutContainer()) {
				c += lc.getLayoutContainer().getReferenceCount(layout);
			} else if(lc.hasPopup()) c += lc.getPopupContainer().getReferenceCount(layout);
		}
		
		return c;
	}
	
	public Vector getReferences(LayoutData layout) {
		Vector v = new Vector();
		getReferences(v, layout);
		return v;
	}
	
	private void getReferences(Vector v, LayoutData layout) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean() && lc.getRBean().getLayout().equals(layout)) v.add(lc);
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getReferences(v, layout);
			} else if(lc.hasPopup()) lc.getPopupContainer().getReferences(v, layout);
		}
	}
	
	// Collects the rBeans in this container tree that have the given bean ID
	public Vector getReferences(String oldID) {
		Vector v = new Vector();
		getReferences(v, oldID);
		return v;
	}

	private void getReferences(Vector v, String oldID) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean() && lc.getBeanID().equals(oldID)) v.add(lc);
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getReferences(v, oldID);
			} else if(lc.hasPopup()) lc.getPopupContainer().getReferences(v, oldID);
		}
	}
	
	// Removes all rBeans in this container tree.
	public void removeAllRBeans(LayoutData layout) {
		ComponentData lc;
		Vector toRemove = null;
		String ftpKey;
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean()) {
			    if(toRemove == null) toRemove = new Vector();
			    toRemove.add(lc);
			    continue;
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().removeAllRBeans(layout);
			} else if(lc.hasPopup()) lc.getPopupContainer().removeAllRBeans(layout);
		}
		
		if(toRemove != null) {
		    ii = toRemove.iterator();
		    
		    while(ii.hasNext()) {
		        lc = (ComponentData)ii.next();
		        
		        // The property target is keyed by the FTP key, so it is dropped before
		        // removeFromFTP runs.
		        if(layout.isRBean()) {
		            ftpKey = lc.getFTPKey();
		            if(layout.getRBean().isPropertyTarget(ftpKey))
		                layout.getRBean().removePropertyTarget(ftpKey);
		        }
		        
		        lc.removeFromFTP(); // rBean -> remove from FTP
			    
			    if(layout.getContainer().isController(lc))
			        layout.getContainer().controllerDeleted(lc);
			    
			    layout.getContainer().updateHandlers(lc);
			    layout.getBeanContainer().updateHandlers(lc);
			    lc.removeFromButtonGroup(true);
			    
			    lc.getParentContainer().removeLayoutComponent(lc);
		    }
		    
		    // The container is refilled only if at least one rBean was removed here. Nested
		    // containers refill themselves.
		    fillContainer();
		}		
	}
	
	/**
	 * Returns true if an rBean from removedLayout was removed here or in any nested container or
	 * popup.
	 */
	public boolean removeRBeans(LayoutData removedLayout, LayoutData currentLayout) {
		ComponentData lc;
		Vector toRemove = null;
		boolean removed = false;
		String ftpKey;
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean() && lc.getRBean().getLayout().equals(removedLayout)) {
				if(toRemove == null) toRemove = new Vector();
				toRemove.add(lc);
				continue;
			}
			
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().removeRBeans(removedLayout, currentLayout)) {
					removed = true;
				}
			} else if(lc.hasPopup()) {
				if(lc.getPopupContainer().removeRBeans(removedLayout, currentLayout))
					removed = true;
			}
		}
		
		if(toRemove != null) {
		    ii = toRemove.iterator();
		    
		    while(ii.hasNext()) {
		        lc = (ComponentData)ii.next();
		        
		        if(currentLayout.isRBean()) {
		            ftpKey = lc.getFTPKey();
		            if(currentLayout.getRBean().isPropertyTarget(ftpKey))
		                currentLayout.getRBean().removePropertyTarget(ftpKey);
		        }
		        
		        lc.removeFromFTP(); // rBean -> remove from FTP
			    
			    currentLayout.getContainer().updateHandlers(lc);
			    currentLayout.getBeanContainer().updateHandlers(lc);
			    lc.getParentContainer().removeLayoutComponent(lc);
		    }
		    
			removed = true;
		}
		
		return removed;
	}
	
	/**
	 * Popups are not searched here, only nested layout containers.
	 */
	public boolean containsNullLayout(){
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			if(lc.hasNullLayout()) return true;
			if(lc.isLayoutContainer() && lc.getLayoutContainer().containsNullLayout()) return true;
		}
		
		return false;
	}
	
	public boolean containsMissingCCs() {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			if(lc.isMissingCC()) return true;
			if(lc.isLayoutContainer() && lc.getLayoutContainer().containsMissingCCs()) return true;
		}
		
		return false;
	}
	
	public boolean isContainedInNullLayout() {
		if(hasNullLayout()) return true;
		if(getParentContainer() == null) return false;
		
		return getParentContainer().isContainedInNullLayout();
	}
	
	public void removeListeners() {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.removeListeners();
						
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().removeListeners();
			} else if(lc.hasPopup()) lc.getPopupContainer().removeListeners();
		}
	}
	
	public void removeFromButtonGroup() {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.removeFromButtonGroup();
						
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().removeFromButtonGroup();
			} else if(lc.hasPopup()) lc.getPopupContainer().removeFromButtonGroup();
		}
	}
	
	/**
	 * Returns how many children at any depth reported a removal from the FTP. Popups are skipped.
	 */
	public int removeFromFTP() {
		int removed = 0;
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.removeFromFTP()) removed++;
						
			if(lc.isLayoutContainer()) removed += lc.getLayoutContainer().removeFromFTP();
		}
		
		return removed;
	}
	
	public void updateURLs(String srcLocation, String destLocation) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.updateURLs(srcLocation, destLocation);
			
			// This walk, unlike the default, visits both the popup and the layout container of a
			// child.
			if(lc.hasPopup()) lc.getPopupContainer().updateURLs(srcLocation, destLocation);						
			if(lc.isLayoutContainer()) lc.getLayoutContainer().updateURLs(srcLocation, destLocation);
		}
	}
	
	private void checkGrid(Map map) {
	}
	
	/**
	 * Only nested layout containers are visited, not popups.
	 */
	public void checkLayout(Map map) {
		if(hasGrid()) {
			checkGrid(map);
		}
		
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.checkLayout(map);
						
			if(lc.isLayoutContainer())
				lc.getLayoutContainer().checkLayout(map);
		}
	}
	
	public void checkResources(Set set, LayoutData layout) {
		// Only the top container checks its own layout component. Nested ones are reached as
		// children of their parent.
		if(isTopContainer()) {
			layoutComponent.checkResources(set, layout);
		}
		
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.checkResources(set, layout);
			
			if(lc.hasPopup()) lc.getPopupContainer().checkResources(set, layout);						
			if(lc.isLayoutContainer()) lc.getLayoutContainer().checkResources(set, layout);
		}		
	}
	
	public void updateResourceReferences(String oldName, LayoutData layout) {
		if(isTopContainer()) {
			layoutComponent.updateResourceReferences(oldName, layout);
		}
		
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.updateResourceReferences(oldName, layout);
			
			if(lc.hasPopup()) lc.getPopupContainer().updateResourceReferences(oldName, layout);						
			if(lc.isLayoutContainer()) lc.getLayoutContainer().updateResourceReferences(oldName, layout);
		}
	}
	
	public void removeActions() {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.removeAction();
			
			if(lc.hasPopup()) lc.getPopupContainer().removeActions();
						
			if(lc.isLayoutContainer())
				lc.getLayoutContainer().removeActions();
		}
	}
	
	public void registerActions(LayoutData oldLayout, LayoutData newLayout) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.registerAction(oldLayout, newLayout);
			
			if(lc.hasPopup()) lc.getPopupContainer().registerActions(oldLayout, newLayout);
						
			if(lc.isLayoutContainer())
				lc.getLayoutContainer().registerActions(oldLayout, newLayout);
		}
	}
	
	public void registerButtonGroups(Vector group, boolean createNewButtonGroup) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.registerButtonGroup(group, createNewButtonGroup);
						
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().registerButtonGroups(group, createNewButtonGroup);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().registerButtonGroups(group, createNewButtonGroup);
			}
		}
	}
	
	// Returns -1 if row is not a target
	public int getLinkedRow(int row) {
		if(linkedRows == null) return -1;
		
		Integer linked = (Integer)linkedRows.get(new Integer(row));
		
		if(linked == null) return -1;
		
		return ((Integer)linked).intValue();
	}
	
	// Add one link at a time
	// Pass linked = -1 to remove a link
	public void setLinkedRows(int row, int linked) {
		if(linkedRows == null) linkedRows = new HashMap();
		
		if(linked > -1) linkedRows.put(new Integer(row), new Integer(linked));
		else linkedRows.remove(new Integer(row));
	}
	
	/**
	 * A row counts as linked whether it is a target (key) or a copy (value).
	 */
	public boolean isRowLinked(int row) {
		if(linkedRows == null) return false;
		
		Integer key;
		
		for(Iterator ii = linkedRows.keySet().iterator(); ii.hasNext(); ) {
			key = (Integer)ii.next();
			
			if(key.intValue() == row) return true;
		}
		
		Integer value;
		
		for(Iterator ii = linkedRows.values().iterator(); ii.hasNext(); ) {
			value = (Integer)ii.next();
			
			if(value.intValue() == row) return true;
		}
		
		return false;
	}
	
	public int getColumnWeight(int col) {
		// A missing or too-short weight array reads as 0. A negative col still throws.
		if(xweight == null || xweight.length <= col) return 0;
		
		return xweight[col];
	}
	
	public int getColumnUsage(int col) {
		if(xusage == null || xusage.length <= col) return 0;
		
		return xusage[col];
	}
	
	// Set usage to -1 to not overwrite it
	public void setColumnWeight(int col, int weight, int usage) {
		if(xweight == null) {
			xweight = new int[xgrid.length];
			xusage = new int[xgrid.length];
		}
		
		xweight[col] = weight;
		
		if(usage >= 0) xusage[col] = usage;
	}
	
	/**
	 * Leaves the usage untouched. The usage array is created only so that it matches xweight in
	 * length.
	 */
	public void setColumnWeight(int col, int weight) {
		if(xweight == null) {
			xweight = new int[xgrid.length];
			xusage = new int[xgrid.length];
		}
		
		xweight[col] = weight;
	}
	
	public int getRowWeight(int row) {
		if(yweight == null || yweight.length <= row) return 0;
		
		return yweight[row];
	}
	
	public int getRowUsage(int row) {
		if(yusage == null || yusage.length <= row) return 0;
		
		return yusage[row];
	}
	
	// Set usage to -1 to not overwrite it
	public void setRowWeight(int row, int weight, int usage) {
		if(yweight == null) {
			yweight = new int[ygrid.length];
			yusage = new int[ygrid.length];
		}
		
		yweight[row] = weight;
		
		if(usage >= 0) yusage[row] = usage;
	}
	
	public void setRowWeight(int row, int weight) {
		if(yweight == null) {
			yweight = new int[ygrid.length];
			yusage = new int[ygrid.length];
		}
		
		yweight[row] = weight;
	}
	
	/**
	 * Number of columns lc may span from its own column. Rows are scanned top to bottom, and the
	 * first blocked column found ends the search. For example, col 2 in a 6-column grid with x = 4
	 * blocked gives 2. With nothing blocked it gives 4.
	 */
	public int getMaxWidth(ComponentData lc) {
		int col = lc.getColumn();
		int row = lc.getRow();
		
		if(col == xgrid.length - 1) return 1;
		
		int x;
		int y;
		
		for(y = row; y < row + lc.getSpanHeight(); y++) {
			if(y >= ygrid.length) break;
			
			for(x = col + 1; x < xgrid.length; x++) {
				if(cellOvercast(y, x, lc)) return x - col;
			}
		}
		
		return xgrid.length - col;
	}
	
	/**
	 * Number of rows lc may span from its own row. Columns are scanned left to right, and the
	 * first blocked row found ends the search.
	 */
	public int getMaxHeight(ComponentData lc) {
		int col = lc.getColumn();
		int row = lc.getRow();
		
		if(row == ygrid.length - 1) return 1;
		
		int x;
		int y;
		
		for(x = col; x < col + lc.getSpanWidth(); x++) {
			if(x >= xgrid.length) break;
			
			for(y = row + 1; y < ygrid.length; y++) {
				if(cellOvercast(y, x, lc)) return y - row;
			}
		}
		
		return ygrid.length - row;
	}
	
	/**
	 * Finds the largest free rectangle anchored at lc's cell within newGridWidth x newGridHeight,
	 * never smaller than 1x1. The first pass grows column by column and the second row by row. The
	 * first blocked cell in a pass ends that pass, and the result with the larger area is kept.
	 * For example, 2x3 (area 6) beats 4x1.
	 */
	public Dimension getMaxCells(ComponentData lc, int newGridWidth, int newGridHeight) {
		int col = lc.getColumn();
		int row = lc.getRow();
		Dimension result = new Dimension(1, 1);
		int y;
		int w;
		int h;
		int max = 0;
		
		for(int i = col; i < col + newGridWidth; i++) {
			for(y = row; y < row + newGridHeight; y++) {
				w = i - col + 1;
				h = y - row + 1;
				
				if(cellOvercast(y, i, lc)) {
					// Pushing i past its bound ends the outer loop as well.
					i = col + newGridWidth;
					break;
				} else if(w * h > max) {
					max = w * h;
					result.width = w;
					result.height = h;
				}
			}
		}
		
		for(y = row; y < row + newGridHeight; y++) {
			for(int i = col; i < col + newGridWidth; i++) {
				w = i - col + 1;
				h = y - row + 1;
				
				if(cellOvercast(y, i, lc)) {
					y = row + newGridHeight;
					break;
				} else if(w * h > max) {
					max = w * h;
					result.width = w;
					result.height = h;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Cells outside the grid count as occupied, so spans never reach past the grid. lc is skipped
	 * so that its own span does not block itself.
	 */
	private boolean cellOvercast(int row, int col, ComponentData lc) {
		if(row >= ygrid.length || col >= xgrid.length) return true;
		
		ComponentData hc;

		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			hc = (ComponentData)ii.next();
			
			if(hc.equals(lc)) continue;
			
			if(hc.getColumn() == col) {
				// A cell is covered by another component starting in the same column whose row
				// span covers it, or starting in the same row whose column span covers it.
				if(hc.getRow() == row || (hc.getRow() < row &&
					hc.getRow() + hc.getSpanHeight() > row)) return true;
			} else if(hc.getRow() == row && (hc.getColumn() == col || (hc.getColumn() < col &&
					hc.getColumn() + hc.getSpanWidth() > col))) return true;					
		}
		
		return false;
	}
	
	public Point getOrigin() {
		// The container being edited is drawn at 0,0. A bordered panel shifts its content by the
		// border's left and top insets.
		if(gui.currentContainer.equals(this)) {
			if(!isPanel()) return ComponentData.NULL_POINT;
			
			// Offset by the panel's border insets
			Border b = ((JComponent)layoutComponent.getComponent()).getBorder();
			
			if(b == null) return ComponentData.NULL_POINT;
			
			Insets borderInsets = b.getBorderInsets(layoutComponent.getComponent());
			
			return new Point(borderInsets.left, borderInsets.top);
		} else return layoutComponent.getOrigin();
	}
	
	public Point getLocation() {
		if(gui.currentContainer.equals(this)) return ComponentData.NULL_POINT;
		else return layoutComponent.getLocation();
	}
	
	// Testausgabe
	public void printGrid() {
		
		System.out.print("printGrid()\n");
		System.out.println(this);
		System.out.print("x: ");
		
		boolean comma = false;
		
		for(int i = 0; i < xgrid.length; i++) {
			if(comma) System.out.print(", " + theLayout.getCurrentColumnWidths()[i]);
			else System.out.print(theLayout.getCurrentColumnWidths()[i]);
			
			comma = true;
		}
		
		System.out.println();
		System.out.print("y: ");
		
		comma = false;
		
		for(int i = 0; i < ygrid.length; i++) {
			if(comma) System.out.print(", " + theLayout.getCurrentRowHeights()[i]);
			else System.out.print(theLayout.getCurrentRowHeights()[i]);
			
			comma = true;
		}
		
		System.out.println();
	}
	
	// Returns 0 if index >= theComponents.size()
	public int getChildKind(int index) {
		// A negative index still throws.
		if(theComponents.size() <= index) return 0;
		
		ComponentData lc = (ComponentData)theComponents.get(index);
		return lc.getKind();
	}
	
	/**
	 * xabs holds cumulative right edges, so a width is the difference of neighbours. For example,
	 * {40, 100, 130} gives column 1 a width of 60. Unlike getWidth, this does not compute xabs
	 * when it is missing.
	 */
	public int getCellWidth(int column) {
		if(xabs == null) return 0;
		else if(column == 0) return xabs[0];
		
		return xabs[column] - xabs[column - 1];
	}
	
	public int getCellHeight(int row) {
		if(yabs == null) return 0;
		else if(row == 0) return yabs[0];
		
		return yabs[row] - yabs[row - 1];
	}
	
	public int getRelativeCellWidth(int column) {
		// -1 means no grid has been set up.
		if(xgrid == null) return -1;
		else return xgrid[column];
	}
	
	public int getRelativeCellHeight(int row) {
		if(ygrid == null) return -1;
		else return ygrid[row];
	}
	
	/**
	 * The last cumulative edge is the total width. xabs is computed on first use.
	 */
	public int getWidth() {
		if(xabs == null) updateXAbs();
		
		return xabs[xabs.length - 1];
	}
	
	public int getHeight() {
		if(yabs == null) updateYAbs();
		
		return yabs[yabs.length - 1];
	}
	
	public Dimension getSize() {
		return new Dimension(getWidth(), getHeight());
	}
	
	/**
	 * The position is converted into drawPanel coordinates, while the size comes from the
	 * container's own bounds.
	 */
	public Rectangle getBounds() {
		Container cont = null;
		
		if(gui.currentContainer.equals(this)) cont = gui.thePanel;
		else cont = getContainer();
		
		Point p = SwingUtilities.convertPoint(cont, 0, 0, gui.drawPanel);
		Rectangle b = cont.getBounds();
		
		b.x = p.x;
		b.y = p.y;
		
		return b;
	}
}
