/*
 * Wraps a JavaBean class taken from a jar entry: it keeps the jar path, entry name and jar name,
 * creates bean instances through one class loader shared by all instances, and reads a 16x16 icon,
 * display name and tool tip from the bean's BeanInfo. Instances come either from an already loaded
 * class and bean, or from a stream written by save, in which case the jar is first located on disk
 * and its URL added to the shared loader. Static state shared across all instances is the loader,
 * the class-name-to-jar-paths map and the library list. The static methods that use the loader
 * expect it to exist already.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;

import java.awt.Component;
import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.DesignMode;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.Visibility;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Ordering and equality both go by toString, which is the bean name, or "Not loaded" when no class
 * was resolved.
 */
public class CustomComponent implements Comparable {
	private Class clazz;
	private Component theComponent;
	private Object theInstance;
	private Icon theIcon;
	
	private String pathToJar;
	private String entryName;
	private String jarName;
	private String displayName;
	private String ttt; // Tool Tip Text

	/**
	 * Set only by the stream constructor, when none of its search locations holds the jar.
	 */
	public boolean jarNotFound;
	
	// class name -> Vector of jar paths
	private static Map ccMap;
	
	/**
	 * Vector of File; stays null until setLibraries or loadLibraries (with a nonzero count)
	 * assigns it.
	 */
	private static Vector libraries;
	
	/**
	 * Created lazily by whichever path first adds a URL; setLibraries and loadLibraries replace it
	 * with a new loader.
	 */
	private static RadiClassLoader loader;
	
	private boolean hidden = false;
	
	/** True if the bean is not a Component or if it
	 * reports (via Visibility) that it avoids using the GUI. */
	private boolean invisible = false;
	
	/**
	 * Introspection failures propagate to the caller here. theComponent is not set, so the first
	 * getComponent call instantiates a fresh bean instead of reusing this one.
	 */
	public CustomComponent(Class c, Object bean, String entryName, File jar) throws IntrospectionException {
		this.clazz = c;
		this.pathToJar = jar.getAbsolutePath();
		this.jarName = jar.getName();
		
		this.theInstance = bean;
		this.entryName = entryName;

		invisible = !(bean instanceof Component);
		
		if(!invisible && bean instanceof Visibility) {
			if(((Visibility) bean).avoidingGui())
				invisible = true;
		}		
		
		BeanInfo info = Introspector.getBeanInfo(clazz);
		
		ttt = getBeanName();
		
		if(info != null) {
			Image icon = info.getIcon(BeanInfo.ICON_COLOR_16x16);
			
			if(icon != null) {
				this.theIcon = new ImageIcon(icon);
			}
			
			BeanDescriptor bd = info.getBeanDescriptor();
			
			if(bd != null) {
				String displayName = bd.getDisplayName();
				
				// The name is kept only when it differs from the descriptor's plain name; e.g.
				// name "Gauge" with display name "Gauge" stores nothing, and getDisplayName falls
				// back to toString.
				if(displayName != null && !displayName.equals(bd.getName())) {
					this.setDisplayName(displayName);
				}
				
				// A default BeanDescriptor reports its display name as the short description, so
				// that case is replaced by the bean name below.
				ttt = bd.getShortDescription();
				
				if(ttt.equals(displayName))
					ttt = getBeanName();
			}
		}
		
		addToMap();
	}
	
