/*
 * Builds one Swing component of a loaded layout from a binary data stream and keeps its grid
 * placement, properties, listeners and child container together. The stream constructor reads its
 * fields in a fixed order: kind, optional inner-class data, component creation, name, format data,
 * grid cell and insets, constraint, model data, properties, listeners, button group, position,
 * popup, property and event handlers, and last a nested container, which recurses into further
 * ComponentData objects. Several reads depend on the static file ID in RadiLoader, so older files
 * skip fields that newer ones carry. After loading, containers use addToContainer, the getters and
 * the activate methods to place the component and wire its handlers.
 */
package de.syvivel.radiloader;

import de.syvivel.newlayout.NLConstraint;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SpinnerModel;
import javax.swing.text.Document;

/**
 * Holds the loaded component, or a non-visual bean instance together with a JLabel, plus its grid
 * cell and spans and the data needed later to look up bundle overrides and attach handlers.
 */
class ComponentData {
	/**
	 * Property entries whose declared type equals this name refer to other components, so they are
	 * handed to the loader and applied later rather than set while reading.
	 */
	private static final String CNAME = Component.class.getName();

	private Component theComponent;
	/**
	 * Non-null only for an invisible custom bean that was created without deserialization;
	 * getInstance prefers it, so property setters reach the bean and not the JLabel held in
	 * theComponent.
	 */
	private Object theInstance;
	/**
	 * Container read for this component's own children, or null when the stream marks none;
	 * isLayoutContainer tests exactly this field.
	 */
	private ContainerData myContainer;
	/**
	 * The container this component sits in; getFTPKey, getFTPContainer and isToolBarButton walk
	 * upward from here.
	 */
	private ContainerData parentContainer;
	private CellData theCell;
	/**
	 * Grid columns and rows covered; the top-container constructor sets both to 1, while the
	 * stream constructor reads them only when the parent has a grid.
	 */
	private int spanWidth, spanHeight;
	private String anchor;
	/**
	 * Null when the stream stored "-"; getConstraint then falls back to the component name.
	 */
	private String constraint;
	/**
	 * Null unless the stream gave a top inset other than Integer.MIN_VALUE; it decides which
	 * NLConstraint factory addToContainer calls.
	 */
	private Insets insets;
	/**
	 * Kind code compared against the ComponentFactory constants; it is replaced by LABEL_KIND when
	 * a bean cannot be created, so later reads treat the entry as a label.
	 */
	private int kind;
	/**
	 * Listener data keyed by listener name, created on the first listener read; a repeated name
	 * replaces the earlier entry.
	 */
	private HashMap theListeners;
	/**
	 * Set once a floatable property is read; without it tool bars are forced to be not floatable
	 * after the properties are applied.
	 */
	boolean floatablePropertySet;
	private ButtonGroupData buttonGroup;
	/**
	 * Set only for text panes whose stream entry carries a stored document.
	 */
	private Document myDocument;
	private ScrollableDefinition scrollableDefinition;
	private RadiLoader loader;
	/**
	 * Null when the stream's position ID is Integer.MIN_VALUE; the layer, position and bounds
	 * getters fall back to null or -1 then.
	 */
	private PositionData positionData;
	/**
	 * Popup read as its own nested entry; hasPopup and getPopupContainer report on it.
	 */
	private PopupContainer popup;
	private boolean anonymous = true;
	private InnerClassData innerClassData;
	// The class to register listeners to
	private Object listenerTarget;
	/**
	 * Read only when the stream's format ID is non-zero.
	 */
	private FormatData formatData;
	/**
	 * Both handlers are kept only when non-empty and the bean exists; activate methods register
	 * them later and remove methods deregister and clear them.
	 */
	private PropertyHandler thePropertyHandler;
	private EventHandler theEventHandler;

	// Constructor for the top container
	ComponentData(Component comp, int kind, Object targetClass, RadiLoader loader) {
		this.theComponent = comp;
		this.kind = kind;
		this.loader = loader;
		this.spanWidth = 1;
		this.spanHeight = 1;
		this.anchor = "";
		// The top container sits in cell 0,0 and has no parent container, so getFTPKey returns
		// just its name.
		this.theCell = new CellData(0, 0);

		this.listenerTarget = targetClass;

		// Fixed name, which becomes the bundle-key part for the top container.
		theComponent.setName("topContainer");
	}

