/*
 * Builds and drives a property sheet for the selected form components. It reads each component
 * class's properties and event sets through the JavaBeans Introspector and caches them per class
 * name. It shows them in three tables: Basic, Other and Listeners. init must run first: it fills
 * the caches for the built-in component kinds and the custom components and records every property
 * name it sees; later selections reuse the caches and build missing entries on demand. Edits come
 * back through the two listener methods, which set values on the live instances by reflection,
 * record them in ComponentData and the undo manager, and drop a property when it equals the
 * default read from a fresh instance. All state is static and shared, and the extract methods read
 * layoutComponent and target, so callers set those first.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.InternalErrorDialog;
import de.syvivel.radi.InternalRadiError;
import de.syvivel.radi.JavaNameDocument;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.ScrollPaneContainer;
import de.syvivel.radi.SplashScreen;
import de.syvivel.radi.UnexpectedExceptionDialog;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.PropertyChain;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.i18n.PFData;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.rbean.RBean;
import de.syvivel.radi.textcomponents.AList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.EventSetDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * The single instance is the PropertyChangeListener for every property editor and the
 * ActionListener for every event editor. Everything else is static, so the table models and
 * renderers reach the shared selection and lists directly and only use the instance to call
 * isDefinedInPF.
 */
public class Introspect implements PropertyChangeListener,
	ActionListener, PreviewIF {
	/** Special Object value indicating mixed or undefined property value */
	public static final Object UNDEFINED = "!j\"y,+";
	/**
	 * The constructor is private, so this is the only instance. It is passed as listener and owner
	 * to editors, table models and renderers.
	 */
	public static final Introspect onlyInstance = new Introspect();

	/**
	 * The name column shows this icon next to a property that is set on the selected component or
	 * components. ASTERISK_NO_ICON goes next to every other property so that all names line up at
	 * the same indent.
	 */
	public static final Icon ASTERISK_ICON =
		Utilities.getRadiGIFIcon("propset");
	public static final Icon ASTERISK_NO_ICON =
		Utilities.getRadiGIFIcon("propnotset");
	/**
	 * Compared by equals with the orientation editor's value to choose the anchor of a separator:
	 * horizontal gives "lr", anything else gives "tb".
	 */
	private static final Integer INTEGER_HORIZONTAL = JSeparator.HORIZONTAL;
	/**
	 * One listener is shared by all three tables and casts the event source to JTable. A double
	 * click on the name column resets that property or listener to its default. A popup trigger
	 * opens the propagate menu.
	 */
	private static MouseListener mousey = new MouseAdapter() {
		public void mousePressed (MouseEvent e) {
			// The popup branch is only reached when the press is not a double click. A double
			// click in the value column does nothing here.
			if (e.getClickCount() > 1) {
				JTable table = (JTable)e.getSource();

				if (table.getSelectedColumn() == 0) {	// is property name cell
					Introspect.removeProperty(table);
				}
			}
			else if (e.isPopupTrigger()) {
				// Popup triggers are checked on both press and release because platforms differ on
				// which mouse event reports isPopupTrigger as true.
				Introspect.doPopup((JTable)e.getSource(), e.getPoint());
			}
		}

		// This catches the platforms where the release, not the press, is the popup trigger.
		public void mouseReleased (MouseEvent e) {
			if (e.isPopupTrigger()) {
				Introspect.doPopup((JTable)e.getSource(), e.getPoint());
			}
		}
	};
	/**
	 * This is the reset value for the selectionRows property. propertyChange compares against it
	 * with equals, which for arrays means identity, so only this very array object counts as the
	 * reset value.
	 */
	public static final int[] MINUS_ONE_ARRAY = new int[] {-1};
	private static ComponentData initialComponent;
	/**
	 * The same fixed row height is used for all three tables.
	 */
	private static final int ROW_HEIGHT = 20;
	/**
	 * addPropertyName keeps these names out of allPropertyNames, so they never appear in
	 * getAllPropertyNames or getPropertyType. They are still shown on the sheet, because
	 * extractProperties does not consult this list.
	 */
	private static final String[] excludeProperties = {
		"accelerator",
		"action",
		"actionMap",
		"anchorSelectionPath",
		"armed",
		"blockIncrement",
		"borderPaintedFlat",
		"cellEditor",
		"cellRenderer",
		"closable",
		"iconifiable",
		"maximizable",
		"resizable",
		"columnHeader",
		"columnModel",
		"componentPopupMenu",
		"contentType",
		"closed",
		"debugGraphicsOptions",
		"document",
		"dividerLocation",
		"dragMode",
		"editor",
		"editorKit",
		"focusCycleRoot",
		"focusTraversalPolicy",
		"defaultCapable",
		"displayedMnemonic",
		"displayedMnemonicIndex",
		"desktopIcon",
		"JMenuBar",
		"contentPane",
		"glassPane",
		"labelTable",
		"formatterFactory",
		"helpMenu",
		"inputMap",	// indexed
		"layeredPane",
		"normalBounds",
		"desktopManager",
		"doubleBuffered",
		"echoChar",
		"editingColumn",
		"editingRow",
		"extent",
		"focusAccelerator",
		"highlighter",
		"label",
		"horizontalScrollBar",
		"indeterminate",
		"invokesStopCellEditing",
		"inputVerifier",
		"maximumSize",
		"minimumSize",
		"menuBar",
		"keySelectionManager",
		"keymap",
		"labelTable",
		"layout",
		"layoutOrientation",
		"leadSelectionPath",
		"lightWeightPopupEnabled",
		"layer",
		"logicalStyle",
		"model",
		"preferredScrollableViewportSize",
		"navigationFilter",
		"renderer",
		"rowHeader",
		"selectedFrame",
		"selectionPath",
		"selectionPaths",
		"styledDocument",
		"mnemonic",
		"page",
		"preferredSize",
		"state",
		"string",
		"scrollableDefinition",
		"selectedIndices",
		"selectionModel",
		"selectedIndex",
		"selectedItem",
		"selectionRows",
		"tableHeader",
		"transferHandler",
		"value",
		"viewport",
		"verticalScrollBar",
		"viewPort",
		"unitIncrement",
		"verifyInputWhenFocusTarget",
		"visibleAmount"
	};

	/**
	 * Holds the largest count of basic plus other properties among all classes introspected in
	 * init. It is reset to 0 at the start of init.
	 */
	public static int maxRows = 0;
	/**
	 * Holds the name of the property whose custom editor was last opened from either table.
	 * previewColor and resetColor use it to choose the setter and getter.
	 */
	public static String currentPName;
	/**
	 * Maps each property name to its type. It is filled only by extractProperties during init for
	 * the built-in kinds. If two classes share a name, the type of the class introspected last
	 * wins.
	 */
	private static HashMap allPropertyNames;
	/**
	 * Maps a class name to the property names placed on the Basic tab. A class without an entry
	 * gets null from get, so all of its standard properties go to the Other tab.
	 */
	private static HashMap basicPropertiesMap;
	/** Maps fully qualified class names to the vectors of their basic
	PropertyData. */
	private static HashMap basicsCache;
	/**
	 * These are the lists the three table models read on every call. They are swapped, not copied,
	 * each time the sheet is rebuilt or a class is introspected, so they point at the cached lists
	 * of the class being shown.
	 */
	private static Vector currentBasics;
	/**
	 * The three caches share the same key for a class, and removeClassEntry clears all three
	 * together so the next access introspects the class again.
	 */
	private static HashMap othersCache;
	private static Vector currentOthers;
	private static HashMap eventsCache;
	private static Vector currentEvents;
	private static JTabbedPane tabbed;
	private static JPanel thePanel;
	private static JPanel namePanel;
	/**
	 * Holds the instance of the component being worked on. getWriteMethod overwrites it as a side
	 * effect, and the setter paths invoke on it, so its value depends on which method ran last.
	 */
	private static Object target;
	/**
	 * Holds the first selected component, or null when nothing is selected. Renderers, table
	 * models and the extract methods all read it.
	 */
	private static ComponentData layoutComponent;
	/**
	 * Holds the whole selection as ComponentData objects in selection order. previewColor and
	 * resetColor depend on this order staying the same between the two calls.
	 */
	private static Vector layoutComponents = new Vector();
	private static GUI gui;
	/**
	 * Points at either currentBasics or currentOthers: whichever table last opened an editor or
	 * had a property reset. propertyChange searches this list for the editor that fired the event.
	 */
	private static Vector lastProperties;
	private static JTable othersTable;
	private static JTable eventTable;
	public static JTable basicsTable;
	/**
	 * Holds the basics row whose editor was last opened by BasicsTableModel.isCellEditable. The
	 * others model does not update it.
	 */
	public static int editedRow;
	/**
	 * Holds the cell editors currently installed in a column. Every rebuild and every commit stops
	 * them and sets them back to null, so an edit in progress is never left behind on a stale row.
	 */
	private static PropertyCellEditor thePropertyCellEditor;
	private static EventCellEditor theEventCellEditor;
	/**
	 * True when more than one component is selected. In that case renderers and table models read
	 * merged PropertyData lists built by buildMultiPropertySheet, and per-component actions such
	 * as the popup and listener removal are disabled.
	 */
	private static boolean isMultipleSelection;
	/**
	 * Set while a rename runs so that the name field's focusLost handler does not start a second
	 * rename when a dialog takes the focus.
	 */
	private static boolean inChangeName;
	/**
	 * Holds the original colours of a multi-selection, in layoutComponents order, captured by the
	 * first previewColor call. It is null when nothing is stored.
	 */
	private static Vector previewColors;

	static {
		// The static block creates the three caches and fills basicPropertiesMap before any method
		// can run. init relies on these maps existing before its first put.
		basicsCache = new HashMap();
		othersCache = new HashMap();
		eventsCache = new HashMap();
		basicPropertiesMap = new HashMap();
		// Each entry is keyed by the exact class name that extractProperties is given. Built-in
		// kinds look themselves up by their own class name; custom components and buildProperties
		// look up their first java.* ancestor. That is why both the RADi subclasses and the plain
		// Swing classes have entries.
		basicPropertiesMap.put("de.syvivel.radi.textcomponents.AButton",
			new String[] {
					"action", "actionCommand", "background",
					"borderPainted", "contentAreaFilled", "disabledIcon",
					"displayedMnemonicIndex", "enabled", "focusPainted",
					"font", "foreground" , "fractionalMetrics" , "icon",
					"margin", "mnemonic", "pressedIcon", "rolloverEnabled",
					"rolloverIcon", "text", "textAntialiased",
					"toolTipText"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.ARadioButton",
			new String[] {
					"action", "actionCommand", "borderPainted",
					"contentAreaFilled", "displayedMnemonicIndex", "enabled",
					"focusPainted", "font", "foreground",
					"fractionalMetrics", "margin", "mnemonic", "selected",
					"text", "textAntialiased", "toolTipText"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.AToggleButton",
			new String[] {
					"action", "actionCommand", "background",
					"borderPainted", "contentAreaFilled", "disabledIcon",
					"displayedMnemonicIndex", "enabled",
					"focusPainted", "font", "foreground",
					"fractionalMetrics" , "icon", "margin",
					"mnemonic", "pressedIcon", "rolloverEnabled",
					"rolloverIcon", "selected", "selectedIcon",
					"text", "textAntialiased", "toolTipText"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.ACheckBox",
			new String[] {
					"action", "actionCommand",
					"borderPainted", "contentAreaFilled",
					"displayedMnemonicIndex", "enabled",
					"focusPainted", "font", "fractionalMetrics", "margin",
					"mnemonic", "selected", "text", "textAntialiased",
					"toolTipText"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.ALabel",
			new String[] {
					"background", "displayedMnemonic", "displayedMnemonicIndex",
					"enabled", "font", "foreground", "fractionalMetrics",
					"horizontalAlignment",
					"horizontalTextPosition", "icon", "iconTextGap",
					"labelFor",	"opaque", "text", "textAntialiased",
					"toolTipText", "verticalAlignment", "verticalTextPosition"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.ATextField",
			new String[] {
					"action", "background", "caretColor",
					"columns", "editable", "enabled",
					"focusAccelerator", "font", "foreground",
					"fractionalMetrics", "horizontalAlignment",
					"selectedTextColor", "selectionColor", "text",
					"textAntialiased", "toolTipText"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.AFormattedTextField",
			new String[] {
					"action", "background", "caretColor",
					"columns", "editable", "enabled",
					"focusAccelerator", "focusLostBehavior", "font",
					"foreground", "formatterFactory",
					"fractionalMetrics", "horizontalAlignment",
					"selectedTextColor", "selectionColor", "text",
					"textAntialiased", "toolTipText", "value"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.ATextArea",
			new String[] {
					"background", "caretColor", "columns",
					"editable", "enabled", "focusAccelerator",
					"font", "foreground", "fractionalMetrics",
					"lineWrap", "margin", "opaque",
					"rows", "selectedTextColor", "selectionColor",
					"text", "textAntialiased", "toolTipText",
					"wrapStyleWord"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.ATextPane",
			new String[] {
					"background", "caretColor", "columns",
					"editable",	"focusAccelerator", "font", "foreground",
					"margin", "selectedTextColor", "selectionColor",
					"styledDocument", "text", "toolTipText"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.AEditorPane",
			new String[] {
					"background", "caretColor", "columns",
					"contentType",
					"editable", "focusAccelerator", "font", "foreground",
					"fractionalMetrics", "margin", "page",
					"selectedTextColor", "selectionColor",
					"text", "textAntialiased", "toolTipText"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.APasswordField",
			new String[] {
					"action", "background", "caretColor",
					"columns", "echoChar", "editable",
					"enabled", "focusAccelerator", "font",
					"foreground",
					"fractionalMetrics", "horizontalAlignment",
					"selectedTextColor", "selectionColor",
					"text", "textAntialiased", "toolTipText"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.AComboBox",
			new String[] {
					"action", "actionCommand", "background", "editable",
					"enabled", "font", "foreground", "fractionalMetrics",
					"maximumRowCount", "model",
					"prototypeDisplayValue", "renderer", "selectedIndex",
					"selectedItem", "textAntialiased", "toolTipText"
				}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.AList",
				new String[] {
						"background", "cellRenderer", "enabled",
						"fixedCellHeight", "fixedCellWidth", "font",
						"foreground", "fractionalMetrics", "layoutOrientation",
						"model", "prototypeCellValue",
						"selectedIndex", "selectedIndices",
						"selectionBackground", "selectionForeground",
						"selectionMode", "textAntialiased", "toolTipText",
						"visibleRowCount"
					}
			);

		// Some entries list names such as labelTable, value or model that are also in
		// excludeProperties. Being listed here only moves a property to the Basic tab;
		// excludeProperties only affects allPropertyNames.
		basicPropertiesMap.put("javax.swing.JSlider",
				new String[] {
						"enabled", "focusable", "inverted", "labelTable",
						"majorTickSpacing", "maximum", "minimum",
						"minorTickSpacing", "orientation",
						"paintLabels", "paintTicks", "paintTrack",
						"snapToTicks", "toolTipText", "value"
					}
			);

		basicPropertiesMap.put("javax.swing.JProgressBar",
				new String[] {
						"borderPainted", "enabled", "font", "indeterminate",
						"maximum", "minimum", "orientation", "string",
						"stringPainted", "toolTipText", "value"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.componentFactory.RadiSpinner",
				new String[] {
						"editor", "enabled", "fieldBackground", "fieldCaretColor",
						"fieldColumns", "fieldFont", "fieldForeground",
						"fieldHorizontalAlignment", "fieldSelectionBackground",
						"fieldSelectionForeground", "model",
						"toolTipText",
						"value"
					}
			);

		basicPropertiesMap.put("javax.swing.JSeparator",
				new String[] {
						"background", "foreground", "orientation"
					}
		);

		basicPropertiesMap.put("javax.swing.JScrollBar",
				new String[] {
						"blockIncrement", "enabled",
						"maximum", "minimum", "orientation", "unitIncrement",
						"toolTipText",
						"value", "visibleAmount"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.ATree",
				new String[] {
						"cellRenderer", "editable",
						"enabled", "expandsSelectedPath", "font",
						"fractionalMetrics",
						"model", "rootVisible", "rowHeight", "scrollsOnExpand",
						"selectionModel", "selectionRows", "showsRootHandles",
						"toggleClickCount", "textAntialiased",
						"toolTipText", "visibleRowCount"
					}
			);

		basicPropertiesMap.put("javax.swing.JTable",
				new String[] {
						"autoCreateColumnsFromModel", "autoResizeMode",
						"background", "cellSelectionEnabled",
						"columnSelectionAllowed", "font", "foreground",
						"gridColor", "intercellSpacing", "model",
						"preferredScrollableViewportSize", "rowHeight",
						"rowMargin", "rowSelectionAllowed",
						"selectionBackground", "selectionForeground",
						"selectionModel", "showHorizontalLines",
						"showVerticalLines", "surrendersFocusOnKeystroke",
						"toolTipText"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.componentFactory.RadiPanel",
				new String[] {
						"background", "bgImage", "bgImageDoubleBuffered",
						"bgImageHorizontalAlignment",
						"bgImageScaleMode", "bgImageVerticalAlignment",
						"border",
						"scrollableDefinition", "toolTipText"
					}
			);

		basicPropertiesMap.put("javax.swing.JLayeredPane",
				new String[] {
						"border", "preferredSize", "toolTipText"
					}
			);

		basicPropertiesMap.put("javax.swing.JDesktopPane",
				new String[] {
						"background", "border", "dragMode", "preferredSize",
						"toolTipText"
					}
			);

		basicPropertiesMap.put("javax.swing.JInternalFrame",
				new String[] {
						"closable", "defaultCloseOperation",
						"frameIcon", "iconifiable", "maximizable",
						"resizable", "title", "toolTipText"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.componentFactory.Mover",
				new String[] {
						"background", "border", "dockingDistance",
						"iconifiable",
						"margin", "moveToFront",
						"opaque", "orientation",
						"paintGrip"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.componentFactory.FolderPanel",
				new String[] {
						"background",
						"border", "closed", "closedTitle",
						"contentBorder", "font", "foreground",
						"openTitle", "retainHeight", "retainWidth"
					}
			);

		basicPropertiesMap.put("javax.swing.JTabbedPane",
				new String[] {
						"font", "selectedComponent", "tabLayoutPolicy",
						"tabPlacement", "toolTipText"
					}
			);

		basicPropertiesMap.put("javax.swing.JScrollPane",
				new String[] {
						"horizontalScrollBarPolicy", "preferredSize",
						"toolTipText", "verticalScrollBarPolicy",
						"viewportBorder", "wheelScrollingEnabled"
					}
			);

		basicPropertiesMap.put("javax.swing.JSplitPane",
				new String[] {
						"continuousLayout", "dividerLocation", "dividerSize",
						"oneTouchExpandable", "orientation",
						"resizeWeight", "toolTipText"
					}
			);

		basicPropertiesMap.put("javax.swing.JToolBar",
				new String[] {"background", "border", "borderPainted",
						"floatable", "margin", "orientation",
						"rollover", "toolTipText"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.componentFactory.ToolBarSeparator",
				new String[] {
						"orientation", "separatorSize"
					}
			);

		// Nested classes are keyed by their binary name with a dollar sign, because Class.getName
		// returns that form.
		basicPropertiesMap.put("javax.swing.JToolBar$Separator",
				new String[] {
						"orientation", "separatorSize"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.componentFactory.Spacer",
				new String[] {
						"spacerSize"
					}
			);

		basicPropertiesMap.put("javax.swing.JMenuBar",
				new String[] {
						"background", "border", "borderPainted", "margin"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.AMenu",
				new String[] {
						"displayedMnemonicIndex", "enabled", "font", "foreground",
						"fractionalMetrics",
						"icon", "mnemonic", "text", "textAntialiased", "toolTipText"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.AMenuItem",
				new String[] {
						"accelerator", "action",
						"actionCommand","displayedMnemonicIndex", "enabled",
						"font",
						"foreground", "fractionalMetrics", "icon", "mnemonic", "text",
						"textAntialiased", "toolTipText"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.ACheckBoxMenuItem",
				new String[] {
						"accelerator", "action",
						"actionCommand", "displayedMnemonicIndex", "enabled",
						"font",
						"foreground", "fractionalMetrics", "icon", "mnemonic", "selected",
						"text", "textAntialiased", "toolTipText"
					}
			);

		basicPropertiesMap.put("de.syvivel.radi.textcomponents.ARadioButtonMenuItem",
				new String[] {
						"accelerator", "action",
						"actionCommand", "displayedMnemonicIndex", "enabled", "font",
						"foreground", "fractionalMetrics", "icon", "mnemonic", "selected",
						"text", "textAntialiased", "toolTipText"
					}
			);

		basicPropertiesMap.put("javax.swing.JPopupMenu$Separator",
				new String[] {"background", "foreground"}
			);

		basicPropertiesMap.put(
				"javax.swing.JPanel", new String[] {
						"background",
						"border", "toolTipText"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JButton", new String[] {
						"action", "actionCommand",
						"background", "borderPainted", "contentAreaFilled",
						"disabledIcon", "displayedMnemonicIndex",
						"enabled", "focusPainted",
						"font", "foreground", "icon",
						"margin", "mnemonic", "pressedIcon", "rolloverEnabled",
						"rolloverIcon", "text",
						"toolTipText"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JRadioButton", new String[] {
						"action", "actionCommand", "borderPainted",
						"contentAreaFilled", "displayedMnemonicIndex", "enabled",
						"focusPainted", "font", "foreground",
						"margin", "mnemonic", "selected", "text",
						"toolTipText"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JToggleButton", new String[] {
						"action", "actionCommand",
						"background", "borderPainted", "contentAreaFilled",
						"disabledIcon", "displayedMnemonicIndex",
						"enabled", "focusPainted", "font", "foreground",
						"icon",
						"margin", "mnemonic", "pressedIcon", "rolloverEnabled",
						"rolloverIcon", "selected", "selectedIcon", "text",
						"toolTipText"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JCheckBox", new String[] {
						"action", "actionCommand",
						"borderPainted", "contentAreaFilled",
						"displayedMnemonicIndex", "enabled",
						"focusPainted", "font",
						"margin", "mnemonic", "selected", "text",
						"toolTipText"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JLabel", new String[] {
						"background", "displayedMnemonic", "displayedMnemonicIndex",
						"enabled", "font", "foreground",
						"fractionalMetrics",
						"horizontalAlignment",
						"horizontalTextPosition", "icon", "iconTextGap",
						"labelFor",	"opaque", "text",
						"textAntialiased",
						"toolTipText", "verticalAlignment",
						"verticalTextPosition"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JTextField", new String[] {
						"action", "background", "caretColor",
						"columns", "editable", "enabled",
						"focusAccelerator", "font", "foreground",
						"horizontalAlignment",
						"selectedTextColor", "selectionColor", "text",
						"toolTipText"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JFormattedTextField", new String[] {
						"action", "background", "caretColor",
						"columns", "editable", "enabled",
						"focusAccelerator", "focusLostBehavior", "font",
						"foreground", "formatterFactory",
						"fractionalMetrics", "horizontalAlignment",
						"selectedTextColor", "selectionColor", "text",
						"textAntialiased", "toolTipText", "value"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JSpinner", new String[] {
						"editor", "enabled",
						"model",
						"toolTipText",
						"value"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JTextArea", new String[] {
						"background", "caretColor", "columns",
						"editable", "enabled", "focusAccelerator",
						"font", "foreground",
						"lineWrap", "margin", "opaque",
						"rows", "selectedTextColor", "selectionColor",
						"text", "toolTipText",
						"wrapStyleWord"
					}
				);

		basicPropertiesMap.put("javax.swing.JTextPane",
				new String[] {
						"background", "caretColor", "columns",
						"editable",	"focusAccelerator", "font", "foreground",
						"margin", "selectedTextColor", "selectionColor",
						"styledDocument", "text", "toolTipText"
					}
			);

		basicPropertiesMap.put("javax.swing.JEditorPane",
				new String[] {
						"background", "caretColor", "columns",
						"contentType",
						"editable", "focusAccelerator", "font", "foreground",
						"margin", "page",
						"selectedTextColor", "selectionColor",
						"text", "toolTipText"
					}
				);

		basicPropertiesMap.put("javax.swing.JPasswordField",
				new String[] {
						"action", "background", "caretColor",
						"columns", "echoChar", "editable",
						"enabled", "focusAccelerator", "font",
						"foreground",
						"horizontalAlignment",
						"selectedTextColor", "selectionColor",
						"text",
						"toolTipText"
					}
				);

		basicPropertiesMap.put("javax.swing.JComboBox",
				new String[] {
						"action", "actionCommand", "background", "editable",
						"enabled", "font", "foreground", "maximumRowCount",
						"prototypeDisplayValue",
						"selectedIndex", "selectedItem", "toolTipText"
					}
				);

		basicPropertiesMap.put("javax.swing.JList",
				new String[] {
						"background", "enabled",
						"fixedCellHeight",
						"fixedCellWidth", "font", "foreground",
						"layoutOrientation",
						"model", "prototypeCellValue",
						"selectedIndex", "selectedIndices",
						"selectionBackground", "selectionForeground",
						"selectionMode", "toolTipText", "visibleRowCount"
					}
				);

		basicPropertiesMap.put("javax.swing.JTree",
				new String[] {
						"cellRenderer", "editable",
						"enabled", "expandsSelectedPath", "font",
						"model", "rootVisible", "rowHeight", "scrollsOnExpand",
						"selectionModel", "selectionRows", "showsRootHandles",
						"toggleClickCount", "toolTipText", "visibleRowCount"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JMenu", new String[] {
						"displayedMnemonicIndex", "enabled",
						"font", "foreground", "fractionalMetrics",
						"icon", "mnemonic", "text", "textAntialiased",
						"toolTipText"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JMenuItem", new String[] {
						"accelerator", "action", "actionCommand",
						"displayedMnemonicIndex",
						"enabled", "font",
						"foreground", "fractionalMetrics", "icon",
						"mnemonic", "text", "textAntialiased",
						"toolTipText"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JCheckBoxMenuItem", new String[] {
						"accelerator", "action",
						"actionCommand", "displayedMnemonicIndex",
						"enabled", "font",
						"foreground", "fractionalMetrics", "icon",
						"mnemonic", "selected", "text", "textAntialiased",
						"toolTipText"
					}
				);

		basicPropertiesMap.put(
				"javax.swing.JRadioButtonMenuItem", new String[] {
						"accelerator", "action",
						"actionCommand", "displayedMnemonicIndex",
						"enabled", "font",
						"foreground", "fractionalMetrics", "icon",
						"mnemonic", "selected", "text", "textAntialiased",
						"toolTipText"
					}
				);
	}

	/**
	 * The constructor is private so that onlyInstance stays the only instance.
	 */
	private Introspect() {

	}

	/**
	Returns the base class of the specified class that is either a
	basic Swing component or a RADi class - or the class itself if it
	has no package.

	@param	cl	A class derived from java(x)
	@return	The basic RADi class */
	public static Class findBaseClass(Class cl) {
		// Classes in the unnamed package return null from getPackage, so they are returned
		// unchanged instead of being walked.
		if(cl.getPackage() == null)
			return cl;

		// Only classes from the componentFactory package are walked. The walk stops at the first
		// ancestor whose name starts with "java" or ends with one of the listed RADi class names.
		// For example, a subclass of FolderPanel maps to FolderPanel. A factory class derived
		// directly from JPanel maps to javax.swing.JPanel.
		if(cl.getPackage().getName().endsWith("radi.componentFactory")) {
			while(!cl.getName().startsWith("java")
				&& !cl.getName().endsWith("RadiPanel")
				&& !cl.getName().endsWith("Spacer")
				&& !cl.getName().endsWith("RadiSpinner")
				&& !cl.getName().endsWith("Mover")
				&& !cl.getName().endsWith("ToolBarSeparator")
				&& !cl.getName().endsWith("FolderPanel")
			)
				cl = cl.getSuperclass();
		}

		return cl;
	}

	/**
	Prints the names of getter/setter pairs that have no matching
	property descriptor.
	*/
	private static void checkMethods(
		MethodDescriptor[] mds, PropertyDescriptor[] pds) {
		// Collects every method name that could be half of a getter and setter pair, then reports
		// the pairs for which no descriptor exists.
		Vector methods = new Vector();

		// Getters with parameters and setters without exactly one parameter are skipped, because
		// they cannot be simple property accessors.
		for(int i = 0; i < mds.length; i++) {
			Method m = mds[i].getMethod();

			if(m.getName().startsWith("get") && m.getParameterTypes().length > 0)
				continue;

			if(m.getName().startsWith("set") && m.getParameterTypes().length != 1)
				continue;

			methods.add(mds[i].getName());
		}

		Iterator ii = methods.iterator();

		while(ii.hasNext()) {
			String mn = (String)ii.next();

			// The setter name is "s" plus the getter name without its first letter. For example,
			// "getFoo" gives "setFoo", and the property name becomes "foo": the fourth character
			// lowercased plus the rest.
			if(mn.startsWith("get")) {
				String setter = (new StringBuffer("s")).append(
					mn.substring(1)).toString();

				if(methods.contains(setter)) {
					String pname = (new StringBuffer(mn.substring(3, 4).toLowerCase())).append(
						mn.substring(4)).toString();
					boolean found = false;

					for(int i = 0; i < pds.length; i++) {
						if(pds[i].getName().equals(pname)) {
							found = true;
							break;
						}
					}

					if(!found)
						System.out.println((new StringBuffer("Not found: ")).append(
							pname).toString());
				}
			}
		}
	}

	/**
	 * Runs once at startup. It introspects the built-in component kinds 1 to 41, then every custom
	 * component, and records the property names and maxRows. layoutComponent and target are set
	 * for each class before its extract calls, because the extract methods read them.
	 */
	public static void init(GUI guiObject, SplashScreen splashScreen) {
		gui = guiObject;
		maxRows = 0;
		allPropertyNames = new HashMap();

		// The kinds run from 1 up to and including 41, so 41 sample components are created and
		// introspected.
		for(int i = 1; i < 42; i++) {
			target = ComponentFactory.createInitComponent(i);
			layoutComponent = new ComponentData(target, i, gui);

			// Only the ComponentData of the first kind is kept.
			if(initialComponent == null)
				initialComponent = layoutComponent;

			Class cl = target.getClass();
			currentBasics = new Vector();
			// Built-in kinds are cached under their own class name, not under the result of
			// findBaseClass.
			basicsCache.put(cl.getName(), currentBasics);
			currentOthers = new Vector();
			othersCache.put(cl.getName(), currentOthers);
			currentEvents = new Vector();
			eventsCache.put(cl.getName(), currentEvents);

			try {
				BeanInfo info = Introspector.getBeanInfo(cl);
				// Passing true records the names in allPropertyNames. Custom components pass
				// false, so their names are never recorded there.
				String[] basicProps = (String[])basicPropertiesMap.get(cl.getName());
				extractProperties(info, basicProps, true);
				extractEvents(info);

				// For example, with 20 basic and 35 other properties, maxRows becomes at least 55.
				if(currentBasics.size() + currentOthers.size() > maxRows)
					maxRows = currentBasics.size() + currentOthers.size();
			}
			catch(IntrospectionException ex) {
				new UnexpectedExceptionDialog(ex);
			}

			// The splash progress advances on even kinds only: kinds 2, 4 and so on up to 40,
			// which is 20 steps.
			if(i % 2 == 0 && splashScreen != null)
				splashScreen.progressValueChanged();
		}

		// Custom components whose getInstance returns null are skipped and get no cache entries.
		Iterator ii = gui.getCustomComponents().values().iterator();

		while(ii.hasNext()) {
			CustomComponent cc = (CustomComponent)ii.next();
			target = cc.getInstance();

			if(target == null)
				continue;

			layoutComponent = new ComponentData(target, ComponentFactory.CUSTOM_KIND, gui);
			Class cl = target.getClass();
			Class javaClass;

			// The loop walks up to the first superclass whose name starts with "java". Its
			// standard properties are extracted with that class's basic list. The bean's own
			// BeanInfo is added afterwards as custom properties.
			for(javaClass = cl; !javaClass.getName().startsWith("java"); javaClass = javaClass.getSuperclass()) ;

			currentBasics = new Vector();
			basicsCache.put(cl.getName(), currentBasics);
			currentOthers = new Vector();
			othersCache.put(cl.getName(), currentOthers);
			currentEvents = new Vector();
			eventsCache.put(cl.getName(), currentEvents);

			try {
				// The ancestor is introspected first, so the custom step can skip properties
				// already present in basics or others.
				BeanInfo info = Introspector.getBeanInfo(javaClass);
				extractProperties(info, (String[])basicPropertiesMap.get(
						javaClass.getName()), false);
				extractEvents(info);
				info = Introspector.getBeanInfo(cl);
				BeanDescriptor bd = info.getBeanDescriptor();

				if(bd != null) {
					String displayName = bd.getDisplayName();

					// The display name is copied only when the BeanDescriptor gives one that
					// differs from the bean name.
					if(displayName != null && !displayName.equals(bd.getName()))
						cc.setDisplayName(displayName);

					// A bean is hidden when its descriptor says so, or when it carries the
					// "hidden-state" attribute set to Boolean.TRUE.
					if(bd.isHidden() || Boolean.TRUE.equals(bd.getValue("hidden-state")))
						cc.setHidden(true);
				}

				extractCustomProperties(info);
				extractCustomEvents(info);

				if(currentBasics.size() + currentOthers.size() > maxRows)
					maxRows = currentBasics.size() + currentOthers.size();
			}
			catch(Throwable ex) {
				// Any failure for one custom component is logged and counted, and init moves on to
				// the next component.
				Workspace.startupError++;
				Logger.log((new StringBuffer("Error inspecting ")).append(
					cl).toString(), ex);
			}

			if(splashScreen != null)
				splashScreen.progressValueChanged(true);
		}
	}

	/**
	 * Reads the current selection and takes its first element as layoutComponent, also for a
	 * multi-selection, before rebuilding the sheet.
	 */
	public static void buildPropertySheet(JPanel contentPanel,
		GUI guiObject) {
		layoutComponent = null;
		gui = guiObject;
		layoutComponents = GUI.selection.getSelectedComponents();

		if(!layoutComponents.isEmpty())
			layoutComponent = (ComponentData)layoutComponents.get(0);

		// A selection of exactly one component counts as a single selection.
		isMultipleSelection = layoutComponents.size() > 1;
		buildPropertySheet(contentPanel);
	}

	/** Rebuilds the property sheet for the current selection. */
	private static void buildPropertySheet(JPanel contentPanel) {
		// If nothing has to be displayed => clean up and return
		if(layoutComponent == null && isMultipleSelection == false) {
			// On the first call with nothing selected, only a prompt label is added. The tables
			// are created when something is selected.
			if(tabbed == null) {
				JLabel l = new JLabel("Please select a component.");
				l.setFont(l.getFont().deriveFont(Font.PLAIN));
				l.setBorder(new EmptyBorder(0, 12, 8, 12));
				contentPanel.add(l);
			}
			else {
				// Once the tables exist, an empty selection disables the tabs, hides the name
				// panel and stops any running cell editors instead of removing the sheet.
				if(thePanel == null)
					contentPanel.removeAll();

				tabbed.setEnabled(false);
				namePanel.setVisible(false);

				if(thePropertyCellEditor != null) {
					thePropertyCellEditor.stopCellEditing();
					thePropertyCellEditor = null;
				}

				if(theEventCellEditor != null) {
					theEventCellEditor.stopCellEditing();
					theEventCellEditor = null;
				}
			}

			return;
		}
		// properties sheet is disabled, reenable it
		else if(tabbed != null && tabbed.isEnabled() == false) {
			// A sheet disabled by an earlier empty selection is re-enabled before it is filled
			// again.
			tabbed.setEnabled(true);
			namePanel.setVisible(true);
		}

		try {
			// Used only for building name panel
			Class cl = null;

			// Both builders set currentBasics, currentOthers and, for a single selection,
			// currentEvents. They return the class used for the name panel's tooltip.
			if(isMultipleSelection)
				cl = buildMultiPropertySheet();
			else
				cl = buildSinglePropertySheet();

			// The panel and its three tables are built only once. Their models read the static
			// lists, so later rebuilds only swap the lists, clear the selections and recreate the
			// name panel.
			if(thePanel == null) {
				tabbed = new JTabbedPane();
				NewLayout hl = new NewLayout(new int[] {0,21},
						new int[] {0,4,0});
				hl.setColumnWeight(0, 1);
				hl.setRowWeight(2, 1);
				thePanel = new JPanel(hl);
				createNamePanel(cl);
				thePanel.add(namePanel, NLConstraint.rc(0, 0, "lr"));

				// Disabling JTable.autoStartsEdit keeps a key press from opening an editor.
				// Editing starts only through isCellEditable.
				basicsTable = new SizedTable(new BasicsTableModel(onlyInstance));
				basicsTable.putClientProperty("JTable.autoStartsEdit",
					Boolean.FALSE);
				basicsTable.setDefaultRenderer(Object.class,
					new BasicsTableCellRenderer(onlyInstance));
				// The header font is set to 6 points, so the header stays small.
				basicsTable.getTableHeader().setFont(new Font("sansserif",
					Font.PLAIN, 6));
				basicsTable.setRowHeight(ROW_HEIGHT);
				basicsTable.setAutoResizeMode(SizedTable.AUTO_RESIZE_LAST_COLUMN);
				basicsTable.addMouseListener(mousey);

				// The scroll panes never show scroll bars. The tables are meant to be scrolled by
				// an enclosing container.
				JScrollPane sp = new JScrollPane(basicsTable,
					JScrollPane.VERTICAL_SCROLLBAR_NEVER,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				sp.setBorder(null);
				sp.setWheelScrollingEnabled(false);
				// AWT sends a wheel event to the nearest component that has a wheel listener.
				// Removing the scroll pane's listeners lets wheel events reach an enclosing scroll
				// pane.
				removeMouseWheelListeners(sp);
				tabbed.add(sp, "Basic");

				othersTable = new SizedTable(new OthersTableModel(onlyInstance));
				othersTable.putClientProperty("JTable.autoStartsEdit",
					Boolean.FALSE);
				othersTable.setDefaultRenderer(Object.class,
					new OthersTableCellRenderer(onlyInstance));
				othersTable.getTableHeader().setFont(new Font("sansserif",
					Font.PLAIN, 6));
				othersTable.setRowHeight(ROW_HEIGHT);
				othersTable.setAutoResizeMode(SizedTable.AUTO_RESIZE_LAST_COLUMN);
				othersTable.addMouseListener(mousey);
				sp = new JScrollPane(othersTable,
					JScrollPane.VERTICAL_SCROLLBAR_NEVER,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				sp.setBorder(null);
				sp.setWheelScrollingEnabled(false);
				removeMouseWheelListeners(sp);
				tabbed.add(sp, "Other");

				eventTable = new SizedTable(new EventTableModel(onlyInstance));
				eventTable.putClientProperty("JTable.autoStartsEdit",
					Boolean.FALSE);
				eventTable.setDefaultRenderer(Object.class,
					new EventTableCellRenderer(onlyInstance));
				eventTable.getTableHeader().setFont(new Font("sansserif",
					Font.PLAIN, 6));
				eventTable.setRowHeight(ROW_HEIGHT);
				// The listener table resizes all columns. The two property tables resize only the
				// last column, which keeps the name column at its width.
				eventTable.setAutoResizeMode(SizedTable.AUTO_RESIZE_ALL_COLUMNS);
				eventTable.addMouseListener(mousey);
				sp = new JScrollPane(eventTable,
					JScrollPane.VERTICAL_SCROLLBAR_NEVER,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				sp.setBorder(null);
				sp.setWheelScrollingEnabled(false);
				removeMouseWheelListeners(sp);
				tabbed.add(sp, "Listeners");

				thePanel.add(tabbed, NLConstraint.rc(2, 0, "lr"));
			}
			else {
				// Editors are stopped before the lists change, so an editor does not write into a
				// row that now belongs to another property.
				if(thePropertyCellEditor != null) {
					thePropertyCellEditor.stopCellEditing();
					thePropertyCellEditor = null;
				}

				if(theEventCellEditor != null) {
					theEventCellEditor.stopCellEditing();
					theEventCellEditor = null;
				}

				basicsTable.getSelectionModel().clearSelection();
				othersTable.getSelectionModel().clearSelection();
				eventTable.getSelectionModel().clearSelection();
				namePanel.removeAll();
				createNamePanel(cl);	// recreate name panel
				namePanel.revalidate();
			}

			// The content panel always gets the same sheet panel back, after whatever it held
			// before is removed.
			contentPanel.removeAll();
			contentPanel.add(thePanel);
			contentPanel.revalidate();
			GUI.theGUI.repaint();
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
	}

	/**
	Add a custom component's properties to the property cache.

	@throws IntrospectionException if we have a problem creating the BeanInfo's
		property descriptors.
	@return	true if properties have been added or already exist; false if the
		object could not be instantiated.
	*/
	public static boolean addCustomComponent(CustomComponent cc)
		throws IntrospectionException {
		// Introspects a newly added custom component the same way init does. It returns early when
		// the class is already cached.
		target = cc.getInstance();

		if(target == null)
			return false;

		layoutComponent = new ComponentData(target, ComponentFactory.CUSTOM_KIND, gui);

		Class cl = target.getClass();
		Class javaClass;

		for(javaClass = cl; !javaClass.getName().startsWith("java"); javaClass = javaClass.getSuperclass()) ;

		// Only the basics cache is checked. An entry there means the class was introspected
		// before.
		currentBasics = (Vector)basicsCache.get(cl.getName());

		if(currentBasics != null)		// already exists
			return true;

		currentBasics = new Vector();
		basicsCache.put(cl.getName(), currentBasics);
		currentOthers = new Vector();
		othersCache.put(cl.getName(), currentOthers);
		currentEvents = new Vector();
		eventsCache.put(cl.getName(), currentEvents);

		// The first java.* ancestor is introspected with its basic property list. Then the bean
		// class itself adds its customizer, custom properties and events.
		BeanInfo info = Introspector.getBeanInfo(javaClass);
		extractProperties(info, (String[])basicPropertiesMap.get(
				javaClass.getName()), false);
		extractEvents(info);

		info = Introspector.getBeanInfo(cl);
		BeanDescriptor bd = info.getBeanDescriptor();

		if(bd != null) {
			String displayName = bd.getDisplayName();

			if(displayName != null && !displayName.equals(bd.getName()))
				cc.setDisplayName(displayName);

			if(bd.isHidden() || Boolean.TRUE.equals(bd.getValue("hidden-state")))
				cc.setHidden(true);
		}

		extractCustomProperties(info);
		extractCustomEvents(info);

		return true;
	}

	/**
	 * Rebuilds all three cache entries for the class of the given component, keyed by its
	 * findBaseClass name. Errors are printed and leave the entries partly filled.
	 */
	private static void buildProperties(ComponentData lc) {
		target = lc.getInstance();
		Class cl = findBaseClass(target.getClass());
		currentBasics = new Vector();
		basicsCache.put(cl.getName(), currentBasics);
		currentOthers = new Vector();
		othersCache.put(cl.getName(), currentOthers);
		currentEvents = new Vector();
		eventsCache.put(cl.getName(), currentEvents);
		Class javaClass;

		for(javaClass = cl; !javaClass.getName().startsWith("java"); javaClass = javaClass.getSuperclass()) ;

		try {
			BeanInfo info = Introspector.getBeanInfo(javaClass);
			extractProperties(info, (String[])basicPropertiesMap.get(javaClass.getName()), false);
			extractEvents(info);
			info = Introspector.getBeanInfo(cl);
			extractCustomProperties(info);
			extractCustomEvents(info);
		}
		catch(Exception ex) {
			System.out.println((new StringBuffer("??? Error building properties:\n  ")).append(
					ex).toString());
		}
	}

	/**
	 * Loads the cached property and event lists for the selected component's class, introspecting
	 * it first if the class is unknown. It then copies the component's current values into every
	 * PropertyData and EventData.
	 */
	private static Class buildSinglePropertySheet() throws Exception {
		target = layoutComponent.getInstance();

		Class cl = findBaseClass(target.getClass());
		// The key comes from findBaseClass, which can differ from the key init used for the same
		// class.
		currentBasics = (Vector)basicsCache.get(cl.getName());
		currentOthers = (Vector)othersCache.get(cl.getName());

		// The class is introspected only when both lists are missing.
		if(currentBasics == null && currentOthers == null) {
			currentBasics = new Vector();
			basicsCache.put(cl.getName(), currentBasics);
			currentOthers = new Vector();
			othersCache.put(cl.getName(), currentOthers);
			currentEvents = new Vector();
			eventsCache.put(cl.getName(), currentEvents);

			Class javaClass;

			for(javaClass = cl; !javaClass.getName().startsWith("java"); javaClass = javaClass.getSuperclass()) ;

			BeanInfo info = Introspector.getBeanInfo(javaClass);
			extractProperties(info, (String[])basicPropertiesMap.get(
					javaClass.getName()), false);
			extractEvents(info);
			info = Introspector.getBeanInfo(cl);
			extractCustomProperties(info);
			extractCustomEvents(info);
		}

		// doAction is off only while the editors are filled from the component. If updateValue
		// throws, the flag stays false, because no finally block restores it.
		PropertyTableEditor.doAction = false;
		Iterator ii = currentBasics.iterator();

		while(ii.hasNext())
			((PropertyData)ii.next()).updateValue(layoutComponent);

		// The lists are read from the cache again after the possible introspection.
		currentOthers = (Vector)othersCache.get(cl.getName());
		ii = currentOthers.iterator();

		while(ii.hasNext())
			((PropertyData)ii.next()).updateValue(layoutComponent);

		currentEvents = (Vector)eventsCache.get(cl.getName());
		ii = currentEvents.iterator();

		while(ii.hasNext())
			((EventData)ii.next()).updateValue(layoutComponent);

		PropertyTableEditor.doAction = true;

		return cl;
	}

	/**
	 * Returns the common kind of all selected components, or -1 when their kinds differ. It also
	 * returns -1 when the selection is empty.
	 */
	private static int getMultipleKind() {
		int kind = -1;
		ComponentData lc;
		Iterator ii = layoutComponents.iterator();

		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(kind == -1)
				kind = lc.getKind();
			else if(kind != lc.getKind())
				return -1;
		}

		return kind;
	}

	/**
	 * Merges the properties of all selected components into new PropertyData objects. Each merged
	 * object holds one value, or UNDEFINED when the components disagree. currentEvents is left
	 * unchanged.
	 */
	public static Class buildMultiPropertySheet() {
		boolean isSingleKind = true;
		PropertyTableEditor.doAction = false;
		Class cl = null;

		// Determine if all selected components are of the same class
		Class type = null;
		ComponentData lc;
		Iterator ii = layoutComponents.iterator();

		// The check compares the exact runtime classes of the instances, not their findBaseClass
		// result.
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(type == null)
				type = lc.getInstance().getClass();
			else {
				if(!type.equals(lc.getInstance().getClass())) {
					isSingleKind = false;
					break;
				}
			}
		}

		// With a single class, every component has the same property set, so basics and others are
		// merged separately and every property is kept.
		if(isSingleKind) {
			// Sorts by PropertyData
			TreeMap basicsMap = new TreeMap();
			TreeMap othersMap = new TreeMap();
			Object key;
			Object value;
			PropertyData pd;
			Vector v;
			ii = layoutComponents.iterator();

			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();
				target = lc.getInstance();

				cl = findBaseClass(target.getClass());
				currentBasics = (Vector)basicsCache.get(cl.getName());

				// A class that is not cached yet is introspected. The basics list is then read
				// again as buildProperties left it in currentBasics.
				if(currentBasics == null)
					buildProperties(lc);

				Iterator jj = currentBasics.iterator();

				while(jj.hasNext()) {
					key = jj.next();
					value = ((PropertyData)key).getValue(lc);

					// The TreeMap groups by PropertyData, which must therefore be Comparable.
					// Entries that compare equal, such as the same property on two components,
					// share one value vector.
					if(basicsMap.containsKey(key)) {
						((Vector)basicsMap.get(key)).add(value);
					}
					else {
						v = new Vector();
						v.add(value);
						basicsMap.put(key, v);
					}
				}

				currentOthers = (Vector)othersCache.get(cl.getName());
				jj = currentOthers.iterator();

				while(jj.hasNext()) {
					key = jj.next();
					value = ((PropertyData)key).getValue(lc);

					if(othersMap.containsKey(key)) {
						((Vector)othersMap.get(key)).add(value);
					}
					else {
						v = new Vector(layoutComponents.size());
						v.add(value);
						othersMap.put(key, v);
					}
				}
			}

			Vector properties = new Vector();

			// The TreeMap iterates in sorted key order, so the merged rows come out sorted.
			for(ii = basicsMap.keySet().iterator(); ii.hasNext(); ) {
				pd = (PropertyData)ii.next();
				v = (Vector)basicsMap.get(pd);
				value = getValue(v);
				properties.add(new PropertyData(pd.getPropertyName(),
						pd.getPropertyType(), pd.getPropertyEditor(), value));
			}

			currentBasics = properties;
			properties = new Vector();

			for(ii = othersMap.keySet().iterator(); ii.hasNext(); ) {
				pd = (PropertyData)ii.next();
				v = (Vector)othersMap.get(pd);
				value = getValue(v);
				properties.add(new PropertyData(pd.getPropertyName(),
						pd.getPropertyType(), pd.getPropertyEditor(), value));
			}

			currentOthers = properties;
		}
		// else: selection of different kinds
		else {
			// Sorts by PropertyData
			TreeMap map = new TreeMap();
			Object key;
			Object value;
			Vector v;
			ii = layoutComponents.iterator();

			// With mixed classes, basics and others of all components go into one map. A property
			// can then come from the basics list of one component and the others list of another.
			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();
				target = lc.getInstance();

				cl = findBaseClass(target.getClass());
				currentBasics = (Vector)basicsCache.get(cl.getName());

				if(currentBasics == null)
					buildProperties(lc);

				Iterator jj = currentBasics.iterator();

				while(jj.hasNext()) {
					key = jj.next();
					value = ((PropertyData)key).getValue(lc);

					if(map.containsKey(key)) {
						((Vector)map.get(key)).add(value);
					}
					else {
						v = new Vector();
						v.add(value);
						map.put(key, v);
					}
				}

				currentOthers = (Vector)othersCache.get(cl.getName());
				jj = currentOthers.iterator();

				while(jj.hasNext()) {
					key = jj.next();
					value = ((PropertyData)key).getValue(lc);

					if(map.containsKey(key)) {
						((Vector)map.get(key)).add(value);
					}
					else {
						v = new Vector(layoutComponents.size());
						v.add(value);
						map.put(key, v);
					}
				}
			}

			Vector properties = new Vector();
			PropertyData pd;
			int count = 0;

			// Keep only properties shared by all selected components
			for(ii = map.keySet().iterator(); ii.hasNext(); ) {
				pd = (PropertyData)ii.next();
				v = (Vector)map.get(pd);
				count += v.size();

				// A property is kept only when it has one value per selected component. For
				// example, with three components, "font" in all three gives three values and is
				// kept, while "text" in two is dropped.
				if(v.size() == layoutComponents.size()) {
					value = getValue(v);
					properties.add(new PropertyData(pd.getPropertyName(),
							pd.getPropertyType(), pd.getPropertyEditor(), value));
				}
			}

			// Both tables show the same list of shared properties.
			currentBasics = properties;
			currentOthers = properties;
		}

		PropertyTableEditor.doAction = true;

		return cl;
	}

	/**
	 * Reduces the values of one property to a single value. The vector must not be empty. For
	 * example, [red, red] gives red, [red, blue] or [red, null] give UNDEFINED, and [null, null]
	 * gives null.
	 */
	private static Object getValue(Vector v) {
		Object value = v.get(0);

		// Each element is compared with the first by equals. A null element matches only a null
		// first value.
		for(int i = 1; i < v.size(); i++) {
			if(v.get(i) != null) {
				if(!(v.get(i)).equals(value))
					return UNDEFINED;
			}
			else
				if(value != null)
					return UNDEFINED;
		}

		return value;
	}

	/**
	 * Applies the anonymous flag to every selected component, or to the single one, then marks the
	 * grid changed.
	 */
	private static void setAnonymous(boolean b) {
		if(isMultipleSelection) {
			ComponentData lc;
			Iterator ii = layoutComponents.iterator();

			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();
				lc.setAnonymous(b);
			}
		}
		else
			layoutComponent.setAnonymous(b);

		gui.gridChanged(true);
		// The undo entry is flagged for export only when the components become anonymous and the
		// export settings do not export anonymous components.
		boolean shouldExport = b && !gui.getExportData().isExportAnonymous();
		gui.undoManager.valueChanged(shouldExport);

		if(gui.currentLayout.isHideAnonymous())
			gui.workspace.updateLayout(gui.currentLayout);
	}

	/**
	 * The panel itself is created once. The callers remove its children before each call, and this
	 * method adds an icon, a text field and an Anonymous check box for the current selection.
	 */
	private static void createNamePanel(Class cl) {
		if(namePanel == null) {
			NewLayout nl = new NewLayout(new int[] {2,32,8,0,2},
					new int[] {0,2,0});
			nl.setColumnWeight(3, 1);
			namePanel = new JPanel(nl);
		}

		if(isMultipleSelection) {
			Icon icon = null;
			String ttt;
			int kind = getMultipleKind();

			// A common kind gives the kind's icon and a tooltip taken from layoutComponent. Mixed
			// kinds get no icon and the tooltip "Multiple Selection".
			if(kind != -1) {
				icon = ComponentFactory.getIcon(kind);

				// The tooltip is chosen in this order: SelfResizingTable, card panel, RBean name,
				// custom component display name, and otherwise the class name.
				if(layoutComponent.getInstance() instanceof SelfResizingTable)
					ttt = "SelfResizingTable";
				else if(layoutComponent.isCardPanel())
					ttt = "CardPanel";
				else if(layoutComponent.isRBean()) {
					RBean rb = layoutComponent.getRBean();
					ttt = rb.getBeanName();
				}
				else if(layoutComponent.isCustomComponent()) {
					CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(
							layoutComponent.getBeanID());
					ttt = cc.getDisplayName();
				}
				else
					ttt = cl.getName();
			}
			else
				ttt = "Multiple Selection";

			JLabel l = new IconLabel(icon);
			l.setToolTipText(ttt);
			namePanel.add(l, NLConstraint.rcwh(0, 1, 1, 3, "t"));
			// A multi-selection shows a read-only count, for example " 3 components selected",
			// instead of an editable name.
			JTextField tf = new JTextField((new StringBuffer(" ")).append(
					layoutComponents.size()).append(" components selected").toString());
			tf.setEditable(false);
			namePanel.add(tf, NLConstraint.rc(0, 3));
			boolean anonymous = true;
			ComponentData lc;
			Iterator ii = layoutComponents.iterator();

			// The box starts checked only when every selected component is anonymous. A single
			// non-anonymous component unchecks it.
			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();

				if(!lc.isAnonymous()) {
					anonymous = false;
					break;
				}
			}

			JCheckBox check = new JCheckBox("Anonymous", anonymous);
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Introspect.setAnonymous(((AbstractButton)e.getSource()).isSelected());
				}
			});
			namePanel.add(check, NLConstraint.rc(2, 3, "l"));
		}
		else if(layoutComponent != null) {
			String ttt;

			if(layoutComponent.getInstance() instanceof SelfResizingTable)
				ttt = "SelfResizingTable";
			else if(layoutComponent.isCardPanel())
				ttt = "CardPanel";
			else if(layoutComponent.isRBean()) {
				RBean rb = layoutComponent.getRBean();
				ttt = rb.getBeanName();
			}
			else if(layoutComponent.isCustomComponent()) {
				CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(
						layoutComponent.getBeanID());
				ttt = cc.getDisplayName();
			}
			else
				ttt = cl.getName();

			JLabel l = new IconLabel(ComponentFactory.getIcon(
					layoutComponent.getKind()));
			l.setToolTipText(ttt);
			namePanel.add(l, NLConstraint.rcwh(0, 1, 1, 3, "t"));
			// The name field is edited through the JavaNameDocument. Enter and loss of focus both
			// commit the name.
			JTextField tf = new RevertableTextField(
					new JavaNameDocument(1),
					layoutComponent.getName(), 16);
			// The Enter path passes true as the showMessage argument of setName. The focus-lost
			// path passes false.
			tf.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Introspect.changeName((JTextField)e.getSource(), true);
				}
			});

			// Commits the name when the field loses focus, unless a rename started by Enter is
			// already running.
			tf.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					// Ignore focus changes caused while a rename is in progress
					if(Introspect.inChangeName)
						return;

					Introspect.changeName((JTextField)e.getSource(), false);
				}
			});
			namePanel.add(tf, NLConstraint.rc(0, 3, "lr"));

			JCheckBox check = new JCheckBox("Anonymous",
					layoutComponent.isAnonymous());
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Introspect.setAnonymous(((AbstractButton)e.getSource()).isSelected());
				}
			});
			namePanel.add(check, NLConstraint.rc(2, 3, "l"));
		}
	}

	/**
	 * Renames the single selected component. On rejection or refusal, the field shows the old name
	 * again. inChangeName is true whenever a dialog may take the focus, so the field's focus
	 * handler does not run this method a second time.
	 */
	private static void changeName(JTextField tf, boolean showMessage) {
		// A null component here means no single component is selected. This is reported as an
		// internal error.
		if(layoutComponent == null) {
			inChangeName = true;
			new InternalErrorDialog(new InternalRadiError(
					"Introspect.changeName(), layoutComponent is null"));
			inChangeName = false;

			return;
		}

		// The entered text is trimmed before comparing, so a name that differs only by surrounding
		// spaces counts as unchanged.
		if(layoutComponent.getName().equals(tf.getText().trim()))
			return;

		inChangeName = true;
		String oldName = layoutComponent.getName();

		// When isKeyInPF reports 2 and the user declines the edit variable name warning, the
		// rename is cancelled.
		if(gui.isKeyInPF(layoutComponent, false) == 2
			&& !gui.showEditVariableNameWarning(layoutComponent)) {
			tf.setText(oldName);
			inChangeName = false;

			return;
		}

		// After a successful rename, the GUI is told the old name and the focus goes back to the
		// draw panel.
		if(layoutComponent.setName(tf.getText().trim(), showMessage, true)) {
			gui.componentRenamed(layoutComponent, oldName);
			gui.getDrawPanel().requestFocusInWindow();	// Grab the focus back
		}
		else
			tf.setText(oldName);

		inChangeName = false;
	}

	/**
	Handles a PropertyChangeEvent fired by a CustomizerEditor.
	*/
	private void propertyChange(PropertyChangeEvent evt, PropertyTableEditor ed) {
		// Stores a value from a customizer. The type is taken from the runtime class of the new
		// value, or of the old value if the new one is null.
		String pName = evt.getPropertyName();
		Object value = evt.getNewValue();
		Class pType = null;

		if(value != null)
			pType = value.getClass();
		else
			if(evt.getOldValue() != null)
				pType = evt.getOldValue().getClass();

		// When both values are null, nothing is stored and the user is warned, because the type
		// cannot be known.
		if(pType == null) {
			String msg =
				"Can not guess property type from PropertyChangeEvent\n" +
				"because both oldValue and newValue are null.\n" +
				"The new value set (null) can not be stored.";
			GUI.theGUI.showWarning(msg, "Warning");

			return;
		}

		// A wrapper type is replaced by its primitive when the component class declares a
		// one-argument setter taking that primitive. For example, an Integer value with a declared
		// setFoo(int) is stored with type int.
		if(Utilities.isPrimitiveWrapper(pType)) {
			String setterName =
				(new StringBuffer("set")).append(Utilities.capitalize(pName)).toString();
			// getDeclaredMethods only returns methods declared in the instance's own class. A
			// setter inherited from a superclass is not found, and the wrapper type is kept.
			Method[] methods = layoutComponent.getInstance().getClass().getDeclaredMethods();

			// Use the primitive type if the setter takes one
			for(int i = 0; i < methods.length; i++) {
				if(methods[i].getName().equals(setterName)) {
					Class[] paramTypes = methods[i].getParameterTypes();

					if(paramTypes.length != 1)
						continue;

					if(int.class.equals(paramTypes[0])) {
						Class c = integerClass;

						// The wrapper class objects are loaded once by name and kept in static
						// fields. A failed load becomes a NoClassDefFoundError.
						if(c == null) {
							try {
								c = Class.forName("java.lang.Integer");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							integerClass = c;
						}

						if(c.equals(pType)) {
							pType = paramTypes[0];

							break;
						}
					}

					if(boolean.class.equals(paramTypes[0])) {
						Class c = booleanClass;

						if(c == null) {
							try {
								c = Class.forName("java.lang.Boolean");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							booleanClass = c;
						}

						if(c.equals(pType)) {
							pType = paramTypes[0];

							break;
						}
					}

					if(byte.class.equals(paramTypes[0])) {
						Class c = byteClass;

						if(c == null) {
							try {
								c = Class.forName("java.lang.Byte");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							byteClass = c;
						}

						if(c.equals(pType)) {
							pType = paramTypes[0];

							break;
						}
					}

					if(char.class.equals(paramTypes[0])) {
						Class c = characterClass;

						if(c == null) {
							try {
								c = Class.forName("java.lang.Character");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							characterClass = c;
						}

						if(c.equals(pType)) {
							pType = paramTypes[0];

							break;
						}
					}

					if(short.class.equals(paramTypes[0])) {
						Class c = shortClass;

						if(c == null) {
							try {
								c = Class.forName("java.lang.Short");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							shortClass = c;
						}

						if(c.equals(pType)) {
							pType = paramTypes[0];

							break;
						}
					}

					if(long.class.equals(paramTypes[0])) {
						Class c = longClass;

						if(c == null) {
							try {
								c = Class.forName("java.lang.Long");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							longClass = c;
						}

						if(c.equals(pType)) {
							pType = paramTypes[0];

							break;
						}
					}

					if(float.class.equals(paramTypes[0])) {
						Class c = floatClass;

						if(c == null) {
							try {
								c = Class.forName("java.lang.Float");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							floatClass = c;
						}

						if(c.equals(pType)) {
							pType = paramTypes[0];

							break;
						}
					}

					if(double.class.equals(paramTypes[0])) {
						Class c = doubleClass;

						if(c == null) {
							try {
								c = Class.forName("java.lang.Double");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							doubleClass = c;
						}

						if(c.equals(pType)) {
							pType = paramTypes[0];

							break;
						}
					}
				}
			}
		}

		// The default comes from a fresh instance, as in getDefaultValue. A value equal to it
		// removes the property instead of storing it.
		Object defaultValue = getDefaultValue(pName, layoutComponent);
		// the sheet shows the values that the customizer changed
		gui.updateFolderPanels = true;

		if((value != null && value.equals(defaultValue)) ||
			(value == null && defaultValue == null)) {
			layoutComponent.removeProperty(pName);
			gui.setPropertyInfo("Property removed", " ");
			gui.undoManager.propertyRemoved();
			gui.gridChanged(true);

			return;
		}

		// The value is stored as a Java initialization string, not as an object.
		String jis =
			PropertyEditorFactory.getJavaInitializationString(value);
		layoutComponent.changeProperty(
			pName, pType, jis);
		gui.setPropertyInfo("Property changed", " ");
		gui.undoManager.propertyChanged();
		gui.gridChanged(true);
	}

	// P R O P E R T Y     C H A N G E     L I S T E N E R
	/**
	Called by a PropertyTableEditor after the user has edited a property
	value; applies the new value to the selected component(s).
	*/
	public void propertyChange(PropertyChangeEvent evt) {
		// Handles the change event of a property editor. It finds the PropertyData whose editor
		// fired the event in lastProperties, sets the value on the selected component or
		// components, records it or removes it as a default, and adds an undo entry.
		if(lastProperties == null)
			return;

		PropertyData pData = null;
		int i = 0;

		// The search is linear. Only the first PropertyData whose editor equals the event source
		// is handled. If none matches, nothing happens.
		while(i < lastProperties.size()) {
			pData = (PropertyData)lastProperties.get(i);
			PropertyTableEditor ed = pData.getPropertyEditor();

			if(!ed.equals(evt.getSource())) {	// not our bird
				i++;

				continue;
			}

			Object value = ed.getValue();

			// The cell editor is stopped before any change, so no open editor is left on a row
			// whose value is being replaced.
			if(thePropertyCellEditor != null) {
				thePropertyCellEditor.stopCellEditing();
				thePropertyCellEditor = null;
			}

			// An unchanged value ends the method without a change or an undo entry.
			if(!ed.valueChanged())
				break;

			if(ed instanceof CustomizerEditor) {
				propertyChange(evt, ed);

				return;		// Finished
			}

			int[] rowSelection = (int[])null;
			Method setter = pData.getWriteMethod();
			String pName = pData.getPropertyName();
			Class pType = pData.getPropertyType();
			Object[] args =
				new Object[] {
					value
				};
			// The used action count is taken before the change. It is compared afterwards to tell
			// whether an action was dropped, which decides the kind of undo entry.
			int numActions = 0;

			if(pName.equals("action"))
				numActions = gui.currentLayout.getUsedActionCount();

			try {
				// Without a write method in the PropertyData, the setter is looked up by name and
				// type for each selected component and invoked on it. This branch also records or
				// removes the property per component.
				if(setter == null) {
					ComponentData lc;
					Iterator ii = layoutComponents.iterator();

					while(ii.hasNext()) {
						lc = (ComponentData)ii.next();

						// A new text resets the mnemonic index, since the index refers to a
						// position in the old text.
						if(pName.equals("text"))
							lc.removeProperty("displayedMnemonicIndex");

						// A null action on a visible component goes through removeAction instead
						// of a setter. Invisible beans get the setter with null.
						if(pName.equals("action") && value == null
							&& !lc.isInvisibleBean()) {
							lc.removeAction();
						}
						else {
							// getWriteMethod also sets target to this component's instance.
							setter = getWriteMethod(pName, pType, lc);
							setter.invoke(lc.getInstance(), args);
						}

						// The default is read per component, so components of different classes
						// can each end up with the property removed or recorded.
						Object defaultValue = getDefaultValue(pName, lc);

						if((value != null && value.equals(defaultValue)) ||
							(value == null && defaultValue == null)) {
							if(!pName.equals("action") || lc.isInvisibleBean())
								lc.removeProperty(pName);
						}
						else if(pName.equals("selectionModel") && (
								isDefaultTreeSelectionModel(value)
								|| isDefaultListSelectionModel(value))
							)
							lc.removeProperty(pName);
						else if(pName.equals("selectionRows") &&
							value.equals(MINUS_ONE_ARRAY)
						)
							lc.removeProperty(pName);
						else if(pName.equals("value") && lc.isSpinner()) {
							// A spinner's value is stored as part of its model. The model's value
							// is set and the whole model is recorded as a changed "model"
							// property, built from the live model and the model string stored
							// before.
							JSpinner spinner = (JSpinner)lc.getInstance();
							spinner.getModel().setValue(value);
							String jis = lc.getPropertyValue("model");
							Class c = spinnerModelClass;

							if(c == null) {
								try {
									c = Class.forName("javax.swing.SpinnerModel");
								}
								catch(ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}

								spinnerModelClass = c;
							}

							lc.addChangedProperty(
								"model", c,
								EditSpinnerModelDialog.getJavaInitializationString(
									spinner.getModel(), jis));
						}
						else
							lc.addChangedProperty(pName, pType,
								ed.getJavaInitializationString());

						// The action supplies the text (text fields keep theirs).
						if(pName.equals("action") && !lc.isTextField())
							lc.removeProperty("text");

						// For a separator, the orientation also sets the anchor. The continue
						// skips the synchronize checks below, which do not apply to orientation.
						if(pName.equals("orientation") && lc.isSeparator()) {
							if(ed.getValue().equals(INTEGER_HORIZONTAL))
								lc.setAnchor("lr");
							else
								lc.setAnchor("tb");

							continue;
						}

						// Controllers are synchronized after a change of selection index, selected
						// rows, or selected state within a button group.
						if(pName.equals("selectedIndex")) {
							if(lc.isController())
								lc.synchronize();
						}
						else if(pName.equals("selectionRows")) {
							if(lc.isController())
								lc.synchronize();
						}
						else if(pName.equals("selected") &&
							lc.hasButtonGroup()
						) {
							// Selecting one button of a group updates the group's selection first,
							// then synchronizes the controller.
							lc.getButtonGroupData().selectButton(lc);

							if(lc.isController())
								lc.synchronize();
						}
					}

					gui.setPropertyInfo("Property changed", " ");
				}
				else {
					// With a write method, the change applies only to layoutComponent, the single
					// selection.
					String pn = pName;

					if("styledDocument".equals(pName) && layoutComponent.isTextPane())
						pn = "document";

					// The top container may already target this property. When the conflict dialog
					// returns any answer other than 0, the panel is refreshed and the change is
					// dropped. Answer 0 removes the target link first.
					if(gui.getTopContainer().isTargetProperty(pn, layoutComponent)) {
						if(gui.showPropertyConflict(pn, layoutComponent) != 0) {
							gui.updatePropertiesPanel();
							return;
						}
						else
							gui.getTopContainer().removeTargetProperty(pn,
								layoutComponent);
					}

					if(pName.equals("text"))
						layoutComponent.removeProperty("displayedMnemonicIndex");
					else if(pName.equals("selectionModel") && layoutComponent.isTree()) {
						// A tree's selected rows are read before its selection model is replaced
						// and are put back afterwards. The new model would otherwise start without
						// them.
						JTree tree = (JTree)layoutComponent.getInstance();
						rowSelection = tree.getSelectionRows();
					}

					// Clearing the action of a visible component removes the action through the
					// GUI and ends here, without an undo entry from this method.
					if(pName.equals("action") && value == null) {
						if(!layoutComponent.isInvisibleBean()) {
							gui.removeAction(layoutComponent);
							gui.setPropertyInfo("Property removed", " ");

							return;
						}
					}

					// Invokes on target, which buildSinglePropertySheet set to the selected
					// instance. Nothing between here and that build calls getWriteMethod.
					setter.invoke(target, args);

					// A value equal to the default clears the stored property, except an action on
					// a visible component. The NL panel is then updated for the name.
					Object defaultValue = getDefaultValue(pName, layoutComponent);

					if((value != null && value.equals(defaultValue)) ||
						(value == null && defaultValue == null)) {
						if(!pName.equals("action") ||
							layoutComponent.isInvisibleBean()
						)
							layoutComponent.removeProperty(pName);

						gui.setPropertyInfo("Property removed", " ");
						layoutComponent.updateNLPanel(pName);
					}
					else if(pName.equals("scrollableDefinition"))
						layoutComponent.setScrollableDefinition(
							(ScrollableDefinition)value);
					else if(pName.equals("selectionModel")) {
						// Only a plain DefaultTreeSelectionModel or DefaultListSelectionModel
						// counts as the default and is removed. Any other model type is recorded.
						if(isDefaultTreeSelectionModel(value)
							|| isDefaultListSelectionModel(value)) {
							layoutComponent.removeProperty(pName);
							gui.setPropertyInfo("Property removed", " ");
						}
						else {
							layoutComponent.addChangedProperty(pName, pType,
								ed.getJavaInitializationString());
							gui.setPropertyInfo("Property changed", " ");
						}

						if(rowSelection != null) {
							JTree tree = (JTree)layoutComponent.getInstance();
							tree.setSelectionRows(rowSelection);
						}
					}
					else if(pName.equals("selectionRows") &&
						value.equals(MINUS_ONE_ARRAY))
						layoutComponent.removeProperty(pName);
					else if(pName.equals("value") && layoutComponent.isSpinner()) {
						// Same as the multi-selection spinner case: the value goes into the model,
						// and the whole model is stored as the "model" property.
						JSpinner spinner = (JSpinner)layoutComponent.getInstance();
						spinner.getModel().setValue(value);
						String jis = layoutComponent.getPropertyValue("model");
						Class c = spinnerModelClass;

						if(c == null) {
							try {
								c = Class.forName("javax.swing.SpinnerModel");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							spinnerModelClass = c;
						}

						layoutComponent.addChangedProperty(
							"model", c,
							EditSpinnerModelDialog.getJavaInitializationString(
								spinner.getModel(), jis));
						gui.setPropertyInfo("Property changed", " ");
					}
					else {
						// An editor with no initialization string leaves the component's stored
						// properties untouched, although the setter has already run.
						String jis = ed.getJavaInitializationString();

						if(jis == null) {
							gui.setPropertyInfo("Property not changed", " ");

							return;
						}

						layoutComponent.addChangedProperty(pName, pType, jis);
						gui.setPropertyInfo("Property changed", " ");

						// Setting an action removes any stored text, except on text fields.
						if(pName.equals("action") && !layoutComponent.isTextField())
							layoutComponent.removeProperty("text");
					}

					// Only one of these follow-ups runs per change: separator anchor, synchronize
					// on selection changes, or button group selection.
					if(pName.equals("orientation")
						&& layoutComponent.isSeparator()) {
						if(ed.getValue().equals(INTEGER_HORIZONTAL))
							layoutComponent.setAnchor("lr");
						else
							layoutComponent.setAnchor("tb");
					}
					else if(pName.equals("selectedIndex")) {
						if(layoutComponent.isController())
							layoutComponent.synchronize();
					}
					else if(pName.equals("selectionRows")) {
						if(layoutComponent.isController())
							layoutComponent.synchronize();
					}
					else if(pName.equals("selected") &&
						layoutComponent.hasButtonGroup()
					) {
						layoutComponent.getButtonGroupData().selectButton(
								layoutComponent);

						if(layoutComponent.isController())
							layoutComponent.synchronize();
					}
				}

				// These steps check layoutComponent and pName, so for a multi-selection they look
				// only at the first component.
				if(layoutComponent.isSeparator() && pName.equals("orientation")) {
					gui.updateCellComponentPanel();
				}

				// A font change on a combo box also recalculates the combo's size.
				if(layoutComponent.isComboBox() && pName.equals("font"))
					Utilities.updateComboSize(
						(JComboBox)layoutComponent.getInstance());

				// Wrap settings change a text area's preferred size. Giving it a size of 100 by 20
				// and clearing the preferred size makes the layout compute it again. The cast
				// means these two names must come from a JTextArea.
				if(pName.equals("lineWrap") || pName.equals("wrapStyleWord")) {
					((JTextArea)layoutComponent.getInstance()).setSize(100, 20);
					((JTextArea)layoutComponent.getInstance()).setPreferredSize(null);
					((JTextArea)layoutComponent.getInstance()).revalidate();
				}

				// For example, if the action count goes from 3 to 2, shouldExport is true and the
				// undo entry records a removed action.
				boolean shouldExport = false;

				if(pName.equals("action"))
					shouldExport =
						numActions != gui.currentLayout.getUsedActionCount();

				// A new action updates every component bound to an action whose "variableName"
				// already exists, then records an action edit.
				if(value instanceof Action) {
					String actioName =
						(String)((Action)value).getValue("variableName");

					if(gui.actionVariableNameExists(actioName))
						gui.updateActionComponents((Action)value);

					gui.undoManager.actionEdited(shouldExport);
				}
				else if(shouldExport)
					gui.undoManager.actionRemoved();
				else
					gui.undoManager.propertyChanged();

				gui.gridChanged(true);
			}
			catch(InvocationTargetException ex) {
				// A vetoed setter arrives wrapped in InvocationTargetException. Its reason is
				// shown as a warning. Other target exceptions are printed and shown.
				if(ex.getTargetException() instanceof PropertyVetoException) {
					gui.setPropertyInfo("WARNING: Vetoed; reason is:",
						ex.getTargetException().getMessage(), true);
				}
				else {
					ex.printStackTrace(System.out);
					gui.setPropertyInfo("InvocationTargetException:",
						ex.getTargetException().getLocalizedMessage(), true);
				}

				return;
			}
			catch(Exception ex) {
				new UnexpectedExceptionDialog(ex);
			}

			return;		// Finished
		}
	}

	/**
	 * Tells whether a table row's property comes from a properties file. For a multi-selection,
	 * one component is enough.
	 */
	private boolean isDefinedInPF(int row, JTable table) {
		String pName = getPropertyNameFromTable(row, table);

		if(isMultipleSelection) {
			ComponentData lc;
			Iterator ii = layoutComponents.iterator();

			while(ii.hasNext()) {
				lc = (ComponentData)ii.next();

				if(isDefinedInPF(pName, lc))
					return true;
			}

			return false;
		}
		else
			return isDefinedInPF(pName, layoutComponent);
	}

	/**
	 * Column 0 of the basics table holds PropertyData, while the others table holds the plain name
	 * as a String, so both forms are accepted.
	 */
	private static String getPropertyNameFromTable(int row, JTable table) {
		Object displayValue = table.getValueAt(row, 0);

		if(displayValue instanceof String)	// Others table
			return (String)displayValue;

		return ((PropertyData)displayValue).getPropertyName();
	}

	/**
	 * Looks up whether a properties file holds a value for this property of the component. The
	 * bundle is chosen by component kind, or the action bundle when an action is set or the
	 * property is "action" itself.
	 */
	private boolean isDefinedInPF(String pName, ComponentData lc) {
		if(lc == null)
			return false;

		boolean hasAction = lc.isPropertySet("action");
		int kind = -1;
		ResourceBundle bundle = null;

		// Without an action, only menus, buttons, combo boxes, labels, lists and editor panes have
		// a bundle. Any other kind keeps kind at -1 and returns false.
		if(hasAction == false && !pName.equals("action")) {
			if(lc.isAllMenu()) {
				if(GUI.menuBundle == null)
					return false;

				bundle = GUI.menuBundle;
				kind = PFData.MENUS;
			}
			else if(lc.isAllButton()) {
				if(GUI.buttonBundle == null)
					return false;

				bundle = GUI.buttonBundle;
				kind = PFData.BUTTONS;
			}
			else if(lc.isComboBox()) {
				if(GUI.comboBundle == null)
					return false;

				bundle = GUI.comboBundle;
				kind = PFData.COMBOS;
			}
			else if(lc.isLabel()) {
				if(GUI.labelBundle == null)
					return false;

				bundle = GUI.labelBundle;
				kind = PFData.LABELS;
			}
			else if(lc.isList()) {
				if(GUI.listBundle == null)
					return false;

				bundle = GUI.listBundle;
				kind = PFData.LISTS;
			}
			else if(lc.isEditorPane()) {
				if(GUI.pageBundle == null)
					return false;

				bundle = GUI.pageBundle;
				kind = PFData.PAGE;
			}
		}
		else {
			// The action bundle is used when the component has an action or when the property is
			// "action".
			if(GUI.actionBundle == null)
				return false;

			bundle = GUI.actionBundle;
			kind = PFData.ACTIONS;
		}

		// Kind -1 means the component has no bundle to look in.
		if(kind == -1)
			return false;

		PFData data = gui.getCurrentPFData();

		// Only text, icon, accelerator, mnemonic, toolTipText, page and action can come from a
		// file. Each is allowed only when the current PF data supports it for this kind.
		if(pName.equals("text")) {
			if(!data.isTextSupported(kind))
				return false;
		}
		else if(pName.equals("icon")) {
			if(!data.isIconSupported(kind))
				return false;
		}
		else if(pName.equals("accelerator")) {
			if(!data.isAcceleratorSupported(kind))
				return false;
		}
		else if(pName.equals("mnemonic")) {
			if(!data.isMnemonicSupported(kind))
				return false;
		}
		else if(pName.equals("toolTipText")) {
			if(!data.isTTTSupported(kind))
				return false;
		}
		else if(pName.equals("page")) {
			if(!data.isPageSupported(kind))
				return false;
		}
		else if(!pName.equals("action"))
			return false;

		// The key is layout name, then action value or the component's FTP key, then property
		// name, joined by dots. For example, layout "Main", key "ok" and "text" give
		// "Main.ok.text".
		String key = null;

		if(hasAction)
			key = (new StringBuffer(
					gui.currentLayout.getNoSpaceName())).append(".").append(
					lc.getPropertyValue("action")).append(".").append(pName).toString();
		else
			key = (new StringBuffer(
					gui.currentLayout.getNoSpaceName())).append(".").append(
					lc.getFTPKey()).append(".").append(pName).toString();

		// ResourceBundle.getString throws MissingResourceException for an absent key. That
		// exception is the false result.
		try {
			bundle.getString(key);

			return true;
		}
		catch(MissingResourceException e) {
			return false;
		}
	}

	/**
	 * Only a model that is a DefaultTreeSelectionModel and neither of the contiguous nor the
	 * single tree selection models counts as default.
	 */
	private boolean isDefaultTreeSelectionModel(Object model) {
		if(model instanceof TreeContiguousSelectionModel) {
			return false;
		}
		else if(model instanceof TreeSingleSelectionModel) {
			return false;
		}
		else if(model instanceof DefaultTreeSelectionModel) {
			return true;
		}

		return false;
	}

	/**
	 * Same test for lists: a DefaultListSelectionModel that is neither of the contiguous nor the
	 * single selection models counts as default.
	 */
	private boolean isDefaultListSelectionModel(Object model) {
		if(model instanceof ContiguousSelectionModel) {
			return false;
		}
		else if(model instanceof SingleSelectionModel) {
			return false;
		}
		else if(model instanceof DefaultListSelectionModel) {
			return true;
		}

		return false;
	}

	/**
	Applies the given color to the current property of the selected
	component(s) as a preview. For a multiple selection, the original
	colors are stored on the first call.
	*/
	public void previewColor(Color c) {
		// Colours are stored only on the first preview of a multi-selection, so later previews do
		// not overwrite the originals. clearColors starts a new round.
		boolean store = (previewColors == null && isMultipleSelection == true);

		if(store)
			previewColors = new Vector();

		String pName = currentPName;
		// The Color class is resolved once by name and cached. The setter is then looked up with
		// exactly java.awt.Color as its parameter type.
		Class c1 = colorClass;

		if(c1 == null) {
			try {
				c1 = Class.forName("java.awt.Color");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

			colorClass = c1;
		}

		Class pType = c1;
		Method setter = null;
		Object[] args =
			new Object[] {
				c
			};

		try {
			if(isMultipleSelection) {
				Method getter;
				Object color;
				ComponentData lc;
				Iterator ii = layoutComponents.iterator();

				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();

					// Each component's current colour is read through its getter before the
					// preview colour is set, so resetColor can restore it by position.
					if(store) {
						getter =
							getReadMethod(lc.getInstance().getClass(), pName);
						color = getter.invoke(lc.getInstance());
						previewColors.add(color);
					}

					// getWriteMethod sets target to this component's instance on each pass.
					setter = getWriteMethod(pName, pType, lc);
					setter.invoke(lc.getInstance(), args);
				}

				return;
			}

			// getWriteMethod sets target to the single component's instance, so the invoke below
			// uses it.
			setter = getWriteMethod(pName, pType, layoutComponent);
			setter.invoke(target, args);
		}
		catch(InvocationTargetException ex) {
			if(ex.getTargetException() instanceof PropertyVetoException) {
				gui.setPropertyInfo("WARNING: Vetoed; reason is:",
					ex.getTargetException().getMessage(), true);
			}
			else {
				gui.setPropertyInfo("InvocationTargetException: ",
					ex.getTargetException().getLocalizedMessage(), true);
			}

			return;
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
	}

	/**
	 * Drops the stored colours, so the next preview of a multi-selection stores new originals.
	 */
	public void clearColors() {
		previewColors = null;
	}

	/**
	Restores the colors of the selected component(s).

	@param	c	The original color
	*/
	public void resetColor(Color c) {
		// With no stored colours, resetting is the same as previewing the given colour. For a
		// multi-selection this first stores the current colours.
		if(previewColors == null) {
			previewColor(c);
		}
		else {
			String pName = currentPName;
			Class c1 = colorClass;

			if(c1 == null) {
				try {
					c1 = Class.forName("java.awt.Color");
				}
				catch(ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				colorClass = c1;
			}

			Class pType = c1;
			ComponentData lc;
			Iterator ii;
			Method setter;
			int index = 0;

			try {
				ii = layoutComponents.iterator();

				// The colours are restored by index, so the selection must hold the same
				// components in the same order as when they were stored.
				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();
					setter = getWriteMethod(pName, pType, lc);

					// Each stored colour is passed as the single argument of that component's
					// setter.
					Object color = previewColors.get(index++);
					setter.invoke(lc.getInstance(), color);
				}

				return;
			}
			catch(InvocationTargetException ex) {
				if(ex.getTargetException() instanceof PropertyVetoException) {
					gui.setPropertyInfo("WARNING: Vetoed; reason is:",
						ex.getTargetException().getMessage(), true);
				}
				else {
					gui.setPropertyInfo("InvocationTargetException: ",
						ex.getTargetException().getLocalizedMessage(), true);
				}

				return;
			}
			catch(Exception ex) {
				new UnexpectedExceptionDialog(ex);
			}
		}
	}

	// P O P U P     M E N U - S T U F F
	private static void doPopup(JTable table, Point p) {
		// Only a single selection gets the popup. Multi-selections and an empty sheet return at
		// once.
		if(layoutComponent == null || isMultipleSelection)
			return;

		// Only the name column opens the menu. Clicks in the value column return.
		int col = table.columnAtPoint(p);

		if(col > 0)
			return;

		// The row at the click is used to pick the PropertyData or EventData from the list that
		// this table shows.
		int row = table.rowAtPoint(p);
		JPopupMenu popup = new JPopupMenu();

		// The table is identified by equals against the three static tables.
		if(basicsTable.equals(table)) {
			final PropertyData pData =
				(PropertyData)currentBasics.elementAt(row);

			// Properties without a read method cannot be a source, so no menu is shown for them.
			if(pData.getPropertyDescriptor() == null ||
				pData.getPropertyDescriptor().getReadMethod() == null)
				return;

			JMenuItem item =
				new JMenuItem("Propagate Property", Utilities.getRadiGIFIcon("sourceproperty"));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The chosen property becomes the source of a property chain with no
					// arguments. The flag tells the GUI that the next pick is the target.
					gui.sourcePropertyChain = new PropertyChain(pData.getPropertyDescriptor(),
						new Object[0]);
					gui.propertySource = layoutComponent;
					gui.specifyPropertyTarget = true;
				}
			});
			popup.add(item);
		}
		else if(othersTable.equals(table)) {
			final PropertyData pData =
				(PropertyData)currentOthers.elementAt(row);

			if(pData.getPropertyDescriptor() == null ||
				pData.getPropertyDescriptor().getReadMethod() == null)
				return;

			JMenuItem item =
				new JMenuItem("Propagate Property", Utilities.getRadiGIFIcon("sourceproperty"));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.sourcePropertyChain = new PropertyChain(pData.getPropertyDescriptor(),
						new Object[0]);
					gui.propertySource = layoutComponent;
					gui.specifyPropertyTarget = true;
				}
			});
			popup.add(item);
		}
		else if(eventTable.equals(table)) {
			final EventData eData = (EventData)currentEvents.elementAt(row);
			JMenuItem item =
				new JMenuItem("Propagate Event...", Utilities.getRadiGIFIcon("sourceevent"));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gui.propagateEvent(layoutComponent, eData.getListenerType());
				}
			});
			popup.add(item);
		}

		popup.show(table, p.x, p.y);
	}

	/**
	 * Forgets all cached lists of a class, so the next selection of that class introspects it
	 * again.
	 */
	public static void removeClassEntry(String cn) {
		basicsCache.remove(cn);
		othersCache.remove(cn);
		eventsCache.remove(cn);
	}

	/**
	 * Resets the property or listener in the selected row to its default. It asks before touching
	 * values defined in properties files and records an undo entry. It is called on a double click
	 * in the name column.
	 */
	private static void removeProperty(JTable table) {
		if(layoutComponent == null)
			return;

		int row = table.getSelectedRow();

		// In the listener table, only a single selection can remove a listener. The listener is
		// removed by the short name of its type.
		if(table.equals(eventTable)) {
			if(isMultipleSelection)
				return;

			EventData ed = (EventData)currentEvents.elementAt(row);
			String listenerName = Utilities.getShortClassName(ed.getListenerType());

			if(layoutComponent.removeListener(listenerName)) {
				gui.setPropertyInfo("Listener removed", " ");
				gui.gridChanged(true);
				gui.undoManager.listenerRemoved();
			}

			return;
		}

		Method setter;
		Class pType;
		// For a single selection, an unset property is left alone. A multi-selection goes on and
		// resets only the components that have it set.
		String pName = getPropertyNameFromTable(row, table);

		if(!isMultipleSelection
			&& !layoutComponent.isPropertySet(pName))
			return;

		// selectedComponent and page have no default to return to, so they are only reported.
		if(pName.equals("selectedComponent")) {
			gui.setBluePropertyInfo("No default value", "");

			return;
		}

		if(pName.equals("page")) {
			gui.setBluePropertyInfo("No default value", "");

			return;
		}

		// Properties files are checked for layoutComponent, which is the first component of a
		// multi-selection.
		if(gui.isKeyInPF(layoutComponent, true, pName)) {
			if(pName.equals("action")) {
				gui.removeAction(layoutComponent);

				return;
			}

			String msg =
				"This property is defined in at least one properties file.\n" +
				"If you choose 'Proceed and Update', entries will be removed.\n" +
				"(Note: This can not be undone.)\n ";
			Object[] options = {
				"Proceed and Update", "Proceed", "Cancel"
			};
			// The buttons map to answers 0 Proceed and Update, 1 Proceed and 2 Cancel. JOptionPane
			// returns -1 when the dialog is closed.
			int answer =
				JOptionPane.showOptionDialog(gui, msg,
					"Update Properties Files", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, Utilities.getRadiGIFIcon("flaggewarning"), options, options[0]);

			// Cancel and closing the dialog both abort. Proceed keeps the file entries. Proceed
			// and Update deletes them first and cannot be undone.
			if(answer == 2 || answer == -1)
				return;

			if(answer == 0)	// Proceed and Update
				gui.getCurrentPFData().deleteEntries(layoutComponent, pName);
		}

		// lastProperties must point at the table's list so the row index finds the right
		// PropertyData below. For the event table this method already returned.
		if(table.equals(basicsTable))
			lastProperties = currentBasics;
		else if(table.equals(othersTable))
			lastProperties = currentOthers;

		Object value = null;

		// value is set to Dimension(width, height)
		if("preferredSize".equals(pName) && (layoutComponent.isLayeredPane()
			|| layoutComponent.isDesktopPane()))
			value = new Dimension(240, 180);

		// The row is read from lastProperties. If the table is neither the basics nor the others
		// table, the previous lastProperties is used.
		setter = ((PropertyData)lastProperties.get(row)).getWriteMethod();
		pType = ((PropertyData)lastProperties.get(row)).getPropertyType();

		// Layered and desktop panes reset their preferred size to 240 by 180. Every other property
		// resets to the value read from a fresh instance.
		if(value == null)
			value = getDefaultValue(pName, layoutComponent);

		Object[] args =
			new Object[] {
				value
			};
		int numActions = 0;

		if(pName.equals("action"))
			numActions = gui.currentLayout.getUsedActionCount();

		try {
			// In a multi-selection each component's setter is looked up again, because the classes
			// may differ. Components that do not have the property set are skipped.
			if(isMultipleSelection) {
				ComponentData lc;
				Iterator ii = layoutComponents.iterator();
				Class c;

				while(ii.hasNext()) {
					lc = (ComponentData)ii.next();

					if(!lc.isPropertySet(pName))
						continue;

					// A new text clears the mnemonic index. A new model of a formatted text field
					// clears its stored value.
					if(pName.equals("text"))
						lc.removeProperty("displayedMnemonicIndex");
					else if(pName.equals("model")
						&& lc.isFormattedTextField())
						lc.removeProperty("value");

					// A visible component's action is removed through removeAction. Only invisible
					// beans get the setter with the default.
					if(pName.equals("action") && !lc.isInvisibleBean()) {
						lc.removeAction();
					}
					else {
						setter = getWriteMethod(pName, pType, lc);

						// Some defaults are built instead of read from a fresh instance:
						// selectionRows becomes MINUS_ONE_ARRAY, labelTable becomes the standard
						// labels for the slider's major tick spacing, and a spinner's value
						// becomes its model's current value.
						if(pName.equals("selectionRows")) {
							Object[] cols = new Object[] {
								MINUS_ONE_ARRAY
							};
							setter.invoke(lc.getInstance(), cols);
						}
						else if(pName.equals("labelTable")) {
							JSlider slider = (JSlider)lc.getInstance();
							Hashtable labelTable = slider.createStandardLabels(
									slider.getMajorTickSpacing());
							Object[] cols = new Object[] {
								labelTable
							};
							setter.invoke(lc.getInstance(), cols);
						}
						else if(pName.equals("value") && lc.isSpinner()) {
							JSpinner spinner = (JSpinner)lc.getInstance();
							Object val = spinner.getModel().getValue();
							Object[] cols = new Object[] {
								val
							};
							setter.invoke(lc.getInstance(), cols);
						}
						else
							setter.invoke(lc.getInstance(), args);

						// The 240 by 180 size of layered and desktop panes is stored as a changed
						// property, not removed, so it stays in the generated form.
						if(pName.equals("preferredSize") && (lc.isLayeredPane()
							|| lc.isDesktopPane())) {
							c = dimensionClass;

							if(c == null) {
								try {
									c = Class.forName("java.awt.Dimension");
								}
								catch(ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}

								dimensionClass = c;
							}

							lc.addChangedProperty(pName, c, "240,180");
						}
						else
							lc.removeProperty(pName);

						// A scrollable definition is reset on the ComponentData as well as on the
						// instance.
						if(pName.equals("scrollableDefinition"))
							lc.setScrollableDefinition(
								(ScrollableDefinition)value);
					}

					// A separator's anchor goes back to "lr", the horizontal anchor. A scroll pane
					// container restores its preferred size.
					if(pName.equals("orientation")
						&& lc.getKind() == ComponentFactory.SEPARATOR_KIND)
						lc.setAnchor("lr");
					else if(pName.equals("preferredSize") && lc.isScrollPane()
						&& lc.isLayoutContainer()) {
						((ScrollPaneContainer)lc.getLayoutContainer()).restorePreferredSize();
					}
				}
			}
			else {
				if(pName.equals("text"))
					layoutComponent.removeProperty("displayedMnemonicIndex");
				else if(pName.equals("model")
					&& layoutComponent.isFormattedTextField())
					layoutComponent.removeProperty("value");

				// The single-selection path uses the setter from the PropertyData and invokes it
				// on target, the instance set when the sheet was built.
				if(pName.equals("action") && !layoutComponent.isInvisibleBean()) {
					layoutComponent.removeAction();
				}
				else {
					if(pName.equals("selectionRows")) {
						Object[] cols = new Object[] {
							MINUS_ONE_ARRAY
						};
						setter.invoke(layoutComponent.getInstance(), cols);
					}
					else if(pName.equals("labelTable")) {
						JSlider slider = (JSlider)layoutComponent.getInstance();
						Hashtable labelTable = slider.createStandardLabels(
								slider.getMajorTickSpacing());
						Object[] cols = new Object[] {
							labelTable
						};
						setter.invoke(layoutComponent.getInstance(), cols);
					}
					else if(pName.equals("value") && layoutComponent.isSpinner()) {
						JSpinner spinner =
							(JSpinner)layoutComponent.getInstance();
						Object val = spinner.getModel().getValue();
						Object[] cols = new Object[] {
							val
						};
						setter.invoke(layoutComponent.getInstance(), cols);
					}
					else if(pName.equals("model")
						&& layoutComponent.isTable()) {
						// A table's model is not reset by the setter. The whole component is
						// replaced with a new JTable on a 6 by 3 default model, which matches what
						// getDefaultValue returns for "model".
						layoutComponent.setComponent(
							new JTable(new DefaultTableModel(6, 3)), false);
					}
					else
						setter.invoke(target, args);

					if(pName.equals("preferredSize") && (layoutComponent.isLayeredPane()
						|| layoutComponent.isDesktopPane())) {
						Class c = dimensionClass;

						if(c == null) {
							try {
								c = Class.forName("java.awt.Dimension");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							dimensionClass = c;
						}

						layoutComponent.addChangedProperty(pName, c,
							"240,180");
					}
					else
						layoutComponent.removeProperty(pName);

					if(pName.equals("scrollableDefinition"))
						layoutComponent.setScrollableDefinition(
							(ScrollableDefinition)value);
				}

				if(pName.equals("orientation") &&
					layoutComponent.getKind() == ComponentFactory.SEPARATOR_KIND)
					layoutComponent.setAnchor("lr");
				else if(pName.equals("preferredSize")
					&& layoutComponent.isScrollPane()
					&& layoutComponent.isLayoutContainer()) {
					((ScrollPaneContainer)layoutComponent.getLayoutContainer()).restorePreferredSize();
				}
			}

			// After the reset, the NL panel, property info, folder panels and grid are all
			// updated, then the undo entry is added.
			layoutComponent.updateNLPanel(pName);
			gui.setPropertyInfo("Property removed", " ");
			// the sheet shows the default values again
			gui.updateFolderPanels = true;
			gui.gridChanged(true);

			// As in propertyChange, a changed action count turns the undo entry into an action
			// removal.
			boolean shouldExport = false;

			if(pName.equals("action"))
				shouldExport =
					numActions != gui.currentLayout.getUsedActionCount();

			if(shouldExport)
				gui.undoManager.actionRemoved();
			else
				gui.undoManager.propertyRemoved();
		}
		catch(InvocationTargetException ex) {
			if(ex.getTargetException() instanceof PropertyVetoException) {
				gui.setPropertyInfo("WARNING: Vetoed; reason is:",
					ex.getTargetException().getMessage(), true);
			}
			else {
				gui.setPropertyInfo("InvocationTargetException: ",
					ex.getTargetException().getLocalizedMessage(), true);
			}

			return;
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
	}

	/**
	 * Returns true when any selected component has the property set. The renderers use it for the
	 * asterisk icon in a multi-selection.
	 */
	private static boolean isPropertySet(String pName) {
		ComponentData lc;
		Iterator ii = layoutComponents.iterator();

		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(lc.isPropertySet(pName))
				return true;
		}

		return false;
	}

	/**
	 * Tab index 2 is the third tab, Listeners, added last when the sheet was built.
	 */
	public static boolean isListenersDisplayed() {
		if(tabbed.getSelectedIndex() == 2)
			return true;

		return false;
	}

	/** Returns the default value of the given property for a component type */
	public static Object getDefaultValue(String pName, Class componentType) {
		// Gives the default value of a property for a class: the getter's result on a new instance
		// made with the no-argument constructor. Any failure is printed and null is returned.
		Class cType = findBaseClass(componentType);

		if("selectedIndex".equals(pName)) {
			Class c = aComboBoxClass;

			if(c == null) {
				try {
					c = Class.forName(
							"de.syvivel.radi.textcomponents.AComboBox");
				}
				catch(ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				aComboBoxClass = c;
			}

			// A combo box's selectedIndex is answered without creating an instance: 0 for
			// AComboBox.
			if(c.equals(cType))
				return new Integer(0);
		}

		Object value;
		Method getter = getReadMethod(cType, pName);

		if(getter != null) {
			try {
				// newInstance needs a public no-argument constructor. Without one, the exception
				// is printed and null is returned.
				Object component = cType.newInstance();
				value = getter.invoke(component);

				return value;
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

	/** Returns the default value of the given property for a component */
	public static Object getDefaultValue(
		String pName, ComponentData lc) {
		// Gives the default for the property of a given component. Some cases depend on the live
		// component: its model size, its spinner value, or its bean kind.
		if(lc == null)
			return null;

		Class cType = findBaseClass(lc.getInstance().getClass());
		Object instance = lc.getInstance();

		// A combo box defaults to index -1 when its model is missing or empty, and 0 otherwise.
		// For example, a model with 5 items gives 0.
		if("selectedIndex".equals(pName) && instance instanceof JComboBox) {
			ComboBoxModel model = (
					(JComboBox)lc.getComponent()
					).getModel();

			if(model == null || model.getSize() == 0)
				return new Integer(-1);
			else
				return new Integer(0);
		}
		else if("model".equals(pName)) {
			// Model defaults match the sample data the factory uses: a 6 by 3 table model, the
			// list items of a new AList, and the factory's combo items.
			if(instance instanceof JTable)
				return new DefaultTableModel(6, 3);
			else if(instance instanceof JList) {
				return new AList(ComponentFactory.listItems).getModel();
			}
			else if(instance instanceof JComboBox)
				return new DefaultComboBoxModel(ComponentFactory.comboItems);
			else if(instance instanceof JSpinner) {
				// Resetting a spinner's model also drops the stored editor. When the default
				// editor is a JComponent, the live spinner gets the default model and an editor
				// that matches the model's type.
				lc.removeProperty("editor");
				Object model = getDefaultValue(pName, cType, lc);

				if(model != null && model instanceof SpinnerModel) {
					Object editor = getDefaultValue("editor", cType, lc);

					if(editor != null && editor instanceof JComponent) {
						JSpinner spinner = (JSpinner)instance;
						spinner.setModel((SpinnerModel)model);
						spinner.setEditor(
							createSpinnerEditor((SpinnerModel)model, spinner));
					}
				}

				return model;
			}
		}
		else if("value".equals(pName) && lc.isSpinner()) {
			// A spinner's default value is its current value, which comes from its model.
			JSpinner spinner = (JSpinner)instance;

			return spinner.getValue();
		}

		// Every other case reads the getter from a new instance of the right kind.
		return getDefaultValue(pName, cType, lc);
	}

	private static Object getDefaultValue(String pName,
		Class cType, ComponentData lc) {
		Object value;
		// Custom components and RBeans are created through their own factories, because their base
		// class alone would give the wrong defaults.
		Method getter = getReadMethod(cType, pName);

		if(getter != null) {
			try {
				Object instance = null;

				if(lc.isCustomComponent()) {
					CustomComponent cc =
						(CustomComponent)gui.getCustomComponents().get(
							lc.getBeanID());
					instance = cc.createInstance();
				}
				else if(lc.isRBean()) {
					// An RBean that cannot create its component falls back to its
					// missing-component label, and the default is read from that label.
					RBean rbean = (RBean)gui.getRBeans().get(lc.getBeanID());
					instance = rbean.createComponent();

					if(instance == null)
						instance = rbean.createMissingLabel();
				}
				else
					instance = cType.newInstance();

				value = getter.invoke(instance);

				return value;
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			// Without a getter, only JTable's rowHeight has a default, which is 16. Other names
			// give null, with a notice in authoring mode.
			if("rowHeight".equals(pName)) {
				Class c = jTableClass;

				if(c == null) {
					try {
						c = Class.forName("javax.swing.JTable");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					jTableClass = c;
				}

				if(cType.equals(c))
					return new Integer(16);
			}

			if(RADi.isAuthoringMode()) {
				System.out.println(
					(new StringBuffer("Introspect: no getter found for \"")).append(
						pName).append("\" ").append(cType.getName()).toString());
			}
		}

		return null;
	}

	private static JComponent createSpinnerEditor(
		SpinnerModel model, JSpinner spinner) {
		// Chooses the editor matching the model type: date, list, number, or the default editor
		// for any other model.
		if(model instanceof SpinnerDateModel)
			return new JSpinner.DateEditor(spinner);
		else if(model instanceof SpinnerListModel)
			return new JSpinner.ListEditor(spinner);
		else if(model instanceof SpinnerNumberModel)
			return new JSpinner.NumberEditor(spinner);
		else
			return new JSpinner.DefaultEditor(spinner);
	}

	/** Returns the read method of the given property, mapping RADi's empty
	container classes to their Swing counterparts first. */
	public static Method getReadMethod(Class cl, String pName) {
		// Maps placeholder classes to the classes whose properties they stand for: the Empty panel
		// and container classes go to JPanel, RadiPanel, JLayeredPane, JDesktopPane, JMenuBar,
		// JScrollPane, JSplitPane, JTabbedPane and JToolBar, and both internal frame classes go to
		// JInternalFrame. For example, EmptyToolBar and "floatable" are looked up on JToolBar.
		Class c = cl;
		Class c1 = emptyCardPanelClass;

		if(c1 == null) {
			try {
				c1 = Class.forName("de.syvivel.radi.componentFactory.EmptyCardPanel");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

			emptyCardPanelClass = c1;
		}

		// Each class is loaded by name once and kept in its static field. Only an exact class
		// match is mapped. Subclasses keep their own class.
		if(c.equals(c1)) {
			Class c2 = jPanelClass;

			if(c2 == null) {
				try {
					c2 = Class.forName("javax.swing.JPanel");
				}
				catch(ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				jPanelClass = c2;
			}

			cl = c2;
		}
		else {
			Class c2 = cl;
			Class c3 = emptyPanelClass;

			if(c3 == null) {
				try {
					c3 = Class.forName("de.syvivel.radi.componentFactory.EmptyPanel");
				}
				catch(ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				emptyPanelClass = c3;
			}

			if(c2.equals(c3)) {
				Class c4 = radiPanelClass;

				if(c4 == null) {
					try {
						c4 = Class.forName("de.syvivel.radi.componentFactory.RadiPanel");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					radiPanelClass = c4;
				}

				cl = c4;
			}
			else {
				Class c4 = cl;
				Class c5 = emptyLayeredPaneClass;

				if(c5 == null) {
					try {
						c5 = Class.forName(
								"de.syvivel.radi.componentFactory.EmptyLayeredPane");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					emptyLayeredPaneClass = c5;
				}

				if(c4.equals(c5)) {
					Class c6 = jLayeredPaneClass;

					if(c6 == null) {
						try {
							c6 = Class.forName("javax.swing.JLayeredPane");
						}
						catch(ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}

						jLayeredPaneClass = c6;
					}

					cl = c6;
				}
				else {
					Class c6 = cl;
					Class c7 = emptyDesktopPaneClass;

					if(c7 == null) {
						try {
							c7 = Class.forName(
									"de.syvivel.radi.componentFactory.EmptyDesktopPane");
						}
						catch(ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}

						emptyDesktopPaneClass = c7;
					}

					if(c6.equals(c7)) {
						Class c8 = jDesktopPaneClass;

						if(c8 == null) {
							try {
								c8 = Class.forName("javax.swing.JDesktopPane");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							jDesktopPaneClass = c8;
						}

						cl = c8;
					}
					else {
						Class c8 = cl;
						Class c9 = emptyMenuBarClass;

						if(c9 == null) {
							try {
								c9 = Class.forName(
										"de.syvivel.radi.componentFactory.EmptyMenuBar");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							emptyMenuBarClass = c9;
						}

						if(c8.equals(c9)) {
							Class c10 = jMenuBarClass;

							if(c10 == null) {
								try {
									c10 = Class.forName("javax.swing.JMenuBar");
								}
								catch(ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}

								jMenuBarClass = c10;
							}

							cl = c10;
						}
						else {
							Class c10 = cl;
							Class c11 = emptyScrollPaneClass;

							if(c11 == null) {
								try {
									c11 = Class.forName(
											"de.syvivel.radi.componentFactory.EmptyScrollPane");
								}
								catch(ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}

								emptyScrollPaneClass = c11;
							}

							if(c10.equals(c11)) {
								Class c12 = jScrollPaneClass;

								if(c12 == null) {
									try {
										c12 = Class.forName("javax.swing.JScrollPane");
									}
									catch(ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}

									jScrollPaneClass = c12;
								}

								cl = c12;
							}
							else {
								Class c12 = cl;
								Class c13 = emptySplitPaneClass;

								if(c13 == null) {
									try {
										c13 = Class.forName(
												"de.syvivel.radi.componentFactory.EmptySplitPane");
									}
									catch(ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}

									emptySplitPaneClass = c13;
								}

								if(c12.equals(c13)) {
									Class c14 = jSplitPaneClass;

									if(c14 == null) {
										try {
											c14 = Class.forName("javax.swing.JSplitPane");
										}
										catch(ClassNotFoundException e) {
											throw new NoClassDefFoundError(e.getMessage());
										}

										jSplitPaneClass = c14;
									}

									cl = c14;
								}
								else {
									Class c14 = cl;
									Class c15 = emptyTabbedPaneClass;

									if(c15 == null) {
										try {
											c15 = Class.forName(
													"de.syvivel.radi.componentFactory.EmptyTabbedPane");
										}
										catch(ClassNotFoundException e) {
											throw new NoClassDefFoundError(e.getMessage());
										}

										emptyTabbedPaneClass = c15;
									}

									if(c14.equals(c15)) {
										Class c16 = jTabbedPaneClass;

										if(c16 == null) {
											try {
												c16 = Class.forName("javax.swing.JTabbedPane");
											}
											catch(ClassNotFoundException e) {
												throw new NoClassDefFoundError(e.getMessage());
											}

											jTabbedPaneClass = c16;
										}

										cl = c16;
									}
									else {
										Class c16 = cl;
										Class c17 = emptyToolBarClass;

										if(c17 == null) {
											try {
												c17 = Class.forName(
														"de.syvivel.radi.componentFactory.EmptyToolBar");
											}
											catch(ClassNotFoundException e) {
												throw new NoClassDefFoundError(e.getMessage());
											}

											emptyToolBarClass = c17;
										}

										if(c16.equals(c17)) {
											Class c18 = jToolBarClass;

											if(c18 == null) {
												try {
													c18 = Class.forName("javax.swing.JToolBar");
												}
												catch(ClassNotFoundException e) {
													throw new NoClassDefFoundError(e.getMessage());
												}

												jToolBarClass = c18;
											}

											cl = c18;
										}
										else {
											Class c18 = cl;
											Class c19 = radiInternalFrameClass;

											if(c19 == null) {
												try {
													c19 = Class.forName(
															"de.syvivel.radi.componentFactory.RadiInternalFrame");
												}
												catch(ClassNotFoundException e) {
													throw new NoClassDefFoundError(e.getMessage());
												}

												radiInternalFrameClass = c19;
											}

											if(c18.equals(
													c19)) {
												Class c20 = jInternalFrameClass;

												if(c20 == null) {
													try {
														c20 = Class.forName("javax.swing.JInternalFrame");
													}
													catch(ClassNotFoundException e) {
														throw new NoClassDefFoundError(e.getMessage());
													}

													jInternalFrameClass = c20;
												}

												cl = c20;
											}
											else {
												Class c20 = cl;
												Class c21 = radiInternalPaletteClass;

												if(c21 == null) {
													try {
														c21 = Class.forName(
																"de.syvivel.radi.componentFactory.RadiInternalPalette");
													}
													catch(ClassNotFoundException e) {
														throw new NoClassDefFoundError(e.getMessage());
													}

													radiInternalPaletteClass =
														c21;
												}

												// RadiInternalPalette maps to JInternalFrame, like
												// RadiInternalFrame.
												if(c20.equals(c21)) {
													Class c22 = jInternalFrameClass;

													if(c22 == null) {
														try {
															c22 = Class.forName("javax.swing.JInternalFrame");
														}
														catch(ClassNotFoundException e) {
															throw new NoClassDefFoundError(e.getMessage());
														}

														jInternalFrameClass = c22;
													}

													cl = c22;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// First, only the properties declared below java.lang.Object are searched. Using Object as
		// the stop class keeps Object's own property, "class", out of the result.
		try {
			Class c2 = cl;
			Class c3 = objectClass;

			if(c3 == null) {
				try {
					c3 = Class.forName("java.lang.Object");
				}
				catch(ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				objectClass = c3;
			}

			PropertyDescriptor[] descriptors =
				Introspector.getBeanInfo(c2, c3).getPropertyDescriptors();

			for(int i = 0; i < descriptors.length; i++) {
				if(descriptors[i].getName().equals(pName))
					return descriptors[i].getReadMethod();
			}

			// A java.* class that did not have the name has no further place to look, so null is
			// returned.
			if(cl.getName().startsWith("java"))
				return null;

			Class javaClass;

			// For a non-java class, the first java.* ancestor is searched with its full bean info.
			// This catches names the class's own descriptors do not list.
			for(javaClass = cl; !javaClass.getName().startsWith("java"); javaClass =
				javaClass.getSuperclass()) ;

			descriptors =
				Introspector.getBeanInfo(javaClass).getPropertyDescriptors();

			for(int i = 0; i < descriptors.length; i++) {
				if(descriptors[i].getName().equals(pName))
					return descriptors[i].getReadMethod();
			}
		}
		catch(IntrospectionException ex) {
			if(RADi.isAuthoringMode()) {
				System.out.println((new StringBuffer("Error retrieving BeanInfo for ")).append(
						cl.getName()).append("\n").append(ex).toString());
				ex.printStackTrace(System.out);
			}
		}

		return null;
	}

	private static Method getWriteMethod(
		String pName, Class pType, ComponentData lc) {
		// Finds the public setter "set" plus the capitalized name that takes exactly pType. For
		// example, "font" with Font finds setFont(Font). It sets target to the component's
		// instance first. Failure shows a dialog and returns null.
		target = lc.getInstance();
		String setterName = new StringBuffer("set").append(
			Utilities.capitalize(pName)).toString();

		try {
			// getMethod finds inherited public methods too, but the parameter type must match
			// exactly. A setter taking a supertype or a primitive is not found for a wrapper type.
			return target.getClass().getMethod(setterName, new Class[] {
				pType
			});
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}

		return null;
	}

	/**
	Returns the read method if cl has a matching bound property with pName.
	*/
	public static Method hasProperty(Class cl, String pName) {
		// Returns the getter of a property only if it is readable, writable and bound, and passes
		// the same filters the sheet uses. Classes outside radi.textcomponents are first mapped to
		// their first java.* ancestor.
		Class javaClass = cl;

		// getPackage returns null for classes in the unnamed package, so this method expects
		// classes from a named package.
		if(!cl.getPackage().getName().endsWith("radi.textcomponents")) {
			while(!javaClass.getName().startsWith("java"))
				javaClass = javaClass.getSuperclass();
		}

		try {
			BeanInfo info = Introspector.getBeanInfo(javaClass);
			PropertyDescriptor[] descriptors = info.getPropertyDescriptors();

			for(int i = 0; i < descriptors.length; i++) {
				Method read = descriptors[i].getReadMethod();
				Method write = descriptors[i].getWriteMethod();

				// Only bound properties with both accessors qualify, because a property chain
				// needs change events and a setter.
				if(write == null || read == null || descriptors[i].isBound()
					== false)
					continue;

				String propertyName = descriptors[i].getName();

				// Internal Swing properties are never offered.
				if(propertyName.equals("nextFocusableComponent") ||
					propertyName.equals("UI") || propertyName.equals("caret")
					|| propertyName.equals("valueIsAdjusting"))
					continue;

				// "page" is skipped for ATextPane and JTextPane, matching the sheet, which hides
				// page on text panes.
				if(propertyName.equals("page")) {
					Class c = javaClass;
					Class c1 = aTextPaneClass;

					if(c1 == null) {
						try {
							c1 = Class.forName(
									"de.syvivel.radi.textcomponents.ATextPane");
						}
						catch(ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}

						aTextPaneClass = c1;
					}

					if(c.equals(c1))
						continue;

					Class c2 = javaClass;
					Class c3 = jTextPaneClass;

					if(c3 == null) {
						try {
							c3 = Class.forName("javax.swing.JTextPane");
						}
						catch(ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}

						jTextPaneClass = c3;
					}

					if(c2.equals(c3))
						continue;
				}

				if(propertyName.equals("label"))
					continue;

				// Names ending in "Component" qualify only on JSplitPane.
				if(propertyName.endsWith("Component")) {
					Class c = javaClass;
					Class c1 = jSplitPaneClass;

					if(c1 == null) {
						try {
							c1 = Class.forName("javax.swing.JSplitPane");
						}
						catch(ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}

						jSplitPaneClass = c1;
					}

					if(!c.equals(c1))
						continue;
				}

				// selectedIndex qualifies only on AList and JList.
				if(propertyName.equals("selectedIndex")) {
					Class c = javaClass;
					Class c1 = aListClass;

					if(c1 == null) {
						try {
							c1 = Class.forName(
									"de.syvivel.radi.textcomponents.AList");
						}
						catch(ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}

						aListClass = c1;
					}

					if(!c.equals(c1)) {
						Class c2 = javaClass;
						Class c3 = jListClass;

						if(c3 == null) {
							try {
								c3 = Class.forName("javax.swing.JList");
							}
							catch(ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}

							jListClass = c3;
						}

						if(!c2.equals(c3))
							continue;
					}
				}

				if(propertyName.equals("popupVisible"))
					continue;

				if(propertyName.equals(pName))
					return read;
			}
		}
		catch(IntrospectionException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static Vector getAllPropertyNames() {
		// Returns every recorded property as "name (ShortType)", for example "font (Font)". The
		// order follows HashMap iteration and is not sorted.
		Vector v = new Vector();
		Object key;

		// The for loop's update step adds the entry after the body has fetched the key, so each
		// key is added once.
		for(Iterator ii = allPropertyNames.keySet().iterator(); ii.hasNext(); v.add(
				(new StringBuffer()).append(key).append(" (").append(
				Utilities.getShortClassName(
					(Class)allPropertyNames.get(key))).append(")").toString())) {
			key = ii.next();
		}

		return v;
	}

	public static Class getPropertyType(String name) {
		// Returns null for a name init never recorded, including names kept out by
		// addPropertyName.
		return (Class)allPropertyNames.get(name);
	}

	// -----------------------------------------------------------------
	// ActionListener for EventTableEditor
	public void actionPerformed(ActionEvent e) {
		// Handles the action event of a listener editor. It tries to add the listener to
		// layoutComponent, so a single selection is needed.
		EventTableEditor ed = (EventTableEditor)e.getSource();

		// A rejected listener clears the editor's text. An accepted one gets an undo entry.
		if(!layoutComponent.addListenerData(ed.getListenerData()))
			ed.setValue("");
		else
			gui.undoManager.listenerAdded();

		if(theEventCellEditor != null) {
			theEventCellEditor.stopCellEditing();
			theEventCellEditor = null;
		}

		// The sheet is refreshed after every listener edit, whether or not it succeeded.
		gui.updatePropertiesPanel();
	}

	private static void removeMouseWheelListeners(JScrollPane sp) {
		// Removes every wheel listener, so the wheel events go to the enclosing component, as AWT
		// sends them to the nearest ancestor that has a wheel listener.
		MouseWheelListener[] listeners = sp.getMouseWheelListeners();

		for(int i = 0; i < listeners.length; i++)
			sp.removeMouseWheelListener(listeners[i]);
	}

	private static void extractProperties(BeanInfo info,
		String[] basicPropertyNames, boolean storePropertyNames) {
		// Sorts the standard properties in a BeanInfo into currentBasics and currentOthers. The
		// two lists and the skip rules use the static layoutComponent and target, so both must
		// describe the class being introspected.
		PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
		Class c = jTableClass;

		if(c == null) {
			try {
				c = Class.forName("javax.swing.JTable");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

			jTableClass = c;
		}

		// Make sure JTable offers a usable rowHeight property
		if(c.equals(info.getBeanDescriptor().getBeanClass())) {
			// A rowHeight descriptor counts as usable only when its reader takes no arguments and
			// its writer takes one.
			boolean ok = false;

			for(int i = 0; i < descriptors.length; i++) {
				if("rowHeight".equals(descriptors[i].getName())) {
					Method r = descriptors[i].getReadMethod();
					Method w = descriptors[i].getWriteMethod();

					if(r != null && r.getParameterTypes().length == 0
						&& w != null && w.getParameterTypes().length == 1)
						ok = true;
				}
			}

			// Without a usable descriptor, one is built from getRowHeight and setRowHeight(int).
			// It is placed before the first name that does not sort below "rowHeight". For
			// example, with "rowCount" and "rowMargin" present, it goes between them. compareTo is
			// case-sensitive.
			if(!ok) {
				try {
					Method getter = c.getMethod("getRowHeight", (Class[])null);
					Method setter = c.getMethod("setRowHeight", new Class[] {
						int.class
					});

					if(getter != null && setter != null) {
						PropertyDescriptor pd =
							new PropertyDescriptor("rowHeight", getter, setter);
						PropertyDescriptor[] temp =
							new PropertyDescriptor[descriptors.length + 1];
						boolean propertyAdded = false;
						int index = 0;

						// Insert in alphabetical order
						for(int i = 0; i < descriptors.length; i++) {
							// propertyAdded makes sure the new descriptor is inserted only once.
							if(!propertyAdded
								&& "rowHeight".compareTo(descriptors[i].getName()) <= 0) {
								propertyAdded = true;
								temp[index++] = pd;
							}

							temp[index++] = descriptors[i];
						}

						descriptors = temp;
					}
				}
				catch(Exception e) {}
			}
		}

		// Hidden descriptors never reach the sheet.
		for(int i = 0; i < descriptors.length; i++) {
			if(descriptors[i].isHidden())
				continue;

			String pName = descriptors[i].getName();

			// These names are skipped: focus, UI and caret internals, transient editing and
			// selection state, page and text on text panes, text on editor panes, label on
			// buttons, selectedIndex outside lists and combos, internal frame state, and the
			// container panes. Each condition reads layoutComponent or target, so the class under
			// introspection must match them.
			if(pName.equals("nextFocusableComponent")
				|| (pName.equals("accelerator") && layoutComponent.isMenu())
				|| pName.equals("visible")
				|| pName.equals("name") || pName.equals("UI")
				|| pName.equals("caret")
				|| pName.equals("editingColumn") || pName.equals("editingRow")
				|| pName.equals("valueIsAdjusting")
				|| pName.equals("caretPosition")
				|| pName.equals("lastDividerLocation")
				|| pName.equals("popupMenuVisible")
				|| pName.equals("scrollOffset")
				|| pName.equals("selectionEnd")
				|| pName.equals("selectionStart")
				|| (pName.equals("page") && layoutComponent.isTextPane())
				|| (pName.equals("text") && layoutComponent.isTextPane())
				|| (pName.equals("text") && layoutComponent.isEditorPane())
				|| (pName.equals("label") && target instanceof AbstractButton)
				|| (pName.equals("selectedIndex") && !layoutComponent.isList()
					&& !layoutComponent.isComboBox())
				|| pName.equals("popupVisible") || pName.equals("layer")
				|| pName.equals("desktopIcon") || pName.equals("helpMenu")
				|| pName.equals("contentPane") || pName.equals("glassPane")
				|| pName.equals("layeredPane")
				|| (pName.equals("icon") && target instanceof JInternalFrame)
				|| (pName.equals("selected") && target instanceof JInternalFrame)
				|| (pName.equals("closed") && target instanceof JInternalFrame)
				|| (pName.equals("maximum") && target instanceof JInternalFrame)
				|| pName.equals("normalBounds")
				|| pName.equals("selectedFrame"))
				continue;

			Method read = descriptors[i].getReadMethod();
			Method write = descriptors[i].getWriteMethod();

			// inputMap gets the getter that takes a condition, and it may appear without a setter.
			// Every other property needs both a getter and a setter.
			if("inputMap".equals(pName))
				read = getInputMapReadMethod(descriptors[i]);

			if(read == null || (write == null && !"inputMap".equals(pName)))
				continue;

			Class pType = descriptors[i].getPropertyType();

			// For an indexed inputMap, the element type is used as the property type instead of an
			// array type.
			if("inputMap".equals(pName) && descriptors[i] instanceof IndexedPropertyDescriptor)
				pType = ((IndexedPropertyDescriptor)descriptors[i]).getIndexedPropertyType();

			if(pType == null)
				continue;

			// Without a basic list for the class, every property goes to the Other tab.
			boolean isBasicProperty = basicPropertyNames == null
				? false
				: stringArrayContains(basicPropertyNames, pName);

			try {
				// Names are recorded in allPropertyNames before the PropertyData is created, so
				// they are kept even if creating it fails.
				if(storePropertyNames)
					addPropertyName(pName, pType);

				// The basic list only decides the tab. Both lists get the same kind of
				// PropertyData, built from the descriptor and its accessors.
				if(isBasicProperty)
					currentBasics.add(new PropertyData(descriptors[i], pName,
						pType, read, write));
				else
					currentOthers.add(new PropertyData(descriptors[i], pName,
						pType, read, write));
			}
			catch(Exception ex) {
				// A failure while creating the PropertyData is reported, except for properties of
				// type JMenu, which are dropped without a message.
				Class c1 = jMenuClass;

				if(c1 == null) {
					try {
						c1 = Class.forName("javax.swing.JMenu");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					jMenuClass = c1;
				}

				if(!c1.equals(pType))
					new UnexpectedExceptionDialog(ex);
			}
		}
	}

	private static void addPropertyName(String pName, Class pType) {
		// Records a property name and its type for getAllPropertyNames. Excluded names and
		// properties typed Component or SpinnerModel are not recorded. Only exact type matches are
		// tested, so subtypes are recorded.
		if(exclude(pName))
			return;

		Class c = componentClass;

		if(c == null) {
			try {
				c = Class.forName("java.awt.Component");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

			componentClass = c;
		}

		// A property typed exactly java.awt.Component is not recorded.
		if(pType.equals(c))
			return;

		Class c1 = spinnerModelClass;

		if(c1 == null) {
			try {
				c1 = Class.forName("javax.swing.SpinnerModel");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

			spinnerModelClass = c1;
		}

		// A property typed exactly SpinnerModel is not recorded. Any other type is stored,
		// replacing an earlier type for the same name.
		if(!pType.equals(c1))
			allPropertyNames.put(pName, pType);
	}

	private static boolean exclude(String pName) {
		// A linear search by equals over excludeProperties.
		for(int i = 0; i < excludeProperties.length; i++) {
			if(excludeProperties[i].equals(pName))
				return true;
		}

		return false;
	}

	private static void extractCustomProperties(BeanInfo info) {
		// Adds what a bean's own BeanInfo brings: a customizer row, plus properties with their
		// editors. All go to the Basic tab, and anything already in basics or others is skipped.
		// currentBasics is sorted at the end, so PropertyData must be Comparable.
		BeanDescriptor bd = info.getBeanDescriptor();

		if(bd != null) {
			Class pec = bd.getCustomizerClass();
			Customizer customizer = null;

			// The customizer is created once here to check its type. Only a customizer that is an
			// AWT Component gets a row, named by its short class name and edited through a
			// CustomizerEditor.
			if(pec != null) {
				try {
					customizer = (Customizer)pec.newInstance();

					if(customizer instanceof Component) {
						PropertyTableEditor editor = new CustomizerEditor(gui, pec);
						editor.addPropertyChangeListener(onlyInstance);
						PropertyData pd = new PropertyData(
							Utilities.getShortClassName(pec), pec, null, null, editor);

						// The customizer row is added only once per class, based on PropertyData
						// equality.
						if(!currentBasics.contains(pd))
							currentBasics.add(pd);
					}
					else {
						Logger.log((new StringBuffer("Customizer ")).append(
							pec.getName()).append(
							" not derived from java.awt.Component").toString());

						// Before the GUI has been painted, problems are counted as startup errors
						// instead of being shown in a dialog.
						if(GUI.painted) {
							String msg = (new StringBuffer("Customizer ")).append(
								pec.getName()).append(
								" not derived from java.awt.Component.").toString();
							gui.showWarning(msg, "Introspection error");
						}
						else {
							Workspace.startupError++;

							if(RADi.isAuthoringMode())
								System.out.println((new StringBuffer("Warning: Customizer ")).append(
									pec.getName()).append(
									" not derived from java.awt.Component").toString());
						}
					}
				}
				catch(Exception ex) {
					Logger.log((new StringBuffer("Customizer ")).append(
						pec.getName()).append(" could not be instantiated.").toString(), ex);

					if(GUI.painted) {
						String msg = (new StringBuffer("Customizer ")).append(
							pec.getName()).append(" could not be instantiated.\n").append(
							ex).append("\n(See error log for stacktrace)").toString();
						gui.showWarning(msg, "Introspection error");
					}
					else {
						Workspace.startupError++;

						if(RADi.isAuthoringMode())
							System.out.println((new StringBuffer("Warning: Customizer ")).append(
								pec.getName()).append(" could not be instantiated.\n").append(
								ex).toString());
					}
				}
			}
		}

		// Uses the same skip list as extractProperties, plus names ending in "Component" outside
		// split panes.
		PropertyDescriptor[] descriptors = info.getPropertyDescriptors();

		for(int i = 0; i < descriptors.length; i++) {
			if(descriptors[i].isHidden())
				continue;

			String pName = descriptors[i].getName();

			if(pName.equals("nextFocusableComponent")
				|| (pName.equals("accelerator") && layoutComponent.isMenu())
				|| pName.equals("visible")
				|| pName.equals("name") || pName.equals("UI")
				|| pName.equals("caret")
				|| pName.equals("editingColumn") || pName.equals("editingRow")
				|| pName.equals("valueIsAdjusting")
				|| pName.equals("caretPosition")
				|| pName.equals("lastDividerLocation")
				|| pName.equals("popupMenuVisible")
				|| pName.equals("scrollOffset")
				|| pName.equals("selectionEnd")
				|| pName.equals("selectionStart")
				|| (pName.equals("page") && layoutComponent.isTextPane())
				|| (pName.equals("text") && layoutComponent.isTextPane())
				|| (pName.equals("text") && layoutComponent.isEditorPane())
				|| (pName.equals("label") && target instanceof AbstractButton)
				|| (pName.endsWith("Component") && !layoutComponent.isSplitPane())
				|| (pName.equals("selectedIndex") && !layoutComponent.isList()
					&& !layoutComponent.isComboBox())
				|| pName.equals("popupVisible") || pName.equals("layer")
				|| pName.equals("desktopIcon") || pName.equals("helpMenu")
				|| pName.equals("contentPane") || pName.equals("glassPane")
				|| pName.equals("layeredPane")
				|| (pName.equals("icon") && target instanceof JInternalFrame)
				|| (pName.equals("selected") && target instanceof JInternalFrame)
				|| (pName.equals("closed") && target instanceof JInternalFrame)
				|| (pName.equals("maximum") && target instanceof JInternalFrame)
				|| pName.equals("normalBounds")
				|| pName.equals("selectedFrame") || pName.equals("name"))
				continue;

			Method read = descriptors[i].getReadMethod();
			Method write = descriptors[i].getWriteMethod();

			if("inputMap".equals(pName))
				read = getInputMapReadMethod(descriptors[i]);

			if(read == null || (write == null && !"inputMap".equals(pName)))
				continue;

			Class pType = descriptors[i].getPropertyType();

			if("inputMap".equals(pName) && descriptors[i] instanceof IndexedPropertyDescriptor)
				pType = ((IndexedPropertyDescriptor)descriptors[i]).getIndexedPropertyType();

			if(pType == null)
				continue;

			try {
				// A descriptor's own editor class is created here. If creation fails, the failure
				// is reported and the property is treated as having no editor.
				Class pec = descriptors[i].getPropertyEditorClass();
				PropertyEditor editor = null;

				if(pec != null) {
					try {
						editor = (PropertyEditor)pec.newInstance();
					}
					catch(Exception ex) {
						Logger.log((new StringBuffer("PropertyEditor ")).append(
							pec.getName()).append(" could not be instantiated.\n").append(
							ex).toString(), ex);

						if(GUI.painted) {
							String msg = (new StringBuffer("PropertyEditor ")).append(
								pec.getName()).append(" could not be instantiated.\n").append(
								ex).append("\n(See error log for details)").toString();
							gui.showWarning(msg, "Introspection error");
						}
						else {
							Workspace.startupError++;

							if(RADi.isAuthoringMode()) {
								System.out.println((new StringBuffer("Warning: PropertyEditor ")).append(
									pec.getName()).append(" could not be instantiated.\n").append(
									ex).toString());
								ex.printStackTrace(System.out);
							}
						}
					}
				}

				// A short description equal to the display name is dropped, and so is a display
				// name equal to the property name. The PropertyData then holds only information
				// that adds something.
				String shortDescription = descriptors[i].getShortDescription();

				if(shortDescription != null
					&& shortDescription.equals(descriptors[i].getDisplayName()))
					shortDescription = null;

				// As above, only a display name that differs from the property name is kept.
				String displayName = descriptors[i].getDisplayName();

				if(displayName != null && displayName.equals(descriptors[i].getName()))
					displayName = null;

				PropertyData newData = null;

				// Types that PropertyEditorFactory does not know get an editor from
				// PropertyEditorManager, when one is registered for the type.
				if(editor == null && !PropertyEditorFactory.isKnownType(pType)) {
					editor = PropertyEditorManager.findEditor(pType);

					if(editor != null && RADi.isAuthoringMode())
						System.out.println((new StringBuffer(
							"PropertyEditorManager.editor found for ")).append(
							pName).append(" (").append(pType.getName()).append(
							") : ").append(editor.getClass().getName()).toString());
				}

				// Editors are wrapped by what they support, checked in this order: a custom editor
				// component, tags, then text. An editor with none of these is rejected and logged,
				// and its property gets no editor.
				if(editor != null) {
					if(editor.getCustomEditor() != null) {
						PropertyTableEditor edi = new CustomEditorProxy(gui, editor);
						edi.addPropertyChangeListener(onlyInstance);
						newData = new PropertyData(descriptors[i], pName, pType,
							read, write, edi, shortDescription, displayName);
					}
					else if(editor.getTags() != null) {
						PropertyTableEditor edi = new TagsEditor(gui, editor);
						edi.addPropertyChangeListener(onlyInstance);
						newData = new PropertyData(descriptors[i], pName, pType,
							read, write, edi, shortDescription, displayName);
					}
					else if(editor.getAsText() != null) {
						PropertyTableEditor edi = new CustomStringEditor(gui, editor);
						edi.addPropertyChangeListener(onlyInstance);
						newData = new PropertyData(descriptors[i], pName, pType,
							read, write, edi, shortDescription, displayName);
					}
					else {
						String msg = (new StringBuffer(
							"Custom editors must either support getCustomEditor() or getAsText() - ")).append(
							editor.getClass().getName()).append(" rejected.").toString();
						Logger.log(msg);

						if(RADi.isAuthoringMode())
							System.out.println((new StringBuffer("Custom editor ")).append(
								editor.getClass().getName()).append(" rejected").toString());

						newData = new PropertyData(descriptors[i], pName, pType,
							read, write, null, shortDescription, displayName);
					}
				}
				else
					newData = new PropertyData(descriptors[i], pName, pType,
						read, write, null, shortDescription, displayName);

				// Properties already in either list, for example from the java.* ancestor, are not
				// added again.
				if(!currentBasics.contains(newData) && !currentOthers.contains(newData))
					currentBasics.add(newData);
			}
			catch(Exception ex) {
				Class c = jMenuClass;

				if(c == null) {
					try {
						c = Class.forName("javax.swing.JMenu");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					jMenuClass = c;
				}

				if(!c.equals(pType))
					new UnexpectedExceptionDialog(ex);
			}
		}

		// Sorting keeps the Basic tab in order after custom rows are added at the end.
		Collections.sort(currentBasics);
	}

	private static boolean stringArrayContains(String[] array, String s) {
		// A linear search by equals. A null s never matches a non-null element.
		for(int i = 0; i < array.length; i++) {
			if(array[i].equals(s))
				return true;
		}

		return false;
	}

	private static void extractEvents(BeanInfo info) {
		// Creates one EventData for each event set, with an editor bound to the current
		// layoutComponent and this instance as action listener, then sorts the list.
		EventSetDescriptor[] descriptors = info.getEventSetDescriptors();

		for(int i = 0; i < descriptors.length; i++) {
			// The editor keeps the layoutComponent of the moment. The cached EventData of a class
			// therefore start out bound to the component that was current when the class was
			// introspected.
			EventTableEditor editor = new EventTableEditor(descriptors[i],
				onlyInstance, layoutComponent);
			currentEvents.add(new EventData(descriptors[i].getListenerType(), editor));
		}

		Collections.sort(currentEvents);
	}

	private static void extractCustomEvents(BeanInfo info) {
		// Custom event sets replace equal entries from the java.* ancestor, so the bean's own
		// descriptors win.
		EventSetDescriptor[] descriptors = info.getEventSetDescriptors();

		for(int i = 0; i < descriptors.length; i++) {
			EventTableEditor editor = new EventTableEditor(descriptors[i],
				onlyInstance, layoutComponent);
			EventData newData = new EventData(descriptors[i].getListenerType(), editor);

			// Removing first and then adding keeps one entry per equal EventData. The sort below
			// restores the order.
			if(currentEvents.contains(newData))
				currentEvents.remove(newData);

			currentEvents.add(newData);
		}

		Collections.sort(currentEvents);
	}

	public static boolean isListenerSupported(Class cl, Class listenerType) {
		// Answers from the event cache only. A class that was never introspected gives false, even
		// if it supports the listener.
		Vector v = (Vector)eventsCache.get(cl.getName());

		if(v == null)
			return false;

		EventData data;
		Iterator ii = v.iterator();

		while(ii.hasNext()) {
			data = (EventData)ii.next();

			if(data.getListenerType().equals(listenerType))
				return true;
		}

		return false;
	}

	// -----------------------------------------------------------------
	static class BasicsTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * The overridden setForeground and setBackground record the colours set from outside.
		 * Unselected cells can then return to them after a selected cell changed the colours.
		 */
		private Color unselectedForeground;
		private Color unselectedBackground;
		private Font font;

		BasicsTableCellRenderer(Introspect owner) {
			super();
			this.setIconTextGap(1);
		}

		/**
		 * Swing calls this when the table's colours change, so the recorded colour follows the
		 * table.
		 */
		public void setForeground(Color c) {
			super.setForeground(c);

			unselectedForeground = c;
		}

		public void setBackground(Color c) {
			super.setBackground(c);

			unselectedBackground = c;
		}

		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
			// Selected cells use the table's selection colours. Other cells use the recorded
			// colours, or the table's colours when none were recorded.
			if(isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else {
				super.setForeground(unselectedForeground != null
					? unselectedForeground
					: table.getForeground());
				super.setBackground(unselectedBackground != null
					? unselectedBackground : table.getBackground());
			}

			// The 11-point plain font is derived from the table's font on the first call and then
			// reused.
			if(font == null)
				font = table.getFont().deriveFont(Font.PLAIN, 11);

			super.setFont(font);

			if(hasFocus)
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			else
				setBorder(noFocusBorder);

			// Icon and tooltip are cleared on every call, because one renderer instance paints all
			// cells.
			super.setIcon(null);
			super.setToolTipText(null);

			// In the name column, the value is the PropertyData itself. Its display name is shown,
			// with an asterisk when the property is set on the component or on any selected
			// component.
			if(column == 0) {
				PropertyData pd = (PropertyData)value;
				super.setText(pd.getDisplayName());

				if(layoutComponent != null) {
					if(isMultipleSelection) {
						if(isPropertySet(pd.getPropertyName()))
							setIcon(ASTERISK_ICON);
					}
					else
						if(layoutComponent.isPropertySet(pd.getPropertyName()))
							setIcon(ASTERISK_ICON);

					if(GUI.showToolTips == true)
						setToolTipText(pd.getToolTipText());
				}

				// A cell without the set icon gets the empty icon, so all names start at the same
				// position.
				if(getIcon() == null)
					setIcon(ASTERISK_NO_ICON); // just an empty spot

				setIconTextGap(1);
			}
			else {//column == 1
				// With nothing selected, the value column shows N/A in disabled colours.
				if(layoutComponent == null) {
					super.setText("N/A"); // value
					super.setForeground(UIManager.getColor(
							"Label.disabledForeground"));
					super.setBackground(unselectedBackground != null
						? unselectedBackground
						: table.getBackground());

					return this;
				}

				// The editor is read from currentBasics by row, not from the cell value.
				Object caps =
					((PropertyData)currentBasics.elementAt(row)).getPropertyEditor();

				if(caps == null) {
					super.setText(" ???");

					return this;
				}

				PropertyTableEditor ed = (PropertyTableEditor)caps;

				// Paintable editors draw the value themselves, through a wrapper component instead
				// of text.
				if(ed.isPaintable()) {
					Rectangle box = table.getCellRect(row, column, false);
					// The cell rectangle is moved to the origin, because the wrapper paints in its
					// own coordinates. Only the width and height matter.
					box.x = 0;
					box.y = 0;

					return new PaintableWrapper(ed, box);
				}

				// A ClassCastException from getAsText leaves the cell empty. The details are
				// printed in authoring mode.
				try {
					super.setText(ed.getAsText());
				}
				catch(ClassCastException ex) {
					if(RADi.isAuthoringMode()) {
						System.out.println(ex.toString());
						System.out.println(
							(new StringBuffer("ed=")).append(ed.getClass().getName()).toString());
						System.out.println(
							(new StringBuffer("value=")).append(value).toString());
					}

					super.setText("");
				}

				// No color icon if the editor shows an empty String
				if(value instanceof Color && !ed.getAsText().equals("")) {
					// A colour value gets a colour swatch icon, with a wider gap before the text,
					// unless the editor shows an empty string.
					super.setIcon(new ColorIcon((Color)value));
					setIconTextGap(4);
				}

				// Values that cannot be edited are drawn in disabled colours.
				if(!ed.isEditable()) {
					super.setForeground(UIManager.getColor(
							"Label.disabledForeground"));
					super.setBackground(unselectedBackground != null
						? unselectedBackground
						: table.getBackground());
				}

				// When the text is wider than the value column, the tooltip shows it. Below 800
				// pixels it shows the whole text. At 800 pixels or more it shows the first 160
				// characters plus "...". For example, a 1000-character text at 1200 pixels gives a
				// 163-character tooltip.
				if(GUI.showToolTips == true) {
					int w1 = table.getColumnModel().getColumn(1).getWidth();
					int w2 = getPreferredSize().width;

					// text is too long for cell
					if(w2 > w1) {
						if(w2 < 800)
							super.setToolTipText(getText());
						else {
							String s =
								(new StringBuffer(getText().substring(0, Math.min(160, getText().length())))).append("...").toString();
							super.setToolTipText(s);
						}
					}
				}
			}

			return this;
		}
	}

	// -----------------------------------------------------------------
	static class OthersTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * Same colour and font handling as the basics renderer, for the Other tab.
		 */
		private Color unselectedForeground;
		private Color unselectedBackground;
		private Font font;

		OthersTableCellRenderer(Introspect owner) {
			super();
			this.setIconTextGap(1);
		}

		public void setForeground(Color c) {
			super.setForeground(c);

			unselectedForeground = c;
		}

		public void setBackground(Color c) {
			super.setBackground(c);

			unselectedBackground = c;
		}

		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
			if(isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else {
				super.setForeground(unselectedForeground != null
					? unselectedForeground
					: table.getForeground());
				super.setBackground(unselectedBackground != null
					? unselectedBackground : table.getBackground());
			}

			if(font == null)
				font = table.getFont().deriveFont(Font.PLAIN, 11);

			super.setFont(font);

			if(hasFocus)
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			else
				setBorder(noFocusBorder);

			super.setIcon(null);
			super.setToolTipText(null);

			if(column == 0) {
				// Here the name column's value is the property name String given by
				// OthersTableModel. It is used both as the label and for the set check.
				super.setText(value.toString());

				if(layoutComponent != null) {
					if(isMultipleSelection) {
						if(isPropertySet(value.toString()))
							setIcon(ASTERISK_ICON);
					}
					else
						if(layoutComponent.isPropertySet(value.toString()))
							setIcon(ASTERISK_ICON);

					if(GUI.showToolTips == true) {
						// The tooltip comes from the PropertyData in currentOthers at the same
						// row.
						PropertyData pd =
							(PropertyData)currentOthers.elementAt(row);
						setToolTipText(pd.getToolTipText());
					}
				}

				if(getIcon() == null)
					setIcon(ASTERISK_NO_ICON); // just an empty spot

				setIconTextGap(1);
			}
			else {//column == 1
				if(layoutComponent == null) {
					super.setText("N/A"); // value
					super.setForeground(UIManager.getColor(
							"Label.disabledForeground"));
					super.setBackground(unselectedBackground != null
						? unselectedBackground
						: table.getBackground());

					return this;
				}

				// Unlike the basics renderer, this one has no paintable case: the value is always
				// shown as the editor's text.
				PropertyTableEditor ed =
					((PropertyData)currentOthers.elementAt(row)).getPropertyEditor();

				if(ed == null) {
					super.setText("???");

					return this;
				}

				super.setText(ed.getAsText());

				// No color icon if the editor shows an empty String
				if(value instanceof Color && !ed.getAsText().equals("")) {
					super.setIcon(new ColorIcon((Color)value));
					setIconTextGap(4);
				}

				// A value is also drawn in disabled colours when the component marks the property
				// as not editable.
				if(!ed.isEditable()
					|| !layoutComponent.isPropertyEditable(
						getPropertyNameFromTable(row, table))) {
					super.setForeground(UIManager.getColor(
							"Label.disabledForeground"));
					super.setBackground(unselectedBackground != null
						? unselectedBackground
						: table.getBackground());
				}

				if(GUI.showToolTips == true) {
					int w1 = table.getColumnModel().getColumn(1).getWidth();
					int w2 = getPreferredSize().width;

					// text is too long for cell
					if(w2 > w1) {
						if(w2 < 800)
							super.setToolTipText(getText());
						else {
							String s =
								(new StringBuffer(getText().substring(0, Math.min(160, getText().length())))).append("...").toString();
							super.setToolTipText(s);
						}
					}
				}
			}

			return this;
		}
	}

	// -----------------------------------------------------------------
	static class BasicsTableModel extends AbstractTableModel {
		/**
		 * The table has two columns whose headers are a single space each. The row count and
		 * values are read from currentBasics on every call, so swapping that list changes what the
		 * table shows.
		 */
		private String[] columnNames;
		private final Introspect owner;

		BasicsTableModel(Introspect owner) {
			this.owner = owner;
			this.columnNames = new String[] {
				" ", " "
			};
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return currentBasics.size();
		}

		/**
		 * Column 0 returns the PropertyData, which the renderer needs for the display name and
		 * tooltip. Column 1 returns its value.
		 */
		public Object getValueAt(int row, int col) {
			if(col == 0)
				return currentBasics.elementAt(row);
			else
				return ((PropertyData)currentBasics.elementAt(row)).getValue();
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		/**
		 * Besides answering, this method starts edits. It commits a changed value of the open
		 * editor, sends action-bound or file-defined properties to their own editors, or installs
		 * this row's cell editor in the column.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(columnIndex == 0)
				return false;

			if(layoutComponent == null)
				return false;

			// A pending change in the open editor is fired before the new cell is checked.
			// Clicking another cell therefore commits it.
			if(thePropertyCellEditor != null && thePropertyCellEditor.isEditing()) {
				if(thePropertyCellEditor.valueChanged())
					thePropertyCellEditor.getPropertyTableEditor().firePropertyChange();
			}

			PropertyData pd =
				(PropertyData)currentBasics.elementAt(rowIndex);

			// With an action set, action-supplied properties open the action editor instead. Text
			// fields keep their own text, accelerator, action command, icon and mnemonic editable,
			// and for them the properties file check is skipped.
			if(layoutComponent.isPropertySet("action")
				&&
				(
				pd.getPropertyName().equals("text")
				|| pd.getPropertyName().equals("accelerator")
				|| pd.getPropertyName().equals("actionCommand")
				|| pd.getPropertyName().equals("icon")
				|| pd.getPropertyName().equals("mnemonic")
				|| pd.getPropertyName().equals("toolTipText"))
			) 
			{
				if(!layoutComponent.isTextField()
					|| pd.getPropertyName().equals("toolTipText"))
				{
					gui.editAction(layoutComponent);

					return false;
				}
			}
			else if(owner.isDefinedInPF(rowIndex, basicsTable)) {
				// A property defined in a properties file opens the file editor instead of a cell
				// editor.
				gui.editPFData(layoutComponent, true);

				return false;
			}

			PropertyTableEditor editor = pd.getPropertyEditor();

			if(editor == null)
				return false;

			// Only editors with a custom cell editor can be edited in place. Installing it sets
			// currentPName, lastProperties and editedRow, which propertyChange and the colour
			// preview read.
			if(editor.supportsCustomEditor()) {
				currentPName = pd.getPropertyName();
				TableColumn column = basicsTable.getColumnModel().getColumn(
						columnIndex);
				thePropertyCellEditor = editor.getPropertyCellEditor();
				column.setCellEditor(thePropertyCellEditor);
				basicsTable.repaint();
				// propertyChange searches lastProperties for the editor, so it must point at
				// currentBasics while this editor is open.
				lastProperties = currentBasics;
				editedRow = rowIndex;

				return true;
			}

			return false;
		}
	}

	/**
	 * Table model for the Other tab. It works like BasicsTableModel, but column 0 is the property
	 * name as a String. It also blocks the minimum and preferred size of the top container and
	 * does not update editedRow.
	 */
	static class OthersTableModel extends AbstractTableModel {
		private String[] columnNames;
		private final Introspect owner;

		OthersTableModel(Introspect owner) {
			this.owner = owner;
			this.columnNames = new String[] {
				" ", " "
			};
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return currentOthers.size();
		}

		public Object getValueAt(int row, int col) {
			// The name is returned as a String, which is why getPropertyNameFromTable also accepts
			// a String.
			if(col == 0)
				return ((PropertyData)currentOthers.elementAt(row)).getPropertyName();
			else
				return ((PropertyData)currentOthers.elementAt(row)).getValue();
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(columnIndex == 0)
				return false;

			if(layoutComponent == null)
				return false;

			if(thePropertyCellEditor != null && thePropertyCellEditor.isEditing()) {
				if(thePropertyCellEditor.valueChanged())
					thePropertyCellEditor.getPropertyTableEditor().firePropertyChange();
			}

			PropertyData pd =
				(PropertyData)currentOthers.elementAt(rowIndex);

			// The action is detected here through getAction, while the basics model checks whether
			// the "action" property is set.
			if(layoutComponent.getAction() != null
				&&
				(
				pd.getPropertyName().equals("text")
				|| pd.getPropertyName().equals("accelerator")
				|| pd.getPropertyName().equals("actionCommand")
				|| pd.getPropertyName().equals("icon")
				|| pd.getPropertyName().equals("mnemonic")
				|| pd.getPropertyName().equals("toolTipText"))
			) 
			{
				if(!layoutComponent.isTextField()
					|| pd.getPropertyName().equals("toolTipText"))
				{
					gui.editAction(layoutComponent);

					return false;
				}
			}
			else {	// Size properties of the top container are not editable
				// The top container's minimumSize and preferredSize are never editable from this
				// table.
				if(layoutComponent.isTopContainer() &&
					(pd.getPropertyName().equals("minimumSize") ||
					pd.getPropertyName().equals("preferredSize")))
					return false;

				// The properties file check uses this table's row, so the name is read from this
				// table's column 0.
				if(owner.isDefinedInPF(rowIndex, othersTable)) {
					gui.editPFData(layoutComponent, true);

					return false;
				}
			}

			PropertyTableEditor editor = pd.getPropertyEditor();

			if(editor == null)
				return false;

			// Installing the editor points lastProperties at currentOthers for propertyChange.
			if(editor.supportsCustomEditor()) {
				currentPName = pd.getPropertyName();
				TableColumn column = othersTable.getColumnModel().getColumn(
						columnIndex);
				thePropertyCellEditor = editor.getPropertyCellEditor();
				column.setCellEditor(thePropertyCellEditor);
				othersTable.repaint();
				lastProperties = currentOthers;

				return true;
			}

			return false;
		}
	}

	/**
	 * Renders the listener table. It uses the same colour and font handling as the property
	 * renderers. The set icon shows only for a single selection, and the value tooltip lists the
	 * forwarded methods.
	 */
	static class EventTableCellRenderer extends DefaultTableCellRenderer {
		private Color unselectedForeground;
		private Color unselectedBackground;
		private Font font;

		EventTableCellRenderer(Introspect owner) {
			super();
			this.setIconTextGap(1);
		}

		public void setForeground(Color c) {
			super.setForeground(c);

			unselectedForeground = c;
		}

		public void setBackground(Color c) {
			super.setBackground(c);

			unselectedBackground = c;
		}

		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
			if(isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else {
				super.setForeground(unselectedForeground != null
					? unselectedForeground
					: table.getForeground());
				super.setBackground(unselectedBackground != null
					? unselectedBackground : table.getBackground());
			}

			if(font == null)
				font = table.getFont().deriveFont(Font.PLAIN, 11);

			super.setFont(font);

			if(hasFocus)
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			else
				setBorder(noFocusBorder);

			super.setIcon(null);
			super.setToolTipText(null);

			if(column == 0) {
				// The EventData is taken from currentEvents by row, for its tooltip and listener
				// type.
				EventData ed =
					(EventData)currentEvents.elementAt(row);
				super.setText(value.toString());

				if(GUI.showToolTips == true)
					super.setToolTipText(ed.getTooltipText());

				// The asterisk marks a listener set on the single selected component.
				// Multi-selections never show it.
				if(!isMultipleSelection &&
					layoutComponent != null
					&& layoutComponent.isListenerSet(Utilities.getShortClassName(
							ed.getListenerType())))
					setIcon(ASTERISK_ICON);

				if(getIcon() == null)
					setIcon(ASTERISK_NO_ICON);

				setIconTextGap(1);
			}
			else {	//column == 1
				// Multi-selections show N/A for every listener value, because listeners are edited
				// per component.
				if(layoutComponent == null || isMultipleSelection) {
					super.setText("N/A"); // value
					super.setForeground(UIManager.getColor(
							"Label.disabledForeground"));
					super.setBackground(unselectedBackground != null
						? unselectedBackground
						: table.getBackground());

					return this;
				}

				super.setText(value.toString());

				if(GUI.showToolTips) {
					// The tooltip is HTML with one forwarded method signature per line. For
					// example, two forwarded methods give "<html>sig1<br>sig2".
					EventTableEditor editor =
						((EventData)currentEvents.elementAt(row)).getEditor();
					ListenerData data = editor.getListenerData();

					if(data != null) {
						StringBuffer buff = new StringBuffer("<html>");
						int c = 0;
						int end = data.getMethodCount();

						for(int i = 0; i < end; i++) {
							if(data.forwardMethod(i)) {
								if(c > 0)
									buff.append("<br>");

								buff.append(data.getActionMethodSignature(i));

								c++;
							}
						}

						super.setToolTipText(buff.toString());

						return this;
					}
				}
			}

			return this;
		}
	}

	// -----------------------------------------------------------------
	static class EventTableModel extends AbstractTableModel {
		/**
		 * The listener table's data is read from currentEvents on every call, like the property
		 * models.
		 */
		private String[] columnNames;

		EventTableModel(Introspect owner) {
			this.columnNames = new String[] {
				" ", " "
			};
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return currentEvents.size();
		}

		public Object getValueAt(int row, int col) {
			// Rows beyond the current list give an empty string, which protects the table while
			// the list is swapped.
			if(row >= currentEvents.size())
				return "";

			if(col == 0)
				return ((EventData)currentEvents.elementAt(row)).getDisplayName();
			else
				return ((EventData)currentEvents.elementAt(row)).getValue();
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(columnIndex == 0)
				return false;

			if(layoutComponent == null)
				return false;

			// A changed value in the open event editor is committed by firing its action, before
			// the editor for the new cell is installed.
			if(theEventCellEditor != null && theEventCellEditor.valueChanged()) {
				theEventCellEditor.getEventTableEditor().fireActionPerformed();
			}

			EventData ed =
				(EventData)currentEvents.elementAt(rowIndex);
			EventTableEditor editor = ed.getEditor();
			TableColumn column = eventTable.getColumnModel().getColumn(
					columnIndex);
			// Every listener row can be edited once a component is selected. The row's editor
			// becomes the active cell editor.
			theEventCellEditor = editor.getEventCellEditor();
			column.setCellEditor(theEventCellEditor);
			eventTable.repaint();

			return true;
		}
	}

	/**
	 * The name panel's component icon, with an etched border and 3 pixels of padding.
	 */
	static class IconLabel extends JLabel {
		IconLabel(Icon icon) {
			super(icon);
			super.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(3, 3, 3, 3)
				)
			);
		}

		/**
		 * The preferred size is fixed at 32 by 32, whatever the icon's size.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(32, 32);
		}
	}

	/**
	 * Lets a paintable property editor draw a cell value through the editor's own paintValue.
	 */
	static class PaintableWrapper extends JComponent {
		private PropertyTableEditor editor;
		private Rectangle box;

		PaintableWrapper(PropertyTableEditor editor, Rectangle box) {
			this.editor = editor;
			this.box = box;
		}

		/**
		 * The editor paints into the rectangle the renderer gave, with its origin at 0, 0.
		 */
		public void paintComponent(Graphics g) {
			editor.paintValue(g, box);
		}
	}

	/**
	 * These Class objects are loaded lazily by name in the methods above and cached here for later
	 * calls.
	 */
	static Class objectClass;
	static Class integerClass;
	static Class booleanClass;
	static Class byteClass;
	static Class characterClass;
	static Class shortClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class spinnerModelClass;
	static Class colorClass;
	static Class dimensionClass;
	static Class aComboBoxClass;
	static Class jTableClass;
	static Class emptyCardPanelClass;
	static Class jPanelClass;
	static Class emptyPanelClass;
	static Class radiPanelClass;
	static Class emptyLayeredPaneClass;
	static Class jLayeredPaneClass;
	static Class emptyDesktopPaneClass;
	static Class jDesktopPaneClass;
	static Class emptyMenuBarClass;
	static Class jMenuBarClass;
	static Class emptyScrollPaneClass;
	static Class jScrollPaneClass;
	static Class emptySplitPaneClass;
	static Class jSplitPaneClass;
	static Class emptyTabbedPaneClass;
	static Class jTabbedPaneClass;
	static Class emptyToolBarClass;
	static Class jToolBarClass;
	static Class radiInternalFrameClass;
	static Class jInternalFrameClass;
	static Class radiInternalPaletteClass;
	static Class aTextPaneClass;
	static Class jTextPaneClass;
	static Class aListClass;
	static Class jListClass;
	static Class jMenuClass;
	static Class componentClass;

	/**
	 * Returns the getter of inputMap that takes the condition: the indexed read method where the
	 * introspector reports inputMap as indexed, else JComponent.getInputMap(int).
	 */
	private static Method getInputMapReadMethod(PropertyDescriptor descriptor) {
		// The indexed read method of an IndexedPropertyDescriptor takes the condition as its int
		// index.
		if(descriptor instanceof IndexedPropertyDescriptor)
			return ((IndexedPropertyDescriptor)descriptor).getIndexedReadMethod();

		try {
			// Otherwise the getter is looked up as a public method of JComponent that takes a
			// primitive int.
			return JComponent.class.getMethod("getInputMap", new Class[] {Integer.TYPE});
		}
		catch(NoSuchMethodException ex) {
			return null;
		}
	}
}
