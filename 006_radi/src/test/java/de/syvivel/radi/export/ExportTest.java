package de.syvivel.radi.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.DesignerFixture;
import de.syvivel.radi.EditingFixture;
import de.syvivel.radi.ExportButton;
import de.syvivel.radi.ExportFixture;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.ProjectData;
import de.syvivel.radi.ProjectFixture;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.preferences.Preferences;

/**
 * Exporting layouts as Java classes through the export dialog, and the rules of
 * ClassExporter that they rest on (the field and import blocks, the parser that keeps user code).
 */
public class ExportTest {

	static GUI gui;

	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = DesignerFixture.startClean();
	}

	/**
	 * A layout with a button and a text field exported as a frame class; exporting again
	 * after the user added a method keeps the method; the tool bar shows grey, green, red.
	 */
	@Test
	public void exportFrameClassKeepsUserCodeOnReexport() throws Exception {
		ExportFixture.newProject(gui, "exp77", "src", "classes");
		ExportFixture.layoutWithButtonAndField(gui);
		assertEquals(ExportButton.GREY_POINT, ExportFixture.exportState(gui));

		Window w = ExportFixture.openExportDialog(gui);
		ExportFixture.fill(w, "app", "DemoFrame", "Extends javax.swing.JFrame");
		DesignerFixture.click(w, "Export");
		File src = new File("exp77/src/app/DemoFrame.java");
		String s = ExportFixture.read(src);
		assertTrue(s.indexOf("package app;") >= 0);
		assertTrue(s.indexOf("public class DemoFrame extends JFrame {") >= 0);
		assertTrue(s.indexOf("RadiLoader.loadObjects(this, \"Layout1.radi\");") >= 0);
		assertTrue(s.indexOf("protected JButton button0;") >= 0);
		assertTrue(s.indexOf("protected JTextField textField0;") >= 0);
		assertTrue(s.indexOf("public static void main(String[] args) {") >= 0);
		assertEquals(ExportButton.GREEN_POINT, ExportFixture.exportState(gui));

		String user = "\n\t/**\n\t * Added by the user.\n\t */\n\tpublic String hello() {\n"
			+ "\t\treturn \"hello {\" + textField0.getText();\n\t}\n";
		ExportFixture.addToClass(src, user);
		DesignerFixture.click(w, "Export");
		s = ExportFixture.read(src);
		assertEquals(s.indexOf(user), s.lastIndexOf(user));
		assertTrue(s.indexOf(user) > 0);
		assertTrue(s.indexOf("protected JTextField textField0;") >= 0);

		DesignerFixture.click(w, "Close");
		EditingFixture.place(gui, ComponentFactory.LABEL_KIND, 1, 0);
		assertEquals(ExportButton.RED_POINT, ExportFixture.exportState(gui));
	}

	/**
	 * The other super classes: a panel extends RadiPanel, a dialog JDialog, an applet
	 * JApplet and gets its HTML page in the project folder.
	 */
	@Test
	public void exportPanelDialogAndAppletWithItsPage() throws Exception {
		ExportFixture.newProject(gui, "exp77b", "", "");
		ExportFixture.layoutWithButtonAndField(gui);
		Window w = ExportFixture.openExportDialog(gui);

		ExportFixture.fill(w, "", "APanel", "Extends javax.swing.JPanel");
		DesignerFixture.click(w, "Export");
		assertTrue(ExportFixture.read(new File("exp77b/APanel.java")).indexOf("public class APanel extends RadiPanel {") >= 0);

		ExportFixture.fill(w, "", "ADialog", "Extends javax.swing.JDialog");
		DesignerFixture.click(w, "Export");
		assertTrue(ExportFixture.read(new File("exp77b/ADialog.java")).indexOf("public class ADialog extends JDialog {") >= 0);

		ExportFixture.fill(w, "", "AnApplet", "Extends javax.swing.JApplet");
		clickAndContinue(w, "Export", "Warning");
		assertTrue(ExportFixture.read(new File("exp77b/AnApplet.java")).indexOf("public class AnApplet extends JApplet {") >= 0);
		String html = ExportFixture.read(new File("exp77b/AnApplet.html"));
		assertTrue(html, html.indexOf("<APPLET CODE=\"AnApplet\" ARCHIVE=\"radirt.jar\"") >= 0);
		DesignerFixture.click(w, "Close");
	}

	/**
	 * "Export Layout Classes..." of a project saves its changed layouts and opens the
	 * export dialog with the project's layouts, each exported with its own class.
	 */
	@Test
	public void exportAllLayoutsOfProject() throws Exception {
		ExportFixture.newProject(gui, "exp79", "", "");
		final LayoutData first = ProjectFixture.newLayout(gui, null);
		ProjectFixture.newLayout(gui, null);
		final ProjectData project = first.getProject();
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.workspace.exportProject(project);
			}
		});
		Window save = DesignerFixture.waitForWindow("Save Changed Layouts");
		DesignerFixture.click(save, "Save");
		Window w = DesignerFixture.waitForWindow("Export Layout Classes (exp79)");
		assertTrue(new File("exp79/Layout1.radi").exists() && new File("exp79/Layout2.radi").exists());

		final JTree tree = (JTree)find(w, JTree.class);
		for(int i = 1; i <= 2; i++) {
			final int row = i;
			DesignerFixture.onEdt(new Runnable() {
				public void run() {
					tree.setSelectionRow(row);
				}
			});
			ExportFixture.fill(w, "", "Class" + i, "Extends javax.swing.JPanel");
			DesignerFixture.click(w, "Export");
		}
		DesignerFixture.click(w, "Close");
		assertTrue(ExportFixture.read(new File("exp79/Class1.java")).indexOf("\"Layout1.radi\"") > 0);
		assertTrue(ExportFixture.read(new File("exp79/Class2.java")).indexOf("\"Layout2.radi\"") > 0);
	}

	/**
	 * The frame settings (title, fixed size) go into the exported frame and, stored as
	 * defaults, into the preferences; the dialog settings (not modal) into the exported dialog.
	 */
	@Test
	public void frameAndDialogSettings() throws Exception {
		ExportFixture.newProject(gui, "exp80", "", "");
		ExportFixture.layoutWithButtonAndField(gui);
		Window w = ExportFixture.openExportDialog(gui);
		ExportFixture.fill(w, "", "SetFrame", "Extends javax.swing.JFrame");
		DesignerFixture.later(click(w, "Settings..."));
		Window fs = DesignerFixture.waitForWindow("Frame Settings");
		ExportFixture.setText(ExportFixture.classNameField(fs), "My Frame");
		DesignerFixture.click(fs, "Preferred size");
		DesignerFixture.click(fs, "<html>Store settings as<br>default frame settings");
		DesignerFixture.click(fs, "OK");
		ProjectFixture.waitClosed(fs);
		DesignerFixture.click(w, "Export");
		String s = ExportFixture.read(new File("exp80/SetFrame.java"));
		assertTrue(s.indexOf("setTitle(\"My Frame\");") > 0);
		assertTrue(s.indexOf("int width = 800;") > 0);
		assertEquals("My Frame", Preferences.frameTitle);

		ExportFixture.fill(w, "", "SetDialog", "Extends javax.swing.JDialog");
		DesignerFixture.later(click(w, "Settings...", 1));
		Window ds = DesignerFixture.waitForWindow("Dialog Settings");
		java.util.List sizes = new java.util.ArrayList();
		DesignerFixture.collect(ds, SizeEditor.class, sizes);
		ExportFixture.setText(((SizeEditor)sizes.get(0)).widthField, "");
		DesignerFixture.click(ds, "<html>Store settings as<br>default dialog settings");
		assertTrue(Preferences.dialogSize.width > 0);
		DesignerFixture.click(ds, "Modal");
		DesignerFixture.click(ds, "OK");
		ProjectFixture.waitClosed(ds);
		DesignerFixture.click(w, "Export");
		assertTrue(ExportFixture.read(new File("exp80/SetDialog.java")).indexOf("<li>Modal: false") > 0);
		DesignerFixture.click(w, "Close");
	}

	/**
	 * Field and import blocks: without "Export anonymous members" only named components get a
	 * field, with the field access chosen; importing packages gives one import per package.
	 */
	@Test
	public void fieldAndImportBlocks() throws Exception {
		ExportFixture.newProject(gui, "expf", "", "");
		ExportFixture.layoutWithButtonAndField(gui);
		final ComponentData field = gui.currentContainer.getComponentDataAt(0, 1);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				field.setAnonymous(false);
			}
		});
		Window w = ExportFixture.openExportDialog(gui);
		ExportFixture.fill(w, "", "Fields", "Extends javax.swing.JPanel");
		DesignerFixture.click(w, "Export anonymous members");
		DesignerFixture.click(w, "private");
		DesignerFixture.click(w, "Export");
		String s = ExportFixture.read(new File("expf/Fields.java"));
		assertTrue(s.indexOf("private JTextField textField0;") > 0);
		assertFalse(s.indexOf("button0;") > 0);
		assertTrue(s.indexOf("import javax.swing.JTextField;") > 0);

		boolean classes = Preferences.isImportClasses();
		Preferences.setImportClasses(false);
		new File("expf/Fields.java").delete();
		DesignerFixture.click(w, "Export");
		Preferences.setImportClasses(classes);
		s = ExportFixture.read(new File("expf/Fields.java"));
		assertTrue(s.indexOf("import javax.swing.*;") > 0);
		assertFalse(s.indexOf("import javax.swing.JTextField;") > 0);
		DesignerFixture.click(w, "Close");
	}

	/**
	 * The parser on user code: the user's imports, fields, methods with braces in strings and
	 * comments, and inner classes stay when the class is exported again with a new component; a
	 * source it can't parse is left as it is and the "Parse Error" message says so.
	 */
	@Test
	public void parserKeepsUserCodeAndRejectsBrokenSource() throws Exception {
		ExportFixture.newProject(gui, "expp", "", "");
		ExportFixture.layoutWithButtonAndField(gui);
		Window w = ExportFixture.openExportDialog(gui);
		ExportFixture.fill(w, "", "Parsed", "Extends javax.swing.JPanel");
		DesignerFixture.click(w, "Export");
		File src = new File("expp/Parsed.java");
		String s = ExportFixture.read(src);
		s = s.replaceFirst("import ", "import java.util.Vector;\nimport ");
		ExportFixture.write(src, s);
		String field = "\tprivate Vector items = new Vector(); // a user field }\n";
		String method = "\t/* a comment with a brace { */\n\tint count(String s) {\n"
			+ "\t\tif(s.equals(\"}\")) {\n\t\t\treturn -1;\n\t\t}\n\t\treturn items.size();\n\t}\n";
		String inner = "\tstatic class Helper {\n\t\tint x;\n\t}\n";
		ExportFixture.addToClass(src, "\n" + field + "\n" + method + "\n" + inner);

		EditingFixture.place(gui, ComponentFactory.LABEL_KIND, 1, 0);
		DesignerFixture.click(w, "Export");
		s = ExportFixture.read(src);
		assertTrue(s.indexOf("import java.util.Vector;") > 0);
		assertTrue(s, s.indexOf(field) > 0 && s.indexOf(method) > 0 && s.indexOf(inner) > 0);
		assertTrue(s.indexOf("protected JLabel label0;") > 0);
		assertTrue(s.indexOf("import javax.swing.JLabel;") > 0);

		ExportFixture.write(src, "public class Parsed {{ int (;\n");
		DesignerFixture.later(click(w, "Export"));
		Window err = DesignerFixture.waitForWindow("Parse Error");
		DesignerFixture.click(err, "Cancel");
		assertEquals("public class Parsed {{ int (;\n", ExportFixture.read(src));
		DesignerFixture.click(w, "Close");
	}

	/**
	 * Clicks the button on the event thread without waiting, and answers "Continue" in the
	 * message window with the title that it opens.
	 */
	static void clickAndContinue(Window w, String button, String title) throws Exception {
		DesignerFixture.later(click(w, button));
		Window m = DesignerFixture.waitForWindow(title);
		DesignerFixture.click(m, "Continue");
		ProjectFixture.waitClosed(m);
	}

	/**
	 * A task that clicks the first button with the text.
	 */
	static Runnable click(Window w, String text) {
		return click(w, text, 0);
	}

	/**
	 * A task that clicks the button with the text, the index-th one of several.
	 */
	static Runnable click(Window w, final String text, final int index) {
		final java.util.List all = new java.util.ArrayList();
		DesignerFixture.collect(w, javax.swing.AbstractButton.class, all);
		return new Runnable() {
			public void run() {
				int n = 0;
				for(int i = 0; i < all.size(); i++) {
					javax.swing.AbstractButton b = (javax.swing.AbstractButton)all.get(i);
					if(text.equals(b.getText()) && n++ == index) {
						b.doClick();
						return;
					}
				}
				throw new AssertionError("no button " + text);
			}
		};
	}

	/**
	 * The first component of the type in the window.
	 */
	static Object find(Window w, Class type) {
		java.util.List l = new java.util.ArrayList();
		DesignerFixture.collect(w, type, l);
		return l.get(0);
	}
}
