package de.syvivel.radi.beansupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

/**
 * An ObjectInputStream for serialized beans: classes the designer's own loader cannot resolve,
 * such as the classes of custom components, are looked up through the given class loader
 * (normally the shared RadiClassLoader of the custom components).
 */
public class RadiObjectInputStream extends ObjectInputStream {
	
	private ClassLoader loader;

	public RadiObjectInputStream(InputStream in, ClassLoader loader)
					throws IOException, StreamCorruptedException {
		
		super(in);
		
		if(loader == null || in == null)
			throw new IllegalArgumentException("Illegal null argument to RadiObjectInputStream");
		
		this.loader = loader;
	}
  
	/**
	 * Resolve a class specified by the descriptor using the
	 * default mechanism or, failing that, the specified ClassLoader.
	 */
	protected Class resolveClass(ObjectStreamClass input)
							throws IOException, ClassNotFoundException {
		
		try {
			// first try the default resolution..
			return super.resolveClass(input);
		} catch (ClassNotFoundException e) {
			// now try the specified class loader...
			return Class.forName(input.getName(), false, loader);
		}
	}
} // end class RadiObjectInputStream
