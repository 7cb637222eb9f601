/*
 * Describes where and how one component sits in the grid: its starting row and column, the cells
 * it spans, the edges it clings to, its insets, and whether its minimum size is ignored. Instances
 * come only from the static factories, which set the cell, span, insets and anchor string in
 * various combinations. Any value a factory does not set keeps its default: spans of 1, insets of
 * 0 and all four anchors true. The layout reads the fields directly and uses the four predicates
 * to decide how to place the component inside its cell area.
 */
package de.syvivel.newlayout;

import java.awt.Insets;

public class NLConstraint {

	/**
	 * The row in the layout
	 */
	int row;
	
	/**
	 * The column in the layout
	 */
	int column;
	
	/**
	 * The width
	 */
	int spanWidth = 1;
	
	/**
	 * The height
	 */
	int spanHeight = 1;
	
	/**
	 * The top anchor
	 */
	boolean anchorTop = true;
	
	/**
	 * The left anchor
	 */
	boolean anchorLeft = true;
	
	/**
	 * The right anchor
	 */
	boolean anchorRight = true;
	
	/**
	 * The bottom anchor
	 */
	boolean anchorBottom = true;
	
	/**
	 * The left inset
	 */
	int insetLeft;
	
	/**
	 * The right inset
	 */
	int insetRight;
	
	/**
	 * The top inset
	 */
	int insetTop;
	
	/**
	 * The bottom inset
	 */
	int insetBottom;
	
	/**
	 * Use 0x0 as minWidth/minHeight
	 */
	boolean ignoreMinimumSize = false;

	/**
	 * Private, so every instance is built through a factory and starts from the defaults above.
	 */
	private NLConstraint() {}
	
	public static NLConstraint rc(int row, int column) {
    NLConstraint c = new NLConstraint();

    c.row = row;
    c.column = column;
    
    return c;
  }
	
	public static NLConstraint rcwh(int row, int column, int spanWidth, int spanHeight) {
    NLConstraint c = new NLConstraint();

    c.row = row;
    c.column = column;
    c.spanWidth = spanWidth;
    c.spanHeight = spanHeight;
    
    return c;
  }

	/**
	 * The anchor string replaces the default all-edges anchoring with only the edges it names.
	 */
	public static NLConstraint rcwh(int row, int column, int spanWidth, int spanHeight, String anchor) {
    NLConstraint c = new NLConstraint();

    c.row = row;
    c.column = column;
    c.spanWidth = spanWidth;
    c.spanHeight = spanHeight;
    c.setAnchors(anchor);
    
    return c;
  }

  public static NLConstraint rc(int row, int column, String anchor) {
    NLConstraint c = new NLConstraint();

    c.row = row;
    c.column = column;
    c.setAnchors(anchor);
    
    return c;
  }
  
  /**
   * The parameters run top, left, bottom, right, which matches the order used by java.awt.Insets.
   */
  public static NLConstraint rcInsets(int row, int column, int top, int left, int bottom, int right, String anchor) {
    NLConstraint c = new NLConstraint();

    c.row = row;
    c.column = column;
    c.setAnchors(anchor);
    c.insetTop = top;
    c.insetLeft = left;
    c.insetBottom = bottom;
    c.insetRight = right;
    
    return c;
  }
  
  public static NLConstraint rcInsets(int row, int column, int top, int left, int bottom, int right) {
    NLConstraint c = new NLConstraint();

    c.row = row;
    c.column = column;
    c.insetTop = top;
    c.insetLeft = left;
    c.insetBottom = bottom;
    c.insetRight = right;
    
    return c;
  }
  
  public static NLConstraint rcwhInsets(int row, int column, int spanWidth, int spanHeight, int top, int left, int bottom, int right, String anchor) {
    NLConstraint c = new NLConstraint();

    c.row = row;
    c.column = column;
    c.spanWidth = spanWidth;
    c.spanHeight = spanHeight;
    c.setAnchors(anchor);
    c.insetTop = top;
    c.insetLeft = left;
    c.insetBottom = bottom;
    c.insetRight = right;
    
    return c;
  }
  
  public static NLConstraint rcwhInsets(int row, int column, int spanWidth, int spanHeight, int top, int left, int bottom, int right) {
    NLConstraint c = new NLConstraint();

    c.row = row;
    c.column = column;
    c.spanWidth = spanWidth;
    c.spanHeight = spanHeight;
    c.insetTop = top;
    c.insetLeft = left;
    c.insetBottom = bottom;
    c.insetRight = right;
    
    return c;
  }
  
  /**
   * Unpacks the Insets fields into the int overload, so both paths set the same four insets.
   */
  public static NLConstraint rcInsets(int row, int column, Insets insets, String anchor) {
    return rcInsets(row, column, insets.top, insets.left, insets.bottom, insets.right, anchor);
  }

  public static NLConstraint rcInsets(int row, int column, Insets insets) {
    return rcInsets(row, column, insets.top, insets.left, insets.bottom, insets.right);
  }
  
  public static NLConstraint rcwhInsets(int row, int column, int spanWidth, int spanHeight, Insets insets, String anchor) {
    return rcwhInsets(row, column, spanWidth, spanHeight, insets.top, insets.left, insets.bottom, insets.right, anchor);
  }

  public static NLConstraint rcwhInsets(int row, int column, int spanWidth, int spanHeight, Insets insets) {
    return rcwhInsets(row, column, spanWidth, spanHeight, insets.top, insets.left, insets.bottom, insets.right);
  }
  
  /**
   * Clears all four anchors, then sets each edge whose letter appears: t for top, b for bottom, l
   * for left and r for right, in any order. For example, "lr" gives left and right only, so the
   * component stretches horizontally and is centered vertically. A 'p' also sets
   * ignoreMinimumSize, which this method never clears. A null string throws NullPointerException.
   */
  private void setAnchors(String s) {
  	anchorTop = false;
  	anchorBottom = false;
  	anchorLeft = false;
  	anchorRight = false;
  	
		if (s.indexOf('t') != -1) {
			anchorTop = true;
		}

		if (s.indexOf('b') != -1) {
			anchorBottom = true;
		}
		
		if (s.indexOf('l') != -1) {
			anchorLeft = true;
		}
		
		if (s.indexOf('r') != -1) {
			anchorRight = true;
		}
		
		if (s.indexOf('p') != -1) {
			ignoreMinimumSize = true;
		}
  }

	/**
	 * Centered when neither side is anchored. A component anchored on exactly one side is neither
	 * centered nor stretched.
	 */
	boolean isHorizontalCentered() {
		if (!(anchorLeft || anchorRight)) {
			return true;
		}
		
		return false;
	}

	boolean isVerticalCentered() {
		if (!(anchorTop || anchorBottom)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Stretched only when both opposite edges are anchored, as they are with the defaults.
	 */
	boolean isHorizontalStreched() {
		if (anchorLeft && anchorRight) {
			return true;
		}
		
		return false;
	}

	boolean isVerticalStreched() {
		if (anchorTop && anchorBottom) {
			return true;
		}
		
		return false;	
	}
}
