/*
 * Runs a finite-difference scalar wave simulation on a Grid3D whose float arrays are looked up by
 * entries of the static fieldNames table. computeTaper sizes and fills per-axis damping weights.
 * initSource resets the clock, sets timeStep, maps a world position to a clamped source cell and
 * zeroes the field arrays. propagate then repeatedly calls stepPressure, which rotates time levels
 * with damping, injects a cosine-Gaussian pulse at the source cell and fills the next level from a
 * seven-point stencil. computeTaper must run on the same grid before propagate, or propagate
 * throws on the weight-length check.
 */
package com.BrasaLin;

public class WaveSolver2 {
	protected int sizeX;
	protected int sizeY;
	protected int sizeZ;
	
	/**
	 * Per-axis damping weights; they start with length 2, so propagate rejects any grid until
	 * computeTaper has resized them to that grid's sizes.
	 */
	protected float[] weightsX = new float[2]; 
	protected float[] weightsY = new float[2];
	protected float[] weightsZ = new float[2];
	
	protected double decay = 0.9;
	protected double delay = 0.02;
	/**
	 * Overwritten by initSource with 1e-3 * sc; propagate divides by it, so it must not be zero
	 * there.
	 */
	protected double timeStep = 0.00025;
	
	/**
	 * Simulated clock: reset by initSource, advanced by timeStep once per stepPressure in
	 * propagate, and passed to rickerWavelet as the pulse time.
	 */
	public double elapsedTime;
	
	/**
	 * Source cell written by initSource and used as the injection point in stepPressure; sourceZ
	 * is bounded by the grid's Y size and sourceY by its Z size, matching the second and third
	 * array indices.
	 */
	protected int sourceX;
	protected int sourceY;
	protected int sourceZ;
	
	/**
	 * Static, so the count is shared by every instance; rickerWavelet bumps it on each normal
	 * return.
	 */
	protected static long evaluationCount = 0;
	
	/**
	 * Array names the methods pass to Grid3D by fixed index; filled once during class
	 * initialization.
	 */
	private static final String[] fieldNames = new String[12];

	static {
		for (int index = 0; index < fieldNames.length; index++) {
			fieldNames[index] = decode("");
		}
	}
		
	 // XOR-decodes a string with a repeating five-value key
	 private static String decode(String encoded) {		 
		 char[] buffer = encoded.toCharArray();
		 // The key slot is chosen by i % 5, so characters 0, 5 and 10 share one key value and the
		 // pattern repeats every five characters.
		 for (int i = 0, len = buffer.length; i < len; i++) {
			 buffer[i] ^= ((i % 5) == 0 ? 'A' : ((i % 5) == 1 ? 17 : ((i % 5) == 2 ? '6' : ((i % 5) == 3 ? 13 : 57))));
		 }
		 
		 // Interning returns the pooled instance, so equal names resolve to one shared String
		 // object.
		 return new String(buffer).intern();
	 }

	/**
	 * xs, ys and zs are world coordinates; sc scales the time step.
	 */
	public void initSource(Grid3D g0, double xs, double ys, double zs, double sc) {
        try {
                int sx = g0.getSizeX();
                int sy = g0.getSizeZ();
                // sy comes from the Z size and sz from the Y size, so the clamps below keep
                // sourceY within the third array index and sourceZ within the second.
                int sz = g0.getSizeY();
                double shiftX, shiftY, shiftZ;

                    // **********************************************************
                    // establish a timebase to start ticking
                    // **********************************************************
                    elapsedTime = 0.0;  
                    // For example, sc = 0.25 gives timeStep = 0.00025.
                    timeStep = 1.0e-3 * sc;

                    shiftX = xs - g0.getOriginX();  // get source position relative to origin
                    shiftY = ys - g0.getOriginY();
                    shiftZ = zs - g0.getOriginZ();
                    
                    
                    // Adding 0.5 before truncating rounds to the nearest cell: a shift of 7.4 with
                    // spacing 2 gives 3.7 + 0.5 = 4.2, so cell 4; a shift of -3 gives -1, which
                    // the next line clamps to 0.
                    sourceX = (int)(0.5 + (shiftX / g0.getSpacing()));
                    sourceX = Math.max(0, sourceX);
                    // Clamping keeps the injection index inside the array even when the source
                    // lies outside the grid.
                    sourceX = Math.min((sx-1), sourceX);
                    
                    // Built from the Z offset, so sourceY tracks the grid's Z axis.
                    sourceY = (int)(0.5 + (shiftZ / g0.getSpacing()));
                    sourceY = Math.max(0, sourceY);
                    sourceY = Math.min((sy-1), sourceY);
                    
                    // Built from the Y offset, so sourceZ tracks the grid's Y axis.
                    sourceZ = (int)(0.5 + (shiftY / g0.getSpacing()));
                    sourceZ = Math.max(0, sourceZ);
                    sourceZ = Math.min((sz-1), sourceZ);

                    // **************************************************************
                    // reset the wave fields before propagation starts
                    // **************************************************************
                    g0.fill(fieldNames[3], 0.0f);
                    // Zeroing the current, previous and next levels makes the first step start
                    // from rest and leaves border cells of the next level at zero, since the
                    // stencil never writes them.
                    g0.fill(fieldNames[1], 0.0f);
                    g0.fill(fieldNames[0], 0.0f);
                    g0.getArray(fieldNames[2]);
        } catch (Exception e) {
                // Errors are printed and swallowed, so a caller cannot tell whether the source and
                // fields were set.
                e.printStackTrace();
        }	        
	}
	
