/*
 * Abstract base for property-table editors: it holds the edited value as an oldValue/newValue
 * pair, builds one PropertyCellEditor per instance on demand, and notifies registered
 * PropertyChangeListeners when an edit is committed. Subclasses supply parse and a setValue that,
 * on its first call after setLayoutComponent, copies the incoming value into oldValue.
 * firePropertyChange then sends oldValue and getValue to each listener and makes the delivered
 * value the new oldValue, so valueChanged compares against what listeners last saw. Static helpers
 * give a sorted locale list and short class names for display.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

public abstract class PropertyTableEditor extends PropertyEditorSupport
{
	public static final DateFormat MEDIUM_DATE_FORMAT =
		java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
	
	public static boolean trace = false;
	
	public static final int VALUE_IS_INTEGER = 1;
	public static final int VALUE_IS_FLOAT = 2;
	public static final int VALUE_IS_DATE = 3;
	public static final int VALUE_IS_STRING = 4;
	
	/**
	 * Built lazily by getLocales and shared by every editor; getIndexForLocale reads it directly.
	 */
	static Vector locales = null;
	static int staticCount = 1;
	public static boolean doAction = true;
	public static boolean isEditing = false;
	
	// COMPONENTS
	protected static GUI gui;
	protected PropertyCellEditor propertyCellEditor;
	protected ComponentData layoutComponent;
	
	protected Vector listeners;
	
	// PROPERTIES
	public Object oldValue;
	public Object newValue;

	protected boolean isPrimitiveType;
	/**
	 * True until the first setValue after setLayoutComponent; subclasses use it to capture the
	 * starting value into oldValue.
	 */
	protected boolean firstTime = true;

	PropertyTableEditor(GUI gui)
	{
		// The gui field is static, so each new editor replaces the GUI that all editors use.
		this.gui = gui;
	}
	
	/**
	 * Wraps every available locale once, then sorts the shared list again on each call, so indexes
	 * always refer to the sorted order.
	 */
	static Vector<LocaleWrapper> getLocales()
	{
		if(locales == null)
		{
			Locale ll[] = Locale.getAvailableLocales();
			locales = new Vector(ll.length);
			for(int i = 0; i < ll.length; i++)
			{
				locales.add(new LocaleWrapper(ll[i]));
			}
		}
		
		Collections.sort(locales);
		
		return locales;
	}
	
	/**
	 * Linear search over the list filled by getLocales, which must have run first; a locale that
	 * is not found maps to index 0, the first sorted entry.
	 */
	static int getIndexForLocale(Locale val)
	{
		for(int i = 0; i < locales.size(); i++)
		{
			if(val.equals(((LocaleWrapper)locales.get(i)).getLocale()))
			{
				return i;
			}
		}

		return 0;
	}
	
	public abstract Object parse(String s);

	/**
	 * Created once per editor and then reused, so cell editing for this property always goes
	 * through the same PropertyCellEditor.
	 */
	public PropertyCellEditor getPropertyCellEditor()
	{
		if(propertyCellEditor == null)
		{
			propertyCellEditor = new PropertyCellEditor(this);
		}
		
		return propertyCellEditor;
	}
	
	public boolean supportsCustomEditor()
	{
		return true;
	}
	
	public Object getValue()
	{
		return newValue;
	}
	
	public String getAsText()
	{
		// A null value is shown as the literal <null> rather than as an empty cell.
		if(newValue == null) return "<null>";
		
		return newValue.toString();
	}
	
	public String getJavaInitializationString()
	{
		return getAsText();
	}
	
	public boolean isEditable()
	{
		return true;
	}

	public void setLayoutComponent(ComponentData lc)
	{
		layoutComponent = lc;
		firstTime = true;
	}
	
	/**
	 * Returns the name of the value's class without the package name 
	 */
	public String getShortClassName(Object value)
	{
		if(value == null) return "<null>";
		
		return getShortClassName(value.getClass().getName());
	}

	/**
	 * Returns the name of the class without the package name
	 */
	public String getShortClassName(Class c)
	{
		return getShortClassName(c.getName());
	}

	/**
	 * Returns the name of the class without the package name
	 */
	private String getShortClassName(String pType)
	{
		if(pType.startsWith("["))
		{
			int depth = pType.lastIndexOf("[") - pType.indexOf("[")
			+ 1;
			String s = pType.substring(pType.lastIndexOf("[") + 1);
			StringBuffer buff = new StringBuffer(" []");
			
			for(int i = 1; i < depth; i++)
			{
				buff.append("[]");
			}
			
			if("Z".equals(s))
			{
				return new StringBuffer("boolean").append(buff.toString())
					.toString();
			}
			
			if("B".equals(s))
			{
				return new StringBuffer("byte").append(buff.toString())
					.toString();
			}
			
			if("C".equals(s))
			{
				return new StringBuffer("char").append(buff.toString())
					.toString();
			}
			
			if("D".equals(s))
			{
				return new StringBuffer("double").append(buff.toString())
					.toString();
			}
			
			if("F".equals(s))
			{
				return new StringBuffer("float").append(buff.toString())
					.toString();
			}
			
			if("I".equals(s))
			{
				return new StringBuffer("int").append(buff.toString())
					.toString();
			}
			
			if("J".equals(s))
			{
				return new StringBuffer("long").append(buff.toString())
					.toString();
			}
			
			if("S".equals(s))
			{
				return new StringBuffer("short").append(buff.toString())
					.toString();
			}
			
			// Object element types arrive as Lname; so either the package or the leading L is cut
			// here, and the trailing ; is dropped below.
			if(s.indexOf(".") != -1)
			{
				s = s.substring(s.lastIndexOf(".") + 1);
			}
			else
			{
				s = s.substring(1);
			}
			
			return new StringBuffer(s.substring(0, s.length() - 1))
				.append(buff.toString()).toString();
		}
		
		// Non-array names only lose their package, so java.awt.Rectangle becomes Rectangle.
		if(pType.indexOf(".") != -1)
		{
			return pType.substring(pType.lastIndexOf(".") + 1);
		}
		else
		{
			return pType;
		}
	}
	
	public synchronized void addPropertyChangeListener(
		PropertyChangeListener listener)
	{
		// The listener vector is created on the first registration; until then both fire methods
		// return at once.
		if(listeners == null)
		{
			listeners = new Vector();
		}
		
		listeners.addElement(listener);
	}
	
	public synchronized void removePropertyChangeListener(
		PropertyChangeListener listener)
	{
		if(listeners == null)
		{
			return;
		}
		
		listeners.removeElement(listener);
	}

	public void firePropertyChange()
	{
		if(listeners == null)
		{
			return;
		}

		Vector targets;
		
		synchronized(this)
		{
			// Dispatch works on a copy taken under the lock, so a listener may add or remove
			// listeners during its callback without disturbing the loop.
			targets = (Vector)listeners.clone();
		}
		
		// The event carries no property name, only the previous baseline and the current value.
		PropertyChangeEvent evt = new PropertyChangeEvent(this, null, oldValue, getValue());
		
		for(int i = 0; i < targets.size(); i++)
		{
			PropertyChangeListener target = (PropertyChangeListener)targets
				.elementAt(i);
			
			target.propertyChange(evt);
		}
		
		// After delivery the current value becomes the baseline, so firing again without a new
		// edit reports equal old and new values.
		oldValue = getValue();
	}
	
	/**
	 * Passes a ready-made event to every listener and, unlike the no-argument form, leaves
	 * oldValue untouched.
	 */
	public void firePropertyChange(PropertyChangeEvent evt)
	{
		if(listeners == null)
		{
			return;
		}

		Vector targets;
		
		synchronized(this)
		{
			targets = (Vector)listeners.clone();
		}
					
		for(int i = 0; i < targets.size(); i++)
		{
			PropertyChangeListener target = (PropertyChangeListener)targets
				.elementAt(i);
			
			target.propertyChange(evt);
		}
	}
	
	/**
	 * Null-safe comparison: two nulls count as unchanged, exactly one null counts as a change,
	 * otherwise equals decides.
	 */
	public boolean valueChanged()
	{
		if(newValue == null && oldValue == null)
		{
			return false;
		}
		else if(newValue == null || oldValue == null)
		{
			return true;
		}
		
		return !oldValue.equals(newValue);
	}
}