	/**
	 * Reads three UTF strings in the order save writes them. The jar is searched for in the
	 * project folder, then at the stored path, then in the alternate directory, then recursively
	 * under the project folder.
	 */
	public CustomComponent(DataInputStream in) throws IOException {
		pathToJar = in.readUTF();
		entryName = in.readUTF();
		jarName = in.readUTF();

		// Look for the jar in the project folder first, then at
		// pathToJar, then in the alternate directory (if set),
		// otherwise search the project folder recursively.
		
		File relative = new File(GUI.theGUI.getProjectLocation(), jarName);
		
		if(relative.exists()) {
			// Rewriting pathToJar means a later save records the project-folder location rather
			// than the old path.
			pathToJar = relative.getAbsolutePath();
			
			if(loader == null) {
				loader = new RadiClassLoader(new URL[] { relative.toURL() });
			}
			else {
				loader.addAdditionalURL(relative.toURL());
			}
		}
		else {
			File absolute = new File(pathToJar);
			
			// When the stored absolute path still exists, pathToJar is kept unchanged.
			if(absolute.exists()) {
				if(loader == null) {
					loader = new RadiClassLoader(new URL[] { absolute.toURL() });
				}
				else {
					loader.addAdditionalURL(absolute.toURL());
				}
			}
			else if(GUI.alternateDir != null && new File(GUI.alternateDir, jarName).exists()) {
				relative = new File(GUI.alternateDir, jarName);
				
				if(relative.exists()) {
					pathToJar = relative.getAbsolutePath();
					
					if(loader == null) {
						loader = new RadiClassLoader(new URL[] { relative.toURL() });
					}
					else {
						loader.addAdditionalURL(relative.toURL());
					}
				}
			}
			else {
				// Search recursively
				relative = findJar(new File(GUI.theGUI.getProjectLocation()));

				if(relative != null && relative.exists()) {
					pathToJar = relative.getAbsolutePath();
					
					if(loader == null) {
						loader = new RadiClassLoader(new URL[] { relative.toURL() });
					}
					else {
						loader.addAdditionalURL(relative.toURL());
					}
				}
				else {
					// Returning here leaves clazz null, so isValid is false, toString gives "Not
					// loaded" and nothing is added to ccMap.
					jarNotFound = true;
					Workspace.startupError++;
					
					Logger.log(
						"CustomComponent: " + pathToJar + " could not be resolved." +
						"\n  " + entryName + " could not be loaded."
					);
					
					Workspace.addMissingResource(pathToJar, entryName);
					
					return;
				}
			}
		}
		
		// The bean name comes from entryName, and the class is loaded through the shared loader
		// extended above.
		theInstance = createInstance();
		
		if(theInstance != null) {
			// clazz is taken from the created instance, so it stays null when creation fails.
			clazz = theInstance.getClass();
			
			invisible = !(theInstance instanceof Component);
			
			if(!invisible && theInstance instanceof Visibility) {
				if(((Visibility) theInstance).avoidingGui())
					invisible = true;
			}
			
			ttt = getBeanName();
			
			if(!invisible)
				theComponent = (Component) theInstance;
			
			// Unlike the other constructor, introspection errors are caught, so a created bean is
			// still registered in ccMap.
			try {
				BeanInfo info = Introspector.getBeanInfo(clazz);
				
				if(info != null) {
					Image icon = info.getIcon(BeanInfo.ICON_COLOR_16x16);
					
					if(icon != null) {
						this.theIcon = new ImageIcon(icon);
					}
					
					BeanDescriptor bd = info.getBeanDescriptor();
					
					if(bd != null) {
						String displayName = bd.getDisplayName();
						
						if(displayName != null && !displayName.equals(bd.getName())) {
							this.setDisplayName(displayName);
						}
						
						ttt = bd.getShortDescription();
						
						if(ttt.equals(displayName))
							ttt = getBeanName();
					}
				}
			}
			catch(IntrospectionException ie) {
				// do nothing
			}
			catch(Throwable t) {
				if(RADi.isAuthoringMode()) {
					System.out.println(
							"Error retrieving bean info for " + getBeanName() +
							"\n" + t.toString());
					t.printStackTrace(System.out);
				}
				
				Logger.log("Error retrieving bean info for " + getBeanName(), t);
			}
			
			addToMap();
		}
		else if(Workspace.missingResources != null) {
			Workspace.addMissingResource(pathToJar, entryName);
		}
	}
	
	/**
	 * Keeps, per class name, the distinct jar paths seen; e.g. com.acme.Gauge found in two jars
	 * maps to a Vector of both paths, and a repeated path is skipped.
	 */
	private void addToMap() {
		if(clazz == null)
			return;
		
		if(ccMap == null) {
			ccMap = new HashMap<String, Vector>();
		}
		
		if(ccMap.containsKey(clazz.getName())) {
			Vector v = (Vector) ccMap.get(clazz.getName());
			
			if(!v.contains(pathToJar))
				v.add(pathToJar);
		}
		else {
			Vector v = new Vector();
			v.add(pathToJar);
			ccMap.put(clazz.getName(), v);
		}
	}
	
