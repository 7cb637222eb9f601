/*
 * Holds a named set of six grid arrays: positions, weights and usage for columns and for rows.
 * Templates can be built from a container, copied, read from a stream or written to one, and they
 * sort by name.
 */
package de.syvivel.radi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encapsulates all layout parameters needed to recreate a new layout
 * with preset parameters.
 */
public class LayoutTemplate implements Comparable {
	private String name;
	private int[] xabs;
	private int[] yabs;
	private int[] xweight;
	private int[] yweight;
	private int[] xusage;
	private int[] yusage;
	
	/**
	 * Keeps the container's array references, so this template shares its arrays with the
	 * container and does not copy them.
	 */
	LayoutTemplate(String name, ContainerData container) {
		this.name = name;
		xabs = container.xabs;
		yabs = container.yabs;
		xweight = container.xweight;
		yweight = container.yweight;
		xusage = container.xusage;
		yusage = container.yusage;
	}
	
	/**
	 * Copies each array element by element, so the new template shares no arrays with the old one.
	 */
	LayoutTemplate(LayoutTemplate other) {
		name = other.name;
		
		xabs = new int[other.xabs.length];
		System.arraycopy(other.xabs, 0, xabs, 0, xabs.length);
		
		yabs = new int[other.yabs.length];
		System.arraycopy(other.yabs, 0, yabs, 0, yabs.length);
		
		xweight = new int[other.xweight.length];
		System.arraycopy(other.xweight, 0, xweight, 0, xweight.length);
		
		yweight = new int[other.yweight.length];
		System.arraycopy(other.yweight, 0, yweight, 0, yweight.length);
		
		xusage = new int[other.xusage.length];
		System.arraycopy(other.xusage, 0, xusage, 0, xusage.length);
		
		yusage = new int[other.yusage.length];
		System.arraycopy(other.yusage, 0, yusage, 0, yusage.length);
	}

	/**
	 * Reads the name, then for each array a length and that many ints, in the fixed order xabs,
	 * yabs, xweight, yweight, xusage, yusage. save must write the same order.
	 */
	LayoutTemplate(DataInputStream in) throws IOException {
		name = in.readUTF();

		// Reading xabs
		xabs = new int[in.readInt()];
		
		for(int i = 0; i < xabs.length; i++)
			xabs[i] = in.readInt();

		// Reading yabs
		yabs = new int[in.readInt()];
		
		for(int i = 0; i < yabs.length; i++)
			yabs[i] = in.readInt();

		// Reading xweight
		xweight = new int[in.readInt()];
		
		for(int i = 0; i < xweight.length; i++)
			xweight[i] = in.readInt();

		// Reading yweight
		yweight = new int[in.readInt()];
		
		for(int i = 0; i < yweight.length; i++)
			yweight[i] = in.readInt();

		// Reading xusage
		xusage = new int[in.readInt()];
		
		for(int i = 0; i < xusage.length; i++)
			xusage[i] = in.readInt();

		// Reading yusage
		yusage = new int[in.readInt()];
		
		for(int i = 0; i < yusage.length; i++)
			yusage[i] = in.readInt();
	}
	
	public LayoutTemplate copy() {
		return new LayoutTemplate(this);
	}
	
	public void save(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		
		out.writeInt(xabs.length);
		
		for(int i = 0; i < xabs.length; i++)
			out.writeInt(xabs[i]);
		
		out.writeInt(yabs.length);
		
		for(int i = 0; i < yabs.length; i++)
			out.writeInt(yabs[i]);
		
		out.writeInt(xweight.length);
		
		for(int i = 0; i < xweight.length; i++)
			out.writeInt(xweight[i]);
		
		out.writeInt(yweight.length);
		
		for(int i = 0; i < yweight.length; i++)
			out.writeInt(yweight[i]);
		
		out.writeInt(xusage.length);
		
		for(int i = 0; i < xusage.length; i++)
			out.writeInt(xusage[i]);
		
		out.writeInt(yusage.length);
		
		for(int i = 0; i < yusage.length; i++)
			out.writeInt(yusage[i]);
	}
	
	public int getRowCount() {
		return yabs.length;
	}
	
	public int getColumnCount() {
		return xabs.length;
	}
	
	public int getWidth() {
		// Uses the last xabs entry. For example, xabs {0, 8, 40} gives 40. An empty array throws.
		return xabs[xabs.length - 1];
	}
	
	public int getHeight() {
		return yabs[yabs.length - 1];
	}
	
	public String toString() {
		return name;
	}
	
	/**
	 * Returns the internal array, so callers can change the template through it.
	 */
	public int[] getXabs() {
		return xabs;
	}
	
	public int[] getXweight() {
		return xweight;
	}
	
	public int[] getYabs() {
		return yabs;
	}
	
	public int[] getYweight() {
		return yweight;
	}
	
	public int[] getXusage() {
		return xusage;
	}
	
	public int[] getYusage() {
		return yusage;
	}

	/**
	 * Orders by name. Any object that is not a LayoutTemplate compares as greater than this one.
	 */
	public int compareTo(Object o) {
		if(!(o instanceof LayoutTemplate))
			return -1;
		
		return name.compareTo(((LayoutTemplate)o).name);
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
	}
}
