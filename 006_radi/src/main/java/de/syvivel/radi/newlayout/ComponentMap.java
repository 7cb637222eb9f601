/*
 * Indexes grid-placed AWT components for a layout in three ways: by "row,column" cell key, by
 * start-row and start-column lists, and from each component to its NLConstraint. addComponent
 * reads the constraint's row and column, grows the row and column arrays as needed, and files the
 * component in all three structures. The remove methods undo that filing, and the getters read it
 * back. The span queries walk the cell map, keep components spanning more than one row or column,
 * and return them sorted through ComparablePosition keys in a TreeMap.
 */
package de.syvivel.radi.newlayout;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps Components to their grid position (row and column).
 * Besides a map of rows and columns is managed.
 * This class is not thread safe.
 */
class ComponentMap implements Serializable {
	/**
	 * Key is a String formed by [row],[column]<br>
	 * (i.e. "4,5" for row=4, column=5)<br>
	 * Value is the component
	 */
	Map map;
	/**
	 * Maps each added component to the NLConstraint it was added with; removal by component and
	 * the span queries read positions from here rather than from the cell key.
	 */
	Map constraintsMap;
	/**
	 * Indexed by start column; a component spanning several columns is listed only under its first
	 * one.
	 */
	ArrayList[] columnList;
	ArrayList[] rowList;
	/**
	 * Largest row and column seen so far; they only grow, and the arrays are kept at length max +
	 * 1.
	 */
	int maxRow, maxCol;
	
	// Constructor
	ComponentMap() {
		map = new HashMap();
		constraintsMap = new HashMap();
		columnList = new ArrayList[0];
		rowList = new ArrayList[0];
		maxRow = 0;
		maxCol = 0;
	}
	
	private Object createKey(int row, int col) {
		return new StringBuffer(String.valueOf(row)).append(",").append(col).toString();
	}
	
	public void addComponent(Component comp, NLConstraint constraint) {
		if(constraint == null) {
			System.err.println("??? NLConstraint is null for " + comp);
		}
		
		int row = constraint.row;
		int col = constraint.column;
		
		// Do we need to increase capacity?
		if(row > maxRow) maxRow = row;
		if(col > maxCol) maxCol = col;
		
		// With maxCol = 2 and an empty array, a length-3 array is made and slots 0 to 2 get fresh
		// lists; any existing slots keep their lists through the copy.
		if(columnList.length < maxCol + 1) {
			// Alloc a new columnList
			ArrayList[] _columnList = new ArrayList[maxCol + 1];
			
			System.arraycopy(columnList, 0, _columnList, 0, columnList.length);
			
			for(int i = columnList.length; i < _columnList.length; i++) {
				_columnList[i] = new ArrayList();
			}
			
			columnList = _columnList;
		}
		
		if(rowList.length < maxRow + 1) {
			// Alloc a new rowList
			ArrayList[] _rowList = new ArrayList[maxRow + 1];
			
			System.arraycopy(rowList, 0, _rowList, 0, rowList.length);
			
			for(int i = rowList.length; i < _rowList.length; i++) {
				_rowList[i] = new ArrayList();
			}
			
			rowList = _rowList;
		}
		
		// The lists only append, so a second component added at an occupied cell stays in both
		// lists while the cell map keeps just the later one.
		rowList[row].add(comp);
		columnList[col].add(comp);
		
		map.put(createKey(row, col), comp);
		
		// Put constraint
		constraintsMap.put(comp, constraint);
	}
	
	public Component getComponent(int row, int col) {
		return (Component)map.get(createKey(row, col));
	}
	
	public NLConstraint getConstraint(Component comp) {
		NLConstraint nlc = (NLConstraint)constraintsMap.get(comp);
		
		// On a miss, the constraint map is dumped with each key tested for equality with comp, and
		// null is returned.
		if(nlc == null) {
			System.out.println("! no NLConstraint found for '" + comp.getName() + "' (" + comp.getClass().getName() + ")");
			printMap(constraintsMap, comp);
		}
		
		return nlc;
	}
	
	private void printMap(Map map, Component comp) {
		int index = 1;
		System.out.println("Dumping Map, size=" + map.size());
		Iterator ii = map.keySet().iterator();
				
		while(ii.hasNext()) {
			Object key = ii.next();
			Object value = map.get(key);
			System.out.println("  #" + index++ + " key=" + key + " value=" + value + " == " + key.equals(comp));
		}
	}
	
	/**
	 * Clears whatever the cell map holds at row,col from the lists, the cell map and the
	 * constraint map; both indices must lie within the current arrays.
	 */
	public void removeComponent(int row, int col) {
		Component comp = (Component)map.get(createKey(row, col));
		columnList[col].remove(comp);
		rowList[row].remove(comp);
		map.remove(createKey(row, col));
		
		NLConstraint constraint = (NLConstraint)constraintsMap.remove(comp);
	}
	
