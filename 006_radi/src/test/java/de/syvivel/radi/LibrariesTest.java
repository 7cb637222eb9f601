package de.syvivel.radi;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.Test;

import de.syvivel.radi.beansupport.CustomComponent;

/**
 * A library added in Beans &gt; Libraries... is kept in the workspace file and is there
 * again after a restart.
 */
public class LibrariesTest {

	/** The library the first run adds. */
	static final File LIBRARY = new File("libs/extra.jar").getAbsoluteFile();

	/**
	 * The first run, in a JVM of its own: no project open, Beans &gt; Libraries..., Add
	 * Archive... with the library chosen, OK, then quit.
	 */
	public static void main(String[] args) throws Exception {
		final GUI gui = DesignerFixture.start();
		HandlerFixture.gui = gui;
		DesignerFixture.later(new Runnable() {
			public void run() {
				HandlerFixture.menuAction("Beans", "Libraries...").actionPerformed(null);
			}
		});
		Window w = DesignerFixture.waitForWindow("Libraries");
		Window chooser = chooseLibrary(w);
		while(chooser.isShowing())
			Thread.sleep(50);
		DesignerFixture.click(w, "OK");
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.quit();
			}
		});
		Thread.sleep(DesignerFixture.TIMEOUT);
		System.exit(3);
	}

	/**
	 * Clicks Add Archive... and approves the library in the file chooser it opens.
	 */
	static Window chooseLibrary(Window w) throws Exception {
		final javax.swing.AbstractButton add = DesignerFixture.findButton(w, "Add Archive...");
		DesignerFixture.later(new Runnable() {
			public void run() {
				add.doClick(0);
			}
		});
		Window chooser = DesignerFixture.waitForWindow("Select libraries");
		final JFileChooser ch = (JFileChooser)LayoutFixture.first(chooser, JFileChooser.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				ch.setSelectedFiles(new File[] {LIBRARY});
				ch.approveSelection();
			}
		});
		return chooser;
	}

	@Test
	public void libraryIsKeptOverRestart() throws Exception {
		DesignerFixture.clean();
		LIBRARY.getParentFile().mkdirs();
		new JarOutputStream(new FileOutputStream(LIBRARY), new Manifest()).close();
		assertEquals(0, DesignerFixture.runJvm(LibrariesTest.class.getName(), new String[0]));

		final GUI gui = DesignerFixture.start();
		assertEquals(1, CustomComponent.getLibraries().size());
		assertEquals(LIBRARY, CustomComponent.getLibraries().get(0));
		HandlerFixture.gui = gui;
		DesignerFixture.later(new Runnable() {
			public void run() {
				HandlerFixture.menuAction("Beans", "Libraries...").actionPerformed(null);
			}
		});
		Window w = DesignerFixture.waitForWindow("Libraries");
		JList list = (JList)LayoutFixture.first(w, JList.class);
		assertEquals("extra.jar", String.valueOf(list.getModel().getElementAt(0)));
		DesignerFixture.click(w, "Cancel");
	}
}