	// Constructor for exported ComponentData (read from stream)
	ComponentData(DataInputStream in, ContainerData parentData, Object classInstance, RadiLoader loader) throws IOException {
		this.loader = loader;
		// The kind code comes first because every later branch, including which fields follow,
		// depends on it.
		this.kind = in.readInt();

		// Assigned early so code run during reading can reach the parent; setParentContainer
		// assigns the same value again near the end.
		this.parentContainer = parentData;

		// read inner class data if there
		if(in.readBoolean())
			innerClassData = new InnerClassData(in);

		// isExternal filters the background-image properties below; isMissingBean makes the
		// remaining property, listener and handler entries be read but not applied.
		boolean isExternal = false,
			isMissingBean = false,
			isBackReference = false;

		// only available for versions > 1.102
		if(RadiLoader.currentFileID > 1.102) {
			isBackReference = in.readBoolean();
		}

		// A back reference means classInstance itself is the component, so it is cast and reused
		// instead of created; the same header fields as for a newly created entry of this kind are
		// still read, in the same order, to keep the stream aligned.
		if(isBackReference) {
			theComponent = (Component)classInstance;
			isExternal = true;

			if(isCustomComponent()) {
				// read name
				in.readUTF();

				// read serialized bean
				if(in.readBoolean())
					deserializeBean(in);
			} else if(isRbean()) {
				// read name
				in.readUTF();
			} else {
				// read export flag
				in.readBoolean();
			}

			// card panels, split panes, internal frames
			// and palettes are initialized here
			if(isCardPanel())
				((JPanel)theComponent).setLayout(new CardLayout());
			else if(this.isSplitPane())
				((JSplitPane)theComponent).setContinuousLayout(true);
			else if(isInternalFrame()) {
				((JInternalFrame)theComponent).show();
			} else if(isInternalPalette()) {
				((JInternalFrame)theComponent).putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
				((JInternalFrame)theComponent).show();
			}

		} else if(isCustomComponent()) {
			// read bean name
			String beanName = in.readUTF();
			// Files with an ID below 1.046 carry no serialized flag, so the bean is then never
			// treated as serialized.
			boolean serialized = false;

			if(RadiLoader.currentFileID >= 1.046)
				serialized = in.readBoolean();

			// Lookup by bean name in the static registry; null means the bean is unknown, and the
			// else branch turns it into a red label.
			CustomComponent cc = (CustomComponent)RadiLoader.customComponents.get(beanName);

			if(cc != null) {
				if(serialized)
					// this is a serialized bean
					theInstance = deserializeBean(in);

				// An invisible bean keeps its created instance in theInstance and gets an empty
				// JLabel as theComponent; a deserialized invisible bean keeps the deserialized
				// object and theComponent stays null.
				if(cc.isInvisible()) {
					if(theInstance == null) {
						theInstance = cc.createInstance(true);
						theComponent = new JLabel();
					}
				} else {
					// A deserialized visible bean becomes the component itself and theInstance is
					// cleared, so getInstance returns the component.
					if(theInstance == null) {
						theComponent = cc.createComponent();
					} else {
						theComponent = (Component)theInstance;
						theInstance = null;
					}
				}

				// Both null means creation failed; a red label replaces the bean and kind becomes
				// LABEL_KIND.
				if(theComponent == null && theInstance == null) {
					// error while instantiation
					theComponent = new JLabel("Missing Bean: " + beanName);
					theComponent.setForeground(Color.RED);
					this.kind = ComponentFactory.LABEL_KIND;
					isMissingBean = true;
				}
			} else {
				// the bytes of a serialized bean are read past, so the stream stays in step
				if(serialized)
					in.readFully(new byte[in.readInt()]);

				theComponent = new JLabel("Missing Bean: " + beanName);
				theComponent.setForeground(Color.RED);
				this.kind = ComponentFactory.LABEL_KIND;
				isMissingBean = true;
			}
		} else if(isRbean()) {
			// read bean name
			String beanName = in.readUTF();

			try {
				// The bean is created by name through its public no-argument constructor; any
				// exception, including a failed cast, yields a red label instead.
				theComponent = (Component)Class.forName(beanName).newInstance();
			} catch(Exception e) {
				theComponent = new JLabel("Missing R-Bean: " + beanName);
				theComponent.setForeground(Color.RED);
				this.kind = ComponentFactory.LABEL_KIND;
				isMissingBean = true;
			}
		} else {
			// read export flag
			isExternal = in.readBoolean();

			// Without inner-class data the factory builds the component from kind and export flag;
			// with it, a nested class of the target is instantiated by reflection and the factory
			// is used only when that returns null.
			if(innerClassData == null) {
				this.theComponent = ComponentFactory.createExportComponent(kind, isExternal);
			} else {
				theComponent = this.createInnerClass(classInstance);

				if(theComponent == null) {
					// a fallback
					this.theComponent = ComponentFactory.createExportComponent(kind, isExternal);
				}

				// initialize card panels, split panes,
				// internal frames and palettes here
				if(isCardPanel())
					((JPanel)theComponent).setLayout(new CardLayout());
				else if(isSplitPane())
					((JSplitPane)theComponent).setContinuousLayout(true);
				else if(isInternalFrame()) {
					((JInternalFrame)theComponent).show();
				} else if(isInternalPalette()) {
					((JInternalFrame)theComponent).putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
					((JInternalFrame)theComponent).show();
				}
			}
		}

		// The name is read even when theComponent is null, which keeps the following fields
		// aligned.
		if(theComponent != null)
			theComponent.setName(in.readUTF());
		else
			in.readUTF();

		this.anonymous = in.readBoolean();

		// read format data id
		int id = in.readInt();

		// A format ID of 0 means no format data follows.
		if(id != 0 ) {
			this.formatData = new FormatData(in, id);
		}

		// read grid data and insets
		if(parentData.hasGrid()) {
			// Grid fields exist in the stream only when the parent has a grid; otherwise only cell
			// 0,0 is set and the spans, anchor and insets keep their field defaults.
			spanWidth = in.readInt();
			spanHeight = in.readInt();
			anchor = in.readUTF();
			theCell = new CellData(in);
			// insets
			int top = in.readInt();

			// Integer.MIN_VALUE as the top inset means no insets follow; otherwise three more ints
			// give left, bottom and right, in the order of the Insets constructor.
			if(top != Integer.MIN_VALUE) {
				insets = new Insets(
						top,
						in.readInt(),
						in.readInt(),
						in.readInt());
			}
		} else {
			theCell = new CellData(0, 0);
		}

		// read grid constraints
		constraint = in.readUTF();

		if(constraint.equals("-"))
			constraint = null;

		// read scrollable definition if there
		if(in.readBoolean()) {
			// A scrollable definition is only applied to a RadiPanel, which the cast requires.
			scrollableDefinition = new ScrollableDefinition(in);
			((RadiPanel)theComponent).setScrollableDefinition(scrollableDefinition);
		}

		// read model data
		if(kind != ComponentFactory.RBEAN_KIND) {
			// Custom and back-referenced components already exist, so model data is loaded into
			// them, and only for file IDs above 1.043; otherwise Utilities builds a new component,
			// which setComponent installs under the same name.
			if(isTree()) {
				if(isCustomComponent() || isBackReference) {
					if(RadiLoader.currentFileID > 1.043) {
						Utilities.loadTreeData(in, (JTree)theComponent);
					}
				} else {
					this.setComponent(Utilities.loadTreeData(in));
				}
			} else if(isList()) {
				if(isCustomComponent() || isBackReference) {
					if(RadiLoader.currentFileID > 1.043)
						Utilities.loadListData(in, (JList)theComponent);
				} else {
					this.setComponent(Utilities.loadListData(in));
				}
			} else if(isComboBox()) {
				if(isCustomComponent() || isBackReference) {
					if(RadiLoader.currentFileID > 1.043)
						Utilities.loadComboBoxData(in, (JComboBox)theComponent);
				} else {
					this.setComponent(Utilities.loadComboBoxData(in));
				}
			} else if(isTable()) {
				// A length of -1 means no stored model; a model that reports isJTable, or a back
				// reference, goes onto the existing JTable, otherwise a SelfResizingTable replaces
				// it before header and column renderers are applied.
				if(!this.isCustomComponent() || RadiLoader.currentFileID > 1.043) {
					int len = in.readInt();

					if(len != -1) {
						RadiTableModel model = RadiTableModel.loadModel(in, len);

						// model
						if(model.isJTable() || isBackReference) {
							((JTable)theComponent).setModel(model);
						} else {
							this.setComponent(new SelfResizingTable(model));
						}

						// set header visible / invisible
						if(!model.isShowTableHeader())
							((JTable)theComponent).setTableHeader(null);

						// load column data
						model.loadRenderers(in, (JTable)theComponent);
					}
				}
			} else if(isTextPane()) {
				if(!isCustomComponent() || RadiLoader.currentFileID > 1.043) {
					if(in.readBoolean()) {
						// a previously defined StyledDocument instance

						this.myDocument = DocumentLoader.loadDocumentData(in);

						((JTextPane)theComponent).setDocument(myDocument);
					}
				}
			}

			// Bundle values override the stored model data, using the prefix layout name, FTP key
			// and a dot; for example a layout named Main and a component tree1 with no inner-class
			// parents give the prefix "Main.tree1.".
			if(isTree() && RadiLoader.treeBundle != null) {
				Utilities.setTreeNodesFromPF(this, RadiLoader.treeBundle,
					loader.getNoSpaceLayoutName() + "." + this.getFTPKey() + ".");
			} else if(isTabbedPane() && RadiLoader.tabBundle != null) {
				Utilities.setTabsFromPF(this, RadiLoader.tabBundle,
					loader.getNoSpaceLayoutName() + "." + this.getFTPKey() + ".");
			} else if(isList() && RadiLoader.listBundle != null) {
				Utilities.setListItemsFromPF(this, RadiLoader.listBundle,
					loader.getNoSpaceLayoutName() + "." + this.getFTPKey() + ".");
			} else if(isComboBox() && RadiLoader.comboBundle != null) {
				Utilities.setComboItemsFromPF(this, RadiLoader.comboBundle,
					loader.getNoSpaceLayoutName() + "." + this.getFTPKey() + ".");
			} else if(isTable() && RadiLoader.dataBundle != null) {
				Utilities.setTableDataFromPF(this, RadiLoader.dataBundle,
					loader.getNoSpaceLayoutName() + "." + this.getFTPKey() + ".");
			}
		}

		// initialize delayed property changes
		DelayedPropertyData displayedMnemonicData = null,
			editorData = null;

		// Collected only for older spinner files and joined after the loop.
		String spinnerEditor = null, spinnerModel = null;

		// Count of name, type and value triples that follow.
		int len = in.readInt();

		for(int i = 0; i < len; i++) {
			String name = in.readUTF();
			String className = in.readUTF();
			String value = in.readUTF();

			// Entries of a missing bean are still read so the stream stays aligned, but none is
			// applied.
			if(isMissingBean)
				continue;

			if("document".equals(name)) {
				// the document is applied as styledDocument
				name = "styledDocument";
				className = "javax.swing.text.StyledDocument";
			} else if("leftComponent".equals(name) || "rightComponent".equals(name)
					|| "topComponent".equals(name) || "bottomComponent".equals(name)) {
				// split pane components are not set as properties
				continue;
			}

			// check for before 1.046
			if(RadiLoader.currentFileID < 1.046) {
				// Older files store spinner model and editor separately; they are joined after the
				// loop as model, comma, editor and applied once as the model property.
				if(isSpinner()) {
					// Map model and editor into one property
					if("model".equals(name)) {
						spinnerModel = value;
						continue;
					} else if("editor".equals(name)) {
						spinnerEditor = value;
						continue;
					}
				}
			}

			// A Component-typed property may name a component not loaded yet, so the loader
			// applies it after the whole layout is read.
			if(className.equals(CNAME)) {
				// component-typed properties are delayed
				loader.addDelayedPropertyChange(new DelayedPropertyData(this, name, className, value));
			} else if(name.equals("floatable")) {
				// remember that floatable was set explicitly
				floatablePropertySet = true;
				changeProperty(name, className, value);
			} else if(name.equals("selectionModel") && isTree()) {
				// The rows selected before the new selection model is installed are captured here
				// and selected again in it afterwards.
				JTree tree = (JTree)this.getComponent();
				int[] selectedRows = tree.getSelectionRows();

				changeProperty(name, className, value);

				// reset selection rows
				tree.setSelectionRows(selectedRows);
			} else if(name.equals("displayedMnemonicIndex")) {
				// applied after the other properties
				displayedMnemonicData = new DelayedPropertyData(this, name, className, value);
			} else if(name.equals("editor")) {
				// applied after the other properties
				editorData = new DelayedPropertyData(this, name, className, value);
			} else if(name.equals("bgImageDoubleBuffered") && !isExternal
				||name.equals("bgImageScaleMode") && !isExternal
				||name.equals("bgImageHorizontalAlignment") && !isExternal
				||name.equals("bgImageVerticalAlignment") && !isExternal
				||name.equals("fractionalMetrics") && !isExternal) {
				// these properties are only applied to external components
			} else {
				changeProperty(name, className, value);
			}
		}

		// Only the model may be present; the editor is appended only when both were read, giving
		// for example "a,b" for model a and editor b.
		if(spinnerModel != null) {
			// Map model and editor into one property
			if(spinnerEditor != null)
				spinnerModel = spinnerModel + "," + spinnerEditor;

			changeProperty("model", SpinnerModel.class.getName(),
					spinnerModel);
		}

		// Applied after all other properties so the text it indexes into is already set; Swing
		// buttons and labels reject an index past the end of their text.
		if(displayedMnemonicData != null)
			displayedMnemonicData.changeProperty();

		// Applied last, after any spinner model set above, since JSpinner replaces a default
		// editor when its model changes.
		if(editorData != null)
			editorData.changeProperty();

		// must reset floatable property if not set
		if(isToolBar() && !floatablePropertySet)
			((JToolBar)theComponent).setFloatable(false);

		// create the class to set listeners to (may be this class)
		ContainerData tmpData = findInnerClass(parentData);

		// Listeners go to the nearest enclosing inner-class container when there is one, otherwise
		// to the class instance passed in.
		if(tmpData.isInnerClass())
			listenerTarget = tmpData.getContainer();
		else
			listenerTarget = classInstance;

		// initialize listeners
		int lLen = in.readInt();

		// Each ListenerData is read even for a missing bean; it is stored and registered on
		// listenerTarget only when the bean exists.
		for(int i = 0; i < lLen; i++) {
			// skip if missing component
			ListenerData ld = new ListenerData(in, this, isMissingBean);

			if(!isMissingBean) {
				if(theListeners == null)
					theListeners = new HashMap();

				theListeners.put(ld.getName(), ld);
				ld.registerListener(listenerTarget, loader);
			}
		}

		// initialize button grouping, may be empty string
		String buttonGroupName = in.readUTF();

		// An empty name means no group; groups are shared by name through the loader, so the first
		// button with a name creates and registers the group and later buttons join it.
		if(buttonGroupName.equals("")) {
			this.buttonGroup = null;
		} else {
			ButtonGroupData btnGroup = loader.getButtonGroup(buttonGroupName);

			if(btnGroup != null) {
				this.buttonGroup = btnGroup;
			} else {
				// a new button group
				this.buttonGroup = new ButtonGroupData(buttonGroupName);

				loader.getButtonGroups().add(buttonGroup);
			}

			// A non-button component still records the group but is not added to it.
			if(theComponent instanceof AbstractButton) {
				buttonGroup.add((AbstractButton)theComponent);
			}
		}

		// read position data
		int positionID = in.readInt();

		// Integer.MIN_VALUE as position ID means no position data follows.
		if(positionID != Integer.MIN_VALUE) {
			this.positionData = new PositionData(in, positionID);
		}

		// if there's a popup menu
		if(in.readBoolean()) {
			// the popup menu in form of a menu data
			this.popup = (PopupContainer)(new ComponentData(in, parentData,
					classInstance, loader)).getLayoutContainer();

			// The nested entry's container is taken as a PopupContainer, and its mouse handler,
			// built for listenerTarget, is added to this component.
			theComponent.addMouseListener(
					popup.getPopupHandler(listenerTarget));
		}

		// initialize property change listeners
		if(RadiLoader.currentFileID >= 1.046) {
			// An ID of -1 means no handler follows; a read handler is dropped when empty or when
			// the bean is missing, but its data is consumed either way.
			int propertyHandlerID = in.readInt();

			if(propertyHandlerID != -1) {
				PropertyHandler ph = new PropertyHandler(in, this, propertyHandlerID);

				if(!ph.isEmpty() && !isMissingBean)
					this.thePropertyHandler = ph;
			}

			// initialize event listeners
			int eventHandlerID = in.readInt();

			if(eventHandlerID != -1) {
				EventHandler eh = new EventHandler(in, this, eventHandlerID);

				if(!eh.isEmpty() && !isMissingBean)
					this.theEventHandler = eh;
			}
		}

		// Set before the children are read, so their containers can walk up through this
		// component.
		setParentContainer(parentData);

		// Only components created here, not back references, are passed to
		// loader.addLayoutComponent.
		if(!isBackReference)
			loader.addLayoutComponent(this);

		// initialize layout container if exists (recurse)
		if(in.readBoolean()) {
			// The kind picks the container class that reads the children: layered and desktop
			// panes share LayeredPaneContainer, internal frames and palettes share
			// InternalFrameContainer, and any other kind uses plain ContainerData; each reads its
			// children from the same stream by recursing into this constructor.
			if(kind == ComponentFactory.POPUP_KIND)
				this.myContainer = new PopupContainer(in, this, classInstance, loader);
			else if(kind == ComponentFactory.SCROLLPANE_KIND)
				this.myContainer = new ScrollPaneContainer(in, this,
						classInstance, loader);
			else if(kind == ComponentFactory.CARDPANEL_KIND)
				this.myContainer = new CardPanelContainer(in, this, classInstance, loader);
			else if(kind == ComponentFactory.FOLDERPANEL_KIND)
				myContainer = new FolderPanelContainer(in, this, classInstance, loader);
			else if(kind == ComponentFactory.SPLITPANE_KIND)
				this.myContainer = new SplitPaneContainer(in, this,
						classInstance, loader);
			else if(kind == ComponentFactory.TABBEDPANE_KIND)
				this.myContainer = new TabbedPaneContainer(in, this, classInstance, loader);
			else if(kind == ComponentFactory.TOOLBAR_KIND)
				this.myContainer = new ToolBarContainer(in, this, classInstance, loader);
			else if(kind == ComponentFactory.MENUBAR_KIND)
				myContainer = new MenuBarContainer(in, this, classInstance, loader);
			else if(kind == ComponentFactory.MENU_KIND)
				myContainer = new MenuContainer(in, this, classInstance, loader);
			else if(kind == ComponentFactory.LAYEREDPANE_KIND)
				this.myContainer = new LayeredPaneContainer(in, this,
						classInstance, loader);
			else if(kind == ComponentFactory.DESKTOPPANE_KIND)
				this.myContainer = new LayeredPaneContainer(in, this,
						classInstance, loader);
			else if(kind == ComponentFactory.INTERNAL_FRAME_KIND)
				this.myContainer = new InternalFrameContainer(in, this,
						classInstance, loader);
			else if(kind == ComponentFactory.INTERNAL_PALETTE_KIND)
				this.myContainer = new InternalFrameContainer(in, this,
						classInstance, loader);
			else
				this.myContainer = new ContainerData(in, this, classInstance, loader);
		}
	}

