/*
 * Builds a lattice of GridCell3 references over a rectangular extent so that a coordinate maps to
 * a cell by arithmetic rather than by a search. initialize splits the extent into equal slots, and
 * fillRange asks the GeometrySource for the cell containing each slot center, passing the
 * previously found cell as the starting hint. cellAt and toIndex share the same formula: offset
 * from the minimum corner divided by cell size. buildGrid either refreshes the slots covered by
 * new cells or rebuilds the whole lattice over a larger extent.
 */
package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

public class CellGrid {
    private GeometrySource source;
    private double cellWidth;
    private double cellHeight;
    private Extent3 extent;
    private GridCell3[][] grid;

    public CellGrid(GeometrySource source, int rows, int columns) {
        this(source, rows, columns, source.getExtent());
    }

    public CellGrid(GeometrySource source, int rows, int columns, Extent3 extent) {
        initialize(source, rows, columns, extent);
    }

    private void initialize(GeometrySource source, int rows, int columns, Extent3 extent) {
        this.source = source;
        this.extent = extent;
        // Width is divided by the first array dimension and height by the second; for example, a
        // 100-wide extent with 10 rows gives cellWidth 10.
        cellWidth = extent.getWidth()/rows;
        cellHeight = extent.getHeight()/columns;
        grid = new GridCell3[rows][columns];
        fillRange(0, 0, rows - 1, columns - 1, this.source.locate(centerOf(0, 0)));
    }

    public GridCell3 cellAt(Coordinate coordinate) {
        // The cast truncates toward zero, so with minX 0 and cellWidth 10, x = 35 gives index 3;
        // points past the max edge, or more than one cell below the minimum, give indices outside
        // the array and throw ArrayIndexOutOfBoundsException.
        int column = (int)((coordinate.getX() - extent.getMinX())/cellWidth);
        int row = (int)((coordinate.getY() - extent.getMinY())/cellHeight);
        return grid[column][row];
    }

    public void buildGrid(Iterator<GridCell3> cells) {
        Extent3 newExtent = new Extent3();
        while (cells.hasNext()) {
            newExtent = newExtent.union(cells.next().getBounds());
        }
        if (!newExtent.isEmpty()) {
            if (extent.contains(newExtent)) {
                Point firstIdx = toIndex(newExtent.getMinCorner());
                Point lastIdx = toIndex(newExtent.getMaxCorner());
                GridCell3 seed = cellAtIndex(firstIdx);
                fillRange(firstIdx.x, firstIdx.y, lastIdx.x, lastIdx.y, seed);
            } else {
                // Dividing the current size by the cell size recovers the slot counts (100 / 10 =
                // 10), so the grid keeps its dimensions while the extent grows to include the new
                // bounds.
                initialize(source, (int)(extent.getWidth()/cellWidth), (int)(extent.getHeight()/cellHeight), extent.union(newExtent));
            }
        }
    }

    // each cell is looked up starting from the cell found before it
    private void fillRange(int column0, int row0, int column1, int row1, GridCell3 seed) {
        for (int i = column0; i <= column1; ++i) {
            // The row0 result carries over between columns, so each column's first lookup starts
            // from the previous column's first cell rather than its last.
            seed = source.locateFrom(centerOf(i, row0), seed);
            grid[i][row0] = seed;
            GridCell3 left = seed;
            for (int j = row0 + 1; j <= row1; ++j) {
                grid[i][j] = source.locateFrom(centerOf(i, j), left);
                left = grid[i][j];
            }
        }
    }

    private GridCell3 cellAtIndex(Point idx) {
        if (idx.x == 0 && idx.y == 0) {
            return source.locateFrom(centerOf(idx.x, idx.y), null);
        }
        return grid[Math.min(0, idx.x)][Math.min(0, idx.y)];
    }

    private Point toIndex(Coordinate coordinate) {
        int column = (int)((coordinate.getX() - extent.getMinX())/cellWidth);
        int row = (int)((coordinate.getY() - extent.getMinY())/cellHeight);
        return new Point(column, row);
    }

    private Coordinate centerOf(int column, int row) {
        double x = extent.getMinX() + column*cellWidth + cellWidth/2;
        double y = extent.getMinY() + row*cellHeight + cellHeight/2;
        return new Coordinate(x, y);
    }
}
