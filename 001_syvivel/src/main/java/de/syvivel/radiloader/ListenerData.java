/*
 * Reads one event listener binding of a component from the loader's stream: action names, method
 * names and forward flags for each method, optional property names, then the listener type, event
 * type and add-method names. In full mode it resolves these names by reflection against the class
 * of the component instance, and falls back to bean introspection for the add method. The getters
 * expose the data by method index, and registerListener passes the object to ListenerFactory for
 * the actual registration.
 */
package de.syvivel.radiloader;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.EventListener;

class ListenerData {

    private ComponentData source;
    private EventListener theListener;
    private Method addListenerMethod;
    private Class eventType;
    private Class listenerType;
    private String listenerName;
    private String[] methodNames;
    private String[] actionNames;
    private String[] propertyNames;
    private int methodCount;
    /**
     * Parallel arrays indexed by method slot, each sized methodCount.
     */
    private boolean[] forwardMethod;
    private boolean[] forwardEvent;

    ListenerData(DataInputStream is, ComponentData cd, boolean compact)
        throws IOException {

        source = cd;
        methodCount = is.readInt();

        methodNames = new String[methodCount];
        actionNames = new String[methodCount];
        this.forwardMethod = new boolean[methodCount];
        this.forwardEvent = new boolean[methodCount];

        for (int i = 0; i < methodCount; i++) {
            actionNames[i] = is.readUTF();
            methodNames[i] = is.readUTF();
            forwardMethod[i] = is.readBoolean();
            forwardEvent[i] = is.readBoolean();
        }

        // rv 1.045
        if(RadiLoader.currentFileID >= 1.045) {
            // property names
            boolean havePropertyNames = is.readBoolean();

            // When present, there is one property name for each method slot, read after all the
            // method entries.
            if(havePropertyNames) {
                this.propertyNames = new String[methodCount];

                for(int i = 0; i < methodCount; i++) {
                    this.propertyNames[i] = is.readUTF();
                }
            }
        }

        // Compact records hold the same five strings, but they are only skipped, so the types, the
        // add method and the listener name stay null.
        if (compact) {
            is.readUTF();
            is.readUTF();
            is.readUTF();
            is.readUTF();
            is.readUTF();
        } else {
            String listenerTypeName = is.readUTF();
            String eventTypeName = is.readUTF();
            String addListenerMethodName = is.readUTF();
            is.readUTF(); //removeListenerName
            listenerName = is.readUTF();

            // If the listener type class cannot be found, the exception comes before eventType is
            // set, so it stays null and the introspection fallback below is skipped.
            try {
                listenerType = Class.forName(listenerTypeName);
                eventType = Class.forName(eventTypeName);
                addListenerMethod = cd.getInstance().getClass().
                                       getMethod(addListenerMethodName, listenerType);
            } catch (Exception exc) {
                System.err.println("RADi runtime: Exception in ListenerData()");
                exc.printStackTrace(System.out);
            }

            // A stored add method name the class no longer has: its add method for the listener
            // type is taken instead.
            if (addListenerMethod == null && eventType != null) {
                try {
                    EventSetDescriptor[] esds = Introspector.getBeanInfo(cd.getInstance().getClass()).getEventSetDescriptors();

                    // The loop does not stop at a match, so if several event sets have this
                    // listener type, the last one wins.
                    for (int i = 0; i < esds.length; i++) {
                        if (listenerType.equals(esds[i].getListenerType())) addListenerMethod = esds[i].getAddListenerMethod();
                    }
                } catch (IntrospectionException exc) {
                    exc.printStackTrace(System.out);
                }
            }
        }
    }

    Method getAddListenerMethod() {
        return addListenerMethod;
    }

    Class getEventType() {
        return eventType;
    }

    Class getListenerType() {
        return listenerType;
    }

    int getMethodCount() {
        return methodCount;
    }

    String getActionName(int i) {
        return actionNames[i];
    }

    /**
     * Without stored property names (files before 1.045) every slot gets "", so it forwards all
     * property changes, as the designer reads such files.
     */
    String getPropertyName(int i) {
        return this.propertyNames == null ? "" : this.propertyNames[i];
    }

    boolean forwardMethod(int i) {
        return forwardMethod[i];
    }

    boolean forwardEvent(int i) {
        return forwardEvent[i];
    }

    String getName() {
        return listenerName;
    }

    ComponentData getSource() {
        return source;
    }

    /**
     * A linear search over the stored method names; it returns -1 when none equals s.
     */
    int getIndexForListenerName(String s) {
        for (int i = 0; i < methodNames.length; i++) {
            if (s.equals(methodNames[i])) {
                return i;
            }
        }
        return -1;
    }

    boolean isCustomListener() {
        String listenerTypeName = listenerType.getName();

        // Listener classes outside the java. and javax. packages count as custom.
        if (listenerTypeName.startsWith("java.") || listenerTypeName.startsWith("javax.")) {
            return false;
        }

        return true;
    }

	/**
	 * @return Returns true, if this listener is a
	 * 	java.beans.PropertyChangeListener
	 *
	 */
    boolean isPropertyChangeListener() {

    	Class clazz = listenerType;
    	// The Class object is looked up once and kept in the static field; concurrent first calls
    	// may each look it up, with the same result.
    	Class propertyChangeListener = propertyChangeListenerClass;
    	if (propertyChangeListener == null) {

    		try {
    			propertyChangeListener = Class.forName("java.beans.PropertyChangeListener");
    		} catch (ClassNotFoundException e) {
    			// Turns the checked lookup failure into an Error so that callers need not declare
    			// it.
    			throw new NoClassDefFoundError(e.getMessage());
    		}
    		propertyChangeListenerClass = propertyChangeListener;
    	}
    	
    	return clazz.equals(propertyChangeListener);
    }

    void setListener(EventListener listener) {
        theListener = listener;
    }

    void registerListener(Object targetObject, RadiLoader radi) {
        ListenerFactory.registerListener(targetObject, this);
    }

	/*
	 * cached value
	 */
    static Class propertyChangeListenerClass;
}
