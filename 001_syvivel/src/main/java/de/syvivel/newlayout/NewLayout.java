/*
 * Lays out a container's components on a fixed grid of columns and rows, each placed by an
 * NLConstraint stored through addLayoutComponent. computeLayout gathers each component's minimum
 * and preferred size and takes per-cell maximums from single-span components. It then equalizes
 * same-size classes and widens cells that spanning components need. layoutContainer blends minimum
 * and preferred sizes toward the container size, hands any surplus to weighted cells, turns widths
 * into coordinates and sets each component's bounds. All size arrays are shared scratch state
 * rebuilt on each computation, and every setter clears the cached results so the next query
 * recomputes.
 */
package de.syvivel.newlayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Grid layout manager whose components carry an NLConstraint (column, row, spans, insets,
 * anchors). Column widths and row heights come from defined minimums, component sizes, same-size
 * classes and weights. Results are cached until clearCache() runs.
 * <p>
 * Runtime counterpart of the designer's layout manager; it lays out the containers that
 * RadiLoader builds from a layout file and has no link back to a designer container.
 */
public class NewLayout implements LayoutManager2, java.io.Serializable {
	/**
	 * Static, so it affects every instance. When true it clamps minimums to preferred sizes, grows
	 * spanned cells toward their preferred size first, gives unweighted overflow to the last
	 * spanned cell or its same-size class, and lowers cells whose minimum exceeds the preferred
	 * size.
	 */
	public static boolean newModus = true;
	/**
	 * Static; when false, layoutContainer and both size queries recompute on every call instead of
	 * returning their cached result.
	 */
	public static boolean cachingEnabled = true;

	/**
	 * Cached results of the size queries; null, or false for containerLaidOut, means the next call
	 * recomputes.
	 */
	Dimension minimumLayoutSize;
	Dimension preferredLayoutSize;
	boolean containerLaidOut;

	/**
	 * ENLARGE_ONLY weights count only when distributing container surplus, the FIT codes only when
	 * a spanning component needs more room, and ENLARGE_AND_FIT in both; both FIT codes share the
	 * value 2.
	 */
	public static final int ENLARGE_AND_FIT = 0, ENLARGE_ONLY = 1, FIT_MULTICOLUMNS_ONLY = 2,
			FIT_MULTIROWS_ONLY = 2;

	int colCount;
	int rowCount;

	/**
	 * Rebuilt on each computation; after layoutContainer these arrays hold the final cell sizes
	 * used for placement, not just minimums.
	 */
	int[] minimumColumnWidths = new int[0];
	int[] minimumRowHeights = new int[0];
	int[] preferredColumnWidths = new int[0];
	int[] preferredRowHeights = new int[0];
	/**
	 * Per-cell lower bounds from the int[] constructor, used as the starting maximum in the
	 * single-span pass.
	 */
	int[] definedColumnWidths = new int[0];
	int[] definedRowHeights = new int[0];
	int[] columnWeights = new int[0];
	int[] rowWeights = new int[0];
	int[] columnWeightUsages = new int[0];
	int[] rowWeightUsages = new int[0];
	/**
	 * Lists of Set<Integer> of column indices (rows for the height list) whose cells share one
	 * size; addSameSizeClass keeps the sets disjoint.
	 */
	ArrayList sameWidthClasses = new ArrayList();
	ArrayList sameHeightClasses = new ArrayList();
	/**
	 * Left edge of each column (top edge of each row below), built as running sums starting at the
	 * container insets.
	 */
	int[] xCoordinates = new int[0];
	int[] yCoordinates = new int[0];

	ComponentMap componentMap = new ComponentMap();

	/**
	 * Keyed by component identity and refilled from scratch by computeLayout.
	 */
	AbstractMap componentMinimumSizes = new IdentityHashMap();
	AbstractMap componentPreferredSizes = new IdentityHashMap();

	/**
	 * Total of the final column widths and row heights from the last layoutContainer, without
	 * insets.
	 */
	private int currentWidth;
	private int currentHeight;

	/**
	 * Grid size comes from the array lengths; any negative entry throws before it is stored as a
	 * defined minimum.
	 */
	public NewLayout(int[] columnWidths, int[] rowHeights) {
		this(columnWidths.length, rowHeights.length);

		for (int i = 0; i < columnWidths.length; i++) {
			if (columnWidths[i] < 0) {
				throw new IllegalArgumentException("Entry " + i
						+ " in minimumGapsWidths must be >=0");
			}
		}

		System.arraycopy(columnWidths, 0, definedColumnWidths, 0, columnWidths.length);

		for (int i = 0; i < rowHeights.length; i++) {
			if (rowHeights[i] < 0) {
				throw new IllegalArgumentException("Entry " + i
						+ " in minimumGapsHeights must be >=0");
			}
		}

		System.arraycopy(rowHeights, 0, definedRowHeights, 0, rowHeights.length);
	}

