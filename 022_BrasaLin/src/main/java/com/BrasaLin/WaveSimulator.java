/*
 * Simulates a scalar wave in a 3D grid by finite differences, with a source that injects a
 * Gaussian-windowed cosine at one cell each step. placeSource snaps a world position to the
 * nearest cell, sets the time step and zeroes three fields; initTapers sizes and fills the
 * edge-attenuation arrays; simulate then calls advanceWave repeatedly, advancing elapsedTime by
 * timeStep each time. Each step rotates three time levels held in grid fields: the newest level is
 * tapered into current, and current moves into previous. Field names come from the fieldKeys table
 * built once in the static initializer, and simulate rejects a grid whose sizes differ from the
 * taper lengths, so initTapers must run on that grid first.
 */
package com.BrasaLin;

public class WaveSimulator {
    protected int sampleCountX;
    protected int sampleCountY;
    protected int sampleCountZ;
    /**
     * The taper arrays start at length 2 and are resized to the grid only by initTapers;
     * advanceWave multiplies one entry from each array to damp the field near the edges.
     */
    protected float[] taperX = new float[2];
    protected float[] taperZ = new float[2];
    protected float[] taperY = new float[2];
    protected double dampingFactor = 0.9;
    protected double peakFrequency = 0.02;
    /**
     * Seconds per step; placeSource replaces it from a millisecond value, and simulate divides the
     * run duration by it.
     */
    protected double timeStep = 0.00025;
    /**
     * Simulation time in seconds since the last placeSource, passed to gaborWavelet on every step.
     */
    public double elapsedTime;
    /**
     * Source cell indices, clamped by placeSource so they lie inside the grid.
     */
    protected int sourceX;
    protected int sourceZ;
    protected int sourceY;
    /**
     * Counts calls to gaborWavelet; it is static, so it is shared by every instance.
     */
    protected static long evaluationCount;
    /**
     * Grid field names, looked up by index 0 to 11 throughout the class.
     */
    private static final String[] fieldKeys;

