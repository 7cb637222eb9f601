/*
 * Lets the user pick a JAR file, then on a new thread reads its manifest, instantiates each entry
 * the manifest flags as a Bean through the custom class loader, and wraps the results as
 * CustomComponent objects. Errors from each step are gathered as text for ImportErrorDialog, which
 * can ask for the whole browse to run again. The components that load are offered in
 * ImportCCDialog. Those the user picks are registered through Introspect, stored in the GUI's
 * custom component map by bean name, and the GUI's custom component button is updated. The static
 * dir carries the last used folder from one import to the next.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.UnexpectedExceptionDialog;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.properties.Introspect;

import java.awt.Component;
import java.awt.Cursor;
import java.beans.Beans;
import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Imports Java Beans from a JAR file.
 */
public class BeanImporter {
	/**
	 * Folder the file chooser opens in; seeded from the project location on first use and replaced
	 * by the parent of each accepted JAR.
	 */
	private static String dir = null;
	
	/**
	 * Manifest attribute keys that are copied into the info text; Attributes.Name compares
	 * case-insensitively, so "java-bean" matches too.
	 */
	private static Attributes.Name JAVA_BEAN = new Attributes.Name("Java-Bean");
	private static Attributes.Name DEPENDS_ON = new Attributes.Name("Depends-On");
	private static Attributes.Name DESIGN_TIME_ONLY = new Attributes.Name("Design-Time-Only");
	
	/**
	 * Import a JAR file containing Java Beans.
	 * 
	 * @param gui The application's GUI
	 */
	public static void importJar(final GUI gui) {
		if(dir == null) dir = gui.getProjectLocation();
		
		JFileChooser ch = new JFileChooser(dir);
		ch.setDialogTitle("Import Beans - please select JAR file");
		ch.setFileFilter(new JarFileFilter());
		
		int answer = ch.showOpenDialog(gui);
		
		// Only an explicit cancel returns here; any other result falls through to the null check
		// on the selected file.
		if(answer == JFileChooser.CANCEL_OPTION) return;
	
		File jar = ch.getSelectedFile();
		
		if(jar == null) return;
				
		jar = Utilities.ensureExtension(jar, ".jar");
		
		// The name is checked again after ensureExtension, so a file that still lacks ".jar" ends
		// the import silently.
		if(!jar.getName().endsWith(".jar")) return;
		
		if(!jar.exists()) {
			String msg = new StringBuffer("The file '").
							append(jar.getName()).
							append("' doesn't exist.").
							append("\nAction cancelled.").toString();
			
			gui.showCancel(msg);
			
			return;
		}
		
		// Made absolute so that getParent yields a real folder even when the chooser returned a
		// relative path.
		final File in = new File(jar.getAbsolutePath());
		
		if(!(in.getParent() == null) && !"".equals(in.getParent())) {
			dir = in.getParent();
		}
		
		// File reading and class loading run off the caller's thread, so importJar returns as soon
		// as the file is chosen.
		new Thread(new Runnable() {
			public void run() {
				BeanImporter.browseJar(in, gui);
			}
		}).start();					
	}
	
