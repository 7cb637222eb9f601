/*
 * Finds out which bound read/write bean properties of a class actually fire a PropertyChangeEvent
 * when they are set. checkProperties first takes or creates an instance and registers the shared
 * theListener through the add-listener method found by introspection. For each candidate property,
 * it records FALSE in results and stores a lookup key in changedProperties. It then calls
 * changeProperty, which writes a sample value from getValueForType and then writes the old value
 * back; any event seen during those writes lets theListener turn the entry to TRUE.
 * isPropertyBound reads the outcome later, and all of this state is static and shared by every
 * tested class.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.DocumentLoader;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoundedRangeModel;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultDesktopManager;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.DesktopManager;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SingleSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.Caret;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/*
 * Finds out which bound bean properties really fire PropertyChangeEvents
 * by changing each property of a test instance to a sample value and
 * restoring it afterwards.
 */
public class PropertyTester {
	// Possible values for isPropertyBound
	static final int UNKNOWN = 1;
	/**
	 * Return codes of isPropertyBound; UNKNOWN means the property has no entry in results.
	 */
	static final int BOUND = 2;
	static final int UNBOUND = 3;
	/**
	 * Argument list for invoking the no-argument read methods by reflection.
	 */
	static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	
	// Troubleshooting properties
	static final boolean showBound = false;
	static final boolean showUnbound = false;
	static final boolean showUnprocessed = true;
	
	/****************** Test classes and their property values *********************/
	static Icon setIcon = UIManager.getIcon("OptionPane.informationIcon");
	
	/**
	 * These static sample values are returned by getValueForType when a getter's declared return
	 * type equals the field's type exactly; one object may be set on many beans in turn, each time
	 * only until changeProperty writes the old value back.
	 */
	static Dimension setDimension = new Dimension(333, 3);
	
	static Color setColor = Color.PINK;
	
	static Character setCharacter = new Character('m');
	
	static Long setLong = new Long(54321L);
	
	static Float setFloat = new Float(0.332f);
	
	static Double setDouble = new Double(0.333d);
	
	static Insets setInsets = new Insets(4, 3, 2, 1);
	
	static Border setBorder = new LineBorder(Color.PINK);
	
	static Point setPoint = new Point(41, 42);
	
	/**
	 * Added as a tab to every tested JTabbedPane, and also handed out for Component and JComponent
	 * properties.
	 */
	static Component setComponent = new JLabel();
	
	/**
	 * Second tab for JTabbedPane instances, so that tab index 1 exists.
	 */
	static Component setComponent2 = new JLabel();
	
	static Font setFont = new Font("monospaced", Font.ITALIC, 5);
	
	static LayoutManager setLayout = new FlowLayout();
	
	/**
	 * Named action with an empty body; it is only written into and read back from a bean.
	 */
	static Action setAction = new AbstractAction("salamander") {
		public void actionPerformed(ActionEvent e) {}
	};
	
	/**
	 * Policy whose methods all return null, so it is a distinct, non-default value.
	 */
	static FocusTraversalPolicy setFocusTraversalPolicy = new FTP();
	
	static InputVerifier setInputVerifier = new IPV();
	
	/**
	 * Built with the property name "background".
	 */
	static TransferHandler setTransferHandler = new TransferHandler("background");
	
	/**
	 * Ctrl+M keystroke.
	 */
	static KeyStroke setKeyStroke = KeyStroke.getKeyStroke('M', InputEvent.CTRL_DOWN_MASK);
	
	/**
	 * Hashtable that already holds one entry, key "3".
	 */
	static Dictionary setDictionary = new LabelTable();
	
	/**
	 * Current working directory, read from the "user.dir" system property.
	 */
	static File setFile = new File(System.getProperty("user.dir"));
	
	/**
	 * Value 42, extent 10, range 1 to 100; this is a valid state because 1 <= 42 and 42 + 10 <=
	 * 100.
	 */
	static BoundedRangeModel setBoundedRangeModel = new DefaultBoundedRangeModel(42, 10, 1, 100);
	
	static Object[] setObjectArray = new Object[] {"1", "2", "3"};
	
	static JComboBox.KeySelectionManager setKeySelectionManager = new KeySelectionManager();
	
	static URL setURL = Utilities.getResource("html/default.html");
	