	public void propagate(Grid3D g0, double sc) throws Exception {
        try {
        	
                int sx = g0.getSizeX();
                int sy = g0.getSizeZ();
                int sz = g0.getSizeY();
                g0.getArray(fieldNames[7]);
                g0.getArray(fieldNames[3]);
                g0.getArray(fieldNames[6]);

                int numSamples;

                // *************************************************************
                // the taper weights must match the grid dimensions
                // *************************************************************
                if (sx != weightsX.length) {
                        // Before any computeTaper call, the length-2 weights fail here for every
                        // grid whose X size is not 2.
                        throw new Exception(fieldNames[8]);
                } else if (sy != weightsY.length || sz != weightsZ.length) {
                        // weightsY is compared with the Z size and weightsZ with the Y size,
                        // mirroring how computeTaper allocates them.
                        throw new Exception(fieldNames[9]);
                }

                // With the same sc as initSource, this is 0.001 * sc / (1e-3 * sc) = 1 step;
                // doubling sc here gives 2 steps.
                numSamples = (int) (0.001 * sc / timeStep);

                for (int step = 0; step < numSamples; step++) {
                        // stepPressure reads elapsedTime before the increment, so the first pulse
                        // after initSource is evaluated at time 0.
                        stepPressure(  g0 );

                        elapsedTime += timeStep;
                }		

        } catch (Exception e) {
                e.printStackTrace();
                // stepPressure catches its own exceptions, so only failures in the checks above
                // reach this rethrow.
                throw e;
        }

	}

	// **********************************************************************	
	// Compute a Ricker Wavelet for a given time
	// **********************************************************************	
    public static float rickerWavelet(double elapsedTics) {
        try {
                double angularFreq = 157.07963267948966;	// 2 * PI * 25
                // Chosen so the Gaussian envelope exp(-Gamma * d^2) equals 0.2 at |d| = 0.04,
                // since 0.04^2 = 0.0016.
                double Gamma = -Math.log(0.2)/0.0016;
                // **********************************************
                // E = cos (FreqV * abs(timeOffset - elapsedTime))
                // G = exp(-Gamma * abs(timeOffset - elapsedTime)^2)
                // Ep = E * G
                // **********************************************
                double cosV = Math.cos(angularFreq*Math.abs(0.02 - elapsedTics));
                // The pulse peaks at time 0.02 with value 1; at time 0 the offset is 0.02, the
                // cosine is -1 and the envelope is 0.2^0.25, about 0.669, giving about -0.669.
                double expV = Math.exp(-Gamma*Math.abs(0.02 - elapsedTics) * Math.abs(0.02 - elapsedTics));
                
                float wVal = (float) (cosV * expV);

                // Incremented only on the normal return path; the catch branch returns 0 without
                // counting.
                evaluationCount++;

                return wVal;
        } catch (Exception e) {
                e.printStackTrace();
                return 0.0f;
        }
    }

