package de.syvivel.radi.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.syvivel.radi.DesignerFixture;
import de.syvivel.radi.GUI;
import de.syvivel.radi.ProjectFixture;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Help &gt; Check for Updates... in the running designer, its "Check for updates now"
 * answered by the stand-in update server stubs/UpdateServer.java, which the designer reaches
 * through the JVM's HTTP proxy settings; and the interval chosen in the dialog, kept in the
 * preferences file.
 */
public class CheckForUpdatesTest {

	static GUI gui;

	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = DesignerFixture.startClean();
	}

	@Test
	public void newerVersionIsReported() throws Exception {
		String msg = checkNow("1.3.0", "Update information");
		assertTrue(msg, msg.startsWith("An updated version of RADi is available:\nRADi 1.3.0 (2025/06/01)."));
	}

	@Test
	public void sameVersionIsNoUpdate() throws Exception {
		assertEquals("No updated version of RADi available.\n", checkNow("1.2.1", "Update information"));
	}

	@Test
	public void stoppedServerIsReportedAsError() throws Exception {
		String msg = checkNow(null, "Exception while checking for updates");
		assertTrue(msg, msg.indexOf("Exception was: java.net.ConnectException") >= 0);
	}

	@Test
	public void intervalIsKeptInPreferences() throws Exception {
		Window w = openDialog();
		List combos = new ArrayList();
		DesignerFixture.collect(w, JComboBox.class, combos);
		final JComboBox interval = (JComboBox)combos.get(0);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				interval.setSelectedItem("Every 7 days");
			}
		});
		DesignerFixture.click(w, "Close");
		ProjectFixture.waitClosed(w);
		// read back from the file: the interval and today as the day of the last check
		Preferences.loadPreferences();
		assertEquals(4, Preferences.getAutoCheck());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), Preferences.getLastCheck());
	}

	/**
	 * Opens the dialog through the Help menu, with the stand-in answering the version (none
	 * listening for null), presses "Check for updates now" and returns the text of the message
	 * with the title; closes both.
	 */
	static String checkNow(String version, String title) throws Exception {
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		Process server = null;
		if(version != null) {
			// basedir: the module's folder (surefire sets it; target/work is two below it)
			File source = new File(System.getProperty("basedir", "../.."), "../stubs/UpdateServer.java");
			server = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java",
				source.getPath(), String.valueOf(port), version, "2025/06/01"}).redirectErrorStream(true).start();
			// waits for the line that tells it listens
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			String line = out.readLine();
			while(line != null && !line.startsWith("UpdateServer listening"))
				line = out.readLine();
			assertTrue("the stand-in did not start", line != null);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			Window w = openDialog();
			DesignerFixture.later(new ClickNow(w));
			Window msg = DesignerFixture.waitForWindow(title);
			String text = ProjectFixture.text(msg);
			DesignerFixture.click(msg, "OK");
			ProjectFixture.waitClosed(msg);
			DesignerFixture.click(w, "Close");
			ProjectFixture.waitClosed(w);
			return text;
		}
		finally {
			if(server != null)
				server.destroy();
		}
	}

	/**
	 * Opens Help &gt; Check for Updates... and returns the dialog.
	 */
	static Window openDialog() throws Exception {
		JMenu help = (JMenu)DesignerFixture.findButton(gui.getJMenuBar(), "Help");
		final AbstractButton item = DesignerFixture.findButton(help.getPopupMenu(), "Check for Updates...");
		DesignerFixture.later(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		return DesignerFixture.waitForWindow("Check for Updates");
	}

	/**
	 * Presses "Check for updates now"; the check shows its message modally.
	 */
	static class ClickNow implements Runnable {
		final Window dialog;

		ClickNow(Window dialog) {
			this.dialog = dialog;
		}

		public void run() {
			DesignerFixture.findButton(dialog, "Check for updates now").doClick();
		}
	}
}
