package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.RADi;
import de.syvivel.radi.UnexpectedExceptionDialog;
import de.syvivel.radi.Utilities;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * This class wraps a property (optionally with its
 * <code>java.beans.PropertyDescriptor</code>) to provide easier access
 * to some properties and behaviours.
 * 
 */
public class PropertyData implements Comparable {
  // Empty Object array used as invoke() parameter
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object [] {};

  // The actual parameter for the input map method
  public static final Object[] INPUT_MAP_ARRAY = new Object [] {
        new Integer(0)
      };

  // The name of this property
  private String pName;

  // The tool tip text of this property (defaults to the
  // type name of the property)
  private String ttt;

  // The class name of this property (without package info)
  private String typeName;

  // The name to display (defaults to the property
  // name if not specified).
  private String displayName;

  // The propertydescriptor of the corresponding bean.
  private PropertyDescriptor pd;

  // The class (type) of the value of the associated property.
  private Class pType;

  // The read method for this property, cached in the
  // PropertyData instance.
  private Method readMethod;

  // The write method for this property, cached in the
  // PropertyData instance.
  private Method writeMethod;

  // The PropertyTableEditor instance used in the property table
  // to edit this property's value.
  private PropertyTableEditor editor;

  // If this field is set to true, the property is a customizer
  // property, which sorts before all other properties.
  private boolean isCustomizer = false;

  static Class jMenuClass; // cached javax.swing.JMenu class for updateValue

  /**
   * Instantiates a new <code>PropertyData</code>.
   *              
   * @param pd the corresponding <code>java.beans.PropertyDescriptor</code>.
   * @param pName the name of the property.
   * @param pType the type of the property.
   * @param readMethod the public read method of the property.
   * @param writeMethod the public write method of the property.
   */
  public PropertyData(PropertyDescriptor pd, String pName, Class pType, Method readMethod, 
      Method writeMethod) {
    // shortDesc and displayName stay null here. The tool tip then falls back to the type name, and
    // the display name falls back to pName.
    this.pd = pd;
    this.pName = pName;
    this.pType = pType;
    this.readMethod = readMethod;
    this.writeMethod = writeMethod;
  }

  /**
   * Instantiates a new <code>PropertyData</code>.
   *              
   * @param pd the corresponding <code>java.beans.PropertyDescriptor</code>.
   * @param pName the name of the property.
   * @param pType the type of the property.
   * @param readMethod the public read method of the property.
   * @param writeMethod the public write method of the property.
   * @param editor the property editor used for this property.
   * @param shortDesc the short description of the property (displayed in tool tips
   *        for the property).
   * @param displayName the name to display (defaults to the
   *        property name if not specified).
   */
  public PropertyData(PropertyDescriptor pd, String pName, Class pType, Method readMethod, 
      Method writeMethod, PropertyTableEditor editor, String shortDesc, String displayName) {
    // A null shortDesc still falls back to the type name on the first getToolTipText call.
    this.pd = pd;
    this.pName = pName;
    this.pType = pType;
    this.readMethod = readMethod;
    this.writeMethod = writeMethod;
    this.editor = editor;
    ttt = shortDesc;
    this.displayName = displayName;
  }

  /**
   * Instantiates a new PropertyData for a customizer property. Customizer
   * properties sort before all other properties.
   *              
   * @param pName the name of the property.
   * @param pType the 'raw type' of the property.
   * @param readMethod the read method of the property.
   * @param writeMethod the write method of the property.
   * @param editor the property editor used for this property.
   */
  public PropertyData(String pName, Class pType, Method readMethod, Method writeMethod,
      PropertyTableEditor editor) {
    // No descriptor is kept here, so getPropertyDescriptor returns null for customizer properties.
    this.pName = pName;
    this.pType = pType;
    this.readMethod = readMethod;
    this.writeMethod = writeMethod;
    this.editor = editor;
    isCustomizer = true;
  }

