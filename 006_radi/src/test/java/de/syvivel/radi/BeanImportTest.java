package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.beansupport.BeanImporter;
import de.syvivel.radi.beansupport.CCButton;

/**
 * Beans from JARs (J86, J88, J89): the example modules 002 and 003 packed as Bean JARs whose
 * manifests name their Beans, imported through Beans &gt; Import Beans..., placed from the Bean
 * palette button and saved with the layout; the mistakes the importer checks for.
 */
public class BeanImportTest {

	static GUI gui;

	/** The Bean JARs, built from the example modules' sources. */
	static File calculatorJar, ctmJar;

	/**
	 * Starts the designer with a project and builds the Bean JARs as the modules' poms do.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		gui = LayoutFixture.start("beans");
		File dir = new File("beanjars").getAbsoluteFile();
		calculatorJar = beanJar(dir, "002_calculator", "calculator", "de/syvivel/calculator/CalculatorBean.class");
		ctmJar = beanJar(dir, "003_ctm", "ctm", "de/syvivel/ctm/RomanTableModel.class");
	}

	/**
	 * J86: importing the 002 JAR puts CalculatorBean into the Bean palette.
	 */
	@Test
	public void importedBeanIsInPalette() throws Exception {
		importJar(calculatorJar, "de.syvivel.calculator.CalculatorBean");
		CCButton button = ccButton();
		assertTrue(!button.isEmpty());
		chooseBean("de.syvivel.calculator.CalculatorBean");
		assertEquals("Beans: de.syvivel.calculator.CalculatorBean", button.getToolTipText());
	}

	/**
	 * J88, J89: a CalculatorBean placed into a cell and a RomanTableModel, no component, placed
	 * into the bean container are saved with the layout and load again.
	 */
	@Test
	public void placedBeansAreSavedAndReloaded() throws Exception {
		importJar(calculatorJar, "de.syvivel.calculator.CalculatorBean");
		importJar(ctmJar, "de.syvivel.ctm.RomanTableModel");
		final LayoutData layout = LayoutFixture.newLayout("Beans");
		chooseBean("de.syvivel.calculator.CalculatorBean");
		place(LayoutFixture.cell(layout.getContainer(), 0, 0));
		chooseBean("de.syvivel.ctm.RomanTableModel");
		place(LayoutFixture.cell(layout.getContainer(), 1, 1));

		assertEquals(1, layout.getContainer().getComponentCount());
		Vector beans = layout.getBeanContainer().getLayoutComponents();
		assertEquals(1, beans.size());
		ComponentData model = (ComponentData)beans.get(0);
		assertTrue(model.isInvisibleBean());
		assertEquals("de.syvivel.ctm.RomanTableModel", model.getInstance().getClass().getName());
		assertTrue(gui.getBeanPanel().isShowing());

		ContainerData top = LayoutFixture.saveAndReload(layout);
		ComponentData calc = top.getComponentDataAt(0, 0);
		assertEquals("de.syvivel.calculator.CalculatorBean", calc.getBeanID());
		assertEquals("de.syvivel.calculator.CalculatorBean", calc.getInstance().getClass().getName());
		beans = layout.getBeanContainer().getLayoutComponents();
		assertEquals(1, beans.size());
		assertEquals("de.syvivel.ctm.RomanTableModel", ((ComponentData)beans.get(0)).getBeanID());
	}

	/**
	 * The importer's own checks: a JAR without manifest and an archive whose manifest names no
	 * Bean are refused with their messages.
	 */
	@Test
	public void jarsWithoutBeansAreRefused() throws Exception {
		File dir = new File("beanjars");
		File plain = new File(dir, "plain.jar");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(plain));
		zip.putNextEntry(new ZipEntry("a.txt"));
		zip.write('a');
		zip.close();
		assertEquals("JAR 'plain.jar' contains no manifest.\nAction cancelled.", refusal(plain));

