/*
 * Shows a tabbed pane's child components as the tabs of one JTabbedPane. The theComponents list
 * sets the tab order, and fillContainer rebuilds every tab from that list. lastSelectedIndex and
 * the cached displayedComponent track the chosen tab; selection, removal, paste and rearranging
 * keep them in step, and fillContainer clamps the index and reapplies it. Cell, span and point
 * lookups all resolve to the single displayed component. Per-tab decorations live in tabData and
 * are reapplied after each rebuild. Selection changes that must be undoable are recorded as a
 * "selectedComponent" property change on the pane's component data.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * For the TabbedPane all child components are part of the same container.
 */
public class TabbedPaneContainer extends ContainerData {
    // index of the tab selected when the container is filled
    private int lastSelectedIndex = 0;

    /**
     * Per-tab decorations that fillContainer reapplies after rebuilding the tabs; removeTab drops
     * the entry at the removed position so positions stay aligned; null means nothing is
     * reapplied.
     */
    private TabData tabData;
    /**
     * Snapshot taken by storeAllTabs and consumed by recallAllTabs; null means there is nothing to
     * recall.
     */
    private StoredTab[] storedTabs;
    /**
     * Cached displayed tab; null until getDisplayedComponent resolves it from the pane's selected
     * Swing component.
     */
    private ComponentData displayedComponent;

    TabbedPaneContainer(ComponentData lc, GUI gui) {
        super(lc, gui);
    }

    TabbedPaneContainer(DataInputStream in, ComponentData lc, GUI gui)
            throws IOException {
        super(in, lc, gui);

        // Captures the tab decorations of the pane as the superclass constructor left it after
        // reading the stream.
        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();
        tabData = new TabData(tb);
    }

    public TabbedPaneContainer(GUI gui, Vector components,
            ComponentData lc, HashMap linkedRows, HashMap linkedColumns,
            int[] xgrid, int[] ygrid, int[] xweight, int[] yweight,
            int[] xusage, int[] yusage, int sizeMode,
            Dimension pseudoBorderSize, int kind, int lastSelectedIndex,
            RadiFocusTraversalPolicy policy, int copyFlag, TabData tabData) {
        super(gui, components, lc, linkedRows, linkedColumns, xgrid, ygrid,
                xweight, yweight, xusage, yusage, sizeMode, pseudoBorderSize,
                kind, policy, copyFlag);

        this.lastSelectedIndex = lastSelectedIndex;

        // Takes tabData.copy() rather than the passed object, so the new container does not share
        // tab data with the source.
        if(tabData != null)
            setTabData(tabData.copy());

        // Runs last because fillContainer reads both lastSelectedIndex and tabData.
        fillContainer();
    }

    public ContainerData copy(ComponentData lc, int copyFlag) {
        // Passes the current lastSelectedIndex and tabData, so the copy opens on the same tab with
        // the same decorations.
        return new TabbedPaneContainer(
            gui, theComponents, lc, linkedRows, linkedColumns,
            xgrid, ygrid, xweight, yweight, xusage, yusage,
            sizeMode, pseudoBorderSize, kind, lastSelectedIndex,
            focusTraversalPolicy, copyFlag, tabData
        );
    }

    /**
     * A focus order can be defined only when the displayed tab is a layout container holding at
     * least one component; an empty pane or a plain component gives false.
     */
    public boolean canDefineFTP() {
        // just check whether the displayed component contains something
        ComponentData lc = getDisplayedComponent();

        if(lc == null)
            return false;

        if(lc.isLayoutContainer()
                && !lc.getLayoutContainer().getLayoutComponents().isEmpty())
            return true;

        return false;
    }

    /**
     * Delegates to the displayed tab's container; returns null when no tab is displayed or the tab
     * is not a layout container.
     */
    public RadiFocusTraversalPolicy getFocusTraversalPolicy() {
        ComponentData lc = getDisplayedComponent();

        if(lc != null && lc.isLayoutContainer())
            return lc.getLayoutContainer().getFocusTraversalPolicy();

        return null;
    }

