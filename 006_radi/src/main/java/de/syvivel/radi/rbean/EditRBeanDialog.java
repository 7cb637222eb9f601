/*
 * Runs a modal dialog for editing an R-Bean: its public interface of property bridges, the export
 * settings of its layout, and a list of its instances across the project's layouts. The static
 * showDialog entry builds the dialog, whose constructor blocks until a button hides it, and then
 * reports whether OK or Convert was accepted. The edited bridges live in a static Vector. The tab
 * panels and the properties table read and change that Vector directly, and callers fetch it
 * through getPropertyBridges after the dialog closes. Export-Compile on the Export tab writes the
 * bridges and export settings back to the R-Bean and its layout. Its success callback re-enables
 * OK and clears the pending-change flag that otherwise keeps OK and Convert from closing.
 */
package de.syvivel.radi.rbean;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.JavaNameDocument;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.NonSelectableColumnRenderer;
import de.syvivel.radi.ProjectData;
import de.syvivel.radi.RADi;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.componentFactory.SortableTable;
import de.syvivel.radi.componentFactory.SortableTableModel;
import de.syvivel.radi.export.ClassExporter;
import de.syvivel.radi.export.ExportData;
import de.syvivel.radi.export.ExportDialog;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.ColorIcon;
import de.syvivel.radi.properties.Introspect;
import de.syvivel.radi.properties.PropertyCellEditor;
import de.syvivel.radi.properties.PropertyEditorFactory;
import de.syvivel.radi.properties.PropertyTableEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

/**
 * The constructor is private, so showDialog is the only way in; each call builds a fresh dialog
 * that is disposed once it has been hidden.
 */
public class EditRBeanDialog extends JDialog {
	/**
	 * Modes passed to showDialog. CONVERT gives the "Convert to R-Bean" title and a Convert button
	 * that starts enabled only when the class file exists. COPIED starts with OK disabled. Any
	 * mode other than EDIT with an existing class file opens on the Export tab, and EXPORT has no
	 * branch of its own.
	 */
	public static final int CONVERT = 1;
	public static final int EDIT = 2;
	public static final int EXPORT = 3;
	public static final int COPIED = 4;
	
	/**
	 * Parallel arrays filled by the static block: the same index names a type, its label in
	 * typesCombo and its default value. For example, index 6 is Color.class, "Color" and
	 * Color.BLACK. All three hold 22 entries and must stay aligned, because PropagateMainPanel
	 * indexes them by the combo's selected index.
	 */
	static final Class[] types;
	static final String[] typeNames;
	static final Object[] defaultValues;
	
	/**
	 * Last on-screen position, kept across dialogs so the next one reopens where the user left
	 * this one; null until the first dialog has closed.
	 */
	private static Point location;
	
	/**
	 * Outcome returned by showDialog. Only the OK/Convert handler sets it true and Cancel sets it
	 * false, so hiding the dialog any other way leaves its initial false.
	 */
	private boolean result;
	
	GUI gui;
	RBean rbean;
	
	private JTabbedPane tabbed;
	
	private ExportPanel exportPanel;
	
	JButton okButton;
	JButton cancelButton;
	
	/**
	 * Cache of the R-Bean's instances, mapping layouts to Vectors of ComponentData. It is filled
	 * on the first getInstances call, which InstancesTableModel makes before reading this field
	 * directly.
	 */
	private Map instances;
	
	/**
	 * Names of the base type's properties, loaded lazily on the first property-name check;
	 * isValidPropertyName needs this to be non-null.
	 */
	private Vector baseProperties;
	/**
	 * Bridges removed through the properties table, created on the first removal and handed to
	 * ClassExporter on export; null if none were removed.
	 */
	private Vector removedPropertyBridges;
	
	/**
	 * Created by the PublicIFPanel constructor; the add methods of both propagate panels fire
	 * change events on it after editing the bridge list.
	 */
	private PropertiesTableModel propertiesModel;
	
	/**
	 * Read once in the constructor; it decides the starting tab and whether Convert starts
	 * enabled.
	 */
	private boolean classFileExists;
	/**
	 * Set whenever a bridge is added or removed, and cleared only by a successful export. While it
	 * is true, OK and Convert refuse to close the dialog and switch to the Export tab instead.
	 */
	boolean propertyBridgesChanged;
	
	/**
	 * Working copy of the R-Bean's bridges, shared by every panel and table model here. Being
	 * static, it outlives the dialog for getPropertyBridges and is replaced each time a dialog is
	 * built. It is kept sorted, so table rows match Vector indexes in order.
	 */
	static Vector propertyBridges;
	
	/**
	 * Complete class name the bean had before an export renamed it while instances existed; each
	 * new dialog resets it to null.
	 */
	private static String oldBeanID;
	
	// property types selectable for a new main property, their display
	// names and default values (null where there is none)
	static {
		types = new Class[] {
			boolean.class, int.class, float.class, double.class, long.class,
			Border.class, Color.class, Dimension.class, File.class, Font.class,
			Icon.class, Insets.class, Point.class, Rectangle.class, String.class,
			URL.class, boolean[].class, int[].class, float[].class,
			double[].class, long[].class, String[].class
		};
		
		typeNames = new String[] {
			"boolean", "int", "float", "double", "long", "Border", "Color", "Dimension", "File",
			"Font", "Icon", "Insets", "Point", "Rectangle", "String", "URL", "boolean[]", "int[]", "float[]",
			"double[]", "long[]", "String[]"
		};
		
		defaultValues = new Object[] {
			Boolean.FALSE, new Integer(0), new Float(0.0F), new Double(0.0), new Long(0L),
			null, Color.BLACK, new Dimension(), null, new Font("Dialog", Font.PLAIN, 12),
			null, new Insets(0, 0, 0, 0), new Point(), new Rectangle(), "",
			null, new boolean[0], new int[0], new float[0],
			new double[0], new long[0], new String[0]
		};
	}
	
	/**
	 * Does not return until the dialog is hidden, because setupUI ends by showing this modal
	 * dialog.
	 */
	private EditRBeanDialog(GUI parent, RBean rb, int mode) {
		super(parent, mode != CONVERT ? "Edit R-Bean" : "Convert to R-Bean", true);
		
		this.gui = parent;
		
		this.rbean = rb;
		
		classFileExists = rbean.getLayout().classFileExists();
		
		oldBeanID = null;
		
		if(rbean.getPropertyBridges() != null) {
			// A clone, so adding or removing bridges edits a separate Vector; the R-Bean receives
			// it only when exportCompile calls setPropertyBridges. Vector.clone is shallow, so the
			// PropertyBridge objects themselves are shared with the R-Bean.
			propertyBridges = (Vector)rbean.getPropertyBridges().clone();
			// Sorting uses PropertyBridge's own ordering, and the properties table shows rows in
			// this Vector's order.
			Collections.sort(propertyBridges);
		}
		else
			propertyBridges = null;
		
		setupUI(parent, mode);
	}
	
	/**
	 * Builds, shows and waits on the dialog in one call. The constructor blocks until OK, Convert,
	 * Cancel, a select link or closing the window hides the dialog; the dialog is then disposed
	 * and the stored result returned. Bridges and the old bean ID are read afterwards through the
	 * static getters.
	 */
	public static boolean showDialog(GUI parent, RBean rb, int mode) {
		EditRBeanDialog d = new EditRBeanDialog(parent, rb, mode);
		
		// The result field stays readable after dispose, which only releases window resources.
		d.dispose();
		
		return d.result;
	}
	
	/**
	 * Returns the working bridge list of the most recent dialog; it is null if the R-Bean had no
	 * bridges and none were added.
	 */
	public static Vector getPropertyBridges() {
		return propertyBridges;
	}
	
	/**
	 * Non-null only if the most recent dialog exported under a new class name while instances
	 * existed.
	 */
	public static String getOldBeanID() {
		return oldBeanID;
	}
	
