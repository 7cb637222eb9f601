/*
 * Shows a Bean as a bordered, icon-bearing label and links itself to its ComponentData through
 * setBeanView at construction. One constructor builds a view for a loaded CustomComponent. The
 * other builds a red-bordered placeholder for a Bean that is missing; it has no CustomComponent,
 * and most menu entries are left out for it. The selected flag only changes the background colour,
 * which is applied at paint time. A Mousey listener per view turns presses into selection,
 * renaming or a popup menu, and reports hover to the BeanPanel. Each menu action is delegated to
 * the shared GUI instance.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

/**
 * A small view rendering a Java Bean's icon.
 */
public class BeanView extends JLabel {
	/**
	 * Read once when the class initialises, so GUI.theGUI must already be set before the first
	 * BeanView is created.
	 */
	private static final GUI gui = GUI.theGUI;
	
	private static final Color bgColor = Color.white;
	private static final Color selectedBgColor = new Color(159, 255, 255);
	
	/**
	 * Shared by every non-missing view; created lazily by the first such constructor call.
	 */
	private static Border border;
	
	/**
	 * Stays null for missing-Bean views, so getCustomComponent returns null for them.
	 */
	private CustomComponent cc;
	private ComponentData lc;
	private String toolTipText;
	
	private boolean selected;
	private boolean missing;

	/**
	 * Constructor.
	 * 
	 * @param cc The corresponding RADi custom component
	 * @param lc The corresponding component data
	 */
	public BeanView(CustomComponent cc, ComponentData lc) {
		this.cc = cc;
		this.lc = lc;
		
		lc.setBeanView(this);
		
		toolTipText = cc.getToolTipText();
		
		super.setIcon(cc.getIcon());
		// Opaque so that the background chosen in paintComponent is actually filled behind the
		// icon.
		super.setOpaque(true);
		
		if(border == null) {
			border = BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.gray),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}

		super.setBorder(border);
		
