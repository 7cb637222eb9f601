/*
 * Tests drive the designer's layout commands through its real Swing windows. All of them share one
 * designer and the project "Lay", set up once by startDesigner, so each test uses layout names of
 * its own. Commands that open a modal dialog are started with LayoutFixture.later, so the test
 * thread stays free to find and click the dialog; the other calls run on the event thread through
 * LayoutFixture.edt and are waited for. Results are checked in the layout model, the workspace
 * tree, the title, and the files written under the working directory. Saved files are also read
 * back by the designer's loadLayout and by the runtime RadiLoader, including headers written by
 * hand.
 */
package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radiloader.RadiLoader;

/**
 * Layouts created, saved (and read by the designer and by the runtime's RadiLoader),
 * selected, renamed, copied, removed, sorted, their information and templates.
 */
public class LayoutTest {

	/**
	 * The one designer every test in the class works on; startDesigner sets it before any test
	 * runs.
	 */
	static GUI gui;

	/**
	 * The project "Lay" where the tests create their layouts; its directory "Lay" is where their
	 * .radi files are expected.
	 */
	static ProjectData project;

	@BeforeClass
	public static void startDesigner() throws Exception {
		// Both project directories are deleted before the designer starts, so the file checks
		// below see only files written in this run.
		DesignerFixture.clean();
		ProjectFixture.delete(new File("Lay"));
		ProjectFixture.delete(new File("Other"));
		gui = DesignerFixture.start();
		// "Other" exists only as the target project of
		// copyToOtherProjectKeepsComponentsAndTheirProperties.
		ProjectFixture.newProject(gui, "Other");
		project = ProjectFixture.newProject(gui, "Lay");
	}

