package de.syvivel.radi.beansupport;

import de.syvivel.radi.ColorSelector;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Workspace;
import de.syvivel.radi.properties.PropertyEditorFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.border.Border;

public class ConstantParameterList {
	// The ClassTypes for List entries
	private Class[] classes;
	// String representations of the values of List entries
	private String[] values;
	// On demand
	private Object[] objects;
	
	/**
	 * The constructor.
	 * 
	 * @param classes
	 * @param values
	 */
	public ConstantParameterList(Class[] classes, String[] values) {
		// The arrays are kept as given, not copied. They are parallel, so values[i] belongs to
		// classes[i] and both must have the same length.
		this.classes = classes;
		this.values = values;
	}
	
	/**
	 * Creates a new Constant Parameter List and reads
	 * its contents from the specified stream. The contents
	 * of such a list has been stored by method save(DataOutputStream out).
	 * 
	 * @param in
	 * @throws IOException
	 */
	public ConstantParameterList(DataInputStream in) throws IOException {
		// The format is an int count followed by a class-name/value UTF pair per entry, the same
		// order save() writes. Changing either side breaks reading lists saved earlier.
		int size = in.readInt();
		classes = new Class[size];
		values = new String[size];
		
		String cn = null;
		
		for(int i = 0; i < size; i++) {
			// Create classes from fully qualified class names
			try {
				// cn is declared outside the try so the catch block can log the name that failed
				// to resolve.
				cn = in.readUTF();
				// createType throws before the value is read, so the catch block must still
				// consume that value to keep the stream aligned for the next entry.
				classes[i] = createType(cn);			
				values[i] = in.readUTF();
			}
			catch(ClassNotFoundException e) {
				if(RADi.isAuthoringMode())
					System.out.println("? ConstantParameterList: " + e);
				
				// Skip the stored value and fall back to a String entry
				in.readUTF();
				classes[i] = String.class;
				values[i] = "???";

				Logger.log("ConstantParameterList: Type not found: " + cn);
				// Counts entries that could not be restored while loading.
				Workspace.startupError++;
			}
		}
	}
	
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
		
