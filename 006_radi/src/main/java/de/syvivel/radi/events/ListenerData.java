package de.syvivel.radi.events;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.RADi;
import de.syvivel.radi.UnexpectedExceptionDialog;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.beansupport.CustomComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * This class stores listener specific data
 * of a component.
 */
public class ListenerData implements Comparable {

	/**
	 * These codes only select a case in the private constructor. They are never saved; save stores
	 * class names instead.
	 */
	public static final int ADJUSTMENT_LISTENER = 1;
	public static final int CHANGE_LISTENER = 2;
	public static final int CARET_LISTENER = 3;
	public static final int FOCUS_LISTENER = 4;
	public static final int HYPERLINK_LISTENER = 5;
	public static final int ITEM_LISTENER = 6;
	public static final int LISTSELECTION_LISTENER = 7;
	public static final int TREESELECTION_LISTENER = 8;
	
	// Reference to the parent component
	private ComponentData source;

	// Reference to a component's private listener implementation
	private EventListener theListener;

	// Reference to the add listener method
	private Method addListenerMethod;

	// Reference to the remove listener method
	private Method removeListenerMethod;

	// E.g. MouseEvent.class for MouseListener.class
	private Class eventType;

	// E.g. MouseListener.class
	private Class listenerType;

	// The short class name of the listener type
	private String listenerName;

	// Names of the listener methods
	private String[] methodNames;

	// Names of the various actions for the methods
	private String[] actionNames;

	// PropertyListener actions only
	private String[] propertyNames;

	// The number of methods for this listener
	private int methodCount;

	// Forward the specific method to the action listener
	// according to methodCount
	private boolean[] forwardMethod;

	// Forward the event to the action listener
	// according to methodCount
	private boolean[] forwardEvent;

	// Remove this listener at once
	private boolean removeListener;

	// If true, the listener is a test listener
	private boolean isRADiListener;

	// The name of a temporary event class
	private String temporaryClassName;

	/**
	 * The constructor used when an lc is newly created.
	 * 
	 * @param descriptor	The EventSetDescriptor this listener is created for
	 * @param lc	The ComponentData this listener belongs to
	 */
	public ListenerData(EventSetDescriptor descriptor, ComponentData lc) {
		source = lc;

		// Retrieve listener method names
		MethodDescriptor md[] = descriptor.getListenerMethodDescriptors();

		methodCount = md.length;

		methodNames = new String[methodCount];
		actionNames = new String[methodCount];
		forwardMethod = new boolean[methodCount];
		forwardEvent = new boolean[methodCount];

		for(int i=0; i<methodCount; i++) {
			methodNames[i] = md[i].getName();
			actionNames[i] = lc.getName() + Utilities.capitalize(methodNames[i]);
			forwardMethod[i] = true;
			forwardEvent[i] = true;
		}

		// E.g. java.awt.event.MouseListener
		listenerType = descriptor.getListenerType();

		// E.g. java.awt.event.MouseEvent
		eventType = md[0].getMethod().getParameterTypes()[0];

		addListenerMethod = descriptor.getAddListenerMethod();

		removeListenerMethod = descriptor.getRemoveListenerMethod();

		listenerName = Utilities.getShortClassName(listenerType);

		// A PropertyChangeListener replaces the per-method arrays with 8 slots that all share the
		// single propertyChange method. Each slot can be bound to a different property via
		// propertyNames.
		if(PropertyChangeListener.class.equals(listenerType)) {
			// ListenerData with 8 method names
			// and 8 action names, one per property
			methodCount = 8;

			methodNames = new String[methodCount];
			actionNames = new String[methodCount];
			forwardMethod = new boolean[methodCount];
			forwardEvent = new boolean[methodCount];
			propertyNames = new String[methodCount];

			for(int i=0; i<methodCount; i++) {
				methodNames[i] = md[0].getName();
				// The slot number 1 to 8 is appended before capitalizing, so every slot gets a
				// distinct action name.
				actionNames[i] = lc.getName() + Utilities.capitalize(methodNames[i] + (i + 1));
				// Only the first property slot forwards by default; the other seven start switched
				// off.
				forwardMethod[i] = i == 0 ? true : false;
				forwardEvent[i] = true;
				propertyNames[i] = "";
			}
		}
	}

