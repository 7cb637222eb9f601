/*
 * Models a read path made of a starting getter, either a JavaBeans PropertyDescriptor or a
 * PropertyValve, and an ordered array of links that are reflective methods, public fields or
 * further valves. computeValue takes a starting value and passes it through the links, each step's
 * result becoming the next step's source. The stream constructor and save share one tagged binary
 * format, and a chain that fails to resolve on reading ends up with no links. getDescription
 * renders the chain as a Java-like expression that toString and compareTo build on. isNewSourceOK
 * and setNewSource move the chain to another component by matching member signatures rather than
 * identity.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;
import de.syvivel.radi.rbean.RBean;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Raw Comparable: ordering ignores case and falls back to the description, so compareTo can return
 * 0 for chains that equals treats as different, such as display names differing only in case.
 */
public class PropertyChain implements Comparable {
	/**
	 * Shared zero-length argument array passed to Method.invoke for no-argument calls.
	 */
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	/**
	 * Starting link of the chain; the stream constructor leaves it null when the getter cannot be
	 * resolved.
	 */
	private Object propertyGetter; // PropertyDescriptor or PropertyValve
	/**
	 * Links applied in order after the getter; the stream constructor replaces the array with an
	 * empty one on any error, so readers get all links or none.
	 */
	private Object[] elements; // Methods, Fields or PropertyValves
	
	public PropertyChain(Object propertyGetter, Object[] elements) {
		this.propertyGetter = propertyGetter;
		this.elements = elements;
	}
	
	/**
	 * Reads the format written by save: tag "P" with property name, read method name and declaring
	 * class, or any other tag with valve name and return type, then an int count and that many
	 * tagged links. Entries are still consumed after a failure, so the stream ends where save
	 * stopped writing.
	 */
	public PropertyChain(DataInputStream in, Object source) throws IOException {
		String id = in.readUTF();
		
		if("P".equals(id)) {
			String pName = in.readUTF();
			String getterName = in.readUTF();
			String cName = in.readUTF();
			Class type = createType(cName);
			
			// A missing class leaves propertyGetter null, which marks the whole chain as failed
			// below.
			if(type != null)
				propertyGetter =
					createPropertyDescriptor(type, source.getClass(), pName, getterName);
		}
		else {
			// Any tag other than "P" is read as a valve getter; the getter form has no condition
			// fields, unlike valve links.
			String name = in.readUTF();
			String cName = in.readUTF();
			Class type = createType(cName);
			
			if(type != null)
				propertyGetter = new PropertyValve(name, type);
		}
		
		boolean error = false;
		
		if(propertyGetter == null)
			error = true;
		
		int size = in.readInt();
		elements = new Object[size];
		
		// Tag, name and class name are read before checking error so that every link advances the
		// stream by the same fixed part.
		for(int i=0; i<size; i++) {
			id = in.readUTF();
			String name = in.readUTF();
			String cn = in.readUTF();
			Class type = createType(cn);
			
			// After a failure the link is only skipped; a "V" link also carries a boolean and,
			// when it is true, an int and two strings that must be consumed to stay aligned.
			if(error) {
				if("V".equals(id)) {
					if(in.readBoolean()) { // condition
						in.readInt();
						in.readUTF();
						in.readUTF();
					}
				}
			}
			else {
				// An unknown class still requires the valve's condition fields to be read before
				// the chain is marked failed.
				if(type == null) {
					if(RADi.isAuthoringMode())
						System.out.println("? Type not found: " + cn);
					
					if("V".equals(id)) {
						if(in.readBoolean()) { // condition
							in.readInt();
							in.readUTF();
							in.readUTF();
						}
					}
					
					error = true;
				}
				else if("M0".equals(id)) {
					try {
						elements[i] = type.getMethod(name);
					}
					catch(Exception ex) {
						if(RADi.isAuthoringMode())
							System.out.println("Exception creating method \"" + name + "\"\n"
								+ ex);
						Logger.log("Exception creating method \"" + name + "\"", ex);
						Workspace.startupError++;
						error = true;
					}
				}
				else if("M1".equals(id)) {
					try {
						elements[i] = String.class.getMethod(name, new Class[] {type});
					}
					catch(Exception ex) {
						if(RADi.isAuthoringMode())
							System.out.println("Exception creating method \"" + name + "\"\n"
								+ ex);
						Logger.log("Exception creating method \"" + name + "\"", ex);
						Workspace.startupError++;
						error = true;
					}
				}
				else if("F".equals(id)) {
					try {
						elements[i] = type.getField(name);
					}
					catch(Exception ex) {
						if(RADi.isAuthoringMode())
							System.out.println("Exception creating field \"" + name + "\"\n"
								+ ex);
						Logger.log("Exception creating field \"" + name + "\"", ex);
						Workspace.startupError++;
						error = true;
					}
				}
				else {
					try {
						boolean hasExpression = in.readBoolean();
						
						if(!hasExpression)
							elements[i] = new PropertyValve(name, type);
						else
							elements[i] = new PropertyValve(name, type,
								in.readInt(), in.readUTF(), in.readUTF());
					}
					catch(Exception ex) {
						if(RADi.isAuthoringMode())
							System.out.println("Exception creating valve \"" + name + "\"\n"
								+ ex);
						Logger.log("Exception creating valve \"" + name + "\"", ex);
						Workspace.startupError++;
						error = true;
					}
				}
			}
		}
		
		// Any failure empties the chain, so computeValue then returns its input unchanged instead
		// of following a partial path.
		if(propertyGetter == null || error)
			elements = new Object[0];
	}
	
