package de.syvivel.radi;

import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.borders.BorderData;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.rbean.RBean;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.SwingUtilities;

public class ContainerData implements Comparable {
	protected GUI gui;
	protected Vector theComponents;
	protected ComponentData layoutComponent;
	public int [] xweight;
	public int [] yweight;

	// Return the bounds of this container, clipped to the bounds of its parents
	public Rectangle getVisibleBounds() {		
		// The current container uses the panel's bounds
		if(gui.currentContainer.equals(this))
			return gui.thePanel.getBounds();

		boolean trace = false;
		Component c = layoutComponent.getComponent();
		Component temp = c;
		Point p = getLocation();
		int w = c.getWidth();
		int h = c.getHeight();
		boolean done = false;
		Point cPoint = new Point();
		
		if(trace) {
			System.out.println("\ngetVisibleBounds() : "
					+ c.getName() + ": " + gui.p(c.getBounds())
					+ ", location=" + gui.p(p));
		}
		
		// Climbs the ancestors one by one. Each can only shrink w and h, never grow them, so the
		// tightest ancestor decides the result.
		while(!done) {
			Container cont = temp.getParent();
			
			// Stop at a missing parent or at the panel
			if(cont == null || cont.equals(gui.thePanel)) {
				done = true;				
				break;
			}
			
			if(trace) {
				if(cont.getName() == null) {
					System.out.println("parent : " + cont.getClass().getName()
							+ ": " + gui.p(cont.getBounds()) + " (relative to "
							+ cont.getParent().getName() + ")");
				} else {
					System.out.println("parent : " + cont.getName()
							+ ": " + gui.p(cont.getBounds()) + " (relative to "
							+ cont.getParent().getName() + ")");
				}
			}

			Rectangle bounds = cont.getBounds();
			// Converts this container's origin into each ancestor's coordinates, so bounds.width -
			// cPoint.x is the room left before that ancestor's right edge. For example, if the
			// ancestor is 200 wide, c sits at x=150 in it and w is 100, then w is cut to 50. If c
			// starts past the edge, w can become zero or negative.
			cPoint = SwingUtilities.convertPoint(c, 0, 0, cont);

			if(bounds.width - cPoint.x < w) {
				if(trace)
					System.out.println("! width: " + w + " > " + (bounds.width - cPoint.x));

				w = bounds.width - cPoint.x;
			}

			if(bounds.height - cPoint.y < h) {
				if(trace)
					System.out.println("! height: " + h + " > " + (bounds.height - cPoint.y));

				h = bounds.height - cPoint.y;
			}					

			temp = cont;				
		}

		if(trace)
			System.out.println(" returning: " + p.x + ", " + p.y + ", " + w + ", " + h);

		// The location comes straight from getLocation(), so only the right and bottom edges are
		// clipped; any overhang on the left or top stays.
		return new Rectangle(p.x, p.y, w, h);
	}

