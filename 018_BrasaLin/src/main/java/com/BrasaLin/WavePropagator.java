/*
 * Advances a three-dimensional wave field on a SimulationGrid using explicit second-order finite
 * differences in time and space. setSource turns a physical position into a clamped source cell,
 * resets the time, and zeroes the three time-level fields. setWeights builds per-axis Gaussian
 * taper arrays. propagate checks those arrays against the grid sizes and then calls stepField once
 * per time step. Each step shifts the time levels, scales them by the tapers, injects the wavelet
 * at the source cell and writes the next level into the interior. Field keys are read from the
 * static strings table.
 */
package com.BrasaLin;

/**
 * Finite-difference wave propagation on a {@link SimulationGrid}, with Gaussian
 * damping weights towards the grid edges.
 */
public class WavePropagator {
    protected int gridSizeX;
    protected int gridSizeY;
    protected int gridSizeZ;
    /**
     * weightY has getSizeZ entries and weightZ has getSizeY entries, matching the loops that index
     * them. The two-element defaults pass propagate's length checks only when each grid size is
     * two, so setWeights normally runs first.
     */
    protected float[] weightX = new float[2];
    protected float[] weightY = new float[2];
    protected float[] weightZ = new float[2];
    protected double damping = 0.9;
    protected double delay = 0.02;
    /**
     * setSource overwrites this with 0.001 * frequency; for example, frequency 0.25 gives back the
     * default 0.00025.
     */
    protected double timeStep = 0.00025;
    /**
     * Simulated time at which the next wavelet sample is taken. setSource resets it and propagate
     * advances it by timeStep after each step.
     */
    public double time;
    /**
     * In the field arrays sourceY is the second index and sourceZ the third.
     */
    protected int sourceX;
    protected int sourceZ;
    protected int sourceY;
    /**
     * Static, so it counts ricker calls made through every instance.
     */
    protected static long waveletCount = 0L;
    /**
     * Keys passed to SimulationGrid.fill and getField, filled once by the static initializer.
     */
    private static final String[] strings;

    public WavePropagator() {
    }

