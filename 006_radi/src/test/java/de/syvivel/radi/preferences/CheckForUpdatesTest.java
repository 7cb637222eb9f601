package de.syvivel.radi.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.syvivel.radi.GUI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the designer's update check (<code>Preferences.checkForUpdates</code>)
 * against the stand-in update server <code>stubs/UpdateServer.java</code>,
 * started as a process on a free port and reached through the JVM's HTTP
 * proxy settings, as the designer is pointed at it.
 * <p>
 * The automatic check (<code>checkForUpdates(false)</code>, the one run on
 * start) is used: it shows a message only when there is an update, through
 * <code>GUI.theGUI.showPlainMessage</code>. The test has no main window
 * (<code>GUI.theGUI</code> is null), so reaching that call shows as a
 * NullPointerException naming it; a check that finds no update returns
 * quietly and records today as the day of the last check.
 */
public class CheckForUpdatesTest {
	/**
	 * The URL that Preferences asks, as the stand-in sees it through the proxy.
	 */
	private static final String CHECK_URL = "http://www.radi-updates.example/radi/checkforupdate.html";
	
	/**
	 * The running stand-in, or null.
	 */
	private Process server;
	
	/**
	 * The stand-in's standard output.
	 */
	private BufferedReader serverOut;
	
	/**
	 * The designer's preferences file in the working directory, which the
	 * check rewrites; its contents before the test, or null if there was none.
	 */
	private File prefsFile = new File("preferences");
	private byte[] prefsBefore;
	
	/**
	 * The main window before the test.
	 */
	private GUI guiBefore;
	
	/**
	 * Keeps the preferences file and the main window, and leaves the test
	 * without a main window.
	 */
	@Before
	public void setUp() throws IOException {
		if(prefsFile.exists()) {
			prefsBefore = new byte[(int)prefsFile.length()];
			FileInputStream in = new FileInputStream(prefsFile);
			int n = 0;
			while(n < prefsBefore.length) {
				int r = in.read(prefsBefore, n, prefsBefore.length - n);
				if(r < 0) break;
				n += r;
			}
			in.close();
		}
		
		guiBefore = GUI.theGUI;
		GUI.theGUI = null;
	}
	
	/**
	 * Stops the stand-in, clears the proxy settings and puts back the
	 * preferences file and the main window.
	 */
	@After
	public void tearDown() throws IOException {
		if(server != null) {
			server.destroy();
		}
		
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		
		if(prefsBefore != null) {
			FileOutputStream out = new FileOutputStream(prefsFile);
			out.write(prefsBefore);
			out.close();
		}
		else {
			prefsFile.delete();
		}
		
		GUI.theGUI = guiBefore;
	}
	
	/**
	 * A stand-in answering 1.3.0: the automatic check goes on to show the
	 * update message.
	 */
	@Test
	public void newerVersionIsReported() throws Exception {
		startServer("1.3.0");
		
		try {
			Preferences.checkForUpdates(false);
			fail("the check did not try to show the update message");
		}
		catch(NullPointerException ex) {
			assertTrue(String.valueOf(ex.getMessage()),
				String.valueOf(ex.getMessage()).indexOf("showPlainMessage") != -1);
		}
		
		assertRequested();
	}
	
	/**
	 * A stand-in answering 1.2.1, the designer's own version: the automatic
	 * check shows nothing and records today as the day of the last check.
	 */
	@Test
	public void sameVersionIsNoUpdate() throws Exception {
		startServer("1.2.1");
		
		Preferences.checkForUpdates(false);
		
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), Preferences.getLastCheck());
		assertRequested();
	}
	
	/**
	 * Starts the stand-in on a free port answering the given version, waits
	 * until it listens and points this JVM's HTTP proxy at it.
	 */
	private void startServer(String version) throws IOException {
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		
		String baseDir = System.getProperty("basedir", System.getProperty("user.dir"));
		File source = new File(baseDir, "../stubs/UpdateServer.java");
		assertTrue("missing " + source, source.exists());
		
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(new String[] {
			java, source.getPath(), String.valueOf(port), version, "2025/06/01"});
		pb.redirectErrorStream(true);
		server = pb.start();
		serverOut = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		
		String line = serverOut.readLine();
		assertNotNull("the stand-in ended", line);
		assertTrue(line, line.startsWith("UpdateServer listening on 127.0.0.1:" + port));
		assertTrue(line, line.endsWith("answering: RADi " + version + " (2025/06/01)"));
		
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
	
	/**
	 * Checks that the stand-in got the designer's request: a GET of the
	 * update URL with the User-Agent RADi.
	 */
	private void assertRequested() throws IOException {
		assertEquals("GET " + CHECK_URL + "  User-Agent: RADi", serverOut.readLine());
	}
}
