package de.syvivel.radi;

import de.syvivel.radi.beansupport.BeanView;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyChain;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.EmptySplitPane;
import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.properties.FormatData;
import de.syvivel.radi.rbean.RBean;
import de.syvivel.radi.textcomponents.AComboBox;
import de.syvivel.radi.textcomponents.ALabel;
import de.syvivel.radi.textcomponents.AList;
import de.syvivel.radi.textcomponents.ATree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyDescriptor;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.text.StyledDocument;

/**
 * For each component on the GUI a <code>ComponentData</code> instance
 * stores all relevant data, including the <code>Component</code>
 * itself and the position in the container plus its properties, if any.
 * 
 * @see ContainerData#addLayoutComponent(ComponentData)
 * @see PropertyData
 */
public class ComponentData implements Comparable {
    /**
     * Shared by every label that shows a missing bean.
     */
    static Border missingBeanBorder =
        BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.RED),
            BorderFactory.createEmptyBorder(2, 2, 2, 2));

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
     * The anchor value.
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
    private int kind;
    private HashMap theListeners;

    FormatData formatData;

    /**
     * All properties of this component which have been changed.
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
	
	/**
	 * Scrollable definition of a RadiPanel
	 */
	private ScrollableDefinition scrollableDefinition;


    private boolean propertiesUpdated = false;
	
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
    
    private boolean missingCC;
    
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
	 * Both handler vectors must be non-null; the target tests call isEmpty on them.
	 */
	class TargetData {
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
		
		boolean isEventTarget() {
			// An event target has at least one event handler.
			return !eHandlers.isEmpty();
		}
		
		boolean isPropertyTarget() {
			// A property target has at least one property handler.
			return !pHandlers.isEmpty();
		}
		
		Vector getPropertyHandlers() {
			return pHandlers;
		}
		
		Vector getEventHandlers() {
			return eHandlers;
		}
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
        kind = 42;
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
		if(kind == 42)
			beanID = gui.getSelectedCC().getBeanName();
		else if(kind == 43)
			beanID = gui.getSelectedRBean().getBeanName();
		
		if(kind == 21) {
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
		else if(kind == 10) {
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
			kind == 9 ||
			kind == 10
		) && !parent.isScrollPane();
		
		if(decorate) {
			// The inner instance keeps the original component; this instance becomes a kind 30
			// panel. The local kind is updated too, so the checks below see 30.
			lc = new ComponentData(comp, kind, gui, false);
			kind = 30;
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
		
		if(kind == 42)
			beanID = gui.getSelectedCC().getBeanName();
		else if(kind == 43)
			beanID = gui.getSelectedRBean().getBeanName();
		else if(kind == 21) {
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
		else if(kind == 10) {
			// Show default page
			changeProperty("page",
					   URL.class,
					   "html/default.html");
		}
		else if(kind == 20) {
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
		kind = 30;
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
			if(copyFlag == 3)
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
				if(copyFlag == 4)
					myContainer = container.copy(this, 1);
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
            
            if(copyFlag == 3)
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
			copyFlag == 5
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
			
			if(copyFlag == 3) {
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
				if(copyFlag == 3 && !missingCC)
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
		if(kind == 19) {
			theComponent = Utilities
				.copyTree((ATree)comp);
		}
		else if(kind == 20) {
			theComponent = ComponentFactory
				.copyTable((JTable)comp);
		}
		else if(kind == 13) {
			theComponent = ComponentFactory
				.copyList((AList)comp);
		}
		else if(kind == 12) {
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
                            if(copyFlag == 3)
                                gui.getBeanContext().addBean(theInstance, this);
                        }
                    }
                    else {
                        theInstance = cc.createInstance();
                        if(copyFlag == 3)
                            gui.getBeanContext().addBean(theInstance, this);
                    }
                    
                    theComponent = new BeanView(cc, this);
                }
                else {
                    if(cc.isHidden()) {
                        theInstance = cloneHiddenBean(comp);

                        if(theInstance == null) {
                            theComponent = cc.createComponent();

                            if(copyFlag == 3)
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

                        if(copyFlag == 3)
                            gui.getBeanContext().addBean(theComponent, this);
                    }
                    
                    // A null component becomes an empty placeholder label of kind 5 marked
                    // missing.
                    if(theComponent == null) {
                        // For beans which return null
                        // when createComponent() is called
                        theComponent = new ALabel();
                        kind = 5;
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
                kind = 5;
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
                theComponent = rb.createComponent(copyFlag == 3);
                if(theComponent == null) {
                    missingCC = true;
                    theComponent = rb.createMissingLabel();
                }
            }
            else {
                kind = 5;
                missingCC = true;
                theComponent = new ALabel();
            }
        }
        else if(invisibleBean) {
			theInstance = new ALabel(beanID);
			theComponent = new BeanView(this, beanID);
		}
		else if(copyFlag != 3) {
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
    	
    	if(copyFlag != 2)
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
		
		if(copyFlag != 2)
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
}
