/*
 * Holds a property value as a string together with the name of its type, and resolves that name to
 * a Class only when asked. Both constructors reject type names containing ".Document" with an
 * IllegalArgumentException. Equality and hashing use the type name and the value, but not
 * propertyName.
 */
package de.syvivel.radi;

import de.syvivel.radi.beansupport.CustomComponent;

public class PropertyData {
	private String value, propertyName;
	
	private String className;
	
	// the Class object for className
	private Class pType;
	
	/**
	 * The Class is stored at once, so getPropertyType never has to resolve it; cl must not be
	 * null, since its name is read.
	 */
	public PropertyData(String value, Class cl) {
		this.value = value;
		
		className = cl.getName();
		pType = cl;
		
		if(className.indexOf(".Document") != -1) {
			throw new IllegalArgumentException("1) PropertyData.className=" + className);
		}
	}
	
	/**
	 * Leaves pType null, so the Class is resolved on the first getPropertyType call.
	 */
	public PropertyData(String value, String className) {
		this.value = value;
		this.className = className;

		if(className.indexOf(".Document") != -1) {
			throw new IllegalArgumentException("2) PropertyData.className=" + className);
		}
	}
	
	public void setValue(String newValue) {
		this.value = newValue;
	}
	
	public String getValue() {
		return value;
	}

	public String getTypeName() {
		return className;
	}
	
	public Class getPropertyType() throws ClassNotFoundException {
		// A failed lookup returns null and leaves pType unset, so the next call tries again.
		if(pType == null) {
			pType = getPropertyType(className);
		}
		
		return pType;
	}

	/**
	 * Primitive names map to their TYPE objects because Class.forName cannot load them; for
	 * example, "int" gives Integer.TYPE. Other names go to Class.forName and, if that fails, to
	 * the custom class loader when one is set; with neither, the method returns null.
	 */
	private Class getPropertyType(String name) throws ClassNotFoundException {
		// check primitive types
        if(className.equals("int")) {
            return Integer.TYPE;
        }
        
        if(className.equals("byte")) {
            return Byte.TYPE;
        }
        
        if(className.equals("short")) {
            return Short.TYPE;
        }
        
        if(className.equals("long")) {
            return Long.TYPE;
        }
        
        if(className.equals("float")) {
            return Float.TYPE;
        }
        
        if(className.equals("double")) {
            return Double.TYPE;
        }
        
        if(className.equals("char")) {
            return Character.TYPE;
        }
        
        if(className.equals("boolean")) {
            return Boolean.TYPE;
        }
        
        try {
        	return Class.forName(className);
        } catch(ClassNotFoundException e) {
        	// try custom classloader
        	ClassLoader cl = CustomComponent.getCustomClassLoader();
        	
        	if(cl != null) {
        		// loadClass may itself throw ClassNotFoundException, which propagates to the
        		// caller.
        		return cl.loadClass(name);
        	}
        	
        	if(RADi.isAuthoringMode()) {
        		System.out.println("!!! PropertyData.getPropertyType(String) returns null.");
        	}
        	
        	return null;
        }
	}
	
	public String getPropertyName() {
		return propertyName;
	}
	
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public boolean equals(Object o) {
		if(o == null) return false;
		
		if(!(o instanceof PropertyData)) {
			return false;
		}
		
		PropertyData other = (PropertyData)o;
		
		// propertyName is left out, so two objects with the same type name and value are equal
		// whatever their property names.
		if(className.equals(other.className)) {
			if(value.equals(other.value)) {
				return true;
			}
		}
		
		return false;
	}
	
	public int hashCode() {
		// Sums the hashes of the same two fields that equals compares, keeping hashCode consistent
		// with equals.
		return className.hashCode() + value.hashCode();
	}
	
	public String toString() {
		return "PropertyData["
			+ "class name=" + getTypeName()
			+ ",value=" + getValue()
		+ "]";
	}
}
