package de.syvivel.radi;

import de.syvivel.radi.RadiTreeCellRenderer.RendererSetting;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.textcomponents.AComboBox;
import de.syvivel.radi.textcomponents.AList;
import de.syvivel.radi.textcomponents.ATree;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.IconUIResource;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A container for utility methods.
 */
public class Utilities {
	public static final int RADI_ID = 19154;
	/**
	 * The highest file id isValidFileID accepts; getVersionString(FILE_ID) gives "1.2.1".
	 */
	public static final double FILE_ID = 1.21;
	public static final String BUILD_DATE_US = "" //$NON-NLS-1$
			+ "2007/01/28"; //$NON-NLS-1$
	/**
	 * DateFormat is not synchronized, so this shared instance should be used by one thread at a
	 * time.
	 */
	public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(
			DateFormat.MEDIUM, DateFormat.SHORT);
	
	/**
	 * Shared, public and not final. NumberFormat is not synchronized, and a change to its settings
	 * affects every caller.
	 */
	public static NumberFormat numberFormatter = NumberFormat.getInstance();
	
	/** Default html file for HTML components. */
	public static final String DEFAULT_HTML = "html/default.html"; //$NON-NLS-1$

	/**
	 * The layout algorithm will calculate minimal grid sizes.
	 */
	public static final int MINIMUM_LAYOUT_SIZE = 1;

	/**
	 * The layout algorithm will calculate preferred grid sizes.
	 */
	public static final int PREFERRED_LAYOUT_SIZE = 2;

	/**
	 * The layout algorithm will calculate uniform grid sizes so that each
	 * cell is the same size in row and column.
	 */
	public static final int FIXED_LAYOUT_SIZE = 3;

	/**
	 * Each cell of the grid is aligned to its own grid specification.
	 */
	public static final int LAYOUT_CELL = 3;

	/**
	 * File extension of a RADi project file; equals ".radi".
	 */
	public static final String FILE_EXTENSION = ".radi"; //$NON-NLS-1$
	
	/** The directory containing all icons provided by RADi; equals "radiicons". */
	public static final String ICON_FOLDER = "radiicons"; //$NON-NLS-1$
	
	/** Used to load and save tree nodes; equals "!??aqx??!-". */
	private static final String NEW_NODE_STRING = "!??aqx??!-"; //$NON-NLS-1$
	/** Used to load and save renderers; equals "do". */
	private static final String SAVE_RENDERER_STRING = "do"; //$NON-NLS-1$
	/** Used to load and save renderers; equals "rv". */
	private static final String RENDERER_VALID_STRING = "rv"; //$NON-NLS-1$
	/** Used to load and save node states (expanded/not expanded); equals "ex". */
	private static final String NODE_EXPANDED_STRING = "ex"; //$NON-NLS-1$
	
	/** Marks a missing entry (not expanded, no renderer, no tree) in saved tree data; equals "no". */
	private static final String NO_STRING = "no"; //$NON-NLS-1$
	
	private static final boolean TRACE_TREE_DATA = false;
	
	private static FileFilter iconFileFilter;
	private static FileFilter urlFileFilter;
	private static FileFilter radiFileFilter;
	private static FileFilter projectFileFilter;
	private static FileFilter jarFileFilter;
	private static FileFilter jarZipFileFilter;
	

	/**
	 * An array of all mnemonic keys. The strings are used in
	 * the UI.
	 */
	public static String[] mnemonicStrings = {
		"<none>",
		"0", "1", "2", "3", "4",
		"5", "6", "7", "8", "9", "-",
		"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
		"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
	};
	
	/**
	 * An array of all mnemonic keys. The values are used
	 * when calling setMnemonic(int).
	 */
	public static int[] mnemonicValues = {
		0,
		KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
		KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8,
		KeyEvent.VK_9, KeyEvent.VK_MINUS,
		KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C, KeyEvent.VK_D, KeyEvent.VK_E, KeyEvent.VK_F,
		KeyEvent.VK_G, KeyEvent.VK_H, KeyEvent.VK_I, KeyEvent.VK_J, KeyEvent.VK_K,
		KeyEvent.VK_L, KeyEvent.VK_M,
		KeyEvent.VK_N, KeyEvent.VK_O, KeyEvent.VK_P, KeyEvent.VK_Q, KeyEvent.VK_R, KeyEvent.VK_S,
		KeyEvent.VK_T, KeyEvent.VK_U, KeyEvent.VK_V, KeyEvent.VK_W, KeyEvent.VK_X,
		KeyEvent.VK_Y, KeyEvent.VK_Z
	};
	
	/**
	 * An array of all key stroke keys. The strings are used in
	 * the UI.
	 */
	public static String[] keyStrokeStrings = {		
		"<none>",
		"0", "1", "2", "3", "4",
		"5", "6", "7", "8", "9",
		"A", "B", "Backspace", "C", "Comma", "Colon", "D", "Delete", "Down", "E", "F",
		"F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12",
		"F13", "F14", "F15", "F16", "F17", "F18", "F19", "F20", "F21", "F22", "F23",
		"F24", "G", "Greater", "H", "I", "J", "K", "L", "Left", "Less", "M", "Minus",
		"N", "O", "P", "Period", "Plus", "Q", "R", "Right", "S", "Space", "T", "U",
		"Up", "V", "W", "X", "Y", "Z" 
	};
	
	/**
	 * An array of all key stroke keys. The values are used
	 * when calling setKeyStroke(), getKeyCode() or
	 * getKeyStroke(int keyCode, int modifiers).
	 */
	public static int[] keyStrokeValues = {
		0,
		KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
		KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8,
		KeyEvent.VK_9, KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_BACK_SPACE,
		KeyEvent.VK_C, KeyEvent.VK_COMMA, KeyEvent.VK_COLON,
		KeyEvent.VK_D, KeyEvent.VK_DELETE, KeyEvent.VK_DOWN,
		KeyEvent.VK_E, KeyEvent.VK_F,
		KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3,
		KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6,
		KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9,
		KeyEvent.VK_F10, KeyEvent.VK_F11, KeyEvent.VK_F12,
		KeyEvent.VK_F13, KeyEvent.VK_F14, KeyEvent.VK_F15,
		KeyEvent.VK_F16, KeyEvent.VK_F17, KeyEvent.VK_F18,
		KeyEvent.VK_F19, KeyEvent.VK_F20, KeyEvent.VK_F21,
		KeyEvent.VK_F22, KeyEvent.VK_F23, KeyEvent.VK_F24,		
		KeyEvent.VK_G, KeyEvent.VK_GREATER,
		KeyEvent.VK_H, KeyEvent.VK_I, KeyEvent.VK_J,
		KeyEvent.VK_K, KeyEvent.VK_L, KeyEvent.VK_LEFT,
		KeyEvent.VK_LESS, KeyEvent.VK_M, KeyEvent.VK_MINUS,
		KeyEvent.VK_N, KeyEvent.VK_O, KeyEvent.VK_P,
		KeyEvent.VK_PERIOD, KeyEvent.VK_PLUS, KeyEvent.VK_Q,
		KeyEvent.VK_R, KeyEvent.VK_RIGHT, KeyEvent.VK_S,
		KeyEvent.VK_SPACE, KeyEvent.VK_T, KeyEvent.VK_U,
		KeyEvent.VK_UP, KeyEvent.VK_V, KeyEvent.VK_W,
		KeyEvent.VK_X, KeyEvent.VK_Y,
		KeyEvent.VK_Z			
	};
	