	// Collect all used borders of this container and its descendants
	public void getUsedBorders(HashSet set, BorderData borderDatat, LayoutData layout) {		
		// Only a top container looks up its own component's border here. Nested containers are
		// reached as lc in their parent's loop.
		if(isTopContainer()) {
			String borderName = layoutComponent.getBorderName();

			if(borderName != null) {
				BorderDefinition bd = borderDatat.getBorderDefinition(borderName);

				if(bd != null)
					addBorder(bd, set);
			}
		}

		Iterator ii = theComponents.iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			Vector usedBorders = lc.getUsedBorderNames();

			if(!usedBorders.isEmpty()) {
				Iterator jj = usedBorders.iterator();

				while(jj.hasNext()) {
					String borderName = (String)jj.next();

					if(borderName != null) {
						BorderDefinition bd = borderDatat.getBorderDefinition(borderName);

						if(bd != null)
							addBorder(bd, set);
					}
				}
			}

			Vector v = lc.getConstantBorderNames();

			// Constant border names may be null, unlike the used border names above.
			if(v != null && !v.isEmpty()) {
				Iterator jj = v.iterator();

				while(jj.hasNext()) {
					String borderName = (String)jj.next();

					if(borderName != null) {
						BorderDefinition bd = borderDatat.getBorderDefinition(borderName);

						if(bd != null)
							addBorder(bd, set);
					}
				}
			}

			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getUsedBorders(set, borderDatat, layout);
			}
		}
	}

	public GUI getGUI() {
		return gui;
	}

	// All custom components used in this container and its descendants
	public Vector getUsedCustomComponents() {
		Vector v = new Vector();
		addUsedCustomComponents(this, v);
		return v;
	}

	private void addUsedCustomComponents(ContainerData container, Vector v) {
		Iterator ii = container.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isCustomComponent()) {
				Object cc = getCustomComponent(lc);

				// Vector.contains uses equals, so each custom component is listed once, in
				// first-seen order.
				if(!v.contains(cc))
					v.add(cc);
			}

			if(lc.isLayoutContainer())
				addUsedCustomComponents(lc.getLayoutContainer(), v);
		}
	}

	// Get the definition of the custom component used in lc
	protected CustomComponent getCustomComponent(ComponentData lc) {
		return (CustomComponent)gui.getCustomComponents().get(lc.getBeanID());
	}

	/**
	 * The inner border is added before the outer one, so the whole chain ends up in the set. The
	 * HashSet drops borders already present.
	 */
	private void addBorder(BorderDefinition bd, HashSet set) {
		if(bd.hasInnerBorder())
			addBorder(bd.getInnerBorder(), set);

		set.add(bd);
	}

	public Vector getAllNonAnonymousComponents() {
		Vector components = new Vector();
		getAllNonAnonymousComponents(this, components);
		return components;
	}

	private void getAllNonAnonymousComponents(ContainerData cont, Vector components) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			// Visibility gates only the add, not the descent into nested containers.
			if(lc.isShowing()) {
				if(!lc.isAnonymous()) {
					components.add(lc);
				}
			}

			if(lc.isLayoutContainer()) {
				getAllNonAnonymousComponents(lc.getLayoutContainer(), components);
			}
		}
	}

	// all components which can have a listener added
	// and have a listener
	public Vector getAllListenerComponents(Vector selected) {
		Vector components = new Vector();
		getAllListenerComponents(this, components, selected);
		return components;
	}

	private void getAllListenerComponents(ContainerData cont, Vector components, Vector selected) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			// A null selection means every component. Recursion is not gated on selection, so
			// containers that are not selected are still searched.
			if(selected == null || selected.contains(lc)) {
				if(lc.isShowing() && lc.hasListener()) {
					components.add(lc);
				}
			}

			if(lc.isLayoutContainer()) {
				getAllListenerComponents(lc.getLayoutContainer(), components, selected);
			}
		}
	}

	// all inner classes from all containers
	public Vector getAllInnerClassDatas() {
		Vector datas = new Vector();

		ComponentData rbeanComponent = null;

		if(gui.currentLayout.isRBean())
			rbeanComponent = gui.currentLayout.getRBean().getComponentData();

		getAllInnerClassDatas(this, datas, rbeanComponent);

		return datas;
	}

	private void getAllInnerClassDatas(ContainerData cont, Vector datas, ComponentData rbeanComponent) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.hasPopup()) {
				InnerClassData icd = lc.getPopupContainer().getInnerClassData();
				// A popup's inner class data is always added. Only the layout container matching
				// the RBean component is left out.
				datas.add(icd);
				getAllInnerClassDatas(lc.getPopupContainer(), datas, rbeanComponent);
			}

			if(lc.isLayoutContainer()) {
				// Don't add the RBean component
				if(!lc.equals(rbeanComponent)) {
					InnerClassData icd = lc.getInnerClassData();
					datas.add(icd);
				}

				getAllInnerClassDatas(lc.getLayoutContainer(), datas, rbeanComponent);
			}
		}
	}

	// all selected inner classes from all containers
	public Vector getInnerClasses() {
		Vector datas = new Vector();
		getInnerClasses(this, datas);
		return datas;
	}

	private void getInnerClasses(ContainerData cont, Vector datas) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.hasPopup()) {
				InnerClassData icd = lc.getPopupContainer().getInnerClassData();
				// The component is set on every visited inner class data, even ones that are not
				// selected.
				icd.setComponentData(lc.getPopupContainer().getLayoutComponent());

				if(icd.isSelected())
					datas.add(icd);

				getInnerClasses(lc.getPopupContainer(), datas);
			}

			if(lc.isLayoutContainer()) {
				InnerClassData icd = lc.getInnerClassData();
				icd.setComponentData(lc);

				if(icd.isSelected())
					datas.add(icd);

				getInnerClasses(lc.getLayoutContainer(), datas);
			}
		}
	}

	public ContainerData getFirstContainer() {
		Iterator ii = getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			// Returns the first container in component order, checking the layout container before
			// the popup of the same component. Returns null if there is none.
			if(lc.isLayoutContainer())
				return lc.getLayoutContainer();

			if(lc.hasPopup())
				return lc.getPopupContainer();
		}

		return null;
	}

	public Vector getInnerFields(boolean includeAnonymous, RBean rbean) {
		Vector v = new Vector();

		getInnerFields(v, this, includeAnonymous, rbean);

		// Collections.sort needs every FieldData to be mutually Comparable. Otherwise it throws
		// ClassCastException.
		Collections.sort(v);

		return v;
	}

	private void getInnerFields(Vector v, ContainerData cont, boolean includeAnonymous, RBean rbean) {
		// A nested inner-class container is skipped along with everything below it. The root
		// container is always walked, even when it is an inner class itself.
		if(cont.isInnerClass() && !cont.equals(this))
			return;

		Iterator ii = cont.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(!includeAnonymous) {
				if(lc.isAnonymous()) {
					// Skip if lc is not a property target
					if(rbean == null || !rbean.isPropertyTarget(lc.getFTPKey()))
						continue;
				}
			}

			v.add(lc.createFieldData());
		}

		// Second pass over the same components, for popups and nested containers. Insertion order
		// does not matter because the result is sorted afterwards.
		ii = cont.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.hasPopup()) {
				ComponentData popup = lc.getPopupContainer().getLayoutComponent();

				// Add unless popup is anonymous and not a property target
				if(includeAnonymous || !popup.isAnonymous()
						|| rbean != null && rbean.isPropertyTarget(popup.getFTPKey())) {
					v.add(popup.createFieldData());
				}

				getInnerFields(v, lc.getPopupContainer(), includeAnonymous, rbean);
			}

			if(lc.isLayoutContainer())
				getInnerFields(v, lc.getLayoutContainer(), includeAnonymous, rbean);
		}
	}

	public Vector getInnerListeners() {
		Vector v = new Vector();

		getInnerListeners(v, this);

		Collections.sort(v);

		return v;
	}

	private void getInnerListeners(Vector v, ContainerData cont) {
		if(cont.isInnerClass() && !cont.equals(this))
			return;

		Iterator ii = cont.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			Collection listeners = lc.getListeners();

			// Components without listeners may return null here.
			if(listeners != null)
				v.addAll(listeners);

			if(lc.isLayoutContainer())
				getInnerListeners(v, lc.getLayoutContainer());

			if(lc.hasPopup())
				getInnerListeners(v, lc.getPopupContainer());
		}
	}

	public Vector getInnerPopupMethods() {
		Vector v = new Vector();

		getInnerPopupMethods(v, this);

		Collections.sort(v);

		return v;
	}

	private void getInnerPopupMethods(Vector v, ContainerData cont) {
		if(cont.isInnerClass() && !cont.equals(this))
			return;

		Iterator ii = cont.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.hasPopup()) {
				// Assumes every popup container is a PopupContainer; any other kind would make
				// this cast fail.
				PopupContainer pc = (PopupContainer)lc.getPopupContainer();

				if(pc.hasPopupMethod())
					v.add(pc);
			}

			if(lc.isLayoutContainer())
				getInnerPopupMethods(v, lc.getLayoutContainer());
		}
	}

	public Vector getAllActionComponents() {
		Vector components = new Vector();
		getAllActionComponents(this, components);
		return components;
	}

	private void getAllActionComponents(ContainerData cont, Vector components) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isShowing() && lc.hasAction()) {
				components.add(lc);
			}

			if(lc.isLayoutContainer()) {
				getAllActionComponents(lc.getLayoutContainer(), components);
			}
		}
	}

	// Collect all components from this container and from all descendants
	// into a Vector
	public Vector getAllComponents() {
		Vector components = new Vector();
		getAllComponents(this, components);
		return components;
	}

	private void getAllComponents(ContainerData cont, Vector components) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			components.add(lc);

			if(lc.hasPopup()) {
				// The popup's own component is added right after its owner and before the popup's
				// contents.
				components.add(lc.getPopupContainer().getLayoutComponent());
				getAllComponents(lc.getPopupContainer(), components);
			}

			if(lc.isLayoutContainer()) {
				getAllComponents(lc.getLayoutContainer(), components);
			}
		}
	}

	public Vector getAllMenus() {
		Vector menus = new Vector();
		getAllMenus(this, menus);
		return menus;
	}

	private void getAllMenus(ContainerData cont, Vector menus) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isAllMenu())
				menus.add(lc);

			if(lc.hasPopup()) {
				getAllMenus(lc.getPopupContainer(), menus);
			}

			if(lc.isLayoutContainer())
				getAllMenus(lc.getLayoutContainer(), menus);
		}
	}

	public Vector getAllLabels() {
		Vector labels = new Vector();
		getAllLabels(this, labels);
		return labels;
	}

	private void getAllLabels(ContainerData cont, Vector labels) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isLabel())
				labels.add(lc);

			if(lc.isLayoutContainer())
				getAllLabels(lc.getLayoutContainer(), labels);
		}
	}

	public Vector getAllButtons() {
		Vector buttons = new Vector();
		getAllButtons(this, buttons);
		return buttons;
	}

	private void getAllButtons(ContainerData cont, Vector buttons) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isAllButton())
				buttons.add(lc);

			if(lc.isLayoutContainer())
				getAllButtons(lc.getLayoutContainer(), buttons);
		}
	}

	public Vector getAllBeans() {
		Vector beans = new Vector();
		getAllBeans(this, beans);
		return beans;
	}

	private void getAllBeans(ContainerData cont, Vector beans) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isCustomComponent())
				beans.add(lc);

			if(lc.isLayoutContainer())
				getAllBeans(lc.getLayoutContainer(), beans);
			else if(lc.hasPopup())
				getAllBeans(lc.getPopupContainer(), beans);
		}
	}

	public Vector getPFTabs() {
		Vector tabs = new Vector();
		getPFTabs(this, tabs);
		return tabs;
	}

	private void getPFTabs(ContainerData cont, Vector tabs) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isPFTabbed())
				tabs.add(lc);
			
			if(lc.isLayoutContainer())
				getPFTabs(lc.getLayoutContainer(), tabs);
		}
	}

	public Vector getPFTrees() {
		Vector trees = new Vector();
		getPFTrees(this, trees);
		return trees;
	}

	private void getPFTrees(ContainerData cont, Vector trees) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isPFTree())
				trees.add(lc);

			if(lc.isLayoutContainer())
				getPFTrees(lc.getLayoutContainer(), trees);
		}
	}

	public Vector getPFLists() {
		Vector lists = new Vector();
		getPFLists(this, lists);
		return lists;
	}

	private void getPFLists(ContainerData cont, Vector lists) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isPFList())
				lists.add(lc);

			if(lc.isLayoutContainer())
				getPFLists(lc.getLayoutContainer(), lists);
		}
	}

	public Vector getPFCombos() {
		Vector combos = new Vector();
		getPFCombos(this, combos);
		return combos;
	}

	private void getPFCombos(ContainerData cont, Vector combos) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isPFCombo())
				combos.add(lc);

			if(lc.isLayoutContainer())
				getPFCombos(lc.getLayoutContainer(), combos);
		}
	}

	// Non-empty or null-layout containers of this container and its descendants
	public Vector getNonEmptyContainers() {
		Vector containers = new Vector();
		getNonEmptyContainers(this, containers);
		return containers;
	}

	private void getNonEmptyContainers(ContainerData cont, Vector containers) {
		// Empty containers are still included when they have a null layout.
		if(!cont.isEmpty() || cont.hasNullLayout())
			containers.add(cont);

		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			// Menus are not descended into as layout containers. A popup is searched only when lc
			// is a menu or not a layout container.
			if(lc.isLayoutContainer() && !lc.isMenu())
				getNonEmptyContainers(lc.getLayoutContainer(), containers);
			else if(lc.hasPopup())
				getNonEmptyContainers(lc.getPopupContainer(), containers);
		}
	}

	public Vector getWeightContainers() {
		Vector containers = new Vector();
		getWeightContainers(this, containers);
		return containers;
	}

	private void getWeightContainers(ContainerData cont, Vector containers) {
		if(cont.hasWeights())
			containers.add(cont);

		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isLayoutContainer())
				getWeightContainers(lc.getLayoutContainer(), containers);
		}
	}

	/**
	 * Weights count only for a container with a grid. Null arrays, zeros and negative values count
	 * as no weight; any positive x or y weight is enough.
	 */
	public boolean hasWeights() {
		if(!hasGrid())
			return false;

		if(xweight != null) {
			for(int i = 0; i < xweight.length; i++)
				if(xweight[i] > 0)
					return true;
		}

		if(yweight != null) {
			for(int i = 0; i < yweight.length; i++)
				if(yweight[i] > 0)
					return true;

			return false;
		}

		return false;
	}

	// Return whether this container is showing
	public boolean isShowing() {
		// The current container counts as showing whatever state its component is in.
		if(gui.currentContainer.equals(this))
			return true;

		return layoutComponent.getComponent().isShowing();
	}

	// Number of layout and popup containers below this container
	public int getContainerDataCount() {
		int count = 0;

		Iterator ii = getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			// A component that is both a layout container and has a popup is counted once, through
			// its layout container.
			if(lc.isLayoutContainer()) {
				count++;
				count += lc.getLayoutContainer().getContainerDataCount();
			} else if(lc.hasPopup()) {
				count++;
				count += lc.getPopupContainer().getContainerDataCount();
			}
		}

		return count;
	}

	// All editor panes in this container and its descendants
	public Vector getAllEditorPanes() {
		Vector panes = new Vector();
		getAllEditorPanes(this, panes);
		return panes;
	}

	private void getAllEditorPanes(ContainerData cont, Vector panes) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isEditorPane()) {
				panes.add(lc);
			}

			if(lc.isLayoutContainer())
				getAllEditorPanes(lc.getLayoutContainer(), panes);
		}
	}

	// All PF tables in this container and its descendants
	public Vector getPFTables() {
		Vector tables = new Vector();
		getPFTables(this, tables);
		return tables;
	}
}
