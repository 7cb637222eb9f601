package de.syvivel.radi;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * Editing steps for the tests of the designer's edit jobs, done as a user does them:
 * components placed from the palette into cells of the draw panel, cells selected by mouse
 * presses on the draw panel, actions of the main window run as their menu items do.
 */
public class EditingFixture {

	/**
	 * Places a component of the palette kind into the cell of the current container, as a
	 * click on the palette button and then on the cell does, and returns it.
	 */
	public static ComponentData place(final GUI gui, int kind, int row, int col) throws Exception {
		final ComponentTrigger trigger = trigger(gui, kind);
		final Point p = cellCenter(gui, gui.currentContainer, row, col);
		final boolean[] done = new boolean[1];
		DesignerFixture.later(new Runnable() {
			public void run() {
				gui.drawPanel.placeComponent(trigger, p);
				done[0] = true;
			}
		});
		// A container asks for its grid (the default grid is taken), a cell holding a container
		// asks whether the component goes into it (it does).
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(!done[0] && System.currentTimeMillis() < end) {
			Window[] w = Window.getWindows();
			for(int i = 0; i < w.length; i++) {
				if(!(w[i] instanceof java.awt.Dialog) || !w[i].isShowing())
					continue;
				if(DesignerFixture.findButton(w[i], "Create") != null)
					DesignerFixture.click(w[i], "Create");
				else if(DesignerFixture.findButton(w[i], "Add") != null)
					DesignerFixture.click(w[i], "Add");
			}
			Thread.sleep(50);
		}
		settle();
		return gui.currentContainer.getComponentDataAt(row, col);
	}

	/**
	 * Presses the mouse on the cell of the container in the draw panel (with the modifiers, e.g.
	 * InputEvent.CTRL_DOWN_MASK), as a user selects a cell or the component in it.
	 */
	public static void pressCell(final GUI gui, ContainerData cd, int row, int col, final int modifiers)
			throws Exception {
		final Point p = cellCenter(gui, cd, row, col);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				long t = System.currentTimeMillis();
				gui.drawPanel.dispatchEvent(new MouseEvent(gui.drawPanel, MouseEvent.MOUSE_PRESSED, t,
					modifiers | InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
				gui.drawPanel.dispatchEvent(new MouseEvent(gui.drawPanel, MouseEvent.MOUSE_RELEASED, t,
					modifiers, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
		settle();
	}

	/**
	 * The centre of the cell in draw panel coordinates.
	 */
	public static Point cellCenter(GUI gui, ContainerData cd, int row, int col) {
		Rectangle r = gui.drawPanel.getCellBounds(cd, row, col, 1, 1);
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/**
	 * The palette button of the component kind.
	 */
	public static ComponentTrigger trigger(GUI gui, int kind) {
		Iterator ii = gui.componentTriggers.iterator();
		while(ii.hasNext()) {
			ComponentTrigger t = (ComponentTrigger)ii.next();
			if(t.getComponentKind() == kind)
				return t;
		}
		throw new AssertionError("no palette button for kind " + kind);
	}

	/**
	 * Lets the event thread handle what is queued (e.g. the undo snapshot taken after a change).
	 */
	public static void settle() throws Exception {
		for(int i = 0; i < 3; i++)
			DesignerFixture.flush();
	}

	/**
	 * Runs an action of the main window on the event thread, as its menu item does.
	 */
	public static void perform(final javax.swing.Action action) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				action.actionPerformed(new java.awt.event.ActionEvent(GUI.theGUI, 0, "test"));
			}
		});
		settle();
	}

	/**
	 * The text of the action, e.g. "Undo Delete Row".
	 */
	public static String name(javax.swing.Action action) {
		return (String)action.getValue(javax.swing.Action.NAME);
	}
}
