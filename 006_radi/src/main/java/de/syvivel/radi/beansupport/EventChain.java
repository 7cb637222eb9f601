/*
 * Models a path from a bean event to a value: an event set descriptor and an optional listener
 * method pick the triggering event, an event getter (a PropertyDescriptor read method or a
 * PropertyValve) takes a first value from the event, and an ordered elements array of no-argument
 * methods, one-argument String methods, fields and valves is applied step by step. The stream
 * constructor rebuilds what save wrote, resolving each name by reflection against the source's
 * BeanInfo; a failed lookup is logged, bumps Workspace.startupError and leaves elements empty.
 * computeValue runs the chain, getDescription renders it as Java-like text, and isNewSourceOK and
 * setNewSource rebind it when the event source component changes.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.Logger;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Ordering goes by listener method name first and then by the full description, both ignoring
 * case.
 */
public class EventChain implements Comparable {
	private EventSetDescriptor ed;
	/**
	 * Null means no single listener method was chosen: save then writes the "<null>" marker, and
	 * getEventType falls back to the event set's first listener method.
	 */
	private Method listenerMethod;
	/**
	 * Holds either a PropertyDescriptor or a PropertyValve; every method here casts to
	 * PropertyValve whenever the value is not a PropertyDescriptor.
	 */
	private Object eventGetter;
	/**
	 * Steps applied in order to the getter's result; each step's output is the input to the next
	 * one.
	 */
	private Object[] elements;

	/**
	 * Stores the given parts as they are, without checking them against each other.
	 */
	public EventChain(EventSetDescriptor ed, Method listenerMethod, Object eventGetter,
							Object[] elements) {
		this.ed = ed;
		this.listenerMethod = listenerMethod;
		this.eventGetter = eventGetter;
		this.elements = elements;
	}

