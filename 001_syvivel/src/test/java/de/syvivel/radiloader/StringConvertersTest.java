package de.syvivel.radiloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The fixed border names of RadiLoader.getBorderFromString, and the fall-backs of
 * getIconFromString and getURLFromString for a missing icon or page in application mode.
 */
public class StringConvertersTest {
	/**
	 * The standard error stream before the test.
	 */
	private PrintStream oldErr;

	/**
	 * Collects what RadiLoader prints to standard error.
	 */
	private ByteArrayOutputStream err;

	/**
	 * Application mode, warnings on, standard error captured.
	 */
	@Before
	public void setUp() {
		RadiLoader.codebase = null;
		RadiLoader.silent = false;
		oldErr = System.err;
		err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
	}

	/**
	 * Restores standard error.
	 */
	@After
	public void tearDown() {
		System.setErr(oldErr);
	}

	/**
	 * Each fixed name gives its Swing border; a name that no loaded layout defines gives null.
	 */
	@Test
	public void fixedBorderNames() {
		assertEquals(EtchedBorder.class, RadiLoader.getBorderFromString("Etched Border").getClass());
		assertEquals(Color.BLACK, ((LineBorder)RadiLoader.getBorderFromString("Line Border")).getLineColor());
		assertBevel(BevelBorder.class, BevelBorder.LOWERED, "Lowered Bevel");
		assertBevel(BevelBorder.class, BevelBorder.RAISED, "Raised Bevel");
		assertBevel(SoftBevelBorder.class, BevelBorder.LOWERED, "Lowered SoftBevel");
		assertBevel(SoftBevelBorder.class, BevelBorder.RAISED, "Raised SoftBevel");
		assertNull(RadiLoader.getBorderFromString("No Such Border"));
	}

	/**
	 * Checks the class and bevel type that name gives.
	 */
	private static void assertBevel(Class cls, int type, String name) {
		Object border = RadiLoader.getBorderFromString(name);

		assertEquals(cls, border.getClass());
		assertEquals(type, ((BevelBorder)border).getBevelType());
	}

	/**
	 * An icon on the class path is found; a missing one gives null and a warning.
	 */
	@Test
	public void missingIconGivesNullAndWarning() {
		Icon icon = RadiLoader.getIconFromString("images/missing.gif");

		assertEquals(16, icon.getIconWidth());
		assertNull(RadiLoader.getIconFromString("no/such/icon.gif"));
		assertTrue(err.toString().indexOf("RADi runtime: Missing Icon: no/such/icon.gif") != -1);
	}

	/**
	 * A missing class-path page and a missing file URL both fall back to html/missing.html of the
	 * library, which can be read.
	 */
	@Test
	public void missingURLFallsBackToMissingPage() throws Exception {
		URL url = (URL)RadiLoader.getURLFromString("no/such/page.html");
		URL fileURL = (URL)RadiLoader.getURLFromString("file:/no/such/page.html");

		assertTrue(url.toString().endsWith("html/missing.html"));
		assertEquals(url, fileURL);
		assertTrue(err.toString().indexOf("RADi runtime: Missing URL: no/such/page.html") != -1);

		InputStream in = url.openStream();

		assertTrue(in.read() != -1);
		in.close();
	}

	/**
	 * The designer's char[], Character[] and String[] editors write a comma as a TAB, since the
	 * comma separates the elements; the loader turns it back into a comma, also at an element's
	 * ends. A null Date stored as "null" reads back as null.
	 */
	@Test
	public void charArraysTurnTabBackIntoComma() {
		char[] chars = (char[])RadiLoader.getValue("chars", char[].class, null, "a,\t,b");
		Character[] objects = (Character[])RadiLoader.getValue("chars", Character[].class, null, "\t,null");

		assertEquals("a,b", new String(chars));
		assertEquals(',', objects[0].charValue());
		assertNull(objects[1]);

		String[] strings = (String[])RadiLoader.getValue("strings", String[].class, null, "\tz\t,y");

		assertEquals(",z,", strings[0]);
		assertNull(RadiLoader.getValue("date", Date.class, null, "null"));
	}
}
