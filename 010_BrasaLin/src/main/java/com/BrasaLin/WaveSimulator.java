/*
 * Simulates a scalar wave on a 3D grid with an explicit leapfrog scheme, reading and writing named
 * float fields held by the grid. Call order matters: initGaussianWeights sizes the border weights
 * to the grid, placeSource picks the source cell, sets the time step and clears three fields, then
 * runSimulation repeatedly calls advanceField. Each step rotates three time levels, pins the
 * source cell to a pulse value and applies a seven-point Laplacian update to interior cells.
 * advanceSecondOrder is an alternative step over a different set of fields.
 */
package com.BrasaLin;

public class WaveSimulator {

    protected int gridWidth;
    protected int gridDepth;
    protected int gridHeight;
    /**
     * Per-axis border weights; their product attenuates each cell every step. They start with
     * length 2, so runSimulation rejects most grids until initGaussianWeights has resized them.
     */
    protected float[] weightX = new float[2];
    protected float[] weightY = new float[2];
    protected float[] weightZ = new float[2];
    protected double dampingRatio = 0.9;
    protected double pulseDelay = 0.02;
    /**
     * Step size in seconds; placeSource sets it from milliseconds, so 0.25 ms gives 0.00025.
     */
    protected double timeStep = 0.00025;
    /**
     * Simulated seconds since placeSource reset it, advanced by one timeStep per runSimulation
     * step and fed to wavelet.
     */
    public double currentTime;
    /**
     * Source cell indices, always clamped into the grid by placeSource.
     */
    protected int sourceX;
    protected int sourceY;
    protected int sourceZ;
    /**
     * Counts wavelet calls across all instances, since it is static.
     */
    protected static long callCount = 0L;

    /**
     * Twelve entries built once at class load, used as grid field keys and exception messages.
     */
    private static final String[] lookupStrings;
    static {
		// Builds the lookup table by XOR-decoding each entry
		String[] lookupTable = new String[12];
		// State machine: counterValue starts at -1 and each pass stores one decoded entry at
		// tableIndex, then advances both, so entries 0 to 11 fill in order; case 10 stores the
		// last entry and ends the loop.
		boolean scanning = true;
		String currentLabel = "";
		int counterValue = -1;
		int tableIndex = 0;
		while (scanning) {
			String segment = currentLabel;
			char[] currentChars = segment.toCharArray();
			int charCount = currentChars.length;
			// The XOR key repeats every five characters, chosen by charIndex % 5.
			for (int charIndex = 0; charCount > charIndex; charIndex++) {
				char currentChar = currentChars[charIndex];
				int xorConstant;
				switch (charIndex % 5) {
				case 0:
					xorConstant = '%';
					break;
				case 1:
					xorConstant = 'x';
					break;
				case 2:
					xorConstant = '/';
					break;
				case 3:
					xorConstant = '4';
					break;
				default:
					xorConstant = 26;
				}
				currentChars[charIndex] = (char) (currentChar ^ xorConstant);
			}
			// Interning makes equal keys share one String instance.
			String decodedString = new String(currentChars).intern();
			switch (counterValue) {
			case 10:
				scanning = false;
				lookupTable[tableIndex] = decodedString;
				continue;
			case 9:
				lookupTable[tableIndex] = decodedString;
				tableIndex = 11;
				currentLabel = "";
				counterValue = 10;
				continue;
			case 8:
				lookupTable[tableIndex] = decodedString;
				tableIndex = 10;
				currentLabel = "";
				counterValue = 9;
				continue;
			case 7:
				lookupTable[tableIndex] = decodedString;
				tableIndex = 9;
				currentLabel = "";
				counterValue = 8;
				continue;
			case 6:
				lookupTable[tableIndex] = decodedString;
				tableIndex = 8;
				currentLabel = "";
				counterValue = 7;
				continue;
			case 5:
				lookupTable[tableIndex] = decodedString;
				tableIndex = 7;
				currentLabel = "";
				counterValue = 6;
				continue;
			case 4:
				lookupTable[tableIndex] = decodedString;
				tableIndex = 6;
				currentLabel = "";
				counterValue = 5;
				continue;
			case 3:
				lookupTable[tableIndex] = decodedString;
				tableIndex = 5;
				currentLabel = "";
				counterValue = 4;
				continue;
			case 2:
				lookupTable[tableIndex] = decodedString;
				tableIndex = 4;
				currentLabel = "";
				counterValue = 3;
				continue;
			case 1:
				lookupTable[tableIndex] = decodedString;
				tableIndex = 3;
				currentLabel = "";
				counterValue = 2;
				continue;
			case 0: {
				lookupTable[tableIndex] = decodedString;
				tableIndex = 2;
				currentLabel = "";
				counterValue = 1;
				continue;
			}
			default: {
				lookupTable[tableIndex] = decodedString;
				tableIndex = 1;
				currentLabel = "";
				counterValue = 0;
				continue;
			}
			}
		}
		lookupStrings = lookupTable;
	}

