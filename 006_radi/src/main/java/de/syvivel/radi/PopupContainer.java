/*
 * Keeps the items of a popup menu as a list of ComponentData and mirrors them, in list order, into
 * the JPopupMenu held by the layout component. It also stores the rules for when and where that
 * popup opens. The editing calls insertBefore, insertAfter and switchComponents reorder the list
 * and then rebuild a one-column grid through setNewLayout. save writes the settings and then every
 * item, and the stream constructor reads them back in the same order. PopupHandler reads these
 * fields on each mouse event, checks trigger and sensitive edge, optionally calls back into the
 * GUI and shows the popup.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Container holding the items of a JPopupMenu together with the settings
 * that control when and where the popup is shown.
 */
public class PopupContainer extends ContainerData implements SwingConstants {
	// default popup position and sensitive region
	protected static final int MOUSE_POSITION = -1;
	/**
	 * Both are -1, so they cannot clash with the non-negative SwingConstants values that
	 * popupPosition and sensitiveMode are compared against.
	 */
	protected static final int SENSITIVE_ALL = -1;

	// JPopupMenu trigger modes
	protected static final int POPUP_TRIGGER = 1;
	protected static final int BUTTON1 = 2;
	protected static final int ALWAYS = 3;

	/**
	 * Expected to be MOUSE_POSITION, EAST, WEST, SOUTH or SOUTH_EAST; showPopup places any other
	 * value at the component's top-left corner.
	 */
	protected int popupPosition = MOUSE_POSITION;
	
	/**
	 * TOP, LEFT, BOTTOM or RIGHT limits the popup to a strip sensitivePixels wide along that edge;
	 * any other value, such as SENSITIVE_ALL, accepts clicks anywhere.
	 */
	protected int sensitiveMode = SENSITIVE_ALL;
	protected int sensitivePixels = 16;
	
	/**
	 * Compared against POPUP_TRIGGER, BUTTON1 and ALWAYS in PopupHandler.
	 */
	protected int triggerMode = POPUP_TRIGGER;
	
	// indicates whether trigger event is mousePressed
	// if false, event is mouseReleased
	protected boolean mousePressed = false;

	// name of 'printPopup(...)' method
	protected String methodName = "";
	
	public PopupContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	/**
	 * Reads the fields in exactly the order save writes them, then the item count and each item.
	 * Items whose instance comes back null are skipped, so the list can end shorter than the
	 * stored count.
	 */
	public PopupContainer(DataInputStream in, ComponentData lc, GUI gui) throws IOException {
		super(lc, gui);
		
		kind = lc.getKind();
		popupPosition = in.readInt();
		sensitiveMode = in.readInt();
		sensitivePixels = in.readInt();
		triggerMode = in.readInt();
		mousePressed = in.readBoolean();
		methodName = in.readUTF();
		
		int size = in.readInt();
		theComponents = new Vector(size);

		for(int i = 0; i < size; i++) {
			ComponentData cd = new ComponentData(in, this, gui);

			if(cd.getInstance() != null) {
				theComponents.add(cd);
			}
		}
		
		fillContainer();
	}

    /**
     * Each source item is copied through cd.copy with copyFlag and this container, and the copies,
     * not the source items, form the new list.
     */
    public PopupContainer(GUI gui, Vector components, ComponentData lc, int popupPosition, int sensitiveMode,
            int sensitivePixels, int triggerMode, boolean mousePressed, String methodName, int copyFlag) {
		super(lc, gui);

		this.popupPosition = popupPosition;
		this.sensitiveMode = sensitiveMode;
		this.sensitivePixels = sensitivePixels;
		this.triggerMode = triggerMode;
		this.mousePressed = mousePressed;
		this.methodName = methodName;

		// Links the layout component back to this container before the items are copied and the
		// menu is filled.
		layoutComponent.setLayoutContainer(this);
		
		// Make a copy of all components contained in popup
		theComponents = new Vector(components.size());
		Iterator ii = components.iterator();
		
		while(ii.hasNext()) {
			ComponentData cd = (ComponentData)ii.next();
			ComponentData nc = cd.copy(copyFlag, this);
		
			theComponents.add(nc);
		}

		fillContainer();
	}
	
	/**
	 * Keeps the given layout component as it is, whereas copy(int) first copies this container's
	 * own layout component with the same flag.
	 */
	public ContainerData copy(final ComponentData lc, int copyFlag) {
		return new PopupContainer(gui, theComponents, lc, popupPosition, sensitiveMode,
				sensitivePixels, triggerMode, mousePressed, methodName, copyFlag);
	}

