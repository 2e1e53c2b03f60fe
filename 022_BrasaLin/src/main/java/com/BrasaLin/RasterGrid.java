/*
 * Samples a Dataset onto a fixed grid of cellCountW by cellCountH cells over an Envelope. Each
 * cell stores the Feature the source returns for the cell's centre point. Filling walks column by
 * column, passing a neighbouring cell's result to featureNear as a hint. fillFrom takes the union
 * envelope of a batch of features. If that envelope lies inside the current bounds, it refills
 * only the covered cells; otherwise it rebuilds the grid over the enlarged area. cellAt and
 * indexOf map a coordinate to a cell by integer division of its offset from the minimum corner.
 */
package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

public class RasterGrid
{
    private Dataset source;
    private double cellWidth;
    private double cellHeight;
    
    private Envelope bounds;

    private Feature[][] cells;

    public RasterGrid(Dataset source, int cellCountW, int cellCountH)
    {
        this(source, cellCountW, cellCountH, source.getBounds());
    }

    public RasterGrid(Dataset source, int cellCountW, int cellCountH, Envelope envelope)
    {
        init(source, cellCountW, cellCountH, envelope);
    }

    private void init(Dataset source, int cellCountW, int cellCountH, Envelope envelope)
    {
        int col = 0;
        int row = 0;

        this.source = source;

        this.bounds = envelope;

        // Cell size is the extent divided by the count: a width of 100 over 4 columns gives 25
        // units per cell.
        cellWidth = this.bounds.getWidth() / cellCountW;
        cellHeight = this.bounds.getHeight() / cellCountH;

        this.cells = new Feature[cellCountW][cellCountH];

        // The whole grid, from (0,0) to (W-1,H-1) inclusive, is filled, seeded with the feature at
        // the centre of cell (0,0).
        fillRange(col, row, cellCountW - 1, cellCountH - 1, this.source.featureAt(cellCenter(0, 0)));
    }

    public Feature cellAt(Coordinate coordinate)
    {
        // With minX 10 and cellWidth 25, x=60 gives (50/25)=2. A point on the max edge yields
        // index W and throws ArrayIndexOutOfBoundsException. The cast truncates toward zero, so an
        // offset between -1 and 0 cells still maps to index 0.
        int i = (int)((coordinate.getX() - bounds.getMinX()) / cellWidth);
        int j = (int)((coordinate.getY() - bounds.getMinY()) / cellHeight);

        return cells[i][j];
    }

    public void fillFrom(Iterator<Feature> iterator)
    {
        Envelope filled = new Envelope();

        while (iterator.hasNext())
        {
            filled = filled.union(iterator.next().getEnvelope());
        }

        // An iterator with no features, or one whose union stays empty, leaves the grid untouched.
        if (filled.isEmpty()) return;

        // Outside the current bounds: rebuild the grid over the enlarged area instead of filling
        if (!bounds.contains(filled))
        {
            // The cell counts are recomputed from the current bounds and cell size, e.g. 100/25
            // gives 4, so the count stays the same and cells widen over the union area. init then
            // refills the entire grid, which is why the method returns.
            init(source, (int)(bounds.getWidth() / cellWidth), (int)(bounds.getHeight() / cellHeight), bounds.union(filled));
            return;
        }

        // The cells holding the envelope's min and max corners bound an inclusive index range for
        // fillRange.
        Point offset0 = indexOf(filled.getMin());
        Point offset1 = indexOf(filled.getMax());

        fillRange(offset0.x, offset0.y, offset1.x, offset1.y, seedCell(offset0));
    }

    private void fillRange(int i0, int j0, int i1, int j1, Feature seed)
    {
        Feature a = seed;
        Feature b;

        //
        // Each column is seeded from the top cell of the previous column, then filled downward

        for (int i = i0; i <= i1; i++)
        {
            // The top cell of each column uses the previous column's top result as its hint. Each
            // cell below uses the cell above it.
            a = source.featureNear(cellCenter(i, j0), a);

            cells[i][j0] = a;

            b = a;

            for (int j = j0+1; j <= j1; j++)
            {
                cells[i][j] = source.featureNear(cellCenter(i, j), b);

                b = cells[i][j];
            }
        }
    }

    private Point indexOf(Coordinate x)
    {
        int i = (int) ((x.getX() - bounds.getMinX()) / cellWidth);
        int j = (int) ((x.getY() - bounds.getMinY()) / cellHeight);

        return new Point(i, j);
    }

    private Coordinate cellCenter(int i, int j)
    {
        // The centre is min + index*size + size/2: minX 10, width 25, i=2 gives 72.5.
        double x = bounds.getMinX() + i * cellWidth + cellWidth / 2;
        double y = bounds.getMinY() + j * cellHeight + cellHeight / 2;

        return new Coordinate(x, y);
    }

    private Feature seedCell(Point offset)
    {
        // The origin cell is looked up directly; any other offset reuses an existing cell
        if (offset.x == 0 && offset.y == 0) return source.featureNear(cellCenter(offset.x, offset.y), null);

        // For any non-negative offset, Math.min(0, ...) is 0, so this returns the existing cell at
        // [0][0].
        return cells[Math.min(0, offset.x)][Math.min(0, offset.y)];
    }
}