    /**
     * Sets up a run: rounds each world coordinate to the nearest cell, clamps it into the grid,
     * resets time and clears three fields. With origin 0, cell size 10 and x = 27, sourceX =
     * (int)(0.5 + 2.7) = 3; a coordinate beyond the far edge ends at size - 1. Exceptions are
     * printed and not rethrown.
     */
    public void placeSource(Grid3D grid, double x, double z, double y, double timeStepMillis) {
        try {
            int sizeX = grid.sizeX();
            int sizeY = grid.sizeY();
            int sizeZ = grid.sizeZ();
            double offsetX = x - grid.originX();
            double offsetZ = z - grid.originZ();
            double offsetY = y - grid.originY();
            this.currentTime = 0.0D;
            this.timeStep = 0.001D * timeStepMillis;
            // Adding 0.5 before truncation rounds positive offsets to the nearest cell; negative
            // results are raised to 0 by the next line.
            this.sourceX = (int) (0.5D + offsetX / grid.cellSize());
            this.sourceX = Math.max(0, this.sourceX);
            this.sourceX = Math.min(sizeX - 1, this.sourceX);
            this.sourceY = (int) (0.5D + offsetY / grid.cellSize());
            this.sourceY = Math.max(0, this.sourceY);
            this.sourceY = Math.min(sizeY - 1, this.sourceY);
            this.sourceZ = (int) (0.5D + offsetZ / grid.cellSize());
            this.sourceZ = Math.max(0, this.sourceZ);
            this.sourceZ = Math.min(sizeZ - 1, this.sourceZ);
            grid.fill(lookupStrings[5], 0.0F);
            grid.fill(lookupStrings[7], 0.0F);
            grid.fill(lookupStrings[8], 0.0F);
            grid.getField(lookupStrings[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the field for the given span, advancing currentTime after each step. Unlike the other
     * methods, a failure is printed and rethrown to the caller.
     */
    public void runSimulation(Grid3D grid, double durationMillis) throws Exception {
        try {
            int sizeX = grid.sizeX();
            int sizeY = grid.sizeY();
            int sizeZ = grid.sizeZ();
            grid.getField(lookupStrings[9]);
            grid.getField(lookupStrings[5]);
            grid.getField(lookupStrings[4]);
            // The weight arrays must match the grid sizes, so initGaussianWeights must run for
            // this grid first.
            if (sizeX != this.weightX.length) {
                throw new Exception(lookupStrings[10]);
            }
            if (sizeY != this.weightY.length) {
                throw new Exception(lookupStrings[11]);
            }
            if (sizeZ != this.weightZ.length) {
                throw new Exception(lookupStrings[11]);
            }
            // Truncates to whole steps: 100 ms with a 0.00025 s step gives 400 steps; a span
            // shorter than one step runs none.
            int steps = (int) (0.001D * durationMillis / this.timeStep);
            for (int step = 0; step < steps; step++) {
                this.advanceField(grid);
                this.currentTime += this.timeStep;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Pulse peaking at time 0.02, with a cosine carrier under a Gaussian envelope. The decay
     * factor is chosen so the envelope falls to 0.2 when the time is 0.04 from the peak, since
     * exp(ln 0.2) = 0.2. Returns 0 if anything throws.
     */
    public static float wavelet(double time) {
        try {
            double frequencyFactor = 157.07963267948966D;
            double decayFactor = -Math.log(0.2D) / 0.0016D;
            double offset = Math.abs(0.02D - time);
            double value = Math.cos(frequencyFactor * offset) * Math.exp(-decayFactor * offset * offset);
            ++callCount;
            return (float) value;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0F;
        }
    }

    /**
     * One leapfrog step, with arrays indexed [x][z][y]. The three time levels rotate in place, so
     * after the first loop "current" holds the last computed "next", scaled by the border weights,
     * and "next" is then overwritten.
     */
    public void advanceField(Grid3D grid) {
        try {
            int sizeX = grid.sizeX();
            int sizeY = grid.sizeY();
            int sizeZ = grid.sizeZ();
            double cellSize = grid.cellSize();
            float[][][] next = grid.getField(lookupStrings[8]);
            float[][][] current = grid.getField(lookupStrings[5]);
            float[][][] previous = grid.getField(lookupStrings[7]);
            grid.getField(lookupStrings[4]);
            float[][][] velocity = grid.getField(lookupStrings[1]);
            grid.getField(lookupStrings[0]);
            grid.getField(lookupStrings[2]);
            float maxAmplitude = 0.0F;

            // Shift the time levels and apply the border weights
            for (int x = 0; x < sizeX; x++) {
                for (int z = 0; z < sizeZ; z++) {
                    float rowMax = 0.0F;
                    for (int y = 0; y < sizeY; y++) {
                        float weight = this.weightX[x] * this.weightY[y] * this.weightZ[z];
                        // Order matters: previous must take current before current is replaced by
                        // the weighted next.
                        previous[x][z][y] = current[x][z][y];
                        current[x][z][y] = weight * next[x][z][y];
                        maxAmplitude = Math.max(maxAmplitude, Math.abs(current[x][z][y]));
                        rowMax = Math.max(rowMax, Math.abs(current[x][z][y]));
                    }
                }
            }

            // Writing the pulse into both previous and current makes 2*current - previous equal
            // the pulse at that cell, so the source value is imposed rather than added.
            previous[this.sourceX][this.sourceZ][this.sourceY] = 1000.0F * wavelet(this.currentTime);
            current[this.sourceX][this.sourceZ][this.sourceY] = 1000.0F * wavelet(this.currentTime);

            // Courant ratio; with speed 2000, step 0.00025 and cell 10, coefficient =
            // (2000*0.000025)^2 = 0.0025. This explicit seven-point scheme stays stable only while
            // speed*ratio is at most 1/sqrt(3).
            double ratio = this.timeStep / cellSize;
            // Only interior cells are updated because the stencil reads one neighbour on each
            // side; border cells of next keep their earlier values.
            for (int x = 1; x < sizeX - 1; x++) {
                for (int z = 1; z < sizeZ - 1; z++) {
                    for (int y = 1; y < sizeY - 1; y++) {
                        float speed = velocity[x][z][y];
                        float coefficient = (float) (speed * speed * ratio * ratio);
                        float timeTerm = 2.0F * current[x][z][y] - previous[x][z][y];
                        float laplaceX = current[x + 1][z][y] - 2.0F * current[x][z][y] + current[x - 1][z][y];
                        float laplaceZ = current[x][z + 1][y] - 2.0F * current[x][z][y] + current[x][z - 1][y];
                        float laplaceY = current[x][z][y + 1] - 2.0F * current[x][z][y] + current[x][z][y - 1];
                        next[x][z][y] = timeTerm + coefficient * (laplaceX + laplaceZ + laplaceY);

                        if (this.sourceX == x) {
                            if (this.sourceZ == z) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rotation and weighting as advanceField, on a different trio of fields, plus an
     * auxiliary field under the key advanceField uses for its current level. The update sums x-
     * and y-direction second differences of both auxiliary and current, scaled by 2*(0.25 - 0) =
     * 0.5, and skips a two-cell margin on every side.
     */
    public void advanceSecondOrder(Grid3D grid) {
        try {
            int sizeX = grid.sizeX();
            int sizeY = grid.sizeY();
            int sizeZ = grid.sizeZ();
            double cellSize = grid.cellSize();
            float[][][] next = grid.getField(lookupStrings[3]);
            float[][][] current = grid.getField(lookupStrings[4]);
            float[][][] previous = grid.getField(lookupStrings[6]);
            float[][][] auxiliary = grid.getField(lookupStrings[5]);
            float[][][] velocity = grid.getField(lookupStrings[1]);
            grid.getField(lookupStrings[0]);
            grid.getField(lookupStrings[2]);
            float maxAmplitude = 0.0F;

            // Shift the time levels and apply the border weights
            for (int x = 0; x < sizeX; x++) {
                for (int y = 0; y < sizeY; y++) {
                    for (int z = 0; z < sizeZ; z++) {
                        float weight = this.weightX[x] * this.weightY[y] * this.weightZ[z];
                        previous[x][z][y] = current[x][z][y];
                        current[x][z][y] = weight * next[x][z][y];
                        maxAmplitude = Math.max(maxAmplitude, Math.abs(current[x][z][y]));
                    }
                }
            }

            double ratio = this.timeStep / cellSize;
            for (int x = 2; x < sizeX - 2; x++) {
                for (int y = 2; y < sizeY - 2; y++) {
                    for (int z = 2; z < sizeZ - 2; z++) {
                        float speed = velocity[x][z][y];
                        float lowerWeight = 0.0F;
                        float upperWeight = 0.25F;
                        next[x][z][y] = (float) (2.0F * current[x][z][y] - previous[x][z][y] + speed * speed
                                * ratio * ratio * (2.0F * (upperWeight - lowerWeight) * (auxiliary[x + 1][z][y]
                                - 2.0F * auxiliary[x][z][y] + auxiliary[x - 1][z][y] + current[x + 1][z][y]
                                - 2.0F * current[x][z][y] + current[x - 1][z][y] + auxiliary[x][z][y + 1]
                                - 2.0F * auxiliary[x][z][y] + auxiliary[x][z][y - 1] + current[x][z][y + 1]
                                - 2.0F * current[x][z][y] + current[x][z][y - 1])));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds Gaussian taper weights: 1 in the interior, exp(-(decay*d)^2) within borderWidth of a
     * tapered edge. With borderWidth 20 and decay 0.015, index 0 gets d = 20 and exp(-0.09) ≈
     * 0.914. Since the weights multiply the field every step, the attenuation compounds over a
     * run.
     */
    public void initGaussianWeights(Grid3D grid, int borderWidth, double decay) {
        try {
            int sizeX = grid.sizeX();
            int sizeY = grid.sizeY();
            int sizeZ = grid.sizeZ();
            // Arrays are replaced only when the size differs; otherwise each entry is overwritten
            // below.
            if (this.weightX.length != sizeX) {
                this.weightX = new float[sizeX];
            }

            if (this.weightY.length != sizeY) {
                this.weightY = new float[sizeY];
            }

            if (this.weightZ.length != sizeZ) {
                this.weightZ = new float[sizeZ];
            }

            float damping = 0.9995F;

            // Only the lower border is tapered along this axis
            for (int y = 0; y < sizeY; y++) {
                this.weightY[y] = 1.0F;
                if (y < borderWidth) {
                    double distance = decay * (borderWidth - y);
                    this.weightY[y] = (float) Math.exp(-(distance * distance));
                }
            }

            for (int x = 0; x < sizeX; x++) {
                this.weightX[x] = 1.0F;
                if (x < borderWidth) {
                    double distance = decay * (borderWidth - x);
                    this.weightX[x] = (float) Math.exp(-(distance * distance));
                }
                // Mirrors the lower taper: index sizeX - borderWidth gets d = 1 and sizeX - 1 gets
                // d = borderWidth. If borderWidth exceeds half the size, this branch overrides the
                // lower one where they overlap.
                if (x >= sizeX - borderWidth) {
                    double distance = decay * (x - (sizeX - borderWidth - 1));
                    this.weightX[x] = (float) Math.exp(-(distance * distance));
                }
            }

            for (int z = 0; z < sizeZ; z++) {
                this.weightZ[z] = 1.0F;
                if (z < borderWidth) {
                    double distance = decay * (borderWidth - z);
                    this.weightZ[z] = (float) Math.exp(-(distance * distance));
                }
                if (z >= sizeZ - borderWidth) {
                    double distance = decay * (z - (sizeZ - borderWidth - 1));
                    this.weightZ[z] = (float) Math.exp(-(distance * distance));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
