/*
 * Each test builds its own layout through LayoutFixture, selects cells or components with
 * simulated mouse presses (pressCell), and runs the Edit actions on the event thread (perform). It
 * then checks the resulting ContainerData tree, the component names and the undo text. One
 * designer instance, started once and held in gui, serves every test, so layouts from earlier
 * tests stay in the project. cancelledPaste answers the modal message that a refused paste opens,
 * and names flattens a container tree for the uniqueness checks.
 */
package de.syvivel.radi;

import static de.syvivel.radi.EditingFixture.name;
import static de.syvivel.radi.EditingFixture.perform;
import static de.syvivel.radi.EditingFixture.pressCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * Cut, copy and paste of components in the running designer (Edit menu): within a layout
 * and from one layout into another, into the selected cell or container, names kept unique,
 * and the checks that cancel a paste with their messages.
 */
public class CutCopyPasteTest {

	/**
	 * Set once by startDesigner; every test and both helpers read it.
	 */
	static GUI gui;

	/**
	 * Starts the designer with a project of its own.
	 */
	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = LayoutFixture.start("clipboardproject");
	}

	@Test
	public void panelWithTwoButtonsIsCopiedIntoAnotherLayout() throws Exception {
		LayoutData source = LayoutFixture.newLayout("Source");
		ContainerData top = source.getContainer();
		LayoutFixture.place(ComponentFactory.PANEL_KIND, LayoutFixture.cell(top, 0, 0), null);
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(top, 0, 0), "Add");
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(gui.getCurrentContainer(), 0, 1), null);
		// Makes the top container current again through its popup menu, so that the press on (0,
		// 0) selects panel0 itself, as the next assertion checks.
		LayoutFixture.popup(LayoutFixture.cell(gui.getCurrentContainer(), 2, 2), new String[] {"Select Top Container"});
		pressCell(gui, top, 0, 0, 0);
		assertEquals("panel0", ((ComponentData)gui.getSelectedComponents().get(0)).getName());
		perform(gui.copyAction);

		LayoutData dest = LayoutFixture.newLayout("Destination");
		ContainerData destTop = dest.getContainer();
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(destTop, 0, 0), null);
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(destTop, 0, 1), null);
		// The paste target (1, 1) is empty; the two buttons occupy (0, 0) and (0, 1).
		pressCell(gui, destTop, 1, 1, 0);
		perform(gui.pasteAction);

		ComponentData panel = destTop.getComponentDataAt(1, 1);
		assertEquals("panel0", panel.getName());
		assertTrue("the pasted panel is on show", panel.getComponent().isShowing());
		assertTrue("the buttons beside it stay on show", destTop.getComponentDataAt(0, 0).getComponent().isShowing());
		assertEquals(2, panel.getLayoutContainer().getLayoutComponents().size());
		List names = names(destTop);
		assertEquals("names stay unique: " + names, names.size(), new HashSet(names).size());
		// The panel's copied buttons are renamed so they do not clash with names already in the
		// destination, while the panel keeps panel0.
		assertTrue(names.contains("button2") && names.contains("button3"));
		// The source is unchanged: the panel and its two buttons give three names.
		assertEquals(3, names(top).size());
		assertEquals("Undo Paste Component", name(gui.undoAction));

		// A single undo removes the whole paste, the panel together with the buttons inside it.
		perform(gui.undoAction);
		assertNull(dest.getContainer().getComponentDataAt(1, 1));
	}

	@Test
	public void cutComponentIsPastedIntoTheSelectedCell() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("CutPaste");
		ComponentData button = LayoutFixture.place(ComponentFactory.BUTTON_KIND,
				LayoutFixture.cell(layout.getContainer(), 0, 0), null);
		// Cuts the button that place has just left selected.
		perform(gui.cutAction);
		assertEquals(0, layout.getContainer().getLayoutComponents().size());
		assertFalse("the cut button is off the draw panel", button.getComponent().isShowing());
		assertEquals("Undo Cut Component", name(gui.undoAction));

		pressCell(gui, layout.getContainer(), 2, 2, 0);
		perform(gui.pasteAction);
		ComponentData pasted = layout.getContainer().getComponentDataAt(2, 2);
		assertEquals("button0", pasted.getName());
		assertTrue(pasted.getComponent().isShowing());

		// Pastes again from the same clipboard into another cell; button0 is already taken by the
		// first paste.
		pressCell(gui, layout.getContainer(), 2, 1, 0);
		perform(gui.pasteAction);
		assertEquals("the clipboard pastes again under a new name", "button2",
				layout.getContainer().getComponentDataAt(2, 1).getName());

		// The three undos reverse the second paste, the first paste and the cut, in that order.
		perform(gui.undoAction);
		perform(gui.undoAction);
		perform(gui.undoAction);
		assertSame(gui.getCurrentContainer(), layout.getContainer());
		assertNotNull("undoing the cut brings the button back", layout.getContainer().getComponentDataAt(0, 0));
		assertNull(layout.getContainer().getComponentDataAt(2, 2));
	}

	@Test
	public void pasteChecksCancelWithTheirMessages() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Checks");
		ContainerData top = layout.getContainer();
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(top, 0, 0), null);
		LayoutFixture.place(ComponentFactory.BUTTON_KIND, LayoutFixture.cell(top, 0, 1), null);
		LayoutFixture.place(ComponentFactory.TEXTPANE_KIND, LayoutFixture.cell(top, 1, 1), null);
		pressCell(gui, top, 0, 0, 0);
		// With CTRL held, the press adds (0, 1) to the selection instead of replacing it.
		pressCell(gui, top, 0, 1, InputEvent.CTRL_DOWN_MASK);
		assertEquals(2, gui.getSelectedComponents().size());
		perform(gui.copyAction);
		// Recorded before the refused pastes; the last assertion uses it to show that neither
		// paste added anything.
		int count = top.getLayoutComponents().size();

		// With the single cell (2, 2) selected, the paste of two components fails the empty-cell
		// check.
		pressCell(gui, top, 2, 2, 0);
		assertEquals("There are not enough empty cells to paste 2 components.\nAction cancelled.", cancelledPaste());

		// (1, 1) holds the text pane, which the next assertion shows is wrapped in a scroll pane.
		pressCell(gui, top, 1, 1, 0);
		assertTrue(((ComponentData)gui.getSelectedComponents().get(0)).isScrollPane());
		assertEquals("A ScrollPane can hold only one component.\nAction cancelled.", cancelledPaste());
		assertEquals(count, layout.getContainer().getLayoutComponents().size());
	}

	/**
	 * Pastes, waits for the "Action cancelled" message, closes it and returns its text.
	 */
	static String cancelledPaste() throws Exception {
		// invokeLater is used because the paste opens a modal dialog, so waiting on the event
		// thread would block until the dialog was closed.
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.pasteAction.actionPerformed(new ActionEvent(gui, ActionEvent.ACTION_PERFORMED, null));
			}
		});
		Window w = DesignerFixture.waitForWindow("Action cancelled");
		List labels = new ArrayList();
		DesignerFixture.collect(w, JLabel.class, labels);
		// Joins the non-empty label texts with newlines, so that a message spread over several
		// labels matches the expected text with its \n.
		StringBuffer text = new StringBuffer();
		for(int i = 0; i < labels.size(); i++) {
			String t = ((JLabel)labels.get(i)).getText();
			if(t == null || t.length() == 0)
				continue;
			if(text.length() > 0)
				text.append('\n');
			text.append(t);
		}
		// Closing with OK and then settling lets the cancelled paste finish before the next step.
		DesignerFixture.click(w, "OK");
		EditingFixture.settle();
		return text.toString();
	}

	/**
	 * The names of all components under the container.
	 */
	static List names(ContainerData cd) {
		List names = new ArrayList();
		Iterator ii = cd.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			names.add(lc.getName());
			// Recurses depth-first into nested containers, so a parent's name comes before its
			// children's names.
			if(lc.isLayoutContainer())
				names.addAll(names(lc.getLayoutContainer()));
		}
		return names;
	}
}
