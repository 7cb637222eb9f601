package de.syvivel.radi.preferences;

import de.syvivel.radi.GUI;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

/**
 * This class contains only static variables and methods. Its
 * function is to keep some general preferences and to load and
 * save them.
 * <p>
 * <code>EncryptOutputStream</code> and <code>DecryptInputStream</code>
 * ensure that values such as registration data cannot be sniffed by
 * reading the contents of the preferences file with an editor.
 *
 */

public class Preferences {
	/**
	 * These codes are written into the file in the order held by codeElements, and getElementName
	 * maps them to display labels.
	 */
	public static final int FIELDS = 1;
	public static final int CONSTRUCTORS = 2;
	public static final int METHODS = 3;
	public static final int INNER_CLASSES = 4;
	
	private static final String CHECK_UPDATES_URL = "http://www.radi-updates.example/radi/checkforupdate.html";
	
	private static boolean agree = false;
	private static String lfName = "";
	private static String projectsDirectory = System.getProperty("user.dir");
	
	// RADi main frame
	private static boolean frameDecorated;
	
	// RADi modal dialogs
	private static boolean dialogDecorated;
	
	private static boolean useNative = false;
	
	// User can insert tab chars
	private static boolean insertTabs = true;
	
	// User wants to import auxiliary classes for the sourcecode
	private static boolean importClasses = true;
	
	private static int numSpaces = 4;
	/**
	 * Default order of generated code sections. load and save read or write exactly
	 * codeElements.length ints, so the array must have the same length when a file is written and
	 * when it is read back.
	 */
	private static int[] codeElements = {
		FIELDS, CONSTRUCTORS, METHODS, INNER_CLASSES
	};
	
	private static boolean remember = false;
	private static boolean exportLaF = false;
	
	private static int undoSteps = 20;
	private static String regName = "";
	private static String keyFileName = "";
	
	/**
	 * -1 until a value is loaded from the file or set.
	 */
	private static int customerID = -1;
	
	private static int defaultGridRows = 3;
	private static int defaultGridColumns = 3;
	private static Dimension defaultGridSize = new Dimension(240, 180);
	
	private static int autoCheck = 0;
	/**
	 * Calendar day of year (1 to 366) of the last update check. It is compared with today's day of
	 * year in autoCheckForUpdates.
	 */
	private static int lastCheck = 0;
	
	// Gridcolors
	public static int gridColorPercent = getGridColorPercentDefault();
	public static int rolloverComponentColorPercent = getRolloverComponentColorPercentDefault();
	public static Color selectedCellColor = getSelectedCellColorDefault();
	public static Color spanCellColor = getSpanCellColorDefault();
	public static Color selectedGridColor = getSelectedGridColorDefault();
	public static Color cellInsetsColor = getCellInsetsColorDefault();
	public static Color mark1Color = getMark1ColorDefault();
	public static Color mark2Color = getMark2ColorDefault();
	public static Color mark3Color = getMark3ColorDefault();
	
	public static int getGridColorPercentDefault() {
		return -30;
	}
	
	public static int getRolloverComponentColorPercentDefault() {
		return -50;
	}
	
	public static Color getSelectedCellColorDefault() {
		return new Color(0, 255, 255, 96);
	}
	
	public static Color getSpanCellColorDefault() {
		return new Color(163, 201, 255, 100);
	}
	
	public static Color getSelectedGridColorDefault() {
		return new Color(255, 0, 0);
	}
	
	public static Color getCellInsetsColorDefault() {
		return new Color(255, 128, 128, 96);
	}
	
	public static Color getMark1ColorDefault() {
		return Color.BLACK;
	}
	
	public static Color getMark2ColorDefault() {
		return new Color(255, 127, 127);
	}
	
	public static Color getMark3ColorDefault() {
		return Color.ORANGE;
	}
	
	public static Color getEditorBackgroundDefault() {
		return Color.LIGHT_GRAY;
	}
	
	public static String getLFName() {
		return lfName;
	}
	
