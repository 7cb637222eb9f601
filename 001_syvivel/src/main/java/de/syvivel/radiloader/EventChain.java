/*
 * Rebuilds, from a binary stream, a reflective path that turns a fired event into a value. The
 * path starts with an event set descriptor of the source object's class, which may be narrowed to
 * one listener method, then an event getter, then a chain of methods, fields and valves. The
 * constructor reads every field of its record even after a failure, so later data in the same
 * stream stays aligned. Failures clear the descriptor or empty the element list instead of
 * throwing. computeValue later applies the getter to an event object and feeds each result into
 * the next element.
 */
package de.syvivel.radiloader;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class EventChain {
	/**
	 * Matching event set of the source class; null when the set, the named listener method or the
	 * event getter could not be resolved.
	 */
	private EventSetDescriptor ed;
	/**
	 * The one listener method this chain reacts to, or null when the stream named "<null>", in
	 * which case every listener method of the set is handled.
	 */
	private Method listenerMethod;
	/**
	 * Either a PropertyDescriptor whose read method is called on the event, or a PropertyValve;
	 * null only when construction failed.
	 */
	private Object eventGetter;
	/**
	 * Steps applied in order after the event getter, each a Method, Field or PropertyValve;
	 * emptied when any step failed.
	 */
	private Object[] elements;
	
	/**
	 * Reads in a fixed order: descriptor name, listener type name, counted listener method names,
	 * listener method name, counted parameter type names, then the event getter record and the
	 * counted element records.
	 */
	EventChain(DataInputStream is, Object source) throws IOException {
		String eventSetDescriptorName = is.readUTF();
		String eventSetDescriptorListenerTypeName = is.readUTF();
		int eventSetDescriptorListenerMethodsLength = is.readInt();
		String[] eventSetDescriptorListenerMethods = new String[eventSetDescriptorListenerMethodsLength];
		for(int i = 0; i < eventSetDescriptorListenerMethodsLength; i++)
			eventSetDescriptorListenerMethods[i] = is.readUTF();
		String listenerMethodName = is.readUTF();
		int listenerMethodParameterLength = is.readInt();
		String[] listenerMethodParameterNames = new String[listenerMethodParameterLength];
		for(int i = 0; i < listenerMethodParameterLength; i++)
			listenerMethodParameterNames[i] = is.readUTF();
		
		try {
			BeanInfo bi = Introspector.getBeanInfo(source.getClass());
			EventSetDescriptor[] tmpES = bi.getEventSetDescriptors();
			if(tmpES != null) {
				ed = getMatchingEventSetDescriptor(tmpES, eventSetDescriptorName, eventSetDescriptorListenerTypeName, eventSetDescriptorListenerMethods);
				if(ed != null) {
					Method[] methods = ed.getListenerMethods();
					// The literal "<null>" marks a chain that is not restricted to one listener
					// method, so listenerMethod stays null.
					if(!"<null>".equals(listenerMethodName)) {
						// single listener method
						listenerMethod = getMatchingMethod(methods, listenerMethodName, listenerMethodParameterNames);
						// A named listener method that the set lacks invalidates the whole chain.
						if(listenerMethod == null)
							ed = null;
					}
				}
			}
		} catch (Exception e) {
			if(!RadiLoader.silent)
				System.err.println("EventChain: Error creating EventSetDescriptor\n"+e);
		}
		// done creating EventSetDescriptor
		
		boolean elementError = ed == null;
		
		// create event getter
		String getterType = is.readUTF();
		// Getter type "P" carries three strings; any other value carries a type name, followed
		// either by a constant parameter list ("pl") or by one more type name.
		if("P".equals(getterType)) {
			// PropertyDescriptor
			String propertyName = is.readUTF();
			String propertyGetterName = is.readUTF();
			String typeName = is.readUTF();
			// The three strings are read even after a descriptor error, so the stream position
			// stays correct for what follows.
			if(!elementError) {
				Class type = createType(typeName);
				
				if(type != null) {
					// create the PropertyDescriptor
					eventGetter = createPropertyDescriptor(type, source.getClass(), propertyName, propertyGetterName);
				}
			}
		}
		else {
			// PropertyValve
			String typeName = is.readUTF();
			if("pl".equals(typeName)) {
				// Constant parameter list
				ConstantParameterList paramList = new ConstantParameterList(is);
				eventGetter = new PropertyValve(paramList);
			}
			else {
				// Standard PropertyValve
				Class type = createType(is.readUTF());
				
				if(type != null)
					eventGetter = new PropertyValve(typeName, type);
			}
		}
		
		// Without an event getter computeValue has nothing to start from, so the chain is marked
		// unusable.
		if(eventGetter == null) {
			ed = null;
			elementError = true;
		}
		
		// done creating event getter
		
		// read elements
		int length = is.readInt();
		elements = new Object[length];
		
		for(int i = 0; i < length; i++) {
			String elementType = is.readUTF();
			String name = is.readUTF();
			String typeName = is.readUTF();
			
			// After an error the remaining records are only consumed: a "V" element may carry an
			// extra array index, index type and static length getter that must be skipped too.
			if(elementError) {
				if("V".equals(elementType)) {
					// unused PropertyValve
					if(is.readBoolean()) {
						// unused array index
						is.readInt();
						// unused array index type
						is.readUTF();
						// unused array length static getter
						is.readUTF();
					}
				}
				
				continue;
			}
			
			Class type = createType(typeName);
			
			// An unresolvable element type ends the chain the same way, after consuming the same
			// optional valve data.
			if(type == null) {
				if("V".equals(elementType)) {
					// unused PropertyValve
					if(is.readBoolean()) {
						// unused array index
						is.readInt();
						// unused array index type
						is.readUTF();
						// unused array length static getter
						is.readUTF();
					}
				}
				
				elementError = true;
				continue;
			}
			
			// M0 is a public no-argument method of the element type, later invoked on the previous
			// value.
			if("M0".equals(elementType)) {
				// Getter method
				try {
					Method m = type.getMethod(name);
					elements[i] = m;
				} catch (Exception e) {
					elementError = true;
				}
			}
			else if("M1".equals(elementType)) {
				// Event getter method
				try {
					// M1 is looked up on String and takes one argument of the element type;
					// computeValue passes the current value as both target and argument.
					Method m = String.class.getMethod(name, new Class[] { type });
					elements[i] = m;
				} catch (Exception e) {
					elementError = true;
				}
			}
			else if("F".equals(elementType)) {
				// public field
				try {
					// getField finds public fields only, including inherited ones.
					Field f = type.getField(name);
					elements[i] = f;
				} catch (Exception e) {
					elementError = true;
				}
			}
			else {
				// PropertyValve
				try {
					// check array indices
					if(!is.readBoolean()) {
						// A flag chooses between a plain valve and one addressed by an array index
						// with its type description and index getter signature.
						elements[i] = new PropertyValve(name, type);
					}
					else {
						int arrayIndex = is.readInt();
						String typeDescription = is.readUTF();
						String indexGetterSignature = is.readUTF();
						
						elements[i] = new PropertyValve(name, type, arrayIndex, typeDescription, indexGetterSignature);
					}
				} catch (Exception e) {
					elementError = true;
				}
			}
		}
		
		// A partial chain is never kept: either every element resolved or the list is empty, in
		// which case computeValue returns just the event getter's value.
		if(ed == null || elementError)
			elements = new Object[0];
	}
	
	
	/**
	 * Returns the first method with the given name whose parameter types match the stored names
	 * exactly as Class.getName reports them, for example "java.awt.event.ActionEvent"; with no
	 * parameters a name match suffices.
	 */
	private Method getMatchingMethod(Method[] methods, String listenerMethodName, String[] listenerMethodParameterNames) {
		for(int i = 0; i < methods.length; i++) {
			if(methods[i].getName().equals(listenerMethodName)) {
				Class[] parameterTypes = methods[i].getParameterTypes();
				
				if(parameterTypes.length == listenerMethodParameterNames.length) {
					if(parameterTypes.length == 0) {
						return methods[i];
					}
					
					boolean paramsEqual = true;
					
					for(int j = 0; j < parameterTypes.length; j++) {
						if(!parameterTypes[j].getName().equals(listenerMethodParameterNames[j])) {
							paramsEqual = false;
							break;
						}
					}
					
					if(paramsEqual) {
						return methods[i];
					}
				}
			}
		}
		
		// no match
		return null;
	}


	/**
	 * Returns the first set whose name and listener class match, whose listener method count
	 * equals the stored count, and whose method names all appear among the stored names; parameter
	 * lists are not compared.
	 */
	private EventSetDescriptor getMatchingEventSetDescriptor(
			EventSetDescriptor[] tmpES,
			String eventSetDescriptorName,
			String eventSetDescriptorListenerTypeName,
			String[] eventSetDescriptorListenerMethods) {
		
		Class listenerType = createType(eventSetDescriptorListenerTypeName);
		if(listenerType == null)
			return null;
		
		for(int i = 0; i < tmpES.length; i++) {
			if(tmpES[i].getName().equals(eventSetDescriptorName)) {
				if(tmpES[i].getListenerType().equals(listenerType)) {
					Method[] methods = tmpES[i].getListenerMethods();
					
					if(methods.length == eventSetDescriptorListenerMethods.length) {
						// lengths are equal
						boolean methodNamesEqual = true;
						
						for(int j = 0; j < methods.length; j++) {
							// don't check parameters for now
							if(!stringArrayContains(methods[j].getName(), eventSetDescriptorListenerMethods)) {
								methodNamesEqual = false;
								break;
							}
						}
						
						// return if all method names are equal
						if(methodNamesEqual)
							return tmpES[i];
					}
				}
			}
		}
		
		// no match
		return null;
	}
	
	
	private boolean stringArrayContains(String s, String[] sArr) {
		for(int i = 0; i < sArr.length; i++)
			if(s.equals(sArr[i]))
				return true;
		
		return false;
	}
	
	
	/**
	 * Builds a read-only descriptor with no write method, first using the stored type as the bean
	 * class and, if that fails, the source object's class; null when both fail.
	 */
	private PropertyDescriptor createPropertyDescriptor(Class type, Class runtimeClass, String propertyName, String propertyGetterName) {
		try {
			return new PropertyDescriptor(propertyName, type, propertyGetterName, null);
		} catch (Exception e) {
			try {
				return new PropertyDescriptor(propertyName, runtimeClass, propertyGetterName, null);
			} catch (Exception ex) {
				if(!RadiLoader.silent)
					System.err.println("EventChain: Error creating PropertyDescriptor\n"+e);
			}
		}
		
		// no matching property found
		return null;
	}
	
	
	/**
	 * The eight primitive names are mapped directly because Class.forName cannot load them; any
	 * other name is loaded by name, and a missing class yields null after an optional log line.
	 */
	private Class createType(String typeName) {
		if("int".equals(typeName))
			return int.class;
		else if("byte".equals(typeName))
			return byte.class;
		else if("short".equals(typeName))
			return short.class;
		else if("long".equals(typeName))
			return long.class;
		else if("float".equals(typeName))
			return float.class;
		else if("double".equals(typeName))
			return double.class;
		else if("boolean".equals(typeName))
			return boolean.class;
		else if("char".equals(typeName))
			return char.class;
		
		try {
			// Keeps only the simple name, e.g. "de.syvivel.radi.Foo" becomes
			// "de.syvivel.radiloader.Foo"; any subpackage segments are dropped.
			if(typeName.startsWith("de.syvivel.radi.")) {
				// replace with de.syvivel.radiloader
				typeName = "de.syvivel.radiloader." + typeName.substring(typeName.lastIndexOf(".") + 1);
			}
			
			return Class.forName(typeName);
		} catch (ClassNotFoundException e) {
			if(!RadiLoader.silent)
				System.err.println("EventChain: Type not found: "+e);
		}
		
		// type not found
		return null;
	}


	EventSetDescriptor getEventSetDescriptor() {
		return ed;
	}
	
	
	Method getListenerMethod() {
		return listenerMethod;
	}
	
	
	/**
	 * Reads the event object through the descriptor's read method or the valve, then passes each
	 * element the previous result. For example, with an event getter returning a component and an
	 * M0 element getText, the result is that component's text. Reflection failures propagate to
	 * the caller.
	 */
	Object computeValue(Object sourceValue) throws Exception {
		Method m = null;
		Field f = null;
		
		Object tmpObj = sourceValue;
		Object resultObj = null;
		
		if(eventGetter instanceof PropertyDescriptor) {
			m = ((PropertyDescriptor)eventGetter).getReadMethod();
			
			// Non-public members are made accessible only when not running as an applet.
			if(!Modifier.isPublic(m.getModifiers())) {
				if(!RadiLoader.isApplet())
					m.setAccessible(true);
			}
			
			resultObj = m.invoke(tmpObj, PropertyChain.EMPTY_OBJECT_ARRAY);
			tmpObj = resultObj;
		}
		else {
			resultObj = ((PropertyValve)eventGetter).computeValue(sourceValue);
			tmpObj = resultObj;
		}
		
		if(elements == null || elements.length == 0)
			return resultObj;
		
		for(int i = 0; i < elements.length; i++) {
			if(elements[i] instanceof Method) {
				m = (Method)elements[i];
				if(!Modifier.isPublic(m.getModifiers())) {
					if(!RadiLoader.isApplet())
						m.setAccessible(true);
				}
				
				// A method with parameters gets the current value as its target and as its single
				// argument.
				if(m.getParameterTypes().length == 0)
					resultObj = m.invoke(tmpObj, PropertyChain.EMPTY_OBJECT_ARRAY);
				else
					resultObj = m.invoke(tmpObj, new Object[] { tmpObj });
				
				tmpObj = resultObj;
			}
			else if(elements[i] instanceof Field) {
				f = (Field)elements[i];
				
				if(!Modifier.isPublic(f.getModifiers())) {
					if(!RadiLoader.isApplet())
						f.setAccessible(true);
				}
				
				resultObj = f.get(tmpObj);
				tmpObj = resultObj;
			}
			else {
				resultObj = ((PropertyValve)elements[i]).computeValue(tmpObj);
				tmpObj = resultObj;
			}
		}
		
		return resultObj;
	}
}
