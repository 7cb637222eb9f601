package de.syvivel.radi;

import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.PropertySourceDialog;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.events.ListenerData;
import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

public class ComponentData implements Comparable {
    private GUI gui;
    
    private Component theComponent;
    
    private ContainerData myContainer;

    /**
     * Maps listener keys to ListenerData. Null means no listeners, and every listener getter
     * checks for it.
     */
    private HashMap theListeners;
    
    /**
     * Maps property names to PropertyData. It is a TreeMap, so iteration follows key order.
     */
    public TreeMap changedProperties;
    
    private StyledDocument myDocument;

    /**
     * Key into gui.getCustomComponents() when this is a custom component.
     */
    private String beanID;

    /**
     * Appends to v every file this component needs: the custom component's jar, icon paths
     * accepted by checkResourceName, and editor pages. Each add is guarded by contains, so one v
     * shared across many components holds no duplicates. The contains test is linear, so cost
     * grows with the size of v.
     */
    public void getRequiredResources(
            Vector v,
            LayoutData layout,
            ProjectData project) {
    	
        // Custom component resource
        String location = project.getLocation();
        
        // A custom component contributes its jar. The path relative to the project location is
        // preferred, and the no-argument path is used when that is null. A beanID with no entry
        // adds nothing.
        if(isCustomComponent()) {
            CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(beanID);
            
            if(cc != null) {
	            String ptj = cc.getPathToJar(location);
	            	
	            if(ptj != null) {
	            	if(!v.contains(ptj)) v.add(ptj);
	            }
	            else {
	            	if(!v.contains(cc.getPathToJar())) v.add(cc.getPathToJar());
	            }
            }
        }
        
        // Image resources
        Iterator ii = changedProperties.keySet().iterator();
        
        // Only properties recorded as keys in changedProperties are examined, so an icon set
        // directly on the component but never recorded there is not collected. Each branch calls
        // updateProperty before reading from theComponent; keep that order when adding a branch.
        while(ii.hasNext()) {
            String pName = (String)ii.next();

            if(pName.equals("icon")) {
            	updateProperty(pName);
                Icon icon = null;
                
                // icon and disabledIcon are read from a JLabel. Any other component is cast to
                // AbstractButton, so this property on a component of another type throws
                // ClassCastException.
                if(isLabel())
                    icon = ((JLabel)theComponent).getIcon();
                else    // Button or menuitem
                    icon = ((AbstractButton)theComponent).getIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("disabledIcon")) {
            	updateProperty(pName);
                Icon icon = null;
                
                if(isLabel())
                    icon = ((JLabel)theComponent).getDisabledIcon();
                else    // Button or menuitem
                    icon = ((AbstractButton)theComponent).getDisabledIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("rolloverIcon")) {
            	updateProperty(pName);
                // The rollover, selected and pressed icon branches assume theComponent is an
                // AbstractButton.
                Icon icon = ((AbstractButton)theComponent).getRolloverIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("rolloverSelectedIcon")) {
            	updateProperty(pName);
                Icon icon = ((AbstractButton)theComponent).getRolloverSelectedIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("selectedIcon")) {
            	updateProperty(pName);
                Icon icon = ((AbstractButton)theComponent).getSelectedIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("disabledSelectedIcon")) {
            	updateProperty(pName);
                Icon icon = ((AbstractButton)theComponent).getDisabledSelectedIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("pressedIcon")) {
            	updateProperty(pName);
                Icon icon = ((AbstractButton)theComponent).getPressedIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("bgImage")) {
            	updateProperty(pName);
                // bgImage assumes theComponent is a RadiPanel.
                Icon icon = ((RadiPanel)theComponent).getBgImage();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("styledDocument")) {
            	updateProperty(pName);
            	
            	// Icons come from myDocument, set through setStyledDocument, not from
            	// theComponent. Null entries in the returned Vector are skipped.
            	Document doc = myDocument;
                Vector icons = DocumentLoader.getIcons(doc);
                
                for(int i = 0; i < icons.size(); i++) {
                    Icon icon = (Icon)icons.get(i);
                    
                    if(icon != null) {
                		String iconURL = getIconPath(icon);
                		if(checkResourceName(iconURL)) {
	                		if(!v.contains(iconURL)) v.add(iconURL);
	                	}
                    }
                }
            }
            else if(pName.equals("page")) {
            	updateProperty(pName);
                URL url = ((JEditorPane)theComponent).getPage();
                
                // Pages loaded from a jar: URL are never collected.
                if(url != null && !url.toExternalForm().startsWith("jar:")) {
                    // The path is changed to '/' only for the two tests below; the stored entry
                    // keeps the platform separator. On Windows, C:\p\Radi\html\default.html is
                    // tested as C:/p/Radi/html/default.html and skipped, but any other page is
                    // added in its C:\p\... form.
                    String loc = new File(url.getPath()).getAbsolutePath();
                    String test = loc.replace(File.separatorChar, '/');
                    
                    if(test.endsWith("Radi/html/default.html"))
                        continue;
                    if(test.endsWith("Radi/html/missing.html"))
                        continue;
                    if(!v.contains(loc))
                        v.add(loc);
                }
            }
            else if(pName.equals("border")) {
            	updateProperty(pName);
            	// The border value names a border definition looked up in layout. Only a matte
            	// border with an icon adds a path.
            	PropertyData pd = (PropertyData)changedProperties.get(pName);
            	
                if(pd != null) {
    	            // Matte border icon
    	            BorderDefinition bd = layout.getBorderData().getBorderDefinition(pd.getValue());
    	            
    	            if(bd != null) {
    	                if(bd.isMatteIconBorder() && bd.getIcon() != null) {
    	                	String iconURL = getIconPath(bd.getIcon());
    	                    
    	                    if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
    	                }
    	            }
                }
            }
            else if(pName.equals("action")) {
                updateProperty(pName);
            	PropertyData pd = (PropertyData)changedProperties.get(pName);
                // The action is resolved through layout, not gui as in getAction(). Its icon is
                // the Action.SMALL_ICON value.
                Action action = layout.getActionData().getAction(pd.getValue());
                
                if(action != null) {
                    Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
                    
                    if(icon != null) {
                		String iconURL = getIconPath(icon);
                		if(checkResourceName(iconURL)) {
                    		if(!v.contains(iconURL)) v.add(iconURL);
                    	}
                    }
                }
            }
        }

        // These branches are exclusive. A tabbed pane that is not a layout container skips this
        // branch and falls through to the combo box, list, tree and table tests.
        if(isTabbedPane() && isLayoutContainer()) {
            JTabbedPane tb = (JTabbedPane)theComponent;
            Icon icon;
            
            for(int i = 0; i < tb.getTabCount(); i++) {
                icon = tb.getIconAt(i);
                
                if(icon != null) {
                	String iconURL = getIconPath(icon);
                	if(checkResourceName(iconURL)) {
	            		if(!v.contains(iconURL)) v.add(iconURL);
	            	}
                }
                
                icon = tb.getDisabledIconAt(i);
                
                if(icon != null) {
                	String iconURL = getIconPath(icon);
                	if(checkResourceName(iconURL)) {
	            		if(!v.contains(iconURL)) v.add(iconURL);
	            	}
                }
            }
        }
        else if(isComboBox() || isList()) {
            // Custom cell renderer
            RadiListCellRenderer renderer = null;
            
            if(isComboBox()) {
                ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
                
                if(r != null && r instanceof RadiListCellRenderer)
                    renderer = (RadiListCellRenderer)r;
            }
            else {
                ListCellRenderer r = ((JList)theComponent).getCellRenderer();
                
                if(r != null && r instanceof RadiListCellRenderer)
                    renderer = (RadiListCellRenderer)r;
            }
                
            if(renderer != null) {
                ii = renderer.getSettingsIterator();
                
                while(ii.hasNext()) {
                    RadiListCellRenderer.RendererSetting setting = (RadiListCellRenderer.RendererSetting)ii.next();
                    // Only the non-selected icon of each setting is collected.
                    Icon icon = setting.getNonSelectedIcon();
                    
                    if(icon != null) {
                		String iconURL = getIconPath(icon);
                		if(checkResourceName(iconURL)) {
                    		if(!v.contains(iconURL)) v.add(iconURL);
                    	}
                    }
                }
            }
        }
        else if(isTree()) {
            if(((JTree)theComponent).getCellRenderer() instanceof RadiTreeCellRenderer) {
                Icon icon;
                RadiTreeCellRenderer tcr = (RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
                ii = tcr.getSettingsIterator();
                
                if(ii != null) {
                    while(ii.hasNext()) {
                        RadiTreeCellRenderer.RendererSetting setting = (RadiTreeCellRenderer.RendererSetting)ii.next();

                        // The tree settings return Object; a value that is not an Icon is ignored
                        // rather than cast.
                        Object maybeIcon = setting.getMaybeLeafIcon();
                        
                        if(maybeIcon instanceof Icon) {
                            icon = (Icon)maybeIcon;
                    		String iconURL = getIconPath(icon);
                    		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }

                        maybeIcon = setting.getMaybeOpenIcon();
                        
                        if(maybeIcon instanceof Icon) {
                            icon = (Icon)maybeIcon;
                        	String iconURL = getIconPath(icon);
                        	if(checkResourceName(iconURL)) {
                        		if(!v.contains(iconURL)) v.add(iconURL);
                        	}
                        }

                        maybeIcon = setting.getMaybeClosedIcon();
                        
                        if(maybeIcon instanceof Icon) {
                            icon = (Icon)maybeIcon;
                        	String iconURL = getIconPath(icon);
                        	if(checkResourceName(iconURL)) {
                        		if(!v.contains(iconURL)) v.add(iconURL);
                        	}
                        }
                    }
                }
            }
        }
        else if(isTable()) {
            JTable table = (JTable)theComponent;
            
            // Column, header and model renderer icons are collected only when the model is a
            // RadiTableModel.
            if(table.getModel() instanceof RadiTableModel) {
                for(int i = 0; i < table.getColumnCount(); i++) {
                    Icon icon;
                    TableCellRenderer r = table.getColumnModel().getColumn(i).getCellRenderer();
                    
                    // A BooleanRenderer carries two icons, for true and false; an ObjectRenderer
                    // carries one.
                    if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
                        RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
                        icon = br.getTrueIcon();
                        
                        if(icon != null) {
	                		String iconURL = getIconPath(icon);
	                		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                        
                        icon = br.getFalseIcon();
                        
                        if(icon != null) {
	                		String iconURL = getIconPath(icon);
	                		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                    }
                    else if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
                        RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
                        icon = or.getIcon();
                        
                        if(icon != null) {
	                		String iconURL = getIconPath(icon);
	                		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                    }

                    // Header renderers are checked only for ObjectRenderer, so a BooleanRenderer
                    // in a header contributes nothing.
                    r = table.getColumnModel().getColumn(i).getHeaderRenderer();
                    
                    if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
                        RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
                        icon = or.getIcon();
                        
                        if(icon != null) {
	                		String iconURL = getIconPath(icon);
	                		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                    }
                }
                
                if(((RadiTableModel)table.getModel()).hasCellRenderers()) {
                    // Add non-default custom renderers
                    ii = ((RadiTableModel)table.getModel()).getRenderersIterator();
                    
                    if(ii != null) {
                        while(ii.hasNext()) {
                            Icon icon;
                            TableCellRenderer r = (TableCellRenderer)ii.next();
                            
                            if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
                                RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
                                icon = br.getTrueIcon();
                                
                                if(icon != null) {
            	                	String iconURL = getIconPath(icon);
            	                	if(checkResourceName(iconURL)) {
                                		if(!v.contains(iconURL)) v.add(iconURL);
                                	}
                                }

                                icon = br.getFalseIcon();
                                
                                if(icon != null) {
            	                	String iconURL = getIconPath(icon);
            	                	if(checkResourceName(iconURL)) {
                                		if(!v.contains(iconURL)) v.add(iconURL);
                                	}
                                }
                            }
                            else if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
                                RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
                                icon = or.getIcon();
                                
                                if(icon != null) {
            	                	String iconURL = getIconPath(icon);
            	                	if(checkResourceName(iconURL)) {
                                		if(!v.contains(iconURL)) v.add(iconURL);
                                	}
                                }
                            }
                        }
                    }
                }
            }
            
            // This cell scan runs for any table model, not only RadiTableModel, and visits rows
            // times columns values; a 1000 by 20 table means 20000 getValueAt calls.
            for(int i = 0; i < table.getRowCount(); i++) {
                for(int j = 0; j < table.getColumnCount(); j++) {
                    Object value = table.getValueAt(i, j);
                    
                    if(value != null) {
                        if(value instanceof Icon) {
                            Icon icon = (Icon)value;
                    		String iconURL = getIconPath(icon);
                    		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live values view of the map, or null rather than an empty collection when there
     * are no listeners.
     */
    public Collection getListeners() {
        if(theListeners == null) return null;
        
        return theListeners.values();
    }
    
    public int getListenerCount() {
        if(theListeners == null) return 0;
        
        return theListeners.size();
    }

    /**
     * Returns the first ListenerData of this kind in HashMap iteration order. If several match,
     * which one is returned is not fixed. The getters below follow the same rule.
     */
    public ListenerData getActionListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isActionListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getItemListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isItemListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getCaretListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isCaretListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getChangeListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isChangeListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getFocusListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isFocusListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getHyperlinkListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isHyperlinkListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getListSelectionListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isListSelectionListener())
                return data;
        }
        
        return null;
    }

    /**
     * With no parent, this component's own container is returned. Otherwise the result is the
     * outermost ancestor, the one whose parent is null.
     */
    public ContainerData getTopContainer() {
        ContainerData cd;
        
        if(getParentContainer() == null) {
        	return myContainer;
        }
        
        cd = getParentContainer();
        
        while(cd.getParentContainer() != null)
            cd = cd.getParentContainer();
        
        return cd;
    }

    /**
     * Returns the nearest ancestor that is a menu bar or popup. The loop only ends on its own when
     * cd is null, so the final return gives null when no such ancestor exists.
     */
    public ContainerData getMenuRoot() {
        if(getParentContainer() == null)
            return null;
        
        ContainerData cd = getParentContainer();
        
        while(cd != null) {
            if(cd.isMenuBar())
                return cd;
            if(cd.isPopup())
                return cd;
            
            cd = cd.getParentContainer();
        }
        
        return cd;
    }
    
    public ListenerData getTreeSelectionListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isTreeSelectionListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getAdjustmentListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isAdjustmentListener())
                return data;
        }
        
        return null;
    }

