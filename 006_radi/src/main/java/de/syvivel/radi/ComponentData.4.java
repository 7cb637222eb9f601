package de.syvivel.radi;

import de.syvivel.radi.beansupport.BeanView;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.EventChain;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.InvocationTargetIF;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.beansupport.RadiObjectInputStream;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.properties.FormatData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableModel;
import javax.swing.text.StyledDocument;

public class ComponentData implements Comparable {
	private static boolean TRACE = false;
	private GUI gui;
	private Component theComponent;
	private ContainerData myContainer;
	private ContainerData parentContainer;
	private CellData theCell;
	private int spanWidth = 1;
	private int spanHeight = 1;
	private String anchor = "";
	private String constraint;
	private PositionData positionData;
	
	ContainerData popup;
	
	private Insets insets;
	private int kind;
	private HashMap theListeners;
	FormatData formatData;
	
	/**
	 * Maps property names to PropertyData objects.
	 */
	public TreeMap changedProperties;
	private ButtonGroupData buttonGroup;	
	private StyledDocument myDocument;
	private ScrollableDefinition scrollableDefinition;
	private boolean anonymous = true;
	// Bean ID of custom components and RBeans
	private String beanID;
	private boolean invisibleBean;
	private boolean missingCC;
	private PropertyHandler thePropertyHandler;
	private EventHandler theEventHandler;
	
	public void createEventHandler(EventChain sourceChain, ComponentData target, Method targetMethod) {
		if(theEventHandler == null) {
			theEventHandler = new EventHandler(this, target, sourceChain, targetMethod);
			
			// Add proxy listeners
			theEventHandler.registerTargets(gui.getTopContainer(), gui.getBeanContainer());
			
			// Sanity check
			if(theEventHandler.isEmpty()) {
				removeEventHandler();
			}
		}
		else {
			theEventHandler.addEvent(target, sourceChain, targetMethod);
			theEventHandler.registerTargets(gui.getTopContainer(), gui.getBeanContainer());
		}
	}

	private static Class styledDocumentClass;
	private static Class stringClass;
	private static Class iconClass;
	private static Class componentClass;
	
