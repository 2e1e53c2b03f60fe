/*
 * Simulates a 3-D scalar wave with an explicit finite-difference scheme on arrays owned by a Grid.
 * setSource snaps the source to a grid cell, sets the time step and zeroes fields.
 * initAbsorbingWeights sizes and fills per-axis damping weights. runSimulation checks those
 * weights against the grid dimensions, then calls advanceField once per step and adds timeStep to
 * elapsedTime, which drives the pulse from gaussianPulse. The static Grid.halted flag cuts every
 * method short, so initAbsorbingWeights must run with the grid's sizes before runSimulation, whose
 * length checks compare against these arrays.
 */
package com.BrasaLin;

public class WaveSimulator {

    protected int gridNx;
    protected int gridNy;
    protected int gridNz;

    // Precomputed wave-dampening weights along each axis (1.0 = fully transmissive,
    // tapering toward 0.0 inside the absorbing layer)
    protected float[] weightX = new float[2];
    /**
     * Each weight array starts with two entries and is reallocated by initAbsorbingWeights only
     * when its length differs from the matching grid dimension.
     */
    protected float[] weightY = new float[2];
    protected float[] weightZ = new float[2];

    protected double courantFactor = 0.9;
    protected double pulseDelay = 0.02;
    /**
     * Overwritten by setSource and used as a divisor in runSimulation; with a zero value the
     * double division yields Infinity, which the int cast turns into Integer.MAX_VALUE steps.
     */
    protected double timeStep = 0.00025;

    /**
     * Reset by setSource, advanced by runSimulation after each step, and read by advanceField to
     * time the source pulse.
     */
    public double elapsedTime;

    // Source location in grid indices
    protected int sourceX;
    /**
     * The field arrays are laid out as [x][index below nz][index below ny], so sourceY is clamped
     * to nz and sourceZ to ny to match the second and third array indices.
     */
    protected int sourceZ;
    protected int sourceY;

    /**
     * Static, so it counts gaussianPulse calls across every instance; each advanceField step adds
     * two.
     */
    protected static long callCount;

    /**
     * Twelve names, built once at class load, that select the arrays passed to grid.getField and
     * grid.fillField.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
        callCount = 0L;
    }

    // XOR with a repeating five-value key
    private static String decode(String encoded) {
        // XOR is its own inverse, so running the same key over the result restores the input;
        // intern makes equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Places the source at the grid cell nearest to the given position, sets the
     * time step and clears the wave fields.
     * 
     * @param grid      The simulation grid
     * @param X         X position of the source
     * @param Y         Y position of the source
     * @param Z         Z position of the source
     * @param frequency value scaled by 0.001 to give the time step
     */
    public void setSource(Grid grid, double X, double Y, double Z, double frequency) {
        int nx, ny, nz;
        // The time step is frequency times 0.001, e.g. frequency 0.25 gives 0.00025.
        double conversionFactor = 0.001;
        try {
            nx = grid.getNx();
            ny = grid.getNy();
            nz = grid.getNz();

            double x = (X - grid.originX()); // relative to the grid origin
            double y = (Y - grid.originY());
            double z = (Z - grid.originZ());

            // Restarting the clock makes the next run begin the pulse from its start.
            elapsedTime = 0.00f;
            timeStep = (conversionFactor * frequency);
            // Adding 0.5 before truncating rounds to the nearest cell: x 0.37 with spacing 0.1
            // gives 3.7 + 0.5 = 4.2, so cell 4. A negative offset such as -0.3 gives -2.5,
            // truncates to -2, and the max clamps it to 0.
            sourceX = (int) (0.5f + (x / grid.getSpacing())); // convert to grid units
            sourceX = Math.max(0, sourceX);
            sourceX = Math.min(nx - 1, sourceX);
            sourceZ = (int) (0.5f + (z / grid.getSpacing()));
            sourceZ = Math.max(0, sourceZ);
            sourceZ = Math.min(ny - 1, sourceZ);
            sourceY = (int) (0.5f + (y / grid.getSpacing()));
            sourceY = Math.max(0, sourceY);
            sourceY = Math.min(nz - 1, sourceY);
            // Zeroing these three fields starts the next run from rest.
            grid.fillField(strings[3], 0.0F);

            grid.fillField(strings[10], 0.0F);
            grid.fillField(strings[11], 0.0F);
            grid.getField(strings[9]);
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the source indices and time step may be
            // left partly updated.
            e.printStackTrace();
        }
    }