    /**
     * Silently does nothing when there is no displayed layout container.
     */
    public void setFocusTraversalPolicy(RadiFocusTraversalPolicy policy) {
        ComponentData lc = getDisplayedComponent();

        if(lc != null && lc.isLayoutContainer())
            lc.getLayoutContainer().setFocusTraversalPolicy(policy);
    }

    /**
     * Collects the child containers of all tabs in tab order, skipping menus.
     */
    public Vector getContainers() {
        Vector v = new Vector();

        for(Iterator ii = theComponents.iterator(); ii.hasNext();) {
            ComponentData lc = (ComponentData) ii.next();

            if(lc.isLayoutContainer() && !lc.isMenu())
                v.add(lc.getLayoutContainer());
        }

        return v;
    }

    /**
     * Linear search by name returning the first match or null; getDisplayedComponent relies on
     * Swing component names matching these names.
     */
    private ComponentData findLayoutComponent(String name) {
        for(Iterator ii = theComponents.iterator(); ii.hasNext();) {
            ComponentData lc = (ComponentData) ii.next();

            if(lc.getName().equals(name))
                return lc;
        }

        return null;
    }

    /**
     * For a TabbedPaneContainer, this always returns the currently displayed
     * component, independent of cell.
     */
    public ComponentData getComponentDataAt(CellData cell) {
        return getDisplayedComponent(); // current component is always the only one
    }

    /**
     * Returns early if lc is already shown. Otherwise it rebuilds the tabs, records the selection
     * as a property change, then refreshes the canvas, the undo manager and the panel info.
     */
    public void displayComponent(ComponentData lc) {
        if(lc.equals(getDisplayedComponent()))
            return;

        fillContainer();

        // fake undoable property change
        layoutComponent.changeProperty("selectedComponent", Component.class, lc.getName());

        // update canvas
        gui.gridChanged(true);

        gui.undoManager.displayTab();

        gui.setPanelInfo();
    }

    /**
     * The boolean is never read; it only sets the cache and switches the GUI to this container,
     * with no rebuild and no property change.
     */
    public void displayComponent(ComponentData lc, boolean ignored) {
        displayedComponent = lc;

        gui.changeContainer(this);
    }

    public ComponentData findSpanComponent(int row, int col) {
        return getDisplayedComponent();
    }

    /**
     * The layout argument is not used: the grid is replaced by one cell (xgrid and ygrid of length
     * 1) because only one tab shows at a time, and the displayed component is resolved after the
     * rebuild.
     */
    public void setNewLayout(NewLayout layout) {
        fillContainer();

        displayedComponent = getDisplayedComponent();

        xgrid = new int[1];
        ygrid = new int[1];
        theLayout = new NewLayout(xgrid, ygrid, this);

        activate();

        // An empty tabbed pane has no tab to show.
        if(displayedComponent != null)
            displayedComponent.addToNLPanel();
    }

    public TabData getTabData() {
        return tabData;
    }

    public void setTabData(TabData td) {
        tabData = td;
    }

    /**
     * Appends lc to the list and as the last Swing tab, then selects it through the property
     * change. lastSelectedIndex is left unchanged here.
     */
    public void addLayoutComponent(ComponentData lc) {
        theComponents.add(lc);
        lc.setParentContainer(this);
        lc.setDefaults();

        if(lc.hasPopup())
            gui.updatePopup(lc, this);

        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();
        tb.addTab(lc.getName(), lc.getComponent());

        // select the component just added
        selectTab(lc);
    }

    /**
     * Just replace lc in theComponents and reset displayedComponent to
     * replacement.
     */
    public void replaceComponent(ComponentData lc, ComponentData replacement) {
        // lc must be in theComponents, since indexOf gives -1 otherwise and Vector.remove(-1)
        // throws. Only the list and the cache change; the Swing tabs are not touched.
        int index = theComponents.indexOf(lc);

        theComponents.remove(index);
        theComponents.add(index, replacement);
        replacement.setParentContainer(this);
        replacement.setDefaults();

        displayedComponent = replacement;
    }

