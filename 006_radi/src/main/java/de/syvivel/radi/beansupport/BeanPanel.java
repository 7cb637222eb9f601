/*
 * Lays out the BeanView widgets of the layout's bean container in a grid inside a collapsible
 * FolderPanel, and paints overlay boxes on top of them. update and resort refill contentPanel from
 * the container's layout component list; resort first sorts that list in place. The inner
 * BeanPanelLayout packs the views row by row into as many columns as fit, each column as wide as
 * its widest view. paint picks at most one overlay from static GUI flags and draws it in panel
 * coordinates, converted from contentPanel. sortMode, rolloverBean and the tool-tip timer are
 * static, so every BeanPanel instance shares them.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;
import de.syvivel.radi.componentFactory.FolderPanel;
import de.syvivel.radi.events.ListenerData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Folder panel listing the non-component beans
 * of the current layout.
 */
public class BeanPanel extends FolderPanel {		
	/**
	 * Values for sortMode and for the sortBy argument of resort; any other value leaves the list
	 * order unchanged.
	 */
	public static final int SORT_BY_NONE = 0;
	public static final int SORT_BY_NAME = 1;
	public static final int SORT_BY_TYPE = 2;
	
	/**
	 * Once this is anything but SORT_BY_NONE, every later update call goes through resort, so the
	 * chosen order is kept as beans are added.
	 */
	public static int sortMode = SORT_BY_NONE;
	
	/**
	 * Read by getAllListenerSources to narrow the listener display to the bean under the mouse, if
	 * that bean has listeners.
	 */
	public static BeanView rolloverBean;
	
	/**
	 * Created lazily by the first non-null setTTTBean call and reused from then on; it fires once,
	 * 3500 ms after its latest start.
	 */
	private static Timer tttTimer;
	
	// ----------------------------------------------------------------------
	
	private GUI gui;
	
	// ----------------------------------------------------------------------
	
	private BeanView tttBean;
	
	// ----------------------------------------------------------------------
	
	public BeanPanel(GUI gui) {
		super("Non-component Beans");
		
		this.gui = gui;
		
		// Called on the FolderPanel base; its effect is defined there.
		this.setRetainHeight(false);
		
		contentPanel.setBorder(
				BorderFactory.createEmptyBorder(2, 2, 0, 0));
		
		// Views added to contentPanel are handed to BeanPanelLayout through its constraints
		// variant of addLayoutComponent, because Container.add calls that form on a
		// LayoutManager2.
		contentPanel.setLayout(new BeanPanelLayout());
		
		// The listener is attached to the panel itself, not to the bean views, so it handles
		// presses on the panel area such as the background.
		this.addMouseListener(new Mousey());	
	}
	
	public void paint(Graphics g) {
		// Children are painted first so the overlay boxes drawn below end up on top of the bean
		// views.
		super.paint(g);
		
		// A closed folder shows no bean views, so no overlay is drawn.
		if(this.isClosed()) return;
		
		// The flags are checked in a fixed priority, and only the first one set is drawn; the
		// timed tool tip shows only when none of the GUI flags is set.
		if(GUI.Ppressed) {
			paintPropertySources(g);
		}
		else if(GUI.Epressed) {
			paintEventSources(g);
		}
		else if(GUI.showListeners) {
			paintListeners(g);
		}
		else if(GUI.Npressed) {
			paintNames(g);
		}
		else if(tttBean != null) {
			paintToolTip(g, tttBean, tttBean.getToolTipText());
		}
	}
	
