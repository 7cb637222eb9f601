/*
 * Keeps a registry of BorderDefinition objects for real borders, keyed by a generated name made of
 * a type word and a counter. Callers add definitions, then look them up by name, by Border object
 * or by equality. save writes only the definitions that the LayoutData reports as used, and load
 * reads them back under their stored names. Titles of titled definitions can be refreshed from
 * GUI.titleBundle, which also rebuilds their borders.
 */
package de.syvivel.radi.borders;

import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

import javax.swing.border.Border;

/**
 * In contrast to the class FontData and ColorData,
 * this class is used to store only the BorderDefinitions
 * of real border objects. It is not intended to store
 * information about the used borders of single components.
 */
public class BorderData {
	public static final boolean TRACE = false;
	
	public static final int LOWERED_BEVEL_BORDER = 1;
	public static final int RAISED_BEVEL_BORDER = 2;
	public static final int EMPTY_BORDER = 3;
	public static final int ETCHED_BORDER = 4;
	public static final int LINE_BORDER = 5;
	public static final int MATTE_COLOR_BORDER = 6;
	public static final int MATTE_ICON_BORDER = 7;
	public static final int TITLED_BORDER = 8;
	
	/**
	 * Indexed directly by the kind constants, so slot 0 is unused. Both bevel kinds share
	 * "bevelBorder" and both matte kinds share "matteBorder", so for example kind 4 maps to
	 * "etchedBorder".
	 */
	public static final String[] borderNames = new String[]{
		"", // dummy
		"bevelBorder",
		"bevelBorder",
		"emptyBorder",
		"etchedBorder",
		"lineBorder",
		"matteBorder",
		"matteBorder",
		"titledBorder"
	};
	
	/**
	 * Maps each definition's name to the definition itself; stays null until the first add or a
	 * load with a nonzero count.
	 */
	private HashMap borderDefinitions;
	
	/**
	 * The new map holds the same BorderDefinition instances, so changing a definition through the
	 * copy also changes it here; an empty or null source gives a copy whose map is null.
	 */
	public BorderData copy() {
		BorderData copy = new BorderData();
		
		if(borderDefinitions == null || borderDefinitions.isEmpty()) return copy;
		
		copy.borderDefinitions = new HashMap();
		
		Iterator ii = borderDefinitions.keySet().iterator();
		
		while(ii.hasNext()) {
			Object key = ii.next();
			copy.borderDefinitions.put(key, (BorderDefinition)borderDefinitions.get(key));
		}
		
		return copy;
	}
	
	private BorderDefinition borderDefinitionExists(BorderDefinition searched) {
		Iterator ii = borderDefinitions.values().iterator();
		BorderDefinition bd;
		
		while(ii.hasNext()) {
			bd = (BorderDefinition)ii.next();
			
			if(bd.equals(searched)) return bd;
		}
		
		return null;
	}
		
	public String addBorderDefinition(BorderDefinition bd) {
		if(borderDefinitions == null) borderDefinitions = new HashMap();
		
		// Any name the caller set is replaced, and equal definitions are not merged, so adding an
		// equal definition twice creates two entries.
		bd.setName(createBorderName(bd));
		
		borderDefinitions.put(bd.getName(), bd);
		return bd.getName();
	}
	
	public BorderDefinition getBorderDefinition(String name) {
		if(borderDefinitions == null) return null;
		
		Iterator ii = borderDefinitions.values().iterator();
		BorderDefinition bd;
		
		while(ii.hasNext()) {
			bd = (BorderDefinition)ii.next();
			
			// Compares each value's stored name rather than looking up the key, so a definition
			// renamed after insertion is found by its new name.
			if(bd.getName().equals(name)) return bd;
		}
		
		return null;
	}
	
	public BorderDefinition getBorderDefinition(Border border) {
		if(borderDefinitions == null) return null;
		
		Iterator ii = borderDefinitions.values().iterator();
		BorderDefinition bd;
		
		while(ii.hasNext()) {
			bd = (BorderDefinition)ii.next();
			
			if(bd.getBorder() == null) continue;
			
			if(bd.getBorder().equals(border)) return bd;
		}
		
		return null;
	}
	
	public Vector getBorderDefinitionNames() {
		Vector v = new Vector();
		
		if(borderDefinitions == null) return v;
		
		Iterator ii = borderDefinitions.values().iterator();
		BorderDefinition bd;
		
		while(ii.hasNext()) {
			bd = (BorderDefinition)ii.next();
			
			v.add(bd.getName());
		}
				
		// Sorting is by plain string order, so "lineBorder10" comes before "lineBorder2".
		Collections.sort(v);
		
		return v;
	}
	
