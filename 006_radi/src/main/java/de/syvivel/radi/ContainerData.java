/*
 * Models one container of a GUI designer: a layout component whose Swing container holds an
 * ordered list of child ComponentData, plus, for grid kinds, relative column and row sizes,
 * weights, usages and linked column and row pairs. save and the stream constructor write and read
 * these fields in one fixed order, so a change to either must be mirrored in the other; the copy
 * constructor duplicates the arrays and copies every child. fillContainer, refreshLayout and
 * defineNewLayout keep the Swing container in step by installing a NewLayout built from xgrid and
 * ygrid and adding the children back in list order. Most other methods walk the tree of nested
 * layout containers and popups to collect or update names, handlers, RBeans, resources, borders
 * and card controllers. The two checkMenuBarAndToolBar methods move a qualifying menu bar and tool
 * bar out of the grid into a dialog or internal frame and shrink the grid to match.
 */
package de.syvivel.radi;

import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.borders.BorderData;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.EmptyCardPanel;
import de.syvivel.radi.componentFactory.FolderPanel;
import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.events.CardController;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.Introspect;
import de.syvivel.radi.rbean.RBean;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Columns index xgrid, xweight and xusage, and rows index ygrid, yweight and yusage. Components
 * address cells by these indices, so any change that shifts the grid must also move component
 * positions and linked row or column numbers.
 * <p>
 * Holds the components laid out in one grid container. Most type checks return false while
 * layoutComponent is null.
 * <p>
 * Holds the ordered child components of one container, its grid with column and row weights, and
 * its linked columns and rows.
 * <p>
 * Wraps the children of one layout container. Tree walks recurse into a child's layout container
 * or, only if it has none, into its popup, unless a method says otherwise.
 */
public class ContainerData implements Comparable
{
	protected static final boolean TRACE = false;

	/*
	 * class members ===============================================================
	 */
	protected GUI gui;
	
	/**
	 * Component kind code from ComponentFactory. hasGrid decides from it whether the grid block is
	 * saved, read and copied. The GUI-only constructor uses PANEL_KIND, the stream and
	 * ComponentData constructors take it from the layout component, and the copy constructor
	 * receives it as a parameter.
	 */
	protected int kind;

	// contains ComponentData
	protected Vector theComponents;
	
	/**
	 * Layout manager that fillContainer installs on the Swing container. It is null until
	 * defineNewLayout, refreshLayout, changeNewLayout or setNewLayout assigns it; getRealX and
	 * getRealY return a placeholder while it is null, and the size getters dereference it.
	 */
	protected NewLayout theLayout;
	
	/**
	 * ComponentData whose Swing component is the container the children are added to. Name, parent
	 * link, focus key, tooltip and most type checks are delegated to it.
	 */
	protected ComponentData layoutComponent;
		
	/**
	 * Stored focus order for this container, or null when none is defined. getFocusTraversalPolicy
	 * and updateFocusTraversalPolicy drop it once it reports empty, and save writes 0 in its place
	 * when it is null.
	 */
	protected RadiFocusTraversalPolicy focusTraversalPolicy;

	// HashMap mit den Rows, die zusammengefügt wurden.
	// Keys und Values: Zeilennummern
	protected HashMap linkedRows;

	// HashMap mit den Columns, die zusammengefügt wurden.
	// Keys und Values: Spaltennummern
	protected HashMap linkedColumns;
	
	/**
	 * Relative column sizes, one entry per column; its length is the column count used by every
	 * cell bound check in this class. It stays null unless a grid is read from a stream, copied
	 * from a grid container or assigned from outside.
	 */
	public int[] xgrid;
	/**
	 * Relative row sizes, one entry per row; nullness and length rules match xgrid.
	 */
	public int[] ygrid;

	/**
	 * Per-column weights; setLinksAndWeight passes only the positive ones to the layout. May be
	 * null, in which case save writes a zero weight and usage per column and getColumnWeight
	 * returns 0.
	 */
	public int[] xweight;
	/**
	 * Per-row weights, handled like xweight for the rows.
	 */
	public int[] yweight;

	// Verhalten display zu fill
	public int[] xusage;
	/**
	 * Row counterpart of xusage. Each usage array is allocated, read, saved, copied and shifted
	 * together with its weight array, so the two stay the same length.
	 */
	public int[] yusage;

	// Kumulative Breiten bzw. Höhen
	public int[] xabs;
	/**
	 * Filled by updateYAbs: entry i is the sum of the real heights of rows 0 to i, so
	 * getCellHeight recovers one row as the difference of neighbours. Example: real heights 10,
	 * 20, 5 give yabs 10, 30, 35.
	 */
	public int[] yabs;

	/**
	 * Carried through copies and exposed through getSizeMode and setSizeMode; it starts as the
	 * preferred layout size mode.
	 */
	protected int sizeMode = Utilities.PREFERRED_LAYOUT_SIZE;

	/**
	 * Cached size filled lazily by getPseudoBorderSize; the copy constructor assigns the same
	 * Dimension object, so a source and its copy share it.
	 */
	protected Dimension pseudoBorderSize;

	/**
	 * Builds an empty panel container around a fresh RadiPanel and links that panel back to this
	 * object. No grid arrays are created, so xgrid and ygrid stay null until assigned.
	 */
	public ContainerData(GUI gui)
	{
		this.gui = gui;
		theComponents = new Vector();
		kind = ComponentFactory.PANEL_KIND;
		layoutComponent = new ComponentData(new RadiPanel(), ComponentFactory.PANEL_KIND, gui);
		layoutComponent.setLayoutContainer(this);
	}
	
	/**
	 * Wraps an existing component. Unlike the GUI-only constructor it does not call
	 * setLayoutContainer on lc, and no grid arrays are created.
	 */
	public ContainerData(ComponentData lc, GUI gui)
	{
		this.gui = gui;
		theComponents = new Vector();
		kind = lc.getKind();
		layoutComponent = lc;
	}
	
