package de.syvivel.radi;

import de.syvivel.radi.beansupport.BeanView;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.properties.FormatData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.text.StyledDocument;

/**
 * Represents a component.
 */
public class ComponentData implements Comparable {
	
	/**
	 * The old key of an event or property target together with
	 * its property handlers and event handlers.
	 */
	class TargetData {
		/**
		 * Groups the old key of a target with its property and event handlers. Both handler
		 * vectors must be non-null, since the target checks call isEmpty on them.
		 */
		private String oldKey;
		Vector pHandlers;
		Vector eHandlers;
		
		TargetData(String oldKey, Vector pHandlers, Vector eHandlers) {
			this.oldKey = oldKey;
			this.pHandlers = pHandlers;
			this.eHandlers = eHandlers;
		}
		
		String getOldKey() {
			return oldKey;
		}
		
		/**
		 * A target counts as an event target once it has at least one event handler. The same
		 * holds for property handlers below.
		 */
		boolean isEventTarget() {
			return !eHandlers.isEmpty();
		}
		
		boolean isPropertyTarget() {
			return !pHandlers.isEmpty();
		}
		
		Vector getPropertyHandlers() {
			return pHandlers;
		}
		
		Vector getEventHandlers() {
			return eHandlers;
		}
	}
	
	private static final boolean TRACE_CONSTRUCTORS = false;
	
	private static boolean TRACE = false;
	
	private static int count = 0;
	
	public static final Point NULL_POINT = new Point(0, 0);
	
	public static final int COPY_OLD_NAME = 1;

	public static final int COPY_NEW_NAME = 2;
	
	public static final int COPY_EXPORT = 3;
	
	public static final int COPY_TOP_CONTAINER = 4;
	
	public static final int COPY_MENU_EDITOR = 5;
	
	/** Number of deleted button groups */
	public static int deletedButtonGroupCount = 0;
	
	public static int deletedPropertyHandlerCount = 0;
	
	public static int deletedEventHandlerCount = 0;
	
	private static Vector buttonGroups;
	
