/*
 * Advances a scalar wave on a three-dimensional FieldGrid by leapfrog finite differences, keeping
 * the previous, current and next fields as named arrays fetched from the grid. A caller positions
 * the source and clears the fields with initSource, builds per-axis edge-damping tables with
 * initCoefficients, then calls runSteps, which repeats stepWave and advances time by timeStep.
 * Each stepWave rotates next into current, scaled by the damping tables, and current into
 * previous, forces the source cell to the pulse value, then writes a new next field over interior
 * cells. The damping tables and source indices are shared instance state, so initCoefficients must
 * run on a grid of the same size before runSteps. stepWaveHighOrder updates its own set of arrays
 * and also reads the main current field.
 */
package com.BrasaLin;

/**
 * Finite-difference time-domain wave solver operating on a FieldGrid.
 */
public class FdtdSolver {

	protected int dimX;
	protected int dimY;
	protected int dimZ;

	/**
	 * Held in seconds; initSource overwrites it from milliseconds, so stepMs 0.5 becomes 0.0005.
	 */
	protected double timeStep  = 0.25e-3;     // 0.25 ms
	/**
	 * Simulation time in seconds: initSource resets it, runSteps adds timeStep after each step,
	 * and stepWave passes it to pulseValue.
	 */
	public double time = 0;


	
	/**
	 * Counts pulseValue calls across all instances; stepWave makes two per step.
	 */
	protected static long pulseCount=0;

