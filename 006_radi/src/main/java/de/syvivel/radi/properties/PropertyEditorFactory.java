package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.RadiObjectInputStream;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.borders.LoweredBevelBorder;
import de.syvivel.radi.borders.LoweredSoftBevelBorder;
import de.syvivel.radi.borders.RaisedBevelBorder;
import de.syvivel.radi.borders.RaisedSoftBevelBorder;
import de.syvivel.radi.componentFactory.ScrollableDefinition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.ExceptionListener;
import java.beans.PropertyChangeListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Hands each property its editor for the property sheet and the property dialogs, and converts
 * between property values and the strings they are stored as in a layout.
 * <p>
 * The editor depends on the property's type and, for several int, String, Object and model
 * properties, on its name and on the kind of component it belongs to. Types that no editor
 * handles get a read-only NoEditor.
 * <p>
 * The strings are those the editors' getJavaInitializationString() produce. The runtime
 * (RadiLoader) parses the same strings, so getValue() and getJavaInitializationString() must stay
 * in step with it. Values of other types are stored serialized: as XML written by XMLEncoder, or
 * as a Java serialization stream in ISO-8859-1 behind SERIALIZATION_ID.
 */
public class PropertyEditorFactory {
	/**
	 * Prefix of values stored as serialized Java objects, distinguishing them from objects stored
	 * via XMLEncoder. The runtime uses the same prefix.
	 */
	static final String SERIALIZATION_ID = "s0e1r2i3a4l5i6z7a8t9i";
	
	/** The first line XMLEncoder writes, by which XML values are recognized. */
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	
	/** Fonts are cached by their string. */
	private static final Map fontCache = new HashMap();
	
	/**
	 * Types that get an editor by their type alone. For these types Introspect does not ask the
	 * PropertyEditorManager for an editor.
	 */
	private static final Class[] KNOWN_TYPES = {
		boolean.class, Boolean.class, byte.class, Byte.class, short.class, Short.class,
		int.class, Integer.class, long.class, Long.class, float.class, Float.class,
		double.class, Double.class, char.class, Character.class, String.class,
		Color.class, Font.class, Dimension.class, Point.class, Insets.class, Rectangle.class,
		Date.class, Locale.class, File.class, URL.class, Icon.class, ImageIcon.class,
		KeyStroke.class, Border.class, Action.class, Dictionary.class,
		StyledDocument.class, ScrollableDefinition.class,
		ListSelectionModel.class, TreeSelectionModel.class, ActionMap.class, InputMap.class,
		boolean[].class, byte[].class, short[].class, int[].class, long[].class,
		float[].class, double[].class, char[].class,
		Boolean[].class, Byte[].class, Short[].class, Integer[].class, Long[].class,
		Float[].class, Double[].class, Character[].class, String[].class
	};
	
	private PropertyEditorFactory() {
	}
	
	// ==========================================================================
	// ################################ Editors #################################
	// ==========================================================================
	
