package de.syvivel.radi;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JPanel;

import de.syvivel.radiloader.RadiLoader;

/**
 * Steps that the property tests share, done as the user does them: a new project and layout
 * through their dialogs, components placed from the palette, save, reopening the saved file in
 * the designer, and loading it at run time through RadiLoader.
 */
public class PropertyFixture {

	/**
	 * Creates the project through the New Project dialog and a 3x3 layout through the New
	 * Layout dialog; returns the layout.
	 */
	public static LayoutData newLayout(GUI gui, String project) throws Exception {
		ProjectFixture.newProject(gui, project);
		return ProjectFixture.newLayout(gui, null);
	}

	/**
	 * Starts the designer afresh and creates the project and its layout through their dialogs,
	 * as the property tests begin; returns the layout (the main window is GUI.theGUI).
	 */
	public static LayoutData start(String project) throws Exception {
		return newLayout(DesignerFixture.startClean(), project);
	}

	/**
	 * Places a component of the kind from the palette into the cell of the current container, as
	 * a click on the palette trigger and then on the cell does; returns it (the view, for a
	 * component that the designer puts into a scroll pane).
	 */
	public static ComponentData place(GUI gui, int kind, int row, int col) throws Exception {
		ComponentData cd = EditingFixture.place(gui, kind, row, col);
		// text panes and tables are placed inside a scroll pane: the component is its view
		if(cd.isScrollPane() && cd.getLayoutContainer().getComponents().size() == 1)
			cd = cd.getLayoutContainer().getComponentData(0);
		return cd;
	}

	/**
	 * Selects the components as a selection in the component tree does.
	 */
	public static void select(final GUI gui, final ComponentData[] components) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.selectComponents(new java.util.Vector(java.util.Arrays.asList(components)));
			}
		});
	}

	/**
	 * Saves the layout as Save does.
	 */
	public static File save(final GUI gui, final LayoutData layout) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.saveLayout(layout);
			}
		});
		return file(layout);
	}

	/**
	 * The layout's file in its project directory.
	 */
	public static File file(LayoutData layout) {
		return new File(layout.getProjectLocation(), layout.getName() + ".radi");
	}

	/**
	 * Reads the saved file of the layout into the designer again, as opening it does, and returns
	 * the component of that name in the new top container.
	 */
	public static ComponentData reload(final GUI gui, final LayoutData layout, final String name)
			throws Exception {
		final ComponentData[] result = new ComponentData[1];
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				LayoutData copy = new LayoutData(gui, layout.getProject(), layout.getName());
				ContainerData top = gui.loadLayout(copy, file(layout));
				result[0] = top.findComponent(name);
			}
		});
		return result[0];
	}

	/**
	 * Loads the saved layout at run time with RadiLoader.loadObjects into a panel (the project
	 * directory is the class path of the run, as in an exported application) and returns the
	 * component of that name.
	 */
	public static Component runtime(LayoutData layout, String name) throws Exception {
		JPanel panel = new JPanel();
		load(panel, layout);
		return find(panel, name);
	}

	/**
	 * Loads the saved layout at run time with RadiLoader.loadObjects into the object, the project
	 * directory on the context class path as in an exported application.
	 */
	public static void load(Object target, LayoutData layout) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		URL dir = new File(layout.getProjectLocation()).toURI().toURL();
		t.setContextClassLoader(new URLClassLoader(new URL[] {dir}, old));
		try {
			RadiLoader.loadObjects(target, layout.getName() + ".radi", true);
		}
		finally {
			t.setContextClassLoader(old);
		}
	}

	/**
	 * The component of that name under the container, or null.
	 */
	public static Component find(Container root, String name) {
		Component[] c = root.getComponents();
		for(int i = 0; i < c.length; i++) {
			if(name.equals(c[i].getName()))
				return c[i];
			if(c[i] instanceof Container) {
				Component found = find((Container)c[i], name);
				if(found != null)
					return found;
			}
		}
		return null;
	}
}
