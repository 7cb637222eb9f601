/*
 * Reads from a stream a property getter and a list of conversion steps, and applies those steps to
 * a value. The getter is a read-only PropertyDescriptor when the record is tagged "P", and
 * otherwise a PropertyValve built from a field name. Each step is a Method, a Field or a
 * PropertyValve, and computeValue feeds each step's result into the next. When the getter or any
 * step cannot be resolved, the step list is emptied, so computeValue returns its input unchanged.
 * PropertyHandler uses getPropertyName to match change events and uses the descriptor's read
 * method for initial values.
 */
package de.syvivel.radiloader;

import java.beans.PropertyDescriptor;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class PropertyChain {
	static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	
	private Object propertyGetter;	// a PropertyDescriptor or a PropertyValve
	/**
	 * Steps in the order they are applied; empty after a failed resolution.
	 */
	private Object[] elements;
	
	PropertyChain(DataInputStream inStream, Object parentInstance) throws IOException {
		int numElements;
		
		if("P".equals(inStream.readUTF())) {
			String name = inStream.readUTF();
			String getMethodName = inStream.readUTF();
			Class clazz = createType(inStream.readUTF());
			
			if(clazz != null)
				propertyGetter = createPropertyDescriptor(clazz, parentInstance.getClass(), name, getMethodName);
		} else {
			String fieldName = inStream.readUTF();
			Class clazz = createType(inStream.readUTF());
			
			if(clazz != null)
				propertyGetter = new PropertyValve(fieldName, clazz);
		}
		
		// is PropertyDescriptor or PropertyValve found?
		boolean chainBroken = propertyGetter == null;
		
		// create chain elements
		numElements = inStream.readInt();
		// Each step record holds a key, a name and a type name; a valve ("V") record then carries
		// a flag and, when the flag is set, an int and two strings.
		elements = new Object[numElements];

		for(int n = 0; n < numElements; n++) {
			String key = inStream.readUTF();
			String name = inStream.readUTF();
			String typeName = inStream.readUTF();
			
			// Once the chain is broken, the remaining records are still read, including any valve
			// arguments, so the stream stays aligned for whatever follows this chain.
			if(chainBroken) {
				if("V".equals(key)) {
					if(inStream.readBoolean()) {
						// skip the arguments
						inStream.readInt();
						inStream.readUTF();
						inStream.readUTF();
					}
				}
				
				continue;
			}
			
			Class clazz = createType(typeName);
			
			if(clazz == null) {
				if("V".equals(key)) {
					if(inStream.readBoolean()) {
						// skip the arguments
						inStream.readInt();
						inStream.readUTF();
						inStream.readUTF();
					}
				}
				
				// An unknown type breaks the chain for every later step as well.
				chainBroken = true;
				
				continue;
			}
			
			if("M0".equals(key)) {
				// Method
				try {
					elements[n] = clazz.getMethod(name);
				} catch(Exception exc) {
					chainBroken = true;
				}
			} else if("M1".equals(key)) {
				// String method with one argument of the given type
				try {
					// The method is looked up on String rather than on clazz, with clazz as its
					// single parameter; for example, the name valueOf with type int resolves
					// String.valueOf(int).
					elements[n] = (stringClassCache == null ? (stringClassCache = Class.forName("java.lang.String")) : stringClassCache).getMethod(name, new Class[] {clazz});
				} catch(Exception exc) {
					chainBroken = true;
				}
			} else if("F".equals(key)) {
				// Field
				try {
					elements[n] = clazz.getField(name);
				} catch(Exception exc) {
					chainBroken = true;
				}
			} else {
				// valve
				try {
					if(!inStream.readBoolean())
						elements[n] = new PropertyValve(name, clazz);
					else
						elements[n] = new PropertyValve(name, clazz, inStream.readInt(), inStream.readUTF(), inStream.readUTF());
				} catch(Exception exc) {
					chainBroken = true;
				}
			}
		}

		// A partly built chain is discarded entirely rather than applied in part.
		if(propertyGetter == null || chainBroken) {
			elements = new Object[0];
		}
	}
	
	/**
	 * The write method is null, so the descriptor can only read. The serialized type is tried
	 * first and then the parent instance's class; null means neither class has the getter.
	 */
	private PropertyDescriptor createPropertyDescriptor(Class clazz, Class parentClass, String name, String getName) {
		try {
			return new PropertyDescriptor(name, clazz, getName, null);
		} catch(Exception e) {
		}
		
		try {
			// fall back to the parent instance's class
			return new PropertyDescriptor(name, parentClass, getName, null);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Primitive names map to their TYPE classes because Class.forName cannot load primitives.
	 * Other names are loaded by name, and a missing class is logged unless silent is set and
	 * yields null.
	 */
	private Class createType(String type) {
		if("int".equals(type))
			return Integer.TYPE;
		else if("byte".equals(type))
			return Byte.TYPE;
		else if("short".equals(type))
			return Short.TYPE;
		else if("long".equals(type))
			return Long.TYPE;
		else if("float".equals(type))
			return Float.TYPE;
		else if("double".equals(type))
			return Double.TYPE;
		else if("boolean".equals(type))
			return Boolean.TYPE;
		else if("char".equals(type))
			return Character.TYPE;
		
		try {
			// A name under de.syvivel.radi. keeps only its last segment. For example,
			// "de.syvivel.radi.a.Foo" becomes "de.syvivel.radiloader.Foo".
			if(type.startsWith("de.syvivel.radi.")) {
				String className = type.substring(type.lastIndexOf(".") + 1);
				type = "de.syvivel.radiloader." + className;
			}
			
			return Class.forName(type);
		} catch(ClassNotFoundException cnfe) {
			if(!RadiLoader.silent)
				System.err.println("PropertyChain: Type not found: " + cnfe);
		}
		
		return null;
	}
	
	Object computeValue(Object object) throws Exception {
		// With no steps, the input itself is the value.
		if(elements == null || elements.length == 0)
			return object;
			
		Method m;
		Field f;
		// Each step receives the previous step's result, starting from the argument.
		Object result = object;
		
		for(int n = 0; n < elements.length; n++) {
			if(elements[n] instanceof Method) {
				m = (Method)elements[n];
				
				if(!Modifier.isPublic(m.getModifiers()) && !RadiLoader.isApplet())
					m.setAccessible(true);

				// A method without parameters is called on the current value; a one-parameter
				// method takes the current value as its argument instead.
				if(m.getParameterTypes().length == 0)
					result = m.invoke(object, EMPTY_OBJECT_ARRAY);
				else
					// Method with 1 argument is always static
					result = m.invoke(null, object);
				
				object = result;
			} else if(elements[n] instanceof Field) {
				f = (Field)elements[n];
				
				if(!Modifier.isPublic(f.getModifiers()) && !RadiLoader.isApplet())
					f.setAccessible(true);
					
				result = f.get(object);
				object = result;
			} else {
				result = ((PropertyValve)elements[n]).computeValue(object);
				object = result;
			}
		}
			
		return result;
	}
	
	Object getPropertyGetter() {
		return propertyGetter;
	}
	
	boolean hasPropertyDescriptor() {
		return propertyGetter instanceof PropertyDescriptor;
	}
	
	PropertyDescriptor getPropertyDescriptor() {
		if(propertyGetter instanceof PropertyDescriptor)
			return (PropertyDescriptor)propertyGetter;
			
		return null;
	}
	
	/**
	 * Valve getters report "this", so PropertyHandler matches them only against events named
	 * "this".
	 */
	String getPropertyName() {
		if(propertyGetter instanceof PropertyDescriptor)
			return ((PropertyDescriptor)propertyGetter).getName();
			
		return "this";
	}
	
	/**
	 * String class, filled on first use and shared by all chains.
	 */
	static Class stringClassCache = null;
}
