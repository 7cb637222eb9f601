/*
 * Keeps the cells and components a user has selected in a grid editor, using three lists that move
 * together. selectedCells holds the chosen cells in the order they were added. selectedComponents
 * holds the components those cells carry. spanCells records the extra grid positions covered by
 * multi-cell components but not chosen themselves. The first cell added after a clear becomes
 * startCell, whose container is used by the container-bound queries, the row and column swaps and
 * the arrow-key moves, so these need a non-empty selection. The copying constructor keeps only
 * copied cells plus the container's key, and update later rebinds them into a container looked up
 * again by that key.
 */
package de.syvivel.radi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class Selection {
    private static final boolean TRACE = false;

	/**
	 * Passed to every CellData built here; update also uses it to reach the bean container.
	 */
	private GUI gui;
    /**
     * UniqueCell entries in the order they were added; isEmpty, getSelectionSize and getUniqueCell
     * all go by this list.
     */
    private Vector selectedCells = new Vector();
    /**
     * SpanCell entries for positions inside a selected component's span that are not in
     * selectedCells; add and updateSpanCells skip positions that are already present.
     */
    private Vector spanCells = new Vector();
    /**
     * ComponentData carried by the selected cells; the grid path of add skips a component already
     * in the list, so its span is recorded only once.
     */
    private Vector selectedComponents = new Vector();
    /**
     * First cell added since the last clear; getContainer, isContainerOK, the switch methods and
     * the move methods read their container from it.
     */
    private UniqueCell startCell;
    /**
     * Set only by the copying constructor; when it is non-null, this is a stored selection that
     * update rebinds and toString prints.
     */
    private Vector storedCells;
    /**
     * Key of the container the stored cells came from, taken from getFTPKey and resolved again by
     * update.
     */
    private String containerName;

    /**
     * Starts empty with a null startCell, so getContainer returns null until a cell is added.
     */
    public Selection(GUI gui) {
        this.gui = gui;
    }
    
    /**
     * Creates a new Selection using the given Selection.
     * 
     * @param other A Selection
     * @param top The top level ContainerData
     */
    public Selection(Selection other, ContainerData top) {
    	// The stored form shares the source's gui, but its live lists stay empty; it carries only
    	// storedCells until update fills them.
    	this(other.gui);
    	
    	// With an empty source, storedCells stays null, and update then returns this unchanged.
    	if(other.isEmpty()) {
    		return;
    	}
    	
    	ContainerData cont  = null;
    	
    	// Uses the container of the source's start cell, and falls back to top when that is null.
    	if(other.getContainer() == null) {
    		cont = top;
    	} else {
        	cont = other.getContainer();
    	}
    	
    	// Without any container there is no key to look up later, so nothing is stored.
    	if(cont == null) {
    		return;
    	}
    	
    	// "beanContainer" is a special key: update maps it to the gui's bean container instead of
    	// searching top.
    	this.containerName = cont.getFTPKey();
    	
    	// New UniqueCell objects are made so that later setContainer and setLayoutComponent calls
    	// in update act on the copies and not on the source's cells.
    	this.storedCells = new Vector(other.selectedCells.size());
    	
    	Iterator ii = other.selectedCells.iterator();
    	
    	while(ii.hasNext()) {
    		UniqueCell uc = (UniqueCell) ii.next();
    		
    		storedCells.add(
    				new UniqueCell(
    						uc.getCell(),
							uc.getContainer(),
							uc.getLayoutComponent()));
    	}
    }
    
    /**
     * Used only by copy; storedCells is not passed in, so a copy of a stored selection has none
     * and its update returns it unchanged.
     */
    private Selection(GUI gui,
    		Vector selectedCells,
    		Vector spanCells,
    		Vector selectedComponents,
    		UniqueCell startCell,
			String containerName) {
    	
    	this.gui = gui;
    	
    	// Vector.clone is shallow: the lists are new, but the cells and components in them are the
    	// same objects as in the source.
    	this.selectedCells = (Vector) selectedCells.clone();
    	this.spanCells = (Vector) spanCells.clone();
    	this.selectedComponents = (Vector) selectedComponents.clone();
    	this.startCell = startCell;
    	this.containerName = containerName;
    }
    
    /**
     * Creates an identical, but independent, copy of this Selection.
     * 
     * @return A copy of this Selection
     */
    public Selection copy() {
    	// The copy can gain or lose entries without affecting this selection, but it shares
    	// startCell and every element object with it.
    	return new Selection(gui,
    			selectedCells,
    			spanCells,
    			selectedComponents,
    			startCell,
    			containerName);
    }

    /**
     * Two kinds of cell are accepted. A cell at (-1,-1) must carry a component and is added with
     * no span handling. Any other cell needs both coordinates non-negative. It is appended, its
     * component is recorded once together with that component's span positions, and the cell's own
     * position is taken out of spanCells.
     */
    public void add(UniqueCell uc) {
        // The (-1,-1) position is handled on its own path: the component goes straight into both
        // lists, with no duplicate check and no span cells.
        if(uc.getRow() == -1 && uc.getColumn() == -1) {
            if(uc.getLayoutComponent() == null) {
                // A (-1,-1) cell without a component is reported through an error dialog and
                // dropped; the selection stays unchanged.
                new InternalErrorDialog(
                    new InternalRadiError(
                        "Selection.add(UniqueCell) : row="
                            + uc.getRow() 
                            + ", column=" 
                            + uc.getColumn()
                            + " with null component"));
                return;
            }
            if(startCell == null) startCell = uc;
            selectedCells.add(uc);
            selectedComponents.add(uc.getLayoutComponent());
            return;
        }
        // Any other negative coordinate, for example (-1,3) or (2,-5), is reported the same way
        // and ignored.
        if(uc.getRow() < 0 || uc.getColumn() < 0) {
            new InternalErrorDialog(
                new InternalRadiError(
                    "Selection.add(UniqueCell) : row="
                        + uc.getRow() 
                        + ", column=" 
                        + uc.getColumn()));
            return;
        }
        // The cell is appended before the span loop, so isCellSelected already sees it and its own
        // position is never turned into a span cell.
        if(startCell == null) startCell = uc;
        selectedCells.add(uc);
        // Example: adding cell (1,1) whose component sits at (1,1) with a 2x2 span records the
        // component and creates span cells (1,2), (2,1) and (2,2). Adding a later cell of the same
        // component skips this block.
        if(uc.hasLayoutComponent()) {
            ComponentData lc = uc.getLayoutComponent();
            if(!selectedComponents.contains(lc)) {
                selectedComponents.add(lc);
                // Single-cell components need no span cells. For larger ones, each covered
                // position that is neither selected nor already a span cell is added.
                if(lc.getSpanHeight() > 1 || lc.getSpanWidth() > 1) {
                    for(int row = 0; row < lc.getSpanHeight(); row++) {
                        for(int col = 0; col < lc.getSpanWidth(); col++) {
                            int r = row + lc.getRow();
                            int c = col + lc.getColumn();
                            if(!isCellSelected(r,c) && !isSpanCellSelected(r,c))
                                spanCells.add(new SpanCell(r, c, lc));
                        }
                    }
                }
            }
        }
        // Continuing the example, a later add of (1,2) removes span cell (1,2), so that position
        // is tracked as a selected cell instead.
        if(isSpanCellSelected(uc.getRow(), uc.getColumn())) {
            removeSpanCell(uc.getRow(), uc.getColumn());
        }
    }

    /**
     * Compares coordinates only, so any selected cell at that row and column counts, whatever its
     * component.
     */
    private boolean isCellSelected(int row, int column) {
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(uc.getRow() == row && uc.getColumn() == column) return true;
        }
        return false;
    }
    
    private boolean isSpanCellSelected(int row, int column) {
        Iterator ii = spanCells.iterator();
        while(ii.hasNext()) {
            SpanCell cell = (SpanCell) ii.next();
            if(cell.getRow() == row && cell.getColumn() == column) return true;
        }
        return false;
    }

    /**
     * Vector.remove matches by equals. An absent cell returns at once, and replaceCell is not run.
     */
    public void remove(UniqueCell uc) {
        if(!selectedCells.remove(uc)) return;
        if(uc.hasLayoutComponent()) {
            ComponentData lc = uc.getLayoutComponent();
            if(selectedComponents.contains(lc)) {
                // The removed cell is the component's origin, so the whole component goes: the
                // component itself, its span cells, and every other selected cell that carries it.
                if(lc.getRow() == uc.getRow()
                        && lc.getColumn() == uc.getColumn()) {
                    selectedComponents.remove(lc);
                    removeSpanCells(lc);
                    removeCells(lc);
                } else if(!selectedCellsContain(lc)) {
                    // A non-origin cell takes the component with it only when no other selected
                    // cell still carries that component; otherwise the component stays selected.
                    selectedComponents.remove(lc);
                    removeSpanCells(lc);
                }
            }
        }
        // Fills the freed position back in as a span cell when a still-selected component covers
        // it. Example: with a 2x2 component at (1,1) and cells (1,1) and (1,2) selected, removing
        // (1,2) keeps the component and re-creates span cell (1,2).
        replaceCell(uc);
    }

    /**
     * Vector.remove takes out only the first equal component entry; a missing component ends the
     * call with no change.
     */
    public void remove(ComponentData lc) {
        // Only the first selected cell carrying the component is removed; span cells and any
        // further cells with that component are left as they are.
        if(!selectedComponents.remove(lc)) return;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(lc.equals(uc.getLayoutComponent())) {
                ii.remove();
                return;
            }
        }
    }
    
    /**
     * Checks if this Selection contains a UniqueCell with the given ComponentData.
     * 
     * @param lc A ComponentData
     * 
     * @return <code>true</code> or <code>false</code> correspondingly
     */
    private boolean selectedCellsContain(ComponentData lc) {
        // Uses lc.equals on each cell's component, so cells without a component never match.
        Iterator ii = selectedCells.iterator();
        
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            
            if(lc.equals(uc.getLayoutComponent())) {
            	return true;
            }
        }
        
        return false;
    }

    /**
     * Removes all SpanCells belonging to the given ComponentData.
     * 
     * @param lc A ComponentData
     * 
     */
    private void removeSpanCells(ComponentData lc) {
        // Single-cell components never received span cells. For larger ones every covered position
        // is tried, and positions with no span cell are no-ops in removeSpanCell.
        if(lc.getSpanHeight() > 1 || lc.getSpanWidth() > 1) {
            for(int row = 0; row < lc.getSpanHeight(); row++) {
                for(int col = 0; col < lc.getSpanWidth(); col++) {
                    removeSpanCell(row + lc.getRow(), col + lc.getColumn());
                }
            }
        }
    }
    
    /**
     * Scans every selected multi-cell component for one whose rectangle covers uc's position, and
     * records that position as a span cell unless one is already there.
     */
    private void replaceCell(UniqueCell uc) {
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.getSpanHeight() > 1 || lc.getSpanWidth() > 1) {
                for(int row = 0; row < lc.getSpanHeight(); row++) {
                    for(int col = 0; col < lc.getSpanWidth(); col++) {
                        int r = row + lc.getRow();
                        int c = col + lc.getColumn();
                        // The nested loops visit the whole rectangle, but only the position equal
                        // to uc's row and column gets past this test.
                        if(r != uc.getRow() || c != uc.getColumn()) continue;
                        if(!isSpanCellSelected(r,c))
                            spanCells.add(new SpanCell(r, c, lc));
                    }
                }
            }
        }
    }

    /**
     * Removes the SpanCell with given row and column from spanCells.
     * 
     * @param row
     * @param column
     * 
     */
    private void removeSpanCell(int row, int column) {
        // Stops after the first match, because the insert paths of add and updateSpanCells keep
        // one entry per position.
        Iterator ii = spanCells.iterator();
        while(ii.hasNext()) {
            SpanCell cell = (SpanCell) ii.next();
            if(cell.getRow() == row && cell.getColumn() == column) {
                ii.remove();
                return;
            }
        }
    }

    /**
     * Removes all UniqueCells with given component from selectedCells.
     * 
     * @param lc Component to remove
     *
     */
    private void removeCells(ComponentData lc) {
        // Iterator.remove lets matching cells be deleted during the scan without a
        // ConcurrentModificationException.
        Iterator ii = selectedCells.iterator();
        
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            
            if(lc.equals(uc.getLayoutComponent())) ii.remove();
        }
    }

    /**
     * Resets the live selection; storedCells and containerName are kept.
     */
    public void clear() {
        // Invisible beans hold their own selected state, so each one is told to deselect before
        // the lists that reach it are emptied.
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.isInvisibleBean()) {
                lc.deselectBean();
            }
        }
        
        selectedCells.clear();
        selectedComponents.clear();
        spanCells.clear();
        // Resetting startCell makes the next added cell the new start and makes getContainer
        // return null meanwhile.
        startCell = null;
    }
    
    /**
     * Clears this Selection, deselecting all invisible beans
     * except the given ComponentData.
     * 
     * @param exclude A ComponentData
     * 
     */
    public void clear(ComponentData exclude) {
        // The excluded component keeps its bean selection state, but it is removed from the lists
        // like every other entry.
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(!lc.equals(exclude) && lc.isInvisibleBean()) {
                lc.deselectBean();
            }
        }
        
        selectedCells.clear();
        selectedComponents.clear();
        spanCells.clear();
        startCell = null;
    }

    public boolean containsUniqueCell(UniqueCell uc) {
        return selectedCells.contains(uc);
    }

    public boolean containsComponent(ComponentData lc) {
        return selectedComponents.contains(lc);
    }

    /**
     * Needs at least two selected components and at least two of them that are selectable buttons
     * without a group. Example: three components, two ungrouped buttons and one grouped button,
     * give c = 2 and true; with one ungrouped button the result is false.
     */
    public boolean canCreateButtonGroup() {
        if(selectedComponents.size() < 2) return false;
        int c = 0;
        Iterator ii = selectedComponents.iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            // Components that are not selectable buttons do not count, even when they have no
            // group.
            if(!lc.isSelectableButton()) continue;
            if(!lc.hasButtonGroup()) c++;
        }
        if(c > 1) return true;
        return false;
    }
    
    /**
     * Stops at the first component with a listener; an empty selection gives false.
     */
    public boolean containsListenerComponents() {
        Iterator ii = selectedComponents.iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.hasListener()) return true;
        }
        return false;
    }
    
    public boolean containsActionComponents() {
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.hasAction()) return true;
        }
        
        return false;
    }

    /**
     * Counts cells, not components; a 2x2 component selected by its origin counts as 1.
     */
    public int getSelectionSize() {
        return selectedCells.size();
    }

    /**
     * Compares every row with the first row found. Because -1 means unset, a leading cell at row
     * -1 does not fix the reference, and the next cell's row does.
     */
    public boolean spansMultipleRows() {
        if(selectedCells.size() < 2) return false;
        int row = -1;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(row == -1) {
                row = uc.getRow();
            } else if(row != uc.getRow()) return true;
        }
        return false;
    }

    public boolean spansMultipleColumns() {
        if(selectedCells.size() < 2) return false;
        int col = -1;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(col == -1) {
                col = uc.getColumn();
            } else if(col != uc.getColumn()) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return selectedCells.isEmpty();
    }

    /**
     * Delegates the check to the start cell, so a start cell must exist.
     */
    public boolean isSelectedCellOK(UniqueCell uc) {
        return startCell.isSelectedCellOK(uc);
    }

    /**
     * Counts components, so a selection made only of empty cells is never single, whatever its
     * size.
     */
    public boolean isSingleSelection() {
        if(selectedComponents.size() == 1) return true;
        return false;
    }

    /**
     * The container passes only when it equals the start cell's container; a start cell must
     * exist.
     */
    public boolean isContainerOK(ContainerData container) {
        return container.equals(startCell.getContainer());
    }

    /**
     * Collects each distinct row of the selection. Rows that already have an entry in the
     * container's linkedRows map are sources, and the distinct link targets are collected as well.
     */
    public boolean canLinkRows(ContainerData container) {
        Vector rows = new Vector();
        Vector sources = new Vector();
        Vector targets = new Vector();
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            // Boxing gives value equality, so contains and the map lookup match rows by number.
            Integer row = new Integer(uc.getRow());
            if(!rows.contains(row)) {
                rows.add(row);
                if(container.linkedRows != null) {
                    Object target = container.linkedRows.get(row);
                    if(target != null) {
                        if(!targets.contains(target))
                            targets.add(target);
                        sources.add(row);
                    }
                }
            }
        }
        // When every selected row is already linked there is nothing new to link; an empty
        // selection also ends here, with 0 == 0.
        if(sources.size() == rows.size()) return false;
        // Example: rows 2, 3, 4 and 5 with 2->0 and 3->0 give 1 distinct target, and 1*2 <= 4
        // gives true. Rows 2 and 3, both unlinked, give 0 targets and true. A single row gives
        // false.
        if(rows.size() > 1 && targets.size() * 2 <= rows.size())
            return true;
        return false;
    }

    /**
     * True as soon as one selected cell's row is linked according to the container.
     */
    public boolean canUnlinkRows(ContainerData container) {
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(container.isRowLinked(uc.getRow())) return true;
        }
        return false;
    }

    /**
     * Same rule as canLinkRows, applied to columns.
     */
    public boolean canLinkColumns(ContainerData container) {
        // Without a grid, columns cannot be linked, so the result is false before any cell is
        // looked at.
        if(!container.hasGrid()) return false;
        Vector columns = new Vector();
        Vector sources = new Vector();
        Vector targets = new Vector();
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            Integer col = new Integer(uc.getColumn());
            if(!columns.contains(col)) {
                columns.add(col);
                if(container.linkedColumns != null) {
                    Object target = container.linkedColumns.get(col);
                    if(target != null) {
                        if(!targets.contains(target))
                            targets.add(target);
                        sources.add(col);
                    }
                }
            }
        }
        // Example: columns 1 and 2 with 1->0 linked give 1 source out of 2 and 1 target, and 2 <=
        // 2 gives true.
        if(sources.size() == columns.size()) return false;
        if(columns.size() > 1 && targets.size() * 2 <= columns.size())
            return true;
        return false;
    }

    public boolean canUnlinkColumns(ContainerData container) {
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(container.isColumnLinked(uc.getColumn())) return true;
        }
        return false;
    }

    /**
     * True only when the selected cells lie in exactly two distinct rows. Example: rows 3, 3, 5, 3
     * give r1=3 and r2=5, so true. Rows 3, 5, 6 return false at row 6.
     */
    public boolean canSwitchRows() {
        int r1 = -1;
        int r2 = -1;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(r1 == -1) {
                r1 = uc.getRow();
            } else if(r2 == -1) {
                if(uc.getRow() != r1) r2 = uc.getRow();
            } else {
                // A third distinct row ends the check, because only two rows can be exchanged.
                if(uc.getRow() != r1 && uc.getRow() != r2) return false;
            }
        }
        // One row, or an empty selection, leaves r2 unset.
        if(r1 == -1 || r2 == -1) return false;
        return true;
    }

    /**
     * Column version of canSwitchRows: true when the cells use exactly two distinct columns.
     */
    public boolean canSwitchColumns() {
        int c1 = -1;
        int c2 = -1;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(c1 == -1) {
                c1 = uc.getColumn();
            } else if(c2 == -1) {
                if(uc.getColumn() != c1) c2 = uc.getColumn();
            } else {
                if(uc.getColumn() != c1 && uc.getColumn() != c2) return false;
            }
        }
        if(c1 == -1 || c2 == -1) return false;
        return true;
    }

    /**
     * Swaps two grid rows in the start cell's container. Components whose origin row is one of the
     * two are moved to the other row. Spans are then cut back where the swap would make components
     * overlap. Row links and the per-row size, weight and usage values are exchanged as well. The
     * selection must contain two distinct rows, which is what canSwitchRows tests.
     */
    public void switchSelectedRows() {
        // Takes the first two distinct rows in the order they were added, and stops scanning once
        // both are known.
        int r1 = -1;
        int r2 = -1;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(r1 == -1) {
                r1 = uc.getRow();
            } else if(r2 == -1) {
                if(uc.getRow() != r1) {
                    r2 = uc.getRow();
                    break;
                }
            }
        }
        // Every component of the container is affected, not only the selected ones.
        ContainerData cont = startCell.getContainer();
        // Filled is indexed [row][column]. It marks positions covered by components that stay in
        // place, so the moved components can be checked against them.
        boolean[][] filled = new boolean[cont.ygrid.length][cont.xgrid.length];
        ii = cont.getLayoutComponents().iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            // Clears the flag from any earlier switch, so only components moved in this call take
            // part in the second pass.
            lc.setMoved(false);
            if(lc.getRow() == r1) {
                lc.setRow(r2);
                lc.setMoved(true);
                continue;
            }
            if(lc.getRow() == r2) {
                lc.setRow(r1);
                lc.setMoved(true);
                continue;
            }
            // A component that does not move marks its whole rectangle as occupied.
            int iend = lc.getRow() + lc.getSpanHeight();
            int jend = lc.getColumn() + lc.getSpanWidth();
            for(int i = lc.getRow(); i < iend; i++) {
                for(int j = lc.getColumn(); j < jend; j++) {
                    filled[i][j] = true;
                }
            }
        }
        // Second pass: clips each moved component to the grid, then shrinks it so it does not run
        // into positions occupied by stationary components.
        ii = cont.getLayoutComponents().iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            if(!lc.isMoved()) continue;
            int minWidth = Integer.MAX_VALUE;
            int minHeight = Integer.MAX_VALUE;
            // Example: in a 4-row grid, a component moved to row 3 with spanHeight 2 gives iend =
            // min(4, 5) = 4, so its spanHeight becomes 1.
            int iend = Math.min(cont.ygrid.length, lc.getRow() + lc.getSpanHeight());
            int jend = Math.min(cont.xgrid.length, lc.getColumn() + lc.getSpanWidth());
            if(lc.getRow() + lc.getSpanHeight() > iend)
                lc.setSpanHeight(iend - lc.getRow(), false);
            if(lc.getColumn() + lc.getSpanWidth() > jend)
                lc.setSpanWidth(jend - lc.getColumn(), false);
            // Both offsets are minimised independently over every occupied cell except the origin;
            // a cell in the origin row or column limits only the other direction. When no occupied
            // cell lies in the area they stay at Integer.MAX_VALUE, and the Math.min below leaves
            // the span unchanged.
            for(int i = lc.getRow(); i < iend; i++) {
                for(int j = lc.getColumn(); j < jend; j++) {
                    if(i > lc.getRow() || j > lc.getColumn()) {
                        if(filled[i][j]) {
                            if(i > lc.getRow() && i - lc.getRow() < minHeight)
                                minHeight = i - lc.getRow();
                            if(j > lc.getColumn() && j - lc.getColumn() < minWidth)
                                minWidth = j - lc.getColumn();
                        }
                    }
                }
            }
            // Example: a moved component at row 2, column 1 with spanWidth 3, where filled[2][3]
            // is true, gets minWidth 2, so its new spanWidth is min(3, 2) = 2.
            lc.setSpanWidth(Math.min(lc.getSpanWidth(), minWidth), false);
            lc.setSpanHeight(Math.min(lc.getSpanHeight(), minHeight), false);
        }
        // Third pass: components that stayed in place are shrunk away from any non-origin position
        // where the container now reports a component, which includes positions taken by moved
        // components.
        ii = cont.getLayoutComponents().iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            if(lc.isMoved()) continue;
            int minWidth = Integer.MAX_VALUE;
            int minHeight = Integer.MAX_VALUE;
            int iend = lc.getRow() + lc.getSpanHeight();
            int jend = lc.getColumn() + lc.getSpanWidth();
            for(int i = lc.getRow(); i < iend; i++) {
                for(int j = lc.getColumn(); j < jend; j++) {
                    // Unlike the second pass, this asks the container directly instead of using
                    // the filled array, and it does not clip to the grid bounds.
                    ComponentData cd = cont.findComponentDataAt(i, j);
                    if(cd == null) continue;
                    if(i > lc.getRow() || j > lc.getColumn()) {
                        if(i > lc.getRow() && i - lc.getRow() < minHeight)
                            minHeight = i - lc.getRow();
                        if(j > lc.getColumn() && j - lc.getColumn() < minWidth)
                            minWidth = j - lc.getColumn();
                    }
                }
            }
            lc.setSpanWidth(Math.min(lc.getSpanWidth(), minWidth), false);
            lc.setSpanHeight(Math.min(lc.getSpanHeight(), minHeight), false);
        }
        // With no links there is nothing to remap.
        if(cont.linkedRows == null || cont.linkedRows.isEmpty()) {
        } else {
            // A new map is built because keys change. Example: swapping rows 2 and 5 turns {2->0,
            // 5->2} into {5->0, 2->5}, since both keys and values are exchanged.
            HashMap m = new HashMap();
            Integer key;
            Integer value;
            ii = cont.linkedRows.keySet().iterator();
            while(ii.hasNext()) {
                key = (Integer) ii.next();
                value = (Integer) cont.linkedRows.get(key);
                if(key.intValue() == r1) key = new Integer(r2);
                else if(key.intValue() == r2) key = new Integer(r1);
                if(value.intValue() == r1) value = new Integer(r2);
                else if(value.intValue() == r2) value = new Integer(r1);
                m.put(key, value);
            }
            cont.linkedRows = m;
        }
        // swap the row metrics
        int temp;
        // Same container as cont; the three arrays are swapped in place at r1 and r2.
        int[] ygrid = startCell.getContainer().ygrid;
        temp = ygrid[r2];
        ygrid[r2] = ygrid[r1];
        ygrid[r1] = temp;
        int[] yweight = startCell.getContainer().yweight;
        temp = yweight[r2];
        yweight[r2] = yweight[r1];
        yweight[r1] = temp;
        int[] yusage = startCell.getContainer().yusage;
        temp = yusage[r2];
        yusage[r2] = yusage[r1];
        yusage[r1] = temp;
    }

    /**
     * Column counterpart of switchSelectedRows. It swaps two columns of the start cell's
     * container, cuts back overlapping spans, remaps linkedColumns and exchanges the xgrid,
     * xweight and xusage entries. The selection must contain two distinct columns.
     */
    public void switchSelectedColumns() {
        int c1 = -1;
        int c2 = -1;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(c1 == -1) {
                c1 = uc.getColumn();
            } else if(c2 == -1) {
                if(uc.getColumn() != c1) {
                    c2 = uc.getColumn();
                    break;
                }
            }
        }
        // The filled array is built row by row, the same as in the row switch, so it is indexed
        // [row][column] here too.
        ContainerData cont = startCell.getContainer();
        boolean[][] filled = new boolean[cont.ygrid.length][cont.xgrid.length];
        ii = cont.getLayoutComponents().iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            lc.setMoved(false);
            if(lc.getColumn() == c1) {
                lc.setColumn(c2);
                lc.setMoved(true);
                continue;
            }
            if(lc.getColumn() == c2) {
                lc.setColumn(c1);
                lc.setMoved(true);
                continue;
            }
            int iend = lc.getRow() + lc.getSpanHeight();
            int jend = lc.getColumn() + lc.getSpanWidth();
            for(int i = lc.getRow(); i < iend; i++) {
                for(int j = lc.getColumn(); j < jend; j++) {
                    filled[i][j] = true;
                }
            }
        }
        // Clips each moved component to the grid, then shrinks it away from positions that
        // stationary components occupy.
        ii = cont.getLayoutComponents().iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            if(!lc.isMoved()) continue;
            int minWidth = Integer.MAX_VALUE;
            int minHeight = Integer.MAX_VALUE;
            int iend = Math.min(cont.ygrid.length, lc.getRow() + lc.getSpanHeight());
            int jend = Math.min(cont.xgrid.length, lc.getColumn() + lc.getSpanWidth());
            if(lc.getRow() + lc.getSpanHeight() > iend)
                lc.setSpanHeight(iend - lc.getRow(), false);
            if(lc.getColumn() + lc.getSpanWidth() > jend)
                lc.setSpanWidth(jend - lc.getColumn(), false);
            // Same offset minimisation as in the row switch: each occupied position other than the
            // origin limits width, height, or both.
            for(int i = lc.getRow(); i < iend; i++) {
                for(int j = lc.getColumn(); j < jend; j++) {
                    if(i > lc.getRow() || j > lc.getColumn()) {
                        if(filled[i][j]) {
                            if(i > lc.getRow() && i - lc.getRow() < minHeight)
                                minHeight = i - lc.getRow();
                            if(j > lc.getColumn() && j - lc.getColumn() < minWidth)
                                minWidth = j - lc.getColumn();
                        }
                    }
                }
            }
            lc.setSpanWidth(Math.min(lc.getSpanWidth(), minWidth), false);
            lc.setSpanHeight(Math.min(lc.getSpanHeight(), minHeight), false);
        }
        // Stationary components are shrunk away from any non-origin position where the container
        // reports a component.
        ii = cont.getLayoutComponents().iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            if(lc.isMoved()) continue;
            int minWidth = Integer.MAX_VALUE;
            int minHeight = Integer.MAX_VALUE;
            int iend = lc.getRow() + lc.getSpanHeight();
            int jend = lc.getColumn() + lc.getSpanWidth();
            for(int i = lc.getRow(); i < iend; i++) {
                for(int j = lc.getColumn(); j < jend; j++) {
                    ComponentData cd = cont.findComponentDataAt(i, j);
                    if(cd == null) continue;
                    if(i > lc.getRow() || j > lc.getColumn()) {
                        if(i > lc.getRow() && i - lc.getRow() < minHeight)
                            minHeight = i - lc.getRow();
                        if(j > lc.getColumn() && j - lc.getColumn() < minWidth)
                            minWidth = j - lc.getColumn();
                    }
                }
            }
            lc.setSpanWidth(Math.min(lc.getSpanWidth(), minWidth), false);
            lc.setSpanHeight(Math.min(lc.getSpanHeight(), minHeight), false);
        }
        // Example: swapping columns 1 and 4 turns {1->4} into {4->1}, since both keys and values
        // are exchanged.
        if(cont.linkedColumns == null || cont.linkedColumns.isEmpty()) {
        } else {
            // A fresh map avoids changing keys while their key set is being iterated.
            HashMap m = new HashMap();
            Integer key;
            Integer value;
            ii = cont.linkedColumns.keySet().iterator();
            while(ii.hasNext()) {
                key = (Integer) ii.next();
                value = (Integer) cont.linkedColumns.get(key);
                if(key.intValue() == c1) key = new Integer(c2);
                else if(key.intValue() == c2) key = new Integer(c1);
                if(value.intValue() == c1) value = new Integer(c2);
                else if(value.intValue() == c2) value = new Integer(c1);
                m.put(key, value);
            }
            cont.linkedColumns = m;
        }
        // swap the column metrics
        int temp;
        // Unlike the row version, this reads the arrays from cont, which is the same start-cell
        // container.
        int[] xgrid = cont.xgrid;
        temp = xgrid[c2];
        xgrid[c2] = xgrid[c1];
        xgrid[c1] = temp;
        int[] xweight = cont.xweight;
        temp = xweight[c2];
        xweight[c2] = xweight[c1];
        xweight[c1] = temp;
        int[] xusage = cont.xusage;
        temp = xusage[c2];
        xusage[c2] = xusage[c1];
        xusage[c1] = temp;
    }

    /**
     * Compares only each component's origin column. Example: a component at column 2 with
     * spanWidth 3 does not make columnHasComponent(3) true.
     */
    public boolean columnHasComponent(int col) {
        if(selectedComponents.isEmpty()) return false;
        Iterator ii = selectedComponents.iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            if(lc.getColumn() == col) return true;
        }
        return false;
    }

    /**
     * Compares only each component's origin row; rows that are covered only by a span do not
     * count.
     */
    public boolean rowHasComponent(int row) {
        if(selectedComponents.isEmpty()) return false;
        Iterator ii = selectedComponents.iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            if(lc.getRow() == row) return true;
        }
        return false;
    }

    /**
     * True only when every selected cell's row equals the origin row of at least one of the given
     * components. An empty selection gives false, and an empty components vector makes any
     * non-empty selection false.
     */
    public boolean hasComponentsInRows(Vector components) {
        if(selectedCells.isEmpty()) return false;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            boolean rowOk = false;
            Iterator jj = components.iterator();
            while(jj.hasNext()) {
                ComponentData lc = (ComponentData) jj.next();
                if(lc.getRow() == uc.getRow()) {
                    rowOk = true;
                    break;
                }
            }
            // One unmatched cell is enough to give false.
            if(rowOk) continue;
            return false;
        }
        return true;
    }
    
    /**
     * Column version of hasComponentsInRows: every selected cell's column must be an origin column
     * in the given components.
     */
    public boolean hasComponentsInColumns(Vector components) {
        if(selectedCells.isEmpty()) return false;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            boolean columnOk = false;
            Iterator jj = components.iterator();
            while(jj.hasNext()) {
                ComponentData lc = (ComponentData) jj.next();
                if(lc.getColumn() == uc.getColumn()) {
                    columnOk = true;
                    break;
                }
            }
            if(columnOk) continue;
            return false;
        }
        return true;
    }
    
    /**
     * Checks whether the selected cells together with the span cells fill their bounding rectangle
     * without gaps.
     */
    public boolean isContiguous() {
        // Fewer than two selected cells give false before any check. So a single 2x2 component
        // selected only by its origin is not contiguous, even though its span cells would fill the
        // box.
        if(selectedCells.size() < 2) return false;
        // TreeSet decides membership by CellData's ordering, so span positions and selected
        // positions meet in the same set.
        Set cells = new TreeSet();
        int minRow = Integer.MAX_VALUE;
        int maxRow = Integer.MIN_VALUE;
        int minCol = Integer.MAX_VALUE;
        int maxCol = Integer.MIN_VALUE;

		Iterator ii = selectedCells.iterator();
		
		while(ii.hasNext()) {
			UniqueCell uc = (UniqueCell) ii.next();
			cells.add(uc.getCell());
			if(uc.getRow() < minRow) minRow = uc.getRow();
			if(uc.getRow() > maxRow) maxRow = uc.getRow();
			if(uc.getColumn() < minCol) minCol = uc.getColumn();
			if(uc.getColumn() > maxCol) maxCol = uc.getColumn();
		}
		
		ii = spanCells.iterator();
		
		while(ii.hasNext()) {
			SpanCell sc = (SpanCell) ii.next();
			cells.add(sc.getCellData());
			if(sc.getRow() < minRow) minRow = sc.getRow();
			if(sc.getRow() > maxRow) maxRow = sc.getRow();
			if(sc.getColumn() < minCol) minCol = sc.getColumn();
			if(sc.getColumn() > maxCol) maxCol = sc.getColumn();
		}

		// Example: cells (0,0), (0,1) and (1,1) give the box rows 0..1 by columns 0..1, and the
		// missing (1,0) makes the result false.
		for(int r = minRow; r <= maxRow; r++) {
			for(int c = minCol; c <= maxCol; c++) {
				CellData cd = new CellData(r, c, gui);
				if(!cells.contains(cd)) return false;
			}
		}
		return true;
    }

    /**
     * Checks if every row touched by this Selection is
     * selected completely.
     * 
     * @return true or false respectively
     */
    public boolean isWholeRowSelected() {
    	// The empty, containerless and gridless cases give false before any counting.
    	if(selectedCells.isEmpty()) return false;
    	if(getContainer() == null) return false;
    	if(!getContainer().hasGrid()) return false;
    	// Counts the selected cells in each row; every row that has any must hold exactly
    	// numColumns of them. Span cells do not add to the count.
    	int numColumns = getContainer().xgrid.length;
    	int[] rows = new int[getContainer().ygrid.length];
    	boolean ok = false;
    	Iterator ii = selectedCells.iterator();
    	while(ii.hasNext()) {
    		UniqueCell uc = (UniqueCell) ii.next();
    		// The row value indexes the count array, so cells must lie inside the grid.
    		rows[uc.getRow()]++;
    	}
    	// Example with 3 columns: rows 1 and 2 each with 3 cells give true; a row with 2 cells
    	// gives false at once; rows with 0 cells are skipped.
    	for(int i = 0; i < rows.length; i++) {
    		if(rows[i] == numColumns) ok = true;
    		else if(rows[i] > 0) return false;
    	}
    	return ok;
    }

    public boolean isRowSelected(int row) {
    	// True as soon as any selected cell lies in the row, and only if the container has a grid.
    	if(selectedCells.isEmpty()) return false;
    	if(getContainer() == null) return false;
    	if(!getContainer().hasGrid()) return false;
    	Iterator ii = selectedCells.iterator();
    	while(ii.hasNext()) {
    		UniqueCell uc = (UniqueCell) ii.next();
    		if(uc.getRow() == row) return true;
    	}
    	return false;
    }

    /**
     * Checks if every column touched by this Selection is
     * selected completely.
     * 
     * @return true or false respectively
     */
    public boolean isWholeColumnSelected() {
    	// Column version of isWholeRowSelected: every column touched must hold exactly numRows
    	// selected cells.
    	if(selectedCells.isEmpty()) return false;
    	if(getContainer() == null) return false;
    	if(!getContainer().hasGrid()) return false;
    	int numRows = getContainer().ygrid.length;
    	int[] columns = new int[getContainer().xgrid.length];
    	boolean ok = false;
    	Iterator ii = selectedCells.iterator();
    	while(ii.hasNext()) {
    		UniqueCell uc = (UniqueCell) ii.next();
    		// The column value indexes the count array, so cells must lie inside the grid.
    		columns[uc.getColumn()]++;
    	}
    	for(int i = 0; i < columns.length; i++) {
    		if(columns[i] == numRows) ok = true;
    		else if(columns[i] > 0) return false;
    	}
    	return ok;
    }

    public boolean isColumnSelected(int col) {
    	if(selectedCells.isEmpty()) return false;
    	if(getContainer() == null) return false;
    	if(!getContainer().hasGrid()) return false;
    	Iterator ii = selectedCells.iterator();
    	while(ii.hasNext()) {
    		UniqueCell uc = (UniqueCell) ii.next();
    		if(uc.getColumn() == col) return true;
    	}
    	return false;
    }

    /**
     * Builds the bounding box of the selected cells and the span cells, so a spanning component's
     * whole area is inside it.
     */
    public GridData createGridData() {
        int minRow = Integer.MAX_VALUE;
        int maxRow = Integer.MIN_VALUE;
        int minCol = Integer.MAX_VALUE;
        int maxCol = Integer.MIN_VALUE;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(uc.getRow() < minRow) minRow = uc.getRow();
            if(uc.getRow() > maxRow) maxRow = uc.getRow();
            if(uc.getColumn() < minCol) minCol = uc.getColumn();
            if(uc.getColumn() > maxCol) maxCol = uc.getColumn();
        }
        ii = spanCells.iterator();
        while(ii.hasNext()) {
            SpanCell cell = (SpanCell) ii.next();
            if(cell.getRow() < minRow) minRow = cell.getRow();
            if(cell.getRow() > maxRow) maxRow = cell.getRow();
            if(cell.getColumn() < minCol) minCol = cell.getColumn();
            if(cell.getColumn() > maxCol) maxCol = cell.getColumn();
        }
        // Hands the box to GridData together with the start cell's container, which must exist.
        return GridData.createGridData(
            startCell.getContainer(),
            minRow,
            maxRow,
            minCol,
            maxCol);
    }

    /**
     * The index follows the order in which cells were added; Vector.get throws for an out-of-range
     * index.
     */
    public UniqueCell getUniqueCell(int index) {
        return (UniqueCell) selectedCells.get(index);
    }

    /**
     * With no start cell, an error dialog is shown and 0 is returned in place of a row.
     */
    public int getStartRow() {
        if(startCell == null) {
            new InternalErrorDialog(
                new InternalRadiError("SelectiongetStartRow() : startCell is null"));
            return 0;
        }
        return startCell.getRow();
    }

    public int getStartColumn() {
        if(startCell == null) {
            new InternalErrorDialog(
                new InternalRadiError("SelectiongetStartColumn() : startCell is null"));
            return 0;
        }
        return startCell.getColumn();
    }

    /**
     * Null when nothing has been selected since the last clear.
     */
    public ContainerData getContainer() {
        if(startCell == null) return null;
        return startCell.getContainer();
    }

    /**
     * Rebuilds the selection from a list of components: one cell per component, plus span cells
     * for multi-cell components. Positions already selected are not turned into span cells, and
     * the first component's cell becomes startCell.
     */
    public ComponentData createSelection(Vector components) {
        clear();
        ComponentData lc = null;
        UniqueCell uc = null;
        startCell = null;
        Iterator ii = components.iterator();
        while(ii.hasNext()) {
            lc = (ComponentData) ii.next();
            uc = new UniqueCell(lc);
            selectedComponents.add(lc);
            selectedCells.add(uc);
            if(lc.getSpanHeight() > 1 || lc.getSpanWidth() > 1) {
                for(int row = 0; row < lc.getSpanHeight(); row++) {
                    for(int col = 0; col < lc.getSpanWidth(); col++) {
                        int r = row + lc.getRow();
                        int c = col + lc.getColumn();
                        // Only selected cells are checked here, not existing span cells, so
                        // overlapping spans can add the same position twice.
                        if(!isCellSelected(r,c))
                            spanCells.add(new SpanCell(r, c, lc));
                    }
                }
            }
            if(startCell == null) startCell = uc;
        }
        // Returns the last component in the list, or null when the list is empty.
        return lc;
    }
    
    /**
     * Selects every grid position in row-major order, so the start cell is the one at row 0,
     * column 0. No span cells are created.
     */
    public void selectAll(ContainerData cont) {
        clear();
        ComponentData lc = null;
        UniqueCell uc = null;
        startCell = null;
        
        for(int row = 0; row < cont.ygrid.length; row++) {
            for(int col = 0; col < cont.xgrid.length; col++) {
            	// A position holding a component gets a cell built from that component; an empty
            	// position gets a plain cell with no component.
            	lc = cont.findComponent(row, col);
            	
            	if(lc != null) {
                    uc = new UniqueCell(lc);
                    selectedComponents.add(lc);
            	} else {
            		uc = new UniqueCell(new CellData(row, col, gui), cont, null);
            	}

            	selectedCells.add(uc);
            	
                if(startCell == null) startCell = uc;
            }
        }
    }

    /**
     * Replaces the selection with one component. Its cell becomes startCell, and the rest of its
     * span is added as span cells.
     */
    public void selectComponent(ComponentData lc) {
        clear();
        
        startCell = new UniqueCell(lc);
        selectedComponents.add(lc);
        selectedCells.add(startCell);
        
        if(lc.getSpanHeight() > 1 || lc.getSpanWidth() > 1) {
            for(int row = 0; row < lc.getSpanHeight(); row++) {
                for(int col = 0; col < lc.getSpanWidth(); col++) {
                    int r = row + lc.getRow();
                    int c = col + lc.getColumn();
                    if(!isCellSelected(r,c))
                        spanCells.add(new SpanCell(r, c, lc));
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes made by a caller alter this selection directly.
     */
    public Vector getSelectedCells() {
        return selectedCells;
    }

    /**
     * Also the live list, so callers must not change it without keeping the cells in step.
     */
    public Vector getSelectedComponents() {
        return selectedComponents;
    }

    /**
     * True when any selected component reports that it contains a null layout; an empty selection
     * gives false.
     */
    public boolean containsNullLayout() {
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.containsNullLayout()) return true;
        }
        
        return false;
    }

    public boolean containsContentPanel() {
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.isPanel()
                    && LayeredPaneContainer.isContentPanel(lc)) return true;
        }
        
        return false;
    }

    public boolean containsInvisibleBean() {
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.isInvisibleBean()) return true;
        }
        
        return false;
    }

    /**
     * Only desktop panes are checked; their layout container is cast to DesktopPaneContainer and
     * asked whether it holds a frame.
     */
    public boolean containsDesktopPaneWithFrame() {
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(!lc.isDesktopPane()) continue;
            
            // The cast relies on every desktop pane having a DesktopPaneContainer as its layout
            // container.
            if(((DesktopPaneContainer) lc.getLayoutContainer()).containsFrame()) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Same result as containsComponent, but it calls lc.equals(nc) on each entry instead of
     * Vector.contains.
     */
    public boolean isComponentSelected(ComponentData nc) {
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.equals(nc)) return true;
        }
        
        return false;
    }

    /**
     * Checks if any Component in this Selection
     * is directly contained in a nullLayout.
     * 
     * @return true or false accordingly
     */
    public boolean isContainedInNullLayout() {
        Iterator ii = selectedComponents.iterator();
        
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            
            if(lc.isContainedInNullLayout()) return true;
        }
        
        return false;
    }

    /**
     * Finds one property value shared by all selected cells and returns it as text, or "na" when
     * values differ or none was found. Codes 1, 2, 4 and 8 read the top, bottom, left and right
     * insets, and codes 17 and 18 read span width and height; these skip cells without a
     * component. Codes 19 to 22 read cell width, cell height, row weight and column weight from
     * the container for every cell.
     */
    private String getInputValue(int cmnd) {
        ContainerData cont = getContainer();
        // Integer.MIN_VALUE marks that no value has been seen yet; the first contributing cell
        // sets the value, and every later one must equal it.
        int val = Integer.MIN_VALUE;
        Iterator ii = selectedCells.iterator();
        
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            ComponentData lc = uc.getLayoutComponent();
            
            switch(cmnd) {
            case 1 :
                // Cells without a component add nothing to inset comparisons, and null insets
                // count as 0. Example: top insets 5 and 5 give "5"; 5 and a null inset give "na".
                if(lc == null) {
                    continue;
                }
                
                if(val == Integer.MIN_VALUE) {
                    if(lc.getInsets() == null) {
                        val = 0;
                    } else {
                        val = lc.getInsets().top;
                    }
                } else {
                    int v = 0;
                    
                    if(lc.getInsets() != null) {
                        v = lc.getInsets().top;
                    }
                    
                    if(val != v) {
                        return "na";
                    }
                }
                
                break;
                
            case 2 :
                if(lc == null) {
                    continue;
                }
                
                if(val == Integer.MIN_VALUE) {
                    if(lc.getInsets() == null) {
                        val = 0;
                    } else {
                        val = lc.getInsets().bottom;
                    }
                } else {
                    int v = 0;
                    
                    if(lc.getInsets() != null) {
                        v = lc.getInsets().bottom;
                    }
                    
                    if(val != v) {
                        return "na";
                    }
                }
                
                break;
                
            case 4 :
                if(lc == null) {
                    continue;
                }
                
                if(val == Integer.MIN_VALUE) {
                    if(lc.getInsets() == null) {
                        val = 0;
                    } else {
                        val = lc.getInsets().left;
                    }
                } else {
                    int v = 0;
                    
                    if(lc.getInsets() != null) {
                        v = lc.getInsets().left;
                    }
                    
                    if(val != v) {
                        return "na";
                    }
                }
                
                break;
                
            case 8 :
                if(lc == null) {
                    continue;
                }
                
                if(val == Integer.MIN_VALUE) {
                    if(lc.getInsets() == null) {
                        val = 0;
                    } else {
                        val = lc.getInsets().right;
                    }
                } else {
                    int v = 0;
                    
                    if(lc.getInsets() != null) {
                        v = lc.getInsets().right;
                    }
                    
                    if(val != v) {
                        return "na";
                    }
                }
                
                break;
                
            case 17 :
                if(lc == null) {
                    continue;
                }
                
                if(val == Integer.MIN_VALUE) {
                    val = lc.getSpanWidth();
                } else if(val != lc.getSpanWidth()) {
                    return "na";
                }
                
                break;
                
            case 18 :
                if(lc == null) {
                    continue;
                }
                
                if(val == Integer.MIN_VALUE) {
                    val = lc.getSpanHeight();
                } else if(val != lc.getSpanHeight()) {
                    return "na";
                }
                
                break;
                
            // The grid-metric codes use the start cell's container, so they need a non-empty
            // selection.
            case 19 :
                if(val == Integer.MIN_VALUE) {
                    val = cont.getCellWidth(uc.getColumn());
                } else if(val != cont.getCellWidth(uc.getColumn())) {
                    return "na";
                }
                
                break;
                
            case 20 :
                if(val == Integer.MIN_VALUE) {
                    val = cont.getCellHeight(uc.getRow());
                } else if(val != cont.getCellHeight(uc.getRow())) {
                    return "na";
                }
                
                break;
                
            case 21 :
                if(val == Integer.MIN_VALUE) {
                    val = cont.getRowWeight(uc.getRow());
                } else if(val != cont.getRowWeight(uc.getRow())) {
                    return "na";
                }
                
                break;
                
            case 22 :
                if(val == Integer.MIN_VALUE) {
                    val = cont.getColumnWeight(uc.getColumn());
                } else if(val != cont.getColumnWeight(uc.getColumn())) {
                    return "na";
                }
                
                break;
            }
        }
        
        // Nothing contributed, either because no cell has a component or because the code is
        // unknown, so the value is not available.
        if(val == Integer.MIN_VALUE) {
            return "na";
        }
        
        return String.valueOf(val);
    }

    /**
     * Builds a prompt of the form " title (value): ". Codes 1 to 15 act as bit masks of the sides
     * top=1, bottom=2, left=4 and right=8, so 12 means left plus right. Code 16 is handled like
     * 15.
     */
    public String getInputValue(int cmnd, String title) {
        StringBuffer buff = new StringBuffer(" ").append(title).append(" (");

        switch(cmnd) {
            case 1 : {
                buff.append(getInputValue(cmnd));
                break;
            }

            case 2 : {
                buff.append(getInputValue(cmnd));
                break;
            }

            // A combined code shows the value only when every side involved gives the same text.
            // Example: title "Insets" with code 12, where left and right are both "4", gives "
            // Insets (4): ".
            case 3 : {
                String s1 = getInputValue(1);
                String s2 = getInputValue(2);
                if(s1.equals(s2)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 4 : {
                buff.append(getInputValue(cmnd));
                break;
            }

            case 5 : {
                String s1 = getInputValue(1);
                String s2 = getInputValue(4);
                if(s1.equals(s2)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 6 : {
                String s1 = getInputValue(4);
                String s2 = getInputValue(2);
                if(s1.equals(s2)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 7 : {
                String s1 = getInputValue(1);
                String s2 = getInputValue(4);
                String s3 = getInputValue(2);
                if(s1.equals(s2) && s1.equals(s3)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 8 : {
                buff.append(getInputValue(cmnd));
                break;
            }

            case 9 : {
                String s1 = getInputValue(1);
                String s2 = getInputValue(8);
                if(s1.equals(s2)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 10 : {
                String s1 = getInputValue(2);
                String s2 = getInputValue(8);
                if(s1.equals(s2)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 11 : {
                String s1 = getInputValue(1);
                String s2 = getInputValue(8);
                String s3 = getInputValue(2);
                if(s1.equals(s2) && s1.equals(s3)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 12 : {
                String s1 = getInputValue(4);
                String s2 = getInputValue(8);
                if(s1.equals(s2)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 13 : {
                String s1 = getInputValue(1);
                String s2 = getInputValue(8);
                String s3 = getInputValue(4);
                if(s1.equals(s2) && s1.equals(s3)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 14 : {
                String s1 = getInputValue(4);
                String s2 = getInputValue(8);
                String s3 = getInputValue(2);
                if(s1.equals(s2) && s1.equals(s3)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            // Codes 15 and 16 both require all four sides to agree.
            case 15 :
            case 16 : {
                String s1 = getInputValue(4);
                String s2 = getInputValue(8);
                String s3 = getInputValue(2);
                String s4 = getInputValue(1);
                if(s1.equals(s2) && s1.equals(s3) && s1.equals(s4)) {
                    buff.append(s1);
                } else {
                    buff.append("na");
                }
                break;
            }

            case 17 : {
                buff.append(getInputValue(cmnd));
                break;
            }

            case 18 : {
                buff.append(getInputValue(cmnd));
                break;
            }

            case 19 : {
                buff.append(getInputValue(cmnd));
                break;
            }

            case 20 : {
                buff.append(getInputValue(cmnd));
                break;
            }

            case 21 : {
                buff.append(getInputValue(cmnd));
                break;
            }

            case 22 : {
                buff.append(getInputValue(cmnd));
                break;
            }
        }

        // An unknown code appends nothing, which yields " title (): ".
        buff.append("): ");

        return buff.toString();
    }

    /**
     * Returns the live list, so changes made by a caller alter this selection directly.
     */
    public Vector getSpanCells() {
        return spanCells;
    }

    /**
     * Writes to standard output, printing EMPTY under each heading whose list is empty.
     */
    public void printSelection() {
        System.out.println("Cells:");
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            System.out.println("  " + ii.next());
        }
        if(selectedCells.isEmpty()) {
             System.out.println("  EMPTY");
        }
        System.out.println("Components:");
        ii = selectedComponents.iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            System.out.println("  " + lc + " " + lc.getLayoutCell());
        }
        if(selectedComponents.isEmpty()) {
             System.out.println("  EMPTY");
        }
    }

    /**
     * Recomputes spanCells from the current positions and spans of the selected components,
     * skipping positions that are in selectedCells or that were already added during this rebuild.
     */
    public void updateSpanCells() {
        spanCells.clear();
        Iterator ii = selectedComponents.iterator();
        while(ii.hasNext()) {
            ComponentData lc = (ComponentData) ii.next();
            if(lc.getSpanHeight() > 1 || lc.getSpanWidth() > 1) {
                for(int row = 0; row < lc.getSpanHeight(); row++) {
                    for(int col = 0; col < lc.getSpanWidth(); col++) {
                        int r = row + lc.getRow();
                        int c = col + lc.getColumn();
                        if(!isCellSelected(r,c) && !isSpanCellSelected(r,c))
                            spanCells.add(new SpanCell(r, c, lc));
                    }
                }
            }
        }
    }

    public UniqueCell getStartCell() {
        return startCell;
    }

    /**
     * Returns Integer.MAX_VALUE for an empty selection; span cells are not taken into account.
     */
    public int getFirstSelectedRow() {
        int row = Integer.MAX_VALUE;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(uc.getRow() < row) row = uc.getRow();
        }
        return row;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty selection; span cells are not taken into account.
     */
    public int getLastSelectedRow() {
        int row = Integer.MIN_VALUE;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(uc.getRow() > row) row = uc.getRow();
        }
        return row;
    }

    public int getFirstSelectedColumn() {
        int col = Integer.MAX_VALUE;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(uc.getColumn() < col) col = uc.getColumn();
        }
        return col;
    }

    public int getLastSelectedColumn() {
        int col = Integer.MIN_VALUE;
        Iterator ii = selectedCells.iterator();
        while(ii.hasNext()) {
            UniqueCell uc = (UniqueCell) ii.next();
            if(uc.getColumn() > col) col = uc.getColumn();
        }
        return col;
    }

	/**
	 * Rebinds the stored copies into the container found again by containerName, resolving each
	 * cell's component by name in that container and adding the cells through add. The live lists
	 * grow, and storedCells stays set.
	 */
	public Selection update(ContainerData top) {
		// A selection that was never stored is returned unchanged.
		if(storedCells == null) return this;
		
		ContainerData cont = null;
		
		// The bean container is reached through the gui, not through top.
		if("beanContainer".equals(containerName)) {
			cont = gui.getBeanContainer();
		} else {
		    cont = top.findContainer(containerName);
		}
		
		// When the container can no longer be found, nothing is rebound.
		if(cont == null) {
			return this;
		}
	
		Iterator ii = storedCells.iterator();
		
		while(ii.hasNext()) {
			UniqueCell uc = (UniqueCell) ii.next();
			// The copies made by the copying constructor are modified here, never the source's
			// cells.
			uc.setContainer(cont);
			
			if(uc.hasLayoutComponent()) {
				// Looks up the component by the cell's component name in the resolved container;
				// the result is null when no component of that name exists.
				ComponentData lc = cont.getComponentData(uc.getComponentName());
				
				if(lc == null) {
					if(RADi.isAuthoringMode()) {
						System.out.println("!!! Selection.update() No component found for "
								+ uc.getLayoutComponent()
								+ " in "
								+ cont);
					}
					
					// A null cell whose component is gone ends the whole update; cells added
					// before it stay selected.
					if(uc.isNullCell()) {
						return this;
					}
				}
				
				// Any other cell whose component is gone keeps its position, with its component
				// set to null.
				uc.setLayoutComponent(lc);
			}

			// Setting the start cell before add has the same effect as add's own check: the first
			// rebound cell becomes the start.
			if(startCell == null) startCell = uc;

			// Goes through add, so span cells are rebuilt, and a (-1,-1) cell left without a
			// component is reported and dropped.
			add(uc);
		}
		
		return this;
	}
    
    /**
     * Lists the live cells of an ordinary selection, or the stored copies of a stored one,
     * separated by commas.
     */
    public String toString() {
    	// A null storedCells means an ordinary selection.
    	if(storedCells == null) {
    		StringBuffer buff = new StringBuffer("Selection[");
    		
    		String comma = "";
    		
    		Iterator ii = selectedCells.iterator();
    		
    		while(ii.hasNext()) {
    			UniqueCell uc = (UniqueCell) ii.next();
    			buff.append(comma).append(uc);
    			comma = ",";
    		}
    		
    		buff.append("]");
    		
    		return buff.toString();
    	}
    	
		StringBuffer buff = new StringBuffer("Selection[");
		
		String comma = "";
		
		Iterator ii = storedCells.iterator();
		
		while(ii.hasNext()) {
			UniqueCell uc = (UniqueCell) ii.next();
			buff.append(comma).append(uc);
			comma = ",";
		}
		
		buff.append("]");

		return buff.toString();
    }
    
    /**
     * Moves (or, with shift pressed, extends) the selection
     * one column to the right.
     * 
     * @param shiftPressed whether the selection is extended
     * @return false if the selection already touches the last column
     */
	public boolean moveSelectionRight(boolean shiftPressed) {
		ContainerData cont = startCell.getContainer();
    	// The last column index is size - 1.
    	int size = cont.xgrid.length;
    	Iterator ii = selectedCells.iterator();
    	
    	// Any cell already in the last column blocks the whole move, so the selection never leaves
    	// the grid.
    	while(ii.hasNext()) {
    		UniqueCell uc = (UniqueCell) ii.next();
    		
    		if(uc.getColumn() == size - 1) {
    			return false;
    		}
    	}
    	
    	// Works on a snapshot, because clear and add both change selectedCells.
    	Vector v = (Vector) selectedCells.clone();
    	
    	// Without shift, the selection is rebuilt from the shifted cells, and the first cell added
    	// becomes the new start. With shift, the old cells and the start stay, and the shifted
    	// cells are added.
    	if(!shiftPressed) {
	    	clear();
    	}

    	// Going from right to left means that without shift, a target already in the snapshot has
    	// been removed from it before it is tested. Example: (0,0) and (0,1) in 3 columns give
    	// (0,2) first, then (0,1).
    	for(int col = size - 2; col >= 0; col--) {
        	ii = v.iterator();

        	while(ii.hasNext()) {
            	UniqueCell uc1 = (UniqueCell) ii.next();
                
                if(uc1.getColumn() != col) {
                	continue;
                }
                
            	// The new cell carries whatever component sits at the target position, so add also
            	// brings in that component's span.
            	ComponentData lc = cont.getComponentDataAt(
            			uc1.getRow(),
            			col + 1);
            
            	UniqueCell addCell = new UniqueCell(
            			new CellData(uc1.getRow(), col + 1, gui),
            			cont,
            			lc);
            	
            	// Decided by UniqueCell equality. With shift, a target that is still selected is
            	// skipped, because it is already in the selection.
            	if(!v.contains(addCell)) {
	    			add(addCell);
	    		}
            	
            	// Removing the processed cell from the snapshot lets the next column test it as a
            	// free target.
            	if(!shiftPressed) {
	    			ii.remove();
	    		}
    		}
    	}
    	
		return true;
	}

	/**
	 * Mirror of moveSelectionRight. Any cell in column 0 blocks the move; otherwise cells are
	 * shifted one column left, replacing or extending the selection depending on shift.
	 */
	public boolean moveSelectionLeft(boolean shiftPressed) {
		ContainerData cont = startCell.getContainer();
    	Iterator ii = selectedCells.iterator();
    	
    	while(ii.hasNext()) {
    		UniqueCell uc = (UniqueCell) ii.next();
    		
    		// The first column is the left edge, so any cell there refuses the move.
    		if(uc.getColumn() == 0) {
    			return false;
    		}
    	}
    	
    	Vector v = (Vector) selectedCells.clone();
    	int size = cont.xgrid.length;
    	
    	if(!shiftPressed) {
	    	clear();
    	}
    	
    	// Left to right, so a target cell that was itself selected is processed, and removed from
    	// the snapshot when shift is off, before it is tested.
    	for(int col = 1; col < size; col++) {
        	ii = v.iterator();

        	while(ii.hasNext()) {
            	UniqueCell uc1 = (UniqueCell) ii.next();
                
                if(uc1.getColumn() != col) {
                	continue;
                }
                
            	ComponentData lc = cont.getComponentDataAt(
            			uc1.getRow(),
            			col - 1);
            	
            	UniqueCell addCell = new UniqueCell(
            			new CellData(uc1.getRow(), col - 1, gui),
            			cont,
            			lc);
            	
            	if(!v.contains(addCell)) {
	    			add(addCell);
	    		}
            	
            	if(!shiftPressed) {
	    			ii.remove();
	    		}
        	}
    	}

    	return true;
	}

	/**
	 * Mirror of the horizontal moves, one row up: any cell in row 0 blocks the move, and the
	 * selection is rebuilt or extended depending on shift.
	 */
	public boolean moveSelectionUp(boolean shiftPressed) {
		ContainerData cont = startCell.getContainer();
    	Iterator ii = selectedCells.iterator();
    	
    	while(ii.hasNext()) {
    		UniqueCell uc = (UniqueCell) ii.next();
    		
    		if(uc.getRow() == 0) {
    			return false;
    		}
    	}
    	
    	Vector v = (Vector) selectedCells.clone();
    	int size = cont.ygrid.length;
    	
    	if(!shiftPressed) {
	    	clear();
    	}
    	
    	// Processes rows top to bottom, so a selected target row is handled before it is tested.
    	for(int row = 1; row < size; row++) {
        	ii = v.iterator();

        	while(ii.hasNext()) {
            	UniqueCell uc1 = (UniqueCell) ii.next();
                
                if(uc1.getRow() != row) {
                	continue;
                }
                
            	ComponentData lc = cont.getComponentDataAt(
            			row - 1,
            			uc1.getColumn());
            	
            	UniqueCell addCell = new UniqueCell(
            			new CellData(row - 1, uc1.getColumn(), gui),
            			cont,
            			lc);
            	
            	if(!v.contains(addCell)) {
	    			add(addCell);
	    		}
            	
            	if(!shiftPressed) {
	    			ii.remove();
	    		}
        	}
    	}

		return true;
	}

	/**
	 * Moves the selection one row down, or extends it downward when shift is held. Any cell
	 * already in the last row blocks the move.
	 */
	public boolean moveSelectionDown(boolean shiftPressed) {
		ContainerData cont = startCell.getContainer();
    	int size = cont.ygrid.length;
    	Iterator ii = selectedCells.iterator();
    	
    	while(ii.hasNext()) {
    		UniqueCell uc = (UniqueCell) ii.next();
    		
    		if(uc.getRow() == size - 1) {
    			return false;
    		}
    	}
    	
    	Vector v = (Vector) selectedCells.clone();
    	
    	if(!shiftPressed) {
	    	clear();
    	}

    	// Processes rows bottom to top, so a selected target row is handled before it is tested.
    	for(int row = size - 2; row >= 0; row--) {
        	ii = v.iterator();

        	while(ii.hasNext()) {
            	UniqueCell uc1 = (UniqueCell) ii.next();
                
                if(uc1.getRow() != row) {
                	continue;
                }
                
            	ComponentData lc = cont.getComponentDataAt(
            			row + 1,
            			uc1.getColumn());
            
            	UniqueCell addCell = new UniqueCell(
            			new CellData(row + 1, uc1.getColumn(), gui),
            			cont,
            			lc);
            	
            	if(!v.contains(addCell)) {
	    			add(addCell);
	    		}
            	
            	if(!shiftPressed) {
	    			ii.remove();
	    		}
    		}
    	}
    	
		return true;
	}
}
