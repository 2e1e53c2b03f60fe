/*
 * Simulates a scalar wave on a 3D grid by explicit time stepping. The order of calls matters:
 * setSource places the point source, converts the step to seconds, resets the clock and zeroes
 * three grid fields. initWindows then sizes and fills the per-axis taper arrays, and simulate will
 * not run until it has. Each stepWave call shifts the current field into the previous one and
 * tapers the newest field into the current one. It then forces the source cell to the pulse value
 * and writes the next solution back into the newest field. All fields are looked up by key through
 * the decoded string table.
 */
package com.BrasaLin;

/**
 * Finite-difference solver for the 3D scalar wave equation with a pulsed point source and Gaussian edge tapers.
 */
public class WavePropagator {
        /**
         * The taper arrays start with length 2, so simulate rejects any other grid size until
         * initWindows has resized them.
         */
        protected float[] windowX = new float[2];
        protected float[] windowY = new float[2];
        protected float[] windowZ = new float[2];
        protected int sourceIndexX;
        protected int sourceIndexY;
        protected int sourceIndexZ;
        protected double dampingRatio = 0.9;
        protected double pulseCentre = 0.02;
        /**
         * Held in seconds; setSource overwrites this default from its millisecond argument.
         */
        protected double timeStep = 0.00025;
        public double simTime;
        protected int sourceX;
        protected int sourceY;
        protected int sourceZ;
        protected static long evaluationCount;
        /** Initializes the excitation source position and resets the simulation clock. */
    public void setSource(Grid3D gridRef, double sourceXInput, double sourceYInput, double sourceZInput, double stepMs) {
        try {
            int x = gridRef.getNx(), z = gridRef.getNz(), y = gridRef.getNy();
            double dx = sourceXInput - gridRef.originX(), dy = sourceYInput - gridRef.originY(), dz = sourceZInput - gridRef.originZ();
            this.simTime = 0.0;
            this.timeStep = 1e-3 * stepMs;
            // Adding 0.5 before the int cast rounds positive offsets. A small negative offset such
            // as -0.7 becomes -0.2, which truncates to 0, and the clamps that follow catch
            // anything outside the grid.
            this.sourceX = (int) (0.5 + dx / gridRef.getSpacing());
            this.sourceX = Math.max(0, this.sourceX);
            this.sourceX = Math.min(x - 1, this.sourceX);
            this.sourceZ = (int) (0.5 + dz / gridRef.getSpacing());
            this.sourceZ = Math.max(0, this.sourceZ);
            this.sourceZ = Math.min(z - 1, this.sourceZ);
            this.sourceY = (int) (0.5 + dy / gridRef.getSpacing());
            this.sourceY = Math.max(0, this.sourceY);
            this.sourceY = Math.min(y - 1, this.sourceY);
            // Zeroing these fields means the next run starts from rest rather than from the
            // previous run's wave.
            gridRef.fill(STRINGS[4], 0f);
            gridRef.fill(STRINGS[3], 0f);
            gridRef.fill(STRINGS[1], 0f);
            gridRef.getField(STRINGS[6]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Advances the wave solution by the given step count, or for the requested duration when the count is zero.
     */
    public void simulate(com.BrasaLin.Grid3D gridRef, double durationMs, int stepCount) throws Exception {
        try {
            int x = gridRef.getNx(), z = gridRef.getNz(), y = gridRef.getNy();
            gridRef.getField(STRINGS[11]);
            gridRef.getField(STRINGS[4]);
            gridRef.getField(STRINGS[5]);
            // The taper lengths must match the grid dimensions in the same pairing initWindows
            // uses: windowX to nx, windowY to nz and windowZ to ny.
            if (x != windowX.length) {
                throw new Exception(STRINGS[10]);
            }
            if (z != windowY.length || y != windowZ.length) {
                throw new Exception(STRINGS[9]);
            }
            // With no explicit count, the duration is converted from milliseconds to seconds and
            // divided by the step. For example, 100 ms at 0.00025 s gives 400 before truncation
            // toward zero, so a final partial step is dropped. A negative count runs no steps.
            if (stepCount == 0) {
                stepCount = (int) (1e-3 * durationMs / this.timeStep);
            }
            for (int i4 = 0; i4 < stepCount; ++i4) {
                  this.stepWave(gridRef);
                  // The clock advances after each step, so stepWave evaluates the pulse at the
                  // time at the start of that step.
                  this.simTime += this.timeStep;
              }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike the other methods, this one rethrows after printing, so callers see both
            // size-check failures.
            throw ex;
        }
    }
    /** Evaluates the Gaussian-modulated cosine source pulse at the given time. */
    public static float gaborPulse(double time) {
        try {
            final double mu = 0.02;
            final double pulseConstant = 157.07963267948966;
            // The envelope width is chosen so that the envelope falls to exactly 0.2 when |t -
            // 0.02| = 0.04, because 0.04² = 0.0016.
            final double sigma = -Math.log(0.2) / 0.0016;
            final double diff = Math.abs(mu - time);
            final double exp = Math.exp(-sigma * diff * diff);
            final double grabor = Math.cos(pulseConstant * diff) * exp;
            evaluationCount++;
            return (float) grabor;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0.0f;
    }
    /**
     * Advances the field one second-order finite-difference step and injects the source pulse.
     */
    public void stepWave(com.BrasaLin.Grid3D gridRef) {
        try {
            int nx = gridRef.getNx(), nz = gridRef.getNz(), ny = gridRef.getNy();
            double spacing = gridRef.getSpacing();
            float[][][] velocity = gridRef.getField(STRINGS[1]);
            float[][][] vCurr = gridRef.getField(STRINGS[4]);
            float[][][] vPrev = gridRef.getField(STRINGS[3]);
            gridRef.getField(STRINGS[5]);
            float[][][] solver = gridRef.getField(STRINGS[6]);
            gridRef.getField(STRINGS[2]);
            gridRef.getField(STRINGS[0]);
            float maxImage = 0.0f;
            for (int i = 0; i < nx; ++i) {
                for (int j = 0; j < ny; ++j) {
                    for (int k = 0; k < nz; ++k) {
                        // The windowY array is indexed by the nz loop variable and windowZ by the
                        // ny loop variable, matching how initWindows sized them.
                        final float mask = windowX[i] * windowY[k] * windowZ[j];
                        // The previous field must be saved before the current field is
                        // overwritten. Reversing these two lines would make both arrays hold the
                        // same data.
                        vPrev[i][j][k] = vCurr[i][j][k];
                        vCurr[i][j][k] = mask * velocity[i][j][k];
                        maxImage = Math.max(maxImage, Math.abs(vCurr[i][j][k]));
                    }
                }
            }
            // Both time levels at the source cell are set to the same value, so the 2u - u_prev
            // term reduces to that value there. This keeps the source cell driven by the pulse,
            // scaled to at most 1000.
            vPrev[sourceX][sourceY][sourceZ] = 1000f * com.BrasaLin.WavePropagator.gaborPulse(simTime);
            vCurr[sourceX][sourceY][sourceZ] = 1000f * com.BrasaLin.WavePropagator.gaborPulse(simTime);
            final double sixteenthSpacing = timeStep / spacing;
            // Only interior cells are updated, because the stencil reads one neighbour on each
            // side. The outer layer of the output array keeps whatever it held before.
            for (int i = 1; i < nx - 1; ++i) {
                for (int k = 1; k < ny - 1; ++k) {
                    for (int j = 1; j < nz - 1; ++j) {
                        final float v = solver[i][k][j];
                        final float rho = (float) (v * v * sixteenthSpacing * sixteenthSpacing);
                            final float term1 = 2 * vCurr[i][k][j] - vPrev[i][k][j];
                        final float term2 = vCurr[i + 1][k][j] - 2 * vCurr[i][k][j] + vCurr[i - 1][k][j];
                        final float term3 = vCurr[i][k + 1][j] - 2 * vCurr[i][k][j] + vCurr[i][k - 1][j];
                        final float term4 = vCurr[i][k][j + 1] - 2 * vCurr[i][k][j] + vCurr[i][k][j - 1];
                        velocity[i][k][j] = term1 + rho * (term2 + term3 + term4);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Advances the coupled field one step using the averaged x/z Laplacian of two fields.
     */
    public void stepWaveHighOrder(com.BrasaLin.Grid3D gridRef) {
        try {
            int nx = gridRef.getNx(), nz = gridRef.getNz(), ny = gridRef.getNy();
            double spacing = gridRef.getSpacing();
            float[][][] velocity = gridRef.getField(STRINGS[8]);
            float[][][] vCurr = gridRef.getField(STRINGS[5]);
            float[][][] vPrev = gridRef.getField(STRINGS[7]);
            float[][][] vel = gridRef.getField(STRINGS[4]);
            float[][][] solver = gridRef.getField(STRINGS[6]);
            gridRef.getField(STRINGS[2]);
            gridRef.getField(STRINGS[0]);
            // The factor 2·(c1 - c0) works out to 0.5, so the two fields' second differences are
            // averaged rather than summed.
            float c0 = 0.0f, c1 = 0.25f;
            float maxImage = 0.0f;
            for (int i = 0; i < nx; ++i) {
                for (int j = 0; j < nz; ++j) {
                    for (int k = 0; k < ny; ++k) {
                        final float w = windowX[i] * windowY[j] * windowZ[k];
                        // As in stepWave, the current field is shifted into the previous one
                        // before being replaced by the tapered newest field.
                        vPrev[i][k][j] = vCurr[i][k][j];
                        vCurr[i][k][j] = w * velocity[i][k][j];
                        maxImage = Math.max(maxImage, Math.abs(vCurr[i][k][j]));
                    }
                }
            }
            final double sixteenthSpacing = timeStep / spacing;
            for (int i = 2; i < nx - 2; ++i) {
                for (int j = 2; j < nz - 2; ++j) {
                    for (int k = 2; k < ny - 2; ++k) {
                        final float v = solver[i][k][j];
                        velocity[i][k][j] = (float) (2 * vCurr[i][k][j] - vPrev[i][k][j] + v * v
                                * sixteenthSpacing * sixteenthSpacing * (2 * (c1 - c0) * (vel[i + 1][k][j]
                                - 2 * vel[i][k][j] + vel[i - 1][k][j] + vCurr[i + 1][k][j]
                                - 2 * vCurr[i][k][j] + vCurr[i - 1][k][j] + vel[i][k][j + 1]
                                - 2 * vel[i][k][j] + vel[i][k][j - 1] + vCurr[i][k][j + 1]
                                - 2 * vCurr[i][k][j] + vCurr[i][k][j - 1])));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Builds the Gaussian edge-taper weights applied to the field along each axis.
     * The z axis is tapered only at its leading edge.
     */
    public void initWindows(com.BrasaLin.Grid3D gridRef, int windowWidth, double dampingFactor) {
        try {
            int x = gridRef.getNx(), z = gridRef.getNz(), y = gridRef.getNy();
            // An array is reallocated only when the grid size has changed; otherwise it is
            // refilled in place.
            if (windowX.length != x) {
                this.windowX = new float[x];
            }
            if (windowY.length != z) {
                this.windowY = new float[z];
            }
            if (windowZ.length != y) {
                this.windowZ = new float[y];
            }
            double winVal1;
            for (int i = 0; i < z; ++i) {
                this.windowY[i] = 1f;
                if (i < windowWidth) {
                    winVal1 = dampingFactor * (windowWidth - i);
                    this.windowY[i] = (float) Math.exp(-winVal1 * winVal1);
                }
            }
            for (int i = 0; i < x; ++i) {
                this.windowX[i] = 1f;
                if (i < windowWidth) {
                    winVal1 = dampingFactor * (windowWidth - i);
                    this.windowX[i] = (float) Math.exp(-winVal1 * winVal1);
                }
                // The trailing taper mirrors the leading one, so cell x-1 gets the same weight as
                // cell 0. If the two tapers overlap on a small grid, this branch overwrites the
                // leading value.
                if (i >= x - windowWidth) {
                    winVal1 = dampingFactor * (i - (x - windowWidth - 1));
                    this.windowX[i] = (float) Math.exp(-winVal1 * winVal1);
                }
            }
            for (int i = 0; i < y; ++i) {
                this.windowZ[i] = 1f;
                if (i < windowWidth) {
                    winVal1 = dampingFactor * (windowWidth - i);
                    this.windowZ[i] = (float) Math.exp(-winVal1 * winVal1);
                }
                if (i >= y - windowWidth) {
                    winVal1 = dampingFactor * (i - (y - windowWidth - 1));
                    this.windowZ[i] = (float) Math.exp(-winVal1 * winVal1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Field keys and error messages are looked up from this table by index throughout the class.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            STRINGS[idx] = decode(encoded[idx]);
        }
        // The static counter is cleared once per class load and afterwards only accumulates pulse
        // evaluations.
        evaluationCount = 0L;
    }

    /** Reverses the XOR masking of the embedded strings. */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }
    
}
