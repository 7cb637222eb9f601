package de.syvivel.radi;

import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.events.CardController;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Columns index xgrid, xweight and xusage, and rows index ygrid, yweight and yusage. Components
 * address cells by these indices, so any change that shifts the grid must also move component
 * positions and linked row or column numbers.
 */
public class ContainerData implements Comparable {
	/*
	 * class members ===============================================================
	 */
	protected GUI gui;
	
	protected Vector theComponents;
	protected NewLayout theLayout;
	protected ComponentData layoutComponent;
	protected RadiFocusTraversalPolicy focusTraversalPolicy;

	// HashMap mit den Rows, die zusammengefügt wurden.
	// Keys und Values: Zeilennummern
	protected HashMap linkedRows;
	// HashMap mit den Columns, die zusammengefügt wurden.
	// Keys und Values: Spaltennummern
	protected HashMap linkedColumns;

	// Array mit allen Breiten der einzelnen Spalten
	public int[] xgrid;
	// Array mit allen Höhen der einzelnen Zeilen
	public int[] ygrid;

	// Anteile an vorhandener Breite oder Höhe
	public int[] xweight;
	public int[] yweight;

	// Verhalten display zu fill
	public int[] xusage;
	public int[] yusage;

	// Kumulative Breiten bzw. Höhen
	public int[] xabs;
	public int[] yabs;

	/*
	 * public methods ==============================================================
	 */
	
	/**
	 * Evaluates the row and column numbers of menu bar / tool bar of this
	 * internal frame container and decides whether the placement is
	 * valid. If it is valid, the menu bar / tool bar are removed from the
	 * layout and placed as the frame's menu bar or into its content pane,
	 * and the grid is shrunk accordingly. Also sets the default button.<br>
	 * Note: The tool bar can be located below the menu bar.
	 */
	public void checkMenuBarAndToolBar() {
		// Precondition: the container is a JInternalFrame and xgrid is non-null.
		// checkInternalFrames calls this only for kind 25 and for internal palettes.
		JInternalFrame target = (JInternalFrame)getContainer();
		Container contentPane = target.getContentPane();
		
		ComponentData menuBar = null;
		ComponentData toolBar = null;
		ComponentData defaultButton = null;
		int toolBarOrientation = -1;
		int lastColumn = this.xgrid.length - 1;
		ComponentData lc = null;
		
		Iterator ii = this.theComponents.iterator();
		
		// A menu bar counts only if it is the sole component starting in row 0. The first other
		// row-0 component found clears it and ends the search, whether it comes before or after
		// the menu bar. Of several menu bars in row 0, the last one wins.
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();

			// Menu bar must be in row 0 of LayoutContainer
			if(lc.isMenuBar() && lc.getRow() == 0) {
				menuBar = lc;
			} else if(lc.getRow() == 0) { // If any other component is at (0, x),
										  // we ignore the menu bar
				menuBar = null;
				break;
			}
		}

