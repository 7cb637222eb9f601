/*
 * Keeps the event connections of one source component as parallel lists, in which index i of
 * targetNames, sourceChains and targetMethods describes one connection: a target key, the source
 * event chain and the target method it calls. Entries come from the public constructor, addEvent
 * or the stream constructor, and save writes them back in the layout that constructor reads.
 * registerTargets or registerListeners resolves keys into the aligned targets list;
 * registerListeners also adds one dynamic proxy per entry as a listener on the source instance,
 * and deregister removes them. Each proxy's InvocationTarget turns a listener call into a call of
 * the target method.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;
import de.syvivel.radi.rbean.RBean;

import java.beans.EventSetDescriptor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Handles the events of one source component by collecting target names,
 * source chains and target methods in parallel vectors.
 */
public class EventHandler {
	/**
	 * Static, so it is shared by every handler; while true, a failing event call opens no further
	 * EventExceptionDialog.
	 */
	public static boolean exceptionDialogShowing = false;
	
	private ComponentData theSource;

	/**
	 * FTP keys of the targets; the index here is the entry index shared with sourceChains and
	 * targetMethods.
	 */
	private Vector targetNames = new Vector();
	/**
	 * Keys of cut targets: they resolve to null, save leaves them out, and duplicateTarget with an
	 * unchanged key takes them off this list again.
	 */
	private Vector cutTargetNames = new Vector();
	private Vector sourceChains = new Vector();
	private Vector targetMethods = new Vector();
	/**
	 * Resolved ComponentData per entry, or null when a key is cut or not found; only aligned after
	 * registerTargets, registerListeners or updateTargets.
	 */
	private Vector targets = new Vector();
	
	/**
	 * One listener proxy per source chain index, or null where no proxy exists; filled by
	 * registerListeners.
	 */
	private Vector proxies = new Vector();
	private Vector targetPropertyNames;
	/**
	 * registered blocks a second registerListeners and lets deregister run; justLoaded makes the
	 * first registration after loading drop entries whose target is missing.
	 */
	private boolean registered = false;
	private boolean justLoaded = false;
	
	/**
	 * Starts the handler with a single entry; further entries are appended with addEvent.
	 */
	public EventHandler(ComponentData source, ComponentData target,
							EventChain sourceChain, Method targetMethod) {
		theSource = source;
		this.targetNames.add(target.getFTPKey());
		this.sourceChains.add(sourceChain);
		this.targetMethods.add(targetMethod);
	}
	
	private EventHandler(ComponentData source, Vector targetNames, Vector cutTargetNames,
							Vector sourceChains, Vector targetMethods, Vector targets,
							Vector targetPropertyNames) {
		theSource = source;
		this.targetNames = targetNames;
		this.cutTargetNames = cutTargetNames;
		this.sourceChains = sourceChains;
		this.targetMethods = targetMethods;
		this.targets = targets;
		this.targetPropertyNames = targetPropertyNames;
	}
	
	/**
	 * Vector.clone copies the lists but not their elements, so both handlers share the same chains
	 * and Method objects; the copy starts with no proxies and is neither registered nor marked as
	 * just loaded.
	 */
	public EventHandler copy(ComponentData source) {
		return new EventHandler(source, (Vector)targetNames.clone(),
								(Vector)cutTargetNames.clone(),
								(Vector)sourceChains.clone(),
								(Vector)targetMethods.clone(),
								(Vector)targets.clone(),
								targetPropertyNames == null ? null : (Vector)targetPropertyNames.clone());
	}
	
	/**
	 * Reads size entries, each as target key, source chain, method name, declaring class name,
	 * parameter count and parameter class names, the layout save writes. An entry whose method
	 * can't be resolved or whose chain has no EventSetDescriptor is skipped and counted in
	 * Workspace.startupError, so fewer than size entries may remain.
	 */
	public EventHandler(DataInputStream in, ComponentData source,
							int size) throws IOException {
		justLoaded = true;
		theSource = source;
		targetPropertyNames = new Vector();
	
		Method m;
		int pSize;
		String[] pNames;
		EventChain chain = null;
		String targetName, methodName, declaringClassName;
		
		for(int i = 0; i < size; i++) {
			targetName = in.readUTF();	// FTPKey of target
			
			// The chain is read against the live source instance, so theSource must already have
			// its instance.
			chain = new EventChain(in, theSource.getInstance());	// source chain
			
			methodName = in.readUTF();
			declaringClassName = in.readUTF();

			pSize = in.readInt();
			pNames = new String[pSize];
			
			for(int j = 0; j < pSize; j++) {
				pNames[j] = in.readUTF();
			}
			
			m = createMethod(methodName, declaringClassName, pNames);
			
			if(m != null && chain.getEventSetDescriptor() != null) {
				targetNames.add(targetName);
				sourceChains.add(chain);
				targetMethods.add(m);
			}
			else {
				Workspace.startupError++;
				Logger.log("EventHandler: invalid handler: " + targetName + " - " + methodName);
			}
		}
	}
	
