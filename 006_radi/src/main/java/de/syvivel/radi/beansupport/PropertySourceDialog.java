package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.SortableTable;
import de.syvivel.radi.componentFactory.SortableTableModel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.Introspect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Property source selection dialog.
 */
public class PropertySourceDialog extends JDialog {
	
	/**
	 * A color value used to render property valves.
	 */
	private static final Color valveColor = new Color(127, 0, 85);
	
	/**
	 * Used by sorting to sort by type (column 0).
	 */
	private static final int SORT_COLUMN0 = 0;
	
	/**
	 * Used by sorting to sort by name (column 1).
	 */
	private static final int SORT_COLUMN1 = 1;
	
	/**
	 * Array holding sorting information for the 4
	 * tables.
	 * 
	 * <p>Values are:<br>
	 * SORT_COLUMN0, SORT_COLUMN1
	 */
	int[] sortMode;
	
	/**
	 * Array holding sorting information for the 4
	 * tables.
	 * 
	 * <p>Values are:<br>
	 * true, false
	 */
	boolean[] sortAscending;
	
	public static final Rectangle RECT = new Rectangle();
	
	/**
	 * Empty Class array.
	 */
	public static final Class[] EMPTY_CLASS_ARRAY = new Class[0];
	
	/**
	 * Empty Object array.
	 */
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	
	/**
	 * An empty String.
	 */
	private static final String theString = "";
	
	/**
	 * An attribute used internally to mark
	 * PropertyDescriptors that <i>seem to</i>
	 * fire PropertyChangeEvents when changed.
	 */
	private static final String REALLY_BOUND_ATTRIBUTE = "reallyBound";
	
	/**
	 * The bean component whose property values can
	 * be selected.
	 */
	private ComponentData theSource;
	
	/**
	 * The result of the property selection.
	 */
	private PropertyChain result;
	
	/**
	 * The first property selection table.
	 */
	private TypePanel tp1;
	
	/**
	 * The second property selection table.
	 */
	private TypePanel tp2;
	
	/**
	 * The third property selection table.
	 */
	private TypePanel tp3;
	
	/**
	 * The fourth property selection table.
	 */
	private TypePanel tp4;
	
	/**
	 * Lazily loaded class objects.
	 */
	static Class classInteger;	
	static Class classByte;
	static Class classShort;
	static Class classLong;
	static Class classFloat;
	static Class classDouble;
	static Class classBoolean;
	static Class classCharacter;
	static Class classString;
	static Class classObject;
	
