package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.newlayout.NewLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

public class ContainerData implements Comparable {
    protected GUI gui;
    
    protected int kind;

    protected Vector theComponents;

    protected NewLayout theLayout;
    
    protected ComponentData layoutComponent;
    
    protected RadiFocusTraversalPolicy focusTraversalPolicy;
    
    public int[] xgrid;
    public int[] ygrid;
    public int[] xabs;
    public int[] yabs;
    
    protected Dimension pseudoBorderSize;

    protected int sizeMode = 2;
    
    /**
     * Recursively finds a component by name.
     * 
     * @param aName the name
     * 
     * @return the component if found, <code>null</code> otherwise
     */
    public ComponentData findComponent(String aName) {
        // Depth-first search in which the first match wins. Popup containers are not searched.
        // Every child's name must be non-null, because equals is called on it.
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            if(lc.getName().equals(aName)) return lc;

            if(lc.isLayoutContainer()) {
                ComponentData found = lc.getLayoutContainer().findComponent(aName);
                
                if(found != null) {
                    return found;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Recursively finds a component by full, pretty FTP key.
     * 
     * @param aFTPKey the pretty ftp key
     * 
     * @return the component if found, <code>null</code> otherwise
     */
    public ComponentData findComponentFromFTPKey(String aFTPKey) {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            // Unlike findComponent, this search also descends into popup menus.
            if(lc.getFTPKey().equals(aFTPKey)) return lc;
            
            if(lc.isLayoutContainer()) {
                ComponentData found = lc.getLayoutContainer().findComponentFromFTPKey(aFTPKey);
                
                if(found != null) {
                    return found;
                }
            }
            else if(lc.hasPopup()) {
                ComponentData found = lc.getPopupContainer().findComponentFromFTPKey(aFTPKey);
                
                if(found != null) {
                    return found;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Recursively finds a popup invoker.
     * 
     * @param aPopupMenu the popup to look for
     * 
     * @return the component if found, <code>null</code> otherwise
     */
    public ComponentData findPopupInvoker(ContainerData aPopupMenu) {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            // The call goes on aPopupMenu, so children without a popup, where getPopupContainer()
            // may be null, simply don't match.
            if(aPopupMenu.equals(lc.getPopupContainer())) return lc;
            
            if(lc.isLayoutContainer()) {
                ComponentData found = lc.getLayoutContainer().findPopupInvoker(aPopupMenu);

                if(found != null) {
                    return found;
                }
            }
        }

        return null;
    }
    
    /**
     * Gets a vector with all components (and their recursively
     * contained subcomponents) that have a popup menu attached.
     * 
     * @return the vector - never <code>null</code>
     */
    public Vector getAllPopupInvokers() {
        Vector v = new Vector();
        getAllPopupInvokers(v);
        return v;
    }
    
    /**
     * Recursively adds all components with a popup menu attached
     * to <code>aList</code>.
     * 
     * @param aList the list to which to add the components
     */
    private void getAllPopupInvokers(Vector aList) {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
    
            // Only components that are showing are collected. Popup menus are not searched for
            // nested invokers.
            if(lc.isShowing() && lc.hasPopup()) {
                aList.add(lc);
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().getAllPopupInvokers(aList);
            }
        }
    }
    
    /**
     * Gets all components (and their recursively
     * contained subcomponents) that have a
     * property handler defined.
     * 
     * @return a vector of components with
     * property handlers - never <code>null</code>
     */
    public Vector getAllPropertySources() {
        Vector v = new Vector();
        getAllPropertySources(v);
        return v;
    }
    
    
    /**
     * Recursively adds all components that have a property handler
     * defined to <code>aList</code>
     * 
     * @param aList the list to add components with property
     * handlers to
     */
    public void getAllPropertySources(Vector aList) {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
    
            // A component is added before its descendants, so parents precede children in the
            // list.
            if(lc.hasPropertyHandler()) {
                aList.add(lc);
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().getAllPropertySources(aList);
            }
            else if(lc.hasPopup()) {
                lc.getPopupContainer().getAllPropertySources(aList);
            }
        }
    }

    /**
     * Gets all components (and their recursively
     * contained subcomponents) that have an
     * event handler defined.
     * 
     * @return a vector of components with
     * event handlers - never <code>null</code>
     */
    public Vector getAllEventSources() {
        Vector v = new Vector();
        getAllEventSources(v);
        return v;
    }
    
    
    /**
     * Recursively adds all components that have an event handler
     * defined to <code>aList</code>
     * 
     * @param aList the list to add components with event
     * handlers to
     */
    public void getAllEventSources(Vector aList) {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
    
            // A component is added before its descendants, so parents precede children in the
            // list.
            if(lc.hasEventHandler()) {
                aList.add(lc);
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().getAllEventSources(aList);
            }
            else if(lc.hasPopup()) {
                lc.getPopupContainer().getAllEventSources(aList);
            }
        }
    }

    public void fillNextNullLayout() {
        // Search parent containers for null layout
        ContainerData parent = this.getParentContainer();
        
        // The search starts at the parent, so this container's own layout is never refilled here.
        while(parent != null && ! parent.hasNullLayout()) {
            parent = parent.getParentContainer();
        }
        
        // Nothing is refilled when no ancestor has a null layout.
        if(parent == null || ! parent.hasNullLayout()) return;
        
        parent.fillContainer();
    }
    
    /**
     * Adds all components to their layoutComponent.
     */
    public void fillContainer() {
        // A container without a layout component has no Swing container to fill, so this silently
        // does nothing.
        if(layoutComponent == null) return;
        
        Container container = (Container)layoutComponent.getComponent();
        
        // Old children are removed before the layout is set and the children are re-added.
        // Components end up in the order of theComponents.
        container.removeAll();
        container.setLayout(theLayout);

        Iterator ii = theComponents.iterator();

        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            lc.addToContainer(container);
        }
    }

    /**
     * Adds all components to the given container.
     * 
     * @param aContainer will be used instead of getLayoutComponent().getComponent();
     */
    public void fillContainer(Container aContainer) {
        // Same steps as fillContainer(), but aContainer must not be null.
        aContainer.removeAll();
        aContainer.setLayout(theLayout);

        Iterator ii = theComponents.iterator();

        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            lc.addToContainer(aContainer);
        }
    }
    
