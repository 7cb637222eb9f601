package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import org.junit.Test;

/**
 * The first start shows the licence, quitting writes the workspace, and the next start
 * goes straight to the main window with the workspace restored.
 */
public class StartTest {

	/** The bounds that the first run leaves the main window at. */
	static final Rectangle BOUNDS = new Rectangle(40, 30, 900, 640);

	/**
	 * The first run, in a JVM of its own: starts the designer, moves the main window and quits
	 * through the File menu's quit.
	 */
	public static void main(String[] args) throws Exception {
		final GUI gui = DesignerFixture.start();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.setBounds(BOUNDS);
			}
		});
		Thread.sleep(500);
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.quit();
			}
		});
		Thread.sleep(DesignerFixture.TIMEOUT);
		System.exit(3);
	}

	@Test
	public void quitWritesWorkspaceAndSecondStartRestoresIt() throws Exception {
		DesignerFixture.clean();
		assertEquals(0, DesignerFixture.runJvm(StartTest.class.getName(), new String[0]));
		assertTrue(new File("workspace").length() > 0);
		assertTrue(new File("preferences").length() > 0);

		GUI gui = DesignerFixture.start();
		assertFalse("the licence shows on the first start only", DesignerFixture.licenceShown);
		assertEquals(BOUNDS, gui.getBounds());
		assertTrue(gui.workspace != null && gui.getJMenuBar().getMenuCount() > 0);
	}
}
