/*
 * Runs a finite-difference time-stepping simulation of a scalar wave on a 3D grid held by a Grid2,
 * reading and writing named float volumes through it. Callers build the per-axis edge damping with
 * initDampingLayers, then place the source and set the time step with setSourcePosition, which
 * also zeroes three volumes and resets simTime. runSimulation checks the damping lengths against
 * the grid and calls stepSecondOrder repeatedly, adding timeStep to simTime after each call. Each
 * step rotates the field volumes, injects a wavelet at the source cell and computes the next field
 * from a 7-point Laplacian.
 */
package com.BrasaLin;

public class WaveSimulation {

    protected int sizeX, sizeZ, sizeY;
    /**
     * Damping arrays start with two entries, so runSimulation throws for any grid unless
     * initDampingLayers resizes them first; dampingY is indexed along the grid's Z size and
     * dampingZ along its Y size.
     */
    protected float[]       dampingX   = new float[2], dampingY     = new float[2], dampingZ      = new float[2];
    protected double        dampingFactor           = 0.90;

    protected double        sourceDelay             = 0.02;
    protected double        timeStep                = 0.00025;
    /**
     * Reset to zero by setSourcePosition and advanced once per step; each step samples the source
     * wavelet at this value.
     */
    public double           simTime;
    protected int           sourceX, sourceZ, sourceY;
    /**
     * Static, so it counts rickerWavelet calls from every instance; each stepSecondOrder call adds
     * two.
     */
    protected static long   waveletCalls            = 0;

