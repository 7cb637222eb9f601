/*
 * Exercises project handling in one designer started from a clean working directory: creating,
 * opening, renaming and removing projects, the project info and notepad dialogs, resource checking
 * and changing one property on many components at once. Each test builds its own project, in a
 * directory named after the project below the working directory. Actions that open modal dialogs
 * run through LayoutFixture.later, so the test thread can then wait for each dialog, fill it in
 * and press its buttons in the order the designer asks. The tests leave their project current, and
 * helpers such as EditingFixture.place act on the current project and layout.
 */
package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * Projects created, opened, renamed and removed from the main window, their
 * information, notes, resources and the change of a property on many components.
 */
public class ProjectTest {

	/**
	 * The designer started once for the class; each test's project stays in its workspace
	 * afterwards.
	 */
	static GUI gui;

	@BeforeClass
	public static void startDesigner() throws Exception {
		// Starts from a clean state, so projects and files left by earlier runs do not show up in
		// the workspace.
		gui = DesignerFixture.startClean();
	}

	/** A project with a saved layout that holds a button with the text. */
	static ProjectData projectWithButton(String name, String text) throws Exception {
		// Deletes a directory left by an earlier run, so New Project starts from nothing under
		// that name.
		ProjectFixture.delete(new File(name));
		ProjectData p = ProjectFixture.newProject(gui, name);
		// The new layout Form becomes current, and the button is placed into its cell (0,0).
		final LayoutData l = ProjectFixture.newLayout(gui, "Form");
		final ComponentData b = EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		final String t = text;
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				b.changeProperty("text", new PropertyData(t, String.class));
				// The text change and the save run in the same event-thread task, so the saved
				// layout file already holds the button with its text.
				gui.saveLayout(false, false);
				return null;
			}
		});
		return p;
	}

	@Test
	public void newProjectWritesProjectFileAndBecomesCurrent() throws Exception {
		ProjectData p = ProjectFixture.newProject(gui, "NewOne");
		assertEquals("NewOne", p.getName());
		// The project's location is the directory named after it below the working directory.
		assertEquals(new File("NewOne").getAbsolutePath(), new File(p.getLocation()).getAbsolutePath());
		// The project file is named after the project and lies in its directory. A length above
		// zero shows it was written.
		assertTrue(new File("NewOne/NewOne.radj").length() > 0);
		assertTrue(p.isCurrentProject());
	}

	@Test
	public void projectDirectoryThatCannotBeCreatedCancels() throws Exception {
		File blocker = new File("blocker");
		// An ordinary file named blocker. A directory can't be made below it, because its parent
		// is a file.
		new FileOutputStream(blocker).close();
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.newProject();
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("New Project");
		ProjectFixture.type(w, 0, "Blocked");
		// Text field 0 of the dialog takes the name and field 1 the location, here a path below
		// the blocking file.
		ProjectFixture.type(w, 1, new File(blocker, "Blocked").getAbsolutePath());
		DesignerFixture.click(w, "Create");
		Window msg = DesignerFixture.waitForWindow("Action cancelled");
		assertTrue(ProjectFixture.text(msg).indexOf("Unable to create directory") >= 0);
		DesignerFixture.click(msg, "OK");
		ProjectFixture.waitClosed(msg);
		// After the cancel the project must not be in the workspace.
		assertFalse(gui.workspace.projectNameExists("Blocked"));
	}

	@Test
	public void removedProjectOpensAgainWithItsLayouts() throws Exception {
		final ProjectData p = projectWithButton("Reopen", "Hello");
		// Saves the workspace and every layout so the project can be opened again from its files.
		ProjectFixture.saveAll(gui);
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.workspace.removeProject(p);
				return null;
			}
		});
		ProjectFixture.answer("Remove Project?", null, "Remove");
		assertFalse(gui.workspace.projectNameExists("Reopen"));
		// Removing a project only drops it from the workspace. Its layout files stay on disk.
		assertTrue("files stay", new File("Reopen/Form.radi").exists());

		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.loadProject();
				return null;
			}
		});
		ProjectFixture.choose("Open Project", new File("Reopen/Reopen.radj").getAbsoluteFile());
		// waitLoaded must only be called once the loading worker has been seen at work. Waiting
		// for the project name to show up ensures the worker has started.
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!gui.workspace.projectNameExists("Reopen") && System.currentTimeMillis() < end)
			Thread.sleep(100);
		ProjectFixture.waitLoaded();
		ProjectData q = gui.workspace.getCurrentProject();
		assertEquals("Reopen", q.getName());
		// The reopened project's first layout must be the saved Form, holding its button text.
		LayoutData l = (LayoutData)q.getLayouts().get(0);
		assertEquals("Form", l.getName());
		ComponentData b = l.getContainer().getComponentDataAt(0, 0);
		assertEquals("Hello", ((AbstractButton)b.getComponent()).getText());
	}

	@Test
	public void unreadableProjectFileShowsError() throws Exception {
		File bad = new File("bad/bad.radj");
		bad.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(bad);
		// Two bytes that can't be read as a project file, so loading fails and shows an error
		// dialog.
		out.write(new byte[] {0, 1});
		out.close();
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.loadProject();
				return null;
			}
		});
		ProjectFixture.choose("Open Project", bad.getAbsoluteFile());
		Window msg = DesignerFixture.waitForWindow("Error loading project");
		assertTrue(ProjectFixture.text(msg).indexOf("See error log for details.") >= 0);
		DesignerFixture.click(msg, "OK");
		ProjectFixture.waitClosed(msg);
		// The load worker may still be ending after the error dialog closes, so the test waits
		// before it checks that no project was added.
		ProjectFixture.waitLoaded();
		assertFalse(gui.workspace.projectNameExists("bad"));
	}

	/**
	 * "Skip all" on a damaged layout skips it and the next damaged one without asking
	 * again, and the intact layout after them is still loaded.
	 */
	@Test
	public void skipAllKeepsIntactLayouts() throws Exception {
		final ProjectData p = projectWithButton("Skips", "Kept");
		// Both drafts are saved with the project and later emptied by reopen, so the project holds
		// two damaged layouts followed by none intact.
		ProjectFixture.newLayout(gui, "Draft1");
		ProjectFixture.newLayout(gui, "Draft2");
		ProjectFixture.saveAll(gui);
		reopen(p, new String[] {"Draft1", "Draft2"});
		// Skip all is pressed on the first error dialog only. The test fails on a timeout if the
		// second damaged layout asks again.
		DesignerFixture.click(DesignerFixture.waitForWindow("Error loading file"), "Skip all");
		ProjectFixture.waitLoaded();
		List layouts = gui.workspace.getCurrentProject().getLayouts();
		assertEquals(1, layouts.size());
		assertEquals("Form", ((LayoutData)layouts.get(0)).getName());
	}

	/**
	 * Cancel while the layouts load keeps the project's note: the entries of the layouts not
	 * loaded are read past.
	 */
	@Test
	public void cancelWhileLoadingKeepsNote() throws Exception {
		final ProjectData p = projectWithButton("Cancels", "Kept");
		ProjectFixture.newLayout(gui, "Draft1");
		ProjectFixture.newLayout(gui, "Draft2");
		// The note is set before saveAll, so it is written to the project file behind the layout
		// entries.
		p.setNote("remember the milk");
		ProjectFixture.saveAll(gui);
		reopen(p, new String[] {"Draft1"});
		Window w = DesignerFixture.waitForWindow("Error loading file");
		List buttons = new ArrayList();
		// The info panel's Cancel button is found by its tooltip, and only a showing one is
		// clicked, while the error dialog for Draft1 is still open.
		DesignerFixture.collect(gui.infoPanel, javax.swing.JButton.class, buttons);
		for(int i = 0; i < buttons.size(); i++) {
			final javax.swing.JButton b = (javax.swing.JButton)buttons.get(i);
			if("Cancel".equals(b.getToolTipText()) && b.isShowing())
				DesignerFixture.onEdt(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
		}
		// Skip closes the error dialog. Because of the cancel, Draft2 is not loaded, yet the note
		// behind it must still be read.
		DesignerFixture.click(w, "Skip");
		ProjectFixture.waitLoaded();
		assertEquals("remember the milk", gui.workspace.getCurrentProject().getNote());
	}

	/**
	 * Removes the project, empties the named layout files and opens the project again.
	 */
	private void reopen(final ProjectData p, String[] emptied) throws Exception {
		// Removal goes through the confirmation dialog answered below, and only then are the files
		// emptied, so the workspace no longer holds the project while its files change.
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.workspace.removeProject(p);
				return null;
			}
		});
		ProjectFixture.answer("Remove Project?", null, "Remove");
		// Opening a FileOutputStream and closing it truncates each named layout file to zero
		// length, which makes it fail to load. Paths are built from the project's name, so the
		// project must live in a directory of that name below the working directory.
		for(int i = 0; i < emptied.length; i++)
			new FileOutputStream(p.getName() + "/" + emptied[i] + ".radi").close();

		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.loadProject();
				return null;
			}
		});
		// The project file sits at name/name.radj, as New Project wrote it.
		ProjectFixture.choose("Open Project", new File(p.getName() + "/" + p.getName() + ".radj").getAbsoluteFile());
	}

	@Test
	public void renameProjectRenamesProjectFile() throws Exception {
		ProjectFixture.delete(new File("Old"));
		final ProjectData p = ProjectFixture.newProject(gui, "Old");
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				p.editProperties();
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("Project Properties");
		// Field 0 holds the name and field 2 the source directory.
		ProjectFixture.type(w, 0, "Renamed");
		ProjectFixture.type(w, 2, "src");
		DesignerFixture.click(w, "OK");
		// Renaming asks for a confirmation, and Yes applies both changes.
		ProjectFixture.answer("Please confirm", null, "Yes");
		assertEquals("Renamed", p.getName());
		assertEquals("src", p.getSrcDir());
		// The directory keeps its old name, and only the project file inside it is renamed.
		assertTrue(new File("Old/Renamed.radj").exists());
		assertFalse(new File("Old/Old.radj").exists());
		assertTrue(gui.getTitle().indexOf("Renamed") >= 0);
	}

	@Test
	public void projectInfoShowsLayoutCount() throws Exception {
		projectWithButton("Facts", "x");
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.showProjectInfo();
				return null;
			}
		});
		// The info dialog is titled with the project's name, and it is found as a dialog, not by
		// any window title.
		Window w = ProjectFixture.waitForDialog("Facts");
		String text = ProjectFixture.text(w);
		assertTrue(text, text.indexOf("Layouts:") >= 0);
		List trees = new ArrayList();
		DesignerFixture.collect(w, JTree.class, trees);
		assertEquals("the resources tree", 1, trees.size());
		DesignerFixture.click(w, "Close");
		ProjectFixture.waitClosed(w);
	}

	@Test
	public void notesAreStoredInProjectFile() throws Exception {
		ProjectFixture.delete(new File("Notes"));
		final ProjectData p = ProjectFixture.newProject(gui, "Notes");
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.showNotepad(p);
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("Notepad");
		List areas = new ArrayList();
		DesignerFixture.collect(w, javax.swing.JTextArea.class, areas);
		// The last text area collected is the one the note is typed into.
		final javax.swing.JTextArea area = (javax.swing.JTextArea)areas.get(areas.size() - 1);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				area.setText("remember the milk");
			}
		});
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);
		assertEquals("remember the milk", p.getNote());
		ProjectFixture.saveAll(gui);
		// A new ProjectData read straight from the saved file shows that the note was stored in
		// it, not only kept in memory.
		ProjectData q = new ProjectData(gui, new File("Notes/Notes.radj"), null);
		assertEquals("remember the milk", q.getNote());
	}

	@Test
	public void checkResourcesCopiesExternalIconIntoProject() throws Exception {
		// A 4x4 GIF in the working directory, outside every project directory, so checkResources
		// reports it as external.
		File icon = new File("outside.gif").getAbsoluteFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4,
			java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", icon);
		final ProjectData p = projectWithButton("Res", "r");
		final ComponentData b = gui.currentLayout.getContainer().getComponentDataAt(0, 0);
		final String path = icon.getPath();
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				// The icon property holds the icon's absolute path, which the check flags for
				// copying.
				b.changeProperty("icon", new PropertyData(path, javax.swing.Icon.class));
				return null;
			}
		});
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				p.checkResources();
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("Check Resources for 'Res'");
		assertTrue(ProjectFixture.text(w).indexOf("should be copied to") >= 0);
		final Window dialog = w;
		// Copy opens an Information dialog, so the click runs later, and the test answers that
		// dialog next.
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				DesignerFixture.findButton(dialog, "Copy").doClick();
				return null;
			}
		});
		ProjectFixture.answer("Information", null, "OK");
		// Closing the check dialog with Cancel brings up a second Information dialog that reports
		// how many references were updated.
		DesignerFixture.click(w, "Cancel");
		ProjectFixture.waitClosed(w);
		Window updated = DesignerFixture.waitForWindow("Information");
		assertTrue(ProjectFixture.text(updated).indexOf("One reference updated.") >= 0);
		DesignerFixture.click(updated, "OK");
		ProjectFixture.waitClosed(updated);
		String value = ((PropertyData)b.changedProperties.get("icon")).getValue();
		// After the copy the icon path is relative, and it resolves below the project directory
		// Res.
		assertFalse(value, new File(value).isAbsolute());
		assertTrue(new File("Res", value).exists());
	}

	@Test
	public void changePropertyOnManyComponents() throws Exception {
		projectWithButton("Many", "one");
		// A second button at (1,1) beside the one at (0,0), so two components of kind Button
		// match.
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 1, 1);
		final ProjectData p = gui.workspace.getCurrentProject();
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				de.syvivel.radi.properties.ChangeComponentPropertiesDialog.showDialog(gui, p);
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("Change Component Properties");
		List combos = new ArrayList();
		DesignerFixture.collect(w, JComboBox.class, combos);
		// The dialog's first combo box picks the property, its second list the component kinds,
		// and its first table the new value.
		final JComboBox property = (JComboBox)combos.get(0);
		List lists = new ArrayList();
		DesignerFixture.collect(w, JList.class, lists);
		final JList kinds = (JList)lists.get(1);
		List tables = new ArrayList();
		DesignerFixture.collect(w, JTable.class, tables);
		final JTable value = (JTable)tables.get(0);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				for(int i = 0; i < property.getItemCount(); i++)
					if(property.getItemAt(i).toString().startsWith("text ("))
						property.setSelectedIndex(i);
				// The value cell's editor may be a text field or a container that holds one.
				// Either way its first text field gets the text, and any editing still open is
				// then stopped so the value is committed.
				value.editCellAt(0, 0);
				List fields = new ArrayList();
				java.awt.Component editor = value.getEditorComponent();
				if(editor instanceof javax.swing.JTextField)
					fields.add(editor);
				else
					DesignerFixture.collect((java.awt.Container)editor, javax.swing.JTextField.class, fields);
				((javax.swing.JTextField)fields.get(0)).setText("Same");
				((javax.swing.JTextField)fields.get(0)).postActionEvent();
				if(value.getCellEditor() != null)
					value.getCellEditor().stopCellEditing();
				// Selecting the kind Button picks both placed buttons for the change.
				for(int i = 0; i < kinds.getModel().getSize(); i++)
					if(kinds.getModel().getElementAt(i).toString().equals("Button"))
						kinds.setSelectedIndex(i);
			}
		});
		// Change Properties opens a result dialog, so the click runs later and the test then waits
		// for that dialog.
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				DesignerFixture.findButton(DesignerFixture.findWindow("Change Component Properties"),
					"Change Properties").doClick();
				return null;
			}
		});
		Window result = DesignerFixture.waitForWindow("Result (Change Property)");
		// The result must report both buttons as changed.
		assertTrue(ProjectFixture.text(result).indexOf("2 components (out of") >= 0);
		DesignerFixture.click(result, "Close");
		ProjectFixture.waitClosed(result);
		DesignerFixture.click(w, "Close");
		ProjectFixture.waitClosed(w);
		assertEquals("Same", ((AbstractButton)gui.currentLayout.getContainer()
			.getComponentDataAt(1, 1).getComponent()).getText());
		assertEquals("Same", ((AbstractButton)gui.currentLayout.getContainer()
			.getComponentDataAt(0, 0).getComponent()).getText());
		// The change is expected to leave the current layout with an undo manager.
		assertNotNull(gui.currentLayout.getUndoManager());
	}

	/**
	 * A type whose property has a getter but no setter (Label's actionCommand) can't be
	 * chosen for the change; Button can.
	 */
	@Test
	public void changePropertyOffersOnlyTypesThatSetIt() throws Exception {
		final ProjectData p = projectWithButton("Setters", "one");
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				de.syvivel.radi.properties.ChangeComponentPropertiesDialog.showDialog(gui, p);
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("Change Component Properties");
		List combos = new ArrayList();
		DesignerFixture.collect(w, JComboBox.class, combos);
		final JComboBox property = (JComboBox)combos.get(0);
		List lists = new ArrayList();
		DesignerFixture.collect(w, JList.class, lists);
		final JList kinds = (JList)lists.get(1);
		final List chosen = new ArrayList();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// Selects the actionCommand property, which Label can read but has no setter for.
				for(int i = 0; i < property.getItemCount(); i++)
					if(property.getItemAt(i).toString().startsWith("actionCommand ("))
						property.setSelectedIndex(i);
				for(int i = 0; i < kinds.getModel().getSize(); i++)
					if(kinds.getModel().getElementAt(i).toString().matches("Label|Button")) {
						kinds.setSelectedIndex(i);
						chosen.add(kinds.getModel().getElementAt(i) + "=" + kinds.getSelectedValue());
					}
			}
		});
		// Label=null shows that the selection of Label was refused, and Button=Button shows that
		// Button was accepted.
		assertTrue(chosen.toString(), chosen.contains("Label=null") && chosen.contains("Button=Button"));
		DesignerFixture.click(w, "Close");
		ProjectFixture.waitClosed(w);
	}
}
