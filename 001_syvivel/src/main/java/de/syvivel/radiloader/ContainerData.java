package de.syvivel.radiloader;

import de.syvivel.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToolBar;

class ContainerData {
	// Vector Of ComponentData
	protected Vector theComponents;
	protected NewLayout theLayout;
	protected ComponentData layoutComponent;
	protected RadiFocusTraversalPolicy focusTraversalPolicy;

	protected HashMap linkedRows;
	protected HashMap linkedColumns;
	
	int[] xgrid;

	int[] ygrid;

	int[] xweight;

	int[] yweight;

	int[] xusage;

	int[] yusage;

	int[] xabs;

	int[] yabs;

	protected int kind;

	ContainerData(){
		super();
	}

	/**
	 * Constructor.<p>
	 * 
	 * @param inputStream input
	 * @param theLayoutComponent layout component if not null, otherwise a new panel is created
	 * @param parent the object this container belongs to
	 * @param loader the loader
	 */
	ContainerData(DataInputStream inputStream, ComponentData theLayoutComponent, 
			Object parent, RadiLoader loader) throws IOException {
		
		super();
		
		// True when the layout panel is built here from the stream. This later decides where the
		// focus policy and any menu or tool bars go.
		boolean createNewPanel = false;
		
		// set layout component or create a new one
		if(theLayoutComponent != null) {
			this.layoutComponent = theLayoutComponent;
		}
		else {
			createNewPanel = true;
			
			// The flag chooses a RadiPanel or a plain JPanel. The properties and name read below
			// appear in the stream only in this branch.
			if(inputStream.readBoolean()) {
				layoutComponent = new ComponentData(new RadiPanel(),
						21, parent, loader);
			}
			else {
				layoutComponent = new ComponentData(new JPanel(),
						21, parent, loader);
			}

			// set a reference to this container
			layoutComponent.setLayoutContainer(this);
			layoutComponent.loadChangedProperties(inputStream);
			getContainer().setName(inputStream.readUTF());
		}
		
		// reused for the various counts read below
		int i;

		kind = layoutComponent.getKind();

		// A value of -1 means the stream has no grid section at all. All grid, weight, usage and
		// link fields then stay null, and the reads below skip straight to the component count.
		i = inputStream.readInt(); // xgrid.length;

		if (i > -1) {
			xgrid = new int[i];

			for (int j = 0; j < xgrid.length; j++) {
				xgrid[j] = inputStream.readInt();
			}

			i = inputStream.readInt(); // ygrid.length;
			ygrid = new int[i];

			for (int j = 0; j < ygrid.length; j++) {
				ygrid[j] = inputStream.readInt();
			}

			// grid weight, may be empty
			i = inputStream.readInt(); // xweight.length;
			xweight = new int[i];
			// Usage runs parallel to weight and is read as interleaved weight/usage pairs, so both
			// arrays always have the same length.
			xusage = new int[xweight.length];

			for (int j = 0; j < xweight.length; j++) {
				xweight[j] = inputStream.readInt();
				xusage[j] = inputStream.readInt();
			}

			i = inputStream.readInt(); // yweight.length;
			yweight = new int[i];
			yusage = new int[yweight.length];

			for (int j = 0; j < yweight.length; j++) {
				yweight[j] = inputStream.readInt();
				yusage[j] = inputStream.readInt();
			}

			// grid links
			i = inputStream.readInt();

			// A count of 0 leaves the map null, and setLinksAndWeight then skips it.
			if (i > 0) {
				linkedRows = new HashMap();

				for (int j = 0; j < i; j++) {
					linkedRows.put(new Integer(inputStream.readInt()),
							new Integer(inputStream.readInt()));
				}
			}

			// still grid links
			i = inputStream.readInt();

			if (i > 0) {
				linkedColumns = new HashMap();

				for (int j = 0; j < i; j++) {
					linkedColumns.put(new Integer(inputStream.readInt()),
							new Integer(inputStream.readInt()));
				}
			}
		}

		i = inputStream.readInt();
		// Each ComponentData reads its own part of the stream, with this as its container.
		theComponents = new Vector(i);

		for (int j = 0; j < i; j++) {
			ComponentData compData = new ComponentData(inputStream, this,
					parent, loader);

			// add to this Vector
			theComponents.add(compData);
		}

		if (hasGrid()) {
			defineNewLayout(new NewLayout(xgrid, ygrid));
		} else {
			// no grid: add the components using the current layout
			fillContainer();
		}

		// Create or customize JPanel if it's the only component
		// of a JFrame, JInternalFrame, JDialog or JApplet
		if (createNewPanel && parent instanceof JPanel) {
			// Only a JPanel parent gets this customisation. Window parents are handled in
			// checkMenuBarAndToolBar instead.
			createPanel(parent);
		}

		// must be called after the Components are added
		if (isTabbedPane()) {
			Utilities.loadTabData(inputStream, layoutComponent);
		}
		else if(isCardPanel()) {
			String cardComponentName = inputStream.readUTF();
			
			// An empty name means no card is selected explicitly.
			if(!cardComponentName.equals("")) {
				((CardPanelContainer)this).selectCard(cardComponentName);
			}
		}

		// focus traversal order
		i = inputStream.readInt();

		if (i > 0) {
			focusTraversalPolicy = new RadiFocusTraversalPolicy(inputStream, i);
			focusTraversalPolicy.updateFTPComponents(this);

			// Frame and Dialog lock CycleRoot already
			Container cont = getContainer();
			
			// A newly created panel is not the cycle root. The window becomes the root later, in
			// checkMenuBarAndToolBar(Container).
			if(!createNewPanel) {
				cont.setFocusCycleRoot(true);
				cont.setFocusTraversalPolicy(focusTraversalPolicy);				
			}
		}
		
		// card panel controller
		i = inputStream.readInt();

		// A value of -1 means there is no controller. Otherwise the definition is read even when
		// this is not a card panel, so the stream stays aligned for whatever is read next.
		if(i > -1) {
			// construct new CardControllerDefinition
			CardControllerDefinition controllerDefinition = 
				new CardControllerDefinition(inputStream, i);
			
			if(isCardPanel())
				// set in card panel (but don't activate yet)
				((CardPanelContainer)this).setControllerDefinition(
						controllerDefinition);
		}
				
		// This runs last because both overloads read focusTraversalPolicy and the finished grid,
		// and they may move components out of theComponents.
		if (createNewPanel) {
			if (parent instanceof JFrame || parent instanceof JDialog
					|| parent instanceof JApplet) {
				// refers to the frame, dialog or applet itself
				checkMenuBarAndToolBar((Container) parent);
			}
		} else if (this.isInternalFrame() || this.isInternalPalette()) {
			// refers to the layout pane of a JInternalFrame
			checkMenuBarAndToolBar();
		}
	}