	private void paintPropertySources(Graphics g) {
		Iterator ii = GUI.paintSources.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Only invisible beans are handled here; paintPropertySource casts the component to
			// BeanView, so this filter must stay ahead of that call.
			if(lc.isInvisibleBean()) {
				paintPropertySource(g, lc);
			}
		}
	}
	
	/**
	 * With no GUI.paintSource set, the box lists the bean's own source property names. With a
	 * paintSource set, the bean's own names appear only if it is that source, suffixed " >",
	 * followed by the paintSource's target names for this bean, prefixed "> ". The method always
	 * returns true.
	 */
	private boolean paintPropertySource(Graphics g,
			ComponentData lc) { 
		BeanView bean = (BeanView)lc.getComponent(); 
		
		Rectangle r = bean.getBounds();
		
		// convert to gui-panel coordinates
		Point p = SwingUtilities.convertPoint(contentPanel,
				r.getLocation(),
				this);
		
		r.x = p.x;
		r.y = p.y;
		
		g.setFont(gui.toolTipFont);
		
		FontMetrics fm = g.getFontMetrics();
		int textw = 0;
		Collection names = null;
		Vector paintNames = new Vector();
		
		// When neither branch adds a name, paintNames stays empty and a bare 8 by 5 pixel box is
		// still drawn.
		if(lc.hasPropertyHandler()
				&& (GUI.paintSource == null || GUI.paintSource.equals(lc))) {
			names = lc.getPropertyHandler().getSourcePropertyNames();
			
			Iterator ii = names.iterator();
			String name;
			
			while(ii.hasNext()) {
				if(GUI.paintSource != null)
					name = ii.next() + " >";
				else name = (String)ii.next();
								
				paintNames.add(name);
				
				if(fm.stringWidth(name) > textw)
					textw = fm.stringWidth(name);
			}
		}
		
		if(GUI.paintSource != null) {
			// Expects the paintSource to have a property handler, since getPropertyHandler is
			// called without a check.
			names = GUI.paintSource.getPropertyHandler().getTargetPropertyNames(lc);
			
			Iterator ii = names.iterator();
			String name;
			
			while(ii.hasNext()) {
				name = "> " + (String)ii.next();
				
				paintNames.add(name);
				
				if(fm.stringWidth(name) > textw)
					textw = fm.stringWidth(name);
			}
		}

		// Example: 3 names, a font height of 14 and a widest name of 60 pixels give a box 68 wide
		// and 47 high.
		int h = fm.getHeight() * paintNames.size() + 5;
		int w = textw + 8;
		// The box is centred over the bean: a bean at x 100 and 40 pixels wide with a 68-pixel box
		// gives x = 100 + (40 - 68) / 2 = 86.
		int x = r.x + (bean.getWidth() - w) / 2;
		int y = Math.max(0, r.y + (r.height - h) / 2);
		
		// Keeps a 2-pixel margin at both panel edges; when the box is wider than the panel, the
		// left edge wins.
		if(x < 2) {
			x = 2;
		}
		else if(x + w > this.getWidth()) {
			x = Math.max(2, this.getWidth() - w - 2);
		}
		
		// The first baseline sits one pixel above the bottom of the first text line, so the text
		// starts inside the top border.
		int texty = y + fm.getHeight() - 1;
		
		g.setColor(gui.tttBackground);
		// The fill is inset by one pixel and the outline is drawn at w - 1 by h - 1, so the
		// finished box is exactly w by h pixels.
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(java.awt.Color.BLACK);
		g.drawRect(x, y, w - 1, h - 1);
		
		Iterator ii = paintNames.iterator();
		String name;
		
		while(ii.hasNext()) {
			name = (String)ii.next();
			
			g.drawString(name, x + 4, texty);			
			texty += fm.getHeight();
		}
		
		return true;
	}
	
	private void paintEventSources(Graphics g) {
		Iterator ii = GUI.paintSources.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Same filter as for property sources, and needed for the same reason:
			// paintEventSource casts to BeanView.
			if(lc.isInvisibleBean()) {
				paintEventSource(g, lc);
			}
		}
	}
	
	/**
	 * Same layout and placement as paintPropertySource, but listing listener method names, plus
	 * the paintSource's target method names for this bean when a paintSource is set.
	 */
	private boolean paintEventSource(Graphics g,
			ComponentData lc) { 
		BeanView bean = (BeanView)lc.getComponent(); 
		
		Rectangle r = bean.getBounds();
		
		// convert to gui-panel coordinates
		Point p = SwingUtilities.convertPoint(contentPanel,
				r.getLocation(),
				this);
		
		r.x = p.x;
		r.y = p.y;
		
		g.setFont(gui.toolTipFont);
		
		FontMetrics fm = g.getFontMetrics();
		int textw = 0;
		Collection names = null;
		Vector paintNames = new Vector();
		
		if(lc.hasEventHandler()
				&& (GUI.paintSource == null || GUI.paintSource.equals(lc))) {
			names = lc.getEventHandler().getListenerMethodNames();
			
			Iterator ii = names.iterator();
			String name;
			
			while(ii.hasNext()) {
				if(GUI.paintSource != null)
					name = ii.next() + " >";
				else name = (String)ii.next();
								
				paintNames.add(name);
				
				if(fm.stringWidth(name) > textw)
					textw = fm.stringWidth(name);
			}
		}
		
		if(GUI.paintSource != null) {
			// Expects the paintSource to have an event handler, since getEventHandler is called
			// without a check.
			names = GUI.paintSource.getEventHandler().getTargetMethodNames(lc);
			
			Iterator ii = names.iterator();
			String name;
			
			while(ii.hasNext()) {
				name = "> " + (String)ii.next();
				
				paintNames.add(name);
				
				if(fm.stringWidth(name) > textw)
					textw = fm.stringWidth(name);
			}
		}

		int h = fm.getHeight() * paintNames.size() + 5;
		int w = textw + 8;
		int x = r.x + (bean.getWidth() - w) / 2;
		int y = Math.max(0, r.y + (r.height - h) / 2);
		
		if(x < 2) {
			x = 2;
		}
		else if(x + w > this.getWidth()) {
			x = Math.max(2, this.getWidth() - w - 2);
		}
		
		int texty = y + fm.getHeight() - 1;
		
		g.setColor(gui.tttBackground);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(java.awt.Color.BLACK);
		g.drawRect(x, y, w - 1, h - 1);
		
		Iterator ii = paintNames.iterator();
		String name;
		
		while(ii.hasNext()) {
			name = (String)ii.next();
			
			g.drawString(name, x + 4, texty);			
			texty += fm.getHeight();
		}
		
		return true;
	}
	
	private void paintNames(Graphics g) {
		// Labels every non-anonymous component of the current layout's bean container with its
		// name, through the same tool-tip drawing as the timed tip; each component is cast to
		// BeanView.
		Vector components = gui.currentLayout.getBeanContainer().getAllNonAnonymousComponents();
		Iterator ii = components.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			this.paintToolTip(g, (BeanView)lc.getComponent(), lc.getName());
		}
	}
	
	/**
	 * Returns a one-element vector holding the rollover bean's data when that bean has listeners;
	 * otherwise it returns whatever the bean container yields for all listener components, given a
	 * null argument.
	 */
	public Vector getAllListenerSources() {	
		Vector sources = null;
		
		if(rolloverBean != null
				&& rolloverBean.getComponentData().hasListener()) {
			sources = new Vector();
			sources.add(rolloverBean.getComponentData());
		}
		else sources = gui.getBeanContainer().getAllListenerComponents(null);
		
		return sources;
	}
	
	private void paintListeners(Graphics g) {
		// do nothing if the rollover component has listeners
		if(gui.rolloverComponent != null
				&& gui.rolloverComponent.hasListener()) return;
		
		Iterator ii = GUI.paintSources.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isInvisibleBean()) {
				paintListener(g, lc);
			}
		}
	}
	
	/**
	 * Builds one header line per ListenerData, short listener type plus quoted bean name, followed
	 * by an indented line for each method that is forwarded. Example: one listener with two
	 * forwarded methods gives 3 lines. The box is placed above the bean.
	 */
	private boolean paintListener(Graphics g, ComponentData lc) {
		BeanView bean = (BeanView)lc.getComponent();
		Rectangle r = bean.getBounds();
		
		// convert to gui-panel coordinates
		Point p = SwingUtilities.convertPoint(contentPanel,
				r.getLocation(),
				this);
		
		r.x = p.x;
		r.y = p.y;
		
		Collection c = lc.getListeners();
		Vector names = new Vector();
		Iterator ii = c.iterator();
		ListenerData data;
		
		while(ii.hasNext()) {
			data = (ListenerData)ii.next();
			
			names.add(Utilities.getShortClassName(data.getListenerType())
					+ " (" + lc.getQuotedName() + ")");
			
			for(int i = 0; i < data.getMethodCount(); i++) {
				// Methods that are not forwarded get no line, so a listener can show only its
				// header.
				if(data.forwardMethod(i))
					names.add("  " + data.getActionMethodSignature(i));
			}
		}
		
		g.setFont(gui.toolTipFont);
		
		FontMetrics fm = g.getFontMetrics();
		int textw = 0;
		
		for(int i = 0; i < names.size(); i++) {
			if(fm.stringWidth((String)names.get(i)) > textw)
				textw = fm.stringWidth((String)names.get(i));
		}
		
		int h = fm.getHeight() * names.size() + 5;
		int w = textw + 8;
		int x = r.x + (bean.getWidth() - w) / 2;
		// Puts the box 2 pixels above the bean; near the top of the panel it is clamped to y 0 and
		// then covers the bean.
		int y = r.y - h - 2;
		
		if(x < 2) {
			x = 2;
		}
		else if(x + w > this.getWidth()) {
			x = Math.max(2, this.getWidth() - w - 2);
		}
		
		if(y < 0) {
			y = 0;
		}
		
		int texty = y + fm.getHeight() - 1;
		
		g.setColor(gui.tttBackground);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(java.awt.Color.BLACK);
		g.drawRect(x, y, w - 1, h - 1);
		
		for(int i = 0; i < names.size(); i++) {
			g.drawString((String)names.get(i), x + 4, texty);			
			texty += fm.getHeight();
		}
		
		return true;
	}
	
	/**
	 * Draws a one-line label above the bean: a row of inverted single-letter flag cells, then the
	 * text. The width and the text start both add the same per-flag cell widths, so the text
	 * always begins just after the last cell.
	 */
	private void paintToolTip(Graphics g, BeanView bean, String text) {
		ComponentData lc = bean.getComponentData();
		Rectangle r = bean.getBounds();
		
		// convert to gui-panel coordinates
		Point tttPoint = SwingUtilities.convertPoint(contentPanel,
				r.x, r.y, this);

		g.setFont(gui.toolTipFont);
		
		FontMetrics fm = g.getFontMetrics();
		
		boolean hasAction = lc.hasAction();
		boolean hasButtonGroup = lc.hasButtonGroup();
		lc.hasPopup();
		boolean hasListener = lc.hasListener();
		boolean isInnerClass = lc.isInnerClass();
		boolean hasPropertyHandler = lc.hasPropertyHandler();
		boolean hasEventHandler = lc.hasEventHandler();
		// The controller flag is set either by the bean being a controller or by it having a
		// controller definition.
		boolean hasController = lc.isController() || lc.hasControllerDefinition();
		boolean inProjectDir = true;
		boolean isBean = false;
		
		// Only custom components are checked. One missing from the GUI's custom component map
		// counts as outside the project directory and gets the "?" cell. The "B" cell appears only
		// when the component is found and lies in the project directory.
		if(lc.isCustomComponent()) {
			CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(lc.getBeanID());
			
			if(cc == null) {
				inProjectDir = false;
			}
			else inProjectDir = cc.isInProjectDir(gui.getProjectLocation());
			
			isBean = inProjectDir;
		}
		
		// Each flag cell is its letter's width plus 2 pixels, leaving a pixel of padding on either
		// side of the letter.
		int aWidth = fm.stringWidth("A") + 2;
		int gWidth = fm.stringWidth("G") + 2;
		int lWidth = fm.stringWidth("L") + 2;
		int pWidth = fm.stringWidth("P") + 2;
		int cWidth = fm.stringWidth("C") + 2;
		int iWidth = fm.stringWidth("I") + 2;
		int qWidth = fm.stringWidth("?") + 2;
		int bWidth = fm.stringWidth("B") + 2;
		int eWidth = fm.stringWidth("E") + 2;

		// A single text line plus 4 pixels; the text baseline at y + h - 6 and the underline at y
		// + h - 5 both fall inside this height.
		int h = fm.getHeight() + 4;
		int textw = fm.stringWidth(text);
		int w = textw + 8 +
				(isInnerClass ? iWidth : 0) +
				(hasAction ? aWidth : 0) +
				(hasButtonGroup ? gWidth : 0) +
				(hasController ? cWidth : 0) +
				(hasListener ? lWidth : 0) +
				(!inProjectDir ? qWidth : 0) +
				(isBean ? bWidth : 0) +
				(hasPropertyHandler ? pWidth : 0) +
				(hasEventHandler ? eWidth : 0);
		
		// Example: a bean at panel x 50 and 60 pixels wide, with a label 80 wide, gives x = 50 +
		// (60 - 80) / 2 = 40.
		int x = tttPoint.x + (bean.getWidth() - w) / 2;
		int y = tttPoint.y - h - 2;

		if(x < 2) {
			x = 2;
		}
		else if(x + w > this.getWidth()) {
			x = Math.max(2, this.getWidth() - w - 2);
		}

		if(y < 0) {
			y = 0;
		}

		g.setColor(gui.tttBackground);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(gui.tttForeground);
		g.drawRect(x, y, w - 1, h - 1);
		
		int textx;
		
		// text x-pos
		textx = x + 4
			+ (isInnerClass ? iWidth : 0)
			+ (hasAction ? aWidth : 0) + (hasButtonGroup ? gWidth : 0)
			+ (hasController ? cWidth : 0) + (hasListener ? lWidth : 0)
			+ (!inProjectDir ? qWidth : 0) + (isBean ? bWidth : 0)
			+ (hasPropertyHandler ? pWidth : 0) + (hasEventHandler ? eWidth : 0);
		
		// draw text
		g.drawString(text, textx, y + h - 6);
		
		// draw line below text
		if(!lc.isAnonymous()) {
			// Only named beans get the underline, which starts 2 pixels left of the text and ends
			// at its right edge.
			g.drawLine(textx - 2, y + h - 5, textx + textw, y + h - 5);
		}
		
		// draw bean char
		if(isBean) {
			g.setColor(gui.tttForeground);
			g.fillRect(x + 1, y + 1, bWidth, h - 2);
			
			g.setColor(gui.tttBackground);
			g.drawString("B", x + 2, y + h - 6);
			
			x += bWidth;
		}

		// draw inner class char
		if(isInnerClass) {
			g.setColor(gui.tttForeground);
			g.fillRect(x + 1, y + 1, iWidth, h - 2);
			
			g.setColor(gui.tttBackground);
			g.drawString("I", x + 2, y + h - 6);
			
			x += iWidth;
		}
		
		// draw event handler char
		if(hasEventHandler) {
			g.setColor(gui.tttForeground);
			g.fillRect(x + 1, y + 1, eWidth, h - 2);
			
			g.setColor(gui.tttBackground);
			g.drawString("E", x + 2, y + h - 6);
			
			x += eWidth;
		}
		
		// draw property handler char
		if(hasPropertyHandler) {
			g.setColor(gui.tttForeground);
			g.fillRect(x + 1, y + 1, pWidth, h - 2);
			
			g.setColor(gui.tttBackground);
			g.drawString("P", x + 2, y + h - 6);
			
			x += pWidth;
		}
		
		// draw action char
		if(hasAction) {
			g.setColor(gui.tttForeground);
			g.fillRect(x + 1, y + 1, aWidth, h - 2);
			
			g.setColor(gui.tttBackground);
			g.drawString("A", x + 2, y + h - 6);
			
			x += aWidth;
		}
		
		// draw listener char
		if(hasListener) {
			g.setColor(gui.tttForeground);
			g.fillRect(x + 1, y + 1, lWidth, h - 2);
			
			g.setColor(gui.tttBackground);
			g.drawString("L", x + 2, y + h - 6);
			
			x += lWidth;
		}
		
		// draw buttongroup char
		if(hasButtonGroup) {
			g.setColor(gui.tttForeground);
			g.fillRect(x + 1, y + 1, gWidth, h - 2);
			
			g.setColor(gui.tttBackground);
			g.drawString("G", x + 2, y + h - 6);
			
			x += gWidth;
		}
		
		// draw controller char
		if(hasController) {
			g.setColor(gui.tttForeground);
			g.fillRect(x + 1, y + 1, cWidth, h - 2);
			
			g.setColor(gui.tttBackground);
			g.drawString("C", x + 2, y + h - 6);
			
			x += cWidth;
		}
		
		// draw questionmark char if class is not in project directory
		if(!inProjectDir) {
			g.setColor(gui.tttForeground);
			g.fillRect(x + 1, y + 1, qWidth, h - 2);
			
			g.setColor(gui.tttBackground);
			g.drawString("?", x + 2, y + h - 6);
			
			x += qWidth;
		}
	}
	
	/**
	 * While the in-place edit field is open on an invisible bean, it is hidden and this close
	 * request is refused. Edits on other components do not block closing.
	 */
	protected boolean canClose() {
		if(gui.editFieldShowing
			&& gui.editedComponent.isInvisibleBean()
		){
			gui.hideEditField(true);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Select invisible beans that are inside
	 * the bounding rectangle defined by the given
	 * bean and the previously selected beans.
	 * 
	 * @param lc
	 */
	public void createContiguousSelection(ComponentData lc) {
		// The rectangle uses only top-left locations, not sizes. Example: the clicked bean at (10,
		// 0) and a selected one at (70, 20) give x 10 to 70 and y 0 to 20. A bean at (40, 0) is
		// selected, while one at (40, 40) is not; bounds are inclusive.
		BeanContainer bc = (BeanContainer)gui.getBeanContainer();
		
		Point p = lc.getComponent().getLocation();
		int x1 = p.x;
		int y1 = p.y;
		int x2 = p.x;
		int y2 = p.y;
		
		// find bounding rectangle
		Iterator ii = GUI.selection.getSelectedComponents().iterator();
		ComponentData cd;
		
		while(ii.hasNext()) {
			cd = (ComponentData)ii.next();
			
			p = cd.getComponent().getLocation();
			
			if(p.x < x1) {
				x1 = p.x;
			}
			
			if(p.y < y1) {
				y1 = p.y;
			}
			
			if(p.x > x2) {
				x2 = p.x;
			}
			
			if(p.y > y2) {
				y2 = p.y;
			}
		}
		
		Vector v = new Vector();
		ii = bc.getLayoutComponents().iterator();
		
		// find invisible beans within the above rectangle
		while(ii.hasNext()) {
			cd = (ComponentData)ii.next();
			
			p = cd.getComponent().getLocation();
			
			if(p.x >= x1 && p.x <= x2
					&& p.y >= y1 && p.y <= y2) {
				v.add(cd);
			}
		}
		
		gui.selectInvisibleBeans(v);
	}

	/**
	 * Preferred size is 0,0 if the BeanPanel
	 * has no content.
	 */
	public Dimension getPreferredSize() {
		// An empty panel asks for no space at all, so the surrounding layout can collapse it.
		if(contentPanel.getComponentCount() == 0) {
			return new Dimension(0, 0);
		}
		
		return super.getPreferredSize();
	}

	protected void stateChanged(boolean closed) {
		// Skips the resize until the GUI has painted once, so open or close changes during startup
		// do not trigger a relayout.
		if(!GUI.painted) return;
		
		gui.resize();
	}
	
	public void update(ContainerData beanContainer, boolean show) {
		// show only ever opens the folder; passing false leaves it as it is.
		if(show) {
			if(this.isClosed()) {
				this.setClosed(false);
			}
		}
		
		// resort refills the panel itself, so returning here avoids adding the views a second
		// time.
		if(BeanPanel.sortMode != SORT_BY_NONE) {
			resort(beanContainer, BeanPanel.sortMode);
			return;
		}
		
		removeAll();
		
		// The order of this list is the row-major order in which BeanPanelLayout places the views.
		Iterator ii = beanContainer.getLayoutComponents().iterator();
		
		while(ii.hasNext()) {	
			contentPanel.add(((ComponentData)ii.next()).getComponent());
		}
		
		this.invalidate();
		this.repaint();
		
		gui.resize();
	}
	
	/**
	 * Sorts the list returned by getLayoutComponents in place, case-insensitively by bean name or
	 * by the instance's fully qualified class name. Collections.sort is stable, so beans with
	 * equal keys keep their previous relative order. Any other sortBy value leaves the order
	 * unchanged but is still recorded.
	 */
	public void resort(ContainerData beanContainer, int sortBy) {
		if(sortBy == SORT_BY_NAME) {
			Collections.sort(beanContainer.getLayoutComponents(), new Comparator() {
				public int compare(Object o1, Object o2) {
					ComponentData c1 = (ComponentData)o1;
					ComponentData c2 = (ComponentData)o2;
					
					return c1.getName().compareToIgnoreCase(c2.getName());
				}
			});
		}
		else if(sortBy == SORT_BY_TYPE) {
			Collections.sort(beanContainer.getLayoutComponents(), new Comparator() {
				public int compare(Object o1, Object o2) {
					ComponentData c1 = (ComponentData)o1;
					ComponentData c2 = (ComponentData)o2;
					
					return c1.getInstance().getClass().getName().compareToIgnoreCase(
							c2.getInstance().getClass().getName());
				}
			});
		}
		
		// Recording the mode makes later update calls resort. Passing SORT_BY_NONE stops that, but
		// keeps the current order.
		BeanPanel.sortMode = sortBy;
		
		this.removeAll();
		
		Iterator ii = beanContainer.getLayoutComponents().iterator();
		
		while(ii.hasNext()) {	
			contentPanel.add(((ComponentData)ii.next()).getComponent());
		}
		
		this.invalidate();
		this.repaint();
		
		gui.resize();
	}
	
	/**
	 * Sets the bean whose tool tip is shown; a non-null
	 * bean is cleared again after a delay.
	 * 
	 * @param bean
	 */
	public void setTTTBean(BeanView bean) {
		// A null bean hides the tip on the next repaint. A non-null bean restarts the 3500 ms
		// countdown after which the tip clears itself.
		tttBean = bean;
		
		if(tttBean != null) {
			if(tttTimer == null) {
				tttTimer = new Timer(3500, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Runs on the Swing event thread when the timer fires, clearing the tip
						// and repainting to remove it.
						tttBean = null;

						repaint();
					}
				});

				tttTimer.setRepeats(false);
			}
			else {
				// Stopping before the restart makes the delay count from the latest call, so a tip
				// shown after another one gets its full time.
				if(tttTimer.isRunning()) tttTimer.stop();
			}

			// For a timer that does not repeat, the initial delay is the time until it fires.
			tttTimer.setInitialDelay(3500);
			tttTimer.start();
		}
		
		this.repaint();
	}
	
	public BeanView getTTTBean() {
		return tttBean;
	}
	
	private void doPopup(Point p) {
		// The menu is rebuilt on every trigger, so the check marks and the delete entry always
		// reflect the current sort mode and selection.
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem("Select all Beans");

		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BeanContainer bc = (BeanContainer)gui.getBeanContainer();
				gui.updateFolderPanels = true;
				bc.selectAllBeans();
				// Refills the panel with show set to false, so selecting all beans never reopens a
				// closed folder.
				gui.getBeanPanel().update(bc, false);
			}
		});

		menu.add(item);
		
		menu.addSeparator();

		JMenu sub = new JMenu("Sort by");

		item = new JMenuItem("Name");

		if(BeanPanel.sortMode == BeanPanel.SORT_BY_NAME) {
			item.setIcon(Workspace.checkIcon);
		}

		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.getBeanPanel().resort(gui.getBeanContainer(), BeanPanel.SORT_BY_NAME);
			}
		});

		sub.add(item);

		item = new JMenuItem("Type");

		if(BeanPanel.sortMode == BeanPanel.SORT_BY_TYPE) {
			item.setIcon(Workspace.checkIcon);
		}		

		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.getBeanPanel().resort(gui.getBeanContainer(), BeanPanel.SORT_BY_TYPE);
			}
		});

		sub.add(item);

		menu.add(sub);
		
		BeanContainer bc = (BeanContainer)gui.getBeanContainer();
		
		// The delete entry is offered only while beans are selected.
		if(bc.isBeansSelected()) {
			menu.addSeparator();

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
	
	class Mousey implements MouseListener {
		public void mouseClicked(MouseEvent e) {
			
		}
		
		public void mouseEntered(MouseEvent e) {
			// Moves keyboard focus to the draw panel on entry, except while the edit field is
			// open, so the field keeps its focus.
			if(GUI.theGUI.editFieldShowing) return;
			
			GUI.theGUI.getDrawPanel().requestFocusInWindow();
		}
		
		public void mouseExited(MouseEvent e) {
			
		}

		public void mousePressed(MouseEvent e) {
			// A press while editing only closes the edit field; neither the popup nor a selection
			// change happens on that press.
			if(GUI.theGUI.editFieldShowing) {
				GUI.theGUI.hideEditField(true);
				
				return;
			}
			
			// The popup trigger is checked on both press and release, because platforms differ in
			// which of the two reports it.
			if(e.isPopupTrigger()) {
				doPopup(e.getPoint());
			}
			else if(e.getButton() == 1) {
				// left button pressed on the panel background
				if(GUI.selection.containsInvisibleBean()) {
					// The selection is cleared only when it contains an invisible bean, so a click
					// here leaves a selection of other components alone.
					gui.clearSelection();
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger()) {
				doPopup(e.getPoint());
			}
		}
	}
	
	/**
	 * Keeps its own list of views in the order they were added and arranges them row-major into
	 * the grid found by calculateGrid. The String variant of addLayoutComponent records nothing.
	 */
	class BeanPanelLayout implements LayoutManager2 {
		private Vector components; // BeanViews
		/**
		 * Width budget used for the preferred size, instead of the panel's actual width.
		 */
		private final int PREFERRED_WIDTH = 580;
		/**
		 * Pixels between neighbouring views, both horizontally and vertically.
		 */
		private final int GAP = 1;
		
		public float getLayoutAlignmentX(Container target) {
			return 0f;
		}
		
		public float getLayoutAlignmentY(Container target) {
			return 0f;
		}
		
		public void invalidateLayout(Container target) {
			
		}
		
		public Dimension maximumLayoutSize(Container target) {
			return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}
		
		public void addLayoutComponent(Component comp, Object constraints) {
			if(components == null) {
				components = new Vector();
			}
			
			components.add(comp);
		}
		
		public void removeLayoutComponent(Component comp) {
			components.remove(comp);
		}
		
		/**
		 * Uses the panel's real width minus insets. The first pass takes each column's widest and
		 * each row's tallest preferred size; the second pass sets the bounds, adding GAP between
		 * cells. Every cell in a column gets the same width, and every cell in a row the same
		 * height.
		 */
		public void layoutContainer(Container parent) {
			if(components == null || components.isEmpty()) return;
			
			Insets insets = parent.getInsets();
			int maxWidth = parent.getWidth();
			
			if(insets != null) {
				maxWidth -= insets.left + insets.right;
			}
			else insets = GUI.NULL_INSETS;
			
			Grid grid = this.calculateGrid(maxWidth);
			
			int index = 0;
			int[] widths = new int[grid.columns];
			int[] heights = new int[grid.rows];
			
			// calculate column widths and row heights
			for(int row = 0; row < grid.rows; row++) {
				// The size check stops at the last view, so the final row may hold fewer views
				// than there are columns.
				for(int col = 0; col < grid.columns
				&& components.size() > index; index++, col++) {
					Component c = (Component)components.get(index);
					Dimension d = c.getPreferredSize();
					
					if(d.width > widths[col]) {
						widths[col] = d.width;
					}
					
					if(d.height > heights[row]) {
						heights[row] = d.height;
					}
				}
			}
			
			// layout components
			index = 0;
			int x = insets.left;
			int y = insets.top;
			
			for(int row = 0; row < grid.rows; row++) {
				x = insets.left;
				
				for(int col = 0; col < grid.columns
				&& components.size() > index; index++, col++) {
					Component c = (Component)components.get(index);
					
					c.setBounds(x, y, widths[col], heights[row]);
					x += widths[col] + GAP;
				}
				
				y += heights[row] + GAP;
			}
		}
		
		/**
		 * Phase one counts how many views fit on one row, each taking its preferred width plus
		 * GAP. Phase two starts from that count and lowers it until the widest view per column,
		 * with views wrapped row-major, sums to no more than the width. Example: width 100 and
		 * four views 30 wide: phase one stops at 3 columns (93), phase two accepts 3 columns at
		 * 93, and the grid is 2 rows by 3 columns.
		 */
		private Grid calculateGrid(int width) {
			// first calculate maximum column count
			int w = 0;
			int columns = 0;
			Iterator ii = components.iterator();
			Component c;
			
			while(ii.hasNext()) {
				c = (Component)ii.next();
				
				Dimension d = c.getPreferredSize();
				w += d.width + GAP;
				
				// The view that overflows is not counted, so columns holds how many whole views
				// fit.
				if(w > width) break;
				
				columns++;
			}
			
			// one row is enough
			if(w <= width) return new Grid(1, columns);
			
			// a single column is used even when one bean is wider than the panel
			if(columns == 0) columns = 1;
			
			// an iterative approach to find the maximum column count for
			// multiple rows
			boolean done = false;
			int rows = 0;
			int index = 0;
			
			while(!done) {
				index = 0;
				rows = 0;
				done = true;
				
				int[] widths = new int[columns];
				
				// calculate widths of columns and test against sum
				ii = components.iterator();
				
				while(ii.hasNext()) {
					c = (Component)ii.next();
					
					Dimension d = c.getPreferredSize();
					
					// Column widths here include GAP, matching the running total in phase one.
					if(d.width + GAP > widths[index]) {
						widths[index] = d.width + GAP;
					}
					
					index++;
					
					if(index == columns) {
						// A single column is accepted even when too wide, which guarantees that
						// the loop ends.
						if(columns > 1 && sumArray(widths) > width) {
							done = false;
							
							// Leaving early keeps index equal to columns, so the check below is
							// skipped and the column count is lowered.
							break;
						}
						else {
							index = 0;
							w = 0;
							rows++;
							continue;
						}
					}
				}
				
				// Checks the partly filled last row, or the state right after a full row was
				// completed and index was reset.
				if(index < columns) {
					if(columns > 1 && sumArray(widths) > width) {
						done = false;
					}
					else done = true;
				}
				
				if(!done) {
					columns--;
				}
			}
			
			// A partly filled last row is not counted inside the loop, so it is added here; a full
			// last row leaves index at 0.
			if(index > 0) {
				rows++;
			}
			
			return new Grid(rows, columns);
		}
		
		public void addLayoutComponent(String name, Component comp) {

		}
		
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}
		
		/**
		 * Reports the size the grid would need at the fixed 580-pixel budget. Widths and heights
		 * include GAP, so two rows of 20-pixel views report a height of 42 plus the insets.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			if(components == null || components.isEmpty())
				return new Dimension(0, 0);
			
			Insets insets = parent.getInsets();
			int maxWidth = PREFERRED_WIDTH;
			
			if(insets != null) {
				maxWidth -= insets.left + insets.right;
			}
			else insets = GUI.NULL_INSETS;
			
			Grid grid = this.calculateGrid(maxWidth);
			
			int index = 0;
			int[] widths = new int[grid.columns];
			int[] heights = new int[grid.rows];
			
			// calculate column widths and row heights
			for(int row = 0; row < grid.rows; row++) {
				for(int col = 0; col < grid.columns
				&& components.size() > index; index++, col++) {
					Component c = (Component)components.get(index);
					Dimension d = c.getPreferredSize();
					
					if(d.width + GAP > widths[col]) {
						widths[col] = d.width + GAP;
					}
					
					if(d.height + GAP > heights[row]) {
						heights[row] = d.height + GAP;
					}
				}
			}
			
			// Returns the total of all entries; an empty array gives 0.
			return new Dimension(sumArray(widths) + insets.left + insets.right,
					sumArray(heights) + insets.top + insets.bottom);
		}
		
		private int sumArray(int[] array) {
			int result = 0;
			
			for(int i = 0; i < array.length; i++) {
				result += array[i];
			}
			
			return result;
		}
		
		private void printArray(int[] array) {
			int result = 0;
			
			for(int i = 0; i < array.length; i++) {
				System.out.print(array[i] + " ");
				result += array[i];
			}
			
			System.out.println(" = " + result);
		}
		
		/**
		 * Holds the result of calculateGrid; the callers size their width and height arrays from
		 * it.
		 */
		class Grid {
			public int rows;
			public int columns;
			
			Grid(int rows, int columns) {
				this.rows = rows;
				this.columns = columns;
			}
		}
	}

	/**
	 * Reads the static field, so every BeanPanel reports the same rollover bean.
	 */
	public BeanView getRolloverBean() {
		return rolloverBean;
	}
	
	/**
	 * Writes the static field that getAllListenerSources reads, so the change applies to every
	 * instance.
	 */
	public void setRolloverBean(BeanView view) {
		rolloverBean = view;
	}
}
