package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.preferences.Preferences;

/**
 * Grid editing in the running designer with the mouse, the keys and the dialogs:
 * grid lines and components dragged, cell constraints edited, size modes, internal grids and the
 * tool tip overlay, tabs rearranged. Uses the 3x3 layout and the helpers of GridEditingTest.
 */
public class GridConstraintsTest {

	static GUI gui;

	/**
	 * Starts the designer with a project and a 3x3 layout.
	 */
	@BeforeClass
	public static void startDesigner() throws Exception {
		GridEditingTest.startDesigner();
		gui = GridEditingTest.gui;
	}

	/**
	 * Sends a left mouse event to the draw panel, as the mouse does.
	 */
	static void mouse(final int id, final Point p, final int clicks) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				GUI.DrawPanel dp = gui.getDrawPanel();
				dp.dispatchEvent(new MouseEvent(dp, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					p.x, p.y, clicks, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Drags with the left button from one point to another in the draw panel.
	 */
	static void drag(Point from, Point to) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, from, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, (from.y + to.y) / 2), 0);
		mouse(MouseEvent.MOUSE_DRAGGED, to, 0);
		mouse(MouseEvent.MOUSE_RELEASED, to, 1);
	}

	/**
	 * Presses a key in the draw panel.
	 */
	static void key(final int code, final int modifiers) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				GUI.DrawPanel dp = gui.getDrawPanel();
				dp.dispatchEvent(new KeyEvent(dp, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
					KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	/**
	 * Centre of a cell of the given container in draw panel coordinates.
	 */
	static Point centre(ContainerData cd, int row, int col) {
		Rectangle r = gui.getDrawPanel().getCellBounds(cd, row, col, 1, 1);
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/**
	 * Lets the event thread finish the current action and take its undo snapshot.
	 */
	static void settle() throws Exception {
		for(int i = 0; i < 3; i++) GridEditingTest.waitFor(new Runnable() { public void run() {} });
	}

	/**
	 * Shows or hides the internal grids through the Show Internal Grids action.
	 */
	static void showInternalGrids(final boolean show) throws Exception {
		GridEditingTest.waitFor(new Runnable() {
			public void run() {
				if(GUI.showInternalGrids != show) gui.internalGridsAction.actionPerformed(null);
			}
		});
	}

	/**
	 * The components of a type in a window, in their order.
	 */
	static List components(Window w, Class type) {
		List list = new ArrayList();
		DesignerFixture.collect(w, type, list);
		return list;
	}

	/**
	 * A column line dragged with the mouse widens the column left of it; a component
	 * dragged to an empty cell moves there.
	 */
	@Test
	public void moveGridLineAndComponentWithTheMouse() throws Exception {
		GridEditingTest.freshGrid();
		GridEditingTest.place(ComponentFactory.BUTTON_KIND, 0, 0);
		GridEditingTest.waitFor(new Runnable() { public void run() {} });
		ContainerData top = gui.getCurrentContainer();
		Rectangle gb = gui.getDrawPanel().getGridBounds(top);
		int width = top.xabs[0];
		// on the line right of column 0, in the last row away from the button's anchor marks
		Point line = new Point(gb.x + top.xabs[0], gb.y + top.yabs[1] + 10);
		drag(line, new Point(line.x + 30, line.y));
		settle();
		assertEquals("the column ends where the line is dropped", width + 30, top.xgrid[0]);
		assertTrue(GridEditingTest.undoName(), GridEditingTest.undoName().indexOf("Move Grid Line") >= 0);
		ComponentData button = top.getComponentDataAt(0, 0);
		drag(centre(top, 0, 0), centre(top, 1, 2));
		settle();
		assertNull(top.getComponentDataAt(0, 0));
		assertSame(button, top.getComponentDataAt(1, 2));
		assertTrue(GridEditingTest.undoName(), GridEditingTest.undoName().indexOf("Move Component") >= 0);
	}

	/**
	 * The Edit Constraints dialog sets anchors, insets and spans; the span is cut where
	 * another component sits; a click on an anchor mark adds the anchor. The button stays in the
	 * draw panel with its new constraint.
	 */
	@Test
	public void editConstraintsAndAnchorMarks() throws Exception {
		GridEditingTest.freshGrid();
		GridEditingTest.place(ComponentFactory.BUTTON_KIND, 0, 0);
		GridEditingTest.place(ComponentFactory.LABEL_KIND, 0, 2);
		GridEditingTest.waitFor(new Runnable() { public void run() {} });
		final ContainerData top = gui.getCurrentContainer();
		final ComponentData b = top.getComponentDataAt(0, 0);
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.editConstraints(b);
			}
		});
		final Window w = DesignerFixture.waitForWindow("Edit Constraints");
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				List boxes = components(w, JCheckBox.class);
				((JCheckBox) boxes.get(1)).setSelected(true);
				((JCheckBox) boxes.get(3)).setSelected(true);
				List spinners = components(w, JSpinner.class);
				((JSpinner) spinners.get(1)).setValue(new Integer(4));
				((JSpinner) spinners.get(4)).setValue(new Integer(3));
				((JSpinner) spinners.get(5)).setValue(new Integer(2));
			}
		});
		DesignerFixture.click(w, "OK");
		settle();
		assertEquals("lr", b.getAnchor());
		assertEquals(4, b.getInsets().left);
		assertEquals("the label in column 2 cuts the span", 2, b.getSpanWidth());
		assertEquals(2, b.getSpanHeight());
		assertTrue(GridEditingTest.undoName(), GridEditingTest.undoName().indexOf("Edit Constraints") >= 0);
		Component c = b.getComponent();
		assertSame("the button stays in the draw panel", gui.thePanel, c.getParent());
		Rectangle cells = gui.getDrawPanel().getCellBounds(top, 0, 0, 2, 2);
		assertEquals("stretched over both columns less the inset", cells.width - 4, c.getWidth());
		int y = c.getY();
		GridEditingTest.select(0, 0, 0, 0);
		Rectangle[] marks = gui.getDrawPanel().getAnchorMarks(cells);
		mouse(MouseEvent.MOUSE_PRESSED, new Point(marks[0].x + marks[0].width / 2, marks[0].y + marks[0].height / 2), 1);
		mouse(MouseEvent.MOUSE_RELEASED, new Point(marks[0].x, marks[0].y), 1);
		settle();
		assertTrue(b.anchorTop());
		assertTrue(GridEditingTest.undoName(), GridEditingTest.undoName().indexOf("Select Anchor") >= 0);
		assertSame(gui.thePanel, c.getParent());
		assertTrue("the button moves to the top of its cells", c.getY() < y);
	}

	/**
	 * The size mode actions set the top container's mode; Fixed Size takes the size chosen
	 * in its dialog.
	 */
	@Test
	public void sizeModes() throws Exception {
		GridEditingTest.freshGrid();
		final ContainerData top = gui.getTopContainer();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.minimumSizeAction.actionPerformed(null);
			}
		});
		settle();
		assertEquals(Utilities.MINIMUM_LAYOUT_SIZE, top.getSizeMode());
		assertTrue(gui.sizeModeButtons[0].isSelected());
		assertTrue(GridEditingTest.undoName(), GridEditingTest.undoName().indexOf("Change Size Mode") >= 0);
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.fixedSizeAction.actionPerformed(null);
			}
		});
		Window w = DesignerFixture.waitForWindow("Fixed Size");
		DesignerFixture.click(w, "640 x 480");
		DesignerFixture.click(w, "OK");
		settle();
		assertEquals(Utilities.FIXED_LAYOUT_SIZE, top.getSizeMode());
		assertEquals(new Dimension(640, 480), top.getPseudoBorderSize());
		assertTrue(gui.sizeModeButtons[2].isSelected());
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.preferredSizeAction.actionPerformed(null);
			}
		});
		assertEquals(Utilities.PREFERRED_LAYOUT_SIZE, top.getSizeMode());
		assertTrue(gui.sizeModeButtons[1].isSelected());
	}

	/**
	 * The draw panel painted into an image.
	 */
	static BufferedImage paintDrawPanel() throws Exception {
		final GUI.DrawPanel dp = gui.getDrawPanel();
		final BufferedImage img = new BufferedImage(dp.getWidth(), dp.getHeight(), BufferedImage.TYPE_INT_RGB);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				dp.paint(img.getGraphics());
			}
		});
		return img;
	}

	/**
	 * Show Internal Grids switches the flag with its menu item and tool bar button; the tool
	 * tip text of the component under the mouse is painted until the timer's HideTttAction hides
	 * it.
	 */
	@Test
	public void internalGridsAndToolTipOverlay() throws Exception {
		GridEditingTest.freshGrid();
		final boolean before = GUI.showInternalGrids;
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.internalGridsAction.actionPerformed(null);
			}
		});
		assertEquals(!before, GUI.showInternalGrids);
		assertEquals(!before, gui.showInternalGridsItem.isSelected());
		assertEquals(!before, gui.showInternalGridsTB.isSelected());
		GridEditingTest.place(ComponentFactory.BUTTON_KIND, 0, 0);
		GridEditingTest.waitFor(new Runnable() { public void run() {} });
		final ComponentData b = gui.getCurrentContainer().getComponentDataAt(0, 0);
		((JComponent) b.getComponent()).setToolTipText("Tip");
		mouse(MouseEvent.MOUSE_MOVED, centre(gui.getCurrentContainer(), 2, 2), 0);
		mouse(MouseEvent.MOUSE_MOVED, centre(gui.getCurrentContainer(), 0, 0), 0);
		assertSame(b, gui.rolloverComponent);
		assertTrue(GUI.showTTT);
		assertTrue(gui.getDrawPanel().tttTimer.isRunning());
		Rectangle r = gui.getDrawPanel().getComponentBounds(b);
		Point box = new Point(Math.max(2, r.x) + 2, r.y + r.height + 4);
		assertEquals(gui.tttBackground.getRGB() & 0xffffff, paintDrawPanel().getRGB(box.x, box.y) & 0xffffff);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.getDrawPanel().tttTimer.getActionListeners()[0].actionPerformed(null);
			}
		});
		assertFalse(GUI.showTTT);
		assertTrue(gui.tttBackground.getRGB() != paintDrawPanel().getRGB(box.x, box.y));
	}

	/**
	 * The draw panel paints selected cells, span cells and the selected grid border in the
	 * colours the preferences hold when it paints.
	 */
	@Test
	public void paintsInThePreferenceColours() throws Exception {
		GridEditingTest.freshGrid();
		GridEditingTest.place(ComponentFactory.BUTTON_KIND, 0, 0);
		final ContainerData top = gui.getCurrentContainer();
		GridEditingTest.waitFor(new Runnable() {
			public void run() {
				top.getComponentDataAt(0, 0).setSpanWidth(2, false);
				gui.relayoutContainer(top);
				gui.gridChanged(false);
			}
		});
		GridEditingTest.select(2, 2, 2, 2);
		Color cell = Preferences.selectedCellColor;
		Color grid = Preferences.selectedGridColor;
		Color span = Preferences.spanCellColor;
		try {
			Preferences.selectedCellColor = new Color(0, 128, 0);
			Preferences.selectedGridColor = new Color(0, 0, 200);
			Preferences.spanCellColor = new Color(128, 0, 0);
			Point p = centre(top, 2, 2);
			assertEquals(0x008000, paintDrawPanel().getRGB(p.x, p.y) & 0xffffff);
			GridEditingTest.select(0, 0, 0, 0);
			BufferedImage img = paintDrawPanel();
			Rectangle r = gui.getDrawPanel().getCellBounds(top, 0, 0, 1, 2);
			assertEquals("the selected button's cells are framed", 0x0000c8, img.getRGB(r.x, r.y + 3) & 0xffffff);
			Rectangle spanned = gui.getDrawPanel().getCellBounds(top, 0, 1, 1, 1);
			assertEquals("the cell the button spans", 0x800000,
				img.getRGB(spanned.x + spanned.width - 5, spanned.y + 5) & 0xffffff);
		}
		finally {
			Preferences.selectedCellColor = cell;
			Preferences.selectedGridColor = grid;
			Preferences.spanCellColor = span;
		}
	}

	/**
	 * A tab dragged up in the Rearrange Tabs dialog comes first in the tabbed pane.
	 */
	@Test
	public void rearrangeTabs() throws Exception {
		GridEditingTest.freshGrid();
		GridEditingTest.place(ComponentFactory.TABBEDPANE_KIND, 0, 0);
		GridEditingTest.waitFor(new Runnable() { public void run() {} });
		GridEditingTest.place(ComponentFactory.BUTTON_KIND, 0, 0);
		DesignerFixture.click(DesignerFixture.waitForWindow("Select an option"), "Add");
		GridEditingTest.waitFor(new Runnable() {
			public void run() {
				gui.selectTopContainer();
			}
		});
		GridEditingTest.place(ComponentFactory.LABEL_KIND, 0, 0);
		DesignerFixture.click(DesignerFixture.waitForWindow("Select an option"), "Add");
		GridEditingTest.waitFor(new Runnable() {
			public void run() {
				gui.selectTopContainer();
			}
		});
		final ComponentData tp = gui.getCurrentContainer().getComponentDataAt(0, 0);
		final JTabbedPane tabs = (JTabbedPane) tp.getComponent();
		assertEquals(2, tabs.getTabCount());
		Component second = tabs.getComponentAt(1);
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.rearrangeComponents(tp);
			}
		});
		Window w = DesignerFixture.waitForWindow("Rearrange Tabs");
		final JTable table = (JTable) components(w, JTable.class).get(0);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				int h = table.getRowHeight();
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, h + h / 2, 1, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, h / 2, 0, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 10, h / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		DesignerFixture.click(w, "OK");
		settle();
		assertSame(second, tabs.getComponentAt(0));
		assertTrue(GridEditingTest.undoName(), GridEditingTest.undoName().indexOf("Rearrange Tabs") >= 0);
	}

	/**
	 * The arrow keys move the cell selection and stop at the grid's edge, shift extends
	 * it; a double click enters a panel, one beside the layout goes back to the parent.
	 */
	@Test
	public void arrowKeysAndDoubleClick() throws Exception {
		GridEditingTest.freshGrid();
		showInternalGrids(false);
		ContainerData top = gui.getCurrentContainer();
		mouse(MouseEvent.MOUSE_PRESSED, centre(top, 0, 1), 1);
		mouse(MouseEvent.MOUSE_RELEASED, centre(top, 0, 1), 1);
		key(KeyEvent.VK_RIGHT, 0);
		assertEquals(2, GUI.selection.getStartColumn());
		key(KeyEvent.VK_RIGHT, 0);
		assertEquals("the last column keeps the selection", 2, GUI.selection.getStartColumn());
		key(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(2, GUI.selection.getSelectedCells().size());
		assertTrue(GUI.selection.isColumnSelected(2));
		GridEditingTest.place(ComponentFactory.PANEL_KIND, 1, 1);
		DesignerFixture.click(DesignerFixture.waitForWindow("New Layout"), "Create");
		GridEditingTest.waitFor(new Runnable() { public void run() {} });
		ComponentData panel = top.getComponentDataAt(1, 1);
		Point p = centre(top, 1, 1);
		mouse(MouseEvent.MOUSE_PRESSED, p, 1);
		mouse(MouseEvent.MOUSE_RELEASED, p, 1);
		mouse(MouseEvent.MOUSE_PRESSED, p, 2);
		mouse(MouseEvent.MOUSE_RELEASED, p, 2);
		assertSame(panel.getLayoutContainer(), gui.getCurrentContainer());
		Rectangle pb = gui.thePanel.getBounds();
		Point outside = new Point(pb.x + pb.width + 20, pb.y + pb.height + 20);
		mouse(MouseEvent.MOUSE_PRESSED, outside, 1);
		mouse(MouseEvent.MOUSE_RELEASED, outside, 1);
		mouse(MouseEvent.MOUSE_PRESSED, outside, 2);
		assertSame(top, gui.getCurrentContainer());
	}

	/**
	 * Centre of a component in draw panel coordinates.
	 */
	static Point centre(ComponentData lc) {
		Rectangle r = gui.getDrawPanel().getComponentBounds(lc);
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/**
	 * In a shown tool bar a child dragged onto another one goes before it (or switches with it,
	 * the third choice of the dialog).
	 */
	@Test
	public void dragInAToolBarInsertsBefore() throws Exception {
		GridEditingTest.freshGrid();
		GridEditingTest.place(ComponentFactory.TOOLBAR_KIND, 0, 0);
		GridEditingTest.waitFor(new Runnable() { public void run() {} });
		GridEditingTest.place(ComponentFactory.BUTTON_KIND, 0, 0);
		DesignerFixture.click(DesignerFixture.waitForWindow("Select an option"), "Add");
		settle();
		final ContainerData bar = gui.getCurrentContainer();
		assertTrue(bar.isToolBar());
		final ComponentData button = (ComponentData) bar.getLayoutComponents().get(0);
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.getDrawPanel().placeComponent(GridEditingTest.trigger(ComponentFactory.LABEL_KIND), centre(button));
			}
		});
		DesignerFixture.click(DesignerFixture.waitForWindow("Select an option"), "Insert after");
		settle();
		final ComponentData label = (ComponentData) bar.getLayoutComponents().get(1);
		mouse(MouseEvent.MOUSE_PRESSED, centre(label), 1);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(centre(label).x - 10, centre(label).y), 0);
		DesignerFixture.later(new Runnable() {
			public void run() {
				GUI.DrawPanel dp = gui.getDrawPanel();
				Point p = centre(button);
				dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
		Window w = DesignerFixture.waitForWindow("Select an option");
		assertNotNull(DesignerFixture.findButton(w, "Switch"));
		DesignerFixture.click(w, "Insert before");
		settle();
		assertSame(label, bar.getLayoutComponents().get(0));
		assertSame(button, bar.getLayoutComponents().get(1));
		assertTrue(GridEditingTest.undoName(), GridEditingTest.undoName().indexOf("Move Component") >= 0);
		GridEditingTest.waitFor(new Runnable() {
			public void run() {
				gui.selectTopContainer();
			}
		});
	}

	/**
	 * Drags across containers: with internal grids shown a button dragged into a panel's empty
	 * inner cell moves into the panel; dragged out onto a label of the outer grid it may only
	 * replace it (no switch between containers).
	 */
	@Test
	public void dragIntoAndOutOfAnInternalGrid() throws Exception {
		GridEditingTest.freshGrid();
		showInternalGrids(true);
		GridEditingTest.place(ComponentFactory.PANEL_KIND, 1, 1);
		DesignerFixture.click(DesignerFixture.waitForWindow("New Layout"), "Create");
		GridEditingTest.place(ComponentFactory.BUTTON_KIND, 0, 0);
		GridEditingTest.waitFor(new Runnable() { public void run() {} });
		ContainerData top = gui.getCurrentContainer();
		ComponentData button = top.getComponentDataAt(0, 0);
		ContainerData inner = top.getComponentDataAt(1, 1).getLayoutContainer();
		drag(centre(top, 0, 0), centre(inner, 1, 1));
		settle();
		assertNull(top.getComponentDataAt(0, 0));
		assertSame(button, inner.getComponentDataAt(1, 1));
		assertSame(inner, button.getParentContainer());
		GridEditingTest.place(ComponentFactory.LABEL_KIND, 0, 0);
		GridEditingTest.waitFor(new Runnable() { public void run() {} });
		mouse(MouseEvent.MOUSE_PRESSED, centre(inner, 1, 1), 1);
		mouse(MouseEvent.MOUSE_DRAGGED, centre(top, 0, 1), 0);
		mouse(MouseEvent.MOUSE_DRAGGED, centre(top, 0, 0), 0);
		DesignerFixture.later(new Runnable() {
			public void run() {
				GUI.DrawPanel dp = gui.getDrawPanel();
				Point p = centre(gui.getCurrentContainer(), 0, 0);
				dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
		Window w = DesignerFixture.waitForWindow("Select an option");
		assertNull("no switch across containers", DesignerFixture.findButton(w, "Switch"));
		DesignerFixture.click(w, "Replace");
		settle();
		assertSame(button, top.getComponentDataAt(0, 0));
		assertSame(top, button.getParentContainer());
		assertEquals(0, inner.getLayoutComponents().size());
		assertNotNull(top.getComponentDataAt(1, 1));
		assertTrue(GridEditingTest.undoName(), GridEditingTest.undoName().indexOf("Replace") >= 0);
	}
}