	/**
	 * The cell map is keyed by position, so the component is found by value; row and column for
	 * the lists come from its stored constraint.
	 */
	public void removeComponent(Component component) {
		Iterator it = map.keySet().iterator();
				
		while(it.hasNext()) {
			Object key = it.next();
		    			
			if(map.get(key).equals(component)) {
				NLConstraint c = (NLConstraint)constraintsMap.get(component);
				columnList[c.column].remove(component);
				rowList[c.row].remove(component);
				// Removing through the iterator keeps the key-set walk valid while entries are
				// dropped.
				it.remove();
			}
		}
		
		NLConstraint constraint = (NLConstraint)constraintsMap.remove(component);
	}
	
	Component[] emptyComponentArray = new Component[0];
	
	public Component[] getComponentsInColumn(int column) {
		// Columns past the last one ever added have no list, so the shared zero-length array is
		// returned.
		if(column >= columnList.length) {
			// A column might be empty
			return emptyComponentArray;
		}
		
		ArrayList list = columnList[column];
		
		return convertToComponentArray(list);
	}
	
	public Component[] getComponentsInRow(int row) {
		if(row >= rowList.length) {
			// A row might be empty
			return emptyComponentArray;
		}
		
		ArrayList list = rowList[row];
		
		return convertToComponentArray(list);
	}
	
	private Component[] convertToComponentArray(List list) {
		int n = list.size();
		Component[] comps = new Component[n];
		
		for(int i = 0; i < n; i++) {
			comps[i] = (Component)list.get(i);
		}
		
		return comps;
	}
	
	/**
	 * Values come out in key iteration order, which for the TreeMaps built below is ascending
	 * ComparablePosition order.
	 */
	private Component[] convertToComponentArray(Map map) {
		Component[] comps = new Component[map.size()];
		int index = 0;
		Iterator ii = map.keySet().iterator();
				
		while(ii.hasNext()) {
			comps[index++] = (Component)map.get(ii.next());
		}
		
		return comps;
	}
	
	public Component[] getMultiColumnComponents() {
		// Keys sort by start column, then column span, then row, so (col 0, width 3, row 2) comes
		// after (col 0, width 2, row 5).
		Map tmap = new TreeMap();
		
		Iterator it = map.values().iterator();
		
		while(it.hasNext()) {
			Component o = (Component)it.next();
			
			if(o == null) {
				continue;
			}
			
			NLConstraint c = (NLConstraint)constraintsMap.get(o);
						
			if(c.spanWidth > 1) {
				int size = tmap.size();
				tmap.put(new ComparablePosition(c.column, c.spanWidth, c.row), o);
				
				// An unchanged size means an equal key was already present; put replaced its
				// value, so the earlier component is missing from the result.
				if(size == tmap.size()) {
					System.out.println("NOT added: " + o.getName());
				}
			}
		}
		
		return convertToComponentArray(tmap);
	}
	
	public Component[] getMultiRowComponents() {
		Map tmap = new TreeMap();
		
		Iterator it = map.values().iterator();
		
		while(it.hasNext()) {
			Component o = (Component)it.next();
			
			if(o == null) {
				continue;
			}
			
			NLConstraint c = (NLConstraint)constraintsMap.get(o);
						
			if(c.spanHeight > 1) {
				// Here the key order is start row, then row span, then column.
				tmap.put(new ComparablePosition(c.row, c.spanHeight, c.column), o);
			}
		}
		
		return convertToComponentArray(tmap);
	}
	
	// Inner Classes
	class ComparablePosition implements Comparable {
		private int pos;
		private int span;
		private int val;
		
		ComparablePosition(int pos, int span, int val) {
			this.pos = pos;
			this.span = span;
			this.val = val;
		}
		
		/**
		 * Compares pos, then span, then val, each ascending; null or any other type compares as
		 * greater.
		 */
		public int compareTo(Object o) {
			if(o == null) return 1;
			
			if(!(o instanceof ComparablePosition)) {
				return 1;
			}
			
			ComparablePosition other = (ComparablePosition)o;
			
			if(other.pos < pos) return 1;
			if(other.pos > pos) return -1;
			
			if(other.span < span) return 1;
			if(other.span > span) return -1;
			
			if(other.val < val) return 1;
			if(other.val > val) return -1;
			
			return 0;
		}
		
		public boolean equals(Object o) {
			if(o == null) return false;
			if(!(o instanceof ComparablePosition)) return false;
			
			ComparablePosition other = (ComparablePosition)o;
			
			if(this.pos == other.pos &&
			   this.span == other.span &&
			   this.val == other.val) {
				return true;
			}
			
			return false;
		}
	}
}