    /**
     * Each offset from the grid origin is divided by the cell size, rounded by adding 0.5 and
     * truncating toward zero, then clamped to the grid. With cell size 10, offset 24 gives (int)
     * 2.9 = 2, and offset -7 gives (int) -0.2 = 0. Exceptions are printed and swallowed, so a
     * failure partway keeps any fields already assigned.
     */
    public void setSource(SimulationGrid SimulationGrid, double originX, double originY, double originZ, double frequency) {
        try {
            int kmax = SimulationGrid.getSizeX();
            int imax = SimulationGrid.getSizeZ();
            int nmax = SimulationGrid.getSizeY();
            double x = originX - SimulationGrid.originX();
            double y = originY - SimulationGrid.originY();
            double z = originZ - SimulationGrid.originZ();
            this.time = 0.0;
            this.timeStep = 0.001 * frequency;

            // source cell, clamped to the grid
            this.sourceX = (int) (0.5 + x / SimulationGrid.getCellSize());
            this.sourceX = Math.max(0, this.sourceX);
            this.sourceX = Math.min(kmax - 1, this.sourceX);
            this.sourceZ = (int) (0.5 + z / SimulationGrid.getCellSize());
            this.sourceZ = Math.max(0, this.sourceZ);
            this.sourceZ = Math.min(imax - 1, this.sourceZ);
            this.sourceY = (int) (0.5 + y / SimulationGrid.getCellSize());
            this.sourceY = Math.max(0, this.sourceY);
            this.sourceY = Math.min(nmax - 1, this.sourceY);
            // These are the previous, current and next levels in stepField, so the simulation
            // starts from rest.
            SimulationGrid.fill(strings[1], 0.0F);
            SimulationGrid.fill(strings[0], 0.0F);
            SimulationGrid.fill(strings[6], 0.0F);
            SimulationGrid.getField(strings[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The step count is (int) (0.001 * time / timeStep), so time 100 with timeStep 0.00025 gives
     * 400 steps, and fractional steps are dropped. Unlike the other methods, exceptions are
     * printed and then rethrown.
     */
    public void propagate(SimulationGrid SimulationGrid, double time) throws Exception {
        try {
            int kmax = SimulationGrid.getSizeX();
            int imax = SimulationGrid.getSizeZ();
            int nmax = SimulationGrid.getSizeY();
            SimulationGrid.getField(strings[9]);
            SimulationGrid.getField(strings[1]);
            SimulationGrid.getField(strings[5]);
            if (kmax != this.weightX.length) {
                throw new Exception(strings[8]);
            }

            if (imax != this.weightY.length) {
                throw new Exception(strings[7]);
            }

            if (nmax != this.weightZ.length) {
                throw new Exception(strings[7]);
            }

            // nmax is reused here as the step count after its size check.
            nmax = (int) (0.001 * time / this.timeStep);

            for (int it = 0; it < nmax; ++it) {
                this.stepField(SimulationGrid);
                this.time += this.timeStep;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Source wavelet: a cosine under a Gaussian envelope, centred at t = 0.02.
     */
    public static float ricker(double t) {
        try {
            double angular = 157.07963267948966;
            // Chosen so the envelope exp(-damping * d * d) equals 0.2 at d = 0.04, since 0.04
            // squared is 0.0016.
            double damping = -Math.log(0.2) / 0.0016;
            // The wavelet is symmetric about t = 0.02 and peaks there at 1.
            double deltat = Math.abs(0.02 - t);
            double w = Math.cos(angular * deltat) * Math.exp(-damping * deltat * deltat);
            ++waveletCount;
            return (float) w;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0F;
        }
    }

    /**
     * Arrays are indexed [x][y][z], with the second index running to getSizeY and the third to
     * getSizeZ. Only interior cells of vnew are written, so its outermost layer keeps the zeros
     * set by setSource. Exceptions are printed and swallowed.
     */
    public void stepField(SimulationGrid SimulationGrid) {
        try {
            int kmax = SimulationGrid.getSizeX();
            int imax = SimulationGrid.getSizeZ();
            int nmax = SimulationGrid.getSizeY();
            double cell = SimulationGrid.getCellSize();
            float[][][] vnew = SimulationGrid.getField(strings[6]);
            float[][][] vdat = SimulationGrid.getField(strings[1]);
            float[][][] vold = SimulationGrid.getField(strings[0]);
            SimulationGrid.getField(strings[5]);
            float[][][] c2 = SimulationGrid.getField(strings[4]);
            SimulationGrid.getField(strings[3]);
            SimulationGrid.getField(strings[2]);
            float vmax = 0.0F;

            // shift time levels, damping the newest one with the edge weights
            for (int i = 0; i < kmax; ++i) {
                for (int n = 0; n < nmax; ++n) {
                    float rowMax = 0.0F;
                    for (int j = 0; j < imax; ++j) {
                        // The tapers multiply, so a corner cell is damped by all three axes at
                        // once.
                        float scale = this.weightX[i] * this.weightY[j] * this.weightZ[n];
                        vold[i][n][j] = vdat[i][n][j];
                        vdat[i][n][j] = scale * vnew[i][n][j];
                        vmax = Math.max(vmax, Math.abs(vdat[i][n][j]));
                        rowMax = Math.max(rowMax, Math.abs(vdat[i][n][j]));
                    }
                }
            }

            // Both levels get the same value, so at the source the 2 * vdat - vold term reduces to
            // that value plus the Laplacian term. setSource's clamping keeps these indices inside
            // the arrays.
            vold[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * ricker(this.time);
            vdat[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * ricker(this.time);
            // The update uses (v * timeStep / cell) squared, where v is the value read from the
            // field held in c2.
            double ratio = this.timeStep / cell;

            // second-order update of the interior cells
            for (int k = 1; k < kmax - 1; ++k) {
                for (int i = 1; i < nmax - 1; ++i) {
                    for (int j = 1; j < imax - 1; ++j) {
                        float velocity = c2[k][i][j];
                        float variable = (float) (velocity * velocity * ratio * ratio);
                        // Leapfrog extrapolation 2u(t) - u(t - dt), before the spatial term is
                        // added.
                        float new_time = 2.0F * vdat[k][i][j] - vold[k][i][j];
                        float gradx2 = vdat[k + 1][i][j] - 2.0F * vdat[k][i][j] + vdat[k - 1][i][j];
                        float grady2 = vdat[k][i + 1][j] - 2.0F * vdat[k][i][j] + vdat[k][i - 1][j];
                        float gradz2 = vdat[k][i][j + 1] - 2.0F * vdat[k][i][j] + vdat[k][i][j - 1];
                        // Example: a cell of 1 with zero neighbours and zero old value, and a
                        // variable of 0.1, gives 2 + 0.1 * (-6) = 1.4.
                        vnew[k][i][j] = new_time + variable * (gradx2 + grady2 + gradz2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same shift-and-taper pass as stepField but with different field keys, and it
     * injects no source. The stencil stays two cells from each edge and sums second differences of
     * vdat and vn2 along the first and third indices only.
     */
    public void stepFieldAlt(SimulationGrid SimulationGrid) {
        try {
            int kmax = SimulationGrid.getSizeX();
            int imax = SimulationGrid.getSizeZ();
            int nmax = SimulationGrid.getSizeY();
            double cell = SimulationGrid.getCellSize();
            float[][][] vnew = SimulationGrid.getField(strings[11]);
            float[][][] vdat = SimulationGrid.getField(strings[5]);
            float[][][] vold = SimulationGrid.getField(strings[10]);
            float[][][] vn2 = SimulationGrid.getField(strings[1]);
            float[][][] c2 = SimulationGrid.getField(strings[4]);
            SimulationGrid.getField(strings[3]);
            SimulationGrid.getField(strings[2]);
            float vmax = 0.0F;

            for (int i = 0; i < kmax; ++i) {
                for (int j = 0; j < imax; ++j) {
                    for (int n = 0; n < nmax; ++n) {
                        float scale = this.weightX[i] * this.weightY[j] * this.weightZ[n];
                        vold[i][n][j] = vdat[i][n][j];
                        vdat[i][n][j] = scale * vnew[i][n][j];
                        vmax = Math.max(vmax, Math.abs(vdat[i][n][j]));
                    }
                }
            }

            double ratio = this.timeStep / cell;

            // update using the x and z second differences of both fields
            for (int k = 2; k < kmax - 2; ++k) {
                for (int j = 2; j < imax - 2; ++j) {
                    for (int i = 2; i < nmax - 2; ++i) {
                        float velocity = c2[k][i][j];
                        float lower = 0.0F;
                        float upper = 0.25F;
                        // The coefficient 2 * (upper - lower) is 0.5, so the combined
                        // second-difference sum is halved before it is scaled by (v * timeStep /
                        // cell) squared.
                        vnew[k][i][j] = (float) (2.0F * vdat[k][i][j] - vold[k][i][j] + velocity * velocity
                                * ratio * ratio * (2.0F * (upper - lower) * (vn2[k + 1][i][j]
                                - 2.0F * vn2[k][i][j] + vn2[k - 1][i][j] + vdat[k + 1][i][j]
                                - 2.0F * vdat[k][i][j] + vdat[k - 1][i][j] + vn2[k][i][j + 1]
                                - 2.0F * vn2[k][i][j] + vn2[k][i][j - 1] + vdat[k][i][j + 1]
                                - 2.0F * vdat[k][i][j] + vdat[k][i][j - 1])));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each weight is 1, or exp(-(factor * d) squared) within edge cells of a tapered end, where d
     * runs from edge at the outermost cell down to 1. With edge 3 and factor 0.1, index 0 gets
     * exp(-0.09) ≈ 0.914 and index 2 gets exp(-0.01) ≈ 0.990. An edge of 0 leaves every weight at
     * 1. Exceptions are printed and swallowed.
     */
    public void setWeights(SimulationGrid SimulationGrid, int edge, double factor) {
        try {
            int kmax = SimulationGrid.getSizeX();
            int imax = SimulationGrid.getSizeZ();
            int nmax = SimulationGrid.getSizeY();
            // Arrays are replaced only when their length differs, and every entry is rewritten
            // below either way.
            if (this.weightX.length != kmax) {
                this.weightX = new float[kmax];
            }

            if (this.weightY.length != imax) {
                this.weightY = new float[imax];
            }

            if (this.weightZ.length != nmax) {
                this.weightZ = new float[nmax];
            }

            float weight = 0.9995F;

            double range;
            // weightY is tapered at the low edge only
            for (int j = 0; j < imax; ++j) {
                this.weightY[j] = 1.0F;
                if (j < edge) {
                    range = factor * (double) (edge - j);
                    this.weightY[j] = (float) Math.exp(-range * range);
                }
            }

            for (int j = 0; j < kmax; ++j) {
                this.weightX[j] = 1.0F;
                if (j < edge) {
                    range = factor * (double) (edge - j);
                    this.weightX[j] = (float) Math.exp(-range * range);
                }

                // At the high end d = j - (kmax - edge - 1), so the cell at kmax - edge gets d = 1
                // and the last cell gets d = edge, mirroring the low end. If the two ranges
                // overlap, this later assignment wins.
                if (j >= kmax - edge) {
                    range = factor * (double) (j - (kmax - edge - 1));
                    this.weightX[j] = (float) Math.exp(-range * range);
                }
            }

            for (int i = 0; i < nmax; ++i) {
                this.weightZ[i] = 1.0F;
                if (i < edge) {
                    range = factor * (double) (edge - i);
                    this.weightZ[i] = (float) Math.exp(-range * range);
                }

                if (i >= nmax - edge) {
                    range = factor * (double) (i - (nmax - edge - 1));
                    this.weightZ[i] = (float) Math.exp(-range * range);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Each entry's characters are XORed with a key that repeats every five positions. The
        // results are interned and stored in strings in the same order.
        String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[12];

        for (int index = 0; index < encoded.length; ++index) {
            char[] chars = encoded[index].toCharArray();

            for (int pos = 0; pos < chars.length; ++pos) {
                char key;
                switch (pos % 5) {
                    case 0:
                        key = '^';
                        break;
                    case 1:
                        key = '4';
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 'y';
                }

                chars[pos] = (char) (chars[pos] ^ key);
            }

            decoded[index] = (new String(chars)).intern();
        }

        strings = decoded;
    }
}