    // Volume names and error messages, XOR-encoded
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        // Applying the same XOR again restores each character, so this loop turns the stored table
        // into the names and messages used at run time.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key depends only on the character position and repeats every five
                // characters.
                switch (pos % 5) {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 5;
                        break;
                    default:
                        key = 117;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    public void setSourcePosition (Grid2 data, double sx, double sy, double sz, double vRef) {

        try {
            int sizeX     = data.getSizeX ();
            int sizeZ     = data.getSizeZ ();
            int sizeY     = data.getSizeY ();

            // Source coordinates become offsets from the grid origin before they are converted to
            // cell indices.
            double X  = sx - data.getOriginX ();
            double Y  = sy - data.getOriginY ();
            double Z  = sz - data.getOriginZ ();

            simTime      = 0;
            timeStep     = 0.001 * vRef; // dt = 0.00025 for vRef = 0.25
            // Rounds to the nearest cell and clamps into the grid, e.g. offset 10.3 with spacing 1
            // gives (int)10.8 = 10, while -2.3 gives (int)-1.8 = -1, which the max clamps to 0.
            sourceX      = (int) (0.5 + X / data.getSpacing ());
            sourceX      = Math.max (0, sourceX);
            sourceX      = Math.min (sizeX - 1, sourceX);
            sourceZ      = (int) (0.5 + Z / data.getSpacing ());
            sourceZ      = Math.max (0, sourceZ);
            sourceZ      = Math.min (sizeZ - 1, sourceZ);
            sourceY      = (int) (0.5 + Y / data.getSpacing ());
            sourceY      = Math.max (0, sourceY);
            sourceY      = Math.min (sizeY - 1, sourceY);

            // Zeroes the three volumes that stepSecondOrder rotates as current, previous and next
            // field, so every run starts from rest.
            data.fill (STRINGS[3], 0);
            data.fill (STRINGS[6], 0);
            data.fill (STRINGS[7], 0);
            data.getVolume (STRINGS[5]);
        }

        catch (Exception e) {
            // The exception is printed and not rethrown, so fields assigned before the failure
            // keep their new values.
            e.printStackTrace ();
        }

    }

    public void runSimulation (Grid2 data, double time, int iterations) throws Exception {
        try {
            int sizeX     = data.getSizeX ();
            int sizeZ     = data.getSizeZ ();
            int sizeY     = data.getSizeY ();

            data.getVolume (STRINGS[0]);
            data.getVolume (STRINGS[3]);
            data.getVolume (STRINGS[4]);

            // Each damping array must match its axis length; stepSecondOrder indexes them for
            // every cell, and a shorter array would fail there.
            float[] damping = dampingX;
            if (sizeX != damping.length)
                throw new Exception (STRINGS[1]);

            damping = dampingY;
            if (sizeZ != damping.length)
                throw new Exception (STRINGS[2]);

            damping = dampingZ;
            if (sizeY != damping.length) {
                throw new Exception (STRINGS[2]);
            }

            // Converts time to steps, truncating toward zero; time 100 with timeStep 0.00025 gives
            // about 400 steps.
            int refSteps       = (int) (0.001 * time / timeStep);
            // A zero iteration count takes the steps from the time
            if (iterations == 0) { iterations = refSteps; }

            // A negative iteration count runs no steps.
            for (int index = 0; index < iterations; index++) {
                stepSecondOrder (data);

                // simTime advances after the step, so each step samples the wavelet at the time
                // when that step began.
                simTime += timeStep;
            }
        }

        catch (Exception e) {
            e.printStackTrace ();
            // Unlike the other methods, this one rethrows after printing, so callers see the
            // length-check failures.
            throw e;
        }
    }

    // ====================
    // Simulation Kernels
    // ====================

    public static float rickerWavelet (double time) {
        float then      = 0.0f;
        try {
            // Angular frequency 50π gives a cosine period of 2π/w = 0.04 time units.
            double w    = 50.0 * Math.PI;
            // Chosen so the Gaussian envelope falls to 0.2 at 0.04 from the peak: exp(-a*0.0016) =
            // exp(ln 0.2) = 0.2.
            double a    = -Math.log (0.2) / 0.0016;

            // The pulse is symmetric around time 0.02, where dt is 0 and the result is exactly 1.
            double dt   = Math.abs (0.02 - time);
            then        = (float) (Math.exp (-a * dt * dt) * Math.cos (w * dt));
            waveletCalls   += 1;
        }

        catch (Exception e) {
            e.printStackTrace ();
        }

        return then;
    }

    public void stepSecondOrder (Grid2 data) {

        try {
            float budge, bdumpe;
            double dt1;
            int     i, j, k;
            int BoundSize = data.getSizeX ();
            int BoundSize1 = data.getSizeZ ();
            int BoundSize2 = data.getSizeY ();
            double h1 = data.getSpacing ();

            // Before this step, work holds the field computed last step, curr the field one step
            // older and prev the one before; the first loop shifts them by one step.
            float[][][] work = data.getVolume (STRINGS[7]);
            float[][][] curr = data.getVolume (STRINGS[3]);
            float[][][] prev = data.getVolume (STRINGS[6]);
            data.getVolume (STRINGS[4]);
            float[][][] velocity = data.getVolume (STRINGS[5]);
            data.getVolume (STRINGS[10]);
            data.getVolume (STRINGS[8]);
            float maxpffinal     = 0.0f;
            for (i = 0; i < BoundSize; i++)
            {
                for (j = 0; j < BoundSize2; j++)
                {
                    for (k = 0; k < BoundSize1; k++)
                    {
                        // Each factor is 1.0 away from the edges, so interior cells are copied
                        // unchanged and only cells in the damping layers are scaled down.
                        bdumpe = dampingX[i] * dampingY[k] * dampingZ[j];
                        prev[i][j][k] = curr[i][j][k];
                        curr[i][j][k] = bdumpe * work[i][j][k];
                        maxpffinal = Math.max(maxpffinal, Math.abs(curr[i][j][k]));
                    }
                }
            }
            // Writing the same value s into both prev and curr makes 2*curr - prev equal s at the
            // source cell, so the source term enters the new field at full strength.
            prev[sourceX][sourceY][sourceZ] = 1000.0F * rickerWavelet(simTime);
            curr[sourceX][sourceY][sourceZ] = 1000.0F * rickerWavelet(simTime);
            dt1 = timeStep / h1;
            // Edge cells are skipped because the stencil reads i±1, j±1 and k±1; the edge cells of
            // work keep whatever they held before.
            for (i = 1; i < BoundSize - 1; i++)
            {
                for (j = 1; j < BoundSize2 - 1; j++)
                {
                    for (k = 1; k < BoundSize1 - 1; k++)
                    {
                        // budge is (v*dt/h)^2, the squared Courant number of the cell; the scheme
                        // grows without bound once v*dt/h exceeds the usual 1/√3 limit for this
                        // stencil.
                        budge = (float)(velocity[i][j][k] * velocity[i][j][k] * dt1 * dt1);
                        float tmp = 2F * curr[i][j][k] - prev[i][j][k];
                        float diffx = 1.0F * curr[i + 1][j][k] - 2F * curr[i][j][k] + 1.0F * curr[i - 1][j][k];
                        float diffy = 1.0F * curr[i][j + 1][k] - 2F * curr[i][j][k] + 1.0F * curr[i][j - 1][k];
                        float diffz = 1.0F * curr[i][j][k + 1] - 2F * curr[i][j][k] + 1.0F * curr[i][j][k - 1];
                        // Next field = 2*current - previous + budge times the sum of the three
                        // second differences.
                        work[i][j][k] = tmp + (float)((double)budge * (double)(diffx + diffy + diffz));
                    }
                }
            }
        }

        catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public void stepFourthOrder (Grid2 data) {

        try {
            float bdumpe;
            double dt1;
            int     i, j, k;
            int BoundSize = data.getSizeX ();
            int BoundSize1 = data.getSizeZ ();
            int BoundSize2 = data.getSizeY ();
            double h1 = data.getSpacing ();

            float[][][] q = data.getVolume (STRINGS[11]);
            float[][][] curr = data.getVolume (STRINGS[4]);
            float[][][] prev = data.getVolume (STRINGS[9]);
            float[][][] curr_k = data.getVolume (STRINGS[3]);
            float[][][] velocity = data.getVolume (STRINGS[5]);
            data.getVolume (STRINGS[10]);
            data.getVolume (STRINGS[8]);
            float maxpffinal         = 0.0f;
            for (i = 0; i < BoundSize; i++)
            {
                for (j = 0; j < BoundSize1; j++)
                {
                    for (k = 0; k < BoundSize2; k++)
                    {
                        bdumpe = dampingX[i] * dampingY[j] * dampingZ[k];
                        // Arrays are indexed [x][y][z] as in stepSecondOrder, but here j runs over
                        // the Z size and k over the Y size.
                        prev[i][k][j] = curr[i][k][j];
                        curr[i][k][j] = bdumpe * q[i][k][j];
                        maxpffinal = Math.max(maxpffinal, Math.abs(curr[i][k][j]));
                    }
                }
            }
            dt1 = timeStep / h1;
            // A two-cell margin is left on every side of the grid.
            for (i = 2; i < BoundSize - 2; i++)
            {
                for (j = 2; j < BoundSize1 - 2; j++)
                {
                    for (k = 2; k < BoundSize2 - 2; k++)
                    {
                        float a = 0.25F;
                        float b = 0F;
                        float tmp = velocity[i][k][j];
                        // With a = 0.25 and b = 0 the factor 2*(a-b) is 0.5, so the update adds
                        // half the sum of the x and z second differences of both curr_k and curr,
                        // scaled by (v*dt/h)^2; no y differences are included.
                        q[i][k][j] = (float) (2.0F * curr[i][k][j] - prev[i][k][j] + (tmp * tmp) * dt1 * dt1 * (2.0F * (a - b) * (curr_k[i + 1][k][j] - 2.0F * curr_k[i][k][j] + curr_k[i - 1][k][j] + curr[i + 1][k][j] - 2.0F * curr[i][k][j] + curr[i - 1][k][j] + curr_k[i][k][j + 1] - 2.0F * curr_k[i][k][j] + curr_k[i][k][j - 1] + curr[i][k][j + 1] - 2.0F * curr[i][k][j] + curr[i][k][j - 1])));
                    }
                }
            }
        }

        catch (Exception e) {
            e.printStackTrace ();
        }
    }

    // ===================
    // Utility Routines
    // ===================

    public void initDampingLayers (Grid2 data, int dims, double rate) {

        try {
            int BoundSize = data.getSizeX ();
            int BoundSize1 = data.getSizeZ ();
            int BoundSize2 = data.getSizeY ();

            float dbase;
            int     j;
            double  jx;
            // The arrays are replaced only when their length differs from the grid; otherwise they
            // are reused and every entry is overwritten below.
            if (dampingX.length != BoundSize)
                dampingX = new float[BoundSize];
            if (dampingY.length != BoundSize1)
                dampingY = new float[BoundSize1];
            if (dampingZ.length != BoundSize2)
                dampingZ = new float[BoundSize2];

            dbase = 0.9995f;
            for (j = 0; j < BoundSize1; j++)
            {
                dampingY[j] = 1.0f;
                if (j  < dims)
                {
                    // With dims 20 and rate 0.015, cell 0 gets exp(-0.3²) ≈ 0.914 and cell 19 gets
                    // exp(-0.015²) ≈ 0.9998; cells at index dims and beyond stay at 1.0.
                    jx     = rate * (dims - j);
                    dampingY[j] = (float) Math.exp(-(jx * jx));
                }
            }

            for (j = 0; j < BoundSize; j++)
            {
                dampingX[j] = 1.0f;
                if (j  < dims)
                {
                    jx     = rate * (dims - j);
                    dampingX[j] = (float) Math.exp(-(jx * jx));
                }

                // The upper edge mirrors the lower one, and where the two ranges overlap the upper
                // value wins because it is assigned last.
                if (j >= BoundSize - dims)
                {
                    // The last cell, BoundSize - 1, gets jx = rate*dims, the same as cell 0, and
                    // cell BoundSize - dims gets rate*1.
                    jx     = rate * (j - (BoundSize - dims - 1));
                    dampingX[j] = (float) Math.exp(-(jx * jx));
                }

            }

            for (j = 0; j < BoundSize2; j++)
            {
                dampingZ[j] = 1.0f;
                if (j  < dims)
                {
                    jx     = rate * (dims - j);
                    dampingZ[j] = (float) Math.exp(-(jx * jx));
                }

                if (j >= BoundSize2 - dims)
                {
                    jx     = rate * (j - (BoundSize2 - dims - 1));
                    dampingZ[j] = (float) Math.exp(-(jx * jx));
                }
            }
        }

        catch (Exception e) {
            e.printStackTrace ();
        }
    }

}
