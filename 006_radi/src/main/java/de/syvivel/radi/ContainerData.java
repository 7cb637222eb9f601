package de.syvivel.radi;

import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.newlayout.NewLayout;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class ContainerData implements Comparable
{
	protected static final boolean TRACE = false;
	
	protected GUI gui;
	
	protected int kind;
	
	protected Vector theComponents;
	
	protected NewLayout theLayout;
	
	protected ComponentData layoutComponent;
		
	protected RadiFocusTraversalPolicy focusTraversalPolicy;

	// Maps a row index (Integer) to the row index it is linked to (Integer)
	protected HashMap linkedRows;
	
	// Like linkedRows
	protected HashMap linkedColumns;
	
	public int[] xgrid, ygrid;

	public int[] xweight, yweight;
	
	// May be null
  	public int[] xusage, yusage;

  	public int[] xabs, yabs;

	protected int sizeMode = 2;

	protected Dimension pseudoBorderSize;

	public ContainerData(GUI gui)
	{
		this.gui = gui;
		theComponents = new Vector();
		kind = 21;
		layoutComponent = new ComponentData(new RadiPanel(), 21, gui);
		layoutComponent.setLayoutContainer(this);
	}
	
	public ContainerData(ComponentData lc, GUI gui)
	{
		this.gui = gui;
		theComponents = new Vector();
		kind = lc.getKind();
		layoutComponent = lc;
	}
	
	public ContainerData(DataInputStream in, ComponentData lc, GUI gui) throws IOException
	{
		this.gui = gui;
		
		// A null lc means this is a top container; only then did save write the isRadiType flag,
		// the properties and the name.
		if(lc != null)
		{
			layoutComponent = lc;
		}
		else
		{
			// Ignore this input
			in.readBoolean(); // isRadiType
			
			layoutComponent = new ComponentData(new RadiPanel(), 21, gui);
			layoutComponent.setLayoutContainer(this);
			
			// Properties come before the name, in the same order save writes them.
			layoutComponent.loadChangedProperties(in);
			
			layoutComponent.setName(in.readUTF(), false, false);
		}
		
		kind = layoutComponent.getKind();
		
		// read layout

		int size = in.readInt();
		
		// save writes -1 for containers without a grid, so every grid field stays null then. The
		// read order below must match save exactly.
		if(size > -1)
		{
			xgrid = new int[size];
			
			for(int i=0; i < xgrid.length; i++)
			{
				xgrid[i] = in.readInt();
			}
			
			ygrid = new int[in.readInt()];
			
			for(int i=0; i < ygrid.length; i++)
			{
				ygrid[i] = in.readInt();
			}
			
			xweight = new int[in.readInt()];
			xusage = new int[xweight.length];
			
			for(int i=0; i < xweight.length; i++)
			{
				// Weight and usage are stored as interleaved pairs, so a loaded container always
				// has non-null xusage/yusage of the same length as the weights.
				xweight[i] = in.readInt();
				xusage[i] = in.readInt();
			}
			
			yweight = new int[in.readInt()];
			yusage = new int[yweight.length];

			for(int i=0; i < yweight.length; i++)
			{
				yweight[i] = in.readInt();
				yusage[i] = in.readInt();
			}
			
			size = in.readInt();
			
			// A count of 0 leaves the map null, which save writes back as 0.
			if(size > 0)
			{
				linkedRows = new HashMap();
				
				for(int i=0; i < size; i++)
				{
					// Java evaluates arguments left to right, so the key int is read before the
					// value int.
					linkedRows.put(new Integer(in.readInt()), new Integer(in.readInt()));
				}
			}
			
			size = in.readInt();
			
			if(size > 0)
			{
				linkedColumns = new HashMap();
				
				for(int i=0; i < size; i++)
				{
					linkedColumns.put(new Integer(in.readInt()), new Integer(in.readInt()));
				}
			}
		}
		
		// read components
		size = in.readInt();

		// A negative count here makes the Vector constructor throw IllegalArgumentException.
		theComponents = new Vector(size);

		ComponentData cd;
		
		for(int i=0; i < size; i++)
		{
			cd = new ComponentData(in, this, gui);
			
			// Components without an instance are still consumed from the stream but not kept, so
			// the loaded count may be lower than the saved one.
			if(cd.getInstance() != null)
			{
				theComponents.add(cd);
			}
		}
		
		if(hasGrid())
		{
			defineNewLayout(new NewLayout(xgrid, ygrid, this));
		}
		else
		{
			fillContainer();
		}
		
		if(isTabbedPane())
		{
			Utilities.loadTabData(in, layoutComponent);
		}
		else if(isCardPanel())
		{
			String s = in.readUTF();
			
			// An empty string is what save writes when no card is displayed.
			if(!s.equals(""))
			{
				((CardPanelContainer)this).selectCard(s);
			}
		}

		size = in.readInt();

		// save writes 0 for a missing policy, so only a count above 0 is read as a policy.
		if(size > 0)
		{
			focusTraversalPolicy = new RadiFocusTraversalPolicy(in, size);
		}

		size = in.readInt();
		
		// The definition is read whenever one was written, which keeps the stream aligned, but it
		// is applied only to card panels.
		if(size > -1)
		{
			CardControllerDefinition cdef = new CardControllerDefinition(in, size);
			
			if(isCardPanel())
			{
				((CardPanelContainer)this).setControllerDefinition(cdef);
			}
		}
	}
	
	public ContainerData(
		GUI gui,
		Vector components,
		ComponentData lc,
		HashMap linkedRows,
		HashMap linkedColumns,
		int[] xgrid,
		int[] ygrid,
		int[] xweight,
		int[] yweight,
		int[] xusage,
		int[] yusage,
		int sizeMode,
		Dimension pseudoBorderSize,
		int kind,
		RadiFocusTraversalPolicy policy,
		int copyFlag)
	{
		this.gui = gui;
		layoutComponent = lc;
		layoutComponent.setLayoutContainer(this);
		
		this.sizeMode = sizeMode;
		this.pseudoBorderSize = pseudoBorderSize;
		
		this.kind = kind;
		
		// Grid arrays and link maps are copied only for grid kinds, so the copy never shares them
		// with the source.
		if(hasGrid())
		{
			// Copy the layout
			
			if(linkedRows != null)
			{
				this.linkedRows = (HashMap)linkedRows.clone();
			}
			
			if(linkedColumns != null)
			{
				this.linkedColumns = (HashMap)linkedColumns.clone();
			}
			
			if(xgrid != null)
			{
				this.xgrid = new int[xgrid.length];
				System.arraycopy(xgrid, 0, this.xgrid, 0, xgrid.length);
			}
			
			if(ygrid != null)
			{
				this.ygrid = new int[ygrid.length];
				System.arraycopy(ygrid, 0, this.ygrid, 0, ygrid.length);
			}
			
			if(xweight != null)
			{
				this.xweight = new int[xweight.length];
				System.arraycopy(xweight, 0, this.xweight, 0, xweight.length);
			}
			
			if(yweight != null)
			{
				this.yweight = new int[yweight.length];
				System.arraycopy(yweight, 0, this.yweight, 0, yweight.length);
			}
			
			if(xusage != null)
			{
				this.xusage = new int[xusage.length];
				System.arraycopy(xusage, 0, this.xusage, 0, xusage.length);
			}
			
			if(yusage != null)
			{
				this.yusage = new int[yusage.length];
				System.arraycopy(yusage, 0, this.yusage, 0, yusage.length);
			}
		}
		
		theComponents = new Vector(components.size());
		
		Iterator ii = components.iterator();
		
		ComponentData cd, nc;
		
		while(ii.hasNext())
		{
			cd = (ComponentData)ii.next();

			// Each component is copied with this container as its new parent.
			nc = cd.copy(copyFlag, this);
			
			theComponents.add(nc);
		}
		
		refreshLayout();
		
		if(hasGrid())
		{
			defineNewLayout(new NewLayout(xgrid, ygrid, this));
		}
		
		if(policy != null)
		{
			focusTraversalPolicy = policy.createFocusTraversalPolicy(this);
		}
	}

	/**
	 * Reuses the given layout component; copy(int) copies the current one instead.
	 */
	public ContainerData copy(ComponentData lc, int copyFlag)
	{
		return new ContainerData(
			gui,
			theComponents,
			lc,
			linkedRows,
			linkedColumns,
			xgrid,
			ygrid,
			xweight,
			yweight,
			xusage,
			yusage,
			sizeMode,
			pseudoBorderSize,
			kind,
			focusTraversalPolicy,
			copyFlag);
	}

	public ContainerData copy(int copyFlag)
	{
		return new ContainerData(
			gui,
			theComponents,
			layoutComponent.copy(copyFlag),
			linkedRows,
			linkedColumns,
			xgrid,
			ygrid,
			xweight,
			yweight,
			xusage,
			yusage,
			sizeMode,
			pseudoBorderSize,
			kind,
			focusTraversalPolicy,
			copyFlag);
	}

	public int getKind()
	{
		return kind;
	}

	public boolean canDefineFTP()
	{
		// An empty container, or any kind not listed below, never gets its own focus traversal
		// policy.
		if(theComponents.isEmpty())
		{
			return false;
		}
		
		if(
			!isTopContainer()
			&& !isTabbedPane()
			&& !isCardPanel()
			&& !isDesktopPane()
			&& !isInternalFrame()
			&& !isInternalPalette()
		)
		{
			return false;
		}
		
		return true;
	}

	public boolean hasNullLayout()
	{
		return false;
	}
	
	/**
	 * Returns true, if this container uses a grid for layout management,
	 * otherwise false.
	 */
	public boolean hasGrid()
	{
		// Only these kinds use xgrid/ygrid; save and the stream constructor both branch on this.
		if(kind != 21 && kind != 22 && kind != 25 && kind != 26)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true, if a component in this container or in a nested container
	 * is named "defaultButton", otherwise false.
	 */
	public boolean hasDefaultButton()
	{
		Iterator ii = getComponents().iterator();
		ComponentData lc;
		
		while(ii.hasNext())
		{
			lc = (ComponentData)ii.next();
			
			if("defaultButton".equals(lc.getName()))
			{
				return true;
			}

			if(lc.isLayoutContainer())
			{
				if(lc.getLayoutContainer().hasDefaultButton())
				{
					return true;
				}
			}
		}
		
		return false;
	}

	public boolean hasNonAnonymous()
	{
		if(!isAnonymous())
		{
			return true;
		}
		
		Iterator ii = getComponents().iterator();
		ComponentData lc;
		
		while(ii.hasNext())
		{
			lc = (ComponentData)ii.next();
			
			if(!lc.isAnonymous())
			{
				return true;
			}
			
			if(lc.hasPopup())
			{
				// A component with a popup is searched through its popup container only, not
				// through its layout container.
				if(lc.getPopupContainer().hasNonAnonymous())
				{
					return true;
				}
			}
			else if(lc.isLayoutContainer())
			{
				if(lc.getLayoutContainer().hasNonAnonymous())
				{
					return true;
				}
			}
		}
		
		return false;
	}

	public boolean hasAnonymous()
	{
		Iterator ii = getComponents().iterator();
		ComponentData lc;
		
		while(ii.hasNext())
		{
			lc = (ComponentData)ii.next();
			
			if(lc.isAnonymous())
			{
				return true;
			}
			
			if(lc.hasPopup())
			{
				if(lc.getPopupContainer().hasAnonymous())
				{
					return true;
				}
			}
			else if(lc.isLayoutContainer())
			{
				if(lc.getLayoutContainer().hasAnonymous())
				{
					return true;
				}
			}
		}
		
		return false;
	}

	public Color getBackground()
	{
		return getContainer().getBackground();
	}

	public Border getBorder()
	{
		// hasNullLayout() is always false in this class, so only panels report a border here.
		if(!isPanel() && !hasNullLayout())
		{
			return null;
		}
		
		return ((JComponent)layoutComponent.getComponent()).getBorder();
	}
	
	public boolean isOpaque()
	{
		return getContainer().isOpaque();
	}

	public void save(DataOutputStream out) throws IOException
	{
		if(isTopContainer())
		{
			out.writeBoolean(layoutComponent.isRadiType());
			
			layoutComponent.saveChangedProperties(out);
			
			out.writeUTF(layoutComponent.getName());
		}
		
		if(hasGrid())
		{
			// hasGrid() implies xgrid and ygrid are set; save throws NullPointerException
			// otherwise.
			out.writeInt(xgrid.length);
			
			for(int i=0; i < xgrid.length; i++)
			{
				out.writeInt(xgrid[i]);
			}
			
			out.writeInt(ygrid.length);
			
			for(int i=0; i < ygrid.length; i++)
			{
				out.writeInt(ygrid[i]);
			}

			// Missing weights are written as zero pairs, one per grid entry, so the reader never
			// sees a missing weight block.
			if(xweight == null)
			{
				out.writeInt(xgrid.length);
				
				for(int i=0; i < xgrid.length; i++)
				{
					out.writeInt(0);
					out.writeInt(0);
				}
			}
			else
			{
				out.writeInt(xweight.length);
				
				for(int i=0; i < xweight.length; i++)
				{
					out.writeInt(xweight[i]);
					out.writeInt(xusage[i]);
				}
			}

			if(yweight == null)
			{
				out.writeInt(ygrid.length);
				
				for(int i=0; i < ygrid.length; i++)
				{
					out.writeInt(0);
					out.writeInt(0);
				}
			}
			else
			{
				out.writeInt(yweight.length);
				
				for(int i=0; i < yweight.length; i++)
				{
					out.writeInt(yweight[i]);
					out.writeInt(yusage[i]);
				}
			}
	
			if(linkedRows != null)
			{
				out.writeInt(linkedRows.size());
				
				// HashMap order is arbitrary; the reader puts the pairs back into a map, so order
				// does not matter.
				Iterator ii = linkedRows.keySet().iterator();
				Integer key, value;
				
				while(ii.hasNext())
				{
					key = (Integer)ii.next();
					value = (Integer)linkedRows.get(key);
					
					out.writeInt(key.intValue());
					out.writeInt(value.intValue());
				}
			}
			else
			{
				out.writeInt(0);
			}
			
			if(linkedColumns == null)
			{
				out.writeInt(0);
			}
			else
			{
				out.writeInt(linkedColumns.size());
				
				Iterator ii = linkedColumns.keySet().iterator();
				Integer key, value;
				
				while(ii.hasNext())
				{
					key = (Integer)ii.next();
					value = (Integer)linkedColumns.get(key);
					
					out.writeInt(key.intValue());
					out.writeInt(value.intValue());
				}
			}
		}
		else
		{
			out.writeInt(-1);
		}
		
		// save components
		
		out.writeInt(theComponents.size());
		
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext())
		{
			((ComponentData)ii.next()).save(out);
		}
		
		if(isTabbedPane())
		{
			Utilities.saveTabData(out, layoutComponent);
		}
		else if(isCardPanel())
		{
			// isCardPanel() is relied on to mean this object is a CardPanelContainer; the same
			// holds for the casts in the constructor and below.
			ComponentData lc = ((CardPanelContainer)this).getDisplayedComponent();
			
			if(lc == null)
			{
				out.writeUTF("");
			}
			else
			{
				out.writeUTF(lc.getConstraint());
			}
		}
		
		if(focusTraversalPolicy == null)
		{
			out.writeInt(0);
		}
		else
		{
			focusTraversalPolicy.save(out);
		}

		if(hasControllerDefinition())
		{
			((CardPanelContainer)this).getControllerDefinition().save(out);
		}
		else
		{
			out.writeInt(-1);
		}
	}
	
	/**
	 * Adds a new component to this container.
	 */
	public void addLayoutComponent(ComponentData lc)
	{
		// The component is registered and given its parent before the span check and before it is
		// added to the Swing container.
		theComponents.add(lc);
		lc.setParentContainer(this);
		checkSpan(lc);
		
		lc.addToContainer((Container)layoutComponent.getComponent());
		
		if(lc.hasPopup())
		{
			gui.updatePopup(lc, this);
		}
		
		refreshLayout();
	}
	
	/**
	 * Removes a component from this container and updates the container
	 * displayed by the GUI.
	 */
	public void removeLayoutComponent(
			ComponentData lc,
			boolean removeFromComponentNames)
	{
		// Nothing to do if lc is not part of this container
		if(!theComponents.remove(lc))
		{
			return;
		}
		
		checkCellSize(lc);
		
		Container cont = (Container)layoutComponent.getComponent();
		cont.remove(lc.getComponent());
		
		// An emptied container with no grid and no null layout is left by showing its parent. Top
		// containers and grid containers stay displayed.
		if(theComponents.isEmpty()
				&& !isTopContainer() && !hasGrid() && !hasNullLayout())
		{
			gui.displayParentContainer();
		}
		else if(lc.isLayoutContainer()
				&& lc.getLayoutContainer().equals(gui.currentContainer))
		{
			// The removed component was the current container
			gui.changeContainer(this);
		}
	}
	
	/**
	 * Removes lc from this container.
	 */
	public void removeLayoutComponent(ComponentData lc)
	{
		// Removal through this overload always checks cell size and never changes the displayed
		// container.
		removeLayoutComponent(lc, true, false);
	}
	
	public void removeLayoutComponent(
				ComponentData lc,
				boolean checkCellSize,
				boolean ignore)
	{
		// Nothing to do if lc is not part of this container
		if(!theComponents.remove(lc))
		{
			return;
		}
		
		if(checkCellSize)
		{
			checkCellSize(lc);
		}
		
		Container cont = (Container)layoutComponent.getComponent();
		cont.remove(lc.getComponent());
	}
	
	public void checkMenuBarAndToolBar(JDialog target, Container contentPane)
	{
		ComponentData menuBar = null;
		ComponentData toolBar = null;
		ComponentData defaultButton = null;

		int toolBarOrientation = -1;
		
		// Requires a grid container; xgrid must not be null here.
		int lastColumn = xgrid.length - 1;

		// 1st case: if we have a menu bar, its row index must
		// be 0
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		// A menu bar is hoisted only if no other kind of component shares row 0. Once a
		// non-menu-bar component is found in row 0, the loop stops and the menu bar is dropped.
		while(ii.hasNext())
		{
			lc = (ComponentData)ii.next();
			
			if(lc.isMenuBar())
			{
				if(lc.getRow() == 0)
				{
					menuBar = lc;
				}
			}
			else if(lc.getRow() == 0)
			{
				// another component shares the top row
				menuBar = null; 
				break;
			}
		}
		
		// 2nd case: if we have a tool bar, its row index must
		// be 0 or 1, depending on whether we have a menu bar
		// or not.
		// If the toolbar orientation is vertical, the column index
		// must also be either 0 or lastColumn

		if(menuBar == null)
		{
			// No menu bar - toolbar at top?
			ii = theComponents.iterator();
			
			while(ii.hasNext())
			{
				lc = (ComponentData)ii.next();
				
				if(lc.isToolBar())
				{
					toolBarOrientation =
						((JToolBar)lc.getComponent()).getOrientation();
					
					if(lc.getRow() == 0)
					{
						if(lc.getColumn() == 0
								|| (lc.getColumn() == lastColumn
									&& toolBarOrientation == JToolBar.VERTICAL))
						{
							toolBar = lc;
							break;
						}
					}
				}
			}
		}
		else
		{
			// Menu bar at top row - toolbar at top row +1?
			ii = theComponents.iterator();
			
			while(ii.hasNext())
			{
				lc = (ComponentData)ii.next();
				
				if(lc.isToolBar())
				{
					toolBarOrientation =
						((JToolBar)lc.getComponent()).getOrientation();
					
					if(lc.getRow() == 1)
					{
						if(lc.getColumn() == 0
								|| (lc.getColumn() == lastColumn
									&& toolBarOrientation == JToolBar.VERTICAL))
						{
							toolBar = lc;
							break;
						}
					}
				}
			}
		}
		
		if(toolBar != null)
		{
			toolBarOrientation =
				((JToolBar)toolBar.getComponent()).getOrientation();
			
			if(toolBarOrientation == JToolBar.HORIZONTAL)
			{
				// The toolbar must occupy an whole row
				ii = theComponents.iterator();
				
				while(ii.hasNext())
				{
					lc = (ComponentData)ii.next();
					
					if(!lc.equals(toolBar))
					{
						if(lc.getRow() == toolBar.getRow())
						{
							toolBar = null;
							break; // Row determined not to be free
						}
					}
				}
			}
			else // JToolBar.VERTICAL
			{
				// The toolbar must occupy an whole column
				ii = theComponents.iterator();
				
				while(ii.hasNext())
				{
					lc = (ComponentData)ii.next();
					
					// The menu bar sits in row 0 of the same column, so it must not count against
					// a vertical toolbar's column.
					if(!lc.equals(toolBar)
							&& !lc.equals(menuBar))
					{
						if(lc.getColumn() == toolBar.getColumn())
						{
							toolBar = null;
							break; // Column determined not to be free
						}
					}
				}
			}
		}
		
		// The default button is set whether or not any bar is hoisted.
		defaultButton = findDefaultButton(this);

		if(defaultButton != null)
		{
			target.getRootPane().setDefaultButton(
					(JButton)defaultButton.getComponent());
		}
		
		if(menuBar == null && toolBar == null)
		{
			// No bars at all
			contentPane.add(
					layoutComponent.getComponent(),
					BorderLayout.CENTER);
			
			if(focusTraversalPolicy != null)
			{
				target.setFocusCycleRoot(true);
				target.setFocusTraversalPolicy(
						focusTraversalPolicy.createFocusTraversalPolicy(this));
			}
			
			return;
		}
		
		if(menuBar != null)
		{
			removeLayoutComponent(menuBar);
			
			target.setJMenuBar((JMenuBar)menuBar.getComponent());
		}
		
		if(focusTraversalPolicy != null)
		{
			target.setFocusCycleRoot(true);
			target.setFocusTraversalPolicy(
					focusTraversalPolicy.createFocusTraversalPolicy(this));
		}
		
		if(toolBar != null)
		{
			removeLayoutComponent(toolBar);

			JToolBar tb = (JToolBar)toolBar.getComponent();
			
			if(tb.getOrientation() == JToolBar.HORIZONTAL)
			{
				contentPane.add(tb,BorderLayout.NORTH);
			}
			else
			{
				if(toolBar.getColumn() == 0)
				{
					contentPane.add(tb,BorderLayout.WEST);
				}
				else
				{
					contentPane.add(tb,BorderLayout.EAST);
				}
			}
			
			// Forces a floatable toolbar unless the designer set "floatable" explicitly.
			if(!toolBar.isPropertySet("floatable"))
			{
				tb.setFloatable(true); // ensure floatable tool bars
			}
			
			contentPane.add(
					layoutComponent.getComponent(),
					BorderLayout.CENTER);
			
		}
		else
		{
			contentPane.add(
					layoutComponent.getComponent(),
					BorderLayout.CENTER);
		}
		
		// Menu bar alone frees 1 row; with a horizontal toolbar, 2 rows; with a vertical toolbar,
		// 1 row and 1 column. A toolbar alone frees 1 row or 1 column depending on its
		// orientation.
		int rowsToDelete = 0;
		int columnsToDelete = 0;
		
		// Rows and columns freed by the removed bars
		if(menuBar != null)
		{
			rowsToDelete = 1;

			if(toolBar != null && toolBarOrientation == JToolBar.HORIZONTAL)
			{
				rowsToDelete = 2;
			}
			else if(toolBar != null)
			{
				columnsToDelete = 1;
			}
		}
		else if(toolBar != null)
		{
			if(toolBarOrientation == JToolBar.HORIZONTAL)
			{
				rowsToDelete = 1;
			}
			else
			{
				columnsToDelete = 1;
			}
		}
		
		if(columnsToDelete > 0)
		{
			if(toolBar.getColumn() == 0)
			{
				if(linkedColumns != null)
				{
					// Build a shifted copy without modifying the original
					HashMap tempMap = new HashMap();
					
					ii = linkedColumns.keySet().iterator();
					Integer key, value;

					while(ii.hasNext())
					{
						key = (Integer)ii.next();
						value = (Integer)linkedColumns.get(key);
						
						// Same rule as for rows: links touching the deleted leading column are
						// dropped, the others shift down by one.
						if(key.intValue() >= columnsToDelete
								&& value.intValue() >= columnsToDelete)
						{
							tempMap.put(
								new Integer(key.intValue() - columnsToDelete),
								new Integer(value.intValue() - columnsToDelete));
						}
					}
					
					linkedColumns = tempMap;
				}

				int[] temp = new int[xgrid.length - columnsToDelete];
    			int index = 0;
    			
    			for(int i=columnsToDelete; i < xgrid.length; i++)
    			{
    				temp[index++] = xgrid[i];
    			}
    			
    			xgrid = temp;
    			
    			if(xweight != null)
    			{
    				temp = new int[xweight.length - columnsToDelete];
        			index = 0;
        			
        			for(int i=columnsToDelete; i < xweight.length; i++)
        			{
        				temp[index++] = xweight[i];
        			}
        			
        			xweight = temp;
    			}
    			
    			if(xusage != null)
    			{
    				temp = new int[xusage.length - columnsToDelete];
        			index = 0;
        			
        			for(int i=columnsToDelete; i < xusage.length; i++)
        			{
        				temp[index++] = xusage[i];
        			}

        			xusage = temp;
    			}
    			
				ii = theComponents.iterator();
				
				while(ii.hasNext())
				{
					lc = (ComponentData)ii.next();
					
					// Runs after both bars were removed from theComponents, so only the remaining
					// components shift left; a component in column 3 moves to column 2.
					lc.setColumn(lc.getColumn() - columnsToDelete);
				}
			}
			else
			{
				// A toolbar in the last column leaves the other column indices unchanged, so only
				// the trailing xgrid entry is cut and no component is shifted.
				int[] temp = new int[xgrid.length - columnsToDelete];
    			
				System.arraycopy(xgrid, 0, temp, 0, temp.length);
    			
    			xgrid = temp;
			}
		}
		
		// Menu bar and horizontal toolbar sit in rows 0 and 1, so deleting the leading rows is
		// enough. Example: with rowsToDelete 2, a 5-entry ygrid becomes 3 entries and a component
		// in row 2 moves to row 0.
		if(rowsToDelete > 0)
		{
			if(linkedRows != null)
			{
				// Build a shifted copy without modifying the original
				HashMap tempMap = new HashMap();

				ii = linkedRows.keySet().iterator();
				Integer key, value;
				
				while(ii.hasNext())
				{
					key = (Integer)ii.next();
					value = (Integer)linkedRows.get(key);
					
					// A link that touches a deleted row is dropped and the rest shift down. With
					// rowsToDelete 2, {3->5} becomes {1->3} and {1->4} is dropped.
					if(key.intValue() >= rowsToDelete
							&& value.intValue() >= rowsToDelete)
					{
						tempMap.put(
							new Integer(key.intValue() - rowsToDelete),
							new Integer(value.intValue() - rowsToDelete));
					}
				}

				linkedRows = tempMap;
			}

			int[] temp = new int[ygrid.length - rowsToDelete];
			int index = 0;
			
			for(int i=rowsToDelete; i < ygrid.length; i++)
			{
				temp[index++] = ygrid[i];
			}
			
			ygrid = temp;
			
			if(yweight != null)
			{
				temp = new int[yweight.length - rowsToDelete];
    			index = 0;
    			
    			for(int i=rowsToDelete; i < yweight.length; i++)
    			{
    				temp[index++] = yweight[i];
    			}

    			yweight = temp;
			}
			
			if(yusage != null)
			{
				temp = new int[yusage.length - rowsToDelete];
    			index = 0;
    			
    			for(int i=rowsToDelete; i < yusage.length; i++)
    			{
    				temp[index++] = yusage[i];
    			}
    			
    			yusage = temp;
			}
			
			ii = theComponents.iterator();
			
			while(ii.hasNext())
			{
				lc = (ComponentData)ii.next();
				
				lc.setRow(lc.getRow() - rowsToDelete);
			}
		}
		
		defineNewLayout(new NewLayout(xgrid, ygrid, this));
	}
}