		// Class.forName cannot resolve primitive names, hence the explicit checks above.
		return Class.forName(cn);
	}
	
	private void dump() {
		System.out.println("Size: " + classes.length);
		for(int i = 0; i < classes.length; i++)
			System.out.println(" " + classes[i].getName() + " - " + values[i]);
	}
	
	/**
	 * @return number of parameters
	 */
	public int size() {
		return classes.length;
	}
	
	/**
	 * @return the type of the only parameter if this
	 * list contains exactly one; otherwise an array
	 * of Object
	 */
	public Class getReturnType() {
		// An empty list also returns Object[].class.
		if(classes.length == 1)
			return classes[0];
		
		return Object[].class;
	}
	
	/**
	 * @return this list's classes array
	 */
	public Class[] getReturnTypes() {
		return classes;
	}
	
	/**
	 * @return parameter type of the parameter at index
	 */
	public Class getType(int index) {
		// Returns null for an out-of-range index instead of throwing.
		if(isIndexValid(index))
			return classes[index];
		
		return null;
	}
	
	/**
	 * @param index
	 * @return true if index is valid
	 */
	public boolean isIndexValid(int index) {
		if(index < 0 || index >= classes.length)
			return false;
		
		return true;
	}
	
	public String getDescription() {
		StringBuffer buff = new StringBuffer();
		String comma = "";
		
		for(int i = 0; i < classes.length; i++) {
			if(classes[i].equals(boolean.class)) {
				buff.append(comma + values[i]);
			}
			else if(classes[i].equals(int.class)) {
				buff.append(comma + "(int)" + values[i]);
			}
			else if(classes[i].equals(float.class)) {
				buff.append(comma + "(float)" + values[i]);
			}
			else if(classes[i].equals(double.class)) {
				buff.append(comma + "(double)" + values[i]);
			}
			else if(classes[i].equals(long.class)) {
				buff.append(comma + "(long)" + values[i]);
			}
			else if(classes[i].equals(boolean[].class)) {
				buff.append(comma + "{" + values[i] + "}");
			}
			else if(classes[i].equals(int[].class)) {
				buff.append(comma + "{" + values[i] + "}");
			}
			else if(classes[i].equals(float[].class)) {
				buff.append(comma + "{" + values[i] + "}");
			}
			else if(classes[i].equals(double[].class)) {
				buff.append(comma + "{" + values[i] + "}");
			}
			else if(classes[i].equals(long[].class)) {
				buff.append(comma + "{" + values[i] + "}");
			}
			else if(classes[i].equals(String[].class)) {
				buff.append(comma + "{" + values[i] + "}");
			}
			else if(classes[i].equals(Border.class)) {
				buff.append(comma + values[i]);
			}
			else if(classes[i].equals(Color.class)) {
				buff.append(comma + getColorDescription(values[i]));
			}
			else if(classes[i].equals(Dimension.class)) {
				buff.append(comma + "new Dimension(" + values[i] + ")");
			}
			else if(classes[i].equals(Point.class)) {
				buff.append(comma + "new Point(" + values[i] + ")");
			}
			else if(classes[i].equals(File.class)) {
				if("null".equals(values[i]))
					buff.append(comma + "(File)null");
				else
					buff.append(comma + "new File(\"" + values[i] + "\")");
			}
			else if(classes[i].equals(Font.class)) {
				buff.append(comma + "new Font(" + values[i] + ")");
			}
			else if(classes[i].equals(Icon.class)) {
				// An icon value without a dot is shown as it stands. One with a dot is wrapped in
				// a constructor form.
				if(values[i].indexOf(".") == -1)
					buff.append(comma + values[i]);
				else
					buff.append(comma + "new Icon(" + values[i] + ")");
			}
			else if(classes[i].equals(Insets.class)) {
				buff.append(comma + "new Insets(" + values[i] + ")");
			}
			else if(classes[i].equals(Rectangle.class)) {
				buff.append(comma + "new Rectangle(" + values[i] + ")");
			}
			else if(classes[i].equals(String.class)) {
				buff.append(comma + "\"" + values[i] + "\"");
			}
			else if(classes[i].equals(URL.class)) {
				if("null".equals(values[i]))
					buff.append(comma + "(URL)null");
				else
					buff.append(comma + "new URL(\"" + values[i] + "\")");
			}
			
			comma = ", ";
		}
		
		return buff.toString();
	}
	
	private String getColorDescription(String val) {
		// Color values are stored as a decimal RGB int; for example "16711680" gives (255, 0, 0).
		// A non-numeric value throws NumberFormatException.
		Color c = new Color(Integer.parseInt(val));
		Map colors = ColorSelector.getColorMap();
		
		if(colors == null)
			return "new Color(" + c.getRed() + ", " + c.getGreen() + ", "
													 + c.getBlue() + ")";
		
		Iterator iterator = colors.keySet().iterator();
		Object key;
		Color col;
		
		// If several names map to the same color, the first found in the map's iteration order is
		// used.
		while(iterator.hasNext()) {
			key = iterator.next();
			col = (Color)colors.get(key);
			
			if(col.equals(c))
				return key + " (" + c.getRed() + ", " + c.getGreen() + ", "
												  + c.getBlue() + ")";
		}
		
		return "new Color(" + c.getRed() + ", " + c.getGreen() + ", "
												 + c.getBlue() + ")";
	}
	
	/**
	 * This list's values translated to objects of the appropriate
	 * class. This list is empty, if this list contains no parameters.
	 * 
	 * @return
	 */
	public Object[] getObjects() {
		// Objects are built once and cached. Later calls return the same array.
		if(objects == null) {
			objects = new Object[classes.length];
			
			for(int i = 0; i < classes.length; i++) {
				objects[i] = PropertyEditorFactory.getValue("", classes[i], null, values[i]);
			}
		}
		
		return objects;
	}
	
	/**
	 * Returns the object at the specified index
	 * 
	 * @param index
	 * @return
	 */
	public Object getObject(int index) {
		// Unlike getObjects(), this builds a new object on each call and does not use the cache.
		if(index >= 0 && index < classes.length)
			return PropertyEditorFactory.getValue("", classes[index], null, values[index]);
		
		return null;
	}
	
	/**
	 * Writes this list to the specified stream.
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void save(DataOutputStream out) throws IOException {
		// Write number of entries
		out.writeInt(classes.length);
		
		for(int i = 0; i < classes.length; i++) {
			// getName() yields "int" for primitives, which createType maps by hand, and "[I" for
			// int[], which Class.forName resolves.
			out.writeUTF(classes[i].getName());
			out.writeUTF(values[i]);
		}
	}

	public String toString() {
		return getDescription();
	}
	
	public String getBorderName() {
		for(int i = 0; i < classes.length; i++) {
			// Only the first Border entry is reported.
			if(Border.class.equals(classes[i])) {
				return values[i];
			}
		}
		
		return null;
	}
}
