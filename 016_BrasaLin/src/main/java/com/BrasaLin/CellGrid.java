package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

public class CellGrid {

	// member data ...

	private CellSource source;
	private Cell[][] cells;
	private double cellWidth;
	private double cellHeight;
	private Bounds bounds;

	// initialize member data with grid parameters

	public CellGrid(CellSource cellSource, int n_width, int n_height) {

		this(cellSource, n_width, n_height, cellSource.getBounds());
	}

	// initialize member data with grid parameters

	public CellGrid(CellSource cellSource, int n_width, int n_height,
			 Bounds gridBounds) {

		initGrid(cellSource, n_width, n_height, gridBounds);
	}
	
	private void initGrid(CellSource cellSource, 
			int n_width, int n_height, Bounds gridBounds)
	{
		source = cellSource;
		bounds = gridBounds;
		cellWidth = gridBounds.getWidth() / n_width;
		cellHeight = gridBounds.getHeight() / n_height;
		cells = new Cell[n_width][n_height];

		fillRect(0, 0, n_width - 1, n_height - 1, source
				.createCell(centerOf(0, 0)));
	}

	// return the Cell containing position
	
	public Cell cellAt(Point3D position) {

		int xi = (int) ((position.getX() - bounds.getMinX()) / cellWidth);
		int yi = (int) ((position.getY() - bounds.getMinY()) / cellHeight);

		return cells[xi][yi];
	}

	// fill block of cells covering the given cells

	public void fillRegion(Iterator<Cell> iterator) {

		Bounds thisBounds = new Bounds();

		// combine the bounds of cells to fill
		// if any cells are outside current grid bounds,
		// reinitialize grid

		while (iterator.hasNext())
			thisBounds = thisBounds.union(iterator.next().getBounds());
		
		if (thisBounds.isEmpty())
			return;
		
		if (!bounds.contains(thisBounds))
		{
			initGrid(source,
					(int) (bounds.getWidth() / cellWidth), 
					(int) (bounds.getHeight() / cellHeight), 
					bounds.union(thisBounds));
			return;
		}

		// get x-index, y-index of unique cells at opposite corners
		// default value is the Cell at (0, 0)

		Point first = indexOf(thisBounds.getLowerCorner());
		Point last = indexOf(thisBounds.getUpperCorner());

		// fill the block starting from the default value

		fillRect(first.x, first.y, last.x, last.y, cellFor(first));
	}

	// a "rectangle" of cells; each column starts from the previous column's first cell

	private void fillRect(int xi1, int yi1, int xi2, int yi2, Cell defaultValue) {

		Cell value1 = defaultValue;
		Cell value2;

		for (int xi = xi1; xi <= xi2; ++xi) {

			value1 = source.deriveCell(centerOf(xi, yi1), value1);
			cells[xi][yi1] = value1;

			value2 = value1;

			for (int yi = yi1 + 1; yi <= yi2; ++yi) {

				cells[xi][yi] = source.deriveCell(centerOf(xi, yi), value2);
				value2 = cells[xi][yi];
			}
		}
	}

	// starting Cell for a fill at index

	private Cell cellFor(Point index) {
		
		if (index.x != 0 || index.y != 0)
			return cells[Math.min(0, index.x)][Math.min(0, index.y)];
		else
			return source.deriveCell(centerOf(index.x, index.y), null);
	}

	// compute x-index, y-index from position

	private Point indexOf(Point3D position) {

		int xi = (int) ((position.getX() - bounds.getMinX()) / cellWidth);
		int yi = (int) ((position.getY() - bounds.getMinY()) / cellHeight);

		return new Point(xi, yi);
	}

	// compute position of cell center from grid indexes

	private Point3D centerOf(int xi, int yi) {

		double x = bounds.getMinX() + xi * cellWidth + cellWidth / 2;
		double y = bounds.getMinY() + yi * cellHeight + cellHeight / 2;

		return new Point3D(x, y);
	}
}
