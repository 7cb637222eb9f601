/*
 * Indexes the components of a grid layout by cell, by row and by column, so the layout can query
 * them in each of these ways. addComponent grows the per-row and per-column lists when needed and
 * records each component under a "row,col" key together with its NLConstraint. removeComponent
 * undoes all three records. The span queries walk the cell map and return the components that are
 * wider or taller than one cell, sorted through ComparablePosition. maxRow and maxCol only ever
 * grow, so the row and column arrays never shrink after removals.
 */
package de.syvivel.newlayout;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ComponentMap implements Serializable {
	/**
	 * Maps a cell key from createKey to its component. A second component added to the same cell
	 * replaces the first here, while both stay in the row and column lists.
	 */
	Map map = new HashMap();
	Map constraintsMap = new HashMap();
	/**
	 * Index i holds the components whose constraint starts in column i. A span does not add
	 * entries in the later columns it covers.
	 */
	ArrayList[] columnList = new ArrayList[0];
	ArrayList[] rowList = new ArrayList[0];
	
	int maxRow = 0;
	int maxCol = 0;

	Component[] emptyComponentArray = new Component[0];

	/**
	 * For row 3 and column 5 the key is the string "3,5", so equal cells always give equal keys.
	 */
	private Object createKey(int row, int col) {
		return new StringBuffer(String.valueOf(row)).append(",").append(col).toString();
	}
	
	void addComponent(Component comp, NLConstraint c) {
		int row = c.row;
		int col = c.column;
		
		if (row > maxRow) {
			maxRow = row;
		}

		if (col > maxCol) {
			maxCol = col;
		}

		// Grows the array so that index maxCol exists, copying the old lists and filling the new
		// slots with empty lists. For example, a first add at column 4 creates five lists, indexed
		// 0 to 4.
		if (columnList.length < maxCol + 1) {
			ArrayList[] tmp = new ArrayList[maxCol + 1];

			System.arraycopy(columnList, 0, tmp, 0, columnList.length);

			for (int i = columnList.length; i < tmp.length; i++) {
				tmp[i] = new ArrayList();
			}

			columnList = tmp;
		}

		if (rowList.length < maxRow + 1) {
			ArrayList[] tmp = new ArrayList[maxRow + 1];

			System.arraycopy(rowList, 0, tmp, 0, rowList.length);

			for (int i = rowList.length; i < tmp.length; i++) {
				tmp[i] = new ArrayList();
			}

			rowList = tmp;
		}

		rowList[row].add(comp);
		columnList[col].add(comp);
		
		Object key = createKey(row, col);
		map.put(key, comp);
		constraintsMap.put(comp, c);
	}
	
	NLConstraint getConstraint(Component comp) {
		return (NLConstraint) constraintsMap.get(comp);
	}

	void removeComponent(Component comp) {
		NLConstraint c;
		Object key;
		// Scans every key, because the map is keyed by cell and not by component.
		Iterator it = map.keySet().iterator();
		
		while (it.hasNext()) {
			key = it.next();
			Object o = map.get(key);
			if (o.equals(comp)) {
				c = (NLConstraint) constraintsMap.get(comp);
				columnList[c.column].remove(comp);
				rowList[c.row].remove(comp);
				
				// remove the current element from the underlying Map
				it.remove();
			}
		}
		
		// The constraint is dropped last because the loop reads it to find the right row and
		// column lists.
		c = (NLConstraint) constraintsMap.remove(comp);
	}

	Component[] getComponentsInColumn(int column) {
		// A column past the highest one ever added gets the shared empty array instead of an
		// exception.
		if (column >= columnList.length) {
			return emptyComponentArray;
		}

		return convertToComponentArray(columnList[column]);
	}
	
	Component[] getComponentsInRow(int row) {
		if (row >= rowList.length) {
			return emptyComponentArray;
		}

		return convertToComponentArray(rowList[row]);
	}

	private Component[] convertToComponentArray(List l) {
		int sz = l.size();
		Component[] retVal = new Component[sz];
		for (int i = 0; i < sz; i++) {
			retVal[i] = (Component) l.get(i);
		}
		
		return retVal;
	}

	private Component[] convertToComponentArray(Map m) {
		Component[] retVal = new Component[m.size()];
		int i = 0;
		Object key;
		Iterator it = m.keySet().iterator();
		
		while (it.hasNext()) {
			key = it.next();
			retVal[i++] = (Component) m.get(key);
		}
	
		return retVal;
	}

	Component[] getMultiColumnComponents() {
		// The TreeMap keyed by ComparablePosition orders the result by column, then span width,
		// then row. For example, (col 0, span 3, row 0) comes after (col 0, span 2, row 1).
		Map retVal = new TreeMap();
		Iterator it = map.values().iterator();
		NLConstraint c;
		Component comp;

		while (it.hasNext()) {
			comp = (Component) it.next();
			
			if (comp == null) {
				continue;
			}
			
			c = (NLConstraint) constraintsMap.get(comp);

			if (c.spanWidth > 1) {
				retVal.put(new ComparablePosition(c.column, c.spanWidth, c.row), comp);
			}
		}

		return convertToComponentArray(retVal);
	}
	
	Component[] getMultiRowComponents() {
		Map retVal = new TreeMap();
		Iterator it = map.values().iterator();
		NLConstraint c;
		Component comp;

		while (it.hasNext()) {
			comp = (Component) it.next();
			
			if (comp == null) {
				continue;
			}
			
			c = (NLConstraint) constraintsMap.get(comp);

			if (c.spanHeight > 1) {
				// Here pos is the row and val is the column, so the results sort by row, then span
				// height, then column.
				retVal.put(new ComparablePosition(c.row, c.spanHeight, c.column), comp);
			}
		}

		return convertToComponentArray(retVal);		
	}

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
		 * Orders ascending by pos, then span, then val. A null argument or an object of another
		 * type sorts after this one.
		 */
		public int compareTo(Object obj) {
			if (obj == null) {
				return 1;
			}

			if (!(obj instanceof ComparablePosition)) {
				return 1;
			}

			ComparablePosition other = (ComparablePosition) obj;
			
      if (other.pos < pos) {
        return 1;
      } else if (other.pos > pos) {
        return -1;
      }

      if (other.span < span) {
        return 1;
      } else if (other.span > span) {
        return -1;
      }

      if (other.val < val) {
        return 1;
      } else if (other.val > val) {
        return -1;
      }
      
      return 0;
		}

		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}

			if (!(obj instanceof ComparablePosition)) {
				return false;
			}

			ComparablePosition other = (ComparablePosition) obj;
			
			if (pos == other.pos && span == other.span && val == other.val) {
				return true;
			}
			
			return false;
		}
	}
}