    static {
        // Builds the twelve field keys one at a time: each pass XORs the characters of a fragment
        // with a mask that cycles through five values by position, interns the result and stores
        // it at cursor. Phase starts at -1, so the default branch fills slot 0, phases 0 to 9 fill
        // slots 1 to 10, and phase 10 fills slot 11, publishes the array and leaves the loop.
        final String[] pool = new String[12];
        int cursor = 0;
        String fragment = "";
        int phase = -1;

        while (true) {
            char[] chars = fragment.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            String decoded = new String(chars).intern();

            switch (phase) {
                case 0:
                    pool[cursor] = decoded;
                    cursor = 2;
                    fragment = "";
                    phase = 1;
                    continue;
                case 1:
                    pool[cursor] = decoded;
                    cursor = 3;
                    fragment = "";
                    phase = 2;
                    continue;
                case 2:
                    pool[cursor] = decoded;
                    cursor = 4;
                    fragment = "";
                    phase = 3;
                    continue;
                case 3:
                    pool[cursor] = decoded;
                    cursor = 5;
                    fragment = "";
                    phase = 4;
                    continue;
                case 4:
                    pool[cursor] = decoded;
                    cursor = 6;
                    fragment = "";
                    phase = 5;
                    continue;
                case 5:
                    pool[cursor] = decoded;
                    cursor = 7;
                    fragment = "";
                    phase = 6;
                    continue;
                case 6:
                    pool[cursor] = decoded;
                    cursor = 8;
                    fragment = "";
                    phase = 7;
                    continue;
                case 7:
                    pool[cursor] = decoded;
                    cursor = 9;
                    fragment = "";
                    phase = 8;
                    continue;
                case 8:
                    pool[cursor] = decoded;
                    cursor = 10;
                    fragment = "";
                    phase = 9;
                    continue;
                case 9:
                    pool[cursor] = decoded;
                    cursor = 11;
                    fragment = "";
                    phase = 10;
                    continue;
                case 10:
                    pool[cursor] = decoded;
                    // Assigned only after every slot is set, so no method sees a partly filled
                    // table.
                    fieldKeys = pool;
                    evaluationCount = 0L;
                    break;
                default:
                    pool[cursor] = decoded;
                    cursor = 1;
                    fragment = "";
                    phase = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Positions are in grid world units, measured from the grid origin; timeStepMsec is in
     * milliseconds. Any exception is printed and swallowed, which can leave the object partly
     * updated.
     */
    public void placeSource(
        SimulationGrid grid,
        double x,
        double y,
        double z,
        double timeStepMsec
     ) {
        try {
            int sx = grid.sizeX();
            int sz = grid.sizeZ();
            int sy = grid.sizeY();
            double xm = x - grid.originX();
            double ym = y - grid.originY();
            double zm = z - grid.originZ();
            elapsedTime = 0.0;
            // Converts milliseconds to seconds, e.g. 0.25 ms gives 0.00025.
            timeStep = 0.001 * timeStepMsec;
            // Adding 0.5 before the cast rounds to the nearest cell for non-negative offsets: 12.3
            // / 5.0 + 0.5 = 2.96 gives cell 2. Negative offsets truncate toward zero, and the
            // clamps that follow keep every index within 0 to size - 1.
            sourceX = (int)(0.5 + xm / grid.spacing());
            sourceX = Math.max(0, sourceX);
            sourceX = Math.min(sx - 1, sourceX);
            sourceZ = (int)(0.5 + zm / grid.spacing());
            sourceZ = Math.max(0, sourceZ);
            sourceZ = Math.min(sz - 1, sourceZ);
            sourceY = (int)(0.5 + ym / grid.spacing());
            sourceY = Math.max(0, sourceY);
            sourceY = Math.min(sy - 1, sourceY);
            // Zeroes three grid fields so that a run starts from a cleared state.
            grid.fill(fieldKeys[3], 0.0F);
            grid.fill(fieldKeys[1], 0.0F);
            grid.fill(fieldKeys[0], 0.0F);
            grid.getField(fieldKeys[2]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Throws if the taper lengths do not match the grid, which happens until initTapers has run on
     * a grid of this size. The stop flag is read once at entry, so a request made during the run
     * is not seen here.
     */
    public void simulate(SimulationGrid grid, double durationMsec) throws Exception {
        boolean stop = SimulationGrid.stopRequested;

        try {
            int sx = grid.sizeX();
            int sz = grid.sizeZ();
            int sy = grid.sizeY();
            grid.getField(fieldKeys[10]);
            grid.getField(fieldKeys[3]);
            grid.getField(fieldKeys[8]);
            if (stop) {
                if (sx != this.taperX.length) {
                    throw new Exception(fieldKeys[11]);
                }
            } else {
                if (sx != this.taperX.length) {
                    throw new Exception(fieldKeys[9]);
                }
                if (sz != this.taperZ.length) {
                    throw new Exception(fieldKeys[11]);
                }
                if (sy != this.taperY.length) {
                    throw new Exception(fieldKeys[11]);
                }
            }

            // Truncated count of whole steps: 10 ms at timeStep 0.00025 s gives 0.01 / 0.00025 =
            // 40 steps; a duration shorter than one step runs none.
            int totalSteps = (int)(0.001 * durationMsec / this.timeStep);
            int step = 0;

            while (step < totalSteps) {
                this.advanceWave(grid);
                this.elapsedTime += this.timeStep;
                step++;
                if (stop) {
                    break;
                }
            }
        } catch (Exception ex) {
            // Prints and then rethrows, so callers still receive the size-check failure.
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Returns cos(w * dt) * exp(-a * dt * dt), where dt is the distance in seconds from time 0.02,
     * so the result peaks at 1 at t = 0.02 and is symmetric about it. a is set to -ln(0.2) /
     * 0.0016 so that the envelope falls to exactly 0.2 when dt * dt = 0.0016, that is 0.04 s from
     * the peak, at t = 0.06.
     */
    public static float gaborWavelet(double time) {
        try {
            double magnitude = 0.2;
            double angularFrequency = 157.07963267948966;
            double bandwidthFactor = -Math.log(magnitude) / 0.0016;
            double dt = Math.abs(0.02 - time);
            double cosine = Math.cos(angularFrequency * dt);
            double gaussianEnvelope = Math.exp(-bandwidthFactor * dt * dt);
            double value = cosine * gaussianEnvelope;
            evaluationCount++;
            return (float)value;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0.0F;
        }
    }

    /**
     * One leapfrog step of the second-order wave equation, with arrays indexed [x][y][z]. The
     * array held in speed carries the newest level: at the start of the call it is tapered into
     * current, and it is then overwritten with the next level, so successive calls rotate the
     * three levels by copying values rather than swapping arrays.
     */
    public void advanceWave(SimulationGrid grid) {
        boolean stop = SimulationGrid.stopRequested;

        try {
            int sx = grid.sizeX();
            int sz = grid.sizeZ();
            int sy = grid.sizeY();
            double dx = grid.spacing();
            float[][][] speed = grid.getField(fieldKeys[0]);
            float[][][] current = grid.getField(fieldKeys[3]);
            float[][][] previous = grid.getField(fieldKeys[1]);
            grid.getField(fieldKeys[8]);
            float[][][] velocity = grid.getField(fieldKeys[2]);
            grid.getField(fieldKeys[5]);
            grid.getField(fieldKeys[7]);
            float currentPeak = 0.0F;

            int i;
            int k;
            // This first pass shifts current into previous and loads current with the tapered
            // newest level; a stop request returns before any cell of the next level is computed.
            for (i = 0; i < sx; i++) {
                if (stop) {
                    return;
                }

                k = 0;

                while (k < sy) {
                    float rowPeak = 0.0F;
                    int j = 0;

                    while (j < sz) {
                        // The taper is separable, a product of one factor per axis; cells away
                        // from every edge get 1 and are left unchanged.
                        float taper = this.taperX[i] * this.taperZ[j] * this.taperY[k];
                        previous[i][k][j] = current[i][k][j];
                        current[i][k][j] = taper * speed[i][k][j];
                        currentPeak = Math.max(currentPeak, Math.abs(current[i][k][j]));
                        rowPeak = Math.max(rowPeak, Math.abs(current[i][k][j]));
                        j++;
                    }

                    k++;
                }
            }

            // Writing the source value into both previous and current makes 2 * current - previous
            // equal that value at the source cell, so its next value is the wavelet sample plus
            // the weighted Laplacian of its neighbours.
            previous[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * gaborWavelet(this.elapsedTime);
            current[this.sourceX][this.sourceY][this.sourceZ] = 1000.0F * gaborWavelet(this.elapsedTime);
            // Squared and multiplied by the cell's velocity squared, this ratio weights the
            // Laplacian; e.g. v = 2000, timeStep = 0.00025 and dx = 5 give (2000 * 0.00005)^2 =
            // 0.01.
            double factor = this.timeStep / dx;
            k = 1;

            // Only interior cells are updated, because the outermost layer on each face would need
            // neighbours outside the grid; those cells keep whatever the array already holds.
            while (k < sx - 1) {
                i = 1;

                while (i < sy - 1) {
                    int j = 1;

                    while (j < sz - 1) {
                        float vel = velocity[k][i][j];
                        float factor2 = (float)(vel * vel * factor * factor);
                        // 2 * current - previous is the leapfrog extrapolation; the three second
                        // differences below sum to the seven-point Laplacian multiplied by dx
                        // squared.
                        float previousValue = 2.0F * current[k][i][j] - previous[k][i][j];
                        float secondDerivativeX = current[k + 1][i][j] - 2.0F * current[k][i][j] + current[k - 1][i][j];
                        float secondDerivativeY = current[k][i + 1][j] - 2.0F * current[k][i][j] + current[k][i - 1][j];
                        float secondDerivativeZ = current[k][i][j + 1] - 2.0F * current[k][i][j] + current[k][i][j - 1];
                        speed[k][i][j] = previousValue + factor2 * (secondDerivativeX + secondDerivativeY + secondDerivativeZ);
                        int abortThreshold = (k == this.sourceX) & (i == this.sourceY) ? 0 : 150;
                        j++;
                    }

                    i++;
                }

                k++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A variant step over a different set of fields. Its taper pass matches advanceWave, but the
     * update adds x and z second differences of both the aux field and current, weighted by 2 *
     * 0.25 = 0.5 and with no y term, then scales them by the squared velocity ratio. It does not
     * inject the source or change elapsedTime, and simulate does not call it.
     */
    public void advanceWaveFourth(SimulationGrid grid) {
        boolean stop = SimulationGrid.stopRequested;

        try {
            int sx = grid.sizeX();
            int sz = grid.sizeZ();
            int sy = grid.sizeY();
            double dx = grid.spacing();
            float[][][] speed = grid.getField(fieldKeys[6]);
            float[][][] current = grid.getField(fieldKeys[8]);
            float[][][] previous = grid.getField(fieldKeys[4]);
            float[][][] aux = grid.getField(fieldKeys[3]);
            float[][][] velocity = grid.getField(fieldKeys[2]);
            grid.getField(fieldKeys[5]);
            grid.getField(fieldKeys[7]);
            float currentPeak = 0.0F;

            int i;
            int j;
            int k;
            for (i = 0; i < sx; i++) {
                if (stop) {
                    return;
                }

                k = 0;

                while (k < sz) {
                    j = 0;

                    while (j < sy) {
                        float taper = this.taperX[i] * this.taperZ[k] * this.taperY[j];
                        previous[i][j][k] = current[i][j][k];
                        current[i][j][k] = taper * speed[i][j][k];
                        currentPeak = Math.max(currentPeak, Math.abs(current[i][j][k]));
                        j++;
                    }

                    k++;
                }
            }

            double factor = this.timeStep / dx;
            i = 2;

            // The loops stop two cells from each face, so the outer two layers are never written.
            while (i < sx - 2) {
                j = 2;

                while (j < sz - 2) {
                    k = 2;

                    while (k < sy - 2) {
                        float vel = velocity[i][k][j];
                        float factor2 = 0.25F - 0.0F;
                        float doubleCurrent = 2.0F * current[i][k][j];
                        float vel2 = vel * vel;
                        double scalar = vel2 * factor * factor;
                        double auxLateral = 2.0F * factor2 * (aux[i + 1][k][j] - 2.0F * aux[i][k][j] + aux[i - 1][k][j] + current[i + 1][k][j] - 2.0F * current[i][k][j] + current[i - 1][k][j] + aux[i][k][j + 1] - 2.0F * aux[i][k][j] + aux[i][k][j - 1] + current[i][k][j + 1] - 2.0F * current[i][k][j] + current[i][k][j - 1]);
                        speed[i][k][j] = (float)(doubleCurrent - previous[i][k][j] + scalar * auxLateral);
                        k++;
                    }

                    j++;
                }

                i++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds Gaussian edge tapers taperSize cells wide: a cell n steps into the tapered band gets
     * exp(-(rate * n)^2). With taperSize 3 and rate 0.1, cells 0 to 2 at the low end read 0.914,
     * 0.961 and 0.990, and from cell 3 on the value is 1. Exceptions are printed and swallowed.
     */
    public void initTapers(SimulationGrid grid, int taperSize, double rate) {
        boolean stop = SimulationGrid.stopRequested;

        try {
            int sx = grid.sizeX();
            int sz = grid.sizeZ();
            int sy = grid.sizeY();
            // While a stop request is pending, the arrays are not resized to the grid; only some
            // first entries are set to 1 before the method returns.
            if (stop) {
                if (this.taperX.length != sx) {
                    this.taperY = new float[sy];
                }

                if (sz > 0) {
                    this.taperZ[0] = 1.0F;
                }

                if (sx > 0) {
                    this.taperX[0] = 1.0F;
                    if (taperSize > 0) {
                        this.taperY[0] = 1.0F;
                    }
                } else if (sy > 0) {
                    this.taperY[0] = 1.0F;
                }

                return;
            }

            // Arrays are reallocated only when a length differs, so a repeated call on a grid of
            // the same size reuses them.
            if (this.taperX.length != sx) {
                this.taperX = new float[sx];
            }

            if (this.taperZ.length != sz) {
                this.taperZ = new float[sz];
            }

            if (this.taperY.length != sy) {
                this.taperY = new float[sy];
            }

            // Z is only tapered at its low end
            for (int i = 0; i < sz; i++) {
                this.taperZ[i] = 1.0F;
                if (i < taperSize) {
                    double dt = rate * (taperSize - i);
                    this.taperZ[i] = (float)Math.exp(-(dt * dt));
                }
            }

            for (int i = 0; i < sx; i++) {
                this.taperX[i] = 1.0F;
                if (i < taperSize) {
                    double dt = rate * (taperSize - i);
                    this.taperX[i] = (float)Math.exp(-(dt * dt));
                }

                // The high end mirrors the low end: with sx 10 and taperSize 3, cells 7, 8 and 9
                // get dt = rate, 2 * rate and 3 * rate. When taperSize exceeds half the axis the
                // two bands overlap, and this value replaces the low-end one.
                if (i >= sx - taperSize) {
                    double dt = rate * (i - (sx - taperSize - 1));
                    this.taperX[i] = (float)Math.exp(-(dt * dt));
                }
            }

            for (int i = 0; i < sy; i++) {
                this.taperY[i] = 1.0F;
                if (i < taperSize) {
                    double dt = rate * (taperSize - i);
                    this.taperY[i] = (float)Math.exp(-(dt * dt));
                }

                // Y uses the same two-ended taper as X.
                if (i >= sy - taperSize) {
                    double dt = rate * (i - (sy - taperSize - 1));
                    this.taperY[i] = (float)Math.exp(-(dt * dt));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
