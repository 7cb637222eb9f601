package de.syvivel.radi;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.rbean.RBean;
import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

/**
 * Stores the GUI-specific information for each component.
 */
public class ComponentData implements Comparable {
	/**
	 * Counts groups removed because their last button left. It is shared by all instances and
	 * never reset here.
	 */
	public static int deletedButtonGroupCount= 0;
	
	/**
	 * Shared by all instances and used only when registerButtonGroup creates new groups. It is
	 * created lazily and cleared by removeButtonGroups.
	 */
	private static Vector buttonGroups;
	
	private GUI gui;
	
	private Component theComponent;
	private HashMap theListeners;
	/**
	 * Maps property names to PropertyData, as the casts in updateResourceReferences require.
	 */
	public TreeMap changedProperties;
	private ButtonGroupData buttonGroup;
	private StyledDocument myDocument;
	
	private LayoutData layout;
	private String beanID;
	
	/**
	 * Returns true if the given resource path is relative, false if it
	 * is absolute.
	 * 
	 * @param resource
	 */
	public static boolean isRelativeResource(String resource) {
		// Any path that Utilities does not treat as absolute counts as relative, including URL
		// strings.
		return !Utilities.isAbsoluteFilePath(resource);
	}

	/**
	 * Updates references to the given resource (if necessary) and
	 * adds affected LayoutData to <code>ProjectData.changedLayouts</code>.
	 * 
	 * @param oldName
	 * @param layout
	 */
	public void updateResourceReferences(String oldName, LayoutData layout) {
		boolean trace= false;
		boolean layoutChanged= false;
		String location= layout.getProjectLocation();
		
		File f= null;
		if(oldName.startsWith("file:/")) {
			// Source: URL
			f= new File(oldName.substring(5));
		}
		else {
			// Source: File
			f= new File(oldName);
		}
		
		if(isCustomComponent()) {
			// Update custom component's jar path
			CustomComponent cc= (CustomComponent)gui.getCustomComponents().get(beanID);
			
			if(oldName.equals(cc.getPathToJar())) {				
				// The jar path is rebuilt directly under the project location, not under
				// resources. This assumes beanID is registered as a custom component; otherwise cc
				// is null.
				String path= location + File.separator + cc.getJarName();
				
				cc.setPathToJar(path);
				layoutChanged= true;
				ProjectData.resourceUpdateCount++;
				
				if(trace)
					System.out.println(
						"update PathToJar: " + oldName + " -> " + path
					);
			}
		}
		
		// Only the file name of the old resource survives, so every resource lands flat in the
		// resources folder. With oldName "/home/u/img/a.png" and location "/proj", newName is
		// "/proj/resources/a.png".
		File dest= new File(location + File.separator + "resources"
			+ File.separator + f.getName());
		String newName= dest.getAbsolutePath();
		
		// changeProperty runs while this key set is being iterated. It may only replace values of
		// existing keys, because adding or removing a key makes the TreeMap iterator throw
		// ConcurrentModificationException.
		Iterator ii= changedProperties.keySet().iterator();
		
		while(ii.hasNext()) {
            String pName = (String) ii.next();

            // Matches "icon" and every property whose name ends in "Icon", such as "pressedIcon"
            // or "rolloverSelectedIcon". The match is case sensitive.
            if (pName.equals("icon") || pName.endsWith("Icon")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                
				if(trace)
					System.out.println("... Icon: " + pd.getValue());
                
				if(pd.getValue().equals(oldName)) {
					// Stored icon and image paths are kept relative to the project location, not
					// absolute.
					String path= Utilities.getRelativePath(newName, location);
					
					if(trace)
						System.out.println(
							"1) updateIcon() : " + oldName + " -> " + path
						);
                    
                    this.changeProperty(pName, Icon.class, path);
                    layoutChanged= true;
                    ProjectData.resourceUpdateCount++;
                }
            } else if (pName.equals("bgImage")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                
				if(trace)
					System.out.println("... ImageIcon: " + pd.getValue());

				if(pd.getValue().equals(oldName)) {
					String path= Utilities.getRelativePath(newName, location);
					
					if(trace)
						System.out.println(
							"1) updateIcon() : " + oldName + " -> " + path
						);
                    
                    this.changeProperty(pName, ImageIcon.class, path);
                    layoutChanged= true;
                    ProjectData.resourceUpdateCount++;
				}
            } else if (pName.equals("styledDocument")) {
                // The icons come from the document held by this component, not from the property
                // value. The key only signals that a styled document is present.
                Document doc = myDocument;
                Vector icons= DocumentLoader.getIcons(doc);
                
                for(int i= 0; i < icons.size(); i++) {
                    Icon icon= (Icon)icons.get(i);
                    
                    if(icon != null) {
                        String iconURL= Utilities.
                            getRelativeIconURL(icon, "xxx");
                        
                        if(iconURL.equals(oldName)) {
                            Icon oldIcon= icon;
                            icon= Utilities.
                                getIconFromString(newName);
                            DocumentLoader.setIcon(doc, oldIcon, icon);
                            layoutChanged= true;
                            ProjectData.resourceUpdateCount++;
                        }
                    }
                }
            } else if (pName.equals("page")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                
				if(trace)
					System.out.println("... URL: " + pd.getValue());
				
				if(pd.getValue().equals(oldName)) {
					try {
                        URL url= new File(newName).toURL();
                        
                        if(trace)
                            System.out.println(
                                "2) updateURL() : " + oldName + " -> "
                                + Utilities.getRelativeURL(url, location)
                            );
                        
                        this.changeProperty(
                            pName,
                            URL.class, 
                            Utilities.getRelativeURL(url, location)
                        );
                    } catch (MalformedURLException e) {
                        new UnexpectedExceptionDialog(e);
                    }
                    
                    layoutChanged= true;
                    ProjectData.resourceUpdateCount++;
				}
            } else if (pName.equals("border")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                BorderDefinition bd= 
                    getLayout().getBorderData().getBorderDefinition(pd.getValue());
                
                if(trace)
                    System.out.println(
                        "... Border: " + pd.getValue() + " -> " 
                        + bd
                    );
                
                if(bd != null) {
                    if(
                        bd.isMatteIconBorder()
                        && bd.getIcon() != null) {
                        String iconURL= Utilities.
                            getRelativeIconURL(bd.getIcon(), "xxx");
                        
                        if(iconURL.equals(oldName)) {
                            if(
                                bd.isMatteIconBorder()
                                && bd.getIcon() != null) {
                                Icon icon= Utilities.
                                    getIconFromString(newName);
                                
                                if(trace)
                                    System.out.println(
                                        "3) updateMatteIcon() : "
                                        + oldName + " -> " + icon.toString()
                                    );
                                
                                bd.setIcon(icon);
                                layoutChanged= true;
                                ProjectData.resourceUpdateCount++;
                            }
                        }
                    }
                }
            } else if (pName.equals("action")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                Action action= getLayout().getActionData()
                    .getAction(pd.getValue());
                
                if(trace)
                    System.out.println(
                        "... Action: " + pd.getValue() + " -> " 
                        + action
                    );
                
                if(action != null) {
                    Icon icon= (Icon)action
                        .getValue(Action.SMALL_ICON);
                    
                    if(trace)
                        System.out.println(this + ".Action.icon=" + icon);
                    
                    if(icon != null) {
                        String iconURL= Utilities
                            .getRelativeIconURL(icon, "xxx");
                        
                        if(iconURL.equals(oldName)) {
                            icon= Utilities.
                                getIconFromString(newName);
                            
                            if(trace)
                                System.out.println(
                                    "4) updateActionIcon() : "
                                    + oldName + " -> " + icon.toString()
                                );
                            
                            action.putValue(
                                Action.SMALL_ICON, icon
                            );
                            layoutChanged= true;
                            ProjectData.resourceUpdateCount++;
                        }
                    }
                }
            }
		}
		
		// This is the first branch of an else-if chain, so a tabbed pane never reaches the list,
		// tree or table handling. Tab icons are only checked when the pane is also a layout
		// container.
		if(isTabbedPane() && isLayoutContainer()){
			JTabbedPane tb= (JTabbedPane)theComponent;
			
			for(int i= 0; i < tb.getTabCount(); i++) {
				Icon icon= tb.getIconAt(i);
				
				if(icon != null) {
					String iconURL= Utilities
						.getRelativeIconURL(icon, "xxx");
					
					if(iconURL.equals(oldName)) {
						icon= Utilities.
							getIconFromString(newName);
						
						if(trace)
							System.out.println("5) updateTabIcon() : "
								+ oldName + " -> " + icon.toString());
						
						tb.setIconAt(i, icon);
						
						layoutChanged= true;
						ProjectData.resourceUpdateCount++;
					}
				}
				
				icon= tb.getDisabledIconAt(i);
				
				if(icon != null) {
					String iconURL= Utilities.
						getRelativeIconURL(icon, "xxx");
					
					if(iconURL.equals(oldName)) {
						icon= Utilities.
							getIconFromString(newName);
						
						if(trace)
							System.out.println(
								"6) updateTabDisabledIcon() : "
								+ oldName + " -> " + icon.toString()
							);
						
						tb.setDisabledIconAt(i, icon);
						
						layoutChanged= true;
						ProjectData.resourceUpdateCount++;
					}
				}
			}		
		}
		else if(isComboBox() || isList()) {
			RadiListCellRenderer renderer= null;
			
			if(isComboBox()) {
				ListCellRenderer r= ((JComboBox)theComponent)
					.getRenderer();
				
				if(r != null && r instanceof RadiListCellRenderer) {
					renderer= (RadiListCellRenderer)r;
				}
			}
			else {
				ListCellRenderer r= ((JList)theComponent)
					.getCellRenderer();
				
				if(r != null && r instanceof RadiListCellRenderer) {
					renderer= (RadiListCellRenderer)r;
				}
			}
			
			if(renderer != null) {
				ii= renderer.getSettingsIterator();
				
				while(ii.hasNext()) {
					RadiListCellRenderer.RendererSetting setting=
						(RadiListCellRenderer.RendererSetting)ii.next();
					
					Icon icon= setting.getNonSelectedIcon();
					
					if(icon != null) {
						String iconURL= Utilities.getRelativeIconURL(
							icon, "xxx"
						);
						
						if(iconURL.equals(oldName)) {
							icon= Utilities.getIconFromString(newName);
							setting.setNonSelectedIcon(icon);
							layoutChanged= true;
							ProjectData.resourceUpdateCount++;
						}
					}
				}
			}
		}
		else if(isTree()) {
			if(((JTree)theComponent).getCellRenderer()
			instanceof RadiTreeCellRenderer) {
				RadiTreeCellRenderer tcr= (RadiTreeCellRenderer)
					((JTree)theComponent)
						.getCellRenderer();

				ii= tcr.getSettingsIterator();
					
				// The tree renderer's iterator may be null. The list renderer's iterator at 346 is
				// used without such a check.
				if(ii != null) {
					while(ii.hasNext()) {
						RadiTreeCellRenderer.RendererSetting setting=
							(RadiTreeCellRenderer.RendererSetting)ii.next();
							
						Object maybeIcon= setting.getMaybeLeafIcon();
						
						// instanceof also rejects null and any non-Icon value held in the slot.
						if(maybeIcon instanceof Icon) {
							Icon icon= (Icon)maybeIcon;
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
								
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								setting.setMaybeLeafIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
						
						maybeIcon= setting.getMaybeOpenIcon();
						
						if(maybeIcon instanceof Icon) {
							Icon icon= (Icon)maybeIcon;
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
								
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								setting.setMaybeOpenIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
						
						maybeIcon= setting.getMaybeClosedIcon();
						
						if(maybeIcon instanceof Icon) {
							Icon icon= (Icon)maybeIcon;
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
								
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								setting.setMaybeClosedIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
					}
				}
			}
		}
		else if(isTable()) {
			JTable table= (JTable)theComponent;
			
			if(table.getModel() instanceof RadiTableModel) {
				// Handle column renderers
				for(int i= 0; i < table.getColumnCount(); i++) {
					TableCellRenderer r= table.getColumnModel()
						.getColumn(i).getCellRenderer();
					
					if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
						RadiTableCellRenderers.BooleanRenderer br= (RadiTableCellRenderers.BooleanRenderer)r;
						
						// true icon
						Icon icon= br.getTrueIcon();
						
						if(icon != null) {
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
							
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								br.setTrueIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
						
						// false icon
						icon= br.getFalseIcon();
						
						if(icon != null) {
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
							
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								br.setFalseIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
					} else if (r instanceof RadiTableCellRenderers.ObjectRenderer) {
						RadiTableCellRenderers.ObjectRenderer or= (RadiTableCellRenderers.ObjectRenderer)r;
						
						Icon icon= or.getIcon();
						
						if(icon != null) {
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
							
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								or.setIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
					}
					
					// Handle header renderers
					r= table.getColumnModel()
						.getColumn(i).getHeaderRenderer();
					
					if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
						RadiTableCellRenderers.ObjectRenderer or= (RadiTableCellRenderers.ObjectRenderer)r;
						
						Icon icon= or.getIcon();
						
						if(icon != null) {
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
							
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								or.setIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
					}
				}
				
				if(((RadiTableModel)table.getModel()).hasCellRenderers()) {
					ii= ((RadiTableModel)table.getModel())
						.getRenderersIterator();
					
					if(ii != null) {
						while(ii.hasNext()) {
							TableCellRenderer r= (TableCellRenderer)ii.next();

							if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
								RadiTableCellRenderers.BooleanRenderer br= (RadiTableCellRenderers.BooleanRenderer)r;
								
								// true icon
								Icon icon= br.getTrueIcon();
								
								if(icon != null) {
									String iconURL= Utilities.getRelativeIconURL(
										icon, "xxx"
									);
									
									if(iconURL.equals(oldName)) {
										icon= Utilities.getIconFromString(newName);
										br.setTrueIcon(icon);
										layoutChanged= true;
										ProjectData.resourceUpdateCount++;
									}
								}
								
								// false icon
								icon= br.getFalseIcon();
								
								if(icon != null) {
									String iconURL= Utilities.getRelativeIconURL(
										icon, "xxx"
									);
									
									if(iconURL.equals(oldName)) {
										icon= Utilities.getIconFromString(newName);
										br.setFalseIcon(icon);
										layoutChanged= true;
										ProjectData.resourceUpdateCount++;
									}
								}
							} else if (r instanceof RadiTableCellRenderers.ObjectRenderer) {
								RadiTableCellRenderers.ObjectRenderer or= (RadiTableCellRenderers.ObjectRenderer)r;
								
								Icon icon= or.getIcon();
								
								if(icon != null) {
									String iconURL= Utilities.getRelativeIconURL(
										icon, "xxx"
									);
									
									if(iconURL.equals(oldName)) {
										icon= Utilities.getIconFromString(newName);
										or.setIcon(icon);
										layoutChanged= true;
										ProjectData.resourceUpdateCount++;
									}
								}
							}
						}
					}
				}
			}
			
			// Handle table contents
			for(int i= 0; i < table.getRowCount(); i++) {
				for(int j= 0; j < table.getColumnCount(); j++) {
					Object value= table.getValueAt(i, j);
					
					if(value != null && value instanceof Icon) {
						Icon icon= (Icon)value;
						String iconURL= Utilities.
							getRelativeIconURL(icon, "xxx");
							
						if(iconURL.equals(oldName)) {
							icon= Utilities.
								getIconFromString(newName);
							
							table.setValueAt(icon, i, j);
							
							layoutChanged= true;
							ProjectData.resourceUpdateCount++;
						}
					}
				}
			}
		}
		
		// A layout whose document is already marked changed is not added again.
		if(layoutChanged && !layout.isDocumentChanged())
			ProjectData.changedLayouts.add(layout);
	}
	
    /**
	 * Returns the absolute path of the given resource's copy in the
	 * resources directory below location, or null if either the
	 * resource itself or its copy does not exist.
	 * 
	 * @param resource
	 * @param location
	 */
	public static String resourceExists(String resource, String location) {
		File f= null;
		
		if(resource.startsWith("file:/")) {
			// Source: URL
			f= new File(resource.substring(5));
		}
		else {
			// Source: File
			f= new File(resource);
		}
		
		if(!f.exists()) {
			return null;
		}
		
		// The copy is looked up by file name only, in the same flat folder that
		// updateResourceReferences uses.
		File dest= new File(location + File.separator + "resources"
			+ File.separator + f.getName());
		
		if(dest.exists()) {
			return dest.getAbsolutePath();
		}
		
		return null;
	}

	public LayoutData getLayout() {
		return layout;
	}
	
	public boolean hasButtonGroup() {
		if(buttonGroup != null) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasAction() {
		// True only when the "action" key maps to a non-null value.
		if(changedProperties.get("action") != null) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasListener() {
		// Safe before any listener is registered, since theListeners may still be null.
		if(theListeners != null && !theListeners.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Requires theComponent to be an AbstractButton whenever buttonGroup is set.
	 */
	public void removeFromButtonGroup() {
		if(buttonGroup == null) {
			return;
		}
		
		buttonGroup.remove((AbstractButton)theComponent);
		
		// A group left with one button has no purpose, so the remaining members are removed as
		// well. Each of those calls finds the count at 0, removes the group from the current
		// layout and bumps deletedButtonGroupCount.
		if(buttonGroup.getButtonCount() == 1) {
			Vector v= gui.getTopContainer()
				.getButtonsForGroup(buttonGroup);
			
			Iterator ii= v.iterator();
			
			while(ii.hasNext()) {
				ComponentData lc= (ComponentData)ii.next();
				
				// Skips this component, whose removal is already under way.
				if(!equals(lc)) {
					lc.removeFromButtonGroup();
				}
			}
		}
		else if(buttonGroup.getButtonCount() == 0) {
			gui.currentLayout.getButtonGroups()
				.remove(buttonGroup);
			deletedButtonGroupCount++;
		}
		
		// Cleared last, so a second call returns at once.
		buttonGroup= null;
	}
	
	/**
	 * With removeChildren set, the layout container and the popup container also leave their
	 * groups.
	 */
	public void removeFromButtonGroup(boolean removeChildren) {
		removeFromButtonGroup();
		
		if(removeChildren) {
			if(isLayoutContainer())
				getLayoutContainer().removeFromButtonGroup();
			if(hasPopup())
				getPopupContainer().removeFromButtonGroup();
		}
	}
	
	public static void removeButtonGroups() {
		buttonGroups= null;
	}
	
	/**
	 * Adds this component to a button group, if it is a button and an existing
	 * button group, or a group passed as parameter, has this component's group
	 * name.
	 * 
	 * @param groups
	 * @param createNewButtonGroup
	 */
	public void registerButtonGroup(
		Vector groups,
		boolean createNewButtonGroup
	) {
		if(buttonGroup == null) {
			return;
		}
		
		String name= buttonGroup.getName();
		
		// New groups are collected in the shared static list. Otherwise the caller's groups vector
		// is used, and it must then be non-null.
		if(createNewButtonGroup) {
			if(buttonGroups == null)
				buttonGroups= new Vector();
			
			ButtonGroupData bg= null;
			
			// contains() finds an equal group, and the loop then switches to the listed instance
			// with the same name. The button is added to that instance instead of its own copy.
			if(buttonGroups.contains(buttonGroup)) {
				Iterator ii= buttonGroups.iterator();
				while(ii.hasNext()) {
					bg= (ButtonGroupData)ii.next();
					
					if(bg.getName().equals(name)) {
						break;
					}
				}
			}
			else {
				// Before a group is first registered, its old members are dropped, so it ends up
				// holding only buttons registered again.
				buttonGroup.removeAll();
				bg= buttonGroup;
				buttonGroups.add(bg);
			}
			
			bg.add((AbstractButton)theComponent);
		}
		else {
			if(groups.contains(buttonGroup)) {
				Iterator ii= groups.iterator();
				
				while(ii.hasNext()) {
					// This reassigns the field, so the component now refers to the group held in
					// groups.
					buttonGroup= (ButtonGroupData)ii.next();
					
					if(buttonGroup.getName().equals(name)) {
						break;
					}
				}
			}
			else {
				buttonGroup.removeAll();
				groups.add(buttonGroup);
			}
			
			buttonGroup.add((AbstractButton)theComponent);
		}
	}
	
	public ListenerData getRegisteredListener(String listenerName) {
		if(theListeners == null)
			return null;
		
		return (ListenerData)theListeners.get(listenerName);
	}
	
	public RBean getRBean() {
		// Components without a bean ID have no RBean.
		if(beanID == null)
			return null;
		
		return (RBean)gui.getRBeans().get(beanID);
	}

	/**
	 * Returns true, if the given string may be a valid name for an
	 * icon or image resource, false otherwise.
	 * 
	 * @param rn
	 * 
	 */
	private boolean checkResourceName(String rn) {
		if(rn == null)
			return false;
		
		if("null".equals(rn))
			return false;
		
		if("IconUIResource".equals(rn))
			return false;
		
		if(Utilities.isSystemIcon(rn))
			return false;
		
		if(rn.startsWith("javax.swing.plaf.IconUIResource@"))
			return false;
		
		return true;
	}
	
	/**
	 * Returns the absolute path of the URL given by the icon's string form,
	 * or null if the icon is a system icon, points to a jar or its string
	 * form is no valid URL.
	 * 
	 * @param icon
	 * 
	 */
	private String getIconPath(Icon icon) {
		// Works only for icons whose toString() yields a URL, such as an ImageIcon created from a
		// URL with no explicit description.
		if(Utilities.isSystemIcon(icon))
			return null;
		
		URL url= null;
		
		try {
			url= new URL(icon.toString());
		
			// Entries inside a jar have no file path of their own, so no path is returned.
			if(url != null && url.toExternalForm().startsWith("jar:"))
				return null;
			
			// For "file:/a/b.png" this gives "/a/b.png" made absolute. getFile keeps percent
			// escapes, so "%20" stays in the path.
			return new File(url.getFile()).getAbsolutePath();			
		}
		catch(java.net.MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Returns the absolute file path of the given URL's file part.
	 * 
	 * @param url
	 * 
	 */
	private String getUrlPath(URL url) {
		return new File(url.getFile()).getAbsolutePath();
	}
}
