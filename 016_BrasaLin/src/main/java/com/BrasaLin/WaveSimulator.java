package com.BrasaLin;

/**
 * Finite difference solver for the wave equation on a regular three
 * dimensional grid, with gaussian tapering of the amplitude near the
 * edges of the grid.
 *
 * <p>Grid fields are indexed as [x][y][z].
 */
public class WaveSimulator
{
    protected int gridSizeX;

    protected int gridSizeY;

    protected int gridSizeZ;

    /** Taper factor for each grid index along x. */
    protected float[] taperX = new float[2];

    /** Taper factor for each grid index along z. */
    protected float[] taperZ = new float[2];
    
    /** Taper factor for each grid index along y. */
    protected float[] taperY = new float[2];

    protected double attenuation = 0.9;
    
    /** The time at which the wavelet peak will occur */
    protected double pulseCenterTime = 20/1000.;
    
    /** Time step of one iteration, in seconds */
    protected double timeStep = 0.00025;
    
    /** Current time of the simulation */
    public double currentTime;

    /** Grid index of the source along x */
    protected int sourceX;

    /** Grid index of the source along z */
    protected int sourceZ;
    
    /** Grid index of the source along y */
    protected int sourceY;
    
    protected static long evaluationCount = 0;

    private static final String[] fieldKeys;