	/**
	 * Looks up a Method object by its name, declaring class and parameter types.
	 * 
	 * @param name - name of the method
	 * @param dcName - the name of the method's declaring class
	 * @param pNames - the method's parameter class names
	 * @return the Method object or null
	 */
	private Method createMethod(String name, String dcName, String[] pNames) {
		// Tries the default class loader first, then the custom class loader, and last the
		// instance class of an RBean registered under the same name; each failure along the way
		// adds to Workspace.startupError.
		Class declaringClass = null;
		
		try {
			declaringClass = Class.forName(dcName);
		}
		catch(ClassNotFoundException ex) {
			if(CustomComponent.getCustomClassLoader() != null) {
				try {
					// Try again with custom classloader
					declaringClass = Class.forName(dcName,
										true, CustomComponent.getCustomClassLoader());
				}
				catch(ClassNotFoundException e1) {
					RBean rbean = (RBean)GUI.theGUI.getRBeans().get(dcName);
					
					if(rbean != null) {
						// fall back to the instance class of a matching RBean
						declaringClass = rbean.getInstanceClass();
					}
					else {
						Workspace.startupError++;
						Logger.log("EventHandler: Class.forName() failed", e1);
					}
				}
			}
			else {
				Workspace.startupError++;
				Logger.log("EventHandler: Class.forName() failed", ex);
			}
		}
		
		if(declaringClass == null) {
			return null;
		}

		Method[] methods = declaringClass.getMethods();

		// Only methods returning void, or named requestFocusInWindow, are candidates; the rest
		// must match the name and every parameter class name in order. Example: name "setText"
		// with pNames {"java.lang.String"} matches setText(String) but not setText(Object).
		for(int i = 0; i < methods.length; i++) {
			if(!(Void.TYPE.equals(methods[i].getReturnType())
					|| "requestFocusInWindow".equals(methods[i].getName()))) {
				continue;
			}
			
			Class[] pt = methods[i].getParameterTypes();
			
			if(!methods[i].getName().equals(name) || pt.length != pNames.length) {
				continue;
			}
			
			if(pNames.length == 0) {
				return methods[i];
			}
			
			boolean match = true;
			
			for(int j = 0; j < pt.length; j++) {
				if(!pt[j].getName().equals(pNames[j])) {
					match = false;
					break;
				}
			}
			
			if(match) {
				return methods[i];
			}
		}
		
		// Reached when no candidate matched; the log names only the first parameter class.
		Workspace.startupError++;
		
		Logger.log("EventHandler: No method found: " + dcName + "." + name
					+ (pNames.length == 0 ? "()" : "(" + pNames[0] + ")"));
		
		return null;
	}
	
	/**
	 * First counts the entries whose target is not cut, because the count must be written ahead of
	 * the entries; with no such entry it writes -1 and nothing else.
	 */
	public void save(DataOutputStream out) throws IOException {
		int size = 0;

		// let's find out, how many event handlers will be stored
		for(int i = 0; i < targetNames.size(); i++) {
			if(!cutTargetNames.contains(targetNames.get(i))) {
				size++;
			}
		}
		
		if(size == 0) {
			out.writeInt(-1);
			return;
		}

		out.writeInt(size);
		
		for(int i = 0; i < targetNames.size(); i++) {
			if(cutTargetNames.contains(targetNames.get(i))) {
				continue;
			}

			// Each entry is written in the field order the stream constructor reads it back.
			out.writeUTF((String)targetNames.get(i));
			((EventChain)sourceChains.get(i)).save(out);
			
			Method m = (Method)targetMethods.get(i);
			out.writeUTF(m.getName());
			out.writeUTF(m.getDeclaringClass().getName());
			
			Class[] pt = m.getParameterTypes();
			out.writeInt(pt.length);
			
			for(int j = 0; j < pt.length; j++) {
				out.writeUTF(pt[j].getName());
			}
		}
	}
	
	public void addEvent(ComponentData target,
							EventChain sourceChain, Method targetMethod) {
		this.targetNames.add(target.getFTPKey());
		this.sourceChains.add(sourceChain);
		this.targetMethods.add(targetMethod);
	}
	
