package de.syvivel.radi.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.syvivel.radi.DesignerFixture;
import de.syvivel.radi.EditingFixture;
import de.syvivel.radi.ExportFixture;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutFixture;
import de.syvivel.radi.ProjectFixture;
import de.syvivel.radi.componentFactory.ComponentFactory;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Options &gt; Preferences... changed in the running designer, saved by OK, read back by
 * Preferences.loadPreferences and used where the designer reads them: the projects directory
 * for a new project, the undo steps, the code generation options of an export, and the look
 * and feel on the next start.
 */
public class PreferencesTest {

	static final String NIMBUS = "javax.swing.plaf.nimbus.NimbusLookAndFeel";

	static GUI gui;

	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = DesignerFixture.startClean();
	}

	/**
	 * The next start, in a JVM of its own: exits with 0 when the designer runs with the look
	 * and feel given as argument.
	 */
	public static void main(String[] args) throws Exception {
		DesignerFixture.start();
		System.exit(args[0].equals(UIManager.getLookAndFeel().getClass().getName()) ? 0 : 4);
	}

	@Test
	public void changedPreferencesAreSavedReadBackAndUsed() throws Exception {
		File projects = new File("projects").getAbsoluteFile();
		ProjectFixture.delete(projects);

		JMenu options = (JMenu)DesignerFixture.findButton(gui.getJMenuBar(), "Options");
		final AbstractButton item = DesignerFixture.findButton(options.getPopupMenu(), "Preferences...");
		DesignerFixture.later(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		Window w = DesignerFixture.waitForWindow("Preferences");
		// text fields: name, key file, customer ID, undo steps, projects directory
		ProjectFixture.type(w, 0, "Jane Doe");
		ProjectFixture.type(w, 3, "1");
		ProjectFixture.type(w, 4, projects.getPath());
		DesignerFixture.click(w, "Use this look and feel when RADi starts");
		DesignerFixture.click(w, "Spaces");
		DesignerFixture.click(w, "Import whole packages, e.g. javax.swing.*");
		final List combos = new ArrayList();
		final List spinners = new ArrayList();
		DesignerFixture.collect(w, JComboBox.class, combos);
		DesignerFixture.collect(w, JSpinner.class, spinners);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				((JComboBox)combos.get(0)).setSelectedItem("Nimbus");
				((JSpinner)spinners.get(0)).setValue(new Integer(2));
			}
		});
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);

		// read back from the file
		Preferences.setRegName("");
		Preferences.setUndoSteps(20);
		Preferences.setNumSpaces(4);
		assertEquals(NIMBUS, Preferences.loadPreferences());
		assertEquals("Jane Doe", Preferences.getRegName());
		assertEquals(1, Preferences.getUndoSteps());
		assertEquals(projects.getPath(), Preferences.getProjectsDirectory());
		assertFalse(Preferences.isInsertTabs());
		assertEquals(2, Preferences.getNumSpaces());
		assertFalse(Preferences.isImportClasses());

		// a new project goes into the projects directory; one undo step is kept
		ProjectFixture.newProject(gui, "Prefs");
		assertTrue(new File(projects, "Prefs/Prefs.radj").exists());
		ProjectFixture.newLayout(gui, "Form");
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 1);
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 2);
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				gui.undoAction.actionPerformed(null);
				return null;
			}
		});
		assertEquals(Boolean.FALSE, LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				return Boolean.valueOf(gui.undoAction.isEnabled());
			}
		}));

		// the exported class is indented by two spaces and imports whole packages
		Window export = ExportFixture.openExportDialog(gui);
		ExportFixture.fill(export, "", "PrefsPanel", "Extends javax.swing.JPanel");
		DesignerFixture.click(export, "Export");
		DesignerFixture.click(export, "Close");
		String code = ExportFixture.read(new File(projects, "Prefs/PrefsPanel.java"));
		assertTrue(code, code.indexOf("\n  protected JButton button0;\n") >= 0);
		assertTrue(code, code.indexOf("\nimport javax.swing.*;\n") >= 0);

		// the look and feel on the next start
		assertEquals(0, DesignerFixture.runJvm(PreferencesTest.class.getName(), new String[] {NIMBUS}));
	}
}
