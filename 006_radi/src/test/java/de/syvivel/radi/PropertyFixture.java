package de.syvivel.radi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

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
	public static LayoutData newLayout(final GUI gui, String project) throws Exception {
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.newProject();
			}
		});
		Window w = DesignerFixture.waitForWindow("Project");
		List fields = new ArrayList();
		DesignerFixture.collect(w, JTextField.class, fields);
		final JTextField name = (JTextField)fields.get(0);
		final String n = project;
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				name.setText(n);
			}
		});
		DesignerFixture.click(w, "Create");
		DesignerFixture.onEdt(new Runnable() {
			public void run() {}
		});
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.newLayout();
			}
		});
		w = DesignerFixture.waitForWindow("Layout");
		DesignerFixture.click(w, "Create");
		DesignerFixture.onEdt(new Runnable() {
			public void run() {}
		});
		return gui.currentLayout;
	}

	/**
	 * Places a component of the kind from the palette into the cell of the current container, as
	 * a click on the palette trigger and then on the cell does; returns it (the view, for a
	 * component that the designer puts into a scroll pane).
	 */
	public static ComponentData place(final GUI gui, final int kind, final int row, final int col)
			throws Exception {
		final ComponentData[] result = new ComponentData[1];
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				List triggers = new ArrayList();
				DesignerFixture.collect(gui.getContentPane(), ComponentTrigger.class, triggers);
				ComponentTrigger t = null;
				for(int i = 0; i < triggers.size() && t == null; i++)
					if(((ComponentTrigger)triggers.get(i)).getComponentKind() == kind)
						t = (ComponentTrigger)triggers.get(i);
				Rectangle r = gui.drawPanel.getCellBounds(gui.currentContainer, row, col, 1, 1);
				gui.drawPanel.placeComponent(t, new Point(r.x + r.width / 2, r.y + r.height / 2));
				result[0] = gui.currentContainer.getComponentDataAt(row, col);
				// text panes and tables are placed inside a scroll pane: the component is its view
				if(result[0].isScrollPane() && result[0].getLayoutContainer().getComponents().size() == 1)
					result[0] = result[0].getLayoutContainer().getComponentData(0);
			}
		});
		return result[0];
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
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		URL dir = new File(layout.getProjectLocation()).toURI().toURL();
		t.setContextClassLoader(new URLClassLoader(new URL[] {dir}, old));
		try {
			JPanel panel = new JPanel();
			RadiLoader.loadObjects(panel, layout.getName() + ".radi", true);
			return find(panel, name);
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