  /**
   * No read or write method is kept, so updateValue hands the editor null and getValue(lc) returns
   * UNDEFINED. The passed value is set on the editor at once.
   */
  public PropertyData(String pName, Class pType, PropertyTableEditor editor, Object newValue) {
    this.pName = pName;
    this.pType = pType;
    this.editor = editor;
    if (editor != null) editor.setValue(newValue);
  }

  /**
   * Returns the tool tip text of the property represented by this 
   * <code>PropertyData</code> object.
   * 
   * @return the tool tip text of the property represented by this 
   *         <code>PropertyData</code> object.
   */
  public String getToolTipText() {
    // The tool tip is filled on the first call and cached afterwards.
    if (ttt == null) ttt = Utilities.getTypeName(pType);
    return ttt;
  }

  /**
   * Returns the name of the property represented by this <code>PropertyData</code> 
   * object.
   * 
   * @return the name of the property represented by this <code>PropertyData</code> 
   *         object.
   */
  public String getPropertyName() {
    return pName;
  }

  /**
   * Returns the name to display. This name is identical to the property
   * name, if it hasn't been specifically set to some other name.
   * 
   * @return the name to display.
   */
  public String getDisplayName() {
    return displayName == null ? pName : displayName;
  }

  /**
   * Returns the type of the property represented by this <code>PropertyData</code> 
   * object.
   * 
   * @return the type of the property represented by this <code>PropertyData</code> 
   *         object.
   */
  public Class getPropertyType() {
    return pType;
  }

  /**
   * Returns the read method of the property represented by this <code>PropertyData</code> 
   * object.
   * 
   * @return the read method of the property represented by this <code>PropertyData</code> 
   *         object.
   */
  public Method getReadMethod() {
    return readMethod;
  }

  /**
   * Returns the write method of the property represented by this <code>PropertyData</code> 
   * object.
   * 
   * @return the write method of the property represented by this <code>PropertyData</code> 
   *         object.
   */
  public Method getWriteMethod() {
    return writeMethod;
  }

  /**
   * Returns the property descriptor which represents the declared property for 
   * this <code>PropertyData</code> object.
   * 
   * @return the property descriptor.
   */
  public PropertyDescriptor getPropertyDescriptor() {
    return pd;
  }

  /**
   * Returns the <code>PropertyTableEditor</code> instance which is associated
   * with this <code>PropertyData</code> object.
   * 
   * @return the property table editor associated with this <code>PropertyData</code>
   *         object.  
   */
  public PropertyTableEditor getPropertyEditor() {
    return editor;
  }

  /**
   * Returns the accumulated value, read from this property's
   * editor.
   *  
   * @return the accumulated value of this property.
   */
  public Object getValue() {
    // Without an editor there is no edited value, so null is returned.
    if (editor == null) return null;
    return editor.getValue();
  }

  /**
   * Returns the actual java value of this property from the specified layout
   * component.
   *  
   * @param lc the layout component from which the value of this property should
   *        be read. 
   * @return the current value of this property.
   */
  public Object getValue(ComponentData lc) {
    try {
      // The editor is created here as a side effect, even though the value below is read directly
      // from the instance.
      if (editor == null)
        editor = PropertyEditorFactory.getEditorInstance(pType, pName, lc, 
            Introspect.onlyInstance, GUI.theGUI);

      // UNDEFINED, not null, marks a property that cannot be read. The editors clear their field
      // for it.
      if (readMethod == null) return Introspect.UNDEFINED;
      Object value;
      // The inputMap getter takes one int argument, passed as 0 via INPUT_MAP_ARRAY. Every other
      // getter takes no arguments.
      if ( !"inputMap".equals(pName)) {
        value = readMethod.invoke(lc.getInstance(), EMPTY_OBJECT_ARRAY);
      }
      else {
        value = readMethod.invoke(lc.getInstance(), INPUT_MAP_ARRAY);
      }
      return value;
    }
    catch(Exception ex) {
      // Failures are shown in a dialog and yield null, which callers cannot tell apart from a real
      // null value.
      new UnexpectedExceptionDialog(ex);
      return null;
    }
  }