	/**
	 * Builds a read-only descriptor (null write method), first against the class recorded in the
	 * stream and then against the source object's runtime class; returns null when both fail,
	 * which the caller treats as an unresolved getter.
	 */
	private PropertyDescriptor createPropertyDescriptor(Class cl, Class declaredType, String pName, String getterName) {
		PropertyDescriptor pd;
		
		try {
			pd = new PropertyDescriptor(pName, cl, getterName, null);
			
			return pd;
		}
		catch(Exception ex1) {
			// retry with the declared type of the source
			try {
				pd = new PropertyDescriptor(pName, declaredType, getterName, null);
				
				return pd;
			}
			catch(Exception ex2) {
				if(RADi.isAuthoringMode())
					System.out.println("Error in PropertyChain.createPropertyDescriptor("
						+ cl.getName() + ", " + declaredType + ", " + pName + ")\n"
						+ ex2);
				
				return null;
			}
		}
	}
	
	/**
	 * Resolves a class name: primitive names are mapped by hand because Class.forName does not
	 * accept them, then the default loader is tried, then the custom component loader, then the
	 * RBean registry keyed by name. The RBean lookup is reached only when a custom loader exists.
	 * Failures are logged, counted in Workspace.startupError and return null.
	 */
	private Class createType(String cn) {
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
		
		try {
			return Class.forName(cn);
		}
		catch (ClassNotFoundException ex) {
			// Try in custom classes
			if(CustomComponent.getCustomClassLoader() != null) {
				try {
					return Class.forName(cn, true, CustomComponent.getCustomClassLoader());
				}
				catch(ClassNotFoundException ex2) {
                    // try in RBeans
                    RBean rbean = (RBean) GUI.theGUI.getRBeans().get(cn);
                    
                    if(rbean != null) {
                        return rbean.getInstanceClass();
                    }
                    
                    // else give up
					Logger.log("PropertyChain: Class.forName() failed: " + ex2);
					Workspace.startupError++;
				}
			}
			else {
				Logger.log("PropertyChain: Class.forName() failed: " + ex);
				Workspace.startupError++;
			}
		}
		
		return null;
	}
	
	/**
	 * Debug helper that prints the element count and each element's toString to standard output.
	 */
	private void dumpElements() {
		System.out.println("Elements: " + elements.length);
		
		for(int i=0; i<elements.length; i++)
			System.out.println("  " + elements[i]);
	}
	
	/**
	 * Writes the tagged format that the stream constructor reads back. Descriptor getters record
	 * the read method name and its declaring class, from which the descriptor is rebuilt on
	 * reading. Expects a non-null getter and, for descriptors, a read method.
	 */
	public void save(DataOutputStream out) throws IOException {
		if(propertyGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor) propertyGetter;
			
			out.writeUTF("P");
			out.writeUTF(pd.getName());
			out.writeUTF(pd.getReadMethod().getName());
			out.writeUTF(pd.getReadMethod().getDeclaringClass().getName());
		}
		else { // must be PropertyValve
			PropertyValve valve = (PropertyValve) propertyGetter;
			
			out.writeUTF("V");
			out.writeUTF(valve.getName());
			out.writeUTF(valve.getReturnType().getName());
		}
		
