/*
 * Binds properties of one source component to properties of target components and keeps the
 * targets in step with the source. Each binding is one entry spread over parallel vectors: a
 * target key, a source PropertyChain, a target PropertyDescriptor and, once resolved, the target
 * ComponentData. The handler adds itself as the source bean's PropertyChangeListener through the
 * bean's event set descriptor. On each change event it computes the new value through the entry's
 * chain and invokes the target setter. Loaded handlers hold only property names until
 * registerPropertyChangeListener resolves them into descriptors, so that call must come before the
 * entries are complete. The editing methods rename, duplicate, cut, move or remove entries and
 * keep the vectors aligned by index.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;
import de.syvivel.radi.properties.Introspect;

import java.awt.Color;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.border.Border;

/**
 * Index i in targetNames, sourceChains and targetProperties always refers to the same entry.
 * targets follows the same indexing once resolved, but it can hold nulls and can be shorter than
 * targetNames after addProperty.
 */
public class PropertyHandler implements PropertyChangeListener {
    private ComponentData theSource;
    /**
     * FTP keys of the target components, one per entry. A key repeats when one target receives
     * several properties.
     */
    private Vector targetNames = new Vector();
    /**
     * Keys marked by targetCut. Their entries stay in place, but save skips them and target
     * resolution maps them to null.
     */
    private Vector cutTargetNames = new Vector();
    /**
     * One PropertyChain per entry. It describes how the value is read from theSource and then
     * transformed.
     */
    private Vector sourceChains = new Vector();
    /**
     * One descriptor per entry for the target's setter. After loading it stays empty until
     * registerPropertyChangeListener appends the resolved descriptors, some of which may be null.
     */
    private Vector targetProperties = new Vector();
    /**
     * Resolved target components, rebuilt by registerPropertyChangeListener and updateTargets. A
     * slot is null when its key is cut or cannot be found.
     */
    private Vector targets = new Vector();
    // Used to reset removed properties to their default values.
    private Vector removedTargetProperties = new Vector();
    /**
     * Paired by index with removedTargetProperties. removeEntry fills it only for entries that had
     * a slot in targets, so a stored target can itself be null.
     */
    private Vector removedTargets = new Vector();
    // Holds the target property names read by the loading constructor
    // until registerPropertyChangeListener() resolves them.
    private Vector targetPropertyNames;
    /**
     * Stops the listener from being added or removed twice. It becomes true only after the add
     * method was actually invoked on the source.
     */
    private boolean registered = false;

    /**
     * Creates a handler with one entry. targets stays empty until registerPropertyChangeListener
     * or updateTargets resolves the key.
     */
    public PropertyHandler(ComponentData source, ComponentData target,
            PropertyChain sourceChain, PropertyDescriptor targetProperty) {
        this.theSource = source;
        targetNames.add(target.getFTPKey());
        sourceChains.add(sourceChain);
        targetProperties.add(targetProperty);
    }
    
    /**
     * Constructor used for loading a model. Entries whose source chain
     * has no property getter are skipped.<br>
     * This constructor doesn't construct the target-property binding
     * (by means of a <code>PropertyDescriptor</code>).
     * The <code>targetPropertyNames</code> vector is used as holder until
     * the binding is finally constructed from within
     * <code>registerPropertyChangeListener()</code>
     */
    public PropertyHandler(DataInputStream in, ComponentData source,
            int size) throws IOException {
        theSource = source;
        
        targetPropertyNames = new Vector();
        
        PropertyChain chain = null;
        
        // Each record holds the target name, the chain and the target property name, in the order
        // save writes them. All three are read even for a rejected record, so the stream stays
        // positioned at the next record.
        for (int i = 0; i < size; i++) {
            String targetName = in.readUTF();
            // The chain is rebuilt against the live source instance. Whether it found its getter
            // decides if the record is kept.
            chain = new PropertyChain(in, theSource.getInstance());
            String targetPropertyName = in.readUTF();
            
            if (chain.getPropertyGetter() != null) {
                targetNames.add(targetName);
                sourceChains.add(chain);
                targetPropertyNames.add(targetPropertyName);

            } else {
                // A rejected record only increments the workspace's startup error counter and is
                // logged. The handler may therefore end up with fewer entries than size, or with
                // none.
                Workspace.startupError++;
                Logger.log("PropertyHandler: invalid handler: " + targetName
                        + " - " + targetPropertyName);
            }
        }
    }
    
    /**
     * Used only by copy. It adopts the given vectors directly; registered and the removed-target
     * lists start fresh.
     */
    private PropertyHandler(ComponentData source, Vector targetNames,
            Vector cutTargetNames, Vector sourceProperties,
            Vector targetProperties, Vector targets, Vector targetPropertyNames) {
        theSource = source;
        this.targetNames = targetNames;
        this.cutTargetNames = cutTargetNames;
        sourceChains = sourceProperties;
        this.targetProperties = targetProperties;
        this.targets = targets;
        this.targetPropertyNames = targetPropertyNames;
    }
    
    /**
     * Vector.clone copies only the list, so the new handler gets its own vectors but shares the
     * chain and descriptor objects. The copy starts unregistered with no removed targets, and it
     * keeps pending targetPropertyNames so it can resolve them later.
     */
    public PropertyHandler copy(ComponentData source) {
        return new PropertyHandler(source,
                (Vector)targetNames.clone(),
                (Vector)cutTargetNames.clone(),
                (Vector)sourceChains.clone(),
                (Vector)targetProperties.clone(),
                (Vector)targets.clone(),
                targetPropertyNames == null ? null :
                    (Vector)targetPropertyNames.clone());
    }
    
    /**
     * Compares the source with equals, then the entry count, then each entry's name, chain and
     * descriptor position by position. The same entries in a different order do not match.
     * Resolved targets and cut marks are not compared.
     */
    public boolean equals(Object o) {
        if (o == null)
            return false;
        
        if (!(o instanceof PropertyHandler))
            return false;
        
        PropertyHandler other = (PropertyHandler)o;
        
        if (targetNames.size() != other.targetNames.size())
            return false;
        
        if (!theSource.equals(other.theSource))
            return false;
        
        for (int i = 0; i < targetNames.size(); i++) {
            if (!targetNames.get(i).equals(other.targetNames.get(i)) ||
                    !sourceChains.get(i).equals(other.sourceChains.get(i)) ||
                    !targetProperties.get(i).equals(other.targetProperties.get(i)))
                return false;
        }
        
        return true;
    }

