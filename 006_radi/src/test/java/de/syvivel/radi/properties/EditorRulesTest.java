package de.syvivel.radi.properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.DesignerFixture;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.PropertyFixture;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.borders.LoweredBevelBorder;

/**
 * The rules the property editors rest on: PropertyEditorFactory's choice of editor, the parsing
 * of stored values (with the code's own answers to values that do not parse) and the string
 * forms of borders, icons and URLs, which are stored relative to the project.
 */
public class EditorRulesTest {

	static GUI gui;
	static LayoutData layout;

	@BeforeClass
	public static void startDesigner() throws Exception {
		layout = PropertyFixture.start("EditorRules");
		gui = GUI.theGUI;
	}

	/**
	 * The class of the editor that the dialogs without a component get (showing a value that
	 * differs between the selected components).
	 */
	static Class editor(Class type, String name, Class target) {
		return PropertyEditorFactory.getEditorInstance(type, name, Introspect.UNDEFINED, target, null, gui).getClass();
	}

	/**
	 * The editor depends on the type, for int, String and array properties also on the name and
	 * the kind of component; types without an editor are read only.
	 */
	@Test
	public void choiceOfEditor() {
		assertEquals(SplitPaneOrientationEditor.class, editor(int.class, "orientation", JSplitPane.class));
		assertEquals(OrientationEditor.class, editor(int.class, "orientation", JSlider.class));
		assertEquals(MnemonicEditor.class, editor(int.class, "mnemonic", null));
		assertEquals(P_IntEditor.class, editor(int.class, "iconTextGap", null));
		assertEquals(StringEditor.class, editor(String.class, "text", JTextField.class));
		assertEquals(HTMLTextEditor.class, editor(String.class, "text", JLabel.class));
		assertEquals(OneDimIntArrayEditorX.class, editor(int[].class, "selectedIndices", null));
		assertEquals(OneDimP_IntArrayEditor.class, editor(int[].class, "values", null));
		assertEquals(OneDimStringArrayEditor.class, editor(String[].class, "items", null));
		assertEquals(ColorEditor.class, editor(Color.class, "background", null));
		assertEquals(FontEditor.class, editor(Font.class, "font", null));
		assertEquals(BorderEditor.class, editor(Border.class, "border", null));
		assertEquals(IconEditor.class, editor(Icon.class, "icon", null));
		assertEquals(ImageIconEditor.class, editor(ImageIcon.class, "image", null));
		assertEquals(URLEditor.class, editor(URL.class, "page", null));
		assertEquals(KeyStrokeEditor.class, editor(KeyStroke.class, "accelerator", null));
		assertEquals(NoEditor.class, editor(Thread.class, "thread", null));
		assertEquals(NoEditor.class, editor(java.awt.Component.class, "labelFor", null));
	}

	/**
	 * Stored strings give values as the runtime reads them: numbers that do not parse throw,
	 * null wrappers and dates, ARGB colours with alpha, "family, STYLE, size" fonts,
	 * "&lt;null&gt;" dimensions, arrays with TAB for a comma and elements that do not parse left
	 * 0; the editors' strings read back to the same values.
	 */
	@Test
	public void parsingOfStoredValues() {
		try {
			PropertyEditorFactory.getValue("iconTextGap", int.class, null, "four");
			fail("no NumberFormatException");
		}
		catch(NumberFormatException expected) {
		}
		assertNull(PropertyEditorFactory.getValue("x", Integer.class, null, "<null>"));
		assertEquals(new Color(0x80, 0, 0xff, 0x40),
			PropertyEditorFactory.getValue("c", Color.class, null, String.valueOf(new Color(0x80, 0, 0xff, 0x40).getRGB())));
		assertEquals(Color.BLACK, PropertyEditorFactory.getColorFromString("red"));
		assertEquals(new Font("Dialog", Font.BOLD | Font.ITALIC, 12),
			PropertyEditorFactory.getValue("font", Font.class, null, "Dialog, BOLD ITALIC, 12"));
		assertNull(PropertyEditorFactory.getFontFromString("Dialog, 12"));
		assertNull(PropertyEditorFactory.getValue("size", Dimension.class, null, "<null>"));
		assertArrayEquals(new int[] {1, 2, 0},
			(int[])PropertyEditorFactory.getValue("v", int[].class, null, "1, 2,x"));
		assertArrayEquals(new String[] {"a,b", null, ""},
			(String[])PropertyEditorFactory.getValue("v", String[].class, null, "a\tb,<NULL>,\"\""));
		assertNull(PropertyEditorFactory.getValue("d", java.util.Date.class, null,
			PropertyEditorFactory.getJavaInitializationString(null)));

		Object[] values = {
			new Font("Serif", Font.PLAIN, 9), new Insets(1, 2, 3, 4), new Locale("de", "CH"),
			new Color(1, 2, 3), new String[] {"x,y", "", ",z,"}, KeyStroke.getKeyStroke("control shift S") };
		for(int i = 0; i < values.length; i++) {
			String s = PropertyEditorFactory.getJavaInitializationString(values[i]);
			Object back = PropertyEditorFactory.getValue("p", values[i].getClass() == KeyStroke.class
				? KeyStroke.class : values[i].getClass(), null, s);
			if(values[i] instanceof Object[])
				assertArrayEquals((Object[])values[i], (Object[])back);
			else
				assertEquals(s, values[i], back);
		}
	}