	/**
	 * The 2-pixel empty border matches the rollover border's 1-pixel line plus its 1-pixel gap, so
	 * switching between the two does not move the content.
	 */
	public static final Border nonRolloverBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	public static final Border rolloverBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(1, 1, 1, 1));
	
	/**
	 * Gibt eine formatierte Darstellung der Versionsnummer zurück.<br>
	 * Für <code>ver = 1.6</code> wird z.B. <code>1.6.0</code> zurückgegeben.<br>
	 * Für <code>ver = 1.57</code> wird z.B. <code>1.5.7</code> zurückgegeben.
	 * 
	 * @param ver Die zu formatierende Versionsnummer.
	 * @return Eine formatierte Versionsnummer.
	 */
	public static String getVersionString(double ver) {
		// Splits String.valueOf(ver) at the point. The first digit after the point is the minor
		// part, the rest is the micro part, and ".0" is used when there is none. Examples: 1.21
		// gives "1.2.1", 1.043 gives "1.0.43" and 2.0 gives "2.0.0". This only works for values
		// whose String.valueOf has no exponent.
		String ret = String.valueOf(ver);
		String maj = ret.substring(0, ret.indexOf(".") + 1); //$NON-NLS-1$
		ret = ret.substring(ret.indexOf(".") + 1); //$NON-NLS-1$
		String min = ret.substring(0, 1);
		
		if(ret.length() == 1)
			return new StringBuffer(maj)
				.append(min)
				.append(".0")
				.toString(); //$NON-NLS-1$
		
		return new StringBuffer(maj)
			.append(min)
			.append(".") //$NON-NLS-1$
			.append(ret.substring(1))
			.toString();
	}

	/**
	 * Determines if the specified <code>JComboBox</code> contains
	 * the specified object.
	 * 
	 * @param combo a <code>JComboBox</code>
	 * @param s an object
	 * @return true if the combo's model contains the object; false
	 * 		otherwise
	 */
	public static boolean comboBoxContains(JComboBox combo, Object s) {
		// equals is called on each element, so elements must not be null. s itself may be null and
		// then never matches.
		ComboBoxModel model = combo.getModel();
		
		for(int i = 0; i < model.getSize(); i++)
			if(model.getElementAt(i).equals(s))
				return true;
		
		return false;
	}
	
	/**
	 * Determines if the specified <code>JComboBox</code> contains
	 * the string representation of the specified object.
	 * 
	 * @param combo a <code>JComboBox</code>
	 * @param s a string
	 * @return the index of the position containing the string,
	 * 		or -1 if no such object exists
	 */
	public static int comboBoxContainsString(JComboBox combo, String s) {
		// Compares each element's toString() with s and returns the first matching index.
		ComboBoxModel model = combo.getModel();
		
		for(int i = 0; i < model.getSize(); i++)
			if(model.getElementAt(i).toString().equals(s))
				return i;
		
		return -1;
	}
	
	/**
	 * Returns the last part of the specified class name passed in
	 * as a <code>Class</code> object.
	 * 
	 * @param cl some <code>Class</code> object
	 * @return the last part of the class name
	 * 
	 * @see Utilities#getShortClassName(String)
	 */
	public static String getShortClassName(Class cl) {
		if(cl == null)
			return "?"; //$NON-NLS-1$
		
		return getShortClassName(cl.getName());
	}
	
	/**
	 * Returns the last part of the specifield class name. For example,
	 * <code>java.lang.String</code> becomes <code>String</code>.
	 * Names without a package path are not modified.
	 * 
	 * @param cn a class name
	 * @return the last part of the class name
	 */
	public static String getShortClassName(String cn) {
		// Cuts after the last '.': "java.lang.String" gives "String" and "a.b.Outer$Inner" gives
		// "Outer$Inner". It also works on the array form from getTypeName: "java.lang.String[]"
		// gives "String[]".
		if(cn == null)
			return "?"; //$NON-NLS-1$
		
		if(cn.indexOf(".") == -1) //$NON-NLS-1$
			return cn;
		
		return cn.substring(cn.lastIndexOf(".") + 1); //$NON-NLS-1$
	}
	
	/**
	 * A method that returns the short type name of the specified
	 * class. For example, the <code>String</code> class returns
	 * the string <code>String</code>.
	 * 
	 * @param cl a <code>Class</code> object
	 * @return the class' type name
	 */
	public static String getShortTypeName(Class cl) {
		return getShortClassName(getTypeName(cl));
	}
	
	/**
	 * A method that returns the type name of the specified
	 * class. For example, the <code>String</code> class returns
	 * the string <code>java.lang.String</code>.
	 * 
	 * @param cl a <code>Class</code> object
	 * @return the class' type name
	 */
	public static String getTypeName(Class cl) {
		// Non-array classes return Class.getName() unchanged, so nested classes keep their '$', as
		// in "a.B$C".
		if(cl == null)
			return "?"; //$NON-NLS-1$
		
		String pType = cl.getName();
		
		if(!pType.startsWith("[")) //$NON-NLS-1$
			return pType;
		
		// depth is the number of leading '['. "[[I" gives depth 2 and "I", returned as "int[][]".
		// "[Ljava.lang.String;" gives depth 1 and "Ljava.lang.String;", returned as
		// "java.lang.String[]".
		int depth = pType.lastIndexOf("[") - pType.indexOf("[") + 1; //$NON-NLS-1$ //$NON-NLS-2$
		String s = pType.substring(pType.lastIndexOf("[") + 1); //$NON-NLS-1$

		StringBuffer buff = new StringBuffer("[]"); //$NON-NLS-1$

		for(int i = 1; i < depth; i++)
			buff.append("[]"); //$NON-NLS-1$

		if("Z".equals(s)) //$NON-NLS-1$
			return new StringBuffer("boolean")
					.append(buff.toString()).toString(); //$NON-NLS-1$

		if("B".equals(s)) //$NON-NLS-1$
			return new StringBuffer("byte")
					.append(buff.toString()).toString(); //$NON-NLS-1$

		if("C".equals(s)) //$NON-NLS-1$
			return new StringBuffer("char")
					.append(buff.toString()).toString(); //$NON-NLS-1$

		if("D".equals(s)) //$NON-NLS-1$
			return new StringBuffer("double")
					.append(buff.toString()).toString(); //$NON-NLS-1$

		if("F".equals(s)) //$NON-NLS-1$
			return new StringBuffer("float")
					.append(buff.toString()).toString(); //$NON-NLS-1$

		if("I".equals(s)) //$NON-NLS-1$
			return new StringBuffer("int")
					.append(buff.toString()).toString(); //$NON-NLS-1$

		if("J".equals(s)) //$NON-NLS-1$
			return new StringBuffer("long")
					.append(buff.toString()).toString(); //$NON-NLS-1$

		if("S".equals(s)) //$NON-NLS-1$
			return new StringBuffer("short")
					.append(buff.toString()).toString(); //$NON-NLS-1$

		// remove 'L' and ';' at beginning and end
		return new StringBuffer(s.substring(1, s.length() - 1))
				.append(buff.toString()).toString();
	}
	
	/**
	 * Gibt den übergebenen String mit großem ersten Buchstaben zurück.
	 * Zum Beispiel <i>rotation</i> wird <i>Rotation</i> zurückgegeben.
	 * 
	 * @param s String, der noch nicht mit großem Buchstaben beginnt.
	 * @return String, der mit einem großgeschriebenen Buchstaben beginnt.
	 */
	public static String capitalize(String s) {
		// s must hold at least one character; "" throws StringIndexOutOfBoundsException.
		return new StringBuffer(s.substring(0, 1).toUpperCase())
				.append(s.substring(1))
				.toString();
	}
	
	/**
	 * Converts float value given in mm into points (1/72 of an inch).
	 *  
	 * @param mm float value given in mm.
	 * @return float value given in points.
	 */
	public static double mmToInch(double mm) {
		// 2.8346456692913384 is 72 / 25.4, the number of points per millimetre. For example, 10 mm
		// gives about 28.35 points. The result passes through float, so it carries only float
		// precision.
		return (float) (mm * 2.8346456692913384);
	}
	
	/**
	 * Converts a value given in points (1/72 of an inch) into millimeters.
	 * The result is rounded to int mm.
	 *  
	 * @param point value representing 1/72 of an inch.
	 * @return int value given in mm.
	 */
	public static int inchToMm(double point) {
		// 28.35 points gives 10 mm, and 30 points gives 10.58, rounded to 11.
		return (int) Math.round(point / 2.8346456692913384);
	}
	
	/**
	 * Converts a float value given in points (1/72 of an inch) into decimal
	 * millimeters, i. e. 1.1, not 1. All values are rounded to 0.1 mm values.
	 *  
	 * @param point float value representing 1/72 of an inch.
	 * @return double value given in mm.
	 */
	public static double inchToDecimalMm(double point) {
		// Dividing by a tenth of the factor gives tenths of a millimetre, which are rounded and
		// then divided by 10. For example, 30 points gives 105.8, rounded to 106, so 10.6 mm.
		int i = (int) Math.round(point / 0.28346456692913385);
		return i / 10.0;
	}
	
	/**
	 * Gibt den mit Anführungszeichen umgebenen übergebenen String zurück.
	 * Zu lange Namen werden mit Auslassungspunkten abgeschnitten.
	 * 
	 * @param n Der Name, der umschlossen werden soll.
	 * @return Der umschlossene Name.
	 */
	public static String getQuotedName(String n) {
		// Names of up to 22 characters are quoted whole. Longer ones keep their first 20
		// characters plus "...", so the result is never longer than 25 characters. A 23-character
		// name, for example, becomes a quote, 20 characters and "...'".
		if(n == null)
			return "'?no_name?'"; //$NON-NLS-1$
		
		if(n.length() < 23)
			return new StringBuffer("'") //$NON-NLS-1$
					.append(n)
					.append("'") //$NON-NLS-1$
					.toString();
		
		return new StringBuffer("'") //$NON-NLS-1$
				.append(n.substring(0, 20))
				.append("...'") //$NON-NLS-1$
				.toString();
	}
	
	/**
	 * Gibt die Extension des übergebenen File-Objekts zurück.
	 * Enthält der Filename mehr als
	 * einen Punkt wird immer der String nach dem <b>letzten</b> Punkt
	 * zurückgegeben.
	 * 
	 * @param f Das File, dessen Extension zurückgegeben werden soll.
	 * @return Die Extension, also z.B. ".gif" oder ".jpg".
	 */
	public static String getExtension(File f) {
		// The dot is included: "a.tar.gz" gives ".gz" and "README" gives "". f must not be null.
		String n = f.getName();
		
		if(n.indexOf(".") == -1) //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		
		return n.substring(n.lastIndexOf(".")); //$NON-NLS-1$
	}
	
	public static KeyStroke getKeyStrokeOld(String s) {
		System.out.println("getKeyStroke() : " + s); //$NON-NLS-1$
		
		if(s.equals("<none>")) //$NON-NLS-1$
			return null;
		
		// check if separator exists
		if(s.indexOf(" ") == -1) //$NON-NLS-1$
			return null;
		
		int modifiers = 0;
		int keyCode = 0;
		
		if(s.indexOf(KeyEvent.getKeyModifiersText(InputEvent.CTRL_MASK)) != -1) 
			modifiers += InputEvent.CTRL_MASK;
		
		if(s.indexOf(KeyEvent.getKeyModifiersText(InputEvent.SHIFT_MASK)) != -1) 
			modifiers += InputEvent.SHIFT_MASK;
		
		if(s.indexOf(KeyEvent.getKeyModifiersText(InputEvent.ALT_MASK)) != -1) 
			modifiers += InputEvent.ALT_MASK;
		
		if(s.indexOf(KeyEvent.getKeyModifiersText(InputEvent.META_MASK)) != -1) 
			modifiers += InputEvent.META_MASK;
		
		String key = s.substring(s.indexOf(" ")).trim(); //$NON-NLS-1$
		
		keyCode = stringToKeyStroke(key);
		
		return KeyStroke.getKeyStroke(keyCode, modifiers);
	}
	
	/**
	 * Returns a <code>KeyStroke</code> representing the specified string.
	 * 
	 * @param s a string describing a key stroke
	 * @return a <code>KeyStroke</code>
	 */
	public static KeyStroke getKeyStroke(String s) {
		// Tokens are split on spaces and compared case-insensitively. "control", "alt", "shift"
		// and "meta" add a modifier, and "released" asks for a key-release stroke. Any other token
		// is the key, and the last such token wins. For example, "Control Shift F5 Released" gives
		// F5 with Ctrl+Shift on release; these are the same words keyStrokeToString writes. An
		// unknown key word returns null, modifiers alone give key code 0, and s must not be null.
		if(s.equals("<none>")) //$NON-NLS-1$
			return null;
		
		StringTokenizer tokenizer = new StringTokenizer(s, " "); //$NON-NLS-1$
		int modifiers = 0;
		int keyCode = 0;
		boolean onKeyReleased = false;
		String token;
		
		while(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			
			if("control".equals(token.toLowerCase())) { //$NON-NLS-1$
				modifiers += InputEvent.CTRL_MASK;
				continue;
			}
			
			if("alt".equals(token.toLowerCase())) { //$NON-NLS-1$
				modifiers += InputEvent.ALT_MASK;
				continue;
			}
			
			if("shift".equals(token.toLowerCase())) { //$NON-NLS-1$
				modifiers += InputEvent.SHIFT_MASK;
				continue;
			}
			
			if("meta".equals(token.toLowerCase())) { //$NON-NLS-1$
				modifiers += InputEvent.META_MASK;
				continue;
			}
			
			// onKeyRelease
			if("released".equals(token.toLowerCase())) { //$NON-NLS-1$
				onKeyReleased = true;
				continue;
			}
			
			keyCode = stringToKeyStroke(token);
			
			// unknown key
			if(keyCode == -1)
				return null;
		}
		
		return KeyStroke.getKeyStroke(keyCode, modifiers, onKeyReleased);
	}
	
	/**
	 * Returns the standard key stroke format of the specified string, or an
	 * empty string if the specified string does not describe a key stroke.
	 * 
	 * @param s a string describing a key stroke
	 * @return a standard key stroke: <code>action + " " + keystroke</code>
	 */
	public static String transformKeyStroke(String s) {
		// Expects "<modifiers> <key>" with exactly one space before the key. The modifiers are the
		// texts from KeyEvent.getKeyModifiersText and may be joined without spaces, e.g.
		// "Ctrl+Shift A" with English modifier texts. Everything after the first space is taken as
		// the key, so "Ctrl Shift A" reads "Shift A" as the key and gives "". The modifier texts
		// are searched anywhere in s and depend on the AWT locale texts.
		if(s.equals("<none>")) //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		
		// check if separator exists
		if(s.indexOf(" ") == -1) //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		
		int modifiers = 0;
		int keyCode = 0;
		
		if(s.indexOf(KeyEvent.getKeyModifiersText(InputEvent.CTRL_MASK)) != -1) 
			modifiers += InputEvent.CTRL_MASK;
		
		if(s.indexOf(KeyEvent.getKeyModifiersText(InputEvent.SHIFT_MASK)) != -1) 
			modifiers += InputEvent.SHIFT_MASK;
		
		if(s.indexOf(KeyEvent.getKeyModifiersText(InputEvent.ALT_MASK)) != -1) 
			modifiers += InputEvent.ALT_MASK;
		
		if(s.indexOf(KeyEvent.getKeyModifiersText(InputEvent.META_MASK)) != -1) 
			modifiers += InputEvent.META_MASK;
		
		String key = s.substring(s.indexOf(" ")).trim(); //$NON-NLS-1$
		
		keyCode = stringToKeyStroke(key);
		
		// unknown key
		if(keyCode == -1)
			return ""; //$NON-NLS-1$
		
		KeyStroke ks = KeyStroke.getKeyStroke(keyCode, modifiers);
		
		return keyStrokeToString(ks);
	}
	
	/**
	 * Returns the specified <code>File</code> object with the specified extension
	 * added, iff the specified file name does not already contain a '.'.
	 * The specified extension should always begin with a '.', for example
	 * <code>".tmp"</code>.
	 * 
	 * @param f a <code>File</code>
	 * @param ext a '.' followed by at least one character.
	 * @return the specified file with the specified extension added, if the file
	 * 			did not already have an extension
	 */
	public static File ensureExtension(File f, String ext) {
		// Any dot in the name counts as an extension, so "report" with ".radi" becomes
		// "report.radi" but "report.old" is returned unchanged. The endsWith test is
		// case-sensitive. A file without a parent becomes a relative File with the new name.
		String fn = f.getName();
		
		if(fn.endsWith(ext))
			return f;
		
		if(fn.indexOf(".") != -1)
			return f;
		
		String dir = f.getParent();
		
		return new File(dir, new StringBuffer(fn).append(ext).toString());
	}
	
	/**
	 * Expands all rows in <code>dest</code> that are expanded in
	 * <code>src</code>.
	 * 
	 * @param src a tree
	 * @param dest a tree
	 */
	public static void setExpandedPaths(JTree src, JTree dest, boolean trace) {
		// src and dest must hold the same node structure. Rows are looked up in src, and the same
		// row numbers are expanded or collapsed in dest. Nodes are visited in pre-order, so dest
		// has already opened a parent before its child is handled, which keeps the row numbers in
		// line.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) src.getModel().getRoot();
		
		expandNodes(root, src, dest, trace);
	}
	
	/**
	 * Leaves are skipped because they cannot be expanded. A node under a collapsed ancestor has
	 * row -1, and isExpanded(-1) is false.
	 */
	private static void expandNodes(DefaultMutableTreeNode parent, JTree src, JTree dest, boolean trace) {
		TreeNode[] paths = parent.getPath();
		TreePath path = new TreePath(paths);
		
		if(trace)
			System.out.println("parent.path=" + path); //$NON-NLS-1$
		
		int row = src.getRowForPath(path);
		
		if(trace)
			System.out.println("? expanded: " + row + " : " + src.isExpanded(row)); //$NON-NLS-1$
		
		if(src.isExpanded(row))
			dest.expandRow(row);
		else
			dest.collapseRow(row);
		
		for(int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			
			if(child.getChildCount() > 0)
				expandNodes(child, src, dest, trace);
		}
	}
	
	/** @return true if superType contains a public method with the same return type
	 * 		as m and with the same parameter types. */
	public static boolean superTypeImplementsMethod(Method m, Class superType) {
		// getMethod finds only public methods, inherited ones included, and requires exactly
		// matching parameter types. A missing method or a SecurityException leads to false.
		try {
			Method test = superType.getMethod(m.getName(), m.getParameterTypes());
			
			// getMethod() has already tested the parameter types
			return test.getReturnType().equals(m.getReturnType());
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Gibt true zurück, wenn superType ein Feld mit dem selben Namen besitzt.
	 * Es wird nicht auf Datentyp und Modifiers überprüft.
	 */
	public static boolean superTypeHasField(Field f, Class superType) {
		// getField also sees only public fields, inherited ones included.
		try {
			superType.getField(f.getName());
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Remove the extension of a file name (e.g. ".java")
	 * 
	 * @param s	raw filename (e.g. "X.java")
	 * @return filename without extension (e.g. "X")
	 */
	public static String stripExtension(String s) {
		// "a.b.java" gives "a.b". A name whose only dot is its first character, such as ".radi",
		// becomes "".
		if(s.indexOf(".") == -1) //$NON-NLS-1$
			return s;
		
		return s.substring(0, s.lastIndexOf(".")); //$NON-NLS-1$
	}
	
	/**
	 * Returns true if the URL is a file URL pointing to a
	 * an existing file, or a jar URL.
	 * 
	 * @param url the URL to validate
	 * @return true if the URL points to existing resource;
	 * 		false otherwise
	 */
	public static boolean fileURLIsValid(URL url) {
		// "jar:" URLs are accepted without checking that the entry exists. Any other URL must name
		// an existing file that is not a directory.
		if(url.toExternalForm().startsWith("jar:")) //$NON-NLS-1$
			return true;
		
		File f;
		
		try {
			String path = new URI(url.toExternalForm()).getPath();
			f = new File(path != null ? path : url.getPath());
		} catch(URISyntaxException e) {
			f = new File(url.getPath());
		}
		
		if(f.exists() && (!f.isDirectory()))
			return true;
		
		return false;
	}
	
	/**
	 * Returns a deep clone of the specified <code>StyledDocument</code>.
	 * A deep clone also clones all the document's content (styles).
	 * 
	 * @param orig a <code>StyledDocument</code>
	 * @return a deep clone of <code>orig</code>, or <code>null</code> if
	 * 		cloning failed
	 */
	public static StyledDocument cloneDocument(StyledDocument orig) {
		// Round-trips orig through Java serialization, so the document and everything it holds
		// must be Serializable. Any failure gives null.
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			
			out = new ObjectOutputStream(bout);
			out.writeObject(orig);
			out.close();
			
			ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
			
			in = new ObjectInputStream(bin);
			StyledDocument doc = (StyledDocument) in.readObject();
			
			in.close();
			return doc;
		} catch(Exception e) {
		} finally {
			try {
				if(out != null) {
					out.close();
				}
				
				if(in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		
		return null;
	}
	
	/**
	 * Returns a clone of the specified tree with all nodes, expanded rows, etc.
	 * If <code>origTree</code> does not have a <code>DefaultMutableTreeNode</code> 
	 * as the root object, the returned tree shares the model of
	 * <code>origTree</code>.
	 * 
	 * @param origTree a tree
	 * @return a clone of <code>origTree</code>
	 */
	public static ATree copyTree(JTree origTree) {
		// Selection rows are taken before anything changes and reapplied after setExpandedPaths.
		// Row indices only point to the same nodes once the copy has the same expanded rows.
		int[] selectedRows = origTree.getSelectionRows();
		TreeCellRenderer tcr = origTree.getCellRenderer();
		TreeModel model = origTree.getModel();
		ATree tree = null;
		boolean isDefaultTreeModel = true;
		
		// Only a DefaultMutableTreeNode root is copied node by node. Any other model is shared
		// with origTree, and then expansion and selection are not copied.
		if(model.getRoot() instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode mroot = (DefaultMutableTreeNode) model.getRoot();
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(mroot.getUserObject());
			
			// A RadiTreeCellRenderer keeps settings per node, so the copy needs its own renderer
			// with each setting registered under the new node. Any other renderer is shared as it
			// is.
			if(origTree.getCellRenderer() instanceof RadiTreeCellRenderer) {
				tcr = new RadiTreeCellRenderer();
				copyTree(mroot, root, (RadiTreeCellRenderer) origTree.getCellRenderer(), (RadiTreeCellRenderer) tcr);
			} else {
				copyTree(mroot, root);
			}
			
			tree = new ATree(root);
		} else {
			tree = new ATree(model);
			isDefaultTreeModel = false;
		}
		
		tree.setVisibleRowCount(origTree.getVisibleRowCount());
		tree.setShowsRootHandles(origTree.getShowsRootHandles());
		tree.setRootVisible(origTree.isRootVisible());

		tree.setCellRenderer(tcr);
		tree.setFont(origTree.getFont());
		tree.setForeground(origTree.getForeground());
		tree.setBackground(origTree.getBackground());
		
		if(isDefaultTreeModel) {
			setExpandedPaths(origTree, tree, false);
			
			// Selection bezieht sich am Besten auf die expanded rows
			tree.setSelectionRows(selectedRows);
		}
		
		return tree;
	}
	
	/**
	 * Copies the attributes of the specified tree with all nodes, expanded rows,
	 * etc.
	 * <code>origTree</code> must have a <code>DefaultMutableTreeNode</code> 
	 * as the root object; otherwise nothing is copied.
	 * 
	 * @param origTree a tree
	 * @param tree a tree to copy <code>origTree</code> to
	 */
	public static void copyTree(JTree origTree, JTree tree) {
		// Unlike copyTree(JTree), this overload replaces tree's model with a new DefaultTreeModel.
		// With no model, or with a root that is not a DefaultMutableTreeNode, it returns without
		// touching tree.
		TreeModel model = origTree.getModel();

		if(model == null)
			return;
		
		Object maybeRoot = model.getRoot();

		if(maybeRoot == null || !(maybeRoot instanceof DefaultMutableTreeNode))
			return;
		
		DefaultMutableTreeNode mroot = (DefaultMutableTreeNode) maybeRoot;
		int[] selectedRows = origTree.getSelectionRows();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(mroot.getUserObject());
		TreeCellRenderer tcr = origTree.getCellRenderer();
		
		if(origTree.getCellRenderer() instanceof RadiTreeCellRenderer) {
			tcr = new RadiTreeCellRenderer();
			copyTree(mroot, root, (RadiTreeCellRenderer) origTree.getCellRenderer(), (RadiTreeCellRenderer) tcr);
		} else {
			copyTree(mroot, root);
		}
		
		tree.setModel(new DefaultTreeModel(root));
		tree.setVisibleRowCount(origTree.getVisibleRowCount());
		tree.setShowsRootHandles(origTree.getShowsRootHandles());
		tree.setRootVisible(origTree.isRootVisible());

		tree.setCellRenderer(tcr);
		tree.setFont(origTree.getFont());
		tree.setForeground(origTree.getForeground());
		tree.setBackground(origTree.getBackground());

		setExpandedPaths(origTree, tree, false);
		
		// Selection bezieht sich am Besten auf die expanded rows
		tree.setSelectionRows(selectedRows);
	}
	
	/**
	 * Only the nodes are new; each new node holds the same user object as its original, so both
	 * trees share those objects.
	 */
	private static void copyTree(DefaultMutableTreeNode mroot, DefaultMutableTreeNode root) {
		for(int i = 0; i < mroot.getChildCount(); i++) {
			DefaultMutableTreeNode mchild = (DefaultMutableTreeNode) mroot.getChildAt(i);
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(mchild.getUserObject());
			
			root.add(child);
			
			if(mchild.getChildCount() > 0)
				copyTree(mchild, child);
		}
	}
	
	/**
	 * Each new node is registered with setting.copy() of its original's setting, not with the
	 * original setting object.
	 */
	private static void copyTree(DefaultMutableTreeNode mroot, DefaultMutableTreeNode root, RadiTreeCellRenderer mr, RadiTreeCellRenderer r) {
		RendererSetting setting = mr.getRendererSetting(mroot);
		
		if(setting != null) {
			r.addRendererSetting(root, setting.copy());
		}
		
		for(int i = 0; i < mroot.getChildCount(); i++) {
			DefaultMutableTreeNode mchild = (DefaultMutableTreeNode) mroot.getChildAt(i);
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(mchild.getUserObject());
			
			setting = mr.getRendererSetting(mchild);
			
			root.add(child);
			
			if(setting != null) {
				r.addRendererSetting(child, setting.copy());
			}
			
			if(mchild.getChildCount() > 0)
				copyTree(mchild, child, mr, r);
		}
	}
	
	/**
	 * Searches the resource <code>srcLocation + File.separator + resource</code>
	 * and if it does not already exist in <code>destLocation + File.separator + resource</code>,
	 * it copies <code>srcLocation + File.separator + resource</code> to
	 * <code>destLocation + File.separator + resource</code>.
	 * 
	 * @return -1 if the resource does not exist in <code>srcLocation</code> or
	 * 		copying failed, 2 if it already exists in <code>destLocation</code>,
	 * 		1 if it was copied
	 */
	public static int copyResource(String srcLocation, String destLocation, String resource) {
		// Return codes: 1 means copied, 2 means already present (never overwritten), and -1 means
		// the source is missing or an I/O error occurred. An I/O error is also shown in an
		// UnexpectedExceptionDialog.
		File src = new File(new StringBuffer(String.valueOf(srcLocation)).append(File.separator).append(resource).toString());
		File dest = new File(new StringBuffer(String.valueOf(destLocation)).append(File.separator).append(resource).toString());
		
		if (!src.exists()) {
			return -1;	// src file not found
		}
		
		if (dest.exists()) {
			return 2;	// file exists in dest location
		}
		
		File dir = dest.getParentFile();
		// mkdir creates only the last directory level. If higher levels are missing, the output
		// cannot be opened and the method reports -1.
		dir.mkdir();
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dest));
			
			// buff is a single 4096-byte buffer shared by all copyResource overloads, so these
			// methods must not run at the same time on different threads.
			if(buff == null)
				buff = new byte[4096];
			
			int read = 0;
			
			while ((read = in.read(buff)) > -1) {
				out.write(buff, 0, read);
			}
			
			in.close();
			out.close();
			
			return 1; // file was copied from src to dest
		} catch(IOException ex) {
			new UnexpectedExceptionDialog(ex);
		} finally {
			closeStreams(in, out);
		}
		
		return -1;
	}
	
	private static byte[] buff;
	
	private static void closeStreams(BufferedInputStream in, BufferedOutputStream out) {
		try {
			if(in != null)
				in.close();
		} catch(IOException e) {
		}
		
		try {
			if(out != null)
				out.close();
		} catch(IOException e) {
		}
	}
	
	/**
	 * Searches the resource <code>resource</code> and copies it to 
	 * <code>destLocation</code> + <code>File.separator</code> + <code>resources</code> 
	 * + <code>File.separator</code> + <code>fileName</code>, iff not already exists.
	 * Jar files are copied directly to <code>destLocation</code>.
	 */
	public static boolean copyResource(String resource, String destLocation) {
		// "file:/" is cut back to its slash, so "file:/home/u/a.gif" becomes "/home/u/a.gif". Jar
		// files land directly in destLocation; everything else goes to destLocation/resources. An
		// existing target counts as success and is not overwritten.
		File src = null;
		
		if(resource.startsWith("file:/")) { //$NON-NLS-1$
			src = new File(resource.substring(5));
		} else {
			src = new File(resource);
		}
		
		File dest = null;

		if(resource.endsWith(".jar")) { //$NON-NLS-1$
			dest = new File(destLocation, src.getName());
		} else {
			dest = new File(
					new StringBuffer(String.valueOf(destLocation))
						.append(File.separator)
						.append("resources") //$NON-NLS-1$
						.append(File.separator)
						.append(src.getName())
						.toString()
			);
		}
		
		if(!src.exists()) {
			return false;
		}
		
		if (dest.exists()) {
			return true;
		}
		
		File dir = dest.getParentFile();
		dir.mkdir();
		
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dest));
			
			if(buff == null)
				buff = new byte[4096];
			
			int read = 0;
			
			while ((read = in.read(buff)) > -1) {
				out.write(buff, 0, read);
			}
			
			in.close();
			out.close();
			
			return true;
		} catch(IOException ex) {
			new UnexpectedExceptionDialog(ex);
		} finally {
			closeStreams(in, out);
		}
		
		return false;
	}
	
	/**
	 * Copies <code>src</code> to <code>dest</code> if not already exists.
	 * 
	 * @param src an absolute file
	 * @param dest an absolute file
	 * @return <code>false</code> if <code>src</code> does not exist or the
	 * 		copy process produced an exception, <code>true</code> if
	 * 		<code>dest</code> already exists or the copy process occurred
	 * 		without problems
	 */
	public static boolean copyResource(File src, File dest) {
		// Returns true both when dest already exists (it is never overwritten) and when the copy
		// succeeded.
		if(!src.exists()) {
			return false;
		}
		
		if (dest.exists()) {
			return true;
		}
		
		File dir = dest.getParentFile();
		dir.mkdir();
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dest));
			
			if(buff == null)
				buff = new byte[4096];
			
			int read = 0;
			
			while ((read = in.read(buff)) > -1) {
				out.write(buff, 0, read);
			}
			
			in.close();
			out.close();
			
			return true;
		} catch(IOException ex) {
			new UnexpectedExceptionDialog(ex);
		} finally {
			closeStreams(in, out);
		}
		
		return false;
	}
	
	/**
	 * Returns whether the resource <code>projectLoacation</code> + <code>File.separator</code>
	 * + <code>resource</code> exists or not.
	 * <p>
	 * <code>resource</code> must be the relative path of the resource, relative to 
	 * <code>projectLoacation</code>.
	 * 
	 * @param projectLoacation the location of the current project
	 * @param resource a resource
	 * @return <code>true</code> if <code>projectLoacation + File.separator + resource</code>
	 * 		exists, <code>false</code> otherwise
	 */
	public static boolean resourceExists(String projectLoacation, String resource) {
		File f = new File(new StringBuffer(String.valueOf(projectLoacation)).append(File.separator).append(resource).toString());
		return f.exists();
	}
	
	/**
	 * Transform <code>s</code> to display it in HTML format. Truncates
	 * <code>s</code> to 80 chars.
	 */
	public static String convertToHTML(String s) {
		if(s == null) return s;
		
		// Strings longer than 80 characters are cut to 76 characters plus " ..." (80 in all)
		// before escaping, so the HTML itself may be longer than 80.
		if(s.length() > 80) {
			s = new StringBuffer(s.substring(0, 76))
					.append(" ...") //$NON-NLS-1$
					.toString();
		}
		
		StringBuffer buff = new StringBuffer();	
		char c;
		
		// A tab becomes four &nbsp; and each space becomes one &nbsp;, so runs of blanks keep
		// their width in HTML.
		for(int i = 0 ; i < s.length() ; i++) {
			c = s.charAt(i);
			
			if(c == '\u00e4')
				buff.append("&auml;"); //$NON-NLS-1$
			else if(c== '\u00f6')
				buff.append("&ouml;"); //$NON-NLS-1$
			else if(c== '\u00fc')
				buff.append("&uuml;"); //$NON-NLS-1$
			else if(c == '\u00c4')
				buff.append("&Auml;"); //$NON-NLS-1$
			else if(c== '\u00d6')
				buff.append("&Ouml;"); //$NON-NLS-1$
			else if(c== '\u00dc')
				buff.append("&Uuml;"); //$NON-NLS-1$
			else if(c == '\u00df')
				buff.append("&szlig;"); //$NON-NLS-1$
			else if(c == '<')
				buff.append("&lt;"); //$NON-NLS-1$
			else if(c == '>')
				buff.append("&gt;"); //$NON-NLS-1$
			else if(c == '&')
				buff.append("&amp;"); //$NON-NLS-1$
			else if(c == '"')
				buff.append("&quot;"); //$NON-NLS-1$
			else if(c == '\t')
				buff.append("&nbsp;&nbsp;&nbsp;&nbsp;"); //$NON-NLS-1$
			else if(c == ' ')
				buff.append("&nbsp;"); //$NON-NLS-1$
			else
				buff.append(c);
		}
		
		// Newlines become <BR> only after escaping, so the tag's '<' and '>' are not turned into
		// entities.
		return buff.toString().replaceAll("\n", "<BR>"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static ImageIcon getRadiGIFIcon(String iconName) {
		URL iconURL = getResource(
				new StringBuffer(ICON_FOLDER)
					.append("/")
					.append(iconName)
					.append(".gif")
					.toString()
					);
        
        if(iconURL == null)
        	return null;
        
        ImageIcon icon = new ImageIcon(iconURL);
        
        // ImageIcon reports a width of -1 when the image could not be loaded. The icon is still
        // returned; only a message is printed.
        if(icon == null || icon.getIconWidth() == -1)
        	System.err.println("Failed to load '" + iconName + ".gif'."); //$NON-NLS-1$ //$NON-NLS-2$
        
		return icon;
	}
	
	public static ImageIcon getRadiJPEGIcon(String iconName) {
		URL iconURL = getResource(
				new StringBuffer(ICON_FOLDER)
					.append("/") //$NON-NLS-1$
					.append(iconName)
					.append(".jpg")
					.toString()
					);
        
        if(iconURL == null)
        	return null;
        
        return new ImageIcon(iconURL);
	}
	
	public static ImageIcon getRadiPNGIcon(String iconName) {
		URL iconURL = getResource(
				new StringBuffer(ICON_FOLDER)
					.append("/") //$NON-NLS-1$
					.append(iconName)
					.append(".png")
					.toString()
					);
        
        if(iconURL == null)
        	return null;
        
        return new ImageIcon(iconURL);
	}
	
	/**
     * Looks for the specified resource using the current thread's context
     * class loader.
     * 
     * @param resourceName the resource name
     * @return	a URL object for reading the resource, or
	 * 			<code>null</code> if the resource could not be found
     */
	public static URL getResource(String resourceName) {
		// Names are class-loader resource names: separated by '/' and without a leading slash.
		return Thread.currentThread().getContextClassLoader().getResource(resourceName);
	}
	
	/**
	 * Returns the location of the specified icon relative to the current
	 * project location, see <code>getRelativeIconURL(Icon, String)</code>.
	 * 
	 * @param value an icon
	 * @return	the relative URL of <code>value</code>, or <code>null</code>
	 * 		if <code>value</code> is not an icon
	 */
	public static String getIconLocation(Object value) {
		// Non-Icon values and null give null. The path is relative to the current project
		// location.
		if(value == null)
			return null;
		
		if(!(value instanceof Icon))
			return null;
		
		return Utilities.getRelativeIconURL((Icon) value, GUI.theGUI.getProjectLocation());
	}
	
	/**
	 * Returns the location of the specified image icon relative to the current
	 * project location, see <code>getRelativeImageIconURL(ImageIcon, String)</code>.
	 * 
	 * @param value an icon
	 * @return	the relative URL of <code>value</code>, or <code>null</code>
	 * 		if <code>value</code> is not an <code>ImageIcon</code>
	 */
	public static String getImageIconLocation(Object value) {
		if(value == null)
			return null;
		
		if(!(value instanceof ImageIcon))
			return null;
		
		return Utilities.getRelativeImageIconURL((ImageIcon) value, GUI.theGUI.getProjectLocation());
	}
	
	/**
	 * Returns the path of <code>icon</code> relative to <code>dir</code>,
	 * its full path if it is not located inside <code>dir</code>, or
	 * <code>icon.toString()</code> if that is not a URL.
	 * 
	 * @param icon an icon
	 * @param dir location of the project file
	 * @return the relative URL of <code>icon</code>, or <code>icon.toString()</code>
	 */
	public static String getRelativeImageIconURL(ImageIcon icon, String dir) {
		// Relies on icon.toString() giving the icon's URL, since an ImageIcon built from a URL
		// uses it as its description. Text that does not parse as a URL is returned unchanged.
		// Every other result uses '/'.
		URL url = null;
		
		try {
			url = new URL(icon.toString());
		} catch (MalformedURLException e) {
			// the icon's description is not a URL
			return icon.toString();
		}
		
		String fileURL = new File(url.getFile()).getPath();
		
		// add file separator
		dir = new StringBuffer(String.valueOf(dir))
				.append(File.separator)
				.toString();
		
		// dir has had a separator appended, so a sibling such as "/proj2/a.gif" does not match dir
		// "/proj". With dir "/proj", the file "/proj/icons/a.gif" gives "icons/a.gif". The length
		// test keeps a path equal to dir plus the separator from becoming an empty string.
		if(fileURL.startsWith(dir) && fileURL.length() > dir.length())
			return fileURL.substring(dir.length()).replace(File.separatorChar, '/');
		
		return fileURL.replace(File.separatorChar, '/');
	}
	
	/**
	 * @return the directory in which <code>icon</code> is located, or <code>null</code>
	 */
	public static String getIconDirectory(Object icon) {
		// Gives null for UIManager icons and for icons whose description is not a URL. Otherwise
		// it gives the parent directory of the URL's file part.
		if(icon == null)
			return null;
		
		if(icon.equals(UIManager.getIcon("FileView.computerIcon"))) //$NON-NLS-1$
			return null;
		
		if(icon.equals(UIManager.getIcon("FileView.directoryIcon"))) //$NON-NLS-1$
			return null;
		
		if(icon.equals(UIManager.getIcon("FileView.fileIcon"))) //$NON-NLS-1$
			return null;
		
		if(icon.equals(UIManager.getIcon("FileView.floppyDriveIcon"))) //$NON-NLS-1$
			return null;
		
		if(icon.equals(UIManager.getIcon("OptionPane.errorIcon"))) //$NON-NLS-1$
			return null;
		
		if(icon.equals(UIManager.getIcon("OptionPane.informationIcon"))) //$NON-NLS-1$
			return null;
		
		if(icon.equals(UIManager.getIcon("OptionPane.questionIcon"))) //$NON-NLS-1$
			return null;
		
		if(icon.equals(UIManager.getIcon("OptionPane.warningIcon"))) //$NON-NLS-1$
			return null;
		
		URL url;
		
		try {
			url = new URL(icon.toString());
		} catch (MalformedURLException e) {
			// the icon's description is not a URL
			return null;
		}
		
		return new File(url.getFile()).getParent();
	}
	
	/**
	 * @return the directory in which <code>url</code> is located, or <code>null</code>
	 */
	public static String getHtmlDirectory(Object url) {
		if(url == null)
			return null;
		
		if(!(url instanceof URL))
			return null;
		
		return new File(((URL) url).getFile()).getParent();
	}
	
	/**
	 * Converting an URL relative to <code>dir</code>.
	 * 
	 * @return the relative URL of <code>url</code>, or the <code>url.toExternalForm()</code>
	 */
	public static String getRelativeURL(URL url, String dir) {
		// dir is expected without a trailing separator, because one extra character is skipped for
		// it. With dir "/proj", "/proj/html/a.html" gives "html/a.html". Outside dir, the URL's
		// full external form is returned rather than a file path.
		String fileURL = new File(url.getFile()).getPath();
		
		if(fileURL.startsWith(dir) && fileURL.length() > dir.length())
			return fileURL.substring(dir.length() + 1).replace(File.separatorChar, '/');
		
		return url.toExternalForm();
	}
	
	/**
	 * Converting an URL relative to <code>GUI.theGUI.getProjectLocation()</code>.
	 * 
	 * @return the relative URL of <code>url</code>, or the <code>url.toExternalForm()</code>
	 */
	public static String getRelativeURL(URL url) {
		String dir = GUI.theGUI.getProjectLocation();
		String fileURL = new File(url.getFile()).getPath();
		
		if(fileURL.startsWith(dir) && fileURL.length() > dir.length())
			return fileURL.substring(dir.length() + 1).replace(File.separatorChar, '/');
		
		return url.toExternalForm();
	}
	
	/**
	 * Same prefix rule as getRelativeURL, but outside the project the absolute path itself is
	 * returned.
	 */
	public static String getRelativeFilePath(File f) {
		String dir = GUI.theGUI.getProjectLocation();
		String fileURL = f.getAbsolutePath();
		
		if(fileURL.startsWith(dir) && fileURL.length() > dir.length())
			return fileURL.substring(dir.length() + 1).replace(File.separatorChar, '/');
		
		return fileURL;
	}
	
	/**
	 * Returns <code>new File(<i>current project location</i> + <code>File.separator</code> 
	 * + <code>s</code>)</code>. If that file does not exist, returns 
	 * <code>new File(s)</code>.
	 * 
	 * @param s the filename of a file in <code>GUI.theGUI.getProjectLocation()</code>,
	 * and an absolute path
	 * @return a file
	 */
	public static File getFileFromString(String s) {
		// The project-relative file wins when it exists. Otherwise s is taken as given, and the
		// returned file may not exist.
		File f = new File(new StringBuffer(String.valueOf(GUI.theGUI.getProjectLocation())).append(File.separator).append(s).toString());
		
		if(f.exists())
			return f;
		
		return new File(s);
	}
	
	/**
	 * Returns the relative path of a file name.
	 * 
	 * @param fn a filename
	 * @param dir the location (i. e. the project location)
	 * @return the relative path, or <code>fn</code> if <code>fn</code> does not
	 * 		start with <code>dir</code>
	 */
	public static String getRelativePath(String fn, String dir) {
		// Same prefix rule; outside dir, fn is returned unchanged.
		if(fn.startsWith(dir) && fn.length() > dir.length())
			return fn.substring(dir.length() + 1).replace(File.separatorChar, '/');
		
		return fn;
	}
	
	/**
	 * Returns true for 'ComputerIcon', 'DirectoryIcon', 'FileIcon',
	 * 'FloppyDriveIcon', 'FrameIcon', 'ErrorIcon', 'InformationIcon',
	 * 'QuestionIcon', 'WarningIcon'.
	 * 
	 * @param s an icon URL
	 * @return true if <code>s</code> is an Icon provided by UIManager.getIcon().
	 */
	public static boolean isSystemIcon(String s) {
		// Accepts the same nine names that getRelativeIconURL writes, so the two lists must stay
		// in step.
		if(s == null)
			return false;
		
		if(!s.equals("ComputerIcon") //$NON-NLS-1$
				&& !s.equals("DirectoryIcon") //$NON-NLS-1$
				&& !s.equals("FileIcon") //$NON-NLS-1$
				&& !s.equals("FloppyDriveIcon") //$NON-NLS-1$
				&& !s.equals("FrameIcon") //$NON-NLS-1$
				&& !s.equals("ErrorIcon") //$NON-NLS-1$
				&& !s.equals("InformationIcon") //$NON-NLS-1$
				&& !s.equals("QuestionIcon") //$NON-NLS-1$
				&& !s.equals("WarningIcon")) //$NON-NLS-1$
			return false;
		
		return true;
	}
	
	/**
	 * Returns true for system icons provided by UIManager
	 */
	public static boolean isSystemIcon(Icon icon) {
		if (icon == null) {
			return false;
		}
		
		if(icon.equals(UIManager.getIcon("FileView.computerIcon")))		 //$NON-NLS-1$
			return true;
		
		if(icon.equals(UIManager.getIcon("FileView.directoryIcon"))) //$NON-NLS-1$
			return true;
		
		if(icon.equals(UIManager.getIcon("FileView.fileIcon"))) //$NON-NLS-1$
			return true;
		
		if(icon.equals(UIManager.getIcon("FileView.floppyDriveIcon"))) //$NON-NLS-1$
			return true;
		
		if(icon.equals(UIManager.getIcon("InternalFrame.icon"))) //$NON-NLS-1$
			return true;
		
		if(icon.equals(UIManager.getIcon("OptionPane.errorIcon"))) //$NON-NLS-1$
			return true;
		
		if(icon.equals(UIManager.getIcon("OptionPane.informationIcon"))) //$NON-NLS-1$
			return true;
		
		if(icon.equals(UIManager.getIcon("OptionPane.questionIcon"))) //$NON-NLS-1$
			return true;
		
		if(icon.equals(UIManager.getIcon("OptionPane.warningIcon"))) //$NON-NLS-1$
			return true;
		
		return false;
	}
	
	/**
	 * Returns the name of a system icon (e.g. <i>ComputerIcon</i>), the path
	 * of <code>icon</code> relative to <code>dir</code>, its full path if it is
	 * not located inside <code>dir</code>, or <code>icon.toString()</code> if
	 * that is not a URL.
	 * 
	 * @param icon an icon
	 * @param dir location of the project file
	 * @return the relative URL of <code>icon</code>, or <code>icon.toString()</code>
	 */
	public static String getRelativeIconURL(Icon icon, String dir) {
		// The names returned for UIManager icons must stay identical to those accepted by
		// getIconFromString and isSystemIcon(String), because a saved name is looked up again
		// through them.
		if(icon == null)
			return null;
		
		if(icon.equals(UIManager.getIcon("FileView.computerIcon"))) //$NON-NLS-1$
			return "ComputerIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("FileView.directoryIcon"))) //$NON-NLS-1$
			return "DirectoryIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("FileView.fileIcon"))) //$NON-NLS-1$
			return "FileIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("FileView.floppyDriveIcon"))) //$NON-NLS-1$
			return "FloppyDriveIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("InternalFrame.icon"))) //$NON-NLS-1$
			return "FrameIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("OptionPane.errorIcon"))) //$NON-NLS-1$
			return "ErrorIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("OptionPane.informationIcon"))) //$NON-NLS-1$
			return "InformationIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("OptionPane.questionIcon"))) //$NON-NLS-1$
			return "QuestionIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("OptionPane.warningIcon"))) //$NON-NLS-1$
			return "WarningIcon"; //$NON-NLS-1$
		
		URL url = null;
		
		try {
			url = new URL(icon.toString());
		} catch (MalformedURLException e) {
			// the icon's description is not a URL
			return icon.toString();
		}
		
		String fileURL = new File(url.getFile()).getPath();
		
		// add file separator
		dir = new StringBuffer(String.valueOf(dir))
				.append(File.separator)
				.toString();
		
		if(fileURL.startsWith(dir) && fileURL.length() > dir.length())
			return fileURL.substring(dir.length()).replace(File.separatorChar, '/');
		
		return fileURL.replace(File.separatorChar, '/');
	}
	
	/**
	 * Die Methode holt sich den Icon für das gegebenen String.
	 * System-Icons werden <b>ohne</b> den Pfad angegeben (z.B. "ComputerIcon").<br>
	 * Bei allen anderen Icons wird zuerst geprüft, ob eine absolute URL
	 * gegeben ist, dann wird der aktuelle Projektordner, das
	 * Ersatzverzeichnis, der Pfad selbst und zuletzt der Klassenpfad
	 * durchsucht und das erste Vorkommen als Icon geladen.
	 * Wird das Icon nicht gefunden, so wird <code>null</code> zurückgegeben.
	 * 
	 * @param s Icon-Name oder Pfad zum Icon.
	 * @return Icon oder <code>null</code>
	 *
	 */
	public static Icon getIconFromString(String s) {
		if("".equals(s.trim())) //$NON-NLS-1$
			return null;
		
		if(s.equals("<none>")) //$NON-NLS-1$
			return null;
		
		if(s.equals("ComputerIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.computerIcon"); //$NON-NLS-1$
		
		if(s.equals("DirectoryIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.directoryIcon"); //$NON-NLS-1$
		
		if(s.equals("FileIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.fileIcon"); //$NON-NLS-1$
		
		if(s.equals("FloppyDriveIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.floppyDriveIcon"); //$NON-NLS-1$
		
		if(s.equals("FrameIcon")) //$NON-NLS-1$
			return UIManager.getIcon("InternalFrame.icon"); //$NON-NLS-1$
		
		if(s.equals("ErrorIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.errorIcon"); //$NON-NLS-1$
		
		if(s.equals("InformationIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.informationIcon"); //$NON-NLS-1$
		
		if(s.equals("QuestionIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.questionIcon"); //$NON-NLS-1$
		
		if(s.equals("WarningIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.warningIcon"); //$NON-NLS-1$
		
		// IconUIResource text comes from Object.toString of a look-and-feel icon and names no
		// file, so it cannot be resolved.
		if((s.indexOf("IconUIResource@") != -1) || s.equals("IconUIResource")) //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		
		boolean trace = false;
		
		if(trace) System.out.println("Utilities.getIconFromString() : " + s); //$NON-NLS-1$
		
		// Prüfen, ob ein absoluter Pfad gegeben ist
		if(isAbsoluteURL(s)) {
			try {
				Icon icon = new ImageIcon(new URL(s));
				
				if(!RADi.isAuthoringMode())
					return icon;
				
				if(icon == null || icon.getIconWidth() == -1) {
					// The suffix codes tell which method and which step failed: "1A" to "6A" here,
					// the "B" variants in getImageIconFromString, and plain digits in the other
					// overloads.
					missingResource(new StringBuffer(s).append(" (1A)").toString()); //$NON-NLS-1$
				}

				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// hier heißt es s ist ein relativer Pfad
		if(trace) System.out.println("  resolve against resources directory");
		
		if(trace) System.out.println("  resolve against project directory");
		
		// 1. Kommt das Icon aus dem aktuellen Projektverzeichnis?
		File f = new File(new StringBuffer(String.valueOf(GUI.theGUI.getProjectLocation()))
				.append(File.separator)
				.append(s)
				.toString());
		
		if(trace) System.out.println("  searching: " + f.getAbsolutePath() + ", exists=" + f.exists()); //$NON-NLS-1$
	
		// isFile keeps a directory of the same name from being loaded as an icon.
		if(f.exists() && f.isFile()) {
			try {
	       		if(trace) System.out.println("  relative fileURL=" + f.toURL()); //$NON-NLS-1$
	       		Icon icon = new ImageIcon(f.toURL());
	       		
	       		if(!RADi.isAuthoringMode())
	       			return icon;
	    		
	    		if(icon == null || icon.getIconWidth() == -1) {
	    			missingResource(new StringBuffer(s).append(" (2A)").toString()); //$NON-NLS-1$
	    		}
	    		
				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// 2. Kommt das Icon aus dem Ersatzverzeichnis?
		if(GUI.alternateDir != null) {
			f = new File(new StringBuffer(GUI.alternateDir).append(File.separator).append(s).toString());
			
			if(f.exists() && f.isFile()) {
				try {
		       		if(trace) System.out.println("  relative fileURL=" + f.toURL()); //$NON-NLS-1$
		       		Icon icon = new ImageIcon(f.toURL());
		       		
		       		if(!RADi.isAuthoringMode())
		       			return icon;
		    		
		    		if(icon == null || icon.getIconWidth() == -1) {
		    			missingResource(new StringBuffer(s).append(" (3A)").toString()); //$NON-NLS-1$
		    		}
		    		
					return icon;
				} catch(MalformedURLException ex) {
					System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
					return null;
				}
			}
		}
		
		// 3. Kommt das Icon aus dem Systemverzeichnis?
		f = new File(s);
		
		if(trace) System.out.println("  absolute path? " + f.getAbsolutePath() + ", exists=" + f.exists()); //$NON-NLS-1$
	
		if(f.exists() && f.isFile()) {
			try {
	       		if(trace) System.out.println("  absolute fileURL=" + f.toURL()); //$NON-NLS-1$
	       		Icon icon = new ImageIcon(f.toURL());
	       		
	       		if(!RADi.isAuthoringMode())
	       			return icon;
	    		
	    		if(icon == null || icon.getIconWidth() == -1) {
	    			missingResource(new StringBuffer(s).append(" (4A)").toString()); //$NON-NLS-1$
	    		}
	    		
				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// 4. Kommt das Icon vom Klassenpfad?
	   	URL iconURL = getResource(s);

       	if(trace) System.out.println("  iconURL=" + iconURL); //$NON-NLS-1$

       	if(iconURL == null) {
       		// A miss is reported only here; the earlier steps fall through silently when their
       		// file does not exist.
       		missingResource(new StringBuffer(s).append(" (5A)").toString()); //$NON-NLS-1$
            return null;
       	}
       	
       	Icon icon = new ImageIcon(iconURL);
       	
       	if(!RADi.isAuthoringMode())
   			return icon;
		
		if(icon == null || icon.getIconWidth() == -1) {
			missingResource(new StringBuffer(s).append(" (6A)").toString()); //$NON-NLS-1$
		}
		
        return icon;
	}
	
	/**
	 * Tries to load the resource <code>s</code> and returns its URL, or <code>null</code>.
	 * 
	 * @param s A relative or absolute URL
	 */
	public static URL getURLFromString(String s) {
		// Order: absolute URL, the project directory, s as a file path, then the class path;
		// GUI.alternateDir is not searched. Returns null when nothing is found.
		boolean trace = false;
		
		if(trace) System.out.println("Utilities.getURLFromString() : " + s); //$NON-NLS-1$
		
		// Prüfen, ob ein absoluter Pfad gegeben ist
		if(isAbsoluteURL(s)) {
			try {
				return new URL(s);
			} catch(MalformedURLException e) {
				return null;
			}
		}
		
		// hier heißt es s ist ein relativer Pfad
		if(trace) System.out.println("  resolve against resources directory");
		
		if(trace) System.out.println("  resolve against project directory");
		
		// 1. Kommt die Resource aus dem aktuellen Projektverzeichnis?
		File f = new File(new StringBuffer(String.valueOf(GUI.theGUI.getProjectLocation()))
				.append(File.separator)
				.append(s)
				.toString());
		
		if(trace) System.out.println("  searching: " + f.getAbsolutePath() + ", exists=" + f.exists()); //$NON-NLS-1$
	
		if(f.exists() && f.isFile()) {
			try {
				return f.toURL();
			} catch(MalformedURLException ex) {
				return null;
			}
		}
		
		// 2. Kommt die Resource aus dem Systemverzeichnis?
		f = new File(s);
		
		if(trace) System.out.println("  absolute path? " + f.getAbsolutePath() + ", exists=" + f.exists()); //$NON-NLS-1$
	
		if(f.exists() && f.isFile()) {
			try {
				return f.toURL();
			} catch(MalformedURLException ex) {
				return null;
			}
		}
		
		// 3. Kommt die Resource vom Klassenpfad?
	   	URL url = getResource(s);

       	if(trace) System.out.println("  url=" + url); //$NON-NLS-1$

       	return url;
	}
	
	/**
	 * Die Methode holt sich den Icon für das gegebenen String.
	 * Es wird zuerst geprüft, ob eine absolute URL gegeben ist, dann
	 * wird der aktuelle Projektordner, das Ersatzverzeichnis, der Pfad
	 * selbst und zuletzt der Klassenpfad durchsucht und das erste
	 * Vorkommen als Icon geladen.
	 * System-Icons werden nicht aufgelöst.
	 * Wird das Icon nicht gefunden, so wird <code>null</code> zurückgegeben.
	 * 
	 * @param s Icon-Name oder Pfad zum Icon.
	 * @return Icon oder <code>null</code>
	 *
	 */
	public static Icon getImageIconFromString(String s) {
		// Same order as getIconFromString(String), but UIManager names are not resolved, so
		// "ComputerIcon" and the like are looked up as files.
		if("".equals(s.trim())) //$NON-NLS-1$
			return null;
		
		if(s.equals("<none>")) //$NON-NLS-1$
			return null;
		
		if(s.equals("IconUIResource")) //$NON-NLS-1$
			return null;
		
		boolean trace = false;
		
		if(trace) System.out.println("Utilities.getIconFromString() : " + s); //$NON-NLS-1$
		
		// Prüfen, ob ein absoluter Pfad gegeben ist
		if(isAbsoluteURL(s)) {
			try {
				Icon icon = new ImageIcon(new URL(s));
				
				if(!RADi.isAuthoringMode())
					return icon;
				
				if(icon == null || icon.getIconWidth() == -1) {
					missingResource(new StringBuffer(s).append(" (1B)").toString()); //$NON-NLS-1$
				}

				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// hier heißt es s ist ein relativer Pfad
		if(trace) System.out.println("  resolve against resources directory");
		
		if(trace) System.out.println("  resolve against project directory");
		
		// 1. Kommt das Icon aus dem aktuellen Projektverzeichnis?
		File f = new File(new StringBuffer(String.valueOf(GUI.theGUI.getProjectLocation()))
				.append(File.separator)
				.append(s)
				.toString());
		
		if(trace) System.out.println("  searching: " + f.getAbsolutePath() + ", exists=" + f.exists()); //$NON-NLS-1$
	
		if(f.exists() && f.isFile()) {
			try {
	       		if(trace) System.out.println("  relative fileURL=" + f.toURL()); //$NON-NLS-1$
	       		Icon icon = new ImageIcon(f.toURL());
	       		
	       		if(!RADi.isAuthoringMode())
	       			return icon;
	    		
	    		if(icon == null || icon.getIconWidth() == -1) {
	    			missingResource(new StringBuffer(s).append(" (2B)").toString()); //$NON-NLS-1$
	    		}
	    		
				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// 2. Kommt das Icon aus dem Ersatzverzeichnis?
		if(GUI.alternateDir != null) {
			f = new File(new StringBuffer(GUI.alternateDir).append(File.separator).append(s).toString());
			
			if(f.exists() && f.isFile()) {
				try {
		       		if(trace) System.out.println("  relative fileURL=" + f.toURL()); //$NON-NLS-1$
		       		Icon icon = new ImageIcon(f.toURL());
		       		
		       		if(!RADi.isAuthoringMode())
		       			return icon;
		    		
		    		if(icon == null || icon.getIconWidth() == -1) {
		    			missingResource(new StringBuffer(s).append(" (3B)").toString()); //$NON-NLS-1$
		    		}
		    		
					return icon;
				} catch(MalformedURLException ex) {
					System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
					return null;
				}
			}
		}
		
		// 3. Kommt das Icon aus dem Systemverzeichnis?
		f = new File(s);
		
		if(trace) System.out.println("  absolute path? " + f.getAbsolutePath() + ", exists=" + f.exists()); //$NON-NLS-1$
	
		if(f.exists() && f.isFile()) {
			try {
	       		if(trace) System.out.println("  absolute fileURL=" + f.toURL()); //$NON-NLS-1$
	       		Icon icon = new ImageIcon(f.toURL());
	       		
	       		if(!RADi.isAuthoringMode())
	       			return icon;
	    		
	    		if(icon == null || icon.getIconWidth() == -1) {
	    			missingResource(new StringBuffer(s).append(" (4B)").toString()); //$NON-NLS-1$
	    		}
	    		
				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// 4. Kommt das Icon vom Klassenpfad?
	   	URL iconURL = getResource(s);

       	if(trace) System.out.println("  iconURL=" + iconURL); //$NON-NLS-1$

       	if(iconURL == null) {
       		missingResource(new StringBuffer(s).append(" (5B)").toString()); //$NON-NLS-1$
            return null;
       	}
       	
       	Icon icon = new ImageIcon(iconURL);
       	
       	if(!RADi.isAuthoringMode())
   			return icon;
		
		if(icon == null || icon.getIconWidth() == -1) {
			missingResource(new StringBuffer(s).append(" (6B)").toString()); //$NON-NLS-1$
		}
		
        return icon;
	}
	
	
	/**
	 * Dasselbe wie <code>getIconFromString</code> aber die Methode erhält die 
	 * <code>ComponentData</code> als Parameter, damit 
	 * bei jedem Image, das vom alternativen Verzeichnis 
	 * geladen wird, die <code>iconLocationChanged()</code>-Methode aufgerufen
	 * werden kann.
	 *
	 * @param s Icon-Name oder Pfad zum Icon.
	 * @return Icon oder <code>null</code>
	 *
	 */
	public static Icon getIconFromString(String s, ComponentData container) {
		// Same order as getIconFromString(String), except that blank text is not filtered and
		// files are accepted on exists() alone.
		if(s.equals("<none>")) //$NON-NLS-1$
			return null;
		
		if(s.equals("ComputerIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.computerIcon"); //$NON-NLS-1$
		
		if(s.equals("DirectoryIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.directoryIcon"); //$NON-NLS-1$
		
		if(s.equals("FileIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.fileIcon"); //$NON-NLS-1$
		
		if(s.equals("FloppyDriveIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.floppyDriveIcon"); //$NON-NLS-1$
		
		if(s.equals("FrameIcon")) //$NON-NLS-1$
			return UIManager.getIcon("InternalFrame.icon"); //$NON-NLS-1$
		
		if(s.equals("ErrorIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.errorIcon"); //$NON-NLS-1$
		
		if(s.equals("InformationIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.informationIcon"); //$NON-NLS-1$
		
		if(s.equals("QuestionIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.questionIcon"); //$NON-NLS-1$
		
		if(s.equals("WarningIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.warningIcon"); //$NON-NLS-1$
		
		if((s.indexOf("IconUIResource@") != -1) || s.equals("IconUIResource")) //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		
		boolean trace = false;
		
		if(trace) System.out.println("Utilities.getIconFromString() : " + s); //$NON-NLS-1$
		
		// Prüfen, ob ein absoluter Pfad gegeben ist
		if(isAbsoluteURL(s)) {
			try {
				Icon icon = new ImageIcon(new URL(s));
				
				if(!RADi.isAuthoringMode())
					return icon;
				
				if(icon == null || icon.getIconWidth() == -1) {
					missingResource(new StringBuffer(s).append(" (1)").toString()); //$NON-NLS-1$
				}

				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// hier heißt es s ist ein relativer Pfad
		if(trace) System.out.println("  resolve against resources directory");
		
		if(trace) System.out.println("  resolve against project directory");
		
		// 1. Kommt das Icon aus dem aktuellen Projektverzeichnis?
		File f = new File(new StringBuffer(String.valueOf(GUI.theGUI.getProjectLocation()))
				.append(File.separator)
				.append(s)
				.toString());
		
		if(trace) System.out.println("  searching: " + f.getAbsolutePath() + ", exists=" + f.exists()); //$NON-NLS-1$
	
		if(f.exists()) {
			try {
	       		if(trace) System.out.println("  relative fileURL=" + f.toURL()); //$NON-NLS-1$
	       		Icon icon = new ImageIcon(f.toURL());
	       		
	       		if(!RADi.isAuthoringMode())
	       			return icon;
	    		
	    		if(icon == null || icon.getIconWidth() == -1) {
	    			missingResource(new StringBuffer(s).append(" (3)").toString()); //$NON-NLS-1$
	    		}
	    		
				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// 2. Kommt das Icon aus dem Ersatzverzeichnis?
		if(GUI.alternateDir != null) {
			f = new File(new StringBuffer(GUI.alternateDir).append(File.separator).append(s).toString());
			
			if(f.exists()) {
				try {
		       		if(trace) System.out.println("  relative fileURL=" + f.toURL()); //$NON-NLS-1$
		       		Icon icon = new ImageIcon(f.toURL());
		       		
		       		// report the new location of the icon
		       		if(container != null) {
		       			// Reports where the icon was actually found so the container can store the
		       			// new location. container may be null.
		       			container.iconLocationChanged(s, f.getAbsolutePath());
		       		}
		       		
		       		if(!RADi.isAuthoringMode())
		       			return icon;
		    		
		    		if(icon == null || icon.getIconWidth() == -1) {
		    			missingResource(new StringBuffer(s).append(" (3)").toString()); //$NON-NLS-1$
		    		}
		    		
					return icon;
				} catch(MalformedURLException ex) {
					System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
					return null;
				}
			}
		}
		
		// 3. Kommt das Icon aus dem Systemverzeichnis?
		f = new File(s);
		
		if(trace) System.out.println("  absolute path? " + f.getAbsolutePath() + ", exists=" + f.exists()); //$NON-NLS-1$
	
		if(f.exists()) {
			try {
	       		if(trace) System.out.println("  absolute fileURL=" + f.toURL()); //$NON-NLS-1$
	       		Icon icon = new ImageIcon(f.toURL());
	    		
	    		if(!RADi.isAuthoringMode())
	       			return icon;
	       		
	    		if(icon == null || icon.getIconWidth() == -1) {
	    			missingResource(new StringBuffer(s).append(" (4)").toString()); //$NON-NLS-1$
	    		}
	    		
				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}

		// 4. Kommt das Icon vom Klassenpfad?
	   	URL iconURL = getResource(s);

       	if(trace) System.out.println("  iconURL=" + iconURL); //$NON-NLS-1$

       	if(iconURL == null) {
       		missingResource(new StringBuffer(s).append(" (5)").toString()); //$NON-NLS-1$
            return null;
       	}
       	
       	Icon icon = new ImageIcon(iconURL);
       	
       	if(!RADi.isAuthoringMode())
   			return icon;
		
		if(icon == null || icon.getIconWidth() == -1) {
			missingResource(new StringBuffer(s).append(" (6)").toString()); //$NON-NLS-1$
		}
		
        return icon;
	}
	
	/**
	 * Prints only in authoring mode, and GUI.theGUI.currentLayout must be set at that point.
	 */
	public static void missingResource(String s) {
		if(!RADi.isAuthoringMode())
			return;
		
		System.err.println("! missing resource: '" + s //$NON-NLS-1$
				+ "', layout=" + GUI.theGUI.currentLayout.getName() //$NON-NLS-1$
				+ ", project=" + GUI.theGUI.currentLayout.getProject() //$NON-NLS-1$
				+ ", alternateDir=" + GUI.alternateDir); //$NON-NLS-1$
	}
	
	/**
	 * Das selbe wie getIconFromString(String s)
	 * aber die Methode erhält einen speziellen Pfad als
	 * Parameter, damit die Bilder auch aus dem Projektverzeichnis
	 * gesucht werden. 
	 *
	 * @param s Icon-Name oder Pfad zum Icon.
	 * @return Icon oder <code>null</code>
	 *
	 */
	public static Icon getIconFromString(String s, String projectLocation) {
		// Searches projectLocation instead of the current project and has no alternateDir step. A
		// null projectLocation returns null before even the UIManager names are checked. A
		// class-path miss returns null without a missingResource report.
		if(projectLocation == null)
			return null;
		
		if((s.indexOf("IconUIResource@") != -1) || s.equals("IconUIResource")) //$NON-NLS-1$ //$NON-NLS-2$
       		return null;
		
		if(s.equals("<none>")) //$NON-NLS-1$
			return null;
		
		if (s.equals("ComputerIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.computerIcon"); //$NON-NLS-1$
		
		if (s.equals("DirectoryIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.directoryIcon"); //$NON-NLS-1$
		
		if (s.equals("FileIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.fileIcon"); //$NON-NLS-1$
		
		if (s.equals("FloppyDriveIcon")) //$NON-NLS-1$
			return UIManager.getIcon("FileView.floppyDriveIcon"); //$NON-NLS-1$
		
		if (s.equals("FrameIcon")) //$NON-NLS-1$
			return UIManager.getIcon("InternalFrame.icon"); //$NON-NLS-1$
		
		if (s.equals("ErrorIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.errorIcon"); //$NON-NLS-1$
		
		if (s.equals("InformationIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.informationIcon"); //$NON-NLS-1$
		
		if (s.equals("QuestionIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.questionIcon"); //$NON-NLS-1$
		
		if (s.equals("WarningIcon")) //$NON-NLS-1$
			return UIManager.getIcon("OptionPane.warningIcon"); //$NON-NLS-1$
		
		// Prüfen, ob ein absoluter Pfad gegeben ist
		if(isAbsoluteURL(s)) {
			try {
				Icon icon = new ImageIcon(new URL(s));
				
				if(!RADi.isAuthoringMode())
					return icon;
				
				if(icon == null || icon.getIconWidth() == -1) {
					missingResource(new StringBuffer(s).append(" (6)").toString()); //$NON-NLS-1$
				}
				
				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// 1. Kommt das Icon aus dem aktuellen Projektverzeichnis?
		File f = new File(new StringBuffer(projectLocation)
				.append(File.separator)
				.append(s)
				.toString());
		
		if(f.exists()) {
			try {
		       	// Ein Icon wurde gefunden
		       	Icon icon = new ImageIcon(f.toURL());
		       	
		       	if(!RADi.isAuthoringMode())
	       			return icon;
	    		
	    		if(icon == null || icon.getIconWidth() == -1) {
	    			missingResource(new StringBuffer(s).append(" (7)").toString()); //$NON-NLS-1$
	    		}
	    		
				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// 2. Kommt das Icon aus dem Systemverzeichnis?
		f = new File(s);
		
		if(f.exists()) {
			try {
		       	// Ein Icon wurde gefunden
				Icon icon = new ImageIcon(f.toURL());
				
				if(!RADi.isAuthoringMode())
	       			return icon;
	    		
	    		if(icon == null || icon.getIconWidth() == -1) {
	    			missingResource(new StringBuffer(s).append(" (8)").toString()); //$NON-NLS-1$
	    		}
	    		
				return icon;
			} catch(MalformedURLException ex) {
				System.err.println("Exception loading ImageIcon: " + ex.toString()); //$NON-NLS-1$
				return null;
			}
		}
		
		// 3. Kommt das Icon vom Klassenpfad?
	   	URL iconURL = getResource(s);
	   	
      	if(iconURL == null) {
      		return null;
      	}
      	
      	// Ein Icon wurde gefunden
      	Icon icon = new ImageIcon(iconURL);
      	
      	if(!RADi.isAuthoringMode())
   			return icon;
		
		if(icon == null || icon.getIconWidth() == -1) {
			missingResource(new StringBuffer(s).append(" (9)").toString()); //$NON-NLS-1$
		}
		
        return icon;
	}
	
	/**
	 * @return true for absolute URLs (e.g. those beginning with "file:" or "jar:file:")
	 */
	public static boolean isAbsoluteURL(String s) {
		// Only "file:" and "jar:file:" count. "http:" and other schemes are treated as relative
		// paths by the lookups above.
		if(s == null)
			return false;
		
		if(!s.startsWith("file:") && !s.startsWith("jar:file:")) //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		
		return true;
	}
	
	/**
	 * @return true if s is an Icon from UIManager
	 */
	public static boolean isUIManagerIcon(String s) {
		if (s.equals("ComputerIcon")) //$NON-NLS-1$
			return true;
		
		if (s.equals("DirectoryIcon")) //$NON-NLS-1$
			return true;
		
		if (s.equals("FileIcon")) //$NON-NLS-1$
			return true;
		
		if (s.equals("FloppyDriveIcon")) //$NON-NLS-1$
			return true;
		
		if (s.equals("FrameIcon")) //$NON-NLS-1$
			return true;
		
		if (s.equals("ErrorIcon")) //$NON-NLS-1$
			return true;
		
		if (s.equals("InformationIcon")) //$NON-NLS-1$
			return true;
		
		if (s.equals("QuestionIcon")) //$NON-NLS-1$
			return true;
		
		if (s.equals("WarningIcon")) //$NON-NLS-1$
			return true;
		
		return false;
	}
	
	static Class integerClass;
	static Class booleanClass;
    static Class byteClass;
    static Class characterClass;
    static Class shortClass;
    static Class longClass;
    static Class floatClass;
    static Class doubleClass;

    /** Returns true if <code>cl</code> is one of <code>java.lang.Integer</code>, 
     * <code>java.lang.Boolean</code>, <code>java.lang.Byte</code>,
     * <code>java.lang.Character</code>, <code>java.lang.Short</code>,
     * <code>java.lang.Long</code>, <code>java.lang.Float</code> or
     * <code>java.lang.Double</code>
     */
	public static boolean isPrimitiveWrapper(Class cl) {
    	// Each wrapper Class is looked up once and cached in its static field. The nested tests
    	// try the eight wrappers in turn and return false when none equals cl. A null cl gives
    	// false, and primitive types such as int.class also give false.
    	Class c = integerClass;

        if (c == null) {
		    try {
				c = Class.forName("java.lang.Integer");
			} catch (ClassNotFoundException e) {
			    throw new NoClassDefFoundError(e.getMessage());
			}

		    integerClass = c;
        }
    	
        if(!c.equals(cl)) {
        	c = booleanClass;

	        if (c == null) {
			    try {
					c = Class.forName("java.lang.Boolean");
				} catch (ClassNotFoundException e) {
				    throw new NoClassDefFoundError(e.getMessage());
				}
	
			    booleanClass = c;
	        }
	        
	        if(!c.equals(cl)) {
	        	c = byteClass;

		        if (c == null) {
				    try {
						c = Class.forName("java.lang.Byte");
					} catch (ClassNotFoundException e) {
					    throw new NoClassDefFoundError(e.getMessage());
					}
		
				    byteClass = c;
		        }
		        
		        if(!c.equals(cl)) {
		        	c = characterClass;

			        if (c == null) {
					    try {
							c = Class.forName("java.lang.Character");
						} catch (ClassNotFoundException e) {
						    throw new NoClassDefFoundError(e.getMessage());
						}
			
					    characterClass = c;
			        }
			        
			        if(!c.equals(cl)) {
			        	c = shortClass;

				        if (c == null) {
						    try {
								c = Class.forName("java.lang.Short");
							} catch (ClassNotFoundException e) {
							    throw new NoClassDefFoundError(e.getMessage());
							}
				
						    shortClass = c;
				        }
				        
				        if(!c.equals(cl)) {
				        	c = longClass;

					        if (c == null) {
							    try {
									c = Class.forName("java.lang.Long");
								} catch (ClassNotFoundException e) {
								    throw new NoClassDefFoundError(e.getMessage());
								}
					
							    longClass = c;
					        }
					        
					        if(!c.equals(cl)) {
					        	c = floatClass;

						        if (c == null) {
								    try {
										c = Class.forName("java.lang.Float");
									} catch (ClassNotFoundException e) {
									    throw new NoClassDefFoundError(e.getMessage());
									}
						
								    floatClass = c;
						        }
						        
						        if(!c.equals(cl)) {
						        	c = doubleClass;

							        if (c == null) {
									    try {
											c = Class.forName("java.lang.Double");
										} catch (ClassNotFoundException e) {
										    throw new NoClassDefFoundError(e.getMessage());
										}
							
									    doubleClass = c;
							        }
							        
							        if(!c.equals(cl)) {
							        	return false;
							        }
						        }
				        	}
				        }
			        }
		        }
	        }
        }
        
		return true;
	}
	
	static Class booleanArrayClass;
	static Class intArrayClass;
	static Class charArrayClass;
    static Class byteArrayClass;
    static Class shortArrayClass;
    static Class longArrayClass;
    static Class floatArrayClass;
    static Class doubleArrayClass;
	
	/**
	 * Same caching scheme, using one-dimensional primitive array names: "[Z" is boolean[], "[I" is
	 * int[], and so on. int[][] gives false, and type must not be null.
	 */
	public static boolean isPrimitiveArrayType(Class type) {
		Class c = booleanArrayClass;

        if (c == null) {
		    try {
				c = Class.forName("[Z");
			} catch (ClassNotFoundException e) {
			    throw new NoClassDefFoundError(e.getMessage());
			}

		    booleanArrayClass = c;
        }
        
		if(!type.equals(c)) {
			c = intArrayClass;

	        if (c == null) {
			    try {
					c = Class.forName("[I");
				} catch (ClassNotFoundException e) {
				    throw new NoClassDefFoundError(e.getMessage());
				}

			    intArrayClass = c;
	        }
			
	        if(!type.equals(c)) {
				c = charArrayClass;
	
		        if (c == null) {
				    try {
						c = Class.forName("[C");
					} catch (ClassNotFoundException e) {
					    throw new NoClassDefFoundError(e.getMessage());
					}
	
				    charArrayClass = c;
		        }

				if(!type.equals(c)) {
					c = byteArrayClass;
		
			        if (c == null) {
					    try {
							c = Class.forName("[B");
						} catch (ClassNotFoundException e) {
						    throw new NoClassDefFoundError(e.getMessage());
						}
		
					    byteArrayClass = c;
			        }

					if(!type.equals(c)) {
						c = shortArrayClass;
			
				        if (c == null) {
						    try {
								c = Class.forName("[S");
							} catch (ClassNotFoundException e) {
							    throw new NoClassDefFoundError(e.getMessage());
							}
			
						    shortArrayClass = c;
				        }

						if(!type.equals(c)) {
							c = longArrayClass;
				
					        if (c == null) {
							    try {
									c = Class.forName("[J");
								} catch (ClassNotFoundException e) {
								    throw new NoClassDefFoundError(e.getMessage());
								}
				
							    longArrayClass = c;
					        }

							if(!type.equals(c)) {
								c = floatArrayClass;
					
						        if (c == null) {
								    try {
										c = Class.forName("[F");
									} catch (ClassNotFoundException e) {
									    throw new NoClassDefFoundError(e.getMessage());
									}
					
								    floatArrayClass = c;
						        }

								if(!type.equals(c)) {
									c = doubleArrayClass;
						
							        if (c == null) {
									    try {
											c = Class.forName("[D");
										} catch (ClassNotFoundException e) {
										    throw new NoClassDefFoundError(e.getMessage());
										}
						
									    doubleArrayClass = c;
							        }

									if(!type.equals(c)) {
										return false;
									}
								}
							}
						}
					}
				}
			}
		}

		return true;
	}
	
	/**
	 * Returns true for absolute URLs as well as for absolute file paths.
	 * 
	 * @param s a file path or an URL
	 * @return true if <code>s</code> is either an absolute URL string
	 * 		or an absolute file path
	 */
	public static boolean isAbsoluteFilePath(String s) {
		// A path counts as absolute when making it absolute leaves it unchanged. '/' in s is first
		// mapped to the platform separator, so "C:/x.gif" matches "C:\x.gif" on Windows.
		File f = new File(s);
		
		if(isAbsoluteURL(s) || f.getAbsolutePath().equals(s.replace('/', File.separatorChar)))
			return true;
		
		return false;
	}
	
	/**
	 * Returns <code>true</code> if <code>url</code> is not an absolute URL nor
	 * one of UIManager's icons.
	 */
	public static boolean isRelativeURL(String url) {
		// url must not be null, because isUIManagerIcon calls equals on it.
		if(isAbsoluteURL(url) || isUIManagerIcon(url))
			return false;
		
		return true;
	}
	
	/**
	 * Font.BOLD + Font.ITALIC is 3. Every other value, Font.PLAIN included, maps to "PLAIN".
	 * getFontStyleFromString is the inverse and compares case-sensitively.
	 */
	public static String getFontStyleString(int style) {
		switch(style) {
		case Font.BOLD:
			return "BOLD"; //$NON-NLS-1$
		case Font.ITALIC:
			return "ITALIC"; //$NON-NLS-1$
		case Font.BOLD + Font.ITALIC:
			return "BOLD ITALIC"; //$NON-NLS-1$
		default:
			return "PLAIN"; //$NON-NLS-1$
		}
	}
	
	public static Border getNonRolloverBorder() {
		return nonRolloverBorder;
	}
	
	public static Border getRolloverBorder() {
		return rolloverBorder;
	}
	
	/**
	 * The pane must already hold at least as many tabs as the stream names. This method only sets
	 * properties of existing tabs by index, in the record order fixed by saveTabData.
	 */
	public static void loadTabData(DataInputStream in, ComponentData componentData) throws IOException {
		JTabbedPane tb = (JTabbedPane) componentData.getComponent();
		String iconURL;
		String ttt;
		int tabCount = in.readInt();
		int red;
		int dmi;
		
		for(int i = 0; i < tabCount; i++) {
			tb.setTitleAt(i, in.readUTF());
			
			ttt = in.readUTF();
			
			if(ttt.equals("<null>")) { //$NON-NLS-1$
				tb.setToolTipTextAt(i, null);
			} else {
				tb.setToolTipTextAt(i, ttt);
			}
			
			iconURL = in.readUTF();
			
			if(iconURL.equals("<null>")) { //$NON-NLS-1$
				tb.setIconAt(i, null);
			} else {
				// An icon that cannot be resolved is added to Workspace's missing list when that
				// list exists. It is then replaced by the "missing" GIF, so the tab still shows
				// something.
				Icon icon = getIconFromString(iconURL);
				
				if(icon == null && Workspace.missingResources != null) {
					Workspace.addMissingResource(iconURL, new StringBuffer(String.valueOf(GUI.theGUI.currentLayout.getCompleteName())).append(" : ").append(componentData.getFTPKey()).toString()); //$NON-NLS-1$
				}
				
				if(icon == null)
					icon = getRadiGIFIcon("missing"); //$NON-NLS-1$
				
				tb.setIconAt(i, icon);
			}

			iconURL = in.readUTF();
			
			if(iconURL.equals("<null>")) { //$NON-NLS-1$
				tb.setDisabledIconAt(i, null);
			} else {
				Icon icon = getIconFromString(iconURL);
				
				if(icon == null && Workspace.missingResources != null) {
					Workspace.addMissingResource(iconURL, new StringBuffer(String.valueOf(GUI.theGUI.currentLayout.getCompleteName())).append(" : ").append(componentData.getFTPKey()).toString()); //$NON-NLS-1$
				}
				
				if(icon == null)
					icon = getRadiGIFIcon("missing"); //$NON-NLS-1$
				
				tb.setDisabledIconAt(i, icon);
			}
			
			// saveTabData writes opaque white as 0xFEFFFFFF, because -1 means "same as the pane".
			red = in.readInt();
			
			if(red != -1)
				tb.setBackgroundAt(i, new Color(red == 0xFEFFFFFF ? -1 : red, true));
			
			red = in.readInt();
			
			if(red != -1)
				tb.setForegroundAt(i, new Color(red == 0xFEFFFFFF ? -1 : red, true));
			
			// The displayed mnemonic index is read first but applied after setMnemonicAt, because
			// setting the mnemonic recomputes the displayed index. A stored -1 keeps that
			// recomputed value.
			dmi = in.readInt();
			
			tb.setMnemonicAt(i, in.readInt());
			
			if(dmi != -1)
				tb.setDisplayedMnemonicIndexAt(i, dmi);
		}
	}
	
	/**
	 * Only UIManager icons get a name. Any other IconUIResource comes from the look and feel and
	 * is stored as "<null>", so it loads as no icon. A null result tells the caller to compute a
	 * path.
	 */
	private static String getTabIconURL(Icon icon) {
		if(icon == null)
			return "<null>"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("FileView.computerIcon"))) //$NON-NLS-1$
			return "ComputerIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("FileView.directoryIcon"))) //$NON-NLS-1$
			return "DirectoryIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("FileView.fileIcon"))) //$NON-NLS-1$
			return "FileIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("FileView.floppyDriveIcon"))) //$NON-NLS-1$
			return "FloppyDriveIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("InternalFrame.icon"))) //$NON-NLS-1$
			return "FrameIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("OptionPane.errorIcon"))) //$NON-NLS-1$
			return "ErrorIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("OptionPane.informationIcon"))) //$NON-NLS-1$
			return "InformationIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("OptionPane.questionIcon"))) //$NON-NLS-1$
			return "QuestionIcon"; //$NON-NLS-1$
		
		if(icon.equals(UIManager.getIcon("OptionPane.warningIcon"))) //$NON-NLS-1$
			return "WarningIcon"; //$NON-NLS-1$
		
		if (icon instanceof IconUIResource) {
			return "<null>"; //$NON-NLS-1$
		}
		
		return null;
	}
	
	/**
	 * Writes the tab count and then, for each tab: title, tooltip ("<null>" when none), icon,
	 * disabled icon, background RGB, foreground RGB, displayed mnemonic index and mnemonic.
	 * loadTabData reads the same order, so both methods must change together.
	 */
	public static void saveTabData(DataOutputStream out, ComponentData componentData) throws IOException {
		JTabbedPane tb = (JTabbedPane) componentData.getComponent();
		String title, iconString, ttt;
		Icon icon;
		LayoutData layout = GUI.theGUI.currentLayout;
		Color c;
		
		out.writeInt(tb.getTabCount());
		
		for(int i = 0; i < tb.getTabCount(); i++) {
			title = tb.getTitleAt(i);
			
			// writeUTF cannot take null, so a missing title is stored as an empty string.
			if(title == null)
				title = ""; //$NON-NLS-1$
			
			out.writeUTF(title);
			
			ttt = tb.getToolTipTextAt(i);
			
			if(ttt == null)
				ttt = "<null>"; //$NON-NLS-1$
			
			out.writeUTF(ttt);
			
			icon = tb.getIconAt(i);
			// getTabIconURL returns a fixed name for UIManager icons and "<null>" when there is no
			// icon. A null result means the path must come from getRelativeIconURL.
			iconString = getTabIconURL(icon);
			
			if(iconString != null)
				out.writeUTF(iconString);
			else
				out.writeUTF(Utilities.getRelativeIconURL(icon, layout.getProjectLocation()));
			
			icon = tb.getDisabledIconAt(i);
			iconString = getTabIconURL(icon);
			
			if(iconString != null)
				out.writeUTF(iconString);
			else
				out.writeUTF(Utilities.getRelativeIconURL(icon, layout.getProjectLocation()));
			
			c = tb.getBackgroundAt(i);
			
			// -1 stands for "same as the pane's own color", and the loader then leaves the tab
			// color alone. getRGB includes alpha, which new Color(rgb, true) restores on load.
			// Opaque white, whose getRGB is -1 as well, is written as 0xFEFFFFFF, which the
			// loaders read back as opaque white.
			if(c.equals(tb.getBackground()))
				out.writeInt(-1);
			else
				out.writeInt(c.getRGB() == -1 ? 0xFEFFFFFF : c.getRGB());
			
			c = tb.getForegroundAt(i);
			
			if(c.equals(tb.getForeground()))
				out.writeInt(-1);
			else
				out.writeInt(c.getRGB() == -1 ? 0xFEFFFFFF : c.getRGB());
			
			out.writeInt(tb.getDisplayedMnemonicIndexAt(i));
			out.writeInt(tb.getMnemonicAt(i));
		}
	}
	
	/**
	 * Translate the items of a list from the properties file that starts with
	 * <code>baseKey</code> into <code>list</code>.
	 */
	public static void setListItemsFromPF(ComponentData componentData, ResourceBundle bundle, String baseKey) {
		// Keys are 1-based: with baseKey "list." the first item reads "list.item1". The item count
		// never changes, and a missing key keeps the current item at that position. The list gets
		// a new DefaultListModel.
		JList list = (JList) componentData.getComponent();
		int size = list.getModel().getSize();
		Vector items = new Vector();
		
		for(int i = 0; i < size; i++) {
			items.add(list.getModel().getElementAt(i));
		}
		
		DefaultListModel model = new DefaultListModel();
		String key;
		String value;
		
		for(int i = 0; i < size; i++) {
			key = new StringBuffer(String.valueOf(baseKey)).append("item").append(i + 1).toString(); //$NON-NLS-1$
			
			try {
				value = bundle.getString(key);
				model.addElement(value);
			} catch(MissingResourceException e) {
				model.addElement(items.get(i));
			}
		}
		
		list.setModel(model);
	}
	
	/**
	 * Translate the items of a combo box from the properties file that starts with
	 * <code>baseKey</code> into <code>combo</code>.
	 */
	public static void setComboItemsFromPF(ComponentData componentData, ResourceBundle bundle, String baseKey) {
		// Same scheme as setListItemsFromPF: the first entry reads baseKey + "item1", and
		// untranslated entries keep their current value. The combo gets a fresh
		// DefaultComboBoxModel.
		JComboBox combo = (JComboBox) componentData.getComponent();
		int size = combo.getModel().getSize();
		Vector items = new Vector();
		
		for(int i = 0; i < size; i++) {
			items.add(combo.getModel().getElementAt(i));
		}
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		String key;
		String value;
		
		for(int i = 0; i < size; i++) {
			key = new StringBuffer(String.valueOf(baseKey)).append("item").append(i + 1).toString(); //$NON-NLS-1$
			
			try {
				value = bundle.getString(key);
				model.addElement(value);
			} catch(MissingResourceException e) {
				model.addElement(items.get(i));
			}
		}
		
		combo.setModel(model);
	}
	
	static Class objectClass;
	
	/**
	 * Translates the table's data and the column names from the properties file
	 * into the specified table.
	 */
	public static void setTableDataFromPF(ComponentData componentData, ResourceBundle bundle, String baseKey) {
		// Keys are matched by the baseKey prefix. The part after the last '.' is lower-cased and
		// read either as "columnN" (0-based column name) or as "rRcC" (cell). For example,
		// "t.column2" renames column 2 and "t.r2c0" sets row 2, column 0. Indices outside the
		// model and non-numeric parts are ignored.
		JTable table = (JTable) componentData.getComponent();
		TableModel model = table.getModel();
		
		if(model == null || !(model instanceof RadiTableModel))
			return;
		
		int colCount = model.getColumnCount();
		int rowCount = model.getRowCount();
		// Header and cell renderers are saved before any change. With the default
		// autoCreateColumnsFromModel, fireTableStructureChanged makes JTable rebuild its columns,
		// which drops renderers set on the old TableColumn objects.
		TableCellRenderer[] headerRenderers = new TableCellRenderer[colCount];
		TableCellRenderer[] columnRenderers = new TableCellRenderer[colCount];
		
		for(int i = 0; i < colCount; i++) {
			headerRenderers[i] = table.getColumnModel().getColumn(i).getHeaderRenderer();
			columnRenderers[i] = table.getColumnModel().getColumn(i).getCellRenderer();
		}
		
		String key;
		String id;
		int row, col;
		String value;
		boolean columnChanged = false;
		boolean dataChanged = false;
		
		for(Enumeration e = bundle.getKeys(); e.hasMoreElements(); ) {
			key = (String) e.nextElement();
			
			if(key.startsWith(baseKey)) {
				id = key.substring(key.lastIndexOf(".") + 1).toLowerCase(); //$NON-NLS-1$
				value = bundle.getString(key);
				
				if(id.startsWith("column")) { //$NON-NLS-1$
					try {
						// "column" has six letters, so substring(6) is the index: "column3" gives
						// 3.
						col = Integer.parseInt(id.substring(6));
						
						if(col < colCount) {
							((RadiTableModel) model).setColumnName(value, col);
							columnChanged = true;
						}
					} catch(NumberFormatException e1) {
						// ignore
					}
				} else {
					if(isDataKey(id)) {
						// isDataKey has already ensured that only 'r', 'c' and digits remain, so
						// "r10c3" splits into "10" and "3". A key like "r1c2c3" passes isDataKey,
						// but "2c3" fails parseInt and the key is skipped.
						String rowString = id.substring(1, id.indexOf("c")); //$NON-NLS-1$
						String colString = id.substring(id.indexOf("c") + 1); //$NON-NLS-1$
						
						try {
							row = Integer.parseInt(rowString);
							col = Integer.parseInt(colString);
							
							if(col < colCount && row < rowCount) {
								Class objectClass = Utilities.objectClass;
								
								if(objectClass == null) {
									try {
										objectClass = Class.forName("java.lang.Object"); //$NON-NLS-1$
									} catch(ClassNotFoundException notFound) {
										throw new NoClassDefFoundError(notFound.getMessage());
									}
									
									Utilities.objectClass = objectClass;
								}
								
								// Only columns whose class is exactly Object take the translated
								// string. Typed columns keep their values.
								if(objectClass.equals(model.getColumnClass(col))) {
									model.setValueAt(value, row, col);
									dataChanged = true;
								}
							}								
						} catch(NumberFormatException e1) {
							// ignore
						}
					}
				}
			}
		}
		
		// A structure change already tells listeners that all data changed. The separate data
		// event is therefore fired only when no column name changed.
		if(columnChanged) {
			((RadiTableModel) model).fireTableStructureChanged();
			
			for(int i = 0; i < model.getColumnCount(); i++) {
				if(headerRenderers[i] != null) {
					table.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderers[i]);
				}
				
				if(columnRenderers[i] != null) {
					table.getColumnModel().getColumn(i).setCellRenderer(columnRenderers[i]);
				}
			}
		} else if(dataChanged) {
			((RadiTableModel) model).fireTableDataChanged();
		}
	}
	
	/**
	 * Returns true for data keys like r0c0, r0c1, r0c2, ...
	 */
	private static boolean isDataKey(String s) {
		// "r0c12" gives true, while "row1" gives false because of the 'o' and the 'w'. Both
		// letters must be present, but their order and count are not checked here.
		if(!s.startsWith("r") || (s.indexOf("c") == -1)) //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		
		char c;
		
		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			if(c != 'c' && c != 'r' && (!Character.isDigit(c)))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Stream layout: item count, that many UTF items, then a renderer int. An empty list loads as
	 * a single " " item, so saving it again writes a count of 1.
	 */
	public static AList loadListData(DataInputStream in, ComponentData componentData) throws IOException {
		int size = in.readInt();
		Object[] items = new Object[size];
		
		for(int i = 0; i < size; i++) {
			items[i] = in.readUTF();
		}
		
		if(size == 0) {
			items = new Object[1];
			items[0] = " "; //$NON-NLS-1$
		}
		
		AList list = new AList(items);
		
		size = in.readInt();
		
		// A positive count hands the stream to RadiListCellRenderer, which reads its own data; 0
		// means no renderer. saveListData writes 0 for any other renderer, so
		// RadiListCellRenderer.save must begin with the int read here.
		if(size > 0) {
			list.setListCellRenderer(new RadiListCellRenderer(in, size, componentData));
		}
		
		return list;
	}
	
	public static void loadListData(DataInputStream in, ComponentData componentData, JList list) throws IOException {
		int size = in.readInt();
		Object[] items = new Object[size];
		
		for(int i = 0; i < size; i++) {
			items[i] = in.readUTF();
		}
		
		if(size == 0) {
			items = new Object[1];
			items[0] = " "; //$NON-NLS-1$
		}
		
		list.setListData(items);
		
		size = in.readInt();
		
		if(size > 0) {
			list.setCellRenderer(new RadiListCellRenderer(in, size, componentData));
		}
	}
	
	public static void saveListData(ComponentData componentData, DataOutputStream out) throws IOException {
		ListModel model = ((JList) componentData.getComponent()).getModel();
		
		out.writeInt(model.getSize());
		
		for(int i = 0; i < model.getSize(); i++) {
			// Items are stored through toString(), so every item comes back as a String. A null
			// item throws here.
			out.writeUTF(model.getElementAt(i).toString());
		}
		
		ListCellRenderer r = ((JList) componentData.getComponent()).getCellRenderer(); 
		
		if(r != null && r instanceof RadiListCellRenderer) {
			((RadiListCellRenderer) r).save(out);
		} else {
			out.writeInt(0);
		}
	}
	
	/**
	 * Same stream layout as loadListData. An empty combo also loads with one " " item.
	 */
	public static AComboBox loadComboBoxData(DataInputStream in, ComponentData componentData) throws IOException {
		int size = in.readInt();
		Object[] items = new Object[size];
		
		for(int i = 0; i < size; i++) {
			items[i] = in.readUTF();
		}
		
		if(size == 0) {
			items = new Object[1];
			items[0] = " "; //$NON-NLS-1$
		}
		
		AComboBox combo = new AComboBox(items);
		
		combo.setModel(new DefaultComboBoxModel(items));
		
		size = in.readInt();
		
		if(size > 0) {
			combo.setListCellRenderer(new RadiListCellRenderer(in, size, componentData));
		}
		
		return combo;
	}
	
	public static void loadComboBoxData(DataInputStream in, ComponentData componentData, JComboBox combo) throws IOException {
		int size = in.readInt();
		Object[] items = new Object[size];
		
		for(int i = 0; i < size; i++) {
			items[i] = in.readUTF();
		}
		
		if(size == 0) {
			items = new Object[1];
			items[0] = " "; //$NON-NLS-1$
		}
		
		combo.setModel(new DefaultComboBoxModel(items));
		size = in.readInt();
		
		if(size > 0) {
			combo.setRenderer(new RadiListCellRenderer(in, size, componentData));
		}
	}
	
	public static void saveComboBoxData(ComponentData componentData, DataOutputStream out) throws IOException {
		ComboBoxModel model = ((JComboBox) componentData.getComponent()).getModel();
		
		out.writeInt(model.getSize());
		
		for(int i = 0; i < model.getSize(); i++) {
			out.writeUTF(model.getElementAt(i).toString());
		}
		
		ListCellRenderer r = ((JComboBox) componentData.getComponent()).getRenderer(); 
		
		if(r != null && r instanceof RadiListCellRenderer) {
			((RadiListCellRenderer) r).save(out);
		} else {
			out.writeInt(0);
		}
	}
	
	/**
	 * Translate the titles of a tabbed pane from the properties file that starts with
	 * <code>baseKey</code> into <code>tabbedPane</code>.
	 */
	public static void setTabsFromPF(ComponentData componentData, ResourceBundle bundle, String baseKey) {
		// Unlike lists and combos, tab keys are 0-based: "text0", "toolTipText0", "mnemonic0",
		// "icon0" and "disabledIcon0" belong to the first tab. Each property is optional, and a
		// missing key leaves that property unchanged.
		JTabbedPane tb = (JTabbedPane) componentData.getComponent();
		String key;
		String value;

		for(int i = 0; i < tb.getTabCount(); i++) {
			key = new StringBuffer(String.valueOf(baseKey)).append("text").append(i).toString(); //$NON-NLS-1$
			
			try {
				value = bundle.getString(key);
				tb.setTitleAt(i, value);
			} catch(MissingResourceException e) {
			}
			
			key = new StringBuffer(String.valueOf(baseKey)).append("toolTipText").append(i).toString(); //$NON-NLS-1$
			
			try {
				value = bundle.getString(key);
				tb.setToolTipTextAt(i, value);
			} catch(MissingResourceException e) {
			}
			
			key = new StringBuffer(String.valueOf(baseKey)).append("mnemonic").append(i).toString(); //$NON-NLS-1$
			
			try {
				value = bundle.getString(key);
				tb.setMnemonicAt(i, stringToKeyCode(value));
			} catch(MissingResourceException e) {
			}
			
			key = new StringBuffer(String.valueOf(baseKey)).append("icon").append(i).toString(); //$NON-NLS-1$
			
			try {
				value = bundle.getString(key);
				// getIconFromString returns null when nothing is found, which removes the tab's
				// icon.
				tb.setIconAt(i, getIconFromString(value));
			} catch(MissingResourceException e) {
			}
			
			key = new StringBuffer(String.valueOf(baseKey)).append("disabledIcon").append(i).toString(); //$NON-NLS-1$
			
			try {
				value = bundle.getString(key);
				tb.setDisabledIconAt(i, getIconFromString(value));
			} catch(MissingResourceException e) {
			}
		}
	}
	
	/**
	 * Translates the tree's nodes from the properties file
	 * into the specified tree.
	 */
	public static void setTreeNodesFromPF(ComponentData componentData, ResourceBundle bundle, String baseKey) {
		// Nodes are numbered in pre-order from 1: the root is "node1", then each subtree follows
		// in child order. This is the order getTreeNodes returns, so "nodeN" matches element N-1
		// of that vector.
		JTree tree = (JTree) componentData.getComponent();
		int[] selection = tree.getSelectionRows();
		TreeModel model = tree.getModel();
		
		if(model == null)
			return;
		
		Object maybeRoot = model.getRoot();
		
		if(maybeRoot == null || !(maybeRoot instanceof DefaultMutableTreeNode)) {
			return;
		}

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) maybeRoot;

		int i = 1;

		i = setTreeNodesFromPF(root, bundle, baseKey, tree, i);
		
		// Selection is restored by row index. This works because renaming nodes adds, removes,
		// expands and collapses no rows.
		if(selection != null)
			tree.setSelectionRows(selection);
	}
	
	private static int setTreeNodesFromPF(DefaultMutableTreeNode parent, ResourceBundle bundle, String baseKey, JTree tree, int i) {
		String key;
		String userObject;

		try {
			// The counter advances before the lookup, so a missing key still uses up its number
			// and later nodes keep theirs.
			key = new StringBuffer(String.valueOf(baseKey)).append("node").append(i++).toString(); //$NON-NLS-1$
			userObject = bundle.getString(key);
			parent.setUserObject(userObject);
			// valueForPathChanged makes the model notify its listeners, so the tree repaints the
			// new text.
			tree.getModel().valueForPathChanged(new TreePath(parent.getPath()), userObject);
		} catch(MissingResourceException e) {
		}
		
		for(int j = 0; j < parent.getChildCount(); j++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(j);
			
			if(child.getChildCount() > 0) {
				i = setTreeNodesFromPF(child, bundle, baseKey, tree, i);
			} else {
				try {
					key = new StringBuffer(String.valueOf(baseKey)).append("node").append(i++).toString(); //$NON-NLS-1$
					userObject = bundle.getString(key);
					child.setUserObject(userObject);
					tree.getModel().valueForPathChanged(new TreePath(child.getPath()), userObject);
				} catch(MissingResourceException e) {
				}
			}
		}
		
		return i;
	}
	
	/**
	 * Returns a <code>Vector</code> containing all nodes of the specified
	 * tree.
	 */
	public static Vector getTreeNodes(ComponentData componentData) {
		return getTreeNodes((JTree) componentData.getComponent());
	}
	
	/**
	 * Returns a <code>Vector</code> containing all nodes of the specified
	 * tree.
	 */
	public static Vector getTreeNodes(JTree tree) {
		Vector nodes = new Vector();
		
		TreeModel model = tree.getModel();
		
		if(model == null)
			return nodes;
		
		Object maybeRoot = model.getRoot();
		
		if(maybeRoot == null) {
			return nodes;
		}
		
		if(!(maybeRoot instanceof DefaultMutableTreeNode)) {
			return nodes;
		}
		
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) maybeRoot;

		getTreeNodes(root, nodes);

		return nodes;
	}
	
	/**
	 * Returns a <code>Vector</code> containing all nodes of the specified
	 * tree model.
	 */
	public static Vector getTreeNodes(TreeModel model) {
		// Unlike the JTree overload, this one does not check the root, so a null root or one that
		// is not a DefaultMutableTreeNode throws.
		Vector nodes = new Vector();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		
		getTreeNodes(root, nodes);

		return nodes;
	}
	
	/**
	 * Collects user objects, not the nodes themselves, in pre-order, counting a childless node as
	 * a leaf. The order must stay in step with the numbering in setTreeNodesFromPF.
	 */
	private static void getTreeNodes(DefaultMutableTreeNode parent, Vector nodes) {
		nodes.add(parent.getUserObject());
		
		for(int j = 0; j < parent.getChildCount(); j++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(j);
			
			if(child.getChildCount() > 0) {
				getTreeNodes(child, nodes);
			} else {
				nodes.add(child.getUserObject());
			}
		}
	}
	
	/**
	 * Returns a <code>Vector</code> containing all items of the specified
	 * list.
	 * 
	 * @param componentData a component data object of the list
	 * @return a <code>Vector</code>
	 */
	public static Vector getListItems(ComponentData componentData) {
		Vector items = new Vector();
		ListModel model = ((JList) componentData.getComponent()).getModel();
		
		for(int i = 0; i < model.getSize(); i++) {
			items.add(model.getElementAt(i).toString());
		}
		
		return items;
	}
	
	/**
	 * Returns a <code>Vector</code> containing all items of the specified
	 * combo box.
	 * 
	 * @param componentData a component data object of the combo box
	 * @return a <code>Vector</code>
	 */
	public static Vector getComboItems(ComponentData componentData) {
		Vector items = new Vector();
		ComboBoxModel model = ((JComboBox) componentData.getComponent()).getModel();
		
		for(int i = 0; i < model.getSize(); i++) {
			String item = model.getElementAt(i).toString();
			items.add(item);
		}
		
		return items;
	}
	
	/**
	 * Writes a tree as a renderer flag (SAVE_RENDERER_STRING or NO_STRING), then the root record,
	 * then the rootVisible boolean. A root that is missing or is not a DefaultMutableTreeNode is
	 * written as NO_STRING twice, with no boolean after it. loadTreeData takes a second NO_STRING
	 * to mean "no tree" and reads nothing more. Any change to this layout must be made in both
	 * loadTreeData overloads as well.
	 */
	public static void saveTreeData(ComponentData componentData, DataOutputStream out) throws IOException {
		JTree tree = (JTree) componentData.getComponent();
		TreeModel model = tree.getModel();
		Object maybeRoot = model.getRoot();
		
		if(maybeRoot == null || !(maybeRoot instanceof DefaultMutableTreeNode)) {
			out.writeUTF(NO_STRING);
			out.writeUTF(NO_STRING);
			return;
		}

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) maybeRoot;
		
		if (tree.getCellRenderer() instanceof RadiTreeCellRenderer) {
			out.writeUTF(SAVE_RENDERER_STRING);
			saveTreeData(tree, root, out, (RadiTreeCellRenderer) tree.getCellRenderer());
		} else {
			out.writeUTF(NO_STRING);
			saveTreeData(tree, root, out);
		}
		
		// save rootVisible property
		out.writeBoolean(tree.isRootVisible());
	}
	
	/**
	 * A node with children is written as NEW_NODE_STRING, its text, an expanded marker, its child
	 * count and then each child. A child without children is written as its text alone. The loader
	 * tells the two kinds apart only by comparing a string with NEW_NODE_STRING, so a leaf's text
	 * must never equal that marker. User objects are saved through toString() and come back as
	 * Strings.
	 */
	private static void saveTreeData(JTree tree, DefaultMutableTreeNode parent, DataOutputStream out) throws IOException {
		out.writeUTF(NEW_NODE_STRING);
		out.writeUTF(parent.getUserObject().toString());
		
		TreeNode[] paths = parent.getPath();
		TreePath path = new TreePath(paths);
		// A node under a collapsed ancestor has no row, so getRowForPath gives -1 and
		// isExpanded(-1) is false. Such a node is therefore saved as collapsed, whatever state it
		// had before.
		int row = tree.getRowForPath(path);
		
		if(tree.isExpanded(row))
			out.writeUTF(NODE_EXPANDED_STRING);
		else
			out.writeUTF(NO_STRING);
		
		out.writeInt(parent.getChildCount());
		
		for(int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			
			if(child.getChildCount() > 0) {
				saveTreeData(tree, child, out);
			} else {
				out.writeUTF(child.getUserObject().toString());
			}
		}
	}
	
	/**
	 * Same layout as the plain writer, plus one renderer marker per node. For a node with children
	 * the marker follows the expanded marker and comes before the child count. For a leaf it
	 * follows the text. RENDERER_VALID_STRING is followed by the setting's own data; NO_STRING is
	 * followed by nothing.
	 */
	private static void saveTreeData(JTree tree, DefaultMutableTreeNode parent, DataOutputStream out, RadiTreeCellRenderer tcr) throws IOException {
		out.writeUTF(NEW_NODE_STRING);
		out.writeUTF(parent.getUserObject().toString());
		
		TreeNode[] paths = parent.getPath();
		TreePath path = new TreePath(paths);
		int row = tree.getRowForPath(path);
		
		if(tree.isExpanded(row))
			out.writeUTF(NODE_EXPANDED_STRING);
		else
			out.writeUTF(NO_STRING);
		
		// write tcr's RendererSetting for parent
		RendererSetting setting = tcr.getRendererSetting(parent);
		
		if(setting != null) {
			out.writeUTF(RENDERER_VALID_STRING);
			setting.save(out);
		} else {
			out.writeUTF(NO_STRING);
		}
		
		out.writeInt(parent.getChildCount());
		
		for(int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			
			if(child.getChildCount() > 0) {
				saveTreeData(tree, child, out, tcr);
			} else {
				out.writeUTF(child.getUserObject().toString());
				
				setting = tcr.getRendererSetting(child);
				
				if(setting != null) {
					out.writeUTF(RENDERER_VALID_STRING);
					setting.save(out);
				} else {
					out.writeUTF(NO_STRING);
				}
			}
		}
	}
	
	/**
	 * The second string is NO_STRING only when the root was not a DefaultMutableTreeNode at save
	 * time, and then an empty ATree is returned. In every other case that string is
	 * NEW_NODE_STRING, and it is not compared with the marker here.
	 */
	public static ATree loadTreeData(DataInputStream in, ComponentData componentData) throws IOException {
		boolean loadRenderer = in.readUTF().equals(SAVE_RENDERER_STRING);
		String id = in.readUTF();
		
		if(id.equals(NO_STRING)) {
			return new ATree();
		}
		
		Vector expandedNodes = new Vector();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(in.readUTF());
		
		if(in.readUTF().equals(NODE_EXPANDED_STRING)) {
			expandedNodes.add(root);
		}
		
		DefaultTreeModel model = new DefaultTreeModel(root);
		RadiTreeCellRenderer tcr = null;
		
		// The renderer flag decides which of the two record layouts follows. Reading with the
		// wrong layout shifts every later field in the stream.
		if(loadRenderer) {
			tcr = new RadiTreeCellRenderer();
			
			if(in.readUTF().equals(RENDERER_VALID_STRING)) {
				RendererSetting setting = new RendererSetting(in, componentData);
				if(setting != null) {
					tcr.addRendererSetting(root, setting);
				}
			}
			
			loadTreeData(root, model, in, tcr, expandedNodes, componentData);
		}
		else
			loadTreeData(root, model, in, expandedNodes);
		
		ATree tree = new ATree(model);
		
		// The rootVisible boolean is read only when GUI.currentFileID is above 1.043. Streams with
		// a lower or equal id end after the node records.
		if(GUI.currentFileID > 1.043) {
			tree.setRootVisible(in.readBoolean());
		}
		
		if(tcr != null)
			tree.setCellRenderer(tcr);
		
		// expandedNodes is filled in pre-order, so each parent is expanded before its children
		// look up their row. A child whose parent was saved collapsed gets row -1 from
		// getRowForPath.
		if(!expandedNodes.isEmpty()) {
			for(Iterator iterator = expandedNodes.iterator(); iterator.hasNext(); ) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) iterator.next();
				TreeNode[] paths = node.getPath();
				TreePath path = new TreePath(paths);
				int row = tree.getRowForPath(path);
				
				tree.expandRow(row);
			}
		} else {
			// Setting a model on a JTree expands a non-leaf root by default. When nothing was
			// saved as expanded, the root row is collapsed here to restore the saved state.
			if(tree.isRootVisible())
				tree.collapseRow(0);
		}
		
		return tree;
	}
	
	/**
	 * Unlike the overload above, this one returns at once when the second string is not
	 * NEW_NODE_STRING. That includes the "no tree" case written as NO_STRING twice. The tree then
	 * keeps its model, renderer and rootVisible setting.
	 */
	public static void loadTreeData(DataInputStream in, ComponentData componentData, JTree tree) throws IOException {
		// read 'current save renderer' flag (true/false)
		boolean loadRenderer = in.readUTF().equals(SAVE_RENDERER_STRING);

		// the root node must follow
		if(!in.readUTF().equals(NEW_NODE_STRING)) {
			return;
		}

		Vector expandedNodes = new Vector();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(in.readUTF());
		
		if(in.readUTF().equals(NODE_EXPANDED_STRING)) {
			expandedNodes.add(root);
		}
		
		DefaultTreeModel model = new DefaultTreeModel(root);
		RadiTreeCellRenderer tcr = null;

		if(loadRenderer) {
			tcr = new RadiTreeCellRenderer();
			
			if(in.readUTF().equals(RENDERER_VALID_STRING)) {
				RendererSetting setting = new RendererSetting(in, componentData);
				if(setting != null) {
					tcr.addRendererSetting(root, setting);
				}
			}
			
			loadTreeData(root, model, in, tcr, expandedNodes, componentData);
		}
		else
			loadTreeData(root, model, in, expandedNodes);
		
		// The model is set before rootVisible and the expansion pass, because rows only exist once
		// the tree shows the new model.
		tree.setModel(model);
		
		if(GUI.currentFileID > 1.043) {
			tree.setRootVisible(in.readBoolean());
		}
		
		if(tcr != null)
			tree.setCellRenderer(tcr);
		
		if(!expandedNodes.isEmpty()) {
			for(Iterator iterator = expandedNodes.iterator(); iterator.hasNext(); ) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) iterator.next();
				TreeNode[] paths = node.getPath();
				TreePath path = new TreePath(paths);
				int row = tree.getRowForPath(path);
				
				tree.expandRow(row);
			}
		} else {
			if(tree.isRootVisible())
				tree.collapseRow(0);
		}
	}
	
	/**
	 * Reads the child count and then that many children. Each child is either NEW_NODE_STRING
	 * followed by its text, its expanded marker and its own children, or just a leaf's text.
	 * insertNodeInto at getChildCount() keeps the saved order.
	 */
	private static void loadTreeData(DefaultMutableTreeNode parent, DefaultTreeModel model, DataInputStream in, Vector expandedNodes) throws IOException {
		String s;
		DefaultMutableTreeNode child;
		
		int childCount = in.readInt();
		
		for(int i = 0; i < childCount; i++) {
			s = in.readUTF();
			
			if(s.equals(NEW_NODE_STRING)) {
				child = new DefaultMutableTreeNode(in.readUTF());
				
				if(in.readUTF().equals(NODE_EXPANDED_STRING))
					expandedNodes.add(child);
				
				model.insertNodeInto(child, parent, parent.getChildCount());
				loadTreeData(child, model, in, expandedNodes);
			} else {
				child = new DefaultMutableTreeNode(s);
				model.insertNodeInto(child, parent, parent.getChildCount());
			}
		}
	}
	
	/**
	 * Same as the plain reader, but each child's renderer marker is read in the writer's order.
	 * For a node with children it comes right after the expanded marker; for a leaf it comes right
	 * after the text.
	 */
	private static void loadTreeData(DefaultMutableTreeNode parent, DefaultTreeModel model, DataInputStream in, RadiTreeCellRenderer tcr, Vector expandedNodes, ComponentData componentData) throws IOException {
		String s;
		DefaultMutableTreeNode child;
		RendererSetting setting = null;
		
		int childCount = in.readInt();
		
		for(int i = 0; i < childCount; i++) {
			s = in.readUTF();
			
			if(s.equals(NEW_NODE_STRING)) {
				child = new DefaultMutableTreeNode(in.readUTF());
				
				if(in.readUTF().equals(NODE_EXPANDED_STRING))
					expandedNodes.add(child);
				
				model.insertNodeInto(child, parent, parent.getChildCount());
				
				if(in.readUTF().equals(RENDERER_VALID_STRING)) {
					setting = new RendererSetting(in, componentData);
					if(setting != null) {
						tcr.addRendererSetting(child, setting);
					}
				}
				
				loadTreeData(child, model, in, tcr, expandedNodes, componentData);
			} else {
				child = new DefaultMutableTreeNode(s);
				model.insertNodeInto(child, parent, parent.getChildCount());
				
				if(in.readUTF().equals(RENDERER_VALID_STRING)) {
					setting = new RendererSetting(in, componentData);
					if(setting != null) {
						tcr.addRendererSetting(child, setting);
					}
				}
			}
		}
	}
	
	/**
	 * Returns <code>f</code> or an absolute file, iff <code>f</code> is
	 * obviously a portability issue, or <code>null</code> otherwise.
	 * 
	 * @param projectLocation the directory of the current project
	 * @param f a file
	 * @return a <code>File</code> that exists
	 */
	public static File isPortabilityIssue(String projectLocation, File f) {
		// 1st: f is already inside the current project
		if(f.getAbsolutePath().startsWith(projectLocation))
			return f;
		
		// 2nd: f exists in project/resources
		File src = new File(new StringBuffer(projectLocation)
				.append(File.separator).append("resources") //$NON-NLS-1$
				.append(File.separator).append(f.getName()).toString());
		
		// Only the file name is looked up in project/resources; f's own directory path plays no
		// part. null means f is outside the project and has no copy there.
		if(src.exists())
			return src;
		
		return null;
	}
	
	/**
	 * Returns true if the specified id is lower or equal than FILE_ID.
	 */
	public static boolean isValidFileID(double id) {
		// Ids above FILE_ID are rejected: with FILE_ID at 1.21, 1.21 passes and 1.22 does not.
		if(id <= Utilities.FILE_ID) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns <code>true</code> for byte.class, short.class, int.class,
	 * long.class, float.class and double.class.
	 * 
	 * @param cl a class
	 * @return true for byte.class, short.class, int.class, long.class,
	 * 		float.class, double.class; else <code>false</code>
	 */
	public static boolean isNumberType(Class cl) {
		// Primitive types only. Wrapper classes such as Integer.class give false, and so does
		// char.class.
		if(byte.class.equals(cl) || short.class.equals(cl) || int.class.equals(cl) || long.class.equals(cl)
				|| float.class.equals(cl) || double.class.equals(cl)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns a FileFilter for *.jar files.
	 */
	public static FileFilter getJarFileFilter() {
		if(jarFileFilter == null) {
			jarFileFilter = new JarFileFilter();
		}
		
		return jarFileFilter;
	}
	
	/**
	 * Returns a FileFilter for *.jar and *.zip files.
	 */
	public static FileFilter getJarZipFileFilter() {
		if(jarZipFileFilter == null) {
			jarZipFileFilter = new JarZipFileFilter();
		}
		
		return jarZipFileFilter;
	}
	
	static class JarFileFilter extends FileFilter {
		private final String extension = ".jar"; //$NON-NLS-1$

		public boolean accept(File pathname) {
			// Directories are always accepted so the file chooser can still navigate into them.
			// Names are compared in lower case.
			if (pathname.isDirectory()) {
				return true;
			}
			if (pathname.getName().toLowerCase().endsWith(".jar")) { //$NON-NLS-1$
				return true;
			}
			return false;
		}

		public String getDescription() {
			return extension;
		}
	}
	
	static class JarZipFileFilter extends FileFilter {
		private final String jarExtension = ".jar"; //$NON-NLS-1$
		private final String zipExtension = ".zip"; //$NON-NLS-1$

		public boolean accept(File pathname) {
			if (pathname.isDirectory()) {
				return true;
			}
			if (pathname.getName().toLowerCase().endsWith(".jar")) { //$NON-NLS-1$
				return true;
			}
			if (pathname.getName().toLowerCase().endsWith(".zip")) { //$NON-NLS-1$
				return true;
			}
			return false;
		}

		public String getDescription() {
			return jarExtension + "," + zipExtension; //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns a FileFilter for RADi files (.radi)
	 */
	public static FileFilter getRadiFileFilter() {
		if(radiFileFilter == null) {
			radiFileFilter = new RadiFileFilter();
		}
		
		return radiFileFilter;
	}
	
	/**
	 * Returns a FileFilter for Project files (.radj)
	 */
	public static FileFilter getProjectFileFilter() {
		if(projectFileFilter == null) {
			projectFileFilter = new ProjectFileFilter();
		}
		
		return projectFileFilter;
	}
	
	/**
	 * Returns a FileFilter for *.gif, *.jpg and *.png files.
	 */
	public static FileFilter getIconFileFilter() {
		if(iconFileFilter == null) {
			iconFileFilter = new IconFileFilter();
		}
		
		return iconFileFilter;
	}
	
	/**
	 * Returns a FileFilter for *.htm, *.shtml, *.txt, *.html and *.rtf files.
	 */
	public static FileFilter getURLFileFilter() {
		if(urlFileFilter == null) {
			urlFileFilter = new URLFileFilter();
		}
		
		return urlFileFilter;
	}
	
	/** Der File Filter, der nur RADi Dateien zulässt */
	static class RadiFileFilter extends FileFilter {

		public boolean accept(File pathname) {
			if(pathname.isDirectory()) {
				return true;
			}
			
			// A file named just ".radi" is excluded, while "x.RADI" is accepted.
			if(pathname.getName().toLowerCase().endsWith(".radi") && (!pathname.getName().toLowerCase().equals(".radi"))) { //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			}
			
			return false;
		}
		
		public String getDescription() {
			return ".radi"; //$NON-NLS-1$
		}
	}
	
	/** Der File Filter, der nur Projektdateien (.radj) zulässt */
	static class ProjectFileFilter extends FileFilter {

		public boolean accept(File f) {
			if(f.isDirectory()) {
				return true;
			}
			
			if(f.getName().toLowerCase().endsWith(".radj") && (!f.getName().toLowerCase().equals(".radj"))) { //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			}
			
			return false;
		}
		
		public String getDescription() {
			return ".radj"; //$NON-NLS-1$
		}
	}
	
	/** Der File Filter für Iconbilder. */
	static class IconFileFilter extends FileFilter {

		public boolean accept(File pathname) {
			if(pathname.isDirectory()) {
				return true;
			}
			if(pathname.getName().toLowerCase().endsWith(".gif")) { //$NON-NLS-1$
				return true;
			}
			
			if(pathname.getName().toLowerCase().endsWith(".jpg")) { //$NON-NLS-1$
				return true;
			}
			
			if(pathname.getName().toLowerCase().endsWith(".png")) { //$NON-NLS-1$
				return true;
			}
			
			return false;
		}
		
		public String getDescription() {
			return ".gif, .jpg, .png"; //$NON-NLS-1$
		}
	}
	
	static class URLFileFilter extends FileFilter {
		
		public boolean accept(File pathname) {
			if(pathname.isDirectory()) {
				return true;
			}
			
			if(pathname.getName().toLowerCase().endsWith(".htm")) { //$NON-NLS-1$
				return true;
			}
			
			if(pathname.getName().toLowerCase().endsWith(".html")) { //$NON-NLS-1$
				return true;
			}
			
			if(pathname.getName().toLowerCase().endsWith(".shtml")) { //$NON-NLS-1$
				return true;
			}
			
			if(pathname.getName().toLowerCase().endsWith(".rtf")) { //$NON-NLS-1$
				return true;
			}
			
			if(pathname.getName().toLowerCase().endsWith(".txt")) { //$NON-NLS-1$
				return true;
			}
			
			return false;
		}
		
		public String getDescription() {
			return ".htm, .html, .shtml, .rtf, .txt"; //$NON-NLS-1$
		}
	}

	/**
	 * Returns the index of the specified mnemonic key code in the
	 * <code>mnemonicValues</code> array, 0 if <code>val</code> is
	 * <code>null</code>, or -1 if the key code does not exist.
	 */
	public static int mnemonicToIndex(Integer val) {
		if (val == null) {
			return 0;
		}
		
		return mnemonicToIndex(val.intValue());
	}
	
	/**
	 * Returns the index of the specified mnemonic key code in the
	 * <code>mnemonicValues</code> array, or -1 if the key code
	 * does not exist.
	 */
	public static int mnemonicToIndex(int mnemonic) {
		// mnemonicStrings and mnemonicValues are parallel arrays: entry i of one names entry i of
		// the other. Both must keep the same length and order.
		for (int i = 0; i < mnemonicValues.length; i++) {
			if (mnemonicValues[i] == mnemonic)
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns the string for the specified mnemonic key code 
	 * that is used in the UI.
	 */
	public static String mnemonicToString(int mnemonic) {
		int index = Utilities.mnemonicToIndex(mnemonic);
		
		if(index == -1)
			return ""; //$NON-NLS-1$
		
		return mnemonicStrings[index];
	}
	
	/**
	 * Finds the key code for the specified string. If the 
	 * key code does not exist, 0 is returned.
	 */
	public static int stringToKeyCode(Object s) {
        if (s == null) {
            return 0;
        }

        for (int i = 0; i < mnemonicStrings.length; i++) {
			if (((String) s).toUpperCase().equals(mnemonicStrings[i])) {
				return mnemonicValues[i];
			}
		}

		// the string does not exist
		return 0;
	}
	
	/**
	 * Returns the index of the specified key stroke in the
	 * <code>keyStrokeValues</code> array, or -1 if the key stroke
	 * does not exist.
	 */
	public static int keyCodeToIndex(Integer val) {
		// val must not be null; unlike mnemonicToIndex(Integer), there is no null branch.
		return keyCodeToIndex(val.intValue());
	}
	
	/**
	 * Returns the index of the specified key stroke in the
	 * <code>keyStrokeValues</code> array, or -1 if the key stroke
	 * does not exist.
	 */
	public static int keyCodeToIndex(int keyStroke) {
		for (int i = 0; i < keyStrokeValues.length; i++) {
			if (keyStrokeValues[i] == keyStroke)
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns the string representation for the specified 
	 * key stroke that is used in the UI.
	 */
	public static String keyCodeToString(int keyStroke) {
		for (int i = 0; i < keyStrokeValues.length; i++) {
			if (keyStrokeValues[i] == keyStroke)
				return keyStrokeStrings[i];
		}
		return "???"; //$NON-NLS-1$
	}
	
	/**
	 * Finds the key code for the specified string. The key
	 * code can be used to create a key stroke.
	 * 
	 * @return the key code or -1 if the key code does not
	 * 		exist
	 */
	public static int stringToKeyStroke(String s) {
		for (int i = 0; i < keyStrokeStrings.length; i++) {
			if (s.toLowerCase().equals(keyStrokeStrings[i].toLowerCase())) {
				return keyStrokeValues[i];
			}
		}
		
		return -1;
	}
	
	/**
	 * The output order is fixed: Control, Alt, Shift, Meta, the key name from keyStrokeStrings,
	 * then " Released". Keys missing from the table print as "???", and null gives "".
	 */
	public static String keyStrokeToString(KeyStroke ks) {
		if(ks == null) {
			return ""; //$NON-NLS-1$
		}
		
		StringBuffer buff = new StringBuffer();
		
		if((ks.getModifiers() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK) {
			buff.append("Control "); //$NON-NLS-1$
		}
		
		if((ks.getModifiers() & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK) {
			buff.append("Alt "); //$NON-NLS-1$
		}
		
		if((ks.getModifiers() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
			buff.append("Shift "); //$NON-NLS-1$
		}
		
		if((ks.getModifiers() & InputEvent.META_DOWN_MASK) == InputEvent.META_DOWN_MASK) {
			buff.append("Meta "); //$NON-NLS-1$
		}
		
		buff.append(Utilities.keyCodeToString(ks.getKeyCode()));
		
		if(ks.isOnKeyRelease()) {
			buff.append(" Released"); //$NON-NLS-1$
		}
		
		return buff.toString();
	}
	
	/**
	 * Returns the filename correct for importing in java, i.e. replacing
	 * '\' with '/'.
	 * 
	 * @param f a file
	 * @return the filename correct for importing in java
	 * 
	 * @see Utilities#toJavaFilename(String)
	 */
	public static String toJavaFilename(File f) {
		return toJavaFilename(f.getAbsolutePath());
	}
	
	/**
	 * Returns the filename correct for importing in java, i.e. replacing
	 * '\' with '/'.
	 * 
	 * @param fn a filename
	 * @return the filename correct for importing in java
	 */
	public static String toJavaFilename(String fn) {
		return fn.replace(File.separatorChar, '/');
	}
	
	/**
	 * "my form" gives "My_form". Only spaces are replaced; other characters that Java names forbid
	 * are kept. cn must not be empty.
	 */
	public static String toJavaClassname(String cn) {
		cn = new StringBuffer(cn.substring(0, 1).toUpperCase()).append(cn.substring(1)).toString();
		
		return cn.replace(' ', '_');
	}
	
	/**
	 * Returns the font style constants reflecting the specified style
	 * of type <code>String</code>. It returns either <code>Font.PLAIN</code>,
	 * <code>Font.BOLD</code>, <code>Font.ITALIC</code> or 
	 * <code>Font.BOLD + Font.ITALIC</code>.
	 * 
	 * @param style one of <i>PLAIN</i>, <i>BOLD</i>, <i>ITALIC</i> or <i>BOLD ITALIC</i>
	 * @return a font style constant
	 */
	public static int getFontStyleFromString(String style) {
		if(style.equals("BOLD")) {
			return Font.BOLD;
		}
		
		if(style.equals("ITALIC")) {
			return Font.ITALIC;
		}
		
		if(style.equals("BOLD ITALIC")) {
			return Font.BOLD + Font.ITALIC;
		}
		
		return Font.PLAIN;
	}
	
	/**
	 * Darkens the specified color by <code>-amount</code> percent;
	 * a positive <code>amount</code> lightens it instead.
	 * 
	 * @param c a color
	 * @param amount a percentage
	 * @return the darkened color
	 */
	public static Color darken(Color c, int amount) {
		// amount is expected to lie between -100 and 0, and a positive amount is passed on to
		// lighten. For example, -20 on (200, 100, 50) gives (160, 80, 40). Below -100 the channels
		// turn negative and Color throws. Alpha is dropped.
		if(amount > 0)
			return lighten(c, amount);
		
		int r = (int) Math.round(c.getRed() * (100 + amount) / 100.0);
		int g = (int) Math.round(c.getGreen() * (100 + amount) / 100.0);
		int b = (int) Math.round(c.getBlue() * (100 + amount) / 100.0);
		
		return new Color(r, g, b);
	}
	
	/**
	 * Lightens the specified color by <code>amount</code> percent towards white.
	 * Returns <code>c</code> unchanged if <code>amount</code> is not between
	 * 0 and 100.
	 * 
	 * @param c a color
	 * @param amount a percentage
	 * @return the lightened color
	 */
	public static Color lighten(Color c, int amount) {
		// Each channel moves amount percent of its distance to 255. For example, 50 on (200, 100,
		// 50) gives (228, 178, 153), because 27.5, 77.5 and 102.5 round up. The result is opaque.
		if(amount < 0 || amount > 100)
			return c;
		
		int dr = (int) Math.round((255 - c.getRed()) * amount / 100.0);
		int dg = (int) Math.round((255 - c.getGreen()) * amount / 100.0);
		int db = (int) Math.round((255 - c.getBlue()) * amount / 100.0);
		
		return new Color(c.getRed() + dr, c.getGreen() + dg, c.getBlue() + db);
	}
	
	/**
	 * For debugging purposes.
	 * 
	 * @param array an int array
	 * @param title a title to precede the array
	 */
	public static void printIntArray(int[] array, String title) {
		System.out.print(new StringBuffer(String.valueOf(title)).append(":").toString()); //$NON-NLS-1$
		
		for(int i = 0; i < array.length; i++) {
			System.out.print(new StringBuffer("  ").append(array[i]).toString()); //$NON-NLS-1$
		}
		
		System.out.println();
	}
	
	/**
	 * Printing <code>t</code> in format h:mm:ss.
	 * 
	 * @param t time in ms
	 * @return the string
	 */
	public static String timeToString(long t) {
		// 3725000 ms gives "1:02:05". Hours are not wrapped at 24, so 90000000 ms gives
		// "25:00:00". Leftover milliseconds are dropped.
		int sec = (int) (t / 1000L);
		
		int hrs = sec / 3600;
		sec -= (hrs * 3600);
		
		int min = sec / 60;
		sec -= (min * 60);
		
		return new StringBuffer(String.valueOf(hrs))
				.append(":") //$NON-NLS-1$
				.append(min < 10 ? new StringBuffer("0").append(min).toString() : new StringBuffer().append(min).toString())
				.append(":") //$NON-NLS-1$
				.append(sec < 10 ? new StringBuffer("0").append(sec).toString() : new StringBuffer().append(sec).toString())
				.toString();
	}
	
	/**
	 * Update first the preferred size of a combo box, e. g. after its font has
	 * been changed.
	 */
	public static void updateComboSize(JComboBox combo) {
		// Swapping in an empty model and back makes the combo's UI recompute its sizes. The
		// results are then fixed as the preferred and minimum size, so the method must be called
		// again after later font or item changes.
		ComboBoxModel model = combo.getModel();
		
		combo.setModel(new DefaultComboBoxModel());
		combo.setModel(model);
		
		ComponentUI ui = combo.getUI();
		
		combo.setPreferredSize(ui.getPreferredSize(combo));
		combo.setMinimumSize(ui.getMinimumSize(combo));
	}
	
	/**
	 * Returns <code>true</code> if <code>subclass</code> equals, extends or
	 * (directly, or through one of its superclasses) implements
	 * <code>superclass</code>.
	 * 
	 * @param subclass a class
	 * @param superclass a class
	 * @return <code>true</code> if <code>subclass</code> is a subclass of
	 * 		<code>superclass</code>
	 */
	public static boolean isSubclass(Class subclass, Class superclass) {
		// The same class counts as a subclass, and two nulls count as equal. For an interface,
		// only those declared directly on subclass or on one of its superclasses are found; an
		// interface reached only through another interface is not.
		if(subclass == superclass)
			return true;
		
		if(subclass == null || superclass == null)
			return false;
		
		Class current = subclass;

		while(current != null) {
			if(current == superclass) {
				return true;
			}
			
			if(superclass.isInterface()) {
				Class[] interfaces = current.getInterfaces();
				for(int i = 0; i < interfaces.length; i++) {
					if(interfaces[i] == superclass) {
						return true;
					}
				}
			}
			
			current = current.getSuperclass();
		}
		
		return false;
	}
	
	/**
	 * Returns a nice method signature. For example
	 * <code>public void foo(String s)</code> leads to
	 * <code>foo(String)</code>.
	 * 
	 * @param m	a method
	 */
	public static String getMethodSignature(Method m) {
		// Parameter types use short names with array brackets: foo(java.lang.String[] a, int b)
		// gives "foo(String[], int)".
		if(m.getParameterTypes().length == 0) {
			return new StringBuffer(m.getName()).append("()").toString(); //$NON-NLS-1$
		}
		
		StringBuffer buff = new StringBuffer(new StringBuffer(m.getName()).append("(").toString()); //$NON-NLS-1$
		String comma = ""; //$NON-NLS-1$
		
		for(int i = 0; i < m.getParameterTypes().length; i++) {
			buff.append(new StringBuffer(comma).append(Utilities.getShortClassName(
					Utilities.getTypeName(m.getParameterTypes()[i]))).toString());
			comma = ", "; //$NON-NLS-1$
		}
		
		buff.append(")"); //$NON-NLS-1$
		
		return buff.toString();
	}
	
	/**
	 * Returns a string representation for the specified event listener method 
	 * argument.
	 * <p>
	 * Returns "null" if <code>o</code> is <code>null</code>, <code>o.toString()</code>
	 * if the string length does not exceed 20 characters, or a string of the
	 * first 19 characters of <code>o.toString()</code> followed by "..."
	 * otherwise.
	 * </p>
	 * 
	 * @param o an object
	 * @return a short string representation for <code>o</code>
	 */
	public static String argumentToString(Object o) {
		// Longer than 20 characters: the first 19 plus "...", 22 characters in all.
		if(o == null)
			return "null"; //$NON-NLS-1$
		
		String s = o.toString();
		
		if(s.length() > 20)
			return new StringBuffer(s.substring(0, 19)).append("...").toString(); //$NON-NLS-1$
		
		return s;
	}
}