	/**
	 * Doesn't register listeners but only registers targets.
	 * 
	 * @param topContainer the top container
	 * @param beanContainer the bean container
	 */
	public void registerTargets(ContainerData topContainer,
										ContainerData beanContainer) {
		ComponentData target;
		boolean allTargetsFound = true;

		// to remove any previous registration
		this.targets.clear();
		// now build the target chain
		for(int i = 0; i < this.targetNames.size(); i++) {
			if(this.cutTargetNames.contains(this.targetNames.get(i))) {
				target = null;
			}
			else {
				target = topContainer.findComponentFromFTPKey((String)this.targetNames.get(i));

				if(target == null) {
					target = beanContainer.findComponentFromFTPKey((String)this.targetNames.get(i));
				}
			}
			
			if(target == null) {
				if(RADi.isAuthoringMode() && !this.cutTargetNames.contains(this.targetNames.get(i))) {
					System.out.println("? " + this + ": No event target found: '" + this.targetNames.get(i) + "'");
				}
				
				allTargetsFound = false;
			}

			this.targets.add(target);
		}
		
		// If missing targets were removed at startup, we have to remove
		// all empty entries here

		if(justLoaded && !allTargetsFound) {
			int size = this.targetNames.size();

			for(int i = size - 1; i >= 0; i--) {
				if(this.targets.get(i) == null) {
					this.targetNames.remove(i);
					this.targets.remove(i);
					this.sourceChains.remove(i);
					this.targetMethods.remove(i);
					
					if(RADi.isAuthoringMode()) {
						System.out.println("" + this + ".removed: #" + i);
					}
				}
			}
			
			if(this.targetNames.isEmpty()) {
				this.theSource.removeEventHandler();
			}
		}
		
		justLoaded = false;
	}
	
	/**
	 * Resolves and prunes targets the same way as registerTargets, then adds one listener proxy
	 * per entry to the source instance through the EventSetDescriptor's add method. A null is
	 * stored in proxies for unresolved targets and failed proxies, so proxies stays aligned with
	 * sourceChains.
	 */
	public void registerListeners(ContainerData topContainer,
										ContainerData beanContainer) {
		if(this.registered) return;

		boolean allTargetsFound = true;
		ComponentData target;

		// to remove any previous registration
		this.targets.clear();
		this.proxies.clear();
		// now build the target chain
		// if a target can't be found, we can't add a proxy for this target
		for(int i = 0; i < this.targetNames.size(); i++) {
			if(this.cutTargetNames.contains(this.targetNames.get(i))) {
				target = null;
			}
			else {
				target = topContainer.findComponentFromFTPKey((String)this.targetNames.get(i));

				if(target == null) {
					target = beanContainer.findComponentFromFTPKey((String)this.targetNames.get(i));
				}
			}
			
			if(target == null) {
				if(RADi.isAuthoringMode() && !this.cutTargetNames.contains(this.targetNames.get(i))) {
					System.out.println("? " + this + ": No event target found: '" + this.targetNames.get(i) + "'");
				}
				
				allTargetsFound = false;
			}

			this.targets.add(target);
		}
		
		// If missing targets were removed at startup, we have to remove
		// all empty entries here

		if(justLoaded && !allTargetsFound) {
			int size = this.targetNames.size();

			for(int i = size - 1; i >= 0; i--) {
				if(this.targets.get(i) == null) {
					this.targetNames.remove(i);
					this.targets.remove(i);
					this.sourceChains.remove(i);
					this.targetMethods.remove(i);
					
					if(RADi.isAuthoringMode()) {
						System.out.println("" + this + ".removed: #" + i);
					}
				}
			}
			
			if(this.targetNames.isEmpty()) {
				this.theSource.removeEventHandler();
			}
		}

		Object proxy;
		Object source = this.theSource.getInstance();
		
		for(int i = 0; i < this.sourceChains.size(); i++) {
			EventChain chain = (EventChain)this.sourceChains.get(i);
			EventSetDescriptor ed = chain.getEventSetDescriptor();
			Method add = ed.getAddListenerMethod();
			target = (ComponentData)this.targets.get(i);

			if(target == null) {
				this.proxies.add(null);
			}
			else {
				proxy = null;
	
				// The proxy is built with this class's loader first and with the custom class
				// loader if that throws, because the listener type may only be visible there.
				try {
					proxy = Proxy.newProxyInstance(this.getClass().getClassLoader(),
							new Class[] {ed.getListenerType()},
							new InvocationTarget(chain, target, (Method)targetMethods.get(i)));
				}
				catch(Exception ex) {
					if(CustomComponent.getCustomClassLoader() != null) {
						try {
							// Try again with custom classloader
							proxy = Proxy.newProxyInstance(CustomComponent.getCustomClassLoader(),
												new Class[] {ed.getListenerType()},
												new InvocationTarget(chain, target, (Method)targetMethods.get(i)));
						}
						catch(Exception e2) {
							if(RADi.isAuthoringMode()) {
								System.out.println("? EventHandler:Creating proxy failed\n" + e2);
							}
						}
					}
					else if(RADi.isAuthoringMode()) {
						System.out.println("? EventHandler: Creating proxy failed\n" + ex);
					}
				}
				
				this.proxies.add(proxy);
	
				if(proxy != null) {
					try {
						// Registration failures are only printed in authoring mode; the proxy
						// stays in proxies either way, so deregister still tries to remove it.
						add.invoke(source, new Object[] {proxy});
					}
					catch(InvocationTargetException ex) {
						if(RADi.isAuthoringMode()) {
							System.out.println("? EventHandler: Registering proxy on '" + this.targetNames.get(i) + "' failed\n" + ex.getCause());
							ex.getCause().printStackTrace(System.out);
						}
					}
					catch(Exception ex) {
						if(RADi.isAuthoringMode()) {
							System.out.println("? EventHandler: Registering proxy on '" + this.targetNames.get(i) + "' failed\n" + ex);
							ex.printStackTrace(System.out);
						}
					}
				}
			}
		}
		
		// registered is set even when some proxies could not be added, so a later call does
		// nothing until deregister runs.
		this.registered = true;
		this.justLoaded = false;
	}
	
