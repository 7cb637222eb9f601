package de.syvivel.radi;

import java.awt.Component;
import org.junit.Test;
import de.syvivel.radi.componentFactory.ComponentFactory;

public class W9ScratchTest {
	static void dump(GUI gui, String s) {
		System.out.println("== " + s + " layout comps=" + gui.currentLayout.getContainer().getLayoutComponents().size()
			+ " cur==top " + (gui.currentContainer == gui.currentLayout.getContainer()));
		java.util.Iterator ii = gui.currentLayout.getContainer().getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			Component c = lc.getComponent();
			System.out.println("  " + lc.getName() + " r" + lc.getRow() + "c" + lc.getColumn() + " parent=" + (c.getParent() == null ? null : c.getParent().getClass().getName() + "@" + System.identityHashCode(c.getParent())) + " showing=" + c.isShowing() + " bounds=" + c.getBounds() + " text=" + ((javax.swing.AbstractButton)c).getText());
		}
		Component tp = gui.currentLayout.getContainer().getLayoutComponent().getComponent();
		System.out.println("  top panel @" + System.identityHashCode(tp) + " parent " + tp.getParent() + " thePanel children " + gui.thePanel.getComponentCount());
		System.out.println("  undo=" + gui.undoAction.getValue(javax.swing.Action.NAME) + " " + gui.undoAction.isEnabled() + " redo=" + gui.redoAction.getValue(javax.swing.Action.NAME) + " " + gui.redoAction.isEnabled());
	}
	static void names(ContainerData cd, String ind) {
		java.util.Iterator ii = cd.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			System.out.println(ind + lc.getName() + " r" + lc.getRow() + "c" + lc.getColumn() + " showing=" + lc.getComponent().isShowing()+ " parent=" + lc.getComponent().getParent().getClass().getName());
			if(lc.isLayoutContainer()) names(lc.getLayoutContainer(), ind + "  ");
		}
	}
	@Test
	public void cross() throws Exception {
		DesignerFixture.clean();
		final GUI gui = DesignerFixture.start();
		EditingFixture.newProject(gui, "p1");
		final LayoutData l1 = EditingFixture.newLayout(gui);
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 2, 2);
		names(gui.currentContainer, " a ");
		EditingFixture.place(gui, ComponentFactory.PANEL_KIND, 0, 0);
		names(gui.currentContainer, " b ");
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		names(gui.currentContainer, " c ");
		System.out.println(System.currentTimeMillis());
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 1);
		System.out.println(System.currentTimeMillis());
		DesignerFixture.onEdt(new Runnable() { public void run() { gui.displayParentContainer(); }});
		System.out.println(System.currentTimeMillis());
		names(gui.currentContainer, " L1 ");
		EditingFixture.pressCell(gui, gui.currentContainer, 0, 0, 0);
		System.out.println("selected " + gui.getSelectedComponents());
		EditingFixture.perform(gui.copyAction);
		final LayoutData l2 = EditingFixture.newLayout(gui);
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		EditingFixture.pressCell(gui, gui.currentContainer, 1, 1, 0);
		EditingFixture.perform(gui.pasteAction);
		names(gui.currentContainer, " L2 ");
		System.out.println("undo " + gui.undoAction.getValue(javax.swing.Action.NAME));
		EditingFixture.pressCell(gui, gui.currentContainer, 1, 0, 0);
		EditingFixture.perform(gui.pasteAction);
		names(gui.currentContainer, " L2b ");
		DesignerFixture.onEdt(new Runnable() { public void run() { gui.workspace.selectLayout(l1); }});
		EditingFixture.settle();
		System.out.println("L1 current " + (gui.currentLayout == l1) + " undo " + gui.undoAction.getValue(javax.swing.Action.NAME));
		names(gui.currentContainer, " L1' ");
		EditingFixture.pressCell(gui, gui.currentContainer, 1, 0, 0);
		EditingFixture.perform(gui.pasteAction);
		names(gui.currentContainer, " L1'' ");
		Thread.sleep(1000);
		System.out.println(new String(java.nio.file.Files.readAllBytes(new java.io.File("error_log.txt").toPath())));
	}
	@Test
	public void scratch() throws Exception {
		DesignerFixture.clean();
		final GUI gui = DesignerFixture.start();
		EditingFixture.newProject(gui, "p1");
		EditingFixture.newLayout(gui);
		dump(gui, "new");
		EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		dump(gui, "placed");
		EditingFixture.perform(gui.undoAction);
		dump(gui, "undo");
		EditingFixture.perform(gui.redoAction);
		dump(gui, "redo");
		EditingFixture.pressCell(gui, gui.currentContainer, 0, 0, 0);
		EditingFixture.perform(gui.copyAction);
		EditingFixture.pressCell(gui, gui.currentContainer, 1, 1, 0);
		EditingFixture.perform(gui.pasteAction);
		dump(gui, "paste");
		EditingFixture.perform(gui.undoAction);
		dump(gui, "undo paste");
		EditingFixture.pressCell(gui, gui.currentContainer, 0, 0, 0);
		EditingFixture.perform(gui.cutAction);
		dump(gui, "cut");
		EditingFixture.pressCell(gui, gui.currentContainer, 2, 2, 0);
		EditingFixture.perform(gui.pasteAction);
		dump(gui, "paste cut");
	}
}