	/**
	 * Adds the layout panel to the content pane of the specified window and
	 * moves a menu bar at the top and a tool bar at the top or at the left/right
	 * edge of the layout into the window.<p>
	 *
	 * The grid of the layout is adjusted accordingly.
	 *
	 * @param parent frame, internal frame, dialog or applet
	 */
	private void checkMenuBarAndToolBar(Container parent) {
		Container cont = null;
		JRootPane rootPane = null;
		ComponentData menuBar = null;
		ComponentData toolBar = null;
		int orientation = -1;
		// The right-edge test below compares against this index, so the grid arrays must have been
		// read.
		int lastColumn = xgrid.length - 1;

		if (parent instanceof JFrame) {
			cont = ((JFrame) parent).getContentPane();
			rootPane = ((JFrame) parent).getRootPane();
		} else if (parent instanceof JInternalFrame) {
			cont = ((JInternalFrame)parent).getContentPane();
			rootPane = ((JInternalFrame)parent).getRootPane();
		}
		else if (parent instanceof JDialog) {
			cont = ((JDialog)parent).getContentPane();
			rootPane = ((JDialog)parent).getRootPane();
		}
		else if (parent instanceof JApplet) {
			cont = ((JApplet)parent).getContentPane();
			rootPane = ((JApplet)parent).getRootPane();
		}

		// see if there's a menu bar at the top of the layout
		for (ComponentData comp : (Vector<ComponentData>)theComponents) {
			// don't return immediately - another component may share row 0
			if (comp.isMenuBar() && comp.getRow() == 0) {
				// A menu bar qualifies only if nothing else shares row 0. The loop continues past
				// it, and any other row-0 component, before or after it, leaves menuBar null.
				menuBar = comp;
				continue;
			}

			// any other component in row 0 disqualifies the menu bar
			if (comp.getRow() == 0) {
				menuBar = null;
				break;
			}
		}

		// see if there's a tool bar at the top or left of the layout
		if (menuBar == null) {
			for (ComponentData comp : (Vector<ComponentData>)theComponents) {
				if (comp.isToolBar()) {
					orientation = ((JToolBar)comp.getComponent()).getOrientation();

					// The first tool bar in vector order wins. It must be in the first row below
					// any menu bar, at column 0, or at the last column if it is vertical.
					if (comp.getRow() == 0
							&& (comp.getColumn() == 0 || (comp.getColumn() == lastColumn && orientation == JToolBar.VERTICAL))) {
						// candidate only, may still be rejected below
						toolBar = comp;
						break;
					}
				}
			}
		} else {
			// we already have a menu bar - see if there's a tool bar
			for (ComponentData comp : (Vector<ComponentData>)theComponents) {
				if (comp.isToolBar()) {
					orientation = ((JToolBar)comp.getComponent()).getOrientation();

					if (comp.getRow() == 1
							&& (comp.getColumn() == 0 || (comp.getColumn() == lastColumn && orientation == JToolBar.VERTICAL))) {
						// candidate only, may still be rejected below
						toolBar = comp;
						break;
					}
				}
			}
		}

		if (toolBar != null) {
			// Re-read so the orientation belongs to the chosen tool bar, not just the last one
			// examined.
			orientation = ((JToolBar)toolBar.getComponent()).getOrientation();

			// Sanity test:
			if (orientation == JToolBar.HORIZONTAL) {
				for (ComponentData comp : (Vector<ComponentData>)theComponents) {
					if (!comp.equals(toolBar)) {
						// don't allow a tool bar with other components in the
						// same row
						if (comp.getRow() == toolBar.getRow()) {
							toolBar = null;
							break;
						}
					}
				}
			}
			else {
				// A vertical tool bar may share its column only with the menu bar, which stays in
				// row 0 above it.
				for (ComponentData comp : (Vector<ComponentData>)theComponents) {
					if (!comp.equals(toolBar) && !comp.equals(menuBar)) {
						// don't allow a tool bar with other components in the
						// same column
						if (comp.getColumn() == toolBar.getColumn()) {
							toolBar = null;
							break;
						}
					}
				}
			}
		}
		
		// The default button is searched depth-first through nested layout containers and is set
		// whether or not any bar is moved. For parent types other than the four handled above,
		// rootPane stays null and this step is skipped.
		ComponentData button = findDefaultButton(this);

		if(button != null && rootPane != null) {
			rootPane.setDefaultButton((JButton)button.getComponent());
		}

		if (menuBar == null && toolBar == null) {
			// With no bars, the layout panel goes into the content pane unchanged under the pane's
			// current layout, and the grid is left intact.
			cont.add(getContainer());

			if(focusTraversalPolicy != null) {
				parent.setFocusCycleRoot(true);
				parent.setFocusTraversalPolicy(focusTraversalPolicy);
			}

			return;
		}

		if (menuBar != null) {
			// The bar leaves both theComponents and the layout panel before it is handed to the
			// window, so the grid shift below no longer sees it.
			removeLayoutComponent(menuBar);
			JMenuBar bar = (JMenuBar)menuBar.getComponent();
			
			if (parent instanceof JFrame) {
				((JFrame)parent).setJMenuBar(bar);
			}
			else if (parent instanceof JInternalFrame) {
				((JInternalFrame)parent).setJMenuBar(bar);
			}
			else if (parent instanceof JDialog) {
				((JDialog)parent).setJMenuBar(bar);
			}
			else if (parent instanceof JApplet) {
				((JApplet)parent).setJMenuBar(bar);
			}
		}
		
		if(focusTraversalPolicy != null) {
			parent.setFocusCycleRoot(true);				
			parent.setFocusTraversalPolicy(focusTraversalPolicy);
		}

		if (toolBar != null) {
			removeLayoutComponent(toolBar);

			// The tool bar is made floatable unless the stream set the floatable property
			// explicitly.
			if (!toolBar.floatablePropertySet) {
				((JToolBar)toolBar.getComponent()).setFloatable(true);
			}
			
			// The content pane switches to BorderLayout, and the layout panel takes CENTER next to
			// the tool bar.
			cont.setLayout(new BorderLayout());
			JToolBar tb = (JToolBar)toolBar.getComponent();

			if (tb.getOrientation() == JToolBar.HORIZONTAL) {
				cont.add(tb, BorderLayout.NORTH);
			} else {
				if (toolBar.getColumn() == 0) {
					cont.add(tb, BorderLayout.WEST);
				} else {
					cont.add(tb, BorderLayout.EAST);
				}
			}
			
			cont.add(getContainer(), BorderLayout.CENTER);				
		} 
		else {// only menu bar
			cont.add(getContainer());
		}

		// Rows and columns to cut from the grid. Menu bar plus horizontal tool bar gives rowOffset
		// 2. Menu bar plus vertical tool bar gives rowOffset 1 and colOffset 1. A horizontal tool
		// bar alone gives rowOffset 1, and a vertical one alone gives colOffset 1.
		int rowOffset = 0;
		int colOffset = 0;

		if (menuBar != null) {
			rowOffset = 1;

			if (toolBar != null && orientation == JToolBar.HORIZONTAL) {
				rowOffset = 2;
			} else if (toolBar != null) {
				colOffset = 1;
			}
		} else if (toolBar != null) {
			if (orientation == JToolBar.HORIZONTAL) {
				rowOffset = 1;
			} else {
				colOffset = 1;
			}
		}

		if (colOffset > 0) {
			if (toolBar.getColumn() == 0) {
				// adjust the Map linkedColumns
				if (linkedColumns != null) {
					int oldX;
					int newX;
					int oldY;
					int newY;
					HashMap map = new HashMap();

					for (Iterator it = linkedColumns.keySet().iterator(); it
							.hasNext();) {
						oldX = ((Integer)it.next()).intValue();
						oldY = ((Integer)linkedColumns.get(new Integer(oldX)))
								.intValue();

						// A link touching a removed column is dropped, and the others shift down.
						// With colOffset 1, the link 1->3 becomes 0->2, while 0->2 disappears.
						if (oldX >= colOffset && oldY >= colOffset) {
							newX = oldX - colOffset;
							newY = oldY - colOffset;
							map.put(new Integer(newX), new Integer(newY));
						}
					}

					linkedColumns = map;
				}

				// adjust the grid
				int[] newGrid = new int[xgrid.length - colOffset];
				int i = 0;

				for (int j = colOffset; j < xgrid.length; j++) {
					newGrid[i++] = xgrid[j];
				}

				xgrid = newGrid;

				// adjust grid weight
				if (xweight != null) {
					newGrid = new int[xweight.length - colOffset];
					i = 0;

					for (int j = colOffset; j < xweight.length; j++) {
						newGrid[i++] = xweight[j];
					}

					xweight = newGrid;
				}

				// adjust grid usage
				if (xusage != null) {
					newGrid = new int[xusage.length - colOffset];
					i = 0;

					for (int j = colOffset; j < xusage.length; j++) {
						newGrid[i++] = xusage[j];
					}

					xusage = newGrid;
				}

				// adjust grids of all components
				for (ComponentData comp : (Vector<ComponentData>)theComponents) {
					comp.setColumn(comp.getColumn() - colOffset);
				}
			} else {
				// numcolumns remains, as does the other component's positions

				// adjust the grid
				int[] newGrid = new int[xgrid.length - colOffset];
				System.arraycopy(xgrid, 0, newGrid, 0, newGrid.length);
				xgrid = newGrid;
			}
		}

		if (rowOffset > 0) {
			if (linkedRows != null) {
				int oldX;
				int newX;
				int oldY;
				int newY;
				HashMap map = new HashMap();

				for (Iterator it = linkedRows.keySet().iterator(); it.hasNext();) {
					oldX = ((Integer)it.next()).intValue();
					oldY = ((Integer)linkedRows.get(new Integer(oldX)))
							.intValue();

					if (oldX >= rowOffset && oldY >= rowOffset) {
						newX = oldX - rowOffset;
						newY = oldY - rowOffset;
						map.put(new Integer(newX), new Integer(newY));
					}
				}

				linkedRows = map;
			}

			// adjust the grid
			int[] newGrid = new int[ygrid.length - rowOffset];
			int i = 0;

			for (int j = rowOffset; j < ygrid.length; j++) {
				newGrid[i++] = ygrid[j];
			}

			ygrid = newGrid;

			// adjust grid weight
			if (yweight != null) {
				newGrid = new int[yweight.length - rowOffset];
				i = 0;

				for (int j = rowOffset; j < yweight.length; j++) {
					newGrid[i++] = yweight[j];
				}

				yweight = newGrid;
			}

			// adjust grid usage
			if (yusage != null) {
				newGrid = new int[yusage.length - rowOffset];
				i = 0;

				for (int j = rowOffset; j < yusage.length; j++) {
					newGrid[i++] = yusage[j];
				}

				yusage = newGrid;
			}

			// adjust grids of all components
			for (ComponentData comp : (Vector<ComponentData>)theComponents) {
				// No remaining component can land on a negative row. The menu bar must be alone in
				// row 0, and a horizontal tool bar must be alone in its row; both were already
				// removed from theComponents.
				comp.setRow(comp.getRow() - rowOffset);
			}
		}

		// The layout is rebuilt from the trimmed grid, links and weights are applied again, and
		// the layout panel is refilled.
		defineNewLayout(new NewLayout(xgrid, ygrid));
	}

