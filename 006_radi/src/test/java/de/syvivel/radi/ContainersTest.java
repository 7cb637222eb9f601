/*
 * Tests for each container kind: components are placed into them from the palette, answering Add
 * or Insert before, or a side dialog for split panes, and containers are opened as a double click
 * does. Each test then uses the draw panel's popup menu and checks both the designer's
 * ComponentData and ContainerData and the Swing components they hold. Several tests save and
 * reload the layout, and two of them also build it with the runtime RadiLoader into a plain JPanel
 * to check what a running program gets. After placing into a container or opening one, the tests
 * call showTop before the next step, before saving, or at the end.
 */
package de.syvivel.radi;

import static de.syvivel.radi.LayoutFixture.cell;
import static de.syvivel.radi.LayoutFixture.edt;
import static de.syvivel.radi.LayoutFixture.first;
import static de.syvivel.radi.LayoutFixture.gui;
import static de.syvivel.radi.LayoutFixture.place;
import static de.syvivel.radi.LayoutFixture.popup;
import static de.syvivel.radi.LayoutFixture.popupItem;
import static de.syvivel.radi.LayoutFixture.saveAndReload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.FolderPanel;
import de.syvivel.radiloader.RadiLoader;

/**
 * Folder panels, layered and desktop panes, internal frames, tabbed panes, card panels
 * with controllers, split panes, scroll panes and tool bars, placed from the palette and handled
 * through the draw panel's popup menu; layouts are saved and read back.
 */
public class ContainersTest {

	@BeforeClass
	public static void startDesigner() throws Exception {
		// Runs once before the tests of this class; all tests share this designer instance and the
		// static gui.
		LayoutFixture.start("containers");
	}

	/**
	 * Shows the top container of the current layout again.
	 */
	static void showTop() throws Exception {
		// selectTopContainer runs on the event dispatch thread and returns the display to the
		// layout's top container, which the tests need before placing into top again or before
		// saving.
		edt(new LayoutFixture.Task() {
			public Object run() {
				gui.selectTopContainer();
				return null;
			}
		});
	}

	/**
	 * A point inside the displayed container's panel, offset from its upper left corner.
	 */
	static Point inPanel(final int dx, final int dy) throws Exception {
		return (Point)edt(new LayoutFixture.Task() {
			public Object run() {
				// The panel's bounds are taken relative to its parent, so for example a panel at
				// (20,30) turns inPanel(10,10) into (30,40) for events on the draw panel.
				Rectangle r = gui.thePanel.getBounds();
				return new Point(r.x + dx, r.y + dy);
			}
		});
	}

	/**
	 * Opens the container component for editing, as a double click does.
	 */
	static void open(final ComponentData lc) throws Exception {
		edt(new LayoutFixture.Task() {
			public Object run() {
				// Called on the event dispatch thread with the gui passed in; afterwards
				// gui.currentContainer and gui.thePanel belong to the opened component.
				GUI.openComponentEditor(gui, lc);
				return null;
			}
		});
	}

	@Test
	public void folderPanelContentIsHiddenAndShown() throws Exception {
		LayoutFixture.newLayout("Folder");
		ContainerData top = gui.currentContainer;
		ComponentData fp = place(ComponentFactory.FOLDERPANEL_KIND, cell(top, 0, 0), null);
		Point p = cell(top, 0, 0);
		FolderPanel folder = (FolderPanel)fp.getComponent();
		// The open title is kept so the second toggle can be checked against it.
		String openTitle = folder.getTitleButton().getText();

		// The first Hide / Show Content closes the folder: the content panel is hidden and the
		// title button shows the closed title; the second toggle restores both.
		popup(p, new String[] {"Hide / Show Content"});
		assertTrue(folder.isClosed());
		assertFalse(folder.getContentPanel().isVisible());
		assertEquals(folder.getClosedTitle(), folder.getTitleButton().getText());

		popup(p, new String[] {"Hide / Show Content"});
		assertFalse(folder.isClosed());
		assertEquals(openTitle, folder.getTitleButton().getText());
	}

