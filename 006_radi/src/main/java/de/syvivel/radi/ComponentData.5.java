package de.syvivel.radi;
import de.syvivel.radi.beansupport.PropertySourceDialog;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.newlayout.NLConstraint;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Holds one designed component together with its grid cell, span, anchor, optional insets,
 * listeners keyed by name, and the properties changed on it.
 */
public class ComponentData implements Comparable {
	private GUI gui;
	private Component theComponent;
	private CellData theCell;
	private int spanWidth = 1; // defaults to 1
	private int spanHeight = 1; // defaults to 1
	private String anchor = "";
	private Insets insets;
	// Not every component has listeners, so the HashMap is used for
	// lazy instantiation
	private HashMap theListeners; // contains ListenerData objects by listener name
	
	// Map of PropertyData by property name
	// All properties that have been changed must be put into
	// this Map
	public TreeMap changedProperties;
	
	/** Saves the changed properties: name, type name and value of each.
	 *  @param out
	 */
	public void saveChangedProperties(DataOutputStream out) throws IOException {
		// Record layout is an int count, then per property three UTF strings: name, type name,
		// value. Entries come out sorted by name because the map is a TreeMap. writeUTF rejects a
		// null value and strings longer than 65535 encoded bytes.
		out.writeInt(changedProperties.size());
		
		PropertyData vc;
		String key;
		Iterator ii = changedProperties.keySet().iterator();
		while(ii.hasNext()) {
			key = (String)ii.next();
			out.writeUTF(key); // propertyName

			vc = (PropertyData)changedProperties.get(key);
			// the type name is needed to recreate the value
			out.writeUTF(vc.getTypeName());
			out.writeUTF(vc.getValue());
		}
	}
	
	/** Loads changed properties by repeating the property modifications.
	 *  @param in
	 */
	public void loadChangedProperties(DataInputStream in) throws IOException {
		// Must read in exactly the order saveChangedProperties writes. PropertyData takes the
		// value first and the type name second, the reverse of the stream order.
		int size = in.readInt();
		
		String pName;
		String cName;
		String pValue;
		for(int i = 0; i < size; i++) {
			pName = in.readUTF();
			cName = in.readUTF();
			pValue = in.readUTF();
			
			// All three strings are read before this check, so a skipped entry still leaves the
			// stream aligned on the next record.
			if(theComponent == null) {
				// Nothing to apply the property to
				continue;
			}
			
			// Change property
			changeProperty(pName, new PropertyData(pValue, cName));
		}
	}
	
	public void addToNLPanel() {
		// Null insets select the constraint without insets. Row and column come from theCell, and
		// each span defaults to 1.
		if(insets == null)
			gui.thePanel.add(theComponent,
					NLConstraint.rcwh(theCell.getRow(),
							theCell.getColumn(),
							spanWidth,
							spanHeight,
							anchor));
		else
			gui.thePanel.add(theComponent,
					NLConstraint.rcwhInsets(theCell.getRow(),
							theCell.getColumn(),
							spanWidth,
							spanHeight,
							insets,
							anchor));
	}
	
