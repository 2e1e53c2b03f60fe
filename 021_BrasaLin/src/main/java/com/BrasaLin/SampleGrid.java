/*
 * Accumulates samples into a rectangular grid and fits a per-cell least-squares line v = a*w + b.
 * Call order is construction, then addSample repeatedly, then computeSurface. Each sample adds its
 * w and v to every cell within degree cells of where x and y fall. computeSurface fits cells with
 * at least 6 hits, then repeatedly fills the remaining cells from filled neighbours within 4 cells
 * until a sweep changes nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SampleGrid extends GridIndexer
{

	public SampleGrid(
		double left,
		double bottom,
		double right,
		double top,
		int rowCount,
		int colCount,
		int degree) throws Exception {
			
		try {
			initGrid(
				left,
				bottom,
				right,
				top,
				rowCount,
				colCount);
			this.degree = degree;
			// Clamps degree to 0 through 10; -3 becomes 0 and 15 becomes 10.
			this.degree = Math.max(this.degree, 0);
			this.degree = Math.min(this.degree, 10);
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	public void computeSurface() throws Exception {
		
		try {
			int goodCells = 0;
			int outerRow = 0;
			while(outerRow < rows) {
				for(int column = 0; column < cols; column++) {
					
					// Compute regression coefficients, but not if there are too few samples.
					filled[outerRow][column] = false;
					int hitCount = hitCounts[outerRow][column];
                    // Cells with fewer than 6 hits stay unfilled and do not count toward
                    // goodCells.
                    if(hitCount < 6) {
						continue;
					}
					goodCells++;
					double xSum = sumX[outerRow][column];
					double xxSum = sumXX[outerRow][column];
					double xySum = sumXY[outerRow][column];
					double ySum = sumY[outerRow][column];
					
					// The hit count becomes the cell's confidence when it later feeds its
					// neighbours.
					weights[outerRow][column] = hitCount;
					
					// Determinant of the normal equations, n·Σw² − (Σw)². It is near zero when all
					// w are nearly equal; such a cell counts as good but stays unfilled.
					double discriminant = hitCount * xxSum - xSum * xSum;
					if(Math.abs(discriminant) > 1.0e-5) {
						// Example with w = 1..6 and v = 2w: n=6, Σw=21, Σw²=91, Σwv=182, Σv=42,
						// D=105. That gives a=(1092−882)/105=2 and b=(3822−3822)/105=0.
						coeffA[outerRow][column] =
							(float)((hitCount * xySum - xSum * ySum) / discriminant);
						coeffB[outerRow][column] = 
							(float)((ySum * xxSum - xSum * xySum) / discriminant);
						filled[outerRow][column] = true;
					}
				}
				outerRow++;
			}
			
			// Nothing to spread when no cell had enough samples.
			if(goodCells < 1) {
				return;
			}
			
			// Fill in cells without coefficients by combining surrounding filled cells.
			boolean canRetry = true;
			// Cells filled in a sweep are visible to later cells in the same sweep. Each repeat
			// fills at least one new cell, so there are at most rows*cols sweeps.
			while(canRetry) {
				canRetry = false;
				for(int row = 0; row < rows; row++) {
					for(int col = 0; col < cols; col++) {
						if(filled[row][col]) {
							continue;
						}
						boolean found = false;
						float sumA = 0.0F;
						float sumB = 0.0F;
						// Starts slightly above zero so the later division stays finite.
						float sumW = 1.0e-40F;
						
						// Combine values of filled neighbors, weighted by inverse squared distance.
						int startRow = rowMin(row, 4);
						int endRow = rowMax(row, 4);
						int startCol = colMin(col, 4);
						int endCol = colMax(col, 4);
						for(int rowIndex = startRow; rowIndex <= endRow; rowIndex++) {
							for(int colIndex = startCol; colIndex <= endCol; colIndex++) {
								if(filled[rowIndex][colIndex]) {
									found = true;
									double dx = rowIndex - row;
									double dy = colIndex - col;
									// The neighbour's weight is scaled by 1/(1+d²); two rows and
									// one column away gives 1/6. Filled-in cells store sumW as
									// their own weight, so confidence carries outward.
									float invWeight = (float)(1.0 / (1.0 + dx * dx + dy * dy)) * weights[rowIndex][colIndex];
									sumA += invWeight * coeffA[rowIndex][colIndex];
									sumB += invWeight * coeffB[rowIndex][colIndex];
									sumW += invWeight;
								}
							}
						}
						if(found) {
							filled[row][col] = true;
							canRetry = true;
							weights[row][col] = sumW;
							coeffA[row][col] = sumA / sumW;
							coeffB[row][col] = sumB / sumW;
						}
					}
				}
			}
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	public void addSample(double x, double y, float w, float v) throws Exception {
		
		try {
			// The window's bounds come from degree around the located cell. Degree 0 touches one
			// cell, and degree 2 touches up to 5x5 = 25.
			locate(x, y);
			int startRow = rowMin(cellX, degree);
			int endRow = rowMax(cellX, degree);
			int startCol = colMin(cellY, degree);
			int endCol = colMax(cellY, degree);
			for(int row = startRow; row <= endRow; row++)
				for(int column = startCol; column <= endCol; column++) {
					hitCounts[row][column]++;
					maxCount = Math.max(maxCount, hitCounts[row][column]);
					// x and y only choose the cells; w and v are the regression's input and
					// output.
					sumX[row][column] += w;
					sumXX[row][column] += w * w;
					sumXY[row][column] += w * v;
					sumY[row][column] += v;
				}
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	protected void initGrid(
		double left,
		double bottom,
		double right,
		double top,
		int rowCount,
		int colCount) throws Exception {
			
		try {
			startX = left;
			startY = bottom;
			endX = right;
			endY = top;
			rows = rowCount;
			cols = colCount;
			// Multiplied as long so that large sizes such as 100000×100000 do not wrap the way int
			// would.
			long numberOfCells = (long) rowCount * colCount;
			if(numberOfCells < 1) {
				throw new Exception(decodedStrings[0]);
			}
			// Rejects grids of 50,000,000 cells or more before the nine arrays are allocated.
			if(numberOfCells >= 50000000) {
				throw new Exception(decodedStrings[1]);
			}
			hitCounts = new int[rowCount][colCount];
			sumX = new float[rowCount][colCount];
			sumXX = new float[rowCount][colCount];
			sumXY = new float[rowCount][colCount];
			sumY = new float[rowCount][colCount];
			weights = new float[rowCount][colCount];
			coeffA = new float[rowCount][colCount];
			coeffB = new float[rowCount][colCount];
			filled = new boolean[rowCount][colCount];
			for(int row = 0; row < rows; row++) {
				for(int column = 0; column < cols; column++) {
					filled[row][column] = false;
					hitCounts[row][column] = 0;
					sumX[row][column] = 1.0e-40F; //TinySpace
					sumXX[row][column] = 1.0e-40F; //TinySpace
					sumXY[row][column] = 1.0e-40F; //TinySpace
					weights[row][column] = 1.0e-40F; //TinySpace
					sumY[row][column] = 1.0e-40F; //TinySpace
				}
			}
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	/**
	 * Largest hit count reached by any cell so far.
	 */
	protected int maxCount;
	public int hitCounts[][];
	public float sumX[][];
	public float sumXX[][];
	public float sumXY[][];
	public float sumY[][];
	public float weights[][];
	/**
	 * True once a cell has coefficients, either fitted or spread from neighbours.
	 */
	public boolean filled[][];
	public float coeffA[][];
	public float coeffB[][];
	protected int degree;

	private static final String[] decodedStrings;
	static {
	    final String[] decodedPasswords = new String[2]; 
	    final String[] encodedPasswords = {"", ""}; 
	    
	    for (int pass=0; pass < 1; ++pass) {
	        int[] mask = {24, 97, 100, 82, 79};
	        
	        for (int i=0; i < encodedPasswords.length; ++i) {
	            char[] chars = encodedPasswords[i].toCharArray();
	            
	            for (int j=0, n=chars.length; j < n; ++j)
	                chars[j] ^= mask[j%5];
	            decodedPasswords[i] = new String(chars).intern();
	        }
	        break;
	    }
	    decodedStrings = decodedPasswords;
	}

}