	/**
	 * A grid of columnNumber by rowNumber cells, all without a defined minimum size.
	 */
	public NewLayout(int columnNumber, int rowNumber) {
		// With both old counts at 0, every array is created empty-filled at the new size.
		resizeArrays(columnNumber, rowNumber);
	}

	/**
	 * Weights, usages and defined sizes keep their old leading entries; computed sizes and
	 * coordinates start fresh because each layout recomputes them.
	 */
	private void resizeArrays(int columnNumber, int rowNumber) {
		int oldColCount = this.colCount;
		int oldRowCount = this.rowCount;

		this.colCount = columnNumber;
		this.rowCount = rowNumber;

		int[] columnWeights = new int[columnNumber];
		int[] rowWeights = new int[rowNumber];

		System.arraycopy(this.columnWeights, 0, columnWeights, 0, oldColCount);
		System.arraycopy(this.rowWeights, 0, rowWeights, 0, oldRowCount);

		this.columnWeights = columnWeights;
		this.rowWeights = rowWeights;

		int[] columnWeightUsages = new int[columnNumber];
		int[] rowWeightUsages = new int[rowNumber];

		System.arraycopy(this.columnWeightUsages, 0, columnWeightUsages, 0, oldColCount);
		System.arraycopy(this.rowWeightUsages, 0, rowWeightUsages, 0, oldRowCount);

		this.columnWeightUsages = columnWeightUsages;
		this.rowWeightUsages = rowWeightUsages;

		this.minimumColumnWidths = new int[columnNumber];
		this.minimumRowHeights = new int[rowNumber];
		this.preferredColumnWidths = new int[columnNumber];
		this.preferredRowHeights = new int[rowNumber];
		this.xCoordinates = new int[columnNumber];
		this.yCoordinates = new int[rowNumber];

		int[] definedColumnWidths = new int[columnNumber];
		int[] definedRowHeights = new int[rowNumber];

		System.arraycopy(this.definedColumnWidths, 0, definedColumnWidths, 0, oldColCount);
		System.arraycopy(this.definedRowHeights, 0, definedRowHeights, 0, oldRowCount);

		this.definedColumnWidths = definedColumnWidths;
		this.definedRowHeights = definedRowHeights;
	}

	/**
	 * Every mutator calls this so the next layout or size query rebuilds all arrays.
	 */
	private void clearCache() {
		this.minimumLayoutSize = null;
		this.preferredLayoutSize = null;
		this.containerLaidOut = false;
	}

	/**
	 * Components must arrive with an NLConstraint through the two-argument overload.
	 */
	public void addLayoutComponent(String name, Component comp) {
		throw new UnsupportedOperationException();
	}

	public void removeLayoutComponent(Component comp) {
		synchronized (comp.getTreeLock()) {
			clearCache();

			componentMap.removeComponent(comp);
		}
	}

	/**
	 * A weight of 0 gives the column no share of surplus or overflow space.
	 */
	public void setColumnWeight(int column, int weight) {
		if (weight < 0) {
			throw new IllegalArgumentException("weight must be >= 0");
		}

		clearCache();

		checkColumnCount(column);
		columnWeights[column] = weight;
	}

	public void setRowWeight(int row, int weight) {
		if (weight < 0) {
			throw new IllegalArgumentException("weight must be >= 0");
		}

		clearCache();

		checkRowCount(row);
		rowWeights[row] = weight;
	}

	/**
	 * Sets weight then usage, each through its validating setter.
	 */
	public void setColumnWeight(int column, int weight, int columnWeightUsage) {
		clearCache();

		checkColumnCount(column);
		setColumnWeight(column, weight);
		setColumnWeightUsage(column, columnWeightUsage);
	}

	public void setRowWeight(int row, int weight, int rowWeightUsage) {
		clearCache();

		checkRowCount(row);
		setRowWeight(row, weight);
		setRowWeightUsage(row, rowWeightUsage);
	}

	/**
	 * Since both FIT codes equal 2, this accepts 0, 1 or 2.
	 */
	public void setColumnWeightUsage(int column, int usage) {
		if (usage != ENLARGE_AND_FIT && usage != ENLARGE_ONLY && usage != FIT_MULTICOLUMNS_ONLY)
			throw new IllegalArgumentException(
					"Usage parameter must be either ENLARGE_AND_FIT, ENLARGE_ONLY or FIT_MULTICOLUMNS_ONLY");

		clearCache();

		checkColumnCount(column);
		this.columnWeightUsages[column] = usage;
	}

	public void setRowWeightUsage(int row, int usage) {
		if (usage != ENLARGE_AND_FIT && usage != ENLARGE_ONLY && usage != FIT_MULTIROWS_ONLY)
			throw new IllegalArgumentException(
					"Usage parameter must be either ENLARGE_AND_FIT, ENLARGE_ONLY or FIT_MULTIROWS_ONLY");

		clearCache();

		checkRowCount(row);
		this.rowWeightUsages[row] = usage;
	}

