package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;

import de.syvivel.radi.properties.Introspect;
import de.syvivel.radi.properties.PropertyData;
import de.syvivel.radi.properties.PropertyTableEditor;

/**
 * Steps of the handler tests, done as the user does them: popup items of the draw panel, the
 * source dialogs' rows and "choose" links, the target dialogs' lists, the property sheet's cells,
 * the test frame, and loading the saved layout at run time through RadiLoader.
 */
public class HandlerFixture {

	/** The main window. */
	static GUI gui;

	/**
	 * The object a saved layout is loaded into at run time: the methods the listeners and the
	 * action forward to, and the field the action is assigned to.
	 */
	public static class Target extends JPanel {
		/** Assigned by RadiLoader. */
		Action saveAction;
		/** Names of the forward methods called, in order. */
		public List calls = new ArrayList();

		/** The method the ActionListener of the listener test forwards to. */
		public void clicked(ActionEvent e) {
			calls.add("clicked");
		}

		/** The method the action forwards to. */
		public void save(ActionEvent e) {
			calls.add("save");
		}
	}

	static ComponentData place(int kind, int row, int col) throws Exception {
		return LayoutFixture.place(kind, LayoutFixture.cell(gui.currentContainer, row, col), null);
	}

	static void settle() throws Exception {
		Thread.sleep(200);
		DesignerFixture.flush();
	}

	/**
	 * Starts the task on the event thread (it opens a modal dialog) and returns the dialog.
	 */
	static Window open(Runnable task, String title) throws Exception {
		DesignerFixture.later(task);
		return DesignerFixture.waitForWindow(title);
	}

	/**
	 * Clicks the item of the draw panel's popup at the cell and returns the dialog it opens.
	 */
	static Window openFromPopup(int row, int col, String[] path, String title) throws Exception {
		final javax.swing.JMenuItem item = LayoutFixture.popupItem(
			LayoutFixture.cell(gui.currentContainer, row, col), path);
		assertNotNull("no popup item " + java.util.Arrays.asList(path), item);
		return open(new Runnable() {
			public void run() {
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
				item.doClick(0);
			}
		}, title);
	}

	/**
	 * The row of the source dialog's tables whose name column holds the text, as {table, row}.
	 */
	static Object[] row(Window w, String name) {
		List tables = new ArrayList();
		DesignerFixture.collect(w, JTable.class, tables);
		for(int i = 0; i < tables.size(); i++) {
			JTable t = (JTable)tables.get(i);
			if(t.getColumnCount() < 3)
				continue;
			for(int r = 0; r < t.getRowCount(); r++)
				if(name.equals(String.valueOf(t.getValueAt(r, 1))))
					return new Object[] {t, new Integer(r)};
		}
		throw new AssertionError("no row '" + name + "'");
	}

	/**
	 * Selects the row of the source dialog (its next panel then shows the row's type); with
	 * choose, clicks the row's "choose" link, which ends the dialog.
	 */
	static void choose(Window w, String name, final boolean choose) throws Exception {
		Object[] tr = row(w, name);
		final JTable t = (JTable)tr[0];
		final int r = ((Integer)tr[1]).intValue();
		Runnable task = new Runnable() {
			public void run() {
				t.changeSelection(r, choose ? 2 : 1, false, false);
				if(choose)
					release(t, 1);
			}
		};
		if(choose) {
			DesignerFixture.later(task);
			settle();
		}
		else
			DesignerFixture.onEdt(task);
	}

	/**
	 * Clicks the "choose" link of the selected row of the source dialog's tables.
	 */
	static void chooseSelected(Window w) throws Exception {
		List tables = new ArrayList();
		DesignerFixture.collect(w, JTable.class, tables);
		for(int i = 0; i < tables.size(); i++) {
			final JTable t = (JTable)tables.get(i);
			if(t.getColumnCount() < 3 || t.getSelectedRow() < 0)
				continue;
			DesignerFixture.later(new Runnable() {
				public void run() {
					t.changeSelection(t.getSelectedRow(), 2, false, false);
					release(t, 1);
				}
			});
			settle();
			return;
		}
		throw new AssertionError("no selected row");
	}

