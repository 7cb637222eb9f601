/*
 * Models a JLayeredPane in the editor, where children are placed by explicit bounds instead of
 * grid cells. Each child's layer and its position inside that layer are mirrored in its
 * ComponentData and re-read by updatePositions after any reordering. The pane used is the editor's
 * shared panel while this container is the one opened, and otherwise its own Swing component;
 * fillContainer and setNewLayout rebuild the pane from the stored components, sorted by their
 * position data. An optional content panel sits at layer -1, position 0, and is kept at the pane's
 * full size by this object acting as ComponentListener. save writes a marker int, the component
 * count, each component and then the focus policy or 0, and the loading constructor reads the same
 * sequence back.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;

/**
 * Represents a JLayeredPane
 */
public class LayeredPaneContainer extends ContainerData
implements ComponentListener {
	
	static int count = 1;

	protected static final Rectangle NULL_RECT = new Rectangle();
	
	/**
	 * Layer value of the content panel. Being below JLayeredPane.DEFAULT_LAYER (0), it paints
	 * beneath every other child.
	 */
	public static final Integer CONTENT_LAYER = new Integer(-1);

	// ########## Constructors ##########
	
	/**
	 * Creates a JLayeredPane
	 * 
	 * @param lc the parent
	 * @param gui
	 */
	LayeredPaneContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	/**
	 * Loads a layeredPane
	 * 
	 * @param in
	 * @param lc the parent
	 * @param gui
	 * @throws IOException
	 */
	LayeredPaneContainer(DataInputStream in, ComponentData lc, GUI gui) throws IOException {
		super(lc, gui);
		// The kind comes from the parent component, not from the stream.
		kind = lc.getKind();
		
		// This first int is the marker that save writes (-1). It is read only to advance the
		// stream, and the next read overwrites it.
		int size = in.readInt();

		size = in.readInt();
		theComponents = new Vector(size);

		for(int i = 0; i < size; i++) {
			// Each ComponentData reads its own record with this container as parent, so the read
			// order must match the write order in save.
			ComponentData cd = new ComponentData(in, this, gui);
			
			// components without an instance are skipped
			if(cd.getInstance() != null) {
				theComponents.add(cd);
				// The stored bounds are copied onto the Swing component because a layered pane has
				// no layout manager to place it.
				cd.getComponent().setBounds(cd.getBounds());
			}
		}
		
		fillContainer();
		
		// The int after the components is 0 when no focus policy was saved; any larger value is
		// handed to the policy's reading constructor.
		size = in.readInt();
		
		if(size > 0) {
			focusTraversalPolicy = new RadiFocusTraversalPolicy(in, size); 
		}
	}

	/**
	 * Copy constructor
	 * 
	 * @param gui
	 * @param components the components to copy
	 * @param lc the parent
	 * @param linkedRows
	 * @param linkedColumns
	 * @param xgrid
	 * @param ygrid
	 * @param xweight
	 * @param yweight
	 * @param xusage
	 * @param yusage
	 * @param sizeMode
	 * @param pseudoBorderSize
	 * @param kind
	 * @param policy
	 * @param copyFlag
	 */
	public LayeredPaneContainer(GUI gui,
								Vector components,
								ComponentData lc,
								HashMap linkedRows,
								HashMap linkedColumns,
								int[] xgrid, int[] ygrid,
								int[] xweight, int[] yweight,
								int[] xusage, int[] yusage,
								int sizeMode,
								Dimension pseudoBorderSize,
								int kind,
								RadiFocusTraversalPolicy policy,
								int copyFlag) {
		super(gui,
			  components,
			  lc,
			  linkedRows, linkedColumns,
			  xgrid, ygrid,
			  xweight, yweight,
			  xusage, yusage,
			  sizeMode,
			  pseudoBorderSize,
			  kind,
			  policy,
			  copyFlag);
	}

	// ==========================================================================
	// ############################ public methods ##############################
	// ==========================================================================

	public ContainerData copy(ComponentData lc, int copyFlag) {
		// Hands this container's current fields to the copy constructor, passing copyFlag through
		// to ContainerData unchanged.
		return new LayeredPaneContainer(gui,
										theComponents,
										lc,
										linkedRows, linkedColumns,
										xgrid, ygrid,
										xweight, yweight,
										xusage, yusage,
										sizeMode,
										pseudoBorderSize,
										kind,
										focusTraversalPolicy,
										copyFlag);
	}

	/**
	 * Save this LayeredPane
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void save(DataOutputStream out) throws IOException {
		// Matches the marker int that the loading constructor reads and discards.
		out.writeInt(-1);
		out.writeInt(theComponents.size());

		Iterator ii = theComponents.iterator();

		while(ii.hasNext()) ((ComponentData)ii.next()).save(out);
		
		// A plain 0 makes the loader's size check skip building a policy.
		if(focusTraversalPolicy == null) {
			out.writeInt(0);
		}
		else {
			focusTraversalPolicy.save(out);
		}
	}
	
	/**
	 * Children are placed by explicit bounds only; isPasteOK uses the same test on pasted
	 * components to reject nested null-layout containers.
	 */
	public boolean hasNullLayout() {
		return true;
	}

	/**
	 * Adds a new component at its preferred size near p, records its layer and position, and then
	 * resyncs the stored positions of all children. p is changed in place by the clamping below.
	 */
	public void addLayoutComponent(ComponentData lc, Point p) {
		JLayeredPane lp = getLayeredPane();
		
		theComponents.add(lc);
		lc.setParentContainer(this);
		lc.setLayoutCell(new CellData(-1, -1, gui));
		Component c = lc.getComponent();
		Dimension csize = c.getPreferredSize();
		
		Dimension size = lp.getSize();
		
		// Keeps at least half the component inside the pane. For example, with a pane 400 wide, a
		// component 100 wide and p.x 380: 380 + 50 > 400, so p.x becomes 350. A component more
		// than twice the pane's width would get a negative x and is clamped to 0.
		if(p.x + csize.width / 2 > size.width) {
			p.x = size.width - csize.width / 2;
			
			if(p.x < 0) p.x = 0;
		}
		
		if(p.y + csize.height / 2 > size.height) {
			p.y = size.height - csize.height / 2;
			
			if(p.y < 0) p.y = 0;
		}
		
		c.setBounds(p.x, p.y, csize.width, csize.height);
		
		lc.setPositionData();

		// Internal frames and palettes go to PALETTE_LAYER, which getSelectedFrame searches; the
		// layer is also stored in lc so a rebuild puts them back there.
		if(lc.isInternalFrame() || lc.isInternalPalette()) {
			lp.add(c, lp.PALETTE_LAYER);
			
			lc.setLayer(lp.PALETTE_LAYER);
		}
		else {
			lp.add(c, lp.DEFAULT_LAYER);
			// moveToFront gives position 0 in its layer, so the newest component is drawn above
			// earlier DEFAULT_LAYER components.
			lp.moveToFront(c);
		}

		lc.setBounds();
		// Inserting at the front shifts every sibling's position, so all stored positions are
		// re-read.
		updatePositions();
		
		if(lc.hasPopup()) gui.updatePopup(lc, this);
	}
	
	/**
	 * Same as the other variant, but on a given pane and without clamping. The size is the larger
	 * of the preferred and current sizes in each dimension: preferred 80x20 and current 120x10
	 * give 120x20. Properties are updated before the sizes are read.
	 */
	public void addLayoutComponent(ComponentData lc, Point p, JLayeredPane lp) {
		theComponents.add(lc);
		lc.setParentContainer(this);
		lc.setLayoutCell(new CellData(-1, -1, gui));
		lc.updateProperties();
		Component c = lc.getComponent();
		Dimension d1 = c.getPreferredSize();
		Dimension d2 = c.getSize();
		
		c.setBounds(p.x, p.y, Math.max(d1.width, d2.width), Math.max(d1.height, d2.height));
		
		lc.setPositionData();
		
		if(lc.isInternalFrame() || lc.isInternalPalette()) {
			lp.add(c, lp.PALETTE_LAYER);
			
			lc.setLayer(lp.PALETTE_LAYER);
		}
		else {
			lp.add(c, lp.DEFAULT_LAYER);
			lp.moveToFront(c);
		}

		lc.setBounds();
		updatePositions();
		
		if(lc.hasPopup()) gui.updatePopup(lc, this);
	}
	
	/**
	 * Adds lc at the layer and position it already carries. Bounds are left untouched and stored
	 * positions are not resynced.
	 */
	public void addLayoutComponent(ComponentData lc, JLayeredPane lp) {
		theComponents.add(lc);
		lc.setParentContainer(this);
		lc.setLayoutCell(new CellData(-1, -1, gui));
		lp.add(lc.getComponent(), lc.getLayer(), lc.getPosition());
		if(lc.hasPopup()) gui.updatePopup(lc, this);
	}

	public void addLayoutComponent(ComponentData lc) {
		JLayeredPane lp = getLayeredPane();
		theComponents.add(lc);
		lc.setLayoutCell(new CellData(-1, -1, gui));
		lc.setParentContainer(this);
		lp.add(lc.getComponent(), lc.getLayer(), lc.getPosition());
		if(lc.hasPopup()) gui.updatePopup(lc, this);
	}

	public void moveToFront(ComponentData lc) {
		JLayeredPane lp = getLayeredPane();
		
		lp.moveToFront(lc.getComponent());
		updatePositions();
	}
	
	public void moveToBack(ComponentData lc) {
		JLayeredPane lp = getLayeredPane();
		
		lp.moveToBack(lc.getComponent());
		updatePositions();
	}
	
	/**
	 * Moves lc by direction inside its layer: position 2 with direction -1 becomes 1. A target
	 * below 0 or not below getComponentCount() is ignored without notifying the editor or the undo
	 * manager.
	 */
	public void changePosition(ComponentData lc, int direction) {
		int newPosition = lc.getPosition() + direction;
		
		if(newPosition < 0 || newPosition >= getComponentCount()) return;
		
		JLayeredPane lp = getLayeredPane();
		lp.setPosition(lc.getComponent(), newPosition);
		
		updatePositions();
		gui.gridChanged(true);
		gui.undoManager.positionChanged();
	}
	
	/**
	 * Stores each component's current position in the
	 * layered pane.
	 */
	private void updatePositions() {
		JLayeredPane lp = getLayeredPane();
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			lc.setPosition(lp.getPosition(lc.getComponent()));
		}
	}
	
	private JLayeredPane getLayeredPane() {
		// While opened, the children live in the editor's shared panel rather than in this
		// container's own component.
		if(isOpened()) return gui.thePanel;
		
		return (JLayeredPane)getContainer();
	}
	
	/**
	 * @return <code>true</code> if this container is currently opened in RADI
	 */
	private boolean isOpened() {
		return this.equals(gui.currentContainer);
	}
	
	public JInternalFrame getSelectedFrame() {
		JLayeredPane lp = getLayeredPane();
		// Only PALETTE_LAYER is searched, because the add methods place internal frames there. The
		// first selected frame found is returned, or null if none is selected.
		Component[] iframes = lp.getComponentsInLayer(lp.PALETTE_LAYER);
		
		if(iframes == null || iframes.length == 0) {
			return null;
		}
		
		for(int i = 0; i < iframes.length; i++) {
			if(iframes[i] instanceof JInternalFrame) {
				if(((JInternalFrame)iframes[i]).isSelected()) {
					return (JInternalFrame)iframes[i];
				}
			}
		}
		
		return null;
	}

	
	/**
	 * Closes the gap left in the removed component's layer: siblings after it move up by one, so
	 * positions 0, 1, 2 with 1 removed become 0, 1. The contains guard makes removing an absent
	 * component a no-op.
	 */
	public void removeLayoutComponent(ComponentData remove) {
		if(!theComponents.contains(remove)) return;
		
		super.removeLayoutComponent(remove);
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			if(lc.getLayer().equals(remove.getLayer())) {
				if(lc.getPosition() > remove.getPosition()) {
					// decrement position
					lc.setPosition(lc.getPosition() - 1);
				}
			}
		}
	}
	
	/**
	 * Same gap-closing as the one-argument variant; the flag only goes to the superclass.
	 */
	public void removeLayoutComponent(ComponentData remove, boolean b) {
		if(!theComponents.contains(remove)) return;
		
		super.removeLayoutComponent(remove, b);
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			if(lc.getLayer().equals(remove.getLayer())) {
				if(lc.getPosition() > remove.getPosition()) {
					// decrement position
					lc.setPosition(lc.getPosition() - 1);
				}
			}
		}
	}

	public void setPosition(ComponentData lc, Point p) {
		// Only the location changes; the current width and height are kept.
		Rectangle bounds = lc.getComponent().getBounds();
		bounds.x = p.x;
		bounds.y = p.y;
		
		lc.setBounds(bounds);
	}
	
	/**
	 * Prints the positions of the components in this
	 * container.
	 * 
	 * @param lp may be null
	 * @param title
	 */
	public void printPositions(JLayeredPane lp, String title) {
		// Debug output listing the pane's actual children first and then the stored list, both
		// queried against the same pane, so the two orders can be compared.
		if(lp == null) lp = getLayeredPane();
		
		System.out.println("\n" + this + " : " + title);
		
		System.out.println("- - physical components:");
		
		Component[] cs = lp.getComponents();
		
		for(int i = 0; i < cs.length; i++) {
			System.out.println(
				"  " +
				cs[i].getName() + ", " +
				"bounds=" + GUI.p(cs[i].getBounds()) + ", " +
				"layer=" + lp.getLayer(cs[i]) + ", " +
				"position=" + lp.getPosition(cs[i]));
		}
		
		System.out.println("- - stored components:");
		
		for(int i = 0; i < theComponents.size(); i++) {
			Component c =
				((ComponentData)theComponents.get(i)).getComponent();
			
			System.out.println(
					"  " +
					c.getName() + ", " +
					"bounds=" + GUI.p(c.getBounds()) + ", " +
					"layer=" + lp.getLayer(c) + ", " +
					"position=" + lp.getPosition(c));
		}
	}
	

	/**
	 * Hit test on the shared panel. Among visible components whose bounds contain p, the highest
	 * layer wins, and within one layer the lowest position wins, since position 0 is frontmost.
	 * For example, two hits on layer 0 at positions 2 and 0 yield position 0, while a hit on a
	 * higher layer beats both. Returns null on no hit.
	 */
	public ComponentData findComponentData(Point p) {
		JLayeredPane lp = gui.thePanel;
		ComponentData lc;
		ComponentData frontMost = null;
		Component c;
		int layer = Integer.MIN_VALUE;
		int position = Integer.MAX_VALUE;

		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			c = lc.getComponent();
			
			if(c.isVisible() && c.getBounds().contains(p)) {
				if(lp.getLayer(c) > layer) {
					layer = lp.getLayer(c);
					position = lp.getPosition(c);
					
					frontMost = lc;
				}
				else if(lp.getLayer(c) == layer) {
					if(lp.getPosition(c) < position) {
						position = lp.getPosition(c);
						
						frontMost = lc;
					}
				}
			}
		}
		
		return frontMost;
	}
	
	public ComponentData findSpanComponent(int row, int col) {
		// for GridLayout and BorderLayout components only
		return null;
	}
	
	public boolean hasContentPanel() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Only a panel counts here, whereas getContentPanel accepts any component at
			// CONTENT_LAYER.
			if(lc.isPanel()) {
				if(lc.getLayer().equals(CONTENT_LAYER)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public ContainerData getContentPanel() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.getLayer().equals(CONTENT_LAYER)) {
				return lc.getLayoutContainer();
			}
		}
		
		return null;
	}
	
	public static boolean isContentPanel(ComponentData lc) {
		// Null-safe, unlike the other layer comparisons in this class.
		if(lc.getLayer() != null) {
			if(lc.getLayer().equals(CONTENT_LAYER)) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isComponentMoveable(ComponentData move) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Only the first panel found at CONTENT_LAYER is pinned; every other component, and
			// everything when no such panel exists, is moveable.
			if(lc.isPanel()) {
				if(lc.getLayer().equals(CONTENT_LAYER)) {
					return !lc.equals(move);
				}
			}
		}
		
		return true;
	}
	
	public void addContentPanel(ComponentData lc) {
		// On a desktop pane the panel is made non-opaque.
		if(isDesktopPane()) lc.changeProperty("opaque", boolean.class, "false");

		JLayeredPane lp = (JLayeredPane)getContainer();
		
		// Uses this container's own pane even while it is opened, unlike the no-argument variant.
		addLayoutComponent(lc, ComponentData.NULL_POINT, lp);
		
		Component c = lc.getComponent();
		Dimension d = c.getPreferredSize();
		// Overrides the size set by addLayoutComponent with the preferred size at the origin.
		// Layer and position are then set on both the pane and lc, so a later rebuild restores
		// them.
		c.setBounds(0, 0, d.width, d.height);
		lp.setLayer(c, CONTENT_LAYER.intValue());
		lc.setLayer(CONTENT_LAYER);
		lp.setPosition(c, 0);
		lc.setPosition(0);
	}
	
	/**
	 * Creates an empty, non-opaque panel at CONTENT_LAYER and
	 * position 0, and sets its bounds to the size of the
	 * layered pane.
	 */
	public void addContentPanel() {
		ComponentData lc = new ComponentData(
				this,
				ComponentFactory.createComponent(ComponentFactory.PANEL_KIND),
				21,
				gui,
				ComponentData.NULL_POINT);
		
		lc.changeProperty("opaque", boolean.class, "false");

		JLayeredPane lp = getLayeredPane();
		
		lc.setLayoutCell(new CellData(-1, -1, gui));
		
		Component c = lc.getComponent();
		Dimension d = lp.getSize();
		// Bounds start at the pane's current size; componentResized keeps them matching
		// afterwards.
		c.setBounds(0, 0, d.width, d.height);
		lp.setLayer(c, CONTENT_LAYER.intValue());
		lc.setLayer(CONTENT_LAYER);
		lp.setPosition(c, 0);
		lc.setPosition(0);
		
		gui.gridChanged(true);
		gui.undoManager.addContentPanel();
	}

	/**
	 * Removes the ContentPanel, if any
	 *
	 */
	public void removeContentPanel() {
		ContainerData cd = getContentPanel();

		if(cd == null) {
			return;
		}
		
		// The selection is stored and the cell deselected before removal, so nothing stays
		// selected inside the removed panel.
		gui.storeSelection();
		gui.deselectCell();
		removeLayoutComponent(cd.getLayoutComponent());
		gui.gridChanged(true);
		gui.undoManager.removeContentPanel();
	}
	
	/**
	 * Returns the first applicable rejection message, or null when every component may be pasted
	 * here.
	 */
	public String isPasteOK(Vector components) {
		if(componentsContainMenu(components)) {
			return "Menu not accepted by " + getHumanName() + ".";
		}
		
		if(componentsContainMenuItem(components)) {
			return "MenuItem not accepted by " + getHumanName() + ".";
		}
		
		if(componentsContainMenuSeparator(components)) {
			return "PopupMenu.Separator not accepted by " + getHumanName() + ".";
		}
		
		if(componentsContainLayeredPane(components)) {
			return "LayeredPane not accepted by " + getHumanName() +
					".";
		}
		
		if(componentsContainTextPane(components)) {
			return "You can paste a TextPane only to a ScrollPane.";
		}
		
		if(componentsContainEditorPane(components)) {
			return "You can paste an EditorPane only to a ScrollPane.";
		}
		
		if(componentsContainDesktopPane(components)) {
			return "DesktopPane not accepted by " + getHumanName() + ".";
		}

		// Internal frames are rejected only when isLayeredPane() holds for this container.
		if(isLayeredPane() && componentsContainInternalFrame(components)) {
			return "InternalFrame not accepted by LayeredPane.";
		}

		if(componentsContainTextPane(components)) {
			return "You can paste a TextPane only to a ScrollPane.";
		}

		if(componentsContainEditorPane(components)) {
			return "You can paste an EditorPane only to a ScrollPane.";
		}
		
		if(componentsContainMover(components)) {
			return
				"For a Mover to have any effect, you must paste it\n" +
				"to a Toolbar or Panel inside a LayeredPane.";
		}
		
		if(componentsContainToolBarSeparator(components)) {
			return "You can paste a ToolBar.Separator only to a ToolBar.";
		}

		if(componentsContainSpacer(components)) {
			return "You can paste a Spacer only to a ToolBar.";
		}

		Iterator ii = components.iterator();
		ComponentData lc;
        
        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            
            // a nullLayoutContainer may not be pasted to
            // any container that has null layout
            if(lc.hasNullLayout()) {
                return
                    lc.getShortClassName() + " not accepted by " +
                    getHumanName() + ".";
            }
        }

		return null;
	}
	
	/**
	 * Returns a message for the menu, separator and mover kinds listed; any other kind yields null
	 * and is allowed.
	 */
	public String isAddOK(int kind) {
		if(kind == ComponentFactory.MENU_KIND) {
			return "JMenu only to a JMenuBar or to another JMenu.";
		}
		
		if(kind == ComponentFactory.MENU_CHECK_KIND) {
			return "JCheckBoxMenuItem only to a JMenu.";
		}
		
		if(kind == ComponentFactory.MENU_ITEM_KIND) {
			return "JMenuItem only to a JMenuBar.";
		}
		
		if(kind == ComponentFactory.MENU_RADIO_KIND) {
			return "JRadioButtonMenuItem only to a JMenu.";
		}
		
		if(kind == ComponentFactory.MENU_SEPARATOR_KIND) {
			return "JPopupMenu.Separator only to a JMenu.";
		}
		
		if(kind == ComponentFactory.TOOLBAR_SEPARATOR_KIND) {
			return "JToolBar.Separator only to a JToolBar.";
		}
		
		if(kind == ComponentFactory.MOVER_KIND) {
			return "Mover only to a toolbar or panel inside a LayeredPane.";
		}
		
		return null;
	}
	
	/**
	 * Adds all components to this container, each one placed
	 * 10 pixels further down and right than the previous one
	 */
	public boolean pasteComponents(
						Vector v,
						HashSet changedURLs,
						CellData firstCell,
						LayoutData srcLayout,
						LayoutData destLayout) {
		
		// Pasted components cascade: the first lands at (10,10), the next at (20,20), and so on.
		int location = 10;
		
		JLayeredPane lp = getLayeredPane();
		
		Iterator ii = v.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			// Each component is checked, reparented and given a new name before it is added, and
			// only then notified through pasted.
			lc.checkBeforePaste(srcLayout, destLayout, this);
			lc.setParentContainer(this);
			lc.createNewName(this);
			addLayoutComponent(lc, new Point(location, location), lp);
			
			lc.pasted(changedURLs, srcLayout, destLayout, true);
			
			if(lc.hasPopup()) {
				ContainerData popup = lc.getPopupContainer();
				popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
			}
			
			location += 10;
		}
		
		// When opened, the shared panel is rebuilt by setNewLayout; otherwise this container's own
		// pane is rebuilt by fillContainer.
		if(isOpened()) setNewLayout();
		else fillContainer();

		updateProperties();
		
		return true;
	}
	
	public void fillContainer() {
		JLayeredPane lp = (JLayeredPane)getComponent();
		
		// Every LayeredPaneContainer listener is removed from the shared panel so it stops
		// resizing a content panel through it. This pane gets this listener only if it has no
		// listeners at all.
		if(getContentPanel() != null) {
			// If set, remove ComponentListeners from
			// GUI's thePanel
			ComponentListener[] listeners = gui.thePanel.getComponentListeners();

			if(listeners.length > 0) {
				for(int i = 0; i < listeners.length; i++) {
					if(listeners[i] instanceof LayeredPaneContainer) {
						gui.thePanel.removeComponentListener(listeners[i]);
					}
				}
			}
			
			// Add this container as ComponentListener, but
			// only once
			if(lp.getComponentListeners().length == 0) {
				lp.addComponentListener(this);
			}
		}
		
		// The pane is emptied and refilled in sorted order, and hidden components are made
		// invisible before they are added.
		lp.removeAll();

		ComponentData[] sorted = sortComponents();
		
		for(int i = 0; i < sorted.length; i++) {
			if(sorted[i].isComponentHidden()) sorted[i].getComponent().setVisible(false);
			lp.add(sorted[i].getComponent(), sorted[i].getLayer(), sorted[i].getPosition());
			if(adjustBounds(sorted[i])) {
				sorted[i].setBounds();
			}
		}
		
		if(getContentPanel() != null) {
			Dimension size = lp.getSize();
			
			// A width of 0 means the pane has no size yet, and stretching the content panel would
			// collapse it to 0x0.
			if(size.width > 0) {
				getContentPanel().getContainer().setBounds(0, 0, size.width, size.height);
			}
		}
	}

	/**
	 * Sets the <tt>visible</tt> property back to <tt>true</tt>
	 * for all hidden components.
	 * 
	 * @param createUndo creates an undo entry if true
	 */
	public void showHiddenComponents(boolean createUndo) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isComponentHidden()) lc.showComponent();
		}
		
		if(createUndo) {
			gui.undoManager.showHidden();
			gui.gridChanged(true);
		}
	}
	
	/**
	 * Bounds only ever grow toward the preferred size: bounds 50x30 with preferred 80x20 become
	 * 80x30. The method returns true only then, so callers persist the change through setBounds().
	 * The content panel is exempt because it follows the pane's size.
	 */
	public static boolean adjustBounds(ComponentData lc) {
		if(isContentPanel(lc)) return false;
		
		if(!lc.isPropertiesUpdated()) lc.updateProperties();
		
		Component c = lc.getComponent();
		
		Rectangle bounds = c.getBounds();
		Dimension size = c.getPreferredSize();
		
		if(size.width > bounds.width || size.height > bounds.height) {
			bounds.width = Math.max(bounds.width, size.width);
			bounds.height = Math.max(bounds.height, size.height);
			
			c.setBounds(bounds);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Uses the same half-inside rule as addLayoutComponent but without clamping to 0. It does
	 * nothing while GUI.painted is false and changes only the Swing bounds, not lc.
	 */
	public boolean adjustLocation(ComponentData lc) {
		if(isContentPanel(lc)) return false;
		
		if(!GUI.painted) return false;
		
		Component c = lc.getComponent();
		Rectangle bounds = c.getBounds();
		JLayeredPane lp = getLayeredPane();
		Dimension size = lp.getSize();
		boolean changed = false;

		if(bounds.x + bounds.width / 2 > size.width) {
			bounds.x = size.width - bounds.width / 2;
			changed = true;
		}

		if(bounds.y + bounds.height / 2 > size.height) {
			bounds.y = size.height - bounds.height / 2;
			changed = true;
		}
		
		if(changed) {
			c.setBounds(bounds);
			
			return true;
		}
		
		return false;
	}

	/**
	 * Sets every non-content component to exactly its preferred size, shrinking or growing it
	 * while keeping its location. One undo entry is made, and only if something changed.
	 */
	public void resetComponentBounds() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		boolean changed = false;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(isContentPanel(lc)) continue;
			
			Component c = lc.getComponent();
			
			Rectangle bounds = c.getBounds();
			Dimension size = c.getPreferredSize();
			
			if(bounds.width == size.width && bounds.height == size.height) continue;
			
			changed = true;
			
			bounds.width = size.width;
			bounds.height = size.height;
			lc.setBounds(bounds);
		}
		
		if(changed) {
			gui.undoManager.boundsReset();
			gui.gridChanged(true);
		}
	}
	
	public void resetComponentBounds(ComponentData lc) {
		if(isContentPanel(lc)) return;
		
		Component c = lc.getComponent();
		
		Rectangle bounds = c.getBounds();
		Dimension size = c.getPreferredSize();
		
		if(bounds.width == size.width && bounds.height == size.height) return;
		
		bounds.width = size.width;
		bounds.height = size.height;
		lc.setBounds(bounds);
		
		gui.undoManager.boundsReset();
		gui.gridChanged(true);
	}
	
	/**
	 * Components are ordered by their position data through a TreeMap. Keys must be distinct,
	 * because a duplicate key keeps only the last component put.
	 */
	private ComponentData[] sortComponents() {
		TreeMap map = new TreeMap();
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			map.put(lc.getPositionData(), lc);
		}
		
		ComponentData[] sorted = new ComponentData[map.size()];
		int index = 0;
		ii = map.values().iterator();
		
		while(ii.hasNext()) {
			sorted[index++] = (ComponentData)ii.next();
		}
		
		return sorted;
	}
	
	// ==========================================================================
	// ####################### public NewLayout methods #########################
	// ==========================================================================
	
	public NewLayout getNewLayout() {
		return null;
	}
	
	/**
	 * Builds the children into the shared panel after activate(). Removing every
	 * LayeredPaneContainer listener, this one included, before adding this one means the panel
	 * never holds it twice. Unlike fillContainer, the panel is not emptied here.
	 */
	public void setNewLayout(NewLayout ignore) {
		activate();
		
		if(getContentPanel() != null) {
			// If set, remove ComponentListeners from
			// GUI's thePanel
			ComponentListener[] listeners = gui.thePanel.getComponentListeners();

			if(listeners.length > 0) {
				for(int i = 0; i < listeners.length; i++) {
					if(listeners[i] instanceof LayeredPaneContainer) {
						gui.thePanel.removeComponentListener(listeners[i]);
					}
				}
			}
			
			// Add this container as ComponentListener
			gui.thePanel.addComponentListener(this);
		}
		
		ComponentData[] sorted = sortComponents();
		
		for(int i = 0; i < sorted.length; i++) {
			if(sorted[i].isComponentHidden()) sorted[i].getComponent().setVisible(false);
			
			gui.thePanel.add(sorted[i].getComponent(), sorted[i].getLayer(), sorted[i].getPosition());
			if(adjustBounds(sorted[i])) {
				sorted[i].setBounds();
			}
		}
		
		if(getContentPanel() != null) {
			Dimension size = gui.thePanel.getSize();
			
			if(size.width > 0) {
				getContentPanel().getContainer().setBounds(0, 0, size.width, size.height);
			}
		}
	}
	
	public void updateXAbs() {
		
	}

	public void updateYAbs() {
		
	}

	public void updateProperties() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			// Each child's properties are refreshed before its bounds are grown, so the preferred
			// size read by adjustBounds follows them.
			lc.updateProperties();
			if(adjustBounds(lc)) {
				lc.setBounds();
			}
		}
	}
	
	public int getWidth() {
		// While opened, the shared panel's size is the visible size; otherwise the layout
		// component's is used.
		if(isOpened()) {
			return gui.thePanel.getWidth();
		}
		
		return layoutComponent.getWidth();
	}
	
	public int getHeight() {
		if(isOpened()) {
			return gui.thePanel.getHeight();
		}
		
		return layoutComponent.getHeight();
	}
	
	public void hideComponent(ComponentData lc) {
		lc.hideComponent();
		gui.undoManager.componentHidden();
		gui.gridChanged(true);
	}
	
	/**
	 * @return <tt>true</tt> if at least one component in
	 * this container has property visible = false
	 */
	public boolean isComponentsHidden() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isComponentHidden()) return true;
		}
		
		return false;
	}

	/**
	 * Resizes the content panel, if set,
	 * when the LayeredPane is resized
	 *
	 */
	public void componentResized(ComponentEvent e) {
		// Ignored while the pane isn't showing or no content panel exists.
		if(!e.getComponent().isShowing()) return;
		if(getContentPanel() == null) return;

		Container parent = getContentPanel().getContainer().getParent();

		// If the resized component is no longer the content panel's parent, this listener is stale
		// and unregisters itself.
		if(!e.getComponent().equals(parent)) {
			e.getComponent().removeComponentListener(this);
			return;
		}

		Dimension size = e.getComponent().getSize();
		Rectangle b = getContentPanel().getContainer().getBounds();

		// The content panel follows the pane's size and keeps its location: a pane grown from
		// 400x300 to 500x300 widens it to 500. It is set through the layout component, and the
		// pane is then validated.
		if(size.width != b.width || size.height != b.height) {
			b.width = size.width;
			b.height = size.height;

			getContentPanel().getLayoutComponent().setBounds(b);
			e.getComponent().validate();
		}
	}
	
	/**
	 * Only resizing matters; the other events are ignored.
	 */
	public void componentHidden(ComponentEvent e) {}
	public void componentMoved(ComponentEvent e) {}
	public void componentShown(ComponentEvent e) {}
}
