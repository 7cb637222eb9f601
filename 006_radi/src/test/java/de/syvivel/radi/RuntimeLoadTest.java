package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.newlayout.NewLayout;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.textcomponents.AMenu;
import de.syvivel.radiloader.RadiLoader;
import de.syvivel.radiloader.RadiPanel;

/**
 * Layouts made and saved in the designer, loaded at run time with
 * RadiLoader.loadObjects into the kinds of target that exported classes are: a RadiPanel
 * subclass, a JFrame, a JDialog and a JApplet. The project folder is the class path of the run,
 * as in an exported application.
 */
public class RuntimeLoadTest {

	/** The main window. */
	static GUI gui;

	/** Names of the forward methods called on any target, in order. */
	static List calls = new ArrayList();

	/** A panel class as the export makes it: fields for the components and the action. */
	public static class LoginPanel extends RadiPanel {
		/** Filled by the loader. */
		JLabel label0;
		/** Filled by the loader. */
		JTextField textField0;
		/** Filled by the loader. */
		JButton button0;
		/** Filled by the loader. */
		Action okAction;

		/** The method the action forwards to. */
		void ok(ActionEvent e) {
			calls.add("panel");
		}
	}

	/** A frame class as the export makes it. */
	public static class LoginFrame extends JFrame {
		/** Filled by the loader. */
		JTextField textField0;
		/** Filled by the loader. */
		JButton button0;
		/** Filled by the loader. */
		Action okAction;

		/** The method the action forwards to. */
		void ok(ActionEvent e) {
			calls.add("frame");
		}
	}

	/** A dialog class as the export makes it. */
	public static class LoginDialog extends JDialog {
		/** Filled by the loader. */
		JTextField textField0;
		/** Filled by the loader. */
		JButton button0;

		/** The method the action forwards to. */
		void ok(ActionEvent e) {
			calls.add("dialog");
		}
	}

	/**
	 * An applet class as the export makes it; in applet mode the loader sets no field or method
	 * accessible, so they are public.
	 */
	public static class LoginApplet extends JApplet {
		/** Filled by the loader. */
		public JTextField textField0;
		/** Filled by the loader. */
		public JButton button0;

