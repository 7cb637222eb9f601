package de.syvivel.radi;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * Steps that the export, compile, test frame and print tests share, done as the user does them:
 * a project with source and class folders through the New Project dialog, a layout with a button
 * and a text field, the export dialog opened by the File menu's export action and filled in.
 */
public class ExportFixture {

	/**
	 * Creates a project through File &gt; New Project with the name and the source and class
	 * folders typed into the dialog, in a new folder of the working directory.
	 */
	public static void newProject(final GUI gui, String name, String src, String bin) throws Exception {
		ProjectFixture.delete(new File(name));
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.newProject();
			}
		});
		Window w = DesignerFixture.waitForWindow("New Project");
		List fields = new ArrayList();
		DesignerFixture.collect(w, JTextField.class, fields);
		setText((JTextField)fields.get(0), name);
		setText((JTextField)fields.get(2), src);
		setText((JTextField)fields.get(3), bin);
		DesignerFixture.click(w, "Create");
		ProjectFixture.waitClosed(w);
	}

	/**
	 * Creates a 3 x 3 layout in the current project with a button in cell (0, 0) and a text
	 * field in cell (0, 1), placed from the palette.
	 */
	public static LayoutData layoutWithButtonAndField(GUI gui) throws Exception {
		LayoutData layout = ProjectFixture.newLayout(gui, null);
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		EditingFixture.place(gui, ComponentFactory.TEXTFIELD_KIND, 0, 1);
		return layout;
	}

	/**
	 * Opens the export dialog through File &gt; Export Layout Class..., answering "Yes" when
	 * the designer asks to save the layout first.
	 */
	public static Window openExportDialog(final GUI gui) throws Exception {
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.exportAction.actionPerformed(null);
			}
		});
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(System.currentTimeMillis() < end) {
			Window save = DesignerFixture.findWindow("Save Layout?");
			if(save != null)
				DesignerFixture.click(save, "Yes");
			Window w = DesignerFixture.findWindow("Export Layout Classes");
			if(w != null)
				return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no export dialog");
	}

	/**
	 * Types the package and the class name into the export dialog and selects the radio button
	 * of the super class (e.g. "Extends javax.swing.JFrame").
	 */
	public static void fill(Window dialog, String pkg, String className, String extendsText) throws Exception {
		List combos = new ArrayList();
		DesignerFixture.collect(dialog, JComboBox.class, combos);
		setText((JTextField)((JComboBox)combos.get(0)).getEditor().getEditorComponent(), pkg);
		setText(classNameField(dialog), className);
		DesignerFixture.click(dialog, extendsText);
	}

	/**
	 * The class name field of the export dialog: the first text field that is no combo box
	 * editor.
	 */
	public static JTextField classNameField(Container dialog) {
		List fields = new ArrayList();
		DesignerFixture.collect(dialog, JTextField.class, fields);
		for(int i = 0; i < fields.size(); i++) {
			JTextField f = (JTextField)fields.get(i);
			if(!(f.getParent() instanceof JComboBox))
				return f;
		}
		throw new AssertionError("no class name field");
	}

	/**
	 * Clicks "Export-Compile" and waits until the compile has ended, which the dialog shows by
	 * enabling the button again.
	 */
	public static void exportCompile(Window dialog) throws Exception {
		AbstractButton b = DesignerFixture.findButton(dialog, "Export-Compile");
		DesignerFixture.click(dialog, "Export-Compile");
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!b.isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		EditingFixture.settle();
	}

	/**
	 * The state of the export tool bar button: ExportButton.GREY_POINT, GREEN_POINT or
	 * RED_POINT.
	 */
	public static int exportState(GUI gui) {
		return gui.exportButton.getStatus();
	}

	/**
	 * Sets the text of the field on the event thread.
	 */
	public static void setText(final JTextComponent f, final String text) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				f.setText(text);
			}
		});
	}

	/**
	 * Reads the file as text.
	 */
	public static String read(File f) throws IOException {
		return new String(bytes(f), "UTF-8");
	}

	/**
	 * Reads the bytes of the file.
	 */
	public static byte[] bytes(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int)f.length()];
		int n = 0;
		while(n < b.length)
			n += in.read(b, n, b.length - n);
		in.close();
		return b;
	}

	/**
	 * Writes the text into the file.
	 */
	public static void write(File f, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Inserts the code before the last closing brace of the source file, as a user adds a
	 * member to the class.
	 */
	public static void addToClass(File source, String code) throws IOException {
		String s = read(source);
		int i = s.lastIndexOf('}');
		write(source, s.substring(0, i) + code + s.substring(i));
	}
}