    // **********************************************************************	
    // Advance the pressure field by one time step
    // **********************************************************************	
    public void stepPressure(  Grid3D grid ) {
        try {
                // Loop bounds use the full sizes: i spans the X size, j the Y size as the second
                // index, and k the Z size as the third index.
                int sizeX_M3 = grid.getSizeX();
                int sizeZ_M3 = grid.getSizeZ();
                int sizeY_M3 = grid.getSizeY();
                double h = grid.getSpacing();

                float[][][] currentArray, prevArray, nextArray,
                        vars;

                // Three time levels (next, current, previous) plus vars, a per-cell coefficient
                // that is squared in the stencil.
                nextArray = grid.getArray(fieldNames[0]);
                currentArray = grid.getArray(fieldNames[3]);
                prevArray = grid.getArray(fieldNames[1]);
                grid.getArray(fieldNames[6]);
                vars = grid.getArray(fieldNames[2]);
                grid.getArray(fieldNames[5]);
                grid.getArray(fieldNames[4]);

                float dVal;

                float maxVal = 0.0f;

                // *************************************************************
                // Shift the time levels and apply the boundary damping weights
                // *************************************************************
                for (int i=0; i<sizeX_M3; i++ ) {
                        for (int j=0; j<sizeY_M3; j++ ) {
                                float rowMax = 0.0f;
                                for (int k=0; k<sizeZ_M3; k++ ) {
                                        // weightsY is indexed by k and weightsZ by j, matching
                                        // their lengths from computeTaper (Z size and Y size).
                                        dVal = weightsX[i] * weightsY[k] * weightsZ[j];

                                        // The previous level must be copied before the current one
                                        // is overwritten; the damped former next level becomes the
                                        // current level that the stencil reads.
                                        prevArray[i][j][k] = currentArray[i][j][k];
                                        currentArray[i][j][k] = dVal * nextArray[i][j][k];		

                                        maxVal = Math.max( maxVal, Math.abs(currentArray[i][j][k]) );
                                        rowMax = Math.max( rowMax, Math.abs(currentArray[i][j][k]) );
                                }
                        }
                }

                // inject the source wavelet
                prevArray[sourceX][sourceZ][sourceY] = 1000 * rickerWavelet( elapsedTime );
                // Writing the same value to both levels makes 2*current - previous equal the pulse
                // at the source; the wavelet is evaluated twice, so evaluationCount rises by 2 per
                // step.
                currentArray[sourceX][sourceZ][sourceY] = 1000 * rickerWavelet( elapsedTime );


                // ******************************************************
                // Loop to propagate wave energy forward
                // ******************************************************

                double multiplicand = (timeStep/h);


                // Only interior cells are updated because the stencil reads one neighbour each
                // way; the outer layer of nextArray keeps whatever it held, zero after initSource
                // unless something else writes it.
                for (int i=1; i<sizeX_M3-1; i++) {
                        for (int j=1; j<sizeY_M3-1; j++) {
                                for (int k=1; k<sizeZ_M3-1; k++) {

                                        float myVal = vars[i][j][k];
                                        // Factor (v * dt / h)^2; for v = 1500, dt = 0.00025 and h
                                        // = 1 it is 0.375^2 = 0.140625.
                                        float multiplicand2 = (float) (myVal * myVal * multiplicand * multiplicand );


                                        // Leapfrog extrapolation 2u(t) - u(t - dt), to which the
                                        // scaled Laplacian is added.
                                        float my2Val = 2.0f * currentArray[i][j][k] - prevArray[i][j][k];
                                        float laplacian = currentArray[i+1][j][k] - 2.0f * currentArray[i][j][k] + currentArray[i-1][j][k];
                                        float laplacian2 = currentArray[i][j+1][k] - 2.0f * currentArray[i][j][k] + currentArray[i][j-1][k];
                                        float laplacian3 = currentArray[i][j][k+1] - 2.0f * currentArray[i][j][k] + currentArray[i][j][k-1];

                                        // The three second differences sum to h^2 times the
                                        // discrete Laplacian, giving next = 2u - u_prev + (v dt /
                                        // h)^2 * (sum of the three second differences).
                                        nextArray[i][j][k] = my2Val + multiplicand2 * (laplacian + laplacian2 + laplacian3);

                                        if (i == sourceX && j == sourceZ) {
                                                int atSource = 0;
                                        }
                                }
                        }
                }

        } catch (Exception e) {
                // Errors are printed and swallowed, so propagate keeps stepping and advancing the
                // clock.
                e.printStackTrace();
        }
    }