    /**
     * A stored action property is resolved by name through gui. Without one, only a custom
     * component can supply an action: the first no-argument bean method whose return type counts
     * as an Action subclass is invoked, and its result is returned. Introspector sets the order of
     * MethodDescriptors, so if several methods qualify, which one is used is not fixed.
     */
    public Action getAction() {
        PropertyData pd = (PropertyData)changedProperties.get("action");
        
        if(pd == null) {
        	// There may be a Custom Action
        	if(!isCustomComponent()) {
                return null;
            }
        	
        	Object instance = getInstance();
            
        	try {
				BeanInfo bi = Introspector.getBeanInfo(instance.getClass());
				
				MethodDescriptor[] methods = bi.getMethodDescriptors();
				
				for(int i = 0; i < methods.length; i++) {
					Method m = methods[i].getMethod();
					
					if(m.getParameterTypes().length == 0) {
						Class returnType = m.getReturnType();
						
						if(Utilities.isSubclass(returnType, Action.class)) {
							// We have a Custom Action
							return (Action)m.invoke(instance,
									PropertySourceDialog.EMPTY_OBJECT_ARRAY
									);
						}
					}
				}
			}
			catch (Exception ex) {
				// Any failure during introspection or invocation, including a null instance,
				// yields null.
				return null;
			}
            
        	return null;
        }
        
        return gui.getAction(pd.getValue());
    }
    
