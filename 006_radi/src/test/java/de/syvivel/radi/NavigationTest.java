/*
 * Drives the running designer through actions, popup menus and synthesized mouse, key and window
 * events to check component search, the navigator window and the magnifier. One class-level setup
 * starts the designer and builds two layouts that all tests share through static fields, so each
 * test acts on whatever state the tests before it left. showTop resets the view to a layout's top
 * container before the navigator and magnifier tests. Event-thread work goes through
 * DesignerFixture.onEdt or later, and EditingFixture.settle lets queued events finish before the
 * assertions read the designer's fields.
 */
package de.syvivel.radi;

import static de.syvivel.radi.EditingFixture.name;
import static de.syvivel.radi.EditingFixture.perform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * In the running designer: Search Components finds components in the layout or the
 * project and selects the one chosen; the navigator shows the container hierarchy, marks the
 * container under the mouse and switches to the one clicked; the magnifier zooms the draw panel.
 */
public class NavigationTest {

	/**
	 * The designer started once in startDesigner; every test and helper reads and changes its
	 * current layout, container and selection.
	 */
	static GUI gui;

	/** First layout: a panel holding a button, a label beside it. */
	static LayoutData first;

	/** Second layout: one button. */
	static LayoutData second;

	/** The panel of the first layout. */
	static ComponentData panel;

