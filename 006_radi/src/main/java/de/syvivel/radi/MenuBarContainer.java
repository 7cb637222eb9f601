/*
 * Holds the children of a menu bar as one row, in the order of theComponents, and mirrors that
 * order into the underlying JMenuBar. Insert and switch operations reorder the vector and rebuild
 * the grid and panel links through setNewLayout. rearrangeMenus, addLayoutComponent and
 * pasteComponents change the JMenuBar directly, through fillContainer or mb.add. Paste accepts
 * menus only, as checked by pasteOK.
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
import javax.swing.JMenuBar;

public class MenuBarContainer extends ContainerData {
	// constructor for creating a new menu bar container
	MenuBarContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	// constructor for creating ContainerData from radi file
	MenuBarContainer(DataInputStream in, ComponentData lc, GUI gui) throws IOException {
		super(in, lc, gui);
	}
	
	/**
	 * Passes every layout field through to ContainerData, and copy uses it.
	 */
	public MenuBarContainer(
			GUI gui,
			Vector components,
			ComponentData lc,
			HashMap linkedRows,
			HashMap linkedColumns,
			int[] xgrid,
			int[] ygrid,
			int[] xweight,
			int[] yweight,
			int[] xusage,
			int[] yusage,
			int sizeMode,
			Dimension pseudoBorderSize,
			int kind,
			RadiFocusTraversalPolicy policy,
			int copyFlag) {
		super(
				gui,
				components,
				lc,
				linkedRows,
				linkedColumns,
				xgrid,
				ygrid,
				xweight,
				yweight,
				xusage,
				yusage,
				sizeMode,
				pseudoBorderSize,
				kind,
				policy,
				copyFlag);
	}
	
	// for copy actions
	public ContainerData copy(ComponentData lc, int copyFlag) {
		// Hands the current fields and the new layout component to the full constructor.
		return new MenuBarContainer(
				gui,
				theComponents,
				lc, // new layout component
				linkedRows,
				linkedColumns,
				xgrid,
				ygrid,
				xweight,
				yweight,
				xusage,
				yusage,
				sizeMode,
				pseudoBorderSize,
				kind,
				focusTraversalPolicy,
				copyFlag);
	}
	
	public void setNewLayout(NewLayout layout) {
		// xgrid gets one entry per component and ygrid a single entry, and each component gets a
		// CellData built from 0 and its index, so the grid follows vector order.
		xgrid = new int[theComponents.size()];
		ygrid = new int[1];
		
		for(int i = 0; i < theComponents.size(); i++) {
			ComponentData lc = (ComponentData)theComponents.get(i);
			lc.setLayoutCell(new CellData(0, i, gui));
			xgrid[i] = 0;
		}
		
		theLayout = new NewLayout(xgrid, ygrid, this);
		
		// The layout is activated before the components are re-added, so addToNLPanel works
		// against the new layout.
		activate();
		
		// re-add/-link all components
		for(int i = 0; i < theComponents.size(); i++) {
			ComponentData lc = (ComponentData)theComponents.get(i);
			lc.addToNLPanel();				
		}
	}
	
	// overriden from ContainerData
	public void insertBefore(ComponentData insertMe, ComponentData current) {
		// The index of current is found by equals. If current is absent, the index ends at the
		// size and insertMe is appended.
		int index = 0;
		
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.equals(current)) {
				break;
			}
			
			index++;
		}
		
		theComponents.add(index, insertMe);
		insertMe.setParentContainer(this);
		
		setNewLayout(null);
	}
	
	// overriden from ContainerData
	public void insertAfter(ComponentData insertMe, ComponentData current) {
		int index = 0;
		
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.equals(current)) {
				break;
			}
			
			index++;
		}
		
		theComponents.add(index + 1, insertMe);
		insertMe.setParentContainer(this);
		
		setNewLayout(null);
	}
	
	// overriden from ContainerData
	public void switchComponents(ComponentData src, ComponentData dest) {
		// Builds a new vector in which src and dest trade places while the others keep their
		// order: [a, src, b, dest] becomes [a, dest, b, src].
		Vector v = new Vector();
		
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.equals(src)) {
				v.add(dest);
			}
			else if(lc.equals(dest)) {
				v.add(src);
			}
			else {
				v.add(lc);
			}
		}
		
		theComponents = v;
		
		setNewLayout(null);
	}
	
	// overriden from ContainerData
	public void addLayoutComponent(ComponentData lc) {
		// Appends and adds the menu straight to the bar without a rebuild. The cast requires lc's
		// component to be a JMenu.
		theComponents.add(lc);
		lc.setParentContainer(this);
		lc.setDefaults();
		
		JMenuBar mb = (JMenuBar)layoutComponent.getComponent();
		mb.add((JMenu)lc.getComponent());
	}
	
	// overriden from ContainerData
	public boolean pasteComponents(
			Vector v,
			HashSet changedURLs,
			CellData firstCell,
			LayoutData srcLayout,
			LayoutData destLayout) {
		ComponentData lc = (ComponentData)v.get(0);
		
		// re-create name and set new container
		Iterator ii = v.iterator();
		// Each pasted component is checked, reparented, renamed and appended in order, and the bar
		// is rebuilt once after the loop.
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			lc.checkBeforePaste(srcLayout, destLayout, this);
			
			// set target container for lc
			lc.setParentContainer(this);
			lc.createNewName(this);
			
			theComponents.add(lc);
			lc.setDefaults();
			
			lc.pasted(changedURLs, srcLayout, destLayout, true);
		}

		fillContainer();
		updateProperties();
		
		return true;
	}
	
	public void rearrangeMenus(int[] order) {
		Vector v = new Vector();
		
		for(int i = 0; i < order.length; i++) {
			// order holds old indices: new position i takes old component order[i]. So order {2,
			// 0, 1} turns [a, b, c] into [c, a, b].
			v.add(theComponents.get(order[i]));
		}
		
		theComponents = v;
		
		fillContainer();
	}
	
	public void fillContainer() {
		JMenuBar mb = (JMenuBar)this.layoutComponent.getComponent();
		
		// Clearing the bar first keeps it matching the vector order without duplicate menus.
		mb.removeAll();
		
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			mb.add((JMenu)lc.getComponent());
		}
	}
	
	// overriden from class ContainerData
	public String isPasteOK(Vector components) {
		return pasteOK(components);
	}
	
	public static String pasteOK(Vector components) {
		// Returns null when every component is a menu, including an empty vector; otherwise it
		// returns the error message.
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			// A Menubar accepts only Menus
			if(!lc.isMenu())
				return "A MenuBar accepts only Menus.";
		}
		
		return null;
	}
}