	/**
	 * Creates this dialog's UI.
	 */
	private void setupUI(GUI parent, int mode) {
		NewLayout nl = new NewLayout(new int[] {2,0,2}, new int[] {2,0,8,0,8});
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		tabbed = new JTabbedPane();
		tabbed.addTab("Public Interface", new PublicIFPanel(this));
		
		exportPanel = new ExportPanel(this, mode);
		tabbed.addTab("Export", exportPanel);
		
		tabbed.addTab("Instances", new InstancesPanel(this));
		
		// For example, mode EDIT with a compiled class opens Public Interface. CONVERT, COPIED,
		// EXPORT, or EDIT without a class file open the Export tab, where the class can be
		// exported first.
		if(mode == EDIT && classFileExists) {
			tabbed.setSelectedIndex(0);
		}
		else {
			tabbed.setSelectedIndex(1);
		}
		
		getContentPane().add(tabbed, NLConstraint.rc(1, 1));
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
		
		if(mode != CONVERT) {
			okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Unexported bridge changes would leave the compiled public interface out of
					// date, so the dialog stays open and shows the Export tab instead of closing.
					if(propertyBridgesChanged) {
						String msg = "In order to update the public interface, the\nR-Bean must be exported and compiled.";
						
						JOptionPane.showMessageDialog(
							EditRBeanDialog.this,
							msg,
							"Export and compile R-Bean",
							JOptionPane.PLAIN_MESSAGE,
							Utilities.getRadiGIFIcon("savecompile")
						);
						
						tabbed.setSelectedComponent(exportPanel);
						
						return;
					}
					
					// Hiding the dialog ends the modal wait in the constructor, letting showDialog
					// return this result.
					result = true;
					EditRBeanDialog.this.setVisible(false);
				}
			});
			buttonPanel.add(okButton);
			
			// A copied layout starts without OK; only a successful export enables it.
			if(mode == COPIED)
				okButton.setEnabled(false);
		}
		else {
			okButton = new JButton("Convert");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(propertyBridgesChanged) {
						String msg = "In order to update the public interface, the\nR-Bean must be exported and compiled.";
						
						JOptionPane.showMessageDialog(
							EditRBeanDialog.this,
							msg,
							"Export and compile R-Bean",
							JOptionPane.PLAIN_MESSAGE,
							Utilities.getRadiGIFIcon("savecompile")
						);
						
						tabbed.setSelectedComponent(exportPanel);
						
						return;
					}
					
					result = true;
					EditRBeanDialog.this.setVisible(false);
				}
			});
			// Convert needs a compiled class; a successful export from the Export tab enables it
			// later.
			okButton.setEnabled(classFileExists);
			buttonPanel.add(okButton);
		}
		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = false;
				EditRBeanDialog.this.setVisible(false);
			}
		});
		buttonPanel.add(cancelButton);
		
		buttonPanel.add(new HelpButton("cc7"));
		
		getContentPane().add(buttonPanel, NLConstraint.rc(3, 1, ""));
		
		pack();
		
		// Reuses the last dialog position if there is one; otherwise GUI supplies a position
		// suited to the packed size.
		if(location != null)
			setLocation(location);
		else {
			Rectangle r = GUI.getOptimalDialogBounds(getSize());
			setLocation(r.x, r.y);
		}
		
		// Restores the parent's normal cursor before the modal wait begins.
		parent.setCursor(Cursor.getDefaultCursor());
		
		// Blocks here until the dialog is hidden. The position is saved only afterwards, so a move
		// made by the user carries over to the next dialog.
		setVisible(true);
		location = getLocation();
	}

	/**
	 * Linear search by property name. It keeps a name already found on the class itself from being
	 * added again from its library ancestor.
	 */
	private boolean arrayContainsPropertyName(PropertyDescriptor[] array, String pn) {
		for(int i = 0; i < array.length; i++) {
			if(pn.equals(array[i].getName())) return true;
		}
		
		return false;
	}
	
	/**
	 * Lists the editable properties of a target component class as PropertyWrappers sorted by
	 * display name. Hidden properties and a fixed exclusion list are dropped, and only properties
	 * with both a getter and a setter survive. An IntrospectionException is swallowed; since both
	 * introspection calls come before any element is added, it yields an empty Vector.
	 */
	Vector getProperties(Class cl) {
		// find all elementary properties, including inherited
		Vector v = new Vector();
		
		try {
			BeanInfo info = Introspector.getBeanInfo(cl);
			PropertyDescriptor[] pd = info.getPropertyDescriptors();
			
			// Classes whose name starts with "java" (java.* and javax.*) are used as they are,
			// without merging.
			if(!cl.getName().startsWith("java")) {
				// add inherited properties
				Class klass = cl;
				
				// Walks up to the nearest ancestor in a java or javax package. For example, a
				// class my.Panel extending javax.swing.JPanel leads to javax.swing.JPanel.
				while(klass.getName().startsWith("java") == false) {
					klass = klass.getSuperclass();
				}
				
				info = Introspector.getBeanInfo(klass);
				
				PropertyDescriptor[] temp = info.getPropertyDescriptors();
				
				Vector t = new Vector();
				
				for(int i = 0; i < pd.length; i++) {
					t.add(pd[i]);
				}
				
				for(int i = 0; i < temp.length; i++) {
					// Ancestor descriptors are appended only where the class itself has no
					// property of that name.
					if(!arrayContainsPropertyName(pd, temp[i].getName())) t.add(temp[i]);
				}
				
				// toArray reuses pd when the merged list fits in it, and otherwise allocates a
				// larger array.
				pd = (PropertyDescriptor[])t.toArray(pd);
			}
			
			// skip hidden and excluded properties
			ComponentData lc = rbean.getComponentData();
			// The flags and instanceof checks below come from the R-Bean's main component
			// (rbean.getComponentData()), not from an instance of cl.
			Object target = lc.getInstance();
			
			for(int i = 0; i < pd.length; i++) {
				if(pd[i].isHidden()) continue;
				
				String pName = pd[i].getName();
				
				// Some names are dropped only under a condition. For example, "text" is dropped
				// only for text and editor panes, "label" only for AbstractButton targets, and
				// "selectedIndex" for everything except lists and combo boxes.
				if(		   pName.equals("nextFocusableComponent")
						|| pName.equals("accelerator") && lc.isMenu()
						|| pName.equals("visible")
						|| pName.equals("name")
						|| pName.equals("UI")
						|| pName.equals("caret")
						|| pName.equals("editingColumn")
						|| pName.equals("editingRow")
						|| pName.equals("valueIsAdjusting")
						|| pName.equals("caretPosition")
						|| pName.equals("lastDividerLocation")
						|| pName.equals("popupMenuVisible")
						|| pName.equals("scrollOffset")
						|| pName.equals("selectionEnd")
						|| pName.equals("selectionStart")
						|| pName.equals("page") && lc.isTextPane()
						|| pName.equals("text") && lc.isTextPane()
						|| pName.equals("text") && lc.isEditorPane()
						// from AbstractButton
						|| pName.equals("label") && target instanceof AbstractButton
						// from JList and JComboBox
						|| pName.equals("selectedIndex") && !(lc.isList() || lc.isComboBox())
						// from JComboBox
						|| pName.equals("popupVisible")
						|| pName.equals("layer")
						|| pName.equals("desktopIcon")
						|| pName.equals("helpMenu")
						// from JRootPane
						|| pName.equals("contentPane")
						|| pName.equals("glassPane")
						|| pName.equals("layeredPane")
						// from JInternalFrame
						|| pName.equals("icon") && target instanceof JInternalFrame
						|| pName.equals("selected") && target instanceof JInternalFrame
						|| pName.equals("closed") && target instanceof JInternalFrame
						|| pName.equals("maximum") && target instanceof JInternalFrame
						|| pName.equals("normalBounds")
						// from JDesktopPane
						|| pName.equals("selectedFrame")) continue;
				
				// skip properties that don't have both read and write methods
				Method read = pd[i].getReadMethod();
				Method write = pd[i].getWriteMethod();
				
				if(read != null && write != null) v.add(new PropertyWrapper(pd[i]));
			}
		}
		catch(IntrospectionException e) {
		}
		
		// PropertyWrapper orders by display name, so combo boxes list the properties
		// alphabetically.
		Collections.sort(v);
		
		return v;
	}
	
	/**
	 * Returns true if property name to check is not a default one, a
	 * keyword, a type or a modifier.
	 */
	boolean isValidPropertyName(String n) {
		// Precondition: baseProperties must already be loaded, and both propertyNameChanged
		// methods load it first. A name that equals a property of the base type is rejected, as is
		// one that ClassExporter reports as a keyword, type or modifier.
		return    !baseProperties.contains(n)
			   && !ClassExporter.isKeyWord(n)
			   && !ClassExporter.isType(n)
			   && !ClassExporter.isModifier(n);
	}
	
	/**
	 * Lazily fetches and then keeps the R-Bean's instance map, so all later callers share one map.
	 */
	Map getInstances() {
		if(instances == null)
			instances = rbean.getInstances();
		
		return instances;
	}
	
	/**
	 * Collects only the property names of the R-Bean's base type, sorted. An
	 * IntrospectionException yields an empty Vector, which lets every name pass this part of the
	 * check.
	 */
	Vector getBaseProperties() {
		Class cl = rbean.getBaseType();
		
		Vector v = new Vector();
		
		try {
			BeanInfo info = Introspector.getBeanInfo(cl);
			PropertyDescriptor[] pd = info.getPropertyDescriptors();
			
			for(int i = 0; i < pd.length; i++) {
				v.add(pd[i].getName());
			}
		}
		catch(IntrospectionException e) {
		}
		
		Collections.sort(v);
		
		return v;
	}
	
	/**
	 * Returns the properties of the given component which have the given type.
	 */
	Vector getPropertiesForType(ComponentData lc, Class pt) {
		// Unlike getProperties, this introspects only the instance's own class, with no ancestor
		// merge, and also requires an exact match of the property type.
		Class cl = lc.getInstance().getClass();
		
		Vector v = new Vector();
		
		try {
			BeanInfo info = Introspector.getBeanInfo(cl);
			PropertyDescriptor[] pd = info.getPropertyDescriptors();
			
			// skip hidden properties and non-matching property types
			Object target = lc.getInstance();
			
			for(int i = 0; i < pd.length; i++) {
				if(	   pd[i].isHidden()
					|| !pt.equals(pd[i].getPropertyType())) continue;
				
				String pName = pd[i].getName();
				
				if(		   pName.equals("nextFocusableComponent")
						|| pName.equals("accelerator") && lc.isMenu()
						|| pName.equals("visible")
						|| pName.equals("name")
						|| pName.equals("UI")
						|| pName.equals("caret")
						|| pName.equals("editingColumn")
						|| pName.equals("editingRow")
						|| pName.equals("valueIsAdjusting")
						|| pName.equals("caretPosition")
						|| pName.equals("lastDividerLocation")
						|| pName.equals("popupMenuVisible")
						|| pName.equals("scrollOffset")
						|| pName.equals("selectionEnd")
						|| pName.equals("selectionStart")
						|| pName.equals("page") && lc.isTextPane()
						|| pName.equals("text") && lc.isTextPane()
						|| pName.equals("text") && lc.isEditorPane()
						// from AbstractButton
						|| pName.equals("label") && target instanceof AbstractButton
						// from JList and JComboBox
						|| pName.equals("selectedIndex") && !(lc.isList() || lc.isComboBox())
						// from JComboBox
						|| pName.equals("popupVisible")
						|| pName.equals("layer")
						|| pName.equals("desktopIcon")
						|| pName.equals("helpMenu")
						// from JRootPane
						|| pName.equals("contentPane")
						|| pName.equals("glassPane")
						|| pName.equals("layeredPane")
						// from JInternalFrame
						|| pName.equals("icon") && target instanceof JInternalFrame
						|| pName.equals("selected") && target instanceof JInternalFrame
						|| pName.equals("closed") && target instanceof JInternalFrame
						|| pName.equals("maximum") && target instanceof JInternalFrame
						|| pName.equals("normalBounds")
						// from JDesktopPane
						|| pName.equals("selectedFrame")) continue;
				
				// skip properties that don't have both read and write methods
				Method read = pd[i].getReadMethod();
				Method write = pd[i].getWriteMethod();
				
				if(read != null && write != null) v.add(new PropertyWrapper(pd[i]));
			}
		}
		catch(IntrospectionException e) {
		}
		
		// With no matching property, the Vector holds a single MethodWrapper(null) shown as
		// "<None>", so a combo built from it is never empty. Callers must expect that element type
		// alongside PropertyWrapper.
		if(v.isEmpty())
			v.add(new MethodWrapper(null));
		else
			Collections.sort(v);
		
		return v;
	}
	
	/**
	 * Retrieves all nested components of this R-Bean's main component, if any.
	 */
	Vector getNestedComponents() {
		// Wraps each nested ComponentData so combos show "(ShortClass) key" entries sorted by that
		// text. PropagateNestedPanel is built only when the R-Bean reports nested components.
		Vector v = new Vector();
		Iterator it = rbean.getNestedComponents().iterator();
		while(it.hasNext()) {
			v.add(new ComponentWrapper((ComponentData)it.next()));
		}
		Collections.sort(v);
		
		return v;
	}
	
	/**
	 * Always returns an empty array.
	 */
	Class[] getArgumentTypes() {
		return new Class[0];
	}
	
	/**
	 * Wraps a PropertyDescriptor for display in a combo; equality and ordering both use the
	 * display name.
	 */
	class PropertyWrapper implements Comparable {
		PropertyDescriptor pd;
		
		PropertyWrapper(PropertyDescriptor pd) {
			this.pd = pd;
		}
		
		public Class getPropertyType() {
			return pd.getPropertyType();
		}
		
		public String getPropertyName() {
			return pd.getName();
		}
		
		public String toString() {
			return pd.getDisplayName();
		}
		
		/**
		 * Matches any object whose toString equals this display name, even a String.
		 * updateTargetProperties depends on this, because JComboBox.setSelectedItem finds the
		 * matching wrapper in a fresh model through equals.
		 */
		public boolean equals(Object o) {
			if(o == null) return false;
			
			return toString().equals(o.toString());
		}
		
		/**
		 * Orders by display name, so "background" sorts before "enabled"; a null argument returns
		 * 1.
		 */
		public int compareTo(Object o) {
			if(o == null) return 1;
			
			return toString().compareTo(o.toString());
		}
	}
	
	/**
	 * Encapsulates method representation and argument class.
	 */
	class MethodWrapper implements Comparable {
		Method method;
		String representation;
		
		/**
		 * A null method yields the placeholder "<None>". Otherwise the text is the method name
		 * plus the short name of its first parameter type, so setText(String) gives
		 * "setText(String)". A non-null method must therefore take at least one parameter.
		 */
		MethodWrapper(Method m) {
			this.method = m;
			
			if(m == null) {
				this.representation = "<None>";
			}
			else {
				this.representation = m.getName() + "("
					+ Utilities.getShortClassName(m.getParameterTypes()[0])
					+ ")";
			}
		}
		
		/**
		 * Reads the first parameter type again, so it needs a non-null method.
		 */
		public Class getArgumentType() {
			return method.getParameterTypes()[0];
		}
		
		public String toString() {
			return representation;
		}
		
		public int compareTo(Object o) {
			if(o == null) return 1;
			
			return toString().compareTo(o.toString());
		}
	}
	
	/**
	 * Encapsulates ComponentData to be displayed in propagate panel.
	 */
	class ComponentWrapper implements Comparable {
		ComponentData lc;
		String ftpKey;
		String representation;
		
		/**
		 * Caches the key and the display text at construction. The text is the short name of the
		 * class that Introspect.findBaseClass returns for the instance, in parentheses, followed
		 * by the key.
		 */
		ComponentWrapper(ComponentData lc) {
			this.lc = lc;
			ftpKey = lc.getFTPKey();
			
			representation = "("
				+ Utilities.getShortClassName(
					Introspect.findBaseClass(lc.getInstance().getClass()))
				+ ") " + ftpKey;
		}
		
		/**
		 * Returns the instance's actual class, not the base class shown in the text; getProperties
		 * introspects this class.
		 */
		public Class getComponentClass() {
			return lc.getInstance().getClass();
		}
		
		public String getFTPKey() {
			return ftpKey;
		}
		
		public String toString() {
			return representation;
		}
		
		/**
		 * Sorting by the display text groups components by base class name first, then by key.
		 */
		public int compareTo(Object o) {
			if(o == null) return 1;
			
			return toString().compareTo(o.toString());
		}
	}
	
	/**
	 * Panel to create and manage the R-Bean's public interface.
	 */
	static class PublicIFPanel extends JPanel {
		
		PropagateNestedPanel nestedPanel;
		PropagateMainPanel mainPanel;
		
		JTable table;
		
		final EditRBeanDialog dialog;
		
		/**
		 * Builds the Public Interface tab: the main-property panel, the nested-component panel
		 * when the R-Bean has nested components, and the bridge table below them. The dialog's
		 * propertiesModel is assigned after both panels are built, which works because the panels
		 * touch it only when Add is clicked.
		 */
		PublicIFPanel(EditRBeanDialog parent) {
			this.dialog = parent;
			
			NewLayout nl = new NewLayout(new int[] {2,0,2}, new int[] {2,0,0,12,0,2});
			
			nl.setRowWeight(4, 1);
			nl.setColumnWeight(1, 1);
			
			setLayout(nl);
			
			mainPanel = new PropagateMainPanel(this);
			add(mainPanel, NLConstraint.rc(1, 1));
			
			if(dialog.rbean.hasNestedComponents()) {
				nestedPanel = new PropagateNestedPanel(this);
				
				add(nestedPanel, NLConstraint.rcInsets(2, 1, 12, 0, 0, 0));
			}
			
			dialog.propertiesModel = new PropertiesTableModel(dialog);
			
			table = new SelfResizingTable(dialog.propertiesModel, new int[] {3});
			
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Handles only the final selection event and ignores intermediate ones while
					// the selection is still adjusting.
					if(e.getValueIsAdjusting()) return;
					
					// Clicks in column 3 are the remove link, which
					// PropertiesTableModel.isCellEditable handles, so they must not load a bridge
					// into the panels.
					if(table.getSelectedColumn() == 3) return;
					
					int row = table.getSelectedRow();
					
					if(row == -1) return;
					
					// Row numbers equal indexes in propertyBridges, because the table model reads
					// that Vector directly and in order.
					PropertyBridge pb = (PropertyBridge)propertyBridges.get(row);
					
					// Main-property bridges fill the upper panel and the others fill the nested
					// panel; without a nested panel, selecting such a row loads nothing.
					if(pb.isMainProperty()) {
						mainPanel.updatePropertyBridge(pb);
					}
					else if(nestedPanel != null) {
						nestedPanel.updatePropertyBridge(pb);
					}
				}
			});
			
			table.getColumnModel().getColumn(3).setCellRenderer(new NonSelectableColumnRenderer());
			
			// Asks for a viewport four rows high.
			table.setPreferredScrollableViewportSize(new Dimension(100, table.getRowHeight() * 4));
			
			JScrollPane sp = new JScrollPane(table);
			
			add(sp, NLConstraint.rc(4, 1));
		}
		
		/**
		 * Panel to extend the public interface with a nested component property.
		 */
		static class PropagateNestedPanel extends JPanel {
			JTextField typeField;
			JTextField propertyName;
			
			Color textFieldForeground;
			
			JComboBox targetsCombo;
			JComboBox targetPropertiesCombo;
			
			JButton addButton;
			
			final PublicIFPanel publicPanel;
			
			/**
			 * Builds the nested-property form: a target combo, that target's properties, a
			 * read-only type field, and the name field with Add. Changing the target reloads the
			 * property list, and changing the property updates the shown type.
			 */
			PropagateNestedPanel(PublicIFPanel parent) {
				this.publicPanel = parent;
				
				NewLayout nl = new NewLayout(new int[] {0,4,0,16,0,2}, new int[] {0,4,0,2,0,2,0,2,0,4});
				nl.setColumnWeight(5, 1);
				setLayout(nl);
				
				String info = "<html>Extend this R-Bean's public interface with a new property and propagate it to<br>a nested component. First select a target component and the target property,<br>then specify a property name and click [Add].";
				add(new InfoPanel(info), NLConstraint.rcwh(0, 0, 6, 1));
				
				add(new BoldLabel("Target"), NLConstraint.rc(2, 0, "l"));
				
				Vector components = parent.dialog.getNestedComponents();
				
				targetsCombo = new JComboBox(components);
				
				Font font = targetsCombo.getFont().deriveFont(Font.PLAIN);
				
				targetsCombo.setFont(font);
				// Every selection change in the targets combo reloads the target property list,
				// including the programmatic changes made by updatePropertyBridge.
				targetsCombo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						updateTargetProperties();
					}
				});
				add(targetsCombo, NLConstraint.rc(2, 2, "lr"));
				
				add(new BoldLabel("Target property"), NLConstraint.rc(4, 0, "l"));
				
				// at this point, nestedComponents does definitely contain
				// at least one element, so we can safely get the first
				Vector props = parent.dialog.getProperties(
					((ComponentWrapper)components.get(0)).getComponentClass()
				);
				
				// The initial model comes from the first target, the same item the targets combo
				// starts on.
				targetPropertiesCombo = new JComboBox(props);
				targetPropertiesCombo.setFont(font);
				targetPropertiesCombo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						updateTypeField();
					}
				});
				add(targetPropertiesCombo, NLConstraint.rc(4, 2, "lr"));
				
				add(new BoldLabel("Property type"), NLConstraint.rc(6, 0, "l"));
				// Starts as "String" but is overwritten once updateTargetProperties runs at the
				// end of the constructor.
				typeField = new JTextField("String");
				typeField.setEditable(false);
				add(typeField, NLConstraint.rc(6, 2, "lr"));
				
				add(new BoldLabel("Property name"), NLConstraint.rc(8, 0, "l"));
				
				propertyName = new RevertableTextField(16);
				textFieldForeground = propertyName.getForeground();
				
				propertyName.setDocument(new JavaNameDocument(1));
				propertyName.getDocument().addDocumentListener(new DocumentListener() {
					public void insertUpdate(DocumentEvent e) {
						propertyNameChanged();
					}
					
					public void removeUpdate(DocumentEvent e) {
						propertyNameChanged();
					}
					
					public void changedUpdate(DocumentEvent e) {
						propertyNameChanged();
					}
				});
				
				add(propertyName, NLConstraint.rc(8, 2, "lr"));
				
				addButton = new JButton("Add");
				// Stays disabled until propertyNameChanged accepts a non-empty, valid name.
				addButton.setEnabled(false);
				addButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addPropertyBridge();
					}
				});
				
				add(addButton, NLConstraint.rcwh(6, 4, 1, 3, "lb"));
				
				// update target property combo for first target
				updateTargetProperties();
			}
			
			/**
			 * Rebuilds the property list for the selected target, then refreshes the type field.
			 * The earlier selection carries over by display name through PropertyWrapper.equals.
			 * If the new target lacks that property, the new model's first entry stays selected.
			 */
			void updateTargetProperties() {
				Vector props = publicPanel.dialog.getProperties(
						((ComponentWrapper)targetsCombo.getSelectedItem()).getComponentClass()
					);
					
				// preserve selected item (if exists)
				Object selectedItem = targetPropertiesCombo.getSelectedItem();
				targetPropertiesCombo.setModel(new DefaultComboBoxModel(props));
				
				if(selectedItem != null) {
					targetPropertiesCombo.setSelectedItem(selectedItem);
				}
				
				updateTypeField();
			}
			
			/**
			 * Shows the short class name of the selected property's type, such as "Color" for a
			 * java.awt.Color property; it needs a selected item.
			 */
			void updateTypeField() {
				Class ptype = ((PropertyWrapper)targetPropertiesCombo.getSelectedItem()).getPropertyType();
				
				typeField.setText(Utilities.getShortClassName(ptype));
			}
			
			/**
			 * Validates the name on every document change. An empty name disables Add without
			 * recolouring the field. An invalid name turns red and disables Add. Otherwise the
			 * normal colour returns and Add is enabled.
			 */
			void propertyNameChanged() {
				boolean ok = propertyName.getText().length() > 0;
				
				if(!ok) {
					addButton.setEnabled(false);
					
					return;
				}
				
				// get base properties on first validity check
				if(publicPanel.dialog.baseProperties == null)
					publicPanel.dialog.baseProperties = publicPanel.dialog.getBaseProperties();
				
				if(!publicPanel.dialog.isValidPropertyName(propertyName.getText())) {
					propertyName.setForeground(Color.RED);
					addButton.setEnabled(false);
				}
				else {
					propertyName.setForeground(textFieldForeground);
					addButton.setEnabled(true);
				}
			}
			
			/**
			 * Loads an existing bridge into the form. The target is selected first because that
			 * selection fires updateTargetProperties, so the property combo holds that component's
			 * properties before the target property is searched by name. Setting the name text
			 * also runs propertyNameChanged. A target or property that is not found leaves its
			 * combo as it was.
			 */
			void updatePropertyBridge(PropertyBridge pb) {
				// target
				String ftpKey = pb.getFTPKey();
				int index = -1;
				
				for(int i = 0; i < targetsCombo.getItemCount(); i++) {
					ComponentWrapper cw = (ComponentWrapper)targetsCombo.getItemAt(i);
					
					if(ftpKey.equals(cw.ftpKey)) {
						index = i;
						break;
					}
				}
				
				if(index != -1) targetsCombo.setSelectedIndex(index);
				
				// property name
				propertyName.setText(pb.getPropertyName());
				
				// target property
				String pname = pb.getTargetPropertyName();
				
				index = -1;
				
				for(int i = 0; i < targetPropertiesCombo.getItemCount(); i++) {
					PropertyWrapper pw = (PropertyWrapper)targetPropertiesCombo.getItemAt(i);
					
					if(pname.equals(pw.getPropertyName())) {
						index = i;
						break;
					}
				}
				
				if(index != -1) targetPropertiesCombo.setSelectedIndex(index);
			}
			
			/**
			 * Adds a new PropertyBridge based on the current combo selections.
			 */
			void addPropertyBridge() {
				// Creates the shared list on the first bridge of an R-Bean that had none.
				if(propertyBridges == null)
					propertyBridges = new Vector();
				
				String pName = propertyName.getText();
				PropertyDescriptor target = ((PropertyWrapper)targetPropertiesCombo.getSelectedItem()).pd;
				
				ComponentWrapper cw = (ComponentWrapper)targetsCombo.getSelectedItem();
				
				// This five-argument constructor ties the new name to a nested target component,
				// given by its key and class, and to that component's property descriptor; main
				// properties use the four-argument form instead.
				PropertyBridge pb = new PropertyBridge(
						pName,
						publicPanel.dialog.rbean.getBaseType(),
						target,
						cw.getFTPKey(),
						cw.getComponentClass()
					);
				
				// Duplicates are judged by PropertyBridge.equals. On a match nothing is added and
				// the changed flag is left as it was.
				if(propertyBridges.contains(pb)) {
					String msg = "Duplicate property name.\nAction cancelled.";
					
					publicPanel.dialog.gui.showCancel(msg);
					
					return;
				}
				
				propertyBridges.add(pb);
				
				// Re-sorting keeps the table's row order aligned with the Vector, so selection
				// lookups by row still find the right bridge.
				Collections.sort(propertyBridges);
				
				publicPanel.dialog.propertiesModel.fireTableDataChanged();
				
				// Marks the interface as changed, so OK and Convert require an export first.
				publicPanel.dialog.propertyBridgesChanged = true;
			}
		}
		
		/**
		 * Panel to extend the public interface with a predefined property.
		 */
		static class PropagateMainPanel extends JPanel {
			PropertyTableEditor valueEditor;
			
			JTable valueTable;
			PropertyCellEditor propertyCellEditor;
			
			PropertyChangeListener propertyChanged;
			
			JTextField propertyName;
			
			Color textFieldForeground;
			
			JComboBox typesCombo;
			
			JButton addButton;
			
			final PublicIFPanel publicPanel;
			
			PropagateMainPanel(PublicIFPanel parent) {
				this.publicPanel = parent;
				
				// Passed to every value editor created below. When the editor reports a change,
				// ending the edit commits the value and clearing the selection removes the
				// highlight from the single value cell.
				propertyChanged = new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if(propertyCellEditor != null) {
							propertyCellEditor.stopCellEditing();
							valueTable.clearSelection();
						}
					}
				};

				NewLayout nl = new NewLayout(new int[] {0,4,0,16,0,2}, new int[] {0,4,0,2,0,2,0,4});
				nl.setColumnWeight(5, 1);
				
				setLayout(nl);
				
				String info = "<html>Extend this R-Bean's public interface with a new property. Select the property<br>type and a default value, then specify a property name and click [Add].";
				add(new InfoPanel(info), NLConstraint.rcwh(0, 0, 6, 1));
				
				add(new BoldLabel("Property type"), NLConstraint.rc(2, 0, "l"));
				
				typesCombo = new JComboBox(typeNames);
				
				Font font = typesCombo.getFont().deriveFont(Font.PLAIN);
				
				typesCombo.setFont(font);
				// A fixed prototype value sets the combo's width instead of measuring its entries.
				typesCombo.setPrototypeDisplayValue("mmmmmmmmmmmmmmmmmm");
				
				add(typesCombo, NLConstraint.rc(2, 2, "lr"));
				
				add(new BoldLabel("Default value"), NLConstraint.rc(4, 0, "l"));
				
				// A one-row, one-column table holds the default value, so it can be shown and
				// edited through the PropertyTableEditor's cell editor.
				valueTable = new JTable(new ValueTableModel(this));
				valueTable.setBorder(BorderFactory.createLineBorder(valueTable.getGridColor()));
				
				valueTable.setShowGrid(false);
				
				// The row height matches the combo, so both controls line up.
				valueTable.setRowHeight(typesCombo.getPreferredSize().height);
				valueTable.getColumnModel().getColumn(0).setCellRenderer(new PropertyTableCellRenderer(this));
				
				add(valueTable, NLConstraint.rc(4, 2, "rl"));
				
				// The initial editor is for the type at index 0, with that type's default value.
				// The combo also starts on index 0, so the editor and the selection agree.
				valueEditor = PropertyEditorFactory.getEditorInstance(types[0], "", getValueFromIndex(typesCombo.getSelectedIndex()), null, propertyChanged, GUI.theGUI);
				
				if(valueEditor.supportsCustomEditor()) {
					TableColumn column = valueTable.getColumnModel().getColumn(0);
					propertyCellEditor = valueEditor.getPropertyCellEditor();
					column.setCellEditor(propertyCellEditor);
					valueTable.repaint();
				}
				
				// Swaps in a fresh editor whenever a type is chosen, starting from that type's
				// default value, so any value entered for the previous type is dropped. The
				// table's cell editor is replaced only when the new editor supports a custom
				// editor.
				typesCombo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Class type = getTypeFromIndex(typesCombo.getSelectedIndex());
						
						// With no selection (index -1) there is no editor; the value cell then
						// shows empty text and cannot be edited.
						if(type == null) {
							valueEditor = null;
							return;
						}
						
						valueEditor = PropertyEditorFactory.getEditorInstance(type, "", getValueFromIndex(typesCombo.getSelectedIndex()), null, propertyChanged, GUI.theGUI);
						
						if(valueEditor.supportsCustomEditor()) {
							TableColumn column = valueTable.getColumnModel().getColumn(0);
							propertyCellEditor = valueEditor.getPropertyCellEditor();
							column.setCellEditor(propertyCellEditor);
							valueTable.repaint();
						}
					}
				});
				
				add(new BoldLabel("Property name"), NLConstraint.rc(6, 0, "l"));
				
				propertyName = new RevertableTextField(16);
				textFieldForeground = propertyName.getForeground();
				
				propertyName.setDocument(new JavaNameDocument(1));
				propertyName.getDocument().addDocumentListener(new DocumentListener() {
					public void insertUpdate(DocumentEvent e) {
						propertyNameChanged();
					}
					
					public void removeUpdate(DocumentEvent e) {
						propertyNameChanged();
					}
					
					public void changedUpdate(DocumentEvent e) {
						propertyNameChanged();
					}
				});
				
				add(propertyName, NLConstraint.rc(6, 2, "lr"));
				
				addButton = new JButton("Add");
				addButton.setEnabled(false);
				addButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addPropertyBridge();
					}
				});
				
				add(addButton, NLConstraint.rcwh(4, 4, 1, 3, "lb"));
			}
			
			void propertyNameChanged() {
				boolean ok = propertyName.getText().length() > 0;
				
				if(!ok) {
					addButton.setEnabled(false);
					
					return;
				}
				
				// get base properties on first validity check
				if(publicPanel.dialog.baseProperties == null)
					publicPanel.dialog.baseProperties = publicPanel.dialog.getBaseProperties();
				
				if(!publicPanel.dialog.isValidPropertyName(propertyName.getText())) {
					propertyName.setForeground(Color.RED);
					addButton.setEnabled(false);
				}
				else {
					propertyName.setForeground(textFieldForeground);
					addButton.setEnabled(true);
				}
			}
			
			/**
			 * Loads a main-property bridge. Selecting its type fires the combo listener, which
			 * builds a fresh editor holding the default value. Only then is the bridge's value
			 * set, so this order keeps the stored value from being replaced by the default.
			 */
			void updatePropertyBridge(PropertyBridge pb) {
				int index = -1;
				
				for(int i = 0; i < types.length; i++) {
					if(types[i].equals(pb.getPropertyType())) {
						index = i;
						break;
					}
				}
				
				if(index != -1) typesCombo.setSelectedIndex(index);
				
				propertyName.setText(pb.getPropertyName());
				
				valueEditor.setValue(pb.getPropertyValue());
			}
			
			/**
			 * Adds a new PropertyBridge based on the property type only.
			 */
			void addPropertyBridge() {
				// Creates the shared list lazily, as the nested panel does.
				if(propertyBridges == null)
					propertyBridges = new Vector();
				
				String pName = propertyName.getText();
				// Indexes the parallel types array with the combo's current selection.
				Class pType = types[typesCombo.getSelectedIndex()];
				
				// The bridge stores the editor's Java initialisation string for the default value,
				// not the value object, together with the name, base type and property type.
				PropertyBridge pb = new PropertyBridge(
						pName,
						publicPanel.dialog.rbean.getBaseType(),
						pType,
						valueEditor.getJavaInitializationString()
					);
				
				// Same duplicate rule as in the nested panel: a bridge equal to an existing one is
				// refused with a message.
				if(propertyBridges.contains(pb)) {
					String msg = "Duplicate property name.\nAction cancelled.";
					
					publicPanel.dialog.gui.showCancel(msg);
					
					return;
				}
				
				propertyBridges.add(pb);
				
				Collections.sort(propertyBridges);
				
				publicPanel.dialog.propertiesModel.fireTableDataChanged();
				
				publicPanel.dialog.propertyBridgesChanged = true;
			}
			
			/**
			 * Maps a combo index to its type; -1, meaning no selection, gives null.
			 */
			final Class getTypeFromIndex(int index) {
				if(index < 0) return null;
				return types[index];
			}
			
			/**
			 * Finds a type's index in types and answers 0 (boolean) for a type that is not in the
			 * list.
			 */
			private int getIndexFromType(Class c) {
				for(int i = 0; i < types.length; i++) {
					if(types[i].equals(c)) return i;
				}
				
				return 0;
			}
			
			/**
			 * Returns the default value for an index: 1 gives an Integer of 0, 8 (File) gives
			 * null, and -1 also gives null.
			 */
			final Object getValueFromIndex(int index) {
				if(index < 0) return null;
				return defaultValues[index];
			}
			
			/**
			 * Single-cell model whose value is read live from the panel's current editor, so
			 * swapping the editor changes what the cell shows at its next repaint.
			 */
			static class ValueTableModel extends AbstractTableModel {
				final PropagateMainPanel mainPanel;

				ValueTableModel(PropagateMainPanel parent) {
					this.mainPanel = parent;
				}
				
				public int getColumnCount() {
					return 1;
				}
				
				public int getRowCount() {
					return 1;
				}
				
				public Object getValueAt(int row, int col) {
					if(mainPanel.valueEditor == null) return "";
					
					return mainPanel.valueEditor.getValue();
				}
				
				/**
				 * The cell is editable only while an editor exists and a type is selected.
				 */
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					if(mainPanel.valueEditor == null) return false;
					
					if(mainPanel.typesCombo.getSelectedIndex() >= 0)
						return true;
					
					return false;
				}
			}
			
			/**
			 * Custom renderer for our unique editor table named valueTable.
			 */
			static class PropertyTableCellRenderer extends DefaultTableCellRenderer {
				/**
				 * Colours set on the renderer from outside, recorded by the overridden setters.
				 * Rendering applies them through super calls, so per-cell changes never overwrite
				 * the recorded values.
				 */
				private Color unselectedForeground;
				private Color unselectedBackground;
				
				final PropagateMainPanel mainPanel;
				
				PropertyTableCellRenderer(PropagateMainPanel parent) {
					this.mainPanel = parent;
				}
				
				public void setForeground(Color c) {
					super.setForeground(c);
					unselectedForeground = c;
				}
				
				public void setBackground(Color c) {
					super.setBackground(c);
					unselectedBackground = c;
				}
				
				public Component getTableCellRendererComponent(JTable table, Object value,
						boolean isSelected, boolean hasFocus, int row, int column) {
					
					super.setForeground(unselectedForeground != null
							? unselectedForeground
							: table.getForeground());
					
					super.setBackground(unselectedBackground != null
							? unselectedBackground
							: table.getBackground());
					
					// Font, border and icon are reset on every call, because the same renderer
					// component paints every cell.
					setFont(table.getFont().deriveFont(Font.PLAIN, 11));
					
					setBorder(noFocusBorder);
					
					super.setIcon(null);
					
					PropertyTableEditor editor = mainPanel.valueEditor;
					
					// Without an editor, the cell is blank and has no tooltip.
					if(editor == null) {
						setText("");
						setToolTipText(null);
						
						return this;
					}
					
					// The cell text comes from the editor, not from the value argument. A
					// ClassCastException leaves the text from the previous paint, and its details
					// are printed only in authoring mode.
					try {
						super.setText(editor.getAsText());
					}
					catch(ClassCastException ex) {
						if(RADi.isAuthoringMode()) {
							System.out.println(ex.toString());
							System.out.println("ed=" + editor.getClass().getName());
							System.out.println("value=" + value);
						}
					}
					
					// Colours also get a swatch icon with a 4-pixel gap. If the editor's text is
					// empty, rendering stops here, before the tooltip and disabled handling.
					if(value instanceof Color) {
						if(editor.getAsText().equals("")) return this;
						
						super.setIcon(new ColorIcon((Color)value));
						setIconTextGap(4);
					}
					
					setToolTipText(null);
					
					// A tooltip appears only for text wider than the column. Below 800 pixels it
					// shows the full text; from 800 pixels on it shows the first 160 characters
					// plus "...". For example, a 300-character text measuring 900 pixels gets 160
					// characters and the ellipsis.
					if(GUI.showToolTips) {
						int w1 = table.getColumnModel().getColumn(0).getWidth();
						int w2 = getPreferredSize().width;
						
						if(w2 > w1) {
							if(w2 < 800) {
								setToolTipText(getText());
							}
							else {
								String text = getText();
								String s = text.substring(0, Math.min(160, text.length())) + "...";
								setToolTipText(s);
							}
						}
					}
					
					// Non-editable editors and a disabled table are drawn in the look and feel's
					// disabled label colour on the normal background.
					if(   !editor.isEditable()
					   || !table.isEnabled()) {
						
						super.setForeground(UIManager.getColor("Label.disabledForeground"));
						super.setBackground(unselectedBackground != null
								? unselectedBackground
								: table.getBackground());
					}
					
					return this;
				}
			}
		}
	}
	
	/**
	 * Panel to create and manage the R-Bean's Layout export.
	 */
	static class ExportPanel extends JPanel {
		
		JComboBox packageName;
		
		JLabel classNameLabel;
		JTextField className;
		
		/**
		 * Access choices are stored in ExportData as codes 1 to 4: private, package private,
		 * protected, public. The constructor selects the matching radio button, and
		 * createExportData writes the code back.
		 */
		private JRadioButton memberPrivate;
		private JRadioButton memberProtected;
		private JRadioButton memberPackage;
		private JRadioButton memberPublic;
		
		private JRadioButton methodPrivate;
		private JRadioButton methodProtected;
		private JRadioButton methodPackage;
		private JRadioButton methodPublic;
		
		JCheckBox automaticExport;
		JCheckBox exportAnonymous;
		
		JButton exportCompile;
		
		Color textFieldForeground;
		
		final EditRBeanDialog dialog;
		
		/**
		 * Builds the Export tab from the layout's current ExportData: package combo, class name,
		 * export options and the two access groups. Class-name edits check the name against the
		 * other layouts and enable or disable Export-Compile.
		 */
		ExportPanel(EditRBeanDialog parent, int mode) {
			this.dialog = parent;

			DocumentListener classNameChangedAction = new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					classNameChanged();
				}
				
				public void removeUpdate(DocumentEvent e) {
					classNameChanged();
				}
				
				public void changedUpdate(DocumentEvent e) {
					classNameChanged();
				}
			};
			
			NewLayout nl = new NewLayout(new int[] {8,0,120,2},
					new int[] {2,2,0,2,0,4,0,2,0,8,0,0,8,0,2,0,0,0,0,8,0,2,0,0,0,0,12,0,8});
			
			nl.setRowWeight(28, 1);
			nl.setColumnWeight(3, 1);
			setLayout(nl);
			
			if(mode == CONVERT) {
				String info = "The layout must be exported and compiled before it can be converted.";
				
				add(new InfoPanel(info), NLConstraint.rcwhInsets(1, 0, 4, 1, 0, 2, 6, 2));
			}
			else if(mode == COPIED) {
				String info = "<html>The copied layout must be exported and compiled, else its R-Bean attribute<br>will be removed.";
				
				add(new InfoPanel(info), NLConstraint.rcwhInsets(1, 0, 4, 1, 0, 2, 6, 2));
			}
			
			ExportData data = dialog.rbean.getLayout().getExportData();
			
			// 2
			add(new BoldLabel("Package name"), NLConstraint.rc(2, 1, "l"));
			
			// 4
			packageName = new JComboBox();
			Document doc = new JavaNameDocument(3);
			((JTextField)packageName.getEditor().getEditorComponent()).setDocument(doc);
			packageName.setEditable(true);
			add(packageName, NLConstraint.rcwh(4, 1, 2, 1));
			
			// 6
			classNameLabel = new BoldLabel("Class name", Utilities.getRadiGIFIcon("asteriskblue"), SwingConstants.LEFT);
			add(classNameLabel, NLConstraint.rc(6, 1, "l"));
			
			// 8
			className = new RevertableTextField(new JavaNameDocument(2), data.getClassName(), 16);
			textFieldForeground = className.getForeground();
			
			className.getDocument().addDocumentListener(classNameChangedAction);
			
			add(className, NLConstraint.rcwh(8, 1, 2, 1));
			
			// 10
			automaticExport = new JCheckBox("Automatic export", data.isAutomaticExport());
			add(automaticExport, NLConstraint.rc(10, 1, "l"));
			
			// 11
			exportAnonymous = new JCheckBox("Export anonymous", data.isExportAnonymous());
			add(exportAnonymous, NLConstraint.rc(11, 1, "l"));
			
			// 13
			add(new BoldLabel("Field access"), NLConstraint.rc(13, 1, "l"));
			
			// Each access group has its own ButtonGroup, so one field choice and one method choice
			// are selected independently. If the stored code is none of 1 to 4, no button in that
			// group starts selected.
			ButtonGroup group = new ButtonGroup();
			
			// 15
			memberPrivate = new JRadioButton("private", data.getMemberAccess() == 1);
			group.add(memberPrivate);
			add(memberPrivate, NLConstraint.rc(15, 1, "l"));
			
			// 16
			memberPackage = new JRadioButton("(package private)", data.getMemberAccess() == 2);
			group.add(memberPackage);
			add(memberPackage, NLConstraint.rc(16, 1, "l"));
			
			// 17
			memberProtected = new JRadioButton("protected", data.getMemberAccess() == 3);
			group.add(memberProtected);
			add(memberProtected, NLConstraint.rc(17, 1, "l"));
			
			// 18
			memberPublic = new JRadioButton("public", data.getMemberAccess() == 4);
			group.add(memberPublic);
			add(memberPublic, NLConstraint.rc(18, 1, "l"));
			
			// 20
			add(new BoldLabel("Method access"), NLConstraint.rc(20, 1, "l"));
			
			group = new ButtonGroup();
			
			// 22
			methodPrivate = new JRadioButton("private", data.getMethodAccess() == 1);
			group.add(methodPrivate);
			add(methodPrivate, NLConstraint.rc(22, 1, "l"));
			
			// 23
			methodPackage = new JRadioButton("(package private)", data.getMethodAccess() == 2);
			group.add(methodPackage);
			add(methodPackage, NLConstraint.rc(23, 1, "l"));
			
			// 24
			methodProtected = new JRadioButton("protected", data.getMethodAccess() == 3);
			group.add(methodProtected);
			add(methodProtected, NLConstraint.rc(24, 1, "l"));
			
			// 25
			methodPublic = new JRadioButton("public", data.getMethodAccess() == 4);
			group.add(methodPublic);
			add(methodPublic, NLConstraint.rc(25, 1, "l"));
			
			String info = "<html>If you plan to run instances of the R-Bean inside<br>unsigned applets, both Field access and Method<br>access should be public.";
			add(new InfoPanel(info), NLConstraint.rcwhInsets(20, 2, 2, 6, 0, 6, 0, 2, "lt"));
			
			exportCompile = new JButton("Export-Compile");
			
			exportCompile.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exportCompile();
				}
			});
			
			add(exportCompile, NLConstraint.rcInsets(27, 1, 0, 16, 0, 0, "l"));
			
			// The package list is filled and selected after the class name field exists, because
			// the choice depends on whether the class name is empty.
			fillPackageNames(dialog.rbean.getLayout().getExportData());
			
			// An empty class name marks the field as required and blocks Export-Compile.
			// classNameChanged runs only after the first edit, so this initial check is needed.
			if("".equals(className.getText())) {
				exportCompile.setEnabled(false);
				classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
			}
		}
		
		/**
		 * Builds the ExportData to store. It starts from ExportData(old), forces the R-Bean
		 * settings (extendsWhat 5, no main method, no abstract methods), then copies in the form
		 * values. An access group with no selection leaves that access value as the constructor
		 * produced it.
		 */
		private ExportData createExportData(ExportData old) {
			ExportData data = new ExportData(old);
			
			data.setExtendsWhat(5);
			data.setCreateMain(false);
			data.setMethodsAbstract(false);
			
			// Uses the combo's selected item, whereas getCompleteClassName reads the editor text.
			data.setPackageName((String)packageName.getSelectedItem());
			data.setClassName(className.getText());
			
			data.setAutomaticExport(automaticExport.isSelected());
			data.setExportAnonymous(exportAnonymous.isSelected());
			
			if(memberPrivate.isSelected()) {
				data.setMemberAccess(1);
			}
			else if(memberPackage.isSelected()) {
				data.setMemberAccess(2);
			}
			else if(memberProtected.isSelected()) {
				data.setMemberAccess(3);
			}
			else if(memberPublic.isSelected()) {
				data.setMemberAccess(4);
			}
			
			if(methodPrivate.isSelected()) {
				data.setMethodAccess(1);
			}
			else if(methodPackage.isSelected()) {
				data.setMethodAccess(2);
			}
			else if(methodProtected.isSelected()) {
				data.setMethodAccess(3);
			}
			else if(methodPublic.isSelected()) {
				data.setMethodAccess(4);
			}
			
			return data;
		}
		
		/**
		 * Invoked from button exportCompile.
		 */
		final void exportCompile() {
			// Confirms a rename if needed, stores the edited bridges and export settings in the
			// R-Bean and its layout, and locks the buttons. It then saves the layout if it has
			// changed and starts ClassExporter; the callback below unlocks the buttons according
			// to the outcome.
			ExportData old = dialog.rbean.getLayout().getExportData();
			
			boolean beanIDChanged = false;
			
			String pn = (String)packageName.getSelectedItem();
			// For example, package "a.b" with class "Main" gives "a.b.Main", and an empty package
			// gives just "Main".
			String cn = ("".equals(pn) ? "" : pn + ".") + className.getText();
			
			// A new complete name needs confirmation only when instances exist, because their
			// references must then be updated. Declining returns before anything is changed.
			if(!dialog.getInstances().isEmpty() && !old.getCompleteClassName().equals(cn)) {
				if(!showClassNameMessage()) {
					return;
				}
				
				beanIDChanged = true;
			}
			
			// Bridges and export data are written before the export starts, so they stay written
			// even if the export fails.
			dialog.rbean.setPropertyBridges(propertyBridges);
			dialog.rbean.getLayout().setExportData(createExportData(old));
			
			// block UI
			dialog.cancelButton.setEnabled(false);
			dialog.okButton.setEnabled(false);
			exportCompile.setEnabled(false);
			
			// when layout changed, save first
			if(dialog.rbean.getLayout().isDocumentChanged()) {
				// Unsaved layout changes are saved before exporting, and the document's changed
				// flag is then cleared.
				dialog.gui.saveLayout(dialog.rbean.getLayout());
				
				dialog.rbean.getLayout().setDocumentChanged(false, false);
			}
			
			(new ClassExporter()).export(
				dialog.rbean.getLayout(),
				true,
				old,
				dialog,
				dialog.removedPropertyBridges,
				new ActionListener() {
					// Runs when ClassExporter reports back; the action command "ok" means success.
					public void actionPerformed(ActionEvent e) {
						exportCompile.setEnabled(true);
						
						boolean success = "ok".equals(e.getActionCommand());
						
						if(!success) {
							dialog.cancelButton.setEnabled(true);
							
							return;
						}
						
						dialog.okButton.setEnabled(true);
						// Clearing the flag lets OK or Convert close the dialog, since the public
						// interface now matches the export.
						dialog.propertyBridgesChanged = false;
						
						dialog.gui.rbeanComponent = dialog.rbean.getComponentData();
					}
				}
			);
			
			// Set after the export call returns, regardless of the outcome the callback receives;
			// callers read it through getOldBeanID.
			if(beanIDChanged) EditRBeanDialog.oldBeanID = old.getCompleteClassName();
		}
		
		/**
		 * Asks the user to confirm a rename. Continue is option 0, which equals YES_OPTION, and
		 * Cancel is the default, so closing the message box also returns false.
		 */
		private boolean showClassNameMessage() {
			String msg = "When changing the class name or package name of the exported class,\n"
				+ "all references will be updated and all referencing layouts will be saved.";
			
			Object[] options = new Object[] { "Continue", "Cancel" };
				
			int answer = JOptionPane.showOptionDialog(
					dialog.gui,
					msg,
					"Please confirm",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					null,
					options,
					options[1]
				);
				
			if(answer == JOptionPane.YES_OPTION) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Offers the project's package names with one extra entry at the front: the layout's own
		 * package if it is not yet listed, otherwise an empty entry for no package. For example,
		 * project packages [a, b] with layout package "c" give [c, a, b], while layout package "a"
		 * gives ["", a, b].
		 */
		private void fillPackageNames(ExportData data) {
			ProjectData project = dialog.rbean.getLayout().getProject();
			
			Vector v = ExportDialog.getPackageNames(project);
			
			// prepend the layout's package name unless it is already listed
			if(v.contains(data.getPackageName())) {
				v.add(0, "");
			}
			else {
				v.add(0, data.getPackageName());
			}
			
			packageName.setModel(new DefaultComboBoxModel(v));
			
			// A layout never exported, with an empty class name, preselects the package last
			// chosen in the export dialogs, or failing that a non-empty project package. Otherwise
			// the layout's own package is selected and remembered as the last choice.
			if("".equals(data.getClassName())) {
				if(!"".equals(ExportDialog.lastSelectedPackageName)) {
					packageName.setSelectedItem(ExportDialog.lastSelectedPackageName);
				}
				else {
					String pn = ExportDialog.getNonEmptyPackageName(project);
					
					if(pn != null)
						packageName.setSelectedItem(pn);
				}
			}
			else {
				packageName.setSelectedItem(data.getPackageName());
				ExportDialog.lastSelectedPackageName = data.getPackageName();
			}
		}
		
		/**
		 * Only class-name document changes call this, so a package edit is checked at the next
		 * class-name edit.
		 */
		final void classNameChanged() {
			if(!isClassNameOK()) {
				exportCompile.setEnabled(false);
				classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
				className.setForeground(Color.RED);
			}
			else {
				exportCompile.setEnabled(true);
				classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
				className.setForeground(textFieldForeground);
			}
		}
		
		/**
		 * Rejects an empty name, and any complete name that another layout of the project already
		 * exports, such as a second "a.b.Main". The R-Bean's own layout is skipped, so keeping its
		 * current name stays valid.
		 */
		private boolean isClassNameOK() {
			if("".equals(className.getText())) return false;
			
			ProjectData project = dialog.rbean.getLayout().getProject();
			
			String cn = getCompleteClassName();
			
			Iterator it = project.getLayouts().iterator();
			while(it.hasNext()) {
				LayoutData layout = (LayoutData)it.next();
				
				if(layout.equals(dialog.rbean.getLayout()))
					continue;
				
				String pn = layout.getExportData().getCompleteClassName();
				
				if(pn.equals(cn))
					return false;
			}
			
			return true;
		}
		
		/**
		 * Reads the combo editor's current text, so a package that has been typed but not yet
		 * committed counts.
		 */
		private String getCompleteClassName() {
			String pn = (String)packageName.getEditor().getItem();
			
			return ("".equals(pn)
					? pn
					: pn + ".")
				+ className.getText();
		}
	}
	
	/**
	 * Table model for instances table.
	 */
	static class InstancesTableModel extends SortableTableModel {
		/**
		 * Columns: layout name, instance key, and a select link.
		 */
		private final String[] names = new String[] {"Layout", "Instance", ""};
		private final String selectString = "<html><font color=\"#0000FF\"><u>select</u>";
		
		/**
		 * Sort state written by sortColumn and read by every SortableComponent.compareTo call
		 * during sorting.
		 */
		int sortedColumn = 0;
		boolean sortAscending = true;
		
		/**
		 * One entry per instance, flattened from the map of layouts to components.
		 */
		Vector references;
		
		final EditRBeanDialog dialog;
		
		InstancesTableModel(EditRBeanDialog parent) {
			this.dialog = parent;
			
			references = new Vector();
			
			// Fills the dialog's instance cache before the field is read directly below.
			parent.getInstances();
			
			Iterator it = parent.instances.keySet().iterator();
			while(it.hasNext()) {
				LayoutData layout = (LayoutData)it.next();
				
				Vector v = (Vector)parent.instances.get(layout);
				
				Iterator it2 = v.iterator();
				while(it2.hasNext()) {
					references.add(new SortableComponent(layout, (ComponentData)it2.next()));
				}
			}
		}
		
		/**
		 * Always at least one row, so an empty list shows the "No instances" placeholder.
		 */
		public int getRowCount() {
			return Math.max(1, references.size());
		}
		
		public int getColumnCount() {
			return names.length;
		}
		
		public String getColumnName(int column) {
			return names[column];
		}
		
		/**
		 * Serves as the click handler for the select link. A query on column 2 hides the dialog,
		 * which ends showDialog's wait with result false, and selects that instance in its layout.
		 * It always returns false, so no cell editor opens.
		 */
		public boolean isCellEditable(int row, int column) {
			if(references.isEmpty()) return false;
			
			if(column == 2) {
				dialog.setVisible(false);
				
				SortableComponent sc = (SortableComponent)references.get(row);
				GUI.theGUI.selectArbitraryComponent(sc.layout, sc.lc);
			}
			
			return false;
		}
		
		/**
		 * Returns the placeholder row when there are no instances; otherwise the layout name, the
		 * key, and the blue underlined select link.
		 */
		public Object getValueAt(int row, int column) {
			if(references.isEmpty()) {
				if(column == 0)
					return "No instances";
				else if(column == 1)
					return "";
				else if(column == 2)
					return "";
			}
			else {
				if(column == 0) {
					SortableComponent c = (SortableComponent)references.get(row);
					
					return c.layoutName;
				}
				else if(column == 1) {
					SortableComponent c = (SortableComponent)references.get(row);
					
					return c.ftpKey;
				}
				else if(column == 2)
					return selectString;
			}
			
			return null;
		}
		
		/**
		 * @see de.syvivel.radi.componentFactory.SortableTableModel#isColumnSortable(int)
		 */
		public boolean isColumnSortable(int column) {
			// Only the layout and instance columns can be sorted.
			if(column < 2) return true;
			
			return false;
		}
		
		/**
		 * @see de.syvivel.radi.componentFactory.SortableTableModel#sortColumn(int, boolean)
		 */
		public void sortColumn(int column, boolean ascending) {
			sortedColumn = column;
			sortAscending = ascending;
			
			// Sorts in place using the state just stored, then refreshes all rows.
			Collections.sort(references);
			
			fireTableDataChanged();
		}
		
		/**
		 * @see de.syvivel.radi.componentFactory.SortableTableModel#getSortedColumn()
		 */
		public int getSortedColumn() {
			return sortedColumn;
		}
		
		/**
		 * One row of the instances table; compareTo reads the outer model's sort column and
		 * direction.
		 */
		class SortableComponent implements Comparable {
			ComponentData lc;
			String ftpKey;
			String layoutName;
			LayoutData layout;
			
			SortableComponent(LayoutData layout, ComponentData lc) {
				this.layout = layout;
				this.lc = lc;
				this.ftpKey = lc.getFTPKey();
				this.layoutName = layout.getName();
			}
			
			public int compareTo(Object o) {
				if(o == null) return 1;
				
				if(!(o instanceof SortableComponent)) return 1;
				
				SortableComponent other = (SortableComponent)o;
				
				// Sorting by layout compares layout names. Sorting by instance compares keys and
				// falls back to layout names when keys are equal. For example, descending by
				// instance puts key "b" before "a", and two "x" keys in layouts "L1" and "L2" put
				// L2 first, because the fallback is reversed too.
				if(	   sortedColumn == 0
					|| ftpKey.equals(other.ftpKey)) {
					
					if(sortAscending)
						return this.layoutName.compareTo(other.layoutName);
					else
						return this.layoutName.compareTo(other.layoutName) * -1;
				}
				
				if(sortAscending)
					return this.ftpKey.compareTo(other.ftpKey);
				else
					return this.ftpKey.compareTo(other.ftpKey) * -1;
			}
		}
	}
	
	/**
	 * Panel to display all instances of this R-Bean within the project.
	 */
	static class InstancesPanel extends JPanel {
		
		JTable instancesTable;
		
		final EditRBeanDialog dialog;
		
		/**
		 * Fills the Instances tab with a sortable table of the bean's instances; the mouse handler
		 * shows a hand cursor over the select column.
		 */
		InstancesPanel(EditRBeanDialog parent) {
			this.dialog = parent;
			
			NewLayout nl = new NewLayout(new int[] {0}, new int[] {0});
			nl.setRowWeight(0, 1);
			nl.setColumnWeight(0, 1);
			
			setLayout(nl);
			
			InstancesTableModel model = new InstancesTableModel(dialog);
			
			instancesTable = new SortableTable(model, 2);
			instancesTable.setRowHeight(20);
			instancesTable.getColumnModel().getColumn(2).setCellRenderer(new NonSelectableColumnRenderer());
			instancesTable.setPreferredScrollableViewportSize(new Dimension(300, 100));
			
			// One handler serves as both the mouse listener and the motion listener.
			Mousey mousey = new Mousey(this);
			
			instancesTable.addMouseListener(mousey);
			instancesTable.addMouseMotionListener(mousey);
			
			JScrollPane sp = new JScrollPane(instancesTable);
			
			add(sp, NLConstraint.rc(0, 0));
		}
		
		static class Mousey extends MouseInputAdapter {
			final InstancesPanel instancesPanel;
			
			Mousey(InstancesPanel parent) {
				this.instancesPanel = parent;
			}
			
			/**
			 * Shows a hand cursor over column 2, where a click selects the instance, and the
			 * default cursor elsewhere.
			 */
			public void mouseMoved(MouseEvent e) {
				int column = instancesPanel.instancesTable.columnAtPoint(e.getPoint());
				
				instancesPanel.instancesTable.rowAtPoint(e.getPoint());
				
				if(column == 2) {
					instancesPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else {
					instancesPanel.setCursor(Cursor.getDefaultCursor());
				}
			}
			
			/**
			 * Resets the cursor when the pointer leaves the table.
			 */
			public void mouseExited(MouseEvent e) {
				instancesPanel.setCursor(Cursor.getDefaultCursor());
			}
		}
	}
	
	/**
	 * Table model over the static propertyBridges list. It keeps no copy, so changes made by the
	 * panels show up once they fire a model event.
	 */
	static class PropertiesTableModel extends AbstractTableModel {
		// table model data
		String[] names = new String[] { "Property name", "Target / Type", "Target property", "" };
		/**
		 * Link text shown in the last column; clicking it removes that row.
		 */
		private final String removeString = "<html><font color=\"#FF0000\"><u>remove</u>";
		
		final EditRBeanDialog dialog;

		PropertiesTableModel(EditRBeanDialog parent) {
			this.dialog = parent;
		}
		
		/**
		 * Zero rows while the R-Bean has no bridges and none have been added.
		 */
		public int getRowCount() {
			return (propertyBridges == null ? 0 : propertyBridges.size());
		}
		
		public int getColumnCount() {
			return names.length;
		}
		
		public String getColumnName(int column) {
			return names[column];
		}
		
		/**
		 * Serves as the remove action: the table asks this when a cell is clicked for editing. For
		 * column 3, the bridge is moved to the dialog's removed list and deleted, and the
		 * interface is marked changed. Editing itself is never allowed.
		 */
		public boolean isCellEditable(int row, int column) {
			if(column == 3) {
				// remove action
				if(dialog.removedPropertyBridges == null)
					dialog.removedPropertyBridges = new Vector();
				
				dialog.removedPropertyBridges.add(propertyBridges.get(row));
				propertyBridges.remove(row);
				
				fireTableRowsDeleted(row, row);
				dialog.propertyBridgesChanged = true;
			}
			
			return false;
		}
		
		/**
		 * Column 1 shows the short type name for main properties and the target key for nested
		 * ones. Column 2 shows "---" for main properties and the target property name otherwise.
		 */
		public Object getValueAt(int row, int column) {
			if(column == 3) return removeString;
			
			PropertyBridge pb = (PropertyBridge)propertyBridges.get(row);
			
			if(column == 0)
				return pb.getPropertyName();
			else if(column == 1) {
				if(pb.isMainProperty())
					return Utilities.getShortTypeName(pb.getPropertyType());
				
				return pb.getFTPKey();
			}
			else if(column == 2) {
				if(pb.isMainProperty())
					return "---";
				
				return pb.getTargetPropertyName();
			}
			else
				return null;
		}
	}
}
