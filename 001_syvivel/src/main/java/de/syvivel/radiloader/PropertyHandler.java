/*
 * Copies bean property values from one source component to target components. The constructor
 * reads count bindings, each made of a target key, a PropertyChain and a target property name, and
 * keeps those whose chain has a getter. registerPropertyChangeListener attaches this object to the
 * source through its introspected listener method, resolves each target key and builds the target
 * property descriptors. It then pushes the current values once and drops the unresolved targets.
 * After that, propertyChange pushes each new value through the matching chain into the target's
 * setter, and deregister detaches the listener through the matching remove method.
 */
package de.syvivel.radiloader;

import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

class PropertyHandler implements PropertyChangeListener {
	private ComponentData theSource;
	/**
	 * targetNames, sourceChains, targetProperties and targets are parallel: index n in each of
	 * them describes the same binding.
	 */
	private Vector targetNames;
	private Vector sourceChains;
	private Vector targetProperties;
	private Vector targets;
	/**
	 * Needed only by the first registerPropertyChangeListener call, which sets it to null
	 * afterwards.
	 */
	private Vector targetPropertyNames;

	PropertyHandler(DataInputStream inStream, ComponentData theSource, int count) throws IOException {
		this.theSource = theSource;

		targetNames = new Vector();
		sourceChains = new Vector();
		targetProperties = new Vector();
		Object targetPropertyName = null;
		targets = new Vector();
		targetPropertyNames = new Vector();
		
		for(int n = 0; n < count; n++) {
			String targetName = inStream.readUTF();
			PropertyChain sourceChain = new PropertyChain(inStream, this.theSource.getInstance());
			// The target property name is read for every record, even when the binding is dropped,
			// so the stream stays aligned.
			targetPropertyName = inStream.readUTF();
			
			// A chain without a getter leaves no binding, so isEmpty can be true right after
			// construction.
			if(sourceChain.getPropertyGetter() != null) {
				targetNames.add(targetName);
				sourceChains.add(sourceChain);
				targetPropertyNames.add(targetPropertyName);
			}
		}
	}
	
	/**
	 * Looks up the same remove method that registration used; any failure, including a source
	 * without a PropertyChangeListener event set, is ignored without a message.
	 */
	void deregister() {
		try {
			Object theObject = theSource.getInstance();
			Method removeListenerM = null;
			EventSetDescriptor[] esds = Introspector.getBeanInfo(theObject.getClass()).getEventSetDescriptors();
			
			for(int n = 0; n < esds.length; n++) {
				if((propertyChangeListenerClassCache == null ? (propertyChangeListenerClassCache = Class.forName("java.beans.PropertyChangeListener")) :
						propertyChangeListenerClassCache).equals(esds[n].getListenerType())) {
					removeListenerM = esds[n].getRemoveListenerMethod();
					
					break;
				}
			}
			
			if(removeListenerM != null)
				removeListenerM.invoke(theObject, new Object[] {this});
		} catch(InvocationTargetException ite) {
		} catch(Exception exc) {
		}
	}
	
