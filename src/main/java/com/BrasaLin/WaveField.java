/*
 * Simulates a scalar wave on a 3D grid, stepping it in time with finite differences. setSource
 * puts a source at the grid cell nearest a world point, resets time and clears the time-level
 * fields. initTapers builds damping factors for each axis, and it must run before advance, which
 * throws while the taper lengths differ from the grid size. Each step moves the current level into
 * the last one, sets the current level to the damped next level, injects the source wavelet and
 * computes a new next level from the Laplacian. The SimulationGrid owns all field arrays, and they
 * are fetched by name on every call.
 */
package com.BrasaLin;

public class WaveField {
    protected int sizeX, sizeY, sizeZ;
    /**
     * The arrays start at length 2, so advance rejects them until initTapers sizes them; taperY
     * runs along z (sizeZ) and taperZ along y (sizeY).
     */
    protected float[] taperX = new float[2], taperY = new float[2], taperZ = new float[2];
    /**
     * timeStep is in seconds (0.25 ms by default) and setSource replaces it.
     */
    protected double
            dampingFactor = 0.90,
            sourceCenterTime = 0.02,
            timeStep = 0.00025;
    /**
     * Seconds since setSource; advance adds timeStep after each step and ricker reads it.
     */
    public double simTime;
    protected int sourceX, sourceZ, sourceY;
    /**
     * Static, so calls from every instance add to one count.
     */
    protected static long waveletCount = 0;

