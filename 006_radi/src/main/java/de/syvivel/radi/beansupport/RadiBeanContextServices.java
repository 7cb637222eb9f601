/*
 * A bean context with services, made through a static factory, that keeps extra records alongside
 * the standard children. Each bean added through addBean gets its ComponentData stored. For each
 * service, the class and the provider's class are stored. The getters hand out the live internal
 * Vectors, and clear empties the children and the component data together.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;

import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextProxy;
import java.beans.beancontext.BeanContextServiceProvider;
import java.beans.beancontext.BeanContextServicesSupport;
import java.util.Iterator;
import java.util.Vector;

public class RadiBeanContextServices extends BeanContextServicesSupport {
	private Vector components = new Vector();
	private Vector serviceClasses = new Vector();
	private Vector serviceProviders = new Vector();
	
	/**
	 * No peer, default locale, design time off, visible.
	 */
	private RadiBeanContextServices() {
		super(null,
		    null,
		    false,
		    true
		);
	}
	
	public static RadiBeanContextServices createBeanContext() {
		return new RadiBeanContextServices();
	}
	
	public Vector getChildren() {
		return this.components;
	}
	
	public boolean addService(Class serviceClass, BeanContextServiceProvider provider) {
		if(!super.addService(serviceClass, provider))
			return false;
		
		serviceClasses.add(serviceClass);
		// Records the provider's class, not the provider instance.
		serviceProviders.add(provider.getClass());

		return true;
	}
	
	public boolean addBean(Object targetChild, ComponentData componentData) {
		// Component data is stored only when the object is a child or proxy and super.add accepts
		// it, e.g. not when it is already a member.
		if(targetChild instanceof BeanContextChild
				|| targetChild instanceof BeanContextProxy) {
		    if(!this.add(targetChild)) {
		    	return false;
		    }
		}
		else {
			return false;
		}

	    this.components.add(componentData);

		return true;
	}
	
	public Vector getServiceClasses() {
		return this.serviceClasses;
	}
	
	public Vector getServiceProviders() {
		return this.serviceProviders;
	}
	
	public void clear() {
		synchronized(BeanContext.globalHierarchyLock) {
            // Snapshots the children under their lock so that remove can change the map afterwards
            // without disturbing the iteration.
            Vector v = new Vector();

            synchronized(this.children) {
                Iterator ii = children.keySet().iterator();

                while(ii.hasNext()) {
                    v.add(ii.next());
                }
            }

            Iterator ii = v.iterator();

            while(ii.hasNext()) {
                this.remove(ii.next());
            }

            components.clear();
        }
	}
}