	/**
	 * Reads an int length, then that many bytes, and deserializes one object from them with the
	 * class loader of ComponentData. Once the bytes are read, a class missing from the classpath
	 * only makes the result null while the outer stream is already past the bean; IOExceptions are
	 * printed unless RadiLoader is silent and also give null.
	 */
	private Object deserializeBean(DataInputStream in) {
		try {
			byte[] data = new byte[in.readInt()];

			in.readFully(data);

			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			RadiObjectInputStream oin = new RadiObjectInputStream(bin,
					this.getClass().getClassLoader());
			Object result = null;

			try {
				result = oin.readObject();
			} catch(ClassNotFoundException e) {
				if(!RadiLoader.silent) {
					System.err.println("RadiLoader: Exception deserializing bean:\n" + e);
				}

				result = null;
			} finally {
				if(oin != null)
					oin.close();
			}

			return result;
		} catch(IOException e) {
			if(!RadiLoader.silent) {
				System.err.println("RadiLoader: Exception deserializing bean:\n" + e);
			}
		}

		return null;
	}

	/**
	 * Walks up from parentData and returns the first container marked as inner class, or the
	 * topmost container, whose parent is null, when none is marked.
	 */
	private ContainerData findInnerClass(ContainerData parentData) {
		// find an inner class container within this
		// container's parents to set the listeners to
		ContainerData tmpData = parentData;

		if(tmpData.isInnerClass())
			return tmpData;

		while(true) {
			if(tmpData == null)
				return null;
			else if(tmpData.getParentContainer() == null)
				return tmpData;
			else {
				tmpData = tmpData.getParentContainer();

				if(tmpData.isInnerClass())
					return tmpData;
			}
		}
	}

