package de.syvivel.radi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Starts the designer for a test as a user starts it: RADi.main in the test's working
 * directory (surefire's target/work, one JVM per test class), the licence accepted through its
 * dialog. Also runs a child JVM for jobs that end the program (quit, restart).
 */
public class DesignerFixture {

	/** How long to wait for a window, in milliseconds. */
	public static final long TIMEOUT = 60000;

	/** True once start() has accepted the licence through its dialog. */
	public static boolean licenceShown;

	/**
	 * Removes the designer's files from the working directory, so that the next start is a
	 * first start, and copies radirt.jar and lib/rbl.jar from the build's working folder.
	 */
	public static void clean() throws IOException {
		String[] names = {"preferences", "workspace", "error_log.txt", "templates", "defaultmenus", "defaultpopup"};
		for(int i = 0; i < names.length; i++)
			new File(names[i]).delete();
		File home = new File("../../../radi-home");
		if(new File(home, "radirt.jar").exists()) {
			copy(new File(home, "radirt.jar"), new File("radirt.jar"));
			new File("lib").mkdirs();
			copy(new File(home, "lib/rbl.jar"), new File("lib/rbl.jar"));
		}
	}

	/**
	 * Starts RADi.main in a thread of its own, accepts the licence through its dialog when it
	 * shows, and waits for the main window.
	 */
	public static GUI start() throws Exception {
		Thread t = new Thread(new Runnable() {
			public void run() {
				RADi.main(new String[0]);
			}
		}, "RADi.main");
		t.setDaemon(true);
		t.start();
		long end = System.currentTimeMillis() + TIMEOUT;
		while(System.currentTimeMillis() < end) {
			Window licence = findWindow("License Agreement");
			if(licence != null && licence.isShowing()) {
				licenceShown = true;
				click(licence, "Accept");
			}
			if(GUI.theGUI != null && GUI.painted && GUI.theGUI.isShowing()) {
				SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
				return GUI.theGUI;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the main window did not show");
	}

	/**
	 * Starts the designer afresh: clean() first, then start().
	 */
	public static GUI startClean() throws Exception {
		clean();
		return start();
	}

	/**
	 * Runs the task on the event thread and waits for it.
	 */
	public static void onEdt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/**
	 * Waits until the event thread has handled the events queued so far.
	 */
	public static void flush() throws Exception {
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Starts the task on the event thread without waiting: for tasks that open modal dialogs.
	 */
	public static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	/**
	 * Returns the showing window whose title contains the text, or null.
	 */
	public static Window findWindow(String titlePart) {
		Window[] w = Window.getWindows();
		for(int i = 0; i < w.length; i++) {
			String title = w[i] instanceof Dialog ? ((Dialog)w[i]).getTitle()
				: w[i] instanceof java.awt.Frame ? ((java.awt.Frame)w[i]).getTitle() : null;
			if(title != null && title.indexOf(titlePart) >= 0 && w[i].isShowing())
				return w[i];
		}
		return null;
	}

	/**
	 * Waits for a showing window whose title contains the text.
	 */
	public static Window waitForWindow(String titlePart) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while(System.currentTimeMillis() < end) {
			Window w = findWindow(titlePart);
			if(w != null)
				return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no window '" + titlePart + "'");
	}

	/**
	 * Clicks, on the event thread, the first button under the container whose text is the text.
	 */
	public static void click(Container root, String text) throws Exception {
		final AbstractButton b = findButton(root, text);
		if(b == null)
			throw new AssertionError("no button '" + text + "'");
		onEdt(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/**
	 * Returns the first button under the container whose text is the text, or null.
	 */
	public static AbstractButton findButton(Container root, String text) {
		List all = new ArrayList();
		collect(root, AbstractButton.class, all);
		for(int i = 0; i < all.size(); i++) {
			AbstractButton b = (AbstractButton)all.get(i);
			if(text.equals(b.getText()))
				return b;
		}
		return null;
	}

	/**
	 * Adds every component of the type under the container to the list.
	 */
	public static void collect(Container root, Class type, List list) {
		Component[] c = root.getComponents();
		for(int i = 0; i < c.length; i++) {
			if(type.isInstance(c[i]))
				list.add(c[i]);
			if(c[i] instanceof Container)
				collect((Container)c[i], type, list);
		}
	}

	/**
	 * Runs the class's main in a new JVM with this test's class path and working directory,
	 * and returns its exit code.
	 */
	public static int runJvm(String mainClass, String[] args) throws Exception {
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass);
		for(int i = 0; i < args.length; i++)
			cmd.add(args[i]);
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.inheritIO();
		Process p = pb.start();
		return p.waitFor();
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[8192];
		int n;
		while((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		out.close();
	}
}
