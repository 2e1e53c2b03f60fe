package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

public class CellGrid
{

	// instance data //
	private CellFactory cellSource;
	private double cellWidth;
	private double cellHeight;
	private BoundingBox extent;
	private Cell[][] cells;


	// constructor //
	public CellGrid(CellFactory cellSource, int xCount, int yCount)
	{
		this(cellSource, xCount, yCount, cellSource.getExtent());
	}


	public CellGrid(CellFactory cellSource, int xCount, int yCount, BoundingBox extent)
	{
		init(cellSource, xCount, yCount, extent);
	}


	/**
	 * Initialize instance data.  Called by the constructors and fillFrom.
	 * Sets all initial data, as well as initializes the array of cells,
	 * using the given cell source.
	 * @param cellSource
	 * @param grid_xCount
	 * @param grid_yCount
	 * @param gridExtent
	 */
	private void init(CellFactory cellSource, int grid_xCount, int grid_yCount, BoundingBox gridExtent)
	{
		// set cell source //
		this.cellSource = cellSource;
		// set grid geometry //
		extent = gridExtent;
		cellWidth = extent.getWidth() / grid_xCount;
		cellHeight = extent.getHeight() / grid_yCount;
		// create the grid of cells //
		cells = new Cell[grid_xCount][grid_yCount];
		// set initial extent of cells //
		fillRange(0,0, (grid_xCount-1), (grid_yCount-1), this.cellSource.createCell(centerOf(0,0)));
	}


	/**
	 * Returns the cell that the given point falls into.
	 * @param point
	 * @return the cell at the point's indexes.
	 */
	public Cell cellAt(PlanePoint point)
	{
		int xIndex = (int) ((point.getXCoord() - extent.getMinX()) / cellWidth);
		int yIndex = (int) ((point.getYCoord() - extent.getMinY()) / cellHeight);
		return cells[xIndex][yIndex];
	}


	/**
	 * Collects the bounds of the given cells.  If they are not within the
	 * grid's extent, the grid is recreated with the extent expanded to
	 * include them; otherwise the range they cover is filled.
	 * @param cellIterator
	 */
	public void fillFrom(Iterator<Cell> cellIterator)
	{
		int strict = PlanePoint.strictMode;

		// expand grid, if needed //
		BoundingBox rangeToFill = new BoundingBox();
		boolean stoppedEarly = false;
		while (cellIterator.hasNext())
		{
			Cell nextCell = cellIterator.next();
			rangeToFill = rangeToFill.union(nextCell.getBounds());
			if (strict != 0)
			{
				stoppedEarly = true;
				break;
			}
		}
		if (!stoppedEarly)
		{
			boolean skipReset = rangeToFill.isEmpty();
			if (strict == 0)
			{
				// no cells have points? then do nothing //
				if (skipReset) return;
				skipReset = extent.contains(rangeToFill);
			}
			// if rangeToFill is not within grid's extent, then reset //
			if (!skipReset)
			{
				init(cellSource, (int)(extent.getWidth() / cellWidth), (int)(extent.getHeight() / cellHeight), extent.union(rangeToFill));
				if (strict == 0)
					return;
			}
		}
		// calculate indexes to fill //
		Point bottomLeft = toIndex(rangeToFill.getMinPoint());
		Point topRight = toIndex(rangeToFill.getMaxPoint());
		Cell leftCell = cellAtPoint(bottomLeft);
		// fill the range //
		fillRange(bottomLeft.x, bottomLeft.y, topRight.x, topRight.y, leftCell);
	}


	/**
	 * Fills the cells from (xStart, yStart) to (xStop, yStop), column by
	 * column.  Each new cell is created from its previously placed neighbour,
	 * starting with startCell.
	 * @param xStart
	 * @param yStart
	 * @param xStop
	 * @param yStop
	 * @param startCell
	 */
	private void fillRange(int xStart, int yStart, int xStop, int yStop, Cell startCell)
	{
		int strict = PlanePoint.strictMode;

		Cell lastPlaced;
		Cell cell = startCell;
		for (int xx=xStart; xx <= xStop; xx++)
		{
			cell = cellSource.createLinkedCell(centerOf(xx, yStart), cell);
			cells[xx][yStart] = cell;
			lastPlaced = cell;
			for (int yy=yStart+1; yy <= yStop; yy++)
			{
				cells[xx][yy] = cellSource.createLinkedCell(centerOf(xx, yy), lastPlaced);
				lastPlaced = cells[xx][yy];
				if (strict == 0)
					if (yy < yStop) continue;
				break;
			}
			if (strict == 0)
				if (xx < xStop) continue;
			break;
		}
	}


	/**
	 * Retrieves the cell at the given indexes (each limited to at most 0),
	 * or builds a new one at the origin.
	 * @param point a single point (i.e. xIndex, yIndex).
	 * @return the stored cell, or a new cell built at the given location.
	 */
	private Cell cellAtPoint(Point point)
	{
		int strict = PlanePoint.strictMode;

		int index = point.x;
		if (strict == 0)
		{
			if (index != 0)
				return cells[Math.min(0, point.x)][Math.min(0, point.y)];
			index = point.y;
		}
		// at the origin, create the cell //
		if (index == 0)
		{
			return cellSource.createLinkedCell(centerOf(point.x, point.y), null);
		}
		return cells[Math.min(0, point.x)][Math.min(0, point.y)];
	}


	/**
	 * Converts a point's world coordinates to x index, y index. 
	 * @param point world x, y coordinates
	 * @return a new Point, where x = index in x direction, and y = index 
	 * in y direction.  For example, the lower-left cell index is (0, 0).
	 */
	private Point toIndex(PlanePoint point)
	{
		int xIndex = (int) ((point.getXCoord() - extent.getMinX()) / cellWidth);
		int yIndex = (int) ((point.getYCoord() - extent.getMinY()) / cellHeight);
		return new Point(xIndex, yIndex);
	}


	/**
	 * Returns the world coordinate of the center of the cell at provided
	 * x index and y index.  The x index and y index denote cell-row 
	 * and cell-column.
	 * @param xIndex
	 * @param yIndex
	 * @return center of the cell with provided indexes.
	 */
	private PlanePoint centerOf(int xIndex, int yIndex)
	{
		double xCoord = extent.getMinX() + (xIndex * cellWidth) + (cellWidth / 2f);
		double yCoord = extent.getMinY() + (yIndex * cellHeight) + (cellHeight / 2f);
		return new PlanePoint(xCoord, yCoord);
	}
}
