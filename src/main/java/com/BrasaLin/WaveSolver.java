package com.BrasaLin;

/**
 * Simulates wave propagation from a source at a given location in the
 * acoustic grid with a given time interval. The source is a Ricker wavelet.
 * Uses second order or optionally fourth order solutions.
 *
 * @see WaveSolver#stepWaveField
 */
public class WaveSolver {
    /**
     * physical (whole grid) size in units of grid points
     */
    protected int sizeX, sizeY, sizeZ;

    /**
     * dampingX along the border of the grid, to suppress reflected energy.
     */
    protected float[] dampingX = new float[2];

    /**
     * dampingY along the border of the grid, to suppress reflected energy.
     */
    protected float[] dampingY = new float[2];

    /**
     * dampingZ along the border of the grid, to suppress reflected energy.
     */
    protected float[] dampingZ = new float[2];

    private static final String[] lookupStrings;

    static {
        // each entry is stored XOR-ed with a repeating five-value key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        lookupStrings = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; ++pos) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 33;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            lookupStrings[index] = new String(chars).intern();
        }
    }

    /**
     * Courant number limit.
     */
    protected double courantLimit = 0.9;

    /**
     * time delay for the 25 Hz Ricker wave emitter
     */
    protected double sourceDelay = 0.02;

    /**
     * time step of the simulation (seconds)
     */
    protected double timeStep = 0.00025;

    /**
     * elapsed time of the propagation simulation (seconds)
     */

    public double elapsedTime;

    /**
     * position of source in acoustic grid (x)
     */
    protected int sourceX;

    /**
     * position of source in acoustic grid (z)
     */
    protected int sourceZ;

    /**
     * position of source in acoustic grid (y)
     */
    protected int sourceY;

    /**
     * number of wavelet evaluations
     */
    protected static long callCount = 0L;

    /**
     * Sets the source for the wave field to emit from a given position
     *
     * @param grid     SimulationGrid
     * @param _x       double
     * @param _y       double
     * @param _z       double
     * @param timeStep double time step, scaled by 0.001
     */
    public void setSource(SimulationGrid grid, double _x, double _y, double _z, double timeStep) {
        try {
            int Nx = grid.sizeX(), Nz = grid.sizeZ(), Ny = grid.sizeY();
            double x = _x - grid.originX();
            double y = _y - grid.originY();
            double z = _z - grid.originZ();
            elapsedTime = 0.0f;
            this.timeStep = timeStep * .001;
            sourceX = (int) (0.5 + x / grid.spacing());
            sourceX = Math.max(0, sourceX);
            sourceX = Math.min(Nx - 1, sourceX);
            sourceZ = (int) (0.5 + z / grid.spacing());
            sourceZ = Math.max(0, sourceZ);
            sourceZ = Math.min(Nz - 1, sourceZ);
            sourceY = (int) (0.5 + y / grid.spacing());
            sourceY = Math.max(0, sourceY);
            sourceY = Math.min(Ny - 1, sourceY);
            grid.fillField(lookupStrings[4], 0);
            grid.fillField(lookupStrings[10], 0);
            grid.fillField(lookupStrings[11], 0);
            grid.field(lookupStrings[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Simulates the wave field over the given time interval (milliseconds)
     * in discrete time steps
     * @param grid SimulationGrid
     * @param timeInterval double
     * @throws Exception
     */
    public void simulate(SimulationGrid grid, double timeInterval) throws Exception {
        try {
            int Nx = grid.sizeX(), Nz = grid.sizeZ(), Ny = grid.sizeY();
            float[][][] _u = grid.field(lookupStrings[7]),
                _oldU = grid.field(lookupStrings[4]),
                _t = grid.field(lookupStrings[6]); // debugging

            if (Nx != dampingX.length) {
                throw new Exception(lookupStrings[8]);
            }
            if (Nz != dampingY.length) {
                throw new Exception(lookupStrings[9]);
            }
            if (Ny != dampingZ.length) {
                throw new Exception(lookupStrings[9]);
            }
            int stop = (int) (0.001 * timeInterval / timeStep);

            for (int iter = 0; iter < stop; ++iter) {
                stepWaveField(grid);
                elapsedTime += this.timeStep;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Ricker wave source.
     *
     * @param time double
     * @return float
     */
    public static float rickerWavelet(double time) {
        try {
            final double freq = 50.0 * java.lang.Math.PI;
            final double alpha = -java.lang.Math.log(0.2) / 0.0016;
            // Ricker wavelet.
            time = java.lang.Math.abs(0.02 - time);
            float value = (float) (java.lang.Math.cos(freq * time)
                * java.lang.Math.exp(-alpha * time * time));
            ++callCount;
            return value;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Calculates a wave field on a discrete time step
     *
     * @param grid SimulationGrid
     */
    public void stepWaveField(SimulationGrid grid) {
        try {
            int Nx = grid.sizeX(), Nz = grid.sizeZ(), Ny = grid.sizeY();
            double cellSize = grid.spacing();
            float[][][] _u = grid.field(lookupStrings[11]),
                _oldU = grid.field(lookupStrings[4]),
                _un = grid.field(lookupStrings[10]),
                _t = grid.field(lookupStrings[6]); // debugging
            float[][][] _c = grid.field(lookupStrings[1]),
                _a = grid.field(lookupStrings[2]), //debugging
                _b = grid.field(lookupStrings[0]);//debugging

            float maxU = 0.0f;
            for (int i = 0; i < Nx; ++i) {
                for (int j = 0; j < Ny; ++j) {
                    float rowMaxU = 0.0f;
                    for (int k = 0; k < Nz; ++k) {
                        float damp = dampingX[i] * dampingY[k] * dampingZ[j];
                        _un[i][j][k] = _oldU[i][j][k];
                        _oldU[i][j][k] = damp * _u[i][j][k];
                        maxU = Math.max(maxU, Math.abs(_oldU[i][j][k]));
                        rowMaxU = Math.max(rowMaxU, Math.abs(_oldU[i][j][k]));
                    }
                }
            }
            // inject wave source
            _un[sourceX][sourceY][sourceZ] = 1000 * rickerWavelet(this.elapsedTime);
            _oldU[sourceX][sourceY][sourceZ] = 1000 * rickerWavelet(this.elapsedTime);

            // step the wave field
            double twiceDt = this.timeStep / cellSize;
            for (int i = 1; i < Nx - 1; ++i) {
                for (int j = 1; j < Ny - 1; ++j) {
                    for (int k = 1; k < Nz - 1; ++k) {
                        float cls = (float) (_c[i][j][k] * _c[i][j][k]
                            * twiceDt * twiceDt);
                        // classic wave solution
                        _u[i][j][k] = 2 * _oldU[i][j][k] - _un[i][j][k]
                            + cls * ((_oldU[i + 1][j][k] - 2 * _oldU[i][j][k] + _oldU[i - 1][j][k])
                            + (_oldU[i][j + 1][k] - 2 * _oldU[i][j][k] + _oldU[i][j - 1][k])
                            + (_oldU[i][j][k + 1] - 2 * _oldU[i][j][k] + _oldU[i][j][k - 1]));
                        if (i == sourceX) {
                            if (j == sourceY) {
                                if (k == 150) {
                                    final float t;
                                    t = 0.0f;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calculates a wave field on a discrete time step
     *
     * @param grid SimulationGrid
     */
    public void stepWaveField4thOrder(SimulationGrid grid) {
        try {
            int Nx = grid.sizeX(), Nz = grid.sizeZ(), Ny = grid.sizeY();
            double cellSize = grid.spacing();
            float[][][] _u = grid.field(lookupStrings[3]),
                _un = grid.field(lookupStrings[6]),
                _oldU = grid.field(lookupStrings[5]),
                _oldOldU = grid.field(lookupStrings[4]);
            float[][][] _c = grid.field(lookupStrings[1]),
                _a = grid.field(lookupStrings[2]), //debugging
                _b = grid.field(lookupStrings[0]);//debugging

            float maxU = 0.0f;
            for (int i = 0; i < Nx; ++i) {
                for (int j = 0; j < Nz; ++j) {
                    for (int k = 0; k < Ny; ++k) {
                        float damp = dampingX[i] * dampingY[j] * dampingZ[k];
                        _oldU[i][k][j] = _un[i][k][j];
                        _un[i][k][j] = damp * _u[i][k][j];
                        maxU = Math.max(maxU, Math.abs(_un[i][k][j]));

                    }
                }
            }

            // step the wave field
            double twiceDt = this.timeStep / cellSize;
            for (int i = 2; i < Nx - 2; ++i) {
                for (int j = 2; j < Nz - 2; ++j) {
                    for (int k = 2; k < Ny - 2; ++k) {
                        float speed = _c[i][k][j];
                        float lowCoeff = 0.0f;
                        float highCoeff = 0.25f;
                        _u[i][k][j] = (float) (2 * _un[i][k][j] - _oldU[i][k][j]
                            + speed * speed * twiceDt * twiceDt
                            * (2 * (highCoeff - lowCoeff)
                            * (_oldOldU[i + 1][k][j] - 2 * _oldOldU[i][k][j] + _oldOldU[i - 1][k][j]
                            + _un[i + 1][k][j] - 2 * _un[i][k][j] + _un[i - 1][k][j]
                            + _oldOldU[i][k][j + 1] - 2 * _oldOldU[i][k][j] + _oldOldU[i][k][j - 1]
                            + _un[i][k][j + 1] - 2 * _un[i][k][j] + _un[i][k][j - 1])));

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Initialize the absorbing boundary coefficients. Absorbs the
     * reflected wave here. Thickness specified in grid cell lengths.
     *
     * @param grid      SimulationGrid
     * @param thickness int
     * @param tolerance double
     */
    public void initAbsorbingBoundary(SimulationGrid grid, int thickness, double tolerance) {
        try {
            int Nx = grid.sizeX(), Nz = grid.sizeZ(), Ny = grid.sizeY();
            if (dampingX.length != Nx) {
                dampingX = new float[Nx];
            }
            if (dampingY.length != Nz) {
                dampingY = new float[Nz];
            }
            if (dampingZ.length != Ny) {
                dampingZ = new float[Ny];
            }
            float decay = 0.9995f;
            // dampingY is only damped at the low end
            for (int z = 0; z < Nz; ++z) {
                dampingY[z] = 1.0f;
                if (z < thickness) {
                    double dampingZoneDist = tolerance * (thickness - z);
                    dampingY[z] = (float) java.lang.Math.exp(-dampingZoneDist * dampingZoneDist);
                }
            }
            for (int x = 0; x < Nx; ++x) {
                dampingX[x] = 1.0f;
                if (x < thickness) {
                    double dampingZoneDist = tolerance * (thickness - x);
                    dampingX[x] = (float) java.lang.Math.exp(-dampingZoneDist * dampingZoneDist);
                }
                if (x >= Nx - thickness) {
                    double dampingZoneDist = tolerance * (x - (Nx - thickness - 1));
                    dampingX[x] = (float) java.lang.Math.exp(-dampingZoneDist * dampingZoneDist);
                }
            }
            for (int x = 0; x < Ny; ++x) {
                dampingZ[x] = 1.0f;
                if (x < thickness) {
                    double dampingZoneDist = tolerance * (thickness - x);
                    dampingZ[x] = (float) java.lang.Math.exp(-dampingZoneDist * dampingZoneDist);
                }
                if (x >= Ny - thickness) {
                    double dampingZoneDist = tolerance * (x - (Ny - thickness - 1));
                    dampingZ[x] = (float) java.lang.Math.exp(-dampingZoneDist * dampingZoneDist);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
};
