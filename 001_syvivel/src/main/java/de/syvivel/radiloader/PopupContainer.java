/*
 * Builds a JPopupMenu from a serialized description and shows it in response to mouse events. The
 * constructor reads the popup settings and then a count of child records. It passes the same
 * stream to each ComponentData and keeps only the children that produced a component.
 * fillContainer then adds the kept children to the menu in stream order. getPopupHandler returns a
 * PopupHandler listener that reads the container's settings on every event, runs an optional
 * callback on the target object, and shows the menu at the position chosen by popupPosition.
 */
package de.syvivel.radiloader;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

class PopupContainer extends ContainerData implements SwingConstants {
	/**
	 * Value -1 for popupPosition, meaning the menu opens at the click point; the other positions
	 * showPopup handles are the SwingConstants EAST, WEST, SOUTH and SOUTH_EAST.
	 */
	protected static final int MOUSE_POSITION = -1;
	/**
	 * Value -1 for sensitiveMode; it matches none of TOP, LEFT, BOTTOM or RIGHT in showPopup, so a
	 * click anywhere in the source qualifies.
	 */
	protected static final int SENSITIVE_ALL = -1;
	/**
	 * Values for triggerMode; mousePressed decides whether the chosen mode is applied on press or
	 * on release.
	 */
	protected static final int POPUP_TRIGGER = 1;
	protected static final int BUTTON1 = 2;
	protected static final int ALWAYS = 3;
	
	protected int popupPosition = MOUSE_POSITION;
	protected int sensitiveMode = SENSITIVE_ALL;
	/**
	 * Depth in pixels of the edge strip used when sensitiveMode names an edge.
	 */
	protected int sensitivePixels = 16;
	protected int triggerMode = POPUP_TRIGGER;		// by default
	/**
	 * True makes the configured triggerMode fire on press, false makes it fire on release.
	 */
	protected boolean mousePressed = true;			// by default
	/**
	 * Name of a callback method on the target object; an empty name means no callback.
	 */
	protected String methodName = "";
	
	PopupContainer(DataInputStream inStream, ComponentData layoutComponent, Object parentInstance, RadiLoader loader) throws IOException {
		this.layoutComponent = layoutComponent;
		this.kind = this.layoutComponent.getKind();
		
		// The settings are read in this fixed order, and the child records follow them directly in
		// the stream.
		popupPosition = inStream.readInt();
		sensitiveMode = inStream.readInt();
		sensitivePixels = inStream.readInt();
		triggerMode = inStream.readInt();
		mousePressed = inStream.readBoolean();
		methodName = inStream.readUTF();
		
		int count = inStream.readInt();
		theComponents = new Vector(count);
		ComponentData component;
		
		for(int n = 0; n < count; n++) {
			component = new ComponentData(inStream, this, parentInstance, loader);
			
			// Children without a component are dropped, so theComponents can end up shorter than
			// count.
			if(component.getComponent() != null)
				theComponents.add(component);
		}
		
		fillContainer();
	}
	
	/**
	 * Appends one child after the menu is built, with the same rule as fillContainer: a component
	 * that is not a JMenuItem is replaced by a separator.
	 */
	void addLayoutComponent(ComponentData theComponent) {
		theComponents.add(theComponent);
		theComponent.setParentContainer(this);
		JPopupMenu menu = (JPopupMenu)layoutComponent.getComponent();
		
		if(theComponent.getComponent() instanceof JMenuItem)
			menu.add((JMenuItem)theComponent.getComponent());
		else
			menu.addSeparator();
	}
	
	/**
	 * Adds every kept child in order, and a separator in place of each child that is not a
	 * JMenuItem.
	 */
	void fillContainer() {
		JPopupMenu menu = (JPopupMenu)layoutComponent.getComponent();
		
		Iterator iter = theComponents.iterator();
		while(iter.hasNext()) {
			ComponentData component = (ComponentData)iter.next();
			
			if(component.getComponent() instanceof JMenuItem)
				menu.add((JMenuItem)component.getComponent());
			else
				menu.addSeparator();
		}
	}
	
	MouseListener getPopupHandler(Object instance) {
		// getContainer() must return a JPopupMenu here, or the cast throws ClassCastException;
		// instance becomes the callback target.
		return new PopupHandler(this, (JPopupMenu)getContainer(), instance);
	}
	
	/**
	 * Mouse listener that holds a reference to the container rather than copies of its settings,
	 * so later changes to those fields take effect on the next event.
	 */
	static class PopupHandler extends MouseAdapter {
		private JPopupMenu popup;
		private Object target;
		
		final PopupContainer container;
		
		PopupHandler(PopupContainer container, JPopupMenu menu, Object instance) {
			this.container = container;
			popup = menu;
			target = instance;
		}
		
		public void mousePressed(MouseEvent e) {
			boolean b = false;
			
			// A popup that is already open is left alone on press rather than shown again.
			if(popup.isVisible())
				return;
				
			// With mousePressed set, press handles all three modes and release handles only the
			// popup-trigger mode; mouseReleased mirrors this. Popup-trigger mode is therefore
			// checked on both press and release, because isPopupTrigger is true on press on some
			// platforms and on release on others.
			if(container.mousePressed) {
				if(container.triggerMode == ALWAYS)
					b = showPopup(e.getComponent(), e);
				else if(container.triggerMode == POPUP_TRIGGER && e.isPopupTrigger())
					b = showPopup(e.getComponent(), e);
				else if(container.triggerMode == BUTTON1 && e.getButton() == MouseEvent.BUTTON1)
					b = showPopup(e.getComponent(), e);
			} else if(container.triggerMode == POPUP_TRIGGER && e.isPopupTrigger())
				b = showPopup(e.getComponent(), e);
			
			// The event is consumed only when the popup was shown, so a click outside the
			// sensitive strip stays unconsumed.
			if(b)
				// I don't know if this prevents the event from being
				// handled by other listeners
				e.consume();
		}
		