		if(menuBar == null) {
			// Tool bar can be in row 0 ...
			ii = this.theComponents.iterator();

			// The first tool bar in row 0 is taken if it starts in column 0, in either
			// orientation. When vertical, it may also start in the last column.
			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();

				if(lc.isToolBar()) {
					toolBarOrientation = ((JToolBar)lc.getComponent()).getOrientation();

					if(lc.getRow() == 0 &&
						(lc.getColumn() == 0 || (lc.getColumn() == lastColumn && toolBarOrientation == SwingConstants.VERTICAL))) {
						toolBar = lc;
						break;
					}
				}
			}
		} else {
			// ... or in row 1, if menu bar is present
			ii = this.theComponents.iterator();

			// When a menu bar holds row 0, the tool bar must start in row 1 instead, under the
			// same column rule.
			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();

				if(lc.isToolBar()) {
					toolBarOrientation = ((JToolBar)lc.getComponent()).getOrientation();

					if(lc.getRow() == 1 &&
						(lc.getColumn() == 0 || (lc.getColumn() == lastColumn && toolBarOrientation == SwingConstants.VERTICAL))) {
						toolBar = lc;
						break;
					}
				}
			}
		}

		if(toolBar != null) {
			toolBarOrientation = ((JToolBar)toolBar.getComponent()).getOrientation();
			
			// A tool bar is only accepted if no other component shares its row (column)
			if(toolBarOrientation == SwingConstants.HORIZONTAL) {
				ii = this.theComponents.iterator();
				
				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();

					if(lc.equals(toolBar)) {
						continue;
					}
					
					// Only starting rows are compared, so a component that spans into the tool
					// bar's row from above does not block it.
					if(lc.getRow() == toolBar.getRow()) {
						toolBar = null;
						break;
					}
				}
			} else {
				ii = this.theComponents.iterator();
				
				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();

					// The menu bar is skipped because it starts in row 0 and may share the
					// vertical tool bar's column. It leaves the grid as well.
					if(lc.equals(toolBar) || lc.equals(menuBar)) {
						continue;
					}
					
					if(lc.getColumn() == toolBar.getColumn()) {
						toolBar = null;
						break;
					}
				}
			}
		}
		
		// The default button is set even when neither bar is moved, which is why this step comes
		// before the early return.
		defaultButton = this.findDefaultButton(this);
		
		if(defaultButton != null) {
			target.getRootPane().setDefaultButton(
				(JButton)defaultButton.getComponent());
		}
		
		if(menuBar == null && toolBar == null) {
			return;
		}
		
		if(menuBar != null) {
			this.removeLayoutComponent(menuBar);

			target.setJMenuBar((JMenuBar)menuBar.getComponent());
		}

		JPanel newPanel = null;

		if(toolBar != null) {
			this.removeLayoutComponent(toolBar);

			// Everything in the content pane is discarded. The grid is rebuilt inside newPanel at
			// CENTER, with the tool bar at NORTH, WEST or EAST.
			contentPane.removeAll();
			contentPane.setLayout(new BorderLayout());

			JToolBar tb = (JToolBar)toolBar.getComponent();

			if(tb.getOrientation() == SwingConstants.HORIZONTAL) {
				contentPane.add(tb, BorderLayout.NORTH);
			} else if(toolBar.getColumn() == 0) {
				contentPane.add(tb, BorderLayout.WEST);
			} else {
				contentPane.add(tb, BorderLayout.EAST);
			}

			newPanel = new JPanel();
			contentPane.add(newPanel, BorderLayout.CENTER);
		}

		// Rows and columns to remove: a menu bar takes row 0, a horizontal tool bar takes one more
		// row, and a vertical tool bar takes one column. Example: a menu bar plus a horizontal
		// tool bar give 2 rows, so a component at row 3 ends up at row 1.
		int rowsToDelete = 0;
		int columnsToDelete = 0;
		
		if(menuBar != null) {
			rowsToDelete = 1;
			
			if(toolBar != null && toolBarOrientation == SwingConstants.HORIZONTAL) {
				rowsToDelete = 2;
			} else if(toolBar != null) {
				columnsToDelete = 1;
			}
		} else if(toolBar != null) {
			if(toolBarOrientation == SwingConstants.HORIZONTAL) {
				rowsToDelete = 1;
			} else {
				columnsToDelete = 1;
			}
		}

		// A tool bar in column 0 shifts every column index down by one. A tool bar in the last
		// column leaves the other indices as they are, so only the trailing width is dropped.
		if(columnsToDelete > 0) {
			if (toolBar.getColumn() == 0) {
				if (this.linkedColumns != null) {
					HashMap tempMap = new HashMap();
					Integer key = null;
					Integer value = null;

					// Linked column pairs are renumbered, and any pair that touches a removed
					// column is dropped. Example with one removed column: 2 linked to 3 becomes 1
					// linked to 2, and 0 linked to 1 disappears.
					ii = this.linkedColumns.keySet().iterator();

					while (ii.hasNext()) {
						key = (Integer) ii.next();
						value = (Integer) this.linkedColumns.get(key);

						if (key.intValue() >= columnsToDelete
								&& value.intValue() >= columnsToDelete) {
							tempMap.put(new Integer(key.intValue()
									- columnsToDelete), new Integer(value
									.intValue()
									- columnsToDelete));
						}
					}

					this.linkedColumns = tempMap;
				}

				// Bereinigte Spaltenbreiten
				int[] temp = new int[this.xgrid.length - columnsToDelete];
				int i = 0;
				int index = 0;

				for (i = columnsToDelete; i < this.xgrid.length; i++) {
					temp[index++] = this.xgrid[i];
				}

				this.xgrid = temp;
				temp = null;

				// Bereinigte Gewichtung
				if (this.xweight != null) {
					temp = new int[this.xweight.length - columnsToDelete];
					index = 0;

					for (i = columnsToDelete; i < this.xweight.length; i++) {
						temp[index++] = this.xweight[i];
					}

					this.xweight = temp;
					temp = null;
				}

				// Bereinigt usage
				if (this.xusage != null) {
					temp = new int[this.xusage.length - columnsToDelete];
					index = 0;

					for (i = columnsToDelete; i < this.xusage.length; i++) {
						temp[index++] = this.xusage[i];
					}

					this.xusage = temp;
					temp = null;
				}

				ii = this.theComponents.iterator();

				while (ii.hasNext()) {
					lc = (ComponentData) ii.next();

					lc.setColumn(lc.getColumn() - columnsToDelete);
				}
			} else {
				// Bereinigte Spaltenbreiten
				int[] temp = new int[this.xgrid.length - columnsToDelete];

				System.arraycopy(this.xgrid, 0, temp, 0, temp.length);

				this.xgrid = temp;
				temp = null;
			}
		}

		if(rowsToDelete > 0) {
			if (this.linkedRows != null) {
				HashMap tempMap = new HashMap();
				Integer key = null;
				Integer value = null;

				// Rows are renumbered the same way. With 2 removed rows, 4 linked to 5 becomes 2
				// linked to 3, and any pair that touches row 0 or 1 is dropped.
				ii = this.linkedRows.keySet().iterator();

				while (ii.hasNext()) {
					key = (Integer) ii.next();
					value = (Integer) this.linkedRows.get(key);

					if (key.intValue() >= rowsToDelete
							&& value.intValue() >= rowsToDelete) {
						tempMap.put(new Integer(key.intValue() - rowsToDelete),
								new Integer(value.intValue() - rowsToDelete));
					}
				}

				this.linkedRows = tempMap;
			}

			// Bereinigte Zeilenhöhen
			int[] temp = new int[this.ygrid.length - rowsToDelete];
			int i = 0;
			int index = 0;

			for (i = rowsToDelete; i < this.ygrid.length; i++) {
				temp[index++] = this.ygrid[i];
			}

			this.ygrid = temp;
			temp = null;

			// Bereinigte Gewichtung
			if (this.yweight != null) {
				temp = new int[this.yweight.length - rowsToDelete];
				index = 0;

				for (i = rowsToDelete; i < this.yweight.length; i++) {
					temp[index++] = this.yweight[i];
				}

				this.yweight = temp;
				temp = null;
			}

			// Bereinigt usage
			if (this.yusage != null) {
				temp = new int[this.yusage.length - rowsToDelete];
				index = 0;

				for (i = rowsToDelete; i < this.yusage.length; i++) {
					temp[index++] = this.yusage[i];
				}

				this.yusage = temp;
				temp = null;
			}

			ii = this.theComponents.iterator();

			while (ii.hasNext()) {
				lc = (ComponentData) ii.next();

				lc.setRow(lc.getRow() - rowsToDelete);
			}
		}
		
		// Both branches build the layout from the already shrunk xgrid and ygrid, so the shrinking
		// has to happen first. With a tool bar, the grid moves into the new center panel.
		if(newPanel != null) {
			this.theLayout = new NewLayout(this.xgrid, this.ygrid, this);
			this.fillContainer(newPanel);
		} else {
			this.defineNewLayout(new NewLayout(this.xgrid, this.ygrid, this));
		}
	}

	public void checkInternalFrames() {
		Iterator ii = this.theComponents.iterator();
		ComponentData lc = null;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Kind 25: internal frame
			if(lc.getKind() == 25 || lc.isInternalPalette()) {
				// An internal frame is not searched further, so internal frames nested inside it
				// are not checked.
				lc.getLayoutContainer().checkMenuBarAndToolBar();
			} else if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().checkInternalFrames();
			}
		}
	}
	
	/**
	 * Activates the focus traversal policy of this container and
	 * of all nested layout containers.
	 * @param target the container to install the policy on, or null
	 * to use the component of the layout component
	 */
	public void activateFocusTraversalPolicy(Container target) {
		// The top container never gets a policy of its own. Nested containers pass null, so each
		// one installs its policy on its own layout component.
		if(this.focusTraversalPolicy != null && !isTopContainer()) {
			if(target == null) {
				target = (Container)this.getLayoutComponent().getComponent();
			}
			
			target.setFocusCycleRoot(true);
			target.setFocusTraversalPolicy(
				this.focusTraversalPolicy.createFocusTraversalPolicy(this));
		}

		ComponentData lc = null;
		Iterator ii = this.theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().activateFocusTraversalPolicy(null);
			}
		}
	}

	public void activateControllers() {
		Vector panels = new Vector();
		this.findControlledPanels(panels);
		
		if(panels.isEmpty()) {
			return;
		}
		
		Iterator ii = panels.iterator();
		CardPanelContainer cp = null;
		ComponentData controller = null;
		
		while(ii.hasNext()) {
			cp = (CardPanelContainer)ii.next();
			controller = cp.getController(this);
			
			if(cp == null || controller == null) {
				StringBuffer sb = new StringBuffer("<html>");
				sb.append("<font color=\"#FF0000\">No card controller ");
				sb.append("found for ");
				sb.append(cp.getName());
				sb.append(".</font>\nController name = ");
				sb.append(cp.getControllerDefinition().getControllerName());
				sb.append("\n(You will have to redefine the controller)");
				
				// A missing controller is reported for its panel only; the remaining panels are
				// still processed.
				gui.showWarning(sb.toString(), "Missing card controller");
			} else {
				new CardController(cp, controller);
			}
		}
	}

	/**
	 * Activate the Property- and EventHandlers of all components
	 * of this Container and its LayoutContainers.
	 */
	public void activateHandlers(ContainerData topContainer,
			ContainerData beanContainer, boolean activateEventHandlers) {
		this.activateHandlers(this, topContainer, beanContainer,
			activateEventHandlers);
	}

	private void activateHandlers(ContainerData cont,
			ContainerData topContainer, ContainerData beanContainer,
			boolean activateEventHandlers) {
		Iterator ii = cont.getLayoutComponents().iterator();
		ComponentData lc = null;

		while (ii.hasNext()) {
			lc = (ComponentData) ii.next();

			if (lc.hasPropertyHandler()) {
				lc.activatePropertyHandler(topContainer, beanContainer);
			}
			
			if (lc.hasEventHandler()) {
				lc.activateEventHandler(topContainer, beanContainer,
						activateEventHandlers);
			}
			
			// A component's popup container is visited only when the component is not itself a
			// layout container.
			if (lc.isLayoutContainer()) {
				this.activateHandlers(lc.getLayoutContainer(), topContainer,
					beanContainer, activateEventHandlers);
			} else if (lc.hasPopup()) {
				this.activateHandlers(lc.getPopupContainer(), topContainer,
					beanContainer, activateEventHandlers);
			}
		}
	}

	/**
	 * Update the target container of the Property- and
	 * EventHandlers of all components of this Container
	 * and its LayoutContainers.
	 */
	public void updateHandlers(ContainerData topContainer,
			ContainerData beanContainer) {
		this.updateHandlers(this, topContainer, beanContainer);
	}

	private void updateHandlers(ContainerData cont,
			ContainerData topContainer, ContainerData beanContainer) {
		Iterator ii = cont.getLayoutComponents().iterator();
		ComponentData lc = null;

		while (ii.hasNext()) {
			lc = (ComponentData) ii.next();

			if (lc.hasPropertyHandler()) {
				lc.getPropertyHandler().updateTargets(topContainer,
						beanContainer);
			}
			
			if (lc.hasEventHandler()) {
				lc.getEventHandler().updateTargets(topContainer, beanContainer);
			}
			
			if (lc.isLayoutContainer()) {
				this.updateHandlers(lc.getLayoutContainer(), topContainer,
					beanContainer);
			} else if (lc.hasPopup()) {
				this.updateHandlers(lc.getPopupContainer(), topContainer,
					beanContainer);
			}
		}
	}

	public void invalidateBgImages() {
		this.invalidateBgImages(this);
	}

	private void invalidateBgImages(ContainerData cont) {
		Iterator ii = cont.getLayoutComponents().iterator();
		ComponentData lc = null;
		RadiPanel p = null;

		while (ii.hasNext()) {
			lc = (ComponentData) ii.next();

			if(lc.isPanel()) {
				p = (RadiPanel)lc.getComponent();
				
				if(p.getBgImage() != null &&
					p.isBgImageDoubleBuffered()) {
					p.invalidatePaintBuffer();
				}
			}
			
			if (lc.isLayoutContainer()) {
				this.invalidateBgImages(lc.getLayoutContainer());
			}
		}
	}
	
	/**
	 * Adds all Properties that have <code>target</code> assigned 
	 * to the given <code>Vector</code>.
	 */
	public void getTargetProperties(Vector v, ComponentData target) {
		this.getTargetProperties(this, v, target);
	}
	
	private void getTargetProperties(ContainerData cont, Vector v,
			ComponentData target) {
		Iterator ii = cont.getLayoutComponents().iterator();
		ComponentData lc = null;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.hasPropertyHandler()) {
				lc.getPropertyHandler().addTargetProperties(v, target);
			}
			
			if(lc.isLayoutContainer()) {
				this.getTargetProperties(lc.getLayoutContainer(), v, target);
			} else if(lc.hasPopup()) {
				this.getTargetProperties(lc.getPopupContainer(), v, target);
			}
		}
	}
	
	/**
	 * Returns true if <code>pName</code> is among the target
	 * properties of <code>target</code> in the current layout.
	 */
	public boolean isTargetProperty(String pName, ComponentData target) {
		Iterator ii = gui.currentLayout.getTargetProperties(target).iterator();

		while(ii.hasNext()) {
			if(pName.equals(ii.next())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Searches for the source of the property <code>pName</code> 
	 * registered for <code>target</code> in this <code>ContainerData</code>,
	 * or, if not found, in the Beans container.<br>
	 * If one is found, the target property is removed from it
	 * and the method returns true.
	 */
	public boolean removeTargetProperty(String pName, ComponentData target) {
		// This container is searched before the bean container, and only the first handler found
		// is changed. A handler left with no target properties is removed from its source.
		PropertyHandler handler = this.findPropertySource(this, pName, target);
		
		if(handler != null) {
			// Remove target property on source
			handler.removeTargetProperty(pName, target);

			// Consistency check
			if(handler.isEmpty()) {
				// The source has no target properties left
				handler.getSource().removePropertyHandler();
			}
			
			return true;
		}
		
		ContainerData beanContainer = gui.getBeanContainer();
		
		handler = this.findPropertySource(beanContainer, pName, target);

		if(handler != null) {
			// Remove target property on source
			handler.removeTargetProperty(pName, target);

			// Consistency check
			if(handler.isEmpty()) {
				// The source has no target properties left
				handler.getSource().removePropertyHandler();
			}
			
			return true;
		}
		
		return false;
	}

	private PropertyHandler findPropertySource(ContainerData cont, String pName,
			ComponentData target) {
		Iterator ii = cont.getLayoutComponents().iterator();
		ComponentData lc = null;

		while (ii.hasNext()) {
			lc = (ComponentData) ii.next();

			// This is a depth-first search, so the first registered source in component order
			// wins.
			if (lc.hasPropertyHandler() && 
				lc.getPropertyHandler().isTargetPropertyRegistered(pName, target)) {
				return lc.getPropertyHandler();
			}

			if(lc.isLayoutContainer()) {
				PropertyHandler handler = this.findPropertySource(lc.getLayoutContainer(),
					pName, target);
				
				if(handler != null) {
					return handler;
				}
			} else if(lc.hasPopup()) {
				PropertyHandler handler = this.findPropertySource(lc.getPopupContainer(),
					pName, target);
				
				if(handler != null) {
					return handler;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Adds all CardPanelContainer objects holding a controller 
	 * definition to the given Vector.
	 * @param panels
	 */
	public void findControlledPanels(Vector panels) {
		Iterator ii = this.theComponents.iterator();
		ComponentData lc = null;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.hasControllerDefinition()) {
				// The layout container is collected first and then searched for further controlled
				// panels.
				panels.add(lc.getLayoutContainer());
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().findControlledPanels(panels);
			}
		}
	}
	
	/**
	 * Every column and row of the given component whose size is 0
	 * and which holds no single-span component gets a size of at least 1.
	 */
	public void checkCellSize(ComponentData lc) {
		if(this.xgrid == null) {
			return;
		} else if(this.ygrid == null) {
			return;
		}

		// Precondition: the component's cells lie inside xgrid and ygrid. A zero-size column gets
		// its real width, at least 1, and only if no single-span component starts in it. Without a
		// layout, the real width is the placeholder 99.
		for(int i = lc.getColumn(); i < lc.getColumn() + lc.getSpanWidth(); i++) {
			if(this.xgrid[i] == 0) {
				if(this.getComponentCountOfColumn(i) == 0) {
					this.xgrid[i] = Math.max(1, this.getRealX(i));
				}
			}
		}

		for(int i = lc.getRow(); i < lc.getRow() + lc.getSpanHeight(); i++) {
			if(this.ygrid[i] == 0) {
				if(this.getComponentCountOfRow(i) == 0) {
					this.ygrid[i] = Math.max(1, this.getRealY(i));
				}
			}
		}
	}

	/**
	 * Go through all layout components and set every ToolBar
	 * to non-floatable. Do the same for all layout containers.
	 */
	public void setToolBarsToNonFloatable() {
		Iterator ii = this.theComponents.iterator();
		ComponentData lc = null;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isToolBar()) {
				((JToolBar)lc.getComponent()).setFloatable(false);
			}
			
			if(lc.isLayoutContainer()) {
				// Nested layout containers are handled recursively, so tool bars at any depth
				// become non-floatable.
				lc.getLayoutContainer().setToolBarsToNonFloatable();
			}
		}
	}
	
	/**
	 * Propagates a changed border name to all components of this
	 * container and of its layout containers.
	 */
	public void changeBorderName(String oldName, String newName) {
		Iterator ii = this.theComponents.iterator();
		ComponentData lc = null;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			lc.changeBorderName(oldName, newName);
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().changeBorderName(oldName, newName);
			}
		}
	}

	/**
	 * Propagates a changed border name together with the new border
	 * to all components of this container and of its layout containers.
	 */
	public void changeBorderName(String oldName, String newName, Border newBorder) {
		Iterator ii = this.theComponents.iterator();
		ComponentData lc = null;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			lc.changeBorderName(oldName, newName, newBorder);
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().changeBorderName(oldName, newName, newBorder);
			}
		}
	}
	
	/**
	 * Only components that start in the column and span exactly one column are counted.
	 */
	private int getComponentCountOfColumn(int col) {
		int count = 0;
		ComponentData lc = null;
		Iterator ii = this.theComponents.iterator();

		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(lc.getColumn() == col && lc.getSpanWidth() == 1) {
				count++;
			}
		}

		return count;
	}
	
	private int getComponentCountOfRow(int row) {
		int count = 0;
		ComponentData lc = null;
		Iterator ii = this.theComponents.iterator();

		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(lc.getRow() == row && lc.getSpanHeight() == 1) {
				count++;
			}
		}

		return count;
	}
	
	/**
	 * Returns the hierarchy level this <code>ContainerData</code>
	 * lies. Please note that this started to count with 1.
	 */
	public int getHierarchyLevel() {
		// The top container, which has no parent, is level 1.
		int level = 1;
		ContainerData lc = this;
		
		while(lc.getParentContainer() != null) {
			++level;
			lc = lc.getParentContainer();
		}
		
		return level;
	}

	public void updateXAbs() {
		if(this.xgrid == null) {
			return;
		}
		
		// xabs[i] is the sum of the real widths of columns 0 through i; xgrid only supplies the
		// count. Example: widths 10, 20 and 5 give 10, 30 and 35.
		this.xabs = new int[this.xgrid.length];
		int xgesamt = 0;

		for(int i = 0; i < this.xgrid.length; i++) {
			xgesamt += this.getRealX(i);
			this.xabs[i] = xgesamt;
		}
	}
	
	// X entspricht immer den Spaltenbreiten ===================================
	// Y entspricht immer den Zeilenhöhen ======================================
	public int getRealX(int col) {
		// Ohne Layout ein Platzhalterwert
		if(this.theLayout == null) {
			return 99;
		}
		
		// col must be lower than the layout's current column count.
		return this.theLayout.getCurrentColumnWidths()[col];
	}

	public void updateYAbs() {
		if(this.ygrid == null) {
			return;
		}
		
		// yabs[i] is the sum of the real heights of rows 0 through i. Without a layout, every row
		// counts as 99, giving 99, 198, and so on.
		this.yabs = new int[this.ygrid.length];
		int ygesamt = 0;

		for(int i = 0; i < this.ygrid.length; i++) {
			ygesamt += this.getRealY(i);
			this.yabs[i] = ygesamt;
		}
	}

	public int getRealY(int row) {
		// Ohne Layout ein Platzhalterwert
		if(this.theLayout == null) {
			return 99;
		}
		
		// row must be lower than the layout's current row count.
		return this.theLayout.getCurrentRowHeights()[row];
	}
	
	/**
	 * Creates a new Array of integer containing the real widths of all columns.
	 */
	public int[] getHorizontalTabs() {
		int[] t = new int[this.xgrid.length];
		
		for(int i = 0; i < t.length; i++) {
			t[i] = this.getRealX(i);
		}

		return t;
	}
	
	/**
	 * Creates a new Array of integer containing the real heights of all rows.
	 */
	public int[] getVerticalTabs() {
		int[] t = new int[this.ygrid.length];
		
		for(int i = 0; i < t.length; i++) {
			t[i] = this.getRealY(i);
		}

		return t;
	}
	
	/**
	 * Returns true if the given column contains a component.
	 */
	public boolean isZeroWidthOK(int col) {
		// Only components that start in the column count; a component that merely spans across it
		// does not.
		ComponentData lc = null;
		Iterator ii = this.theComponents.iterator();

		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(lc.getColumn() == col) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true if the given row contains a component.
	 */
	public boolean isZeroHeightOK(int row) {
		// Only components that start in the row count; a component that spans into it from above
		// does not.
		ComponentData lc = null;
		Iterator ii = this.theComponents.iterator();

		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(lc.getRow() == row) {
				return true;
			}
		}

		return false;
	}

	public boolean isAnonymous() {
		// Unlike isCardPanel and the similar checks, this needs a non-null layoutComponent.
		return this.layoutComponent.isAnonymous();
	}
	
	public boolean isComponentMoveable(ComponentData lc) {
		return true;
	}
	
	public boolean isTopContainer() {
		// This needs a non-null layoutComponent.
		return this.layoutComponent.isTopContainer();
	}
	
	public boolean isBeanContainer() {
		return false;
	}

	public boolean isPseudoBorderEnabled() {
		if(this.isPanel() || this.isFolderPanel() 
				|| this.isInternalFrame() || this.isInternalPalette()) {
			return true;
		}

		return false;
	}

	public boolean isGridComponentPanelEnabled() {
		if(this.hasGrid() || this.hasNullLayout()) {
			return true;
		}

		return false;
	}

	public boolean isCardPanel() {
		if(this.layoutComponent == null) {
			return false;
		}
		
		return this.layoutComponent.isCardPanel();
	}

	public boolean isFolderPanel() {
		if(this.layoutComponent == null) {
			return false;
		}
		
		return this.layoutComponent.isFolderPanel();
	}
	
	public boolean isClosed() {
		if(this.layoutComponent == null) {
			return false;
		}
		
		return this.layoutComponent.isClosed();
	}

	public boolean isEmpty() {
		// A container with a grid, and any layered or desktop pane, is never reported as empty.
		if(this.hasGrid()) {
			return false;
		}
		
		if(this.isLayeredPane() || this.isDesktopPane()) {
			return false;
		}
		
		return this.theComponents.isEmpty();	
	}
	
	public boolean isPanel() {
		if(this.layoutComponent == null) {
			return false;
		}
		
		return this.layoutComponent.isPanel();
	}
}