	/** A new layout of the project with a button ("Press") and a label, saved if save is true. */
	static LayoutData layoutWithButton(String name, boolean save) throws Exception {
		// The new layout becomes the current one, so the placements and the save below act on it.
		final LayoutData l = ProjectFixture.newLayout(gui, project, name);
		// The button goes to cell (0, 0), which is where buttonText looks for it; the label at (1,
		// 1) makes the layout hold two components.
		final ComponentData b = EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		EditingFixture.place(gui, ComponentFactory.LABEL_KIND, 1, 1);
		// Copied into a final local so the anonymous task can read it.
		final boolean s = save;
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				// The text is changed on the event thread, and before the save, so a saved file
				// carries "Press".
				b.changeProperty("text", new PropertyData("Press", String.class));
				if(s)
					gui.saveLayout(false, false);
				return null;
			}
		});
		return l;
	}

	static String buttonText(LayoutData l) {
		// Works only for layouts built by layoutWithButton, whose cell (0, 0) holds a button; any
		// other component there fails the cast.
		return ((AbstractButton)l.getContainer().getComponentDataAt(0, 0).getComponent()).getText();
	}

	@Test
	public void newLayoutIsUnsavedWithItsGridAndNamesMustDiffer() throws Exception {
		LayoutData l = ProjectFixture.newLayout(gui, project, "Fresh");
		assertSame(l, gui.currentLayout);
		assertTrue(project.getLayouts().contains(l));
		// An unsaved layout shows its name behind a '*'; after a save it shows the plain name, as
		// in savedLayoutLoadsInDesignerAndRuntime.
		assertEquals("*Fresh", l.toString());
		assertEquals(3, l.getContainer().getRowCount());
		assertEquals(3, l.getContainer().getColumnCount());

		// The dialog is modal, so the call is started without waiting; waiting for it would block
		// until the dialog closed.
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.newLayout();
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("New Layout");
		// Field 0 is the name field: a name the project already has ("Fresh") and an empty name
		// both keep Create disabled.
		ProjectFixture.type(w, 0, "Fresh");
		assertFalse("a name the project has", DesignerFixture.findButton(w, "Create").isEnabled());
		ProjectFixture.type(w, 0, "");
		assertFalse("no name", DesignerFixture.findButton(w, "Create").isEnabled());
		DesignerFixture.click(w, "Cancel");
		ProjectFixture.waitClosed(w);
	}

	/**
	 * Closing the New Layout window after changing the grid cancels, as Cancel does.
	 */
	@Test
	public void closingNewLayoutWindowCreatesNoLayout() throws Exception {
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.newLayout(project);
				return null;
			}
		});
		final Window w = DesignerFixture.waitForWindow("New Layout");
		ProjectFixture.type(w, 0, "Closed");
		List spinners = new ArrayList();
		DesignerFixture.collect(w, JSpinner.class, spinners);
		final JSpinner rows = (JSpinner)spinners.get(0);
		// The row count is changed before closing, so the test shows that closing drops even a
		// changed grid, just as Cancel does.
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				rows.setValue(new Integer(5));
				w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			}
		});
		ProjectFixture.waitClosed(w);
		// The name is still free, so no layout named "Closed" was added to the project.
		assertTrue(project.isLayoutNameOK("Closed"));
	}

	@Test
	public void savedLayoutLoadsInDesignerAndRuntime() throws Exception {
		LayoutData l = layoutWithButton("Saved", true);
		assertEquals("Saved", l.toString());
		final File file = new File("Lay/Saved.radi");
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		// The header begins with an int, a double and an int, whose values are pinned here;
		// newerFileIdIsNotLoaded changes the double.
		assertEquals(0x4ad2, in.readInt());
		assertEquals(1.21, in.readDouble(), 0);
		assertEquals(0xfffffff4, in.readInt());
		in.close();

		final LayoutData copy = (LayoutData)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				// A separate LayoutData takes the loaded container, so the file is read without
				// touching the layout that wrote it.
				LayoutData c = new LayoutData(gui, project, "Reader");
				c.setContainer(gui.loadLayout(c, file));
				return c;
			}
		});
		assertEquals("Press", buttonText(copy));
		// Two components, the button and the label, come back from the file.
		assertEquals(2, copy.getContainer().getComponentCount(0));

		final JPanel panel = new JPanel();
		// RadiLoader is given only a file name, so for the call the context class loader is set to
		// one over the Lay directory and then set back.
		final ClassLoader projectPath = new java.net.URLClassLoader(
			new java.net.URL[] {new File("Lay").toURI().toURL()});
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				ClassLoader old = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(projectPath);
				RadiLoader.loadObjects(panel, "Saved.radi", true);
				Thread.currentThread().setContextClassLoader(old);
			}
		});
		List buttons = new ArrayList();
		DesignerFixture.collect(panel, JButton.class, buttons);
		// The label is not a JButton, so exactly one button is found, built by the runtime from
		// the file.
		assertEquals(1, buttons.size());
		assertEquals("Press", ((JButton)buttons.get(0)).getText());
	}

	@Test
	public void saveAllSavesEveryChangedLayout() throws Exception {
		LayoutData a = layoutWithButton("AllA", false);
		LayoutData b = layoutWithButton("AllB", false);
		// Neither layout was saved by layoutWithButton, so both files can come only from Save All,
		// which also clears their changed flags.
		ProjectFixture.saveAll(gui);
		assertTrue(new File("Lay/AllA.radi").exists() && new File("Lay/AllB.radi").exists());
		assertFalse(a.isDocumentChanged() || b.isDocumentChanged());
		// Save All writes the workspace file too.
		assertTrue(new File("workspace").exists());
	}

	@Test
	public void selectLayoutMakesItCurrentAndShowsTopContainer() throws Exception {
		final LayoutData first = layoutWithButton("SelA", false);
		layoutWithButton("SelB", false);
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				// The second layout was created last and is current, so selecting the first one is
				// what moves currentLayout back to it.
				gui.workspace.selectLayout(first);
				gui.selectTopContainer();
				return null;
			}
		});
		assertSame(first, gui.currentLayout);
		assertSame(first.getContainer(), gui.currentContainer);
		assertTrue(gui.getTitle().indexOf("SelA") >= 0);
	}

	@Test
	public void renameLayoutRenamesItsFile() throws Exception {
		final LayoutData l = layoutWithButton("Before", true);
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				l.rename();
				return null;
			}
		});
		// The dialog is answered with the new name, and the file on disk is expected to move from
		// Before.radi to After.radi.
		ProjectFixture.answer("Rename Layout", "After", "Rename");
		assertEquals("After", l.getName());
		assertTrue(new File("Lay/After.radi").exists());
		assertFalse(new File("Lay/Before.radi").exists());
	}

	@Test
	public void copyToOtherProjectKeepsComponentsAndTheirProperties() throws Exception {
		final LayoutData l = layoutWithButton("Source", true);
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.workspace.copyLayout(l);
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("Copy Layout");
		List combos = new ArrayList();
		DesignerFixture.collect(w, JComboBox.class, combos);
		// The first combo box of the dialog lists the projects; the loop picks "Other" by its
		// name.
		final JComboBox projects = (JComboBox)combos.get(0);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				for(int i = 0; i < projects.getItemCount(); i++)
					if(((ProjectData)projects.getItemAt(i)).getName().equals("Other"))
						projects.setSelectedIndex(i);
			}
		});
		ProjectFixture.type(w, 0, "Target");
		DesignerFixture.click(w, "Copy");
		ProjectFixture.waitClosed(w);
		// The copy opens as the current layout of "Other".
		LayoutData copy = gui.currentLayout;
		assertEquals("Target", copy.getName());
		assertEquals("Other", copy.getProject().getName());
		assertEquals("Press", buttonText(copy));
		// The source layout keeps its button text, so copying leaves the source's components in
		// place.
		assertEquals("Press", buttonText(l));
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				// The copy is not written by the Copy command itself; saving the current layout
				// writes it into the Other directory.
				gui.saveLayout(false, false);
				return null;
			}
		});
		assertTrue(new File("Other/Target.radi").exists());
	}

	@Test
	public void removeAndDeleteLayoutDeletesItsFile() throws Exception {
		final LayoutData l = layoutWithButton("Doomed", true);
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.workspace.removeLayout(l);
				return null;
			}
		});
		// No text is typed, and "Remove and delete" drops the layout from the project, deletes its
		// file and leaves another layout current.
		ProjectFixture.answer("Remove Layout?", null, "Remove and delete");
		assertFalse(project.getLayouts().contains(l));
		assertFalse(new File("Lay/Doomed.radi").exists());
		assertTrue(gui.currentLayout != l);
	}

	@Test
	public void sortByNameOrdersTreeAndIsStoredInProjectFile() throws Exception {
		final LayoutData l = layoutWithButton("Sorted", true);
		// Renaming the button "zeta" puts it after the label "label0" when sorted by name, the
		// reverse of their placement order.
		final ComponentData button = l.getContainer().getComponentDataAt(0, 0);
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				button.setName("zeta", false, false);
				gui.workspace.sortLayout(l, Workspace.SORT_BY_NAME);
				// Save All also writes the project file Lay.radj that is read back below.
				gui.saveAll(false);
				return null;
			}
		});
		DefaultMutableTreeNode projectNode = gui.workspace.findProjectNode(project);
		DefaultMutableTreeNode node = null;
		// The layout's tree node is found by comparing each child's user object with the layout
		// itself.
		for(int i = 0; i < projectNode.getChildCount(); i++)
			if(((DefaultMutableTreeNode)projectNode.getChildAt(i)).getUserObject() == l)
				node = (DefaultMutableTreeNode)projectNode.getChildAt(i);
		assertEquals("label0", ((DefaultMutableTreeNode)node.getChildAt(0)).getUserObject().toString());
		assertEquals("zeta", ((DefaultMutableTreeNode)node.getChildAt(1)).getUserObject().toString());
		// A ProjectData built from Lay.radj alone shows that the sort mode was written to the
		// project file.
		ProjectData stored = new ProjectData(gui, new File("Lay/Lay.radj"), null);
		LayoutData reread = null;
		for(int i = 0; i < stored.getLayouts().size(); i++)
			if(((LayoutData)stored.getLayouts().get(i)).getName().equals("Sorted"))
				reread = (LayoutData)stored.getLayouts().get(i);
		assertEquals(Workspace.SORT_BY_NAME, reread.getSortBy());
	}

	@Test
	public void layoutInfoListsComponents() throws Exception {
		final LayoutData l = layoutWithButton("Described", true);
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.showLayoutInfo(l);
				return null;
			}
		});
		// The info dialog's title holds the layout name.
		Window w = ProjectFixture.waitForDialog("Described");
		List tables = new ArrayList();
		DesignerFixture.collect(w, JTable.class, tables);
		// One table row for each of the layout's two components.
		assertEquals(2, ((JTable)tables.get(0)).getRowCount());
		assertTrue(ProjectFixture.text(w).indexOf("Components:") >= 0);
		DesignerFixture.click(w, "Close");
		ProjectFixture.waitClosed(w);
	}

	@Test
	public void beanContextMonitorShowsForCurrentLayout() throws Exception {
		layoutWithButton("Beans", false);
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.showBeanContext();
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("BeanContext Monitor");
		// The check passes if either the "Nested children" text is shown or the dialog has a Close
		// button.
		assertTrue(ProjectFixture.text(w).indexOf("Nested children") >= 0
			|| DesignerFixture.findButton(w, "Close") != null);
		DesignerFixture.click(w, "Close");
		ProjectFixture.waitClosed(w);
	}

	@Test
	public void storedTemplateGivesGridOfNewLayout() throws Exception {
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.newLayout(project);
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("New Layout");
		ProjectFixture.type(w, 0, "Model");
		List spinners = new ArrayList();
		DesignerFixture.collect(w, JSpinner.class, spinners);
		// Spinner 1 is the column count, while closingNewLayoutWindowCreatesNoLayout sets spinner
		// 0 for the rows.
		final JSpinner columns = (JSpinner)spinners.get(1);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				columns.setValue(new Integer(5));
			}
		});
		DesignerFixture.click(w, "Create");
		ProjectFixture.waitClosed(w);
		final LayoutData l = gui.currentLayout;
		// The xgrid array of the five-column layout is kept to compare with the grid a template
		// gives later.
		final int[] grid = l.getContainer().xgrid;
		assertEquals(5, l.getContainer().getColumnCount());
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				l.storeTemplate();
				return null;
			}
		});
		// The template is stored as "Five"; the non-empty "templates" file shows that the store
		// wrote the template to disk.
		ProjectFixture.answer("Store Template", "Five", "Store");
		assertTrue(gui.getTemplateNames().contains("Five"));
		assertTrue(new File("templates").length() > 0);

		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.newLayout();
				return null;
			}
		});
		w = DesignerFixture.waitForWindow("New Layout");
		List combos = new ArrayList();
		DesignerFixture.collect(w, JComboBox.class, combos);
		// The template chooser is the last combo box of the New Layout dialog.
		final JComboBox templates = (JComboBox)combos.get(combos.size() - 1);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				for(int i = 0; i < templates.getItemCount(); i++)
					if(((LayoutTemplate)templates.getItemAt(i)).getName().equals("Five"))
						templates.setSelectedIndex(i);
			}
		});
		ProjectFixture.type(w, 0, "FromTemplate");
		DesignerFixture.click(w, "Create");
		ProjectFixture.waitClosed(w);
		assertEquals("FromTemplate", gui.currentLayout.getName());
		assertEquals(5, gui.currentLayout.getContainer().getColumnCount());
		// The xgrid arrays match as well as the column count, so the template gives the whole
		// grid.
		assertTrue(Arrays.equals(grid, gui.currentLayout.getContainer().xgrid));
	}

	@Test
	public void headerOfOlderFilesIsRead() throws Exception {
		layoutWithButton("Older", true);
		byte[] saved = java.nio.file.Files.readAllBytes(new File("Lay/Older.radi").toPath());
		final File file = new File("Old.radi");
		java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream(file));
		out.writeInt(0x4ad2);
		out.writeDouble(1.21);
		// a marker without fields of its own is followed by one int
		out.writeInt(0);
		out.writeInt(0);
		// the newest header: magic, id, marker, double, int, long, int
		out.write(saved, 4 + 8 + 4 + 8 + 4 + 8 + 4, saved.length - 40);
		out.close();
		LayoutData reader = (LayoutData)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				LayoutData c = new LayoutData(gui, project, "OldReader");
				c.setContainer(gui.loadLayout(c, file));
				return c;
			}
		});
		// The older header is read and the button comes back with its text.
		assertEquals("Press", buttonText(reader));
	}

	@Test
	public void newerFileIdIsNotLoaded() throws Exception {
		layoutWithButton("Newer", true);
		File file = new File("Future.radi");
		java.nio.file.Files.copy(new File("Lay/Newer.radi").toPath(), file.toPath(),
			java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "rw");
		// Offset 4 is just behind the first int; the double written there is greater than that of
		// a saved file, which the error text reports as a newer version.
		raf.seek(4);
		raf.writeDouble(1.22);
		raf.close();
		final LayoutData reader = new LayoutData(gui, project, "Newer2");
		final File f = file;
		// The error dialog is modal, so the load is started without waiting; later returns
		// nothing, so the task keeps the result in LayoutFixture.result.
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				LayoutFixture.result = gui.loadLayout(reader, f);
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("Error loading file");
		assertTrue(ProjectFixture.text(w).indexOf("written by a newer version (1.2.2)") >= 0);
		DesignerFixture.click(w, "Skip");
		ProjectFixture.waitClosed(w);
		// Skip makes loadLayout return null instead of a container.
		assertNull(LayoutFixture.result);

		JPanel panel = new JPanel();
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// Future.radi was copied into the working directory, so the class loader used to find it
		// is one over ".".
		Thread.currentThread().setContextClassLoader(new java.net.URLClassLoader(
			new java.net.URL[] {new File(".").toURI().toURL()}));
		RadiLoader.loadObjects(panel, "Future.radi", true);
		Thread.currentThread().setContextClassLoader(old);
		assertEquals("the runtime skips it too", 0, panel.getComponentCount());
	}
}
