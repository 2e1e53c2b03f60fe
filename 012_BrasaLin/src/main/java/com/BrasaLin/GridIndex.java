/*
 * Splits a rectangular envelope into an n by n2 array of slots and caches, for each slot, the Cell
 * of a Grid2 found at that slot's center. Slots are filled column by column, and each lookup is
 * seeded through nextCell with the cell found just before it. getCell maps a coordinate to its
 * slot from its offset past the lower bounds, divided by the cell size.
 */
package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

public class GridIndex {
    private Grid2 source;
    private double cellWidth;
    private double cellHeight;
    private Envelope bounds;
    private Cell[][] cells;
    
    public GridIndex(final Grid2 grid2, final int n, final int n2) {
        this(grid2, n, n2, grid2.getBounds());
    }

    public GridIndex(final Grid2 source, final int n, final int n2, final Envelope bounds) {
        super();
        this.init(source, n, n2, bounds);
    }
    
    /**
     * Cell size is the bounds width over n and the height over n2. For a 100 by 50 envelope with n
     * 10 and n2 5, each slot is 10 by 10, and slot (2,3) is centered at minX+25, minY+35.
     */
    private void init(final Grid2 source, final int n, final int n2, final Envelope bounds) {
        this.source = source;
        this.bounds = bounds;
        this.cellWidth = bounds.getWidth() / n;
        this.cellHeight = bounds.getHeight() / n2;
        this.cells = new Cell[n][n2];
        // The first slot's cell comes from cellFor at the center of slot (0,0), and it seeds the
        // walk over the whole array.
        this.fillRange(0, 0, n - 1, n2 - 1, this.source.cellFor(this.cellCenter(0, 0)));
    }

    /**
     * Expects a coordinate inside bounds. The indices come from truncating the offset divided by
     * the cell size; for example, x = minX + 37 with cell width 10 gives column 3.
     */
    public Cell getCell(final Coordinate coordinate) {
        return this.cells[(int)((coordinate.getX() - this.bounds.getMinX()) / this.cellWidth)][(int)((coordinate.getY() - this.bounds.getMinY()) / this.cellHeight)];
    }
    
    // Rebuilds the whole grid when the given cells reach outside the current bounds,
    // otherwise refreshes only the range they cover.
    public void fill(final Iterator<Cell> iterator) {
        final boolean m = Coordinate.suspended;
        Envelope combined = new Envelope();
        final GridIndex gridIndex = this;
        collect: {
            while (iterator.hasNext()) {
                final Cell cell = iterator.next();
                combined = combined.union(cell.getExtent());
                if (m) {
                    break collect;
                }
            }
            boolean check = combined.isEmpty();
            if (!m) {
                if (check) {
                    return;
                }
                check = gridIndex.bounds.contains(combined);
            }
            if (!check) {
                // Keeps the current column and row counts, recovered as width over cellWidth and
                // height over cellHeight. It grows bounds to include the new cells, then rebuilds
                // every slot.
                this.init(this.source, (int)(this.bounds.getWidth() / this.cellWidth), (int)(this.bounds.getHeight() / this.cellHeight), this.bounds.union(combined));
                if (!m) {
                    return;
                }
            }
        }
        // Only the slots between the combined envelope's min and max corners are refilled,
        // starting from the cell that cellAt returns.
        final Point cellIndex = gridIndex.toCellIndex(combined.getMin());
        final Point cellIndex2 = this.toCellIndex(combined.getMax());
        this.fillRange(cellIndex.x, cellIndex.y, cellIndex2.x, cellIndex2.y, this.cellAt(cellIndex));
    }
    
    /**
     * For each column i from n to n3, the bottom slot n2 is seeded with the cell carried over from
     * the previous column's bottom slot. Each slot above is seeded with the slot below it, so
     * neighbouring lookups start close together.
     */
    private void fillRange(final int n, final int n2, final int n3, final int n4, Cell a) {
        final boolean m = Coordinate.suspended;
        for (int i = n; i <= n3; ++i) {
            a = this.source.nextCell(this.cellCenter(i, n2), a);
            this.cells[i][n2] = a;
            Cell cell = a;
            for (int j = n2 + 1; j <= n4; ++j) {
                this.cells[i][j] = this.source.nextCell(this.cellCenter(i, j), cell);
                cell = this.cells[i][j];
                if (m) {
                    break;
                }
            }
            if (m) {
                return;
            }
        }
    }

    /**
     * At index (0,0) the seed comes from nextCell with no previous cell; any other index returns a
     * slot that is already stored.
     */
    private Cell cellAt(final Point point) {
        if(point.x == 0 && point.y == 0) {
            return this.source.nextCell(this.cellCenter(point.x, point.y), null);
        }
        else {
            return this.cells[Math.min(0, point.x)][Math.min(0, point.y)];
        }
    }
    
    private Point toCellIndex(final Coordinate coordinate) {
        return new Point((int)((coordinate.getX() - this.bounds.getMinX()) / this.cellWidth), (int)((coordinate.getY() - this.bounds.getMinY()) / this.cellHeight));
    }

    /**
     * Center of slot (n, n2): the lower bound plus n whole cells plus half a cell, on each axis.
     */
    private Coordinate cellCenter(final int n, final int n2) {
        return new Coordinate(this.bounds.getMinX() + n * this.cellWidth + this.cellWidth / 2.0, this.bounds.getMinY() + n2 * this.cellHeight + this.cellHeight / 2.0);
    }
}
