package com.BrasaLin;

/**
 * Finite-difference simulation of a 3D wave on a grid, with Gaussian damping
 * profiles at the grid edges and a wavelet source.
 * <p/>
 * WaveSimulator2 ws = new WaveSimulator2();
 * <p/>
 * ws.initDampingProfiles(grid3d, 20, 0.04);
 * ws.placeSource(grid3d, x, y, z, 1.0 );
 * ws.propagate( grid3d, 5.0, 0 );
 */
public class WaveSimulator2 {

    /**
     * grid sizes in the X dimension
     */
    protected int sizeX;
    /**
     * grid sizes in the Y dimension
     */
    protected int sizeY;
    /**
     * grid sizes in the Z dimension
     */
    protected int sizeZ;
    /**
     * damping factors along the X dimension
     */
    protected float[] dampingX = new float[2];
    /**
     * damping factors along the grid's Z index range
     */
    protected float[] dampingY = new float[2];
    /**
     * damping factors along the grid's Y index range
     */
    protected float[] dampingZ = new float[2];
    /**
     * attenuation factor
     */
    protected double attenuation = 0.9;
    /**
     * delay time
     */
    protected double delay = 0.02;
    /**
     * time step size and ricker() unit
     */
    protected double timeStep = .00025;
    /**
     * simulated time, advanced by timeStep after each step in propagate()
     */
    public double currentTime;
    /**
     * grid indices (x, z, y) of the source
     */
    protected int sourceX;
    protected int sourceZ;
    protected int sourceY;