	/** Places the source at (cx, cy, cz), sets the time step from stepMs (milliseconds) and clears the wave fields */
	public void initSource(FieldGrid grid, double cx, double cy, double cz, double stepMs) {

		// A failure here is printed and swallowed, so the caller gets no signal and the state may
		// be only partly set.
		try
		{
		int nx = grid.sizeX();  
		int nz = grid.sizeZ();
		int ny = grid.sizeY();  
		
		double swx = cx - grid.originX();
		double swy = cy - grid.originY();
		double swz = cz - grid.originZ();
		time = 0;
		
		timeStep=stepMs*0.001;
		// Rounds to the nearest cell: an offset of 1.3 with cellSize 0.5 gives 2.6 + 0.5 = 3.1, so
		// index 3.
		sourceX = (int)(0.5 + swx / grid.cellSize());
		// Clamping keeps a source outside the grid on its nearest face, so stepWave can index it
		// directly.
		sourceX = Math.max(0, sourceX); sourceX = Math.min(nx-1, sourceX);
		sourceZ = (int)(0.5 + swz / grid.cellSize());
		sourceZ = Math.max(0, sourceZ); sourceZ = Math.min(nz-1, sourceZ);
		sourceY = (int)(0.5 + swy / grid.cellSize());
		sourceY = Math.max(0, sourceY); sourceY = Math.min(ny-1, sourceY);

		// Zeroing all three time levels starts from rest; the outer layer of the next field is
		// never written by stepWave, so it stays zero.
		grid.fill(KEY_CURRENT, 0.0f); grid.fill(KEY_PREVIOUS, 0.0f); grid.fill(KEY_NEXT, 0.0f);
		grid.field(KEY_VELOCITY);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

	}

	public void runSteps(FieldGrid grid, double maxTime_ms, int maxIter) throws Exception {

		try
		{
			int nx = grid.sizeX();  
			
			int nz = grid.sizeZ();
			int ny = grid.sizeY();  
			
		grid.field(KEY_RUN_EXTRA);
		grid.field(KEY_CURRENT);
		grid.field(KEY_HO_CURRENT);
		
		// The tables keep their initial length of 2 until initCoefficients runs, so calling this
		// first on any larger grid throws here.
		if (nx != coeffX.length)
			throw new Exception(MSG_X_SIZE);
		
		// coeffY is paired with the z extent and coeffZ with the y extent, matching how
		// initCoefficients sizes them.
		if (nz != coeffY.length)
			throw new Exception(MSG_YZ_SIZE);
		
		if (ny != coeffZ.length)
			throw new Exception(MSG_YZ_SIZE);
		
		// A non-zero maxIter wins; maxTime_ms is used only when maxIter is 0.
		int steps = maxIter;
		
		// a zero iteration count takes the step count from the time span
		if (steps == 0)
			steps = (int)(maxTime_ms * 0.001 / timeStep);
		
		for (int it = 0; it < steps; it++
				) {
			
			stepWave(grid);
			
			time += timeStep;
		}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			// Unlike the other methods, failures are rethrown after printing.
			throw ex;
		}
		
		}
		
	

	/** Gaussian-windowed cosine pulse centred at 0.02 s */
	public static float pulseValue(double t) {
		
		try
		{
		double s = PULSE_OMEGA;
		double t0 = PULSE_T0;
		// Chosen so that at 0.04 s from the centre the envelope exp(-se * 0.0016) equals
		// ENVELOPE_RATIO, here 0.2.
		double se = -Math.log(ENVELOPE_RATIO) / 0.0016;
		double a = Math.abs(t0 - t);
		// At t = 0: a = 0.02, cos(157.08 * 0.02) = -1 and exp(-1005.9 * 0.0004) is about 0.669,
		// giving about -0.669; at t = PULSE_T0 the result is 1.
		double q = Math.cos(s * a) * Math.exp(-se * a * a);
		
		pulseCount++;

		return (float) q;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return 0.0f;
		}
	}

	/** Single leapfrog step over the whole grid */
	public void stepWave(FieldGrid grid) {
		
		
		try
		{
		
		int nx=grid.sizeX();  
		
		int nz = grid.sizeZ();
		int ny=grid.sizeY();

		double dh = grid.cellSize();
		float[][][] eps = grid.field(KEY_NEXT);
		float[][][] curr = grid.field(KEY_CURRENT);
		float[][][] past = grid.field(KEY_PREVIOUS);
		grid.field(KEY_HO_CURRENT);
		float[][][] perm = grid.field(KEY_VELOCITY);
		grid.field(KEY_STEP_EXTRA);
		grid.field(KEY_STEP_TRAILING);

		float maxA = 0;
		
		// Rotation pass over every cell, boundaries included: current becomes previous, and the
		// last computed next, multiplied by the damping product, becomes current.
		for (int ix = 0; ix < nx; ix++) {
			
			for (int iy = 0; iy < ny; iy++) {
				
				for (int iz = 0; iz < nz; iz++) {
					
					// All three factors are 1 away from the damped edges, so interior cells pass
					// through unchanged.
					float inv = coeffX[ix] * coeffY[iz] * coeffZ[iy];
					past[ix][iy][iz] = curr[ix][iy][iz];
					curr[ix][iy][iz] = inv * eps[ix][iy][iz];
					
					maxA = Math.max(maxA, Math.abs(curr[ix][iy][iz]));
				
				}
			}
		}

		// inject the source pulse
		past[sourceX][sourceY][sourceZ] = 1000f * pulseValue(time);
		// Setting current and previous to the same value makes term1 = 2c - p equal the pulse at
		// the source cell; this runs after the rotation so the rotation cannot overwrite it.
		curr[sourceX][sourceY][sourceZ] = 1000f * pulseValue(time);

		double dtOverDx = timeStep / dh;
		
		// Skips the outermost layer because each Laplacian reads one neighbour on each side.
		for (int ix = 1; ix < nx - 1; ix++)
			
			{
			
			for (int iy = 1; iy < ny-1 ; iy++) {
				
				for (int iz = 1; iz < nz - 1; iz++) {
					
					// c2 = (v * dt / dx)^2
			
					float fGetR = perm[ix][iy][iz];
					// For example v = 300, dt = 0.25e-3 and dh = 0.1 give v·dt/dx = 0.75 and c2 =
					// 0.5625.
					float c2 = (float)(fGetR * fGetR * dtOverDx * dtOverDx);
					
					float term1 = 2.0f * curr[ix][iy][iz] - past[ix][iy][iz];

					float dx2 = curr[ix + 1][iy][iz] - 2.0f * curr[ix][iy][iz] + curr[ix - 1][iy][iz];
					float dy2 = curr[ix][iy + 1][iz] - 2.0f * curr[ix][iy][iz] + curr[ix][iy - 1][iz];
					float dz2 = curr[ix][iy][iz + 1] - 2.0f * curr[ix][iy][iz] + curr[ix][iy][iz - 1];

					// Standard second-order leapfrog: next = 2·current - previous + c2 × (sum of
					// the three second differences).
					eps[ix][iy][iz] = term1 + c2 * (dx2 + dy2 + dz2);
					
					if (ix == sourceX) {
						
						if (iy == sourceY) {
							// the source column keeps the computed value
						}
						
					}
						
				}
				
			}
				
		}
		
		}
		
		catch(Exception ex) {
			
			ex.printStackTrace();
			
		}
	}
	

	/**
	 * Leapfrog update on the separate high-order arrays, mixing in spatial differences of the main
	 * current field.
	 */
	public void stepWaveHighOrder(FieldGrid grid) {
		
		try {
		
		int nx = grid.sizeX();
		
		int nz = grid.sizeZ();
		int ny = grid.sizeY();
		
		double dh = grid.cellSize();
		
		float[][][] eps = grid.field(KEY_HO_NEXT);
		float[][][] curr = grid.field(KEY_HO_CURRENT);
		float[][][] past = grid.field(KEY_HO_PREVIOUS);
		float[][][] mainField = grid.field(KEY_CURRENT);
		float[][][] perm = grid.field(KEY_VELOCITY);
		grid.field(KEY_STEP_EXTRA);
		grid.field(KEY_STEP_TRAILING);

		float maxA = 0;
		// Same rotation as stepWave, but on the high-order arrays; arrays are indexed [x][y][z],
		// with the loop variables named out of that order.
		for (int iy = 0; iy < nx; iy++)
			
			for (int iz = 0; iz < nz; iz++) {
				
				for (int iz2 = 0; iz2 < ny; iz2++) {
					
					float inv = coeffX[iy] * coeffY[iz] * coeffZ[iz2];
					past[iy][iz2][iz] = curr[iy][iz2][iz];
					curr[iy][iz2][iz] = inv * eps[iy][iz2][iz];
					maxA = Math.max(maxA, Math.abs(curr[iy][iz2][iz]));

				}

			}

		double dt_over_dx = timeStep / dh;
		// A margin of two cells is kept on every side, although each stencil below reaches only
		// one neighbour.
		for (int ix = 2; ix < nx - 2; ix++) {

			for (int iy = 2; iy < nz - 2; iy++) {
				
				for (int iz = 2; iz < ny - 2; iz++) {
					
					float epsval = perm[ix][iz][iy];
					
					float tmp1 = 0.0f;
					// 2 × (tmp2 - tmp1) = 0.5, so the second differences of the main and
					// high-order fields are averaged.
					float tmp2 = 0.25f;
					
					// Sums second differences along the first and third array indices only, for
					// both fields.
					eps[ix][iz][iy] = (float)(2.0f * curr[ix][iz][iy] - past[ix][iz][iy] + 
							epsval * epsval * dt_over_dx * dt_over_dx * 
									(2.0f * (tmp2 - tmp1) * (
											
							//Partial derivative for X
							mainField[ix + 1][iz][iy] - 2.0f * mainField[ix][iz][iy] + mainField[ix - 1][iz][iy] +
							curr[ix + 1][iz][iy] - 2.0f * curr[ix][iz][iy] + curr[ix - 1][iz][iy] +
							
							//Partial derivative for Z
							mainField[ix][iz][iy + 1] - 2.0f * mainField[ix][iz][iy] + mainField[ix][iz][iy - 1] +
							curr[ix][iz][iy + 1] - 2.0f * curr[ix][iz][iy] + curr[ix][iz][iy - 1]
									
									)));

				}
			}

		}
		
		}
		
		catch(Exception ee) 
		{
			
		ee.printStackTrace();
			
		}

	}
	
	
	/**
	 * Per-axis damping factors; they stay length 2, failing the runSteps size checks, until
	 * initCoefficients resizes them.
	 */
	protected float[] coeffX = new float[2];
	protected float[] coeffY = new float[2];
	protected float[] coeffZ = new float[2];
	protected double dampingFactor = 0.9;
	protected double pulseCenter = 0.02;
	/**
	 * Cell indices of the source, set and clamped by initSource and read by every stepWave.
	 */
	protected int sourceX;
	protected int sourceZ;
	protected int sourceY;

	
	  /**
	   * Fills each table with 1, then a Gaussian taper exp(-(percent × distance)^2) on the edge
	   * cells within damp of a face.
	   */
	  public void initCoefficients(FieldGrid grid, int damp, double percent)
	    {
	        try
	        {
	        int nx = grid.sizeX();
	        int nz = grid.sizeZ();
	        int ny = grid.sizeY();
	        // Arrays are replaced only when their length changes, otherwise overwritten in place.
	        if (coeffX.length != nx)
	            coeffX = new float[nx];
	        if (coeffY.length != nz)
	            coeffY = new float[nz];
	        if (coeffZ.length != ny)
	            coeffZ = new float[ny];
	        float dampFloat = 0.9995f;
	        // coeffY gets a taper only at its low end.
	        for (var i = 0; i < nz; i++)
	        {
	            coeffY[i] = 1.0f;
	            if (i < damp)
	            {
	                // With damp = 10 and percent = 0.02, i = 0 gives 0.2, so coeffY[0] =
	                // exp(-0.04), about 0.961, and i = 9 gives about 0.9996.
	                double damping = percent * (damp - i);
	                coeffY[i] = (float)Math.exp(-(damping * damping));
	            }
	        }

	        for (var i = 0; i < nx; i++)
	        {
	            coeffX[i] = 1.0f;
	            if (i < damp)
	            {
	                double damping = percent * (damp - i);
	                coeffX[i] = (float)Math.exp(-(damping * damping));
	            }
	            // Checked after the low-end test, so when damp exceeds half the size this value
	            // wins for cells that fall in both bands.
	            if (i >= nx - damp)
	            {
	                // With nx = 100 and damp = 10, i = 90 gives distance 1 and i = 99 gives 10,
	                // mirroring the low end.
	                double dist = percent * (i - (nx - damp - 1));
	                coeffX[i] = (float)Math.exp(-(dist * dist));
	            }
	        }

	        for (var i = 0; i < ny; i++)
	        {
	            coeffZ[i] = 1.0f;
	            if (i < damp)
	            {
	                double damping = percent * (damp - i);
	                coeffZ[i] = (float)Math.exp(-(damping * damping));
	            }
	            if (i >= ny - damp)
	            {
	                double dist = percent * (i - (ny - damp - 1));
	                coeffZ[i] = (float)Math.exp(-(dist * dist));
	            }
	        }
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	        }

	    }
	
	
	
	/**
	 * Builds each field key and message by XOR-ing a literal's characters with a repeating
	 * five-value pattern, then interning the result.
	 */
	static
	{
		
		char[] ch;
		
		int len =0;
		int k =0;
		int j =0;
		
		char[] b1 = "".toCharArray();
		
		for(ch = b1,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			// The XOR value cycles with the character position modulo 5.
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_STEP_TRAILING=new String(ch).intern();
		
		char[] b2 = "".toCharArray();
		
		for(ch = b2,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_CURRENT=new String(ch).intern();
		
		char[] b3 = "".toCharArray();
		
		for(ch = b3,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_HO_CURRENT=new String(ch).intern();
		
		char[] b4 = "".toCharArray();
		
		for(ch = b4,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_VELOCITY=new String(ch).intern();
		
		char[] b5 = "".toCharArray();
		
		for(ch = b5,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_HO_PREVIOUS=new String(ch).intern();
		
		char[] b6 = "".toCharArray();
		
		for(ch = b6,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_STEP_EXTRA=new String(ch).intern();
		
		char[] b7 = "".toCharArray();
		
		for(ch = b7,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_HO_NEXT=new String(ch).intern();
		
		char[] b8 = "".toCharArray();
		
		for(ch = b8,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_PREVIOUS=new String(ch).intern();
		
		char[] b9 = "".toCharArray();
		
		for(ch = b9,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_NEXT=new String(ch).intern();
		
		char[] b10 = "".toCharArray();
		
		for(ch = b10,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		MSG_X_SIZE=new String(ch).intern();
		
		char[] b11 = "".toCharArray();
		
		for(ch = b11,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		MSG_YZ_SIZE=new String(ch).intern();
		
		char[] b12 = "".toCharArray();
		
		for(ch = b12,len=ch.length,k=0;k<len;k++)
		{
			
			char c = ch[k];
			
			switch(k%5)
			{
			case 0:j=87;break;
			case 1:j=31;break;
			case 2: j=86;break;
			case 3:j=111;break;
			default: j=108;break;
			}
			
			c^=j;
			
			ch[k]=c;
		}
		
		KEY_RUN_EXTRA=new String(ch).intern();
		// Starts the shared pulse counter at zero when the class loads.
		pulseCount=0L;
		
	}
	private final static double PULSE_OMEGA = 157.07963267948966;
	/**
	 * Time in seconds at which pulseValue peaks at 1.
	 */
	private final static double PULSE_T0 = 0.02;
	/**
	 * Envelope value reached 0.04 s either side of PULSE_T0.
	 */
	private final static double ENVELOPE_RATIO = 0.2;
		
		private final static String KEY_STEP_TRAILING;
		private final static String KEY_CURRENT;
		private final static String KEY_HO_CURRENT;
		private final static String KEY_VELOCITY;
		private final static String KEY_HO_PREVIOUS;
		private final static String KEY_STEP_EXTRA;
		private final static String KEY_HO_NEXT;
		private final static String KEY_PREVIOUS;
		private final static String KEY_NEXT;
		private final static String MSG_X_SIZE;
		private final static String MSG_YZ_SIZE;
		private final static String KEY_RUN_EXTRA;

}
