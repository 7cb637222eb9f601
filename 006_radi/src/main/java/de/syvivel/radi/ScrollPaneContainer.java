/*
 * Container model for a scroll pane that holds at most one child, shown as the scroll pane's
 * viewport view. Adding or pasting a child replaces whatever was there, and pasting first asks for
 * confirmation through ReplaceDialog when the slot is occupied. pasteOK decides beforehand which
 * component kinds are allowed. addLayoutComponent and fillContainer both push the current child
 * into the JScrollPane taken from the layout component, which keeps the model list and the
 * viewport in step.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;

public class ScrollPaneContainer extends ContainerData {
	ScrollPaneContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	ScrollPaneContainer(DataInputStream in, ComponentData lc, GUI gui) throws IOException {
		super(in, lc, gui);
	}
	
	public ScrollPaneContainer(GUI gui,
							Vector components, ComponentData lc,
							HashMap linkedRows, HashMap linkedColumns,
							int[] xgrid, int[] ygrid,
							int[] xweight, int[] yweight,
							int[] xusage, int[] yusage,
							int sizeMode, Dimension pseudoBorderSize,
							int kind, RadiFocusTraversalPolicy policy, int copyFlag
		) {
		
		super(gui, components, lc, linkedRows, linkedColumns,
				xgrid, ygrid, xweight, yweight,	xusage, yusage,
				sizeMode, pseudoBorderSize, kind, policy, copyFlag
		);
	}
	
	public ContainerData copy(ComponentData lc, int copyFlag) {
		return new ScrollPaneContainer(gui, theComponents, lc, linkedRows, linkedColumns,
				xgrid, ygrid, xweight, yweight,	xusage, yusage,
				sizeMode, pseudoBorderSize, kind, focusTraversalPolicy, copyFlag
		);
	}
	
	/**
	 * Collects the layout containers of children that are themselves layout containers, leaving
	 * out menus; with one child the result has zero or one entry.
	 */
	public Vector getContainers() {
		Vector v = new Vector();
		
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(!lc.isLayoutContainer() || lc.isMenu()) continue;
			
			v.add(lc.getLayoutContainer());
		}
		
		return v;
	}
	
	public void addLayoutComponent(ComponentData lc) {
		// Clearing first keeps the one-child rule: adding B to a container holding A leaves only B
		// in the list and in the viewport.
		theComponents.clear();
		theComponents.add(lc);
		lc.setParentContainer(this);
		lc.setDefaults();
		
		if(lc.hasPopup()) gui.updatePopup(lc, this);
		
		// fillContainer
		JScrollPane sp = (JScrollPane)layoutComponent.getComponent();
		sp.setViewportView(lc.getComponent());
		// end of fillContainer
	}
	
	public boolean pasteComponents(Vector v, HashSet changedURLs, CellData firstCell,
						LayoutData srcLayout, LayoutData destLayout
	) {
		// Check if we really want to remove the component already contained
		if(!theComponents.isEmpty()) {
			ComponentData src = (ComponentData)v.get(0);
			ComponentData dest = (ComponentData)theComponents.get(0);
			
			// A result of -1 from the replace prompt aborts the paste and leaves the existing
			// child in place.
			int answer = ReplaceDialog.showDialog(gui, src.getKind(), dest.getKind(), 0);
				
			if(answer == -1) return false;
		}
		
		// Only the first element of the pasted vector is used; pasteOK rejects vectors with more
		// than one.
		ComponentData lc = (ComponentData)v.get(0);
		
		lc.checkBeforePaste(srcLayout, destLayout, this);
			
		lc.setParentContainer(this); 
		lc.createNewName(this);
		
		addLayoutComponent(lc);
		lc.setDefaults();
		
		// pasted() is called after addLayoutComponent()
		lc.pasted(changedURLs, srcLayout, destLayout, true);
		
		// The popup container's own layout component is told about the paste too, with the same
		// changed URLs and layouts.
		if(lc.hasPopup()) {
			ContainerData popup = lc.getPopupContainer();
			popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
		}
		
		updateProperties();
		
		return true;
	}
	
	public void setNewLayout(NewLayout layout) {
		// A child must be present, since the first layout component is read without a check.
		ComponentData lc = (ComponentData)getLayoutComponents().get(0);
		
		// The scroll pane needs no real grid, so the grid is reset to a single cell and a fresh
		// NewLayout is built over it before activation.
		xgrid = new int[1];
		ygrid = new int[1];
		
		theLayout = new NewLayout(xgrid, ygrid, this);
		
		activate();
		
		lc.addToNLPanel();
	}
	
	public void fillContainer() {
		JScrollPane sp = (JScrollPane)layoutComponent.getComponent();
		
		// An empty container clears the view; otherwise the first child's Swing component becomes
		// the view, and revalidate then lays out the scroll pane again.
		if(theComponents.isEmpty())
			sp.getViewport().setView(null);
		else {
			ComponentData lc = (ComponentData)theComponents.get(0);
			Component c = lc.getComponent();
			
			sp.getViewport().setView(c);
		}
		
		sp.revalidate();
	}
	
	public void restorePreferredSize() {
		if(theComponents.isEmpty()) return;
		
		JScrollPane sp = (JScrollPane)layoutComponent.getComponent();
		// The size comes from the scroll pane's layout manager, which is what the viewport,
		// scrollbars and borders currently ask for, and is then pinned as the explicit preferred
		// size.
		Dimension d = sp.getLayout().preferredLayoutSize(sp);
		
		sp.setPreferredSize(d);
	}
	
	public String isPasteOK(Vector components) {
		return pasteOK(components);
	}
	
	public static String pasteOK(Vector components) {
		// Returns null when the paste is acceptable, otherwise the message of the first failing
		// check in this order; for example, two components yield the one-component message before
		// any kind is inspected.
		if(components.size() > 1) return "A ScrollPane can hold only one component.";
		
		if(((ComponentData)components.get(0)).isScrollPane())
			return "ScrollPane not accepted by ScrollPane.";
			
		if(componentsContainMenu(components))
			return "Menu not accepted by ScrollPane.";
		
		if(componentsContainMenuItem(components))
			return "MenuItem not accepted by ScrollPane.";
		
		if(componentsContainMenuSeparator(components))
			return "PopupMenu.Separator not accepted by ScrollPane.";
		
		if(componentsContainInternalFrame(components))
			return "InternalFrame not accepted by ScrollPane.";
			
		if(componentsContainMover(components))
			return "For a Mover to have any effect, you must paste it\nto a Toolbar or Panel inside a LayeredPane.";
			
		if(componentsContainToolBarSeparator(components))
			return "You can paste a ToolBar.Separator only to a ToolBar.";
			
		if(componentsContainSpacer(components))
			return "You can paste a Spacer only to a ToolBar.";
		
		return null;
	}
}
