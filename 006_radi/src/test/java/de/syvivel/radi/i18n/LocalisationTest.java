package de.syvivel.radi.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.DesignerFixture;
import de.syvivel.radi.EditingFixture;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.LayoutFixture;
import de.syvivel.radi.ProjectFixture;
import de.syvivel.radi.PropertyData;
import de.syvivel.radi.TabData;
import de.syvivel.radi.TabbedPaneContainer;
import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * Internationalisation in one designer, in order: properties files defined for a
 * project with German beside the default locale, a label's entries edited in both files, the
 * display locale switched, the layout loaded at run time in both locales, then renames and the
 * removal of the layout, which keep the files consistent. Also the rules these rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LocalisationTest {

	static GUI gui;
	static LayoutData layout;
	static ComponentData label;
	static File i18n;
	static ComponentData border;
	static ComponentData tabs;

	/**
	 * A project "Loc" with a layout "Main" holding a label and a button.
	 */
	@BeforeClass
	public static void project() throws Exception {
		gui = LayoutFixture.start("Loc");
		layout = LayoutFixture.newLayout("Main");
		label = EditingFixture.place(gui, ComponentFactory.LABEL_KIND, 0, 0);
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 1, 0);
		i18n = new File(layout.getProjectLocation(), "i18n");
	}

	/**
	 * i18n &gt; Define Properties Files..., German selected beside the default locale, labels
	 * and buttons supported, "Save properties files", OK.
	 */
	@Test
	public void a_defineProperties() throws Exception {
		final JMenuItem item = menuItem(new String[] {"i18n", "Define Properties Files..."});
		DesignerFixture.later(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
		final Window w = DesignerFixture.waitForWindow("Define Properties Files");
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				JList list = (JList)LayoutFixture.first(w, JList.class);
				for(int i = 0; i < list.getModel().getSize(); i++)
					if("de".equals(((LocaleProxy)list.getModel().getElementAt(i)).getEnding()))
						list.addSelectionInterval(i, i);
				JTable table = (JTable)LayoutFixture.first(w, JTable.class);
				table.setValueAt(Boolean.TRUE, PFData.LABELS, 1);
				table.setValueAt(Boolean.TRUE, PFData.BUTTONS, 1);
				return null;
			}
		});
		LayoutFixture.clickAndAnswer(w, "Save properties files", "Information", "OK");
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);

		PFData pfData = layout.getProject().getPfData();
		assertNotNull(pfData);
		assertEquals(2, pfData.getSupportedLocales().size());
		assertTrue(new File(i18n, "rbd").isFile());
		assertEquals("Label", read("LabelBundle").getProperty("Main.label0.text"));
		assertEquals("Label", read("LabelBundle_de").getProperty("Main.label0.text"));
		assertEquals("Button", read("ButtonBundle_de").getProperty("Main.button0.text"));
		assertEquals(2, localeMenu().getItemCount());
	}

	/**
	 * The label's "i18n Entries..." in the draw panel's popup, the texts typed for both
	 * files, Update: the files hold them and the label shows the default locale's text.
	 */
	@Test
	public void b_editEntries() throws Exception {
		Point p = LayoutFixture.cell(gui.currentContainer, 0, 0);
		final JMenuItem item = LayoutFixture.popupItem(p, new String[] {"i18n Entries..."});
		assertNotNull(item);
		DesignerFixture.later(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
		Window w = DesignerFixture.waitForWindow("Update Properties Files");
		// Per file: the text field, then the tool tip field.
		ProjectFixture.type(w, 0, "Hello");
		ProjectFixture.type(w, 2, "Hallo Welt");
		ProjectFixture.type(w, 3, "Ein Gruss");
		DesignerFixture.click(w, "Update");
		ProjectFixture.waitClosed(w);

		assertEquals("Hello", read("LabelBundle").getProperty("Main.label0.text"));
		assertEquals("Hallo Welt", read("LabelBundle_de").getProperty("Main.label0.text"));
		assertEquals("Ein Gruss", read("LabelBundle_de").getProperty("Main.label0.toolTipText"));
		assertEquals("Hello", text());
		assertTrue(gui.isKeyInPF(label, false, "text"));
	}

	/**
	 * German chosen in i18n &gt; Locale shows the German text and leaves the default
	 * locale (global property changes are off); the default locale shows the default text.
	 */
	@Test
	public void c_switchLocale() throws Exception {
		chooseLocale("de");
		assertEquals("Hallo Welt", text());
		assertFalse(layout.getProject().getPfData().isDefaultLocale());

		chooseLocale(layout.getProject().getPfData().getDefaultLocale().getEnding());
		assertEquals("Hello", text());
		assertTrue(layout.getProject().getPfData().isDefaultLocale());
	}

	/**
	 * At run time RadiLoader loads the saved layout with the texts of the bundles on the class
	 * path: German for Locale.GERMAN, the default file for the default and for an unsupported
	 * locale.
	 */
	@Test
	public void d_runtime() throws Exception {
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				gui.saveLayout(layout);
				return null;
			}
		});
		String dir = layout.getProjectLocation();
		assertEquals("Hallo Welt|Ein Gruss", runtime(dir, "de"));
		assertEquals("Hello|null", runtime(dir, "en"));
		assertEquals("Hello|null", runtime(dir, "fr"));
	}

	/**
	 * Renaming the label after the warning renames its keys in every file; the label keeps its
	 * texts, and a component of the same name in another layout keeps its keys.
	 */
	@Test
	public void e_renameComponent() throws Exception {
		FileOutputStream other = new FileOutputStream(new File(i18n, "LabelBundle.properties"), true);
		other.write("Other.label0.text = Anders\n".getBytes("ISO-8859-1"));
		other.close();
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				label.rename();
				return null;
			}
		});
		ProjectFixture.answer("Rename Component", "greeting", "Rename");
		DesignerFixture.click(DesignerFixture.waitForWindow("Rename Component"), "Continue");
		ProjectFixture.answer("Information", null, "OK");

		Properties de = read("LabelBundle_de");
		assertEquals("Hallo Welt", de.getProperty("Main.greeting.text"));
		assertEquals(null, de.getProperty("Main.label0.text"));
		assertEquals("Hello", read("LabelBundle").getProperty("Main.greeting.text"));
		assertEquals("Anders", read("LabelBundle").getProperty("Other.label0.text"));
		assertTrue(gui.isKeyInPF(label, false, "text"));
	}

	/**
	 * Renaming the layout with "Update" renames the layout part of its keys.
	 */
	@Test
	public void f_renameLayout() throws Exception {
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				layout.rename();
				return null;
			}
		});
		ProjectFixture.answer("Rename Layout", "Start", "Rename");
		DesignerFixture.click(DesignerFixture.waitForWindow("Rename Layout"), "Update");
		ProjectFixture.answer("Information", null, "OK");

		assertEquals("Hallo Welt", read("LabelBundle_de").getProperty("Start.greeting.text"));
		assertEquals("Button", read("ButtonBundle").getProperty("Start.button0.text"));
		assertTrue(gui.isKeyInPF(label, false, "text"));
	}

	/**
	 * Removing the layout with "Delete" deletes its entries from the files.
	 */
	@Test
	public void g_removeLayout() throws Exception {
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.workspace.removeLayout(layout);
				return null;
			}
		});
		Window w = DesignerFixture.waitForWindow("Remove Layout?");
		LayoutFixture.clickAndAnswer(w, "Remove", "Properties Files", "Delete");
		ProjectFixture.answer("Information", null, "OK");

		assertTrue(read("LabelBundle_de").isEmpty());
		assertTrue(read("ButtonBundle").isEmpty());
	}

	/**
	 * The rbd file the designer wrote reads back the same in the designer and gives the
	 * runtime's PFData the bundle names of the supported kinds only.
	 */
	@Test
	public void h_rbdRoundTrip() throws Exception {
		PFData data = PFData.load(layout.getProjectLocation());
		assertEquals(layout.getProject().getPfData(), data);
		assertEquals(layout.getProject().getPfData().getDefaultLocale(), data.getDefaultLocale());

		de.syvivel.radiloader.PFData rt = de.syvivel.radiloader.PFData.load(new File(i18n, "rbd").toURI().toURL());
		assertEquals("LabelBundle", rt.getBundleName(PFData.LABELS));
		assertEquals("", rt.getBundleName(PFData.TREES));
	}

	/**
	 * File names: the default locale's file has the plain bundle name, others the language and
	 * country ending; a kind that is off has none.
	 */
	@Test
	public void i_keyForms() {
		PFData data = new PFData();
		data.setDefaultLocale(new LocaleProxy(Locale.ENGLISH));
		Vector locales = new Vector();
		locales.add(new LocaleProxy(Locale.ENGLISH));
		locales.add(new LocaleProxy(new Locale("de", "CH")));
		data.setSupportedLocales(locales);
		data.setComponentSupported(true, PFData.MENUS);
		data.setBundleName("Menus", PFData.MENUS);

		assertEquals("[Menus, Menus_de_CH]", data.getPfNames(PFData.MENUS).toString());
		assertTrue(data.getPfNames(PFData.LABELS).isEmpty());
	}

	/**
	 * An UpdateSet takes each file's own value and adds an empty entry where a file lacks the key.
	 */
	@Test
	public void j_updateSetMerging() throws Exception {
		LayoutData other = LayoutFixture.newLayout("Other");
		final ComponentData l = EditingFixture.place(gui, ComponentFactory.LABEL_KIND, 0, 0);
		write("LabelBundle", "Other.label0.text = Hi\nOther.label0.toolTipText = Tip\n");
		write("LabelBundle_de", "Other.label0.text = Servus\n");
		UpdateSet set = (UpdateSet)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				return UpdateSet.createUpdateSet(l);
			}
		});
		assertEquals("Other", other.getName());
		assertEquals("Servus", value(set, "LabelBundle_de", "Other.label0.text"));
		assertEquals("", value(set, "LabelBundle_de", "Other.label0.toolTipText"));
		assertEquals("Tip", value(set, "LabelBundle", "Other.label0.toolTipText"));
	}

	/**
	 * German made the default locale through "Change..." (LocaleDialog) beside English: the
	 * German display shows the default file, not the English one of the JVM's locale.
	 */
	@Test
	public void k_otherDefaultLocale() throws Exception {
		ProjectFixture.delete(new File("Loc2"));
		ProjectFixture.newProject(gui, "Loc2");
		ProjectFixture.newLayout(gui, "Main");
		final ComponentData l = EditingFixture.place(gui, ComponentFactory.LABEL_KIND, 0, 0);
		DesignerFixture.later(new Runnable() {
			public void run() {
				menuItem(new String[] {"i18n", "Define Properties Files..."}).doClick(0);
			}
		});
		final Window w = DesignerFixture.waitForWindow("Define Properties Files");
		DesignerFixture.later(new Runnable() {
			public void run() {
				DesignerFixture.findButton(w, "Change...").doClick(0);
			}
		});
		final Window select = DesignerFixture.waitForWindow("Select Locale");
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				JList list = (JList)LayoutFixture.first(select, JList.class);
				list.setSelectedValue(new LocaleProxy(Locale.GERMAN), false);
				return null;
			}
		});
		DesignerFixture.click(select, "OK");
		ProjectFixture.waitClosed(select);
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				JList list = (JList)LayoutFixture.first(w, JList.class);
				list.setSelectedIndices(new int[] {index(list, "de"), index(list, "en")});
				((JTable)LayoutFixture.first(w, JTable.class)).setValueAt(Boolean.TRUE, PFData.LABELS, 1);
				return null;
			}
		});
		LayoutFixture.clickAndAnswer(w, "Save properties files", "Information", "OK");
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);
		i18n = new File("Loc2", "i18n");
		write("LabelBundle", "Main.label0.text = Deutsch\n");
		write("LabelBundle_en", "Main.label0.text = English\n");

		chooseLocale("de");
		assertEquals("Deutsch", LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				return ((JLabel)l.getComponent()).getText();
			}
		}));
		chooseLocale("en");
		assertEquals("English", ((JLabel)l.getComponent()).getText());
	}

	/**
	 * An action's i18n entries: with the Action kind localised, the Action Editor writes the values
	 * the action files lack and keeps the others; a new variable name renames the action's keys.
	 */
	@Test
	public void l_editAction() throws Exception {
		ProjectFixture.delete(new File("Loc3"));
		ProjectFixture.newProject(gui, "Loc3");
		ProjectFixture.newLayout(gui, "Main");
		final ComponentData b = EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		Window w = openDefine(PFData.ACTIONS);
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);
		i18n = new File("Loc3", "i18n");
		write("ActionBundle", "Main.open.text = Open\n");
		write("ActionBundle_de", "Main.open.text = Oeffnen\n");

		editAction(b, new String[] {"open", "open", "Open", "Open", "Opens a file"});
		assertEquals("Oeffnen", read("ActionBundle_de").getProperty("Main.open.text"));
		assertEquals("Opens a file", read("ActionBundle_de").getProperty("Main.open.toolTipText"));

		editAction(b, new String[] {"load"});
		assertEquals("Oeffnen", read("ActionBundle_de").getProperty("Main.load.text"));
		assertEquals(null, read("ActionBundle").getProperty("Main.open.text"));
	}

	/**
	 * Remove ticked for the first tab's title in the default file, then Update: the key goes and
	 * only that tab's title is cleared, also once the pane is filled again.
	 */
	@Test
	public void t_removeTabEntry() throws Exception {
		localised("Loc6", PFData.TABS);
		Point p = LayoutFixture.cell(gui.currentContainer, 0, 0);
		final ComponentData tp = LayoutFixture.place(ComponentFactory.TABBEDPANE_KIND, p, null);
		for(int i = 0; i < 2; i++) {
			LayoutFixture.place(ComponentFactory.LABEL_KIND, p, "Add");
			LayoutFixture.popup(p, new String[] {"Select Top Container"});
		}
		write("TabBundle", "Main.tabbedPane0.text0 = One\nMain.tabbedPane0.text1 = Two\n");
		final JTabbedPane pane = (JTabbedPane)tp.getComponent();
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				UpdateSet set = UpdateSet.createUpdateSet(tp, new TabData(pane), true);
				List boxes = new ArrayList();
				DesignerFixture.collect(set.createPanel(), JCheckBox.class, boxes);
				Vector pairs = (Vector)set.getData().get(new File(i18n, "TabBundle.properties"));
				for(int i = 0; i < pairs.size(); i++)
					if("Main.tabbedPane0.text0".equals(((KeyValuePair)pairs.get(i)).getKey()))
						((JCheckBox)boxes.get(i)).doClick(0);
				set.updatePFs();
				((TabbedPaneContainer)tp.getLayoutContainer()).fillContainer();
				return null;
			}
		});
		assertEquals(null, read("TabBundle").getProperty("Main.tabbedPane0.text0"));
		assertEquals("", pane.getTitleAt(0));
		assertEquals("label1", pane.getTitleAt(1));
	}

	/**
	 * Items given for a combo box whose file also holds its tool tip: the tool tip keeps its
	 * value, and the first item, which the file lacks, gets an entry.
	 */
	@Test
	public void u_itemsKeepToolTip() throws Exception {
		localised("Loc5", PFData.COMBOS);
		final ComponentData combo = EditingFixture.place(gui, ComponentFactory.COMBOBOX_KIND, 0, 0);
		write("ComboBundle", "Main.comboBox0.item2 = Zwei\nMain.comboBox0.toolTipText = Tip\n");
		UpdateSet set = (UpdateSet)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				Vector items = new Vector();
				items.add("One");
				items.add("Two");
				return UpdateSet.createUpdateSet(combo, items);
			}
		});
		assertEquals("Tip", value(set, "ComboBundle", "Main.comboBox0.toolTipText"));
		assertEquals("One", value(set, "ComboBundle", "Main.comboBox0.item1"));
		assertEquals("Two", value(set, "ComboBundle", "Main.comboBox0.item2"));
	}

	/**
	 * A new project with a layout "Main" whose properties files, for German beside the default
	 * locale, are defined for the kind.
	 */
	private static void localised(String name, int kind) throws Exception {
		ProjectFixture.delete(new File(name));
		ProjectFixture.newProject(gui, name);
		LayoutData main = ProjectFixture.newLayout(gui, "Main");
		Window w = openDefine(kind);
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);
		i18n = new File(main.getProjectLocation(), "i18n");
	}

	/**
	 * A button text with a backslash, a line break and a non-Latin character, saved through
	 * "Save properties files", reads back the same from both files.
	 */
	@Test
	public void w_escapedTexts() throws Exception {
		ProjectFixture.delete(new File("Loc4"));
		ProjectFixture.newProject(gui, "Loc4");
		ProjectFixture.newLayout(gui, "Main");
		i18n = new File("Loc4", "i18n");
		final ComponentData b = EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		final String text = "C:\\dir\n\u0416";
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				b.changeProperty("text", new PropertyData(text, String.class));
				return null;
			}
		});
		Window w = openDefine(PFData.BUTTONS);
		LayoutFixture.clickAndAnswer(w, "Save properties files", "Information", "OK");
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);

		assertEquals(text, read("ButtonBundle").getProperty("Main.button0.text"));
		assertEquals(text, read("ButtonBundle_de").getProperty("Main.button0.text"));
	}

	/**
	 * A label given a line border titled "Frame" in the Border Editor (pop-up "Edit Border..."): with the Border Title row
	 * supported, "Save properties files" writes the title under the border's name.
	 */
	@Test
	public void x_borderTitles() throws Exception {
		border = EditingFixture.place(gui, ComponentFactory.LABEL_KIND, 1, 0);
		final JMenuItem item = LayoutFixture.popupItem(LayoutFixture.cell(gui.currentContainer, 1, 0),
			new String[] {"Edit Border..."});
		DesignerFixture.later(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
		Window b = DesignerFixture.waitForWindow("Border Editor");
		final JComboBox kind = (JComboBox)LayoutFixture.first(b, JComboBox.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				kind.setSelectedItem("Line");
			}
		});
		ProjectFixture.type(b, 0, "Frame");
		DesignerFixture.click(b, "OK");
		DesignerFixture.flush();
		Window w = openDefine(PFData.BTITLES);
		LayoutFixture.clickAndAnswer(w, "Save properties files", "Information", "OK");
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);

		assertEquals("Frame", read("TitleBundle").getProperty(border.getBorderName()));
		assertEquals("Frame", read("TitleBundle_de").getProperty(border.getBorderName()));
	}

	/**
	 * With German current (its file titles the border "Rahmen"), a press on the Border Title row
	 * name with "Overwrite existing entries" ticked writes the default texts, as Save does: the
	 * default file keeps "Frame".
	 */
	@Test
	public void y_rowNameInOtherLocale() throws Exception {
		write("TitleBundle_de", border.getBorderName() + " = Rahmen\n");
		chooseLocale("de");
		Window w = openDefine(PFData.BTITLES);
		DesignerFixture.click(w, "Overwrite existing entries");
		final JTable table = (JTable)LayoutFixture.first(w, JTable.class);
		DesignerFixture.later(new Runnable() {
			public void run() {
				Rectangle r = table.getCellRect(PFData.BTITLES, 0, true);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0,
					r.x + 2, r.y + 2, 1, false));
			}
		});
		ProjectFixture.answer("Information", null, "OK");
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);
		chooseLocale(gui.currentLayout.getProject().getPfData().getDefaultLocale().getEnding());

		assertEquals("Frame", read("TitleBundle").getProperty(border.getBorderName()));
	}

	/**
	 * Pop-up "i18n Entries..." on a new tabbed pane (no Edit Tabs, not reloaded) with the Tab row
	 * supported opens its tabs' entries; Update writes the tab's title.
	 */
	@Test
	public void z_newTabbedPaneEntries() throws Exception {
		localised("Loc7", PFData.TABS);
		Point p = LayoutFixture.cell(gui.currentContainer, 0, 0);
		tabs = LayoutFixture.place(ComponentFactory.TABBEDPANE_KIND, p, null);
		LayoutFixture.place(ComponentFactory.LABEL_KIND, p, "Add");
		LayoutFixture.popup(p, new String[] {"Select Top Container"});
		final JMenuItem item = LayoutFixture.popupItem(p, new String[] {"i18n Entries..."});
		DesignerFixture.later(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
		Window w = DesignerFixture.waitForWindow("Update Properties Files");
		DesignerFixture.click(w, "Update");
		ProjectFixture.waitClosed(w);

		assertEquals("label0", read("TabBundle").getProperty("Main.tabbedPane0.text0"));
	}

	/**
	 * A second tab, which has no mnemonic: "Save properties files" writes its title and no
	 * mnemonic entry, and its i18n entries offer an empty mnemonic.
	 */
	@Test
	public void z_tabWithoutMnemonic() throws Exception {
		Point p = LayoutFixture.cell(gui.currentContainer, 0, 0);
		LayoutFixture.place(ComponentFactory.LABEL_KIND, p, "Add");
		LayoutFixture.popup(p, new String[] {"Select Top Container"});
		Window w = openDefine(PFData.TABS);
		LayoutFixture.clickAndAnswer(w, "Save properties files", "Information", "OK");
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);
		UpdateSet set = (UpdateSet)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				return UpdateSet.createUpdateSet(tabs, new TabData((JTabbedPane)tabs.getComponent()), true);
			}
		});

		assertEquals("label1", read("TabBundle").getProperty("Main.tabbedPane0.text1"));
		assertEquals(null, read("TabBundle").getProperty("Main.tabbedPane0.mnemonic1"));
		assertEquals("", value(set, "TabBundle_de", "Main.tabbedPane0.mnemonic1"));
	}

	/**
	 * Opens i18n &gt; Define Properties Files... with German selected and the row supported.
	 */
	private static Window openDefine(final int row) throws Exception {
		DesignerFixture.later(new Runnable() {
			public void run() {
				menuItem(new String[] {"i18n", "Define Properties Files..."}).doClick(0);
			}
		});
		final Window w = DesignerFixture.waitForWindow("Define Properties Files");
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				JList list = (JList)LayoutFixture.first(w, JList.class);
				list.addSelectionInterval(index(list, "de"), index(list, "de"));
				((JTable)LayoutFixture.first(w, JTable.class)).setValueAt(Boolean.TRUE, row, 1);
				return null;
			}
		});
		return w;
	}

	/**
	 * Opens the Action Editor for the button's action, types the texts into its first fields and
	 * presses OK; a message about renamed keys is answered with OK.
	 */
	private static void editAction(final ComponentData b, String[] texts) throws Exception {
		final boolean[] done = new boolean[1];
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.editAction(b);
				done[0] = true;
			}
		});
		Window w = DesignerFixture.waitForWindow("Action Editor");
		for(int i = 0; i < texts.length; i++)
			ProjectFixture.type(w, i, texts[i]);
		DesignerFixture.click(w, "OK");
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!done[0] && System.currentTimeMillis() < end) {
			Window info = DesignerFixture.findWindow("Information");
			if(info != null)
				DesignerFixture.click(info, "OK");
			Thread.sleep(50);
		}
	}

	private static int index(JList list, String ending) {
		for(int i = 0; i < list.getModel().getSize(); i++)
			if(ending.equals(((LocaleProxy)list.getModel().getElementAt(i)).getEnding()))
				return i;
		return -1;
	}

	/**
	 * Child JVM for d_runtime: loads Main.radi with RadiLoader in the locale of the argument and
	 * prints the label's text and tool tip.
	 */
	public static void main(String[] args) {
		JPanel panel = new JPanel();
		de.syvivel.radiloader.RadiLoader.loadObjects(panel, "Main.radi", new Locale(args[0]));
		Component[] c = panel.getComponents();
		for(int i = 0; i < c.length; i++)
			if(c[i] instanceof JLabel)
				System.out.println("TEXT " + ((JLabel)c[i]).getText() + "|" + ((JLabel)c[i]).getToolTipText());
	}

	private static String runtime(String projectDir, String language) throws Exception {
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-Djava.awt.headless=true");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path") + File.pathSeparator + projectDir);
		cmd.add(LocalisationTest.class.getName());
		cmd.add(language);
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String found = null;
		String line;
		while((line = in.readLine()) != null)
			if(line.startsWith("TEXT "))
				found = line.substring(5);
		p.waitFor();
		return found;
	}

	private static Object value(UpdateSet set, String file, String key) {
		Vector pairs = (Vector)set.getData().get(new File(i18n, file + ".properties"));
		for(Iterator ii = pairs.iterator(); ii.hasNext();) {
			KeyValuePair pair = (KeyValuePair)ii.next();
			if(key.equals(pair.getKey()))
				return pair.getValue();
		}
		return null;
	}

	private static String text() throws Exception {
		return (String)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				return ((JLabel)label.getComponent()).getText();
			}
		});
	}

	private static Properties read(String name) throws IOException {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(new File(i18n, name + ".properties"));
		props.load(in);
		in.close();
		return props;
	}

	private static void write(String name, String content) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(i18n, name + ".properties"));
		out.write(content.getBytes("ISO-8859-1"));
		out.close();
	}

	private static JMenu localeMenu() {
		return (JMenu)menuItem(new String[] {"i18n", "Locale"});
	}

	private static void chooseLocale(String ending) throws Exception {
		JMenu menu = localeMenu();
		for(int i = 0; i < menu.getItemCount(); i++) {
			final JMenuItem item = menu.getItem(i);
			if(item.getText().endsWith(" " + ending))
				DesignerFixture.onEdt(new Runnable() {
					public void run() {
						item.doClick(0);
					}
				});
		}
	}

	private static JMenuItem menuItem(String[] path) {
		javax.swing.JMenuBar bar = gui.getJMenuBar();
		for(int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			if(menu == null || !path[0].equals(menu.getText()))
				continue;
			for(int j = 0; j < menu.getItemCount(); j++) {
				JMenuItem item = menu.getItem(j);
				if(item != null && path[1].equals(item.getText()))
					return item;
			}
		}
		throw new AssertionError("no menu item " + path[1]);
	}
}
