package de.syvivel.radi;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.properties.PropertyEditorFactory;
import java.awt.Component;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Design-time record for one component: the Swing component, an optional separate instance, its
 * container and position data, a kind code, changed properties keyed by name, and a bean ID.
 */
public class ComponentData implements Comparable {
	private Component theComponent;
	
	private Object theInstance;
	
	private ContainerData myContainer;
	
	private PositionData positionData;
	
	private int kind;
	
	public TreeMap changedProperties;
	
	private String beanID;
	
	public void pasted(HashSet changedURLs,
			LayoutData srcLayout, LayoutData destLayout,
			boolean removeFromButtonGroup, boolean recurse) {
		
		boolean trace = false;
		
		if(trace) System.out.println(this + ".pasted()");
		
		if(removeFromButtonGroup)
			removeFromButtonGroup();
		
		// Called only when pasting into the same layout, before the tabbed pane, position and
		// action steps below.
		if(srcLayout.equals(destLayout))
			duplicateTarget();
		
		// Update tabbed pane's selected component
		if(isTabbedPane() && isLayoutContainer()) {
			// The cast relies on a tabbed pane that is a layout container always holding a
			// TabbedPaneContainer.
			ComponentData lc = ((TabbedPaneContainer)myContainer).updateSelectedTab();
			
			if(lc != null) {
				changeProperty("selectedComponent", Component.class, lc.getName());
				if(trace) System.out.println("TabbedPane=" + this + ", selectedComponent=" + lc);
			}
		}
		
		// Drop positionData unless the parent uses a null layout
		if(positionData != null && getParentContainer() != null && !getParentContainer().hasNullLayout()) {
			positionData = null;
			if(trace) System.out.println(this + ":  positionData set to null");
		}
		
		// Only the top of a recursive paste clears its focus traversal policy; a non-recursive
		// paste keeps it.
		if(recurse && isLayoutContainer()) {
			// Reset focusTraversalPolicy to null
			getLayoutContainer().setFocusTraversalPolicy(null);
		}
		
		String actionName = getActionName();
		
		// getActionName() must return "" rather than null when no action is bound, or this test
		// throws.
		if(!actionName.equals("")) {
			if(trace) System.out.println("actionName=" + actionName);

			Action action = destLayout.getActionData().getAction(actionName);
			if(trace) System.out.println("destLayout.getAction()=" + action);
			
			if(action == null) {
				// Action isn't available in target layout; copy action

				action = srcLayout.getActionData().getAction(actionName);
				if(trace) System.out.println("srcLayout.getAction()=" + action);
				
				// The source action is cast to ActionProxy, so actions in an action data set are
				// expected to be ActionProxy instances.
				destLayout.getActionData().addAction(
						new ActionProxy((ActionProxy)action));
				
				// Re-read so that action refers to the entry destLayout now holds, not the source
				// one.
				action = destLayout.getActionData().getAction(actionName);
				if(trace) System.out.println("Action '" + action + "' copied");
			}
			
			if(!srcLayout.getProject().equals(destLayout.getProject())) {
				Action srcAction = srcLayout.getActionData().getAction(actionName);
				Action destAction = destLayout.getActionData().getAction(actionName);
				Icon icon = (Icon)srcAction.getValue(Action.SMALL_ICON);
				if(trace) System.out.println("srcIcon=" + icon);
				
				if(icon != null) {
					// We're copying from a different project
					String iconURL = Utilities.getRelativeIconURL(
							icon, srcLayout.getProjectLocation()
						);
					if(trace) System.out.println("Action.icon.url=" + iconURL);
					
					// Absolute icon URLs are left as they are; only project-relative ones are
					// copied and re-resolved.
					if(!Utilities.isAbsoluteURL(iconURL)) {
						// Icon refers to project resource; copy it to the new project
						
						if(Utilities.copyResource(srcLayout.getProjectLocation(),
								destLayout.getProjectLocation(), iconURL) == 1) {
							// changedURLs collects only URLs whose copy returned 1; the icon is
							// reloaded from the target location either way.
							changedURLs.add(iconURL);
							if(trace) System.out.println("Action.icon resource copied: " + icon);
						}
						
						icon = Utilities.getIconFromString(
								iconURL, destLayout.getProjectLocation()
							);
						
						destAction.putValue(Action.SMALL_ICON, icon);
						if(trace) System.out.println("Action.icon resource set: " + icon);
					}
				}
				else if(trace) {
					System.out.println("? icon == null ?");
					System.out.println("layout=" +  srcLayout.getCompleteName());
					((ActionProxy)srcAction).dump();
				}
			}
		}
		
		// A same-layout paste stops here after recursing, so the border copying and URL rewriting
		// below run only between layouts.
		if(srcLayout.equals(destLayout)) {
			// We're pasting into the same layout
			
			if(trace) {
				System.out.println(this + ".return");
			}
			
			if(recurse && isLayoutContainer()) {
				getLayoutContainer().pasted(
						changedURLs, srcLayout, destLayout,
						removeFromButtonGroup
					);
			}
			
			return;
		}
		
		// Tracing is switched off again for the cross-layout steps regardless of the earlier
		// value.
		trace = false;

		if(trace) {
			System.out.println(this + " pasted from "
					+ srcLayout.getCompleteName() + " to "
					+ destLayout.getCompleteName());
		}
		
		if(!srcLayout.getProject().equals(destLayout.getProject())) {
			// We're pasting from a different project
			
			Vector usedBorders = getUsedBorders();
			
			if(usedBorders != null) {
				Iterator ii = usedBorders.iterator();
				
				while(ii.hasNext()) {
					PropertyData pd = (PropertyData)ii.next();
					String borderName = pd.getValue();

					if(trace) System.out.println(this + " 1) borderName=" + borderName);
					
					// A border name unknown to the source project leaves the property unchanged.
					BorderDefinition bd = srcLayout.getProject().getBorderData().getBorderDefinition(borderName);
					if(trace) System.out.println(this + " 2) found: " + bd);
					
					if(bd != null) {
						// findBorder returns the name of an equal definition already in the target
						// project, or null, in which case a copy is added.
						String name = destLayout.getProject().getBorderData().findBorder(bd);
						if(trace) System.out.println(this + " 3) name=" + name);

						if(name == null) {
							// Border does not exist in target project; add it
							
							bd = new BorderDefinition(bd, this);
							
							// The target project chooses the stored name, which may differ from
							// borderName, so the property is rewritten with name below.
							name = destLayout.getProject().getBorderData().addBorderDefinition(bd);
							if(trace) System.out.println(this + " 4) name=" + name);
						}
						
						// Copy icon of matte-like borders if icon is project relative
						if(bd.isMatteIconBorder() && bd.getIcon() != null) {
							String iconURL = Utilities.getRelativeIconURL(
									bd.getIcon(),
									srcLayout.getProjectLocation()
								);
							if(trace) System.out.println(this + " 5) MatteIconBorder.icon.url=" + iconURL);
							
							if(!Utilities.isAbsoluteURL(iconURL)) {
								// Icon refers to project resource; copy it to the new project
								
								if(Utilities.copyResource(srcLayout.getProjectLocation(),
										destLayout.getProjectLocation(), iconURL) == 1) {
									changedURLs.add(iconURL);
								}
								
								Icon icon = Utilities.getIconFromString(
										iconURL, destLayout.getProjectLocation()
									);
								
								bd.setIcon(icon);
								if(trace) System.out.println("MatteIconBorder.icon resource copied: " + icon);
							}
						}
						
						String propertyName = pd.getPropertyName();
						
						// Re-points the border property at the name used in the target project.
						changeProperty(propertyName, javax.swing.border.Border.class, name);
					}
				}
			}
			
			updateRelativeURLs(changedURLs, srcLayout, destLayout);
		}
		
		// Children are handled last, so actions and borders copied for this component are already
		// in the target when they are pasted.
		if(recurse && isLayoutContainer()) {
			getLayoutContainer().pasted(
					changedURLs, srcLayout, destLayout,
					removeFromButtonGroup
				);
		}
	}
	
