package com.BrasaLin;

/**
 *  
 *  The <code>AcousticWaveSolver</code> class implements a finite-difference
 *  solver for the three-dimensional wave equation for acoustic pressure.
 *
 */
public class AcousticWaveSolver
{
    /** Dimensions of the grid. */
    protected int sizeX, sizeY, sizeZ;
    /** Array to hold the x-direction taper function. */
    protected float taperX[] = new float[2];
    /** Array to hold the y-direction taper function. */
    protected float taperY[] = new float[2];
    /** Array to hold the z-direction taper function. */
    protected float taperZ[] = new float[2];
    /** Damping factor */
    protected double dampingFactor = 0.9;
    /** Center time of the wavelet (seconds). */
    protected double peakTime = 0.020;
    /** Time Step. */
    protected double timeStep = 0.00025;
    /** System time. */
    public double time;
    /** Index of the source location in x. */
    protected int sourceX;
    /** Index of the source location in y. */
    protected int sourceY;
    /** Index of the source location in z. */
    protected int sourceZ;

    protected static long callCount;

    private static final String[] STRINGS;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for(int pos = 0; pos < chars.length; pos++)
            {
                int mask;
                switch(pos % 5)
                {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            STRINGS[index] = new String(chars).intern();
        }
        callCount = 0L;
    }