	void registerPropertyChangeListener(ContainerData container, ContainerData exportedFormLayout) {
		// Targets are looked up in container first, then in exportedFormLayout.
		try {
			// set this object as PropertyChangeListener
			Object theObject = theSource.getInstance();
			Method addListenerM = null;
			// Only the first event set whose listener type is PropertyChangeListener is used; if
			// there is none, no listener is attached, but the initial propagation below still
			// runs.
			EventSetDescriptor[] esds = Introspector.getBeanInfo(theObject.getClass()).getEventSetDescriptors();
			
			for(int n = 0; n < esds.length; n++) {
				if((propertyChangeListenerClassCache == null ? (propertyChangeListenerClassCache = Class.forName("java.beans.PropertyChangeListener")) :
						propertyChangeListenerClassCache).equals(esds[n].getListenerType())) {
					addListenerM = esds[n].getAddListenerMethod();	
							
					break;
				}
			}
		
			if(addListenerM != null)
				addListenerM.invoke(theObject, new Object[] {this});
		} catch(InvocationTargetException ite) {
			if(!RadiLoader.silent) {
				System.err.println("RADi runtime: InvocationTargetException while trying to add a"
					+ " PropertyChangeListener, caused by");
				ite.getCause().printStackTrace(System.out);
			}
			
			// A failed attachment returns before propagation, so the targets get no initial
			// values.
			return;
		} catch(Exception exc) {
			if(!RadiLoader.silent) {
				System.err.println("RADi runtime: Exception at PropertyHandler.registerPropertyChangeListener()");
				exc.printStackTrace(System.out);
				RadiLoader.showContinueExitException("An unexpected exception occured while trying to add a"
					+ " PropertyChangeListener.\n" + exc, "Unexpected Exception");
			}
			
			return;
		}
		
		// initial propagation
		boolean b = targetPropertyNames != null;
		boolean b2 = true;		// all targets found so far...
		// Only the first call sees targetPropertyNames set; later calls keep the descriptors built
		// then, and only re-resolve targets and push the values again.
		targets.clear();
		
		for(int n = 0; n < targetNames.size(); n++) {
			ComponentData theTarget = container.findComponentFromFTPKey((String)targetNames.get(n));
			if(theTarget == null)
				theTarget = exportedFormLayout.findComponentFromFTPKey((String)targetNames.get(n));
			
			if(theTarget == null) {
				if(!RadiLoader.silent)
					System.err.println("PropertyHandler: no target found for \"" + targetNames.get(n) + "\"");
					
				b2 = false;	
			}
			
			// A missing target still gets a null descriptor, so the vectors stay aligned until
			// pruning.
			if(b) {
				if(theTarget != null)
					targetProperties.add(createPropertyDescriptor(theTarget.getInstance().getClass(), (String)targetPropertyNames.get(n)));
				else
					targetProperties.add(null);
			}
			
			targets.add(theTarget);
			
			if(theTarget != null)
				setPropertyImmediately(theTarget, (PropertyChain)sourceChains.get(n),
					(PropertyDescriptor)targetProperties.get(n));
		}
		
		if(b) {
			if(!b2) {
				// fix Vectors
				for(int n = targetNames.size() - 1; n >= 0; --n) {
					// Walking backwards keeps the indices not yet visited valid. Example: targets
					// [A, null, C] loses index 1 in all four vectors, leaving bindings for A and
					// C.
					if(targets.get(n) == null) {
						targetNames.remove(n);
						targets.remove(n);
						sourceChains.remove(n);
						targetProperties.remove(n);
					}
				}
			}
			
			if(targetNames.isEmpty()) {
				// all targets have been wrong
				theSource.removePropertyHandler();		// now isEmpty() returns true
			}
			
			targetPropertyNames = null;
		}
	}
	
	/**
	 * Per the JavaBeans convention, the target class needs a getter and a setter named after the
	 * property. On failure this logs and returns null, which disables updates for that binding.
	 */
	private PropertyDescriptor createPropertyDescriptor(Class clazz, String name) {
		try {
			return new PropertyDescriptor(name, clazz);
		} catch(Exception e) {
			if(!RadiLoader.silent)
				System.err.println("Error creating PropertyDescriptor \"" + name + "\" for " + clazz.getName() + "\n" + e);
			
			return null;
		}
	}
	