		out.writeInt(elements.length);
		
		for(int i=0; i<elements.length; i++) {
			if(elements[i] instanceof Method) {
				Method m = (Method) elements[i];
				
				// Zero-parameter methods store their declaring class; one-parameter methods store
				// only their first parameter type, because reading restores them from String.
				if(m.getParameterTypes().length == 0) {
					out.writeUTF("M0");
					out.writeUTF(m.getName());
					out.writeUTF(m.getDeclaringClass().getName());
				}
				else {
					out.writeUTF("M1");
					out.writeUTF(m.getName());
					out.writeUTF(m.getParameterTypes()[0].getName());
				}
			}
			else if(elements[i] instanceof Field) {
				out.writeUTF("F");
				out.writeUTF(((Field) elements[i]).getName());
				out.writeUTF(((Field) elements[i]).getDeclaringClass().getName());
			}
			else { // must be PropertyValve
				out.writeUTF("V");
				out.writeUTF(((PropertyValve) elements[i]).getName());
				out.writeUTF(((PropertyValve) elements[i]).getReturnType().getName());
				// Only valve links write the condition flag and its fields; the getter valve above
				// never does.
				boolean b = ((PropertyValve) elements[i]).isConditionalExpression();
				out.writeBoolean(b);
				
				if(b) {
					out.writeInt(((PropertyValve) elements[i]).getExpression());
					out.writeUTF(((PropertyValve) elements[i]).getVal1());
					out.writeUTF(((PropertyValve) elements[i]).getVal2());
				}
			}
		}
	}
	
	/**
	 * Chains are equal when the getter kinds match, descriptors share a display name (or valves
	 * are equal) and the links are equal pairwise in order.
	 */
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		
		if(!(o instanceof PropertyChain))
			return false;
		
		PropertyChain other = (PropertyChain) o;
		
		// both can be PropertyDescriptor, PropertyValve or null
		if((propertyGetter instanceof PropertyDescriptor)
			!= (other.propertyGetter instanceof PropertyDescriptor))
			return false;
		
		// Descriptors are matched by display name only, so the same property name from different
		// classes counts as equal.
		if(propertyGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor) propertyGetter;
			PropertyDescriptor pd2 = (PropertyDescriptor) other.propertyGetter;
			
			if(!pd.getDisplayName().equals(pd2.getDisplayName()))
				return false;
		}
		else { // must be PropertyValve
			PropertyValve valve = (PropertyValve) propertyGetter;
			PropertyValve valve2 = (PropertyValve) other.propertyGetter;
			
			// Also covers both getters being null, which the kind check above lets through.
			if(valve == null ? valve2 != null : !valve.equals(valve2))
				return false;
		}
		
		if(elements.length != other.elements.length)
			return false;
		
		for(int i=0; i<elements.length; i++) {
			if(!elements[i].equals(other.elements[i]))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Hashes the same parts equals compares: display name or valve, scaled by element count plus
	 * one, e.g. a descriptor with display name text and two links gives "text".hashCode() * 3.
	 * Equal chains share a hash as long as PropertyValve's hashCode agrees with its equals.
	 */
	public int hashCode() {
		return (propertyGetter instanceof PropertyDescriptor
			? ((PropertyDescriptor) propertyGetter).getDisplayName()
			: propertyGetter).hashCode() * (elements.length + 1);
	}
	
	/**
	 * Feeds in through each link in order, each result becoming the source of the next; the getter
	 * itself is not invoked here, in is the starting value. With no links in is returned as is.
	 */
	public Object computeValue(Object in) throws RadiInvocationException {
		if(elements == null || elements.length == 0)
			return in;
		
		Object source = in;
		Object value = in;

		for(int i=0; i<elements.length; i++) {
			if(elements[i] instanceof Method) {
				Method m = (Method) elements[i];
				m.setAccessible(true);
				
				try {
					// A source that is not an instance of the method's declaring class ends the
					// whole chain with null. A null source on an instance method yields "" for
					// String results and null otherwise, and the chain continues with that value.
					// One-parameter links are static String methods called with the source as
					// argument.
					if(m.getParameterTypes().length == 0) {
						// source is not an instance of the method's declaring class
						if(source != null && !Utilities.isSubclass(source.getClass(),
							m.getDeclaringClass()))
							return null;
						else if(source == null && !Modifier.isStatic(m.getModifiers())) {
							if(String.class.equals(m.getReturnType()))
								value = "";
							else
								value = null;
						}
						else
							value = m.invoke(source, EMPTY_OBJECT_ARRAY);
					}
					else // static method with String parameter
						value = m.invoke(null, new Object[] { source }); // null => static
					
					source = value;
				}
				catch(Exception ex) {
					// The message embeds this chain's short description and uses <br> as an HTML
					// line break before the failing call.
					if(m.getParameterTypes().length == 0)
						throw new RadiInvocationException(this + "<br>Invoking " + Utilities.getMethodSignature(m)
							+ " on " + (source == null ? "null" : source.getClass().getName()) + " failed.", ex);
					else
						throw new RadiInvocationException(this + "<br>Invoking String." + Utilities.getMethodSignature(m)
							+ " with argument " + (source == null ? "null" : source.getClass().getName()) + " failed.", ex);
				}
			}
			else if(elements[i] instanceof Field) {
				// Fields follow the method rules: a mismatching source ends the chain with null,
				// and a null source yields null unless the field is static, in which case
				// f.get(null) reads it.
				Field f = (Field) elements[i];
				f.setAccessible(true);
				// source is not an instance of the field's declaring class
				if(source != null && !Utilities.isSubclass(source.getClass(),
					f.getDeclaringClass()))
					return null;
				
				try {
					if(source == null && !Modifier.isStatic(f.getModifiers()))
						value = null;
					else
						value = f.get(source);
					
					source = value;
				}
				catch(Exception ex) {
					throw new RadiInvocationException(this + "<br>Retrieving value for " + f
						+ " on " + (source == null ? "null" : source.getClass().getName()) + " failed.", ex);
				}
			}
			else { // must be PropertyValve
				// Valves compute their own step from the current source.
				PropertyValve v = (PropertyValve) elements[i];
				value = v.computeValue(source);
				source = value;
			}
		}
		
		return value;
	}
	
	public Object getPropertyGetter() {
		return propertyGetter;
	}
	
	public boolean hasPropertyDescriptor() {
		return propertyGetter instanceof PropertyDescriptor;
	}
	
	public PropertyDescriptor getPropertyDescriptor() {
		if(propertyGetter instanceof PropertyDescriptor)
			return (PropertyDescriptor) propertyGetter;
		
		return null;
	}
	
	/**
	 * Any valve getter is reported as "this", whatever its name.
	 */
	public String getPropertyName() {
		if(propertyGetter instanceof PropertyDescriptor)
			return ((PropertyDescriptor) propertyGetter).getName();
		
		return "this";
	}
	
	/**
	 * The type produced at the end of the chain: the last link's result type, or the getter's when
	 * there are no links. A null last link yields null.
	 */
	public Class getReturnType() {
		if(elements == null || elements.length == 0) { // no chain
			if(propertyGetter instanceof PropertyDescriptor) {
				PropertyDescriptor pd = (PropertyDescriptor) propertyGetter;
				
				return pd.getReadMethod().getReturnType();
			}
			else { // PropertyValve
				PropertyValve valve = (PropertyValve) propertyGetter;
				
				return valve.getReturnType();
			}
		}
		else {
			Object o = elements[elements.length - 1];
			
			if(o == null)
				return null;
			else if(o instanceof Method)
				return ((Method) o).getReturnType();
			else if(o instanceof Field)
				return ((Field) o).getType();
			else // PropertyValve
				return ((PropertyValve) o).getReturnType();
		}
	}
	
	/**
	 * Returns the method producing the final value, or null when the last link is a field or
	 * valve, or when a valve getter has no links.
	 */
	public Method getReadMethod() {
		if(elements == null || elements.length == 0) { // no chain
			if(propertyGetter instanceof PropertyDescriptor)
				return ((PropertyDescriptor) propertyGetter).getReadMethod();
			else // PropertyValve
				return null;
		}
		else {
			Object o = elements[elements.length - 1];
			
			if(o instanceof Method)
				return (Method) o;
			
			return null;
		}
	}
	
	public String getDescription() {
		return getDescription(false);
	}
	
	/**
	 * Renders the chain as a Java-like expression. Example: a descriptor whose read method is
	 * getText, followed by a valve named Integer.parseInt, first sets signatures[0] = "getText()",
	 * then the valve collapses it to "Integer.parseInt(getText())"; the long form prefixes the
	 * short name of getReturnType().
	 */
	public String getDescription(boolean shortDescription) {
		// While iterating elements, the current description is built
		// from the parts up to index. Wrapping constructs such as casts,
		// "String.valueOf(", "Integer.parseInt(", etc. collapse all
		// parts into index 0 and continue at index 1.
		String[] signatures = new String[elements.length + 1];
		int index = 0;
		Class lastType = null;
		
		if(propertyGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor) propertyGetter;
			signatures[index++] = pd.getReadMethod().getName() + "()";
			lastType = pd.getReadMethod().getReturnType();
		}
		else { // must be PropertyValve
			PropertyValve valve = (PropertyValve) propertyGetter;
			
			// A parameter-list valve supplies its whole description and the links are not
			// rendered.
			if(valve.isParameterList())
				return valve.getDescription();
			if("this".equals(valve.getName()))
				// this means we have no PropertyDescriptor
				signatures[index++] =
					Utilities.getShortClassName(valve.getReturnType())
					+ ".this";
			else
				signatures[index++] = valve.getName();
			
			lastType = valve.getReturnType();
		}
		
		for(int i=0; i<elements.length; i++) {
			StringBuffer buff = new StringBuffer();
			
			if(elements[i] instanceof Method) {
				Method m = (Method) elements[i];
				
				if(m.getParameterTypes().length == 0) {
					// A getter is appended directly when lastType is its declaring class or the
					// Utilities check accepts it; otherwise everything so far is wrapped in a cast
					// of the form ((DeclaringClass)prefix).name().
					if(m.getDeclaringClass().equals(lastType)
						|| Utilities.superTypeImplementsMethod(m, lastType))
						signatures[index++] = "." + m.getName() + "()";
					else {
						signatures[0] = "((" + Utilities.getShortClassName(m.getDeclaringClass())
							+ ")" + concat(signatures, index) + ")."
							+ m.getName() + "()";
						index = 1;
					}
				}
				else { // static method with String parameter
					// One-parameter links always render as String.valueOf around the prefix,
					// whatever the method's name.
					signatures[0] = "String.valueOf("
						+ concat(signatures, index) + ")";
					index = 1;
				}
				
				lastType = m.getReturnType();
			}
			else if(elements[i] instanceof Field) {
				Field f = (Field) elements[i];
				
				// Fields use the same append-or-cast rule as methods, with the field type becoming
				// lastType.
				if(f.getDeclaringClass().equals(lastType)
					|| Utilities.superTypeHasField(f, lastType))
					signatures[index++] = "." + f.getName();
				else {
					signatures[0] = "((" + Utilities.getShortClassName(f.getDeclaringClass())
						+ ")" + concat(signatures, index) + ")."
						+ f.getName();
					index = 1;
				}
				
				lastType = ((Field) elements[i]).getType();
			}
			else if(elements[i] instanceof PropertyValve) {
				PropertyValve v = (PropertyValve) elements[i];
				Class rt = v.getReturnType();
				
				// Constructor-like valves keep their name up to the first parenthesis and wrap the
				// prefix, e.g. name "new Integer(x)" over getText() gives "new
				// Integer(getText())".
				if(v.getName().startsWith("new ")) {
					String n = v.getName();
					String left = n.substring(0, n.indexOf("(") + 1);
					
					signatures[0] = left + concat(signatures, index) + ")";
					index = 1;
				}
				else if(v.getName().startsWith("Double.")) {
					String s = concat(signatures, index);
					
					signatures[0] = "Double.parseDouble(" + s + ")";
					index = 1;
				}
				else if(v.getName().startsWith("Float.")) {
					String s = concat(signatures, index);
					
					signatures[0] = "Float.parseFloat(" + s + ")";
					index = 1;
				}
				else if(v.getName().startsWith("Integer.")) {
					String s = concat(signatures, index);
					
					signatures[0] = "Integer.parseInt(" + s + ")";
					index = 1;
				}
				else if(v.getName().startsWith("Long.")) {
					String s = concat(signatures, index);
					
					signatures[0] = "Long.parseLong(" + s + ")";
					index = 1;
				}
				else if(v.isConditionalExpression()) {
					String s = concat(signatures, index);
					
					signatures[0] = v.getConditionalDescription(s);
					index = 1;
				}
				else if(v.isNullCompare()) {
					String s = concat(signatures, index);
					
					signatures[0] = v.getConditionalDescription(s);
					index = 1;
				}
				else if(boolean.class.equals(rt)) {
					// boolean valve is described as a negation
					signatures[0] =
						"!" + concat(signatures, index);
					index = 1;
				}
				else
					signatures[index++] = v.getName(); // not a getter
			}
		}
		
		if(shortDescription)
			return concat(signatures, index);
		else
			return Utilities.getShortClassName(Utilities.getTypeName(getReturnType())) + " " + concat(signatures, index);
	}
	
	/**
	 * Joins only the first index parts; slots beyond it may hold text left over from before a
	 * collapse.
	 */
	private String concat(String[] s, int index) {
		StringBuffer buff = new StringBuffer();
		
		for(int i=0; i<index; i++)
			buff.append(s[i]);
		
		return buff.toString();
	}
	
	/**
	 * Checks whether this chain could move to another component. A descriptor getter needs a
	 * property with the same name, type and read method signature in the instance's bean info. A
	 * valve getter depends on its first link: a valve always fits, a method or field needs a
	 * public member with the same signature. An empty valve chain or an introspection failure
	 * answers false.
	 */
	public boolean isNewSourceOK(ComponentData lc) {
		if(propertyGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor) propertyGetter;
			PropertyDescriptor[] props;
			
			try {
				props = Introspector.getBeanInfo(
					lc.getInstance().getClass()).getPropertyDescriptors();
				
				for(int i=0; i<props.length; i++) {
					if(propertyDescriptorsEqual(props[i], pd)) {
						return true;
					}
				}
				
				return false;
			}
			catch (IntrospectionException ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("? Error retrieving BeanInfo for "
						+ lc + "\n" + ex);
					ex.printStackTrace(System.out);
				}
				
				return false;
			}
		}
		else { // must be PropertyValve
			if(elements.length == 0)
				return false;
			
			if(elements[0] instanceof PropertyValve)
				return true;
			else if(elements[0] instanceof Method) {
				Method m = (Method) elements[0];
				Method[] methods = lc.getInstance().getClass().getMethods();
				
				for(int i=0; i<methods.length; i++) {
					if(methodsEqual(m, methods[i]))
						return true;
				}
				
				return false;
			}
			else if(elements[0] instanceof Field) {
				Field f = (Field) elements[0];
				Field[] fields = lc.getInstance().getClass().getFields();
				
				for(int i=0; i<fields.length; i++) {
					if(fieldsEqual(f, fields[i]))
						return true;
				}
				
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Re-binds the chain to the component's instance class with the same matching as
	 * isNewSourceOK, replacing the descriptor or the first link with the new class's member; when
	 * nothing matches the old one is kept. For a valve getter the first link is read without a
	 * length check, so this expects the non-empty chain isNewSourceOK requires.
	 */
	public void setNewSource(ComponentData lc) {
		if(propertyGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor) propertyGetter;
			PropertyDescriptor[] props;
			
			try {
				props = Introspector.getBeanInfo(
					lc.getInstance().getClass()).getPropertyDescriptors();
				
				for(int i=0; i<props.length; i++) {
					if(propertyDescriptorsEqual(props[i], pd)) {
						propertyGetter = props[i];
						
						return;
					}
				}
			}
			catch (IntrospectionException ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("? Error retrieving BeanInfo for "
						+ lc + "\n" + ex);
					ex.printStackTrace(System.out);
				}
			}
		}
		else { // must be PropertyValve
			PropertyValve valve = (PropertyValve) propertyGetter;
			// The valve's type is updated before the search, so it changes even when no member
			// matches.
			valve.setReturnType(lc.getInstance().getClass());
			
			if(elements[0] instanceof PropertyValve) {
				// we have nothing to do
			}
			else if(elements[0] instanceof Method) {
				Method m = (Method) elements[0];
				Method[] methods = lc.getInstance().getClass().getMethods();
				
				for(int i=0; i<methods.length; i++) {
					if(methodsEqual(m, methods[i])) {
						elements[0] = methods[i];
						
						return;
					}
				}
			}
			else if(elements[0] instanceof Field) {
				Field f = (Field) elements[0];
				Field[] fields = lc.getInstance().getClass().getFields();
				
				for(int i=0; i<fields.length; i++) {
					if(fieldsEqual(f, fields[i])) {
						elements[0] = fields[i];
						
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Matches by name and type only, ignoring the declaring class, so a field can be found again
	 * on another class.
	 */
	public static boolean fieldsEqual(Field f1, Field f2) {
		if(!f1.getName().equals(f2.getName()))
			return false;
		
		if(!f1.getType().equals(f2.getType()))
			return false;
		
		return true;
	}
	
	/**
	 * Matches name, return type and exact parameter types in order, ignoring the declaring class.
	 */
	public static boolean methodsEqual(Method m1, Method m2) {
		if(!m1.getName().equals(m2.getName()))
			return false;
		
		if(!m1.getReturnType().equals(m2.getReturnType()))
			return false;
		
		Class[] pt1 = m1.getParameterTypes();
		Class[] pt2 = m2.getParameterTypes();
		
		if(pt1.length != pt2.length)
			return false;
		
		for(int i=0; i<pt1.length; i++) {
			if(!pt1[i].equals(pt2[i]))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Matches name, property type and read method signature, the last through methodsEqual.
	 */
	public static boolean propertyDescriptorsEqual(PropertyDescriptor pd1, PropertyDescriptor pd2) {
		if(!pd1.getName().equals(pd2.getName()))
			return false;
		
		if(!pd1.getPropertyType().equals(pd2.getPropertyType()))
			return false;
		
		if(!methodsEqual(pd1.getReadMethod(), pd2.getReadMethod()))
			return false;
		
		return true;
	}
	
	/**
	 * Uses the short description, which also appears in the messages computeValue throws.
	 */
	public String toString() {
		return "PropertyChain " + getDescription(true);
	}
	
	/**
	 * Null and non-chains get 1. Two link-less chains with getters of the same kind are ordered by
	 * getter name ignoring case; a tie, links on this chain, or mixed getter kinds fall back to
	 * comparing full descriptions ignoring case.
	 */
	public int compareTo(Object o) {
		if(o == null)
			return 1;
		if(!(o instanceof PropertyChain))
			return 1;
		
		int result = 0;
		
		if(elements == null || elements.length == 0) {
			// If no elements, the property getter is compared first.
			PropertyChain other = (PropertyChain) o;
			
			if(propertyGetter instanceof PropertyDescriptor
				&& other.propertyGetter instanceof PropertyDescriptor) {
				PropertyDescriptor pd = (PropertyDescriptor) propertyGetter;
				PropertyDescriptor pd2 = (PropertyDescriptor) other.propertyGetter;
				
				result = pd.getDisplayName().compareToIgnoreCase(pd2.getDisplayName());
			}
			else if(propertyGetter instanceof PropertyValve
				&& other.propertyGetter instanceof PropertyValve) {
				PropertyValve valve = (PropertyValve) propertyGetter;
				PropertyValve valve2 = (PropertyValve) other.propertyGetter;
				
				result = valve.getName().compareToIgnoreCase(valve2.getName());
			}
		}
		
		if(result == 0) // if there are elements or getters are equal
			return getDescription().compareToIgnoreCase(((PropertyChain) o).getDescription());
		
		return result;
	}
	
	/**
	 * True when any given name equals, case-sensitively, the descriptor getter's read method name
	 * or the name of any Method link; fields, valve links and a valve getter are not checked.
	 */
	public boolean containsMethodNames(String[] names) {
		if(propertyGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor) propertyGetter;
			String name = pd.getReadMethod().getName();
			
			for(int j=0; j<names.length; j++) {
				if(names[j].equals(name))
					return true;
			}
		}
		
		for(int i=0; i<elements.length; i++) {
			if(elements[i] instanceof Method) {
				String name = ((Method) elements[i]).getName();
				
				for(int j=0; j<names.length; j++) {
					if(names[j].equals(name))
						return true;
				}
			}
		}
		
		return false;
	}
}
