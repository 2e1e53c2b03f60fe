/*
 * Advances a scalar wave field on a VoxelGrid in time with explicit finite differences, injecting
 * a pulse at one cell and attenuating the field near the grid edges. The expected order is
 * initDampingProfiles to size the damping arrays to the grid, then configureSource to pick the
 * source cell, set the step and clear the fields, then runSimulation, which calls stepWave
 * repeatedly and advances currentTime. Field arrays are fetched from the grid by keys held in TEXT
 * and indexed [x][y][z], and stepWave rotates the next, current and previous levels in place each
 * step. Most methods print and swallow exceptions; runSimulation prints and rethrows.
 */
package com.BrasaLin;

public class WaveSolver {
    protected int sizeX;
    protected int sizeY;
    protected int sizeZ;
    /**
     * Per-axis damping factors: after initDampingProfiles, dampingX has one entry per x cell,
     * dampingY one per z cell and dampingZ one per y cell, which is the pairing runSimulation
     * checks. The initial length of 2 fails that check for any grid whose sizes are not 2.
     */
    protected float[] dampingX = new float[2];
    protected float[] dampingY = new float[2];
    protected float[] dampingZ = new float[2];
    protected double courantFactor = 0.9;
    protected double pulseCenterTime = 0.02;
    /**
     * Seconds per step; configureSource replaces it with a value converted from milliseconds.
     */
    protected double timeStep = 0.00025;
    /**
     * Simulated time in seconds, reset by configureSource and advanced after each step; stepWave
     * samples the source pulse at this time.
     */
    public double currentTime = 0.0d;
    /**
     * Grid cell of the source, always clamped into the grid by configureSource.
     */
    protected int sourceIndexX;
    protected int sourceIndexZ;
    protected int sourceIndexY;
    protected static long waveletCallCount = 0;
    private static final String[] TEXT;

    static {
        // Every entry is passed through decode once at class load, and each field key used below
        // is read from TEXT by position.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        TEXT = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            TEXT[index] = decode(encoded[index]);
        }
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(String s) {
        // Each character is XORed with a mask that cycles through five values by position, so
        // position 5 reuses the mask of position 0; running the same pass twice restores the
        // input.
        char[] chars = s.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 95;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }

