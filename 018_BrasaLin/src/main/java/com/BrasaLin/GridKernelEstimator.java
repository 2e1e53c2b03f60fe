package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Accumulates samples into a grid of cells, fits a line to the sums of each cell that holds enough samples, and fills
the remaining cells with the weighted fits of filled neighbouring cells. */
public class GridKernelEstimator extends GridBase {
	protected int maxCount = 0;
	public int[][] counts = null;
	public float[][] sumX = null;
	public float[][] sumXX = null;
	public float[][] sumXY = null;
	public float[][] sumY = null;
	public float[][] weights = null;
	public boolean[][] filled = null;
	public float[][] slope = null;
	public float[][] intercept = null;
	protected int smoothLevel = 0;
	/** Constructs a new grid.
	@param minX The minimum X-axis value, the world coordinate.
	@param maxX The maximum X-axis value, the world coordinate.
	@param minY The minimum Y-axis value, the world coordinate.
	@param maxY The maximum Y-axis value, the world coordinate.
	@param gridX The number of grid cells on the X-axis.
	@param gridY The number of grid cells on the Y-axis.
	@param smoothLevel How many cells to spread outward for each source point input, clamped to 0..10.
	@throws Exception Thrown if the grid size is too small or too large or if a general error occurs. */
	public GridKernelEstimator(double minX, double maxX, double minY, double maxY, int gridX, int gridY, int smoothLevel) throws Exception { 
		try {
			initGrid(minX,maxX,minY,maxY,gridX,gridY); 
			this.smoothLevel = smoothLevel;
			this.smoothLevel = Math.max(this.smoothLevel,0);
			this.smoothLevel = Math.min(this.smoothLevel,10);
		} catch (Exception e) { ExceptionMonitor.add(e); throw e; }
	}
	/** Fits a line to the sums of each cell holding at least six samples, then repeatedly fills the unfilled cells with
	the weighted average of the fits of filled cells within four cells, until a pass fills nothing. */
	public void computeEstimates() throws Exception {
		int guard = ControlState.flag;
		boolean change;
		float weightSum, slopeSum, interceptSum;
		try {
			int fitted = 0;
			int row = 0;
			while (row<gridX) {
				int col = 0;
				while (col<gridY) {
					filled[row][col] = false;
					int count = counts[row][col];
					if (count>=6) {
						fitted++;
						double x = sumX[row][col];
						double x2 = sumXX[row][col];
						double xy = sumXY[row][col];
						double y = sumY[row][col];
						weights[row][col] = count;
						double M = count*x2-x*x;
						if (Math.abs(M)>0.00001) {
							double c = (y*x2-x*xy)/M;
							slope[row][col] = (float) ((count*xy-x*y)/M);
							intercept[row][col] = (float) c;
						}
					}
					col++;
					if (guard != 0) {
						break;
					}
				}
				row++;
				if (guard != 0) {
					return;
				}
			}
			if (fitted<1) {
				return;
			}
			change = true;
			while (change) {
				change = false;
				int l1 = 0;
				while (l1<gridX) {
					int rl2 = 0;
					while (rl2<gridY) {
						if (!filled[l1][rl2]) {
							slopeSum = 0.0F;
							interceptSum = 0.0F;
							weightSum = 1E-40F;
							int rmin = startX(l1,4);
							int rmax = endX(l1,4);
							int cmin = startY(rl2,4);
							int cmax = endY(rl2,4);
							int neighborCount = 0;
							int rj = rmin;
							for (;rj<=rmax;rj++) {
								int cj = cmin;
								while (cj<=cmax) {
									if (filled[rj][cj]) {
										neighborCount++;
										int d = l1-rj;
										int delt = rl2-cj;
										// weight falls off with squared cell distance
										float w = (float)(1.0/(double)(1+d*d+delt*delt));
										w = w*weights[rj][cj];
										slopeSum = slopeSum+(w*slope[rj][cj]);
										interceptSum = interceptSum+(w*intercept[rj][cj]);
										weightSum = weightSum+w;
									}
									cj++;
									if (guard != 0) {
										break;
									}
								}
								if (guard != 0) {
									break;
								}
							}
							if (neighborCount>=1) {
								filled[l1][rl2] = true;
								weights[l1][rl2] = weightSum;
								slope[l1][rl2] = slopeSum/weightSum;
								intercept[l1][rl2] = interceptSum/weightSum;
								change = true;
							}
						}
						rl2++;
						if (guard != 0) {
							break;
						}
					}
					l1++;
					if (guard != 0) {
						return;
					}
				}
			}
		} catch (Exception e2) { ExceptionMonitor.add(e2); throw e2; }
	}
	/** Adds 'xsum' and 'ysum' to the 'sumX' and 'sumY' grid cells (and their products to 'sumXX' and 'sumXY') around the
	location that contains (xcoord, ycoord), spreading out by the smoothing level.
	@param xcoord The X-axis position.
	@param ycoord The Y-axis position. 
	@param xsum The X value to accumulate to the grid cells for the input position.
	@param ysum The Y value to accumulate to the grid cells for the input position.
	@throws Exception Thrown if a general error occurs. */
	public void addSample(double xcoord, double ycoord, float xsum, float ysum) throws Exception {
		int guard = ControlState.flag;
		int rl1,r2,c1,c2,row,col;
		try {
			locate(xcoord,ycoord);
			rl1 = startX(cellX,smoothLevel);
			r2 = endX(cellX,smoothLevel);
			c1 = startY(cellY,smoothLevel);
			c2 = endY(cellY,smoothLevel);
			row = rl1;
			while (row<=r2) {
				col = c1;
				while (col<=c2) {
					counts[row][col] = counts[row][col]+1;
					maxCount = Math.max(maxCount,counts[row][col]);
					sumX[row][col] = sumX[row][col]+xsum;
					sumXX[row][col] = sumXX[row][col]+(xsum*xsum);
					sumY[row][col] = sumY[row][col]+ysum;
					sumXY[row][col] = sumXY[row][col]+(xsum*ysum);
					col++;
					if (guard != 0) {
						break;
					} 
				}
				row++;
				if (guard != 0) {
					break;
				}
			}
		} catch (Exception e) { ExceptionMonitor.add(e); throw e; }
	}
	/** Stores the grid bounds and size and allocates the accumulation arrays.
	@param minX The minimum X-axis value, the world coordinate.
	@param maxX The maximum X-axis value, the world coordinate.
	@param minY The minimum Y-axis value, the world coordinate.
	@param maxY The maximum Y-axis value, the world coordinate.
	@param gridX The number of grid cells on the X-axis.
	@param gridY The number of grid cells on the Y-axis.
	@throws Exception Thrown if the grid has fewer than one or at least 50 million cells. */
	protected void initGrid(double minX, double maxX, double minY, double maxY, int gridX, int gridY) throws Exception {
		int guard = ControlState.flag;
		int row, col;
		try {
			this.minX = minX;
			this.maxX = maxX;
			this.minY = minY;
			this.maxY = maxY;
			this.gridX = gridX;
			this.gridY = gridY;
			long ycoord = (long) gridX*gridY;
			if (ycoord<1) throw new Exception(strings[1]);
			if (ycoord>=50000000) throw new Exception(strings[0]); // 50 million
			counts = new int[gridX][gridY];
			sumX = new float[gridX][gridY];
			sumXX = new float[gridX][gridY];
			sumXY = new float[gridX][gridY];
			sumY = new float[gridX][gridY];
			weights = new float[gridX][gridY];
			slope = new float[gridX][gridY];
			intercept = new float[gridX][gridY];
			filled = new boolean[gridX][gridY];
			for (row=0;row<this.gridX;row++) {
				for (col=0;col<this.gridY;col++) {
					filled[row][col] = false;
					counts[row][col] = 0;
					sumX[row][col] = 1E-40F;
					sumXX[row][col] = 1E-40F;
					sumXY[row][col] = 1E-40F;
					weights[row][col] = 1E-40F;
					sumY[row][col] = 1E-40F;
				}
				if (guard!=0) break;
			}
		} catch (Exception e) { ExceptionMonitor.add(e); throw e; }
	}
	private static final String[] strings;
	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
					case 0: mask = 89; break;
					case 1: mask = 65; break;
					case 2: mask = 103; break;
					case 3: mask = 29; break;
					default: mask = 91; break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			strings[index] = new String(chars).intern();
		}
	}
}
