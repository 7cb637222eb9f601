/*
 * The tests share one designer started once with its own project, and each makes a fresh layout
 * before editing it through the fixtures. Each one checks the GUI's undo and redo actions, their
 * toolbar buttons and the current undo manager. Preferences keeps the number of undo steps
 * statically, so the reset after each test keeps one test's limit from reaching the next.
 */
package de.syvivel.radi;

import static de.syvivel.radi.EditingFixture.name;
import static de.syvivel.radi.EditingFixture.perform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.preferences.Preferences;

/**
 * Undo and redo in the running designer: the Edit menu's Undo and Redo name the step, restore
 * the layout, keep the export state of each step, keep one history per layout and as many steps
 * as the preferences allow.
 */
public class UndoRedoTest {

	/**
	 * Shared by all tests; layouts made by one test stay in the workspace for the others.
	 */
	static GUI gui;

	/**
	 * Starts the designer with a project of its own.
	 */
	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = LayoutFixture.start("undoproject");
	}

	/**
	 * Puts the preferences' number of undo steps back to its default.
	 */
	@After
	public void defaultSteps() {
		// Only the last test changes the count and leaves it at 0; without this reset any test
		// running after it would record no steps.
		Preferences.setUndoSteps(20);
	}

	@Test
	public void deleteRowIsUndoneAndRedone() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("DeleteRow");
		ContainerData top = layout.getContainer();
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(top, 1, 0), null);
		// The popup is opened on a cell of row index 1, whose menu calls it "Row 2"; the layout
		// starts with three rows, so deleting it leaves two and takes the button with it.
		LayoutFixture.popup(LayoutFixture.cell(top, 1, 1), new String[] {"Row 2", "Delete Row"});
		EditingFixture.settle();
		assertEquals(2, layout.getContainer().getRowCount());
		assertEquals(0, layout.getContainer().getLayoutComponents().size());
		assertEquals("Undo Delete Row", name(gui.undoAction));
		assertEquals("Undo Delete Row", gui.undoTB.getToolTipText());

		perform(gui.undoAction);
		// Read again from the layout after undo, so the asserts check the container the layout
		// holds now.
		top = layout.getContainer();
		assertEquals(3, top.getRowCount());
		ComponentData button = top.getComponentDataAt(1, 0);
		assertEquals("Button", ((AbstractButton)button.getComponent()).getText());
		assertTrue("the restored button is on show", button.getComponent().isShowing());
		assertSame(top, gui.getCurrentContainer());
		// After undo the step before the deletion, the button's placing, is next to undo, while
		// redo names the step just undone.
		assertEquals("Undo Add Component", name(gui.undoAction));
		assertEquals("Redo Delete Row", name(gui.redoAction));

		perform(gui.redoAction);
		assertEquals(2, layout.getContainer().getRowCount());
		assertEquals(0, layout.getContainer().getLayoutComponents().size());
		assertEquals("Undo Delete Row", name(gui.undoAction));
		// Redo has replayed the last step, so nothing is left to redo and both the action and its
		// toolbar button are disabled.
		assertFalse(gui.redoAction.isEnabled());
		assertFalse(gui.redoTB.isEnabled());
	}

	@Test
	public void eachStepKeepsItsExportState() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("ExportState");
		// The export flag follows the history: undoing the placement brings back the new layout's
		// false and redo brings back true.
		assertFalse("a new layout needs no export", gui.undoManager.getShouldExport());
		LayoutFixture.place(ComponentFactory.LABEL_KIND, LayoutFixture.cell(layout.getContainer(), 0, 0), null);
		assertTrue("an added component needs an export", gui.undoManager.getShouldExport());

		perform(gui.undoAction);
		assertFalse(gui.undoManager.getShouldExport());
		perform(gui.redoAction);
		assertTrue(gui.undoManager.getShouldExport());
	}

	@Test
	public void eachLayoutHasItsOwnHistory() throws Exception {
		LayoutData first = LayoutFixture.newLayout("HistoryOne");
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(first.getContainer(), 0, 0), null);
		LayoutData second = LayoutFixture.newLayout("HistoryTwo");
		// Making a layout switches gui.undoManager to that layout's own empty history.
		assertFalse("the new layout has nothing to undo", gui.undoAction.isEnabled());

		showLayout(first);
		assertSame(first.getUndoManager(), gui.undoManager);
		assertEquals("Undo Add Component", name(gui.undoAction));
		perform(gui.undoAction);
		assertEquals(0, first.getContainer().getLayoutComponents().size());

		showLayout(second);
		assertFalse(gui.undoAction.isEnabled());
		assertFalse("the other layout's redo is not offered here", gui.redoAction.isEnabled());
	}

	@Test
	public void theHistoryHoldsAsManyStepsAsThePreferencesSay() throws Exception {
		// With two steps, three placements record three steps but keep only the last two; two
		// undos remove the buttons at columns 2 and 1, leaving the one at column 0, and undo is
		// then disabled.
		Preferences.setUndoSteps(2);
		LayoutData layout = LayoutFixture.newLayout("TwoSteps");
		for(int col = 0; col < 3; col++)
			LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(layout.getContainer(), 0, col), null);
		perform(gui.undoAction);
		perform(gui.undoAction);
		assertFalse("only two steps are kept", gui.undoAction.isEnabled());
		assertEquals(1, layout.getContainer().getLayoutComponents().size());

		// With no steps kept, nothing is recorded, yet the workspace tree must still follow both
		// the placement and the deletion.
		Preferences.setUndoSteps(0);
		layout = LayoutFixture.newLayout("NoSteps");
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(layout.getContainer(), 0, 0), null);
		assertFalse("no steps are recorded", gui.undoAction.isEnabled());
		assertNull(gui.undoManager.getCurrentUndoData());
		assertEquals("the tree shows the placed button", 1, layoutNode(layout).getChildCount());
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.deleteSelectedComponents();
			}
		});
		assertEquals("the tree drops the deleted button", 0, layoutNode(layout).getChildCount());
	}

	/**
	 * The layout's node in the workspace tree.
	 */
	static DefaultMutableTreeNode layoutNode(LayoutData layout) {
		// Only direct children of the project's node are searched, matched by identity of the user
		// object; no match fails the test.
		DefaultMutableTreeNode project = gui.workspace.findProjectNode(layout.getProject());
		for(int i = 0; i < project.getChildCount(); i++)
			if(((DefaultMutableTreeNode)project.getChildAt(i)).getUserObject() == layout)
				return (DefaultMutableTreeNode)project.getChildAt(i);
		throw new AssertionError("no tree node for " + layout.getName());
	}

	/**
	 * Shows the layout as a click on it in the workspace tree does.
	 */
	static void showLayout(final LayoutData layout) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.workspace.selectLayout(layout);
			}
		});
		// Lets the events queued by the selection finish before checking which layout is current.
		EditingFixture.settle();
		assertSame(layout, gui.currentLayout);
	}
}
