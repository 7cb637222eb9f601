package de.syvivel.radi.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.DesignerFixture;
import de.syvivel.radi.ExportFixture;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.preferences.Preferences;

/**
 * Export and compile through the designer's own compile path (javac with radirt.jar, the
 * project's folders and the compiler preferences), the compiled class run in a JVM of its own,
 * and compile errors shown in CompileErrorDialog with the listener told "error".
 */
public class CompileTest {

	static GUI gui;

	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = DesignerFixture.startClean();
	}

	/**
	 * A frame with a button and a text field, exported and compiled with "Export-Compile",
	 * runs with radirt.jar and the layout's .radi alone, and its window holds both components.
	 */
	@Test
	public void exportCompileAndRunFrame() throws Exception {
		ExportFixture.newProject(gui, "cmp78", "src", "classes");
		ExportFixture.layoutWithButtonAndField(gui);
		Window w = ExportFixture.openExportDialog(gui);
		ExportFixture.fill(w, "app", "DemoFrame", "Extends javax.swing.JFrame");
		ExportFixture.exportCompile(w);
		DesignerFixture.click(w, "Close");
		assertTrue(new File("cmp78/classes/app/DemoFrame.class").exists());

		String probeDir = new File(ExportedWindowProbe.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		String sep = File.pathSeparator;
		ProcessBuilder pb = new ProcessBuilder(new String[] {
			System.getProperty("java.home") + "/bin/java", "-cp",
			probeDir + sep + "radirt.jar" + sep + "cmp78/classes" + sep + "cmp78",
			ExportedWindowProbe.class.getName(), "app.DemoFrame"});
		pb.redirectErrorStream(true);
		Process p = pb.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuffer out = new StringBuffer();
		String line;
		while((line = in.readLine()) != null)
			out.append(line).append('\n');
		assertEquals(out.toString(), 0, p.waitFor());
		assertTrue(out.toString(), out.indexOf("javax.swing.JButton") >= 0 && out.indexOf("javax.swing.JTextField") >= 0);
	}

	/**
	 * A compile error in the user's code shows javac's message and command line (with the debug
	 * option from the preferences and -d the class folder) in CompileErrorDialog, and the listener
	 * hears "error"; once the code is mended it hears "ok" and the class file is written.
	 */
	@Test
	public void compileErrorShownAndListenerHearsResult() throws Exception {
		ExportFixture.newProject(gui, "cmpe", "src", "bin");
		LayoutData layout = ExportFixture.layoutWithButtonAndField(gui);
		Window w = ExportFixture.openExportDialog(gui);
		ExportFixture.fill(w, "", "Broken", "Extends javax.swing.JPanel");
		DesignerFixture.click(w, "Export");
		DesignerFixture.click(w, "Close");
		File src = new File("cmpe/src/Broken.java");
		ExportFixture.addToClass(src, "\tint broken() {\n\t\treturn \"text\";\n\t}\n");

		boolean vars = Preferences.generateVariables;
		Preferences.generateVariables = true;
		final List heard = new ArrayList();
		final ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				heard.add(e.getActionCommand());
			}
		};
		final LayoutData l = layout;
		Runnable compile = new Runnable() {
			public void run() {
				new ClassExporter().export(l, l.getExportData(), al);
			}
		};
		DesignerFixture.onEdt(compile);
		Window err = DesignerFixture.waitForWindow("Error compiling 'Broken.java'");
		String text = ((JTextArea)ExportTest.find(err, JTextArea.class)).getText();
		DesignerFixture.click(err, "OK");
		Preferences.generateVariables = vars;
		assertTrue(text, text.indexOf("incompatible types") > 0);
		assertTrue(text, text.indexOf(" -g -d " + new File("cmpe").getAbsolutePath() + File.separator + "bin ") > 0);
		waitFor(heard, 1);
		assertEquals("error", heard.get(0));

		String s = ExportFixture.read(src);
		ExportFixture.write(src, s.replace("return \"text\";", "return 1;"));
		DesignerFixture.onEdt(compile);
		waitFor(heard, 2);
		assertEquals("ok", heard.get(1));
		assertTrue(new File("cmpe/bin/Broken.class").exists());
	}

	/**
	 * Without source file names the debug option lists only the parts chosen.
	 */
	@Test
	public void debugOptionWithoutSourceNames() {
		boolean source = Preferences.generateSourceFileName;
		boolean lines = Preferences.generateLineNumbers;
		boolean vars = Preferences.generateVariables;
		Preferences.generateSourceFileName = false;
		Preferences.generateLineNumbers = true;
		Preferences.generateVariables = true;
		String option = Preferences.getDebugOption();
		Preferences.generateSourceFileName = source;
		Preferences.generateLineNumbers = lines;
		Preferences.generateVariables = vars;
		assertEquals("-g:lines,vars", option);
	}

	/**
	 * Waits until the list holds n entries.
	 */
	static void waitFor(List heard, int n) throws InterruptedException {
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(heard.size() < n && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(n, heard.size());
	}
}