	/**
	 * This method checks for a menu bar or tool bar in the layout of a
	 * JInternalFrame / JInternalPalette and moves it into the frame.<br>
	 *
	 * Additionally, if such a bar is found, the containerData must
	 * own them no longer.
	 */
	void checkMenuBarAndToolBar() {
		// Here the layout component is the internal frame itself, so getContainer() must be a
		// JInternalFrame.
		JInternalFrame parent = (JInternalFrame)getContainer();
		Container cont = parent.getContentPane();
		ComponentData menuBar = null;
		ComponentData toolBar = null;
		Object bar = null;
		int orientation = -1;
		int lastColumn = xgrid.length - 1;

		// see if there's a menu bar at the top of the layout
		for (ComponentData comp : (Vector<ComponentData>)theComponents) {
			// don't return immediately - another component may share row 0
			if (comp.isMenuBar() && comp.getRow() == 0) {
				menuBar = comp;
				continue;
			}

			// any other component in row 0 disqualifies the menu bar
			if (comp.getRow() == 0) {
				menuBar = null;
				break;
			}
		}

		// see if there's a tool bar at the top or left of the layout
		if (menuBar == null) {
			for (ComponentData comp : (Vector<ComponentData>)theComponents) {
				if (comp.isToolBar()) {
					orientation = ((JToolBar)comp.getComponent()).getOrientation();

					if (comp.getRow() == 0
							&& (comp.getColumn() == 0 || (comp.getColumn() == lastColumn && orientation == JToolBar.VERTICAL))) {
						// candidate only, may still be rejected below
						toolBar = comp;
						break;
					}
				}
			}
		} else {
			// we already have a menu bar - see if there's a tool bar
			for (ComponentData comp : (Vector<ComponentData>)theComponents) {
				if (comp.isToolBar()) {
					orientation = ((JToolBar)comp.getComponent()).getOrientation();

					if (comp.getRow() == 1
							&& (comp.getColumn() == 0 || (comp.getColumn() == lastColumn && orientation == JToolBar.VERTICAL))) {
						// candidate only, may still be rejected below
						toolBar = comp;
						break;
					}
				}
			}
		}

		if (toolBar != null) {
			// Sanity test:
			orientation = ((JToolBar)toolBar.getComponent()).getOrientation();

			if (orientation == JToolBar.HORIZONTAL) {
				for (ComponentData comp : (Vector<ComponentData>)theComponents) {
					if (!comp.equals(toolBar)) {
						// don't allow a tool bar with other components in the
						// same row
						if (comp.getRow() == toolBar.getRow()) {
							toolBar = null;
							break;
						}
					}
				}
			}
			else {
				for (ComponentData comp : (Vector<ComponentData>)theComponents) {
					if (!comp.equals(toolBar) && !comp.equals(menuBar)) {
						// don't allow a tool bar with other components in the
						// same column
						if (comp.getColumn() == toolBar.getColumn()) {
							toolBar = null;
							break;
						}
					}
				}
			}
		}
		
		ComponentData button = findDefaultButton(this);

		if(button != null) {
			parent.getRootPane().setDefaultButton((JButton)button.getComponent());
		}

		if (menuBar == null && toolBar == null) {
			// Unlike the window overload, the content pane is left untouched when no bar
			// qualifies.
			return;
		}

		if (menuBar != null) {
			removeLayoutComponent(menuBar);

			parent.setJMenuBar((JMenuBar)menuBar.getComponent());
		}

		JPanel newPane = null;

		if (toolBar != null) {
			removeLayoutComponent(toolBar);

			// Components added earlier through the internal frame sit in its content pane.
			// Clearing the pane lets them be re-added to newPane in CENTER.
			cont.removeAll();
			cont.setLayout(new BorderLayout());

			if (!toolBar.floatablePropertySet) {
				((JToolBar)toolBar.getComponent()).setFloatable(true);
			}

			JToolBar tb = (JToolBar)toolBar.getComponent();

			if (tb.getOrientation() == JToolBar.HORIZONTAL) {
				cont.add(tb, BorderLayout.NORTH);
			} else {
				if (toolBar.getColumn() == 0) {
					cont.add(tb, BorderLayout.WEST);
				} else {
					cont.add(tb, BorderLayout.EAST);
				}
			}

			newPane = new JPanel();
			cont.add(newPane, BorderLayout.CENTER);
		}

		int rowOffset = 0;
		int colOffset = 0;

		if (menuBar != null) {
			rowOffset = 1;

			if (toolBar != null && orientation == JToolBar.HORIZONTAL) {
				rowOffset = 2;
			} else if (toolBar != null) {
				colOffset = 1;
			}
		} else if (toolBar != null) {
			if (orientation == JToolBar.HORIZONTAL) {
				rowOffset = 1;
			} else {
				colOffset = 1;
			}
		}

		if (colOffset > 0) {
			if (toolBar.getColumn() == 0) {
				// adjust the Map linkedColumns
				if (linkedColumns != null) {
					int oldX;
					int newX;
					int oldY;
					int newY;
					HashMap map = new HashMap();

					for (Iterator it = linkedColumns.keySet().iterator(); it
							.hasNext();) {
						oldX = ((Integer)it.next()).intValue();
						oldY = ((Integer)linkedColumns.get(new Integer(oldX)))
								.intValue();

						if (oldX >= colOffset && oldY >= colOffset) {
							newX = oldX - colOffset;
							newY = oldY - colOffset;
							map.put(new Integer(newX), new Integer(newY));
						}
					}

					linkedColumns = map;
				}

				// adjust the grid
				int[] newGrid = new int[xgrid.length - colOffset];
				int i = 0;

				for (int j = colOffset; j < xgrid.length; j++) {
					newGrid[i++] = xgrid[j];
				}

				xgrid = newGrid;

				// adjust grid weight
				if (xweight != null) {
					newGrid = new int[xweight.length - colOffset];
					i = 0;

					for (int j = colOffset; j < xweight.length; j++) {
						newGrid[i++] = xweight[j];
					}

					xweight = newGrid;
				}

				// adjust grid usage
				if (xusage != null) {
					newGrid = new int[xusage.length - colOffset];
					i = 0;

					for (int j = colOffset; j < xusage.length; j++) {
						newGrid[i++] = xusage[j];
					}

					xusage = newGrid;
				}

				// adjust grids of all components
				for (ComponentData comp : (Vector<ComponentData>)theComponents) {
					comp.setColumn(comp.getColumn() - colOffset);
				}
			} else {
				// numcolumns remains, as does the other component's positions

				// adjust the grid
				int[] newGrid = new int[xgrid.length - colOffset];
				System.arraycopy(xgrid, 0, newGrid, 0, newGrid.length);
				xgrid = newGrid;
			}
		}

		if (rowOffset > 0) {
			if (linkedRows != null) {
				int oldX;
				int newX;
				int oldY;
				int newY;
				HashMap map = new HashMap();

				for (Iterator it = linkedRows.keySet().iterator(); it.hasNext();) {
					oldX = ((Integer)it.next()).intValue();
					oldY = ((Integer)linkedRows.get(new Integer(oldX)))
							.intValue();

					if (oldX >= rowOffset && oldY >= rowOffset) {
						newX = oldX - rowOffset;
						newY = oldY - rowOffset;
						map.put(new Integer(newX), new Integer(newY));
					}
				}

				linkedRows = map;
			}

			// adjust the grid
			int[] newGrid = new int[ygrid.length - rowOffset];
			int i = 0;

			for (int j = rowOffset; j < ygrid.length; j++) {
				newGrid[i++] = ygrid[j];
			}

			ygrid = newGrid;

			// adjust grid weight
			if (yweight != null) {
				newGrid = new int[yweight.length - rowOffset];
				i = 0;

				for (int j = rowOffset; j < yweight.length; j++) {
					newGrid[i++] = yweight[j];
				}

				yweight = newGrid;
			}

			// adjust grid usage
			if (yusage != null) {
				newGrid = new int[yusage.length - rowOffset];
				i = 0;

				for (int j = rowOffset; j < yusage.length; j++) {
					newGrid[i++] = yusage[j];
				}

				yusage = newGrid;
			}

			// adjust grids of all components
			for (ComponentData comp : (Vector<ComponentData>)theComponents) {
				comp.setRow(comp.getRow() - rowOffset);
			}
		}

		if (newPane != null) {
			// The components move into newPane, which fillContainer clears first. The frame's own
			// layout is not replaced here.
			theLayout = new NewLayout(xgrid, ygrid);
			setLinksAndWeight();
			fillContainer(newPane);
		} else {
			// With only a menu bar, the components stay on the frame and the trimmed grid is
			// installed there.
			defineNewLayout(new NewLayout(xgrid, ygrid));
		}
	}