	/**
	 * Constructor for ActionListeners.<br>
	 * If actionName is null, action name will be 'itemActionPerformed'
	 * if lc is null, otherwise the component name followed by 'ActionPerformed'.
	 * 
	 * @param lc	The owning component
	 * @param actionName	The name of the action
	 * @param forward	Whether the event is forwarded to the action
	 */
	private ListenerData(ComponentData lc, String actionName, boolean forward) {
		source = lc;
		methodCount = 1;
		methodNames = new String[methodCount];
		actionNames = new String[methodCount];
		forwardMethod = new boolean[methodCount];
		forwardEvent = new boolean[methodCount];
		methodNames[0] = "actionPerformed";

		// A null lc with no given name yields "itemActionPerformed". getDefaultActionName returns
		// "menuItemActionPerformed" for the same case.
		if(lc == null) {
			if(actionName == null) {
				actionNames[0] = "itemActionPerformed";
			}
			else {
				actionNames[0] = actionName;
			}
		}
		else {
			if(actionName == null) {
				actionNames[0] = lc.getName() + "ActionPerformed";
			}
			else {
				actionNames[0] = actionName;
			}
		}

		forwardMethod[0] = true;

		forwardEvent[0] = forward;

		listenerType = ActionListener.class;

		eventType = ActionEvent.class;

		// The ActionListener add and remove methods are taken from a fixed Swing class chosen by
		// component kind, not from the component's own class. A null lc is treated as a menu item.
		try {
			Class source = null;

			if(lc == null) {	// menu item
				source = AbstractButton.class;
			}
			else {
				if(lc.isTextArea()) {
					source = JTextArea.class;
				}
				else {
					if(lc.isTextField()) {
						source = JTextField.class;
					}
					else {
						// Password fields use JTextField's descriptors, since JPasswordField
						// extends JTextField.
						if(lc.isPasswordField()) {
							source = JTextField.class;
						}
						else {	// including JButtons
							if(lc.isComboBox()) {
								source = JComboBox.class;
							}
							else {
								source = AbstractButton.class;
							}
						}
					}
				}
			}

			// The first descriptor for ActionListener wins. If none matches, the add and remove
			// methods stay null.
			EventSetDescriptor[] events = Introspector.getBeanInfo(source).getEventSetDescriptors();

			for(int i=0; i<events.length; i++) {
				if(listenerType.equals(events[i].getListenerType())) {
					addListenerMethod = events[i].getAddListenerMethod();

					removeListenerMethod = events[i].getRemoveListenerMethod();
					break;
				}
			}
		}catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}