  /**
   * This method is used by PropertyTableModel in order to update the value to
   * display for this property's editor.
   * 
   * @param lc the layout component from which the value of this property should
   *        be read. 
   */
  public void updateValue(ComponentData lc) {
    // With no component there is nothing to read, and the editor keeps its current value.
    if (lc == null) return;
    if (editor == null)
      editor = PropertyEditorFactory.getEditorInstance(pType, pName, lc, 
          Introspect.onlyInstance, GUI.theGUI);
    // The component is set before any setValue below, so the editor already knows it.
    editor.setLayoutComponent(lc);
    if (readMethod == null) {
      // Properties that cannot be read get null, which the primitive editors show as their zero
      // value.
      editor.setValue(null);
      return;
    }

    // If the read method was declared by another class, look up
    // the method of the same signature on the instance's class.
    Object value = null;
    Object instance = lc.getInstance();
    // getMethod returns an inherited method with its declaring class unchanged. Unless the
    // instance's class overrides the getter, this lookup repeats on every call, and the result
    // replaces the cached readMethod.
    if ( !readMethod.getDeclaringClass().equals(instance.getClass())) {
      try {
        readMethod = instance.getClass().getMethod(readMethod.getName(),
            readMethod.getParameterTypes());
      }
      catch(Exception ex) {
        // If the instance's class has no public method of that signature, the editor shows null.
        editor.setValue(null);
        return;
      }
    }
    try {
      if ( !"inputMap".equals(pName)) {
        value = readMethod.invoke(instance, EMPTY_OBJECT_ARRAY);
      }
      else {
        value = readMethod.invoke(instance, INPUT_MAP_ARRAY);
      }
      editor.setValue(value);
    }
    catch(Exception ex) {
      // The class is loaded once and cached in a static field shared by all instances.
      if (jMenuClass == null) {
        try {
          jMenuClass = Class.forName("javax.swing.JMenu");
        }
        catch(ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // Read failures for JMenu-typed properties are dropped without any report.
      if (jMenuClass.equals(pType)) return;
      if (RADi.isAuthoringMode()) {
        System.out.println("Exception in PropertyData.updateValue() :");
        // value is still null here unless invoke succeeded and editor.setValue threw.
        System.out.println("lc=" + lc + ", pName=" + pName + ", pType=" +
            pType.getName() + ", value=" + value);
      }
      new UnexpectedExceptionDialog(ex);
    }
  }

  /**
   * Override equals to return true, if this <code>PropertyData</code>
   * instance and the specified object represent the same property name.
   * 
   * @param obj the object to check for equality with this
   * <code>PropertyData</code>.
   * @return <code>true</code> if the specified object is equal to this
   *         <code>PropertyData</code>.
   */
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if ( !(obj instanceof PropertyData)) return false;
    PropertyData pc = (PropertyData) obj;
    // Equality uses only the name, so two entries with the same name but different types are
    // equal. pName must not be null.
    return pName.equals(pc.pName);
  }

  /**
   * Returns the hashcode of this <code>PropertyData</code> object's 
   * property name.
   * 
   * @return the hashcode of this property's name.
   */
  public int hashCode() {
    // This matches equals, as both use pName only.
    return pName.hashCode();
  }

  /**
   * Implement the <code>Comparable</code> interface: customizer properties
   * come first, the rest is sorted by property name, ignoring case.
   * 
   * @param o the object to compare this <code>PropertyData</code> with.
   */
  public int compareTo(Object o) {
    // Null and non-PropertyData objects sort before this one.
    if (o == null) return 1;
    if ( !(o instanceof PropertyData)) return 1;
    PropertyData item = (PropertyData) o;
    // Customizers sort first. Within each group names compare ignoring case, so "Name" and "name"
    // compare as 0.
    if (isCustomizer && ! item.isCustomizer) return -1;
    if ( !isCustomizer && item.isCustomizer) return 1;
    return pName.compareToIgnoreCase(item.pName);
  }

  /** Returns the property name and the type name
   * of this <code>PropertyData</code> instance.
   * 
   * @return the property name and type name.
   */
  public String toString() {
    // pType must not be null here.
    return "PropertyData[name=" + pName + ",type=" + pType.getName() + "]";
  }
}
