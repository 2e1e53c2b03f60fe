/*
 * Simulates a scalar wave on a Grid3D by explicit finite differences, with all field arrays held
 * in the grid and fetched by key from fieldKeys. initSource snaps the source point to a grid cell,
 * resets time and zeroes fields. computeWeights builds the per-axis edge-damping tables, and it
 * must run before advance, because the default two-element tables fail advance's size checks.
 * advance then calls updateWave once per step and adds timeStep to time after each call.
 * updateWave damps the field, drives the source cell with ricker(time) and writes the next time
 * level.
 */
package com.BrasaLin;

public class WaveSolver 
{	
	protected int spatialOffsetX;
	protected int spatialOffsetY;
	protected int spatialOffsetZ;
	
	/**
	 * Damping factors per index, multiplied per cell in the update loops; weightY is indexed by
	 * the z loop index and weightZ by the y loop index.
	 */
	protected float[] weightX = new float[2];
	protected float[] weightY = new float[2];
	protected float[] weightZ = new float[2];
	
	protected double decayFactor = 0.90;
	protected double pulseDelay = 0.02;
	/**
	 * Step length used both by the stencils and by advance; initSource replaces it with 0.001
	 * times its argument, so 0.25 becomes 0.00025.
	 */
	protected double timeStep = 0.00025;
	public double time;
	
	/**
	 * Grid indices of the driven cell, each clamped to the valid range by initSource.
	 */
	protected int sourceX;
	protected int sourceZ;
	protected int sourceY;
	/**
	 * Count of ricker calls, static so it is shared by every instance.
	 */
	protected static long waveletCalls;
	
	public void initSource( Grid3D grid , double sx , double sy , double sz , double timeStep )
	{
		try { 
		int Nx = grid.sizeX();
		int Nz = grid.sizeZ();
		int Ny = grid.sizeY();
		double xox = sx - grid.originX();
		double xoy = sy - grid.originY();
		double xoz = sz - grid.originZ();
		time = 0.0;
		this.timeStep = 0.001 * timeStep;
		// Adding 0.5 before the int cast rounds to the nearest cell: an offset of 2.6 at spacing
		// 1.0 gives 3. The clamp then pulls points outside the grid onto its edge.
		sourceX = (int)( 0.5 + xox / grid.spacing() );
		sourceX = Math.max( 0 , sourceX );
		sourceX = Math.min( Nx - 1 , sourceX );
		sourceZ = (int)( 0.5 + xoz / grid.spacing() );
		sourceZ = Math.max( 0 , sourceZ );
		sourceZ = Math.min( Nz - 1 , sourceZ );
		sourceY = (int)( 0.5 + xoy / grid.spacing() );
		sourceY = Math.max( 0 , sourceY );
		sourceY = Math.min( Ny - 1 , sourceY );
		// Exceptions in this method are printed and swallowed, so a failure can leave the source
		// set but the fields not cleared.
		grid.fillField( fieldKeys[3] , 0.0f );
		grid.fillField( fieldKeys[0] , 0.0f );
		grid.fillField( fieldKeys[1] , 0.0f );
		grid.getField( fieldKeys[2] );
		}
		catch( Exception ex ) { ex.printStackTrace(); }
	}

	public void advance( Grid3D grid , 
			             double durationInMS ,
			             int stepsToTake ) throws Exception
	{
		try {
		int Nx = grid.sizeX();
		int Nz = grid.sizeZ();
		int Ny = grid.sizeY();
		int i;
		grid.getField( fieldKeys[11] );
		grid.getField( fieldKeys[3] );
		grid.getField( fieldKeys[7] );
		// Each table must match the grid size of the loop index it is read with, or updateWave
		// would index out of range.
		if( Nx != weightX.length ) throw new Exception( fieldKeys[10] );
		if( Nz != weightY.length ) throw new Exception( fieldKeys[9] );
		if( Ny != weightZ.length ) throw new Exception( fieldKeys[9] );
		// A zero step count is derived from the duration: 10 ms at timeStep 0.00025 gives 0.01 /
		// 0.00025 = 40 steps, truncated by the cast.
		if( stepsToTake == 0 ) stepsToTake = (int)((0.001 * durationInMS) / timeStep );
		for( i = 0 ; i < stepsToTake ; ++i ) 
		{
			updateWave( grid );
			time += timeStep;
		}
		}
		catch( Exception ex ) { ex.printStackTrace(); throw ex; }
	}
	
	
	public static float ricker( double t )
	{
		try { 
		// The cosine term turns at 50π radians per unit of time, that is 25 cycles.
		double F0 = 157.07963267948966; // 50 * PI
		// a is chosen so the Gaussian envelope equals 0.2 at tm = 0.04: exp(-a·0.0016) = exp(ln
		// 0.2).
		double a = -Math.log(0.2) / 0.0016;
		// The pulse peaks at 1 when t = 0.02 and is symmetric about that time.
		double tm = Math.abs( 0.02 - t );
		double rc = Math.cos(F0*tm) * Math.exp(-a*tm*tm);
		waveletCalls++;
		return (float)rc;
		}
		catch( Exception ex ) { ex.printStackTrace(); return 0.0f; }
	}