	/**
	 * Finds the nested class of the exported class whose binary name ends in "$" plus the stored
	 * class name, for example a stored name Panel1 matches Outer$Panel1. A non-interface class
	 * declared in the runtime target class that equals it or directly extends it is preferred, so
	 * a subclass can supply its own version. Static nested classes use a no-argument constructor,
	 * others take the enclosing instance; failures are reported through showExitException and give
	 * null.
	 */
	private Component createInnerClass(Object targetClass) {
		Class inner = null;

		Class cl = RadiLoader.getExportedClass(targetClass);

		// Only classes declared directly in the exported class are searched, so deeper nesting is
		// not found.
		Class[] internal = cl.getDeclaredClasses();

		for(int i = 0; i < internal.length; i++) {
			if(internal[i].getName().endsWith("$" + innerClassData.getClassName())) {
				inner = internal[i];

				break;
			}
		}

		if(inner == null) {
			RadiLoader.showExitException(
					"RADi runtime: Missing inner class: "
					+ cl.getName() + "$" + innerClassData.getClassName()
					+ "\nSolution: Re-export and compile the layout.",
					"InstantiationException");

			return null;
		}

		Class[] loaded = targetClass.getClass().getDeclaredClasses();

		for(int i = 0; i < loaded.length; i++) {
			if(loaded[i].isInterface())
				continue;

			// Only a direct subclass matches, since just one getSuperclass step is compared.
			if(loaded[i].equals(inner) || loaded[i].getSuperclass().equals(inner)) {
				if(Modifier.isAbstract(loaded[i].getModifiers())) {
					RadiLoader.showExitException("RADi runtime can not instantiate " +
							"abstract " + loaded[i] + "." + "\nSolution: Remove the " +
							"abstract modifier or extend " + loaded[i] + ".",
							"InstantiationException");

					return null;
				}

				Constructor constructor = null;

				try {
					// A static nested class has no enclosing instance, so its constructor takes no
					// arguments; an inner class's constructor takes the target class as its first
					// parameter.
					if(Modifier.isStatic(loaded[i].getModifiers())) {
						constructor = loaded[i].getDeclaredConstructor();
					} else {
						constructor = loaded[i].getDeclaredConstructor(
								new Class[] {targetClass.getClass()});
					}

					if(!Modifier.isPublic(constructor.getModifiers())
							&& !RadiLoader.isApplet()) {
						// Applets skip setAccessible, which their security manager would normally
						// refuse.
						constructor.setAccessible(true);
					}

					Object component = null;

					if(Modifier.isStatic(loaded[i].getModifiers())) {
						component = constructor.newInstance();
					} else {
						component = constructor.newInstance(new Object[] {targetClass});
					}

					return (Component)component;
				} catch(IllegalAccessException e) {
					e.printStackTrace(System.out);
					RadiLoader.showExitException(
							"IllegalAccessException while trying to construct "
							+ "inner class. Exception message was:\n" + e.getMessage()
							+ "\nSolution: Either class " + loaded[i].getName() + " must be "
							+ "declared public or you must provide a public default "
							+ "constructor.", "IllegalAccessException");

					return null;
				} catch(Exception e) {
					System.err.println("RADi runtime: Unexpected exception:");
					e.printStackTrace(System.out);
					System.err.println("RADi runtime exits");

					String inv = "";

					if(constructor != null) {
						inv = " while trying to invoke " + constructor
								+ " of "
								+ Modifier.toString(targetClass.getClass().getModifiers())
								+ " " + targetClass.getClass();
					}

					RadiLoader.showExitException(
							"An unexpected exception occured" + inv
							+ ":\n" + e.toString() + "\n(Stacktrace printed to standard error stream)",
							"Unexpected Exception");

					return null;
				}
			}
		}

		// No class of the target matched, so the exported inner class itself is built through a
		// constructor taking the exported class, with targetClass as the argument.
		if(inner.isInterface())
			return null;

		if(Modifier.isAbstract(inner.getModifiers())) {
			RadiLoader.showExitException("RADi runtime can not instantiate " +
					"abstract " + inner + "." + "\nSolution: Remove the " +
					"abstract modifier or extend " + inner + ".",
					"InstantiationException");

			return null;
		}

		Constructor constructor = null;

		try {
			constructor = inner.getDeclaredConstructor(
					new Class[] {cl});

			if(!Modifier.isPublic(constructor.getModifiers())
					&& !RadiLoader.isApplet()) {
				constructor.setAccessible(true);
			}

			Object component = constructor.newInstance(new Object[] {targetClass});

			return (Component)component;
		} catch(IllegalAccessException e) {
			e.printStackTrace(System.out);
			RadiLoader.showExitException(
					"IllegalAccessException while trying to construct "
					+ "inner class. Exception message was:\n" + e.getMessage()
					+ "\nSolution: Either class " + inner.getName() + " must be "
					+ "declared public or you must provide a public default "
					+ "constructor.", "IllegalAccessException");

			return null;
		} catch(Exception e) {
			System.err.println("RADi runtime: Unexpected exception:");
			e.printStackTrace(System.out);
			System.err.println("RADi runtime exits");

			String inv = "";

			if(constructor != null) {
				inv = " while trying to invoke " + constructor
						+ " of "
						+ Modifier.toString(inner.getModifiers())
						+ " "
						+ inner;
			}

			RadiLoader.showExitException(
					"An unexpected exception occured" + inv
					+ ":\n" + e.toString() + "\n(Stacktrace printed to standard error stream)",
					"Unexpected Exception");

			return null;
		}
	}

