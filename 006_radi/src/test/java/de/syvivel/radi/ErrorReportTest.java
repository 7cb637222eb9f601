package de.syvivel.radi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * An error while the workspace loads goes to error_log.txt, and an exception that nothing
 * catches on the event thread reaches ErrorStreamParser, which shows UnexpectedExceptionDialog.
 */
public class ErrorReportTest {

	@Test
	public void loadErrorIsLoggedAndUncaughtExceptionShowsDialog() throws Exception {
		DesignerFixture.clean();
		// A workspace file that ends after the frame bounds, before the library block
		DataOutputStream out = new DataOutputStream(new FileOutputStream("workspace"));
		out.writeInt(19154);
		out.writeDouble(1.21);
		out.writeInt(0);
		out.writeInt(40);
		out.writeInt(30);
		out.writeInt(900);
		out.writeInt(640);
		out.writeBoolean(false);
		out.close();

		DesignerFixture.start();
		File log = new File(Logger.ERR_LOG_NAME);
		byte[] b = new byte[(int)log.length()];
		FileInputStream in = new FileInputStream(log);
		in.read(b);
		in.close();
		String text = new String(b, "ISO-8859-1");
		assertTrue(text, text.indexOf("Exception in Workspace.load()") >= 0
			&& text.indexOf("java.io.EOFException") >= 0);

		DesignerFixture.later(new Runnable() {
			public void run() {
				throw new IllegalStateException("thrown on the event thread");
			}
		});
		Window w = DesignerFixture.waitForWindow("Unexpected Exception");
		assertNotNull(DesignerFixture.findButton(w, "Continue"));
		List labels = new ArrayList();
		DesignerFixture.collect(w, JLabel.class, labels);
		assertTrue(labels.toString(), ((JLabel)labels.get(0)).getText().indexOf("IllegalStateException") >= 0);
	}
}