    /**
     * @return true if this PropertyHandler has a source of the same kind
     * and the same targetNames, sourceChains and targetProperties as other,
     * false otherwise.
     */
    public boolean isHandlerEqual(PropertyHandler other) {
        if (other == null)
            return false;
        
        if (targetNames.size() != other.targetNames.size())
            return false;
        
        if (theSource.getKind() != other.theSource.getKind())
            return false;
        
        for (int i = 0; i < targetNames.size(); i++) {
            if (!targetNames.get(i).equals(other.targetNames.get(i)) ||
                    !sourceChains.get(i).equals(other.sourceChains.get(i)) ||
                    !targetProperties.get(i).equals(other.targetProperties.get(i)))
                return false;
        }
        
        return true;
    }
    
    public String toString() {
        return "PropertyHandler[source=" + theSource + "]";
    }
    
    /**
     * Uses two passes so the count can be written before the records. An entry is written only if
     * it is not cut and has both a chain and a descriptor. Example: three entries, one of them
     * cut, write 2 followed by two records. With nothing to write, -1 is the only output.
     */
    public void save(DataOutputStream out) throws IOException {
        int size = 0;
        
        for (int i = 0; i < targetNames.size(); i++) {
            if (cutTargetNames.contains(targetNames.get(i)))
                continue;
            
            if (sourceChains.size() <= i || targetProperties.size() <= i)
                continue;
            
            size++;
        }
        
        if (size == 0) {
            out.writeInt(-1);
            
            return;
        }
        
        out.writeInt(size);
        
        for (int i = 0; i < targetNames.size(); i++) {
            if (cutTargetNames.contains(targetNames.get(i)))
                continue;
            
            if (sourceChains.size() <= i || targetProperties.size() <= i)
                continue;

            // The record layout here must match the read order in the loading constructor.
            out.writeUTF((String)targetNames.get(i));
            ((PropertyChain)sourceChains.get(i)).save(out);
            out.writeUTF(
                    ((PropertyDescriptor)targetProperties.get(i)).getName());
        }
    }
    
    /**
     * Finds the first event set whose listener type is PropertyChangeListener and calls its remove
     * method with this handler. If the bean has no such event set, nothing is removed and
     * registered stays true.
     */
    public void deregister() {
        if (!registered)
            return;
        
        try {
            Object source = theSource.getInstance();
            Method removeListenerMethod = null;

            EventSetDescriptor[] events = Introspector.getBeanInfo(
                    source.getClass()).getEventSetDescriptors();

            for (int i = 0; i < events.length; i++) {
                if (PropertyChangeListener.class.equals(
                        events[i].getListenerType())) {
                    removeListenerMethod = events[i].getRemoveListenerMethod();
                    break;
                }
            }

            if (removeListenerMethod != null) {
                removeListenerMethod.invoke(source, this);
                registered = false;
            }
            
        } catch (InvocationTargetException ex) {
			String msg = "<html>An exception occured while trying to deregister"
					+ " the PropertyHandler<br><font color=\"#FF0000\">"
					+ ex;
			
			PropertyExceptionDialog.showDialog("InvocationTargetException",
					ex.getCause(), msg, null, null);
        	
		} catch (Exception ex) {
			if (RADi.isAuthoringMode()) {
				System.out.println("Exception in PropertyHandler.deregister()\n"
						+ ex);
			}
		}
    }
    
