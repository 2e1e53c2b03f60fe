/*
 * Advances a scalar wave field on a 3D grid with explicit second-order finite differences and an
 * absorbing edge taper. Callers build the taper with initTaper, place a source and reset the time
 * levels with setSource, then call simulate, which runs stepPressure once per time step and
 * advances elapsedTime. Each step rotates three time-level fields held by the Grid3D, injects a
 * scaled ricker wavelet at the source cell, and updates interior cells from a per-cell velocity
 * field. Fields are looked up by keys decoded into _LIT when the class loads, and arrays are
 * indexed [x][z][y].
 */
package com.BrasaLin;

public class WaveSimulator {
    protected int gridX;
    protected int gridY;
    protected int gridZ;
    /**
     * Per-axis edge weights that are multiplied together for each cell. They have length 2 until
     * initTaper sizes them to the grid, and simulate rejects a grid whose sizes differ from these
     * lengths.
     */
    protected float[] taperX = new float[2];
    protected float[] taperY = new float[2];
    protected float[] taperZ = new float[2];
    protected double dampingFactor = 0.9;
    protected double sourceDelay = 0.02;
    /**
     * Seconds per step. setSource overwrites it from milliseconds, so 0.25 ms gives 0.00025 s.
     */
    protected double timeStep = 0.00025;
    /**
     * Simulation time in seconds. setSource zeroes it, simulate advances it after each step, and
     * it is passed to ricker to pick the source amplitude.
     */
    public double elapsedTime;
    /**
     * Grid indices of the source cell, set by setSource and used by stepPressure to overwrite that
     * cell on every step.
     */
    protected int sourceX;
    protected int sourceY;
    protected int sourceZ;
    /**
     * Counts ricker calls across all instances and is reset to zero when the class loads.
     */
    protected static long callCount;
    private static final String[] _LIT;

    public WaveSimulator() {
    }

