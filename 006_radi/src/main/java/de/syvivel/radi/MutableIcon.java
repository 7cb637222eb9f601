/*
 * Icon wrapper whose delegate can be swapped through setIcon, so anything holding the wrapper
 * paints the new icon. With no delegate it reports -1 for width and height, paints nothing, prints
 * as an empty string and hashes to -1.
 */
package de.syvivel.radi;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

public class MutableIcon implements Icon, Serializable {
	
	private Icon icon;
	
	MutableIcon(Icon icon) {
		this.icon = icon;
	}
	
	public int getIconHeight() {
		if(icon == null) {
			return -1;
		}
		
		return icon.getIconHeight();
	}
	
	public int getIconWidth() {
		if(icon == null) {
			return -1;
		}
		
		return icon.getIconWidth();
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if(icon == null) {
			return;
		}
		
		icon.paintIcon(c, g, x, y);
	}
	
	public void setIcon(Icon icon) {
		this.icon = icon;
	}
	
	public Icon getIcon() {
		return icon;
	}
	
	public String toString() {
		if(icon == null) {
			return "";
		}
		
		return icon.toString();
	}
	
	public int hashCode() {
		if(icon == null) {
			return -1;
		}
		
		return icon.hashCode();
	}
	
	/**
	 * Without a delegate, only the same object is equal. Otherwise the delegate is compared with
	 * another wrapper's delegate, or directly with a plain Icon.
	 */
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		
		if(icon == null) {
			return o == this;
		}
		
		if(o instanceof MutableIcon) {
			return icon.equals(((MutableIcon)o).icon);
		}
		
		if(o instanceof Icon) {
			return icon.equals(o);
		}
		
		return false;
	}
}