    /**
     * Works in two phases. First it adds this handler as listener on the source bean. Then it
     * resolves every entry's target, builds pending descriptors and pushes the current values. If
     * adding the listener throws, the method returns before any target is resolved. A bean without
     * a PropertyChangeListener event set leaves registered false, but resolution still runs.
     */
    public void registerPropertyChangeListener(ContainerData topContainer,
    		ContainerData beanContainer) {
        if (registered)
            return;
        
        try {
            Object source = theSource.getInstance();
            Method addListenerMethod = null;

            EventSetDescriptor[] events = Introspector.getBeanInfo(
                    source.getClass()).getEventSetDescriptors();

            for (int i = 0; i < events.length; i++) {
                if (PropertyChangeListener.class.equals(
                        events[i].getListenerType())) {
                    addListenerMethod = events[i].getAddListenerMethod();
                    break;
                }
            }

            if (addListenerMethod != null) {
                addListenerMethod.invoke(source, this);
                registered = true;
            }
        } catch (InvocationTargetException ex) {
            String msg = "<html>An exception occured while trying to register"
                    + " the PropertyChangeListener<br>"
                    + "<font color=\"#FF0000\">" + ex;
            
            PropertyExceptionDialog.showDialog("InvocationTargetException",
            		ex.getCause(), msg, null, null);
            
            return;
        	
        } catch (Exception ex) {
        	String msg = "<html>An exception occured while trying to register"
        			+ " the PropertyChangeListener<br>"
                    + "<font color=\"#FF0000\">" + ex;
            
            PropertyExceptionDialog.showDialog(Utilities.getShortClassName(
            		ex.getClass()), ex, msg, null, null);
            
            return;
        }

        ComponentData target;
        
        // True only for a handler built by the loading constructor, or copied from one, whose
        // names have not been resolved yet.
        boolean definePropertyDescriptors = targetPropertyNames != null;
        
        boolean allTargetsFound = true;
        
        // Rebuilt with exactly one slot per entry, null included, so targets lines up with
        // targetNames.
        targets.clear();
        
        for (int i = 0; i < targetNames.size(); i++) {
            if (cutTargetNames.contains(targetNames.get(i))) {
                target = null;
                
            } else {
                // The top container is searched first; the bean container is used only when that
                // search fails.
                target = topContainer.findComponentFromFTPKey(
                        (String)targetNames.get(i));
                
                if (target == null) {
                    target = beanContainer.findComponentFromFTPKey(
                        (String)targetNames.get(i));
                }
            }
            
            if (target == null) {
                if (RADi.isAuthoringMode() &&
                        !cutTargetNames.contains(targetNames.get(i))) {
                    System.out.println("? " + this
                            + ": No property target found: '"
                            + targetNames.get(i) + "'");
                }
                
                allTargetsFound = false;
            }
            
            // Descriptors are appended in entry order, so this relies on targetProperties being
            // empty at this point. Each descriptor is built from the target's runtime class; if
            // that class lacks the named property, null is stored.
            if (definePropertyDescriptors) {
                if (target != null) {
                    Object instance = target.getInstance();
                    
                    Object pName = targetPropertyNames.get(i);

                    targetProperties.add(
                            createPropertyDescriptor(instance.getClass(),
                                    (String)pName));
                    
                } else {
                    targetProperties.add(null);
                }
            }
            
            targets.add(target);

            // Pushes the source's current value right away, so the target matches without waiting
            // for a change event. A null descriptor makes setPropertyImmediately return at once.
            if (target != null) {
                setPropertyImmediately(target,
                    (PropertyChain)sourceChains.get(i),
                    (PropertyDescriptor)targetProperties.get(i));
            }
        }
        
        if (definePropertyDescriptors) {
            // From now on, targetPropertyNames will never be used again
            // for the existing PropertyHandler

            if (!allTargetsFound) {
                // Going from the end keeps the lower indices valid in all four vectors. Example:
                // targets [A, null, B, null] removes index 3, then index 1, leaving A and B. Cut
                // entries also resolve to null and are dropped here.
                int size = targetNames.size();
            
                // Leave this a non-iterator loop, as elements will be removed
                for (int j = size - 1; j >= 0; j--) {
                    if (targets.get(j) == null) {
                        targetNames.remove(j);
                        targets.remove(j);
                        sourceChains.remove(j);
                        targetProperties.remove(j);
                        if (RADi.isAuthoringMode()) {
                        	System.out.println(new StringBuffer().append(this).
                        			append(".removed: #").append(j).toString());
                        }
                    }
                }
            }
            
            // If theSource has lost all its registered targets,
            // remove the empty PropertyHandler from it.
            if (targetNames.isEmpty())
                theSource.removePropertyHandler();

            targetPropertyNames = null;
        }
        
    }
    
    /**
     * @param cl
     * @param pName
     * @return The new PropertyDecriptor or null
     */
    private PropertyDescriptor createPropertyDescriptor(Class cl,
            String pName) {
        try {
            return new PropertyDescriptor(pName, cl);
            
        } catch (Exception ex) {
			if (RADi.isAuthoringMode()) {
				System.out.println("Error in PropertyHandler.createPropertyDescriptor("
						+ cl.getName() + ", " + pName + ")\n" + ex);
			}
            
            return null;
        }
    }
    
    // If exists an entry with the same target and targetProperty,
    // the new property is not added.
    public void addProperty(ComponentData target, PropertyChain sourceChain,
            PropertyDescriptor targetProperty) {
        // Duplicates are detected by key and descriptor only, so a second binding to the same
        // target property is rejected even if it uses a different chain.
        boolean ok = true;
        
        for (int i = 0; i < targetNames.size(); i++) {
            if (target.getFTPKey().equals(targetNames.get(i)) &&
                    targetProperty.equals(targetProperties.get(i))) {
                ok = false;
                break;
            }
        }
        
        if (!ok) {
        	String msg = "This property handler already contains an entry for"
        			+ "\nproperty \"" + targetProperty.getName() + "\""
        			+ ", registered for \"" + target.getFTPKey() + "\".\n"
            		+ "Action cancelled.";
        	
        	GUI.theGUI.showCancel(msg);
            
            return;
        }
        
        // targets is not extended here, so it falls behind targetNames until updateTargets or
        // duplicateTarget fills it.
        targetNames.add(target.getFTPKey());
        sourceChains.add(sourceChain);
        targetProperties.add(targetProperty);
    }
    
    /**
     * Matches against resolved targets, not keys. Before targets are resolved, nothing is appended
     * to v.
     */
    public void addTargetProperties(Vector v, ComponentData target) {
        if (targets == null || targets.isEmpty())
            return;

        for (int i = 0; i < targets.size(); i++) {
            if (targets.get(i) != null && targets.get(i).equals(target)) {
                v.add(((PropertyDescriptor)targetProperties.get(i)).getName());
            }
        }
    }

    /**
     * Looks up all targets again and applies their properties.
     */
    public void updateTargets(ContainerData topContainer,
    		ContainerData beanContainer) {
        Vector v = new Vector();
        
        ComponentData lc;
        
        for (int i = 0; i < targetNames.size(); i++) {
            if (cutTargetNames.contains(targetNames.get(i))) {
                lc = null;
                
            } else {
                lc = topContainer.findComponentFromFTPKey(
                        (String)targetNames.get(i));
                
                if (lc == null) {
                    lc = beanContainer.findComponentFromFTPKey(
                            (String)targetNames.get(i));
                }
            }

            // Add a target to v even if it is null, so indices stay aligned.
            v.add(lc);
            
            if (lc != null) {
                setPropertyImmediately(lc,
                    (PropertyChain)sourceChains.get(i),
                    (PropertyDescriptor)targetProperties.get(i));
            }
        }
        
        targets = v;
    }
    
