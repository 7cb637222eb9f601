/*
 * Connects a ListenerData to live objects through dynamic proxies. registerListener builds a proxy
 * that implements the listener interface and adds it to the source instance with the add-listener
 * method from data. Each proxy's InvocationTarget turns a listener call into a reflective call of
 * the configured action method on target, optionally passing the event along.
 * PropertyChangeListener types get one proxy per forwarded method, each bound to that method's
 * index and filtered by its property name; other types get a single proxy that resolves the index
 * from the name of the called method. Reflection failures in registering, removing or invoking are
 * shown in an UnexpectedExceptionDialog instead of being thrown.
 */
package de.syvivel.radi.events;

import de.syvivel.radi.GUI;
import de.syvivel.radi.RADi;
import de.syvivel.radi.UnexpectedExceptionDialog;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.InvocationTargetIF;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EventListener;
import java.util.EventObject;

public class ListenerFactory {
    /**
     * The PropertyChangeListener class, loaded lazily on first use and then cached, for comparison
     * with the listener type in registerListener.
     */
    static Class cachedPropertyChangeClass;
    
    private ListenerFactory() {
        // Nothing to do
    }
    
    //-------------------------------------------------------------------------
    
    public static void registerListener(Object target, ListenerData data) {
        Class listenerType = data.getListenerType();
        Class propertyChangeClass = cachedPropertyChangeClass;
        
        if (propertyChangeClass == null) {
            try {
                propertyChangeClass = Class.forName("java.beans.PropertyChangeListener");
            } catch (ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            
            cachedPropertyChangeClass = propertyChangeClass;
        }

        // For property-change listeners, each forwarded method gets its own proxy and
        // registration, e.g. two forwarded methods add two listeners to the source; unforwarded
        // methods get none.
        if (listenerType.equals(propertyChangeClass)) {
            for (int i = 0; i < data.getMethodCount(); i++) {
                if (data.forwardMethod(i)) {
                    addListener(data, target, i);
                }
            }
        } else {
            // An index of -1 tells the handler to find the method index from the listener method
            // name on each call.
            addListener(data, target, -1);
        }
    }
    
    //-------------------------------------------------------------------------
    
    private static void addListener(
            ListenerData data,
            Object target,
            int propertyChangeIndex
    ) {
        // The proxy is added to the source's current instance as returned by getInstance.
        Object source = data.getSource().getInstance();
        Object proxy = null;
        
        // The proxy is first created with the class loader of ListenerData. If that throws, for
        // instance when the listener interface is not visible to that loader, the custom component
        // class loader is tried when one is set.
        try {
            proxy = Proxy.newProxyInstance(
                    data.getClass().getClassLoader(),
                    new Class[] {data.getListenerType()},
                    new InvocationTarget(data, target, propertyChangeIndex)
            );            
        } catch (Exception ex) {
            if (CustomComponent.getCustomClassLoader() != null) {
                try {
                    proxy = Proxy.newProxyInstance(
                            CustomComponent.getCustomClassLoader(),
                            new Class[] {data.getListenerType()},
                            new InvocationTarget(data, target, propertyChangeIndex)
                    );
                } catch (Exception e2) {
                    // Failures are only printed in authoring mode; otherwise they pass silently.
                    if (RADi.isAuthoringMode()) {
                        System.out.println(
                                new StringBuffer("? ListenerFactory:Creating proxy failed\n").
                                append(e2).
                                toString()
                        );
                    }
                }
            } else if (RADi.isAuthoringMode()) {
                System.out.println(
                        new StringBuffer("? ListenerFactory: Creating proxy failed\n").
                                append(ex).
                                toString()
                );
            }
        }
        
        // Without a proxy nothing is registered, and data keeps its previous listener.
        if (proxy == null) {
            return;
        }
        
        try {
            data.getAddListenerMethod().
                    invoke(source, new Object[] {proxy});
            // The proxy is stored only after the add method succeeded. For property-change
            // listeners with several forwarded methods, each registration replaces the proxy
            // stored before it.
            data.setListener((EventListener)proxy);
        } catch (Exception ex) {
            new UnexpectedExceptionDialog(ex);
        }
    }
    
    //-------------------------------------------------------------------------
    
    public static void removeListener(
            ListenerData data,
            EventListener l
    ) {
        // Looks up the source instance the same way addListener does; failures open an error
        // dialog instead of propagating.
        Object source = data.getSource().getInstance();

        try {
            data.getRemoveListenerMethod().
                    invoke(source, new Object[] {l});
        } catch (Exception ex) {
            new UnexpectedExceptionDialog(ex);
        }
    }
    
    //-------------------------------------------------------------------------
    
    static Object invoke(Object target, String actionMethod, boolean forwardEvent, Class eventClass, EventObject e) {
        // Entry point for handlers whose events are EventObjects; it delegates to invokeAction,
        // which accepts any object.
        return invokeAction(target, actionMethod, forwardEvent, eventClass, e);
    }
    
    private static Object invokeAction(Object target, String actionMethod, boolean forwardEvent, Class eventClass, Object e) {
        if (!forwardEvent) {
            try {
                // getDeclaredMethod only finds methods declared by the target's own class, not
                // inherited ones, and setAccessible lets private action methods be called. Without
                // the event, the action must take no parameters.
                Method method = target.getClass().getDeclaredMethod(actionMethod);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (Exception ex) {
                new UnexpectedExceptionDialog(ex);
            }
        } else {
            try {
                // With the event, the action must have exactly one parameter of eventClass, e.g.
                // onChange(PropertyChangeEvent).
                Method method = target.getClass().getDeclaredMethod(actionMethod, eventClass);
                method.setAccessible(true);
                return method.invoke(target, e);
            } catch (Exception ex) {
                new UnexpectedExceptionDialog(ex);
            }
        }
        // Reached only after an exception has been reported; the listener call then returns null.
        return null;
    }
    
    //=========================================================================
    
    static class InvocationTarget
            implements InvocationHandler, InvocationTargetIF {
        
        private ListenerData data;
        private Object target;
        /**
         * Fixed method index for property-change proxies, or -1 when the index is resolved by
         * method name on each call.
         */
        private int propertyChangeIndex;
        
        /**
         * Lazily loaded classes shared by all handlers.
         */
        static Class objectClass;
        static Class stringClass;
        static Class eventObjectClass;
        
        InvocationTarget(
                ListenerData data,
                Object target,
                int propertyChangeIndex
        ) {
            this.data = data;
            this.target = target;
            this.propertyChangeIndex = propertyChangeIndex;
        }
        
        //---------------------------------------------------------------------
        //--- Implement InvocationHandler                                  ----
        //---------------------------------------------------------------------
        
        public Object invoke(
                Object proxy,
                Method method,
                Object[] args
        ) throws Throwable {
            // See InvocationHandler API-doc
            if ("equals".equals(method.getName())
                    && boolean.class.equals(method.getReturnType())
                    && method.getParameterTypes().length == 1) {

                // Proxy equals: when the argument is another proxy, its handler is compared with
                // this handler, otherwise the argument itself is compared. InvocationTarget does
                // not override equals, so this is an identity check.
                Class objectClassLocal = objectClass;

                if (objectClassLocal == null) {
                    try {
                        objectClassLocal = Class.forName("java.lang.Object");
                    } catch (ClassNotFoundException e) {
                        throw new java.lang.NoClassDefFoundError(e.getMessage());
                    }

                    objectClass = objectClassLocal;
                }

                if (objectClassLocal.equals(method.getParameterTypes()[0])
                        && args != null
                        && args.length == 1) {
                    Object o = args[0];

                    if (Proxy.isProxyClass(o.getClass())) {
                        return new Boolean(equals(Proxy.getInvocationHandler(o)));
                    } else {
                        return new Boolean(equals(o));
                    }
                }
            }

            // See InvocationHandler API-doc
            if ("toString".equals(method.getName())) {
                Class stringClassLocal = stringClass;

                if (stringClassLocal == null) {
                    try {
                        stringClassLocal = Class.forName("java.lang.String");
                    } catch (ClassNotFoundException e) {
                        throw new java.lang.NoClassDefFoundError(e.getMessage());
                    }

                    stringClass = stringClassLocal;
                }

                if (stringClassLocal.equals(method.getReturnType())
                        && method.getParameterTypes().length == 0
                        && args == null) {
                    // toString describes target and data instead of being forwarded to an action.
                    return new StringBuffer("InvocationHandler[target=").
                            append(target).
                            append(",data=").
                            append(data).
                            append("]").
                            toString();
                }
            }

            // See InvocationHandler API-doc
            if ("hashCode".equals(method.getName())
                    && int.class.equals(method.getReturnType())
                    && method.getParameterTypes().length == 0
                    && args == null) {
                // Uses the handler's hashCode, matching the handler-based equals.
                return new Integer(hashCode());
            }
            
            String listenerMethodName = method.getName();
            int index = -1;
            
            if (data.isPropertyChangeListener()) {
                index = propertyChangeIndex;
            } else {
                index = data.getIndexForListenerName(listenerMethodName);
            }

            // Listener methods without a mapping, and methods not marked for forwarding, are
            // ignored and return null.
            if (index == -1) {
                return null;
            }

            if (! data.forwardMethod(index)) {
                return null;
            }

            // Check propertyName if this listener is a PropertyChangeListener
            if (data.isPropertyChangeListener()) {
                String pName = data.getPropertyName(index);

                // An empty property name forwards all property changes; otherwise only events for
                // exactly that name pass. Example: pName text lets a text event through but drops
                // a font event.
                if (!"".equals(pName)) {
                    PropertyChangeEvent e = (PropertyChangeEvent)args[0];

                    if (! pName.equals(e.getPropertyName())) {
                        return null;
                    }
                }
            }

            // check handled, start with actual method invocation
            Object evt = args[0];
            
            // When the test frame is showing with tracing on, each forwarded event is logged with
            // its source key, the exported class name (or a placeholder when that name is empty)
            // and the action signature.
            boolean trace = GUI.testFrameIsShowing &&
                GUI.testFrame.isTraceEnabled();
            
            if (trace) {
                String className =
                    GUI.theGUI.currentLayout.
                        getExportData().getClassName();
                
                GUI.testFrame.traceEvent(
                    data.getSource().getFTPKey(),
                    evt,
                    "".equals(className) ?
                        "Exported class (undefined)" :
                        className,
                    data.getActionSignature(index)
                );
            }
            
            // Custom listeners choose the action's parameter type from the runtime event:
            // EventObject for EventObject instances, Object otherwise. Each class is loaded once
            // and cached in the static fields.
            if (data.isCustomListener()) {
                if (evt instanceof EventObject) {
                    return ListenerFactory.invoke(
                        target,
                        data.getActionName(index, true),
                        data.forwardEvent(index),
                        eventObjectClass == null ? (eventObjectClass = Class.forName("java.util.EventObject")) :
                            eventObjectClass,
                        (EventObject) evt
                    );
                } else {
                    return ListenerFactory.invokeAction(
                        target,
                        data.getActionName(index, true),
                        data.forwardEvent(index),
                        objectClass == null ? (objectClass = Class.forName("java.lang.Object")) :
                            objectClass,
                        evt
                    );
                }
            }
            
            // Standard listeners look up the action with the listener's declared event type as its
            // parameter type.
            return ListenerFactory.invoke(
                target,
                data.getActionName(index, true),
                data.forwardEvent(index),
                data.getEventType(),
                (EventObject)evt
            );
        }
    }
}