	public ContainerData copy(int copyFlag) {
		return new PopupContainer(gui, theComponents, layoutComponent.copy(copyFlag), popupPosition,
            sensitiveMode, sensitivePixels, triggerMode, mousePressed, methodName, copyFlag);
	}
	
	/**
	 * Adds a component to the internal component list.
	 */
	public void addLayoutComponent(ComponentData lc) {
		// Appends to the list and to the live menu at once, so the menu stays in step without a
		// full fillContainer; as there, anything that is not a JMenuItem becomes a separator.
		theComponents.add(lc);
		lc.setParentContainer(this);

		// copy defaults to lc
		lc.setDefaults();

		JPopupMenu menu = (JPopupMenu)layoutComponent.getComponent();

		if(lc.getComponent() instanceof JMenuItem) {
			JMenuItem item = (JMenuItem)lc.getComponent();
			
			menu.add(item);
		}
		else {
			menu.addSeparator();
		}
	}

	public void fillContainer() {
		// Everything is removed first so repeated calls do not duplicate entries; each list item
		// then becomes a menu item or, if its component is not a JMenuItem, a separator.
		JPopupMenu menu = (JPopupMenu)layoutComponent.getComponent();

		// clear menu
		menu.removeAll();
		
		// add menuitems and menus to the popup
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getComponent() instanceof JMenuItem) {
				menu.add((JMenuItem)lc.getComponent());
			}
			else {
				menu.addSeparator();
			}
		}
	}
	
	// one level below the parent container of the invoker
	public int getHierarchyLevel() {
		// Without an invoker the popup is fixed at level 2; otherwise, a parent container at level
		// 3 gives 4.
		ComponentData invoker = getInvoker();
		
		if(invoker == null) {
			return 2;
		}
		
		int level = invoker.getParentContainer().getHierarchyLevel();
		
		return level + 1;
	}
	
	public ComponentData getInvoker() {
		return gui.getTopContainer().findPopupInvoker(this);
	}

	/**
	 * The layout argument is ignored. The grid is always rebuilt as one column with one row per
	 * item, and item i gets CellData(i, 0) and a left anchor; the items are added to the panel
	 * only after activate().
	 */
	public void setNewLayout(NewLayout layout) {
		xgrid = new int[1]; // single column grid
		ygrid = new int[theComponents.size()]; // components*0 row grid
		
		for(int i = 0; i < theComponents.size(); i++) {
			ComponentData lc = (ComponentData)theComponents.get(i);
			lc.setLayoutCell(new CellData(i, 0, gui));
			
			lc.setAnchor("l");
			
			ygrid[i] = 0;
		}

		theLayout = new NewLayout(xgrid, ygrid, this);

		activate();

		for(int i = 0; i < theComponents.size(); i++) {
			ComponentData lc = (ComponentData)theComponents.get(i);
			
			lc.addToNLPanel();
		}
	}
	
	public void insertBefore(ComponentData insertMe, ComponentData current) {
		// Finds the index of current by equals; if current is not in the list, the index ends at
		// the list size and insertMe is appended.
		int index = 0;
		
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.equals(current)) break;
			
			index++;
		}
		
		theComponents.add(index, insertMe);
		insertMe.setParentContainer(this);
		
		// Rebuilds the grid so every item's cell matches its new index.
		setNewLayout(null);
	}

	public void insertAfter(ComponentData insertMe, ComponentData current) {
		int index = 0;
		
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.equals(current)) break;
			
			index++;
		}
		
		// insertMe lands directly after the first item equal to current.
		theComponents.add(index + 1, insertMe);
		insertMe.setParentContainer(this);
		
		setNewLayout(null);
	}
	
	public void switchComponents(ComponentData src, ComponentData dest) {
		// Builds a fresh vector in which src and dest trade places and all other items keep their
		// order; for example, [a, b, c] with src a and dest c becomes [c, b, a].
		Vector v = new Vector();
		
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.equals(src)) {
				v.add(dest);
			}
			else if(lc.equals(dest)) {
				v.add(src);
			}
			else {
				v.add(lc);
			}
		}
		
		theComponents = v;
		
		setNewLayout(null);
	}
	
	public boolean hasPopupMethod() {
		// An empty methodName means no popup callback is configured.
		return !"".equals(methodName);
	}
	
	public String getPopupMethodSignature() {
		// For example, methodName "onMenu" gives "onMenu(JPopupMenu popup, MouseEvent e)";
		// getRawPopupMethodSignature gives "onMenu(JPopupMenu, MouseEvent)" without parameter
		// names.
		return methodName + "(JPopupMenu popup, MouseEvent e)";
	}

	public String getRawPopupMethodSignature() {
		return methodName + "(JPopupMenu, MouseEvent)";
	}

	public String[] getPopupMethodComments() {
		// Javadoc lines for the generated callback, naming this popup through getName().
		String[] comments = new String[] {
			"/**",
			" * This method is called before JPopupMenu " + getName(),
			" * is to be displayed.",
			" *",
			" * @param popup the popup menu to be displayed",
			" * @param e the mouse event which triggered the popup",
			" */"
		};
		
		return comments;
	}
	
	public MouseListener getPopupHandler() {
		return new PopupHandler(this, (JPopupMenu)getContainer());
	}

    /**
     * The order of the fields must match the stream constructor; the item count comes before the
     * items so the reader knows how many to read.
     */
    public void save(DataOutputStream out) throws IOException {
    	out.writeInt(popupPosition);
    	out.writeInt(sensitiveMode);
    	out.writeInt(sensitivePixels);
    	out.writeInt(triggerMode);
    	out.writeBoolean(mousePressed);
    	out.writeUTF(methodName);
    	out.writeInt(theComponents.size());
    	
    	Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			((ComponentData)ii.next()).save(out);
		}
    }
	
	public int getPopupPosition() {
		return popupPosition;
	}
    
    public int getTriggerMode() {
    	return triggerMode;
    }
	
	public void setPopupPosition(int position) {
		this.popupPosition = position;
	}
	
	public void setTriggerMode(int mode) {
		this.triggerMode = mode;
	}
	
	public boolean getMousePressed() {
		return mousePressed;
	}
	
	public void setMousePressed(boolean pressed) {
		this.mousePressed = pressed;
	}

	/**
	 * Reads the container's live fields on each event, so a changed setting takes effect without a
	 * new handler; the two static Class fields are shared by all handlers as a lookup cache.
	 */
	public static class PopupHandler extends MouseAdapter {
		JPopupMenu popup;
		final PopupContainer container;
		
		static Class popupMenuClass;
		static Class mouseEventClass;
		
		PopupHandler(PopupContainer container, JPopupMenu popup) {
			this.container = container;
			this.popup = popup;
		}

		public void mousePressed(MouseEvent e) {
			// Presses are ignored while the popup is already open.
			if(popup.isVisible()) {
				return;
			}
				
			boolean consumed = false;
				
			// With mousePressed set, a press handles all three modes. Otherwise only POPUP_TRIGGER
			// is checked on press, because isPopupTrigger may be reported on press or on release
			// depending on the platform.
			if(container.mousePressed) {
				if(container.triggerMode == ALWAYS) {
					consumed = showPopup(e.getComponent(), e);
				}
				else if(container.triggerMode == POPUP_TRIGGER && e.isPopupTrigger()) {
					consumed = showPopup(e.getComponent(), e);
				}
				else if(container.triggerMode == BUTTON1
						&& e.getButton() == MouseEvent.BUTTON1) {
					consumed = showPopup(e.getComponent(), e);
				}
			}
			else if(container.triggerMode == POPUP_TRIGGER && e.isPopupTrigger()) {
				consumed = showPopup(e.getComponent(), e);
			}

			// Only a shown popup consumes the event; clicks outside the sensitive strip pass on
			// untouched.
			if(consumed) {
				e.consume();
			}
		}

		public void mouseReleased(MouseEvent e) {
			boolean consumed = false;

			// Mirrors mousePressed with press and release swapped, so a popup trigger on release
			// is checked in either setting.
			if(!container.mousePressed) {
				if(container.triggerMode == ALWAYS) {
					consumed = showPopup(e.getComponent(), e);
				}
				else if(container.triggerMode == POPUP_TRIGGER && e.isPopupTrigger()) {
					consumed = showPopup(e.getComponent(), e);
				}
				else if(container.triggerMode == BUTTON1
						&& e.getButton() == MouseEvent.BUTTON1) {
					consumed = showPopup(e.getComponent(), e);
				}
			}
			else if(container.triggerMode == POPUP_TRIGGER && e.isPopupTrigger()) {
				consumed = showPopup(e.getComponent(), e);
			}
		
			if(consumed) {
				e.consume();
			}
		}
		
		private boolean showPopup(Component c, MouseEvent e) {
			Point p = e.getPoint();

			// check sensitive region of component c
			if(container.sensitiveMode == TOP) {
				if(p.y > container.sensitivePixels) return false;
			}
			else if(container.sensitiveMode == LEFT) {
				if(p.x > container.sensitivePixels) return false;
			}
			else if(container.sensitiveMode == BOTTOM) {
				// For example, with BOTTOM, a height of 100 and sensitivePixels 16, a click at y
				// 90 gives 10 and opens the popup, while y 80 gives 20 and returns false.
				if(c.getHeight() - p.y > container.sensitivePixels) return false;
			}
			else if(container.sensitiveMode == RIGHT) {
				if(c.getWidth() - p.x > container.sensitivePixels) return false;
			}
		
			// First call the custom popup listener
			if(!"".equals(container.methodName)) {
				// When a method name is set, printPopup declared on the GUI's runtime class is
				// invoked reflectively with the popup and the event before the popup is shown.
				try {
					Class guiClass = container.gui.getClass();

					Class[] paramTypes = new Class[2];
					// The JPopupMenu and MouseEvent Class objects are looked up by name once and
					// then cached in the static fields.
					Class menuClass = popupMenuClass;
					
					if(menuClass == null) {
						try {
							menuClass = Class.forName("javax.swing.JPopupMenu");
						} catch(ClassNotFoundException cnfe) {
							throw new NoClassDefFoundError(cnfe.getMessage());
						}
						
						popupMenuClass = menuClass;
					}
					
					paramTypes[0] = menuClass;
					
					Class eventClass = mouseEventClass;
					
					if(eventClass == null) {
						try {
							eventClass = Class.forName("java.awt.event.MouseEvent");
						} catch(ClassNotFoundException cnfe) {
							throw new NoClassDefFoundError(cnfe.getMessage());
						}
						
						mouseEventClass = eventClass;
					}
					
					paramTypes[1] = eventClass;
					
					Method m = guiClass.getDeclaredMethod("printPopup", paramTypes);

				    // the method need not be public
				    m.setAccessible(true);

					m.invoke(container.gui, new Object[] {popup, e});
				} catch(Exception ex) {
					// Any failure, including a method that is not found, is reported in a dialog,
					// and the popup is still shown afterwards.
					new UnexpectedExceptionDialog(ex);
				}
			}
		
		   	// Positions are relative to c. For example, with c 200 wide and a popup 120 wide,
		   	// SOUTH_EAST gives x 80, right-aligning the popup under c. WEST gives x -120, so the
		   	// popup ends at c's left edge, and EAST starts it at c's right edge.
		   	int x = 0; // default is WEST
		   	int y = 0; // default is NORTH

			// Determine popup position
		   	if(container.popupPosition == MOUSE_POSITION) {
		   		x = p.x;
		   		y = p.y;
		   	}
		   	else if(container.popupPosition == EAST) {
		   		int width = popup.getPreferredSize().width;
		   		
		   		x = c.getWidth();
		   		y = 0;
		   	}
		   	else if(container.popupPosition == WEST) {
		   		x = 0 - popup.getPreferredSize().width;
		   		y = 0;
		   	}
		   	else if(container.popupPosition == SOUTH) {
		   		x = 0;
		   		y = c.getHeight();
		   	}
		   	else if(container.popupPosition == SOUTH_EAST) {
		   		x = c.getWidth() - popup.getPreferredSize().width;
		   		y = c.getHeight();
		   	}

		   	popup.show(c, x, y);
		
		   	// Returns true whenever the sensitive-region checks have passed.
		   	return true;
		}
	}
	
	public String getMethodName() {
		return methodName;
	}
	
	public void setMethodName(String name) {
		methodName = name;
	}
	
	public int getSensitiveMode() {
		return sensitiveMode;
	}
	
	public int getSensitivePixels() {
		return sensitivePixels;
	}
	
	public void setSensitiveMode(int mode) {
		sensitiveMode = mode;
	}
	
	public void setSensitivePixels(int pixels) {
		sensitivePixels = pixels;
	}
	
	public String toString() {
		return Utilities.getShortClassName(getClass()) + "["
			+ "component=" + getLayoutComponent()
			+ ",size=" + (theComponents == null ? "0" : String.valueOf(theComponents.size()))
			+ ",parent=" + getParentContainer()
			+ "]";
	}
}