    /**
     * Pushes one entry's value. It resolves the setter on the target's runtime class, reads the
     * raw value from the source (or uses the source itself), transforms it with the chain, and
     * invokes the setter. Each failure ends the call. With the test frame showing, the error goes
     * to the GUI's property info line; otherwise a dialog opens.
     */
    private void setPropertyImmediately(
            ComponentData targetComp, PropertyChain sourceChain,
            PropertyDescriptor targetProperty) {
        if (targetProperty == null) {
            return;
        }
        
        Object instance = targetComp.getInstance();
                
        Method setter = targetProperty.getWriteMethod();
        
        // Look the setter up on the instance's own class
        if (!setter.getDeclaringClass().equals(instance.getClass())) {
            try {
                setter = instance.getClass().getMethod(setter.getName(),
                        setter.getParameterTypes());
            
            } catch (Exception ex) {
                if (RADi.isAuthoringMode()) {
                    System.out.println(new StringBuffer().append(this).
                            append(": failed to create setter:\n ").
                            append(ex).toString());
                }
                
                return;
            }
        }
        
        // Tracing needs both a showing test frame and tracing enabled in that frame.
        boolean traceProperties = GUI.testFrameIsShowing &&
                GUI.theGUI.testFrame.isTraceEnabled();
        
        Object source = theSource.getInstance();
        // When the chain has no property descriptor, the source bean itself becomes the input to
        // computeValue.
        Object value = source;
        
        if (sourceChain.hasPropertyDescriptor()) {
            Method getter =
                sourceChain.getPropertyDescriptor().getReadMethod();
            
            // Look the getter up on the source's own class
            if (!getter.getDeclaringClass().equals(source.getClass())) {
                try {
                    getter = source.getClass().getMethod(getter.getName(),
                            getter.getParameterTypes());
                
                } catch (Exception ex) {
                    if (RADi.isAuthoringMode()) {
                        System.out.println(new StringBuffer().append(this).
                                append(": failed to create getter:\n ").
                                append(ex).toString());
                    }
                    
                    return;
                }
            }
            
            try {
                value = getter.invoke(source);
                
            } catch (InvocationTargetException ex) {
                if (traceProperties) {
                    GUI.theGUI.testFrame.traceProperty(
                        theSource.getFTPKey(),
                        sourceChain.getDescription(true),
                        targetComp.getFTPKey(),
                        Utilities.getMethodSignature(setter), true);
                }
                
    			// While the test frame is showing, errors go to the property info line and no
    			// dialog appears.
    			if (GUI.testFrameIsShowing) {
            		GUI.theGUI.setPropertyInfo(
                            "InvocationTargetException:",
                            ex.getCause().toString(),
                            GUI.keyErrorColor);
            		
    				return;
    			}

    			String msg = "<html>An exception occured at "
    	    				+ "PropertyHandler.setPropertyImmediately()"
    	    				+ "<br><font color=\"#FF0000\">" + ex + "</font>"
    	    				+ "<br>while invoking "
    	    				+ Utilities.getMethodSignature(getter)
    	    				+ " on " + theSource.getQuotedFTPKey();

    			PropertyExceptionDialog.showDialog("InvocationTargetException",
    					ex.getCause(), msg, theSource, sourceChain);
    			
    			return;
                
            } catch (IllegalAccessException ex) {
                if (traceProperties) {
                    GUI.theGUI.testFrame.traceProperty(
                        theSource.getFTPKey(),
                        sourceChain.getDescription(true),
                        targetComp.getFTPKey(),
                        Utilities.getMethodSignature(setter), true);
                }
                
    			if (GUI.testFrameIsShowing) {
            		GUI.theGUI.setPropertyInfo(
                            "IllegalAccessException:", ex.toString(),
                            GUI.keyErrorColor);
            		
    				return;
    			}
    			
	    		String msg = new StringBuffer().
	    				append("<html>Invoking ").
	    				append(getter.getName()).
	    				append(" on ").
	    				append(theSource.getQuotedFTPKey()).
	    				append(" failed<br>").
	    				append("<font color=\"#FF0000\">").
	    				append(ex).toString();
	    		
	    		PropertyExceptionDialog.showDialog("IllegalAccessException",
	    				ex, msg, theSource, sourceChain);
	    		
                return;
            }
        }

        try {
            // The chain turns the raw getter result (or the source itself) into the value handed
            // to the setter. A failure inside it is reported as RadiInvocationException with the
            // underlying cause.
            value = sourceChain.computeValue(value);
        } catch (RadiInvocationException ex) {
            if (traceProperties) {
                GUI.theGUI.testFrame.traceProperty(
                    theSource.getFTPKey(),
                    sourceChain.getDescription(true),
                    targetComp.getFTPKey(),
                    Utilities.getMethodSignature(setter), true);
            }

			if (GUI.testFrameIsShowing) {
        		GUI.theGUI.setPropertyInfo(
                        "RadiInvocationException:", ex.getCause().toString(),
                        GUI.keyErrorColor);
        		
				return;
			}
			
    		String msg = "<html>An exception occured at "
    				+ "PropertyHandler.setPropertyImmediately()"
    				+ "<br><font color=\"#FF0000\">" + ex;

    		PropertyExceptionDialog.showDialog("InvocationException",
    				ex.getCause(), msg, theSource, sourceChain);
    		
            return;
        }
        
        // Success is traced before the setter runs. A failure of the setter itself is reported
        // only through the info line or a dialog below, not through the trace.
        if (traceProperties) {
            GUI.theGUI.testFrame.traceProperty(
                theSource.getFTPKey(),
                sourceChain.getDescription(true),
                targetComp.getFTPKey(),
                Utilities.getMethodSignature(setter), false);
        }
        
        try {
            setter.invoke(instance, value);
            
            // If targetComp is a layout container displayed in the
            // center panel, the panel must be changed as well
            if (targetComp.isLayoutContainer() &&
                    targetComp.getLayoutContainer().equals(
                            GUI.theGUI.currentContainer)) {
                if ("border".equals(targetProperty.getName()))
                    GUI.theGUI.thePanel.setBorder((Border)value);

                else if ("background".equals(targetProperty.getName()))
                    GUI.theGUI.thePanel.setBackground((Color)value);
            }

        } catch (InvocationTargetException ex) {
			if (GUI.testFrameIsShowing) {
        		GUI.theGUI.setPropertyInfo(
                        "InvocationTargetException:",
                        ex.getCause().toString(),
                        GUI.keyErrorColor);
        		
				return;
			}

			String msg = "<html>An exception occured at "
	    				+ "PropertyHandler.setPropertyImmediately()"
	    				+ "<br><font color=\"#FF0000\">" + ex + "</font>"
	    				+ "<br>while invoking "
	    				+ Utilities.getMethodSignature(setter)
	    				+ " on " + targetComp.getQuotedFTPKey()
	    				+ " with argument "
	    				+ Utilities.argumentToString(value);

			PropertyExceptionDialog.showDialog("InvocationTargetException",
					ex.getCause(), msg, theSource, sourceChain);
        	
        } catch (Exception ex) {
			if (RADi.isAuthoringMode()) {
				System.out.println(new StringBuffer().
						append(sourceChain.getDescription()).
						append("\n Setter: ").append(setter).
						append("\n Value: ").
						append(value == null ? "null" :
							new StringBuffer().
							append(value.getClass().getName()).
							append(": ").
							append(value).
							toString()).
						append("\n Target=").append(targetComp).
						append(", setter=").append(setter).toString());
			}

			if (GUI.testFrameIsShowing) {
        		GUI.theGUI.setPropertyInfo(
                        "Exception:",
                        ex.toString(),
                        GUI.keyErrorColor);
        		
				return;
			}

			String msg = "<html>An exception occured at "
	    				+ "PropertyHandler.setPropertyImmediately()"
	    				+ "<br><font color=\"#FF0000\">" + ex + "</font>"
	    				+ "<br>while invoking "
	    				+ Utilities.getMethodSignature(setter)
	    				+ " on " + targetComp.getQuotedFTPKey()
	    				+ " with argument "
	    				+ Utilities.argumentToString(value);

			PropertyExceptionDialog.showDialog(
					Utilities.getShortClassName(ex.getClass()),
					ex, msg, theSource, sourceChain);
        }
    }