	/**
	 * Reads in exactly the order save writes: event set name, listener type name, count and
	 * listener method names, chosen method name or "<null>", count and parameter type names, the
	 * getter block, and then the elements. Every value is read even after a lookup fails, so the
	 * stream stays aligned for whatever data follows this chain.
	 */
	public EventChain(DataInputStream in, Object source) throws IOException {
		String esdName = in.readUTF();
		String ltName = in.readUTF();

		int lSize = in.readInt();
		String[] lmNames = new String[lSize];
		for (int i = 0; i < lSize; i++) {
			lmNames[i] = in.readUTF();
		}

		String lmName = in.readUTF();

		int pSize = in.readInt();
		String[] pn = new String[pSize];
		for (int i = 0; i < pSize; i++) {
			pn[i] = in.readUTF();
		}

		try {
			// Introspects the source's runtime class, so the saved event set must exist on that
			// class and not only on a declared type.
			BeanInfo info = Introspector.getBeanInfo(source.getClass());
			EventSetDescriptor[] events = info.getEventSetDescriptors();

			if (events != null) {
				ed = getMatchingEventSetDescriptor(events, esdName, ltName, lmNames);

				if (ed != null) {
					Method[] methods = ed.getListenerMethods();

					// The "<null>" marker skips the lookup and leaves listenerMethod null.
					if (!"<null>".equals(lmName)) {
						listenerMethod = getMatchingMethod(methods, lmName, pn);

						// A listener method that cannot be resolved also clears ed, so the whole
						// chain counts as broken.
						if (listenerMethod == null) {
							Logger.log("Listener method not found: " + lmName); //JIDE//$NON-NLS-1$
							ed = null;
							Workspace.startupError++;
						}
					}
				} else {
					Logger.log("EventSetDescriptor not found: " + esdName); //JIDE//$NON-NLS-1$
					Workspace.startupError++;
				}
			}
		} catch (Exception ex) {
			Logger.log("EventChain: Error retrieving EventSetDescriptor: " + ex); //JIDE//$NON-NLS-1$
			Workspace.startupError++;
		}

		// From here on, error only decides whether names are resolved; the bytes are consumed
		// either way.
		boolean error = (ed == null);

		// Event getter
		String id = in.readUTF();

		// A "P" block holds the property name, the read method name and that method's declaring
		// class; any other id is a valve block.
		if ("P".equals(id)) { //JIDE//$NON-NLS-1$
			// PropertyDescriptor
			String pName = in.readUTF();
			String getterName = in.readUTF();
			String cName = in.readUTF();

			if (!error) {
				Class type = createType(cName);

				if (type != null) {
					// The declaring class is tried first, then the source's class (see
					// createPropertyDescriptor).
					eventGetter = createPropertyDescriptor(type,
									source.getClass(), pName, getterName);
				}
			}
		} else {
			// Property Valve
			String name = in.readUTF();

			// "pl" marks a valve built from a constant parameter list; its data is read even when
			// error is set, because it sits inline in the stream.
			if ("pl".equals(name)) { //JIDE//$NON-NLS-1$
				ConstantParameterList pl =
					new ConstantParameterList(in);

				eventGetter = new PropertyValve(pl);
			} else {
				String cName = in.readUTF();
				Class type = createType(cName);

				if (type != null) {
					eventGetter = new PropertyValve(name, type);
				}
			}
		}

		// Without a getter no value can be produced, so the chain is marked broken and its
		// elements are only skipped over.
		if (eventGetter == null) {
			ed = null;
			error = true;
		}

		// Each element record is id, name and class name; "V" records add a flag and, when it is
		// true, an int and two strings.
		int size = in.readInt();
		this.elements = new Object[size];
		String cn;

		for (int i = 0; i < size; i++) {
			id = in.readUTF();
			String name = in.readUTF();
			cn = in.readUTF();

			// Skips the extra valve fields so the next record starts at the right position.
			if (error) {
				if ("V".equals(id)) { //JIDE//$NON-NLS-1$
					// Property Valve
					boolean b = in.readBoolean();

					if (b) {
						in.readInt();
						in.readUTF();
						in.readUTF();
					}
				}

				continue;
			}

			// The meaning of cn depends on the id: declaring class for "M0" and "F", parameter
			// type for "M1", return type for "V".
			Class type = createType(cn);

			if (type == null) {
				if (RADi.isAuthoringMode()) {
					System.out.println("? Type not found: " + cn); //JIDE//$NON-NLS-1$
				}

				// read conditional expression in case
				// this is a Property Valve
				if ("V".equals(id)) { //JIDE//$NON-NLS-1$
					// Property Valve
					boolean b = in.readBoolean();

					if (b) {
						in.readInt();
						in.readUTF();
						in.readUTF();
					}
				}

				error = true;
				continue;
			}

			// Public no-argument method looked up on the declaring class.
			if ("M0".equals(id)) { //JIDE//$NON-NLS-1$
				// method without arguments
				try {
					elements[i] = type.getMethod(name);
				} catch (Exception ex) {
					if (RADi.isAuthoringMode()) {
						System.out.println("Exception creating method \"" + name +
											"\"\n" + ex); //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
					}

					Logger.log("Exception creating method \"" //JIDE//$NON-NLS-1$
										+ name + "\"", ex); //JIDE//$NON-NLS-1$
					Workspace.startupError++;
					error = true;
				}
			} else if ("M1".equals(id)) { //JIDE//$NON-NLS-1$
				// String method with 1 argument
				try {
					// Resolved on String with the saved parameter type, e.g. name "valueOf" with
					// cn "int" gives String.valueOf(int).
					elements[i] = String.class.getMethod(name, new Class[] { type });
				} catch (Exception ex) {
					if (RADi.isAuthoringMode()) {
						System.out.println("Exception creating method \"" + name +
											"\"\n" + ex); //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
					}

					Logger.log("Exception creating method \"" //JIDE//$NON-NLS-1$
										+ name + "\"", ex); //JIDE//$NON-NLS-1$
					Workspace.startupError++;
					error = true;
				}
			} else if ("F".equals(id)) { //JIDE//$NON-NLS-1$
				// field
				try {
					elements[i] = type.getField(name);
				} catch (Exception ex) {
					if (RADi.isAuthoringMode()) {
						System.out.println("Exception creating field \"" + name +
											"\"\n" + ex); //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
					}

					Logger.log("Exception creating field \"" //JIDE//$NON-NLS-1$
										+ name + "\"", ex); //JIDE//$NON-NLS-1$
					Workspace.startupError++;
					error = true;
				}
			} else {
				// Property Valve
				try {
					// The flag says whether the valve carries a conditional expression: an
					// operator code and two operand strings.
					boolean b = in.readBoolean();

					if (!b) {
						elements[i] = new PropertyValve(name, type);
					} else {
						int op = in.readInt();
						String val1 = in.readUTF();
						String val2 = in.readUTF();

						elements[i] = new PropertyValve(name, type, op, val1, val2);
					}
				} catch (Exception ex) {
					if (RADi.isAuthoringMode()) {
						System.out.println("Exception creating valve \"" + name +
											"\"\n" + ex); //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
					}

					Logger.log("Exception creating valve \"" //JIDE//$NON-NLS-1$
										+ name + "\"", ex); //JIDE//$NON-NLS-1$
					Workspace.startupError++;
					error = true;
				}
			}
		}

		// A partly resolved chain is never kept: either every element resolved or the list is
		// emptied.
		if (ed == null || error) {
			this.elements = new Object[0];
		}
	}