    public void setSource(Grid3D grid3D, double posX, double posY, double posZ, double stepMillis) {
        try {
            int sizeX = grid3D.getSizeX();
            int sizeY = grid3D.getSizeY();
            int sizeZ = grid3D.getSizeZ();
            double offsetX = posX - grid3D.getOriginX();
            double offsetY = posY - grid3D.getOriginY();
            double offsetZ = posZ - grid3D.getOriginZ();
            // Restarting time here makes the wavelet replay from its start on the next run.
            this.elapsedTime = 0.0;
            this.timeStep = 0.001 * stepMillis;
            // Rounds offset/spacing to the nearest index, then clamps it into [0, size-1]. For
            // example, an offset of 2.6 at spacing 1.0 gives (int)3.1 = 3, and a negative offset
            // clamps to 0. sourceY comes from the Z offset and sourceZ from the Y offset.
            this.sourceX = (int)(0.5 + offsetX / grid3D.getSpacing());
            this.sourceX = Math.max(0, this.sourceX);
            this.sourceX = Math.min(sizeX - 1, this.sourceX);
            this.sourceY = (int)(0.5 + offsetZ / grid3D.getSpacing());
            this.sourceY = Math.max(0, this.sourceY);
            this.sourceY = Math.min(sizeY - 1, this.sourceY);
            this.sourceZ = (int)(0.5 + offsetY / grid3D.getSpacing());
            this.sourceZ = Math.max(0, this.sourceZ);
            this.sourceZ = Math.min(sizeZ - 1, this.sourceZ);
            // Zeroing these three fields clears the time levels, so the next simulate starts from
            // rest. stepPressure never writes next on the outermost layer, so those cells keep
            // these zeros.
            grid3D.setField(_LIT[4], 0.0f);
            grid3D.setField(_LIT[8], 0.0f);
            grid3D.setField(_LIT[7], 0.0f);
            grid3D.getField(_LIT[5]);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void simulate(Grid3D grid3D, double durationMillis) throws Exception {
        try {
            int sizeX = grid3D.getSizeX();
            int sizeY = grid3D.getSizeY();
            int sizeZ = grid3D.getSizeZ();
            grid3D.getField(_LIT[10]);
            grid3D.getField(_LIT[4]);
            grid3D.getField(_LIT[2]);
            // These checks make initTaper for the same grid a precondition. The thrown exception
            // reaches the catch below, is printed, and is rethrown to the caller.
            if (sizeX != this.taperX.length) {
                throw new Exception(_LIT[11]);
            }
            if (sizeY != this.taperY.length) {
                throw new Exception(_LIT[9]);
            }
            if (sizeZ != this.taperZ.length) {
                throw new Exception(_LIT[9]);
            }
            // The step count truncates toward zero: 10 ms at 0.00025 s per step gives 0.01 /
            // 0.00025 = 40 steps, and a duration shorter than one step runs none.
            int steps = (int)(0.001 * durationMillis / this.timeStep);
            for (int i = 0; i < steps; ++i) {
                this.stepPressure(grid3D);
                this.elapsedTime += this.timeStep;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            throw exception;
        }
    }

    public static float ricker(double time) {
        try {
            // 157.08 rad/s is 50π, which is a 25 Hz cosine.
            double angularFrequency = 157.07963267948966;
            // Set so the Gaussian envelope falls to 0.2 at 0.04 s from the peak: decay ≈ 1005.9,
            // and 1005.9 × 0.0016 ≈ 1.609 = -ln 0.2.
            double decay = -Math.log(0.2) / 0.0016;
            // The pulse peaks at time 0.02 s, where value is cos(0)·exp(0) = 1.
            double offset = Math.abs(0.02 - time);
            double value = Math.cos(angularFrequency * offset) * Math.exp(-decay * offset * offset);
            ++callCount;
            return (float)value;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0.0f;
        }
    }

    public void stepPressure(Grid3D grid3D) {
        try {
            int sizeX = grid3D.getSizeX();
            int sizeY = grid3D.getSizeY();
            int sizeZ = grid3D.getSizeZ();
            double spacing = grid3D.getSpacing();
            // Three rotating time levels. next holds the result of the previous step, and current
            // and previous are rebuilt from it below.
            float[][][] next = grid3D.getField(_LIT[7]);
            float[][][] current = grid3D.getField(_LIT[4]);
            float[][][] previous = grid3D.getField(_LIT[8]);
            grid3D.getField(_LIT[2]);
            float[][][] velocity = grid3D.getField(_LIT[5]);
            grid3D.getField(_LIT[1]);
            grid3D.getField(_LIT[3]);
            float maxAmplitude = 0.0f;
            // apply the edge taper while shifting the time levels
            for (int x = 0; x < sizeX; x++) {
                for (int z = 0; z < sizeZ; z++) {
                    float rowMax = 0.0f;
                    for (int y = 0; y < sizeY; y++) {
                        float taper = this.taperX[x] * this.taperY[y] * this.taperZ[z];
                        // The shift must happen before the update loop, because that loop
                        // overwrites next while reading current and previous. The taper scales
                        // values as they move into current, so edge cells shrink a little on every
                        // step.
                        previous[x][z][y] = current[x][z][y];
                        current[x][z][y] = taper * next[x][z][y];
                        maxAmplitude = Math.max(maxAmplitude, Math.abs(current[x][z][y]));
                        rowMax = Math.max(rowMax, Math.abs(current[x][z][y]));
                    }
                }
            }
            // Writing the same value into both levels makes 2·current − previous equal that value
            // at the source cell, so the update starts from the wavelet amplitude there.
            previous[this.sourceX][this.sourceZ][this.sourceY] = 1000.0f * WaveSimulator.ricker(this.elapsedTime);
            current[this.sourceX][this.sourceZ][this.sourceY] = 1000.0f * WaveSimulator.ricker(this.elapsedTime);
            double ratio = this.timeStep / spacing;
            // second-order finite-difference update of the interior points
            for (int x = 1; x < sizeX - 1; x++) {
                for (int z = 1; z < sizeZ - 1; z++) {
                    for (int y = 1; y < sizeY - 1; y++) {
                        float speed = velocity[x][z][y];
                        // Squared Courant number (v·dt/h)². For example, v = 1500, dt = 0.00025
                        // and h = 1 give 2.25e6 × 6.25e-8 = 0.140625.
                        float courant = (float)(speed * speed * ratio * ratio);
                        float extrapolated = 2.0f * current[x][z][y] - previous[x][z][y];
                        float laplaceX = current[x + 1][z][y] - 2.0f * current[x][z][y] + current[x - 1][z][y];
                        float laplaceZ = current[x][z + 1][y] - 2.0f * current[x][z][y] + current[x][z - 1][y];
                        float laplaceY = current[x][z][y + 1] - 2.0f * current[x][z][y] + current[x][z][y - 1];
                        // Leapfrog step: next = 2·current − previous + courant × the discrete
                        // Laplacian, using the 7-point stencil over x, z and y.
                        next[x][z][y] = extrapolated + courant * (laplaceX + laplaceZ + laplaceY);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void stepVelocity(Grid3D grid3D) {
        try {
            int sizeX = grid3D.getSizeX();
            int sizeY = grid3D.getSizeY();
            int sizeZ = grid3D.getSizeZ();
            double spacing = grid3D.getSpacing();
            // The same three-level rotation as stepPressure, applied to a separate set of fields
            // and coupled to the field that stepPressure treats as its current level.
            float[][][] next = grid3D.getField(_LIT[0]);
            float[][][] current = grid3D.getField(_LIT[2]);
            float[][][] previous = grid3D.getField(_LIT[6]);
            float[][][] coupled = grid3D.getField(_LIT[4]);
            float[][][] velocity = grid3D.getField(_LIT[5]);
            grid3D.getField(_LIT[1]);
            grid3D.getField(_LIT[3]);
            float maxAmplitude = 0.0f;
            // apply the edge taper while shifting the time levels
            for (int x = 0; x < sizeX; x++) {
                for (int y = 0; y < sizeY; y++) {
                    for (int z = 0; z < sizeZ; z++) {
                        float taper = this.taperX[x] * this.taperY[y] * this.taperZ[z];
                        previous[x][z][y] = current[x][z][y];
                        current[x][z][y] = taper * next[x][z][y];
                        maxAmplitude = Math.max(maxAmplitude, Math.abs(current[x][z][y]));
                    }
                }
            }
            double ratio = this.timeStep / spacing;
            // Leaves a two-cell margin on each face, although the stencil itself reads only ±1
            // neighbours.
            for (int x = 2; x < sizeX - 2; x++) {
                for (int y = 2; y < sizeY - 2; y++) {
                    for (int z = 2; z < sizeZ - 2; z++) {
                        float speed = velocity[x][z][y];
                        float weightA = 0.0f;
                        float weightB = 0.25f;
                        // With weightB − weightA = 0.25, the factor 2 × 0.25 = 0.5 averages the x
                        // and y second differences of the coupled field and this field. There is
                        // no z-direction term.
                        next[x][z][y] = (float)(2.0f * current[x][z][y] - previous[x][z][y] + speed * speed
                                * ratio * ratio * (2.0f * (weightB - weightA) * (coupled[x + 1][z][y]
                                - 2.0f * coupled[x][z][y] + coupled[x - 1][z][y] + current[x + 1][z][y]
                                - 2.0f * current[x][z][y] + current[x - 1][z][y] + coupled[x][z][y + 1]
                                - 2.0f * coupled[x][z][y] + coupled[x][z][y - 1] + current[x][z][y + 1]
                                - 2.0f * current[x][z][y] + current[x][z][y - 1])));
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds Gaussian ramps that are width cells wide. Each weight is exp(-(falloff·d)²), where d
     * counts up toward the face, and interior weights are 1.
     */
    public void initTaper(Grid3D grid3D, int width, double falloff) {
        try {
            int sizeX = grid3D.getSizeX();
            int sizeY = grid3D.getSizeY();
            int sizeZ = grid3D.getSizeZ();
            // Arrays are reallocated only when the size changes; the loops below rewrite every
            // entry either way.
            if (this.taperX.length != sizeX) {
                this.taperX = new float[sizeX];
            }
            if (this.taperY.length != sizeY) {
                this.taperY = new float[sizeY];
            }
            if (this.taperZ.length != sizeZ) {
                this.taperZ = new float[sizeZ];
            }
            float decay = 0.9995f;
            // the Y taper only covers the low end
            for (int y = 0; y < sizeY; y++) {
                this.taperY[y] = 1.0f;
                if (y < width) {
                    // For example, with width 20 and falloff 0.05, y = 0 gives d = 20, scaled 1.0
                    // and weight exp(-1) ≈ 0.368, while y = 19 gives scaled 0.05 and weight ≈
                    // 0.9975.
                    double scaled = falloff * (width - y);
                    this.taperY[y] = (float)Math.exp(-(scaled * scaled));
                }
            }
            for (int x = 0; x < sizeX; x++) {
                this.taperX[x] = 1.0f;
                if (x < width) {
                    double scaled = falloff * (width - x);
                    this.taperX[x] = (float)Math.exp(-(scaled * scaled));
                }
                if (x >= sizeX - width) {
                    // Mirrors the low end: x = sizeX − width gives d = 1 and x = sizeX − 1 gives d
                    // = width, so both faces reach the same smallest weight.
                    double scaled = falloff * (x - (sizeX - width - 1));
                    this.taperX[x] = (float)Math.exp(-(scaled * scaled));
                }
            }
            for (int z = 0; z < sizeZ; z++) {
                this.taperZ[z] = 1.0f;
                if (z < width) {
                    double scaled = falloff * (width - z);
                    this.taperZ[z] = (float)Math.exp(-(scaled * scaled));
                }
                if (z >= sizeZ - width) {
                    double scaled = falloff * (z - (sizeZ - width - 1));
                    this.taperZ[z] = (float)Math.exp(-(scaled * scaled));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    static {
        String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each character is XORed with a key that cycles over five values by position. The
        // interned results become the field keys and exception messages used above.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        _LIT = decoded;
        callCount = 0L;
    }
}
