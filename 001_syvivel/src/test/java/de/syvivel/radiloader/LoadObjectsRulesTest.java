package de.syvivel.radiloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules of RadiLoader.loadObjects that need no layout saved by the designer: a file that is
 * no RADi file, an unsupported file id, a missing layout and a missing member field. The layouts
 * are small streams written here in the format RadiLoader.loadLayout reads and found on the
 * class path through the context class loader.
 */
public class LoadObjectsRulesTest {
	/**
	 * Target of the loads: declares a field for the label "title" only, none for "status".
	 */
	public static class Target extends RadiPanel {
		/**
		 * Filled by the loader.
		 */
		JLabel title;

		/**
		 * The last event of the label's property change listener.
		 */
		PropertyChangeEvent changed;

		/**
		 * The method a property change listener of "title" forwards to.
		 */
		void titlePropertyChange(PropertyChangeEvent e) {
			changed = e;
		}
	}

	/**
	 * Folder the layouts are written to; it is put on the class path.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The context class loader before the test.
	 */
	private ClassLoader oldLoader;

	/**
	 * The standard error stream before the test.
	 */
	private PrintStream oldErr;

	/**
	 * Collects what RadiLoader prints to standard error.
	 */
	private ByteArrayOutputStream err;

	/**
	 * Puts the temporary folder on the class path and captures standard error.
	 */
	@Before
	public void setUp() throws IOException {
		RadiLoader.codebase = null;
		oldLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(
			new URL[] {folder.getRoot().toURI().toURL()}, oldLoader));
		oldErr = System.err;
		err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
	}

	/**
	 * Restores the context class loader and standard error.
	 */
	@After
	public void tearDown() {
		Thread.currentThread().setContextClassLoader(oldLoader);
		System.setErr(oldErr);
	}

	/**
	 * Opens a layout file in the temporary folder.
	 */
	private DataOutputStream create(String name) throws IOException {
		return new DataOutputStream(new FileOutputStream(new File(folder.getRoot(), name)));
	}

	/**
	 * Writes the layout header: magic, file id, a marker with no special meaning and its int.
	 */
	private static void writeHeader(DataOutputStream out, int magic, double fileID) throws IOException {
		out.writeInt(magic);
		out.writeDouble(fileID);
		out.writeInt(0);
		out.writeInt(0);
	}

	/**
	 * Writes a label (kind 5) in the single grid cell with the text property set, and with a
	 * property change listener as files before 1.045 hold it (one slot, no property names).
	 */
	private static void writeLabel(DataOutputStream out, String name, String text, boolean listener) throws IOException {
		out.writeInt(5);				// kind
		out.writeBoolean(false);		// no inner class
		out.writeBoolean(false);		// not external
		out.writeUTF(name);
		out.writeBoolean(false);		// not anonymous
		out.writeInt(0);				// no format data
		out.writeInt(1);				// span width
		out.writeInt(1);				// span height
		out.writeUTF("lrtb");			// anchor
		out.writeInt(0);				// row
		out.writeInt(0);				// column
		out.writeInt(Integer.MIN_VALUE);	// no insets
		out.writeUTF("-");				// no constraint
		out.writeBoolean(false);		// no scrollable definition
		out.writeInt(1);				// changed properties
		out.writeUTF("text");
		out.writeUTF("java.lang.String");
		out.writeUTF(text);
		out.writeInt(listener ? 1 : 0);	// listeners
		if(listener) {
			out.writeInt(1);			// methods
			out.writeUTF(name + "PropertyChange");
			out.writeUTF("propertyChange");
			out.writeBoolean(true);		// forward method
			out.writeBoolean(true);		// forward event
			out.writeUTF("java.beans.PropertyChangeListener");
			out.writeUTF("java.beans.PropertyChangeEvent");
			out.writeUTF("addPropertyChangeListener");
			out.writeUTF("removePropertyChangeListener");
			out.writeUTF("PropertyChangeListener");
		}
		out.writeUTF("");				// no button group
		out.writeInt(Integer.MIN_VALUE);	// no position data
		out.writeBoolean(false);		// no popup
		out.writeBoolean(false);		// no layout container
	}

	/**
	 * Writes "Labels.radi" (file id 1.0): no borders, actions or Beans, a panel with a 1 x 1 grid
	 * holding the labels "title" (with a property change listener if asked) and "status".
	 */
	private void writeLabels(boolean listener) throws IOException {
		DataOutputStream out = create("Labels.radi");

		writeHeader(out, 0x4ad2, 1.0);
		out.writeInt(0);				// borders
		out.writeInt(0);				// actions
		out.writeInt(0);				// custom components
		out.writeBoolean(false);		// a JPanel, not a RadiPanel
		out.writeInt(0);				// its changed properties
		out.writeUTF("panel");
		out.writeInt(1);				// column widths
		out.writeInt(0);
		out.writeInt(1);				// row heights
		out.writeInt(0);
		out.writeInt(0);				// column weights
		out.writeInt(0);				// row weights
		out.writeInt(0);				// linked rows
		out.writeInt(0);				// linked columns
		out.writeInt(2);				// components
		writeLabel(out, "title", "Title", listener);
		writeLabel(out, "status", "Ready", false);
		out.writeInt(0);				// focus traversal order
		out.writeInt(-1);				// no card controller
		out.close();
	}

	/**
	 * A wrong magic number gives "'path' is no RADi file." and loads nothing; a newer file id
	 * and a layout that is not on the class path load nothing and print nothing.
	 */
	@Test
	public void filesThatAreNotLoaded() throws IOException {
		DataOutputStream out = create("Plain.radi");

		out.writeInt(1234);
		out.close();

		out = create("Newer.radi");
		writeHeader(out, 0x4ad2, 1.22);
		out.close();

		Target target = new Target();

		RadiLoader.loadObjects(target, "Plain.radi");
		assertEquals("'Plain.radi' is no RADi file.", err.toString().trim());

		err.reset();
		RadiLoader.loadObjects(target, "Newer.radi");
		RadiLoader.loadObjects(target, "Missing.radi");
		assertEquals("", err.toString());
		assertEquals(0, target.getComponentCount());
	}

	/**
	 * The declared field receives its label; the label without a field is still added to the
	 * target, with a warning unless the load is silent.
	 */
	@Test
	public void missingMemberDeclaration() throws IOException {
		writeLabels(false);

		Target target = new Target();

		RadiLoader.loadObjects(target, "Labels.radi");

		assertEquals("Title", target.title.getText());
		assertSame(target, target.title.getParent());
		assertEquals(2, target.getComponentCount());
		assertEquals("RADi runtime: Missing member declaration: javax.swing.JLabel status",
			err.toString().trim());

		err.reset();
		target = new Target();
		RadiLoader.loadObjects(target, "Labels.radi", true);

		assertEquals("Ready", ((JLabel)target.getComponent(1)).getText());
		assertEquals("", err.toString());
	}

	/**
	 * A property change listener from a file before 1.045 forwards every property change.
	 */
	@Test
	public void oldPropertyChangeListener() throws IOException {
		writeLabels(true);

		Target target = new Target();

		RadiLoader.loadObjects(target, "Labels.radi", true);
		target.title.setText("Changed");

		assertEquals("text", target.changed.getPropertyName());
		assertEquals("Changed", target.changed.getNewValue());
	}
}
