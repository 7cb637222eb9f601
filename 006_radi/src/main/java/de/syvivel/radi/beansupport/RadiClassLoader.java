package de.syvivel.radi.beansupport;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader shared by all custom components, their JARs and the project's libraries.
 * JARs and class folders found later are appended to it with addAdditionalURL, so classes
 * already loaded through it stay valid.
 */
public class RadiClassLoader extends URLClassLoader {
	/**
	 * The parent is the loader of the designer itself, so beans can see the designer's classes.
	 */
	public RadiClassLoader(URL[] urls) {
		super(urls, RadiClassLoader.class.getClassLoader());
	}
	
	/**
	 * Appends a JAR or class folder to the search path. A URL that is already on the path is
	 * not added a second time.
	 */
	public void addAdditionalURL(URL url) {
		addURL(url);
	}
}