	/**
	 * Checks dir itself first, then descends depth-first into subdirectories in listFiles order,
	 * returning the first match. It returns null when dir is not a directory, cannot be listed, or
	 * holds no such jar.
	 */
	private File findJar(File dir) {
		if(!dir.isDirectory())
			return null;
		
		File f = new File(dir, jarName);
		
		if(f.exists())
			return f;
		
		File[] files = dir.listFiles();
		
		if(files == null)
			return null;
		
		for(int i = 0; i < files.length; i++) {
			if(files[i].isDirectory()) {
				f = findJar(files[i]);
				
				if(f != null)
					return f;
			}
		}
		
		return null;
	}
	
	/**
	 * Needs the loader to have been created by an earlier call.
	 */
	public static Class getClassForName(String cn) throws ClassNotFoundException {
		return loader.loadClass(cn);
	}
	
	/**
	 * Creates and returns a new Component for the current
	 * CustomBean design mode. If the Component could not be
	 * created successfully, <code>null</code> is returned.
	 */
	public Component createComponent() {
		// Invisible beans get no Component and nothing is instantiated.
		if(invisible)
			return null;
		
		try {
			// Each call builds a new bean and overwrites theComponent. Design time is set from
			// whether the test frame is showing.
			theComponent = (Component) Beans.instantiate(loader, getBeanName());
			
			if(theComponent instanceof DesignMode) {
				((DesignMode) theComponent).setDesignTime(GUI.testFrameIsShowing);
			}
		}
		catch(Throwable t) {
			if(GUI.painted) {
				// The call retries recursively as long as the dialog returns true.
				if(CCErrorDialog.showDialog(t, this)) {
					return createComponent();
				}
			}
			else if(RADi.isAuthoringMode()) {
				System.out.println(
					"CustomComponent: " +
					"Error creating CC: " + entryName +
					"\n" + t.toString() +
					"\n" + "currentLayout=" + GUI.theGUI.currentLayout.getCompleteName()
				);
			}
			
			Logger.log(
				"CustomComponent: " +
				"Error creating " + entryName +
				"\n" + "currentLayout=" + GUI.theGUI.currentLayout.getCompleteName(),
				t
			);
			
			// Each failure also increments the workspace startup error count.
			Workspace.startupError++;
			
			return null;
		}
		
		return theComponent;
	}
	
	/**
	 * Creates and returns a new instance for the current
	 * CustomBean design mode. If the instance could not be
	 * created successfully, <code>null</code> is returned.
	 */
	public Object createInstance() {
		try {
			theInstance = Beans.instantiate(loader, getBeanName());
			
			if(theInstance instanceof DesignMode) {
				((DesignMode) theInstance).setDesignTime(GUI.testFrameIsShowing);
			}
		}
		catch(Throwable t) {
			if(GUI.painted) {
				// The dialog is skipped once it reports being cancelled, so a failed creation
				// falls through to logging.
				if(!CCErrorDialog.isCancelled()) {
					if(CCErrorDialog.showDialog(t, this)) {
						return createInstance();
					}
				}
			}
			else if(RADi.isAuthoringMode()) {
				System.out.println(
					"CustomComponent: " +
					"Error creating CC: " + entryName +
					"\n" + t.toString() +
					"\n" + "currentLayout=" + GUI.theGUI.currentLayout.getCompleteName()
				);
			}
			
			Logger.log(
				"CustomComponent: " +
				"Error creating " + entryName +
				"\n" + "currentLayout=" + GUI.theGUI.currentLayout.getCompleteName(),
				t
			);
			
			Workspace.startupError++;
			
			return null;
		}
		
		return theInstance;
	}
	
	/**
	 * Drops everything from the last dot and turns slashes into dots; "com/acme/Gauge.class" gives
	 * "com.acme.Gauge". An entry without a dot is used as it stands.
	 */
	public String getBeanName() {
		String bn = null;
		
		if(entryName.indexOf(".") != -1) {
			// remove class extension
			bn = entryName.substring(0, entryName.lastIndexOf("."));
		}
		else {
			bn = entryName;
		}
		
		return bn.replace('/', '.');
	}
	
