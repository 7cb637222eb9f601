/*
 * Wraps a LayoutData as a reusable bean. It reports a display name, base type and import type, all
 * derived from what the layout's container holds, and it loads the exported class through its own
 * URLClassLoader to create an AWT Component. The loader is built lazily by canCreateComponent or
 * createComponent from the classes directory, the project location, the layout's referenced
 * archives and the static predefinedURLs. It is rebuilt whenever the layout's class file timestamp
 * differs from lastModified. Separately it keeps a list of PropertyBridge objects that is streamed
 * as a count followed by each bridge and that several query and rename methods walk. Equality
 * follows the layout, the hash follows the layout name, and ordering follows the bean name.
 */
package de.syvivel.radi.rbean;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.properties.Introspect;
import de.syvivel.radi.textcomponents.ALabel;

import java.awt.Color;
import java.awt.Component;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class RBean implements Comparable {
	/**
	 * Loader used to resolve the exported class; null until the first successful build, and
	 * replaced when the class file timestamp changes.
	 */
	private ClassLoader customLoader;
	private LayoutData layout;
	private Vector propertyBridges;
	/**
	 * Timestamp of the class file when customLoader was built; compared with
	 * layout.getClassFileLastModified() to decide whether the loader is stale.
	 */
	private long lastModified = 0;
	/**
	 * Last class loaded by either create method; getInstanceClass returns it directly, and its
	 * name is removed from Introspect when the loader is replaced.
	 */
	private Class myClass;
	
	/**
	 * URLs appended after the project-specific entries in every bean loader; stays null if nothing
	 * was collected.
	 */
	private static URL[] predefinedURLs;
	
	static {
		// Collected once when the class loads: lib/rbl.jar under the working directory, the
		// libraries from CustomComponent, then every .jar or .zip in the java.ext.dirs
		// directories; a malformed URL just skips that entry.
		Vector urls = new Vector();
		
		// Include rbl.jar
		try {
			urls.add(new File(
					System.getProperty("user.dir"),
					"lib/rbl.jar").toURL());
		} catch (MalformedURLException ex) {
		}
		
		// Add configured libraries
		Vector libs = CustomComponent.getLibraries();
		
		if (libs != null) {
			Iterator ii = libs.iterator();
			
			while (ii.hasNext()) {
				try {
					urls.add(((File)ii.next()).toURL());
				} catch (MalformedURLException ex) {
				}
			}
		}
		
		String[] exts = null;
		
		// Add extension jar's (jar's found in the extensions dir)
		String ext = System.getProperty("java.ext.dirs");
		
		if (ext != null) {
			exts = ext.split(File.pathSeparator);
	
			for (int i = 0; i < exts.length; ++i) {
				File f = new File(exts[i]);
	
				// Missing entries and plain files are skipped, so listFiles is only called on
				// existing directories.
				if (!f.exists() || !f.isDirectory()) continue;
				
				File[] fs = f.listFiles(
					new FilenameFilter() {
						public boolean accept(File dir, String name) {
							// The suffix test is case-insensitive, so for example "Foo.JAR" and
							// "bar.Zip" are both accepted.
							if (!name.toLowerCase().endsWith(".jar") &&
									!name.toLowerCase().endsWith(".zip")) {
								return false;
							}
							
							return true;
						}
					}
				);
				
				for (int j = 0; j < fs.length; ++j) {
					try {
						urls.add(fs[j].toURL());
					} catch (MalformedURLException ex) {
					}
				}
			}
		}
		
		// Leaves predefinedURLs null instead of an empty array when nothing was found; the loader
		// builders check for null.
		if (!urls.isEmpty()) {
			predefinedURLs = (URL[])urls.toArray(new URL[urls.size()]);
		}
	}
	
	public RBean(LayoutData layout) {
		this.layout = layout;
	}
	
	/**
	 * Copies another bean onto a new layout by shallow-cloning the bridge vector, so both beans
	 * share the same PropertyBridge objects but can add or remove entries independently; loader
	 * and class are not copied and are built again on first use.
	 */
	public RBean(RBean rb, LayoutData layout) {
		this.layout = layout;
		
		if (rb.propertyBridges != null) {
			propertyBridges = (Vector)rb.propertyBridges.clone();
		}
	}
	
	/**
	 * Reads the format written by save: an int count, then that many bridges. A count of zero
	 * leaves propertyBridges null, and bridges that report themselves invalid are dropped, so the
	 * vector can end up shorter than the count.
	 */
	public RBean(LayoutData layout, DataInputStream in) throws IOException {
		this.layout = layout;
		
		int size = in.readInt();
		
		if (size == 0) return;

		propertyBridges = new Vector();
		
		for (int i = 0; i < size; ++i) {
			PropertyBridge pb = new PropertyBridge(in);
			
			if (pb.isValid()) {
				propertyBridges.add(pb);
			}
		}
	}
	
	public void save(DataOutputStream out) throws IOException {
		// Null and empty both write 0, which the stream constructor reads back as a null list.
		if (propertyBridges == null || propertyBridges.isEmpty()) {
			out.writeInt(0);
			return;
		}
		
		out.writeInt(propertyBridges.size());
		Iterator ii = propertyBridges.iterator();
		
		while (ii.hasNext()) {
			((PropertyBridge)ii.next()).save(out);
		}
	}
	
	/**
	 * Returns the presentation name of this <code>RBean</code>.
	 */
	public String getBeanName() {
		// Without valid export data the layout's no-space name is used, otherwise the fully
		// qualified export class name.
		if (!layout.getExportData().isValid()) {
			return layout.getNoSpaceName();
		}
		
		return layout.getExportData().getCompleteClassName();
	}
	
	/**
	 * Returns true if <i>l</i> is present
	 * in this <code>RBean</code> or any of
	 * its nested <code>RBean</code>'s.
	 */
	public boolean containsLayout(LayoutData l) {
		// Checks its own layout first, then lets the container search the nested beans.
		if (layout.equals(l)) {
			return true;
		}
		
		return layout.getContainer().containsRBean(l);
	}
	
	/**
	 * Returns the base type of this <code>RBean</code>,
	 * e.g. JButton or RadiPanel.
	 */
	public Class getBaseType() {
		// Zero components or several components are both presented as a RadiPanel.
		if (layout.getContainer().getComponentCount() != 1) {
			return RadiPanel.class;
		}
		
		ComponentData lc = layout.getContainer().getComponentData(0);
		
		return Introspect.findBaseClass(lc.getInstance().getClass());
	}
	
	/**
	 * Returns the fully qualified name to import: the panel type for zero or several components, a
	 * table class for a single table, otherwise whatever ComponentFactory reports for the single
	 * component.
	 */
	public String getImportType() {
		if (layout.getContainer().getComponentCount() != 1) {
			return "de.syvivel.radiloader.RadiPanel";
		}
		
		ComponentData lc = layout.getContainer().getComponentData(0);
		
		if (lc.isTable()) {
			if (lc.getInstance() instanceof SelfResizingTable) {
				return "de.syvivel.radiloader.SelfResizingTable";
			}
			
			return "javax.swing.JTable";
		}
		
		return ComponentFactory.getImportType(lc, true);
	}
	
	/**
	 * Returns true if this <code>RBean</code> contains
	 * more than one component, or a single layout
	 * container that itself contains components.
	 */
	public boolean hasNestedComponents() {
		// Example: zero components gives false, three give true, a single panel holding two
		// children gives true, and a single button gives false.
		int c = layout.getContainer().getComponentCount();
		
		if (c == 0) return false;
		
		if (c > 1) return true;
		
		ComponentData lc = layout.getContainer().getComponentData(0);
		
		if (lc.isLayoutContainer() && lc.getLayoutContainer().getComponentCount() > 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the short base name.<br>
	 * Returned names are:<br><br>
	 * 'RadiPanel' for containers without exactly
	 * one component<br>
	 * 'SelfResizingTable' for self resizing tables<br>
	 * 'JTable' for other tables<br>
	 * The short class name for custom components
	 * and R-Beans<br>
	 * The short export class name for other
	 * components, e.g. 'JButton' for buttons.
	 */
	public String getBaseName() {
		if (layout.getContainer().getComponentCount() != 1) {
			return "RadiPanel";
		}
		
		ComponentData lc = layout.getContainer().getComponentData(0);
		
		if (lc.isCustomComponent()) {
			return Utilities.getShortClassName(
				lc.getInstance().getClass());
		} else if (lc.isTable()) {
			if (lc.getInstance() instanceof SelfResizingTable) {
				return "SelfResizingTable";
			}
			
			return "JTable";
		}
		else if (lc.isRBean()) {
			return Utilities.getShortClassName(lc.getBeanID());
		}
		
		return ComponentFactory.getExportClassName(lc, true);
	}

	/**
	 * If this R-Bean is able to create a valid {@link Component}
	 * instance.
	 */
	public boolean canCreateComponent() {
		// Same loader rebuild as in createComponent: it runs when no loader exists yet or the
		// class file timestamp has changed since the last build.
		if (customLoader == null || lastModified != layout.getClassFileLastModified()) {
			try {
				URL[] jars = layout.getReferencedArchives();
				// Two fixed directory URLs plus the referenced archives plus the predefined URLs;
				// for example 3 archives and 5 predefined entries give 10 slots, filled in that
				// order so project classes are searched first.
				URL[] urls = new URL[2 +
				                     (jars == null ? 0 : jars.length) +
				                     (predefinedURLs == null ? 0 : predefinedURLs.length)];
				int index = 0;
				urls[index++] = new File(layout.getClassesDirectory()).toURL();
				urls[index++] = new File(layout.getProjectLocation()).toURL();
				
				if (jars != null) {
					for (int i = 0; i < jars.length; ++i) {
						urls[index++] = jars[i];
					}
				}
				if (predefinedURLs != null) {
					for (int i = 0; i < predefinedURLs.length; ++i) {
						urls[index++] = predefinedURLs[i];
					}
				}
				
				// With a null parent only the bootstrap loader sits above, so classes come from
				// these URLs rather than the application's class path, and a fresh loader picks up
				// recompiled classes.
				customLoader = new URLClassLoader(
					urls,
					null);
				// Recorded only after the loader is built, so a MalformedURLException keeps the
				// old timestamp and the next call tries again.
				lastModified = layout.getClassFileLastModified();
				
				// The class from the previous loader is dropped from Introspect so its cached data
				// is not reused for the reloaded class.
				if (myClass != null) {
					Introspect.removeClassEntry(myClass.getName());
				}
			} catch (MalformedURLException ex) {
				if (RADi.isAuthoringMode()) System.out.println("RBean: Exception creating URLClassLoader:\n" + ex);
				Logger.log("RBean: Exception creating URLClassLoader:\n" + ex);
			}
		}
		
		// Reached when no loader has ever been built successfully.
		if (customLoader == null) {
			return false;
		}
		
		ClassLoader temp = null;
		
		try {
			// The context loader is switched so that code run during static initialization and
			// construction finds classes through customLoader; the finally block restores the
			// previous one.
			temp = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(customLoader);
			
			// initialize=true runs static initializers now; any failure there or in the no-arg
			// constructor, including Errors, is caught and reported as false.
			myClass = Class.forName(
				layout.getExportData().getCompleteClassName(),
				true,
				customLoader);
			
			// The instance only proves that construction works and is then discarded.
			Component component = (Component)myClass.newInstance();
		} catch (Throwable ex) {
			if (RADi.isAuthoringMode()) {
				System.out.println(
					"RBean: Exception creating " +
					layout.getExportData().getCompleteClassName() +
					":\n" + ex);
			}
			
			return false;
		} finally {
			// make sure context class loader is set back to original
			if (temp != null) {
				Thread.currentThread().setContextClassLoader(temp);
			}
		}

		return true;
	}
	
	public Component createComponent() {
		return createComponent(false);
	}
	
	/**
	 * Returns a fresh instance, or null on failure. Before the GUI is painted a failure only
	 * increments Workspace.startupError; afterwards the error dialog is shown only when
	 * displayErrorDialog is true.
	 */
	public Component createComponent(boolean displayErrorDialog) {
		if (customLoader == null || lastModified != layout.getClassFileLastModified()) {
			try {
				URL[] jars = layout.getReferencedArchives();
				URL[] urls = new URL[2 +
				                     (jars == null ? 0 : jars.length) +
				                     (predefinedURLs == null ? 0 : predefinedURLs.length)];
				int index = 0;
				urls[index++] = new File(layout.getClassesDirectory()).toURL();
				urls[index++] = new File(layout.getProjectLocation()).toURL();
				
				if (jars != null) {
					for (int i = 0; i < jars.length; ++i) {
						urls[index++] = jars[i];
					}
				}
				if (predefinedURLs != null) {
					for (int i = 0; i < predefinedURLs.length; ++i) {
						urls[index++] = predefinedURLs[i];
					}
				}
				
				customLoader = new URLClassLoader(
					urls,
					null); // parent
				lastModified = layout.getClassFileLastModified();
				
				if (myClass != null) {
					Introspect.removeClassEntry(myClass.getName());
				}
			} catch (MalformedURLException ex) {
				if (RADi.isAuthoringMode()) System.out.println("RBean: Exception creating URLClassLoader:\n" + ex);
				Logger.log("RBean: Exception creating URLClassLoader:\n" + ex);
			}
		}
		
		if (customLoader == null) {
			return null;
		}
		
		ClassLoader temp = null;
		
		try {
			temp = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(customLoader);
			
			myClass = Class.forName(layout.getExportData().getCompleteClassName(), true, customLoader);
			return (Component)myClass.newInstance();
		} catch (Throwable ex) {
			// Restores the context loader before logging and before any dialog, and clears temp so
			// the finally block does not set it a second time.
			if (temp != null) {
				Thread.currentThread().setContextClassLoader(temp);
				temp = null;
			}
			
			if (RADi.isAuthoringMode()) {
				System.out.println("RBean: Exception creating " + layout.getExportData().getCompleteClassName() + ":\n" + ex);
			}
			
			Logger.log("RBean: Exception creating " + layout.getExportData().getCompleteClassName(), ex);
			
            // Before the GUI is painted errors are only counted
            if (!GUI.painted) {
                ++Workspace.startupError;
            } else if (displayErrorDialog) {
                RBeanErrorDialog.showDialog(ex, this);
            }
            
			return null;
		} finally {
			// make sure context class loader is set back to original
			if (temp != null) Thread.currentThread().setContextClassLoader(temp);
		}
	}
	
	/**
	 * Creates a <code>JLabel</code> used as
	 * maybe broken R-Bean marker.
	 */
	public Component createMissingLabel() {
		// The html prefix lets the label wrap the text and the bean name onto centered lines.
		JLabel l = new JLabel("<html><center>Missing R-Bean:<br>" + getBeanName());
		l.setForeground(Color.RED);
		l.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.RED, 2),
				BorderFactory.createEmptyBorder(2, 2, 2, 2)
			)
		);
		
		return l;
	}
	
	/**
	 * Prefers the cached class. Otherwise it tries to create an instance without a dialog, and
	 * falls back to ALabel when that fails.
	 */
	public Class getInstanceClass() {
		if (myClass != null) {
			return myClass;
		}
		
		Component c = createComponent();
		
		if (c != null) {
			return c.getClass();
		}
		
		return ALabel.class;
	}
	
	/**
	 * Returns a list of all nested components
	 * including deeply nested components.
	 * It only makes sense to call this method
	 * if {@link #hasNestedComponents()} returns
	 * <code>true</code>.
	 */
	public Vector getNestedComponents() {
		// Several components return the container's full list; a single layout container returns
		// its inner components; every other case returns an empty vector.
		if (layout.getContainer().getComponentCount() > 1) {
			return layout.getContainer().getAllComponents();
		} else if (layout.getContainer().getComponentCount() == 0) {
			return new Vector();
		}
		
		ComponentData lc = layout.getContainer().getComponentData(0);
		
		if (!lc.isLayoutContainer() || lc.getLayoutContainer().getComponentCount() == 0) {
			return new Vector();
		}
		
		return lc.getLayoutContainer().getAllComponents();
	}
	
	/**
	 * Returns the {@link ComponentData} of this R-Bean.<br>
	 * If this R-Bean contains just one component this component
	 * is returned.<br>
	 * Otherwise the layout component is returned.
	 */
	public ComponentData getComponentData() {
		if (layout.getContainer().getComponentCount() != 1) {
			// With zero or several components the container's layout component stands for the
			// bean.
			return layout.getContainer().getLayoutComponent();
		}
		
		return layout.getContainer().getComponentData(0);
	}
	
	/**
	 * Returns the instance {@link ComponentData} of this
	 * R-Bean. This is only valid if there is just one
	 * instance component. Otherwise null is returned.
	 */
	public ComponentData getInstanceComponentData() {
		if (layout.getContainer().getComponentCount() == 1) {
			return layout.getContainer().getComponentData(0);
		}
		
		return null;
	}
	
	public LayoutData getLayout() {
		return layout;
	}
	
	/**
	 * Returns a map that contains references
	 * to this <code>RBean</code>.
	 */
	public Map getInstances() {
		return layout.getProject().getReferences(layout);
	}
	
	public Map getInstances(String oldID) {
		return layout.getProject().getReferences(layout, oldID);
	}
	
	/**
	 * Returns the field itself, not a copy, and it may be null.
	 */
	public Vector getPropertyBridges() {
		return propertyBridges;
	}

	/**
	 * Collects the non-null border names in bridge order; duplicates are kept.
	 */
	public Vector getUsedBorderNames() {
		Vector v = new Vector();
		
		if (propertyBridges == null || propertyBridges.isEmpty()) {
			return v;
		}
		
		Iterator ii = propertyBridges.iterator();
		
		while (ii.hasNext()) {
			PropertyBridge pb = (PropertyBridge)ii.next();
			
			String borderName = pb.getBorderName();
			
			if (borderName != null) {
				v.add(borderName);
			}
		}
		
		return v;
	}
	
	/**
	 * Stores the given vector itself; null is allowed and the other methods treat it like an empty
	 * list.
	 */
	public void setPropertyBridges(Vector bridges) {
		propertyBridges = bridges;
	}
	
	public boolean hasPropertyBridges() {
		if (propertyBridges == null || propertyBridges.isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Unlike the other queries this returns null when there are no bridges. Types from java.lang,
	 * arrays of java.lang types and names without a dot are skipped, and each remaining type is
	 * added once; for example String and int are skipped while java.awt.Color is kept.
	 */
	public Vector getPropertyTypes() {
		if (propertyBridges == null || propertyBridges.isEmpty()) {
			return null;
		}
		
		Vector v = new Vector();
		String cn;
		
		Iterator ii = propertyBridges.iterator();
		
		while (ii.hasNext()) {
			PropertyBridge pb = (PropertyBridge)ii.next();
			Class type = pb.getPropertyType();
			cn = type.getName();
			
			if (cn.startsWith("java.lang.") ||
					cn.indexOf("Ljava.lang.") != -1 ||
					cn.indexOf(".") == -1) {
				continue;
			}
			
			if (cn.startsWith("[")) {
				cn = cn.substring(cn.indexOf("L") + 1);
			}
			
			if (!v.contains(type)) {
				v.add(type);
			}
		}
		
		return v;
	}
	
	/**
	 * Only bridges marked as main properties contribute; null colors are ignored, and the caller's
	 * Set removes duplicates.
	 */
	public void getAllColors(Set colors) {
		if (propertyBridges == null || propertyBridges.isEmpty()) {
			return;
		}
		
		Iterator ii = propertyBridges.iterator();
		
		while (ii.hasNext()) {
			PropertyBridge pb = (PropertyBridge)ii.next();
			
			if (!pb.isMainProperty()) continue;
			
			Object color = pb.getColor();
			
			if (color != null) {
				colors.add(color);
			}
		}
	}
	
	/**
	 * Returns a list of 'main' FieldData's created
	 * from all property bridges that are defined
	 * for main properties.
	 */
	public Vector getMainFields() {
		Vector v = new Vector();
		
		if (propertyBridges == null || propertyBridges.isEmpty()) {
			return v;
		}
		
		Iterator ii = propertyBridges.iterator();
		
		while (ii.hasNext()) {
			PropertyBridge pb = (PropertyBridge)ii.next();
			
			if (!pb.isMainProperty()) continue;
			
			// One FieldData per main bridge, in list order.
			v.add(pb.createFieldData());
		}
		
		return v;
	}
	
	/**
	 * key must not be null because equals is called on it; a bridge with a null key never matches.
	 */
	public boolean isPropertyTarget(String key) {
		if (propertyBridges == null || propertyBridges.isEmpty()) {
			return false;
		}
		
		Iterator ii = propertyBridges.iterator();
		
		while (ii.hasNext()) {
			PropertyBridge pb = (PropertyBridge)ii.next();
			
			if (key.equals(pb.getFTPKey())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Removes all PropertyBridges whose key
	 * equals <i>key</i>.
	 */
	public void removePropertyTarget(String key) {
		if (propertyBridges == null || propertyBridges.isEmpty()) {
			return;
		}
		
		// Removing through the iterator lets matching bridges be deleted during the loop without a
		// ConcurrentModificationException.
		Iterator ii = propertyBridges.iterator();
		
		while (ii.hasNext()) {
			PropertyBridge pb = (PropertyBridge)ii.next();
			
			if (key.equals(pb.getFTPKey())) {
				ii.remove();
			}
		}
	}
	
	/**
	 * Replaces <i>oldKey</i> with <i>newKey</i> in all
	 * PropertyBridges. Returns true if any key was changed.
	 */
	public boolean updatePropertyTargets(String newKey, String oldKey) {
		if (propertyBridges == null || propertyBridges.isEmpty()) {
			return false;
		}
		
		boolean changed = false;
		Iterator ii = propertyBridges.iterator();
		
		while (ii.hasNext()) {
			PropertyBridge pb = (PropertyBridge)ii.next();
			
			// Every matching bridge is renamed, not only the first one.
			if (oldKey.equals(pb.getFTPKey())) {
				pb.setFTPKey(newKey);
				changed = true;
			}
		}
		
		return changed;
	}
	
	/**
	 * A null argument sorts before this bean; otherwise the toString strings are compared, which
	 * for beans are their bean names.
	 */
	public int compareTo(Object o) {
		if (o == null) {
			return 1;
		}
		
		return toString().compareTo(o.toString());
	}
	
	/**
	 * Two beans are equal when they wrap equal layouts, whatever their bridges or loaded classes.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof RBean)) return false;
		
		return layout.equals(((RBean)o).layout);
	}
	
	/**
	 * Based on the layout name, so equal layouts must have equal names for equal beans to share a
	 * hash code.
	 */
	public int hashCode() {
		return layout.getName().hashCode();
	}
	
	public String toString() {
		return getBeanName();
	}
}
