/*
 * Holds a key, its current value, a replacement value set later, and a defined flag that is true
 * unless the three-argument constructor sets it.
 */
package de.syvivel.radi.i18n;

public class KeyValuePair implements Comparable {
	Object key, value, newValue;
	boolean defined = true;
	
	public KeyValuePair(Object key, Object value) {
		this.key = key;
		this.value = value;
	}
	
	public KeyValuePair(Object key, Object value, boolean defined) {
		this.key = key;
		this.value = value;
		this.defined = defined;
	}
	
	public Object getKey() {
		return key;
	}
	
	public Object getValue() {
		return value;
	}
	
	public void setNewValue(Object newValue) {
		this.newValue = newValue;
	}
	
	/**
	 * Orders by the keys' string forms; null sorts before this, and any non-KeyValuePair after it.
	 */
	public int compareTo(Object o) {
		if(o == null) return 1;
		if((o instanceof KeyValuePair) == false) return -1;
		
		return key.toString().compareTo(((KeyValuePair)o).key.toString());
	}
	
	public boolean isDefined() {
		return defined;
	}
}