		super.addMouseListener(new Mousey(this));	
	}
	
	/**
	 * Constructor for missing Beans.
	 * 
	 * @param lc The corresponding component data
	 * @param beanID The beanID of the missing Bean
	 */
	public BeanView(ComponentData lc, String beanID) {
		missing = true;
		
		this.lc = lc;
		
		lc.setBeanView(this);
		
		toolTipText = new StringBuffer("Missing: ").append(beanID).toString();

		super.setForeground(Color.red);
		
		super.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.red),
				BorderFactory.createEmptyBorder(2, 2, 2, 2)));

		super.addMouseListener(new Mousey(this));
	}
	
	public void paintComponent(Graphics g) {
		// The background follows the selection flag on every paint, which is why setSelected only
		// needs to repaint.
		if(selected) setBackground(selectedBgColor);
		else setBackground(bgColor);
		
		super.paintComponent(g);
	}
	
	/**
	 * @return true if this view is currently selected; false otherwise
	 */
	public boolean isSelected() {
		return selected;
	}
	
	public boolean isMissing() {
		return missing;
	}
	
	/**
	 * @param b Should be true if this view is marked as selected; false otherwise
	 */
	public void setSelected(boolean b) {
		selected = b;
		
		repaint();
	}

	/**
	 * @return The custom component for which this BeanView was created
	 */
	public CustomComponent getCustomComponent() {
		return cc;
	}
	
	/**
	 * @return The data for the Bean
	 */
	public ComponentData getComponentData() {
		return lc;
	}
	
	/**
	 * @return The Bean's name
	 */
	public String getText() {
		// The label's text is the component name, so the caption follows setName rather than
		// setText.
		return getName();
	}
	
	/**
	 * @return The Bean's tooltip text
	 */
	public String getToolTipText() {
		return toolTipText;
	}
	
	// displays a component menu if user right clicks on the bean label
	private void doPopup(Point p) {
		// Items are added in groups with a separator between them. The itemAdded flag keeps a
		// separator from being added after an empty group.
		JPopupMenu menu = new JPopupMenu();
		
		JMenuItem item = null;
		
		boolean itemAdded = false;
		
		if(!missing) {
			if(gui.specifyEventTarget) {
				item = new JMenuItem("Event Target...", Utilities.getRadiGIFIcon("targetevent"));
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						gui.specifyEventTarget(lc);
					}
				});
				
				menu.add(item);
				itemAdded = true;
			}
			
			if(gui.specifyPropertyTarget) {
				item = new JMenuItem("Property Target...", Utilities.getRadiGIFIcon("targetproperty"));
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						gui.specifyPropertyTarget(lc);
					}
				});
				
				menu.add(item);
				itemAdded = true;
			}
			
			if(itemAdded) menu.addSeparator();
			
			item = new JMenuItem("Custom Bean Info...", Utilities.getRadiGIFIcon("ccinfoicon")); 
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.showCCInfo(lc);
				}
			});
			
			menu.add(item);
			
			menu.addSeparator();
			
			item = new JMenuItem("Rename...");
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.renameInvisibleBean(lc);
				}
			});
			
			menu.add(item);
			
			// The check mark starts from the Bean's current anonymous state, and the toggled state
			// is sent straight to the GUI.
			item = new JCheckBoxMenuItem("Anonymous", lc.isAnonymous()); 
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.setAnonymous(lc, ((AbstractButton)e.getSource()).isSelected());
				}
			});
			
			menu.add(item);
			
			menu.addSeparator();
			
			item = new JMenuItem("Propagate Event...", Utilities.getRadiGIFIcon("sourceevent")); 
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.propagateEvent(lc);
				}
			});
			
			menu.add(item);
			itemAdded = true;
		}
		
		if(lc.hasEventHandler()) {
			item = new JMenuItem("Edit Event Handler...", Utilities.getRadiGIFIcon("eventsmall")); 
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.editEventHandler(lc);
				}
			});
			
			menu.add(item);
			
			item = new JMenuItem("Remove Event Handler", Utilities.getRadiGIFIcon("removeicon")); 
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					lc.removeEventHandler();
					
					gui.gridChanged(true);
					gui.undoManager.eventHandlerRemoved(); 
				}
			});
			
			menu.add(item);
			
			itemAdded = true;
		}
		
		if(itemAdded) menu.addSeparator();
		
		// Reset so the next separator depends only on the property group that follows.
		itemAdded = false;
				
		if(!missing) {
			item = new JMenuItem("Propagate Property...", Utilities.getRadiGIFIcon("sourceproperty")); 
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.propagateProperty(lc);
				}
			});
			
			menu.add(item);
			
			itemAdded = true;
		}
		
		if(lc.hasPropertyHandler()) {
			item = new JMenuItem("Edit Property Handler...", Utilities.getRadiGIFIcon("propertysmall")); 
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {	
					gui.editPropertyHandler(lc, null);
				}
			});
			
			menu.add(item);
			
			item = new JMenuItem("Remove Property Handler", Utilities.getRadiGIFIcon("removeicon")); 
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					// Properties are reset while the handler is still attached, then both
					// containers refresh their property views, and the change is marked and
					// recorded for undo.
					lc.getPropertyHandler().resetAllProperties();
					
					lc.removePropertyHandler();
					
					gui.getTopContainer().updateProperties();
					gui.getBeanContainer().updateProperties();
					
					
					gui.gridChanged(true);
					gui.undoManager.propertyHandlerRemoved(); 
				}
			});
			
			menu.add(item);
			itemAdded = true;
		}
		
		if(itemAdded) menu.addSeparator();
		
		JMenu sub = new JMenu("Sort by");
		item = new JMenuItem("Name");
		// sortMode 1 means by name and 2 by type; the active mode gets the check icon, and a
		// choice re-sorts this Bean's parent container.
		if(BeanPanel.sortMode == 1) {
			item.setIcon(Workspace.checkIcon);
		}
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.getBeanPanel().resort(lc.getParentContainer(), 1);
			}
		});
		
		sub.add(item);
		
		item = new JMenuItem("Type");
		if(BeanPanel.sortMode == 2) {
			item.setIcon(Workspace.checkIcon);
		}
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.getBeanPanel().resort(lc.getParentContainer(), 2);
			}
		});
		
		sub.add(item);
		
		menu.add(sub);

		menu.addSeparator();

		item = new JMenuItem("Delete clicked Bean", Utilities.getRadiGIFIcon("removeicon")); 
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.removeInvisibleBean(lc);
			}
		});
		
		menu.add(item);
		
		BeanContainer bc = (BeanContainer)gui.getBeanContainer();
		
		// Deleting several Beans is offered only when the bean container reports a current
		// selection.
		if(bc.isBeansSelected()) {
			item = new JMenuItem("Delete selected Beans", Utilities.getRadiGIFIcon("removeicon")); 		
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.removeSelectedBeans();
				}
			});
			
			menu.add(item);
		}
		
		menu.show(this, p.x, p.y);
	}

	static class Mousey extends MouseAdapter {
		final BeanView beanView;
		
		Mousey(BeanView view) {
			beanView = view;
		}
		
		public void mousePressed(MouseEvent e) {
			// While an edit field is open, a press only closes it and does nothing else.
			if(gui.editFieldShowing) { // hide the currently showing edit field
				gui.hideEditField(true);
				
				return;
			}

			// A double click renames the Bean; it returns before the popup or selection checks,
			// and placeholders for missing Beans are not renamed.
			if(e.getClickCount() > 1) {
				if(!beanView.missing) {
					gui.renameInvisibleBean(((BeanView)e.getSource()).getComponentData());
				}
				
				return;
			}
			
			// The popup is checked on both press and release because platforms differ in which of
			// the two events is the popup trigger.
			if(e.isPopupTrigger()) {
				((BeanView)e.getSource()).doPopup(e.getPoint());
			} else if(e.getButton() == MouseEvent.BUTTON1) {
				if(beanView.missing) return;
				
				ComponentData lc = ((BeanView)e.getSource()).getComponentData();
				
				// Shift extends a contiguous range only when an invisible Bean is already
				// selected; otherwise the click selects this Bean, passing whether Ctrl is held.
				if(e.isShiftDown() && gui.selection.containsInvisibleBean()) {
					// activate contiguous selection
					gui.getBeanPanel().createContiguousSelection(lc);
				} else {
					lc.selectBean(e.isControlDown());
				}
			}
		}
		
		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger()) {
				((BeanView)e.getSource()).doPopup(e.getPoint());
			}
		}	
		
		public void mouseEntered(MouseEvent e) {
			// The panel is told which view is under the mouse for its tooltip and rollover, and
			// both are cleared with null on exit.
			gui.getBeanPanel().setTTTBean((BeanView)e.getSource());
			gui.getBeanPanel().setRolloverBean((BeanView)e.getSource());
		}
		
		public void mouseExited(MouseEvent e) {
			gui.getBeanPanel().setTTTBean(null);
			gui.getBeanPanel().setRolloverBean(null);
		}
	}
}