    public void placeSource(Grid3D grid, double sourceLocationX, double sourceLocationY, double sourceLocationZ, double s)
    {
        try
        {
            int sizeSX = grid.getSizeX();
            int sizeSY = grid.getSizeY();
            int sizeSZ = grid.getSizeZ();

            double sourcePositionX = sourceLocationX - grid.originX();
            double sourcePositionY = sourceLocationY - grid.originY();
            double sourcePositionZ = sourceLocationZ - grid.originZ();

            time = 0.0;

            // Convert the time step from milliseconds to seconds
            timeStep = .001 * s;

            // Find sourceX rounded to the nearest integer value
            sourceX = (int) (0.5 + sourcePositionX / grid.getCellSize());
            // Force the source location to stay within the array
            sourceX = Math.max(0, sourceX);
            sourceX = Math.min(sizeSX - 1, sourceX);

            // Find sourceY rounded to the nearest integer value
            sourceY = (int) (0.5 + sourcePositionZ / grid.getCellSize());
            // Force the source location to stay within the array
            sourceY = Math.max(0, sourceY);
            sourceY = Math.min(sizeSY - 1, sourceY);

            // Find sourceZ rounded to the nearest integer value
            sourceZ = (int) (0.5 + sourcePositionY / grid.getCellSize());
            // Force the source location to stay within the array
            sourceZ = Math.max(0, sourceZ);
            sourceZ = Math.min(sizeSZ - 1, sourceZ);

            // Reset the solver fields to zero
            grid.fillField(STRINGS[3], 0.0f);
            grid.fillField(STRINGS[1], 0.0f);
            grid.fillField(STRINGS[2], 0.0f);

            grid.getField(STRINGS[0]);
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void simulate(Grid3D grid, double simulationTime) throws Exception
    {
        try
        {
            // Obtain the window size of the FDTD grid
            int sizeGX = grid.getSizeX();
            int sizeGY = grid.getSizeY();
            int sizeGZ = grid.getSizeZ();

            // Grab needed parameters
            grid.getField(STRINGS[9]);

            grid.getField(STRINGS[3]);

            // Grab needed parameters
            grid.getField(STRINGS[4]);

            if(sizeGX != taperX.length)
                throw new Exception(STRINGS[10]);
            if(sizeGY != taperY.length)
                throw new Exception(STRINGS[11]);
            if(sizeGZ != taperZ.length)
                throw new Exception(STRINGS[11]);

            // Scale the simulation time from ms to seconds and form a loop
            // which will simulate on an iteration-by-iteration basis
            int nsteps = (int) (.001 * simulationTime / timeStep);

            for(int iteration = 0; iteration < nsteps; iteration++)
            {
                // One iteration of the simulator
                updateWavefield(grid);
                
                // Increment the running system time
                time = time + timeStep;
            }
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public static float sourceWavelet(double time)
    {
        double result = 0.0;

        try
        {
            // Center frequency
            double fc = 25;

            // Derive some parameters of the Gaussian
            double w = 2 * Math.PI * fc;
            double b = -Math.log(.2) / 0.0016;

            // Evaluate the source wavelet
            double argument = Math.abs(0.020 - time);
            result = Math.cos(w * argument) * Math.exp(-b * argument * argument);
            callCount++;
        }

        catch(Exception e)
        {
            e.printStackTrace();
            return 0;
        }

        return (float)(result);
    }

    
    public void updateWavefield(Grid3D grid)
    {
        try
        {
            // Obtain the window size of the FDTD grid
            int sizeGX = grid.getSizeX();
            int sizeGY = grid.getSizeY();
            int sizeGZ = grid.getSizeZ();

            // Cell size in the FDTD grid
            double deltaL = grid.getCellSize();

            // Memory-map FDTD results
            float[][][] uTotal = grid.getField(STRINGS[2]);
            float[][][] uCurrent = grid.getField(STRINGS[3]);
            float[][][] uPrevious = grid.getField(STRINGS[1]);

            // Grab needed parameters
            grid.getField(STRINGS[4]);


            float c2[][][] = grid.getField(STRINGS[0]);

            // Grab needed parameters
            grid.getField(STRINGS[5]);
            grid.getField(STRINGS[6]);

            // Initialize the maximum value found during propagation
            float dEnergy = 0;

            // Taper (taper) the edges depending on taper parameter
            for(int iy = 0; iy < sizeGX; iy++)
            {
                for(int iz = 0; iz < sizeGY; iz++)
                {
                    for(int ix = 0; ix < sizeGZ; ix++)
                    {
                        float taper = (taperX[iy] * taperY[iz] * taperZ[ix]);

                        uPrevious[iy][ix][iz] = uCurrent[iy][ix][iz];

                        uCurrent[iy][ix][iz] = uTotal[iy][ix][iz] * taper;

                        // Peak energy during the simulation
                        dEnergy = Math.max(dEnergy, Math.abs(uCurrent[iy][ix][iz]));
                    }
                }
            }

            uCurrent[sourceX][sourceZ][sourceY] = 1000 * sourceWavelet(time);
            uPrevious[sourceX][sourceZ][sourceY] = 1000 * sourceWavelet(time);

            double dt2 = (timeStep / deltaL);

            for(int iy = 1; iy < sizeGX - 1; iy++)
            {
                for(int iz = 1; iz < sizeGY - 1; iz++)
                {
                    for(int ix = 1; ix < sizeGZ - 1; ix++)
                    {
                        float c = c2[iy][ix][iz];
                        float constant = (float)(c * c * dt2 * dt2);

                        float second = (2 * uCurrent[iy][ix][iz] - uPrevious[iy][ix][iz]);
                        float uXX = (uCurrent[iy + 1][ix][iz] - 2 * uCurrent[iy][ix][iz] + uCurrent[iy - 1][ix][iz]);
                        float uYY = (uCurrent[iy][ix + 1][iz] - 2 * uCurrent[iy][ix][iz] + uCurrent[iy][ix - 1][iz]);
                        float uZZ = (uCurrent[iy][ix][iz + 1] - 2 * uCurrent[iy][ix][iz] + uCurrent[iy][ix][iz - 1]);

                        uTotal[iy][ix][iz] = second + constant * (uXX + uYY + uZZ);

                        if(iy == sourceX && ix == sourceZ)
                            iy = sourceX;
                    }
                }
            }
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void stepFourthOrder(Grid3D grid)
    {
        try
        {
            // Obtain the window size of the FDTD grid
            int sizeGX = grid.getSizeX();
            int sizeGY = grid.getSizeY();
            int sizeGZ = grid.getSizeZ();

            // Cell size in the FDTD grid
            double deltaL = grid.getCellSize();

            // Memory-map FDTD results
            float[][][] uNew = grid.getField(STRINGS[8]);
            float[][][] uCurrent = grid.getField(STRINGS[4]);
            float[][][] uPrevious = grid.getField(STRINGS[7]);
            float[][][] uTotal = grid.getField(STRINGS[3]);

            // Grab needed parameters
            float c2[][][] = grid.getField(STRINGS[0]);

            // Grab needed parameters
            grid.getField(STRINGS[5]);
            grid.getField(STRINGS[6]);

            // Stencil coefficients
            float delta0 = 0.25f;
            float delta2 = 0.f;

            // Initialize the maximum value found during propagation
            float dEnergy = 0;

            // Taper (taper) the edges depending on taper parameter
            for(int iy = 0; iy < sizeGX; iy++)
            {
                for(int iz = 0; iz < sizeGY; iz++)
                {
                    for(int ix = 0; ix < sizeGZ; ix++)
                    {
                        float taper = (taperX[iy] * taperY[iz] * taperZ[ix]);

                        uPrevious[iy][ix][iz] = uCurrent[iy][ix][iz];

                        uCurrent[iy][ix][iz] = uNew[iy][ix][iz] * taper;

                        // Peak energy during the simulation
                        dEnergy = Math.max(dEnergy, Math.abs(uCurrent[iy][ix][iz]));
                    }
                }
            }        

            double dt2 = (timeStep / deltaL);

            // Do propagation
            for(int iy = 2; iy < sizeGX - 2; iy++)
            {
                for(int iz = 2; iz < sizeGY - 2; iz++)
                {
                    for(int ix = 2; ix < sizeGZ - 2; ix++)
                    {
                        float c = c2[iy][ix][iz];

                        uNew[iy][ix][iz] = (float)(2 * uCurrent[iy][ix][iz] - uPrevious[iy][ix][iz] + c * c * dt2 * dt2
                                                   * (2 * (delta0 - delta2)
                                                      * (uTotal[iy + 1][ix][iz] - 2 * uTotal[iy][ix][iz] + uTotal[iy - 1][ix][iz]
                                                         + uCurrent[iy + 1][ix][iz] - 2 * uCurrent[iy][ix][iz] + uCurrent[iy - 1][ix][iz]
                                                         + uTotal[iy][ix][iz + 1] - 2 * uTotal[iy][ix][iz] + uTotal[iy][ix][iz - 1]
                                                         + uCurrent[iy][ix][iz + 1] - 2 * uCurrent[iy][ix][iz] + uCurrent[iy][ix][iz - 1])));

                    }
                }
            }
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void initDamping(Grid3D grid, int taperParameter, double taperFraction)
    {
        try
        {
            int sizeTX = grid.getSizeX();
            int sizeTY = grid.getSizeY();
            int sizeTZ = grid.getSizeZ();
            if(taperX.length != sizeTX)
                taperX = new float[sizeTX];
            if(taperY.length != sizeTY)
                taperY = new float[sizeTY];
            if(taperZ.length != sizeTZ)
                taperZ = new float[sizeTZ];

            float taperEdge = (float) 0.9995;

            // Initial damping factor for matching expanded and original grid
            // size
            float originalSize = 1.f;

            // Padded top
            for(int ix = 0; ix < sizeTY; ix++)
            {
                taperY[ix] = originalSize;

                if(ix < taperParameter)
                {
                    double taper = taperFraction * (taperParameter - ix);
                    taperY[ix] = (float) Math.exp(-(taper * taper));
                }
            }

            // Sides and padded bottom
            for(int iy = 0; iy < sizeTX; iy++)
            {
                taperX[iy] = originalSize;

                if(iy < taperParameter)
                {
                    double taper = taperFraction * (taperParameter - iy);
                    taperX[iy] = (float) Math.exp(-(taper * taper));
                }

                if(iy >= (sizeTX - taperParameter))
                {
                    double taper = taperFraction * (iy - (sizeTX - taperParameter - 1));
                    taperX[iy] = (float) Math.exp(-(taper * taper));
                }
            }

            // Sides and padded back/front
            for(int iz = 0; iz < sizeTZ; iz++)
            {
                taperZ[iz] = originalSize;

                if(iz < taperParameter)
                {
                    double taper = taperFraction * (taperParameter - iz);
                    taperZ[iz] = (float) Math.exp(-(taper * taper));
                }

                if(iz >= (sizeTZ - taperParameter))
                {
                    double taper = taperFraction * (iz - (sizeTZ - taperParameter - 1));
                    taperZ[iz] = (float) Math.exp(-(taper * taper));
                }

            }
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
