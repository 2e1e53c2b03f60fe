package com.BrasaLin;

public class WaveSolver {
	// 3D scalar wave solver on a structured grid with a tapered absorbing layer
	protected int cellsX, cellsY, cellsZ;
	protected float[] taperX = new float[2]; // per-cell damping weights along X (first array index)
	protected float[] taperY = new float[2]; // per-cell damping weights along Z (third array index)
	protected float[] taperZ = new float[2]; // per-cell damping weights along Y (second array index)
	protected double dampingFactor = 0.9; // not read by this class
	protected double pulseCenter = 0.02; // not read by this class; ricker uses its own center
	protected double timeStep = 0.00025; // simulation time step, set by placeSource
	public double currentTime; // simulation time elapsed since source injection
	protected int sourceX, sourceZ, sourceY; // grid cell where the test pulse is injected
	protected static long sampleCount = 0L; // count number of samples taken by the Ricker function.

	public void placeSource(GridField grid, double posX, double posY, double posZ, double magnitude) {
		// Stage a simulation: reset the fields, pick the source cell nearest to the given coordinates and set the time step (given in milliseconds)
		try {
			// subtract origin from location, then divide by resolution
			int cellsX = grid.getCellsX();
			int cellsZ = grid.getCellsZ();
			int cellsY = grid.getCellsY();
			double xSquared = posX - grid.getOriginX();
			double zSquared = posY - grid.getOriginY();
			double ySquared = posZ - grid.getOriginZ();
			currentTime = 0;
			timeStep = 0.001 * magnitude;
			sourceX = (int) (0.5 + xSquared / (double) grid.getSpacing());
			sourceX = Math.max((int) 0, sourceX);
			sourceX = Math.min((int) (cellsX - 1), sourceX);
			sourceZ = (int) (0.5 + ySquared / (double) grid.getSpacing());
			sourceZ = Math.max((int) 0, sourceZ);
			sourceZ = Math.min((int) (cellsZ - 1), sourceZ);
			sourceY = (int) (0.5 + zSquared / (double) grid.getSpacing());
			sourceY = Math.max((int) 0, sourceY);
			sourceY = Math.min((int) (cellsY - 1), sourceY);
			grid.fill(gridFieldNames[2], (float) 0);
			grid.fill(gridFieldNames[10], (float) 0);
			grid.fill(gridFieldNames[11], (float) 0);
			grid.getField(gridFieldNames[9]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void simulate(GridField grid, double duration) throws Exception {
		// simulate wave propagation for the specified duration (in milliseconds) using the second-order step
		try {
			int cellsX = grid.getCellsX();
			int cellsZ = grid.getCellsZ();
			int cellsY = grid.getCellsY();
			grid.getField(gridFieldNames[1]);
			grid.getField(gridFieldNames[2]);
			grid.getField(gridFieldNames[3]);
			if (cellsX != taperX.length) throw new Exception(gridFieldNames[4]);
			if (cellsZ != taperY.length || cellsY != taperZ.length) throw new Exception(gridFieldNames[0]);
			int numTimeSteps = (int) ((double)0.001 * duration / timeStep);
			for (int k = 0; k < numTimeSteps; ++k) {
				stepSecondOrder(grid); // compute next simulation step
				currentTime += timeStep;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public static float ricker(double deltaS) {
		// cosine-modulated Gaussian pulse centered at 0.02
		try {
			double angularFreq = 157.07963267948966; // 2 * pi * 25
			double sqrdTemp = -Math.log(0.2) / 0.0016;
			double dummy = Math.abs(0.02 - deltaS);
			double gaussianRicker = Math.cos(angularFreq * dummy) * Math.exp(-sqrdTemp * dummy * dummy);
			++sampleCount;
			return (float) gaussianRicker;
		} catch (Exception ex) {
			ex.printStackTrace();
			return (float) 0;
		}
	}

	public void stepSecondOrder(GridField grid) {
		// advances the field by one time step with a second-order stencil; the taper weights damp the field near the boundaries
		try {
			int cellsX = grid.getCellsX();
			int cellsZ = grid.getCellsZ();
			int cellsY = grid.getCellsY();
			double spatialResolution = grid.getSpacing();
			float[][][] laplacian = grid.getField(gridFieldNames[11]);
			float[][][] field = grid.getField(gridFieldNames[2]);
			float[][][] previous = grid.getField(gridFieldNames[10]);
			grid.getField(gridFieldNames[3]);
			float[][][] speed = grid.getField(gridFieldNames[9]);
			grid.getField(gridFieldNames[8]);
			grid.getField(gridFieldNames[5]);
			float changed = 0;
			for (int i = 0; i < cellsX; ++i) {
				for (int k = 0; k < cellsY; ++k) {
					float current = 0;
					for (int j = 0; j < cellsZ; ++j) {
						float tzScale = taperX[i] * taperY[j] * taperZ[k];
						previous[i][k][j] = field[i][k][j];
						field[i][k][j] = tzScale * laplacian[i][k][j];
						changed = Math.max(changed, Math.abs(field[i][k][j]));
						current = Math.max(current, Math.abs(field[i][k][j]));
					}
				}
			}
			previous[sourceX][sourceY][sourceZ] = 1000 * ricker(currentTime);
			field[sourceX][sourceY][sourceZ] = 1000 * ricker(currentTime);
			double dtOverSpace = timeStep / spatialResolution;
			for (int i = 1; i < cellsX - 1; ++i) {
				for (int k = 1; k < cellsY - 1; ++k) {
					for (int j = 1; j < cellsZ - 1; ++j) {
						float timeScaleSqrd = (float) (speed[i][k][j] * speed[i][k][j] * dtOverSpace * dtOverSpace);
						float verletPredictor =
							2 * field[i][k][j] - previous[i][k][j];
						float laplace =
							(field[i+1][k][j] - 2*field[i][k][j] + field[i-1][k][j]) +
							(field[i][k+1][j] - 2*field[i][k][j] + field[i][k-1][j]) +
							(field[i][k][j+1] - 2*field[i][k][j] + field[i][k][j-1]);
						laplacian[i][k][j] = verletPredictor + timeScaleSqrd * laplace;
						if (i == sourceX && k == sourceY) {
							// no extra handling at the source
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void stepFourthOrder(GridField grid) {
		// alternative update with a two-cell interior margin; it combines differences of two fields along the first and third axes
		try {
			int cellsX = grid.getCellsX();
			int cellsZ = grid.getCellsZ();
			int cellsY = grid.getCellsY();
			double spatialResolution = grid.getSpacing();
			float[][][] laplacian = grid.getField(gridFieldNames[6]);
			float[][][] field = grid.getField(gridFieldNames[3]);
			float[][][] previous = grid.getField(gridFieldNames[7]);
			float[][][] lastStep = grid.getField(gridFieldNames[2]);
			float[][][] speed = grid.getField(gridFieldNames[9]);
			grid.getField(gridFieldNames[8]);
			grid.getField(gridFieldNames[5]);
			float changed = 0;
			for (int i = 0; i < cellsX; ++i) {
				for (int k = 0; k < cellsZ; ++k) {
					for (int j = 0; j < cellsY; ++j) {
						float tzScale = taperX[i] * taperY[k] * taperZ[j];
						previous[i][j][k] = field[i][j][k];
						field[i][j][k] = tzScale * laplacian[i][j][k];
						changed = Math.max(changed, Math.abs(field[i][j][k]));
					}
				}
			}
			double dtOverSpace = timeStep / spatialResolution;
			for (int i = 2; i < cellsX-2; ++i) {
        		for (int k = 2; k < cellsZ-2; ++k) {
            		for (int j = 2; j < cellsY-2; ++j) {
						float waveSpeed = speed[i][j][k];
						float weightA = 0.0F;
						float weightB = 0.25F;
						laplacian[i][j][k] = (float) (2.0F * field[i][j][k] - previous[i][j][k] + waveSpeed * waveSpeed
								* dtOverSpace * dtOverSpace * (2.0F * (weightB - weightA) * (lastStep[i+1][j][k]
								- 2.0F * lastStep[i][j][k] + lastStep[i-1][j][k] + field[i+1][j][k]
								- 2.0F * field[i][j][k] + field[i-1][j][k] + lastStep[i][j][k+1]
								- 2.0F * lastStep[i][j][k] + lastStep[i][j][k-1] + field[i][j][k+1]
								- 2.0F * field[i][j][k] + field[i][j][k-1])));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void initTaper(GridField grid, int border, double falloff) {
		// initializes the Gaussian taper weights of the absorbing layer along the boundaries.
		// Should only be called after a grid has been initialized to the correct coordinate system.
		try {
			int cellsX = grid.getCellsX();
			int cellsZ = grid.getCellsZ();
			int cellsY = grid.getCellsY();
			if (taperX.length != cellsX) taperX = new float[cellsX];
			if (taperY.length != cellsZ) taperY = new float[cellsZ];
			if (taperZ.length != cellsY) taperZ = new float[cellsY];
			float negligible = 0.9995F;
			// only the lower boundary is tapered along Z
			for (int k = 0; k < cellsZ; ++k) {
				taperY[k] = 1.0F;
				if (k < border) { // near lower boundary
					double dist = falloff * (border - k);
					taperY[k] = (float) (double) Math.exp(-dist*dist);
				}
			}

			for (int i = 0; i < cellsX; ++i) {
				taperX[i] = 1.0F;
				if (i < border) { // near lower boundary
					double dist = falloff * (border - i);
					taperX[i] = (float) (double) Math.exp(-dist*dist);
				}
				if (i >= cellsX - border) { // near upper boundary
					double dist = falloff * (i - (cellsX - border - 1));
					taperX[i] = (float) (double) Math.exp(-dist*dist);
				}
			}

			for (int j = 0; j < cellsY; ++j) {
				taperZ[j] = 1.0F;
				if (j < border) { // near lower boundary
					double dist = falloff * (border - j);
					taperZ[j] = (float) (double) Math.exp(-dist*dist);
				}
				if (j >= cellsY - border) { // near upper boundary
					double dist = falloff * (j - (cellsY - border - 1));
					taperZ[j] = (float) (double) Math.exp(-dist*dist);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// names are stored masked with a repeating five-value XOR key
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 37;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] gridFieldNames = new String[] {
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
	};
}
