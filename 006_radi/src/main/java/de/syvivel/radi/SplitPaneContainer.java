/*
 * Keeps the children of a JSplitPane-backed container in theComponents, with index 0 as the left
 * or top side and index 1 as the right or bottom side. The add, remove, paste and switch methods
 * edit that list, and fillContainer then pushes the list onto the JSplitPane. pasteComponents
 * branches on how many children exist and how many are pasted, asking the user when something
 * would be replaced. setNewLayout rebuilds the grid layout from the list and the pane's
 * orientation. pasteOK returns the first reason a set of items can't be pasted, or null.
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

import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

public class SplitPaneContainer extends ContainerData {
	SplitPaneContainer(final ComponentData lc, final GUI gui) {
		super(lc, gui);
	}
	
	SplitPaneContainer(final DataInputStream dis, final ComponentData lc, 
			final GUI gui) throws IOException {
		super(dis, lc, gui);
	}

	// Basic constructor
	public SplitPaneContainer(final GUI gui, final Vector components, 
			final ComponentData lc, final HashMap linkedRows, final HashMap linkedColumns, 
			final int[] xgrid, final int[] ygrid, final int[] xweight, final int[] yweight, 
			final int[] xusage, final int[] yusage, final int sizeMode, 
			final Dimension pseudoBorderSize, final int kind, final RadiFocusTraversalPolicy policy, 
			final int copyFlag) {
		
		super(gui, components, lc, linkedRows, linkedColumns, xgrid, ygrid, xweight, yweight, 
				xusage, yusage, sizeMode, pseudoBorderSize, kind, policy, copyFlag);
	}

	/**
	 * Builds the new container from this one's current fields through the basic constructor,
	 * passing copyFlag through unchanged.
	 */
	public ContainerData copy(final ComponentData lc, final int copyFlag) {
		return new SplitPaneContainer(gui, theComponents, lc, linkedRows, linkedColumns, 
				xgrid, ygrid, xweight, yweight, xusage, yusage, sizeMode, pseudoBorderSize, 
				kind, focusTraversalPolicy, copyFlag);
	}

	/**
	 * Returns a Vector of the ContainerData objects of all
	 * contained layout containers which are not menus.
	 */
	public Vector getContainers() {
		ComponentData cd;
		Vector result = new Vector();
		
		for(Iterator it = theComponents.iterator(); it.hasNext(); ) {
			cd = (ComponentData)it.next();
			if(cd.isLayoutContainer()) {
				if(!cd.isMenu()) {
					result.add(cd.getLayoutContainer());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Appends to the end, so the result depends on the current count: with 0 children comp becomes
	 * the left side, with 1 it becomes the right side, and with 2 the right child is dropped
	 * first, so comp replaces the right side and the count stays 2.
	 */
	public void addLayoutComponent(final ComponentData comp) {
		if(theComponents.size() > 1) {
			theComponents.remove(1);
		}
		
		theComponents.add(comp);
		comp.setParentContainer(this);
		comp.setDefaults();

		if(comp.hasPopup())
			gui.updatePopup(comp, this);
		
		fillContainer();
	}

	/**
	 * Inserts at index 0 or appends, and never removes anything, so the caller must free the side
	 * first; pasteComponents calls removeLayoutComponent(boolean) just before this.
	 */
	public void addLayoutComponent(final ComponentData comp, final boolean leftComponent) {
		comp.setParentContainer(this);
		comp.setDefaults();
				
		if(leftComponent) {
			theComponents.add(0, comp);
		}
		else {
			theComponents.add(comp);
		}
		
		if(comp.hasPopup())
			gui.updatePopup(comp, this);
		
		fillContainer();
	}
	
	/**
	 * Only edits the list; the pane is not updated here but by the fillContainer of the add that
	 * follows. Removing the right side needs two children, or remove(1) throws
	 * IndexOutOfBoundsException.
	 */
	public void removeLayoutComponent(final boolean leftComponent) {
		if(leftComponent) {
			theComponents.remove(0);
		}
		else {
			theComponents.remove(1);
		}
	}
	
	/**
	 * Returns false, with nothing changed, when the user declines or cancels a dialog; otherwise
	 * it places the items and returns true. Two children and two items: replace both. Two children
	 * and one item: the user picks the side to replace. One child and two items: replace it with
	 * both. One child and one item: the item becomes the right side. No children: every item is
	 * appended in order.
	 */
	public boolean pasteComponents(final Vector components, final HashSet changedURLs, 
			final CellData firstCell, final LayoutData srcLayout, final LayoutData destLayout) {
		
		ComponentData comp;
		if(theComponents.size() == 2) {
			if(components.size() == 2) {
				String msg = "Replace existing components?";
				if(gui.showConfirmation(msg) != JOptionPane.OK_OPTION) return false;
				
				// Clearing first makes the two single-argument adds below land at index 0 and then
				// index 1, instead of the second one dropping the first.
				theComponents.clear();
				
				comp = (ComponentData)components.get(0);
				comp.checkBeforePaste(srcLayout, destLayout, this);
				comp.setParentContainer(this);
				comp.createNewName(this);
				this.addLayoutComponent(comp);
				comp.pasted(changedURLs, srcLayout, destLayout, true);
				if(comp.hasPopup()) {
					ContainerData popupCont = comp.getPopupContainer();
					popupCont.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, 
							true);
				}

				comp = (ComponentData)components.get(1);
				comp.checkBeforePaste(srcLayout, destLayout, this);
				comp.setParentContainer(this);
				comp.createNewName(this);
				this.addLayoutComponent(comp);
				comp.pasted(changedURLs, srcLayout, destLayout, true);
				if(comp.hasPopup()) {
					ContainerData popupCont = comp.getPopupContainer();
					popupCont.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, 
							true);
				}
			}
			else {
				comp = (ComponentData)components.get(0);
				ComponentData desComp0 = (ComponentData)theComponents.get(0);
				ComponentData desComp1 = (ComponentData)theComponents.get(1);
				
				int answer = AddLeftRightDialog.showDialog(
						gui, desComp0.getKind(), desComp1.getKind(), comp.getKind());
				
				// An answer of -1 aborts here, before any child is removed.
				if(answer == -1) return false;
				
				// Answer 0 frees and refills the left side; any other accepted answer uses the
				// right side.
				this.removeLayoutComponent(answer == 0);
				comp.checkBeforePaste(srcLayout, destLayout, this);
				comp.createNewName(this);
				this.addLayoutComponent(comp, answer == 0);
				comp.pasted(changedURLs, srcLayout, destLayout, true);
				if(comp.hasPopup()) {
					ContainerData popupCont = comp.getPopupContainer();
					popupCont.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, 
							true);
				}
			}
		}
		else if(theComponents.size() == 1) {
			if(components.size() == 2) {
				ComponentData desComp = (ComponentData)theComponents.get(0);
				comp = (ComponentData)components.get(0);
				
				int answer = ReplaceDialog.showDialog(
						gui, desComp.getKind(), comp.getKind(), 0);
				
				if(answer == -1) return false;
				
				// With the only child removed, the two appends below fill the left side first and
				// then the right side.
				this.removeLayoutComponent((ComponentData)theComponents.get(0), true);
				
				comp = (ComponentData)components.get(0);
				comp.checkBeforePaste(srcLayout, destLayout, this);
				comp.setParentContainer(this);
				comp.createNewName(this);
				this.addLayoutComponent(comp);
				comp.pasted(changedURLs, srcLayout, destLayout, true);
				if(comp.hasPopup()) {
					ContainerData popupCont = comp.getPopupContainer();
					popupCont.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, 
							true);
				}
				
				comp = (ComponentData)components.get(1);
				comp.checkBeforePaste(srcLayout, destLayout, this);
				comp.setParentContainer(this);
				comp.createNewName(this);
				this.addLayoutComponent(comp);
				comp.pasted(changedURLs, srcLayout, destLayout, true);
				if(comp.hasPopup()) {
					ContainerData popupCont = comp.getPopupContainer();
					popupCont.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, 
							true);
				}
			}
			else {
				comp = (ComponentData)components.get(0);
				comp.checkBeforePaste(srcLayout, destLayout, this);
				comp.setParentContainer(this);
				comp.createNewName(this);
				this.addLayoutComponent(comp);
				comp.pasted(changedURLs, srcLayout, destLayout, true);
				if(comp.hasPopup()) {
					ContainerData popupCont = comp.getPopupContainer();
					popupCont.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, 
							true);
				}
			}
		}
		else {
			// Reached with no children, so the first item becomes the left side and the second the
			// right side; pasteOK's size limit keeps this to at most two items.
			for(Iterator it = components.iterator(); it.hasNext(); ) {
				comp = (ComponentData)it.next();
				comp.checkBeforePaste(srcLayout, destLayout, this);
				comp.setParentContainer(this);
				comp.createNewName(this);
				this.addLayoutComponent(comp);
				comp.pasted(changedURLs, srcLayout, destLayout, true);
				if(comp.hasPopup()) {
					ContainerData popupCont = comp.getPopupContainer();
					popupCont.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, 
							true);
				}
			}
		}
		
		this.updateProperties();
		
		return true;
	}
	
	public void fillContainer() {
		Component comp0, comp1;
		// An empty list only clears the left side, and the last branch handles any size of two or
		// more using just the first two entries.
		JSplitPane p = (JSplitPane)this.layoutComponent.getComponent();
		
		comp0 = null;
		comp1 = null;
		
		if(this.theComponents.isEmpty()) {
			p.setLeftComponent(null);
		}
		else if(this.theComponents.size() == 1) {
			comp0 = ((ComponentData)this.theComponents.get(0)).getComponent();
			p.setLeftComponent(comp0);
			p.setRightComponent(null);
		}
		else { // == 2
			comp0 = ((ComponentData)this.theComponents.get(0)).getComponent();
			p.setLeftComponent(comp0);
			comp1 = ((ComponentData)this.theComponents.get(1)).getComponent();
			p.setRightComponent(comp1);
		}

		p.validate();
	}
	
	public void switchComponents() {
		if(this.theComponents.size() < 2) return;
		
		// Rebuilding the list swaps the two entries, so a horizontal split exchanges its left and
		// right children.
		Object comp0 = this.theComponents.get(0);
		Object comp1 = this.theComponents.get(1);
		this.theComponents.clear();
		this.theComponents.add(comp1);
		this.theComponents.add(comp0);
		
		// A component that moves to the other side would leave its new side empty, so both
		// leave the split pane first.
		JSplitPane p = (JSplitPane)this.layoutComponent.getComponent();
		p.setLeftComponent(null);
		p.setRightComponent(null);
		
		this.fillContainer();
	}
	
	public boolean canSwith() {
		if(this.theComponents.size() == 2) return true;
		
		return false;
	}
	
	public int getPosition(ComponentData cd) {
		// Returns 2 when cd is the only or first child; any other cd, even one not in the list,
		// gets 4.
		if(this.theComponents.size() < 2) return 2;
		
		if(cd.equals(this.theComponents.get(0))) return 2;
		
		return 4;
	}
	
	public void setNewLayout(NewLayout nl) {
		if(this.theComponents.isEmpty()) return;
		
		JSplitPane p = (JSplitPane)this.layoutComponent.getComponent();
		ComponentData lc;
		
		// A single child sits in cell (0, 0) of a 1x1 grid; with two children, a horizontal split
		// uses one row of two columns and any other orientation uses two rows of one column. Every
		// grid entry is 0, and each child is anchored "tlbr".
		if(this.theComponents.size() == 1) {
			this.xgrid = new int[1];
			this.ygrid = new int[1];
			
			lc = (ComponentData)this.theComponents.get(0);
			lc.setLayoutCell(new CellData(0, 0, gui));
			
			this.ygrid[0] = 0;
			this.xgrid[0] = 0;
		}
		else {
			if(p.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				this.xgrid = new int[2];
				this.ygrid = new int[1];
				
				this.ygrid[0] = 0;
				this.xgrid[0] = 0;
				this.xgrid[1] = 0;
				
				lc = (ComponentData)this.theComponents.get(0);
				lc.setLayoutCell(new CellData(0, 0, gui));
				lc.setAnchor("tlbr");
				
				lc = (ComponentData)this.theComponents.get(1);
				lc.setLayoutCell(new CellData(0, 1, gui));
				lc.setAnchor("tlbr");
			}
			else {
				this.xgrid = new int[1];
				this.ygrid = new int[2];
				
				this.xgrid[0] = 0;
				this.ygrid[0] = 0;
				this.ygrid[1] = 0;
				
				lc = (ComponentData)this.theComponents.get(0);
				lc.setLayoutCell(new CellData(0, 0, gui));
				lc.setAnchor("tlbr");
				
				lc = (ComponentData)this.theComponents.get(1);
				lc.setLayoutCell(new CellData(1, 0, gui));
				lc.setAnchor("tlbr");
			}
		}
		
		// xgrid and ygrid are now up to date
		
		// Create new NewLayout
		this.theLayout = new NewLayout(this.xgrid, this.ygrid, this);
		this.activate();
		
		// Add all contained components to the new NewLayout
		for(Iterator it = this.theComponents.iterator(); it.hasNext(); ) {
			lc = (ComponentData)it.next();
			lc.addToNLPanel();
		}
	}
	
	public String isPasteOK(Vector itemsToPaste) {
		return pasteOK(itemsToPaste);
	}
	
	/**
	 * Checks run in a fixed order and the first failing check's message is returned; for example,
	 * three items that include a menu report the size limit, not the menu. An empty vector passes
	 * every check and yields null.
	 */
	static String pasteOK(Vector itemsToPaste) {
		// SplitPane can hold a maximum of two components
		if(itemsToPaste.size() > 2)
			return "A SplitPane can hold only two components.";
		
		if(componentsContainMenu(itemsToPaste)) {
			return "Menu not accepted by SplitPane.";
		}
		
		if(componentsContainMenuItem(itemsToPaste)) {
			return "MenuItem not accepted by SplitPane.";
		}
		
		if(componentsContainMenuSeparator(itemsToPaste)) {
			return "PopupMenu.Separator not accepted by SplitPane.";
		}
		
		if(componentsContainInternalFrame(itemsToPaste)) {
			return "InternalFrame not accepted by SplitPane.";
		}
		
		if(componentsContainTextPane(itemsToPaste)) {
			return "You can paste a TextPane only to a ScrollPane.";
		}
		
		if(componentsContainEditorPane(itemsToPaste)) {
			return "You can paste an EditorPane only to a ScrollPane.";
		}
		
		if(componentsContainMover(itemsToPaste)) {
			return "For a Mover to have any effect, you must paste it\nto a Toolbar or Panel inside a LayeredPane.";
		}
		
		if(componentsContainToolBarSeparator(itemsToPaste)) {
			return "You can paste a ToolBar.Separator only to a ToolBar.";
		}
		
		if(componentsContainSpacer(itemsToPaste)) {
			return "You can paste a Spacer only to a ToolBar.";
		}
		
		return null;
	}
}