		/** The method the action forwards to. */
		public void ok(ActionEvent e) {
			calls.add("applet");
		}
	}

	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = LayoutFixture.start("Runtime");
		HandlerFixture.gui = gui;
	}

	/**
	 * A label anchored top and left with a left inset, a text field spanning two columns, a
	 * button with an action, and the focus order button, text field, saved by the designer, load
	 * into a RadiPanel subclass, a JFrame (silent), a JDialog (with a locale) and a JApplet (from
	 * its code base): the fields are filled, the constraints are those saved, the window gets the
	 * focus order, the action fires the target's method.
	 */
	@Test
	public void savedLayoutLoadsIntoPanelFrameDialogAndApplet() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Login");
		final ComponentData label = HandlerFixture.place(ComponentFactory.LABEL_KIND, 0, 0);
		final ComponentData field = HandlerFixture.place(ComponentFactory.TEXTFIELD_KIND, 0, 1);
		ComponentData button = HandlerFixture.place(ComponentFactory.BUTTON_KIND, 1, 0);
		assertEquals("label0 textField0 button0", label.getName() + " " + field.getName() + " " + button.getName());
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				field.setSpanWidth(2, true);
			}
		});

		Window w = HandlerFixture.openFromPopup(0, 0, new String[] {"Edit Constraints..."}, "Edit Constraints");
		DesignerFixture.click(w, "top");
		final JSpinner left = (JSpinner)all(w, JSpinner.class).get(1);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				left.setValue(new Integer(5));
			}
		});
		DesignerFixture.click(w, "OK");
		waitClosed(w);
		assertEquals("tl", label.getAnchor());

		w = HandlerFixture.openFromPopup(1, 0, new String[] {"Action", "Edit Action..."}, "Action Editor");
		List fields = all(w, JTextField.class);
		ExportFixture.setText((JTextField)fields.get(0), "okAction");
		ExportFixture.setText((JTextField)fields.get(1), "ok");
		ExportFixture.setText((JTextField)fields.get(2), "OK");
		DesignerFixture.click(w, "OK");
		waitClosed(w);
		LayoutFixture.popup(LayoutFixture.cell(gui.currentContainer, 2, 2), new String[] {"Define Focus Traversal Order"});
		Thread.sleep(300);	// the draw panel ignores presses right after a popup closes
		press(button);
		press(field);
		LayoutFixture.popup(LayoutFixture.cell(gui.currentContainer, 2, 2), new String[] {"End Focus Traversal Order"});
		assertEquals(2, gui.currentContainer.getFocusTraversalPolicy().getFTPComponents().size());
		PropertyFixture.save(gui, layout);

		ClassLoader old = onClassPath(layout);
		try {
			LoginPanel panel = new LoginPanel();
			RadiLoader.loadObjects(panel, "Login.radi");
			assertSame(panel, panel.label0.getParent());
			assertTrue(panel.getLayout() instanceof NewLayout);
			assertEquals("r0 c0 w1 h1 tl 0,5,0,0", constraint(panel.label0));
			assertEquals("r0 c1 w2 h1  0,0,0,0", constraint(panel.textField0));
			assertEquals("OK", panel.button0.getText());
			assertSame(panel.okAction, panel.button0.getAction());
			panel.button0.doClick();

			LoginFrame frame = new LoginFrame();
			RadiLoader.loadObjects(frame, "Login.radi", true);
			assertSame(frame.getContentPane(), frame.textField0.getParent().getParent());
			assertEquals("r0 c1 w2 h1  0,0,0,0", constraint(frame.textField0));
			frame.button0.doClick();
			assertSame(frame.okAction, frame.button0.getAction());
			assertSame(frame.button0, frame.getFocusTraversalPolicy().getFirstComponent(frame));
			assertSame(frame.textField0, frame.getFocusTraversalPolicy().getComponentAfter(frame, frame.button0));

			Locale locale = Locale.getDefault();
			LoginDialog dialog = new LoginDialog();
			RadiLoader.loadObjects(dialog, "Login.radi", Locale.GERMANY);
			assertEquals(Locale.GERMANY, Locale.getDefault());
			Locale.setDefault(locale);
			assertSame(dialog.getContentPane(), dialog.button0.getParent().getParent());
			dialog.button0.doClick();

			LoginApplet applet = new LoginApplet();
			applet.setStub(new Stub(new File(layout.getProjectLocation()).toURI().toURL()));
			RadiLoader.loadObjects(applet, "Login.radi", true);
			applet.button0.doClick();
			assertNotNull(applet.textField0);
			assertEquals("[panel, frame, dialog, applet]", calls.toString());
		}
		finally {
			// the applet's code base stays with the loader; other loads look on the class path
			Field f = RadiLoader.class.getDeclaredField("codebase");
			f.setAccessible(true);
			f.set(null, null);
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	/**
	 * Presses the left mouse button on the component in the draw panel.
	 */
	static void press(final ComponentData lc) throws Exception {
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				Component c = lc.getComponent();
				java.awt.Point p = javax.swing.SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, gui.drawPanel);
				long t = System.currentTimeMillis();
				gui.drawPanel.dispatchEvent(new MouseEvent(gui.drawPanel, MouseEvent.MOUSE_PRESSED, t,
					InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
				gui.drawPanel.dispatchEvent(new MouseEvent(gui.drawPanel, MouseEvent.MOUSE_RELEASED, t,
					0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Waits until the window no longer shows and the event thread has handled what followed.
	 */
	static void waitClosed(Window w) throws Exception {
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(w.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		HandlerFixture.settle();
	}

	/**
	 * A menu bar built in the menu editor goes to the frame the layout is loaded into, and
	 * the popup menu attached to a label in the designer shows at the popup trigger.
	 */
	@Test
	public void menuBarGoesToTheFrameAndPopupShows() throws Exception {
		LayoutData layout = LayoutFixture.newLayout("Menus");
		ContainerData top = gui.currentContainer;
		LayoutFixture.place(ComponentFactory.MENUBAR_KIND, LayoutFixture.cell(top, 0, 0), null);
		LayoutFixture.popup(LayoutFixture.cell(top, 0, 0), new String[] {"Edit Menus..."});
		Window w = DesignerFixture.waitForWindow("Menu Editor");
		Component strip = ((BorderLayout)((JDialog)w).getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
		editorPopup(strip, "Add Menu");
		editorPopup(LayoutFixture.first(w, AMenu.class), "Add MenuItem");
		LayoutFixture.answer(w, "OK");

		ComponentData label = LayoutFixture.place(ComponentFactory.LABEL_KIND, LayoutFixture.cell(top, 1, 0), null);
		LayoutFixture.popup(LayoutFixture.cell(top, 1, 0), new String[] {"Popup Menu", "Attach Popup Menu"});
		w = DesignerFixture.waitForWindow("Popup Editor");
		editorPopup(LayoutFixture.first(w, AMenu.class), "Add MenuItem");
		LayoutFixture.answer(w, "OK");
		PropertyFixture.save(gui, layout);

		ClassLoader old = onClassPath(layout);
		final JFrame frame = new JFrame();
		try {
			RadiLoader.loadObjects(frame, "Menus.radi", true);
		}
		finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		assertEquals(1, frame.getJMenuBar().getMenuCount());
		assertEquals(1, frame.getJMenuBar().getMenu(0).getItemCount());
		final Component runtimeLabel = PropertyFixture.find(frame.getContentPane(), label.getName());
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				frame.pack();
				frame.setVisible(true);
				runtimeLabel.dispatchEvent(new MouseEvent(runtimeLabel, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, true, MouseEvent.BUTTON3));
			}
		});
		JPopupMenu shown = (JPopupMenu)LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
				return path.length > 0 ? path[0] : null;
			}
		});
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				frame.dispose();
			}
		});
		assertSame(runtimeLabel, shown.getInvoker());
		assertEquals(1, shown.getComponentCount());
	}

	/**
	 * Opens the popup menu of the menu editor's strip or menu and clicks the item.
	 */
	static void editorPopup(Component c, String item) throws Exception {
		LayoutFixture.popup(c, new java.awt.Point(5, 5), new String[] {item});
	}

	/**
	 * Puts the project folder of the layout on the context class path and returns the class
	 * loader that was there.
	 */
	static ClassLoader onClassPath(LayoutData layout) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		URL dir = new File(layout.getProjectLocation()).toURI().toURL();
		t.setContextClassLoader(new URLClassLoader(new URL[] {dir}, old));
		return old;
	}

	/**
	 * The constraint NewLayout holds for the component, as "r&lt;row&gt; c&lt;column&gt;
	 * w&lt;span width&gt; h&lt;span height&gt; &lt;anchors&gt; top,left,bottom,right".
	 */
	static String constraint(Component c) throws Exception {
		NewLayout layout = (NewLayout)c.getParent().getLayout();
		Object map = get(layout, "componentMap");
		Method m = map.getClass().getDeclaredMethod("getConstraint", new Class[] {Component.class});
		m.setAccessible(true);
		Object nlc = m.invoke(map, new Object[] {c});
		String anchors = (get(nlc, "anchorTop") == Boolean.TRUE ? "t" : "")
			+ (get(nlc, "anchorLeft") == Boolean.TRUE ? "l" : "")
			+ (get(nlc, "anchorBottom") == Boolean.TRUE ? "b" : "")
			+ (get(nlc, "anchorRight") == Boolean.TRUE ? "r" : "");
		return "r" + get(nlc, "row") + " c" + get(nlc, "column") + " w" + get(nlc, "spanWidth")
			+ " h" + get(nlc, "spanHeight") + " " + anchors + " " + get(nlc, "insetTop") + ","
			+ get(nlc, "insetLeft") + "," + get(nlc, "insetBottom") + "," + get(nlc, "insetRight");
	}

	/**
	 * The value of the declared field of the object.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * The components of the type under the container.
	 */
	static List all(Container root, Class type) {
		List l = new ArrayList();
		DesignerFixture.collect(root, type, l);
		return l;
	}

	/**
	 * The applet's stub: its code base is the folder the layout is in.
	 */
	static class Stub implements AppletStub {
		/** The code base. */
		private URL base;

		/** Creates the stub for the code base. */
		Stub(URL base) {
			this.base = base;
		}

		public boolean isActive() {
			return true;
		}

		public URL getDocumentBase() {
			return base;
		}

		public URL getCodeBase() {
			return base;
		}

		public String getParameter(String name) {
			return null;
		}

		public AppletContext getAppletContext() {
			return null;
		}

		public void appletResize(int width, int height) {
		}
	}
}