	/**
	 * The chain's input is the source's current property value from the descriptor's read method,
	 * or the source object itself for a valve chain.
	 */
	private void setPropertyImmediately(ComponentData theTarget, PropertyChain chain, PropertyDescriptor targetPropertyD) {
		Object theObject = theSource.getInstance();
		Object sourceObject = theObject;
		
		if(chain.hasPropertyDescriptor()) {
			PropertyDescriptor sourceD = chain.getPropertyDescriptor();
			Method getterM = sourceD.getReadMethod();
			
			try {
				sourceObject = getterM.invoke(theObject);
			} catch(InvocationTargetException ite) {
				if(!RadiLoader.silent) {
					System.err.println("RADi runtime: InvocationTargetException while executing a"
						+ " PropertyHandler, caused by");
					ite.getCause().printStackTrace(System.out);
				}
				
				return;
			} catch(Exception exc) {
				if(!RadiLoader.silent) {
					System.err.println("RADi runtime: Exception at PropertyHandler.setPropertyImmediately()");
					exc.printStackTrace(System.out);
					RadiLoader.showContinueExitException("An unexpected exception occured while executing"
						+ " a PropertyHandler.\n" + exc, "Unexpected Exception");
				}
				
				return;
			}
		}
		
		// Without a target descriptor only the source getter has run, and nothing is written.
		if(targetPropertyD == null)
			return;
		
		theObject = theTarget.getInstance();
		Method setterM = targetPropertyD.getWriteMethod();
		
		try {
			Object targetObject = chain.computeValue(sourceObject);
			setterM.invoke(theObject, new Object[] {targetObject});
		} catch(InvocationTargetException ite) {
			if(!RadiLoader.silent) {
				System.err.println("RADi runtime: InvocationTargetException while executing a"
					+ " PropertyHandler, caused by");
				ite.getCause().printStackTrace(System.out);
			}
			
			return;
		} catch(Exception exc) {
			if(!RadiLoader.silent) {
				System.err.println("RADi runtime: Exception at PropertyHandler.setPropertyImmediately()");
				exc.printStackTrace(System.out);
				RadiLoader.showContinueExitException("An unexpected exception occured while executing"
					+ " a PropertyHandler.\n" + exc, "Unexpected Exception");
			}
			
			return;
		}
	}
	
	boolean isEmpty() {
		return targetNames.isEmpty();
	}
	
	// Implementation of PropertyChangeListener interface
	public void propertyChange(PropertyChangeEvent evt) {
		// Nothing happens until registerPropertyChangeListener has filled targets.
		if(targets.isEmpty())
			return;
	
		Object newValue = evt.getNewValue();
		
		// handle propagation
		for(int n = 0; n < targets.size(); n++) {
			PropertyChain chain = (PropertyChain)sourceChains.get(n);
			
			// Bindings are matched by property name, and those without a target descriptor are
			// skipped; an event with a null property name matches none.
			if(!chain.getPropertyName().equals(evt.getPropertyName()) || targetProperties.get(n) == null)
				continue;
			
			PropertyDescriptor targetPropertyD = (PropertyDescriptor)targetProperties.get(n);
			Object theObject = ((ComponentData)targets.get(n)).getInstance();
			Method setterM = targetPropertyD.getWriteMethod();
			Object targetObject = null;
			
			try {
				// Unlike the initial push, here the event's new value takes the place of the
				// getter read as the chain's input.
				targetObject = chain.computeValue(newValue);
				setterM.invoke(theObject, new Object[] {targetObject});
			} catch(InvocationTargetException ite) {
				if(!RadiLoader.silent) {
					System.err.println("RADi runtime: InvocationTargetException while executing a"
						+ " PropertyHandler, caused by");
					ite.getCause().printStackTrace(System.out);
				}
			} catch(Exception exc) {
				if(!RadiLoader.silent) {
					System.err.println("RADi runtime: Exception at PropertyHandler.propertyChange()");
					exc.printStackTrace(System.out);
					RadiLoader.showContinueExitException("An unexpected exception occured while executing"
						+ " a PropertyHandler.\n" + exc, "Unexpected Exception");
				}
			}
		}
	}
	
	/**
	 * PropertyChangeListener class, filled on first use and shared by all handlers.
	 */
	static Class propertyChangeListenerClassCache = null;
}