	/**
	 * Only indices at or beyond the grid size are rejected here.
	 */
	private void checkColumnCount(int columnIndex) {
		if (columnIndex >= colCount) {
			throw new IllegalArgumentException(
					"columnIndex "
							+ columnIndex
							+ " is outside the grid you've specified. (gridwidth=" + colCount
							+ ")");
		}
	}

	private void checkRowCount(int rowIndex) {
		if (rowIndex >= rowCount) {
			throw new IllegalArgumentException("rowIndex "
					+ rowIndex
					+ " is outside the grid you've specified. (rowwidth=" + rowCount
					+ ")");
		}
	}

	/**
	 * Result is the larger of the defined width and each single-span component's width plus its
	 * left and right insets; e.g. defined 10 with widths 30 and 50 and insets 2 and 2 gives 54.
	 */
	private int calcWidthForSingleColumn(int column, AbstractMap sizes) {
		Component[] comps = componentMap.getComponentsInColumn(column);
		int maxWidht = definedColumnWidths[column];

		for (int i = 0; i < comps.length; i++) {
			NLConstraint c = componentMap.getConstraint(comps[i]);

			// Spanning components are left to adjustMultiColumnSizes, which works on the totals
			// over their spanned columns.
			if (c.spanWidth == 1) {
				// When a component has no stored size, diagnostics go to standard output before
				// the lookup below.
				if (sizes.get(comps[i]) == null) {
					System.out.println("ERROR : sizes.get(comps[i])= null, i=" + i
							+ ", comp=" + comps[i].getName());
					printMap(sizes, "minimumSizes");
					(new Exception("Error in NewLayout.calcWidthForSingleColumn()"))
							.printStackTrace();
				}

				int newWidth = ((Dimension) sizes.get(comps[i])).width + c.insetLeft
						+ c.insetRight;

				if (newWidth > maxWidht) {
					maxWidht = newWidth;
				}
			}
		}

		return maxWidht;
	}

	private int calcHeightForSingleRow(int row, AbstractMap sizes) {
		Component[] comps = componentMap.getComponentsInRow(row);
		int maxHeight = definedRowHeights[row];

		for (int i = 0; i < comps.length; i++) {
			NLConstraint c = componentMap.getConstraint(comps[i]);

			if (c.spanHeight == 1) {
				if (sizes.get(comps[i]) == null) {
					System.out.println("ERROR : sizes.get(comps[i])= null, i=" + i
							+ ", comp=" + comps[i].getName());
					printMap(sizes, "minimumSizes");
					(new Exception("Error in NewLayout.calcHeightForSingleRow()"))
							.printStackTrace();
				}

				int newHeight = ((Dimension) sizes.get(comps[i])).height + c.insetTop
						+ c.insetBottom;

				if (newHeight > maxHeight) {
					maxHeight = newHeight;
				}
			}
		}

		return maxHeight;
	}

	/**
	 * Overwrites all four arrays, so results of any earlier pass are discarded.
	 */
	private void adjustSizeToMinimumSize() {
		for (int c = 0; c < colCount; c++) {
			minimumColumnWidths[c] = calcWidthForSingleColumn(c, componentMinimumSizes);
		}

		for (int c = 0; c < colCount; c++) {
			preferredColumnWidths[c] = calcWidthForSingleColumn(c, componentPreferredSizes);
		}

		for (int r = 0; r < rowCount; r++) {
			minimumRowHeights[r] = calcHeightForSingleRow(r, componentMinimumSizes);
		}

		for (int r = 0; r < rowCount; r++) {
			preferredRowHeights[r] = calcHeightForSingleRow(r, componentPreferredSizes);
		}
	}