	/**
	 * Creates and shows a modal property source selection dialog.
	 * <p>
	 * @param	source	a ComponentData, this represents the (bean) component
	 * 					the type of which will be used to fill in the first
	 * 					table
	 */
	private PropertySourceDialog(Frame owner, ComponentData source) {
		super(owner, "Select Property Source", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		GUI.hb.enableHelpKey(getRootPane(), "cc8", GUI.hs);
		
		theSource = source;
		
		setupUI();
	}
	
	/**
	 * Displays a modal property source selection dialog
	 * for the given (bean)component.
	 * <p>
	 * @param	source	the (bean)component whose properties are offered
	 * 
	 * @return	the dialog result, a PropertyChain, or null
	 */
	public static PropertyChain showDialog(Frame owner, ComponentData source) {
		// The constructor does not return until the modal dialog is disposed, so result is final
		// when it is read here.
		PropertySourceDialog d = new PropertySourceDialog(owner, source);
		
		return d.result;
	}
	
	/**
	 * Internally called from the TypePanel if the user
	 * selected a property. Composes the result and disposes
	 * the dialog.
	 * <p>
	 * @param	source	The TypePanel whose selected property
	 * 					is to be the last element of the result
	 * 					chain
	 */
	final void createResultAndDispose(TypePanel source) {
		Object selected = source.getSelectedObject();
		
		// The chain always starts with tp1's selection. The later panels supply the path in order,
		// up to and including the chosen panel.
		if(tp1.equals(source)) {
			result = new PropertyChain(selected, new Object[0]);
		}
		else if(tp2.equals(source)) {
			result = new PropertyChain(tp1.getSelectedObject(), new Object[] {tp2.getSelectedObject()});
		}
		else if(tp3.equals(source)) {
			result = new PropertyChain(tp1.getSelectedObject(), new Object[] {tp2.getSelectedObject(), tp3.getSelectedObject()});
		}
		else if(tp4.equals(source)) {
			result = new PropertyChain(tp1.getSelectedObject(), new Object[] {tp2.getSelectedObject(), tp3.getSelectedObject(), tp4.getSelectedObject()});
		}
		
		// Disposing ends the modal setVisible call, which lets showDialog return result.
		dispose();
	}
	
	/**
	 * Sets up the dialogs user interface.
	 */
	private void setupUI() {		
		NewLayout nl = new NewLayout(new int[] {8, 0, 8, 0, 4}, new int[] {4, 0, 8, 0, 8, 0, 8});
		nl.setColumnWeight(1, 1);
		nl.setColumnWeight(3, 1);
		nl.setRowWeight(1, 1);
		nl.setRowWeight(3, 1);
		nl.addSameWidthClass(new int[] {1, 3});
		
		getContentPane().setLayout(nl);
		
		Object instance = theSource.getInstance();
		
		Class type = getLoaderCompatibleType(instance.getClass());
		
		// Check the properties of the source type
		PropertyTester.checkProperties(type, instance);
		
		// Must be allocated before the TypePanels are built, because each TypePanel constructor
		// writes its defaults into these arrays.
		sortMode = new int[4];
		sortAscending = new boolean[4];
		
		tp1 = new TypePanel(this, type, this, 0);
		getContentPane().add(tp1, NLConstraint.rc(1, 1));
		
		tp2 = new TypePanel(this, null, this, 1);
		getContentPane().add(tp2, NLConstraint.rc(3, 1));
		
		tp3 = new TypePanel(this, null, this, 2);
		getContentPane().add(tp3, NLConstraint.rc(1, 3));
		
		tp4 = new TypePanel(this, null, this, 3);
		getContentPane().add(tp4, NLConstraint.rc(3, 3));
		
		tp1.setType(type);
		
		getValue(tp1);
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 12, 0));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing the window leaves result null as well, because it is only assigned when
				// a row is chosen.
				result = null;
				dispose();
			}
		});
		
		buttonPanel.add(cancelButton);
		buttonPanel.add(new HelpButton("cc8"));
		
		getContentPane().add(buttonPanel, NLConstraint.rcwh(5, 0, 5, 1, theString));
		
		this.pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setLocation(bounds.x, bounds.y);
		setSize(bounds.width, bounds.height);
		
		cancelButton.requestFocusInWindow();
		
		// Must come last, because showing a modal dialog blocks until it is disposed.
		setVisible(true);
	}
	
	/**
	 * Returns the class as resolved by Introspect.findBaseClass(),
	 * or null if cl is null.
	 */
	private Class getLoaderCompatibleType(Class cl) {
		// Passes null through, so setType(type, null) clears the declared type.
		if(cl == null) return null;

		return Introspect.findBaseClass(cl);
	}
	
	/**
	 * Called from a TypePanel if the user selected
	 * a new item. Sets up the following TypePanel,
	 * if any, with the right type as well as with a
	 * declared type if that applies.
	 * <p>
	 * @param	source			the TypePanel that
	 * 							notifies its parent
	 * @param	selected		the selected property
	 */
	void propertySelected(Object source, Object selected) {
		Class type = null;
		Class declaredType = null;
		
		if(selected instanceof PropertyDescriptor) {
			if(selected != null) {
				PropertyDescriptor pd = (PropertyDescriptor)selected;
				
				Object value = getValue(2);
				
				if(value != null) {
					type = value.getClass();
					
					Method getter = pd.getReadMethod();
					
					declaredType = getter.getReturnType();
					
					// A getter declared as int comes back boxed from invoke, so type is Integer
					// and declaredType is int. isRedundant is true and the next panel shows int
					// with no declared type. For a runtime JButton behind a declared JComponent,
					// both are kept, and isMethodOK filters against JComponent.
					if(isRedundant(type, declaredType)) {
						type = declaredType;
						declaredType = null;
					}
				}
				else {
					type = pd.getReadMethod().getReturnType();
				}
			}
		}
		else {
			if(selected != null) {
				boolean ok = true;
				
				// A conditional expression without a defined
				// expression yields no type
				if(selected instanceof PropertyValve) {
					PropertyValve valve = (PropertyValve)selected;
					
					if(valve.isConditionalExpression()) {
						if(valve.getExpression() == 0) {
							ok = false;
						}
					}
				}
				
				if(ok) {
					Object value = null;

					// A panel at index i reads the value after its own selection, which is level
					// i+2: tp2 uses 3, tp3 uses 4, tp4 uses 5.
					if(tp2.equals(source)) {
						value = getValue(3);
					}
					else if(tp3.equals(source)) {
						value = getValue(4);
					}
					else if(tp4.equals(source)) {
						value = getValue(5);
					}		

					if(value != null) {
						type = value.getClass();

						if(selected instanceof Method) {
							Method method = (Method)selected;
							declaredType = ((Method)selected).getReturnType();
						}
						else if(selected instanceof Field) {
							Field field = (Field)selected;
							declaredType = ((Field)selected).getType();
						}
						else {
							declaredType = ((PropertyValve)selected).getReturnType();
						}

						if(isRedundant(type, declaredType)) {
							type = declaredType;
							declaredType = null;
						}	
					}
					else {
						if(selected instanceof Method) {
							type = ((Method)selected).getReturnType();
						}
						else if(selected instanceof Field) {
							type = ((Field)selected).getType();
						}
						else {
							type = ((PropertyValve)selected).getReturnType();
						}
					}
				}
			}
		}
		
		// tp4 has no following panel, so a selection there changes nothing here.
		if(tp1.equals(source)) {
			tp2.setType(type, declaredType);
		}
		else if(tp2.equals(source)) {
			tp3.setType(type, declaredType);
		}
		else if(tp3.equals(source)) {
			tp4.setType(type, declaredType);
		}
	}
	
	/**
	 * Returns true, if one of t1 and t2 is a primitive type
	 * and the other one its wrapper class.
	 */
	private boolean isRedundant(Class t1, Class t2) {
		// Both primitive or both objects can never be a primitive and wrapper pair. Otherwise each
		// pair is checked in both orders, so (int, Integer) and (Integer, int) are true and (int,
		// Long) is false. Wrapper classes are loaded on first use and kept in the static fields.
		if(t1.isPrimitive() == t2.isPrimitive()) return false;
		
		if(int.class.equals(t1)) {
			if(classInteger == null) {
				try {
					classInteger = Class.forName("java.lang.Integer");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			
			if(classInteger.equals(t2)) return true;
		}
		
		if(classInteger == null) {
			try {
				classInteger = Class.forName("java.lang.Integer");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(classInteger.equals(t1)) {
			if(int.class.equals(t2)) return true;
		}
		
		if(byte.class.equals(t1)) {
			if(classByte == null) {
				try {
					classByte = Class.forName("java.lang.Byte");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			
			if(classByte.equals(t2)) return true;
		}
		
		if(classByte == null) {
			try {
				classByte = Class.forName("java.lang.Byte");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(classByte.equals(t1)) {
			if(byte.class.equals(t2)) return true;
		}
		
		if(short.class.equals(t1)) {
			if(classShort == null) {
				try {
					classShort = Class.forName("java.lang.Short");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			
			if(classShort.equals(t2)) return true;
		}
		
		if(classShort == null) {
			try {
				classShort = Class.forName("java.lang.Short");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(classShort.equals(t1)) {
			if(short.class.equals(t2)) return true;
		}
		
		if(long.class.equals(t1)) {
			if(classLong == null) {
				try {
					classLong = Class.forName("java.lang.Long");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			
			if(classLong.equals(t2)) return true;
		}
		
		if(classLong == null) {
			try {
				classLong = Class.forName("java.lang.Long");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(classLong.equals(t1)) {
			if(long.class.equals(t2)) return true;
		}
		
		if(float.class.equals(t1)) {
			if(classFloat == null) {
				try {
					classFloat = Class.forName("java.lang.Float");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			
			if(classFloat.equals(t2)) return true;
		}
		
		if(classFloat == null) {
			try {
				classFloat = Class.forName("java.lang.Float");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(classFloat.equals(t1)) {
			if(float.class.equals(t2)) return true;
		}
		
		if(double.class.equals(t1)) {
			if(classDouble == null) {
				try {
					classDouble = Class.forName("java.lang.Double");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			
			if(classDouble.equals(t2)) return true;
		}
		
		if(classDouble == null) {
			try {
				classDouble = Class.forName("java.lang.Double");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(classDouble.equals(t1)) {
			if(double.class.equals(t2)) return true;
		}
		
		if(boolean.class.equals(t1)) {
			if(classBoolean == null) {
				try {
					classBoolean = Class.forName("java.lang.Boolean");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			
			if(classBoolean.equals(t2)) return true;
		}
		
		if(classBoolean == null) {
			try {
				classBoolean = Class.forName("java.lang.Boolean");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(classBoolean.equals(t1)) {
			if(boolean.class.equals(t2)) return true;
		}
		
		if(char.class.equals(t1)) {
			if(classCharacter == null) {
				try {
					classCharacter = Class.forName("java.lang.Character");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			
			if(classCharacter.equals(t2)) return true;
		}
		
		if(classCharacter == null) {
			try {
				classCharacter = Class.forName("java.lang.Character");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(classCharacter.equals(t1)) {
			if(char.class.equals(t2)) return true;
		}
		
		return false;
	}

	/**
	 * Computes the value for the given TypePanel and sets it
	 * as that panel's displayed value.
	 * <p>
	 * @param	source		the TypePanel
	 */
	private void getValue(Object source) {
		if(tp1.equals(source)) {
			tp1.setValue(getValue(1));
		}
		else if(tp2.equals(source)) {
			tp2.setValue(getValue(2));
		}
		else if(tp3.equals(source)) {
			tp3.setValue(getValue(3));
		}
		else if(tp4.equals(source)) {
			tp4.setValue(getValue(4));
		}
	}

	
	/**
	 * Returns the object at the given row of the first table.
	 * Used by PDRenderer.
	 * <p>
	 * @param	row		the row to get data for
	 * 
	 * @return	an Object, or null
	 */
	Object getRealValue(int row) {
		return tp1.model.getRealValueAt(row);
	}
	
	/**
	 * Used by some renderers.
	 */
	Object getRealValue(JTable table, int row) {
		if(table.equals(tp1.table)) {
			return tp1.model.getRealValueAt(row);
		}
		
		if(table.equals(tp2.table)) {
			return tp2.model.getRealValueAt(row);
		}
		
		if(table.equals(tp3.table)) {
			return tp3.model.getRealValueAt(row);
		}
		
		if(table.equals(tp4.table)) {
			return tp4.model.getRealValueAt(row);
		}
		
		return null;
	}
	
	/**
	 * Checks a Method row against the declared type of its panel.
	 */
	private boolean isMethodOk(JTable table, int row, int column) {
		TypePanel tp = null;
		
		if(table.equals(tp2.table)) {
			tp = tp2;
		}
		else if(table.equals(tp3.table)) {
			tp = tp3;
		}
		else if(table.equals(tp4.table)) {
			tp = tp4;
		}
		
		if(tp == null) return true;
		
		Object v = tp.model.getRealValueAt(row);
		
		if(v instanceof Method) {
			return tp.isMethodOK((Method)v);
		}
		
		return true;
	}
	
	/**
	 * Checks a Field row against the declared type of its panel.
	 */
	private boolean isFieldOk(JTable table, int row, int column) {
		TypePanel tp = null;
		
		if(table.equals(tp2.table)) {
			tp = tp2;
		}
		else if(table.equals(tp3.table)) {
			tp = tp3;
		}
		else if(table.equals(tp4.table)) {
			tp = tp4;
		}
		
		if(tp == null) return true;
		
		Object v = tp.model.getRealValueAt(row);
		
		if(v instanceof Field) {
			return tp.isFieldOK((Field)v);
		}
		
		return true;
	}
	
	/**
	 * Considers all selections, build a composite object and retrieve the
	 * corresponding value.
	 * <p>
	 * @param	level			the level up to which to consider selections
	 * 
	 * @return	the value of the composite object, or null
	 */
	private Object getValue(int level) {
		// Start with the bean component
		Object value = theSource.getInstance();
		
		if(level == 1) {
			return value;
		}		
				
		// Next, use the 1st table
		Object source = value;
		Object so = tp1.getSelectedObject();
		
		// tp1 holds only PropertyDescriptors and PropertyValves, the "this" valve among them, so
		// anything that is not a descriptor is a valve.
		if(so instanceof PropertyDescriptor) {			
			Method getter = ((PropertyDescriptor)so).getReadMethod();
			
			// Suppresses access checks, so the reflective call works even where the declaring
			// class is not public.
			getter.setAccessible(true);
			
			try {
				value = getter.invoke(source);
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("Exception in PropertySourceDialog.getValue(1/" + level + ")\n" + ex);
				}

				return null;
			}
		}
		else {
			value = ((PropertyValve)so).computeValue(source);
		}		

		if(level == 2) {
			return value;
		}

		// Next, use 2nd table
		Object o = tp2.getSelectedObject();
		source = value;

		if(o instanceof Method) {
			Method getter = (Method)o;

			getter.setAccessible(true);

			try {
				if(getter.getParameterTypes().length == 0) {
					value = getter.invoke(source);
				}
				else {
					// Only the String.valueOf entries have a parameter, since other methods with
					// parameters are never listed. They are static, so the receiver is ignored and
					// the source itself becomes the argument. For example, source Integer 5 gives
					// "5".
					value = getter.invoke(source, source);
				}
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("Exception in PropertySourceDialog.getValue(2/" + level + ")\n" + ex);
				}

				return null;
			}
		}
		else if(o instanceof Field) {
			((Field)o).setAccessible(true);

			try {
				value = ((Field)o).get(source);
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("Exception in PropertySourceDialog.getValue(3/" + level + ")\n" + ex);
				}

				return null;
			}
		}
		else {
			value = ((PropertyValve)o).computeValue(source);
		}		

		if(level == 3) {
			return value;
		}

		// Next, use 3rd table
		o = tp3.getSelectedObject();
		source = value;

		if(o instanceof Method) {
			Method getter = (Method)o;

			getter.setAccessible(true);

			try {
				if(getter.getParameterTypes().length == 0) {
					value = getter.invoke(source);
				}
				else {
					value = getter.invoke(source, source);
				}
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("Exception in PropertySourceDialog.getValue(4/" + level + ")\n" + ex);
				}

				return null;
			}
		}
		else if(o instanceof Field) {
			((Field)o).setAccessible(true);

			try {
				value = ((Field)o).get(source);
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("Exception in PropertySourceDialog.getValue(5/" + level + ")\n" + ex);
				}

				return null;
			}
		}
		else {
			value = ((PropertyValve)o).computeValue(source);
		}		

		if(level == 4) {
			return value;
		}

		// Finally, use 4th table
		o = tp4.getSelectedObject();
		source = value;

		if(o instanceof Method) {
			Method getter = (Method)o;

			getter.setAccessible(true);

			try {
				if(getter.getParameterTypes().length == 0) {
					value = getter.invoke(source);
				}
				else {
					value = getter.invoke(source, source);
				}
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("Exception in PropertySourceDialog.getValue(6/" + level + ")\n" + ex);
				}

				return null;
			}
		}
		else if(o instanceof Field) {
			((Field)o).setAccessible(true);

			try {
				value = ((Field)o).get(source);
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("Exception in PropertySourceDialog.getValue(" + level + ")\n" + ex);
				}

				return null;
			}
		}
		else {
			value = ((PropertyValve)o).computeValue(source);
		}		
		
		return value;
	}
	
	/**
	 * Collects the selectable items (property descriptors, methods,
	 * fields and valves) for the given class.
	 * <p>
	 * @param	source			the TypePanel to collect items for
	 * @param	cl				the Class to collect items for
	 * @param	onlyBound		true to collect bean properties (first table)
	 * 
	 * @return	a Vector of the collected items
	 */
	private Vector findSuitableProperties(TypePanel source, Class cl, boolean onlyBound) {
		Vector v = new Vector();
		
		if(onlyBound) {
			// First add a dummy property which represents the component
			v.add(new PropertyValve("this", cl));
			
			PropertyDescriptor[] allProperties;
			
			try {
				allProperties = (Introspector.getBeanInfo(cl)).getPropertyDescriptors();
				
				if(allProperties == null) {
					return v;
				}
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					ex.printStackTrace(System.out);
				}

				return v;
			}
			
			Vector names = new Vector();
			
			for(int i=0; i<allProperties.length; i++) {
				PropertyDescriptor pd = allProperties[i];
				
				if(pd.getReadMethod() == null) continue;
				
				// Marks each descriptor for PDRenderer, which shows the asterisk icon only for a
				// TRUE mark.
				pd.setValue(REALLY_BOUND_ATTRIBUTE, new Boolean(isReallyBound(cl, pd)));

				v.add(pd);
				names.add(pd.getName());
			}
			
			if(cl.getName().startsWith("java")) return v;
			
			// Must return before the superclass walk, since a primitive has no superclass and the
			// loop would reach null.
			if(cl.isPrimitive()) return v;
			
			// Also add the not yet listed properties of the nearest JDK superclass
			Class c = cl;
			
			// A name starting with "java" also matches "javax", so for MyButton extends JButton
			// the loop stops at JButton. It always ends, because every class chain reaches
			// java.lang.Object.
			while(!c.getName().startsWith("java")) {
				c = c.getSuperclass();
			}
			
			try {
				allProperties = (Introspector.getBeanInfo(c)).getPropertyDescriptors();
				
				if(allProperties == null) {
					return v;
				}
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					ex.printStackTrace(System.out);
				}

				return v;
			}
			
			for(int i=0; i<allProperties.length; i++) {
				PropertyDescriptor pd = allProperties[i];
				
				if(pd.getReadMethod() == null) continue;
				
				// Only names not already listed for cl are added, so each property appears once.
				if(names.contains(pd.getName())) continue;
								
				pd.setValue(REALLY_BOUND_ATTRIBUTE, new Boolean(isReallyBound(cl, pd)));

				v.add(pd);
			}
							
			return v;
		}

		if(cl.isPrimitive()) {
			try {
				Class pt = cl;

				// String has no valueOf overload for byte or short, so those are looked up with
				// int. char is mapped to int too, so a char value shows as its numeric code; 'A'
				// gives "65".
				if(byte.class.equals(pt) ||
				   short.class.equals(pt) ||
				   char.class.equals(pt)) {
					pt = int.class;
				}

				if(classString == null) {
					try {
						classString = Class.forName("java.lang.String");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}

				v.add(classString.getMethod("valueOf",
								new Class[] {pt}));

				// Number types get a conditional expression "prototype" valve. It cannot be chosen
				// until it is edited by double click.
				if(Utilities.isNumberType(cl)) {
					v.add(new PropertyValve("Conditional expression (double-click to edit)", boolean.class, true));
				}

				if(boolean.class.equals(cl)) {
					v.add(new PropertyValve("!boolean", boolean.class));
					if(classBoolean == null) {
						try {
							classBoolean = Class.forName("java.lang.Boolean");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}
					
					v.add(new PropertyValve("new Boolean(boolean)", classBoolean));	
				}
				else if(int.class.equals(cl)) {
					if(classInteger == null) {
						try {
							classInteger = Class.forName("java.lang.Integer");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}
					
					v.add(new PropertyValve("new Integer(int)", classInteger));	
				}
				else if(byte.class.equals(cl)) {
					if(classByte == null) {
						try {
							classByte = Class.forName("java.lang.Byte");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}
					
					v.add(new PropertyValve("new Byte(byte)", classByte));	
				}
				else if(short.class.equals(cl)) {
					if(classShort == null) {
						try {
							classShort = Class.forName("java.lang.Short");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}
					v.add(new PropertyValve("new Short(short)", classShort));	
				}
				else if(long.class.equals(cl)) {
					if(classLong == null) {
						try {
							classLong = Class.forName("java.lang.Long");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}
					
					v.add(new PropertyValve("new Long(long)", classLong));		
				}
				else if(float.class.equals(cl)) {
					if(classFloat == null) {
						try {
							classFloat = Class.forName("java.lang.Float");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}
					
					v.add(new PropertyValve("new Float(float)", classFloat));	
				}
				else if(double.class.equals(cl)) {
					if(classDouble == null) {
						try {
							classDouble = Class.forName("java.lang.Double");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}
					
					v.add(new PropertyValve("new Double(double)", classDouble));		
				}
				else if(char.class.equals(cl)) {
					if(classCharacter == null) {
						try {
							classCharacter = Class.forName("java.lang.Character");
						}
						catch(ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}
					
					v.add(new PropertyValve("new Character(char)", classCharacter));		
				}
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					ex.printStackTrace(System.out);
				}
			}
			
			return v;
		}
		
		if(cl.isArray()) {
			v.add(new PropertyValve("== null", boolean.class));
			v.add(new PropertyValve("!= null", boolean.class));
			v.add(new PropertyValve(".length", int.class));

			// Special treatment for char[]
			
			if(classObject == null) {
				try {
					classObject = Class.forName("java.lang.Object");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}

			Class pc = classObject;

			// "[C" is the class name of char[]. It selects String.valueOf(char[]), which builds a
			// string from the characters; every other array uses String.valueOf(Object).
			if("[C".equals(cl.getName())) {
				pc = cl;
			}

			try {
				if(classString == null) {
					try {
						classString = Class.forName("java.lang.String");
					}
					catch(ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}

				v.add(classString.getMethod("valueOf",
								new Class[] {pc}));
			}
			catch(Exception ex) {
				if(RADi.isAuthoringMode()) {
					ex.printStackTrace(System.out);
				}
			}
			
			return v;
		}
		
		if(tp2.equals(source)) {
			Class c = tp1.model.getReturnType(tp1.model.getSelectedObject());
		}
		else if(tp3.equals(source)) {
			Class c = tp2.model.getReturnType(tp2.model.getSelectedObject());
		}
		else if(tp4.equals(source)) {
			Class c = tp3.model.getReturnType(tp3.model.getSelectedObject());
		}
		
		if(classString == null) {
			try {
				classString = Class.forName("java.lang.String");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(cl.equals(classString)) {
			v.add(new PropertyValve("Integer.parseInt()", int.class));
			v.add(new PropertyValve("Long.parseLong()", long.class));
			v.add(new PropertyValve("Float.parseFloat()", float.class));
			v.add(new PropertyValve("Double.parseDouble()", double.class));
		}
		
		v.add(new PropertyValve("== null", boolean.class));
		v.add(new PropertyValve("!= null", boolean.class));
			
		Method[] allMethods = null;

		try {
			allMethods = cl.getMethods();
			
			if(allMethods == null || allMethods.length == 0) {
				return v;
			}
		}
		catch(Exception ex) {
			if(RADi.isAuthoringMode()) {
				ex.printStackTrace(System.out);
			}

			return v;
		}

		// Lists only public methods, including inherited ones, that return a value and take no
		// parameters.
		for(int i=0; i<allMethods.length; i++) {
			if(allMethods[i].getReturnType().equals(void.class)) continue;

			if(allMethods[i].getParameterTypes().length > 0) continue;

			v.add(allMethods[i]);
		}

		Field[] allFields = null;

		try {
			allFields = cl.getFields();
			
			if(allFields == null || allFields.length == 0) {
				return v;		
			}
		}
		catch(Exception ex) {
			if(RADi.isAuthoringMode()) {
				ex.printStackTrace(System.out);
			}

			return v;
		}
		
		// Lists only public instance fields; static fields are skipped.
		for(int i=0; i<allFields.length; i++) {
			if(Modifier.isStatic(allFields[i].getModifiers())) continue;
			
			v.add(allFields[i]);
		}
		
		return v;
	}
	
	/**
	 * Tests if the given PropertyDescriptor really fires
	 * PropertyChangeEvents.
	 * <p>
	 * @param	cl		the Class to test properties for
	 * @param	pd		the PropertyDescriptor to test
	 * 
	 * @return	true, if the property really fires PropertyChangeEvents,
	 * 			false otherwise
	 */
	private boolean isReallyBound(Class cl, PropertyDescriptor pd) {
		// Only a result of 2 counts as bound.
		if(PropertyTester.isPropertyBound(pd) == 2) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Helper class for displaying the (property)chain.
	 */
	static class TypePanel extends JPanel implements ListSelectionListener {
		private MouseListener mousey;
		private Class type;
		private Class declaredType;
		PropertySourceDialog parent;
		JTable table;
		private JTable titleTable;
		private TypeModel model;
		int index;
		private boolean resorting;
		
		/**
		 * A back reference.
		 */
		final PropertySourceDialog dialog;
		
		TypePanel(PropertySourceDialog dialog, Class type, PropertySourceDialog parent, int index) {	
			this.dialog = dialog;
			
			resorting = false;
			
			this.type = type;
			this.parent = parent;
			this.index = index;
			
			// By default sort properties by name
			dialog.sortMode[index] = SORT_COLUMN1;
			
			// Sort ascending by default
			dialog.sortAscending[index] = true;
			
			// Must be created before setupUI below, which adds it to the table.
			mousey = new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					int col = table.getSelectedColumn();
					if(col == 2) {
						// A click on "choose" selects the row's item as
						// result, except for a conditional expression
						// "prototype" valve
						int row = table.getSelectedRow();
						
						String s = (String)table.getValueAt(row, 1);
						// Prototype rows are recognized by their display name, so this prefix must
						// match the valve name used in findSuitableProperties.
						if(s.startsWith("Conditional expression")) return;
						
						dialog.createResultAndDispose(TypePanel.this);
					}
				}
			};
			
			setBorder(BorderFactory.createTitledBorder(Integer.toString(index + 1)));
			
			setupUI();
		}
		
		/**
		 * Checks if a method is ok as selected by the user, with respect
		 * to the declared type.
		 */
		boolean isMethodOK(Method m) {
			// Applies only when the runtime type differs from the declared type. A runtime JButton
			// behind a declared JComponent rejects getText(), which JComponent lacks. A method is
			// also rejected when the declared type's version has another return type.
			if(declaredType != null && !declaredType.equals(type)) {
				try {
					Method test = declaredType.getMethod(m.getName(), m.getParameterTypes());
					
					// The declared type's method must have the same return type
					return test.getReturnType().equals(m.getReturnType());
				}
				catch(Exception ex) {
					return false;
				}
			}
			
			return true;
		}
		
		/**
		 * Checks if a field is ok as selected by the user, with respect
		 * to the declared type.
		 */
		boolean isFieldOK(Field f) {
			// A field is accepted only if the declared type also has a public field of that name.
			if(declaredType != null && !declaredType.equals(type)) {
				try {
					declaredType.getField(f.getName());
					
					return true;
				}
				catch(Exception ex) {
					return false;
				}
			}
			
			return true;
		}
		
		/**
		 * Returns the type set for this TypePanel.
		 * <p>
		 * @return	a Class
		 */
		Class getType() {
			return type;
		}
		
		/**
		 * Sets this TypePanels type, declared type, its title and its
		 * table data. Gets called when user changes a property of the 
		 * previous TypePanel.
		 * <p>
		 * @param	type			a Class
		 * @param	declaredType	a Class, or null
		 */
		void setType(Class type, Class declaredType) {
			// Stored before setType(type), which fills the table and reads the value for this
			// panel.
			this.declaredType = dialog.getLoaderCompatibleType(declaredType);
			setType(type);
		}
		
		/**
		 * Sets this TypePanels type, its title and its table data.
		 * <p>
		 * @param	type		a Class
		 */
		void setType(Class type) {
			this.type = dialog.getLoaderCompatibleType(type);
			
			// The type name goes in row 0 and the value in row 1, both with a leading space.
			titleTable.setValueAt(type != null ? " " + Utilities.getTypeName(type) : "", 0, 0);
			
			model.setType(type);
			
			// Replacing the data drops this table's selection. The resulting selection event hands
			// a null selection to propertySelected, which passes a null type on, so every
			// following panel is emptied as well.
			table.clearSelection();
			
			if(type == null) {
				titleTable.setValueAt("", 1, 0);
			}
			else {
				dialog.getValue(this);
			}
		}
		
		/**
		 * Sets the value for display.
		 * <p>
		 * @param	value		an Object
		 */
		void setValue(Object value) {
			// A null value becomes " null", which TitleRenderer tests for to paint it red.
			titleTable.setValueAt(" " + value, 1, 0);
		}
		
		/**
		 * Returns the currently selected object or null.
		 * <p>
		 * @return	an Object, or null if no item is
		 * 			currently selected
		 */
		Object getSelectedObject() {
			return model.getSelectedObject();
		}
		
		/**
		 * Called internally from the constructor.
		 */
		private void setupUI() {
			NewLayout nl = new NewLayout(new int[] {0}, new int[] {0, 2, 0});
			nl.setColumnWeight(0, 1);
			nl.setRowWeight(2, 1);
			setLayout(nl);
			
			titleTable = new JTable(2, 1);
			titleTable.setTableHeader(null);
			
			if(classObject == null) {
				try {
					classObject = Class.forName("java.lang.Object");
				}
				catch(ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			
			// Registered for Object, the column class of the plain 2x1 title table, so it renders
			// both cells.
			titleTable.setDefaultRenderer(classObject, new TitleRenderer(dialog));
			titleTable.setRowHeight(16);
			titleTable.setEnabled(false);
			titleTable.setShowGrid(false);
			// For example, (238,238,238) and (255,255,255) average to (246,246,246), with integer
			// division.
			titleTable.setBackground(getAverageColor(getBackground(), titleTable.getBackground()));
			titleTable.setPreferredScrollableViewportSize(new Dimension(8, 32));
			
			JScrollPane sp = new JScrollPane(titleTable);
			
			add(sp, NLConstraint.rc(0, 0));
			
			model = new TypeModel(this);
			
			table = new SortableTable(model, new int[] {0, 2});
			table.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// User must double click the name column to
					// edit a valve
					if(e.getClickCount() < 2) return;
					
					JTable table = (JTable)e.getSource();
					
					int col = table.getSelectedColumn();
					
					if(col != 1) return;
					
					int row = table.getSelectedRow();
					
					TypeModel model = (TypeModel)table.getModel();
					
					Object o = model.getRealValueAt(row);
					
					if(!(o instanceof PropertyValve)) return;
					
					PropertyValve valve = (PropertyValve)o;
					
					if(!valve.isConditionalExpression()) return;
					
					ConditionalExpressionDialog.Result result = ConditionalExpressionDialog.showDialog(dialog, valve.getExpression(), valve.getVal1(), valve.getVal2());
					
					if(result == null) return;
					
					// An unchanged result is ignored. Otherwise the valve is updated in place and
					// the selection is re-announced, so the next panel's type follows the new
					// expression.
					if(result.getExpression() == valve.getExpression() && result.getVal1().equals(valve.getVal1()) && result.getVal2().equals(valve.getVal2())) return;
					
					valve.update(result);
					
					parent.propertySelected(TypePanel.this, model.getSelectedObject());
					
					table.repaint();
				}
			});
			
			// PDRenderer is installed only for the first table, which is why getRealValue(int)
			// reads tp1 alone.
			if(index == 0) {
				table.getColumnModel().getColumn(1).setCellRenderer(new PDRenderer(dialog));
			}
			else {
				table.getColumnModel().getColumn(1).setCellRenderer(new MethodRenderer(dialog));
			}
			
			table.getColumnModel().getColumn(2).setCellRenderer(new ChooseColumnRenderer(dialog));
			table.setRowHeight(17);
			table.setPreferredScrollableViewportSize(new Dimension(450, 238));
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(this);
			table.addMouseListener(mousey);
			
			sp = new JScrollPane(table);
			
			add(sp, NLConstraint.rc(2, 0));
		}	
		
		/**
		 * Returns a Color somewhat in between the two given.
		 * <p>
		 * @param	c1	a Color
		 * @param	c2	a Color
		 * 
		 * @return	a Color
		 */
		private Color getAverageColor(Color c1, Color c2) {
			return new Color(
				(c1.getRed() + c2.getRed()) / 2,
				(c1.getGreen() + c2.getGreen()) / 2,
				(c1.getBlue() + c2.getBlue()) / 2);
		}
		
		/**
		 * The TableModel for TypePanels tables.
		 */
		static class TypeModel extends SortableTableModel {
			private Vector props;
			
			/**
			 * Back reference.
			 */
			final TypePanel panel;
			
			TypeModel(TypePanel panel) {
				this.panel = panel;
			}
			
			public String getColumnName(int column) {
				switch(column) {
				case 0:
					return "Type";
				case 1:
					return panel.index == 0 ? "Property" : "Field/Method";
				default:
					return "";
				}
			}
			
			/**
			 * Sets (updates) the contained data to match
			 * the specified type. Updates all rows.
			 * <p>
			 * @param	type			the Class to set type
			 * 							for
			 */
			void setType(Class type) {
				createData(type);
				
				fireTableDataChanged();
			}
			
			/**
			 * Returns the Object behind the currently selected row.
			 * <p>
			 * @return	an Object or null
			 */
			Object getSelectedObject() {
				if(props == null) return null;
				
				int row = panel.table.getSelectedRow();
				
				// -1 means no row is selected.
				if(row == -1) return null;
				
				return props.get(row);
			}
			
			/**
			 * Creates the contained Vector props
			 * and fills it with appropriate data.
			 * <p>
			 * @param	type		the Class to set type
			 * 						for
			 */
			private void createData(Class type) {
				// A null type empties the existing vector rather than discarding it. A non-null
				// type builds a fresh vector.
				if(type == null) {
					if(props != null) {
						props.clear();
					}
				}
				else {
					props = panel.dialog.findSuitableProperties(panel, panel.dialog.getLoaderCompatibleType(type), panel.index == 0);
				}
				
				sortData();
			}
			
			/**
			 * Sorts the vector's data.
			 */
			private void sortData() {
				if(props == null || props.isEmpty()) return;
				
				Collections.sort(props, new Comparator() {
					public int compare(Object o1, Object o2) {
						if(o1 == null && o2 == null) {
							return 0;
						}

						// 1 sort ascending
						// -1 sort descending
						int direction = 1;

						if(panel.dialog.sortAscending[panel.index] == false) {
							direction = -1;
						}

						// The direction applies to every rule below, including how the kinds are
						// grouped.
						if(o1 != null) {
							if(o2 == null) {
								return 1 * direction;
							}
						}
						else {
							if(o2 != null) {
								return 1 * direction;
							}
						}

						if(panel.dialog.sortMode[panel.index] == SORT_COLUMN0) {
							Class t1 = null, t2 = null;

							if(panel.index == 0) {
								if(o1 instanceof PropertyDescriptor) {
									t1 = ((PropertyDescriptor)o1).getReadMethod().getReturnType();
								}
								else {
									t1 = ((PropertyValve)o1).getReturnType();
								}

								if(o2 instanceof PropertyDescriptor) {
									t2 = ((PropertyDescriptor)o2).getReadMethod().getReturnType();
								}
								else {
									t2 = ((PropertyValve)o2).getReturnType();
								}
							}
							else {
								if(o1 instanceof Method) {
									t1 = ((Method)o1).getReturnType();
								}
								else if(o1 instanceof Field) {
									t1 = ((Field)o1).getType();
								}
								else if(o1 instanceof PropertyValve) {
									t1 = ((PropertyValve)o1).getReturnType();
								}

								if(o2 instanceof Method) {
									t2 = ((Method)o2).getReturnType();
								}
								else if(o2 instanceof Field) {
									t2 = ((Field)o2).getType();
								}
								else if(o2 instanceof PropertyValve) {
									t2 = ((PropertyValve)o2).getReturnType();
								}
							}

							// Sorting by type puts primitives before object types when ascending,
							// then orders by short class name, ignoring case.
							if(t1.isPrimitive() && !t2.isPrimitive()) {
								return -1 * direction;
							}
							else if(!t1.isPrimitive() && t2.isPrimitive()) {
								return 1 * direction;
							}

							String n1 = Utilities.getShortClassName(Utilities.getTypeName(t1));
							String n2 = Utilities.getShortClassName(Utilities.getTypeName(t2));

							return n1.compareToIgnoreCase(n2) * direction;
						}

						// Sort by name

						if(panel.index == 0) {
							// In the first table, valves, "this" among them, come before
							// descriptors when ascending.
							if(o1 instanceof PropertyValve) {
								return ((PropertyValve)o1).compareTo(o2) * direction;
							}

							if(o2 instanceof PropertyValve) {
								return 1 * direction;
							}

							return (((PropertyDescriptor)o1).getDisplayName().compareToIgnoreCase(((PropertyDescriptor)o2).getDisplayName())) * direction;
						}

						// Sorting by name in the later tables puts valves first, then fields, then
						// methods when ascending; descending reverses the whole order.
						if(o1 instanceof Method) {
							if(o2 instanceof Field) {
								return 1 * direction;
							}

							if(o2 instanceof PropertyValve) {
								return 1 * direction;
							}

							return ((Method)o1).getName().compareToIgnoreCase(((Method)o2).getName()) * direction;
						}

						if(o1 instanceof Field) {
							if(o2 instanceof Method) {
								return -1 * direction;
							}

							if(o2 instanceof PropertyValve) {
								return 1 * direction;
							}

							return ((Field)o1).getName().compareToIgnoreCase(((Field)o2).getName()) * direction;
						}

						if(o1 instanceof PropertyValve) {
							return ((PropertyValve)o1).compareTo(o2) * direction;
						}

						return 1 * direction;
					}
				});
			}

			public int getColumnCount() {
				return 3;
			}

			public int getRowCount() {
				if(props == null) return 0;

				return props.size();
			}
			
			/**
			 * Returns the value at the given row as is.
			 * <p>
			 * @param	rowIndex		the row to return data for
			 * 
			 * @return	an Object, or null
			 */
			public Object getRealValueAt(int rowIndex) {
				if(props == null) return null;
				
				return props.get(rowIndex);
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				if(props == null) return null;

				Object o = props.get(rowIndex);

				if(columnIndex == 0) {
					Class type = getReturnType(o);

					return Utilities.getShortClassName(Utilities.getTypeName(type));
				}

				if(columnIndex == 1) {
					if(o instanceof PropertyDescriptor) {
						return ((PropertyDescriptor)o).getDisplayName();
					}

					if(o instanceof Method) {
						Method m = (Method)o;

						if(m.getParameterTypes().length == 0) {
							return m.getName() + "()";
						}

						// A method with a parameter shows its first parameter type, for example
						// "valueOf(int)".
						return m.getName() + "(" + 
							Utilities.getShortClassName(Utilities.getTypeName(m.getParameterTypes()[0])) + 
							")";
					}

					if(o instanceof Field) {
						return "." + ((Field)o).getName();
					}

					return ((PropertyValve)o).getName();
				}

				// Column 2 has no data; ChooseColumnRenderer supplies its text.
				return null;
			}

			/**
			 * Returns the return type of the given Object.
			 * <p>
			 * @param	o			a PropertyDescriptor, Method, Field
			 * 						or PropertyValve
			 * 
			 * @return	a Class, the Class this Object returns
			 * 			(which can be a primitive type)
			 */
			public Class getReturnType(Object o) {
				if(o instanceof PropertyDescriptor) {
					return ((PropertyDescriptor)o).getReadMethod().getReturnType();
				}

				if(o instanceof Method) {
					return ((Method)o).getReturnType();
				}

				if(o instanceof Field) {
					return ((Field)o).getType();
				}

				return ((PropertyValve)o).getReturnType();
			}

			public boolean isColumnSortable(int columnIndex) {
				// The "choose" column cannot be sorted.
				if(columnIndex < 2) {
					return true;
				}

				return false;
			}

			public void sortColumn(int columnIndex, boolean ascending) {
				// SORT_COLUMN0 and SORT_COLUMN1 equal the column indices 0 and 1, so the column
				// index is stored directly as the sort mode.
				panel.dialog.sortMode[panel.index] = columnIndex;
				panel.dialog.sortAscending[panel.index] = ascending;

				// The mode is recorded even for an empty table, so the next data set is sorted the
				// same way.
				if(props == null || props.isEmpty()) return;

				// Suppresses valueChanged while the data is reordered, so the following panels are
				// not reset by a mere re-sort.
				panel.resorting = true;

				Object selected = getSelectedObject();

				sortData();

				fireTableDataChanged();

				if(selected != null) {
					// Sorting reorders props itself, so a table row equals a props index. This
					// restores the selection at the item's new row and scrolls to it.
					int row = props.indexOf(selected);

					if(row != -1) {
						panel.table.getSelectionModel().setSelectionInterval(row, row);
						Rectangle r = panel.table.getCellRect(row, 0, true);
						panel.table.scrollRectToVisible(r);
					}

				}

				panel.resorting = false;
			}

			public int getSortedColumn() {
				return panel.dialog.sortMode[panel.index];
			}
		}	
		
		// ListSelectionListener implementation
		
		public void valueChanged(ListSelectionEvent e) {
			// Ignores intermediate events and those caused by sortColumn.
			if(e.getValueIsAdjusting() || resorting) return;
			
			parent.propertySelected(this, model.getSelectedObject());
		}
		
		public String toString() {
			return "tp" + Integer.toString(index + 1);
		}
	}
	
	
	// The renderers for the property tables
	
	
	/**
	 * Renders PropertyDescriptors.
	 */
	static class PDRenderer extends DefaultTableCellRenderer {
		final PropertySourceDialog dialog;
		
		PDRenderer(PropertySourceDialog dialog) {
			this.dialog = dialog;
		}
		
		public Component getTableCellRendererComponent(
					JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column) {
			
			Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			((JLabel)renderer).setIconTextGap(2);
			
			// Valves carry no bound mark, so they get the icon without the asterisk.
			Object attr = Boolean.FALSE;
			
			Object rv = dialog.getRealValue(row);
			if(rv instanceof PropertyDescriptor) {
				PropertyDescriptor pd = (PropertyDescriptor)dialog.getRealValue(row);
			
				attr = pd.getValue(REALLY_BOUND_ATTRIBUTE);
			}
			
			if(isSelected) {
				renderer.setForeground(table.getSelectionForeground());
			}
			else if(rv instanceof PropertyValve && !isSelected) {
				renderer.setForeground(valveColor);
			}
			else {
				renderer.setForeground(table.getForeground());
			}
			
			if(Boolean.TRUE.equals(attr)) {
				((JLabel)renderer).setIcon(Introspect.ASTERISK_ICON);
			}
			else {
				((JLabel)renderer).setIcon(Introspect.ASTERISK_NO_ICON);
			}
			
			return renderer;
		}
	}
	
	/**
	 * Renders Methods and Fields - colors PropertyValve.
	 */
	static class MethodRenderer extends DefaultTableCellRenderer {
		/**
		 * A back reference.
		 */
		final PropertySourceDialog dialog;
		
		MethodRenderer(PropertySourceDialog dialog) {
			this.dialog = dialog;
		}
		
		public Component getTableCellRendererComponent(
					JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column) {
			
			Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						
			if(isSelected) {
				renderer.setForeground(table.getSelectionForeground());
			}
			else {
				Object rv = dialog.getRealValue(table, row);
				
				if(rv instanceof PropertyValve) {
					renderer.setForeground(valveColor);
				}
				else {
					renderer.setForeground(table.getForeground());
				}
			}
			
			return renderer;
		}
	}
	
	
	// Various renderers
	
	
	/**
	 * Renders the type in the first row of a title table in bold
	 * and the value below it; a null value is shown in red.
	 */
	static class TitleRenderer extends DefaultTableCellRenderer {
		private Font bold;
		
		final Color boldColor;
		
		/**
		 * A back reference.
		 */
		final PropertySourceDialog dialog;
		
		TitleRenderer(PropertySourceDialog dialog) {
			this.dialog = dialog;
			
			boldColor = new Color(0x66, 0x66, 0x66);
		}
		
		public Component getTableCellRendererComponent(
					JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column) {
			
			Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Repaints with the title table's averaged background, so the cells blend into the
			// table.
			renderer.setBackground(table.getBackground());
			
			if(row == 0) {
				if(bold == null) {
					// Derived once from the table font on first paint and reused afterwards.
					bold = table.getFont().deriveFont(Font.BOLD);
				}
				renderer.setFont(bold);
				renderer.setForeground(boldColor);
			}
			else {
				if(" null".equals(value)) {
					renderer.setForeground(Color.RED);
				}
				else {
					renderer.setForeground(table.getForeground());
				}
				renderer.setFont(table.getFont());
			}
			
			if(renderer instanceof JComponent) {
				// No cell border
				((JComponent)renderer).setBorder(null);
			}
			
			return renderer;
		}
	}
	
	/**
	 * Renders "choose" as the 3rd column for selectable rows,
	 * disables for PropertyValve "prototypes".
	 */
	static class ChooseColumnRenderer extends DefaultTableCellRenderer {
		/**
		 * A back reference.
		 */
		final PropertySourceDialog dialog;
		
		ChooseColumnRenderer(PropertySourceDialog dialog) {
			this.dialog = dialog;
		}
		
		public Component getTableCellRendererComponent(
					JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column) {
			
			// This renderer reuses itself for every cell, so text and enabled state are reset on
			// each call.
			setFont(table.getFont());
			
			// A bit of string juggling to test if prototype
			// If so, disable column
			
			String s = (String)table.getValueAt(row, 1);
			
			// Prototype rows are detected by the text in column 1, the same test used by the click
			// handler.
			if(s.startsWith("Conditional expression")) {
				setText("choose");
				setEnabled(false);
			}
			else {
				setText("<html><font color=\"#0000FF\"><u>choose</u>");
				setEnabled(true);				
			}
			
			return this;
		}
	}
}