    /**
     * For debugging.
     */
    public static void printTabs(JTabbedPane tb) {
        // Prints the titles in tab order, separated by two spaces.
        System.out.print("Tabs: ");

        for(int i = 0; i < tb.getTabCount(); ++i)
            System.out.print(tb.getTitleAt(i) + "  ");

        System.out.println();
    }

    /**
     * For debugging.
     */
    public Vector getTabTitles() {
        Vector v = new Vector();

        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();

        for(int i = 0; i < tb.getTabCount(); ++i)
            v.add(tb.getTitleAt(i));

        return v;
    }

    /**
     * Returns the cache if it is set. On an empty container it returns null. Otherwise it looks up
     * the pane's selected Swing component by its name and caches the match, which can be null when
     * no name matches.
     */
    public ComponentData getDisplayedComponent() {
        if(displayedComponent != null)
            return displayedComponent;

        if(isEmpty())
            return null;

        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();
        Component c = tb.getSelectedComponent();

        System.out.println(this + ", c=" + c + ", index="
            + tb.getSelectedIndex());

        displayedComponent = findLayoutComponent(c.getName());

        return displayedComponent;
    }

    /**
     * Always a one-element vector, whose element is null when nothing is displayed.
     */
    public Vector getDisplayedComponents() {
        Vector v = new Vector();

        v.add(getDisplayedComponent());

        return v;
    }

    /**
     * checkBeforePaste() and createNewName() are called for each component,
     * fillContainer() once afterwards.
     */
    public boolean pasteComponents(Vector v, HashSet changedURLs,
            CellData firstCell, LayoutData srcLayout, LayoutData destLayout) {
        // v must not be empty, because get(0) throws otherwise. Each component is checked,
        // reparented and renamed before it is appended, so it gets a name unique within this
        // container. Any popup is reparented and notified as well. The method always returns true.
        ComponentData lc = (ComponentData) v.get(0);
        ComponentData lastPastedComponent = null;

        for(Iterator ii = v.iterator(); ii.hasNext();) {
            lc = (ComponentData) ii.next();

            lc.checkBeforePaste(srcLayout, destLayout, this);
            lc.setParentContainer(this);
            lc.createNewName(this);

            theComponents.add(lc);
            lc.setDefaults();

            lc.pasted(changedURLs, srcLayout, destLayout, true);

            lastPastedComponent = lc;

            if(lc.hasPopup()) {
                ContainerData popup = lc.getPopupContainer();
                popup.setParentContainer(this);

                popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
            }
        }

        // Rebuilds the tabs once after every component has been added, instead of once per
        // component.
        fillContainer();
        updateProperties();

        // The last pasted component becomes the selected tab.
        selectTab(lastPastedComponent);

        return true;
    }

    /**
     * Snapshots the look of every tab. When the pane has no children it returns early and leaves
     * any earlier snapshot in place.
     */
    public void storeAllTabs() {
        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();

        if(tb.getComponentCount() == 0)
            return;

        storedTabs = new StoredTab[tb.getTabCount()];

        for(int i = 0; i < storedTabs.length; ++i)
            storedTabs[i] = new StoredTab(tb, i);
    }

    /**
     * Writes the snapshot back by position, so the pane needs at least as many tabs as were
     * stored. It then re-reads tabData and clears the snapshot, so a second call does nothing.
     */
    public void recallAllTabs() {
        if(storedTabs == null)
            return;

        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();

        for(int i = 0; i < storedTabs.length; ++i)
            storedTabs[i].setTab(tb, i);

        tabData = new TabData(tb);

        storedTabs = null;
    }

