package com.BrasaLin;

// Finite-difference propagation of a scalar wave on a Grid.
//
// arrays are held in Grid
//   uPrev, uCur   : displacements from t-dt, t (output)
//   velocity      : velocity
//   taperX,Y,Z    : X,Y,Z tapers (to attenuate waves at grid edges)

public class WaveSolver2 {

protected int sizeX;          // Grid size in X,Y and Z dimensions
protected int sizeY;
protected int sizeZ;
protected float taperX[] = new float[2];     // X side taper
protected float taperY[] = new float[2];     // Y side taper
protected float taperZ[] = new float[2];     // Z side taper
protected double cflFactor = 0.9;
protected double sourceDelay = 20.0*0.001;  // source delay in seconds
protected double timeStep = 0.25*0.001;     // timestep in seconds
public    double time;                 // current time in propagation time
protected int sourceX;
protected int sourceZ;
protected int sourceY;
static protected long waveletCalls = 0;  // number of times it is run
private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for ( int i = 0; i < encoded.length; i++ ) {
            STRINGS[i] = decode( encoded[i] );
        }
        waveletCalls = 0L;
    }

    // XOR each character with a key that repeats every 5 characters
    private static String decode( String s ) {
        char[] chars = s.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // initialize for a specific source location
    // call with x,y,z=source location
    //      timeStep0=timestep in milliseconds
    public void setSource( Grid grid, double x, double y, double z,
        double timeStep0 ) {
      try {
        double dtx, dtz, dty;
        int nx = grid.getNx();
        int nz = grid.getNz();
        int ny = grid.getNy();
        dtx = x - grid.originX();   // grid origin and location
        dty = y - grid.originY();
        dtz = z - grid.originZ();
        time = 0.0;
        timeStep = timeStep0*0.001;

        // set source x,y,z locations on grid
        sourceX = (int)(0.5 + dtx/grid.getSpacing());
        sourceX = Math.max(0,sourceX);
        sourceX = Math.min(nx-1,sourceX);
        sourceZ = (int)(0.5 + dtz/grid.getSpacing());
        sourceZ = Math.max(0,sourceZ);
        sourceZ = Math.min(nz-1,sourceZ);
        sourceY = (int)(0.5 + dty/grid.getSpacing());
        sourceY = Math.max(0,sourceY);
        sourceY = Math.min(ny-1,sourceY);

        // Initialize wave grids
        grid.fill( STRINGS[3], (float)0 );
        grid.fill( STRINGS[10], (float)0 );
        grid.fill( STRINGS[11], (float)0 );
        grid.getField( STRINGS[0] );

      } catch ( Exception ex ) {
        ex.printStackTrace();
      }
    }

    // Advance the wave equation numerically through time
    //   durationMillis: time interval in milliseconds
    public void advance( Grid grid, double durationMillis ) throws Exception {
      try {
        int nx = grid.getNx();
        int nz = grid.getNz();
        int ny = grid.getNy();

        grid.getField( STRINGS[7] );
        grid.getField( STRINGS[3] );
        grid.getField( STRINGS[5] );

        // Taper arrays must correspond to the grid dimensions
        if ( nx != taperX.length ) throw new
            Exception( STRINGS[8] );
        if ( nz != taperY.length || ny != taperZ.length ) throw new
            Exception( STRINGS[9] );

        // Propagate wave for requested time interval
        int nSteps= (int)(0.001 * durationMillis/ timeStep);
        for ( int i = 0; i < nSteps; i++ ) {
            propagate( grid );
            time = time + timeStep;
        }
    }
      catch ( Exception ex ) {
        ex.printStackTrace();
	throw ex;
      }
    }

    // wavelet inserted at source
    // units, lengths and angles are standardized to sec, meter rad
    public static float wavelet(
                double time ) {

        try {

            double angleW = 157.07963267948966;  // rad/sec
            double decay = -Math.log(0.2)/0.0016;
            double sourceDelay = 0.02;  // seconds
            double dt = Math.abs(sourceDelay-time);
            double wavelet = Math.cos(angleW*dt)*Math.exp(-decay*dt*dt);

            ++waveletCalls;
            return (float)wavelet;
        }
        catch ( Exception ex ) {
            ex.printStackTrace();

            // keep processing
            return 0.0f;
        }

    }

    // Propagate wave for one timestep.
    //   field is used to hold wave displacement before application
    //         of tapers
    public void propagate(   Grid grid ) {
      try {
        int nx = grid.getNx();
        int nz = grid.getNz();
        int ny = grid.getNy();
        double dx = grid.getSpacing();
        int x, z, y;
        float w, term1, term2, term3;
        double ratio, realPartOfWave;
        float taper;

        // Update field and propagate wave for one time step
        float fMax = 0;
        float newField[][][] = grid.getField( STRINGS[11] );
        float uCur[][][] = grid.getField( STRINGS[3] );
        float uPrev[][][] = grid.getField( STRINGS[10] );
        grid.getField( STRINGS[5] );
        float velocity[][][] = grid.getField( STRINGS[0] );
        grid.getField( STRINGS[2] );
        grid.getField( STRINGS[1] );
        realPartOfWave = 0;
       for ( x = 0; x < nx; x++ ) {
         for ( y = 0; y < ny; y++ ) {
           fMax = 0;
           for ( z = 0; z < nz; z++ ) {
             taper = taperX[x]*taperY[z]*taperZ[y];
             uPrev[x][y][z] = uCur[x][y][z];
             uCur[x][y][z] = taper*newField[x][y][z];
	     fMax = Math.max( fMax, Math.abs(uCur[x][y][z]) );

             // take biggest point for the real part of the wave
             realPartOfWave = Math.max( realPartOfWave,
                 Math.abs(uCur[x][y][z]) );
        } } }

        // timestep relative to grid spacing
        ratio = timeStep/dx;

        // Load wavelet at the source point
        uPrev[sourceX][sourceY][sourceZ] = 1000.0f*wavelet( time );
        uCur[sourceX][sourceY][sourceZ]  = 1000.0f*wavelet( time );

        // interior values 1 point in due to boundary conditions
        for ( x = 1; x < nx-1; x++ ) {
          for ( y = 1; y < ny-1; y++ ) {
            for ( z = 1; z < nz-1; z++ ) {

              // Solving d^2v/dx^2 + d^2v/dy^2 + d^2v/dz^2 =
              //     (length*length)/(vel*vel)*(d^2v/dt^2)
              w = velocity[x][y][z];
              term1 = (float)(w*w*ratio*ratio);
              // time dependent portion
              term2 = 2.0f*uCur[x][y][z] - uPrev[x][y][z];
              // finite difference space derivitive portion
              term3 = (uCur[x+1][y][z] - 2.0f*uCur[x][y][z]
                  + uCur[x-1][y][z])  // d2u/dx2
                  + (uCur[x][y+1][z] - 2.0f*uCur[x][y][z]
                  + uCur[x][y-1][z])  // d2u/dy2
                  + (uCur[x][y][z+1] - 2.0f*uCur[x][y][z]
                  + uCur[x][y][z-1]);  // d2u/dz2

              // Solved equation for next step
              newField[x][y][z] = term2 + term1*(term3);

        } } }

    } catch ( Exception ex ) {
      ex.printStackTrace();
    }
    }

    // Propagate wave for one timestep.
    //   field is used to hold wave displacement before application
    //         of tapers
    public void propagateHighOrder(   Grid grid ) {
      try {
        int nx = grid.getNx();
        int nz = grid.getNz();
        int ny = grid.getNy();
        double dx = grid.getSpacing();

	int x, z, y;
        float w, term1, term3;
	double ratio, realPartOfWave;
	float l, d, b1, taper;

        // Update field and propagate wave for one time step
        float newField[][][] = grid.getField( STRINGS[6] );
        float uCur[][][] = grid.getField( STRINGS[5] );
        float uPrev[][][] = grid.getField( STRINGS[4] );
        float etaCur[][][] = grid.getField( STRINGS[3] );
        float velocity[][][] = grid.getField( STRINGS[0] );
        grid.getField( STRINGS[2] );
        grid.getField( STRINGS[1] );
	realPartOfWave = 0;
	for ( x = 0; x < nx; x++ ) {
	  for ( z = 0; z < nz; z++ ) {
	    for ( y = 0; y < ny; y++ ) {
	      taper = taperX[x]*taperY[z]*taperZ[y];
	      uPrev[x][y][z] = uCur[x][y][z];
	      uCur[x][y][z] = taper*newField[x][y][z];

	      // take biggest point for the real part of the wave
	      realPartOfWave = Math.max( realPartOfWave,
		Math.abs(uCur[x][y][z]) );
        } } }

        // timestep relative to grid spacing
        ratio = timeStep/dx;

        // interior values 2 points in due to boundary conditions
        for ( x = 2; x < nx-2; x++ ) {
          for ( z = 2; z < nz-2; z++ ) {
            for ( y = 2; y < ny-2; y++ ) {
              w = velocity[x][y][z];
              l = 0.25f;
              d = 0;
              b1 = 2.0f*(l - d);

              term1 = 2.0f*uCur[x][y][z] - uPrev[x][y][z];
              term3 = etaCur[x+1][y][z] - 2.0f*etaCur[x][y][z] + etaCur[x-1][y][z]
                    +
                    uCur[x+1][y][z] - 2.0f*uCur[x][y][z] + uCur[x-1][y][z]
                    +
                    etaCur[x][y][z+1] - 2.0f*etaCur[x][y][z] + etaCur[x][y][z-1]
                    +
                    uCur[x][y][z+1] - 2.0f*uCur[x][y][z] + uCur[x][y][z-1];
              newField[x][y][z] = (float)( term1 +
                    w*w*ratio*ratio*(b1*term3) );

        } } }

    } catch ( Exception ex ) {
      ex.printStackTrace();
    }
    }

    // Initialize the tapers
    public void initTapers(   Grid grid,
        int taperSize,
        double taperPar ) {
      try {
        int nx = grid.getNx();
        int nz = grid.getNz();
        int ny = grid.getNy();

	int x, z;
	double dist;

	// size the tapers to the grid
	if ( taperX.length != nx ) taperX = new float[nx];
	if ( taperY.length != nz ) taperY = new float[nz];
	if ( taperZ.length != ny ) taperZ = new float[ny];
	for ( z = 0; z < nz; z++ ) {
	  taperY[z] = 1;
          if ( 0 < taperSize && z < taperSize ) {
            dist = taperPar*(taperSize-z);
            taperY[z] = (float)Math.exp(-(dist*dist));
        } }
	for ( x = 0; x < nx; x++ ) {
	  taperX[x] = 1;
	  if ( 0 < taperSize && x < taperSize ) {
	    dist = taperPar*(taperSize-x);
	    taperX[x] = (float)Math.exp(-(dist*dist));
	  }
	  if ( x >= nx-taperSize ) {
	    dist = taperPar*(x-(nx-taperSize-1));
	    taperX[x] = (float)Math.exp(-(dist*dist));
	} }

	for ( x = 0; x < ny; x++ ) {
	  taperZ[x] = 1;
	  if ( 0 < taperSize && x < taperSize ) {
	    dist = taperPar*(taperSize-x);
	    taperZ[x] = (float)Math.exp(-(dist*dist));
	  }
	  if ( x >= ny-taperSize ) {
	    dist = taperPar*(x-(ny-taperSize-1));
	    taperZ[x] = (float)Math.exp(-(dist*dist));
	} }

    } catch ( Exception ex ) {
      ex.printStackTrace();
    }
    }

}
