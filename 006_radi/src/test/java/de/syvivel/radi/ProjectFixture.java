package de.syvivel.radi;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Steps of the project and layout jobs done as a user does them: New Project and New Layout
 * through their dialogs, components placed from the palette into cells, text typed into the
 * fields of a dialog, files chosen in a file chooser.
 */
public class ProjectFixture {

	/**
	 * Sets the text of the dialog's n-th text field (spinner fields not counted).
	 */
	public static void type(Window w, int n, final String text) throws Exception {
		List fields = new ArrayList();
		DesignerFixture.collect(w, JTextField.class, fields);
		for(Iterator ii = fields.iterator(); ii.hasNext();) {
			JTextField f = (JTextField)ii.next();
			if(javax.swing.SwingUtilities.getAncestorOfClass(JSpinner.class, f) != null)
				ii.remove();
		}
		final JTextField field = (JTextField)fields.get(n);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/**
	 * Waits for the dialog, types the text into its first field and presses the button.
	 */
	public static void answer(String title, String text, String button) throws Exception {
		Window w = DesignerFixture.waitForWindow(title);
		if(text != null)
			type(w, 0, text);
		DesignerFixture.click(w, button);
		waitClosed(w);
	}

	/**
	 * Creates a project through File &gt; New Project (its directory below the working
	 * directory) and returns it.
	 */
	public static ProjectData newProject(final GUI gui, String name) throws Exception {
		ProjectData before = gui.workspace.getCurrentProject();
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.newProject();
				return null;
			}
		});
		answer("New Project", name, "Create");
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(gui.workspace.getCurrentProject() == before && System.currentTimeMillis() < end)
			Thread.sleep(50);
		EditingFixture.settle();
		return gui.workspace.getCurrentProject();
	}

	/**
	 * Creates a layout with the default grid in the current project through New Layout.
	 */
	public static LayoutData newLayout(GUI gui, String name) throws Exception {
		return newLayout(gui, null, name);
	}

	/**
	 * Creates a layout with the default grid through the project's New Layout (the tool bar's
	 * New Layout, into the current project, for null).
	 */
	public static LayoutData newLayout(final GUI gui, final ProjectData project, String name)
			throws Exception {
		LayoutData before = gui.currentLayout;
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				if(project == null)
					gui.newLayout();
				else
					gui.newLayout(project);
				return null;
			}
		});
		answer("New Layout", name, "Create");
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while((gui.currentLayout == before || gui.currentContainer == null)
				&& System.currentTimeMillis() < end)
			Thread.sleep(50);
		EditingFixture.settle();
		return gui.currentLayout;
	}

	/**
	 * Waits until LoadProjectWorker, started by Open Project, has ended and the event thread is
	 * idle. To be called once the worker is seen at work (a dialog or project of its own).
	 */
	public static void waitLoaded() throws Exception {
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(loading() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		EditingFixture.settle();
	}

	/**
	 * Tells whether a thread is still in LoadProjectWorker.
	 */
	static boolean loading() {
		Iterator ii = Thread.getAllStackTraces().values().iterator();
		while(ii.hasNext()) {
			StackTraceElement[] trace = (StackTraceElement[])ii.next();
			for(int i = 0; i < trace.length; i++)
				if(LoadProjectWorker.class.getName().equals(trace[i].getClassName()))
					return true;
		}
		return false;
	}

	/**
	 * Saves every layout and the workspace through GUI.saveAll(false) on the event thread.
	 */
	public static void saveAll(final GUI gui) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.saveAll(false);
			}
		});
	}

	/**
	 * Chooses the file in the showing file chooser dialog and approves it.
	 */
	public static void choose(String title, final File file) throws Exception {
		Window w = DesignerFixture.waitForWindow(title);
		List choosers = new ArrayList();
		DesignerFixture.collect(w, JFileChooser.class, choosers);
		final JFileChooser chooser = (JFileChooser)choosers.get(0);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		waitClosed(w);
	}

	/**
	 * Waits until the window no longer shows and the event thread is idle.
	 */
	public static void waitClosed(Window w) throws Exception {
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(w.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		EditingFixture.settle();
	}

	/**
	 * Waits for a showing dialog whose title is the text.
	 */
	public static Window waitForDialog(String title) throws InterruptedException {
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(System.currentTimeMillis() < end) {
			Window[] w = Window.getWindows();
			for(int i = 0; i < w.length; i++)
				if(w[i] instanceof java.awt.Dialog && w[i].isShowing()
						&& title.equals(((java.awt.Dialog)w[i]).getTitle()))
					return w[i];
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog '" + title + "'");
	}

	/**
	 * The texts of all labels and text components in the window (e.g. the message of an option pane), one a line.
	 */
	public static String text(Window w) {
		List labels = new ArrayList();
		DesignerFixture.collect(w, javax.swing.JLabel.class, labels);
		StringBuffer sb = new StringBuffer();
		for(Iterator ii = labels.iterator(); ii.hasNext();)
			sb.append(((javax.swing.JLabel)ii.next()).getText()).append('\n');
		List texts = new ArrayList();
		DesignerFixture.collect(w, javax.swing.text.JTextComponent.class, texts);
		for(Iterator ii = texts.iterator(); ii.hasNext();)
			sb.append(((javax.swing.text.JTextComponent)ii.next()).getText()).append('\n');
		return sb.toString();
	}

	/**
	 * Deletes the file or directory with everything in it.
	 */
	public static void delete(File f) {
		File[] files = f.listFiles();
		for(int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		f.delete();
	}
}