	/**
	 * Components are handled in array order, so each one sees widths already grown by earlier
	 * ones. Example: spanned widths 20 and 30 with a component needing 70 gives a shortfall of 20;
	 * with weights 1 and 3 under FIT usage, the columns grow by 5 and 15.
	 */
	private void adjustMultiColumnSizes(Component[] components, int[] size,
			AbstractMap componentSizes, boolean calcPreferredSizes) {
		nextComponent:
		for (int i = 0; i < components.length; i++) {
			Component comp = components[i];
			NLConstraint nlc = componentMap.getConstraint(comp);

			int componentWidth = 0;

			for (int j = 0; j < nlc.spanWidth; j++) {
				componentWidth += size[nlc.column + j];
			}

			// The needed width includes the constraint's insets, matching the single-span pass.
			int componentPrefWidth = ((Dimension) componentSizes.get(comp)).width
					+ nlc.insetLeft + nlc.insetRight;

			if (componentWidth < componentPrefWidth) {
				// component size is bigger than the spanned column widths
				int mustGrow = componentPrefWidth - componentWidth;

				// Minimum pass only: each spanned column first rises toward its preferred width.
				// Example: size 20, preferred 40, shortfall 15 leaves -5, so the column becomes 35
				// and the component is done.
				if (!calcPreferredSizes && newModus) {
					for (int j = 0; j < nlc.spanWidth; j++) {
						int col = nlc.column + j;

						if (preferredColumnWidths[col] > size[col]) {
							// Increase columns to preferred size where the
							// current size is less than the preferred
							mustGrow -= preferredColumnWidths[col] - size[col];

							if (mustGrow < 0) {
								size[col] = preferredColumnWidths[col] + mustGrow;
							} else {
								size[col] = preferredColumnWidths[col];
							}

							if (mustGrow <= 0) {
								continue nextComponent;
							}
						}
					}
				}

				// Only FIT-usage weights count here; ENLARGE_ONLY columns never absorb overflow.
				int spanWeight = 0;

				for (int j = nlc.column; j < nlc.column + nlc.spanWidth; j++) {
					if (columnWeightUsages[j] == ENLARGE_AND_FIT
							|| columnWeightUsages[j] == FIT_MULTICOLUMNS_ONLY)
						spanWeight += columnWeights[j];
				}

				if (spanWeight > 0) {
					for (int j = nlc.column; j < nlc.column + nlc.spanWidth; j++) {
						if (columnWeightUsages[j] == ENLARGE_AND_FIT
								|| columnWeightUsages[j] == FIT_MULTICOLUMNS_ONLY) {
							// Each share is rounded on its own, so the total can miss the
							// shortfall by a little; three weights of 1 and a shortfall of 10 add
							// 3 each, 9 in all.
							int space = Math.round(mustGrow * (float) columnWeights[j] / spanWeight);

							size[j] = size[j] + space;
						}
					}
				} else if (newModus) {
					// grow rightmost column
					int col = nlc.column + nlc.spanWidth - 1;
					Integer icol = new Integer(col);
					Vector inside = new Vector();
					Vector others = new Vector();
					// Collects the same-width class holding the last spanned column, splitting its
					// members into those inside the span and those outside.
					Iterator ii = sameWidthClasses.iterator();

					while (ii.hasNext()) {
						Set set = (Set) ii.next();

						if (set.contains(icol)) {
							Iterator jj = set.iterator();

							while (jj.hasNext()) {
								Integer ival = (Integer) jj.next();

								if (ival.intValue() >= nlc.column && ival.intValue() <= col) {
									inside.add(ival);
								} else {
									others.add(ival);
								}
							}
						}
					}

					// With no such class, the whole shortfall goes to the last spanned column;
					// with zero weight and newModus off, nothing grows.
					if (inside.isEmpty()) {
						size[col] += mustGrow;
					} else {
						// Rounded up so the inside members cover the shortfall together; a
						// shortfall of 10 over 3 members adds 4 to each.
						int add = (mustGrow + inside.size() - 1) / inside.size();
						int finalSize = 0;
						ii = inside.iterator();

						while (ii.hasNext()) {
							Integer ival = (Integer) ii.next();
							size[ival.intValue()] += add;

							if (finalSize == 0) {
								finalSize = size[ival.intValue()];
							}
						}

						// Outside members take the new size of the first inside member visited,
						// keeping the class equal.
						ii = others.iterator();

						while (ii.hasNext()) {
							Integer ival = (Integer) ii.next();
							size[ival.intValue()] = finalSize;
						}
					}
				}
			}
		}
	}

