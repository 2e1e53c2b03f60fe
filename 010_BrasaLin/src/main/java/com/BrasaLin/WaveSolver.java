/*
 * Simulates a 3D pressure wave by finite differences on float arrays that Grid3D returns by name.
 * initTapers builds per-axis edge-damping profiles sized to the grid. setSource places the source
 * cell, sets the time step and zeroes the pressure arrays. propagate then calls updateSecondOrder
 * once per step and advances currentTime. Each step rotates three time levels while damping the
 * edges, injects a Ricker-style pulse at the source cell and applies a seven-point stencil. The
 * taper arrays, timeStep, currentTime and source indices are shared state across these calls, and
 * a static counter records pulse evaluations.
 */
package com.BrasaLin;

public class WaveSolver {

    // Grid dimensions
    protected int nodeCountX;
    protected int nodeCountY;
    protected int nodeCountZ;

    // sponge coefficients
    protected float[] taperX = new float [2];
    /**
     * propagate throws unless initTapers has resized these to the grid; taperX follows the getNx
     * axis, taperY the getNz axis and taperZ the getNy axis.
     */
    protected float[] taperY = new float [2];
    protected float[] taperZ = new float [2];

    //other coefficients
    protected double dampingCoefficient = 0.9;
    protected double pulseCenterTime = 0.02;
    /**
     * setSource replaces this with 0.001 times its frequency argument; it scales the stencil
     * through timeStep/spacing and is the amount currentTime grows per step.
     */
    protected double timeStep = 0.00025;

    // Current time
    public double currentTime;

    //Source position
    protected int sourceX;
    /**
     * Cell indices of the source, rounded and clamped into the grid by setSource so
     * updateSecondOrder can write there without leaving the arrays.
     */
    protected int sourceY;
    protected int sourceZ;
    /**
     * Static, so all instances share it; rickerWavelet adds one per call, which is two per
     * updateSecondOrder step.
     */
    static protected long Nwl = 0;

    // Decoded string constants (array names and error messages)
    private static final String[] STRINGS;