	/**
	 * Places the component in its grid cell with NLConstraint, passing row, column, span width,
	 * span height and anchor; for example row 2, column 1 spanning 3 columns and 1 row passes 2,
	 * 1, 3, 1. The insets variant is used only when insets were read.
	 */
	void addToContainer(Container theContainer) {
		if(insets == null) {
			theContainer.add(theComponent,
				NLConstraint.rcwh(theCell.getRow(), theCell.getColumn(), spanWidth, spanHeight, anchor));
		} else {
			theContainer.add(theComponent,
				NLConstraint.rcwhInsets(theCell.getRow(), theCell.getColumn(),
				spanWidth, spanHeight, insets, anchor));
		}
	}

	// null if not available
	PositionData getPositionData() {
		return positionData;
	}

	// null if not available
	Integer getLayer() {
		if(positionData == null)
			return null;

		return positionData.getLayer();
	}

	// -1 if not available
	int getPosition() {
		if(positionData == null)
			return -1;

		return positionData.getPosition();
	}

	// null if not available
	Rectangle getBounds() {
		if(positionData == null)
			return null;

		return positionData.getBounds();
	}

	int getKind() {
		return kind;
	}

	String getName() {
		return theComponent.getName();
	}

	Component getComponent() {
		return theComponent;
	}

