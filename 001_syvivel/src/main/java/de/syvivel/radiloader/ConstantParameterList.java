/*
 * Reads a count followed by pairs of type name and value text from a stream, keeping them in
 * parallel arrays of Class and String. Type names are resolved as they are read, and a type that
 * cannot be found is replaced by String with the value "???". The values become objects only when
 * asked for, through RadiLoader.getValue: getObjects converts all of them once and caches the
 * result, while getObject converts one value each time it is called.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;

class ConstantParameterList {
	private Class[] classes;
	private String[] values;
	private Object[] objects;
	
	static Class stringClass;
	
	/**
	 * Stream layout: an int count, then count times a UTF type name and a UTF value; a count of 0
	 * gives empty arrays and a negative count fails when the arrays are created.
	 */
	ConstantParameterList(DataInputStream dis) throws IOException {
		int size = dis.readInt();
		
		classes = new Class[size];
		values = new String[size];
		
		for(int i = 0; i < size; i++) {
			String cls;
			try {
				// Read type
				cls = dis.readUTF();
				
				// create requested type class
				classes[i] = createType(cls);
				
				// Read value
				values[i] = dis.readUTF();
			}
			catch(ClassNotFoundException ex) {
				// createType threw before the value was read, so the value still has to be
				// consumed here to keep the stream aligned for the next pair.
				values[i] = "???";
				dis.readUTF();
				
				// stringClass is static and filled lazily, so every instance shares the one
				// lookup.
				if(stringClass == null) {
					try {
						stringClass = Class.forName("java.lang.String");
					} 
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				classes[i] = stringClass;
			}
		}
	}
	
	/**
	 * Returns the class for primitive types.
	 * For non primitive types this method uses Class.forName().
	 */
	private Class createType(String cls) throws ClassNotFoundException {
		// Primitive names are mapped by hand because Class.forName cannot resolve names like
		// "int"; e.g. "long" gives long.class, and "java.awt.Color" goes to Class.forName.
		if("int".equals(cls)) {
			return int.class;
		}
		else if("byte".equals(cls)) {
			return byte.class;
		}
		else if("short".equals(cls)) {
			return short.class;
		}
		else if("long".equals(cls)) {
			return long.class;
		}
		else if("float".equals(cls)) {
			return float.class;
		}
		else if("double".equals(cls)) {
			return double.class;
		}
		else if("boolean".equals(cls)) {
			return boolean.class;
		}
		else if("char".equals(cls)) {
			return char.class;
		}
		else {
			return Class.forName(cls);
		}
	}
	
	int size() {
		return classes.length;
	}
	
	Object[] getObjects() {
		// Converted once and then cached, so later calls return the same array; the objects are
		// not rebuilt.
		if(objects == null) {
			objects = new Object[classes.length];
			
			for(int i = 0; i < classes.length; i++) {
				objects[i] = RadiLoader.getValue("", classes[i], null, values[i]);
			}
		}
		
		return objects;
	}
	
	Object getObject(int index) {
		// An index outside 0 to size()-1 yields null; otherwise the value is converted again on
		// each call.
		if((index < 0) || (index >= classes.length)) {
			return null;
		}
		
		return RadiLoader.getValue("", classes[index], null, values[index]);
	}
}
