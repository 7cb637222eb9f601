package de.syvivel.radi;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A focus traversal policy that follows an explicit, ordered list of
 * FTPComponents.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RadiFocusTraversalPolicy extends DefaultFocusTraversalPolicy {
	/** desc: Debug switch. */
	public static final boolean TRACE = false;
	
	// NOTE: holds FTPComponents, or their key strings until they are resolved
	private Vector ftpComponents;
	// True while entries may not yet refer to the target container's FTPComponents.
	// createFocusTraversalPolicy resolves first when it is set.
	private boolean needsUpdate = false;
	
	public RadiFocusTraversalPolicy(Vector comps, boolean needsUpdate) {
		this.ftpComponents = comps;
		this.needsUpdate = needsUpdate;
	}
	
	public RadiFocusTraversalPolicy() {
		this.ftpComponents = new Vector();
	}
	
	public RadiFocusTraversalPolicy copy() {
		// The cloned Vector shares its entries with this policy. needsUpdate is true so that the
		// copy re-resolves them against its own container.
		return new RadiFocusTraversalPolicy((Vector)ftpComponents.clone(), true);
	}
	
	// Reads the component keys from a stream.
	// They are resolved to FTPComponents later by
	// updateFTPComponents(ContainerData).
	public RadiFocusTraversalPolicy(DataInputStream in, int size) throws IOException {
		this();
		
		for(int i = 0; i < size; i++) {
			String s = in.readUTF();
			ftpComponents.add(s);
		}
		
		needsUpdate = true;
	}
	
	// this method replaces all Strings (and FTPComponents) with the
	// corresponding FTPComponent instances of the given container
	public void updateFTPComponents(ContainerData cont) {
		// Resolution runs once. Later calls do nothing until setNeedsUpdate(true).
		if(!needsUpdate)
			return;
		
		needsUpdate = false;
		
		Vector temp = new Vector();
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			Object o = ii.next();
			FTPComponent ftpc = null;
			
			// FTPComponents are looked up again by key, so entries from another container are
			// replaced by this container's instances. Keys that are not found are dropped, and the
			// remaining order is kept.
			if(o instanceof String) {
				ftpc = cont.getFTPComponent((String)o);
			}
			else {
				ftpc = cont.getFTPComponent(((FTPComponent)o).getKey());
			}
			
			if(ftpc != null) {
				temp.add(ftpc);
			}
			else {
				if(RADi.isAuthoringMode())
					System.out.println("? updateFTPComponents().FTPComponent not found: " + o);
			}
		}
		
		this.ftpComponents = temp;
	}
	
	// Replaces the layout name prefix (up to the first '.') of all
	// string entries with the given layout name.
	public void updateFTPComponents(String layoutName) {
		Vector temp = new Vector();
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			Object ftpc = ii.next();
			
			if(ftpc instanceof String) {
				String s = (String)ftpc;
				String componentName = s.substring(s.indexOf(".") + 1);
				
				ftpc = layoutName + "." + componentName;
			}
			
			temp.add(ftpc);
		}
		
		this.ftpComponents = temp;
	}
	
	// Returns a new policy referencing the FTPComponents of the given
	// container, or null if none of them were found
	public RadiFocusTraversalPolicy createFocusTraversalPolicy(ContainerData cont) {
		// The cast in the loop below requires every entry to be an FTPComponent by this point.
		if(needsUpdate)
			updateFTPComponents(cont);
		
		Vector temp = new Vector();
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			FTPComponent ftpc = (FTPComponent)ii.next();
			
			FTPComponent other = cont.getFTPComponent(ftpc);
			
			if(other != null) {
				temp.add(other);
			}
			else {
				if(RADi.isAuthoringMode()) {
					System.out.println("createFocusTraversalPolicy().FTPComponent not found: " + ftpc);
					System.out.println(this);
				}
			}
		}
		
		// Returns null rather than an empty policy.
		if(temp.isEmpty())
			return null;
		
		return new RadiFocusTraversalPolicy(temp, false);
	}
	
	// A component is accepted only if it is visible, displayable, enabled and focusable. A
	// disabled heavyweight ancestor up to the window excludes it, but disabled lightweight
	// ancestors do not.
	protected boolean accept(Component aComponent) {
        if(!(aComponent.isVisible()
                && aComponent.isDisplayable()
                && aComponent.isEnabled())) {
            return false;
        }

        // Verify that the Component is recursively enabled. Disabling a
        // heavyweight container prevents all components in this container
        // from being traversed.
        if(!(aComponent instanceof Window)) {
        	Container enableTest = aComponent.getParent();

            while(enableTest != null) {
                if(!enableTest.isEnabled() && !enableTest.isLightweight()) {
                    return false;
                }
                
                if(enableTest instanceof Window) {
                	break;
                }
                
                enableTest = enableTest.getParent();
            }
        }
        return ((aComponent.isFocusable()));
    }
	
	/**
	 * desc: Returns whether the traversal policy contains no components.
	 */
	public boolean isEmpty() {
		return ftpComponents.isEmpty();
	}
	
	public Vector getFTPComponents() { return ftpComponents; }
	
	/** Adds the component if absent, removes it if present. */
	public boolean addComponent(FTPComponent ftpc, final GUI gui) {
		if(ftpc == null) {
			return false;
		}
		
		if(!accept(ftpc.getComponent())) {
			return false;
		}
		
		if(ftpComponents.contains(ftpc)) {
			ftpComponents.remove(ftpc);
		}
		else {
			ftpComponents.add(ftpc);
		}
		
		return true;
	}
	
	// Returning true lets focus descend into nested containers that have their own policy.
	public boolean getImplicitDownCycleTraversal() {
		return true;
	}
	
	public Component getFirstComponent(Container focusCycleRoot) {
		if(focusCycleRoot == null) {
			throw new IllegalArgumentException("focusCycleRoot cannot be null");
		}
		
		if(ftpComponents.isEmpty()) {
			return null;
		}
		
		// first element of this traversal policy
		int childFlag = 2;
		Component c = ((FTPComponent)ftpComponents.get(0)).getComponent(childFlag);
		
		// A container with its own policy is entered through that policy's default component.
		if(c instanceof Container) {
			if(((Container)c).getFocusTraversalPolicy() != null) {
				return ((Container)c).getFocusTraversalPolicy().getDefaultComponent((Container)c);
			}
		}
		
		return c;
	}
	
	public Component getDefaultComponent(Container focusCycleRoot) {
		return getFirstComponent(focusCycleRoot);
	}
	
	public Component getLastComponent(Container focusCycleRoot) {
		if(focusCycleRoot == null) {
			throw new IllegalArgumentException("focusCycleRoot cannot be null");
		}
		
		if(ftpComponents.isEmpty()) {
			return null;
		}
		
		int childFlag = 3;
		Component c = ((FTPComponent)ftpComponents.get(ftpComponents.size() - 1)).getComponent(childFlag);
		
		if(c instanceof Container) {
			if(((Container)c).getFocusTraversalPolicy() != null) {
				return ((Container)c).getFocusTraversalPolicy().getLastComponent((Container)c);
			}
		}
		
		return c;
	}
	
	public Component getComponentAfter(Container focusCycleRoot, Component component) {
		if(focusCycleRoot == null || component == null) {
	        throw new IllegalArgumentException("focusCycleRoot and component cannot be null");
	    }
		
		// Throws unless focusCycleRoot is a focus cycle root of component.
		if(!component.isFocusCycleRoot(focusCycleRoot)) {
	        throw new IllegalArgumentException("focusCycleRoot is not a focus cyle root of component ("
	                			+ focusCycleRoot.getName() + " < " + component.getName() + ")");
	    }
		
		int index = 0;
		int childFlag = 2;
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			FTPComponent ftpc = (FTPComponent)ii.next();
			Component c = ftpc.getComponent(childFlag);
			
			if(c.equals(component)) {
				// found component
				index++;
				
				// With entries [A,B,C] and component B, index becomes 2 and C is returned. At C,
				// index 3 equals the size, so the enclosing policy is asked next and the list
				// wraps to its first entry last.
				if(index < ftpComponents.size()) {
					Component next = ((FTPComponent)ftpComponents.get(index)).getComponent(childFlag);
					
					if(next instanceof Container) {
						if(((Container)next).getFocusTraversalPolicy() != null) {
							return ((Container)next).getFocusTraversalPolicy().getDefaultComponent((Container)next);
						}
					}
					
					return next;
				}
				
				// test next parent component - the next cycle root or next
				// component of its traversal policy
				Component retval = getParentComponentAfter(focusCycleRoot);
				
				if(retval != null) {
					return retval;
				}
				
				// else get first element of this traversal policy
				Component first = getFirstComponent(focusCycleRoot);
				
				// check cycle root and policy of first
				if(first instanceof Container) {
					if(((Container)first).getFocusTraversalPolicy() != null) {
						return ((Container)first).getFocusTraversalPolicy().getDefaultComponent((Container)first);
					}
				}
				
				return first;
			}
			
			index++;
		}
		
		// Returns null when component is not in the list.
		return null;
	}
	
	// Numbering starts at 1, and the class name tells unresolved String keys from FTPComponents.
	public void dumpFTP() {
		System.out.println("Dump FTP:");
		int index = 1;
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			Object ftpc = ii.next();
			
			System.out.println("#" + index++ + ": " + ftpc + " (" + ftpc.getClass().getName() + ")");
		}
		
		System.out.println();
	}
	
	// Returns the component following the given one in this policy,
	// falling back to the parent policy and then to the first component.
	// Returns null if component is not contained in this policy.
	private Component getComponentAfter(Container focusCycleRoot, Component component, int childFlag) {
		if(focusCycleRoot == null || component == null) {
	        throw new IllegalArgumentException("focusCycleRoot and component cannot be null");
	    }
		
		int index = 0;
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			FTPComponent ftpc = (FTPComponent)ii.next();
			Component c = ftpc.getComponent(childFlag);
			
			if(c.equals(component)) {
				// found component
				index++;
				
				if(index < ftpComponents.size()) {
					Component next = ((FTPComponent)ftpComponents.get(index)).getComponent(2);
					
					if(next instanceof Container) {
						if(((Container)next).getFocusTraversalPolicy() != null) {
							return ((Container)next).getFocusTraversalPolicy().getDefaultComponent((Container)next);
						}
					}
					
					return next;
				}
				
				// test next parent component - the next cycle root or next
				// component of its traversal policy
				Component retval = getParentComponentAfter(focusCycleRoot);
				
				if(retval != null) {
					if(retval instanceof Container) {
						if(((Container)retval).getFocusTraversalPolicy() != null) {
							return ((Container)retval).getFocusTraversalPolicy().getDefaultComponent((Container)retval);
						}
					}
					
					return retval;
				}
				
				// else get first element of this traversal policy
				Component first = getFirstComponent(focusCycleRoot);
				
				if(first instanceof Container) {
					if(((Container)first).getFocusTraversalPolicy() != null) {
						return ((Container)first).getFocusTraversalPolicy().getDefaultComponent((Container)first);
					}
				}
				
				return first;
			}
			
			index++;
		}
		
		return null;
	}
	
	/** The component to begin searching for next component in the policy. */
	private Component getParentComponentAfter(Component c) {
		Container parent = c.getParent();
		
		// A tabbed pane or card-layout panel replaces c, so the enclosing policy searches for that
		// container instead of c.
		if(parent instanceof JTabbedPane) {
			c = parent;
		}
		else if(parent instanceof JPanel) {
			if(parent.getLayout() != null) {
				if(parent.getLayout() instanceof CardLayout) {
					c = parent;
				}
			}
		}
		
		// get parent focus cycle root
		while(parent != null) {
			if(parent != null) {
				if(parent.isFocusCycleRoot()) {
					break;
				}
			}
			
			parent = parent.getParent();
		}
		
		if(parent == null)
			return null;
		
		FocusTraversalPolicy p = parent.getFocusTraversalPolicy();
		
		// Only a RadiFocusTraversalPolicy continues the chain. Any other policy ends it with null.
		if(!(p instanceof RadiFocusTraversalPolicy))
			return null;
		
		RadiFocusTraversalPolicy policy = (RadiFocusTraversalPolicy)p;
		
		// recursion possible
		return policy.getComponentAfter(parent, c, 1);
	}
	
	/** The component to begin searching for previous component in the policy. */
	private Component getParentComponentBefore(Component c) {
		Container parent = c.getParent();
		
		if(parent instanceof JTabbedPane) {
			c = parent;
		}
		else if(parent instanceof JPanel) {
			if(parent.getLayout() != null) {
				if(parent.getLayout() instanceof CardLayout) {
					c = parent;
				}
			}
		}
		
		// get parent focus cycle root
		while(parent != null) {
			if(parent != null) {
				if(parent.isFocusCycleRoot()) {
					break;
				}
			}
			
			parent = parent.getParent();
		}
		
		if(parent == null)
			return null;
		
		FocusTraversalPolicy p = parent.getFocusTraversalPolicy();
		
		if(!(p instanceof RadiFocusTraversalPolicy))
			return null;
		
		RadiFocusTraversalPolicy policy = (RadiFocusTraversalPolicy)p;
		
		// recursion possible
		return policy.getComponentBefore(parent, c, 1);
	}
	
	public Component getComponentBefore(Container focusCycleRoot, Component component) {
		if(focusCycleRoot == null || component == null) {
			throw new IllegalArgumentException("focusCycleRoot and component cannot be null");
		}
		
		if(!component.isFocusCycleRoot(focusCycleRoot)) {
            throw new IllegalArgumentException("focusCycleRoot is not a focus cyle root of component"
            			+ " (" + focusCycleRoot.getName() + " < " + component.getName() + ")");
        }
		
		int index = 0;
		int childFlag = 3;
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			FTPComponent ftpc = (FTPComponent)ii.next();
			Component c = ftpc.getComponent(childFlag);
			
			if(c.equals(component)) {
				// found component
				index--;
				
				if(index >= 0) {
					Component prev = ((FTPComponent)ftpComponents.get(index)).getComponent(childFlag);
					
					if(prev instanceof Container) {
						if(((Container)prev).getFocusTraversalPolicy() != null) {
							return ((Container)prev).getFocusTraversalPolicy().getLastComponent((Container)prev);
						}
					}
					
					return prev;
				}
				
				// test previous parent component - the previous cycle root or
				// previous component of its traversal policy
				Component retval = getParentComponentBefore(focusCycleRoot);
				
				if(retval != null) {
					return retval;
				}
				
				// else get last element of this traversal policy
				Component last = getLastComponent(focusCycleRoot);
				
				// check cycle root and policy of last
				if(last instanceof Container) {
					if(((Container)last).getFocusTraversalPolicy() != null) {
						return ((Container)last).getFocusTraversalPolicy().getLastComponent((Container)last);
					}
				}
				
				return last;
			}
			
			index++;
		}
		
		return null;
	}
	
	private Component getComponentBefore(Container focusCycleRoot, Component component, int childFlag) {
		if(focusCycleRoot == null || component == null) {
	        throw new IllegalArgumentException("focusCycleRoot and component cannot be null");
	    }
		
		int index = 0;
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			FTPComponent ftpc = (FTPComponent)ii.next();
			Component c = ftpc.getComponent(childFlag);
			
			if(c.equals(component)) {
				// found component
				index--;
				
				if(index >= 0) {
					// The neighbour is fetched with flag 3 whatever childFlag was used for the
					// lookup.
					ftpc = (FTPComponent)ftpComponents.get(index);
					Component prev = ftpc.getComponent(3);
					
					if(prev instanceof Container) {
						if(((Container)prev).getFocusTraversalPolicy() != null) {
							return ((Container)prev).getFocusTraversalPolicy().getLastComponent((Container)prev);
						}
					}
					
					return prev;
				}
				
				// test previous parent component - the previous cycle root or
				// previous component of its traversal policy
				Component retval = getParentComponentBefore(focusCycleRoot);
				
				if(retval != null) {
					return retval;
				}
				
				// else get last element of this traversal policy
				Component last = getLastComponent(focusCycleRoot);
				
				// check cycle root and policy of last
				if(last instanceof Container) {
					if(((Container)last).getFocusTraversalPolicy() != null) {
						return ((Container)last).getFocusTraversalPolicy().getLastComponent((Container)last);
					}
				}
				
				return last;
			}
			
			index++;
		}
		
		return null;
	}
	
	public void save(DataOutputStream out) throws IOException {
		// The format is an int count followed by one UTF string per entry, which the stream
		// constructor reads back.
		out.writeInt(ftpComponents.size());
		
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			Object ftpc = ii.next();
			
			out.writeUTF(ftpc.toString());
		}
	}
	
	public void setNeedsUpdate(boolean b) { this.needsUpdate = b; }
	
	/** Removes the entry belonging to the given component data. */
	public boolean removeComponentData(ComponentData lc) {
		// Strings are matched against "currentLayout.name", and FTPComponents only by the name of
		// their component data. Only the first match is removed.
		String s = GUI.theGUI.currentLayout.getName() + "." + lc.getName();

		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			Object ftpc = ii.next();
			
			if(ftpc instanceof String) {
				if(ftpc.equals(s)) {
					ii.remove();
					return true;
				}
			}
			else {
				FTPComponent f = (FTPComponent)ftpc;
				
				if(lc.getName().equals(f.getComponentData().getName())) {
					ii.remove();
					return true;
				}
			}
		}
		
		return false;
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer("RadiFocusTraversalPolicy[");
		boolean found = false;
		Iterator ii = ftpComponents.iterator();
		
		while(ii.hasNext()) {
			Object ftpc = ii.next();
			
			if(found) {
				buff.append(",");
			}
			
			// Quotes mark unresolved keys.
			if(ftpc instanceof String) {
				buff.append("\"" + ftpc + "\"");
			}
			else {
				buff.append(ftpc.toString());
			}
			
			found = true;
		}
		
		buff.append("]");
		
		return buff.toString();
	}
}