	/**
	 * Calls the remove method of each chain's descriptor with the proxy stored at the same index;
	 * null slots are skipped. Nothing happens unless registerListeners ran before.
	 */
	public void deregister() {
		if(!this.registered) return;

		Object source = this.theSource.getInstance();
		
		for(int i = 0; i < this.sourceChains.size(); i++) {
			EventChain chain = (EventChain)this.sourceChains.get(i);
			EventSetDescriptor ed = chain.getEventSetDescriptor();
			Method remove = ed.getRemoveListenerMethod();
			Object proxy = this.proxies.get(i);

			if(proxy != null) {
				try {
					remove.invoke(source, new Object[] {proxy});
				}
				catch(Exception ex) {
					if(RADi.isAuthoringMode()) {
						System.out.println("? EventHandler: Removing proxy failed\n" + ex);
					}
				}
			}
		}
		
		this.registered = false;
	}
	
	public String getTargetName(int index) {
		return (String)this.targetNames.get(index);
	}
	
	/**
	 * Returns the distinct non-null resolved targets; it is empty until targets have been
	 * resolved.
	 */
	public Set getTargets() {
		Set set = new HashSet();

		if(this.targets.isEmpty()) return set;
		
		Iterator ii = this.targets.iterator();
		Object target;

		while(ii.hasNext()) {
			target = ii.next();
			
			if(target != null) {
				set.add(target);
			}
		}
		
		return set;
	}
	
	public boolean containsTarget(String ftpKey) {
		return this.targetNames.contains(ftpKey);
	}
	
	public ComponentData getSource() {
		return this.theSource;
	}

	public EventChain getSourceChain(int index) {
		return (EventChain)this.sourceChains.get(index);
	}
	
	/**
	 * Collects the border names of the chains that have one, in entry order and with repeats kept.
	 */
	public Vector getBorderNames() {
		Vector v = new Vector();
		Iterator ii = this.sourceChains.iterator();
		EventChain chain;
		String borderName;
		
		while(ii.hasNext()) {
			chain = (EventChain)ii.next();
			borderName = chain.getBorderName();
			
			if(borderName != null) {
				v.add(borderName);
			}
		}
		
		return v;
	}
	
	/**
	 * A TreeSet sorts the chains by EventChain's natural ordering and keeps one of each chain that
	 * compares equal to another.
	 */
	public Collection getSourceChains() {
		Set set = new TreeSet();
		Iterator ii = this.sourceChains.iterator();
		
		while(ii.hasNext()) {
			set.add(ii.next());
		}
		
		return set;
	}
	
	/**
	 * Counts matches first to size the array, then fills it. Example: chains [A, B, A] and chain A
	 * give {0, 2}.
	 */
	public int[] getIndicesForEventChain(EventChain chain) {
		int n = 0;
		Iterator ii = this.sourceChains.iterator();
		
		while(ii.hasNext()) {
			if(chain.equals(ii.next())) {
				n++;
			}
		}
		
		int[] indices = new int[n];
		int index = 0;
		
		for(int i = 0; i < this.sourceChains.size(); i++) {
			if(chain.equals(this.sourceChains.get(i))) {
				indices[index++] = i;
			}
		}
		
		return indices;
	}
	
	public Method getTargetMethod(int index) {
		return (Method)targetMethods.get(index);
	}
	
	/**
	 * Returns every target method connected to the key, in entry order; empty if the key is
	 * unknown.
	 */
	public Vector getTargetMethods(String ftpKey) {
		Vector v = new Vector();
		
		for(int i = 0; i < targetNames.size(); i++) {
			if(ftpKey.equals(targetNames.get(i))) {
				v.add(targetMethods.get(i));
			}
		}
		
		return v;
	}
	
