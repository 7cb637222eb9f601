/*
 * Keeps a menu's child components in theComponents, lays them out as a single column and mirrors
 * them into the JMenu held by layoutComponent. The reordering methods (insertBefore, insertAfter,
 * switchComponents) edit the vector and then rebuild the grid through setNewLayout(null). Adding
 * and pasting append entries and push them into the JMenu; fillContainer clears the menu and
 * refills it from the vector. pasteOK decides whether a paste is allowed, accepting only menu
 * items and separators.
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

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuContainer extends ContainerData {
	
	public MenuContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	public MenuContainer(DataInputStream in, ComponentData lc,  GUI gui)
		throws IOException {
		
		super(in, lc, gui);
	}
	
	public MenuContainer(GUI gui, Vector components, ComponentData lc, HashMap linkedRows,
			HashMap linkedColumns, int[] xgrid, int[] ygrid, int[] xweight,
			int[] yweight, int[] xscaling, int[] yscaling, int sizeMode,
			Dimension pseudoBorderSize, int kind, RadiFocusTraversalPolicy policy, int copyFlag) {
		
		super(gui, components, lc, linkedRows, linkedColumns, xgrid, ygrid, xweight, yweight,
				xscaling, yscaling, sizeMode, pseudoBorderSize, kind, policy, copyFlag);
	}
	
	public ContainerData copy(ComponentData lc, int copyFlag) {
		return new MenuContainer(gui, theComponents, lc,
				linkedRows, linkedColumns, xgrid, ygrid, xweight, yweight,
				xusage, yusage, sizeMode, pseudoBorderSize, kind, focusTraversalPolicy, copyFlag);
	}
	
	/**
	 * The layout argument is not read. It builds a one-column grid (xgrid of length 1) with one
	 * ygrid entry of 0 per component, and gives component i a CellData built from (i, 0), anchored
	 * left; with three components ygrid becomes {0, 0, 0}.
	 */
	public void setNewLayout(NewLayout layout) {
		xgrid = new int[1];
		ygrid = new int[theComponents.size()];
		
		for(int i = 0; i < theComponents.size(); i++) {
			ComponentData lc = (ComponentData)theComponents.get(i);
			CellData theCell = new CellData(i, 0, gui);
			lc.setLayoutCell(theCell);
			lc.setAnchor("l");
			ygrid[i] = 0;
		}
		
		// Create new layout
		theLayout = new NewLayout(xgrid, ygrid, this);
		
		// addToNLPanel is only called after theLayout has been replaced and activate() has run.
		activate();
		
		// Add attached components to NewLayout
		for(int i = 0; i < theComponents.size(); i++) {
			ComponentData lc = (ComponentData)theComponents.get(i);
			lc.addToNLPanel();
		}
	}
	
	/**
	 * Finds the index of the first element equal to current and inserts there, shifting current
	 * down. For [a, b, c] with current b, index is 1 and the result is [a, insertMe, b, c]. If
	 * nothing matches, index reaches size and insertMe is appended.
	 */
	public void insertBefore(ComponentData insertMe, ComponentData current) {
		int index = 0;
		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.equals(current)) {
				break;
			}
			
			++index;
		}
		
		theComponents.add(index, insertMe);
		insertMe.setParentContainer(this);
		setNewLayout(null);
	}
	
	/**
	 * Same search as insertBefore, but inserts at index + 1. For [a, b, c] with current b the
	 * result is [a, b, insertMe, c]. If current is absent, index equals size and Vector.add at
	 * size + 1 throws ArrayIndexOutOfBoundsException.
	 */
	public void insertAfter(ComponentData insertMe, ComponentData current) {
		int index = 0;
		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.equals(current)) {
				break;
			}
			
			++index;
		}
		
		theComponents.add(index + 1, insertMe);
		insertMe.setParentContainer(this);
		setNewLayout(null);
	}
	
	/**
	 * Builds a new vector with src and dest exchanged and every other element in place. For [a, b,
	 * c] with src a and dest c the result is [c, b, a]. theComponents is then replaced by the new
	 * vector rather than edited in place.
	 */
	public void switchComponents(ComponentData src, ComponentData dest) {
		Vector v = new Vector();
		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.equals(src)) {
				v.add(dest);
			} else if(lc.equals(dest)) {
				v.add(src);
			} else {
				v.add(lc);
			}
		}
		
		theComponents = v;
		setNewLayout(null);
	}
	
	/**
	 * Appends to both the vector and the live JMenu. A component that is neither a JMenu nor a
	 * JMenuItem is shown as a separator.
	 */
	public void addLayoutComponent(ComponentData lc) {
		theComponents.add(lc);
		lc.setParentContainer(this);
		
		lc.setDefaults();
		
		JMenu menu = (JMenu)layoutComponent.getComponent();
		
		if(lc.getComponent() instanceof JMenu) {
			JMenu submenu = (JMenu)lc.getComponent();
			menu.add(submenu);
		} else if(lc.getComponent() instanceof JMenuItem) {
			JMenuItem item = (JMenuItem)lc.getComponent();
			menu.add(item);
		} else {
			menu.addSeparator();
		}
	}
	
	public boolean pasteComponents(Vector v, HashSet changedURLs,
			CellData firstCell, LayoutData srcLayout, LayoutData destLayout) {
		
		// get(0) throws on an empty vector, so at least one component must be passed; the value is
		// overwritten on the first loop pass.
		ComponentData lc = (ComponentData)v.get(0);
		ComponentData lc1;
		
		Iterator ii = v.iterator();
		
		while(ii.hasNext()) {
			lc1 = (ComponentData)ii.next();
			
			// The parent is set before createNewName and setDefaults, and setDefaults runs only
			// after the component is in theComponents.
			lc = lc1;
			
			// Check attached ComponentData
			lc.checkBeforePaste(srcLayout, destLayout, this);
			
			// Set new parentContainer
			lc.setParentContainer(this);
			
			// Create new name if necessary
			lc.createNewName(this);
			
			// Add to theComponents
			theComponents.add(lc);
			
			// Set default properties after adding to theComponents
			lc.setDefaults();
			
			// Paste image resources etc.
			lc.pasted(changedURLs, srcLayout, destLayout, true);
		}
		
		// The whole menu is rebuilt rather than appended to; the method then returns true
		// unconditionally.
		fillContainer();
		
		updateProperties();
		
		return true;
	}
	
	/**
	 * removeAll followed by re-adding keeps the JMenu order equal to the vector order.
	 */
	public void fillContainer() {
		JMenu menu = (JMenu)layoutComponent.getComponent();
		menu.removeAll();
		
		ComponentData lc;
		
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.getComponent() instanceof JMenu) {
				menu.add((JMenu)lc.getComponent());
			} else if(lc.getComponent() instanceof JMenuItem) {
				menu.add((JMenuItem)lc.getComponent());
			} else {
				menu.addSeparator();
			}
		}
	}
	
	public String isPasteOK(Vector components) {
		return pasteOK(components);
	}
	
	/**
	 * Returns null when every component is a menu item or a separator, which includes an empty
	 * vector. Otherwise it returns the error text at the first other component.
	 */
	public static String pasteOK(Vector components) {
		ComponentData lc;
		
		Iterator ii = components.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isMenuItem() || lc.isMenuSeparator()) {
				continue;
			}
			
			return "A Menu accepts only MenuItems.";
		}
		
		return null;
	}
}
