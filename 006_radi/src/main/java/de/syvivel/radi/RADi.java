package de.syvivel.radi;

import de.syvivel.radi.preferences.Preferences;
import de.syvivel.radi.textcomponents.ALabel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The main class.
 * <p>
 * A single start up parameter is accepted:
 * <pre>Mausi[TtAa]* | GuiInstaller</pre>
 * Within a parameter starting with <code>Mausi</code>, the character
 * <code>T</code>/<code>t</code> activates time tracing while the character
 * <code>A</code>/<code>a</code> activates authoring mode.
 * <p>
 * Parameter <code>GuiInstaller</code> skips the License dialog.
 */
public class RADi {
	private static boolean GUI_INSTALLER = false;
	/** desc: Start time of the application, in milliseconds. */
	public static long time;
	private static boolean TRACE_TIME;
	/** desc: Set by the 'a'/'A' flag of the start parameter. */
	private static boolean AUTHORING_MODE;
	private static final String PARAM_PASS = "Mausi"; // prefix of the parameter enabling trace and authoring flags
	
	/**
	 * Startup runs in a fixed order: parse the argument, check the Java version, load preferences,
	 * show the license, set the look and feel, then build the GUI. The decoration defaults are set
	 * before GUI so its frames and dialogs pick them up.
	 */
	public static void main(String[] args) {
		time = System.currentTimeMillis();
		
		// we need this frame in case anything goes wrong
		JFrame frame = null;
		
		if(args != null && args.length == 1) {
			if(args[0].startsWith(PARAM_PASS)) {
				boolean acceptedParameter = false;
				
				// Only the characters after the prefix are scanned, and any character other than a
				// or t is skipped. "MausiTa" sets both flags, while "Mausi" or "Mausix" sets
				// neither and is reported as unexpected.
				for(int i = PARAM_PASS.length(); i < args[0].length(); i++) {
					char c = args[0].charAt(i);
					
					switch(c) {
					case 'a':
					case 'A':
						AUTHORING_MODE = true;
						acceptedParameter = true;
						break;
					case 't':
					case 'T':
						TRACE_TIME = true;
						acceptedParameter = true;
					}
				}
				
				if(!acceptedParameter) {
					System.out.println("Unexpected Parameter: " + args[0] + " - ignored");
				}
			}
			else if("GuiInstaller".equals(args[0])) {
				GUI_INSTALLER = true;
			}
			else {
				System.out.println("Unexpected Parameter: " + args[0] + " - ignored");
			}
		}
		
		String version = System.getProperty("java.version");
		
		// Version strings such as "11.0.2" never match these prefixes, because their second
		// character is not a dot.
		if(version.startsWith("1.0") ||
				version.startsWith("1.1") ||
				version.startsWith("1.2") ||
				version.startsWith("1.3")) {
			frame = makeFrame("Java Version");
			String msg =
				"RADi requires Java version 1.4 or later.\n"
				+ "Please update your Java environment.\n";
			String title = "Wrong Java Version: " + version;
			Object[] options = {"Exit"};
			
			JOptionPane.showOptionDialog(
		        frame,
		        msg,
		        title,
		        JOptionPane.YES_NO_CANCEL_OPTION,
		        JOptionPane.INFORMATION_MESSAGE,
		        null, // icon
		        options, // the titles of buttons
		        options[0]); // default button title
			
			// The program exits whichever way the dialog is closed.
			System.exit(0);
		}
		
		String lfName = Preferences.loadPreferences();
		
		// lfName == null means: loading the preferences failed
		if(lfName == null) {
			frame = makeFrame("Preferences Error");
			String msg = "Error loading preferences.\n";
			String title = "Error loading preferences";
			Object[] options = {"Exit"};
			
			JOptionPane.showOptionDialog(
		        frame,
		        msg,
		        title,
		        JOptionPane.YES_NO_CANCEL_OPTION,
		        JOptionPane.INFORMATION_MESSAGE,
		        null, // icon
		        options, // the titles of buttons
		        options[0]); // default button title
			
			System.exit(0);
		}
		
		// Agreement is stored in the preferences, so the dialog appears only once. GuiInstaller
		// skips it without storing the agreement.
		if(!Preferences.isAgree() && !GUI_INSTALLER) {
			frame = makeFrame("RADi License Agreement");
			
			if(!LicenseDialog.showLicenseDialog(frame))
				System.exit(0);
			
			frame.dispose();
			frame = null;
			Preferences.setAgree(true);
			Preferences.savePreferences();
		}
		
		// An empty name, or the native preference, selects the platform's system look and feel.
		if(lfName.length() == 0 || Preferences.isNative())
			lfName = UIManager.getSystemLookAndFeelClassName();
		
		try {
			// Makes window dragging look livelier
			Toolkit.getDefaultToolkit().setDynamicLayout(true);
			
			// Reduces flickering by not erasing the background
			System.setProperty("sun.awt.noerasebackground", "true");
			
			UIManager.setLookAndFeel(lfName);
			
			JFrame.setDefaultLookAndFeelDecorated(Preferences.isFrameDecorated());
			JDialog.setDefaultLookAndFeelDecorated(Preferences.isDialogDecorated());
		}
		catch(Exception ex) {
			System.err.println("RADi: Setting the LookAndFeel failed.");
			ex.printStackTrace();
		}
		
		// get the workspace layout count
		int lCount = loadLayoutCount();
		
		// An invalid workspace file is treated like a missing one: zero layouts.
		if(lCount == -1)
			lCount = 0;
		
		// create and display the GUI
		new GUI(lCount);
	}
	
	// Shows a small frame with the given text, placed horizontally centered
	// at a third of the screen height.
	private static JFrame makeFrame(String content) {
		JFrame frame = new JFrame("RADi 1.2.1");
		ALabel l = new ALabel(content);
		l.setBorder(BorderFactory.createEmptyBorder(20, 60, 20, 60));
		l.setOpaque(true);
		
		frame.getContentPane().add(l);
		frame.pack();
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		frame.setLocation(
				(screenSize.width - frame.getWidth()) / 2,
	            (screenSize.height - frame.getHeight()) / 3);
		
		frame.setVisible(true);
		
		return frame;
	}
	
	// Returns the layout count stored in the workspace file,
	// 0 if there is none or reading failed, -1 if the file is invalid.
	private static int loadLayoutCount() {
		// This is a relative path, so it is resolved against the working directory.
		File inFile = new File("workspace");
		int layoutCount;
		
		if(!inFile.exists())
			return 0;
		
		if(inFile.length() == 0)
			return 0;
		
		DataInputStream in = null;
		
		try {
			in = new DataInputStream(
					new BufferedInputStream(
							new FileInputStream(inFile)));
			// The header is an int that must equal 19154, then a double file ID, then the int
			// layout count. A mismatch in either ID gives -1.
			int radiID = in.readInt();
			
			if(radiID != 19154) {
				in.close();
				
				return -1;
			}
			
			double fileID = in.readDouble();
			
			if(!Utilities.isValidFileID(fileID)) {
				in.close();
				
				return -1;
			}
			
			// load layout count (int)
			layoutCount = in.readInt();
			in.close();
		}
		catch(IOException ioe) {
			new UnexpectedExceptionDialog(ioe);
			return 0;
		}
		finally {
			try {
				if(in != null)
					in.close();
			}
			catch(IOException ioe) {}
		}

		return layoutCount;
	}
	
	public final static boolean isTraceTime() { return TRACE_TIME; }
	public final static boolean isAuthoringMode() { return AUTHORING_MODE; }
}
