package de.syvivel.radi;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import java.awt.Component;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;

/**
 * Ordered by the Comparable contract; the public static counters are shared by all instances and
 * this class only ever increments them.
 */
public class ComponentData implements Comparable {
	/**
	 * Incremented once per handler that was actually present when removePropertyHandler() ran;
	 * clearing an absent handler does not count.
	 */
	public static int deletedPropertyHandlerCount = 0;
	public static int deletedEventHandlerCount = 0;
    
    private GUI gui;
    
    private Component theComponent;
	private ContainerData myContainer;
	private ContainerData parentContainer;
    private int kind;
    
	/**
	 * Maps property key to PropertyData; methods here treat null and empty alike as "nothing
	 * changed".
	 */
	public TreeMap changedProperties;
    
    private boolean missingCC = false;
    
    private PropertyHandler thePropertyHandler;
    
    private EventHandler theEventHandler;
    
    private TargetData targetData;
    
    /**
     * Holds handlers that target a component under a key; both vectors must be non-null, since the
     * is...Target checks call isEmpty on them.
     */
    class TargetData {
        private String oldKey;
        Vector pHandlers;
        Vector eHandlers;
        
        TargetData(String oldKey, Vector pHandlers, Vector eHandlers) {
            this.oldKey = oldKey;
            this.pHandlers = pHandlers;
            this.eHandlers = eHandlers;
        }
        
        String getOldKey() {
            return oldKey;
        }
        
        boolean isEventTarget() {
            return !eHandlers.isEmpty();
        }
        
        boolean isPropertyTarget() {
            return !pHandlers.isEmpty();
        }
        
        Vector getPropertyHandlers() {
            return pHandlers;
        }
        
        Vector getEventHandlers() {
            return eHandlers;
        }
    }
	
	/**
	 * Returns a <code>Vector</code> of used <code>PropertyData</code>
	 * instances of type <code>javax.swing.border.Border</code>.
	 * 
	 * @return A <code>Vector</code> containing <code>PropertyData</code>
	 *         instances of type <code>Border</code>
	 */
	Vector getUsedBorders() {
		Vector v = new Vector();
		Object key;
        PropertyData pd;
        
		// TreeMap iteration runs in key order, so the borders come back sorted by property key.
		for(Iterator ii = changedProperties.keySet().iterator(); ii.hasNext(); ) {
			key = ii.next();
			pd = (PropertyData)changedProperties.get(key);
            
			if("javax.swing.border.Border".equals(pd.getTypeName())) {
				// Store the property key as the property name
				pd.setPropertyName((String)key);
				v.add(pd);
			}
		}
		return v;
	}
	
	/**
	 * Retrieves the border name for this component's &quot;border&quot;
	 * property or, if there is no such property, of the first property
	 * of type <code>javax.swing.border.Border</code>.
	 * 
	 * @return The border name or <code>null</code> if there is no border
	 */
	public String getBorderName() {
		if(changedProperties == null || changedProperties.isEmpty())
			return null;
		
		// An explicit "border" property wins over any other Border-typed one.
		PropertyData pd = (PropertyData)changedProperties.get("border");
		
		if(pd == null) {
			Object key;
	        PropertyData value;
			// Without "border", the first Border-typed property in key order is taken; for example
			// "aBorder" is chosen before "zBorder".
			for(Iterator ii = changedProperties.keySet().iterator(); ii.hasNext(); ) {
				key = ii.next();
				value = (PropertyData)changedProperties.get(key);
                
				if("javax.swing.border.Border".equals(value.getTypeName()))
					return value.getValue();
			}
		}
		
		// Still null here means no Border-typed property was found either.
		if(pd == null)
			return null;
        
		return pd.getValue();
	}
	
	public Vector getConstantBorderNames() {
		// Without an event handler the result is null, not an empty Vector.
		if(!hasEventHandler())
			return null;
		
		return theEventHandler.getBorderNames();
	}
	
	public boolean hasDocument() {
		if(changedProperties == null)
			return false;
		
		if(changedProperties.isEmpty())
			return false;
        
		if(!isTextPane())
			return false;
        
		if(changedProperties.get("styledDocument") == null)
			return false;
		
		return true;
	}
	
