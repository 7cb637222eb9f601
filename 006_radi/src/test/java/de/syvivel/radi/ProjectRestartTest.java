package de.syvivel.radi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * Across a restart: projects with saved layouts and a stored template come
 * back in the next start of the designer; a missing layout file or project is skipped and logged.
 */
public class ProjectRestartTest {

	/**
	 * The first run, in a JVM of its own: three projects with layouts holding a button, a
	 * template stored, everything saved, and the designer quit.
	 */
	public static void main(String[] args) throws Exception {
		final GUI gui = DesignerFixture.start();
		ProjectFixture.newProject(gui, "Two");
		layout(gui, "A", "Alpha");
		final LayoutData b = layout(gui, "B", "Beta");
		ProjectFixture.newProject(gui, "Part");
		layout(gui, "C", "Gamma");
		layout(gui, "D", "Delta");
		ProjectFixture.newProject(gui, "Gone");
		layout(gui, "E", "Epsilon");
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				b.storeTemplate();
				return null;
			}
		});
		ProjectFixture.answer("Store Template", "Kept", "Store");
		ProjectFixture.saveAll(gui);
		LayoutFixture.later(new LayoutFixture.Task() {
			public Object run() {
				gui.quit();
				return null;
			}
		});
		Thread.sleep(DesignerFixture.TIMEOUT);
		System.exit(3);
	}

	/** A new layout of the current project with a button showing the text. */
	static LayoutData layout(final GUI gui, String name, final String text) throws Exception {
		LayoutData l = ProjectFixture.newLayout(gui, name);
		final ComponentData button = EditingFixture.place(gui, ComponentFactory.BUTTON_KIND, 0, 0);
		LayoutFixture.edt(new LayoutFixture.Task() {
			public Object run() {
				button.changeProperty("text", new PropertyData(text, String.class));
				return null;
			}
		});
		return l;
	}

	static ProjectData project(GUI gui, String name) {
		Vector projects = gui.workspace.getAllProjects();
		for(int i = 0; i < projects.size(); i++)
			if(((ProjectData)projects.get(i)).getName().equals(name))
				return (ProjectData)projects.get(i);
		return null;
	}

	static String text(LayoutData l) {
		return ((AbstractButton)l.getContainer().getComponentDataAt(0, 0).getComponent()).getText();
	}

	@Test
	public void savedProjectsComeBackAndMissingFilesAreSkipped() throws Exception {
		DesignerFixture.clean();
		String[] dirs = {"Two", "Part", "Gone"};
		for(int i = 0; i < dirs.length; i++)
			ProjectFixture.delete(new File(dirs[i]));
		assertEquals(0, DesignerFixture.runJvm(ProjectRestartTest.class.getName(), new String[0]));
		assertTrue(new File("Two/A.radi").exists() && new File("Two/B.radi").exists());

		assertTrue(new File("Part/D.radi").delete());
		ProjectFixture.delete(new File("Gone"));

		GUI gui = DesignerFixture.start();
		ProjectData two = project(gui, "Two");
		assertEquals(2, two.getLayouts().size());
		assertEquals("Alpha", text((LayoutData)two.getLayouts().get(0)));
		assertEquals("Beta", text((LayoutData)two.getLayouts().get(1)));

		ProjectData part = project(gui, "Part");
		assertEquals(1, part.getLayouts().size());
		assertEquals("Gamma", text((LayoutData)part.getLayouts().get(0)));
		assertFalse(project(gui, "Gone") != null);

		FileInputStream in = new FileInputStream("error_log.txt");
		byte[] log = new byte[in.available()];
		in.read(log);
		in.close();
		String s = new String(log);
		assertTrue(s, s.indexOf("Missing Layout: 'D'") >= 0);
		assertTrue(s, s.indexOf("Missing Project:") >= 0);

		assertTrue(gui.getTemplateNames().contains("Kept"));
	}
}