	@Test
	public void layeredPaneKeepsOrderPositionsAndHiddenComponents() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Layered");
		ContainerData top = gui.currentContainer;
		ComponentData lp = place(ComponentFactory.LAYEREDPANE_KIND, cell(top, 0, 0), null);
		// The pane is opened so inPanel offsets fall inside it and placed components get absolute
		// positions at the point clicked.
		open(lp);
		LayeredPaneContainer lpc = (LayeredPaneContainer)lp.getLayoutContainer();
		ComponentData a = place(ComponentFactory.BUTTON_KIND, inPanel(10, 10), null);
		ComponentData b = place(ComponentFactory.LABEL_KIND, inPanel(40, 60), null);
		assertEquals(10, a.getComponent().getX());
		assertEquals(60, b.getComponent().getY());
		// the last one placed is in front (position 0)
		assertEquals(0, b.getPosition());

		// (15,15) lies inside the button placed at (10,10), so popups there act on a.
		Point onA = inPanel(15, 15);
		// Move to Front gives a position 0 and moves b back to 1.
		popup(onA, new String[] {"Layered Pane", "Move to Front"});
		assertEquals(0, a.getPosition());
		assertEquals(1, b.getPosition());
		// (45,65) lies inside the label placed at (40,60), so this sends b to the back.
		popup(inPanel(45, 65), new String[] {"Layered Pane", "Move to Back"});
		assertEquals("Undo Move to Back", EditingFixture.name(gui.undoAction));
		// Hiding one component sets both its own flag and the container's flag that some
		// components are hidden.
		popup(onA, new String[] {"Layered Pane", "Hide Component"});
		assertTrue(a.isComponentHidden());
		assertTrue(lpc.isComponentsHidden());
		// (200,150) is past both components, and the Show Hidden Components entry is offered only
		// while something is hidden.
		assertNotNull(popupItem(inPanel(200, 150), new String[] {"Layered Pane", "Show Hidden Components"}));
		popup(inPanel(200, 150), new String[] {"Layered Pane", "Show Hidden Components"});
		assertFalse(a.isComponentHidden());
		assertTrue(a.getComponent().isVisible());