	public boolean hasNullLayout() {
		// Only layered and desktop panes report a null layout; every other kind answers false
		// here.
		if(isLayeredPane() || isDesktopPane())
			return true;
		
		return false;
	}
	
	public boolean hasGrid() {
		if(myContainer == null)
			return false;
		
		return myContainer.hasGrid();
	}
	
	public boolean isRearrangeable() {
		// Needs at least two children; a single tab or card has nothing to reorder.
		if((isTabbedPane() || isCardPanel())
				&& getLayoutContainer() != null
				&& getLayoutContainer().getComponentCount() > 1)
			return true;
		
		return false;
	}
	/**
	 * Checks if this component relies on Radi-specific properties,
	 * renderers or handler methods.
	 * Does not check layout container for components !!
	 * 
	 * @return <code>true</code> if this component, one of its properties
	 *         or one of its handlers uses Radi-specific features
	 */
	public boolean isRadiType() {
		// Custom components are never Radi types, whatever their properties or handlers are.
		if(isCustomComponent())
			return false;
		
		if(isPanel()) {
			if(isPropertySet("bgImage"))
				return true;
			
			if(isPropertySet("scrollableDefinition"))
				return true;
			
			String[] s = {"getBgImage",
					"setBgImage",
					"isBgImageDoubleBuffered", 
					"setBgImageDoubleBuffered",
					"getBgImageHorizontalAlignment",
					"setBgImageHorizontalAlignment",
					"getBgImageScaleMode", 
					"setBgImageScaleMode",
					"getBgImageVerticalAlignment", 
					"setBgImageVerticalAlignment",
					"getScrollableDefinition",
					"setScrollableDefinition"
			};
			
			// The panel branch always returns, so panels skip the text antialiasing checks below.
			return handlerContainsMethodNames(s);
		}
		
		if(isList()) {
			ListCellRenderer r = ((JList)theComponent).getCellRenderer();
			
			// A list or combo without the Radi renderer falls through to the general checks at the
			// end.
			if(r != null && r instanceof RadiListCellRenderer)
				return true;
		}
		else if(isComboBox()) {
			ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer)
				return true;
		}
		else if(isSpinner()) {
			if(isPropertySet("fieldColumns"))
				return true;
			
			if(isPropertySet("fieldHorizontalAlignment"))
				return true;
			
			if(isPropertySet("fieldFont"))
				return true;
			
			if(isPropertySet("fieldBackground"))
				return true;
			
			if(isPropertySet("fieldCaretColor"))
				return true;
			
			if(isPropertySet("fieldSelectionBackground"))
				return true;
			
			if(isPropertySet("fieldSelectionForeground"))
				return true;
			
			if(isPropertySet("fieldForeground"))
				return true;
			
			String[] s = {"getFieldColumns",
					"setFieldColumns",
					"getFieldHorizontalAlignment",
					"setFieldHorizontalAlignment",
					"getFieldFont",
					"setFieldFont",
					"getFieldBackground",
					"setFieldBackground",
					"getFieldCaretColor",
					"setFieldCaretColor",
					"getFieldSelectionBackground",
					"setFieldSelectionBackground",
					"getFieldSelectionForeground",
					"setFieldSelectionForeground",
					"getFieldForeground",
					"setFieldForeground"
			};
			
			// The spinner branch always returns, so spinners skip the text antialiasing checks
			// below.
			return handlerContainsMethodNames(s);
		}
		
		if(isPropertySet("textAntialiased"))
			return true;
		
		String[] s = {
				"isFractionalMetrics",
				"setFractionalMetrics",
				"isTextAntialiased",
				"setTextAntialiased"
		};
		