	/**
	 * Mirrors adjustMultiColumnSizes for rows; since weights are never negative, the non-zero
	 * check matches the column version's positive check.
	 */
	private void adjustMultiRowSizes(Component[] components, int[] size,
			AbstractMap componentSizes, boolean calcPreferredSizes) {
		nextComponent:
		for (int i = 0; i < components.length; i++) {
			Component comp = components[i];
			NLConstraint c = componentMap.getConstraint(comp);

			int componentHeight = 0;

			for (int j = 0; j < c.spanHeight; j++) {
				componentHeight += size[c.row + j];
			}

			int componentPrefHeight = ((Dimension) componentSizes.get(comp)).height
					+ c.insetTop + c.insetBottom;

			if (componentHeight < componentPrefHeight) {
				// component size is bigger than the spanned row heights
				int mustGrow = componentPrefHeight - componentHeight;

				if (!calcPreferredSizes && newModus) {
					for (int j = 0; j < c.spanHeight; j++) {
						int row = c.row + j;

						if (preferredRowHeights[row] > size[row]) {
							// Increase row to preferred size where the current
							// size is less than the preferred
							mustGrow -= preferredRowHeights[row] - size[row];

							if (mustGrow < 0) {
								size[row] = preferredRowHeights[row] + mustGrow;
							} else {
								size[row] = preferredRowHeights[row];
							}

							if (mustGrow <= 0) {
								continue nextComponent;
							}
						}
					}
				}

				// Only FIT-usage row weights count toward the overflow split.
				int spanWeight = 0;

				for (int j = c.row; j < c.row + c.spanHeight; j++) {
					if (rowWeightUsages[j] == ENLARGE_AND_FIT
							|| rowWeightUsages[j] == FIT_MULTIROWS_ONLY)
						spanWeight += rowWeights[j];
				}

				if (spanWeight != 0) {
					for (int j = c.row; j < c.row + c.spanHeight; j++) {
						if (rowWeightUsages[j] == ENLARGE_AND_FIT
								|| rowWeightUsages[j] == FIT_MULTIROWS_ONLY) {
							int space = Math.round(mustGrow * (float) rowWeights[j] / spanWeight);

							size[j] = size[j] + space;
						}
					}
				} else if (newModus) {
					// grow bottom row
					int row = c.row + c.spanHeight - 1;
					Integer irow = new Integer(row);
					Vector inside = new Vector();
					Vector others = new Vector();
					Iterator ii = sameHeightClasses.iterator();

					while (ii.hasNext()) {
						Set set = (Set) ii.next();

						if (set.contains(irow)) {
							Iterator jj = set.iterator();

							while (jj.hasNext()) {
								Integer ival = (Integer) jj.next();

								if (ival.intValue() >= c.row && ival.intValue() <= row) {
									inside.add(ival);
								} else {
									others.add(ival);
								}
							}
						}
					}

					// Without a same-height class, the bottom spanned row takes the whole
					// shortfall.
					if (inside.isEmpty()) {
						size[row] += mustGrow;
					} else {
						int add = (mustGrow + inside.size() - 1) / inside.size();
						int finalSize = 0;
						ii = inside.iterator();

						while (ii.hasNext()) {
							Integer ival = (Integer) ii.next();
							size[ival.intValue()] += add;

							if (finalSize == 0) {
								finalSize = size[ival.intValue()];
							}
						}

						ii = others.iterator();

						while (ii.hasNext()) {
							Integer ival = (Integer) ii.next();
							size[ival.intValue()] = finalSize;
						}
					}
				}
			}
		}
	}

	/**
	 * Hands the surplus to ENLARGE-usage entries by weight and never shrinks; a target of 0, zero
	 * total weight or no surplus leaves sizes unchanged.
	 */
	private void distributeSize(int targetSize, int[] sizes, int[] weights, int[] weightUsages) {
		if (targetSize == 0) {
			return;
		}

		int totalSize = 0;
		int totalWeight = 0;

		for (int i = 0; i < sizes.length; i++) {
			totalSize += sizes[i];

			if (weightUsages[i] == ENLARGE_ONLY || weightUsages[i] == ENLARGE_AND_FIT) {
				totalWeight += weights[i];
			}
		}

		int space = targetSize - totalSize;

		if (totalWeight == 0 || space <= 0) {
			return;
		}

		// Each step divides the remaining space by the remaining weight, so truncation remainders
		// move to later entries. Space 10 over weights 1, 1, 1 gives 3, then 3 (7/2 truncated),
		// then 4.
		for (int i = 0; i < sizes.length; i++) {
			if (weightUsages[i] == ENLARGE_ONLY || weightUsages[i] == ENLARGE_AND_FIT) {
				// amount of space per weight unit
				float spacePerWeightUnit = (float) space / (float) totalWeight;

				int addSize = (int) (spacePerWeightUnit * (float) weights[i]);
				sizes[i] = sizes[i] + addSize;

				space = space - addSize;
				totalWeight = totalWeight - weights[i];
			}
		}
	}

	/**
	 * Min and preferred maximums are taken separately per class; mins 10 and 30 with preferred 50
	 * and 40 make both cells min 30 and preferred 50. Works for rows as well as columns.
	 */
	private void adjustSameSizeCells(ArrayList listOfClasses, int[] minSizeArray,
			int[] prefSizeArray) {
		Iterator it = listOfClasses.iterator();

		while (it.hasNext()) {
			Set columnsInClass = (Set) it.next();
			int maxMinWidth = 0;
			int maxPrefWidth = 0;
			Iterator cit = columnsInClass.iterator();

			while (cit.hasNext()) {
				Integer columnIndex = (Integer) cit.next();
				maxMinWidth = Math.max(maxMinWidth, minSizeArray[columnIndex.intValue()]);
				maxPrefWidth = Math.max(maxPrefWidth, prefSizeArray[columnIndex.intValue()]);
			}

			cit = columnsInClass.iterator();

			while (cit.hasNext()) {
				Integer columnIndex = (Integer) cit.next();
				minSizeArray[columnIndex.intValue()] = maxMinWidth;
				prefSizeArray[columnIndex.intValue()] = maxPrefWidth;
			}
		}
	}

