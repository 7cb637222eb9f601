/*
 * Holds the components placed on a JToolBar in the designer and keeps the list theComponents,
 * their layout cells and the real toolbar in step. Insert, switch and replace rebuild the list and
 * then call setNewLayout, which gives every child its own cell in a single row or column depending
 * on the toolbar's orientation. Add, paste and rearrange instead refill the JToolBar directly from
 * the list. pasteOK decides which components a toolbar accepts and is static so it can be checked
 * without an instance.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JToolBar;

public class ToolBarContainer extends ContainerData {
	ToolBarContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	ToolBarContainer(DataInputStream in, ComponentData lc, GUI gui)
	throws IOException {
		super(in, lc, gui);
	}
	
	public ToolBarContainer(GUI gui, Vector components, ComponentData lc, HashMap linkedRows,
			HashMap linkedColumns, int[] xgrid, int[] ygrid, int[] xweight, int[] yweight, int[] xusage,
			int[] yusage, int sizeMode, Dimension pseudoBorderSize, int kind, RadiFocusTraversalPolicy policy,							
			int copyFlag) {

		super(gui, components, lc, linkedRows, linkedColumns, xgrid, ygrid, xweight, yweight, xusage, yusage,
				sizeMode, pseudoBorderSize, kind, policy, copyFlag);
	}
	
	/**
	 * Builds a new container from this one's components, grids, weights, size mode and focus
	 * policy, with copyFlag passed on to the full constructor.
	 */
	public ContainerData copy(ComponentData lc, int copyFlag) {
		return new ToolBarContainer(gui, theComponents, lc, linkedRows, linkedColumns,
				xgrid, ygrid, xweight, yweight, xusage, yusage, sizeMode, pseudoBorderSize,
				kind, focusTraversalPolicy, copyFlag);
	}
	
	// Collect all containers contained in this toolbar in a Vector and return it
	public Vector getContainers() {
		Vector v = new Vector();

		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Menus are skipped even when they are layout containers.
			if (lc.isLayoutContainer() && !lc.isMenu())
				v.add(lc.getLayoutContainer());
		}
		
		return v;
	}
	
	/**
	 * The layout argument is not used. Each child is anchored "tlbr", and every grid entry is 0.
	 */
	public void setNewLayout(NewLayout layout) {
		ComponentData lc;
		JToolBar tb = (JToolBar)layoutComponent.getComponent();
		
		// Horizontal toolbars get one row with a column per child; vertical toolbars get one
		// column with a row per child, so the cell index follows the list order.
		if (tb.getOrientation() == JToolBar.HORIZONTAL) {
			xgrid = new int[theComponents.size()];
			ygrid = new int[1];
			
			for (int i=0; i<theComponents.size(); i++) {
				lc = (ComponentData)theComponents.get(i);
				
				lc.setLayoutCell(new CellData(0, i, gui));
				lc.setAnchor("tlbr");
				xgrid[i] = 0;
			}
		}
		else {
			xgrid = new int[1];
			ygrid = new int[theComponents.size()];
			
			for (int i=0; i<theComponents.size(); i++) {
				lc = (ComponentData)theComponents.get(i);
				
				lc.setLayoutCell(new CellData(i, 0, gui));
				lc.setAnchor("tlbr");
				ygrid[i] = 0;
			}
		}
		
		// The new layout must exist and be activated before the children are added back to the
		// panel.
		theLayout = new NewLayout(xgrid, ygrid, this);
		
		activate();
		
		for (int i=0; i<theComponents.size(); i++) {
			lc = (ComponentData)theComponents.get(i);
			
			lc.addToNLPanel();
		}
	}
	
	public void insertBefore(ComponentData insertMe, ComponentData current) {
		// If current is not in the list, index ends at the list size and insertMe is appended.
		int index = 0;
		
		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.equals(current))
				break;
			
			index++;
		}
		
		theComponents.add(index, insertMe);
		insertMe.setParentContainer(this);
		
		setNewLayout(null);
	}
	
	/**
	 * If current is not found, index + 1 exceeds the list size and Vector.add throws.
	 */
	public void insertAfter(ComponentData insertMe, ComponentData current) {
		int index = 0;
		
		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.equals(current))
				break;
			
			index++;
		}
		
		theComponents.add(index + 1, insertMe);
		insertMe.setParentContainer(this);
		
		setNewLayout(null);
	}
	
	/**
	 * Swaps the positions of src and dest. If only one of them is present, the other one takes its
	 * slot and the one present disappears.
	 */
	public void switchComponents(ComponentData src, ComponentData dest) {
		Vector v = new Vector();
		
		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.equals(src))
				v.add(dest);
			else if (lc.equals(dest))
				v.add(src);
			else
				v.add(lc);
		}
		
		theComponents = v;
		
		setNewLayout(null);
	}
	
	/**
	 * src ends up in dest's position and its old entry is dropped, so dest leaves the list.
	 */
	public void replaceComponent(ComponentData src, ComponentData dest) {
		Vector v = new Vector();
		
		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.equals(dest)) {
				v.add(src);
			}
			else if (!lc.equals(src)) {
				v.add(lc);
			}
		}
		
		theComponents = v;
		
		setNewLayout(null);
	}
	
	/**
	  * Adds a layout component to this container and to the toolbar.
	  * 
	  * @param lc the component to add
	  */
	public void addLayoutComponent(ComponentData lc) {
		// Unlike insert, this appends to the JToolBar directly and does not rebuild the layout
		// cells.
		theComponents.add(lc);
		lc.setParentContainer(this);
		lc.setDefaults();
		
		if (lc.hasPopup())
			gui.updatePopup(lc, this);
		
		if (lc.isAbstractButton() && lc.hasAction())
			lc.updateProperties();
		
		JToolBar tb = (JToolBar)layoutComponent.getComponent();
		
		tb.add(lc.getComponent());
		tb.revalidate();
	}
	
	public boolean pasteComponents(Vector v, HashSet changedURLs,
			CellData firstCell, LayoutData srcLayout, LayoutData destLayout) {
		
		// v must not be empty, since get(0) throws on an empty Vector.
		ComponentData lc = (ComponentData)v.get(0);

		Iterator ii = v.iterator();
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			lc.checkBeforePaste(srcLayout, destLayout, this);
			
			lc.setParentContainer(this);
			
			// Renaming and adding to the list happen after the parent is set, so the new name is
			// chosen within this container.
			lc.createNewName(this);
			theComponents.add(lc);
			
			lc.setDefaults();
			
			lc.pasted(changedURLs, srcLayout, destLayout, true);
			
			// The popup container is reparented to this toolbar, and its layout component gets the
			// same paste handling.
			if (lc.hasPopup()) {
				ContainerData popup = lc.getPopupContainer();
				popup.setParentContainer(this);
				
				popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
			}
		}
		
		// The toolbar is rebuilt from the full list only once, after all pasted items are in it.
		fillContainer();
		
		updateProperties();
		
		return true;
	}
	
	/**
	 * order holds old indices in their new sequence; the result has order.length entries, and a
	 * repeated index repeats that component.
	 */
	public void rearrangeComponents(int[] order) {
		Vector v = new Vector();
		
		for (int i=0; i<order.length; i++)
			v.add(theComponents.get(order[i]));
		
		theComponents = v;
		
		fillContainer();
	}
	
	public void fillContainer() {
		JToolBar tb = (JToolBar)layoutComponent.getComponent();
		
		// Every child is removed and added again in list order, so the toolbar always matches
		// theComponents.
		tb.removeAll();
		
		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
	
			tb.add(lc.getComponent());
		}
		
		tb.revalidate();
	}
	
	public String isPasteOK(Vector components) {
		// Checked against the toolbar's parent, because a Mover's effect depends on the parent's
		// layout.
		return pasteOK(components, getParentContainer());
	}
	
	/**
	 * Returns the first rule broken as a message, or null if the paste is allowed; the order of
	 * the checks decides which message wins.
	 */
	public static String pasteOK(Vector components, ContainerData parent) {
		/* cannot paste Menus, MenuItems, menu separators, InternalFrames,
		 * TextPanes, EditorPanes or ToolBars to a ToolBar.
		 * A Mover is only accepted if the parent has null layout */
		if (componentsContainMenu(components))
			return "Menu not accepted by ToolBar.";
		
		if (componentsContainMenuItem(components))
			return "MenuItem not accepted by ToolBar.";
		
		if (componentsContainMenuSeparator(components))
			return "PopupMenu.Separator not accepted by ToolBar.";

		if (componentsContainInternalFrame(components))
			return "InternalFrame not accepted by ToolBar.";
		
		if (componentsContainTextPane(components))
			return "You can paste a TextPane only to a ScrollPane.";
		
		if (componentsContainEditorPane(components))
			return "You can paste an EditorPane only to a ScrollPane.";
		
		if (componentsContainMover(components) &&
				(parent == null || !parent.hasNullLayout()))
			return "For a Mover to have any effect, you must paste it\n" +
					"to a Toolbar or Panel inside a LayeredPane.";
		
		ComponentData lc;
		
		Iterator ii = components.iterator();
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();

			// A toolbar anywhere in the pasted set is refused.
			if (lc.isToolBar())
				return "ToolBar not accepted by ToolBar.";
		}

		return null;
	}
}
