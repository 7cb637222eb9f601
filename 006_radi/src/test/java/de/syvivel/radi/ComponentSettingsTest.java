/*
 * Tests that drive the running designer through the shared fixture, working on the static gui
 * object that every helper and test uses. Each test starts a new layout and places components into
 * grid cells of the current container. It then works the designer through popup menu entries, key
 * and mouse events and dialog buttons. It checks the component data, the Undo item's text and, in
 * several tests, the data read back by saveAndReload. Direct work runs on the event dispatch
 * thread through edt or onEdt. Actions that open a modal dialog are posted with later, and the
 * dialog is then found by its title.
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

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * Renaming and anonymous components, inner class settings, the focus traversal order,
 * the design-time state and text of components, and opening components for editing.
 */
public class ComponentSettingsTest {

	@BeforeClass
	public static void startDesigner() throws Exception {
		// Runs once before all tests of this class, so every test shares one designer window and
		// starts its own layout with newLayout.
		LayoutFixture.start("settings");
	}

	/**
	 * Presses F2 in the workspace tree, on the component selected there.
	 */
	static Window renameByF2(final ComponentData lc) throws Exception {
		// The selection is made, and finished, on the event dispatch thread before the key press
		// is posted, so F2 acts on this component.
		edt(new LayoutFixture.Task() {
			public Object run() {
				gui.selectArbitraryComponent(lc);
				return null;
			}
		});
		// Posted with later rather than run and waited for, because F2 opens the modal rename
		// dialog and a synchronous call would not return until that dialog closes.
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.workspace.theTree.dispatchEvent(new KeyEvent(gui.workspace.theTree, KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
			}
		});
		return DesignerFixture.waitForWindow("Rename Component");
	}

	/**
	 * Types the text into the first text field of the window.
	 */
	static void type(Window w, final String text) throws Exception {
		// Only the first JTextField found in the window is filled; setText runs on the event
		// dispatch thread because Swing components are changed there.
		final JTextComponent field = (JTextComponent)first(w, JTextField.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/**
	 * The text of the Undo menu item, once the pending snapshot is taken.
	 */
	static String undoName() throws Exception {
		// The action's NAME is read on the event dispatch thread and cast to String, so the test
		// sees the label Swing shows for Undo.
		return (String)edt(new LayoutFixture.Task() {
			public Object run() {
				return gui.undoAction.getValue(javax.swing.Action.NAME);
			}
		});
	}

	/**
	 * A left click into the draw panel.
	 */
	static void click(final Point p) throws Exception {
		edt(new LayoutFixture.Task() {
			public Object run() {
				// The press carries BUTTON1_DOWN_MASK and the release carries no modifiers, since
				// the button is up by then; both use click count 1 and run synchronously, so the
				// click's effect is done when this method returns.
				gui.drawPanel.dispatchEvent(new MouseEvent(gui.drawPanel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
				gui.drawPanel.dispatchEvent(new MouseEvent(gui.drawPanel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
						0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
				return null;
			}
		});
	}

	@Test
	public void componentIsRenamedAndMarkedNotAnonymous() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Rename");
		ContainerData top = gui.currentContainer;
		ComponentData field = place(ComponentFactory.TEXTFIELD_KIND, cell(top, 0, 0), null);
		Window w = renameByF2(field);
		type(w, "nameField");
		LayoutFixture.answer(w, "Rename");
		assertEquals("nameField", field.getName());
		assertEquals("Undo Rename Component", undoName());

		// A newly placed component starts out anonymous; the Anonymous popup entry toggles this,
		// so one selection turns it off.
		assertTrue(field.isAnonymous());
		popup(cell(top, 0, 0), new String[] {"Anonymous"});
		assertFalse(field.isAnonymous());

		// The lookup uses the new name, so a non-null result shows that the saved file kept the
		// rename as well as the flag.
		ComponentData reloaded = saveAndReload(layout).getComponentData("nameField");
		assertNotNull(reloaded);
		assertFalse(reloaded.isAnonymous());
	}

	@Test
	public void renameRefusesNamesInUseAndWarnsOfUpperCase() throws Exception {
		LayoutFixture.newLayout("RenameRules");
		ContainerData top = gui.currentContainer;
		ComponentData first = place(ComponentFactory.BUTTON_KIND, cell(top, 0, 0), null);
		ComponentData second = place(ComponentFactory.BUTTON_KIND, cell(top, 0, 1), null);
		Window w = renameByF2(second);
		// Typing the name of the other button is enough to disable Rename; the dialog never has to
		// be answered for a name in use.
		type(w, first.getName());
		assertFalse(DesignerFixture.findButton(w, "Rename").isEnabled());

		// OkButton is free but starts with an upper-case letter, so pressing Rename opens a
		// warning with Continue and Cancel instead of renaming.
		type(w, "OkButton");
		final AbstractButton rename = DesignerFixture.findButton(w, "Rename");
		// Posted with later because the click opens the modal warning; waitForButton then finds
		// that window by its Continue button.
		DesignerFixture.later(new Runnable() {
			public void run() {
				rename.doClick(0);
			}
		});
		Window warning = LayoutFixture.waitForButton("Continue");
		assertNotNull(findText(warning, "Java identifiers should start with a lower-case letter."));
		LayoutFixture.answer(warning, "Cancel");
		// Cancel on the warning leaves the generated name button1 in place, which is the name the
		// second button got in this fresh layout.
		assertEquals("button1", second.getName());
	}

	@Test
	public void containerIsExportedAsInnerClass() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Inner");
		ContainerData top = gui.currentContainer;
		ComponentData panel = place(ComponentFactory.PANEL_KIND, cell(top, 0, 0), null);
		assertFalse(panel.isInnerClass());
		popup(cell(top, 0, 0), new String[] {"Inner Class Settings..."});
		Window w = DesignerFixture.waitForWindow("Inner Class Settings");
		// The checkbox is ticked before the class name is typed, so the text field is filled with
		// export switched on.
		DesignerFixture.click(w, "Export as inner class");
		type(w, "AddressPanel");
		LayoutFixture.answer(w, "OK");
		assertTrue(panel.isInnerClass());
		assertEquals("AddressPanel", panel.getInnerClassData().getClassName());

		// The panel is looked up by its own name after reload, and both the flag and the class
		// name must have been saved.
		ComponentData reloaded = saveAndReload(layout).getComponentData(panel.getName());
		assertTrue(reloaded.isInnerClass());
		assertEquals("AddressPanel", reloaded.getInnerClassData().getClassName());
	}

	@Test
	public void focusTraversalOrderIsDefinedByClicksAndRemoved() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Focus");
		ContainerData top = gui.currentContainer;
		place(ComponentFactory.TEXTFIELD_KIND, cell(top, 0, 0), null);
		place(ComponentFactory.LABEL_KIND, cell(top, 0, 1), null);
		place(ComponentFactory.BUTTON_KIND, cell(top, 0, 2), null);
		place(ComponentFactory.CHECKBOX_KIND, cell(top, 1, 0), null);
		// Cell (2,2) holds no component, so popups there show the menu of the container itself.
		Point empty = cell(top, 2, 2);

		popup(empty, new String[] {"Define Focus Traversal Order"});
		// The click order sets the traversal order: the button in (0,2) first, then the text field
		// in (0,0), which gives button0 before textField0 below.
		click(cell(top, 0, 2));
		click(cell(top, 0, 0));
		// a label takes no focus; a second click takes a component out again
		click(cell(top, 0, 1));
		click(cell(top, 1, 0));
		click(cell(top, 1, 0));
		// While the order is being defined, the container's popup offers a Cancel entry as well as
		// End.
		assertNotNull(popupItem(empty, new String[] {"Cancel Focus Traversal Order"}));
		popup(empty, new String[] {"End Focus Traversal Order"});
		assertEquals("RadiFocusTraversalPolicy[button0,textField0]", top.getFocusTraversalPolicy().toString());
		assertEquals("Undo Define FocusTraversalPolicy", undoName());

		ContainerData reloaded = saveAndReload(layout);
		// The reloaded container rebuilds its policy from the saved data in
		// updateFocusTraversalPolicy before the policy is compared.
		reloaded.updateFocusTraversalPolicy();
		assertEquals("RadiFocusTraversalPolicy[button0,textField0]", reloaded.getFocusTraversalPolicy().toString());

		popup(empty, new String[] {"Remove Focus Traversal Order"});
		// Remove is applied to the original top container, which is still the displayed one, and
		// leaves no policy at all.
		assertNull(top.getFocusTraversalPolicy());
	}

	@Test
	public void designTimeStateAndTextsOfComponents() throws Exception {
		LayoutFixture.newLayout("State");
		ContainerData top = gui.currentContainer;
		ComponentData check = place(ComponentFactory.CHECKBOX_KIND, cell(top, 0, 0), null);
		ComponentData field = place(ComponentFactory.TEXTFIELD_KIND, cell(top, 0, 1), null);
		ComponentData button = place(ComponentFactory.BUTTON_KIND, cell(top, 0, 2), null);

		popup(cell(top, 0, 0), new String[] {"Select Button"});
		assertTrue(((AbstractButton)check.getComponent()).isSelected());
		// Selecting at design time also records the selected property, stored as the string true.
		assertEquals("true", check.getPropertyValue("selected"));
		popup(cell(top, 0, 0), new String[] {"Deselect Button"});
		assertFalse(((AbstractButton)check.getComponent()).isSelected());

		popup(cell(top, 0, 1), new String[] {"Set Not Editable"});
		assertFalse(((JTextField)field.getComponent()).isEditable());
		// Once the field is not editable, the popup no longer offers Set Not Editable, so
		// popupItem finds nothing.
		assertNull(popupItem(cell(top, 0, 1), new String[] {"Set Not Editable"}));

		// in-place editing: Enter keeps the text, Escape drops it
		popup(cell(top, 0, 2), new String[] {"Edit Text..."});
		editField().setText("Save");
		// postActionEvent acts as Enter in the in-place editor and commits the text to the button.
		editField().postActionEvent();
		assertEquals("Save", ((AbstractButton)button.getComponent()).getText());
		popup(cell(top, 0, 2), new String[] {"Edit Text..."});
		final JTextField f = editField();
		f.setText("Lost");
		// Escape is dispatched synchronously on the event dispatch thread, so the assertion after
		// it sees the button after the edit was dropped.
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals("Save", ((AbstractButton)button.getComponent()).getText());

		popup(cell(top, 0, 2), new String[] {"Edit HTML Text..."});
		Window w = DesignerFixture.waitForWindow("HTML");
		// The first text component in the HTML window is the editor, and selectAll makes the
		// italic toggle apply to the whole text.
		final JTextComponent pane = (JTextComponent)first(w, JTextComponent.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				pane.selectAll();
			}
		});
		// the toggle buttons are bold, italic, underline: the selected text becomes italic
		java.util.List toggles = new java.util.ArrayList();
		DesignerFixture.collect(w, javax.swing.JToggleButton.class, toggles);
		// Index 1 of the collected toggle buttons is italic, following the bold, italic, underline
		// order noted above.
		final AbstractButton italic = (AbstractButton)toggles.get(1);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				italic.doClick(0);
			}
		});
		LayoutFixture.answer(w, "OK");
		String text = ((AbstractButton)button.getComponent()).getText();
		// The text is passed as the assertion message, so a failure shows what the editor
		// produced.
		assertTrue(text, text.startsWith("<html><i>Save"));

		// a bare '>' and an unclosed '<' are plain text
		edt(new LayoutFixture.Task() {
			public Object run() {
				// The property is set directly on the event dispatch thread, bypassing the editor,
				// so the raw HTML reaches the dialog unchanged.
				button.changeProperty("text", new PropertyData("<html>2 > 1 < 3", String.class));
				return null;
			}
		});
		popup(cell(top, 0, 2), new String[] {"Edit HTML Text..."});
		w = DesignerFixture.waitForWindow("HTML");
		// The editor shows the text without the html prefix, and the bare comparison signs remain
		// as characters.
		assertEquals("2 > 1 < 3", ((JTextComponent)first(w, JTextComponent.class)).getText());
		LayoutFixture.answer(w, "Cancel");
	}

	/**
	 * The label under the window that shows the text, or null.
	 */
	static Component findText(Window w, String text) {
		java.util.List all = new java.util.ArrayList();
		DesignerFixture.collect(w, javax.swing.JLabel.class, all);
		for(int i = 0; i < all.size(); i++) {
			// The first label whose text matches is returned; text must not be null, as equals is
			// called on it.
			if(text.equals(((javax.swing.JLabel)all.get(i)).getText()))
				return (Component)all.get(i);
		}
		return null;
	}

	/**
	 * The draw panel's text field for in-place editing.
	 */
	static JTextField editField() throws Exception {
		return (JTextField)edt(new LayoutFixture.Task() {
			public Object run() {
				// The in-place editor lives in the popup layer of the designer's layered pane;
				// only a showing JTextField counts, so a hidden one left from an earlier edit is
				// skipped.
				Component[] c = gui.getLayeredPane().getComponentsInLayer(JLayeredPane.POPUP_LAYER.intValue());
				for(int i = 0; i < c.length; i++) {
					if(c[i] instanceof JTextField && c[i].isShowing())
						return c[i];
				}
				// With no editor showing, the test fails here with an AssertionError rather than a
				// ClassCastException or a null.
				throw new AssertionError("no text field for in-place editing");
			}
		});
	}

	@Test
	public void containersAreOpenedForEditing() throws Exception {
		LayoutFixture.newLayout("Editor");
		ContainerData top = gui.currentContainer;
		final ComponentData panel = place(ComponentFactory.PANEL_KIND, cell(top, 0, 0), null);
		popup(cell(top, 0, 0), new String[] {"Open Container"});
		// Open Container makes the panel's own layout container the displayed one.
		assertEquals(panel.getLayoutContainer(), gui.currentContainer);

		// the displayed container itself is edited as a component of its parent
		popup(cell(gui.currentContainer, 0, 0), new String[] {"Edit Container"});
		assertEquals(top, gui.currentContainer);
		Vector selected = GUI.selection.getSelectedComponents();
		assertEquals(1, selected.size());
		assertEquals(panel, selected.get(0));

		// a menu bar opens the menu editor
		place(ComponentFactory.MENUBAR_KIND, cell(top, 1, 0), null);
		popup(cell(top, 1, 0), new String[] {"Edit Menus..."});
		LayoutFixture.answer(DesignerFixture.waitForWindow("Menu Editor"), "Cancel");

		// the operation of a button is its ActionListener
		place(ComponentFactory.BUTTON_KIND, cell(top, 1, 1), null);
		popup(cell(top, 1, 1), new String[] {"Operation..."});
		// The window is found by the title prefix Define, and its full title must name
		// ActionListener after the start.
		Window w = DesignerFixture.waitForWindow("Define ");
		assertTrue(((java.awt.Dialog)w).getTitle().indexOf("ActionListener") > 0);
		LayoutFixture.answer(w, "Cancel");
	}
}