	public void updateWave( Grid3D grid )
	{
		try { 
		int Nx = grid.sizeX();
		int Nz = grid.sizeZ();
		int Ny = grid.sizeY();
		double dt = this.timeStep;
		double dx = grid.spacing();
		float max = 0.0f;
		float maxThis=0.0f;
		// Three time levels rotate: sig2 takes the current sig, sig takes the damped values in
		// sigOld from the last step, and the stencil below writes the next level into sigOld.
		float[][][] sigOld = grid.getField( fieldKeys[1] );
		float[][][] sig = grid.getField( fieldKeys[3] );
		float[][][] sig2 = grid.getField( fieldKeys[0] );
		grid.getField( fieldKeys[7] );
		float[][][] vel = grid.getField( fieldKeys[2] );
		grid.getField( fieldKeys[5] );
		grid.getField( fieldKeys[4] );
		int x , y , z;
		for( x = 0 ; x < Nx ; ++x ) 
		 { 
			for( y = 0 ; y < Ny ; ++y ) 
			 { 
				maxThis = 0.0f;
				for( z = 0; z < Nz ; ++z ) 
				 { 
					float damper = weightX[x] * weightY[z] * weightZ[y];
					sig2[x][y][z] = sig[x][y][z];
					sig[x][y][z] = damper
							* sigOld[x][y][z];
					max = Math.max( max , Math.abs( sig[x][y][z] ) );
					maxThis = Math.max( maxThis , Math.abs( sig[x][y][z] ) );
         		 }
			} 
		}
		// The source value is forced into both the current and previous levels after damping, so
		// damping never weakens the drive.
		sig2[ sourceX ][ sourceY ][ sourceZ ] = 1000.0f * ricker( time );
		sig[ sourceX ][ sourceY ][ sourceZ ] = 1000.0f * ricker( time );
		// v below becomes (vel·dt/dx)², the squared Courant number for each cell.
		double ratio = dt / dx;
		float v,pf,p,fxx,fyy,fzz;
		int x_1 , y_1 , z_1 , x1_1 , y1_1 , z1_1;
		// Only interior cells are updated, because the stencil reads one neighbour on each side;
		// edge cells of sigOld keep their earlier values.
		for( x = 1 ; x < (Nx-1) ; ++x ) 
		 { 
			for( y = 1 ; y < (Ny-1) ; ++y ) 
			 { 
				for( z = 1; z < (Nz-1) ; ++z ) 
				 { 
					x_1 = x - 1;
					y_1 = y - 1;
					z_1 = z - 1;
					x1_1 = x + 1;
					y1_1 = y + 1;
					z1_1 = z + 1;
					v = vel[x][y][z];
					v = (float)(v * v * ratio * ratio);
					pf = sig[x][y][z];
					p = sig2[x][y][z];
					fxx = (sig[x1_1][y][z]
                              - 2 * sig[x][y][z] 
							  + sig[x_1][y][z]);
					fyy = (sig[x][y1_1][z]
                              - 2 * sig[x][y][z] 
							  + sig[x][y_1][z]);
					fzz = (sig[x][y][z1_1]
                              - 2 * sig[x][y][z] 
							  + sig[x][y][z_1]);
					// Leapfrog update: next = 2·current − previous + v·(sum of the three second
					// differences).
					sigOld[x][y][z] = 2.0f * pf - p + v *
					 ( fxx + fyy + fzz );
				} 
			} 
		}
		}
		catch( Exception ex ) { ex.printStackTrace(); }
	}