		// The top container is shown again before saving, as the other tests do after opening a
		// container.
		showTop();
		ContainerData reloaded = saveAndReload(layout);
		// The reloaded button is reached through the layered pane's own layout container, and it
		// keeps both its front position and its absolute location.
		ComponentData ra = reloaded.getComponentData(lp.getName()).getLayoutContainer().getComponentData(a.getName());
		assertEquals(0, ra.getPosition());
		assertEquals(new Point(10, 10), ra.getComponent().getLocation());
	}

	@Test
	public void layeredPaneIsAppliedAroundTheSelection() throws Exception {
		LayoutFixture.newLayout("ApplyLayered");
		ContainerData top = gui.currentContainer;
		ComponentData a = place(ComponentFactory.BUTTON_KIND, cell(top, 0, 0), null);
		ComponentData b = place(ComponentFactory.LABEL_KIND, cell(top, 0, 1), null);
		// The horizontal distance between the two components is kept so the test can check it
		// survives the wrapping.
		int dx = b.getComponent().getX() - a.getComponent().getX();
		// The first press selects a alone and the Ctrl press adds b, so both are selected when the
		// popup opens.
		EditingFixture.pressCell(gui, top, 0, 0, 0);
		EditingFixture.pressCell(gui, top, 0, 1, InputEvent.CTRL_DOWN_MASK);
		popup(cell(top, 0, 0), new String[] {"Selection", "Apply Layered Pane"});
		// The new layered pane takes the cell (0,0) where the selection began, and both components
		// move into it.
		ComponentData lp = top.getComponentDataAt(0, 0);
		assertTrue(lp.getLayoutContainer() instanceof LayeredPaneContainer);
		assertEquals(lp.getLayoutContainer(), a.getParentContainer());
		assertEquals(lp.getLayoutContainer(), b.getParentContainer());
		// The offset between them is unchanged, and in Swing the label's parent is the new pane
		// itself.
		assertEquals(dx, b.getBounds().x - a.getBounds().x);
		assertEquals(lp.getComponent(), b.getComponent().getParent());
		assertEquals("Undo Apply LayeredPane to Selection", EditingFixture.name(gui.undoAction));
	}

	@Test
	public void internalFramesOnlyInDesktopPanes() throws Exception {
		LayoutFixture.newLayout("Desktop");
		ContainerData top = gui.currentContainer;
		// While the layout has no desktop pane, the internal frame trigger is empty; placing one
		// fills it.
		assertTrue("disabled outside desktop panes", gui.iframeTrigger.isEmpty());
		ComponentData dp = place(ComponentFactory.DESKTOPPANE_KIND, cell(top, 0, 0), null);
		assertFalse(gui.iframeTrigger.isEmpty());
		open(dp);
		ComponentData frame = place(ComponentFactory.INTERNAL_FRAME_KIND, inPanel(10, 10), null);
		assertTrue(frame.getParentContainer() instanceof DesktopPaneContainer);
		assertTrue(frame.getLayoutContainer() instanceof InternalFrameContainer);

		// the frame's content is a grid: opening it shows that grid
		open(frame);
		assertTrue(gui.currentContainer instanceof InternalFrameContainer);
		ComponentData inside = place(ComponentFactory.BUTTON_KIND, cell(gui.currentContainer, 0, 0), null);
		assertEquals(frame.getLayoutContainer(), inside.getParentContainer());
		showTop();
	}

	@Test
	public void tabbedPaneTabsAreEditedSelectedRemovedAndLoaded() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Tabs");
		ContainerData top = gui.currentContainer;
		Point p = cell(top, 0, 0);
		ComponentData tp = place(ComponentFactory.TABBEDPANE_KIND, p, null);
		// Placing onto the tabbed pane with Add makes the panel a tab; the label added next
		// becomes the second tab and the one selected.
		place(ComponentFactory.PANEL_KIND, p, "Add");
		showTop();
		place(ComponentFactory.LABEL_KIND, cell(top, 0, 0), "Add");
		showTop();
		JTabbedPane tabs = (JTabbedPane)tp.getComponent();
		assertEquals(2, tabs.getTabCount());
		assertEquals(1, tabs.getSelectedIndex());

		p = cell(top, 0, 0);
		// Display Tab lists each tab as its title followed by the component name in brackets.
		popup(p, new String[] {"Display Tab", "panel0 (panel0)"});
		assertEquals(0, tabs.getSelectedIndex());

		popup(p, new String[] {"Edit Tabs..."});
		Window w = DesignerFixture.waitForWindow("Tab Editor");
		// one row per tab: component, title, tool tip, mnemonic
		final JTable table = (JTable)first(w, JTable.class);
		assertEquals("label0", table.getValueAt(1, 0));
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// Column 1 is the title, 2 the tool tip and 3 the mnemonic; the table is changed
				// on the event dispatch thread before OK is pressed.
				table.setValueAt("Address", 0, 1);
				table.setValueAt("Notes", 1, 1);
				table.setValueAt("Free text", 1, 2);
				table.setValueAt("n", 1, 3);
			}
		});
		LayoutFixture.answer(w, "OK");
		assertEquals("Address", tabs.getTitleAt(0));
		assertEquals("Notes", tabs.getTitleAt(1));
		assertEquals("Free text", tabs.getToolTipTextAt(1));
		// The mnemonic typed as n is stored as the key code VK_N.
		assertEquals(KeyEvent.VK_N, tabs.getMnemonicAt(1));
		// a white tab on a pane of another colour
		DesignerFixture.onEdt(new Runnable() {
			// The colours are set directly on the Swing tabbed pane, bypassing the tab editor, and
			// the reload and runtime checks show they are saved.
			public void run() {
				tabs.setBackgroundAt(1, Color.WHITE);
				tabs.setForegroundAt(1, Color.WHITE);
			}
		});

		ContainerData reloaded = saveAndReload(layout);
		JTabbedPane rtabs = (JTabbedPane)reloaded.getComponentData(tp.getName()).getComponent();
		assertEquals(2, rtabs.getTabCount());
		assertEquals("Notes", rtabs.getTitleAt(1));
		assertEquals("Free text", rtabs.getToolTipTextAt(1));
		// After reloading, the first tab is the one selected.
		assertEquals(0, rtabs.getSelectedIndex());
		assertEquals(Color.WHITE, rtabs.getBackgroundAt(1));
		assertEquals(Color.WHITE, rtabs.getForegroundAt(1));

		// the runtime library builds the same tabs from the file
		JTabbedPane runtime = (JTabbedPane)first(loadAtRuntime(layout), JTabbedPane.class);
		assertEquals(2, runtime.getTabCount());
		assertEquals("Address", runtime.getTitleAt(0));
		assertEquals("Notes", runtime.getTitleAt(1));
		assertEquals(Color.WHITE, runtime.getBackgroundAt(1));
		assertEquals(Color.WHITE, runtime.getForegroundAt(1));

		// Remove Tab entries now show the new titles; removing a tab also removes its component
		// from the layout container.
		popup(p, new String[] {"Remove Tab", "Notes (label0)"});
		assertEquals(1, tabs.getTabCount());
		assertEquals(1, tp.getLayoutContainer().getComponentCount());
		popup(p, new String[] {"Remove Tab", "Address (panel0)"});
		// Once the last tab is gone, the container reports no displayed component.
		assertNull("no tab is left to show",
			((TabbedPaneContainer)tp.getLayoutContainer()).getDisplayedComponent());
	}

	@Test
	public void comboBoxAndTabbedPaneChangeIntoTheirTwinKindsAndBack() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Kinds");
		ContainerData top = gui.currentContainer;
		ComponentData combo = place(ComponentFactory.COMBOBOX_KIND, cell(top, 0, 0), null);
		Point p = cell(top, 1, 0);
		ComponentData tp = place(ComponentFactory.TABBEDPANE_KIND, p, null);
		place(ComponentFactory.PANEL_KIND, p, "Add");
		showTop();
		place(ComponentFactory.LABEL_KIND, cell(top, 1, 0), "Add");
		showTop();

		// an anonymous component gets a name of the new kind; a named one keeps its name
		popup(cell(top, 0, 0), new String[] {"Anonymous"});
		popup(cell(top, 0, 0), new String[] {"Change Kind", "List"});
		JList list = (JList)combo.getComponent();
		assertEquals("comboBox0", list.getName());
		// The list takes over the combo box's three default items.
		assertEquals(3, list.getModel().getSize());
		assertEquals("Combo item 3", list.getModel().getElementAt(2));
		String tabsName = tp.getName();
		// The tabbed pane turned card panel keeps its two children.
		popup(cell(top, 1, 0), new String[] {"Change Kind", "CardPanel"});
		assertTrue(tp.isCardPanel());
		assertEquals(2, tp.getLayoutContainer().getLayoutComponents().size());
		assertEquals("Undo Change Component Kind", EditingFixture.name(gui.undoAction));

		// Two undos revert both kind changes, the last first; the components are then looked up
		// again by name in the layout's container.
		EditingFixture.perform(gui.undoAction);
		EditingFixture.perform(gui.undoAction);
		assertTrue(layout.getContainer().getComponentData("comboBox0").isComboBox());
		ComponentData tabs = layout.getContainer().getComponentData(tabsName);
		assertEquals(2, ((JTabbedPane)tabs.getComponent()).getTabCount());
	}

	@Test
	public void cardPanelControllerSwitchesCards() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Cards");
		ContainerData top = gui.currentContainer;
		ComponentData cp = place(ComponentFactory.CARDPANEL_KIND, cell(top, 0, 0), null);
		// Three cards are added in order: panel, label, button.
		int[] kinds = {ComponentFactory.PANEL_KIND, ComponentFactory.LABEL_KIND, ComponentFactory.BUTTON_KIND};
		for(int i = 0; i < kinds.length; i++) {
			place(kinds[i], cell(top, 0, 0), "Add");
			showTop();
		}
		ComponentData combo = place(ComponentFactory.COMBOBOX_KIND, cell(top, 1, 0), null);
		// The combo box placed after them has three items, one per card, which makes it a suitable
		// controller below.
		assertEquals(3, ((JComboBox)combo.getComponent()).getItemCount());
		open(cp);
		CardPanelContainer cards = (CardPanelContainer)cp.getLayoutContainer();
		Point in = inPanel(5, 5);

		popup(in, new String[] {"Card Panel", "Define Controller..."});
		Window w = DesignerFixture.waitForWindow("Define Controller");
		// Confirming the dialog with OK defines the combo box as the controller.
		LayoutFixture.answer(w, "OK");
		assertTrue(cards.hasControllerDefinition());
		assertEquals(combo, cards.getController());

		popup(in, new String[] {"Card Panel", "Display Card", "label0 (label0)"});
		assertEquals("label0", cards.getDisplayedComponent().getName());
		// the controller follows the card shown
		assertEquals(1, ((JComboBox)combo.getComponent()).getSelectedIndex());

		showTop();
		ContainerData reloaded = saveAndReload(layout);
		CardPanelContainer rcards = (CardPanelContainer)reloaded.getComponentData(cp.getName()).getLayoutContainer();
		assertEquals(3, rcards.getComponentCount());
		assertNotNull(rcards.getControllerDefinition());

		// at run time the combo box switches the cards
		Container runtime = loadAtRuntime(layout);
		final JComboBox rcombo = (JComboBox)first(runtime, JComboBox.class);
		final JPanel rcardPanel = (JPanel)findNamed(runtime, cp.getName());
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// Selecting index 2 at run time shows the third card, the button.
				rcombo.setSelectedIndex(2);
			}
		});
		assertTrue(visibleCard(rcardPanel) instanceof javax.swing.AbstractButton);

		// The card panel is opened again because showTop was called before saving.
		open(cp);
		popup(inPanel(5, 5), new String[] {"Card Panel", "Remove Controller"});
		assertFalse(cards.hasControllerDefinition());
		showTop();
	}

	@Test
	public void cardPanelWithoutSuitableControllerIsRefused() throws Exception {
		LayoutFixture.newLayout("NoController");
		ContainerData top = gui.currentContainer;
		ComponentData cp = place(ComponentFactory.CARDPANEL_KIND, cell(top, 0, 0), null);
		place(ComponentFactory.PANEL_KIND, cell(top, 0, 0), "Add");
		showTop();
		place(ComponentFactory.LABEL_KIND, cell(top, 0, 0), "Add");
		showTop();
		// three items for two cards
		place(ComponentFactory.COMBOBOX_KIND, cell(top, 1, 0), null);
		open(cp);
		popup(inPanel(5, 5), new String[] {"Card Panel", "Define Controller..."});
		Window w = DesignerFixture.waitForWindow("Action cancelled");
		assertNotNull(LayoutFixture.first(w, JLabel.class));
		assertEquals("No suitable controller found.", ((JLabel)LayoutFixture.first(w, JLabel.class)).getText());
		LayoutFixture.answer(w, "OK");
		assertFalse(((CardPanelContainer)cp.getLayoutContainer()).hasControllerDefinition());
		showTop();
	}

	@Test
	public void splitPaneSidesAreChosenAndSwitched() throws Exception {
		LayoutFixture.newLayout("Split");
		ContainerData top = gui.currentContainer;
		ComponentData sp = place(ComponentFactory.SPLITPANE_KIND, cell(top, 0, 0), null);
		// The dialog answer chooses the side: the button goes right first, then the label left.
		placeSide(ComponentFactory.BUTTON_KIND, cell(top, 0, 0), "Right Component");
		showTop();
		placeSide(ComponentFactory.LABEL_KIND, cell(top, 0, 0), "Left Component");
		showTop();
		JSplitPane split = (JSplitPane)sp.getComponent();
		assertTrue(split.getLeftComponent() instanceof JLabel);
		assertTrue(split.getRightComponent() instanceof javax.swing.JButton);

		popup(cell(top, 0, 0), new String[] {"Switch Components"});
		assertTrue(split.getLeftComponent() instanceof javax.swing.JButton);
		assertTrue(split.getRightComponent() instanceof JLabel);
		// After switching, the button is also first in the split pane's list of layout components.
		assertEquals("button0", ((ComponentData)sp.getLayoutContainer().getLayoutComponents().get(0)).getName());
	}

	/**
	 * A text pane placed on a split pane's side keeps its styled document as a changed property.
	 */
	@Test
	public void textPaneIsPlacedOnSplitPaneSide() throws Exception {
		LayoutFixture.newLayout("SplitText");
		ContainerData top = gui.currentContainer;
		ComponentData sp = place(ComponentFactory.SPLITPANE_KIND, cell(top, 0, 0), null);
		placeSide(ComponentFactory.TEXTPANE_KIND, cell(top, 0, 0), "Left Component");
		showTop();
		ComponentData tp = (ComponentData)sp.getLayoutContainer().getLayoutComponents().get(0);
		assertTrue(tp.isTextPane());
		// The new text pane on the left side is marked as having its styledDocument property set.
		assertTrue(tp.isPropertySet("styledDocument"));
	}

	/**
	 * Places a component onto the split pane at p and answers the side dialog.
	 */
	static void placeSide(final int kind, final Point p, String side) throws Exception {
		LayoutFixture.withDialog(new LayoutFixture.Task() {
			public Object run() {
				// placeComponent is called with the palette trigger for the kind, and withDialog
				// answers the dialog titled Select an option with the given side.
				gui.drawPanel.placeComponent(LayoutFixture.trigger(kind), p);
				return null;
			}
		}, "Select an option", side);
	}

	@Test
	public void scrollPaneHoldsOneViewWithScrollableDefinition() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Scroll");
		ContainerData top = gui.currentContainer;
		final ComponentData sc = place(ComponentFactory.SCROLLPANE_KIND, cell(top, 0, 0), null);
		// Added with Add, the panel becomes the scroll pane's only view and takes the scroll
		// pane's container as its parent.
		final ComponentData panel = place(ComponentFactory.PANEL_KIND, cell(top, 0, 0), "Add");
		showTop();
		assertEquals(1, sc.getLayoutContainer().getComponentCount());
		assertEquals(sc.getLayoutContainer(), panel.getParentContainer());

		// in the opened scroll pane the view's popup edits its scrolling behaviour
		open(sc);
		assertNull(panel.getScrollableDefinition());
		Point onView = (Point)edt(new LayoutFixture.Task() {
			public Object run() {
				// The point on the view is converted to draw panel coordinates on the event
				// dispatch thread, because popups are dispatched to the draw panel.
				return SwingUtilities.convertPoint(panel.getComponent(), 5, 5, gui.drawPanel);
			}
		});
		popup(onView, new String[] {"Edit Scrollable Definition..."});
		Window w = DesignerFixture.waitForWindow("Edit Scrollable Definition");
		LayoutFixture.answer(w, "OK");
		assertNotNull(panel.getScrollableDefinition());
		showTop();

		ContainerData reloaded = saveAndReload(layout);
		ComponentData rsc = reloaded.getComponentData(sc.getName());
		assertEquals(1, rsc.getLayoutContainer().getComponentCount());
		// After reload the scroll pane still holds one view, and that view keeps its scrollable
		// definition.
		assertNotNull(((ComponentData)rsc.getLayoutContainer().getLayoutComponents().get(0)).getScrollableDefinition());
	}

	@Test
	public void toolBarKeepsItsItemsInOrder() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("ToolBar");
		ContainerData top = gui.currentContainer;
		ComponentData tb = place(ComponentFactory.TOOLBAR_KIND, cell(top, 0, 0), null);
		int[] kinds = {ComponentFactory.BUTTON_KIND, ComponentFactory.TOOLBAR_SEPARATOR_KIND, ComponentFactory.TOGGLEBUTTON_KIND};
		for(int i = 0; i < kinds.length; i++) {
			place(kinds[i], cell(top, 0, 0), "Add");
			showTop();
		}
		Vector items = tb.getLayoutContainer().getLayoutComponents();
		assertEquals(3, items.size());
		// Items keep the order of placement: button, separator, toggle button.
		assertEquals(ComponentFactory.TOOLBAR_SEPARATOR_KIND, ((ComponentData)items.get(1)).getKind());

		// in the opened tool bar a label placed onto the separator goes before it
		open(tb);
		final ComponentData separator = (ComponentData)items.get(1);
		Point onSeparator = (Point)edt(new LayoutFixture.Task() {
			public Object run() {
				Component c = separator.getComponent();
				// The centre of the separator, in draw panel coordinates, is where the label is
				// placed.
				return SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, gui.drawPanel);
			}
		});
		// Insert before puts the label at index 1 and moves the separator to 2; the reload checks
		// that this order is saved.
		place(ComponentFactory.LABEL_KIND, onSeparator, "Insert before");
		showTop();
		items = tb.getLayoutContainer().getLayoutComponents();
		assertEquals(4, items.size());
		assertEquals(ComponentFactory.LABEL_KIND, ((ComponentData)items.get(1)).getKind());
		assertEquals(separator, items.get(2));

		ContainerData reloaded = saveAndReload(layout);
		Vector ritems = reloaded.getComponentData(tb.getName()).getLayoutContainer().getLayoutComponents();
		assertEquals(ComponentFactory.LABEL_KIND, ((ComponentData)ritems.get(1)).getKind());
		assertEquals(ComponentFactory.TOOLBAR_SEPARATOR_KIND, ((ComponentData)ritems.get(2)).getKind());
	}

	@Test
	public void toolBarItemsAreRearranged() throws Exception {
		LayoutFixture.newLayout("RearrangeBar");
		ContainerData top = gui.currentContainer;
		ComponentData tb = place(ComponentFactory.TOOLBAR_KIND, cell(top, 0, 0), null);
		place(ComponentFactory.BUTTON_KIND, cell(top, 0, 0), "Add");
		showTop();
		place(ComponentFactory.LABEL_KIND, cell(top, 0, 0), "Add");
		showTop();
		Object second = tb.getLayoutContainer().getLayoutComponents().get(1);
		popup(cell(top, 0, 0), new String[] {"Rearrange..."});
		Window w = DesignerFixture.waitForWindow("Rearrange Components");
		final JTable table = (JTable)first(w, JTable.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// The drag runs from the middle of row 1 (y = h + h/2) to the middle of row 0 (y =
				// h/2), moving the second item to the top; with h = 16 it goes from y 24 to y 8.
				int h = table.getRowHeight();
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, h + h / 2, 1, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, h / 2, 0, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 10, h / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		LayoutFixture.answer(w, "OK");
		// settle waits for pending work after OK, so the new order is in place before it is
		// checked.
		EditingFixture.settle();
		assertEquals(second, tb.getLayoutContainer().getLayoutComponents().get(0));
		// The Swing tool bar's child order matches the layout data.
		assertEquals(((ComponentData)second).getComponent(), ((Container)tb.getComponent()).getComponent(0));
		assertEquals("Undo Rearrange Components", EditingFixture.name(gui.undoAction));
	}

	/**
	 * Loads the saved layout with the runtime library into a new panel and returns it.
	 */
	static Container loadAtRuntime(LayoutData layout) throws Exception {
		// The runtime loader gets only the file's name, so the folder that holds it is added
		// through the context class loader.
		final File file = new File(layout.getRadiPath());
		final JPanel target = new JPanel();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				ClassLoader old = Thread.currentThread().getContextClassLoader();
				try {
					// The new loader's parent is the previous context loader, so other classes
					// still resolve as before.
					Thread.currentThread().setContextClassLoader(new URLClassLoader(
							new URL[] {file.getParentFile().toURI().toURL()}, old));
					RadiLoader.loadObjects(target, file.getName(), true);
				}
				catch(Exception ex) {
					// Runnable.run cannot throw checked exceptions, so failures are wrapped and
					// reach the test as a RuntimeException.
					throw new RuntimeException(ex);
				}
				finally {
					// The previous context class loader is restored in finally, even when loading
					// fails.
					Thread.currentThread().setContextClassLoader(old);
				}
			}
		});
		// An empty target panel means nothing was built, and the test fails with this message.
		assertTrue("the runtime library built nothing", target.getComponentCount() > 0);
		return target;
	}

	/**
	 * The component of the name under the container, or null.
	 */
	static Component findNamed(Container root, String name) {
		// The search is depth first: a component's name is checked before its children are
		// searched, and the first match wins; name must not be null.
		Component[] c = root.getComponents();
		for(int i = 0; i < c.length; i++) {
			if(name.equals(c[i].getName()))
				return c[i];
			if(c[i] instanceof Container) {
				Component found = findNamed((Container)c[i], name);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The visible card of a card panel.
	 */
	static Component visibleCard(JPanel cardPanel) {
		// Of a card panel's children only the shown card is visible, so the first visible child is
		// the card; with none visible the result is null.
		Component[] c = cardPanel.getComponents();
		for(int i = 0; i < c.length; i++) {
			if(c[i].isVisible())
				return c[i];
		}
		return null;
	}
}
