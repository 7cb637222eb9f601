package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.Utilities;

/**
 * An <code>EventData</code> links a
 * <code>java.util.EventListener</code>
 * class with an <code>EventTableEditor</code>.
 */
public class EventData implements Comparable {
	
	/**
	 * Identity of an EventData: equals compares only this type, never the editor.
	 */
	private Class listenerType;
	private EventTableEditor editor;
	
	/**
	 * Creates a new  <code>EventData</code>.
	 */
	public EventData(Class listenerType, EventTableEditor editor) {
		this.listenerType = listenerType;
		this.editor = editor;
	}
	
	/**
	 * Returns the type of
	 * <code>java.util.EventListener</code>.
	 */
	public Class getListenerType() {
		return listenerType;
	}
	
	/**
	 * Returns the display name of the
	 * <code>EventTableEditor</code>.
	 */
	public String getDisplayName() {
		return editor.getDisplayName();
	}
	
	/**
	 * The tooltip text for the
	 * <code>EventEditor</code>. By default
	 * it is the fully qualified classname
	 * of the
	 * <code>java.util.EventListener</code>.
	 */
	public String getTooltipText() {
		String ttt = editor.getTooltipText();
		
		// The editor's own tooltip wins. Only null falls back to the full listener class name.
		if(ttt != null)
			return ttt;
		
		return listenerType.getName();
	}
	
	/**
	 * The
	 * <code>EventTableEditor</code>.
	 */
	public EventTableEditor getEditor() {
		return editor;
	}
	
	/**
	 * Returns the value of the
	 * <code>EventTableEditor</code>.
	 */
	public Object getValue() {
		return editor.getValue();
	}
	
	/**
	 * Sets the
	 * <code>ComponentData</code> lc
	 * as the new target component.
	 */
	public void updateValue(ComponentData lc) {
		// Only retargets the editor to lc; no value is read here.
		editor.setComponent(lc);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Equal exactly when the listener types are equal, whatever the editors.
		if(o == null)
			return false;
		
		if(!(o instanceof EventData))
			return false;
		
		EventData other = (EventData)o;
		
		return listenerType.equals(other.listenerType);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return listenerType.hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return Utilities.getShortClassName(listenerType);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Sorted by toString. Null and any non-EventData count as smaller, so 1 is returned for
		// them.
		if(o == null)
			return 1;
		
		if(!(o instanceof EventData))
			return 1;
		
		return toString().compareTo(o.toString());
	}
}
