package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The help set opened on the page of its help ID by a dialog's Help button and F1 and
 * by context help; the about box from the Help menu.
 */
public class HelpTest {

	static GUI gui;

	static Robot robot;

	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = DesignerFixture.startClean();
		robot = new Robot();
	}

	@Test
	public void helpButtonAndF1ShowThePageOfTheCard() throws Exception {
		DesignerFixture.later(new Runnable() {
			public void run() {
				menuItem("Options", "Preferences...").doClick();
			}
		});
		Window w = DesignerFixture.waitForWindow("Preferences");
		closeHelp();
		// a user's click on the card's button, once the dialog has the focus, then F1 once the
		// click has selected the card
		AbstractButton undo = DesignerFixture.findButton(w, "Undo Steps");
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!w.isFocused() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		clickOn(undo);
		while(!undo.isSelected() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		robot.keyPress(KeyEvent.VK_F1);
		robot.keyRelease(KeyEvent.VK_F1);
		assertHelpShows("undo");

		DesignerFixture.click(w, "Colors");
		DesignerFixture.click(w, "Help");
		assertHelpShows("colors");

		DesignerFixture.click(w, "Cancel");
		ProjectFixture.waitClosed(w);
	}

	@Test
	public void contextHelpShowsThePageOfTheClickedComponent() throws Exception {
		closeHelp();
		DesignerFixture.later(new Runnable() {
			public void run() {
				menuItem("Help", "What's This?").doClick();
			}
		});
		Thread.sleep(500);
		// the Bean palette button (disabled while no Bean is imported)
		clickOn(gui.ccButton);
		assertHelpShows("cc1");
	}

	@Test
	public void aboutBoxShowsFromHelpMenu() throws Exception {
		DesignerFixture.later(new Runnable() {
			public void run() {
				menuItem("Help", "About RADi").doClick();
			}
		});
		Window w = DesignerFixture.waitForWindow("About RADi");
		List labels = new ArrayList();
		DesignerFixture.collect(w, JLabel.class, labels);
		assertTrue(((JLabel)labels.get(0)).getIcon().getIconWidth() > 0);
		DesignerFixture.click(w, "OK");
		ProjectFixture.waitClosed(w);
	}

	/**
	 * The item of the main window's menu.
	 */
	static AbstractButton menuItem(String menu, String item) {
		JMenu m = (JMenu)DesignerFixture.findButton(gui.getJMenuBar(), menu);
		return DesignerFixture.findButton(m.getPopupMenu(), item);
	}

	/**
	 * Moves the mouse onto the component and clicks it.
	 */
	static void clickOn(Component c) throws Exception {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	/**
	 * Closes the help window, which may cover what the test clicks next.
	 */
	static void closeHelp() throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				GUI.hb.setDisplayed(false);
			}
		});
	}

	/**
	 * Waits until the help window shows the page of the help ID.
	 */
	static void assertHelpShows(String id) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while(System.currentTimeMillis() < end
				&& !(GUI.hb.isDisplayed() && id.equals(GUI.hb.getCurrentID().id)))
			Thread.sleep(100);
		assertTrue("help window", GUI.hb.isDisplayed());
		assertEquals(id, GUI.hb.getCurrentID().id);
	}
}
