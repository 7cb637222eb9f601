/*
 * Keeps a flat list of ComponentData entries in the inherited theComponents Vector, with no grid:
 * hasGrid returns false and fillContainer does nothing. Entries arrive through addLayoutComponent,
 * pasteComponents or the stream constructor, and leave through removeLayoutComponent or
 * removeSelectedBeans. save writes them as a count followed by the entries, which is the form the
 * stream constructor reads back. Selection state lives on each ComponentData; selectAllBeans and
 * pasteComponents also hand the affected entries to gui.selectInvisibleBeans. Each instance takes
 * a running number from a static counter, which only toString uses.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.CellData;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.RadiFocusTraversalPolicy;
import de.syvivel.radi.Utilities;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class BeanContainer extends ContainerData {
	public static final String BEAN_CONTAINER_NAME = "beanContainer";

	/**
	 * Shared by all instances and incremented once per construction, so each container gets its
	 * own nr starting at 1.
	 */
	private static int count = 1;
	
	private int nr;
	
	/**
	 * Default constructor
	 * 
	 * @param gui
	 */
	public BeanContainer(GUI gui) {
		super(gui);
		
		layoutComponent.getComponent().setName(BEAN_CONTAINER_NAME);

		// Post-increment: the first container built gets 1, the next 2, and so on.
		nr = count++;
	}

	/**
	 * Constructor used by copy()
	 * 
	 * @param gui
	 * @param components The Vector of components contained in the container
	 * @param lc The layout component
	 * @param linkedRows
	 * @param linkedColumns
	 * @param xgrid
	 * @param ygrid
	 * @param xweight
	 * @param yweight
	 * @param xusage
	 * @param yusage
	 * @param sizeMode
	 * @param pseudoBorderSize
	 * @param kind
	 * @param focusTraversalPolicy
	 * @param copyFlag
	 */
	public BeanContainer(GUI gui, Vector components, ComponentData lc,
			HashMap linkedRows, HashMap linkedColumns,
			int[] xgrid, int[] ygrid, int[] xweight, int[] yweight,
			int[] xusage, int[] yusage, int sizeMode, Dimension pseudoBorderSize,
			int kind, RadiFocusTraversalPolicy focusTraversalPolicy,
			int copyFlag) {
		super(gui, components, lc, linkedRows, linkedColumns,
				xgrid, ygrid, xweight, yweight, xusage, yusage, sizeMode,
				pseudoBorderSize, kind, focusTraversalPolicy, copyFlag);
		
		nr = count++;
	}
	
	/**
	 * Reads the contained components from the stream
	 * 
	 * @param in
	 * @param lc
	 * @param gui
	 * @throws IOException
	 */
	public BeanContainer(DataInputStream in, ComponentData lc, GUI gui) throws IOException {
		super(gui);
		
		// The layout component is not read from the stream
		layoutComponent.getComponent().setName(BEAN_CONTAINER_NAME);
		
		// kind is taken from the layout component that super(gui) created, because the stream
		// holds only the children.
		kind = layoutComponent.getKind();
				
		// Number of ComponentData instances in the container
		int size = in.readInt();
		
		theComponents = new Vector(size);
		
		for(int i = 0; i < size; i++) {
			// Each child is read with this container passed in as its parent.
			ComponentData cd = new ComponentData(in, this, gui);
			
			theComponents.add(cd);
		}
	}
	
	/**
	 * Adds to v the CustomComponent of each custom entry, skipping any already in v, so calls over
	 * several containers build one list without duplicates.
	 */
	public void addUsedCustomComponents(Vector v) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		CustomComponent cc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isCustomComponent()) {
				cc = getCustomComponent(lc);
				
				if(!v.contains(cc)) {
					v.add(cc);
				}
			}
		}
	}
	
	public boolean hasGrid() {
		return false;
	}
	
	public void fillContainer() {
	}
	
	public boolean isBeanContainer() {
		return true;
	}
	
	/**
	 * Returns at the first selected entry; an empty container gives false.
	 */
	public boolean isBeansSelected() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isBeanSelected()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Removes all selected beans from this container
	 * 
	 * @param beanPanel
	 */
	public void removeSelectedBeans(BeanPanel beanPanel) {
		// Entries are dropped through the iterator so the Vector can be changed while it is being
		// walked.
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isBeanSelected()) {
				gui.getTopContainer().updateHandlers(lc);
				gui.getBeanContainer().updateHandlers(lc);
				
				// If the removed entry's component is the panel's TTT bean, that reference is
				// cleared so the panel does not keep it.
				if(lc.getComponent().equals(beanPanel.getTTTBean())) {
					beanPanel.setTTTBean(null);
				}
				
				ii.remove();
			}
		}
	}
	
	/**
	 * Selects all custom components in this container
	 */
	public void selectAllBeans() {
		// Collects exactly the custom entries selected here, so gui.selectInvisibleBeans receives
		// the same set.
		Vector v = new Vector();
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isCustomComponent()) {
				lc.selectBean();
				v.add(lc);
			}
		}
		
		gui.selectInvisibleBeans(v);
	}
	
	/**
	 * Returns the name of the first entry whose instance equals o; with no match it falls back to
	 * the short class name of o, and a null o gives the fixed text "? null ?".
	 */
	public String getNameOfInstance(Object o) {
		if(o == null) return "? null ?";
			
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.getInstance().equals(o)) {
				return lc.getName();
			}
		}
		
		return Utilities.getShortClassName(o.getClass());
	}
	
	public void addLayoutComponent(ComponentData lc) {
		theComponents.add(lc);
		lc.setParentContainer(this);
	}
	
	public void removeLayoutComponent(ComponentData lc) {
		theComponents.remove(lc);
	}
	
	public void removeLayoutComponent(ComponentData lc, boolean removeFromInstance) {
		theComponents.remove(lc);
	}
	
	/**
	 * @param components the Vector of ComponentData to select
	 */
	public void selectComponents(Vector components) {
		Iterator ii = components.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			lc.selectBean();
		}
	}

	/**
	 * Only the layout component is copied here, through layoutComponent.copy(copyFlag); the
	 * component list, grid arrays and other settings are passed to the copy constructor as they
	 * are, and the new container gets its own nr.
	 */
	public ContainerData copy(int copyFlag) {
		return new BeanContainer(gui, theComponents,
				layoutComponent.copy(copyFlag),
				linkedRows, linkedColumns,
				xgrid, ygrid, xweight, yweight,
				xusage, yusage, sizeMode,
				pseudoBorderSize, kind,
				focusTraversalPolicy, copyFlag);
	}
	
	/**
	 * For each entry the order is: checkBeforePaste, set this as parent, createNewName, add to
	 * theComponents, updateProperties, then pasted. The new name is therefore made before the
	 * entry joins the list. The method always returns true.
	 */
	public boolean pasteComponents(Vector v, HashSet changedURLs, CellData firstCell, LayoutData srcLayout, LayoutData destLayout) {
		Iterator ii = v.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			lc.checkBeforePaste(srcLayout, destLayout, this);
			lc.setParentContainer(this);
			lc.createNewName(this);
			
			theComponents.add(lc);
			
			lc.updateProperties();

			lc.pasted(changedURLs, srcLayout, destLayout, true);
		}
		
		gui.selectInvisibleBeans(v);
		
		return true;
	}
	
	public void save(DataOutputStream out) throws IOException {
		// Two passes over the list: the first counts, the second writes, so the count written
		// first matches the records that follow. Entries where isMissingCC is true are skipped in
		// both passes; with 5 entries and 1 missing, 4 is written and then 4 records.
		int size = 0;
		ComponentData lc;
		Iterator ii = theComponents.iterator();
		
		// Count beans, don't include missing beans
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isMissingCC()) continue;
			
			size++;
		}
		
		out.writeInt(size);
		
		ii = theComponents.iterator();
		
		// Save children
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isMissingCC()) continue;
			
			lc.save(out);
		}
	}
	
	/**
	 * Gives text such as "BeanContainer #3 size=2".
	 */
	public String toString() {
		return new StringBuffer("BeanContainer #").append(nr).append(" size=").append(getComponentCount()).toString();
	}
}