    public void configureSource(VoxelGrid grid, double x, double y, double z, double dt) {
        try {
            int m_dimX = grid.getDimX();
            int m_dimZ = grid.getDimZ();
            int m_dimY = grid.getDimY();
            double srcX = x - grid.originX();
            double srcY = y - grid.originY();
            double srcZ = z - grid.originZ();
            currentTime = 0.0d;
            // dt is taken in milliseconds: dt = 0.25 gives timeStep 0.00025 s.
            timeStep = 0.001d * dt;
            // Adding 0.5 before the cast rounds to the nearest cell: with origin 0 and spacing
            // 0.5, x = 1.3 gives 2.6 + 0.5 = 3.1, so cell 3. A negative offset such as -1 gives
            // -1.5, which truncates to -1 and is clamped to 0.
            sourceIndexX = (int) (0.5d + srcX / grid.getSpacing());
            sourceIndexX = Math.max(0, sourceIndexX);
            sourceIndexX = Math.min(m_dimX - 1, sourceIndexX);
            sourceIndexZ = (int) (0.5d + srcZ / grid.getSpacing());
            sourceIndexZ = Math.max(0, sourceIndexZ);
            sourceIndexZ = Math.min(m_dimZ - 1, sourceIndexZ);
            sourceIndexY = (int) (0.5d + srcY / grid.getSpacing());
            sourceIndexY = Math.max(0, sourceIndexY);
            sourceIndexY = Math.min(m_dimY - 1, sourceIndexY);
            // Zeroes the three time levels that stepWave rotates, so a new run starts from rest.
            grid.fill(TEXT[1], 0.0f);
            grid.fill(TEXT[2], 0.0f);
            grid.fill(TEXT[3], 0.0f);
            grid.getField(TEXT[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the field for durationMs milliseconds; unlike the other methods it rethrows after
     * printing, so a size mismatch reaches the caller.
     */
    public void runSimulation(VoxelGrid grid, double durationMs) throws Exception {
        try {
            int n_dimX = grid.getDimX();
            int n_dimZ = grid.getDimZ();
            int n_dimY = grid.getDimY();
            grid.getField(TEXT[11]);
            grid.getField(TEXT[1]);
            grid.getField(TEXT[0]);
            // The damping arrays must already match the grid, which only holds after
            // initDampingProfiles has run on a grid with the same sizes.
            if (n_dimX != this.dampingX.length) {
                throw new Exception(TEXT[10]);
            }
            if (n_dimZ != this.dampingY.length || n_dimY != this.dampingZ.length) {
                throw new Exception(TEXT[9]);
            } else {
                // The cast truncates, dropping any fractional step: durationMs = 50 with timeStep
                // 0.00025 gives 0.05 / 0.00025 = 200 steps.
                int numSteps = (int) (0.001d * durationMs / this.timeStep);
                for (int i = 0; i < numSteps; i++) {
                    stepWave(grid);
                    // Time advances after the step, so each stepWave call samples the pulse at the
                    // start of its step.
                    this.currentTime += this.timeStep;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Returns cos(50π·|t − 0.02|) under a Gaussian envelope centred at t = 0.02, peaking at 1
     * there; t is in seconds.
     */
    public static float rickerWavelet(double d) {
        float f = 0.0f;
        try {
            double d2 = 3.141592653589793d * 50.0d;
            // The rate is chosen so the envelope equals 0.2 where |t − 0.02| = 0.04, since 0.0016
            // = 0.04².
            double d3 = (-Math.log(0.2d)) / 0.0016d;
            double abs = Math.abs(0.02d - d);
            f = (float) (Math.cos(d2 * abs) * Math.exp((-d3) * abs * abs));
            waveletCallCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * One leapfrog step: rotate time levels with damping, force the source cell, then compute the
     * next level from the current and previous ones.
     */
    public void stepWave(VoxelGrid grid) {
        try {
            int n_dimX = grid.getDimX();
            int n_dimZ = grid.getDimZ();
            int n_dimY = grid.getDimY();
            double d_currentTime = this.currentTime;
            double timeStep2 = this.timeStep;
            double h2 = grid.getSpacing();
            float[][][] f_next = grid.getField(TEXT[3]);
            float[][][] f_current = grid.getField(TEXT[1]);
            float[][][] f_prev = grid.getField(TEXT[2]);
            grid.getField(TEXT[0]);
            float[][][] f_mat = grid.getField(TEXT[4]);
            grid.getField(TEXT[6]);
            grid.getField(TEXT[5]);
            float maxAmp = 0.0f;
            for (int i = 0; i < n_dimX; i++) {
                for (int j = 0; j < n_dimY; j++) {
                    for (int k = 0; k < n_dimZ; k++) {
                        // The product of three 1-D profiles, so cells near several damped edges
                        // are attenuated most; applied every step, the factors compound over time.
                        float amp = this.dampingX[i] * this.dampingY[k] * this.dampingZ[j];
                        // The rotation order matters: previous takes the old current before
                        // current is overwritten by the damped next level.
                        f_prev[i][j][k] = f_current[i][j][k];
                        f_current[i][j][k] = amp * f_next[i][j][k];
                        maxAmp = Math.max(maxAmp, Math.abs(f_current[i][j][k]));
                    }
                }
            }
            // The source value is written into both levels, so the cell is held at the pulse value
            // rather than added to.
            f_prev[this.sourceIndexX][this.sourceIndexY][this.sourceIndexZ] = 1000.0f * rickerWavelet(d_currentTime);
            f_current[this.sourceIndexX][this.sourceIndexY][this.sourceIndexZ] = 1000.0f * rickerWavelet(d_currentTime);
            // This is dt/h; squared together with the material value it gives the Courant number
            // squared. For example v = 1500, dt = 0.00025 and h = 1 give 0.375 and f_alpha ≈ 0.14;
            // the usual 3-D limit for this stencil is 1/√3 ≈ 0.577.
            double stepOverHsqr = timeStep2 / h2;
            // Only interior cells are updated, so the outermost layer of the next level keeps the
            // zeros written by configureSource.
            for (int i2 = 1; i2 < n_dimX - 1; i2++) {
                for (int j2 = 1; j2 < n_dimY - 1; j2++) {
                    for (int k2 = 1; k2 < n_dimZ - 1; k2++) {
                        float matValue = f_mat[i2][j2][k2];
                        float f_alpha = (float) (matValue * matValue * stepOverHsqr * stepOverHsqr);
                        // Second order in time with a 7-point Laplacian: next = 2·current −
                        // previous + f_alpha·(sum of the second differences along x, y and z).
                        f_next[i2][j2][k2] = 2.0f * f_current[i2][j2][k2] - f_prev[i2][j2][k2] + f_alpha * ((f_current[i2 + 1][j2][k2] - 2.0f * f_current[i2][j2][k2] + f_current[i2 - 1][j2][k2]) + (f_current[i2][j2 + 1][k2] - 2.0f * f_current[i2][j2][k2] + f_current[i2][j2 - 1][k2]) + (f_current[i2][j2][k2 + 1] - 2.0f * f_current[i2][j2][k2] + f_current[i2][j2][k2 - 1]));
                        if (i2 == this.sourceIndexX) {
                            if (j2 == this.sourceIndexY) {
                                int verticalSource = 0;
                            } else {
                                int verticalSource2 = 0;
                            }
                        } else {
                            int verticalSource3 = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A variant step using its own set of field keys, with a wider stencil margin and no source
     * injection.
     */
    public void stepWaveHighOrder(VoxelGrid grid) {
        try {
            int n_dimX = grid.getDimX();
            int n_dimZ = grid.getDimZ();
            int n_dimY = grid.getDimY();
            double timeStep2 = this.timeStep;
            double h2 = grid.getSpacing();
            float[][][] f_next = grid.getField(TEXT[7]);
            float[][][] f_current = grid.getField(TEXT[0]);
            float[][][] f_prev = grid.getField(TEXT[8]);
            float[][][] f_lp = grid.getField(TEXT[1]);
            float[][][] f_mat = grid.getField(TEXT[4]);
            grid.getField(TEXT[6]);
            grid.getField(TEXT[5]);
            float maxAmp = 0.0f;
            for (int i = 0; i < n_dimX; i++) {
                for (int j = 0; j < n_dimZ; j++) {
                    for (int k = 0; k < n_dimY; k++) {
                        float amp = this.dampingX[i] * this.dampingY[j] * this.dampingZ[k];
                        f_prev[i][k][j] = f_current[i][k][j];
                        f_current[i][k][j] = amp * f_next[i][k][j];
                        maxAmp = Math.max(maxAmp, Math.abs(f_current[i][k][j]));
                    }
                }
            }
            double stepOverHsqr = timeStep2 / h2;
            // Starts two cells in from each face, leaving a two-cell border of the next level
            // untouched.
            for (int i2 = 2; i2 < n_dimX - 2; i2++) {
                for (int j2 = 2; j2 < n_dimZ - 2; j2++) {
                    for (int k2 = 2; k2 < n_dimY - 2; k2++) {
                        float matValue = f_mat[i2][k2][j2];
                        // The weight 2·(0.25 − 0) = 0.5 averages second differences of the f_lp
                        // and current fields along the first and third array axes; the middle axis
                        // contributes no term.
                        f_next[i2][k2][j2] = (float) (2.0f * f_current[i2][k2][j2] - f_prev[i2][k2][j2] + matValue * matValue * stepOverHsqr * stepOverHsqr * (2.0f * (0.25f - 0.0f) * (f_lp[i2 + 1][k2][j2] - 2.0f * f_lp[i2][k2][j2] + f_lp[i2 - 1][k2][j2] + f_current[i2 + 1][k2][j2] - 2.0f * f_current[i2][k2][j2] + f_current[i2 - 1][k2][j2] + f_lp[i2][k2][j2 + 1] - 2.0f * f_lp[i2][k2][j2] + f_lp[i2][k2][j2 - 1] + f_current[i2][k2][j2 + 1] - 2.0f * f_current[i2][k2][j2] + f_current[i2][k2][j2 - 1])));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the per-axis damping profiles: 1.0 in the interior, and a Gaussian taper over the
     * n_rpml cells nearest each damped edge; n_rpml ≤ 0 leaves all factors at 1.
     */
    public void initDampingProfiles(VoxelGrid grid, int n_rpml, double d_alpha) {
        try {
            int n_dimX = grid.getDimX();
            int n_dimZ = grid.getDimZ();
            int n_dimY = grid.getDimY();
            // Arrays are reallocated only when the size differs; otherwise every entry is
            // rewritten below.
            if (this.dampingX.length != n_dimX) {
                this.dampingX = new float[n_dimX];
            }
            if (this.dampingY.length != n_dimZ) {
                this.dampingY = new float[n_dimZ];
            }
            if (this.dampingZ.length != n_dimY) {
                this.dampingZ = new float[n_dimY];
            }
            float tplus = 0.9995f;
            // Only the low end of this axis is damped.
            for (int i = 0; i < n_dimZ; i++) {
                this.dampingY[i] = 1.0f;
                if (i < n_rpml) {
                    // The factor shrinks toward the edge: with n_rpml = 10 and d_alpha = 0.05,
                    // cell 0 gets exp(−0.25) ≈ 0.78 and cell 9 gets exp(−0.0025) ≈ 0.998.
                    double d = d_alpha * (n_rpml - i);
                    this.dampingY[i] = (float) Math.exp(-(d * d));
                }
            }
            for (int index = 0; index < n_dimX; index++) {
                this.dampingX[index] = 1.0f;
                if (index < n_rpml) {
                    double d1 = d_alpha * (n_rpml - index);
                    this.dampingX[index] = (float) Math.exp(-(d1 * d1));
                }
                // Mirrors the low end: cell n_dimX − n_rpml gets distance d_alpha and the last
                // cell d_alpha·n_rpml. When n_rpml exceeds half the size, this branch overwrites
                // the low-end value for overlapping cells.
                if (index >= n_dimX - n_rpml) {
                    double d2 = d_alpha * (index - (n_dimX - n_rpml - 1));
                    this.dampingX[index] = (float) Math.exp(-(d2 * d2));
                }
            }
            for (int index2 = 0; index2 < n_dimY; index2++) {
                this.dampingZ[index2] = 1.0f;
                if (index2 < n_rpml) {
                    double d3 = d_alpha * (n_rpml - index2);
                    this.dampingZ[index2] = (float) Math.exp(-(d3 * d3));
                }
                if (index2 >= n_dimY - n_rpml) {
                    double d4 = d_alpha * (index2 - (n_dimY - n_rpml - 1));
                    this.dampingZ[index2] = (float) Math.exp(-(d4 * d4));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