	public static boolean getRemember() {
		return remember;
	}
	
	public static void setLFName(String name) {
		lfName = name;
	}
	
	public static void setRemember(boolean b) {
		remember = b;
	}
	
	public static Color editorBackground = getEditorBackgroundDefault();
	
	public static boolean createMain = true;
	
	public static boolean frameMaximized = false;
	public static boolean frameResizable = true;
	public static boolean frameCreateWindowListener = true;
	public static boolean framePreferredSize = true;
	public static Dimension frameSize = new Dimension(800, 600);
	public static int frameLocation = 3;
	public static int frameCloseOperation = 1;
	public static Dimension framePoint = new Dimension(40, 40);
	public static String frameTitle = "";
	public static String frameIcon = "";
	
	public static boolean dialogResizable = true;
	public static boolean dialogCreateWindowListener = false;
	public static boolean dialogVisible = true;
	public static boolean dialogModal = true;
	public static boolean dialogPreferredSize = true;
	public static Dimension dialogSize = new Dimension(400, 300);
	public static int dialogLocation = 4;
	public static int dialogCloseOperation = 1;
	public static Dimension dialogPoint = new Dimension(40, 40);
	public static String dialogTitle = "";
	
	// "5.0" passes no -source option: the javac on the machine compiles at its own level (a JDK
	// from 9 on rejects -source 1.4).
	public static String sourceOption = "5.0";
	
	public static boolean generateVariables = false;
	public static boolean generateLineNumbers = true;
	public static boolean generateSourceFileName = true;
	
	private static final String PREFERENCES_FILE_NAME = "preferences";
	
