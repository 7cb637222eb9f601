package de.syvivel.radi;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.properties.Introspect;
import de.syvivel.radi.textcomponents.AComboBox;
import de.syvivel.radi.textcomponents.AList;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.text.StyledDocument;

/**
 * Design-time record of one component: its Swing instance, the container it sits in and the one it
 * may own, grid span, anchor, insets, changed properties, listeners and handlers.
 */
public class ComponentData implements Comparable {
	private GUI gui;
	
	private Component theComponent;
	private ContainerData myContainer;
	private ContainerData parentContainer;

	private int spanWidth = 1;
	private int spanHeight = 1;
	private String anchor = "";

	private Insets insets;

	private int kind;
	private HashMap theListeners;
	public TreeMap changedProperties;

	private ButtonGroupData buttonGroup;
	private StyledDocument myDocument;
	private ScrollableDefinition scrollableDefinition;
	private PropertyHandler thePropertyHandler;
	private EventHandler theEventHandler;

	/**
	 * Reset at the start of changeComponent and reported at its end, so the summary counts only
	 * handler removals made during one change.
	 */
	static public int deletedPropertyHandlerCount = 0;
	static public int deletedEventHandlerCount = 0;
	
	/**
	 * Replaces the component with one of kind newKind, built by the factory when newComponent is
	 * null. It keeps the name, children, properties and handlers where the new kind allows and
	 * drops the rest. The same kind is a no-op unless replaceAnyway is set.
	 */
	public void changeComponent(int newKind, Component newComponent, boolean replaceAnyway) {
		if(newKind == kind && ! replaceAnyway) {
			return;
		}
		
		deletedPropertyHandlerCount = 0;
		deletedEventHandlerCount = 0;
		
		// Taken before theComponent is replaced, because the comparison depends on the old
		// component; it is used only at the end.
		boolean isCurrentContainer = (gui.currentContainer != null) && gui.currentContainer.getLayoutComponent().equals(this);

		// Clear the labelFor property of a label referencing this component
		ComponentData lc = parentContainer.getReferencingLabel(getName());
		if(lc != null) {
			// Update label's labelFor property
			lc.removeProperty("labelFor");
			((JLabel)lc.getComponent()).setLabelFor(null);
		}
		
		// A component that should be removed from it's button group?
		if(buttonGroup != null && ! isSelectableButton(newKind)) {
			removeFromButtonGroup();
		}
		
		// The old key is captured before kind and name change, since handlers targeting this
		// component are looked up by it further down.
		String oldKey = getFTPKey();

		// Attention: The reference is used later to check condition
		Object[] items = null;
		RadiListCellRenderer cellRenderer = null;

		// Items and renderer are kept only for the combo box to list swap and back; the items are
		// rebuilt into an AList or AComboBox below.
		if(isComboBox() && newKind == 13) {
			items = getItemsArray();
			ListCellRenderer r = ((JComboBox)theComponent).getRenderer();

			if(r != null && r instanceof RadiListCellRenderer) {
				cellRenderer = (RadiListCellRenderer)r;
			}
		}
		else if(isList() && newKind == 12) {
			items = getItemsArray();
			ListCellRenderer r = ((JList)theComponent).getCellRenderer();

			if(r != null && r instanceof RadiListCellRenderer) {
				cellRenderer = (RadiListCellRenderer)r;
			}
		}
		
		Vector components = null;
		Vector constraints = null;
		GridData gridData = null;
		ComponentData displayedComponent = null;
		
		// Children are captured only for the paired swaps rebuilt below: tabbed pane and card
		// panel exchange tab titles and card constraints by index, and layered and desktop pane
		// exchange children. The grid-based containers carry their layout in gridData.
		if(isTabbedPane() && newKind == 28) {
			if(getLayoutContainer().getComponentCount() > 0) {
				components = getLayoutContainer().getComponents();
				displayedComponent = ((TabbedPaneContainer)getLayoutContainer()).getDisplayedComponent();
				constraints = ((TabbedPaneContainer)getLayoutContainer()).getTabTitles();
			}
		}
		else if(isCardPanel() && newKind == 29) {
			if(getLayoutContainer().getComponentCount() > 0) {
				components = getLayoutContainer().getComponents();
				displayedComponent = ((CardPanelContainer)getLayoutContainer()).getDisplayedComponent();
				constraints = ((CardPanelContainer)getLayoutContainer()).getConstraints();
			}
		}
		else if(isLayeredPane() && newKind == 24) {
			if(getLayoutContainer().getComponentCount() > 0) {
				components = getLayoutContainer().getComponents();
			}
		}
		else if(isDesktopPane() && newKind == 23) {
			if(getLayoutContainer().getComponentCount() > 0) {
				components = getLayoutContainer().getComponents();
			}
		}
		else if(isInternalFrame() && newKind == 26) {
			components = getLayoutContainer().getComponents();
			gridData = new GridData(getLayoutContainer());
		}
		else if(isInternalPalette() && newKind == 25) {
			components = getLayoutContainer().getComponents();
			gridData = new GridData(getLayoutContainer());
		}
		else if(isPanel() && newKind == 22) {
			components = getLayoutContainer().getComponents();
			gridData = new GridData(getLayoutContainer());
		}
		else if(isFolderPanel() && newKind == 21) {
			components = getLayoutContainer().getComponents();
			gridData = new GridData(getLayoutContainer());
		}
		
		// The old button must leave the group before it is replaced; the cast assumes any
		// component in a group is an AbstractButton. The new one is added back further down.
		if(buttonGroup != null) {
			buttonGroup.remove((AbstractButton)theComponent);
		}

		kind = newKind;
		
		String name = getName();
		
		if(newComponent == null) {
			if(items != null) {
				if(newKind == 12) {
					theComponent = new AComboBox(items);
					
					if(cellRenderer != null) {
						((AComboBox)theComponent).setListCellRenderer(cellRenderer);
					}
				}
				else if(newKind == 13) {
					theComponent = new AList(items);
					
					if(cellRenderer != null) {
						((AList)theComponent).setListCellRenderer(cellRenderer);
					}
				}
				else {
					theComponent = ComponentFactory.createComponent(kind);
				}
			}
			else {
				theComponent = ComponentFactory.createComponent(kind);
			}
		}
		else {
			theComponent = newComponent;
		}
		
		// Anonymous components get a fresh generated name, and a forced replacement also becomes
		// anonymous. Otherwise the old name moves to the new component.
		if(isAnonymous()) {
			setName(createName(), false, false);
		}
		else if(replaceAnyway) {
			setName(createName(), false, false);
			setAnonymous(true);
		}
		else {
			theComponent.setName(name);
		}
		
		boolean applyChangedProperties = false;
		
		// keepChangedProperties: 1 always restores and 0 asks. Dialog answers 1 and 3 make the
		// choice stick for later calls, setting it to 1 or 2, and 2 never restores.
		if(GUI.keepChangedProperties == 1 && canRestore()) {
			applyChangedProperties = true;
		}
		
		if(GUI.keepChangedProperties == 0 && canRestore()) {
			if(GUI.changeMultipleComponents) {
				int answer = KeepChangedPropertiesDialog.showDialog(gui, name);

				if(answer == 0) {
					applyChangedProperties = true;
				}
				else if(answer == 1) {
					applyChangedProperties = true;
					GUI.keepChangedProperties = 1;
				}
				else if(answer == 2) {
					applyChangedProperties = false;
				}
				else if(answer == 3) {
					applyChangedProperties = false;
					GUI.keepChangedProperties = 2;
				}
			}
			else {
				String msg = "Restore properties, listeners, property and event handlers?";
				int answer = gui.showConfirmation(msg);
		
				applyChangedProperties = (answer == JOptionPane.YES_OPTION);
			}
		}
		
		if(applyChangedProperties) {
			PropertyData dmiData = null;
			PropertyData editorData = null;
			PropertyData labelTableData = null;
			// The copy is iterated while changedProperties starts empty, so changeProperty can
			// record into the live map. Keys are sorted, so properties are reapplied in name
			// order, and any without a getter on the new class are dropped.
			TreeMap temp = (TreeMap)changedProperties.clone();
			changedProperties = new TreeMap();
			Iterator ii = temp.keySet().iterator();
			
			while(ii.hasNext()) {
				String pName = (String)ii.next();
				Method getter = Introspect.getReadMethod(theComponent.getClass(), pName);
				
				if(getter != null) {
					PropertyData pd = (PropertyData)temp.get(pName);
				
					// These are applied after the other properties
					if(pName.equals("displayedMnemonicIndex")) {
						dmiData = pd;
					}
					else if(pName.equals("editor")) {
						editorData = pd;
					}
					else if(pName.equals("labelTable")) {
						labelTableData = pd;
					}
					else {
						changeProperty(pName, pd);
					}
				}
			}
			
			if(dmiData != null) {
				changeProperty("displayedMnemonicIndex", dmiData);
			}
			else if(editorData != null) {
				changeProperty("editor", editorData);
			}
			else if(labelTableData != null) {
				changeProperty("labelTable", labelTableData);
			}
			
			// Only listener types the new class supports survive. An empty result becomes null,
			// not an empty map.
			if(theListeners != null) {
				HashMap temp2 = new HashMap();
				ii = theListeners.keySet().iterator();
				
				while(ii.hasNext()) {
					Object key = ii.next();
					ListenerData data = (ListenerData)theListeners.get(key);
					
					if(isListenerSupported(data, theComponent)) {
						temp2.put(key, new ListenerData(this, data, true));
					}
				}
				
				if(temp2.isEmpty()) {
					theListeners = null;
				}
				else {
					theListeners = temp2;
				}
			}
			
			if(thePropertyHandler != null) {
				// The old values are reset before the handler moves to the new source, and it is
				// then re-registered with both the top and bean containers.
				if(thePropertyHandler.isNewSourceOK(this)) {
					thePropertyHandler.resetAllProperties();
					thePropertyHandler.setNewSource(this);
					thePropertyHandler.registerPropertyChangeListener(getTopContainer(), gui.getBeanContainer());
				}
				else {
					removePropertyHandler();
				}
			}
			
			if(theEventHandler != null) {
				if(theEventHandler.isNewSourceOK(this)) {
					theEventHandler.deregister();
					theEventHandler.setNewSource(this);
				}
				else {
					removeEventHandler();
				}
			}
			
			// Handlers in the top and bean containers that target the old key are retargeted. Any
			// left empty afterwards are removed from their source component.
			Vector pHandlers = new Vector();
			getTopContainer().getPropertyHandlersForTarget(pHandlers, oldKey);
			gui.getBeanContainer().getPropertyHandlersForTarget(pHandlers, oldKey);
			
			if(! pHandlers.isEmpty()) {
				ii = pHandlers.iterator();

				while(ii.hasNext()) {
					PropertyHandler handler = (PropertyHandler)ii.next();
					handler.setNewTarget(this, oldKey);
					
					if(handler.isEmpty()) {
						handler.getSource().removePropertyHandler();
					}
				}
			}
			
			Vector eHandlers = new Vector();
			getTopContainer().getEventHandlersForTarget(eHandlers, oldKey);
			gui.getBeanContainer().getEventHandlersForTarget(eHandlers, oldKey);
			
			if(! eHandlers.isEmpty()) {
				ii = eHandlers.iterator();

				while(ii.hasNext()) {
					EventHandler handler = (EventHandler)ii.next();
					handler.setNewTarget(this, oldKey);
					
					if(handler.isEmpty()) {
						handler.getSource().removeEventHandler();
					}
				}
			}
		}
		else {
			// Without restoring, all changed properties and listeners are discarded, except that a
			// layered or desktop pane keeps its preferred size.
			gui.getTopContainer().updateHandlers(this, oldKey);
			gui.getBeanContainer().updateHandlers(this, oldKey);
			
			PropertyData pd = (PropertyData)changedProperties.get("preferredSize");
			changedProperties = new TreeMap();
			theListeners = null;
			
			// Layered and desktop panes keep their preferred size
			if(isLayeredPane() || isDesktopPane()) {
				if(pd != null) {
					changeProperty("preferredSize", pd);
				}
			}
		}
		
		// A default text or title is applied only when none was restored; an action also counts as
		// supplying the text.
		if(supportsText() && (! isPropertySet("text")) && (! isPropertySet("action"))) {
			setTextProperty();
		}
		else if(supportsTitle() && (! isPropertySet("title"))) {
			setTextProperty();
		}
		
		if(getPositionData() != null) {
			theComponent.setBounds(getPositionData().getBounds());
		}

		// The owned container is always rebuilt. With captured children they are re-added in their
		// old order; without children the grid-based kinds get the transferred or default layout,
		// and anything else gets createLayoutContainer.
		myContainer = null;
		
		if(components != null && ! components.isEmpty()) {
			if(kind == 29) {
				myContainer = new TabbedPaneContainer(this, gui);
				JTabbedPane tb = (JTabbedPane) myContainer.getLayoutComponent().getComponent();
				Iterator ii = components.iterator();
				int index = 0;
				
				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();
					myContainer.addLayoutComponent(lc);
					// Titles are set by index right after each add, so constraints must hold one
					// entry per child in the same order. The displayed component is assumed
					// non-null.
					tb.setTitleAt(index, (String)constraints.get(index));
					index++;
				}
				
				((TabbedPaneContainer) myContainer).setTabData(new TabData(tb));
				((TabbedPaneContainer) myContainer).selectTab(displayedComponent.getName());
				addChangedProperty("selectedComponent", Component.class, displayedComponent.getName());
			}
			else if(kind == 28) {
				myContainer = new CardPanelContainer(this, gui);
				int index = 0;
				Iterator ii = components.iterator();

				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();
					lc.setConstraint((String)constraints.get(index));
					myContainer.addLayoutComponent(lc);
					index++;
				}
				
				((CardPanelContainer) myContainer).selectCard(displayedComponent);
			}
			else if(kind == 23) {
				myContainer = new LayeredPaneContainer(this, gui);
				JLayeredPane lp = (JLayeredPane)theComponent;
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					cd.getBounds();
					((LayeredPaneContainer)myContainer).addLayoutComponent(cd, lp);
				}
			}
			else if(kind == 24) {
				myContainer = new DesktopPaneContainer(this, gui);
				JLayeredPane lp = (JLayeredPane)theComponent;
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					cd.getBounds();
					((DesktopPaneContainer)myContainer).addLayoutComponent(cd, lp);
				}
			}
			else if(kind == 25) {
				myContainer = new InternalFrameContainer(this, gui);
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					myContainer.theComponents.add(cd);
				}
				
				myContainer.fillContainer();
			}
			else if(isInternalPalette()) {
				myContainer = new InternalPaletteContainer(this, gui);
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					myContainer.theComponents.add(cd);
				}
				
				myContainer.fillContainer();
			}
			else if(kind == 21) {
				myContainer = new ContainerData(this, gui);
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					myContainer.theComponents.add(cd);
				}
				
				myContainer.fillContainer();
			}
			else if(isFolderPanel()) {
				myContainer = new FolderPanelContainer(this, gui);
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					myContainer.theComponents.add(cd);
				}
				
				myContainer.fillContainer();
			}
		}
		else if(kind == 21) {
			myContainer = new ContainerData(this, gui);
			if(gridData != null) {
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
			}
			else {
				myContainer.theLayout = GridData.getDefaultNewLayout(myContainer);
			}
			myContainer.fillContainer();
		}
		else if(isFolderPanel()) {
			myContainer = new FolderPanelContainer(this, gui);
			if(gridData != null) {
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
			}
			else {
				myContainer.theLayout = GridData.getDefaultNewLayout(myContainer);
			}
			myContainer.fillContainer();
		}
		else if(kind == 25) {
			myContainer = new InternalFrameContainer(this, gui);
			if(gridData != null) {
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
			}
			else {
				myContainer.theLayout = GridData.getDefaultNewLayout(myContainer);
			}
			myContainer.fillContainer();
		}
		else if(isInternalPalette()) {
			myContainer = new InternalPaletteContainer(this, gui);
			if(gridData != null) {
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
			}
			else {
				myContainer.theLayout = GridData.getDefaultNewLayout(myContainer);
			}
			myContainer.fillContainer();
		}
		else {
			createLayoutContainer();
		}
		
		if(buttonGroup != null && isAbstractButton()) {
			buttonGroup.add((AbstractButton)theComponent);
		}
				
		// Default anchors are applied only when properties were not restored, so a restored anchor
		// is never overwritten.
		if(! applyChangedProperties) {
			if(ComponentFactory.isContainer(kind)) {
				anchor = "tlbr";
			}
			else if(isToolBar()) {
				anchor = "lr";
			}
			else if(isMenuBar()) {
				anchor = "lr";
			}
			else if(isSeparator()) {
				anchor = "lr";
			}
			else if(isLabel() || isCheckBox() || isRadioButton()) {
				anchor = "l";
			}
		}
		
		if(isTextPane()) {
			myDocument = ((JTextPane) theComponent).getStyledDocument();
			if(myDocument != null) {
				addChangedProperty("styledDocument", StyledDocument.class, "");
			}
		}
		else if(isMenuBar()) {
			gui.createDefaultMenus(this);
		}
		else if((isLayeredPane() || isDesktopPane()) && ! isPropertySet("preferredSize")) {
			// A layered or desktop pane with no preferred size gets 240 x 180.
			changeProperty("preferredSize", Dimension.class, "240,180");
		}
		
		if(myDocument != null && ! isTextPane()) {
			myDocument = null;
			System.out.println("??? " + this + ".myDocument set to null");
		}
		
		// The parent is refilled so it lays out the new component instance.
		if(parentContainer != null) {
			parentContainer.fillContainer();
		}
		
		// A popup the new kind cannot take is removed, and so is a scrollable definition on
		// anything other than a panel, each with a notice.
		if(hasPopup() && ! isPopupEnabled()) {
			addPopup(null);
			
			String msg = "Popup Menu removed.";
			gui.showInformation(msg);
		}
		
		if(scrollableDefinition != null && ! isPanel()) {
			removeProperty("scrollableDefinition");
			scrollableDefinition = null;
			
			String msg = "Scrollable definition removed.";
			gui.showInformation(msg);
		}
		
		// Make sure background is same for thePanel
		if(isCurrentContainer && (isLayeredPane() || isDesktopPane())) {
			gui.thePanel.setBackground(theComponent.getBackground());
		}
		
		if(deletedPropertyHandlerCount > 0 || deletedEventHandlerCount > 0) {
			String msg = null;

			if(deletedPropertyHandlerCount > 0 && deletedEventHandlerCount > 0) {
				if(deletedPropertyHandlerCount == 1) {
					msg = "One property handler and ";
				}
				else {
					msg = deletedPropertyHandlerCount + " property handlers and ";
				}
				if(deletedEventHandlerCount == 1) {
					msg += "one event handler have been removed.";
				}
				else {
					msg += deletedEventHandlerCount + " event handlers have been removed.";
				}
			}
			else if(deletedPropertyHandlerCount > 0) {
				if(deletedPropertyHandlerCount == 1) {
					msg = "One property handler has been removed.";
				}
				else {
					msg = deletedPropertyHandlerCount + " property handlers have been removed.";
				}
			}
			else if(deletedEventHandlerCount > 0) {
				if(deletedEventHandlerCount == 1) {
					msg = "One event handler has been removed.";
				}
				else {
					msg = deletedEventHandlerCount + " event handlers have been removed.";
				}
			}
			
			gui.showInformation(msg);
		}
	}

	/**
	 * Returns a snapshot of the list or combo box model, or null for other kinds. An empty model
	 * yields a zero-length array, not null, so the caller still builds the AList or AComboBox.
	 */
	private Object[] getItemsArray() {
		if(isList()) {
			ListModel model = ((JList)getComponent()).getModel();
			Object[] items = new Object[model.getSize()];
			int index = 0;
			
			for(int i = 0; i < model.getSize(); i++) {
				items[index++] = model.getElementAt(i);
			}
			
			return items;
		}
		else if(isComboBox()) {
			ComboBoxModel model = ((JComboBox)getComponent()).getModel();
			Object[] items = new Object[model.getSize()];
			int index = 0;
			
			for(int i = 0; i < model.getSize(); i++) {
				items[index++] = model.getElementAt(i);
			}
			
			return items;
		}
		
		return null;
	}

	private boolean isListenerSupported(ListenerData data, Component c) {
		return Introspect.isListenerSupported(c.getClass(), data.getListenerType());
	}
	
	public int getSpanWidth() {
		return spanWidth;
	}
	
	/**
	 * The span is clamped to at least 1, but the early return compares the raw w: with a span of
	 * 2, w = 0 stores 1. When update is false the grid is not notified and no undo step is
	 * recorded.
	 */
	public void setSpanWidth(int w, boolean update) {
		if(spanWidth == w) return;
		
		spanWidth = Math.max(1, w);
		
		if(! update) return;
		
		// Cell sizes are checked only for a span over one cell.
		if(spanWidth > 1) {
			parentContainer.checkCellSize(this);
		}
		
		gui.gridChanged(true);
		
		gui.undoManager.valueChanged();
	}
	
	public int getSpanHeight() {
		return spanHeight;
	}
	
	public void setSpanHeight(int h, boolean update) {
		if(spanHeight == h) return;
		
		spanHeight = Math.max(1, h);
		
		if(! update) return;
		
		if(spanHeight > 1) {
			parentContainer.checkCellSize(this);
		}
		
		gui.gridChanged(true);
		
		gui.undoManager.valueChanged();
	}
	
	public int getKind() {
		return kind;
	}
	
	public void setKind(int newKind) {
		kind = newKind;
	}
	
	/**
	 * Order is top, left, bottom, right, as in the Insets constructor. Null insets read as all
	 * zero.
	 */
	public String getInsetsAsString() {
		if(insets == null) return "0, 0, 0, 0";
		
		return insets.top + ", " + insets.left + ", " + insets.bottom + ", " + insets.right;
	}
	
	public String getShortInsets() {
		if(insets == null) return "0,0,0,0";
		
		return insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
	}
	
	/**
	 * Builds an HTML tooltip of sorted interface names, or "" when there are none. For A and B it
	 * gives "<html><b>Implements:</b> A,<br> &nbsp;&nbsp;&nbsp;B".
	 */
	public String getInterfacesDescription() {
		Vector v = getImplementedInterfaces();
		
		if(v.isEmpty()) return "";
		
		StringBuffer buff = new StringBuffer("<html><b>Implements:</b> ");
		
		Collections.sort(v);
		
		for(int i = 0; i < v.size(); i++) {
			if(i > 0) {
				// Indent
				buff.append(" &nbsp;&nbsp;&nbsp;" + v.get(i));
			}
			else {
				buff.append(v.get(i));
			}
			
			if(i < v.size() - 1) {
				buff.append(",<br>");
			}
		}
		
		return buff.toString();
	}
	
	/**
	 * Walks the superclass chain and collects the interfaces each class declares directly, without
	 * duplicates. Interfaces inherited only through other interfaces are not included.
	 */
	private Vector getImplementedInterfaces() {
		Vector v = new Vector();
		Class cl = getInstance().getClass();

		while(cl != null) {
			Class[] interfaces = cl.getInterfaces();
			
			for(int i = 0; i < interfaces.length; i++) {
				if(! v.contains(interfaces[i].getName())) {
					v.add(interfaces[i].getName());
				}
			}
			
			cl = cl.getSuperclass();
		}
		
		return v;
	}
	
	public Insets getInsets() {
		return insets;
	}
}