	public void updateWaveHighOrder( Grid3D grid )
	{
		try { 
		int Nx = grid.sizeX();
		int Nz = grid.sizeZ();
		int Ny = grid.sizeY();
		double dt = this.timeStep;
		double dx = grid.spacing();
		float max = 0.0f;
		// Same rotation as updateWave on a separate set of fields: sigEOld takes sigOld, and
		// sigOld takes the damped sigNew.
		float[][][] sigNew = grid.getField( fieldKeys[8] );
		float[][][] sigOld = grid.getField( fieldKeys[7] );
		float[][][] sigEOld = grid.getField( fieldKeys[6] );
		float[][][] sig = grid.getField( fieldKeys[3] );
		float[][][] vel = grid.getField( fieldKeys[2] );
		grid.getField( fieldKeys[5] );
		grid.getField( fieldKeys[4] );
		int x , y , z;
		for( x = 0 ; x < Nx ; ++x ) 
		 { 
			for( z = 0 ; z < Nz ; ++z ) 
			 { 
				for( y = 0; y < Ny ; ++y ) 
				 { 
					float damper = weightX[x] * weightY[z] * weightZ[y];
					sigEOld[x][y][z] = sigOld[x][y][z];
					sigOld[x][y][z] = damper
							* sigNew[x][y][z];
					max = Math.max( max , Math.abs( sigOld[x][y][z] ) );
				} 
			} 
		}
		double ratio = dt / dx;		
		// coupled stencil along the x and z axes only
		for( x = 2 ; x < (Nx-2) ; ++x ) 
		 { 
			for( z = 2 ; z < (Nz-2) ; ++z ) 
			 { 
				for( y = 2; y < (Ny-2) ; ++y ) 
				 { 
					float cos = vel[x][y][z];
					float s3 = 0.0f;
					// With s3 = 0 and s2 = 0.25, the factor 2·(s2 − s3) is 0.5, which averages the
					// second differences of sig and sigOld.
					float s2 = 0.25f;
					sigNew[x][y][z] = (float)( 2.0f * sigOld[x][y][z]
					- sigEOld[x][y][z] +
					cos * cos * (ratio) * (ratio) *
					( 2.0f * (s2-s3)
					* (
					sig[x+1][y][z] 
					- 2.0f * sig[x][y][z]
					+ sig[x-1][y][z]
					+
					sigOld[x+1][y][z] 
					- 2.0f * sigOld[x][y][z]
					+ sigOld[x-1][y][z]
					+
					sig[x][y][z+1] 
					- 2.0f * sig[x][y][z]
					+ sig[x][y][z-1]
					+
					sigOld[x][y][z+1] 
					- 2.0f * sigOld[x][y][z]
					+ sigOld[x][y][z-1]
					) )
					);
				} 
			} 
		}
		}
		catch( Exception ex ) { ex.printStackTrace(); }
	}
	
	
	public void computeWeights(Grid3D grid , int AbsorbPct , double absorber )
	{
		int Nx = 0;
		int Nz = 0;
		int Ny = 0;
		int i;
		try { 
		Nx = grid.sizeX();
		Nz = grid.sizeZ();
		Ny = grid.sizeY();
		// Arrays are reallocated only when their length differs from the grid size.
		if( weightX.length != Nx ) weightX = new float[Nx];
		if( weightY.length != Nz ) weightY = new float[Nz];
		if( weightZ.length != Ny ) weightZ = new float[Ny];
	    float max = 0.9995f;
		// only the leading border is damped along this axis
		for( i = 0 ; i < Nz ; ++i ) 
		{
		weightY[i] = 1.0f;
		if( i < AbsorbPct ) // leading edge
		{
			double kon = absorber * (AbsorbPct - i);
			weightY[i] = (float)Math.exp(-(kon * kon));
		}
		}
		for( i = 0; i < Nx ; ++i ) 
    	{
		weightX[i] = 1.0f;		
		if( i < AbsorbPct ) // leading edge
		{
			double kon = absorber * (AbsorbPct - i);
			weightX[i] = (float)Math.exp(-(kon * kon));
		}
		// Mirrors the leading edge: the last index gets kon = absorber·AbsorbPct. On grids
		// narrower than 2·AbsorbPct, this value overwrites the leading one.
		if( i >= Nx - AbsorbPct ) // trailing edge
		{
			double kon = absorber * (i - (Nx - AbsorbPct - 1));
			weightX[i] = (float)Math.exp(-(kon * kon));
		}
    	}
		for( i = 0; i < Ny ; ++i )
		{
		weightZ[i] = 1.0f;
		if( i < AbsorbPct ) // leading edge
		{
			double kon = absorber * (AbsorbPct - i);
			weightZ[i] = (float)Math.exp(-(kon * kon));
		}
		if( i >= Ny - AbsorbPct ) // trailing edge
		{
			double kon = absorber * (i - (Ny - AbsorbPct - 1));
			weightZ[i] = (float)Math.exp(-(kon * kon));
		}
		}
		}
		catch( Exception ex ) { ex.printStackTrace(); }
 		}
	
	/**
	 * Entries 0–8 and 11 are passed to getField as field keys; entries 9 and 10 are used as
	 * exception messages.
	 */
	private static final String[] fieldKeys;
	
	static {
	fieldKeys = new String[] {
		decode( "" ) , decode( "" ) , decode( "" ) , decode( "" ) ,
		decode( "" ) , decode( "" ) , decode( "" ) , decode( "" ) ,
		decode( "" ) , decode( "" ) , decode( "" ) , decode( "" ) };
	waveletCalls = 0L;
	}
	
	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode( String s )
	{
		char[] cs = s.toCharArray();
		for( int idx = 0 ; idx < cs.length ; ++idx )
		{
			int key;
			switch( idx % 5 )
			{
				case 0: key = 70; break;
				case 1: key = 108; break;
				case 2: key = 47; break;
				case 3: key = 62; break;
				default: key = 22; break;
			}
			// XOR with the same key sequence is its own inverse, so each character depends only on
			// its position modulo 5.
			cs[idx] = (char)( cs[idx] ^ key );
		}
		// Interning returns one shared instance for equal strings.
		return new String( cs ).intern();
	}
		
	}