	/**
	 * Loads the preferences file, if it exists, and sets the fields
	 * in this class, then returns the look and feel name stored in
	 * the file as a String. If the preferences file does not exist
	 * an empty String will be returned.<p>
	 * An empty String (zero length) can be returned not only
	 * because the preferences file does not exist. It can have
	 * been stored as the look and feel name (<code>lfName</code>).
	 * In this case only the look and feel name will be empty, the
	 * other preferences will be loaded.
	 * 
	 */
	public static final String loadPreferences() {
		// The name is relative, so the file is resolved against the working directory.
		File inFile = new File(PREFERENCES_FILE_NAME);
		
		// A missing or empty file yields "", which is the same result as a file that stored no
		// look and feel name. Every rejected file yields null instead.
		if(!inFile.exists()) {
		    return "";
		}
		
		if(inFile.length() == 0) {
			return "";
		}
		
		DataInputStream in = null;
		
		try {
			// The checksum stream sits directly on the file, so the checksum covers the bytes as
			// stored, beneath the decrypting layer. This matches savePreferences, where the
			// checked stream sits beneath the encrypting layer.
			Checksum checksum = new Adler32();
			FileInputStream checkIn = new FileInputStream(inFile);
			
			in = new DataInputStream(new DecryptInputStream(new CheckedInputStream(checkIn, checksum)));
			
			int radiID = in.readInt();
			
			// A wrong marker or file ID returns null before any field is assigned. A failure later
			// in the read leaves the fields read so far holding their new values.
			if(radiID != 19154) {
				// File is ignored
				in.close();
				
				return null;
			}
			
			double fileID = in.readDouble();
			
			if(!Utilities.isValidFileID(fileID)) {
				in.close();
				return null;
			}
			
			lfName = in.readUTF();
			
			// The four flags are present only after a non-empty name. Finding a name also turns
			// remember on, so the next save keeps it.
			if(!lfName.equals("")) {
				// Read these vars only if look and feel name is not ""
				remember = true;
				
				useNative = in.readBoolean();
				frameDecorated = in.readBoolean();
				dialogDecorated = in.readBoolean();
				exportLaF = in.readBoolean();
			}
			
			agree = in.readBoolean();
			
			// Files newer than 1.043 hold the grid and update-check values here. Older files hold
			// a single string in this place, which is read and dropped to keep the following reads
			// aligned.
			if(fileID > 1.043) {
				defaultGridRows = in.readInt();
				defaultGridColumns = in.readInt();
				defaultGridSize = new Dimension(in.readInt(), in.readInt());
				autoCheck = in.readInt();
				lastCheck = in.readInt();
			} else {
				in.readUTF();
			}
			
			projectsDirectory = in.readUTF();
			
			insertTabs = in.readBoolean();
			numSpaces = in.readInt();
			
			// The count comes from the current array, so the file and the array length must agree.
			for(int i = 0; i < codeElements.length; i++)
				codeElements[i] = in.readInt();
			
			importClasses = in.readBoolean();
			
			regName = in.readUTF();
			keyFileName = in.readUTF();
			customerID = in.readInt();
			undoSteps = in.readInt();
			
			gridColorPercent = in.readInt();
			rolloverComponentColorPercent = in.readInt();
			// Passing true keeps the alpha byte written by getRGB(). Without it, translucent
			// colours such as the selected cell colour would come back opaque.
			selectedGridColor = new Color(in.readInt(), true);
			selectedCellColor = new Color(in.readInt(), true);
			spanCellColor = new Color(in.readInt(), true);
			mark1Color = new Color(in.readInt(), true);
			mark2Color = new Color(in.readInt(), true);
			mark3Color = new Color(in.readInt(), true);
			
			// These blocks exist only in files of 1.101 and later, and of 1.103 and later. Older
			// files keep the field defaults. The read order must match the write order in
			// savePreferences exactly.
			if(fileID >= 1.101) {
				cellInsetsColor = new Color(in.readInt(), true);
				
				createMain = in.readBoolean();
				frameMaximized = in.readBoolean();
				frameResizable = in.readBoolean();
				frameCreateWindowListener = in.readBoolean();
				framePreferredSize = in.readBoolean();
				frameCloseOperation = in.readInt();
				frameTitle = in.readUTF();
				frameLocation = in.readInt();
				framePoint = new Dimension(in.readInt(), in.readInt());
				frameSize = new Dimension(in.readInt(), in.readInt());
				frameIcon = in.readUTF();
				dialogModal = in.readBoolean();
				dialogResizable = in.readBoolean();
				dialogCreateWindowListener = in.readBoolean();
				dialogPreferredSize = in.readBoolean();
				dialogCloseOperation = in.readInt();
				dialogTitle = in.readUTF();
				dialogLocation = in.readInt();
				dialogPoint = new Dimension(in.readInt(), in.readInt());
				dialogSize = new Dimension(in.readInt(), in.readInt());
			}
			
			if(fileID >= 1.103) {
				editorBackground = new Color(in.readInt(), true);
				sourceOption = in.readUTF();
				generateVariables = in.readBoolean();
				generateLineNumbers = in.readBoolean();
				generateSourceFileName = in.readBoolean();
			}
			
			// Read length of checksum: One byte!
			int len = checkIn.read();
			byte[] buff = new byte[len];
			checkIn.read(buff);
			
			encryptByteArray(buff);
			
			String checkString = new String(buff);
			long checksumValue = -1;
			
			try {
				// Unparseable text leaves -1, which an Adler32 value (0 to 2^32-1) never equals,
				// so the file is rejected.
				checksumValue = Long.parseLong(checkString, 16);
			} catch(NumberFormatException nfEx) {
			}
			
			in.close();
			
			if(checksumValue != checksum.getValue())
				throw new IOException("Checksum Error");
		}
		catch(Exception ex) {
			// File invalid
			return null;
		}
		finally {
			if(in != null) {
				try {
					in.close();
				}
				catch(IOException ex) {
				}
			}
		}
		
		return lfName;
	}
	
	/**
	 * Stores the values of all preferences fields in an encrypting
	 * stream.<br>
	 * If <code>remember</code> is false an empty look and feel name
	 * will be stored.
	 */
	public static final void savePreferences() {
		savePreferences(new File(PREFERENCES_FILE_NAME));
	}
	
