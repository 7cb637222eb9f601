/*
 * Wires events of one source component to methods of other components through dynamic proxies. The
 * constructor reads a counted list of handler records, resolves each one's EventChain and target
 * method, and drops records that fail; the survivors live in parallel vectors indexed alike.
 * registerListeners then looks up target names in the frame and palette, prunes missing targets
 * and attaches one proxy per chain through the event set's add method. deregister removes those
 * same proxies, so it must follow registerListeners. Each proxy's InvocationTarget computes a
 * value from the event through its chain and calls the target method with it.
 */
package de.syvivel.radiloader;

import java.beans.EventSetDescriptor;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

class EventHandler {
	private ComponentData theSource;
	/**
	 * targetNames, sourceChains and targetMethods grow together in the constructor and shrink
	 * together in registerListeners, so one index names one handler in all of them.
	 */
	private Vector targetNames = new Vector();
	private Vector sourceChains = new Vector(); // the event chain of the source component
	private Vector targetMethods = new Vector(); // the method of the target component
	private Vector targets = new Vector(); // target components, computed at EventHandler.registerListeners()
	/**
	 * Holds one entry per chain after registerListeners, null where no proxy was created;
	 * deregister reads it by the same index.
	 */
	private Vector proxies = new Vector(); // the listener proxies
	private Vector targetPropertyNames;
	
	/**
	 * Reads exactly length records, each made of a target name, an EventChain record, a target
	 * method name, the declaring type name and counted parameter type names.
	 */
	EventHandler(DataInputStream is, ComponentData theSource, int
			length) throws IOException {
		this.theSource = theSource;
		targetPropertyNames = new Vector();
		
		Object test = null;
		
		for(int i = 0; i < length; i++) {
			String targetName = is.readUTF();
			EventChain sourceChain = new EventChain(is, this.theSource.getInstance());
			String targetMethod = is.readUTF();
			String targetType = is.readUTF();
			int targetParamLength = is.readInt();
			String[] targetParamNames = new String[targetParamLength];
			for(int j = 0; j < targetParamLength; j++) {
				targetParamNames[j] = is.readUTF();
			}
			
			Method m = createMethod(targetMethod, targetType, targetParamNames);
			
			// A failing record has already been read in full, so dropping it does not shift the
			// records after it.
			if(m == null || sourceChain.getEventSetDescriptor() == null)
				// skip invalid event handlers
				continue;
			
			targetNames.add(targetName);
			sourceChains.add(sourceChain);
			targetMethods.add(m);
		}
	}
	
	
	/**
	 * Searches the public methods of the named class, inherited ones included, for the name and
	 * exact parameter type names; returns null when the class or the method is missing.
	 */
	private Method createMethod(String methodName, String typeName, String[] paramNames) {
		Class clazz = null;
		
		if(typeName.startsWith("de.syvivel.radi.")) {
			// replace with de.syvivel.radiloader
			typeName = "de.syvivel.radiloader." + typeName.substring(typeName.lastIndexOf(".") + 1);
		}

		try {
			clazz = Class.forName(typeName);
		} catch (ClassNotFoundException e) {
			if(!RadiLoader.silent)
				System.err.println("EventHandler: Error creating target method\n"+e);
		}
		
		if(clazz == null)
			return null;
		
		Method[] methods = clazz.getMethods();
		
		for(int i = 0; i < methods.length; i++) {
			// Only void methods qualify, with requestFocusInWindow let through as the single
			// exception despite its non-void result.
			if(!void.class.equals(methods[i].getReturnType()) &&
					!"requestFocusInWindow".equals(methods[i].getName())	)
				// methods with a return type other than void cannot be used as event handlers
				continue;

			Class[] parameterTypes = methods[i].getParameterTypes();
			
			if(methods[i].getName().equals(methodName) && parameterTypes.length == paramNames.length) {
				if(paramNames.length == 0) {
					return methods[i];
				}
				
				boolean paramsEqual = true;
				
				for(int j = 0; j < parameterTypes.length; j++) {
					if(!parameterTypes[j].getName().equals(paramNames[j])) {
						paramsEqual = false;
						break;
					}
				}
				
				if(paramsEqual)
					return methods[i];
			}
		}
		
		// no match
		return null;
	}


