package de.syvivel.radiloader;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.EventListener;
import java.util.EventObject;

/**
 * A simple listener factory for creating and attaching listeners 
 * to beans.
 * 
 */
class ListenerFactory {
    
    /** Cached PropertyChangeListener class */
    static Class propertyChangeListenerClass;

    private ListenerFactory() {}

    /**
     * Utility method for registering a listener definition.
     *
     * @param targetBean the instance of the bean that implements the
     *                   listener (this is what is passed to 
     *                   <code>addXListener(Object)</code> and
     *                   <code>removeXListener(Object)</code> methods
     *                   of the source listener.
     * @param listenerData the ListenerData object to be set up
     */
    static void registerListener(Object targetBean, ListenerData listenerData) {

    	// Get listener type
    	Class listenerType = listenerData.getListenerType();

    	// The PropertyChangeListener class is looked up once and cached in a static field, so
    	// later registrations only compare against it.
    	if (propertyChangeListenerClass == null) {
    		try {
				propertyChangeListenerClass = Class.forName("java.beans.PropertyChangeListener");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
    	}

        // Check if we're setting up a PropertyChangeListener
        if (listenerType.equals(propertyChangeListenerClass)) {

        	// A PropertyChangeListener gets one proxy per forwarded entry, each bound to its own
        	// index so it can filter by property name. Other listener types get a single proxy
        	// with index -1 and resolve the target method by name on each call.
        	for (int i = 0; i < listenerData.getMethodCount(); i++) {

        		if (listenerData.forwardMethod(i)) {

        			addListener(listenerData, targetBean, i);
        		}
        	}
        }
        else {

        	addListener(listenerData, targetBean, -1);
        }
    }

    /**
     * In case of a PropertyChangeListener, the <code>listenerInfo</code>
     * object needs to know which property changes should be forwarded and which
     * should not. If the property change should be forwarded, the name of the method
     * in the frame class to be invoked is determined by <code>listenerInfo.getActionName(index)</code>.
     * The index of the property to be forwarded is determined by <code>propertyChangeIndex</code>.
     */
    private static void addListener(ListenerData listenerInfo, Object targetBean, int propertyChangeIndex) {
    	
    	// The listener is attached to the source bean's instance, not to the target bean that
    	// receives the forwarded calls.
    	Object source = listenerInfo.getSource().getInstance();

        Object listener = null;
        
        try {
	        // The proxy is defined in the class loader of ListenerData, so the listener interface
	        // must be visible from that loader.
	        listener = Proxy.newProxyInstance(
	            listenerInfo.getClass().getClassLoader(),
	            new Class[] { listenerInfo.getListenerType() },
	            new InvocationTarget(listenerInfo, targetBean, propertyChangeIndex)
	        );
        }
        catch (Exception e) {

        	if (!RadiLoader.silent) {

        		System.err.println("ListenerFactory: Error creating proxy: " + e);
        	}
        }

        // Proxy creation failed and was already reported, so there is nothing to attach.
        if (listener == null) {

        	return;
        }

        try {

        	// The listener is stored only after the add method succeeds, so disposal never tries
        	// to remove a listener that was never attached.
        	listenerInfo.getAddListenerMethod().invoke(source, listener);

        	// Store this listener for later removal on dispose
        	listenerInfo.setListener((EventListener)listener);
        }
        catch (InvocationTargetException e) {

        	if (!RadiLoader.silent) {

        		System.err.println("RADi runtime: InvocationTargetException at ListenerFactory.addListener(), caused by");
        		// The header goes to System.err and the stack trace goes to System.out.
        		e.getCause().printStackTrace(System.out);
        	}
        }
        catch (Exception e) {

        	if (!RadiLoader.silent) {

        		System.err.println("RADi runtime: Exception at ListenerFactory.addListener()");
        		e.printStackTrace(System.out);        		
        		RadiLoader.showContinueException("An unexpected exception occured at ListenerFactory.addListener().\n" + e, "Unexpected Exception");
        	}
        }
    }
        
    /**
     * Routes every listener call on the proxy to a named method of the target bean.
     */
    static class InvocationTarget implements InvocationHandler {
        private ListenerData data;
        private Object target;
        
		/**
		 * If the listener to be set up is a PropertyChangeListener, this field
		 * holds the index to the array of PropertyChangeListenerData objects held
		 * by the ListenerData object <code>data</code>.
		 */
        private int propertyChangeIndex;
        
        /** Cached Object class */
        static Class objectClass;
        
        /** Cached String class */
        static Class stringClass;

        
        InvocationTarget(ListenerData data, Object target, int propertyChangeIndex) {
        	
            this.data = data;
            this.target = target;
            this.propertyChangeIndex = propertyChangeIndex;
        }
        
        @Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

			// implement equals
            if ("equals".equals(method.getName())
                && boolean.class.equals(method.getReturnType())
                && method.getParameterTypes().length == 1) {
            	
				if (objectClass == null) {
		    		try {
		    			objectClass = Class.forName("java.lang.Object");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
		    	}

                if (objectClass.equals(method.getParameterTypes()[0])
                    && args != null && args.length == 1){

                    Object other = args[0];

                    // Comparing against the other proxy's handler makes two proxies equal only
                    // when they share the same handler. InvocationTarget does not override equals,
                    // so that means identity.
                    if (Proxy.isProxyClass(other.getClass())){
                    	
                        return new Boolean(equals(Proxy.getInvocationHandler(other)));
                    }
                    else{
                    	
                    	return new Boolean(equals(other));
                    }
                }
            }

            // implement toString
            if ("toString".equals(method.getName())) {
            	
				if (stringClass == null) {
		    		try {
		    			stringClass = Class.forName("java.lang.String");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
		    	}

                if (stringClass.equals(method.getReturnType())
                    && method.getParameterTypes().length == 0
                    && args == null){
                	
                    return "InvocationHandler" + "[target=" + target + ",data=" + data + "]";
                }
            }

            // implement hashCode
            if ("hashCode".equals(method.getName()) 
                    && int.class.equals(method.getReturnType())
                    && method.getParameterTypes().length == 0
                    && args == null) {
            	
                // The hash comes from the handler, which keeps it consistent with the equals
                // result above.
                return new Integer(hashCode());
            }

            // Now the case if the invoked method is a specific method of the listener
            int cComp = -1;
            
    		String methodName = method.getName();
    		
    		// An arbitrary method of a listener is being invoked; it could be actionPerformed,
    		// itemStateChanged, windowActivated, propertyChange, etc. The variable cComp will be 
    		// set to the index of the invoked listener method.
    		if(data.isPropertyChangeListener()) {
    			
    			// propertyChange is the only listener method, so the index fixed at creation
    			// replaces a lookup by method name.
    			cComp = propertyChangeIndex;
    		}
    		else {
    			
    			cComp = data.getIndexForListenerName(methodName);
    		}

    		// This listener method has no entry, so the call is ignored. The null result is
    		// harmless for the void methods of event listeners.
    		if(cComp == -1) {
    			
    			return null;
    		}

    		// Does the frame class implement the respective method (actionPerformed, itemStateChanged, etc.)?
			if(! data.forwardMethod(cComp)) {

				return null;
			}

			// In case of a PropertyChangeListener, the propertyChangeListenerInfo array
			// needs to be considered.
    		if(data.isPropertyChangeListener()) {
        		
        		String propertyName = data.getPropertyName(cComp);
        		
        		// Check if this property change should be forwarded
        		if(! "".equals(propertyName)) {
        		    		    		    			
        			if(!propertyName.equals(((PropertyChangeEvent)args[0]).getPropertyName())) {
        				
        				return null;
        			}
        		}
    		}
    		
    		// Listener methods are assumed to take exactly one argument, an EventObject.
    		Object eventObj = args[0];

    		return ListenerFactory.invoke(target, data.getActionName(cComp), 
    				data.forwardEvent(cComp), data.getEventType(), (EventObject) eventObj);
        }
    }
    
    /**
     * A general invocation method.
     * 
     * @param target the object (bean) on which the method is being invoked.
     * @param methodName the name of the method being invoked.
     * @param hasArgument indicates if the method requires an event argument;
     *        if false, the method will be called with no arguments.
     * @param eventType the event type of the argument.
     * @param event the argument that the method is to be passed.
     * 
     * @return the result of the method invocation.
     */
    static Object invoke(Object target, String methodName, boolean hasArgument, Class eventType, EventObject event) {
    	
		Method method = null;
    
		try {
		    if(!hasArgument) {
		
		    	// getDeclaredMethod finds only methods declared by the target's own class, not
		    	// inherited ones.
		    	method = target.getClass().getDeclaredMethod(methodName);
		
		    	// Access checks are lifted for non-public methods, except inside an applet.
		    	if (!Modifier.isPublic(method.getModifiers()) &&
		    		!RadiLoader.isApplet()) {
		    	
		    		method.setAccessible(true);
		    	}
		
		    	return method.invoke(target);
		    }
		    else {
		    	
		    	method = target.getClass().getDeclaredMethod(methodName, eventType);
		    	
		    	if (!Modifier.isPublic(method.getModifiers()) &&
		    		!RadiLoader.isApplet()) {
		    	
		    		method.setAccessible(true);
		    	}
	
		    	return method.invoke(target, event);
		    }
		}
		catch (InvocationTargetException e) {
			
			if (!RadiLoader.silent) {
			
			    System.err.println("RADi runtime: InvocationTargetException at ListenerFactory.invoke() while");
			    System.err.println("trying to invoke " + method + ", caused by");
			    e.getCause().printStackTrace(System.out);
			}
		}
		catch (Exception e) {
		    
			if (!RadiLoader.silent) {
		    
				System.err.println("RADi runtime: Exception at ListenerFactory.invoke()");
				e.printStackTrace(System.out);
			    RadiLoader.showContinueException(
			    	"An unexpected exception occured at ListenerFactory.invoke().\n" + e, 
			    			"Unexpected Exception" );
			}
		}
		
		// Every failure yields null, so callers cannot tell a failed call from a method that
		// returned null.
		return null;
    }
	
}