	private String getBorderTypeName(BorderDefinition bd) {
		String bn = borderNames[bd.getKind()];
		
		// A titled definition is named "titledBorder" whatever its kind.
		if(bd.hasTitle()) bn = borderNames[TITLED_BORDER];
		
		return bn;
	}
	
	private String createBorderName(BorderDefinition bd) {
		String bn = getBorderTypeName(bd);
		
		int index = 0;
		
		// Counts up from 0 until the key is free; with "lineBorder0" and "lineBorder1" already
		// present, the result is "lineBorder2".
		if(borderDefinitions == null) return bn + index;
		
		while(borderDefinitions.keySet().contains(bn + index)) index++;
		
		return bn + index;
	}
	
	private boolean borderNameExists(String name, HashMap definitions) {
		Iterator ii = definitions.keySet().iterator();
		
		while(ii.hasNext()) {
			if(ii.next().equals(name)) return true;
		}
		
		return false;
	}
	
	public Border createBorder(String name) {
		BorderDefinition bd = getBorderDefinition(name);
		
		if(bd == null) return null;
		
		return bd.getBorder();
	}
	
	public void save(DataOutputStream out, LayoutData layout) throws IOException {
		if(borderDefinitions == null) {
			// The leading count tells load how many records follow; a null map writes 0 without
			// consulting the layout.
			out.writeInt(0);
			return;
		}
		
		// The set drops duplicates and keeps the layout's order, so the count written always
		// equals the number of records saved.
		HashSet set = new LinkedHashSet();
		
		layout.getUsedBorders(set);
		
		out.writeInt(set.size());
		
		Iterator ii = set.iterator();
		BorderDefinition bd;
		
		while(ii.hasNext()) {
			bd = (BorderDefinition)ii.next();
			
			bd.save(out, layout);
		}
	}
	
	public String findBorder(BorderDefinition bd) {
		if(borderDefinitions == null) return null;
		
		// Both this check and the scan below use equals, so the name returned is that of the first
		// equal entry, which may be a different instance from bd.
		if(!borderDefinitions.values().contains(bd)) return null;
		
		BorderDefinition found = null;
		
		Iterator ii = borderDefinitions.values().iterator();
		BorderDefinition other;
		
		while(ii.hasNext()) {
			other = (BorderDefinition)ii.next();
			
			if(other.equals(bd)) {
				found = other;
				break;
			}
		}
		
		if(found == null) return null;
		
		return found.getName();
	}
	
	public void getAllColors(Set colors) {
		if(borderDefinitions == null) return;
		
		Iterator ii = borderDefinitions.values().iterator();
		BorderDefinition bd;
		
		while(ii.hasNext()) {
			bd = (BorderDefinition)ii.next();
			
			bd.getColors(colors);
		}
	}
	
	public void load(DataInputStream in, LayoutData layout) throws IOException {
		int size = in.readInt();
		
		// A count of 0 leaves the map as it is, even if it is null.
		if(size == 0) return;
		
		if(borderDefinitions == null) borderDefinitions = new HashMap();
		
		BorderDefinition bd;
		
		for(int i = 0; i < size; i++) {
			bd = new BorderDefinition(in, layout);
			
			// Entries are merged into any existing map, and a record whose name is already present
			// replaces the earlier one.
			borderDefinitions.put(bd.getName(), bd);
		}
	}
	
	/**
	 * Reloads the titles of titled borders from the title bundle.
	 */
	public void updateBorderTitlesFromPF() {
		if(GUI.titleBundle == null || borderDefinitions == null) return;
		
		Iterator ii = borderDefinitions.values().iterator();
		BorderDefinition bd;
		
		while(ii.hasNext()) {
			bd = (BorderDefinition)ii.next();
			
			if(!bd.hasTitle()) continue;	
				
			try {
				// The bundle key is the definition's generated name, for example "titledBorder0";
				// a missing key leaves the old title in place.
				String value = GUI.titleBundle.getString(bd.getName());
				
				if(value != null) {
					bd.setTitle(value);
					// Rebuilding is needed so that createBorder returns a border showing the new
					// title.
					bd.createBorder();
				}
			} catch(MissingResourceException e) {
				// no title for this border in the bundle
			}
			
		}
	}
}