	private void setTextProperty() {
    	if(isCustomComponent() || isRBean()) return;

    	if(isLabel()) {
			if(gui.isImageLabel) {
				// Test for icon
				Icon i = ((JLabel) theComponent).getIcon();
				
				if(i == null) {
					Class c = stringClass;
					
					if(c == null) {
						try {
							c = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						stringClass = c;
					}
					
					changeProperty("text", c, "ImageLabel");
				}
				else {
					Class c = iconClass;
					
					if(c == null) {
						try {
							c = Class.forName("javax.swing.Icon");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						iconClass = c;
					}
					
					changeProperty("icon", c, Utilities.getIconLocation(i));
					setAnchor("");
				}
			}
			else {
				Class c = stringClass;
				
				if(c == null) {
					try {
						c = Class.forName("java.lang.String");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					
					stringClass = c;
				}
				
				changeProperty("text", c, "Label");
			}
		}
        else if(isButton()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "Button");
		}
	    else if(isRadioButton()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "Radio");
		}
	    else if(isToggleButton()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "Toggle");
		}
	    else if(isCheckBox()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "CheckBox");
		}
	    else if(isTextField()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "TextField");
		}
	    else if(isFormattedTextField()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "##-##-##");
		}
		else if(isTextArea()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "TextArea with\nPlain Document");
		}
    	else if(isPasswordField()) {
    		Class c = stringClass;
    		
    		if(c == null) {
    			try {
    				c = Class.forName("java.lang.String");
    			}
    			catch(ClassNotFoundException ex) {
    				throw new NoClassDefFoundError(ex.getMessage());
    			}
    			
    			stringClass = c;
    		}
        	
        	changeProperty("text", c, "Password");
		}
    	else if(isMenu()) {
			Class c = stringClass;
			
			if(c == null) {
				try {
					c = Class.forName("java.lang.String");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				stringClass = c;
			}
        	
        	changeProperty("text", c, "Menu");
		}
    	else if(kind == 37) {
			// Menu item
			Class c = stringClass;
			
			if(c == null) {
				try {
					c = Class.forName("java.lang.String");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				stringClass = c;
			}
        	
        	changeProperty("text", c, "MenuItem");
		}
    	else if(isCheckBoxMenuItem()) {
            Class c = stringClass;

            if(c == null) {
            	try {
            		c = Class.forName("java.lang.String");
            	}
            	catch(ClassNotFoundException ex) {
            		throw new NoClassDefFoundError(ex.getMessage());
            	}
            	
            	stringClass = c;
            }

            changeProperty("text", c, "CheckBoxItem");
		}
    	else if(isRadioButtonMenuItem()) {
            Class c = stringClass;

            if(c == null) {
            	try {
            		c = Class.forName("java.lang.String");
            	}
            	catch(ClassNotFoundException ex) {
            		throw new NoClassDefFoundError(ex.getMessage());
            	}
            	
            	stringClass = c;
            }

            changeProperty("text", c, "RadioButtonItem");
		}
		else if(isInternalFrame()) {
            Class c = stringClass;

            if(c == null) {
            	try {
            		c = Class.forName("java.lang.String");
            	}
            	catch(ClassNotFoundException ex) {
            		throw new NoClassDefFoundError(ex.getMessage());
            	}
            	
            	stringClass = c;
            }

            changeProperty("title", c, "I.Frame");
		}
		else if(isInternalPalette()) {
            Class c = stringClass;

            if(c == null) {
            	try {
            		c = Class.forName("java.lang.String");
            	}
            	catch(ClassNotFoundException ex) {
            		throw new NoClassDefFoundError(ex.getMessage());
            	}
            	
            	stringClass = c;
            }

            changeProperty("title", c, "I.Palette");
		}
	}
	
	public void selectBean(boolean addToSelection) {
		if(!invisibleBean) {
			throw new IllegalArgumentException("Not an invisible bean");
		}
		
		BeanView bean = (BeanView) theComponent;
		boolean select = !bean.isSelected();
		
		if(!addToSelection && bean.isSelected() && GUI.selection.containsInvisibleBean() && GUI.selection.getSelectedComponents().size() > 1) {
			select = true;
		}
		
		bean.setSelected(select);
		
		gui.selectInvisibleBean(this, addToSelection);
	}

	public boolean isBeanSelected() {
		if(!invisibleBean) {
			throw new IllegalArgumentException("Not an invisible bean");
		}
		
		return ((BeanView) theComponent).isSelected();
	}
	
	public void deselectBean() {
		if(!invisibleBean) {
			throw new IllegalArgumentException("Not an invisible bean");
		}
		
		BeanView bean = (BeanView) theComponent;
		
		bean.setSelected(false);
	}
	
	public void selectBean() {
		if(!invisibleBean) {
			throw new IllegalArgumentException("Not an invisible bean");
		}
		
		BeanView bean = (BeanView) theComponent;
		
		bean.setSelected(true);
	}
	
	public void save(DataOutputStream out) throws IOException {
		if(TRACE) System.out.println("(ComponentData) " + getName() + " saving...");
		
		out.writeInt(kind);
		
		out.writeBoolean(isInnerClass());

		if(isInnerClass()) {
			getInnerClassData().save(out);
		}

		// Whether this is the instance component of the current RBean layout
		if(gui.currentLayout.isRBean() && this.equals(gui.currentLayout.getRBean().getInstanceComponentData())) {
			out.writeBoolean(true);
		}
		else {
			out.writeBoolean(false);
		}
		
		if(isCustomComponent()) {
			out.writeUTF(beanID);
			CustomComponent cc = (CustomComponent) gui.getCustomComponents().get(beanID);
			
			if(cc != null && cc.isHidden()) {
				out.writeBoolean(true);
				serializeBean(out);
			}
			else {
				out.writeBoolean(false);
			}
		}
		else if(isRBean()) {
			out.writeUTF(beanID);
		}
		else {
			out.writeBoolean(isRadiType());
		}
		

		out.writeUTF(getName());
		out.writeBoolean(anonymous);
		
		if(formatData != null && isFormattedTextField()) {
			formatData.save(out);
		}
		else {
			out.writeInt(0);
		}
		
		if(parentContainer != null && parentContainer.hasGrid()) {
			out.writeInt(spanWidth);
			out.writeInt(spanHeight);
			out.writeUTF(anchor);
			theCell.save(out);
			
			// An insets value of Integer.MIN_VALUE means
			// no insets are set.
			if(insets == null) {
				out.writeInt(Integer.MIN_VALUE);
			}
			else {
				out.writeInt(insets.top);
				out.writeInt(insets.left);
				out.writeInt(insets.bottom);
				out.writeInt(insets.right);
			}
		}
		
		// Constraints are saved for every layout
		if(constraint == null) {
			out.writeUTF("-");
		}
		else {
			out.writeUTF(constraint);
		}

		out.writeBoolean(scrollableDefinition != null);
		if(scrollableDefinition != null && isPanel()) {
			scrollableDefinition.save(out);
		}
		
		if(!isRBean()) {
			if(isTree()) {
				Utilities.saveTreeData(this, out);
			}
			else if(isList()) {
				Utilities.saveListData(this, out);
			}
			else if(isComboBox()) {
				Utilities.saveComboBoxData(this, out);
			}
			else if(isTable()) {
				TableModel model = ((JTable) theComponent).getModel();
				
				if(model == null || !(model instanceof RadiTableModel)) {
					out.writeInt(-1);
				}
				else {
					((RadiTableModel) model).save(out, (JTable) theComponent);
				}
			}
			else if(isTextPane()) {
				myDocument = ((JTextPane) theComponent).getStyledDocument();

				if(myDocument == null || !(myDocument instanceof StyledDocument)) {
					out.writeBoolean(false);
				}
				else {
					out.writeBoolean(true);
					DocumentLoader.saveDocumentData(myDocument, out);

					Class c = styledDocumentClass;
					
					if(c == null) {
						try {
							c = Class.forName("javax.swing.text.StyledDocument");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						styledDocumentClass = c;
					}
										
					addChangedProperty("styledDocument", c, "");
				}
			}
			else if(isTabbedPane() && isLayoutContainer()) {
				/*
				 * Update the selected tab component.
				 */
				PropertyData vc = (PropertyData) changedProperties.get("selectedComponent");
				
				if(vc == null) {
					ComponentData lc = ((TabbedPaneContainer) myContainer).updateSelectedTab();
					
					if(lc != null) {
						Class c = componentClass;
						
						if(c == null) {
							try {
								c = Class.forName("java.awt.Component");
							}
							catch(ClassNotFoundException ex) {
								throw new NoClassDefFoundError(ex.getMessage());
							}
							
							componentClass = c;
						}

						changeProperty("selectedComponent", c, lc.getName());
					}
				}
				else {
					// Store the name of the selected tab's component
					Component c = ((JTabbedPane) theComponent).getSelectedComponent();
	
					if(c != null) {
						vc.setValue(c.getName());
					}
				}
			}
		}
		
		// Properties
		if(missingCC) {
			changedProperties.put("text", new PropertyData("???", "java.lang.String"));

			changedProperties.put("foreground", new PropertyData(String.valueOf(Color.RED.getRGB()), "java.awt.Color"));
		}
		out.writeInt(changedProperties.size());

		Iterator ii = changedProperties.keySet().iterator();
		while(ii.hasNext()) {
			String key = (String) ii.next();
			PropertyData pd = (PropertyData) changedProperties.get(key);
			out.writeUTF(key);
			out.writeUTF(pd.getTypeName());
			out.writeUTF(pd.getValue());
		}
		
		// Listeners
		if(theListeners != null) {
			out.writeInt(theListeners.size());
			ii = theListeners.keySet().iterator();
			while(ii.hasNext()) {
				ListenerData data = (ListenerData) theListeners.get(ii.next());
				data.save(out);
			}
		}
		else {
			out.writeInt(0);
		}
		
		if(buttonGroup == null) {
			out.writeUTF("");
		}
		else {
			out.writeUTF(buttonGroup.getName());
		}
		
		if(positionData == null) {
			out.writeInt(Integer.MIN_VALUE);
		}
		else {
			positionData.save(out);
		}
		
		// Popup menu
		out.writeBoolean(popup != null);
		
		if(popup != null) {
			popup.getLayoutComponent().save(out);
		}
		
		// PropertyHandler
		if(thePropertyHandler != null) {
			thePropertyHandler.save(out);
		}
		else {
			out.writeInt(-1);
		}
		
		// EventHandler
		if(theEventHandler != null) {
			theEventHandler.save(out);
		}
		else {
			out.writeInt(-1);
		}
		
		// Layout container
		out.writeBoolean(isLayoutContainer());
		if(isLayoutContainer()) {
			if(TRACE) System.out.println(" saving layoutContainer: " + myContainer.getName());
			
			myContainer.save(out);
		}
	}
	
	private void restoreProxies(Object source, Map map) {
		// Restore listeners
		Iterator ii = map.keySet().iterator();
		while(ii.hasNext()) {
			Object key = ii.next();
			Vector listeners = (Vector) map.get(key);
			Method a = (Method) key;
			
			Iterator jj = listeners.iterator();
			while(jj.hasNext()) {
				Object listener = jj.next();
				
				try {
					a.invoke(source, new Object[] {listener});
				}
				catch(Exception ex) {
					if(RADi.isAuthoringMode()) System.out.println("? Error restoring listener\n" + ex);
				}
			}
		}
	}
	
	private Map removeAndStoreProxies(Object source) {
		// The result map
		Map map = new HashMap();
		
		try {
			EventSetDescriptor[] events = Introspector.getBeanInfo(source.getClass()).getEventSetDescriptors();
			
			for(int i = 0; i < events.length; i++) {
				// Retrieve the listener getter method
				Method m = events[i].getGetListenerMethod();
				
				if(m != null) {
					// Invoke it to return a dynamic array of listeners
					Object listeners = m.invoke(source, (Object[]) null);
					
					if(listeners != null && listeners.getClass().isArray()) {
						int size = Array.getLength(listeners);
						
						if(size != 0) {
							// Remember proxy listeners
							Vector v = new Vector();
							
							for(int j = 0; j < size; j++) {
								Object listener = Array.get(listeners, j);
								
								if(	listener instanceof Proxy && Proxy.getInvocationHandler(listener) instanceof InvocationTargetIF) {
									/*
									 * A proxy listener.
									 *  
									 * Remove it from source
									 */
									Method r = events[i].getRemoveListenerMethod();
									
									if(r != null) {
										// Remember listener
										v.add(listener);
										
										// Remove listener
										r.invoke(source, new Object[] {listener});
									}
								}
							}
							
							// Remember removed listeners
							if(!v.isEmpty()) {
								map.put(events[i].getAddListenerMethod(), v);
							}
						}
					}
				}
			}
					
			return map;
		}
		catch(Exception ex) {
			if(RADi.isAuthoringMode()) System.out.println("? Error storing listeners\n" + ex);
		}				
		
		return map;
	}
	
	private Object cloneHiddenBean(Object source) {
		Object result;
		
		/*
		 * Remove proxy listeners from source before serializing
		 * and restore them afterwards.
		 */
		Map storedProxies = null;
		
		// Only store proxies if this component has an event handler
		if(hasEventHandler()) {
			storedProxies = removeAndStoreProxies(source);
		}
		
		ObjectOutputStream oout = null;
		RadiObjectInputStream oin = null;
		
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            oout = new ObjectOutputStream(bout);
            oout.writeObject(source);
            oout.close();

            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            oin = new RadiObjectInputStream(bin, CustomComponent.getCustomClassLoader());
            result = oin.readObject();
        	oin.close();
        	
        	// Restore listeners
        	if(storedProxies != null && !storedProxies.isEmpty()) {
        		restoreProxies(source, storedProxies);
        	}
            
            return result;
        }
        catch(Exception ex) {
        	if(RADi.isAuthoringMode()) {
        		System.out.println("Error cloning bean\n" + ex);
        		ex.printStackTrace(System.out);
        	}
        }
		finally {
			if(oout != null) {
				try {
					oout.close();
				}
				catch(IOException ex) {}
			}
			
			if(oin != null) {
				try {
					oin.close();
				}
				catch(IOException ex) {}
			}
		}
		
		return null;
	}

	private void serializeBean(DataOutputStream out) throws IOException {
		// No cloning: remove proxy listeners
		// of source instance and restore them after
		// serialization
		Object source = getInstance();
		
		Map storedProxies = null;
		
		// Only store proxies if this component has an event handler
		if(hasEventHandler()) {
			storedProxies = removeAndStoreProxies(source);
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream oout = new ObjectOutputStream(bout);
		
		oout.writeObject(source);
		oout.close();
		
		byte[] b = bout.toByteArray();
		
		out.writeInt(b.length);
		out.write(b);
		
    	// Restore listeners
    	if(storedProxies != null && !storedProxies.isEmpty()) {
    		restoreProxies(source, storedProxies);
    	}
	}
	
	private Object deserializeBean(DataInputStream in, CustomComponent cc) {
		try {
			int len = in.readInt();
			byte[] buff = new byte[len];
			in.readFully(buff);
			
			ByteArrayInputStream bin = new ByteArrayInputStream(buff);
			
			// Use CustomComponent loader
			RadiObjectInputStream oin = new RadiObjectInputStream(bin, CustomComponent.getCustomClassLoader());
			
			try {
				return oin.readObject();
			}
			catch(ClassNotFoundException ex) {
	        	if(RADi.isAuthoringMode()) System.out.println("Exception deserializing \"" + cc.getEntryName() + "\"\n" + ex);
	        	
	        	Logger.log("Exception deserializing \"" + cc.getEntryName() + "\"", ex);
	        	Workspace.startupError++;
			}
			finally {
				if(oin != null) {
					oin.close();
				}
			}
			
			return null;
		}
		catch(IOException ex) {
        	if(RADi.isAuthoringMode()) System.out.println("Exception deserializing \"" + cc.getEntryName() + "\"\n" + ex);
        	
        	Logger.log("Exception deserializing \"" + cc.getEntryName() + "\"", ex);
        	Workspace.startupError++;
		}
		
		return null;
	}
}