	/**
	 * Clears earlier targets and proxies, so listeners attached by a previous call can no longer
	 * be removed by deregister.
	 */
	void registerListeners(ContainerData tmpFrame, ContainerData tmpPalette) {
		boolean success = true;
		
		targets.clear();
		proxies.clear();
		
		// fetch the target components
		for(int i = 0; i < targetNames.size(); i++) {
			// A frame component takes precedence over a palette component with the same key.
			ComponentData cd = tmpFrame.findComponentFromFTPKey((String)targetNames.get(i));
			if(cd == null)
				// look into the palette
				cd = tmpPalette.findComponentFromFTPKey((String)targetNames.get(i));
			
			if(cd == null) {
				if(!RadiLoader.silent)
					System.err.println("EventHandler: no target found for \""+ targetNames.get(i)+"\"");
				success = false;
			}
			
			// note: will be set to null if target was not found
			targets.add(cd);
		}
		
		if(!success) {
			// remove nulls 
			for(int i = targetNames.size() - 1; i >= 0; i--) {
				if(targets.get(i) == null) {
					targetNames.remove(i);
					targets.remove(i);
					sourceChains.remove(i);
					targetMethods.remove(i);
				}
			}
			
			// With no handler left, the source component is asked to remove its event handler.
			if(targetNames.isEmpty())
				// all event handlers have been removed
				theSource.removeEventHandler();
		}
		
		Object obj = theSource.getInstance();
		
		for(int i = 0; i < sourceChains.size(); i++) {
			EventChain chain = (EventChain)sourceChains.get(i);
			EventSetDescriptor es = chain.getEventSetDescriptor();
			Method addMethod = es.getAddListenerMethod();
			ComponentData targetCD = (ComponentData)targets.get(i);
			
			// After pruning no target is null, but a null placeholder would still keep proxies
			// aligned with sourceChains.
			if(targetCD == null) {
				proxies.add(null);
				continue;
			}
			
			// create the listener proxy
			Object proxy = null;
			
			try {
				// The proxy implements the event set's listener interface, and every call on it
				// goes to an InvocationTarget bound to this chain, target and method.
				proxy = Proxy.newProxyInstance(
						this.getClass().getClassLoader(),
						new Class[] { es.getListenerType() },
						new InvocationTarget(
								chain,
								targetCD,
								(Method)targetMethods.get(i)
						));
			} catch (Exception e) {
				if(!RadiLoader.silent) {
					System.err.println("EventHandler: Exception creating proxy: "+e);
					e.printStackTrace(System.out);
				}
			}
			
			proxies.add(proxy);
			
			if(proxy != null) {
				try {
					// Registers the proxy by calling the source's add-listener method
					// reflectively.
					addMethod.invoke(obj, new Object[] { proxy });
				} catch (InvocationTargetException e) {
					if(!RadiLoader.silent) {
						System.err.println("RADi runtime: InvocationTargetException at EventHandler.registerListeners()" +
						", caused by");
						e.getCause().printStackTrace(System.out);
					}
				} catch (Exception e) {
					if(!RadiLoader.silent) {
						System.err.println("RADi runtime: Exception at EventHandler.registerListeners()");
						e.printStackTrace(System.out);
						RadiLoader.showContinueExitException(
								"An unexpected exception occured at EventHandler.registerListeners().\n" + e,
								"Unexpected Exception");
					}
				}
			}
		}
	}
	
	
	/**
	 * Requires registerListeners first, since proxies must hold an entry for each chain; removal
	 * failures are ignored.
	 */
	void deregister() {
		Object obj = theSource.getInstance();
		
		for(int i = 0; i < sourceChains.size(); i++) {
			EventChain chain = (EventChain)sourceChains.get(i);
			EventSetDescriptor descriptor = chain.getEventSetDescriptor();
			Method m = descriptor.getRemoveListenerMethod();
			
			Object proxy = proxies.get(i);
			
			if(proxy != null) {
				try {
					m.invoke(obj, new Object[] { proxy });
				} catch (Exception e) {
				}
			}
		}
	}


