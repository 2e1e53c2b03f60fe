/*
 * Advances a scalar wave field on a Grid3D by explicit finite differences, driven from a single
 * source cell by the pulse from ricker. setSource snaps the source position to the grid, sets
 * timeStep from its frequency argument, resets currentTime and zeroes three grid fields.
 * initAbsorbingLayers builds per-axis damping arrays, and run accepts them only if their lengths
 * match the grid sizes. run then calls stepFirstOrder repeatedly; each call rotates three
 * time-level arrays, damps them, injects the pulse and applies a seven-point Laplacian update.
 * Grid fields are looked up by keys from stringTable, which the static initializer builds once.
 */
package com.BrasaLin;

public class WaveSimulator {
    protected int sizeX, sizeY, sizeZ;
    protected float[] dampingX = new float[2];
    protected float[] dampingY = new float[2];
    protected float[] dampingZ = new float[2];
    protected double decayFactor = 0.9;
    protected double peakTime = 0.02;
    protected double timeStep = 0.00025;
    public double currentTime;
    protected int sourceX, sourceZ, sourceY;
    /**
     * Static, so every instance shares it; ricker increments it on each call, and the local
     * variable of the same name in run shadows it.
     */
    protected static long stepCount = 0;

    /**
     * Keys passed to Grid3D to select its named fields; the indices each method uses decide which
     * arrays it reads and writes.
     */
    private static final String[] stringTable;
    static {
        // Builds the twelve entries, one per loop pass: each pass XORs every character of temp
        // with a key cycling through five values by position, interns the result and stores it.
        // The switch on xorKey counts passes from -1 to 9, and the default stores the twelfth
        // entry before the loop breaks.
        int xorKey = -1;
        int index = 0;
        String[] strings = new String[12];
        String temp = "";
        while (true) {
            String decrypted = temp;
            char[] chars = decrypted.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key = 33;
                switch (i % 5) {
                    case 0: key = 63; break;
                    case 1: key = 115; break;
                    case 2: key = 30; break;
                    case 3: key = 3; break;
                    default: key = 33; break;
                }
                chars[i] ^= key;
            }
            decrypted = new String(chars).intern();
            switch (xorKey) {
                case -1: strings[index++] = decrypted; xorKey = 0; temp = ""; continue;
                case 0: strings[index++] = decrypted; xorKey = 1; temp = ""; continue;
                case 1: strings[index++] = decrypted; xorKey = 2; temp = ""; continue;
                case 2: strings[index++] = decrypted; xorKey = 3; temp = ""; continue;
                case 3: strings[index++] = decrypted; xorKey = 4; temp = ""; continue;
                case 4: strings[index++] = decrypted; xorKey = 5; temp = ""; continue;
                case 5: strings[index++] = decrypted; xorKey = 6; temp = ""; continue;
                case 6: strings[index++] = decrypted; xorKey = 7; temp = ""; continue;
                case 7: strings[index++] = decrypted; xorKey = 8; temp = ""; continue;
                case 8: strings[index++] = decrypted; xorKey = 9; temp = ""; continue;
                case 9: strings[index++] = decrypted; xorKey = 10; temp = ""; continue;
                default: strings[index++] = decrypted; break;
            }
            break;
        }
        stringTable = strings;
    }

    /**
     * Call before run, since it sets timeStep to 0.001 * frequency and resets currentTime. Any
     * exception is printed and swallowed, leaving whatever state was set so far.
     */
    public void setSource(Grid3D grid, double x, double y, double z, double frequency) {
        try {
            int nx = grid.getSizeX();
            int nz = grid.getSizeZ();
            int ny = grid.getSizeY();
            double relX = x - grid.originX();
            double relY = y - grid.originY();
            double relZ = z - grid.originZ();
            currentTime = 0.0;
            timeStep = 0.001 * frequency;
            // Rounds to the nearest cell by adding 0.5 before the truncating cast, then clamps
            // into 0..n-1. For example, relX 1.3 with spacing 0.5 gives 3.1, so cell 3, and a
            // point outside the grid lands on the edge cell.
            sourceX = (int)(0.5 + relX / grid.getSpacing());
            sourceX = Math.max(0, sourceX);
            sourceX = Math.min(nx - 1, sourceX);
            sourceZ = (int)(0.5 + relZ / grid.getSpacing());
            sourceZ = Math.max(0, sourceZ);
            sourceZ = Math.min(nz - 1, sourceZ);
            sourceY = (int)(0.5 + relY / grid.getSpacing());
            sourceY = Math.max(0, sourceY);
            sourceY = Math.min(ny - 1, sourceY);
            // Zeroes the three fields that stepFirstOrder rotates as time levels, so a new run
            // starts from rest.
            grid.fill(stringTable[3], 0.0f);
            grid.fill(stringTable[0], 0.0f);
            grid.fill(stringTable[1], 0.0f);
            grid.getField(stringTable[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initAbsorbingLayers must first be called on a grid of the same size, because the damping
     * arrays start with length 2 and the checks below throw otherwise. Unlike the other methods,
     * this one rethrows after printing.
     */
    public void run(Grid3D grid, double duration) throws Exception {
        try {
            int nx = grid.getSizeX();
            int nz = grid.getSizeZ();
            int ny = grid.getSizeY();

            grid.getField(stringTable[4]);
            grid.getField(stringTable[3]);
            grid.getField(stringTable[6]);

            // These checks mirror initAbsorbingLayers, which sizes dampingY by getSizeZ and
            // dampingZ by getSizeY.
            if (nx != dampingX.length) throw new Exception(stringTable[7]);
            if (nz != dampingY.length) throw new Exception(stringTable[5]);
            if (ny != dampingZ.length) throw new Exception(stringTable[5]);

            // duration is scaled by 0.001 and divided by timeStep. Duration 100 with timeStep
            // 0.00025 gives a quotient near 400, which the cast truncates; a nonpositive result
            // runs no steps.
            int stepCount = (int)((duration * 0.001) / timeStep);

            for (int step = 0; step < stepCount; step++) {
                stepFirstOrder(grid);
                // currentTime feeds ricker in the next step, so the pulse follows simulated time
                // rather than the step count.
                currentTime += timeStep;
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns a cosine at angularFrequency times the distance from the 0.02 s peak, under a
     * Gaussian envelope; at time 0.02 it returns 1.
     */
    public static float ricker(double time) {
        try {
            // 2 * PI * 25 Hz
            double angularFrequency = 157.07963267948966;
            double timeShift = 0.02;
            // Makes the envelope fall to 0.2 at 0.04 s from the peak: 0.04 squared is 0.0016, so
            // the exponent becomes log(0.2).
            double decayRate = -Math.log(0.2) / 0.0016;
            double damping = Math.cos(angularFrequency * Math.abs(timeShift - time)) *
                    Math.exp(-decayRate * Math.abs(timeShift - time) * Math.abs(timeShift - time));
            stepCount++;
            return (float)damping;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Each call advances one time level: the field under stringTable[1] receives the new values,
     * stringTable[3] holds the latest level and stringTable[0] the one before.
     */
    public void stepFirstOrder(Grid3D grid) {
        try {
            int nx = grid.getSizeX();
            int nz = grid.getSizeZ();
            int ny = grid.getSizeY();
            double spacing = grid.getSpacing();

            float[][][] current = grid.getField(stringTable[1]);
            float[][][] next = grid.getField(stringTable[3]);
            float[][][] derivative = grid.getField(stringTable[0]);
            grid.getField(stringTable[6]);
            float[][][] source = grid.getField(stringTable[2]);
            grid.getField(stringTable[9]);
            grid.getField(stringTable[8]);

            float max = 0.0f;

            // Arrays are indexed [x][second][third], with the second index running to getSizeY and
            // the third to getSizeZ. Loop variable z walks the second index and y the third,
            // matching the damping array lengths.
            for (int x = 0; x < nx; x++) {
                for (int z = 0; z < ny; z++) {
                    float rowMax = 0.0f;
                    for (int y = 0; y < nz; y++) {
                        float dampingFactor = dampingX[x] * dampingY[y] * dampingZ[z];
                        // Shifts each time level back by one before overwriting it. The product of
                        // the three axis factors shrinks cells inside absorbing layers every step,
                        // while interior cells, whose factors are all 1, are left unchanged.
                        derivative[x][z][y] = next[x][z][y];
                        next[x][z][y] = dampingFactor * current[x][z][y];
                        max = Math.max(max, Math.abs(next[x][z][y]));
                        rowMax = Math.max(rowMax, Math.abs(next[x][z][y]));
                    }
                }
            }

            // Overwrites both earlier levels at the source cell with 1000 times the pulse, so the
            // update below sees a forced value there. ricker runs twice here, so stepCount rises
            // by two per step.
            derivative[sourceX][sourceY][sourceZ] = 1000.0f * ricker(currentTime);
            next[sourceX][sourceY][sourceZ] = 1000.0f * ricker(currentTime);

            // The per-cell factor is (c*timeStep/spacing)^2; with c 1000, timeStep 0.00025 and
            // spacing 1 it is 0.0625.
            double coeff = timeStep / spacing;
            // Skips the first and last cell on each axis so every neighbour read at plus or minus
            // 1 stays in bounds.
            for (int x = 1; x < nx - 1; x++) {
                for (int z = 1; z < ny - 1; z++) {
                    for (int y = 1; y < nz - 1; y++) {
                        float c = source[x][z][y];
                        float factor = (float)(c * c * coeff * coeff);
                        float left = 2.0f * next[x][z][y] - derivative[x][z][y];
                        float right = next[x + 1][z][y] - 2.0f * next[x][z][y] + next[x - 1][z][y];
                        float leftSide = next[x][z + 1][y] - 2.0f * next[x][z][y] + next[x][z - 1][y];
                        float rightSide = next[x][z][y + 1] - 2.0f * next[x][z][y] + next[x][z][y - 1];
                        float rhs = factor * (right + leftSide + rightSide);
                        // Leapfrog form: twice the latest level minus the previous one, plus the
                        // scaled sum of second differences along all three axes.
                        current[x][z][y] = left + rhs;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same rotation and damping as stepFirstOrder but on other fields, with no source
     * injection; run does not call it.
     */
    public void stepSecondOrder(Grid3D grid) {
        try {
            int nx = grid.getSizeX();
            int nz = grid.getSizeZ();
            int ny = grid.getSizeY();
            double spacing = grid.getSpacing();

            float[][][] vx = grid.getField(stringTable[10]);
            float[][][] vz = grid.getField(stringTable[6]);
            float[][][] vy = grid.getField(stringTable[11]);
            float[][][] vyt = grid.getField(stringTable[3]);
            float[][][] source = grid.getField(stringTable[2]);
            grid.getField(stringTable[9]);
            grid.getField(stringTable[8]);

            float max = 0.0f;

            for (int k = 0; k < nx; k++) {
                for (int m = 0; m < nz; m++) {
                    for (int n = 0; n < ny; n++) {
                        float dampingFactor = dampingX[k] * dampingY[m] * dampingZ[n];
                        vy[k][n][m] = vz[k][n][m];
                        vz[k][n][m] = dampingFactor * vx[k][n][m];
                        max = Math.max(max, Math.abs(vz[k][n][m]));
                    }
                }
            }

            double coeff = timeStep / spacing;
            for (int k = 2; k < nx - 2; k++) {
                for (int m = 2; m < nz - 2; m++) {
                    for (int n = 2; n < ny - 2; n++) {
                        float c = source[k][n][m];
                        // d is 0.25, so fraction is 0.5, and the update uses half the summed
                        // second differences of vyt and vz along the first and third indices.
                        float d = 0.25f - 0.0f;
                        float c2 = c * c;
                        double fraction = 2.0f * d;
                        float sum = vyt[k + 1][n][m] - 2.0f * vyt[k][n][m] + vyt[k - 1][n][m] +
                                vz[k + 1][n][m] - 2.0f * vz[k][n][m] + vz[k - 1][n][m] +
                                vyt[k][n][m + 1] - 2.0f * vyt[k][n][m] + vyt[k][n][m - 1] +
                                vz[k][n][m + 1] - 2.0f * vz[k][n][m] + vz[k][n][m - 1];
                        double right = fraction * sum;
                        float left = 2.0f * vz[k][n][m] - vy[k][n][m];
                        // Leapfrog step written into vx: 2*vz - vy plus c^2*(timeStep/spacing)^2
                        // times that half-sum.
                        float total = (float)(left + c2 * coeff * coeff * right);
                        vx[k][n][m] = total;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arrays are reallocated only when their lengths differ from the grid, so a second call on the
     * same grid reuses them; every entry is rewritten below.
     */
    public void initAbsorbingLayers(Grid3D grid, int layerSize, double damping) {
        try {
            int nx = grid.getSizeX();
            int nz = grid.getSizeZ();
            int ny = grid.getSizeY();

            if (dampingX.length != nx) dampingX = new float[nx];
            if (dampingY.length != nz) dampingY = new float[nz];
            if (dampingZ.length != ny) dampingZ = new float[ny];

            float eps = 0.9995f;
            double sumLeft = 0.0;
            double sumRight = 0.0;

            // dampingY, sized by getSizeZ, gets a layer only at its low end; its high end stays 1.
            for (int y = 0; y < nz; y++) {
                dampingY[y] = 1.0f;
                if (y < layerSize) {
                    sumLeft = damping * (layerSize - y);
                    dampingY[y] = (float)Math.exp(-sumLeft * sumLeft);
                }
            }

            for (int x = 0; x < nx; x++) {
                dampingX[x] = 1.0f;
                if (x < layerSize) {
                    // The factor is exp(-(damping*distance)^2), where distance is layerSize at the
                    // outer cell down to 1 at the innermost layer cell. With layerSize 20 and
                    // damping 0.015, x=0 gives exp(-0.09), about 0.914, and x=19 gives about
                    // 0.9998.
                    sumLeft = damping * (layerSize - x);
                    dampingX[x] = (float)Math.exp(-sumLeft * sumLeft);
                }
                if (x >= nx - layerSize) {
                    // Mirrors the low side: x = nx - layerSize gives distance 1 and x = nx - 1
                    // gives layerSize. On a grid narrower than twice layerSize, this check runs
                    // after the low one and wins where they overlap.
                    sumRight = damping * (x - (nx - layerSize - 1));
                    dampingX[x] = (float)Math.exp(-sumRight * sumRight);
                }
            }

            // dampingZ, sized by getSizeY, gets layers at both ends with the same profile as
            // dampingX.
            for (int y = 0; y < ny; y++) {
                dampingZ[y] = 1.0f;
                if (y < layerSize) {
                    sumLeft = damping * (layerSize - y);
                    dampingZ[y] = (float)Math.exp(-sumLeft * sumLeft);
                }
                if (y >= ny - layerSize) {
                    sumRight = damping * (y - (ny - layerSize - 1));
                    dampingZ[y] = (float)Math.exp(-sumRight * sumRight);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
