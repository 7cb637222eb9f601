/*
 * Holds one component's placement: start row and column, column and row span, four anchor flags
 * and four insets. The constructor is private, so instances come only from the static factories.
 * Each factory fills the fields it takes and leaves the rest at their defaults: span 1, all
 * anchors set and zero insets. Factories taking a string pass it to setAnchors. The centered and
 * stretched queries derive each axis's behavior from its pair of anchor flags, and ComponentMap
 * reads row, column and the spans when components are added, removed and queried.
 */
package de.syvivel.radi.newlayout;

import java.awt.Insets;

public class NLConstraint 
{
	/** the row of the component (starts at 0) */
	int row;
	
	/** the column of the component (starts at 0) */
	int column;
	
	/** the number of columns the component spans */
    int spanWidth = 1;
    
    /** the number of rows the component spans */
    int spanHeight = 1;
    
    /**
    * If neither anchor of an axis is set, the component is centered on
    * that axis; if both are set, it is stretched on that axis.
    */
    boolean anchorTop = true;
    /**
     * With all four anchors true by default, a component is stretched on both axes until a factory
     * or setter changes that.
     */
    boolean anchorLeft = true;
    boolean anchorRight = true;
    boolean anchorBottom = true;
    
    /**
    * Extra insets used when calculating the component's bounds.
    */
    int insetLeft;
    /**
     * Insets default to 0 and are stored exactly as passed.
     */
    int insetRight;
    int insetTop;
    int insetBottom;
	
	// Constructor
    private NLConstraint() {
    }
    
    /**
     * Spans stay at 1 and all anchors stay set, so by the anchor rule above the component is
     * stretched on both axes.
     */
    public static NLConstraint rc(int r, int c) {
        NLConstraint co = new NLConstraint();
        co.row = r;
        co.column = c;
        return co;
    }

    public static NLConstraint rcwh(int r, int c, int w, int h) {
        NLConstraint co = new NLConstraint();
        co.row = r;
        co.column = c;
        // Spans below 1 are raised to 1, so rcwh(0, 0, 0, 3) gives spanWidth 1 and spanHeight 3.
        co.spanWidth = Math.max(1, w);
        co.spanHeight = Math.max(1, h);
        return co;
    }
    
    public static NLConstraint rcwh(int r, int c, int w, int h, String anchors) {
        NLConstraint co = new NLConstraint();
        co.row = r;
        co.column = c;
        co.spanWidth = Math.max(1, w);
        co.spanHeight = Math.max(1, h);
        co.setAnchors(anchors);
        return co;
    }
    
    public static NLConstraint rc(int r, int c, String anchors) {
        NLConstraint co = new NLConstraint();
        co.row = r;
        co.column = c;
        co.setAnchors(anchors);
        return co;
    }

    /**
     * Inset arguments go top, left, bottom, right, the same order the Insets overloads below pass
     * them in.
     */
    public static NLConstraint rcInsets(int r, int c, int insetsTop, int insetsLeft, int insetsBottom, int insetsRight, String anchors) {
        NLConstraint co = new NLConstraint();
        co.row = r;
        co.column = c;
        co.setAnchors(anchors);
        co.insetTop = insetsTop;
        co.insetLeft = insetsLeft;
        co.insetBottom = insetsBottom;
        co.insetRight = insetsRight;
        return co;
    }
    
    public static NLConstraint rcInsets(int r, int c, int insetsTop, int insetsLeft, int insetsBottom, int insetsRight) {
        NLConstraint co = new NLConstraint();
        co.row = r;
        co.column = c;
        co.insetTop = insetsTop;
        co.insetLeft = insetsLeft;
        co.insetBottom = insetsBottom;
        co.insetRight = insetsRight;
        return co;
    }

    public static NLConstraint rcwhInsets(int r, int c, int w, int h, int insetsTop, int insetsLeft, int insetsBottom, int insetsRight, String anchors) {
        NLConstraint co = new NLConstraint();
        co.row = r;
        co.column = c;
        // Spans are stored as given here, without the lower bound of 1 that rcwh applies.
        co.spanWidth = w;
        co.spanHeight = h;
        co.setAnchors(anchors);
        co.insetTop = insetsTop;
        co.insetLeft = insetsLeft;
        co.insetBottom = insetsBottom;
        co.insetRight = insetsRight;
        return co;
    }
    
    public static NLConstraint rcwhInsets(int r, int c, int w, int h, int insetsTop, int insetsLeft, int insetsBottom, int insetsRight) {
        NLConstraint co = new NLConstraint();
        co.row = r;
        co.column = c;
        co.spanWidth = w;
        co.spanHeight = h;
        co.insetTop = insetsTop;
        co.insetLeft = insetsLeft;
        co.insetBottom = insetsBottom;
        co.insetRight = insetsRight;
        return co;
    }
    