	boolean isEmpty() {
		return targetNames.isEmpty();
	}
	

	/**
	 * Returns "all" for null, otherwise the method name followed by the short name of only its
	 * first parameter type.
	 */
	private String getSignature(Method ci) {
		if(ci == null)
			return "all";
		else {
			if(ci.getParameterTypes().length == 0)
				return ci.getName() + "()";
			else
				return ci.getName() + "(" + Utilities.getShortClassName(ci.getParameterTypes()[0]) + ")";
		}
	}


	/**
	 * Proxy handler for one handler record, holding its chain, its resolved target component and
	 * its target method.
	 */
	class InvocationTarget implements InvocationHandler {
		private EventChain sourceChain;
		private ComponentData target;
		private Method targetMethod;
		
		InvocationTarget(EventChain sourceChain, ComponentData target, Method targetMethod) {
			this.sourceChain = sourceChain;
			this.target = target;
			this.targetMethod = targetMethod;
		}
		
		/**
		 * Object's equals, toString and hashCode are answered locally; equals on another proxy
		 * compares that proxy's handler with this one.
		 */
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if("equals".equals(method.getName())) {
				if(boolean.class.equals(method.getReturnType())) {
					if(method.getParameterTypes().length == 1) {
						if(Object.class.equals(method.getParameterTypes()[0])) {
							if(args != null && args.length == 1) {
								// Object.equals()
								Object arg = args[0];
								if(Proxy.isProxyClass(arg.getClass())) {
									InvocationHandler other = Proxy.getInvocationHandler(arg);
									return new Boolean(equals(other));
								} else {
									return new Boolean(equals(arg));
								}
							}
						}
					}
				}
			}
			else if("toString".equals(method.getName())) {
				if(String.class.equals(method.getReturnType())) {
					if(method.getParameterTypes().length == 0) {
						if(args == null) {
							return "InvocationHandler[target="+target+",targetMethod="+getSignature(targetMethod)+"]";
						}
					}
				}
			}
			else if("hashCode".equals(method.getName())) {
				// should also override hashCode() if overriding equals()
				if(int.class.equals(method.getReturnType())) {
					if(method.getParameterTypes().length == 0) {
						if(args == null) {
							return new Integer(hashCode());
						}
					}
				}
			}
			
			// A chain bound to one listener method ignores the other methods of the interface and
			// returns null.
			if(sourceChain.getListenerMethod() != null) {
				if(!sourceChain.getListenerMethod().equals(method)) {
					// only the selected listener method is handled
					return null;
				}
			}
			
			Object result = null;
			// The event object is taken from the listener call's first argument.
			Object sourceValue = args[0];
			Object[] secondArgs = null;
			
			try {
				// The target method's parameter count picks the call: several parameters take
				// their values from a ConstantParameterList produced by the chain, one parameter
				// takes the chain's value, and none ignores the event.
				if(targetMethod.getParameterTypes().length > 1) {
					// constant parameter list
					ConstantParameterList cpl = (ConstantParameterList)sourceChain.computeValue(sourceValue);
					secondArgs = cpl.getObjects();
					return targetMethod.invoke(target.getInstance(), secondArgs);
				}
				else if(targetMethod.getParameterTypes().length == 1) {
					result = sourceChain.computeValue(sourceValue);
					secondArgs = new Object[] { result };
					return targetMethod.invoke(target.getInstance(), secondArgs);
				}
				else {
					return targetMethod.invoke(target.getInstance(), PropertyChain.EMPTY_OBJECT_ARRAY);
				}
			} catch (InvocationTargetException e) {
				if(!RadiLoader.silent) {
					System.err.println("RADi runtime: InvocationTargetException at EventHandler.invoke()" +
					", caused by");
					e.getCause().printStackTrace(System.out);
				}
			} catch (Exception e) {
				if(!RadiLoader.silent) {
					System.err.println("RADi runtime: Exception at EventHandler.invoke()");
					e.printStackTrace(System.out);
					RadiLoader.showContinueExitException(
							"An unexpected exception occured at EventHandler.invoke().\n" + e,
							"Unexpected Exception");
				}
			}
			
			return null;
		}
	}
}