	/**
	 * Returns the class of this CC.
	 * Will return <code>null</code> if the constructor failed.
	 */
	public Class getCustomClass() {
		return clazz;
	}
	
	/**
	 * Returns <code>true</code> if this CustomComponent is
	 * fully constructed, <code>false</code> otherwise.
	 */
	public boolean isValid() {
		if(clazz != null)
			return true;
		
		return false;
	}
	
	public String getPackageName() {
		// Needs a slash in entryName: "com/acme/Gauge.class" gives "com.acme", while an entry
		// without one makes substring throw StringIndexOutOfBoundsException.
		String name = entryName.substring(0, entryName.lastIndexOf("/"));
		return name.replace('/', '.');
	}
	
	public String getEntryName() {
		return entryName;
	}

	public String getCompleteClassName() {
		// Needs a dot in entryName; for entries that have one, the result matches getBeanName.
		String name = entryName.substring(0, entryName.lastIndexOf("."));
		return name.replace('/', '.');
	}

	public String getPathToJar() {
		return pathToJar;
	}
	
	public void setPathToJar(String newPath) {
		pathToJar = newPath;
		// The new path is added to ccMap under the class name, and the previous path stays listed
		// there.
		addToMap();
	}
	
	public String getJarName() {
		return jarName;
	}
	
	/**
	 * Returns a classpath String where all entries are separated
	 * by the classpath separator char and where the dot is at
	 * index 0.
	 */
	public static String getClasspathString() {
		// Each loader URL path is appended after File.pathSeparator; on Unix a single URL
		// file:/p/a.jar gives ".:/p/a.jar".
		StringBuffer buff = new StringBuffer(".");
		URL[] urls = loader.getURLs();
		
		for (int i = 0; i < urls.length; i++) {
			buff.append(File.pathSeparator + urls[i].getPath());
		}
		
		return buff.toString();
	}
	
	public static RadiClassLoader getCustomClassLoader() {
		return loader;
	}
	
	public static void addAdditionalURL(URL url) {
		if(loader == null) {
			loader = new RadiClassLoader(new URL[] { url });
		}
		else {
			loader.addAdditionalURL(url);
		}
	}
	
	/**
	 * Returns the currently used external libraries
	 * as a Vector of File, or <code>null</code> if none were set.
	 */
	public static Vector getLibraries() {
		return libraries;
	}
	
	/**
	 * Sets the libraries and adds each of them to the class
	 * loader (creating it if needed). Files whose URL is
	 * malformed are removed from the input vector.
	 * 
	 * @param libs a Vector of Files
	 */
	public static void setLibraries(Vector libs) {
		// remove invalid files from libs
		Iterator ii;
		libraries = libs;
		
		// A new loader, as at the start: the old one keeps the failed links of classes that
		// needed these libraries.
		if(loader != null) {
			loader = new RadiClassLoader(loader.getURLs());
		}
		
		ii = libraries.iterator();
		
		while(ii.hasNext()) {
			try {
				if(loader == null) {
					loader = new RadiClassLoader(new URL[] { ((File) ii.next()).toURL() });
				}
				else {
					loader.addAdditionalURL(((File) ii.next()).toURL());
				}
			}
			catch(MalformedURLException mue) {
				ii.remove();
				continue;
			}
		}
	}
	
	/**
	 * Writes a count and then one absolute path per library; a null or empty list writes only 0.
	 * The format matches loadLibraries.
	 */
	public static void saveLibraries(DataOutputStream out) throws IOException {
		if(libraries == null || libraries.isEmpty()) {
			out.writeInt(0);
			return;
		}
		
		// Save vector size
		out.writeInt(libraries.size());
		
		Iterator ii = libraries.iterator();
		
		while(ii.hasNext()) {
			out.writeUTF(((File) ii.next()).getAbsolutePath());
		}
	}
	
	/**
	 * A count of 0 leaves libraries and the loader as they are. Otherwise the loader is replaced
	 * by one holding only these library URLs, so jar URLs added by stream constructors that ran
	 * earlier are not in it.
	 */
	public static void loadLibraries(DataInputStream in) throws IOException {
		int size = in.readInt();
		
		if(size == 0)
			return;
		
		libraries = new Vector();
		
		URL[] urls = new URL[size];
		
		for(int i = 0; i < size; i++) {
			String fn = in.readUTF();
			File f = new File(fn);
			urls[i] = f.toURL();
			libraries.add(f);
		}
		
		loader = new RadiClassLoader(urls);
	}
	