    /**
     * order[i] is the old index of the tab that moves to position i. For example, with tabs A,B,C
     * and order {2,0,1} the result is C,A,B, and a selected index 0 (A) becomes 1. The snapshot
     * assumes theComponents matches the pane's tab order.
     */
    public void rearrangeTabs(int[] order) {
        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();

        HashMap tabs = new HashMap();

        int index = 0;

        // store all tabs
        for(Iterator ii = theComponents.iterator(); ii.hasNext();) {
            ComponentData lc = (ComponentData) ii.next();

            tabs.put(lc, new OneTab(tb, index++));
        }

        Vector v = new Vector();

        boolean indexUpdated = false;

        for(int i = 0; i < order.length; ++i) {
            ComponentData lc = (ComponentData) theComponents.get(order[i]);
            v.add(lc);

            // Only the first match in order updates the index; if the selected tab is missing from
            // order, the index keeps its old value.
            if(!indexUpdated && lastSelectedIndex == order[i]) {
                lastSelectedIndex = i;
                indexUpdated = true;
            }
        }

        theComponents = v;

        index = 0;

        // restore all tabs in new order
        for(Iterator ii = theComponents.iterator(); ii.hasNext();) {
            ComponentData lc = (ComponentData) ii.next();
            OneTab tab = (OneTab) tabs.get(lc);

            tab.setTab(tb, index++);
        }

        tabData = new TabData(tb);

        fillContainer();
    }

    /**
     * Ignores null and selects only through the recorded property change; lastSelectedIndex is not
     * touched here.
     */
    private void selectTab(ComponentData lc) {
        if(lc == null)
            return;

        // fake undoable property change
        layoutComponent.changeProperty("selectedComponent", Component.class, lc.getName());
    }

