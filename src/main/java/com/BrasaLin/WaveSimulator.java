package com.BrasaLin;

/** <p>Finite-difference acoustic wave propagation solver.</p>
 *
 *  <p>Works on the arrays of a {@link SimulationGrid} with a second-order leapfrog
 *  time scheme, a cosine-modulated Gaussian point source and tapered
 *  absorbing boundaries.</p>
 *
 *  @see SimulationGrid
 */
public class WaveSimulator {

    protected int gridX;

    protected int gridY;

    protected int gridZ;

    /** Boundary taper along x. */
    protected float[] windowX = new float[2];

    /** Boundary taper along the grid's third index; tapered on the low side only. */
    protected float[] windowY = new float[2];

    /** Boundary taper along the grid's second index. */
    protected float[] windowZ = new float[2];

    protected double courantFactor = 0.9;

    protected double sourceDelay = 0.02;

    /** Elapsed simulation time, in seconds.  Reset by {@link #setSource} and
     *  advanced by {@link #advanceTime}. */
    public double time;

    /** Source cell index along x. */
    protected int sourceX;

    /** Source cell index along z. */
    protected int sourceY;

    /** Source cell index along y. */
    protected int sourceZ;

    /** Cumulative count of source-wavelet evaluations. */
    protected static long evalCount;

    private static final String[] strings;

    // XOR-decodes the string table.
    static
    {
        String[] strs = new String[12];
        int state = -1;
        char[] chars;
        int block = 0;
        String str = "";

        decode:
        while (true)
        {
            chars = str.toCharArray();
            int xorArg;

            int len = chars.length;
            for (int i = 0; i < len; i++)
            {
                switch (i % 5)
                {
                    case 0:
                        xorArg = '1';
                        break;
                    case 1:
                        xorArg = 'r';
                        break;
                    case 2:
                        xorArg = '(';
                        break;
                    case 3:
                        xorArg = '8';
                        break;
                    default:
                        xorArg = 'x';
                        break;
                }
                chars[i] ^= xorArg;
            }

            str = new String(chars);
            str = str.intern();

            switch (state)
            {
                case 0:
                    strs[block] = str;
                    block = 2;
                    str = "";
                    state = 1;
                    break;

                case 1:
                    strs[block] = str;
                    block = 3;
                    str = "";
                    state = 2;
                    break;

                case 2:
                    strs[block] = str;
                    block = 4;
                    str = "";
                    state = 3;
                    break;

                case 3:
                    strs[block] = str;
                    block = 5;
                    str = "";
                    state = 4;
                    break;

                case 4:
                    strs[block] = str;
                    block = 6;
                    str = "";
                    state = 5;
                    break;

                case 5:
                    strs[block] = str;
                    block = 7;
                    str = "";
                    state = 6;
                    break;

                case 6:
                    strs[block] = str;
                    block = 8;
                    str = "";
                    state = 7;
                    break;

                case 7:
                    strs[block] = str;
                    block = 9;
                    str = "";
                    state = 8;
                    break;

                case 8:
                    strs[block] = str;
                    block = 10;
                    str = "";
                    state = 9;
                    break;

                case 9:
                    strs[block] = str;
                    block = 11;
                    str = "";
                    state = 10;
                    break;

                case 10:
                    strs[block] = str;
                    break decode;

                default:
                    strs[block] = str;
                    block = 1;
                    str = "";
                    state = 0;
                    break;
            }
        }

        strings = strs;
        evalCount = 0L;
    }