	/**
	 * Borders are stored by name: the fixed names of the border editor give new borders of their
	 * kind, "&lt;none&gt;" none, a name the layout does not define none either.
	 */
	@Test
	public void stringFormOfBorders() {
		assertEquals("Etched Border", PropertyEditorFactory.getJavaInitializationString(new EtchedBorder()));
		assertEquals("Lowered Bevel", PropertyEditorFactory.getJavaInitializationString(new LoweredBevelBorder()));
		assertTrue(PropertyEditorFactory.getValue("border", Border.class, null, "Line Border") instanceof LineBorder);
		assertTrue(PropertyEditorFactory.getValue("border", Border.class, null, "Lowered Bevel") instanceof LoweredBevelBorder);
		assertNull(PropertyEditorFactory.getValue("border", Border.class, null, "<none>"));
		assertNull(PropertyEditorFactory.getValue("border", Border.class, null, "noSuchBorder0"));
	}

	/**
	 * Icons and pages inside the project are stored relative to it and found there again; a
	 * missing one gives null; the look and feel's icons are stored by name.
	 */
	@Test
	public void stringFormOfIconsAndUrls() throws Exception {
		File dir = new File(layout.getProjectLocation());
		File gif = new File(dir, "icons/one.gif");
		gif.getParentFile().mkdirs();
		new FileOutputStream(gif).write(Utilities.class.getClassLoader().getResourceAsStream("radiicons/jcheck.gif").readAllBytes());
		File page = new File(dir, "pages/a.html");
		page.getParentFile().mkdirs();
		new FileOutputStream(page).write("<html>a</html>".getBytes());

		assertEquals("icons/one.gif", PropertyEditorFactory.getJavaInitializationString(new ImageIcon(gif.toURI().toURL())));
		Icon icon = (Icon)PropertyEditorFactory.getValue("icon", Icon.class, null, "icons/one.gif");
		assertEquals(new ImageIcon(gif.getPath()).getIconWidth(), icon.getIconWidth());
		assertNull(PropertyEditorFactory.getValue("icon", Icon.class, null, "icons/none.gif"));
		assertEquals("ErrorIcon", PropertyEditorFactory.getJavaInitializationString(
			javax.swing.UIManager.getIcon("OptionPane.errorIcon")));

		assertEquals("pages/a.html", PropertyEditorFactory.getJavaInitializationString(page.toURI().toURL()));
		assertEquals(page.getCanonicalFile(), new File(PropertyEditorFactory.getURLFromString("pages/a.html").toURI()).getCanonicalFile());
		assertNull(PropertyEditorFactory.getURLFromString("pages/none.html"));
		String outside = new File(dir.getParentFile(), "outside.html").toURI().toURL().toString();
		assertEquals(outside, PropertyEditorFactory.getURLFromString(outside).toString());
	}
}