	/**
	 * Returns the first method whose name equals lmName and whose parameter type names, from
	 * Class.getName, match pn in order; a method with no parameters matches as soon as pn is also
	 * empty.
	 */
	private Method getMatchingMethod(Method[] methods, String lmName, String[] pn) {
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(lmName)) {
				Class[] pt = methods[i].getParameterTypes();

				if (pt.length == pn.length) {
					if (pt.length == 0) {
						return methods[i];
					}

					boolean match = true;

					for (int j = 0; j < pt.length; j++) {
						if (!pt[j].getName().equals(pn[j])) {
							match = false;
							break;
						}
					}

					if (match) {
						return methods[i];
					}
				}
			}
		}

		// No matching method found
		return null;
	}

	/**
	 * A descriptor matches when its name and listener type equal the saved ones, it has as many
	 * listener methods as were saved, and each of its method names appears in lmNames in any
	 * order. Example: saved [mouseClicked, mousePressed] matches a descriptor listing mousePressed
	 * and mouseClicked. An unresolvable listener type yields null straight away.
	 */
	private EventSetDescriptor getMatchingEventSetDescriptor(EventSetDescriptor[] events,
							String esdName, String ltName, String[] lmNames) {
		Class listenerType = createType(ltName);

		if (listenerType == null) {
			return null;
		}

		for (int i = 0; i < events.length; i++) {
			if (events[i].getName().equals(esdName)) {
				if (events[i].getListenerType().equals(listenerType)) {
					Method[] lm = events[i].getListenerMethods();

					if (lm.length == lmNames.length) {
						boolean match = true;

						for (int j = 0; j < lm.length; j++) {
							if (!stringArrayContains(lm[j].getName(), lmNames)) {
								match = false;
								break;
							}
						}

						if (match) {
							return events[i];
						}
					}
				}
			}
		}

		// No matching EventSetDescriptor found
		return null;
	}

	/**
	 * Linear search using s.equals, so s must not be null, while null entries in the array simply
	 * do not match.
	 */
	private boolean stringArrayContains(String s, String[] array) {
		for (int i = 0; i < array.length; i++) {
			if (s.equals(array[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds a read-only descriptor (null write method name), trying the saved declaring class
	 * first and the given fallback class second; only when both fail does it log the first
	 * exception and return null.
	 */
	private PropertyDescriptor createPropertyDescriptor(Class cl,
			Class declaredType, String pName, String getterName) {
		try {
			return new PropertyDescriptor(pName, cl, getterName, null);
		} catch (Exception ex) {
			try {
				return new PropertyDescriptor(pName, declaredType, getterName, null);
			} catch (Exception e2) {
				if (RADi.isAuthoringMode()) {
					System.out.println("? EventChain.createPropertyDescriptor(" + //JIDE//$NON-NLS-1$
								cl.getName() + ", " + declaredType + ", " + pName + //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$ //JIDE//$NON-NLS-3$
								") failed\n" + e2); //JIDE//$NON-NLS-1$
				}

				Logger.log("EventChain: Error ceating PropertyDescriptor: " + ex); //JIDE//$NON-NLS-1$
				Workspace.startupError++;
				return null;
			}
		}
	}

	/**
	 * Primitive names are mapped directly because Class.forName does not resolve them.
	 */
	private Class createType(String cn) {
		if ("int".equals(cn)) { //JIDE//$NON-NLS-1$
			return int.class;
		}

		if ("byte".equals(cn)) { //JIDE//$NON-NLS-1$
			return byte.class;
		}

		if ("short".equals(cn)) { //JIDE//$NON-NLS-1$
			return short.class;
		}

		if ("long".equals(cn)) { //JIDE//$NON-NLS-1$
			return long.class;
		}

		if ("float".equals(cn)) { //JIDE//$NON-NLS-1$
			return float.class;
		}

		if ("double".equals(cn)) { //JIDE//$NON-NLS-1$
			return double.class;
		}

		if ("boolean".equals(cn)) { //JIDE//$NON-NLS-1$
			return boolean.class;
		}

		if ("char".equals(cn)) { //JIDE//$NON-NLS-1$
			return char.class;
		}

		try {
			// The default loader is tried first, then CustomComponent's loader when one is set; if
			// both fail, the name is logged, startupError rises and null is returned.
			return Class.forName(cn);
		} catch (ClassNotFoundException ex) {
			// Not found by the default class loader,
			// try the custom class loader
			if (CustomComponent.getCustomClassLoader() != null) {
				try {
					return Class.forName(cn, true, CustomComponent.getCustomClassLoader());
				} catch (ClassNotFoundException e) {
					// Ignore
				}
			}

			Logger.log("EventChain: Type not found: " + cn); //JIDE//$NON-NLS-1$
			Workspace.startupError++;
			return null;
		}
	}

	/**
	 * Writes the layout that the stream constructor reads; it relies on ed and eventGetter being
	 * resolved.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeUTF(ed.getName());
		out.writeUTF(ed.getListenerType().getName());
		Method[] lm = ed.getListenerMethods();

		out.writeInt(lm.length);

		for (int i = 0; i < lm.length; i++) {
			out.writeUTF(lm[i].getName());
		}

		// Parameter types are saved so the reader can tell overloaded listener methods apart.
		if (listenerMethod != null) {
			out.writeUTF(listenerMethod.getName());

			// save parameter types since two or more
			// methods can have the same name
			Class[] pt = listenerMethod.getParameterTypes();

			out.writeInt(pt.length);

			for (int i = 0; i < pt.length; i++) {
				out.writeUTF(pt[i].getName());
			}
		} else {
			// The zero count keeps the layout uniform for a chain with no chosen method.
			out.writeUTF("<null>"); //JIDE//$NON-NLS-1$
			out.writeInt(0);
		}

		if (eventGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor)eventGetter;
			out.writeUTF("P"); //JIDE//$NON-NLS-1$
			out.writeUTF(pd.getName());
			out.writeUTF(pd.getReadMethod().getName());
			out.writeUTF(pd.getReadMethod().getDeclaringClass().getName());
		} else {
			PropertyValve valve = (PropertyValve)eventGetter;
			out.writeUTF("V"); //JIDE//$NON-NLS-1$

			if (valve.isParameterList()) {
				out.writeUTF("pl"); //JIDE//$NON-NLS-1$
				valve.getParameterList().save(out);
			} else {
				out.writeUTF(valve.getName());
				out.writeUTF(valve.getReturnType().getName());
			}
		}

		// A method with any parameters is written as "M1" with only its first parameter type, and
		// the reader looks it up on String, so only one-argument String methods survive a save and
		// reload.
		out.writeInt(elements.length);

		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof Method) {
				Method m = (Method)elements[i];

				if (m.getParameterTypes().length == 0) {
					// method without arguments
					out.writeUTF("M0"); //JIDE//$NON-NLS-1$
					out.writeUTF(m.getName());
					out.writeUTF(m.getDeclaringClass().getName());
				} else {
					// method with 1 argument
					out.writeUTF("M1"); //JIDE//$NON-NLS-1$
					out.writeUTF(m.getName());
					out.writeUTF(m.getParameterTypes()[0].getName());
				}
			} else if (elements[i] instanceof Field) {
				out.writeUTF("F"); //JIDE//$NON-NLS-1$
				out.writeUTF(((Field)elements[i]).getName());
				out.writeUTF(((Field)elements[i]).getDeclaringClass().getName());
			} else {
				// Property Valve
				out.writeUTF("V"); //JIDE//$NON-NLS-1$
				out.writeUTF(((PropertyValve)elements[i]).getName());
				out.writeUTF(((PropertyValve)elements[i]).getReturnType().getName());

				boolean b = ((PropertyValve)elements[i]).isConditionalExpression();
				out.writeBoolean(b);

				if (b) {
					out.writeInt(((PropertyValve)elements[i]).getExpression());
					out.writeUTF(((PropertyValve)elements[i]).getVal1());
					out.writeUTF(((PropertyValve)elements[i]).getVal2());
				}
			}
		}
	}

	public EventSetDescriptor getEventSetDescriptor() {
		return ed;
	}

	public Method getListenerMethod() {
		return listenerMethod;
	}

	/**
	 * The event type is the first parameter of the chosen listener method, or of the event set's
	 * first listener method when none is chosen; e.g. actionPerformed(ActionEvent) gives
	 * ActionEvent, and a method with no parameters gives null.
	 */
	public Class getEventType() {
		Class[] pm = (Class[])null;

		if (listenerMethod == null) {
			pm = ed.getListenerMethods()[0].getParameterTypes();
		} else {
			pm = listenerMethod.getParameterTypes();
		}

		return (pm == null || pm.length == 0) ? null : pm[0];
	}

	/**
	 * The type of the final value: the last element's return or field type, or the getter's type
	 * when there are no elements.
	 */
	public Class getReturnType() {
		if (elements == null || elements.length == 0) {
			if (eventGetter instanceof PropertyDescriptor) {
				PropertyDescriptor pd = (PropertyDescriptor)eventGetter;
				return pd.getReadMethod().getReturnType();
			} else {
				PropertyValve valve = (PropertyValve)eventGetter;
				return valve.getReturnType();
			}
		}

		Object o = elements[elements.length - 1];

		if (o == null) {
			return null;
		}

		if (o instanceof Method) {
			return ((Method)o).getReturnType();
		}

		if (o instanceof Field) {
			return ((Field)o).getType();
		}

		return ((PropertyValve)o).getReturnType();
	}

	/**
	 * Only a valve getter can report several return types; a property getter yields null.
	 */
	public Class[] getReturnTypes() {
		if (eventGetter instanceof PropertyValve) {
			PropertyValve valve = (PropertyValve)eventGetter;
			return valve.getReturnTypes();
		}

		return null;
	}

	public String getDescription() {
		return getDescription(false);
	}

	/**
	 * Builds the chain as Java-like text in fragments: signatures holds the pieces and index
	 * counts the ones in use. Any step that must wrap everything before it (cast, String.valueOf,
	 * parse call, constructor, condition, negation) folds the pieces into signatures[0] and resets
	 * index to 1. The array needs elements.length + 1 slots because the getter and each element
	 * add at most one fragment.
	 */
	public String getDescription(boolean shortDescription) {
		String[] signatures = new String[elements.length + 1];

		// step 01: first index
		int index = 0;
		Class lastType = null;

		// For a property getter the first fragment is the event type's short name plus the read
		// method, e.g. "ActionEvent.getSource()".
		if (eventGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor)eventGetter;
			Class et = getEventType();
			String s = ""; //JIDE//$NON-NLS-1$

			if (et != null) {
				s = Utilities.getShortClassName(Utilities.getTypeName(et)) + "."; //JIDE//$NON-NLS-1$
			}

			signatures[index++] = s + pd.getReadMethod().getName() + "()"; //JIDE//$NON-NLS-1$

			lastType = pd.getReadMethod().getReturnType();
		} else {
			PropertyValve valve = (PropertyValve)eventGetter;

			if ("this".equals(valve.getName())) { //JIDE//$NON-NLS-1$
				signatures[index++] = Utilities.getShortClassName(valve.getReturnType()) + ".this"; //JIDE//$NON-NLS-1$
			} else {
				signatures[index++] = valve.getName();
			}

			lastType = valve.getReturnType();
		}

		// step 02: following indices
		for (int i = 0; i < elements.length; i++) {
			StringBuffer buff = new StringBuffer();

			if (elements[i] instanceof Method) {
				Method m = (Method)elements[i];

				if (m.getParameterTypes().length == 0) {
					// When neither the current type nor any of its supertypes provides the method,
					// the text so far is cast to the declaring class; e.g. with lastType Object
					// and getText declared on JTextField this gives
					// "((JTextField)ActionEvent.getSource()).getText()".
					if (!m.getDeclaringClass().equals(lastType)) {
						if (!Utilities.superTypeImplementsMethod(m, lastType)) {
							signatures[0] = "((" + //JIDE//$NON-NLS-1$
										Utilities.getShortClassName(m.getDeclaringClass()) +
										")" + concat(signatures, index) + ")." + //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
										m.getName() + "()"; //JIDE//$NON-NLS-1$
							index = 1;
						} else {
							signatures[index++] = "." + //JIDE//$NON-NLS-1$
										m.getName() + "()"; //JIDE//$NON-NLS-1$
						}
					} else {
						signatures[index++] = "." + //JIDE//$NON-NLS-1$
									m.getName() + "()"; //JIDE//$NON-NLS-1$
					}
				} else {
					// Any one-argument method is shown as String.valueOf around the expression,
					// whatever its actual name.
					signatures[0] = "String.valueOf(" + //JIDE//$NON-NLS-1$
								concat(signatures, index) + ")"; //JIDE//$NON-NLS-1$
					index = 1;
				}

				lastType = m.getReturnType();
			} else if (elements[i] instanceof Field) {
				Field f = (Field)elements[i];

				// Fields use the same cast rule as methods, checked with
				// Utilities.superTypeHasField.
				if (!f.getDeclaringClass().equals(lastType)) {
					if (!Utilities.superTypeHasField(f, lastType)) {
						signatures[0] = "((" + //JIDE//$NON-NLS-1$
									Utilities.getShortClassName(f.getDeclaringClass()) +
									")" + concat(signatures, index) + ")." + //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
									f.getName();
						index = 1;
					} else {
						signatures[index++] = "." + //JIDE//$NON-NLS-1$
									f.getName();
					}
				} else {
					signatures[index++] = "." + //JIDE//$NON-NLS-1$
								f.getName();
				}

				lastType = ((Field)elements[i]).getType();
			} else if (elements[i] instanceof PropertyValve) {
				PropertyValve v = (PropertyValve)elements[i];
				Class rt = v.getReturnType();

				// For a valve named "new X(...)", the text up to and including "(" is kept and the
				// whole expression becomes the argument.
				if (v.getName().startsWith("new ")) { //JIDE//$NON-NLS-1$
					String n = v.getName();
					String left = n.substring(0, n.indexOf("(") + 1); //JIDE//$NON-NLS-1$

					signatures[0] = left + concat(signatures, index) + ")"; //JIDE//$NON-NLS-1$
					index = 1;
				} else if (v.getName().startsWith("Double.")) { //JIDE//$NON-NLS-1$
					String s = concat(signatures, index);

					signatures[0] = "Double.parseDouble(" + s + ")"; //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
					index = 1;
				} else if (v.getName().startsWith("Float.")) { //JIDE//$NON-NLS-1$
					String s = concat(signatures, index);

					signatures[0] = "Float.parseFloat(" + s + ")"; //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
					index = 1;
				} else if (v.getName().startsWith("Integer.")) { //JIDE//$NON-NLS-1$
					String s = concat(signatures, index);

					signatures[0] = "Integer.parseInt(" + s + ")"; //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
					index = 1;
				} else if (v.getName().startsWith("Long.")) { //JIDE//$NON-NLS-1$
					String s = concat(signatures, index);

					signatures[0] = "Long.parseLong(" + s + ")"; //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
					index = 1;
				} else if (v.isConditionalExpression()) {
					String s = concat(signatures, index);

					signatures[0] = v.getConditionalDescription(s);
					index = 1;
				} else if (v.isNullCompare()) {
					String s = concat(signatures, index);

					signatures[0] = v.getConditionalDescription(s);
					index = 1;
				} else if (boolean.class.equals(rt)) {
					signatures[0] = "!" + concat(signatures, index); //JIDE//$NON-NLS-1$
					index = 1;
				} else {
					signatures[index++] = ((PropertyValve)elements[i]).getName();
				}

				lastType = rt;
			}
		}

		// step 03: last index
		if (shortDescription) {
			// The short form omits the leading result type; toString uses it.
			return concat(signatures, index);
		}

		// The long form puts the short result type name first, e.g. "String String.valueOf(...)".
		return Utilities.getShortClassName(Utilities.getTypeName(getReturnType()))
			+ " " + concat(signatures, index); //JIDE//$NON-NLS-1$
	}

	/**
	 * Joins the first index fragments; later slots may hold pieces that were already folded into
	 * slot 0.
	 */
	private String concat(String[] s, int index) {
		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < index; i++) {
			buff.append(s[i]);
		}

		return buff.toString();
	}

	/**
	 * First requires the new component's class to offer an event set equal to ed. After that, only
	 * chains that start at the event source are checked, and every other chain is accepted. Any
	 * failure while introspecting counts as not OK.
	 */
	public boolean isNewSourceOK(ComponentData lc) {
		try {
			BeanInfo info = Introspector.getBeanInfo(lc.getInstance().getClass());
			EventSetDescriptor[] ds = info.getEventSetDescriptors();
			boolean ok = false;

			for (int i = 0; i < ds.length; i++) {
				if (eventSetDescriptorsEqual(ed, ds[i])) {
					ok = true;
					break;
				}
			}

			if (!ok) {
				return false;
			}
		} catch (Exception ex) {
			if (RADi.isAuthoringMode()) {
				System.out.println("? Error retrieving BeanInfo for " + lc + //JIDE//$NON-NLS-1$
					"\n" + ex); //JIDE//$NON-NLS-1$
				ex.printStackTrace(System.out);
			}

			return false;
		}

		// Only a chain that starts at the event source (the 'source'
		// property or getSource()) is checked against the new source.
		int elementToCheck = -1;

		// A property getter counts as starting at the source only when the property is named
		// "source"; the member to check is then element 0.
		if (eventGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor)eventGetter;

			if (!"source".equals(pd.getName())) { //JIDE//$NON-NLS-1$
				return true;
			}

			elementToCheck = 0;
		} else {
			PropertyValve valve = (PropertyValve)eventGetter;

			// For a valve getter, the chain starts at the source only when element 0 is a
			// no-argument getSource returning Object; the member to check is then element 1.
			if (valve.isParameterList()) {
				return true;
			}

			if (elements.length == 0) {
				return true;
			}

			if (!(elements[0] instanceof Method)) {
				return true;
			}

			Method m = (Method)elements[0];

			if (!"getSource".equals(m.getName())) { //JIDE//$NON-NLS-1$
				return true;
			}

			if (!Object.class.equals(m.getReturnType())) {
				return true;
			}

			if (m.getParameterTypes().length != 0) {
				return true;
			}

			elementToCheck = 1;
		}

		// A chain that ends before the position to check has nothing to verify.
		if (elementToCheck >= elements.length) {
			return true;
		}

		// The new source's class must have a public method or field equal to the element, as
		// judged by PropertyChain's comparisons.
		if (elements[elementToCheck] instanceof Method) {
			Method m = (Method)elements[elementToCheck];
			Method[] methods = lc.getInstance().getClass().getMethods();

			for (int i = 0; i < methods.length; i++) {
				if (PropertyChain.methodsEqual(m, methods[i])) {
					return true;
				}
			}

			return false;
		} else if (elements[elementToCheck] instanceof Field) {
			Field f = (Field)elements[elementToCheck];
			Field[] fields = lc.getInstance().getClass().getFields();

			for (int i = 0; i < fields.length; i++) {
				if (PropertyChain.fieldsEqual(f, fields[i])) {
					return true;
				}
			}

			return false;
		}

		// A valve in the checked position is not accepted.
		return false;
	}

	/**
	 * Uses the same selection rules as isNewSourceOK but does not check the event set. It replaces
	 * the element with the matching member of the new class so that later reflective calls fit
	 * that class; when nothing matches, the element is left unchanged.
	 */
	public void setNewSource(ComponentData lc) {
		// Only a chain that starts at the event source (the 'source'
		// property or getSource()) is adapted to the new source.
		int elementToCheck = -1;

		if (eventGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor)eventGetter;

			if (!"source".equals(pd.getName())) { //JIDE//$NON-NLS-1$
				return;
			}

			elementToCheck = 0;
		} else {
			PropertyValve valve = (PropertyValve)eventGetter;

			if (valve.isParameterList()) {
				return;
			}

			if (elements.length == 0) {
				return;
			}

			if (!(elements[0] instanceof Method)) {
				return;
			}

			Method m = (Method)elements[0];

			if (!"getSource".equals(m.getName())) { //JIDE//$NON-NLS-1$
				return;
			}

			if (!Object.class.equals(m.getReturnType())) {
				return;
			}

			if (m.getParameterTypes().length != 0) {
				return;
			}

			elementToCheck = 1;
		}

		if (elementToCheck >= elements.length) {
			return;
		}

		if (elements[elementToCheck] instanceof Method) {
			Method m = (Method)elements[elementToCheck];
			Method[] methods = lc.getInstance().getClass().getMethods();

			for (int i = 0; i < methods.length; i++) {
				if (PropertyChain.methodsEqual(m, methods[i])) {
					elements[elementToCheck] = methods[i];
					return;
				}
			}
		} else if (elements[elementToCheck] instanceof Field) {
			Field f = (Field)elements[elementToCheck];
			Field[] fields = lc.getInstance().getClass().getFields();

			for (int i = 0; i < fields.length; i++) {
				if (PropertyChain.fieldsEqual(f, fields[i])) {
					elements[elementToCheck] = fields[i];
					return;
				}
			}
		}
	}

	/**
	 * Listener type, add and remove methods, and all listener methods must match, with the
	 * listener methods compared position by position.
	 */
	private boolean eventSetDescriptorsEqual(EventSetDescriptor ed1,
														EventSetDescriptor ed2) {
		if (!ed1.getListenerType().equals(ed2.getListenerType())) {
			return false;
		}

		if (!PropertyChain.methodsEqual(ed1.getAddListenerMethod(),
							ed2.getAddListenerMethod())) {
			return false;
		}

		if (!PropertyChain.methodsEqual(ed1.getRemoveListenerMethod(),
							ed2.getRemoveListenerMethod())) {
			return false;
		}

		Method[] m1 = ed1.getListenerMethods();
		Method[] m2 = ed2.getListenerMethods();

		if (m1.length != m2.length) {
			return false;
		}

		for (int i = 0; i < m1.length; i++) {
			if (!PropertyChain.methodsEqual(m1[i], m2[i])) {
				return false;
			}
		}

		return true;
	}

	public String toString() {
		return "EventChain " + getDescription(true); //JIDE//$NON-NLS-1$
	}

	/**
	 * Runs the chain on in, normally the event object: the getter reads the first value, and each
	 * element then takes the previous value and produces the next. Each reflective failure is
	 * wrapped in a RadiInvocationException whose message starts with the short description.
	 */
	public Object computeValue(Object in) throws RadiInvocationException {
		Object source = in;
		Object value = null;

		if (eventGetter instanceof PropertyDescriptor) {
			PropertyDescriptor pd = (PropertyDescriptor)eventGetter;
			Method m = pd.getReadMethod();
			// Access checks are switched off so that members of classes that are not public can
			// still be called.
			m.setAccessible(true);

			try {
				value = m.invoke(source, PropertyChain.EMPTY_OBJECT_ARRAY);
				source = value;
			} catch (Exception ex) {
				throw new RadiInvocationException(this
					+ "<br>Invoking " + Utilities.getMethodSignature(m) //JIDE//$NON-NLS-1$
					+ " on " + ((source == null) ? "null" : source.getClass().getName()) //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
					+ " failed.", ex); //JIDE//$NON-NLS-1$
			}
		} else {
			PropertyValve valve = (PropertyValve)eventGetter;
			value = valve.computeValue(in);
			source = value;
		}

		if (elements == null || elements.length == 0) {
			return value;
		}

		// elements.length > 0
			for (int i = 0; i < elements.length; i++) {
				if (elements[i] instanceof Method) {
					Method m = (Method)elements[i];
					m.setAccessible(true);

					try {
						if (m.getParameterTypes().length == 0) {
							// A null value meeting an instance method does not throw: the result
							// becomes "" when the method returns String and null otherwise, so
							// e.g. a null label followed by getText() gives "".
							if (source == null && !Modifier.isStatic(m.getModifiers())) {
								if (String.class.equals(m.getReturnType())) {
									value = ""; //JIDE//$NON-NLS-1$
								} else {
									value = null;
								}
							} else {
								value = m.invoke(source, PropertyChain.EMPTY_OBJECT_ARRAY);
							}
						} else {
							// One-argument methods are invoked without a target, with the current
							// value as the argument, as with String.valueOf(source).
							value = m.invoke(null, new Object[] { source });
						}

						source = value;
					} catch (Exception ex) {
						if (m.getParameterTypes().length == 0) {
							throw new RadiInvocationException(this
								+ "<br>Invoking " + Utilities.getMethodSignature(m) //JIDE//$NON-NLS-1$
								+ " on " + ((source == null) ? "null" : source.getClass().getName()) //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
								+ " failed.", ex); //JIDE//$NON-NLS-1$
						}

						throw new RadiInvocationException(this
							+ "<br>Invoking String." + Utilities.getMethodSignature(m) //JIDE//$NON-NLS-1$
							+ " with argument "  //JIDE//$NON-NLS-1$
							+ ((source == null) ? "null" : source.getClass().getName()) //JIDE//$NON-NLS-1$
							+ " failed.", ex); //JIDE//$NON-NLS-1$
					}
				} else if (elements[i] instanceof Field) {
					Field f = (Field)elements[i];
					f.setAccessible(true);

					try {
						// A null value meeting an instance field yields null rather than an
						// exception; static fields are still read.
						if (source == null && !Modifier.isStatic(f.getModifiers())) {
							value = null;
						} else {
							value = f.get(source);
						}

						source = value;
					} catch (Exception ex) {
						throw new RadiInvocationException(this
							+ "<br>Retrieving value for " + f //JIDE//$NON-NLS-1$
							+ " on " + ((source == null) ? "null" : source.getClass().getName()) //JIDE//$NON-NLS-1$ //JIDE//$NON-NLS-2$
							+ " failed.", ex); //JIDE//$NON-NLS-1$
					}
				} else {
					// Property Valve
					PropertyValve v = (PropertyValve)elements[i];
					value = v.computeValue(source);
					source = value;
				}
			}

			return value;
		}

	/**
	 * Equality looks only at the listener method and the elements, compared in order; ed and
	 * eventGetter are ignored.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (!(o instanceof EventChain)) {
			return false;
		}

		EventChain other = (EventChain)o;

		if ((listenerMethod == null) != (other.listenerMethod == null)) {
			return false;
		}

		if (listenerMethod != null) {
			if (!listenerMethod.equals(other.listenerMethod)) {
				return false;
			}
		}

		if (elements.length != other.elements.length) {
			return false;
		}

		for (int i = 0; i < elements.length; i++) {
			if (!elements[i].equals(other.elements[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A chain with no listener method sorts before one with a method; other types and null sort
	 * before this chain.
	 */
	public int compareTo(Object o) {
		if (o == null) {
			return 1;
		}

		if (!(o instanceof EventChain)) {
			return 1;
		}

		EventChain other = (EventChain)o;

		// step 01: compare listener methods
		int result = -1;

		if (listenerMethod == null) {
			if (other.listenerMethod == null) {
				result = 0;
			} else {
				result = -1;
			}
		} else if (other.listenerMethod == null) {
			result = 1;
		} else {
			result = listenerMethod.getName().compareToIgnoreCase(other.listenerMethod.getName());
		}

		// The full description breaks ties, so two chains on the same listener method are ordered
		// by their text, ignoring case.
		if (result == 0) {
			// step 02: compare complete description
			return getDescription().compareToIgnoreCase(other.getDescription());
		}

		return result;
	}

	/**
	 * Only method elements are checked; names used by the getter or by valves are not.
	 */
	public boolean containsMethodNames(String[] names) {
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof Method) {
				String name = ((Method)elements[i]).getName();

				for (int j = 0; j < names.length; j++) {
					if (names[j].equals(name)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * A property getter has no border name, so only valve getters can supply one.
	 */
	public String getBorderName() {
		if (eventGetter instanceof PropertyDescriptor) {
			return null;
		}

		return ((PropertyValve)eventGetter).getBorderName();
	}
}