    /**
     * Recursively determines the total number of components.
     * 
     * @param aCount the count so far
     * @return the number of countable components
     */
    public int getComponentCount(int aCount) {
        // The running count is passed in and returned so that recursion can accumulate into one
        // total. Entries whose getComponent() is null are not counted.
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            if(lc.getComponent() != null) aCount++;
            
            if(lc.hasPopup()) {
                // Count the popup as well
                aCount++;
                aCount = lc.getPopupContainer().getComponentCount(aCount);
            }
            
            if(lc.isLayoutContainer()) {
                aCount = lc.getLayoutContainer().getComponentCount(aCount);
            }
        }
        
        return aCount;
    }
    
    /**
     * Counts direct children only, with no recursion and no popups.
     */
    public int getComponentCount() {
        return theComponents.size();
    }
    
    public void activate() {
        // The current container is set first. getPseudoBorderSize() checks it to decide whether to
        // compute a size.
        gui.currentContainer = this;
        gui.thePanel.setNewLayout(this);
    }
    
    public void storeTabs() {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            // A tabbed pane stores its tabs, and its contents are then traversed like any other
            // layout container.
            if(lc.isTabbedPane() && lc.isLayoutContainer()) {
                ((TabbedPaneContainer)lc.getLayoutContainer()).storeAllTabs();
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().storeTabs();
            }
        }
    }
    
    public void recallTabs() {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            // A tabbed pane recalls its tabs, and its contents are then traversed like any other
            // layout container.
            if(lc.isTabbedPane() && lc.isLayoutContainer()) {
                ((TabbedPaneContainer)lc.getLayoutContainer()).recallAllTabs();
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().recallTabs();
            }
        }
    }
    
    /**
     * Recursively updates the system icons of all components below
     * this container, including popup menus.
     */
    public void updateSystemIcons() {
        Iterator ii = theComponents.iterator();
        ComponentData lc;
        
        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            lc.updateSystemIcons();
            
            // Here a popup takes precedence over a layout container, the reverse of the other
            // traversals.
            if(lc.hasPopup()) {
                lc.getPopupContainer().updateSystemIcons();
            }
            else if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().updateSystemIcons();
            }
        }
    }

    public void updateProperties() {
        // the top container updates its border titles and its own properties first
        if(this.isTopContainer()) {
            gui.currentLayout.getBorderData().updateBorderTitlesFromPF();
            layoutComponent.updateProperties();
        }

        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            lc.updateProperties();
        }
    }
    
    /**
     * Recursively updates the focus traversal policy.
     */
    public void updateFocusTraversalPolicy() {
        if(focusTraversalPolicy != null) {
            focusTraversalPolicy.updateFTPComponents(this);
            
            // An emptied policy is dropped so that hasFTP() reports false.
            if(focusTraversalPolicy.isEmpty()) focusTraversalPolicy = null;
        }
        
        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().updateFocusTraversalPolicy();
            }
        }
    }
    
    /**
     * If this container has a layoutComponent, its name will be returned;
     * otherwise the class name for this container's kind.
     *
     * @return the name 
     */
    public String getName() {
        // Falls back to the class name for this kind when there is no layout component.
        if(layoutComponent != null) return layoutComponent.getName();
        
        return ComponentFactory.getClassName(kind);
    }
    
    public String getQuotedName() {
        if(layoutComponent != null) {
            return layoutComponent.getQuotedName();
        }
        
        // Without a layout component, the fallback name is wrapped in double quotes.
        return "\"" + getName() + "\"";
    }
    
    /**
     * Gets the parent container.
     * 
     * @return the parent container
     */
    public ContainerData getParentContainer() {
    	// Requires a layout component. Unlike getName(), there is no null check here.
    	return layoutComponent.getParentContainer();
    }

    public void setParentContainer(ContainerData aParent) {
    	layoutComponent.setParentContainer(aParent);
    }
    
    public int getRowCount() {
        // Rows come from ygrid and columns from xgrid. Each grid must be set before it is queried.
        return this.ygrid.length;
    }
    
    public int getColumnCount() {
        return this.xgrid.length;
    }
    
    public String getDescription() {
        if(layoutComponent != null) return layoutComponent.getDescription();
        
        return ComponentFactory.getClassName(kind);
    }

    /**
     * Get a pretty, human-readable equivalent for the container kind.
     * @return the name
     */
    public String getHumanName() {
        return ComponentFactory.getHumanName(kind);
    }

    public void printComponentProperties() {
        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            lc.printComponentProperties();
            
            if(lc.isLayoutContainer()) {
            	lc.getLayoutContainer().printComponentProperties();
            }
        }
    }

    public void printComponentsInfo(int indent) {
        if(theComponents.isEmpty()) {
            System.out.println("- EMPTY -");
            
            return;
        }
        
        String indy = "";

        for(int i = 0; i < indent; i++) {
            indy += " ";
        }

        System.out.println(indy + this + ":");

        Iterator ii = theComponents.iterator();
        ComponentData lc;
        Component c;
        Dimension prf, min;
        
        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            // Every child must have a component, because sizes are read from it without a null
            // check.
            c = lc.getComponent();
            prf = c.getPreferredSize();
            min = c.getMinimumSize();
            
            if(this.hasGrid()) {
                // Prints the cell's grid values, indexed by the child's column and row.
                System.out.println("  " + indy + lc + ", cell: " + this.xgrid[lc.getColumn()] + ", " + this.ygrid[lc.getRow()]
                	+ ", size: w=" + c.getWidth() + ", h=" + c.getHeight() 
                	+ ", pref: w=" + prf.width + ", h=" + prf.height
                	+ ", min: w=" + min.width + ", h=" + min.height);
            }
            else {
                System.out.println("  " + indy + lc + ", size: w=" + c.getWidth() + ", h=" + c.getHeight() 
                    + ", pref: w=" + prf.width + ", h=" + prf.height
                    + ", min: w=" + min.width + ", h=" + min.height);
            }

            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().printComponentsInfo(indent + 2);
            }
        }
    }

    public void printComponents(String description) {
        System.out.println("\nComponents of: " + this.getLayoutComponent() + " (" + description + ")");
        
        if(theComponents.isEmpty()) {
            System.out.println("- EMPTY -");
            
            return;
        }

        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            
            System.out.println("  " + lc + ", listeners="
                + (lc.getListeners() == null ? "null" : String.valueOf(lc.getListeners().size())));
        }
    }
    
    public void dump() {
        System.out.println("\nComponents of: " + this.getLayoutComponent() + ":");

        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();

            System.out.println("  " + lc.getLayoutCell() + " " + lc);
        }
    }
    
    public void printSizes(int indent) {
        String indy = "";
        
        for(int i = 0; i < indent; i++) {
            indy += " ";
        }

        System.out.println(indy + this + ":");
        Container cont = null;
        
        // The top container reports the GUI's panel rather than its own container.
        if(this.isTopContainer()) cont = gui.thePanel;
        else cont = this.getContainer();

    	System.out.println(indy + " min=" + GUI.p(cont.getMinimumSize())
    		+ "  pref=" + GUI.p(cont.getPreferredSize())
    		+ "  size=" + GUI.p(cont.getSize()));

        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            
            if(lc.isContainer()) {
                lc.getLayoutContainer().printSizes(indent + 2);
            }
        }
    }

    public void printComponents(int indent) {
        if(theComponents.isEmpty()) {
            System.out.println(this + "  - EMPTY -");
            
            return;
        }
        
        String indy = "";
        
        for(int i = 0; i < indent; i++) {
            indy += " ";
        }

        System.out.println(indy + this + ":");
        Iterator ii = theComponents.iterator();
        ComponentData lc;
        Component c;
        
        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            c = lc.getComponent();
        	System.out.println("  " + indy + lc + " , isVisible="
        		+ c.isVisible() + ", isDisplayable=" + c.isDisplayable() 
                + ", isEnabled=" + c.isEnabled()
                + ", class=" + c.getClass().getName());
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().printComponents(indent + 2);
            }
        }
    }

    public void printContainers() {
        if(theComponents.isEmpty()) {
            System.out.println("- EMPTY -");
            
            return;
        }
        
        System.out.println(this + ".printContainers:");
        
        Iterator ii = theComponents.iterator();
        ComponentData lc;
        
        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            
            if(lc.isLayoutContainer()) System.out.println("  " + lc.getLayoutContainer());
        }
    }

    public void printLayout() {
        Utilities.printIntArray(xgrid, "xgrid");
        Utilities.printIntArray(ygrid, "ygrid");
        // xabs and yabs are refreshed from the grids before they are printed.
        refreshGrid();
        Utilities.printIntArray(xabs, "xabs");
        Utilities.printIntArray(yabs, "yabs");
    }
    
    public RadiFocusTraversalPolicy getFocusTraversalPolicy() {
        // Normalizes an empty policy to null before returning it, so callers get either null or a
        // non-empty policy.
        if(focusTraversalPolicy != null && focusTraversalPolicy.isEmpty()) {
            focusTraversalPolicy = null;
        }
        
        return focusTraversalPolicy;
    }

    public boolean hasControllerDefinition() {
        return false;
    }
    
    public boolean hasFTP() {
        if(focusTraversalPolicy != null) return true;
        
        return false;
    }
    
    public void setFocusTraversalPolicy(RadiFocusTraversalPolicy aFTP) {
        focusTraversalPolicy = aFTP;
    }

    public String toString() {
        String s = super.toString();
        // Keeps only the "@hash" part of Object.toString(), since the short class name is
        // prepended below. layoutComponent must be non-null.
        s = s.substring(s.indexOf("@"));
        
        return Utilities.getShortClassName(getClass()) + s + "["
            + "component=" + this.getLayoutComponent().getIdentifier()
            + ",size=" + (theComponents == null ? "0" : String.valueOf(theComponents.size()))
            + ",grid=" + (ygrid == null ? "0" : String.valueOf(ygrid.length)) + "x" + (xgrid == null ? "0" : String.valueOf(xgrid.length)) + "]";
    }
    
    public int compareTo(Object o) {
        // Null and foreign objects sort after this container. Containers are otherwise ordered by
        // name.
        if(o == null) return -1;
        if(! (o instanceof ContainerData)) return -1;
        ContainerData other = (ContainerData)o;
        
        return getName().compareTo(other.getName());
    }

    /**
     * Kind of delegating method for ComponentData.isInnerClass();
     * 
     * @return boolean, whether the contained component is an inner class or not
     */
    public boolean isInnerClass() {
        if(layoutComponent == null) return false;
        
        return layoutComponent.isInnerClass();
    }
    
    /**
     * Inner classes need a little more info than a string.<br>
     * This method delegates a call to the ComponentData contained
     * in this ContainerData.
     * 
     * @return the InnerClassData object
     */
    public InnerClassData getInnerClassData() {
        if(layoutComponent == null) return null;
        
        return layoutComponent.getInnerClassData();
    }

    public void setInnerClassData(InnerClassData data) {
        if(layoutComponent == null) return;

        layoutComponent.setInnerClassData(data);
    }

    /**
     * Recursively renames the component handlers of inner classes.
     * 
     * @param aTopContainer the top container
     * @param aBeanContainer the bean container
     * @param anOldName the old inner class portion of FTPKeys to replace
     * @param aNewName the new inner class portion of FTPKeys
     */
    public void innerClassNameChanged(ContainerData aTopContainer, ContainerData aBeanContainer, String anOldName, String aNewName) {
        Iterator ii = getLayoutComponents().iterator();
        String ftpKey, oldKey;

        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();

            ftpKey = lc.getFTPKey();
            // The FTP key already holds the new name, so the old key is rebuilt by swapping the
            // new name back. replaceAll reads aNewName as a regular expression.
            oldKey = ftpKey.replaceAll(aNewName, anOldName);
            // Controllers and handlers are updated from the old key to the new one in both the top
            // container and the bean container.
            aTopContainer.updateControllers(ftpKey, oldKey);
            aTopContainer.updateHandlers(ftpKey, oldKey);
            aBeanContainer.updateHandlers(ftpKey, oldKey);

            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().innerClassNameChanged(aTopContainer, aBeanContainer, anOldName, aNewName);
            }
            else if(lc.hasPopup()) {
                lc.getPopupContainer().innerClassNameChanged(aTopContainer, aBeanContainer, anOldName, aNewName);
            }
        }
    }
    
    /**
     * Orders rectangles in reading order: top-to-bottom by row, then left-to-right within a row.
     * Two rectangles share a row when either one's top or bottom edge falls inside the other's
     * vertical span. For example (x=10, y=0, h=30) against (x=50, y=20, h=30): the first's bottom
     * edge, 30, lies in 20..50, so they share a row and 10 < 50 gives -1.
     */
    class SortableLocation implements Comparable {
        private Rectangle r;

        SortableLocation(Rectangle aLocation) {
            r = aLocation;
        }

        public boolean equals(Object o) {
            if(o == null) return false;
            if(! (o instanceof SortableLocation)) return false;

            return r.equals(((SortableLocation)o).r);
        }

        public int compareTo(Object o) {
            if(o == null) return 1;
            if(! (o instanceof SortableLocation)) return 1;

            SortableLocation other = (SortableLocation)o;

            // Only an identical x and y yields 0, while equals compares the whole rectangle,
            // including its size.
            if(r.x == other.r.x && r.y == other.r.y) return 0;
            // Strictly above and strictly left sorts first without the row-overlap test.
            if(r.x < other.r.x && r.y < other.r.y) return -1;

            // This top edge lies inside the other's vertical span.
            boolean sameRow = r.y >= other.r.y && r.y <= other.r.y + other.r.height;

            if(! sameRow) {
                // This bottom edge lies inside the other's vertical span.
                sameRow = r.y + r.height >= other.r.y && r.y + r.height <= other.r.y
                    + other.r.height;
            }

            if(! sameRow) {
                // The other's top edge lies inside this vertical span. This catches a taller
                // rectangle that encloses the other.
                sameRow = other.r.y >= r.y && other.r.y <= r.y + r.height;
            }

            if(! sameRow) {
                // The other's bottom edge lies inside this vertical span.
                sameRow = other.r.y + other.r.height >= r.y && other.r.y + other.r.height <= r.y + r.height;
            }

            if(sameRow) {
                if(r.x < other.r.x) return -1;

                return 1;
            }

            // Rows do not overlap, so vertical position alone decides.
            if(r.y < other.r.y) return -1;

            return 1;
        }
    }
    
    public Dimension getPseudoBorderSize() {
        if(pseudoBorderSize == null) {
            // The size is computed lazily, and only while this container is the GUI's current one.
            // Otherwise null is returned and nothing is cached.
            if(! gui.currentContainer.equals(this)) return null;
            Dimension d = theLayout.preferredLayoutSize(gui.thePanel);
            // Adds 4 to each dimension of the panel's preferred layout size, so 200x100 becomes
            // 204x104. The value stays cached until setPseudoBorderSize replaces it.
            pseudoBorderSize = new Dimension(d.width + 4, d.height + 4);
        }
        
        return pseudoBorderSize;
    }
    
    public int getSizeMode() {
        return sizeMode;
    }

    public void setPseudoBorderSize(Dimension aDim) {
        pseudoBorderSize = aDim;
    }
    
    public void setSizeMode(int aSizeMode) {
        sizeMode = aSizeMode;
    }
    
}