	public void addToContainer(Container container) {
		// Any exception from add is shown in a dialog instead of being propagated.
		try {
			if(insets == null) {
				container.add(theComponent,
						NLConstraint.rcwh(
								theCell.getRow(),
								theCell.getColumn(),
								spanWidth,
								spanHeight,
								anchor));
			}
			else {
				container.add(theComponent,
						NLConstraint.rcwhInsets(
								theCell.getRow(),
								theCell.getColumn(),
								spanWidth,
								spanHeight,
								insets,
								anchor));
			}
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
	}
	
	/** @param data
	 *  @return boolean */
	public boolean addListenerData(ListenerData data) {
		// The document is marked changed even when data is a remover and nothing ends up being
		// added.
		gui.documentChanged(true);
		
		if(theListeners == null)
			theListeners = new HashMap();
		
		// Current listeners of same name will be replaced
		if(theListeners.containsKey(data.getName())) {
			data.removeListener();
			theListeners.remove(data.getName());
			gui.setPropertyInfo("Listener removed", " ");
			
			// The undo manager hears of a removal only for remover objects. A plain replacement
			// returns true below like any other add.
			if(data.isRemoveListener())
				gui.undoManager.listenerRemoved();
		}
		
		// "Remover" ListenerData objects only
		// represent other ListenerData objects that
		// must be removed, they are _never_ added
		// to a ComponentData
		if(data.isRemoveListener())
			return false;
		
		theListeners.put(data.getName(), data);
		
		gui.setPropertyInfo("Listener added", " ");
		
		return true;
	}
	
	/** Removes all listeners held by this ComponentData object from
	 *  their source components. */
	public void removeListeners() {
		if(theListeners == null)
			return;
		
		Iterator ii = theListeners.values().iterator();
		while(ii.hasNext()) {
			((ListenerData)ii.next()).removeListener();
		}
		
		// The map is discarded, not just emptied; addListenerData recreates it, and the other
		// methods treat null as no listeners.
		theListeners = null;
	}
	
	/** Removes the specified listener.
	 *  @param data
	 *  @return true if the listener was found and removed, false otherwise
	 */
	public boolean removeListener(ListenerData data) {
		if(theListeners == null || data == null)
			return false;
		
		// The lookup is by name only. The stored entry is removed, but detaching is done on the
		// argument.
		ListenerData toRemove = (ListenerData)theListeners.remove(data.getName());
		
		if(toRemove == null)
			return false;
		
		data.removeListener();
		
		return true;
	}
	
	/** Removes the listener with the specified name.
	 *  @param listenerName
	 *  @return true if the listener was found and removed, false otherwise
	 */
	public boolean removeListener(String listenerName) {
		if(theListeners == null)
			return false;
		
		ListenerData data = (ListenerData)theListeners.remove(listenerName);
		
		if(data == null)
			return false;
		
		data.removeListener();
		
		return true;
	}
	
	/** Removes user input for label properties 'labelFor',
	 *  'displayedMnemonic' and 'displayedMnemonicIndex' from
	 *  this label, or recursively from the components of
	 *  this layout container. */
	public void removeLabelFor() {
		// A label is handled on its own and never descends further. A layout container recurses
		// into its children, and any other component is left alone.
		if(isLabel()) {
			Iterator ii = changedProperties.keySet().iterator();
			Object key;
			while(ii.hasNext()) {
				key = ii.next();
				if(key.equals("labelFor")) {
					// Entries are removed through the iterator, because removing them from the map
					// directly would break this iteration.
					ii.remove();
					((JLabel)theComponent).setLabelFor(null);
				}
				else if(key.equals("displayedMnemonic")) {
					ii.remove();
					((JLabel)theComponent).setDisplayedMnemonic(0);
				}
				else if(key.equals("displayedMnemonicIndex")) {
					// -1 is JLabel's value for no mnemonic index; 0 means no mnemonic.
					ii.remove();
					((JLabel)theComponent).setDisplayedMnemonicIndex(-1);
				}
			}
			
			return;
		}
		
		if(isLayoutContainer()) {
			Iterator ii = getLayoutContainer().getComponents().iterator();
			while(ii.hasNext()) {
				((ComponentData)ii.next()).removeLabelFor();
			}
		}
	}

	/** Restores the property values that were overwritten by setting an action.
	 *  Note: the 'action' property is removed from changedProperties as well! */
	public void removeAction() {
		if(changedProperties == null)
			return;
		
		PropertyData pData = (PropertyData)changedProperties.get("action");
		
		Object instance = getInstance();
		Action action = null;
		
		// With no stored "action" property, every no-argument method returning an Action is
		// called. The loop does not break, so the last match wins. Any reflection failure leaves
		// action null and the method returns.
		if(pData == null) {
			// No PropertyData for the action...
			try {
				// ...we search for anything that returns an Action
				MethodDescriptor[] methods = Introspector.getBeanInfo(instance.getClass()).getMethodDescriptors();
				
				Method m;
				for(int i = 0; i < methods.length; i++) {
					m = methods[i].getMethod();
					// Accept methods without parameters only
					if(m.getParameterTypes().length != 0)
						continue;
					
					if(Utilities.isSubclass(Action.class, m.getReturnType())) {
						action = (Action)m.invoke(instance, PropertySourceDialog.EMPTY_OBJECT_ARRAY);
					}
				}
			}
			catch(Exception ex) {}
		}
		else {
			action = gui.getAction(pData.getValue());
		}
		
		if(action == null)
			return;
		
		// Search for setter
		Method setter = null;
		// Unlike the getter search, this takes the first one-parameter method that matches and
		// stops.
		try {
			MethodDescriptor[] methods = Introspector.getBeanInfo(instance.getClass()).getMethodDescriptors();
			
			Method m;
			for(int i = 0; i < methods.length; i++) {
				m = methods[i].getMethod();
				// Accept methods with one parameter only
				if(m.getParameterTypes().length != 1)
					continue;
				
				Class c = m.getParameterTypes()[0];
				if(Utilities.isSubclass(c, Action.class)) {
					setter = m;
					break;
				}
			}
		}
		catch(Exception ex) {}
		
		if(setter == null) {
System.out.println("? setter == null");
			return;
		}
		
		if(!(instance instanceof AbstractButton)) {
			// We simply set Action to null
			try {
				// A one-element Object array passes a single null argument, which clears the
				// action. The "action" entry is removed even if this call failed.
				setter.invoke(instance, new Object[1]);
			}
			catch(Exception ex) {
				new UnexpectedExceptionDialog(ex);
			}
			
			changedProperties.remove("action");
			return;
		}
		
		// We restore some original properties
		AbstractButton b = (AbstractButton)theComponent;
		String text = b.getText();
		int mnemonic = b.getMnemonic();
		Icon icon = b.getIcon();
		String ttt = b.getToolTipText();
		KeyStroke accelerator = null;
		// Only menus and menu items have an accelerator, hence the JMenuItem cast.
		if(isMenu() || isMenuItem())
			accelerator = ((JMenuItem)theComponent).getAccelerator();
		
		try {
			setter.invoke(instance, new Object[1]);
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
		
		// The "action" entry is removed before the restored properties are added, so they are
		// stored as plain changes.
		changedProperties.remove("action");
		
		if(text != null)
			changeProperty("text", String.class, text);
		
		if(ttt != null)
			changeProperty("toolTipText", String.class, ttt);
		
		// Mnemonic 0 means none, so only positive key codes are stored, as decimal text.
		if(mnemonic > 0)
			changeProperty("mnemonic", Integer.TYPE, String.valueOf(mnemonic));
		
		if(icon != null) {
			String s = Utilities.getIconLocation(icon);
			changeProperty("icon", Icon.class, s);
		}
		
		if(accelerator != null)
			changeProperty("accelerator", KeyStroke.class, Utilities.keyStrokeToString(accelerator));
	}
	
	/** Copies the action of this component from oldLayout to newLayout
	 *  and sets the copy on the component.
	 *  @param oldLayout
	 *  @param newLayout */
	public void registerAction(LayoutData oldLayout, LayoutData newLayout) {
		PropertyData pd = (PropertyData)changedProperties.get("action");
		// Nothing happens when there is no action property or oldLayout does not know the action
		// name.
		if(pd == null)
			return;
		
		String actionName = pd.getValue();
		Action oldAction = oldLayout.getActionData().getAction(actionName);
		if(oldAction == null) {
			return;
		}
		
		// The copy is registered with newLayout and set on the component, so the component no
		// longer shares the old layout's action object. The old action must be an ActionProxy and
		// the component an AbstractButton.
		ActionProxy newAction = new ActionProxy((ActionProxy)oldAction);
		newLayout.getActionData().addAction(newAction);
		
		((AbstractButton)theComponent).setAction(newAction);
	}
	
	/** Collects ListenerData objects that represent custom listeners.
	 *  @param v Vector */
	public void checkForCustomListeners(Vector v) {
		// Only custom listeners are appended to v, which is never cleared here.
		if(theListeners == null || theListeners.isEmpty())
			return;
		
		Iterator ii = theListeners.values().iterator();
		ListenerData data;
		while(ii.hasNext()) {
			data = (ListenerData)ii.next();
			if(data.isCustomListener())
				v.add(data);
		}
	}
	
	/** Updates icon and resource URLs held by this component:
	 *  <OL>
	 *  <LI> Make the URL relative to the srcLocation URL</LI>
	 *  <LI> If it is relative, resolve it against the destLocation URL</LI>
	 *  <LI> Set the property value to the new icon</LI>
	 *  </OL>
	 *  @param srcLocation the source location
	 *  @param destLocation the destination location (where to export to)
	 */
	public void updateURLs(String srcLocation, String destLocation) {
		PropertyData pd;
		Icon icon;
		String iconURL;
		String pName;
		// Diagnostic output is off. Setting this to true prints each relocated value.
		boolean trace = false;
		Object setting;
		Object maybeIcon;
		
		// 1. Update changed properties (incl. actions)
		Iterator ii = changedProperties.keySet().iterator();
		while(ii.hasNext()) {
			pName = (String)ii.next();
			
			// 1.1 Normal icons
			if(pName.equals("icon") || pName.endsWith("Icon")) {
				pd = (PropertyData)changedProperties.get(pName);
				
				if(trace)
					System.out.println(this + "." + pName + ": value=" + pd.getValue());
				
				changeProperty(pName, pd);
				continue;
			}
			
			// 1.2 Background image
			if(pName.equals("bgImage")) {
				pd = (PropertyData)changedProperties.get(pName);
				
				if(trace)
					System.out.println(this + "." + pName + ": value=" + pd.getValue());
				
				changeProperty(pName, pd);
				continue;
			}
			
			// 1.3 Pages
			if(pName.equals("page")) {
				pd = (PropertyData)changedProperties.get(pName);
				
				if(trace)
					System.out.println(this + "." + pName + ": value=" + pd.getValue());
				
				changeProperty(pName, pd);
				continue;
			}
			
			// 1.4 Border definition
			if(pName.equals("border")) {
				pd = (PropertyData)changedProperties.get(pName);
				
				BorderDefinition bd = gui.getBorderDefinition(pd.getValue());
				
				if(trace)
					System.out.println(this + ".BorderDefinition=" + bd);
				
				// Only matte icon borders carry an icon to relocate. An absolute URL is kept as
				// is.
				if(bd != null && bd.isMatteIconBorder()) {
					// 1.4.1 Border definition icon
					if(bd.getIcon() != null) {
						iconURL = Utilities.getRelativeIconURL(bd.getIcon(), srcLocation);
						
						if(trace)
							System.out.println(this + ".BorderDefinition.icon.url=" + iconURL);
						
						// Throughout this method, a relative URL is resolved against destLocation
						// and an absolute one is left unchanged.
						if(Utilities.isRelativeURL(iconURL)) {
							icon = Utilities.getIconFromString(iconURL, destLocation);
							bd.setIcon(icon);
							
							if(trace)
								System.out.println(this + ".BorderDefinition.icon=" + icon);
						}
						else {
							// Nothing to do: property value is already absolute
						}
					}
				}
				
				continue;
			}
			
			// 1.5 Actions
			if(pName.equals("action")) {
				pd = (PropertyData)changedProperties.get(pName);
				Action action = gui.getAction(pd.getValue());
				
				if(trace)
					System.out.println(this + ".Action=" + action);
				
				if(action != null) {
					// 1.5.1 Action icon
					icon = (Icon)action.getValue(Action.SMALL_ICON);
					
					if(trace)
						System.out.println(this + ".Action.icon=" + icon);
					
					if(icon != null) {
						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
						
						if(trace)
							System.out.println(this + ".Action.icon.url=" + iconURL);
						
						if(Utilities.isRelativeURL(iconURL)) {
							icon = Utilities.getIconFromString(iconURL, destLocation);
							action.putValue(Action.SMALL_ICON, icon);
							
							if(trace)
								System.out.println(this + ".Action.icon=" + iconURL);
						}
						else {
							// Nothing to do: property value is already absolute
						}
						
						// 1.5.2 Refresh the property by creating a new PropertyData
						changeProperty(
								"action",
								Action.class,
										(String)action.getValue("variableName"));
					}
				}
				
				continue;
			}
		}
		
		// 2. Update tab properties
		if(isTabbedPane() && isLayoutContainer()) {
			JTabbedPane tb = (JTabbedPane)theComponent;
			for(int i = 0; i < tb.getTabCount(); i++) {
				icon = tb.getIconAt(i);
				if(icon != null) {
					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
					
					if(Utilities.isRelativeURL(iconURL)) {
						icon = Utilities.getIconFromString(iconURL, destLocation);
						tb.setIconAt(i, icon);
					}
					else {
						// Nothing to do: property value is already absolute
					}
				}
				
				icon = tb.getDisabledIconAt(i);
				if(icon != null) {
					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
					
					if(Utilities.isRelativeURL(iconURL)) {
						icon = Utilities.getIconFromString(iconURL, destLocation);
						tb.setDisabledIconAt(i, icon);
					}
					else {
						// Nothing to do: property value is already absolute
					}
				}
			}
			
			return;
		}
		
		RadiListCellRenderer renderer = null;
		
		// 3. Update item list renderer values
		if(isComboBox() || isList()) {
			if(isComboBox()) {
				ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
				if(r != null && r instanceof RadiListCellRenderer) {
					renderer = (RadiListCellRenderer)r;
				}
			}
			else {
				ListCellRenderer r = ((JList)theComponent).getCellRenderer();
				if(r != null && r instanceof RadiListCellRenderer) {
					renderer = (RadiListCellRenderer)r;
				}
			}
			
			if(renderer != null) {
				// Iterate renderer settings
				ii = renderer.getSettingsIterator();
				RadiListCellRenderer.RendererSetting setting2;
				while(ii.hasNext()) {
					setting2 = (RadiListCellRenderer.RendererSetting)ii.next();
					
					// 3.1 Update non selected icon
					icon = setting2.getNonSelectedIcon();
					
					if(icon != null) {
						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
						
						if(Utilities.isRelativeURL(iconURL)) {
							icon = Utilities.getIconFromString(iconURL, destLocation);
							setting2.setNonSelectedIcon(icon);
						}
						else {
							// Nothing to do: property value is already absolute
						}
					}
				}
				
				// Returns only when a list renderer of this type was found. Otherwise control
				// falls through to the tree and table checks.
				return;
			}
		}
		
		// 4. Update Tree renderer values
		if(isTree()) {
			if((((JTree)theComponent).getCellRenderer()) instanceof RadiTreeCellRenderer) {
				RadiTreeCellRenderer tcr = (RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
				
				ii = tcr.getSettingsIterator();
				if(ii != null) {
					while(ii.hasNext()) {
						setting = ii.next();
						
						// Setting values are plain Objects, and only those that are Icons get
						// relocated.
						maybeIcon = ((RadiTreeCellRenderer.RendererSetting)setting).getMaybeLeafIcon();
						if(maybeIcon != null && maybeIcon instanceof Icon) {
							icon = (Icon)maybeIcon;
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								((RadiTreeCellRenderer.RendererSetting)setting).setMaybeLeafIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
						
						maybeIcon = ((RadiTreeCellRenderer.RendererSetting)setting).getMaybeOpenIcon();
						if(maybeIcon != null && maybeIcon instanceof Icon) {
							icon = (Icon)maybeIcon;
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								((RadiTreeCellRenderer.RendererSetting)setting).setMaybeOpenIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
						
						maybeIcon = ((RadiTreeCellRenderer.RendererSetting)setting).getMaybeClosedIcon();
						if(maybeIcon != null && maybeIcon instanceof Icon) {
							icon = (Icon)maybeIcon;
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								((RadiTreeCellRenderer.RendererSetting)setting).setMaybeClosedIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
					}
					
					return;
				}
			}
		}
		
		// 5. Update Table renderer icons
		if(isTable()) {
			JTable table = (JTable)theComponent;
			TableCellRenderer r;
			// Renderer icons are relocated only for tables backed by RadiTableModel.
			if(table.getModel() instanceof RadiTableModel) {
				// 5.1 Column renderers
				for(int i = 0; i < table.getColumnCount(); i++) {
					// 5.1.1 Normal cell renderers: Stored by column
					
					r = table.getColumnModel().getColumn(i).getCellRenderer();
					if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
						RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
						// 5.1.1.1 BooleanRenderer
						icon = br.getTrueIcon();
						if(icon != null) {
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								br.setTrueIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
						
						icon = br.getFalseIcon();
						if(icon != null) {
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								br.setFalseIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
					}
					else if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
						RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
						// 5.1.1.2 ObjectRenderer
						icon = or.getIcon();
						if(icon != null) {
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								or.setIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
					}
					// Header renderers are checked only for the ObjectRenderer type, which holds a
					// single icon.
					r = table.getColumnModel().getColumn(i).getHeaderRenderer();
					if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
						RadiTableCellRenderers.ObjectRenderer or2 = (RadiTableCellRenderers.ObjectRenderer)r;
						// 5.1.2 ObjectRenderer Header renderer
						icon = or2.getIcon();
						if(icon != null) {
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								or2.setIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
					}
				}
				
				// Normal cell renderers: stored by name
				if(((RadiTableModel)table.getModel()).hasCellRenderers()) {
					// These are renderers the model keeps by name, separate from the per-column
					// renderers above.
					ii = ((RadiTableModel)table.getModel()).getRenderersIterator();
					RadiTableCellRenderers.BooleanRenderer br;
					RadiTableCellRenderers.ObjectRenderer or;
					if(ii != null) {
						while(ii.hasNext()) {
							r = (TableCellRenderer)ii.next();
							
							if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
								br = (RadiTableCellRenderers.BooleanRenderer)r;
								icon = br.getTrueIcon();
								if(icon != null) {
									iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
									
									if(Utilities.isRelativeURL(iconURL)) {
										icon = Utilities.getIconFromString(iconURL, destLocation);
										br.setTrueIcon(icon);
									}
									else {
										// Nothing to do: property value is already absolute
									}
								}
								
								icon = br.getFalseIcon();
								if(icon != null) {
									iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
									
									if(Utilities.isRelativeURL(iconURL)) {
										icon = Utilities.getIconFromString(iconURL, destLocation);
										br.setFalseIcon(icon);
									}
									else {
										// Nothing to do: property value is already absolute
									}
								}
							}
							else if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
								or = (RadiTableCellRenderers.ObjectRenderer)r;
								
								icon = or.getIcon();
								if(icon != null) {
									iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
									
									if(Utilities.isRelativeURL(iconURL)) {
										icon = Utilities.getIconFromString(iconURL, destLocation);
										or.setIcon(icon);
									}
									else {
										// Nothing to do: property value is already absolute
									}
								}
							}
						}
						
						return;
					}
				}
			}
		}
	}
	
	/** Checks this component's layout for odd anchor setups:
	 *  a radio button or check box with opposite anchors set.
	 *  
	 *  @param map Map storing CheckLayoutInfo objects
	 */
	public void checkLayout(Map map) {
		if(isRadioButton() || isCheckBox()) {
			if((anchorLeft() && anchorRight()) || (anchorTop() && anchorBottom())) {
				// The map is keyed by this component, so a repeated check replaces the earlier
				// entry. The warning applies to left plus right or top plus bottom.
				map.put(
						this,
						new CheckLayoutInfo(
								this,
								getHumanName() + " with opposite anchors set.\n" +
								"Not recommended because the sensitive area exceeds the visual bounds."));
			}
		}
	}
}