	/**
	 * Writes the preferences to the given file.
	 */
	private static void savePreferences(File outFile) {
		FileOutputStream checkOut = null;
		try {
			Checksum checksum = new Adler32();
			// Every field is written on each save and the format is stamped as 1.21, so any file
			// this method produces passes all version tests in loadPreferences.
			checkOut = new FileOutputStream(outFile);
			DataOutputStream out = new DataOutputStream(
					new EncryptOutputStream(
							new CheckedOutputStream(checkOut, checksum)));
			
			out.writeInt(19154);
			out.writeDouble(1.21);	// fileFormat
			
			// With remember off, or with no name set, only an empty name is
			// stored and the four flags are left out.
			if(remember && !lfName.equals("")) {
				out.writeUTF(lfName);
				
				out.writeBoolean(useNative);
				out.writeBoolean(frameDecorated);
				out.writeBoolean(dialogDecorated);
				out.writeBoolean(exportLaF);
			}
			else {
				out.writeUTF("");
			}
			
			out.writeBoolean(agree);
			
			out.writeInt(defaultGridRows);
			out.writeInt(defaultGridColumns);
			out.writeInt(defaultGridSize.width);
			out.writeInt(defaultGridSize.height);
			
			out.writeInt(autoCheck);
			
			out.writeInt(lastCheck);
			
			out.writeUTF(projectsDirectory);
			
			out.writeBoolean(insertTabs);
			out.writeInt(numSpaces);
			
			for(int i = 0; i < codeElements.length; i++)
				out.writeInt(codeElements[i]);
			
			out.writeBoolean(importClasses);
			
			out.writeUTF(regName);
			out.writeUTF(keyFileName);
			out.writeInt(customerID);
			out.writeInt(undoSteps);
			
			out.writeInt(gridColorPercent);
			out.writeInt(rolloverComponentColorPercent);
			out.writeInt(selectedGridColor.getRGB());
			out.writeInt(selectedCellColor.getRGB());
			out.writeInt(spanCellColor.getRGB());
			out.writeInt(mark1Color.getRGB());
			out.writeInt(mark2Color.getRGB());
			out.writeInt(mark3Color.getRGB());
			out.writeInt(cellInsetsColor.getRGB());
			
			out.writeBoolean(createMain);
			out.writeBoolean(frameMaximized);
			out.writeBoolean(frameResizable);
			out.writeBoolean(frameCreateWindowListener);
			out.writeBoolean(framePreferredSize);
			out.writeInt(frameCloseOperation);
			out.writeUTF(frameTitle);
			out.writeInt(frameLocation);
			out.writeInt(framePoint.width);
			out.writeInt(framePoint.height);
			out.writeInt(frameSize.width);
			out.writeInt(frameSize.height);
			out.writeUTF(frameIcon);
			out.writeBoolean(dialogModal);
			out.writeBoolean(dialogResizable);
			out.writeBoolean(dialogCreateWindowListener);
			out.writeBoolean(dialogPreferredSize);
			out.writeInt(dialogCloseOperation);
			out.writeUTF(dialogTitle);
			out.writeInt(dialogLocation);
			out.writeInt(dialogPoint.width);
			out.writeInt(dialogPoint.height);
			out.writeInt(dialogSize.width);
			out.writeInt(dialogSize.height);
			
			out.writeInt(editorBackground.getRGB());
			out.writeUTF(sourceOption);
			out.writeBoolean(generateVariables);
			out.writeBoolean(generateLineNumbers);
			out.writeBoolean(generateSourceFileName);
			
			// The flush pushes every buffered byte through the checked stream before the checksum
			// value is taken.
			out.flush();
			
			// Adler32 yields at most 32 bits, so the hex text is at most 8 characters and its
			// length fits in the single byte written below. For example, a checksum of 0x1A2B3C4D
			// becomes "1a2b3c4d", with length 8.
			String checkString = Long.toHexString(checksum.getValue());
			
			byte[] buff = checkString.getBytes();
			encryptByteArray(buff);
			
			// Write length: One byte is enough
			checkOut.write(buff.length);
			checkOut.write(buff);
			
			out.close();
		}
		catch(IOException ex) {
			// Exception should never happen but notify anyway
			
			if(GUI.painted) {
				String msg = "Error writing " + outFile.getName()
					+ ".\n(" + ex.getMessage() + ")";
			
			    GUI.theGUI.showErrorMessage(
					msg, "Error writing " + outFile.getName());
			}
		}
		finally {
			if(checkOut != null) {
				try {
					checkOut.close();
				}
				catch(IOException ex) {
				}
			}
		}
	}
	