	/**
	 * Removes this component from the FocusTraversalPolicy of its nearest parent
	 * container that defines one.
	 * 
	 * @return true if this component has been removed from the parent's FTP,
	 * false otherwise
	 */
	public boolean removeFromFTP() {
		ContainerData parent = getParentContainer();
		RadiFocusTraversalPolicy policy = null;
		
		// Stops at the nearest ancestor that has a policy; higher ones are not searched.
		while(policy == null && parent != null) {
			// Find parent FocusTraversalPolicy
			policy = parent.getFocusTraversalPolicy();
			if(policy == null)
				parent = parent.getParentContainer();
		}
		
		if(policy == null)
			// No parent defines a FocusTraversalPolicy
			return false;
		
		return policy.removeComponentData(this);
	}
	
	public boolean canDefineFTP() {
		// getParentContainer() is dereferenced only when isTopContainer() is false, so any other
		// component must have a parent.
		if(isTopContainer()
				|| getParentContainer().isTabbedPane()
				|| getParentContainer().isCardPanel()
				|| isInternalFrame()
				|| isInternalPalette())
			return true;
		
		return false;
	}
	
	public boolean isSelectableButton() {
		// JCheckBox is a JToggleButton subclass and is excluded explicitly.
		if(theComponent instanceof JRadioButton
			|| theComponent instanceof JRadioButtonMenuItem
			|| (
				theComponent instanceof JToggleButton
				&& !(theComponent instanceof JCheckBox)))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * The parameter hides the kind field; for non-custom components only the passed value counts.
	 * Unlike the no-arg version, custom checkboxes count here.
	 */
	public boolean isSelectableButton(int kind) {
		if(isCustomComponent()) {
			if(theComponent instanceof JRadioButton
				|| theComponent instanceof JCheckBox
				|| theComponent instanceof JToggleButton)
			{
				return true;
			}
			
			return false;
		}
		
		if(kind == 2
			|| kind == 4
			|| kind == 3)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isMenuItem() {
		if(isCustomComponent()) {
			// JMenu subclasses JMenuItem and is excluded.
			if(!(theComponent instanceof JMenu) && theComponent instanceof JMenuItem)
				return true;
			
			return false;
		}
		
		if(kind == 37
			|| kind == 38
			|| kind == 39)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isMenuRadioButton() {
		if(isCustomComponent())
			return theComponent instanceof JRadioButtonMenuItem;
		
		if(kind == 39)
			return true;
		
		return false;
	}
	
	public boolean isMenuSeparator() {
		if(isCustomComponent())
			return theComponent instanceof JPopupMenu.Separator;
		
		if(kind == 40)
			return true;
		
		return false;
	}
	
	public boolean isContainer() {
		// Kinds 41, 35, 36, 25 and 26 count as containers in addition to those ComponentFactory
		// reports.
		if(ComponentFactory.isContainer(kind)
			|| kind == 41
			|| kind == 35
			|| kind == 36
			|| kind == 25
			|| kind == 26)
			return true;
		
		return false;
	}
	
	public String getExportClassName() {
		// Checked in this order: custom, RBean and inner class each take precedence over the
		// factory name.
		if(isCustomComponent())
			return Utilities.getShortClassName(getInstance().getClass());
		
		if(isRBean())
			return Utilities.getShortClassName(getInstance().getClass());
		
		if(isInnerClass()) {
			// Return class name associated with this InnerClass
			return getInnerClassData().getClassName();
		}

		return ComponentFactory.getExportClassName(this, isRadiType());
	}
	
	public String[] getComments(boolean exportAnonymous) {
		// Returns null for non-layout containers and a three-line block for an empty one.
		if(!isLayoutContainer())
			return null;
		
		if(myContainer.getLayoutComponents().isEmpty())
			return new String[] {
					"/**", " * " + getName() + " holds no components", " */"
				};
		
		boolean isCardPanel = myContainer.isCardPanel();
		
		Vector comments = new Vector();
		
		comments.add("/**");
		
		Iterator ii = myContainer.getLayoutComponents().iterator();
		
		ComponentData lc;
		boolean nonAnonymousFound = false;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Card panels list every child with its constraint, anonymous or not.
			if(isCardPanel) {
				comments.add(" *   " + lc.getExportClassName() + " "
						+ lc.getName() + " (constraint = \""
						+ lc.getConstraint() + "\")"
					);
				nonAnonymousFound = true;
			}
			else if(exportAnonymous || !lc.isAnonymous()) {
				comments.add(" *   " + lc.getExportClassName() + " " + lc.getName());
				nonAnonymousFound = true;
			}
		}
		
		if(exportAnonymous) {
			if(isCardPanel)
				comments.add(1, " * " + getName() + " holds the following components in a CardLayout:");
			else
				comments.add(1, " * " + getName() + " holds the following components:");
		}
		else if(nonAnonymousFound) {
			if(isCardPanel)
				comments.add(1, " * " + getName() + " holds the following components in a CardLayout:");
			else
				comments.add(1, " * " + getName() + " holds the following (non-anonymous) components:");
		}
		else
			comments.add(1, " * " + getName() + " holds no non-anonymous components.");
		
		comments.add(" */");
		
		String[] s = new String[comments.size()];
		
		for(int i = 0; i < comments.size(); i++)
			s[i] = (String)comments.get(i);
		
		return s;
	}

	public Component getComponent() {
		return theComponent;
	}
	
	public Object getInstance() {
		// A separate instance, when set, takes precedence over the component.
		if(theInstance != null)
			return theInstance;
		
		return theComponent;
	}
	
	public String getBeanID() {
		return beanID;
	}
	
	public void setBeanID(String id) {
		beanID = id;
	}
	
	/**
	 * Adds to the caller's set; nothing is cleared.
	 */
	public void getColors(Set colors) {
		if(changedProperties != null) {
			Iterator ii = changedProperties.keySet().iterator();
			String pName;
			PropertyData pd;
			
			while(ii.hasNext()) {
				pName = (String)ii.next();
				pd = (PropertyData)changedProperties.get(pName);
				
				if("java.awt.Color".equals(pd.getTypeName())) {
					colors.add(PropertyEditorFactory.getColorFromString(
							pd.getValue()
						));
				}
				else if("labelTable".equals(pName)) {
					// JSlider
					JLabel label;
					// Assumes a labelTable property exists only on JSlider components. The live
					// table wins; the stored string is parsed only when it is null.
					Dictionary dc = ((JSlider)theComponent).getLabelTable();
					if(dc == null)
						dc = (Dictionary)PropertyEditorFactory.getDictionaryFromString(
								pd.getValue()
							);
					
					if(dc != null) {
						Enumeration e = dc.elements();
						
						while(e.hasMoreElements()) {
							// Every label table element is expected to be a JLabel.
							label = (JLabel)e.nextElement();
							colors.add(label.getForeground());
						}
					}
				}
			}
		}
		
		// The component type branches are exclusive; a tabbed pane contributes per-tab background
		// and foreground colours.
		if(isTable()) {
			TableModel model = ((JTable)theComponent).getModel();
			
			// Cell and header renderers are inspected only when the model is a RadiTableModel.
			if(model != null && model instanceof RadiTableModel) {
				((RadiTableModel)model).getColors(colors);

				// TableCellRenderers
				JTable table = (JTable)theComponent;
				
				for(int i = 0; i < table.getColumnCount(); i++) {
					TableCellRenderer renderer = table.getColumnModel().getColumn(i).
						getCellRenderer();
					
					if(renderer != null && renderer instanceof RadiTableCellRenderers.RadiTableRenderer) {
						((RadiTableCellRenderers.RadiTableRenderer)renderer).getColors(colors);
					}
					
					renderer = table.getColumnModel().getColumn(i).getHeaderRenderer();
					
					if(renderer != null && renderer instanceof RadiTableCellRenderers.RadiTableRenderer) {
						((RadiTableCellRenderers.RadiTableRenderer)renderer).getColors(colors);
					}
				}
			}
		}
		else if(isTree()) {
			if(((JTree)theComponent).getCellRenderer() instanceof RadiTreeCellRenderer) {
				RadiTreeCellRenderer tcr =
					(RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
				
				tcr.getColors(colors);
			}
		}
		else if(isList()) {
			ListCellRenderer r = ((JList)theComponent).getCellRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer) {
				((RadiListCellRenderer)r).getColors(colors);
			}
		}
		else if(isComboBox()) {
			ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer) {
				((RadiListCellRenderer)r).getColors(colors);
			}
		}
		else if(isTabbedPane()) {
			JTabbedPane tb = (JTabbedPane)theComponent;
			
			for(int i = 0; i < tb.getTabCount(); i++) {
				colors.add(tb.getBackgroundAt(i));
				colors.add(tb.getForegroundAt(i));
			}
		}
	}

	public void getFonts(Set fonts) {
		if(changedProperties != null) {
			Iterator ii = changedProperties.keySet().iterator();
			String pName;
			PropertyData pd;
			
			while(ii.hasNext()) {
				pName = (String)ii.next();
				pd = (PropertyData)changedProperties.get(pName);
				
				if("java.awt.Font".equals(pd.getTypeName())) {
					fonts.add(PropertyEditorFactory.getFontFromString(
							pd.getValue()
						));
				}
			}
		}
		
		if(isTable()) {
			TableModel model = ((JTable)theComponent).getModel();
			
			if(model != null && model instanceof RadiTableModel) {
				((RadiTableModel)model).getFonts(fonts);

				// TableCellRenderers
				JTable table = (JTable)theComponent;
				
				for(int i = 0; i < table.getColumnCount(); i++) {
					TableCellRenderer renderer = table.getColumnModel().getColumn(i).
						getCellRenderer();
					
					if(renderer != null && renderer instanceof RadiTableCellRenderers.RadiTableRenderer) {
						((RadiTableCellRenderers.RadiTableRenderer)renderer).getFonts(fonts);
					}
					
					renderer = table.getColumnModel().getColumn(i).getHeaderRenderer();
					
					if(renderer != null && renderer instanceof RadiTableCellRenderers.RadiTableRenderer) {
						((RadiTableCellRenderers.RadiTableRenderer)renderer).getFonts(fonts);
					}
				}
			}
		}
		else if(isTree()) {
			if(((JTree)theComponent).getCellRenderer() instanceof RadiTreeCellRenderer) {
				RadiTreeCellRenderer tcr =
					(RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
				
				tcr.getFonts(fonts);
			}
		}
		else if(isList()) {
			ListCellRenderer r = ((JList)theComponent).getCellRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer) {
				((RadiListCellRenderer)r).getFonts(fonts);
			}
		}
		else if(isComboBox()) {
			ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer) {
				((RadiListCellRenderer)r).getFonts(fonts);
			}
		}
	}
	
	/**
	 * Sets a new component and gives it the name of this component.
	 * If setProperties is true, the changed properties are applied
	 * to the new component.
	 */
	public void setComponent(Component newComponent, boolean setProperties) {
		// The name is read before theComponent is replaced, so the new component takes over the
		// old name. A null newComponent throws at setName.
		String name = this.getName();
		
		theComponent = newComponent;
		theComponent.setName(name);
		
		// Set properties
		if(setProperties && changedProperties != null) {
			// Properties are reapplied in the TreeMap's key order, that is, sorted by property
			// name.
			Iterator ii = changedProperties.keySet().iterator();
			String pName;
			PropertyData pd;
			
			while(ii.hasNext()) {
				pName = (String)ii.next();
				pd = (PropertyData)changedProperties.get(pName);
				this.changeProperty(pName, pd);
			}
		}
	}
	
	/**
	 * Changes the component to another kind.
	 */
	public void changeComponent(int newKind) {
		// Delegates with a null argument and false.
		changeComponent(newKind, null, false);
	}
	
}
