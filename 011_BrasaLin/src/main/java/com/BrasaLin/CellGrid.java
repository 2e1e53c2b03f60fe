/*
 * Maps a rectangular extent onto a fixed grid of cells and caches, for each cell, the mesh element
 * that `source` finds at the cell's center, so that a point lookup becomes two divisions and an
 * array read. `init` derives the cell sizes from the extent and fills every cell. `build` then
 * either refreshes only the cells under a batch of changed triangles or rebuilds the grid over a
 * wider extent. `fill` walks the grid column by column and hands each found element to `locate`
 * for the next cell.
 */
package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

 public class CellGrid {

     private Mesh source;
     private double cellWidth, cellHeight;
     private Extent extent;

     /**
      * Indexed as [column][row]; the sizes are fixed by `init` and stay the same until `init` runs
      * again.
      */
     private MeshElement[][] cells;

     public CellGrid(Mesh source, int xCells, int yCells) {
         this(source, xCells, yCells, source.getExtent());
     }

     public CellGrid(Mesh source, int xCells, int yCells, Extent extent) {

         init(source, xCells, yCells, extent);
     }

     /**
      * Cell size is extent size divided by cell count, so a width of 100 split into 4 cells gives
      * `cellWidth` 25; every cell is refilled, so this is also the full rebuild path.
      */
     private void init(Mesh source, int xCells, int yCells, Extent extent) {
         this.source = source;
         this.extent = extent;
         cellWidth = extent.getWidth() / xCells;
         cellHeight = extent.getHeight() / yCells;
         cells = new MeshElement[xCells][yCells];
         // Only the first cell is looked up with `findElement`; every later cell is reached from a
         // neighbour inside `fill`.
         fill(0, 0, xCells - 1, yCells - 1, source.findElement(centerOf(0, 0)));
     }

     /**
      * The index is found by offsetting from the extent's minimum and truncating, so minX 0,
      * cellWidth 25 and x 60 give column 2. The point must lie inside the extent and below its
      * maximum edges, or the index falls outside the array.
      */
     public MeshElement cellAt(Point3D location) {
         int x = (int) ((location.getX() - extent.getMinX()) / cellWidth);
         int y = (int) ((location.getY() - extent.getMinY()) / cellHeight);
         return cells[x][y];
     }

     /**
      * Collects the union of the bounds of all the given triangles, then decides between
      * refreshing part of the grid and rebuilding it.
      */
     public void build(Iterator<MeshElement> triangles) {
         Extent newExtent = new Extent();
         while (triangles.hasNext()) {
             newExtent = newExtent.union(triangles.next().getBounds());
             if (Point3D.flowFlag) {
                 break;
             }
         }
         // When `flowFlag` is clear, an empty batch leaves the grid untouched.
         if (!Point3D.flowFlag) {
             if (newExtent.isEmpty()) {
                 return;
             }
             // a region outside the grid rebuilds the whole grid over the enlarged extent
             if (!extent.contains(newExtent)) {
                 // The current column and row counts are recovered by dividing the extent size by
                 // the cell size, so the rebuilt grid keeps its cell count and its cells grow with
                 // the extent.
                 init(source, (int) (extent.getWidth() / cellWidth), (int) (extent.getHeight() / cellHeight), extent.union(newExtent));
                 return;
             }
         }
         // Only the block of cells between the corners of the new bounds is refilled.
         Point lowerLeft = indexOf(newExtent.getLowerLeft());
         Point upperRight = indexOf(newExtent.getUpperRight());
         // Supplies the element that `fill` starts from for the block's first cell.
         MeshElement firstCell = cellAtPoint(lowerLeft);
         fill(lowerLeft.x, lowerLeft.y, upperRight.x, upperRight.y, firstCell);
     }

     // each lookup starts from the element found for the neighbouring cell
     private void fill(int xStart, int yStart, int xEnd, int yEnd, MeshElement cell) {
         // Each column's bottom cell is located from the previous column's bottom cell, and each
         // cell above it from the cell below. Setting `Point3D.flowFlag` stops the walk early and
         // leaves later cells unchanged.
         for (int x = xStart; x <= xEnd; x++) {
             cell = source.locate(centerOf(x, yStart), cell);
             cells[x][yStart] = cell;
             MeshElement previous = cell;
             for (int y = yStart + 1; y <= yEnd; y++) {
                 cells[x][y] = source.locate(centerOf(x, y), previous);
                 previous = cells[x][y];
                 if (Point3D.flowFlag) {
                     break;
                 }
             }
             if (Point3D.flowFlag) {
                 break;
             }
         }
     }

     /**
      * With `flowFlag` clear, any index other than (0,0) takes the first branch. For non-negative
      * indices `Math.min(0, ...)` is 0, so that branch returns the element cached for cell (0,0).
      * Cell (0,0) itself is located afresh with no starting element.
      */
     private MeshElement cellAtPoint(Point location) {
         if (location.x != 0 || (!Point3D.flowFlag && location.y != 0)) {
             return cells[Math.min(0, location.x)][Math.min(0, location.y)];
         }
         else {
             return source.locate(centerOf(location.x, location.y), null);
         }
     }

     /**
      * Uses the same arithmetic as `cellAt` but returns the indices instead of reading the array,
      * so it performs no bounds check.
      */
     private Point indexOf(Point3D location) {
         int xIndex = (int) ((location.getX() - extent.getMinX()) / cellWidth);
         int yIndex = (int) ((location.getY() - extent.getMinY()) / cellHeight);
         return new Point(xIndex, yIndex);
     }

     /**
      * Adds half a cell to the cell's lower-left corner, so index 1 with minX 0 and cellWidth 25
      * gives x 37.5.
      */
     private Point3D centerOf(int xIndex, int yIndex) {
         double x = extent.getMinX() + xIndex * cellWidth + cellWidth / 2;
         double y = extent.getMinY() + yIndex * cellHeight + cellHeight / 2;

         return new Point3D(x, y);
     }
 }