		public void mouseReleased(MouseEvent e) {
			boolean b = false;
			
			if(!container.mousePressed) {
				if(container.triggerMode == ALWAYS)
					b = showPopup(e.getComponent(), e);
				else if(container.triggerMode == POPUP_TRIGGER && e.isPopupTrigger())
					b = showPopup(e.getComponent(), e);
				else if(container.triggerMode == BUTTON1 && e.getButton() == MouseEvent.BUTTON1)
					b = showPopup(e.getComponent(), e);
			} else if(container.triggerMode == POPUP_TRIGGER && e.isPopupTrigger())
				b = showPopup(e.getComponent(), e);
		
			if(b)
				// I don't know if this prevents the event from being
				// handled by other listeners
				e.consume();
		}
		
		private boolean showPopup(Component source, MouseEvent e) {
			int x = 0;
			int y = 0;
			Point p = e.getPoint();
			
			// The strip is measured from the named edge of the source. Example: BOTTOM with 16
			// pixels on a 100-pixel-high source shows the menu at y=90 (distance 10) but returns
			// false at y=80 (distance 20).
			if(container.sensitiveMode == TOP) {
				// check if point is inside specified area
				if(p.y > container.sensitivePixels)
					return false;
			} else if(container.sensitiveMode == LEFT) {
				// check if point is inside specified area
				if(p.x > container.sensitivePixels)
					return false;
			} else if(container.sensitiveMode == BOTTOM) {
				// check if point is inside specified area
				if((source.getHeight() - p.y) > container.sensitivePixels)
					return false;
			} else if(container.sensitiveMode == RIGHT) {
				// check if point is inside specified area
				if((source.getWidth() - p.x) > container.sensitivePixels)
					return false;
			}
			
			// The callback runs before show() so it can change the items first. getDeclaredMethod
			// finds only a (JPopupMenu, MouseEvent) method declared on the target's exported class,
			// not an inherited one.
			if(!"".equals(container.methodName)) {
				// invoke the target's popup callback method
				Class clazz = RadiLoader.getExportedClass(target);
				
				// Every failure below is only reported, and control then falls through to show the
				// popup anyway.
				try {
					Method m = clazz.getDeclaredMethod(container.methodName, new Class[] {popupMenuClassCache == null ? (popupMenuClassCache = Class.forName("javax.swing.JPopupMenu")) : popupMenuClassCache, mouseEventClassCache == null ? (mouseEventClassCache = Class.forName("java.awt.event.MouseEvent")) : mouseEventClassCache});

					if(!Modifier.isPublic(m.getModifiers()) && !RadiLoader.isApplet())
						m.setAccessible(true);
					
					try {
						m.invoke(target, new Object[] {popup, e});
					} catch(InvocationTargetException ite) {
						// The callback's own exception is unwrapped, and its stack trace is
						// printed.
						if(!RadiLoader.silent) {
							System.err.println("InvocationTargetException at PopupHandler.invoke(), caused by");
							ite.getCause().printStackTrace(System.out);
						}
					} catch(Exception exc) {
						if(!RadiLoader.silent) {
							System.err.println("RADi runtime: Exception at PopupHandler.invoke() while invoking:\nvoid " + container.methodName + "(JPopupMenu)");
							exc.printStackTrace(System.out);
							RadiLoader.showContinueException("An unexpected exception occured at PopupHandler.invoke().\n" + exc, "Unexpected Exception");
						}
					}
				} catch(NoSuchMethodException nsme) {
					// A missing callback is reported in a dialog unless silent is set.
					if(!RadiLoader.silent)
						RadiLoader.showContinueException("Method void " + container.methodName + "(JPopupMenu) " +
							"is missing in class " + clazz.getName() + ".\nYou should reexport the layout or implement the method.",
							"Missing method declaration");
				} catch(Exception exc) {
					if(!RadiLoader.silent) {
						System.err.println("RADi runtime: Exception at PopupHandler.invoke()");
						exc.printStackTrace(System.out);
						RadiLoader.showContinueException("An unexpected exception occured at PopupHandler.invoke().\n" + exc, "Unexpected Exception");
					}
				}
			}
			
			// Coordinates are relative to source. EAST puts the popup's left edge at the source's
			// right edge, and WEST uses the negative preferred width so the popup ends at the
			// source's left edge. SOUTH places it under the source, and SOUTH_EAST right-aligns it
			// underneath: a 200-pixel-wide source and an 80-pixel-wide popup give x=120. Any other
			// value leaves (0, 0), the source's top-left corner.
			if(container.popupPosition == MOUSE_POSITION) {
				x = p.x;
				y = p.y;
			} else if(container.popupPosition == EAST) {
				x = source.getWidth();
				y = 0;
			} else if(container.popupPosition == WEST) {
				x = -popup.getPreferredSize().width;
				y = 0;
			} else if(container.popupPosition == SOUTH) {
				x = 0;
				y = source.getHeight();
			} else if(container.popupPosition == SOUTH_EAST) {
				x = source.getWidth() - popup.getPreferredSize().width;
				y = source.getHeight();
			}

			popup.show(source, x, y);
			return true;
		}
		
		/**
		 * Class objects for the callback's parameter types, filled on first use and shared by all
		 * handlers.
		 */
		static Class popupMenuClassCache = null;
		
		static Class mouseEventClassCache = null;
	}	
}