    static {
        // Keys of the grid fields, stored XOR-encoded with a five character repeating key
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        fieldKeys = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 74;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            fieldKeys[index] = new String(chars).intern();
        }
    }
    
    /**
     * Places the source at the grid node nearest to the given position,
     * resets the simulation time, sets the time step and clears three of
     * the grid's fields.
     * 
     * @param targetLayer Specifies the grid to initialize
     * @param sourceX Location of the source along x
     * @param sourceY Location of the source along y
     * @param sourceZ Location of the source along z
     * @param scale The time step of one iteration, in milliseconds
     */
    public void initSource(VolumeGrid targetLayer, double sourceX, double sourceY,
            double sourceZ, double scale)
    {
        try {
            int gridNx, gridNy, gridNz;
            gridNx = targetLayer.getSizeX();
            gridNz = targetLayer.getSizeZ();
            gridNy = targetLayer.getSizeY();
            double deltaX = sourceX - targetLayer.getOriginX();
            double deltaY = sourceY - targetLayer.getOriginY();
            double deltaZ = sourceZ - targetLayer.getOriginZ();

            currentTime = 0.0;

            timeStep = 0.001 * scale;
            // Identify the nearest grid node to the source, clamped to the grid.
            this.sourceX = (int)(0.5 + deltaX / targetLayer.getCellSize());
            this.sourceX = Math.max(0, this.sourceX);
            this.sourceX = Math.min(gridNx-1, this.sourceX);

            this.sourceZ = (int)(0.5 + deltaZ / targetLayer.getCellSize());
            this.sourceZ = Math.max(0, this.sourceZ);
            this.sourceZ = Math.min(gridNz-1, this.sourceZ);

            this.sourceY = (int)(0.5 + deltaY/ targetLayer.getCellSize());
            this.sourceY = Math.max(0, this.sourceY);
            this.sourceY = Math.min(gridNy-1, this.sourceY);

            targetLayer.fill(fieldKeys[3], 0f);
            targetLayer.fill(fieldKeys[0], 0f);
            targetLayer.fill(fieldKeys[2], 0f);
            
            targetLayer.getField(fieldKeys[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the solution forwards in time. The grid must be pre-initialized, this can
     * be done using {@link #initSource(VolumeGrid, double, double, double, double)}.
     *
     * <p>This is destructive, each call will permanently alter the target layer.
     *
     * @param targetLayer - The layer to work off.
     * @param time - The time, in milli-seconds, to travel.
     * @param iterationRate - The number of steps; 0 derives it from the time.
     * @throws Exception
     *             if the taper arrays do not match the grid size
     */
    public void simulate(VolumeGrid targetLayer, double time, int iterationRate) throws Exception
    {
        try{
        int gridSizeX, gridSizeY, gridSizeZ;

        gridSizeX = targetLayer.getSizeX();
        gridSizeZ = targetLayer.getSizeZ();
        gridSizeY = targetLayer.getSizeY();

        targetLayer.getField( fieldKeys[9] );
        targetLayer.getField( fieldKeys[3] );
        targetLayer.getField( fieldKeys[6] );

        if (taperX.length != gridSizeX) {
            throw new Exception(fieldKeys[10]);
        }
        if (taperZ.length != gridSizeZ) {
            throw new Exception(fieldKeys[11]);
        }
        
        if (taperY.length != gridSizeY) {
            throw new Exception(fieldKeys[11]);
        }
        int iterationCount;

        if (iterationRate == 0) {
            iterationCount = (int) ((0.001 * time) / timeStep);
        } else {
            iterationCount = iterationRate;
        }
        
        for (int i = 0; i < iterationCount; i++) {
            this.stepSecondOrder(targetLayer);
            currentTime += this.timeStep;
        }
        }catch(Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }

    /**
     * Evaluates the source wavelet, a cosine under a gaussian envelope
     * centred at 0.02 seconds.
     *
     * @param time - The time, in seconds.
     * @return the wavelet amplitude
     */
    public static float sourceWavelet(double time) {
    	try {
	    	double omega = 157.07963267948966; // 50 * pi
	    	double a = -Math.log(0.2) / 0.0016;
	    	double t = Math.abs( 0.02 - time);
	        double val = Math.cos(omega * t) * Math.exp(-(a * t * t));
	        evaluationCount++;
	        return (float) val;
        }
    	catch(Exception e) {
    		e.printStackTrace();
    		return 0f;
    	}
    }

    
    /**
     * Steps the solution forwards in time with a second order finite
     * difference scheme.
     * 
     * <p>The next time level is moved to the current one after applying the
     * taper, the current one to the previous one, the source wavelet is
     * written at the source node and a new next time level is computed for
     * the interior of the grid.
     *
     * <p>This is destructive, each call will permanently alter the layer.
     * 
     * @param layer - The layer to work off.
     */
    public void stepSecondOrder(VolumeGrid layer) {
        try{
        	int gridSizeX, gridSizeY, gridSizeZ;
    
            gridSizeX = layer.getSizeX();
            gridSizeZ = layer.getSizeZ();
            gridSizeY = layer.getSizeY();
    
            double dX = layer.getCellSize();
    
            float nextW[][][] = layer.getField(fieldKeys[2]);
    
            float currentW[][][] = layer.getField(fieldKeys[3]);
    
            float previousW[][][] = layer.getField(fieldKeys[0]);
            
            layer.getField(fieldKeys[6]);
    
            float velocities[][][] = layer.getField(fieldKeys[1]);

            layer.getField(fieldKeys[7]);
            layer.getField(fieldKeys[4]);

            float discreteLaplacianMax = 0f;
            
            for (int x = 0; x < gridSizeX; x++) {
                for (int y = 0; y < gridSizeY; y++) {
                    float rowMax = 0f;
                    for (int z = 0; z < gridSizeZ; z++) {
                        float taper = taperX[x] * taperZ[z] * taperY[y];
                        previousW[x][y][z] = currentW[x][y][z];
                        currentW[x][y][z] = taper * nextW[x][y][z];
                        discreteLaplacianMax = Math.max(discreteLaplacianMax, 
                                Math.abs(currentW[x][y][z]));
                        rowMax = Math.max(rowMax,
                                Math.abs(currentW[x][y][z]));
                    }
                }
            }
    
            // Source wavelet, written into both the previous and the current time level
            previousW[sourceX][sourceY][sourceZ] = 1000f * sourceWavelet( currentTime);
            currentW[sourceX][sourceY][sourceZ] = 1000f * sourceWavelet( currentTime);

            double cSum;
            cSum = this.timeStep / dX;
            for (int x = 1; x < gridSizeX-1; x++) {
                for (int y = 1; y < gridSizeY-1; y++) {
                    for (int z = 1; z < gridSizeZ-1; z++) {
                        float v = velocities[x][y][z];
                        float coeff = (float) (v * v * cSum * cSum);
                        float centre = 2 * currentW[x][y][z] - previousW[x][y][z];
                        float secondX = currentW[x+1][y][z] - 2*currentW[x][y][z] + currentW[x-1][y][z];
                        float secondY = currentW[x][y+1][z] - 2*currentW[x][y][z] + currentW[x][y-1][z];
                        float secondZ = currentW[x][y][z+1] - 2*currentW[x][y][z] + currentW[x][y][z-1];
                        nextW[x][y][z] = centre + coeff * (secondX + secondY + secondZ);
                        if (x == sourceX && y == sourceY) {
                            int atSource = 0;
                        }
                    }
                }
            }
        }catch(Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Steps the solution forwards in time with a wider stencil.
     * 
     * <p>The next time level is moved to the current one after applying the
     * taper, the current one to the previous one, and a new next time level
     * is computed at least two nodes away from the grid edges.
     * 
     * @param layer - The layer to work off.
     */
    public void stepFourthOrder(VolumeGrid layer) {
        try{
            int gridSizeX, gridSizeY, gridSizeZ;
    
            gridSizeX = layer.getSizeX();
            gridSizeZ = layer.getSizeZ();
            gridSizeY = layer.getSizeY();
    
            double s = layer.getCellSize();
    
            double deltaT = this.timeStep;
    
            float nextW[][][] = layer.getField(fieldKeys[5]);
    
            float currentW[][][] = layer.getField(fieldKeys[6]);
    
            float previousW[][][] = layer.getField(fieldKeys[8]);
            
            float auxiliaryW[][][] = layer.getField(fieldKeys[3]);
    
            float velocities[][][] = layer.getField(fieldKeys[1]);

            layer.getField(fieldKeys[7]);
            layer.getField(fieldKeys[4]);

            float coeffSum = 0f;
            
            for (int x = 0; x < gridSizeX; x++) {
                for (int z = 0; z < gridSizeZ; z++) {
                    for (int y = 0; y < gridSizeY; y++) {
                        float taper = taperX[x] * taperZ[z] * taperY[y];
                        previousW[x][y][z] = currentW[x][y][z];
                        currentW[x][y][z] = taper * nextW[x][y][z];
                        coeffSum = Math.max(coeffSum, Math.abs(currentW[x][y][z]));
                    }
                }
            }

            double coeff = deltaT/s;
            for (int x = 2; x < gridSizeX-2; x++) {
                for (int z = 2; z < gridSizeZ-2; z++) {
                    for (int y = 2; y < gridSizeY-2; y++) {
                        float v = velocities[x][y][z];
                        float offset = 0f;
                        float weight = 1/4f;
                        nextW[x][y][z] = (float) (
                                2*currentW[x][y][z]
                                - previousW[x][y][z]
                                + v * v * coeff * coeff
                                * (2 * (weight - offset) * 
                                (auxiliaryW[x+1][y][z] 
                                - 2*auxiliaryW[x][y][z]
                                + auxiliaryW[x-1][y][z] 
                                + currentW[x+1][y][z] 
                                - 2*currentW[x][y][z]
                                + currentW[x-1][y][z] 
                                + auxiliaryW[x][y][z+1]
                                - 2*auxiliaryW[x][y][z]
                                + auxiliaryW[x][y][z-1] 
                                + currentW[x][y][z+1] 
                                - 2*currentW[x][y][z]
                                + currentW[x][y][z-1] 
                                )));
                    }
                }
            }
        }catch(Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Initializes the taper factors near the ends of the grid, which damp the
     * amplitude there.
     * 
     * <p>The taper is a gaussian, `\exp(-(n \sigma)^2)` where n is the distance
     * into the taper band and sigma is the smoothness parameter. Along x and y
     * both ends are tapered, along z only the low end.
     * 
     * @param layer - The layer whose sizes define the taper arrays.
     * @param layers - The width of the taper band, in grid nodes.
     * @param taperSmoothness - The gaussian parameter sigma.
     */
    public void initTaper(VolumeGrid layer, int layers, double taperSmoothness) {
        try {
            int gridSizeX, gridSizeY, gridSizeZ;
            gridSizeX = layer.getSizeX();
            gridSizeZ = layer.getSizeZ();
            gridSizeY = layer.getSizeY();

            if (taperX.length != gridSizeX) taperX = new float[gridSizeX];
            if (taperZ.length != gridSizeZ) taperZ = new float[gridSizeZ];
            if (taperY.length != gridSizeY) taperY = new float[gridSizeY];
            double taper1;

            float centre = 0.9995f;
            
            for (int z = 0; z < gridSizeZ; z++) {
                taperZ[z] = 1.f;
                if (z < layers) {
                    taper1 = taperSmoothness * (layers - z);
                    taperZ[z] = (float) Math.exp(-(taper1 * taper1));
                }
            }

            for (int x = 0; x < gridSizeX; x++) {
                taperX[x] = 1.f;
                if (x < layers) {
                    taper1 = taperSmoothness * (layers - x);
                    taperX[x] = (float) Math.exp(-(taper1 * taper1));
                }
                if (x >= gridSizeX - layers) {
                    taper1 = taperSmoothness * (x - (gridSizeX - layers - 1));
                    taperX[x] = (float) Math.exp(-(taper1 * taper1));
                }
            }

            for (int y = 0; y < gridSizeY; y++) {
                taperY[y] = 1.f;
                if (y < layers) {
                    taper1 = taperSmoothness * (layers - y);
                    taperY[y] = (float) Math.exp(-(taper1 * taper1));
                }
                if (y >= gridSizeY - layers) {
                    taper1 = taperSmoothness * (y - (gridSizeY - layers - 1));
                    taperY[y] = (float) Math.exp(-(taper1 * taper1));
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

}