	/** border for bean views that cannot find the bean class */
	static Border missingBeanBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.RED), 
			BorderFactory.createEmptyBorder(2, 2, 2, 2));
	
	//---------------------------------------------------------------------------
	
	// instance variables
	
	/** The GUI instance */
	private GUI gui;
	
	/** The AWT component */
	private Component theComponent;
	
	private Object theInstance;
	
	private ContainerData myContainer;
	
	/** The parent container */
	private ContainerData parentContainer;
	
	/** The cell this component starts at */
	private CellData theCell;
	
	/** The horizontal cell span for this component */
	private int spanWidth = 1;
	
	/** The vertical cell span for this component */
	private int spanHeight = 1;
	
	/**
	 * The anchor as a String of none or more of the characters "lrtb".
	 * Default value is <code>""</code>.
	 */
	private String anchor = "";
	
	private String constraint;
	
	private PositionData positionData;
	
	/** Refers to our popup menu, may be null */
	ContainerData popup;
	
	private Insets insets;
	
	/** The kind of this component, one of the kinds of {@link ComponentFactory} */
	private int kind;
	
	private HashMap theListeners;
	
	FormatData formatData;
	
	/** Holds all changed properties. */
	public TreeMap changedProperties;
	
	private ButtonGroupData buttonGroup;
	
	/** JTextPane only */
	private StyledDocument myDocument;
	
	private LayoutData layout;
	
	private ScrollableDefinition scrollableDefinition;
	
	private boolean propertiesUpdated = false;
	
	private boolean anonymous = true;
	
	protected InnerClassData innerClassData;
	
	private String beanID;
	
	private boolean invisibleBean;
	
	private boolean missingCC;
	
	private BeanView beanView; 
	
	private PropertyHandler thePropertyHandler;
	
	private EventHandler theEventHandler;
	
	private TargetData targetData;
	
	private boolean moved;
	
	/** Lazily loaded property types */
	static Class class$0;
	static Class class$1;
	static Class class$2;
	static Class class$3;
	static Class class$4;
	static Class class$5;
	static Class class$6;
	static Class class$7;
	static Class class$8;
	static Class class$9;
	static Class class$10;
	static Class class$11;

	//---------------------------------------------------------------------------
			
	// constructors
	
	/**
	 * Creates the data for a component placed at the given cell.
	 * <p>
	 * While <code>GUI.placeComponent</code> is set, a component of kind
	 * 9 or 10 placed outside a scroll pane is put into a new scroll pane.
	 *
	 * @param parent The parent container.
	 * @param comp The component.
	 * @param row Row for the upper left corner.
	 * @param col Column for the upper left corner.
	 * @param kind Kind of this component.
	 * @param gui The GUI.
	 */
	public ComponentData(ContainerData parent, Component comp, int row, int col, int kind, GUI gui) {
		ComponentData lc = null;
		
		// Wrapping happens only while GUI.placeComponent is set, for kind 9 or 10, and only when
		// the parent is not already a scroll pane. The original component then goes into lc, and
		// this object becomes the scroll pane.
		boolean decorate = (GUI.placeComponent && (kind == 9 || kind == 10) && !parent.isScrollPane()); 
	    
		if (decorate) {
			lc = new ComponentData(comp, kind, gui, false);
			// Kind is reassigned before any later check, so the anchor choice and every kind
			// branch below see kind 30, not the wrapped kind.
			kind = 30;
			this.kind = kind;
			comp = ComponentFactory.createComponent(kind);
		}
		
		// The flag is cleared whether or not wrapping happened, so it applies to this one
		// construction only.
		GUI.placeComponent = false;
		
		this.gui = gui;
		theComponent = comp;
		parentContainer = parent;
		changedProperties = new TreeMap();
		
		this.kind = kind;
		
		if (kind == 42) {
			beanID = gui.getSelectedCC().getBeanName();
		}
		else if (kind == 43) {
			beanID = gui.getSelectedRBean().getBeanName();
		}
		else if (kind == 10) {
			Class c = null;
			
			// The Class object is looked up once and cached in the static field. A missing class
			// becomes a NoClassDefFoundError, so the constructor has no checked exception to
			// declare.
			if (class$0 != null) {
				c = class$0;
			}
			else {
				try {
					c = Class.forName("java.net.URL");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				class$0 = c;
			}
			
			// Kind 10 starts with a default page.
			changeProperty("page", c, "html/default.html");
		}
		
		// special anchor handling
		if (ComponentFactory.isContainer(kind)) {
			// Containers are anchored on all four sides. Tool bars, menu bars and separators are
			// anchored left and right. Labels, check boxes and radio buttons are anchored left.
			// Everything else gets no anchor.
			anchor = "tlbr";
		}
		else if (isToolBar() || isMenuBar() || isSeparator()) {
			anchor = "lr";
		}
		else if (isLabel() || isCheckBox() || isRadioButton()) {
			anchor = "l";
		}
		else {
			anchor = "";
		}
		
		spanWidth = 1;
		spanHeight = 1;
		theCell = new CellData(row, col, gui);		
	
		// myContainer is dereferenced right after gui.defineLayout(this), so it must be non-null
		// once that call returns.
		if (kind == 21) {
			GridData data = gui.defineLayout(this);
			myContainer.theLayout = data.transferNewLayout(myContainer);
			myContainer.fillContainer();
		}
		else if (isFolderPanel()) {
			GridData data = GridData.getDefaultGrid();
			myContainer = new FolderPanelContainer(this, gui);
			myContainer.theLayout = data.transferNewLayout(myContainer);
			myContainer.fillContainer();
		}
		else if (kind == 23) {
			myContainer = new LayeredPaneContainer(this, gui);
			Class c = null;
			
			if (class$1 != null) {
				c = class$1;
			}
			else {
				try {
					c = Class.forName("java.awt.Dimension");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				class$1 = c;
			}
			
			// Layered and desktop panes get a default preferred size of 240 by 180.
			changeProperty("preferredSize", c, "240,180");
		}
		else if (kind == 24) {
			myContainer = new DesktopPaneContainer(this, gui);
			Class c = null;
			
			if (class$1 != null) {
				c = class$1;
			}
			else {
				try {
					c = Class.forName("java.awt.Dimension");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				class$1 = c;
			}
			
			changeProperty("preferredSize", c, "240,180");
		}
		else if (isTextPane()) {
			myDocument = ((JTextPane)theComponent).getStyledDocument();
			
			// styledDocument is recorded only when the pane actually has a document.
			if (myDocument != null) {
				Class c;
				
				if (class$2 != null) {
					c = class$2;
				}
				else {
					try {
						c = Class.forName("javax.swing.text.StyledDocument");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					class$2 = c;
				}
				
				addChangedProperty("styledDocument", c, "");
			}
		}
		else if (kind == 20) {
			Class c;
			
			if (class$1 != null) {
				c = class$1;
			}
			else {
				try {
					c = Class.forName("java.awt.Dimension");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				class$1 = c;
			}
			
			// Kind 20 gets a default viewport size of 300 by 200.
			changeProperty("preferredScrollableViewportSize", c, "300,200");
		}
		
		parent.addLayoutComponent(this);
		setName(createName(), false, false);
        
        // Default menus are created after the menu bar has been added to its parent and named.
        if (isMenuBar()) {
            gui.createDefaultMenus(this);
        }
        
        setTextProperty();
        
        // A layout container is created only when none of the branches above has set one.
        if (myContainer == null) {
            createLayoutContainer();
        }
        
        // put the wrapped component into the new scroll pane
        if (lc != null) {
        	// The wrapped component is added to the scroll pane's own container, not to parent. It
        	// is named only after it has been added there.
        	myContainer.addLayoutComponent(lc);
        	lc.setName(lc.createName(), false, false);
        	Class c;
			
			if (class$1 != null) {
				c = class$1;
			}
			else {
				try {
					c = Class.forName("java.awt.Dimension");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				class$1 = c;
			}
			
			// This sets the preferred size on the scroll pane (this), not on the wrapped
			// component, which keeps its own properties.
			changeProperty("preferredSize", c, "160,120");
        }
	}

	/** 
	 * Creates the data for a component with the given anchor and
	 * adds it to the parent container.
	 * 
	 * @param parent Parent container
	 * @param comp The component
	 * @param row Row for the upper left corner
	 * @param col Column for the upper left corner
	 * @param kind Kind of this component
	 * @param anchor The anchor
	 * @param gui The GUI
	 */
	public ComponentData(ContainerData parent, Component comp, int row, int col, int kind, String anchor, GUI gui) {

		// Unlike the placing constructor, this one takes the anchor from the caller. It sets no
		// default properties and leaves GUI.placeComponent untouched.
		this.gui = gui;
		theComponent = comp;
		this.kind = kind;
        
        if (kind == 21) {
            GridData data = gui.defineLayout(this);
            myContainer.theLayout = data.transferNewLayout(myContainer);
            myContainer.fillContainer();
        }
        else if (isFolderPanel()) {
            GridData data = GridData.getDefaultGrid();
            myContainer = new FolderPanelContainer(this, gui);
            myContainer.theLayout = data.transferNewLayout(myContainer);
            myContainer.fillContainer();
        }
        else if (isTextPane()) {
            myDocument = ((JTextPane)theComponent).getStyledDocument();
            
            if (myDocument != null) {
            	Class c;
            	
            	if (class$2 != null) {
					c = class$2;
				}
				else {
					try {
						c = Class.forName("javax.swing.text.StyledDocument");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					class$2 = c;
				}
                
                addChangedProperty("styledDocument", c, "");
            }
        }
        
        changedProperties = new TreeMap();
        this.anchor = anchor;
        spanWidth = 1;
        spanHeight = 1;
        
        theCell = new CellData(row, col, gui);        
        // The parent is set through setParentContainer here, and naming happens before the
        // component is added to its layout.
        setParentContainer(parent);
        
        setName(createName(), false, false);
        parentContainer.addLayoutComponent(this);
    }
    
	
	/** 
	 * Creates the data for a component and adds it to the parent
	 * {@link SplitPaneContainer}.
	 * 
	 * @param parent Parent container
	 * @param comp The component
	 * @param row Row for the upper left corner
	 * @param col Column for the upper left corner
	 * @param kind Kind of this component
	 * @param position 2 to add the component as the second one
	 * @param gui The GUI
	 */
	public ComponentData(ContainerData parent, Component comp, int row, int col, int kind, int position, GUI gui) {

		// This constructor takes no anchor, so the field keeps its initial empty value.
		this.gui = gui;
		theComponent = comp;
		this.kind = kind;

        if (kind == 21) {
            GridData data = gui.defineLayout(this);
            myContainer.theLayout = data.transferNewLayout(myContainer);
            myContainer.fillContainer();
        }
        else if (isFolderPanel()) {
            GridData data = GridData.getDefaultGrid();
            myContainer = new FolderPanelContainer(this, gui);
            myContainer.theLayout = data.transferNewLayout(myContainer);
            myContainer.fillContainer();
        }
        else if (isTextPane()) {
            myDocument = ((JTextPane)theComponent).getStyledDocument();
            
            if (myDocument != null) {
            	Class c;
            	
            	if (class$2 != null) {
					c = class$2;
				}
				else {
					try {
						c = Class.forName("javax.swing.text.StyledDocument");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					class$2 = c;
				}
                
                addChangedProperty("styledDocument", c, "");
            }
        }
        
        changedProperties = new TreeMap();
        spanWidth = 1;
        spanHeight = 1;
        
        theCell = new CellData(row, col, gui);        
        setParentContainer(parent);
        
        setName(createName(), false, false);
        ((SplitPaneContainer)parentContainer).addLayoutComponent(this, position == 2);
    }
    	
}