	/**
	 * XOR with a fixed byte undoes itself, so this one method both hides the checksum text on save
	 * and restores it on load.
	 */
	static final void encryptByteArray(byte[] b) {
		// This method encrypts a byte array of unlimited length
		// by applying xor with the value 42 (= "*") to every
		// element.
		
		for(int i = 0; i < b.length; i++)
			b[i] = (byte)(b[i] ^ (byte)42);
	}
	
	/**
	 * Returns the local host address as a String.
	 * 
	 * @param ignore Not used.
	 * @throws UnknownHostException
	 */
	public static String getHostAddress(boolean ignore) throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}
	
	public static String getProjectsDirectory() {
		return Preferences.projectsDirectory;
	}
	
	public static void setProjectsDirectory(String directory) {
		Preferences.projectsDirectory = directory;
	}
	
	public static boolean isDialogDecorated() {
		return dialogDecorated;
	}
	
	public static boolean isFrameDecorated() {
		return frameDecorated;
	}
	
	public static void setDialogDecorated(boolean b) {
		dialogDecorated = b;
	}
	
	public static void setFrameDecorated(boolean b) {
		frameDecorated = b;
	}
	
	/**
	 * Setter method.
	 */
	public static void setUndoSteps(int i) {
		undoSteps = i;
	}
	
	/**
	 * Setter method.
	 */
	public static void setFrameDefaults(
			boolean _createMain,
			boolean _frameMaximized,
			boolean _frameResizable,
			boolean _frameCreateWindowListener,
			boolean _framePreferredSize,
			int _frameLocation,
			int _frameCloseOperation,
			String _frameTitle,
			Dimension _framePoint,
			Dimension _frameSize,
			String _frameIcon) {
		createMain = _createMain;
		frameMaximized = _frameMaximized;
		frameResizable = _frameResizable;
		frameCreateWindowListener = _frameCreateWindowListener;
		framePreferredSize = _framePreferredSize;
		frameLocation = _frameLocation;
		frameCloseOperation = _frameCloseOperation;
		frameTitle = _frameTitle;
		framePoint = _framePoint;
		frameSize = _frameSize;
		frameIcon = _frameIcon;
	}
	
	/**
	 * Setter method.
	 */
	public static void setDialogDefaults(
			boolean _dialogModal,
			boolean _dialogResizable,
			boolean _dialogCreateWindowListener,
			boolean _dialogPreferredSize,
			int _dialogLocation,
			int _dialogCloseOperation,
			String _dialogTitle,
			Dimension _dialogPoint,
			Dimension _dialogSize) {
		dialogModal = _dialogModal;
		dialogResizable = _dialogResizable;
		dialogCreateWindowListener = _dialogCreateWindowListener;
		dialogPreferredSize = _dialogPreferredSize;
		dialogLocation = _dialogLocation;
		dialogCloseOperation = _dialogCloseOperation;
		dialogTitle = _dialogTitle;
		dialogPoint = _dialogPoint;
		dialogSize = _dialogSize;
	}
	
	/**
	 * Determines the argument for the Java compiler's 'source'
	 * option.
	 * 
	 * @return <code>null</code> if the source option is 5.0,
	 * 		otherwise 1.4
	 */
	public static String getSourceOptionArgument() {
		// Any value other than "5.0", including an unrecognised one, gives "1.4".
		if("5.0".equals(sourceOption))
			return null;
		
		return "1.4";
	}
	
	/**
	 * Builds the argument for the Java compiler's 'g' option.
	 * 
	 * @return <code>null</code> if the default debug generation
	 * 		should be done (both source file name and line numbers
	 * 		generated, no variables generated). Otherwise a debug
	 * 		option string for the Java compiler, e.g. "-g:none",
	 * 		"-g:source,lines", "-g:source,lines,vars" ... etc
	 */
	public static String getDebugOption() {
		// Source names plus line numbers without variables is the compiler default, so no option
		// is needed. All three together is plain "-g", and none of them is "-g:none".
		if(Preferences.generateLineNumbers && Preferences.generateSourceFileName &&
				!Preferences.generateVariables)
			return null;
		
		if(Preferences.generateLineNumbers && Preferences.generateSourceFileName &&
				Preferences.generateVariables)
			return "-g";
		
		if(!Preferences.generateLineNumbers && !Preferences.generateSourceFileName &&
				!Preferences.generateVariables)
			return "-g:none";
		
		StringBuffer buff = new StringBuffer("-g:");
		
		if(Preferences.generateSourceFileName)
			buff.append("source");
		
		if(Preferences.generateLineNumbers)
			buff.append((buff.length() == 3 ? "" : ",") + "lines");
		
		if(Preferences.generateVariables)
			buff.append((buff.length() == 3 ? "" : ",") + "vars");
		
		return buff.toString();
	}
	
	/**
	 * Getter method.
	 */
	public static int getUndoSteps() {
		return undoSteps;
	}
	
	/**
	 * Getter method.
	 */
	public static String getRegName() {
		return regName;
	}
	
	/**
	 * Setter method.
	 */
	public static void setRegName(String s) {
		regName = s;
	}
	
	/**
	 * Setter method.
	 */
	public static void setKeyFileName(String s) {
		keyFileName = s;
	}
	
	/**
	 * Setter method.
	 */
	public static void setCustomerId(int i) {
		customerID = i;
	}
	
	/**
	 * Getter method.
	 */
	public static String getKeyFileName() {
		return keyFileName;
	}
	
	/**
	 * Getter method.
	 */
	public static boolean isAgree() {
		return agree;
	}
	
	/**
	 * Setter method.
	 */
	public static void setAgree(boolean b) {
		agree = b;
	}
	
	public static boolean isExportLaF() {
		return exportLaF;
	}
	
	public static void setExportLaF(boolean b) {
		exportLaF = b;
	}
	
	public static boolean isNative() {
		return useNative;
	}
	
	/**
	 * Setter method.
	 */
	public static void setUseNative(boolean b) {
		useNative = b;
	}
	
	/**
	 * Getter method.
	 */
	public static boolean isInsertTabs() {
		return insertTabs;
	}
	
	/**
	 * Getter method.
	 */
	public static boolean isImportClasses() {
		return importClasses;
	}
	
	/**
	 * Getter method.
	 */
	public static int getNumSpaces() {
		return numSpaces;
	}
	
	/**
	 * Setter method.
	 */
	public static void setInsertTabs(boolean b) {
		insertTabs = b;
	}
	
	/**
	 * Setter method.
	 */
	public static void setImportClasses(boolean b) {
		importClasses = b;
	}
	
	/**
	 * Setter method.
	 */
	public static void setNumSpaces(int i) {
		numSpaces = i;
	}
	
	/**
	 * Getter method.
	 */
	public static int[] getCodeElements() {
		return codeElements;
	}
	
	/**
	 * Setter method.
	 */
	public static void setCodeElements(int[] elements) {
		codeElements = elements;
	}
	
	/**
	 * @return One of {" Fields", " Methods", " Inner classes",
	 * 		" Constructors"}, or <code>null</code>
	 */
	public static String getElementName(int i) {
		// The labels carry a leading space. Unknown codes return null.
		if(i == FIELDS) return " Fields";
		if(i == METHODS) return " Methods";
		if(i == INNER_CLASSES) return " Inner classes";
		if(i == CONSTRUCTORS) return " Constructors";
		
		return null;
	}
	
	public static final int getCustomerID() {
		return customerID;
	}
	
	/**
	 * Getter method.
	 */
	public static int getDefaultGridColumns() {
		return defaultGridColumns;
	}
	
	/**
	 * Getter method.
	 */
	public static int getDefaultGridRows() {
		return defaultGridRows;
	}
	
	/**
	 * Getter method.
	 */
	public static Dimension getDefaultGridSize() {
		return defaultGridSize;
	}
	
	/**
	 * Setter method.
	 */
	public static void setDefaultGridColumns(int i) {
		defaultGridColumns = i;
	}
	
	/**
	 * Setter method.
	 */
	public static void setDefaultGridRows(int i) {
		defaultGridRows = i;
	}
	
	/**
	 * Setter method.
	 */
	public static void setDefaultGridSize(Dimension dimension) {
		defaultGridSize = dimension;
	}
	
	/**
	 * Getter method for auto-check-for-updates setting, which can
	 * be 0, 1, 2, ... 6. 0 means never check, 1 means every day, ...
	 * etc.
	 * 
	 * @see <code>getNextCheck()</code>
	 */
	public static int getAutoCheck() {
		return autoCheck;
	}
	
	/**
	 * Getter method for day of last check, expressed as day of
	 * year. If autoCheck is not 0 this method can be used in
	 * conjunction with <code>getNextCheck()</code> to determine
	 * if auto-check-for-updates event should be fired.
	 */
	public static int getLastCheck() {
		return lastCheck;
	}
	
	/**
	 * Setter method for auto-check-for-updates option, for values
	 * 0, 1, 2, ... 6 see <code>getAutoCheck()</code>.
	 * Also invokes <code>setLastCheck(true)</code>.
	 */
	public static void setAutoCheck(int i) {
		// An unchanged setting saves nothing. A changed one restarts the interval from today and
		// writes the file at once.
		if(autoCheck == i) return;
		
		autoCheck = i;
		
		setLastCheck(true);
	}
	
	/**
	 * Sets the day of the last check for updates to today and
	 * invokes <code>savePreferences()</code>, unless
	 * <code>alwaysSave</code> is false and the day is unchanged.
	 * Day numbers are Java Calendar day of year values.
	 */
	private static void setLastCheck(boolean alwaysSave) {
		Calendar cal = Calendar.getInstance();
		
		// When alwaysSave is false, a second check on the same day does not rewrite the file.
		if(!alwaysSave && Preferences.lastCheck == cal.get(Calendar.DAY_OF_YEAR))
			return;
		
		Preferences.lastCheck = cal.get(Calendar.DAY_OF_YEAR);
		
		savePreferences();
	}
	
	/**
	 * Checks if update check has to be made dependent on the current
	 * auto-check-for-updates setting.
	 */
	public static void autoCheckForUpdates() {
		if(autoCheck == 0)
			return;
		
		Calendar cal = Calendar.getInstance();
		int doy = cal.get(Calendar.DAY_OF_YEAR);
		// Days elapsed since the last check. A last check later in the year than today belongs to
		// the previous year, so the length of the current year is added.
		int days = doy - lastCheck;
		if(days < 0)
			days += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
		
		if(days >= getNextCheck()) {
			// Update time occured
			checkForUpdates(false);
		}
	}
	
	/**
	 * Gets the number of days that shall elapse between checks.<br>
	 * Constants:
	 * <ul>
	 * <li>0 == None
	 * <li>1 == Daily
	 * <li>2 == Every 2 days
	 * <li>3 == Every 3 days
	 * <li>4 == Weekly
	 * <li>5 == Fortnightly
	 * <li>6 == Monthly
	 * </ul>
	 * 
	 * @return The update interval as a number of days
	 */
	private static int getNextCheck() {
		// Only settings 1 to 6 reach this method through autoCheckForUpdates, because 0 returns
		// earlier.
		switch(autoCheck) {
			case 1 : return 1;
			case 2 : return 2;
			case 3 : return 3;
			case 4 : return 7;
			case 5 : return 14;
			case 6 : return 30;
			default : return -999;
		}
	}
	
	/**
	 * Checks for updates and displays the result.
	 * 
	 * @param manually If <code>false</code>, a message will only
	 * 		be displayed if an update exists.
	 */
	public static void checkForUpdates(boolean manually) {
		String answer = checkForUpdates();
		
		if(RADi.isAuthoringMode())
			System.out.println("AutoCheck: " + answer);
		
		// The private checkForUpdates returns its error texts in place of a response. All of them
		// contain "Exception was:", so this test catches them. A response that itself contains
		// "Exception" is treated the same way.
		if(answer.indexOf("Exception") != -1) {
			// Exception while checking for updates
			if(!manually) return;	// Don't disturb
			
			GUI.theGUI.showErrorMessage(answer,
				"Exception while checking for updates");
			
			return;
		}
		
		boolean valid = true;
		
		if(
			(!answer.startsWith("RADi ")) ||
			(!answer.endsWith(")")) ||
			(answer.indexOf("(") == -1) ||
			(answer.indexOf("/") == -1)) {
			valid = false;
		}
		
		if(valid) {
			// Extract version
			String version = answer.substring(5, answer.indexOf("(") - 1);
			
			String msg = null;
			boolean showMsg = false;
			
			// Any version other than "1.2.1" counts as an update, whether it is higher or lower.
			if(!"1.2.1".equals(version)) {
				msg = "An updated version of RADi is available:\n" + answer +
					".\n" + "It can be downloaded at www.radi-updates.example/radi/.";
				
				showMsg = true;
			}
			else if(manually) {
				msg = "No updated version of RADi available.";
			}
			
			if(showMsg || manually) {
				GUI.theGUI.showPlainMessage(msg, "Update information");
			}
			
			// Remember the day of this check
			setLastCheck(false);
		}
		else if(manually) {
			// Unknown response
			String msg = "An exception occured while checking for updates."
				+"\n\nException was: Invalid response.";
			
			GUI.theGUI.showErrorMessage(msg, "Exception while checking for updates");
		}
	}
	
	/**
	 * Returns the response body with its lines joined without separators. On failure it returns a
	 * readable error text instead of throwing.
	 */
	private static String checkForUpdates() {
		InputStream is = null;
		
		try {
			URL url = new URL(CHECK_UPDATES_URL);
			
			try {
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setRequestProperty("User-Agent", "RADi");
				// The User-Agent header identifies requests from this program to the update
				// server.
				Object content = conn.getContent();
				
				if(!(content instanceof InputStream)) // Should never occur
					return "An exception occured while checking for updates."
						+"\n\nException was: Content is no InputStream";
				
				is = (InputStream)content;
			}
			catch(ConnectException ex) {
				return "An exception occured while checking for updates."
					+"\n\nException was: " + ex.getClass().getName();
			}
			catch(UnknownHostException ex) {
				return "An exception occured while checking for updates."
					+"\n\nException was: " + ex.getClass().getName();
			}
			catch(IOException ex) {
				return "An exception occured while checking for updates."
					+"\n\nException was: " + ex.getClass().getName();
			}
		}
		catch(MalformedURLException ex) {
			// Should never occur
			return "An exception occured while checking for updates."
				+"\n\nException was: " + ex.getClass().getName();
		}
		
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer buff = new StringBuffer();
			
			while((line = in.readLine()) != null)
				buff.append(line);
			
			in.close();
			
			return buff.toString();
		}
		catch(IOException ex) {
			return "An exception occured while checking for updates."
				+"\n\nException was: " + ex.getClass().getName();
		}
		finally {
			try {
				is.close();
			}
			catch(IOException ex) {
			}
		}
	}
}
