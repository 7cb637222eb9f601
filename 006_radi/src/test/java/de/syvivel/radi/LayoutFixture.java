package de.syvivel.radi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import de.syvivel.radi.beansupport.CCButton;
import de.syvivel.radi.rbean.RBeanButton;

/**
 * Gives a test class of the container and component jobs one designer with a project of its own,
 * new layouts in it, components placed from the palette, and the draw panel's popup menu.
 */
public class LayoutFixture {

	/** The main window, once started. */
	public static GUI gui;

	/** The project of the test class. */
	static ProjectData project;

	/** Result of the last task run by edt(). */
	static Object result;

	/**
	 * A task for the event thread that returns a value.
	 */
	public interface Task {
		/** Runs the task. */
		Object run() throws Exception;
	}

	/**
	 * Starts the designer on a clean working directory (once per JVM) and creates the project.
	 */
	public static GUI start(String projectName) throws Exception {
		if(gui != null)
			return gui;
		gui = DesignerFixture.startClean();
		final String name = projectName;
		final File dir = new File(name);
		ProjectFixture.delete(dir);
		edt(new Task() {
			public Object run() {
				project = new ProjectData(gui, name, dir.getAbsolutePath(), "", "");
				gui.workspace.addProject(project, true);
				return null;
			}
		});
		return gui;
	}