    /**
     * Builds a new targetNames with every occurrence of oldKey replaced by newKey, keeping
     * positions. Each renamed entry is pushed again to lc when lc is given. targets and the cut
     * marks are left unchanged; a null or unknown key changes nothing.
     */
    public void updateNames(String oldKey, String newKey, ComponentData lc) {
        // Called when a target of the property
        // connection has been renamed
        if (oldKey == null || newKey == null)
            return;

        if (!targetNames.contains(oldKey))
            return;

        Vector v = new Vector();
        Object name;

        for (int i = 0; i < targetNames.size(); i++) {
            name = targetNames.get(i);

            if (oldKey.equals(name)) {
                v.add(newKey);
                
                // These are only target names
                // Don't ever change the source
                if (lc != null) {
                    setPropertyImmediately(lc,
                        (PropertyChain)sourceChains.get(i),
                        (PropertyDescriptor)targetProperties.get(i));
                }
                
            } else {
                v.add(name);
            }
        }

        targetNames = v;
    }
    
    /**
     * Debug helper that prints the label s followed by each cut key.
     */
    private void printCutTargets(String s) {
        System.out.println("PropertyHandler.target " + s);
        System.out.println("Size = " + cutTargetNames.size());
        for (Iterator ii = cutTargetNames.iterator(); ii.hasNext();) {
            System.out.println("  " + ii.next());
        }
    }
    
    /**
     * Only marks the key; entries stay in place. Vector allows duplicate marks, and a later
     * remove(Object) clears only one of them.
     */
    public void targetCut(String ftpKey) {
        cutTargetNames.add(ftpKey);
    }
    
    /**
     * When the keys are equal, this only clears one cut mark for the key. Otherwise every entry
     * for oldKey gets a copy for newKey that reuses the same chain and descriptor, and the copy is
     * pushed to lc right away.
     */
    public void duplicateTarget(String oldKey, String newKey, ComponentData lc) {
        if (oldKey == null || newKey == null)
            return;

        if (!targetNames.contains(oldKey))
            return;

        if (oldKey.equals(newKey)) {
            if (cutTargetNames.contains(oldKey))
            	cutTargetNames.remove(oldKey);
            
            return;
        }
        
        // Iterates over a snapshot, so entries appended during the loop are not visited again.
        Vector temp = (Vector)targetNames.clone();
        Object name;
        
        for (int i = 0; i < temp.size(); i++) {
            name = temp.get(i);

            if (oldKey.equals(name)) {
                PropertyChain chain = (PropertyChain)sourceChains.get(i);
                PropertyDescriptor pd = (PropertyDescriptor)targetProperties.get(i);
                
                targetNames.add(newKey);
                sourceChains.add(chain);
                targetProperties.add(pd);
                // setSize pads with nulls or truncates so that lc lands at the new entry's index.
                // Example: 3 names and 1 target; after the add there are 4 names, setSize(3) gives
                // [t0, null, null] and lc goes to index 3.
                targets.setSize(targetNames.size() - 1);
                targets.add(lc);
                setPropertyImmediately(lc, chain, pd);
            }
        }
    }
    
    /**
     * Removes one entry from every vector. It records the target and its descriptor so
     * resetRemovedProperties can restore the default later. An index out of range changes nothing
     * and returns false.
     */
    private boolean removeEntry(int index) {
        if (index >= 0 && index < targetNames.size()) {
            // targets may be smaller
            if (targets.size() > index) {
                removedTargetProperties.add(targetProperties.get(index));
                removedTargets.add(targets.get(index));
                targets.remove(index);
            }
            
            targetNames.remove(index);
            sourceChains.remove(index);
            targetProperties.remove(index);
            
            // Return true if this PropertyHandler is now empty
            return targetNames.isEmpty();
        }
        
        return false;
    }
    
    /**
     * Removes all entries for the given target. If the handler becomes
     * empty, it is removed from theSource.
     * 
     * @param ftpKey
     */
    public void removeTarget(String ftpKey) {
        // Indices come from the snapshot. Removing from the highest index down keeps every lower
        // index valid in the live vectors.
        Vector temp = (Vector)targetNames.clone();

        // We must start at end of size-1 because we're removing
        // elements from targetNames while iterating
        for (int i = temp.size() - 1; i >= 0; i--) {
            if (temp.get(i).equals(ftpKey)) {
                if (removeEntry(i)) {
                    // Returned true.
                    // Even if all entries have been removed, removeEntry
                    // does NOT remove this PropertyHandler from theSource.
                    
                    theSource.removePropertyHandler();
                    
                    // No need to continue the loop
                    break;
                }
            }
        }
    }
    