	/**
	 * Returns the bean instance for invisible custom beans, else the component; changeProperty
	 * calls setters on this object.
	 */
	Object getInstance() {
		if(theInstance != null)
			return theInstance;

		return theComponent;
	}

	Document getDocument() {
		return myDocument;
	}

	/**
	 * Replaces the component but carries the old name over, so theComponent must be non-null when
	 * this is called.
	 */
	void setComponent(Component comp) {
		String s = getName();

		theComponent = comp;
		theComponent.setName(s);
	}

	int getSpanWidth() {
		return spanWidth;
	}

	int getSpanHeight() {
		return spanHeight;
	}

	/**
	 * True only for a card panel whose container exists and reports a controller definition.
	 */
	boolean hasControllerDefinition() {
		if(kind != ComponentFactory.CARDPANEL_KIND)
			return false;

		if(myContainer == null)
			return false;

		return ((CardPanelContainer)myContainer).hasControllerDefinition();
	}

	/**
	 * Passes both containers to the handler; does nothing when no handler was kept at load time.
	 */
	void activatePropertyHandler(ContainerData classContainer,
			ContainerData defaultTargetContainer) {
		if(thePropertyHandler == null)
			return;

		thePropertyHandler.registerPropertyChangeListener(
				classContainer, defaultTargetContainer);
	}

	/**
	 * Same rule as activatePropertyHandler, for the event handler.
	 */
	void activateEventHandler(ContainerData classContainer,
			ContainerData defaultTargetContainer) {
		if(theEventHandler == null)
			return;

		theEventHandler.registerListeners(classContainer, defaultTargetContainer);
	}

	boolean hasEventHandler() {
		if(theEventHandler != null)
			return true;

		return false;
	}

	EventHandler getEventHandler() {
		return theEventHandler;
	}

	boolean hasPropertyHandler() {
		if(thePropertyHandler != null)
			return true;

		return false;
	}

	PropertyHandler getPropertyHandler() {
		return thePropertyHandler;
	}

	boolean hasPopup() {
		if(popup != null)
			return true;

		return false;
	}

	ContainerData getPopupContainer() {
		return popup;
	}

	// -1 for all components except combos, lists, trees
	int getItemCount() {
		if(isComboBox()) {
			return ((JComboBox)theComponent).getItemCount();
		} else if(isList()) {
			return ((JList)theComponent).getModel().getSize();
		} else if(isTree()) {
			// visible rows only
			return ((JTree)theComponent).getRowCount();
		}

		return -1;
	}

	void setParentContainer(ContainerData parentData) {
		parentContainer = parentData;
	}

	ContainerData getParentContainer() {
		return parentContainer;
	}

	/**
	 * Returns the nearest enclosing tabbed pane or card panel container, or null when none
	 * encloses this component.
	 */
	ContainerData getFTPContainer() {
		ContainerData currContainer = parentContainer;

		while(currContainer != null) {
			if(currContainer.isTabbedPane() || currContainer.isCardPanel())
				return currContainer;

			currContainer = currContainer.getParentContainer();
		}

		return null;
	}