    /** <p>Set up the simulator for a new shot at the given source location.
     *  Resets the simulation time, sets the time step, caches the source grid
     *  coordinates (clamped to the grid) and zeroes three wavefield arrays.</p>
     *  @param grid the grid to work on
     *  @param srcZ source x coordinate
     *  @param srcX source y coordinate
     *  @param baseFreq source z coordinate
     *  @param SHADE_EXHAUSTIVE time step in milliseconds
     *  @see #advanceTime(SimulationGrid, double)
     */
    public void setSource(SimulationGrid grid, double srcZ,
                          double srcX,
                          double baseFreq,
                          double SHADE_EXHAUSTIVE)
    {
        try
        {
            int gridSX = grid.sizeX();
            int gridSY = grid.sizeZ();
            int gridSZ = grid.sizeY();

            double srcX_idx = srcZ - grid.originX();
            double srcY_idx = srcX - grid.originY();
            double srcZ_idx = baseFreq - grid.originZ();

            time = 0;

            timeStep = SHADE_EXHAUSTIVE * 0.001;
            sourceX = (int)(srcX_idx / grid.spacing() + 0.5);
            sourceX = Math.max(0, sourceX);
            sourceX = Math.min(gridSX - 1, sourceX);
            sourceY = (int)(srcZ_idx / grid.spacing() + 0.5);
            sourceY = Math.max(0, sourceY);
            sourceY = Math.min(gridSY - 1, sourceY);
            sourceZ = (int)(srcY_idx / grid.spacing() + 0.5);
            sourceZ = Math.max(0, sourceZ);
            sourceZ = Math.min(gridSZ - 1, sourceZ);

            grid.fillProperty(strings[2], 0.0f);
            grid.fillProperty(strings[1], 0.0f);
            grid.fillProperty(strings[3], 0.0f);

            grid.field(strings[0]);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /** <p>Advance the acoustic wavefield over the given interval by running
     *  as many {@link #propagate(SimulationGrid)} steps as fit into it.</p>
     *  @param grid the grid to work on
     *  @param sampleTime interval to advance, in milliseconds
     *  @throws Exception if the taper arrays do not match the grid size.
     *  @see #propagate(SimulationGrid)
     *  @see #setSource(SimulationGrid, double, double, double, double)
     */
    public void advanceTime(SimulationGrid grid, double sampleTime)
            throws Exception
    {
        try
        {
            int gridSX = grid.sizeX();
            int gridSY = grid.sizeZ();
            int gridSZ = grid.sizeY();

            grid.field(strings[11]);
            grid.field(strings[2]);
            grid.field(strings[4]);

            if (gridSX != windowX.length)
                throw new Exception(strings[9]);
            if (gridSY != windowY.length)
                throw new Exception(strings[10]);
            if (gridSZ != windowZ.length)
                throw new Exception(strings[10]);

            int sampleSteps = (int)(0.001 * sampleTime / timeStep);
            for (int i = 0; i < sampleSteps; i++)
            {
                propagate(grid);
                time += timeStep;
            }
        }
        catch (Exception e) { e.printStackTrace(); throw e; }
    }

    /** <p>Evaluate the cosine-modulated Gaussian source wavelet, centred at
     *  0.02 s, at the given simulation time.</p>
     *  @param t simulation time, in seconds
     *  @return the wavelet amplitude, or 0 on error
     */
    public static float ricker(double t)
    {
        try
        {
            double pi = 157.07963267948966;
            double sigma = -Math.log(0.2) / 0.0016;
            t = Math.abs(0.02 - t);
            t = Math.cos(pi * t) * Math.exp(-sigma * t * t);

            evalCount++;
            return (float)t;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0.0f;
    }

    /** <p>Run one acoustic leapfrog step over the full 3-D grid.
     *  The previous field takes the current one, and the current field takes
     *  the tapered next field.  The source term is then injected at the source
     *  cell before the finite-difference sweep computes the next field.</p>
     *  @param grid the grid to work on
     *  @see #ricker(double)
     *  @see #advanceTime(SimulationGrid, double)
     */
    public void propagate(SimulationGrid grid)
    {
        try
        {
            int szGX = grid.sizeX();
            int szGY = grid.sizeZ();
            int szGZ = grid.sizeY();
            double gridStep = grid.spacing();
            double timeStep = this.timeStep;

            float[][][] pF = grid.field(strings[3]);
            float[][][] pC = grid.field(strings[2]);
            float[][][] pO = grid.field(strings[1]);
            grid.field(strings[4]);
            float[][][] vel = grid.field(strings[0]);
            grid.field(strings[5]);
            grid.field(strings[6]);

            float maxP = 0.0f;

            for (int ix = 0; ix < szGX; ix++)
            {
                for (int iy = 0; iy < szGZ; iy++)
                {
                    float amp = 0.0f;
                    for (int iz = 0; iz < szGY; iz++)
                    {
                        float damp = windowX[ix] * windowY[iz] * windowZ[iy];
                        pO[ix][iy][iz] = pC[ix][iy][iz];
                        pC[ix][iy][iz] = damp * pF[ix][iy][iz];
                        maxP = Math.max(maxP, Math.abs(pC[ix][iy][iz]));
                        amp = Math.max(amp, Math.abs(pC[ix][iy][iz]));
                    }
                }
            }

            pO[sourceX][sourceZ][sourceY] =
                1000 * ricker(time);
            pC[sourceX][sourceZ][sourceY] =
                1000 * ricker(time);

            double preFactor = timeStep / gridStep;
            for (int ix = 1; ix < szGX - 1; ix++)
            {
                for (int iy = 1; iy < szGZ - 1; iy++)
                {
                    for (int iz = 1; iz < szGY - 1; iz++)
                    {
                        float vs = vel[ix][iy][iz];
                        float cf = (float)(vs * vs * preFactor * preFactor);
                        float step = 2 * pC[ix][iy][iz] - pO[ix][iy][iz];
                        float lapX = pC[ix + 1][iy][iz] - 2 * pC[ix][iy][iz] + pC[ix - 1][iy][iz];
                        float lapY = pC[ix][iy + 1][iz] - 2 * pC[ix][iy][iz] + pC[ix][iy - 1][iz];
                        float lapZ = pC[ix][iy][iz + 1] - 2 * pC[ix][iy][iz] + pC[ix][iy][iz - 1];
                        pF[ix][iy][iz] = step + cf * (lapX + lapY + lapZ);
                    }
                }
            }
        }
        catch (Exception e)
        { e.printStackTrace(); }
    }

    /** <p>Run one leapfrog step of the coupled scheme, in which the
     *  second differences of a base field along x and along the grid's third
     *  index are added to those of the current field.</p>
     *  @param grid the grid to work on
     *  @see #propagate(SimulationGrid)
     *  @see #setSource(SimulationGrid, double, double, double, double)
     */
    public void propagateCoupled(SimulationGrid grid)
    {
        try
        {
            int szGX = grid.sizeX();
            int szGY = grid.sizeZ();
            int szGZ = grid.sizeY();
            double gridStep = grid.spacing();
            double timeStep = this.timeStep;

            float[][][] pF = grid.field(strings[7]);
            float[][][] pC = grid.field(strings[4]);
            float[][][] pO = grid.field(strings[8]);
            float[][][] base = grid.field(strings[2]);
            float[][][] vel = grid.field(strings[0]);
            grid.field(strings[5]);
            grid.field(strings[6]);

            float maxP = 0.0f;

            for (int ix = 0; ix < szGX; ix++)
            {
                for (int iy = 0; iy < szGY; iy++)
                {
                    for (int iz = 0; iz < szGZ; iz++)
                    {
                        float damp = windowX[ix] * windowY[iy] * windowZ[iz];
                        pO[ix][iz][iy] = pC[ix][iz][iy];
                        pC[ix][iz][iy] = damp * pF[ix][iz][iy];
                        maxP = Math.max(maxP, Math.abs(pC[ix][iz][iy]));
                    }
                }
            }

            double preFactor = timeStep / gridStep;
            for (int ix = 2; ix < szGX - 2; ix++)
            {
                for (int iy = 2; iy < szGY - 2; iy++)
                {
                    for (int iz = 2; iz < szGZ - 2; iz++)
                    {
                        float vs = vel[ix][iz][iy];
                        float beta = 0.0f;
                        float alpha = 0.25f;

                        pF[ix][iz][iy] = (float)(
                            2 * pC[ix][iz][iy]
                                - pO[ix][iz][iy]
                                + vs
                                    * vs
                                    * preFactor
                                    * preFactor
                                    * (
                                    2
                                        * (alpha - beta)
                                        * (base[ix + 1][iz][iy] - 2 * base[ix][iz][iy]
                                                + base[ix - 1][iz][iy] + pC[ix + 1][iz][iy]
                                                - 2 * pC[ix][iz][iy] + pC[ix - 1][iz][iy] + base[ix][iz][iy + 1]
                                                - 2 * base[ix][iz][iy] + base[ix][iz][iy - 1] + pC[ix][iz][iy + 1]
                                                - 2 * pC[ix][iz][iy] + pC[ix][iz][iy - 1])));
                    }
                }
            }

        }
        catch (Exception e)
        { e.printStackTrace(); }
    }

    /** <p>Initialize the three sub-window coefficient arrays (windowX, windowY,
     *  windowZ) with a smooth absorbing-boundary taper.  The width of the taper
     *  in samples and the decay rate are taken from the arguments.  The taper
     *  attenuates the acoustic energy at the model edges to suppress reflections
     *  from the artificial boundaries.</p>
     *  @param grid the grid whose size the arrays follow
     *  @param width taper width in cells
     *  @param length taper decay rate per cell
     *  @see #setSource(SimulationGrid, double, double, double, double)
     */
    public void initAbsorbingBoundary(SimulationGrid grid, int width,
                                      double length)
    {
        try
        {
            int szGX = grid.sizeX();
            int szGY = grid.sizeZ();
            int szGZ = grid.sizeY();

            if (windowX.length != szGX)
                windowX = new float[szGX];
            if (windowY.length != szGY)
                windowY = new float[szGY];
            if (windowZ.length != szGZ)
                windowZ = new float[szGZ];

            float val = 0.9995f;
            for (int i = 0; i < szGY; i++)
            {
                windowY[i] = 1;
                if (i < width)
                {
                    double t = length * (width - i);
                    windowY[i] = (float)Math.exp(-(t * t));
                }
            }

            for (int i = 0; i < szGX; i++)
            {
                windowX[i] = 1;
                if (i < width)
                {
                    double t = length * (width - i);
                    windowX[i] =
                        (float)Math
                            .exp(-(t * t));
                }
                if (i >= szGX - width)
                {
                    double t =
                        length
                            * (i - (szGX - width - 1));
                    windowX[i] =
                        (float)Math
                            .exp(-(t * t));
                }
            }

            for (int i = 0; i < szGZ; i++)
            {
                windowZ[i] = 1;
                if (i < width)
                {
                    double t = length * (width - i);
                    windowZ[i] = (float)Math.exp(-(t * t));
                }
                if (i >= szGZ - width)
                {
                    double t =
                        length
                            * (i - (szGZ - width - 1));
                    windowZ[i] =
                            (float)Math
                                    .exp(-(t * t));
                }
            }
        }
        catch (Exception e)
        { e.printStackTrace(); }
    }

    /** Simulation time step, in seconds.  Set by
     *  {@link #setSource(SimulationGrid, double, double, double, double)}. */
    protected double timeStep = 0.00025;
}