		listenerName = Utilities.getShortClassName(listenerType);
	}

	/**
	 * Constructs a data structure for one of the listener types
	 * defined by the constants of this class, like
	 * AdjustmentListener, CaretListener or ChangeListener.<br>
	 * The listener methods are taken from the component's bean info.
	 */
	private ListenerData(ComponentData lc, int whichListener) {
		source = lc;

		// whichListener must be one of the constants above; any other value leaves listenerType
		// unset.
		switch(whichListener) {
			case ADJUSTMENT_LISTENER:
				listenerType = AdjustmentListener.class;

				eventType = AdjustmentEvent.class;

				break;
			case CARET_LISTENER:
				listenerType = CaretListener.class;

				eventType = CaretEvent.class;

				break;
			case CHANGE_LISTENER:
				listenerType = ChangeListener.class;

				eventType = ChangeEvent.class;

				break;
			case FOCUS_LISTENER:
				listenerType = FocusListener.class;

				eventType = FocusEvent.class;

				break;
			case HYPERLINK_LISTENER:
				listenerType = HyperlinkListener.class;

				eventType = HyperlinkEvent.class;

				break;
			case ITEM_LISTENER:
				listenerType = ItemListener.class;

				eventType = ItemEvent.class;

				break;
			case LISTSELECTION_LISTENER:
				listenerType = ListSelectionListener.class;

				eventType = ListSelectionEvent.class;

				break;
			case TREESELECTION_LISTENER:
				listenerType = TreeSelectionListener.class;

				eventType = TreeSelectionEvent.class;

				break;
		}

		try {
			// Introspects the runtime class of the component instance, so descriptors added by
			// subclasses are found. If no descriptor matches, methodCount stays 0 and the name
			// arrays stay null.
			EventSetDescriptor[] events = Introspector.getBeanInfo(lc.getInstance().getClass()).getEventSetDescriptors();

			for(int i=0; i<events.length; i++) {
				if(listenerType.equals(events[i].getListenerType())) {
					addListenerMethod = events[i].getAddListenerMethod();

					removeListenerMethod = events[i].getRemoveListenerMethod();

					// Retrieve listener method names
					Method[] methods = events[i].getListenerMethods();

					methodCount = methods.length;

					methodNames = new String[methodCount];
					actionNames = new String[methodCount];
					forwardMethod = new boolean[methodCount];
					forwardEvent = new boolean[methodCount];

					for(int j=0; j<methodCount; j++) {
						forwardMethod[j] = true;
						forwardEvent[j] = true;

						methodNames[j] = methods[j].getName();

						actionNames[j] = lc.getName() + Utilities.capitalize(methodNames[j]);
					}

					break;
				}
			}
		}catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}

		listenerName = Utilities.getShortClassName(listenerType);
	}

	/**
	 * The constructor used when reading from a file.
	 * 
	 * @param in	The stream to read from
	 * @param lc	The ComponentData this listener belongs to
	 * @param createMethods	If false, the addListenerMethod and removeListenerMethod of this class will be null
	 * @throws IOException
	 */
	public ListenerData(DataInputStream in, ComponentData lc, boolean createMethods) throws IOException {
		source = lc;

		// The read order must mirror save exactly. It reads the count, then per slot the action
		// name, method name and the two forwarding flags, then the property block, listener class,
		// event class, add and remove method names and listener name.
		methodCount = in.readInt();

		methodNames = new String[methodCount];
		actionNames = new String[methodCount];
		forwardMethod = new boolean[methodCount];
		forwardEvent = new boolean[methodCount];

		for(int i=0; i<methodCount; i++) {
			actionNames[i] = in.readUTF();
			methodNames[i] = in.readUTF();

			forwardMethod[i] = in.readBoolean();
			forwardEvent[i] = in.readBoolean();
		}

		// The property-name block exists only in files of format 1.045 or later, and within it
		// only when the stored flag is true. save always writes the flag, so it writes the newer
		// format.
		if(GUI.currentFileID >= 1.045) {
			if(in.readBoolean()) {
				propertyNames = new String[methodCount];

				for(int i=0; i<methodCount; i++) {
					propertyNames[i] = in.readUTF();
				}
			}
		}

		// If a class can't be loaded, the following types
		// and methods are not resolved.
		boolean valid = true;

		// Taken before anything else is resolved, so lc must have a live instance. The add and
		// remove methods are looked up on its runtime class.
		Class cl = lc.getInstance().getClass();

		String s = in.readUTF();

		try {
			try {
				listenerType = Class.forName(s);
			}catch(ClassNotFoundException e) {
				try {
					ClassLoader customLoader = CustomComponent.getCustomClassLoader();

					if(customLoader != null) {
						listenerType = customLoader.loadClass(s);
					}
				}catch(ClassNotFoundException e1) {
					valid = false;
				}
			}

			// The event class name is read even when the listener type failed to load, so the
			// following fields stay aligned in the stream.
			s = in.readUTF();

			if(valid) {
				try {
					eventType = Class.forName(s);
				}catch(ClassNotFoundException e) {
					try {
						ClassLoader customLoader = CustomComponent.getCustomClassLoader();

						if(customLoader != null) {
							eventType = customLoader.loadClass(s);
						}
					}catch(ClassNotFoundException e1) {
						valid = false;
					}
				}
			}

			// Read regardless of validity to keep the stream position; the method is only resolved
			// when both classes loaded and createMethods is true.
			s = in.readUTF();

			if(valid) {
				if(createMethods) {
					try {
						// Looks up a public method with this name that takes exactly the listener
						// type as its only parameter.
						addListenerMethod = cl.getMethod(s, new Class[]{listenerType});
					}catch(NoSuchMethodException e) {
						System.out.println(e);
						addListenerMethod = findListenerMethod(cl, listenerType, true);
					}
				}
			}

			// Same alignment rule as the add method name above.
			s = in.readUTF();

			if(valid) {
				if(createMethods) {
					try {
						removeListenerMethod = cl.getMethod(s, new Class[]{listenerType});
					}catch(NoSuchMethodException e) {
						System.out.println(e);
						removeListenerMethod = findListenerMethod(cl, listenerType, false);
					}
				}
			}

			listenerName = in.readUTF();

			// Files older than 1.045 stored a PropertyChangeListener with only its first slot. It
			// is widened to 8 slots: slot 0 keeps the read values, and slots 1 to 7 get new action
			// names, empty property names and no method forwarding. This runs after listenerType
			// is resolved because it depends on it.
			if(GUI.currentFileID < 1.045) {
				if(PropertyChangeListener.class.equals(listenerType)) {
					String aName = actionNames[0];
					String mName = methodNames[0];
					boolean fMethod = forwardMethod[0];
					boolean fEvent = forwardEvent[0];

					methodCount = 8;
					methodNames = new String[methodCount];
					actionNames = new String[methodCount];
					propertyNames = new String[methodCount];
					forwardMethod = new boolean[methodCount];
					forwardEvent = new boolean[methodCount];

					actionNames[0] = aName;
					methodNames[0] = mName;
					propertyNames[0] = "";
					forwardMethod[0] = fMethod;
					forwardEvent[0] = fEvent;

					for(int i=1; i<methodCount; i++) {
						actionNames[i] = lc.getName() + Utilities.capitalize(mName) + (i + 1);
						methodNames[i] = mName;	// all methods propertyChange()
						propertyNames[i] = "";
						forwardMethod[i] = false;
						forwardEvent[i] = true;
					}
				}
			}
		}catch(Exception ex) {
			if(RADi.isAuthoringMode()) {
				// At this point s holds the last name read from the stream, which is the name the
				// message reports as missing.
				System.out.println("Exception creating EventListener:\n" + ex.toString() + "\nMissing type=" + s + ", ComponentData=" + lc);
			}

			new UnexpectedExceptionDialog(ex);
		}
	}

	/**
	 * Copy constructor, copies all names and forwarding information.<br>
	 * 
	 * @param lc	The ComponentData this listener belongs to
	 * @param other	The other listener data
	 */
	private ListenerData(ComponentData lc, ListenerData other) {
		// The arrays are copied element by element so that edits on the copy leave the original
		// alone. Class and Method objects are shared. theListener, the test and remove flags and
		// the temporary class name are not copied and start at their defaults.
		source = lc;
		methodCount = other.methodCount;

		if(other.methodNames == null) {
			methodNames = null;
		}
		else {
			methodNames = new String[other.methodNames.length];
			System.arraycopy(other.methodNames, 0, methodNames, 0, other.methodNames.length);
		}

		if(other.actionNames == null) {
			actionNames = null;
		}
		else {
			actionNames = new String[other.actionNames.length];
			System.arraycopy(other.actionNames, 0, actionNames, 0, other.actionNames.length);
		}

		if(other.propertyNames == null) {
			propertyNames = null;
		}
		else {
			propertyNames = new String[other.propertyNames.length];
			System.arraycopy(other.propertyNames, 0, propertyNames, 0, other.propertyNames.length);
		}

		if(other.forwardMethod == null) {
			forwardMethod = null;
		}
		else {
			forwardMethod = new boolean[other.forwardMethod.length];
			System.arraycopy(other.forwardMethod, 0, forwardMethod, 0, other.forwardMethod.length);
		}

		if(other.forwardEvent == null) {
			forwardEvent = null;
		}
		else {
			forwardEvent = new boolean[other.forwardEvent.length];
			System.arraycopy(other.forwardEvent, 0, forwardEvent, 0, other.forwardEvent.length);
		}

		// Classes: No need to be cloned
		listenerType = other.listenerType;
		eventType = other.eventType;

		// Methods: Can be safely copied
		addListenerMethod = other.addListenerMethod;
		removeListenerMethod = other.removeListenerMethod;

		listenerName = other.listenerName;
	}

	/**
	 * Copy constructor that keeps all action names and looks up
	 * the add and remove listener methods in the class of the
	 * new component.<br>
	 * 
	 * @param lc	The ComponentData this listener belongs to
	 * @param other	The other listener data
	 * @param sourceChanged	Not used
	 */
	public ListenerData(ComponentData lc, ListenerData other, boolean sourceChanged) {
		// Keeps the names and flags of other, but re-resolves the add and remove methods by name
		// on lc's runtime class. other must have both methods set.
		source = lc;
		methodCount = other.methodCount;

		if(other.methodNames == null) {
			methodNames = null;
		}
		else {
			methodNames = new String[other.methodNames.length];
			System.arraycopy(other.methodNames, 0, methodNames, 0, other.methodNames.length);
		}

		if(other.actionNames == null) {
			actionNames = null;
		}
		else {
			actionNames = new String[other.actionNames.length];
			System.arraycopy(other.actionNames, 0, actionNames, 0, other.actionNames.length);
		}

		if(other.propertyNames == null) {
			propertyNames = null;
		}
		else {
			propertyNames = new String[other.propertyNames.length];
			System.arraycopy(other.propertyNames, 0, propertyNames, 0, other.propertyNames.length);
		}

		if(other.forwardMethod == null) {
			forwardMethod = null;
		}
		else {
			forwardMethod = new boolean[other.forwardMethod.length];
			System.arraycopy(other.forwardMethod, 0, forwardMethod, 0, other.forwardMethod.length);
		}

		if(other.forwardEvent == null) {
			forwardEvent = null;
		}
		else {
			forwardEvent = new boolean[other.forwardEvent.length];
			System.arraycopy(other.forwardEvent, 0, forwardEvent, 0, other.forwardEvent.length);
		}

		// Classes can be safely copied
		listenerType = other.listenerType;
		eventType = other.eventType;

		listenerName = other.listenerName;

		// This local shadows the field, which already holds lc.
		Class source = lc.getInstance().getClass();

		try {
			// If the add method is not found, neither method is set. If only the remove method
			// fails, the add method is kept. Either way an error dialog is shown.
			addListenerMethod = source.getMethod(other.addListenerMethod.getName(), new Class[]{listenerType});

			removeListenerMethod = source.getMethod(other.removeListenerMethod.getName(), new Class[]{listenerType});
		}catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
	}

	private static Method findListenerMethod(Class cl, Class type, boolean add) {
		try {
			EventSetDescriptor[] events = Introspector.getBeanInfo(cl).getEventSetDescriptors();

			for(int i=0; i<events.length; i++) {
				if(type.equals(events[i].getListenerType())) {
					return add ? events[i].getAddListenerMethod() : events[i].getRemoveListenerMethod();
				}
			}
		}catch(Exception ex) {
			System.out.println(ex);
		}

		return null;
	}

	private static Class findBaseClass(Class cl) {
		// Climbs superclasses until it reaches a class whose name starts with "java" or ends with
		// one of the listed suffixes. Every chain ends at java.lang.Object, whose name starts with
		// "java", so the loop stops before reaching null.
		while(
			!cl.getName().startsWith("java") &&
			!cl.getName().endsWith("RadiPanel") &&
			!cl.getName().endsWith("Spacer") &&
			!cl.getName().endsWith("RadiSpinner") &&
			!cl.getName().endsWith("Mover") &&
			!cl.getName().endsWith("FolderPanel")
		) {
			cl = cl.getSuperclass();
		}

		return cl;
	}

	public static ListenerData createActionListener(ComponentData lc, String actionName, boolean forwardEvent) {
		return new ListenerData(lc, actionName, forwardEvent);
	}


	public static ListenerData createAdjustmentListener(ComponentData lc) {
		return new ListenerData(lc, ADJUSTMENT_LISTENER);
	}


	public static ListenerData createCaretListener(ComponentData lc) {
		return new ListenerData(lc, CARET_LISTENER);
	}


	public static ListenerData createChangeListener(ComponentData lc) {
		return new ListenerData(lc, CHANGE_LISTENER);
	}


	public static ListenerData createFocusListener(ComponentData lc) {
		return new ListenerData(lc, FOCUS_LISTENER);
	}


	public static ListenerData createHyperlinkListener(ComponentData lc) {
		return new ListenerData(lc, HYPERLINK_LISTENER);
	}


	public static ListenerData createItemListener(ComponentData lc) {
		return new ListenerData(lc, ITEM_LISTENER);
	}


	public static ListenerData createListSelectionListener(ComponentData lc) {
		return new ListenerData(lc, LISTSELECTION_LISTENER);
	}


	public static ListenerData createTreeSelectionListener(ComponentData lc) {
		return new ListenerData(lc, TREESELECTION_LISTENER);
	}

	/**
	 * Creates an exact copy of this listener data
	 * for the given lc.
	 * 
	 * @param lc	The ComponentData this listener belongs to
	 * @return A copy of this listener
	 */
	public ListenerData copy(ComponentData lc) {
		return new ListenerData(lc, this);
	}

	public Method getAddListenerMethod() {
		return addListenerMethod;
	}

	public Method getRemoveListenerMethod() {
		return removeListenerMethod;
	}

	/**
	 * @param index	The index of the listener method
	 * @return The component name followed by the capitalized method name,
	 * or "menuItemActionPerformed" if there is no source component
	 */
	public String getDefaultActionName(int index) {
		// A null source means a menu item.
		if(source == null) {
			return "menuItemActionPerformed";
		}

		return source.getName() + Utilities.capitalize(methodNames[index]);
	}

	public Class getEventType() {
		return eventType;
	}

	public Class getListenerType() {
		return listenerType;
	}

	public int getMethodCount() {
		return methodCount;
	}

	public String getMethodName(int index) {
		return methodNames[index];
	}

	public String[] getMethodNames() {
		return methodNames;
	}

	/**
	 * @param lmName	The name of the listener method
	 * @return	The index of the listener method described by lmName
	 */
	public int getIndexForListenerName(String lmName) {
		for(int i=0; i<methodNames.length; i++) {
			// For a PropertyChangeListener all 8 slots share one method name, so this always
			// returns the first slot, 0. It returns -1 when no slot matches.
			if(lmName.equals(methodNames[i])) {
				return i;
			}
		}

		return -1;
	}

	public void setPropertyName(int index, String propertyName) {
		// propertyNames exists only for PropertyChangeListener data; for other listeners it is
		// null.
		propertyNames[index] = propertyName;
	}

	public String getPropertyName(int index) {
		return propertyNames[index];
	}

	public String[] getPropertyNames() {
		return propertyNames;
	}

	/**
	 * Returns listener method signature.<br>
	 * E. g.  returns windowClosing(WindowEvent event)
	 */
	public String getMethodSignature(int index) {
		return methodNames[index] + "(" + Utilities.getShortClassName(eventType) + " event)";
	}

	/**
	 * Returns signature without modifiers, return value
	 * or parameter name.
	 * 
	 * @return <action>([<EventType>])
	 */
	public String getRawMethodSignature(int index) {
		if(forwardEvent(index)) {
			return actionNames[index] + "(" + Utilities.getShortClassName(eventType) + ")";
		}
		else {
			return actionNames[index] + "()";
		}
	}

	/**
	 * Returns the name of the essential method in the
	 * event or action listener class.<br>
	 * E. g. "aboutAction" to generate aboutAction(ActionEvent e),
	 * a call to aboutAction() etc.
	 * 
	 * @return	The action name, "printEvent" for a test listener if testName is true,
	 * or the empty string if no action name is defined
	 */
	public String getActionName(int index, boolean testName) {
		// The empty-name check comes first, so a test listener with no action name still returns
		// the empty string.
		if(actionNames[index].equals("")) {
			return "";
		}
		else {
			if(isRADiListener && testName) {
				return "printEvent";
			}
			else {
				return actionNames[index];
			}
		}
	}

	/**
	 * Returns signature without modifiers, return value
	 * or parameter name.
	 * 
	 * @return <action>([<EventType>])
	 */
	public String getActionSignature(int index) {
		if(!forwardEvent(index)) {
			return actionNames[index] + "()";
		}
		else {
			return actionNames[index] + "(" + Utilities.getShortClassName(eventType) + ")";
		}
	}

	/**
	 * Sets the name of the action method
	 * for the listener method at index.
	 */
	public void setActionName(int index, String actionName) {
		actionNames[index] = actionName;
	}

	/**
	 * @return The defined action names
	 */
	public String[] getActionNames() {
		return actionNames;
	}

	/**
	 * Returns the action method signature as
	 * it should appear in the corresponding action class.<br>
	 * Depends on whether the event will be forwarded to
	 * the action class.
	 * 
	 * @return e.g. fileExitAction(ActionEvent e) or refresh()
	 */
	public String getActionMethodSignature(int index) {
		if(actionNames[index].equals("")) {
			return "";
		}

		StringBuffer buff = new StringBuffer(actionNames[index] + "(");

		if(forwardEvent[index]) {
			buff.append(Utilities.getShortClassName(getEventType()));
			buff.append(" e");
		}

		buff.append(")");

		return buff.toString();
	}

	/**
	 * Returns the argument type as it should
	 * appear in the corresponding event method
	 * - ActionEvent, ItemEvent or ChangeEvent
	 * etc. - or the empty string if the event will
	 * not be forwarded.
	 */
	public String getArgumentType(int index) {
		if(actionNames[index].equals("")) {
			return "";
		}

		if(forwardEvent[index]) {
			return Utilities.getShortClassName(getEventType());
		}
		else {
			return "";
		}
	}

	public boolean forwardMethod(int index) {
		return forwardMethod[index];
	}

	public boolean forwardEvent(int index) {
		return forwardEvent[index];
	}

	public void setForwardMethod(int index, boolean value) {
		forwardMethod[index] = value;
	}

	public void setForwardEvent(int index, boolean value) {
		forwardEvent[index] = value;
	}

	public boolean isRemoveListener() {
		return removeListener;
	}

	public void setRemoveListener(boolean value) {
		removeListener = value;
	}

	public boolean[] getForwardMethod() {
		return forwardMethod;
	}

	/**
	 * The short class name of the listener type.
	 */
	public String getName() {
		return listenerName;
	}

	public ComponentData getSource() {
		return source;
	}

	public void setSource(ComponentData lc) {
		source = lc;
	}

	public void setListener(EventListener listener) {
		theListener = listener;
	}

	/**
	 * An array of javadoc comment lines for a listener method. Consists of
	 * <ol>
	 * <li>start of comment block</li>
	 * <li>line stating the listener type</li>
	 * <li>one line for each component from which the method is forwarded</li>
	 * <li>blank line if there are parameters (the original event)</li>
	 * <li>a parameter line (if there are parameters)</li>
	 * <li>the end of comment block</li>
	 * </ol>
	 * 
	 * @param index	The index of the given method name
	 * @param layout	The current layout
	 * @return The above array of comments for this listener method
	 */
	public String[] getComments(int index, LayoutData layout) {
		Vector components = layout.getComponentsForListener(this);
		String[] comments = (String[])null;

		if(forwardEvent(index)) {
			// The header takes 2 lines, then one line per component and the closing line, plus 2
			// more (blank and @param) when the event is forwarded. With 2 components that forward,
			// the array holds 7 entries: 0 and 1 are the header, 2 and 3 the components, 4 and 5
			// the parameter lines, and 6 the end.
			comments = new String[components.size() + 5];
		}
		else {
			comments = new String[components.size() + 3];
		}

		comments[0] = "/**";
		comments[1] = " * This " + Utilities.getShortClassName(getListenerType()) + " method is forwarded from:<br>";

		String br = "";
		int i = 2;

		ComponentData lc;
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			br = "";

			// every line but the last gets a line break
			if(i <= components.size()) {
				br = "<br>";
			}

			lc = (ComponentData)ii.next();

			comments[i++] = " *  " + lc.getName() + "." + getMethodSignature(index) + br;
		}

		if(forwardEvent(index)) {
			comments[i++] = " *";
			comments[i++] = " * @param event the original event";
		}

		comments[comments.length - 1] = " */";

		return comments;
	}

	/**
	 * Marks this as a test listener and registers
	 * it with the listener factory.
	 */
	public void registerTestListener() {
		// Set before registering so that getActionName(index, true) returns "printEvent" for this
		// listener.
		isRADiListener = true;

		ListenerFactory.registerListener(GUI.theGUI, this);
	}

	/**
	 * Removes the event listener from the component
	 * specified in ComponentData
	 */
	public void removeListener() {
		// Nothing is removed unless a listener instance was set through setListener.
		if(theListener == null) {
			return;
		}

		ListenerFactory.removeListener(this, theListener);
	}

	public boolean isCustomListener() {
		String cn = listenerType.getName();

		// Any listener type outside the java. and javax. packages counts as custom.
		return !(cn.startsWith("java.") || cn.startsWith("javax.")) ? true : false;
	}

	public boolean isActionListener() {
		return listenerType.equals(ActionListener.class);
	}

	public boolean isItemListener() {
		return listenerType.equals(ItemListener.class);
	}

	public boolean isCaretListener() {
		return listenerType.equals(CaretListener.class);
	}

	public boolean isChangeListener() {
		return listenerType.equals(ChangeListener.class);
	}

	public boolean isFocusListener() {
		return listenerType.equals(FocusListener.class);
	}

	public boolean isHyperlinkListener() {
		return listenerType.equals(HyperlinkListener.class);
	}

	public boolean isListSelectionListener() {
		return listenerType.equals(ListSelectionListener.class);
	}

	public boolean isPropertyChangeListener() {
		return listenerType.equals(PropertyChangeListener.class);
	}

	public boolean isTreeSelectionListener() {
		return listenerType.equals(TreeSelectionListener.class);
	}

	public boolean isAdjustmentListener() {
		return listenerType.equals(AdjustmentListener.class);
	}

	/**
	 * Writes the fields in the order the stream constructor reads them. listenerType, eventType
	 * and both listener methods must be set.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(methodCount);

		for(int i=0; i<methodCount; i++) {
			out.writeUTF(actionNames[i]);
			out.writeUTF(methodNames[i]);

			out.writeBoolean(forwardMethod[i]);
			out.writeBoolean(forwardEvent[i]);
		}

		// The flag is always written, so files saved here are read back through the 1.045 path.
		out.writeBoolean(isPropertyChangeListener());

		if(isPropertyChangeListener()) {
			for(int i=0; i<methodCount; i++) {
				out.writeUTF(propertyNames[i]);
			}
		}

		out.writeUTF(listenerType.getName());
		out.writeUTF(eventType.getName());
		out.writeUTF(addListenerMethod.getName());
		out.writeUTF(removeListenerMethod.getName());

		out.writeUTF(listenerName);
	}

	public int compareTo(Object o) {
		if(o == null) {
			return 1;
		}

		if(!(o instanceof ListenerData)) {
			return 1;
		}

		ListenerData other = (ListenerData)o;

		// Orders only by owning component, so source must be non-null here.
		return source.compareTo(other.source);
	}

	/**
	 * @return True if listenerType and eventType are not null
	 */
	public boolean isValid() {
		if(listenerType == null || eventType == null) {
			return false;
		}
		else {
			return true;
		}
	}

	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}

		if(!(o instanceof ListenerData)) {
			return false;
		}

		ListenerData other = (ListenerData)o;

		if(!listenerType.equals(other.listenerType)) {
			return false;
		}

		// The flag loops below index other's arrays by this object's length. That relies on every
		// constructor building the flag arrays with the same length as actionNames. Source, method
		// names and property names take no part in equality.
		if(actionNames.length != other.actionNames.length) {
			return false;
		}

		for(int i=0; i<forwardEvent.length; i++) {
			if(forwardEvent[i] != other.forwardEvent[i]) {
				return false;
			}
		}

		for(int i=0; i<forwardMethod.length; i++) {
			if(forwardMethod[i] != other.forwardMethod[i]) {
				return false;
			}
		}

		for(int i=0; i<actionNames.length; i++) {
			if(!actionNames[i].equals(other.actionNames[i])) {
				return false;
			}
		}

		return true;
	}

	public String toString() {
		return "ListenerData[name=" + listenerName + "]";
	}

	public String getTemporaryClassName() {
		return temporaryClassName;
	}

	public void setTemporaryClassName(String string) {
		temporaryClassName = string;
	}

}
