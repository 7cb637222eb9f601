/*
 * Wraps a bean class named in the stream and creates instances of it with Beans.instantiate. The
 * constructor reads a jar path, an entry name and a jar name, picks a class loader that all
 * instances share, and builds one probe instance to record the class and whether it is a
 * Component. createComponent and createInstance turn off design time and can add the bean to the
 * shared BeanContext. When a bean cannot be created, the error is printed unless RadiLoader.silent
 * is set, RadiLoader.showExitException is called, and null is returned.
 */
package de.syvivel.radiloader;

import java.awt.Component;
import java.beans.Beans;
import java.beans.DesignMode;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextProxy;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A wrapper class for custom bean classes instantiated by name.
 */
class CustomComponent {
	
	/**
	 * Static and set only by the first constructor call, so every later instance uses the same
	 * loader.
	 */
	private static ClassLoader classLoader;
	
	private Class clazz;
	private BeanContext beanContext;
	private String pathToJar;
	private String entryName;
	private String jarName;
	private boolean invisible = false;
	
	CustomComponent(DataInputStream dis, BeanContext global) throws IOException {
		beanContext = global;
		
		// Custom Class information
		pathToJar = dis.readUTF();
		entryName = dis.readUTF();
		jarName = dis.readUTF();
		
		if(classLoader == null) {
			// With no RadiLoader.codebase the thread's context loader is used; otherwise the
			// loader that loaded this class is used.
			if(RadiLoader.codebase == null) {
				// Running as application
				classLoader =
					Thread.currentThread().getContextClassLoader();
			}
			else {
				classLoader = getClass().getClassLoader();
			}
		}
		
		// Create an instance only to know the class
		Object test = createInstance(false);
		
		if(test != null) {
			clazz = test.getClass();
			invisible = !(test instanceof Component);
		}
	}
	
	Component createComponent() {
		try {
			// A bean that is not a Component fails the cast; the ClassCastException is caught
			// below, reported, and null is returned.
			Component bean = (Component)Beans.instantiate(classLoader, getBeanName());
			
			// Beans that support DesignMode are switched to run-time behavior before use.
			if(bean instanceof DesignMode) {
				((DesignMode)bean).setDesignTime(false);
			}
			
			// Only beans able to join a bean context are added to the shared one passed to the
			// constructor.
			if(bean instanceof BeanContextChild
			|| bean instanceof BeanContextProxy) {
				beanContext.add(bean);
			}
			
			return bean;
		}
		catch(Throwable ex) {
			showInstantiationError(ex);
			
			return null;
		}
	}
	
	Object createInstance(boolean addToContext) {
		try {
			Object bean = Beans.instantiate(classLoader, getBeanName());
			
			if(bean instanceof DesignMode) {
				((DesignMode)bean).setDesignTime(false);
			}
			
			// Without context membership the instance is returned right away, so probing leaves
			// the context unchanged.
			if(!addToContext) return bean;
			
			if(bean instanceof BeanContextChild
			|| bean instanceof BeanContextProxy) {
				beanContext.add(bean);
			}
			
			return bean;
		}
		catch(Throwable ex) {
			showInstantiationError(ex);
			
			return null;
		}
	}
	
	private void showInstantiationError(Throwable ex) {
		if(!RadiLoader.silent) {
			System.err.println("RADi runtime: Unexpected exception:");
			System.err.println(
				"  Custom class '"
				+ entryName
				+ "' could not be instantiated.\n"
				+ "(" + ex + ")"
			);
		}
		
		RadiLoader.showExitException(
			"Custom class '"
			+ entryName
			+ "' could not be instantiated.\n"
			+ "(" + ex + ")\n\n"
			+ "Make sure that all required libraries are specified in classpath."
		);
	}
	
	/**
	 * The last extension is dropped and slashes become dots; e.g. "com/x/MyBean.class" becomes
	 * "com/x/MyBean" and then "com.x.MyBean", while a name without a dot only has its slashes
	 * replaced.
	 */
	String getBeanName() {
		String beanName = null;
		
		if(entryName.indexOf(".") != -1) {
			beanName = entryName.substring(0, entryName.lastIndexOf("."));
		}
		else {
			beanName = entryName;
		}
		
		// Beans.instantiate needs .-seperator
		beanName = beanName.replace('/', '.');
		
		return beanName;
	}
	
	boolean isValid() {
		if(clazz == null) return false;
		else return true;
	}
	
	boolean isInvisible() {
		return invisible;
	}
}