	/**
	 * Double-clicks the name of the row (a parameter list or a conditional expression) and
	 * returns the editor it opens.
	 */
	static Window openByDoubleClick(Window w, String name, String title) throws Exception {
		Object[] tr = row(w, name);
		final JTable t = (JTable)tr[0];
		final int r = ((Integer)tr[1]).intValue();
		return open(new Runnable() {
			public void run() {
				t.changeSelection(r, 1, false, false);
				release(t, 2);

			}
		}, title);
	}

	static void release(JTable t, int clicks) {
		java.awt.Rectangle b = t.getCellRect(t.getSelectedRow(), t.getSelectedColumn(), true);
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
			b.x + 2, b.y + 2, clicks, false, MouseEvent.BUTTON1));
	}

	/**
	 * Selects the entry of the dialog's list whose text is the text and clicks OK.
	 */
	static void selectAndOk(Window w, final String text) throws Exception {
		final JList list = (JList)LayoutFixture.first(w, JList.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				for(int i = 0; i < list.getModel().getSize(); i++)
					if(text.equals(name(list.getModel().getElementAt(i))))
						list.setSelectedIndex(i);
			}
		});
		assertEquals(text, name(list.getSelectedValue()));
		DesignerFixture.click(w, "OK");
		settle();
	}

	/**
	 * The text a list entry shows: a property's name, otherwise the entry's text.
	 */
	static String name(Object o) {
		return o instanceof java.beans.FeatureDescriptor ? ((java.beans.FeatureDescriptor)o).getName()
			: String.valueOf(o);
	}

	/**
	 * Starts editing the value of the property in the basics table of the property sheet and
	 * returns the cell's editor.
	 */
	static PropertyTableEditor editCell(final String name) throws Exception {
		return (PropertyTableEditor)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				JTable t = Introspect.basicsTable;
				for(int row = 0; row < t.getRowCount(); row++) {
					PropertyData pd = (PropertyData)t.getValueAt(row, 0);
					if(name.equals(pd.getPropertyName())) {
						t.editCellAt(row, 1);
						return pd.getPropertyEditor();
					}
				}
				throw new AssertionError("no row " + name);
			}
		});
	}

	/**
	 * The action of the menu item of the main window's menu bar.
	 */
	static Action menuAction(String menu, String item) {
		javax.swing.JMenuBar mb = gui.getJMenuBar();
		for(int i = 0; i < mb.getMenuCount(); i++) {
			javax.swing.JMenu m = mb.getMenu(i);
			if(m == null || !menu.equals(m.getText()))
				continue;
			for(int j = 0; j < m.getItemCount(); j++) {
				final javax.swing.JMenuItem mi = m.getItem(j);
				if(mi != null && item.equals(mi.getText()))
					return new javax.swing.AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							mi.doClick(0);
						}
					};
			}
		}
		throw new AssertionError("no menu item " + menu + " > " + item);
	}

	/**
	 * "Propagate Property..." on the slider with the source property, then "Property Target..."
	 * on the progress bar with the target property.
	 */
	static void bindProperty(int[] from, String source, int[] to, String target) throws Exception {
		Window w = openFromPopup(from[0], from[1], new String[] {"Handlers", "Propagate Property..."}, "Select Property Source");
		choose(w, source, true);
		w = openFromPopup(to[0], to[1], new String[] {"Handlers", "Property Target..."}, "Select Property Target Method");
		selectAndOk(w, target);
	}

	static Window openTestFrame() throws Exception {
		return open(new Runnable() {
			public void run() {
				gui.createTestFrame(false);
			}
		}, "Size=");
	}

	static void closeTestFrame() throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.closeTestFrame();
			}
		});
	}

	/**
	 * Saves the current layout and loads the file at run time with RadiLoader into a new
	 * Target, the project directory on the context class path as in an exported application.
	 */
	static Target runtime() throws Exception {
		final LayoutData current = gui.currentLayout;
		PropertyFixture.save(gui, current);
		final Target t = new Target();
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() throws Exception {
				PropertyFixture.load(t, current);
				return null;
			}
		});
		return t;
	}
}
