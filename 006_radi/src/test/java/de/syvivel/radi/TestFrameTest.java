/*
 * A single test drives a designer started clean: it sets a fixed size through the size-mode
 * button's dialog, starts the test action, inspects the modal test window and GUI's static
 * test-frame fields, then sends F11 and waits for both to clear. The fixed size must be set first,
 * because the test window's title and size come from it.
 */
package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Test Layout runs the current layout live in the modal test frame at the layout's fixed
 * size; F11 closes it and gives the layout back to the designer.
 */
public class TestFrameTest {

	@Test
	public void testFrameRunsLayoutAtFixedSizeAndF11ClosesIt() throws Exception {
		final GUI gui = DesignerFixture.startClean();
		ExportFixture.newProject(gui, "tf81", "", "");
		ExportFixture.layoutWithButtonAndField(gui);
		// Posted with later rather than run with onEdt, since the button opens a modal dialog that
		// the test must then find and fill while it is open.
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.sizeModeButtons[2].doClick();
			}
		});
		Window fixed = DesignerFixture.waitForWindow("Fixed Size");
		List sizes = new ArrayList();
		DesignerFixture.collect(fixed, JTextField.class, sizes);
		// The first field takes the width and the second the height, so 333 and 222 give
		// Dimension(333, 222) below.
		ExportFixture.setText((JTextField)sizes.get(0), "333");
		ExportFixture.setText((JTextField)sizes.get(1), "222");
		DesignerFixture.click(fixed, "OK");
		ProjectFixture.waitClosed(fixed);
		assertEquals(new Dimension(333, 222), gui.getTopContainer().getPseudoBorderSize());

		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.testAction.actionPerformed(null);
			}
		});
		final Window w = DesignerFixture.waitForWindow("Size=");
		EditingFixture.settle();
		assertTrue(((JDialog)w).isModal());
		// The title reads back the fixed size just set, here 333 by 222.
		assertEquals("Size=333, 222", ((JDialog)w).getTitle());
		List buttons = new ArrayList();
		DesignerFixture.collect(w, JButton.class, buttons);
		List fields = new ArrayList();
		DesignerFixture.collect(w, JTextField.class, fields);
		assertEquals(1, buttons.size());
		assertEquals(1, fields.size());
		assertTrue(GUI.testFrameIsShowing);

		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				// The press goes to the current KeyboardFocusManager with the test window as
				// source, the path a real key press takes before any component sees it.
				KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(new KeyEvent(w,
					KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
			}
		});
		ProjectFixture.waitClosed(w);
		assertFalse(w.isShowing());
		// Closing clears GUI's static test frame and its showing flag as well as hiding the
		// window.
		assertNull(GUI.testFrame);
		assertFalse(GUI.testFrameIsShowing);
	}
}
