package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Dictionary;
import java.awt.Font;
import java.awt.Window;
import java.util.List;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.SelfResizingTable;

/**
 * Properties of a label set in the designer (property sheet values, the border
 * editor, fonts, colours, icons) are stored in the layout, come back when the saved layout is
 * opened again, and load at run time through RadiLoader.
 */
public class PropertyEditingTest {

	static GUI gui;
	static LayoutData layout;

	@BeforeClass
	public static void startDesigner() throws Exception {
		layout = PropertyFixture.start("PropertyEditing");
		gui = GUI.theGUI;
	}

	/**
	 * The border editor makes a line border with a title; the definition is stored with the
	 * layout under a name of its own and the label gets it.
	 */
	@Test
	public void borderOfALabel() throws Exception {
		final ComponentData lc = PropertyFixture.place(gui, ComponentFactory.LABEL_KIND, 0, 1);
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.editBorder(lc);
			}
		});
		Window w = DesignerFixture.waitForWindow("Border Editor");
		List combos = new ArrayList();
		DesignerFixture.collect(w, JComboBox.class, combos);
		final JComboBox kind = (JComboBox)combos.get(0);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				kind.setSelectedItem("Line");
			}
		});
		DesignerFixture.click(w, "OK");
		DesignerFixture.flush();

		String name = lc.getBorderName();
		assertNotNull(name);
		assertTrue(((JLabel)lc.getComponent()).getBorder() instanceof LineBorder);

		PropertyFixture.save(gui, layout);
		ComponentData again = PropertyFixture.reload(gui, layout, lc.getName());
		assertEquals(name, again.getBorderName());
		assertTrue(((JLabel)again.getComponent()).getBorder() instanceof LineBorder);

		JLabel runtime = (JLabel)PropertyFixture.runtime(layout, lc.getName());
		assertTrue(runtime.getBorder() instanceof LineBorder);
	}

	/**
	 * Opens the editor of a component as its Edit menu item does, lets the step change the
	 * dialog and leaves the dialog with OK.
	 */
	static Window editWith(Runnable open, String title) throws Exception {
		DesignerFixture.later(open);
		return DesignerFixture.waitForWindow(title);
	}

	static void ok(Window w) throws Exception {
		DesignerFixture.click(w, "OK");
		DesignerFixture.flush();
	}

	static void type(Window w, Class type, final String text) throws Exception {
		List found = new ArrayList();
		DesignerFixture.collect(w, type, found);
		final javax.swing.text.JTextComponent c = (javax.swing.text.JTextComponent)found.get(0);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				c.setText(text);
			}
		});
	}

	/**
	 * The list, combo box and tree editors; the items and nodes are saved, reopened and
	 * loaded at run time.
	 */
	@Test
	public void listComboAndTreeContents() throws Exception {
		final ComponentData list = PropertyFixture.place(gui, ComponentFactory.LIST_KIND, 1, 0);
		final ComponentData combo = PropertyFixture.place(gui, ComponentFactory.COMBOBOX_KIND, 1, 1);
		final ComponentData tree = PropertyFixture.place(gui, ComponentFactory.TREE_KIND, 1, 2);
		Window w = editWith(new Runnable() {
			public void run() {
				gui.editList(list);
			}
		}, "List Editor");
		type(w, JTextArea.class, "one\ntwo\nthree");
		ok(w);
		w = editWith(new Runnable() {
			public void run() {
				gui.editList(combo);
			}
		}, "ComboBox Editor");
		type(w, JTextArea.class, "red\ngreen");
		ok(w);
		w = editWith(new Runnable() {
			public void run() {
				gui.editTree(tree);
			}
		}, "Tree Editor");
		type(w, JTextArea.class, "root\n\tleaf a\n\tleaf b\n\t\tdeep");
		ok(w);

		PropertyFixture.save(gui, layout);
		Component[] again = {
			PropertyFixture.reload(gui, layout, list.getName()).getComponent(),
			PropertyFixture.reload(gui, layout, combo.getName()).getComponent(),
			PropertyFixture.reload(gui, layout, tree.getName()).getComponent() };
		Component[] runtime = {
			PropertyFixture.runtime(layout, list.getName()),
			PropertyFixture.runtime(layout, combo.getName()),
			PropertyFixture.runtime(layout, tree.getName()) };
		Component[][] both = {again, runtime};
		for(int i = 0; i < 2; i++) {
			ListModel lm = ((JList)both[i][0]).getModel();
			assertEquals(3, lm.getSize());
			assertEquals("three", String.valueOf(lm.getElementAt(2)));
			ComboBoxModel cm = ((JComboBox)both[i][1]).getModel();
			assertEquals(2, cm.getSize());
			assertEquals("green", String.valueOf(cm.getElementAt(1)));
			TreeNode root = (TreeNode)((JTree)both[i][2]).getModel().getRoot();
			assertEquals("root", root.toString());
			assertEquals(2, root.getChildCount());
			assertEquals("deep", root.getChildAt(1).getChildAt(0).toString());
		}
	}

	/**
	 * The spinner model editor and the slider's label table editor; the model and the
	 * labels are saved, reopened and loaded at run time. The date model's pattern is stored and
	 * shown by the spinner at once.
	 */
	@Test
	public void spinnerModelAndSliderLabels() throws Exception {
		final ComponentData spinner = PropertyFixture.place(gui, ComponentFactory.SPINNER_KIND, 2, 0);
		final ComponentData slider = PropertyFixture.place(gui, ComponentFactory.SLIDER_KIND, 2, 1);
		Window w = editWith(new Runnable() {
			public void run() {
				gui.editSpinnerModel(spinner);
			}
		}, "Spinner Model Editor");
		ok(w);
		assertTrue(spinner.getPropertyValue("model").startsWith("N"));
		// a date model with a pattern replaces the stored number model
		w = editWith(new Runnable() {
			public void run() {
				gui.editSpinnerModel(spinner);
			}
		}, "Spinner Model Editor");
		final JTabbedPane tabs = (JTabbedPane)LayoutFixture.first(w, JTabbedPane.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(2);
				((JComboBox)LayoutFixture.first((Container)tabs.getComponentAt(2), JComboBox.class))
					.setSelectedItem("yyyy-MM-dd");
			}
		});
		ok(w);
		assertTrue(spinner.getPropertyValue("model").endsWith(",yyyy-MM-dd"));
		JSpinner live = (JSpinner)spinner.getComponent();
		assertEquals("yyyy-MM-dd", ((JSpinner.DateEditor)live.getEditor()).getFormat().toPattern());
		w = editWith(new Runnable() {
			public void run() {
				gui.editLabelTable(slider);
			}
		}, "Label Table Editor");
		type(w, JTextField.class, "25");
		DesignerFixture.click(w, "Create standard labels");
		ok(w);
		assertEquals(5, ((JSlider)slider.getComponent()).getLabelTable().size());

		PropertyFixture.save(gui, layout);
		Component[] again = {
			PropertyFixture.reload(gui, layout, spinner.getName()).getComponent(),
			PropertyFixture.reload(gui, layout, slider.getName()).getComponent() };
		Component[] runtime = {
			PropertyFixture.runtime(layout, spinner.getName()),
			PropertyFixture.runtime(layout, slider.getName()) };
		Component[][] both = {again, runtime};
		for(int i = 0; i < 2; i++) {
			JSpinner loaded = (JSpinner)both[i][0];
			assertEquals(live.getValue(), loaded.getValue());
			assertEquals("yyyy-MM-dd", ((JSpinner.DateEditor)loaded.getEditor()).getFormat().toPattern());
			Dictionary labels = ((JSlider)both[i][1]).getLabelTable();
			assertEquals(5, labels.size());
			assertEquals("50", ((JLabel)labels.get(new Integer(50))).getText());
		}
	}

	/**
	 * The table model editor, the formatter editor and the styled document editor
	 * leave their results in the layout, which reopens and loads at run time; after OK the table
	 * in the draw panel is already the SelfResizingTable without header and with the cell
	 * renderer that loading makes.
	 */
	@Test
	public void tableFormatterAndStyledDocument() throws Exception {
		final ComponentData table = PropertyFixture.place(gui, ComponentFactory.TABLE_KIND, 0, 2);
		final ComponentData ftf = PropertyFixture.place(gui, ComponentFactory.FORMATTEDTEXTFIELD_KIND, 2, 2);
		final ComponentData pane = PropertyFixture.place(gui, ComponentFactory.TEXTPANE_KIND, 0, 0);
		Window w = editWith(new Runnable() {
			public void run() {
				gui.editTableModel(table);
			}
		}, "TableModel Editor");
		final EditTableModelDialog d = (EditTableModelDialog)w;
		DesignerFixture.click(d, "SelfResizingTable");
		DesignerFixture.click(d, "Show table header");
		d.theModel.addCellRenderer(new RadiTableCellRenderers.ObjectRenderer(SwingConstants.CENTER,
			SwingConstants.CENTER, SwingConstants.TRAILING, SwingConstants.CENTER, null, null,
			Color.red, null, false), 0, 0);
		ok(w);
		JTable live = (JTable)table.getComponent();
		assertTrue(live instanceof SelfResizingTable);
		assertTrue(SwingUtilities.isDescendingFrom(live, gui.drawPanel));
		w = editWith(new Runnable() {
			public void run() {
				gui.editFormatter(ftf);
			}
		}, "Edit Formatter");
		ok(w);
		assertNotNull(ftf.getFormatData());
		w = editWith(new Runnable() {
			public void run() {
				gui.editDocument(pane);
			}
		}, "Styled Document Editor");
		type(w, StyledDocumentPane.class, "styled text");
		ok(w);

		PropertyFixture.save(gui, layout);
		Component[] again = {
			PropertyFixture.reload(gui, layout, table.getName()).getComponent(),
			PropertyFixture.reload(gui, layout, ftf.getName()).getComponent(),
			PropertyFixture.reload(gui, layout, pane.getName()).getComponent() };
		Component[] runtime = {
			PropertyFixture.runtime(layout, table.getName()),
			PropertyFixture.runtime(layout, ftf.getName()),
			PropertyFixture.runtime(layout, pane.getName()) };
		Component[][] both = {again, runtime};
		// the table in the draw panel is the one that loading makes
		JTable[] tables = {live, (JTable)again[0]};
		assertEquals(live.getClass(), tables[1].getClass());
		for(int i = 0; i < 2; i++) {
			assertEquals(null, tables[i].getTableHeader());
			assertEquals(Color.red, tables[i].getCellRenderer(0, 0).getTableCellRendererComponent(
				tables[i], "x", false, false, 0, 0).getForeground());
			// no back colour was chosen, so the cell takes the table's
			tables[i].setBackground(Color.yellow);
			assertEquals(Color.yellow, tables[i].getCellRenderer(0, 0).getTableCellRendererComponent(
				tables[i], "x", false, false, 0, 0).getBackground());
		}
		int columns = ((JTable)table.getComponent()).getColumnCount();
		for(int i = 0; i < 2; i++) {
			assertEquals(columns, ((JTable)both[i][0]).getColumnCount());
			assertEquals(null, ((JTable)both[i][0]).getTableHeader());
			assertNotNull(((JFormattedTextField)both[i][1]).getFormatterFactory());
			assertEquals("styled text", ((JTextPane)both[i][2]).getText().trim());
		}
	}
}
