package de.syvivel.radi.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.DesignerFixture;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.PropertyFixture;
import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * A label's text, font, colour and icon set in the property sheet with the
 * sheet's own editors are stored in the layout, come back when the layout is opened again and
 * load at run time; a double-click on the name resets a property; a multiple selection changes
 * all selected components.
 */
public class PropertySheetTest {

	static GUI gui;
	static LayoutData layout;

	@BeforeClass
	public static void startDesigner() throws Exception {
		layout = PropertyFixture.start("PropertySheet");
		gui = GUI.theGUI;
	}

	/**
	 * Starts editing the value of the property in the basics table, as a click on the cell does,
	 * and returns the cell's editor.
	 */
	static PropertyTableEditor edit(final String name) throws Exception {
		final PropertyTableEditor[] ed = new PropertyTableEditor[1];
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				JTable t = Introspect.basicsTable;
				for(int row = 0; row < t.getRowCount(); row++) {
					PropertyData pd = (PropertyData)t.getValueAt(row, 0);
					if(name.equals(pd.getPropertyName())) {
						t.editCellAt(row, 1);
						ed[0] = pd.getPropertyEditor();
						ed[0].getCustomEditor();
						return;
					}
				}
			}
		});
		assertNotNull("no row " + name, ed[0]);
		return ed[0];
	}

	/**
	 * Gives the editor a value and lets it report the change to the sheet, as its combo box or
	 * text field does.
	 */
	static void set(final PropertyTableEditor ed, final Object value) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				ed.setValue(value);
				ed.firePropertyChange();
			}
		});
	}

	/**
	 * Text, font, colour (through the colour chooser on the swatch) and an
	 * icon of the project (through the icon chooser) reach the label, the layout file, the
	 * reopened layout and the runtime.
	 */
	@Test
	public void labelPropertiesSurviveSaveReloadAndRuntime() throws Exception {
		ComponentData lc = PropertyFixture.place(gui, ComponentFactory.LABEL_KIND, 0, 0);
		set(edit("text"), "Hello");
		set(edit("font"), new Font("Serif", Font.BOLD | Font.ITALIC, 14));

		final ColorEditor colors = (ColorEditor)edit("foreground");
		DesignerFixture.later(new Runnable() {
			public void run() {
				colors.mouseReleased(null);
			}
		});
		Window w = DesignerFixture.waitForWindow("Color Editor");
		List found = new ArrayList();
		DesignerFixture.collect(w, JColorChooser.class, found);
		final JColorChooser chooser = (JColorChooser)found.get(0);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				chooser.setColor(new Color(10, 20, 30));
			}
		});
		DesignerFixture.click(w, "OK");

		File icon = new File(layout.getProjectLocation(), "icons/dot.gif");
		icon.getParentFile().mkdirs();
		copy("radiicons/jcheck.gif", icon);
		final IconEditor icons = (IconEditor)edit("icon");
		DesignerFixture.later(new Runnable() {
			public void run() {
				icons.theButton.doClick();
			}
		});
		w = DesignerFixture.waitForWindow("Select Image File");
		found.clear();
		DesignerFixture.collect(w, JFileChooser.class, found);
		final JFileChooser files = (JFileChooser)found.get(0);
		final File iconFile = icon;
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				files.setSelectedFile(iconFile);
				files.approveSelection();
			}
		});
		DesignerFixture.flush();

		JLabel label = (JLabel)lc.getComponent();
		assertEquals("Hello", label.getText());
		assertEquals(new Color(10, 20, 30), label.getForeground());
		assertEquals("icons/dot.gif", lc.getPropertyValue("icon"));
		assertTrue(lc.isPropertySet("font"));

		PropertyFixture.save(gui, layout);
		JLabel again = (JLabel)PropertyFixture.reload(gui, layout, lc.getName()).getComponent();
		JLabel runtime = (JLabel)PropertyFixture.runtime(layout, lc.getName());
		JLabel[] both = {again, runtime};
		for(int i = 0; i < both.length; i++) {
			assertEquals("Hello", both[i].getText());
			assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 14), both[i].getFont());
			assertEquals(new Color(10, 20, 30), both[i].getForeground());
			Icon loaded = both[i].getIcon();
			assertNotNull(loaded);
			assertEquals(new javax.swing.ImageIcon(icon.getPath()).getIconWidth(), loaded.getIconWidth());
		}
	}

	/**
	 * A double-click on the name of a changed property resets it; a value set for a
	 * multiple selection reaches every selected component.
	 */
	@Test
	public void resetByDoubleClickAndMultipleSelection() throws Exception {
		final ComponentData a = PropertyFixture.place(gui, ComponentFactory.LABEL_KIND, 1, 0);
		final ComponentData b = PropertyFixture.place(gui, ComponentFactory.LABEL_KIND, 1, 1);
		PropertyFixture.select(gui, new ComponentData[] {a, b});
		set(edit("toolTipText"), "both");
		assertEquals("both", ((JLabel)a.getComponent()).getToolTipText());
		assertEquals("both", ((JLabel)b.getComponent()).getToolTipText());

		PropertyFixture.select(gui, new ComponentData[] {a});
		edit("toolTipText");
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				JTable t = Introspect.basicsTable;
				if(t.isEditing())
					t.getCellEditor().cancelCellEditing();
				for(int row = 0; row < t.getRowCount(); row++) {
					if(!"toolTipText".equals(((PropertyData)t.getValueAt(row, 0)).getPropertyName()))
						continue;
					t.changeSelection(row, 0, false, false);
					Rectangle r = t.getCellRect(row, 0, true);
					t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
				}
			}
		});
		assertFalse(a.isPropertySet("toolTipText"));
		assertNull(((JLabel)a.getComponent()).getToolTipText());
		assertTrue(b.isPropertySet("toolTipText"));
	}

	private static void copy(String resource, File to) throws Exception {
		InputStream in = GUI.class.getClassLoader().getResourceAsStream(resource);
		OutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[4096];
		int n;
		while((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		out.close();
	}
}