	/**
	 * Reads a container in the order save writes it: the top-container header (read here when lc
	 * is null), the grid block or -1, the component list, tab or card data, the focus policy and
	 * the card controller definition. Every field must be consumed even when it is not used, or
	 * all later reads shift.
	 */
	public ContainerData(DataInputStream in, ComponentData lc, GUI gui) throws IOException
	{
		this.gui = gui;
		
		if(lc != null)
		{
			layoutComponent = lc;
		}
		else
		{
			// Ignore this input
			in.readBoolean(); // isRadiType
			
			// A container read without a supplied layout component gets a new RadiPanel; its
			// changed properties and its name are then read into that panel.
			layoutComponent = new ComponentData(new RadiPanel(), ComponentFactory.PANEL_KIND, gui);
			layoutComponent.setLayoutContainer(this);
			
			layoutComponent.loadChangedProperties(in);
			
			layoutComponent.setName(in.readUTF(), false, false);
		}
		
		// kind is only known once the layout component exists, and hasGrid, isTabbedPane and
		// isCardPanel below all depend on it.
		kind = layoutComponent.getKind();
		
		// read layout

		int size = in.readInt();
		
		// save writes -1 here for containers without a grid, which leaves every grid array and
		// link map null.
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
			
			// Weights and usages are stored interleaved, one weight followed by its usage for each
			// column, so both arrays get the same length.
			xweight = new int[in.readInt()];
			xusage = new int[xweight.length];
			
			for(int i=0; i < xweight.length; i++)
			{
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
			
			// A count of zero, which save writes for a null map, leaves linkedRows null rather
			// than creating an empty map.
			size = in.readInt();
			
			if(size > 0)
			{
				linkedRows = new HashMap();
				
				for(int i=0; i < size; i++)
				{
					// Each pair is read key first, then value, as Integer objects so that lookups
					// with new Integer(row) in getLinkedRow find them.
					linkedRows.put(new Integer(in.readInt()), new Integer(in.readInt()));
				}
			}
			
			// Linked columns follow the linked rows with the same count-then-pairs format; zero
			// leaves linkedColumns null.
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

		// Capacity is the stored count, but the vector can end up smaller because records without
		// an instance are skipped below.
		theComponents = new Vector(size);

		ComponentData cd;
		
		for(int i=0; i < size; i++)
		{
			// Each ComponentData reads its own record from the stream and receives this container
			// as its owner.
			cd = new ComponentData(in, this, gui);
			
			// Records whose instance is null are read and then left out of theComponents.
			if(cd.getInstance() != null)
			{
				theComponents.add(cd);
			}
		}
		
		// Grid kinds install a NewLayout with links and weights before the Swing container is
		// filled; other kinds are filled while theLayout is still null.
		if(hasGrid())
		{
			defineNewLayout(new NewLayout(xgrid, ygrid, this));
		}
		else
		{
			fillContainer();
		}
		
		// Tab data and the selected card follow the component list, so the tabs and cards they
		// refer to already exist when they are restored.
		if(isTabbedPane())
		{
			Utilities.loadTabData(in, layoutComponent);
		}
		else if(isCardPanel())
		{
			String s = in.readUTF();
			
			// An empty string is what save writes when no card is displayed, so the current
			// selection is left unchanged.
			if(!s.equals(""))
			{
				((CardPanelContainer)this).selectCard(s);
			}
		}

		// A positive count introduces a stored focus policy, which reads its own entries using
		// that count; save writes 0 when there is none.
		size = in.readInt();

		if(size > 0)
		{
			focusTraversalPolicy = new RadiFocusTraversalPolicy(in, size);
		}

		// -1 marks an absent card controller definition. A definition found for a non-card
		// container is still read, to keep the stream position right, and then discarded.
		size = in.readInt();
		
		if(size > -1)
		{
			CardControllerDefinition cdef = new CardControllerDefinition(in, size);
			
			if(isCardPanel())
			{
				((CardPanelContainer)this).setControllerDefinition(cdef);
			}
		}
	}
	
	/**
	 * Builds a copy from the fields of another container. Grid arrays and link maps are duplicated
	 * only for grid kinds, each child is copied with copyFlag and this container passed in, and
	 * the focus policy is recreated for the copy. The pseudo border size Dimension is shared with
	 * the source.
	 */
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
		// The layout component is linked to this container before any child is copied or the
		// layout is refreshed.
		layoutComponent.setLayoutContainer(this);
		
		this.sizeMode = sizeMode;
		this.pseudoBorderSize = pseudoBorderSize;
		
		this.kind = kind;
		
		// Non-grid kinds keep every grid field null even if the source passed arrays.
		if(hasGrid())
		{
			// Copy the layout
			
			if(linkedRows != null)
			{
				// clone yields a separate map holding the same Integer objects; since Integers are
				// immutable, adding or removing links on either container leaves the other
				// unchanged.
				this.linkedRows = (HashMap)linkedRows.clone();
			}
			
			if(linkedColumns != null)
			{
				this.linkedColumns = (HashMap)linkedColumns.clone();
			}
			
			if(xgrid != null)
			{
				// Each array is copied element by element so later edits or resizing of the copy's
				// grid never touch the source's arrays.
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
		
		// A new vector is built; the source vector is only read.
		theComponents = new Vector(components.size());
		
		Iterator ii = components.iterator();
		
		ComponentData cd, nc;
		
		while(ii.hasNext())
		{
			cd = (ComponentData)ii.next();

			// Each child is copied through its own copy method with this container passed as the
			// new owner; the source child stays where it was.
			nc = cd.copy(copyFlag, this);
			
			theComponents.add(nc);
		}
		
		// For plain and folder panels refreshLayout builds a layout and fills the container; the
		// grid block below then installs a second NewLayout through defineNewLayout, which is the
		// one left in place.
		refreshLayout();
		
		if(hasGrid())
		{
			defineNewLayout(new NewLayout(xgrid, ygrid, this));
		}
		
		if(policy != null)
		{
			// The policy is recreated against this container instead of sharing the source's
			// policy object.
			focusTraversalPolicy = policy.createFocusTraversalPolicy(this);
		}
	}

	/**
	 * Copies this container onto a layout component supplied by the caller; the copy constructor
	 * links lc to the new container.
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

	/**
	 * Copies this container together with a copy of its own layout component made with the same
	 * flag.
	 */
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

	/**
	 * A focus policy can be defined only for a container that has children and is a top container,
	 * tabbed pane, card panel, desktop pane, internal frame or internal palette; plain panels and
	 * other kinds return false.
	 */
	public boolean canDefineFTP()
	{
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

	/**
	 * Returns false in this class. getBorder, sortByPosition, isGridComponentPanelEnabled,
	 * isContainedInNullLayout and the paste checks consult it, so a subclass returning true
	 * switches them to null-layout behaviour.
	 */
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
		// Grid kinds are plain panels, folder panels, internal frames and internal palettes; for
		// any other kind this returns false, which also makes save write -1 instead of the grid
		// block.
		if(kind != ComponentFactory.PANEL_KIND && kind != ComponentFactory.FOLDERPANEL_KIND && kind != ComponentFactory.INTERNAL_FRAME_KIND && kind != ComponentFactory.INTERNAL_PALETTE_KIND)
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
			
			// Matches by the component name, whereas findDefaultButton asks each component
			// isDefaultButton.
			if("defaultButton".equals(lc.getName()))
			{
				return true;
			}

			// Only nested layout containers are searched; popups are not visited by this method.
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

	/**
	 * True if this container's own layout component or any descendant is not anonymous. Because
	 * this container is checked first, a named container returns true without looking at its
	 * children.
	 */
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
			
			// A child with a popup is searched through the popup only, even if it is also a layout
			// container.
			if(lc.hasPopup())
			{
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

	/**
	 * Unlike hasNonAnonymous, the container's own layout component is not tested; only children,
	 * their popups and nested containers are.
	 */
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
		// Reads the background of the live Swing container, not a stored property value.
		return getContainer().getBackground();
	}

	public Border getBorder()
	{
		// Only panels, and subclasses reporting a null layout, return the layout component's
		// border; every other kind returns null. The cast requires that component to be a
		// JComponent.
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

	/**
	 * Writes the fields in the exact order the stream constructor reads them. A top container
	 * first writes its radi-type flag, changed properties and name, which the reader consumes when
	 * it is given no layout component.
	 */
	public void save(DataOutputStream out) throws IOException
	{
		if(isTopContainer())
		{
			out.writeBoolean(layoutComponent.isRadiType());
			
			layoutComponent.saveChangedProperties(out);
			
			out.writeUTF(layoutComponent.getName());
		}
		
		// Grid kinds write column sizes, row sizes, weight and usage pairs, then linked row and
		// column pairs; other kinds write only -1.
		if(hasGrid())
		{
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

			// A missing weight array is written as one zero weight and zero usage per column, so
			// reading it back creates weight and usage arrays as long as the grid.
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
	
			// Each link map is written as a count followed by key/value pairs. HashMap iteration
			// order is not fixed, which does not matter because the pairs are read back into a
			// map.
			if(linkedRows != null)
			{
				out.writeInt(linkedRows.size());
				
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
		
		// Tab data, or the constraint key of the displayed card, follows the component list to
		// match the read order; a card panel with nothing displayed writes an empty string.
		if(isTabbedPane())
		{
			Utilities.saveTabData(out, layoutComponent);
		}
		else if(isCardPanel())
		{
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
		
		// Writing 0 makes the reader skip policy loading; otherwise the policy writes itself.
		if(focusTraversalPolicy == null)
		{
			out.writeInt(0);
		}
		else
		{
			focusTraversalPolicy.save(out);
		}

		// hasControllerDefinition returns false in this class, so only a subclass reporting a
		// definition writes one; all others write -1, which the reader treats as no definition.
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
		theComponents.add(lc);
		lc.setParentContainer(this);
		// checkSpan runs while lc is already in theComponents, but cellOvercast skips lc itself,
		// so lc never blocks its own span.
		checkSpan(lc);
		
		// The Swing component is added to the layout component's container before the layout is
		// rebuilt.
		lc.addToContainer((Container)layoutComponent.getComponent());
		
		// Children with a popup are registered with the GUI for this container.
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
		
		// checkCellSize runs after lc has left theComponents, so lc no longer counts as an
		// occupant and a zero-size column or row it occupied can get a non-zero size again.
		checkCellSize(lc);
		
		// The Swing component is removed directly from the layout component's container; the grid
		// is not shrunk.
		Container cont = (Container)layoutComponent.getComponent();
		cont.remove(lc.getComponent());
		
		// An emptied container that is neither a top container, a grid container nor a null-layout
		// container makes the GUI show its parent. Otherwise, if the removed child held the
		// container currently shown, the GUI switches to this one.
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
		// Delegates with the cell size check enabled; the GUI navigation done by the two-argument
		// overload is skipped.
		removeLayoutComponent(lc, true, false);
	}
	
	/**
	 * Removes lc from the child list and the Swing container without any GUI navigation; cell
	 * sizes are restored only when checkCellSize is true. Returns quietly if lc is not a child of
	 * this container.
	 */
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
	
	/**
	 * Prepares a dialog from this grid container. A menu bar alone in row 0 becomes the dialog's
	 * JMenuBar, and a tool bar in row 0, or row 1 under a menu bar, that has its row (or column,
	 * when vertical) to itself moves to an edge of the content pane. The grid then loses the freed
	 * rows or column, links and positions are shifted, and the layout is rebuilt. The default
	 * button and focus policy are installed on the dialog.
	 */
	public void checkMenuBarAndToolBar(JDialog target, Container contentPane)
	{
		ComponentData menuBar = null;
		ComponentData toolBar = null;
		ComponentData defaultButton = null;

		int toolBarOrientation = -1;
		
		// Index of the right-most column; a vertical tool bar there docks east. xgrid is
		// dereferenced, so a grid is required.
		int lastColumn = xgrid.length - 1;

		// 1st case: if we have a menu bar, its row index must
		// be 0
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		// A menu bar is accepted only when no other component starts in row 0, whatever the list
		// order: the first other row-0 component clears menuBar and ends the loop. A menu bar
		// outside row 0 is ignored.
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
				
				// The orientation is recorded for every tool bar seen, qualifying or not; the loop
				// breaks at the first one that qualifies.
				if(lc.isToolBar())
				{
					toolBarOrientation =
						((JToolBar)lc.getComponent()).getOrientation();
					
					if(lc.getRow() == 0)
					{
						// A tool bar qualifies only at column 0, or at the last column when it is
						// vertical. Example: in a 3-column grid a vertical tool bar at column 2
						// qualifies, a horizontal one at column 2 does not.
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
					
					// With the menu bar occupying row 0, the tool bar must start in row 1 to
					// qualify.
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
			
			// A horizontal tool bar needs its whole row to itself, a vertical one its whole
			// column; any other component starting there cancels the move.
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
					
					// The menu bar is skipped in the column check, because it starts in row 0 of a
					// column the vertical tool bar may also use and is removed from the grid
					// anyway.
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
		
		// Searches nested layout containers too, by isDefaultButton, and installs the first match
		// as the root pane default.
		defaultButton = findDefaultButton(this);

		if(defaultButton != null)
		{
			target.getRootPane().setDefaultButton(
					(JButton)defaultButton.getComponent());
		}
		
		// Without bars the grid panel fills the content pane centre, the grid is left as it is,
		// and only the focus policy is installed on the dialog.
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
			// The menu bar leaves the child list and the grid panel, and is then installed as the
			// dialog's JMenuBar.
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
			
			// An explicitly set floatable value is kept; otherwise the tool bar is made floatable
			// inside the dialog.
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
		
		// Counts of grid lines to remove: a menu bar frees row 0, a horizontal tool bar one more
		// row, and a vertical tool bar one column. Example: a menu bar plus a horizontal tool bar
		// give rowsToDelete 2 and columnsToDelete 0.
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
			// A tool bar in column 0 frees the first column, so every later column shifts left by
			// one; a tool bar in the last column only drops the final entry and no child moves.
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
						
						// Links touching a removed column are dropped and the rest renumbered.
						// Example: with one column removed, link 3→5 becomes 2→4 and link 0→2
						// disappears.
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

				// Copies the columns from columnsToDelete onward, so the grid loses its first
				// columns.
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
    			
				// Every remaining child moves left by the same count; the column check left no
				// other child starting in column 0 and the menu bar is already removed, so no
				// index becomes negative.
				ii = theComponents.iterator();
				
				while(ii.hasNext())
				{
					lc = (ComponentData)ii.next();
					
					lc.setColumn(lc.getColumn() - columnsToDelete);
				}
			}
			else
			{
				// Right-edge case: only the last xgrid entry is cut off, and child positions stay
				// as they are.
				int[] temp = new int[xgrid.length - columnsToDelete];
    			
				System.arraycopy(xgrid, 0, temp, 0, temp.length);
    			
    			xgrid = temp;
			}
		}
		
		if(rowsToDelete > 0)
		{
			// Links touching the removed top rows are dropped and the rest renumbered. Example:
			// with rowsToDelete 2, link 4→6 becomes 2→4 and link 1→3 disappears.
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

			// Copies the rows from rowsToDelete onward, so the grid loses its top rows; weights
			// and usages below are cut the same way to stay aligned.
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
			
			// Every child moves up by the removed row count; the removed top rows held only the
			// bars, which are already gone.
			ii = theComponents.iterator();
			
			while(ii.hasNext())
			{
				lc = (ComponentData)ii.next();
				
				lc.setRow(lc.getRow() - rowsToDelete);
			}
		}
		
		// Installs a layout for the shrunk grid and refills the panel, which was already placed in
		// the content pane above.
		defineNewLayout(new NewLayout(xgrid, ygrid, this));
	}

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
		// The internal frame is this container's own Swing component, so its root pane, menu bar
		// and content pane receive the bars directly.
		JInternalFrame target = (JInternalFrame)getContainer();
		Container contentPane = target.getContentPane();
		
		ComponentData menuBar = null;
		ComponentData toolBar = null;
		ComponentData defaultButton = null;
		int toolBarOrientation = -1;
		// Requires xgrid; the last column index decides whether a vertical tool bar can dock east.
		int lastColumn = this.xgrid.length - 1;
		ComponentData lc = null;
		
		Iterator ii = this.theComponents.iterator();
		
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
					
					if(lc.getRow() == toolBar.getRow()) {
						toolBar = null;
						break;
					}
				}
			} else {
				ii = this.theComponents.iterator();
				
				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();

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
		
		// The default button is set on the frame's root pane even when no bar moves.
		defaultButton = this.findDefaultButton(this);
		
		if(defaultButton != null) {
			target.getRootPane().setDefaultButton(
				(JButton)defaultButton.getComponent());
		}
		
		// Unlike the dialog variant, nothing is reorganised when no bar qualifies, and no focus
		// policy is installed by this method.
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

			// The frame's content pane is emptied and switched to BorderLayout so the tool bar can
			// dock at an edge; the grid children then go into a new JPanel placed in the centre.
			contentPane.removeAll();
			contentPane.setLayout(new BorderLayout());

			JToolBar tb = (JToolBar)toolBar.getComponent();

			// A horizontal tool bar docks north; a vertical one docks west at column 0 and east
			// otherwise.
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

		// Same counting as in the dialog variant: the menu bar frees one row, a horizontal tool
		// bar another, a vertical tool bar one column.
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

		// Columns, weights, usages, links and child positions are shifted exactly as in the dialog
		// variant, so the arrays and positions stay aligned after the cut.
		if(columnsToDelete > 0) {
			if (toolBar.getColumn() == 0) {
				if (this.linkedColumns != null) {
					HashMap tempMap = new HashMap();
					Integer key = null;
					Integer value = null;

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

		// Row removal mirrors the column case: links touching removed rows are dropped, the rest
		// renumbered, and all children move up.
		if(rowsToDelete > 0) {
			if (this.linkedRows != null) {
				HashMap tempMap = new HashMap();
				Integer key = null;
				Integer value = null;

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
		
		// With a tool bar the children belong in the new centre panel, so the layout is assigned
		// and that panel filled directly; without one the frame's own container is refilled
		// through defineNewLayout.
		if(newPanel != null) {
			this.theLayout = new NewLayout(this.xgrid, this.ygrid, this);
			this.fillContainer(newPanel);
		} else {
			this.defineNewLayout(new NewLayout(this.xgrid, this.ygrid, this));
		}
	}

	/**
	 * Walks nested layout containers and runs the internal-frame bar check on each internal frame
	 * or palette it finds; the walk does not continue inside those frames.
	 */
	public void checkInternalFrames() {
		Iterator ii = this.theComponents.iterator();
		ComponentData lc = null;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Kind 25: internal frame
			if(lc.getKind() == ComponentFactory.INTERNAL_FRAME_KIND || lc.isInternalPalette()) {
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
		// Top containers are left out here. Nested containers are visited with a null target, so
		// each installs its policy on its own Swing component.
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

	/**
	 * Collects card panels with a controller definition anywhere below this container and connects
	 * each to the controller it resolves relative to this container; when no controller is found,
	 * a warning naming the panel and the stored controller is shown instead.
	 */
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
				
				gui.showWarning(sb.toString(), "Missing card controller");
			} else {
				// The CardController constructor performs the wiring; the new object is not kept
				// here.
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

	/**
	 * topContainer and beanContainer are passed unchanged to every level, so all handlers in the
	 * tree are activated against the same two roots. For each child the property handler comes
	 * before the event handler.
	 */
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

	/**
	 * Only retargets existing property and event handlers to the given roots; nothing is
	 * activated.
	 */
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

	/**
	 * Only panels showing a double-buffered background image drop their paint buffer; the cast
	 * requires every panel component to be a RadiPanel. Popups are not visited.
	 */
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
	
	/**
	 * Every property handler in the tree appends the properties it aims at target; results
	 * accumulate in v in depth-first order.
	 */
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
		// Looks in the GUI's current layout rather than this container's subtree and compares
		// names with equals.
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
		// This container's subtree is searched first and the GUI's bean container second. Only the
		// first matching source loses the property, and a handler left with no target properties
		// is removed from its source component.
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

	/**
	 * Returns the first handler, in depth-first order, that has pName registered for target; a
	 * child is checked before anything nested inside it.
	 */
	private PropertyHandler findPropertySource(ContainerData cont, String pName,
			ComponentData target) {
		Iterator ii = cont.getLayoutComponents().iterator();
		ComponentData lc = null;

		while (ii.hasNext()) {
			lc = (ComponentData) ii.next();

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
		// Adds the layout container of each child reporting a controller definition, then keeps
		// searching below it, so card panels nested inside card panels are found too.
		Iterator ii = this.theComponents.iterator();
		ComponentData lc = null;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.hasControllerDefinition()) {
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
		// Without a complete grid nothing happens. A column is restored only when its stored size
		// is 0 and no single-span component starts in it; the new size is the current real width,
		// at least 1. Example: for a removed component spanning columns 2 and 3, if xgrid[3] is 0
		// and column 3 has no other occupant, it becomes max(1, real width).
		if(this.xgrid == null) {
			return;
		} else if(this.ygrid == null) {
			return;
		}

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
	 * Counts only components that start in col and span exactly one column; wider components
	 * starting there are not counted.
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
	
	/**
	 * Row counterpart: counts components that start in row with a span height of exactly 1.
	 */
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
		// Follows parent links through the layout component; a container without parent is level 1
		// and its direct children are level 2.
		int level = 1;
		ContainerData lc = this;
		
		while(lc.getParentContainer() != null) {
			++level;
			lc = lc.getParentContainer();
		}
		
		return level;
	}

	/**
	 * Builds running totals of the real column widths. Example: real widths 40, 60, 20 give xabs
	 * 40, 100, 120. Without a grid nothing happens and any earlier xabs stays.
	 */
	public void updateXAbs() {
		if(this.xgrid == null) {
			return;
		}
		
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
		
		// Reads the width the layout currently assigns to the column, which can differ from the
		// relative value in xgrid.
		return this.theLayout.getCurrentColumnWidths()[col];
	}

	/**
	 * Running totals of the real row heights, built the same way as xabs.
	 */
	public void updateYAbs() {
		if(this.ygrid == null) {
			return;
		}
		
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
		
		// Reads the height the layout currently assigns to the row.
		return this.theLayout.getCurrentRowHeights()[row];
	}
	
	/**
	 * Creates a new Array of integer containing the real widths of all columns.
	 */
	public int[] getHorizontalTabs() {
		// Requires xgrid. Each entry is a single real width, not a running total as in xabs.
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
		// A column counts as used only when a component starts in it; a column covered only by
		// another component's span returns false.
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
		// Same rule for rows: only a component starting in the row counts.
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
		return this.layoutComponent.isAnonymous();
	}
	
	public boolean isComponentMoveable(ComponentData lc) {
		return true;
	}
	
	public boolean isTopContainer() {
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

	/**
	 * Grid containers, layered panes and desktop panes are never reported empty, even with no
	 * children; every other kind reports whether its child list is empty.
	 */
	public boolean isEmpty() {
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

	public boolean isPopup() {
		if(layoutComponent == null) return false;
		
		return layoutComponent.isPopup();
	}
	
	public boolean isLayeredPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isLayeredPane();
	}

	public boolean isDesktopPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isDesktopPane();
	}
	
	public boolean isInternalFrame() {
		if(layoutComponent == null) return false;

		return layoutComponent.isInternalFrame();
	}
	
	public boolean isInternalPalette() {
		if(layoutComponent == null) return false;

		return layoutComponent.isInternalPalette();
	}

	public boolean isTabbedPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isTabbedPane();
	}
	
	public boolean isSplitPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isSplitPane();
	}
	
	public boolean isScrollPane() {
		if(layoutComponent == null) return false;

		return layoutComponent.isScrollPane();
	}
	
	public boolean isMenuBar() {
		if(layoutComponent == null) return false;

		return layoutComponent.isMenuBar();
	}
	
	public boolean isMenu() {
		if(layoutComponent == null) return false;

		return layoutComponent.isMenu();
	}
	
	public boolean isToolBar() {
		if(layoutComponent == null) return false;

		return layoutComponent.isToolBar();
	}
	
	/**
	 * The GUI's current container is displayed by definition. A child of a tabbed pane or card
	 * panel counts as displayed only if it is the parent's selected component; otherwise Swing's
	 * isShowing decides.
	 */
	public boolean isDisplayed() {
		if(gui.currentContainer.equals(this))
			return true;
		
		if(layoutComponent == null)
			return false;
		
		ContainerData parent = getParentContainer();
		if(parent != null) {
			if(parent.isTabbedPane()) {
				ComponentData lc = ((TabbedPaneContainer)parent).getDisplayedComponent();
				return lc.equals(layoutComponent);
			}
			if(parent.isCardPanel()) {
				ComponentData lc = ((CardPanelContainer)parent).getDisplayedComponent();
				
				return lc.equals(layoutComponent);
			}
		}
		
		return layoutComponent.getComponent().isShowing();
	}
	
	/**
	 * Counts empty cells in reading order from firstCell: the rest of firstCell's row from its
	 * column, then every later row in full. Example: in a 3×3 grid with firstCell at row 1, column
	 * 1, cells (1,1), (1,2) and all of row 2 are counted. Enough empty cells for n components
	 * returns true.
	 */
	public boolean isPasteOK(int n, CellData firstCell) {
		int empty = 0;
		
		for(int row = firstCell.getRow(); row < ygrid.length; row++) {
			for(int col = 0; col < xgrid.length; col++) {
				if(col >= firstCell.getColumn() || row > firstCell.getRow()) {
					if(getComponentDataAt(row, col) == null) {
						empty++;
					}
				}
			}
		}
		
		if(empty >= n) return true;
		
		return false;
	}
	
	/**
	 * Returns null when the components may be pasted here, otherwise a message. Type rules come
	 * first. A Mover needs a parent with a null layout, and when a Mover is present the separator
	 * and spacer checks are skipped. Finally the grid must have at least as many empty cells as
	 * there are components.
	 */
	public String isPasteOK(Vector components) {
		if(componentsContainMenu(components))
			return new StringBuffer("Menu not accepted by ")
				.append(getHumanName())
				.append(".").toString();
		
		if(componentsContainMenuItem(components))
			return new StringBuffer("MenuItem not accepted by ")
				.append(getHumanName())
				.append(".").toString();
		
		if(componentsContainMenuSeparator(components))
			return new StringBuffer("PopupMenu.Separator not accepted by ")
				.append(getHumanName())
				.append(".").toString();
		
		if(componentsContainInternalFrame(components))
			return new StringBuffer("InternalFrame not accepted by ")
				.append(getHumanName())
				.append(".").toString();
		
		if(componentsContainTextPane(components))
			return "You can paste a TextPane only to a ScrollPane.";
		
		if(componentsContainEditorPane(components))
			return "You can paste an EditorPane only to a ScrollPane.";
		
		if(componentsContainMover(components)) {
			if(getParentContainer() == null
					|| !getParentContainer().hasNullLayout()) {
				return "For a Mover to have any effect, you must paste it\nto a Toolbar or Panel inside a LayeredPane.";
			}
		}
		else if(componentsContainToolBarSeparator(components))
			return "You can paste a ToolBar.Separator only to a ToolBar.";
		else if(componentsContainSpacer(components))
			return "You can paste a Spacer only to a ToolBar.";
				
		// check # of empty cells
		int empty = 0;
		
		// Counts free cells across the whole grid, not from a start cell; cells covered by a span
		// count as occupied because getComponentDataAt checks spans.
		for(int row = 0; row < ygrid.length; row++) {
			for(int col = 0; col < xgrid.length; col++) {
				if(getComponentDataAt(row, col) == null) {
					empty++;
				}
			}
		}
		
		if(empty < components.size()) {
			if(empty == 0)
				return new StringBuffer("This ")
					.append(getHumanName())
					.append(" has no empty cells.").toString();
			else
				return new StringBuffer("This ")
					.append(getHumanName())
					.append(" has not enough empty cells to paste ")
					.append(components.size())
					.append(" components.").toString();
		}
		
		return null;
	}
	
	/**
	 * Each componentsContain helper returns true at the first component of the tested type and
	 * false for an empty vector.
	 */
	protected static boolean componentsContainMenu(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isMenu()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainLayeredPane(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isLayeredPane()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainDesktopPane(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isDesktopPane()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainTextPane(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isTextPane()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainEditorPane(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isEditorPane()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainMenuItem(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isMenuItem()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainMenuSeparator(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isMenuSeparator()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainInternalFrame(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isInternalFrame() || lc.isInternalPalette())
				return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainMover(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isMover()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainToolBarSeparator(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isToolBarSeparator()) return true;
		}
		
		return false;
	}
	
	protected static boolean componentsContainSpacer(Vector components) {
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isSpacer()) return true;
		}
		
		return false;
	}
	
	/**
	 * Lets every component of this container check its name against
	 * componentNames and returns the summed count reported by
	 * createNewName.
	 * */
	public int createNewNames(HashSet componentNames) {
		// Only direct children are renamed; nested containers are not visited.
		int changed = 0;
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			// if the name isn't unique, a new name will be assigned
			// unlike in checkNames()
			changed += lc.createNewName(componentNames, this);
		}
		
		return changed;
	}
	
	/**
	 * Tries to keep the pasted components' arrangement: the bounding box of their old cells is
	 * moved so its top-left corner lands on firstCell. If a component has no cell, the box leaves
	 * the grid or a target start cell is taken, the components are instead placed one by one into
	 * empty cells from firstCell onward in reading order. Returns true in every case.
	 */
	public boolean pasteComponents(Vector v, HashSet changedURLs, CellData firstCell,
			LayoutData srcLayout, LayoutData destLayout) {
		int index = 0;
		boolean ok = true;
		
		int startCol;
		int startRow;
		int endCol;
		int endRow;
		
		// Starts with an inverted bounding box, so the first component sets both corners.
		startCol = Integer.MAX_VALUE;
		startRow = Integer.MAX_VALUE;
		endCol = -1;
		endRow = -1;
		
		Iterator ii = v.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getRow() == -1 || lc.getColumn() == -1) {
				ok = false;
				break;
			}
			
			if(lc.getRow() < startRow) startRow = lc.getRow();
			if(lc.getColumn() < startCol) startCol = lc.getColumn();
			if(lc.getRow() > endRow) endRow = lc.getRow();
			if(lc.getColumn() > endCol) endCol = lc.getColumn();
		}
		
		if(ok) {
			// Example: components at (2,3) and (4,5) give a 3×3 box; pasted at firstCell (0,0)
			// they need rows 0–2 and columns 0–2, so the grid must have at least 3 rows and 3
			// columns.
			int maxRow = firstCell.getRow() + endRow - startRow;
			
			if(maxRow >= ygrid.length)
				ok = false;
			else {
				int maxCol = firstCell.getColumn() + endCol - startCol;
				
				if(maxCol >= xgrid.length)
					ok = false;
			}
		}
		
		if(ok) {
			ii = v.iterator();
			while(ii.hasNext()) {
				ComponentData lc = (ComponentData)ii.next();
				
				// Tests only the cell each component would start on, not cells its span would
				// cover.
				int row = firstCell.getRow() + lc.getRow() - startRow;
				int col = firstCell.getColumn() + lc.getColumn() - startCol;
				
				ComponentData cd = getComponentDataAt(row, col);
				
				if(cd != null) {
					ok = false;
					break;
				}
			}
		}
		
		if(ok) {
			ii = v.iterator();
			while(ii.hasNext()) {
				ComponentData lc = (ComponentData)ii.next();
				
				int row = firstCell.getRow() + lc.getRow() - startRow;
				int col = firstCell.getColumn() + lc.getColumn() - startCol;
				
				// Checks run before the cell and parent are set; the name is made unique within
				// this container, the component is added to the grid, and pasted finishes it
				// afterwards.
				lc.checkBeforePaste(srcLayout, destLayout, this);
				lc.setLayoutCell(new CellData(row, col, gui));
				lc.setParentContainer(this);
				lc.createNewName(this);
				this.pasteLayoutComponent(lc);
				lc.pasted(changedURLs, srcLayout, destLayout, true);
				
				// A popup gets this container as parent and is finished with its own pasted call.
				if(lc.hasPopup()) {
					ContainerData popup = lc.getPopupContainer();
					
					popup.setParentContainer(this);
					popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
				}
			}
		}
		else {
			// Fallback placement: the outer loop stops once every component is placed, and the
			// inner break ends a row early after the last one. Components that find no empty cell
			// are not added.
			for(int row = firstCell.getRow(); row < ygrid.length && index < v.size(); row++) {
				for(int col = 0; col < xgrid.length; col++) {
					if(col >= firstCell.getColumn() || row > firstCell.getRow()) {
						ComponentData cd = getComponentDataAt(row, col);
						
						if(cd == null) {
							ComponentData lc = (ComponentData)v.get(index++);
	
							lc.checkBeforePaste(srcLayout, destLayout, this);

							lc.setLayoutCell(new CellData(row, col, gui));
							lc.setParentContainer(this);
							lc.createNewName(this);
							// add lc to theComponents ...
							this.pasteLayoutComponent(lc);
							lc.pasted(changedURLs, srcLayout, destLayout, true);
							
							if(lc.hasPopup()) {
								ContainerData popup = lc.getPopupContainer();
								
								popup.setParentContainer(this);
								popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
							}
							
							if(index >= v.size())
								break;
						}
					}
				}
			}
		}

		// Properties are refreshed and the layout rebuilt once, after all components are placed.
		this.updateProperties();
		this.refreshLayout();
		
		return true;
	}
	
	/**
	 * Runs the post-paste step on direct children and their popups; nested layout containers are
	 * not visited here.
	 */
	public void pasted(HashSet changedURLs, LayoutData srcLayout, LayoutData destLayout,
			boolean removeFromButtonGroup) {
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			lc.pasted(changedURLs, srcLayout, destLayout, removeFromButtonGroup);
			
			if(lc.hasPopup()) {
				ContainerData popup = lc.getPopupContainer();
				
				popup.setParentContainer(this);
				popup.getLayoutComponent().pasted(changedURLs, srcLayout, destLayout, true);
			}
		}
	}

	/**
	 * Like addLayoutComponent but without setting the parent, registering a popup with the GUI or
	 * refreshing the layout; pasteComponents sets the parent before and refreshes once at the end.
	 */
	protected void pasteLayoutComponent(ComponentData lc) {
		theComponents.add(lc);
		this.checkSpan(lc);

		lc.addToContainer((Container)layoutComponent.getComponent());
	}
	
	/**
	 * Shortens the span so it does not reach another component's cell or pass the grid edge.
	 * Example: a component at column 1 with span 4 in a 4-column grid is cut to span 3.
	 */
	protected void checkSpan(ComponentData lc) {
		if(lc.getSpanWidth() > this.getMaxWidth(lc)) {
			lc.setSpanWidth(this.getMaxWidth(lc), false);
		}

		if(lc.getSpanHeight() > this.getMaxHeight(lc)) {
			lc.setSpanHeight(this.getMaxHeight(lc), false);
		}
	}
	
	/**
	 * Shortens the spanWidths of all components so that no component
	 * spans over a cell occupied by another component (or its vertical
	 * span) or past the last column.
	 * */
	public void correctSpanWidths() {
		// The first pass marks each component's start cell and the cells of its vertical span; the
		// second pass cuts each wide span at the first marked cell or the grid edge.
		boolean[][] filled = new boolean[ygrid.length][xgrid.length];
		
		Vector v = this.getLayoutComponents();
		Iterator ii = v.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			int row = lc.getRow();
			int col = lc.getColumn();
			
			filled[row][col] = true;
			
			if(lc.getSpanHeight() < 2)
				continue;
			
			for(int i = row + 1; i < row + lc.getSpanHeight(); i++)
				filled[i][col] = true;
		}
		
		ii = this.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getSpanWidth() < 2)
				continue;
			
			int col = lc.getColumn();
			
			int nw = -1;
			
			// Scans right from the column after the start. Example: span 4 at column 1 with column
			// 3 marked in the same row becomes width 2.
			for(int i = col + 1; i < col + lc.getSpanWidth(); i++) {
				if(i >= xgrid.length || filled[lc.getRow()][i]) {
					nw = i - col;
					break;
				}
			}

			if(nw != -1) {
				lc.setSpanWidth(nw, false);
			}
		}
	}
	
	/**
	 * Shortens the spanHeights of all components so that no component
	 * spans over a cell occupied by another component (or its horizontal
	 * span) or past the last row.
	 * */
	public void correctSpanHeights() {
		// The first pass marks start cells and horizontal spans; the second cuts each tall span at
		// the first marked cell below or at the grid edge.
		boolean[][] filled = new boolean[ygrid.length][xgrid.length];
		
		Vector v = this.getLayoutComponents();
		Iterator ii = v.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			int row = lc.getRow();
			int col = lc.getColumn();
			
			filled[row][col] = true;
			
			if(lc.getSpanWidth() < 2)
				continue;
			
			for(int i = col + 1; i < col + lc.getSpanWidth(); i++)
				filled[row][i] = true;
		}
		
		ii = this.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getSpanHeight() < 2)
				continue;
			
			int row = lc.getRow();
			int col = lc.getColumn();
			
			int nh = -1;
			
			// Example: span 3 starting at row 2 in a 4-row grid reaches row 4, past the edge, and
			// becomes height 2.
			for(int i = row + 1; i < row + lc.getSpanHeight(); i++) {
				if(i >= ygrid.length || filled[i][col]) {
					nh = i - row;
					break;
				}
			}

			if(nh != -1) {
				lc.setSpanHeight(nh, false);
			}
		}
	}
	
	/**
	 * Walks up until a container is an inner class or has no parent; this container itself is
	 * tested first.
	 */
	ContainerData getNextInnerClass() {
		if(this.getParentContainer() == null)
			return this;
		
		if(this.isInnerClass())
			return this;
		
		return this.getParentContainer().getNextInnerClass();
	}

	/**
	 * Diagnostic only: prints every duplicate name found in this container's tree up to inner
	 * class boundaries, then a completion line; nothing is renamed.
	 */
	public void checkNames(LayoutData layout) {
		Vector v = new Vector();
		checkNames(this, v, layout);
		
		System.out.println(new StringBuffer(String.valueOf(layout.getCompleteName()))
				.append(" checked.").toString());
	}
	
	private void checkNames(ContainerData cont, Vector v, LayoutData layout) {
		
		// An inner class container, including the starting one, is not checked at all.
		if(cont.isInnerClass())
			return;
		
		Iterator ii = cont.theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(v.contains(lc.getName())) {
				System.out.println(new StringBuffer("Duplicate name: ")
						.append(lc.getName())
						.append(" in ")
						.append(layout.getCompleteName()).toString());
			}
			else
				v.add(lc.getName());
						
			if(lc.hasPopup())
				checkNames(lc.getPopupContainer(), v, layout);
			else if(lc.isLayoutContainer())
				checkNames(lc.getLayoutContainer(), v, layout);
		}
	}
	
	/**
	 * Renames children whose name is already in the name set of the enclosing top container or
	 * inner class, adding each returned count to GUI.globalCount. A renamed layout container is
	 * not descended into; otherwise its subtree is checked. Popup layout components are checked
	 * the same way.
	 */
	public void checkComponentNames() {
		ContainerData pCont = null;
		 
		if(this.isTopContainer()) pCont = this;
		else pCont = layoutComponent.getNextInnerClass(this.getParentContainer());
			
		HashSet componentNames = pCont.getComponentNames();
		
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(componentNames.contains(lc.getName())) {
				GUI.globalCount += lc.createNewName(componentNames, this);
			}
			else if(lc.isLayoutContainer()) {
				checkComponentNames(lc.getLayoutContainer(), componentNames);
			}
							
			if(lc.hasPopup()) {
				ComponentData popup = lc.getPopupContainer().getLayoutComponent();
				if(componentNames.contains(popup.getName())) {
					GUI.globalCount += popup.createNewName(componentNames, this);
				}
				else {
					checkComponentNames(lc.getPopupContainer(), componentNames);
				}
			}
		}
	}
	
	/**
	 * Stops at inner class containers, the same boundary getComponentNames uses when building the
	 * name set.
	 */
	private void checkComponentNames(ContainerData cont, HashSet componentNames) {		
		if(cont.isInnerClass())
			return;
		
		Iterator ii = cont.theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(componentNames.contains(lc.getName())) {
				GUI.globalCount += lc.createNewName(componentNames, cont);
			}
			else if(lc.isLayoutContainer()) {
				checkComponentNames(lc.getLayoutContainer(), componentNames);
			}
							
			if(lc.hasPopup()) {
				ComponentData popup = lc.getPopupContainer().getLayoutComponent();
				if(componentNames.contains(popup.getName())) {
					GUI.globalCount += popup.createNewName(componentNames, this);
				}
				else {
					checkComponentNames(lc.getPopupContainer(), componentNames);
				}
			}
		}
	}
	
	/**
	 * Each child stores its focus key; for a popup, the popup's layout component stores its key
	 * before the popup's children do.
	 */
	public void storeFTPKeys() {
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			lc.storeFTPKey();
			
			if(lc.isLayoutContainer())
				lc.getLayoutContainer().storeFTPKeys();
			else if(lc.hasPopup()) {
				lc.getPopupContainer().getLayoutComponent().storeFTPKey();
				lc.getPopupContainer().storeFTPKeys();
			}
		}
	}

	/**
	 * Only direct children are searched; the labelFor value is compared with equals against name.
	 */
	public ComponentData getReferencingLabel(String name) {
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.isLabel() && lc.isPropertySet("labelFor")) {
				if(lc.getPropertyValue("labelFor").equals(name))
					return lc;
			}
		}
		