	/**
	 * Builds a dot-separated key from the names of enclosing inner-class containers, outermost
	 * first, then the component name. For component ok with parents Inner (inner class), box
	 * (plain) and Outer (inner class), the list collects Inner then Outer and the reversed output
	 * is "Outer.Inner.ok".
	 */
	String getFTPKey() {
		if(parentContainer == null)
			return theComponent.getName();

		Vector v = new Vector();
		ContainerData currContainer = parentContainer;

		while(currContainer != null) {
			if(currContainer.isInnerClass())
				v.add(currContainer.getName());

			currContainer = currContainer.getParentContainer();
		}

		if(v.isEmpty())
			return theComponent.getName();

		StringBuffer sb = new StringBuffer();

		for(int i = v.size() - 1; i >= 0; i--)
			sb.append(v.get(i) + ".");

		sb.append(theComponent.getName());

		return sb.toString();
	}

	FormatData getFormatData() {
		return formatData;
	}

	/**
	 * Gives -1 when no cell exists; setRow and setColumn require a cell.
	 */
	int getRow() {
		if(theCell == null)
			return -1;

		return theCell.getRow();
	}

	void setRow(int row) {
		theCell.setRow(row);
	}

	int getColumn() {
		if(theCell == null)
			return -1;

		return theCell.getColumn();
	}

	void setColumn(int column) {
		theCell.setColumn(column);
	}