	/**
	 * Does the actual import: manifest parsing, instantiation, error reporting, the selection
	 * dialog and registration, in that order; it calls itself again when the error dialog asks for
	 * a retry.
	 */
	private static void browseJar(File jar, final GUI gui) {
		boolean hasNoClassDefFoundError = false;
		
		Vector loadedCC = new Vector();
		
		// A null cursor makes the draw panel inherit its parent's cursor, so the wait cursor set
		// on the GUI next also shows over it.
		gui.getDrawPanel().setCursor(null);
		gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
		// Each entry is one message using "<br>" as its line break, in the form ImportErrorDialog
		// is given.
		Vector exceptions = new Vector();
		
		// Holds manifest section names whose Java-Bean value is "true", e.g. "com/x/MyBean.class";
		// these are later matched verbatim against JAR entry names.
		Vector beanNames = new Vector();
		
		Manifest manifest = null;
		
		// Built as one block per section: the section name, then one "Attr = value" line per
		// recognised attribute, with a blank line between blocks, e.g. "com/x/A.class\nJava-Bean =
		// True".
		StringBuffer manifestInfo = new StringBuffer();
		
		JarFile jf = null;
		
		try {
			jf = new JarFile(jar);
			
			manifest = jf.getManifest();
			if(manifest == null) {
				gui.setCursor(Cursor.getDefaultCursor());
				
				String msg = new StringBuffer("JAR '").
						append(jar.getName()).
						append("' contains no manifest.").
						append("\nAction cancelled.").toString();
		
				gui.showCancel(msg);

				return;
			}

			boolean entryAdded = false;
			
			// store manifest info for later display in dialog
			try {
				// getEntries gives only the per-entry sections, not the main attributes, so only
				// named sections can mark Beans.
				Map entries = manifest.getEntries();
				Iterator ii = entries.keySet().iterator();
						
				while(ii.hasNext()) {
					String name = (String)ii.next();
					
					Attributes attr = manifest.getAttributes(name);
					
					boolean nameAdded = false;
					
					if(attr != null) {
						Iterator jj = attr.keySet().iterator();
						
						while(jj.hasNext()) {
							Attributes.Name aname = (Attributes.Name)jj.next();
							
							String value = attr.getValue(aname);
							
							boolean writeEntry = false;
							
							// Any Java-Bean value is shown in the info text, but only "true" in
							// any letter case adds the section to beanNames.
							if(JAVA_BEAN.equals(aname)) {
								if("true".equalsIgnoreCase(value)) {
									beanNames.add(name);
								}
								
								writeEntry = true;
							} else if(DEPENDS_ON.equals(aname) || DESIGN_TIME_ONLY.equals(aname)) {
								writeEntry = true;
							}
							
							if(writeEntry) {
								if(!nameAdded) {
									nameAdded = true;
									
									// The "\n\n" separator is written only once a block already
									// exists, so the text never starts with blank lines.
									if(entryAdded) {
										manifestInfo.append(new StringBuffer("\n\n").
												append(name).toString());
										
									} else {
										entryAdded = true;
										
										manifestInfo.append(name);
									}									
								}
								
								manifestInfo.append(new StringBuffer("\n").
										append(aname).append(" = ").append(value).toString());
							}
						}
					}
				}
			} catch(Exception ex) {
				// A failure while reading attributes does not abort; whatever Bean names were
				// already gathered are still used.
				if(RADi.isAuthoringMode()) {
					System.out.println(ex.toString());
				}

				exceptions.add(new StringBuffer("Error reading manifest:<br>").
						append(ex).toString());
			}	

			// With no section flagged as a Bean there is nothing to instantiate, so the import
			// ends before the JAR is added to the loader.
			if(beanNames.isEmpty()) {
				gui.setCursor(Cursor.getDefaultCursor());
				
				String msg = new StringBuffer("Archive '").
						append(jar.getName()).
						append("' specifies no Beans.").
						append("\nAction cancelled.").toString();
						
				gui.showCancel(msg);
				
				return;
			}

			// add jar to ClassPath
			CustomComponent.addAdditionalURL(jar.toURL());
			
			// The loader is fetched only after the JAR's URL has been passed to addAdditionalURL.
			RadiClassLoader loader = CustomComponent.getCustomClassLoader();
			
			int numClassEntries = 0;
			
			Class beanClass = null;
			
			Enumeration e = jf.entries();
			
			while(e.hasMoreElements()) {	
				ZipEntry entry = (ZipEntry)e.nextElement();
	
				if(entry.getName().endsWith(".class") || entry.getName().endsWith(".ser")) {
					numClassEntries++;
				}
			}
			
			numClassEntries = 0;
			
			e = jf.entries();
			
			while(e.hasMoreElements()) {	
				ZipEntry entry = (ZipEntry)e.nextElement();
				
				String name = entry.getName();
				
				if(name.endsWith(".class") || name.endsWith(".ser")) {
					if(!beanNames.isEmpty() && !beanNames.contains(name)) {
						// is this Bean listed in the Jar's manifest ?
						continue;
					}
					
					// Strips the extension and turns path separators into dots:
					// "com/x/MyBean.class" becomes "com.x.MyBean". For "com/x/Saved.ser",
					// Beans.instantiate first looks for the serialized resource "com/x/Saved.ser"
					// and only then for a class.
					String className = name.substring(0, name.lastIndexOf(".")).replace('/', '.');					
							
					Object bean = null;
					
					try {
						bean = Beans.instantiate(loader, className);
						// Taken from the instance rather than the name, so a deserialized .ser
						// Bean reports its real class.
						beanClass = bean.getClass();
					} catch(ClassNotFoundException ex) {
						if (!beanNames.isEmpty()) {
							if(RADi.isAuthoringMode()) {
								System.out.println("(1) " + ex.toString());
							}
		
							Logger.log("Error instantiating " + name, ex);
											
							exceptions.add(new StringBuffer("Error instantiating ").
									append(name).
									append("<br>").									
									append(ex).
									append("<br>").
									append("(See error log for details)").toString());
						}
						
						continue;
					} catch(NoClassDefFoundError ex) {
						if (!beanNames.isEmpty()) {
							if(RADi.isAuthoringMode()) {
								System.out.println("(2) " + ex.toString());
							}
		
							Logger.log("Error instantiating " + name, ex);
											
							exceptions.add(new StringBuffer("Error instantiating ").
									append(name).
									append("<br>").									
									append(ex).
									append("<br>").
									append("(See error log for details)").toString());

							hasNoClassDefFoundError = true;
						}
	
						continue;
					} catch(Throwable ex) {
						if(RADi.isAuthoringMode()) {
							System.out.println("(3) " + ex.toString());
						}

						Logger.log("Error instantiating " + name, ex);
										
						exceptions.add(new StringBuffer("Error instantiating ").
								append(name).
								append("<br>").									
								append(ex).
								append("<br>").
								append("(See error log for details)").toString());
		
						continue;
					}
					
					if(beanNames.isEmpty() && !(bean instanceof Component)) {
						// without Beans listed in the manifest, only Components are imported
					} else {				
						try {
							// Wrapping can fail on its own, for example with a missing dependency,
							// so it has its own handlers that record the error and keep scanning.
							loadedCC.add(new CustomComponent(beanClass, bean, name, jar));
						} catch (NoClassDefFoundError ex) {
							if(RADi.isAuthoringMode()) {
								System.out.println("(4) " + ex.toString());
							}

							exceptions.add(new StringBuffer("Error loading ").
									append(name).
									append("<br>").									
									append(ex).toString());
							
							hasNoClassDefFoundError = true;
						} catch(Throwable ex) {
							if(RADi.isAuthoringMode()) {
								System.out.println("(5) " + ex.toString());
								ex.printStackTrace(System.out);
							}

							Logger.log("Error loading " + name, ex);
												
							exceptions.add(new StringBuffer("Error loading ").
									append(name).
									append(":").
									append("<br>").
									append(ex).
									append("<br>").
									append("(See error log for details)").toString());
						}
					}
				}
			}
		} catch(Exception ex) {
			// Any other exception, such as the JAR failing to open, is shown in a dialog;
			// execution then goes on below with whatever was collected before it.
			gui.setCursor(Cursor.getDefaultCursor());
			new UnexpectedExceptionDialog(ex);
		} finally {
			if(jf != null) {
				try {
					jf.close();
				} catch(IOException ex) {
					// ignore
				}
			}
		}
		
		gui.setCursor(Cursor.getDefaultCursor());
		
		Iterator ii;
				
		String mInfo = null;
		
		// An empty buffer is passed on as null, so the dialogs receive null when no manifest info
		// was written.
		if(!"".equals(manifestInfo.toString())) { 
			mInfo = manifestInfo.toString();
		}
				
		if(!exceptions.isEmpty()) {
			// A true result restarts the whole import on the same file, re-reading the manifest;
			// the return keeps this call from going on with its older results.
			if(ImportErrorDialog.showDialog(exceptions, loadedCC.size(), mInfo, hasNoClassDefFoundError)) {
				browseJar(jar, gui);

				return;
			}
		}
		
		// Without any loaded component, the "no Beans" dialog appears only when there were no
		// errors, because the error dialog has already been shown otherwise.
		if(loadedCC.isEmpty()) {
			if(exceptions.isEmpty()) {
				// Jar doesn't contain any Beans
				NoBeansFoundDialog.showDialog(gui, mInfo, jar.getName());

				return;
			} else {
				// error(s) occurred during import
				return;
			}
		}
		
		Vector names = new Vector();
		ii = loadedCC.iterator();
		
		while(ii.hasNext()) {
			CustomComponent cuc = (CustomComponent)ii.next();
			
			names.add(cuc.getEntryName());
		}
		
		// The dialog returns the subset the user chose; null or an empty array means there is
		// nothing to register.
		CustomComponent[] cc = ImportCCDialog.showDialog(gui, jar, loadedCC, mInfo);
					
		if(cc == null) return;
		if(cc.length == 0) return;
							
		Vector failedComponents = new Vector();
		
		for(int i = 0; i < cc.length; i++) {
			try {
				// Only components that Introspect accepts are put into the GUI's map under their
				// bean name; an IntrospectionException counts as a rejection.
				if(Introspect.addCustomComponent(cc[i])) {
					gui.getCustomComponents().put(cc[i].getBeanName(), cc[i]);
				} else {
					if(RADi.isAuthoringMode()) {
						System.out.println("Instantiating " + cc[i].getCompleteClassName() + " failed");
					}
					
					failedComponents.add(cc[i]);
				}
			} catch(IntrospectionException e) {
				if(RADi.isAuthoringMode()) {
					System.out.println("Introspect.addCustomComponent(" + cc[i].getCompleteClassName() + ") failed");
				}
				
				failedComponents.add(cc[i]);
			}
		}
		
		if(!failedComponents.isEmpty()) {
			// Lists each rejected bean name on its own indented line under one heading.
			StringBuffer buff = new StringBuffer("The following Beans could not be loaded:");
			
			ii = failedComponents.iterator();
			
			while(ii.hasNext()) {				
				buff.append(new StringBuffer("\n").append("  ").
						append(((CustomComponent)ii.next()).getBeanName()).toString());
			}
			
			gui.showWarning(buff.toString(), "Error loading Beans");
		}
		
		// When every chosen component failed, the button update is skipped.
		if(failedComponents.size() == cc.length) {
			return;
		}

		gui.updateCCButton();
	}

	/**
	 * Directories stay visible so the user can navigate; the ".jar" match is case-sensitive, so
	 * "LIB.JAR" is hidden.
	 */
	static class JarFileFilter extends FileFilter {
		public boolean accept(File pathname) {
			if(pathname.isDirectory()) return true;
			
			if(pathname.getName().endsWith(".jar")) return true;
			
			return false;
		}
		
		public String getDescription() {
			return ".jar";
		}	
	}
}
