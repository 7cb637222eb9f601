package de.syvivel.radi;

import de.syvivel.radi.beansupport.BeanView;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.EmptySplitPane;
import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.properties.FormatData;
import de.syvivel.radi.rbean.RBean;
import de.syvivel.radi.textcomponents.ALabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.text.StyledDocument;

public class ComponentData implements Comparable {
	private static boolean TRACE = false;

	public static final Point NULL_POINT = new Point(0, 0);

	static Border missingBeanBorder = BorderFactory.createCompoundBorder(
		BorderFactory.createLineBorder(Color.RED),
		BorderFactory.createEmptyBorder(2, 2, 2, 2));

	private GUI gui;
	private Component theComponent;
	private Object theInstance;
	private ContainerData myContainer;	// null by default
	private ContainerData parentContainer;
	private CellData theCell;
	private int spanWidth = 1;
	private int spanHeight = 1;
	private String anchor = "";
	private String constraint;
	private PositionData positionData;
	ContainerData popup;
	private Insets insets;
	private int kind;
	private HashMap theListeners;	// may be null!
	FormatData formatData; // may be null!
	public TreeMap changedProperties;	// is never null
	private ButtonGroupData buttonGroup;
	private StyledDocument myDocument;
	private ScrollableDefinition scrollableDefinition;
	private boolean propertiesUpdated = false;      // update required flag
	private boolean anonymous  = true;
	protected InnerClassData innerClassData;

	private String beanID;
	private boolean invisibleBean; // if true, theComponent is a DUMMY
	private boolean missingCC; // if true, theComponent is a DUMMY
	private PropertyHandler thePropertyHandler; // may be null!
	private EventHandler theEventHandler; // may be null!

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

				// Replacing kind here changes what the kind checks below see for this missing
				// bean.
				kind = 5;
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
				kind = 5;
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
				if(kind != 19) {
					if(GUI.currentFileID > 1.043) {
						Utilities.loadTreeData(in, this, (JTree) theComponent);
					}
				}
				else {
					setComponent(Utilities.loadTreeData(in, this), false);
				}
			}
			else if( isList() ) {
				if(kind != 13) {
					if(GUI.currentFileID > 1.043) {
						Utilities.loadListData(in, this, (JList) theComponent);
					}
				}
				else {
					setComponent(Utilities.loadListData(in, this), false);
				}
			}
			else if( isComboBox() ) {
				if(kind != 12) {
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
		if(kind == 10 && !isPropertySet("page")) {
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
			if(kind == 41) {
				// Create a new PopupContainer and initialize properties
				myContainer = new PopupContainer(in, this, gui);
			}
			else if(kind == 30) {
				// Create a new ScrollPaneContainer and initialize properties
				myContainer = new ScrollPaneContainer(in, this, gui);
			}
			else if(kind == 28) {
				// Create a new CardPanelContainer and initialize properties
				myContainer = new CardPanelContainer(in, this, gui);
			}
			else if(kind == 22) {
				// Create a new FolderPanelContainer and initialize properties
				myContainer = new FolderPanelContainer(in, this, gui);
			}
			else if(kind == 31) {
				// Create a new SplitPaneContainer and initialize properties
				myContainer = new SplitPaneContainer(in, this, gui);
			}
			else if(kind == 29) {
				// Create a new TabbedPaneContainer and initialize properties
				myContainer = new TabbedPaneContainer(in, this, gui);
			}
			else if(kind == 32) {
				// Create a new ToolBarContainer and initialize properties
				myContainer = new ToolBarContainer(in, this, gui);
			}
			else if(kind == 35) {
				// Create a new MenuBarContainer and initialize properties
				myContainer = new MenuBarContainer(in, this, gui);
			}
			else if(kind == 36) {
				// Create a new MenuContainer and initialize properties
				myContainer = new MenuContainer(in, this, gui);
			}
			else if(kind == 23) {
				// Create a new LayeredPaneContainer and initialize properties
				myContainer = new LayeredPaneContainer(in, this, gui);
			}
			else if(kind == 24) {
				// Create a new DesktopPaneContainer and initialize properties
				myContainer = new DesktopPaneContainer(in, this, gui);
			}
			else if(kind == 25) {
				// Create a new InternalFrameContainer and initialize properties
				myContainer = new InternalFrameContainer(in, this, gui);
			}
			else if(kind == 26) {
				// Create a new InternalPaletteContainer and initialize properties
				myContainer = new InternalPaletteContainer(in, this, gui);
			}
			else if(kind == 21) {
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
			((kind == 9) || (kind == 10)) && !parent.isScrollPane();

		if(decorate) {
			// wrap the component into a scroll pane
			lc = new ComponentData(comp, kind, gui, false);
			kind =  30;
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

		if(kind == 42) {
			// Kinds 42 and 43 take their bean id from the current selection, so a selection must
			// exist.
			beanID = gui.getSelectedCC().getBeanName();
		}
		else if(kind == 43) {
			beanID = gui.getSelectedRBean().getBeanName();
		}
		else if(kind == 21) {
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
			if(kind == 10) {
				// default empty html page
				changeProperty("page", java.net.URL.class, "html/default.html");
			}
			else if(kind == 20) {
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
			((kind == 9) || (kind == 10)) && !parent.isScrollPane();

		if(decorate) {
			// wrap the component into a scroll pane
			lc = new ComponentData(comp, kind, gui, false);
			kind =  30;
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

		if(kind == 42) {
			beanID = gui.getSelectedCC().getBeanName();
		}
		else if(kind == 43) {
			beanID = gui.getSelectedRBean().getBeanName();
		}
		else if(kind == 21) {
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
			if(kind == 10) {
				// default empty html page
				changeProperty("page", java.net.URL.class, "html/default.html");
			}
			else if(kind == 20) {
				changeProperty("preferredScrollableViewportSize", java.awt.Dimension.class, "300,200");
			}
			else if(kind == 25) {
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

}