	/**
	 * With newModus, the minimum is clamped per axis so it never exceeds the preferred size. A
	 * component whose constraint has ignoreMinimumSize (anchor letter 'p') counts with a 0x0
	 * minimum size.
	 */
	private void computeSizesForEachComponent(Component[] comps) {
		// Records both sizes before any cell arithmetic, since every later pass reads these maps.
		for (int i = 0; i < comps.length; i++) {
			Component c = comps[i];
			NLConstraint nlc = componentMap.getConstraint(c);
			Dimension mSize = c.getMinimumSize();
			Dimension pSize = c.getPreferredSize();

			if (nlc != null && nlc.ignoreMinimumSize) {
				mSize = new Dimension(0, 0);
			}

			if (newModus) {
				mSize.height = Math.min(mSize.height, pSize.height);
				mSize.width = Math.min(mSize.width, pSize.width);
			}

			componentMinimumSizes.put(c, mSize);
			componentPreferredSizes.put(c, pSize);
		}
	}

	/**
	 * Order matters: single-span maximums first, then same-size equalizing, then spanning growth.
	 * The minimum multi-span pass reads preferred sizes before the preferred pass grows them.
	 */
	private void computeLayout(Component[] comps) {
		componentMinimumSizes.clear();
		componentPreferredSizes.clear();

		computeSizesForEachComponent(comps);
		adjustSizeToMinimumSize();
		adjustSameSizeCells(sameWidthClasses, this.minimumColumnWidths, preferredColumnWidths);
		adjustSameSizeCells(sameHeightClasses, this.minimumRowHeights, preferredRowHeights);

		Component[] mcc = componentMap.getMultiColumnComponents();
		Component[] mrc = componentMap.getMultiRowComponents();

		adjustMultiColumnSizes(mcc, minimumColumnWidths, componentMinimumSizes, false);
		adjustMultiRowSizes(mrc, minimumRowHeights, componentMinimumSizes, false);
		adjustMultiColumnSizes(mcc, preferredColumnWidths, componentPreferredSizes, true);
		adjustMultiRowSizes(mrc, preferredRowHeights, componentPreferredSizes, true);
	}

	/**
	 * Returns 0 for an empty array.
	 */
	int sumArray(int[] array) {
		int ret = 0;

		for (int i = 0; i < array.length; i++) {
			ret += array[i];
		}

		return ret;
	}

	/**
	 * Rewrites minSizes into the sizes fitting targetSize, leaving them alone when the target does
	 * not exceed the minimum total.
	 */
	private void adjustPreferredSize(int[] minSizes, int[] prefSizes, int targetSize) {
		int minimumSize = sumArray(minSizes);
		int preferredSize = sumArray(prefSizes);

		// Example: mins 10 and 20, preferred 30 and 20, target 40 gives factor (40-30)/(50-30) =
		// 0.5, so the first cell becomes 20.
		if (minimumSize < preferredSize && minimumSize < targetSize) {
			if (preferredSize >= targetSize) {
				// propotion of preferred size between [minimumSize,
				// preferredSize]
				double factor = (double) (targetSize - minimumSize)
						/ (double) (preferredSize - minimumSize);

				for (int i = 0; i < minSizes.length; i++) {
					if (prefSizes[i] > minSizes[i]) { // distribute free space
						// preferred size between
						// minimumsize and preferred size
						// only for cells which prefer more
						minSizes[i] = (int) (minSizes[i] + Math.floor(factor
								* (prefSizes[i] - minSizes[i])));
					}

					// support oversized components (ignoring the minimum size)
					// on reduced container size.
					else if (newModus && minSizes[i] > prefSizes[i]) {
						minSizes[i] = prefSizes[i];
					}
				}
			} else {
				// Target at or above the preferred total: every cell takes its preferred size.
				System.arraycopy(prefSizes, 0, minSizes, 0, minSizes.length);
			}
		}
	}