    // **********************************************************************	
    // FDTD step for the velocity-pressure fields
    // **********************************************************************	
    public void stepVelocity( Grid3D grid) {
        try {
                // Here j spans the Z size and k the Y size, and arrays are indexed [i][k][j], so
                // the second index still covers the Y axis as in stepPressure.
                int sizeX_M3 = grid.getSizeX();
                int sizeZ_M3 = grid.getSizeZ();
                int sizeY_M3 = grid.getSizeY();
                double h = grid.getSpacing();

                float[][][] velPrevArray, velNextArray, currentArray, prevArray,
                vars;

                velNextArray = grid.getArray( fieldNames[11]);
                currentArray = grid.getArray( fieldNames[6]);
                // Uses its own pair of levels plus the array named fieldNames[3], the level
                // stepPressure treats as current, read here as prevArray.
                velPrevArray = grid.getArray( fieldNames[10]);

                prevArray = grid.getArray( fieldNames[3]);

                vars = grid.getArray(fieldNames[2]);
                grid.getArray(fieldNames[5]);
                grid.getArray(fieldNames[4]);
                float dVal;

                float maxVal = 0.0f;

                // *************************************************************
                // Shift the time levels and apply the boundary damping weights
                // *************************************************************
                for (int i=0; i<sizeX_M3; i++ ) {
                        for (int j=0; j<sizeZ_M3; j++ ) {
                                for (int k=0; k<sizeY_M3; k++ ) {
                                        // weightsY[j] uses j over the Z size and weightsZ[k] uses
                                        // k over the Y size, matching the taper array lengths.
                                        dVal = weightsX[i] * weightsY[j] * weightsZ[k];

                                        // Same rotation order as stepPressure: save the current
                                        // level before replacing it with the damped next level.
                                        velPrevArray[i][k][j] = currentArray[i][k][j];
                                        currentArray[i][k][j] = dVal * velNextArray[i][k][j];	

                                        maxVal = Math.max( maxVal, Math.abs(currentArray[i][k][j]) );
                                }
                        }
                }

                // ******************************************************
                // Loop to propagate wave energy forward
                // ******************************************************
                double multiplicand = (timeStep/h);
                // Starts at 2 and stops two cells early, leaving a two-cell border of velNextArray
                // unwritten.
                for (int i=2; i<sizeX_M3-2; i++) {
                        for (int j=2; j<sizeZ_M3-2; j++) {
                                for (int k=2; k<sizeY_M3-2; k++) {
                                        float myVal = vars[i][k][j];

                                        float time_damp = 0.0f;
                                        // With time_damp 0, the factor 2 * (grid_damp - time_damp)
                                        // is 0.5, so total is averaged over the two fields.
                                        float grid_damp = 0.25f;

                                        // second differences along the first and third axes of both fields
                                        float total = prevArray[i+1][k][j] - 2.0f * prevArray[i][k][j] + prevArray[i-1][k][j]
                                                + currentArray[i+1][k][j] - 2.0f * currentArray[i][k][j] + currentArray[i-1][k][j]
                                                + prevArray[i][k][j+1] - 2.0f * prevArray[i][k][j] + prevArray[i][k][j-1]
                                                + currentArray[i][k][j+1] - 2.0f * currentArray[i][k][j] + currentArray[i][k][j-1];

                                        float my2Val = 2.0f * currentArray[i][k][j] - velPrevArray[i][k][j];
                                        // Leapfrog update over the first and third axes only,
                                        // scaled by (v * dt / h)^2 and the 0.5 factor.
                                        velNextArray[i][k][j] = (float) (my2Val + myVal * myVal * multiplicand * multiplicand
                                                * (2.0f * (grid_damp - time_damp) * total ));
                                }
                        }
                }

        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    // **************************************************************************
    // Compute the taper weights used by the absorbing boundary
    // **************************************************************************
    public void computeTaper( Grid3D grid, int count, double decay ){
        // Uses the decay parameter, not the field of the same name; errors are printed and
        // swallowed.
        try {
                // Calculate weights to enable our absorbing boundary
                int sizeX = grid.getSizeX();
                int sizeZ = grid.getSizeZ();
                int sizeY = grid.getSizeY();

                // Arrays are reallocated only when a size changes, so afterwards their lengths
                // pass propagate's check for this grid.
                if ( weightsX.length != sizeX ) weightsX = new float[sizeX];
                if ( weightsY.length != sizeZ ) weightsY = new float[sizeZ];
                if ( weightsZ.length != sizeY ) weightsZ = new float[sizeY];

                float falloff = 0.9995f;


                for (int j=0; j<sizeZ; j++) {
                   // Only the low end is tapered here; with decay 0.05 and count 20, j = 0 gives
                   // exp(-1), about 0.368, j = 19 gives about 0.9975, and j from 20 up gives 1.
                   if ( j<count ) weightsY[j] = (float) Math.exp(-1.0f*(decay*(count-j))*(decay*(count-j)));
                   else weightsY[j] = 1.0f;
                }

                for (int i=0; i<sizeX; i++) {
                   weightsX[i] = 1.0f;
                   if ( i<count ) weightsX[i] = (float) Math.exp(-1.0f*(decay*(count-i))*(decay*(count-i)));
                   // The high-end distance runs 1..count, so the last cell matches cell 0; if
                   // count exceeds half the size, this later assignment wins where the ranges
                   // overlap, and count <= 0 leaves every weight at 1.
                   if ( i>=sizeX-count ) weightsX[i] = (float) Math.exp(-1.0f*(decay*(i-(sizeX-count-1)))*(decay*(i-(sizeX-count-1))));
                }

                for (int k=0; k<sizeY; k++) {
                   weightsZ[k] = 1.0f;
                   if ( k<count ) weightsZ[k] = (float) Math.exp(-1.0f*(decay*(count-k))*(decay*(count-k)));
                   // Same two-sided taper as X, applied over the Y size.
                   if ( k>=sizeY-count ) weightsZ[k] = (float) Math.exp(-1.0f*(decay*(k-(sizeY-count-1)))*(decay*(k-(sizeY-count-1))));
                }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
	
}
