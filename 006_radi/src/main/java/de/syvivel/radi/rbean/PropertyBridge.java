/*
 * Describes one property of an R-Bean as either a main property, which holds its own type and a
 * stored value string (jis), or a forwarder property, which passes through to a named property of
 * a nested component identified by an FTP key. The DataInputStream constructor and save read and
 * write the same field sequence, so the two must change together. getJavaInitializationString
 * turns a stored value string into a Java source expression for its type, and the getter, setter
 * and field methods build generated source lines from it. Class objects for the supported types
 * are looked up lazily and kept in static fields shared by all instances.
 */
package de.syvivel.radi.rbean;

import de.syvivel.radi.GUI;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.export.FieldData;
import de.syvivel.radi.properties.PropertyEditorFactory;

import java.beans.PropertyDescriptor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Instances are ordered by compareTo on the property name ignoring case, while equals compares the
 * name exactly, so "Color" and "color" compare as 0 yet are not equal.
 */
public class PropertyBridge implements Comparable {

	// ====================== PROPERTIES =====================

	// Descriptor of the target's property bridged
	private PropertyDescriptor targetProperty;

	// Name of the RBean's property bridged
	private String propertyName;

	// Only != null for 'main properties'
	private Class propertyType;

	// JIS only != null for 'main properties'
	private String jis;

	// Identifier for a nested component
	// Only != null for 'forwarder properties'
	private String ftpKey;

	/**
	 * Class recorded right after the name in the stream; isValid returns false while it is null,
	 * which is the case when its saved name cannot be loaded.
	 */
	private Class sourceClass;

	// Only != null for 'forwarder properties'
	private Class targetClass;

	// ==================== CACHED CLASSES =================

	static Class stringClass;

	/**
	 * Each cached Class field here stays null until a method first needs it and then holds the
	 * result of Class.forName; a failed lookup is rethrown as NoClassDefFoundError, and nothing is
	 * cached.
	 */
	static Class borderClass;

	static Class colorClass;

	static Class insetsClass;

	static Class rectangleClass;

	static Class dimensionClass;

	static Class pointClass;

	static Class fileClass;

	static Class urlClass;

	static Class iconClass;

	static Class fontClass;

	static Class booleanArrayClass;

	static Class intArrayClass;

	static Class floatArrayClass;

	static Class doubleArrayClass;

	static Class longArrayClass;

	static Class stringArrayClass;

	// ===================== CONSTRUCTORS =================

	/**
	 * Main properties only.
	 */
	public PropertyBridge(String propertyName, Class sourceClass, Class propertyType,
			String jis) {
		// Setting propertyType is what makes isMainProperty return true; the forwarder fields stay
		// null.
		this.propertyName = propertyName;
		this.sourceClass = sourceClass;
		this.propertyType = propertyType;
		this.jis = jis;
	}

	/**
	 * 'Forwarder' properties only!
	 */
	public PropertyBridge(String propertyName, Class sourceClass,
			PropertyDescriptor targetProperty, String ftpKey, Class targetClass) {
		// propertyType stays null, so isMainProperty returns false and the type accessors use
		// targetProperty's type instead.
		this.propertyName = propertyName;
		this.sourceClass = sourceClass;
		this.targetProperty = targetProperty;
		this.ftpKey = ftpKey;
		this.targetClass = targetClass;
	}