	/**
	 * Returns early after a successful layout until clearCache runs. Cell sizes go from minimum
	 * toward preferred, then receive weighted surplus, before bounds are set.
	 */
	public void layoutContainer(Container target) {
		if (containerLaidOut && cachingEnabled) {
			return;
		}

		synchronized (target.getTreeLock()) {
			Dimension dimSize = target.getSize();

			int sizeWidth = dimSize.width;
			int sizeHeight = dimSize.height;
			Insets insets = target.getInsets();

			// Cell sizes work in the content area; the insets come back as coordinate origins
			// below.
			sizeWidth -= (insets.left + insets.right);
			sizeHeight -= (insets.top + insets.bottom);

			Component[] comps = target.getComponents();

			computeLayout(comps);
			adjustPreferredSize(minimumColumnWidths, preferredColumnWidths, sizeWidth);
			adjustPreferredSize(minimumRowHeights, preferredRowHeights, sizeHeight);
			distributeSize(sizeWidth, minimumColumnWidths, columnWeights, columnWeightUsages);
			distributeSize(sizeHeight, minimumRowHeights, rowWeights, rowWeightUsages);

			// Guards the empty grid; the running sums below store only left edges, not the last
			// column's right edge.
			if (xCoordinates.length > 0) {
				xCoordinates[0] = insets.left;
			}

			for (int i = 0; i < (minimumColumnWidths.length - 1); i++) {
				xCoordinates[i + 1] = xCoordinates[i] + minimumColumnWidths[i];
			}

			if (yCoordinates.length > 0) {
				yCoordinates[0] = insets.top;
			}

			for (int i = 0; i < (minimumRowHeights.length - 1); i++) {
				yCoordinates[i + 1] = yCoordinates[i] + minimumRowHeights[i];
			}

			// Every component needs a constraint in componentMap, since its column, row and spans
			// index the arrays.
			for (int i = comps.length - 1; i >= 0; i--) {
				Component c = comps[i];
				NLConstraint nc = componentMap.getConstraint(c);
				Rectangle rect = computeComponentBounds(c, nc, xCoordinates, yCoordinates);

				c.setBounds(rect);
			}

			// Records the grid extent for getCurrentGridSize.
			currentWidth = sumArray(minimumColumnWidths);
			currentHeight = sumArray(minimumRowHeights);
			this.containerLaidOut = true;
		}
	}

	/**
	 * Result is the preferred cell totals plus insets; the cache returns it until clearCache.
	 */
	public Dimension preferredLayoutSize(Container target) {
		if (preferredLayoutSize != null && cachingEnabled) {
			return preferredLayoutSize;
		}

		synchronized (target.getTreeLock()) {
			Dimension dimSize = target.getSize();

			int sizeWidth = dimSize.width;
			int sizeHeight = dimSize.height;
			Insets insets = target.getInsets();

			sizeWidth -= (insets.left + insets.right);
			sizeHeight -= (insets.top + insets.bottom);

			Component[] comps = target.getComponents();

			computeLayout(comps);
			adjustPreferredSize(minimumColumnWidths, preferredColumnWidths, sizeWidth);
			adjustPreferredSize(minimumRowHeights, preferredRowHeights, sizeHeight);

			int w = (insets.left) + insets.right;
			int h = (insets.top) + insets.bottom;

			for (int i = 0; i < colCount; i++) {
				w += preferredColumnWidths[i];
			}

			for (int i = 0; i < rowCount; i++) {
				h += preferredRowHeights[i];
			}

			preferredLayoutSize = new Dimension(w, h);

			return preferredLayoutSize;
		}
	}

	/**
	 * Sums the minimum cell sizes right after computeLayout, with no blending toward the container
	 * size, plus insets.
	 */
	public Dimension minimumLayoutSize(Container target) {
		if (minimumLayoutSize != null && cachingEnabled) {
			return minimumLayoutSize;
		}

		synchronized (target.getTreeLock()) {
			Dimension dimSize = target.getSize();

			int sizeWidth = dimSize.width;
			int sizeHeight = dimSize.height;
			Insets insets = target.getInsets();

			sizeWidth -= (insets.left + insets.right);
			sizeHeight -= (insets.top + insets.bottom);

			Component[] comps = target.getComponents();

			computeLayout(comps);

			int w = (insets.left) + insets.right;
			int h = (insets.top) + insets.bottom;

			for (int i = 0; i < colCount; i++) {
				w += minimumColumnWidths[i];
			}

			for (int i = 0; i < rowCount; i++) {
				h += minimumRowHeights[i];
			}

			minimumLayoutSize = new Dimension(w, h);

			return minimumLayoutSize;
		}
	}