	/**
	 * Returns null for invisible beans or failed creation, and later calls then try again.
	 */
	public Component getComponent() {
		if(theComponent == null)
			theComponent = createComponent();
		
		return theComponent;
	}
	
	public Object getInstance() {
		if(theInstance == null)
			theInstance = createInstance();
		
		return theInstance;
	}
	
	public Icon getIcon() {
		// Falls back to the generic "cc" icon when BeanInfo supplied none.
		if(theIcon == null)
			theIcon = Utilities.getRadiGIFIcon("cc");
		
		return theIcon;
	}
	
	public String getToolTipText() {
		return ttt;
	}
	
	/**
	 * Lists the loader's URLs in external form, each on its own line.
	 */
	private String getURLs() {
		URL[] urls = loader.getURLs();
		StringBuffer buff = new StringBuffer();
		
		for (int i = 0; i < urls.length; i++) {
			buff.append("\n " + urls[i].toExternalForm());
		}
		
		return buff.toString();
	}
	
	/**
	 * Three checks in order: the stored path starts with projectLocation, the jar exists directly
	 * in that folder, or any path recorded in ccMap for this class starts with it. The last step
	 * needs clazz and ccMap to be non-null.
	 */
	public boolean isInProjectDir(String projectLocation) {
		if(pathToJar.startsWith(projectLocation)) {
			return true;
		}
		else {
			File f = new File(projectLocation, jarName);
			
			if(f.exists()) {
				return true;
			}
			else {
				Vector v = (Vector) ccMap.get(clazz.getName());
				
				if(v == null)
					return false;
				
				Iterator ii = v.iterator();
				String ptj;
				
				while(ii.hasNext()) {
					ptj = (String) ii.next();
					
					if(ptj.startsWith(projectLocation))
						return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Uses the same three checks as isInProjectDir, but returns the matching path, or null.
	 */
	public String getPathToJar(String projectLocation) {
		if(pathToJar.startsWith(projectLocation)) {
			return pathToJar;
		}
		else {
			File f = new File(projectLocation, jarName);
			
			if(f.exists()) {
				return f.getAbsolutePath();
			}
			else {
				Vector v = (Vector) ccMap.get(clazz.getName());
				
				if(v == null)
					return null;
				
				Iterator ii = v.iterator();
				String ptj;
				
				while(ii.hasNext()) {
					ptj = (String) ii.next();
					
					if(ptj.startsWith(projectLocation))
						return ptj;
				}
			}
		}
		
		return null;
	}
	
	public void setDisplayName(String s) {
		this.displayName = s;
	}
	
	public String getDisplayName() {
		return (displayName == null ? toString() : displayName);
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public void setHidden(boolean b) {
		this.hidden = b;
	}
	
	public boolean isInvisible() {
		return invisible;
	}
	
	public String toString() {
		if(clazz == null)
			return "Not loaded";
		
		return getBeanName();
	}
	
	/**
	 * Writes the currently resolved path, so a jar relocated by the stream constructor is saved at
	 * its new place.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeUTF(pathToJar);
		out.writeUTF(entryName);
		out.writeUTF(jarName);
	}
	
	/**
	 * Two CustomComponents are equal if their String
	 * representations are equal. Non-CustomComponent
	 * objects are never equal to this one.
	 * @see de.syvivel.radi.beansupport.CustomComponent#toString()
	 */
	public boolean equals(Object o) {
		if(!(o instanceof CustomComponent))
			return false;
		
		return this.toString().equals(o.toString());
	}
	
	/**
	 * Compares this CustomComponent to another object.
	 * A CustomComponent is always "greater than" null.
	 * Otherwise, the comparison has the same result as
	 * comparing both objects' String representation.
	 * @see de.syvivel.radi.beansupport.CustomComponent#toString()
	 */
	public int compareTo(Object o) {
		if(o == null)
			return 1;
		
		return this.toString().compareTo(o.toString());
	}
}