    /**
     * Runs the wave equation simulation
     * 
     * @param grid        The simulation grid
     * @param simDuration duration, scaled by 0.001 and divided by the time step to
     *                    give the number of steps
     */
    public void runSimulation(Grid grid, double simDuration)
            throws Exception {
        // Read once, so a change to Grid.halted during the loop is not seen here, though each
        // advanceField call reads it again.
        boolean halted = Grid.halted;
        try {
            int nx, ny, nz;
            nx = grid.getNx();
            ny = grid.getNy();
            nz = grid.getNz();

            grid.getField(strings[0]);
            grid.getField(strings[3]);
            grid.getField(strings[2]);

            // When running, all three weight arrays must match the grid sizes; when halted only
            // the x array is checked.
            if (!halted) {
                if (nx != weightX.length) {
                    throw new Exception(strings[1]);
                }
                if (ny != weightY.length) {
                    throw new Exception(strings[4]);
                }
                if (nz != weightZ.length) {
                    throw new Exception(strings[4]);
                }
            } else if (nx != weightX.length) {
                throw new Exception(strings[4]);
            }

            // Step count is 0.001 times the duration over the time step, truncated: duration 1000
            // with timeStep 0.5 gives 1.0 / 0.5 = 2 steps.
            int sweepJ = (int) (0.001 * simDuration / timeStep);

            for (int currentI = 0; currentI < sweepJ; currentI++) {

                advanceField(grid);

                elapsedTime += timeStep;
                // When halted, exactly one step runs before returning.
                if (halted) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other methods, errors here are rethrown to the caller after printing.
            throw e;
        }
    }

    /**
     * Computes Gaussian wave pulse at source
     */
    public static float gaussianPulse(double elapsedTime) {
        try {
            double omega = 157.07963267948966;
            // Chosen so the envelope exp(-alpha * delta²) equals 0.2 at delta 0.04, since alpha *
            // 0.0016 = -ln 0.2.
            double alpha = -Math.log(0.2) / 0.0016;
            // The pulse peaks at 1 when elapsedTime is 0.02 (cos 0 times exp 0) and is symmetric
            // around that moment.
            double delta = Math.abs(0.02 - elapsedTime);
            double value = Math.cos(omega * delta) * Math.exp(-alpha * delta * delta);
            callCount++;
            return ((float) value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Advances the wave field by one time step
     * 
     * @param grid The simulation grid
     */
    public void advanceField(Grid grid) {
        boolean halted = Grid.halted;
        int i, j, k;
        float b, rho;
        int nx, ny, nz;

        try {

            nx = grid.getNx();
            ny = grid.getNy();
            nz = grid.getNz();

            double gridSpacing = grid.getSpacing();
            float[][][] u;
            float[][][] v;
            float[][][] u_prev;
            float[][][] c;
            v = grid.getField(strings[11]);
            u = grid.getField(strings[3]);
            u_prev = grid.getField(strings[10]);
            grid.getField(strings[2]);
            c = grid.getField(strings[9]);
            grid.getField(strings[6]);
            grid.getField(strings[7]);

            double dt_dx;
            b = 0.0f;

            // when halted nothing is advanced
            if (halted && nx > 0) {
                return;
            }

            // First pass over every cell: the current u moves into u_prev, and u becomes the value
            // the previous step left in v, scaled by the product of the three axis weights so
            // cells near the edges fade.
            for (i = 0; i < nx; i++) {
                for (j = 0; j < nz; j++) {
                    rho = 0.0f;
                    for (k = 0; k < ny; k++) {
                        float pos = weightX[i] * weightY[k] * weightZ[j];
                        u_prev[i][j][k] = u[i][j][k];
                        u[i][j][k] = pos * v[i][j][k];
                        b = Math.max(b, Math.abs(u[i][j][k]));
                        rho = Math.max(rho, Math.abs(u[i][j][k]));
                    }
                }
            }

            // Both u and u_prev are set to the same pulse value, so at the source the time term 2u
            // − u_prev reduces to that value.
            u_prev[sourceX][sourceY][sourceZ] = 1000 * gaussianPulse(elapsedTime);
            u[sourceX][sourceY][sourceZ] = 1000 * gaussianPulse(elapsedTime);

            // The update uses factor = (c·dt/dx)²; e.g. c 300, dt 0.00025, dx 0.1 gives dt/dx
            // 0.0025, c·dt/dx 0.75 and factor 0.5625.
            dt_dx = timeStep / gridSpacing;

            // Second pass covers interior cells only, leaving a one-cell border untouched. Each
            // cell gets the leapfrog update 2u − u_prev plus factor times the seven-point
            // Laplacian. The result waits in v until the next step's first pass copies it into u.
            for (int dX = 1; dX < nx - 1; dX++) {
                for (int dY = 1; dY < nz - 1; dY++) {
                    for (int dZ = 1; dZ < ny - 1; dZ++) {
                        float speed = c[dX][dY][dZ];
                        float factor = (float) (speed * speed * dt_dx * dt_dx);
                        float timeTerm = 2.0F * u[dX][dY][dZ] - u_prev[dX][dY][dZ];
                        float lapX = u[dX + 1][dY][dZ] - 2.0F * u[dX][dY][dZ] + u[dX - 1][dY][dZ];
                        float lapY = u[dX][dY + 1][dZ] - 2.0F * u[dX][dY][dZ] + u[dX][dY - 1][dZ];
                        float lapZ = u[dX][dY][dZ + 1] - 2.0F * u[dX][dY][dZ] + u[dX][dY][dZ - 1];
                        v[dX][dY][dZ] = timeTerm + factor * (lapX + lapY + lapZ);
                    }
                }
            }
        } catch (Exception e) {
            // An index error, e.g. from source indices outside smaller arrays, is printed and
            // swallowed, leaving the step partly applied.
            e.printStackTrace();
        }
    }

    /**
     * Alternative update that combines the Laplacians of two fields, leaving a
     * two-cell border untouched.
     * 
     * @param grid The simulation grid
     */
    public void advanceFieldHighOrder(Grid grid) {
        boolean halted = Grid.halted;
        try {
            int nx, ny, nz;
            nx = grid.getNx();
            ny = grid.getNy();
            nz = grid.getNz();
            double gridSpacing = grid.getSpacing();
            float a, gaussianWidth;
            float[][][] u, v, u_prev;
            // Roles here: u receives the new values, v holds the current state, u_prev the
            // previous one, and field is a second array whose differences join those of v.
            u = grid.getField(strings[5]);
            v = grid.getField(strings[2]);
            u_prev = grid.getField(strings[8]);
            float[][][] field;
            field = grid.getField(strings[3]);
            float[][][] c;
            c = grid.getField(strings[9]);
            grid.getField(strings[6]);
            grid.getField(strings[7]);
            float b = 0.0f;

            if (halted) {
                return;
            }

            // Loops run over x, ny and nz but index as [k][n][l], which keeps to the [x][nz][ny]
            // array layout.
            for (int k = 0; k < nx; k++) {
                for (int l = 0; l < ny; l++) {
                    for (int n = 0; n < nz; n++) {
                        float m = weightX[k] * weightY[l] * weightZ[n];
                        u_prev[k][n][l] = v[k][n][l];
                        v[k][n][l] = m * u[k][n][l];
                        b = Math.max(b, Math.abs(v[k][n][l]));
                    }
                }
            }
            double dt_dx = timeStep / gridSpacing;

            a = 0f;
            gaussianWidth = 0.25f;
            // The two-cell border leaves every neighbour access at k±1 or l±1 well inside the
            // arrays.
            for (int k = 2; k < nx - 2; k++) {
                for (int l = 2; l < ny - 2; l++) {
                    for (int n = 2; n < nz - 2; n++) {
                        float term0 = c[k][n][l] * c[k][n][l];
                        double timeStepFactor = term0 * dt_dx * dt_dx;
                        // Sums second differences of both field and v along the first and third
                        // array indices only, scaled by 2 × (0.25 − 0) = 0.5.
                        double laplacian = 2.0F * (gaussianWidth - a)
                                * (field[k + 1][n][l] - 2.0F * field[k][n][l] + field[k - 1][n][l]
                                        + v[k + 1][n][l] - 2.0F * v[k][n][l] + v[k - 1][n][l]
                                        + field[k][n][l + 1] - 2.0F * field[k][n][l] + field[k][n][l - 1]
                                        + v[k][n][l + 1] - 2.0F * v[k][n][l] + v[k][n][l - 1]);
                        u[k][n][l] = (float) (2.0F * v[k][n][l] - u_prev[k][n][l] + timeStepFactor * laplacian);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes absorbing boundary weights for the grid
     * 
     * @param grid
     *          The simulation grid
     * @param absorbWidth
     *          Width of the absorbing boundary layer
     * @param absorption
     *          Absorption coefficient
     */
    public void initAbsorbingWeights(Grid grid, int absorbWidth,
            double absorption) {
        boolean haltEM = Grid.halted;
        int nx, ny, nz;
        int sL, termSk;
        try {
            nx = grid.getNx();
            ny = grid.getNy();
            nz = grid.getNz();

            // Each array is compared with its dimension and reallocated only on a mismatch, so
            // repeated calls on the same grid reuse the arrays.
            sL = weightX.length;
            termSk = nx;

            if (haltEM) {
                // when halted only the first entries are reset
                if (sL != termSk) {
                    weightZ = new float[nz];
                }
                if (ny > 0) {
                    weightY[0] = 1.0f;
                }
                if (nx > 0) {
                    weightX[0] = 1.0f;
                    if (absorbWidth > 0) {
                        weightZ[0] = 1.0f;
                    }
                } else if (nz > 0) {
                    weightZ[0] = 1.0f;
                }
                return;
            }

            if (sL != termSk) {
                weightX = new float[nx];
            }

            sL = weightY.length;
            termSk = ny;
            if (sL != termSk) {
                weightY = new float[ny];
            }

            sL = weightZ.length;
            termSk = nz;
            if (sL != termSk) {
                weightZ = new float[nz];
            }

            double dAbrptnX = 0.9995;

            // only the low side of this axis is damped
            for (int i = 0; i < ny; i++) {
                weightY[i] = 1.0f;
                if (i < absorbWidth) {
                    // The outermost cell is damped most: absorbWidth 10 and absorption 0.05 give i
                    // = 0 → distance 0.5 → exp(-0.25) ≈ 0.779, and i = 9 → 0.05 → ≈ 0.9975.
                    double distStd = absorption * (absorbWidth - i);
                    dAbrptnX = Math.exp(-(distStd * distStd));
                    weightY[i] = (float) dAbrptnX;
                }
            }

            for (int i = 0; i < nx; i++) {
                weightX[i] = 1.0f;
                if (i < absorbWidth) {
                    double iDot = absorption * (absorbWidth - i);
                    dAbrptnX = Math.exp(-(iDot * iDot));
                    weightX[i] = (float) dAbrptnX;
                }
                // The high side mirrors the low side: with nx 100 and width 10, i = 90 gets
                // distance factor 1 and i = 99 gets 10. If the grid is narrower than twice the
                // width, this value overwrites the low-side one.
                if (i >= (nx - absorbWidth)) {
                    double iDot = absorption * (i - (nx - absorbWidth - 1));
                    dAbrptnX = Math.exp(-(iDot * iDot));
                    weightX[i] = (float) dAbrptnX;
                }
            }

            for (int i = 0; i < nz; i++) {

                weightZ[i] = 1.0f;

                if (i < absorbWidth) {
                    double iDof = absorption * (absorbWidth - i);
                    dAbrptnX = Math.exp(-(iDof * iDof));
                    weightZ[i] = (float) dAbrptnX;
                }
                // Same mirrored high-side taper as the x axis, applied over nz.
                if (i >= (nz - absorbWidth)) {
                    double iDof = absorption * (i - (nz - absorbWidth - 1));
                    dAbrptnX = Math.exp(-(iDof * iDof));
                    weightZ[i] = (float) dAbrptnX;
                }
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, which can leave some weight arrays resized but not
            // filled.
            e.printStackTrace();
        }
    }

}
