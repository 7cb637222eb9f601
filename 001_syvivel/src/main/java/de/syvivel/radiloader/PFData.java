package de.syvivel.radiloader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * Runtime view of a project's internationalisation settings, read from the file i18n/rbd that
 * the designer writes. RadiLoader only needs the resource bundle name of each component kind, so
 * the other settings of the file are read past and not kept.
 * <p>
 * File layout (DataOutputStream): int magic 19154, double file ID, then one record per component
 * kind in the order ACTIONS to PAGE, each a UTF bundle name followed by seven booleans (component,
 * text, icon, mnemonic, accelerator, tool tip and page supported), then the default locale and the
 * selected locales, which the runtime does not need.
 */
public class PFData {
	/**
	 * Number of component kinds in the file, from ACTIONS (0) to PAGE (10), the indexes
	 * RadiLoader passes to getBundleName.
	 */
	private static final int COMPONENT_COUNT = 11;

	/**
	 * Magic number at the start of an rbd file.
	 */
	private static final int MAGIC = 19154;

	/**
	 * The bundle name of each component kind.
	 */
	private String[] bundleNames;

	/**
	 * Whether each component kind takes its texts from a bundle.
	 */
	private boolean[] componentSupported;

	/**
	 * Reads the component records of an rbd stream. A wrong magic number or a file ID newer than
	 * this runtime supports leaves bundleNames null, which load() takes as a rejected file.
	 */
	private PFData(DataInputStream in) throws IOException {
		if(in.readInt() != MAGIC) return;

		if(!Utilities.isValidFileID(in.readDouble())) return;

		bundleNames = new String[COMPONENT_COUNT];
		componentSupported = new boolean[COMPONENT_COUNT];

		for(int i = 0; i < COMPONENT_COUNT; i++) {
			bundleNames[i] = in.readUTF();
			componentSupported[i] = in.readBoolean();

			// text, icon, mnemonic, accelerator, tool tip and page flags
			for(int j = 0; j < 6; j++) {
				in.readBoolean();
			}
		}
	}

	/**
	 * Reads the rbd file at url. Returns null if the file is missing, cannot be read or is no
	 * valid rbd file; read errors other than a missing file are printed unless RadiLoader is
	 * silent.
	 */
	public static PFData load(URL url) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(url.openStream()));

			try {
				PFData data = new PFData(in);

				if(data.bundleNames == null) return null;

				return data;
			}
			finally {
				in.close();
			}
		}
		catch(FileNotFoundException fnfe) {
			return null;
		}
		catch(IOException ioe) {
			if(!RadiLoader.silent) {
				System.err.println("RADi runtime: Error reading " + url + ": " + ioe);
			}

			return null;
		}
	}

	/**
	 * Returns the bundle name of the component kind index (0 ACTIONS to 10 PAGE), or "" if that
	 * kind takes no texts from a bundle.
	 */
	public String getBundleName(int index) {
		if(!componentSupported[index]) return "";

		return bundleNames[index];
	}
}