		return handlerContainsMethodNames(s);
	}
	
	/**
	 * Searches in this order: this component's own handlers as sources, then handlers in the top
	 * container and bean container that target this component's FTP key. Both gui and the top
	 * container must be non-null.
	 */
	private boolean handlerContainsMethodNames(String[] names) {
		if(theEventHandler != null && theEventHandler.containsSourceMethodNames(names))
			return true;
		
		if(thePropertyHandler != null && thePropertyHandler.containsSourceMethodNames(names))
			return true;
		
		Iterator ii;
		PropertyHandler handler;
		String ftpKey = getFTPKey();
		Vector pHandlers = new Vector();
		getTopContainer().getPropertyHandlersForTarget(pHandlers, ftpKey);
		gui.getBeanContainer().getPropertyHandlersForTarget(pHandlers, ftpKey);
		
		if(!pHandlers.isEmpty()) {
			for(ii = pHandlers.iterator(); ii.hasNext(); ) {
				handler = (PropertyHandler)ii.next();
				
				if(handler.containsTargetMethodNames(names, ftpKey))
					return true;
			}
		}
		
		Object o;
		EventHandler eHandler;
		Vector eHandlers = new Vector();
		getTopContainer().getEventHandlersForTarget(eHandlers, ftpKey);
		gui.getBeanContainer().getEventHandlersForTarget(eHandlers, ftpKey);
		
		if(eHandlers.isEmpty())
			return false;
		
		for(ii = eHandlers.iterator(); ii.hasNext(); ) {
			o = ii.next();
            
			// An entry that is not an EventHandler is logged and skipped, and the search goes on
			// with the rest.
			try {
				eHandler = (EventHandler)o;
				
				if(eHandler.containsTargetMethodNames(names, ftpKey))
					return true;
			}
			catch(ClassCastException ex) {
				System.out.println("? EventHandler is of type " + o.getClass().getName());
			}
		}
		
		return false;
	}
	
	/**
	 * Checks if this instance represents a container with
	 * a layout manager.
	 * 
	 * @return <code>true</code> if this instance has a layout container
	 */
	public boolean isLayoutContainer() {
		if(myContainer != null)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if this component is a custom component.
	 * 
	 * @return <code>true</code>, if this is a custom component,
	 *         <code>false</code> otherwise
	 */
	public boolean isCustomComponent() {
		// Kind 42 marks a custom component; the type checks below then use instanceof, since the
		// kind alone does not tell the Swing type.
		if(kind == 42)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if this component is a custom component representing
	 * an imported bean.
	 * 
	 * @return <code>true</code>, if this is an imported bean,
	 *         <code>false</code> otherwise
	 */
	public boolean isRBean() {
		if(kind == 43)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if this component has a text property and thus is
	 * capable of displaying HTML text.
	 * 
	 * @return <code>true</code> if this component is either of
     *         <code>JLabel</code> kind or a subclass of 
     *         <code>AbstractButton</code>, <code>false</code> otherwise
     */
	public boolean isHTMLEnabled() {
		if(isAbstractButton() || isLabel())
			return true;
		
		return false;
	}
	
	public boolean isLabel() {
		if(theComponent instanceof JLabel)
			return true;
		
		return false;
	}
	
	public boolean isList() {
		if(theComponent instanceof JList)
			return true;
		
		return false;
	}
	
	public boolean isComboBox() {
		if(theComponent instanceof JComboBox)
			return true;
		
		return false;
	}
	
	public boolean isPanel() {
		if(kind == 21)
			return true;
		
		return false;
	}
	
	public boolean isScrollPane() {
		if(kind == 30)
			return true;
		
		return false;
	}
	
	public boolean isSeparator() {
		if(theComponent instanceof JSeparator)
			return true;
		
		return false;
	}
	
	public boolean isSplitPane() {
		if(theComponent instanceof JSplitPane)
			return true;
		
		return false;
	}
	
	public boolean isTabbedPane() {
		if(theComponent instanceof JTabbedPane)
			return true;
		
		return false;
	}
	
	public boolean isTable() {
		if(theComponent instanceof JTable)
			return true;
		
		return false;
	}
	
	public boolean isTree() {
		if(theComponent instanceof JTree)
			return true;
		
		return false;
	}
	
	public boolean isSuitableController(int numItems) {
		// A matching item count is enough; otherwise a button group with that many buttons also
		// qualifies.
		if(getItemCount() == numItems)
			return true;
		
		if(hasButtonGroup()) {
			ButtonGroupData bd = getButtonGroupData();
			
			if(bd != null && bd.getButtonCount() == numItems)
				return true;
		}
		
		return false;
	}
	
	public ComponentData getSuitableController(int numItems) {
		// Only the item count is compared here, not the button group, so this can return null
		// where isSuitableController is true.
		if(getItemCount() == numItems)
			return this;
		
		return null;
	}
	
	/**
	 * Returns the number of items of this component if it is
	 * a list-like component or <code>-1</code> otherwise.
	 * 
	 * @return The number of items of this component or <code>-1</code>
	 */
	public int getItemCount() {
		if(isComboBox()) {
			JComboBox combo = (JComboBox)theComponent;
			
			return combo.getItemCount();
		}
		else if(isList()) {
			JList list = (JList)theComponent;
			
			return list.getModel().getSize();
		}
		else if(isTree()) {
			JTree tree = (JTree)theComponent;
			
			// A tree counts its displayed rows, so collapsed nodes are not included and the count
			// changes with expansion.
			return tree.getRowCount();
		}
		
		return -1;
	}
	
	public boolean isController() {
		return gui.getTopContainer().isController(this);
	}
	
	public void synchronize() {
		int index = getSelectedIndex();
		
		// -1 means nothing is selected or the type is unsupported, so no card panel is touched.
		if(index == -1)
			return;
		
		CardPanelContainer cp = gui.getTopContainer().getControllerTarget(this);
		
		if(cp == null)
			return;
		
		cp.synchronize(index);
	}
	
	/**
	 * Returns the index selected in a list, combo or tree.
	 * 
	 * @return -1 if this component is not a list, combo or tree
	 *         or no index is selected
	 */
	public int getSelectedIndex() {
		if(isComboBox()) {
			JComboBox combo = (JComboBox)theComponent;
			
			return combo.getSelectedIndex();
		}
		else if(isList()) {
			JList list = (JList)theComponent;
			
			return list.getSelectedIndex();
		}
		else if(isTree()) {
			JTree tree = (JTree)theComponent;
			int[] rows = tree.getSelectionRows();
			
			// JTree reports no selection as null or an empty array; otherwise the first entry of
			// the selection rows is used.
			if(rows == null || rows.length <= 0)
				return -1;
			
			return rows[0];
		}
		
		return -1;
	}
	
	public boolean isCardPanel() {
		if(kind == 28)
			return true;
		
		return false;
	}
	
	public boolean isFolderPanel() {
		if(kind == 22)
			return true;
		
		return false;
	}
	
	public boolean hasControllerDefinition() {
		if(kind != 28)
			return false;
		
		if(myContainer == null)
			return false;
		
		// The cast relies on kind 28 (isCardPanel) always owning a CardPanelContainer.
		return ((CardPanelContainer)myContainer).hasControllerDefinition();
	}
	
	/**
	 * Returns an array of <code>EventSetDescriptor</code> instances
	 * describing the event sets to which this component can listen
	 * to.
	 * 
	 * @return The list of <code>EventSetDescriptor</code> instances
	 *         of this component or <code>null</code> if there was
	 *         an exception trying to get the list
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		EventSetDescriptor[] events;
		Class cl;
        
		try {
			// Any exception from here on, including introspection failure, makes the method return
			// null.
			cl = getInstance().getClass();
			events = Introspector.getBeanInfo(cl).getEventSetDescriptors();
			
			// Check if this is a custom component
			if(isCustomComponent()) {
				Class javaClass = cl;
				EventSetDescriptor[] jevents;
				
				// Walks up to the nearest class whose name starts with "java" (this also matches
				// "javax"); the walk always ends at java.lang.Object at the latest.
				while(!javaClass.getName().startsWith("java"))
					javaClass = javaClass.getSuperclass();
                
				jevents = Introspector.getBeanInfo(javaClass).getEventSetDescriptors();
				
				// With no own descriptors the library set is returned as is, unsorted.
				if(events == null)
					return jevents;
                
				Vector v = new Vector();
                
				for(int i = 0; i < events.length; i++)
					v.add(events[i]);
                
				for(int i = 0; i < jevents.length; i++) {
					// A descriptor already taken from the component's own class is not added
					// again.
					if(!v.contains(jevents[i]))
						v.add(jevents[i]);
				}
				
                // Sort the vector in alphabetical order
                Collections.sort(v, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return ((EventSetDescriptor)o1).getName().compareTo(((EventSetDescriptor)o2).getName());
                    }
                });
                
				// toArray reuses the events array when the merged list fits, otherwise it
				// allocates a new one.
				return (EventSetDescriptor[])v.toArray(events);
			}
		} catch(Exception ex) {
			return null;
		}
		
		return events;
	}
	
	public boolean hasHandler() {
		if(theEventHandler == null && thePropertyHandler == null)
			return false;
		
		return true;
	}
	
	public boolean hasEventHandler() {
		if(theEventHandler != null)
			return true;
		
		return false;
	}
    
	public EventHandler getEventHandler() {
		return theEventHandler;
	}
    
	public boolean hasPropertyHandler() {
		if(thePropertyHandler != null)
			return true;
		
		return false;
	}
    
	public PropertyHandler getPropertyHandler() {
		return thePropertyHandler;
	}
	
	public boolean hasTargetData() {
		if(targetData != null)
			return true;
        
		return false;
	}
	
	public TargetData getTargetData() {
		return targetData;
	}
	
	/**
	 * Sets the property handler for this component.
	 * If there already is a defined property handler then
	 * it will be removed.
	 */
	public void setPropertyHandler(PropertyHandler handler) {
		// Removing first deregisters the old handler and bumps deletedPropertyHandlerCount before
		// it is replaced.
		if(thePropertyHandler != null)
			removePropertyHandler();
		
		thePropertyHandler = handler;
		
		// Passing null only clears the handler; nothing is registered.
		if(thePropertyHandler == null)
			return;
		
		thePropertyHandler.registerPropertyChangeListener(gui.getTopContainer(),
				gui.getBeanContainer());
	}
	
	/**
	 * Sets the event handler for this component.
	 * If there already is a defined event handler then
	 * it will be removed.
	 */
	public void setEventHandler(EventHandler handler) {
		// Removing first deregisters the old handler and bumps deletedEventHandlerCount before it
		// is replaced.
		if(theEventHandler != null)
			removeEventHandler();
        
		theEventHandler = handler;
		
		if(theEventHandler == null)
			return;
		
		theEventHandler.registerTargets(gui.getTopContainer(),
				gui.getBeanContainer());
	}
	
	/**
	 * Renames <code>oldKey</code> to <code>newKey</code> in the
	 * property and event handlers of this component.
	 */
	public void updateHandlers(String oldKey, String newKey) {
		if(thePropertyHandler != null)
			thePropertyHandler.updateNames(oldKey, newKey, null);
        
		if(theEventHandler != null)
			theEventHandler.updateNames(oldKey, newKey);
	}
	
	/**
	 * Removes all target data for the target component identified
	 * by <code>ftpKey</code>.
	 * 
	 * @param ftpKey
	 */
	public void removeFromPropertyHandler(String ftpKey) {
		if(thePropertyHandler == null)
			return;
		
		thePropertyHandler.removeTarget(ftpKey);
	}
	
	/**
	 * Removes all target data for the target component identified
	 * by <code>ftpKey</code>.
	 * 
	 * @param ftpKey
	 */
	public void removeFromEventHandler(String ftpKey) {
		if(theEventHandler == null)
			return;
		
		theEventHandler.removeTarget(ftpKey);
	}
	
	/**
	 * Removes the property handler of this component and, if
	 * <code>recurse</code> is <code>true</code>, those of its
	 * child components.
	 * 
	 * @param recurse
	 */
	public void removePropertyHandler(boolean recurse) {
		removePropertyHandler();
		
		if(!recurse)
			return;
		
        Iterator ii;
		// Children of a layout container are visited and the popup is then skipped; the popup is
		// only reached when this is not a layout container.
		if(isLayoutContainer()) {
			for(ii = getLayoutContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).removePropertyHandler(true);
			
			return;
		}
		
		if(hasPopup()) {
			for(ii = getPopupContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).removePropertyHandler(true);
		}
	}
	
	/**
	 * Deregisters and drops the handler; compare deregisterPropertyHandler, which keeps it for
	 * reactivation.
	 */
	public void removePropertyHandler() {
		if(thePropertyHandler == null)
			return;
		
		thePropertyHandler.deregister();
		thePropertyHandler = null;
		deletedPropertyHandlerCount++;
	}
	
	/**
	 * Removes the event handler of this component and, if
	 * <code>recurse</code> is <code>true</code>, those of its
	 * child components.
	 * 
	 * @param recurse
	 */
	public void removeEventHandler(boolean recurse) {
		removeEventHandler();
		
		if(!recurse)
			return;
		
        Iterator ii;
		if(isLayoutContainer()) {
			for(ii = getLayoutContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).removeEventHandler(true);
			
			return;
		}
		
		if(hasPopup()) {
			for(ii = getPopupContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).removeEventHandler(true);
		}
	}
	
	public void removeEventHandler() {
		if(theEventHandler == null)
			return;
		
		theEventHandler.deregister();
		theEventHandler = null;
		deletedEventHandlerCount++;
	}
	
	public void deregisterPropertyHandler(boolean recurse) {
		if(thePropertyHandler != null) {
			// Properties are reset only on a recursive call; a non-recursive call just
			// deregisters.
			if(recurse)
				thePropertyHandler.resetAllProperties();
			
			thePropertyHandler.deregister();
		}
		
		if(!recurse)
			return;
		
        Iterator ii;
		if(isLayoutContainer()) {
			for(ii = getLayoutContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).deregisterPropertyHandler(true);
			
			return;
		}
		
		if(hasPopup()) {
			for(ii = getPopupContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).deregisterPropertyHandler(true);
		}
	}
	
	public void deregisterEventHandler(boolean recurse) {
		if(theEventHandler != null)
			theEventHandler.deregister();
		
		if(!recurse)
			return;
		
        Iterator ii;
		if(isLayoutContainer()) {
			for(ii = getLayoutContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).deregisterEventHandler(true);
			
			return;
		}
		
		if(hasPopup()) {
			for(ii = getPopupContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).deregisterEventHandler(true);
		}
	}
	
	/**
	 * Registers the property change listener of this component's
	 * property handler. If there is no property handler this
	 * does nothing.
	 * 
	 * @param topContainer
	 * @param beanContainer
	 */
	public void activatePropertyHandler(ContainerData topContainer, 
			ContainerData beanContainer) {
		if(thePropertyHandler == null)
			return;
		
		thePropertyHandler.registerPropertyChangeListener(topContainer,
				beanContainer);
	}
	
	/**
	 * Registers the listeners (if <code>register</code> is
	 * <code>true</code>) or the targets of this component's event
	 * handler. If there is no event handler this does nothing.
	 * 
	 * @param topContainer
	 * @param beanContainer
	 * @param register
	 */
	public void activateEventHandler(ContainerData topContainer, 
			ContainerData beanContainer, boolean register) {
		if(theEventHandler == null)
			return;
		
		// true registers the listeners; false registers only the targets.
		if(register)
			theEventHandler.registerListeners(topContainer, beanContainer);
		else
			theEventHandler.registerTargets(topContainer, beanContainer);
	}
	
	public boolean isCheckBox() {
		if(isCustomComponent())
			return theComponent instanceof JCheckBox;
		
		if(kind == 4)
			return true;
		
		return false;
	}
	
	public boolean isCheckBoxMenuItem() {
		if(isCustomComponent())
			return theComponent instanceof JCheckBoxMenuItem;
		
		if(kind == 38)
			return true;
		
		return false;
	}
	
	public boolean isLayeredPane() {
		if(kind == 23)
			return true;
		
		return false;
	}
	
	public boolean isDesktopPane() {
		if(kind == 24)
			return true;
		
		return false;
	}
	
	public boolean isInternalFrame() {
		if(isCustomComponent())
			return theComponent instanceof JInternalFrame;
		
		if(kind == 25)
			return true;
		
		return false;
	}
	
	public boolean isInternalPalette() {
		if(kind == 26)
			return true;
		
		return false;
	}
	
	public boolean isRadioButton() {
		if(isCustomComponent())
			return theComponent instanceof JRadioButton;
		
		if(kind == 2)
			return true;
		
		return false;
	}
	
	public boolean isRadioButtonMenuItem() {
		if(isCustomComponent())
			return theComponent instanceof JRadioButtonMenuItem;
		
		if(kind == 39)
			return true;
		
		return false;
	}
	
	public boolean isAbstractButton() {
		return theComponent instanceof AbstractButton;
	}
	
	/**
	 * Checks if this component is a button. For custom components
	 * this checks if the component is a <code>JButton</code>.
	 * 
	 * @return <code>true</code>, if this is a button,
	 *         <code>false</code> otherwise
	 */
	public boolean isButton() {
		if(isCustomComponent())
			return theComponent instanceof JButton;
		
		if(kind == 1)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if this component is a button or toggle button
	 * and is also a child of a tool bar.
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isToolBarButton() {
		// isToggleButton is also true for radio buttons, so radio buttons in a tool bar count here
		// too.
		if(!isButton() && !isToggleButton())
			return false;
		
		if(getParentContainer() == null)
			return false;
		
		return getParentContainer().isToolBar();
	}
	
	/**
	 * Checks if this component is a <code>JButton</code> or 
	 * <code>JToggleButton</code>.
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isAllButton() {
		if(!(theComponent instanceof JButton) 
				&& !(theComponent instanceof JToggleButton))
			return false;
		
		return true;
	}
	
	public boolean isAllMenu() {
		if(!isMenu() && !isMenuItem())
			return false;
		
		return true;
	}
	
	public boolean isPFTree() {
		// Kind 43 (isRBean) is excluded from all the PF checks, even when the component is of the
		// matching Swing type.
		if(kind != 43 && isTree())
			return true;
		
		return false;
	}
	
	public boolean isPFList() {
		if(kind != 43 && isList())
			return true;
		
		return false;
	}
	
	public boolean isPFCombo() {
		if(kind != 43 && isComboBox())
			return true;
		
		return false;
	}
	
	public boolean isPFTabbed() {
		if(kind != 43 && isTabbedPane())
			return true;
		
		return false;
	}
	
	public boolean isPFTable() {
		if(kind != 43 && isTable())
			return true;
		
		return false;
	}
	
	public boolean isToggleButton() {
		// JCheckBox extends JToggleButton and is excluded; JRadioButton also extends JToggleButton
		// and is not excluded, so radio buttons count as toggle buttons.
		if(theComponent instanceof JToggleButton
				&& !(theComponent instanceof JCheckBox))
			return true;
		
		return false;
	}
	
	public boolean isDefaultButton() {
		return "defaultButton".equals(getName());
	}
	
	public boolean isToolBar() {
		return theComponent instanceof JToolBar;
	}
	
	public boolean isToolBarSeparator() {
		// JToolBar.Separator extends JSeparator, so isSeparator is also true for these.
		return theComponent instanceof JToolBar.Separator;
	}
	
	public boolean isMenuBar() {
		if(theComponent instanceof JMenuBar)
			return true;
		
		return false;
	}
	
	public boolean isMenu() {
		if(theComponent instanceof JMenu)
			return true;
		
		return false;
	}
	
	public boolean isSpinner() {
		if(theComponent instanceof JSpinner)
			return true;
		
		return false;
	}
	
	public boolean isSpacer() {
		if(kind == 34)
			return true;
		
		return false;
	}
	
	public boolean isSlider() {
		if(theComponent instanceof JSlider)
			return true;
		
		return false;
	}
	
	public boolean isScrollBar() {
		if(kind == 18)
			return true;
		
		return false;
	}
	
	public boolean isTextField() {
		// JFormattedTextField and JPasswordField both extend JTextField and are reported by their
		// own checks instead.
		if(theComponent instanceof JTextField
				&& !(theComponent instanceof JFormattedTextField)
				&& !(theComponent instanceof JPasswordField))
			return true;
		
		return false;
	}
	
	public boolean isFormattedTextField() {
		return theComponent instanceof JFormattedTextField;
	}
	
	public boolean isTextArea() {
		return theComponent instanceof JTextArea;
	}
	
	public boolean isTextPane() {
		return theComponent instanceof JTextPane;
	}
	
	public boolean isEditorPane() {
		// JTextPane extends JEditorPane and is reported by isTextPane instead.
		if(theComponent instanceof JEditorPane
				&& !(theComponent instanceof JTextPane))
			return true;
		
		return false;
	}
	
	public boolean isPasswordField() {
		return theComponent instanceof JPasswordField;
	}
	
	public boolean isPopup() {
		return theComponent instanceof JPopupMenu;
	}
	
	public boolean isMissingCC() {
		return missingCC;
	}
    
    public boolean isMoveable() {
        // A component without a parent container is never moveable.
        if(parentContainer == null)
            return false;
        
        return parentContainer.isComponentMoveable(this);
    }
}
