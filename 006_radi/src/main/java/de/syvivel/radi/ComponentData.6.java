package de.syvivel.radi;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.componentFactory.RadiTableModel;
import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.Icon;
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
 * Design-time data for one component of a GUI: the Swing component, its changed properties by
 * name, its styled document and the layout it was last checked against.
 */
public class ComponentData implements Comparable
{
	private GUI gui;
	private Component theComponent;
	/**
	 * Keys are property names and values PropertyData; the TreeMap keeps them in sorted name
	 * order, so properties are checked alphabetically.
	 */
	public TreeMap changedProperties;
	private StyledDocument myDocument;
	private LayoutData layout;
	
	// Key of the custom component in gui.getCustomComponents()
	// Only used with custom components
	private String	beanID;

	/**
	 * Collects the resources referenced by this component into 'set'.
	 * Absolute resources that can be found relative to the project location
	 * are made relative and the layout is marked as changed.
	 */
	public void checkResources(Set set, LayoutData layout)
	{
		// Local tracing switches: trace covers general output and traceTables covers the table
		// renderers and data. Both are false, so nothing is printed.
		boolean trace = false;
		boolean traceTables = false;
		boolean layoutChanged = false;
		
		// All relative paths below are computed against this project location.
		String location = layout.getProjectLocation();
		
		// The field is overwritten on every call, so afterwards it refers to the layout passed
		// here.
		this.layout = layout;
		
		if(isCustomComponent())
		{
			// beanID must be a key of the custom component lookup at this point; if the lookup
			// yields null, the next line throws NullPointerException.
			CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(beanID);
			
			// The jar of a custom component is collected only when it lies outside the project
			// directory; its path is never rewritten.
			if(!cc.isInProjectDir(layout.getProjectLocation()))
			{
				// 'set' is a Set, so a jar or icon shared by several components is collected only
				// once.
				set.add(cc.getPathToJar());
				
				if(trace)
				{
					System.out.println(layout + "." + this + ".added : " + cc.getPathToJar());
				}
			}
		}	// End custom component
		
		Iterator ii = changedProperties.keySet().iterator();
		String pName;
		PropertyData pd;
		
		while(ii.hasNext())
		{
			pName = (String)ii.next();
			
			// The match is case sensitive: "icon" itself or any name ending in "Icon", such as
			// "pressedIcon".
			if(pName.equals("icon") || pName.endsWith("Icon"))
			{
				// Avoid Strings of type: "javax.swing.plaf.IconUIResource"
				pd = (PropertyData)changedProperties.get(pName);
				
				// Values equal to "IconUIResource" are skipped entirely, and nothing is added to
				// 'set' for them.
				if(!pd.getValue().equals("IconUIResource"))
				{
					if(isRelativeResource(pd.getValue()))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(pd.getValue());
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + pd.getValue());
						}
					}
					else
					{
						// If the resource path is not relative, check resource
						// existence
						String newLocation = resourceExists(
							pd.getValue(),
							location);
								
						// Found under the project location: the property is rewritten as a
						// relative path, and the layout is marked changed.
						if(newLocation != null)
						{
							// Make the resource relative
							String path = Utilities.getRelativePath(
								newLocation,
								location);

							// Update property
							changeProperty(pName, Icon.class, path);
							
							// Add relative resource path to 'set'
							set.add(path);
							
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + path);
							}
							
							layoutChanged = true;
							// One increment for every rewritten resource, whichever kind of
							// property it came from.
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							// Paths that are neither relative nor found under the project location
							// are still collected, so 'set' can hold absolute entries next to
							// relative ones.
							if(trace)
							{
								System.out.println(this + "." + pName + ": iconURL=" + pd.getValue());
							}
							
							// Keep the old path
							set.add(pd.getValue());
						}
					}
				}
			}	// Determine relative resource
			else if(pName.equals("styledDocument"))
			{
				// Icons are taken from the live document in myDocument; the value of the
				// "styledDocument" property is not read.
				Document doc = myDocument;
				Icon icon;
				Vector icons = DocumentLoader.getIcons(doc);
				
				for(int i = 0; i < icons.size(); ++i)
				{
					icon = (Icon)icons.get(i);
					
					String iconURL = Utilities.getRelativeIconURL(icon, location);
					
					if(isRelativeResource(iconURL))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(iconURL);
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + iconURL);
						}
					}
					else
					{
						String newLocation = resourceExists(
							iconURL,
							location);
						
						if(newLocation != null)
						{
							// The old icon is kept because DocumentLoader.setIcon is given both
							// icons to replace one with the other in the document.
							Icon oldIcon = icon;
							
							// Change DocView
							icon = Utilities.getIconFromString(newLocation);
							
							DocumentLoader.setIcon(doc, oldIcon, icon);
							
							// The entry added is recomputed from the new icon, so 'set' receives
							// the relative form rather than newLocation itself.
							set.add(Utilities.getRelativeIconURL(icon, location));
	
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + ": " + "Border.iconURL: " + iconURL);
							}
							
							// Keep the old path
							set.add(iconURL);
						}
					}
				}	// Icons for-loop
			}
			else if(pName.equals("bgImage"))
			{
				pd = (PropertyData)changedProperties.get(pName);
				
				if(!pd.getValue().equals("IconUIResource"))
				{
					if(isRelativeResource(pd.getValue()))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(pd.getValue());
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + pd.getValue());
						}
					}
					else
					{
						// If the resource path is not relative, check resource
						// existence
						String newLocation = resourceExists(
							pd.getValue(),
							location);
								
						if(newLocation != null)
						{
							// Make the resource relative
							String path = Utilities.getRelativePath(
								newLocation,
								location);

							// Update property
							changeProperty(pName, Icon.class, path);
							
							// Add relative resource path to 'set'
							set.add(path);
							
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + path);
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + "." + pName + ": iconURL=" + pd.getValue());
							}
							
							// Keep the old path
							set.add(pd.getValue());
						}
					}
				}	// Ignore Icon
			}	// Determine relative resource
			else if(pName.equals("page"))
			{
				pd = (PropertyData)changedProperties.get(pName);
				
				if(isRelativeResource(pd.getValue()))
				{
					// If the resource path is relative, simply add it to 'set'
					set.add(pd.getValue());
					
					if(trace)
					{
						System.out.println(layout + "." + this + ".added : " + pd.getValue());
					}
				}
				else
				{
					// If the resource path is not relative, check resource
					// existence
					String newLocation = resourceExists(
						pd.getValue(),
						location);
							
					if(newLocation != null)
					{
						try
						{
							// Make the resource relative
							URL url = new File(newLocation).toURL();
							
							// "page" is a URL-typed property, so the found file is turned into a
							// file URL and made relative with getRelativeURL instead of
							// getRelativePath.
							String path = Utilities.getRelativeURL(url, location);
							
							if(trace)
							{
								System.out.println(this + "." + pName + ": URL=" + pd.getValue() +
									" -> " + path);
							}
	
							// Update property
							changeProperty(pName, URL.class, path);
							
							// Add relative resource path to 'set'
							set.add(path);
						}
						catch(MalformedURLException e)
						{
							// On MalformedURLException only a dialog is shown; the property keeps
							// its value and nothing is added to 'set' for this entry.
							new UnexpectedExceptionDialog(e);
						}
						
						layoutChanged = true;
						ProjectData.resourceUpdateCount++;
					}
					else
					{
						if(trace)
						{
							System.out.println(this + "." + pName + ": URL=" + pd.getValue());
						}
						
						// Keep the old path
						set.add(pd.getValue());
					}
				}
			}
			else if(pName.equals("border"))
			{
				pd = (PropertyData)changedProperties.get(pName);
			
				// The property value names a border definition in the layout's border data. Only a
				// matte icon border that actually carries an icon has a resource to collect.
				BorderDefinition bd = layout.getBorderData().getBorderDefinition(pd.getValue());
				
				if(bd != null && bd.isMatteIconBorder() && bd.getIcon() != null)
				{
					String iconURL = Utilities.getRelativeIconURL(bd.getIcon(), location);
					
					if(isRelativeResource(iconURL))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(iconURL);
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + iconURL);
						}
					}
					else
					{
						String newLocation = resourceExists(
							iconURL,
							location);
						
						if(newLocation != null)
						{
							// Change BorderDefinition
							Icon icon = Utilities.getIconFromString(newLocation);
							// The icon is replaced on the BorderDefinition held by the layout, not
							// on this component.
							bd.setIcon(icon);
							
							set.add(Utilities.getRelativeIconURL(icon, location));
	
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + ": " + "Border.iconURL: " + iconURL);
							}
							
							// Keep the old path
							set.add(iconURL);
						}
					}
				}
			}
			else if(pName.equals("action"))
			{
				pd = (PropertyData)changedProperties.get(pName);
				
				// The property value names an action in the layout's action data; only its
				// SMALL_ICON is checked.
				Action action = layout.getActionData().getAction(pd.getValue());
				
				if(action != null)
				{
					Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
					
					if(icon != null)
					{
						String iconURL = Utilities.getRelativeIconURL(icon, location);
						
						if(isRelativeResource(iconURL))
						{
							// If the resource path is relative, simply add it to 'set'
							set.add(iconURL);
							
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + iconURL);
							}
						}
						else
						{
							String newLocation = resourceExists(
								iconURL,
								location);
							
							if(newLocation != null)
							{
								// Change Action
								icon = Utilities.getIconFromString(newLocation);
								// The new icon is written back into the Action found above.
								action.putValue(Action.SMALL_ICON, icon);
								
								set.add(Utilities.getRelativeIconURL(icon, location));
		
								if(trace)
								{
									System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
								}
								
								layoutChanged = true;
								ProjectData.resourceUpdateCount++;
							}
							else
							{
								if(trace)
								{
									System.out.println(this + ": " + "Action.iconURL: " + iconURL);
								}
								
								// Keep the old path
								set.add(iconURL);
							}
						}
					}
				}
			}
		}
		
		// Tab icons are scanned only when the tabbed pane is itself a layout container.
		if(isTabbedPane() && isLayoutContainer())
		{
			JTabbedPane tb = (JTabbedPane)theComponent;
			
			for(int i = 0; i < tb.getTabCount(); ++i)
			{
				Icon icon = tb.getIconAt(i);
				
				if(icon != null)
				{
					String iconURL = Utilities.getRelativeIconURL(icon, location);
					
					if(isRelativeResource(iconURL))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(iconURL);
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + iconURL);
						}
					}
					else
					{
						String newLocation = resourceExists(
							iconURL,
							location);
						
						if(newLocation != null)
						{
							// Change Tab
							icon = Utilities.getIconFromString(newLocation);
							tb.setIconAt(i, icon);
							
							set.add(Utilities.getRelativeIconURL(icon, location));
	
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + ": " + "TabbedPane.iconURL: " + iconURL);
							}
							
							// Keep the old path
							set.add(iconURL);
						}
					}
				}
				
				// Each tab's disabled icon is checked separately from its normal icon, so one tab
				// can contribute two entries.
				icon = tb.getDisabledIconAt(i);
				
				if(icon != null)
				{
					String iconURL = Utilities.getRelativeIconURL(icon, location);
					
					if(isRelativeResource(iconURL))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(iconURL);
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + iconURL);
						}
					}
					else
					{
						String newLocation = resourceExists(
							iconURL,
							location);
						
						if(newLocation != null)
						{
							// Change Tab
							icon = Utilities.getIconFromString(newLocation);
							tb.setDisabledIconAt(i, icon);
							
							set.add(Utilities.getRelativeIconURL(icon, location));
	
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + ": " + "TabbedPane.disabledIconURL: " + iconURL);
							}
							
							// Keep the old path
							set.add(iconURL);
						}
					}
				}
			}
		}
		else if(isComboBox() || isList())
		{
			RadiListCellRenderer renderer = null;
			
			// Get renderer
			if(isComboBox())
			{
				// Only a RadiListCellRenderer carries per-item settings; with any other renderer
				// no list or combo box icons are collected.
				ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
				
				if(r != null && r instanceof RadiListCellRenderer)
				{
					renderer = (RadiListCellRenderer)r;
				}
			}
			else
			{
				ListCellRenderer r = ((JList)theComponent).getCellRenderer();
				
				if(r != null && r instanceof RadiListCellRenderer)
				{
					renderer = (RadiListCellRenderer)r;
				}
			}
			
			if(renderer != null)
			{
				// The property iterator is exhausted by now, so ii is reused for the renderer
				// settings.
				ii = renderer.getSettingsIterator();
				
				RadiListCellRenderer.RendererSetting setting;
				Icon icon;
				
				while(ii.hasNext())
				{
					setting = (RadiListCellRenderer.RendererSetting)ii.next();
					
					icon = setting.getNonSelectedIcon();
					
					if(icon != null)
					{
						String iconURL = Utilities.getRelativeIconURL(icon, location);
						
						if(isRelativeResource(iconURL))
						{
							// If the resource path is relative, simply add it to 'set'
							set.add(iconURL);
						}
						else
						{
							String newLocation = resourceExists(
								iconURL,
								location);
							
							if(newLocation != null)
							{
								icon = Utilities.getIconFromString(newLocation);
								setting.setNonSelectedIcon(icon);
								
								set.add(Utilities.getRelativeIconURL(icon, location));
								
								layoutChanged = true;
								ProjectData.resourceUpdateCount++;
							}
							else
							{
								if(trace)
								{
									System.out.println(this + ": " + "Setting.IconURL: " + iconURL);
								}
								
								// Keep the old path
								set.add(iconURL);
							}
						}
					}
				}
			}
		}
		else if(isTree())
		{
			if(((JTree)theComponent).getCellRenderer() instanceof RadiTreeCellRenderer)
			{
				RadiTreeCellRenderer tcr = (RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
			
				ii = tcr.getSettingsIterator();

				// The settings iterator may be null, in which case no tree icons are checked.
				if(ii != null)
				{
					RadiTreeCellRenderer.RendererSetting setting;
					Icon icon;
					Object maybeIcon;
					
					while(ii.hasNext())
					{
						setting = (RadiTreeCellRenderer.RendererSetting)ii.next();
						
						// ----- maybeLeafIcon
						maybeIcon = setting.getMaybeLeafIcon();
						
						// Setting values are typed Object; only Icon instances hold a resource.
						if(maybeIcon != null && maybeIcon instanceof Icon)
						{
							icon = (Icon)maybeIcon;
							
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change setting
									icon = Utilities.getIconFromString(newLocation);
									setting.setMaybeLeafIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(trace)
									{
										System.out.println(this + ": " + "Setting.maybeLeafIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
						
						// ----- maybeOpenIcon
						maybeIcon = setting.getMaybeOpenIcon();
						
						if(maybeIcon != null && maybeIcon instanceof Icon)
						{
							icon = (Icon)maybeIcon;
							
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change setting
									icon = Utilities.getIconFromString(newLocation);
									setting.setMaybeOpenIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(trace)
									{
										System.out.println(this + ": " + "Setting.maybeOpenIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
						
						// ----- maybeClosedIcon
						maybeIcon = setting.getMaybeClosedIcon();
						
						if(maybeIcon != null && maybeIcon instanceof Icon)
						{
							icon = (Icon)maybeIcon;
							
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change setting
									icon = Utilities.getIconFromString(newLocation);
									setting.setMaybeClosedIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(trace)
									{
										System.out.println(this + ": " + "Setting.maybeClosedIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
					}
				}
			}
		}
		else if(isTable())
		{
			JTable table = (JTable)theComponent;
			
			// Table icons are read only from tables backed by a RadiTableModel; tables with any
			// other model are skipped as a whole.
			if(table.getModel() instanceof RadiTableModel)
			{
				TableCellRenderer r;
				
				// ----- Render elements
				for(int i = 0; i < table.getColumnCount(); ++i)
				{
					// Pick renderer
					r = table.getColumnModel().getColumn(i).getCellRenderer();
					
					// For each column the cell renderer is checked here and the header renderer
					// below; only the Boolean and Object renderers of RadiTableCellRenderers carry
					// icons.
					if(r instanceof RadiTableCellRenderers.BooleanRenderer)
					{
						RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
						
						// ----- trueIcon
						Icon icon = br.getTrueIcon();
						
						if(icon != null)
						{
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it
								// to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change property
									icon = Utilities.getIconFromString(newLocation);
									br.setTrueIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(traceTables)
									{
										System.out.println(this + ": " + "BooleanRenderer.trueIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
						
						// ----- falseIcon
						icon = br.getFalseIcon();
						
						if(icon != null)
						{
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it
								// to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change property
									icon = Utilities.getIconFromString(newLocation);
									br.setFalseIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(traceTables)
									{
										System.out.println(this + ": " + "BooleanRenderer.falseIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
					}
					else if(r instanceof RadiTableCellRenderers.ObjectRenderer)
					{
						RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
						
						Icon icon = or.getIcon();
						
						if(icon != null)
						{
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it
								// to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change property
									icon = Utilities.getIconFromString(newLocation);
									or.setIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(traceTables)
									{
										System.out.println(this + ": " + "ObjectRenderer.iconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
					}
					
					// HeaderRenderers
					r = table.getColumnModel().getColumn(i).getHeaderRenderer();
					
					// Header renderers can only hold an ObjectRenderer icon; a BooleanRenderer
					// here is ignored.
					if(r instanceof RadiTableCellRenderers.ObjectRenderer)
					{
						RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
						
						Icon icon = or.getIcon();
						
						if(icon != null)
						{
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it
								// to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change property
									icon = Utilities.getIconFromString(newLocation);
									or.setIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(traceTables)
									{
										System.out.println(this + ": " + "ObjectRenderer.iconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
					}
				}
				
				// ----- Render extra settings
				if(((RadiTableModel)table.getModel()).hasCellRenderers())
				{
					// Renderers held by the model in addition to the column renderers are scanned
					// the same way; the iterator may be null.
					ii = ((RadiTableModel)table.getModel()).getRenderersIterator();
					
					if(ii != null)
					{
						while(ii.hasNext())
						{
							r = (TableCellRenderer)ii.next();
							
							if(r instanceof RadiTableCellRenderers.BooleanRenderer)
							{
								RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
								
								// ----- trueIcon
								Icon icon = br.getTrueIcon();
								
								if(icon != null)
								{
									String iconURL = Utilities.getRelativeIconURL(icon, location);
									
									if(isRelativeResource(iconURL))
									{
										set.add(iconURL);
									}
									else
									{
										String newLocation = resourceExists(
											iconURL,
											location);
										
										if(newLocation != null)
										{
											icon = Utilities.getIconFromString(newLocation);
											br.setTrueIcon(icon);
											
											set.add(Utilities.getRelativeIconURL(icon, location));
											
											layoutChanged = true;
											ProjectData.resourceUpdateCount++;
										}
										else
										{
											if(traceTables)
											{
												System.out.println(this + ": " + "BooleanRenderer.trueIconURL: " + iconURL);
											}
											
											// Keep the old path
											set.add(iconURL);
										}
									}
								}
								
								// ----- falseIcon
								icon = br.getFalseIcon();
								
								if(icon != null)
								{
									String iconURL = Utilities.getRelativeIconURL(icon, location);
									
									if(isRelativeResource(iconURL))
									{
										set.add(iconURL);
									}
									else
									{
										String newLocation = resourceExists(
											iconURL,
											location);
										
										if(newLocation != null)
										{
											icon = Utilities.getIconFromString(newLocation);
											br.setFalseIcon(icon);
											
											set.add(Utilities.getRelativeIconURL(icon, location));
											
											layoutChanged = true;
											ProjectData.resourceUpdateCount++;
										}
										else
										{
											if(traceTables)
											{
												System.out.println(this + ": " + "BooleanRenderer.falseIconURL: " + iconURL);
											}
											
											// Keep the old path
											set.add(iconURL);
										}
									}
								}
							}
							else if(r instanceof RadiTableCellRenderers.ObjectRenderer)
							{
								RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
								
								Icon icon = or.getIcon();
								
								if(icon != null)
								{
									String iconURL = Utilities.getRelativeIconURL(icon, location);
									
									if(isRelativeResource(iconURL))
									{
										set.add(iconURL);
									}
									else
									{
										String newLocation = resourceExists(
											iconURL,
											location);
										
										if(newLocation != null)
										{
											icon = Utilities.getIconFromString(newLocation);
											or.setIcon(icon);
											
											set.add(Utilities.getRelativeIconURL(icon, location));
											
											layoutChanged = true;
											ProjectData.resourceUpdateCount++;
										}
										else
										{
											if(traceTables)
											{
												System.out.println(this + ": " + "ObjectRenderer.iconURL: " + iconURL);
											}
											
											// Keep the old path
											set.add(iconURL);
										}
									}
								}
							}
						}
					}
				}	// Render extra settings
				
				// ----- Render data
	        	for(int i = 0; i < table.getRowCount(); ++i)
	        	{
	        		for(int j = 0; j < table.getColumnCount(); ++j)
	        		{
	        			// Every cell value is inspected, and only Icon values count as resources.
	        			Object value = table.getValueAt(i, j);
	        			
	        			if(value != null && value instanceof Icon)
	        			{
	        				Icon icon = (Icon)value;
	        				
	        				String iconURL = Utilities.getRelativeIconURL(icon, location);
	        				
	        				if(isRelativeResource(iconURL))
	        				{
	        					set.add(iconURL);
	        				}
	        				else
	        				{
	        					String newLocation = resourceExists(
	        						iconURL,
	        						location);
	        					
	        					if(newLocation != null)
	        					{
	        						// Make the resource relative
	    							icon = Utilities.getIconFromString(newLocation);
	    							
	    							// The replacement icon is written back at the same row and
	    							// column it was read from.
	    							table.setValueAt(icon, i, j);
	    							
	    							set.add(Utilities.getRelativeIconURL(icon, location));
	    							
	    							layoutChanged = true;
	    							ProjectData.resourceUpdateCount++;
	        					}
	        					else
	        					{
	        						if(traceTables)
	            					{
	            						System.out.println(this + ": " + "Data.iconURL: " + iconURL);
	            					}
	            					
	        						// Keep the old path
	            					set.add(iconURL);
	        					}
	        				}
	        			}
	        		}
	        	}
			}
		}	// Table
		
		if(layoutChanged)
		{
			// A layout goes into ProjectData.changedLayouts only when its document is not already
			// flagged as changed. resourceUpdateCount, by contrast, has been raised once for every
			// rewritten resource above.
			if(!layout.isDocumentChanged())
			{
				// Add layout to the set of changed layouts
				ProjectData.changedLayouts.add(layout);
			}
		}
	}	// End checkResources
	
}	// End ComponentData
