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
 * J81: Test Layout runs the current layout live in the modal test frame at the layout's fixed
 * size; F11 closes it and gives the layout back to the designer.
 */
public class TestFrameTest {

	@Test
	public void testFrameRunsLayoutAtFixedSizeAndF11ClosesIt() throws Exception {
		DesignerFixture.clean();
		final GUI gui = DesignerFixture.start();
		ExportFixture.newProject(gui, "tf81", "", "");
		ExportFixture.layoutWithButtonAndField(gui);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.sizeModeButtons[2].doClick();
			}
		});
		Dimension size = gui.getTopContainer().getPseudoBorderSize();

		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.testAction.actionPerformed(null);
			}
		});
		final Window w = DesignerFixture.waitForWindow("Size=");
		EditingFixture.settle();
		assertTrue(((JDialog)w).isModal());
		assertEquals("Size=" + size.width + ", " + size.height, ((JDialog)w).getTitle());
		List buttons = new ArrayList();
		DesignerFixture.collect(w, JButton.class, buttons);
		List fields = new ArrayList();
		DesignerFixture.collect(w, JTextField.class, fields);
		assertEquals(1, buttons.size());
		assertEquals(1, fields.size());
		assertTrue(GUI.testFrameIsShowing);

		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(new KeyEvent(w,
					KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
			}
		});
		EditingFixture.waitClosed(w);
		assertFalse(w.isShowing());
		assertNull(GUI.testFrame);
		assertFalse(GUI.testFrameIsShowing);
	}
}