	/**
	 * Customizes the specified JPanel like the layout panel and adds
	 * the components to it, unless it already has a NewLayout or
	 * CardLayout.
	 *
	 * @param param the JPanel to customize
	 */
	private void createPanel(Object param) {
		// param is the caller's parent panel. It takes over the layout panel's layout, look and
		// components.
		JPanel parent = (JPanel)param;

		// A panel that already has a NewLayout or CardLayout is left as it is, and the components
		// stay in the layout panel.
		if ((parent.getLayout() != null)
				&& (parent.getLayout() instanceof NewLayout || parent.getLayout() instanceof CardLayout)) {
			// already set up - don't continue
			return;
		}

		JComponent comp = (JComponent)layoutComponent.getComponent();
		parent.setLayout(theLayout);
		parent.setBackground(comp.getBackground());
		parent.setBorder(comp.getBorder());
		parent.setToolTipText(comp.getToolTipText());

		// Background image settings are copied only when both panels are RadiPanels.
		if (param instanceof RadiPanel && comp instanceof RadiPanel) {
			RadiPanel from = (RadiPanel)comp;
			RadiPanel to = (RadiPanel)param;

			to.setBgImage(from.getBgImage());
			to.setBgImageDoubleBuffered(from.isBgImageDoubleBuffered());
			to.setBgImageHorizontalAlignment(from
					.getBgImageHorizontalAlignment());
			to.setBgImageScaleMode(from.getBgImageScaleMode());
			to.setBgImageVerticalAlignment(from.getBgImageVerticalAlignment());
		}

		// add the components to the panel
		for (ComponentData comp1 : (Vector<ComponentData>)theComponents) {
			// Adding a component to this panel takes it out of the layout panel, because an AWT
			// component has one parent.
			comp1.addToContainer(parent);
		}
	}

