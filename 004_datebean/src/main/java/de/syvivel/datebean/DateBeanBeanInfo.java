/*
 * Tells bean introspection that DateBean exposes only two properties, locale and date, and that
 * date is edited with DateBeanDateEditor. Both classes are loaded by name on first use and kept in
 * static fields, so later calls skip the lookup.
 */
package de.syvivel.datebean;

import java.beans.PropertyDescriptor;

public class DateBeanBeanInfo extends java.beans.SimpleBeanInfo {

	// Lazily resolved classes of the bean and its date editor
	static Class beanClassCache;
	static Class editorClassCache;
	
	/**
	 * @return the property descriptors for your bean.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor pds[] = new PropertyDescriptor[2];
			
			Class beanClass = beanClassCache;
			
			if(beanClass == null) {
				try {
					beanClass = 
						Class.forName("de.syvivel.datebean.DateBean"); 
				}
				catch(java.lang.ClassNotFoundException e) {
					// A missing class becomes an unchecked error, so it escapes the outer catch
					// instead of producing a null result.
					throw new java.lang.NoClassDefFoundError(e.getMessage());
				}
				
				beanClassCache = beanClass;
			}
			
			pds[0] = new java.beans.PropertyDescriptor("locale", beanClass);
			
			beanClass = beanClassCache;
			
			if(beanClass == null) {
				try {
					beanClass = 
						Class.forName("de.syvivel.datebean.DateBean"); 
				}
				catch(java.lang.ClassNotFoundException e) {
					throw new java.lang.NoClassDefFoundError(e.getMessage());
				}
				
				beanClassCache = beanClass;
			}
			
			pds[1] = new java.beans.PropertyDescriptor("date", beanClass);
			
			Class theClass = editorClassCache;
			
			if(theClass == null) {
				try {
					theClass = 
						Class.forName("de.syvivel.datebean.DateBeanDateEditor"); 
				}
				catch(java.lang.ClassNotFoundException e) {
					throw new java.lang.NoClassDefFoundError(e.getMessage());
				}
				
				editorClassCache = theClass;
			}
			
			pds[1].setPropertyEditorClass(theClass);			
			
			return pds;
		}
		catch(java.beans.IntrospectionException e) {
			// Returning null lets the Introspector fall back to reflection on the bean's getters
			// and setters.
			return null;
		}
	}
}
