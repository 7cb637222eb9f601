package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.properties.Introspect;
import de.syvivel.radi.properties.PropertyData;
import de.syvivel.radi.properties.PropertyTableEditor;

/**
 * The property sheet follows the component shown in a tabbed pane (selected by a
 * click after navigating into the pane, shown tab changed by "Display Tab", a property reset by
 * a double-click on its name); the key stroke dialog and the input/action map dialog of the
 * property cells; the table data edited through "Edit Table Data..." is saved, reopened and
 * loaded at run time.
 */
public class PropertyDialogsTest {

	static GUI gui;
	static LayoutData layout;

	@BeforeClass
	public static void startDesigner() throws Exception {
		DesignerFixture.clean();
		gui = DesignerFixture.start();
		layout = PropertyFixture.newLayout(gui, "PropertyDialogs");
	}

	/**
	 * The row of the property in a table of the sheet, or -1.
	 */
	static int row(JTable t, String name) {
		// the basics table holds PropertyData, the others table the names
		for(int row = 0; row < t.getRowCount(); row++) {
			Object v = t.getValueAt(row, 0);
			if(name.equals(v instanceof PropertyData ? ((PropertyData)v).getPropertyName() : v))
				return row;
		}
		return -1;
	}

	/**
	 * The text the sheet shows for the property of the basics table.
	 */
	static String shown(final String name) throws Exception {
		final String[] text = new String[1];
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				JTable t = Introspect.basicsTable;
				text[0] = ((PropertyData)t.getValueAt(row(t, name), 0)).getPropertyEditor().getAsText();
			}
		});
		return text[0];
	}

	/**
	 * Drops a palette component onto the tabbed pane and answers "Add" in the dialog that asks.
	 */
	static void addTab(final int kind, final ComponentData tabs) throws Exception {
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.selectTopContainer();
				List triggers = new ArrayList();
				DesignerFixture.collect(gui.getContentPane(), ComponentTrigger.class, triggers);
				for(int i = 0; i < triggers.size(); i++) {
					ComponentTrigger t = (ComponentTrigger)triggers.get(i);
					if(t.getComponentKind() == kind) {
						Rectangle r = gui.drawPanel.getComponentBounds(tabs);
						gui.drawPanel.placeComponent(t, new java.awt.Point(r.x + r.width / 2, r.y + r.height / 2));
						return;
					}
				}
			}
		});
		DesignerFixture.click(DesignerFixture.waitForWindow("Select an option"), "Add");
		DesignerFixture.onEdt(new Runnable() {
			public void run() {}
		});
	}

	/**
	 * After navigating into a tabbed pane a click selects the shown component and the sheet
	 * shows its values; "Display Tab" shows the other tab in the selectedComponent entry; a
	 * double-click on a changed property's name shows its default again and "Property removed"
	 * in the info line.
	 */
	@Test
	public void sheetFollowsTheTabs() throws Exception {
		final ComponentData tabs = PropertyFixture.place(gui, ComponentFactory.TABBEDPANE_KIND, 0, 0);
		addTab(ComponentFactory.BUTTON_KIND, tabs);
		addTab(ComponentFactory.LABEL_KIND, tabs);
		final ComponentData button = tabs.getLayoutContainer().getComponentData(0);
		final ComponentData label = tabs.getLayoutContainer().getComponentData(1);

		// double-click on the pane, then a click on the component it shows
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.selectTopContainer();
				GUI.openComponentEditor(gui, tabs);
				Rectangle r = gui.drawPanel.getComponentBounds(label);
				gui.drawPanel.dispatchEvent(new MouseEvent(gui.drawPanel, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 3, r.y + 3, 1, false,
					MouseEvent.BUTTON1));
			}
		});
		assertSame(label, gui.selectedComponent);
		assertEquals(((JLabel)label.getComponent()).getText(), shown("text"));

		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.selectTopContainer();
				gui.selectComponents(new java.util.Vector(java.util.Collections.singletonList(tabs)));
				gui.popupComponent = tabs;
				JMenuItem item = new JMenuItem(button.getName());
				item.setActionCommand(button.getName());
				new SelectTabListener(gui.drawPanel).actionPerformed(
					new ActionEvent(item, ActionEvent.ACTION_PERFORMED, button.getName()));
			}
		});
		assertEquals(button.getName(), shown("selectedComponent"));

		PropertyFixture.select(gui, new ComponentData[] {label});
		final PropertyTableEditor gap = (PropertyTableEditor)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				JTable t = Introspect.basicsTable;
				t.editCellAt(row(t, "iconTextGap"), 1);
				return ((PropertyData)t.getValueAt(row(t, "iconTextGap"), 0)).getPropertyEditor();
			}
		});
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gap.setValue(new Integer(11));
				gap.firePropertyChange();
			}
		});
		assertEquals("11", shown("iconTextGap"));
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				JTable t = Introspect.basicsTable;
				int row = row(t, "iconTextGap");
				t.changeSelection(row, 0, false, false);
				Rectangle r = t.getCellRect(row, 0, true);
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals(String.valueOf(((JLabel)label.getComponent()).getIconTextGap()), shown("iconTextGap"));
		List labels = new ArrayList();
		DesignerFixture.collect(gui.infoPanel, JLabel.class, labels);
		boolean removed = false;
		for(int i = 0; i < labels.size(); i++)
			removed |= "Property removed".equals(((JLabel)labels.get(i)).getText());
		assertTrue(removed);
	}

	/**
	 * The key stroke dialog of a menu item's accelerator cell; the key stroke is saved,
	 * reopened and loaded at run time. The actionMap cell of a list opens the read-only list of
	 * its input and action maps.
	 */
	@Test
	public void keyStrokeAndMaps() throws Exception {
		final ComponentData item = PropertyFixture.place(gui, ComponentFactory.MENU_ITEM_KIND, 1, 1);
		final ComponentData list = PropertyFixture.place(gui, ComponentFactory.LIST_KIND, 1, 2);
		PropertyFixture.select(gui, new ComponentData[] {item});
		DesignerFixture.later(new Runnable() {
			public void run() {
				JTable t = Introspect.basicsTable;
				t.editCellAt(row(t, "accelerator"), 1);
			}
		});
		Window w = DesignerFixture.waitForWindow("KeyStroke Editor");
		final JComboBox keys = (JComboBox)LayoutFixture.first(w, JComboBox.class);
		final List boxes = new ArrayList();
		DesignerFixture.collect(w, JCheckBox.class, boxes);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				keys.setSelectedItem("S");
				for(int i = 0; i < boxes.size(); i++)
					if("CONTROL".equals(((JCheckBox)boxes.get(i)).getText()))
						((JCheckBox)boxes.get(i)).setSelected(true);
			}
		});
		DesignerFixture.click(w, "OK");
		DesignerFixture.onEdt(new Runnable() {
			public void run() {}
		});
		KeyStroke ctrlS = KeyStroke.getKeyStroke("control S");
		assertEquals(ctrlS, ((JMenuItem)item.getComponent()).getAccelerator());

		PropertyFixture.select(gui, new ComponentData[] {list});
		DesignerFixture.later(new Runnable() {
			public void run() {
				// the others table of the sheet
				List tables = new ArrayList();
				DesignerFixture.collect(javax.swing.SwingUtilities.getAncestorOfClass(
					javax.swing.JTabbedPane.class, Introspect.basicsTable), JTable.class, tables);
				for(int i = 0; i < tables.size(); i++) {
					JTable t = (JTable)tables.get(i);
					if(row(t, "actionMap") >= 0) {
						t.editCellAt(row(t, "actionMap"), 1);
						return;
					}
				}
			}
		});
		w = DesignerFixture.waitForWindow("InputMap and ActionMap");
		JTable maps = (JTable)LayoutFixture.first(w, JTable.class);
		assertTrue(maps.getRowCount() > 0);
		DesignerFixture.click(w, "OK");

		PropertyFixture.save(gui, layout);
		ComponentData again = PropertyFixture.reload(gui, layout, item.getName());
		assertEquals(ctrlS, ((JMenuItem)again.getComponent()).getAccelerator());
		Component runtime = PropertyFixture.runtime(layout, item.getName());
		assertEquals(ctrlS, ((JMenuItem)runtime).getAccelerator());
	}

	/**
	 * "Edit Table Data..." opens the table model editor; the data typed there reaches the
	 * table, whose columns keep the widths of a table loaded with that model, and comes back
	 * when the layout is opened again and at run time.
	 */
	@Test
	public void tableData() throws Exception {
		final ComponentData table = PropertyFixture.place(gui, ComponentFactory.TABLE_KIND, 2, 0);
		PropertyFixture.select(gui, new ComponentData[] {table});
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.editSpreadSheetAction.actionPerformed(new ActionEvent(gui, ActionEvent.ACTION_PERFORMED, null));
			}
		});
		final EditTableModelDialog w = (EditTableModelDialog)DesignerFixture.waitForWindow("TableModel Editor");
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				w.dataTable.setValueAt("x1", 0, 0);
				w.dataTable.setValueAt("y2", 1, 2);
			}
		});
		DesignerFixture.click(w, "OK");
		DesignerFixture.onEdt(new Runnable() {
			public void run() {}
		});
		JTable edited = (JTable)table.getComponent();
		assertEquals("x1", edited.getValueAt(0, 0));
		assertEquals(new javax.swing.table.TableColumn().getPreferredWidth(),
			edited.getColumnModel().getColumn(0).getPreferredWidth());

		PropertyFixture.save(gui, layout);
		JTable[] both = {
			(JTable)PropertyFixture.reload(gui, layout, table.getName()).getComponent(),
			(JTable)PropertyFixture.runtime(layout, table.getName()) };
		for(int i = 0; i < both.length; i++) {
			assertNotNull(both[i]);
			assertEquals("x1", both[i].getValueAt(0, 0));
			assertEquals("y2", both[i].getValueAt(1, 2));
		}
	}
}
