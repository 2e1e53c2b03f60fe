package com.BrasaLin;

import java.awt.Point;
import java.util.Iterator;

/**
 * A discrete grid of Cell2 objects covering an Envelope.
 */
public class TileGrid {
	
	private Sheet cells;
	private double cellWidth;
	private double cellHeight;
	private Envelope envelope;
	private Cell2[][] grid;
	
	/**
	 * Constructs a new TileGrid with an implicit Envelope.
	 * 
	 * @param cells - a Sheet providing Cell2 objects on demand
	 */
	public TileGrid(Sheet cells, int rows, int cols) {
		this(cells, rows, cols, cells.getEnvelope());
	}
	
	/**
	 * Constructs a new TileGrid with explicit Envelope.
	 * 
	 * @param cells - a Sheet providing Cell2 objects on demand
	 */
	public TileGrid(Sheet cells, int rows, int cols, Envelope envelope) {
		init(cells, rows, cols, envelope);
	}
	
	private void init(Sheet cells, int rows, int cols, Envelope envelope) {
				
		this.cells = cells;
		this.envelope = envelope;
		cellWidth = envelope.getWidth()/rows;
		cellHeight = envelope.getHeight()/cols;
		
		grid = new Cell2[rows][cols];
		fillRange(0, 0, rows-1, cols-1, this.cells.seedCell(centerOf(0,0)));
		
	}
	
	public Cell2 getCell(Coordinate c) {
		
		int indexX = (int) ((c.getX() - envelope.getMinX())/cellWidth);
		int indexY = (int) ((c.getY() - envelope.getMinY())/cellHeight);
		
		return grid[indexX][indexY];
		
	}
	
	public void fillCells(Iterator<Cell2> iterator) {
		
		Envelope newBoundary = new Envelope();
		
		while (iterator.hasNext()) {
			newBoundary = newBoundary.union(iterator.next().getBounds());
		}
		
		if (newBoundary.isEmpty()) {
			return;
		}
		
		// Rebuild the whole grid when the new cells reach outside the current envelope.
		if (!envelope.contains(newBoundary)) {
			init(cells,
				 (int) (envelope.getWidth()/cellWidth),
				 (int) (envelope.getHeight()/cellHeight),
				 envelope.union(newBoundary));
			return;
		}
		
		Point startIdx = indexOf(newBoundary.getMin());
		Point endIdx   = indexOf(newBoundary.getMax());
		Cell2 base      = cellAt(startIdx);
		
		fillRange(startIdx.x, startIdx.y, endIdx.x, endIdx.y, base);
		
	}
	
	private void fillRange(int startX, int startY, int endX, int endY, Cell2 start) {
					
		Cell2 last = start;
		
		for (int y = startX; y <= endX; y++) {
			grid[y][startY] = last = cells.createCell(centerOf(y,startY), last);
			Cell2 previous = last;
			for (int x = startY + 1; x <= endY; x++) {
				grid[y][x] = cells.createCell(centerOf(y,x), previous);
				previous = grid[y][x];
			}
		}
		
	}
		
	private Point indexOf(Coordinate c) {
		
		int indexX = (int) ((c.getX() - envelope.getMinX())/cellWidth);
		int indexY = (int) ((c.getY() - envelope.getMinY())/cellHeight);
		return new Point(indexX, indexY);
	}
	
	private Coordinate centerOf(int x, int y) {
		
		double xc = envelope.getMinX() + x*cellWidth  + cellWidth/2;
		double yc = envelope.getMinY() + y*cellHeight + cellHeight/2;
		return new Coordinate(xc, yc);		
	}
	
	/*
	 * Get cell with ensured non null result.
	 */
	private Cell2 cellAt(Point index) {
		if ((index.x == 0) && (index.y == 0)) {
			return cells.createCell(centerOf(index.x, index.y), null);
		}
		else {
			return grid[Math.min(0, index.x)][Math.min(0, index.y)];
		}
	}
		
}