    public Action getAction(String pName) {
        PropertyData pd = (PropertyData)changedProperties.get(pName);
        
        if(pd == null) {
        	return null;
        }
        
        return gui.getAction(pd.getValue());
    }
    
    /**
     * Returns the name of the first bean property whose type is exactly Action. A subclass type
     * does not match, unlike the method scan in getAction(). Returns null on failure or when
     * nothing matches.
     */
    public String getActionPropertyName() {
    	Object instance = getInstance();
    	
    	try {
    		BeanInfo bi = Introspector.getBeanInfo(instance.getClass());
    		
    		PropertyDescriptor[] pds = bi.getPropertyDescriptors();
    		
    		for(int i = 0; i < pds.length; i++) {
	            if(Action.class.equals(
	            		pds[i].getPropertyType())) {
	            	return pds[i].getName();
	            }
    		}
    	}
    	catch(Exception e) {
    		return null;
    	}

    	return null;
    }

	/**
	 * Returns the action for the first changed property typed exactly Action, taken in the key
	 * order of changedProperties. A property whose type class cannot be loaded is skipped.
	 */
	public Action getAction(ActionData actionData) {
        Iterator ii = changedProperties.values().iterator();
        
        while(ii.hasNext()) {
        	PropertyData pd = (PropertyData)ii.next();
        	
        	try {
				if(Action.class.equals(
						pd.getPropertyType())) {
					return actionData.getAction(pd.getValue());
				}
			}
			catch (ClassNotFoundException e) {
			}
        }
        
		return null;
	}