	/**
	 * Runs the task on the event thread, waits for it and returns its value; its exception fails
	 * the test.
	 */
	public static Object edt(final Task task) throws Exception {
		final Exception[] failure = new Exception[1];
		result = null;
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				try {
					result = task.run();
				}
				catch(Exception ex) {
					failure[0] = ex;
				}
			}
		});
		if(failure[0] != null)
			throw failure[0];
		return result;
	}

	/**
	 * Starts the task on the event thread without waiting (it opens a modal dialog).
	 */
	public static void later(final Task task) {
		DesignerFixture.later(new Runnable() {
			public void run() {
				try {
					task.run();
				}
				catch(Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		});
	}

	/**
	 * Starts the task on the event thread without waiting (it opens a modal dialog), waits for
	 * the dialog whose title holds the text and clicks its button; then waits until the task is
	 * done.
	 */
	public static void withDialog(final Task task, String title, String button) throws Exception {
		final boolean[] done = new boolean[1];
		later(new Task() {
			public Object run() throws Exception {
				try {
					return task.run();
				}
				finally {
					done[0] = true;
				}
			}
		});
		Window w = DesignerFixture.waitForWindow(title);
		DesignerFixture.click(w, button);
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!done[0] && System.currentTimeMillis() < end)
			Thread.sleep(50);
		DesignerFixture.flush();
	}

	/**
	 * Clicks the button of a modal dialog and waits until the code that opened the dialog has
	 * gone on.
	 */
	public static void answer(Window w, String button) throws Exception {
		DesignerFixture.click(w, button);
		DesignerFixture.flush();
	}

	/**
	 * Waits for a showing dialog with a button of the text and returns the dialog.
	 */
	public static Window waitForButton(String text) throws Exception {
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(System.currentTimeMillis() < end) {
			Window[] w = Window.getWindows();
			for(int i = 0; i < w.length; i++) {
				if(w[i] instanceof java.awt.Dialog && w[i].isShowing() && DesignerFixture.findButton(w[i], text) != null)
					return w[i];
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with a button '" + text + "'");
	}

	/**
	 * Clicks the button of the window without waiting (the click opens a modal dialog), then
	 * clicks the button answer of the dialog whose title holds the text.
	 */
	public static void clickAndAnswer(Container w, String button, String title, String answer) throws Exception {
		final javax.swing.AbstractButton b = DesignerFixture.findButton(w, button);
		if(b == null)
			throw new AssertionError("no button '" + button + "'");
		DesignerFixture.later(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
		DesignerFixture.click(DesignerFixture.waitForWindow(title), answer);
	}

	/**
	 * Creates a new layout of a 3 x 3 grid through the "New Layout" dialog and shows it.
	 */
	public static LayoutData newLayout(String name) throws Exception {
		return ProjectFixture.newLayout(gui, project, name);
	}

	/**
	 * The centre of the cell of the grid container in draw panel coordinates.
	 */
	public static Point cell(final ContainerData cd, final int row, final int col) throws Exception {
		return (Point)edt(new Task() {
			public Object run() {
				return EditingFixture.cellCenter(gui, cd, row, col);
			}
		});
	}

	/**
	 * The palette trigger of the kind.
	 */
	public static ComponentTrigger trigger(int kind) {
		List all = new ArrayList();
		DesignerFixture.collect(gui.getContentPane(), ComponentTrigger.class, all);
		for(int i = 0; i < all.size(); i++) {
			ComponentTrigger t = (ComponentTrigger)all.get(i);
			if(t.getComponentKind() == kind && !(t instanceof CCButton) && !(t instanceof RBeanButton))
				return t;
		}
		throw new AssertionError("no palette trigger of kind " + kind);
	}

	/**
	 * Places a component of the kind from the palette at the point of the draw panel, as a click
	 * on the trigger and a click into the draw panel do. A panel gets the default grid; when the
	 * point is over a component, the option dialog appears and its button is clicked.
	 */
	public static ComponentData place(final int kind, final Point p, String button) throws Exception {
		Task task = new Task() {
			public Object run() {
				gui.pendingGrid = GridData.getDefaultGrid();
				gui.drawPanel.placeComponent(trigger(kind), p);
				gui.pendingGrid = null;
				return null;
			}
		};
		if(button == null)
			edt(task);
		else
			withDialog(task, "Select an option", button);
		return (ComponentData)edt(new Task() {
			public Object run() {
				java.util.Vector v = GUI.selection.getSelectedComponents();
				return v.size() == 1 ? v.get(0) : null;
			}
		});
	}

	/**
	 * Opens the draw panel's popup menu at the point and clicks the item at the end of the path
	 * of menu texts.
	 */
	public static void popup(Point p, String[] path) throws Exception {
		popup(gui.drawPanel, p, path);
	}

	/**
	 * Opens the popup menu of the component at the point and clicks the item at the end of the
	 * path of menu texts.
	 */
	public static void popup(Component source, Point p, String[] path) throws Exception {
		final JMenuItem item = popupItem(source, p, path);
		if(item == null)
			throw new AssertionError("no popup item " + java.util.Arrays.asList(path));
		DesignerFixture.later(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				item.doClick(0);
			}
		});
		Thread.sleep(300);
		DesignerFixture.flush();
	}

	/**
	 * Opens the draw panel's popup menu at the point and returns the item at the end of the path,
	 * or null.
	 */
	public static JMenuItem popupItem(Point p, String[] path) throws Exception {
		return popupItem(gui.drawPanel, p, path);
	}

	/**
	 * Presses the right mouse button on the component at the point and returns the item at the
	 * end of the path in the popup menu that opens, or null.
	 */
	public static JMenuItem popupItem(final Component source, final Point p, final String[] path) throws Exception {
		return (JMenuItem)edt(new Task() {
			public Object run() {
				MouseEvent e = new MouseEvent(source, MouseEvent.MOUSE_PRESSED,
						System.currentTimeMillis(), MouseEvent.META_DOWN_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3);
				if(source == gui.drawPanel)
					gui.drawPanel.showPopup(e);
				else
					source.dispatchEvent(e);
				MenuElement[] sel = MenuSelectionManager.defaultManager().getSelectedPath();
				JPopupMenu menu = sel.length > 0 && sel[0] instanceof JPopupMenu ? (JPopupMenu)sel[0] : null;
				if(menu == null)
					return null;
				JMenuItem found = find(menu.getComponents(), path, 0);
				if(found == null)
					MenuSelectionManager.defaultManager().clearSelectedPath();
				return found;
			}
		});
	}

	/**
	 * The item of a showing pop-up menu (e.g. that of a Bean palette button) whose action command
	 * is the text, or null.
	 */
	public static JMenuItem shownPopupItem(final String command) throws Exception {
		return (JMenuItem)edt(new Task() {
			public Object run() {
				Window[] w = Window.getWindows();
				for(int i = 0; i < w.length; i++) {
					List all = new ArrayList();
					DesignerFixture.collect(w[i], JPopupMenu.class, all);
					for(int j = 0; j < all.size(); j++) {
						Component[] items = ((JPopupMenu)all.get(j)).getComponents();
						for(int k = 0; k < items.length; k++)
							if(items[k] instanceof JMenuItem && command.equals(((JMenuItem)items[k]).getActionCommand()))
								return items[k];
					}
				}
				return null;
			}
		});
	}

	private static JMenuItem find(Component[] items, String[] path, int depth) {
		for(int i = 0; i < items.length; i++) {
			if(!(items[i] instanceof JMenuItem) || !path[depth].equals(((JMenuItem)items[i]).getText()))
				continue;
			if(depth == path.length - 1)
				return (JMenuItem)items[i];
			if(items[i] instanceof JMenu)
				return find(((JMenu)items[i]).getMenuComponents(), path, depth + 1);
		}
		return null;
	}

	/**
	 * The first component of the type under the container, or null.
	 */
	public static Component first(Container root, Class type) {
		List all = new ArrayList();
		DesignerFixture.collect(root, type, all);
		return all.isEmpty() ? null : (Component)all.get(0);
	}

	/**
	 * Saves the current layout and reads its file back into a new top container.
	 */
	public static ContainerData saveAndReload(final LayoutData layout) throws Exception {
		return (ContainerData)edt(new Task() {
			public Object run() {
				gui.saveLayout(layout);
				ContainerData top = gui.loadLayout(layout, new File(layout.getRadiPath()));
				if(top == null)
					throw new AssertionError("the layout did not load");
				return top;
			}
		});
	}
}
