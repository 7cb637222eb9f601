package de.syvivel.radi;
import de.syvivel.radi.newlayout.NewLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the components laid out in one grid container. Most type checks return false while
 * layoutComponent is null.
 */
public class ContainerData implements Comparable {
	protected GUI gui;
	// contains ComponentData
	protected Vector theComponents;
	protected NewLayout theLayout;

	protected ComponentData layoutComponent;
	
	/**
	 * Only the lengths are used here: xgrid.length is the column count and ygrid.length is the row
	 * count.
	 */
	public int[] xgrid;
	public int[] ygrid;

	public boolean isPopup() {
		if(layoutComponent == null) return false;
		
		return layoutComponent.isPopup();
	}
	
	public boolean isLayeredPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isLayeredPane();
	}

	public boolean isDesktopPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isDesktopPane();
	}
	
	public boolean isInternalFrame() {
		if(layoutComponent == null) return false;

		return layoutComponent.isInternalFrame();
	}
	
	public boolean isInternalPalette() {
		if(layoutComponent == null) return false;

		return layoutComponent.isInternalPalette();
	}

	public boolean isTabbedPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isTabbedPane();
	}
	
	public boolean isSplitPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isSplitPane();
	}
	
	public boolean isScrollPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isScrollPane();
	}
	
	public boolean isMenuBar() {
		if(layoutComponent == null) return false;

		return layoutComponent.isMenuBar();
	}
	
	public boolean isMenu() {
		if(layoutComponent == null) return false;

		return layoutComponent.isMenu();
	}
	
	public boolean isToolBar() {
		if(layoutComponent == null) return false;

		return layoutComponent.isToolBar();
	}
	
	/**
	 * The current container always counts as displayed. Inside a tabbed pane or card panel, only
	 * the selected child counts. Anything else falls back to AWT's isShowing().
	 */
	public boolean isDisplayed() {
		if(gui.currentContainer.equals(this))
			return true;
		
		if(layoutComponent == null)
			return false;
		
		ContainerData parent = getParentContainer();
		if(parent != null) {
			if(parent.isTabbedPane()) {
				ComponentData lc = ((TabbedPaneContainer)parent).getDisplayedComponent();
				return lc.equals(layoutComponent);
			}
			if(parent.isCardPanel()) {
				ComponentData lc = ((CardPanelContainer)parent).getDisplayedComponent();
				
				return lc.equals(layoutComponent);
			}
		}
		
		return layoutComponent.getComponent().isShowing();
	}
	
	/**
	 * Counts free cells in row-major order from firstCell: the rest of firstCell's row, then every
	 * column of later rows. Example: on a 3x4 grid from (1,2), that is 2 + 4 = 6 cells.
	 * pasteComponents' fallback walks exactly these cells.
	 */
	public boolean isPasteOK(int n, CellData firstCell) {
		int empty = 0;
		
		for(int row = firstCell.getRow(); row < ygrid.length; row++) {
			for(int col = 0; col < xgrid.length; col++) {
				if(col >= firstCell.getColumn() || row > firstCell.getRow()) {
					if(getComponentDataAt(row, col) == null) {
						empty++;
					}
				}
			}
		}
		
		if(empty >= n) return true;
		
		return false;
	}
	
	/**
	 * Returns the message for the first rule that fails, or null if the paste may proceed. The
	 * order of checks decides which message is shown.
	 */
	public String isPasteOK(Vector components) {
		if(componentsContainMenu(components))
			return new StringBuffer("Menu not accepted by ")
				.append(getHumanName())
				.append(".").toString();
		
		if(componentsContainMenuItem(components))
			return new StringBuffer("MenuItem not accepted by ")
				.append(getHumanName())
				.append(".").toString();
		
		if(componentsContainMenuSeparator(components))
			return new StringBuffer("PopupMenu.Separator not accepted by ")
				.append(getHumanName())
				.append(".").toString();
		
		if(componentsContainInternalFrame(components))
			return new StringBuffer("InternalFrame not accepted by ")
				.append(getHumanName())
				.append(".").toString();
		
		if(componentsContainTextPane(components))
			return "You can paste a TextPane only to a ScrollPane.";
		
		if(componentsContainEditorPane(components))
			return "You can paste an EditorPane only to a ScrollPane.";
		
		// A Mover whose parent container has a null layout skips the ToolBar.Separator and Spacer
		// checks because of the else-if chain.
		if(componentsContainMover(components)) {
			if(getParentContainer() == null
					|| !getParentContainer().hasNullLayout()) {
				return "For a Mover to have any effect, you must paste it\nto a Toolbar or Panel inside a LayeredPane.";
			}
		}
		else if(componentsContainToolBarSeparator(components))
			return "You can paste a ToolBar.Separator only to a ToolBar.";
		else if(componentsContainSpacer(components))
			return "You can paste a Spacer only to a ToolBar.";
				
		// check # of empty cells
		int empty = 0;
		
		for(int row = 0; row < ygrid.length; row++) {
			for(int col = 0; col < xgrid.length; col++) {
				if(getComponentDataAt(row, col) == null) {
					empty++;
				}
			}
		}
		
		if(empty < components.size()) {
			if(empty == 0)
				return new StringBuffer("This ")
					.append(getHumanName())
					.append(" has no empty cells.").toString();
			else
				return new StringBuffer("This ")
					.append(getHumanName())
					.append(" has not enough empty cells to paste ")
					.append(components.size())
					.append(" components.").toString();
		}
		
		return null;
	}
	
	protected static boolean componentsContainMenu(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isMenu()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainLayeredPane(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isLayeredPane()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainDesktopPane(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isDesktopPane()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainTextPane(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isTextPane()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainEditorPane(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isEditorPane()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainMenuItem(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isMenuItem()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainMenuSeparator(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isMenuSeparator()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainInternalFrame(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isInternalFrame() || lc.isInternalPalette())
				return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainMover(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isMover()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainToolBarSeparator(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isToolBarSeparator()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainSpacer(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isSpacer()) return true;
		}
		
		return false;
	}
	
	/**
	 * Lets every component of this container check its name against
	 * componentNames and returns the summed count reported by
	 * createNewName.
	 * */
	public int createNewNames(HashSet componentNames) {
		int changed = 0;
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			// if the name isn't unique, a new name will be assigned
			// unlike in checkNames()
			changed += lc.createNewName(componentNames, this);
		}
		
		return changed;
	}
	
	/**
	 * First tries to keep the components' relative positions, shifted so the top-left of their
	 * bounding box lands on firstCell. If any component has no cell (-1), the block sticks out of
	 * the grid, or a target anchor cell is taken, it fills free cells from firstCell in reading
	 * order instead. Always returns true.
	 */
	public boolean pasteComponents(Vector v, HashSet changedURLs, CellData firstCell,
			LayoutData srcLayout, LayoutData destLayout) {
		int index = 0;
		boolean ok = true;
		
		int startCol;
		int startRow;
		int endCol;
		int endRow;
		
		// Start at the extremes so the first component sets the bounding box.
		startCol = Integer.MAX_VALUE;
		startRow = Integer.MAX_VALUE;
		endCol = -1;
		endRow = -1;
		
		Iterator ii = v.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getRow() == -1 || lc.getColumn() == -1) {
				ok = false;
				break;
			}
			
			if(lc.getRow() < startRow) startRow = lc.getRow();
			if(lc.getColumn() < startCol) startCol = lc.getColumn();
			if(lc.getRow() > endRow) endRow = lc.getRow();
			if(lc.getColumn() > endCol) endCol = lc.getColumn();
		}
		
		if(ok) {
			// Example: components at (2,3) and (4,5) pasted at (0,1) go to (0,1) and (2,3), so
			// maxRow = 0 + 4 - 2 = 2 must be below ygrid.length.
			int maxRow = firstCell.getRow() + endRow - startRow;
			
			if(maxRow >= ygrid.length)
				ok = false;
			else {
				int maxCol = firstCell.getColumn() + endCol - startCol;
				
				if(maxCol >= xgrid.length)
					ok = false;
			}
		}
		
		if(ok) {
			ii = v.iterator();
			while(ii.hasNext()) {
				ComponentData lc = (ComponentData)ii.next();
				
				int row = firstCell.getRow() + lc.getRow() - startRow;
				int col = firstCell.getColumn() + lc.getColumn() - startCol;
				
				// Only the anchor cell is tested here. Spans are clamped later by checkSpan.
				ComponentData cd = getComponentDataAt(row, col);
				
				if(cd != null) {
					ok = false;
					break;
				}
			}
		}
		
		if(ok) {
			ii = v.iterator();
			while(ii.hasNext()) {
				ComponentData lc = (ComponentData)ii.next();
				
				int row = firstCell.getRow() + lc.getRow() - startRow;
				int col = firstCell.getColumn() + lc.getColumn() - startCol;
				
				// The new cell and parent are set before pasteLayoutComponent, so checkSpan sees
				// the component at its destination.
				lc.checkBeforePaste(srcLayout, destLayout, this);
				lc.setLayoutCell(new CellData(row, col, gui));
				lc.setParentContainer(this);
				lc.createNewName(this);
				this.pasteLayoutComponent(lc);
				lc.pasted(changedURLs, srcLayout, destLayout, true);
				
				// A popup is not in theComponents, so it is reparented and notified separately.
				if(lc.hasPopup()) {
					ContainerData popup = lc.getPopupContainer();
					
					popup.setParentContainer(this);
					popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
				}
			}
		}
		else {
			// The outer condition ends the row loop once every component is placed. The break
			// below only leaves the column loop. Components left over when the grid runs out stay
			// unplaced.
			for(int row = firstCell.getRow(); row < ygrid.length && index < v.size(); row++) {
				for(int col = 0; col < xgrid.length; col++) {
					if(col >= firstCell.getColumn() || row > firstCell.getRow()) {
						ComponentData cd = getComponentDataAt(row, col);
						
						if(cd == null) {
							ComponentData lc = (ComponentData)v.get(index++);
	
							lc.checkBeforePaste(srcLayout, destLayout, this);

							lc.setLayoutCell(new CellData(row, col, gui));
							lc.setParentContainer(this);
							lc.createNewName(this);
							// add lc to theComponents ...
							this.pasteLayoutComponent(lc);
							lc.pasted(changedURLs, srcLayout, destLayout, true);
							
							if(lc.hasPopup()) {
								ContainerData popup = lc.getPopupContainer();
								
								popup.setParentContainer(this);
								popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
							}
							
							if(index >= v.size())
								break;
						}
					}
				}
			}
		}

		this.updateProperties();
		this.refreshLayout();
		
		return true;
	}
	
	public void pasted(HashSet changedURLs, LayoutData srcLayout, LayoutData destLayout,
			boolean removeFromButtonGroup) {
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			lc.pasted(changedURLs, srcLayout, destLayout, removeFromButtonGroup);
			
			if(lc.hasPopup()) {
				ContainerData popup = lc.getPopupContainer();
				
				popup.setParentContainer(this);
				popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
			}
		}
	}

	/**
	 * Adds to the model, clamps the span, then adds the AWT component to this container's Swing
	 * component. A top container without a layoutComponent cannot take this path.
	 */
	protected void pasteLayoutComponent(ComponentData lc) {
		theComponents.add(lc);
		this.checkSpan(lc);

		lc.addToContainer((Container)layoutComponent.getComponent());
	}
	
	protected void checkSpan(ComponentData lc) {
		if(lc.getSpanWidth() > this.getMaxWidth(lc)) {
			lc.setSpanWidth(this.getMaxWidth(lc), false);
		}

		if(lc.getSpanHeight() > this.getMaxHeight(lc)) {
			lc.setSpanHeight(this.getMaxHeight(lc), false);
		}
	}
	
	/**
	 * Shortens the spanWidths of all components so that no component
	 * spans over a cell occupied by another component (or its vertical
	 * span) or past the last column.
	 * */
	public void correctSpanWidths() {
		boolean[][] filled = new boolean[ygrid.length][xgrid.length];
		
		Vector v = this.getLayoutComponents();
		Iterator ii = v.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			int row = lc.getRow();
			int col = lc.getColumn();
			
			filled[row][col] = true;
			
			if(lc.getSpanHeight() < 2)
				continue;
			
			// Cells covered by a vertical span are blocked for horizontal spans of other
			// components.
			for(int i = row + 1; i < row + lc.getSpanHeight(); i++)
				filled[i][col] = true;
		}
		
		ii = this.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getSpanWidth() < 2)
				continue;
			
			int col = lc.getColumn();
			
			int nw = -1;
			
			// The scan starts right of the component's own anchor. Example: at column 1 with
			// spanWidth 4 and column 3 filled, the width becomes 3 - 1 = 2.
			for(int i = col + 1; i < col + lc.getSpanWidth(); i++) {
				if(i >= xgrid.length || filled[lc.getRow()][i]) {
					nw = i - col;
					break;
				}
			}

			if(nw != -1) {
				lc.setSpanWidth(nw, false);
			}
		}
	}
	
	/**
	 * Shortens the spanHeights of all components so that no component
	 * spans over a cell occupied by another component (or its horizontal
	 * span) or past the last row.
	 * */
	public void correctSpanHeights() {
		boolean[][] filled = new boolean[ygrid.length][xgrid.length];
		
		Vector v = this.getLayoutComponents();
		Iterator ii = v.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			int row = lc.getRow();
			int col = lc.getColumn();
			
			filled[row][col] = true;
			
			if(lc.getSpanWidth() < 2)
				continue;
			
			for(int i = col + 1; i < col + lc.getSpanWidth(); i++)
				filled[row][i] = true;
		}
		
		ii = this.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getSpanHeight() < 2)
				continue;
			
			int row = lc.getRow();
			int col = lc.getColumn();
			
			int nh = -1;
			
			for(int i = row + 1; i < row + lc.getSpanHeight(); i++) {
				if(i >= ygrid.length || filled[i][col]) {
					nh = i - row;
					break;
				}
			}

			if(nh != -1) {
				lc.setSpanHeight(nh, false);
			}
		}
	}
	
	/**
	 * Walks up to the nearest inner-class container, or to the top container if there is none.
	 */
	ContainerData getNextInnerClass() {
		if(this.getParentContainer() == null)
			return this;
		
		if(this.isInnerClass())
			return this;
		
		return this.getParentContainer().getNextInnerClass();
	}

	/**
	 * Diagnostic only: duplicates are printed, not renamed. Unlike createNewNames, nothing
	 * changes.
	 */
	public void checkNames(LayoutData layout) {
		Vector v = new Vector();
		checkNames(this, v, layout);
		
		System.out.println(new StringBuffer(String.valueOf(layout.getCompleteName()))
				.append(" checked.").toString());
	}
	
	private void checkNames(ContainerData cont, Vector v, LayoutData layout) {
		
		// An inner class starts its own name scope, so its names are not compared with the
		// enclosing ones.
		if(cont.isInnerClass())
			return;
		
		Iterator ii = cont.theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(v.contains(lc.getName())) {
				System.out.println(new StringBuffer("Duplicate name: ")
						.append(lc.getName())
						.append(" in ")
						.append(layout.getCompleteName()).toString());
			}
			else
				v.add(lc.getName());
						
			// When a component has a popup, its layout container is not searched.
			if(lc.hasPopup())
				checkNames(lc.getPopupContainer(), v, layout);
			else if(lc.isLayoutContainer())
				checkNames(lc.getLayoutContainer(), v, layout);
		}
	}
	
	/**
	 * Names must be unique within the nearest inner class, or within this container if it is the
	 * top one. Renamed components add their counts to GUI.globalCount.
	 */
	public void checkComponentNames() {
		ContainerData pCont = null;
		 
		if(this.isTopContainer()) pCont = this;
		else pCont = layoutComponent.getNextInnerClass(this.getParentContainer());
			
		HashSet componentNames = pCont.getComponentNames();
		
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(componentNames.contains(lc.getName())) {
				GUI.globalCount += lc.createNewName(componentNames, this);
			}
			else if(lc.isLayoutContainer()) {
				checkComponentNames(lc.getLayoutContainer(), componentNames);
			}
							
			if(lc.hasPopup()) {
				ComponentData popup = lc.getPopupContainer().getLayoutComponent();
				if(componentNames.contains(popup.getName())) {
					GUI.globalCount += popup.createNewName(componentNames, this);
				}
				else {
					checkComponentNames(lc.getPopupContainer(), componentNames);
				}
			}
		}
	}
	
	private void checkComponentNames(ContainerData cont, HashSet componentNames) {		
		if(cont.isInnerClass())
			return;
		
		Iterator ii = cont.theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(componentNames.contains(lc.getName())) {
				GUI.globalCount += lc.createNewName(componentNames, cont);
			}
			else if(lc.isLayoutContainer()) {
				checkComponentNames(lc.getLayoutContainer(), componentNames);
			}
							
			if(lc.hasPopup()) {
				ComponentData popup = lc.getPopupContainer().getLayoutComponent();
				if(componentNames.contains(popup.getName())) {
					GUI.globalCount += popup.createNewName(componentNames, this);
				}
				else {
					checkComponentNames(lc.getPopupContainer(), componentNames);
				}
			}
		}
	}
	
	/**
	 * A popup's own layout component is not among its container's components, so it gets its key
	 * stored explicitly.
	 */
	public void storeFTPKeys() {
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			lc.storeFTPKey();
			
			if(lc.isLayoutContainer())
				lc.getLayoutContainer().storeFTPKeys();
			else if(lc.hasPopup()) {
				lc.getPopupContainer().getLayoutComponent().storeFTPKey();
				lc.getPopupContainer().storeFTPKeys();
			}
		}
	}

	public ComponentData getReferencingLabel(String name) {
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isLabel() && lc.isPropertySet("labelFor")) {
				if(lc.getPropertyValue("labelFor").equals(name))
					return lc;
			}
		}
		
		return null;
	}
	
	public void getRequiredResources(Vector v, LayoutData layout,
			ProjectData project)
	{
		// Only the top container's own component contributes here. Nested containers' components
		// are already in their parent's theComponents.
		if(this.isTopContainer())
			getLayoutComponent().getRequiredResources(v, layout, project);
		
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			lc.getRequiredResources(v, layout, project);
						
			if(lc.hasPopup())
				lc.getPopupContainer().getRequiredResources(v, layout, project);
			else if(lc.isLayoutContainer())
				lc.getLayoutContainer().getRequiredResources(v, layout, project);
		}
	}
	
	public Dimension getPreferredLayoutSize() {
		// A top container is laid out against gui.thePanel rather than its layoutComponent.
		if(isTopContainer())
			return theLayout.preferredLayoutSize(gui.thePanel);

		return theLayout.preferredLayoutSize(
				(Container)layoutComponent.getComponent());
	}
	
	public Dimension getMinimumLayoutSize() {
		if(isTopContainer())
			return theLayout.minimumLayoutSize(gui.thePanel);

		return theLayout.minimumLayoutSize(
				(Container)layoutComponent.getComponent());
	}
	
	public NewLayout getNewLayout() {
		return theLayout;
	}

	/**
	 * Returns a Vector of component names (java.lang.String).
	 * */
	public Vector getFocusableComponents(ComponentData exclude) {
		Vector v = new Vector();
	
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.equals(exclude))
				continue;
			
			if(lc.getComponent().isFocusable()) {
				v.add(lc.getComponent().getName());
			}
		}
		
		Collections.sort(v);
		
		return v;
	}

	/**
	 * Returns the live Vector, so callers' changes affect this container.
	 */
	public Vector getComponents() {
		return theComponents;
	}
	
	/**
	 * 0 keeps the order, 1 sorts by kind, 2 sorts by natural order, 3 sorts by position. Other
	 * values leave the order unchanged. Unlike getComponents(int), this reorders theComponents
	 * itself.
	 */
	public void sortComponents(int sortBy) {
		if(sortBy == 0)
			return;
		
		if(sortBy == 2)
			Collections.sort(theComponents);
		else if(sortBy == 1)
			theComponents = sortByKind(theComponents);
		else if(sortBy == 3)
			theComponents = sortByPosition(theComponents);
	}
	
	public Collection getComponents(int sortBy) {
		// sorts a copy, theComponents keeps its order
		Vector sorted = (Vector)theComponents.clone();
		
		if(sortBy == 2)
			Collections.sort(sorted);
		else if(sortBy == 1)
			sorted = sortByKind(sorted);
		else if(sortBy == 3)
			sorted = sortByPosition(sorted);

		return sorted;
	}
	
}