    /**
     * Returns an empty string, not null, when no action property is set.
     */
    public String getActionName() {
        PropertyData pd = (PropertyData)changedProperties.get("action");
        
        if(pd == null)
            return "";
        
        return pd.getValue();
    }

    public Document getDocument() {
        return myDocument;
    }

    public void setStyledDocument(StyledDocument doc) {
        myDocument = doc;
    }
    
    /**
     * If <code>map</code> contains <code>data.getRawMethodSignature()</code>
     * it is added to the value list.
     * Otherwise a key/value pair is added. 
     */
    public void getDefinedMethods(Map map) {
    	// The action is cast to ActionProxy, so an action of another class throws
    	// ClassCastException here. Each key maps to a Vector of ComponentData that never holds
    	// this component twice.
    	if(hasAction()) {
    		ActionProxy proxy = (ActionProxy)getAction();
    	
    		if(proxy != null) {
	            Object key = proxy.getRawMethodSignature();
	            
	            if(map.containsKey(key)) {
	                Vector v = (Vector)map.get(key);
	                
	                if(!v.contains(this))
	                    v.add(this);
	            }
	            else {
	                Vector v = new Vector();
	                v.add(this);
	                
	                map.put(key, v);
	            }
    		}
        }
        // With no listeners only the action entry, if any, is added.
        if(theListeners == null) return;

        Iterator ii = theListeners.keySet().iterator();
        Object key;

        while(ii.hasNext()) {
            key = ii.next();
            
            ListenerData data = (ListenerData)theListeners.get(key);

            for(int i = 0; i < data.getMethodCount(); i++) {
                if(data.forwardMethod(i)) {
                    // key is reused. The ListenerData was fetched with the map key above, before
                    // key is overwritten with the method signature. Only methods for which
                    // forwardMethod is true are entered.
                    key = data.getRawMethodSignature(i);
                    
                    if(map.containsKey(key)) {
                        Vector v = (Vector)map.get(key);
                        
                        if(!v.contains(this))
                            v.add(this);
                    }
                    else {
                        Vector v = new Vector();
                        v.add(this);
                        
                        map.put(key, v);
                    }
                }
            }
        }
    }
    
    /**
     * Walks up from parent itself and returns the first container that is an inner class or has no
     * parent. Each step recurses through the parent's layout component, so every container passed
     * on the way needs one. A null parent gives null.
     */
    public ContainerData getNextInnerClass(ContainerData parent) {
        if(parent == null) return null;
        
        if(parent.getParentContainer() == null)
            // Top container found
            return parent;
        
        if(parent.isInnerClass())
            return parent;

        return parent.getLayoutComponent().getNextInnerClass(parent.getParentContainer());
    }
    
    public ContainerData getNextInnerClass() {
        return getNextInnerClass(getParentContainer());
    }
    
    /**
     * Names this component relative to its parent container, which may be null for a top-level
     * component.
     */
    public String createName() {
        return createName(getParentContainer());
    }
}
