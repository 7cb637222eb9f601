package de.syvivel.radi.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * The rules of the preferences file that the start of the designer rests on: a file whose
 * bytes or checksum were changed, with another marker or a newer format is rejected (null, and
 * the designer stops with "Error loading preferences"); a file of an older format is read with
 * the fields that format holds.
 */
public class PreferencesFileTest {

	static final File FILE = new File("preferences");

	@After
	public void removeFile() {
		FILE.delete();
	}

	@Test
	public void changedBytesOrChecksumAreRejected() throws Exception {
		Preferences.setRegName("Jane Doe");
		Preferences.savePreferences();
		assertEquals("", Preferences.loadPreferences());
		assertEquals("Jane Doe", Preferences.getRegName());
		long length = FILE.length();

		flip(20);
		assertNull("changed byte", Preferences.loadPreferences());
		flip(20);
		assertEquals("", Preferences.loadPreferences());

		flip(length - 1);
		assertNull("changed checksum", Preferences.loadPreferences());
	}

	@Test
	public void otherMarkerOrNewerFormatIsRejected() throws Exception {
		write(19154, 1.21);
		assertEquals("", Preferences.loadPreferences());
		write(19155, 1.21);
		assertNull(Preferences.loadPreferences());
		write(19154, 1.22);
		assertNull(Preferences.loadPreferences());
	}

	@Test
	public void olderFormatIsReadWithItsOwnFields() throws Exception {
		Preferences.cellInsetsColor = Color.BLUE;
		Preferences.sourceOption = "5.0";
		write(19154, 1.04);
		assertEquals("", Preferences.loadPreferences());
		assertEquals("/old/projects", Preferences.getProjectsDirectory());
		assertEquals(7, Preferences.getUndoSteps());
		assertEquals(new Color(1, 2, 3, 4), Preferences.mark3Color);
		// not in a file before 1.101 and 1.103
		assertEquals(Color.BLUE, Preferences.cellInsetsColor);
		assertEquals("5.0", Preferences.sourceOption);
	}

	/**
	 * A remembered native look and feel without a name keeps the fields after it in place.
	 */
	@Test
	public void nativeLookAndFeelWithoutNameKeepsTheFields() throws Exception {
		Preferences.setRemember(true);
		Preferences.setUseNative(true);
		Preferences.setLFName("");
		Preferences.setRegName("Jane Doe");
		Preferences.savePreferences();
		Preferences.setRemember(false);
		Preferences.setUseNative(false);
		assertEquals("", Preferences.loadPreferences());
		assertEquals("Jane Doe", Preferences.getRegName());
	}

	/**
	 * Writes a preferences file as savePreferences does, with the marker and the fields of the
	 * format: up to 1.043 one string in place of the grid and update-check values; from 1.101 the
	 * cell insets colour and the frame and dialog defaults; from 1.103 the editor background and
	 * the compiler options.
	 */
	static void write(int marker, double format) throws IOException {
		Adler32 checksum = new Adler32();
		FileOutputStream file = new FileOutputStream(FILE);
		DataOutputStream out = new DataOutputStream(new EncryptOutputStream(new CheckedOutputStream(file, checksum)));
		out.writeInt(marker);
		out.writeDouble(format);
		out.writeUTF("");
		out.writeBoolean(true);
		if(format > 1.043) {
			for(int i = 0; i < 6; i++)
				out.writeInt(3);
		}
		else {
			out.writeUTF("dropped");
		}
		out.writeUTF("/old/projects");
		out.writeBoolean(true);
		out.writeInt(4);
		for(int i = 1; i <= 4; i++)
			out.writeInt(i);
		out.writeBoolean(true);
		out.writeUTF("");
		out.writeUTF("");
		out.writeInt(-1);
		out.writeInt(7);
		out.writeInt(-30);
		out.writeInt(-50);
		for(int i = 0; i < 6; i++)
			out.writeInt(new Color(1, 2, 3, 4).getRGB());
		if(format >= 1.101) {
			out.writeInt(Color.RED.getRGB());
			for(int i = 0; i < 5; i++)
				out.writeBoolean(true);
			out.writeInt(1);
			out.writeUTF("");
			for(int i = 0; i < 5; i++)
				out.writeInt(3);
			out.writeUTF("");
			for(int i = 0; i < 4; i++)
				out.writeBoolean(true);
			out.writeInt(1);
			out.writeUTF("");
			for(int i = 0; i < 5; i++)
				out.writeInt(4);
		}
		if(format >= 1.103) {
			out.writeInt(Color.GRAY.getRGB());
			out.writeUTF("1.4");
			for(int i = 0; i < 3; i++)
				out.writeBoolean(true);
		}
		out.flush();
		byte[] text = Long.toHexString(checksum.getValue()).getBytes();
		Preferences.encryptByteArray(text);
		file.write(text.length);
		file.write(text);
		out.close();
	}

	/**
	 * Inverts the byte of the preferences file at the position.
	 */
	static void flip(long pos) throws IOException {
		RandomAccessFile f = new RandomAccessFile(FILE, "rw");
		f.seek(pos);
		int b = f.read();
		f.seek(pos);
		f.write(b ^ 0xff);
		f.close();
	}
}
