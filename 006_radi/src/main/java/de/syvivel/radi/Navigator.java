/*
 * Shows the GUI's container tree in a non-modal dialog where each container is a toggle button on
 * a grid, its row being its depth, with connector lines drawn between parents and children.
 * Building a tree creates one Item per container in pre-order. It then sizes the tree bottom-up
 * (calculateWidth), places it top-down (calculatePosition) and re-centres parents over their
 * children (recalculatePosition), after which setupUI fills a NewLayout grid. Clicking an item
 * switches the GUI to that container, hovering marks it in the GUI, and F9 closes the dialog. The
 * GUI pushes its own changes back through selectContainer and setTopContainer, and the doAction
 * flag keeps those programmatic selections from being handled as user clicks.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

public class Navigator extends JDialog {
	// Static members
	private static final int CELL_HEIGHT = 34;
	/**
	 * Every layout column is CELL_WIDTH pixels wide and every row CELL_HEIGHT pixels high.
	 */
	private static final int CELL_WIDTH = 25;
	/**
	 * A packed dialog larger than these is clamped in setupUI, and the scroll bars take over.
	 */
	private static final int MAX_WIDTH = 760;
	private static final int MAX_HEIGHT = 560;
	
	// Members
	private GUI gui;
	/**
	 * All items in pre-order (a parent before its subtree), so index 0 is always the root item
	 * used by the layout and the line painting.
	 */
	private Vector items;
	/**
	 * Holds every item, so selecting one deselects the rest.
	 */
	private ButtonGroup group;
	private NavPanel navPanel;
	/**
	 * These three listeners are shared by every Item, which registers them in its constructor, so
	 * they must be assigned before any tree is built.
	 */
	private ActionListener selectContainerAction;
	private MouseListener mousey;
	private KeyListener f9Action;
	/**
	 * Cleared while selectContainer selects a button in code, so selectContainerAction ignores any
	 * action event raised meanwhile.
	 */
	private boolean doAction = true;
	/**
	 * Set on the first paint; until then setTopContainer always rebuilds, and setupUI neither
	 * hides the dialog nor raises the GUI.
	 */
	private boolean painted = false;
	
	private Navigator(final GUI gui, ContainerData top) {
		// Owned by the GUI and non-modal, so the GUI window stays usable while the navigator is
		// open.
		super(gui, "Navigator", false);
		this.gui = gui;
		
		// Add custom closing handler
		this.addWindowListener(new WindowAdapter() {
			// Closing from the window frame must also tell the GUI, the same as closing with F9.
			public void windowClosing(WindowEvent e) {
				Navigator.this.dispose();
				gui.navigatorClosed();
			}
		});
		
		selectContainerAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ignore events caused by programmatic selection
				// (see selectContainer)
				if(!doAction) return;
				
				Item item = (Item)e.getSource();
				
				// Empty containers are not opened; the GUI stays on its current container.
				if(item.container.isEmpty()) return;
				
				gui.setLastContainer();
				gui.changeContainer(item.container);
				markContainer(item);
				updateIcons();
				
				navPanel.repaint();
			}
		};
		
		f9Action = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// F9 closes the navigator; every other key is handed to the GUI window after
				// raising it, so the GUI's keyboard handling still works while a navigator button
				// has focus.
				if(e.getKeyCode() == KeyEvent.VK_F9) {
					Navigator.this.dispose();
					gui.navigatorClosed();
				}
				else {
					gui.toFront();
					gui.dispatchEvent(e);
				}
			}
		};
		
		mousey = new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				// Hovering highlights the item's container in the GUI; markContainer skips
				// containers that are not displayed.
				markContainer((Item)e.getSource());
			}
			
			public void mouseExited(MouseEvent e) {
				gui.unmarkContainer();
			}
		};
		
		// Runs last, after the shared listeners exist; it builds the items and shows the dialog.
		setTopContainer(gui, top);
	}
	
	/**
	 * Overrides the paint method to select the current container
	 * when the dialog is painted for the first time.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		// requestFocusInWindow needs a showing window, so the selection with focus waits for the
		// first paint instead of being made during construction.
		if(!painted) {
			painted = true;
			
			selectContainer(gui.currentContainer, true);
		}
	}
	
	/**
	 * Builds the navigator items for the given top container.
	 * Always returns true.
	 */
	public boolean setTopContainer(GUI gui, ContainerData top) {
		// A fresh group and item list replace the old ones; the old buttons go when setupUI clears
		// the content pane.
		group = new ButtonGroup();
		items = new Vector();
		Item b = new Item(this, top, null, 0);
		items.add(b);
		group.add(b);
		addContainers(top, b);
		setupUI(gui);
		// Selects without focus here; the first paint selects again with focus.
		selectContainer(gui.currentContainer, false);
		
		return true;
	}

	/**
	 * Returns true if the layout has been rebuilt, false if the
	 * layout hasn't changed and did not need to be rebuilt.
	 */
	public boolean setTopContainer(GUI gui, ContainerData top, ContainerData old) {
		// If new container tree topper is equal to the old one, simply
		// update the containers' icons (display/hide change) if necessary
		if(painted && hierarchyIsEqual(top, old)) {
			// Same tree shape: hierarchyIsEqual has already rebound the existing items to the new
			// container objects, so only the icons need refreshing.
			updateIcons();
			
			return false;
		}
		
		group = new ButtonGroup();
		items = new Vector();
		Item b = new Item(this, top, null, 0);
		items.add(b);
		group.add(b);
		addContainers(top, b);
		setupUI(gui);
		selectContainer(gui.currentContainer, false);
		
		return true;
	}
	
	/**
	 * Compares child counts and kinds recursively in child order; names are not compared. As a
	 * side effect, each old container reached is looked up by name among the items, and the item
	 * found is rebound to its counterpart in the new tree. On a true result the existing buttons
	 * therefore already point at the new tree. A mismatch returns at once, possibly after some
	 * items were rebound, and the caller then rebuilds.
	 */
	private boolean hierarchyIsEqual(ContainerData c1, ContainerData c2) {
		// No old container to compare with: treat as equal
		if(c2 == null) return true;
		
		Vector v1 = c1.getContainers();
		Vector v2 = c2.getContainers();
		
		if(v1.size() != v2.size()) return false;
		
		if(c1.getKind() != c2.getKind()) return false;
		
		Item b = findItem(c2);
		
		if(b != null) b.setContainer(c1);
		
		for(int i = 0; i < v1.size(); i++) {
			ContainerData cd1 = (ContainerData)v1.get(i);
			ContainerData cd2 = (ContainerData)v2.get(i);
			
			if(cd1.getKind() != cd2.getKind()) return false;
			
			if(!hierarchyIsEqual(cd1, cd2)) return false;
		}
		
		return true;
	}
	
	/**
	 * Linear search by name; with duplicate names the first item in pre-order wins, and null is
	 * returned when nothing matches.
	 */
	private Item findItem(ContainerData cont) {
		Iterator ii = items.iterator();
		
		while(ii.hasNext()) {
			Item b = (Item)ii.next();
			
			if(b.container.getName().equals(cont.getName()))
				return b;
		}
		
		return null;
	}
	
	/**
	 * Only displayed containers are marked in the GUI; hovering a hidden one does nothing.
	 */
	final void markContainer(Item item) {
		ContainerData c = item.container;
		
		if(c.isDisplayed()) {
			gui.markContainer(c);
		}
	}
	
	/**
	 * Selects the first item whose container equals the given one; if none matches, the current
	 * selection stays.
	 */
	public void selectContainer(ContainerData container, boolean requestFocus) {
		doAction = false;
		Item b;
		
		Iterator ii = items.iterator();
		
		while(ii.hasNext()) {
			b = (Item)ii.next();
			
			if(!b.container.equals(container)) continue;
			
			b.setSelected(true);
			
			if(requestFocus) b.requestFocusInWindow();
			
			break;
		}
		
		doAction = true;
		// Icons are refreshed even when no item matched.
		updateIcons();
	}
	
	/**
	 * Recurses depth-first, so items end up in pre-order; each child's row is its parent's row
	 * plus one, giving the root row 0.
	 */
	private void addContainers(ContainerData cont, Item parent) {
		Iterator ii = cont.getContainers().iterator();
		ContainerData child;
		Item b;
		
		while(ii.hasNext()) {
			child = (ContainerData)ii.next();
			b = new Item(this, child, parent, parent.row + 1);
			items.add(b);
			group.add(b);
			parent.addChild(b);	
			addContainers(child, b);
		}
	}
	
	/**
	 * Construction already builds, sizes and shows the dialog.
	 */
	public static Navigator showNavigator(GUI gui, ContainerData top) {
		return new Navigator(gui, top);
	}
	
	/**
	 * Lays the items on a grid of top.width columns by (deepest row + 1) rows, sizes the dialog
	 * within MAX_WIDTH by MAX_HEIGHT and places it beside the GUI window.
	 */
	private void setupUI(GUI gui) {
		int gridHeight = 0;
		
		Iterator ii = items.iterator();
		Item b;
		
		while(ii.hasNext()) {
			b = (Item)ii.next();
			
			if(b.row > gridHeight) gridHeight = b.row;
		}
		
		// Rows count from 0, so a root with grandchildren has deepest row 2 and gets 3 rows.
		gridHeight++;
		
		Item top = (Item)items.get(0);
		// Order matters: positions need final widths, and re-centring needs the first positions.
		calculateWidth(top);
		calculatePosition(top);
		recalculatePosition(top);
		
		// On a rebuild the dialog is hidden while its content is replaced.
		if(painted) setVisible(false);
		
		getContentPane().removeAll();
		
		int[] x = new int[top.width];
		int[] y = new int[gridHeight];
		
		for(int i = 0; i < x.length; i++) {
			x[i] = CELL_WIDTH;
		}
		
		for(int i = 0; i < y.length; i++) {
			y[i] = CELL_HEIGHT;
		}
		
		NewLayout nl = new NewLayout(x, y);
		
		navPanel = new NavPanel(this, nl);
		
		ii = items.iterator();
		
		while(ii.hasNext()) {
			b = (Item)ii.next();
			
			// An item with move set is anchored at column - 1 with values 2 and 1, covering its
			// own column and the one to its left so it sits over a gap between children. For
			// example, children at columns 0 and 1 give a parent at column 1 with move set, placed
			// from column 0.
			if(b.move)
				navPanel.add(b, NLConstraint.rcwh
						(b.row, b.column - 1, 2, 1, ""));
			else
				navPanel.add(b, NLConstraint.rc
						(b.row, b.column, ""));
		}
		
		// Scroll bars start disabled so pack sizes the dialog to the whole grid; they are enabled
		// only afterwards, for when the size gets clamped.
		JScrollPane sp = new JScrollPane(navPanel, 
				JScrollPane.VERTICAL_SCROLLBAR_NEVER, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		getContentPane().add(sp);
		getContentPane().validate();
		pack();
		
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// When only one side is clamped, 24 pixels are added to the other for the scroll bar that
		// then appears; for example, a packed 900 by 300 dialog becomes 760 by 324.
		if(getWidth() > MAX_WIDTH) {
			if(getHeight() > MAX_HEIGHT)
				setSize(MAX_WIDTH, MAX_HEIGHT);
			else {
				setSize(MAX_WIDTH, getHeight() + 24);
			}
		}
		else if(getHeight() > MAX_HEIGHT) {
			setSize(getWidth() + 24, MAX_HEIGHT);
		}
		
		// Try to show Navigator at a location that doesn't overlap GUI window
		Rectangle bounds = GUI.getScreenBounds();
		// Prefers the spot just right of the GUI window and top-aligned with it if the dialog fits
		// 10 pixels inside the screen's right edge; otherwise it is pushed against that limit, 24
		// pixels below the GUI's top.
		int optix = gui.getLocation().x + gui.getWidth();
		int maxx = bounds.x + bounds.width - 10 - this.getWidth();
		int locx = maxx;
		int locy = gui.getLocation().y + 24;
		
		if(optix < maxx) {
			locx = optix;
			locy = gui.getLocation().y;
		}
		
		setLocation(locx, locy);
		setVisible(true);
		
		if(painted) gui.toFront();
	}
	
	/**
	 * Recomputes every icon from its container's kind, displayed state and FTP flag; items do not
	 * follow their containers by themselves.
	 */
	private void updateIcons() {
		Iterator ii = items.iterator();
		
		while(ii.hasNext()) {
			Item item = (Item)ii.next();
			item.setIcon(item.container.kind);
		}
	}
	
	/**
	 * Prints each item's grid position and reports any two items that landed on the same column
	 * and row, found by keying a map on Point.
	 */
	private void dumpItems() {
		HashMap map = new HashMap();
		Item b;
		Object old;
		
		Iterator ii = items.iterator();
		
		while(ii.hasNext()) {
			b = (Item)ii.next();
			System.out.println(b.container.getName() + ": row=" + b.row + " col=" +
					b.column + " width=" + b.width);
			old = map.put(new Point(b.column, b.row), b);
			
			if(old != null)
				System.out.println("! row=" + b.row + " col=" + b.column + 
						" for both " + b.container.getName() + " and " + 
						((Item)old).container.getName());
		}
	}
	
	/**
	 * Only a leaf that is its parent's first child triggers work: parent.setWidth sets that
	 * parent's width to its child count, and updateWidth then re-sums widths up through every
	 * ancestor. Deeper subtrees re-sum their ancestors when their own first leaf reports, so after
	 * the walk each width is the sum of its children's widths, and 1 for a leaf. Example: a parent
	 * with one leaf and one three-leaf child ends with width 1 + 3 = 4.
	 */
	private void calculateWidth(Item item) {
		if(item.getChildCount() == 0) {
			if(item.parent != null)
				if(item.parent.getChildIndex(item) == 0) item.parent.setWidth();
			
			return;
		}
		
		Item b;
		
		Iterator ii = item.children.iterator();
		
		while(ii.hasNext()) {
			b = (Item)ii.next();
			calculateWidth(b);
		}
	}
	
	/**
	 * Assigns columns top-down: the root sits at width / 2, a first child at the left edge of its
	 * parent's span plus half its own width, and each later child just right of its left sibling's
	 * span. Example: a root of width 4 gets column 2, and its children of widths 1 and 3 get 2 - 2
	 * + 0 = 0 and 0 + 0 + 1 + 1 = 2.
	 */
	private void calculatePosition(Item item) {
		if(item.parent == null) {
			item.column = item.width / 2;
		}
		else {
			int index = item.parent.getChildIndex(item);
			
			if(index == 0) {
				item.column = item.parent.column - item.parent.width / 2 + item.width / 2;
			}
			else {
				Item left = (Item)item.parent.children.get(index - 1);
				item.column = left.column + left.width / 2 + left.width % 2 + item.width / 2;
			}
		}
		
		Item b;
		
		Iterator ii = item.children.iterator();
		
		while(ii.hasNext()) {
			b = (Item)ii.next();
			calculatePosition(b);
		}
	}
	
	/**
	 * A leaf that is its parent's first child calls parent.setPosition, which re-centres that
	 * parent over its outer children and then calls the same on its own parent; the chain stops at
	 * the root or at an ancestor with one child, which only copies that child's column.
	 */
	private void recalculatePosition(Item item) {
		if(item.getChildCount() == 0) {
			if(item.parent != null) {
				if(item.parent.getChildIndex(item) == 0) item.parent.setPosition();
			}
			
			return;
		}
		
		Item b;
		
		Iterator ii = item.children.iterator();
		
		while(ii.hasNext()) {
			b = (Item)ii.next();
			recalculatePosition(b);
		}
	}
	
	/**
	 * Grid panel holding the items; it draws the connector lines over them after normal painting,
	 * and its empty border leaves 16 pixels below the last row.
	 */
	static class NavPanel extends JPanel {
		final Navigator navigator;
		
		NavPanel(Navigator navigator, LayoutManager layout) {
			super(layout);
			
			this.navigator = navigator;
			
			setBorder(BorderFactory.createEmptyBorder(0, 4, 16, 4));
		}
		
		/**
		 * Overrides paint method to paint connector tree lines.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			
			paintLines(g);
		}
		
		private void paintLines(Graphics g) {
			// Lines use a darker shade of the panel background, starting from the root item at
			// index 0 of items.
			g.setColor(getBackground().darker());
			Item top = (Item)navigator.items.get(0);
			paintLines(g, top);
		}
		
		/**
		 * For each parent it draws a stub down from its bottom centre, a bar at y + 6 spanning the
		 * outermost child centres, and a drop from y + 7 to each child's top, then repeats for
		 * each child; leaves draw nothing.
		 */
		private void paintLines(Graphics g, Item parent) {
			if(parent.getChildCount() == 0) {
				return;
			}
			
			Rectangle bounds = parent.getBounds();
			int x = bounds.x + bounds.width / 2;
			int y = bounds.y + bounds.height - 2;
			int starty = bounds.y + bounds.height;
			
			// Unselected items paint no border unless hovered (see Item.paintComponent), so the
			// line reaches 2 pixels further into the button.
			if(!parent.isSelected()) starty -= 2;
			
			int left = Integer.MAX_VALUE;
			int right = Integer.MIN_VALUE;
			
			Item b;
			
			Iterator ii = parent.children.iterator();
			
			while(ii.hasNext()) {
				b = (Item)ii.next();
				bounds = b.getBounds();
				int bx = bounds.x + bounds.width / 2;
				int by = bounds.y;
				
				if(!b.isSelected()) by += 2;
				
				// A single child's drop is placed straight under the parent, even when their
				// centres differ by a move offset.
				if(parent.getChildCount() == 1) bx = x;
				
				g.drawLine(bx, y + 7, bx, by - 1);
				
				if(bx < left) left = bx;
				if(bx > right) right = bx;
				
				paintLines(g, b);
			}
			
			g.drawLine(x, starty, x, y + 5);
			g.drawLine(left, y + 6, right, y + 6);
		}
	}
	
	/**
	 * Toggle button for one container, also holding its grid placement. row is the depth, column
	 * the centre column, width the number of columns its subtree spans, and move whether it is
	 * laid out from column - 1.
	 */
	public static class Item extends JToggleButton {
		final Navigator navigator;
		
		/**
		 * Chosen in paintComponent from the selection and rollover state; the red border marks a
		 * hovered container that is not displayed.
		 */
		private final Border selectedBorder;
		private final Border rolloverSelectedBorder;
		private final Border rolloverBorder;
		private final Border notDisplayedBorder;
		
		private Item parent;
		private ContainerData container;
		private Vector children;
		private int column;
		private int row;
		private int width;
		private boolean move;
		
		Item(Navigator navigator, ContainerData cont, Item parent, int depth) {
			this.navigator = navigator;
			
			selectedBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.BLACK),
					BorderFactory.createLineBorder(Color.WHITE));
			rolloverSelectedBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.BLACK),
					BorderFactory.createLineBorder(Color.ORANGE));
			rolloverBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.ORANGE),
					BorderFactory.createEmptyBorder(1, 1, 1, 1));
			notDisplayedBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.RED),
					BorderFactory.createEmptyBorder(1, 1, 1, 1));
			
			children = new Vector();
			container = cont;
			this.parent = parent;
			row = depth;
			width = 1;
			// Needs container set first, since setIcon(int) reads its displayed and FTP state.
			setIcon(cont.kind);
			setText("");
			
			// Named containers get an underlined HTML tool tip; anonymous ones show theirs as
			// plain text.
			if(cont.isAnonymous()) {
				setToolTipText(cont.getToolTipText());
			}
			else {
				setToolTipText(new StringBuffer("<html><u>")
						.append(cont.getToolTipText()).append("</u>").toString());
			}
			setFocusPainted(false);
			setMargin(new Insets(0, 0, 0, 0));
			setRolloverEnabled(true);
			addActionListener(navigator.selectContainerAction);
			addMouseListener(navigator.mousey);
			addKeyListener(navigator.f9Action);
			
			// Starting border only; paintComponent replaces it on each paint.
			setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.BLACK),
					BorderFactory.createLineBorder(Color.WHITE)));
		}
		
		void addChild(Item b) {
			children.add(b);
		}
		
		int getChildCount() {
			return children.size();
		}
		
		int getChildIndex(Item child) {
			return children.indexOf(child);
		}
		
		Vector getChildren() {
			return children;
		}
		
		/**
		 * Maps the kind to an icon name, using the variant ending in dis when the container is not
		 * displayed; six kinds also have an ftp variant, chosen when hasFTP is true. A kind not
		 * listed keeps the current icon.
		 */
		private void setIcon(int kind) {
			if(container.isDisplayed()) {
				switch(kind) {
					case 21:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jpanelftp"));
						else
							setIcon(Utilities.getRadiGIFIcon("jpanel"));
						
						break;
					case 26:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jinternalpaletteftp"));
						else
							setIcon(Utilities.getRadiGIFIcon("jinternalpalette"));
						
						break;
					case 25:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jinternalframeftp"));
						else
							setIcon(Utilities.getRadiGIFIcon("jinternalframe"));
						
						break;
					case 24:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jdesktoppaneftp"));
						else
							setIcon(Utilities.getRadiGIFIcon("jdesktoppane"));
						
						break;
					case 23:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jlayeredpaneftp"));
						else
							setIcon(Utilities.getRadiGIFIcon("jlayeredpane"));
						
						break;
					case 22:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("folderpanelftp"));
						else
							setIcon(Utilities.getRadiGIFIcon("folderpanel"));
						
						break;
					case 28:
						setIcon(Utilities.getRadiGIFIcon("cardpanel"));
						break;
					case 29:
						setIcon(Utilities.getRadiGIFIcon("jtabbed"));
						break;
					case 32:
						setIcon(Utilities.getRadiGIFIcon("jtoolbar"));
						break;
					case 35:
						setIcon(Utilities.getRadiGIFIcon("jmenubar"));
						break;
					case 30:
						setIcon(Utilities.getRadiGIFIcon("jscrollpane"));
						break;
					case 31:
						setIcon(Utilities.getRadiGIFIcon("jsplit"));
						break;
				}
			}
			else {
				switch(kind) {
					case 21:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jpanelftpdis"));
						else
							setIcon(Utilities.getRadiGIFIcon("jpaneldis"));
						
						break;
					case 26:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jinternalpaletteftpdis"));
						else
							setIcon(Utilities.getRadiGIFIcon("jinternalpalettedis"));
						
						break;
					case 25:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jinternalframeftpdis"));
						else
							setIcon(Utilities.getRadiGIFIcon("jinternalframedis"));
						
						break;
					case 24:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jdesktoppaneftpdis"));
						else
							setIcon(Utilities.getRadiGIFIcon("jdesktoppanedis"));
						
						break;
					case 23:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("jlayeredpaneftpdis"));
						else
							setIcon(Utilities.getRadiGIFIcon("jlayeredpanedis"));
						
						break;
					case 22:
						if(container.hasFTP())
							setIcon(Utilities.getRadiGIFIcon("folderpanelftpdis"));
						else
							setIcon(Utilities.getRadiGIFIcon("folderpaneldis"));
						
						break;
					case 28:
						setIcon(Utilities.getRadiGIFIcon("cardpaneldis"));
						break;
					case 29:
						setIcon(Utilities.getRadiGIFIcon("jtabbeddis"));
						break;
					case 32:
						setIcon(Utilities.getRadiGIFIcon("jtoolbardis"));
						break;
					case 35:
						setIcon(Utilities.getRadiGIFIcon("jmenubardis"));
						break;
					case 30:
						setIcon(Utilities.getRadiGIFIcon("jscrollpanedis"));
						break;
					case 31:
						setIcon(Utilities.getRadiGIFIcon("jsplitdis"));
						break;
				}
			}
		}
		
		public String toString() {
			return container.getName();
		}
		
		public ContainerData getContainer() {
			return container;
		}
		
		/**
		 * Starts the width from the child count. It takes move from a single child or sets it for
		 * an even count, while an odd count above one leaves move as it was; every ancestor then
		 * re-sums its width.
		 */
		public void setWidth() {
			width = getChildCount();
			
			if(getChildCount() == 1)
				move = ((Item)children.get(0)).move;
			else if(getChildCount() > 0 && getChildCount() % 2 == 0)
				move = true;
			
			if(parent != null) parent.updateWidth();
		}
		
		/**
		 * The width becomes the sum of the children's widths, at least 1, with the same move rule
		 * as setWidth, and the change is passed up to the root.
		 */
		public void updateWidth() {
			width = 0;
			
			Item b;
			
			Iterator ii = children.iterator();
			
			while(ii.hasNext()) {
				b = (Item)ii.next();
				width += b.width;
			}
			
			if(getChildCount() == 1)
				move = ((Item)children.get(0)).move;
			else if(getChildCount() > 0 && getChildCount() % 2 == 0)
				move = true;
			
			if(width == 0) width = 1;
			
			if(parent != null) parent.updateWidth();
		}
		
		/**
		 * Centres this item between its first and last child, rounding up: children at 0 and 1
		 * give 0 + 1 / 2 = 0, bumped to 1 because the right side is farther. move is then set
		 * because the left distance 1 exceeds 0, while children at 0 and 2 give column 1 with move
		 * cleared. A single child's column and move are copied.
		 */
		public void setPosition() {
			if(getChildCount() > 1) {
				Item left = (Item)children.get(0);
				Item right = (Item)children.get(children.size() - 1);
				
				if((column - left.column) != (right.column - column)) {
					column = left.column + (right.column - left.column) / 2;
					
					if((right.column - column) > (column - left.column))
						column++;
				}
				
				if((column - left.column) > (right.column - column))
					move = true;
				else
					move = false;
				
				// An only-child parent shares this item's move flag; its own setPosition below
				// also copies the column.
				if(parent != null && parent.getChildCount() == 1)
					parent.move = move;
	
				if(parent != null) parent.setPosition();
			}
			else if(getChildCount() == 1) {
				move = ((Item)children.get(0)).move;
				column = ((Item)children.get(0)).column;
			}
		}
		
		/**
		 * Replaces the container shown by this item and
		 * updates the tool tip.
		 */
		public void setContainer(ContainerData cont) {
			// Lets hierarchyIsEqual reuse this button for the matching container of a new tree;
			// the icon is left for updateIcons.
			container = cont;
			
			if(cont.isAnonymous()) {
				setToolTipText(cont.getToolTipText());
			}
			else {
				setToolTipText(new StringBuffer("<html><u>")
					.append(cont.getToolTipText()).append("</u>").toString());
			}
		}
		
		/**
		 * Picks the border and fill from the button model on each paint. Selected items always
		 * show a border, lined orange when hovered; unselected ones show one only while hovered,
		 * red if their container is not displayed. Only the selected item has its content area
		 * filled.
		 */
		public void paintComponent(Graphics g) {
			if(getModel().isSelected()) {
				setBorderPainted(true);
				
				if(getModel().isRollover()) {
					setBorder(rolloverSelectedBorder);
				}
				else
					setBorder(selectedBorder);
			}
			else {
				if(getModel().isRollover()) {
					setBorderPainted(true);
					
					if(container.isDisplayed())
						setBorder(rolloverBorder);
					else
						setBorder(notDisplayedBorder);
				}
				else
					setBorderPainted(false);
			}
			
			setContentAreaFilled(isSelected());
			
			super.paintComponent(g);
		}
	}
}
