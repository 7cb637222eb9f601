package de.syvivel.radi;

import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.EmptyCardPanel;
import de.syvivel.radi.properties.Introspect;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class ContainerData implements Comparable {
	protected GUI gui;
	
	protected Vector theComponents;
	
	protected ComponentData layoutComponent;
	
	/**
	 * Get all {@link PFTable}s including those
	 * in other {@link LayoutContainer}s.
	 * <p />
	 * @param cont the {@link ContainerData} to process.
	 * @param tables the Vector of {@link ComponentData}s
	 * that show {@link PFTable}s.
	 */
	private void getPFTables(ContainerData cont, Vector tables) {
		ComponentData lc;
		
		for(Iterator ii = cont.getComponents().iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isPFTable()) {
				tables.add(lc);
			}
			
			if(lc.isLayoutContainer()) {
				getPFTables(lc.getLayoutContainer(), tables);
			}
		}
	}
	
	/**
	 * Get all popups including those
	 * in other {@link LayoutContainer}s.
	 * <p />
	 * @return a Vector with all popups
	 */
	public Vector getAllPopups() {
		Vector popups = new Vector();
		
		getAllPopups(this, popups);
		
		return popups;
	}
	
	/**
	 * Get all popups including those
	 * in other {@link LayoutContainer}s.
	 * <p />
	 * @param cont the {@link ContainerData} to process
	 * @param popups the Vector of popups
	 */
	private void getAllPopups(ContainerData cont, Vector popups) {
		ComponentData lc;
		
		for(Iterator ii = cont.getComponents().iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.hasPopup()) {
				// A popup's own nested popups are not collected; only layout containers are
				// searched further.
				popups.add(lc.getPopupContainer());
			}
			
			if(lc.isLayoutContainer()) {
				getAllPopups(lc.getLayoutContainer(), popups);
			}
		}
	}
	
	/**
	 * Get all {@link RBean}s including those
	 * in other {@link LayoutContainer}s or popups.
	 * <p />
	 * @return a Vector with all {@link RBean}s
	 */
	public Vector getAllRBeans() {
		Vector rbeans = new Vector();
		
		getAllRBeans(this, rbeans);
		
		return rbeans;
	}
	
	/**
	 * Get all {@link RBean}s including those
	 * in other {@link LayoutContainer}s or popups.
	 * <p />
	 * @param cont the {@link ContainerData} to process
	 * @param rbeans the Vector of {@link RBean}s
	 */
	private void getAllRBeans(ContainerData cont, Vector rbeans) {
		ComponentData lc;
		
		for(Iterator ii = cont.getComponents().iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean()) {
				rbeans.add(lc);
			}
			
			// Unlike the popup collection, R-beans are gathered from both popups and layout
			// containers of the same component.
			if(lc.hasPopup()) {
				getAllRBeans(lc.getPopupContainer(), rbeans);
			}
			
			if(lc.isLayoutContainer()) {
				getAllRBeans(lc.getLayoutContainer(), rbeans);
			}
		}
	}
	
	/**
	 * Get all colors of this ContainerData.
	 * <p />
	 * @param colors the {@link Set} of colors to append to
	 */
	public void getAllColors(Set colors) {
		// The top container's own layout component is included here. Nested containers are reached
		// as entries of their parent, which already collects their layout component's colors.
		if(isTopContainer()) {
			layoutComponent.getColors(colors);
		}
		
		for(Iterator ii = getComponents().iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			lc.getColors(colors);
			
			if(lc.hasPopup()) {
				lc.getPopupContainer().getAllColors(colors);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getAllColors(colors);
			}
		}
	}
	
	/**
	 * Get a {@link Set} with all fonts used
	 * in this container, including <code>LayoutContainer</code>s
	 * and popups.
	 * <p />
	 * @param fonts the {@link Set} of fonts to add to
	 */
	public void getAllFonts(Set fonts) {
		for(Iterator ii = getComponents().iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			lc.getFonts(fonts);
			
			if(lc.hasPopup()) {
				lc.getPopupContainer().getAllFonts(fonts);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getAllFonts(fonts);
			}
		}
	}
	
	/**
	 * Determine how many components of this container use the
	 * same border instance.
	 * <p />
	 * @param borderName the name of the <code>Border</code>
	 * @return the number of occurrences of the
	 * <code>Border</code> whose name is given in
	 * <code>borderName</code>.
	 */
	public int countBorderInstances(String borderName) {
		int n = 0;
		
		// Same rule as for colors: only the top container counts its own layout component, which
		// avoids counting a nested container's border twice.
		if(isTopContainer()) {
			if(borderName.equals(getLayoutComponent().getBorderName())) {
				n++;
			}
		}
		
		for(Iterator ii = getComponents().iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(borderName.equals(lc.getBorderName())) {
				n++;
			}
			
			if(lc.isLayoutContainer()) {
				n += lc.getLayoutContainer().countBorderInstances(borderName);
			}
		}
		
		return n;
	}
	
	/**
	 * Find the first <code>ComponentData</code> within this ContainerData
	 * whose <code>Component</code>'s bounds contain the Point given in <code>p</code>.
	 * <p />
	 * @param p the <code>Point</code> that will be checked against
	 * each <code>ComponentData</code>'s <code>Component</code> bounds.
	 * @return a <code>ComponentData</code>, if one of the <code>ComponentData</code>s bounds
	 * contains <code>p</code>; otherwise <code>null</code>.
	 */
	public ComponentData findComponentData(Point p) {
		// Returns the first match in list order, so when bounds overlap the earlier component
		// wins. Bounds are in the parent's coordinates.
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getComponent().getBounds().contains(p))
				return lc;
		}
		
		return null;
	}
	
	/**
	 * Check if cont is in this ContainerData's list of
	 * ComponentDatas or belongs to one of its children
	 * (recursively)
	 * @param cont the container to look for
	 * @return true if this is the top container or cont was found
	 */
	public boolean isChild(ContainerData cont) {
		// The top container holds every other container, so it answers true without searching.
		if(isTopContainer()) {
			return true;
		}
		
		if(cont.getName().equals(getName()))
			return true;
		
		return isChild(this, cont);
	}
	
	private boolean isChild(ContainerData parent, ContainerData cont) {
		ComponentData lc;
		
		for(Iterator ii = parent.theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isLayoutContainer()) {
				if(cont.getName().equals(lc.getName()))
					return true;
				
				boolean isChild = isChild(lc.getLayoutContainer(), cont);
				
				if(isChild)
					return true;
			} else if(lc.hasPopup()) {
				if(cont.getName().equals(lc.getPopupContainer().getName()))
					return true;
				
				boolean isChild = isChild(lc.getPopupContainer(), cont);
				
				if(isChild)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * See if cont has a child ContainerData
	 * with FTPKey ftpKey
	 * @param cont the container to search
	 * @param ftpKey the FTPKey to look for
	 * @return the matching ContainerData, or null
	 */
	public ContainerData findContainer(ContainerData cont, String ftpKey) {
		ComponentData lc;
		
		// The container itself is checked before its children, so passing a container with the
		// wanted key returns that container.
		if(cont.getFTPKey().equals(ftpKey)) {
			return cont;
		}
		
		for(Iterator ii = cont.theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isLayoutContainer()) {
				ContainerData c = findContainer(lc.getLayoutContainer(), ftpKey);
				
				if(c != null)
					return c;
			} else if(lc.hasPopup()) {
				ContainerData c = findContainer(lc.getPopupContainer(), ftpKey);
				
				if(c != null)
					return c;
			}
		}
		
		return null;
	}
	
	/**
	 * Find the component on the gui matching
	 * given Point
	 * <p />
	 * @param p
	 * @return the FTPComponent matching point, or null
	 */
	public FTPComponent findFTPComponent(Point p) {
		Component c = gui.thePanel.findComponentAt(p);
		
		if(c == null)
			return null;
		
		FTPComponent ftpc = findFTPComponent(c);
		
		if(ftpc != null)
			return ftpc;
		
		// If no LayoutComponent match this component exactly, check each
		// of its parents for a match with a LayoutComponent
		Component cont;
		// findComponentAt returns the deepest component, which may be an inner child of a designed
		// component, so ancestors are tried until one matches.
		cont = c.getParent();
		
		while(cont != null) {
			ftpc = findFTPComponent(cont);
			
			if(ftpc != null)
				return ftpc;
			
			cont = cont.getParent();
		}
		
		return null;
	}
	
	/**
	 * Get the FTPComponent matching c
	 * @param c
	 * @return a FTPComponent, or null if no match
	 */
	public FTPComponent findFTPComponent(Component c) {
		if(c == null)
			return null;
		
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.getComponent().equals(c)) {
				// Find a suitable parent of lc
				ContainerData parent = lc.getParentContainer();
				
				// Climbs only while the ancestor's layout component is showing. The nearest card
				// panel, tabbed pane, desktop pane, internal frame or internal palette is returned
				// in place of lc.
				while(parent != null && parent.layoutComponent.isShowing()) {
					if(parent.isCardPanel() || parent.isTabbedPane()
							|| parent.isDesktopPane() || parent.isInternalFrame()
							|| parent.isInternalPalette()) {
						return new FTPComponent(parent.layoutComponent);
					}
					
					parent = parent.getParentContainer();
				}
				
				// No suitable parent found
				return new FTPComponent(lc);
			} else if(lc.isLayoutContainer()) {
				FTPComponent ftpc = lc.getLayoutContainer().findFTPComponent(c);
				
				if(ftpc != null)
					return ftpc;
			}
		}
		
		return null;
	}
	
	/**
	 * Find the defaultButton for this container
	 * @param cont
	 * @return a ComponentData, or null
	 */
	private ComponentData findDefaultButton(ContainerData cont) {
		ComponentData lc;
		
		// Depth-first search; the first default button in list order, including nested layout
		// containers, is returned.
		for(Iterator ii = cont.theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isDefaultButton()) {
				return lc;
			}
			
			if(lc.isLayoutContainer()) {
				lc = findDefaultButton(lc.getLayoutContainer());
				
				if(lc != null)
					return lc;
			}
		}
		
		return null;
	}
	
	/**
	 * Get the underlying AWT Component of this
	 * ContainerData.
	 * <p />
	 * @return a <code>java.awt.Component</code>
	 */	
	public Component getComponent() {
		// A container without a parent is the top level, shown by the GUI panel.
		if(getParentContainer() == null) {
			return gui.thePanel;
		}
		
		return getLayoutComponent().getComponent();
	}
	
	/**
	 * Formats as "x,y", for example "3,4".
	 */
	private String printPoint(Point p) {
		return new StringBuffer().append(p.x).append(",")
			.append(p.y).toString();
	}
	
	/**
	 * Formats as "x,y,width,height", for example "0,0,100,20".
	 */
	private String printRectangle(Rectangle r) {
		return new StringBuffer().append(r.x).append(",")
			.append(r.y).append(",")
			.append(r.width).append(",")
			.append(r.height).toString();
	}
	
	/**
	 * Get all {@link ComponentData}s that belong to {@link ButtonGroupData}
	 * group.
	 * <p />
	 * @param group
	 * @return a Vector with 0 or more {@link ComponentData}s
	 */
	public Vector getButtonsForGroup(ButtonGroupData group) {
		Vector v = new Vector();
		
		getButtonsForGroup(group, v);
		
		return v;
	}
	
	/**
	 * Get all {@link ComponentData}s that belong to {@link ButtonGroupData}
	 * group.
	 * <p />
	 * @param group
	 * @param v a Vector where the {@link ComponentData}s will be added
	 */
	public void getButtonsForGroup(ButtonGroupData group, Vector v) {
		// A null group matches no buttons and leaves v unchanged.
		if(group == null)
			return;
		
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			ButtonGroupData gd = lc.getButtonGroupData();
			
			if(group.equals(gd)) {
				v.add(lc);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getButtonsForGroup(group, v);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().getButtonsForGroup(group, v);
			}
		}
	}
	
	/**
	 * Update all handlers of all {@link ComponentData}s in this
	 * {@link ContainerData} by replacing <code>oldKey</code> by
	 * <code>ftpKey</code>.
	 * <p />
	 * @param ftpKey the new FTPKey for the {@link ComponentData}
	 * @param oldKey the ComponentData's old FTPKey
	 */
	public void updateHandlers(String ftpKey, String oldKey) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.hasHandler()) {
				// The component method takes the old key first, the reverse of this method's
				// parameter order.
				lc.updateHandlers(oldKey, ftpKey);
			}
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateHandlers(ftpKey, oldKey);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().updateHandlers(ftpKey, oldKey);
			}
		}
	}
	
	/**
	 * First removes this component's key from every handler in the tree. Then it repeats for each
	 * child of a layout container or popup, so their keys are purged as well.
	 */
	public void updateHandlers(ComponentData remove) {
		updateHandlers(remove, remove.getFTPKey());
		
		if(remove.isLayoutContainer()) {
			ContainerData cont = remove.getLayoutContainer();
			for(Iterator ii = cont.getLayoutComponents().iterator(); ii.hasNext(); ) {
				updateHandlers((ComponentData)ii.next());
			}
		} else if(remove.hasPopup()) {
			ContainerData cont = remove.getPopupContainer();
			for(Iterator ii = cont.getLayoutComponents().iterator(); ii.hasNext(); ) {
				updateHandlers((ComponentData)ii.next());
			}
		}
	}
	
	/**
	 * Removes <code>FTPKey</code> from all handlers, except
	 * for <code>remove</code>'s own handlers,
	 * or all handlers of <code>remove</code>, if <code>FTPKey</code>
	 * equals <code>remove</code>'s <code>FTPKey</code>.
	 * <p />
	 * @param remove the <code>ComponentData</code>
	 * to be removed
	 * @param ftpKey the FTPKey of <code>remove</code>
	 * or of any child components
	 */
	public void updateHandlers(ComponentData remove, String ftpKey) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasPropertyHandler()) {
				// The removed component loses its own handlers completely instead of just one key.
				// Properties are reset while the handler is still attached.
				if(lc.equals(remove)) {
					lc.getPropertyHandler().resetAllProperties();
					lc.removePropertyHandler();
				} else {
					lc.removeFromPropertyHandler(ftpKey);
				}
			}
			
			if(lc.hasEventHandler()) {
				if(lc.equals(remove)) {
					lc.removeEventHandler();
				} else {
					lc.removeFromEventHandler(ftpKey);
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateHandlers(remove, ftpKey);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().updateHandlers(remove, ftpKey);
			}
		}
	}
	
	/**
	 * Gets all <code>PropertyHandler</code>s that
	 * contain <code>FTPKey</code>.
	 * <p />
	 * @param v a <code>Vector</code> to store any
	 * <code>PropertyHandler</code>s found
	 * @param ftpKey the FTPKey identifying the 'target'
	 * of a <code>PropertyHandler</code>.
	 */
	public void getPropertyHandlersForTarget(Vector v, String ftpKey) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasPropertyHandler()) {
				if(lc.getPropertyHandler().containsTargetName(ftpKey)) {
					v.add(lc.getPropertyHandler());
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getPropertyHandlersForTarget(v, ftpKey);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().getPropertyHandlersForTarget(v, ftpKey);
			}
		}
	}
	
	/**
	 * Gets all <code>EventHandler</code>s that
	 * contain <code>FTPKey</code> as <code>target[i]</code>.
	 * <p />
	 * @param v a <code>Vector</code> to store any
	 * <code>EventHandler</code>s found
	 * @param ftpKey the FTPKey identifying the 'target'
	 * of an <code>EventHandler</code>
	 */
	public void getEventHandlersForTarget(Vector v, String ftpKey) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasEventHandler()) {
				if(lc.getEventHandler().containsTarget(ftpKey)) {
					v.add(lc.getEventHandler());
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getEventHandlersForTarget(v, ftpKey);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().getEventHandlersForTarget(v, ftpKey);
			}
		}
	}
	
	public void deregisterHandlers() {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasPropertyHandler()) {
				lc.deregisterPropertyHandler(false);
			}
			
			if(lc.hasEventHandler()) {
				lc.deregisterEventHandler(false);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().deregisterHandlers();
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().deregisterHandlers();
			}	
		}
	}
	
	public boolean containsPropertyHandler(PropertyHandler handler) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasPropertyHandler()) {
				if(lc.getPropertyHandler().isHandlerEqual(handler)) {
					return true;
				}
			}
			
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().containsPropertyHandler(handler))
					return true;
			}
		}
		
		return false;
	}
	
	public boolean containsEventHandler(EventHandler handler) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasEventHandler()) {
				if(lc.getEventHandler().isHandlerEqual(handler)) {
					return true;
				}
			}
			
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().containsEventHandler(handler))
					return true;
			} else if(lc.hasPopup()) {
				if(lc.getPopupContainer().containsEventHandler(handler))
					return true;
			}
		}
		
		return false;
	}
	
	public void updateControllers(String ftpKey, String oldKey) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			// Only card panels that are also layout containers have a controller definition to
			// rename.
			if(lc.isCardPanel() && lc.isLayoutContainer()) {
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				if(!cp.hasControllerDefinition())
					continue;
				
				// cp has a controllerDefinition
				if(cp.getControllerDefinition().getControllerName().equals(oldKey)) {
					cp.getControllerDefinition().setControllerName(ftpKey);
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateControllers(ftpKey, oldKey);
			}
		}
	}
	
	public boolean isController(ComponentData comp) {
		if(comp == null)
			return false;
		
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			// A controller definition is taken to mean the layout container is a
			// CardPanelContainer.
			if(lc.hasControllerDefinition()) {
				// lc is a CardPanelContainer with controller definition
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				ComponentData controller = cp.getController();
				// controller may be null
				if((controller != null)
						&& comp.getFTPKey().equals(controller.getFTPKey())) {
					// ok, comp is a controller
					return true;
				}
			}
			
			if(lc.isLayoutContainer()) {
				boolean found = lc.getLayoutContainer().isController(comp);
				
				if(found)
					return true;
			}
		}
		
		return false;
	}
	
	public CardPanelContainer getControllerTarget(ComponentData controller) {
		if(controller == null)
			return null;
		
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasControllerDefinition()) {
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				if(controller.equals(cp.getController())) {
					return cp;
				}
			}
			
			if(lc.isLayoutContainer()) {
				CardPanelContainer cp = lc.getLayoutContainer().getControllerTarget(controller);
				
				// The nested result is checked again against the controller before it is returned.
				if((cp != null) && controller.equals(cp.getController())) {
					return cp;
				}
			}
		}
		
		return null;
	}
	
	public Vector getControllerTargets(ComponentData controller) {
		Vector ret = new Vector();
		
		if(controller == null)
			return ret;
		
		getControllerTargets(controller, ret);
		
		return ret;
	}
	
	public void getControllerTargets(ComponentData controller, Vector v) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasControllerDefinition()) {
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				if(controller.equals(cp.getController())) {
					v.add(cp);
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getControllerTargets(controller, v);
			}
		}
	}
	
	public void controllerDeleted(ComponentData comp) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			// Clears the definition of every card panel in the tree whose controller has the
			// deleted component's key.
			if(lc.isCardPanel()) {
				// lc is a CardPanelContainer
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				ComponentData controller = cp.getController();
				// controller may be null
				if((controller != null)
						&& comp.getFTPKey().equals(controller.getFTPKey())) {
					// ok, comp is this cp's controller
					cp.setControllerDefinition(null);
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().controllerDeleted(comp);
			}
		}
	}
	
	/**
	 * Find all controller candidates for a {@link ControllerDefinition}
	 * where the target {@link CardPanelContainer} has <code>numItems</code>
	 * cards.
	 * <p />
	 * A candidate is a {@link ComponentData} whose controllable
	 * number of items equals <code>numItems</code>.
	 * <p />
	 * @param numItems the number of cards of the target {@link CardPanelContainer}
	 * @param controllers an (empty) {@link Set} that will contain the controller
	 * candidates found from this method.
	 * @param exclude a {@link ContainerData} where the target {@link CardPanelContainer}
	 * lives in; that container is excluded from the search.
	 * <p />
	 * This method is recursive.
	 */
	public void findControllers(int numItems, Set controllers, ContainerData exclude) {
		// Excluding a container also skips every container nested inside it, because the search
		// stops here.
		if(equals(exclude)) {
			// the card panel containing the definition is defined in this container,
			// so it must not be used as possible controller
			return;
		}
		
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			// A component may offer a controller other than itself; null means it cannot drive
			// numItems cards.
			ComponentData controller = lc.getSuitableController(numItems);
			if(controller != null) {
				controllers.add(controller);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().findControllers(numItems, controllers, exclude);
			}
		}
	}

	/**
	 * Collects matching components of this container and its
	 * layout containers into <code>result</code>, mapped to <code>layout</code>.
	 * <p />
	 * @return <code>testedCount</code> plus the number of components
	 * whose class is one of <code>targetClasses</code>
	 */
	public int findComponents(HashMap result, Vector targetClasses,
			String setName, String whereName, Object whereValue,
			boolean like, LayoutData layout, int testedCount) {
		// Only the top container tests its own layout component. A nested container's layout
		// component is already tested as an entry of its parent, so it is never counted twice.
		if(isTopContainer() && findComponents(result,
				targetClasses, setName,
				whereName, whereValue, like, layout, layoutComponent)) {
			testedCount++;
		}
		
		for(Iterator ii = getLayoutComponents().iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(findComponents(result, targetClasses,
					setName, whereName, whereValue,
					like, layout, lc)) {
				testedCount++;
			}
			
			if(lc.isLayoutContainer()) {
				// Nested containers start counting at 0 and their total is added here. For
				// example, 2 tested here plus 3 nested gives 5 more than the incoming testedCount.
				testedCount += lc.getLayoutContainer().findComponents(
						result, targetClasses, setName, whereName,
						whereValue, like, layout, 0);
			}
		}
		
		return testedCount;
	}
	
	/**
	 * Returns true when lc belongs to one of the target classes, whether or not it was put into
	 * result.
	 */
	public boolean findComponents(HashMap result, Vector targetClasses, 
			String setName, String whereName, Object whereValue,
			boolean like, LayoutData layout, ComponentData lc) {
		// Refreshes the stored value of the where-property before the getter reads the live
		// component, so the comparison below sees the current value.
		if(whereName != null && lc.isPropertySet(whereName)) {
			lc.updateProperty(whereName);
		}
		
		Class cl = ComponentFactory.convertDisplayClass(
				lc.getComponent().getClass());
		
		Class logicalClass = cl;
		
		// Card panels are matched against the target classes as EmptyCardPanel, but the getter is
		// still looked up on the display class cl.
		if(lc.isCardPanel()) {
			logicalClass = EmptyCardPanel.class;
		}
		
		// only components of one of the target classes are tested
		if(targetClasses.contains(logicalClass)) {
			// UNDEFINED as the where-value selects every component of a target class without
			// reading any property.
			if(whereValue != null && whereValue.equals(Introspect.UNDEFINED)) {
				result.put(lc, layout);
			} else {
				Method getter = Introspect.getReadMethod(cl, whereName);
				
				if(getter != null) {
					try {
						Object value = getter.invoke(lc.getComponent());
						
						// With like set, a component matches when its value equals whereValue,
						// including when both are null. Without it, a component matches when the
						// values differ; a null value matches only a non-null whereValue.
						if(like) {
							if(value == null && whereValue == null) {
								result.put(lc, layout);
							} else if(value != null && value.equals(whereValue)) {
								result.put(lc, layout);
							}
						} else {
							if(value == null && whereValue != null) {
								result.put(lc, layout);
							} else if(value != null && !value.equals(whereValue)) {
								result.put(lc, layout);
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	public ComponentData findSpanComponent(int row, int col) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			// A component that starts both below and to the right of the cell cannot cover it, so
			// the span scan is skipped. If only one coordinate is past the cell, the loops still
			// run but find no match.
			if(lc.getRow() > row && lc.getColumn() > col) {
				continue;
			}
			
			// Scans every cell the component spans. For example, row 2, column 3 with span height
			// 2 and width 2 covers rows 2–3 and columns 3–4, so a query for (3,4) returns it.
			for(int r = lc.getRow(); r < lc.getRow() + lc.getSpanHeight(); r++) {
				for(int c = lc.getColumn(); c < lc.getColumn() + lc.getSpanWidth(); c++) {
					if(r == row && c == col) {
						return lc;
					}
				}
			}
		}
		
		return null;
	}
	
	public ComponentData findComponent(int row, int col) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getRow() == row && lc.getColumn() == col) {
				return lc;
			}
		}
		
		return null;
	}
}
