/*
 * Gives each thing a plot draws a set of per-cell hooks, each with a default body, so an
 * implementation overrides only the ones it uses. By default the checks answer false, except
 * isVisible, isLayerVisible and handlesPaintOrder, which answer true. The counts and order keys
 * answer 0, except getLayerCount and getPassCount, which answer 1. The drawing, lifecycle and
 * range members do nothing, so a range passed in comes back unchanged.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

/**
 * Something a plot draws in one of its cells. Implementations name their members in different
 * ways; each implements the ones it needs, the others do nothing.
 */
public interface Plottable
	{
	// whether the cell is left out
	default boolean isLocked(int cell) { return(false); }
	default boolean isLayerHidden(int cell) { return(false); }
	default boolean isSelected(int cell) { return(false); }
	default boolean isFiltered(int cell) { return(false); }
	/**
	 * Unlike the other checks in this group, this one answers true, so an implementation that
	 * overrides nothing reports its cells as visible.
	 */
	default boolean isVisible(int cell) { return(true); }
	default boolean isLineHidden(int cell) { return(false); }

	// drawing order of the cell
	default int getDepth(int cell) { return(0); }
	default int getLayerOrder(int cell) { return(0); }
	default int getValue(int cell) { return(0); }
	default int getOffset(int cell) { return(0); }
	default int getLevel(int cell) { return(0); }
	/**
	 * A default size of 0 means a plottable that does not override this reports no extent for any
	 * cell.
	 */
	default int sizeAt(int cell) { return(0); }
	default int getPriority(int cell) { return(0); }

	// drawing
	default void paint(PaintContext context,int cell) { }
	default void draw(PaintContext context,int cell) { }
	default void render(PaintContext context,int cell) { }

	// widening the plot's ranges to the data
	default void updateRanges(Range_Double x,Range_Double y,int cell) { }
	default void onRangesChanged(Range_Double x,Range_Double y,int cell) { }
	default void onRangeChanged(Range_Double x,Range_Double y,int cell) { }
	default void onAxisRangeChanged(Range_Double range,int axis) { }
	default void expandRanges(Range_Double x,Range_Double y,int cell) { }
	default void setRanges(Range_Double x,Range_Double y,int cell) { }
	default void updateRange(Range_Double range,int cell) { }
	/**
	 * Overloads the two-range onRangeChanged above; which one runs depends on whether the caller
	 * passes one range or two.
	 */
	default void onRangeChanged(Range_Double range,int cell) { }
	default void expandValueRange(Range_Double range,int cell) { }
	default void setRange(Range_Double range,int cell) { }
	default void applyRange(Range_Double range,int cell) { }
	// the names 010's chart layers give these members
	default boolean needsRedraw(int cell) { return(false); }
	default void measure(Range_Double x,Range_Double y,int cell) { }
	default void measureValues(Range_Double range,int cell) { }
		// the names 019's chart layers give these members
	default boolean isHidden(int cell) { return(false); }
	default boolean isLayerVisible(int cell) { return(true); }
	default boolean isHighlighted(int cell) { return(false); }
	default boolean isSelectable(int cell) { return(false); }
	default boolean isFilled(int cell) { return(false); }
	default boolean hasLabel(int cell) { return(false); }
	/**
	 * Defaults to true, unlike the other checks in this group.
	 */
	default boolean handlesPaintOrder(int cell) { return(true); }
	default int getMode(int cell) { return(0); }
	default int getStyle(int cell) { return(0); }
	default int getLayerStyle(int cell) { return(0); }
	default int getPaintRank(int cell) { return(0); }
	default int getSortKey(int cell) { return(0); }
	default int getGroup(int cell) { return(0); }
	default int getLabelOffset(int cell) { return(0); }
	default int getCount(int cell) { return(0); }
	default int getRowCount(int cell) { return(0); }
	default int getSubCount(int cell) { return(0); }
	/**
	 * Defaults to 1, not 0, so a loop over the layers still runs once for a plottable that does
	 * not override this.
	 */
	default int getLayerCount(int cell) { return(1); }
	default void prepare(PaintContext context) { }
	default void initialize(PaintContext context) { }
	default void onAttach(PaintContext context) { }
	default void onRender(PaintContext context) { }
	default void onPostPaint(PaintContext context) { }
	default void onRemove(PaintContext context) { }
	default void release(PaintContext context) { }
	default void reset(PaintContext context) { }
	default void drawAnnotations(PaintContext context) { }
	default void expandBounds(Range_Double x,Range_Double y,int cell) { }
	default void expandExtent(Range_Double x,Range_Double y,int cell) { }
	default void adjustRanges(Range_Double x,Range_Double y,int cell) { }
	default void expandRange(Range_Double range,int cell) { }
	default void expandDataRange(Range_Double range,int cell) { }
	default void adjustRange(Range_Double range,int cell) { }
	/**
	 * Overloads reset(PaintContext) above; the arguments choose which one is called.
	 */
	default void reset(Range_Double range,int cell) { }
	// the names 021's chart layers give these members
	default void setup(PaintContext context) { }
	default boolean isActive(int cell) { return(false); }
	/**
	 * Defaults to a single pass.
	 */
	default int getPassCount(int cell) { return(1); }
	default void paintOverlay(PaintContext context) { }
	default void zoomChanged(Range_Double x,Range_Double y,int cell) { }
	default void extentChanged(Range_Double range,int cell) { }
	}
