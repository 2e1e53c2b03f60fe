package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

/**
 * A grid of cells that caches vertices of a surface.
 * <p>
 * Each cell holds the vertex computed at its center, so lookups do not
 * have to evaluate the surface again.
 */
public class CellGrid  {

    /** The surface whose vertices are being cached. */
    private Surface source;

    /** The cached vertices. */
    private Vertex[][] cells;

    /** Width of a single cell. */
    private double cellWidth;

    /** Height of a single cell. */
    private double cellHeight;

    /** Bounding box encompassing the valid area of the grid. */
    private BoundingBox bounds;

    //*********************************************************************************************

    /**
     * Instantiate a grid of cells over the bounds of a surface.
     *
     * @param source the object whose values will be cached
     * @param rows the number of rows in the grid
     * @param cols the number of columns in the grid
     */
    public CellGrid(Surface source, int rows, int cols)
    {
        this(source, rows, cols, source.getBounds());
    }

    //*********************************************************************************************

    /**
     * Instantiate a grid of cells over a surface.
     *
     * @param source the object whose values will be cached
     * @param rows the number of rows in the grid
     * @param cols the number of columns in the grid
     * @param bounds the initial coverage of the grid
     */
    public CellGrid(Surface source, int rows, int cols, BoundingBox bounds)
    {  
        init(source, rows, cols, bounds);
    }

    //*********************************************************************************************

    /**
     * Initialize this instance.
     * <p>
     * Fill in all the cells with original data.
     *
     * @param source the object whose values will be cached
     * @param rows the number of rows in the grid
     * @param cols the number of columns in the grid
     * @param bounds the initial coverage of the grid
     */
    private void init(Surface source, int rows, int cols, BoundingBox bounds)
    {
        this.source = source;
        this.bounds = bounds;
        cellWidth = bounds.getWidth() / rows;
        cellHeight = bounds.getHeight() / cols;

        // Build the initial grid.

        cells = new Vertex[rows][cols];
        fillRange(0, 0, rows - 1, cols - 1, this.source.createVertex(centerOf(0, 0)));
    }

    //*********************************************************************************************

    /**
     * Return the cached vertex of the cell that encloses a location.
     *
     * @param coordinate a generic x,y location
     * @return the cached vertex
     */
    public Vertex cellAt(Coordinate coordinate)
    {
        int x = (int)((coordinate.getX() - bounds.getMinX()) / cellWidth);
        int y = (int)((coordinate.getY() - bounds.getMinY()) / cellHeight);

        Vertex v = cells[x][y];
        return v;
    }

    //*********************************************************************************************

    /**
     * Refill the cells covered by the bounds of the given vertices.
     * <p>
     * If that area is not inside the grid, the grid is rebuilt over the combined area instead.
     *
     * @param iterator the vertices whose bounds define the region
     */
    public void fillRegion(Iterator<Vertex> iterator)
    {
        BoundingBox patch = new BoundingBox();

        // Combine all the regions that require update into one for update.

        while (iterator.hasNext()) {
            Vertex v = iterator.next();
            BoundingBox e = v.getBounds();
            patch = patch.union(e);
        }

        // If no cells to fill, return.

        if (patch.isEmpty())
            return;

        // If the patch is outside the bounds of the grid, re-init.

        if (false == bounds.contains(patch)) {
            int rows = (int)(bounds.getWidth() / cellWidth);
            int cols = (int)(bounds.getHeight() / cellHeight);

            init(source, rows, cols, bounds.union(patch));
            return;
        }

        // Two corners of the patch define how much area to fill.

        Point corner1 = indexOf(patch.getMin());
        Point corner2 = indexOf(patch.getMax());

        // Get the first cell to be updated

        Vertex v1 = cellAtIndex(corner1);
        fillRange(corner1.x, corner1.y, corner2.x, corner2.y, v1);
    }

    //*********************************************************************************************

    /**
     * Compute the vertices over a range of cells.
     * <p>
     * Each vertex is computed from its predecessor; the first vertex of a row is computed
     * from the first vertex of the previous row.
     *
     * @param startX first index of the first dimension
     * @param startY first index of the second dimension
     * @param endX last index of the first dimension (inclusive)
     * @param endY last index of the second dimension (inclusive)
     * @param vPrev the vertex preceding the first cell
     */
    private void fillRange(int startX, int startY, int endX, int endY, Vertex vPrev)
    {
        // Fill the rows and columns sequentially.

        for (int x = startX; x <= endX; x++) {
            Coordinate coord = centerOf(x, startY);
            vPrev = source.nextVertex(coord, vPrev);
            cells[x][startY] = vPrev;
            Vertex vPrev2 = vPrev;

            for (int y = startY + 1; y <= endY; y++) {
                coord = centerOf(x, y);
                cells[x][y] = source.nextVertex(coord, vPrev2);
                vPrev2 = cells[x][y];
            }
        }
    }

    //*********************************************************************************************

    /**
     * Return the vertex to start from when filling at a grid position.
     *
     * @param index the position within the grid
     * @return a vertex
     */
    private Vertex cellAtIndex(Point index)
    {
        Vertex v = null;

        if (0 != index.x) {
            v = cells[Math.min(0, index.x)][Math.min(0, index.y)];
            return v;
        }

        // At the very first cell there is no previous vertex.

        if (0 == index.y)
            v = source.nextVertex(centerOf(index.x, index.y), null);
        else
            v = cells[Math.min(0, index.x)][Math.min(0, index.y)];

        return v;
    }

    //*********************************************************************************************

    /**
     * Return the index which points to the cell that encloses a coordinate.
     *
     * @param coordinate a location in world space
     * @return the index pair of the cell that encloses the coordinate.
     */
    private Point indexOf(Coordinate coordinate)
    {  
        int x = (int)((coordinate.getX() - bounds.getMinX()) / cellWidth);
        int y = (int)((coordinate.getY() - bounds.getMinY()) / cellHeight);
        Point index = new Point(x, y);
        return index;
    }

    //*********************************************************************************************

    /**
     * Determine the location of the center of a cell.
     *
     * @param row index in the first dimension
     * @param col index in the second dimension
     * @return the location of the cell (center)
     */
    private Coordinate centerOf(int row, int col)
    {  
        double x = bounds.getMinX() + row * cellWidth + cellWidth / 2.0;
        double y = bounds.getMinY() + col * cellHeight + cellHeight / 2.0;
        Coordinate location = new Coordinate(x, y);
        return location;
    }

}
