/*
 * A palette button for choosing one R-Bean from the GUI's map and creating components from it.
 * doPopup lists the beans flat and sorted by name when there are at most 24, or otherwise grouped
 * into package submenus with the current choice on top. Choosing an item passes its full bean name
 * to selectCC, which stores the matching bean and refreshes the tooltip. Beans that contain the
 * layout being edited appear disabled. update keeps the enabled state and the selection consistent
 * with the bean map, and createComponent relies on a selection being present.
 */
package de.syvivel.radi.rbean;

import de.syvivel.radi.ComponentTrigger;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Workspace;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RBeanButton extends ComponentTrigger {
	private GUI gui;
	/**
	 * The chosen bean; null until update or a menu choice sets it.
	 */
	private RBean selectedRB;
	/**
	 * Set by testPopup from the position of the last press.
	 */
	private boolean isDrag;
	
	public RBeanButton(int componentKind, String iconName, String helpID, GUI gui) {
		super(componentKind, iconName, null, helpID);
		
		this.gui = gui;
	}
	
	public RBean getSelectedCC() {
		return selectedRB;
	}
	
	protected boolean isRBeanButton() {
		return true;
	}
	
	/**
	 * Invalid with no selection, or when the selected bean contains the current layout.
	 */
	public boolean isValid() {
        if (selectedRB == null) {
            return false;
        }

        return !selectedRB.containsLayout(gui.currentLayout);
	}

	public boolean testPopup(Point p) {
		// Presses within the leftmost 18 pixels count as drags; for example x=10 returns true and
		// x=30 returns false.
		if (p.x < 18) {
			// Drag area
			isDrag = true;
		} else {
			isDrag = false;
		}
		
		return isDrag;
	}
	
	public boolean isDrag() {
		return isDrag;
	}
	
	public void doPopup() {
		if (!enabled) return;
		
		JPopupMenu popup = new JPopupMenu();
		
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectCC(((JMenuItem)e.getSource()).getActionCommand());
			}
		};
		
		Map rbeans = gui.getRBeans();
		
		// Up to 24 beans are listed flat, sorted by RBean.compareTo, which orders them by bean
		// name.
		if (rbeans.size() <= 24) {
			// No packages
			Vector v = new Vector(rbeans.values());
			Collections.sort(v);
			
			JMenuItem item;
			RBean rb;
			
			Iterator ii = v.iterator();
			
			while (ii.hasNext()) {
				rb = (RBean)ii.next();
				item = new JMenuItem(rb.getBeanName());
                
                // A bean containing the edited layout is disabled and gets no listener, so it
                // cannot be chosen.
                if (rb.containsLayout(gui.currentLayout)) {
                    item.setEnabled(false);
                } else {
                    item.setActionCommand(rb.getBeanName());
                    item.addActionListener(al);
                }
				
				if (rb.equals(selectedRB)) {
					item.setIcon(Workspace.checkIcon);
				}
				
				popup.add(item);
			}
			
			popup.show(this, 0, getHeight());
			return;
		}
		
		// The TreeMap keeps the submenus in package-name order.
		Map map = new TreeMap();
		String packageName;
		
		Iterator ii = rbeans.values().iterator();
		RBean rb;
		
		while (ii.hasNext()) {
			rb = (RBean)ii.next();
			
			String name = rb.getBeanName();
			
			// The package is everything before the last dot; for example "a.b.MyBean" goes under
			// "a.b", and a name without a dot goes under "".
			if (name.indexOf(".") != -1) {
				packageName = name.substring(0, name.lastIndexOf("."));
			} else {
				packageName = "";
			}
			
			if (map.containsKey(packageName)) {
				Vector v = (Vector)map.get(packageName);
				v.add(rb);
			} else {
				Vector v = new Vector();
				v.add(rb);
				
				map.put(packageName, v);
			}
		}
		
		// The selected component is added top level
		// with a check icon.
		JMenuItem item;
		
		if (selectedRB != null) {
			item = new JMenuItem(selectedRB.getBeanName());
			item.setIcon(Workspace.checkIcon);
            
            if (selectedRB.containsLayout(gui.currentLayout)) {
                item.setEnabled(false);
            } else {
                item.setActionCommand(selectedRB.getBeanName());
                item.addActionListener(al);
            }
			
			popup.add(item);
		}
		
		JMenu sub;
		
		ii = map.keySet().iterator();
		
		while (ii.hasNext()) {
			packageName = (String)ii.next();
			sub = new JMenu(packageName);
			
			Vector v = (Vector)map.get(packageName);
			Collections.sort(v);
			
			Iterator jj = v.iterator();
			
			while (jj.hasNext()) {
				rb = (RBean)jj.next();
				String name = rb.getBeanName();
				
				String shortName;
				
				if (name.indexOf(".") != -1) {
					shortName = name.substring(name.lastIndexOf(".") + 1);
				} else {
					shortName = name;
				}
				
				item = new JMenuItem(shortName);
                
                if (rb.containsLayout(gui.currentLayout)) {
                    item.setEnabled(false);
                } else {
                    // The label shows only the short name, but the action command carries the full
                    // name so that selectCC can match getBeanName exactly.
                    item.setActionCommand(rb.getBeanName());
                    item.addActionListener(al);
                }
				
				sub.add(item);
			}
			
			popup.add(sub);
		}
		
		popup.show(this, 0, getHeight());
	}
	
	public Component createComponent(int kind) {
		// Requires a selected bean; when creation fails, a red missing label is returned instead
		// of null.
		Component c = selectedRB.createComponent();
		
		if (c != null) return c;
		
		return selectedRB.createMissingLabel();
	}
	
	/**
	 * Updates the enabled state, the selection and
	 * the tool tip of this button from the current
	 * R-Beans.
	 */
	public void update() {
		Map rBeans = gui.getRBeans();
		
		if (rBeans == null || rBeans.isEmpty()) {
			setEnabled(false);
			
			super.setToolTipText("R-Beans: <Empty>");
			return;
		}
		
		setEnabled(true);
		
		// An existing selection is kept if it is still in the map; otherwise the first value in
		// the map's iteration order is chosen.
		if (rBeans.values().contains(selectedRB)) {
			setToolTipText();
			return;
		}
		
		Iterator ii = rBeans.values().iterator();
		
		if (ii.hasNext()) {
			selectedRB = (RBean)ii.next();
			setToolTipText();
		}
	}
	
	/**
	 * Linear search by bean name; if nothing matches, the selection stays unchanged.
	 */
	private void selectCC(String name) {
		Iterator ii = gui.getRBeans().values().iterator();
		RBean rb;
		
		while (ii.hasNext()) {
			rb = (RBean)ii.next();
			
			if (rb.getBeanName().equals(name)) {
				selectedRB = rb;
				setToolTipText();
				break;
			}
		}
	}
	
	private void setToolTipText() {
		super.setToolTipText("R-Beans: " + selectedRB.getBeanName());
	}
}
