package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * Grid editing and placing components in the running designer: a layout with a
 * 3x3 grid, components placed from the palette triggers into the draw panel, rows and columns
 * inserted, deleted and linked, containers applied and entered.
 */
public class GridEditingTest {

	static GUI gui;

	/**
	 * Starts the designer and makes a project with a new 3x3 layout through the New Layout dialog.
	 */
	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = DesignerFixture.startClean();
		final File dir = new File("gridproject").getAbsoluteFile();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.workspace.addProject(new ProjectData(gui, "grid", dir.getPath(), "", ""), true);
			}
		});
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.newLayout(gui.getCurrentProject());
			}
		});
		DesignerFixture.click(DesignerFixture.waitForWindow("New Layout"), "Create");
		waitFor(new Runnable() { public void run() {} });
		assertNotNull(gui.getCurrentContainer());
	}

	/**
	 * Runs the task on the event thread and waits.
	 */
	static void waitFor(Runnable task) throws Exception {
		DesignerFixture.onEdt(task);
	}

	/**
	 * The text of the Undo action: names the last recorded step.
	 */
	static String undoName() {
		return (String)gui.undoAction.getValue(javax.swing.Action.NAME);
	}

	/**
	 * The palette trigger of the kind.
	 */
	static ComponentTrigger trigger(int kind) {
		for(int i = 0; i < gui.componentTriggers.size(); i++) {
			ComponentTrigger t = (ComponentTrigger)gui.componentTriggers.get(i);
			if(t.getComponentKind() == kind && !t.isImageLabel())
				return t;
		}
		throw new AssertionError("no trigger " + kind);
	}

	/**
	 * Centre of a cell of the current container in draw panel coordinates.
	 */
	static Point cell(int row, int col) {
		Rectangle r = gui.getDrawPanel().getCellBounds(gui.getCurrentContainer(), row, col, 1, 1);
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/**
	 * Places a palette component into a cell as a drop from the palette does (on the event
	 * thread, without waiting: a choice dialog may open).
	 */
	static void place(final int kind, final int row, final int col) throws Exception {
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.getDrawPanel().placeComponent(trigger(kind), cell(row, col));
			}
		});
	}

	/**
	 * Selects the cells of a rectangle of the current container.
	 */
	static void select(final int r0, final int c0, final int r1, final int c1) throws Exception {
		waitFor(new Runnable() {
			public void run() {
				ContainerData cd = gui.getCurrentContainer();
				GUI.selection.clear();
				for(int r = r0; r <= r1; r++)
					for(int c = c0; c <= c1; c++)
						GUI.selection.add(new UniqueCell(new CellData(r, c, gui), cd, cd.getComponentDataAt(r, c)));
			}
		});
	}

	/**
	 * Shows the top container with an empty 3x3 grid again.
	 */
	static void freshGrid() throws Exception {
		waitFor(new Runnable() {
			public void run() {
				gui.selectTopContainer();
				ContainerData top = gui.getCurrentContainer();
				while(top.getLayoutComponents().size() > 0)
					gui.deleteComponent((ComponentData)top.getLayoutComponents().get(0));
				while(top.getRowCount() > 3) gui.deleteClickedRow(top, 0);
				while(top.getColumnCount() > 3) gui.deleteClickedColumn(top, 0);
				while(top.getRowCount() < 3) gui.insertRow(top, 0);
				while(top.getColumnCount() < 3) gui.insertColumn(top, 0);
			}
		});
	}

	/**
	 * Two buttons placed, one spans two columns, a row is inserted, two
	 * columns are linked; the saved layout loads with the same grid and constraints.
	 */
	@Test
	public void placeSpanInsertLinkSaveAndReload() throws Exception {
		freshGrid();
		place(ComponentFactory.BUTTON_KIND, 0, 0);
		place(ComponentFactory.BUTTON_KIND, 2, 2);
		waitFor(new Runnable() {
			public void run() {
				ContainerData top = gui.getCurrentContainer();
				ComponentData b = top.getComponentDataAt(0, 0);
				b.setSpanWidth(2, false);
				gui.gridChanged(true);
				gui.insertRow(top, 1);
				GUI.askBeforeLinking = false;
			}
		});
		select(0, 0, 0, 1);
		waitFor(new Runnable() {
			public void run() {
				gui.linkColumns(gui.getCurrentContainer());
				gui.saveLayout(false, false);
			}
		});
		ContainerData top = gui.getCurrentContainer();
		assertEquals(4, top.getRowCount());
		assertEquals("Insert Row shifts the lower button", 3, top.getComponentDataAt(3, 2).getRow());
		assertTrue(top.isColumnLinked(1));
		File file = new File(gui.currentLayout.getRadiPath());
		ContainerData loaded = gui.loadLayout(gui.currentLayout, file);
		assertEquals(4, loaded.getRowCount());
		assertEquals(3, loaded.getColumnCount());
		assertEquals(2, loaded.getComponentDataAt(0, 0).getSpanWidth());
		assertNotNull(loaded.getComponentDataAt(3, 2));
		assertTrue(loaded.isColumnLinked(1));
	}

	/**
	 * A palette component placed onto an occupied cell asks Replace (other kind) and
	 * Apply/Replace (a container kind); Apply puts the old component into the new container.
	 */
	@Test
	public void placeOntoOccupiedCellReplacesOrApplies() throws Exception {
		freshGrid();
		place(ComponentFactory.BUTTON_KIND, 0, 0);
		place(ComponentFactory.LABEL_KIND, 0, 0);
		DesignerFixture.click(DesignerFixture.waitForWindow("Select an option"), "Replace");
		waitFor(new Runnable() { public void run() {} });
		ContainerData top = gui.getCurrentContainer();
		ComponentData label = top.getComponentDataAt(0, 0);
		assertTrue(label.isLabel());
		assertEquals(1, top.getLayoutComponents().size());
		place(ComponentFactory.SCROLLPANE_KIND, 0, 0);
		DesignerFixture.click(DesignerFixture.waitForWindow("Select an option"), "Apply");
		waitFor(new Runnable() { public void run() {} });
		waitFor(new Runnable() { public void run() {} });
		ComponentData scroll = top.getComponentDataAt(0, 0);
		assertTrue(scroll.isScrollPane());
		assertEquals(label, scroll.getLayoutContainer().getLayoutComponents().get(0));
		assertTrue(undoName(), undoName().indexOf("Apply Container") >= 0);
	}

	/**
	 * A panel gets its grid from the dialog; a button placed onto it is added to its
	 * first empty cell; the level panel shows the panel, and its button enters it.
	 */
	@Test
	public void addToPanelAndEnterItFromLevelPanel() throws Exception {
		freshGrid();
		place(ComponentFactory.PANEL_KIND, 1, 1);
		DesignerFixture.click(DesignerFixture.waitForWindow("New Layout"), "Create");
		waitFor(new Runnable() { public void run() {} });
		assertTrue(gui.getCurrentContainer().getComponentDataAt(1, 1).isPanel());
		place(ComponentFactory.BUTTON_KIND, 1, 1);
		Window choice = DesignerFixture.waitForWindow("Select an option");
		assertNotNull(DesignerFixture.findButton(choice, "Add"));
		DesignerFixture.click(choice, "Add");
		waitFor(new Runnable() { public void run() {} });
		ComponentData panel = gui.getTopContainer().getComponentDataAt(1, 1);
		assertTrue(panel.isPanel());
		ContainerData inner = panel.getLayoutContainer();
		assertEquals(3, inner.getRowCount());
		assertNotNull(inner.getComponentDataAt(0, 0));
		javax.swing.AbstractButton level = DesignerFixture.findButton(gui.infoPanel.levelPanel, panel.getName());
		assertNotNull("the level panel shows the panel", level);
		DesignerFixture.onEdt(new ClickRunner(level));
		assertEquals(inner, gui.getCurrentContainer());
		waitFor(new Runnable() {
			public void run() {
				gui.displayParentContainer();
			}
		});
		assertTrue(gui.getCurrentContainer().isTopContainer());
	}

	/**
	 * Clicks a button on the event thread.
	 */
	static class ClickRunner implements Runnable {
		final javax.swing.AbstractButton b;
		ClickRunner(javax.swing.AbstractButton b) { this.b = b; }
		public void run() { b.doClick(); }
	}

	/**
	 * Deleting a row removes its components; the last row of a grid stays, with the
	 * warning.
	 */
	@Test
	public void deleteRowsKeepsTheLastRow() throws Exception {
		freshGrid();
		place(ComponentFactory.BUTTON_KIND, 1, 0);
		waitFor(new Runnable() {
			public void run() {
				gui.deleteClickedRow(gui.getCurrentContainer(), 1);
			}
		});
		waitFor(new Runnable() { public void run() {} });
		ContainerData top = gui.getCurrentContainer();
		assertEquals(2, top.getRowCount());
		assertEquals(0, top.getLayoutComponents().size());
		assertTrue(undoName(), undoName().indexOf("Delete Row") >= 0);
		select(0, 0, 1, 2);
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.deleteSelectedRows();
			}
		});
		Window w = DesignerFixture.waitForWindow("Delete Row");
		DesignerFixture.click(w, "OK");
		assertEquals(2, top.getRowCount());
	}

	/**
	 * Linking needs two rows; linked rows unlink; two selected columns switch with
	 * their components.
	 */
	@Test
	public void linkRulesAndSwitchColumns() throws Exception {
		freshGrid();
		select(0, 0, 0, 0);
		ContainerData top = gui.getCurrentContainer();
		assertFalse("a single row cannot be linked", GUI.selection.canLinkRows(top));
		select(0, 0, 1, 0);
		waitFor(new Runnable() {
			public void run() {
				GUI.askBeforeLinking = false;
				gui.linkRows(gui.getCurrentContainer());
			}
		});
		assertTrue(top.isRowLinked(1));
		waitFor(new Runnable() {
			public void run() {
				gui.unlinkRow(gui.getCurrentContainer(), 1);
			}
		});
		assertFalse(top.isRowLinked(1));
		place(ComponentFactory.BUTTON_KIND, 0, 0);
		select(0, 0, 2, 0);
		waitFor(new Runnable() {
			public void run() {
				GUI.selection.add(new UniqueCell(new CellData(0, 2, gui), gui.getCurrentContainer(), null));
				GUI.selection.add(new UniqueCell(new CellData(1, 2, gui), gui.getCurrentContainer(), null));
				GUI.selection.add(new UniqueCell(new CellData(2, 2, gui), gui.getCurrentContainer(), null));
				gui.switchSelectedColumns();
			}
		});
		assertNull(top.getComponentDataAt(0, 0));
		assertNotNull(top.getComponentDataAt(0, 2));
	}

	/**
	 * Switching two rows moves a button spanning two rows and two columns onto a row whose next
	 * row holds a button in the same column: only its height is cut.
	 */
	@Test
	public void switchRowsCutsOnlyTheBlockedSpan() throws Exception {
		freshGrid();
		place(ComponentFactory.BUTTON_KIND, 0, 0);
		place(ComponentFactory.BUTTON_KIND, 2, 0);
		final ComponentData[] b = new ComponentData[1];
		waitFor(new Runnable() {
			public void run() {
				b[0] = gui.getCurrentContainer().getComponentDataAt(0, 0);
				b[0].setSpanWidth(2, false);
				b[0].setSpanHeight(2, false);
				gui.gridChanged(true);
			}
		});
		select(0, 2, 1, 2);
		waitFor(new Runnable() {
			public void run() {
				gui.switchSelectedRows();
			}
		});
		assertEquals(1, b[0].getRow());
		assertEquals(2, b[0].getSpanWidth());
		assertEquals(1, b[0].getSpanHeight());
	}

	/**
	 * Cancel in the link question links nothing and asks again next time; OK with "Always
	 * link without asking" ticked links and asks no more.
	 */
	@Test
	public void linkQuestionCancelAndAlwaysLink() throws Exception {
		freshGrid();
		select(1, 0, 2, 0);
		GUI.askBeforeLinking = true;
		for(int i = 0; i < 2; i++) {
			DesignerFixture.later(new Runnable() {
				public void run() {
					gui.linkRows(gui.getCurrentContainer());
				}
			});
			Window w = DesignerFixture.waitForWindow("Link rows?");
			if(i == 1) DesignerFixture.click(w, "Always link without asking");
			DesignerFixture.click(w, i == 0 ? "Cancel" : "OK");
			waitFor(new Runnable() { public void run() {} });
			assertEquals(i == 1, gui.getCurrentContainer().isRowLinked(2));
			assertEquals(i == 0, GUI.askBeforeLinking);
		}
	}

	/**
	 * Applying a panel to a selected block wraps its components; deleting the panel
	 * removes it with them.
	 */
	@Test
	public void applyPanelToSelectionThenDelete() throws Exception {
		freshGrid();
		place(ComponentFactory.BUTTON_KIND, 0, 0);
		place(ComponentFactory.BUTTON_KIND, 0, 1);
		select(0, 0, 0, 1);
		waitFor(new Runnable() {
			public void run() {
				gui.applyPanelToSelection();
			}
		});
		ContainerData top = gui.getCurrentContainer();
		ComponentData panel = top.getComponentDataAt(0, 0);
		assertTrue(gui.getCurrentContainer().getLayoutComponents().toString(), panel.isPanel());
		assertEquals(2, panel.getSpanWidth());
		assertEquals(2, panel.getLayoutContainer().getLayoutComponents().size());
		assertEquals(1, top.getLayoutComponents().size());
		waitFor(new Runnable() {
			public void run() {
				gui.deleteComponent(gui.getCurrentContainer().getComponentDataAt(0, 0));
			}
		});
		assertEquals(0, top.getLayoutComponents().size());
	}

	/**
	 * A row inserted into the shown grid takes a palette component and a pasted
	 * one, with no exception; both are in the new row after saving and loading.
	 */
	@Test
	public void placeAndPasteIntoInsertedRow() throws Exception {
		freshGrid();
		place(ComponentFactory.BUTTON_KIND, 0, 0);
		waitFor(new Runnable() {
			public void run() {
				gui.insertRow(gui.getCurrentContainer(), 3);
			}
		});
		place(ComponentFactory.RADIOBUTTON_KIND, 3, 0);
		EditingFixture.settle();
		assertNull("no exception dialog", DesignerFixture.findWindow("Unexpected Exception"));
		assertTrue(undoName(), undoName().indexOf("Add Component") >= 0);
		select(0, 0, 0, 0);
		waitFor(new Runnable() {
			public void run() {
				gui.copy();
			}
		});
		select(3, 1, 3, 1);
		waitFor(new Runnable() {
			public void run() {
				gui.paste();
				gui.saveLayout(false, false);
			}
		});
		EditingFixture.settle();
		assertNull(DesignerFixture.findWindow("Unexpected Exception"));
		assertTrue(undoName(), undoName().indexOf("Paste Component") >= 0);
		ContainerData loaded = gui.loadLayout(gui.currentLayout, new File(gui.currentLayout.getRadiPath()));
		assertTrue(loaded.getComponentDataAt(3, 0).isRadioButton());
		assertTrue(loaded.getComponentDataAt(3, 1).isButton());
	}
}