		return null;
	}
	
	/**
	 * A top container contributes its own layout component's resources first, then each child
	 * followed by its popup or nested container.
	 */
	public void getRequiredResources(Vector v, LayoutData layout,
			ProjectData project)
	{
		if(this.isTopContainer())
			getLayoutComponent().getRequiredResources(v, layout, project);
		
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			lc.getRequiredResources(v, layout, project);
						
			if(lc.hasPopup())
				lc.getPopupContainer().getRequiredResources(v, layout, project);
			else if(lc.isLayoutContainer())
				lc.getLayoutContainer().getRequiredResources(v, layout, project);
		}
	}
	
	/**
	 * A top container is measured against the GUI panel that hosts it instead of its own
	 * component; theLayout must be set.
	 */
	public Dimension getPreferredLayoutSize() {
		if(isTopContainer())
			return theLayout.preferredLayoutSize(gui.thePanel);

		return theLayout.preferredLayoutSize(
				(Container)layoutComponent.getComponent());
	}
	
	/**
	 * Same host choice as getPreferredLayoutSize, for the minimum size.
	 */
	public Dimension getMinimumLayoutSize() {
		if(isTopContainer())
			return theLayout.minimumLayoutSize(gui.thePanel);

		return theLayout.minimumLayoutSize(
				(Container)layoutComponent.getComponent());
	}
	
	public NewLayout getNewLayout() {
		return theLayout;
	}

	/**
	 * Returns a Vector of component names (java.lang.String).
	 * */
	public Vector getFocusableComponents(ComponentData exclude) {
		// Names come from the Swing components of the direct children, skipping exclude and
		// anything not focusable; the result is sorted alphabetically.
		Vector v = new Vector();
	
		Iterator ii = theComponents.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.equals(exclude))
				continue;
			
			if(lc.getComponent().isFocusable()) {
				v.add(lc.getComponent().getName());
			}
		}
		
		Collections.sort(v);
		
		return v;
	}

	/**
	 * Returns the live vector; adding to or removing from it changes this container directly,
	 * without updating the Swing container.
	 */
	public Vector getComponents() {
		return theComponents;
	}
	
	/**
	 * Reorders the children: 1 groups by kind, 2 uses the components' natural order in place, 3
	 * orders by position, and 0 or any other value leaves the order as is. The kind and position
	 * sorts may replace the vector, so references obtained earlier from getComponents can go
	 * stale.
	 */
	public void sortComponents(int sortBy) {
		if(sortBy == 0)
			return;
		
		if(sortBy == 2)
			Collections.sort(theComponents);
		else if(sortBy == 1)
			theComponents = sortByKind(theComponents);
		else if(sortBy == 3)
			theComponents = sortByPosition(theComponents);
	}
	
	public Collection getComponents(int sortBy) {
		// sorts a copy, theComponents keeps its order
		Vector sorted = (Vector)theComponents.clone();
		
		if(sortBy == 2)
			Collections.sort(sorted);
		else if(sortBy == 1)
			sorted = sortByKind(sorted);
		else if(sortBy == 3)
			sorted = sortByPosition(sorted);

		return sorted;
	}
	
	/**
	 * Sort given vector by kind of component data.
	 * 
	 * @param sorted A vector of components.
	 * @return A new vector with the components grouped by
	 * kind, layout containers first.
	 */
	private Vector sortByKind(Vector sorted) {
		// The natural sort first fixes the order inside each kind group; the TreeMap then orders
		// groups by ascending kind code. Groups whose first member is a layout container are
		// emitted first, then all others. The passed vector is also sorted in place.
		Collections.sort(sorted);
		
		TreeMap map = new TreeMap();
		Iterator ii = sorted.iterator();
		ComponentData lc;
		Integer key;
		ArrayList list;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			key = new Integer(lc.getKind());
			
			if(map.containsKey(key)) {
				list = (ArrayList)map.get(key);
				list.add(lc);
			}
			else {
				list = new ArrayList();
				list.add(lc);
				map.put(key, list);
			}
		}
		
		Vector v = new Vector();
		Iterator jj;
		
		ii = map.values().iterator();
		
		while(ii.hasNext()) {
			list = (ArrayList)ii.next();
			lc = (ComponentData)list.get(0);
			
			if(lc.isLayoutContainer()) {
				jj = list.iterator();
				
				while(jj.hasNext()) {
					v.add(jj.next());
				}
			}
		}
		
		ii = map.values().iterator();
		
		while(ii.hasNext()) {
			list = (ArrayList)ii.next();
			lc = (ComponentData)list.get(0);
			
			if(!lc.isLayoutContainer()) {
				jj = list.iterator();
				
				while(jj.hasNext()) {
					v.add(jj.next());
				}
			}
		}
		
		return v;
	}
	
	/**
	 * Sort given vector by positions.
	 * 
	 * @param sorted A vector of components.
	 * @return The given vector sorted by location if the
	 * container has a null layout, a vector sorted by row, column
	 * if a grid is present, or else the given vector. If a
	 * component of a null layout has no bounds, the given
	 * vector is returned unsorted.
	 */
	private Vector sortByPosition(Vector sorted) {
		Map map;
		Iterator ii;
		ComponentData lc;
		
		if(hasNullLayout()) {
			map = new TreeMap();
			ii = sorted.iterator();
			
			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();
				Rectangle bounds = lc.getBounds();
				
				if(bounds == null) {
					// This (theoretically) shouldn't happen
					return sorted;
				}
				else {
					// SortableLocation keys keep the TreeMap in visual reading order, so iterating
					// the keys yields the components top to bottom.
					map.put(new SortableLocation(bounds), lc);
				}
			}
			
			// The same vector is cleared and refilled, so the caller's vector is reordered in
			// place.
			sorted.clear();
			ii = map.keySet().iterator();
			
			while(ii.hasNext()) {
				Object key = ii.next();
				sorted.add(map.get(key));
			}
			
			return sorted;
		}
		
		if(!hasGrid()) {
			// This (theoretically) shouldn't happen either
			return sorted;
		}
		
		// Places each component in a row-major array at row × columns + column, then reads it back
		// skipping empty slots. Example: with 4 columns, a component at row 1, column 2 goes to
		// index 6.
		ComponentData[] cds = new ComponentData[xgrid.length * ygrid.length];
		
		ii = sorted.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			int index = lc.getRow() * xgrid.length + lc.getColumn();
			cds[index] = lc;
		}
		
		Vector v = new Vector();
		
		for(int i = 0; i < cds.length; i++) {
			if(cds[i] != null) v.add(cds[i]);
		}
		
		return v;
	}

	public Vector getCustomComponents() {
		Vector v = new Vector();
		
		getCustomComponents(v);
		
		return v;
	}
	
	/**
	 * Adds the registered CustomComponent definition, looked up by bean ID, rather than the
	 * ComponentData; custom components are not descended into because of the continue.
	 */
	public void getCustomComponents(Vector v) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isCustomComponent()) {
				CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(lc.getBeanID());
				v.add(cc);
				continue;
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getCustomComponents(v);
			}
		}
	}
	
	// fills map: method signature => Vector of ComponentData
	public void getDefinedMethods(Map map) {
		// A popup container first records its own popup method under its raw signature, adding its
		// layout component to that key's vector once.
		if(isPopup()) {
			PopupContainer pc = (PopupContainer)this;
			
			if(pc.hasPopupMethod()) {
				Object key = pc.getRawPopupMethodSignature();
				
				if(map.containsKey(key)) {
					Vector v = (Vector)map.get(key);
					
					if(!v.contains(layoutComponent)) {
						v.add(layoutComponent);
					}
				}
				else {
					Vector v = new Vector();
					v.add(layoutComponent);
					map.put(key, v);
				}
			}
		}
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			lc.getDefinedMethods(map);
			
			if(lc.hasPopup()) {
				lc.getPopupContainer().getDefinedMethods(map);
			}
			else if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getDefinedMethods(map);
			}
		}
	}
	
	/**
	 * Matches by the variableName value stored on each child's Action; nested containers and
	 * popups are both searched, not one or the other.
	 */
	public void getComponentsForAction(Vector components, String variableName) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			Action action = lc.getAction();
			
			if(action != null) {
				if(variableName.equals(action.getValue("variableName"))) {
					components.add(lc);
				}
			}
			
			if (lc.isLayoutContainer()) {
				lc.getLayoutContainer().getComponentsForAction(components, variableName);
			}
			
			if(lc.hasPopup()) {
				lc.getPopupContainer().getComponentsForAction(components, variableName);
			}
		}
	}
	
	/**
	 * A child is collected when its listener collection contains data by equals.
	 */
	public void getComponentsForListener(Vector components, ListenerData data) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			Collection listeners = lc.getListeners();
			
			if(listeners != null) {
				if(listeners.contains(data)) {
					components.add(lc);
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getComponentsForListener(components, data);
			}
			else if(lc.hasPopup()) {
				lc.getPopupContainer().getComponentsForListener(components, data);
			}
		}
	}
	
	/**
	 * Returns the layout containers (menus excluded) held
	 * directly in this container, sorted by the row/column
	 * of their layout cells.
	 * 
	 * @return A vector of ContainerData sorted
	 * by row/col in top-to-bottom order.
	 */
	public Vector getContainers() {
		Vector v = new Vector();
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if((lc.isLayoutContainer()) && (!lc.isMenu())) {
				v.add(lc);
			}
		}
		
		Vector ret = new Vector();
		
		// until all LayoutContainer's are processed
		while(ret.size() < v.size()) {
			// Selection sort: each pass picks the not-yet-added container with the smallest row,
			// then the smallest column. Example: containers at (1,0), (0,2) and (0,1) come out as
			// (0,1), (0,2), (1,0).
			int col = Integer.MAX_VALUE;
			int row = Integer.MAX_VALUE;
			ContainerData addMe = null;
			
			// find container with smallest row, col
			ii = v.iterator();
			
			while (ii.hasNext()) {
				lc = (ComponentData)ii.next();
				
				// Containers already taken are recognised by ret.contains on the ContainerData
				// objects.
				if(!ret.contains(lc.getLayoutContainer())) {
					if(lc.getLayoutCell().getRow() < row) {
						row = lc.getLayoutCell().getRow();
						col = lc.getLayoutCell().getColumn();
						addMe = lc.getLayoutContainer();
					}
					else if(lc.getLayoutCell().getRow() == row) {
						if(lc.getLayoutCell().getColumn() < col) {
							col = lc.getLayoutCell().getColumn();
							addMe = lc.getLayoutContainer();
						}
					}
				}
			}
			
			ret.add(addMe);
		}
		
		return ret;
	}
	
	/**
	 * Casts the layout component's Swing component to Container; for a top container this differs
	 * from getComponent, which returns the GUI panel.
	 */
	public Container getContainer() {
		return (Container)layoutComponent.getComponent();
	}
	
	/**
	 * Compares this container's key first, then each child container's or popup's key before
	 * searching inside it.
	 */
	public ContainerData findContainer(String ftpKey) {
		if(getFTPKey().equals(ftpKey)) return this;
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		ContainerData cd;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isLayoutContainer()) {
				if(lc.getFTPKey().equals(ftpKey)) {
					return lc.getLayoutContainer();
				}
				else {
					cd = lc.getLayoutContainer().findContainer(ftpKey);
					
					if(cd != null) return cd;
				}
			}
			else if(lc.hasPopup()) {
				ContainerData popup = lc.getPopupContainer();
				
				if(popup.getFTPKey().equals(ftpKey)) {
					return popup;
				}
				else {
					cd = popup.findContainer(ftpKey);
					
					if(cd != null) return cd;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Direct children only; returns the Swing component of the first name match.
	 */
	public Component getComponent(String name) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;

		while (ii.hasNext()) {
			lc = (ComponentData) ii.next();

			if (lc.getName().equals(name))
				return lc.getComponent();
		}

		return null;
	}
	
	/**
	 * The container's own name is checked first and yields its layout component; otherwise only
	 * direct children are searched.
	 */
	public ComponentData getComponentData(String name) {
		if(getName().equals(name)) return getLayoutComponent();
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;

		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(lc.getName().equals(name)) return lc;
		}
		
		return null;
	}
	
	public String getFTPKey() {
		return layoutComponent.getFTPKey();
	}
	
	public String getToolTipText() {
		return layoutComponent.getToolTipText();
	}
	
	/**
	 * An index past the end returns null; a negative index goes straight to Vector.get.
	 */
	public ComponentData getComponentData(int index) {
		if(index >= theComponents.size()) return null;
		
		return (ComponentData)theComponents.get(index);
	}
	
	/**
	 * name is used as a focus key: the lookup goes through getDeepComponentData, which compares
	 * FTP keys.
	 */
	public FTPComponent getFTPComponent(String name) {
		ComponentData lc = getDeepComponentData(name);
		
		if(lc != null) return new FTPComponent(lc);
		
		return null;
	}
	
	/**
	 * Depth-first through nested layout containers; popups are not searched.
	 */
	private ComponentData getDeepComponentData(String ftpKey) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.getFTPKey().equals(ftpKey)) {
				return lc;
			}
			else if(lc.isLayoutContainer()) {
				lc = lc.getLayoutContainer().getDeepComponentData(ftpKey);
				
				if(lc != null) return lc;
			}
		}
		
		return null;
	}
	
	public FTPComponent getFTPComponent(FTPComponent ftpc) {
		ComponentData lc = getDeepComponentData(ftpc.getComponentData().getFTPKey());
		
		if(lc != null) return new FTPComponent(lc);
		
		return null;
	}
	
	/**
	 * Returns the ComponentData with the given FTP key
	 * if <i>layout</i> is named <i>layoutName</i>.
	 * Searches recursively in all sub-containers as well.
	 * 
	 * @param ftpKey The FTP key of the component to return.
	 * @param layoutName The name the layout must have.
	 * @param layout The layout to check.
	 * @return The ComponentData found or
	 * <i>null</i> if no component was found.
	 */
	private ComponentData getDeepComponentData(String ftpKey, String layoutName, LayoutData layout) {
		boolean trace = false;
		
		if(trace) System.out.println(this + ".searching: " + ftpKey);
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// The layout name check does not depend on lc, so when layout is not named layoutName
			// nothing can match and the whole tree is walked before null is returned.
			if(lc.getFTPKey().equals(ftpKey) && layout.getName().equals(layoutName)) {
				if(trace) System.out.println(this + ".returning: " + lc);
				return lc;
			}
			else if(lc.isLayoutContainer()) {
				lc = lc.getLayoutContainer().getDeepComponentData(ftpKey, layoutName, layout);
				
				if(lc != null) {
					if(trace) System.out.println(this + ".returning: " + lc);
					return lc;
				}
			}
		}
		
		if(trace) System.out.println(this + ".not found: " + ftpKey);
		
		return null;
	}
	
	public ComponentData getComponentDataAt(CellData cell) {
		return getComponentDataAt(cell.getRow(), cell.getColumn());
	}
	
	/**
	 * Returns the first component whose span rectangle covers the cell, trying every cell of every
	 * span. Example: a component at (1,1) with span 2×2 is returned for (2,2).
	 */
	public ComponentData getComponentDataAt(int row, int column) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			for(int x = lc.getColumn(); x < lc.getColumn() + lc.getSpanWidth(); x++) {
				for(int y = lc.getRow(); y < lc.getRow() + lc.getSpanHeight(); y++) {
					if(y != row) continue;
					if(x != column) continue;
					
					return lc;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Return the ComponentData found at the given row/column.
	 * Ignores spans and returns only the component stored
	 * at the given row/column <i>exactly</i>
	 * 
	 * @param row The row of the component to return.
	 * @param column The column of the component to return.
	 * @return The ComponentData stored at the given
	 * row/column or <i>null</i> if no such component is present.
	 */
	public ComponentData findComponentDataAt(int row, int column) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.getRow() != row) continue;
			if(lc.getColumn() != column) continue;
			
			return lc;
		}
		
		return null;
	}
	
	/** 
	 * Gets the first empty location in this container.
	 * Iterates over the grid of this container
	 * left to right and top to bottom. The first cell
	 * where getComponentDataAt() returns <i>null</i>
	 * will be returned.
	 * 
	 * @return The CellData of the first empty location in this container
	 * or <i>null</i> if no empty location can be found.
	 */
	public CellData getFirstEmptyCell() {
		for(int row = 0; row < ygrid.length; row++) {
			for(int col = 0; col < xgrid.length; col++) {
				if(getComponentDataAt(row, col) == null) {
					return new CellData(row, col, gui);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Collects getName() from this container and all
	 * nested layout containers. Does not descend
	 * into inner classes but stops depth-first search
	 * there.
	 * 
	 * @return The <i>names</i> of all components
	 * in this container.
	 */
	public HashSet getComponentNames() {
		HashSet names = new HashSet();
		// The container's own name is part of the set.
		names.add(getName());
		
		getComponentNames(this, names);
		
		return names;
	}
	
	/**
	 * Nested containers add their own name; an inner class contributes only its name and none of
	 * its children.
	 */
	private void getComponentNames(ContainerData cont, HashSet names) {
		if(!cont.equals(this)) {
			names.add(cont.getName());
			
			if(cont.isInnerClass()) {
				// stop descending
				return;
			}
		}
		
		Iterator ii = cont.getLayoutComponents().iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// A popup is visited in addition to, not instead of, a nested layout container; a
			// layout container's name is added by the recursive call rather than here.
			if(lc.hasPopup()) {
				getComponentNames(lc.getPopupContainer(), names);
			}
			
			if(lc.isLayoutContainer()) {
				getComponentNames(lc.getLayoutContainer(), names);
			}
			else {
				names.add(lc.getName());
			}
		}
	}
	
	public HashSet getPopupMethodNames(ContainerData exclude) {
		HashSet names = new HashSet();

		getPopupMethodNames(this, names, exclude);
		
		return names;
	}
	
	/**
	 * Collects non-empty popup method names from this container and nested non-inner-class
	 * containers, leaving out the popup exclude; exclude must not be null because equals is called
	 * on it.
	 */
	public void getPopupMethodNames(ContainerData cont, HashSet names, ContainerData exclude) {
		if(!cont.isInnerClass() || cont.equals(this)) {
			Iterator ii = cont.getLayoutComponents().iterator();
			ComponentData lc;
			
			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();
				
				if(lc.hasPopup() && (!exclude.equals(lc.getPopupContainer()))) {
					String methodName = ((PopupContainer)lc.getPopupContainer()).getMethodName();
					
					if(!"".equals(methodName)) names.add(methodName);
				}
				
				if(lc.isLayoutContainer()) {
					getPopupMethodNames(lc.getLayoutContainer(), names, exclude);
				}
			}
		}
	}
	
	public Vector getLayoutComponents() {
		return theComponents;
	}

	/**
	 * Returns the full child vector in this class.
	 */
	public Vector getDisplayedComponents() {
		return theComponents;
	}
	
	public ComponentData getLayoutComponent() {
		return layoutComponent;
	}
	
	/**
	 * Sets the layout, applies linked rows/columns and
	 * weights and fills the container.
	 * @param layout
	 */
	protected void defineNewLayout(NewLayout layout) {
		// setLinksAndWeight reads theLayout, so the assignment comes first.
		theLayout = layout;

		setLinksAndWeight();
		fillContainer();
	}
	
	/**
	 * Folder and plain panels with a grid get a fresh NewLayout from the current arrays, are
	 * filled, laid out at once and validated; every other kind is only refilled with the existing
	 * theLayout.
	 */
	public void refreshLayout() {
		if(isFolderPanel()) {
			// a FolderPanel lays out its content panel
			theLayout = new NewLayout(xgrid, ygrid, this);

			setLinksAndWeight();
			fillContainer();
			// The layout is run on the folder panel's content panel rather than on the folder
			// panel itself.
			theLayout.layoutContainer(((FolderPanel)layoutComponent.getComponent()).getContentPanel());
			getContainer().validate();
		}
		else if((xgrid != null && ygrid != null) && isPanel()) {
			theLayout = new NewLayout(xgrid, ygrid, this);

			setLinksAndWeight();
			fillContainer();
			theLayout.layoutContainer((Container)layoutComponent.getComponent());
			getContainer().validate();
		}
		else {
			fillContainer();
		}
	}
	
	/**
	 * Updates the absolute x and y grid positions.
	 */
	public void refreshGrid() {
		updateXAbs();
		updateYAbs();
	}

	public void revalidate() {
		JComponent c = (JComponent)getLayoutComponent().getComponent();
		c.revalidate();
	}
	
	/**
	 * Swaps in a layout and applies links and weights without refilling the Swing container.
	 */
	public void changeNewLayout(NewLayout layout) {
		theLayout = layout;
		
		setLinksAndWeight();
	}
	
	/**
	 * Grid kinds get a layout from the current grid; the other branch clears it.
	 */
	public void setNewLayout() {
		if(hasGrid()) {
			setNewLayout(new NewLayout(xgrid, ygrid, this));
			// addLayoutComponent and pasteLayoutComponent add to the own panel: it needs this grid
			getContainer().setLayout(theLayout);
		}
		else {
			setNewLayout(null);
		}
	}
	
	/*
	 * Sets the layout, applies links and weights, activates
	 * the container and adds each component via addToNLPanel().
	 */
	public void setNewLayout(NewLayout layout) {
		theLayout = layout;

		setLinksAndWeight();
		// activate makes this the GUI's current container before the children are placed with
		// addToNLPanel.
		activate();
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			lc.addToNLPanel();
		}
	}

	/**
	 * Registers each linked column pair as a same-width class and each linked row pair as a
	 * same-height class, then passes only positive weights with their usage; columns and rows with
	 * weight 0 keep the layout's default.
	 */
	protected void setLinksAndWeight() {
		if(linkedColumns != null) {
			Iterator ii = linkedColumns.keySet().iterator();
			Integer key, value;
			
			while(ii.hasNext()) {
				key = (Integer)ii.next();
				
				value = (Integer)linkedColumns.get(key);
				
				theLayout.addSameWidthClass(new int[] { key, value });
			}
		}
		
		if(linkedRows != null) {
			Iterator ii = linkedRows.keySet().iterator();
			Integer key, value;
			
			while(ii.hasNext()) {
				key = (Integer)ii.next();
				
				value = (Integer)linkedRows.get(key);
				
				theLayout.addSameHeightClass(new int[] { key, value });
			}
		}
		
		if(xweight != null) {
			for(int i = 0; i < xweight.length; i++) {
				if(xweight[i] > 0) theLayout.setColumnWeight(i, xweight[i], xusage[i]);
			}
		}
		
		if(yweight != null) {
			for(int i = 0; i < yweight.length; i++) {
				if(yweight[i] > 0) theLayout.setRowWeight(i, yweight[i], yusage[i]);
			}
		}
	}
	
	/**
	 * Returns the column linked from col, or -1 when col is not a key; a column that appears only
	 * as a value also returns -1.
	 */
	public int getLinkedColumn(int col) {
		if(linkedColumns == null) return -1;
		
		Integer linked = (Integer)linkedColumns.get(new Integer(col));

		if(linked == null) {
			return -1;
		}
		else {
			return linked.intValue();
		}
	}
	
	/**
	 * A linked value of -1 or less removes col's link; the map is created on first use, even for a
	 * removal.
	 */
	public void setLinkedColumns(int col, int linked) {
		if(linkedColumns == null) {
			linkedColumns = new HashMap();
		}
		
		if(linked > -1) {
			linkedColumns.put(new Integer(col), new Integer(linked));
		}
		else {
			linkedColumns.remove(new Integer(col));
		}
	}
	
	/**
	 * Checks both sides of every link. Example: with link 2→5, both 2 and 5 count as linked.
	 */
	public boolean isColumnLinked(int col) {
		if(linkedColumns == null) return false;
		
		Iterator ii = linkedColumns.keySet().iterator();
		Integer key;
		
		while(ii.hasNext()) {
			key = (Integer)ii.next();
			
			if(key.intValue() == col) return true;
		}

		ii = linkedColumns.values().iterator();
		Integer value;
		
		while(ii.hasNext()) {
			value = (Integer)ii.next();
			
			if(value.intValue() == col) return true;
		}
		
		return false;
	}
	
	/**
	 * Does <i>not</i> fire a component hierarchy
	 * change event.
	 */
	public void linkRows(Object key, Object value) {
		// Keys and values are stored as given, while the getters cast them to Integer, so Integer
		// objects must be passed.
		if(linkedRows == null) {
			linkedRows = new HashMap();
		}
		
		linkedRows.put(key, value);
	}
	
	/**
	 * Does <i>not</i> fire a component hierarchy
	 * change event.
	 */
	public void linkColumns(Object key, Object value) {
		if(linkedColumns == null) {
			linkedColumns = new HashMap();
		}
		
		linkedColumns.put(key, value);
	}
	
	/**
	 * Passes the changed relative URLs to all components of this
	 * container, its sub-containers and popups (and to the layout
	 * component of a top container).
	 * 
	 * @param changedURLs The set of changed relative URLs.
	 * @param srcLayout The source layout of the copy action.
	 * @param destLayout The destination layout, the target of
	 * the copy (or paste) action.
	 */	
	public void updateRelativeURLs(HashSet changedURLs, LayoutData srcLayout, LayoutData destLayout) {
		if(isTopContainer()) {
			layoutComponent.pasted(changedURLs, srcLayout, destLayout, false, false);
		}
		
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Nested layout containers recurse through updateRelativeURLs, while popups receive
			// the container-level pasted call.
			lc.pasted(changedURLs, srcLayout, destLayout, false, false);
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateRelativeURLs(changedURLs, srcLayout, destLayout);
			}
			
			if(lc.hasPopup()) {
				lc.getPopupContainer().pasted(changedURLs, srcLayout, destLayout, false);
			}
		}
	}

	/**
	 * Only nested containers the GUI reports as internal panels are searched; popups are not
	 * visited.
	 */
	public boolean containsDesktopPane() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isDesktopPane()) return true;
			
			if(lc.isLayoutContainer() && gui.isInternalPanel(lc)) {
				if(lc.getLayoutContainer().containsDesktopPane()) return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns TRUE if this container contains an RBean using
	 * <i>layout</i>.
	 * 
	 * @param layout The LayoutData to compare to.
	 * @return <i>true</i> if this container contains an RBean
	 * using <i>layout</i>. <i>false</i> otherwise.
	 */
	public boolean containsRBean(LayoutData layout) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.isRBean()
					&& lc.getRBean().getLayout().equals(layout)) {
				return true;
			}
			
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().containsRBean(layout)) {
					return true;
				}
			}
			else if(lc.hasPopup()) {
				if(lc.getPopupContainer().containsRBean(layout)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean containsRBean() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.isRBean()) {
				return true;
			}
			
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().containsRBean()) {
					return true;
				}
			}
			else if(lc.hasPopup()) {
				if(lc.getPopupContainer().containsRBean()) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Updates wrapped components of all RBean's belonging to
	 * <i>layout</i> found in this container.
	 * 
	 * @param layout The LayoutData of the RBeans to reload.
	 */
	public void updateRBeans(LayoutData layout) {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while (ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if (lc.isRBean()
					&& lc.getRBean().getLayout().equals(layout)) {
				lc.reloadRBeanComponent();
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateRBeans(layout);
			}
			else if(lc.hasPopup()) {
				lc.getPopupContainer().updateRBeans(layout);
			}
		}
	}
	
	/**
	 * Counts RBeans in the whole tree; an RBean that is also a layout container is counted and
	 * then searched as well.
	 */
	public int getRBeanCount() {
		int c = 0;
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean()) c++;
			
			if(lc.isLayoutContainer()) {
				c += lc.getLayoutContainer().getRBeanCount();
			} else if(lc.hasPopup()) c += lc.getPopupContainer().getRBeanCount();
		}
		
		return c;
	}
	
	/**
	 * Like getRBeanCount, but counts only RBeans whose layout equals layout.
	 */
	public int getReferenceCount(LayoutData layout) {
		int c = 0;
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean() && lc.getRBean().getLayout().equals(layout)) c++;
			
			if(lc.isLayoutContainer()) {
				c += lc.getLayoutContainer().getReferenceCount(layout);
			} else if(lc.hasPopup()) c += lc.getPopupContainer().getReferenceCount(layout);
		}
		
		return c;
	}
	
	public Vector getReferences(LayoutData layout) {
		Vector v = new Vector();
		getReferences(v, layout);
		return v;
	}
	
	private void getReferences(Vector v, LayoutData layout) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean() && lc.getRBean().getLayout().equals(layout)) v.add(lc);
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getReferences(v, layout);
			} else if(lc.hasPopup()) lc.getPopupContainer().getReferences(v, layout);
		}
	}
	
	// Collects the rBeans in this container tree that have the given bean ID
	public Vector getReferences(String oldID) {
		Vector v = new Vector();
		getReferences(v, oldID);
		return v;
	}

	private void getReferences(Vector v, String oldID) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean() && lc.getBeanID().equals(oldID)) v.add(lc);
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getReferences(v, oldID);
			} else if(lc.hasPopup()) lc.getPopupContainer().getReferences(v, oldID);
		}
	}
	
	// Removes all rBeans in this container tree.
	public void removeAllRBeans(LayoutData layout) {
		ComponentData lc;
		Vector toRemove = null;
		String ftpKey;
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// RBeans are collected during the walk and removed afterwards, so theComponents is not
			// changed while being iterated; RBeans themselves are not descended into.
			if(lc.isRBean()) {
			    if(toRemove == null) toRemove = new Vector();
			    toRemove.add(lc);
			    continue;
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().removeAllRBeans(layout);
			} else if(lc.hasPopup()) lc.getPopupContainer().removeAllRBeans(layout);
		}
		
		if(toRemove != null) {
		    ii = toRemove.iterator();
		    
		    while(ii.hasNext()) {
		        lc = (ComponentData)ii.next();
		        
		        // When layout is itself an RBean layout, property targets pointing at the removed
		        // component are dropped first.
		        if(layout.isRBean()) {
		            ftpKey = lc.getFTPKey();
		            if(layout.getRBean().isPropertyTarget(ftpKey))
		                layout.getRBean().removePropertyTarget(ftpKey);
		        }
		        
		        lc.removeFromFTP(); // rBean -> remove from FTP
			    
			    // If the removed component controls a card panel, that panel's controller
			    // definition is cleared.
			    if(layout.getContainer().isController(lc))
			        layout.getContainer().controllerDeleted(lc);
			    
			    // Handlers in the layout's main and bean containers stop referring to the removed
			    // component and everything below it.
			    layout.getContainer().updateHandlers(lc);
			    layout.getBeanContainer().updateHandlers(lc);
			    lc.removeFromButtonGroup(true);
			    
			    // Removal goes through the component's own parent, which is this container for
			    // every collected entry.
			    lc.getParentContainer().removeLayoutComponent(lc);
		    }
		    
		    // The container is refilled once after all removals.
		    fillContainer();
		}		
	}
	
	/**
	 * Removes RBeans wrapping removedLayout from this tree and cleans references through
	 * currentLayout; returns true if anything was removed here or below. Controllers and button
	 * groups are not touched and the container is not refilled.
	 */
	public boolean removeRBeans(LayoutData removedLayout, LayoutData currentLayout) {
		ComponentData lc;
		Vector toRemove = null;
		boolean removed = false;
		String ftpKey;
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean() && lc.getRBean().getLayout().equals(removedLayout)) {
				if(toRemove == null) toRemove = new Vector();
				toRemove.add(lc);
				continue;
			}
			
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().removeRBeans(removedLayout, currentLayout)) {
					removed = true;
				}
			} else if(lc.hasPopup()) {
				if(lc.getPopupContainer().removeRBeans(removedLayout, currentLayout))
					removed = true;
			}
		}
		
		if(toRemove != null) {
		    ii = toRemove.iterator();
		    
		    while(ii.hasNext()) {
		        lc = (ComponentData)ii.next();
		        
		        if(currentLayout.isRBean()) {
		            ftpKey = lc.getFTPKey();
		            if(currentLayout.getRBean().isPropertyTarget(ftpKey))
		                currentLayout.getRBean().removePropertyTarget(ftpKey);
		        }
		        
		        lc.removeFromFTP(); // rBean -> remove from FTP
			    
			    currentLayout.getContainer().updateHandlers(lc);
			    currentLayout.getBeanContainer().updateHandlers(lc);
			    lc.getParentContainer().removeLayoutComponent(lc);
		    }
		    
			removed = true;
		}
		
		return removed;
	}
	
	/**
	 * Checks each child's null-layout flag and recurses through nested layout containers; this
	 * container's own flag is not consulted.
	 */
	public boolean containsNullLayout(){
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			if(lc.hasNullLayout()) return true;
			if(lc.isLayoutContainer() && lc.getLayoutContainer().containsNullLayout()) return true;
		}
		
		return false;
	}
	
	public boolean containsMissingCCs() {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			if(lc.isMissingCC()) return true;
			if(lc.isLayoutContainer() && lc.getLayoutContainer().containsMissingCCs()) return true;
		}
		
		return false;
	}
	
	/**
	 * True if this container or any ancestor reports a null layout.
	 */
	public boolean isContainedInNullLayout() {
		if(hasNullLayout()) return true;
		if(getParentContainer() == null) return false;
		
		return getParentContainer().isContainedInNullLayout();
	}
	
	public void removeListeners() {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.removeListeners();
						
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().removeListeners();
			} else if(lc.hasPopup()) lc.getPopupContainer().removeListeners();
		}
	}
	
	public void removeFromButtonGroup() {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.removeFromButtonGroup();
						
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().removeFromButtonGroup();
			} else if(lc.hasPopup()) lc.getPopupContainer().removeFromButtonGroup();
		}
	}
	
	/**
	 * Returns how many components reported removal from the focus policy, summed over nested
	 * containers; popups are not visited.
	 */
	public int removeFromFTP() {
		int removed = 0;
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.removeFromFTP()) removed++;
						
			if(lc.isLayoutContainer()) removed += lc.getLayoutContainer().removeFromFTP();
		}
		
		return removed;
	}
	
	/**
	 * A child with both a popup and a nested container has both updated.
	 */
	public void updateURLs(String srcLocation, String destLocation) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.updateURLs(srcLocation, destLocation);
			
			if(lc.hasPopup()) lc.getPopupContainer().updateURLs(srcLocation, destLocation);						
			if(lc.isLayoutContainer()) lc.getLayoutContainer().updateURLs(srcLocation, destLocation);
		}
	}
	
	private void checkGrid(Map map) {
	}
	
	/**
	 * The same map is handed to every child's check and to every nested container.
	 */
	public void checkLayout(Map map) {
		if(hasGrid()) {
			checkGrid(map);
		}
		
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.checkLayout(map);
						
			if(lc.isLayoutContainer())
				lc.getLayoutContainer().checkLayout(map);
		}
	}
	
	/**
	 * A top container also checks its own layout component; children, popups and nested containers
	 * follow.
	 */
	public void checkResources(Set set, LayoutData layout) {
		if(isTopContainer()) {
			layoutComponent.checkResources(set, layout);
		}
		
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.checkResources(set, layout);
			
			if(lc.hasPopup()) lc.getPopupContainer().checkResources(set, layout);						
			if(lc.isLayoutContainer()) lc.getLayoutContainer().checkResources(set, layout);
		}		
	}
	
	/**
	 * Same traversal as checkResources, updating references to oldName.
	 */
	public void updateResourceReferences(String oldName, LayoutData layout) {
		if(isTopContainer()) {
			layoutComponent.updateResourceReferences(oldName, layout);
		}
		
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.updateResourceReferences(oldName, layout);
			
			if(lc.hasPopup()) lc.getPopupContainer().updateResourceReferences(oldName, layout);						
			if(lc.isLayoutContainer()) lc.getLayoutContainer().updateResourceReferences(oldName, layout);
		}
	}
	
	public void removeActions() {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.removeAction();
			
			if(lc.hasPopup()) lc.getPopupContainer().removeActions();
						
			if(lc.isLayoutContainer())
				lc.getLayoutContainer().removeActions();
		}
	}
	
	public void registerActions(LayoutData oldLayout, LayoutData newLayout) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.registerAction(oldLayout, newLayout);
			
			if(lc.hasPopup()) lc.getPopupContainer().registerActions(oldLayout, newLayout);
						
			if(lc.isLayoutContainer())
				lc.getLayoutContainer().registerActions(oldLayout, newLayout);
		}
	}
	
	/**
	 * Every child receives the same group vector and flag; recursion takes the nested container
	 * or, only without one, the popup.
	 */
	public void registerButtonGroups(Vector group, boolean createNewButtonGroup) {
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			lc.registerButtonGroup(group, createNewButtonGroup);
						
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().registerButtonGroups(group, createNewButtonGroup);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().registerButtonGroups(group, createNewButtonGroup);
			}
		}
	}
	
	// Returns -1 if row is not a target
	public int getLinkedRow(int row) {
		if(linkedRows == null) return -1;
		
		Integer linked = (Integer)linkedRows.get(new Integer(row));
		
		if(linked == null) return -1;
		
		return linked.intValue();
	}
	
	// Add one link at a time
	// Pass linked = -1 to remove a link
	public void setLinkedRows(int row, int linked) {
		if(linkedRows == null) linkedRows = new HashMap();
		
		if(linked > -1) linkedRows.put(new Integer(row), new Integer(linked));
		else linkedRows.remove(new Integer(row));
	}
	
	/**
	 * As for columns, a row counts as linked whether it appears as a key or a value.
	 */
	public boolean isRowLinked(int row) {
		if(linkedRows == null) return false;
		
		Integer key;
		
		for(Iterator ii = linkedRows.keySet().iterator(); ii.hasNext(); ) {
			key = (Integer)ii.next();
			
			if(key.intValue() == row) return true;
		}
		
		Integer value;
		
		for(Iterator ii = linkedRows.values().iterator(); ii.hasNext(); ) {
			value = (Integer)ii.next();
			
			if(value.intValue() == row) return true;
		}
		
		return false;
	}
	
	/**
	 * A missing array or an index beyond its length reads as 0, the same value save writes for an
	 * absent weight array.
	 */
	public int getColumnWeight(int col) {
		if(xweight == null || xweight.length <= col) return 0;
		
		return xweight[col];
	}
	
	public int getColumnUsage(int col) {
		if(xusage == null || xusage.length <= col) return 0;
		
		return xusage[col];
	}
	
	// Set usage to -1 to not overwrite it
	public void setColumnWeight(int col, int weight, int usage) {
		// Both arrays are created together on first use, sized to the current column count, so a
		// new column's usage starts at 0.
		if(xweight == null) {
			xweight = new int[xgrid.length];
			xusage = new int[xgrid.length];
		}
		
		xweight[col] = weight;
		
		if(usage >= 0) xusage[col] = usage;
	}
	
	/**
	 * Sets only the weight; the usage keeps its value, 0 for freshly created arrays.
	 */
	public void setColumnWeight(int col, int weight) {
		if(xweight == null) {
			xweight = new int[xgrid.length];
			xusage = new int[xgrid.length];
		}
		
		xweight[col] = weight;
	}
	
	public int getRowWeight(int row) {
		if(yweight == null || yweight.length <= row) return 0;
		
		return yweight[row];
	}
	
	public int getRowUsage(int row) {
		if(yusage == null || yusage.length <= row) return 0;
		
		return yusage[row];
	}
	
	// Set usage to -1 to not overwrite it
	public void setRowWeight(int row, int weight, int usage) {
		// Row arrays are created together on first use, sized to the current row count.
		if(yweight == null) {
			yweight = new int[ygrid.length];
			yusage = new int[ygrid.length];
		}
		
		yweight[row] = weight;
		
		if(usage >= 0) yusage[row] = usage;
	}
	
	public void setRowWeight(int row, int weight) {
		if(yweight == null) {
			yweight = new int[ygrid.length];
			yusage = new int[ygrid.length];
		}
		
		yweight[row] = weight;
	}
	
	/**
	 * Scans each spanned row from the next column rightward and returns the distance to the first
	 * covered cell found; with none, the distance to the grid edge. A component in the last column
	 * gets 1. Example: in a 5-column grid, lc at column 1 with another component starting at
	 * column 3 in its row gets 2.
	 */
	public int getMaxWidth(ComponentData lc) {
		int col = lc.getColumn();
		int row = lc.getRow();
		
		if(col == xgrid.length - 1) return 1;
		
		int x;
		int y;
		
		for(y = row; y < row + lc.getSpanHeight(); y++) {
			if(y >= ygrid.length) break;
			
			for(x = col + 1; x < xgrid.length; x++) {
				if(cellOvercast(y, x, lc)) return x - col;
			}
		}
		
		return xgrid.length - col;
	}
	
	/**
	 * Scans each spanned column from the next row downward and returns the distance to the first
	 * covered cell found, or to the bottom edge; a component in the last row gets 1.
	 */
	public int getMaxHeight(ComponentData lc) {
		int col = lc.getColumn();
		int row = lc.getRow();
		
		if(row == ygrid.length - 1) return 1;
		
		int x;
		int y;
		
		for(x = col; x < col + lc.getSpanWidth(); x++) {
			if(x >= xgrid.length) break;
			
			for(y = row + 1; y < ygrid.length; y++) {
				if(cellOvercast(y, x, lc)) return y - row;
			}
		}
		
		return ygrid.length - row;
	}
	
	/**
	 * Looks for the largest w × h offset, up to newGridWidth × newGridHeight, whose corner cell is
	 * not covered, scanning column-first and then row-first; each scan stops at its first covered
	 * cell. Example: with the cell right of lc covered and the one below free in a 2×2 request,
	 * the result is width 1, height 2.
	 */
	public Dimension getMaxCells(ComponentData lc, int newGridWidth, int newGridHeight) {
		int col = lc.getColumn();
		int row = lc.getRow();
		Dimension result = new Dimension(1, 1);
		int y;
		int w;
		int h;
		int max = 0;
		
		for(int i = col; i < col + newGridWidth; i++) {
			for(y = row; y < row + newGridHeight; y++) {
				w = i - col + 1;
				h = y - row + 1;
				
				if(cellOvercast(y, i, lc)) {
					i = col + newGridWidth;
					break;
				} else if(w * h > max) {
					max = w * h;
					result.width = w;
					result.height = h;
				}
			}
		}
		
		for(y = row; y < row + newGridHeight; y++) {
			for(int i = col; i < col + newGridWidth; i++) {
				w = i - col + 1;
				h = y - row + 1;
				
				if(cellOvercast(y, i, lc)) {
					y = row + newGridHeight;
					break;
				} else if(w * h > max) {
					max = w * h;
					result.width = w;
					result.height = h;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Cells outside the grid count as covered. Another component covers the cell if it starts
	 * there, spans down into it from the same column, or spans right into it from the same row; lc
	 * itself is ignored.
	 */
	private boolean cellOvercast(int row, int col, ComponentData lc) {
		if(row >= ygrid.length || col >= xgrid.length) return true;
		
		ComponentData hc;

		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			hc = (ComponentData)ii.next();
			
			if(hc.equals(lc)) continue;
			
			if(hc.getColumn() == col) {
				if(hc.getRow() == row || (hc.getRow() < row &&
					hc.getRow() + hc.getSpanHeight() > row)) return true;
			} else if(hc.getRow() == row && (hc.getColumn() == col || (hc.getColumn() < col &&
					hc.getColumn() + hc.getSpanWidth() > col))) return true;					
		}
		
		return false;
	}
	
	/**
	 * For the current container the origin is the panel border's top-left inset, or NULL_POINT for
	 * non-panels and borderless panels; any other container asks its layout component.
	 */
	public Point getOrigin() {
		if(gui.currentContainer.equals(this)) {
			if(!isPanel()) return ComponentData.NULL_POINT;
			
			// Offset by the panel's border insets
			Border b = ((JComponent)layoutComponent.getComponent()).getBorder();
			
			if(b == null) return ComponentData.NULL_POINT;
			
			Insets borderInsets = b.getBorderInsets(layoutComponent.getComponent());
			
			return new Point(borderInsets.left, borderInsets.top);
		} else return layoutComponent.getOrigin();
	}
	
	/**
	 * The current container sits at NULL_POINT; others ask their layout component.
	 */
	public Point getLocation() {
		if(gui.currentContainer.equals(this)) return ComponentData.NULL_POINT;
		else return layoutComponent.getLocation();
	}
	
	// Testausgabe
	public void printGrid() {
		
		// Diagnostic output of the layout's current column widths and row heights; theLayout and
		// the grid must be set.
		System.out.print("printGrid()\n");
		System.out.println(this);
		System.out.print("x: ");
		
		boolean comma = false;
		
		for(int i = 0; i < xgrid.length; i++) {
			if(comma) System.out.print(", " + theLayout.getCurrentColumnWidths()[i]);
			else System.out.print(theLayout.getCurrentColumnWidths()[i]);
			
			comma = true;
		}
		
		System.out.println();
		System.out.print("y: ");
		
		comma = false;
		
		for(int i = 0; i < ygrid.length; i++) {
			if(comma) System.out.print(", " + theLayout.getCurrentRowHeights()[i]);
			else System.out.print(theLayout.getCurrentRowHeights()[i]);
			
			comma = true;
		}
		
		System.out.println();
	}
	
	// Returns 0 if index >= theComponents.size()
	public int getChildKind(int index) {
		if(theComponents.size() <= index) return 0;
		
		ComponentData lc = (ComponentData)theComponents.get(index);
		return lc.getKind();
	}
	
	/**
	 * Derived from running totals: the width of column c is xabs[c] minus xabs[c-1]. Example: xabs
	 * 40, 100, 120 gives 60 for column 1. Returns 0 until updateXAbs has run.
	 */
	public int getCellWidth(int column) {
		if(xabs == null) return 0;
		else if(column == 0) return xabs[0];
		
		return xabs[column] - xabs[column - 1];
	}
	
	/**
	 * Row height from yabs in the same way; 0 until updateYAbs has run.
	 */
	public int getCellHeight(int row) {
		if(yabs == null) return 0;
		else if(row == 0) return yabs[0];
		
		return yabs[row] - yabs[row - 1];
	}
	
	/**
	 * Returns the stored relative size, or -1 without a grid.
	 */
	public int getRelativeCellWidth(int column) {
		if(xgrid == null) return -1;
		else return xgrid[column];
	}
	
	public int getRelativeCellHeight(int row) {
		if(ygrid == null) return -1;
		else return ygrid[row];
	}
	
	/**
	 * The total width is the last running total. xabs is computed here only if missing; once
	 * present it is reused as is until refreshGrid recomputes it.
	 */
	public int getWidth() {
		if(xabs == null) updateXAbs();
		
		return xabs[xabs.length - 1];
	}
	
	public int getHeight() {
		if(yabs == null) updateYAbs();
		
		return yabs[yabs.length - 1];
	}
	
	public Dimension getSize() {
		return new Dimension(getWidth(), getHeight());
	}
	
	/**
	 * The size comes from the Swing container and the position is converted into the draw panel's
	 * coordinates; the current container is measured through the GUI panel.
	 */
	public Rectangle getBounds() {
		Container cont = null;
		
		if(gui.currentContainer.equals(this)) cont = gui.thePanel;
		else cont = getContainer();
		
		Point p = SwingUtilities.convertPoint(cont, 0, 0, gui.drawPanel);
		Rectangle b = cont.getBounds();
		
		b.x = p.x;
		b.y = p.y;
		
		return b;
	}

	// Return the bounds of this container, clipped to the bounds of its parents
	public Rectangle getVisibleBounds() {		
		// The current container uses the panel's bounds
		if(gui.currentContainer.equals(this))
			return gui.thePanel.getBounds();

		boolean trace = false;
		Component c = layoutComponent.getComponent();
		Component temp = c;
		Point p = getLocation();
		int w = c.getWidth();
		int h = c.getHeight();
		boolean done = false;
		Point cPoint = new Point();
		
		if(trace) {
			System.out.println("\ngetVisibleBounds() : "
					+ c.getName() + ": " + gui.p(c.getBounds())
					+ ", location=" + gui.p(p));
		}
		
		// Walks up the Swing parents until the GUI panel or the root, shrinking width and height
		// so the rectangle fits in each parent; the position stays as getLocation reports it.
		// Example: a 300-wide component at x 50 inside a 200-wide parent ends with width 150.
		while(!done) {
			Container cont = temp.getParent();
			
			// Stop at a missing parent or at the panel
			if(cont == null || cont.equals(gui.thePanel)) {
				done = true;				
				break;
			}
			
			if(trace) {
				if(cont.getName() == null) {
					System.out.println("parent : " + cont.getClass().getName()
							+ ": " + gui.p(cont.getBounds()) + " (relative to "
							+ cont.getParent().getName() + ")");
				} else {
					System.out.println("parent : " + cont.getName()
							+ ": " + gui.p(cont.getBounds()) + " (relative to "
							+ cont.getParent().getName() + ")");
				}
			}

			Rectangle bounds = cont.getBounds();
			// Position of the original component in this parent's coordinates, so offsets through
			// several nesting levels are accounted for.
			cPoint = SwingUtilities.convertPoint(c, 0, 0, cont);

			if(bounds.width - cPoint.x < w) {
				if(trace)
					System.out.println("! width: " + w + " > " + (bounds.width - cPoint.x));

				w = bounds.width - cPoint.x;
			}

			if(bounds.height - cPoint.y < h) {
				if(trace)
					System.out.println("! height: " + h + " > " + (bounds.height - cPoint.y));

				h = bounds.height - cPoint.y;
			}					

			temp = cont;				
		}

		if(trace)
			System.out.println(" returning: " + p.x + ", " + p.y + ", " + w + ", " + h);

		return new Rectangle(p.x, p.y, w, h);
	}

	// Collect all used borders of this container and its descendants
	public void getUsedBorders(HashSet set, BorderData borderDatat, LayoutData layout) {		
		// Collects BorderDefinitions, including inner borders, named by a top container's own
		// border, by each child's used and constant border names, and by nested containers; names
		// without a definition are skipped and popups are not visited.
		if(isTopContainer()) {
			String borderName = layoutComponent.getBorderName();

			if(borderName != null) {
				BorderDefinition bd = borderDatat.getBorderDefinition(borderName);

				if(bd != null)
					addBorder(bd, set);
			}
		}

		Iterator ii = theComponents.iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			Vector usedBorders = lc.getUsedBorderNames();

			if(!usedBorders.isEmpty()) {
				Iterator jj = usedBorders.iterator();

				while(jj.hasNext()) {
					String borderName = (String)jj.next();

					if(borderName != null) {
						BorderDefinition bd = borderDatat.getBorderDefinition(borderName);

						if(bd != null)
							addBorder(bd, set);
					}
				}
			}

			Vector v = lc.getConstantBorderNames();

			if(v != null && !v.isEmpty()) {
				Iterator jj = v.iterator();

				while(jj.hasNext()) {
					String borderName = (String)jj.next();

					if(borderName != null) {
						BorderDefinition bd = borderDatat.getBorderDefinition(borderName);

						if(bd != null)
							addBorder(bd, set);
					}
				}
			}

			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getUsedBorders(set, borderDatat, layout);
			}
		}
	}

	public GUI getGUI() {
		return gui;
	}

	// All custom components used in this container and its descendants
	public Vector getUsedCustomComponents() {
		Vector v = new Vector();
		addUsedCustomComponents(this, v);
		return v;
	}

	/**
	 * Each definition is added once; unlike getCustomComponents, recursion continues into custom
	 * components that are layout containers.
	 */
	private void addUsedCustomComponents(ContainerData container, Vector v) {
		Iterator ii = container.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isCustomComponent()) {
				Object cc = getCustomComponent(lc);

				if(!v.contains(cc))
					v.add(cc);
			}

			if(lc.isLayoutContainer())
				addUsedCustomComponents(lc.getLayoutContainer(), v);
		}
	}

	// Get the definition of the custom component used in lc
	protected CustomComponent getCustomComponent(ComponentData lc) {
		return (CustomComponent)gui.getCustomComponents().get(lc.getBeanID());
	}

	/**
	 * Inner borders are added before the outer one, recursively, so every level of a nested
	 * definition ends up in the set.
	 */
	private void addBorder(BorderDefinition bd, HashSet set) {
		if(bd.hasInnerBorder())
			addBorder(bd.getInnerBorder(), set);

		set.add(bd);
	}

	public Vector getAllNonAnonymousComponents() {
		Vector components = new Vector();
		getAllNonAnonymousComponents(this, components);
		return components;
	}

	/**
	 * Only showing, non-anonymous components are collected, but recursion still continues below
	 * hidden or anonymous containers.
	 */
	private void getAllNonAnonymousComponents(ContainerData cont, Vector components) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isShowing()) {
				if(!lc.isAnonymous()) {
					components.add(lc);
				}
			}

			if(lc.isLayoutContainer()) {
				getAllNonAnonymousComponents(lc.getLayoutContainer(), components);
			}
		}
	}

	// all components which can have a listener added
	// and have a listener
	public Vector getAllListenerComponents(Vector selected) {
		Vector components = new Vector();
		getAllListenerComponents(this, components, selected);
		return components;
	}

	/**
	 * A null selected accepts every component, otherwise only those it contains; recursion ignores
	 * the selection.
	 */
	private void getAllListenerComponents(ContainerData cont, Vector components, Vector selected) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(selected == null || selected.contains(lc)) {
				if(lc.isShowing() && lc.hasListener()) {
					components.add(lc);
				}
			}

			if(lc.isLayoutContainer()) {
				getAllListenerComponents(lc.getLayoutContainer(), components, selected);
			}
		}
	}

	// all inner classes from all containers
	public Vector getAllInnerClassDatas() {
		Vector datas = new Vector();

		ComponentData rbeanComponent = null;

		// In an RBean layout, the RBean's own component is left out of the result, though its
		// children are still visited.
		if(gui.currentLayout.isRBean())
			rbeanComponent = gui.currentLayout.getRBean().getComponentData();

		getAllInnerClassDatas(this, datas, rbeanComponent);

		return datas;
	}

	private void getAllInnerClassDatas(ContainerData cont, Vector datas, ComponentData rbeanComponent) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			// A popup's inner class data is added before the child's own, and a child with both a
			// popup and a nested container has both visited.
			if(lc.hasPopup()) {
				InnerClassData icd = lc.getPopupContainer().getInnerClassData();
				datas.add(icd);
				getAllInnerClassDatas(lc.getPopupContainer(), datas, rbeanComponent);
			}

			if(lc.isLayoutContainer()) {
				// Don't add the RBean component
				if(!lc.equals(rbeanComponent)) {
					InnerClassData icd = lc.getInnerClassData();
					datas.add(icd);
				}

				getAllInnerClassDatas(lc.getLayoutContainer(), datas, rbeanComponent);
			}
		}
	}

	// all selected inner classes from all containers
	public Vector getInnerClasses() {
		Vector datas = new Vector();
		getInnerClasses(this, datas);
		return datas;
	}

	/**
	 * Attaches the owning ComponentData to each InnerClassData before testing its selected flag;
	 * both popups and nested containers are walked.
	 */
	private void getInnerClasses(ContainerData cont, Vector datas) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.hasPopup()) {
				InnerClassData icd = lc.getPopupContainer().getInnerClassData();
				icd.setComponentData(lc.getPopupContainer().getLayoutComponent());

				if(icd.isSelected())
					datas.add(icd);

				getInnerClasses(lc.getPopupContainer(), datas);
			}

			if(lc.isLayoutContainer()) {
				InnerClassData icd = lc.getInnerClassData();
				icd.setComponentData(lc);

				if(icd.isSelected())
					datas.add(icd);

				getInnerClasses(lc.getLayoutContainer(), datas);
			}
		}
	}

	/**
	 * Returns the first child's nested container, or its popup container, in list order; null if
	 * no child has either.
	 */
	public ContainerData getFirstContainer() {
		Iterator ii = getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isLayoutContainer())
				return lc.getLayoutContainer();

			if(lc.hasPopup())
				return lc.getPopupContainer();
		}

		return null;
	}

	public Vector getInnerFields(boolean includeAnonymous, RBean rbean) {
		Vector v = new Vector();

		getInnerFields(v, this, includeAnonymous, rbean);

		Collections.sort(v);

		return v;
	}

	/**
	 * Stops at nested inner classes; the start container is processed even if it is one. Anonymous
	 * components are included only when requested or when the RBean lists them as property
	 * targets. The first pass adds fields of all children at this level, the second adds popup
	 * fields and descends.
	 */
	private void getInnerFields(Vector v, ContainerData cont, boolean includeAnonymous, RBean rbean) {
		if(cont.isInnerClass() && !cont.equals(this))
			return;

		Iterator ii = cont.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(!includeAnonymous) {
				if(lc.isAnonymous()) {
					// Skip if lc is not a property target
					if(rbean == null || !rbean.isPropertyTarget(lc.getFTPKey()))
						continue;
				}
			}

			v.add(lc.createFieldData());
		}

		ii = cont.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.hasPopup()) {
				ComponentData popup = lc.getPopupContainer().getLayoutComponent();

				// Add unless popup is anonymous and not a property target
				if(includeAnonymous || !popup.isAnonymous()
						|| rbean != null && rbean.isPropertyTarget(popup.getFTPKey())) {
					v.add(popup.createFieldData());
				}

				getInnerFields(v, lc.getPopupContainer(), includeAnonymous, rbean);
			}

			if(lc.isLayoutContainer())
				getInnerFields(v, lc.getLayoutContainer(), includeAnonymous, rbean);
		}
	}

	public Vector getInnerListeners() {
		Vector v = new Vector();

		getInnerListeners(v, this);

		Collections.sort(v);

		return v;
	}

	/**
	 * Gathers every child's listener collection, stopping at nested inner classes; the public
	 * method sorts the result.
	 */
	private void getInnerListeners(Vector v, ContainerData cont) {
		if(cont.isInnerClass() && !cont.equals(this))
			return;

		Iterator ii = cont.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			Collection listeners = lc.getListeners();

			if(listeners != null)
				v.addAll(listeners);

			if(lc.isLayoutContainer())
				getInnerListeners(v, lc.getLayoutContainer());

			if(lc.hasPopup())
				getInnerListeners(v, lc.getPopupContainer());
		}
	}

	public Vector getInnerPopupMethods() {
		Vector v = new Vector();

		getInnerPopupMethods(v, this);

		Collections.sort(v);

		return v;
	}

	/**
	 * Collects popup containers that define a popup method; popups are not descended into.
	 */
	private void getInnerPopupMethods(Vector v, ContainerData cont) {
		if(cont.isInnerClass() && !cont.equals(this))
			return;

		Iterator ii = cont.getLayoutComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.hasPopup()) {
				PopupContainer pc = (PopupContainer)lc.getPopupContainer();

				if(pc.hasPopupMethod())
					v.add(pc);
			}

			if(lc.isLayoutContainer())
				getInnerPopupMethods(v, lc.getLayoutContainer());
		}
	}

	public Vector getAllActionComponents() {
		Vector components = new Vector();
		getAllActionComponents(this, components);
		return components;
	}

	/**
	 * A component is collected when showing and holding an action; recursion continues regardless.
	 */
	private void getAllActionComponents(ContainerData cont, Vector components) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isShowing() && lc.hasAction()) {
				components.add(lc);
			}

			if(lc.isLayoutContainer()) {
				getAllActionComponents(lc.getLayoutContainer(), components);
			}
		}
	}

	// Collect all components from this container and from all descendants
	// into a Vector
	public Vector getAllComponents() {
		Vector components = new Vector();
		getAllComponents(this, components);
		return components;
	}

	/**
	 * Adds every child, each popup's layout component and the popup's contents; nested containers
	 * are added as components and then walked.
	 */
	private void getAllComponents(ContainerData cont, Vector components) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			components.add(lc);

			if(lc.hasPopup()) {
				components.add(lc.getPopupContainer().getLayoutComponent());
				getAllComponents(lc.getPopupContainer(), components);
			}

			if(lc.isLayoutContainer()) {
				getAllComponents(lc.getLayoutContainer(), components);
			}
		}
	}

	public Vector getAllMenus() {
		Vector menus = new Vector();
		getAllMenus(this, menus);
		return menus;
	}

	private void getAllMenus(ContainerData cont, Vector menus) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isAllMenu())
				menus.add(lc);

			if(lc.hasPopup()) {
				getAllMenus(lc.getPopupContainer(), menus);
			}

			if(lc.isLayoutContainer())
				getAllMenus(lc.getLayoutContainer(), menus);
		}
	}

	public Vector getAllLabels() {
		Vector labels = new Vector();
		getAllLabels(this, labels);
		return labels;
	}

	private void getAllLabels(ContainerData cont, Vector labels) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isLabel())
				labels.add(lc);

			if(lc.isLayoutContainer())
				getAllLabels(lc.getLayoutContainer(), labels);
		}
	}

	public Vector getAllButtons() {
		Vector buttons = new Vector();
		getAllButtons(this, buttons);
		return buttons;
	}

	private void getAllButtons(ContainerData cont, Vector buttons) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isAllButton())
				buttons.add(lc);

			if(lc.isLayoutContainer())
				getAllButtons(lc.getLayoutContainer(), buttons);
		}
	}

	public Vector getAllBeans() {
		Vector beans = new Vector();
		getAllBeans(this, beans);
		return beans;
	}

	private void getAllBeans(ContainerData cont, Vector beans) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isCustomComponent())
				beans.add(lc);

			if(lc.isLayoutContainer())
				getAllBeans(lc.getLayoutContainer(), beans);
			else if(lc.hasPopup())
				getAllBeans(lc.getPopupContainer(), beans);
		}
	}

	/**
	 * The getPF collectors share one pattern: each child is tested directly and recursion goes
	 * through nested layout containers only.
	 */
	public Vector getPFTabs() {
		Vector tabs = new Vector();
		getPFTabs(this, tabs);
		return tabs;
	}

	private void getPFTabs(ContainerData cont, Vector tabs) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isPFTabbed())
				tabs.add(lc);
			
			if(lc.isLayoutContainer())
				getPFTabs(lc.getLayoutContainer(), tabs);
		}
	}

	public Vector getPFTrees() {
		Vector trees = new Vector();
		getPFTrees(this, trees);
		return trees;
	}

	private void getPFTrees(ContainerData cont, Vector trees) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isPFTree())
				trees.add(lc);

			if(lc.isLayoutContainer())
				getPFTrees(lc.getLayoutContainer(), trees);
		}
	}

	public Vector getPFLists() {
		Vector lists = new Vector();
		getPFLists(this, lists);
		return lists;
	}

	private void getPFLists(ContainerData cont, Vector lists) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isPFList())
				lists.add(lc);

			if(lc.isLayoutContainer())
				getPFLists(lc.getLayoutContainer(), lists);
		}
	}

	public Vector getPFCombos() {
		Vector combos = new Vector();
		getPFCombos(this, combos);
		return combos;
	}

	private void getPFCombos(ContainerData cont, Vector combos) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isPFCombo())
				combos.add(lc);

			if(lc.isLayoutContainer())
				getPFCombos(lc.getLayoutContainer(), combos);
		}
	}

	// Non-empty or null-layout containers of this container and its descendants
	public Vector getNonEmptyContainers() {
		Vector containers = new Vector();
		getNonEmptyContainers(this, containers);
		return containers;
	}

	/**
	 * The start container is included when non-empty or null-layout; menus are not descended into,
	 * and a popup is walked only for children that are not descended into as layout containers.
	 */
	private void getNonEmptyContainers(ContainerData cont, Vector containers) {
		if(!cont.isEmpty() || cont.hasNullLayout())
			containers.add(cont);

		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isLayoutContainer() && !lc.isMenu())
				getNonEmptyContainers(lc.getLayoutContainer(), containers);
			else if(lc.hasPopup())
				getNonEmptyContainers(lc.getPopupContainer(), containers);
		}
	}

	public Vector getWeightContainers() {
		Vector containers = new Vector();
		getWeightContainers(this, containers);
		return containers;
	}

	/**
	 * Includes the start container when it has weights; popups are not visited.
	 */
	private void getWeightContainers(ContainerData cont, Vector containers) {
		if(cont.hasWeights())
			containers.add(cont);

		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isLayoutContainer())
				getWeightContainers(lc.getLayoutContainer(), containers);
		}
	}

	/**
	 * Non-grid kinds report no weights; a positive column weight returns true before the rows are
	 * examined.
	 */
	public boolean hasWeights() {
		if(!hasGrid())
			return false;

		if(xweight != null) {
			for(int i = 0; i < xweight.length; i++)
				if(xweight[i] > 0)
					return true;
		}

		if(yweight != null) {
			for(int i = 0; i < yweight.length; i++)
				if(yweight[i] > 0)
					return true;

			return false;
		}

		return false;
	}

	// Return whether this container is showing
	public boolean isShowing() {
		// The GUI's current container counts as showing without consulting its Swing component.
		if(gui.currentContainer.equals(this))
			return true;

		return layoutComponent.getComponent().isShowing();
	}

	// Number of layout and popup containers below this container
	public int getContainerDataCount() {
		int count = 0;

		Iterator ii = getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isLayoutContainer()) {
				count++;
				count += lc.getLayoutContainer().getContainerDataCount();
			} else if(lc.hasPopup()) {
				count++;
				count += lc.getPopupContainer().getContainerDataCount();
			}
		}

		return count;
	}

	// All editor panes in this container and its descendants
	public Vector getAllEditorPanes() {
		Vector panes = new Vector();
		getAllEditorPanes(this, panes);
		return panes;
	}

	private void getAllEditorPanes(ContainerData cont, Vector panes) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isEditorPane()) {
				panes.add(lc);
			}

			if(lc.isLayoutContainer())
				getAllEditorPanes(lc.getLayoutContainer(), panes);
		}
	}

	// All PF tables in this container and its descendants
	public Vector getPFTables() {
		Vector tables = new Vector();
		getPFTables(this, tables);
		return tables;
	}
	
	/**
	 * Get all {@link PFTable}s including those
	 * in other {@link LayoutContainer}s.
	 * <p />
	 * @param cont the {@link ContainerData} to process.
	 * @param tables the Vector of {@link ComponentData}s
	 * that show {@link PFTable}s.
	 */
	private void getPFTables(ContainerData cont, Vector tables) {
		ComponentData lc;
		
		for(Iterator ii = cont.getComponents().iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isPFTable()) {
				tables.add(lc);
			}
			
			if(lc.isLayoutContainer()) {
				getPFTables(lc.getLayoutContainer(), tables);
			}
		}
	}
	
	/**
	 * Get all popups including those
	 * in other {@link LayoutContainer}s.
	 * <p />
	 * @return a Vector with all popups
	 */
	public Vector getAllPopups() {
		Vector popups = new Vector();
		
		getAllPopups(this, popups);
		
		return popups;
	}
	
	/**
	 * Get all popups including those
	 * in other {@link LayoutContainer}s.
	 * <p />
	 * @param cont the {@link ContainerData} to process
	 * @param popups the Vector of popups
	 */
	private void getAllPopups(ContainerData cont, Vector popups) {
		ComponentData lc;
		
		for(Iterator ii = cont.getComponents().iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.hasPopup()) {
				popups.add(lc.getPopupContainer());
			}
			
			if(lc.isLayoutContainer()) {
				getAllPopups(lc.getLayoutContainer(), popups);
			}
		}
	}
	
	/**
	 * Get all {@link RBean}s including those
	 * in other {@link LayoutContainer}s or popups.
	 * <p />
	 * @return a Vector with all {@link RBean}s
	 */
	public Vector getAllRBeans() {
		Vector rbeans = new Vector();
		
		getAllRBeans(this, rbeans);
		
		return rbeans;
	}
	
	/**
	 * Get all {@link RBean}s including those
	 * in other {@link LayoutContainer}s or popups.
	 * <p />
	 * @param cont the {@link ContainerData} to process
	 * @param rbeans the Vector of {@link RBean}s
	 */
	private void getAllRBeans(ContainerData cont, Vector rbeans) {
		ComponentData lc;
		
		for(Iterator ii = cont.getComponents().iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isRBean()) {
				rbeans.add(lc);
			}
			
			if(lc.hasPopup()) {
				getAllRBeans(lc.getPopupContainer(), rbeans);
			}
			
			if(lc.isLayoutContainer()) {
				getAllRBeans(lc.getLayoutContainer(), rbeans);
			}
		}
	}
	
	/**
	 * Get all colors of this ContainerData.
	 * <p />
	 * @param colors the {@link Set} of colors to append to
	 */
	public void getAllColors(Set colors) {
		// A top container's own layout component contributes first; children, popups and nested
		// containers follow.
		if(isTopContainer()) {
			layoutComponent.getColors(colors);
		}
		
		for(Iterator ii = getComponents().iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			lc.getColors(colors);
			
			if(lc.hasPopup()) {
				lc.getPopupContainer().getAllColors(colors);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getAllColors(colors);
			}
		}
	}
	
	/**
	 * Get a {@link Set} with all fonts used
	 * in this container, including <code>LayoutContainer</code>s
	 * and popups.
	 * <p />
	 * @param fonts the {@link Set} of fonts to add to
	 */
	public void getAllFonts(Set fonts) {
		// Unlike getAllColors, the top container's own layout component is not asked.
		for(Iterator ii = getComponents().iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			lc.getFonts(fonts);
			
			if(lc.hasPopup()) {
				lc.getPopupContainer().getAllFonts(fonts);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getAllFonts(fonts);
			}
		}
	}
	
	/**
	 * Determine how many components of this container use the
	 * same border instance.
	 * <p />
	 * @param borderName the name of the <code>Border</code>
	 * @return the number of occurrences of the
	 * <code>Border</code> whose name is given in
	 * <code>borderName</code>.
	 */
	public int countBorderInstances(String borderName) {
		// Counts matches of borderName in a top container's own component and in all nested layout
		// containers; popups are not counted.
		int n = 0;
		
		if(isTopContainer()) {
			if(borderName.equals(getLayoutComponent().getBorderName())) {
				n++;
			}
		}
		
		for(Iterator ii = getComponents().iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(borderName.equals(lc.getBorderName())) {
				n++;
			}
			
			if(lc.isLayoutContainer()) {
				n += lc.getLayoutContainer().countBorderInstances(borderName);
			}
		}
		
		return n;
	}
	
	/**
	 * Find the first <code>ComponentData</code> within this ContainerData
	 * whose <code>Component</code>'s bounds contain the Point given in <code>p</code>.
	 * <p />
	 * @param p the <code>Point</code> that will be checked against
	 * each <code>ComponentData</code>'s <code>Component</code> bounds.
	 * @return a <code>ComponentData</code>, if one of the <code>ComponentData</code>s bounds
	 * contains <code>p</code>; otherwise <code>null</code>.
	 */
	public ComponentData findComponentData(Point p) {
		// Bounds are in this container's coordinates, so p must be too; when bounds overlap, the
		// first child in list order wins.
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getComponent().getBounds().contains(p))
				return lc;
		}
		
		return null;
	}
	
	/**
	 * Check if cont is in this ContainerData's list of
	 * ComponentDatas or belongs to one of its children
	 * (recursively)
	 * @param cont the container to look for
	 * @return true if this is the top container or cont was found
	 */
	public boolean isChild(ContainerData cont) {
		// A top container answers true for any cont. Otherwise names decide: cont matches if its
		// name equals this container's or that of any nested container or popup.
		if(isTopContainer()) {
			return true;
		}
		
		if(cont.getName().equals(getName()))
			return true;
		
		return isChild(this, cont);
	}
	
	private boolean isChild(ContainerData parent, ContainerData cont) {
		ComponentData lc;
		
		for(Iterator ii = parent.theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isLayoutContainer()) {
				if(cont.getName().equals(lc.getName()))
					return true;
				
				boolean isChild = isChild(lc.getLayoutContainer(), cont);
				
				if(isChild)
					return true;
			} else if(lc.hasPopup()) {
				if(cont.getName().equals(lc.getPopupContainer().getName()))
					return true;
				
				boolean isChild = isChild(lc.getPopupContainer(), cont);
				
				if(isChild)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * See if cont has a child ContainerData
	 * with FTPKey ftpKey
	 * @param cont the container to search
	 * @param ftpKey the FTPKey to look for
	 * @return the matching ContainerData, or null
	 */
	public ContainerData findContainer(ContainerData cont, String ftpKey) {
		// Tests cont's own key on entry, so every container in the subtree, including cont itself,
		// is compared once.
		ComponentData lc;
		
		if(cont.getFTPKey().equals(ftpKey)) {
			return cont;
		}
		
		for(Iterator ii = cont.theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isLayoutContainer()) {
				ContainerData c = findContainer(lc.getLayoutContainer(), ftpKey);
				
				if(c != null)
					return c;
			} else if(lc.hasPopup()) {
				ContainerData c = findContainer(lc.getPopupContainer(), ftpKey);
				
				if(c != null)
					return c;
			}
		}
		
		return null;
	}
	
	/**
	 * Find the component on the gui matching
	 * given Point
	 * <p />
	 * @param p
	 * @return the FTPComponent matching point, or null
	 */
	public FTPComponent findFTPComponent(Point p) {
		// Finds the deepest Swing component under p in the GUI panel, then climbs its Swing
		// parents until one belongs to a ComponentData of this tree.
		Component c = gui.thePanel.findComponentAt(p);
		
		if(c == null)
			return null;
		
		FTPComponent ftpc = findFTPComponent(c);
		
		if(ftpc != null)
			return ftpc;
		
		// If no LayoutComponent match this component exactly, check each
		// of its parents for a match with a LayoutComponent
		Component cont;
		cont = c.getParent();
		
		while(cont != null) {
			ftpc = findFTPComponent(cont);
			
			if(ftpc != null)
				return ftpc;
			
			cont = cont.getParent();
		}
		
		return null;
	}
	
	/**
	 * Get the FTPComponent matching c
	 * @param c
	 * @return a FTPComponent, or null if no match
	 */
	public FTPComponent findFTPComponent(Component c) {
		// When c belongs to a child, the nearest showing ancestor that is a card panel, tabbed
		// pane, desktop pane, internal frame or internal palette is returned; failing that, the
		// child itself.
		if(c == null)
			return null;
		
		ComponentData lc;
		
		for(Iterator ii = theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.getComponent().equals(c)) {
				// Find a suitable parent of lc
				ContainerData parent = lc.getParentContainer();
				
				// The climb ends at the first ancestor whose layout component is not showing, and
				// then the child is used.
				while(parent != null && parent.layoutComponent.isShowing()) {
					if(parent.isCardPanel() || parent.isTabbedPane()
							|| parent.isDesktopPane() || parent.isInternalFrame()
							|| parent.isInternalPalette()) {
						return new FTPComponent(parent.layoutComponent);
					}
					
					parent = parent.getParentContainer();
				}
				
				// No suitable parent found
				return new FTPComponent(lc);
			} else if(lc.isLayoutContainer()) {
				FTPComponent ftpc = lc.getLayoutContainer().findFTPComponent(c);
				
				if(ftpc != null)
					return ftpc;
			}
		}
		
		return null;
	}
	
	/**
	 * Find the defaultButton for this container
	 * @param cont
	 * @return a ComponentData, or null
	 */
	private ComponentData findDefaultButton(ContainerData cont) {
		// Depth-first through nested layout containers; popups are not searched.
		ComponentData lc;
		
		for(Iterator ii = cont.theComponents.iterator(); ii.hasNext(); ) {
			lc = (ComponentData)ii.next();
			
			if(lc.isDefaultButton()) {
				return lc;
			}
			
			if(lc.isLayoutContainer()) {
				lc = findDefaultButton(lc.getLayoutContainer());
				
				if(lc != null)
					return lc;
			}
		}
		
		return null;
	}
	
	/**
	 * Get the underlying AWT Component of this
	 * ContainerData.
	 * <p />
	 * @return a <code>java.awt.Component</code>
	 */	
	public Component getComponent() {
		// A container without parent is shown through the GUI panel; any other returns its own
		// Swing component.
		if(getParentContainer() == null) {
			return gui.thePanel;
		}
		
		return getLayoutComponent().getComponent();
	}
	
	private String printPoint(Point p) {
		return new StringBuffer().append(p.x).append(",")
			.append(p.y).toString();
	}
	
	private String printRectangle(Rectangle r) {
		return new StringBuffer().append(r.x).append(",")
			.append(r.y).append(",")
			.append(r.width).append(",")
			.append(r.height).toString();
	}
	
	/**
	 * Get all {@link ComponentData}s that belong to {@link ButtonGroupData}
	 * group.
	 * <p />
	 * @param group
	 * @return a Vector with 0 or more {@link ComponentData}s
	 */
	public Vector getButtonsForGroup(ButtonGroupData group) {
		Vector v = new Vector();
		
		getButtonsForGroup(group, v);
		
		return v;
	}
	
	/**
	 * Get all {@link ComponentData}s that belong to {@link ButtonGroupData}
	 * group.
	 * <p />
	 * @param group
	 * @param v a Vector where the {@link ComponentData}s will be added
	 */
	public void getButtonsForGroup(ButtonGroupData group, Vector v) {
		// A null group adds nothing; membership is tested with equals on the group data.
		if(group == null)
			return;
		
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			ButtonGroupData gd = lc.getButtonGroupData();
			
			if(group.equals(gd)) {
				v.add(lc);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getButtonsForGroup(group, v);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().getButtonsForGroup(group, v);
			}
		}
	}
	
	/**
	 * Update all handlers of all {@link ComponentData}s in this
	 * {@link ContainerData} by replacing <code>oldKey</code> by
	 * <code>ftpKey</code>.
	 * <p />
	 * @param ftpKey the new FTPKey for the {@link ComponentData}
	 * @param oldKey the ComponentData's old FTPKey
	 */
	public void updateHandlers(String ftpKey, String oldKey) {
		// Replaces oldKey with ftpKey in every handler of the tree; note that
		// ComponentData.updateHandlers takes the old key first.
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			if(lc.hasHandler()) {
				lc.updateHandlers(oldKey, ftpKey);
			}
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateHandlers(ftpKey, oldKey);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().updateHandlers(ftpKey, oldKey);
			}
		}
	}
	
	/**
	 * Runs the removal for remove's own key, then recursively for every component below it, so
	 * handlers elsewhere stop pointing at any part of the removed subtree.
	 */
	public void updateHandlers(ComponentData remove) {
		updateHandlers(remove, remove.getFTPKey());
		
		if(remove.isLayoutContainer()) {
			ContainerData cont = remove.getLayoutContainer();
			for(Iterator ii = cont.getLayoutComponents().iterator(); ii.hasNext(); ) {
				updateHandlers((ComponentData)ii.next());
			}
		} else if(remove.hasPopup()) {
			ContainerData cont = remove.getPopupContainer();
			for(Iterator ii = cont.getLayoutComponents().iterator(); ii.hasNext(); ) {
				updateHandlers((ComponentData)ii.next());
			}
		}
	}
	
	/**
	 * Removes <code>FTPKey</code> from all handlers, except
	 * for <code>remove</code>'s own handlers,
	 * or all handlers of <code>remove</code>, if <code>FTPKey</code>
	 * equals <code>remove</code>'s <code>FTPKey</code>.
	 * <p />
	 * @param remove the <code>ComponentData</code>
	 * to be removed
	 * @param ftpKey the FTPKey of <code>remove</code>
	 * or of any child components
	 */
	public void updateHandlers(ComponentData remove, String ftpKey) {
		// remove's own property handler is reset and removed and its event handler removed; every
		// other handler only loses ftpKey. Example: removing a panel whose child has key K runs
		// this once with the panel's key and again with K.
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasPropertyHandler()) {
				if(lc.equals(remove)) {
					lc.getPropertyHandler().resetAllProperties();
					lc.removePropertyHandler();
				} else {
					lc.removeFromPropertyHandler(ftpKey);
				}
			}
			
			if(lc.hasEventHandler()) {
				if(lc.equals(remove)) {
					lc.removeEventHandler();
				} else {
					lc.removeFromEventHandler(ftpKey);
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateHandlers(remove, ftpKey);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().updateHandlers(remove, ftpKey);
			}
		}
	}
	
	/**
	 * Gets all <code>PropertyHandler</code>s that
	 * contain <code>FTPKey</code>.
	 * <p />
	 * @param v a <code>Vector</code> to store any
	 * <code>PropertyHandler</code>s found
	 * @param ftpKey the FTPKey identifying the 'target'
	 * of a <code>PropertyHandler</code>.
	 */
	public void getPropertyHandlersForTarget(Vector v, String ftpKey) {
		// Collects handlers whose target names contain ftpKey, searching nested containers or,
		// without one, popups.
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasPropertyHandler()) {
				if(lc.getPropertyHandler().containsTargetName(ftpKey)) {
					v.add(lc.getPropertyHandler());
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getPropertyHandlersForTarget(v, ftpKey);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().getPropertyHandlersForTarget(v, ftpKey);
			}
		}
	}
	
	/**
	 * Gets all <code>EventHandler</code>s that
	 * contain <code>FTPKey</code> as <code>target[i]</code>.
	 * <p />
	 * @param v a <code>Vector</code> to store any
	 * <code>EventHandler</code>s found
	 * @param ftpKey the FTPKey identifying the 'target'
	 * of an <code>EventHandler</code>
	 */
	public void getEventHandlersForTarget(Vector v, String ftpKey) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasEventHandler()) {
				if(lc.getEventHandler().containsTarget(ftpKey)) {
					v.add(lc.getEventHandler());
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getEventHandlersForTarget(v, ftpKey);
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().getEventHandlersForTarget(v, ftpKey);
			}
		}
	}
	
	/**
	 * Deregisters both handler kinds on every component of the tree, passing false to each call.
	 */
	public void deregisterHandlers() {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasPropertyHandler()) {
				lc.deregisterPropertyHandler(false);
			}
			
			if(lc.hasEventHandler()) {
				lc.deregisterEventHandler(false);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().deregisterHandlers();
			} else if(lc.hasPopup()) {
				lc.getPopupContainer().deregisterHandlers();
			}	
		}
	}
	
	/**
	 * Compares with isHandlerEqual rather than identity; unlike containsEventHandler, popups are
	 * not searched.
	 */
	public boolean containsPropertyHandler(PropertyHandler handler) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasPropertyHandler()) {
				if(lc.getPropertyHandler().isHandlerEqual(handler)) {
					return true;
				}
			}
			
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().containsPropertyHandler(handler))
					return true;
			}
		}
		
		return false;
	}
	
	public boolean containsEventHandler(EventHandler handler) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasEventHandler()) {
				if(lc.getEventHandler().isHandlerEqual(handler)) {
					return true;
				}
			}
			
			if(lc.isLayoutContainer()) {
				if(lc.getLayoutContainer().containsEventHandler(handler))
					return true;
			} else if(lc.hasPopup()) {
				if(lc.getPopupContainer().containsEventHandler(handler))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Renames the controller reference of each card panel whose definition names oldKey. A card
	 * panel without a definition is skipped together with its subtree because of the continue.
	 */
	public void updateControllers(String ftpKey, String oldKey) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.isCardPanel() && lc.isLayoutContainer()) {
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				if(!cp.hasControllerDefinition())
					continue;
				
				// cp has a controllerDefinition
				if(cp.getControllerDefinition().getControllerName().equals(oldKey)) {
					cp.getControllerDefinition().setControllerName(ftpKey);
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().updateControllers(ftpKey, oldKey);
			}
		}
	}
	
	/**
	 * Compares FTP keys, not identity, against each defined controller in the tree; panels whose
	 * controller cannot be resolved are passed over.
	 */
	public boolean isController(ComponentData comp) {
		if(comp == null)
			return false;
		
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasControllerDefinition()) {
				// lc is a CardPanelContainer with controller definition
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				ComponentData controller = cp.getController();
				// controller may be null
				if((controller != null)
						&& comp.getFTPKey().equals(controller.getFTPKey())) {
					// ok, comp is a controller
					return true;
				}
			}
			
			if(lc.isLayoutContainer()) {
				boolean found = lc.getLayoutContainer().isController(comp);
				
				if(found)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the first card panel in depth-first order whose controller equals controller.
	 */
	public CardPanelContainer getControllerTarget(ComponentData controller) {
		if(controller == null)
			return null;
		
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasControllerDefinition()) {
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				if(controller.equals(cp.getController())) {
					return cp;
				}
			}
			
			if(lc.isLayoutContainer()) {
				CardPanelContainer cp = lc.getLayoutContainer().getControllerTarget(controller);
				
				if((cp != null) && controller.equals(cp.getController())) {
					return cp;
				}
			}
		}
		
		return null;
	}
	
	public Vector getControllerTargets(ComponentData controller) {
		Vector ret = new Vector();
		
		if(controller == null)
			return ret;
		
		getControllerTargets(controller, ret);
		
		return ret;
	}
	
	/**
	 * Collects every card panel controlled by controller, not just the first.
	 */
	public void getControllerTargets(ComponentData controller, Vector v) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.hasControllerDefinition()) {
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				if(controller.equals(cp.getController())) {
					v.add(cp);
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().getControllerTargets(controller, v);
			}
		}
	}
	
	/**
	 * Clears the definition of every card panel whose controller has comp's FTP key.
	 */
	public void controllerDeleted(ComponentData comp) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.isCardPanel()) {
				// lc is a CardPanelContainer
				CardPanelContainer cp = (CardPanelContainer)lc.getLayoutContainer();
				
				ComponentData controller = cp.getController();
				// controller may be null
				if((controller != null)
						&& comp.getFTPKey().equals(controller.getFTPKey())) {
					// ok, comp is this cp's controller
					cp.setControllerDefinition(null);
				}
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().controllerDeleted(comp);
			}
		}
	}
	
	/**
	 * Find all controller candidates for a {@link ControllerDefinition}
	 * where the target {@link CardPanelContainer} has <code>numItems</code>
	 * cards.
	 * <p />
	 * A candidate is a {@link ComponentData} whose controllable
	 * number of items equals <code>numItems</code>.
	 * <p />
	 * @param numItems the number of cards of the target {@link CardPanelContainer}
	 * @param controllers an (empty) {@link Set} that will contain the controller
	 * candidates found from this method.
	 * @param exclude a {@link ContainerData} where the target {@link CardPanelContainer}
	 * lives in; that container is excluded from the search.
	 * <p />
	 * This method is recursive.
	 */
	public void findControllers(int numItems, Set controllers, ContainerData exclude) {
		if(equals(exclude)) {
			// the card panel containing the definition is defined in this container,
			// so it must not be used as possible controller
			return;
		}
		
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			// Each child decides which component, if any, it offers as a controller for numItems
			// cards.
			ComponentData controller = lc.getSuitableController(numItems);
			if(controller != null) {
				controllers.add(controller);
			}
			
			if(lc.isLayoutContainer()) {
				lc.getLayoutContainer().findControllers(numItems, controllers, exclude);
			}
		}
	}

	/**
	 * Collects matching components of this container and its
	 * layout containers into <code>result</code>, mapped to <code>layout</code>.
	 * <p />
	 * @return <code>testedCount</code> plus the number of components
	 * whose class is one of <code>targetClasses</code>
	 */
	public int findComponents(HashMap result, Vector targetClasses,
			String setName, String whereName, Object whereValue,
			boolean like, LayoutData layout, int testedCount) {
		// A top container's own component is tested too; each nested container starts its own
		// count at 0 and the result is added here.
		if(isTopContainer() && findComponents(result,
				targetClasses, setName,
				whereName, whereValue, like, layout, layoutComponent)) {
			testedCount++;
		}
		
		for(Iterator ii = getLayoutComponents().iterator(); ii.hasNext(); ) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(findComponents(result, targetClasses,
					setName, whereName, whereValue,
					like, layout, lc)) {
				testedCount++;
			}
			
			if(lc.isLayoutContainer()) {
				testedCount += lc.getLayoutContainer().findComponents(
						result, targetClasses, setName, whereName,
						whereValue, like, layout, 0);
			}
		}
		
		return testedCount;
	}
	
	/**
	 * Tests one component. Card panels are matched as EmptyCardPanel. With whereValue UNDEFINED
	 * every component of a target class is collected; otherwise the whereName getter is called,
	 * like collects equal values and its opposite collects different ones, with nulls compared
	 * explicitly. Returns true whenever the class matched, collected or not.
	 */
	public boolean findComponents(HashMap result, Vector targetClasses, 
			String setName, String whereName, Object whereValue,
			boolean like, LayoutData layout, ComponentData lc) {
		// A property that is set is refreshed through updateProperty before the getter reads it.
		if(whereName != null && lc.isPropertySet(whereName)) {
			lc.updateProperty(whereName);
		}
		
		Class cl = ComponentFactory.convertDisplayClass(
				lc.getComponent().getClass());
		
		Class logicalClass = cl;
		
		if(lc.isCardPanel()) {
			logicalClass = EmptyCardPanel.class;
		}
		
		// only components of one of the target classes are tested
		if(targetClasses.contains(logicalClass)) {
			if(whereValue != null && whereValue.equals(Introspect.UNDEFINED)) {
				result.put(lc, layout);
			} else {
				Method getter = Introspect.getReadMethod(cl, whereName);
				
				if(getter != null) {
					try {
						Object value = getter.invoke(lc.getComponent());
						
						if(like) {
							if(value == null && whereValue == null) {
								result.put(lc, layout);
							} else if(value != null && value.equals(whereValue)) {
								result.put(lc, layout);
							}
						} else {
							if(value == null && whereValue != null) {
								result.put(lc, layout);
							} else if(value != null && !value.equals(whereValue)) {
								result.put(lc, layout);
							}
						}
					} catch(Exception e) {
						// Getter failures are printed; the component is not collected but still
						// counts as tested.
						e.printStackTrace();
					}
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the first component whose span covers the cell; components starting both below and
	 * to the right of it cannot cover it and are skipped early.
	 */
	public ComponentData findSpanComponent(int row, int col) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getRow() > row && lc.getColumn() > col) {
				continue;
			}
			
			for(int r = lc.getRow(); r < lc.getRow() + lc.getSpanHeight(); r++) {
				for(int c = lc.getColumn(); c < lc.getColumn() + lc.getSpanWidth(); c++) {
					if(r == row && c == col) {
						return lc;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Exact start-cell match, ignoring spans.
	 */
	public ComponentData findComponent(int row, int col) {
		Iterator ii = getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			if(lc.getRow() == row && lc.getColumn() == col) {
				return lc;
			}
		}
		
		return null;
	}
    
    /**
     * Recursively finds a component by name.
     * 
     * @param aName the name
     * 
     * @return the component if found, <code>null</code> otherwise
     */
    public ComponentData findComponent(String aName) {
        // Depth-first through nested layout containers; popups are not searched.
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            if(lc.getName().equals(aName)) return lc;

            if(lc.isLayoutContainer()) {
                ComponentData found = lc.getLayoutContainer().findComponent(aName);
                
                if(found != null) {
                    return found;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Recursively finds a component by full, pretty FTP key.
     * 
     * @param aFTPKey the pretty ftp key
     * 
     * @return the component if found, <code>null</code> otherwise
     */
    public ComponentData findComponentFromFTPKey(String aFTPKey) {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            if(lc.getFTPKey().equals(aFTPKey)) return lc;
            
            if(lc.isLayoutContainer()) {
                ComponentData found = lc.getLayoutContainer().findComponentFromFTPKey(aFTPKey);
                
                if(found != null) {
                    return found;
                }
            }
            else if(lc.hasPopup()) {
                ComponentData found = lc.getPopupContainer().findComponentFromFTPKey(aFTPKey);
                
                if(found != null) {
                    return found;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Recursively finds a popup invoker.
     * 
     * @param aPopupMenu the popup to look for
     * 
     * @return the component if found, <code>null</code> otherwise
     */
    public ComponentData findPopupInvoker(ContainerData aPopupMenu) {
        // Compares aPopupMenu with each child's popup container by equals, descending through
        // nested layout containers only.
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            if(aPopupMenu.equals(lc.getPopupContainer())) return lc;
            
            if(lc.isLayoutContainer()) {
                ComponentData found = lc.getLayoutContainer().findPopupInvoker(aPopupMenu);

                if(found != null) {
                    return found;
                }
            }
        }

        return null;
    }
    
    /**
     * Gets a vector with all components (and their recursively
     * contained subcomponents) that have a popup menu attached.
     * 
     * @return the vector - never <code>null</code>
     */
    public Vector getAllPopupInvokers() {
        Vector v = new Vector();
        getAllPopupInvokers(v);
        return v;
    }
    
    /**
     * Recursively adds all components with a popup menu attached
     * to <code>aList</code>.
     * 
     * @param aList the list to which to add the components
     */
    private void getAllPopupInvokers(Vector aList) {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
    
            // Hidden components with popups are not collected, but their nested containers are
            // still searched.
            if(lc.isShowing() && lc.hasPopup()) {
                aList.add(lc);
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().getAllPopupInvokers(aList);
            }
        }
    }
    
    /**
     * Gets all components (and their recursively
     * contained subcomponents) that have a
     * property handler defined.
     * 
     * @return a vector of components with
     * property handlers - never <code>null</code>
     */
    public Vector getAllPropertySources() {
        Vector v = new Vector();
        getAllPropertySources(v);
        return v;
    }
    
    
    /**
     * Recursively adds all components that have a property handler
     * defined to <code>aList</code>
     * 
     * @param aList the list to add components with property
     * handlers to
     */
    public void getAllPropertySources(Vector aList) {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
    
            if(lc.hasPropertyHandler()) {
                aList.add(lc);
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().getAllPropertySources(aList);
            }
            else if(lc.hasPopup()) {
                lc.getPopupContainer().getAllPropertySources(aList);
            }
        }
    }

    /**
     * Gets all components (and their recursively
     * contained subcomponents) that have an
     * event handler defined.
     * 
     * @return a vector of components with
     * event handlers - never <code>null</code>
     */
    public Vector getAllEventSources() {
        Vector v = new Vector();
        getAllEventSources(v);
        return v;
    }
    
    
    /**
     * Recursively adds all components that have an event handler
     * defined to <code>aList</code>
     * 
     * @param aList the list to add components with event
     * handlers to
     */
    public void getAllEventSources(Vector aList) {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
    
            if(lc.hasEventHandler()) {
                aList.add(lc);
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().getAllEventSources(aList);
            }
            else if(lc.hasPopup()) {
                lc.getPopupContainer().getAllEventSources(aList);
            }
        }
    }

    /**
     * Refills the nearest ancestor that reports a null layout; with none, nothing happens.
     */
    public void fillNextNullLayout() {
        // Search parent containers for null layout
        ContainerData parent = this.getParentContainer();
        
        while(parent != null && ! parent.hasNullLayout()) {
            parent = parent.getParentContainer();
        }
        
        if(parent == null || ! parent.hasNullLayout()) return;
        
        parent.fillContainer();
    }
    
    /**
     * Adds all components to their layoutComponent.
     */
    public void fillContainer() {
        // Removes every Swing child, reinstalls theLayout and adds the components back in list
        // order, so the Swing order follows theComponents.
        if(layoutComponent == null) return;
        
        Container container = (Container)layoutComponent.getComponent();
        
        container.removeAll();
        container.setLayout(theLayout);

        Iterator ii = theComponents.iterator();

        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            lc.addToContainer(container);
        }
    }

    /**
     * Adds all components to the given container.
     * 
     * @param aContainer will be used instead of getLayoutComponent().getComponent();
     */
    public void fillContainer(Container aContainer) {
        // Fills a container other than the layout component's own, as the internal-frame tool bar
        // case does with its new centre panel.
        aContainer.removeAll();
        aContainer.setLayout(theLayout);

        Iterator ii = theComponents.iterator();

        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            lc.addToContainer(aContainer);
        }
    }
    
    /**
     * Recursively determines the total number of components.
     * 
     * @param aCount the count so far
     * @return the number of countable components
     */
    public int getComponentCount(int aCount) {
        // Counts children that have a Swing component, each popup once plus its contents, and the
        // contents of nested containers. Example: starting at 0, one button plus one panel holding
        // two labels gives 4.
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            if(lc.getComponent() != null) aCount++;
            
            if(lc.hasPopup()) {
                // Count the popup as well
                aCount++;
                aCount = lc.getPopupContainer().getComponentCount(aCount);
            }
            
            if(lc.isLayoutContainer()) {
                aCount = lc.getLayoutContainer().getComponentCount(aCount);
            }
        }
        
        return aCount;
    }
    
    /**
     * Direct children only, unlike getComponentCount(int).
     */
    public int getComponentCount() {
        return theComponents.size();
    }
    
    /**
     * Makes this the GUI's current container and has the GUI panel take over its layout.
     */
    public void activate() {
        gui.currentContainer = this;
        gui.thePanel.setNewLayout(this);
    }
    
    /**
     * Tabbed panes store their tabs, then the walk continues inside every nested container.
     */
    public void storeTabs() {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            if(lc.isTabbedPane() && lc.isLayoutContainer()) {
                ((TabbedPaneContainer)lc.getLayoutContainer()).storeAllTabs();
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().storeTabs();
            }
        }
    }
    
    /**
     * Counterpart of storeTabs, restoring the tabs stored there.
     */
    public void recallTabs() {
        Iterator ii = theComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();
            
            if(lc.isTabbedPane() && lc.isLayoutContainer()) {
                ((TabbedPaneContainer)lc.getLayoutContainer()).recallAllTabs();
            }
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().recallTabs();
            }
        }
    }
    
    /**
     * Recursively updates the system icons of all components below
     * this container, including popup menus.
     */
    public void updateSystemIcons() {
        Iterator ii = theComponents.iterator();
        ComponentData lc;
        
        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            lc.updateSystemIcons();
            
            if(lc.hasPopup()) {
                lc.getPopupContainer().updateSystemIcons();
            }
            else if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().updateSystemIcons();
            }
        }
    }

    public void updateProperties() {
        // the top container updates its border titles and its own properties first
        if(this.isTopContainer()) {
            gui.currentLayout.getBorderData().updateBorderTitlesFromPF();
            layoutComponent.updateProperties();
        }

        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            // Only direct children are updated; nested containers are not visited.
            lc.updateProperties();
        }
    }
    
    /**
     * Recursively updates the focus traversal policy.
     */
    public void updateFocusTraversalPolicy() {
        // Syncs the policy with the current components and drops it when it ends up empty; nested
        // layout containers are updated the same way.
        if(focusTraversalPolicy != null) {
            focusTraversalPolicy.updateFTPComponents(this);
            
            if(focusTraversalPolicy.isEmpty()) focusTraversalPolicy = null;
        }
        
        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().updateFocusTraversalPolicy();
            }
        }
    }
    
    /**
     * If this container has a layoutComponent, its name will be returned;
     * otherwise the class name for this container's kind.
     *
     * @return the name 
     */
    public String getName() {
        if(layoutComponent != null) return layoutComponent.getName();
        
        return ComponentFactory.getClassName(kind);
    }
    
    public String getQuotedName() {
        if(layoutComponent != null) {
            return layoutComponent.getQuotedName();
        }
        
        return "\"" + getName() + "\"";
    }
    
    /**
     * Gets the parent container.
     * 
     * @return the parent container
     */
    public ContainerData getParentContainer() {
    	// The parent link lives on the layout component, so setParentContainer changes it there.
    	return layoutComponent.getParentContainer();
    }

    public void setParentContainer(ContainerData aParent) {
    	layoutComponent.setParentContainer(aParent);
    }
    
    /**
     * Requires a grid; the count is the length of the relative size array.
     */
    public int getRowCount() {
        return this.ygrid.length;
    }
    
    public int getColumnCount() {
        return this.xgrid.length;
    }
    
    public String getDescription() {
        if(layoutComponent != null) return layoutComponent.getDescription();
        
        return ComponentFactory.getClassName(kind);
    }

    /**
     * Get a pretty, human-readable equivalent for the container kind.
     * @return the name
     */
    public String getHumanName() {
        return ComponentFactory.getHumanName(kind);
    }

    public void printComponentProperties() {
        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            lc.printComponentProperties();
            
            if(lc.isLayoutContainer()) {
            	lc.getLayoutContainer().printComponentProperties();
            }
        }
    }

    /**
     * Debug dump: one indented line per child with its relative cell size in grid containers and
     * its Swing sizes; nested containers are indented two more spaces.
     */
    public void printComponentsInfo(int indent) {
        if(theComponents.isEmpty()) {
            System.out.println("- EMPTY -");
            
            return;
        }
        
        String indy = "";

        for(int i = 0; i < indent; i++) {
            indy += " ";
        }

        System.out.println(indy + this + ":");

        Iterator ii = theComponents.iterator();
        ComponentData lc;
        Component c;
        Dimension prf, min;
        
        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            c = lc.getComponent();
            prf = c.getPreferredSize();
            min = c.getMinimumSize();
            
            if(this.hasGrid()) {
                System.out.println("  " + indy + lc + ", cell: " + this.xgrid[lc.getColumn()] + ", " + this.ygrid[lc.getRow()]
                	+ ", size: w=" + c.getWidth() + ", h=" + c.getHeight() 
                	+ ", pref: w=" + prf.width + ", h=" + prf.height
                	+ ", min: w=" + min.width + ", h=" + min.height);
            }
            else {
                System.out.println("  " + indy + lc + ", size: w=" + c.getWidth() + ", h=" + c.getHeight() 
                    + ", pref: w=" + prf.width + ", h=" + prf.height
                    + ", min: w=" + min.width + ", h=" + min.height);
            }

            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().printComponentsInfo(indent + 2);
            }
        }
    }

    public void printComponents(String description) {
        System.out.println("\nComponents of: " + this.getLayoutComponent() + " (" + description + ")");
        
        if(theComponents.isEmpty()) {
            System.out.println("- EMPTY -");
            
            return;
        }

        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            
            System.out.println("  " + lc + ", listeners="
                + (lc.getListeners() == null ? "null" : String.valueOf(lc.getListeners().size())));
        }
    }
    
    public void dump() {
        System.out.println("\nComponents of: " + this.getLayoutComponent() + ":");

        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();

            System.out.println("  " + lc.getLayoutCell() + " " + lc);
        }
    }
    
    /**
     * A top container measures the GUI panel; the recursion follows children whose isContainer is
     * true.
     */
    public void printSizes(int indent) {
        String indy = "";
        
        for(int i = 0; i < indent; i++) {
            indy += " ";
        }

        System.out.println(indy + this + ":");
        Container cont = null;
        
        if(this.isTopContainer()) cont = gui.thePanel;
        else cont = this.getContainer();

    	System.out.println(indy + " min=" + GUI.p(cont.getMinimumSize())
    		+ "  pref=" + GUI.p(cont.getPreferredSize())
    		+ "  size=" + GUI.p(cont.getSize()));

        Iterator ii = theComponents.iterator();
        ComponentData lc;

        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            
            if(lc.isContainer()) {
                lc.getLayoutContainer().printSizes(indent + 2);
            }
        }
    }

    public void printComponents(int indent) {
        if(theComponents.isEmpty()) {
            System.out.println(this + "  - EMPTY -");
            
            return;
        }
        
        String indy = "";
        
        for(int i = 0; i < indent; i++) {
            indy += " ";
        }

        System.out.println(indy + this + ":");
        Iterator ii = theComponents.iterator();
        ComponentData lc;
        Component c;
        
        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            c = lc.getComponent();
        	System.out.println("  " + indy + lc + " , isVisible="
        		+ c.isVisible() + ", isDisplayable=" + c.isDisplayable() 
                + ", isEnabled=" + c.isEnabled()
                + ", class=" + c.getClass().getName());
            
            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().printComponents(indent + 2);
            }
        }
    }

    public void printContainers() {
        if(theComponents.isEmpty()) {
            System.out.println("- EMPTY -");
            
            return;
        }
        
        System.out.println(this + ".printContainers:");
        
        Iterator ii = theComponents.iterator();
        ComponentData lc;
        
        while(ii.hasNext()) {
            lc = (ComponentData)ii.next();
            
            if(lc.isLayoutContainer()) System.out.println("  " + lc.getLayoutContainer());
        }
    }

    /**
     * refreshGrid runs first so the printed xabs and yabs reflect current sizes.
     */
    public void printLayout() {
        Utilities.printIntArray(xgrid, "xgrid");
        Utilities.printIntArray(ygrid, "ygrid");
        refreshGrid();
        Utilities.printIntArray(xabs, "xabs");
        Utilities.printIntArray(yabs, "yabs");
    }
    
    public RadiFocusTraversalPolicy getFocusTraversalPolicy() {
        // An empty policy is discarded on read, so callers get null rather than an empty policy.
        if(focusTraversalPolicy != null && focusTraversalPolicy.isEmpty()) {
            focusTraversalPolicy = null;
        }
        
        return focusTraversalPolicy;
    }

    public boolean hasControllerDefinition() {
        return false;
    }
    
    public boolean hasFTP() {
        if(focusTraversalPolicy != null) return true;
        
        return false;
    }
    
    public void setFocusTraversalPolicy(RadiFocusTraversalPolicy aFTP) {
        focusTraversalPolicy = aFTP;
    }

    /**
     * Keeps the identity suffix of Object.toString, from the @ on, after the short class name,
     * then adds the component, child count and grid size.
     */
    public String toString() {
        String s = super.toString();
        s = s.substring(s.indexOf("@"));
        
        return Utilities.getShortClassName(getClass()) + s + "["
            + "component=" + this.getLayoutComponent().getIdentifier()
            + ",size=" + (theComponents == null ? "0" : String.valueOf(theComponents.size()))
            + ",grid=" + (ygrid == null ? "0" : String.valueOf(ygrid.length)) + "x" + (xgrid == null ? "0" : String.valueOf(xgrid.length)) + "]";
    }
    
    /**
     * Orders containers by name; null or non-ContainerData arguments make this container sort
     * first.
     */
    public int compareTo(Object o) {
        if(o == null) return -1;
        if(! (o instanceof ContainerData)) return -1;
        ContainerData other = (ContainerData)o;
        
        return getName().compareTo(other.getName());
    }

    /**
     * Kind of delegating method for ComponentData.isInnerClass();
     * 
     * @return boolean, whether the contained component is an inner class or not
     */
    public boolean isInnerClass() {
        if(layoutComponent == null) return false;
        
        return layoutComponent.isInnerClass();
    }
    
    /**
     * Inner classes need a little more info than a string.<br>
     * This method delegates a call to the ComponentData contained
     * in this ContainerData.
     * 
     * @return the InnerClassData object
     */
    public InnerClassData getInnerClassData() {
        if(layoutComponent == null) return null;
        
        return layoutComponent.getInnerClassData();
    }

    public void setInnerClassData(InnerClassData data) {
        if(layoutComponent == null) return;

        layoutComponent.setInnerClassData(data);
    }

    /**
     * Recursively renames the component handlers of inner classes.
     * 
     * @param aTopContainer the top container
     * @param aBeanContainer the bean container
     * @param anOldName the old inner class portion of FTPKeys to replace
     * @param aNewName the new inner class portion of FTPKeys
     */
    public void innerClassNameChanged(ContainerData aTopContainer, ContainerData aBeanContainer, String anOldName, String aNewName) {
        // For each component, the key update is applied across the whole top and bean container
        // trees, then the walk continues into nested containers or, without one, popups.
        Iterator ii = getLayoutComponents().iterator();
        String ftpKey, oldKey;

        while(ii.hasNext()) {
            ComponentData lc = (ComponentData)ii.next();

            ftpKey = lc.getFTPKey();
            // The FTP key already holds the new name, so the old key is rebuilt by swapping the
            // new name back. Both names are taken literally.
            oldKey = ftpKey.replace(aNewName, anOldName);
            aTopContainer.updateControllers(ftpKey, oldKey);
            aTopContainer.updateHandlers(ftpKey, oldKey);
            aBeanContainer.updateHandlers(ftpKey, oldKey);

            if(lc.isLayoutContainer()) {
                lc.getLayoutContainer().innerClassNameChanged(aTopContainer, aBeanContainer, anOldName, aNewName);
            }
            else if(lc.hasPopup()) {
                lc.getPopupContainer().innerClassNameChanged(aTopContainer, aBeanContainer, anOldName, aNewName);
            }
        }
    }
    
    /**
     * Orders rectangles in reading order: equal positions compare equal, a rectangle strictly
     * above and left of the other comes first, vertically overlapping rectangles count as one row
     * ordered by x, and others are ordered by y. Example: (10,5,20,10) and (50,8,20,10) overlap
     * vertically, so the one at x 10 comes first.
     */
    class SortableLocation implements Comparable {
        private Rectangle r;

        SortableLocation(Rectangle aLocation) {
            r = aLocation;
        }

        public boolean equals(Object o) {
            if(o == null) return false;
            if(! (o instanceof SortableLocation)) return false;

            return r.equals(((SortableLocation)o).r);
        }

        public int compareTo(Object o) {
            if(o == null) return 1;
            if(! (o instanceof SortableLocation)) return 1;

            SortableLocation other = (SortableLocation)o;

            if(r.x == other.r.x && r.y == other.r.y) return 0;
            if(r.x < other.r.x && r.y < other.r.y) return -1;

            // Four overlap tests: this rectangle's top inside the other, its bottom inside the
            // other, and the same two from the other's side.
            boolean sameRow = r.y >= other.r.y && r.y <= other.r.y + other.r.height;

            if(! sameRow) {
                sameRow = r.y + r.height >= other.r.y && r.y + r.height <= other.r.y
                    + other.r.height;
            }

            if(! sameRow) {
                sameRow = other.r.y >= r.y && other.r.y <= r.y + r.height;
            }

            if(! sameRow) {
                sameRow = other.r.y + other.r.height >= r.y && other.r.y + other.r.height <= r.y + r.height;
            }

            if(sameRow) {
                if(r.x < other.r.x) return -1;

                return 1;
            }

            if(r.y < other.r.y) return -1;

            return 1;
        }
    }
    
    /**
     * Computed only for the GUI's current container, from the preferred layout size on the GUI
     * panel plus 4 in each direction; other containers without a stored value get null. Example:
     * preferred 200×100 gives 204×104.
     */
    public Dimension getPseudoBorderSize() {
        if(pseudoBorderSize == null) {
            if(! gui.currentContainer.equals(this)) return null;
            Dimension d = theLayout.preferredLayoutSize(gui.thePanel);
            pseudoBorderSize = new Dimension(d.width + 4, d.height + 4);
        }
        
        return pseudoBorderSize;
    }
    
    public int getSizeMode() {
        return sizeMode;
    }

    public void setPseudoBorderSize(Dimension aDim) {
        pseudoBorderSize = aDim;
    }
    
    public void setSizeMode(int aSizeMode) {
        sizeMode = aSizeMode;
    }
}
