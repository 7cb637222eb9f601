package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.beansupport.BeanImporter;
import de.syvivel.radi.beansupport.CCButton;
import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * Beans from JARs: the example modules 002, 003 and 004 packed as Bean
 * JARs whose manifests name their Beans, imported through Beans &gt; Import Beans..., placed from
 * the Bean palette button, saved with the layout, inspected, bound and wired by handlers; the
 * mistakes the importer and the placing check for.
 */
public class BeanImportTest {

	static GUI gui;

	/** The Bean JARs, built from the example modules' sources. */
	static File calculatorJar, ctmJar, dateJar;

	/**
	 * Starts the designer with a project and builds the Bean JARs as the modules' poms do.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		gui = LayoutFixture.start("beans");
		File dir = new File("beanjars").getAbsoluteFile();
		calculatorJar = beanJar(dir, "002_calculator", "calculator", "de/syvivel/calculator/CalculatorBean.class");
		ctmJar = beanJar(dir, "003_ctm", "ctm", "de/syvivel/ctm/RomanTableModel.class");
		dateJar = beanJar(dir, "004_datebean", "datebean", "de/syvivel/datebean/DateBean.class");
		HandlerFixture.gui = gui;
	}

	/**
	 * Importing the 002 JAR puts CalculatorBean into the Bean palette.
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
	 * A CalculatorBean placed into a cell and a RomanTableModel, no component, placed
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
		// a bean panel narrower than the Bean still lays it out, in one column
		final java.awt.Container panel = model.getComponent().getParent();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				panel.setSize(1, panel.getHeight());
				panel.doLayout();
			}
		});
		assertEquals(panel.getInsets().left, model.getComponent().getX());

		ContainerData top = LayoutFixture.saveAndReload(layout);
		ComponentData calc = top.getComponentDataAt(0, 0);
		assertEquals("de.syvivel.calculator.CalculatorBean", calc.getBeanID());
		assertEquals("de.syvivel.calculator.CalculatorBean", calc.getInstance().getClass().getName());
		beans = layout.getBeanContainer().getLayoutComponents();
		assertEquals(1, beans.size());
		assertEquals("de.syvivel.ctm.RomanTableModel", ((ComponentData)beans.get(0)).getBeanID());
	}

	/**
	 * A hidden Bean is saved serialized. Without its JAR the designer and the runtime still load
	 * the layout, the Bean as a missing one and the button beside it as saved.
	 */
	@Test
	public void serializedBeanWithoutJarIsReadPast() throws Exception {
		File dir = new File("beanjars/hid");
		new File(dir, "hid").mkdirs();
		java.io.Writer src = new java.io.FileWriter(new File(dir, "hid/HidBean.java"));
		src.write("package hid; public class HidBean extends javax.swing.JLabel { }");
		src.close();
		src = new java.io.FileWriter(new File(dir, "hid/HidBeanBeanInfo.java"));
		src.write("package hid; public class HidBeanBeanInfo extends java.beans.SimpleBeanInfo {"
			+ " public java.beans.BeanDescriptor getBeanDescriptor() { java.beans.BeanDescriptor bd ="
			+ " new java.beans.BeanDescriptor(HidBean.class); bd.setHidden(true); return bd; } }");
		src.close();
		File jar = jar(dir, new File("beanjars"), "hid", "hid/HidBean.class");
		importJar(jar, "hid.HidBean");
		final LayoutData layout = LayoutFixture.newLayout("Hidden");
		chooseBean("hid.HidBean");
		place(LayoutFixture.cell(layout.getContainer(), 0, 0));
		HandlerFixture.place(ComponentFactory.BUTTON_KIND, 1, 1);
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				gui.saveLayout(layout);
				return null;
			}
		});
		gui.getCustomComponents().remove("hid.HidBean");
		new File(dir, "gone.jar").delete();
		assertTrue(jar.renameTo(new File(dir, "gone.jar")));

		final ContainerData[] top = new ContainerData[1];
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				top[0] = gui.loadLayout(layout, new File(layout.getRadiPath()));
				return null;
			}
		});
		DesignerFixture.click(DesignerFixture.waitForWindow("Missing JAR files"), "OK");
		EditingFixture.settle();
		assertNotNull(top[0]);
		assertEquals("Button", ((AbstractButton)top[0].getComponentDataAt(1, 1).getComponent()).getText());

		final javax.swing.JPanel panel = new javax.swing.JPanel();
		final ClassLoader projectPath = new java.net.URLClassLoader(
			new java.net.URL[] {new File(layout.getRadiPath()).getParentFile().toURI().toURL()});
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				ClassLoader old = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(projectPath);
				de.syvivel.radiloader.RadiLoader.loadObjects(panel, "Hidden.radi", true);
				Thread.currentThread().setContextClassLoader(old);
			}
		});
		List buttons = new ArrayList();
		DesignerFixture.collect(panel, javax.swing.JButton.class, buttons);
		assertEquals(1, buttons.size());
		assertEquals("Button", ((AbstractButton)buttons.get(0)).getText());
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
	 * A Bean that needs a class from another JAR fails with NoClassDefFoundError; after
	 * [Libraries...] adds that JAR, [Retry] imports the Bean.
	 */
	@Test
	public void retryAfterAddingLibraryImportsBean() throws Exception {
		File dir = new File("beanjars/needs").getAbsoluteFile();
		new File(dir, "src/dep").mkdirs();
		new File(dir, "src/bean").mkdirs();
		java.io.Writer src = new java.io.FileWriter(new File(dir, "src/dep/Helper.java"));
		src.write("package dep; public class Helper { public static String text() { return \"helped\"; } }");
		src.close();
		src = new java.io.FileWriter(new File(dir, "src/bean/NeedsBean.java"));
		src.write("package bean; public class NeedsBean extends javax.swing.JLabel { public NeedsBean() { setText(dep.Helper.text()); } }");
		src.close();
		java.util.jar.JarFile both = new java.util.jar.JarFile(jar(new File(dir, "src"), dir, "both", "bean/NeedsBean.class"));
		File classes = new File(dir, "both-classes");
		LibrariesTest.LIBRARY.getParentFile().mkdirs();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(LibrariesTest.LIBRARY));
		pack(new File(classes, "dep"), "dep/", out);
		out.close();
		ProjectFixture.delete(new File(classes, "dep"));
		File needs = new File(dir, "needs.jar");
		out = new JarOutputStream(new FileOutputStream(needs), both.getManifest());
		both.close();
		pack(classes, "", out);
		out.close();

		chooseJar(needs);
		Window error = DesignerFixture.waitForWindow("Error importing Beans");
		assertTrue(texts(error).indexOf("NoClassDefFoundError") >= 0);
		final AbstractButton libraries = DesignerFixture.findButton(error, "Libraries...");
		DesignerFixture.later(new Runnable() {
			public void run() {
				libraries.doClick(0);
			}
		});
		Window w = DesignerFixture.waitForWindow("Libraries");
		Window chooser = LibrariesTest.chooseLibrary(w);
		ProjectFixture.waitClosed(chooser);
		DesignerFixture.click(w, "OK");
		DesignerFixture.click(error, "Retry");
		DesignerFixture.click(DesignerFixture.waitForWindow("Import Beans from 'needs.jar'"), "Import");
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!gui.getCustomComponents().containsKey("bean.NeedsBean") && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(gui.getCustomComponents().containsKey("bean.NeedsBean"));
	}

	/**
	 * "Bean Info..." tells where a placed Bean was imported from; a Bean whose constructor
	 * fails shows "Error instantiating Bean" with the Bean's own message, and Continue places
	 * nothing.
	 */
	@Test
	public void beanInfoAndBeanThatFailsToInstantiate() throws Exception {
		importJar(calculatorJar, "de.syvivel.calculator.CalculatorBean");
		LayoutData layout = LayoutFixture.newLayout("Info");
		chooseBean("de.syvivel.calculator.CalculatorBean");
		place(LayoutFixture.cell(layout.getContainer(), 0, 0));
		final ComponentData calc = layout.getContainer().getComponentDataAt(0, 0);
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.showCCInfo(calc);
			}
		});
		Window w = DesignerFixture.waitForWindow("Custom Bean Info");
		assertTrue(texts(w).indexOf(calculatorJar.getAbsolutePath()) >= 0);
		DesignerFixture.click(w, "OK");

		File dir = new File("beanjars/fail");
		new File(dir, "fail").mkdirs();
		java.io.Writer src = new java.io.FileWriter(new File(dir, "fail/FailBean.java"));
		src.write("package fail; public class FailBean extends javax.swing.JLabel { static int made;"
			+ " public FailBean() { if(made++ > 0) throw new IllegalStateException(\"FailBean: no second instance\"); } }");
		src.close();
		importJar(jar(dir, new File("beanjars"), "fail", "fail/FailBean.class"), "fail.FailBean");
		chooseBean("fail.FailBean");
		final Point p = LayoutFixture.cell(layout.getContainer(), 1, 1);
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.drawPanel.placeComponent(ccButton(), p);
			}
		});
		w = DesignerFixture.waitForWindow("Error instantiating Bean");
		assertTrue(texts(w).indexOf("FailBean: no second instance") >= 0);
		LayoutFixture.answer(w, "Continue");
		assertNull(layout.getContainer().getComponentDataAt(1, 1));
		assertEquals(1, layout.getContainer().getComponentCount());
	}

	/**
	 * The RomanTableModel in the bean panel propagates its tableModel to a JTable's
	 * model through a property handler made with the BeanView's and the table's pop-ups.
	 */
	@Test
	public void romanTableModelIsBoundToTableModel() throws Exception {
		importJar(ctmJar, "de.syvivel.ctm.RomanTableModel");
		LayoutData layout = LayoutFixture.newLayout("Roman");
		ComponentData table = HandlerFixture.place(ComponentFactory.TABLE_KIND, 0, 0);
		chooseBean("de.syvivel.ctm.RomanTableModel");
		place(LayoutFixture.cell(layout.getContainer(), 1, 1));
		ComponentData model = (ComponentData)layout.getBeanContainer().getLayoutComponents().get(0);
		final JMenuItem item = LayoutFixture.popupItem(model.getComponent(), new Point(5, 5),
			new String[] {"Propagate Property..."});
		assertNotNull(item);
		Window w = HandlerFixture.open(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				item.doClick(0);
			}
		}, "Select Property Source");
		HandlerFixture.choose(w, "tableModel", true);
		w = HandlerFixture.openFromPopup(0, 0, new String[] {"Handlers", "Property Target..."}, "Select Property Target Method");
		HandlerFixture.selectAndOk(w, "model");
		assertTrue(model.hasPropertyHandler());
		assertEquals("I", ((JTable)table.getComponent()).getModel().getValueAt(0, 0));
		assertEquals("N° II", ((JTable)table.getComponent()).getModel().getColumnName(1));
	}

	/**
	 * Invisible Beans and components share the layout's names: the rename dialog refuses the
	 * Bean the button's name, and the button the Bean's; so does the property sheet's name field.
	 */
	@Test
	public void beanAndComponentShareNames() throws Exception {
		importJar(ctmJar, "de.syvivel.ctm.RomanTableModel");
		LayoutData layout = LayoutFixture.newLayout("Names");
		ComponentData button = HandlerFixture.place(ComponentFactory.BUTTON_KIND, 0, 0);
		chooseBean("de.syvivel.ctm.RomanTableModel");
		place(LayoutFixture.cell(layout.getContainer(), 1, 1));
		ComponentData model = (ComponentData)layout.getBeanContainer().getLayoutComponents().get(0);
		assertFalse(renameAccepts(model, button.getName()));
		assertFalse(renameAccepts(button, model.getName()));

		String name = model.getName();
		PropertyFixture.select(gui, new ComponentData[] {model});
		List fields = new ArrayList();
		DesignerFixture.collect(gui, RevertableTextField.class, fields);
		final JTextField field = (JTextField)fields.get(0);
		assertEquals(name, field.getText());
		field.setText(button.getName());
		DesignerFixture.later(new Runnable() {
			public void run() {
				field.postActionEvent();
			}
		});
		Window w = DesignerFixture.waitForWindow("Action cancelled");
		assertTrue(ProjectFixture.text(w).indexOf("Name '" + button.getName() + "' already exists.") >= 0);
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);
		assertEquals(name, model.getName());
	}

	/**
	 * Opens the rename dialog of the component, types the name, tells whether Rename is enabled
	 * and cancels.
	 */
	static boolean renameAccepts(final ComponentData lc, final String name) throws Exception {
		DesignerFixture.later(new Runnable() {
			public void run() {
				lc.rename();
			}
		});
		Window w = DesignerFixture.waitForWindow("Rename Component");
		final JTextField field = (JTextField)LayoutFixture.first(w, JTextField.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				field.setText(name);
			}
		});
		boolean enabled = DesignerFixture.findButton(w, "Rename").isEnabled();
		DesignerFixture.click(w, "Cancel");
		return enabled;
	}

	/**
	 * DateBean's BeanInfo gives the property sheet its date and locale, and the date is
	 * edited with DateBeanDateEditor's spinner, one day a step.
	 */
	@Test
	public void dateBeanDateIsEditedWithItsEditor() throws Exception {
		importJar(dateJar, "de.syvivel.datebean.DateBean");
		LayoutData layout = LayoutFixture.newLayout("Date");
		chooseBean("de.syvivel.datebean.DateBean");
		place(LayoutFixture.cell(layout.getContainer(), 0, 0));
		final Object bean = layout.getContainer().getComponentDataAt(0, 0).getComponent();
		final java.lang.reflect.Method getDate = bean.getClass().getMethod("getDate", new Class[0]);
		java.util.Date before = (java.util.Date)getDate.invoke(bean, new Object[0]);
		HandlerFixture.editCell("locale");
		DesignerFixture.later(new Runnable() {
			public void run() {
				JTable t = de.syvivel.radi.properties.Introspect.basicsTable;
				for(int row = 0; row < t.getRowCount(); row++)
					if("date".equals(((de.syvivel.radi.properties.PropertyData)t.getValueAt(row, 0)).getPropertyName()))
						t.editCellAt(row, 1);
			}
		});
		Window w = DesignerFixture.waitForWindow("DateBeanDateEditor");
		final JSpinner spinner = (JSpinner)LayoutFixture.first(w, JSpinner.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				spinner.setValue(spinner.getNextValue());
			}
		});
		LayoutFixture.answer(w, "Close");
		java.util.Date after = (java.util.Date)getDate.invoke(bean, new Object[0]);
		assertEquals(24L * 3600 * 1000, after.getTime() - before.getTime());
	}

	/**
	 * Buttons whose action commands are keys propagate their action events to the
	 * CalculatorBean's keyInput; in the test frame 1 + 2 = gives 3.
	 */
	@Test
	public void calculatorKeysComputeInTestFrame() throws Exception {
		importJar(calculatorJar, "de.syvivel.calculator.CalculatorBean");
		LayoutData layout = LayoutFixture.newLayout("Keys");
		chooseBean("de.syvivel.calculator.CalculatorBean");
		place(LayoutFixture.cell(layout.getContainer(), 0, 0));
		ComponentData calc = layout.getContainer().getComponentDataAt(0, 0);
		String[] keys = {"1", "+", "=", "2"};
		int[][] cells = {{1, 0}, {1, 1}, {1, 2}, {2, 0}};
		final ComponentData[] buttons = new ComponentData[keys.length];
		for(int i = 0; i < keys.length; i++) {
			buttons[i] = HandlerFixture.place(ComponentFactory.BUTTON_KIND, cells[i][0], cells[i][1]);
			final ComponentData b = buttons[i];
			final String key = keys[i];
			DesignerFixture.onEdt(new Runnable() {
				public void run() {
					b.changeProperty("actionCommand", new PropertyData(key, String.class));
				}
			});
			Window w = HandlerFixture.openFromPopup(cells[i][0], cells[i][1], new String[] {"Handlers", "Propagate Event..."}, "Select Event Source");
			HandlerFixture.choose(w, "actionCommand", true);
			w = HandlerFixture.openFromPopup(0, 0, new String[] {"Handlers", "Event Target..."}, "Select Event Target Method");
			HandlerFixture.selectAndOk(w, "keyInput(String)");
		}

		Window frame = HandlerFixture.openTestFrame();
		int[] presses = {0, 1, 3, 2};
		for(int i = 0; i < presses.length; i++)
			((AbstractButton)PropertyFixture.find(frame, buttons[presses[i]].getName())).doClick();
		assertEquals("3.", ((JTextField)PropertyFixture.find(frame, calc.getName())).getText());
		HandlerFixture.closeTestFrame();
	}

	/**
	 * A Bean that joins the bean context is its child while the test frame runs; closing the
	 * frame takes it out, so two test runs leave the context as one run does.
	 */
	@Test
	public void testRunsLeaveNoBeansInContext() throws Exception {
		File dir = new File("beanjars/ctx");
		new File(dir, "ctx").mkdirs();
		java.io.Writer src = new java.io.FileWriter(new File(dir, "ctx/CtxBean.java"));
		src.write("package ctx; public class CtxBean extends javax.swing.JLabel implements java.beans.beancontext.BeanContextProxy {"
			+ " java.beans.beancontext.BeanContextChildSupport child = new java.beans.beancontext.BeanContextChildSupport();"
			+ " public java.beans.beancontext.BeanContextChild getBeanContextProxy() { return child; } }");
		src.close();
		importJar(jar(dir, new File("beanjars"), "ctx", "ctx/CtxBean.class"), "ctx.CtxBean");
		LayoutData layout = LayoutFixture.newLayout("Context");
		chooseBean("ctx.CtxBean");
		place(LayoutFixture.cell(layout.getContainer(), 0, 0));
		int[] sizes = new int[4];
		for(int run = 0; run < 2; run++) {
			HandlerFixture.openTestFrame();
			sizes[2 * run] = gui.getBeanContext().getChildren().size();
			HandlerFixture.closeTestFrame();
			sizes[2 * run + 1] = gui.getBeanContext().getChildren().size();
		}
		assertEquals("[1, 0, 1, 0]", java.util.Arrays.toString(sizes));
		assertTrue(gui.getBeanContext().isEmpty());
	}

	/**
	 * The texts of the labels and text components under the window.
	 */
	static String texts(Window w) {
		List all = new ArrayList();
		DesignerFixture.collect(w, Component.class, all);
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < all.size(); i++) {
			if(all.get(i) instanceof JLabel)
				sb.append(((JLabel)all.get(i)).getText()).append('\n');
			else if(all.get(i) instanceof javax.swing.text.JTextComponent)
				sb.append(((javax.swing.text.JTextComponent)all.get(i)).getText()).append('\n');
		}
		return sb.toString();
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
		final JMenuItem item = LayoutFixture.shownPopupItem(name);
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
		return jar(new File("../../../" + module + "/src/main/java"), dir, name, beanEntry);
	}

	/**
	 * Compiles the sources under src and packs them with a manifest that names the Bean.
	 */
	static File jar(File src, File dir, String name, String beanEntry) throws Exception {
		File classes = new File(dir, name + "-classes");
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