	public boolean containsSourceMethodNames(String[] names) {
		Iterator ii = this.sourceChains.iterator();
		EventChain chain;
		
		while(ii.hasNext()) {
			chain = (EventChain)ii.next();
			
			if(chain.containsMethodNames(names)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True when any entry for the key calls a method whose name is in names; overloads are not
	 * told apart.
	 */
	public boolean containsTargetMethodNames(String[] names, String ftpKey) {
		for(int i = 0; i < this.targetNames.size(); i++) {
			if(ftpKey.equals(this.targetNames.get(i))) {
				String name = ((Method)this.targetMethods.get(i)).getName();
				
				for(int j = 0; j < names.length; j++) {
					if(names[j].equals(name)) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Gets the index of this exact event handler.
	 * 
	 * @param ftpKey - the event target
	 * @param sourceChain - the events source method
	 * @param targetMethod - the events handling method
	 * @return this events index or -1, if not found
	 */
	public int getIndex(String ftpKey, EventChain sourceChain, Method targetMethod) {
		for(int i = 0; i < targetNames.size(); i++) {
			if(ftpKey.equals(targetNames.get(i))) {
				if(sourceChain.equals(sourceChains.get(i))) {
					if(targetMethod.equals(targetMethods.get(i))) {
						return i;
					}
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * 
	 * @param index - index of source chain
	 * @return true, if proxy can be removed
	 */
	public boolean removeHandler(int index) {
		EventChain sourceChain = (EventChain)sourceChains.get(index);
		
		if(removeEntry(index)) {
			return true;
		}
		
		Iterator ii = sourceChains.iterator();
		EventChain chain;
		
		while(ii.hasNext()) {
			chain = (EventChain)ii.next();
			
			if(sourceChain.getListenerMethod() != null) {
				if(sourceChain.getListenerMethod().equals(chain.getListenerMethod())) {
					return false;
				}
			}
			else if(chain.getListenerMethod() == null) {
				Class lt1 = sourceChain.getEventSetDescriptor().getListenerType();
				Class lt2 = chain.getEventSetDescriptor().getListenerType();
				
				if(lt1.equals(lt2)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Compares the source and every entry in order, so the same entries in another order count as
	 * different.
	 */
	public boolean equals(Object o) {
		if(o == null) return false;
		
		if(!(o instanceof EventHandler)) return false;
		
		EventHandler other = (EventHandler)o;
		
		if(this.targetNames.size() != other.targetNames.size()) return false;
		
		if(!this.theSource.equals(other.theSource)) return false;
		
		// now test all collected data
		for(int i = 0; i < this.targetNames.size(); i++) {
			if(!this.targetNames.get(i).equals(other.targetNames.get(i))) return false;
			
			if(!this.sourceChains.get(i).equals(other.sourceChains.get(i))) return false;
			
			if(!this.targetMethods.get(i).equals(other.targetMethods.get(i))) return false;
		}
		
		return true;
	}
	
	public String toString() {
		return "EventHandler[source=" + theSource + "]";
	}

	/**
	 * Like equals, but the sources only need the same kind, so handlers of two different
	 * components can match.
	 */
	public boolean isHandlerEqual(EventHandler other) {
		if(other == null) return false;
		
		if(this.targetNames.size() != other.targetNames.size()) return false;
		
		if(this.theSource.getKind() != other.theSource.getKind()) return false;
		
		// now test all collected data
		for(int i = 0; i < this.targetNames.size(); i++) {
			if(!this.targetNames.get(i).equals(other.targetNames.get(i))) return false;
			
			if(!this.sourceChains.get(i).equals(other.sourceChains.get(i))) return false;
			
			if(!this.targetMethods.get(i).equals(other.targetMethods.get(i))) return false;
		}
		
		return true;
	}
	
	public void dump() {
		System.out.println("" + this + ".dump:");
		
		for(int i = 0; i < this.targetNames.size(); i++) {
			System.out.println("  #" + i + ": " + this.targetNames.get(i));
			System.out.println("  #" + i + ": " + this.sourceChains.get(i));
			System.out.println("  #" + i + ": " + this.targetMethods.get(i));
		}
	}
	
	public boolean isEmpty() {
		return targetNames.isEmpty();
	}
	
	/**
	 * A LinkedHashSet keeps first-seen order and removes repeats; a chain without a listener
	 * method appears as "all".
	 */
	public Set getListenerMethodNames() {
		Set set = new LinkedHashSet();
		Iterator ii = this.sourceChains.iterator();
		EventChain chain;
		
		while(ii.hasNext()) {
			chain = (EventChain)ii.next();

			set.add(getSignature(chain.getListenerMethod()));
		}
		
		return set;
	}
	
	public Vector getTargetMethodNames(ComponentData target) {
		Vector v = new Vector();
		String ftp = target.getFTPKey();
		
		for(int i = 0; i < targetNames.size(); i++) {
			if(ftp.equals(targetNames.get(i))) {
				v.add(getSignature((Method)targetMethods.get(i)));
			}
		}
		
		return v;
	}
	
	/**
	 * A null method stands for dispatch of every listener method, hence "all".
	 */
	private String getSignature(Method m) {
		if(m == null) return "all";
		
		return Utilities.getMethodSignature(m);
	}
	
	/**
	 * Rebuilds targets in entry order without removing entries and without touching proxies; cut
	 * and unknown keys give null.
	 */
	public void updateTargets(ContainerData topContainer, ContainerData beanContainer) {
		ComponentData lc;
		String ftpKey;
		Vector v = new Vector();
		
		for(int i = 0; i < targetNames.size(); i++) {
			ftpKey = (String)targetNames.get(i);
			
			if(cutTargetNames.contains(ftpKey)) {
				lc = null;
			}
			else {
				lc = topContainer.findComponentFromFTPKey(ftpKey);

				if(lc == null) {
					lc = beanContainer.findComponentFromFTPKey(ftpKey);
				}
			}
			
			v.add(lc);
		}
		
		targets = v;
	}
	
	/**
	 * Replaces every occurrence of oldKey in a new list; cutTargetNames is left unchanged.
	 */
	public void updateNames(String oldKey, String newKey) {
		if(oldKey == null || newKey == null) return;

		if(oldKey.equals(newKey)) return;
	
		if(!targetNames.contains(oldKey)) return;
		
		Vector v = new Vector();
		Iterator ii = targetNames.iterator();
		Object name;
		
		while(ii.hasNext()) {
			name = ii.next();
		
			if(oldKey.equals(name)) {
				v.add(newKey);
			}
			else {
				v.add(name);
			}
		}
		
		targetNames = v;
	}
	
	private void printCutTargets(String s) {
		System.out.println("EventHandler.target " + s);
		System.out.println("Size = " + cutTargetNames.size());
		Iterator ii = cutTargetNames.iterator();
		
		while(ii.hasNext()) {
			System.out.println("  " + ii.next());
		}
	}
	
	public void targetCut(String ftpKey) {
		cutTargetNames.add(ftpKey);
	}
	
	/**
	 * With the same key, only a cut mark is cleared (the first occurrence). Otherwise each entry
	 * of oldKey is appended again under newKey with lc as its target. The loop runs over a clone
	 * so appended entries are not visited again. Example: names [a, b] and targets [] with a
	 * duplicated to c give names [a, b, c]; setSize(2) pads targets to [null, null] and lc lands
	 * at index 2.
	 */
	public void duplicateTarget(String oldKey, String newKey,
								ComponentData lc) {
		if(oldKey == null || newKey == null) return;

		if(!targetNames.contains(oldKey)) return;

		if(oldKey.equals(newKey)) {
			if(cutTargetNames.contains(oldKey)) {
				cutTargetNames.remove(oldKey);
			}
			
			return;
		}
		
		Object name;
		Vector temp = (Vector)targetNames.clone();
		
		for(int i = 0; i < temp.size(); i++) {
			name = temp.get(i);
			
			if(oldKey.equals(name)) {
				EventChain chain = (EventChain)sourceChains.get(i);
				Method m = (Method)targetMethods.get(i);
				
				targetNames.add(newKey);
				sourceChains.add(chain);
				targetMethods.add(m);
				targets.setSize(targetNames.size() - 1);
				targets.add(lc);
				
				// Outside registration the slot is not needed, because registerListeners rebuilds
				// proxies.
				if(registered) {
					proxies.add(null);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param index - the entry's index
	 * @return true, if source component must remove this handler
	 */
	private boolean removeEntry(int index) {
		if(index < 0 || index >= targetNames.size()) return false;
		
		if(targets.size() > index) {
			targets.remove(index);
		}
		
		targetNames.remove(index);
		
		// proxies stays aligned with sourceChains; the entry's listener is detached while registered
		if(proxies.size() > index) {
			// The listener is removed before sourceChains loses the entry, because its descriptor
			// supplies the remove method.
			Object proxy = proxies.remove(index);
			
			if(registered && proxy != null) {
				try {
					((EventChain)sourceChains.get(index)).getEventSetDescriptor()
						.getRemoveListenerMethod().invoke(theSource.getInstance(), new Object[] {proxy});
				}
				catch(Exception ex) {
					if(RADi.isAuthoringMode()) {
						System.out.println("? EventHandler: Removing proxy failed\n" + ex);
					}
				}
			}
		}
		
		sourceChains.remove(index);
		targetMethods.remove(index);
		
		return targetNames.isEmpty();
	}
	
	/**
	 * Walks backwards over a clone so each removal leaves the indices still to be visited
	 * unchanged.
	 */
	public void removeSourceChain(EventChain chain) {
		Vector temp = (Vector)sourceChains.clone();
		
		for(int i = temp.size() - 1; i >= 0; i--) {
			if(temp.get(i).equals(chain)) {
				removeEntry(i);
			}
		}
	}
	
	/**
	 * Stops at the removal that empties the handler and asks the source to drop it.
	 */
	public void removeTarget(String ftpKey) {
		Vector temp = (Vector)targetNames.clone();
		
		for(int i = temp.size() - 1; i >= 0; i--) {
			if(!temp.get(i).equals(ftpKey)) continue;
			
			if(removeEntry(i)) {
				theSource.removeEventHandler();
				return;
			}
		}
	}
	
	public boolean isNewSourceOK(ComponentData lc) {
		Iterator ii = sourceChains.iterator();
		EventChain chain;
		
		while(ii.hasNext()) {
			chain = (EventChain)ii.next();
			
			if(chain.isNewSourceOK(lc)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * First drops the entries whose chains reject lc, walking backwards, then points each
	 * remaining chain at lc, and only then switches theSource.
	 */
	public void setNewSource(ComponentData lc) {
		Vector temp = (Vector)sourceChains.clone();
		
		for(int i = temp.size() - 1; i >= 0; i--) {
			EventChain chain = (EventChain)temp.get(i);
			
			if(!chain.isNewSourceOK(lc)) {
				removeEntry(i);
			}
		}
		
		Iterator ii = sourceChains.iterator();
		EventChain chain;
		
		while(ii.hasNext()) {
			chain = (EventChain)ii.next();
			chain.setNewSource(lc);
		}
		
		this.theSource = lc;
	}
	
	/**
	 * Walks backwards because entries may be removed. For each entry of oldKey, the same method is
	 * looked up on the new instance's class; if there is none the entry goes, otherwise key,
	 * method and target are replaced at the same index.
	 */
	public void setNewTarget(ComponentData lc, String oldKey) {
		Class cl = lc.getInstance().getClass();
		
		for(int i = targetNames.size() - 1; i >= 0; i--) {
			if(!oldKey.equals(targetNames.get(i))) continue;
			
			Method m = (Method)targetMethods.get(i);
			Method newM = getNewMethod(m, cl);
			
			if(newM == null) {
				removeEntry(i);
			}
			else {
				targetNames.remove(i);
				targetNames.add(i, lc.getFTPKey());
				targetMethods.remove(i);
				targetMethods.add(i, newM);
				if(targets.size() > i) {
					targets.remove(i);
					targets.add(i, lc);
				}
			}
		}
	}
	
	/**
	 * Returns the first public method of cl that PropertyChain.methodsEqual accepts, or null.
	 */
	private Method getNewMethod(Method m, Class cl) {
		Method[] methods = cl.getMethods();
		
		for(int i = 0; i < methods.length; i++) {
			if(PropertyChain.methodsEqual(m, methods[i])) {
				return methods[i];
			}
		}
		
		return null;
	}
	
	/**
	 * Dispatches a listener call to the target method of one target.
	 * Each invocation handler knows its source chain and target method.
	 */
	class InvocationTarget implements InvocationHandler, InvocationTargetIF {
		private EventChain sourceChain;
		private ComponentData target;
		private Method targetMethod;
		/**
		 * Cached on first use by invoke and shared by all instances.
		 */
		static Class objectClass;
		static Class stringClass;
		
		InvocationTarget(EventChain chain, ComponentData target,
							Method targetMethod) {
			this.sourceChain = chain;
			this.target = target;
			this.targetMethod = targetMethod;
		}
		
		public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
			// An equals(Object) call on the proxy compares this handler with the other proxy's
			// handler, so two proxies with the same handler are equal.
			if("equals".equals(method.getName())
					&& Boolean.TYPE.equals(method.getReturnType())
					&& method.getParameterTypes().length == 1) {
				Class c = objectClass;
				
				if(c == null) {
					try {
						c = Class.forName("java.lang.Object");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					objectClass = c;
				}
				
				if(c.equals(method.getParameterTypes()[0])
					&& args != null && args.length == 1) {
					Object o = args[0];
					
					if(Proxy.isProxyClass(o.getClass())) {
						return new Boolean(equals(Proxy.getInvocationHandler(o)));
					}

					return new Boolean(equals(o));
				}
			}
			if("toString".equals(method.getName())) {
				Class c = stringClass;
				
				if(c == null) {
					try {
						c = Class.forName("java.lang.String");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					stringClass = c;
				}
				
				if(c.equals(method.getReturnType())
					&& method.getParameterTypes().length == 0
					&& args == null) {
					return "InvocationHandler[target=" + this.target + ",targetMethod="
							+ getSignature(this.targetMethod) + "]";
				}
			}
			// hashCode of the proxy is that of this handler, matching the equals case above.
			if("hashCode".equals(method.getName())
					&& Integer.TYPE.equals(method.getReturnType())
					&& method.getParameterTypes().length == 0
					&& args == null) {
				return new Integer(hashCode());
			}

			// Listener method registered with source chain may be NULL
			// (all listener methods are dispatched to the target)
			if(sourceChain.getListenerMethod() != null) {
				if(!sourceChain.getListenerMethod().equals(method)) {
					return null;
				}
			}

			boolean traceEvents = GUI.testFrameIsShowing && GUI.testFrame.isTraceEnabled();
			Object value = null;
			Object result = null;
			
			// The first argument is taken as the event, so the listener method must have at least
			// one parameter.
			Object evt = args[0];

			Object instance = target.getInstance();
			
			// When the target instance's class differs from the method's declaring class, the
			// method is looked up again on that class and stored in the field; if that fails, the
			// call is dropped.
			if(!targetMethod.getDeclaringClass().equals(instance.getClass())) {
				try {
					targetMethod = instance.getClass().getMethod(targetMethod.getName(),
																	targetMethod.getParameterTypes());
				}
				catch(Exception e) {
					return null;
				}
			}

			try {
				// The parameter count picks the dispatch: more than one takes the
				// ConstantParameterList the chain computes, one takes the computed value, none
				// calls with an empty array. Each successful call is traced with error false when
				// test-frame tracing is on.
				if(targetMethod.getParameterTypes().length > 1) {
					ConstantParameterList pl = (ConstantParameterList)sourceChain.computeValue(evt);

					result = targetMethod.invoke(instance, pl.getObjects());
					
					if(traceEvents) {
						GUI.testFrame.traceEvent(
								EventHandler.this.theSource.getFTPKey(),
								sourceChain.getDescription(true),
								this.target.getFTPKey(),
								Utilities.getMethodSignature(targetMethod),
								false);
					}
					
					return result;
				}
				
				if(targetMethod.getParameterTypes().length == 1) {
					value = sourceChain.computeValue(evt);
					
					result = targetMethod.invoke(instance, new Object[] {value});
					
					if(traceEvents) {
						GUI.testFrame.traceEvent(
								EventHandler.this.theSource.getFTPKey(),
								sourceChain.getDescription(true),
								this.target.getFTPKey(),
								Utilities.getMethodSignature(targetMethod),
								false);
					}
					
					return result;
				}

				result = targetMethod.invoke(instance, PropertyChain.EMPTY_OBJECT_ARRAY);
				
				if(traceEvents) {
					GUI.testFrame.traceEvent(
							EventHandler.this.theSource.getFTPKey(),
							sourceChain.getDescription(true),
							this.target.getFTPKey(),
							Utilities.getMethodSignature(targetMethod),
							false);
				}
				
				return result;
			}
			catch(RadiInvocationException ex) {
				if(traceEvents) {
					GUI.testFrame.traceEvent(
							EventHandler.this.theSource.getFTPKey(),
							sourceChain.getDescription(true),
							this.target.getFTPKey(),
							Utilities.getMethodSignature(targetMethod),
							true);
				}
				
				// The flag is set before the dialog opens, so further failures stay silent while
				// it is true.
				if(!exceptionDialogShowing) {
					exceptionDialogShowing = true;
					
					String msg = "<font color=\"#FF0000\">" + ex.getMessage() + "</font>";
					EventExceptionDialog.showDialog(
							"RadiInvocationException", ex.getCause(), msg,
							EventHandler.this.theSource, sourceChain);
				}
			}
			catch(Exception ex) {
				if(traceEvents) {
					GUI.testFrame.traceEvent(
							EventHandler.this.theSource.getFTPKey(),
							sourceChain.getDescription(true),
							this.target.getFTPKey(),
							Utilities.getMethodSignature(targetMethod),
							true);
				}
				
				if(!exceptionDialogShowing) {
					exceptionDialogShowing = true;
					
					String msg = "<font color=\"#FF0000\">" + ex.toString()
								+ "</font><br>while invoking "
								+ getSignature(this.targetMethod)
								+ " on "
								+ this.target.getQuotedFTPKey();
					EventExceptionDialog.showDialog(
							Utilities.getShortClassName(ex.getClass()), ex, msg,
							EventHandler.this.theSource, sourceChain);
				}
			}
			// After a failure the listener call returns null.
			return null;
		}
	}
}