	/**
	 * Removes the component represented by the specified
	 * <code>ComponentData</code> from the container.
	 * 
	 * @param theComponentData the <code>ComponentData</code> to be removed
	 */
	void removeLayoutComponent(ComponentData theComponentData) {
		// This does nothing for a ComponentData that is not in this container.
		if (!theComponents.remove(theComponentData)) {
			return;
		}

		getContainer().remove(theComponentData.getComponent());
	}

	boolean isCardPanel() {
		if(layoutComponent == null) 
			return false;
		
		return layoutComponent.isCardPanel();
	}

	boolean isInternalFrame() {
		if(layoutComponent == null) 
			return false;
		
		return layoutComponent.isInternalFrame();
	}

	boolean isInternalPalette() {
		if(layoutComponent == null) 
			return false;
		
		return layoutComponent.isInternalPalette();
	}

	boolean isTabbedPane() {		
		if(layoutComponent == null)
			return false;
		
		return layoutComponent.isTabbedPane();
	}

	boolean isToolBar() {
		if(layoutComponent == null)
			return false;
		
		return layoutComponent.isToolBar();
	}
	
	boolean isInnerClass() {
		return layoutComponent.isInnerClass();
	}
	
	InnerClassData getInnerClassData() {
		return layoutComponent.getInnerClassData();
	}