    /**
     * encoded array keys and messages, decoded on class load
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 31;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }


    //********************************************************************************************
    //******  INITIALIZATION   *******************************************************************
    //********************************************************************************************


    /**
     * places the wave source in the grid and clears the wave arrays
     *
     * @param grid    wave grid
     * @param x       x-in model space
     * @param depth   y-in model space
     * @param z       z-in model space
     * @param dampInc time step in milliseconds
     */
    public void placeSource(SimulationGrid grid, double x, double depth, double z, double dampInc) {
        try {
            int xEnd = grid.getSizeX();
            int zEnd = grid.sizeZ();
            int yEnd = grid.sizeY();
            x -= grid.originX();    //scoot origin to usual engineering origin
            depth -= grid.originY();
            z -= grid.originZ();

            currentTime = 0;
            timeStep = .001 * dampInc;

            sourceX = (int) (.5 + x / grid.getGridStep());
            sourceX = Math.max(0, sourceX);
            sourceX = Math.min(xEnd - 1, sourceX);

            sourceZ = (int) (.5 + z / grid.getGridStep());
            sourceZ = Math.max(0, sourceZ);
            sourceZ = Math.min(zEnd - 1, sourceZ);

            sourceY = (int) (.5 + depth / grid.getGridStep());
            sourceY = Math.max(0, sourceY);
            sourceY = Math.min(yEnd - 1, sourceY);

            grid.fillProperty(STRINGS[4], (float) 0);
            grid.fillProperty(STRINGS[3], (float) 0);
            grid.fillProperty(STRINGS[2], (float) 0);
            grid.getProperty(STRINGS[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } //----- end of procedure placeSource() ----------------------------------------------------


    //********************************************************************************************
    //******  PROPAGATION ROUTINE   **************************************************************
    //********************************************************************************************


    /**
     * propagates the wave for a number of steps, advancing currentTime by timeStep after each step
     *
     * @param grid    wave grid
     * @param simTime simulation time in milliseconds, used when timeInc is 0
     * @param timeInc number of steps; 0 derives it from simTime and timeStep
     * @throws Exception if the damping profiles do not match the grid
     */
    public void propagate(SimulationGrid grid, double simTime, int timeInc)
            throws Exception {
        try {
            int xEnd = grid.getSizeX();
            int zEnd = grid.sizeZ();
            int yEnd = grid.sizeY();

            grid.getProperty(STRINGS[9]);
            grid.getProperty(STRINGS[4]);
            grid.getProperty(STRINGS[6]);

            try {
                if (xEnd != dampingX.length)
                    throw new Exception(STRINGS[8]);
                if (zEnd != dampingY.length)
                    throw new Exception(STRINGS[7]);
                if (yEnd != dampingZ.length)
                    throw new Exception(STRINGS[7]);
                if (timeInc == 0)                        //Use simTime and timeStep from placeSource to compute timeInc
                    timeInc = (int) (.001 * simTime / timeStep);
            } catch (Exception e) {
                throw e;
            }
            //Meat of this method
            //------------------------------------------------------------
            for (int tIndex = 0; tIndex < timeInc; tIndex++) {
                stepWave(grid);
                currentTime += timeStep;
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    //********************************************************************************************
    //******  SEISMIC ROUTINES   *****************************************************************
    //********************************************************************************************


    protected static long waveletCalls = 0;

    /**
     * wavelet - t = time in seconds, peak value = 1 at t = 0.02, centre frequency = 25 Hz
     *
     * @param t time
     * @return ricker value
     */
    public static float ricker(double t) {
        try {
            // 25Hz wavelet, amplitude = 1
            double peakTimeSec = 0.02;
            double angularFrequency = 157.07963267948966;    // 2 * pi * 25 Hz
            double expCoefficient = -Math.log(0.2) / 0.0016;
            double tDeviation = Math.abs(peakTimeSec - t);
            double rickerFTimeSec = Math.cos(angularFrequency * tDeviation) *
                    Math.exp(-expCoefficient * tDeviation * tDeviation);
            waveletCalls++;
            return (float) rickerFTimeSec;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0F;
    } //----- end of procedure ricker() ---------------------------------------------------------


    //********************************************************************************************
    //******  WAVE PROPAGATION PRIVATE ROUTINES   ************************************************
    //********************************************************************************************


    /**
     * approximates the wave equation with second-order finite differences
     *
     * @param grid wave grid
     */
    public void stepWave(SimulationGrid grid) {
        try {
            int xEnd = grid.getSizeX();
            int zEnd = grid.sizeZ();
            int yEnd = grid.sizeY();
            double cellSpacing = grid.getGridStep();

            float pressure;
            float[][][] t1Fourth = grid.getProperty(STRINGS[2]);
            float[][][] currentFourth = grid.getProperty(STRINGS[4]);
            float[][][] t0Fourth = grid.getProperty(STRINGS[3]);
            grid.getProperty(STRINGS[6]);
            float[][][] velGrid = grid.getProperty(STRINGS[0]);
            grid.getProperty(STRINGS[1]);
            grid.getProperty(STRINGS[5]);

            float maxPressure = 0.0F, maxPInRow;    //actually is maxAmplitude

            //Handles damping and maxPressure calculation.
            for (int thisX = 0; thisX < xEnd; thisX++)
                for (int thisY = 0; thisY < yEnd; thisY++) {
                    maxPInRow = 0.0F;
                    for (int thisZ = 0; thisZ < zEnd; thisZ++) {
                        pressure = dampingX[thisX] * dampingY[thisZ] * dampingZ[thisY];
                        t0Fourth[thisX][thisY][thisZ] =
                                currentFourth[thisX][thisY][thisZ];
                        currentFourth[thisX][thisY][thisZ] =
                                pressure * t1Fourth[thisX][thisY][thisZ];
                        pressure = Math.abs(currentFourth[thisX][thisY][thisZ]);
                        maxPressure = Math.max(maxPressure, pressure);
                        maxPInRow = Math.max(maxPInRow, pressure);
                    }
                }
            //Inject the source wavelet
            t0Fourth[sourceX][sourceY][sourceZ]
                    = 1000.0F * ricker(currentTime);
            currentFourth[sourceX][sourceY][sourceZ]
                    = 1000.0F * ricker(currentTime);
            float termTime, termXCCur, termYCCur, termZCCur;    //Pressure terms in formulae

            double timePixelRatio = timeStep / cellSpacing;
            for (int thisX = 1; thisX < xEnd - 1; thisX++)
                for (int thisY = 1; thisY < yEnd - 1; thisY++)
                    for (int thisZ = 1; thisZ < zEnd - 1; thisZ++) {
                        float locVelocity = velGrid[thisX][thisY][thisZ];
                        float velSquared = (float)
                                (locVelocity * locVelocity
                                        * timePixelRatio * timePixelRatio);

                        termTime = 2.0F * currentFourth[thisX][thisY][thisZ]
                                - t0Fourth[thisX][thisY][thisZ];

                        termXCCur = currentFourth[thisX + 1][thisY][thisZ] - 2.0F *
                                currentFourth[thisX][thisY][thisZ] + currentFourth[thisX - 1][thisY][thisZ];
                        termYCCur = currentFourth[thisX][thisY + 1][thisZ] - 2.0F *
                                currentFourth[thisX][thisY][thisZ] + currentFourth[thisX][thisY - 1][thisZ];
                        termZCCur = currentFourth[thisX][thisY][thisZ + 1] - 2.0F *
                                currentFourth[thisX][thisY][thisZ] + currentFourth[thisX][thisY][thisZ - 1];

                        t1Fourth[thisX][thisY][thisZ] =
                                termTime + velSquared *
                                        ((termXCCur) + (termYCCur) + (termZCCur));

                        // debugging hook at the source position
                        if (thisX == sourceX && thisY == sourceY) {
                            int breakpointHook = 0;
                        }
                    }    //end of sum
        } catch (Exception e) {
            e.printStackTrace();
        }
    } //----- end of procedure stepWave() --------------------------------------------------------


    /**
     * approximates the wave equation with a wider finite-difference stencil
     *
     * @param grid wave grid
     */
    public void stepWaveFourthOrder(SimulationGrid grid) {
        try {
            int xEnd = grid.getSizeX();
            int zEnd = grid.sizeZ();
            int yEnd = grid.sizeY();
            double cellSpacing = grid.getGridStep();
            float pressure;
            float[][][] t1Fourth = grid.getProperty(STRINGS[10]);
            float[][][] currentFourth = grid.getProperty(STRINGS[6]);
            float[][][] t0Fourth = grid.getProperty(STRINGS[11]);
            float[][][] currentTwo = grid.getProperty(STRINGS[4]);
            float[][][] velGrid = grid.getProperty(STRINGS[0]);
            grid.getProperty(STRINGS[1]);
            grid.getProperty(STRINGS[5]);

            float maxPressure = 0.0F;    //actually is maxAmplitude

            for (int thisX = 0; thisX < xEnd; thisX++)
                for (int thisZ = 0; thisZ < zEnd; thisZ++)
                    for (int thisY = 0; thisY < yEnd; thisY++) {
                        pressure = dampingX[thisX] * dampingY[thisZ] * dampingZ[thisY];
                        t0Fourth[thisX][thisY][thisZ] =
                                currentFourth[thisX][thisY][thisZ];
                        currentFourth[thisX][thisY][thisZ] =
                                pressure * t1Fourth[thisX][thisY][thisZ];
                        maxPressure = Math.max(maxPressure, Math.abs(currentFourth[thisX][thisY][thisZ]));
                    }

            double timePixelRatio = timeStep / cellSpacing;
            double lapPressuredivSqrSpace;
            for (int thisX = 2; thisX < xEnd - 2; thisX++)
                for (int thisZ = 2; thisZ < zEnd - 2; thisZ++)
                    for (int thisY = 2; thisY < yEnd - 2; thisY++) {
                        float locVelocity = velGrid[thisX][thisY][thisZ];
                        float lapOffset = 0.0F;
                        float lapWeight = 0.25F;
                        lapPressuredivSqrSpace = 2.0F * (lapWeight - lapOffset)
                                * (
                                currentTwo[thisX + 1][thisY][thisZ] - 2.0F *
                                        currentTwo[thisX][thisY][thisZ] + currentTwo[thisX - 1][thisY][thisZ]
                                        + currentFourth[thisX + 1][thisY][thisZ] - 2.0F *
                                        currentFourth[thisX][thisY][thisZ] + currentFourth[thisX - 1][thisY][thisZ]
                                        + currentTwo[thisX][thisY][thisZ + 1] - 2.0F *
                                        currentTwo[thisX][thisY][thisZ] + currentTwo[thisX][thisY][thisZ - 1]
                                        + currentFourth[thisX][thisY][thisZ + 1] - 2.0F *
                                        currentFourth[thisX][thisY][thisZ] + currentFourth[thisX][thisY][thisZ - 1]
                        );

                        t1Fourth[thisX][thisY][thisZ] = (float) (2.0F * currentFourth[thisX][thisY][thisZ] -
                                t0Fourth[thisX][thisY][thisZ] + locVelocity * locVelocity * timePixelRatio *
                                timePixelRatio * lapPressuredivSqrSpace);
                    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } //----- end of procedure stepWaveFourthOrder() ---------------------------------------------


    /**
     * initializes the damping profiles to 1.0 and applies Gaussian damping near the grid edges
     * (dampingY only at its low end)
     *
     * @param grid      world data
     * @param sizeDump  width of damping in grid cells
     * @param magnitude factor => exponent -(magnitude * distance in cells)<sup>2</sup>
     */
    public void initDampingProfiles(SimulationGrid grid, int sizeDump, double magnitude) {
        try {
            int xEnd = grid.getSizeX();
            int zEnd = grid.sizeZ();
            int yEnd = grid.sizeY();

            if (dampingX.length != xEnd)
                dampingX = new float[xEnd];
            if (dampingY.length != zEnd)
                dampingY = new float[zEnd];
            if (dampingZ.length != yEnd)
                dampingZ = new float[yEnd];
            float decayFactor = 0.9995F;    // not used by the profiles

            //Initialize 1D profiles
            for (int currentZ = 0; currentZ < zEnd; currentZ++)
                if (currentZ < sizeDump) {
                    double locDumpDist = magnitude * (sizeDump - currentZ);
                    double locDumpFactor = locDumpDist * locDumpDist;
                    dampingY[currentZ] = (float)
                            Math.exp(-locDumpFactor);
                } else
                    dampingY[currentZ] = 1.0f;

            for (int currentX = 0; currentX < xEnd; currentX++) {
                dampingX[currentX] = 1.0f;
                if (currentX < sizeDump) {
                    double locDumpDist = magnitude * (sizeDump - currentX);
                    double locDumpFactor = locDumpDist * locDumpDist;
                    dampingX[currentX] = (float)
                            Math.exp(-locDumpFactor);
                }
                if (currentX >= xEnd - sizeDump) {
                    double locDumpDist = magnitude *
                            (currentX - (xEnd - sizeDump - 1));
                    double locDumpFactor = locDumpDist * locDumpDist;
                    dampingX[currentX] = (float)
                            Math.exp(-locDumpFactor);
                }
            }

            for (int currentY = 0; currentY < yEnd; currentY++) {
                dampingZ[currentY] = 1.0f;
                if (currentY < sizeDump) {
                    double locDumpDist = magnitude * (sizeDump - currentY);
                    double locDumpFactor = locDumpDist * locDumpDist;
                    dampingZ[currentY] = (float)
                            Math.exp(-locDumpFactor);
                }
                if (currentY >= yEnd - sizeDump) {
                    double locDumpDist = magnitude *
                            (currentY - (yEnd - sizeDump - 1));
                    double locDumpFactor = locDumpDist * locDumpDist;
                    dampingZ[currentY] = (float)
                            Math.exp(-locDumpFactor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } //----- end of procedure initDampingProfiles() ---------------------------------------------


} //======== end of class WaveSimulator2 =========================================================
