package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

/**
 * Represents a 2D grid whose cells are filled by a merger, each cell being derived from the cell filled before it.
 */
public class CellGrid
{
	private CellMerger merger;
	private double cellWidth;
	private double cellHeight;

	private BoundingBox bounds;

	private GridElement[][] cells;

	/**
	 * Creates a cell grid using the specified merger and number of columns and rows.
	 * 
	 * @param merger
	 * @param cols
	 * @param rows
	 */
	public CellGrid(CellMerger merger, int cols, int rows)
	{
		this(merger, cols, rows, merger.getBounds());
	}

	/**
	 * Creates a cell grid using the specified merger, number of columns, and number of rows, within the bounds provided.
	 * 
	 * @param merger
	 * @param cols
	 * @param rows
	 * @param bounds
	 */
	public CellGrid(CellMerger merger, int cols, int rows, BoundingBox bounds)
	{
		initialize(merger, cols, rows, bounds);
	}

	private void initialize(CellMerger merger, int cols, int rows, BoundingBox bounds)
	{
		this.merger = merger;

		this.bounds = bounds;

		cellWidth = bounds.getWidth() / cols;
		cellHeight = bounds.getHeight() / rows;

		cells = new GridElement[cols][rows];

		// Sets the initial value at each point
		fill(0, 0, cols - 1, rows - 1, this.merger.createCell(cellCenter(0, 0)));
	}

	/**
	 * Returns the element at the object's coordinates in the grid.
	 * 
	 * @param station
	 *            the object to get the location of.
	 * @return the cell at the object's coordinates.
	 */
	public GridElement getCell(Station station)
	{
		int column = (int) ((station.getX() - bounds.getMinX()) / cellWidth);
		int row = (int) ((station.getY() - bounds.getMinY()) / cellHeight);

		return cells[column][row];
	}

	/**
	 * Fills the cells covered by the given elements. If the grid does not contain their bounds, the grid is resized to
	 * include them instead.
	 * 
	 * @param elements
	 *            an iterator with the objects to insert into the grid.
	 */
	public void insert(Iterator<GridElement> elements)
	{
		BoundingBox maxBounds = new BoundingBox();

		while (elements.hasNext())
		{
			// Gets the element's bounds
			GridElement currentElement = elements.next();
			BoundingBox bounds = currentElement.getBounds();

			// Updates the object's maximum bounds
			maxBounds = maxBounds.union(bounds);
		}

		if (maxBounds.isEmpty())
		{
			return;
		}

		if (!bounds.contains(maxBounds))
		{
			// Scales the cellgrid to contain the new location
			initialize(merger, (int) (bounds.getWidth() / cellWidth), (int) (bounds.getHeight() / cellHeight), bounds.union(maxBounds));
			return;
		}

		Point minIndex = indexOf(maxBounds.getMin());
		Point maxIndex = indexOf(maxBounds.getMax());

		GridElement elementCenter = cellAt(minIndex);
		fill(minIndex.x, minIndex.y, maxIndex.x, maxIndex.y, elementCenter);
	}

	private void fill(int startColumn, int startRow, int endColumn, int endRow, GridElement element)
	{
		for (int x = startColumn; x <= endColumn; x++)
		{
			Station cellCenter = cellCenter(x, startRow);
			element = merger.merge(cellCenter, element);
			GridElement previousElement = element;

			cells[x][startRow] = previousElement;

			for (int y = startRow + 1; y <= endRow; y++)
			{
				cellCenter = cellCenter(x, y);

				GridElement mergedElement = merger.merge(cellCenter, previousElement);

				cells[x][y] = mergedElement;

				previousElement = cells[x][y];
			}
		}
	}

	/*
	 * Returns the value for the given cell index; at the origin a new value is created by the merger.
	 */
	private GridElement cellAt(Point cellindex)
	{
		if ((cellindex.x == 0) && (cellindex.y == 0))
		{
			Station cellCenter = cellCenter(cellindex.x, cellindex.y);
			return merger.merge(cellCenter, null);
		}

		return cells[Math.min(0, cellindex.x)][Math.min(0, cellindex.y)];
	}

	/*
	 * Returns the position of the cell that contains the given object on the grid.
	 */
	private Point indexOf(Station station) 
	{
		int column = (int) ((station.getX() - bounds.getMinX()) / cellWidth);
		int row = (int) ((station.getY() - bounds.getMinY()) / cellHeight);

		return new Point(column, row);
	}

	/*
	 * Returns the object that represents the center of the specified cell.
	 */
	private Station cellCenter(int column, int row)
	{
		double x = bounds.getMinX() + (column * cellWidth) + (cellWidth / 2);
		double y = bounds.getMinY() + (row * cellHeight) + (cellHeight / 2);

		return new Station(x, y);
	}
}