	/**
	 * Factory whose formatter uses the short date style of the default locale.
	 */
	static JFormattedTextField.AbstractFormatterFactory setFormatterFactory =
		new DefaultFormatterFactory(new DateFormatter(DateFormat.getDateInstance(DateFormat.SHORT)));

	/**
	 * Cell editor wrapped around a new text field.
	 */
	static TableCellEditor setTableCellEditor = new DefaultCellEditor(new JTextField());
	
	static int[] setIntArray = new int[] {1, 2, 3};
	
	/**
	 * Path with the single element "root".
	 */
	static TreePath setTreePath = new TreePath("root");
	
	/**
	 * One-element array that reuses setTreePath.
	 */
	static TreePath[] setTreePathArray = new TreePath[] {setTreePath};
	
	/**
	 * Styled document supplied by DocumentLoader.
	 */
	static StyledDocument setStyledDocument = DocumentLoader.getDefaultDocument();
	
	/**
	 * Value, minimum, maximum and step are all 1.
	 */
	static SpinnerModel setSpinnerModel = new SpinnerNumberModel(1, 1, 1, 1);
	
	static Document setDocument = new DefaultStyledDocument();

	/**
	 * Two-item model; getValueForType also returns it for ListModel properties.
	 */
	static ComboBoxModel setComboBoxModel = new DefaultComboBoxModel(new Object[] { "a", "b" });

	/**
	 * Table model with one row and one column.
	 */
	static TableModel setTableModel = new DefaultTableModel(1, 1);
	
	static ListSelectionModel setListSelectionModel = new DefaultListSelectionModel();

	static TableColumnModel setTableColumnModel = new DefaultTableColumnModel();
	
	static ButtonModel setButtonModel = new DefaultButtonModel();
	
	static ComboBoxEditor setComboBoxEditor = new BasicComboBoxEditor();
	
	static ListCellRenderer setListCellRenderer = new DefaultListCellRenderer();
	
	static DesktopManager setDesktopManager = new DefaultDesktopManager();
	
	static Caret setCaret = new DefaultCaret();
	
	static EditorKit setEditorKit = new DefaultEditorKit();
	
	static Highlighter setHighlighter = new DefaultHighlighter();
	
	static SingleSelectionModel setSingleSelectionModel = new DefaultSingleSelectionModel();
	
	static TreeCellRenderer setTreeCellRenderer = new DefaultTreeCellRenderer();
	