	/**
	 * Creates a PropertyBridge from the specified DataInputStream
	 */
	public PropertyBridge(DataInputStream in) throws IOException {
		// Reads fields in the order save writes them: name, source class name, main flag, then
		// either type name and value string, or target property name, target class name and FTP
		// key.
		propertyName = in.readUTF();
		String cname = in.readUTF();

		// A source class that cannot be loaded is only reported, and only in authoring mode;
		// sourceClass stays null and isValid later returns false.
		try {
			sourceClass = Class.forName(cname);
		} catch(ClassNotFoundException ex) {
			if(RADi.isAuthoringMode()) {
				System.out.println("PropertyBridge: Exception creating source class:\n" + ex);
			}
		}

		boolean isMainProperty = in.readBoolean();

		if(isMainProperty) {
			cname = in.readUTF();
			jis = in.readUTF();
			try {
				// Goes through createType because Class.forName does not resolve primitive names
				// such as "int".
				propertyType = createType(cname);
			} catch(ClassNotFoundException ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("PropertyBridge: Exception creating property type:\n" + ex);
				}
			}
		}
		else {
			String pname = in.readUTF();
			cname = in.readUTF();

			// The target class is tried with the default loader, then with the custom class loader
			// if one exists, then as an R-Bean registered under that name, whose instance class is
			// used.
			try {
				try {
					targetClass = Class.forName(cname);
				} catch(ClassNotFoundException ex1) {
					// Try to load it as custom class
					if(CustomComponent.getCustomClassLoader() != null) {
						try {
							targetClass = Class.forName(cname, true,
								CustomComponent.getCustomClassLoader());
						} catch(ClassNotFoundException ex2) {
							// Try to load it as R-Bean
							RBean rbean = (RBean) GUI.theGUI.getRBeans().get(cname);
	
							if(rbean != null)
								targetClass = rbean.getInstanceClass();
						}
					}
				}

				// If every lookup failed, targetClass is null, building the descriptor throws, and
				// the outer catch leaves targetProperty null.
				targetProperty = new PropertyDescriptor(pname, targetClass);
			} catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("PropertyBridge: Exception creating targetProperty:\n" + ex);
				}
			}

			// Read after the try blocks so the stream stays aligned with what save wrote even when
			// the target could not be resolved.
			ftpKey = in.readUTF();
		}
	}

	// ========================= METHODS ===================

	/**
	 * Writes this PropertyBridge to the specified DataOutputStream
	 */
	public void save(DataOutputStream out) throws IOException {
		// Must mirror the stream constructor field for field. It dereferences sourceClass and
		// either propertyType or targetProperty and targetClass, so it needs the fields that
		// isValid checks.
		out.writeUTF(propertyName);
		out.writeUTF(sourceClass.getName());
		out.writeBoolean(isMainProperty());

		if(isMainProperty()) {
			out.writeUTF(propertyType.getName());
			out.writeUTF(jis);
		}
		else {
			out.writeUTF(targetProperty.getName());
			out.writeUTF(targetClass.getName());
			out.writeUTF(ftpKey);
		}
	}

	/**
	 * Maps the eight primitive names to their Class objects; other names, including array forms
	 * such as "[I" that Class.getName produces, go to Class.forName.
	 */
	private Class createType(String cn) throws ClassNotFoundException {
		if("int".equals(cn))
			return int.class;

		if("byte".equals(cn))
			return byte.class;

		if("short".equals(cn))
			return short.class;

		if("long".equals(cn))
			return long.class;

		if("float".equals(cn))
			return float.class;

		if("double".equals(cn))
			return double.class;

		if("boolean".equals(cn))
			return boolean.class;

		if("char".equals(cn))
			return char.class;

		return Class.forName(cn);
	}

	/**
	 * Applies the static conversion to this bridge's own type and value string; used by
	 * createFieldData and getGetterCode.
	 */
	private String getJavaInitializationString() {
		return getJavaInitializationString(propertyType, jis);
	}

	public static String getJavaInitializationString(Class type, String jis) {
		if("<none>".equals(jis))
			return "null";

		if("null".equals(jis))
			return "null";

		// boolean, int and double values are already valid Java literals and are used as they are;
		// byte, short and char have no branch and reach the final "<null>".
		if(boolean.class.equals(type) || int.class.equals(type) || double.class.equals(type))
			return jis;

		if(float.class.equals(type))
			return jis + "f";

		if(long.class.equals(type))
			return jis + "L";

		Class stringType = stringClass;

		if(stringClass == null) {
			try {
				stringType = stringClass = Class.forName("java.lang.String");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		// String values are quoted after escape handles quotes and backslashes, so a stored a"b
		// becomes the literal "a\"b".
		if(stringType.equals(type))
			return "\"" + escape(jis) + "\"";

		Class borderType = borderClass;

		if(borderClass == null) {
			try {
				borderType = borderClass = Class.forName("javax.swing.border.Border");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		// The value string is passed in quotes to RadiLoader.getBorderFromString in the generated
		// code, so the border is resolved when that code runs.
		if(borderType.equals(type))
			return "(Border)RadiLoader.getBorderFromString(\"" + jis + "\")";

		Class colorType = colorClass;

		if(colorClass == null) {
			try {
				colorType = colorClass = Class.forName("java.awt.Color");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		// The value string becomes the leading constructor arguments and true is appended, e.g.
		// "-16777216" gives "new Color(-16777216, true)".
		if(colorType.equals(type))
			return "new Color(" + jis + ", true)";

		Class insetsType = insetsClass;

		if(insetsClass == null) {
			try {
				insetsType = insetsClass = Class.forName("java.awt.Insets");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		// Insets, Rectangle, Dimension and Point take the value string as their comma-separated
		// constructor arguments, so "1, 2, 3, 4" for Insets gives "new Insets(1, 2, 3, 4)".
		if(insetsType.equals(type))
			return "new Insets(" + jis + ")";

		Class rectangleType = rectangleClass;

		if(rectangleClass == null) {
			try {
				rectangleType = rectangleClass = Class.forName("java.awt.Rectangle");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(rectangleType.equals(type))
			return "new Rectangle(" + jis + ")";

		Class dimensionType = dimensionClass;

		if(dimensionClass == null) {
			try {
				dimensionType = dimensionClass = Class.forName("java.awt.Dimension");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(dimensionType.equals(type))
			return "new Dimension(" + jis + ")";

		Class pointType = pointClass;

		if(pointClass == null) {
			try {
				pointType = pointClass = Class.forName("java.awt.Point");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(pointType.equals(type))
			return "new Point(" + jis + ")";

		Class fileType = fileClass;

		if(fileClass == null) {
			try {
				fileType = fileClass = Class.forName("java.io.File");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(fileType.equals(type))
			return "new File(\"" + jis + "\")";

		Class urlType = urlClass;

		if(urlClass == null) {
			try {
				urlType = urlClass = Class.forName("java.net.URL");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(urlType.equals(type))
			return "(URL)RadiLoader.getURLFromString(\"" + jis + "\")";

		Class iconType = iconClass;

		if(iconClass == null) {
			try {
				iconType = iconClass = Class.forName("javax.swing.Icon");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(iconType.equals(type))
			return "RadiLoader.getIconFromString(\"" + jis + "\")";

		Class fontType = fontClass;

		if(fontClass == null) {
			try {
				fontType = fontClass = Class.forName("java.awt.Font");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		// Font values are rebuilt by getFontJisFromString into name, style constant and size
		// arguments.
		if(fontType.equals(type))
			return "new Font(" + getFontJisFromString(jis) + ")";

		Class booleanArrayType = booleanArrayClass;

		if(booleanArrayClass == null) {
			try {
				// "[Z", "[I", "[F", "[D", "[J" and "[Ljava.lang.String;" are the JVM names of the
				// boolean, int, float, double, long and String array classes, which Class.forName
				// accepts.
				booleanArrayType = booleanArrayClass = Class.forName("[Z");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(booleanArrayType.equals(type)) {
			// An empty value string means no array, so the marker "<null>" is returned instead of
			// an empty initializer.
			if("".equals(jis))
				return "<null>";

			return "new boolean[] {" + convertBooleanArray(jis) + "}";
		}

		Class intArrayType = intArrayClass;

		if(intArrayClass == null) {
			try {
				intArrayType = intArrayClass = Class.forName("[I");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(intArrayType.equals(type)) {
			if("".equals(jis))
				return "<null>";

			// int and double elements are inserted as they are, while boolean, float, long and
			// String arrays go through a convert method that maps flags, adds suffixes or quotes
			// elements.
			return "new int[] {" + jis + "}";
		}

		Class floatArrayType = floatArrayClass;

		if(floatArrayClass == null) {
			try {
				floatArrayType = floatArrayClass = Class.forName("[F");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(floatArrayType.equals(type)) {
			if("".equals(jis))
				return "<null>";

			return "new float[] {" + convertFloatArray(jis) + "}";
		}

		Class doubleArrayType = doubleArrayClass;

		if(doubleArrayClass == null) {
			try {
				doubleArrayType = doubleArrayClass = Class.forName("[D");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(doubleArrayType.equals(type)) {
			if("".equals(jis))
				return "<null>";

			return "new double[] {" + jis + "}";
		}

		Class longArrayType = longArrayClass;

		if(longArrayClass == null) {
			try {
				longArrayType = longArrayClass = Class.forName("[J");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(longArrayType.equals(type)) {
			if("".equals(jis))
				return "<null>";

			return "new long[] {" + convertLongArray(jis) + "}";
		}

		Class stringArrayType = stringArrayClass;

		if(stringArrayClass == null) {
			try {
				stringArrayType = stringArrayClass = Class.forName("[Ljava.lang.String;");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(stringArrayType.equals(type)) {
			if("".equals(jis))
				return "<null>";

			return "new String[] {" + convertStringArray(jis) + "}";
		}

		// Reached by any type without a branch above, including byte, short and char.
		return "<null>";
	}

	/**
	 * Expects exactly three comma-separated parts, name, style and size: "Serif, BOLD, 14" gives
	 * "\"Serif\", Font.BOLD, 14". Any other count falls back to Dialog, plain, 12.
	 */
	private static String getFontJisFromString(String jis) {
		StringTokenizer tokenizer = new StringTokenizer(jis, ",");

		if(tokenizer.countTokens() != 3)
			return "\"Dialog\", Font.PLAIN, 12";

		return "\"" + tokenizer.nextToken().trim() + "\", " +
			getFontStyleFromString(tokenizer.nextToken().trim()) + ", " +
			tokenizer.nextToken().trim();
	}

	/**
	 * Matching is exact and case-sensitive; any other text, including "bold", yields Font.PLAIN.
	 */
	private static String getFontStyleFromString(String style) {
		if(style.equals("BOLD"))
			return "Font.BOLD";

		if(style.equals("ITALIC"))
			return "Font.ITALIC";

		if(style.equals("BOLD ITALIC"))
			return "Font.BOLD + Font.ITALIC";

		return "Font.PLAIN";
	}

	/**
	 * Each trimmed token equal to "t" becomes true and every other token false, so "t, f, x" gives
	 * "true, false, false". The comma variable is empty before the first element and ", "
	 * afterwards. StringTokenizer skips empty tokens, so "t,,f" gives two elements.
	 */
	private static String convertBooleanArray(String jis) {
		StringTokenizer tokenizer = new StringTokenizer(jis, ",");
		StringBuffer buff = new StringBuffer();
		String comma = "";
		String token;

		while(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();

			if("t".equals(token))
				buff.append(comma + "true");
			else
				buff.append(comma + "false");

			if("".equals(comma))
				comma = ", ";
		}

		return buff.toString();
	}

	/**
	 * Appends f to each trimmed token so decimal literals compile as float, e.g. "1.5, 2" gives
	 * "1.5f, 2f".
	 */
	private static String convertFloatArray(String jis) {
		StringTokenizer tokenizer = new StringTokenizer(jis, ",");
		StringBuffer buff = new StringBuffer();
		String comma = "";
		String token;

		while(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();

			buff.append(comma + token + "f");

			if("".equals(comma))
				comma = ", ";
		}

		return buff.toString();
	}

	/**
	 * Appends L to each trimmed token so values beyond int range compile, e.g. "1, 2" gives "1L,
	 * 2L".
	 */
	private static String convertLongArray(String jis) {
		StringTokenizer tokenizer = new StringTokenizer(jis, ",");
		StringBuffer buff = new StringBuffer();
		String comma = "";
		String token;

		while(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();

			buff.append(comma + token + "L");

			if("".equals(comma))
				comma = ", ";
		}

		return buff.toString();
	}

	/**
	 * Commas separate elements, so a tab inside a stored element stands for a literal comma and is
	 * turned back into one after escaping: "a<tab>b, c" gives "\"a,b\", \"c\"". Trimming runs
	 * first, so spaces around each element are dropped.
	 */
	private static String convertStringArray(String jis) {
		StringTokenizer tokenizer = new StringTokenizer(jis, ",");
		StringBuffer buff = new StringBuffer();
		String comma = "";
		String token;

		while(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();

			buff.append(comma + "\"" + escape(token).replace('\t', ',') + "\"");

			if("".equals(comma))
				comma = ", ";
		}

		return buff.toString();
	}

	/**
	 * Prepares text for a Java string literal: each double quote gets a backslash. A backslash is
	 * held until the next character: a second backslash emits the pair, one of b, t, n, f, r or a
	 * single quote keeps the escape sequence, and any other character is written without the
	 * backslash. So a\qb becomes aqb, a held backslash before a quote merges into the quote's own
	 * escape, and a trailing backslash is dropped.
	 */
	private static String escape(String jis) {
		StringBuffer buff = new StringBuffer();
		char c;
		boolean wasBackslash = false;

		for(int i = 0; i < jis.length(); i++) {
			c = jis.charAt(i);

			if('"' == c) {
				buff.append("\\\"");
				wasBackslash = false;
			}
			else if('\\' == c) {
				if(wasBackslash) {
					buff.append("\\\\");
					wasBackslash = false;
				}
				else
					wasBackslash = true;
			}
			else {
				if(wasBackslash) {
					// A combination of backslash with one of
					// b t n f r '
					if(c == 'b' || c == 't' || c == 'n' || c == 'f' || c == 'r' || c == '\'') {
						buff.append("\\");
					}

					wasBackslash = false;
				}

				buff.append(c);
			}
		}

		return buff.toString();
	}

	// ========================== GETTERS AND SETTERS =========================

	/**
	 * Returns true, if this PropertyBridge is valid.
	 */
	public boolean isValid() {
		// See constructor(s)
		if(sourceClass == null)
			return false;

		// 'forwarder' properties
		if(targetClass == null || targetProperty == null) {
			// Have to check main property
			if(propertyType == null)
				return false;
		}

		// Reached when sourceClass is set and either both forwarder fields or propertyType are
		// set.
		return true;
	}

	/**
	 * Whether this is a 'main property' or a 'forwarder property'
	 */
	public boolean isMainProperty() {
		// Decided only by propertyType; the forwarder fields are not consulted.
		if(propertyType != null)
			return true;

		return false;
	}

	/**
	 * Only != null for 'forwarder properties'!
	 */
	public PropertyDescriptor getTargetPropertyDescriptor() {
		return targetProperty;
	}

	/**
	 * Returns the RBean's property defined by this Bridge
	 */
	public String getPropertyName() {
		return propertyName;
	}

	public Class getPropertyType() {
		if(isMainProperty())
			return propertyType;

		// Forwarders report the nested property's type from its descriptor, which needs a resolved
		// targetProperty.
		return targetProperty.getPropertyType();
	}

	/**
	 * Returns null if this is not a main property or its type is not
	 * javax.swing.border.Border.
	 */
	public String getBorderName() {
		if(!isMainProperty())
			return null;

		Class borderType = borderClass;

		if(borderClass == null) {
			try {
				borderType = borderClass = Class.forName("javax.swing.border.Border");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(!borderType.equals(propertyType))
			return null;

		return jis;
	}

	/**
	 * Returns the property's value.
	 */
	public Object getPropertyValue() {
		// Converts the stored value string to an object through PropertyEditorFactory, using this
		// bridge's propertyType.
		return PropertyEditorFactory.getValue("", propertyType, null, jis);
	}

	/**
	 * Returns the property of the forwarded component
	 */
	public String getTargetPropertyName() {
		// Dereferences targetProperty, so this needs a forwarder whose target resolved.
		return targetProperty.getName();
	}

	/**
	 * Returns the FTPKey of the forwarded component
	 */
	public String getFTPKey() {
		return ftpKey;
	}

	public void setFTPKey(String s) {
		ftpKey = s;
	}

	// ===================== INTERFACE Comparable ===========

	public int compareTo(Object o) {
		// null and non-bridge arguments make this bridge sort after them; bridges sort by name
		// ignoring case, so "alpha" precedes "Beta".
		if(o == null)
			return 1;

		if(! (o instanceof PropertyBridge))
			return 1;

		return propertyName.compareToIgnoreCase(((PropertyBridge) o).propertyName);
	}

	// =============== METHODS INVOLVED IN CREATING THE SOURCE ============

	/**
	 * <ul>
	 * <li>Main properties have a setter that also sets the
	 *   property's value and fires a PropertyChangeEvent.
	 * <li>Forwarder properties have a setter that propagates the
	 *   value to the nested component and fires a PropertyChangeEvent.
	 * </ul>
	 */
	public String[] getSetterComments() {
		// The main-property comment names only the R-Bean property; the forwarder comment also
		// names the target property and FTP key, and only that path reads targetProperty.
		if(isMainProperty()) {
			return new String[] {
				"/**",
				" * Sets this R-Bean's <code>" + propertyName + "</code> property.",
				" * This is a bound property.",
				" * <p>",
				" * <b>Note:</b> This method will be removed or overwritten as needed.",
				" * @param " + propertyName + " the new value",
				" */"
			};
		}

		return new String[] {
			"/**",
			" * Propagates the argument to the <code>" + targetProperty.getName() + "</code>",
			" * property of nested component <code>" + ftpKey + "</code>.",
			" * This is a bound property.",
			" * <p>",
			" * <b>Note:</b> This method will be removed or overwritten as needed.",
			" * @param " + propertyName + " the new value",
			" */"
		};
	}

	public String getSetterSignature() {
		if(isMainProperty()) {
			// For a main property "color" of type Color this gives "public void setColor(Color
			// color) {", with the type shortened by Utilities.getShortTypeName.
			return "public void set" + capitalize(propertyName) + "("
				+ Utilities.getShortTypeName(propertyType) + " "
				+ propertyName + ") {";
		}

		return "public void set" + capitalize(propertyName) + "("
			+ Utilities.getShortTypeName(targetProperty.getPropertyType()) + " "
			+ propertyName + ") {";
	}

	public String getSetterArgumentType() {
		if(isMainProperty()) {
			return Utilities.getShortTypeName(propertyType);
		}

		return Utilities.getShortTypeName(targetProperty.getPropertyType());
	}

	public String getSetterArgumentName() {
		return propertyName;
	}

	public String getSetterMethodName() {
		return "set" + capitalize(propertyName);
	}

	/**
	 * @param signature true, to include the method signature and closing brace
	 */
	public String[] getSetterCode(boolean signature) {
		// With signature true the body is wrapped in getSetterSignature and a closing brace;
		// otherwise only the body lines are returned.
		if(signature) {
			if(isMainProperty()) {
				// Main setter: keep the old field value, assign the argument, then fire a change
				// event; the assignment comes before firePropertyChange so the event carries the
				// new field value.
				return new String[] {
					getSetterSignature(),
					Utilities.getShortTypeName(propertyType) + " oldValue = this." + propertyName + ";",
					"this." + propertyName + " = " + propertyName + ";",
					"firePropertyChange(\"" + propertyName + "\", oldValue, this." + propertyName + ");",
					"}"
				};
			}

			// Forwarder setter: the old value is read from the nested component through the
			// target's read method before the write method runs, since afterwards only the new
			// value could be read.
			return new String[] {
				getSetterSignature(),
				Utilities.getShortTypeName(targetProperty.getPropertyType()) + " oldValue = " +
					ftpKey + "." + targetProperty.getReadMethod().getName() + "();",
				ftpKey + "." + targetProperty.getWriteMethod().getName() + "(" + propertyName + ");",
				"firePropertyChange(\"" + propertyName + "\", oldValue, " + propertyName + ");",
				"}"
			};
		}

		if(isMainProperty()) {
			return new String[] {
				Utilities.getShortTypeName(propertyType) + " oldValue = this." + propertyName + ";",
				"this." + propertyName + " = " + propertyName + ";",
				"firePropertyChange(\"" + propertyName + "\", oldValue, this." + propertyName + ");"
			};
		}

		return new String[] {
			Utilities.getShortTypeName(targetProperty.getPropertyType()) + " oldValue = " +
				ftpKey + "." + targetProperty.getReadMethod().getName() + "();",
			ftpKey + "." + targetProperty.getWriteMethod().getName() + "(" + propertyName + ");",
			"firePropertyChange(\"" + propertyName + "\", oldValue, " + propertyName + ");"
		};
	}

	/**
	 * Upper-cases only the first character, so "color" becomes "Color"; null and empty names are
	 * returned unchanged.
	 */
	private String capitalize(String name) {
		if(name == null || name.length() == 0)
			return name;

		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	public String[] getGetterComments() {
		if(isMainProperty()) {
			return new String[] {
				"/**",
				" * Returns this R-Bean's <code>" + propertyName + "</code> property value.",
				" * @return this R-Bean's <code>" + propertyName + "</code> property value",
				" * <p>",
				" * <b>Note:</b> This method will be removed or overwritten as needed.",
				" */"
			};
		}

		return new String[] {
			"/**",
			" * Returns the value of nested component's <code>" + ftpKey + "</code>",
			" * <code>" + targetProperty.getName() + "</code> property.",
			" * @return the value of nested component's <code>" + ftpKey + "</code>",
			" * <code>" + targetProperty.getName() + "</code> property",
			" * <p>",
			" * <b>Note:</b> This method will be removed or overwritten as needed.",
			" */"
		};
	}

	/**
	 * Primitive boolean gets the is prefix and every other type, including Boolean, gets get, e.g.
	 * "isVisible()" versus "getColor()"; getGetterMethodName applies the same rule.
	 */
	public String getGetterSignature() {
		if(isMainProperty()) {
			return "public " + Utilities.getShortTypeName(propertyType) + " "
				+ (boolean.class.equals(propertyType) ? "is" : "get")
				+ capitalize(propertyName) + "() {";
		}

		return "public " + Utilities.getShortTypeName(targetProperty.getPropertyType()) + " "
			+ (boolean.class.equals(targetProperty.getPropertyType()) ? "is" : "get")
			+ capitalize(propertyName) + "() {";
	}

	public String getGetterReturnType() {
		if(isMainProperty()) {
			return Utilities.getShortTypeName(propertyType);
		}

		return Utilities.getShortTypeName(targetProperty.getPropertyType());
	}

	public FieldData createFieldData() {
		String javais = null;
		String[] comments = null;

		Class borderType = borderClass;

		if(borderClass == null) {
			try {
				borderType = borderClass = Class.forName("javax.swing.border.Border");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(borderType.equals(propertyType) && !"<none>".equals(jis)) {
			javais = "null";
			comments = new String[] {
				"/**",
				" * This R-Bean's <code>" + propertyName + "</code> property (value",
				" * will be created lazily in <code>" + getGetterMethodName() + "</code>).<br>",
				" * <b>Note:</b> This field will be removed or overwritten as needed.",
				" */"
			};
		}
		else {
			Class iconType = iconClass;

			if(iconClass == null) {
				try {
					iconType = iconClass = Class.forName("javax.swing.Icon");
				} catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}

			if(iconType.equals(propertyType) && !"null".equals(jis)) {
				javais = "null";
				comments = new String[] {
					"/**",
					" * This R-Bean's <code>" + propertyName + "</code> property (value",
					" * will be created lazily in <code>" + getGetterMethodName() + "</code>).<br>",
					" * <b>Note:</b> This field will be removed or overwritten as needed.",
					" */"
				};
			}
			else {
				Class urlType = urlClass;

				if(urlClass == null) {
					try {
						urlType = urlClass = Class.forName("java.net.URL");
					} catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}

				if(urlType.equals(propertyType) && !"null".equals(jis)) {
					javais = "null";
					comments = new String[] {
						"/**",
						" * This R-Bean's <code>" + propertyName + "</code> property (value",
						" * will be created lazily in <code>" + getGetterMethodName() + "</code>).<br>",
						" * <b>Note:</b> This field will be removed or overwritten as needed.",
						" */"
					};
				}
				else {
					Class fontType = fontClass;

					if(fontClass == null) {
						try {
							fontType = fontClass = Class.forName("java.awt.Font");
						} catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}

					// Font has no excluded value, so every Font field gets the lazy getter.
					if(fontType.equals(propertyType)) {
						javais = "null";
						comments = new String[] {
							"/**",
							" * This R-Bean's <code>" + propertyName + "</code> property (value",
							" * will be created lazily in <code>" + getGetterMethodName() + "</code>).<br>",
							" * <b>Note:</b> This field will be removed or overwritten as needed.",
							" */"
						};
					}
					else {
						comments = new String[] {
							"/**",
							" * Value of this R-Bean's <code>" + propertyName + "</code> property.<br>",
							" * <b>Note:</b> This field will be removed or overwritten as needed.",
							" */"
						};
						// For types without a lazy getter the initializer is computed now, e.g. an
						// int property with value "5" gets "5".
						javais = getJavaInitializationString();
					}
				}
			}
		}

		return new FieldData(Utilities.getShortTypeName(propertyType),
			propertyType.getName(),
			propertyName, javais, comments);
	}

	public Object getColor() {
		// The local copy shadows the field; equals is called on it, so this needs a main property.
		Class propertyType = this.propertyType;
		Class colorType = colorClass;

		if(colorClass == null) {
			try {
				colorType = colorClass = Class.forName("java.awt.Color");
			} catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		if(!propertyType.equals(colorType))
			return null;

		// Parses the stored value string into a color object only for Color-typed properties.
		return PropertyEditorFactory.getColorFromString(jis);
	}

	/**
	 * Same is/get rule as getGetterSignature, so the name in createFieldData's field comments
	 * matches the generated getter.
	 */
	public String getGetterMethodName() {
		if(isMainProperty()) {
			return (boolean.class.equals(propertyType) ? "is" : "get")
				+ capitalize(propertyName);
		}

		return (boolean.class.equals(targetProperty.getPropertyType()) ? "is" : "get")
			+ capitalize(propertyName);
	}

	/**
	 * Uses the same signature flag as getSetterCode. For main properties of Border, Icon, URL or
	 * Font that createFieldData leaves null, the getter builds the value when the field is null
	 * and then returns it; other main getters return the field, and forwarder getters call the
	 * nested component's read method.
	 */
	public String[] getGetterCode(boolean signature) {
		if(signature) {
			if(isMainProperty()) {
				Class borderType = borderClass;

				if(borderClass == null) {
					try {
						borderType = borderClass = Class.forName("javax.swing.border.Border");
					} catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}

				// Example: a Font property "font" with value "Serif, BOLD, 14" yields "if(font ==
				// null) {", "    font = new Font(\"Serif\", Font.BOLD, 14);", "}" and "return
				// font;".
				if(borderType.equals(propertyType) && !"<none>".equals(jis)) {
					return new String[] {
						getGetterSignature(),
						"if(" + propertyName + " == null) {",
						"    " + propertyName + " = " + getJavaInitializationString() + ";",
						"}",
						"return " + propertyName + ";",
						"}"
					};
				}

				Class iconType = iconClass;

				if(iconClass == null) {
					try {
						iconType = iconClass = Class.forName("javax.swing.Icon");
					} catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}

				if(iconType.equals(propertyType) && !"null".equals(jis)) {
					return new String[] {
						getGetterSignature(),
						"if(" + propertyName + " == null) {",
						"    " + propertyName + " = " + getJavaInitializationString() + ";",
						"}",
						"return " + propertyName + ";",
						"}"
					};
				}

				Class urlType = urlClass;

				if(urlClass == null) {
					try {
						urlType = urlClass = Class.forName("java.net.URL");
					} catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}

				if(urlType.equals(propertyType) && !"null".equals(jis)) {
					return new String[] {
						getGetterSignature(),
						"if(" + propertyName + " == null) {",
						"    " + propertyName + " = " + getJavaInitializationString() + ";",
						"}",
						"return " + propertyName + ";",
						"}"
					};
				}

				Class fontType = fontClass;

				if(fontClass == null) {
					try {
						fontType = fontClass = Class.forName("java.awt.Font");
					} catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}

				if(fontType.equals(propertyType)) {
					return new String[] {
						getGetterSignature(),
						"if(" + propertyName + " == null) {",
						"    " + propertyName + " = " + getJavaInitializationString() + ";",
						"}",
						"return " + propertyName + ";",
						"}"
					};
				}

				return new String[] {
					getGetterSignature(),
					"return " + propertyName + ";",
					"}"
				};
			}

			return new String[] {
				getGetterSignature(),
				"return " + ftpKey + "." + targetProperty.getReadMethod().getName() + "();",
				"}"
			};
		}

		// Same branches as above without the signature line and closing brace; the conditions must
		// match those in createFieldData.
		if(isMainProperty()) {
			Class borderType = borderClass;

			if(borderClass == null) {
				try {
					borderType = borderClass = Class.forName("javax.swing.border.Border");
				} catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}

			if(borderType.equals(propertyType) && !"<none>".equals(jis)) {
				return new String[] {
					"if(" + propertyName + " == null) {",
					"    " + propertyName + " = " + getJavaInitializationString() + ";",
					"}",
					"return " + propertyName + ";"
				};
			}

			Class iconType = iconClass;

			if(iconClass == null) {
				try {
					iconType = iconClass = Class.forName("javax.swing.Icon");
				} catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}

			if(iconType.equals(propertyType) && !"null".equals(jis)) {
				return new String[] {
					"if(" + propertyName + " == null) {",
					"    " + propertyName + " = " + getJavaInitializationString() + ";",
					"}",
					"return " + propertyName + ";"
				};
			}

			Class urlType = urlClass;

			if(urlClass == null) {
				try {
					urlType = urlClass = Class.forName("java.net.URL");
				} catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}

			if(urlType.equals(propertyType) && !"null".equals(jis)) {
				return new String[] {
					"if(" + propertyName + " == null) {",
					"    " + propertyName + " = " + getJavaInitializationString() + ";",
					"}",
					"return " + propertyName + ";"
				};
			}

			Class fontType = fontClass;

			if(fontClass == null) {
				try {
					fontType = fontClass = Class.forName("java.awt.Font");
				} catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}

			if(fontType.equals(propertyType)) {
				return new String[] {
					"if(" + propertyName + " == null) {",
					"    " + propertyName + " = " + getJavaInitializationString() + ";",
					"}",
					"return " + propertyName + ";"
				};
			}

			return new String[] {
				"return " + propertyName + ";"
			};
		}

		// The forwarder body only delegates, so the generated class keeps no copy of the nested
		// value.
		return new String[] {
			"return " + ftpKey + "." + targetProperty.getReadMethod().getName() + "();"
		};
	}
	
	/**
	 * Compares names case-sensitively, while compareTo ignores case.
	 */
	public boolean equals(Object o) {
		if(o == null)
			return false;
			
		if(!(o instanceof PropertyBridge))
			return false;
			
		PropertyBridge other = (PropertyBridge) o;
		
		if(!this.propertyName.equals(other.propertyName))
			return false;
			
		return true;
	}
}
