/*
 * A palette button that offers every custom component known to the GUI in a popup menu and creates
 * instances of whichever one is selected. update re-reads the GUI's map, disables the button when
 * the map is empty, and keeps or replaces selectedCC. doPopup lists the components in one flat
 * menu when there are at most 24, and otherwise groups them into submenus by package. Picking a
 * menu item calls selectCC, which looks the bean name up in the map again. createComponent depends
 * on update or selectCC having set selectedCC first.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentTrigger;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Workspace;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A button for the Palette that displays a popup and creates
 * custom components of different types
 */
public class CCButton extends ComponentTrigger {
	private GUI gui;
	/**
	 * The chosen component, named in the tooltip and checked in the popup; null until update or
	 * selectCC assigns it.
	 */
	private CustomComponent selectedCC;
	/**
	 * Set by testPopup from the last point tested and returned unchanged by isDrag.
	 */
	private boolean isDrag;
	
	/**
	 * Constructs a button that will pop up a menu of custom components to choose from.
	 * 
	 * @param componentKind the kind by which this button will create components
	 * @param iconName the full name of an icon file
	 * @param helpID the ID for hypertext help
	 */
	public CCButton(int componentKind, String iconName, String helpID, GUI gui) {
		super(componentKind, iconName, null, helpID);
		
		this.gui = gui;
	}
	
	public CustomComponent getSelectedCC() {
		return selectedCC;
	}
	
	protected boolean isCCButton() {
		return true;
	}
	
	public boolean testPopup(Point p) {
		// Only x decides: x=10 gives true, while x=18 or more gives false.
		if(p.x < 18) isDrag = true;
		else isDrag = false;
		
		return isDrag;
	}
	
	public boolean isDrag() {
		return isDrag;
	}
	
	public void doPopup() {
		// No menu is built while the inherited enabled flag is off.
		if(!enabled) return;
		
		JPopupMenu popup = new JPopupMenu();
		// One listener is shared by all items, and the action command carries the bean name, so a
		// click is resolved by a name lookup in selectCC.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectCC(((JMenuItem)e.getSource()).getActionCommand());
			}
		};
		
		Map customComponents = gui.getCustomComponents();
		
		// 24 or fewer entries give one flat sorted list; 25 or more switch to per-package
		// submenus.
		if(customComponents.size() <= 24) {
			Vector v = new Vector(customComponents.values());
			// The order comes from CustomComponent's own compareTo, so every element must be
			// comparable.
			Collections.sort(v);
			Iterator ii = v.iterator();
			CustomComponent cc;
			JMenuItem item;
			
			while(ii.hasNext()) {
				cc = (CustomComponent)ii.next();
				item = new JMenuItem(cc.getDisplayName());
				item.setActionCommand(cc.getBeanName());
				item.addActionListener(al);
				
				// The current selection shows the check icon instead of its bean icon.
				if(cc.equals(selectedCC)) item.setIcon(Workspace.checkIcon);
				else {
					try {
						// The item uses the bean's 16x16 colour BeanInfo icon if there is one; an
						// introspection failure only leaves the item without an icon.
						BeanInfo info = Introspector.getBeanInfo(cc.getCustomClass());
						
						if(info != null) {
							Image icon = info.getIcon(BeanInfo.ICON_COLOR_16x16);
							
							if(icon != null) item.setIcon(new ImageIcon(icon));
						}
					}
					catch(IntrospectionException e1) {
						; // ignore
					}
				}
				
				popup.add(item);
			}
			
			popup.show(this, 0, getHeight());
		}
		else {
			String name, packageName, shortName;
			// TreeMap keeps package names sorted, so submenus appear in alphabetical order; names
			// without a dot fall under the empty-string key.
			Map map = new TreeMap();
			CustomComponent cc;
			
			Iterator ii = customComponents.values().iterator();
			
			while(ii.hasNext()) {
				cc = (CustomComponent)ii.next();
				name = cc.getBeanName();
				
				// The package is everything before the last dot of the bean name, e.g. "a.b.Foo"
				// gives "a.b".
				if(name.indexOf(".") != -1) packageName = name.substring(0, name.lastIndexOf("."));
				else packageName = "";
				
				if(map.containsKey(packageName)) {
					Vector v = (Vector)map.get(packageName);
					v.add(cc);
				}
				else {
					Vector v = new Vector();
					v.add(cc);
					map.put(packageName, v);
				}
			}
			
			JMenuItem item;
			
			// Submenu items never get the check icon, so the current selection is repeated as a
			// checked item above the submenus.
			if(selectedCC != null) {
				item = new JMenuItem(selectedCC.getDisplayName());
				item.setActionCommand(selectedCC.getBeanName());
				item.setIcon(Workspace.checkIcon);
				item.addActionListener(al);
				popup.add(item);
			}
			
			JMenu sub;
			Vector v;
			Iterator jj;
			ii = map.keySet().iterator();
			
			while(ii.hasNext()) {
				packageName = (String)ii.next();
				sub = new JMenu(packageName);
				v = (Vector)map.get(packageName);
				Collections.sort(v);
				jj = v.iterator();
				
				while(jj.hasNext()) {
					cc = (CustomComponent)jj.next();
					name = cc.getDisplayName();
					
					// The label keeps only the text after the last dot of the display name, e.g.
					// "a.b.Foo" becomes "Foo".
					if(name.indexOf(".") != -1) shortName = name.substring(name.lastIndexOf(".") + 1);
					else shortName = name;
					
					item = new JMenuItem(shortName);
					item.setActionCommand(cc.getBeanName());
					item.addActionListener(al);
					
					try {
						BeanInfo info = Introspector.getBeanInfo(cc.getCustomClass());
						
						if(info != null) {
							Image icon = info.getIcon(BeanInfo.ICON_COLOR_16x16);
							
							if(icon != null) item.setIcon(new ImageIcon(icon));
						}
					}
					catch(IntrospectionException e1) {
						; // ignore
					}
					
					sub.add(item);
				}
				
				popup.add(sub);
			}
			
			popup.show(this, 0, getHeight());
		}
	}

	public Component createComponent(int kind) {
		// The kind argument is ignored; a NullPointerException results if nothing has been
		// selected yet.
		return selectedCC.createComponent();
	}

	public void update() {
		Map customComponents = gui.getCustomComponents();
		
		if(customComponents.isEmpty()) {
			setEnabled(false);
			super.setToolTipText("Beans: <Empty>");
		}
		else {
			setEnabled(true);
			
			Iterator ii;
			
			// A selection still present in the map is kept; otherwise the first value in the map's
			// iteration order becomes the selection.
			if(customComponents.values().contains(selectedCC)) {
				setToolTipText();
			}
			else {
				ii = customComponents.values().iterator();
				
				if(ii.hasNext()) {
					selectedCC = (CustomComponent)ii.next();
					setToolTipText();
				}
			}
		}
	}
	
	/**
	 * Linear search by bean name; an unknown name leaves both the selection and the tooltip
	 * unchanged.
	 */
	private void selectCC(String name) {
		Iterator ii = gui.getCustomComponents().values().iterator();
		CustomComponent cc;
		
		while(ii.hasNext()) {
			cc = (CustomComponent)ii.next();
			
			if(cc.getBeanName().equals(name)) {
				selectedCC = cc;
				setToolTipText();
				return;
			}
		}
	}
	
	private void setToolTipText() {
		// Produces e.g. "Beans: a.b.Foo"; this requires selectedCC to be non-null.
		super.setToolTipText(new StringBuffer("Beans: ").append(selectedCC.getBeanName()).toString());
	}
}