	/**
	 * Calls the public setter named "set" plus the capitalized property name on getInstance(); for
	 * example name text with a String type calls setText(String), and getMethod needs the
	 * parameter type to match exactly. The value comes from a bundle override first, then the
	 * loader's action table for Action-typed properties, otherwise RadiLoader.getValue converts
	 * the string. Any exception, including a missing setter, is printed and the property is
	 * skipped.
	 */
	void changeProperty(String name, String type, String value) {
		Object comp = getInstance();
		String method = "set" + Utilities.capitalize(name);

		try {
			Class clazz = Utilities.getPropertyType(type);
			Method mthd = comp.getClass().getMethod(method, new Class[] {clazz});

			// First see if there's a properties file
			// definition for this component
			Object property = getPFValue(name);

			if(property == null) {
				if(clazz.equals(Action.class)) {
					// the property is of type Action
					property = loader.getAction(value);
				} else {
					property = RadiLoader.getValue(name, clazz, this, value);
				}
			}

			mthd.invoke(comp, new Object[] {property});

			// setAction copies text and tooltip from the action, so an ActionProxy that disables
			// button text or menu tooltips has them cleared again right after.
			if(name.equals("action")) {
				// update toolBar button text
				if(isToolBarButton()) {
					if(property != null) {
						if(property instanceof ActionProxy &&
								!((ActionProxy)property).isEnableButtonText()) {
							((AbstractButton)theComponent).setText(null);
						}
					}
				} else if(isMenuItem()) {
					if(property != null) {
						if(property instanceof ActionProxy &&
								!((ActionProxy)property).isEnableMenuToolTip()) {
							((AbstractButton)theComponent).setToolTipText(null);
						}
					}
				}
			}
		} catch(Exception e) {
			System.err.println("RADi runtime: Exception in ComponentData.changeProperty():");
			System.err.println("(" + name + ", " +  type + ", " +  value + " (" + this + "))");
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Returns a bundle override for one property, or null so the stored value is used. The key
	 * joins layout name, FTP key and property name with dots, for example "Main.ok.text". The
	 * bundle is chosen by type in the order menus, labels, panels (also from the label bundle),
	 * editor panes, buttons; only the first matching branch is tried and a missing key gives null.
	 */
	private Object getPFValue(String propertyName) {
		if(RadiLoader.pfData == null)
			return null;

		String bundleKey = loader.getNoSpaceLayoutName()
				+ "." + getFTPKey() + "."
				+ propertyName;

		if(this.isAllMenu() && RadiLoader.menuBundle != null) {
			String result = null;

			try {
				// Text is returned as is, an empty tooltip becomes null so no tooltip shows, and
				// mnemonic, accelerator and icon strings are converted to their property types.
				result = RadiLoader.menuBundle.getString(bundleKey);

				// text, toolTipText, mnemonic, accelerator
				// and icon are converted
				if(propertyName.equals("text"))
					return result;
				else if(propertyName.equals("toolTipText"))
					return "".equals(result) ? null : result;
				else if(propertyName.equals("mnemonic"))
					return new Integer(Utilities.stringToKeyCode(result));
				else if(propertyName.equals("accelerator"))
					return RadiLoader.getKeyStrokeFromString(result);
				else if(propertyName.equals("icon"))
					return RadiLoader.getIconFromString(result);
				else
					return result;
			} catch(MissingResourceException e) {
				return null;
			}
		} else if(this.isLabel() && RadiLoader.labelBundle != null) {
			String result = null;

			try {
				result = RadiLoader.labelBundle.getString(bundleKey);

				if(propertyName.equals("text"))
					return result;
				else if(propertyName.equals("toolTipText"))
					return "".equals(result) ? null : result;
				else if(propertyName.equals("icon"))
					return RadiLoader.getIconFromString(result);
				else
					return result;
			} catch(MissingResourceException e) {
				return null;
			}
		} else if(this.isPanel() && RadiLoader.labelBundle != null) {
			String result = null;

			try {
				result = RadiLoader.labelBundle.getString(bundleKey);

				// Only the background image is converted; any other panel property is returned as
				// the bundle string.
				if(propertyName.equals("bgImage"))
					return RadiLoader.getIconFromString(result);
				else
					return result;
			} catch(MissingResourceException e) {
				return null;
			}
		} else if(this.isEditorPane() && RadiLoader.pageBundle != null) {
			String result = null;

			try {
				result = RadiLoader.pageBundle.getString(bundleKey);

				// The page property is turned into a URL; other editor pane properties stay
				// strings.
				if(propertyName.equals("page"))
					return RadiLoader.getURLFromString(result);
				else
					return result;
			} catch(MissingResourceException e) {
				return null;
			}
		} else if(this.isAllButton() && RadiLoader.buttonBundle != null) {
			String result = null;

			try {
				result = RadiLoader.buttonBundle.getString(bundleKey);

				// text, toolTipText, mnemonic
				// and icon are converted
				if(propertyName.equals("text"))
					return result;
				else if(propertyName.equals("toolTipText"))
					return "".equals(result) ? null : result;
				else if(propertyName.equals("mnemonic"))
					return new Integer(Utilities.stringToKeyCode(result));
				else if(propertyName.equals("icon"))
					return RadiLoader.getIconFromString(result);
				else
					return result;
			} catch(MissingResourceException e) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Reads a count, then that many name, type and value triples and applies each through
	 * changeProperty; triples are consumed even without a component, keeping the stream in step.
	 */
	void loadChangedProperties(DataInputStream in) throws IOException {
		int len = in.readInt();
		String name, type, value;

		for(int i = 0; i < len; i++) {
			name = in.readUTF();
			type = in.readUTF();
			value = in.readUTF();

			if(theComponent != null)
				this.changeProperty(name, type, value);
		}
	}

	ContainerData getLayoutContainer() {
		return myContainer;
	}

	void setLayoutContainer(ContainerData layoutContainer) {
		myContainer = layoutContainer;
	}

	boolean isLayoutContainer() {
		if(myContainer != null)
			return true;
		else
			return false;
	}

	/**
	 * Decided by the component name alone.
	 */
	boolean isDefaultButton() {
		return ("defaultButton").equals(getName());
	}

	boolean isCustomComponent() {
		if(kind == ComponentFactory.CUSTOM_KIND)
			return true;

		return false;
	}

	boolean isRbean() {
		if(kind == ComponentFactory.RBEAN_KIND)
			return true;

		return false;
	}

	boolean isButton() {
		return theComponent instanceof JButton;
	}

	/**
	 * JToggleButton includes JCheckBox and JRadioButton, so this is wider than isButton combined
	 * with isToggleButton.
	 */
	boolean isAllButton() {
		if((theComponent instanceof JButton)
				|| (theComponent instanceof JToggleButton))
			return true;
		else
			return false;
	}

	boolean isAllMenu() {
		if(this.isMenu() || this.isMenuItem())
			return true;

		return false;
	}

	boolean isLabel() {
		return theComponent instanceof JLabel;
	}

	boolean isMenu() {
		return theComponent instanceof JMenu;
	}

	boolean isList() {
		return theComponent instanceof JList;
	}

	boolean isTree() {
		return theComponent instanceof JTree;
	}

	boolean isComboBox() {
		return theComponent instanceof JComboBox;
	}

	boolean isTable() {
		return theComponent instanceof JTable;
	}

	boolean isTabbedPane() {
		return theComponent instanceof JTabbedPane;
	}

	boolean isCardPanel() {
		if(kind == ComponentFactory.CARDPANEL_KIND)
			return true;

		return false;
	}

	boolean isToolBar() {
		return theComponent instanceof JToolBar;
	}

	boolean isMenuBar() {
		return theComponent instanceof JMenuBar;
	}

	/**
	 * JMenu extends JMenuItem, so it is excluded first; checkbox and radio menu items are
	 * themselves JMenuItem subclasses.
	 */
	boolean isMenuItem() {
		if(theComponent instanceof JMenu)
			return false;
		else
			return (theComponent instanceof JMenuItem)
				|| (theComponent instanceof JCheckBoxMenuItem)
				|| (theComponent instanceof JRadioButtonMenuItem);
	}

	/**
	 * A JButton or non-checkbox toggle button counts only when its parent container is a tool bar.
	 */
	boolean isToolBarButton() {
		if(!isButton() && !isToggleButton())
			return false;

		if(this.getParentContainer() == null)
			return false;

		return getParentContainer().isToolBar();
	}

	/**
	 * JCheckBox is excluded, while JRadioButton still counts as a toggle button.
	 */
	boolean isToggleButton() {
		if((theComponent instanceof JToggleButton)
				&& !(theComponent instanceof JCheckBox))
			return true;
		else
			return false;
	}

	/**
	 * Decided by the kind code, like isCardPanel and isInternalPalette, while most other checks
	 * test the component's class.
	 */
	boolean isPanel() {
		if(kind == ComponentFactory.PANEL_KIND)
			return true;

		return false;
	}

	boolean isSplitPane() {
		return theComponent instanceof JSplitPane;
	}

	public boolean isFolderPanel() {
		return theComponent instanceof FolderPanel;
	}

	boolean isInternalFrame() {
		return theComponent instanceof JInternalFrame;
	}

	boolean isInternalPalette() {
		if(kind == ComponentFactory.INTERNAL_PALETTE_KIND)
			return true;

		return false;
	}

	boolean isScrollPane() {
		return theComponent instanceof JScrollPane;
	}

	boolean isSpinner() {
		return theComponent instanceof JSpinner;
	}

	boolean isFormattedTextField() {
		return theComponent instanceof JFormattedTextField;
	}

	boolean isTextPane() {
		return theComponent instanceof JTextPane;
	}

	boolean isEditorPane() {
		return theComponent instanceof JEditorPane;
	}

	/**
	 * Used in the error output of changeProperty, so it must cope with a null component.
	 */
	public String toString() {
		if(theComponent == null)
			return "null";
		else
			return theComponent.getName();
	}

	/**
	 * Falls back to the component name when the stream stored no constraint.
	 */
	String getConstraint() {
		if(constraint == null)
			return this.getName();

		return constraint;
	}

	boolean isAnonymous() {
		return anonymous;
	}

	boolean isInnerClass() {
		if(innerClassData != null)
			return true;
		else
			return false;
	}

	InnerClassData getInnerClassData() {
		return innerClassData;
	}

	Object getListenerTarget() {
		return listenerTarget;
	}

	/**
	 * Deregisters and clears the handler, so later activation does nothing; a second call returns
	 * at once.
	 */
	void removePropertyHandler() {
		if(thePropertyHandler == null)
			return;

		thePropertyHandler.deregister();
		thePropertyHandler = null;
	}

	/**
	 * Same as removePropertyHandler, for the event handler.
	 */
	void removeEventHandler() {
		if(theEventHandler == null)
			return;

		theEventHandler.deregister();
		theEventHandler = null;
	}
}