	/**
	 * Only panels, internal frames, internal palettes and folder panels carry a grid. Any other
	 * kind is filled with the layout's current setting.
	 */
	boolean hasGrid() {
		if(layoutComponent == null)
			return false;
		
		if (!layoutComponent.isPanel() && !layoutComponent.isInternalFrame()
				&& !layoutComponent.isInternalPalette()
				&& !layoutComponent.isFolderPanel()) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the <code>Container</code> of this ContainerData.
	 * 
	 * @return the <code>Container</code>
	 */
	Container getContainer() {
		return (Container)layoutComponent.getComponent();
	}

	/**
	 * Returns the <code>Component</code> with the specified name from
	 * this <code>ContainerData</code>'s vector of components.
	 * 
	 * @param theName
	 *            the name of the Component to be returned
	 * @return the <code>Component</code> with the specified name from the
	 *         vector of components held in this <code>ContainerData</code>.
	 *         <code>null</code> is returned if no such Component exists
	 */
	Component getComponent(String theName) {
		for(ComponentData compData : ((Vector<ComponentData>)theComponents)) {
			if (compData.getComponent().getName().equals(theName)) {
				return compData.getComponent();
			}
		}

		return null;
	}

	/**
	 * This collects card panels with a controller definition from all nested containers. A
	 * CardController is built for each panel that finds its controller.
	 */
	void activateControllers() {
		Vector panels = new Vector();
		
		findControlledPanels(panels);
		if(panels.isEmpty()) return;
		
		for(CardPanelContainer panel : ((Vector<CardPanelContainer>)panels)) {
			// CardController must be created, it does the job itself
			ComponentData theController = panel.getController(this);
			
			if(theController != null)
				new CardController(panel, theController);
		}
	}
	
	/**
	 * This walks root rather than this, recursing into layout containers and popup containers. The
	 * property handler is activated before the event handler.
	 */
	void activateHandlers(ContainerData root, 
			ContainerData rootDummy, ContainerData rootCard) {
		
		for(ComponentData compData : ((Vector<ComponentData>)root.getLayoutComponents())) {
			if(compData.hasPropertyHandler()) {
				compData.activatePropertyHandler(rootDummy, rootCard);
			}
			if(compData.hasEventHandler()) {				
				compData.activateEventHandler(rootDummy, rootCard);
			}
			
			if(compData.isLayoutContainer())
				activateHandlers(compData.getLayoutContainer(), rootDummy, rootCard);
			else if(compData.hasPopup())
				activateHandlers(compData.getPopupContainer(), rootDummy, rootCard);
		}
	}
	
	void findControlledPanels(Vector panels) {
		for(ComponentData compData : ((Vector<ComponentData>)theComponents)) {
			if(compData.hasControllerDefinition())
				panels.add(compData.getLayoutContainer());
			
			if(compData.isLayoutContainer())
				compData.getLayoutContainer().findControlledPanels(panels);			
		}
	}
	
	Vector getLayoutComponents() {
		return theComponents;
	}
	
	/**
	 * This search is depth-first, returns the first name match, and does not look inside popups.
	 */
	ComponentData findComponent(String name) {
		for(ComponentData compData : ((Vector<ComponentData>)theComponents)) {
			if(compData.getName().equals(name))
				return compData;

			if(compData.isLayoutContainer()) {
				ComponentData temp = 
					compData.getLayoutContainer().findComponent(name);
				
				if(temp != null)
					return temp;
			}
		}
		
		return null;
	}
	
	/**
	 * Unlike findComponent and getDeepComponentData, this search also descends into popup
	 * containers.
	 */
	ComponentData findComponentFromFTPKey(String key) {
		for(ComponentData compData : ((Vector<ComponentData>)theComponents)) {
			if(compData.getFTPKey().equals(key))
				return compData;
			
			if(compData.isLayoutContainer()) {
				ComponentData temp = 
					compData.getLayoutContainer().findComponentFromFTPKey(key);
				
				if(temp != null)
					return temp;
			}
			else if(compData.hasPopup()) {
				ComponentData temp = 
					compData.getPopupContainer().findComponentFromFTPKey(key);
				
				if(temp != null)
					return temp;
			}
		}
		
		return null;
	}
	
	ComponentData getFTPComponent(String key) {
		return getDeepComponentData(key);
	}
	
	/**
	 * Searches this container and its nested layout containers.
	 * 
	 * @param key the ComponentData key
	 * 
	 * @return the ComponentData for the specified key
	 */
	ComponentData getDeepComponentData(String key) {
		for(ComponentData compData : ((Vector<ComponentData>)theComponents)) {
			if(compData.getFTPKey().equals(key))
				return compData;

			if(compData.isLayoutContainer()) {
				ComponentData theComponentData = 
					compData.getLayoutContainer().getDeepComponentData(key);

				if(theComponentData != null)
					return theComponentData;
			}
		}
		
		return null;
	}

	ContainerData getParentContainer() {
		return layoutComponent.getParentContainer();
	}

	ComponentData getLayoutComponent() {
		return layoutComponent;
	}

	void defineNewLayout(final NewLayout theLayout) {
		this.theLayout = theLayout;
		setLinksAndWeight();
		fillContainer();
	}

	/**
	 * Links columns and rows and sets grid weights.<p>
	 */
	private void setLinksAndWeight() {
		if (linkedColumns != null) {
			// Each map entry becomes a two-member same-width class.
			for(Integer i : (Set<Integer>)linkedColumns.keySet()) {
				Integer j = (Integer)linkedColumns.get(i);
				theLayout.addSameWidthClass(new int[] {i.intValue(), j.intValue()});
			}
		}

		if (linkedRows != null) {
			for(Integer i : (Set<Integer>)linkedRows.keySet()) {
				Integer j = (Integer)linkedRows.get(i);
				theLayout.addSameHeightClass(new int[] {i.intValue(), j.intValue()});
			}
		}

		if (xweight != null) {
			for (int j = 0; j < xweight.length; j++) {
				// Only positive weights are applied, and other columns keep the layout's default.
				// xusage has the same length as xweight.
				if (xweight[j] > 0)
					theLayout.setColumnWeight(j, xweight[j], xusage[j]);
			}
		}

		if (yweight != null) {
			for (int j = 0; j < yweight.length; j++) {
				if (yweight[j] > 0) {
					theLayout.setRowWeight(j, yweight[j], yusage[j]);
				}
			}
		}
	}

	/**
	 * Returns the first occurence of a ComponentData that returns isDefaultButton().
	 * 
	 * @param root the ContainerData to search in
	 * 
	 * @return a ComponentData or null.
	 */
	private ComponentData findDefaultButton(ContainerData root) {
		for(ComponentData compData : ((Vector<ComponentData>)root.theComponents)) {
			if(compData.isDefaultButton()) {
				return compData;
			}
			
			if(compData.isLayoutContainer()) {
				ComponentData button = findDefaultButton(compData.getLayoutContainer());
				
				if(button != null)
					return button;
			}
		}
		
		return null;
	}

	/**
	 * Sets the layout of the layout-panel and adds the components to it.<p>
	 * 
	 * If there is no layout component, nothing happens.
	 */
	void fillContainer() {
		// Without a layout component there is no container to fill.
		if(layoutComponent == null)
			return;
		
		Container cont = getContainer();
		cont.setLayout(theLayout);

		// add components
		for(ComponentData compData : (Vector<ComponentData>)theComponents) {
			compData.addToContainer(cont);
		}
	}

	void fillContainer(Container target) {
		// The target is cleared first, so calling this again does not add components twice.
		target.removeAll();
		target.setLayout(theLayout);

		// add components
		for(ComponentData compData : (Vector<ComponentData>)theComponents) {
			compData.addToContainer(target);
		}
	}

	String getName() {
		if(layoutComponent != null)
			return layoutComponent.getName();
		
		// With no layout component, the name is the empty string, which toString returns as well.
		return "";
	}

	public String toString() {
		return getName();
	}
}