	/**
	 * Starts at the preferred size, clamps it to the spanned area minus insets and aligns it by
	 * the anchors. Cell 100 with insets 5 and 5 leaves 90; a centered component of width 40 moves
	 * right by 25.
	 */
	private Rectangle computeComponentBounds(Component comp, NLConstraint c, int[] xCoordinates,
			int[] yCoordinates) {
		Dimension dimPref = comp.getPreferredSize();
		int width = dimPref.width;
		int height = dimPref.height;

		int x = xCoordinates[c.column] + c.insetLeft;
		int y = yCoordinates[c.row] + c.insetTop;

		// Insets come off only the first cell; later spanned cells add their full size.
		int cellWidht = minimumColumnWidths[c.column] - c.insetRight - c.insetLeft;
		int cellHeight = minimumRowHeights[c.row] - c.insetBottom - c.insetTop;

		for (int i = 1; i < c.spanWidth; i++) {
			cellWidht += minimumColumnWidths[c.column + i];
		}

		for (int i = 1; i < c.spanHeight; i++) {
			cellHeight += minimumRowHeights[c.row + i];
		}

		if (width > cellWidht) {
			width = cellWidht;
		}

		if (height > cellHeight) {
			height = cellHeight;
		}

		// Checked in order: centered, stretched, right-anchored; otherwise it stays at the left
		// inset.
		if (c.isHorizontalCentered()) {
			x += ((cellWidht - width) / 2);
		} else if (c.isHorizontalStreched()) {
			width = cellWidht;
		} else if (c.anchorRight) {
			x = (x + cellWidht) - width;
		}

		// Same order vertically: centered, stretched, bottom-anchored; otherwise it stays at the
		// top inset.
		if (c.isVerticalCentered()) {
			y += ((cellHeight - height) / 2);
		} else if (c.isVerticalStreched()) {
			height = cellHeight;
		} else if (c.anchorBottom) {
			y = (y + cellHeight) - height;
		}

		return new Rectangle(x, y, width, height);
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		synchronized (comp.getTreeLock()) {
			if (!(constraints instanceof NLConstraint)) {
				throw new IllegalArgumentException("Constraint object must be NLConstraint");
			}

			NLConstraint c = (NLConstraint) constraints;

			// Checks that the last spanned column and row lie inside the grid; on failure the
			// details are printed and the exception is rethrown.
			try {
				checkColumnCount(c.column + c.spanWidth - 1);
				checkRowCount(c.row + c.spanHeight - 1);
			} catch (IllegalArgumentException ex) {
				System.out.println("ERROR adding: " + comp.getName() + ", c.column=" + c.column
						+ ", c.spanWidth=" + c.spanWidth + ", c.row=" + c.row + ", c.spanHeight="
						+ c.spanHeight + "\ncolCount=" + colCount + ", rowCount=" + rowCount);
				throw ex;
			}

			// Cleared only after validation, so a rejected constraint leaves the cache and map
			// unchanged.
			clearCache();
			componentMap.addComponent(comp, c);
		}
	}

	/**
	 * No upper bound in either direction.
	 */
	public Dimension maximumLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}
	}

	/**
	 * True when the new class shares no column with an existing one; otherwise it is merged.
	 */
	public boolean addSameWidthClass(int[] columns) {
		clearCache();

		return addSameSizeClass(sameWidthClasses, columns);
	}

	public boolean addSameHeightClass(int[] rows) {
		clearCache();

		return addSameSizeClass(sameHeightClasses, rows);
	}

	/**
	 * Example: classes {0,1} and {3,4}, adding {1,3}, gives {0,1,3,4} and returns false; duplicate
	 * indices in the input collapse in the set.
	 */
	private boolean addSameSizeClass(ArrayList sameSizeClass, int[] columns) {
		/*
		 * Add a new set of columns (or rows) which should be treated equal.
		 * Special treatment if sets are intersecting!
		 */
		boolean wasDisjoint = true;
		ArrayList toBeUnioned = new ArrayList();
		HashSet columnsAsSet = new HashSet();

		for (int i = 0; i < columns.length; i++) {
			columnsAsSet.add(new Integer(columns[i]));
		}

		for (int i = 0, n = sameSizeClass.size(); i < n; i++) {
			Set classColumns = (Set) sameSizeClass.get(i);

			for (Iterator it = columnsAsSet.iterator(); it.hasNext();) {
				Integer iObj = (Integer) it.next();

				if (classColumns.contains(iObj)) {
					wasDisjoint = false;
					toBeUnioned.add(classColumns);
					break;
				}
			}
		}

		if (wasDisjoint) {
			sameSizeClass.add(columnsAsSet);
		} else { // not disjoint : adjust classes
			// The first overlapping class absorbs the new columns and every other overlapping
			// class, which are then removed.
			HashSet firstSet = (HashSet) toBeUnioned.get(0);
			firstSet.addAll(columnsAsSet);

			for (int i = 1; i < toBeUnioned.size(); i++) {
				HashSet oldSet = (HashSet) toBeUnioned.get(i);
				firstSet.addAll(oldSet);
				sameSizeClass.remove(oldSet);
			}
		}

		return wasDisjoint;
	}

	/**
	 * Both values are 0 until the first layoutContainer.
	 */
	public Dimension getCurrentGridSize() {
		return new Dimension(currentWidth, currentHeight);
	}

	/**
	 * Both alignments are 0, the left and top edges.
	 */
	public float getLayoutAlignmentX(Container target) {
		return 0.0f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.0f;
	}

	public void invalidateLayout(Container target) {
		clearCache();
	}

	/**
	 * Diagnostic dump that prints each key's component name and its stored size.
	 */
	private void printMap(Map map, String title) {
		System.out.println("map = " + title + ":");

		for (Iterator ii = map.keySet().iterator(); ii.hasNext();) {
			Object key = ii.next();
			Object value = (map.get(key));

			System.out.println("  " + ((Component) key).getName() + ": value=" + value);
		}
	}

	/**
	 * Reports only the grid dimensions.
	 */
	public String toString() {
		return "NewLayout[rows=" + rowCount + ",cols=" + colCount + "]";
	}
}