	/**
	 * Tree model holding only a root node.
	 */
	static TreeModel setTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode("Ha!"));
	
	static TreeSelectionModel setTreeSelectionModel = new DefaultTreeSelectionModel();
	
	/**********************************************************************/
	static Object instance;
	
	/**
	 * Classes already handed to checkProperties; a class is added before it is instantiated, so a
	 * class that fails is never retried.
	 */
	static Vector checkedTypes = new Vector();
	/**
	 * Property entries already tested. Because equality uses the name plus the getter's declaring
	 * class, an inherited property is tested only once across all subclasses.
	 */
	static Vector checkedProperties = new Vector();
	
	/**
	 * Maps each Property to Boolean.TRUE (an event was seen, or the result was fixed) or
	 * Boolean.FALSE.
	 */
	static Map results = new HashMap();

	static Vector boundProperties = new Vector();
	
	// Map of contaminated properties
	static Map changedProperties = new HashMap();
	
	/**
	 * One listener object is registered on every tested instance and feeds results.
	 */
	static PropertyChangeListener theListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			// The key is built from the event's name and the source's runtime class, matching the
			// key that checkProperties stores (property name plus tested class). Events for names
			// that were never registered find nothing and are ignored.
			Property key = new Property(e.getPropertyName(), e.getSource().getClass());
			
			if(changedProperties.get(key) != null) {
				// The stored Property carries the getter's declaring class, so the TRUE lands on
				// the same results entry that checkProperties set to FALSE.
				Property p = (Property)changedProperties.get(key);
				results.put(p, Boolean.TRUE);
			}
		}
	};
	
	// Returns UNKNOWN, BOUND or UNBOUND
	static int isPropertyBound(PropertyDescriptor pd) {
		// Property equality ignores realClass, so passing null still matches the entry stored
		// while testing any class that inherits the same getter.
		Property key = new Property(pd, null);
		
		// A missing entry means the property was never tested: its class was not checked, it was
		// skipped, or it is not a bound read/write property.
		if(results.containsKey(key)) {
			if(Boolean.TRUE.equals(results.get(key))) return BOUND;

			return UNBOUND;
		}
		
		return UNKNOWN;
	}
    
	/**
	 * Tests each bound read/write property of cl once, on the given instance or on a new one made
	 * with the no-argument constructor. Any instantiation or introspection failure is logged in
	 * authoring mode and ends the call, with no results recorded.
	 */
	public static void checkProperties(Class cl, Object instance) {
		if(checkedTypes.contains(cl)) return;

		// The class is marked before the try block, so a later call for it returns at once even if
		// this one fails.
		checkedTypes.add(cl);
		
		try {
			if(instance == null) {
				// Class.newInstance needs an accessible no-argument constructor; otherwise the
				// exception is caught below.
				instance = cl.newInstance();
			}
			
			// Two tabs give index-based properties such as selectedIndex, which getValueForType
			// sets to 1, a valid target.
			if(instance instanceof JTabbedPane) {
				((JTabbedPane)instance).addTab("1", setComponent2);
				((JTabbedPane)instance).addTab("2", setComponent);
			}
		}
		catch (Exception ex) {
			if(RADi.isAuthoringMode()) {
				System.out.println("? PropertyTester: Error instantiating "+cl.getName()+": "+ex);
			}
			
			return;
		}
		
		
		// Searched for on the instance's runtime class, which can be a subclass of cl.
		Method addListenerMethod = null;
		
    	try {
    		BeanInfo beanInfo = Introspector.getBeanInfo(instance.getClass());
    		
    		EventSetDescriptor[] events = beanInfo.getEventSetDescriptors();
    		
    		// Takes the first event set whose listener type is PropertyChangeListener. If there is
    		// none, no listener is added and every tested property stays FALSE.
    		for(int i = 0; i < events.length; i++) {
    			if(PropertyChangeListener.class.equals(events[i].getListenerType())) {
    				addListenerMethod = events[i].getAddListenerMethod();

    				break;
    			}
    		}
    		
    		if(addListenerMethod != null) {
    			// A reflection failure here jumps to the catch block, which returns before any
    			// property is recorded.
    			addListenerMethod.invoke(instance, new Object[] { theListener });
    		}
    	}
    	catch (Exception ex) {
    		if(RADi.isAuthoringMode()) {
    			System.out.println("? Error registering PropertyChangeListener\n" + ex);
    		}
    		
    		return;
    	}
    	
    	PropertyDescriptor[] pds = null;
    	
    	try {
        	// Descriptors come from cl itself, not from the instance's runtime class.
        	BeanInfo beanInfo = Introspector.getBeanInfo(cl);
        	pds = beanInfo.getPropertyDescriptors();
    	
        	if(pds == null) return;
    	}
    	catch (Exception ex) {
    		if(RADi.isAuthoringMode()) {
    			System.out.println("? Error retrieving PropertyDescriptors\n" + ex);
    		}
    		
    		return;
    	}
    	
		for(int i = 0; i < pds.length; i++) {
			PropertyDescriptor pd = pds[i];
			
			// Only bound read/write properties are checked
			if(!pd.isBound()) continue;

			// changeProperty reads, writes and writes back, so it needs both accessors.
			if(pd.getReadMethod() == null || pd.getWriteMethod() == null) continue;
			
			// The accelerator property of JMenu, and helpMenu on any class, get no entry at all,
			// so isPropertyBound reports UNKNOWN for them.
			if("accelerator".equals(pd.getName()) && JMenu.class.equals(cl)) continue;
			
			if("helpMenu".equals(pd.getName())) continue;
			
			Property p = new Property(pd, cl);
			
			// A property whose getter is declared in an already-tested class ends here and keeps
			// that earlier result.
			if(checkedProperties.contains(p)) continue;
			
			checkedProperties.add(p);

			// This group of checks never exercises the property; it fixes the result directly. It
			// records TRUE for UI, page, desktopIcon, keymap, maximum and windowDecorationStyle,
			// and FALSE for popupVisible and logicalStyle.
			if("UI".equals(pd.getName())) {
				results.put(p, Boolean.TRUE);

				continue;
			}
			
			// Compares the getter's declaring class, so a subclass that overrides the getter falls
			// through to the normal test.
			if("page".equals(pd.getName()) && JEditorPane.class.equals(pd.getReadMethod().getDeclaringClass())) {
				results.put(p, Boolean.TRUE);

				continue;
			}
			
			if("desktopIcon".equals(pd.getName()) && JInternalFrame.class.equals(pd.getReadMethod().getDeclaringClass())) {
				results.put(p, Boolean.TRUE);

				continue;
			}
			
			if("keymap".equals(pd.getName()) && JTextComponent.class.equals(pd.getReadMethod().getDeclaringClass())) {
				results.put(p, Boolean.TRUE);

				continue;
			}
			
			if("maximum".equals(pd.getName()) && JInternalFrame.class.equals(pd.getReadMethod().getDeclaringClass())) {
				results.put(p, Boolean.TRUE);

				continue;
			}
			
			if("windowDecorationStyle".equals(pd.getName()) && JRootPane.class.equals(pd.getReadMethod().getDeclaringClass())) {
				results.put(p, Boolean.TRUE);

				continue;
			}
			
			if("popupVisible".equals(pd.getName()) && JComboBox.class.equals(pd.getReadMethod().getDeclaringClass())) {
				results.put(p, Boolean.FALSE);

				continue;
			}
			
			if("logicalStyle".equals(pd.getName()) && JTextPane.class.equals(pd.getReadMethod().getDeclaringClass())) {
				results.put(p, Boolean.FALSE);

				continue;
			}
			
			// Assume unbound until the listener reports a change
			results.put(p, Boolean.FALSE);
			
			// Keyed by the tested class and not the declaring class, because theListener only
			// knows the event source's runtime class; the value p maps that back to the results
			// entry.
			Property key = new Property(pd.getName(), cl);
			changedProperties.put(key, p);
			
			// Runs synchronously, so events fired inside the setters reach theListener before the
			// loop moves on.
			changeProperty(cl, instance, pd);
		}
    }
	
	/**
	 * Writes a sample value, then writes back the value read before, so the bean ends in its prior
	 * state. An event fired by either write counts. A failure in the first write is logged and the
	 * restore still runs; a failure while reading or restoring is logged and ends the call.
	 */
	static void changeProperty(Class cl, Object instance, PropertyDescriptor pd) {
		Class type = null;
		
		try {
			// The declared return type, not the runtime class of the value, decides the sample
			// value.
			type = pd.getReadMethod().getReturnType();
			
			Object setValue = null;
			
			Object currentValue = pd.getReadMethod().invoke(instance, EMPTY_OBJECT_ARRAY);
			
			// getValueForType may also change the instance (text, models) so that the sample value
			// is valid.
			setValue = getValueForType(type, currentValue, instance, pd.getName());
			
			// Nothing to write when both are null. If only setValue is null, null is written,
			// which still differs from a non-null current value.
			if(setValue == null && currentValue == null) {
				if(RADi.isAuthoringMode()) {
					System.out.println("PropertyTester: Not processed: " + pd.getName() + " (" + type.getName() + ") defined in " + pd.getReadMethod().getDeclaringClass().getName());
				}
				
				return;
			}
			
			// Change the property
			try {
				// Boxed values such as Integer or Boolean are unboxed by reflection for primitive
				// setters.
				pd.getWriteMethod().invoke(instance, new Object[] {setValue});
			}
			catch (Exception ex) {
				if(RADi.isAuthoringMode()) {
					if(ex instanceof InvocationTargetException) {
						// Logs the setter's own exception, not the reflection wrapper.
						System.out.println("? PropertyTester: " + pd.getName() + " (" + type.getName() + ") : " + ((InvocationTargetException)ex).getCause());
					}
					else {
						System.out.println("? PropertyTester: " + pd.getName() + " (" + type.getName() + ") : " + ex);
					}
				}
			}
			
			// Restore the property to its previous value
			pd.getWriteMethod().invoke(instance, new Object[] {currentValue});
		}
		catch (InvocationTargetException ex) {
			// Thrown by the getter or by the restoring write.
			if(RADi.isAuthoringMode()) {
				System.out.println("? PropertyTester: " + type.getName() + " " + pd.getName() + ": " + ex + "\n" + ex.getCause());
			}
			
			return;
		}
		catch (Exception ex) {
			if(RADi.isAuthoringMode()) {
				// Catches other failures, for example a ClassCastException from getValueForType
				// when the instance does not match a cast there.
				System.out.println("? PropertyTester: " + type.getName() + " " + pd.getName() + ": " + ex);
			}
		}
	}
	
	/**
	 * Returns a value meant to differ from currentValue by an exact match on the declared type;
	 * name-specific cases come first. Types it does not list get a new instance from their
	 * no-argument constructor, or null if that fails. For some names it first changes the
	 * instance, such as setting text or a model.
	 */
	static Object getValueForType(Class type, Object currentValue, Object instance, String pName) {
		// An Object-typed property whose name is not listed here skips the rest of the chain and
		// reaches the fallback, which returns a new Object().
		if(type.equals(Object.class)) {
			if("prototypeDisplayValue".equals(pName)) {
				return "abc";
			}

			if("prototypeCellValue".equals(pName)) {
				return "abc";
			}
			
			if("selectedItem".equals(pName)) {
				// The combo box gets the items "a" and "b", so "b" is one of its items.
				if(instance instanceof JComboBox) {
					((JComboBox)instance).setModel(new DefaultComboBoxModel(new Object[] { "a", "b" }));
				}
				return "b";
			}
			
			if("value".equals(pName)) {
				if(instance instanceof JFormattedTextField) {
					return "1";
				}
				else if(instance instanceof JProgressBar) {
					return new Integer(1);
				}
				else if(instance instanceof JScrollBar) {
					return new Integer(1);
				}
				else if(instance instanceof JSlider) {
					return new Integer(1);
				}
				else if(instance instanceof JSpinner) {
					// The value depends on the model type. A number model gets 1. A list model
					// gets its last element, e.g. ["x","y","z"] gives "z", and an empty list gives
					// "1". A date model gets the current time. Any other model falls through to
					// "1".
					SpinnerModel model = ((JSpinner)instance).getModel();

					if(model instanceof SpinnerNumberModel) {
						return new Integer(1);
					}

					if(model instanceof SpinnerListModel) {
						List l = ((SpinnerListModel)model).getList();
						
						if(l.isEmpty()) return "1";
						
						Object lastValue = null;
						// A List has no direct last-element accessor through Iterator, so the loop
						// walks to the end.
						Iterator ii = l.iterator();
						
						while(ii.hasNext()) {
							lastValue = ii.next();
						}
						
						return lastValue;
					}

					if(model instanceof SpinnerDateModel) {
						return new Date();
					}
				}

				return "1";
			}
		}
		else if(type.equals(int.class)) {
			if("horizontalAlignment".equals(pName)) {
				return new Integer(SwingConstants.LEFT);
			}
			if("fieldHorizontalAlignment".equals(pName)) {
				return new Integer(SwingConstants.LEFT);
			}
			if("horizontalTextPosition".equals(pName)) {
				return new Integer(SwingConstants.LEFT);
			}
			
			if("displayedMnemonicIndex".equals(pName)) {
				// The text "abc" has length 3, so index 1 lies inside it.
				if(instance instanceof JLabel) {
					((JLabel)instance).setText("abc");
				}
				else if(instance instanceof AbstractButton) {
					((AbstractButton)instance).setText("abc");
				}
				return new Integer(1);
			}
			
			if("caretPosition".equals(pName)) {
				// The text "abc" allows caret positions 0 to 3; 1 is in range for both AWT and
				// Swing text components.
				if(instance instanceof TextComponent) {
					((TextComponent)instance).setText("abc");
				}
				else if(instance instanceof JTextComponent) {
					((JTextComponent)instance).setText("abc");
				}
				return new Integer(1);
			}

			if("selectedIndex".equals(pName)) {
				// Two items make index 1 valid; JList accepts DefaultComboBoxModel because it
				// implements ListModel.
				if(instance instanceof JComboBox) {
					((JComboBox)instance).setModel(new DefaultComboBoxModel(new Object[] { "a", "b" }));
				}
				else if(instance instanceof JList) {
					((JList)instance).setModel(new DefaultComboBoxModel(new Object[] { "a", "b" }));
				}
				return new Integer(1);
			}
			
			if("horizontalScrollBarPolicy".equals(pName)) {
				return new Integer(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			}

			if("verticalScrollBarPolicy".equals(pName)) {
				return new Integer(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			}

			if("tabPlacement".equals(pName)) {
				return new Integer(JTabbedPane.BOTTOM);
			}
			
			// Generic int toggle: a current value of 1 gives 0, and any other value gives 1, e.g.
			// 5 gives 1. The getter of a primitive int returns a non-null Integer here.
			if(((Integer)currentValue).intValue() == 1) return new Integer(0);
			
			return new Integer(1);
		}
		else if(type.equals(boolean.class)) {
			// Flips the current boolean; a primitive boolean getter never yields null.
			if(currentValue.equals(Boolean.TRUE)) return Boolean.FALSE;
			
			return Boolean.TRUE;
		}
		else if(type.equals(float.class)) {
			// Fixed constants, whatever the current value; if the bean already holds that exact
			// value, the write changes nothing.
			return setFloat;
		}
		else if(type.equals(double.class)) {
			return setDouble;
		}
		else if(type.equals(long.class)) {
			return setLong;
		}
		else if(type.equals(char.class)) {
			return setCharacter;
		}
		else if(type.equals(String.class)) {
			// Fixed string "Ha!".
			return "Ha!";
		}
		else if(type.equals(Icon.class)) {
			return setIcon;
		}
		else if(type.equals(Dimension.class)) {
			return setDimension;
		}
		else if(type.equals(Color.class)) {
			return setColor;
		}
		else if(type.equals(Insets.class)) {
			return setInsets;
		}
		else if(type.equals(Border.class)) {
			return setBorder;
		}
		else if(type.equals(Point.class)) {
			return setPoint;
		}
		else if(type.equals(Component.class)) {
			return setComponent;
		}
		
		else if(type.equals(JComponent.class)) {
			// JComponent properties get the same JLabel as Component properties.
			return setComponent;
		}
		
		else if(type.equals(Font.class)) {
			return setFont;
		}
		else if(type.equals(LayoutManager.class)) {
			return setLayout;
		}
		else if(type.equals(Action.class)) {
			return setAction;
		}
		else if(type.equals(FocusTraversalPolicy.class)) {
			return setFocusTraversalPolicy;
		}
		else if(type.equals(InputVerifier.class)) {
			return setInputVerifier;
		}
		else if(type.equals(TransferHandler.class)) {
			return setTransferHandler;
		}
		else if(type.equals(KeyStroke.class)) {
			return setKeyStroke;
		}
		else if(type.equals(Dictionary.class)) {
			return setDictionary;
		}
		else if(type.equals(File.class)) {
			return setFile;
		}
		else if(type.equals(BoundedRangeModel.class)) {
			return setBoundedRangeModel;
		}
		else if(type.equals(Object[].class)) {
			return setObjectArray;
		}
		else if(type.equals(JComboBox.KeySelectionManager.class)) {
			return setKeySelectionManager;
		}
		else if(type.equals(URL.class)) {
			return setURL;
		}
		else if(type.equals(JFormattedTextField.AbstractFormatterFactory.class)) {
			return setFormatterFactory;
		}
		else if(type.equals(TableCellEditor.class)) {
			return setTableCellEditor;
		}
		else if(type.equals(int[].class)) {
			return setIntArray;
		}
		else if(type.equals(TreePath.class)) {
			return setTreePath;
		}
		else if(type.equals(TreePath[].class)) {
			return setTreePathArray;
		}
		else if(type.equals(TreeCellEditor.class)) {
			// A new editor for the instance; the cast needs a JTree, and any other instance fails
			// in changeProperty's generic catch.
			return new DefaultTreeCellEditor((JTree)instance, null);
		}
		else if(type.equals(StyledDocument.class)) {
			return setStyledDocument;
		}
		else if(type.equals(SpinnerModel.class)) {
			return setSpinnerModel;
		}
		else if(type.equals(Document.class)) {
			return setDocument;
		}
		else if(type.equals(ComboBoxModel.class)) {
			return setComboBoxModel;
		}
		else if(type.equals(ListModel.class)) {
			// The combo-box model also serves as a ListModel.
			return setComboBoxModel;
		}
		else if(type.equals(TableModel.class)) {
			return setTableModel;
		}
		else if(type.equals(ListSelectionModel.class)) {
			return setListSelectionModel;
		}
		else if(type.equals(TableColumnModel.class)) {
			return setTableColumnModel;
		}
		else if(type.equals(ButtonModel.class)) {
			return setButtonModel;
		}
		else if(type.equals(ComboBoxEditor.class)) {
			return setComboBoxEditor;
		}
		else if(type.equals(ListCellRenderer.class)) {
			return setListCellRenderer;
		}
		else if(type.equals(DesktopManager.class)) {
			return setDesktopManager;
		}
		else if(type.equals(Caret.class)) {
			return setCaret;
		}
		else if(type.equals(EditorKit.class)) {
			return setEditorKit;
		}
		else if(type.equals(Highlighter.class)) {
			return setHighlighter;
		}
		else if(type.equals(SingleSelectionModel.class)) {
			return setSingleSelectionModel;
		}
		else if(type.equals(TreeCellRenderer.class)) {
			return setTreeCellRenderer;
		}
		else if(type.equals(TreeModel.class)) {
			return setTreeModel;
		}
		else if(type.equals(TreeSelectionModel.class)) {
			return setTreeSelectionModel;
		}
		
		// All remaining types are set by instantiation
		try {
			// Use the no args constructor to get a value.
			return type.newInstance();
		}
		catch (Exception ex) {
			// Reached for interfaces, abstract types, and classes without an accessible
			// no-argument constructor. changeProperty skips the property only if the current value
			// is null too.
			return null;
		}
	}
	
	/**
	 * Identifies a bean property by its name plus the class that declares its getter; realClass
	 * records the tested class but plays no part in equality, hashing or ordering.
	 */
	static class Property implements Comparable {
		PropertyDescriptor pd;
		String propertyName;
		Class declaringClass;
		Class realClass;
		
		/**
		 * Requires a read method; checkProperties checks this before building one.
		 */
		Property(PropertyDescriptor pd, Class realClass) {
			this.pd = pd;
			propertyName = pd.getName();
			declaringClass = pd.getReadMethod().getDeclaringClass();
			
			this.realClass = realClass;
		}
		
		/**
		 * Lookup key: the caller's class, the tested class or the event source's class, goes into
		 * declaringClass, and pd and realClass stay null.
		 */
		Property(String propertyName, Class declaringClass) {
			this.propertyName = propertyName;
			this.declaringClass = declaringClass;
		}
		
		String getPropertyName() {
			return propertyName;
		}
		
		PropertyDescriptor getPropertyDescriptor() {
			return pd;
		}
		
		Class getRealClass() {
			return realClass;
		}
		
		public boolean equals(Object o) {
			if(o == null) return false;
			
			if(!(o instanceof Property)) return false;

			Property other = (Property)o;
			
			// Two keys match only on equal name and equal class object.
			if(propertyName.equals(other.propertyName) &&
					declaringClass.equals(other.declaringClass))
				return true;
			
			return false;
		}
		
		public int hashCode() {
			// Uses the same two fields as equals, so equal keys hash alike.
			return propertyName.hashCode() + declaringClass.hashCode();
		}
		
		public String toString() {
			// For example: javax.swing.JLabel   "text".
			return declaringClass.getName() + "   \"" + propertyName + "\"";
		}
		
		/**
		 * Orders by class name, and by property name within one class; null or a non-Property
		 * sorts before this object.
		 */
		public int compareTo(Object o) {
			if(o == null) return 1;
			
			if(!(o instanceof Property)) return 1;
			
			Property other = (Property)o;
			
			if(declaringClass.equals(other.declaringClass)) {
				return propertyName.compareTo(other.propertyName);
			}
			else {
				return declaringClass.getName().compareTo(other.declaringClass.getName());
			}
		}
	}
	
	/***************** Static test classes *********************************/
	static class FTP extends FocusTraversalPolicy {
		public Component getDefaultComponent(Container focusCycleRoot) {
			return null;
		}
		public Component getFirstComponent(Container focusCycleRoot) {
			return null;
		}
		public Component getLastComponent(Container focusCycleRoot) {
			return null;
		}
		public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
			return null;
		}
		public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
			return null;
		}
	}
	
	static class IPV extends InputVerifier {
		/**
		 * Rejects every input.
		 */
		public boolean verify(JComponent input) {
			return false;
		}
	}
	
	static class LabelTable extends Hashtable {
		LabelTable() {
			// The table holds one entry, mapping "3" to a label showing "3".
			put("3", new JLabel("3"));
		}
	}
	
	static class KeySelectionManager implements JComboBox.KeySelectionManager {
		public int selectionForKey(char aKey, ComboBoxModel aModel) {
			// Returns -1 for every key and model.
			return -1;
		}
	}
}
