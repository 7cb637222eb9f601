package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.preferences.Preferences;
import de.syvivel.radi.rbean.RBean;
import de.syvivel.radi.rbean.RBeanButton;

/**
 * R-Beans: a layout converted to an R-Bean through its dialog (exported and compiled),
 * edited, its instances placed into other layouts from the R-Bean palette button, and a changed
 * R-Bean layout saved and compiled when the user leaves it.
 */
public class RBeanTest {

	static GUI gui;

	/**
	 * Starts the designer with a project of its own; the compiler's source level is 5.0, as the
	 * Preferences dialog's Compiler card sets it (javac of today rejects 1.4).
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		gui = LayoutFixture.start("rbeans");
		Preferences.sourceOption = "5.0";
	}

	/**
	 * The converted layout is compiled into the project's class folder; the instance
	 * placed from the R-Bean palette comes from a class loader over that folder and lib/rbl.jar.
	 */
	@Test
	public void convertedLayoutIsCompiledAndPlacedElsewhere() throws Exception {
		LayoutData box = convert("Box", "demo.Box");
		assertTrue(box.isRBean());
		assertTrue(new File(box.getClassesDirectory(), "demo/Box.class").exists());

		LayoutFixture.newLayout("BoxUser");
		ComponentData instance = placeInstance("demo.Box", 0, 0);
		assertTrue(instance.isRBean());
		Component c = instance.getComponent();
		assertEquals("demo.Box", c.getClass().getName());
		List urls = Arrays.asList(((URLClassLoader)c.getClass().getClassLoader()).getURLs());
		assertEquals(new File(box.getClassesDirectory()).toURI().toURL(), urls.get(0));
		assertTrue(urls.contains(new File("lib/rbl.jar").getAbsoluteFile().toURI().toURL()));
	}

	/**
	 * "Edit This R-Bean..." adds a property to the public interface; the dialog insists on
	 * export and compile, after which the class has the property's setter.
	 */
	@Test
	public void editedInterfaceIsCompiledIntoTheClass() throws Exception {
		final LayoutData layout = convert("Edited", "demo.Edited");
		LayoutFixture.popup(LayoutFixture.cell(layout.getContainer(), 2, 2), new String[] {"Edit This R-Bean..."});
		Window w = DesignerFixture.waitForWindow("Edit R-Bean");
		setText((JTextComponent)all(w, RevertableTextField.class).get(0), "shown");
		DesignerFixture.click(w, "Add");
		LayoutFixture.clickAndAnswer(w, "OK", "Export and compile R-Bean", "OK");
		exportCompile(w, "OK");
		DesignerFixture.click(w, "OK");

		Class c = ((RBean)gui.getRBeans().get("demo.Edited")).createComponent().getClass();
		assertNotNull(c.getMethod("setShown", new Class[] {boolean.class}));
	}

	/**
	 * Leaving an R-Bean layout whose change needs a new class asks to save and compile it
	 * (SaveChangedLayoutDialog, then WaitCompileDialog); the instance in the other layout is
	 * then reloaded with the new component.
	 */
	@Test
	public void changedRBeanIsCompiledOnLeavingAndInstancesReload() throws Exception {
		final LayoutData panel = convert("Changed", "demo.Changed");
		final LayoutData user = LayoutFixture.newLayout("ChangedUser");
		final ComponentData instance = placeInstance("demo.Changed", 0, 0);
		show(panel);
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(panel.getContainer(), 1, 0), null);

		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.workspace.setCurrentLayout(user);
			}
		});
		DesignerFixture.click(DesignerFixture.waitForWindow("Save and compile R-Bean"), "Save");
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(gui.currentLayout != user && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(panel.isSaved() && !panel.isDocumentChanged());
		assertNotNull(LayoutFixture.first((Container)instance.getComponent(), JButton.class));
	}

	/**
	 * Makes a layout with a label and a text field and converts it to an R-Bean of the class as
	 * the tree's "Convert to R-Bean..." does: save it, name the class, Export-Compile, Convert.
	 */
	static LayoutData convert(String name, String className) throws Exception {
		final LayoutData layout = LayoutFixture.newLayout(name);
		LayoutFixture.place(ComponentFactory.LABEL_KIND, LayoutFixture.cell(layout.getContainer(), 0, 0), null);
		LayoutFixture.place(ComponentFactory.TEXTFIELD_KIND, LayoutFixture.cell(layout.getContainer(), 0, 1), null);
		DesignerFixture.later(new Runnable() {
			public void run() {
				layout.convertToRBean();
			}
		});
		DesignerFixture.click(DesignerFixture.waitForWindow("Save Layout?"), "Yes");
		Window w = DesignerFixture.waitForWindow("Convert to R-Bean");
		List combos = all(w, JComboBox.class);
		for(int i = 0; i < combos.size(); i++)
			if(((JComboBox)combos.get(i)).isEditable())
				select((JComboBox)combos.get(i), className.substring(0, className.lastIndexOf('.')));
		List fields = all(w, RevertableTextField.class);
		setText((JTextComponent)fields.get(fields.size() - 1), className.substring(className.lastIndexOf('.') + 1));
		exportCompile(w, "Convert");
		DesignerFixture.click(w, "Convert");
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!layout.isRBean() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return layout;
	}

	/**
	 * Clicks Export-Compile and waits until the compiler is done and the button enabled.
	 */
	static void exportCompile(Window w, String button) throws Exception {
		DesignerFixture.click(w, "Export-Compile");
		AbstractButton b = DesignerFixture.findButton(w, button);
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!b.isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue("not compiled", b.isEnabled());
	}

	/**
	 * Chooses the R-Bean in the pop-up of the R-Bean palette button and places it into the cell
	 * of the current container.
	 */
	static ComponentData placeInstance(final String bean, final int row, final int col) throws Exception {
		final RBeanButton button = (RBeanButton)LayoutFixture.first(gui.getContentPane(), RBeanButton.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				button.doPopup();
			}
		});
		final JMenuItem item = LayoutFixture.shownPopupItem(bean);
		assertNotNull("no pop-up item " + bean, item);
		final Point p = LayoutFixture.cell(gui.currentContainer, row, col);
		return (ComponentData)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				item.doClick(0);
				((JPopupMenu)item.getParent()).setVisible(false);
				gui.drawPanel.placeComponent(button, p);
				return gui.currentContainer.getComponentDataAt(row, col);
			}
		});
	}

	static void show(final LayoutData layout) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.workspace.setCurrentLayout(layout);
			}
		});
	}

	static void select(final JComboBox c, final Object item) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				c.setSelectedItem(item);
			}
		});
	}

	static void setText(final JTextComponent c, final String text) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				c.setText(text);
			}
		});
	}

	static List all(Container root, Class type) {
		List list = new ArrayList();
		DesignerFixture.collect(root, type, list);
		return list;
	}
}
