package de.syvivel.radi;

import de.syvivel.radi.beansupport.BeanView;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.EventChain;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.InvocationTargetIF;
import de.syvivel.radi.beansupport.PropertyChain;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.beansupport.PropertySourceDialog;
import de.syvivel.radi.beansupport.RadiObjectInputStream;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.EmptySplitPane;
import de.syvivel.radi.componentFactory.FolderPanel;
import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.export.ClassExporter;
import de.syvivel.radi.export.FieldData;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.properties.FormatData;
import de.syvivel.radi.properties.Introspect;
import de.syvivel.radi.properties.PropertyEditorFactory;
import de.syvivel.radi.rbean.RBean;
import de.syvivel.radi.textcomponents.AComboBox;
import de.syvivel.radi.textcomponents.ALabel;
import de.syvivel.radi.textcomponents.AList;
import de.syvivel.radi.textcomponents.ATree;
import de.syvivel.radi.textcomponents.AntialiasedIF;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;
import javax.swing.tree.TreeCellRenderer;

/**
 * Represents a component.
 * <p>
 * For each component on the GUI a <code>ComponentData</code> instance
 * stores all relevant data, including the <code>Component</code>
 * itself and the position in the container plus its properties, if any.
 * <p>
 * Holds one designed component together with its grid cell, span, anchor, optional insets,
 * listeners keyed by name, and the properties changed on it.
 * <p>
 * Design-time data for one component of a GUI: the Swing component, its changed properties by
 * name, its styled document and the layout it was last checked against.
 * <p>
 * Stores the GUI-specific information for each component.
 * <p>
 * Design-time record for one component: the Swing component, an optional separate instance, its
 * container and position data, a kind code, changed properties keyed by name, and a bean ID.
 * <p>
 * Design-time record of one component: its Swing instance, the container it sits in and the one it
 * may own, grid span, anchor, insets, changed properties, listeners and handlers.
 * <p>
 * Design-time record for one component: its grid cell, anchor, free position, changed properties,
 * button group and popup.
 * <p>
 * Design-time record for one component: the live component, its container, its listeners and the
 * properties changed from their defaults. changedProperties is a TreeMap keyed by property name,
 * so properties are always applied in alphabetical order.
 * <p>
 * Ordered by the Comparable contract; the public static counters are shared by all instances and
 * this class only ever increments them.
 * 
 * @see ContainerData#addLayoutComponent(ComponentData)
 * @see PropertyData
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

	/**
	 * Shared instance returned by getOrigin and getLocation. Callers must treat returned points as
	 * read-only, because changing one would shift every later zero result.
	 */
	public static final Point NULL_POINT = new Point(0, 0);
	
	public static final int COPY_OLD_NAME = 1;

	public static final int COPY_NEW_NAME = 2;
	
	public static final int COPY_EXPORT = 3;
	
	public static final int COPY_TOP_CONTAINER = 4;
	
	public static final int COPY_MENU_EDITOR = 5;

	/**
	 * Counts groups removed because their last button left. It is shared by all instances and
	 * never reset here.
	 */
	public static int deletedButtonGroupCount= 0;

	/**
	 * Reset at the start of changeComponent and reported at its end, so the summary counts only
	 * handler removals made during one change.
	 */
	static public int deletedPropertyHandlerCount = 0;
	
	public static int deletedEventHandlerCount = 0;
	
	/**
	 * Shared by all instances and used only when registerButtonGroup creates new groups. It is
	 * created lazily and cleared by removeButtonGroups.
	 */
	private static Vector buttonGroups;

    /**
     * Shared by every label that shows a missing bean.
     */
    static Border missingBeanBorder =
        BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.RED),
            BorderFactory.createEmptyBorder(2, 2, 2, 2));
	
	//---------------------------------------------------------------------------
	
	// instance variables
	
	/** The GUI instance */
	private GUI gui;

    /**
     * The Component of this ComponentData instance.
     */
    private Component theComponent;

    /**
     * A Bean instance associated with a CustomComponent,
     * hidden by BeanView.
     */
    private Object theInstance;

    /**
     * The layout container of this component.
     */
    private ContainerData myContainer;

    /**
     * The parent container of this component.
     */
    private ContainerData parentContainer;

    /**
     * The CellData of this component.
     */
    private CellData theCell;

    /**
     * The number of columns this component spans.
     */
    private int spanWidth = 1;

    /**
     * The number of rows this component spans.
     */
    private int spanHeight = 1;
	
	/**
	 * The anchor as a String of none or more of the characters "lrtb".
	 * Default value is <code>""</code>.
	 */
	private String anchor = "";

    /**
     * The value of the constraints field.
     */
    private String constraint;


    /** Contains data about the components position when the container
     * has a null layout.
     */
    private PositionData positionData;
    
    /**
     * The popup menu container of this component.
     */
    ContainerData popup;
	
	private Insets insets;
	
	/** The kind of this component, one of the kinds of {@link ComponentFactory} */
	private int kind;

    /**
     * Maps listener keys to ListenerData. Null means no listeners, and every listener getter
     * checks for it.
     */
    private HashMap theListeners;
	FormatData formatData; // may be null!

	/**
	 * Keys are property names and values PropertyData; the TreeMap keeps them in sorted name
	 * order, so properties are checked alphabetically.
	 */
	public TreeMap changedProperties;

    /**
     * Contains the ButtonGroup, MenuRadioButtons of this instance are part of.
     */
    private ButtonGroupData buttonGroup;


    /**
     * StyledDocument for JTextPanes
     */
    private StyledDocument myDocument;
	
	private LayoutData layout;
	
	/**
	 * Scrollable definition of a RadiPanel
	 */
	private ScrollableDefinition scrollableDefinition;
	private boolean propertiesUpdated = false;      // update required flag
	
	/**
	 * False if this component is referenced somewhere,
	 * either in event handling, property handling or code blocks.
	 */
	private boolean anonymous = true;
	
	/**
	 * Contains data for inner-class components
	 */
	protected InnerClassData innerClassData;
    
    /**
     * The Bean ID of a Custom Component or R-Bean.
     */
    private String beanID;
    
    /**
     * Indicates an invisible bean.
     */
    private boolean invisibleBean;
	private boolean missingCC; // if true, theComponent is a DUMMY
	
	private BeanView beanView; 
    
    /**
     * The property handler with this component as its source.
     */
    private PropertyHandler thePropertyHandler;
    
    /**
     * The event handler of this component.
     */
    private EventHandler theEventHandler;
	
	/**
	 * Non-null if this <code>ComponentData</code> instance
	 * is used as a property or event handler target.
	 */
	private TargetData targetData;
	
	/**
	 * Moved or resized
	 */
	private boolean moved = false;
	
	/** Lazily loaded property types */
	static Class urlClass;
	static Class dimensionClass;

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
		boolean decorate = (GUI.placeComponent && (kind == ComponentFactory.TEXTPANE_KIND || kind == ComponentFactory.EDITORPANE_KIND) && !parent.isScrollPane()); 
	    
		if (decorate) {
			lc = new ComponentData(comp, kind, gui, false);
			// Kind is reassigned before any later check, so the anchor choice and every kind
			// branch below see kind 30, not the wrapped kind.
			kind = ComponentFactory.SCROLLPANE_KIND;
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
		
		if (kind == ComponentFactory.CUSTOM_KIND) {
			beanID = gui.getSelectedCC().getBeanName();
		}
		else if (kind == ComponentFactory.RBEAN_KIND) {
			beanID = gui.getSelectedRBean().getBeanName();
		}
		else if (kind == ComponentFactory.EDITORPANE_KIND) {
			Class c = null;
			
			// The Class object is looked up once and cached in the static field. A missing class
			// becomes a NoClassDefFoundError, so the constructor has no checked exception to
			// declare.
			if (urlClass != null) {
				c = urlClass;
			}
			else {
				try {
					c = Class.forName("java.net.URL");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				urlClass = c;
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
		if (kind == ComponentFactory.PANEL_KIND) {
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
		else if (kind == ComponentFactory.LAYEREDPANE_KIND) {
			myContainer = new LayeredPaneContainer(this, gui);
			Class c = null;
			
			if (dimensionClass != null) {
				c = dimensionClass;
			}
			else {
				try {
					c = Class.forName("java.awt.Dimension");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				dimensionClass = c;
			}
			
			// Layered and desktop panes get a default preferred size of 240 by 180.
			changeProperty("preferredSize", c, "240,180");
		}
		else if (kind == ComponentFactory.DESKTOPPANE_KIND) {
			myContainer = new DesktopPaneContainer(this, gui);
			Class c = null;
			
			if (dimensionClass != null) {
				c = dimensionClass;
			}
			else {
				try {
					c = Class.forName("java.awt.Dimension");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				dimensionClass = c;
			}
			
			changeProperty("preferredSize", c, "240,180");
		}
		else if (isTextPane()) {
			myDocument = ((JTextPane)theComponent).getStyledDocument();
			
			// styledDocument is recorded only when the pane actually has a document.
			if (myDocument != null) {
				Class c;
				
				if (styledDocumentClass != null) {
					c = styledDocumentClass;
				}
				else {
					try {
						c = Class.forName("javax.swing.text.StyledDocument");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					styledDocumentClass = c;
				}
				
				addChangedProperty("styledDocument", c, "");
			}
		}
		else if (kind == ComponentFactory.TABLE_KIND) {
			Class c;
			
			if (dimensionClass != null) {
				c = dimensionClass;
			}
			else {
				try {
					c = Class.forName("java.awt.Dimension");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				dimensionClass = c;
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
			
			if (dimensionClass != null) {
				c = dimensionClass;
			}
			else {
				try {
					c = Class.forName("java.awt.Dimension");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				dimensionClass = c;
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
		changedProperties = new TreeMap();
        
        if (kind == ComponentFactory.PANEL_KIND) {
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
            	
            	if (styledDocumentClass != null) {
					c = styledDocumentClass;
				}
				else {
					try {
						c = Class.forName("javax.swing.text.StyledDocument");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					styledDocumentClass = c;
				}
                
                addChangedProperty("styledDocument", c, "");
            }
        }
        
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
		changedProperties = new TreeMap();

        if (kind == ComponentFactory.PANEL_KIND) {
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
            	
            	if (styledDocumentClass != null) {
					c = styledDocumentClass;
				}
				else {
					try {
						c = Class.forName("javax.swing.text.StyledDocument");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					styledDocumentClass = c;
				}
                
                addChangedProperty("styledDocument", c, "");
            }
        }
        
        spanWidth = 1;
        spanHeight = 1;
        
        theCell = new CellData(row, col, gui);        
        setParentContainer(parent);
        
        setName(createName(), false, false);
        ((SplitPaneContainer)parentContainer).addLayoutComponent(this, position == 2);
    }

	/**
	 * Reads one component from the stream. The read order is the file format. Every branch has to
	 * consume the same fields, even for missing beans or a null component, or every later read
	 * goes out of step.
	 */
	public ComponentData(DataInputStream in, ContainerData parent,
			GUI gui) throws IOException {
		propertiesUpdated = false;
		parentContainer = parent;
		this.gui = gui;

		// read kind
		kind = in.readInt();

		// create data bean if there is one
		if(in.readBoolean()) {
			innerClassData = new InnerClassData(in, this);
		}

		// Files newer than 1.102 carry one extra flag here, which is read and ignored.
		if(GUI.currentFileID > 1.102) {
			in.readBoolean(); // skipped flag
		}

		boolean missingRBean = false;

		if(isCustomComponent()) {
			// read bean
			beanID = in.readUTF(); // id
			boolean serialized = false;

			if(GUI.currentFileID >= 1.046) {
				serialized = in.readBoolean();
			}

			CustomComponent cc = (CustomComponent) gui.getCustomComponents().get(beanID);

			if(cc != null) {
				if(serialized) {
					theInstance = deserializeBean(in, cc);
				}

				if(cc.isInvisible()) {
					if(theInstance == null) {
						theInstance = cc.createInstance();
					}

					theComponent = new BeanView(cc, this);
					invisibleBean = true;
				}
				else { // not invisible
					if(theInstance == null) {
						theComponent = cc.createComponent();
					}
					else {
						// The deserialized object is the visible component itself. Clearing
						// theInstance means only invisible beans keep a separate instance.
						theComponent = (Component) theInstance;
						theInstance = null;
					}
				}
			}
			else { // dummy
				if(RADi.isAuthoringMode()) {
					System.out.println("ComponentData: no CC for \"" + beanID + "\", parent=" + parent);
				}

				// The bytes of a serialized bean are read past, so the stream stays in step.
				if(serialized) {
					in.readFully(new byte[in.readInt()]);
				}

				// Replacing kind here changes what the kind checks below see for this missing
				// bean.
				kind = ComponentFactory.LABEL_KIND;
				missingCC = true;

				// Inside a bean container the missing bean is shown as a BeanView. invisibleBean
				// is set, so the red label text and border further down are not applied.
				if(parent.isBeanContainer()) {
					theInstance = new ALabel(beanID);
					theComponent = new BeanView(this, beanID);
					invisibleBean = true;
				}
				else {
					// create a Label, its red frame is set below
					theComponent = new ALabel();
				}
			}
		}
		else if(isRBean()) {
			beanID = in.readUTF(); // id
			RBean rb = getRBean();

			if(rb != null) {
				theComponent = rb.createComponent();

				if(theComponent == null) {
					theComponent = rb.createMissingLabel();
					missingCC = true;
					missingRBean = true;
				}
			}
			else {
				if(RADi.isAuthoringMode()) {
					System.out.println("ComponentData: no R-Bean for \"" + beanID
							+ "\", currentLayout=" + gui.currentLayout);
				}
				kind = ComponentFactory.LABEL_KIND;
				// create a Label, its red frame is set below
				theComponent = new ALabel();
				missingCC = true;
				missingRBean = true;
			}
		}
		else { // not Custom Component
			in.readBoolean(); // skipped flag
			theComponent = ComponentFactory.createComponent(kind);

			if(isSplitPane()) {
				((EmptySplitPane) theComponent).setComponentData(this);
			}
		}

		// The name is always read, so the stream stays aligned even without a component.
		if(theComponent != null) {
			setName(in.readUTF()); // name
		}
		else {
			// name is skipped
			in.readUTF();
		}

		anonymous = in.readBoolean();

		int formatKind = in.readInt();

		if(formatKind != 0) {
			formatData = new FormatData(in, formatKind);
		}

		if(TRACE) {
			System.out.println("(ComponentData) " + getName() + " loading..."
					+ ", layout=" + gui.currentLayout.getCompleteName());
		}

		// Only grid parents store span, anchor, cell and insets. A null layout gets cell -1,-1 and
		// other layouts get 0,0.
		if(parent.hasGrid()) {
			spanWidth = in.readInt();
			spanHeight = in.readInt();
			anchor = in.readUTF();
			theCell = new CellData(in, gui);

			int top = in.readInt();

			// Integer.MIN_VALUE means no insets, and then the other three ints are absent. Java
			// evaluates the arguments left to right, so the reads fill left, bottom and right in
			// that order.
			if(top != Integer.MIN_VALUE) {
				insets = new Insets(top, in.readInt(), in.readInt(), in.readInt());
			}
		}
		else if(parent.hasNullLayout()) {
			theCell = new CellData(-1, -1, gui);
		}
		else { // other layouts: cell is set to 0,0
			theCell = new CellData(0, 0, gui);
		}

		// read constraint string
		constraint = in.readUTF();

		// "-" is the stored marker for no constraint.
		if(constraint.equals("-")) { // no constraint
			constraint = null;
		}

		// read scrollable definition
		if(in.readBoolean()) {
			// A scrollable definition is only valid for a RadiPanel; the cast fails for any other
			// component.
			scrollableDefinition = new ScrollableDefinition(in);
			((RadiPanel) theComponent).setScrollableDefinition(scrollableDefinition);
		}

		if(isRBean()) {
			// do nothing
		}
		else {
			if(isTree()) {
				// For these kinds the loaded object replaces theComponent. For other kinds, data
				// is loaded into the existing component only in files newer than 1.043.
				if(kind != ComponentFactory.TREE_KIND) {
					if(GUI.currentFileID > 1.043) {
						Utilities.loadTreeData(in, this, (JTree) theComponent);
					}
				}
				else {
					setComponent(Utilities.loadTreeData(in, this), false);
				}
			}
			else if( isList() ) {
				if(kind != ComponentFactory.LIST_KIND) {
					if(GUI.currentFileID > 1.043) {
						Utilities.loadListData(in, this, (JList) theComponent);
					}
				}
				else {
					setComponent(Utilities.loadListData(in, this), false);
				}
			}
			else if( isComboBox() ) {
				if(kind != ComponentFactory.COMBOBOX_KIND) {
					if(GUI.currentFileID > 1.043) {
						Utilities.loadComboBoxData(in, this, (JComboBox) theComponent);
					}
				}
				else {
					setComponent(Utilities.loadComboBoxData(in, this), false);
				}
			}
			else if( isTable() ) {
				if(!isCustomComponent() || GUI.currentFileID > 1.043) {
					int rowCount = in.readInt();

					// A row count of -1 means no table model was stored.
					if(rowCount != -1) {
						// read a RadiTableModel
						RadiTableModel model = new RadiTableModel(in, rowCount, this);

						if(model.isJTable()) {
							((JTable) theComponent).setModel(model);
						}
						else {
							// setComponent has to run before the JTable casts below, because they
							// act on the replacement table.
							setComponent(new SelfResizingTable(model), false);
						}

						if(!model.isShowTableHeader()) {
							((JTable) theComponent).setTableHeader(null);
						}

						model.loadRenderers(in, (JTable) theComponent, this);
					}
				}
			}
			else if(isTextPane()) {
				if(!isCustomComponent() || GUI.currentFileID > 1.043) {
					if(in.readBoolean()) {
						myDocument = DocumentLoader.loadDocumentData(in, this);
						((JTextPane) theComponent).setStyledDocument(myDocument);
					}
				}
			}
		}

		// Load changed properties
		changedProperties = new TreeMap();

		String editorValue = null;
		String modelValue = null;

		int size = in.readInt();

		for(int i=0; i<size; i++) {
			String pName = in.readUTF();				// propertyName
			String cName = in.readUTF();				// className
			String pValue = in.readUTF();				// valueAsString

			// Properties of missing beans are still read in full so that the listener data that
			// follows is read from the right position.
			if(missingCC) { // properties of missing beans are skipped
				continue;
			}

			// A stored document is turned into an empty styledDocument entry for text panes.
			if("document".equals(pName) && "javax.swing.text.Document".equals(cName)
					&& isTextPane()) {
				// Replace document by styledDocument
				pName = "styledDocument";
				cName = "javax.swing.text.StyledDocument";
				pValue = "";
			}
			else if("leftComponent".equals(pName) || "rightComponent".equals(pName)
					|| "topComponent".equals(pName) || "bottomComponent".equals(pName)) {
				// skip split pane component properties
				continue;
			}

			// Files older than 1.046 store a spinner's model and editor separately. They are
			// merged into one model value, e.g. model "a" and editor "b" give "a,b". An editor
			// without a model is dropped.
			if(GUI.currentFileID < 1.046 && isSpinner()) {
				if("model".equals(pName)) {
					modelValue = pValue;
					continue;
				}
				else if("editor".equals(pName)) {
					editorValue = pValue;
					continue;
				}
			}

			if(theComponent != null) {
				changedProperties.put(pName, new PropertyData(pValue, cName));
			}

		}

		// combine spinner model and editor
		if(modelValue != null) {
			if(editorValue != null) {
				modelValue += (',' + editorValue);
			}

			changedProperties.put("model", new PropertyData(modelValue, javax.swing.SpinnerModel.class));
		}

		// Components of kind 10 with no stored page get the default HTML page.
		if(kind == ComponentFactory.EDITORPANE_KIND && !isPropertySet("page")) {
			// default empty html page
			changedProperties.put("page", new PropertyData("html/default.html", java.net.URL.class.getName()));
		}

		// When an action is set, text is dropped for everything except text fields.
		if(isPropertySet("action") && !isTextField()) {
			removeProperty("text");
		}

		// Set text and red frame for missing beans shown as a label
		if(missingCC) {
			if(!invisibleBean) {
			((JLabel) theComponent).setText("<html><center><font color=\"#FF0000\">" +
					"Missing " + (missingRBean ? "R-Bean" : "Bean") + ":<br>"+ beanID);
			((JLabel) theComponent).setBorder(missingBeanBorder);
			}

			// Missing beans are recorded only while a missing-resources list exists.
			if(Workspace.missingResources != null) {
				Workspace.addMissingResource(
					((missingRBean ? "R-Bean" : "Bean") + ": " + beanID),
					(gui.currentLayout.getCompleteName() + "." + getFTPKey()));
			}
		}

		// Load listeners
		size = in.readInt();
		ListenerData lData;

		for( int i = 0; i < size; i++ ) {
			// A ListenerData is always constructed so its bytes are consumed. Only valid listeners
			// of present components are kept, keyed by name, so a later duplicate replaces an
			// earlier one.
			lData = new ListenerData(in, this, !missingCC);

			if(lData.isValid() && theComponent != null && !missingCC) {
				if( theListeners == null ) {
					theListeners = new HashMap();
				}

				theListeners.put( lData.getName() , lData );
			}
		}

		// The group name is always read. An empty name means no group.
		String bgName = in.readUTF();

		if(theComponent != null && !missingCC) {
			if(bgName.equals("")) {
				buttonGroup = null;
			}
			else if(!isSelectableButton()) {
				if(RADi.isAuthoringMode()) {
					System.out.println("? " + this + " is NOT a selectable button ("
							+ theComponent.getClass().getName() + ") - " + gui.currentLayout.getCompleteName());
				}
			}
			else { // is selectable button
				// Check if ButtonGroup already exists
				ButtonGroupData bg = gui.getButtonGroup(bgName, gui.getButtonGroups());

				if(bg != null) {
					buttonGroup = bg;
				}
				else { // create new ButtonGroup
					buttonGroup = new ButtonGroupData(bgName, gui.currentLayout);
					gui.getButtonGroups().add(buttonGroup);
				}

				buttonGroup.add((AbstractButton) theComponent);
			}
		}

		// Read position data
		int x = in.readInt();

		// Integer.MIN_VALUE means no position data. Otherwise the value already read is x and is
		// handed to PositionData.
		if(x != Integer.MIN_VALUE) {
			positionData = new PositionData(in, x);
		}

		// Read popup menu
		if(in.readBoolean()) {
			// The popup is stored as a complete nested component, and only its layout container is
			// kept.
			ComponentData poppy = new ComponentData(in, parent, gui);
			popup = poppy.getLayoutContainer();
		}

		// Files from 1.046 on carry property and event handlers. A size of -1 means absent. Empty
		// handlers and those of missing beans are read and then discarded.
		if(GUI.currentFileID >= 1.046) {
			// Read property group
			size = in.readInt();

			if(size != -1) {
				PropertyHandler handler = new PropertyHandler(in, this, size);

				if(!handler.isEmpty() && !missingCC) {
					thePropertyHandler = handler;
				}
			}

			size = in.readInt();

			if(size != -1) {
				EventHandler handler = new EventHandler(in, this, size);

				if(!handler.isEmpty() && !missingCC) {
					theEventHandler = handler;
				}
			}
		}

		parentContainer = parent;

		if(TRACE) {
			System.out.println("parent=" + parent);
		}

		// The class of the nested container is chosen by kind.
		if(in.readBoolean()) { // myContainer follows
			// create myContainer, parentContainer already exists
			if(kind == ComponentFactory.POPUP_KIND) {
				// Create a new PopupContainer and initialize properties
				myContainer = new PopupContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.SCROLLPANE_KIND) {
				// Create a new ScrollPaneContainer and initialize properties
				myContainer = new ScrollPaneContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.CARDPANEL_KIND) {
				// Create a new CardPanelContainer and initialize properties
				myContainer = new CardPanelContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.FOLDERPANEL_KIND) {
				// Create a new FolderPanelContainer and initialize properties
				myContainer = new FolderPanelContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.SPLITPANE_KIND) {
				// Create a new SplitPaneContainer and initialize properties
				myContainer = new SplitPaneContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.TABBEDPANE_KIND) {
				// Create a new TabbedPaneContainer and initialize properties
				myContainer = new TabbedPaneContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.TOOLBAR_KIND) {
				// Create a new ToolBarContainer and initialize properties
				myContainer = new ToolBarContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.MENUBAR_KIND) {
				// Create a new MenuBarContainer and initialize properties
				myContainer = new MenuBarContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.MENU_KIND) {
				// Create a new MenuContainer and initialize properties
				myContainer = new MenuContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.LAYEREDPANE_KIND) {
				// Create a new LayeredPaneContainer and initialize properties
				myContainer = new LayeredPaneContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.DESKTOPPANE_KIND) {
				// Create a new DesktopPaneContainer and initialize properties
				myContainer = new DesktopPaneContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.INTERNAL_FRAME_KIND) {
				// Create a new InternalFrameContainer and initialize properties
				myContainer = new InternalFrameContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.INTERNAL_PALETTE_KIND) {
				// Create a new InternalPaletteContainer and initialize properties
				myContainer = new InternalPaletteContainer(in, this, gui);
			}
			else if(kind == ComponentFactory.PANEL_KIND) {
				// Create a new ContainerData and initialize properties
				myContainer = new ContainerData(in, this, gui);
			}
		}
	}

	// adds this to parent, adapts this' properties
	// parameter kind must be set correctly
	public ComponentData(ContainerData parent, Component comp, int kind) {
		// Creates data for an existing component and adds it to parent. The name is derived from
		// parent before this is added to it.
		gui = GUI.theGUI;
		parentContainer = parent;
		theComponent = comp;
		changedProperties = new TreeMap();
		this.kind = kind;
		spanWidth = 1;
		spanHeight = 1;
		anchor = "";
		theCell = new CellData(0, 0, gui);
		setName(createName(parent), false, false);

		// Set text property if there is one
		setTextProperty();

		// Add this to parent
		parent.addLayoutComponent(this);
	}

	// creates a new component and adds it to parent
	public ComponentData(ContainerData parent, Component comp, int kind, GUI gui) {
		ComponentData lc = null;

		// Kinds 9 and 10 placed outside a scroll pane are wrapped. lc keeps the given component,
		// and this becomes a kind 30 scroll pane with a new component.
		boolean decorate = GUI.placeComponent &&
			((kind == ComponentFactory.TEXTPANE_KIND) || (kind == ComponentFactory.EDITORPANE_KIND)) && !parent.isScrollPane();

		if(decorate) {
			// wrap the component into a scroll pane
			lc = new ComponentData(comp, kind, gui, false);
			kind =  ComponentFactory.SCROLLPANE_KIND;
			this.kind = kind;
			comp = ComponentFactory.createComponent(kind);
		}

		this.gui = gui;
		parentContainer = parent;
		theComponent = comp;
		changedProperties = new TreeMap();
		this.kind = kind;
		spanWidth = 1;
		spanHeight = 1;
		anchor = "";
		theCell = new CellData(0, 0, gui);

		if(kind == ComponentFactory.CUSTOM_KIND) {
			// Kinds 42 and 43 take their bean id from the current selection, so a selection must
			// exist.
			beanID = gui.getSelectedCC().getBeanName();
		}
		else if(kind == ComponentFactory.RBEAN_KIND) {
			beanID = gui.getSelectedRBean().getBeanName();
		}
		else if(kind == ComponentFactory.PANEL_KIND) {
			// Create a new ContainerData and initialize properties
			GridData data = gui.defineLayout(this);
			// myContainer is dereferenced right after defineLayout, so it must be set by then.
			myContainer.theLayout = data.transferNewLayout(myContainer);
			myContainer.fillContainer();
		}
		else if(isFolderPanel()) {
			GridData data = GridData.getDefaultGrid();
			myContainer = new FolderPanelContainer(this, gui);
			myContainer.theLayout = data.transferNewLayout(myContainer);
			myContainer.fillContainer();
		}
		else if(isTextPane()) {
			// get new DefaultStyledDocument
			myDocument = ((JTextPane) theComponent).getStyledDocument();

			if(myDocument != null) {
				addChangedProperty("styledDocument", StyledDocument.class, "");
			}
		}
		else if(isLayeredPane() || isDesktopPane()) {
			// give new LayeredPane or DesktopPane some size
			changeProperty("preferredSize", java.awt.Dimension.class, "240,180");
		}
		else { // other components
			if(kind == ComponentFactory.EDITORPANE_KIND) {
				// default empty html page
				changeProperty("page", java.net.URL.class, "html/default.html");
			}
			else if(kind == ComponentFactory.TABLE_KIND) {
				changeProperty("preferredScrollableViewportSize", java.awt.Dimension.class, "300,200");
			}
		}

		setName(createName(parent), false, false);

		// Set text property if there is one
		setTextProperty();

		// Add this to parent
		parent.addLayoutComponent(this);

		// A container is created only if none was set above. The wrapped component needs it.
		if(myContainer == null) {
			createLayoutContainer();
		}

		if(lc != null) {
			// add the decorated component to the scroll pane
			myContainer.addLayoutComponent(lc);

			// The wrapped component is named only after being added to the scroll pane's
			// container.
			lc.setName(lc.createName(), false, false);
			// give the scroll pane some size
			changeProperty("preferredSize", java.awt.Dimension.class, "160,120");
		}

		if(isMenuBar()) {
			// Add default menus and items
			gui.createDefaultMenus(this);
		}
	}

	// creates a new component on a LayeredPaneContainer at p
	public ComponentData(ContainerData parent, Component comp, int kind, GUI gui, Point p) {
		// Same as the constructor above, but for a layered pane. parentContainer is set early only
		// when p is (0,0). Adding at p happens last, after the container and name exist.
		ComponentData lc = null;

		boolean decorate = GUI.placeComponent &&
			((kind == ComponentFactory.TEXTPANE_KIND) || (kind == ComponentFactory.EDITORPANE_KIND)) && !parent.isScrollPane();

		if(decorate) {
			// wrap the component into a scroll pane
			lc = new ComponentData(comp, kind, gui, false);
			kind =  ComponentFactory.SCROLLPANE_KIND;
			this.kind = kind;
			comp = ComponentFactory.createComponent(kind);
		}

		this.gui = gui;
		theComponent = comp;
		changedProperties = new TreeMap();
		this.kind = kind;
		spanWidth = 1;
		spanHeight = 1;
		anchor = "";
		theCell = new CellData(0, 0, gui);

		if(kind == ComponentFactory.CUSTOM_KIND) {
			beanID = gui.getSelectedCC().getBeanName();
		}
		else if(kind == ComponentFactory.RBEAN_KIND) {
			beanID = gui.getSelectedRBean().getBeanName();
		}
		else if(kind == ComponentFactory.PANEL_KIND) {
			// Create a new ContainerData and initialize properties
				if(NULL_POINT.equals(p)) {
					setParentContainer(parent);
				}

			GridData data = gui.defineLayout(this);
			myContainer.theLayout = data.transferNewLayout(myContainer);
			myContainer.fillContainer();
		}
		else if(isTextPane()) {
			// get new DefaultStyledDocument
			myDocument = ((JTextPane) theComponent).getStyledDocument();

			if(myDocument != null) {
				addChangedProperty("styledDocument", StyledDocument.class, "");
			}
		}
		else if(isLayeredPane() || isDesktopPane()) {
			// give new LayeredPane or DesktopPane some size
			changeProperty("preferredSize", java.awt.Dimension.class, "240,180");
		}
		else { // other components
			if(kind == ComponentFactory.EDITORPANE_KIND) {
				// default empty html page
				changeProperty("page", java.net.URL.class, "html/default.html");
			}
			else if(kind == ComponentFactory.TABLE_KIND) {
				changeProperty("preferredScrollableViewportSize", java.awt.Dimension.class, "300,200");
			}
			else if(kind == ComponentFactory.INTERNAL_FRAME_KIND) {
				myContainer = new InternalFrameContainer(this, gui);
				GridData data = GridData.getDefaultGrid();
				myContainer.theLayout = data.transferNewLayout(myContainer);
				myContainer.fillContainer();
			}
			else if(isInternalPalette()) {
				myContainer = new InternalPaletteContainer(this, gui);
				GridData data = GridData.getDefaultPaletteGrid();
				myContainer.theLayout = data.transferNewLayout(myContainer);
				myContainer.fillContainer();
			}
			else if(isFolderPanel()) {
				GridData data = GridData.getDefaultGrid();
				myContainer = new FolderPanelContainer(this, gui);
				myContainer.theLayout = data.transferNewLayout(myContainer);
				myContainer.fillContainer();
			}
		}

		setName(createName(parent), false, false);

		// Set text property if there is one
		setTextProperty();

		if(isMenuBar()) {
			// Add default menus and items
			gui.createDefaultMenus(this);
		}

		if(myContainer == null) {
			createLayoutContainer();
		}

		if(lc != null) {
			// add the decorated component to the scroll pane
			myContainer.addLayoutComponent(lc);

			lc.setName(lc.createName(), false, false);
			// give the scroll pane some size
			changeProperty("preferredSize", java.awt.Dimension.class, "160,120");
		}

		// Add this to the layered pane at p
		((LayeredPaneContainer) parent).addLayoutComponent(this, p);
	}

	// creates the data of the top container
	public ComponentData(Component comp, int kind, GUI gui) {
		// The top container has no parent or cell position in a parent, and its component name is
		// always "topContainer".
		this.gui = gui;
		theComponent = comp;
		changedProperties = new TreeMap();
		this.kind = kind;
		spanWidth = 1;
		spanHeight = 1;
		anchor = "";
		theCell = new CellData(0, 0, gui);
		theComponent.setName("topContainer");
	}

    /**
	 * @param bean - The component instance
	 * @param kind - Kind of component
	 */
    public ComponentData(Object bean, int kind, GUI gui) {
        this.gui = gui;
        // A bean that is not a Component is shown as a placeholder label, and the bean object is
        // not kept.
        if(bean instanceof Component)
            theComponent = (Component)bean;
        else
            theComponent = new JLabel("Inv. bean");
        
        changedProperties = new TreeMap();
        this.kind = kind;
        spanWidth = 1;
        spanHeight = 1;
        anchor = "";
        theCell = new CellData(0, 0, gui);

        theComponent.setName("Bean");
    }

    /** Used for CustomComponent, only.
	 */
    public ComponentData(CustomComponent cc, ContainerData parent, GUI gui) {
        this.gui = gui;
        // Kind 42 is what this constructor uses for custom components. The BeanView stands in on
        // the GUI for the created instance.
        kind = ComponentFactory.CUSTOM_KIND;
        theComponent = new BeanView(cc, this);
        theInstance = cc.createInstance();
        invisibleBean = true;
        beanID = cc.getBeanName();
        
        changedProperties = new TreeMap();
        spanWidth = 1;
        spanHeight = 1;
        anchor = "";
        theCell = new CellData(0, 0, gui);
        
        // Added to the parent and linked to it before the name is created.
        parent.addLayoutComponent(this);
        setParentContainer(parent);
        setName(createName(), false, false);
    }
    
	public ComponentData(Component comp, int kind, GUI gui, boolean ignore) {
		this.gui = gui;
		theComponent = comp;
		
		changedProperties = new TreeMap();
		this.kind = kind;
		spanWidth = 1;
		spanHeight = 1;
		anchor = "";
		theCell = new CellData(0, 0, gui);
		
		// Kinds 42 and 43 take the bean ID from the GUI's current selection, which must not be
		// null.
		if(kind == ComponentFactory.CUSTOM_KIND)
			beanID = gui.getSelectedCC().getBeanName();
		else if(kind == ComponentFactory.RBEAN_KIND)
			beanID = gui.getSelectedRBean().getBeanName();
		
		if(kind == ComponentFactory.PANEL_KIND) {
			// Relies on defineLayout having set myContainer, which is dereferenced next.
			GridData data = gui.defineLayout(this);
			myContainer.theLayout = data.transferNewLayout(myContainer);
			myContainer.fillContainer();
		}
		else if(isFolderPanel()) {
			GridData data = GridData.getDefaultGrid();
			myContainer = new FolderPanelContainer(this, gui);
			myContainer.theLayout = data.transferNewLayout(myContainer);
			myContainer.fillContainer();
		}
		else if(isTextPane()) {
			myDocument = ((JTextPane)theComponent).getStyledDocument();
			
			if(myDocument != null) {
				addChangedProperty(
					"styledDocument",
					StyledDocument.class,
					"");
			}
		}
		else if(isLayeredPane() || isDesktopPane()) {
			changeProperty("preferredSize",
						   Dimension.class,
						   "240,180");
		}
		else if(kind == ComponentFactory.EDITORPANE_KIND) {
			// Show default page
			changeProperty("page",
					   URL.class,
					   "html/default.html");
		}
		
		// Create a default name
		setName(createName(), false, false);
		
		setTextProperty();
	}


	public ComponentData(Component comp, int kind, GUI gui, String name) {
		this.gui = gui;
		theComponent = comp;
		
		changedProperties = new TreeMap();
		this.kind = kind;
		spanWidth = 1;
		spanHeight = 1;
		anchor = "";
		theCell = new CellData(0, 0, gui);
		
		theComponent.setName(name);
		
		setTextProperty();
	}


	public ComponentData(Component comp, int kind, GUI gui, HashSet componentNames) {
		this.gui = gui;
		theComponent = comp;
		
		changedProperties = new TreeMap();
		this.kind = kind;
		spanWidth = 1;
		spanHeight = 1;
		anchor = "";
		theCell = new CellData(0, 0, gui);
		
		// Create a default name
		createName(componentNames);
		
		setTextProperty();
	}


	public ComponentData(Component comp, int kind, GUI gui, boolean ignore, ContainerData parent) {
		ComponentData lc = null;
		
		// Wrap the component in a panel unless it is placed into a scroll pane
		boolean decorate = (GUI.placeComponent) && (
			kind == ComponentFactory.TEXTPANE_KIND ||
			kind == ComponentFactory.EDITORPANE_KIND
		) && !parent.isScrollPane();
		
		if(decorate) {
			// The inner instance keeps the original component; this instance becomes a kind 30
			// panel. The local kind is updated too, so the checks below see 30.
			lc = new ComponentData(comp, kind, gui, false);
			kind = ComponentFactory.SCROLLPANE_KIND;
			this.kind = kind;
			comp = ComponentFactory.createComponent(this.kind);
		}
		
		this.gui = gui;
		theComponent = comp;
		
        
		changedProperties = new TreeMap();
		this.kind = kind;
		spanWidth = 1;
		spanHeight = 1;
		anchor = "";
		theCell = new CellData(0, 0, gui);
		
		if(kind == ComponentFactory.CUSTOM_KIND)
			beanID = gui.getSelectedCC().getBeanName();
		else if(kind == ComponentFactory.RBEAN_KIND)
			beanID = gui.getSelectedRBean().getBeanName();
		else if(kind == ComponentFactory.PANEL_KIND) {
			// Relies on defineLayout having set myContainer, which is dereferenced next.
			GridData data = gui.defineLayout(this);
			myContainer.theLayout = data.transferNewLayout(myContainer);
			myContainer.fillContainer();
		}
		else if(isFolderPanel()) {
			GridData data = GridData.getDefaultGrid();
			myContainer = new FolderPanelContainer(this, gui);
			myContainer.theLayout = data.transferNewLayout(myContainer);
			myContainer.fillContainer();
		}
		else if(isTextPane()) {
			myDocument = ((JTextPane)theComponent).getStyledDocument();
			
			if(myDocument != null) {
				addChangedProperty(
					"styledDocument",
					StyledDocument.class,
					"");
			}
		}
		else if(isLayeredPane() || isDesktopPane()) {
			changeProperty("preferredSize",
						   Dimension.class,
						   "240,180");
		}
		else if(kind == ComponentFactory.EDITORPANE_KIND) {
			// Show default page
			changeProperty("page",
					   URL.class,
					   "html/default.html");
		}
		else if(kind == ComponentFactory.TABLE_KIND) {
			changeProperty("preferredScrollableViewportSize",
						   Dimension.class,
						   "300,200");
		}
		
		// Create a default name
		setName(createName(parent), false, false);
		
		setTextProperty();
		
		// Ensures a layout container exists before the wrapped component is added to it.
		if(myContainer == null) createLayoutContainer();
		
		if(lc != null) {
			myContainer.addLayoutComponent(lc);
			// The wrapped component is named again after the panel, so the panel takes its name
			// first.
			lc.setName(lc.createName(parent), false, false);
			// The panel gets a 160,120 preferred size to hold the wrapped component.
			changeProperty("preferredSize",
						   Dimension.class,
						   "160,120");
		}
		
		if(isMenuBar()) {
			gui.createDefaultMenus(this);
		}
		else if(isLayeredPane() || isDesktopPane()) {
			changeProperty("preferredSize",
						   Dimension.class,
						   "240,180");
		}
	}
	
	// Wraps the given component in a new panel
	public ComponentData(ComponentData lc) {
		this.gui = GUI.theGUI;
		kind = ComponentFactory.SCROLLPANE_KIND;
		// The new panel takes over the cell copy and anchor of the wrapped component so it
		// occupies the same place. Spans stay at 1.
		theComponent = ComponentFactory.createComponent(kind);
		changedProperties = new TreeMap();
		theCell = lc.getLayoutCell().copy();
		anchor = lc.getAnchor();
		setName(createName(), false, false);
		createLayoutContainer();
		myContainer.addLayoutComponent(lc);
	}
	
	public ComponentData(Component comp, int kind, ContainerData parent) {
		this.gui = GUI.theGUI;
		theComponent = comp;
		changedProperties = new TreeMap();
		this.kind = kind;
		// No cell is created here, so theCell stays null.
		anchor = "tlbr";
		
		setName(createName(parent), false, false);
	}
	

    /**
     * Copy constructor, used by {@link #copy(int)}.
     */
    public ComponentData(
    		GUI gui,
			ContainerData container,
            Object comp,
            ContainerData parent,
            CellData cell,
            int gridWidth,
            int gridHeight,
            String anchor,
            Insets theInsets,
            int kind,
            HashMap listeners,
            TreeMap properties,
            String name,
            String constraint,
            ButtonGroupData bg,
            StyledDocument doc,
			ScrollableDefinition def,
			PositionData positionData,
			ContainerData popup,
			boolean anonymous,
			InnerClassData icd,
			FormatData formatData,
			int copyFlag,
			String beanID,
			boolean invisibleBean,
            boolean missing,
            PropertyHandler propertyHandler,
            EventHandler eventHandler,
			TargetData targetData
    ) {
		// Order matters here. The handler, inner-class and format copies bind to this instance,
		// and createComponent must run before anything touches theComponent: the name, the
		// RadiPanel cast, the JLabel text and the client properties.
		GUI.copyComponentsCount++;
        this.propertiesUpdated = false;
		this.gui = gui;
        parentContainer = parent;
        theCell = cell.copy();
        spanWidth = gridWidth;
        spanHeight = gridHeight;
        this.anchor = anchor;
        insets = theInsets;
        this.kind = kind;
        this.constraint = constraint;
		this.anonymous = anonymous;
        this.beanID = beanID;
        this.invisibleBean = invisibleBean;
        missingCC = missing;
        // Target data is shared with the source, not copied.
        this.targetData = targetData;
        if(propertyHandler != null)
            thePropertyHandler = propertyHandler.copy(this);
        
        if(eventHandler != null)
            theEventHandler = eventHandler.copy(this);
        
		if(icd != null) innerClassData = icd.copy(this);
		if(formatData != null) this.formatData = formatData.copy();
        
        buttonGroup = bg;
        // createComponent first resets missingCC and may change kind to 5. From here on both
        // reflect the new component, not the missing and kind arguments.
        createComponent(comp, copyFlag);

		if(name == null) {
            setName(createName(), false, false);
        }
        else {
            theComponent.setName(name);
        }
        
        // Only text panes take the document. Flag 3 clones it; other flags share the same
        // StyledDocument with the source.
        if(doc != null && isTextPane()) {
			if(copyFlag == COPY_EXPORT)
				myDocument = Utilities.cloneDocument(doc);
			else
            	myDocument = doc;
        }
		
		// A scrollable definition implies the new component is a RadiPanel.
		if(def != null) {
			scrollableDefinition = def.copy();
			((RadiPanel)theComponent)
				.setScrollableDefinition(scrollableDefinition);
		}
		
		// A top container is shared with the source unless copyFlag is 4, which copies it with
		// flag 1. Any other container is copied with the same flag.
		if(container != null) {
			if(container.isTopContainer()) {
				if(copyFlag == COPY_TOP_CONTAINER)
					myContainer = container.copy(this, COPY_OLD_NAME);
				else
					myContainer = container;
			}
			else {
				// Only prints a stack trace; the copy still goes ahead.
				if(isCustomComponent()) {
					new Exception().printStackTrace(System.out);
				}
				
				myContainer = container.copy(this, copyFlag);
			}
		}
			
        // A missing bean keeps no changed properties. With copyFlag 3 the cloned properties are
        // also applied through updateProperties.
        if(properties == null || missingCC) {
			changedProperties = new TreeMap();
		}
		else {
			changedProperties = (TreeMap)properties.clone();
            
            if(copyFlag == COPY_EXPORT)
            	updateProperties();
		}
        
        // Relies on the placeholder from createComponent being a JLabel. Invisible beans are
        // skipped because their component is a BeanView.
        if(missingCC && !invisibleBean) {
            ((JLabel)theComponent).setText(
                new StringBuffer("<html><center><font color=\"#FF0000\">Missing ")
                    .append((isRBean()) ? "R-Bean" : "Bean")
                    .append(":<br>")
                    .append(beanID).toString());
            ((JLabel)theComponent).setBorder(missingBeanBorder);
        }
        
		// With copyFlag 5 the component must be a JComponent. Its settings are exposed as client
		// properties, and PF(action) excludes the other PF keys.
		if(
			copyFlag == COPY_MENU_EDITOR
		) {
            if(buttonGroup != null && isMenuRadioButton())
                ((JComponent)theComponent).putClientProperty(
                    "bg", buttonGroup);

			if(!isAnonymous()) {
				((JComponent)theComponent).putClientProperty(
					"anonymous", Boolean.FALSE);
			}
			
			if(this.isPropertySet("background"))
				((JComponent)theComponent).putClientProperty(
					"background", getPropertyData("background"));
			
			if(this.isPropertySet("font"))
				((JComponent)theComponent).putClientProperty(
					"font", getPropertyData("font"));
						
			if(this.isPropertySet("foreground"))
				((JComponent)theComponent).putClientProperty(
					"foreground", getPropertyData("foreground"));
            
			if(gui.isKeyInPF(this, true, "action"))
				((JComponent)theComponent).putClientProperty(
					"PF(action)", Boolean.TRUE);
			else {
				if(gui.isKeyInPF(this, false, "text"))
					((JComponent)theComponent).putClientProperty(
						"PF(text)", Boolean.TRUE);
					
				if(gui.isKeyInPF(this, false, "toolTipText"))
					((JComponent)theComponent).putClientProperty(
						"PF(toolTipText)", Boolean.TRUE);
					
				if(gui.isKeyInPF(this, false, "icon"))
					((JComponent)theComponent).putClientProperty(
						"PF(icon)", Boolean.TRUE);
					
				if(gui.isKeyInPF(this, false, "mnemonic"))
					((JComponent)theComponent).putClientProperty(
						"PF(mnemonic)", Boolean.TRUE);
					
				if(gui.isKeyInPF(this, false, "accelerator"))
					((JComponent)theComponent).putClientProperty(
						"PF(accelerator)", Boolean.TRUE);
			}
        }
        
        // Position data survives only under a new parent with a null layout; otherwise it is
        // dropped and the bounds are left as created.
        if(positionData != null && parent != null && parent.hasNullLayout()) {
            this.positionData = positionData.copy();
            theComponent.setBounds(this.positionData.getBounds());
        }
		
		// The popup copy is re-parented to this component's parent container. Only with copyFlag 3
		// is its handler attached as a mouse listener.
		if(popup != null) {
			this.popup = popup.copy(copyFlag);
			this.popup.setParentContainer(parentContainer);
			
			if(copyFlag == COPY_EXPORT) {
				theComponent.addMouseListener(
					((PopupContainer)this.popup).getPopupHandler());
			}
		}

        // Listeners are copied onto this instance and re-keyed by their names. Test listeners are
        // registered only for copyFlag 3 and a component that is not missing.
        if(listeners != null) {
            theListeners = new HashMap();
			Iterator ii = listeners.values().iterator();
			while(ii.hasNext()) {
				ListenerData ld = ((ListenerData)ii.next()).copy(this);
                theListeners.put(ld.getName(), ld);
				if(copyFlag == COPY_EXPORT && !missingCC)
            		ld.registerTestListener();
			}
        }
    }

	// Creates the component of this instance as a copy of comp.
	// @param comp Instance of the component to copy.
    // @param copyFlag Flag indicating target of copy operation {@link #copy(int)}.
	private void createComponent(Object comp, int copyFlag) {
        // Cleared here so only this method decides whether the copy is missing. It may also change
        // kind to 5.
        missingCC = false;
		// For these kinds the factory or Utilities copies the whole component from the source.
		if(kind == ComponentFactory.TREE_KIND) {
			theComponent = Utilities
				.copyTree((ATree)comp);
		}
		else if(kind == ComponentFactory.TABLE_KIND) {
			theComponent = ComponentFactory
				.copyTable((JTable)comp);
		}
		else if(kind == ComponentFactory.LIST_KIND) {
			theComponent = ComponentFactory
				.copyList((AList)comp);
		}
		else if(kind == ComponentFactory.COMBOBOX_KIND) {
			theComponent = ComponentFactory
				.copyComboBox((AComboBox)comp);
		}
        else if(isCustomComponent()) {
            // The bean is looked up by beanID; a null result means the bean is unavailable.
            CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(beanID);
            if(cc != null) {
                if(invisibleBean) {
                    if(cc.isHidden()) {
                        // Hidden beans are cloned from the source where possible, else a fresh
                        // instance is made. Only copyFlag 3 adds fresh instances to the bean
                        // context.
                        theInstance = cloneHiddenBean(comp);
                        
                        if(theInstance == null) {
                            theInstance = cc.createInstance();
                            if(copyFlag == COPY_EXPORT)
                                gui.getBeanContext().addBean(theInstance, this);
                        }
                    }
                    else {
                        theInstance = cc.createInstance();
                        if(copyFlag == COPY_EXPORT)
                            gui.getBeanContext().addBean(theInstance, this);
                    }
                    
                    theComponent = new BeanView(cc, this);
                }
                else {
                    if(cc.isHidden()) {
                        theInstance = cloneHiddenBean(comp);

                        if(theInstance == null) {
                            theComponent = cc.createComponent();

                            if(copyFlag == COPY_EXPORT)
                                gui.getBeanContext().addBean(theComponent, this);
                        }
                        else {                            
                            // For a visible hidden bean the clone is the component itself, so no
                            // separate instance is kept.
                            theComponent = (Component)theInstance;
                            theInstance = null;
                        }
                    }
                    else {
                        theComponent = cc.createComponent();

                        if(copyFlag == COPY_EXPORT)
                            gui.getBeanContext().addBean(theComponent, this);
                    }
                    
                    // A null component becomes an empty placeholder label of kind 5 marked
                    // missing.
                    if(theComponent == null) {
                        // For beans which return null
                        // when createComponent() is called
                        theComponent = new ALabel();
                        kind = ComponentFactory.LABEL_KIND;
                        missingCC = true;
                    }
                    else if(theComponent instanceof JComboBox) {
                        // Assumes the source is the same kind of component, so its contents can be
                        // copied into the new one.
                        ComponentFactory
                            .copyComboBox((JComboBox)comp, (JComboBox)theComponent);
                    }
                    else if(theComponent instanceof JList) {
                        ComponentFactory
                            .copyList((JList)comp, (JList)theComponent);
                    }
                    else if(theComponent instanceof JTree) {
                        Utilities.copyTree((JTree)comp, (JTree)theComponent);
                    }
                    else if(theComponent instanceof JTable) {
                        ComponentFactory
                            .copyTable((JTable)comp, (JTable)theComponent);
                    }
                }
            }
            else {
                // An unknown bean is shown as a missing placeholder of kind 5. It is a BeanView
                // when invisible, a label otherwise.
                kind = ComponentFactory.LABEL_KIND;
                missingCC = true;
                
                if(invisibleBean) {
                    theInstance = new ALabel(beanID);
                    theComponent = new BeanView(this, beanID);
                }
                else {
                    theComponent = new ALabel();
                }
            }
        }
        else if(isRBean()) {
            RBean rb = getRBean();
            if(rb != null) {
                // The argument tells the R-Bean whether this is a copyFlag 3 copy. A null result
                // is replaced by the bean's missing label.
                theComponent = rb.createComponent(copyFlag == COPY_EXPORT);
                if(theComponent == null) {
                    missingCC = true;
                    theComponent = rb.createMissingLabel();
                }
            }
            else {
                kind = ComponentFactory.LABEL_KIND;
                missingCC = true;
                theComponent = new ALabel();
            }
        }
        else if(invisibleBean) {
			theInstance = new ALabel(beanID);
			theComponent = new BeanView(this, beanID);
		}
		else if(copyFlag != COPY_EXPORT) {
			theComponent = ComponentFactory.createComponent(kind);
			
			if(isSplitPane())
				((EmptySplitPane)theComponent).setComponentData(this);
		}
		else {
			if(isTopContainer()) {
				theComponent = new RadiPanel();
			}
			else {
				theComponent = ComponentFactory.createExportComponent(kind);
			}
		}
	}
	
	/**
	 * Prints the entry count and then each entry to standard output.
	 */
	void printCollection(Collection c) {
		System.out.println("\n" + c.size() + " entries:");
		Iterator ii = c.iterator();
		while(ii.hasNext()) System.out.println(ii.next());
	}

    /**
     * With copyFlag 2 the name is left null so the copy gets a newly created name. Insets, button
     * group and target data are passed as the same objects.
     */
    public ComponentData copy(int copyFlag) {
    	String name = null;
    	
    	if(copyFlag != COPY_NEW_NAME)
    		name = getName();
        return new ComponentData(
        	gui,
			myContainer,
            getInstance(),
            parentContainer,
            theCell,
            spanWidth,
            spanHeight,
            anchor,
            insets,
            kind,
            theListeners,
            changedProperties,
            name,
            constraint,
            buttonGroup,
            myDocument,
            scrollableDefinition,
        	positionData,
        	popup,
			anonymous,
			innerClassData,
			formatData,
			copyFlag,
            beanID,
            invisibleBean,
            missingCC,
            thePropertyHandler,
            theEventHandler,
			targetData
        );
    }
    
	/**
	 * Same as copy(int), except the copy is placed under the given parent.
	 */
	public ComponentData copy(int copyFlag, ContainerData parent) {
		String name = null;
		
		if(copyFlag != COPY_NEW_NAME)
			name = getName();
		return new ComponentData(
			gui,
			myContainer,
			getInstance(),
			parent,
			theCell,
			spanWidth,
			spanHeight,
			anchor,
			insets,
			kind,
			theListeners,
			changedProperties,
			name,
			constraint,
			buttonGroup,
			myDocument,
			scrollableDefinition,
			positionData,
			popup,
			anonymous,
			innerClassData,
			formatData,
			copyFlag,
			beanID,
			invisibleBean,
            missingCC,
            thePropertyHandler,
            theEventHandler,
			targetData
		);
	}

	/**
	 * The first handler is created, registered and dropped again if it holds nothing. Later calls
	 * deregister before adding the property and registering again, so the listener is not
	 * registered twice.
	 */
	public void createPropertyHandler(PropertyChain sourceProperty,
			ComponentData target, PropertyDescriptor targetProperty) {
		if(thePropertyHandler == null) {
			thePropertyHandler = new PropertyHandler(this, target, sourceProperty, targetProperty);
			thePropertyHandler.registerPropertyChangeListener(
				gui.getTopContainer(),
				gui.getBeanContainer());
			
			if(thePropertyHandler != null && thePropertyHandler.isEmpty())
				removePropertyHandler();
		}
		else {
			thePropertyHandler.deregister();
			thePropertyHandler.addProperty(target, sourceProperty, targetProperty);
			thePropertyHandler.registerPropertyChangeListener(
				gui.getTopContainer(),
				gui.getBeanContainer());
		}
	}
	
	public void createEventHandler(EventChain sourceChain, ComponentData target, Method targetMethod) {
		if(theEventHandler == null) {
			theEventHandler = new EventHandler(this, target, sourceChain, targetMethod);
			
			// Add proxy listeners
			theEventHandler.registerTargets(gui.getTopContainer(), gui.getBeanContainer());
			
			// Sanity check
			if(theEventHandler.isEmpty()) {
				removeEventHandler();
			}
		}
		else {
			theEventHandler.addEvent(target, sourceChain, targetMethod);
			theEventHandler.registerTargets(gui.getTopContainer(), gui.getBeanContainer());
		}
	}

	private static Class styledDocumentClass;
	private static Class stringClass;
	private static Class iconClass;
	private static Class componentClass;
	
	private void setTextProperty() {
    	if(isCustomComponent() || isRBean()) return;

    	if(isLabel()) {
			if(gui.isImageLabel) {
				// Test for icon
				Icon i = ((JLabel) theComponent).getIcon();
				
				if(i == null) {
					Class c = stringClass;
					
					if(c == null) {
						try {
							c = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						stringClass = c;
					}
					
					changeProperty("text", c, "ImageLabel");
				}
				else {
					Class c = iconClass;
					
					if(c == null) {
						try {
							c = Class.forName("javax.swing.Icon");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						iconClass = c;
					}
					
					changeProperty("icon", c, Utilities.getIconLocation(i));
					setAnchor("");
				}
			}
			else {
				Class c = stringClass;
				
				if(c == null) {
					try {
						c = Class.forName("java.lang.String");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
					
					stringClass = c;
				}
				
				changeProperty("text", c, "Label");
			}
		}
        else if(isButton()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "Button");
		}
	    else if(isRadioButton()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "Radio");
		}
	    else if(isToggleButton()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "Toggle");
		}
	    else if(isCheckBox()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "CheckBox");
		}
	    else if(isTextField()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "TextField");
		}
	    else if(isFormattedTextField()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "##-##-##");
		}
		else if(isTextArea()) {
        	Class c = stringClass;
        	
        	if(c == null) {
        		try {
        			c = Class.forName("java.lang.String");
        		}
        		catch(ClassNotFoundException ex) {
        			throw new NoClassDefFoundError(ex.getMessage());
        		}
        		
        		stringClass = c;
        	}
        	
        	changeProperty("text", c, "TextArea with\nPlain Document");
		}
    	else if(isPasswordField()) {
    		Class c = stringClass;
    		
    		if(c == null) {
    			try {
    				c = Class.forName("java.lang.String");
    			}
    			catch(ClassNotFoundException ex) {
    				throw new NoClassDefFoundError(ex.getMessage());
    			}
    			
    			stringClass = c;
    		}
        	
        	changeProperty("text", c, "Password");
		}
    	else if(isMenu()) {
			Class c = stringClass;
			
			if(c == null) {
				try {
					c = Class.forName("java.lang.String");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				stringClass = c;
			}
        	
        	changeProperty("text", c, "Menu");
		}
    	else if(kind == ComponentFactory.MENU_ITEM_KIND) {
			// Menu item
			Class c = stringClass;
			
			if(c == null) {
				try {
					c = Class.forName("java.lang.String");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				
				stringClass = c;
			}
        	
        	changeProperty("text", c, "MenuItem");
		}
    	else if(isCheckBoxMenuItem()) {
            Class c = stringClass;

            if(c == null) {
            	try {
            		c = Class.forName("java.lang.String");
            	}
            	catch(ClassNotFoundException ex) {
            		throw new NoClassDefFoundError(ex.getMessage());
            	}
            	
            	stringClass = c;
            }

            changeProperty("text", c, "CheckBoxItem");
		}
    	else if(isRadioButtonMenuItem()) {
            Class c = stringClass;

            if(c == null) {
            	try {
            		c = Class.forName("java.lang.String");
            	}
            	catch(ClassNotFoundException ex) {
            		throw new NoClassDefFoundError(ex.getMessage());
            	}
            	
            	stringClass = c;
            }

            changeProperty("text", c, "RadioButtonItem");
		}
		else if(isInternalFrame()) {
            Class c = stringClass;

            if(c == null) {
            	try {
            		c = Class.forName("java.lang.String");
            	}
            	catch(ClassNotFoundException ex) {
            		throw new NoClassDefFoundError(ex.getMessage());
            	}
            	
            	stringClass = c;
            }

            changeProperty("title", c, "I.Frame");
		}
		else if(isInternalPalette()) {
            Class c = stringClass;

            if(c == null) {
            	try {
            		c = Class.forName("java.lang.String");
            	}
            	catch(ClassNotFoundException ex) {
            		throw new NoClassDefFoundError(ex.getMessage());
            	}
            	
            	stringClass = c;
            }

            changeProperty("title", c, "I.Palette");
		}
	}
	
	public void selectBean(boolean addToSelection) {
		if(!invisibleBean) {
			throw new IllegalArgumentException("Not an invisible bean");
		}
		
		BeanView bean = (BeanView) theComponent;
		boolean select = !bean.isSelected();
		
		if(!addToSelection && bean.isSelected() && GUI.selection.containsInvisibleBean() && GUI.selection.getSelectedComponents().size() > 1) {
			select = true;
		}
		
		bean.setSelected(select);
		
		gui.selectInvisibleBean(this, addToSelection);
	}

	public boolean isBeanSelected() {
		if(!invisibleBean) {
			throw new IllegalArgumentException("Not an invisible bean");
		}
		
		return ((BeanView) theComponent).isSelected();
	}
	
	public void deselectBean() {
		if(!invisibleBean) {
			throw new IllegalArgumentException("Not an invisible bean");
		}
		
		BeanView bean = (BeanView) theComponent;
		
		bean.setSelected(false);
	}
	
	public void selectBean() {
		if(!invisibleBean) {
			throw new IllegalArgumentException("Not an invisible bean");
		}
		
		BeanView bean = (BeanView) theComponent;
		
		bean.setSelected(true);
	}
	
	public void save(DataOutputStream out) throws IOException {
		if(TRACE) System.out.println("(ComponentData) " + getName() + " saving...");
		
		out.writeInt(kind);
		
		out.writeBoolean(isInnerClass());

		if(isInnerClass()) {
			getInnerClassData().save(out);
		}

		// Whether this is the instance component of the current RBean layout
		if(gui.currentLayout.isRBean() && this.equals(gui.currentLayout.getRBean().getInstanceComponentData())) {
			out.writeBoolean(true);
		}
		else {
			out.writeBoolean(false);
		}
		
		if(isCustomComponent()) {
			out.writeUTF(beanID);
			CustomComponent cc = (CustomComponent) gui.getCustomComponents().get(beanID);
			
			if(cc != null && cc.isHidden()) {
				out.writeBoolean(true);
				serializeBean(out);
			}
			else {
				out.writeBoolean(false);
			}
		}
		else if(isRBean()) {
			out.writeUTF(beanID);
		}
		else {
			out.writeBoolean(isRadiType());
		}
		

		out.writeUTF(getName());
		out.writeBoolean(anonymous);
		
		if(formatData != null && isFormattedTextField()) {
			formatData.save(out);
		}
		else {
			out.writeInt(0);
		}
		
		if(parentContainer != null && parentContainer.hasGrid()) {
			out.writeInt(spanWidth);
			out.writeInt(spanHeight);
			out.writeUTF(anchor);
			theCell.save(out);
			
			// An insets value of Integer.MIN_VALUE means
			// no insets are set.
			if(insets == null) {
				out.writeInt(Integer.MIN_VALUE);
			}
			else {
				out.writeInt(insets.top);
				out.writeInt(insets.left);
				out.writeInt(insets.bottom);
				out.writeInt(insets.right);
			}
		}
		
		// Constraints are saved for every layout
		if(constraint == null) {
			out.writeUTF("-");
		}
		else {
			out.writeUTF(constraint);
		}

		out.writeBoolean(scrollableDefinition != null);
		if(scrollableDefinition != null && isPanel()) {
			scrollableDefinition.save(out);
		}
		
		if(!isRBean()) {
			if(isTree()) {
				Utilities.saveTreeData(this, out);
			}
			else if(isList()) {
				Utilities.saveListData(this, out);
			}
			else if(isComboBox()) {
				Utilities.saveComboBoxData(this, out);
			}
			else if(isTable()) {
				TableModel model = ((JTable) theComponent).getModel();
				
				if(model == null || !(model instanceof RadiTableModel)) {
					out.writeInt(-1);
				}
				else {
					((RadiTableModel) model).save(out, (JTable) theComponent);
				}
			}
			else if(isTextPane()) {
				myDocument = ((JTextPane) theComponent).getStyledDocument();

				if(myDocument == null || !(myDocument instanceof StyledDocument)) {
					out.writeBoolean(false);
				}
				else {
					out.writeBoolean(true);
					DocumentLoader.saveDocumentData(myDocument, out);

					Class c = styledDocumentClass;
					
					if(c == null) {
						try {
							c = Class.forName("javax.swing.text.StyledDocument");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
						
						styledDocumentClass = c;
					}
										
					addChangedProperty("styledDocument", c, "");
				}
			}
			else if(isTabbedPane() && isLayoutContainer()) {
				/*
				 * Update the selected tab component.
				 */
				PropertyData vc = (PropertyData) changedProperties.get("selectedComponent");
				
				if(vc == null) {
					ComponentData lc = ((TabbedPaneContainer) myContainer).updateSelectedTab();
					
					if(lc != null) {
						Class c = componentClass;
						
						if(c == null) {
							try {
								c = Class.forName("java.awt.Component");
							}
							catch(ClassNotFoundException ex) {
								throw new NoClassDefFoundError(ex.getMessage());
							}
							
							componentClass = c;
						}

						changeProperty("selectedComponent", c, lc.getName());
					}
				}
				else {
					// Store the name of the selected tab's component
					Component c = ((JTabbedPane) theComponent).getSelectedComponent();
	
					if(c != null) {
						vc.setValue(c.getName());
					}
				}
			}
		}
		
		// Properties
		if(missingCC) {
			changedProperties.put("text", new PropertyData("???", "java.lang.String"));

			changedProperties.put("foreground", new PropertyData(String.valueOf(Color.RED.getRGB()), "java.awt.Color"));
		}
		out.writeInt(changedProperties.size());

		Iterator ii = changedProperties.keySet().iterator();
		while(ii.hasNext()) {
			String key = (String) ii.next();
			PropertyData pd = (PropertyData) changedProperties.get(key);
			out.writeUTF(key);
			out.writeUTF(pd.getTypeName());
			out.writeUTF(pd.getValue());
		}
		
		// Listeners
		if(theListeners != null) {
			out.writeInt(theListeners.size());
			ii = theListeners.keySet().iterator();
			while(ii.hasNext()) {
				ListenerData data = (ListenerData) theListeners.get(ii.next());
				data.save(out);
			}
		}
		else {
			out.writeInt(0);
		}
		
		if(buttonGroup == null) {
			out.writeUTF("");
		}
		else {
			out.writeUTF(buttonGroup.getName());
		}
		
		if(positionData == null) {
			out.writeInt(Integer.MIN_VALUE);
		}
		else {
			positionData.save(out);
		}
		
		// Popup menu
		out.writeBoolean(popup != null);
		
		if(popup != null) {
			popup.getLayoutComponent().save(out);
		}
		
		// PropertyHandler
		if(thePropertyHandler != null) {
			thePropertyHandler.save(out);
		}
		else {
			out.writeInt(-1);
		}
		
		// EventHandler
		if(theEventHandler != null) {
			theEventHandler.save(out);
		}
		else {
			out.writeInt(-1);
		}
		
		// Layout container
		out.writeBoolean(isLayoutContainer());
		if(isLayoutContainer()) {
			if(TRACE) System.out.println(" saving layoutContainer: " + myContainer.getName());
			
			myContainer.save(out);
		}
	}
	
	private void restoreProxies(Object source, Map map) {
		// Restore listeners
		Iterator ii = map.keySet().iterator();
		while(ii.hasNext()) {
			Object key = ii.next();
			Vector listeners = (Vector) map.get(key);
			Method a = (Method) key;
			
			Iterator jj = listeners.iterator();
			while(jj.hasNext()) {
				Object listener = jj.next();
				
				try {
					a.invoke(source, new Object[] {listener});
				}
				catch(Exception ex) {
					if(RADi.isAuthoringMode()) System.out.println("? Error restoring listener\n" + ex);
				}
			}
		}
	}
	
	private Map removeAndStoreProxies(Object source) {
		// The result map
		Map map = new HashMap();
		
		try {
			EventSetDescriptor[] events = Introspector.getBeanInfo(source.getClass()).getEventSetDescriptors();
			
			for(int i = 0; i < events.length; i++) {
				// Retrieve the listener getter method
				Method m = events[i].getGetListenerMethod();
				
				if(m != null) {
					// Invoke it to return a dynamic array of listeners
					Object listeners = m.invoke(source, (Object[]) null);
					
					if(listeners != null && listeners.getClass().isArray()) {
						int size = Array.getLength(listeners);
						
						if(size != 0) {
							// Remember proxy listeners
							Vector v = new Vector();
							
							for(int j = 0; j < size; j++) {
								Object listener = Array.get(listeners, j);
								
								if(	listener instanceof Proxy && Proxy.getInvocationHandler(listener) instanceof InvocationTargetIF) {
									/*
									 * A proxy listener.
									 *  
									 * Remove it from source
									 */
									Method r = events[i].getRemoveListenerMethod();
									
									if(r != null) {
										// Remember listener
										v.add(listener);
										
										// Remove listener
										r.invoke(source, new Object[] {listener});
									}
								}
							}
							
							// Remember removed listeners
							if(!v.isEmpty()) {
								map.put(events[i].getAddListenerMethod(), v);
							}
						}
					}
				}
			}
					
			return map;
		}
		catch(Exception ex) {
			if(RADi.isAuthoringMode()) System.out.println("? Error storing listeners\n" + ex);
		}				
		
		return map;
	}
	
	private Object cloneHiddenBean(Object source) {
		Object result;
		
		/*
		 * Remove proxy listeners from source before serializing
		 * and restore them afterwards.
		 */
		Map storedProxies = null;
		
		// Only store proxies if this component has an event handler
		if(hasEventHandler()) {
			storedProxies = removeAndStoreProxies(source);
		}
		
		ObjectOutputStream oout = null;
		RadiObjectInputStream oin = null;
		
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            oout = new ObjectOutputStream(bout);
            oout.writeObject(source);
            oout.close();

            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            oin = new RadiObjectInputStream(bin, CustomComponent.getCustomClassLoader());
            result = oin.readObject();
        	oin.close();
        	
        	// Restore listeners
        	if(storedProxies != null && !storedProxies.isEmpty()) {
        		restoreProxies(source, storedProxies);
        	}
            
            return result;
        }
        catch(Exception ex) {
        	if(RADi.isAuthoringMode()) {
        		System.out.println("Error cloning bean\n" + ex);
        		ex.printStackTrace(System.out);
        	}
        }
		finally {
			if(oout != null) {
				try {
					oout.close();
				}
				catch(IOException ex) {}
			}
			
			if(oin != null) {
				try {
					oin.close();
				}
				catch(IOException ex) {}
			}
		}
		
		return null;
	}

	private void serializeBean(DataOutputStream out) throws IOException {
		// No cloning: remove proxy listeners
		// of source instance and restore them after
		// serialization
		Object source = getInstance();
		
		Map storedProxies = null;
		
		// Only store proxies if this component has an event handler
		if(hasEventHandler()) {
			storedProxies = removeAndStoreProxies(source);
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream oout = new ObjectOutputStream(bout);
		
		oout.writeObject(source);
		oout.close();
		
		byte[] b = bout.toByteArray();
		
		out.writeInt(b.length);
		out.write(b);
		
    	// Restore listeners
    	if(storedProxies != null && !storedProxies.isEmpty()) {
    		restoreProxies(source, storedProxies);
    	}
	}
	
	private Object deserializeBean(DataInputStream in, CustomComponent cc) {
		try {
			int len = in.readInt();
			byte[] buff = new byte[len];
			in.readFully(buff);
			
			ByteArrayInputStream bin = new ByteArrayInputStream(buff);
			
			// Use CustomComponent loader
			RadiObjectInputStream oin = new RadiObjectInputStream(bin, CustomComponent.getCustomClassLoader());
			
			try {
				return oin.readObject();
			}
			catch(ClassNotFoundException ex) {
	        	if(RADi.isAuthoringMode()) System.out.println("Exception deserializing \"" + cc.getEntryName() + "\"\n" + ex);
	        	
	        	Logger.log("Exception deserializing \"" + cc.getEntryName() + "\"", ex);
	        	Workspace.startupError++;
			}
			finally {
				if(oin != null) {
					oin.close();
				}
			}
			
			return null;
		}
		catch(IOException ex) {
        	if(RADi.isAuthoringMode()) System.out.println("Exception deserializing \"" + cc.getEntryName() + "\"\n" + ex);
        	
        	Logger.log("Exception deserializing \"" + cc.getEntryName() + "\"", ex);
        	Workspace.startupError++;
		}
		
		return null;
	}
	
	/** Saves the changed properties: name, type name and value of each.
	 *  @param out
	 */
	public void saveChangedProperties(DataOutputStream out) throws IOException {
		// Record layout is an int count, then per property three UTF strings: name, type name,
		// value. Entries come out sorted by name because the map is a TreeMap. writeUTF rejects a
		// null value and strings longer than 65535 encoded bytes.
		out.writeInt(changedProperties.size());
		
		PropertyData vc;
		String key;
		Iterator ii = changedProperties.keySet().iterator();
		while(ii.hasNext()) {
			key = (String)ii.next();
			out.writeUTF(key); // propertyName

			vc = (PropertyData)changedProperties.get(key);
			// the type name is needed to recreate the value
			out.writeUTF(vc.getTypeName());
			out.writeUTF(vc.getValue());
		}
	}
	
	/** Loads changed properties by repeating the property modifications.
	 *  @param in
	 */
	public void loadChangedProperties(DataInputStream in) throws IOException {
		// Must read in exactly the order saveChangedProperties writes. PropertyData takes the
		// value first and the type name second, the reverse of the stream order.
		int size = in.readInt();
		
		String pName;
		String cName;
		String pValue;
		for(int i = 0; i < size; i++) {
			pName = in.readUTF();
			cName = in.readUTF();
			pValue = in.readUTF();
			
			// All three strings are read before this check, so a skipped entry still leaves the
			// stream aligned on the next record.
			if(theComponent == null) {
				// Nothing to apply the property to
				continue;
			}
			
			// Change property
			changeProperty(pName, new PropertyData(pValue, cName));
		}
	}
	
	public void addToNLPanel() {
		// Null insets select the constraint without insets. Row and column come from theCell, and
		// each span defaults to 1.
		if(insets == null)
			gui.thePanel.add(theComponent,
					NLConstraint.rcwh(theCell.getRow(),
							theCell.getColumn(),
							spanWidth,
							spanHeight,
							anchor));
		else
			gui.thePanel.add(theComponent,
					NLConstraint.rcwhInsets(theCell.getRow(),
							theCell.getColumn(),
							spanWidth,
							spanHeight,
							insets,
							anchor));
	}
	
	public void addToContainer(Container container) {
		// Any exception from add is shown in a dialog instead of being propagated.
		try {
			if(insets == null) {
				container.add(theComponent,
						NLConstraint.rcwh(
								theCell.getRow(),
								theCell.getColumn(),
								spanWidth,
								spanHeight,
								anchor));
			}
			else {
				container.add(theComponent,
						NLConstraint.rcwhInsets(
								theCell.getRow(),
								theCell.getColumn(),
								spanWidth,
								spanHeight,
								insets,
								anchor));
			}
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
	}
	
	/** @param data
	 *  @return boolean */
	public boolean addListenerData(ListenerData data) {
		// The document is marked changed even when data is a remover and nothing ends up being
		// added.
		gui.documentChanged(true);
		
		if(theListeners == null)
			theListeners = new HashMap();
		
		// Current listeners of same name will be replaced
		if(theListeners.containsKey(data.getName())) {
			data.removeListener();
			theListeners.remove(data.getName());
			gui.setPropertyInfo("Listener removed", " ");
			
			// The undo manager hears of a removal only for remover objects. A plain replacement
			// returns true below like any other add.
			if(data.isRemoveListener())
				gui.undoManager.listenerRemoved();
		}
		
		// "Remover" ListenerData objects only
		// represent other ListenerData objects that
		// must be removed, they are _never_ added
		// to a ComponentData
		if(data.isRemoveListener())
			return false;
		
		theListeners.put(data.getName(), data);
		
		gui.setPropertyInfo("Listener added", " ");
		
		return true;
	}
	
	/** Removes all listeners held by this ComponentData object from
	 *  their source components. */
	public void removeListeners() {
		if(theListeners == null)
			return;
		
		Iterator ii = theListeners.values().iterator();
		while(ii.hasNext()) {
			((ListenerData)ii.next()).removeListener();
		}
		
		// The map is discarded, not just emptied; addListenerData recreates it, and the other
		// methods treat null as no listeners.
		theListeners = null;
	}
	
	/** Removes the specified listener.
	 *  @param data
	 *  @return true if the listener was found and removed, false otherwise
	 */
	public boolean removeListener(ListenerData data) {
		if(theListeners == null || data == null)
			return false;
		
		// The lookup is by name only. The stored entry is removed, but detaching is done on the
		// argument.
		ListenerData toRemove = (ListenerData)theListeners.remove(data.getName());
		
		if(toRemove == null)
			return false;
		
		data.removeListener();
		
		return true;
	}
	
	/** Removes the listener with the specified name.
	 *  @param listenerName
	 *  @return true if the listener was found and removed, false otherwise
	 */
	public boolean removeListener(String listenerName) {
		if(theListeners == null)
			return false;
		
		ListenerData data = (ListenerData)theListeners.remove(listenerName);
		
		if(data == null)
			return false;
		
		data.removeListener();
		
		return true;
	}
	
	/** Removes user input for label properties 'labelFor',
	 *  'displayedMnemonic' and 'displayedMnemonicIndex' from
	 *  this label, or recursively from the components of
	 *  this layout container. */
	public void removeLabelFor() {
		// A label is handled on its own and never descends further. A layout container recurses
		// into its children, and any other component is left alone.
		if(isLabel()) {
			Iterator ii = changedProperties.keySet().iterator();
			Object key;
			while(ii.hasNext()) {
				key = ii.next();
				if(key.equals("labelFor")) {
					// Entries are removed through the iterator, because removing them from the map
					// directly would break this iteration.
					ii.remove();
					((JLabel)theComponent).setLabelFor(null);
				}
				else if(key.equals("displayedMnemonic")) {
					ii.remove();
					((JLabel)theComponent).setDisplayedMnemonic(0);
				}
				else if(key.equals("displayedMnemonicIndex")) {
					// -1 is JLabel's value for no mnemonic index; 0 means no mnemonic.
					ii.remove();
					((JLabel)theComponent).setDisplayedMnemonicIndex(-1);
				}
			}
			
			return;
		}
		
		if(isLayoutContainer()) {
			Iterator ii = getLayoutContainer().getComponents().iterator();
			while(ii.hasNext()) {
				((ComponentData)ii.next()).removeLabelFor();
			}
		}
	}

	/** Restores the property values that were overwritten by setting an action.
	 *  Note: the 'action' property is removed from changedProperties as well! */
	public void removeAction() {
		if(changedProperties == null)
			return;
		
		PropertyData pData = (PropertyData)changedProperties.get("action");
		
		Object instance = getInstance();
		Action action = null;
		
		// With no stored "action" property, every no-argument method returning an Action is
		// called. The loop does not break, so the last match wins. Any reflection failure leaves
		// action null and the method returns.
		if(pData == null) {
			// No PropertyData for the action...
			try {
				// ...we search for anything that returns an Action
				MethodDescriptor[] methods = Introspector.getBeanInfo(instance.getClass()).getMethodDescriptors();
				
				Method m;
				for(int i = 0; i < methods.length; i++) {
					m = methods[i].getMethod();
					// Accept methods without parameters only
					if(m.getParameterTypes().length != 0)
						continue;
					
					if(Utilities.isSubclass(Action.class, m.getReturnType())) {
						action = (Action)m.invoke(instance, PropertySourceDialog.EMPTY_OBJECT_ARRAY);
					}
				}
			}
			catch(Exception ex) {}
		}
		else {
			action = gui.getAction(pData.getValue());
		}
		
		if(action == null)
			return;
		
		// Search for setter
		Method setter = null;
		// Unlike the getter search, this takes the first one-parameter method that matches and
		// stops.
		try {
			MethodDescriptor[] methods = Introspector.getBeanInfo(instance.getClass()).getMethodDescriptors();
			
			Method m;
			for(int i = 0; i < methods.length; i++) {
				m = methods[i].getMethod();
				// Accept methods with one parameter only
				if(m.getParameterTypes().length != 1)
					continue;
				
				Class c = m.getParameterTypes()[0];
				if(Utilities.isSubclass(c, Action.class)) {
					setter = m;
					break;
				}
			}
		}
		catch(Exception ex) {}
		
		if(setter == null) {
System.out.println("? setter == null");
			return;
		}
		
		if(!(instance instanceof AbstractButton)) {
			// We simply set Action to null
			try {
				// A one-element Object array passes a single null argument, which clears the
				// action. The "action" entry is removed even if this call failed.
				setter.invoke(instance, new Object[1]);
			}
			catch(Exception ex) {
				new UnexpectedExceptionDialog(ex);
			}
			
			changedProperties.remove("action");
			return;
		}
		
		// We restore some original properties
		AbstractButton b = (AbstractButton)theComponent;
		String text = b.getText();
		int mnemonic = b.getMnemonic();
		Icon icon = b.getIcon();
		String ttt = b.getToolTipText();
		KeyStroke accelerator = null;
		// Only menus and menu items have an accelerator, hence the JMenuItem cast.
		if(isMenu() || isMenuItem())
			accelerator = ((JMenuItem)theComponent).getAccelerator();
		
		try {
			setter.invoke(instance, new Object[1]);
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
		
		// The "action" entry is removed before the restored properties are added, so they are
		// stored as plain changes.
		changedProperties.remove("action");
		
		if(text != null)
			changeProperty("text", String.class, text);
		
		if(ttt != null)
			changeProperty("toolTipText", String.class, ttt);
		
		// Mnemonic 0 means none, so only positive key codes are stored, as decimal text.
		if(mnemonic > 0)
			changeProperty("mnemonic", Integer.TYPE, String.valueOf(mnemonic));
		
		if(icon != null) {
			String s = Utilities.getIconLocation(icon);
			changeProperty("icon", Icon.class, s);
		}
		
		if(accelerator != null)
			changeProperty("accelerator", KeyStroke.class, Utilities.keyStrokeToString(accelerator));
	}
	
	/** Copies the action of this component from oldLayout to newLayout
	 *  and sets the copy on the component.
	 *  @param oldLayout
	 *  @param newLayout */
	public void registerAction(LayoutData oldLayout, LayoutData newLayout) {
		PropertyData pd = (PropertyData)changedProperties.get("action");
		// Nothing happens when there is no action property or oldLayout does not know the action
		// name.
		if(pd == null)
			return;
		
		String actionName = pd.getValue();
		Action oldAction = oldLayout.getActionData().getAction(actionName);
		if(oldAction == null) {
			return;
		}
		
		// The copy is registered with newLayout and set on the component, so the component no
		// longer shares the old layout's action object. The old action must be an ActionProxy and
		// the component an AbstractButton.
		ActionProxy newAction = new ActionProxy((ActionProxy)oldAction);
		newLayout.getActionData().addAction(newAction);
		
		((AbstractButton)theComponent).setAction(newAction);
	}
	
	/** Collects ListenerData objects that represent custom listeners.
	 *  @param v Vector */
	public void checkForCustomListeners(Vector v) {
		// Only custom listeners are appended to v, which is never cleared here.
		if(theListeners == null || theListeners.isEmpty())
			return;
		
		Iterator ii = theListeners.values().iterator();
		ListenerData data;
		while(ii.hasNext()) {
			data = (ListenerData)ii.next();
			if(data.isCustomListener())
				v.add(data);
		}
	}
	
	/** Updates icon and resource URLs held by this component:
	 *  <OL>
	 *  <LI> Make the URL relative to the srcLocation URL</LI>
	 *  <LI> If it is relative, resolve it against the destLocation URL</LI>
	 *  <LI> Set the property value to the new icon</LI>
	 *  </OL>
	 *  @param srcLocation the source location
	 *  @param destLocation the destination location (where to export to)
	 */
	public void updateURLs(String srcLocation, String destLocation) {
		PropertyData pd;
		Icon icon;
		String iconURL;
		String pName;
		// Diagnostic output is off. Setting this to true prints each relocated value.
		boolean trace = false;
		Object setting;
		Object maybeIcon;
		
		// 1. Update changed properties (incl. actions)
		Iterator ii = changedProperties.keySet().iterator();
		while(ii.hasNext()) {
			pName = (String)ii.next();
			
			// 1.1 Normal icons
			if(pName.equals("icon") || pName.endsWith("Icon")) {
				pd = (PropertyData)changedProperties.get(pName);
				
				if(trace)
					System.out.println(this + "." + pName + ": value=" + pd.getValue());
				
				changeProperty(pName, pd);
				continue;
			}
			
			// 1.2 Background image
			if(pName.equals("bgImage")) {
				pd = (PropertyData)changedProperties.get(pName);
				
				if(trace)
					System.out.println(this + "." + pName + ": value=" + pd.getValue());
				
				changeProperty(pName, pd);
				continue;
			}
			
			// 1.3 Pages
			if(pName.equals("page")) {
				pd = (PropertyData)changedProperties.get(pName);
				
				if(trace)
					System.out.println(this + "." + pName + ": value=" + pd.getValue());
				
				changeProperty(pName, pd);
				continue;
			}
			
			// 1.4 Border definition
			if(pName.equals("border")) {
				pd = (PropertyData)changedProperties.get(pName);
				
				BorderDefinition bd = gui.getBorderDefinition(pd.getValue());
				
				if(trace)
					System.out.println(this + ".BorderDefinition=" + bd);
				
				// Only matte icon borders carry an icon to relocate. An absolute URL is kept as
				// is.
				if(bd != null && bd.isMatteIconBorder()) {
					// 1.4.1 Border definition icon
					if(bd.getIcon() != null) {
						iconURL = Utilities.getRelativeIconURL(bd.getIcon(), srcLocation);
						
						if(trace)
							System.out.println(this + ".BorderDefinition.icon.url=" + iconURL);
						
						// Throughout this method, a relative URL is resolved against destLocation
						// and an absolute one is left unchanged.
						if(Utilities.isRelativeURL(iconURL)) {
							icon = Utilities.getIconFromString(iconURL, destLocation);
							bd.setIcon(icon);
							
							if(trace)
								System.out.println(this + ".BorderDefinition.icon=" + icon);
						}
						else {
							// Nothing to do: property value is already absolute
						}
					}
				}
				
				continue;
			}
			
			// 1.5 Actions
			if(pName.equals("action")) {
				pd = (PropertyData)changedProperties.get(pName);
				Action action = gui.getAction(pd.getValue());
				
				if(trace)
					System.out.println(this + ".Action=" + action);
				
				if(action != null) {
					// 1.5.1 Action icon
					icon = (Icon)action.getValue(Action.SMALL_ICON);
					
					if(trace)
						System.out.println(this + ".Action.icon=" + icon);
					
					if(icon != null) {
						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
						
						if(trace)
							System.out.println(this + ".Action.icon.url=" + iconURL);
						
						if(Utilities.isRelativeURL(iconURL)) {
							icon = Utilities.getIconFromString(iconURL, destLocation);
							action.putValue(Action.SMALL_ICON, icon);
							
							if(trace)
								System.out.println(this + ".Action.icon=" + iconURL);
						}
						else {
							// Nothing to do: property value is already absolute
						}
						
						// 1.5.2 Refresh the property by creating a new PropertyData
						changeProperty(
								"action",
								Action.class,
										(String)action.getValue("variableName"));
					}
				}
				
				continue;
			}
		}
		
		// 2. Update tab properties
		if(isTabbedPane() && isLayoutContainer()) {
			JTabbedPane tb = (JTabbedPane)theComponent;
			for(int i = 0; i < tb.getTabCount(); i++) {
				icon = tb.getIconAt(i);
				if(icon != null) {
					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
					
					if(Utilities.isRelativeURL(iconURL)) {
						icon = Utilities.getIconFromString(iconURL, destLocation);
						tb.setIconAt(i, icon);
					}
					else {
						// Nothing to do: property value is already absolute
					}
				}
				
				icon = tb.getDisabledIconAt(i);
				if(icon != null) {
					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
					
					if(Utilities.isRelativeURL(iconURL)) {
						icon = Utilities.getIconFromString(iconURL, destLocation);
						tb.setDisabledIconAt(i, icon);
					}
					else {
						// Nothing to do: property value is already absolute
					}
				}
			}
			
			return;
		}
		
		RadiListCellRenderer renderer = null;
		
		// 3. Update item list renderer values
		if(isComboBox() || isList()) {
			if(isComboBox()) {
				ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
				if(r != null && r instanceof RadiListCellRenderer) {
					renderer = (RadiListCellRenderer)r;
				}
			}
			else {
				ListCellRenderer r = ((JList)theComponent).getCellRenderer();
				if(r != null && r instanceof RadiListCellRenderer) {
					renderer = (RadiListCellRenderer)r;
				}
			}
			
			if(renderer != null) {
				// Iterate renderer settings
				ii = renderer.getSettingsIterator();
				RadiListCellRenderer.RendererSetting setting2;
				while(ii.hasNext()) {
					setting2 = (RadiListCellRenderer.RendererSetting)ii.next();
					
					// 3.1 Update non selected icon
					icon = setting2.getNonSelectedIcon();
					
					if(icon != null) {
						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
						
						if(Utilities.isRelativeURL(iconURL)) {
							icon = Utilities.getIconFromString(iconURL, destLocation);
							setting2.setNonSelectedIcon(icon);
						}
						else {
							// Nothing to do: property value is already absolute
						}
					}
				}
				
				// Returns only when a list renderer of this type was found. Otherwise control
				// falls through to the tree and table checks.
				return;
			}
		}
		
		// 4. Update Tree renderer values
		if(isTree()) {
			if((((JTree)theComponent).getCellRenderer()) instanceof RadiTreeCellRenderer) {
				RadiTreeCellRenderer tcr = (RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
				
				ii = tcr.getSettingsIterator();
				if(ii != null) {
					while(ii.hasNext()) {
						setting = ii.next();
						
						// Setting values are plain Objects, and only those that are Icons get
						// relocated.
						maybeIcon = ((RadiTreeCellRenderer.RendererSetting)setting).getMaybeLeafIcon();
						if(maybeIcon != null && maybeIcon instanceof Icon) {
							icon = (Icon)maybeIcon;
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								((RadiTreeCellRenderer.RendererSetting)setting).setMaybeLeafIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
						
						maybeIcon = ((RadiTreeCellRenderer.RendererSetting)setting).getMaybeOpenIcon();
						if(maybeIcon != null && maybeIcon instanceof Icon) {
							icon = (Icon)maybeIcon;
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								((RadiTreeCellRenderer.RendererSetting)setting).setMaybeOpenIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
						
						maybeIcon = ((RadiTreeCellRenderer.RendererSetting)setting).getMaybeClosedIcon();
						if(maybeIcon != null && maybeIcon instanceof Icon) {
							icon = (Icon)maybeIcon;
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								((RadiTreeCellRenderer.RendererSetting)setting).setMaybeClosedIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
					}
					
					return;
				}
			}
		}
		
		// 5. Update Table renderer icons
		if(isTable()) {
			JTable table = (JTable)theComponent;
			TableCellRenderer r;
			// Renderer icons are relocated only for tables backed by RadiTableModel.
			if(table.getModel() instanceof RadiTableModel) {
				// 5.1 Column renderers
				for(int i = 0; i < table.getColumnCount(); i++) {
					// 5.1.1 Normal cell renderers: Stored by column
					
					r = table.getColumnModel().getColumn(i).getCellRenderer();
					if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
						RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
						// 5.1.1.1 BooleanRenderer
						icon = br.getTrueIcon();
						if(icon != null) {
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								br.setTrueIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
						
						icon = br.getFalseIcon();
						if(icon != null) {
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								br.setFalseIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
					}
					else if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
						RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
						// 5.1.1.2 ObjectRenderer
						icon = or.getIcon();
						if(icon != null) {
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								or.setIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
					}
					// Header renderers are checked only for the ObjectRenderer type, which holds a
					// single icon.
					r = table.getColumnModel().getColumn(i).getHeaderRenderer();
					if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
						RadiTableCellRenderers.ObjectRenderer or2 = (RadiTableCellRenderers.ObjectRenderer)r;
						// 5.1.2 ObjectRenderer Header renderer
						icon = or2.getIcon();
						if(icon != null) {
							iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
							
							if(Utilities.isRelativeURL(iconURL)) {
								icon = Utilities.getIconFromString(iconURL, destLocation);
								or2.setIcon(icon);
							}
							else {
								// Nothing to do: property value is already absolute
							}
						}
					}
				}
				
				// Normal cell renderers: stored by name
				if(((RadiTableModel)table.getModel()).hasCellRenderers()) {
					// These are renderers the model keeps by name, separate from the per-column
					// renderers above.
					ii = ((RadiTableModel)table.getModel()).getRenderersIterator();
					RadiTableCellRenderers.BooleanRenderer br;
					RadiTableCellRenderers.ObjectRenderer or;
					if(ii != null) {
						while(ii.hasNext()) {
							r = (TableCellRenderer)ii.next();
							
							if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
								br = (RadiTableCellRenderers.BooleanRenderer)r;
								icon = br.getTrueIcon();
								if(icon != null) {
									iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
									
									if(Utilities.isRelativeURL(iconURL)) {
										icon = Utilities.getIconFromString(iconURL, destLocation);
										br.setTrueIcon(icon);
									}
									else {
										// Nothing to do: property value is already absolute
									}
								}
								
								icon = br.getFalseIcon();
								if(icon != null) {
									iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
									
									if(Utilities.isRelativeURL(iconURL)) {
										icon = Utilities.getIconFromString(iconURL, destLocation);
										br.setFalseIcon(icon);
									}
									else {
										// Nothing to do: property value is already absolute
									}
								}
							}
							else if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
								or = (RadiTableCellRenderers.ObjectRenderer)r;
								
								icon = or.getIcon();
								if(icon != null) {
									iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
									
									if(Utilities.isRelativeURL(iconURL)) {
										icon = Utilities.getIconFromString(iconURL, destLocation);
										or.setIcon(icon);
									}
									else {
										// Nothing to do: property value is already absolute
									}
								}
							}
						}
						
						return;
					}
				}
			}
		}
	}
	
	/** Checks this component's layout for odd anchor setups:
	 *  a radio button or check box with opposite anchors set.
	 *  
	 *  @param map Map storing CheckLayoutInfo objects
	 */
	public void checkLayout(Map map) {
		if(isRadioButton() || isCheckBox()) {
			if((anchorLeft() && anchorRight()) || (anchorTop() && anchorBottom())) {
				// The map is keyed by this component, so a repeated check replaces the earlier
				// entry. The warning applies to left plus right or top plus bottom.
				map.put(
						this,
						new CheckLayoutInfo(
								this,
								getHumanName() + " with opposite anchors set.\n" +
								"Not recommended because the sensitive area exceeds the visual bounds."));
			}
		}
	}

	/**
	 * Collects the resources referenced by this component into 'set'.
	 * Absolute resources that can be found relative to the project location
	 * are made relative and the layout is marked as changed.
	 */
	public void checkResources(Set set, LayoutData layout)
	{
		// Local tracing switches: trace covers general output and traceTables covers the table
		// renderers and data. Both are false, so nothing is printed.
		boolean trace = false;
		boolean traceTables = false;
		boolean layoutChanged = false;
		
		// All relative paths below are computed against this project location.
		String location = layout.getProjectLocation();
		
		// The field is overwritten on every call, so afterwards it refers to the layout passed
		// here.
		this.layout = layout;
		
		if(isCustomComponent())
		{
			// beanID must be a key of the custom component lookup at this point; if the lookup
			// yields null, the next line throws NullPointerException.
			CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(beanID);
			
			// The jar of a custom component is collected only when it lies outside the project
			// directory; its path is never rewritten.
			if(!cc.isInProjectDir(layout.getProjectLocation()))
			{
				// 'set' is a Set, so a jar or icon shared by several components is collected only
				// once.
				set.add(cc.getPathToJar());
				
				if(trace)
				{
					System.out.println(layout + "." + this + ".added : " + cc.getPathToJar());
				}
			}
		}	// End custom component
		
		Iterator ii = changedProperties.keySet().iterator();
		String pName;
		PropertyData pd;
		
		while(ii.hasNext())
		{
			pName = (String)ii.next();
			
			// The match is case sensitive: "icon" itself or any name ending in "Icon", such as
			// "pressedIcon".
			if(pName.equals("icon") || pName.endsWith("Icon"))
			{
				// Avoid Strings of type: "javax.swing.plaf.IconUIResource"
				pd = (PropertyData)changedProperties.get(pName);
				
				// Values equal to "IconUIResource" are skipped entirely, and nothing is added to
				// 'set' for them.
				if(!pd.getValue().equals("IconUIResource"))
				{
					if(isRelativeResource(pd.getValue()))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(pd.getValue());
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + pd.getValue());
						}
					}
					else
					{
						// If the resource path is not relative, check resource
						// existence
						String newLocation = resourceExists(
							pd.getValue(),
							location);
								
						// Found under the project location: the property is rewritten as a
						// relative path, and the layout is marked changed.
						if(newLocation != null)
						{
							// Make the resource relative
							String path = Utilities.getRelativePath(
								newLocation,
								location);

							// Update property
							changeProperty(pName, Icon.class, path);
							
							// Add relative resource path to 'set'
							set.add(path);
							
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + path);
							}
							
							layoutChanged = true;
							// One increment for every rewritten resource, whichever kind of
							// property it came from.
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							// Paths that are neither relative nor found under the project location
							// are still collected, so 'set' can hold absolute entries next to
							// relative ones.
							if(trace)
							{
								System.out.println(this + "." + pName + ": iconURL=" + pd.getValue());
							}
							
							// Keep the old path
							set.add(pd.getValue());
						}
					}
				}
			}	// Determine relative resource
			else if(pName.equals("styledDocument"))
			{
				// Icons are taken from the live document in myDocument; the value of the
				// "styledDocument" property is not read.
				Document doc = myDocument;
				Icon icon;
				Vector icons = DocumentLoader.getIcons(doc);
				
				for(int i = 0; i < icons.size(); ++i)
				{
					icon = (Icon)icons.get(i);
					
					String iconURL = Utilities.getRelativeIconURL(icon, location);
					
					if(isRelativeResource(iconURL))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(iconURL);
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + iconURL);
						}
					}
					else
					{
						String newLocation = resourceExists(
							iconURL,
							location);
						
						if(newLocation != null)
						{
							// The old icon is kept because DocumentLoader.setIcon is given both
							// icons to replace one with the other in the document.
							Icon oldIcon = icon;
							
							// Change DocView
							icon = Utilities.getIconFromString(newLocation);
							
							DocumentLoader.setIcon(doc, oldIcon, icon);
							
							// The entry added is recomputed from the new icon, so 'set' receives
							// the relative form rather than newLocation itself.
							set.add(Utilities.getRelativeIconURL(icon, location));
	
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + ": " + "Border.iconURL: " + iconURL);
							}
							
							// Keep the old path
							set.add(iconURL);
						}
					}
				}	// Icons for-loop
			}
			else if(pName.equals("bgImage"))
			{
				pd = (PropertyData)changedProperties.get(pName);
				
				if(!pd.getValue().equals("IconUIResource"))
				{
					if(isRelativeResource(pd.getValue()))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(pd.getValue());
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + pd.getValue());
						}
					}
					else
					{
						// If the resource path is not relative, check resource
						// existence
						String newLocation = resourceExists(
							pd.getValue(),
							location);
								
						if(newLocation != null)
						{
							// Make the resource relative
							String path = Utilities.getRelativePath(
								newLocation,
								location);

							// Update property
							changeProperty(pName, Icon.class, path);
							
							// Add relative resource path to 'set'
							set.add(path);
							
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + path);
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + "." + pName + ": iconURL=" + pd.getValue());
							}
							
							// Keep the old path
							set.add(pd.getValue());
						}
					}
				}	// Ignore Icon
			}	// Determine relative resource
			else if(pName.equals("page"))
			{
				pd = (PropertyData)changedProperties.get(pName);
				
				if(isRelativeResource(pd.getValue()))
				{
					// If the resource path is relative, simply add it to 'set'
					set.add(pd.getValue());
					
					if(trace)
					{
						System.out.println(layout + "." + this + ".added : " + pd.getValue());
					}
				}
				else
				{
					// If the resource path is not relative, check resource
					// existence
					String newLocation = resourceExists(
						pd.getValue(),
						location);
							
					if(newLocation != null)
					{
						try
						{
							// Make the resource relative
							URL url = new File(newLocation).toURL();
							
							// "page" is a URL-typed property, so the found file is turned into a
							// file URL and made relative with getRelativeURL instead of
							// getRelativePath.
							String path = Utilities.getRelativeURL(url, location);
							
							if(trace)
							{
								System.out.println(this + "." + pName + ": URL=" + pd.getValue() +
									" -> " + path);
							}
	
							// Update property
							changeProperty(pName, URL.class, path);
							
							// Add relative resource path to 'set'
							set.add(path);
						}
						catch(MalformedURLException e)
						{
							// On MalformedURLException only a dialog is shown; the property keeps
							// its value and nothing is added to 'set' for this entry.
							new UnexpectedExceptionDialog(e);
						}
						
						layoutChanged = true;
						ProjectData.resourceUpdateCount++;
					}
					else
					{
						if(trace)
						{
							System.out.println(this + "." + pName + ": URL=" + pd.getValue());
						}
						
						// Keep the old path
						set.add(pd.getValue());
					}
				}
			}
			else if(pName.equals("border"))
			{
				pd = (PropertyData)changedProperties.get(pName);
			
				// The property value names a border definition in the layout's border data. Only a
				// matte icon border that actually carries an icon has a resource to collect.
				BorderDefinition bd = layout.getBorderData().getBorderDefinition(pd.getValue());
				
				if(bd != null && bd.isMatteIconBorder() && bd.getIcon() != null)
				{
					String iconURL = Utilities.getRelativeIconURL(bd.getIcon(), location);
					
					if(isRelativeResource(iconURL))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(iconURL);
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + iconURL);
						}
					}
					else
					{
						String newLocation = resourceExists(
							iconURL,
							location);
						
						if(newLocation != null)
						{
							// Change BorderDefinition
							Icon icon = Utilities.getIconFromString(newLocation);
							// The icon is replaced on the BorderDefinition held by the layout, not
							// on this component.
							bd.setIcon(icon);
							
							set.add(Utilities.getRelativeIconURL(icon, location));
	
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + ": " + "Border.iconURL: " + iconURL);
							}
							
							// Keep the old path
							set.add(iconURL);
						}
					}
				}
			}
			else if(pName.equals("action"))
			{
				pd = (PropertyData)changedProperties.get(pName);
				
				// The property value names an action in the layout's action data; only its
				// SMALL_ICON is checked.
				Action action = layout.getActionData().getAction(pd.getValue());
				
				if(action != null)
				{
					Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
					
					if(icon != null)
					{
						String iconURL = Utilities.getRelativeIconURL(icon, location);
						
						if(isRelativeResource(iconURL))
						{
							// If the resource path is relative, simply add it to 'set'
							set.add(iconURL);
							
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + iconURL);
							}
						}
						else
						{
							String newLocation = resourceExists(
								iconURL,
								location);
							
							if(newLocation != null)
							{
								// Change Action
								icon = Utilities.getIconFromString(newLocation);
								// The new icon is written back into the Action found above.
								action.putValue(Action.SMALL_ICON, icon);
								
								set.add(Utilities.getRelativeIconURL(icon, location));
		
								if(trace)
								{
									System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
								}
								
								layoutChanged = true;
								ProjectData.resourceUpdateCount++;
							}
							else
							{
								if(trace)
								{
									System.out.println(this + ": " + "Action.iconURL: " + iconURL);
								}
								
								// Keep the old path
								set.add(iconURL);
							}
						}
					}
				}
			}
		}
		
		// Tab icons are scanned only when the tabbed pane is itself a layout container.
		if(isTabbedPane() && isLayoutContainer())
		{
			JTabbedPane tb = (JTabbedPane)theComponent;
			
			for(int i = 0; i < tb.getTabCount(); ++i)
			{
				Icon icon = tb.getIconAt(i);
				
				if(icon != null)
				{
					String iconURL = Utilities.getRelativeIconURL(icon, location);
					
					if(isRelativeResource(iconURL))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(iconURL);
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + iconURL);
						}
					}
					else
					{
						String newLocation = resourceExists(
							iconURL,
							location);
						
						if(newLocation != null)
						{
							// Change Tab
							icon = Utilities.getIconFromString(newLocation);
							tb.setIconAt(i, icon);
							
							set.add(Utilities.getRelativeIconURL(icon, location));
	
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + ": " + "TabbedPane.iconURL: " + iconURL);
							}
							
							// Keep the old path
							set.add(iconURL);
						}
					}
				}
				
				// Each tab's disabled icon is checked separately from its normal icon, so one tab
				// can contribute two entries.
				icon = tb.getDisabledIconAt(i);
				
				if(icon != null)
				{
					String iconURL = Utilities.getRelativeIconURL(icon, location);
					
					if(isRelativeResource(iconURL))
					{
						// If the resource path is relative, simply add it to 'set'
						set.add(iconURL);
						
						if(trace)
						{
							System.out.println(layout + "." + this + ".added : " + iconURL);
						}
					}
					else
					{
						String newLocation = resourceExists(
							iconURL,
							location);
						
						if(newLocation != null)
						{
							// Change Tab
							icon = Utilities.getIconFromString(newLocation);
							tb.setDisabledIconAt(i, icon);
							
							set.add(Utilities.getRelativeIconURL(icon, location));
	
							if(trace)
							{
								System.out.println(layout + "." + this + ".added : " + Utilities.getRelativeIconURL(icon, location));
							}
							
							layoutChanged = true;
							ProjectData.resourceUpdateCount++;
						}
						else
						{
							if(trace)
							{
								System.out.println(this + ": " + "TabbedPane.disabledIconURL: " + iconURL);
							}
							
							// Keep the old path
							set.add(iconURL);
						}
					}
				}
			}
		}
		else if(isComboBox() || isList())
		{
			RadiListCellRenderer renderer = null;
			
			// Get renderer
			if(isComboBox())
			{
				// Only a RadiListCellRenderer carries per-item settings; with any other renderer
				// no list or combo box icons are collected.
				ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
				
				if(r != null && r instanceof RadiListCellRenderer)
				{
					renderer = (RadiListCellRenderer)r;
				}
			}
			else
			{
				ListCellRenderer r = ((JList)theComponent).getCellRenderer();
				
				if(r != null && r instanceof RadiListCellRenderer)
				{
					renderer = (RadiListCellRenderer)r;
				}
			}
			
			if(renderer != null)
			{
				// The property iterator is exhausted by now, so ii is reused for the renderer
				// settings.
				ii = renderer.getSettingsIterator();
				
				RadiListCellRenderer.RendererSetting setting;
				Icon icon;
				
				while(ii.hasNext())
				{
					setting = (RadiListCellRenderer.RendererSetting)ii.next();
					
					icon = setting.getNonSelectedIcon();
					
					if(icon != null)
					{
						String iconURL = Utilities.getRelativeIconURL(icon, location);
						
						if(isRelativeResource(iconURL))
						{
							// If the resource path is relative, simply add it to 'set'
							set.add(iconURL);
						}
						else
						{
							String newLocation = resourceExists(
								iconURL,
								location);
							
							if(newLocation != null)
							{
								icon = Utilities.getIconFromString(newLocation);
								setting.setNonSelectedIcon(icon);
								
								set.add(Utilities.getRelativeIconURL(icon, location));
								
								layoutChanged = true;
								ProjectData.resourceUpdateCount++;
							}
							else
							{
								if(trace)
								{
									System.out.println(this + ": " + "Setting.IconURL: " + iconURL);
								}
								
								// Keep the old path
								set.add(iconURL);
							}
						}
					}
				}
			}
		}
		else if(isTree())
		{
			if(((JTree)theComponent).getCellRenderer() instanceof RadiTreeCellRenderer)
			{
				RadiTreeCellRenderer tcr = (RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
			
				ii = tcr.getSettingsIterator();

				// The settings iterator may be null, in which case no tree icons are checked.
				if(ii != null)
				{
					RadiTreeCellRenderer.RendererSetting setting;
					Icon icon;
					Object maybeIcon;
					
					while(ii.hasNext())
					{
						setting = (RadiTreeCellRenderer.RendererSetting)ii.next();
						
						// ----- maybeLeafIcon
						maybeIcon = setting.getMaybeLeafIcon();
						
						// Setting values are typed Object; only Icon instances hold a resource.
						if(maybeIcon != null && maybeIcon instanceof Icon)
						{
							icon = (Icon)maybeIcon;
							
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change setting
									icon = Utilities.getIconFromString(newLocation);
									setting.setMaybeLeafIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(trace)
									{
										System.out.println(this + ": " + "Setting.maybeLeafIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
						
						// ----- maybeOpenIcon
						maybeIcon = setting.getMaybeOpenIcon();
						
						if(maybeIcon != null && maybeIcon instanceof Icon)
						{
							icon = (Icon)maybeIcon;
							
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change setting
									icon = Utilities.getIconFromString(newLocation);
									setting.setMaybeOpenIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(trace)
									{
										System.out.println(this + ": " + "Setting.maybeOpenIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
						
						// ----- maybeClosedIcon
						maybeIcon = setting.getMaybeClosedIcon();
						
						if(maybeIcon != null && maybeIcon instanceof Icon)
						{
							icon = (Icon)maybeIcon;
							
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change setting
									icon = Utilities.getIconFromString(newLocation);
									setting.setMaybeClosedIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(trace)
									{
										System.out.println(this + ": " + "Setting.maybeClosedIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
					}
				}
			}
		}
		else if(isTable())
		{
			JTable table = (JTable)theComponent;
			
			// Table icons are read only from tables backed by a RadiTableModel; tables with any
			// other model are skipped as a whole.
			if(table.getModel() instanceof RadiTableModel)
			{
				TableCellRenderer r;
				
				// ----- Render elements
				for(int i = 0; i < table.getColumnCount(); ++i)
				{
					// Pick renderer
					r = table.getColumnModel().getColumn(i).getCellRenderer();
					
					// For each column the cell renderer is checked here and the header renderer
					// below; only the Boolean and Object renderers of RadiTableCellRenderers carry
					// icons.
					if(r instanceof RadiTableCellRenderers.BooleanRenderer)
					{
						RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
						
						// ----- trueIcon
						Icon icon = br.getTrueIcon();
						
						if(icon != null)
						{
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it
								// to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change property
									icon = Utilities.getIconFromString(newLocation);
									br.setTrueIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(traceTables)
									{
										System.out.println(this + ": " + "BooleanRenderer.trueIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
						
						// ----- falseIcon
						icon = br.getFalseIcon();
						
						if(icon != null)
						{
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it
								// to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change property
									icon = Utilities.getIconFromString(newLocation);
									br.setFalseIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(traceTables)
									{
										System.out.println(this + ": " + "BooleanRenderer.falseIconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
					}
					else if(r instanceof RadiTableCellRenderers.ObjectRenderer)
					{
						RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
						
						Icon icon = or.getIcon();
						
						if(icon != null)
						{
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it
								// to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change property
									icon = Utilities.getIconFromString(newLocation);
									or.setIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(traceTables)
									{
										System.out.println(this + ": " + "ObjectRenderer.iconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
					}
					
					// HeaderRenderers
					r = table.getColumnModel().getColumn(i).getHeaderRenderer();
					
					// Header renderers can only hold an ObjectRenderer icon; a BooleanRenderer
					// here is ignored.
					if(r instanceof RadiTableCellRenderers.ObjectRenderer)
					{
						RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
						
						Icon icon = or.getIcon();
						
						if(icon != null)
						{
							String iconURL = Utilities.getRelativeIconURL(icon, location);
							
							if(isRelativeResource(iconURL))
							{
								// If the resource path is relative, simply add it
								// to 'set'
								set.add(iconURL);
							}
							else
							{
								String newLocation = resourceExists(
									iconURL,
									location);
								
								if(newLocation != null)
								{
									// Change property
									icon = Utilities.getIconFromString(newLocation);
									or.setIcon(icon);
									
									set.add(Utilities.getRelativeIconURL(icon, location));
									
									layoutChanged = true;
									ProjectData.resourceUpdateCount++;
								}
								else
								{
									if(traceTables)
									{
										System.out.println(this + ": " + "ObjectRenderer.iconURL: " + iconURL);
									}
									
									// Keep the old path
									set.add(iconURL);
								}
							}
						}
					}
				}
				
				// ----- Render extra settings
				if(((RadiTableModel)table.getModel()).hasCellRenderers())
				{
					// Renderers held by the model in addition to the column renderers are scanned
					// the same way; the iterator may be null.
					ii = ((RadiTableModel)table.getModel()).getRenderersIterator();
					
					if(ii != null)
					{
						while(ii.hasNext())
						{
							r = (TableCellRenderer)ii.next();
							
							if(r instanceof RadiTableCellRenderers.BooleanRenderer)
							{
								RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
								
								// ----- trueIcon
								Icon icon = br.getTrueIcon();
								
								if(icon != null)
								{
									String iconURL = Utilities.getRelativeIconURL(icon, location);
									
									if(isRelativeResource(iconURL))
									{
										set.add(iconURL);
									}
									else
									{
										String newLocation = resourceExists(
											iconURL,
											location);
										
										if(newLocation != null)
										{
											icon = Utilities.getIconFromString(newLocation);
											br.setTrueIcon(icon);
											
											set.add(Utilities.getRelativeIconURL(icon, location));
											
											layoutChanged = true;
											ProjectData.resourceUpdateCount++;
										}
										else
										{
											if(traceTables)
											{
												System.out.println(this + ": " + "BooleanRenderer.trueIconURL: " + iconURL);
											}
											
											// Keep the old path
											set.add(iconURL);
										}
									}
								}
								
								// ----- falseIcon
								icon = br.getFalseIcon();
								
								if(icon != null)
								{
									String iconURL = Utilities.getRelativeIconURL(icon, location);
									
									if(isRelativeResource(iconURL))
									{
										set.add(iconURL);
									}
									else
									{
										String newLocation = resourceExists(
											iconURL,
											location);
										
										if(newLocation != null)
										{
											icon = Utilities.getIconFromString(newLocation);
											br.setFalseIcon(icon);
											
											set.add(Utilities.getRelativeIconURL(icon, location));
											
											layoutChanged = true;
											ProjectData.resourceUpdateCount++;
										}
										else
										{
											if(traceTables)
											{
												System.out.println(this + ": " + "BooleanRenderer.falseIconURL: " + iconURL);
											}
											
											// Keep the old path
											set.add(iconURL);
										}
									}
								}
							}
							else if(r instanceof RadiTableCellRenderers.ObjectRenderer)
							{
								RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
								
								Icon icon = or.getIcon();
								
								if(icon != null)
								{
									String iconURL = Utilities.getRelativeIconURL(icon, location);
									
									if(isRelativeResource(iconURL))
									{
										set.add(iconURL);
									}
									else
									{
										String newLocation = resourceExists(
											iconURL,
											location);
										
										if(newLocation != null)
										{
											icon = Utilities.getIconFromString(newLocation);
											or.setIcon(icon);
											
											set.add(Utilities.getRelativeIconURL(icon, location));
											
											layoutChanged = true;
											ProjectData.resourceUpdateCount++;
										}
										else
										{
											if(traceTables)
											{
												System.out.println(this + ": " + "ObjectRenderer.iconURL: " + iconURL);
											}
											
											// Keep the old path
											set.add(iconURL);
										}
									}
								}
							}
						}
					}
				}	// Render extra settings
				
				// ----- Render data
	        	for(int i = 0; i < table.getRowCount(); ++i)
	        	{
	        		for(int j = 0; j < table.getColumnCount(); ++j)
	        		{
	        			// Every cell value is inspected, and only Icon values count as resources.
	        			Object value = table.getValueAt(i, j);
	        			
	        			if(value != null && value instanceof Icon)
	        			{
	        				Icon icon = (Icon)value;
	        				
	        				String iconURL = Utilities.getRelativeIconURL(icon, location);
	        				
	        				if(isRelativeResource(iconURL))
	        				{
	        					set.add(iconURL);
	        				}
	        				else
	        				{
	        					String newLocation = resourceExists(
	        						iconURL,
	        						location);
	        					
	        					if(newLocation != null)
	        					{
	        						// Make the resource relative
	    							icon = Utilities.getIconFromString(newLocation);
	    							
	    							// The replacement icon is written back at the same row and
	    							// column it was read from.
	    							table.setValueAt(icon, i, j);
	    							
	    							set.add(Utilities.getRelativeIconURL(icon, location));
	    							
	    							layoutChanged = true;
	    							ProjectData.resourceUpdateCount++;
	        					}
	        					else
	        					{
	        						if(traceTables)
	            					{
	            						System.out.println(this + ": " + "Data.iconURL: " + iconURL);
	            					}
	            					
	        						// Keep the old path
	            					set.add(iconURL);
	        					}
	        				}
	        			}
	        		}
	        	}
			}
		}	// Table
		
		if(layoutChanged)
		{
			// A layout goes into ProjectData.changedLayouts only when its document is not already
			// flagged as changed. resourceUpdateCount, by contrast, has been raised once for every
			// rewritten resource above.
			if(!layout.isDocumentChanged())
			{
				// Add layout to the set of changed layouts
				ProjectData.changedLayouts.add(layout);
			}
		}
	}	// End checkResources
	
	/**
	 * Returns true if the given resource path is relative, false if it
	 * is absolute.
	 * 
	 * @param resource
	 */
	public static boolean isRelativeResource(String resource) {
		// Any path that Utilities does not treat as absolute counts as relative, including URL
		// strings.
		return !Utilities.isAbsoluteFilePath(resource);
	}

	/**
	 * Updates references to the given resource (if necessary) and
	 * adds affected LayoutData to <code>ProjectData.changedLayouts</code>.
	 * 
	 * @param oldName
	 * @param layout
	 */
	public void updateResourceReferences(String oldName, LayoutData layout) {
		boolean trace= false;
		boolean layoutChanged= false;
		String location= layout.getProjectLocation();
		
		File f= null;
		if(oldName.startsWith("file:/")) {
			// Source: URL
			f= new File(oldName.substring(5));
		}
		else {
			// Source: File
			f= new File(oldName);
		}
		
		if(isCustomComponent()) {
			// Update custom component's jar path
			CustomComponent cc= (CustomComponent)gui.getCustomComponents().get(beanID);
			
			if(oldName.equals(cc.getPathToJar())) {				
				// The jar path is rebuilt directly under the project location, not under
				// resources. This assumes beanID is registered as a custom component; otherwise cc
				// is null.
				String path= location + File.separator + cc.getJarName();
				
				cc.setPathToJar(path);
				layoutChanged= true;
				ProjectData.resourceUpdateCount++;
				
				if(trace)
					System.out.println(
						"update PathToJar: " + oldName + " -> " + path
					);
			}
		}
		
		// Only the file name of the old resource survives, so every resource lands flat in the
		// resources folder. With oldName "/home/u/img/a.png" and location "/proj", newName is
		// "/proj/resources/a.png".
		File dest= new File(location + File.separator + "resources"
			+ File.separator + f.getName());
		String newName= dest.getAbsolutePath();
		
		// changeProperty runs while this key set is being iterated. It may only replace values of
		// existing keys, because adding or removing a key makes the TreeMap iterator throw
		// ConcurrentModificationException.
		Iterator ii= changedProperties.keySet().iterator();
		
		while(ii.hasNext()) {
            String pName = (String) ii.next();

            // Matches "icon" and every property whose name ends in "Icon", such as "pressedIcon"
            // or "rolloverSelectedIcon". The match is case sensitive.
            if (pName.equals("icon") || pName.endsWith("Icon")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                
				if(trace)
					System.out.println("... Icon: " + pd.getValue());
                
				if(pd.getValue().equals(oldName)) {
					// Stored icon and image paths are kept relative to the project location, not
					// absolute.
					String path= Utilities.getRelativePath(newName, location);
					
					if(trace)
						System.out.println(
							"1) updateIcon() : " + oldName + " -> " + path
						);
                    
                    this.changeProperty(pName, Icon.class, path);
                    layoutChanged= true;
                    ProjectData.resourceUpdateCount++;
                }
            } else if (pName.equals("bgImage")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                
				if(trace)
					System.out.println("... ImageIcon: " + pd.getValue());

				if(pd.getValue().equals(oldName)) {
					String path= Utilities.getRelativePath(newName, location);
					
					if(trace)
						System.out.println(
							"1) updateIcon() : " + oldName + " -> " + path
						);
                    
                    this.changeProperty(pName, ImageIcon.class, path);
                    layoutChanged= true;
                    ProjectData.resourceUpdateCount++;
				}
            } else if (pName.equals("styledDocument")) {
                // The icons come from the document held by this component, not from the property
                // value. The key only signals that a styled document is present.
                Document doc = myDocument;
                Vector icons= DocumentLoader.getIcons(doc);
                
                for(int i= 0; i < icons.size(); i++) {
                    Icon icon= (Icon)icons.get(i);
                    
                    if(icon != null) {
                        String iconURL= Utilities.
                            getRelativeIconURL(icon, "xxx");
                        
                        if(iconURL.equals(oldName)) {
                            Icon oldIcon= icon;
                            icon= Utilities.
                                getIconFromString(newName);
                            DocumentLoader.setIcon(doc, oldIcon, icon);
                            layoutChanged= true;
                            ProjectData.resourceUpdateCount++;
                        }
                    }
                }
            } else if (pName.equals("page")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                
				if(trace)
					System.out.println("... URL: " + pd.getValue());
				
				if(pd.getValue().equals(oldName)) {
					try {
                        URL url= new File(newName).toURL();
                        
                        if(trace)
                            System.out.println(
                                "2) updateURL() : " + oldName + " -> "
                                + Utilities.getRelativeURL(url, location)
                            );
                        
                        this.changeProperty(
                            pName,
                            URL.class, 
                            Utilities.getRelativeURL(url, location)
                        );
                    } catch (MalformedURLException e) {
                        new UnexpectedExceptionDialog(e);
                    }
                    
                    layoutChanged= true;
                    ProjectData.resourceUpdateCount++;
				}
            } else if (pName.equals("border")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                BorderDefinition bd= 
                    getLayout().getBorderData().getBorderDefinition(pd.getValue());
                
                if(trace)
                    System.out.println(
                        "... Border: " + pd.getValue() + " -> " 
                        + bd
                    );
                
                if(bd != null) {
                    if(
                        bd.isMatteIconBorder()
                        && bd.getIcon() != null) {
                        String iconURL= Utilities.
                            getRelativeIconURL(bd.getIcon(), "xxx");
                        
                        if(iconURL.equals(oldName)) {
                            if(
                                bd.isMatteIconBorder()
                                && bd.getIcon() != null) {
                                Icon icon= Utilities.
                                    getIconFromString(newName);
                                
                                if(trace)
                                    System.out.println(
                                        "3) updateMatteIcon() : "
                                        + oldName + " -> " + icon.toString()
                                    );
                                
                                bd.setIcon(icon);
                                layoutChanged= true;
                                ProjectData.resourceUpdateCount++;
                            }
                        }
                    }
                }
            } else if (pName.equals("action")) {
                PropertyData pd = (PropertyData) changedProperties.get(pName);
                Action action= getLayout().getActionData()
                    .getAction(pd.getValue());
                
                if(trace)
                    System.out.println(
                        "... Action: " + pd.getValue() + " -> " 
                        + action
                    );
                
                if(action != null) {
                    Icon icon= (Icon)action
                        .getValue(Action.SMALL_ICON);
                    
                    if(trace)
                        System.out.println(this + ".Action.icon=" + icon);
                    
                    if(icon != null) {
                        String iconURL= Utilities
                            .getRelativeIconURL(icon, "xxx");
                        
                        if(iconURL.equals(oldName)) {
                            icon= Utilities.
                                getIconFromString(newName);
                            
                            if(trace)
                                System.out.println(
                                    "4) updateActionIcon() : "
                                    + oldName + " -> " + icon.toString()
                                );
                            
                            action.putValue(
                                Action.SMALL_ICON, icon
                            );
                            layoutChanged= true;
                            ProjectData.resourceUpdateCount++;
                        }
                    }
                }
            }
		}
		
		// This is the first branch of an else-if chain, so a tabbed pane never reaches the list,
		// tree or table handling. Tab icons are only checked when the pane is also a layout
		// container.
		if(isTabbedPane() && isLayoutContainer()){
			JTabbedPane tb= (JTabbedPane)theComponent;
			
			for(int i= 0; i < tb.getTabCount(); i++) {
				Icon icon= tb.getIconAt(i);
				
				if(icon != null) {
					String iconURL= Utilities
						.getRelativeIconURL(icon, "xxx");
					
					if(iconURL.equals(oldName)) {
						icon= Utilities.
							getIconFromString(newName);
						
						if(trace)
							System.out.println("5) updateTabIcon() : "
								+ oldName + " -> " + icon.toString());
						
						tb.setIconAt(i, icon);
						
						layoutChanged= true;
						ProjectData.resourceUpdateCount++;
					}
				}
				
				icon= tb.getDisabledIconAt(i);
				
				if(icon != null) {
					String iconURL= Utilities.
						getRelativeIconURL(icon, "xxx");
					
					if(iconURL.equals(oldName)) {
						icon= Utilities.
							getIconFromString(newName);
						
						if(trace)
							System.out.println(
								"6) updateTabDisabledIcon() : "
								+ oldName + " -> " + icon.toString()
							);
						
						tb.setDisabledIconAt(i, icon);
						
						layoutChanged= true;
						ProjectData.resourceUpdateCount++;
					}
				}
			}		
		}
		else if(isComboBox() || isList()) {
			RadiListCellRenderer renderer= null;
			
			if(isComboBox()) {
				ListCellRenderer r= ((JComboBox)theComponent)
					.getRenderer();
				
				if(r != null && r instanceof RadiListCellRenderer) {
					renderer= (RadiListCellRenderer)r;
				}
			}
			else {
				ListCellRenderer r= ((JList)theComponent)
					.getCellRenderer();
				
				if(r != null && r instanceof RadiListCellRenderer) {
					renderer= (RadiListCellRenderer)r;
				}
			}
			
			if(renderer != null) {
				ii= renderer.getSettingsIterator();
				
				while(ii.hasNext()) {
					RadiListCellRenderer.RendererSetting setting=
						(RadiListCellRenderer.RendererSetting)ii.next();
					
					Icon icon= setting.getNonSelectedIcon();
					
					if(icon != null) {
						String iconURL= Utilities.getRelativeIconURL(
							icon, "xxx"
						);
						
						if(iconURL.equals(oldName)) {
							icon= Utilities.getIconFromString(newName);
							setting.setNonSelectedIcon(icon);
							layoutChanged= true;
							ProjectData.resourceUpdateCount++;
						}
					}
				}
			}
		}
		else if(isTree()) {
			if(((JTree)theComponent).getCellRenderer()
			instanceof RadiTreeCellRenderer) {
				RadiTreeCellRenderer tcr= (RadiTreeCellRenderer)
					((JTree)theComponent)
						.getCellRenderer();

				ii= tcr.getSettingsIterator();
					
				// The tree renderer's iterator may be null. The list renderer's iterator at 346 is
				// used without such a check.
				if(ii != null) {
					while(ii.hasNext()) {
						RadiTreeCellRenderer.RendererSetting setting=
							(RadiTreeCellRenderer.RendererSetting)ii.next();
							
						Object maybeIcon= setting.getMaybeLeafIcon();
						
						// instanceof also rejects null and any non-Icon value held in the slot.
						if(maybeIcon instanceof Icon) {
							Icon icon= (Icon)maybeIcon;
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
								
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								setting.setMaybeLeafIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
						
						maybeIcon= setting.getMaybeOpenIcon();
						
						if(maybeIcon instanceof Icon) {
							Icon icon= (Icon)maybeIcon;
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
								
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								setting.setMaybeOpenIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
						
						maybeIcon= setting.getMaybeClosedIcon();
						
						if(maybeIcon instanceof Icon) {
							Icon icon= (Icon)maybeIcon;
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
								
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								setting.setMaybeClosedIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
					}
				}
			}
		}
		else if(isTable()) {
			JTable table= (JTable)theComponent;
			
			if(table.getModel() instanceof RadiTableModel) {
				// Handle column renderers
				for(int i= 0; i < table.getColumnCount(); i++) {
					TableCellRenderer r= table.getColumnModel()
						.getColumn(i).getCellRenderer();
					
					if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
						RadiTableCellRenderers.BooleanRenderer br= (RadiTableCellRenderers.BooleanRenderer)r;
						
						// true icon
						Icon icon= br.getTrueIcon();
						
						if(icon != null) {
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
							
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								br.setTrueIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
						
						// false icon
						icon= br.getFalseIcon();
						
						if(icon != null) {
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
							
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								br.setFalseIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
					} else if (r instanceof RadiTableCellRenderers.ObjectRenderer) {
						RadiTableCellRenderers.ObjectRenderer or= (RadiTableCellRenderers.ObjectRenderer)r;
						
						Icon icon= or.getIcon();
						
						if(icon != null) {
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
							
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								or.setIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
					}
					
					// Handle header renderers
					r= table.getColumnModel()
						.getColumn(i).getHeaderRenderer();
					
					if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
						RadiTableCellRenderers.ObjectRenderer or= (RadiTableCellRenderers.ObjectRenderer)r;
						
						Icon icon= or.getIcon();
						
						if(icon != null) {
							String iconURL= Utilities.getRelativeIconURL(
								icon, "xxx"
							);
							
							if(iconURL.equals(oldName)) {
								icon= Utilities.getIconFromString(newName);
								or.setIcon(icon);
								layoutChanged= true;
								ProjectData.resourceUpdateCount++;
							}
						}
					}
				}
				
				if(((RadiTableModel)table.getModel()).hasCellRenderers()) {
					ii= ((RadiTableModel)table.getModel())
						.getRenderersIterator();
					
					if(ii != null) {
						while(ii.hasNext()) {
							TableCellRenderer r= (TableCellRenderer)ii.next();

							if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
								RadiTableCellRenderers.BooleanRenderer br= (RadiTableCellRenderers.BooleanRenderer)r;
								
								// true icon
								Icon icon= br.getTrueIcon();
								
								if(icon != null) {
									String iconURL= Utilities.getRelativeIconURL(
										icon, "xxx"
									);
									
									if(iconURL.equals(oldName)) {
										icon= Utilities.getIconFromString(newName);
										br.setTrueIcon(icon);
										layoutChanged= true;
										ProjectData.resourceUpdateCount++;
									}
								}
								
								// false icon
								icon= br.getFalseIcon();
								
								if(icon != null) {
									String iconURL= Utilities.getRelativeIconURL(
										icon, "xxx"
									);
									
									if(iconURL.equals(oldName)) {
										icon= Utilities.getIconFromString(newName);
										br.setFalseIcon(icon);
										layoutChanged= true;
										ProjectData.resourceUpdateCount++;
									}
								}
							} else if (r instanceof RadiTableCellRenderers.ObjectRenderer) {
								RadiTableCellRenderers.ObjectRenderer or= (RadiTableCellRenderers.ObjectRenderer)r;
								
								Icon icon= or.getIcon();
								
								if(icon != null) {
									String iconURL= Utilities.getRelativeIconURL(
										icon, "xxx"
									);
									
									if(iconURL.equals(oldName)) {
										icon= Utilities.getIconFromString(newName);
										or.setIcon(icon);
										layoutChanged= true;
										ProjectData.resourceUpdateCount++;
									}
								}
							}
						}
					}
				}
			}
			
			// Handle table contents
			for(int i= 0; i < table.getRowCount(); i++) {
				for(int j= 0; j < table.getColumnCount(); j++) {
					Object value= table.getValueAt(i, j);
					
					if(value != null && value instanceof Icon) {
						Icon icon= (Icon)value;
						String iconURL= Utilities.
							getRelativeIconURL(icon, "xxx");
							
						if(iconURL.equals(oldName)) {
							icon= Utilities.
								getIconFromString(newName);
							
							table.setValueAt(icon, i, j);
							
							layoutChanged= true;
							ProjectData.resourceUpdateCount++;
						}
					}
				}
			}
		}
		
		// A layout whose document is already marked changed is not added again.
		if(layoutChanged && !layout.isDocumentChanged())
			ProjectData.changedLayouts.add(layout);
	}
	
    /**
	 * Returns the absolute path of the given resource's copy in the
	 * resources directory below location, or null if either the
	 * resource itself or its copy does not exist.
	 * 
	 * @param resource
	 * @param location
	 */
	public static String resourceExists(String resource, String location) {
		File f= null;
		
		if(resource.startsWith("file:/")) {
			// Source: URL
			f= new File(resource.substring(5));
		}
		else {
			// Source: File
			f= new File(resource);
		}
		
		if(!f.exists()) {
			return null;
		}
		
		// The copy is looked up by file name only, in the same flat folder that
		// updateResourceReferences uses.
		File dest= new File(location + File.separator + "resources"
			+ File.separator + f.getName());
		
		if(dest.exists()) {
			return dest.getAbsolutePath();
		}
		
		return null;
	}

	public LayoutData getLayout() {
		return layout;
	}
	
	public boolean hasButtonGroup() {
		if(buttonGroup != null) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasAction() {
		// True only when the "action" key maps to a non-null value.
		if(changedProperties.get("action") != null) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasListener() {
		// Safe before any listener is registered, since theListeners may still be null.
		if(theListeners != null && !theListeners.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Requires theComponent to be an AbstractButton whenever buttonGroup is set.
	 */
	public void removeFromButtonGroup() {
		if(buttonGroup == null) {
			return;
		}
		
		buttonGroup.remove((AbstractButton)theComponent);
		
		// A group left with one button has no purpose, so the remaining members are removed as
		// well. Each of those calls finds the count at 0, removes the group from the current
		// layout and bumps deletedButtonGroupCount.
		if(buttonGroup.getButtonCount() == 1) {
			Vector v= gui.getTopContainer()
				.getButtonsForGroup(buttonGroup);
			
			Iterator ii= v.iterator();
			
			while(ii.hasNext()) {
				ComponentData lc= (ComponentData)ii.next();
				
				// Skips this component, whose removal is already under way.
				if(!equals(lc)) {
					lc.removeFromButtonGroup();
				}
			}
		}
		else if(buttonGroup.getButtonCount() == 0) {
			gui.currentLayout.getButtonGroups()
				.remove(buttonGroup);
			deletedButtonGroupCount++;
		}
		
		// Cleared last, so a second call returns at once.
		buttonGroup= null;
	}
	
	/**
	 * With removeChildren set, the layout container and the popup container also leave their
	 * groups.
	 */
	public void removeFromButtonGroup(boolean removeChildren) {
		removeFromButtonGroup();
		
		if(removeChildren) {
			if(isLayoutContainer())
				getLayoutContainer().removeFromButtonGroup();
			if(hasPopup())
				getPopupContainer().removeFromButtonGroup();
		}
	}
	
	public static void removeButtonGroups() {
		buttonGroups= null;
	}
	
	/**
	 * Adds this component to a button group, if it is a button and an existing
	 * button group, or a group passed as parameter, has this component's group
	 * name.
	 * 
	 * @param groups
	 * @param createNewButtonGroup
	 */
	public void registerButtonGroup(
		Vector groups,
		boolean createNewButtonGroup
	) {
		if(buttonGroup == null) {
			return;
		}
		
		String name= buttonGroup.getName();
		
		// New groups are collected in the shared static list. Otherwise the caller's groups vector
		// is used, and it must then be non-null.
		if(createNewButtonGroup) {
			if(buttonGroups == null)
				buttonGroups= new Vector();
			
			ButtonGroupData bg= null;
			
			// contains() finds an equal group, and the loop then switches to the listed instance
			// with the same name. The button is added to that instance instead of its own copy.
			if(buttonGroups.contains(buttonGroup)) {
				Iterator ii= buttonGroups.iterator();
				while(ii.hasNext()) {
					bg= (ButtonGroupData)ii.next();
					
					if(bg.getName().equals(name)) {
						break;
					}
				}
			}
			else {
				// Before a group is first registered, its old members are dropped, so it ends up
				// holding only buttons registered again.
				buttonGroup.removeAll();
				bg= buttonGroup;
				buttonGroups.add(bg);
			}
			
			bg.add((AbstractButton)theComponent);
		}
		else {
			if(groups.contains(buttonGroup)) {
				Iterator ii= groups.iterator();
				
				while(ii.hasNext()) {
					// This reassigns the field, so the component now refers to the group held in
					// groups.
					buttonGroup= (ButtonGroupData)ii.next();
					
					if(buttonGroup.getName().equals(name)) {
						break;
					}
				}
			}
			else {
				buttonGroup.removeAll();
				groups.add(buttonGroup);
			}
			
			buttonGroup.add((AbstractButton)theComponent);
		}
	}
	
	public ListenerData getRegisteredListener(String listenerName) {
		if(theListeners == null)
			return null;
		
		return (ListenerData)theListeners.get(listenerName);
	}
	
	public RBean getRBean() {
		// Components without a bean ID have no RBean.
		if(beanID == null)
			return null;
		
		return (RBean)gui.getRBeans().get(beanID);
	}

	/**
	 * Returns true, if the given string may be a valid name for an
	 * icon or image resource, false otherwise.
	 * 
	 * @param rn
	 * 
	 */
	private boolean checkResourceName(String rn) {
		if(rn == null)
			return false;
		
		if("null".equals(rn))
			return false;
		
		if("IconUIResource".equals(rn))
			return false;
		
		if(Utilities.isSystemIcon(rn))
			return false;
		
		if(rn.startsWith("javax.swing.plaf.IconUIResource@"))
			return false;
		
		return true;
	}
	
	/**
	 * Returns the absolute path of the URL given by the icon's string form,
	 * or null if the icon is a system icon, points to a jar or its string
	 * form is no valid URL.
	 * 
	 * @param icon
	 * 
	 */
	private String getIconPath(Icon icon) {
		// Works only for icons whose toString() yields a URL, such as an ImageIcon created from a
		// URL with no explicit description.
		if(Utilities.isSystemIcon(icon))
			return null;
		
		URL url= null;
		
		try {
			url= new URL(icon.toString());
		
			// Entries inside a jar have no file path of their own, so no path is returned.
			if(url != null && url.toExternalForm().startsWith("jar:"))
				return null;
			
			// For "file:/a/b.png" this gives "/a/b.png" made absolute. getFile keeps percent
			// escapes, so "%20" stays in the path.
			return new File(url.getFile()).getAbsolutePath();			
		}
		catch(java.net.MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Returns the absolute file path of the given URL's file part.
	 * 
	 * @param url
	 * 
	 */
	private String getUrlPath(URL url) {
		return new File(url.getFile()).getAbsolutePath();
	}

    /**
     * Appends to v every file this component needs: the custom component's jar, icon paths
     * accepted by checkResourceName, and editor pages. Each add is guarded by contains, so one v
     * shared across many components holds no duplicates. The contains test is linear, so cost
     * grows with the size of v.
     */
    public void getRequiredResources(
            Vector v,
            LayoutData layout,
            ProjectData project) {
    	
        // Custom component resource
        String location = project.getLocation();
        
        // A custom component contributes its jar. The path relative to the project location is
        // preferred, and the no-argument path is used when that is null. A beanID with no entry
        // adds nothing.
        if(isCustomComponent()) {
            CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(beanID);
            
            if(cc != null) {
	            String ptj = cc.getPathToJar(location);
	            	
	            if(ptj != null) {
	            	if(!v.contains(ptj)) v.add(ptj);
	            }
	            else {
	            	if(!v.contains(cc.getPathToJar())) v.add(cc.getPathToJar());
	            }
            }
        }
        
        // Image resources
        Iterator ii = changedProperties.keySet().iterator();
        
        // Only properties recorded as keys in changedProperties are examined, so an icon set
        // directly on the component but never recorded there is not collected. Each branch calls
        // updateProperty before reading from theComponent; keep that order when adding a branch.
        while(ii.hasNext()) {
            String pName = (String)ii.next();

            if(pName.equals("icon")) {
            	updateProperty(pName);
                Icon icon = null;
                
                // icon and disabledIcon are read from a JLabel. Any other component is cast to
                // AbstractButton, so this property on a component of another type throws
                // ClassCastException.
                if(isLabel())
                    icon = ((JLabel)theComponent).getIcon();
                else    // Button or menuitem
                    icon = ((AbstractButton)theComponent).getIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("disabledIcon")) {
            	updateProperty(pName);
                Icon icon = null;
                
                if(isLabel())
                    icon = ((JLabel)theComponent).getDisabledIcon();
                else    // Button or menuitem
                    icon = ((AbstractButton)theComponent).getDisabledIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("rolloverIcon")) {
            	updateProperty(pName);
                // The rollover, selected and pressed icon branches assume theComponent is an
                // AbstractButton.
                Icon icon = ((AbstractButton)theComponent).getRolloverIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("rolloverSelectedIcon")) {
            	updateProperty(pName);
                Icon icon = ((AbstractButton)theComponent).getRolloverSelectedIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("selectedIcon")) {
            	updateProperty(pName);
                Icon icon = ((AbstractButton)theComponent).getSelectedIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("disabledSelectedIcon")) {
            	updateProperty(pName);
                Icon icon = ((AbstractButton)theComponent).getDisabledSelectedIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("pressedIcon")) {
            	updateProperty(pName);
                Icon icon = ((AbstractButton)theComponent).getPressedIcon();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("bgImage")) {
            	updateProperty(pName);
                // bgImage assumes theComponent is a RadiPanel.
                Icon icon = ((RadiPanel)theComponent).getBgImage();
                
                if(icon != null) {
            		String iconURL = getIconPath(icon);
            		if(checkResourceName(iconURL)) {
                		if(!v.contains(iconURL)) v.add(iconURL);
                	}
                }
            }
            else if(pName.equals("styledDocument")) {
            	updateProperty(pName);
            	
            	// Icons come from myDocument, set through setStyledDocument, not from
            	// theComponent. Null entries in the returned Vector are skipped.
            	Document doc = myDocument;
                Vector icons = DocumentLoader.getIcons(doc);
                
                for(int i = 0; i < icons.size(); i++) {
                    Icon icon = (Icon)icons.get(i);
                    
                    if(icon != null) {
                		String iconURL = getIconPath(icon);
                		if(checkResourceName(iconURL)) {
	                		if(!v.contains(iconURL)) v.add(iconURL);
	                	}
                    }
                }
            }
            else if(pName.equals("page")) {
            	updateProperty(pName);
                URL url = ((JEditorPane)theComponent).getPage();
                
                // Pages loaded from a jar: URL are never collected.
                if(url != null && !url.toExternalForm().startsWith("jar:")) {
                    // The path is changed to '/' only for the two tests below; the stored entry
                    // keeps the platform separator. On Windows, C:\p\Radi\html\default.html is
                    // tested as C:/p/Radi/html/default.html and skipped, but any other page is
                    // added in its C:\p\... form.
                    String loc = new File(url.getPath()).getAbsolutePath();
                    String test = loc.replace(File.separatorChar, '/');
                    
                    if(test.endsWith("Radi/html/default.html"))
                        continue;
                    if(test.endsWith("Radi/html/missing.html"))
                        continue;
                    if(!v.contains(loc))
                        v.add(loc);
                }
            }
            else if(pName.equals("border")) {
            	updateProperty(pName);
            	// The border value names a border definition looked up in layout. Only a matte
            	// border with an icon adds a path.
            	PropertyData pd = (PropertyData)changedProperties.get(pName);
            	
                if(pd != null) {
    	            // Matte border icon
    	            BorderDefinition bd = layout.getBorderData().getBorderDefinition(pd.getValue());
    	            
    	            if(bd != null) {
    	                if(bd.isMatteIconBorder() && bd.getIcon() != null) {
    	                	String iconURL = getIconPath(bd.getIcon());
    	                    
    	                    if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
    	                }
    	            }
                }
            }
            else if(pName.equals("action")) {
                updateProperty(pName);
            	PropertyData pd = (PropertyData)changedProperties.get(pName);
                // The action is resolved through layout, not gui as in getAction(). Its icon is
                // the Action.SMALL_ICON value.
                Action action = layout.getActionData().getAction(pd.getValue());
                
                if(action != null) {
                    Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
                    
                    if(icon != null) {
                		String iconURL = getIconPath(icon);
                		if(checkResourceName(iconURL)) {
                    		if(!v.contains(iconURL)) v.add(iconURL);
                    	}
                    }
                }
            }
        }

        // These branches are exclusive. A tabbed pane that is not a layout container skips this
        // branch and falls through to the combo box, list, tree and table tests.
        if(isTabbedPane() && isLayoutContainer()) {
            JTabbedPane tb = (JTabbedPane)theComponent;
            Icon icon;
            
            for(int i = 0; i < tb.getTabCount(); i++) {
                icon = tb.getIconAt(i);
                
                if(icon != null) {
                	String iconURL = getIconPath(icon);
                	if(checkResourceName(iconURL)) {
	            		if(!v.contains(iconURL)) v.add(iconURL);
	            	}
                }
                
                icon = tb.getDisabledIconAt(i);
                
                if(icon != null) {
                	String iconURL = getIconPath(icon);
                	if(checkResourceName(iconURL)) {
	            		if(!v.contains(iconURL)) v.add(iconURL);
	            	}
                }
            }
        }
        else if(isComboBox() || isList()) {
            // Custom cell renderer
            RadiListCellRenderer renderer = null;
            
            if(isComboBox()) {
                ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
                
                if(r != null && r instanceof RadiListCellRenderer)
                    renderer = (RadiListCellRenderer)r;
            }
            else {
                ListCellRenderer r = ((JList)theComponent).getCellRenderer();
                
                if(r != null && r instanceof RadiListCellRenderer)
                    renderer = (RadiListCellRenderer)r;
            }
                
            if(renderer != null) {
                ii = renderer.getSettingsIterator();
                
                while(ii.hasNext()) {
                    RadiListCellRenderer.RendererSetting setting = (RadiListCellRenderer.RendererSetting)ii.next();
                    // Only the non-selected icon of each setting is collected.
                    Icon icon = setting.getNonSelectedIcon();
                    
                    if(icon != null) {
                		String iconURL = getIconPath(icon);
                		if(checkResourceName(iconURL)) {
                    		if(!v.contains(iconURL)) v.add(iconURL);
                    	}
                    }
                }
            }
        }
        else if(isTree()) {
            if(((JTree)theComponent).getCellRenderer() instanceof RadiTreeCellRenderer) {
                Icon icon;
                RadiTreeCellRenderer tcr = (RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
                ii = tcr.getSettingsIterator();
                
                if(ii != null) {
                    while(ii.hasNext()) {
                        RadiTreeCellRenderer.RendererSetting setting = (RadiTreeCellRenderer.RendererSetting)ii.next();

                        // The tree settings return Object; a value that is not an Icon is ignored
                        // rather than cast.
                        Object maybeIcon = setting.getMaybeLeafIcon();
                        
                        if(maybeIcon instanceof Icon) {
                            icon = (Icon)maybeIcon;
                    		String iconURL = getIconPath(icon);
                    		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }

                        maybeIcon = setting.getMaybeOpenIcon();
                        
                        if(maybeIcon instanceof Icon) {
                            icon = (Icon)maybeIcon;
                        	String iconURL = getIconPath(icon);
                        	if(checkResourceName(iconURL)) {
                        		if(!v.contains(iconURL)) v.add(iconURL);
                        	}
                        }

                        maybeIcon = setting.getMaybeClosedIcon();
                        
                        if(maybeIcon instanceof Icon) {
                            icon = (Icon)maybeIcon;
                        	String iconURL = getIconPath(icon);
                        	if(checkResourceName(iconURL)) {
                        		if(!v.contains(iconURL)) v.add(iconURL);
                        	}
                        }
                    }
                }
            }
        }
        else if(isTable()) {
            JTable table = (JTable)theComponent;
            
            // Column, header and model renderer icons are collected only when the model is a
            // RadiTableModel.
            if(table.getModel() instanceof RadiTableModel) {
                for(int i = 0; i < table.getColumnCount(); i++) {
                    Icon icon;
                    TableCellRenderer r = table.getColumnModel().getColumn(i).getCellRenderer();
                    
                    // A BooleanRenderer carries two icons, for true and false; an ObjectRenderer
                    // carries one.
                    if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
                        RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
                        icon = br.getTrueIcon();
                        
                        if(icon != null) {
	                		String iconURL = getIconPath(icon);
	                		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                        
                        icon = br.getFalseIcon();
                        
                        if(icon != null) {
	                		String iconURL = getIconPath(icon);
	                		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                    }
                    else if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
                        RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
                        icon = or.getIcon();
                        
                        if(icon != null) {
	                		String iconURL = getIconPath(icon);
	                		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                    }

                    // Header renderers are checked only for ObjectRenderer, so a BooleanRenderer
                    // in a header contributes nothing.
                    r = table.getColumnModel().getColumn(i).getHeaderRenderer();
                    
                    if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
                        RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
                        icon = or.getIcon();
                        
                        if(icon != null) {
	                		String iconURL = getIconPath(icon);
	                		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                    }
                }
                
                if(((RadiTableModel)table.getModel()).hasCellRenderers()) {
                    // Add non-default custom renderers
                    ii = ((RadiTableModel)table.getModel()).getRenderersIterator();
                    
                    if(ii != null) {
                        while(ii.hasNext()) {
                            Icon icon;
                            TableCellRenderer r = (TableCellRenderer)ii.next();
                            
                            if(r instanceof RadiTableCellRenderers.BooleanRenderer) {
                                RadiTableCellRenderers.BooleanRenderer br = (RadiTableCellRenderers.BooleanRenderer)r;
                                icon = br.getTrueIcon();
                                
                                if(icon != null) {
            	                	String iconURL = getIconPath(icon);
            	                	if(checkResourceName(iconURL)) {
                                		if(!v.contains(iconURL)) v.add(iconURL);
                                	}
                                }

                                icon = br.getFalseIcon();
                                
                                if(icon != null) {
            	                	String iconURL = getIconPath(icon);
            	                	if(checkResourceName(iconURL)) {
                                		if(!v.contains(iconURL)) v.add(iconURL);
                                	}
                                }
                            }
                            else if(r instanceof RadiTableCellRenderers.ObjectRenderer) {
                                RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)r;
                                icon = or.getIcon();
                                
                                if(icon != null) {
            	                	String iconURL = getIconPath(icon);
            	                	if(checkResourceName(iconURL)) {
                                		if(!v.contains(iconURL)) v.add(iconURL);
                                	}
                                }
                            }
                        }
                    }
                }
            }
            
            // This cell scan runs for any table model, not only RadiTableModel, and visits rows
            // times columns values; a 1000 by 20 table means 20000 getValueAt calls.
            for(int i = 0; i < table.getRowCount(); i++) {
                for(int j = 0; j < table.getColumnCount(); j++) {
                    Object value = table.getValueAt(i, j);
                    
                    if(value != null) {
                        if(value instanceof Icon) {
                            Icon icon = (Icon)value;
                    		String iconURL = getIconPath(icon);
                    		if(checkResourceName(iconURL)) {
	                    		if(!v.contains(iconURL)) v.add(iconURL);
	                    	}
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live values view of the map, or null rather than an empty collection when there
     * are no listeners.
     */
    public Collection getListeners() {
        if(theListeners == null) return null;
        
        return theListeners.values();
    }
    
    public int getListenerCount() {
        if(theListeners == null) return 0;
        
        return theListeners.size();
    }

    /**
     * Returns the first ListenerData of this kind in HashMap iteration order. If several match,
     * which one is returned is not fixed. The getters below follow the same rule.
     */
    public ListenerData getActionListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isActionListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getItemListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isItemListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getCaretListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isCaretListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getChangeListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isChangeListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getFocusListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isFocusListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getHyperlinkListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isHyperlinkListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getListSelectionListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isListSelectionListener())
                return data;
        }
        
        return null;
    }

    /**
     * With no parent, this component's own container is returned. Otherwise the result is the
     * outermost ancestor, the one whose parent is null.
     */
    public ContainerData getTopContainer() {
        ContainerData cd;
        
        if(getParentContainer() == null) {
        	return myContainer;
        }
        
        cd = getParentContainer();
        
        while(cd.getParentContainer() != null)
            cd = cd.getParentContainer();
        
        return cd;
    }

    /**
     * Returns the nearest ancestor that is a menu bar or popup. The loop only ends on its own when
     * cd is null, so the final return gives null when no such ancestor exists.
     */
    public ContainerData getMenuRoot() {
        if(getParentContainer() == null)
            return null;
        
        ContainerData cd = getParentContainer();
        
        while(cd != null) {
            if(cd.isMenuBar())
                return cd;
            if(cd.isPopup())
                return cd;
            
            cd = cd.getParentContainer();
        }
        
        return cd;
    }
    
    public ListenerData getTreeSelectionListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isTreeSelectionListener())
                return data;
        }
        
        return null;
    }
    
    public ListenerData getAdjustmentListener() {
        if(theListeners == null) return null;
        
        Iterator ii = theListeners.values().iterator();
        
        while(ii.hasNext()) {
            ListenerData data = (ListenerData)ii.next();
            
            if(data.isAdjustmentListener())
                return data;
        }
        
        return null;
    }

    /**
     * A stored action property is resolved by name through gui. Without one, only a custom
     * component can supply an action: the first no-argument bean method whose return type counts
     * as an Action subclass is invoked, and its result is returned. Introspector sets the order of
     * MethodDescriptors, so if several methods qualify, which one is used is not fixed.
     */
    public Action getAction() {
        PropertyData pd = (PropertyData)changedProperties.get("action");
        
        if(pd == null) {
        	// There may be a Custom Action
        	if(!isCustomComponent()) {
                return null;
            }
        	
        	Object instance = getInstance();
            
        	try {
				BeanInfo bi = Introspector.getBeanInfo(instance.getClass());
				
				MethodDescriptor[] methods = bi.getMethodDescriptors();
				
				for(int i = 0; i < methods.length; i++) {
					Method m = methods[i].getMethod();
					
					if(m.getParameterTypes().length == 0) {
						Class returnType = m.getReturnType();
						
						if(Utilities.isSubclass(returnType, Action.class)) {
							// We have a Custom Action
							return (Action)m.invoke(instance,
									PropertySourceDialog.EMPTY_OBJECT_ARRAY
									);
						}
					}
				}
			}
			catch (Exception ex) {
				// Any failure during introspection or invocation, including a null instance,
				// yields null.
				return null;
			}
            
        	return null;
        }
        
        return gui.getAction(pd.getValue());
    }
    
    public Action getAction(String pName) {
        PropertyData pd = (PropertyData)changedProperties.get(pName);
        
        if(pd == null) {
        	return null;
        }
        
        return gui.getAction(pd.getValue());
    }
    
    /**
     * Returns the name of the first bean property whose type is exactly Action. A subclass type
     * does not match, unlike the method scan in getAction(). Returns null on failure or when
     * nothing matches.
     */
    public String getActionPropertyName() {
    	Object instance = getInstance();
    	
    	try {
    		BeanInfo bi = Introspector.getBeanInfo(instance.getClass());
    		
    		PropertyDescriptor[] pds = bi.getPropertyDescriptors();
    		
    		for(int i = 0; i < pds.length; i++) {
	            if(Action.class.equals(
	            		pds[i].getPropertyType())) {
	            	return pds[i].getName();
	            }
    		}
    	}
    	catch(Exception e) {
    		return null;
    	}

    	return null;
    }

	/**
	 * Returns the action for the first changed property typed exactly Action, taken in the key
	 * order of changedProperties. A property whose type class cannot be loaded is skipped.
	 */
	public Action getAction(ActionData actionData) {
        Iterator ii = changedProperties.values().iterator();
        
        while(ii.hasNext()) {
        	PropertyData pd = (PropertyData)ii.next();
        	
        	try {
				if(Action.class.equals(
						pd.getPropertyType())) {
					return actionData.getAction(pd.getValue());
				}
			}
			catch (ClassNotFoundException e) {
			}
        }
        
		return null;
	}

    /**
     * Returns an empty string, not null, when no action property is set.
     */
    public String getActionName() {
        PropertyData pd = (PropertyData)changedProperties.get("action");
        
        if(pd == null)
            return "";
        
        return pd.getValue();
    }

    public Document getDocument() {
        return myDocument;
    }

    public void setStyledDocument(StyledDocument doc) {
        myDocument = doc;
    }
    
    /**
     * If <code>map</code> contains <code>data.getRawMethodSignature()</code>
     * it is added to the value list.
     * Otherwise a key/value pair is added. 
     */
    public void getDefinedMethods(Map map) {
    	// The action is cast to ActionProxy, so an action of another class throws
    	// ClassCastException here. Each key maps to a Vector of ComponentData that never holds
    	// this component twice.
    	if(hasAction()) {
    		ActionProxy proxy = (ActionProxy)getAction();
    	
    		if(proxy != null) {
	            Object key = proxy.getRawMethodSignature();
	            
	            if(map.containsKey(key)) {
	                Vector v = (Vector)map.get(key);
	                
	                if(!v.contains(this))
	                    v.add(this);
	            }
	            else {
	                Vector v = new Vector();
	                v.add(this);
	                
	                map.put(key, v);
	            }
    		}
        }
        // With no listeners only the action entry, if any, is added.
        if(theListeners == null) return;

        Iterator ii = theListeners.keySet().iterator();
        Object key;

        while(ii.hasNext()) {
            key = ii.next();
            
            ListenerData data = (ListenerData)theListeners.get(key);

            for(int i = 0; i < data.getMethodCount(); i++) {
                if(data.forwardMethod(i)) {
                    // key is reused. The ListenerData was fetched with the map key above, before
                    // key is overwritten with the method signature. Only methods for which
                    // forwardMethod is true are entered.
                    key = data.getRawMethodSignature(i);
                    
                    if(map.containsKey(key)) {
                        Vector v = (Vector)map.get(key);
                        
                        if(!v.contains(this))
                            v.add(this);
                    }
                    else {
                        Vector v = new Vector();
                        v.add(this);
                        
                        map.put(key, v);
                    }
                }
            }
        }
    }
    
    /**
     * Walks up from parent itself and returns the first container that is an inner class or has no
     * parent. Each step recurses through the parent's layout component, so every container passed
     * on the way needs one. A null parent gives null.
     */
    public ContainerData getNextInnerClass(ContainerData parent) {
        if(parent == null) return null;
        
        if(parent.getParentContainer() == null)
            // Top container found
            return parent;
        
        if(parent.isInnerClass())
            return parent;

        return parent.getLayoutComponent().getNextInnerClass(parent.getParentContainer());
    }
    
    public ContainerData getNextInnerClass() {
        return getNextInnerClass(getParentContainer());
    }
    
    /**
     * Names this component relative to its parent container, which may be null for a top-level
     * component.
     */
    public String createName() {
        return createName(getParentContainer());
    }
	
	/**
	 * Returns the first free name of the form base plus number, starting at 0, e.g. "button0",
	 * then "button1" if that is taken. It does not reserve the name. With no inner-class name set,
	 * it returns the 0 suffix without any check.
	 */
	public String createName(ContainerData parent) {
		HashSet componentNames = null;
		ContainerData pcont = getNextInnerClass(parent);
		
		if(pcont != null) {
			componentNames = pcont.getComponentNames();
		}
		
		String cn = getComponentName();
		
		int count = 0;
		
		if(componentNames == null) {
			return new StringBuffer().append(cn).append(count).toString();
		}
		
		while(componentNames.contains(new StringBuffer().append(cn).append(count).toString())) {
			count++;
		}
		
		return new StringBuffer().append(cn).append(count).toString();
	}
	
	public HashSet getComponentNames(ContainerData parent) {
		HashSet componentNames = null;
		ContainerData pcont = getNextInnerClass(parent);
		
		if(pcont != null) {
			componentNames = pcont.getComponentNames();
		}
		
		return componentNames;
	}
	
	private String getComponentName() {
		if(isCustomComponent()) {
			CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(beanID);			
			String cn = Utilities.getShortClassName(cc.getBeanName());
			
			// Lower-cases only the first character of the short bean class name, so that name must
			// not be empty.
			return new StringBuffer().append(cn.substring(0, 1).toLowerCase()).append(cn.substring(1)).toString();
		}
		else if(isRBean()) {
			RBean rb = getRBean();			
			String cn = Utilities.getShortClassName(rb.getBeanName());
			
			return new StringBuffer().append(cn.substring(0, 1).toLowerCase()).append(cn.substring(1)).toString();
		}
		
		return ComponentFactory.componentNames[kind];
	}
	
	public void createNewName(ContainerData parent) {
		HashSet componentNames = null;
		ContainerData pcont = getNextInnerClass(parent);
		
		if(pcont != null) {
			componentNames = pcont.getComponentNames();
		}
		
		if(componentNames != null) {
			this.createNewName(componentNames, parent);
		}
		else {
			if(RADi.isAuthoringMode()) {
				System.out.println("??? componentNames == null in ComponentData.createNewName(ContainerData)");
			}
		}
	}
	
	/**
	 * Gives this component a name unique within componentNames and adds it to the set, so later
	 * siblings in the same pass see it. Returns how many components, nested ones included, were
	 * renamed.
	 */
	public int createNewName(HashSet componentNames, ContainerData parent) {
		int changed = 0;
		
		InnerClassData icd = this.getInnerClassData();
		
		if(icd != null && icd.isSelected()) {
			// assign a new (default) class name
			icd.setNewClassName();
		}
		
		if(componentNames.contains(this.getName())) {
			String cn = this.getName();
			int len = cn.length();
			
			// Strips trailing digits so the new suffix replaces the old one rather than being
			// appended. With "label0" taken, the base is "label" and the loop tries "label2",
			// "label3" and so on.
			for(int i = cn.length() - 1; i >= 0; i--) {
				if(Character.isDigit(cn.charAt(i))) {
					len--;
				}
				else { break; }
			}
			
			if(len < cn.length()) {
				cn = cn.substring(0, len);
			}
			
			// Renamed copies start at 2, unlike createName, which starts at 0.
			int count = 2;
			
				while(componentNames.contains(new StringBuffer().append(cn).append(count).toString())) {
					count++;
				}
			
			cn = new StringBuffer().append(cn).append(count).toString();
			
			componentNames.add(cn);
			
			theComponent.setName(cn);
			changed++;
		}
		else {
			componentNames.add(this.getName());
		}
		
		// Nested components are renamed in the same namespace only when their container is not an
		// inner class. An inner class has its own name set.
		if(this.isLayoutContainer() && !this.getLayoutContainer().isInnerClass()) {
			changed += this.getLayoutContainer().createNewNames(componentNames);
		}
		else if(this.hasPopup() && !this.getPopupContainer().isInnerClass()) {
			ComponentData popup = this.getPopupContainer().getLayoutComponent();
			
			changed += popup.createNewName(componentNames, popup.getParentContainer());
		}
		
		return changed;
	}

	public void createName(HashSet componentNames) {
		String cn = this.getComponentName();
		
		int count = 0;
		
		while(componentNames.contains(new StringBuffer().append(cn).append(count).toString())) {
			count++;
		}
		
		cn = new StringBuffer().append(cn).append(count).toString();
		
		componentNames.add(cn);
		
		theComponent.setName(cn);
	}
	
	public String getName() {
		return theComponent.getName();
	}
	
	public FieldData createFieldData() {
		return new FieldData(this);
	}

	public String getToolTipText() {
		if(this.isInnerClass()) {
			return new StringBuffer().append("(")
				.append(innerClassData.getClassName()).append(") ")
				.append(theComponent.getName()).toString();
		}
		
		return this.getFTPKey();
	}
	
	/**
	 * Builds a dotted key from the names of the inner-class ancestors, outermost first, e.g.
	 * "Outer.Inner.button0". Ancestors that are not inner classes add nothing.
	 */
	public String getFTPKey() {
		if(parentContainer == null) {
			return theComponent.getName();
		}
		
		Vector inner = new Vector();
		ContainerData parent = parentContainer;
		
		while(parent != null) {
			if(parent.isInnerClass()) {
				inner.add(parent.getName());
			}
			
			parent = parent.getParentContainer();
		}
		
		if(inner.isEmpty()) {
			return theComponent.getName();
		}
		
		StringBuffer buff = new StringBuffer();
		
		// Ancestors were collected innermost first, so they are appended in reverse.
		for(int i = inner.size() - 1; i >= 0; i--) {
			buff.append(new StringBuffer().append(inner.get(i)).append(".").toString());
		}
		
		buff.append(theComponent.getName());
		
		return buff.toString();
	}
	
	/**
	 * Same key as getFTPKey(), but computed as if the component sat under newParent. Paste
	 * compares the two keys to see whether references must follow.
	 */
	public String getFTPKey(ContainerData newParent) {
		if(newParent == null) {
			return theComponent.getName();
		}
		
		Vector inner = new Vector();
		ContainerData parent = newParent;
		
		while(parent != null) {
			if(parent.isInnerClass()) {
				inner.add(parent.getName());
			}
			
			parent = parent.getParentContainer();
		}
		
		if(inner.isEmpty()) {
			return theComponent.getName();
		}
		
		StringBuffer buff = new StringBuffer();
		
		for(int i = inner.size() - 1; i >= 0; i--) {
			buff.append(new StringBuffer().append(inner.get(i)).append(".").toString());
		}
		
		buff.append(theComponent.getName());
		
		return buff.toString();
	}
	
	public void storeFTPKey() {
		((JComponent)theComponent).putClientProperty("ftpKey", this.getFTPKey());
	}
	
	public String getDescription() {
		String k = ComponentFactory.getShortClassName(kind);
		
		return new StringBuffer().append(k).append(" ").append(this.getQuotedName()).toString();
	}
	
	public String getQuotedName() {
		String n = theComponent.getName();
		
		if(n == null) { return "?no name?"; }
		
		// Names under 20 characters are shown whole. Longer ones show the first 8, "..." and the
		// last 8, i.e. 19 characters inside the quotes.
		if(n.length() < 20) {			
			return new StringBuffer().append("\"").append(n).append("\"").toString();
		}
		
		return new StringBuffer().append("\"").append(n.substring(0, 8))
			.append("...").append(n.substring(n.length() - 8)).append("\"").toString();
	}

	public String getTruncatedName() {
		String n = theComponent.getName();
		
		if(n == null) { return "?no name?"; }
		
		// Names of 16 characters or fewer are returned unchanged. From 17 on, the result is always
		// 8 + 3 + 8 = 19 characters.
		if(n.length() < 17) {
			return n;
		}
		
		return new StringBuffer().append(n.substring(0, 8))
			.append("...").append(n.substring(n.length() - 8)).toString();
	}
	
	public String getQuotedFTPKey() {
		String n = this.getFTPKey();
		
		if(n == null) { return "?no name?"; }
		
		// Keys under 33 characters are shown whole. Longer ones are cut to the first 30 characters
		// plus "...".
		if(n.length() < 33) {			
			return new StringBuffer().append("\"").append(n).append("\"").toString();
		}
		
		return new StringBuffer().append("\"").append(n.substring(0, 30))
			.append("...\"").toString();
	}
	
	public void rename() {
		String oldName = this.getName();
	    Collection componentNames = null;
	    
	    	// Names are checked against the nearest inner class, or against the whole GUI when
	    	// there is none.
	    	ContainerData pcont = getNextInnerClass(this.getParentContainer());
		    	
			if(pcont != null && pcont.getParentContainer() != null) {
				componentNames = pcont.getComponentNames();
			}
			else {
				componentNames = gui.getComponentNames();
			}
		
		String newName = RenameDialog.showDialog(gui, oldName, componentNames, false);
		
		if(newName == null) { return; }
		
		if(newName.equals(oldName)) { return; }
		
		// check if the rename operation would result in inconsistent variable names
        if(gui.isKeyInPF(this, false) == 2) {
            if(!gui.showEditVariableNameWarning(this)) { return; }
        }

		if(this.setName(newName, true, false)) {
			gui.componentRenamed(this, oldName);
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failure returns false. An empty name fails
	 * silently, and newName must not be null. Then come identifier characters, the upper-case
	 * warning, reserved words, "defaultButton", and, only when showMessage is set, uniqueness.
	 */
	public boolean setName(String newName, boolean showMessage, boolean storeSelection) {
		if("".equals(newName)) { return false; }
		
		if(!Character.isJavaIdentifierStart(newName.charAt(0))) {
			String msg = new StringBuffer()
				.append("Java identifiers may not start with \"")
				.append(newName.charAt(0)).append("\".\nAction cancelled.").toString();
			
			gui.showCancel(msg);
			
			return false;
		}
		
		for(int i = 0; i < newName.length(); i++) {
			if(!Character.isJavaIdentifierPart(newName.charAt(i))) {
				String msg = new StringBuffer().append("\"").append(newName)
					.append("\" is an invalid identifier name ")
					.append("in the Java programming language.").append("\nAction cancelled.").toString();
				
				gui.showCancel(msg);
				
				return false;
			}
		}
		
		if(Character.isUpperCase(newName.charAt(0))) {
		    String msg = "Java identifiers should start with a lower-case letter.";
	        Object[] options = { "Continue", "Cancel" };
			// The default option is Cancel. Anything but an explicit "Continue", including closing
			// the dialog, aborts.
			int answer = JOptionPane.showOptionDialog(gui, msg, "", JOptionPane.YES_NO_OPTION,
		            JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			
	        if(answer != 0) { return false; }
		}
		
		if(ClassExporter.isKeyWord(newName)
				|| ClassExporter.isType(newName)
				|| ClassExporter.isModifier(newName)) {
			String msg = new StringBuffer().append("\"").append(newName)
				.append("\" is a reserved word in ")
				.append("the Java programming language.").append("\nAction cancelled.").toString();
			
			gui.showCancel(msg);
			
			return false;
		}
		
		if("defaultButton".equals(newName)
				&& !this.isButton()) {
			String msg = "The name \"defaultButton\" is reserved for the one default button\n" +
					"of a layout (which must be a JButton).\nAction cancelled.";
			
			gui.showCancel(msg);
			
			return false;
		}
		
		if(showMessage) {
			if("defaultButton".equals(newName)) {
				// "defaultButton" is checked against the top container, since at most one may
				// exist there.
				if(gui.getTopContainer() != null && gui.getTopContainer().hasDefaultButton()) {
					gui.showCancel(new StringBuffer()
						.append("Name '")
						.append(newName)
						.append("' already exists.").toString());
					
					return false;
				}
			}
			else {
				HashSet componentNames = null;
				ContainerData pcont = null;
	
				// A component without a parent container looks up names through its own container
				// instead.
				if(this.getParentContainer() == null) {
					if(myContainer != null) {
						pcont = this.getNextInnerClass(myContainer);
					}
				}
				else {
					pcont = this.getNextInnerClass(this.getParentContainer());
				}
				
				// The top and the Bean container share the names of the whole layout, as in rename().
				if(pcont != null && pcont.getParentContainer() != null) {
					componentNames = pcont.getComponentNames();
				}
				else if(pcont != null) {
					componentNames = gui.getComponentNames();
				}
				
				// Without a name set, uniqueness cannot be checked, so the rename is refused.
				if(componentNames == null) { return false; }
				
				if(componentNames.contains(newName)) {
					gui.showCancel(new StringBuffer()
						.append("Name '")
						.append(newName)
						.append("' already exists.").toString());
					
					return false;
				}
			}
		}
		
		if(storeSelection) {
			gui.storeSelection();
		}
		
		String oldName = theComponent.getName();
		
		theComponent.setName(newName);
		// The new name is added to the GUI-wide set. The old name stays in it.
		gui.getComponentNames().add(newName);

		// if component may have a label -> update label references
		if(theComponent.isFocusable()) {
			if(parentContainer != null) {
				if(oldName != null) {
					ComponentData lc = parentContainer.getReferencingLabel(oldName);
					
			        if(lc != null) {
				        String propertyName = "labelFor";
				            lc.changeProperty(propertyName, Component.class, newName);
				    }
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Sets and records the name without any validation or uniqueness check.
	 */
	public void setName(String name) {
		theComponent.setName(name);
		gui.getComponentNames().add(name);		
	}
    
    /**
     * Update an Icon property if it refers to a moved icon.
     */
    public void iconLocationChanged(String currentPath, String newPath) {
    	// changedProperties holds PropertyData values. Only Icon properties whose value equals
    	// currentPath exactly are rewritten.
    	Iterator ii = changedProperties.values().iterator();
    	PropertyData pd;
    	
    	while(ii.hasNext()) {
    		pd = (PropertyData)ii.next();
    		
    		if(pd.getTypeName().equals("javax.swing.Icon")) {
    			if(pd.getValue().equals(currentPath)) {
    				pd.setValue(newPath);
    			}
    		}
    	}	
    }
	
	public boolean canHoldComponent(ComponentData lc) {
		if(!this.isContainer()) {
			return false;
		}
		
        // A grid container with no empty cell accepts nothing.
        if(this.hasGrid() && myContainer != null && myContainer.getFirstEmptyCell() == null) {
        	return false;
    	}
		
		// Placement-specific kinds return early, so the generic checks below never apply to them.
		if(lc.isToolBarSeparator()) {
			return this.isToolBar();
		}
		
		if(lc.isSpacer()) {
			return this.isToolBar();
		}
		
		if(lc.isInternalFrame() || lc.isInternalPalette()) {
			return this.isDesktopPane();
		}
		
		if(lc.isMenu()) {
			return this.isMenuBar();
		}
		if(lc.isMenuItem()) {
			return this.isMenu();
		}
		if(lc.isMenuSeparator()) {
			return this.isMenu();
		}
		
		if(this.isLayeredPane() || this.isDesktopPane()) {
			if(lc.isLayeredPane() || lc.isDesktopPane()) {
				return false;
			}
		}
		else {
			// A menu bar accepts only menus, and a toolbar never accepts another toolbar.
			if(this.isMenuBar()) {
				if(!lc.isMenu()) { return false; }
			}
			if(this.isToolBar()) {
				if(lc.isToolBar()) { return false; }
			}
		}
		
		// This kind is accepted only by a toolbar or panel whose parent container has a null
		// layout.
		if(lc.getKind() == ComponentFactory.MOVER_KIND) {
			if(this.isToolBar() || this.isPanel()) {
                if(this.getParentContainer() != null && this.getParentContainer().hasNullLayout()) {
                    return true;
                }
                
                return false;
			}
			else {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Mirrors canHoldComponent(ComponentData) for a kind not yet instantiated. The kind checks
	 * must stay in step with that method.
	 */
	public boolean canHoldComponent(int componentKind) {
		if(!this.isContainer()) {
			return false;
		}
		
        if(this.hasGrid() && myContainer != null && myContainer.getFirstEmptyCell() == null) {
        	return false;
    	}
		
		// Panels accept this kind before any other rule is applied.
		if(componentKind == ComponentFactory.POPUP_KIND && this.isPanel()) {
			return true;
		}
		
		if(componentKind == ComponentFactory.SPACER_KIND) {
			return this.isToolBar();
		}
		
		if(componentKind == ComponentFactory.INTERNAL_FRAME_KIND
				|| componentKind == ComponentFactory.INTERNAL_PALETTE_KIND) {
			return this.isDesktopPane();
		}
		
		if(this.isLayeredPane() || this.isDesktopPane()) {
			if(componentKind == ComponentFactory.LAYEREDPANE_KIND
					|| componentKind == ComponentFactory.DESKTOPPANE_KIND) {
				return false;
			}
		}
		
		// Menu bars accept only kind 36.
		if(this.isMenuBar()) {
			if(componentKind != ComponentFactory.MENU_KIND) { return false; }
		}
		
		if(componentKind == ComponentFactory.TOOLBAR_SEPARATOR_KIND) {
			if(!this.isToolBar()) { return false; }
		}
		else if(componentKind == ComponentFactory.MENU_KIND) {
			if(!this.isMenuBar()) { return false; }
		}
		else if(componentKind == ComponentFactory.MENU_ITEM_KIND) {
			if(!this.isMenu()) { return false; }
		}
		else if(componentKind == ComponentFactory.MENU_CHECK_KIND) {
			if(!this.isMenu()) { return false; }
		}
		else if(componentKind == ComponentFactory.MENU_RADIO_KIND) {
			if(!this.isMenu()) { return false; }
		}
		else if(componentKind == ComponentFactory.MENU_SEPARATOR_KIND) {
			if(!this.isMenu()) { return false; }
		}
		
		if(this.isToolBar()) {
			if(componentKind == ComponentFactory.TOOLBAR_KIND) { return false; }
		}
		
		if(componentKind == ComponentFactory.MOVER_KIND) {
			if(this.isToolBar() || this.isPanel()) {
                if(this.getParentContainer() != null && this.getParentContainer().hasNullLayout()) {
                    return true;
                }
                
                return false;
			}
			else {
				return false;
			}
		}
		
		return true;
	}
	
	public CellData getLayoutCell() {
		return theCell;
	}

    public void setLayoutCell(CellData cell) {
    	theCell = cell;
    }
    
    public void setDefaults() {
    	// Resets placement to cell (0, 0) with a 1 x 1 span and no insets.
    	theCell = new CellData(0, 0, gui);
        insets = null;
    	spanWidth = 1;
    	spanHeight = 1;
    }

    /**
     * Retargets handlers recorded in targetData to the current key. On a copy it duplicates the
     * entries, otherwise it renames the old key. targetData is cleared afterwards so a second call
     * does nothing, and nested components are processed recursively.
     */
    public void moved(boolean copied) {
    	if(targetData != null) {
        	String ftpKey = this.getFTPKey();
        	Iterator ii;
        	
	        if(targetData.isEventTarget()) {
	            ii = targetData.getEventHandlers().iterator();
	            
	            while(ii.hasNext()) {
	                EventHandler handler = (EventHandler)ii.next();
	            	
	                if(copied) {
	                	handler.duplicateTarget(targetData.getOldKey(), ftpKey, this);
	                }
	                else {
		                handler.updateNames(targetData.getOldKey(), ftpKey);
	                }
	            }
	        }

	        if(targetData.isPropertyTarget()) {
	            ii = targetData.getPropertyHandlers().iterator();
	            
	            while(ii.hasNext()) {
	                PropertyHandler handler = (PropertyHandler)ii.next();
	            	
	                if(copied) {
	                	handler.duplicateTarget(targetData.getOldKey(), ftpKey, this);
	                }
	                else {
						handler.updateNames(targetData.getOldKey(), ftpKey, this);
	                }
	            }
	        }

	        targetData = null;
    	}
    	
    	// A component has either layout children or a popup, and never both are visited.
    	if(this.isLayoutContainer()) {
    		Iterator ii = this.getLayoutContainer().getComponents().iterator();
    		
    		while(ii.hasNext()) {
    			((ComponentData)ii.next()).moved(copied);
    		}
    	}
    	else if(this.hasPopup()) {
    		Iterator ii = this.getPopupContainer().getComponents().iterator();
    		
    		while(ii.hasNext()) {
    			((ComponentData)ii.next()).moved(copied);
    		}
    	}
    }
    
    /**
     * Same as the copied branch of moved(), without recursing into children.
     */
    private void duplicateTarget() {
    	if(targetData == null) { return; }

    	String ftpKey = this.getFTPKey();
        	Iterator ii;
        
        if(targetData.isEventTarget()) {
            ii = targetData.getEventHandlers().iterator();
            
            while(ii.hasNext()) {
                EventHandler handler = (EventHandler)ii.next();
            	
                handler.duplicateTarget(targetData.getOldKey(), ftpKey, this);
			}
        }

        if(targetData.isPropertyTarget()) {
            ii = targetData.getPropertyHandlers().iterator();
            
            while(ii.hasNext()) {
                PropertyHandler handler = (PropertyHandler)ii.next();
            	
				handler.duplicateTarget(targetData.getOldKey(), ftpKey, this);
			}
        }

        targetData = null;
    }

    /**
     * Prepares a component or group of components for paste operation:
     * <li>remove PropertyHandler if we paste from another layout
     * <li>remove involved EventHandlers if we paste from another layout
     * <li>update controllers if the target key changes in the new container
     * 
     * @param srcLayout The LayoutData that contains this component
     * @param destLayout The LayoutData where we paste
     * @param newParent The ContainerData where we paste
     */
    public void checkBeforePaste(LayoutData srcLayout, LayoutData destLayout, ContainerData newParent) {
        // Handlers are tied to the source layout, so they are dropped when pasting into a
        // different one.
        if(!srcLayout.equals(destLayout)) {
            this.removePropertyHandler();
            
            this.removeEventHandler();
        }
        else {
            this.checkForDuplicateHandlers(destLayout);
        }
        
		String oldKey = this.getFTPKey();
		String newKey = this.getFTPKey(newParent);
		
		// The key changes only when the inner-class ancestry differs. Controllers are updated from
		// the old key to the new one.
		if(!oldKey.equals(newKey)) {
			gui.getTopContainer().updateControllers(newKey, oldKey);
		}
		
        if(this.isLayoutContainer()) {
    		Iterator ii = this.getLayoutContainer().getComponents().iterator();
    		
    		// Children are checked against the same newParent as this component.
    		while(ii.hasNext()) {
    			((ComponentData)ii.next()).checkBeforePaste(srcLayout, destLayout, newParent);
    		}
    	}
    	else if(this.hasPopup()) {
    		Iterator ii = this.getPopupContainer().getComponents().iterator();
    		
    		while(ii.hasNext()) {
    			((ComponentData)ii.next()).checkBeforePaste(srcLayout, destLayout, newParent);
    		}
    	}
    }

	/**
	 * If we paste in the layout which we copied from, check if the
	 * propertyHandler would bind a property which is already handled. If so, the
	 * propertyHandler must be removed.
	 */
	private void checkForDuplicateHandlers(LayoutData layout) {
		if(thePropertyHandler != null) {
			if(layout.containsPropertyHandler(thePropertyHandler)) {
				this.removePropertyHandler();
			}
			else {
				thePropertyHandler.registerPropertyChangeListener(
						layout.getContainer(), layout.getBeanContainer());
			}
		}
		
		// Event handlers are always re-registered with the destination layout, with no duplicate
		// check.
		if (theEventHandler != null) {
			theEventHandler.registerTargets(
					layout.getContainer(), layout.getBeanContainer());
		}    
	}

	// recursive variant of pasted
    public void pasted(HashSet changedURLs,
    		LayoutData srcLayout,
    		LayoutData destLayout,
    		boolean removeFromButtonGroup) {
    	
    	// Delegates to the five-argument overload with true as the last argument.
    	this.pasted(changedURLs, srcLayout, destLayout, removeFromButtonGroup, true);
    }
	
	public void pasted(HashSet changedURLs,
			LayoutData srcLayout, LayoutData destLayout,
			boolean removeFromButtonGroup, boolean recurse) {
		
		boolean trace = false;
		
		if(trace) System.out.println(this + ".pasted()");
		
		if(removeFromButtonGroup)
			removeFromButtonGroup();
		
		// Called only when pasting into the same layout, before the tabbed pane, position and
		// action steps below.
		if(srcLayout.equals(destLayout))
			duplicateTarget();
		
		// Update tabbed pane's selected component
		if(isTabbedPane() && isLayoutContainer()) {
			// The cast relies on a tabbed pane that is a layout container always holding a
			// TabbedPaneContainer.
			ComponentData lc = ((TabbedPaneContainer)myContainer).updateSelectedTab();
			
			if(lc != null) {
				changeProperty("selectedComponent", Component.class, lc.getName());
				if(trace) System.out.println("TabbedPane=" + this + ", selectedComponent=" + lc);
			}
		}
		
		// Drop positionData unless the parent uses a null layout
		if(positionData != null && getParentContainer() != null && !getParentContainer().hasNullLayout()) {
			positionData = null;
			if(trace) System.out.println(this + ":  positionData set to null");
		}
		
		// Only the top of a recursive paste clears its focus traversal policy; a non-recursive
		// paste keeps it.
		if(recurse && isLayoutContainer()) {
			// Reset focusTraversalPolicy to null
			getLayoutContainer().setFocusTraversalPolicy(null);
		}
		
		String actionName = getActionName();
		
		// getActionName() must return "" rather than null when no action is bound, or this test
		// throws.
		if(!actionName.equals("")) {
			if(trace) System.out.println("actionName=" + actionName);

			Action action = destLayout.getActionData().getAction(actionName);
			if(trace) System.out.println("destLayout.getAction()=" + action);
			
			if(action == null) {
				// Action isn't available in target layout; copy action

				action = srcLayout.getActionData().getAction(actionName);
				if(trace) System.out.println("srcLayout.getAction()=" + action);
				
				// The source action is cast to ActionProxy, so actions in an action data set are
				// expected to be ActionProxy instances.
				destLayout.getActionData().addAction(
						new ActionProxy((ActionProxy)action));
				
				// Re-read so that action refers to the entry destLayout now holds, not the source
				// one.
				action = destLayout.getActionData().getAction(actionName);
				if(trace) System.out.println("Action '" + action + "' copied");
			}
			
			if(!srcLayout.getProject().equals(destLayout.getProject())) {
				Action srcAction = srcLayout.getActionData().getAction(actionName);
				Action destAction = destLayout.getActionData().getAction(actionName);
				Icon icon = (Icon)srcAction.getValue(Action.SMALL_ICON);
				if(trace) System.out.println("srcIcon=" + icon);
				
				if(icon != null) {
					// We're copying from a different project
					String iconURL = Utilities.getRelativeIconURL(
							icon, srcLayout.getProjectLocation()
						);
					if(trace) System.out.println("Action.icon.url=" + iconURL);
					
					// Absolute icon URLs are left as they are; only project-relative ones are
					// copied and re-resolved.
					if(!Utilities.isAbsoluteURL(iconURL)) {
						// Icon refers to project resource; copy it to the new project
						
						if(Utilities.copyResource(srcLayout.getProjectLocation(),
								destLayout.getProjectLocation(), iconURL) == 1) {
							// changedURLs collects only URLs whose copy returned 1; the icon is
							// reloaded from the target location either way.
							changedURLs.add(iconURL);
							if(trace) System.out.println("Action.icon resource copied: " + icon);
						}
						
						icon = Utilities.getIconFromString(
								iconURL, destLayout.getProjectLocation()
							);
						
						destAction.putValue(Action.SMALL_ICON, icon);
						if(trace) System.out.println("Action.icon resource set: " + icon);
					}
				}
				else if(trace) {
					System.out.println("? icon == null ?");
					System.out.println("layout=" +  srcLayout.getCompleteName());
					((ActionProxy)srcAction).dump();
				}
			}
		}
		
		// A same-layout paste stops here after recursing, so the border copying and URL rewriting
		// below run only between layouts.
		if(srcLayout.equals(destLayout)) {
			// We're pasting into the same layout
			
			if(trace) {
				System.out.println(this + ".return");
			}
			
			if(recurse && isLayoutContainer()) {
				getLayoutContainer().pasted(
						changedURLs, srcLayout, destLayout,
						removeFromButtonGroup
					);
			}
			
			return;
		}
		
		// Tracing is switched off again for the cross-layout steps regardless of the earlier
		// value.
		trace = false;

		if(trace) {
			System.out.println(this + " pasted from "
					+ srcLayout.getCompleteName() + " to "
					+ destLayout.getCompleteName());
		}
		
		if(!srcLayout.getProject().equals(destLayout.getProject())) {
			// We're pasting from a different project
			
			Vector usedBorders = getUsedBorders();
			
			if(usedBorders != null) {
				Iterator ii = usedBorders.iterator();
				
				while(ii.hasNext()) {
					PropertyData pd = (PropertyData)ii.next();
					String borderName = pd.getValue();

					if(trace) System.out.println(this + " 1) borderName=" + borderName);
					
					// A border name unknown to the source project leaves the property unchanged.
					BorderDefinition bd = srcLayout.getProject().getBorderData().getBorderDefinition(borderName);
					if(trace) System.out.println(this + " 2) found: " + bd);
					
					if(bd != null) {
						// findBorder returns the name of an equal definition already in the target
						// project, or null, in which case a copy is added.
						String name = destLayout.getProject().getBorderData().findBorder(bd);
						if(trace) System.out.println(this + " 3) name=" + name);

						if(name == null) {
							// Border does not exist in target project; add it
							
							bd = new BorderDefinition(bd, this);
							
							// The target project chooses the stored name, which may differ from
							// borderName, so the property is rewritten with name below.
							name = destLayout.getProject().getBorderData().addBorderDefinition(bd);
							if(trace) System.out.println(this + " 4) name=" + name);
						}
						
						// Copy icon of matte-like borders if icon is project relative
						if(bd.isMatteIconBorder() && bd.getIcon() != null) {
							String iconURL = Utilities.getRelativeIconURL(
									bd.getIcon(),
									srcLayout.getProjectLocation()
								);
							if(trace) System.out.println(this + " 5) MatteIconBorder.icon.url=" + iconURL);
							
							if(!Utilities.isAbsoluteURL(iconURL)) {
								// Icon refers to project resource; copy it to the new project
								
								if(Utilities.copyResource(srcLayout.getProjectLocation(),
										destLayout.getProjectLocation(), iconURL) == 1) {
									changedURLs.add(iconURL);
								}
								
								Icon icon = Utilities.getIconFromString(
										iconURL, destLayout.getProjectLocation()
									);
								
								bd.setIcon(icon);
								if(trace) System.out.println("MatteIconBorder.icon resource copied: " + icon);
							}
						}
						
						String propertyName = pd.getPropertyName();
						
						// Re-points the border property at the name used in the target project.
						changeProperty(propertyName, javax.swing.border.Border.class, name);
					}
				}
			}
			
			updateRelativeURLs(changedURLs, srcLayout, destLayout);
		}
		
		// Children are handled last, so actions and borders copied for this component are already
		// in the target when they are pasted.
		if(recurse && isLayoutContainer()) {
			getLayoutContainer().pasted(
					changedURLs, srcLayout, destLayout,
					removeFromButtonGroup
				);
		}
	}
	
	/**
	 * Removes this component from the FocusTraversalPolicy of its nearest parent
	 * container that defines one.
	 * 
	 * @return true if this component has been removed from the parent's FTP,
	 * false otherwise
	 */
	public boolean removeFromFTP() {
		ContainerData parent = getParentContainer();
		RadiFocusTraversalPolicy policy = null;
		
		// Stops at the nearest ancestor that has a policy; higher ones are not searched.
		while(policy == null && parent != null) {
			// Find parent FocusTraversalPolicy
			policy = parent.getFocusTraversalPolicy();
			if(policy == null)
				parent = parent.getParentContainer();
		}
		
		if(policy == null)
			// No parent defines a FocusTraversalPolicy
			return false;
		
		return policy.removeComponentData(this);
	}
	
	public boolean canDefineFTP() {
		// getParentContainer() is dereferenced only when isTopContainer() is false, so any other
		// component must have a parent.
		if(isTopContainer()
				|| getParentContainer().isTabbedPane()
				|| getParentContainer().isCardPanel()
				|| isInternalFrame()
				|| isInternalPalette())
			return true;
		
		return false;
	}
	
	public boolean isSelectableButton() {
		// JCheckBox is a JToggleButton subclass and is excluded explicitly.
		if(theComponent instanceof JRadioButton
			|| theComponent instanceof JRadioButtonMenuItem
			|| (
				theComponent instanceof JToggleButton
				&& !(theComponent instanceof JCheckBox)))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * The parameter hides the kind field; for non-custom components only the passed value counts.
	 * Unlike the no-arg version, custom checkboxes count here.
	 */
	public boolean isSelectableButton(int kind) {
		if(isCustomComponent()) {
			if(theComponent instanceof JRadioButton
				|| theComponent instanceof JCheckBox
				|| theComponent instanceof JToggleButton)
			{
				return true;
			}
			
			return false;
		}
		
		if(kind == ComponentFactory.RADIOBUTTON_KIND
			|| kind == ComponentFactory.CHECKBOX_KIND
			|| kind == ComponentFactory.TOGGLEBUTTON_KIND)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isMenuItem() {
		if(isCustomComponent()) {
			// JMenu subclasses JMenuItem and is excluded.
			if(!(theComponent instanceof JMenu) && theComponent instanceof JMenuItem)
				return true;
			
			return false;
		}
		
		if(kind == ComponentFactory.MENU_ITEM_KIND
			|| kind == ComponentFactory.MENU_CHECK_KIND
			|| kind == ComponentFactory.MENU_RADIO_KIND)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isMenuRadioButton() {
		if(isCustomComponent())
			return theComponent instanceof JRadioButtonMenuItem;
		
		if(kind == ComponentFactory.MENU_RADIO_KIND)
			return true;
		
		return false;
	}
	
	public boolean isMenuSeparator() {
		if(isCustomComponent())
			return theComponent instanceof JPopupMenu.Separator;
		
		if(kind == ComponentFactory.MENU_SEPARATOR_KIND)
			return true;
		
		return false;
	}
	
	public boolean isContainer() {
		// Kinds 41, 35, 36, 25 and 26 count as containers in addition to those ComponentFactory
		// reports.
		if(ComponentFactory.isContainer(kind)
			|| kind == ComponentFactory.POPUP_KIND
			|| kind == ComponentFactory.MENUBAR_KIND
			|| kind == ComponentFactory.MENU_KIND
			|| kind == ComponentFactory.INTERNAL_FRAME_KIND
			|| kind == ComponentFactory.INTERNAL_PALETTE_KIND)
			return true;
		
		return false;
	}
	
	public String getExportClassName() {
		// Checked in this order: custom, RBean and inner class each take precedence over the
		// factory name.
		if(isCustomComponent())
			return Utilities.getShortClassName(getInstance().getClass());
		
		if(isRBean())
			return Utilities.getShortClassName(getInstance().getClass());
		
		if(isInnerClass()) {
			// Return class name associated with this InnerClass
			return getInnerClassData().getClassName();
		}

		return ComponentFactory.getExportClassName(this, isRadiType());
	}
	
	public String[] getComments(boolean exportAnonymous) {
		// Returns null for non-layout containers and a three-line block for an empty one.
		if(!isLayoutContainer())
			return null;
		
		if(myContainer.getLayoutComponents().isEmpty())
			return new String[] {
					"/**", " * " + getName() + " holds no components", " */"
				};
		
		boolean isCardPanel = myContainer.isCardPanel();
		
		Vector comments = new Vector();
		
		comments.add("/**");
		
		Iterator ii = myContainer.getLayoutComponents().iterator();
		
		ComponentData lc;
		boolean nonAnonymousFound = false;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Card panels list every child with its constraint, anonymous or not.
			if(isCardPanel) {
				comments.add(" *   " + lc.getExportClassName() + " "
						+ lc.getName() + " (constraint = \""
						+ lc.getConstraint() + "\")"
					);
				nonAnonymousFound = true;
			}
			else if(exportAnonymous || !lc.isAnonymous()) {
				comments.add(" *   " + lc.getExportClassName() + " " + lc.getName());
				nonAnonymousFound = true;
			}
		}
		
		if(exportAnonymous) {
			if(isCardPanel)
				comments.add(1, " * " + getName() + " holds the following components in a CardLayout:");
			else
				comments.add(1, " * " + getName() + " holds the following components:");
		}
		else if(nonAnonymousFound) {
			if(isCardPanel)
				comments.add(1, " * " + getName() + " holds the following components in a CardLayout:");
			else
				comments.add(1, " * " + getName() + " holds the following (non-anonymous) components:");
		}
		else
			comments.add(1, " * " + getName() + " holds no non-anonymous components.");
		
		comments.add(" */");
		
		String[] s = new String[comments.size()];
		
		for(int i = 0; i < comments.size(); i++)
			s[i] = (String)comments.get(i);
		
		return s;
	}

	public Component getComponent() {
		return theComponent;
	}
	
	public Object getInstance() {
		// A separate instance, when set, takes precedence over the component.
		if(theInstance != null)
			return theInstance;
		
		return theComponent;
	}
	
	public String getBeanID() {
		return beanID;
	}
	
	public void setBeanID(String id) {
		beanID = id;
	}
	
	/**
	 * Adds to the caller's set; nothing is cleared.
	 */
	public void getColors(Set colors) {
		if(changedProperties != null) {
			Iterator ii = changedProperties.keySet().iterator();
			String pName;
			PropertyData pd;
			
			while(ii.hasNext()) {
				pName = (String)ii.next();
				pd = (PropertyData)changedProperties.get(pName);
				
				if("java.awt.Color".equals(pd.getTypeName())) {
					colors.add(PropertyEditorFactory.getColorFromString(
							pd.getValue()
						));
				}
				else if("labelTable".equals(pName)) {
					// JSlider
					JLabel label;
					// Assumes a labelTable property exists only on JSlider components. The live
					// table wins; the stored string is parsed only when it is null.
					Dictionary dc = ((JSlider)theComponent).getLabelTable();
					if(dc == null)
						dc = (Dictionary)PropertyEditorFactory.getDictionaryFromString(
								pd.getValue()
							);
					
					if(dc != null) {
						Enumeration e = dc.elements();
						
						while(e.hasMoreElements()) {
							// Every label table element is expected to be a JLabel.
							label = (JLabel)e.nextElement();
							colors.add(label.getForeground());
						}
					}
				}
			}
		}
		
		// The component type branches are exclusive; a tabbed pane contributes per-tab background
		// and foreground colours.
		if(isTable()) {
			TableModel model = ((JTable)theComponent).getModel();
			
			// Cell and header renderers are inspected only when the model is a RadiTableModel.
			if(model != null && model instanceof RadiTableModel) {
				((RadiTableModel)model).getColors(colors);

				// TableCellRenderers
				JTable table = (JTable)theComponent;
				
				for(int i = 0; i < table.getColumnCount(); i++) {
					TableCellRenderer renderer = table.getColumnModel().getColumn(i).
						getCellRenderer();
					
					if(renderer != null && renderer instanceof RadiTableCellRenderers.RadiTableRenderer) {
						((RadiTableCellRenderers.RadiTableRenderer)renderer).getColors(colors);
					}
					
					renderer = table.getColumnModel().getColumn(i).getHeaderRenderer();
					
					if(renderer != null && renderer instanceof RadiTableCellRenderers.RadiTableRenderer) {
						((RadiTableCellRenderers.RadiTableRenderer)renderer).getColors(colors);
					}
				}
			}
		}
		else if(isTree()) {
			if(((JTree)theComponent).getCellRenderer() instanceof RadiTreeCellRenderer) {
				RadiTreeCellRenderer tcr =
					(RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
				
				tcr.getColors(colors);
			}
		}
		else if(isList()) {
			ListCellRenderer r = ((JList)theComponent).getCellRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer) {
				((RadiListCellRenderer)r).getColors(colors);
			}
		}
		else if(isComboBox()) {
			ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer) {
				((RadiListCellRenderer)r).getColors(colors);
			}
		}
		else if(isTabbedPane()) {
			JTabbedPane tb = (JTabbedPane)theComponent;
			
			for(int i = 0; i < tb.getTabCount(); i++) {
				colors.add(tb.getBackgroundAt(i));
				colors.add(tb.getForegroundAt(i));
			}
		}
	}

	public void getFonts(Set fonts) {
		if(changedProperties != null) {
			Iterator ii = changedProperties.keySet().iterator();
			String pName;
			PropertyData pd;
			
			while(ii.hasNext()) {
				pName = (String)ii.next();
				pd = (PropertyData)changedProperties.get(pName);
				
				if("java.awt.Font".equals(pd.getTypeName())) {
					fonts.add(PropertyEditorFactory.getFontFromString(
							pd.getValue()
						));
				}
			}
		}
		
		if(isTable()) {
			TableModel model = ((JTable)theComponent).getModel();
			
			if(model != null && model instanceof RadiTableModel) {
				((RadiTableModel)model).getFonts(fonts);

				// TableCellRenderers
				JTable table = (JTable)theComponent;
				
				for(int i = 0; i < table.getColumnCount(); i++) {
					TableCellRenderer renderer = table.getColumnModel().getColumn(i).
						getCellRenderer();
					
					if(renderer != null && renderer instanceof RadiTableCellRenderers.RadiTableRenderer) {
						((RadiTableCellRenderers.RadiTableRenderer)renderer).getFonts(fonts);
					}
					
					renderer = table.getColumnModel().getColumn(i).getHeaderRenderer();
					
					if(renderer != null && renderer instanceof RadiTableCellRenderers.RadiTableRenderer) {
						((RadiTableCellRenderers.RadiTableRenderer)renderer).getFonts(fonts);
					}
				}
			}
		}
		else if(isTree()) {
			if(((JTree)theComponent).getCellRenderer() instanceof RadiTreeCellRenderer) {
				RadiTreeCellRenderer tcr =
					(RadiTreeCellRenderer)((JTree)theComponent).getCellRenderer();
				
				tcr.getFonts(fonts);
			}
		}
		else if(isList()) {
			ListCellRenderer r = ((JList)theComponent).getCellRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer) {
				((RadiListCellRenderer)r).getFonts(fonts);
			}
		}
		else if(isComboBox()) {
			ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer) {
				((RadiListCellRenderer)r).getFonts(fonts);
			}
		}
	}
	
	/**
	 * Sets a new component and gives it the name of this component.
	 * If setProperties is true, the changed properties are applied
	 * to the new component.
	 */
	public void setComponent(Component newComponent, boolean setProperties) {
		// The name is read before theComponent is replaced, so the new component takes over the
		// old name. A null newComponent throws at setName.
		String name = this.getName();
		
		theComponent = newComponent;
		theComponent.setName(name);
		
		// Set properties
		if(setProperties && changedProperties != null) {
			// Properties are reapplied in the TreeMap's key order, that is, sorted by property
			// name.
			Iterator ii = changedProperties.keySet().iterator();
			String pName;
			PropertyData pd;
			
			while(ii.hasNext()) {
				pName = (String)ii.next();
				pd = (PropertyData)changedProperties.get(pName);
				this.changeProperty(pName, pd);
			}
		}
	}
	
	/**
	 * Changes the component to another kind.
	 */
	public void changeComponent(int newKind) {
		// Delegates with a null argument and false.
		changeComponent(newKind, null, false);
	}
	
	/**
	 * Replaces the component with one of kind newKind, built by the factory when newComponent is
	 * null. It keeps the name, children, properties and handlers where the new kind allows and
	 * drops the rest. The same kind is a no-op unless replaceAnyway is set.
	 */
	public void changeComponent(int newKind, Component newComponent, boolean replaceAnyway) {
		if(newKind == kind && ! replaceAnyway) {
			return;
		}
		
		deletedPropertyHandlerCount = 0;
		deletedEventHandlerCount = 0;
		
		// Taken before theComponent is replaced, because the comparison depends on the old
		// component; it is used only at the end.
		boolean isCurrentContainer = (gui.currentContainer != null) && gui.currentContainer.getLayoutComponent().equals(this);

		// Clear the labelFor property of a label referencing this component
		ComponentData lc = parentContainer.getReferencingLabel(getName());
		if(lc != null) {
			// Update label's labelFor property
			lc.removeProperty("labelFor");
			((JLabel)lc.getComponent()).setLabelFor(null);
		}
		
		// A component that should be removed from it's button group?
		if(buttonGroup != null && ! isSelectableButton(newKind)) {
			removeFromButtonGroup();
		}
		
		// The old key is captured before kind and name change, since handlers targeting this
		// component are looked up by it further down.
		String oldKey = getFTPKey();

		// Attention: The reference is used later to check condition
		Object[] items = null;
		RadiListCellRenderer cellRenderer = null;

		// Items and renderer are kept only for the combo box to list swap and back; the items are
		// rebuilt into an AList or AComboBox below.
		if(isComboBox() && newKind == ComponentFactory.LIST_KIND) {
			items = getItemsArray();
			ListCellRenderer r = ((JComboBox)theComponent).getRenderer();

			if(r != null && r instanceof RadiListCellRenderer) {
				cellRenderer = (RadiListCellRenderer)r;
			}
		}
		else if(isList() && newKind == ComponentFactory.COMBOBOX_KIND) {
			items = getItemsArray();
			ListCellRenderer r = ((JList)theComponent).getCellRenderer();

			if(r != null && r instanceof RadiListCellRenderer) {
				cellRenderer = (RadiListCellRenderer)r;
			}
		}
		
		Vector components = null;
		Vector constraints = null;
		GridData gridData = null;
		ComponentData displayedComponent = null;
		
		// Children are captured only for the paired swaps rebuilt below: tabbed pane and card
		// panel exchange tab titles and card constraints by index, and layered and desktop pane
		// exchange children. The grid-based containers carry their layout in gridData.
		if(isTabbedPane() && newKind == ComponentFactory.CARDPANEL_KIND) {
			if(getLayoutContainer().getComponentCount() > 0) {
				components = getLayoutContainer().getComponents();
				displayedComponent = ((TabbedPaneContainer)getLayoutContainer()).getDisplayedComponent();
				constraints = ((TabbedPaneContainer)getLayoutContainer()).getTabTitles();
			}
		}
		else if(isCardPanel() && newKind == ComponentFactory.TABBEDPANE_KIND) {
			if(getLayoutContainer().getComponentCount() > 0) {
				components = getLayoutContainer().getComponents();
				displayedComponent = ((CardPanelContainer)getLayoutContainer()).getDisplayedComponent();
				constraints = ((CardPanelContainer)getLayoutContainer()).getConstraints();
			}
		}
		else if(isLayeredPane() && newKind == ComponentFactory.DESKTOPPANE_KIND) {
			if(getLayoutContainer().getComponentCount() > 0) {
				components = getLayoutContainer().getComponents();
			}
		}
		else if(isDesktopPane() && newKind == ComponentFactory.LAYEREDPANE_KIND) {
			if(getLayoutContainer().getComponentCount() > 0) {
				components = getLayoutContainer().getComponents();
			}
		}
		else if(isInternalFrame() && newKind == ComponentFactory.INTERNAL_PALETTE_KIND) {
			components = getLayoutContainer().getComponents();
			gridData = new GridData(getLayoutContainer());
		}
		else if(isInternalPalette() && newKind == ComponentFactory.INTERNAL_FRAME_KIND) {
			components = getLayoutContainer().getComponents();
			gridData = new GridData(getLayoutContainer());
		}
		else if(isPanel() && newKind == ComponentFactory.FOLDERPANEL_KIND) {
			components = getLayoutContainer().getComponents();
			gridData = new GridData(getLayoutContainer());
		}
		else if(isFolderPanel() && newKind == ComponentFactory.PANEL_KIND) {
			components = getLayoutContainer().getComponents();
			gridData = new GridData(getLayoutContainer());
		}
		
		// The old button must leave the group before it is replaced; the cast assumes any
		// component in a group is an AbstractButton. The new one is added back further down.
		if(buttonGroup != null) {
			buttonGroup.remove((AbstractButton)theComponent);
		}

		kind = newKind;
		
		String name = getName();
		
		if(newComponent == null) {
			if(items != null) {
				if(newKind == ComponentFactory.COMBOBOX_KIND) {
					theComponent = new AComboBox(items);
					
					if(cellRenderer != null) {
						((AComboBox)theComponent).setListCellRenderer(cellRenderer);
					}
				}
				else if(newKind == ComponentFactory.LIST_KIND) {
					theComponent = new AList(items);
					
					if(cellRenderer != null) {
						((AList)theComponent).setListCellRenderer(cellRenderer);
					}
				}
				else {
					theComponent = ComponentFactory.createComponent(kind);
				}
			}
			else {
				theComponent = ComponentFactory.createComponent(kind);
			}
		}
		else {
			theComponent = newComponent;
		}
		
		// Anonymous components get a fresh generated name, and a forced replacement also becomes
		// anonymous. Otherwise the old name moves to the new component.
		if(isAnonymous()) {
			setName(createName(), false, false);
		}
		else if(replaceAnyway) {
			setName(createName(), false, false);
			setAnonymous(true);
		}
		else {
			theComponent.setName(name);
		}
		
		boolean applyChangedProperties = false;
		
		// keepChangedProperties: 1 always restores and 0 asks. Dialog answers 1 and 3 make the
		// choice stick for later calls, setting it to 1 or 2, and 2 never restores.
		if(GUI.keepChangedProperties == 1 && canRestore()) {
			applyChangedProperties = true;
		}
		
		if(GUI.keepChangedProperties == 0 && canRestore()) {
			if(GUI.changeMultipleComponents) {
				int answer = KeepChangedPropertiesDialog.showDialog(gui, name);

				if(answer == 0) {
					applyChangedProperties = true;
				}
				else if(answer == 1) {
					applyChangedProperties = true;
					GUI.keepChangedProperties = 1;
				}
				else if(answer == 2) {
					applyChangedProperties = false;
				}
				else if(answer == 3) {
					applyChangedProperties = false;
					GUI.keepChangedProperties = 2;
				}
			}
			else {
				String msg = "Restore properties, listeners, property and event handlers?";
				int answer = gui.showConfirmation(msg);
		
				applyChangedProperties = (answer == JOptionPane.YES_OPTION);
			}
		}
		
		if(applyChangedProperties) {
			PropertyData dmiData = null;
			PropertyData editorData = null;
			PropertyData labelTableData = null;
			// The copy is iterated while changedProperties starts empty, so changeProperty can
			// record into the live map. Keys are sorted, so properties are reapplied in name
			// order, and any without a getter on the new class are dropped.
			TreeMap temp = (TreeMap)changedProperties.clone();
			changedProperties = new TreeMap();
			Iterator ii = temp.keySet().iterator();
			
			while(ii.hasNext()) {
				String pName = (String)ii.next();
				Method getter = Introspect.getReadMethod(theComponent.getClass(), pName);
				
				if(getter != null) {
					PropertyData pd = (PropertyData)temp.get(pName);
				
					// These are applied after the other properties
					if(pName.equals("displayedMnemonicIndex")) {
						dmiData = pd;
					}
					else if(pName.equals("editor")) {
						editorData = pd;
					}
					else if(pName.equals("labelTable")) {
						labelTableData = pd;
					}
					else {
						changeProperty(pName, pd);
					}
				}
			}
			
			if(dmiData != null) {
				changeProperty("displayedMnemonicIndex", dmiData);
			}
			else if(editorData != null) {
				changeProperty("editor", editorData);
			}
			else if(labelTableData != null) {
				changeProperty("labelTable", labelTableData);
			}
			
			// Only listener types the new class supports survive. An empty result becomes null,
			// not an empty map.
			if(theListeners != null) {
				HashMap temp2 = new HashMap();
				ii = theListeners.keySet().iterator();
				
				while(ii.hasNext()) {
					Object key = ii.next();
					ListenerData data = (ListenerData)theListeners.get(key);
					
					if(isListenerSupported(data, theComponent)) {
						temp2.put(key, new ListenerData(this, data, true));
					}
				}
				
				if(temp2.isEmpty()) {
					theListeners = null;
				}
				else {
					theListeners = temp2;
				}
			}
			
			if(thePropertyHandler != null) {
				// The old values are reset before the handler moves to the new source, and it is
				// then re-registered with both the top and bean containers.
				if(thePropertyHandler.isNewSourceOK(this)) {
					thePropertyHandler.resetAllProperties();
					thePropertyHandler.setNewSource(this);
					thePropertyHandler.registerPropertyChangeListener(getTopContainer(), gui.getBeanContainer());
				}
				else {
					removePropertyHandler();
				}
			}
			
			if(theEventHandler != null) {
				if(theEventHandler.isNewSourceOK(this)) {
					theEventHandler.deregister();
					theEventHandler.setNewSource(this);
				}
				else {
					removeEventHandler();
				}
			}
			
			// Handlers in the top and bean containers that target the old key are retargeted. Any
			// left empty afterwards are removed from their source component.
			Vector pHandlers = new Vector();
			getTopContainer().getPropertyHandlersForTarget(pHandlers, oldKey);
			gui.getBeanContainer().getPropertyHandlersForTarget(pHandlers, oldKey);
			
			if(! pHandlers.isEmpty()) {
				ii = pHandlers.iterator();

				while(ii.hasNext()) {
					PropertyHandler handler = (PropertyHandler)ii.next();
					handler.setNewTarget(this, oldKey);
					
					if(handler.isEmpty()) {
						handler.getSource().removePropertyHandler();
					}
				}
			}
			
			Vector eHandlers = new Vector();
			getTopContainer().getEventHandlersForTarget(eHandlers, oldKey);
			gui.getBeanContainer().getEventHandlersForTarget(eHandlers, oldKey);
			
			if(! eHandlers.isEmpty()) {
				ii = eHandlers.iterator();

				while(ii.hasNext()) {
					EventHandler handler = (EventHandler)ii.next();
					handler.setNewTarget(this, oldKey);
					
					if(handler.isEmpty()) {
						handler.getSource().removeEventHandler();
					}
				}
			}
		}
		else {
			// Without restoring, all changed properties and listeners are discarded, except that a
			// layered or desktop pane keeps its preferred size.
			gui.getTopContainer().updateHandlers(this, oldKey);
			gui.getBeanContainer().updateHandlers(this, oldKey);
			
			PropertyData pd = (PropertyData)changedProperties.get("preferredSize");
			changedProperties = new TreeMap();
			theListeners = null;
			
			// Layered and desktop panes keep their preferred size
			if(isLayeredPane() || isDesktopPane()) {
				if(pd != null) {
					changeProperty("preferredSize", pd);
				}
			}
		}
		
		// A default text or title is applied only when none was restored; an action also counts as
		// supplying the text.
		if(supportsText() && (! isPropertySet("text")) && (! isPropertySet("action"))) {
			setTextProperty();
		}
		else if(supportsTitle() && (! isPropertySet("title"))) {
			setTextProperty();
		}
		
		if(getPositionData() != null) {
			theComponent.setBounds(getPositionData().getBounds());
		}

		// The owned container is always rebuilt. With captured children they are re-added in their
		// old order; without children the grid-based kinds get the transferred or default layout,
		// and anything else gets createLayoutContainer.
		myContainer = null;
		
		if(components != null && ! components.isEmpty()) {
			if(kind == ComponentFactory.TABBEDPANE_KIND) {
				myContainer = new TabbedPaneContainer(this, gui);
				JTabbedPane tb = (JTabbedPane) myContainer.getLayoutComponent().getComponent();
				Iterator ii = components.iterator();
				int index = 0;
				
				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();
					myContainer.addLayoutComponent(lc);
					// Titles are set by index right after each add, so constraints must hold one
					// entry per child in the same order. The displayed component is assumed
					// non-null.
					tb.setTitleAt(index, (String)constraints.get(index));
					index++;
				}
				
				((TabbedPaneContainer) myContainer).setTabData(new TabData(tb));
				((TabbedPaneContainer) myContainer).selectTab(displayedComponent.getName());
				addChangedProperty("selectedComponent", Component.class, displayedComponent.getName());
			}
			else if(kind == ComponentFactory.CARDPANEL_KIND) {
				myContainer = new CardPanelContainer(this, gui);
				int index = 0;
				Iterator ii = components.iterator();

				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();
					lc.setConstraint((String)constraints.get(index));
					myContainer.addLayoutComponent(lc);
					index++;
				}
				
				((CardPanelContainer) myContainer).selectCard(displayedComponent);
			}
			else if(kind == ComponentFactory.LAYEREDPANE_KIND) {
				myContainer = new LayeredPaneContainer(this, gui);
				JLayeredPane lp = (JLayeredPane)theComponent;
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					cd.getBounds();
					((LayeredPaneContainer)myContainer).addLayoutComponent(cd, lp);
				}
			}
			else if(kind == ComponentFactory.DESKTOPPANE_KIND) {
				myContainer = new DesktopPaneContainer(this, gui);
				JLayeredPane lp = (JLayeredPane)theComponent;
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					cd.getBounds();
					((DesktopPaneContainer)myContainer).addLayoutComponent(cd, lp);
				}
			}
			else if(kind == ComponentFactory.INTERNAL_FRAME_KIND) {
				myContainer = new InternalFrameContainer(this, gui);
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					myContainer.theComponents.add(cd);
				}
				
				myContainer.fillContainer();
			}
			else if(isInternalPalette()) {
				myContainer = new InternalPaletteContainer(this, gui);
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					myContainer.theComponents.add(cd);
				}
				
				myContainer.fillContainer();
			}
			else if(kind == ComponentFactory.PANEL_KIND) {
				myContainer = new ContainerData(this, gui);
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					myContainer.theComponents.add(cd);
				}
				
				myContainer.fillContainer();
			}
			else if(isFolderPanel()) {
				myContainer = new FolderPanelContainer(this, gui);
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
				ComponentData cd;
				Iterator ii = components.iterator();
				
				while(ii.hasNext()) {
					cd = (ComponentData)ii.next();
					myContainer.theComponents.add(cd);
				}
				
				myContainer.fillContainer();
			}
		}
		else if(kind == ComponentFactory.PANEL_KIND) {
			myContainer = new ContainerData(this, gui);
			if(gridData != null) {
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
			}
			else {
				myContainer.theLayout = GridData.getDefaultNewLayout(myContainer);
			}
			myContainer.fillContainer();
		}
		else if(isFolderPanel()) {
			myContainer = new FolderPanelContainer(this, gui);
			if(gridData != null) {
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
			}
			else {
				myContainer.theLayout = GridData.getDefaultNewLayout(myContainer);
			}
			myContainer.fillContainer();
		}
		else if(kind == ComponentFactory.INTERNAL_FRAME_KIND) {
			myContainer = new InternalFrameContainer(this, gui);
			if(gridData != null) {
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
			}
			else {
				myContainer.theLayout = GridData.getDefaultNewLayout(myContainer);
			}
			myContainer.fillContainer();
		}
		else if(isInternalPalette()) {
			myContainer = new InternalPaletteContainer(this, gui);
			if(gridData != null) {
				myContainer.theLayout = gridData.transferNewLayout(myContainer);
			}
			else {
				myContainer.theLayout = GridData.getDefaultNewLayout(myContainer);
			}
			myContainer.fillContainer();
		}
		else {
			createLayoutContainer();
		}
		
		if(buttonGroup != null && isAbstractButton()) {
			buttonGroup.add((AbstractButton)theComponent);
		}
				
		// Default anchors are applied only when properties were not restored, so a restored anchor
		// is never overwritten.
		if(! applyChangedProperties) {
			if(ComponentFactory.isContainer(kind)) {
				anchor = "tlbr";
			}
			else if(isToolBar()) {
				anchor = "lr";
			}
			else if(isMenuBar()) {
				anchor = "lr";
			}
			else if(isSeparator()) {
				anchor = "lr";
			}
			else if(isLabel() || isCheckBox() || isRadioButton()) {
				anchor = "l";
			}
		}
		
		if(isTextPane()) {
			myDocument = ((JTextPane) theComponent).getStyledDocument();
			if(myDocument != null) {
				addChangedProperty("styledDocument", StyledDocument.class, "");
			}
		}
		else if(isMenuBar()) {
			gui.createDefaultMenus(this);
		}
		else if((isLayeredPane() || isDesktopPane()) && ! isPropertySet("preferredSize")) {
			// A layered or desktop pane with no preferred size gets 240 x 180.
			changeProperty("preferredSize", Dimension.class, "240,180");
		}
		
		if(myDocument != null && ! isTextPane()) {
			myDocument = null;
			System.out.println("??? " + this + ".myDocument set to null");
		}
		
		// The parent is refilled so it lays out the new component instance.
		if(parentContainer != null) {
			parentContainer.fillContainer();
		}
		
		// A popup the new kind cannot take is removed, and so is a scrollable definition on
		// anything other than a panel, each with a notice.
		if(hasPopup() && ! isPopupEnabled()) {
			addPopup(null);
			
			String msg = "Popup Menu removed.";
			gui.showInformation(msg);
		}
		
		if(scrollableDefinition != null && ! isPanel()) {
			removeProperty("scrollableDefinition");
			scrollableDefinition = null;
			
			String msg = "Scrollable definition removed.";
			gui.showInformation(msg);
		}
		
		// Make sure background is same for thePanel
		if(isCurrentContainer && (isLayeredPane() || isDesktopPane())) {
			gui.thePanel.setBackground(theComponent.getBackground());
		}
		
		if(deletedPropertyHandlerCount > 0 || deletedEventHandlerCount > 0) {
			String msg = null;

			if(deletedPropertyHandlerCount > 0 && deletedEventHandlerCount > 0) {
				if(deletedPropertyHandlerCount == 1) {
					msg = "One property handler and ";
				}
				else {
					msg = deletedPropertyHandlerCount + " property handlers and ";
				}
				if(deletedEventHandlerCount == 1) {
					msg += "one event handler have been removed.";
				}
				else {
					msg += deletedEventHandlerCount + " event handlers have been removed.";
				}
			}
			else if(deletedPropertyHandlerCount > 0) {
				if(deletedPropertyHandlerCount == 1) {
					msg = "One property handler has been removed.";
				}
				else {
					msg = deletedPropertyHandlerCount + " property handlers have been removed.";
				}
			}
			else if(deletedEventHandlerCount > 0) {
				if(deletedEventHandlerCount == 1) {
					msg = "One event handler has been removed.";
				}
				else {
					msg = deletedEventHandlerCount + " event handlers have been removed.";
				}
			}
			
			gui.showInformation(msg);
		}
	}

	/**
	 * Returns a snapshot of the list or combo box model, or null for other kinds. An empty model
	 * yields a zero-length array, not null, so the caller still builds the AList or AComboBox.
	 */
	private Object[] getItemsArray() {
		if(isList()) {
			ListModel model = ((JList)getComponent()).getModel();
			Object[] items = new Object[model.getSize()];
			int index = 0;
			
			for(int i = 0; i < model.getSize(); i++) {
				items[index++] = model.getElementAt(i);
			}
			
			return items;
		}
		else if(isComboBox()) {
			ComboBoxModel model = ((JComboBox)getComponent()).getModel();
			Object[] items = new Object[model.getSize()];
			int index = 0;
			
			for(int i = 0; i < model.getSize(); i++) {
				items[index++] = model.getElementAt(i);
			}
			
			return items;
		}
		
		return null;
	}

	private boolean isListenerSupported(ListenerData data, Component c) {
		return Introspect.isListenerSupported(c.getClass(), data.getListenerType());
	}
	
	public int getSpanWidth() {
		return spanWidth;
	}
	
	/**
	 * The span is clamped to at least 1, but the early return compares the raw w: with a span of
	 * 2, w = 0 stores 1. When update is false the grid is not notified and no undo step is
	 * recorded.
	 */
	public void setSpanWidth(int w, boolean update) {
		if(spanWidth == w) return;
		
		spanWidth = Math.max(1, w);
		
		if(! update) return;
		
		// Cell sizes are checked only for a span over one cell.
		if(spanWidth > 1) {
			parentContainer.checkCellSize(this);
		}
		
		gui.gridChanged(true);
		
		gui.undoManager.valueChanged();
	}
	
	public int getSpanHeight() {
		return spanHeight;
	}
	
	public void setSpanHeight(int h, boolean update) {
		if(spanHeight == h) return;
		
		spanHeight = Math.max(1, h);
		
		if(! update) return;
		
		if(spanHeight > 1) {
			parentContainer.checkCellSize(this);
		}
		
		gui.gridChanged(true);
		
		gui.undoManager.valueChanged();
	}
	
	public int getKind() {
		return kind;
	}
	
	public void setKind(int newKind) {
		kind = newKind;
	}
	
	/**
	 * Order is top, left, bottom, right, as in the Insets constructor. Null insets read as all
	 * zero.
	 */
	public String getInsetsAsString() {
		if(insets == null) return "0, 0, 0, 0";
		
		return insets.top + ", " + insets.left + ", " + insets.bottom + ", " + insets.right;
	}
	
	public String getShortInsets() {
		if(insets == null) return "0,0,0,0";
		
		return insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
	}
	
	/**
	 * Builds an HTML tooltip of sorted interface names, or "" when there are none. For A and B it
	 * gives "<html><b>Implements:</b> A,<br> &nbsp;&nbsp;&nbsp;B".
	 */
	public String getInterfacesDescription() {
		Vector v = getImplementedInterfaces();
		
		if(v.isEmpty()) return "";
		
		StringBuffer buff = new StringBuffer("<html><b>Implements:</b> ");
		
		Collections.sort(v);
		
		for(int i = 0; i < v.size(); i++) {
			if(i > 0) {
				// Indent
				buff.append(" &nbsp;&nbsp;&nbsp;" + v.get(i));
			}
			else {
				buff.append(v.get(i));
			}
			
			if(i < v.size() - 1) {
				buff.append(",<br>");
			}
		}
		
		return buff.toString();
	}
	
	/**
	 * Walks the superclass chain and collects the interfaces each class declares directly, without
	 * duplicates. Interfaces inherited only through other interfaces are not included.
	 */
	private Vector getImplementedInterfaces() {
		Vector v = new Vector();
		Class cl = getInstance().getClass();

		while(cl != null) {
			Class[] interfaces = cl.getInterfaces();
			
			for(int i = 0; i < interfaces.length; i++) {
				if(! v.contains(interfaces[i].getName())) {
					v.add(interfaces[i].getName());
				}
			}
			
			cl = cl.getSuperclass();
		}
		
		return v;
	}
	
	public Insets getInsets() {
		return insets;
	}

    /**
     * True if any side is above zero. Null insets, or insets whose four sides are all zero or
     * negative, give false.
     */
    public boolean hasPositiveInsets()
    {
        if (insets == null) {
            return false;
        }

        if (insets.left <= 0
                &&
            insets.right <= 0
                &&
            insets.top <= 0
                &&
            insets.bottom <= 0
                ) {
            return false;
        }

        return true;
    }

    public void setInsets(Insets newInsets)
    {
        insets = newInsets;
    }

    public void setParentContainer(ContainerData parent)
    {
        parentContainer = parent;
    }

    public ContainerData getParentContainer()
    {
        return parentContainer;
    }

    // Delegate methods
    public int getRow()
    {
        // Yields -1 when no cell is assigned. setRow and setColumn have no such guard and need a
        // cell.
        if (theCell == null) {
            return -1;
        }

        return theCell.getRow();
    }

    public void setRow(int newRow)
    {
        theCell.setRow(newRow);
    }

    public int getColumn()
    {
        if (theCell == null) {
            return -1;
        }

        return theCell.getColumn();
    }

    public void setColumn(int newCol)
    {
        theCell.setColumn(newCol);
    }

    // Anchor

    public boolean anchorTop()
    {
        // The anchor must not be null, because these checks call indexOf on it.
        if (anchor.indexOf("t") != -1) {
            return true;
        }

        return false;
    }

    public boolean anchorBottom()
    {
        if (anchor.indexOf("b") != -1) {
            return true;
        }

        return false;
    }

    public boolean anchorLeft()
    {
        if (anchor.indexOf("l") != -1) {
            return true;
        }

        return false;
    }

    public boolean anchorRight()
    {
        if (anchor.indexOf("r") != -1) {
            return true;
        }

        return false;
    }

    public String getAnchor()
    {
        return anchor;
    }

    public void setAnchor(String a)
    {
        anchor = a;
    }

    public String getQuotedAnchor()
    {
        // For example, the anchor "tl" gives the string "\"tl\"", with the quotes included.
        return new StringBuffer("\"").append(anchor).append("\"").toString();
    }

    public void switchAnchor(int whichAncor)
    {
        // Codes 0 to 3 map to t, b, l and r. Any other code does nothing. The current state is
        // passed so that the char toggles.
        switch(whichAncor) {
            case 0: { // top
                setAnchor("t", anchorTop(), true);
                break;
            }
            case 1: { // bottom
                setAnchor("b", anchorBottom(), true);
                break;
            }
            case 2: { // left
                setAnchor("l", anchorLeft(), true);
                break;
            }
            case 3: { // right
                setAnchor("r", anchorRight(), true);
                break;
            }
        }
    }

    // Adds the anchor char if it was not set (b == false), removes it otherwise
    public void setAnchor(String a, boolean b, boolean update)
    {
        // Appending does not check for a duplicate. Removal drops only the first occurrence, so
        // "tl" with a = "t" becomes "l".
        if (!b) {
            anchor = new StringBuffer(String.valueOf(anchor)).append(a).toString();
        } else {
            anchor = anchor.replaceFirst(a, "");
        }

        // Without update the anchor string changes, but no undo entry is made and the grid is not
        // refreshed.
        if (!update) {
            return;
        }

        // The undo event follows the state before the toggle: an added char counts as selected, a
        // removed one as deselected.
        if (!b) {
            gui.undoManager.anchorSelected();
        } else {
            gui.undoManager.anchorDeselected();
        }

        gui.gridChanged(true);
    }

    public void setPositionData()
    {
        // Created only once, from the component's current bounds on the default layer. Existing
        // position data is kept.
        if (positionData == null) {
            positionData = new PositionData(theComponent.getBounds(), JLayeredPane.DEFAULT_LAYER);
        }
    }

    public void setPositionData(PositionData data)
    {
        // The data must not be null. Its bounds are pushed to the component at once.
        positionData = data;
        theComponent.setBounds(data.getBounds());
    }

    public PositionData getPositionData()
    {
        return positionData;
    }

    // Methods for PositionData

    public void setLayer(Integer layer)
    {
        if (positionData == null) {
            // A missing PositionData is reported in a dialog instead of thrown, and nothing is
            // changed.
            new InternalErrorDialog(new InternalRadiError("ComponentData.setLayer() for null PositionData"));
            return;
        }

        positionData.setLayer(layer);
    }

    public void setPosition(int position)
    {
        if (positionData == null) {
            new InternalErrorDialog(new InternalRadiError("setPosition() for null PositionData"));
            return;
        }

        positionData.setPosition(position);
    }

    public void setBounds(Rectangle bounds)
    {
        if (positionData == null) {
            new InternalErrorDialog(new InternalRadiError("setBounds() for null PositionData"));
            return;
        }

        // Sets both the component and the stored data, so that they stay equal.
        theComponent.setBounds(bounds);
        positionData.setBounds(bounds);
    }

    public void setBounds()
    {
        if (positionData == null) {
            new InternalErrorDialog(new InternalRadiError("setBounds() for null PositionData"));
            return;
        }

        // This is the reverse direction: the stored bounds are read back from the component.
        positionData.setBounds(theComponent.getBounds());
    }

    public Integer getLayer()
    {
        if (positionData == null) {
            return null;
        }

        return positionData.getLayer();
    }

    public int getPosition()
    {
        if (positionData == null) {
            return -1;
        }

        return positionData.getPosition();
    }

    public Rectangle getBounds()
    {
        if (positionData == null) {
            return null;
        }

        return positionData.getBounds();
    }

    // End PositionData

    // Hidden
    public void hideComponent()
    {
        // Unlike isComponentHidden, this requires position data to exist.
        theComponent.setVisible(false);
        positionData.setHidden(true);
    }

    public void showComponent()
    {
        theComponent.setVisible(true);
        positionData.setHidden(false);
    }

    // Hidden
    public boolean isComponentHidden()
    {
        if (positionData == null) {
            return false;
        }

        return positionData.isHidden();
    }

    public boolean isInvisibleBean()
    {
        return invisibleBean;
    }

    public boolean isClosed()
    {
        // Only folder panels can be closed; every other component reports false.
        if (!isFolderPanel()) {
            return false;
        }

        FolderPanel fp = (FolderPanel)theComponent;

        return fp.isClosed();
    }

    public void addToButtonGroup()
    {
        if (buttonGroup == null) {
            return;
        }

        // The group is registered with the GUI at most once, before the button joins it. The
        // component must be an AbstractButton.
        if (!gui.getButtonGroups().contains(buttonGroup)) {
            gui.getButtonGroups().add(buttonGroup);
        }

        buttonGroup.add((AbstractButton)theComponent);
    }

    public void addToButtonGroup(ButtonGroupData bg)
    {
        buttonGroup = bg;

        // The selection is read before the button joins the group, so that it can be reapplied
        // through selectButton afterwards.
        boolean selected = ((AbstractButton)theComponent).isSelected();

        buttonGroup.add((AbstractButton)theComponent);

        if (selected) {
            bg.selectButton(this);
        }
    }

    public ButtonGroupData getButtonGroupData()
    {
        return buttonGroup;
    }

    public void setButtonGroupData(ButtonGroupData bg)
    {
        buttonGroup = bg;
    }

    // JPopups

    public void addPopup(ContainerData popup)
    {
        this.popup = popup;
    }

    public boolean hasPopup()
    {
        if (popup != null) {
            return true;
        }

        return false;
    }

    public ContainerData getPopupContainer()
    {
        return popup;
    }

    public boolean isPopupEnabled()
    {
        // Both the type predicates and instanceof on the Swing classes are checked, so subclasses
        // of these Swing types also allow popups.
        if (isButton()
                ||
            isToggleButton()
                ||
            isCheckBox()
                ||
            isRadioButton()
                ||
            isTable()
                ||
            isTextArea()
                ||
            isEditorPane()
                ||
            isTextPane()
                ||
            isTree()
                ||
            isList()
                ||
            isLabel()
                ||
            theComponent instanceof JButton
                ||
            theComponent instanceof JToggleButton
                ||
            theComponent instanceof JCheckBox
                ||
            theComponent instanceof JRadioButton
                ||
            theComponent instanceof JTable
                ||
            theComponent instanceof JTextArea
                ||
            theComponent instanceof JEditorPane
                ||
            theComponent instanceof JTextPane
                ||
            theComponent instanceof JTree
                ||
            theComponent instanceof JList
                ||
            theComponent instanceof JLabel
                ) {
            return true;
        }

        return false;
    }

    // JPopups

    public void pastePopup(ContainerData popup, HashSet changedURLs, LayoutData srcLayout, LayoutData destLayout)
    {
        // Order matters: check first, then pick a new name against the parent container, then
        // finish the paste, and only then attach the popup.
        popup.getLayoutComponent().checkBeforePaste(srcLayout, destLayout, getParentContainer());
        popup.getLayoutComponent().createNewName(getParentContainer());
        popup.getLayoutComponent().pasted(
            changedURLs,
            srcLayout,
            destLayout,
            false
            );
        addPopup(popup);
    }

    // PROPERTIES

    public void addChangedProperty(String pName, Class pType, String pValue)
    {
        PropertyData pd = new PropertyData(pValue, pType);

        // The property is recorded first; mnemonic and page dependents are reconciled afterwards.
        changedProperties.put(pName, pd);

        if (pName.equals("displayedMnemonicIndex")) {
            if (isPropertySet("mnemonic")) {
                try {
                    // A non-numeric index is ignored through the catch below. -1 means no index,
                    // and any other value must lie inside the text.
                    int dmi = Integer.parseInt(pValue);

                    if (dmi != -1) {
                        // The char at the index picks the mnemonic. For example, text "Open" with
                        // index 1 gives "p".
                        String s = getText().substring(dmi, dmi + 1);
                        int mn = Utilities.stringToKeyCode(s);

                        // A key code of 0 means the char has no key, so the mnemonic property is
                        // dropped. Otherwise its stored value becomes the key code.
                        if (mn == 0) {
                            // Remove mnemonic property
                            removeProperty("mnemonic");
                        } else {
                            PropertyData pd2 = getPropertyData("mnemonic");
                            pd2.setValue(new StringBuffer().append(mn).toString());
                        }

                        ((AbstractButton)theComponent).setMnemonic(mn);
                    }
                } catch (NumberFormatException e1) {
                    // do nothing
                }
            }
        } else
         if (pName.equals("mnemonic")) {
            // Remove displayedMnemonicIndex property if it exists
            removeProperty("displayedMnemonicIndex");
        } else
         if (pName.equals("page")) {
            // For text panes, a styledDocument is kept only while the content type stays
            // text/plain.
            if (isTextPane()) {
                // Remove styledDocument property if it exists and page string is set to non text/plain type
                JTextPane pane = (JTextPane)theComponent;
                String ct = pane.getContentType();

                if (!ct.equals("text/plain")) {
                    removeProperty("styledDocument");
                }
            } else
             if (isEditorPane()) {
                // Install PropertyChangeListener for proper grid update
                JEditorPane pane = (JEditorPane)theComponent;

                // Editor panes refresh the grid whenever their page changes, because the page
                // loads after this call.
                pane.addPropertyChangeListener("page", new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        GUI.theGUI.gridChanged(false);
                    }
                });
            }
        } else
         if (pName.equals("selectedComponent") && isTabbedPane()) {
            ((TabbedPaneContainer)myContainer).selectTab(pValue);
        } else {
            // Update NLPanel
            if (gui.currentContainer.equals(myContainer)) {
                // The panel only mirrors properties of the container currently being edited.
                updateNLPanel(pName);
            }
        }

    }

    public void updateNLPanel(String pName)
    {
        // Other callers reach this method directly, so the current-container check is repeated
        // here.
        if (!gui.currentContainer.equals(myContainer)) return;

        if (pName.equals("background")) {
            gui.thePanel.setBackground(getComponent().getBackground());
        } else
        if (pName.equals("border")) {
            gui.thePanel.setBorder(((javax.swing.JComponent)getComponent()).getBorder());
        } else
        if (pName.equals("opaque")) {
            // Internal frames other than palettes do not pass their opacity on to the panel.
            if (isInternalFrame() && !isInternalPalette()) {
                return;
            }

            gui.thePanel.setOpaque(((JComponent)getComponent()).isOpaque());
        } else
        if (pName.equals("bgImage")) {
            // These bgImage branches cast to RadiPanel, so they apply only when the component is
            // one.
            gui.thePanel.setBgImage(((RadiPanel)getComponent()).getBgImage());
        } else
        if (pName.equals("bgImageDoubleBuffered")) {
            gui.thePanel.setBgImageDoubleBuffered(((RadiPanel)getComponent()).isBgImageDoubleBuffered());
        } else
        if (pName.equals("bgImageHorizontalAlignment")) {
            gui.thePanel.setBgImageHorizontalAlignment(((RadiPanel)getComponent()).getBgImageHorizontalAlignment());
        } else
        if (pName.equals("bgImageScaleMode")) {
            gui.thePanel.setBgImageScaleMode(((RadiPanel)getComponent()).getBgImageScaleMode());
        } else
        if (pName.equals("bgImageVerticalAlignment")) {
            gui.thePanel.setBgImageVerticalAlignment(((RadiPanel)getComponent()).getBgImageVerticalAlignment());
        }
    }

    public void removeProperty(String pName)
    {
        // Action removal is handed to removeAction, which then owns the cleanup. Invisible beans
        // drop it like any other property.
        if (pName.equals("action")
                &&
            !isInvisibleBean()
                ) {
            removeAction();
            return;
        }

        changedProperties.remove(pName);

        // fractionalMetrics depends on antialiasing, so it is reset on the component and removed
        // along with it.
        if (pName.equals("textAntialiased")) {
            if (theComponent instanceof AntialiasedIF) {
                ((AntialiasedIF)theComponent).setFractionalMetrics(false);
            }
            changedProperties.remove("fractionalMetrics");
        }
    }

    public boolean isPropertyEditable(String pName)
    {
        // Only top containers lock minimumSize and preferredSize; every other property and
        // component stays editable.
        if (!isTopContainer()) {
            return true;
        }

        return !"minimumSize".equals(pName)
                &&
              !"preferredSize".equals(pName);
    }

    // Returns true if the passed property counts as set; most properties
    // are looked up in changedProperties
    public boolean isPropertySet(String pName)
    {
        // Some properties require special handling
        if (pName.equals("editor")) {
            // A spinner's editor and a tabbed pane's selectedComponent never count as set, even
            // when recorded.
            if (isSpinner()) {
                return false;
            }
        } else
         if (pName.equals("selectedComponent")) {
            if (isTabbedPane()) {
                return false;
            }
        } else
         if (pName.equals("scrollableDefinition")) {
            // This is decided by the getter, not by changedProperties.
            if (getScrollableDefinition() != null) {
                return true;
            } else {
                return false;
            }
        } else
         if (pName.equals("renderer")) {
            if (isComboBox()) {
                // A combo box renderer counts only when it is a RadiListCellRenderer.
                ListCellRenderer renderer = ((JComboBox)theComponent).getRenderer();

                if (renderer != null
                        &&
                    renderer instanceof RadiListCellRenderer
                        ) {
                    return true;
                }

                return false;
            }
        } else
         if (pName.equals("cellRenderer")) {
            if (isTree()) {
                TreeCellRenderer renderer = ((JTree)theComponent).getCellRenderer();

                if (renderer != null
                        &&
                    renderer instanceof RadiTreeCellRenderer
                        ) {
                    return true;
                }

                return false;
            }

            if (isList()) {
                ListCellRenderer renderer = ((JList)theComponent).getCellRenderer();

                if (renderer != null
                        &&
                    renderer instanceof RadiListCellRenderer
                        ) {
                    return true;
                }

                return false;
            }
        } else
         if (pName.equals("preferredSize")) {
            if (isLayeredPane()
                    ||
                isDesktopPane()
                    ) {
                // For layered and desktop panes, a stored value of exactly "240,180" counts as
                // unset. Any other value falls through to the lookup below.
                PropertyData pd = (PropertyData)changedProperties.get(pName);

                if (pd != null
                        &&
                    "240,180".equals(pd.getValue())
                        ) {
                    return false;
                }
            }
        } else
         if (pName.equals("model")) {
            if (isTable()) {
                // Only the actual model class decides this, whatever changedProperties holds.
                return ((JTable)theComponent).getModel() instanceof RadiTableModel;
            }
        }

        // All other properties count as set only when they are recorded in changedProperties.
        if (changedProperties.get(pName) != null) {
            return true;
        }

        return false;
    }

    // Returns the value string of a changed property, or null
    public String getPropertyValue(String pName)
    {
        PropertyData pd = (PropertyData)changedProperties.get(pName);

        if (pd == null) {
            return null;
        }

        return pd.getValue();
    }

    public PropertyData getPropertyData(String pName)
    {
        return (PropertyData)changedProperties.get(pName);
    }

    public boolean isListenerSet(String listenerName)
    {
        if (theListeners == null) {
            return false;
        }

        if (theListeners.get(listenerName) != null) {
            return true;
        }

        return false;
    }

    public void changeProperty(String pName, Class pType, String pValue)
    {
        PropertyData pData = new PropertyData(pValue, pType);

        changeProperty(pName, pData);
    }

    // Applies the property to the instance via its setter and records it
    public void changeProperty(String pName, PropertyData pData)
    {
        Object value = null;
        // The setter name is "set" followed by the capitalized property name, and it is looked up
        // with the exact declared type.
        String writeMethodName = new StringBuffer("set").append(Utilities.capitalize(pName)).toString();
        Method setter = null;
        Object target = getInstance();

        try {
            // A missing public setter with this parameter type leads to the NoSuchMethodException
            // branch, which drops the property.
            setter = target.getClass().getMethod(writeMethodName, pData.getPropertyType());

            value = PropertyEditorFactory.getValue(
                pName,
                pData.getPropertyType(),
                this,
                pData.getValue());

            setter.invoke(target, value);

            if (pName.equals("selectedComponent")) {
                if (isTabbedPane()) {
                    ((TabbedPaneContainer)myContainer).selectTab(pData.getValue());
                }
            } else if (pName.equals("action")) {

                if (isToolBarButton()) {
                    if (value != null && value instanceof Action) {
                        // Button text is cleared only when the action holds Boolean.FALSE. A
                        // missing value keeps the text.
                        Boolean b = (Boolean)((Action)value).getValue("enableButtonText");

                        if (Boolean.FALSE.equals(b)) {
                            ((javax.swing.AbstractButton)theComponent).setText(null);
                        }
                    }
                } else
                if (isMenuItem()) {
                    if (value != null && value instanceof Action) {
                        // Likewise, the tooltip is cleared only for an explicit Boolean.FALSE.
                        Boolean b = (Boolean)((Action)value).getValue("enableMenuToolTip");

                        if (Boolean.FALSE.equals(b)) {
                            ((javax.swing.AbstractButton)theComponent).setToolTipText(null);
                        }
                    }
                }
            }
            // The property is recorded only after the setter succeeded. After any other exception
            // the previous entry stays as it was.
            changedProperties.put(pName, pData);
        } catch (NoSuchMethodException ex) {
            // No setter for this property: drop it
            removeProperty(pName);

            String msg = new StringBuffer("NoSuchMethodException in ComponentData.updateProperty(String, PropertyData)\n")
                                   .append(ex).append("\nProperty '")
                                   .append(pName).append("' was removed from ")
                                   .append(this).append(".")
                                   .toString();

            Logger.log(msg, ex);

            // The warning dialog appears only once the GUI is painted, but the log entry is always
            // written.
            if (GUI.painted) {
                msg = new StringBuffer(msg)
                                   .append("\n(See error log for stacktrace)")
                                   .toString();
                gui.showWarning(msg, "NoSuchMethodException");
            }

            // The document counts as changed because a property was removed from it.
            gui.currentLayout.setDocumentChanged(true);
        } catch (Exception ex) {
            // Exceptions for the 'page' property are not reported
            if (!pName.equals("page")) {
                // Failures on page are neither logged nor shown.
                String msg = new StringBuffer("Exception in ComponentData.updateProperty(String, PropertyData)\n")
                                   .append(ex).append("\n\nComponent = ")
                                   .append(this).append("\nMethod name = ")
                                   .append(writeMethodName).append("\nMethod = ")
                                   .append(setter).append("\nValue = ")
                                   .append(value).toString();

                Logger.log(msg, ex);

                if (GUI.painted) {
                    msg = new StringBuffer(msg)
                                   .append("\n(See error log for stacktrace)")
                                   .toString();
                    gui.showException(msg);
                }
            }
        }
    }

    // PROPERTIES

    // UI RELOAD

    // Synchronizes system icons in combo boxes, lists trees, ...
    // with current Look and Feel
    public void updateSystemIcons()
    {
        // Only Radi renderers are refreshed; other renderers are left alone.
        if (isList()) {
            ListCellRenderer r = ((JList)theComponent).getCellRenderer();

            if (r != null
                    &&
                r instanceof RadiListCellRenderer
                    ) {
                // Reloads system icons for selected Look and Feel
                ((RadiListCellRenderer)r).updateSystemIcons();
            }
        } else
        if (isComboBox()) {
            ListCellRenderer r = ((JComboBox)theComponent).getRenderer();

            if (r != null
                    &&
                r instanceof RadiListCellRenderer
                    ) {
                ((RadiListCellRenderer)r).updateSystemIcons();
            }
        } else
         if (isTree()) {
            JTree tree = (JTree)theComponent;

            if (tree.getCellRenderer() != null
                    &&
                tree.getCellRenderer() instanceof RadiTreeCellRenderer
                    ) {
                ((RadiTreeCellRenderer)tree.getCellRenderer()).updateSystemIcons();
            }
        } else
         if (isTable()) {
            JTable table = (JTable)theComponent;

            // Tables are refreshed only with a RadiTableModel. For each column the cell renderer
            // and the header renderer are both handled, then the class renderers.
            if (table.getModel() instanceof RadiTableModel) {
                // Reload table column renderers
                for (int i = 0; i < table.getColumnCount(); i++) {
                    TableCellRenderer r = table.getColumnModel().getColumn(i).getCellRenderer();

                    if (r instanceof RadiTableCellRenderers.RadiTableRenderer) {
                        ((RadiTableCellRenderers.RadiTableRenderer)r).updateSystemIcons();
                    }

                    r = table.getColumnModel().getColumn(i).getHeaderRenderer();

                    if (r instanceof RadiTableCellRenderers.RadiTableRenderer) {
                        ((RadiTableCellRenderers.RadiTableRenderer)r).updateSystemIcons();
                    }
                }

                // Reload column class renderers
                if (((RadiTableModel)table.getModel()).hasCellRenderers()) {
                    Iterator ii = ((RadiTableModel)table.getModel()).getRenderersIterator();

                    // A model with cell renderers may still return a null iterator.
                    if (ii != null) {
                        while (ii.hasNext()) {
                            TableCellRenderer r = (TableCellRenderer)ii.next();

                            if (r instanceof RadiTableCellRenderers.RadiTableRenderer) {
                                ((RadiTableCellRenderers.RadiTableRenderer)r).updateSystemIcons();
                            }
                        }
                    }
                }
            }
        }
    }

    // Recreates the component from its RBean (or a missing-bean label),
    // keeps its name and refills the parent container
    public void reloadRBeanComponent()
    {
        Component theComponent = this.theComponent;
        String name = getName();

        // If createComponent returns null, a missing-bean label takes the component's place.
        this.theComponent = getRBean().createComponent();

        if (this.theComponent == null) {
            this.theComponent = getRBean().createMissingLabel();
        }

        // The old name is copied before the parent is refilled, so that the new component appears
        // under the same name.
        this.theComponent.setName(name);
        // the new instance gets the property values set in the designer
        updateProperties();
        getParentContainer().fillContainer();
    }

    // UI RELOAD

	/**
	 * Re-applies every recorded property to the live component and then recurses into the popup
	 * and the nested layout container. An unnamed component returns at once and propertiesUpdated
	 * stays false.
	 */
	public void updateProperties() {
		if(theComponent.getName() == null) return;

		// At most one property-file branch runs. Its key prefix is layout name, FTP key and a
		// trailing dot, so "Main" and "ok" give "Main.ok.".
		if(isPFTree() && (GUI.treeBundle != null)) {
			Utilities.setTreeNodesFromPF(
				this,
				GUI.treeBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}
		else if(isPFTabbed() && (GUI.tabBundle != null)) {
			Utilities.setTabsFromPF(
				this,
				GUI.tabBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}
		else if(isPFList() && (GUI.listBundle != null)) {
			Utilities.setListItemsFromPF(
				this,
				GUI.listBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}
		else if(isPFCombo() && (GUI.comboBundle != null)) {
			Utilities.setComboItemsFromPF(
				this,
				GUI.comboBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}
		else if(isPFTable() && (GUI.dataBundle != null)) {
			Utilities.setTableDataFromPF(
				this,
				GUI.dataBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}

		// In alphabetical order "text" comes after "action", so a stored text would be set over
		// the text the action supplied. Outside text fields the stored text is dropped.
		if(isPropertySet("action")) {
			if(!isTextField()) removeProperty("text");
		}

		PropertyData dmiData = null;
		PropertyData editorData = null;
		PropertyData labelTableData = null;
		Object value = null;
		// Iterate over a copy, because updateProperty and removeProperty can remove entries from
		// changedProperties during the loop.
		TreeMap map = (TreeMap)changedProperties.clone();
		Iterator ii = map.keySet().iterator();

		while(ii.hasNext()) {
			// Counts every entry, including the three deferred below.
			GUI.updatePropertiesCount++;

			String pName = (String)ii.next();
			PropertyData pData = (PropertyData)map.get(pName);

			// displayedMnemonicIndex is set after all other properties
			if(pName.equals("displayedMnemonicIndex")) {
				dmiData = pData;
				continue;
			}

			// editor is set after all other properties
			if(pName.equals("editor")) {
				editorData = pData;
				continue;
			}

			// labelTable is set after all other properties
			if(pName.equals("labelTable")) {
				labelTableData = pData;
				continue;
			}

			updateProperty(pName, pData);
		}

		// Deferred properties are applied in this fixed order: displayedMnemonicIndex, editor,
		// labelTable. In Swing, setting text or mnemonic resets the displayed mnemonic index, so
		// that index must come after them. Unlike updateProperty, these three never read a
		// property-file value.
		if(dmiData != null) {
			PropertyData pData = dmiData;
			String pName = "displayedMnemonicIndex";
			String writeMethodName = new StringBuffer("set")
				.append(Utilities.capitalize(pName)).toString();
			Method setter = null;
			Object target = getInstance();

			try {
				setter = target.getClass().getMethod(
					writeMethodName,
					new Class[] {pData.getPropertyType()}
				);

			// Set property to value stored in PropertyData
				value = PropertyEditorFactory.getValue(
					pName,
					pData.getPropertyType(),
					this,
					pData.getValue()
				);

				setter.invoke(target, new Object[] {value});
			}
			catch(NoSuchMethodException ex) {
				removeProperty(pName);

				String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\nProperty '").append(pName)
					.append("' was removed from ").append(this)
					.append(".")
					.toString();

				// Here the message is logged only when no warning dialog is shown. The editor
				// branch below always logs.
				if(GUI.painted)
					gui.showWarning(msg, "NoSuchMethodException");
				else {
					Logger.log(msg);
				}

				gui.currentLayout.setDocumentChanged(true);
			}
			catch(Exception ex) {
				removeProperty(pName);

				String msg = new StringBuffer(
"Exception with displayedMnemonicIndex:\n")
					.append(ex)
					.append("\nProperty removed for ")
					.append(gui.currentLayout.getCompleteName())
					.append(" : ")
					.append(this)
					.toString();

				Logger.log(msg);

				if(RADi.isAuthoringMode()) System.out.println(msg);
			}
		}

		if(editorData != null) {
			PropertyData pData = editorData;
			String pName = "editor";
			String writeMethodName = new StringBuffer("set")
				.append(Utilities.capitalize(pName)).toString();
			Method setter = null;
			Object target = getInstance();

			try {
				setter = target.getClass().getMethod(
					writeMethodName,
					new Class[] {pData.getPropertyType()}
				);

			// Set property to value stored in PropertyData
				value = PropertyEditorFactory.getValue(
					pName,
					pData.getPropertyType(),
					this,
					pData.getValue()
				);

				setter.invoke(target, new Object[] {value});
			}
			catch(NoSuchMethodException ex) {
				removeProperty(pName);

				String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\nProperty '").append(pName)
					.append("' was removed from ").append(this)
					.append(".")
					.toString();

				Logger.log(msg);

				if(GUI.painted)
					gui.showWarning(msg, "NoSuchMethodException");
				
				gui.currentLayout.setDocumentChanged(true);
			}
			catch(Exception ex) {
				String msg = new StringBuffer("Exception in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\n\nComponent = ").append(this)
					.append("\nMethod name = ").append(writeMethodName)
					.append("\nMethod = ").append(setter)
					.append("\nValue = ").append(value)
					.toString();

				Logger.log(msg, ex);

				if(GUI.painted) {
					msg = new StringBuffer(msg)
						.append("\n(See error log for stacktrace)")
						.toString();
					gui.showException(msg);
				}
			}
		}

		if(labelTableData != null) {
			PropertyData pData = labelTableData;
			String pName = "labelTable";
			String writeMethodName = new StringBuffer("set")
				.append(Utilities.capitalize(pName)).toString();
			Method setter = null;
			Object target = getInstance();

			try {
				setter = target.getClass().getMethod(
					writeMethodName,
					new Class[] {pData.getPropertyType()}
				);

			// Set property to value stored in PropertyData
				value = PropertyEditorFactory.getValue(
					pName,
					pData.getPropertyType(),
					this,
					pData.getValue()
				);

				setter.invoke(target, new Object[] {value});
			}
			catch(NoSuchMethodException ex) {
				removeProperty(pName);

				String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\nProperty '").append(pName)
					.append("' was removed from ").append(this)
					.append(".")
					.toString();

				if(GUI.painted)
					gui.showWarning(msg, "NoSuchMethodException");
				else {
					Logger.log(msg);
				}

				gui.currentLayout.setDocumentChanged(true);
			}
			catch(Exception ex) {
				String msg = new StringBuffer("Exception in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\n\nComponent = ").append(this)
					.append("\nMethod name = ").append(writeMethodName)
					.append("\nMethod = ").append(setter)
					.append("\nValue = ").append(value)
					.toString();

				Logger.log(msg, ex);

				if(GUI.painted) {
					msg = new StringBuffer(msg)
						.append("\n(See error log for stacktrace)")
						.toString();
					gui.showException(msg);
				}
			}
		}

		// The top container is skipped, so the recursion stops there.
		if(hasPopup())
			popup.updateProperties();

		if(isLayoutContainer() && !isTopContainer())
			getLayoutContainer().updateProperties();

		propertiesUpdated = true;
	}
	
	/**
	 * Sets given property to default value
	 * (Only 'text', 'toolTipText', 'icon', 'disabledIcon', 'mnemonic' and
	 * 'accelerator' are supported).
	 */
	public void setToDefaultValue(String pName) {
		Class cl = null;
		
		if(pName.equals("text") || pName.equals("toolTipText")) {
			cl = String.class;
		}
		else if(pName.equals("icon") || pName.equals("disabledIcon")) {
			cl = Icon.class;
		}
		else if(pName.equals("mnemonic")) {
			cl = Integer.TYPE;
		}
		else if(pName.equals("accelerator")) {
			cl = KeyStroke.class;
		}
		
		if(cl == null) return;
		
		try {
			Object target = getInstance();
			String writeMethodName = new StringBuffer("set").append(Utilities.capitalize(pName)).toString();
			Method setter = target.getClass().getMethod(writeMethodName, new Class[] {cl});
			Object value = Introspect.getDefaultValue(pName, this);
			setter.invoke(target, new Object[] { value });
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
	}

	/**
	 * Does nothing for a property that was never recorded as changed.
	 */
	public void updateProperty(String pName) {
		PropertyData pData = (PropertyData)changedProperties.get(pName);

		if(pData != null) updateProperty(pName, pData);
	}

	/**
	 * Applies one property through its "set" + capitalized name setter. A NoSuchMethodException
	 * removes the property and marks the document changed, so the removal is saved.
	 */
	public void updateProperty(String pName, PropertyData pData) {
		if(theComponent.getName() == null) return;
		
		// get current selection rows before setting a new selectionModel
		int[] selectedRows = null;
		Object value = null;

		// A new selectionModel would lose the tree's selection, so the selected rows are read
		// first and put back after the setter runs.
		if(pName.equals("selectionModel") && isTree()) {
			JTree tree = (JTree)getComponent();
			selectedRows = tree.getSelectionRows();
		}

		String writeMethodName = new StringBuffer("set")
			.append(Utilities.capitalize(pName)).toString();
		Method setter = null;
		Object target = getInstance();

		try {
			setter = target.getClass().getMethod(
				writeMethodName,
				new Class[] {pData.getPropertyType()}
			);

			// First check if there's a property file entry for this
			// component and property
			value = getPFValue(pName);

			// A property-file value takes precedence. The stored value is used only when the file
			// gives null, which includes a missing key and an empty toolTipText.
			if(value == null) {
			// No value found, just get property from PropertyData
				value = PropertyEditorFactory.getValue(
					pName,
					pData.getPropertyType(),
					this,
					pData.getValue()
				);
			}

			// Assumes the layout container is a TabbedPaneContainer. Any other container ends in
			// the generic catch.
			if((value == null) && pName.equals("selectedComponent")) {
				if(RADi.isAuthoringMode()) {
					System.out.println("\nno selectedComponent found:");
					System.out.println(
						new StringBuffer().append(this).append(".").append(pName)
						.append(" : ").append(pData).append(" -> ").append(value).toString()
					);
					System.out.println(
						new StringBuffer("LayoutContainer: ")
						.append(getLayoutContainer())
						.toString()
					);
				}

				TabbedPaneContainer cont = (TabbedPaneContainer)getLayoutContainer();
				ComponentData lc = cont.updateSelectedTab();
				value = lc.getComponent();
			}

			setter.invoke(target, new Object[] {value});

			// selectTab gets the raw stored value, not the resolved component.
			if(pName.equals("selectedComponent") && isTabbedPane())
				((TabbedPaneContainer)myContainer).selectTab(pData.getValue());
			// need to restore selection
			else if(selectedRows != null) {
				JTree tree = (JTree)getComponent();
				tree.setSelectionRows(selectedRows);
			}

			if(pName.equals("action")) {
				if(isToolBarButton()) {
					// Only an explicit Boolean.FALSE clears the text or tooltip. A missing key
					// leaves them as they are.
					if((value != null) && (value instanceof Action)) {
						Boolean b = (Boolean)((Action)value).getValue("enableButtonText");

						if(Boolean.FALSE.equals(b))
							((AbstractButton)theComponent).setText(null);
					}
				}
				else if(isMenuItem()) {
					if((value != null) && (value instanceof Action)) {
						Boolean b = (Boolean)((Action)value).getValue("enableMenuToolTip");

						if(Boolean.FALSE.equals(b))
							((AbstractButton)theComponent).setToolTipText(null);
					}
				}
			}
		}
		catch(NoSuchMethodException ex) {
			removeProperty(pName);

			String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperty(String, PropertyData)\n"
			)
				.append(ex)
				.append("\nProperty '").append(pName)
				.append("' was removed from ").append(this)
				.append(".").toString();

			Logger.log(msg, ex);

			if(GUI.painted) {
				msg = new StringBuffer(
"<html>NoSuchMethodException in ComponentData.updateProperty(String, PropertyData)<br><font color=\"#FF0000\">"
				)
					.append(ex)
					.append("</font>")
					.append("<br>Property '").append(pName)
					.append("' was removed from ").append(this)
					.append(".")
					.append("<br>(See error log for stacktrace)")
					.toString();
				gui.showErrorMessage(msg, "NoSuchMethodException");
			}
			else
				Workspace.startupError++;
			
			gui.currentLayout.setDocumentChanged(true);
		}
		catch(Exception ex) {
			// Exceptions for the 'page' property are not reported
			if(!pName.equals("page")) {
				String msg = new StringBuffer("Exception in ComponentData.updateProperty(String, PropertyData)\n")
					.append(ex)
					.append("\n\nComponent = ").append(this)
					.append("\nMethod name = ").append(writeMethodName)
					.append("\nMethod = ").append(setter)
					.append("\nValue = ").append(value)
					.toString();
				
				Logger.log(msg, ex);
				
				if(GUI.painted) {
					msg = new StringBuffer("<html>Exception in ComponentData.updateProperty(String, PropertyData)<br><font color=\"#FF0000\">")
						.append(ex)
						.append("</font>")
						.append("<br><br>Component = ").append(this)
						.append("<br>Method name = ").append(writeMethodName)
						.append("<br>Method = ").append(setter)
						.append("<br>Value = ").append(value)
						.append("<br>(See error log for stacktrace)")
						.toString();
					gui.showErrorMessage(msg, Utilities.getShortClassName(ex.getClass()));
				}
		
				if(RADi.isAuthoringMode()) ex.printStackTrace(System.out);
			}
		}
	}
	
	/**
	 * Looks up "<layout>.<FTP key>.<property>" in the bundle for this component kind. The first
	 * matching branch decides, so a missing key returns null and never falls through to a later
	 * bundle. Conversions: mnemonic becomes a key code, accelerator a KeyStroke, icon an Icon.
	 * Other properties get the raw string.
	 */
	private Object getPFValue(String pName) {
		String key;
		String jis;
		Object value;
		
		if(isAllMenu() && (GUI.menuBundle != null)) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();
			try {
				jis = GUI.menuBundle.getString(key);

				if(pName.equals("text")) return jis;
				
				// An empty tooltip entry yields null, which lets the stored value apply.
				if(pName.equals("toolTipText")) return "".equals(jis)? null : jis;
				
				if(pName.equals("mnemonic")) return new Integer(Utilities.stringToKeyCode(jis));
				
				if(pName.equals("accelerator")) return Utilities.getKeyStroke(jis);
				
				if(pName.equals("icon")) return Utilities.getIconFromString(jis);

				return jis;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		else if((GUI.labelBundle != null) && isLabel()) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();

			try {
				jis = GUI.labelBundle.getString(key);

				if(pName.equals("text")) return jis;
				
				if(pName.equals("toolTipText")) return "".equals(jis)? null : jis;
				
				if(pName.equals("icon")) return Utilities.getIconFromString(jis);

				return jis;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		else if((GUI.labelBundle != null) && isPanel() && pName.equals("bgImage")) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();

			try {
				jis = GUI.labelBundle.getString(key);
				value = Utilities.getIconFromString(jis);

				// special handling for the panel background image
				if((value != null) && (gui.currentContainer != null) && gui.currentContainer.equals(myContainer))
					gui.thePanel.setBgImage((ImageIcon)value);

				return value;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		else if((GUI.pageBundle != null) && isEditorPane() && pName.equals("page")) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();
			try {
				jis = GUI.pageBundle.getString(key);
				value = PropertyEditorFactory.getURLFromString(jis);

				if(value != null) System.out.println(new StringBuffer(jis).append(" -> ").append(((URL)value).getPath()));

				return value;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		else if((GUI.buttonBundle != null) && isAllButton()) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();
			try {
				jis = GUI.buttonBundle.getString(key);

				if(pName.equals("text")) return jis;

				if(pName.equals("toolTipText")) return "".equals(jis)? null : jis;

				if(pName.equals("mnemonic")) return new Integer(Utilities.stringToKeyCode(jis));

				if(pName.equals("icon")) return Utilities.getIconFromString(jis);

				return jis;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Applies the given property value and records it as changed,
	 * unless it equals the given default value.
	 */
	public void changeProperty(String pName, PropertyData pData, Object defaultValue) {
		Object value = null;
		String writeMethodName = new StringBuffer("set")
			.append(Utilities.capitalize(pName)).toString();
		Method setter = null;
		Object target = getInstance();

		try {
			setter = target.getClass().getMethod(
				writeMethodName,
				new Class[] {pData.getPropertyType()}
			);

			value = PropertyEditorFactory.getValue(
				pName,
				pData.getPropertyType(),
				this,
				pData.getValue()
			);

			if(
				((value == null) && (defaultValue == null)) ||
				((value != null) && value.equals(defaultValue))
			)
				return;

			// Add to our list of changed properties
			changedProperties.put(pName, pData);

			setter.invoke(target, new Object[] {value});

			// After a tab is selected through the setter, the container's own tab state is synced
			// from the stored value.
			if(pName.equals("selectedComponent") && isTabbedPane())
				((TabbedPaneContainer)myContainer).selectTab(pData.getValue());
		} catch(NoSuchMethodException ex) {
			removeProperty(pName);

			String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperty(String, PropertyData, Object)\n"
			)
				.append(ex)
				.append("\nProperty '").append(pName)
				.append("' was removed from ").append(this)
				.append(".").toString();

			Logger.log(msg, ex);

			if(GUI.painted) {
				msg = new StringBuffer(msg)
					.append("\n(See error log for stacktrace)")
					.toString();
				gui.showWarning(msg, "NoSuchMethodException");
			}

			gui.currentLayout.setDocumentChanged(true);
		}
		catch(Exception ex) {
			// Exceptions for the 'page' property are not reported
			if(!pName.equals("page")) {
				String msg = new StringBuffer("Exception in ComponentData.updateProperty(String, PropertyData, Object)\n")
					.append(ex)
					.append("\n\nComponent = ").append(this)
					.append("\nMethod name = ").append(writeMethodName)
					.append("\nMethod = ").append(setter)
					.append("\nValue = ").append(value)
					.toString();
				
				Logger.log(msg, ex);
				
				if(GUI.painted) {
					msg = new StringBuffer(msg)
						.append("\n(See error log for stacktrace)")
						.toString();
					gui.showException(msg);
				}
			}
		}
	}

	/**
	 * Checks run in this order. Handlers always allow a restore. No properties and no listeners
	 * prevent it, and so does an editor pane. Otherwise one changed property with a readable
	 * getter, or one listener supported by the component, is enough.
	 */
	private boolean canRestore() {
		if(thePropertyHandler != null) return true;
		
		if(theEventHandler != null) return true;
		
		if(changedProperties.isEmpty() && ((theListeners == null) || theListeners.isEmpty())) return false;
		
		if(isEditorPane()) return false;
		
		Iterator ii = changedProperties.keySet().iterator();
		
		while(ii.hasNext()) {
			String pName = (String)ii.next();
			
			Method getter = Introspect.getReadMethod(theComponent.getClass(), pName);
			
			if(getter != null) return true;
		}
		
		if(theListeners == null) return false;
		
		ii = theListeners.keySet().iterator();
		
		while(ii.hasNext()) {
			Object key = ii.next();
			ListenerData data = (ListenerData)theListeners.get(key);
			
			if(isListenerSupported(data, theComponent))
				return true;
		}
		
		return false;
	}

	public void changeBorderName(String oldName, String newName) {
		PropertyData pd = (PropertyData)changedProperties.get("border");

		if(pd == null) return;

		// Only a border whose stored name equals oldName is renamed.
		if(pd.getValue().equals(oldName)) pd.setValue(newName);
	}

	/**
	 * Like changeBorderName(String, String), but also sets newBorder on the component, which must
	 * be a JComponent.
	 */
	public void changeBorderName(String oldName, String newName, Border newBorder) {
		PropertyData pd = (PropertyData)changedProperties.get("border");

		if(pd == null) return;

		if(pd.getValue().equals(oldName)) {
			pd.setValue(newName);
			((JComponent)theComponent).setBorder(newBorder);
		}
	}

	/* ------------- DEBUGGING ------------- */
	public void printComponentProperties() {
		System.out.println(new StringBuffer().append(this).append(".properties:").toString());

		if(changedProperties.isEmpty()) {
			System.out.println("  EMPTY");
			return;
		}

		Iterator ii = changedProperties.keySet().iterator();

		while(ii.hasNext()) {
			String key = (String)ii.next();
			PropertyData pd = (PropertyData)changedProperties.get(key);
			System.out.println("  " + key + " -> " + pd.getValue());
		}
	}

	/**
	 * A null preString prints as "null".
	 */
	public void printComponentProperties(String preString) {
		System.out.println(
			new StringBuffer(String.valueOf(preString)).append(this).append(".properties:").toString()
		);

		if(changedProperties.isEmpty()) {
			System.out.println(new StringBuffer(String.valueOf(preString)).append("  EMPTY").toString());
			return;
		}

		Iterator ii = changedProperties.keySet().iterator();

		while(ii.hasNext()) {
			String key = (String)ii.next();
			PropertyData pd = (PropertyData)changedProperties.get(key);
			System.out.println(new StringBuffer(String.valueOf(preString)).append("  ")
				.append(key).append(" -> ").append(pd.getValue()).toString());
		}
	}

	/* ------------- ------------- ------------- */
	
	public ContainerData getLayoutContainer() {
		return myContainer;
	}

	public void setLayoutContainer(ContainerData aContainer) {
		myContainer = aContainer;
	}

	/**
	 * Gets the coordinates of this ComponentData
	 * relative to the containers displaying area's
	 * upper left corner. Returns NULL_POINT if this
	 * is a top container or the current container's
	 * LayoutComponent.
	 * If theComponent is a JInternalFrame, its
	 * ComponentData location is defined by the JInternalFrame's
	 * content pane. If theComponent is a FolderPanel,
	 * its ComponentData's location is defined by the
	 * content panel of the FolderPanel.
	 */
	public Point getOrigin() {
		// Top containers and the current layout component sit at the panel's origin, so they
		// report (0,0) without any coordinate conversion.
		if((isTopContainer())
		|| gui.currentContainer.getLayoutComponent().equals(this)) {
			return NULL_POINT;
		}
		
		Point p = null;
		Border border = null;
		
		if(isFolderPanel()) {
			FolderPanel folder = (FolderPanel) theComponent;
			p = SwingUtilities.convertPoint(folder.getContentPanel(), 0, 0, gui.thePanel);
			border = folder.getContentPanel().getBorder();
		}
		else if(isInternalFrame() || isInternalPalette()) {
			// The content pane already lies inside the frame decorations, so no border is read for
			// internal frames and palettes.
			JInternalFrame frame = (JInternalFrame) theComponent;
			p = SwingUtilities.convertPoint(frame.getContentPane(), 0, 0, gui.thePanel);
		}
		else {
			// Any other component must be a JComponent here, or the cast fails.
			p = SwingUtilities.convertPoint(theComponent, 0, 0, gui.thePanel);
			border = ((JComponent) theComponent).getBorder();
		}
		
		// Adding the left and top insets moves the point from the outer corner to the inner
		// drawing area. A left inset of 5 and a top inset of 3 turn (40,20) into (45,23).
		if(border != null) {
			p.x += border.getBorderInsets(theComponent).left;
			p.y += border.getBorderInsets(theComponent).top;
		}
		
		return p;
	}
	
	/**
	 * Gets the location of this ComponentData relative
	 * to the size zones container component (thePanel).
	 * Returns NULL_POINT if this is the current
	 * container's layout component.
	 */
	public Point getLocation() {
		if(gui.currentContainer.getLayoutComponent().equals(this)) {
			return NULL_POINT;
		}
		
		// Unlike getOrigin, this is the outer corner of theComponent, with no border insets added
		// and no content pane used.
		return SwingUtilities.convertPoint(theComponent, 0, 0, gui.thePanel);
	}
	
	/**
	 * If theComponent is displayed partially or fully
	 * out of its parent container (i. e. in a JScrollPane)
	 * this method returns the visible bounds of theComponent.
	 */
    public Rectangle getVisibleBounds() {
    	boolean trace = false;
    	
    	Component component = theComponent;
    	Component temp = component;
    	
    	Point location = getLocation();
    	int width = component.getWidth();
    	int height = component.getHeight();
    	
    	Rectangle bounds;
    	boolean done = false;
    	Point cPoint = new Point();
    	Container cont;
    	
    	if(trace) {
    		System.out.println("\n" + component.getName() + ": " + GUI.p(component.getBounds()));
    	}
    	
    	// Walks up the parent chain, clipping the size at each ancestor. It stops at the first
    	// null parent or at theScrollPane, and theScrollPane itself is never used for clipping.
    	while(!done) {
        	cont = temp.getParent();
        	
        	if((cont == null) || cont.equals(gui.theScrollPane)) {
            	done = true;
        	}

        	if(!done) {
        		if(trace) {
            		if(cont.getName() == null) {
                		System.out.println("Testing " + cont.getClass().getName() + ": " + GUI.p(cont.getBounds()));
            		}
            		else {
            			System.out.println("Testing " + cont.getName() + ": " + GUI.p(cont.getBounds()));
            		}
        		}
        		
        		bounds = cont.getBounds();

        		// This is the offset of the component's own origin inside the ancestor, not of
        		// temp, so every level clips against the same corner.
        		cPoint = SwingUtilities.convertPoint(component, 0, 0, cont);
        		
	        	if(trace) {
	        		System.out.println("cPoint=" + cPoint);
	        	}
	        	
	        	// Only the right and bottom edges are clipped, and the location stays as
	        	// getLocation gave it. An ancestor 300 wide with the component at x=250 and width
	        	// 100 gives width 50.
	        	if((bounds.width - cPoint.x < width)) {
		        	if(trace) {
		        		System.out.println("! width: " + width + " > " + (bounds.width - cPoint.x));
		        	}
	        		
	        		width = bounds.width - cPoint.x;
	        	}
	        	
	        	if((bounds.height - cPoint.y < height)) {
		        	if(trace) {
		        		System.out.println("! height: " + height + " > " + (bounds.height - cPoint.y));
		        	}

	        		height = bounds.height - cPoint.y;
	        	}
	        	
	        	temp = cont;
        	}
    	}
    	
    	if(trace) {
    		System.out.println(component.getName() + " bounds=" + location.x + ", " + location.y + ", " + width + ", " + height);
    	}
    	
    	return new Rectangle(location.x, location.y, width, height);
    }
    
    /**
     * Gets theComponent's width. If theComponent is of
     * zero width the width of the size zones container
     * component (thePanel) is returned.
     */
    public int getWidth() {
    	// A component that has not been laid out yet has zero width, so thePanel's width is used
    	// instead.
    	if(theComponent.getWidth() == 0) {
    		return gui.thePanel.getWidth();
    	}
    	else {
    		return theComponent.getWidth();
    	}
    }
    
    /**
     * Gets theComponent's height. If theComponent is of
     * zero height the height of the size zones container
     * component (thePanel) is returned.
     */
    public int getHeight() {
    	if(theComponent.getHeight() == 0) {
    		return gui.thePanel.getHeight();
    	}
    	else {
    		return theComponent.getHeight();
    	}
    }

    /**
     * Gets the width of the cell that contains this ComponentData.
     * If this ComponentData is a top container, its spanning
     * width is returned.
     */
    public int getCellWidth() {
    	if(isTopContainer()) {
    		return spanWidth;
    	}
    	
    	// Non-top components take their cell size from the parent container, looked up by column;
    	// getCellHeight does the same by row.
    	return getParentContainer().getCellWidth(getColumn());
    }
    
    /**
     * Gets the height of the cell that contains this ComponentData.
     * If this ComponentData is a top container, its spanning
     * height is returned.
     */
    public int getCellHeight() {
    	if(isTopContainer()) {
    		return spanHeight;
    	}

    	return getParentContainer().getCellHeight(getRow());
    }
    
    /**
     * We have to copy all relative icon URLs that may be
     * contained in our properties or renderers from srcLayout to
     * destLayout.
     */
    public void updateRelativeURLs(HashSet changedURLs, LayoutData srcLayout, LayoutData destLayout) {
    	PropertyData prop = null;
    	boolean trace = false;
    	
    	String srcLocation = srcLayout.getProjectLocation();
    	String destLocation = destLayout.getProjectLocation();
    	
    	if(trace) {
    		System.out.println("\n" + this + ".updateRelativeURLs()");
    	}
    	
    	// Keys of changedProperties are property names as Strings, and the TreeMap visits them in
    	// sorted order.
    	Iterator iter = changedProperties.keySet().iterator();
    	String key;
    	
    	while(iter.hasNext()) {
        	key = (String) iter.next();
    		
    		if(key.equals("page")) {
        		prop = (PropertyData) changedProperties.get(key);
        	
        		if(trace) {
        			System.out.println("page.URL=" + prop.getValue());
        		}
        	
        		if((prop.getTypeName().endsWith("URL"))
        		&& Utilities.isRelativeURL(prop.getValue())) {
        			// Only a return value of 1 records the URL in changedURLs. The HashSet keeps
        			// each URL once across all components handled with the same set.
        			if(Utilities.copyResource(srcLocation, destLocation, prop.getValue()) == 1) {
        				changedURLs.add(prop.getValue());
        			}
        		
        			// The property is stored again even when copyResource did not return 1.
        			changeProperty(key, prop);
        		
            		if(trace) {
            			System.out.println("page.URL copied: " + prop.getValue());
            		}
        		}
        	}
    		else if(key.equals("icon") || key.endsWith("Icon")) {
        		prop = (PropertyData) changedProperties.get(key);
        	
        		if(trace) {
        			System.out.println("icon.URL=" + prop.getValue());
        		}
        	
        		if((prop.getTypeName().endsWith("Icon"))
        		&& Utilities.isRelativeURL(prop.getValue())) {
        			if(Utilities.copyResource(srcLocation, destLocation, prop.getValue()) == 1) {
        				changedURLs.add(prop.getValue());
        			}
        		
        			changeProperty(key, prop);
        		
            		if(trace) {
            			System.out.println("icon.URL copied: " + prop.getValue());
            		}
            	}
    		}
    		else if(key.equals("styledDocument")) {
        		// The styled document is not a PropertyData. Its embedded icons are read from
        		// myDocument and swapped in place.
        		Document doc = myDocument;
        		Vector icons = DocumentLoader.getIcons(doc);
    			String iconURL;
    			
    			if(trace) {
    				System.out.println("documentIcons found: " + icons.size());
    			}
    			
    			for(int i = 0; i < icons.size(); i++) {
    				Icon icon = (Icon) icons.get(i);
    				
    				if(icon == null) {
    					continue;
    				}
    				
    				iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    				
    				if(trace) {
    					System.out.println("Document-IconURL=" + iconURL);
    				}
    				
    				if(Utilities.isRelativeURL(iconURL)) {
        				if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        					changedURLs.add(iconURL);
        				}

    					Icon oldIcon = icon;
        				// The icon is rebuilt from destLocation after the copy, so the document
        				// refers to the file in the destination project.
        				icon = Utilities.getIconFromString(iconURL, destLocation);
        				
        				if(trace) {
        					System.out.println("Document-Icon copied: " + icon);
        				}
        				
        				// DocumentLoader gets the old icon so it can find which embedded icon to
        				// replace.
        				DocumentLoader.setIcon(doc, oldIcon, icon);
    				}
    			}
        	}
    		else if(key.equals("bgImage")) {
        		prop = (PropertyData) changedProperties.get(key);
            	
        		if(trace) {
        			System.out.println("icon.URL=" + prop.getValue());
        		}
            	
        		if((prop.getTypeName().endsWith("ImageIcon"))
        		&& Utilities.isRelativeURL(prop.getValue())) {
        			if(Utilities.copyResource(srcLocation, destLocation, prop.getValue()) == 1) {
        				changedURLs.add(prop.getValue());
        			}
            		
        			changeProperty(key, prop);
            		
                	if(trace) {
                		System.out.println("icon.URL copied: " + prop.getValue());
                	}
        		}
    		}
    	}
    	
    	// Tab icons are only handled when the tabbed pane is also a layout container. Enabled and
    	// disabled icons are copied independently, and either may be null.
    	if(isTabbedPane() && isLayoutContainer()) {
    		JTabbedPane tabs = (JTabbedPane) theComponent;
    		Icon icon;
    		int i;
    		String iconURL;
    		
    		for(i = 0; i < tabs.getTabCount(); i++) {
    			// First handle enabled icons
    			icon = tabs.getIconAt(i);
    			
    			if(icon != null) {
    				iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    				
    				if(trace) {
    					System.out.println("Tab-IconURL=" + iconURL);
    				}
    				
    				if(Utilities.isRelativeURL(iconURL)) {
        				if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        					changedURLs.add(iconURL);
        				}
        				
        				icon = Utilities.getIconFromString(iconURL, destLocation);
        				
        				if(trace) {
        					System.out.println("Tab-Icon copied: " + icon);
        				}
        				
        				tabs.setIconAt(i, icon);
    				}
    			}
    			
    			// Now handle disabled icons
    			icon = tabs.getDisabledIconAt(i);
    			
    			if(icon != null) {
    				iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    				
    				if(trace) {
    					System.out.println("Tab-DisabledIconURL=" + iconURL);
    				}
    				
    				if(Utilities.isRelativeURL(iconURL)) {
        				if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        					changedURLs.add(iconURL);
        				}
        				
        				icon = Utilities.getIconFromString(iconURL, destLocation);
        				
        				if(trace) {
        					System.out.println("Tab-DisabledIcon copied: " + icon);
        				}
        				
        				tabs.setDisabledIconAt(i, icon);
    				}
    			}
    		}
    	}
    	else if(isComboBox() || isList()) {
    		RadiListCellRenderer renderer = null;
            RadiListCellRenderer.RendererSetting setting;

    		if(isComboBox()) {
    			ListCellRenderer listRenderer = ((JComboBox) theComponent).getRenderer();
    			
    			if((listRenderer != null) && (listRenderer instanceof RadiListCellRenderer)) {
    				renderer = (RadiListCellRenderer) listRenderer;
    			}
    		}
    		else {
    			ListCellRenderer listRenderer = ((JList) theComponent).getCellRenderer();
    			
    			if((listRenderer != null) && (listRenderer instanceof RadiListCellRenderer)) {
    				renderer = (RadiListCellRenderer) listRenderer;
    			}
    		}
    		
    		if(renderer != null) {
        		Icon icon, newIcon;
    			String iconURL;
        		iter = renderer.getSettingsIterator();
        		
        		while(iter.hasNext()) {
        			setting = (RadiListCellRenderer.RendererSetting) iter.next();
        			icon = setting.getNonSelectedIcon();
        			
        			// Handle nonselected icons
        			if(icon != null) {
        				iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
        				
        				if(Utilities.isRelativeURL(iconURL)) {
            				if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
            					changedURLs.add(iconURL);
            				}
            				
            				newIcon = Utilities.getIconFromString(iconURL, destLocation);
            				
            				setting.setNonSelectedIcon(newIcon);
        				}
        			}
        		}
    		}
    	}
    	else if(isTree()) {
    		if(((JTree) theComponent).getCellRenderer() instanceof RadiTreeCellRenderer) {
        		RadiTreeCellRenderer treeRenderer = (RadiTreeCellRenderer) ((JTree) theComponent).getCellRenderer();
    			Icon icon, newIcon;
    			Object maybeIcon;
    			String iconURL;
        		RadiTreeCellRenderer.RendererSetting setting;
           		iter = treeRenderer.getSettingsIterator();
    			
    			// Returning here ends the whole method. That only works because the tree branch is
    			// the last one and nothing follows it.
    			if(iter == null) {
    				return;
    			}
    			
    			while(iter.hasNext()) {
    				setting = (RadiTreeCellRenderer.RendererSetting) iter.next();
    				maybeIcon = setting.getMaybeLeafIcon();
    				
    				// The leaf, open and closed slots may hold values that are not icons, so only
    				// Icon instances are copied, and each slot is handled separately.
    				if(maybeIcon instanceof Icon) {
    					icon = (Icon) maybeIcon;
    					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    					
    					if(Utilities.isRelativeURL(iconURL)) {
        					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        						changedURLs.add(iconURL);
        					}
        					
        					newIcon = Utilities.getIconFromString(iconURL, destLocation);
        					
        					setting.setMaybeLeafIcon(newIcon);
    					}
    				}
    				
    				maybeIcon = setting.getMaybeOpenIcon();

    				if(maybeIcon instanceof Icon) {
    					icon = (Icon) maybeIcon;
    					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    					
    					if(Utilities.isRelativeURL(iconURL)) {
        					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        						changedURLs.add(iconURL);
        					}
        					
        					newIcon = Utilities.getIconFromString(iconURL, destLocation);
        					
        					setting.setMaybeOpenIcon(newIcon);
    					}
    				}

    				maybeIcon = setting.getMaybeClosedIcon();

    				if(maybeIcon instanceof Icon) {
    					icon = (Icon) maybeIcon;
    					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    					
    					if(Utilities.isRelativeURL(iconURL)) {
        					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        						changedURLs.add(iconURL);
        					}
        					
        					newIcon = Utilities.getIconFromString(iconURL, destLocation);
        					
        					setting.setMaybeClosedIcon(newIcon);
    					}
    				}
    			}
    		}
    	}
    	else if(isTable()) {
    		JTable table = (JTable) theComponent;
			Icon icon, newIcon;
			String iconURL;
    		
    		// Column, header and per-cell renderers are only visited for a RadiTableModel. The
    		// cell-value loop further down runs for any model.
    		if(table.getModel() instanceof RadiTableModel) {
    			for(int i = 0; i < table.getColumnCount(); i++) {
    				TableCellRenderer cellRenderer = table.getColumnModel().getColumn(i).getCellRenderer();
    				
    				if(cellRenderer instanceof RadiTableCellRenderers.BooleanRenderer) {
        				RadiTableCellRenderers.BooleanRenderer boolRenderer = (RadiTableCellRenderers.BooleanRenderer) cellRenderer;
        				icon = boolRenderer.getTrueIcon();

        				if(icon != null) {
        					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);

        					if(trace) {
            					System.out.println("trueIcon.URL: " + iconURL);
        					}
        					
        					if(Utilities.isRelativeURL(iconURL)) {
            					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
            						changedURLs.add(iconURL);
            					}
            					
            					newIcon = Utilities.getIconFromString(iconURL, destLocation);
            					
            					boolRenderer.setTrueIcon(newIcon);

            					if(trace) {
                					System.out.println("trueIcon copied: " + newIcon);
            					}
        					}
        				}
        				
        				icon = boolRenderer.getFalseIcon();

        				if(icon != null) {
    						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    						
        					if(trace) {
            					System.out.println("falseIcon.URL: " + iconURL);
        					}

        					if(Utilities.isRelativeURL(iconURL)) {
            					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
                					changedURLs.add(iconURL);
               					}
            					
            					newIcon = Utilities.getIconFromString(iconURL, destLocation);
            					
            					boolRenderer.setFalseIcon(newIcon);

            					if(trace) {
                					System.out.println("falseIcon copied: " + newIcon);
            					}
        					}
        				}
    				}
    				else if(cellRenderer instanceof RadiTableCellRenderers.ObjectRenderer) {
        				RadiTableCellRenderers.ObjectRenderer objRenderer = (RadiTableCellRenderers.ObjectRenderer) cellRenderer;
        				icon = objRenderer.getIcon();

        				if(icon != null) {
    						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    						
        					if(trace) {
            					System.out.println("objectIcon.URL: " + iconURL);
        					}

        					if(Utilities.isRelativeURL(iconURL)) {
            					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
                					changedURLs.add(iconURL);
               					}
            					
            					newIcon = Utilities.getIconFromString(iconURL, destLocation);
            					
            					objRenderer.setIcon(newIcon);

            					if(trace) {
                					System.out.println("objectIcon copied: " + newIcon);
            					}
        					}
        				}
    				}

       				// Header renderers are checked for ObjectRenderer only, so a BooleanRenderer
       				// used as a header is left as it is.
       				cellRenderer = table.getColumnModel().getColumn(i).getHeaderRenderer();
    				
    				if(cellRenderer instanceof RadiTableCellRenderers.ObjectRenderer) {
        				RadiTableCellRenderers.ObjectRenderer objRenderer = (RadiTableCellRenderers.ObjectRenderer) cellRenderer;
        				icon = objRenderer.getIcon();

        				if(icon != null) {
    						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    						
        					if(trace) {
            					System.out.println("headerIcon.URL: " + iconURL);
        					}

        					if(Utilities.isRelativeURL(iconURL)) {
            					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
                					changedURLs.add(iconURL);
               					}
            					
            					newIcon = Utilities.getIconFromString(iconURL, destLocation);
            					
            					objRenderer.setIcon(newIcon);

            					if(trace) {
                					System.out.println("headerIcon copied: " + newIcon);
            					}
        					}
        				}
    				}
    			}
    			
    			// Per-cell renderers kept by the model are handled the same way as column
    			// renderers, and a null iterator is skipped.
    			if(((RadiTableModel) table.getModel()).hasCellRenderers()) {
    				iter = ((RadiTableModel) table.getModel()).getRenderersIterator();

    				if(iter != null) {
	    				while(iter.hasNext()) {
	    					TableCellRenderer cellRenderer = (TableCellRenderer) iter.next();
	    					
	        				if(cellRenderer instanceof RadiTableCellRenderers.BooleanRenderer) {
	            				RadiTableCellRenderers.BooleanRenderer boolRenderer = (RadiTableCellRenderers.BooleanRenderer) cellRenderer;
	            				icon = boolRenderer.getTrueIcon();
	
	            				if(icon != null) {
	        						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
	        						
	    		        			if(trace) {
	    		    					System.out.println("individualIcon.URL: " + iconURL);
	    		    				}
	
	            					if(Utilities.isRelativeURL(iconURL)) {
	                					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
	                    					changedURLs.add(iconURL);
	                   					}
	                					
	                					newIcon = Utilities.getIconFromString(iconURL, destLocation);
	                					
	                					boolRenderer.setTrueIcon(newIcon);
	
			        					if(trace) {
			        	                	System.out.println("individualIcon copied: " + newIcon);
			        					}
	            					}
	            				}
	
	            				icon = boolRenderer.getFalseIcon();
	
	            				if(icon != null) {
	        						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
	        						
	    		        			if(trace) {
	    		    					System.out.println("individualIcon.URL: " + iconURL);
	    		    				}
	
	            					if(Utilities.isRelativeURL(iconURL)) {
	                					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
	                    					changedURLs.add(iconURL);
	                   					}
	                					
	                					newIcon = Utilities.getIconFromString(iconURL, destLocation);
	                					
	                					boolRenderer.setFalseIcon(newIcon);
	
			        					if(trace) {
			        	                	System.out.println("individualIcon copied: " + newIcon);
			        					}
	            					}
	            				}
	        				}
	        				else if(cellRenderer instanceof RadiTableCellRenderers.ObjectRenderer) {
	            				RadiTableCellRenderers.ObjectRenderer objRenderer = (RadiTableCellRenderers.ObjectRenderer) cellRenderer;
	            				icon = objRenderer.getIcon();
	
	            				if(icon != null) {
	        						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
	        						
	    		        			if(trace) {
	    		    					System.out.println("individualIcon.URL: " + iconURL);
	    		    				}
	
	            					if(Utilities.isRelativeURL(iconURL)) {
	                					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
	                    					changedURLs.add(iconURL);
	                   					}
	                					
	                					newIcon = Utilities.getIconFromString(iconURL, destLocation);
	                					
	                					objRenderer.setIcon(newIcon);
	
			        					if(trace) {
			        	                	System.out.println("individualIcon copied: " + newIcon);
			        					}
	            					}
	            				}
	        				}
	    				}
    				}
    			}
    		}

    		// We must cycle through all table cells.
			// If the cell shows an icon we have to copy this icon as well
			for(int i = 0; i < table.getRowCount(); i++) {
				for(int j = 0; j < table.getColumnCount(); j++) {
					Object value = table.getValueAt(i, j);
					
					// Only cells whose value is an Icon are handled. Each one is replaced through
					// table.setValueAt with the icon loaded from destLocation.
					if((value == null) || !(value instanceof Icon)) {
						continue;
					}
					
					icon = (Icon) value;
					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);

					if(trace) {
						System.out.println("dataIcon.URL: " + iconURL);
					}
					
					if(Utilities.isRelativeURL(iconURL)) {
						if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
							changedURLs.add(iconURL);
						}
						
						newIcon = Utilities.getIconFromString(iconURL, destLocation);
						
						table.setValueAt(newIcon, i, j);

						if(trace) {
							System.out.println("dataIcon copied: " + newIcon);
						}
					}
				}
			}
    	}
    }
    
    /**
     * Returns the values of every property whose type name is exactly javax.swing.border.Border,
     * in key order, keeping duplicates. As a side effect, each such PropertyData gets its map key
     * set as its property name.
     */
    Vector getUsedBorderNames() {
    	Vector names = new Vector();

    	Object key;

    	Iterator iter = changedProperties.keySet().iterator();
    	PropertyData prop;

    	while(iter.hasNext()) {
        	key = iter.next();
    		prop = (PropertyData) changedProperties.get(key);

    		if("javax.swing.border.Border".equals(prop.getTypeName())) {
    			prop.setPropertyName((String) key);
    			names.add(prop.getValue());
    		}
    	}

    	return names;
    }
	
	/**
	 * Returns a <code>Vector</code> of used <code>PropertyData</code>
	 * instances of type <code>javax.swing.border.Border</code>.
	 * 
	 * @return A <code>Vector</code> containing <code>PropertyData</code>
	 *         instances of type <code>Border</code>
	 */
	Vector getUsedBorders() {
		Vector v = new Vector();
		Object key;
        PropertyData pd;
        
		// TreeMap iteration runs in key order, so the borders come back sorted by property key.
		for(Iterator ii = changedProperties.keySet().iterator(); ii.hasNext(); ) {
			key = ii.next();
			pd = (PropertyData)changedProperties.get(key);
            
			if("javax.swing.border.Border".equals(pd.getTypeName())) {
				// Store the property key as the property name
				pd.setPropertyName((String)key);
				v.add(pd);
			}
		}
		return v;
	}
	
	/**
	 * Retrieves the border name for this component's &quot;border&quot;
	 * property or, if there is no such property, of the first property
	 * of type <code>javax.swing.border.Border</code>.
	 * 
	 * @return The border name or <code>null</code> if there is no border
	 */
	public String getBorderName() {
		if(changedProperties == null || changedProperties.isEmpty())
			return null;
		
		// An explicit "border" property wins over any other Border-typed one.
		PropertyData pd = (PropertyData)changedProperties.get("border");
		
		if(pd == null) {
			Object key;
	        PropertyData value;
			// Without "border", the first Border-typed property in key order is taken; for example
			// "aBorder" is chosen before "zBorder".
			for(Iterator ii = changedProperties.keySet().iterator(); ii.hasNext(); ) {
				key = ii.next();
				value = (PropertyData)changedProperties.get(key);
                
				if("javax.swing.border.Border".equals(value.getTypeName()))
					return value.getValue();
			}
		}
		
		// Still null here means no Border-typed property was found either.
		if(pd == null)
			return null;
        
		return pd.getValue();
	}
	
	public Vector getConstantBorderNames() {
		// Without an event handler the result is null, not an empty Vector.
		if(!hasEventHandler())
			return null;
		
		return theEventHandler.getBorderNames();
	}
	
	public boolean hasDocument() {
		if(changedProperties == null)
			return false;
		
		if(changedProperties.isEmpty())
			return false;
        
		if(!isTextPane())
			return false;
        
		if(changedProperties.get("styledDocument") == null)
			return false;
		
		return true;
	}
	
	public boolean hasNullLayout() {
		// Only layered and desktop panes report a null layout; every other kind answers false
		// here.
		if(isLayeredPane() || isDesktopPane())
			return true;
		
		return false;
	}
	
	public boolean hasGrid() {
		if(myContainer == null)
			return false;
		
		return myContainer.hasGrid();
	}
	
	public boolean isRearrangeable() {
		// Needs at least two children; a single tab or card has nothing to reorder.
		if((isTabbedPane() || isCardPanel())
				&& getLayoutContainer() != null
				&& getLayoutContainer().getComponentCount() > 1)
			return true;
		
		return false;
	}

	/**
	 * Checks if this component relies on Radi-specific properties,
	 * renderers or handler methods.
	 * Does not check layout container for components !!
	 * 
	 * @return <code>true</code> if this component, one of its properties
	 *         or one of its handlers uses Radi-specific features
	 */
	public boolean isRadiType() {
		// Custom components are never Radi types, whatever their properties or handlers are.
		if(isCustomComponent())
			return false;
		
		if(isPanel()) {
			if(isPropertySet("bgImage"))
				return true;
			
			if(isPropertySet("scrollableDefinition"))
				return true;
			
			String[] s = {"getBgImage",
					"setBgImage",
					"isBgImageDoubleBuffered", 
					"setBgImageDoubleBuffered",
					"getBgImageHorizontalAlignment",
					"setBgImageHorizontalAlignment",
					"getBgImageScaleMode", 
					"setBgImageScaleMode",
					"getBgImageVerticalAlignment", 
					"setBgImageVerticalAlignment",
					"getScrollableDefinition",
					"setScrollableDefinition"
			};
			
			// The panel branch always returns, so panels skip the text antialiasing checks below.
			return handlerContainsMethodNames(s);
		}
		
		if(isList()) {
			ListCellRenderer r = ((JList)theComponent).getCellRenderer();
			
			// A list or combo without the Radi renderer falls through to the general checks at the
			// end.
			if(r != null && r instanceof RadiListCellRenderer)
				return true;
		}
		else if(isComboBox()) {
			ListCellRenderer r = ((JComboBox)theComponent).getRenderer();
			
			if(r != null && r instanceof RadiListCellRenderer)
				return true;
		}
		else if(isSpinner()) {
			if(isPropertySet("fieldColumns"))
				return true;
			
			if(isPropertySet("fieldHorizontalAlignment"))
				return true;
			
			if(isPropertySet("fieldFont"))
				return true;
			
			if(isPropertySet("fieldBackground"))
				return true;
			
			if(isPropertySet("fieldCaretColor"))
				return true;
			
			if(isPropertySet("fieldSelectionBackground"))
				return true;
			
			if(isPropertySet("fieldSelectionForeground"))
				return true;
			
			if(isPropertySet("fieldForeground"))
				return true;
			
			String[] s = {"getFieldColumns",
					"setFieldColumns",
					"getFieldHorizontalAlignment",
					"setFieldHorizontalAlignment",
					"getFieldFont",
					"setFieldFont",
					"getFieldBackground",
					"setFieldBackground",
					"getFieldCaretColor",
					"setFieldCaretColor",
					"getFieldSelectionBackground",
					"setFieldSelectionBackground",
					"getFieldSelectionForeground",
					"setFieldSelectionForeground",
					"getFieldForeground",
					"setFieldForeground"
			};
			
			// The spinner branch always returns, so spinners skip the text antialiasing checks
			// below.
			return handlerContainsMethodNames(s);
		}
		
		if(isPropertySet("textAntialiased"))
			return true;
		
		String[] s = {
				"isFractionalMetrics",
				"setFractionalMetrics",
				"isTextAntialiased",
				"setTextAntialiased"
		};
		
		return handlerContainsMethodNames(s);
	}
	
	/**
	 * Searches in this order: this component's own handlers as sources, then handlers in the top
	 * container and bean container that target this component's FTP key. Both gui and the top
	 * container must be non-null.
	 */
	private boolean handlerContainsMethodNames(String[] names) {
		if(theEventHandler != null && theEventHandler.containsSourceMethodNames(names))
			return true;
		
		if(thePropertyHandler != null && thePropertyHandler.containsSourceMethodNames(names))
			return true;
		
		Iterator ii;
		PropertyHandler handler;
		String ftpKey = getFTPKey();
		Vector pHandlers = new Vector();
		getTopContainer().getPropertyHandlersForTarget(pHandlers, ftpKey);
		gui.getBeanContainer().getPropertyHandlersForTarget(pHandlers, ftpKey);
		
		if(!pHandlers.isEmpty()) {
			for(ii = pHandlers.iterator(); ii.hasNext(); ) {
				handler = (PropertyHandler)ii.next();
				
				if(handler.containsTargetMethodNames(names, ftpKey))
					return true;
			}
		}
		
		Object o;
		EventHandler eHandler;
		Vector eHandlers = new Vector();
		getTopContainer().getEventHandlersForTarget(eHandlers, ftpKey);
		gui.getBeanContainer().getEventHandlersForTarget(eHandlers, ftpKey);
		
		if(eHandlers.isEmpty())
			return false;
		
		for(ii = eHandlers.iterator(); ii.hasNext(); ) {
			o = ii.next();
            
			// An entry that is not an EventHandler is logged and skipped, and the search goes on
			// with the rest.
			try {
				eHandler = (EventHandler)o;
				
				if(eHandler.containsTargetMethodNames(names, ftpKey))
					return true;
			}
			catch(ClassCastException ex) {
				System.out.println("? EventHandler is of type " + o.getClass().getName());
			}
		}
		
		return false;
	}
	
	/**
	 * Checks if this instance represents a container with
	 * a layout manager.
	 * 
	 * @return <code>true</code> if this instance has a layout container
	 */
	public boolean isLayoutContainer() {
		if(myContainer != null)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if this component is a custom component.
	 * 
	 * @return <code>true</code>, if this is a custom component,
	 *         <code>false</code> otherwise
	 */
	public boolean isCustomComponent() {
		// Kind 42 marks a custom component; the type checks below then use instanceof, since the
		// kind alone does not tell the Swing type.
		if(kind == ComponentFactory.CUSTOM_KIND)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if this component is a custom component representing
	 * an imported bean.
	 * 
	 * @return <code>true</code>, if this is an imported bean,
	 *         <code>false</code> otherwise
	 */
	public boolean isRBean() {
		if(kind == ComponentFactory.RBEAN_KIND)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if this component has a text property and thus is
	 * capable of displaying HTML text.
	 * 
	 * @return <code>true</code> if this component is either of
     *         <code>JLabel</code> kind or a subclass of 
     *         <code>AbstractButton</code>, <code>false</code> otherwise
     */
	public boolean isHTMLEnabled() {
		if(isAbstractButton() || isLabel())
			return true;
		
		return false;
	}
	
	public boolean isLabel() {
		if(theComponent instanceof JLabel)
			return true;
		
		return false;
	}
	
	public boolean isList() {
		if(theComponent instanceof JList)
			return true;
		
		return false;
	}
	
	public boolean isComboBox() {
		if(theComponent instanceof JComboBox)
			return true;
		
		return false;
	}
	
	public boolean isPanel() {
		if(kind == ComponentFactory.PANEL_KIND)
			return true;
		
		return false;
	}
	
	public boolean isScrollPane() {
		if(kind == ComponentFactory.SCROLLPANE_KIND)
			return true;
		
		return false;
	}
	
	public boolean isSeparator() {
		if(theComponent instanceof JSeparator)
			return true;
		
		return false;
	}
	
	public boolean isSplitPane() {
		if(theComponent instanceof JSplitPane)
			return true;
		
		return false;
	}
	
	public boolean isTabbedPane() {
		if(theComponent instanceof JTabbedPane)
			return true;
		
		return false;
	}
	
	public boolean isTable() {
		if(theComponent instanceof JTable)
			return true;
		
		return false;
	}
	
	public boolean isTree() {
		if(theComponent instanceof JTree)
			return true;
		
		return false;
	}
	
	public boolean isSuitableController(int numItems) {
		// A matching item count is enough; otherwise a button group with that many buttons also
		// qualifies.
		if(getItemCount() == numItems)
			return true;
		
		if(hasButtonGroup()) {
			ButtonGroupData bd = getButtonGroupData();
			
			if(bd != null && bd.getButtonCount() == numItems)
				return true;
		}
		
		return false;
	}
	
	public ComponentData getSuitableController(int numItems) {
		// Only the item count is compared here, not the button group, so this can return null
		// where isSuitableController is true.
		if(getItemCount() == numItems)
			return this;
		
		return null;
	}
	
	/**
	 * Returns the number of items of this component if it is
	 * a list-like component or <code>-1</code> otherwise.
	 * 
	 * @return The number of items of this component or <code>-1</code>
	 */
	public int getItemCount() {
		if(isComboBox()) {
			JComboBox combo = (JComboBox)theComponent;
			
			return combo.getItemCount();
		}
		else if(isList()) {
			JList list = (JList)theComponent;
			
			return list.getModel().getSize();
		}
		else if(isTree()) {
			JTree tree = (JTree)theComponent;
			
			// A tree counts its displayed rows, so collapsed nodes are not included and the count
			// changes with expansion.
			return tree.getRowCount();
		}
		
		return -1;
	}
	
	public boolean isController() {
		return gui.getTopContainer().isController(this);
	}
	
	public void synchronize() {
		int index = getSelectedIndex();
		
		// -1 means nothing is selected or the type is unsupported, so no card panel is touched.
		if(index == -1)
			return;
		
		CardPanelContainer cp = gui.getTopContainer().getControllerTarget(this);
		
		if(cp == null)
			return;
		
		cp.synchronize(index);
	}
	
	/**
	 * Returns the index selected in a list, combo or tree.
	 * 
	 * @return -1 if this component is not a list, combo or tree
	 *         or no index is selected
	 */
	public int getSelectedIndex() {
		if(isComboBox()) {
			JComboBox combo = (JComboBox)theComponent;
			
			return combo.getSelectedIndex();
		}
		else if(isList()) {
			JList list = (JList)theComponent;
			
			return list.getSelectedIndex();
		}
		else if(isTree()) {
			JTree tree = (JTree)theComponent;
			int[] rows = tree.getSelectionRows();
			
			// JTree reports no selection as null or an empty array; otherwise the first entry of
			// the selection rows is used.
			if(rows == null || rows.length <= 0)
				return -1;
			
			return rows[0];
		}
		
		return -1;
	}
	
	public boolean isCardPanel() {
		if(kind == ComponentFactory.CARDPANEL_KIND)
			return true;
		
		return false;
	}
	
	public boolean isFolderPanel() {
		if(kind == ComponentFactory.FOLDERPANEL_KIND)
			return true;
		
		return false;
	}
	
	public boolean hasControllerDefinition() {
		if(kind != ComponentFactory.CARDPANEL_KIND)
			return false;
		
		if(myContainer == null)
			return false;
		
		// The cast relies on kind 28 (isCardPanel) always owning a CardPanelContainer.
		return ((CardPanelContainer)myContainer).hasControllerDefinition();
	}
	
	/**
	 * Returns an array of <code>EventSetDescriptor</code> instances
	 * describing the event sets to which this component can listen
	 * to.
	 * 
	 * @return The list of <code>EventSetDescriptor</code> instances
	 *         of this component or <code>null</code> if there was
	 *         an exception trying to get the list
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		EventSetDescriptor[] events;
		Class cl;
        
		try {
			// Any exception from here on, including introspection failure, makes the method return
			// null.
			cl = getInstance().getClass();
			events = Introspector.getBeanInfo(cl).getEventSetDescriptors();
			
			// Check if this is a custom component
			if(isCustomComponent()) {
				Class javaClass = cl;
				EventSetDescriptor[] jevents;
				
				// Walks up to the nearest class whose name starts with "java" (this also matches
				// "javax"); the walk always ends at java.lang.Object at the latest.
				while(!javaClass.getName().startsWith("java"))
					javaClass = javaClass.getSuperclass();
                
				jevents = Introspector.getBeanInfo(javaClass).getEventSetDescriptors();
				
				// With no own descriptors the library set is returned as is, unsorted.
				if(events == null)
					return jevents;
                
				Vector v = new Vector();
                
				for(int i = 0; i < events.length; i++)
					v.add(events[i]);
                
				for(int i = 0; i < jevents.length; i++) {
					// A descriptor already taken from the component's own class is not added
					// again.
					if(!v.contains(jevents[i]))
						v.add(jevents[i]);
				}
				
                // Sort the vector in alphabetical order
                Collections.sort(v, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return ((EventSetDescriptor)o1).getName().compareTo(((EventSetDescriptor)o2).getName());
                    }
                });
                
				// toArray reuses the events array when the merged list fits, otherwise it
				// allocates a new one.
				return (EventSetDescriptor[])v.toArray(events);
			}
		} catch(Exception ex) {
			return null;
		}
		
		return events;
	}
	
	public boolean hasHandler() {
		if(theEventHandler == null && thePropertyHandler == null)
			return false;
		
		return true;
	}
	
	public boolean hasEventHandler() {
		if(theEventHandler != null)
			return true;
		
		return false;
	}
    
	public EventHandler getEventHandler() {
		return theEventHandler;
	}
    
	public boolean hasPropertyHandler() {
		if(thePropertyHandler != null)
			return true;
		
		return false;
	}
    
	public PropertyHandler getPropertyHandler() {
		return thePropertyHandler;
	}
	
	public boolean hasTargetData() {
		if(targetData != null)
			return true;
        
		return false;
	}
	
	public TargetData getTargetData() {
		return targetData;
	}
	
	/**
	 * Sets the property handler for this component.
	 * If there already is a defined property handler then
	 * it will be removed.
	 */
	public void setPropertyHandler(PropertyHandler handler) {
		// Removing first deregisters the old handler and bumps deletedPropertyHandlerCount before
		// it is replaced.
		if(thePropertyHandler != null)
			removePropertyHandler();
		
		thePropertyHandler = handler;
		
		// Passing null only clears the handler; nothing is registered.
		if(thePropertyHandler == null)
			return;
		
		thePropertyHandler.registerPropertyChangeListener(gui.getTopContainer(),
				gui.getBeanContainer());
	}
	
	/**
	 * Sets the event handler for this component.
	 * If there already is a defined event handler then
	 * it will be removed.
	 */
	public void setEventHandler(EventHandler handler) {
		// Removing first deregisters the old handler and bumps deletedEventHandlerCount before it
		// is replaced.
		if(theEventHandler != null)
			removeEventHandler();
        
		theEventHandler = handler;
		
		if(theEventHandler == null)
			return;
		
		theEventHandler.registerTargets(gui.getTopContainer(),
				gui.getBeanContainer());
	}
	
	/**
	 * Renames <code>oldKey</code> to <code>newKey</code> in the
	 * property and event handlers of this component.
	 */
	public void updateHandlers(String oldKey, String newKey) {
		if(thePropertyHandler != null)
			thePropertyHandler.updateNames(oldKey, newKey, null);
        
		if(theEventHandler != null)
			theEventHandler.updateNames(oldKey, newKey);
	}
	
	/**
	 * Removes all target data for the target component identified
	 * by <code>ftpKey</code>.
	 * 
	 * @param ftpKey
	 */
	public void removeFromPropertyHandler(String ftpKey) {
		if(thePropertyHandler == null)
			return;
		
		thePropertyHandler.removeTarget(ftpKey);
	}
	
	/**
	 * Removes all target data for the target component identified
	 * by <code>ftpKey</code>.
	 * 
	 * @param ftpKey
	 */
	public void removeFromEventHandler(String ftpKey) {
		if(theEventHandler == null)
			return;
		
		theEventHandler.removeTarget(ftpKey);
	}
	
	/**
	 * Removes the property handler of this component and, if
	 * <code>recurse</code> is <code>true</code>, those of its
	 * child components.
	 * 
	 * @param recurse
	 */
	public void removePropertyHandler(boolean recurse) {
		removePropertyHandler();
		
		if(!recurse)
			return;
		
        Iterator ii;
		// Children of a layout container are visited and the popup is then skipped; the popup is
		// only reached when this is not a layout container.
		if(isLayoutContainer()) {
			for(ii = getLayoutContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).removePropertyHandler(true);
			
			return;
		}
		
		if(hasPopup()) {
			for(ii = getPopupContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).removePropertyHandler(true);
		}
	}
	
	/**
	 * Deregisters and drops the handler; compare deregisterPropertyHandler, which keeps it for
	 * reactivation.
	 */
	public void removePropertyHandler() {
		if(thePropertyHandler == null)
			return;
		
		thePropertyHandler.deregister();
		thePropertyHandler = null;
		deletedPropertyHandlerCount++;
	}
	
	/**
	 * Removes the event handler of this component and, if
	 * <code>recurse</code> is <code>true</code>, those of its
	 * child components.
	 * 
	 * @param recurse
	 */
	public void removeEventHandler(boolean recurse) {
		removeEventHandler();
		
		if(!recurse)
			return;
		
        Iterator ii;
		if(isLayoutContainer()) {
			for(ii = getLayoutContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).removeEventHandler(true);
			
			return;
		}
		
		if(hasPopup()) {
			for(ii = getPopupContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).removeEventHandler(true);
		}
	}
	
	public void removeEventHandler() {
		if(theEventHandler == null)
			return;
		
		theEventHandler.deregister();
		theEventHandler = null;
		deletedEventHandlerCount++;
	}
	
	public void deregisterPropertyHandler(boolean recurse) {
		if(thePropertyHandler != null) {
			// Properties are reset only on a recursive call; a non-recursive call just
			// deregisters.
			if(recurse)
				thePropertyHandler.resetAllProperties();
			
			thePropertyHandler.deregister();
		}
		
		if(!recurse)
			return;
		
        Iterator ii;
		if(isLayoutContainer()) {
			for(ii = getLayoutContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).deregisterPropertyHandler(true);
			
			return;
		}
		
		if(hasPopup()) {
			for(ii = getPopupContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).deregisterPropertyHandler(true);
		}
	}
	
	public void deregisterEventHandler(boolean recurse) {
		if(theEventHandler != null)
			theEventHandler.deregister();
		
		if(!recurse)
			return;
		
        Iterator ii;
		if(isLayoutContainer()) {
			for(ii = getLayoutContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).deregisterEventHandler(true);
			
			return;
		}
		
		if(hasPopup()) {
			for(ii = getPopupContainer().getComponents().iterator(); ii.hasNext(); )
				((ComponentData)ii.next()).deregisterEventHandler(true);
		}
	}
	
	/**
	 * Registers the property change listener of this component's
	 * property handler. If there is no property handler this
	 * does nothing.
	 * 
	 * @param topContainer
	 * @param beanContainer
	 */
	public void activatePropertyHandler(ContainerData topContainer, 
			ContainerData beanContainer) {
		if(thePropertyHandler == null)
			return;
		
		thePropertyHandler.registerPropertyChangeListener(topContainer,
				beanContainer);
	}
	
	/**
	 * Registers the listeners (if <code>register</code> is
	 * <code>true</code>) or the targets of this component's event
	 * handler. If there is no event handler this does nothing.
	 * 
	 * @param topContainer
	 * @param beanContainer
	 * @param register
	 */
	public void activateEventHandler(ContainerData topContainer, 
			ContainerData beanContainer, boolean register) {
		if(theEventHandler == null)
			return;
		
		// true registers the listeners; false registers only the targets.
		if(register)
			theEventHandler.registerListeners(topContainer, beanContainer);
		else
			theEventHandler.registerTargets(topContainer, beanContainer);
	}
	
	public boolean isCheckBox() {
		if(isCustomComponent())
			return theComponent instanceof JCheckBox;
		
		if(kind == ComponentFactory.CHECKBOX_KIND)
			return true;
		
		return false;
	}
	
	public boolean isCheckBoxMenuItem() {
		if(isCustomComponent())
			return theComponent instanceof JCheckBoxMenuItem;
		
		if(kind == ComponentFactory.MENU_CHECK_KIND)
			return true;
		
		return false;
	}
	
	public boolean isLayeredPane() {
		if(kind == ComponentFactory.LAYEREDPANE_KIND)
			return true;
		
		return false;
	}
	
	public boolean isDesktopPane() {
		if(kind == ComponentFactory.DESKTOPPANE_KIND)
			return true;
		
		return false;
	}
	
	public boolean isInternalFrame() {
		if(isCustomComponent())
			return theComponent instanceof JInternalFrame;
		
		if(kind == ComponentFactory.INTERNAL_FRAME_KIND)
			return true;
		
		return false;
	}
	
	public boolean isInternalPalette() {
		if(kind == ComponentFactory.INTERNAL_PALETTE_KIND)
			return true;
		
		return false;
	}
	
	public boolean isRadioButton() {
		if(isCustomComponent())
			return theComponent instanceof JRadioButton;
		
		if(kind == ComponentFactory.RADIOBUTTON_KIND)
			return true;
		
		return false;
	}
	
	public boolean isRadioButtonMenuItem() {
		if(isCustomComponent())
			return theComponent instanceof JRadioButtonMenuItem;
		
		if(kind == ComponentFactory.MENU_RADIO_KIND)
			return true;
		
		return false;
	}
	
	public boolean isAbstractButton() {
		return theComponent instanceof AbstractButton;
	}
	
	/**
	 * Checks if this component is a button. For custom components
	 * this checks if the component is a <code>JButton</code>.
	 * 
	 * @return <code>true</code>, if this is a button,
	 *         <code>false</code> otherwise
	 */
	public boolean isButton() {
		if(isCustomComponent())
			return theComponent instanceof JButton;
		
		if(kind == ComponentFactory.BUTTON_KIND)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if this component is a button or toggle button
	 * and is also a child of a tool bar.
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isToolBarButton() {
		// isToggleButton is also true for radio buttons, so radio buttons in a tool bar count here
		// too.
		if(!isButton() && !isToggleButton())
			return false;
		
		if(getParentContainer() == null)
			return false;
		
		return getParentContainer().isToolBar();
	}
	
	/**
	 * Checks if this component is a <code>JButton</code> or 
	 * <code>JToggleButton</code>.
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isAllButton() {
		if(!(theComponent instanceof JButton) 
				&& !(theComponent instanceof JToggleButton))
			return false;
		
		return true;
	}
	
	public boolean isAllMenu() {
		if(!isMenu() && !isMenuItem())
			return false;
		
		return true;
	}
	
	public boolean isPFTree() {
		// Kind 43 (isRBean) is excluded from all the PF checks, even when the component is of the
		// matching Swing type.
		if(kind != ComponentFactory.RBEAN_KIND && isTree())
			return true;
		
		return false;
	}
	
	public boolean isPFList() {
		if(kind != ComponentFactory.RBEAN_KIND && isList())
			return true;
		
		return false;
	}
	
	public boolean isPFCombo() {
		if(kind != ComponentFactory.RBEAN_KIND && isComboBox())
			return true;
		
		return false;
	}
	
	public boolean isPFTabbed() {
		if(kind != ComponentFactory.RBEAN_KIND && isTabbedPane())
			return true;
		
		return false;
	}
	
	public boolean isPFTable() {
		if(kind != ComponentFactory.RBEAN_KIND && isTable())
			return true;
		
		return false;
	}
	
	public boolean isToggleButton() {
		// JCheckBox extends JToggleButton and is excluded; JRadioButton also extends JToggleButton
		// and is not excluded, so radio buttons count as toggle buttons.
		if(theComponent instanceof JToggleButton
				&& !(theComponent instanceof JCheckBox))
			return true;
		
		return false;
	}
	
	public boolean isDefaultButton() {
		return "defaultButton".equals(getName());
	}
	
	public boolean isToolBar() {
		return theComponent instanceof JToolBar;
	}
	
	public boolean isToolBarSeparator() {
		// JToolBar.Separator extends JSeparator, so isSeparator is also true for these.
		return theComponent instanceof JToolBar.Separator;
	}
	
	public boolean isMenuBar() {
		if(theComponent instanceof JMenuBar)
			return true;
		
		return false;
	}
	
	public boolean isMenu() {
		if(theComponent instanceof JMenu)
			return true;
		
		return false;
	}
	
	public boolean isSpinner() {
		if(theComponent instanceof JSpinner)
			return true;
		
		return false;
	}
	
	public boolean isSpacer() {
		if(kind == ComponentFactory.SPACER_KIND)
			return true;
		
		return false;
	}
	
	public boolean isSlider() {
		if(theComponent instanceof JSlider)
			return true;
		
		return false;
	}
	
	public boolean isScrollBar() {
		if(kind == ComponentFactory.SCROLLBAR_KIND)
			return true;
		
		return false;
	}
	
	public boolean isTextField() {
		// JFormattedTextField and JPasswordField both extend JTextField and are reported by their
		// own checks instead.
		if(theComponent instanceof JTextField
				&& !(theComponent instanceof JFormattedTextField)
				&& !(theComponent instanceof JPasswordField))
			return true;
		
		return false;
	}
	
	public boolean isFormattedTextField() {
		return theComponent instanceof JFormattedTextField;
	}
	
	public boolean isTextArea() {
		return theComponent instanceof JTextArea;
	}
	
	public boolean isTextPane() {
		return theComponent instanceof JTextPane;
	}
	
	public boolean isEditorPane() {
		// JTextPane extends JEditorPane and is reported by isTextPane instead.
		if(theComponent instanceof JEditorPane
				&& !(theComponent instanceof JTextPane))
			return true;
		
		return false;
	}
	
	public boolean isPasswordField() {
		return theComponent instanceof JPasswordField;
	}
	
	public boolean isPopup() {
		return theComponent instanceof JPopupMenu;
	}
	
	public boolean isMissingCC() {
		return missingCC;
	}
    
    public boolean isMoveable() {
        // A component without a parent container is never moveable.
        if(parentContainer == null)
            return false;
        
        return parentContainer.isComponentMoveable(this);
    }

    public boolean isMover() {
        if(kind == ComponentFactory.MOVER_KIND)
            return true;

        return false;
    }

    public boolean isTopContainer() {
        // Popups have no parent container but are not treated as top containers.
        if(parentContainer == null && !isPopup())
            return true;

        return false;
    }

    public boolean isShowing() {
        return theComponent.isShowing();
    }

    /**
     * Indicates whether a component can be selected or not.
     *
     * @returns <code>true</code> if a component can be selected,
     * <code>false</code> otherwise
     */
    public boolean isSelectable() {
        // A component with no parent container can always be selected.
        if(parentContainer == null)
            return true;

        ContainerData parent = parentContainer;

        if(parent.equals(gui.currentContainer))
            return true;

        // Below the current container, nested components are selectable only while internal grids
        // are shown.
        if(!GUI.showInternalGrids)
            return false;

        // Walk up through nested panels until the current container is reached
        while(parent != null) {
            if(parent.equals(gui.currentContainer))
                break;

            if(!parent.isPanel())
                return false;

            parent = parent.getParentContainer();
        }

        return parent == null
                    || (parent.isPanel() && parent.equals(gui.currentContainer));
    }

    /**
     * Each container kind decides for itself. Every other kind gets null.
     */
    public String isPasteOK(Vector components) {
        if(isCardPanel())
            return CardPanelContainer.pasteOK(components);

        if(isScrollPane())
            return ScrollPaneContainer.pasteOK(components);

        if(isSplitPane())
            return SplitPaneContainer.pasteOK(components);

        if(isTabbedPane())
            return TabbedPaneContainer.pasteOK(components);

        if(isToolBar())
            return ToolBarContainer.pasteOK(components, getParentContainer());

        if(isMenuBar())
            return MenuBarContainer.pasteOK(components);

        if(isMenu())
            return MenuContainer.pasteOK(components);

        if(isLayeredPane())
            return myContainer.isPasteOK(components);

        if(isDesktopPane())
            return myContainer.isPasteOK(components);

        return null;
    }

    /**
     * A kind not listed here leaves myContainer unchanged, so the result may be null or a
     * container created earlier.
     */
    public ContainerData createLayoutContainer() {
        if(kind == ComponentFactory.CARDPANEL_KIND)
            myContainer  = new CardPanelContainer(this, gui);
        else if(kind == ComponentFactory.SCROLLPANE_KIND)
            myContainer  = new ScrollPaneContainer(this, gui);
        else if(kind == ComponentFactory.SPLITPANE_KIND)
            myContainer  = new SplitPaneContainer(this, gui);
        else if(kind == ComponentFactory.TABBEDPANE_KIND)
            myContainer  = new TabbedPaneContainer(this, gui);
        else if(kind == ComponentFactory.TOOLBAR_KIND)
            myContainer  = new ToolBarContainer(this, gui);
        else if(kind == ComponentFactory.MENUBAR_KIND)
            myContainer  = new MenuBarContainer(this, gui);
        else if(kind == ComponentFactory.MENU_KIND)
            myContainer  = new MenuContainer(this, gui);
        else if(kind == ComponentFactory.LAYEREDPANE_KIND)
            myContainer  = new LayeredPaneContainer(this, gui);
        else if(kind == ComponentFactory.DESKTOPPANE_KIND)
            myContainer  = new DesktopPaneContainer(this, gui);
        else if(kind == ComponentFactory.INTERNAL_FRAME_KIND)
            myContainer  = new InternalFrameContainer(this, gui);
        else if(kind == ComponentFactory.INTERNAL_PALETTE_KIND)
            myContainer  = new InternalPaletteContainer(this, gui);
        else if(kind == ComponentFactory.POPUP_KIND)
            myContainer  = new PopupContainer(this, gui);

        return myContainer;
    }

    public String getPropertyNameFromMethod(Method m) {
        try {
            // Any introspection failure is swallowed, and the method then returns null like an
            // unmatched method.
            BeanInfo info = Introspector.getBeanInfo(getInstance().getClass());
            PropertyDescriptor[] properties = info.getPropertyDescriptors();

            if((properties == null) || (properties.length == 0))
                return null;

            for(int i = 0; i < properties.length; i++) {
                // A method matches when it is either the getter or the setter of a property.
                if(m.equals(properties[i].getReadMethod())
                        || m.equals(properties[i].getWriteMethod()))
                    return properties[i].getName();
            }
        } catch(Exception e) {
        }

        return null;
    }

    // Returns a Vector of disabled target properties of <this>
    // example: text property is represented by setText, if <addSetterNames> is true;
    // otherwise it is represented by text
    public Vector getDisabledTargetProperties(boolean addSetterNames) {
        // Names are added directly to this vector, so the caller sees one list whose entries are
        // either setter names or property names, never both.
        Vector v = gui.currentLayout.getTargetProperties(this);

        // When isKeyInPF yields 0, the layout's target properties are returned without any
        // additions.
        if(gui.isKeyInPF(this, true) == 0)
            return v;

        // An action disables text, icon, accelerator and tool tip
        if(gui.isKeyInPF(this, true, "action")) {
            if(addSetterNames) {
                if(!v.contains("setText"))
                    v.add("setText");

                if(!v.contains("setIcon"))
                    v.add("setIcon");

                if(!v.contains("setAccelerator"))
                    v.add("setAccelerator");

                if(!v.contains("setToolTipText"))
                    v.add("setToolTipText");
            } else {
                if(!v.contains("text"))
                    v.add("text");

                if(!v.contains("icon"))
                    v.add("icon");

                if(!v.contains("accelerator"))
                    v.add("accelerator");

                if(!v.contains("toolTipText"))
                    v.add("toolTipText");
            }
        }

        if(gui.isKeyInPF(this, false, "text")) {
            if(addSetterNames) {
                if(!v.contains("setText"))
                    v.add("setText");
            } else {
                if(!v.contains("text"))
                    v.add("text");
            }
        }

        if(gui.isKeyInPF(this, false, "icon")) {
            if(addSetterNames) {
                if(!v.contains("setIcon"))
                    v.add("setIcon");
            } else {
                if(!v.contains("icon"))
                    v.add("icon");
            }
        }

        if(gui.isKeyInPF(this, false, "accelerator")) {
            if(addSetterNames) {
                if(!v.contains("setAccelerator"))
                    v.add("setAccelerator");
            } else {
                if(!v.contains("accelerator"))
                    v.add("accelerator");
            }
        }

        if(gui.isKeyInPF(this, false, "toolTipText")) {
            if(addSetterNames) {
                if(!v.contains("setToolTipText"))
                    v.add("setToolTipText");
            } else {
                if(!v.contains("toolTipText"))
                    v.add("toolTipText");
            }
        }

        if(gui.isKeyInPF(this, false, "page")) {
            if(addSetterNames) {
                if(!v.contains("setPage"))
                    v.add("setPage");
            } else {
                if(!v.contains("page"))
                    v.add("page");
            }
        }

        return v;
    }

    public String getText() {
        if(theComponent instanceof AbstractButton) {
            return ((AbstractButton)theComponent).getText();
        } else if(theComponent instanceof JLabel) {
            return ((JLabel)theComponent).getText();
        } else if(theComponent instanceof JTextComponent) {
            return ((JTextComponent)theComponent).getText();
        }

        return null;
    }

    public boolean supportsText() {
        // Editor panes are excluded even though they are text components.
        if(isEditorPane())
            return false;

        return theComponent instanceof AbstractButton
                    || theComponent instanceof JLabel
                    || theComponent instanceof JTextComponent;
    }

    public boolean supportsTitle() {
        return isInternalFrame() || isInternalPalette();
    }

    public int getMnemonic() {
        // Non-button components report -1, both for the mnemonic and for its displayed index.
        if(theComponent instanceof AbstractButton)
            return ((AbstractButton)theComponent).getMnemonic();

        return -1;
    }

    public int getDisplayedMnemonicIndex() {
        if(theComponent instanceof AbstractButton)
            return ((AbstractButton)theComponent).getDisplayedMnemonicIndex();

        return -1;
    }

    public void setDisplayedMnemonicIndex(int index) {
        if(!(theComponent instanceof AbstractButton))
            return;

        ((AbstractButton)theComponent).setDisplayedMnemonicIndex(index);
    }

    /**
     * @return a simple classname like <i>JButton</i>
     */
    public String getShortClassName() {
        // Custom components use their runtime class. Built-in kinds use the class name that
        // ComponentFactory registers for the kind.
        if(isCustomComponent())
            return Utilities.getShortClassName(theComponent.getClass());

        return Utilities.getShortClassName(ComponentFactory.getClassName(kind));
    }

    /**
     * @return a human readable name of this component's class
     */
    public String getHumanName() {
        return ComponentFactory.getHumanName(this);
    }

    public void setFormatData(FormatData data) {
        formatData = data;
    }

    public FormatData getFormatData() {
        return formatData;
    }

    /**
     * Returns a unique identifier for this object
     */
    public String getIdentifier() {
        // Object.toString() is the class name, "@" and hashCode() in hex, and hashCode() is
        // overridden below to use the name. So the kept suffix is "@" plus the hex of
        // getName().hashCode(), and the result looks like "okButton@" followed by that hex.
        String s = super.toString();

        s = s.substring(s.indexOf("@"));
        return theComponent.getName() + s;
    }

    /**
     * @return the variable name of this component
     */
    public String toString() {
        if(theComponent == null)
            return "?no name?";

        return theComponent.getName();
    }

    // Returns true if this or its layout container, recursively,
    // has a null layout
    public boolean containsNullLayout() {
        if(hasNullLayout())
            return true;

        // Recurses through nested layout containers, so one null layout anywhere below makes this
        // true.
        if(isLayoutContainer())
            return getLayoutContainer().containsNullLayout();

        return false;
    }

    // Returns true if the parent container is contained in a null layout
    public boolean isContainedInNullLayout() {
        // A top-level component is never inside a null layout. Otherwise the parent chain answers.
        if(getParentContainer() == null)
            return false;

        return getParentContainer().isContainedInNullLayout();
    }

    public void storeTargetData() {
        storeTargetData(false);
    }

    // Saves this and all its children property and event handlers
    // for later use in a paste operation
    // If <cut> is true, this component's handlers are told
    // that their target was cut
    public void storeTargetData(boolean cut) {
        // Handlers are looked up by this component's FTP key in both the top container and the
        // bean container, and gathered into the same vectors.
        String ftpKey = getFTPKey();
        Vector pHandlers = new Vector();

        getTopContainer().getPropertyHandlersForTarget(pHandlers, ftpKey);
        gui.getBeanContainer().getPropertyHandlersForTarget(pHandlers, ftpKey);

        Vector eHandlers = new Vector();

        getTopContainer().getEventHandlersForTarget(eHandlers, ftpKey);
        gui.getBeanContainer().getEventHandlersForTarget(eHandlers, ftpKey);

        // With no handlers found, targetData keeps whatever value it held before.
        if(!pHandlers.isEmpty() || !eHandlers.isEmpty()) {
            targetData = new TargetData(ftpKey, pHandlers, eHandlers);

            // The handlers are told of the cut only after targetData has captured them.
            if(cut) {
                Iterator ii = pHandlers.iterator();

                while(ii.hasNext())
                    ((PropertyHandler)ii.next()).targetCut(ftpKey);

                ii = eHandlers.iterator();

                while(ii.hasNext())
                    ((EventHandler)ii.next()).targetCut(ftpKey);
            }
        }

        // Children are stored through storeTargetData(), which passes cut as false, so only this
        // component's own handlers receive targetCut.
        if(isLayoutContainer()) {
            Iterator ii = getLayoutContainer().getComponents().iterator();

            while(ii.hasNext())
                ((ComponentData)ii.next()).storeTargetData();

            // A layout container returns here, so its popup children are never visited.
            return;
        }

        if(hasPopup()) {
            Iterator ii = getPopupContainer().getComponents().iterator();

            while(ii.hasNext())
                ((ComponentData)ii.next()).storeTargetData();

            return;
        }
    }

    public boolean isPartOfPopup() {
        if(isPopup())
            return true;

        // Check all parent containers
        for(ContainerData cd = getParentContainer(); cd != null;
                    cd = cd.getParentContainer()) {
            if(cd.isPopup())
                return true;
        }

        return false;
    }

    /**
     * Implementation of the <code>Comparable</code> interface
     */
    public int compareTo(Object o) {
        // Null and foreign objects give -1, so this object sorts before them.
        if(o == null)
            return -1;

        if(!(o instanceof ComponentData))
            return -1;

        ComponentData other = (ComponentData)o;

        return getName().compareTo(other.getName());
    }

    public int hashCode() {
        // Equality of hash and sort order rests only on getName(), so renaming a component while
        // it sits in a hashed or sorted collection puts it in the wrong place.
        return getName().hashCode();
    }

    public String getConstraint() {
        if(constraint == null)
            return getName();

        return constraint;
    }

    public void setConstraint(String value) {
        constraint = value;
    }

    public ScrollableDefinition getScrollableDefinition() {
        return scrollableDefinition;
    }

    /**
     * The definition is kept only for panels. This relies on every panel component being a
     * RadiPanel; any other kind ends with a null definition.
     */
    public void setScrollableDefinition(ScrollableDefinition definition) {
        scrollableDefinition = definition;

        // Only panels can be made scrollable
        if(isPanel())
            ((RadiPanel)theComponent).setScrollableDefinition(scrollableDefinition);
        else
            scrollableDefinition = null;
    }

    public boolean isPropertiesUpdated() {
        return propertiesUpdated;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean b) {
        anonymous = b;
    }

    public boolean isInnerClass() {
        if(innerClassData != null && innerClassData.isSelected())
            return true;

        return false;
    }

    // Must not return null
    public InnerClassData getInnerClassData() {
        // Created lazily so that this getter never returns null. isInnerClass reads the field
        // instead, so calling it does not create the data.
        if(innerClassData == null)
            innerClassData = new InnerClassData(this);

        return innerClassData;
    }

    // May be null
    public void setInnerClassData(InnerClassData icd) {
        innerClassData = icd;
    }

    public void innerClassNameChanged(ContainerData topContainer,
                                      ContainerData beanContainer,
                                      String oldName) {
        // Only components that own a layout container pass on the inner class name change.
        if(myContainer == null)
            return;

        myContainer.innerClassNameChanged(topContainer, beanContainer,
                                          oldName, getName());
    }

    // May return null
    public BeanView getBeanView() {
        return beanView;
    }

    public void setBeanView(BeanView view) {
        beanView = view;
    }

    /**
     * @return true, if this component was moved
     */
    public boolean isMoved() {
        return moved;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

}	// End ComponentData