	public static NLConstraint rcInsets(int r, int c, Insets insets, String anchors) {
    	// Unpacks the java.awt.Insets fields, so a null insets throws NullPointerException.
    	return rcInsets(r, c, insets.top, insets.left, insets.bottom, insets.right, anchors);
    }
    
    public static NLConstraint rcInsets(int r, int c, Insets insets) {
    	return rcInsets(r, c, insets.top, insets.left, insets.bottom, insets.right);
    }
	
	public static NLConstraint rcwhInsets(int r, int c, int w, int h, Insets insets, String anchors) {
    	return rcwhInsets(r, c, w, h, insets.top, insets.left, insets.bottom, insets.right, anchors);
    }
	
	public static NLConstraint rcwhInsets(int r, int c, int w, int h, Insets insets) {
    	return rcwhInsets(r, c, w, h, insets.top, insets.left, insets.bottom, insets.right);
    }
	    
    /**
     * All four flags are cleared first, so only the letters present count. "tlr" anchors top, left
     * and right, which stretches the component horizontally and pins it to the top. An empty
     * string centers it on both axes. Letter order and repeats do not matter, other characters are
     * ignored, and only lowercase letters are recognized.
     */
    private void setAnchors(String anchors) {
    	anchorTop = false;
    	anchorBottom = false;
    	anchorLeft = false;
    	anchorRight = false;
    	
    	if(anchors.indexOf('t') != -1) anchorTop = true;
    	if(anchors.indexOf('b') != -1) anchorBottom = true;
    	if(anchors.indexOf('l') != -1) anchorLeft = true;
    	if(anchors.indexOf('r') != -1) anchorRight = true;
    }
    
    /**
     * An axis with exactly one anchor reports false here and in the matching stretched query.
     */
    public boolean isHorizontalCentered() {
    	if(!anchorLeft && !anchorRight) return true;
    	
    	return false;
    }
    
    public boolean isVerticalCentered() {
    	if(!anchorTop && !anchorBottom) return true;
    	
    	return false;
    }
    
    public boolean isHorizontalStreched() {
    	if(anchorLeft && anchorRight) return true;
    	
    	return false;
    }
    
    public boolean isVerticalStreched() {
    	if(anchorTop && anchorBottom) return true;
    	
    	return false;
    }
    
    public boolean isAnchorBottom() {
        return anchorBottom; 
    }
    
    public boolean isAnchorLeft() {
        return anchorLeft; 
    }
    
    public boolean isAnchorRight() {
        return anchorRight; 
    }
    
    public boolean isAnchorTop() {
        return anchorTop; 
    }
    
    public int getColumn() {
        return column; 
    }
    
    /**
     * Returns the row span as a count of rows.
     */
    public int getHeight() {
        return spanHeight; 
    }
    
    public int getInsetBottom() {
        return insetBottom; 
    }
    
    public int getInsetLeft() {
        return insetLeft; 
    }
    
    public int getInsetRight() {
        return insetRight; 
    }
    
    public int getInsetTop() {
        return insetTop; 
    }
    
    public int getRow() {
        return row; 
    }
    
    public int getColumnSpan() {
        return spanWidth; 
    }
    
    // setters
    
    public void setAnchorBottom(boolean b) { 
        anchorBottom = b;   
    }
    
    public void setAnchorLeft(boolean b) { 
        anchorLeft = b;   
    }
    
    public void setAnchorRight(boolean b) { 
        anchorRight = b;   
    }
    
    public void setAnchorTop(boolean b) { 
        anchorTop = b;   
    }
    
    /**
     * ComponentMap files a component under its row and column when it is added, then reads them
     * again from this object when removing it by reference. Changing them in between makes that
     * removal clear different lists.
     */
    public void setColumn(int i) { 
        column = i;   
    }
    
    /**
     * The span setters take the value as is, unlike rcwh, which raises it to at least 1.
     */
    public void setRowSpan(int i) { 
        spanHeight = i;   
    }
    
    public void setInsetBottom(int i) { 
        insetBottom = i;   
    }
    
    public void setInsetLeft(int i) { 
        insetLeft = i;   
    }
    
    public void setInsetRight(int i) { 
        insetRight = i;   
    }
    
    public void setInsetTop(int i) { 
        insetTop = i;   
    }
    
    public void setRow(int i) { 
        row = i;   
    }
    
    public void setColumnSpan(int i) { 
        spanWidth = i;   
    }
    
    /**
     * Only position and spans are printed; anchors and insets are left out.
     */
    public String toString() {
        return new StringBuffer("NLConstraint[row=")
                        .append(row)
                        .append(",column=")
                        .append(column)
                        .append(",spanWidth=")
                        .append(spanWidth)
                        .append(",spanHeight=")
                        .append(spanHeight)
                        .append("]")
                        .toString();
    }
}