    /**
     * True as soon as any entry's chain reports one of the names. With no entries the result is
     * false.
     */
    public boolean containsSourceMethodNames(String[] names) {
        PropertyChain chain;
        
        for (Iterator ii = sourceChains.iterator(); ii.hasNext(); ) {
            chain = (PropertyChain)ii.next();
            
            if (chain.containsMethodNames(names))
                return true;
        }
        
        return false;
    }
    
    /**
     * Compares the write method names of the entries bound to ftpKey. The size guard returns false
     * while the descriptors of a loaded handler have not been built yet.
     */
    public boolean containsTargetMethodNames(String[] names, String ftpKey) {
        if (targetProperties.size() < targetNames.size())
            return false;
        
        for (int i = 0; i < targetNames.size(); i++) {
            if (ftpKey.equals(targetNames.get(i))) {
                PropertyDescriptor pd =
                    (PropertyDescriptor)targetProperties.get(i);
                
                String name = pd.getWriteMethod().getName();
                
                for (int j = 0; j < names.length; j++) {
                    if (names[j].equals(name)) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Deletes properties handler "index".
     * 
     * @param index
     * @return Returns true if handler has no more properties or no
     * remaining entry uses the same source property.
     */
    public boolean removeHandler(int index) {
        // The chain is read before removal, because removeEntry shifts every later index. An index
        // out of range throws here, before anything is removed.
        PropertyChain sourceChain = (PropertyChain)sourceChains.get(index);
        
        if (removeEntry(index))
            return true;

        // Another entry still uses the same source property
        PropertyChain chain;
        
        // The comparison is by property name only, so an entry with a different chain on the same
        // source property keeps this method returning false.
        for (Iterator ii = sourceChains.iterator(); ii.hasNext(); ) {
            chain = (PropertyChain)ii.next();
            
            if (sourceChain.getPropertyName().equals(chain.getPropertyName())) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Removes every entry whose chain equals chain, going from the highest index down for the
     * reason given in removeTarget.
     */
    public void removeSourceChain(PropertyChain chain) {
        Vector temp = (Vector)sourceChains.clone();
        
        // We must start at end of size-1 because we're removing
        // elements from sourceChains while iterating
        for (int i = temp.size() - 1; i >= 0; i--) {
            if (temp.get(i).equals(chain)) {
                removeEntry(i);
            }
        }
    }

    /**
     * Writes each resolved target's default value from Introspect through the descriptor's write
     * method. Unresolved slots are skipped, and the entries themselves stay in place. Each failure
     * is printed only in authoring mode and does not stop the loop.
     */
    public void resetAllProperties() {
        if (targets.isEmpty())
            return;
        
        ComponentData target;
        PropertyDescriptor pd;
        Object value;
        
        for (int i = 0; i < targets.size(); i++) {
            target = (ComponentData)targets.get(i);
            
            if (target == null)
                continue;
            
            pd = (PropertyDescriptor)targetProperties.get(i);

            value = Introspect.getDefaultValue(pd.getName(), target);
            
            try {
                pd.getWriteMethod().invoke(target.getInstance(), value);

            } catch (Exception ex) {
                if (RADi.isAuthoringMode()) {
	                System.out.println(
	                        "Exception in PropertyHandler.resetAllProperties()\n"
	                            + ex);
	                System.out.println("target=" + target +
	                        ", pd=" + pd.getName() +
	                        ", value=" + value + 
	                        " (" + (value == null ? "null" :
	                            value.getClass().getName()) + ")");
	                ex.printStackTrace(System.out);
                }
            }
        }
    }
    
    /**
     * Restores defaults on targets dropped by removeEntry, then clears both lists, so each removed
     * entry is reset at most once.
     */
    public void resetRemovedProperties() {
        if (removedTargets.isEmpty())
            return;
        
        ComponentData target;
        PropertyDescriptor pd;
        Object value;
        
        for (int i = 0; i < removedTargets.size(); i++) {
            target = (ComponentData)removedTargets.get(i);
            pd = (PropertyDescriptor)removedTargetProperties.get(i);
            value = Introspect.getDefaultValue(pd.getName(), target);
            
            try {
                pd.getWriteMethod().invoke(target.getInstance(), value);

            } catch (Exception ex) {
                if (RADi.isAuthoringMode()) {
	                System.out.println(
	                        "Exception in PropertyHandler.updateRemovedProperties()\n"
	                            + ex);
                }
            }
        }
        
        removedTargets.clear();
        removedTargetProperties.clear();
    }
    
    /**
     * TreeSet uses natural ordering, so the chains come back sorted and equal chains collapse into
     * one element.
     */
    public Set getSourceChains() {
        Set set = new TreeSet();
        
        for (Iterator ii = sourceChains.iterator(); ii.hasNext(); ) {
            set.add(ii.next());
        }
        
        return set;
    }

    /**
     * Sorted, distinct source property names. Several entries on one property produce one name.
     */
    public Set getSourcePropertyNames() {
        Set set = new TreeSet();
        
        PropertyChain chain;
        
        for (Iterator ii = sourceChains.iterator(); ii.hasNext(); ) {
            chain = (PropertyChain)ii.next();
            set.add(chain.getPropertyName());
        }
        
        return set;
    }
    
    public PropertyChain getSourceChain(int index) {
        return (PropertyChain)sourceChains.get(index);
    }
    
    public PropertyDescriptor getTargetProperty(int index) {
        return (PropertyDescriptor)targetProperties.get(index);
    }
    
    /**
     * Returns the first index whose key, chain and descriptor all match, or -1 when none does.
     */
    public int getIndex(String ftpKey, PropertyChain sourceChain,
            PropertyDescriptor targetProperty) {
    	for (int i = 0; i < targetNames.size(); i++) {
            if (ftpKey.equals(targetNames.get(i)) && sourceChain.equals(
                    sourceChains.get(i)) && targetProperty.equals(
                            targetProperties.get(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * @param pName
     * @param target
     * @return True if target is registered for the property named pName.
     */
    public boolean isTargetPropertyRegistered(String pName, ComponentData target) {
        if (targetNames == null || targetNames.isEmpty())
            return false;
        
        PropertyDescriptor pd;
        
        for (int i = 0; i < targetNames.size(); i++) {
            pd = (PropertyDescriptor)targetProperties.get(i);
            
            if (pName.equals(pd.getName())) {
                if (target.getFTPKey().equals(targetNames.get(i)))
                    return true;
            }
        }

        return false;
    }
    
    /**
     * The loop runs over the resolved targets, but the match is made on the key stored at each
     * index.
     */
    public Vector getTargetPropertyNames(ComponentData target) {
    	Vector v = new Vector();
    	
        PropertyDescriptor pd;
        
        for (int i = 0; i < targets.size(); i++) {
            if (target.getFTPKey().equals(targetNames.get(i))) {
        		pd = (PropertyDescriptor)targetProperties.get(i);
        		
        		v.add(pd.getName());
            }
        }
        
        return v;
    }
    
    /**
     * Matches on the resolved target and removes only the first matching entry.
     */
    public void removeTargetProperty(String pName, ComponentData target) {
        if (targets == null || targets.isEmpty())
            return;
        
        PropertyDescriptor pd;
        
        for (int i = 0; i < targets.size(); i++) {
            pd = (PropertyDescriptor)targetProperties.get(i);
            
            if (pName.equals(pd.getName())) {
                if (target.equals(targets.get(i))) {
                    removeEntry(i);
                    
                    return;
                }
            }
        }
    }
    
    public Method getWriteMethod(int index) {
        PropertyDescriptor pd = (PropertyDescriptor)targetProperties.get(index);
        
        return pd.getWriteMethod();
    }
    
    public Class getReturnType(int index) {
        PropertyChain sourceChain = (PropertyChain)sourceChains.get(index);
        
        return sourceChain.getReturnType();
    }
    
    /**
     * Distinct resolved targets. Null slots for cut or missing keys are left out.
     */
    public Set getTargets() {
    	Set set = new HashSet();
    	
    	if (targets.isEmpty())
    		return set;
    	
    	Iterator ii = targets.iterator();
    	Object target;
    	
    	while (ii.hasNext()) {
    		target = ii.next();
    		
    		if (target != null)
    			set.add(target);
    	}
    	
    	return set;
    }
    
    public boolean containsTargetName(String ftpKey) {
    	return targetNames.contains(ftpKey);
    }
    
    public String getTargetName(int index) {
        return (String)targetNames.get(index);
    }

    public ComponentData getSource() {
    	return theSource;
    }
    
    /**
     * True if at least one chain accepts lc. setNewSource still drops the entries whose chains
     * reject it.
     */
    public boolean isNewSourceOK(ComponentData lc) {
        for (Iterator ii = sourceChains.iterator(); ii.hasNext(); ) {
            if (((PropertyChain)ii.next()).isNewSourceOK(lc))
                return true;
        }
        
        return false;
    }
    
    /**
     * Sets a new value for theSource. Entries whose PropertyChain doesn't
     * accept lc are removed, all other PropertyChain sources
     * will be changed. Then, theSource is set to lc.
     * 
     * @param lc
     */
    public void setNewSource(ComponentData lc) {
        // Clone is needed because elements may be removed while iterating
        Vector temp = (Vector)sourceChains.clone();
        PropertyChain chain;
        
        // We must iterate backwards because we're removing
        // entries while iterating
        for (int i = temp.size() - 1; i >= 0; i--) {
            chain = (PropertyChain)temp.get(i);
            
            if (!chain.isNewSourceOK(lc))
                removeEntry(i);
        }

        for (Iterator ii = sourceChains.iterator(); ii.hasNext(); ) {
            chain = (PropertyChain)ii.next();

            chain.setNewSource(lc);
        }

        theSource = lc;
    }

    /**
     * Moves all entries of the target oldKey to lc. Entries without a
     * matching property on lc are removed.
     * 
     * @param lc
     */
    public void setNewTarget(ComponentData lc, String oldKey) {
        Class cl = lc.getInstance().getClass();
        
        PropertyDescriptor pd;
        PropertyDescriptor newPd;
        
        // We must iterate backwards because we're removing
        // elements from targetNames while iterating
        for (int i = targetNames.size() - 1; i >= 0; i--) {
            if (oldKey.equals(targetNames.get(i))) {
                pd = (PropertyDescriptor)targetProperties.get(i);
                
                newPd = getNewPropertyDescriptor(pd, cl);
                
                if (newPd == null) {
                    removeEntry(i);
                    
                } else {
                    targetNames.remove(i);
                    targetNames.add(i, lc.getFTPKey());
                    targetProperties.remove(i);
                    targetProperties.add(i, newPd);
                    if (targets.size() > i) {
                        targets.remove(i);
                        targets.add(i, lc);
                    }
                }
            }
        }
    }
    
    /**
     * Returns the first descriptor from the BeanInfo of cl that matches pd under
     * propertyDescriptorsEqual, or null if none matches or introspection fails.
     */
    private PropertyDescriptor getNewPropertyDescriptor(PropertyDescriptor pd,
            Class cl) {
        PropertyDescriptor[] props;
        
        try {
            props = Introspector.getBeanInfo(cl).getPropertyDescriptors();

            for (int i = 0; i < props.length; i++) {
                if (propertyDescriptorsEqual(pd, props[i]))
                    return props[i];
            }
            
        } catch (IntrospectionException ex) {
			if (RADi.isAuthoringMode()) {
				System.out.println("? Error retrieving BeanInfo for " + cl.getName()
						+ "\n" + ex);
				ex.printStackTrace(System.out);
			}
        }
        
        return null;
    }

    /**
     * @param pd1
     * @param pd2
     * @return True if pd1 and pd2 have same name, same property type and
     * equal write methods.
     */
    public static boolean propertyDescriptorsEqual(PropertyDescriptor pd1,
            PropertyDescriptor pd2) {
        if (!pd1.getName().equals(pd2.getName()))
            return false;
        
        if (!pd1.getPropertyType().equals(pd2.getPropertyType()))
            return false;
        else
            return PropertyChain.methodsEqual(
                    pd1.getWriteMethod(), pd2.getWriteMethod());
    }
    
    public boolean isEmpty() {
        return targetNames.isEmpty();
    }
    
    /**
     * @param sourceChain
     * @return An array with the indices for the given PropertyChain
     */
    public int[] getIndicesForPropertyChain(PropertyChain sourceChain) {
        int n = 0;
        
        for (Iterator ii = sourceChains.iterator(); ii.hasNext(); ) {
            if (ii.next().equals(sourceChain))
                ++n;
        }
        
        int[] indices = new int[n];
        
        int index = 0;
        
        for (int i = 0; i < sourceChains.size(); i++) {
            if (sourceChains.get(i).equals(sourceChain)) {
                indices[index++] = i;
            }
        }
        
        return indices;
    }
    
    /**
     * Used for debugging.
     */
    public void dump() {
        // Prints one line per entry: its key, its chain description and its target property name.
        System.out.println("\nPropertyHandler (" + sourceChains.size() + ")");
        for (int i = 0; i < sourceChains.size(); i++) {
            System.out.println("  \"" + targetNames.get(i) + "\" : " +
                    ((PropertyChain)sourceChains.get(i)).getDescription() +
                    " => " + ((PropertyDescriptor)targetProperties.get(i)).getName());
        }
    }
    
    /**
     * For each resolved entry whose chain tracks the event's property name, computes the value
     * from the event's new value, not by reading the source again. It then invokes the
     * descriptor's write method directly on the target. Entries past the end of targets are not
     * updated. An IllegalAccessException, or any error while the test frame is showing, ends the
     * whole loop. Otherwise a dialog appears and the loop continues with the next entry.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (targets.isEmpty())
            return;
        
        e.getNewValue();
        
        for (int i = 0; i < targets.size(); i++) {
            PropertyChain sourceChain = (PropertyChain)sourceChains.get(i);
            
            // This test means that property is tracked in this handler.
            // Note that we are not testing last value
            if (sourceChain.getPropertyName().equals(e.getPropertyName())) {
                PropertyDescriptor tpd = (PropertyDescriptor)targetProperties.get(i);
                ComponentData lc = (ComponentData)targets.get(i);

                if (lc != null) {
                    Object target = lc.getInstance();
                    
                    Method setter = tpd.getWriteMethod();
                    
                    Object value = null;

                    boolean trace = GUI.testFrameIsShowing &&
                            GUI.theGUI.testFrame.isTraceEnabled();
                    
                    try {
                        // Unlike setPropertyImmediately, the setter is not looked up on the
                        // target's runtime class here. It is used exactly as the descriptor holds
                        // it.
                        value = sourceChain.computeValue(e.getNewValue());
                        setter.invoke(target, value);
                        if (trace) {
                            GUI.theGUI.testFrame.tracePropertyChange(
                                    theSource.getFTPKey(), e, lc.getFTPKey(),
                                    setter.getName(), false);
                        }
                        
                    } catch (InvocationTargetException ex) {
            			if (trace) {
            				GUI.theGUI.testFrame.tracePropertyChange(
                                    theSource.getFTPKey(), e, lc.getFTPKey(),
                                    setter.getName(), true);
            			}

                        if (GUI.testFrameIsShowing) {
                    		GUI.theGUI.setPropertyInfo(
                                    "InvocationTargetException:",
                                    ex.getCause().toString(),
                                    GUI.keyErrorColor);
                    		
            				return;
            			}

            			String msg = "<html>PropertyHandler: propertyChange(\""
                					+ e.getPropertyName() + "\") failed"
                					+ "<br><font color=\"#FF0000\">" + ex;

                		PropertyExceptionDialog.showDialog(
                				"InvocationTargetException", ex.getCause(),
                				msg, theSource, sourceChain);

                    } catch (IllegalAccessException ex) {
                		if (trace) {
                			GUI.theGUI.testFrame.tracePropertyChange(
                                    theSource.getFTPKey(), e, lc.getFTPKey(),
                                    setter.getName(), true);
                		}

                		if (GUI.testFrameIsShowing) {
                    		GUI.theGUI.setPropertyInfo("IllegalAccessException:",
                    				ex.toString(),
                                    GUI.keyErrorColor);
                    		
                			return;
                		}
                    	
    	    			String msg = new StringBuffer().
    	    				append("<html>Invoking ").
    	    				append(setter.getName()).
    	    				append("(").
    	    				append(value == null ? "null" :
    	    					value.getClass().getName()).
    	    				append(" on ").
    	    				append(target == null ? "null" :
    	    					target.getClass().getName()).
    	    				append(" failed<br>").
    	    				append("<font color=\"#FF0000\">").
    	    				append(ex).toString();
    	    		
    	    			PropertyExceptionDialog.showDialog("IllegalAccessException",
    						ex, msg, theSource, sourceChain);
    	    			
    	            	return;

                    } catch (RadiInvocationException ex) {
                    	if (trace) {
                			GUI.theGUI.testFrame.tracePropertyChange(
                                    theSource.getFTPKey(), e, lc.getFTPKey(),
                                    setter.getName(), true);
                    	}

                    	if (GUI.testFrameIsShowing) {
                    		GUI.theGUI.setPropertyInfo(
                                    "InvocationException:",
                                    ex.getCause().toString(),
                                    GUI.keyErrorColor);
                    		
                			return;
                    	}
                    	
            			String msg = "<html>PropertyHandler: propertyChange(\""
    	            					+ e.getPropertyName() + "\") failed"
    	            					+ "<br><font color=\"#FF0000\">" + ex;

            			PropertyExceptionDialog.showDialog(
            					"RadiInvocationException", ex.getCause(),
            					msg, theSource, sourceChain);
                    }
                }
            }
        }
    }
}
