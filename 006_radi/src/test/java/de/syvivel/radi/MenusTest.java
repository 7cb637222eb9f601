/*
 * Tests build menu bars and popup menus with the designer's editors and check the component model
 * and a saved and reloaded copy. LayoutFixture.start creates the designer and its project once.
 * Each test makes a new layout and places a menu bar or a button in a grid cell from the palette.
 * It then opens the draw panel's popup menu at that cell to reach an editor dialog, and adds items
 * through the popup menus on the editor's strips. The first test deletes and rewrites the
 * "defaultmenus" file in the working directory, and menu bars placed after it start with those
 * menus.
 */
package de.syvivel.radi;

import static de.syvivel.radi.LayoutFixture.cell;
import static de.syvivel.radi.LayoutFixture.first;
import static de.syvivel.radi.LayoutFixture.gui;
import static de.syvivel.radi.LayoutFixture.place;
import static de.syvivel.radi.LayoutFixture.popup;
import static de.syvivel.radi.LayoutFixture.saveAndReload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.textcomponents.AMenu;

/**
 * Menu bars built in the menu editor, the default menus of the working folder, and
 * popup menus attached to a component, edited and removed.
 */
public class MenusTest {

	@BeforeClass
	public static void startDesigner() throws Exception {
		// Starts the designer and creates the "menus" project only if no earlier class in the JVM
		// has done so; later calls return the designer already running.
		LayoutFixture.start("menus");
	}

	/**
	 * Opens the popup menu of the editor's menu or menu bar strip and clicks the item.
	 */
	static void editorPopup(Component c, String item) throws Exception {
		// The point (5, 5) lies inside the strip's top-left corner, and the right press is sent to
		// the strip itself, not to the draw panel.
		popup(c, new Point(5, 5), new String[] {item});
	}

	@Test
	public void menuEditorBuildsMenusAndSavesThemAsDefault() throws Exception {
		// Deleting the file first makes the new menu bar start empty, as the next assertion needs.
		new File("defaultmenus").delete();
		LayoutData layout = LayoutFixture.newLayout("MenuBar");
		ContainerData top = gui.currentContainer;
		// A null button means no option dialog is expected, which holds because cell (0, 0) of a
		// new layout is empty.
		ComponentData mb = place(ComponentFactory.MENUBAR_KIND, cell(top, 0, 0), null);
		assertEquals("no default menus yet", 0, mb.getLayoutContainer().getComponentCount());

		// The same cell now holds the menu bar, so its popup menu offers "Edit Menus...".
		popup(cell(top, 0, 0), new String[] {"Edit Menus..."});
		Window w = DesignerFixture.waitForWindow("Menu Editor");
		// The editor's menu bar strip is the NORTH component of the dialog content pane's
		// BorderLayout.
		Component strip = ((BorderLayout)((JDialog)w).getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
		editorPopup(strip, "Add Menu");
		// The menu just added is the only AMenu in the dialog, so the first one found is it.
		Component menu = first((Container)w, AMenu.class);
		editorPopup(menu, "Add MenuItem");
		editorPopup(menu, "Add Separator");
		editorPopup(menu, "Add CheckBoxMenuItem");
		// "Save as default" opens an Information dialog, so its click is started without waiting
		// and the dialog's OK is clicked next.
		LayoutFixture.clickAndAnswer(w, "Save as default", "Information", "OK");
		assertTrue(new File("defaultmenus").length() > 0);
		// OK applies the edited menus to the menu bar placed above.
		LayoutFixture.answer(w, "OK");

		Vector menus = mb.getLayoutContainer().getLayoutComponents();
		assertEquals(1, menus.size());
		ComponentData m = (ComponentData)menus.get(0);
		assertTrue(m.isMenu());
		Vector items = m.getLayoutContainer().getLayoutComponents();
		// The three items keep the order they were added in: menu item, separator, check box item.
		assertEquals(3, items.size());
		assertEquals(ComponentFactory.MENU_SEPARATOR_KIND, ((ComponentData)items.get(1)).getKind());
		assertEquals(ComponentFactory.MENU_CHECK_KIND, ((ComponentData)items.get(2)).getKind());

		// a new menu bar gets the default menus
		ComponentData mb2 = place(ComponentFactory.MENUBAR_KIND, cell(top, 1, 0), null);
		Vector menus2 = mb2.getLayoutContainer().getLayoutComponents();
		assertEquals(1, menus2.size());
		assertEquals(3, ((ComponentData)menus2.get(0)).getLayoutContainer().getComponentCount());

		ContainerData reloaded = saveAndReload(layout);
		// The reloaded menu bar is found by the name of the original one.
		ComponentData rm = (ComponentData)reloaded.getComponentData(mb.getName()).getLayoutContainer().getLayoutComponents().get(0);
		assertEquals(3, rm.getLayoutContainer().getComponentCount());
	}

	@Test
	public void cancelledMenuEditorChangesNothing() throws Exception {
		LayoutFixture.newLayout("Cancelled");
		ContainerData top = gui.currentContainer;
		ComponentData mb = place(ComponentFactory.MENUBAR_KIND, cell(top, 0, 0), null);
		// The count is taken from the new bar itself, so the test holds whether or not default
		// menus were stored before.
		int before = mb.getLayoutContainer().getComponentCount();
		popup(cell(top, 0, 0), new String[] {"Edit Menus..."});
		Window w = DesignerFixture.waitForWindow("Menu Editor");
		Component strip = ((BorderLayout)((JDialog)w).getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
		editorPopup(strip, "Add Menu");
		LayoutFixture.answer(w, "Cancel");
		assertEquals(before, mb.getLayoutContainer().getComponentCount());
	}

	@Test
	public void popupMenuIsAttachedEditedAndRemoved() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Popup");
		ContainerData top = gui.currentContainer;
		ComponentData button = place(ComponentFactory.BUTTON_KIND, cell(top, 0, 0), null);
		Point p = cell(top, 0, 0);

		// The path is two levels deep: the "Popup Menu" submenu, then its item.
		popup(p, new String[] {"Popup Menu", "Attach Popup Menu"});
		Window w = DesignerFixture.waitForWindow("Popup Editor");
		editorPopup(first((Container)w, AMenu.class), "Add MenuItem");
		LayoutFixture.answer(w, "OK");
		assertTrue(button.hasPopup());
		PopupContainer popupMenu = (PopupContainer)button.getPopupContainer();
		assertEquals(1, popupMenu.getComponentCount());

		popup(p, new String[] {"Popup Menu", "Edit Popup Menu Properties..."});
		w = DesignerFixture.waitForWindow("Edit Popup Menu Properties");
		// The button text, with its trailing space, selects the mouse button that opens the popup.
		DesignerFixture.click(w, "Button 1 ");
		LayoutFixture.answer(w, "OK");
		assertEquals(PopupContainer.BUTTON1, popupMenu.getTriggerMode());

		// The reloaded button keeps its popup, the popup's one item, and its trigger mode.
		ContainerData reloaded = saveAndReload(layout);
		ComponentData rb = reloaded.getComponentData(button.getName());
		assertTrue(rb.hasPopup());
		assertEquals(1, rb.getPopupContainer().getComponentCount());
		assertEquals(PopupContainer.BUTTON1, ((PopupContainer)rb.getPopupContainer()).getTriggerMode());

		popup(p, new String[] {"Popup Menu", "Remove Popup Menu"});
		assertFalse(button.hasPopup());
	}
}
