package de.syvivel.radi.print;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.print.PrintServiceLookup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import de.syvivel.radi.DesignerFixture;
import de.syvivel.radi.ExportFixture;
import de.syvivel.radi.GUI;
import de.syvivel.radi.ProjectFixture;

/**
 * File &gt; Print... prints the layout on the machine's printer, and File &gt; Page
 * Setup... turns the page to landscape. The printer is the virtual PDF printer of cups-pdf that
 * the CI run sets up (see the README's print setup); its jobs land as PDF files in $HOME/PDF.
 */
public class PrintTest {

	static final File PDF_DIR = new File(System.getProperty("user.home"), "PDF");

	@Test
	public void printLayoutPortraitThenLandscape() throws Exception {
		assertNotNull("no printer: set up the PDF printer as the README's print setup says",
			PrintServiceLookup.lookupDefaultPrintService());
		final GUI gui = DesignerFixture.startClean();
		ExportFixture.newProject(gui, "prt82", "", "");
		ExportFixture.layoutWithButtonAndField(gui);

		String page = print(gui);
		assertTrue(page, page.indexOf("/Rotate 0") > 0);
		String text = text(page);
		assertTrue(text, text.indexOf("Button") >= 0 && text.indexOf("TextField") >= 0);

		DesignerFixture.later(menuItem(gui, "Page Setup..."));
		Window setup = DesignerFixture.waitForWindow("Page Setup");
		DesignerFixture.click(setup, "Landscape");
		DesignerFixture.click(setup, "OK");
		ProjectFixture.waitClosed(setup);
		page = print(gui);
		assertTrue(page.indexOf("/Rotate 90") > 0);
		assertTrue(text(page).indexOf("Button") >= 0);
	}

	/**
	 * Prints through File &gt; Print... and returns the PDF file of the job (as ISO-8859-1 text)
	 * once the printer has written it.
	 */
	static String print(GUI gui) throws Exception {
		List before = PDF_DIR.exists() ? Arrays.asList(PDF_DIR.list()) : Arrays.asList(new String[0]);
		DesignerFixture.onEdt(menuItem(gui, "Print..."));
		long end = System.currentTimeMillis() + DesignerFixture.TIMEOUT;
		while(System.currentTimeMillis() < end) {
			String[] now = PDF_DIR.list();
			for(int i = 0; now != null && i < now.length; i++) {
				File f = new File(PDF_DIR, now[i]);
				if(!before.contains(now[i]) && f.length() > 0) {
					long size = -1;
					while(size != f.length()) {
						size = f.length();
						Thread.sleep(500);
					}
					return new String(ExportFixture.bytes(f), "ISO-8859-1");
				}
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no PDF in " + PDF_DIR);
	}

	/**
	 * The characters that the page's compressed content streams show with Tj.
	 */
	static String text(String pdf) throws Exception {
		StringBuffer text = new StringBuffer();
		Matcher m = Pattern.compile("stream\r?\n").matcher(pdf);
		while(m.find()) {
			byte[] data = pdf.substring(m.end()).getBytes("ISO-8859-1");
			Inflater inf = new Inflater();
			inf.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			try {
				int n;
				while(!inf.finished() && (n = inf.inflate(buf)) > 0)
					out.write(buf, 0, n);
			}
			catch(java.util.zip.DataFormatException ex) {
				continue;
			}
			Matcher t = Pattern.compile("\\(([^)]*)\\)Tj").matcher(out.toString("ISO-8859-1"));
			while(t.find())
				text.append(t.group(1));
		}
		return text.toString();
	}

	/**
	 * A task that clicks the item of the main window's File menu.
	 */
	static Runnable menuItem(GUI gui, final String text) {
		final JMenu file = gui.getJMenuBar().getMenu(0);
		return new Runnable() {
			public void run() {
				for(int i = 0; i < file.getItemCount(); i++) {
					JMenuItem item = file.getItem(i);
					if(item != null && text.equals(item.getText())) {
						item.doClick();
						return;
					}
				}
				throw new AssertionError("no menu item " + text);
			}
		};
	}
}