	/**
	 * Returns true if properties of type c get their editor from this factory by their type
	 * alone.
	 */
	public static boolean isKnownType(Class c) {
		for(int i = 0; i < KNOWN_TYPES.length; i++) {
			if(KNOWN_TYPES[i].equals(c)) return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the editor for property pName of type pType of the component lc in the property
	 * sheet. The listener (normally Introspect.onlyInstance) is registered with the editor and
	 * also serves as the color preview.
	 */
	public static PropertyTableEditor getEditorInstance(Class pType, String pName,
			ComponentData lc, Introspect listener, GUI gui) {
		
		Class componentClass = null;
		
		if(lc != null && lc.getInstance() != null)
			componentClass = lc.getInstance().getClass();
		
		PropertyTableEditor editor = createEditor(pType, pName, lc, componentClass, true, gui);
		
		if(listener != null)
			editor.addPropertyChangeListener(listener);
		
		return editor;
	}
	
	/**
	 * Returns an editor for a property that is edited without a component, e.g. in the dialogs
	 * that set a property of many components or a constant parameter. The editor shows value;
	 * targetClass, which may be null, is the class of the components the value is meant for and
	 * decides between editors of the same type (e.g. the orientation of a split pane).
	 */
	public static PropertyTableEditor getEditorInstance(Class pType, String pName, Object value,
			Class targetClass, PropertyChangeListener listener, GUI gui) {
		
		PropertyTableEditor editor = createEditor(pType, pName, null, targetClass, false, gui);
		
		editor.setValue(value);
		
		if(listener != null)
			editor.addPropertyChangeListener(listener);
		
		return editor;
	}
	
	/**
	 * Chooses the editor. Name specific editors come first, then editors by type; anything else
	 * gets a NoEditor. Editors that need a component are only chosen when lc is given.
	 */
	private static PropertyTableEditor createEditor(Class pType, String pName, ComponentData lc,
			Class componentClass, boolean previewEnabled, GUI gui) {
		
		if(pName == null) pName = "";
		
		// ----- int properties with symbolic values -----
		if(int.class.equals(pType) || Integer.class.equals(pType)) {
			if(pName.equals("horizontalAlignment") || pName.equals("horizontalTextPosition")
					|| pName.equals("fieldHorizontalAlignment"))
				return new HorizontalAlignmentEditor(gui);
			
			if(pName.equals("verticalAlignment") || pName.equals("verticalTextPosition")
					|| pName.equals("bgImageVerticalAlignment"))
				return new VerticalAlignmentEditor(gui);
			
			if(pName.equals("bgImageHorizontalAlignment"))
				return new BgImageHorizontalAlignmentEditor(gui);
			
			if(pName.equals("bgImageScaleMode"))
				return new BgImageScaleModeEditor(gui);
			
			if(pName.equals("autoResizeMode"))
				return new AutoResizeModeEditor(gui);
			
			if(pName.equals("debugGraphicsOptions"))
				return new DebugGraphicsOptionsEditor(gui);
			
			if(pName.equals("defaultCloseOperation"))
				return new DefaultCloseOperationEditor(gui);
			
			if(pName.equals("dragMode"))
				return new DragModeEditor(gui);
			
			if(pName.equals("focusLostBehavior"))
				return new FocusLostBehaviorEditor(gui);
			
			if(pName.equals("horizontalScrollBarPolicy"))
				return new HorizontalScrollBarPolicyEditor(gui);
			
			if(pName.equals("verticalScrollBarPolicy"))
				return new VerticalScrollBarPolicyEditor(gui);
			
			if(pName.equals("layoutOrientation"))
				return new LayoutOrientationEditor(gui);
			
			if(pName.equals("orientation")) {
				if(isA(componentClass, JSplitPane.class))
					return new SplitPaneOrientationEditor(gui);
				
				return new OrientationEditor(gui);
			}
			
			if(pName.equals("selectionMode"))
				return new SelectionModeEditor(gui);
			
			if(pName.equals("tabLayoutPolicy"))
				return new TabLayoutPolicyEditor(gui);
			
			if(pName.equals("tabPlacement"))
				return new TabPlacementEditor(gui);
			
			if(pName.equals("mnemonic") || pName.equals("displayedMnemonic"))
				return new MnemonicEditor(gui);
			
			if(pName.equals("displayedMnemonicIndex"))
				return new MnemonicIndexEditor(gui, getText(lc));
			
			if(pName.equals("selectedIndex") && lc != null && (lc.isList() || lc.isComboBox()))
				return new SelectedIndexEditor(gui, lc);
			
			return new P_IntEditor(gui, int.class.equals(pType));
		}
		
		// ----- Strings -----
		if(String.class.equals(pType)) {
			if(pName.equals("toolTipText")) {
				if(lc != null) return new ToolTipEditor(gui, lc);
				
				return new ToolTipEditor(gui);
			}
			
			if(pName.equals("text")) {
				// Text areas edit their text in a dialog, which needs the component.
				if(lc != null && lc.isTextArea())
					return new TextAreaEditor(gui);
				
				if(isA(componentClass, JTextComponent.class))
					return new StringEditor(gui);
				
				// labels, buttons, menu items and custom components may show HTML
				if(lc != null) return new HTMLTextEditor(gui, lc);
				
				return new HTMLTextEditor(gui);
			}
			
			return new StringEditor(gui);
		}
		
		// ----- Objects -----
		if(Object.class.equals(pType)) {
			if(pName.equals("value") && lc != null) {
				if(lc.isSpinner()) return new SpinnerValueEditor(gui, lc);
				
				if(lc.isFormattedTextField()) return new FTFValueEditor(gui, lc);
			}
			
			if(pName.equals("prototypeCellValue") || pName.equals("prototypeDisplayValue"))
				return new PrototypeEditor(gui);
			
			return new NoEditor(gui, pType);
		}
		
		// ----- components of the same container -----
		if(Component.class.equals(pType)) {
			if(lc == null) return new NoEditor(gui, pType);
			
			if(pName.equals("selectedComponent") && isA(componentClass, JTabbedPane.class))
				return new SelectedComponentEditor(gui, lc);
			
			if(pName.equals("labelFor") || pName.equals("nextFocusableComponent"))
				return new ComponentEditor(gui, lc);
			
			return new NoEditor(gui, pType);
		}
		
		// ----- models and renderers edited in their own dialogs -----
		if(lc != null) {
			if(pName.equals("model")) {
				if(isA(pType, ListModel.class) && (lc.isList() || lc.isComboBox()))
					return new ListModelEditor(gui, lc);
				
				if(TreeModel.class.equals(pType) && lc.isTree())
					return new TreeModelEditor(gui, lc);
				
				if(TableModel.class.equals(pType) && lc.isTable())
					return new TableModelEditor(gui, lc);
				
				if(SpinnerModel.class.equals(pType) && lc.isSpinner())
					return new SpinnerModelEditor(gui, lc);
			}
			
			if(TreeCellRenderer.class.equals(pType) && lc.isTree())
				return new TreeCellRendererEditor(gui, lc);
			
			if(JFormattedTextField.AbstractFormatterFactory.class.equals(pType)
					&& lc.isFormattedTextField())
				return new FormatterFactoryEditor(gui, lc);
		}
		
		if(ListSelectionModel.class.equals(pType))
			return new ListSelectionModelEditor(gui);
		
		if(TreeSelectionModel.class.equals(pType))
			return new TreeSelectionModelEditor(gui);
		
		if(ActionMap.class.equals(pType))
			return new ActionMapEditor(gui);
		
		if(InputMap.class.equals(pType))
			return new InputMapEditor(gui);
		
		if(ScrollableDefinition.class.equals(pType)) {
			if(lc != null) return new ScrollableDefinitionEditor(gui, lc);
			
			return new ScrollableDefinitionEditor(gui);
		}
		
		if(StyledDocument.class.equals(pType)) {
			if(lc != null) return new StyledDocumentEditor(gui, lc);
			
			return new StyledDocumentEditor(gui);
		}
		
		if(Dictionary.class.equals(pType))
			return new DictionaryEditor(gui, lc);
		
		// ----- types with their own editor -----
		if(Action.class.equals(pType)) {
			// Without a component the actions of all layouts are offered.
			if(lc != null) return new ActionEditor(gui);
			
			return new ActionEditor(gui, true);
		}
		
		if(Border.class.equals(pType)) {
			if(lc != null) return new BorderEditor(gui, lc);
			
			return new BorderEditor(gui);
		}
		
		if(Color.class.equals(pType))
			return new ColorEditor(gui, previewEnabled);
		
		if(Font.class.equals(pType)) {
			if(lc != null) return new FontEditor(gui, lc);
			
			return new FontEditor(gui);
		}
		
		if(Icon.class.equals(pType))
			return new IconEditor(gui);
		
		if(ImageIcon.class.equals(pType))
			return new ImageIconEditor(gui);
		
		if(Dimension.class.equals(pType))
			return new DimensionEditor(gui);
		
		if(Point.class.equals(pType))
			return new PointEditor(gui);
		
		if(Insets.class.equals(pType))
			return new InsetsEditor(gui);
		
		if(Rectangle.class.equals(pType))
			return new RectangleEditor(gui);
		
		if(Date.class.equals(pType))
			return new DateEditor(gui);
		
		if(Locale.class.equals(pType))
			return new LocaleEditor(gui);
		
		if(File.class.equals(pType))
			return new FileEditor(gui);
		
		if(URL.class.equals(pType))
			return new URLEditor(gui);
		
		if(KeyStroke.class.equals(pType))
			return new KeyStrokeEditor(gui);
		
		// ----- other primitive types and their wrappers -----
		if(boolean.class.equals(pType) || Boolean.class.equals(pType))
			return new P_BooleanEditor(gui, boolean.class.equals(pType));
		
		if(byte.class.equals(pType) || Byte.class.equals(pType))
			return new P_ByteEditor(gui, byte.class.equals(pType));
		
		if(short.class.equals(pType) || Short.class.equals(pType))
			return new P_ShortEditor(gui, short.class.equals(pType));
		
		if(long.class.equals(pType) || Long.class.equals(pType))
			return new P_LongEditor(gui, long.class.equals(pType));
		
		if(float.class.equals(pType) || Float.class.equals(pType))
			return new P_FloatEditor(gui, float.class.equals(pType));
		
		if(double.class.equals(pType) || Double.class.equals(pType))
			return new P_DoubleEditor(gui, double.class.equals(pType));
		
		if(char.class.equals(pType) || Character.class.equals(pType))
			return new P_CharacterEditor(gui, char.class.equals(pType));
		
		// ----- one-dimensional arrays -----
		if(int[].class.equals(pType)) {
			// selected rows and indices are typed in as a list
			if(pName.equals("selectionRows") || pName.equals("selectedIndices"))
				return new OneDimIntArrayEditorX(gui);
			
			return new OneDimP_IntArrayEditor(gui);
		}
		
		if(byte[].class.equals(pType)) return new OneDimP_ByteArrayEditor(gui);
		if(short[].class.equals(pType)) return new OneDimP_ShortArrayEditor(gui);
		if(long[].class.equals(pType)) return new OneDimP_LongArrayEditor(gui);
		if(float[].class.equals(pType)) return new OneDimP_FloatArrayEditor(gui);
		if(double[].class.equals(pType)) return new OneDimP_DoubleArrayEditor(gui);
		if(char[].class.equals(pType)) return new OneDimP_CharArrayEditor(gui);
		if(boolean[].class.equals(pType)) return new OneDimP_BooleanArrayEditor(gui);
		if(Integer[].class.equals(pType)) return new OneDimIntArrayEditor(gui);
		if(Byte[].class.equals(pType)) return new OneDimByteArrayEditor(gui);
		if(Short[].class.equals(pType)) return new OneDimShortArrayEditor(gui);
		if(Long[].class.equals(pType)) return new OneDimLongArrayEditor(gui);
		if(Float[].class.equals(pType)) return new OneDimFloatArrayEditor(gui);
		if(Double[].class.equals(pType)) return new OneDimDoubleArrayEditor(gui);
		if(Character[].class.equals(pType)) return new OneDimCharArrayEditor(gui);
		if(Boolean[].class.equals(pType)) return new OneDimBooleanArrayEditor(gui);
		if(String[].class.equals(pType)) return new OneDimStringArrayEditor(gui);
		
		return new NoEditor(gui, pType);
	}
	
	/**
	 * True if c is base or a subclass of it; false for a null c.
	 */
	private static boolean isA(Class c, Class base) {
		return c != null && base.isAssignableFrom(c);
	}
	
	/**
	 * The text of a label or button, for the mnemonic index editor; null for other components.
	 */
	private static String getText(ComponentData lc) {
		if(lc == null) return null;
		
		if(lc.isLabel())
			return ((JLabel)lc.getComponent()).getText();
		
		if(lc.isAbstractButton())
			return ((AbstractButton)lc.getComponent()).getText();
		
		return null;
	}
	
	// ==========================================================================
	// ######################## String -> property value ########################
	// ==========================================================================
	
	/**
	 * Converts the stored string s into a value of type cls for the property called name. data
	 * is the component owning the property; it may be null for values that do not depend on a
	 * component (constant parameters, R-Bean properties). Unparsable numbers throw a
	 * NumberFormatException, as in the runtime.
	 */
	public static Object getValue(String name, Class cls, ComponentData data, String s) {
		if(s == null) return null;
		
		if(name == null) name = "";
		
		if(s.startsWith(XML_HEADER)) {
			// value stored via XMLEncoder
			return deserializeXML(s);
		}
		
		if(s.startsWith(SERIALIZATION_ID)) {
			return deserializeObject(s.substring(SERIALIZATION_ID.length()));
		}
		
		if(String.class.equals(cls)) {
			// toolTipText with empty String value is translated to null
			if(name.equals("toolTipText") && s.length() == 0) return null;
			
			return s;
		}
		
		if(boolean.class.equals(cls)) return Boolean.valueOf(s);
		if(int.class.equals(cls)) return new Integer(s);
		if(long.class.equals(cls)) return new Long(s);
		if(short.class.equals(cls)) return new Short(s);
		if(byte.class.equals(cls)) return new Byte(s);
		if(float.class.equals(cls)) return new Float(s);
		if(double.class.equals(cls)) return new Double(s);
		
		if(char.class.equals(cls)) {
			// an empty field stands for character 0
			if(s.length() == 0) return new Character((char)0);
			
			return new Character(s.charAt(0));
		}
		
		// A null wrapper is stored as "<null>" or, by the text field editors, as "null".
		if(Boolean.class.equals(cls))
			return isNullString(s) ? null : Boolean.valueOf(s);
		
		if(Integer.class.equals(cls))
			return isNullString(s) ? null : new Integer(s);
		
		if(Long.class.equals(cls))
			return isNullString(s) ? null : new Long(s);
		
		if(Short.class.equals(cls))
			return isNullString(s) ? null : new Short(s);
		
		if(Byte.class.equals(cls))
			return isNullString(s) ? null : new Byte(s);
		
		if(Float.class.equals(cls))
			return isNullString(s) ? null : new Float(s);
		
		if(Double.class.equals(cls))
			return isNullString(s) ? null : new Double(s);
		
		if(Character.class.equals(cls))
			return (isNullString(s) || s.length() == 0) ? null : new Character(s.charAt(0));
		
		if(Color.class.equals(cls)) return getColorFromString(s);
		
		// The Dimension, Point, Insets and Rectangle editors show a null value as "<null>".
		if(Dimension.class.equals(cls))
			return "<null>".equals(s) ? null : getDimensionFromString(s);
		
		if(Point.class.equals(cls))
			return "<null>".equals(s) ? null : getPointFromString(s);
		
		if(Insets.class.equals(cls))
			return "<null>".equals(s) ? null : getInsetsFromString(s);
		
		if(Rectangle.class.equals(cls))
			return "<null>".equals(s) ? null : getRectangleFromString(s);
		
		if(Font.class.equals(cls)) return getFontFromString(s);
		if(Date.class.equals(cls)) return getDateFromString(s);
		if(Locale.class.equals(cls)) return getLocaleFromString(s);
		if(Dictionary.class.equals(cls)) return getDictionaryFromString(s);
		if(URL.class.equals(cls)) return getURLFromString(s);
		if(Border.class.equals(cls)) return getBorderFromString(s);
		
		if(ImageIcon.class.equals(cls) || Icon.class.equals(cls)) {
			if("null".equals(s) || "".equals(s)) return null;
			
			// With a component, icons loaded from the alternate directory are reported to it.
			if(data != null) return Utilities.getIconFromString(s, data);
			
			return Utilities.getIconFromString(s);
		}
		
		if(File.class.equals(cls)) {
			if("null".equals(s) || "<none>".equals(s)) return null;
			
			return Utilities.getFileFromString(s);
		}
		
		if(KeyStroke.class.equals(cls)) {
			if("null".equals(s) || "".equals(s)) return null;
			
			return Utilities.getKeyStroke(s);
		}
		
		if(Action.class.equals(cls)) {
			if("<none>".equals(s) || "".equals(s) || "null".equals(s)) return null;
			
			return GUI.theGUI.getAction(s);
		}
		
		if(StyledDocument.class.equals(cls)) {
			if(data == null) return null;
			
			return data.getDocument();
		}
		
		if(ScrollableDefinition.class.equals(cls)) {
			if(data == null) return null;
			
			return data.getScrollableDefinition();
		}
		
		if(TreeSelectionModel.class.equals(cls)) {
			if(s.equals("TreeContiguousSelectionModel")) return new TreeContiguousSelectionModel();
			
			if(s.equals("TreeSingleSelectionModel")) return new TreeSingleSelectionModel();
			
			return new DefaultTreeSelectionModel();
		}
		
		if(ListSelectionModel.class.equals(cls)) {
			if(s.equals("ContiguousSelectionModel")) return new ContiguousSelectionModel();
			
			if(s.equals("SingleSelectionModel")) return new SingleSelectionModel();
			
			return new javax.swing.DefaultListSelectionModel();
		}
		
		if(SpinnerModel.class.equals(cls)) {
			JSpinner spinner = null;
			
			if(data != null && data.isSpinner())
				spinner = (JSpinner)data.getComponent();
			
			return getSpinnerModelFromString(s, spinner);
		}
		
		if(Component.class.equals(cls)) {
			if(data == null) return null;
			
			// the selected component of a tabbed pane is one of its own children
			if(data.isTabbedPane())
				return data.getLayoutContainer().getComponent(s);
			
			if(data.getParentContainer() == null) return null;
			
			return data.getParentContainer().getComponent(s);
		}
		
		if(Object.class.equals(cls)) {
			// The value property of spinners and formatted text fields
			// is converted to the type of the component's value
			if(name.equals("value") && data != null) {
				if(data.isSpinner()) {
					Object initialValue = ((JSpinner)data.getComponent()).getValue();
					
					if(initialValue instanceof Integer) return new Integer(s);
					
					if(initialValue instanceof Float) return new Float(s);
					
					if(initialValue instanceof Double) return new Double(s);
					
					if(initialValue instanceof Date) {
						try {
							return Utilities.dateFormat.parse(s);
						}
						catch(ParseException ex) {
							return initialValue;
						}
					}
				}
				else if(data.isFormattedTextField()) {
					FormatData formatData = data.getFormatData();
					
					if(formatData == null) return null;
					
					return formatData.getValue();
				}
			}
			
			return s;
		}
		
		if(JFormattedTextField.AbstractFormatterFactory.class.equals(cls)) {
			if(data == null) return null;
			
			FormatData formatData = data.getFormatData();
			
			if(formatData == null) return null;
			
			return formatData.getFormatterFactory();
		}
		
		if(cls.isArray()) {
			Object array = getArrayFromString(cls, s);
			
			if(array != null || "<null>".equals(s)) return array;
		}
		
		if(RADi.isAuthoringMode()) {
			System.out.println("PropertyEditorFactory: No value found for " + cls.getName()
				+ " (" + name + ")");
		}
		
		return null;
	}
	
	private static boolean isNullString(String s) {
		return "<null>".equals(s) || "null".equals(s);
	}
	
	/**
	 * The stored int is the ARGB value, so the alpha channel is kept; an unparsable string gives
	 * black.
	 */
	public static Color getColorFromString(String s) {
		try {
			return new Color(Integer.parseInt(s.trim()), true);
		}
		catch(NumberFormatException nfe) {
			return Color.BLACK;
		}
	}
	
	/**
	 * Parses "family, STYLE, size" as the FontEditor writes it. Fonts are cached by their
	 * string; a string of another form gives null.
	 */
	public static Font getFontFromString(String s) {
		Font f = (Font)fontCache.get(s);
		
		if(f != null) return f;
		
		StringTokenizer tk = new StringTokenizer(s, ",");
		
		if(tk.countTokens() != 3) return null;
		
		try {
			String family = tk.nextToken().trim();
			int style = Utilities.getFontStyleFromString(tk.nextToken().trim());
			int size = Integer.parseInt(tk.nextToken().trim());
			
			f = new Font(family, style, size);
			fontCache.put(s, f);
		}
		catch(NumberFormatException nfe) {
			return null;
		}
		
		return f;
	}
	
	/**
	 * Parses the label table of a slider as the LabelTableEditor writes it: triples of value,
	 * text and ARGB color, all separated by commas. Each entry becomes a JLabel under its
	 * Integer value. "null" gives null.
	 */
	public static Object getDictionaryFromString(String s) {
		if("null".equals(s)) return null;
		
		Dictionary d = new Hashtable();
		StringTokenizer tk = new StringTokenizer(s, ",");
		int value;
		String text;
		int color;
		JLabel label;
		
		while(tk.hasMoreTokens()) {
			try {
				value = Integer.parseInt(tk.nextToken().trim());
				text = tk.nextToken();
				color = Integer.parseInt(tk.nextToken().trim());
				label = new JLabel(text);
				label.setForeground(new Color(color, true));
				
				d.put(new Integer(value), label);
			}
			catch(NumberFormatException nfe) {
				// skip this entry
			}
			catch(NoSuchElementException nsee) {
				// incomplete last entry
			}
		}
		
		return d;
	}
	
	/**
	 * Resolves a stored URL: an absolute URL is taken as it is; a relative one is looked up in
	 * the project directory, the alternate directory, as a file path and on the class path, in
	 * this order. "&lt;none&gt;", "null" and an empty string give null, and so does a URL that
	 * cannot be found, which is reported as a missing resource.
	 */
	public static URL getURLFromString(String s) {
		if(s == null || "<none>".equals(s) || "null".equals(s) || "".equals(s)) return null;
		
		if(Utilities.isAbsoluteURL(s)) {
			try {
				return new URL(s);
			}
			catch(MalformedURLException e) {
				return null;
			}
		}
		
		try {
			String projectLocation = GUI.theGUI == null ? null : GUI.theGUI.getProjectLocation();
			File f;
			
			if(projectLocation != null) {
				f = new File(projectLocation + File.separator + s);
				
				if(f.exists()) return f.toURL();
			}
			
			if(GUI.alternateDir != null) {
				f = new File(GUI.alternateDir + File.separator + s);
				
				if(f.exists()) return f.toURL();
			}
			
			f = new File(s);
			
			if(f.exists()) return f.toURL();
		}
		catch(MalformedURLException e) {
			return null;
		}
		
		URL url = Utilities.getResource(s);
		
		if(url != null && Utilities.fileURLIsValid(url)) return url;
		
		if(GUI.theGUI != null && GUI.theGUI.currentLayout != null)
			Utilities.missingResource(s);
		
		return null;
	}
	
	private static Object getDimensionFromString(String s) {
		Dimension d = new Dimension();
		StringTokenizer tk = new StringTokenizer(s, ",");
		
		if(tk.countTokens() != 2) return d;
		
		try {
			d.width = Integer.parseInt(tk.nextToken().trim());
			d.height = Integer.parseInt(tk.nextToken().trim());
		}
		catch(NumberFormatException nfe) {
		}
		
		return d;
	}
	
	private static Object getPointFromString(String s) {
		Point p = new Point();
		StringTokenizer tk = new StringTokenizer(s, ",");
		
		if(tk.countTokens() != 2) return p;
		
		try {
			p.x = Integer.parseInt(tk.nextToken().trim());
			p.y = Integer.parseInt(tk.nextToken().trim());
		}
		catch(NumberFormatException nfe) {
		}
		
		return p;
	}
	
	private static Object getInsetsFromString(String s) {
		Insets i = new Insets(0, 0, 0, 0);
		StringTokenizer tk = new StringTokenizer(s, ",");
		
		if(tk.countTokens() != 4) return i;
		
		try {
			i.top = Integer.parseInt(tk.nextToken().trim());
			i.left = Integer.parseInt(tk.nextToken().trim());
			i.bottom = Integer.parseInt(tk.nextToken().trim());
			i.right = Integer.parseInt(tk.nextToken().trim());
		}
		catch(NumberFormatException nfe) {
		}
		
		return i;
	}
	
	private static Object getRectangleFromString(String s) {
		Rectangle r = new Rectangle();
		StringTokenizer tk = new StringTokenizer(s, ",");
		
		if(tk.countTokens() != 4) return r;
		
		try {
			r.x = Integer.parseInt(tk.nextToken().trim());
			r.y = Integer.parseInt(tk.nextToken().trim());
			r.width = Integer.parseInt(tk.nextToken().trim());
			r.height = Integer.parseInt(tk.nextToken().trim());
		}
		catch(NumberFormatException nfe) {
		}
		
		return r;
	}
	
	/**
	 * Dates are stored as milliseconds; "-1" stands for null.
	 */
	private static Object getDateFromString(String s) {
		if("-1".equals(s) || "null".equals(s)) return null;
		
		try {
			return new Date(Long.parseLong(s));
		}
		catch(NumberFormatException nfe) {
			return new Date(0);
		}
	}
	
	/**
	 * Locales are stored as "language,country,variant"; country and variant are optional.
	 */
	private static Object getLocaleFromString(String s) {
		if("null".equals(s)) return null;
		
		StringTokenizer tk = new StringTokenizer(s, ",");
		String l = "";
		String c = "";
		String v = "";
		
		try {
			l = tk.nextToken();
			c = tk.nextToken();
			v = tk.nextToken();
		}
		catch(NoSuchElementException nsee) {
			// country and variant are optional
		}
		
		return new Locale(l, c, v);
	}
	
	/**
	 * The fixed border names of the BorderEditor give new borders of their kind; any other name
	 * is a border definition of the current layout.
	 */
	private static Object getBorderFromString(String s) {
		if("<none>".equals(s) || "null".equals(s) || "".equals(s)) return null;
		
		if(s.equals("Etched Border")) return new EtchedBorder();
		if(s.equals("Line Border")) return new LineBorder(Color.black);
		if(s.equals("Lowered Bevel")) return new LoweredBevelBorder();
		if(s.equals("Raised Bevel")) return new RaisedBevelBorder();
		if(s.equals("Lowered SoftBevel")) return new LoweredSoftBevelBorder();
		if(s.equals("Raised SoftBevel")) return new RaisedSoftBevelBorder();
		
		return GUI.theGUI.createBorder(s);
	}
	
	/**
	 * Parses the model string written by EditSpinnerModelDialog.getJavaInitializationString:
	 * "D,value,start,end,pattern" (times in milliseconds, "-" for no bound; the pattern may
	 * contain commas), "L" followed by the value and the items, separated by tabs, or
	 * "N,value,min,max,step". A number model is an Integer model if all its numbers are
	 * integral, a Double model otherwise. If spinner is given, the date pattern is applied to its
	 * editor. A string that cannot be parsed gives a default number model.
	 */
	private static SpinnerModel getSpinnerModelFromString(String s, JSpinner spinner) {
		if(s.startsWith("D")) {
			StringTokenizer tk = new StringTokenizer(s, ",");
			int count = tk.countTokens();
			
			if(count < 5) return new SpinnerNumberModel();
			
			// model string starts with 'D' -> skip
			tk.nextToken();
			
			String val = tk.nextToken();
			String min = tk.nextToken();
			String max = tk.nextToken();
			String format = tk.nextToken();
			
			// join all remaining tokens into the pattern string
			while(tk.hasMoreTokens()) {
				format += "," + tk.nextToken();
			}
			
			try {
				SpinnerDateModel model = new SpinnerDateModel(
					new Date(Long.parseLong(val)),
					min.equals("-") ? null : new Date(Long.parseLong(min)),
					max.equals("-") ? null : new Date(Long.parseLong(max)),
					Calendar.ERA);
				
				if(spinner != null) {
					spinner.setModel(model);
					
					JSpinner.DateEditor editor = (JSpinner.DateEditor)spinner.getEditor();
					
					editor.getFormat().applyPattern(format);
					
					// redisplay the value using the new pattern
					editor.getTextField().setValue(spinner.getValue());
				}
				
				return model;
			}
			catch(Exception e) {
				return new SpinnerNumberModel();
			}
		}
		
		if(s.startsWith("L")) {
			StringTokenizer tk = new StringTokenizer(s, "\t");
			
			if(tk.countTokens() < 2) return new SpinnerNumberModel();
			
			// model string starts with 'L' -> skip
			tk.nextToken();
			
			String selectedValue = tk.nextToken();
			ArrayList list = new ArrayList();
			
			while(tk.hasMoreTokens()) {
				list.add(tk.nextToken());
			}
			
			try {
				SpinnerListModel model = new SpinnerListModel(list);
				
				model.setValue(selectedValue);
				
				return model;
			}
			catch(IllegalArgumentException e) {
				return new SpinnerNumberModel();
			}
		}
		
		if(s.startsWith("N")) {
			StringTokenizer tk = new StringTokenizer(s, ",");
			
			if(tk.countTokens() != 5) return new SpinnerNumberModel();
			
			// model string starts with 'N' -> skip
			tk.nextToken();
			
			String val = tk.nextToken();
			String min = tk.nextToken();
			String max = tk.nextToken();
			String step = tk.nextToken();
			
			try {
				if(isInteger(val) && isInteger(step)
						&& (min.equals("-") || isInteger(min))
						&& (max.equals("-") || isInteger(max))) {
					return new SpinnerNumberModel(
						new Integer(val),
						min.equals("-") ? null : new Integer(min),
						max.equals("-") ? null : new Integer(max),
						new Integer(step));
				}
				
				return new SpinnerNumberModel(
					new Double(val),
					min.equals("-") ? null : new Double(min),
					max.equals("-") ? null : new Double(max),
					new Double(step));
			}
			catch(Exception e) {
				return new SpinnerNumberModel();
			}
		}
		
		// unknown model
		return new SpinnerNumberModel();
	}
	
	private static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
	
	/**
	 * Parses the comma separated arrays written by the array editors. "&lt;null&gt;" is a null
	 * array; a TAB inside a char or String element stands for a comma, "&lt;NULL&gt;" for a null
	 * String or Boolean element and "\"\"" for an empty String. Elements that cannot be parsed
	 * stay 0 or null. Returns null for a type that is not one of these arrays.
	 */
	private static Object getArrayFromString(Class cls, String s) {
		if("<null>".equals(s)) return null;
		
		StringTokenizer tk = new StringTokenizer(s, ",");
		int n = tk.countTokens();
		Class type = cls.getComponentType();
		Object array;
		
		if(int.class.equals(type)) array = new int[n];
		else if(byte.class.equals(type)) array = new byte[n];
		else if(short.class.equals(type)) array = new short[n];
		else if(long.class.equals(type)) array = new long[n];
		else if(float.class.equals(type)) array = new float[n];
		else if(double.class.equals(type)) array = new double[n];
		else if(char.class.equals(type)) array = new char[n];
		else if(boolean.class.equals(type)) array = new boolean[n];
		else if(Integer.class.equals(type)) array = new Integer[n];
		else if(Byte.class.equals(type)) array = new Byte[n];
		else if(Short.class.equals(type)) array = new Short[n];
		else if(Long.class.equals(type)) array = new Long[n];
		else if(Float.class.equals(type)) array = new Float[n];
		else if(Double.class.equals(type)) array = new Double[n];
		else if(Character.class.equals(type)) array = new Character[n];
		else if(Boolean.class.equals(type)) array = new Boolean[n];
		else if(String.class.equals(type)) array = new String[n];
		else return null;
		
		String token;
		
		for(int i = 0; i < n; i++) {
			token = tk.nextToken();
			
			// chars keep their blanks; a TAB stands for a comma
			if(char.class.equals(type)) {
				((char[])array)[i] = token.charAt(0) == '\t' ? ',' : token.charAt(0);
				continue;
			}
			
			if(Character.class.equals(type)) {
				if(!"null".equals(token))
					((Character[])array)[i] = new Character(token.charAt(0) == '\t' ? ',' : token.charAt(0));
				
				continue;
			}
			
			if(String.class.equals(type)) token = token.replace('\t', ',');
			
			token = token.trim();
			
			try {
				if(int.class.equals(type)) ((int[])array)[i] = Integer.parseInt(token);
				else if(byte.class.equals(type)) ((byte[])array)[i] = Byte.parseByte(token);
				else if(short.class.equals(type)) ((short[])array)[i] = Short.parseShort(token);
				else if(long.class.equals(type)) ((long[])array)[i] = Long.parseLong(token);
				else if(float.class.equals(type)) ((float[])array)[i] = Float.parseFloat(token);
				else if(double.class.equals(type)) ((double[])array)[i] = Double.parseDouble(token);
				else if(boolean.class.equals(type)) ((boolean[])array)[i] = "t".equals(token);
				else if(Integer.class.equals(type)) ((Integer[])array)[i] = new Integer(token);
				else if(Byte.class.equals(type)) ((Byte[])array)[i] = new Byte(token);
				else if(Short.class.equals(type)) ((Short[])array)[i] = new Short(token);
				else if(Long.class.equals(type)) ((Long[])array)[i] = new Long(token);
				else if(Float.class.equals(type)) ((Float[])array)[i] = new Float(token);
				else if(Double.class.equals(type)) ((Double[])array)[i] = new Double(token);
				else if(Boolean.class.equals(type)) {
					if(!"<NULL>".equals(token))
						((Boolean[])array)[i] = "t".equals(token) ? Boolean.TRUE : Boolean.FALSE;
				}
				else {
					token = token.replace('\t', ',');
					
					if("<NULL>".equals(token)) ((String[])array)[i] = null;
					else if("\"\"".equals(token)) ((String[])array)[i] = "";
					else ((String[])array)[i] = token;
				}
			}
			catch(NumberFormatException nfe) {
				// an element that is no number stays 0 or null
			}
		}
		
		return array;
	}
	
	/**
	 * Reads a value written by XMLEncoder. Classes of custom components are found through their
	 * class loader.
	 */
	private static Object deserializeXML(String xml) {
		ExceptionListener listener = new ExceptionListener() {
			public void exceptionThrown(Exception e) {
				Logger.log("PropertyEditorFactory: Exception deserializing object", e);
			}
		};
		
		XMLDecoder decoder = null;
		
		try {
			InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			ClassLoader loader = CustomComponent.getCustomClassLoader();
			
			if(loader != null)
				decoder = new XMLDecoder(in, null, listener, loader);
			else
				decoder = new XMLDecoder(in, null, listener);
			
			return decoder.readObject();
		}
		catch(Exception e) {
			Logger.log("PropertyEditorFactory: Exception deserializing object", e);
			
			return null;
		}
		finally {
			if(decoder != null) decoder.close();
		}
	}
	
	/**
	 * Reads a value written by Java serialization, stored as an ISO-8859-1 string. Classes of
	 * custom components are found through their class loader.
	 */
	private static Object deserializeObject(String object) {
		ObjectInputStream in = null;
		
		try {
			InputStream bin = new ByteArrayInputStream(object.getBytes("ISO-8859-1"));
			ClassLoader loader = CustomComponent.getCustomClassLoader();
			
			if(loader != null)
				in = new RadiObjectInputStream(bin, loader);
			else
				in = new ObjectInputStream(bin);
			
			return in.readObject();
		}
		catch(Exception e) {
			Logger.log("PropertyEditorFactory: Exception deserializing object", e);
			
			return null;
		}
		finally {
			if(in != null) {
				try {
					in.close();
				}
				catch(IOException ioe) {}
			}
		}
	}
	
	// ==========================================================================
	// ######################## property value -> String ########################
	// ==========================================================================
	
	/**
	 * Returns the string a value is stored as, in the form getValue reads back. This is used for
	 * values set by the property editors and customizers of beans, so any type may come here:
	 * known types are written as their editors write them, other values are serialized (as Java
	 * serialization stream if they are Serializable, with XMLEncoder otherwise). null gives
	 * "null".
	 */
	public static String getJavaInitializationString(Object value) {
		if(value == null) return "null";
		
		if(value instanceof String) return (String)value;
		
		if(value instanceof Boolean || value instanceof Character || value instanceof Integer
				|| value instanceof Long || value instanceof Short || value instanceof Byte
				|| value instanceof Float || value instanceof Double)
			return value.toString();
		
		if(value instanceof Color) return String.valueOf(((Color)value).getRGB());
		
		if(value instanceof Font) {
			Font f = (Font)value;
			
			return f.getFamily() + ", " + Utilities.getFontStyleString(f.getStyle())
				+ ", " + f.getSize();
		}
		
		if(value instanceof Dimension) {
			Dimension d = (Dimension)value;
			
			return d.width + ", " + d.height;
		}
		
		if(value instanceof Point) {
			Point p = (Point)value;
			
			return p.x + ", " + p.y;
		}
		
		if(value instanceof Insets) {
			Insets i = (Insets)value;
			
			return i.top + ", " + i.left + ", " + i.bottom + ", " + i.right;
		}
		
		if(value instanceof Rectangle) {
			Rectangle r = (Rectangle)value;
			
			return r.x + ", " + r.y + ", " + r.width + ", " + r.height;
		}
		
		if(value instanceof Date) return String.valueOf(((Date)value).getTime());
		
		if(value instanceof Locale) {
			Locale l = (Locale)value;
			
			return l.getLanguage() + "," + l.getCountry() + "," + l.getVariant();
		}
		
		if(value instanceof File) return Utilities.getRelativeFilePath((File)value);
		
		if(value instanceof URL)
			return Utilities.getRelativeURL((URL)value, GUI.theGUI.getProjectLocation());
		
		// ImageIcons too, so that the look and feel's icons keep their names.
		if(value instanceof Icon)
			return Utilities.getRelativeIconURL((Icon)value, GUI.theGUI.getProjectLocation());
		
		if(value instanceof KeyStroke) return Utilities.keyStrokeToString((KeyStroke)value);
		
		if(value instanceof Action) return String.valueOf(((Action)value).getValue("variableName"));
		
		if(value instanceof Border) {
			String s = getBorderName((Border)value);
			
			if(s != null) return s;
		}
		
		if(value instanceof Dictionary && isLabelTable((Dictionary)value))
			return LabelTableEditor.getJavaInitializationString((Dictionary)value);
		
		if(value.getClass().isArray()) {
			String s = getArrayString(value);
			
			if(s != null) return s;
		}
		
		return serialize(value);
	}
	
	/**
	 * The name of a border definition of the current layout, or the BorderEditor's name of a
	 * standard border; null for other borders.
	 */
	private static String getBorderName(Border border) {
		BorderDefinition bd = GUI.theGUI.getBorderDefinition(border);
		
		if(bd != null) return bd.getName();
		
		String cn = border.getClass().getName();
		
		if(cn.endsWith("EtchedBorder")) return "Etched Border";
		if(cn.endsWith("LineBorder")) return "Line Border";
		if(cn.endsWith("RaisedSoftBevelBorder")) return "Raised SoftBevel";
		if(cn.endsWith("LoweredSoftBevelBorder")) return "Lowered SoftBevel";
		if(cn.endsWith("RaisedBevelBorder")) return "Raised Bevel";
		if(cn.endsWith("LoweredBevelBorder")) return "Lowered Bevel";
		
		return null;
	}
	
	/**
	 * True if all keys are Integers and all elements JLabels, as in a slider's label table.
	 */
	private static boolean isLabelTable(Dictionary d) {
		Enumeration e = d.keys();
		
		while(e.hasMoreElements()) {
			Object key = e.nextElement();
			
			if(!(key instanceof Integer) || !(d.get(key) instanceof JLabel)) return false;
		}
		
		return true;
	}
	
	/**
	 * Writes an array in the form the array editors write it; null for an array of another
	 * element type.
	 */
	private static String getArrayString(Object array) {
		Class type = array.getClass().getComponentType();
		
		if(!type.isPrimitive() && !isKnownType(type)) return null;
		
		if(type.isArray()) return null;
		
		StringBuffer buff = new StringBuffer();
		int n = java.lang.reflect.Array.getLength(array);
		Object element;
		
		for(int i = 0; i < n; i++) {
			if(i > 0) buff.append(",");
			
			element = java.lang.reflect.Array.get(array, i);
			
			if(boolean.class.equals(type) || Boolean.class.equals(type)) {
				if(element == null) buff.append("<NULL>");
				else buff.append(((Boolean)element).booleanValue() ? "t" : "f");
			}
			else if(char.class.equals(type) || Character.class.equals(type)) {
				if(element == null) buff.append("null");
				else {
					char c = ((Character)element).charValue();
					
					buff.append(c == ',' ? '\t' : c);
				}
			}
			else if(String.class.equals(type)) {
				if(element == null) buff.append("<NULL>");
				else if("".equals(element)) buff.append("\"\"");
				else buff.append(((String)element).replace(',', '\t'));
			}
			else if(element == null || element instanceof Number) {
				// a null number is written as "null", as the array editors show it
				buff.append(element);
			}
			else {
				return null;
			}
		}
		
		return buff.toString();
	}
	
	/**
	 * Serializable values are written as a Java serialization stream in ISO-8859-1 behind
	 * SERIALIZATION_ID, other values with XMLEncoder. Returns value.toString() if neither works.
	 */
	private static String serialize(Object value) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			
			if(value instanceof Serializable) {
				ObjectOutputStream out = new ObjectOutputStream(bout);
				
				out.writeObject(value);
				out.close();
				
				return SERIALIZATION_ID + new String(bout.toByteArray(), "ISO-8859-1");
			}
			
			XMLEncoder encoder = new XMLEncoder(bout);
			
			encoder.setExceptionListener(new ExceptionListener() {
				public void exceptionThrown(Exception e) {
					Logger.log("PropertyEditorFactory: Exception serializing object", e);
				}
			});
			encoder.writeObject(value);
			encoder.close();
			
			return bout.toString("UTF-8");
		}
		catch(IOException e) {
			Logger.log("PropertyEditorFactory: Exception serializing " + value.getClass().getName(), e);
			
			return value.toString();
		}
	}
}