    /**
     * Selects directly on the Swing pane, with no undo record, and syncs lastSelectedIndex and the
     * cache. An unknown name does nothing.
     */
    public void selectTab(String name) {
        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();

        for(Iterator ii = theComponents.iterator(); ii.hasNext();) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.getName().equals(name)) {
                tb.setSelectedComponent(lc.getComponent());
                lastSelectedIndex = tb.getSelectedIndex();
                displayedComponent = lc;
                
                return;
            }
        }
    }

    /**
     * Selects the tab at lastSelectedIndex and returns its component; returns null when the index
     * is outside the list.
     */
    public ComponentData updateSelectedTab() {
        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();

        int index = 0;

        for(Iterator ii = theComponents.iterator(); ii.hasNext();) {
            ComponentData lc = (ComponentData) ii.next();

            if(index == lastSelectedIndex) {
                tb.setSelectedComponent(lc.getComponent());
                return lc;
            }

            ++index;
        }

        return null;
    }

    /**
     * Compares the pane's selection with lc's Swing component; returns false when nothing is
     * selected.
     */
    public boolean isComponentSelected(ComponentData lc) {
        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();

        if(tb.getSelectedComponent() == null)
            return false;

        return tb.getSelectedComponent().equals(lc.getComponent());
    }

    /**
     * Finds the tab by name and remembers the tab before it, which is used as the fallback
     * selection.
     */
    public void removeTab(String name) {
        ComponentData toRemove = null;
        ComponentData previous = null;

        int index = 0;
        boolean decIndex = false;

        for(Iterator ii = theComponents.iterator(); ii.hasNext();) {
            ComponentData lc = (ComponentData) ii.next();

            if(lc.getName().equals(name)) {
                toRemove = lc;

                // Strictly less: removing tab 1 while tab 3 is selected makes the index 2, so the
                // same tab stays selected. Removing the selected tab itself keeps the index, and
                // fillContainer clamps it if it was the last tab.
                decIndex = index < lastSelectedIndex;

                break;
            }

            previous = lc;

            ++index;
        }

        if(toRemove == null)
            return;

        if(tabData != null)
            tabData.removeTab(index);

        // Evaluated before removal, while the pane still contains the tab it may resolve from.
        boolean displayedComponentRemoved = toRemove.equals(getDisplayedComponent());

        super.removeLayoutComponent(toRemove, true);

        // update 'index'
        if(decIndex)
            --lastSelectedIndex;

        fillContainer();

        // select the previous tab (or the first one)
        if(displayedComponentRemoved) {
            String selectedName = null;

            if(previous != null)
                selectedName = previous.getName();
            else if(!theComponents.isEmpty())
                selectedName = ((ComponentData) theComponents.get(0)).getName();

            // An empty container has no tab to select, so the property and the cache are cleared.
            if(selectedName == null) {
                layoutComponent.removeProperty("selectedComponent");
                displayedComponent = null;
            } else
                // fake undoable property change
                layoutComponent.changeProperty("selectedComponent", Component.class, selectedName);
        }

        // Unlike the private overload, this refreshes the canvas and records a tab-removal undo
        // step.
        gui.gridChanged(true);

        gui.undoManager.removeTab();
    }

    /**
     * Does nothing if 'lc' belongs to another container.
     * <br>
     * The lc may be the current component, but it may also be some other one.
     */
    public void removeLayoutComponent(ComponentData lc, boolean removeFromComponentNames) {
        // Delegates for members only; lc can be any tab, not just the displayed one.
        if(!theComponents.contains(lc))
            return;

        removeTab(lc, removeFromComponentNames);
    }

    /**
     * Matches by equality instead of name and does not refresh the canvas or the undo manager.
     * When the displayed tab is removed, it also calls selectTab(String), so the index and cache
     * point to the new tab before the property change.
     */
    private void removeTab(ComponentData toRemove, boolean removeFromComponentNames) {
        ComponentData previous = null;

        int index = 0;

        for(Iterator ii = theComponents.iterator(); ii.hasNext();) {
            ComponentData lc = (ComponentData) ii.next();

            if(lc.equals(toRemove))
                break;

            previous = lc;

            ++index;
        }

        if(toRemove == null)
            return;

        if(tabData != null)
            tabData.removeTab(index);

        boolean displayedComponentRemoved = toRemove.equals(getDisplayedComponent());

        super.removeLayoutComponent(toRemove, removeFromComponentNames);

        // update 'index'
        if(index < lastSelectedIndex)
            --lastSelectedIndex;

        fillContainer();

        // select the previous tab (or the first one)
        if(displayedComponentRemoved) {
            String selectedName = null;

            if(previous != null)
                selectedName = previous.getName();
            else if(!theComponents.isEmpty())
                selectedName = ((ComponentData) theComponents.get(0)).getName();

            if(selectedName == null) {
                layoutComponent.removeProperty("selectedComponent");
                displayedComponent = null;
            } else {
                selectTab(selectedName);

                // fake undoable property change
                layoutComponent.changeProperty("selectedComponent", Component.class, selectedName);
            }
        }
    }

    /**
     * Tests the point only against the displayed tab; p must be in the coordinate space of that
     * component's parent, since getBounds is relative to the parent.
     */
    public ComponentData findComponentData(Point p) {
        ComponentData lc = getDisplayedComponent();

        if(lc != null && lc.getComponent().getBounds().contains(p))
            return lc;

        return null;
    }

    /**
     * Does nothing on an empty list, so the pane keeps its old tabs. Otherwise it clamps the index
     * (three tabs with index 5 gives 2), re-adds every component in list order using its name as
     * the title, and then selects.
     */
    public void fillContainer() {
        if(theComponents.isEmpty())
            return;

        if(lastSelectedIndex >= theComponents.size())
            lastSelectedIndex = theComponents.size() - 1;

        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();
        tb.removeAll();

        for(Iterator ii = theComponents.iterator(); ii.hasNext();) {
            ComponentData lc = (ComponentData) ii.next();

            tb.addTab(lc.getName(), lc.getComponent());
        }

        tb.setSelectedIndex(lastSelectedIndex);

        // Rebuilding drops all per-tab decorations, so they are reapplied here.
        if(tabData != null) {
            tabData.updateTabbedPane(tb);
        }

        tb.validate();
    }

    /**
     * True when the pane's child count differs from the list size, for example before a rebuild.
     */
    public boolean isOpened() {
        JTabbedPane tb = (JTabbedPane) layoutComponent.getComponent();

        if(tb.getComponentCount() != theComponents.size())
            return true;

        return false;
    }

    public String isPasteOK(Vector components) {
        return pasteOK(components);
    }

    /**
     * Returns the first matching rejection message in this fixed order; null means the components
     * may be pasted.
     */
    public static String pasteOK(Vector components) {
        if(componentsContainMenu(components))
            return "Menu not accepted by TabbedPane.";

        if(componentsContainMenuItem(components))
            return "MenuItem not accepted by TabbedPane.";

        if(componentsContainMenuSeparator(components))
            return "PopupMenu.Separator not accepted by TabbedPane.";

        if(componentsContainInternalFrame(components))
            return "InternalFrame not accepted by TabbedPane.";

        if(componentsContainTextPane(components))
            return "You can paste a TextPane only to a ScrollPane.";

        if(componentsContainEditorPane(components))
            return "You can paste an EditorPane only to a ScrollPane.";

        if(componentsContainMover(components))
            return "For a Mover to have any effect, you must paste it\nto a Toolbar or Panel inside a LayeredPane.";

        if(componentsContainToolBarSeparator(components))
            return "You can paste a ToolBar.Separator only to a ToolBar.";

        if(componentsContainSpacer(components))
            return "You can paste a Spacer only to a ToolBar.";

        return null;
    }

    /**
     * Copies eight per-tab attributes verbatim so rearrangeTabs can reapply them at another
     * position.
     */
    class OneTab {
        String title;
        String tip;
        Icon icon;
        Icon disabledIcon;
        Color background;
        Color foreground;
        int mnemonic;
        int displayedMnemonicIndex;

        OneTab(JTabbedPane tb, int index) {
            title = tb.getTitleAt(index);
            tip = tb.getToolTipTextAt(index);
            icon = tb.getIconAt(index);
            disabledIcon = tb.getDisabledIconAt(index);
            background = tb.getBackgroundAt(index);
            foreground = tb.getForegroundAt(index);
            mnemonic = tb.getMnemonicAt(index);
            displayedMnemonicIndex = tb.getDisplayedMnemonicIndexAt(index);
        }

        void setTab(JTabbedPane tb, int index) {
            tb.setTitleAt(index, title);
            tb.setToolTipTextAt(index, tip);
            tb.setIconAt(index, icon);
            tb.setDisabledIconAt(index, disabledIcon);
            tb.setBackgroundAt(index, background);
            tb.setForegroundAt(index, foreground);
            tb.setMnemonicAt(index, mnemonic);
            tb.setDisplayedMnemonicIndexAt(index, displayedMnemonicIndex);
        }
    }

    /**
     * Unlike OneTab, colors equal to the pane's own are stored as null and restored as the pane's
     * current color. Tabs that followed the pane's default keep following it after a recall, even
     * if the pane color changed in between.
     */
    class StoredTab {
        String title;
        String tip;
        Icon icon;
        Icon disabledIcon;
        Color background;
        Color foreground;
        int mnemonic;
        int displayedMnemonicIndex;

        StoredTab(JTabbedPane tb, int index) {
            title = tb.getTitleAt(index);
            tip = tb.getToolTipTextAt(index);
            icon = tb.getIconAt(index);
            disabledIcon = tb.getDisabledIconAt(index);

            if(tb.getBackgroundAt(index).equals(tb.getBackground()))
                background = null; // we must avoid restoring background if it is default
            else
                background = tb.getBackgroundAt(index);

            if(tb.getForegroundAt(index).equals(tb.getForeground()))
                foreground = null; // we must avoid restoring foreground if it is default
            else
                foreground = tb.getForegroundAt(index);

            mnemonic = tb.getMnemonicAt(index);
            displayedMnemonicIndex = tb.getDisplayedMnemonicIndexAt(index);
        }

        void setTab(JTabbedPane tb, int index) {
            tb.setTitleAt(index, title);
            tb.setToolTipTextAt(index, tip);
            tb.setIconAt(index, icon);
            tb.setDisabledIconAt(index, disabledIcon);

            if(background != null)
                tb.setBackgroundAt(index, background);
            else
                tb.setBackgroundAt(index, tb.getBackground());

            if(foreground != null)
                tb.setForegroundAt(index, foreground);
            else
                tb.setForegroundAt(index, tb.getForeground());

            tb.setMnemonicAt(index, mnemonic);
            tb.setDisplayedMnemonicIndexAt(index, displayedMnemonicIndex);
        }
    }
}