	/**
	 * Starts the designer and builds the two layouts.
	 */
	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = LayoutFixture.start("navigationproject");
		first = LayoutFixture.newLayout("First");
		ContainerData top = first.getContainer();
		// Once the panel is placed, a placement into cell (0,0) lands inside the panel, so the
		// button below becomes the panel's child. The search test depends on this when it expects
		// the panel's container to be shown.
		panel = LayoutFixture.place(ComponentFactory.PANEL_KIND, LayoutFixture.cell(top, 0, 0), null);
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(top, 0, 0), "Add");
		// Switches the view from the panel back to the top container, so the label placed next
		// goes beside the panel and not into it.
		LayoutFixture.popup(LayoutFixture.cell(gui.getCurrentContainer(), 2, 2), new String[] {"Select Top Container"});
		LayoutFixture.place(ComponentFactory.LABEL_KIND, LayoutFixture.cell(top, 2, 2), null);
		// Second is created last, so it is the current layout when setup ends.
		second = LayoutFixture.newLayout("Second");
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(second.getContainer(), 1, 1), null);
	}

	@Test
	public void searchFindsAndSelectsAComponentOfTheProject() throws Exception {
		// Run later, not with onEdt, so the test thread is free to wait for the search window
		// while the action shows it.
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.searchAction.actionPerformed(new ActionEvent(gui, ActionEvent.ACTION_PERFORMED, null));
			}
		});
		Window w = DesignerFixture.waitForWindow("Search Components");
		final JTable table = (JTable)LayoutFixture.first(w, JTable.class);
		// Searching the layout only covers the current layout, here Second with its single button.
		assertEquals("the layout's button", 1, table.getRowCount());

		DesignerFixture.click(w, "Search Project");
		// The project search covers both layouts: the panel, button and label of First plus the
		// button of Second.
		assertEquals(4, table.getRowCount());
		final JComboBox kind = (JComboBox)LayoutFixture.first(w, JComboBox.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				kind.setSelectedItem("Containers only");
			}
		});
		// Only the panel of First is a container.
		assertEquals(1, table.getRowCount());
		assertEquals("First", table.getValueAt(0, 0));
		assertEquals("panel0", table.getValueAt(0, 1));

		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// Index 0 brings back every kind, so the button rows return before the row is
				// looked up.
				kind.setSelectedIndex(0);
				// The match needs the layout column as well as the name, because a button in the
				// other layout can carry the same name. row stays -1 if nothing matches.
				int row = -1;
				for(int i = 0; i < table.getRowCount(); i++)
					if("button0".equals(table.getValueAt(i, 1)) && "First".equals(table.getValueAt(i, 0)))
						row = i;
				// a click on "select"
				table.editCellAt(row, 3);
			}
		});
		// Lets the select action finish and close the window before its effects are checked.
		EditingFixture.settle();
		assertFalse(w.isShowing());
		assertSame(first, gui.currentLayout);
		// Selecting a button that sits inside the panel switches the draw panel to the panel's
		// container, not to the top container.
		assertSame("the button's panel is shown", panel.getLayoutContainer(), gui.getCurrentContainer());
		assertEquals("button0", ((ComponentData)gui.getSelectedComponents().get(0)).getName());
	}

	@Test
	public void navigatorMarksAndSwitchesContainers() throws Exception {
		// The earlier search may have left First showing the panel, and showTop brings back the
		// top container.
		showTop(first);
		// The action toggles: the first perform opens the navigator, and the action's name then
		// offers to hide it.
		perform(gui.navigatorAction);
		assertEquals("Hide Navigator", name(gui.navigatorAction));
		Window w = DesignerFixture.waitForWindow("Navigator");
		List items = new ArrayList();
		DesignerFixture.collect(w, Navigator.Item.class, items);
		// Only containers get an item, so the button and the label add none. Item 0 is the top
		// container.
		assertEquals("top container and panel", 2, items.size());
		final Navigator.Item panelItem = (Navigator.Item)items.get(1);
		assertSame(panel.getLayoutContainer(), panelItem.getContainer());

		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// Entering the item marks its container in the designer. Leaving it clears the
				// mark.
				panelItem.dispatchEvent(new MouseEvent(panelItem, MouseEvent.MOUSE_ENTERED,
						System.currentTimeMillis(), 0, 2, 2, 0, false));
			}
		});
		assertSame(panel.getLayoutContainer(), gui.markedContainer);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				panelItem.dispatchEvent(new MouseEvent(panelItem, MouseEvent.MOUSE_EXITED,
						System.currentTimeMillis(), 0, -1, -1, 0, false));
			}
		});
		assertNull(gui.markedContainer);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// A press time of 0 makes the click happen at once on the event thread.
				panelItem.doClick(0);
			}
		});
		EditingFixture.settle();
		assertSame(panel.getLayoutContainer(), gui.getCurrentContainer());

		final Window nav = w;
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// Closing the window the way the window manager does must also clear gui.navigator
				// and reset the action's name, as if the action had hidden it.
				nav.dispatchEvent(new WindowEvent(nav, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertNull(gui.navigator);
		assertFalse(nav.isShowing());
		assertEquals("Show Navigator", name(gui.navigatorAction));

		perform(gui.navigatorAction);
		// A second perform creates a new Navigator, so the items are collected from this one and
		// not from the closed window.
		final Navigator again = gui.navigator;
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				List all = new ArrayList();
				DesignerFixture.collect(again, Navigator.Item.class, all);
				Navigator.Item item = (Navigator.Item)all.get(0);
				item.dispatchEvent(new KeyEvent(item, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertNull("F9 hides it", gui.navigator);
		assertEquals("Show Navigator", name(gui.navigatorAction));
	}

	@Test
	public void magnifierZoomsMovesAndHides() throws Exception {
		showTop(second);
		// factor is static and shared, so it is set to 0 here for a known start and set back at
		// the end of the test.
		MagnifierPanel.factor = 0;
		Point p = LayoutFixture.cell(second.getContainer(), 1, 1);
		LayoutFixture.popup(p, new String[] {"Magnifier"});
		final MagnifierPanel m = gui.magnifier;
		assertNotNull(m);
		assertTrue(m.isShowing());
		Rectangle b = m.getBounds();
		Point lp = SwingUtilities.convertPoint(gui.drawPanel, p, gui.getLayeredPane());
		Rectangle r = GUI.magnifierBounds;
		// The magnifier is centred on the popup point and then clamped into magnifierBounds.
		// Example: r.x 0, r.width 500, b.width 200 and lp.x 450 give min(350, 300) = 300, then
		// max(0, 300) = 300, so the right edge stays inside.
		assertEquals(Math.max(r.x, Math.min(lp.x - b.width / 2, r.x + r.width - b.width)), b.x);
		assertEquals(Math.max(r.y, Math.min(lp.y - b.height / 2, r.y + r.height - b.height)), b.y);
		assertSame("a click zooms in", GUI.magnifierPlusCursor, m.getCursor());
		assertEquals(Cursor.CUSTOM_CURSOR, GUI.magnifierPlusCursor.getType());

		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				long t = System.currentTimeMillis();
				// A press and release of button 1 with click count 1 make one click, which raises
				// factor from 0 to 1.
				m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_PRESSED, t, 0, 60, 60, 1, false, MouseEvent.BUTTON1));
				m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_RELEASED, t, 0, 60, 60, 1, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals(1, MagnifierPanel.factor);
		// With factor 1 the info panel is expected to show the ratio 3:1. The text is also the
		// failure message.
		assertTrue(infoText(), infoText().startsWith("3:1 (increase factor with click"));

		final Point before = m.getLocation();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// The left arrow key moves the magnifier one pixel to the left.
				m.dispatchEvent(new KeyEvent(m, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals(before.x - 1, m.getLocation().x);

		// A press into the draw panel closes the magnifier and clears gui.magnifier.
		EditingFixture.pressCell(gui, second.getContainer(), 0, 0, 0);
		assertNull("a press into the draw panel hides it", gui.magnifier);
		assertFalse(m.isShowing());
		MagnifierPanel.factor = 0;
	}

	/**
	 * The text of the info panel's labels.
	 */
	static String infoText() {
		// Keeps only the labels whose text holds ":1", which is how the zoom ratio label is picked
		// out. The result is empty when no label matches.
		List labels = new ArrayList();
		DesignerFixture.collect(gui.infoPanel, javax.swing.JLabel.class, labels);
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < labels.size(); i++) {
			String t = ((javax.swing.JLabel)labels.get(i)).getText();
			if(t != null && t.indexOf(":1") >= 0)
				sb.append(t);
		}
		return sb.toString();
	}

	/**
	 * Shows the layout's top container as a click on the layout in the workspace tree does.
	 */
	static void showTop(final LayoutData layout) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// Does what a click on the layout in the workspace tree does, on the event thread.
				gui.workspace.selectLayout(layout);
			}
		});
		EditingFixture.settle();
		assertSame(layout, gui.currentLayout);
		// Selecting a layout can bring back the container that was last shown, such as the panel
		// of First. In that case the popup at (5, 5) switches to the top container.
		if(gui.getCurrentContainer() != layout.getContainer())
			LayoutFixture.popup(new Point(5, 5), new String[] {"Select Top Container"});
		assertSame(layout.getContainer(), gui.getCurrentContainer());
	}
}