    /**
     * A world point becomes a cell by subtracting the grid origin, dividing by spacing and
     * rounding half up, then clamping to [0, size-1]. For example, x=12.6 with origin 0 and
     * spacing 5 gives 0.5+2.52=3.02, so cell 3; points outside the grid land on an edge cell.
     * Exceptions are printed and swallowed.
     */
    public void setSource(SimulationGrid grid, double x, double y, double z, double timeStepMs) {
        try {
            final int 
                sizeX = grid.getSizeX(), 
                sizeZ = grid.getSizeZ(),
                sizeY = grid.getSizeY();
            x -= grid.originX();
            y -= grid.originY();
            z -= grid.originZ();

            this.simTime = 0;
            // Milliseconds to seconds, e.g. 0.5 ms becomes 0.0005 s.
            this.timeStep = 0.001*timeStepMs;
            this.sourceX = (int)(0.5 + x/grid.spacing());
            this.sourceX = Math.max(0, this.sourceX);
            this.sourceX = Math.min(sizeX - 1, this.sourceX);
            this.sourceZ = (int)(0.5 + z/grid.spacing());
            this.sourceZ = Math.max(0, this.sourceZ);
            this.sourceZ = Math.min(sizeZ - 1, this.sourceZ);
            this.sourceY = (int)(0.5 + y/grid.spacing());
            this.sourceY = Math.max(0, this.sourceY);
            this.sourceY = Math.min(sizeY - 1, this.sourceY);

            // Zeroes the current, last and next levels read by stepWave, so a new run starts from
            // rest; boundary cells of the next level stay zero because the stencil never writes
            // them.
            grid.fillField(strings[2], 0);
            grid.fillField(strings[11], 0);
            grid.fillField(strings[10], 0);
            grid.field(strings[6]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * time is in milliseconds. Unlike the other methods, this one prints an exception and then
     * rethrows it.
     */
    public void advance(SimulationGrid grid, double time) throws Exception {
        try {
            final int
                    sizeX = grid.getSizeX(),
                    sizeZ = grid.getSizeZ(),
                    sizeY = grid.getSizeY();

            grid.field(strings[0]);
            grid.field(strings[2]);
            grid.field(strings[1]);

            if (sizeX != taperX.length) {
                throw new Exception(strings[4]);
            }
            if (sizeZ != taperY.length) {
                throw new Exception(strings[3]);
            }
            if (sizeY != taperZ.length) {
                throw new Exception(strings[3]);
            }
            // Truncates to whole steps, e.g. time=10 ms with timeStep 0.00025 s gives 40 steps;
            // any remainder is dropped.
            int numSteps = (int) (0.001*time / timeStep);
            for (int i = 0; i < numSteps; ++i) {
                this.stepWave(grid);
                this.simTime += timeStep;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Gives a cosine at 25 Hz under a Gaussian envelope centred at 0.02 s, so its value is 1 at
     * t=0.02. alpha is chosen so that 40 ms from the centre alpha*0.0016 = ln 5, and the envelope
     * falls to 0.2.
     */
    public static float ricker(double time) {
        try {
            double fPeak = 25;

            double alpha=-Math.log(0.2)/0.0016, omega = 2*Math.PI*fPeak, deltaT = Math.abs(0.02-time);
            double result = Math.cos(omega * deltaT)*Math.exp(-alpha*deltaT*deltaT);
            ++waveletCount;

            return (float) result;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Leapfrog update, u_next = 2u - u_last + (c*dt/dx)^2 * Laplacian(u). The rotation has to come
     * first, so the stencil reads the newly shifted levels.
     */
    public void stepWave(SimulationGrid grid) {
        try {
            final int
                    sizeX = grid.getSizeX(),
                    sizeZ = grid.getSizeZ(),
                    sizeY = grid.getSizeY();
            final double dx = grid.spacing();
            float
                    maxVal = 0;
            float[][][]
                    nextZ = grid.field(strings[10]),
                    thisZ = grid.field(strings[2]),
                    lastZ = grid.field(strings[11]);
            grid.field(strings[1]);
            float[][][]
                    velocity = grid.field(strings[6]);
            grid.field(strings[8]);
            grid.field(strings[9]);

            for (int x = 0; x < sizeX; ++x)
                for (int y = 0; y < sizeY; ++y)
                    for (int z = 0; z < sizeZ; ++z) {
                        // Product of the three axis tapers; near any edge it is below 1, which
                        // damps waves leaving the grid.
                        float apartCoef = taperX[x] * taperY[z] * taperZ[y];
                        // Update last time step's values
                        lastZ[x][y][z] = thisZ[x][y][z];
                        // The level computed in the previous step becomes the current one, scaled
                        // by the taper.
                        thisZ[x][y][z] = apartCoef*nextZ[x][y][z];
                        maxVal = Math.max(maxVal, Math.abs(thisZ[x][y][z]));
                    }

            // Squared, this gives the Courant number: c=2000, dt=0.00025 and dx=5 give 0.1, so
            // v=0.01.
            double velConst = timeStep/dx;
            // Writing the wavelet into both the last and current levels after the rotation means
            // the stencil below spreads it into the next level in this same step.
            lastZ[sourceX][sourceY][sourceZ] = 1000* ricker(simTime);
            thisZ[sourceX][sourceY][sourceZ] = 1000* ricker(simTime);
            // Only interior cells are updated, because the 7-point stencil reads neighbours at ±1
            // on each axis.
            for (int x = 1; (x < (sizeX - 1)); ++x)
                for (int y = 1; (y < (sizeY - 1)); ++y)
                    for (int z = 1; (z < (sizeZ - 1)); ++z) {
                        float velSq = velocity[x][y][z];
                        velSq *= velocity[x][y][z];
                        float v = (float)(velSq*velConst*velConst);
                        float u1 = 2*thisZ[x][y][z] - lastZ[x][y][z];
                        float u2 = thisZ[x + 1][y][z] - 2*thisZ[x][y][z] + thisZ[x - 1][y][z];
                        float u3 = thisZ[x][y + 1][z] - 2*thisZ[x][y][z] + thisZ[x][y - 1][z];
                        float u4 = thisZ[x][y][z + 1] - 2*thisZ[x][y][z] + thisZ[x][y][z - 1];
                        nextZ[x][y][z] = u1 + v * (u2 + u3 + u4);
                    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on its own set of next, current and last fields, plus a middle field. Loops run y over
     * sizeZ and z over sizeY, and arrays are indexed [x][z][y].
     */
    public void stepWaveHighOrder(SimulationGrid grid) {
        try {
            final int
                    sizeX = grid.getSizeX(),
                    sizeZ = grid.getSizeZ(),
                    sizeY = grid.getSizeY();
            final double dx = grid.spacing();
            float
                    maxVal = 0;
            float[][][]
                    nextZ = grid.field(strings[5]),
                    thisZ = grid.field(strings[1]),
                    lastZ = grid.field(strings[7]),
                    middleZ = grid.field(strings[2]);
            float[][][]
                    velocity = grid.field(strings[6]);
            grid.field(strings[8]);
            grid.field(strings[9]);

            // Same shift and damping of the time levels as in stepWave, in this method's index
            // order.
            for (int x = 0; x < sizeX; ++x)
                for (int y = 0; y < sizeZ; ++y)
                    for (int z = 0; z < sizeY; ++z) {
                        float apartCoef = taperX[x] * taperY[y] * taperZ[z];
                        // Update last time step's values
                        lastZ[x][z][y] = thisZ[x][z][y];
                        thisZ[x][z][y] = apartCoef*nextZ[x][z][y];
                        maxVal = Math.max(maxVal, Math.abs(thisZ[x][z][y]));
                    }

            double velConst = timeStep/dx;
            // Keeps a two-cell margin, although the stencil reads only ±1.
            for (int x = 2; (x < (sizeX-2)); ++x)
                for (int y = 2; (y < (sizeZ-2)); ++y)
                    for (int z = 2; (z < (sizeY-2)); ++z) {
                        float velSq = velocity[x][z][y];
                        velSq *= velocity[x][z][y];
                        float u1 = 2*thisZ[x][z][y] - lastZ[x][z][y];
                        // With alpha 0.25 and beta 0, 2*(alpha-beta)=0.5, so the result is the
                        // average of the middle and current Laplacians.
                        float alpha = 0.25f;
                        float beta = 0;
                        // Laplacian along the first and third index, blended from the middle and current fields
                        nextZ[x][z][y] = (float)(u1 + velSq*velConst*velConst*(2*(alpha - beta)*(
                                middleZ[x + 1][z][y] - 2*middleZ[x][z][y] + middleZ[x - 1][z][y]
                                + thisZ[x + 1][z][y] - 2*thisZ[x][z][y] + thisZ[x - 1][z][y]
                                + middleZ[x][z][y + 1] - 2*middleZ[x][z][y] + middleZ[x][z][y - 1]
                                + thisZ[x][z][y + 1] - 2*thisZ[x][z][y] + thisZ[x][z][y - 1])));
                    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arrays are reallocated only when their length differs from the grid size. For i < taperWidth
     * a cell gets exp(-(k*(w-i))^2); with w=20 and k=0.015, i=0 gives exp(-0.09) ≈ 0.914. taperY
     * is damped only at its low-index edge.
     */
    public void initTapers(SimulationGrid grid, int taperWidth, double taperCoef) {
        try {
            final int
                    sizeX = grid.getSizeX(),
                    sizeZ = grid.getSizeZ(),
                    sizeY = grid.getSizeY();
            double
                    mult;
            if (this.taperX.length != sizeX) {
                this.taperX = new float[sizeX];
            }
            if (this.taperY.length != sizeZ) {
                this.taperY = new float[sizeZ];
            }
            if (this.taperZ.length != sizeY) {
                this.taperZ = new float[sizeY];
            }
            for (int y = 0; y < sizeZ; ++y) {
                this.taperY[y] = 1;
                if (y < taperWidth) {
                    mult = taperCoef * (taperWidth - y);
                    this.taperY[y] = (float)Math.exp(-mult*mult);
                }
            }
            int end = 0;
            for (int x = 0; x < sizeX; ++x) {
                this.taperX[x] = 1;
                if (x < taperWidth) {
                    mult = taperCoef * (taperWidth - x);
                    this.taperX[x] = (float)Math.exp(-mult*mult);
                }
                end = sizeX - taperWidth;
                if (x >= sizeX - taperWidth) {
                    // With end = size-w-1, the last cell gets mult = k*w, the same as cell 0, so
                    // both edges are damped alike.
                    end = sizeX - taperWidth - 1;
                    mult = taperCoef * (x - end);
                    this.taperX[x] = (float)Math.exp(-mult*mult);
                }
            }
            for (int y = 0; y < sizeY; ++y) {
                this.taperZ[y] = 1;
                if (y < taperWidth) {
                    mult = taperCoef * (taperWidth - y);
                    this.taperZ[y] = (float)Math.exp(-mult*mult);
                }
                end = sizeY - taperWidth;
                if (y >= sizeY - taperWidth) {
                    end = sizeY - taperWidth - 1;
                    mult = taperCoef * (y - end);
                    this.taperZ[y] = (float)Math.exp(-mult*mult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    
    // Field names looked up in the grid
    private static final String[] strings = new String[] {
        "",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
    };
    
}