		File none = new File(dir, "none.jar");
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getEntries().put("a/B.class", new Attributes());
		mf.getAttributes("a/B.class").putValue("Java-Bean", "False");
		new JarOutputStream(new FileOutputStream(none), mf).close();
		assertEquals("Archive 'none.jar' specifies no Beans.\nAction cancelled.", refusal(none));
	}

	/**
	 * Imports the JAR as the user does: Beans &gt; Import Beans..., the JAR chosen in the file
	 * chooser, [Import] in the dialog that lists its Beans; waits until the Bean is imported.
	 */
	static void importJar(File jar, final String bean) throws Exception {
		if(gui.getCustomComponents().containsKey(bean))
			return;
		chooseJar(jar);
		Window w = DesignerFixture.waitForWindow("Import Beans from '" + jar.getName() + "'");
		DesignerFixture.click(w, "Import");
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!gui.getCustomComponents().containsKey(bean) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(gui.getCustomComponents().containsKey(bean));
	}

	/**
	 * Opens Import Beans... and approves the JAR in its file chooser.
	 */
	static void chooseJar(final File jar) throws Exception {
		DesignerFixture.later(new Runnable() {
			public void run() {
				BeanImporter.importJar(gui);
			}
		});
		Window w = DesignerFixture.waitForWindow("Import Beans - please select JAR file");
		final JFileChooser ch = (JFileChooser)LayoutFixture.first(w, JFileChooser.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				ch.setSelectedFile(jar);
				ch.approveSelection();
			}
		});
	}

	/**
	 * Chooses the JAR and returns the message of the "Action cancelled" box, which it closes.
	 */
	static String refusal(File jar) throws Exception {
		chooseJar(jar.getAbsoluteFile());
		Window w = DesignerFixture.waitForWindow("Action cancelled");
		JOptionPane pane = (JOptionPane)LayoutFixture.first(w, JOptionPane.class);
		String msg = String.valueOf(pane.getMessage());
		DesignerFixture.click(w, "OK");
		return msg;
	}

	/**
	 * Picks the Bean in the pop-up of the Bean palette button.
	 */
	static void chooseBean(final String name) throws Exception {
		final CCButton button = ccButton();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				button.doPopup();
			}
		});
		final JMenuItem item = (JMenuItem)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				Window[] w = Window.getWindows();
				for(int i = 0; i < w.length; i++) {
					List all = new ArrayList();
					DesignerFixture.collect(w[i], JPopupMenu.class, all);
					for(int j = 0; j < all.size(); j++) {
						Component[] items = ((JPopupMenu)all.get(j)).getComponents();
						for(int k = 0; k < items.length; k++)
							if(items[k] instanceof JMenuItem && name.equals(((JMenuItem)items[k]).getActionCommand()))
								return items[k];
					}
				}
				return null;
			}
		});
		assertNotNull("no pop-up item " + name, item);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				item.doClick(0);
				((JPopupMenu)item.getParent()).setVisible(false);
			}
		});
		assertEquals(name, button.getSelectedCC().getBeanName());
	}

	/**
	 * Places the chosen Bean at the point of the draw panel, as the palette button does.
	 */
	static void place(final Point p) throws Exception {
		final CCButton button = ccButton();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.drawPanel.placeComponent(button, p);
			}
		});
	}

	static CCButton ccButton() {
		List all = new ArrayList();
		DesignerFixture.collect(gui.getContentPane(), CCButton.class, all);
		return (CCButton)all.get(0);
	}

	/**
	 * Compiles the module's sources and packs them with a manifest section per Bean class
	 * ("Name: x/Y.class", "Java-Bean: True"), as the module's pom does.
	 */
	static File beanJar(File dir, String module, String name, String beanEntry) throws Exception {
		File src = new File("../../../" + module + "/src/main/java");
		File classes = new File(dir, name);
		classes.mkdirs();
		List args = new ArrayList();
		args.add("-nowarn");
		args.add("-d");
		args.add(classes.getPath());
		sources(src, args);
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, (String[])args.toArray(new String[args.size()])));

		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes bean = new Attributes();
		bean.putValue("Java-Bean", "True");
		mf.getEntries().put(beanEntry, bean);
		File jar = new File(dir, name + ".jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf);
		pack(classes, "", out);
		out.close();
		return jar;
	}

	private static void sources(File dir, List args) {
		File[] files = dir.listFiles();
		for(int i = 0; files != null && i < files.length; i++) {
			if(files[i].isDirectory())
				sources(files[i], args);
			else if(files[i].getName().endsWith(".java"))
				args.add(files[i].getPath());
		}
	}

	private static void pack(File dir, String prefix, JarOutputStream out) throws IOException {
		File[] files = dir.listFiles();
		for(int i = 0; i < files.length; i++) {
			if(files[i].isDirectory()) {
				pack(files[i], prefix + files[i].getName() + "/", out);
				continue;
			}
			out.putNextEntry(new JarEntry(prefix + files[i].getName()));
			InputStream in = new FileInputStream(files[i]);
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
		}
	}
}