    static {
        // Each entry passes through decode once at class load; later code picks array names and
        // exception messages from STRINGS by index.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with a key picked by its position modulo 5, so the key
            // pattern repeats every five characters.
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    // Sets the source position, resets the time and time step, and clears the pressure arrays.
    public void setSource(Grid3D grid3D, double sourcePosX, double sourcePosY, double sourcePosZ, double frequency) {
        try {
            int n1 = grid3D.getNx();
            int nk = grid3D.getNz();
            int nj = grid3D.getNy();

            double az = sourcePosX - grid3D.getOriginX();
            double y1 = sourcePosY - grid3D.getOriginY();
            double x1 = sourcePosZ - grid3D.getOriginZ();
            currentTime = 0.0;
            // For example, a frequency argument of 0.25 gives 0.00025, the same as the field's
            // default.
            timeStep = 0.001 * frequency;
            // Adding 0.5 before the int cast rounds a non-negative offset to the nearest cell:
            // offset 10.4 with spacing 2 gives 5.7, so cell 5. A negative offset such as -3 gives
            // -1, which the clamp below raises to 0.
            sourceX = (int)(0.5 + az / grid3D.getSpacing());
            sourceX = Math.max(0, sourceX);
            sourceX = Math.min(sourceX, n1 - 1);
            sourceZ = (int)(0.5 + x1 / grid3D.getSpacing());
            sourceZ = Math.max(0, sourceZ);
            sourceZ = Math.min(sourceZ, nk - 1);
            sourceY = (int)(0.5 + y1 / grid3D.getSpacing());
            sourceY = Math.max(0, sourceY);
            sourceY = Math.min(sourceY, nj - 1);
            // These three are the arrays updateSecondOrder treats as current, previous and older
            // levels, so zeroing them starts a run from rest.
            grid3D.fill(STRINGS[0], 0.0f);
            grid3D.fill(STRINGS[1], 0.0f);
            grid3D.fill(STRINGS[2], 0.0f);
            grid3D.getArray(STRINGS[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void propagate(Grid3D grid3D, double sourceRepetitionFreq, int N) throws Exception {
        //Propagates in time using the second-order method.
        try {
            int n1 = grid3D.getNx();
            int nk = grid3D.getNz();
            int nj = grid3D.getNy();
            grid3D.getArray(STRINGS[4]);
            grid3D.getArray(STRINGS[0]);
            grid3D.getArray(STRINGS[5]);
            // These checks pass only after initTapers ran for a grid of the same dimensions,
            // because the stepping loop indexes each taper by grid position.
            if (n1 != taperX.length) {
                throw new Exception(STRINGS[6]);
            }
            if (nk != taperY.length) {
                throw new Exception(STRINGS[7]);
            }
            if (nj != taperZ.length) {
                throw new Exception(STRINGS[7]);
            }
            int ct = N;
            // With timeStep 0.0005 and argument 2, 0.002/0.0005 gives 4 steps; the int cast
            // truncates, so a quotient just under a whole number loses a step.
            if (N == 0) {
                //Step count derived from the first argument and the time step
                ct = (int) (0.001 * sourceRepetitionFreq / timeStep);
            }

            // The pulse for each step is sampled at currentTime before it is advanced.
            for (int i = 0; i < ct; i++) {
                updateSecondOrder(grid3D);
                currentTime += timeStep;
            }
        } catch (Exception e) {
            // Unlike the other methods, failures here are rethrown after printing, so callers see
            // them.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Takes its absolute time from the argument, not the field of the same name, and always peaks
     * at t = 0.02.
     */
    public static float rickerWavelet(double currentTime) {
        // Source pulse: a Gaussian-windowed cosine centred at t = 0.02
        try {
            double peakFrequency = 157.07963267948966;
            // The decay constant makes the envelope exp(-a*s*s) fall to 0.2 at s = 0.04 from the
            // peak, since a*0.0016 = -ln 0.2. At t = 0.02 the sample is cos(0)*exp(0) = 1.
            double rickerWaveletDecayConstant = -Math.log(0.2) / 0.0016;
            double timeFromSourcePeak = Math.abs(0.02 - currentTime);
            double waveSample = Math.cos(peakFrequency * timeFromSourcePeak)
                    * Math.exp(-rickerWaveletDecayConstant * timeFromSourcePeak * timeFromSourcePeak);
            Nwl++;
            return (float) waveSample;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Advances one step: rotates levels with edge damping, injects the pulse, then computes the
     * new interior field into p.
     */
    public void updateSecondOrder(Grid3D grid3D) {
        try {
            int n1 = grid3D.getNx();
            int nk = grid3D.getNz();
            int nj = grid3D.getNy();
            double delta = grid3D.getSpacing();
            float Fmax = 0;
            float[][][] p = grid3D.getArray(STRINGS[2]);
            float[][][] pOld = grid3D.getArray(STRINGS[0]);
            float[][][] pOlder = grid3D.getArray(STRINGS[1]);
            grid3D.getArray(STRINGS[5]);
            float[][][] c = grid3D.getArray(STRINGS[3]);

            grid3D.getArray(STRINGS[11]);
            grid3D.getArray(STRINGS[9]);

            // This pass covers the whole grid, boundary cells included, so the edges are damped
            // every step. It must finish before the stencil reads neighbours of pOld.
            for (int i1 = 0; i1 < n1; i1++) {
                for (int j1 = 0; j1 < nj; j1++) {
                    for (int k = 0; k < nk; k++) {
                        // Near corners the three tapers multiply, so damping from several axes
                        // combines.
                        float F = taperX[i1] * taperY[k] * taperZ[j1];
                        pOlder[i1][j1][k] = pOld[i1][j1][k];
                        pOld[i1][j1][k] = F * p[i1][j1][k];
                        Fmax = Math.max(Fmax, Math.abs(pOld[i1][j1][k]));
                    }
                }
            }

            // Injection comes after the rotation so the copy into pOld cannot overwrite it. Both
            // levels get the same value, so at the source 2*pOld - pOlder equals the pulse before
            // the Laplacian term.
            pOlder[sourceX][sourceY][sourceZ] = 1000 * rickerWavelet(currentTime);
            pOld[sourceX][sourceY][sourceZ] = 1000 * rickerWavelet(currentTime);
            // cp2 is (c*timeStep/spacing)^2: velocity 1500, timeStep 0.00025 and spacing 1 give
            // 0.375 squared, 0.140625.
            double dt = timeStep / delta;
            // The outer layer is skipped because the stencil reads one cell each way; p keeps its
            // old values there.
            for (int xGrid = 1; xGrid < n1 - 1; xGrid++) {
                for (int yGrid = 1; yGrid < nj - 1; yGrid++) {
                    for (int zGrid = 1; zGrid < nk - 1; zGrid++) {
                        float velocity = c[xGrid][yGrid][zGrid];
                        float cp2 = (float) (velocity * velocity * dt * dt);
                        float Q = 2 * pOld[xGrid][yGrid][zGrid] - pOlder[xGrid][yGrid][zGrid]
                                + cp2 * ((pOld[xGrid + 1][yGrid][zGrid]
                                - 2 * pOld[xGrid][yGrid][zGrid]
                                + pOld[xGrid - 1][yGrid][zGrid])
                                + (pOld[xGrid][yGrid + 1][zGrid]
                                - 2 * pOld[xGrid][yGrid][zGrid]
                                + pOld[xGrid][yGrid - 1][zGrid])
                                + (pOld[xGrid][yGrid][zGrid + 1]
                                - 2 * pOld[xGrid][yGrid][zGrid]
                                + pOld[xGrid][yGrid][zGrid - 1]));
                        p[xGrid][yGrid][zGrid] = Q;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not called by propagate; uses a two-cell interior margin and injects no pulse.
     */
    public void updateFourthOrder(Grid3D grid3D) {
        try {
            int n1 = grid3D.getNx();
            // Here nj is the getNz size and nk the getNy size, with cells indexed [i1][k][j], so
            // taperY[j] and taperZ[k] match the lengths initTapers gives them.
            int nj = grid3D.getNz();
            int nk = grid3D.getNy();
            double dx = grid3D.getSpacing();
            float Fmax = 0;
            float[][][] p = grid3D.getArray(STRINGS[10]);
            float[][][] pOld = grid3D.getArray(STRINGS[5]);
            float[][][] pOlder = grid3D.getArray(STRINGS[8]);
            float[][][] lapl = grid3D.getArray(STRINGS[0]);
            float[][][] c = grid3D.getArray(STRINGS[3]);
            grid3D.getArray(STRINGS[11]);
            grid3D.getArray(STRINGS[9]);
            for (int i1 = 0; i1 < n1; i1++) {
                for (int j = 0; j < nj; j++) {
                    for (int k = 0; k < nk; k++) {
                        float F = taperX[i1] * taperY[j] * taperZ[k];
                        pOlder[i1][k][j] = pOld[i1][k][j];
                        pOld[i1][k][j] = F * p[i1][k][j];
                        Fmax = Math.max(Fmax, Math.abs(pOld[i1][k][j]));
                    }
                }
            }

            double dt = timeStep / dx;
            // The update adds 0.5 times the second differences of lapl and pOld along the first
            // and third indices, scaled by (v*dt/dx)^2.
            for (int i1 = 2; i1 < n1 - 2; i1++) {
                for (int j = 2; j < nj - 2; j++) {
                    for (int k = 2; k < nk - 2; k++) {
                        float v = c[i1][k][j];
                        p[i1][k][j] = (float) (2 * pOld[i1][k][j]
                                - pOlder[i1][k][j] + v * v * dt * dt * (2 * (0.25f - 0.0f) * (lapl[i1 + 1][k][j]
                                - 2 * lapl[i1][k][j] + lapl[i1 - 1][k][j] + pOld[i1 + 1][k][j] - 2 * pOld[i1][k][j]
                                + pOld[i1 - 1][k][j] + lapl[i1][k][j + 1] - 2 * lapl[i1][k][j] + lapl[i1][k][j - 1]
                                + pOld[i1][k][j + 1] - 2 * pOld[i1][k][j] + pOld[i1][k][j - 1])));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each taper entry to 1 in the interior and to exp(-(dTapers*d)^2) near edges, where d
     * grows toward the edge.
     */
    public void initTapers(Grid3D grid3D, int taperWidth, double dTapers) {
        //Builds the boundary taper profiles, resizing the taper arrays to the grid.
        try {
            int n1 = grid3D.getNx();
            int nj = grid3D.getNz();
            int nk = grid3D.getNy();
            if (taperX.length != n1) {
                taperX = new float[n1];
            }
            if (taperY.length != nj) {
                taperY = new float[nj];
            }
            if (taperZ.length != nk) {
                taperZ = new float[nk];
            }
            // taperY is damped only at its low-index edge; taperX and taperZ are damped at both
            // ends.
            for (int i = 0; i < nj; i++) {
                taperY[i] = 1.0f;
                if (i < taperWidth) {
                    // d runs from taperWidth at index 0 down to 1 at index taperWidth-1; for
                    // example, width 20 and dTapers 0.015 give 0.3 at index 0 and a taper of
                    // exp(-0.09), about 0.914.
                    double dist = dTapers * (taperWidth - i);
                    taperY[i] = (float) Math.exp(-(dist * dist));
                }
            }
            for (int i = 0; i < n1; i++) {
                taperX[i] = 1.0f;
                if (i < taperWidth) {
                    double dist = dTapers * (taperWidth - i);
                    taperX[i] = (float) Math.exp(-(dist * dist));
                }
                // The high edge mirrors the low one: index n1-1 gets d = taperWidth. If taperWidth
                // is over half the grid, the ranges overlap and this later assignment wins.
                if (i >= n1 - taperWidth) {
                    double dist = dTapers * (i - (n1 - taperWidth - 1));
                    taperX[i] = (float) Math.exp(-(dist * dist));
                }
            }
            for (int i = 0; i < nk; i++) {
                taperZ[i] = 1.0f;
                if (i < taperWidth) {
                    double dist = dTapers * (taperWidth - i);
                    taperZ[i] = (float) Math.exp(-(dist * dist));
                }
                if (i >= nk - taperWidth) {
                    double dist = dTapers * (i - (nk - taperWidth - 1));
                    taperZ[i] = (float) Math.exp(-(dist * dist));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
